/*
 * Hosts a paged list of event fragments. The intent's type extra selects the adapter: personal,
 * group, mall or service lists. With no extra and a logged-in user, it fetches the user's own
 * events first and builds the pager when ActivityLogic reports event 3. The tips views, data and
 * listeners are set up once, at the end of initView or in that callback, depending on isInit.
 * After that, push-message singletons and NewDataLogic drive the reply and apply tips and the
 * badge markers. onDestroy removes the activity from each source it subscribed to.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.event.adapter.EventFragmentPagerAdapter;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主Activity 包括活动列表，发布活动
 */
public class ActivityMain extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, PropertyListener {
	private String[] slidingTitles;

	private View tipsView;
	private TextView message_text, apply_text;
	private CarGroupEventPushMsg carGroupEventPushMsg;
	private EventLogPushMsg eventLogPushMsg;
	private ActivityLogic mLogic;
	/**
	 * List kind passed to the adapter on the personal path: 0 for the current user's own list, 4
	 * for another user's. showTextTips checks it to hide the tips for kind 4.
	 */
	private int type;
	private GroupDao groupDao;
	private EventFragmentPagerAdapter mAdapter;
	private List<GroupEntity> groupList;
	/**
	 * Extra key constants; SHOW_TYPE takes one of the values PERSONNAL_DATA, GROUP_DATA,
	 * GOLO_MALL_MINE_DATA or SERVICE_MINE_DATA, and ID carries the user or group id.
	 */
	public static final String EVENT_NAME = "event_name";
	public static final String EVENT_LABLE = "event_lable";
	/**
	 * 入口标记 type : 所属界面 id : 用户ID 或者 圈子ID
	 * */
	public static String SHOW_TYPE = "type";
	public static String PERSONNAL_DATA = "personal";
	public static String GOLO_MALL_MINE_DATA = "golo_mall_mine_data";
	public static String SERVICE_MINE_DATA = "service_mine_data";
	public static String GROUP_DATA = "group";
	public static String ID = "id";

	private String messageFormat, applyFormat;
	/**
	 * Reply and apply counts shown in the tips; only showTextTips assigns them, so in group mode
	 * they keep their starting 0.
	 */
	private int messages = 0, applys = 0;
	/**
	 * Page shown in the pager; it chooses the right-hand title icon and which fragment gets
	 * refreshed.
	 */
	private int currentIndex = 0;
	private boolean isGroup = false;// 是否是圈子活动列表页入口
	public String gid;
	/**
	 * Set to false when the first page waits on the async event fetch, so the tips setup moves
	 * from initView to the ActivityLogic callback.
	 */
	private boolean isInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/** 获取当前用户作为队长的车队 */
	private void getGroupList() {
		// Starts from every group of type 2, then keeps only those the current user leads.
		groupList = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
		String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
		for (Iterator<GroupEntity> it = groupList.iterator(); it.hasNext();) {
			GroupEntity entity = it.next();
			if (!userId.equals(entity.getLeader())) {
				// Removing through the iterator avoids a ConcurrentModificationException while
				// looping over the list.
				it.remove();
			}
		}
	}

	/**
	 * Set when a tip opens GroupListActivity, so that onRestart refreshes the current page once on
	 * return.
	 */
	private boolean isJumpNewData = false;

	private void initView() {
		slidingTitles = getResources().getStringArray(R.array.group_activity_titles);
		if (!getIntent().hasExtra(SHOW_TYPE)) {
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				// The progress dialog stays up until onMessageReceive gets the ActivityLogic
				// result and dismisses it.
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
				mLogic = ActivityLogic.getInstance(this);
				mLogic.init();
				mLogic.addListener(this, 3);
				Map<String, String> params = new HashMap<String, String>();
				// Asks for list type 3 for this user; event id 3 in onMessageReceive handles the
				// answer.
				params.put("type", "3");
				params.put("uid", ApplicationConfig.getUserId());
				mLogic.getEventList(0, params);
				isInit = false;
			} else {
				mAdapter = new EventFragmentPagerAdapter(
						getSupportFragmentManager(), slidingTitles);
				initSlidableFragment(
						R.string.cargroup_mycargroup_carplant_activity,
						mAdapter, new int[] { R.drawable.search_image });
				// A logged-out user opens on the second page with the search icon, because they
				// have no own events to show.
				currentIndex = 1;
				getPagerView().setOffscreenPageLimit(3);
				getPagerView().setCurrentItem(1);
			}
		}

