/*
 * Lists honors for a user (type "1"), a technician ("2") or a group ("3"), chosen by the "type"
 * extra, with the owner taken from the "id" extra. Types 1 and 2 send requests through the
 * FriendsManager singleton, and the results come back as events in onMessageReceive; type 3 calls
 * GroupInterface directly with a callback. Both paths end in updateView, which appends the page to
 * firstList, rebinds the adapter and fills the three honor counters. The page index starts at 0,
 * and load-more increases it and sets isLoadingMore to "1"; a reply that fails or is empty
 * decreases it again. The FriendsManager listener is added in init and removed in onDestroy.
 */
package com.renvenix.golo3.self.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.adapter.HonorRecordAdapter;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HonorActivity extends BaseActivity implements PropertyListener {
	private HonorRecordAdapter firstAdapter;
	private KJListView firstListView;
	private TextView first_honor, second_honor, third_honor;
	/**
	 * Keeps "1" when the intent has no type extra, and id keeps "" when it has no id extra.
	 */
	private String type = "1";
	private String id = "";
	private ArrayList<HonorEntity> firstList;
	/**
	 * Holds "0" when idle and "1" while a load-more request is pending.
	 */
	private String isLoadingMore = "0";
	private int pageSize = 10;
	/**
	 * The page index starts at 0 and is sent unchanged as the offset, so the third page sends 2,
	 * not 20.
	 */
	private int page = 0;
	private GroupInterface groupInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		groupInterface = new GroupInterface(this);
		// honor result events sent by FriendsManager
		Singlton.getInstance(FriendsManager.class).addListener(this, new int[] {16777219, 16777220 });
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}

		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}
		initView(getString(R.string.personal_infomation_honor), R.layout.honor_layout, new int[] {});
		firstListView = (KJListView) findViewById(R.id.friends_kj_listview);
		first_honor = (TextView) findViewById(R.id.txthonor1);
		second_honor = (TextView) findViewById(R.id.txthonor2);
		third_honor = (TextView) findViewById(R.id.txthonor3);
		// The adapter is given the type and built only once; it is reattached in updateView.
		firstAdapter = new HonorRecordAdapter(this, type);
		firstList = new ArrayList<HonorEntity>();
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		setKJListView();
		getHonorData();
	}

	private void setKJListView() {
		firstListView.setNormalText(resources.getString(R.string.pull_normal_title));
		firstListView.setReady(resources.getString(R.string.pull_ready_title));
		firstListView.setRefreshingText(resources.getString(R.string.pull_refreshing_title));
		firstListView.setRefreshTime(new Date().toLocaleString());
		firstListView.setPullLoadEnable(true);
		firstListView.setPullRefreshEnable(false);
		firstListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// page is increased before the request, which is why the failure paths decrease it
				// again.
				if ("0".equals(isLoadingMore)) {
					page++;
					isLoadingMore = "1";
					getHonorData();
				}
			}
		});

	}

	private void getHonorData() {
		Map<String, String> paras = new HashMap<String, String>();
		Log.e("TAG", "type=" + type);
		// Types 1 and 2 send the id under different keys; a type outside 1 to 3 sends no request.
		if ("1".equals(type)) {
			paras.put("uid", id);
			paras.put("level", "0");
			paras.put("version", "2");
			paras.put("offset", String.valueOf(page));
			paras.put("length", String.valueOf(pageSize));
			Singlton.getInstance(FriendsManager.class).getUserHonor(this, paras);
		} else if ("2".equals(type)) {
			paras.put("tech_id", id);
			paras.put("type", "2");
			paras.put("version", "2");
			paras.put("offset", String.valueOf(page));
			paras.put("length", String.valueOf(pageSize));
			Singlton.getInstance(FriendsManager.class).getTechHonor(this, paras);
		} else if ("3".equals(type)) {
			getGroupHonor(page);
		}
	}

	private void getGroupHonor(final int offset) {
		groupInterface.getGroupHonourList(id, offset, pageSize, new HttpResponseEntityCallBack<HonorListEntity>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String info, HonorListEntity entity) {
				setLoadViewVisibleOrGone(false);
				firstListView.stopLoadMore();
				// Replies that are not stateCode 4 with code 0 hide the spinner, stop load-more
				// and undo a pending load-more.
				if (stateCode == 4 && code == 0) {
					// The first page always goes to updateView, even when empty, so it can show
					// the no-data view; an empty later page only turns pull-to-load off.
					if (offset == 0 || (offset > 0 && entity != null && entity.getHonorEntities() != null && entity.getHonorEntities().size() > 0)) {
						updateView(entity);
					} else {
						firstListView.setPullLoadEnable(false);
					}
				} else if ("1".equals(isLoadingMore)) {
					page--;
					isLoadingMore = "0";
				}
			}
		});
	}

	private void updateView(HonorListEntity data) {
		// Resetting the flag first allows the next load-more once this page is shown.
		isLoadingMore = "0";
		if (data != null && data.getHonorEntities() != null) {
			for (int i = 0; i < data.getHonorEntities().size(); i++) {
				firstList.add(data.getHonorEntities().get(i));
			}
			// A short page ends paging; the toast appears only past the first page. For example, 7
			// items at page 1 disable load-more and show the toast.
			if (data.getHonorEntities().size() < pageSize) {
				firstListView.setPullLoadEnable(false);
				if (page > 0) {
					Toast.makeText(HonorActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
				}
			}
			firstAdapter.setHonorList(firstList);
			firstListView.setAdapter(firstAdapter);
			// Scrolls to the first new row: page 1 with pageSize 10 selects row 10.
			firstListView.setSelection(pageSize * page);
			// Each count is put into its format string, and Utils colors the number yellow inside
			// that text.
			String tem = String.format(getString(R.string.personal_infomation_honor_first), String.valueOf(data.getCount1()));
			SpannableStringBuilder style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), tem, String.valueOf(data.getCount1()));
			first_honor.setText(style);

			tem = String.format(getString(R.string.personal_infomation_honor_second), String.valueOf(data.getCount2()));
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), tem, String.valueOf(data.getCount2()));
			second_honor.setText(style);

			tem = String.format(getString(R.string.personal_infomation_honor_third), String.valueOf(data.getCount3()));
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), tem, String.valueOf(data.getCount3()));
			third_honor.setText(style);
		} else {
			// Missing data on the first page shows the no-data view, whose retry resets page to 0
			// and fetches again.
			if (page > 0) {
				firstListView.setPullLoadEnable(false);
				Toast.makeText(HonorActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			} else {
				showNodataView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page = 0;
						setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
						getHonorData();
					}
				}, R.string.maintenance_no_data, R.string.cargroup_infomation_click_refresh);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps the singleton from calling back into a destroyed activity.
		Singlton.getInstance(FriendsManager.class).removeListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof FriendsManager) {
			switch (eventID) {
			case 16777220:
			case 16777219:
				// Both registered events are handled the same way. A reply without arguments
				// stops the loading indicators and undoes a pending load-more.
				setLoadViewVisibleOrGone(false);
				firstListView.stopLoadMore();
				if (args.length > 0) {
					// The first argument is expected to be a HonorListEntity; updateView handles
					// it being null.
					HonorListEntity data = (HonorListEntity) args[0];
					updateView(data);
				} else if ("1".equals(isLoadingMore)) {
					page--;
					isLoadingMore = "0";
				}
				break;
			default:
				break;

			}
		}
	}
}
