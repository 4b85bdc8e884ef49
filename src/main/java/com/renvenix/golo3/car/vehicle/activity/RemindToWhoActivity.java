/*
 * Lets the user pick which remind items a friend should receive for one car, sends that choice,
 * and closes. onCreate reads the car id, serial, friend, flag, prior selection and no_data from
 * the Intent and registers for event 25 from VehicleLogic. initview then asks CarArchivesInterface
 * for the remind groups and fills an expandable list. SelectItem holds the checked items; the
 * adapter reads and edits it as boxes are toggled, and rightClick turns it into one JSON entry per
 * group for VehicleLogic.SettingRemindFriend. The event 25 listener then either opens
 * RemindFriendsActivity or returns the updated selection, and finishes.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.GetRemindFriendsInfo;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine;
import com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine.RemindFriendDefineItems;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择提醒的事项
 */
public class RemindToWhoActivity extends BaseActivity implements View.OnClickListener{

	private ExpandableListView exListview;
	private ExpandableAdapter adapter;
	/**
	 * Items currently checked. Each entry carries the typeId of its group so rightClick can sort
	 * it back into groups, and every match against it is made by itemId.
	 */
	private List<RemindFriendDefine.RemindFriendDefineItems> SelectItem=new ArrayList<>(); 
	/**
	 * Every group returned by the server. rightClick walks it to emit one JSON entry per group,
	 * including groups with nothing selected.
	 */
	private List<RemindFriendDefine> defineResult=new ArrayList<>();
	private VehicleLogic vehicleLogic;
	private CarArchivesInterface carArchivesInterface;
	private String mine_car_id,friend_id, friend_name,serial_no,flag;
	private View mDividerGroup;
	/**
	 * Earlier selection passed in as "selectdata". It is used only when flag is "1": it seeds
	 * SelectItem and is returned, updated, after a successful save.
	 */
	private GetRemindFriendsInfo info = null;
	/**
	 * When the caller sets this to "no_data", a successful save opens RemindFriendsActivity
	 * instead of returning a result.
	 */
	private String no_data = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic=Singlton.getInstance(VehicleLogic.class);
		// Only event code 25 is delivered here, and it is the reply to SettingRemindFriend.
		// onDestroy removes this listener again.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[]{25});
		
		if(getIntent().hasExtra("mine_car_id"))
		{
			mine_car_id=getIntent().getStringExtra("mine_car_id");
		}
		if(getIntent().hasExtra("serial_no"))
		{
			serial_no=getIntent().getStringExtra("serial_no");
		}
		if(getIntent().hasExtra("friend_id"))
		{
			friend_id=getIntent().getStringExtra("friend_id");
		}
		if(getIntent().hasExtra("friend_name"))
		{
			friend_name = getIntent().getStringExtra("friend_name");
		}
		if(getIntent().hasExtra("flag"))
		{
			flag = getIntent().getStringExtra("flag");
		}
		if(getIntent().hasExtra("selectdata"))
		{
			info = (GetRemindFriendsInfo) getIntent().getSerializableExtra("selectdata");
		}
		
		if(getIntent().hasExtra("no_data"))
		{
			no_data = getIntent().getStringExtra("no_data");
		}

		carArchivesInterface=new CarArchivesInterface(this);
		// The title is the prompt text followed by friend_name. The single right-hand icon
		// triggers rightClick.
		initView(getString(R.string.select_remind_who) + friend_name, R.layout.remind_to_who, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		initview();
	}
	