		else if (getIntent().hasExtra(SHOW_TYPE)
				&& getIntent().getStringExtra(SHOW_TYPE).equals(PERSONNAL_DATA)
				&& getIntent().hasExtra(ID)) {
			// Viewing one's own events gives kind 0; anyone else's gives kind 4.
			if (getIntent().getStringExtra(ID).equals(
					Singlton.getInstance(UserInfoManager.class).getUserId())) {
				type = 0;
				mAdapter = new EventFragmentPagerAdapter(
						getSupportFragmentManager(),
						getResources().getStringArray(R.array.event_personal_tabs),
						type, getIntent().getStringExtra(ID));
				initSlidableFragment(R.string.activity_title, mAdapter, new int[0]);
				getTabView().setVisibility(View.GONE);
			} else {
				type = 4;
				mAdapter = new EventFragmentPagerAdapter(
						getSupportFragmentManager(),
						getResources().getStringArray(R.array.event_personal_tabs),
						4, getIntent().getStringExtra(ID));
				initSlidableFragment(R.string.activity_title, mAdapter, new int[0]);
				getTabView().setVisibility(View.GONE);
			}
		} else if (getIntent().hasExtra(SHOW_TYPE)
				&& getIntent().getStringExtra(SHOW_TYPE).equals(GROUP_DATA)
				&& getIntent().hasExtra(ID)) {
			// 所属圈子的活动展示
			mAdapter = new EventFragmentPagerAdapter(
					getSupportFragmentManager(),
					getResources().getStringArray(R.array.event_personal_tabs),
					5, getIntent().getStringExtra(ID));
			// The add icon appears only for a group manager, so other members cannot start
			// creating an event from here.
			if (isOwnner(getIntent().getStringExtra(ID), Singlton
					.getInstance(UserInfoManager.class).getUserId())) {
				initSlidableFragment(R.string.activity_title, mAdapter,
						new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			} else {
				initSlidableFragment(R.string.activity_title, mAdapter, new int[0]);
			}
			isGroup = true;
			gid = getIntent().getStringExtra(ID);
			getTabView().setVisibility(View.GONE);
		} else if (getIntent().hasExtra(SHOW_TYPE)
				&& getIntent().getStringExtra(SHOW_TYPE).equals(
						GOLO_MALL_MINE_DATA)) {
			mAdapter = new EventFragmentPagerAdapter(
					getSupportFragmentManager(),
					new String[] { getString(R.string.activity_mine_joined) },
					9, getIntent().getStringExtra(ID));
			initSlidableFragment(R.string.activity_mine_joined, mAdapter, new int[0]);
			getTabView().setVisibility(View.GONE);
		} else if (getIntent().hasExtra(SHOW_TYPE)
				&& getIntent().getStringExtra(SHOW_TYPE).equals(
						SERVICE_MINE_DATA)) {
			mAdapter = new EventFragmentPagerAdapter(
					getSupportFragmentManager(),
					new String[] { getString(R.string.activity_mine_joined) },
					10, getIntent().getStringExtra(ID));
			initSlidableFragment(R.string.activity_mine_joined, mAdapter, new int[0]);
			getTabView().setVisibility(View.GONE);
		}
		// Runs only when no fetch is pending; otherwise the ActivityLogic callback does this
		// setup.
		if (isInit) {
			initTipsView();
			initData();
			initListen();
		}
	}

	/**
	 * 初始化显示消息或者申请tipsView
	 * */
	private void initTipsView() {
		// Inflates into the base frameLayout; message_text and apply_text stay null until this
		// runs.
		tipsView = inflater.inflate(R.layout.message_count_tips_layout,
				frameLayout, true);
		message_text = (TextView) tipsView
				.findViewById(R.id.message_text);
		apply_text = (TextView) tipsView
				.findViewById(R.id.apply_text);
	}

	private void initData() {
		eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
		carGroupEventPushMsg = Singlton.getInstance(CarGroupEventPushMsg.class);
		messageFormat = getString(R.string.event_message_tips);
		applyFormat = getString(R.string.event_apply_tips);
		// The push singletons must be assigned before this call, because showTextTips reads counts
		// from carGroupEventPushMsg.
		showTextTips(isGroup);
		isShowGroupEventTip();// 活动回复消息提示
		isShowLogsMsg();// 显示活动日志图标
	}

