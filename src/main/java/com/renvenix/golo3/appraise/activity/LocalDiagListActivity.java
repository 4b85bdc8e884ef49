/*
 * Shows a paged list of local diagnosis records for one shop or technician, loaded through
 * ShopsInterface.getLocalDiagList. onCreate binds the views, then initData reads the id and type
 * from the intent, wires the adapter and the pull-to-refresh callbacks, and calls refresh for the
 * first page. refresh resets page to 1 and replaces the list, while loadMore appends the next page
 * to it; both share the page counter and the diagnosis list. page only moves forward after a page
 * that came back full. The FinalBitmap image loader is paused, resumed and released along with the
 * activity.
 */
package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.appraise.adapter.LocalDiagListAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 店铺或技师的本地诊断记录列表
 */

public class LocalDiagListActivity extends BaseActivity {
	// 布局
	/** 诊断记录列表 **/
	private KJListView listView;
	/** 无数据时显示的TextView **/
	private TextView noDataView;

	// 数据
	/** 适配器 **/
	private LocalDiagListAdapter adapter;
	/** ShopsInterface接口 **/
	private ShopsInterface shopsInterface;
	/** 店铺或技师ID **/
	private String userId;
	/** 店铺或技师类型 **/
	private String userType = "";
	/** 当前页 **/
	private int page = 1;
	/** 每页显示条数 **/
	private int size = 10;
	/** 是否第一次进入页面，首次刷新时显示加载框 **/
	private boolean isFristIn = true;
	/** 图片异步加载工具类 **/
	private FinalBitmap finalBitmap;
	/** 本地诊断记录列表 **/
	private ArrayList<ShopLocalDiagnosis> diagnosis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.local_diagnosis_record, R.layout.appraise_layout);
		listView = (KJListView) findViewById(R.id.kjlv_eva_list);
		noDataView = (TextView) findViewById(R.id.no_data_text);
		noDataView.setVisibility(View.GONE);
		initData();
	}

	// 初始化数据
	private void initData() {
		shopsInterface = new ShopsInterface(this);
		finalBitmap = new FinalBitmap(this);
		// Shop extra gives type "1" and technician extra gives type "2"; tech_id is checked
		// second, so it wins when both are present. With neither extra, userId stays null and
		// userType stays "".
		if (getIntent().hasExtra("shop_id")) {
			userId = getIntent().getStringExtra("shop_id");
			userType = "1";
		}
		if (getIntent().hasExtra("tech_id")) {
			userId = getIntent().getStringExtra("tech_id");
			userType = "2";
		}
		diagnosis = new ArrayList<ShopLocalDiagnosis>();
		adapter = new LocalDiagListAdapter(this, finalBitmap);
		listView.setAdapter(adapter);
		// 滚动时停止获取图片
		listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));
		// 不加载更多的界面显示
		listView.setPullLoadEnable(false);
		listView.setNormalText(getString(R.string.pull_normal_title));
		listView.setReady(getString(R.string.pull_ready_title));
		listView.setRefreshingText(getString(R.string.pull_refreshing_title));
		// The refresh time shown under the list is the moment the screen was set up, not the time
		// of the last response.
		listView.setRefreshTime(new Date().toLocaleString());
		listView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				LocalDiagListActivity.this.refresh();
			}

			@Override
			public void onLoadMore() {
				LocalDiagListActivity.this.loadMore();
			}
		});
		// Loads the first page as soon as the list is wired, so the screen never starts empty
		// without a request.
		refresh();
	}

	private void refresh() {
		// A pull-to-refresh always restarts from page 1, discarding how far loadMore had paged.
		page = 1;
		// The full-screen loading view is shown only on the first request; later pulls rely on the
		// list's own refresh header.
		if (isFristIn) {
			setLoadViewVisibleOrGone(true);
			isFristIn = false;
		}
		shopsInterface.getLocalDiagList(userId, userType, page, size,
				new HttpResponseEntityCallBack<List<ShopLocalDiagnosis>>() {

					@Override
					public void onResponse(int tag, int optionTag,
							int resultCode, String info,
							List<ShopLocalDiagnosis> entity) {
						// The response can arrive after the activity has started closing;
						// returning here avoids updating views that are going away.
						if (isFinishing()) {
							return;
						}
						// Success means tag 4 with resultCode 0; any other result hides the list
						// and shows the no-data text.
						if (tag == 4 && resultCode == 0) {
							if (entity.size() > 0) {
								listView.setVisibility(View.VISIBLE);
								// The returned list becomes the list that loadMore later appends
								// to; the cast requires the callback to deliver an ArrayList, or
								// it throws ClassCastException.
								diagnosis = (ArrayList<ShopLocalDiagnosis>) entity;
								adapter.setData(diagnosis);
								// A full page suggests more may exist: with size 10, 10 records
								// enable load-more and set page to 2, while 7 records disable it
								// and leave page at 1.
								if (entity.size() == LocalDiagListActivity.this.size) {
									listView.setPullLoadEnable(true);
									page++;
								} else {
									listView.setPullLoadEnable(false);
								}
							} else {
								listView.setVisibility(View.GONE);
								noDataView.setVisibility(View.VISIBLE);
							}
						} else {
							listView.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
						}
						// Both indicators are stopped on every outcome that passes the finishing
						// check, so the header never stays spinning.
						listView.stopPullRefresh();
						setLoadViewVisibleOrGone(false);
					}
				});
	}

	private void loadMore() {
		shopsInterface.getLocalDiagList(userId, userType, page, size,
				new HttpResponseEntityCallBack<List<ShopLocalDiagnosis>>() {
					@Override
					public void onResponse(int tag, int optionTag,
							int resultCode, String info,
							List<ShopLocalDiagnosis> entity) {
						if (isFinishing()) {
							return;
						}
						// A failed or empty page leaves the list and page unchanged, so the next
						// pull asks for the same page again.
						if (tag == 4 && resultCode == 0 && entity.size() > 0) {
							diagnosis.addAll(entity);
							adapter.setData(diagnosis);
							if (entity.size() == LocalDiagListActivity.this.size) {
								listView.setPullLoadEnable(true);
								page++;
							} else {
								listView.setPullLoadEnable(false);
							}
						}
						// Stops the load-more footer whatever the result was.
						listView.stopLoadMore();
					}
				});
	}

	/** activity暂停时暂停图片加载 **/
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	/** activity恢复时恢复图片加载 **/
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the network interface, then clears the image cache and stops pending image
		// tasks before dropping the loader.
		shopsInterface.destroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
