/*
 * Lets the user pick one member of a group and returns that member's name as "member_name" with
 * RESULT_OK. initViews loads the members of the intent's group_id on a pool thread, sorts them and
 * posts GET_CONTACT_END to mHandler. The handler then adds a header row, binds ContactAdapter and
 * wires the letter index. data is the same list object the adapter shows, while data_temp keeps a
 * full copy. afterTextChanged filters that copy by name and refills data in place.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

import message.tools.LogUtilMsg;

/**
 * 功能：@选择群成员
 */
public class SelectGroupMemberActivity extends BaseActivity implements TextWatcher {
	private FinalBitmap bu;
	private View titleView;
	private TextView title_text;

	private ImageView friends_search_button;

	private Context context;
	private ListView contactList;
	private ListIndex index;
	private ContactAdapter adapter;
	private LinearLayout title_back_id;
	private EditText edit;
	private RelativeLayout search_select_layout;
	/**
	 * The what value the loader thread posts once data is ready.
	 */
	public static final int GET_CONTACT_END = 16;
	private List<NewMemberEntity> data;
	private List<NewMemberEntity> data_temp;

	private String group_id, select_id, select_name;
	private View headContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// data_temp is allocated up front; data is assigned only by the loader thread.
		data_temp = new ArrayList<NewMemberEntity>();
		context = this;

		bu = new FinalBitmap(context);
		titleView = inflater.inflate(R.layout.friends_main_title, null);
		View view = inflater.inflate(R.layout.aamsg_idiag_contact_activity,
				null);
		initAllView(titleView, view);
		TextView friends_map = (TextView) titleView
				.findViewById(R.id.friends_map);
		friends_map.setVisibility(View.GONE);
		title_text = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
		title_text.setText(this.getString(R.string.event_group_member));

		title_back_id = (LinearLayout) titleView
				.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		title_back_id.setOnClickListener(this);
		friends_search_button = (ImageView) titleView
				.findViewById(R.id.friends_search_button);
		friends_search_button.setOnClickListener(this);
		TextView confirm = (TextView) titleView
				.findViewById(R.id.friends_add_friend);
		confirm.setVisibility(View.GONE);
		edit = (EditText) titleView.findViewById(R.id.title_edit);
		edit.addTextChangedListener(this);

		// The visibility of this layout marks search mode, which onClick toggles.
		search_select_layout = (RelativeLayout) findViewById(R.id.search_select_layout);
		initViews();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_CONTACT_END:
				// An empty result shows the no-data view and returns before any header or adapter
				// is set.
				if (data == null || data.size() == 0) {
					showNodataView(null, R.string.friends_no_friends_now);
					resetTitleRightMenu();
					return;
				}


