/*
 * Shows emergency messages in pager tabs, one EmergencyInfoFragment per entry in
 * R.array.my_emergency_tabs, and tracks unread state per tab through EmergencyPushMsg. The actions
 * array maps each tab index to the type code given to resetTypeStatus and hasNewMsg, so showing or
 * refreshing a tab clears that type's unread flag. The activity registers for push event 1. On
 * each push it passes the emergency id to the registered OnRefreshStatusListen callbacks and
 * redraws the new-message marker on all five tabs. onDestroy removes the push listener and clears
 * EmergencyLogic.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.car.maintenance.activity.ConsumeActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.fragment.EmergencyInfoFragment;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急避险主入口
 * 
 */
public class MyEmergencyActivity extends SlidingAroundableActivity
		implements CustomOnPageChangeListener, PropertyListener {

	/**
	 * Index i is the type code for tab i; the five entries must line up with the five tabs used by
	 * the loops and the index checks below.
	 */
	private String actions[] = { "1", "2", "4", "5", "6" };

	private ViewPagerStateFragmentAdapter<EmergencyInfoFragment> mAdapter = null;

	EmergencyLogic emergencyLogic;
	private EmergencyPushMsg emergencyPushMsg;

	private List<OnRefreshStatusListen> onRefreshStatusListenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		emergencyPushMsg = Singlton.getInstance(EmergencyPushMsg.class);
		mAdapter = new ViewPagerStateFragmentAdapter<EmergencyInfoFragment>(getSupportFragmentManager(),
				EmergencyInfoFragment.class, getResources().getStringArray(R.array.my_emergency_tabs));
		initSlidableFragment(R.string.my_receive_emergency, mAdapter);
		// A limit of 4 around the current page keeps all five pages alive, so their fragments are
		// not rebuilt when the user switches tabs.
		getPagerView().setOffscreenPageLimit(4);
		setOnPageChangeListener(this);
		// 注册监听推送消息
		emergencyPushMsg.addListener(this, 1);

		// The first tab is shown at start, so its unread state is cleared straight away.
		emergencyPushMsg.resetTypeStatus(actions[0]);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		startActivity(new Intent(MyEmergencyActivity.this, ConsumeActivity.class));
	}

	@Override
	public void onPageSelected(int index) {
		emergencyPushMsg.resetTypeStatus(actions[index]);
		// Only the third tab (index 2) gets the verify menu; every other tab gets the default
		// title menu back.
		if (index == 2) {
			resetTitleRightMenu(R.string.emergency_service_verify);
		} else {
			resetTitleRightMenu();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		emergencyLogic.clear();
		emergencyPushMsg.removeListener(this);
	};

	public void onMessageReceive(Object sender, int eventID, Object... args) {

		if (sender instanceof EmergencyPushMsg) {
			switch (eventID) {
			case 1:
				// The emergency id is read from args[1], so at least two arguments are needed;
				// with fewer, only the tab markers are refreshed.
				if (args != null && args.length > 1) {
					String emergency_id = (String) args[1];
					if (onRefreshStatusListenList != null) {
						for (OnRefreshStatusListen listen : onRefreshStatusListenList) {
							listen.onRefreshStatus(emergency_id);
						}
					}
				}
				// The bound 5 matches the length of actions; each tab's marker follows hasNewMsg
				// for its own type code.
				for (int i = 0; i < 5; i++) {
					setMessageVisible(i, emergencyPushMsg.hasNewMsg(actions[i]));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新回调
	 * 
	 */
	public interface OnRefreshStatusListen {
		void onRefreshStatus(String emergencyId);
	}

	/**
	 * Each call appends another callback to a list created on first use; nothing is replaced, and
	 * a callback added twice is called twice.
	 */
	public void setOnRefreshStatusListenList(OnRefreshStatusListen onRefreshStatusListen) {
		if (onRefreshStatusListenList == null)
			onRefreshStatusListenList = new ArrayList<OnRefreshStatusListen>();
		onRefreshStatusListenList.add(onRefreshStatusListen);
	}

	/**
	 * 清除选中tab的未读状态
	 * 
	 * @param position
	 *            tab的位置
	 */
	public void refreshTabUnRead(int position) {
		// position must be 0 to 4, the range of actions.
		emergencyPushMsg.resetTypeStatus(actions[position]);
	}
}
