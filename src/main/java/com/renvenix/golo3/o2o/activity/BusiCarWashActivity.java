/*
 * Lists car-wash businesses near the user's position, with pull-to-refresh, paging and a detail
 * screen on tap. onCreate takes the shared BusiLogic, or creates and registers one, then resets
 * its coordinates and registers a listener for event 1. Data is then requested directly if the
 * coordinates are valid; otherwise MapLocation is asked for a fix. A successful fix stores the
 * coordinates in logic and calls initData. BusiLogic.getGoodsList reports back as a reason string
 * to the PropertyListener. The listener either builds or refreshes the adapter, or shows an error
 * view whose retry runs doGetData again. The title bar offers search, followed shops and orders,
 * and the last two require login.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.adapter.BusiGoodsAdapter;
import com.renvenix.golo3.search.SearchBusinessActivity;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.HandleProView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BusiCarWashActivity extends BaseActivity implements KJRefreshListener {
	/**
	 * Shared through Singlton, so its coordinates and caches are visible to other users of the
	 * same instance. onDestroy closes its request, clears its cache and detaches this listener.
	 */
	private BusiLogic logic;

	private MapLocation goodsLocation = null;
	/**
	 * Page number sent as comm_page; initData and onRefresh reset it to 1, and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * These three values are sent as busiType and sub_type, passed to the search screen and
	 * adapter, and currSerType also selects the entry in logic.serCache.
	 */
	private final int categoryType = 1;

	private final int businessType = 1;

	private final int currSerType = 1;

	private BusiGoodsAdapter mAdapter = null;
	private KJListView list = null;
	private HandleProView proView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = Singlton.getInstance(BusiLogic.class);
		if (null == logic) {
			logic = new BusiLogic(context);
			Singlton.setInstance(logic);
		}
		initUI();
		// These values lie just outside the valid ranges of 90 and 180 degrees and also overwrite
		// any coordinates left on the shared logic. Only a successful location result replaces
		// them.
		logic.aLat = 91.0F;
		logic.aLon = 181.0F;
		// Registered under id 1, matching the eventID the listener handles.
		logic.setListener(1, listener);

		createLocation();
		// The dialog is dismissed by the listener, by errorTip or by the offline branch of
		// doRequest; doGetData may show it again when coordinates are already valid.
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		doGetData();
	}

	private void initUI() {
		initView(R.string.i_want_to_wash, R.layout.busi_wash_car, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
				R.string.my_shops_str, R.string.my_order_str });
		list = (KJListView) findViewById(R.id.services_lvi);
		proView = (HandleProView) findViewById(R.id.hand_view_id);
	}

	@Override
	protected void rightClick(int index) {
		// Case 0 passes the current coordinates and type values to search; cases 1 and 2 first
		// check login and offer the login dialog instead if needed.
		switch (index) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putString("lon", String.valueOf(logic.aLon));
			bundle.putString("lat", String.valueOf(logic.aLat));
			bundle.putInt("currSerType", currSerType);
			bundle.putInt("businessType", businessType);
			showActivity(context, SearchBusinessActivity.class, bundle);
			break;
		case 1:
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				goLogin();
				return;
			}
			Intent intent = new Intent(context, ShopListAttentionActivity.class);
			startActivity(intent);
			break;
		case 2:
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				goLogin();
				return;
			}
			intent = new Intent(context, OrderListActivity.class);
			intent.putExtra("orderListType", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The right button closes the dialog and opens LoginActivity; the left button only closes it.
	 */
	private void goLogin() {
		final NormalDialog dialogDel = new NormalDialog(context, getResources().getString(R.string.tips_title), getResources().getString(
				R.string.need_login_str_tips), getResources().getString(R.string.gre_cancel), getResources().getString(
				com.renvenix.golo3.business.R.string.confirm));
		dialogDel.setClickItemListen(new NormalDialog.OnClickItemListen() {
			public void rightClick() {
				if (null != dialogDel) {
					dialogDel.dismiss();
				}
				showActivity(context, LoginActivity.class);
			}

			public void leftClick() {
				if (null != dialogDel) {
					dialogDel.dismiss();
				}
			}
		});
	}

	/**
	 * 创建定位器对象 并且 添加定位监听
	 */
	private void createLocation() {
		// Each result first ends the location request. Only code 0 with a non-null position stores
		// the coordinates and loads page 1; every other outcome shows the retry view.
		goodsLocation = new MapLocation();
		goodsLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int code, LocationResult result) {
				if (null != goodsLocation) {
					goodsLocation.locationFinish();
				}
				if (code == 0) {
					if (null != result && null != result.getLclatlng()) {
						logic.aLon = (float) result.getLclatlng().getLongitude();
						logic.aLat = (float) result.getLclatlng().getLatitude();
						initData();
					} else {
						errorTip(R.string.location_failed);
					}
				} else {
					errorTip(R.string.location_failed);
				}
			}

		});

	}

	/**
	 * Valid coordinates fetch immediately; otherwise doLocation starts a location request.
	 */
	private void doGetData() {
		if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			initData();
		} else {
			doLocation(context, 1);
		}
	}

	/**
	 * 开始定位操作
	 */
	public void doLocation(Context context, int serType) {
		// Rechecks the coordinates because this public method can also be called from outside
		// doGetData.
		if (logic.vertifyLonLat(logic.aLon, logic.aLat)) {
			initData();
		} else {
			goodsLocation.requestLocation(context);
		}
	}

	/**
	 * Builds the page-1 query, for example busiType=1, lon, lat, sub_type=1 and comm_page=1, and
	 * requests it as a refresh.
	 */
	private void initData() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(categoryType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(currSerType));
		page = 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition, true);
	}

	/**
	 * Offline, the refresh indicator and dialog are stopped. With no cached data for currSerType a
	 * full retry view is shown; otherwise only a toast appears and the list stays visible.
	 */
	private void doRequest(Map<String, String> condition, boolean isRefresh) {
		if (Utils.isNetworkAccessiable(GoloApplication.context)) {
			logic.getGoodsList(condition, isRefresh);
		} else {
			list.stopRefreshData();
			GoloProgressDialog.dismissProgressDialog(context);
			if (logic.isGoodsDataCatchEmpty(currSerType)) {
				errorTip(R.string.network_ineffective);
			} else {
				Toast.makeText(context, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The first successful load configures the list once: pull-up loading starts disabled, and
	 * refresh and click handlers are attached. The progress view is also shown at step 1. Later
	 * successes only call update on the existing adapter.
	 */
	private void setAdapter() {
		if (null == mAdapter) {
			list.setPullLoadEnable(false);
			list.setNormalText(getString(R.string.pull_normal_title));
			list.setReady(getString(R.string.pull_ready_title));
			list.setRefreshingText(getString(R.string.pull_refreshing_title));
			list.setRefreshTime(new Date().toLocaleString());
			list.setOnRefreshListener(this);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped view's tag holds the adapter's holder; views without a holder or
					// bean are ignored.
					BusiGoodsAdapter.Holder holder = (BusiGoodsAdapter.Holder) view.getTag();
					if (null != holder) {
						BusinessBean bean = holder.bean;
						if (null != bean) {
							Intent mIntent = new Intent(context, ServicesAndPackagesDetailActivity.class);
							mIntent.putExtra("busi_bean", bean);
							startActivity(mIntent);
						}
					}
				}
			});

			mAdapter = new BusiGoodsAdapter(context, currSerType, categoryType);
			list.setAdapter(mAdapter);
			proView.setVisibility(View.VISIBLE);
			proView.onCreateCarWashView();
			proView.handledWhichStep(1);

		} else {
			mAdapter.update();
		}
	}

	@Override
	public void onRefresh() {
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(categoryType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(currSerType));
		page = 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition, true);
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before the request, so after the first page this asks for
		// comm_page=2 with isRefresh false.
		Map<String, String> condition = new HashMap<String, String>();
		condition.put("busiType", String.valueOf(categoryType));
		condition.put("lon", String.valueOf(logic.aLon));
		condition.put("lat", String.valueOf(logic.aLat));
		condition.put("sub_type", String.valueOf(currSerType));
		page += 1;
		condition.put("comm_page", String.valueOf(page));
		doRequest(condition, false);
	}

	/**
	 * Replaces the screen with a no-data view whose click runs doGetData, which either fetches
	 * again or requests a new location.
	 */
	private void errorTip(int tipStrRes) {
		GoloProgressDialog.dismissProgressDialog(context);
		this.showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetData();
			}
		}, tipStrRes, R.string.cargroup_infomation_click_refresh);
	}

	private final PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// Only events from BusiLogic are handled, and args[0] is read as the outcome reason.
			if (sender instanceof BusiLogic) {
				GoloProgressDialog.dismissProgressDialog(context);
				String reason = String.valueOf(args[0]);
				if (eventID == 1) {// 汽车养护列表获取结果
					if ("succ".equals(reason)) { // 获取成功刷新界面
						setAdapter();
						// 如果本页返回数据等于每页请求数据说明还可还原拉至底部还能加载数据
						if (logic.serCache.get(currSerType).size() >= 10) {
							list.setPullLoadEnable(true);
						} else {
							list.setPullLoadEnable(false);
						}
					} else if ("action".equals(reason)) { // 请求状态不符合要求
						GoloLog.e("goods list =" + reason);
						errorTip(R.string.load_data_failed);
					} else if ("request".equals(reason)) { // 请求配置失败或者请求参数不合法
						GoloLog.e("goods list =" + reason);
						errorTip(R.string.load_data_failed);
					} else if ("noData".equals(reason)) { // 没有得到请求数据，给用户提示是否需要重新请求
						GoloLog.e("goods list =" + reason);
						errorTip(R.string.load_data_null);
					} else if ("noDataUpdate".equals(reason)) { // 无更多数据
						// No more pages: only a toast is shown and the existing list is kept.
						if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
							Toast.makeText(context, getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
						}
					} else if ("exception".equals(reason)) { // 请求异常
						GoloLog.e("goods list =" + reason);
						errorTip(R.string.load_data_null);
					} else { // 未知原因导致请求不成功
						GoloLog.e("goods list unknow =" + reason);
						errorTip(R.string.load_data_failed);
					}
					// Runs after every outcome of event 1, so the pull indicator always stops.
					list.stopRefreshData();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps later BusiLogic results from reaching this finished
		// activity.
		if (null != logic && null != logic) {
			logic.closeRequest();
			logic.clearCache();
			logic.removeListener(listener);
		}
		if (null != mAdapter) {
			mAdapter.clearBitmapMemory();
		}
		if (null != goodsLocation) {
			// The location callback checks this field for null before calling locationFinish.
			goodsLocation = null;
		}

	}
}
