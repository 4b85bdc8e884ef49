/*
 * Shows the user's cars for one group channel in two modes held in mflag: 0 lists the cars already
 * shared with the group, each row with a delete button, and 1 lists the user's own cars not yet
 * shared, each row with a checkbox. GetCarList rebuilds carCordList and isselect from VehicleLogic
 * data, filtered against shareCarList, and refreshes the adapter. Each call is paired with a
 * matching mflag assignment, because getView reads mflag when rows are drawn. Sharing goes through
 * ShareToWhoActivity, which returns a settings JSON, or in multi-session mode straight through
 * groupInterface; on success translateJsonStr merges that car's settings into shareCarList.
 * Leaving from the shared view hands the plates, ids, list and a settings JSON back to the caller
 * through setResult.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车组的车辆添加界面，共享车辆设置界面
 */
public class GroupShareCarActivity extends BaseActivity {
	/** 标示，用以判断是否从申请加入车组界面跳转到此界面 **/
	public static final String APPLY_CARGROUP_TIP = "apply_cargroup_tip";
	/** 频道共享选中的车id的集合 **/
	public static final String DATA_SHARE_LIST = "data_share_list";
	/** 共享车辆设置的json字符串 **/
	public static final String DATA_JSON_CAR_ID = "data_json_car_id";
	/** 车牌号显示 **/
	public static final String GET_CAR_PLATE = "car_plate";
	/** 车id **/
	public static final String GET_CAR_ID = "carId";
	/** 获取上一次车分享的车信息集合 **/
	public static final String DATA_CAR_LAST_SELECTION = "data_car_last_selection";
	private static final String TAG = CarGroupSelectedActivity.class.getName();
	/** 接口返回成功值 **/
	private static final int SUCCESS = 0;
	/** car_share 字段json数据解析失败 **/
	private static final int CAR_SHARE_JSON_DECODE_FAIL = 10001;
	/** 分享车辆的请求码 **/
	private static final int SHARE_CAR = 16;
	/** 当前车不属于自己 **/
	private static final int SHARE_NOT_YOUR_CAR = 10002;
	/** 是否从申请加入车组界面跳转过来的标识(为加入链接)显示文字 **/
	private TextView apply_cargroup_tip;
	/** 车辆信息适配器 **/
	private CarAdapter adapter;
	/** 显示车辆的listview **/
	private ListView carListView;
	/** 是否从申请加入车组界面跳转过来 **/
	private boolean needShowTip = false;
	/** 判断是否是多会话，默认为false **/
	private boolean multi_session = false;
	/** 车辆信息集合 **/
	private List<CarCord> carCordList = new ArrayList<CarCord>();;
	/** 当前频道分享的车的集合 **/
	private List<ShareCarEntity> shareCarList = new ArrayList<ShareCarEntity>();;
	/** 当前频道id **/
	private String group_id;
	/** 用来加载车辆图片 **/
	private FinalBitmap bitmap;
	/** 判断跳转的状态0为共享车辆1为添加车辆,默认为共享车辆 **/
	private int mflag = 0;
	/** 多选框状态 **/
	private List<Boolean> isselect = new ArrayList<Boolean>();
	/** 点击位置 **/
	private int mpostiton = -1;
	/**
	 * Posts the group car-share settings to the server; every share, add and delete request in
	 * this screen goes through it.
	 */
	private GroupInterface groupInterface;

	/**
	 * Caller tag from the "jump_from" extra. The value "CarGroupTrackFragment" opens the screen in
	 * add mode, closes it after a successful ShareToWhoActivity share, and makes the title-bar
	 * back button in add mode close the screen.
	 */
	private String jumpfrom;

