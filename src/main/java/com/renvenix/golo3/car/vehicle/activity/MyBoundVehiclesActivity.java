/*
 * Lists the user's cars that are bound to one shop, whose id arrives as the "pub_id" extra, and
 * lets the user bind other cars to that shop. Flag drives two modes. In mode 0, carList holds the
 * cars already bound to the shop. In mode 1, carboundList holds candidate cars from other shops or
 * with no shop. Tapping a bound car, or confirming a candidate, opens ShopBindActivity. The
 * outcome comes back as VehicleLogic events 21 and 20, whose handler patches the CarCord, saves it
 * and rebuilds the list. The listener is registered in onCreate and must be removed in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.MyBoundVehiclesAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 车辆与哪家店绑定,点击某车可以操作解绑<br>
 * 和绑定等操作
 * 
 */
public class MyBoundVehiclesActivity extends BaseActivity {
	private ListView boundListview;
	private MyBoundVehiclesAdapter boundAdapter;
	private VehicleLogic vehicleLogic;
	/**
	 * Cars shown in mode 0: those whose pub_id equals this shop's id, or only the car matching
	 * mine_car_id when that extra is given.
	 */
	private List<CarCord> carList = new ArrayList<CarCord>();
	/**
	 * Candidates shown in mode 1: cars with belong "0", a non-empty serial number and a pub_id
	 * different from this shop's.
	 */
	private List<CarCord> carboundList = new ArrayList<CarCord>();
	private String pub_id = "";// 商家绑定信息的维修店id
	/**
	 * Index reported by the adapter's getunbindId when an unbind succeeds; a negative value means
	 * no row to remove.
	 */
	private int mPosition;
	/**
	 * 是否点中编辑状态Flag
	 */
	private int Flag = 0;
	private CarCord currentcarcord;// 当前车辆
	private BaseShopEntity shopentity = new BaseShopEntity();
	/**
	 * Set to 1 when a bound car is tapped, so a later bind-success event does not rebuild the
	 * lists. Set to 0 whenever the user enters or leaves selection mode.
	 */
	private int updatecontent = 0;
	/**
	 * 绑定前已有绑定店铺的车辆位置，-1表示无
	 */
	private int isUnbound = -1;
	/**
	 * 传入时只显示该id的车辆，无id时正常显示
	 */
	private String mine_car_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vehicleLogic must be obtained first, because the current car, the car list and the event
		// registration all come from it.
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		if (getIntent().hasExtra("pub_id")) {
			pub_id = getIntent().getStringExtra("pub_id");
		}
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		currentcarcord = vehicleLogic.getCurrentCarCord();
		// 21: 解绑车辆, 20: 绑定车辆到店铺
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 21, 20 });
		// With a single car id there is no title-bar button, so selection mode can only be reached
		// from the empty view.
		if (!CommonUtils.isEmpty(mine_car_id)) {
			
			initView(R.string.binding_vehicle, R.layout.share_car_main, new int[] {});
		} else {
			initView(R.string.binding_vehicle, R.layout.share_car_main,
					new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		}
		initview();
	}

	private void initview() {
		boundListview = (ListView) findViewById(R.id.share_listview);
		// The shop is loaded from the local database by pub_id; its name, id, phone, signature and
		// face URL are copied into a car when a bind succeeds.
		shopentity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(pub_id);
		if (carList != null && carList.size() > 0) {
			carList.clear();
		}
		List<CarCord> tempcarList = vehicleLogic.getcarCordList();
		// A mine_car_id filter ignores belong, serial number and shop, so the one matching car is
		// listed whatever shop it is bound to.
		if (!CommonUtils.isEmpty(mine_car_id)) {
			for (int i = 0; i < tempcarList.size(); i++) {
				if (mine_car_id.equals(tempcarList.get(i).getMine_car_id())) {
					carList.add(tempcarList.get(i));
				}
			}
		} else {
			if (tempcarList != null && tempcarList.size() > 0) {
				for (int i = 0; i < tempcarList.size(); i++) {
					CarCord carcord = tempcarList.get(i);
					if (carcord.getBelong().equals("0")
							&& !CommonUtils.isEmpty(carcord.getSerial_no()) && pub_id.equals(carcord.getPub_id())) {
						carList.add(carcord);
					}
				}
			}
		}

		boundAdapter = new MyBoundVehiclesAdapter(this, carList, 0);
		boundListview.setAdapter(boundAdapter);
		// The empty view for flag 0 carries a click action that switches to selection mode, the
		// same as the title-bar add button.
		if (carList == null || carList.isEmpty()) {
			visNoData(0, R.string.no_bound_car, R.string.vehicle_binds);
		}
		boundListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only in mode 0 does a tap open ShopBindActivity for that car and its current
				// shop.
				if (Flag == 0) {
					updatecontent = 1;
					Intent shopbind = new Intent(MyBoundVehiclesActivity.this, ShopBindActivity.class);
					shopbind.putExtra("searila_no", carList.get(position).getSerial_no());
					shopbind.putExtra("pub_id", carList.get(position).getPub_id());
					startActivity(shopbind);
				}
			}
		});
	};

	/**
	 * 显示没有数据
	 * 
	 * @param flag
	 *            0：已绑定车辆列表，1：可绑定车辆列表
	 * @param msgStrId
	 *            显示信息
	 * @param clickStrId
	 *            点击事件
	 */
	private void visNoData(final int flag, int msgStrId, int... clickStrId) {
		// For flag 0 the click repeats rightClick's switch into selection mode. For flag 1 the
		// listener does nothing, so an empty candidate list offers no action.
		showNodataView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 0) {
					String titlename = getString(R.string.add_new_bind_car);
					setTitle(titlename);
					resetTitleRightMenu(new int[] { R.string.maintenance_record_ok });
					Flag = 1;
					updatecontent = 0;
					if (carboundList != null && carboundList.size() > 0) {
						carboundList.clear();
					}
					List<CarCord> tempcarList = vehicleLogic.getcarCordList();
					if (tempcarList != null && tempcarList.size() > 0) {
						for (int i = 0; i < tempcarList.size(); i++) {
							CarCord carcord = tempcarList.get(i);
							if (carcord.getBelong().equals("0") && !CommonUtils.isEmpty(carcord.getSerial_no())
									&& !pub_id.equals(carcord.getPub_id())) {
								carboundList.add(carcord);
							}
						}
					}
					// Mode 1 tells the adapter to render the candidate list, where one row can be
					// checked.
					boundAdapter.update(carboundList, 1);
					if (carboundList == null||carboundList.isEmpty()) {
						visNoData(1, R.string.no_yes_bound_car);
					}else{
						goneNoDataView();
					}
				}
			}
		}, msgStrId, clickStrId);
	}

	/**
	 * In mode 0 this switches to selection mode, and drops the right menu when there are no
	 * candidates. In mode 1 it confirms the checked candidate, or shows a toast when getischeckid
	 * returns -1.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (Flag == 0) {
			String titlename = getString(R.string.add_new_bind_car);
			setTitle(titlename);
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			Flag = 1;
			updatecontent = 0;
			if (carboundList != null && carboundList.size() > 0) {
				carboundList.clear();
			}
			List<CarCord> tempcarList = vehicleLogic.getcarCordList();
			if (tempcarList != null && tempcarList.size() > 0) {
				for (int i = 0; i < tempcarList.size(); i++) {
					CarCord carcord = tempcarList.get(i);
					if (carcord.getBelong().equals("0") && !CommonUtils.isEmpty(carcord.getSerial_no())
							&& !pub_id.equals(carcord.getPub_id())) {
						carboundList.add(carcord);
					}
				}
			}
			boundAdapter.update(carboundList, 1);

			if (carboundList == null||carboundList.isEmpty()) {
				visNoData(1, R.string.no_yes_bound_car);
				resetTitleRightMenu();
			} else {
				goneNoDataView();
			}
		} else {
			if (carboundList != null && carboundList.size() > 0) {
				if (boundAdapter.getischeckid() == -1) {
					Toast.makeText(this, getString(R.string.pl_select_car), Toast.LENGTH_SHORT).show();
				} else {
					Intent bound = new Intent(MyBoundVehiclesActivity.this, ShopBindActivity.class);
					bound.putExtra("pub_id", pub_id);
					bound.putExtra("searila_no", carboundList.get(boundAdapter.getischeckid()).getSerial_no());
					int position = boundAdapter.getischeckid();
					// A candidate that already has both a shop id and a shop name must first be
					// unbound from that shop. isUnbound records its index so the unbind event (21)
					// that comes before the bind shows no toast and removes nothing from carList.
					if (!CommonUtils.isEmpty(carboundList.get(position).getPub_id())) {
						if (!CommonUtils.isEmpty((carboundList.get(position).getPub_name()))) {
							bound.putExtra("isUnbound", 1);
							isUnbound = position;
						}
					}
					bound.putExtra("flag", "1");
					startActivity(bound);
				}
			}
		}
	}

	/**
	 * From selection mode the title-bar back returns to the bound list and resets Flag,
	 * updatecontent and isUnbound; otherwise it performs the base class behaviour.
	 */
	@Override
	protected void leftClick() {
		if (Flag == 1) {
			String titlename = getString(R.string.binding_vehicle);
			setTitle(titlename);
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			Flag = 0;
			updatecontent = 0;
			isUnbound = -1;
			boundAdapter.update(carList, 0);
			if (carList == null||carList.isEmpty()) {
				visNoData(0, R.string.no_bound_car, R.string.vehicle_binds);
			}else{
				goneNoDataView();
			}
		} else {
			super.leftClick();
		}
	}

	/**
	 * The hardware back key in selection mode does the same reset as leftClick and returns true so
	 * the activity stays open; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && Flag == 1) {
			String titlename = getString(R.string.binding_vehicle);
			setTitle(titlename);
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			Flag = 0;
			updatecontent = 0;
			isUnbound = -1;
			boundAdapter.update(carList, 0);
			if (carList == null||carList.isEmpty()) {
				visNoData(0, R.string.no_bound_car, R.string.vehicle_binds);
			}else{
				goneNoDataView();
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 事件处理
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			int cmdCode = event.getCmdCode();
			// When isUnbound is not -1 the unbind is part of a rebind, so no toast is shown and
			// status 1 only clears isUnbound.
			if (cmdCode == 21) {
				GoloProgressDialog.dismissProgressDialog(MyBoundVehiclesActivity.this);
				if (event.getResult().equals("365")) {
					if (isUnbound == -1) {
						Toast.makeText(MyBoundVehiclesActivity.this,
								getString(R.string.car_unbind_bus_years), Toast.LENGTH_LONG).show();
					}
				} else {
					int statusCode = event.getStatusCode();
					switch (statusCode) {
					case 0:
						if (isUnbound == -1) {
							Toast.makeText(MyBoundVehiclesActivity.this,
									getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
						}
						break;
					case 1:
						if (isUnbound == -1) {// 解绑
							// Status 1 for a plain unbind: the car at the adapter's unbind index
							// has its shop fields cleared and saved. It replaces the current car
							// when the ids match, and is then removed from this shop's list.
							mPosition = boundAdapter.getunbindId();
							if (mPosition >= 0) {
								carList.get(mPosition).setPub_name("");
								carList.get(mPosition).setPub_id("");
								carList.get(mPosition).setPub_contact_phone("");
								carList.get(mPosition).setPub_signature("");
								carList.get(mPosition).setPub_url("");
								vehicleLogic.updateCarCarArchiveSql(carList.get(mPosition));// 更新车辆表
								if (currentcarcord.getMine_car_id().equals(
										carList.get(mPosition).getMine_car_id())) {
									vehicleLogic.setCurrentCar(carList.get(mPosition));// 更新当前车辆
								}
								carList.remove(mPosition);
								boundAdapter.notifyDataSetChanged();
							}
							if (carList == null || carList.isEmpty()) {
								visNoData(0, R.string.no_bound_car, R.string.vehicle_binds);
							}
						} else {
							isUnbound = -1;
						}
						break;
					case 2:
						if (isUnbound == -1) {
							Toast.makeText(MyBoundVehiclesActivity.this,
									getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}
				}
			} else if (cmdCode == 20) {
				GoloProgressDialog.dismissProgressDialog(context);
				int statusCode = event.getStatusCode();
				switch (statusCode) {
				case 0:
					Toast.makeText(MyBoundVehiclesActivity.this, R.string.car_bind_bus_fail,
							1000).show();
					break;
				case 1:
					// updatecontent 0 means the bind came from selection mode. For example, with
					// checked index 2, carboundList[2] receives the shop's fields and is saved.
					// carList is then rebuilt with the mode-0 filter and the screen returns to
					// mode 0. A bind started from a bound-car tap only gets the success toast.
					if (updatecontent == 0) {
						int position = boundAdapter.getischeckid();
						carboundList.get(position).setPub_name(shopentity.getShop_name());
						carboundList.get(position).setPub_id(shopentity.getShop_id());
						carboundList.get(position).setPub_contact_phone(shopentity.getShop_phone());
						carboundList.get(position).setPub_signature(shopentity.getShop_signature());
						carboundList.get(position).setPub_url(shopentity.getShop_face_url());
						vehicleLogic.updateCarCarArchiveSql(carboundList.get(boundAdapter.getischeckid()));// 更新车辆表
						List<CarCord> tempcarList = vehicleLogic.getcarCordList();
						if (carList != null && carList.size() > 0) {
							carList.clear();
						}
						if (tempcarList != null && tempcarList.size() > 0) {
							for (int i = 0; i < tempcarList.size(); i++) {
								CarCord carcord = tempcarList.get(i);
								if (carcord.getBelong().equals("0")
										&& !CommonUtils.isEmpty(carcord.getSerial_no())
										&& pub_id.equals(carcord.getPub_id())) {
									carList.add(carcord);
								}
							}
						}
						boundAdapter.update(carList, 0);
						String titlename = getString(R.string.binding_vehicle);
						setTitle(titlename);
						// With a single-car filter and a non-empty list, no add button is shown,
						// which matches onCreate.
						if (carList != null && carList.size() > 0
								&& !CommonUtils.isEmpty(mine_car_id)) {
							resetTitleRightMenu();
						}else{
							resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
						}
						Flag = 0;
						isUnbound = -1;
						goneNoDataView();
					}
					updatecontent = 0;
					Toast.makeText(MyBoundVehiclesActivity.this, R.string.car_bind_bus_suc,
							1000).show();
					break;
				case 2:
					Toast.makeText(MyBoundVehiclesActivity.this, R.string.car_bind_bus_fail,
							1000).show();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Removing the listener stops VehicleLogic events from reaching this activity after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}
}
