/*
 * Shows recommended shops near the user and opens a one-to-one chat with a shop when its row is
 * tapped. On resume, a logged-in user with no list yet and a working network gets a tag based on
 * whether a car is bound, and then a location request starts. The location callback stores
 * longitude and latitude as strings and calls updateView, which fetches one page of shops and
 * hands it to the adapter. recommendShops stays null until a non-empty response arrives, so each
 * resume repeats the locate-and-fetch sequence until then. A user who is not logged in sees a
 * prompt that opens the login screen.
 */
package com.renvenix.golo3.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.shop.adapter.ShopsUnfamiliarListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 功能：推荐商家列表
 *
 */
public class ShopListRecommendActivity extends BaseActivity {
	private KJListView recommendShopsListView;

	private ShopsUnfamiliarListAdapter adapter;

	private ShopsInterface shopsInterface;

	/**
	 * Null until the first non-empty response arrives. onResume treats null as a sign that loading
	 * is still needed, and the click handler reads shops from this list.
	 */
	private ArrayList<UnfamiliarShopEntity> recommendShops;

	private FinalBitmap finalBitmap;

	/**
	 * Page number and page size, sent as strings with the recommend request. Neither changes in
	 * this class, so every request asks for the same page (offset 1, length 10).
	 */
	private int offset = 1;

	private int length = 10;

	private MapLocation location;

	/**
	 * Set only by a successful location callback. The refresh listener treats an empty value as a
	 * reason to locate again before fetching.
	 */
	private String lon;

	private String lat;

	/**
	 * Filter sent with the request: "1,2" when the current user has a car, otherwise "1". It is
	 * set in onResume before the location request starts.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.recommend_shops,
				R.layout.shops_list_recommend_fragment_layout, new int[0]);
		init();
	}

	/**
	 * 功能：初始化组件
	 */
	private void init() {
		location = new MapLocation();
		shopsInterface = new ShopsInterface(ShopListRecommendActivity.this);
		finalBitmap = new FinalBitmap(ShopListRecommendActivity.this);
		location
				.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
					@Override
					public void onLocationResult(int requestId,
												 LocationResult result) {
						// A non-null result with code 0 counts as a fix. The coordinates are
						// stored as decimal strings before updateView runs, because the request
						// passes lon and lat through as they are.
						if (result != null && result.getCode() == 0) {
							LcLatlng lcLatLng = result.getLclatlng();
							lon = lcLatLng.getLongitude() + "";
							lat = lcLatLng.getLatitude() + "";
							setLoadViewVisibleOrGone(false);
							updateView();
						} else {
							Toast.makeText(ShopListRecommendActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
							// On failure the loading view is hidden with the failure text, and no
							// request is made.
							setLoadViewVisibleOrGone(false, R.string.location_failed);
						}
						// Stops the location session after every callback, on success or failure.
						// The null check covers the field being cleared in onDestroy.
						if (location != null)
							location.locationFinish();
					}
				});

		recommendShopsListView = (KJListView) findViewById(R.id.shops_listview);
		adapter = new ShopsUnfamiliarListAdapter(ShopListRecommendActivity.this, finalBitmap);
		recommendShopsListView.setAdapter(adapter);
		recommendShopsListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		// Both pull gestures start disabled, so the list is filled from onResume rather than by
		// pulling.
		recommendShopsListView.setPullRefreshEnable(false);
		recommendShopsListView.setPullLoadEnable(false);
		recommendShopsListView.setNormalText(getString(R.string.pull_normal_title));
		recommendShopsListView.setReady(getString(R.string.pull_ready_title));
		recommendShopsListView.setRefreshingText(getString(R.string.pull_refreshing_title));
		recommendShopsListView.setRefreshTime(new Date().toLocaleString());
		recommendShopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Position 0 is ignored, and position n opens element n - 1. For example, tapping
				// position 1 opens a chat with the first shop, using its id and name.
				if (position - 1 >= 0) {
					Intent intent = new Intent(ShopListRecommendActivity.this,
							MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(recommendShops
							.get(position - 1).getShop_id(),
							recommendShops.get(position - 1).getShop_name(),
							MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					intent.putExtra("attribute", "-1");
					startActivity(intent);
				}
			}
		});
		recommendShopsListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// Without stored coordinates, a refresh first requests a location, and the
				// callback then triggers the fetch. Otherwise it fetches directly with the
				// coordinates it already has.
				if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)) {
					setLoadViewVisibleOrGone(true, R.string.locating);
					location.requestLocation(ShopListRecommendActivity.this);
				} else {
					updateView();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void updateView() {

		// Without a network, only a toast is shown and no request is sent.
		if (Utils.isNetworkAccessiable(ShopListRecommendActivity.this)) {
			// 请求推荐商家列表
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
			shopsInterface.getRecommendShopList(lon, lat, tag, offset + "", length + "",
					new HttpResponseEntityCallBack<ArrayList<UnfamiliarShopEntity>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
											   int code, String msg, ArrayList<UnfamiliarShopEntity> result) {
							// State code 4 with result code 0 is the success case. An empty list
							// leaves recommendShops and the adapter unchanged, so a later resume
							// tries again.
							if (stateCode == 4 && 0 == code) {
								if (result.size() > 0) {
									recommendShops = result;
									adapter.setData(recommendShops);
									setLoadViewVisibleOrGone(false);
								} else {
									setLoadViewVisibleOrGone(false);
								}
							} else {
								setLoadViewVisibleOrGone(false);
							}
							// Pull state is stopped on every response, whether it succeeded or
							// failed.
							recommendShopsListView.stopPullRefresh();
						}
					});
		} else {
			Toast.makeText(ShopListRecommendActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		finalBitmap.onResume();
        // Clears any loading view left from before the pause. It is shown again below only when a
        // new location request starts.
        setLoadViewVisibleOrGone(false);
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			// Loads only while no list is held. Once a non-empty list has arrived, later resumes
			// just restart image loading.
			if (null == recommendShops) {
				if (Utils.isNetworkAccessiable(ShopListRecommendActivity.this)) {
					if (Singlton.getInstance(VehicleLogic.class).isHasCar()) {
						tag = "1,2";
					} else {
						tag = "1";
					}
                    setLoadViewVisibleOrGone(true, R.string.locating);
					location.requestLocation(ShopListRecommendActivity.this);
				} else {
					Toast.makeText(ShopListRecommendActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ShopListRecommendActivity.this,
							LoginActivity.class));
				}
			}, R.string.login_hint_tv_String,
					R.string.maintenance_immediately_login);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends any running location session and drops the reference. The location callback checks
		// for null because of this.
		if (location != null) {
			location.locationFinish();
			location = null;
		}
		if (finalBitmap != null) {
			// Frees cached images and stops pending image tasks before the loader reference is
			// dropped.
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
