/*
 * Shows the shop bound to one vehicle and handles the bind and unbind results for it. onCreate
 * reads the car id, serial number, shop id and an optional shop entity from the intent, subscribes
 * to VehicleLogic events 20 (bind) and 21 (unbind), and caches the car list and current car. It
 * then builds the list and fills it from the local shop table by pub_id, falling back to the
 * passed entity. A successful unbind clears the shop fields on the matching car, saves it, deletes
 * the shop locally and drops it from the list. When the list is empty afterwards, a no-data view
 * offers a path to bind again.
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
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *  我绑定的商家
 */
public class MyBoundBusinessmanActivity extends BaseActivity {

	private Context mContext;
	private String mine_car_id,searila_no;// 车主索引
	private ListView listview;
	private LinearLayout noAttentionShop;
	private Button attentionShop;
	private ShopListAdapter adapter;
	private ShopsInterface shopsInterface;
	private ArrayList<BaseShopEntity> list = new ArrayList<BaseShopEntity>();
	private BaseShopEntity myboundentity;
	private String pub_id = "",Shop_name ,Shop_id,pub_contact_phone,Shop_face_url,Shop_signature;//商家id，商家名称，商家id,
	private VehicleLogic vehicleLogic;
	private CarCord currentcarcord;// 当前车主信息相关类
	private List<CarCord> carList;	// 车列表
	private FinalBitmap bitmapUtils;
	/**
	 * Points to the most recently created instance, assigned in onCreate.
	 */
	public static MyBoundBusinessmanActivity myBoundBusinessmanActivity;
	/**
	 * Position of the shop being unbound, filled from the adapter on a successful unbind; -1 means
	 * none.
	 */
	private int mPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myBoundBusinessmanActivity = this;
		shopsInterface = new ShopsInterface(mContext);
		if (getIntent().hasExtra("mine_car_id")) {
			// 获取车主ID
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("searila_no")) {
			searila_no= getIntent().getStringExtra("searila_no");
		}
		
