/*
 * Shows a checklist of reminder items for one car, either trip-report items (flag 0) or alarm
 * items (flag 1), and saves which ones are checked. onCreate picks the title and the query typeId
 * from flag and reads the car's serial and id. initview queries the items and the ids already set,
 * then hands AlarmAdapter the list and an index-to-checked map. The right title-bar button turns
 * the adapter's map back into a comma-joined id string, sends it with the same typeId and closes
 * the screen.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.AlarmAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 行程报告设置
 * 
 * 
 */
public class TripReportSettingsActivity extends BaseActivity {
	private ListView tripListView;
	private VehicleLogic vehicleLogic;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * 车辆序列号
	 */
	private String mSerialNo = "";
	/**
	 * 车辆ID
	 */
	private String mMineCarId = "";

	private AlarmAdapter mAdapter;

	private List<CarNoticEntity> listdata;
	/**
	 * 0行程报告,1安全提醒
	 */
	private int flag = 0;
	/**
	 * 查询提醒信息
	 */
	private String typeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getIntExtra("flag", 0);
		}
		// flag 0 uses typeId "6" and flag 1 uses "5"; any other value skips initView and leaves
		// typeId empty.
		if (flag != -1 && flag == 0) {
			initView(R.string.trip_report_setting, R.layout.trip_report_set, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			typeId = "6";
		} else if (flag != -1 && flag == 1) {
			initView(R.string.car_alarm, R.layout.trip_report_set, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			typeId = "5";
		}
		carArchivesInterface = new CarArchivesInterface(this);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		/** 车辆序列号 */
		if (getIntent().hasExtra("serialNo")) {
			// mineCarId is read only when serialNo is present; otherwise both stay empty strings.
			mSerialNo = getIntent().getStringExtra("serialNo");
			mMineCarId = getIntent().getStringExtra("mineCarId");
		}
		initview();
	}

	private void initview() {
		tripListView = (ListView) findViewById(R.id.trip_listview);
		mAdapter = new AlarmAdapter(this);
		if (tripListView != null && mAdapter != null) {
			tripListView.setAdapter(mAdapter);
			GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
			carArchivesInterface.queryReminderInfo(mMineCarId, mSerialNo, LanguageUtils.getLanguage(), typeId, new HttpResponseEntityCallBack<AlarmResult>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, AlarmResult result) {
					GoloProgressDialog.dismissProgressDialog(TripReportSettingsActivity.this);
					final AlarmResult alarm = result;
					// A null result leaves listdata null and the list empty, so a later
					// right-button click sends no update.
					if (alarm != null) {
						listdata = alarm.getTypes();
						List<Integer> selectData = null;
						if (alarm.getSet_item_ids() != null && alarm.getSet_item_ids().size() > 0) {
							selectData = alarm.getSet_item_ids();
						}
						HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
						if (listdata != null && listdata.size() > 0) {
							// In alarm mode the item whose id is "45" is dropped before the
							// checked states are built, so the map's indices follow the shortened
							// list.
							if (flag != -1 && flag == 1) {
								for (int i = 0; i < listdata.size(); i++) {
									if (listdata.get(i).getItemId().equals("45")) {
										listdata.remove(i);
									}
								}
							}
							// Each position starts unchecked and becomes checked when its id,
							// parsed as an Integer, equals any id in set_item_ids. Example: item
							// ids "3" and "7" with set ids [7] give {0:false, 1:true}. Item ids
							// must be numeric, or Integer.valueOf throws NumberFormatException.
							for (int i = 0; i < listdata.size(); i++) {
								isSelected.put(i, false);
								if (selectData != null && selectData.size() > 0) {
									for (int j = 0; j < selectData.size(); j++) {
										if (Integer.valueOf(listdata.get(i).getItemId()).equals(selectData.get(j))) {
											isSelected.put(i, true);
											break;
										}
									}
								}
							}
							mAdapter.addData(listdata, isSelected);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}

	/**
	 * 右键点击
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		String str_ids = "";
		HashMap<Integer, Boolean> map = mAdapter.getisSelected();
		if (map != null && map.size() > 0) {
			// Indices 0 to map size minus one are read as positions in listdata, so the map needs
			// an entry for each of them.
			for (int m = 0; m < map.size(); m++) {
				if (map.get(m)) {
					str_ids = str_ids + listdata.get(m).getItemId() + ",";
				}
			}
		}
		if (str_ids.contains(",")) {
			// Cuts at the last comma, e.g. "3,7," becomes "3,7".
			str_ids = str_ids.substring(0, str_ids.lastIndexOf(","));
		}
		if (listdata != null && listdata.size() > 0) {
			// With items loaded, the update is sent even when nothing is checked, as an empty id
			// string; the screen then closes without waiting for a reply.
			vehicleLogic.updateReminderInfo(mMineCarId, mSerialNo, str_ids, typeId);
		}
		GoloActivityManager.create().finishActivity();
	}
}
