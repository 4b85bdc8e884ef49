/*
 * Shows a list of new messages of one kind, picked by the "ring" intent extra. onCreate builds a
 * request map and sends it to ActivityLogic when ring is "24" (event logs) or to the shared
 * CarGroupShareManager for every other ring, registering this activity as the listener. Replies
 * arrive in onMessageReceive, which reads the fetched list back from the sender. On the first
 * reply it builds the matching adapter, and on later replies it only swaps that adapter's data.
 * onDestroy unregisters from the source that was used and clears the list its getter returns.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.CarGroupShareAdapter;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.EventActivitiesAdapter;
import com.renvenix.golo3.event.adapter.EventLogsAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享新消息显示
 */
public class ShareNewMessageActivity extends BaseActivity implements PropertyListener {
	private ListView listView;
	private ActivityLogic activityLogic = null;
	private CarGroupShareManager carGroupShareManager;
	/**
	 * Message-type code from the intent; it picks both the data source in onCreate and the adapter
	 * in onMessageReceive.
	 */
	private String ring;
	private String post_id;
	private String group_id;
	/**
	 * Read only on the event-log path: 1 selects EventLogsAdapter and 2 selects
	 * EventActivitiesAdapter, while any other value sets no adapter; it stays 0 when the extra is
	 * absent.
	 */
	private int eventType;
	private CarGroupShareAdapter carGroupShareAdapter;
	private CarGroupShareWithStatisticsAdapter carGroupShareWithStatisticsAdapter;
	private EventLogsAdapter eventLogsAdapter;
	private EventActivitiesAdapter activitiesAdapter;
	/**
	 * Replaced each time an adapter is first built, so onDestroy releases only the most recent
	 * instance.
	 */
	private VoicePlayImpl voicePlayImpl;
	/** 类型-事件日志 **/
	public static final String EVENTLOG_RING = "24";
	/** 类型-爆料 **/
	public static final String BULLETIN_RING = "21";
	/**
	 * Like every ring except EVENTLOG_RING, these two take the share branch of onCreate.
	 */
	public static final String TRAFFIC_RING = "17";
	public static final String LEAVE_MESSAGE_RING = "20";
	/** 类型-照片 **/
	public static final String PHOTO_RING = "16";
	/** 路书 **/
	public static final String TRIP_RING = "18";
	/** 问题 **/
	public static final String REPORT_RING = "19";
	/** 参数-事件类型,日志/活动 **/
	public final static String EVENT_TYPE = "event_type";
	/** 参数-查询帖子id **/
	public final static String POST_ID = "post_id";
	/** 参数-消息类型 **/
	public final static String RING = "ring";
	/** 参数-查询组id **/
	public final static String GID = "grouop_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.new_msg, R.layout.group_record_new_msg_list);
		ring = getIntent().getStringExtra(RING);
		listView = (ListView) findViewById(R.id.friends_kj_listview);
		// The loading view stays up until onMessageReceive hides it on the first reply of any
		// kind.
		setLoadViewVisibleOrGone(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put(RING, ring);
		// Ring must be present in the intent. Only "24" takes the event-log path; every other
		// value, including ones not listed above, goes to CarGroupShareManager.
		if (ring.equals(EVENTLOG_RING)) { // 事件日志类型
			post_id = getIntent().getStringExtra(POST_ID);
			if (!TextUtils.isEmpty(post_id)) {
				params.put(POST_ID, post_id);
			}
			if (getIntent().hasExtra(EVENT_TYPE)) {
				// The default 1 applies only when the extra exists but cannot be read as an int; a
				// missing extra leaves eventType at 0.
				eventType = getIntent().getIntExtra(EVENT_TYPE, 1);
			}
			if (activityLogic == null) {
				activityLogic = ActivityLogic.getInstance(this);
			}
			// The id 49 given here must match the case handled for ActivityLogic in
			// onMessageReceive.
			activityLogic.addListener(this, 49);
			activityLogic.getNewMsg(params);
		} else {// 分享类型
			group_id = getIntent().getStringExtra(GID);
			if (!TextUtils.isEmpty(group_id)) {
				// The request key is "gid", not the GID extra name used to read the intent.
				params.put("gid", group_id);
			}
			carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
			// The id 5 given here must match the case handled for CarGroupShareManager in
			// onMessageReceive.
			carGroupShareManager.addListener(this, 5);
			carGroupShareManager.getNewMsg(params);
		}

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params) {
		setLoadViewVisibleOrGone(false);
		if (sender instanceof CarGroupShareManager) {
			switch (eventID) {
			case 5:
				List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager
						.getNewMsgCarGroupShareEntities();
				// Trip and report rings use the statistics adapter, with type 5 for trip and 3 for
				// report; all other share rings use the plain share adapter.
				if (ring.equals(TRIP_RING) || ring.equals(REPORT_RING)) {// 路书和问题需要读取统计信息，与普通的显示信息不一样
					// Each adapter is configured only once. Later replies call setData alone, so
					// setType, setComment and the voice listener from the first reply stay in
					// place.
					if (carGroupShareWithStatisticsAdapter == null) {
						carGroupShareWithStatisticsAdapter = new CarGroupShareWithStatisticsAdapter(context,
								carGroupShareEntities);
						carGroupShareWithStatisticsAdapter.setType(ring.equals(TRIP_RING) ? 5 : 3);
						carGroupShareWithStatisticsAdapter.setComment(false);
						listView.setAdapter(carGroupShareWithStatisticsAdapter);
					} else {
						carGroupShareWithStatisticsAdapter.setData(carGroupShareEntities);
					}
				} else {
					if (carGroupShareAdapter == null) {
						carGroupShareAdapter = new CarGroupShareAdapter(context, carGroupShareEntities);
						carGroupShareAdapter.setComment(false);
						voicePlayImpl = new VoicePlayImpl();
						carGroupShareAdapter.setVoicePlayListener(voicePlayImpl);
						listView.setAdapter(carGroupShareAdapter);
					} else {
						carGroupShareAdapter.setData(carGroupShareEntities);
					}
				}

				break;
			default:
				break;
			}
		} else if (sender instanceof ActivityLogic) {
			switch (eventID) {
			case 49:
				// The list is shown first and then hidden again if the reply is empty, so one
				// reply either shows rows or shows the retry view, never both.
				listView.setVisibility(View.VISIBLE);
				List<CarGroupShareEntity> eventLogsList = activityLogic.getNewMsgEventLogsList();
				if (eventLogsList == null || eventLogsList.isEmpty()) {
					listView.setVisibility(View.GONE);
					// On retry the params are rebuilt from ring and post_id only, matching the
					// event-log request in onCreate, and the loading view comes back until the
					// next reply.
					showNodataView(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goneNoDataView();
							Map<String, String> params = new HashMap<String, String>();
							params.put(RING, ring);
							if (!TextUtils.isEmpty(post_id)) {
								params.put(POST_ID, post_id);
							}
							setLoadViewVisibleOrGone(true);
							activityLogic.getNewMsg(params);
						}
					}, R.string.load_data_failed, R.string.reload_data);
				} else {
					goneNoDataView();
					// An empty result never reaches this switch; it is handled by the retry branch
					// above.
					switch (eventType) {
					case 1:
						if (eventLogsAdapter == null) {
							eventLogsAdapter = new EventLogsAdapter(context, eventLogsList);
							eventLogsAdapter.setComment(false);
							voicePlayImpl = new VoicePlayImpl();
							eventLogsAdapter.setVoicePlayListener(voicePlayImpl);
							listView.setAdapter(eventLogsAdapter);
						} else {
							eventLogsAdapter.setData(eventLogsList);
						}
						break;
					case 2:
						if (activitiesAdapter == null) {
							activitiesAdapter = new EventActivitiesAdapter(context, eventLogsList);
							activitiesAdapter.setComment(false);
							voicePlayImpl = new VoicePlayImpl();
							activitiesAdapter.setVoicePlayListener(voicePlayImpl);
							listView.setAdapter(activitiesAdapter);
						} else {
							activitiesAdapter.setData(eventLogsList);
						}
						break;
					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only one of the two sources is non-null, because each onCreate branch sets just one of
		// them.
		if (carGroupShareManager != null) {
			// The listener is removed before the list is cleared, so no callback can rebind
			// adapters after the list is emptied.
			carGroupShareManager.removeListener(this);
			carGroupShareManager.getNewMsgCarGroupShareEntities().clear();
		}
		if (activityLogic != null) {
			activityLogic.removeListener(this);
			activityLogic.getNewMsgEventLogsList().clear();
		}
		if(voicePlayImpl != null){
			// Releases the voice player that the current adapter was given.
			voicePlayImpl.onDestory();
		}
	}

}
