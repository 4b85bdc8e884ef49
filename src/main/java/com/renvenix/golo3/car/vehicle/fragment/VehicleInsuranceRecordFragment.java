/*
 * Shows a car's insurance records grouped by year and newest first, each year holding at most one
 * compulsory and one commercial record. Each resume reloads all records from the server for the
 * car taken from VehicleLogic. filtrateRecord groups them into VehicleInsuranceAnnualTotalRecord
 * entries, which fill the list this fragment shares with the adapter. The adapter reports edit
 * taps and long presses back through the callbacks, which open AddVehicleInsuranceRecordActivity
 * or a delete dialog; a successful delete regroups the remaining records locally. The query relies
 * on onCreateView having already set the car and the archives interface.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleInsuranceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.adapter.VehicleInsuranceRecordAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceAnnualTotalRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VehicleInsuranceRecordFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener,
		VehicleInsuranceRecordAdapter.EditInsuranceRecordCallback, OnRightClickCallback, OnReportLongClickCallback {

	private CarCord currCar;
	private CarArchivesInterface carArchivesManager;
	private ListView lvInsuranceRecordContent;
	private VehicleInsuranceRecordAdapter adapter;
	/**
	 * Holds the grouped entries shown by the adapter. The same object is cleared and refilled in
	 * place and is never reassigned.
	 */
	private List<VehicleInsuranceAnnualTotalRecord> adapterRecords;
	/**
	 * Holds the raw records from the last successful query and is null before it. Deletions remove
	 * from here and regroup without a new request.
	 */
	private List<VehicleInsuranceRecord> srcRecords;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.activity_vehicle_record, container, getActivity());
		initUI(inflater, view);
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), VehicleInsuranceRecordFragment.class.getName());
		queryInsuranceRecord();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VehicleInsuranceRecordFragment.class.getName());
	}

	private void initUI(LayoutInflater inflater, View view) {
		lvInsuranceRecordContent = (ListView) view.findViewById(R.id.lvRecordContent);
		adapterRecords = new ArrayList<VehicleInsuranceAnnualTotalRecord>();
		// The fragment is passed for both callback parameters, so edit taps reach onEditCallback
		// and long presses on a record reach onLongClickCallback.
		adapter = new VehicleInsuranceRecordAdapter(getActivity(), adapterRecords, this, this);
		lvInsuranceRecordContent.setAdapter(adapter);
		// This listener consumes every long press on a row and does nothing else.
		lvInsuranceRecordContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return true;
			}
		});
	}

	private void loadData() {
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		carArchivesManager = new CarArchivesInterface(getActivity());
	}

	private void queryInsuranceRecord() {
		// No request is sent without a network; only the warning text is shown.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			setLoadingProVisible(false,  getString(R.string.chat_warning));
		} else {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			carArchivesManager.queryVehicleInsuranceRecord(null, currCar.getMine_car_id(),
					new HttpResponseEntityCallBack<List<VehicleInsuranceRecord>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg,
								List<VehicleInsuranceRecord> result) {
							// Late responses are dropped once the fragment is detached, because
							// getString and the views need it attached.
							if (!isAdded()) {
								return;
							}
							// Only code is checked here, with no stateCode test; any nonzero code
							// shows the load-failed text.
							if (code == 0) {
								srcRecords = result;
								if (srcRecords == null || srcRecords.isEmpty()) {
									setLoadingProVisible(false, getString(R.string.add_insurance_record_hint),
											getString(R.string.add_now));
								} else {
									setLoadingProVisible(false);
									adapterRecords.clear();
									adapterRecords.addAll(filtrateRecord(srcRecords));
									// Sorting uses the entries' own natural order, and the reverse
									// then flips it.
									Collections.sort(adapterRecords);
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
		String txt = tvw.getText().toString();
		// Only the add-now prompt opens the add screen; other messages do nothing when tapped.
		if (getString(R.string.add_now).equals(txt)) {
			Intent intent = new Intent(getActivity(), AddVehicleInsuranceRecordActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Splits the records by type into two TreeMaps keyed by year. A type of "1" after trimming
	 * goes to the compulsory map and any other value to the commercial map. A later record of the
	 * same type and year replaces an earlier one.
	 */
	private List<VehicleInsuranceAnnualTotalRecord> filtrateRecord(List<VehicleInsuranceRecord> srcRecords) {
		Map<String, VehicleInsuranceRecord> filtrateMap = new TreeMap<String, VehicleInsuranceRecord>();
		Map<String, VehicleInsuranceRecord> filtrateBMap = new TreeMap<String, VehicleInsuranceRecord>();
		for (VehicleInsuranceRecord vehicleInsuranceRecord : srcRecords) {
			String recordYear = vehicleInsuranceRecord.getInsurance_date().split("-")[0];
			// The key is one less than the year in the insurance date, so "2021-06-10" is filed
			// under "2020". A year part that is not a number makes parseInt throw
			// NumberFormatException.
			recordYear = String.valueOf(Integer.parseInt(recordYear) - 1);
			if (vehicleInsuranceRecord.getInsurance_type().trim().equals("1")) {
				filtrateMap.put(recordYear, vehicleInsuranceRecord);
			} else {
				filtrateBMap.put(recordYear, vehicleInsuranceRecord);
			}
		}

		List<VehicleInsuranceAnnualTotalRecord> insuranceAnnualTotalRecords = new ArrayList<VehicleInsuranceAnnualTotalRecord>();
		Set<String> years = filtrateMap.keySet();
		// Each compulsory year gets an entry. A commercial record of the same year is attached and
		// taken out of the second map so it is not added twice.
		for (String year : years) {
			VehicleInsuranceAnnualTotalRecord insuranceAnnualTotalRecord = new VehicleInsuranceAnnualTotalRecord();
			insuranceAnnualTotalRecord.setYear(year);
			insuranceAnnualTotalRecord.setCompulsoryInsuranceRecord(filtrateMap.get(year));
			VehicleInsuranceRecord commercialInsuranceRecord = filtrateBMap.get(year);
			if (commercialInsuranceRecord != null) {
				insuranceAnnualTotalRecord.setCommercialInsuranceRecord(commercialInsuranceRecord);
				filtrateBMap.remove(year);
			}
			insuranceAnnualTotalRecords.add(insuranceAnnualTotalRecord);
		}

		Set<String> bYears = filtrateBMap.keySet();
		// Years left here have only a commercial record, so their entries carry no compulsory
		// record. For compulsory years 2019 and 2020 and commercial years 2020 and 2021, the
		// result is 2019, then 2020 with both records, then 2021.
		for (String year : bYears) {
			VehicleInsuranceAnnualTotalRecord insuranceAnnualTotalRecord = new VehicleInsuranceAnnualTotalRecord();
			insuranceAnnualTotalRecord.setYear(year);
			insuranceAnnualTotalRecord.setCommercialInsuranceRecord(filtrateBMap.get(year));
			insuranceAnnualTotalRecords.add(insuranceAnnualTotalRecord);
		}
		return insuranceAnnualTotalRecords;
	}

	@Override
	public void onCallback(int index) {
		// Index 0 opens the expense report for this car and index 2 opens the add screen; other
		// indexes are ignored.
		if(index == 0){
			// 支出报表
			Intent expense = new Intent(getActivity(), ExpenseReportActivity.class);
			expense.putExtra("mine_car_id", currCar.getMine_car_id());
			startActivity(expense);
		}else if (index == 2) {
			//保险
			startActivity(new Intent(getActivity(), AddVehicleInsuranceRecordActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Walks only the child views currently attached to the list. The child whose index equals
		// position gets the checked image and the rest get the unchecked one.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout yearItemLLayout = (LinearLayout) parent.getChildAt(i);
			ImageView imgRadioCheck = (ImageView) yearItemLLayout.findViewById(R.id.imgRadioCheck);
			if (i == position) {
				imgRadioCheck.setImageResource(R.drawable.radio_check);
			} else {
				imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
			}
		}
	}

	@Override
	public void onEditCallback(int position, int type) {
		Intent intent = new Intent(getActivity(), AddVehicleInsuranceRecordActivity.class);
		intent.putExtra("isModify", true);
		// The position indexes the grouped list directly.
		VehicleInsuranceAnnualTotalRecord annualTotalRecord = adapterRecords.get(position);
		VehicleInsuranceRecord modifyInsuranceRecord;
		// Type 1 picks the compulsory record and any other type the commercial one. Either may be
		// null for a year that has only the other kind.
		if (type == 1) {
			modifyInsuranceRecord = annualTotalRecord.getCompulsoryInsuranceRecord();
		} else {
			modifyInsuranceRecord = annualTotalRecord.getCommercialInsuranceRecord();
		}
		intent.putExtra("modifyInsuranceRecord", modifyInsuranceRecord);
		startActivity(intent);
	}

	@Override
	public void onLongClickCallback(Object recordEntity) {
		final AlertDialogView.Builder builder = new AlertDialogView.Builder(getActivity());
		final VehicleInsuranceRecord record = (VehicleInsuranceRecord) recordEntity;
		// Only the date part before the first space goes into the dialog title.
		String[] dateTimes = record.getInsurance_date().split(" ");
		String time;
		if (dateTimes.length > 1) {
			time = dateTimes[0];
		} else {
			time = record.getInsurance_date();
		}
		builder.setTitle(time + (getString(R.string.delete_insurance_record)));
		builder.setContent(new String[] { getResources().getString(com.renvenix.golo3.business.R.string.deleteF) });
		// The dialog offers one delete entry, so any tap on it sends the delete request.
		builder.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
				builder.dismissDialog();
					carArchivesManager.DeleteInsurance(record.getId(), currCar.getMine_car_id(), new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode, int cmdCode, int code, String msg) {
									if (isAdded()) {
										if (code == 0) {
											// Removing from the raw list and regrouping can reveal
											// a record of the same type and year that the grouping
											// had hidden.
											srcRecords.remove(record);
											adapterRecords.clear();
											// When nothing is left the add prompt is shown and the
											// grouped list stays cleared.
											if(srcRecords == null || srcRecords.size() <= 0){
												setLoadingProVisible(false, getString(R.string.add_insurance_record_hint),
														getString(R.string.add_now));
											}else {
												adapterRecords.addAll(filtrateRecord(srcRecords));
												if (adapterRecords.isEmpty()) {
													setLoadingProVisible(false,
															getString(R.string.add_insurance_record_hint),
															getString(R.string.add_now));
												} else {
													Collections.sort(adapterRecords);
													Collections.reverse(adapterRecords);
												}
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
	}
}
