/*
 * Shows technician lists as swipeable TechnicianListFragment pages, one per title in
 * technician_list_array, under a custom title bar with search, report and map/list toggle buttons.
 * iniView builds the title and pager adapter; the page listener keeps curFragmentIndex and decides
 * which title buttons show. The toggle click and contact events both reach the current page's
 * fragment through mAdapter.instantiateItem with curFragmentIndex. The event listener and
 * friendsInterface are set up in onCreate and released in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.fragment.TechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 选择技师列表
 */
public class ChooseTechnicianListActivity extends SlidingAroundableActivity implements
		View.OnClickListener {
	private static final String TAG = ChooseTechnicianListActivity.class.getName();
	private TextView friends_add_friend;
	private TextView friends_report;
	private FriendsInterface friendsInterface;
	private ViewPagerStateFragmentAdapter<TechnicianListFragment> mAdapter = null;
	/**
	 * Changed only by onPageSelected; the toggle and event handling use it to find the current
	 * fragment.
	 */
	private int curFragmentIndex = 0;
	private View titleView;
	/**
	 * Passed to switchMap and then flipped, so true means the list is shown and the button offers
	 * the map.
	 */
	private boolean isLoad = true; // 地图/列表模式切换标志

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friendsInterface = new FriendsInterface(this);
		iniView();
		GoloCacheManager.addEventListener(eventListener);
		// Users who are not logged in are sent to page index 2, the same call setItem makes.
		if (!checkIsLogin()) {
			setCurrentPoint(2);
		}
	}

	/**
	 * Login state comes from the UserInfoManager singleton.
	 */
	public boolean checkIsLogin() {
		return Singlton.getInstance(UserInfoManager.class).checkIsLogin();
	}

	/**
	 * Car ownership is decided by DiagnoseProcessManager for this context.
	 */
	public boolean hasCar() {
		return DiagnoseProcessManager.hasCar(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (friendsInterface!=null) {
			friendsInterface.destroy();
		}
		// Matches the registration in onCreate so events stop reaching this activity once it is
		// gone.
		GoloCacheManager.removeEventListener(eventListener);
	}

	public void iniView() {
		// Inflated without a parent and handed to initSlidableFragment as the pager's title bar.
		titleView = inflater.inflate(R.layout.friends_main_title, null);
		((TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text))
				.setText(R.string.expert_diagnosis);
		friends_add_friend = (TextView) titleView
				.findViewById(R.id.friends_add_friend);
		friends_add_friend.setText(R.string.find_nearby_map);
		// The toggle starts hidden; onPageSelected shows it only on page 2.
		friends_add_friend.setVisibility(View.GONE);

		friends_report = (TextView) titleView.findViewById(R.id.friends_report);
		friends_report.setText(R.string.report);
		// Report starts visible because page 0 is the first page and onPageSelected shows it only
		// there.
		friends_report.setVisibility(View.VISIBLE);

		titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout).setOnClickListener(this);
		titleView.findViewById(R.id.friends_search_button).setOnClickListener(
				this);
		titleView.findViewById(R.id.friends_report).setOnClickListener(this);
		friends_add_friend.setOnClickListener(this);
		friends_report.setOnClickListener(this);

		// One TechnicianListFragment page is made for each title in the string array.
		mAdapter = new ViewPagerStateFragmentAdapter<TechnicianListFragment>(
				getSupportFragmentManager(), TechnicianListFragment.class,
				getResources().getStringArray(R.array.technician_list_array));
		initSlidableFragment(titleView, mAdapter);
		setOnPageChangeListener(listener);
		getPagerView().setOffscreenPageLimit(3);
	}

	protected void rightClick(int index) {
		super.rightClick(index);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity(this);
			break;
		case R.id.friends_search_button:
			Intent contactIntent = new Intent(this, SearchFriendsActivity.class);
			// Tells the search screen to search technicians instead of friends.
			contactIntent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY");
			showActivity(this, contactIntent);
			break;
		case R.id.friends_add_friend:
			// The map/list toggle needs a login; otherwise the login screen opens.
			if (!checkIsLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Worked case: starting from true, switchMap(true) is called, isLoad becomes false
				// and the label reads list_model; the next tap reverses it.
				TechnicianListFragment frag = (TechnicianListFragment) mAdapter.instantiateItem(null, curFragmentIndex);
				if (frag != null) {
					frag.switchMap(isLoad);
					isLoad = !isLoad;
				}
				// The label follows isLoad even when no fragment was found, in which case isLoad
				// is unchanged.
				if (!isLoad) {
					friends_add_friend.setText(R.string.list_model);
				} else {
					friends_add_friend.setText(R.string.find_nearby_map);
				}
			}
			break;
		case R.id.friends_report:
			Intent intentReport = new Intent(this, MyReportActivity.class);
			// The report screen receives "type" as the string "2".
			intentReport.putExtra("type", "2");
			startActivity(intentReport);
			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
	}

	private void searchTech(String key) {
		boolean isEmail = Utils.checkEmail(key);
		boolean isMobile = Utils.isMobileNO2Contact(key);
		boolean isGoloNumber = Utils.isGoloNumber(key);
		boolean isSerialNumber = Utils.isSerialNumber(key);
		if (isEmail || isMobile || isGoloNumber || isSerialNumber) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			friendsInterface.searchFriend(key,
					new HttpResponseEntityCallBack<FriendInfo>() {
						public void onResponse(int stateCode, int cmdCode, int code, String msg, FriendInfo friendInfo) {
							GoloProgressDialog.dismissProgressDialog(ChooseTechnicianListActivity.this);
							if (stateCode == 4) {
								if (code == 0 && friendInfo != null) {
									Intent intent = new Intent(context, MessageActivity.class);
									intent.putExtra("Roles", friendInfo.getRole());
									ChatRoom chatRoom = new ChatRoom(friendInfo
											.getUser_id(),
											friendInfo.getMemoname() == null ? friendInfo.getNick_name() : friendInfo.getMemoname(),
											MessageParameters.Type.single);
									intent.putExtra("ChatRoom", chatRoom);
									showActivity(context, intent);
								} else {
									Toast.makeText(
											context,
											R.string.friends_search_no_friend,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context,
										R.string.friends_search_fail,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(context, R.string.tech_input_format_success,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the looper of the thread that builds the activity. Only updateStatus contact
	 * events are acted on: they go to the current page's fragment, and every other event is
	 * ignored.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				ContactEvent contactEvent = (ContactEvent) event;
				switch (contactEvent.getCode()) {
				case updateStatus:
					TechnicianListFragment technicianFragment = (TechnicianListFragment) mAdapter
							.instantiateItem(null, curFragmentIndex);
					if (technicianFragment != null) {
						technicianFragment.updateStatus(contactEvent);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	CustomOnPageChangeListener listener = new CustomOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Example: page 1 hides both buttons, page 0 shows only report, page 2 shows only the
			// toggle.
			curFragmentIndex = position;
			if (position == 2) {
				friends_add_friend.setVisibility(View.VISIBLE);
			} else {
				friends_add_friend.setVisibility(View.GONE);
			}
			if (position==0) {
			    friends_report.setVisibility(View.VISIBLE);
			}else {
			    friends_report.setVisibility(View.GONE);
            }
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Public entry point for changing the page from outside, forwarded to setCurrentPoint.
	 */
	public void setItem(int item) {
		setCurrentPoint(item);
	}
}