	/**
	 * Creates the image loader and group interface before initUI, because initUI already loads the
	 * car list and the adapter rows display images through bitmap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmap = new FinalBitmap(this);
		groupInterface = new GroupInterface(context);
		initUI();
	}

	/** 初始化UI **/
	private void initUI() {
		// The single right title-bar icon starts as the add icon; GetCarList later swaps it
		// between the add and confirm icons to match the mode.
		initView(R.string.share_car, R.layout.car_vehicle_group_layout,
				new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
		carListView = (ListView) findViewById(R.id.car_vehicle_group_listview);
		apply_cargroup_tip = (TextView) findViewById(R.id.apply_cargroup_tip);
		// The tip line is shown only when the caller passes APPLY_CARGROUP_TIP as true; later
		// steps may change its text and visibility again.
		needShowTip = getIntent().getBooleanExtra(APPLY_CARGROUP_TIP, false);
		if (needShowTip)
			apply_cargroup_tip.setVisibility(View.VISIBLE);
		else
			apply_cargroup_tip.setVisibility(View.GONE);
		// 获取多会话标识位
		if (getIntent().hasExtra("multi_session")) {
			multi_session = getIntent().getBooleanExtra(
					"multi_session", false);
		}
		// 获取频道id
		if (getIntent().hasExtra("group_id"))
			group_id = getIntent().getStringExtra("group_id");

		if (getIntent().hasExtra("jump_from")) {
			jumpfrom = getIntent().getStringExtra("jump_from");
		}

		// The event tip replaces the tip text and forces it visible, even when needShowTip has
		// just hidden it.
		if (getIntent().hasExtra("event_share_car_tips")
				&& getIntent().getBooleanExtra("event_share_car_tips", false)) {
			apply_cargroup_tip.setText(R.string.event_need_car_tips);
			apply_cargroup_tip.setVisibility(View.VISIBLE);
		}
		// 获取分享车的数据集合
		if(getIntent().hasExtra(DATA_CAR_LAST_SELECTION)) {
			// Replaces the empty initial list with the caller's list of cars currently shared in
			// the channel; without the extra, the empty ArrayList from the field initializer
			// stays.
			shareCarList = (List<ShareCarEntity>) getIntent().getSerializableExtra(DATA_CAR_LAST_SELECTION);
		}
		// Chooses the starting mode. With shared cars, the screen opens in the shared view unless
		// the caller is CarGroupTrackFragment. With none, it opens directly in the add view.
		// Example: two shared entries and no jump_from give GetCarList(0) and mflag 0.
		if (shareCarList != null && shareCarList.size() > 0) {// 共享车辆
			if(!StringUtils.isEmpty(jumpfrom) && jumpfrom.equals("CarGroupTrackFragment")){
				// 获取可以分享的车
				GetCarList(1);
				mflag = 1;
				
			}else{
				// 获取可以分享的车
				GetCarList(0);
				mflag = 0;
			}
		} else {// 添加车辆
			// 获取可以分享的车
			GetCarList(1);
			mflag = 1;
		}
		// GetCarList has already set an adapter; this replaces it with a new one over the same
		// list and, in multi-session mode, swaps in the trajectory tip text, shown only in add
		// mode.
		if (carCordList != null && carCordList.size() > 0) {
			adapter = new CarAdapter();
			carListView.setAdapter(adapter);
			if (multi_session) {
				apply_cargroup_tip.setText(R.string.selct_car_share_trajectory);
				if (mflag == 1) {
					apply_cargroup_tip.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (multi_session) {
				apply_cargroup_tip.setVisibility(View.GONE);
			}
		}
		// Row taps act only in the shared view outside multi-session mode: they open
		// ShareToWhoActivity to edit that car's sharing for this group.
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!multi_session && mflag == 0) {
					// Remembered so that translateJsonStr can find this row's car id, serial and
					// plate when the result arrives later.
					mpostiton = position;
					Intent share = new Intent(GroupShareCarActivity.this,
							ShareToWhoActivity.class);
					share.putExtra("friend_id", group_id);
					share.putExtra("mine_car_id",
							carCordList.get(position).getMine_car_id());
					share.putExtra("serial_no",
							carCordList.get(position).getSerial_no());
					share.putExtra("carGroup", true);
					share.putExtra("multi_session",
							multi_session);
					if (shareCarList != null && shareCarList.get(position) != null) {
						ShareCarEntity sharecarentity = null;
						// Scans all shared entries; the last one whose car id equals the row's
						// mine_car_id is sent as shareCarEntity, or null if none matches.
						for (int i = 0; i < shareCarList.size(); i++) {
							if (shareCarList
									.get(i)
									.getCar_id()
									.equals(carCordList.get(position)
											.getMine_car_id())) {
								sharecarentity = shareCarList.get(i);
							}
						}

						share.putExtra("shareCarEntity", sharecarentity);
					}

					// The answer is handled in onActivityResult under the SHARE_CAR request code.
					startActivityForResult(share, SHARE_CAR);
				}
			}
		});
	}

	/**
	 * Acts only when the returned intent carries DATA_JSON_CAR_ID; resultCode is not checked. The
	 * JSON string is posted as the group's car-share setting and merged locally on success.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_CAR && data != null
				&& data.hasExtra(DATA_JSON_CAR_ID)) {
			final String car_shareResult = data
					.getStringExtra(DATA_JSON_CAR_ID);
			groupInterface.setMyCarGroupSetting(group_id, car_shareResult, "0",
					null, null, null, null, null,
					new HttpResponseEntityCallBack<JSONObject>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, JSONObject result) {
							// Only stateCode 4 leads on to the server code; any other state shows
							// the network-not-good toast.
							if (stateCode == 4) {
								// SUCCESS refreshes the screen. The decode-failure code only logs,
								// and the other listed codes each show their own toast. Any other
								// code gives no feedback.
								if (code == SUCCESS) {
									Toast.makeText(
											GroupShareCarActivity.this,
											R.string.cargroup_setting_set_sharecar_success,
											Toast.LENGTH_LONG).show();
									// The merge must come before GetCarList(0), because the shared
									// view is filtered by shareCarList; without it the newly
									// shared car would not appear.
									translateJsonStr(car_shareResult);
									if (!StringUtils.isEmpty(jumpfrom) && jumpfrom.equals("CarGroupTrackFragment")) {
										GoloActivityManager.create().finishActivity(GroupShareCarActivity.this);
									} else {
										GetCarList(0);
										mflag = 0;
										// With mflag just set to 0 this test is false, so the tip
										// is hidden.
										if (multi_session && mflag == 1) {
											apply_cargroup_tip
													.setVisibility(View.VISIBLE);
										} else {
											apply_cargroup_tip
													.setVisibility(View.GONE);
										}
									}
									
								} else if (code == CAR_SHARE_JSON_DECODE_FAIL) {
									GoloLog.i("txw", "car_share 字段json数据解析失败");
								} else if (code == SHARE_NOT_YOUR_CAR) {
									Toast.makeText(
											GroupShareCarActivity.this,
											R.string.cargroup_setting_sharecar_not_yours,
											Toast.LENGTH_LONG).show();
								} else if (code == 100311) {
									Toast.makeText(GroupShareCarActivity.this,
											R.string.cargroup_setting_set_overload,
											Toast.LENGTH_LONG).show();
								} else if (code == 100318) {
									Toast.makeText(GroupShareCarActivity.this,
											R.string.cargroup_setting_set_upgrade,
											Toast.LENGTH_LONG).show();
								} else if (code == 100317) {
									Toast.makeText(GroupShareCarActivity.this,
											R.string.cargroup_setting_delete_all,
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(GroupShareCarActivity.this,
										R.string.network_not_good,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The right icon works by mode: in the shared view it switches to the add view, and in the add
	 * view it confirms the checked car.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (mflag == 0) {
			// 获取可以分享的车
			GetCarList(1);
			mflag = 1;
			if (multi_session && mflag == 1) {
				apply_cargroup_tip.setVisibility(View.VISIBLE);
			} else {
				apply_cargroup_tip.setVisibility(View.GONE);
			}
		} else {
			if (carCordList != null && carCordList.size() >= 0) {
				mpostiton = -1;
				// Takes the last checked row. In single-selection mode at most one box is set, but
				// with the "mult" extra several may be, and only the last one is used.
				for (int i = 0; i < isselect.size(); i++) {
					if (isselect.get(i)) {
						mpostiton = i;
					}
				}
				if (mpostiton == -1) {
					Toast.makeText(context, R.string.pl_select_car,
							Toast.LENGTH_SHORT).show();
				} else {
					// Multi-session sharing skips ShareToWhoActivity and posts a fixed setting.
					// Example: car id "A" gives {"A":{"locus":"1","position":"1"}}.
					if (multi_session) {// 多会话
						JSONObject carIdJSON = new JSONObject();
						String car = carCordList.get(mpostiton)
								.getMine_car_id();
						JSONObject itemObject = new JSONObject();
						try {
							itemObject.put("locus", "1");
							itemObject.put("position", "1");
							carIdJSON.put(car, itemObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						groupInterface.setMyCarGroupSetting(group_id,
								carIdJSON.toString(), "0", null, null, null,
								null, null,
								new HttpResponseEntityCallBack<JSONObject>() {
									@Override
									public void onResponse(int stateCode,
											int cmdCode, int code, String msg,
											JSONObject result) {
										if (stateCode == 4) {
											if (code == SUCCESS) {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.cargroup_setting_set_sharecar_success,
														Toast.LENGTH_LONG)
														.show();
												// Runs while carCordList is still the add-view list,
												// so mpostiton still points at the chosen car;
												// GetCarList(0) rebuilds the list only afterwards.
												translateJsonStr(carIdJSON
														.toString());
												GetCarList(0);
												mflag = 0;
												if (multi_session
														&& mflag == 1) {
													apply_cargroup_tip
															.setVisibility(View.VISIBLE);
												} else {
													apply_cargroup_tip
															.setVisibility(View.GONE);
												}
											} else if (code == CAR_SHARE_JSON_DECODE_FAIL) {
												GoloLog.i("txw",
														"car_share 字段json数据解析失败");
											} else if (code == SHARE_NOT_YOUR_CAR) {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.cargroup_setting_sharecar_not_yours,
														Toast.LENGTH_LONG)
														.show();
											} else if (code == 100311) {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.cargroup_setting_set_overload,
														Toast.LENGTH_LONG)
														.show();
											} else if (code == 100318) {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.cargroup_setting_set_upgrade,
														Toast.LENGTH_LONG)
														.show();
											} else if (code == 100317) {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.cargroup_setting_delete_all,
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													GroupShareCarActivity.this,
													R.string.network_not_good,
													Toast.LENGTH_LONG).show();
										}
									}
								});
					} else {// 零散
						// Scattered-mode sharing opens ShareToWhoActivity without a
						// shareCarEntity, because the car has no share settings yet; the answer
						// returns through onActivityResult.
						Intent share = new Intent(this, ShareToWhoActivity.class);
						share.putExtra("friend_id", group_id);
						share.putExtra("mine_car_id",
								carCordList.get(mpostiton).getMine_car_id());
						share.putExtra("serial_no", carCordList
								.get(mpostiton).getSerial_no());
						share.putExtra("carGroup", true);
						share.putExtra("multi_session", multi_session);
						
						startActivityForResult(share, SHARE_CAR);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; other keys go to the default handling. In the add view, Back
		// returns to the shared-car view instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In the shared view, Back returns the same four extras as leftClick and finishes. In
			// the add view, it reloads the shared view.
			if (mflag == 0) {
				Intent intent = new Intent();
				intent.putExtra(GET_CAR_PLATE, GetCarsPlate());
				// The cast relies on the list's runtime class being Serializable, as ArrayList is.
				intent.putExtra(DATA_SHARE_LIST, (Serializable) shareCarList);
				intent.putExtra(DATA_JSON_CAR_ID, getCarIdJsons().toString());
				intent.putExtra(GET_CAR_ID, GetCarsId());
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity(this);
			} else {
				GetCarList(0);
				mflag = 0;
			}
			// mflag is 0 on both paths here, so the tip always ends up hidden.
			if (multi_session && mflag == 1) {
				apply_cargroup_tip.setVisibility(View.VISIBLE);
			} else {
				apply_cargroup_tip.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Title-bar back. In the shared view it returns the shared-car data as RESULT_OK. In the add
	 * view it switches back to the shared view, or finishes without setting a result when launched
	 * from CarGroupTrackFragment.
	 */
	@Override
	protected void leftClick() {
		if (mflag == 0) {
			Intent intent = new Intent();
			intent.putExtra(GET_CAR_PLATE, GetCarsPlate());
			intent.putExtra(DATA_SHARE_LIST, (Serializable) shareCarList);
			intent.putExtra(DATA_JSON_CAR_ID, getCarIdJsons().toString());
			intent.putExtra(GET_CAR_ID, GetCarsId());
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity(this);
		} else {
			if(!StringUtils.isEmpty(jumpfrom) && jumpfrom.equals("CarGroupTrackFragment")){
				GoloActivityManager.create().finishActivity(GroupShareCarActivity.this);
			}else{
				// 获取可以分享的车
				GetCarList(0);
				mflag = 0;
			}
		}
		if (multi_session && mflag == 1) {
			apply_cargroup_tip.setVisibility(View.VISIBLE);
		} else {
			apply_cargroup_tip.setVisibility(View.GONE);
		}
	}

	/** 获取共享车辆的车 牌字符串 **/
	private String GetCarsPlate() {
		// Joins the shared cars' plates with "、" and drops the trailing separator. Example: plates
		// P1 and P2 build "P1、P2、", which becomes "P1、P2"; an empty or null list gives "".
		String plate = "";
		if (shareCarList != null && shareCarList.size() > 0) {
			for (int i = 0; i < shareCarList.size(); i++) {
				plate += shareCarList.get(i).getCar_plate() + "、";
			}

			if (plate != null && plate.length() > 0) {
				plate = plate.substring(0, plate.length() - 1);
			}
		} else {
			plate = "";
		}
		return plate;
	}

	/** 获取共享车辆的车 id字符串 **/
	private String GetCarsId() {
		// Same joining as GetCarsPlate, applied to car ids. Example: ids 7 and 9 give "7、9".
		String plate = "";
		if (shareCarList != null && shareCarList.size() > 0) {
			for (int i = 0; i < shareCarList.size(); i++) {
				plate += shareCarList.get(i).getCar_id() + "、";
			}

			if (plate != null && plate.length() > 0) {
				plate = plate.substring(0, plate.length() - 1);
			}
		} else {
			plate = "";
		}
		return plate;
	}

	/** 获取车辆集合 **/
	private void GetCarList(int flag) {
		// Rebuilds the rows for a mode. Both lists are cleared in place so the adapter keeps
		// reading the same objects. Flag 0 keeps VehicleLogic's cars that appear in shareCarList.
		// Flag 1 keeps the user's own cars that are not yet shared.
		List<CarCord> carlist;
		if (carCordList != null && carCordList.size() > 0)
			carCordList.clear();
		if (isselect != null && isselect.size() > 0)
			isselect.clear();
		if (flag == 0) {
			// 共享车辆
			resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
			String title = getString(R.string.share_car);
			setTitle(title);
			
			carlist = Singlton.getInstance(VehicleLogic.class).getcarCordList();
			if (carlist != null && carlist.size() > 0) {
				for (int i = 0; i < carlist.size(); i++) {
					if (shareCarList != null && shareCarList.size() > 0) {
						// A car is added once for each shared entry with its id, in VehicleLogic's
						// order, so the shared view follows the car list rather than shareCarList.
						for (int j = 0; j < shareCarList.size(); j++) {
							if (shareCarList.get(j).getCar_id()
									.equals((carlist.get(i).getMine_car_id()))) {
								carCordList.add(carlist.get(i));
							}
						}
					}
				}
			}
			
			if(carCordList == null || carCordList.size() <= 0){
				// The empty shared view offers a click text; visNoData makes a tap on it switch to
				// the add view.
				visNoData(R.string.no_share_car,R.string.add_efence_now);
			}else{
				goneNoDataView();
			}

		} else {
			resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
			String title = getString(R.string.new_add_share_car);
			setTitle(title);
			carlist = Singlton.getInstance(VehicleLogic.class).getMyCar(3,2,4,1);
			if (carlist != null && carlist.size() > 0) {
				for (int i = 0; i < carlist.size(); i++) {
					// Only cars whose belong value is exactly "0" are offered for adding.
					if (!CommonUtils.isEmpty(carlist.get(i).getBelong()) && "0".equals(carlist.get(i).getBelong())) {
						carCordList.add(carlist.get(i));
					}
				}
			}
			// Drops from the add list every car whose id already appears in shareCarList.
			if (shareCarList != null && shareCarList.size() > 0) {
				if (carCordList != null && carCordList.size() > 0) {
					for (int i = 0; i < shareCarList.size(); i++) {
						for (int j = 0; j < carCordList.size(); j++) {
							if (shareCarList.get(i).getCar_id()
									.equals((carCordList.get(j).getMine_car_id()))) {
								carCordList.remove(j);
							}
						}
					}
				}
			}
			if(carCordList == null || carCordList.size() <= 0){
				visNoData(R.string.no_share_car_two);
			}else{
				goneNoDataView();
				// isselect gets one false per row so that getView and rightClick can index it by
				// row. It is filled only in the add view, so it stays empty in the shared view.
				for (int i = 0; i < carCordList.size(); i++) {
					isselect.add(false);
				}
			}
		}
		// The first call, from initUI, creates the adapter; later calls only ask the list to
		// redraw.
		if (adapter == null) {
			adapter = new CarAdapter();
			carListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/** 组装所选中车的json字符串 **/
	public JSONObject getCarIdJsons() {
		// Builds {carId: settings} for every shared car. In multi-session mode each car gets only
		// locus and position set to "1". Otherwise each flag becomes "1" only when the entity's
		// value is 1, so 0, 2 or anything else writes "0". A JSONException is printed, that car's
		// entry is left out, and the loop goes on.
		JSONObject carIdJSON = new JSONObject();
		if (shareCarList != null && shareCarList.size() > 0) {
			for (int i = 0; i < shareCarList.size(); i++) {
				String car = shareCarList.get(i).getCar_id();
				JSONObject itemObject = new JSONObject();
				try {
					if (multi_session) {// 多会话
						itemObject.put("locus", "1");
						itemObject.put("position", "1");
					} else {// 零散
						if (shareCarList.get(i).getLocus() == 1) {
							itemObject.put("locus", "1");
						} else {
							itemObject.put("locus", "0");
						}

						if (shareCarList.get(i).getReport() == 1) {
							itemObject.put("report", "1");
						} else {
							itemObject.put("report", "0");
						}

						if (shareCarList.get(i).getTrip() == 1) {
							itemObject.put("trip", "1");
						} else {
							itemObject.put("trip", "0");
						}

						if (shareCarList.get(i).getFault() == 1) {
							itemObject.put("fault", "1");
						} else {
							itemObject.put("fault", "0");
						}

						if (shareCarList.get(i).getBurgle() == 1) {
							itemObject.put("burgle", "1");
						} else {
							itemObject.put("burgle", "0");
						}

						if (shareCarList.get(i).getDrive() == 1) {
							itemObject.put("drive", "1");
						} else {
							itemObject.put("drive", "0");
						}

						if (shareCarList.get(i).getSafety() == 1) {
							itemObject.put("safety", "1");
						} else {
							itemObject.put("safety", "0");
						}

						if (shareCarList.get(i).getDaily() == 1) {
							itemObject.put("daily", "1");
						} else {
							itemObject.put("daily", "0");
						}

						if (shareCarList.get(i).getPosition() == 1) {
							itemObject.put("position", "1");
						} else {
							itemObject.put("position", "0");
						}

						// 写入电子围栏
						if (shareCarList.get(i).getBounds() != null
								&& shareCarList.get(i).getBounds().size() > 0) {
							// Non-null fence ids are copied in order; the "bounds" key is written
							// only when at least one remains. Example: [3, null, 5] gives [3,5].
							JSONArray array = new JSONArray();
							List<Integer> bound = shareCarList.get(i)
									.getBounds();
							for (int j = 0; j < bound.size(); j++) {
								if (bound.get(j) != null) {
									array.put(bound.get(j));
								}
							}
							if (array.length() > 0)
								itemObject.put("bounds", array);
						}
					}
					carIdJSON.put(car, itemObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return carIdJSON;
	}

	/** 把json数据转化成List<ShareCarEntity>集合 **/
	private void translateJsonStr(String carShareGet) {
		// Takes the settings object stored under the car id at row mpostiton, builds a
		// ShareCarEntity from it, and stores it in shareCarList. If the key is absent,
		// getJSONObject throws, the exception is printed, and shareCarList stays unchanged.
		try {
			String carid = "";
			if (carCordList != null && carCordList.size() > 0) {
				carid = carCordList.get(mpostiton).getMine_car_id();
			}
			JSONObject json = new JSONObject(carShareGet);
			JSONObject object = json.getJSONObject(carid);
			if (object != null && object.length() > 0) {
				ShareCarEntity carentity = new ShareCarEntity();
				if (object.has("locus")) {
					// getInt also accepts numeric strings, so the "1" and "0" values written by
					// getCarIdJsons read back as 1 and 0.
					carentity.setLocus(object.getInt("locus"));
				}
				if (object.has("report")) {
					carentity.setReport(object.getInt("report"));
				}
				if (object.has("trip")) {
					carentity.setTrip(object.getInt("trip"));
				}
				if (object.has("fault")) {
					carentity.setFault(object.getInt("fault"));
				}
				if (object.has("burgle")) {
					carentity.setBurgle(object.getInt("burgle"));
				}
				if (object.has("drive")) {
					carentity.setDrive(object.getInt("drive"));
				}
				if (object.has("safety")) {
					carentity.setSafety(object.getInt("safety"));
				}
				if (object.has("daily")) {
					carentity.setDaily(object.getInt("daily"));
				}
				if (object.has("position")) {
					carentity
							.setPosition(object.getInt("position"));
				}
				// car_id, sn and car_plate fall back to the row's CarCord when the JSON lacks
				// them, which is the case for every object built in this screen.
				if (object.has("car_id")) {
					carentity
							.setCar_id(object.getString("car_id"));
				} else {
					carentity.setCar_id(carid);
				}
				if (object.has("sn")) {
					carentity.setSn(object.getString("sn"));
				} else {
					carentity.setSn(carCordList.get(mpostiton).getSerial_no());
				}
				if (object.has("car_plate")) {
					carentity.setCar_plate(object
							.getString("car_plate"));
				} else {
					carentity.setCar_plate(carCordList.get(mpostiton)
							.getMine_car_plate_num());
				}
				if (object.has("bounds")) {
					JSONArray array = object.getJSONArray("bounds");
					List<Integer> list = new ArrayList<Integer>();
					if (array != null && array.length() > 0) {
						for (int j = 0; j < array.length(); j++) {
							list.add(array.getInt(j));
						}
						carentity.setBounds(list);
					}
				}
				if (shareCarList != null) {
					int index = -1;
					// Replaces the last entry with the same car id, or appends when none matches,
					// so each share or edit updates the list in place.
					for (int i = 0; i < shareCarList.size(); i++) {
						if (shareCarList.get(i).getCar_id().equals(carid))
							index = i;
					}
					if (index != -1) {
						shareCarList.set(index, carentity);
					} else {
						shareCarList.add(carentity);
					}
				} else {
					shareCarList = new ArrayList<ShareCarEntity>();
					shareCarList.add(carentity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示没数据时的界面，点击后切换到添加车辆列表
	 * 
	 * @param noDataTishiResId
	 *            提示文字
	 * @param noDataClickResId
	 *            点击文字描述
	 * */
	private void visNoData(int noDataTishiResId, int... noDataClickResId) {

		// Shows the empty-list view with the given texts; the click texts pass straight through,
		// and a tap switches to the add view.
		showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetCarList(1);
				mflag = 1;
			}
		}, noDataTishiResId, noDataClickResId);
	}

	/** 显示车辆的适配器 **/
	class CarAdapter extends BaseAdapter {
		/** 列表的复用的管理器 **/
		ViewHolder holder;

		/**
		 * Reports 0 rows for a null or empty list, so the ListView never indexes it.
		 */
		@Override
		public int getCount() {
			return carCordList != null && carCordList.size() > 0 ? carCordList
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return carCordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a row only when no recycled view is given, storing the holder in the view's
			// tag. The holder field is reassigned on every getView call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_new_car_items,
						parent, false);
				holder = new ViewHolder();
				holder.carhead = (ImageView) convertView
						.findViewById(R.id.car_vehicle_group_mark);
				holder.carplate = (TextView) convertView
						.findViewById(R.id.car_vehicle_group_plate_number);
				holder.delete = (Button) convertView
						.findViewById(R.id.btn_delete);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.car_vehicle_group_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置图片
			if (!CommonUtils.isEmpty(carCordList.get(position).getLogo_url())) {
				bitmap.display(holder.carhead, carCordList.get(position)
						.getLogo_url());
			} else {
				holder.carhead.setImageResource(com.renvenix.golo3.map.R.drawable.vehicle_car_default);
			}

			holder.carplate.setText(carCordList.get(position)
					.getMine_car_plate_num());
			// 删除车辆
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final NormalDialog dialog = new NormalDialog(context, null, context.getString(R.string.delete_car_share), context.getString(R.string.gre_cancel), context.getString(R.string.maintenance_record_ok));
					dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

						@Override
						public void rightClick() {
							dialog.dismiss();
							// position is captured by the listener, so the request removes the row
							// bound here even if the list is redrawn before the reply.
							mpostiton = position;
							JSONObject carIdJSON = new JSONObject();
							final String carid = carCordList.get(position).getMine_car_id();
							try {
								carIdJSON.put(carid, "");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							groupInterface.setMyCarGroupSetting(group_id, carIdJSON.toString(), "0", null, null, null, null, null, new HttpResponseEntityCallBack<JSONObject>() {
										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code,
												String msg, JSONObject result) {
											if (stateCode == 4) {
												if (code == SUCCESS) {
													Toast.makeText(
															GroupShareCarActivity.this,
															R.string.delete_ok,
															Toast.LENGTH_LONG).show();
													// Removes the matching shared entries so the rebuild
													// below leaves the deleted car out.
													for (int i = 0; i < shareCarList.size(); i++) {
														if (shareCarList.get(i).getCar_id().equals(carid)) {
															shareCarList.remove(i);
														}
													}
													carCordList.remove(mpostiton);
													// Rebuilds the shared view from the pruned
													// shareCarList; this also clears carCordList again.
													GetCarList(0);
													mflag = 0;
												} else if (code == CAR_SHARE_JSON_DECODE_FAIL) {
													GoloLog.i("txw","car_share 字段json数据解析失败");
												} else if (code == SHARE_NOT_YOUR_CAR) {
													Toast.makeText(
															GroupShareCarActivity.this,
															R.string.cargroup_setting_sharecar_not_yours,
															Toast.LENGTH_LONG)
															.show();
												} else if (code == 100311) {
													Toast.makeText(
															GroupShareCarActivity.this,
															R.string.cargroup_setting_set_overload,
															Toast.LENGTH_LONG)
															.show();
												} else if (code == 100318) {
													Toast.makeText(
															GroupShareCarActivity.this,
															R.string.cargroup_setting_set_upgrade,
															Toast.LENGTH_LONG)
															.show();
												} else if (code == 100317) {
													Toast.makeText(
															GroupShareCarActivity.this,
															R.string.cargroup_setting_delete_all,
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												Toast.makeText(
														GroupShareCarActivity.this,
														R.string.network_not_good,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
						}
						
						@Override
						public void leftClick() {
							dialog.dismiss();
						}
					});
				}
			});
			// With the "mult" extra each box toggles on its own. Otherwise a tap makes its row the
			// only checked one, and tapping a checked box leaves it checked.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isselect is empty in the shared view, so taps there change nothing.
					if(isselect != null && isselect.size() > 0) {
						if(getIntent().hasExtra("mult")) {
							// 取被点击的那一行的勾选状态
							isselect.set(position, ((CheckBox) v).isChecked());
							// Redraws every row from isselect, so each checkbox shows its stored
							// state.
							CarAdapter.this.notifyDataSetChanged();
						} else {
							for(int i=0;i<isselect.size();i++){
								isselect.set(i, false);
							}
							isselect.set(position, true);
							holder.checkbox.setChecked(isselect.get(position));
							CarAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
			// 控制显示类型
			holder.checkbox.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			if (mflag == 0) {
				holder.checkbox.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				if (isselect != null && isselect.size() > 0) {
					// Restores the check state from isselect, since a recycled view may still show
					// another row's state.
					holder.checkbox.setChecked(isselect.get(position));
				}
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}
			return convertView;
		}

		/** 列表的复用的管理器 **/
		class ViewHolder {
			/** 车头像 **/
			private ImageView carhead;
			/** 车辆牌照的显示 **/
			private TextView carplate;
			/** 删除按钮 **/
			Button delete;
			/** 多选框 **/
			CheckBox checkbox;
		}
	}
}
