/*
 * Lists the friends who have remind settings for one car, named by the mine_car_id and serial_no
 * intent extras. On create it subscribes to vehicleLogic events and calls getFriendsSetting, which
 * fetches each friend's settings into data; getFriendsList then looks up each friend id in the
 * local contact database to fill Frienddata, which FriendsAdapter reads for its rows. Tapping a
 * row opens RemindToWhoActivity with that friend's settings and stores their index in mposition,
 * so that onActivityResult can replace that entry in data. A long press or the row's delete button
 * asks the server to remove the friend, and the row is dropped from Frienddata on success. If the
 * server returns no settings, the screen opens SelectFriendsActivity and finishes itself.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒好友列表
 * 
 */
public class RemindFriendsActivity extends BaseActivity implements View.OnClickListener {
   
	/**
	 * Request code for RemindToWhoActivity, matched again in onActivityResult.
	 */
	private static final int REMIND = 1;
	private ListView mListView;
	private FriendsAdapter adapter;
	private Context mContext;
	/**
	 * Contacts shown as rows, rebuilt from data by getFriendsList; row positions index this list,
	 * not data.
	 */
	private List<ContactEntity> Frienddata = new ArrayList<ContactEntity>();
	/**
	 * Per-friend settings from the server; null until the first non-empty response, which replaces
	 * the whole list.
	 */
	private List<GetRemindFriendsInfo> data;
	private VehicleLogic vehicleLogic;
	private String mine_car_id;
	private String serial_no;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Index into data (not into Frienddata) of the settings last opened from a row tap;
	 * onActivityResult writes the returned settings at this index.
	 */
	private int mposition;
	ContactEntity entity;
	/**
	 * Holder last bound by getView, kept in a field shared by every row.
	 */
	com.renvenix.golo3.car.vehicle.activity.RemindFriendsActivity.FriendsAdapter.ViewHolder holder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mContext = this;
        //初始化数据
        vehicleLogic=Singlton.getInstance(VehicleLogic.class);
        carArchivesInterface=new CarArchivesInterface(mContext);
		//添加事件监听
		vehicleLogic.addEventListener(vehicleLogicListener, new int[]{25});
		
		// Both extras are optional here, but getFriendsSetting and the delete calls parse
		// mine_car_id with Long.valueOf, so it must be present and numeric.
		if(getIntent().hasExtra("mine_car_id")){
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if(getIntent().hasExtra("serial_no")){
			serial_no = getIntent().getStringExtra("serial_no");
		}
		
		// Title bar with a single add icon, whose click arrives in rightClick.
		initView(R.string.remind_friends, R.layout.remind_friends,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
		// Must run after initView, since it looks up the list view inside the layout that initView
		// inflates.
		initview();
	}
	
	private void initview() {
		mListView = (ListView)findViewById(R.id.remind_listview);
		// The tapped position indexes Frienddata; the loop below finds the entry in data whose
		// friend id equals that contact's id.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GetRemindFriendsInfo select_info = null;
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getFriendId().equals(Frienddata.get(position).getContactId())) {
						select_info = data.get(i);
						List<RemindFriendDefine> listdefine = select_info.getListdefine();
						for (int j = 0; j < listdefine.size(); j++) {
							List<RemindFriendDefine.RemindFriendDefineItems> listitem = listdefine.get(j).getItemsList();
							for (int k = 0; k < listitem.size(); k++) {
								// Copies each define's typeId onto every item under it, so each
								// item sent to the next screen carries its own type.
								select_info.getListdefine().get(j).getItemsList().get(k).setTypeId(select_info.getListdefine().get(j).getTypeId());
							}
						}
						// If no entry matches, select_info stays null and mposition keeps its
						// previous value.
						mposition = i;
					}
				}
				
