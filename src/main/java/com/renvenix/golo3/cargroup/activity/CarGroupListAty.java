package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 用户的车队列表.
 *
 */
public class CarGroupListAty extends BaseActivity {

	/**车队列表*/
	private ListView car_listview;
	/**车队Adapter*/
	private MyGroupAdapter myGroupAdapter;
	/**用户ID*/
	private String user_id;
	/**车队列表数据*/
	private List<GroupEntity> groupList;
	/**车队信息接口*/
	private GroupInformationInterface gi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "user_id" extra is required, since initData calls equals on it.
		user_id = getIntent().getStringExtra("user_id");
		initView(getString(R.string.discover_car_group_title), R.layout.group_car_listview,new int[0]);
		GoloProgressDialog.showProgressDialog(context, getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
		if (groupList == null) {
			groupList = new ArrayList<GroupEntity>();
		}
		if (gi == null) {
			gi = new GroupInformationInterface(this);
		}
		initData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (myGroupAdapter != null) {
			myGroupAdapter.getFianl().onPause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (myGroupAdapter != null) {
			myGroupAdapter.getFianl().onResume();
		}
	}
	
	/**
	 * Description 初始化view
	 */
	private void initData() {
		car_listview = (ListView) findViewById(R.id.car_listview);
		// The signed-in user's own groups come from the local database. Another user's groups are
		// fetched from the server.
		if (user_id.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			groupList = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
			// A null list shows a retry view, but loadingData still runs and binds the adapter.
			if (groupList == null) {
				showNodataView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData();
					}
				}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
			}
			loadingData();
			GoloProgressDialog.dismissProgressDialog(context);
		}else {
			gi.getCarGroupList("2", user_id, new HttpResponseEntityCallBack<List<GroupEntity>>() {
				
				@Override
				public void onResponse(int pid, int sid, int status, String msg, List<GroupEntity> data) {
					// A non-zero status leaves the list and adapter as they were. The progress
					// dialog is dismissed either way.
					if (status == 0) {
						groupList = data;
						if (groupList == null) {
							showNodataView(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									initData();
								}
							}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
						}
						loadingData();
					}
					GoloProgressDialog.dismissProgressDialog(context);
				}
			});
		}
	}

	/**
	 * Description 数据加载完成设置显示
	 */
	private void loadingData() {
		myGroupAdapter = new MyGroupAdapter(this, groupList);
		car_listview.setAdapter(myGroupAdapter);
		car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An open chat screen is finished first so only one chat window exists at a time.
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
				GroupEntity group = myGroupAdapter.getItem(position);
				Intent intent = new Intent(context, MessageActivity.class);
				// 注：必须要带参数通知跳转,相当于新开启一个IM窗口
				intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
				ChatRoom account = new ChatRoom(group.getGroup_id(), group.getGroup_name(),MessageParameters.Type.group);
				intent.putExtra("ChatRoom", account);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myGroupAdapter != null) {
			myGroupAdapter.onDestory();
		}
		if (gi != null) {
			gi.destroy();
		}
	}
}
