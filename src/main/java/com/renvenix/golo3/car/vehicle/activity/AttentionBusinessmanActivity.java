/*
 * Lists recommended shops near the user's location and lets the user open a chat with one or go on
 * to bind it to a car. The car id, serial number and isBound flag come from the launching Intent.
 * The flow is location request, then on success a shop list request with the stored coordinates,
 * tag "1,2", offset 1 and length 10. The right title-bar action 1 saves the selected shop's
 * details into the Shop_* fields before opening ShopBindActivity; those fields are read later when
 * VehicleLogic fires command 20. That event either writes the shop into the matching car record
 * and saves it, or, when isBound is false, returns the details as the activity result, and then
 * closes this activity.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchShopActivity;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 推荐商户
 */
public class AttentionBusinessmanActivity extends BaseActivity {

	private ShopListAdapter attentionShopsAdapter;
	private ListView listview;
	private FinalBitmap bitmapUtils;
	/**
	 * Holds the shop list last returned by a successful request; row clicks and action 1 index
	 * into it.
	 */
	private ArrayList<BaseShopEntity> list = new ArrayList<BaseShopEntity>();
	private Context mContext;
	private ShopsInterface shopsInterface;
	private MapLocation location;
	private String tag;
	/**
	 * Car id and serial number from the launching Intent, forwarded to the search and bind screens
	 * and used to find the car record after binding.
	 */
	private String mine_car_id;
	private String searila_no;
	// 经纬度
	private String lon;
	/**
	 * Coordinates kept as strings from the last good location fix; empty values make the retry
	 * handlers ask for a new fix.
	 */
	private String lat;
	
	private LinearLayout noAttentionShop;
	private Button attentionShop;
	private int offset = 1;// 开始位置
	/**
	 * These paging values stay at their initial values in this class and are sent as strings on
	 * every request.
	 */
	private int length = 10;// 长度
	
	private VehicleLogic vehicleLogic;
	/**
	 * When true, a successful bind updates the stored car record; when false, the shop details are
	 * returned to the caller instead.
	 */
	private boolean isBound = false;
	private CarCord currentcarcord;
	private List<CarCord> carList;
	
	/**
	 * Set from the selected shop in rightClick case 1 and read by the command 20 listener, so they
	 * hold data only after that action has run.
	 */
	private String Shop_name;// 商店名称
	private String Shop_id;// 商店id
	private String Shop_face_url;// 商店头像的路径
	private String Shop_signature;// 商店签名
	private String pub_contact_phone;// 联系电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		shopsInterface = new ShopsInterface(mContext);
		
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		
		if (getIntent().hasExtra("searila_no")) {
			searila_no = getIntent().getStringExtra("searila_no");
		}
		