				View head = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_head_contact_new, null);

				headContent = head.findViewById(R.id.head_content);
				headContent.setVisibility(View.GONE);
				// The header is added before setAdapter, so list positions are one greater than
				// data indexes.
				contactList.addHeaderView(head);


				// data_temp keeps the unfiltered members, because afterTextChanged later clears
				// and refills data itself.
				data_temp.addAll(data);

				adapter = new ContactAdapter(data);
				contactList.setAdapter(adapter);

				index = (ListIndex) findViewById(R.id.contact_index);
				if (index != null) {
					index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
						@Override
						public void onIndexChange(String keyString) {
							// Jumps to the first member whose sort key equals the touched letter.
							// If the first "B" is at data index 3, the selection is list position
							// 4, because of the header row.
							for (int i = 0; i < data.size(); i++) {
								if (keyString.equals(data.get(i).getSort_key())) {
									contactList.setSelection(i + 1);
									break;
								}
							}
						}
					});
				}
				// The search button becomes usable only after members have loaded.
				friends_search_button.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}
	};

	private void initViews() {
		group_id = getIntent().getStringExtra("group_id");
		contactList = (ListView) findViewById(R.id.contact_list);
		contactList.setOnScrollListener(new PauseOnScrollListener(bu, false,
				true));
		ThreadPoolManager.getInstance(SelectContactActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				// Interruption is checked before and after the query, so a cancelled task never
				// assigns data or posts to the handler.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}

				List<NewMemberEntity> contacts = new ChatInterface(context).queryGroupMember(group_id);

				if (Thread.currentThread().isInterrupted()) {
					return;
				}

				data = contacts;
				// Sorting keeps equal sort keys adjacent, which the section headers in getView and
				// the index lookup rely on.
				WorkTask.SortMember(data);
				// mHandler is created during activity construction on the main thread, so the view
				// work in handleMessage runs there.
				mHandler.sendEmptyMessage(GET_CONTACT_END);
			}
		});
	}

	/**
	 * Holds a reference to the caller's list, not a copy, so changes to the activity's data show
	 * up after notifyDataSetChanged.
	 */
	class ContactAdapter extends BaseAdapter {
		private List<NewMemberEntity> data;

		public ContactAdapter(List<NewMemberEntity> data) {
			this.data = data;
		}

		public void setData(List<NewMemberEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public NewMemberEntity getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NewMemberEntity entity = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_item_contact_select, null);
				holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView
						.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.carLogo = (ImageView) convertView.findViewById(R.id.iv_car_logo);
				holder.car_name = (TextView) convertView.findViewById(R.id.tv_item_car);
				holder.selected = (CheckBox) convertView
						.findViewById(R.id.selectCheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are picked by tapping, so the checkbox is always hidden.
			holder.selected.setVisibility(View.GONE);
			// A section title shows on the first row and wherever the sort key differs from the
			// previous row. Keys A, A, B show titles at positions 0 and 2.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSort_key());
			} else {
				if (entity.getSort_key().equals(
						getItem(position - 1).getSort_key())) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.VISIBLE);
					holder.sortKey.setText(entity.getSort_key());
				}
			}
			
			// A rename is shown only when it is non-null, non-empty and not a single space;
			// otherwise the name is used.
			if (entity.getRename()!=null && entity.getRename().length()>0 
					&& !" ".equals(entity.getRename())) {
				holder.name.setText(entity.getRename());
			}else {
				LogUtilMsg.e("entity.getName()", entity.getName()+"-");
				holder.name.setText(entity.getName());
			}
			 String signature = entity.getSignature();
	            if (signature == null || signature.equals("")) {
	                holder.sign.setVisibility(View.GONE);
	            } else {
	                holder.sign.setVisibility(View.VISIBLE);
	                holder.sign.setText(entity.getSignature());
	            }
	         
	            // Both views are reset first because rows are recycled. car_name is never made
	            // visible again.
	            holder.carLogo.setVisibility(View.GONE);
	            holder.car_name.setVisibility(View.GONE);
	            // The car logo loads only for a URL that is non-null, non-empty and not the
	            // literal text "null".
	            if(entity.getCar_url() !=  null && !"".equals(entity.getCar_url()) && !"null".equals(entity.getCar_url()) ) {
	            	holder.carLogo.setVisibility(View.VISIBLE);
	            	bu.display(holder.carLogo, entity.getCar_url());
	            } else {
	            	holder.carLogo.setVisibility(View.GONE);
	            }
			// A face value of a single space counts as missing and gets the default head image.
			if (entity.getFace() != null && !" ".equals(entity.getFace())) {
				bu.display(holder.head, entity.getFace());
			} else {
				holder.head
						.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					// The result carries getName even when the row displayed the rename.
					Intent intent = new Intent();
					intent.putExtra("member_name", entity.getName());
					setResult(Activity.RESULT_OK,intent);
					GoloActivityManager.create().finishActivity();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public View title;
		public ImageView head;
		public TextView sign;
		public TextView name;
		public TextView car_name;
		public TextView sortKey;
		public CheckBox selected;
		public ImageView carLogo;
	}

	/***
	 * 输入框变化
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Matching is a case-sensitive substring test on getName. "Li" keeps "Lily" but not
		// "lily", and empty text keeps every member, so clearing the search restores the full
		// list.
		List<NewMemberEntity> list = new ArrayList<NewMemberEntity>();
		for (int j = 0; j < data_temp.size(); j++) {
			if (data_temp.get(j).getName().contains(s.toString())) {
				list.add(data_temp.get(j));
			}
		}
		// data is refilled in place because the adapter holds this same list object.
		data.clear();
		data.addAll(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			// With search closed, back finishes the screen. With search open, it leaves search
			// mode, and clearing the text triggers afterTextChanged, which restores the full list.
			if (search_select_layout.getVisibility() == View.GONE) {
				GoloActivityManager.create().finishActivity(this);
			} else {
				search_select_layout.setVisibility(View.GONE);
				friends_search_button.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.VISIBLE);
				edit.setText("");
			}
			break;
		case R.id.friends_search_button:

			// Entering search mode swaps the title and search button for the input layout.
			search_select_layout.setVisibility(View.VISIBLE);
			edit.requestFocus();
			friends_search_button.setVisibility(View.GONE);
			title_text.setVisibility(View.GONE);

			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		/* 返回 */
		case KeyEvent.KEYCODE_BACK:
			if (getIntent() != null) {
				String isMain = getIntent().getStringExtra("isMain");
				// When launched with isMain "yes", the main activity is brought forward with
				// CLEAR_TOP before this screen finishes.
				if (isMain != null && isMain.equals("yes")) {
					Intent intent = new Intent();
					intent.setClassName(ApplicationConfig.packageName,
							ApplicationConfig.getMain_class_name());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					showActivity(this, intent);
				}
			}

			GoloActivityManager.create().finishActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
