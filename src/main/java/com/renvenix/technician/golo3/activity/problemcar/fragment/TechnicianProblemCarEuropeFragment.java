/*
 * Shows the series_id 2 problem-vehicle list in a ViewPager tab, with pull-to-refresh and
 * page-by-page loading. setUserVisibleHint can arrive before or after the view is built, so the
 * latest hint is kept in visibleHint. The first fetch runs in whichever of setUserVisibleHint or
 * onCreateView first sees both visibility and a created ProblemVehicleInterface, and isLoaded
 * stops the other from repeating it. The requestData callback fills the adapter, records the
 * newest item's time under problem_2, and lowers PAGE_INDEX when a later page yields nothing.
 */
package com.renvenix.technician.golo3.activity.problemcar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechProblemListAdapter;
import com.renvenix.technician.golo3.business.model.ProblemVehicleMainInfo;
import com.renvenix.technician.golo3.business.problemcar.ProblemVehicleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TechnicianProblemCarEuropeFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {

	private Activity activity;
	private int count;
	private KJListView kjListView;
	private TechProblemListAdapter adapter;
	private TextView message_text;
	private Button btn_china;
	private Button btn_europe;
	private Button btn_america;
	private Button btn_asia;

	private ProblemVehicleInterface problemInterface;

	/**
	 * Page most recently requested, starting at 1. onLoadMore raises it before the call, and an
	 * empty result for that same page lowers it again.
	 */
	private int PAGE_INDEX = 1;
	private int PAGE_SIZE = 10;
	private String new_time;
	private boolean isLoaded;
	/**
	 * While set, the next non-empty response empties the adapter first. It stays set after an
	 * empty or failed response until onLoadMore or a non-empty response clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * Last hint received; onCreateView reads it to start a fetch that an early hint had to skip.
	 */
	private boolean visibleHint;
	private int CAR_TYPE = 2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.busi_publish_ser_mine_layout,
				container,activity);
		setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
		setOnClickToListener(this);
		initViews(view);
		// Covers a visible hint that arrived before initViews, when problemInterface was still
		// null and setUserVisibleHint could only record it.
		if (visibleHint && !isLoaded) {
			requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
			isLoaded = true;
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Fetch only on the first visible call. isLoaded stays true afterwards, so returning to
		// this tab does not refetch. Before the view exists, the fetch waits for onCreateView.
		visibleHint = isVisibleToUser;
		if(isVisibleToUser && !isLoaded && problemInterface != null){
			requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
			isLoaded = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void requestData(final int index, int size, int cartype) {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("index", index + "");
		requestParams.put("size", size + "");
		requestParams.put("series_id", cartype + "");

		problemInterface.getProblemVehicleListItem(requestParams,
				new HttpResponseEntityCallBack<ArrayList<ProblemVehicleMainInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, ArrayList<ProblemVehicleMainInfo> result) {
						// Both the pull indicator and the loading overlay end before the outcome
						// is checked, so failures clear them too.
						kjListView.stopRefreshData();
						setLoadingProVisible(false);
						// Only stateCode 4 with a non-empty list counts as data.
						if (stateCode == 4 && result != null
								&& result.size() > 0) {
							// created must parse as a decimal long, or Long.parseLong throws. The
							// value is passed to NewDataLogic under the key problem_2.
							new_time = result.get(0).getCreated();
							Singlton.getInstance(NewDataLogic.class)
									.setNewDataStateReadNoEvent("problem_2",
											Long.parseLong(new_time));
							// Empties the adapter so the refreshed first page starts from an empty
							// list.
							if (isRefresh) {
								adapter.clearData();
								isRefresh = false;
							}
							adapter.setData(result);
						} else if(adapter.isHasData()){
							// For example, after onLoadMore moved PAGE_INDEX from 1 to 2 and page
							// 2 comes back empty, it returns to 1 before the no-more-data toast. A
							// response for a page that is no longer current leaves PAGE_INDEX
							// unchanged.
							if (index > 1 && PAGE_INDEX == index) {
								PAGE_INDEX--;
							}
							Toast.makeText(activity,R.string.no_more_data, Toast.LENGTH_SHORT).show();
						}else{
							// Same rollback when the adapter is empty, before the no-data text and
							// tap-to-refresh prompt replace the list.
							if (index > 1 && PAGE_INDEX == index) {
								PAGE_INDEX--;
							}
							setLoadingProVisible(false, activity.getResources().getString(R.string.load_data_null),
									activity.getResources().getString(R.string.cargroup_infomation_click_refresh));
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews(View view) {

		kjListView = (KJListView) view.findViewById(R.id.publish_ser_list);
		// problemInterface is created here, which is what lets setUserVisibleHint start fetching.
		problemInterface = new ProblemVehicleInterface(activity);

		kjListView.setPullLoadEnable(true);
		kjListView.setOnRefreshListener(this);
		adapter = new TechProblemListAdapter(activity);
		kjListView.setAdapter(adapter);

	}

	@Override
	public void onRefresh() {
		PAGE_INDEX = 1;
		isRefresh = true;
		requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
	}

	@Override
	public void onLoadMore() {
		PAGE_INDEX++;
		// Drops any refresh still pending, so the added page is not preceded by emptying the list.
		isRefresh = false;
		requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
	}

	@Override
	public void onClickRefresh() {
		// Shows the loading overlay again and re-requests from page 1.
		setLoadingProVisible(true, activity.getString(com.renvenix.golo3.map.R.string.string_loading));
		PAGE_INDEX = 1;
		requestData(PAGE_INDEX, PAGE_SIZE, CAR_TYPE);
	}

}
