/*
 * Loads message-reminder settings for the car named by the mine_car_id and serial_no extras, then
 * turns each group's and child's show flag into position-keyed selection maps for an expandable
 * list. getData runs from initview after the adapter has been created with null data, and a
 * successful response replaces both the data and the maps. The title bar's right button collects
 * the ids still selected in the adapter, sends them as JSON, and closes the screen on success.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.adapter.VehicleMessageRemindAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.MsgRemindEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleMessageRemindActivity extends BaseActivity {
	private ExpandableListView listview;
	private VehicleMessageRemindAdapter adapter;
	private CarArchivesInterface carArchivesInterface;
	private String mine_car_id;

	private String serial_no;
	/**
	 * Null until a successful, non-empty load; while it is null, rightClick sends two empty
	 * arrays.
	 */
	private ArrayList<MsgRemindEntity> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.vehicle_message_set, R.layout.vehicle_message_set, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		carArchivesInterface = new CarArchivesInterface(this);

		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}

		initview();

	}

	private void initview() {
		listview = (ExpandableListView) findViewById(R.id.expandlistview);
		// The adapter starts with null data and is filled later through setData.
		adapter = new VehicleMessageRemindAdapter(this, data);
		listview.setAdapter(adapter);

		getData();
	}

	private void getData() {
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		carArchivesInterface.GetMsgRemind(mine_car_id, serial_no, LanguageUtils.getLanguage(), new HttpResponseEntityCallBack<ArrayList<MsgRemindEntity>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<MsgRemindEntity> t) {
				// When the activity is finishing, all UI work is skipped, including dismissing the
				// progress dialog.
				if (!isFinishing()) {
					GoloProgressDialog.dismissProgressDialog(VehicleMessageRemindActivity.this);
					if (code == 0) {
						if (t != null && t.size() > 0) {
							data = t;
							// selection state per group and per child, "1" means shown
							HashMap<Integer, Boolean> groupSelected = new HashMap<Integer, Boolean>();
							HashMap<Integer, HashMap<Integer, Boolean>> childSelected = new HashMap<Integer, HashMap<Integer,Boolean>>();
							// Both maps are keyed by list position. A group with a null or empty
							// sublist gets no childSelected entry, which rightClick tolerates
							// through its null check.
							for (int i = 0; i < t.size(); i++) {
								groupSelected.put(i, false);
								if (!CommonUtils.isEmpty(t.get(i).getShow()) && "1".equals(t.get(i).getShow())) {
									groupSelected.put(i, true);
								}

								ArrayList<MsgRemindEntity> list = t.get(i).getSublist();
								if (list != null && list.size() > 0) {
									HashMap<Integer, Boolean> sublistitems = new HashMap<Integer, Boolean>();
									for (int j = 0; j < list.size(); j++) {
										sublistitems.put(j, false);
										if (!CommonUtils.isEmpty(list.get(j).getShow()) && "1".equals(list.get(j).getShow())) {
											sublistitems.put(j, true);
										}
									}
									childSelected.put(i, sublistitems);
								}
							}
							adapter.setData(data, groupSelected, childSelected);

						} else {
							Toast.makeText(VehicleMessageRemindActivity.this, R.string.car_no_date, Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(VehicleMessageRemindActivity.this, R.string.car_get_fail, Toast.LENGTH_SHORT).show();
					}

				}

			}
		});

	}

	/**
	 * Walks data by index, assuming the adapter's maps still use the same positions; child j of
	 * group i maps to data.get(i).getSublist().get(j). For example, if group 0 and its child 1 are
	 * checked, their item ids go into "normal" and "bounds" respectively.
	 */
	@Override
	protected void rightClick(int type) {
		super.rightClick(type);
		List<String> grouplist = new ArrayList<String>();
		List<String> childlist = new ArrayList<String>();
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				if (adapter.getgroup().get(i)) {
					grouplist.add(data.get(i).getItem_id());
				}
				if (adapter.getchild().get(i) != null && adapter.getchild().get(i).size() > 0) {
					for (int j = 0; j < adapter.getchild().get(i).size(); j++) {
						if (adapter.getchild().get(i).get(j)) {
							childlist.add(data.get(i).getSublist().get(j).getItem_id());
						}

					}
				}
			}
		}

		JSONObject obj = new JSONObject();
		JSONArray grouparray = new JSONArray();
		JSONArray childarray = new JSONArray();

		try {

			if (grouplist != null && grouplist.size() > 0) {
				for (int i = 0; i < grouplist.size(); i++) {
					grouparray.put(grouplist.get(i));
				}
			}

			if (childlist != null && childlist.size() > 0) {
				for (int i = 0; i < childlist.size(); i++) {
					childarray.put(childlist.get(i));
				}
			}
			obj.put("normal", grouparray);
			obj.put("bounds", childarray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
		// On code 0 the screen shows a toast and closes through GoloActivityManager; on any other
		// code it stays open so the user can submit again.
		carArchivesInterface.SetMsgRemind(mine_car_id, serial_no, obj.toString(), new HttpResponseCallBack() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (!isFinishing()) {
					GoloProgressDialog.dismissProgressDialog(VehicleMessageRemindActivity.this);
					if (code == 0) {
						
						Toast.makeText(VehicleMessageRemindActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
						GoloActivityManager.create().finishActivity(VehicleMessageRemindActivity.this);
					} else {
						Toast.makeText(VehicleMessageRemindActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
					}

				}

			}
		});

	}
}
