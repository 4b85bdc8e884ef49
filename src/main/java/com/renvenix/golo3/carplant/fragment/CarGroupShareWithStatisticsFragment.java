/*
 * Shows a group's shared car statistics for one page of a pager, either per day (curFragmentIndex
 * 0) or per month (index 1), for reports, reminders or trips as chosen by the host activity's
 * type. onAttach binds the host and registers with the shared CarGroupShareManager and
 * CarGroupUnReadMsg singletons. Requests go through the manager, which answers later through
 * onMessageReceive; the handler reads the manager's cached list back and hands it to setAdapeter.
 * Reminder header counts come from a separate CarGroupShareInterfaces request, while the other
 * types take them from the JSON the manager delivers, and setHead builds the header cells once and
 * then refills them. Pull-to-refresh and load-more move the host's day or month and request again,
 * and onDetach unregisters, resets the manager's date state and releases adapters and the typed
 * array.
 */
package com.renvenix.golo3.carplant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareUserActivity;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithMonthStatisticsAdapter;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: CarGroupShareWithStatisticsFragment
 * @Description:统计分组页面的子fragment
 * 
 */
public class CarGroupShareWithStatisticsFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {

	/**
	 * Stays GONE until setHead fills it; its child cells are built on the first setHead call and
	 * reused afterwards.
	 */
	private LinearLayout linearLayout;// 顶部统计信息布局

	/**
	 * This fragment is the list's refresh listener, so a pull calls onRefresh and the footer calls
	 * onLoadMore.
	 */
	private KJListView listView;

	/**
	 * Set by a cast in onAttach, so the host must be a CarGroupShareWithStatisticsActivity;
	 * group_id, day, month and minDay are read or written on it.
	 */
	private CarGroupShareWithStatisticsActivity activity;// 宿主Activity

	/**
	 * Copied once from the host in onAttach; it picks the typed array, the request calls and the
	 * header layout used below.
	 */
	private int type;// 统计类型：3 报告，4 提醒，5 行程

	/**
	 * Used only when curFragmentIndex is 0; created on the first setAdapeter call and reused for
	 * later data.
	 */
	private CarGroupShareWithStatisticsAdapter carGroupShareAdapter;// 页面中listView的Adapter

	/**
	 * Used only when curFragmentIndex is 1; created on the first setAdapeter call and reused for
	 * later data.
	 */
	private CarGroupShareWithMonthStatisticsAdapter carGroupMonthAdapter;// 页面中listView的Adapter

	/**
	 * Shared singleton that runs the requests, holds the cached entities and reports results to
	 * onMessageReceive under event ids 1 and 4.
	 */
	private CarGroupShareManager carGroupShareManager;

	private CarGroupUnReadMsg carGroupUnReadMsg;// 分组未读消息管理类

	/**
	 * Shown only on the day page, and only while the unread count is positive.
	 */
	private TextView msgCountText;// 新消息提示

	/**
	 * Format string with one count placeholder, filled by String.format in showMsgCount.
	 */
	private String countMsg;// 消息提示

	/**
	 * Set when the manager sends the String "2"; the next onRefresh or onLoadMore clears it and
	 * requests the current date without stepping it.
	 */
	private boolean switchDate;// 是否为切换日期加载数据,相对于加载更多

	/**
	 * Keyed by activity.day; for non-reminder types it keeps the first JSON result seen for a day,
	 * and onRefresh removes the entry when it moves to a new day so the next result is stored.
	 */
	private HashMap<String, Object> countInfoMap;// 保存相关时间结果信息的map

	/**
	 * Obtained in initView for the current type and recycled both before a new one is obtained and
	 * in onDetach; its length sets how many header cells setHead builds.
	 */
	private TypedArray countInfoTypedArray;// 资源文件中结果信息字符串数组文件

	/**
	 * These three lists run in parallel, one entry per header cell in the order of
	 * countInfoTypedArray, so index i in each refers to the same cell.
	 */
	private ArrayList<TextView> textViews;// 存放统计信息文本的集合

	private ArrayList<TextView> textTypes;// 统计类型文本集合

	private ArrayList<LinearLayout> linearTypes;// 统计类型文本父布局集全

	/**
	 * Index of the selected header cell on the day page; requstData sends it as the filter, where
	 * 0 means no filter, and setHead highlights this cell.
	 */
	private int remind_type = 0;

	private View showView;

	private CarGroupShareInterfaces carGroupShareInterfaces;// 个人统计信息

	/**
	 * One dp in pixels, used as the side margins of each header cell.
	 */
	private int dp_1;