		if (getIntent().hasExtra("pub_id")) {
			pub_id = getIntent().getStringExtra("pub_id");
		}
		if (getIntent().hasExtra("entity")){
			myboundentity=(BaseShopEntity) getIntent().getSerializableExtra("entity");
		}
		// The listener stays registered until onDestroy removes it.
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// 20: 绑定商家, 21: 解绑商家
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] {
				20, 21 });
		carList = vehicleLogic.getcarCordList();
		currentcarcord = vehicleLogic.getCurrentCarCord();
		
		initView(R.string.car_bind_bus, R.layout.attention_business, new int[] {});
		// initUI must run before initData, because initData uses the adapter and the no-attention
		// panel created there.
		initUI();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		bitmapUtils = new FinalBitmap(this);
		listview = (ListView) findViewById(R.id.listview_bus);
		adapter = new ShopListAdapter(this, bitmapUtils,true,true,searila_no);
		listview.setAdapter(adapter);
		noAttentionShop = (LinearLayout) findViewById(R.id.no_attention_shop);
		attentionShop = (Button) findViewById(R.id.attention_shop);
		attentionShop.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent shopbind = new Intent(MyBoundBusinessmanActivity.this, ShopBindActivity.class);
				shopbind.putExtra("searila_no", searila_no);
				shopbind.putExtra("pub_id", pub_id);
				shopbind.putExtra("isBound", true);
				startActivity(shopbind);
			
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		GoloProgressDialog.showProgressDialog(mContext,
				getString(com.renvenix.golo3.map.R.string.string_loading));
		// pub_id stays "" when the intent has no such extra; the passed entity is used only if the
		// database has no match.
		BaseShopEntity entity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(pub_id);
		if (entity != null) {
			list.add(entity);
		}else if(myboundentity!=null){
			list.add(myboundentity);
		}
		if (adapter != null) {
			GoloProgressDialog.dismissProgressDialog(mContext);
			adapter.setData(list);
		}
		// The no-attention panel is hidden here even when the list is empty.
		noAttentionShop.setVisibility(View.GONE);
	
		
	}
	/**
	 * Clicking the no-data view opens AttentionBusinessmanActivity with the car id, serial number
	 * and isBound set to true, so the user can pick a shop to bind.
	 */
	private void visNoData(int flag,int noDataTishiResId, int... noDataClickResId) {
		showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent shopIntent = new Intent(MyBoundBusinessmanActivity.this,
							AttentionBusinessmanActivity.class);
					shopIntent.putExtra("mine_car_id", mine_car_id);
					shopIntent.putExtra("searila_no", searila_no);
					shopIntent.putExtra("isBound", true);
					startActivity(shopIntent);
				}
			}, noDataTishiResId, noDataClickResId);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
		
	}
	/**
	 * 关注的商家接口
	 */
	private void updateAttentionShops() {
		shopsInterface.getAttentionShopList(new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
					@Override
					public void onResponse(int stateCode, int uuid, int code,
							String msg, List<BaseShopEntity> baseShopEntityParam) {
						// Only stateCode 4 is handled. A code of 0 with a non-null list replaces
						// the contents, and the adapter is refreshed for any stateCode 4 reply.
						if (stateCode == 4) {
							if (code == 0 && baseShopEntityParam != null) {
								list.clear();
								for (int i = 0; i < baseShopEntityParam.size(); i++) {
									BaseShopEntity baseShopEntity = baseShopEntityParam
											.get(i);
									// Keeps only shops with a non-empty role other than "4" and
									// "6". For example, roles "2", "4", "" and "6" leave just the
									// "2" shop.
									if (!StringUtils.isEmpty(baseShopEntity.getShop_roles())
											&& !"4".equals(baseShopEntity.getShop_roles())
											&& !"6".equals(baseShopEntity.getShop_roles())){
										list.add(baseShopEntity);
									}
								}
								
								if (list != null && list.size() > 0) {
									// The confirm icon shows only while there is at least one
									// shop; otherwise the right menu is cleared and the
									// no-attention panel is shown.
									resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
									noAttentionShop.setVisibility(View.GONE);
								} else {
									resetTitleRightMenu();
									noAttentionShop.setVisibility(View.VISIBLE);
								}
								adapter.setData(list);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 关注商家
		case R.id.attention_shop:
			Intent shopIntent = new Intent(this,
					ShopListAttentionActivity.class);
			startActivity(shopIntent);
			break;

		default:
			break;
		}
	}

	
	/**
	 * 绑定/解绑商家结果监听
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			int code = event.getCmdCode();
			int statusCode=event.getStatusCode();
			// Bind statuses: 0 and 2 (partial failure) both show the failure toast, and 1 shows
			// success. Any other status only dismisses the dialog.
			if (code == 20) {
				GoloProgressDialog.dismissProgressDialog(mContext);
				switch (statusCode) {
				case 0:
					Toast.makeText(mContext, R.string.car_bind_bus_fail,
							Toast.LENGTH_SHORT).show();
					// 操作失败
					break;
					
				case 1:
					Toast.makeText(mContext, R.string.car_bind_bus_suc,
							Toast.LENGTH_SHORT).show();
					// 操作成功
					
					break;
					
				case 2:
					Toast.makeText(mContext, R.string.car_bind_bus_fail,
							Toast.LENGTH_SHORT).show();
					// 操作部分失败
					
					break;
				}
			}else if (code == 21) {
				GoloProgressDialog.dismissProgressDialog(MyBoundBusinessmanActivity.this);
					// A result of "365" is checked before the status code and ends handling early
					// with the long toast, so no local data changes.
					if (event.getResult().equals("365")) {
						Toast.makeText(
								MyBoundBusinessmanActivity.this,
								MyBoundBusinessmanActivity.this
										.getString(R.string.car_unbind_bus_years),
								Toast.LENGTH_LONG).show();// 没有超过365天
						return;
					}
					
						switch (statusCode) {
						case 0:
							Toast.makeText(MyBoundBusinessmanActivity.this,
									MyBoundBusinessmanActivity.this.getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(MyBoundBusinessmanActivity.this,
									MyBoundBusinessmanActivity.this.getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
							break;
						case 1:
							// The adapter reports which row is being unbound; a negative value
							// skips all local cleanup.
							mPosition=adapter.getunbindId();
							if (mPosition >=0) {  
								if (carList != null && carList.size() > 0) {
									CarCord recentCar = null;
									// The loop does not break, so if several cars share the id the
									// last match is updated.
									for (int i = 0; i < carList.size(); i++) {// 找到解绑的车辆
										if (carList.get(i).getMine_car_id()
												.equals(mine_car_id)) {
											recentCar = carList.get(i);
										}
									}
									// 更改数据库
									if(recentCar!=null){
										// Blanks every shop-related field on the car and saves it.
										// If it is also the current car, it is pushed back to
										// VehicleLogic so the current-car copy matches the stored
										// one.
										recentCar.setPub_name("");
										recentCar.setPub_id("");
										recentCar.setPub_contact_phone("");
										recentCar.setPub_signature("");
										recentCar.setPub_url("");
										vehicleLogic.updateCarCarArchiveSql(recentCar);
									
										 if(currentcarcord.getMine_car_id().equals(recentCar.getMine_car_id())){
									    	 vehicleLogic.setCurrentCar(recentCar);
									     }
									}
								}							
								// The entity is deleted from the shop table before list.remove,
								// because the delete needs the item still at mPosition.
								DaoMaster.getInstance().getSession().getShopsDao().delete(list.get(mPosition));
								list.remove(mPosition);
								adapter.notifyDataSetChanged();
							}
							
							// After the last shop is removed, the no-data view shows the
							// no-bound-shop message with a bind action.
							if(list==null || list.isEmpty()){
								visNoData(View.VISIBLE, R.string.no_bound_shop, R.string.vehicle_binds);
							}
							break;
						default:
							break;
						}
			}

		}
	};
	

}
