package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupFragmentPagerAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.search.SearchCarGroupActivity;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.search.SearchGroupSquareActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.Iterator;
import java.util.List;

/**
 * 车友活动界面
 */
public class CarGroupActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener,
		PropertyListener {

	public static final String SHOW_TYPE = "type";
	public static final int EVENT_FLAGS = 1;
	// 车队消息
	private CarGroupEventPushMsg carGroupEventPushMsg; 
	// 未读公告数量
	private CarGroupUnReadMsg carGroupUnReadMsg;
	// 头title
	PagerSlidingTabStrip tabStrip;

	//当前选择车辆
	private CarCord currentCar = null;
	// 当前页签索引
	private int currentIndex = 0;
	
	private int messages = 0;
	private int applys = 0;
	private TextView message_text;
	private TextView apply_text;
	private String messageFormat;
	private String applyFormat;
	private View tipsView;
	// 车队列表
	private List<GroupEntity> groupList;
	// 车辆列表
	private List<CarCord> serial_list; 
	
	private CarGroupFragmentPagerAdapter adapter;
	
	/** 是否跳到访问最新数据界面 */
	private boolean isJumpNewData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// Visitors who are neither logged in nor in experience mode start on tab 2. currentIndex
		// is set before setCurrentPoint so rightClick and showEventMessageTips see the right tab.
		// Tab 2 gets a single search icon, with no add button.
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()&&!ApplicationConfig.isEXPERIENCE()) {
			currentIndex = 2;
			setCurrentPoint(2);
			resetTitleRightMenu(R.drawable.search_image);
		}
		// Runs after the login check, so an intent with "type" == 1 overrides it and opens tab 1.
		if (getIntent().hasExtra(SHOW_TYPE)&&getIntent().getIntExtra(SHOW_TYPE, 0)==1) {
			currentIndex = 1;
			setCurrentPoint(1);
		}
	}

	/**
	 * @Description 初始化view
	 */
	private void initView() {
		// 设置标签
		String[] slidingTitles = getResources().getStringArray(R.array.mine_group_titles);
		adapter = new CarGroupFragmentPagerAdapter(
				getSupportFragmentManager(), slidingTitles);
		// 设置滑动头标签展开
		setTabExpand(true);
		initSlidableFragment(R.string.message_group, adapter,R.drawable.search_image, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		// 初始化标题
		tabStrip = getTabView();
		tabStrip.setIndicatorHeight(10);
		initEventTipsView();
	}
	
	/**
	 * inflate with attachToRoot true returns frameLayout itself, so the lookups below search the
	 * whole frame, not just the tips layout.
	 */
	private void initEventTipsView() {
		tipsView = inflater.inflate(R.layout.message_count_tips_layout, frameLayout, true);
		message_text = (TextView) tipsView.findViewById(R.id.message_text);
		apply_text = (TextView) tipsView.findViewById(R.id.apply_text);
	}
	
	private void eventTipsGone() {
		message_text.setVisibility(View.GONE);
		apply_text.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int index) {
		currentIndex = index;
		switch (index) {
		case 0:
			resetTitleRightMenu(R.drawable.search_image,com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
			eventTipsGone();
			break;
		case 1:
			resetTitleRightMenu(R.drawable.search_image,com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
			showEventMessageTips();
			break;
		case 2:
			resetTitleRightMenu(R.drawable.search_image);
			eventTipsGone();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void initData() {
		
		Singlton.getInstance(FriendsEventManager.class).addListener(this, 4390, 4393);
		// Keeps neighbouring pages' fragments alive so switching tabs does not rebuild them.
		getPagerView().setOffscreenPageLimit(3);
		carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		carGroupUnReadMsg.addListener(this, 1);
		Singlton.getInstance(NewDataLogic.class).addListener(this, 1);
		carGroupEventPushMsg = Singlton.getInstance(CarGroupEventPushMsg.class);
		carGroupEventPushMsg.addListener(this, 1);
		messageFormat = getString(R.string.event_message_tips);
		applyFormat = getString(R.string.event_apply_tips);
		showEventMessageTips();
		setGroupSquareDataState();
		setOnPageChangeListener(this);
		message_text.setOnClickListener(this);
		apply_text.setOnClickListener(this);
	}

	/**
	 * In experience mode the counts are fixed at 1 and 2. Otherwise they come from the push store.
	 * The tip texts are only shown on tab 1, but tab 1's badge always gets the sum, e.g. 3 replies
	 * + 2 applies = 5.
	 */
	private void showEventMessageTips() {
		if (ApplicationConfig.isEXPERIENCE()) {
			messages=1;
			applys=2;
		}else {
			messages = carGroupEventPushMsg.getMsgCount4EventReply();
			applys = carGroupEventPushMsg.getMsgCount4EventApply();
		}
		if (currentIndex == 1) {
			if (messages == 0) {
				message_text.setVisibility(View.GONE);
			}else {
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(String.format(messageFormat, messages));
			}
			if (applys == 0) {
				apply_text.setVisibility(View.GONE);
			}else {
				apply_text.setVisibility(View.VISIBLE);
				apply_text.setText(String.format(applyFormat, applys));
			}
		}else {
			message_text.setVisibility(View.GONE);
			apply_text.setVisibility(View.GONE);
		}
			
		int count = messages + applys;
		setMessageCount(1, count);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_text:
			if (ApplicationConfig.isEXPERIENCE()) {
				startActivity(new Intent(context, LoginActivity.class));
			}else {
				// The count is cleared before showEventMessageTips so the tab 1 badge drops at
				// once, e.g. from 5 to 2.
				carGroupEventPushMsg.clearMsgCount4EventReply();
				message_text.setVisibility(View.GONE);
				isJumpNewData = true;
				Intent intent = new Intent(this, GroupListActivity.class);
				intent.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.REPLY_MESSAGES);
				intent.putExtra("cat", 1);
				showEventMessageTips();
				showActivity(this, intent);
			}
			break;
		case R.id.apply_text:
			if (ApplicationConfig.isEXPERIENCE()) {
				startActivity(new Intent(context, LoginActivity.class));
			}else {
				carGroupEventPushMsg.clearMsgCount4EventApply();
				apply_text.setVisibility(View.GONE);
				isJumpNewData = true;
				Intent intent2 = new Intent(this, GroupListActivity.class);
				intent2.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.APPLY_MEMBERS);
				intent2.putExtra("cat", 1);
				showEventMessageTips();
				showActivity(this, intent2);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 0 is the search icon and index 1 is the add icon. Tab 2 has no add icon, so index 1 on
	 * tab 2 does nothing.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			switch (currentIndex) {
			case 0:
				showActivity(this, SearchCarGroupActivity.class);
				break;
			case 1:
				Intent searchIntent = new Intent(this, SearchEventActivity.class);
				searchIntent.putExtra("event_type", 1);
				startActivity(searchIntent);
				break;
			case 2:
				showActivity(this, SearchGroupSquareActivity.class);
				break;
			default:
				break;
			}
			break;
		case 1:
			// Every add action needs a logged-in user; the handler returns after opening the login
			// screen.
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			switch (currentIndex) {
			case 0:
				// How a group is created depends on the app id. Any other id does nothing.
				if ("121".equals(ApplicationConfig.APP_ID)) {
					// 拿app应用角色
					String role = Singlton.getInstance(UserInfoManager.class).getRole();
					// A null or non-numeric role stays 0, so it falls through to the car checks.
					// Role "3" has the low bit set; role "2" does not.
					int roleInt = 0;
					if (role == null) {
						roleInt = 0;
					} else {
						try {
							roleInt = Integer.valueOf(role);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// 角色最低位为1时可直接创建车队
					if ((roleInt & 1) == 1) {
						showActivity(this, CreateGroupActivity.class);
					} else {
						// currentCar and serial_list come from onResume. No current car offers
						// adding one; a car with an empty serial list offers activating a device.
						if (currentCar != null) {
							if (serial_list != null && serial_list.size() > 0) {
								// 判断车辆串号有没有
								showActivity(this,CreateGroupActivity.class);
							} else {
								SuggestedDialog dialog = new SuggestedDialog(
										context, 0,new SuggestedDialog.DialogListener() {
											@Override
											public void onSumit(int resultId) {
												showActivity(CarGroupActivity.this, VehicleSettingActivity.class);
											}
											
											@Override
											public void onCancel() {
											}
											
											@Override
											public void onClose() {
												
											}
										});
								dialog.show();
								dialog.setTitle(R.string.friends_add_golo_box);
								dialog.setCancelButton(R.string.cancle);
								dialog.setSubmitButton(R.string.activated_immediately, 0);
								
							}
						} else {
							SuggestedDialog dialog = new SuggestedDialog(
									context, 0,new SuggestedDialog.DialogListener() {
										@Override
										public void onSumit(int resultId) {
											showActivity(CarGroupActivity.this, VehicleAddNewCarsActivity.class);
										}
										
										@Override
										public void onCancel() {
										}
										
										@Override
										public void onClose() {
											
										}
									});
							dialog.show();
							dialog.setTitle(R.string.friends_add_car_golo);
							dialog.setCancelButton(R.string.cancle);
							dialog.setSubmitButton(R.string.friends_add_car_button, 0);
						}
					}
				} else if ("142".equals(ApplicationConfig.APP_ID)) {
					// A device serial is stored in shared preferences under the user id. An empty
					// value means no device is bound.
					String sn = SharedPreference.getInstance().getString(context, Singlton.getInstance(UserInfoManager.class).getUserId(), "");
					if (!StringUtils.isEmpty(sn)) {
						showActivity(context, CreateGroupActivity.class);
					} else {
						// A dialog must not be shown on a window that is already finishing.
						if (!isFinishing()) {
							SuggestedDialog dialog = new SuggestedDialog(
									context, 0,new SuggestedDialog.DialogListener() {
										@Override
										public void onSumit(int resultId) {
											Intent intent_devise = new Intent();
											// The register screen is opened by class name from the
											// config, not by class reference.
											intent_devise.setClassName(ApplicationConfig.packageName, ApplicationConfig.getRegister_device_class_name());
											showActivity(context, intent_devise);
										}
										
										@Override
										public void onCancel() {
										}
										
										@Override
										public void onClose() {
											
										}
									});
							dialog.show();
							dialog.setClose();
							dialog.setTitle(R.string.technician_no_devices);
							dialog.setCancelButton(R.string.activate_later);
							dialog.setSubmitButton(R.string.activated_immediately, 1);
						}
					}
				} else if ("721".equals(ApplicationConfig.APP_ID)) {
					showActivity(context, CreateGroupActivity.class);
				}
				break;	
			case 1:
				// 跳转到发布活动
				jumpCreateEvent();
				break;
			default:
				break;
			}
			break;	
		default:
			break;
		}
	}
	
	private void jumpCreateEvent() {
		getGroupList();
		// Exactly one owned group goes straight to creating an event. Zero or several open the
		// group list to pick one.
		if (groupList != null && groupList.size() == 1) {// 如果车队只有一个，直接发布活动
			GroupEntity groupEntity = groupList.get(0);
			Intent create = new Intent(this, CreateActivity.class);
			create.putExtra("group", groupEntity);
			startActivity(create);
		}else{
			// 没有或者有多个车队，跳转到车队列表
			Intent intent = new Intent(this, MyCarGroupActivity.class);
			intent.putExtra("flag", 34);
			startActivity(intent);
		}
	}
	// 获取圈子列表
	private void getGroupList() {
		// Only groups of type 2 whose leader is the current user are kept. They are removed
		// through the iterator so the list can be filtered while looping over it.
		groupList = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
		// 只保留自己是群主的车队
		String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
		Iterator<GroupEntity> iterator = groupList.iterator();
		while (iterator.hasNext()) {
			GroupEntity entity = iterator.next();
			if (!userId.equals(entity.getLeader())) {
				iterator.remove();
			}
		}
	}
	/**
	 * The sender decides which badge to refresh. Event push updates touch both tabs because reply
	 * counts feed both.
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof CarGroupUnReadMsg) {
			switch (eventID) {
			case 1:
				setGroupSquareDataState();
				break;

			default:
				break;
			}
		}else if (sender instanceof NewDataLogic) {
			switch (eventID) {
			case 1:
				setGroupSquareDataState();
				break;

			default:
				break;
			}
		}else if (sender instanceof CarGroupEventPushMsg) {
			switch (eventID) {
			case 1:
				showEventMessageTips();
				setGroupSquareDataState();
				break;
			default:
				break;
			}
		}
	}
	
	/**未读公告大于0显示数量,否则有新数据时显示小红点*/
	private void setNewBulletinRedDot() {
		int bulletioMessageCount = carGroupUnReadMsg.getBulletinMsgCount();
		//未读公告大于0显示数量
		if (bulletioMessageCount > 0) {
			setMessageVisible(1, false);
			setMessageCount(1, bulletioMessageCount);
		}else {
			//有新数据时显示小红点
			boolean isHasNewData = Singlton.getInstance(NewDataLogic.class).haveData4BulletinState();
			if (isHasNewData) {
				//设置红点
				setMessageVisible(1, true);
			}else {
				//把数量隐藏
				setMessageVisible(1, false);
			}
		}
	}
	
	private void setGroupSquareDataState() {
		// The tab 2 badge adds unread square items to event replies, e.g. 2 + 1 = 3. At zero it
		// falls back to a red dot if new data exists.
		int count = carGroupUnReadMsg.getGroupSquareUnReadCount();
		count += carGroupEventPushMsg.getMsgCount4EventReply();
		//未读数量大于0显示数量
		if (count > 0) {
			// The dot is hidden whenever a number is shown, so the two never appear together.
			setMessageVisible(2, false);
			setMessageCount(2, count);
		}else {
			//有新数据时显示小红点
			boolean isDisplayMessage = Singlton.getInstance(NewDataLogic.class).haveData4GroupSquareState();
			if (isDisplayMessage) {
				//设置红点
				setMessageVisible(2, true);
			}else {
				//把数量隐藏
				setMessageVisible(2, false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取车辆信息
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 1, 4);
		currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners are removed from the shared singletons so they no longer hold this
		// activity after it is destroyed.
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4390, 4393);
		Singlton.getInstance(NewDataLogic.class).removeListener(this, 1);
		if (carGroupUnReadMsg != null) {
			carGroupUnReadMsg.removeListener(this);
		}
		if (carGroupEventPushMsg != null) {
			carGroupEventPushMsg.removeListener(this);
		}
	}
}
