/*
 * Shows one tab of vehicle alarm (reminder) settings as a selectable list, with the tab index
 * taken from the "BUNDLE_INDEX_KEY" argument. The alarm results, per-tab selection maps and item
 * value map all come from the VehicleLogic singleton in onAttach, so they must be loaded before
 * onCreateView runs initView. If the result for this tab is already stored, the list is filled at
 * once; otherwise a reminder query is sent and the list is filled later when VehicleLogic fires
 * command 23. The listener is registered in onAttach and removed in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.AlarmAdapter;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.NormalDialog;

import java.util.HashMap;
import java.util.List;

public class AlarmSettingFragment extends ViewPagerFragment {

	private int mPosition;

	private CarCord currentcarcord;

	/**
	 * Reminder query results keyed by tab index (mPosition); re-read from VehicleLogic on each
	 * successful command 23 event.
	 */
	private HashMap<Integer,AlarmResult> alarmResult;

	// Key 第几种提醒类型，value：key-列表位置，value-isSelected
	private HashMap<Integer,HashMap<Integer,Boolean>> alarmIsSelected;

	/**
	 * Values of certain alarm items keyed by numeric item id, passed to the adapter with the list
	 * data.
	 */
	private HashMap<Integer,String> alarmItemsMap;
	private ListView mListView;
	private AlarmAdapter mAdapter;

	private VehicleLogic vehicleLogic;

	private Context mContext;

	private NormalDialog dialog;
	private VehicleConfigInterface vehicleConfigInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		vehicleConfigInterface = new VehicleConfigInterface(mContext);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Registers for codes 23 and 24, but onEvent below acts only on 23.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 23, 24 });
		Bundle bundle = getArguments();
		// Without arguments the fragment falls back to tab 0.
		mPosition = null != bundle ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;

		currentcarcord = vehicleLogic.getCurrentCarCord();
		alarmResult = vehicleLogic.getAlarmResult();
		alarmIsSelected = vehicleLogic.getAlarmIsSelected();
		alarmItemsMap = vehicleLogic.getalarmItemsMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_alarm_setting, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), AlarmSettingFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), AlarmSettingFragment.class.getName());
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.alarm_list);
		mAdapter = new AlarmAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// A stored result means this tab was queried before, so it is shown without a new request.
		if(alarmResult.get(mPosition) != null) {
			List<CarNoticEntity> listdata = alarmResult.get(mPosition).getTypes();
			List<Integer> selectData = alarmResult.get(mPosition).getSet_item_ids();
			HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();
			// The selection map is built from the server ids only the first time; a map already
			// stored for this tab is reused as is.
			if(alarmIsSelected.get(mPosition) == null) {
				for(int i = 0; i < listdata.size(); i++) {
					isSelected.put(i, false);
					if(selectData != null && selectData.size() > 0) {
						for(int j = 0; j < selectData.size(); j++) {
							// Item ids are strings and set_item_ids are Integers, so the id is
							// parsed before comparing; e.g. itemId "4" with set_item_ids [4, 15]
							// marks that row true.
							if(Integer.valueOf(listdata.get(i).getItemId()).equals(selectData.get(j))) {
								isSelected.put(i, true);
								break;
							}
						}
					}
				}

				alarmIsSelected.put(mPosition, isSelected);
			}

			// The adapter gets the 1-based reminder type, so tab 0 is type 1.
			mAdapter.addData(listdata, alarmIsSelected.get(mPosition),mPosition + 1,alarmItemsMap);
			mAdapter.notifyDataSetChanged();
		} else {
			if (currentcarcord != null)
				vehicleLogic.queryReminderInfo(currentcarcord.getMine_car_id(), currentcarcord.getSerial_no(), LanguageUtils.getLanguage(), mPosition + 1 + "", mPosition );
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (event.getCmdCode() == 23) {
				int statusCode = event.getStatusCode();
				switch (statusCode) {
					case 0:
						Toast.makeText(mContext, R.string.car_get_fail, Toast.LENGTH_LONG).show();
						break;
					case 1:
						alarmResult = vehicleLogic.getAlarmResult();
						AlarmResult result = (AlarmResult) event.getResult();
						// This is a reference comparison: the event is processed only when its
						// result is the same object stored for this tab, so results for other tabs
						// are ignored.
						if (alarmResult.get(mPosition) == result) {
							List<CarNoticEntity> listdata = result.getTypes();
							List<Integer> selectData = result.getSet_item_ids();
							HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
							// An empty or missing type list leaves the adapter and the selection
							// map untouched.
							if (listdata != null && listdata.size() > 0) {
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

									// For these five item ids the item's fvalue is also saved into
									// alarmItemsMap under the parsed id; other items are not
									// stored there.
									if ("2".equals(listdata.get(i).getItemId()) || "4".equals(listdata.get(i).getItemId()) ||
											"50".equals(listdata.get(i).getItemId()) || "55".equals(listdata.get(i).getItemId()) || "15".equals(listdata.get(i).getItemId()))
										alarmItemsMap.put(Integer.valueOf(listdata.get(i).getItemId()), listdata.get(i).getFvalue());
								}

								// Unlike initView, this replaces any selection already stored for
								// the tab with one rebuilt from the server ids.
								alarmIsSelected.put(mPosition, isSelected);

								mAdapter.addData(listdata, alarmIsSelected.get(mPosition), mPosition + 1, alarmItemsMap);
								mAdapter.notifyDataSetChanged();
							}
						}
						break;
					case 2:
						Toast.makeText(mContext, R.string.car_get_fail, Toast.LENGTH_LONG).show();
						break;
					case 3:
						Toast.makeText(mContext, R.string.car_get_fail, Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		}
	};
}
