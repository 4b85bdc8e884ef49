/*
 * Shows the cars of one group in a list. onCreate reads the group id, shows the loading view and
 * calls initData, which asks GroupInformationInterface for the group's car list. A successful
 * response is filtered according to the manage flag of the locally stored group. The list, a
 * leader flag and the group id then go to a new CarGroupCarAdapter in a Bundle. Failure or an
 * empty list shows a no-data view whose tap reruns initData. The activity's pause, resume and
 * destroy calls are passed on to the adapter once it exists.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupCarAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

public class GroupCarAty extends BaseActivity {

	private ListView car_listview;
	private ArrayList<FriendInfo> al_friendInfo;// 车辆信息集合
	
	private CarGroupCarAdapter cgca;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so that the response callback and the retry click listeners can capture it.
		final String group_id = getIntent().getStringExtra("group_id");
		initView(getString(R.string.cargroup_infomation_groupcar),
				R.layout.group_car_listview);
		if (al_friendInfo == null) {
			al_friendInfo = new ArrayList<FriendInfo>();
		}
		setLoadViewVisibleOrGone(true);
		initData(group_id);
	}

	private void initData(final String group_id) {
		// Looked up again on every call, including retries started from the no-data view.
		car_listview = (ListView) findViewById(R.id.car_listview);

		GroupInformationInterface gi = new GroupInformationInterface(
				GroupCarAty.this);
		gi.getGroupCar(group_id,
				new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, ArrayList<FriendInfo> result) {
						setLoadViewVisibleOrGone(false);
						// Only stateCode 4 together with code 0 counts as success. Any other pair
						// shows the retry view and a load-failed toast, and the previous adapter
						// is kept.
						if (stateCode == 4 && code == 0) {
							Bundle bundle = new Bundle();
							GroupEntity groupEntity = DaoMaster.getInstance()
									.getSession().getGroupDao()
									.queryGroup(group_id);
							// A manage value of "1" on the locally stored group selects the
							// unfiltered list. A group that is not stored locally falls through to
							// the filtered branch.
							if (groupEntity != null && !StringUtils.isEmpty(groupEntity.getManage()) 
									&& "1".equals(groupEntity.getManage())) {
								al_friendInfo = result;
								bundle.putString("leader", "1");
							} else {
								al_friendInfo = new ArrayList<FriendInfo>();
								// The null check in the condition turns a null result into an
								// empty list. For example, with A (is_public_cs "0", another
								// user), B ("0", the current user) and C ("1"), the list keeps B
								// and C in that order.
								for (int i = 0; result != null && i < result.size(); i++) {
									String is_public_cs = result.get(i)
											.getIs_public_cs();
									if("0".equals(is_public_cs))
									{
										if(Singlton.getInstance(UserInfoManager.class).getUserId()
												.equals(result.get(i).getUser_id())){
											al_friendInfo.add(result.get(i));
										}
										continue;
									}
									al_friendInfo.add(result.get(i));
								}
								// The adapter reads "leader" as "1" for the unfiltered manager
								// view and "0" otherwise.
								bundle.putString("leader", "0");
							}
							bundle.putSerializable("al_friendInfo",
									al_friendInfo);
							bundle.putString("group_id", group_id);
							
							// A new adapter is built on each successful load, replacing the one
							// that the lifecycle methods forward to.
							cgca = new CarGroupCarAdapter(GroupCarAty.this,bundle);
							car_listview.setAdapter(cgca);
							// An empty success still installs an adapter over the empty list
							// before the retry view is shown.
							if (result == null||result.size()==0) {
								showNodataView(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										goneNoDataView();
										setLoadViewVisibleOrGone(true);
										initData(group_id);
									}
								}, R.string.load_data_null,
										R.string.cargroup_infomation_click_refresh);
							}

						} else {
							showNodataView(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goneNoDataView();
									setLoadViewVisibleOrGone(true);
									initData(group_id);
								}
							}, R.string.load_data_null,
									R.string.cargroup_infomation_click_refresh);
							Toast.makeText(
									GroupCarAty.this.context,
									getString(R.string.personal_infomation_load_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cgca stays null until the first successful response, so these forwards are skipped
		// before then.
		if(cgca != null)
		{
			cgca.getFinal().onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(cgca != null)
		{
			cgca.getFinal().onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cgca != null)
		{
			// Called after super.onDestroy; skipped if no response ever succeeded.
			cgca.onDestory();
		}
	}
}
