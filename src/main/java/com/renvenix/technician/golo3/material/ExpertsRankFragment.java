/*
 * Shows one tab of a ranking list, either the day tab or the month tab. onAttach reads the tab
 * index and an optional period string from the arguments and takes the request interface from the
 * hosting ExpertsRankActivity. onCreateView builds the views and sends the first request through
 * getData. Each response in rankCallBack empties the adapter, takes out the entry flagged
 * is_master "1" for the pinned own-rank row, and hands the rest to ExportRankAdapter. Pulling the
 * list does not page through results; it shifts the time string and reloads, so the list holds one
 * period at a time. The isLoad flag gates requests, and each of the five callers of getData sets
 * it to false just before calling.
 */
package com.renvenix.technician.golo3.material;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.ExportRankInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ExpertsRankFragment extends ViewPagerFragment implements
		KJRefreshListener, ViewPagerFragment.OnClickToListener {

	private KJListView listView;
	/**
	 * Taken from the host activity in onAttach; its getRankData call sends the ranking request.
	 */
	private ExportRankInterface interfaces;
	/** 类型:日/月 */
	private int type = 0;
	/** 是否正在加载数据 */
	private boolean isLoad = false;
	/** 是否显示加载进度 */
	private boolean isLoadMore = true;
	/** fragment 绑定的Activity */
	private ExpertsRankActivity rankActivity;
	/**
	 * Created in initListView; it must exist before any response arrives, because getMySelfRank
	 * uses it without a null check.
	 */
	private ExportRankAdapter adapter;
	/**
	 * Image loader shared with the adapter for head and car pictures.
	 */
	private FinalBitmap mBitmap;
	/**
	 * Entry with is_master "1" from the latest response, or null when none came back; reset on
	 * each response.
	 */
	private RankInfo myselfRank = null;
	/**
	 * Pinned own-rank row; hidden when a response has no master entry.
	 */
	private RelativeLayout myself_layout;
	private ImageView my_head;
	private ImageView car_logo;
	/**
	 * Red-packet button in the own-rank row.
	 */
	private Button getRed;
	private TextView myself_name;
	private TextView myself_rank_num;
	private TextView rank_type;
	private TextView rank_detail;
	/** 时间 */
	private String time;
	/**
	 * Set by initMySelfLayout from the rank (30, 20 or 10 for ranks 1, 2 or 3) and passed to
	 * MessageTool.StartRedPackage; any other rank leaves the previous value in place.
	 */
	private int amount = 0;
	
	/**
	 * The arguments must carry "index" (0 for the day tab, any other value for the month tab) and
	 * may carry "time"; onAttach reads both.
	 */
	public static ExpertsRankFragment newInstance(Bundle bundle) {
		ExpertsRankFragment fragment = new ExpertsRankFragment();
		fragment.setArguments(bundle);
		return fragment;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means any host other than ExpertsRankActivity throws ClassCastException;
		// getArguments must be non-null or bundle.getInt throws NullPointerException.
		rankActivity = (ExpertsRankActivity) activity;
		interfaces = rankActivity.interfaces;
		Bundle bundle = getArguments();
		type = bundle.getInt("index");
		time = bundle.getString("time");
		mBitmap = new FinalBitmap(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadView(R.layout.car_ranking_f, container,
				getActivity());
		initView(view);
		
		// With no period passed in, the day tab defaults to DateUtil.getBeforeTimeMs of now
		// formatted yyyy-MM-dd and the month tab to getBeforMonth formatted yyyy-MM. A supplied
		// period is instead written into the host's tab label, tab 0 for day and tab 1 for month.
		if(time == null){
			if (type == 0) {
				time = DateUtil.getSimpleDateFormat(
						"yyyy-MM-dd",
						DateUtil.getBeforeTimeMs(System
								.currentTimeMillis()));
			} else {
				time = DateUtil.getSimpleDateFormat("yyyy-MM",
						DateUtil.getBeforMonth());

			}
		}else {
			if(type == 0){
				rankActivity.tab.setTabLayoutText(0, 0, time);
			}else {
				rankActivity.tab.setTabLayoutText(1, 0, time);
			}
		}
		
		// Reset so a recreated view does not skip its first request because of a flag left over
		// from before.
		isLoad = false;
		getData(rankActivity.querty);
		setOnClickToListener(this);
		return view;
	}

	/**
	 * Restarts the list for a new query or period: it turns the progress display back on, empties
	 * the adapter and keeps the current time when the argument is null.
	 */
	public void clearData(String time) {
		isLoad = false;
		isLoadMore = true;
		adapter.clearList();
		if(time != null){
			this.time = time;
		}
		getData(rankActivity.querty);
	}

	/**
	 * querType is the host's querty. The server gets type+1 (1 for day, 2 for month) and querType
	 * as strings, together with time. While isLoad is true nothing is sent, though the progress
	 * view may still be shown first.
	 */
	public void getData(int querType) {
		if (isLoadMore) {
			setLoadingProVisible(true,
					getString(com.renvenix.golo3.map.R.string.string_loading));
		}
		if (!isLoad) {
			isLoad = true;
			// For the month tab with query 4, no request is sent and the empty state is shown;
			// isLoad stays true until a caller resets it.
			if (type == 1 && querType == 4) {
				setLoadingProVisible(false);
				listView.stopRefreshData();
				setLoadingNoDataVisible();
				return;
			} else {
				interfaces.getRankData(((type + 1) + ""), querType + "",
						time, new rankCallBack());
			}
		}

	}

	/**
	 * stateCode 4 is the path that shows data, and any other state shows the empty view. The
	 * adapter is emptied before either branch, so each response replaces the list instead of
	 * adding to it.
	 */
	private class rankCallBack implements HttpResponseEntityCallBack<List<RankInfo>> {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code,
				String msg, List<RankInfo> result) {
			setLoadingProVisible(false);
			listView.stopRefreshData();
			if(adapter != null){
				adapter.clearList();
			}
			switch (stateCode) {
			case 4:
				if (result == null) {
					setLoadingProVisible(false,
							getString(R.string.maintenance_no_data));
					setLoadingNoDataVisible();
				} else {
					// Skips UI work once the fragment is detached, because getMySelfRank touches
					// views and initMySelfLayout reads string resources.
					if(isAdded()){
						getMySelfRank(result);
					}
				}
				break;
			default:
				if(isAdded()){
					setLoadingNoDataVisible();
				}
				break;
			}

		}

	}

	private void initView(View view) {
		myself_layout = (RelativeLayout) view.findViewById(R.id.rank_myself);
		my_head = (ImageView) view.findViewById(R.id.head_view);
		car_logo = (ImageView) view.findViewById(R.id.car_icon);
		getRed = (Button) view.findViewById(R.id.get_red);
		myself_name = (TextView) view.findViewById(R.id.myself_name);
		myself_rank_num = (TextView) view.findViewById(R.id.rank_num);
		rank_type = (TextView) view.findViewById(R.id.rank_type);
		rank_detail = (TextView) view.findViewById(R.id.rank_detail);
		
		listView = (KJListView) view.findViewById(R.id.rake_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		// Pull gestures are routed to onRefresh and onLoadMore below.
		listView.setOnRefreshListener(this);
		
		initListView();
	}

	/**
	 * The day and month tabs differ here only in the load-more prompt text.
	 */
	private void initListView() {
		adapter = new ExportRankAdapter(getActivity(), mBitmap);
		adapter.setDataType(rankActivity.querty);
		listView.setAdapter(adapter);

		if (type == 0) {

			listView.setLoadMoreText(getString(R.string.top_loading_d));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_d));

		} else {

			listView.setLoadMoreText(getString(R.string.top_loading_m));
			listView.setLoadMoreTextFist(getString(R.string.top_loading_m));

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// Pulling down moves time one period forward with DateUtil.getAfterDay or getAfterMonth
		// and reloads. If time already equals the newest allowed period, it only stops the pull.
		// For example, on the day tab nothing is fetched when time matches DateUtil.getBeforeDay
		// of today's date.
		isLoadMore = false;
		if (type == 0) {
			if (DateUtil.comparTime(
					time,
					DateUtil.getBeforeDay(DateUtil
							.convertDateToString(new Date(System
									.currentTimeMillis()))), "yyyy-MM-dd") == 0) {
				listView.stopPullRefresh();
				return;
			}
			time = DateUtil.getAfterDay(time);
			rankActivity.tab.setTabLayoutText(0, 0, time);
		} else {
			if (DateUtil.comparTime(
					time,
					DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()),
					"yyyy-MM") == 0) {
				listView.stopPullRefresh();
				// Before returning, time is rewritten to the formatted newest month, so it keeps
				// the canonical yyyy-MM form.
				time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
				return;
			}
			time = DateUtil.getAfterMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0, time);
			
		}
		isLoad = false;
		getData(rankActivity.querty);

	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {
		// Pulling up moves time one period back with getBeforeDay or getBeforeMonth, with no lower
		// bound, then updates the tab label and reloads. The response replaces the list rather
		// than appending to it.
		isLoadMore = false;
		if (type == 0) {
			time = DateUtil.getBeforeDay(time);
			rankActivity.tab.setTabLayoutText(0, 0, time);
		} else {
			time = DateUtil.getBeforeMonth(time);
			rankActivity.tab.setTabLayoutText(1, 0, time);
		}
		isLoad = false;
		getData(rankActivity.querty);

	}

	/**
	 * Removes at most the first entry with is_master "1" and adds the rest to the adapter. The
	 * break right after remove stops the for-each before it walks the changed list. getIs_master
	 * must be non-null on every entry the loop checks.
	 */
	private void getMySelfRank(List<RankInfo> list) {
		myselfRank = null;
		adapter.setDataType(rankActivity.querty);
		for (RankInfo rankInfo : list) {
			if (rankInfo.getIs_master().equals("1")) {
				myselfRank = rankInfo;
				list.remove(rankInfo);
				break;
			}
		}
		adapter.addToLast(list);
		// Scrolls back to the top because the content now belongs to a new period.
		listView.setSelection(0);
		if(myselfRank != null){
			initMySelfLayout(myselfRank);
		}else{
			myself_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the pinned row from the master entry. getRank must be a non-null string; inside the
	 * red-packet branch it must also be numeric, or Integer.parseInt throws.
	 */
	private void initMySelfLayout(final RankInfo info) {
		myself_layout.setVisibility(View.VISIBLE);
		my_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping another user's head opens a single chat with them; tapping one's own
				// head opens the profile screen.
				if (!ApplicationConfig.getUserId().equals(info.getUser_id())) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(info.getUser_id(), info.getNick_name(),MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_VMT);
					intent.putExtra("Conversation", "Conversation");
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), InformationAty.class);
					intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					startActivity(intent);
				}
			}
		});
		
		if (info.getThumb() != null) {
			mBitmap.display(my_head, info.getThumb());
		}
		
		if (info.getCar_pic() != null) {
			mBitmap.display(car_logo, info.getCar_pic());
		}
		
		myself_name.setText(info.getNick_name());
		myself_rank_num.setText(info.getRank());
	
		// Ranks "1" to "3" share one background colour and set the reward amount; every other rank
		// gets a second colour.
		if (info.getRank().equals("1")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
			amount = 30;
		} else if (info.getRank().equals("2")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
			amount = 20;
		} else if (info.getRank().equals("3")) {
			myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
			amount = 10;
		}else {
			myself_rank_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
		}
		
		// The button is shown only for the logged-in user or the master entry, ranked 1 to 3, with
		// a non-empty hongbaoId. Status 1 offers a claim, status 2 means already claimed, and any
		// other status means expired.
		if (ApplicationConfig.getUserId().equals(info.getUser_id())
				|| info.getIs_master().equals("1")) {
			if (Integer.parseInt(info.getRank()) <= 3
					&& Integer.parseInt(info.getRank()) > 0) {
				if (!StringUtils.isEmpty(info.getHongbaoId())) {
					getRed.setVisibility(View.VISIBLE);
					if (info.getStatus() == 1) {
						getRed.setText(R.string.technician_get_red_package);
					} else if (info.getStatus() == 2) {
						getRed.setText(R.string.technician_red_hasget);
					}else {
						getRed.setText(R.string.technician_red_expire);
					}

					getRed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The title fills the technician_rank_red_tips format with the period,
							// the current rank-type label and the rank. It is built at tap time,
							// so it uses whatever time holds then.
							String titles = String.format(
									getString(R.string.technician_rank_red_tips),
									time,
									rank_type.getText().toString(), info.getRank());
							getRed(info, titles);
						}
					});
				} else {
					getRed.setVisibility(View.GONE);
				}
			} else {
				getRed.setVisibility(View.GONE);
			}
		} else {
			getRed.setVisibility(View.GONE);
		}
		
		
		// Query 1 is a remote-diagnosis count, 2 a local-diagnosis count, 3 an amount with a
		// currency suffix, and 4 an activity value formatted by num2Format. For 1, 3 and 4, a data
		// string of literally "null" is shown as 0.0.
		if (rankActivity.querty == 2) {
			rank_type.setText(R.string.local_diagnosis);
			String detail = info.getData();
			rank_detail.setText(detail + getString(R.string.personal_infomation_once));
		} else if (rankActivity.querty == 1) {
			rank_type.setText(R.string.personal_infomation_remote_diagnose);
			String detail = info.getData().equals("null") ? String.valueOf(0.0)
					: info.getData();
			rank_detail.setText(detail + getString(R.string.personal_infomation_once));
		} else if (rankActivity.querty == 3) {
			rank_type.setText(R.string.technician_rangking);
			String detail = info.getData().equals("null") ? String.valueOf(0.0)
					: info.getData();
			rank_detail.setText(detail + getString(R.string.rmb));
		}else if (rankActivity.querty == 4) {
			rank_type.setText(R.string.technician_rangking_active);
			String detail = info.getData().equals("null") ? String.valueOf(0.0)
					: StringUtils.num2Format.format(Float.parseFloat(info.getData()));
			rank_detail.setText(detail);
		}
		
	}

	/** 点击重新加载按钮 */
	@Override
	public void onClickRefresh() {
		isLoad = false;
		getData(rankActivity.querty);
	}

	/**
	 * For status 1 it claims first: it shows a progress dialog and calls
	 * ChatInterface.getRedPackage inside a task started through ThreadPoolManager. On stateCode 4
	 * it sets status 2, updates the button and opens the packet. Any other status opens the packet
	 * directly.
	 */
	public void getRed(final RankInfo info, final String titles) {

		if (info.getStatus() == 1) {
			GoloProgressDialog.showProgressDialog(getActivity(),getString(R.string.please_wait));
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
						@Override
						public void run() {
							ChatInterface mChatInterface = new ChatInterface(getActivity());
							mChatInterface.getRedPackage(info.getHongbaoId(),new HttpResponseEntityCallBack<String>() {
										@Override
										public void onResponse(int stateCode,int cmdCode,int code,String msg, String result) {
											if(stateCode == 4){
												Toast.makeText(getActivity(), getString(R.string.red_package_already_received), Toast.LENGTH_SHORT).show();
												GoloProgressDialog.dismissProgressDialog(getActivity());
												info.setStatus(2);
												getRed.setText(R.string.technician_red_hasget);
												showTimeRedPackage(titles, info.getHongbaoId());
												
											}else{
												// On failure the status stays 1, so the next tap
												// tries the claim again.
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
	 * Looks up the configured red-package address, appends the URL-encoded title and an amount
	 * key, and passes the amount field and hongbaoId to MessageTool.StartRedPackage. A failed
	 * lookup or a null URL does nothing.
	 */
	private void showTimeRedPackage(final String titles, final String hongbaoId) {
		InterfaceDao dao = new InterfaceDao();
		dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			@Override
			public void searchActionFaile() {
			}

			@Override
			public void searchActionSuccess(String url) {
				if (url != null) {
					DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000,"MM-dd HH:mm");
					try {
						url = url + "&title=" + URLEncoder.encode(titles, "UTF-8") + "&amount=";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					MessageTool.StartRedPackage(titles, url, String.valueOf(amount), hongbaoId, 0, null, null);

				}
			}
		});
	}
}