	private void initListen() {
		eventLogPushMsg.addListener(this, 1);
		carGroupEventPushMsg.addListener(this, 1);
		Singlton.getInstance(NewDataLogic.class).addListener(this, 1);
		setOnPageChangeListener(this);
		message_text.setOnClickListener(this);
		apply_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_text:
			if (!isGroup) {
				// In group mode the global reply count is left as it is, because that mode never
				// reads it.
				carGroupEventPushMsg.clearMsgCount4EventReply();// 点击清空
			}
			message_text.setVisibility(View.GONE);
			isJumpNewData = true;
			Intent messageIntent = new Intent(this, GroupListActivity.class);
			messageIntent.putExtra(GroupListActivity.DATA_TYPE,
					GroupListActivity.REPLY_MESSAGES);
			messageIntent.putExtra("cat", 1);
			if (isGroup) {
				messageIntent.putExtra("gid", gid);
			}
			// Recomputes the tips and badge total after the count was cleared and the tip hidden.
			showTextTips(isGroup);
			showActivity(this, messageIntent);
			break;
		case R.id.apply_text:
			if (!isGroup) {
				carGroupEventPushMsg.clearMsgCount4EventApply();// 点击清空
			}
			apply_text.setVisibility(View.GONE);
			isJumpNewData = true;
			Intent applyIntent = new Intent(this, GroupListActivity.class);
			applyIntent.putExtra(GroupListActivity.DATA_TYPE,
					GroupListActivity.APPLY_MEMBERS);
			applyIntent.putExtra("cat", 1);
			if (isGroup) {
				applyIntent.putExtra("gid", gid);
			}
			showTextTips(isGroup);
			showActivity(this, applyIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void rightClick(int viewId) {
		super.rightClick(viewId);
		switch (viewId) {
		case 0:
			// The first right icon is the add icon on page 0 and the search icon on other pages,
			// so the action follows the current page.
			if (currentIndex == 0) {
				jumpCreateEvent();
			} else {
				Intent intent = new Intent(this, SearchEventActivity.class);
				intent.putExtra("event_type", 1);
				startActivity(intent);
			}
			break;
		case 1:
			jumpCreateEvent();
			break;
		default:
			break;
		}
	}

	/** 跳转到创建新的活动页面 */
	private void jumpCreateEvent() {
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			// 跳转到创建新的活动
			if (getIntent().hasExtra(SHOW_TYPE)
					&& getIntent().getStringExtra(SHOW_TYPE).equals(GROUP_DATA)
					&& getIntent().hasExtra(ID)) {// 在圈子活动页面创建活动
				if (groupDao == null) {
					groupDao = DaoMaster.getInstance().getSession()
							.getGroupDao();
				}
				GroupEntity group = groupDao.queryGroup(getIntent()
						.getStringExtra(ID));
				Intent intent = new Intent(this, CreateActivity.class);
				intent.putExtra("group", group);
				startActivity(intent);
			} else {
				getGroupList();
				// With exactly one led team, the event is created for it directly; with none or
				// several, MyCarGroupActivity is opened with flag 34 to choose one.
				if (groupList != null && groupList.size() == 1) {// 只有一个车队。
					GroupEntity group = groupList.get(0);
					Intent intent = new Intent(this, CreateActivity.class);
					intent.putExtra("group", group);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							MyCarGroupActivity.class);
					intent.putExtra("flag", 34);
					startActivity(intent);
				}
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		// Page 4 has no right icon and no tips; page 0 gets the add icon and the other pages the
		// search icon.
		if (currentIndex == 4) {
			resetTitleRightMenu();
			message_text.setVisibility(View.GONE);
			apply_text.setVisibility(View.GONE);
		} else {
			if (currentIndex == 0) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			} else {
				resetTitleRightMenu(new int[] { R.drawable.search_image });
			}
			showTextTips(isGroup);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params) {
		if (sender instanceof NewDataLogic) {
			switch (eventID) {
			case 1:
				isShowGroupEventTip();
				isShowLogsMsg();
				break;
			default:
				break;
			}
		} else if (sender instanceof CarGroupEventPushMsg) {
			switch (eventID) {
			case 1:
				showTextTips(isGroup);
				// Only the first fragment whose serviceType equals the current page index has its
				// cache cleared and reloads; the break stops the search there.
				List<Fragment> list = getSupportFragmentManager().getFragments();
				if (list != null) {
					for (Fragment fment : list) {
						if (fment instanceof ActivityFragment) {
							ActivityFragment fragment = (ActivityFragment) fment;
							if (currentIndex == fragment.serviceType && fragment.mLogic != null) {
								fragment.mLogic.clear(fragment.serviceType);
								fragment.onRefresh();
								break;
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} else if (sender instanceof ActivityLogic) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (eventID) {
			case 3:
				mAdapter = new EventFragmentPagerAdapter(
						getSupportFragmentManager(), slidingTitles);
				// If the user has own events, the pager opens on page 0 with the add icon;
				// otherwise a toast appears and it opens on page 1 with the search icon.
				if(mLogic.ownListInfo.getEventInfos()!=null && !mLogic.ownListInfo.getEventInfos().isEmpty()){
					initSlidableFragment(
							R.string.cargroup_mycargroup_carplant_activity,
							mAdapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
					currentIndex = 0;
					getPagerView().setOffscreenPageLimit(3);
					getPagerView().setCurrentItem(0);
				}else{
					Toast.makeText(context, resources.getString(R.string.event_none_apply),Toast.LENGTH_SHORT).show();
					initSlidableFragment(
							R.string.cargroup_mycargroup_carplant_activity,
							mAdapter, new int[] { R.drawable.search_image });
					currentIndex = 1;
					getPagerView().setCurrentItem(1);
				}
				// Finishes the setup that initView put off when it set isInit to false.
				if(!isInit){
					initTipsView();
					initData();
					initListen();
				}
				// Unsubscribes after the first result, so a later list load does not rebuild the
				// pager.
				this.mLogic.removeListener(this);
				break;
			default:
				break;
			}
		}else if (sender instanceof EventLogPushMsg) {
			switch (eventID) {
			case 1:
				isShowLogsMsg();
				break;
			default:
				break;
			}
		} 
	}

	@Override
	protected void onRestart() {
		if (isJumpNewData) {
			isJumpNewData = false;
			// Same refresh as for a reply push: reload the fragment matching the current page
			// after returning from the tips list.
			List<Fragment> list = getSupportFragmentManager().getFragments();
			if (list != null) {
				for (Fragment fment : list) {
					if (fment instanceof ActivityFragment) {
						ActivityFragment fragment = (ActivityFragment) fment;
						if (currentIndex == fragment.serviceType && fragment.mLogic != null) {
							fragment.mLogic.clear(fragment.serviceType);
							fragment.onRefresh();
							break;
						}
					}
				}
			}
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic and push objects are shared singletons; removing this activity stops them from
		// calling it after it is destroyed.
		if(mLogic!=null){
			if(mLogic.getInterfaces()!=null){
				mLogic.getInterfaces().destroy();
			}
			mLogic.removeListener(this);
		}
		if (carGroupEventPushMsg != null) {
			carGroupEventPushMsg.removeListener(this);
		}
		if (eventLogPushMsg != null) {
			eventLogPushMsg.removeListener(this);
		}
		Singlton.getInstance(NewDataLogic.class).removeListener(this);
	}

	/** 判断是否为车队管理员 */
	private boolean isOwnner(String group_id, String user_id) {
		boolean flag = false;
		if (groupDao == null) {
			groupDao = DaoMaster.getInstance().getSession().getGroupDao();
		}
		NewMemberEntity newMemberEntity = groupDao
				.queryNewMember(group_id, user_id);
		if (newMemberEntity != null) {
			String user_manage = newMemberEntity.getUser_manage();
			// Only a user_manage value of "1" counts as manager; a missing member record gives
			// false.
			if ("1".equals(user_manage)) {
				flag = true;
			}
		}
		return flag;
	}

	private void showTextTips(boolean isFilter) {
		// When isFilter is true the counts are not re-read, so the values already held are used.
		if (!isFilter) {
			messages = carGroupEventPushMsg.getMsgCount4EventReply();
			applys = carGroupEventPushMsg.getMsgCount4EventApply();
		} 
		if (currentIndex == 4) {
			message_text.setVisibility(View.GONE);
			apply_text.setVisibility(View.GONE);
		} else {
			if (messages == 0) {
				message_text.setVisibility(View.GONE);
			} else {
				// Kind 4 is another user's list, so its tips are hidden even when the counts are
				// non-zero.
				if(type==4){
					message_text.setVisibility(View.GONE);
				}else{
					message_text.setVisibility(View.VISIBLE);
					message_text.setText(String.format(messageFormat, messages));
				}
			}
			if (applys == 0) {
				apply_text.setVisibility(View.GONE);
			} else {
				if(type==4){
					apply_text.setVisibility(View.GONE);
				}else{
					apply_text.setVisibility(View.VISIBLE);
					apply_text.setText(String.format(applyFormat, applys));
				}
			}
		}
		// The badge at slot 0 shows the sum, for example 2 replies plus 3 applications gives 5.
		int count = messages + applys;
		setMessageCount(0, count);
	}
	
	private void isShowGroupEventTip(){
		if (Singlton.getInstance(NewDataLogic.class).haveData4GroupEventState()) {
			// Slot 3 shows only a dot, taken from the group event state in NewDataLogic.
			setMessageVisible(3, true);
		} else {
			setMessageVisible(3, false);
		}
	}
	
	private void isShowLogsMsg() {
		int count = eventLogPushMsg.getAllCount();
		// A positive log count replaces the dot at slot 4 with a number; at zero the dot follows
		// NewDataLogic's event log state.
		if (count > 0) {
			setMessageVisible(4, false);
			setMessageCount(4, count);
		} else {
			if(Singlton.getInstance(NewDataLogic.class).haveData4EventLogsState()){
				setMessageVisible(4,true);
			}else{
				setMessageVisible(4,false);
			}
		}
	}
}
