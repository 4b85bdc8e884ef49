/*
 * Shows a car's annual inspection records, one per year and newest first, and lets the user add,
 * edit or delete them. Each resume reloads the full list from the server for the car held by
 * VehicleLogic. filtrateRecord collapses that list to one record per year, and the result fills
 * the list this fragment shares with the adapter. Adding and editing open
 * AddVehicleInspectionRecordActivity, while a long press offers a delete and, on success, rebuilds
 * the shown list from the remaining records. The query relies on onCreateView having already set
 * the car and the archives interface.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInspectionRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.VehicleAnnualInspectionRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.EditRecordCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VehicleInspectionRecordFragment extends ViewPagerFragment implements EditRecordCallback,
		OnRightClickCallback, AdapterView.OnItemLongClickListener {

	private CarCord currCar;
	private CarArchivesInterface carArchivesManager;
	private ListView lvAnnualInspectionRecord;
	private VehicleAnnualInspectionRecordAdapter adapter;
	/**
	 * This list is handed to the adapter once, in initUI. It is only cleared and refilled in place
	 * before notifyDataSetChanged, so the adapter keeps seeing the same object.
	 */
	private List<VehicleAnnualInspection> adapterRecords;
	/**
	 * Holds the full list from the last successful query, before the per-year filter, and is null
	 * until then. Deletions remove from it so the shown list can be rebuilt without a new request.
	 */
	private List<VehicleAnnualInspection> srcRecords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views and the adapter list are built here, before onResume sends the first query
		// whose response fills them.
		View view = loadView(R.layout.activity_vehicle_record, container, getActivity());
		initUI(inflater, view);
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VehicleInspectionRecordFragment.class.getName());
		// The query runs on every resume, so returning from the add or edit screens shows fresh
		// data.
		queryVehicleAnnualInspectionRecord();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VehicleInspectionRecordFragment.class.getName());
	}

	private void initUI(LayoutInflater inflater, View view) {
		lvAnnualInspectionRecord = (ListView) view.findViewById(R.id.lvRecordContent);
		adapterRecords = new ArrayList<VehicleAnnualInspection>();
		adapter = new VehicleAnnualInspectionRecordAdapter(getActivity(), adapterRecords, this);
		lvAnnualInspectionRecord.setAdapter(adapter);
		lvAnnualInspectionRecord.setOnItemLongClickListener(this);
	}

	private void loadData() {
		// The car is read once per view. getMine_car_id is called on it in every request, so a
		// null current car would throw there.
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		carArchivesManager = new CarArchivesInterface(getActivity());
	}

	private void queryVehicleAnnualInspectionRecord() {
		// Without a network no request is sent and only the warning text is shown.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false,  getString(R.string.chat_warning));
		} else {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			carArchivesManager.queryVehicleAnnualInspectionRecord(null, currCar.getMine_car_id(),
					new HttpResponseEntityCallBack<List<VehicleAnnualInspection>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg,
								List<VehicleAnnualInspection> result) {
							// A response can arrive after the fragment is detached. getString and
							// the views need an attached fragment, so late responses are dropped.
							if (!isAdded()) {
								return;
							}
							// Only stateCode 4 together with code 0 counts as success; anything
							// else shows the load-failed text.
							if (stateCode == 4 && code == 0) {
								srcRecords = result;
								if (srcRecords == null || srcRecords.isEmpty()) {
									// The second text is the add_now label that errorMessClick
									// checks for.
									setLoadingProVisible(false, getString(R.string.add_inspection_record_hint),
											getString(R.string.add_now));
								} else {
									setLoadingProVisible(false);
									adapterRecords.clear();
									adapterRecords.addAll(filtrateRecord(srcRecords));
									// The filter returns years in ascending order, so reversing
									// puts the newest year first.
									Collections.reverse(adapterRecords);
									adapter.notifyDataSetChanged();
								}
							} else {
								setLoadingProVisible(false, getString(R.string.load_data_failed));
							}
						}
					});
		}
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// Only the add-now prompt reacts to a tap; the no-network and load-failed messages are
		// ignored.
		String txt = tvw.getText().toString();
		if (getString(R.string.add_now).equals(txt)) {
			Intent intent = new Intent(getActivity(), AddVehicleInspectionRecordActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Keys a TreeMap by the text before the first hyphen of the check date, so four-digit years
	 * come out ascending and a later record of the same year replaces an earlier one. For
	 * "2019-03-01", "2020-05-02" and "2020-08-01" in that order, the result is the 2019 record
	 * followed by the 2020-08-01 record.
	 */
	private List<VehicleAnnualInspection> filtrateRecord(List<VehicleAnnualInspection> srcRecords) {
		Map<String, VehicleAnnualInspection> filtrateMap = new TreeMap<String, VehicleAnnualInspection>();
		for (VehicleAnnualInspection vehicleAnnualInspection : srcRecords) {
			String recordYear = vehicleAnnualInspection.getCurrent_check_date().split("-")[0];
			filtrateMap.put(recordYear, vehicleAnnualInspection);
		}
		return new ArrayList<VehicleAnnualInspection>(filtrateMap.values());
	}

	@Override
	public void onCallback(int index) {
		if (index == 0) {
			// 支出报表
			Intent expense = new Intent(getActivity(), ExpenseReportActivity.class);
			expense.putExtra("mine_car_id", currCar.getMine_car_id());
			startActivity(expense);
		} else if (index == 2) {
			// 添加年检记录
			startActivity(new Intent(getActivity(), AddVehicleInspectionRecordActivity.class));
		}
	}

	@Override
	public void onEditCallback(int position) {
		// The record goes to the edit screen as an extra, together with the isModify flag.
		VehicleAnnualInspection modifyInspection = (VehicleAnnualInspection) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), AddVehicleInspectionRecordActivity.class);
		intent.putExtra("isModify", true);
		intent.putExtra("modifyInspection", modifyInspection);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
		final VehicleAnnualInspection entity = (VehicleAnnualInspection) parent.getItemAtPosition(position);
		// The dialog title uses only the part before the first space, so "2020-05-02 10:00:00"
		// shows as "2020-05-02".
		String[] dateTimes = entity.getCurrent_check_date().split(" ");
		String time;
		if (dateTimes.length > 1) {
			time = dateTimes[0];
		} else {
			time = entity.getCurrent_check_date();
		}
		builder.setTitle(time + (getString(R.string.delete_check_year_record)));
		builder.setContent(new String[] { getResources().getString(com.renvenix.golo3.business.R.string.deleteF) });
		// The dialog has a single delete entry, so any item tap starts the deletion.
		builder.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				builder.dismissDialog();
				carArchivesManager.DeleteYearCheckRecord(entity.getId(), currCar.getMine_car_id(), new HttpResponseCallBack () {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						if (isAdded()) {
							if (code == 0) {
								// Deleting from the full list and refiltering can bring back a
								// hidden record. With two 2020 records, removing the later one
								// that was shown makes the earlier one appear.
								srcRecords.remove(entity);
								adapterRecords.clear();
								// When nothing is left the add prompt is shown and the adapter
								// list stays cleared.
								if(srcRecords == null || srcRecords.size() <= 0){
									setLoadingProVisible(false, getString(R.string.add_inspection_record_hint),
											getString(R.string.add_now));
								}else{
									adapterRecords.addAll(filtrateRecord(srcRecords));
									Collections.reverse(adapterRecords);
								}
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), getString(R.string.car_delete_fail),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
			}
		});
		builder.create().show();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