	@Override
	public void onAttach(Activity activity) {
		// This runs before onCreateView, so type, the singletons and countInfoMap are ready when
		// initView and initData need them.
		super.onAttach(activity);
		this.activity = (CarGroupShareWithStatisticsActivity) activity;
		type = this.activity.type;
		carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
		// Registering for event ids 1 and 4 is what routes manager results into onMessageReceive.
		carGroupShareManager.addListener(this, new int[]{1, 4});
		// With nextDate false, the first day-page load-more requests without calling
		// activity.setDate(false) first.
		carGroupShareManager.nextDate = false;
		carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		carGroupUnReadMsg.addListener(this, 1);
		dp_1 = (int) getResources().getDimension(R.dimen.dp_1);
		countInfoMap = new HashMap<String, Object>();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The page loads when the pager makes it visible; isAdded keeps this from running before
		// onAttach has set the host and singletons.
		if (isVisibleToUser && isAdded())
			initData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showView = loadView(com.renvenix.golo.mobilediag.R.layout.group_record_list, container, activity);
		// initView runs before the reminder interface exists; initView itself does not use it.
		initView(showView);
		if (type == 4) {
			// Only reminders fetch header counts separately, so only they need this object.
			carGroupShareInterfaces = new CarGroupShareInterfaces(activity);
		}
		return showView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first page loads here; the other page loads when setUserVisibleHint reports it
		// visible.
		if (curFragmentIndex == 0)
			initData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pause and resume are passed on to each adapter that has already been created.
		if (carGroupMonthAdapter != null)
			carGroupMonthAdapter.onAdapterResume();
		if (carGroupShareAdapter != null)
			carGroupShareAdapter.onAdapterResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (carGroupMonthAdapter != null)
			carGroupMonthAdapter.onAdapterPause();
		if (carGroupShareAdapter != null)
			carGroupShareAdapter.onAdapterPause();
	}

