/*
 * A page of a ranking pager that lists car rankings for one day (when the "index" argument is 0)
 * or one month (any other index), and pins the logged-in user's own entry in a separate header.
 * Data goes from getData through the host activity's interfaces.getRankData to rankCallBack, which
 * clears the adapter and hands the result to getMySelfRank. Pull-to-refresh moves time forward one
 * period and load-more moves it back one, and each also updates the host tab label. The fields
 * time, isLoad and isLoadMore carry state between these calls. From the user's own entry, a red
 * packet can be claimed and then opened through a configured URL.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.map.activity.RecordRankActivity;
import com.renvenix.golo3.map.adapter.CarRankingAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * Ranking list page that takes its period, day or month, and its serial number from the fragment
 * arguments, and its query code from the host activity's querty field.
 */
public class CarRankingFragment extends ViewPagerFragment implements KJRefreshListener {

	private RelativeLayout myself_layout;
	private RecordRankActivity rankActivity;
	private ImageView my_head, car_logo;
	private TextView myself_name, myself_rank_num, rank_type, rank_detail, car_num, getRed;
	private KJListView listView;
	private CarRankingAdapter adapter;
	private FinalBitmap mBitmap;
	/**
	 * time holds the period being shown, as yyyy-MM-dd for daily pages or yyyy-MM for monthly
	 * ones, and every request and tab label is built from it.
	 */
	private String time,redText, serial_no;
	private RecordIntefaces interfaces;
	private int type = 0;
	/**
	 * isLoad blocks a second request in getData until a caller resets it; isLoadMore decides
	 * whether the full loading overlay is shown, and the pull gestures set it to false because the
	 * list shows its own indicator.
	 */
	private boolean isLoad = false, isLoadMore = true;

	/**
	 * The bundle should carry "index", "time" and "serialNo", because onAttach reads them without
	 * null checks on the bundle itself.
	 */
	public static CarRankingFragment newInstance(Bundle bundle) {
		CarRankingFragment fragment = new CarRankingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a RecordRankActivity, and its interfaces object is
		// reused for every rank request.
		rankActivity = (RecordRankActivity) activity;
		interfaces = rankActivity.interfaces;
		Bundle bundle = getArguments();
		type = bundle.getInt("index"); 
		time = bundle.getString("time");
		serial_no = bundle.getString("serialNo");
		mBitmap = new FinalBitmap(activity);
	}
	
	
 
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = loadView(R.layout.car_ranking_f, container, getActivity());
		