		if (getIntent().hasExtra("isBound")) {
			isBound = getIntent().getBooleanExtra("isBound", false);
		}
		
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Only command 20 is handled by the listener; it is removed again in onDestroy.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 20 });
		carList = vehicleLogic.getcarCordList();
		currentcarcord = vehicleLogic.getCurrentCarCord();
		initView(R.string.recommend_shops, R.layout.attention_business,new int[] {com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		initUI();
	}

	/**
	 * 加载数据
	 */
	private void initUI() {
		location = new MapLocation();
		if (Utils.isNetworkAccessiable(this)) {
			// Without a network no location is requested, so lon and lat stay unset and no shop
			// list is loaded.
			tag = "1,2";
			setLoadViewVisibleOrGone(true, R.string.locating);
			location.requestLocation(this);
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}

		location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int code, LocationResult result) {
				// Only a result with code 0 counts as a fix; on any outcome the location request
				// is finished afterwards.
				if (result != null && result.getCode() == 0) {
					LcLatlng lcLatLng = result.getLclatlng();
					lon = lcLatLng.getLongitude() + "";
					lat = lcLatLng.getLatitude() + "";
					setLoadViewVisibleOrGone(false);
					// The shop list is requested only after a location fix, since it needs lon and
					// lat.
					updateView();
				} else {
					Toast.makeText(AttentionBusinessmanActivity.this, R.string.location_failed, Toast.LENGTH_SHORT)
							.show();
					setLoadViewVisibleOrGone(false, R.string.location_failed);
				}
				if (location != null) {
					location.locationFinish();
				}
			}
		});

		bitmapUtils = new FinalBitmap(this);
		listview = (ListView) findViewById(R.id.listview_bus);
		attentionShopsAdapter = new ShopListAdapter(this, bitmapUtils, true);
		listview.setAdapter(attentionShopsAdapter);
		
		noAttentionShop = (LinearLayout) findViewById(R.id.no_attention_shop);
		noAttentionShop.setVisibility(View.GONE);
		
		attentionShop = (Button) findViewById(R.id.attention_shop);
		attentionShop.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> shopYuyueList, View view, int position, long arg4) {
				if (list != null && list.size() > 0) {
					// List positions count header views, so they are subtracted to get the index
					// into the shop list.
					BaseShopEntity entity = list.get(position - listview.getHeaderViewsCount());
					Intent intent = new Intent(AttentionBusinessmanActivity.this, MessageActivity.class);
					// Opens a one-to-one chat whose room id and name are the shop's id and name.
					ChatRoom chatRoom = new ChatRoom(entity.getShop_id(), entity.getShop_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					intent.putExtra("attribute", entity.getAttribute());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 更新视图
	 */
	private void updateView() {
		if (Utils.isNetworkAccessiable(this)) {
			setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
			shopsInterface.getRecommendShopListCar(lon, lat, tag, offset + "", length + "",
					new HttpResponseEntityCallBack<ArrayList<BaseShopEntity>>() {
						@Override
						public void onResponse(int stateCode, int callbackId, int messageCode, String message,
								ArrayList<BaseShopEntity> contentEntity) {
							// Only stateCode 4 with messageCode 0 is taken as success; any other
							// reply shows the same no-data view as an empty list.
							if (stateCode == 4 && messageCode == 0) {
								if (contentEntity.size() > 0) {
									// The adapter's list is replaced by the response, so each
									// request shows only that one page.
									list = contentEntity;
									attentionShopsAdapter.setData(list);
									setLoadViewVisibleOrGone(false);
								} else {
									setLoadViewVisibleOrGone(false);
									showNodataView(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The retry asks for a new location when no
											// coordinates were ever stored, otherwise it repeats
											// the shop request with the ones it has.
											if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)) {
												setLoadViewVisibleOrGone(true, R.string.locating);
												location.requestLocation(AttentionBusinessmanActivity.this);
											} else {
												updateView();
											}
										}
									}, R.string.shops_recommend_no_data, R.string.cargroup_infomation_click_refresh);
								}
							} else {
								setLoadViewVisibleOrGone(false);
								showNodataView(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (StringUtils.isEmpty(lon) || StringUtils.isEmpty(lat)) {
											setLoadViewVisibleOrGone(true, R.string.locating);
											location.requestLocation(AttentionBusinessmanActivity.this);
										} else {
											updateView();
										}
									}
								}, R.string.shops_recommend_no_data, R.string.cargroup_infomation_click_refresh);
							}
						}
					});
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	

	@Override
	public void onPause() {
		super.onPause();
		// bitmapUtils is paused and resumed together with the activity; onDestroy then clears its
		// memory cache and stops its tasks.
		bitmapUtils.onPause();
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
			case 0:
				Intent intent = new Intent(this, SearchShopActivity.class);
				intent.putExtra("search", 1);
				intent.putExtra("searila_no", searila_no);
				intent.putExtra("mine_car_id", mine_car_id);
				startActivity(intent);
				break;
			case 1:
				if (attentionShopsAdapter != null && list != null && list.size() > 0) {
					// A current position of -1 means no shop is picked, so a toast asks the user
					// to choose one.
					int curPosition = attentionShopsAdapter.getCurPosition();
					if (curPosition != -1) {
						Shop_name = list.get(curPosition).getShop_name();
						Shop_id = list.get(curPosition).getShop_id();
						Shop_face_url = list.get(curPosition).getShop_face_url();
						Shop_signature = list.get(curPosition).getShop_signature();
						pub_contact_phone = list.get(curPosition).getShop_phone();
						
						Intent in = new Intent(this, ShopBindActivity.class);
						in.putExtra("pub_id", list.get(curPosition).getShop_id());
						in.putExtra("searila_no", searila_no);
						in.putExtra("mine_car_id", mine_car_id);
						// The bind screen always gets isBound true here, whatever value this
						// activity received.
						in.putExtra("isBound", true);
						in.putExtra("flag", "1");
						in.putExtra("entity", list.get(curPosition));
						startActivity(in);
					} else {
						Toast.makeText(mContext, getString(R.string.pl_select_attention_bus), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bitmapUtils.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
		if (location != null) {
			location.locationFinish();
			location = null;
		}

		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}
	
	private EventListener vehicleLogicListener = new EventListener() {

		@Override
		public void onEvent(Event<?> event) {
			if (event.getCmdCode() == 20) {
				// The progress dialog is dismissed for every command 20 status before it is
				// handled.
				GoloProgressDialog.dismissProgressDialog(mContext);
				// 修改到本地
				int statusCode = event.getStatusCode();
				switch (statusCode) {
					case 0:
						//修改失败
						Toast.makeText(mContext, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						if (isBound) {
							if (carList != null && carList.size() > 0) {
								CarCord carcord = null;
								// The loop does not stop early, so if several cars share the id
								// the last one is updated.
								for (int i = 0; i < carList.size(); i++) {
									if (carList.get(i).getMine_car_id().equals(mine_car_id)) {
										carcord = carList.get(i);
									}
								}
								if (carcord != null) {
									carcord.setPub_name(Shop_name);
									carcord.setPub_id(Shop_id);
									carcord.setPub_contact_phone(pub_contact_phone);
									carcord.setPub_signature(Shop_signature);
									carcord.setPub_url(Shop_face_url);
									vehicleLogic.updateCarCarArchiveSql(carcord);
									// The current car is replaced as well when it is the same car,
									// so both copies show the new shop.
									if (currentcarcord.getMine_car_id().equals(carcord.getMine_car_id())) {
										vehicleLogic.setCurrentCar(carcord);
									}
								}
							}
						} else {
							Intent intent = new Intent();
							intent.putExtra("pubName", Shop_name);
							intent.putExtra("pubId", Shop_id);
							intent.putExtra("pubUrl", Shop_face_url);
							intent.putExtra("pubSig", Shop_signature);
							intent.putExtra("pub_contact_phone", pub_contact_phone);
							
							// The result is set before the activity is finished below, so the
							// caller receives the shop details.
							setResult(RESULT_OK, intent);
						}
						
						Toast.makeText(mContext, R.string.car_bind_bus_suc, Toast.LENGTH_SHORT).show();
						// Both success paths close this activity once the shop is bound.
						GoloActivityManager.create().finishActivity(AttentionBusinessmanActivity.class);
						break;
					case 2:
						Toast.makeText(mContext, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			// The button on the no-attention view opens the list of followed shops.
			case R.id.attention_shop:
				Intent shopIntent = new Intent(this, ShopListAttentionActivity.class);
				startActivity(shopIntent);
				break;
		}
	}
}