	/***
	 * 初始化页面组件
	 * 
	 * @Title: initView
	 */
	public void initView(View v) {
		linearLayout = (LinearLayout) v.findViewById(com.renvenix.golo.mobilediag.R.id.top_withsstatistics_layout);
		// Kept hidden until setHead has counts to show.
		linearLayout.setVisibility(View.GONE);
		msgCountText = (TextView) v.findViewById(com.renvenix.golo.mobilediag.R.id.new_msg_text);
		countMsg = getString(com.renvenix.golo.mobilediag.R.string.receive_count_new_msg);
		// An earlier TypedArray from a previous view creation is recycled before a new one
		// replaces it.
		if (countInfoTypedArray != null) {
			countInfoTypedArray.recycle();
			countInfoTypedArray = null;
		}
		// Reminders get a count array but no unread banner; only reports and trips read an unread
		// count for the group.
		switch (type) {
		case 3:
			countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo.mobilediag.R.array.car_group_report_count_info);
			showMsgCount(carGroupUnReadMsg.getMsgCount4GidReport(activity.group_id));
			break;
		case 4:
			countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo.mobilediag.R.array.car_group_remind_count_info);
			break;
		case 5:
			countInfoTypedArray = getResources().obtainTypedArray(com.renvenix.golo.mobilediag.R.array.car_group_trip_count_info);
			showMsgCount(carGroupUnReadMsg.getMsgCount4GidTrip(activity.group_id));
			break;
		default:
			break;
		}
		msgCountText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The unread count for this group is cleared before the new-message screen opens;
				// the ring extra is "19" for reports and "18" for any other type.
				if (type == 3)
					carGroupUnReadMsg.clearMsgCount4GidReport(activity.group_id);
				else if (type == 5)
					carGroupUnReadMsg.clearMsgCount4GidTrip(activity.group_id);
				Intent intent = new Intent(getActivity(), ShareNewMessageActivity.class);
				intent.putExtra("grouop_id", activity.group_id);
				intent.putExtra("ring", type == 3 ? "19" : "18");
				getActivity().startActivity(intent);
			}
		});

		listView = (KJListView) v.findViewById(com.renvenix.golo.mobilediag.R.id.friends_kj_listview);
		// Both load directions are enabled; the list stays hidden until setAdapeter shows it.
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(this);
		listView.setVisibility(View.GONE);
		// On the month page a row opens that entry's detail screen; on the day page a row only
		// reacts when it is a dial item.
		if (curFragmentIndex == 1) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) parent.getAdapter().getItem(position);
					if (carGroupShareEntity != null) {
						String data_id = carGroupShareEntity.getData_id();
						// data_id 为 "-1" 的是无数据时的占位项
						if (!TextUtils.isEmpty(data_id) && data_id.equals("-1"))
							return;
						// Trips open the day record screen, passing the month of the entry's
						// create_time formatted as yyyy-MM with the car serial number.
						if (type == 5) {
							Intent intent = new Intent(activity, RecordDayActivity.class);
							intent.putExtra("date", new SimpleDateFormat("yyyy-MM").format(new Date(carGroupShareEntity.getCreate_time())));
							intent.putExtra("classtype", "GroupTrip");
							intent.putExtra("serialNo", carGroupShareEntity.getSerNo());
							activity.startActivity(intent);
						} else if (type == 3 || type == 4) {
							// Reports and reminders open the member screen; count is the entry's
							// month count info of the matching kind, turned into an array by the
							// manager.
							Intent intent = new Intent(activity, CarGroupShareUserActivity.class);
							intent.putExtra("car_no", carGroupShareEntity.getSerNo());
							intent.putExtra("uid", carGroupShareEntity.getUser_id());
							intent.putExtra("type", type);
							intent.putExtra("date", new SimpleDateFormat("yyyy-MM").format(new Date(carGroupShareEntity.getCreate_time())));
							intent.putExtra("gid", activity.group_id);
							if (type == 3)
								intent.putExtra("count", carGroupShareManager.countInfoArray(carGroupShareEntity.getReportOnMonthCountInfo()));
							else if (type == 4)
								intent.putExtra("count", carGroupShareManager.countInfoArray(carGroupShareEntity.getRemindOneMonthCountInfo()));
							intent.putExtra("car_logo", carGroupShareEntity.getCarSeriesName());
							intent.putExtra("url", carGroupShareEntity.getFaceUrl());
							intent.putExtra("nick_name", carGroupShareEntity.getNickName());
							activity.startActivity(intent);
						}
					}

				}
			});
		} else {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The try block catches a parseInt failure on a non-numeric item_id; an
					// item_id of 45 with a phone set opens the dialer on a tel: URI.
					try {
						CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) parent.getAdapter().getItem(position);
						if (carGroupShareEntity != null && carGroupShareEntity.getLittleHelpJsonValue("item_id") != null) {
							if (Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id")) == 45 && carGroupShareEntity.getPhone() != null) {
								Intent intent = new Intent(Intent.ACTION_DIAL);
								Uri data = Uri.parse("tel:" + carGroupShareEntity.getPhone());
								intent.setData(data);
								startActivity(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * 
	 * @Title: showMsgCount
	 * @Description: 显示新消息提示数量
	 * @param count
	 */
	private void showMsgCount(int count) {
		// On the month page the call leaves the banner untouched.
		if (curFragmentIndex == 0) {
			if (count > 0) {
				msgCountText.setVisibility(View.VISIBLE);
				msgCountText.setText(String.format(countMsg, count));
			} else
				msgCountText.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化页面数据
	 * @param firstLoad
	 */
	public void initData(boolean firstLoad) {
		// The manager's cache is read first and cached entities are shown without a request. When
		// it is empty, a first load hides the list, shows the spinner and requests: the day page
		// through requstData with the current filter, the month page through the reminder or
		// general month call. A later load goes through onRefresh, which may step the date.
		// Reminders also fetch header counts here, since their counts do not come with the list
		// result.
		List<CarGroupShareEntity> carGroupShareEntities;
		if (curFragmentIndex == 0)
			carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
		else
			carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4TypeAndMonth(type);
		if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
			linearLayout.setVisibility(View.GONE);
			if (type == 4){
				getRemindCountInfo();
			}
			if (firstLoad) {
				listView.setVisibility(View.GONE);
				setLoadingProVisible(true, getString(R.string.string_loading));
				if (curFragmentIndex == 0)
					requstData(true, String.valueOf(remind_type));
				else
				if (type == 4)
					carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
				else
					carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
			} else
				onRefresh();
		} else {
			setAdapeter(carGroupShareEntities);
		}
	}

	/**
	 * Builds a per-day request. args[0] is the selected header index: "0" adds no filter,
	 * otherwise it is sent as type_id for reminders or type for reports, and trips ignore it. For
	 * example remind_type 2 on reminders sends type_id=2. isRefresh goes to the manager unchanged,
	 * true for refresh and false for load-more.
	 */
	private void requstData(boolean isRefresh, String... args) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("plant_type", String.valueOf(type));
		params.put("gid", activity.group_id);
		params.put("date", activity.day);
		if(args!=null && args.length>0){
			if(!args[0].equals("0")){
				if(type == 4)
					params.put("type_id", args[0]);
				else if(type == 3)
					params.put("type", args[0]);
			}
		}
		carGroupShareManager.getCarGroupShareEntitiesByDay(params, isRefresh);
	}

	/**
	 * 获取个人提醒统计信息
	 */
	private void getRemindCountInfo() {
		// Dates are reformatted from the host's yyyy-MM-dd day or yyyy-MM month into yyyyMMdd or
		// yyyyMM; if parsing throws, the date parameter is left out and the request is still sent.
		if (type == 4) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("gid", activity.group_id);
			try {
				if (curFragmentIndex == 0) {
					params.put("date", new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(activity.day)));
				} else {
					params.put("date", new SimpleDateFormat("yyyyMM").format(new SimpleDateFormat("yyyy-MM").parse(activity.month)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			carGroupShareInterfaces.getCarGroupShareRemindCountInfo(curFragmentIndex, params, new HttpResponseEntityCallBack<JSONObject>() {

				@Override
				public void onResponse(final int stateCode, final int cmdCode, final int code, final String msg, final JSONObject result) {
					// setHead is posted to ApplicationConfig.handler so the views are touched on
					// that handler's thread and not the callback's; a null result still shows zero
					// counts.
					ApplicationConfig.handler.post(new Runnable() {

						@Override
						public void run() {
							setHead(result);
						}
					});
				}
			});
		}
	}

	/**
	 * 
	 * @Title: setAdapeter
	 * @Description: 设置adapter
	 * @param carGroupShareEntities
	 */
	private void setAdapeter(List<CarGroupShareEntity> carGroupShareEntities) {
		// The first call for a page creates its adapter and a PauseOnScrollListener built from the
		// adapter's getFianl(); later calls keep the adapter and only hand it the new list.
		listView.setVisibility(View.VISIBLE);
		if (curFragmentIndex == 1) {
			if (carGroupMonthAdapter == null) {
				carGroupMonthAdapter = new CarGroupShareWithMonthStatisticsAdapter(activity, carGroupShareEntities);
				carGroupMonthAdapter.setType(type);
				listView.setAdapter(carGroupMonthAdapter);
				listView.setOnScrollListener(new PauseOnScrollListener(carGroupMonthAdapter.getFianl(), false, true));
			} else {
				listView.requestLayout();
				carGroupMonthAdapter.setData(carGroupShareEntities);
			}
		} else {
			if (carGroupShareAdapter == null) {
				carGroupShareAdapter = new CarGroupShareWithStatisticsAdapter(activity, carGroupShareEntities);
				carGroupShareAdapter.setType(type);
				listView.setAdapter(carGroupShareAdapter);
				listView.setOnScrollListener(new PauseOnScrollListener(carGroupShareAdapter.getFianl(), false, true));
			} else {
				listView.requestLayout();
				carGroupShareAdapter.setData(carGroupShareEntities);
			}
		}
	}

	/**
	 * 
	 * @Title: setHead
	 * @Description: 设置列表头部相关信息
	 * @param countInfoJSON
	 */
	private void setHead(JSONObject countInfoJSON) {
		// The runnable posted from getRemindCountInfo can run after the fragment has left its
		// activity, so this returns early when it is not added.
		if (!isAdded())
			return;
		if (countInfoJSON == null)
			countInfoJSON = new JSONObject();
		linearLayout.setVisibility(View.VISIBLE);
		int count = linearLayout.getChildCount();
		// Cells are built only while the layout has no children, so later calls only change text
		// and colours.
		if (count == 0) {
			textViews = new ArrayList<TextView>(linearLayout.getChildCount());
			textTypes = new ArrayList<TextView>(linearLayout.getChildCount());
			linearTypes = new ArrayList<LinearLayout>(linearLayout.getChildCount());
			// Each array entry becomes a vertical cell with a 20sp number over a 12sp title,
			// weight 1, and a 1dp separator goes between cells: n entries give n cells and n-1
			// separators. Separators are not added to the lists, so list index i still matches
			// array index i.
			for (int i = 0; i < countInfoTypedArray.length(); i++) {
				// Copied into a final local so each click listener keeps its own cell index.
				final int remindType = i;
				String title = activity.getString(countInfoTypedArray.getResourceId(i, 0));
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.setMargins(dp_1, 0, dp_1, 0);
				LayoutParams paraParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout linear = new LinearLayout(activity);
				linear.setLayoutParams(paraParams);
				linear.setGravity(Gravity.CENTER);
				linear.setOrientation(LinearLayout.VERTICAL);
				TextView num = new TextView(activity);
				num.setGravity(Gravity.CENTER);
				num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				num.setText("0");
				num.setTag(i);
				num.setTextColor(getResources().getColor(com.renvenix.golo.mobilediag.R.color.text_gray));
				linear.addView(num);
				TextView txt = new TextView(activity);
				txt.setWidth(LayoutParams.WRAP_CONTENT);
				txt.setGravity(Gravity.CENTER);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				txt.setText(title);
				txt.setWidth(LayoutParams.WRAP_CONTENT);
				txt.setTextColor(getResources().getColor(com.renvenix.golo.mobilediag.R.color.text_gray));
				linear.addView(txt);
				linearLayout.addView(linear, params);
				textViews.add(num);
				textTypes.add(txt);
				linearTypes.add(linear);
				if (i != countInfoTypedArray.length() - 1) {
					View view = new View(activity);
					view.setBackgroundColor(getResources().getColor(com.renvenix.golo.mobilediag.R.color.darkgrey));
					LayoutParams layoutParams = new LayoutParams((int) activity.getResources().getDimension(R.dimen.dp_1), LayoutParams.MATCH_PARENT);
					linearLayout.addView(view, layoutParams);
				}
				// A click does something only on the day page for reports or reminders. A cell
				// showing "0" skips the request: the cache is cleared and replaced with one
				// placeholder entry, and nextDate is set so load-more steps to another date. Any
				// other count hides the list and requests that filter. Either way the clicked cell
				// turns white on green and the others go back to grey on white.
				linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ((type == 4 || type == 3) && curFragmentIndex == 0) {
							remind_type = remindType;
							if(textViews.get(remindType).getText().toString().equals("0")){
								// 该类型数量为0时不请求，直接显示占位项
								carGroupShareManager.clear();
								List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
								CarGroupShareEntity entity = new CarGroupShareEntity();
								// The placeholder's time comes from the host's day, or from today
								// when the host has no day set.
								if(!TextUtils.isEmpty(activity.day))
									entity.setCreate_time(DateUtil.getDayMaxOrMinTime(activity.day, 0));
								else
									entity.setCreate_time(DateUtil.getDayMaxOrMinTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0));
								entity.setData_id("-1");
								list.add(entity);
								carGroupShareManager.nextDate = true;
								carGroupShareManager.setData4Type(type, list);
								setAdapeter(list);
							}else{
								listView.setVisibility(View.GONE);
								setLoadingProVisible(true, getString(R.string.string_loading));
								carGroupShareManager.clear();
								requstData(true, String.valueOf(remind_type));
							}
							if (textTypes.size() > remindType) {
								for (int j = 0; j < textTypes.size(); j++) {
									if (j == remindType) {
										textTypes.get(j).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
										textViews.get(j).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
										linearTypes.get(j).setBackgroundColor(getResources().getColor(R.color.green_text_color));
									} else {
										textTypes.get(j).setTextColor(getResources().getColor(com.renvenix.golo.mobilediag.R.color.text_gray));
										textViews.get(j).setTextColor(getResources().getColor(com.renvenix.golo.mobilediag.R.color.text_gray));
										linearTypes.get(j).setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
									}
								}
							}
						}
					}
				});
			}
		}
		// An exception anywhere below ends the update at that point; cells set before it keep
		// their new values.
		try {
			switch (type) {
			case 3:
				// Reports fill cells 1 to 3 from custom_num, master_num and onekey_num, with a
				// missing or null key read as "0", and cell 0 shows their sum; for example 2, 3
				// and 1 give 6.
				String custome_num;
				if (countInfoJSON.has("custom_num") && !countInfoJSON.isNull("custom_num"))
					custome_num = countInfoJSON.getString("custom_num");
				else
					custome_num = "0";
				textViews.get(1).setText(custome_num);
				String master_num;
				if (countInfoJSON.has("master_num") && !countInfoJSON.isNull("master_num"))
					master_num = countInfoJSON.getString("master_num");
				else
					master_num = "0";
				textViews.get(2).setText(master_num);
				String onekeyNum;
				if (countInfoJSON.has("onekey_num") && !countInfoJSON.isNull("onekey_num"))
					onekeyNum = countInfoJSON.getString("onekey_num");
				else
					onekeyNum = "0";
				textViews.get(3).setText(onekeyNum);
				int reportAllCount = Integer.parseInt(custome_num) + Integer.parseInt(master_num) + Integer.parseInt(onekeyNum);
				textViews.get(0).setText(String.valueOf(reportAllCount));
				// The selected filter cell is highlighted only on the day page, the only page
				// where cell clicks filter.
				if (curFragmentIndex == 0) {
					textTypes.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					textViews.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					linearTypes.get(remind_type).setBackgroundColor(getResources().getColor(R.color.green_text_color));
				}
				break;
			case 4:
				// Reminders fill cells 1 to 5 from fault, burgle, drive, safety and daily, each 0
				// when missing or null, and cell 0 shows their sum; for example 1, 0, 2, 0 and 4
				// give 7.
				int faultCount;
				if (countInfoJSON.has("fault") && !countInfoJSON.isNull("fault"))
					faultCount = countInfoJSON.getInt("fault");
				else
					faultCount = 0;
				textViews.get(1).setText(faultCount + "");
				int burgleCount;
				if (countInfoJSON.has("burgle") && !countInfoJSON.isNull("burgle"))
					burgleCount = countInfoJSON.getInt("burgle");
				else
					burgleCount = 0;
				textViews.get(2).setText(burgleCount + "");
				int driveCount;
				if (countInfoJSON.has("drive") && !countInfoJSON.isNull("drive"))
					driveCount = countInfoJSON.getInt("drive");
				else
					driveCount = 0;
				textViews.get(3).setText(driveCount + "");
				int safetyCount;
				if (countInfoJSON.has("safety") && !countInfoJSON.isNull("safety"))
					safetyCount = countInfoJSON.getInt("safety");
				else
					safetyCount = 0;
				textViews.get(4).setText(safetyCount + "");
				int dailyCount;
				if (countInfoJSON.has("daily") && !countInfoJSON.isNull("daily"))
					dailyCount = countInfoJSON.getInt("daily");
				else
					dailyCount = 0;
				textViews.get(5).setText(dailyCount + "");
				int allCount = faultCount + burgleCount + driveCount + safetyCount + dailyCount;
				textViews.get(0).setText(String.valueOf(allCount));
				if (curFragmentIndex == 0) {
					textTypes.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					textViews.get(remind_type).setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
					linearTypes.get(remind_type).setBackgroundColor(getResources().getColor(R.color.green_text_color));
				}
				break;
			case 5:
				// In trip cells the numbers keep the default size and the unit text after them is
				// shrunk to this 12dp pixel size.
				int size = (int) getActivity().getResources().getDimension(R.dimen.dp_12);
				String count_num;
				if (countInfoJSON.has("count_num") && !countInfoJSON.isNull("count_num"))
					count_num = countInfoJSON.getString("count_num");
				else
					count_num = "0";
				SpannableStringBuilder countBuilder = new SpannableStringBuilder(count_num + getString(com.renvenix.golo.mobilediag.R.string.map_trip_segment));
				// The span runs from the end of the number to the end of the text, so only the
				// label is shrunk; for "12" plus the label it starts at index 2.
				countBuilder.setSpan(new AbsoluteSizeSpan(size), count_num.length(), countBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textViews.get(0).setText(countBuilder);
				TextView mileageText = textViews.get(1);
				// A mileage below 1 is multiplied by 1000 and goes through the length conversion,
				// for example 0.5 becomes 500. A mileage of 1 or more goes through the mile
				// conversion. mileIndex is the length of the same conversion called without the
				// true flag and marks where the shrunk span starts. Zero shows "0" with the mile
				// unit and starts the span at 1.
				Double mileage = Double.parseDouble(countInfoJSON.has("mileage") && !countInfoJSON.isNull("mileage") ? countInfoJSON.getString("mileage") : "0");
				int mileIndex = 1;
				SpannableStringBuilder mileageBuilder;
				if (mileage != 0) {
					if (mileage < 1) {
						double mile = mileage * 1000;
						mileageBuilder = new SpannableStringBuilder(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mile), true));
						mileIndex = String.valueOf(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mile))).length();
					} else {
						mileageBuilder = new SpannableStringBuilder(UnitUtils.mileVolumeConversion(RecordLogic.parsenDouble(mileage), true));
						mileIndex = String.valueOf(UnitUtils.mileVolumeConversion(RecordLogic.parsenDouble(mileage))).length();
					}
				} else
					mileageBuilder = new SpannableStringBuilder("0" + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
				mileageBuilder.setSpan(new AbsoluteSizeSpan(size), mileIndex, mileageBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mileageText.setText(mileageBuilder);

				String cost_time;
				if (countInfoJSON.has("cost_time") && !countInfoJSON.isNull("cost_time"))
					cost_time = countInfoJSON.getString("cost_time");
				else
					cost_time = "0";
				TextView costTimeText = textViews.get(2);
				// cost_time is parsed as an int; the first two values from DateUtil.getHSTime are
				// written as hours with "h" and minutes with "min", each left out when zero. A
				// total of 0 shows "0h", and when both values come out zero the text stays empty
				// and no span is set.
				int allCostTime = Integer.parseInt(cost_time);
				SpannableStringBuilder costTimeBuilder = new SpannableStringBuilder();
				if (allCostTime != 0) {
					int[] time = DateUtil.getHSTime(allCostTime + "");
					if (time[0] != 0)
						costTimeBuilder.append(String.valueOf(time[0])).append("h");
					if (time[1] != 0)
						costTimeBuilder.append(String.valueOf(time[1])).append("min");
				} else
					costTimeBuilder.append("0h");
				// Only the first "h" and the first "min" are shrunk, so the digits keep the larger
				// size.
				int hIndex = costTimeBuilder.toString().indexOf("h");
				if (hIndex != -1)
					costTimeBuilder.setSpan(new AbsoluteSizeSpan(size), hIndex, hIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int minIndex = costTimeBuilder.toString().indexOf("min");
				if (minIndex != -1)
					costTimeBuilder.setSpan(new AbsoluteSizeSpan(size), minIndex, minIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				costTimeText.setText(costTimeBuilder);

				String cost_oil;
				// A missing or null cost_oil becomes "--" and then "0.0"; any other value goes
				// through the oil unit conversion first.
				if (countInfoJSON.has("cost_oil") && !countInfoJSON.isNull("cost_oil"))
					cost_oil = countInfoJSON.getString("cost_oil");
				else
					cost_oil = "--";
				TextView costOilText = textViews.get(3);
				if (!cost_oil.equals("--")) {
					cost_oil = UnitUtils.oilVolumeConversion(cost_oil);
				} else {
					cost_oil = "0.0";
				}
				Double allCostOil = Double.parseDouble(cost_oil);
				SpannableStringBuilder costOilBuilder;
				int coat_oil_index;
				// In metric units a nonzero amount below 0.1 is multiplied by 1000 and shown with
				// an "m" prefix, for example 0.05 becomes 50 with "m" before the unit. Other
				// amounts are shown as they are. The span starts after the digits, so the prefix
				// and unit are shrunk.
				if (UnitUtils.isMetricUnit()) {
					if (allCostOil != 0 && allCostOil < 0.1) {
						double oil = allCostOil * 1000;
						costOilBuilder = new SpannableStringBuilder(RecordLogic.parsenDouble(oil) + "m" + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
						coat_oil_index = String.valueOf(RecordLogic.parsenDouble(oil)).length();
					} else {
						costOilBuilder = new SpannableStringBuilder(RecordLogic.parsenDouble(allCostOil) + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
						coat_oil_index = String.valueOf(RecordLogic.parsenDouble(allCostOil)).length();
					}
				} else {
					costOilBuilder = new SpannableStringBuilder(RecordLogic.parsenDouble(allCostOil) + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
					coat_oil_index = String.valueOf(RecordLogic.parsenDouble(allCostOil)).length();
				}
				costOilBuilder.setSpan(new AbsoluteSizeSpan(size), coat_oil_index, costOilBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				costOilText.setText(costOilBuilder);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// On the day page without switchDate, the manager's day data is cleared and the host is
		// asked to step to another day. If it steps, minDay follows day, reminders fetch their
		// counts again, other types drop the stored result for that day, and the first page is
		// requested. If it does not step, the refresh indicator just stops. With switchDate set,
		// the flag is cleared and the current day is requested without stepping. The month page
		// follows the same pattern through setMonth(true) and the month calls.
		switch (curFragmentIndex) {
		case 0:
			if (!switchDate) {
				carGroupShareManager.resetTimeAndData(type);
				boolean isGetNextDate = activity.onOrNextDay(true, activity.day);
				if (isGetNextDate) {
					activity.minDay = activity.day;
					if (type == 4) {
						getRemindCountInfo();
					}
					if (type != 4)
						countInfoMap.remove(activity.day);// 将之前保存的相关数据结果信息置空
					requstData(true, String.valueOf(remind_type));
				} else
					listView.stopRefreshData();
			} else {
				switchDate = false;
				requstData(true, String.valueOf(remind_type));
			}
			break;
		case 1:
			if (!switchDate) {
				boolean isgetNextMonth = activity.setMonth(true);
				if (isgetNextMonth) {
					if (type == 4) {
						getRemindCountInfo();
						carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
					} else
						carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
				} else
					listView.stopRefreshData();
			} else {
				switchDate = false;
				if (type == 4)
					carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, true);
				else
					carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// On the day page the host date steps back with setDate(false) only while the manager's
		// nextDate is set, and the request always goes out with isRefresh false. On the month page
		// setMonth(false) runs on every load-more. A pending switchDate skips one step on either
		// page.
		switch (curFragmentIndex) {
		case 0:
			if (!switchDate) {
				if (carGroupShareManager.nextDate) {
					activity.setDate(false);
					if (type == 4) {
						getRemindCountInfo();
					}
				}
			} else
				switchDate = false;
			requstData(false, String.valueOf(remind_type));
			break;
		case 1:
			if (!switchDate) {
				activity.setMonth(false);
				if (type == 4) {
					getRemindCountInfo();
				}
			} else
				switchDate = false;
			if (type == 4)
				carGroupShareManager.getRemindMonth4Group(activity.group_id, activity.month, false);
			else
				carGroupShareManager.getCarGroupShareEntitiesByMouth(type, activity.group_id, activity.month, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Event 1 from the manager is ignored while the page is hidden or detached, or when it has
		// no arguments. A null or JSONObject payload means the list has arrived: spinners stop and
		// the cache is read. An empty cache shows the no-data view. Otherwise non-reminder types
		// set the header from the payload, and the day page marks the group's new data as read up
		// to the first entry's create_time and stores the first result for the day before the list
		// is shown.
		if (sender instanceof CarGroupShareManager) {
			switch (eventID) {
			case 1:
				if (!getUserVisibleHint() || !isAdded())
					break;
				if (args == null || args.length <= 0)
					break;
				Object object = args[0];
				if (object == null || object instanceof JSONObject) {
					listView.setVisibility(View.VISIBLE);
					listView.stopRefreshData();
					setLoadingProVisible(false);
					List<CarGroupShareEntity> carGroupShareEntities;
					if (curFragmentIndex == 0)
						carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
					else
						carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4TypeAndMonth(type);
					if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
						setLoadingNoDataVisible();
						break;
					} else {
						if (type != 4)
							setHead((JSONObject) object);
						if (curFragmentIndex == 0) {
							CarGroupShareEntity carGroupShareEntity = carGroupShareEntities.get(0);
							if (type == 5) {
								Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Trip(activity.group_id, carGroupShareEntity.getCreate_time());
							} else if (type == 3) {
								Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Report(activity.group_id, carGroupShareEntity.getCreate_time());
							} else if (type == 4) {
								Singlton.getInstance(GroupNewDataLogic.class).setNewDataStateRead4Alert(activity.group_id, carGroupShareEntity.getCreate_time());
							}
							if (type != 4 && !countInfoMap.containsKey(activity.day)) {
								countInfoMap.put(activity.day, object);
							}
						}
						setAdapeter(carGroupShareEntities);
						break;
					}
				} else if (object instanceof String) {
					if (object.toString().equals("2")) {// 重置日期或日期集合
						if (curFragmentIndex == 0)
							carGroupShareManager.resetTimeAndData(type);
						else if (curFragmentIndex == 1)
							carGroupShareManager.resetMonthAndData(type);
						switchDate = true;
					}
					initData(false);
				}
				break;
			case 4:
				// Event 4 redraws the day page from the manager's cache without a request.
				if (curFragmentIndex == 0) {
					List<CarGroupShareEntity> carGroupShareEntities = carGroupShareManager.getLocalCarGroupShareEntities4Type(type);
					setAdapeter(carGroupShareEntities);
				}
				break;
			default:
				break;
			}
		} else if (sender instanceof CarGroupUnReadMsg) {
			// An unread-count change refreshes the banner for reports and trips; reminders ignore
			// it.
			switch (eventID) {
			case 1:
				if (type == 3)
					showMsgCount(carGroupUnReadMsg.getMsgCount4GidReport(activity.group_id));
				else if (type == 5)
					showMsgCount(carGroupUnReadMsg.getMsgCount4GidTrip(activity.group_id));
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDetach() {
		// This undoes onAttach: both listeners are removed so the singletons stop calling this
		// fragment, the reminder interface is destroyed, the manager's date state for this page is
		// reset before its onDestory runs, and the adapters and the typed array are released.
		super.onDetach();
		if (carGroupUnReadMsg != null)
			carGroupUnReadMsg.removeListener(this);
		if (carGroupShareInterfaces != null) {
			carGroupShareInterfaces.destroy();
			carGroupShareInterfaces = null;
		}
		if (carGroupShareManager != null) {
			carGroupShareManager.removeListener(this);
			if (curFragmentIndex == 0)
				carGroupShareManager.resetTimeAndData(type);
			else if (curFragmentIndex == 1)
				carGroupShareManager.resetMonthAndData(type);
			carGroupShareManager.onDestory();
		}
		if (carGroupMonthAdapter != null)
			carGroupMonthAdapter.onAdapterDestroy();
		if (carGroupShareAdapter != null)
			carGroupShareAdapter.onAdapterDestroy();
		if (countInfoTypedArray != null) {
			countInfoTypedArray.recycle();
			countInfoTypedArray = null;
		}
	}

}