	private void initview() {
		
		exListview = (ExpandableListView) findViewById(R.id.remind_who_listview);
         // The group and child handlers return false, so clicks are not consumed and the list
         // keeps its default expand and collapse behavior.
         exListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return false;
			}
		});
         
         exListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
         
			// Requests the remind groups for this car in the current language, and the callback
			// fills the list. A null or empty result leaves the list without an adapter.
			carArchivesInterface.GettingRemindFriend(Long.valueOf(mine_car_id), serial_no, LanguageUtils.getLanguage(),new HttpResponseEntityCallBack<List<RemindFriendDefine>>(){

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,List<RemindFriendDefine> result) {
					
					if (result!=null && result.size()>0) {
						
						//如果标志为1，说明用用户之前已经选择过了，不需要显示默认值
						if(CommonUtils.isEmpty(flag) || !flag.equals("1")){
						   // Without a prior selection, every item of every group starts checked.
						   // The list is cleared and refilled with fresh copies that hold the id,
						   // the name and the group's typeId.
						   if (SelectItem!=null && SelectItem.size()>0) {
							SelectItem.clear();
						   }
						
						    for (int i = 0; i < result.size(); i++) {
								List<RemindFriendDefine.RemindFriendDefineItems> items=result.get(i).getItemsList();
								
								for (int j = 0; j < items.size(); j++) {
									RemindFriendDefine.RemindFriendDefineItems defineitems=new RemindFriendDefine().new RemindFriendDefineItems();
									defineitems.setItemId(items.get(j).getItemId());
									defineitems.setItemName(items.get(j).getItemName());
									defineitems.setTypeId(result.get(i).getTypeId());
									SelectItem.add(defineitems);
									}
								}
						  }
						   // The same list backs both the adapter and defineResult, so rightClick
						   // works on the groups the user was shown.
						   defineResult.addAll(result);
						   adapter=new ExpandableAdapter(RemindToWhoActivity.this,result);
						   exListview.setAdapter(adapter);
					   }
				}
			});
			
			// With a prior selection, its items are added directly. The callback above skips its
			// clearing in this case, so these items stay checked whenever the response arrives.
			if(!CommonUtils.isEmpty(flag) && flag.equals("1"))
			{
				if( info != null)
				{
					for(int i = 0; i < info.getListdefine().size(); i++)
					{
						this.SelectItem.addAll(info.getListdefine().get(i).getItemsList());
					}
				}
			}
		 
		}

    /**
     * Groups are RemindFriendDefine entries and children are their items. Each child's checkbox
     * reflects SelectItem and updates it.
     */
    private class ExpandableAdapter extends BaseExpandableListAdapter{
    	
    	private Context context;
    	private List<RemindFriendDefine>data;

    	public ExpandableAdapter(Context context,List<RemindFriendDefine>data)
    	{
    		this.context=context;
    		this.data=data;
    		
    	}
		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).getItemsList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getItemsList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		
		 @Override
	        public View getGroupView(final int groupPosition, boolean isExpanded,
	                View convertView, ViewGroup parent) {
			 
			  if (convertView == null) {
		        	convertView=inflater.inflate(R.layout.maintenance_cycle_group, parent,false);
		        }
		       TextView  mGroupName = (TextView) convertView.findViewById(R.id.group_name);
		       ImageView mGroupImage=(ImageView) convertView.findViewById(R.id.image_arrow);
		       mDividerGroup=convertView.findViewById(R.id.divider_group);
	            mGroupName.setText(data.get(groupPosition).getTypeName());
	            // The divider is turned back on for every row because a recycled view may come
	            // from group 0, where it is hidden below.
	            mDividerGroup.setVisibility(View.VISIBLE);
	            
	            // The arrow shows the close image while a group is expanded and the open image
	            // while it is collapsed. Groups with no items get no arrow.
	            if (data.get(groupPosition).getItemsList()!=null && data.get(groupPosition).getItemsList().size()>0) {
	            	mGroupImage.setBackgroundResource(R.drawable.close);
					 if (!isExpanded) {
						 mGroupImage.setBackgroundResource(R.drawable.open);
					} 					
              }else {
				   mGroupImage.setBackgroundDrawable(null);
			  }
	            if (groupPosition == 0) {
					mDividerGroup.setVisibility(View.GONE);
				}
				return convertView;
	        }

	        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,  
	        View convertView, ViewGroup parent) {
	        if(convertView==null)
	        {
	            convertView = inflater.inflate(R.layout.remind_to_who_child, parent,false);
	        }
             TextView childName=(TextView) convertView.findViewById(R.id.child_name);
             final CheckBox checkbox=(CheckBox) convertView.findViewById(R.id.check_box);
             childName.setText(data.get(groupPosition).getItemsList().get(childPosition).getItemName());
             
             // Reset first because a recycled row may still be checked from another child. It is
             // then checked if any SelectItem entry has this child's itemId.
             checkbox.setChecked(false);
             if (SelectItem!=null && SelectItem.size()>0) {
				 for (int i = 0; i < SelectItem.size(); i++) {
					 RemindFriendDefineItems item = SelectItem.get(i);
					 if(data.get(groupPosition).getItemsList().get(childPosition).getItemId()==item.getItemId())
					 {
						 checkbox.setChecked(true); 
					 }
				}
			}
             
             // Clicks, not checked-state changes, drive SelectItem, so the setChecked calls above
             // never add or remove entries.
             checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked()) {
					   	// Checking adds the adapter's own item, tagged with its group's typeId,
					   	// only when no entry with that itemId is already present, so no duplicates
					   	// are added.
					   	int index = 0 ;
			            for (int i = 0 ; i < SelectItem.size() ; i ++ )
			            {
			       			RemindFriendDefineItems item = SelectItem.get(i);

			            	if ( (data.get(groupPosition).getItemsList().get(childPosition)).getItemId() == item.getItemId() ){
			            		index++ ;
			            	}
			            }
			            
			            if ( index == 0 )
			            {
			            	RemindFriendDefineItems items=data.get(groupPosition).getItemsList().get(
							childPosition);
			            	items.setTypeId(data.get(groupPosition).getTypeId());
				            SelectItem.add(items);
			            }
			     } else {
			     	// Unchecking removes the last entry whose itemId matches. If none matches,
			     	// nNum stays -1 and nothing is removed.
			     	int index = 0 ;
			     	int nNum = -1;
            		for (int i = 0 ; i < SelectItem.size() ; i ++ )
		            {
		       			RemindFriendDefineItems item = SelectItem.get(i);

		            	if ( (data.get(groupPosition).getItemsList().get(childPosition)).getItemId() ==item.getItemId()){
		            		index++;
		            		nNum = i;
		            	}
		            }
            		if (index > 0)
            		{
            			SelectItem.remove(nNum);
            		}
			     }
				}
			});
	            return convertView;
	        }
	 
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            return true;
	        }
	    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes the listener that onCreate registered on the singleton VehicleLogic.
    	vehicleLogic.deleteEventListener(vehicleLogicListener);
    }
    /**
	 * title按钮点击事件回调方法
	 */
    @Override
    protected void rightClick(int id) {
    	super.rightClick(id);
    	
    	// Nothing is sent while no item is checked; a toast asks the user to pick one instead.
    	if(SelectItem!=null && SelectItem.size() >0 ){
    		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
    		
    		// Builds JSON array text with one object per server group. For example, group type 3
    		// with items 7 and 9 checked and type 5 with none gives
    		// [{"items":"7,9","typeId":3},{"items":"","typeId":5}].
    		StringBuffer buffer = new StringBuffer();
			buffer.append("[");
    		try {
				// One JSONObject is reused. Both keys are overwritten on each pass, and its text
				// is appended before the next pass changes it.
				JSONObject object = new JSONObject();
				for( int i = 0; i < defineResult.size(); i++)
				{
					String typeid = null;
					StringBuffer buf = new StringBuffer();
					for( int j = 0; j < SelectItem.size(); j++)
					{
						typeid = String.valueOf(defineResult.get(i).getTypeId());
						if( defineResult.get(i).getTypeId() == SelectItem.get(j).getTypeId())
						{
							buf.append(String.valueOf(SelectItem.get(j).getItemId())).append(",");
						}
					}
					if(buf !=null && buf.length() > 0)
					{
						// Drops the trailing comma left by the join loop.
						buf.deleteCharAt(buf.length() - 1); 
						object.put("items", buf); 
					}else 
					{
						object.put("items", "");
					}

					object.put("typeId", Integer.valueOf(typeid));
					buffer.append(object.toString()).append(",");
				}
    		}catch (JSONException e) {
    			e.printStackTrace();
    		}

			// Removes the comma after the last object. With no groups the buffer is just "[" and
			// stays that way until "]" is added.
			if (buffer.charAt(buffer.length() - 1) == ',') {
				buffer.deleteCharAt(buffer.length() - 1); 
			}
			buffer.append("]");
    		// The reply arrives as event 25 in vehicleLogicListener, which dismisses the progress
    		// dialog shown above.
    		vehicleLogic.SettingRemindFriend(Long.valueOf(mine_car_id), serial_no, Integer.valueOf(friend_id), buffer.toString());
    	}else{
    		Toast.makeText(this, getString(R.string.pl_select_remind_pro), 1000).show();
    	}
    }
	
	private EventListener vehicleLogicListener = new EventListener() {
		
		@Override
		public void onEvent(Event<?> event) {
			if(event.getCmdCode() == 25)
			{
				GoloProgressDialog.dismissProgressDialog(RemindToWhoActivity.this);
				
				switch (event.getStatusCode()) {
				// Status 1 is success. When no_data is "no_data", RemindFriendsActivity opens for
				// this car; otherwise, when flag is "1", the updated info goes back to the caller.
				// Every success path finishes the activity.
				case 1:

					if(!CommonUtils.isEmpty(no_data) && no_data.equals("no_data"))
					{
						Intent remind = new Intent(RemindToWhoActivity.this, RemindFriendsActivity.class);
				        remind.putExtra("mine_car_id", mine_car_id);
				        remind.putExtra("serial_no", serial_no);
				        startActivity(remind);
					}
					else 
					{
						if(flag != null && flag.equals("1"))
						{
							// Replaces each item in info whose itemId matches a checked entry with
							// that entry, so the returned data carries the current selection
							// objects and their typeIds.
							for(int i = 0; i < info.getListdefine().size(); i++)
							{
								List<RemindFriendDefine> list = info.getListdefine();
								for(int j = 0; j < list.size(); j++)
								{
									List<RemindFriendDefine.RemindFriendDefineItems> itmelist = list.get(j).getItemsList();
									for (int k = 0; k < itmelist.size(); k++)
									{
										for( int l = 0; l < SelectItem.size(); l++)
										{
											if(itmelist.get(k).getItemId() == SelectItem.get(l).getItemId() )
											{
												itmelist.set(k, SelectItem.get(l));
											}
										}
									}
								}
							}
	
							Intent remind = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("selectdata",info);
							remind.putExtras(bundle);
							setResult(RESULT_OK, remind);
						}
					}
					GoloActivityManager.create().finishActivity(RemindToWhoActivity.this);
					break;
				// Statuses 0 and 2 show a save-failure toast and keep the screen open; any other
				// status is ignored.
				case 0:
				case 2:	
					Toast.makeText(RemindToWhoActivity.this, getString(R.string.car_save_fail), 1000).show();
					break;

				default:
					break;
				}
			} 
		}
	};
}