		initView(view);
		// With no time argument, a default period is formatted from DateUtil: a yyyy-MM-dd string
		// for the daily page, or a yyyy-MM string built from getBeforMonth for the monthly page.
		if(time == null)
		{
			if(type == 0)
			{
				time = DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis()));
			}
			else
			{
				time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
			}
		}
		getData(rankActivity.querty);
		return view;
	}
	
	/**
	 * Resets both flags so that getData shows the overlay and is sure to send a request; a null
	 * time keeps the current period.
	 */
	public void clearData(String time)
	{
		isLoad = false;
		isLoadMore = true;
		adapter.clearList();
		if(time != null)
		{
			this.time = time;
		}
		getData(rankActivity.querty);
	}

	/**
	 * 获取数据
	 */
	public void getData(int querType) {
		if(isLoadMore)
		{
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		if(!isLoad)
		{
			isLoad = true;
			interfaces.getRankData(serial_no, (type+1)+"", querType+"", time, new rankCallBack());
		}
	}

	private void initView(View view) {
		myself_layout = (RelativeLayout) view.findViewById(R.id.rank_myself);
		my_head = (ImageView) view.findViewById(R.id.head_view);
		car_logo = (ImageView) view.findViewById(R.id.car_icon);
		myself_name = (TextView) view.findViewById(R.id.myself_name);
		getRed = (TextView) view.findViewById(R.id.get_red);
		myself_rank_num = (TextView) view.findViewById(R.id.rank_num);
		rank_type = (TextView) view.findViewById(R.id.rank_type);
		rank_detail = (TextView) view.findViewById(R.id.rank_detail);
		car_num = (TextView) view.findViewById(R.id.car_num);

		listView = (KJListView) view.findViewById(R.id.rake_list);
		// Both pull directions are enabled, and this fragment receives onRefresh and onLoadMore.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(this);
		initListView();

	}

	private void initListView() {
		adapter = new CarRankingAdapter(getActivity(), mBitmap);
		adapter.setDataType(rankActivity.querty, "car");
		listView.setAdapter(adapter);
		// The load-more hint text depends on the period, using the day wording for the daily page
		// and the month wording otherwise.
		if(type == 0)
		{
			listView.setLoadMoreText(getString(R.string.top_loading_d));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_d));
		}else
		{
			listView.setLoadMoreText(getString(R.string.top_loading_m));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_m));
		}
	}

	/**
	 * Hides the header first and shows it again only if an entry with is_master "1" is found, so
	 * stale data from a previous period never stays on screen.
	 */
	private void getMySelfRank(List<RankInfo> data) {
		myself_layout.setVisibility(View.GONE);
		myselfRank = null;
		adapter.setDataType(rankActivity.querty, "car");
		for (RankInfo rankInfo : data) {

			if (rankInfo.getIs_master().equals("1")) {
				// 如果是自己
				myselfRank = rankInfo;
				// Removes the user's entry from the caller's list so that it appears only in the
				// header; the break is needed because the for-each loop would throw
				// ConcurrentModificationException on its next step after the removal.
				data.remove(rankInfo);
				break;
			}
		}

		adapter.addToLast(data);
		listView.setSelection(0);
		if (myselfRank != null) {
			initMySelfLayout(myselfRank);
		} else {
			myself_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds the user's own entry from the latest response, or null when it was absent.
	 */
	RankInfo myselfRank = null;

	/**
	 * 初始化用户自己的排名
	 */
	private void initMySelfLayout(final RankInfo info) {
		UserInfoManager infoManager = Singlton.getInstance(UserInfoManager.class);
		// When the entry is the logged-in user's, a missing nickname or avatar is filled in from
		// the local UserInfoManager.
		if(info.getUser_id().equals(ApplicationConfig.getUserId()))
		{
			if(info.getNick_name() == null)
			{
				//用户名
				info.setNick_name(infoManager.getNickname());
			}
			if(info.getThumb() == null)
			{
				//头像
				info.setThumb(infoManager.getUserFace(2));
			}
		}
		
		myself_layout.setVisibility(View.VISIBLE);

		my_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				// Tapping the avatar opens a single chat with another user, or the user's own
				// information page when the entry is their own.
				if (!ApplicationConfig.getUserId().equals(info.getUser_id())) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", info.getRoles());
					startActivity(intent);
				} else {
					Intent informationIntent = new Intent(getActivity(), InformationAty.class);
					informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					startActivity(informationIntent);
				}

			}
		});
		if (info.getThumb() != null) {
			mBitmap.display(my_head, info.getThumb(), getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}

		myself_name.setText(info.getNick_name());
		//排名
		myself_rank_num.setText(info.getRank());

		// Ranks "1" to "3" get the orange background and all other ranks get grey; getRank must
		// not be null.
		if (info.getRank().equals("1")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("2")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else if (info.getRank().equals("3")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
		} else {
			myself_rank_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
		}

		// The red packet button changes only for the user's own entry: status 1 shows the claim
		// text, status 2 hides the button, and any other status shows the expired text.
		if (ApplicationConfig.getUserId().equals(info.getUser_id())) {
			
			if (!StringUtils.isEmpty(info.getHongbaoId())) {
				getRed.setVisibility(View.VISIBLE);
				if(info.getStatus() == 1)
				{
					getRed.setText(R.string.get_red_package);
				}else if(info.getStatus() == 2)
				{
					getRed.setVisibility(View.GONE);
				}else
				{
					getRed.setText(R.string.red_expire);
				}
				
				getRed.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The title is filled with the period, the ranking label plus a suffix
						// from getRedString, and the rank; query 13 uses its own wording instead.
						String titles = String.format(getString(R.string.rank_red_tips), time, rank_type.getText().toString() + getRedString(), info.getRank());
						if (rankActivity.querty == 13) {
							LogUtilMsg.e("CarRankingFragment", time + "-");
							titles = getString(R.string.red_package_tips_top) + time + getString(R.string.rank_red_driver_tips);
						}

						getRed(info, titles);
					}
				});

			} else {
				getRed.setVisibility(View.GONE);
			}
		}

		// Each query code sets its own label and value format: 5 total time, 6 mileage, 10 trip
		// amount, 11 average speed, 12 activity, 13 a percentage, and any other code average fuel.
		// A literal "null" string shows as 0.0.
		String detailText = null;
		DecimalFormat df2 = RecordLogic.numFormat1;
		if (rankActivity.querty == 5) {
			rank_type.setText(R.string.trip_total_time);
			detailText = DateUtil.getTotalTime((info.getData()));
		} else if (rankActivity.querty == 6) {
			rank_type.setText(R.string.total_mileage);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				int mileages = (int) Double.parseDouble(info.getData());
				String mileage = df2.format(Float.valueOf(info.getData()));
				// Inserts a single comma after the thousands digits. For 12345, mileages/1000 is
				// 12, so the comma goes at index 2, and a formatted "12345.6" becomes "12,345.6".
				// Larger values still get only one comma.
				if(mileages>=1000)
				{
					// 在千位处插入分隔符
					detailText = (new StringBuilder(mileage)).insert(String.valueOf(mileages/1000).length(), ",") + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile);
				}else
				{
					detailText = mileage + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile);
				}
			}
		} else if (rankActivity.querty == 10) {
			rank_type.setText(R.string.trip_amount);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			}else
			{
				String  mileage = RecordLogic.num2Format_0.format(Float.valueOf(info.getData()));
				detailText = "" + mileage;
			}
		} else if (rankActivity.querty == 11) {
			rank_type.setText(R.string.map_trip_avg_speed);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				detailText = UnitUtils.speedVolumeConversion(df2.format(Float.valueOf(info.getData())), true);
			}
		} else if (rankActivity.querty == 12) {
			rank_type.setText(R.string.group_car_activity);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				detailText = RecordLogic.numFormat1.format(Float.valueOf(info.getData()));
			}
		} else if (rankActivity.querty == 13) {
			rank_type.setText(R.string.record_report_mile_good);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				// Values are capped at 100 before formatting, so 104.2 shows as 100%.
				String tempString = df2.format(Float.valueOf(info.getData()) >= 100 ? 100 : Float.valueOf(info.getData()));
				detailText = tempString + "%";
			}
		} else {
			rank_type.setText(R.string.map_trip_avg_fuel);
			if (info.getData().equals("null")) {
				detailText = String.valueOf(0.0);
			} else {
				detailText = UnitUtils.consumeVolumeConversion(info.getData(), true);
			}
		}
		rank_detail.setText(detailText);

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), CarRankingFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();

		StatService.onPageEnd(getActivity(), CarRankingFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh moves to the next period, but it stops with no request when time equals the
		// boundary period from DateUtil; on the monthly page time is also reset to that boundary
		// month.
		isLoadMore = false;
		if(type == 0)
		{
			//当前时间大于等于开始点击时间
			if(DateUtil.comparTime(time, DateUtil.getBeforeDay(DateUtil.convertDateToString(new Date(System.currentTimeMillis()))), "yyyy-MM-dd")==0)
			{
				listView.stopPullRefresh();
				return;
			}
			time = DateUtil.getAfterDay(time);
			// The first argument picks the day tab (0) or the month tab (1) whose label shows the
			// new period.
			rankActivity.tab.setTabLayoutText(0, 0,time);
		}else
		{	
			//当前时间大于等于开始点击时间
			if(DateUtil.comparTime(time, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM")==0)
			{
				listView.stopPullRefresh();
				time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
				return;
			}
			time = DateUtil.getAfterMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0,time);
		}
		// Clearing isLoad is what lets getData send the request for the new period.
		isLoad = false;
		getData(rankActivity.querty);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = false;
		if(type == 0)
		{

			time = DateUtil.getBeforeDay(time);
			rankActivity.tab.setTabLayoutText(0, 0,time);
		}else
		{
			time = DateUtil.getBeforeMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0,time);
		}
		isLoad = false;
		getData(rankActivity.querty);
	}

	/**
	 * Handles rank responses. Stopping the list's refresh state and clearing the adapter first
	 * makes each response replace the shown rows. State code 4 means success; any other code
	 * leaves the list empty.
	 */
	class rankCallBack implements HttpResponseEntityCallBack<List<RankInfo>> {

	

		@Override
		public void onResponse(final int stateCode, int cmdCode, int code, String msg, List<RankInfo> result) {
			setLoadingProVisible(false);
			listView.stopRefreshData();
			if (adapter != null) {
				adapter.clearList();
			}
			switch (stateCode) {
			case 4: // 成功
				if (result == null) {
					setLoadingProVisible(false, getString(R.string.maintenance_no_data));
				} else {
					// isAdded keeps a late response from touching views or resources after the
					// fragment has been detached.
					if (isAdded()) {
						getMySelfRank(result);
					}
				}
				break; 
			default:

				break;
			}
		}

	}

	/**
	 * Returns the comparison-group suffix for query codes 7, 8, 9 and 14, and an empty string for
	 * every other code.
	 */
	private String getRedString() {
		String text = "";
		switch (rankActivity.querty) {
		case 7:
			text = getString(R.string.same_brand);
			break;
		case 8:
			text = getString(R.string.same_models);
			break;
		case 9:
			text = getString(R.string.same_emissions);
			break;
		case 14:
			text = getString(R.string.same_emissions_models);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * For status 1, the claim request runs on a pooled background task behind a progress dialog.
	 * On success it marks the entry as status 2, hides the button and opens the packet page. Any
	 * other status opens the page directly.
	 */
	public void getRed(final RankInfo info, final String titles) {
		if (info.getStatus() == 1) {
			GoloProgressDialog.showProgressDialog(getActivity(), getString(R.string.please_wait));
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

				@Override
				public void run() {
					ChatInterface chatInterface = new ChatInterface(getActivity());
					chatInterface.getRedPackage(info.getHongbaoId(), new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
							if (stateCode == 4) {
								Toast.makeText(getActivity(), getString(R.string.red_package_already_received), Toast.LENGTH_SHORT).show();
								GoloProgressDialog.dismissProgressDialog(getActivity());
								info.setStatus(2);
								getRed.setVisibility(View.GONE);
								showTimeRedPackage(titles, info.getHongbaoId());
							} else {
								GoloProgressDialog.dismissProgressDialog(getActivity());
								Toast.makeText(getActivity(), getString(R.string.get_red_package_error), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		} else {
			showTimeRedPackage(titles, info.getHongbaoId());
		}
	}

	/**
	 * Nothing happens if the configured address lookup fails or returns null.
	 */
	private void showTimeRedPackage(final String titles, final String hongbaoId) {
		InterfaceDao dao = new InterfaceDao();
		dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				if (url != null) {
					DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
					try {
						// The title is URL-encoded as UTF-8 and appended with an empty amount
						// parameter. Every Java platform must support UTF-8, so the catch is not
						// expected to run.
						url = url + "&title=" + URLEncoder.encode(titles, "UTF-8") + "&amount=";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage(titles, url, null, hongbaoId, 0, null, null);
				}
			}

			@Override
			public void searchActionFaile() {
			}
		});
	}
}
