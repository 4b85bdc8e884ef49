/*
 * Shows the shops found by a search around the device's current position and lets the user chat
 * with one or, when the "search" extra is 1, pick one to bind. onCreate reads the intent extras
 * and builds the list, then requests a location. Only a successful fix calls doSearch, which sends
 * the coordinates with either the keyword or the fields of the label JSON. The response replaces
 * baseShopEntities and fills the adapter, and both the row click and the title-bar button read
 * from that same list.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.ShopBindActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopResultActivity extends BaseActivity {

	private String shopLable;
	/**
	 * Mode taken from the "search" extra. A value of 1 adds the confirm icon and builds the
	 * adapter with its extra true flag; any other value, including the default 0 when the extra is
	 * absent, shows a plain list.
	 */
	private int search;
	private String shopName;
	private String searchFilter;
	private ShopListAdapter adapter;
	private ShopsInterface shopsInterface;// 接口
	private KJListView shopList;
	private FinalBitmap finalBitmap;// 图片加载
	private int num = 10;
	private MapLocation location;
	private RelativeLayout tv_search_filter;

	/**
	 * Filled as text from the location fix just before doSearch runs, and sent as the lon and lat
	 * request parameters.
	 */
	private String lon, lat;// 经纬度
	private String mine_car_id, searila_no;
	/**
	 * Starts empty and is replaced by the server result. The row click and rightClick both index
	 * into it, so it must hold the same entries as the adapter.
	 */
	private ArrayList<BaseShopEntity> baseShopEntities;
	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points to this
	 * activity, so destroying an older instance leaves a newer one in place.
	 */
	public static SearchShopResultActivity searchShopResultActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchShopResultActivity = this;
		if (getIntent().hasExtra("search")) {
			search = getIntent().getIntExtra("search", 0);
		}
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("searila_no")) {
			searila_no = getIntent().getStringExtra("searila_no");
		}
		if (search == 1) {
			initView(R.string.result_cargroup_search, R.layout.shops_list,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initView(R.string.result_cargroup_search, R.layout.shops_list,
					new int[] {});
		}
		init();
	}

	private void init() {
		shopsInterface = new ShopsInterface(this);
		finalBitmap = new FinalBitmap(this);
		location = new MapLocation();
		baseShopEntities = new ArrayList<BaseShopEntity>();
		shopName = getIntent().getStringExtra("search_name");
		shopLable = getIntent().getStringExtra("search_lable");
		searchFilter = getIntent().getStringExtra("search_filter");

		shopList = (KJListView) findViewById(R.id.shops_listview);
		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);

		// The filter bar is shown only when a non-empty filter text was passed; setBodyViewShow
		// makes the same check later to place the no-data view.
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context,
					tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}

		if (search == 1) {
			adapter = new ShopListAdapter(this, finalBitmap, true);
		} else {
			adapter = new ShopListAdapter(this, finalBitmap);
		}
		shopList.setAdapter(adapter);
		shopList.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));
		// The whole result comes from one request, so pull-to-refresh and load-more are turned
		// off.
		shopList.setPullLoadEnable(false);
		shopList.setPullRefreshEnable(false);

		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Chatting needs a login; a guest is sent to LoginActivity instead.
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					Intent intent = new Intent(SearchShopResultActivity.this,
							MessageActivity.class);
					// the list has a header row, so positions are shifted by one
					ChatRoom chatRoom = new ChatRoom(
							baseShopEntities.get(arg2 - 1).getShop_id(),
							baseShopEntities.get(arg2 - 1).getShop_name(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					startActivity(intent);
				} else {
					startActivity(new Intent(SearchShopResultActivity.this,
							LoginActivity.class));
				}

			}
		});

		// On a fix with code 0, the callback stores the coordinates and stops locating, then
		// searches. Any other outcome, including a null result, hides the loader and shows a
		// toast. Both paths end location updates.
		location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int code, LocationResult locationResult) {
				if (null != locationResult && locationResult.getCode() == 0) {
					LcLatlng lcLatLng = locationResult.getLclatlng();
					lon = "" + lcLatLng.getLongitude();
					lat = "" + lcLatLng.getLatitude();
					location.locationFinish();
					doSearch();
				} else {
					setLoadViewVisibleOrGone(false);
					Toast.makeText(SearchShopResultActivity.this,
							R.string.location_failed, Toast.LENGTH_SHORT)
							.show();
					location.locationFinish();
				}
			}
		});
		// The loader is shown before the location request. Each later outcome of the location
		// callback and doSearch hides it again.
		setLoadViewVisibleOrGone(true,
				com.renvenix.golo3.map.R.string.string_loading);
		location.requestLocation(this);
	}

	/**
	 * 
	 * do search
	 * 
	 * @return void
	 */
	private void doSearch() {
		// With no network, no request is sent; the loader is hidden and a toast is shown.
		if (Utils.isNetworkAccessiable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lon", lon);
			params.put("lat", lat);
			// A non-empty keyword takes priority. Otherwise shopLable must be a JSON object whose
			// keys are copied as extra parameters; for example {"a":"1"} adds a=1. Malformed JSON
			// hides the loader and sends nothing.
			if (!StringUtils.isEmpty(shopName)) {
				params.put("keyword", shopName);
			} else {
				JSONObject labelJson;
				try {
					labelJson = new JSONObject(shopLable);
					Iterator<String> iterator = labelJson.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						params.put(key, labelJson.getString(key));
					}
				} catch (JSONException e) {
					setLoadViewVisibleOrGone(false);
					e.printStackTrace();
					return;
				}
			}
			shopsInterface
					.getShopSearchResult(
							params,
							new HttpResponseEntityCallBack<List<BaseShopEntity>>() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg,
										List<BaseShopEntity> result) {
									setLoadViewVisibleOrGone(false);
									// Only stateCode 4 together with code 0 counts as success. A
									// failure and an empty success both show the no-data view, and
									// the current list is kept in those cases.
									if (stateCode == 4 && code == 0) {
										if (result.size() > 0) {
											// This cast requires the callback to deliver an
											// ArrayList.
											baseShopEntities = (ArrayList<BaseShopEntity>) result;
											adapter.setData(baseShopEntities);
										} else {
											showNodataView(null,
													R.string.load_data_null);
											setBodyViewShow();
										}
									} else {
										showNodataView(null,
												R.string.load_data_null);
										setBodyViewShow();

									}

								}
							});

		} else {
			setLoadViewVisibleOrGone(false);
			Toast.makeText(SearchShopResultActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With a filter bar present, the inherited bodyView is shown and pushed down by the dp_48
	 * dimension, so it sits below the bar. Without a filter bar it is hidden.
	 */
	private void setBodyViewShow() {
		if (!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int)resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定所选商家 {@inheritDoc}
	 */
	@Override
	protected void rightClick(int key) {
		super.rightClick(key);
		if (null != adapter && null != baseShopEntities
				&& baseShopEntities.size() > 0) {
			int curPosition = adapter.getCurPosition();
			if (curPosition != -1) {
				Intent intent = new Intent(SearchShopResultActivity.this,
						ShopBindActivity.class);
				intent.putExtra("pub_id", baseShopEntities.get(curPosition)
						.getShop_id());
				intent.putExtra("searila_no", searila_no);
				intent.putExtra("mine_car_id", mine_car_id);
				intent.putExtra("isBound", true);
				intent.putExtra("flag", "1");
				intent.putExtra("entity", baseShopEntities.get(curPosition));
				startActivity(intent);
			} else {
				Toast.makeText(context,
						getString(R.string.pl_select_attention_bus),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Image loading follows the activity lifecycle: it is paused here and resumed in onResume.
		finalBitmap.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases everything init created: the static handle, the request interface, location
		// updates, and the image cache along with its pending tasks.
		super.onDestroy();
		if (searchShopResultActivity == this) {
			searchShopResultActivity = null;
		}
		if (null != shopsInterface) {
			shopsInterface.destroy();
		}
		if (null != location) {
			location.locationFinish();
			location = null;
		}
		if (null != finalBitmap) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