				Intent remindwho = new Intent(RemindFriendsActivity.this,RemindToWhoActivity.class);
				remindwho.putExtra("friend_id", Frienddata.get(position).getContactId());
				// Display name rule, also used for list rows: the rename when non-empty, else the
				// nick name.
				if(Frienddata.get(position).getRename()!=null && Frienddata.get(position).getRename().length() >0){
					remindwho.putExtra("friend_name", Frienddata.get(position).getRename());
				}else{
					remindwho.putExtra("friend_name", Frienddata.get(position).getNick_name());
				}
				remindwho.putExtra("mine_car_id", mine_car_id);
				remindwho.putExtra("serial_no", serial_no);
				remindwho.putExtra("flag", "1");
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectdata", select_info);
				remindwho.putExtras(bundle);
				// The edited settings come back through onActivityResult under REMIND.
				startActivityForResult(remindwho,REMIND);
			}
			
		});
		
		getFriendsSetting();
	}
	
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		Intent selectfriend = new Intent(this,SelectFriendsActivity.class);
		selectfriend.putExtra("mine_car_id", mine_car_id);
		selectfriend.putExtra("serial_no", serial_no);
		startActivity(selectfriend);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent initdata){
		// Only RESULT_OK with a non-null "selectdata" extra changes anything. Frienddata is not
		// rebuilt, so the row count stays the same and only the summaries drawn from data change.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REMIND:
				if(initdata != null && initdata.hasExtra("selectdata")){
					GetRemindFriendsInfo info = (GetRemindFriendsInfo) initdata.getSerializableExtra("selectdata");
					if(info!=null){
						data.set(mposition, info);
						// Creates the adapter if none exists yet, otherwise just redraws the rows.
						if(adapter == null){
							adapter = new FriendsAdapter(mContext);
							mListView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Does nothing when data is null or empty. Friend ids with no local contact are skipped, so
	 * Frienddata can be shorter than data and their positions can differ: for ids [5, 7, 9] with 7
	 * missing locally, Frienddata holds [5, 9] and row 1 is friend 9 at data index 2.
	 */
	private void getFriendsList(){
		if(data!=null && data.size()>0){
			if(Frienddata!=null && Frienddata.size()>0){
				// Cleared in place rather than replaced, because the adapter reads this field on
				// every call.
				Frienddata.clear();
			}
			for(int i=0;i<data.size();i++){
				ContactEntity contactentity = DaoMaster.getInstance()
						.getSession().getContactDao()
						.queryContact(data.get(i).getFriendId());
				if(contactentity!=null){
					Frienddata.add(contactentity);
				}
			}
			// When no contact was found, an existing adapter is still refreshed so stale rows
			// disappear; without an adapter, the list stays empty.
			if(Frienddata!=null && Frienddata.size()>0){
				if(adapter==null){
					adapter = new FriendsAdapter(mContext);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 获取好友提醒设置
	 */
	private void getFriendsSetting() {
		// The dialog is dismissed at the start of the callback, whatever the result.
		GoloProgressDialog.showProgressDialog(mContext, getString(com.renvenix.golo3.map.R.string.string_loading));
		// The current language is sent along with the car id and serial number.
		carArchivesInterface.GettingRemindFriendSetting(Long.valueOf(mine_car_id), serial_no,LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<List<GetRemindFriendsInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int retCode, String msg, List<GetRemindFriendsInfo> result) {
						GoloProgressDialog.dismissProgressDialog(mContext);
						// A non-empty result replaces data and rebuilds the rows; a null or empty
						// result takes the else branch below.
						if(result!=null && result.size()>0){
							if(data!=null && data.size()>0){
								data.clear();
							}
							data = result;
							if(data!=null && data.size()>0){
								getFriendsList();
							}else{
								if(!Utils.isNetworkAccessiable(RemindFriendsActivity.this)){
									Toast.makeText(RemindFriendsActivity.this, getString(R.string.personal_infomation_check_net), 1).show();
								}else{
									Toast.makeText(mContext, R.string.remind_friends_no_data, 1000).show();
								}
							}
						}else{
							//标示未设置提醒对象,直接跳转到设置界面
							Intent selectfriend = new Intent(RemindFriendsActivity.this,SelectFriendsActivity.class);
							selectfriend.putExtra("mine_car_id", mine_car_id);
							selectfriend.putExtra("serial_no", serial_no);
							selectfriend.putExtra("no_data", "no_data");
							startActivity(selectfriend);
							//从栈顶移除此页
							GoloActivityManager.create().finishActivity(RemindFriendsActivity.this);
						}
					}
				});
	}
	
	//适配器
	class FriendsAdapter extends BaseAdapter {
		private Context context;
		private FinalBitmap utils;
		/**
		 * headConfig shows the square default head both while loading and on failure; carConfig
		 * sets only the loading image.
		 */
		private BitmapDisplayConfig headConfig;
        private BitmapDisplayConfig carConfig;
        
		public FriendsAdapter(Context context) {
			this.context = context;
         	utils = new FinalBitmap(this.context);
         	headConfig = new BitmapDisplayConfig();
         	headConfig.setLoadfailDrawable(this.context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
         	headConfig.setLoadingDrawable(this.context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
         	carConfig = new BitmapDisplayConfig();
         	carConfig.setLoadingDrawable(this.context.getResources().getDrawable(R.drawable.friends_car_logo));
		}
		
		public FinalBitmap getUtils() {
			return utils;
		}
		
		@Override
		public int getCount() {
			return Frienddata == null ? 0 : Frienddata.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			// Reads the activity's list directly; position must be within Frienddata's size.
			return Frienddata == null ? null : Frienddata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// Inflates and looks up the child views only for new rows; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.select_friends_list_item, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView.findViewById(R.id.item_head_image);
				holder.techLogo = (ImageView) convertView.findViewById(R.id.iv_contact_status);
				holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
				holder.car_logo = (ImageView) convertView.findViewById(R.id.item_car);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.check = (RadioButton) convertView.findViewById(R.id.friends_check);
				holder.image_row = (ImageView) convertView.findViewById(R.id.image_row);
				holder.image_liner = (TextView) convertView.findViewById(R.id.image_liner);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
				 convertView.setTag(holder);
			}
			
			final ContactEntity entity = getItem(position);
			holder = (ViewHolder) convertView.getTag();
			// Each bind replaces the list's long-press listener. The listener reads the pressed
			// row from its own position argument, so whichever bind set it last, it acts on the
			// row that was pressed.
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		                @Override
		                public boolean onItemLongClick(AdapterView<?> parent, View view,
		                        int position, long id) {
		                    String title = "";
		                    final ContactEntity entity = getItem(position);
		                    if (!StringUtils.isEmpty(entity.getRename())) {
		                        title = entity.getRename();
		                    } else {
		                        title = entity.getNick_name();
		                    }
		                    // 是否要删除好友操作面板
		                    final AlertDialogView.Builder builder = new AlertDialogView.Builder(context);
		                    builder.setTitle(title);
		                    // The dialog has a single entry, so any item click dismisses the
		                    // dialog and starts the delete.
		                    builder.setContent(new String[] { context.getResources().getString(
		                            com.renvenix.golo3.business.R.string.deleteF) });
		                    builder.setOnItemClick(new AdapterView.OnItemClickListener() {
		                        @Override
		                        public void onItemClick(AdapterView<?> parent, View view,
		                                int positions, long id) {
		                            builder.dismissDialog();
		                            // The contact id is parsed with Integer.valueOf, so it must be
		                            // numeric.
		                            carArchivesInterface.DeleteRemindFriend(Long.valueOf(mine_car_id),serial_no,
		                    				Integer.valueOf(entity.getContactId()),
		                    				new HttpResponseCallBack() {
		                    					@Override
		                    					public void onResponse(int stateCode, final int cmdCode,
		                    							int  retCode, String msg) {
		                    						// retCode 0 counts as success: the contact is
		                    						// removed from Frienddata by object and the rows are
		                    						// redrawn, while data keeps that friend's entry.
		                    						if (retCode == 0) {
		                    							Frienddata.remove(entity);
		                    							notifyDataSetChanged();
		                    						}else{
		                    							Toast.makeText(mContext, getString(R.string.car_del_fail), 1000).show();
		                    						}
		                    					}
		                    				});
		                        }
		                    });
		                    builder.create().show();
		                    return true;
		                }
		    });
			// The title view is hidden on every row.
			holder.title.setVisibility(View.GONE);
	        
			if(entity.getRename() != null && entity.getRename().length()>0){
				holder.name.setText(entity.getRename());
			}else{
			    holder.name.setText(entity.getNick_name());
			}
			
			holder.sex.setVisibility(View.VISIBLE);
			// Sex "0" shows the female icon; any other value, including null, shows the male icon.
			if("0".equals(entity.getSex())){
				holder.sex.setImageResource(R.drawable.friends_female);
			}else{
				holder.sex.setImageResource(R.drawable.friends_male);
			}
			holder.sign.setVisibility(View.GONE);
			//标记提醒好友及加判断所对应的好友
			for (int j = 0; j < data.size(); j++) {
				if(entity.getContactId().equals(data.get(j).getFriendId())){
					holder.sign.setVisibility(View.VISIBLE);
					List<RemindFriendDefine> listdefine = data.get(j).getListdefine();
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < listdefine.size(); k++) {
						List<RemindFriendDefine.RemindFriendDefineItems> ItemsList = listdefine.get(k).getItemsList();
						if(ItemsList!=null && ItemsList.size()>0){
							for (int l = 0; l < ItemsList.size(); l++) {
								buffer.append(ItemsList.get(l).getItemName()).append("、");
							}
						}
					}
					if(buffer.length()>0){
						buffer.deleteCharAt(buffer.length()-1);
					}
					holder.sign.setText(buffer.toString());
				}
				
			}
			// With no face URL the default head is set directly; otherwise FinalBitmap loads the
			// image with headConfig.
			if (entity.getFace_url()!= null) {
                utils.display(holder.head, entity.getFace_url(), headConfig);
            } else {
        		holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }
			
			//显示好友的车标
	        if(entity.getCar_logo_url()!=null){
				holder.car_logo.setVisibility(View.VISIBLE);
				utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
			}else{
				holder.car_logo.setVisibility(View.GONE);
			}
			
			// roles must parse as an int. Bit 16 is checked before bit 1: roles "17" takes the
			// first branch, "1" the second, and "4" hides the logo.
			int role = Integer.valueOf(entity.getRoles());
	        
            // 判断技工专家
	        if ((role & 16) == 16) {
	        	holder.techLogo.setVisibility(View.VISIBLE);
             // 设置标志为专家界面
	            holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
	        } else if ((role & 16) != 16 && (role & 1) == 1) {
	        	holder.techLogo.setVisibility(View.VISIBLE);
	            holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
	         // 设置标志为技工理图标
	        } else {
	        	holder.techLogo.setVisibility(View.GONE);
	        }
			// The check button is hidden on every row, while image_row and image_liner are shown.
			holder.check.setVisibility(View.GONE);
			holder.image_row.setVisibility(View.VISIBLE);
			holder.image_liner.setVisibility(View.VISIBLE);
			// Same delete request and success handling as the long-press menu, bound to this row's
			// entity.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					carArchivesInterface.DeleteRemindFriend(Long.valueOf(mine_car_id),serial_no,
		    				Integer.valueOf(entity.getContactId()),
		    				new HttpResponseCallBack() {
		    					@Override
		    					public void onResponse(int stateCode, final int cmdCode,
		    							int retCode, String msg) {
		    						if (retCode == 0) {
		    							Frienddata.remove(entity);
		    							notifyDataSetChanged();										}
		    						else{
		    							Toast.makeText(mContext, getString(R.string.car_del_fail), 1000).show();
		    						}}
		    });
				}
			});
			// The recycled or newly inflated view, now bound to this row's contact.
			return convertView;
		}

		class ViewHolder {
			public View title;
			public TextView sortKey;
			public ImageView techLogo;
			public ImageView head;
			public ImageView sex;
			public ImageView car_logo;
			public TextView name;
			public TextView sign;
			public RadioButton check;
			public ImageView image_row;
			public TextView image_liner;
			public Button btn_delete;
		}
		
	}
	
	/**
	 * Reloads settings from the server on command 25 with status 1; every other event or status is
	 * ignored.
	 */
	private EventListener vehicleLogicListener = new EventListener(){
		@Override
		public void onEvent(Event<?> event) {
			if(event.getCmdCode() == 25){
				int statusCode = event.getStatusCode();
				switch (statusCode) {
				case 1:
					getFriendsSetting();
					break;
				default:
					break;
				}
			}
		}
	};
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移除监听
    	vehicleLogic.deleteEventListener(vehicleLogicListener);
	}

	
}
