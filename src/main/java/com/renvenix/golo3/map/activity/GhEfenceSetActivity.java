/*
 * Lists the current car's electronic fences and lets the user set each one's enter/exit alarm with
 * checkboxes, then sends every fence's alarm state in one request. onCreate registers listener for
 * event 1 on EfenceLogic and asks for the list by the car's serial number. The listener either
 * hands the list to EFenceAdapter or shows a no-data view, and failType records whether a click on
 * that view should retry or open AddEfenceActivity. The adapter writes the user's choices into the
 * EFence objects themselves, and rightClick packs those objects into a JSON array for
 * setMutiEfenceAlarm.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多个电子围栏报警设置
 */
public class GhEfenceSetActivity extends BaseActivity {

	private ListView listView;
	private EfenceLogic logic;
	private String serialNo;
	private List<EFence> efences;
	private EfenceInterface mInterface;
	/**
	 * Set by the listener on event 1: "1" means the load failed, so the no-data click reloads; "2"
	 * means the list came back empty, so the no-data click opens the add-fence screen.
	 */
	private String failType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(com.renvenix.golo.mobilediag.R.string.car_enclosure,
				com.renvenix.golo.mobilediag.R.layout.share_car_main, new int[0]);
		listView = (ListView) findViewById(com.renvenix.golo.mobilediag.R.id.share_listview);
		logic = EfenceLogic.getInstance(this);
		serialNo = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord()
				.getSerial_no();
		// Registered before getEfenceList so that the list result, delivered as event 1, reaches
		// listener.
		logic.addListener(listener, 1);
		logic.getEfenceList(serialNo, null);
		setLoadViewVisibleOrGone(true);
		mInterface = new EfenceInterface(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.no_data_click:
			if ("1".equals(failType)) {
				setLoadViewVisibleOrGone(true);
				logic.getEfenceList(serialNo, null);
			} else if ("2".equals(failType)) {
				// Subscribes to event 2 before opening the add screen; when logic raises event 2,
				// listener hides the no-data view and reloads the list.
				logic.addListener(listener, 2);
				Intent intent = new Intent(context, AddEfenceActivity.class);
				intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Builds one object per fence holding the bounds id and the current if_on value (0 to 3).
		// For example, two fences give [{"id":5,"if_on":3},{"id":7,"if_on":0}]. efences is set
		// before this can run, because the confirm button that triggers rightClick is only added
		// in the listener's success branch.
		JSONArray array = new JSONArray();
		for (int i = 0; i < efences.size(); i++) {
			Map<String, Long> json = new HashMap<String, Long>();
			json.put("id", Long.valueOf(efences.get(i).getBounds_id()));
			json.put("if_on", (long) efences.get(i).getIf_on());
			array.put(new JSONObject(json));
		}
		GoloProgressDialog.showProgressDialog(this,
				getString(R.string.string_sending));
		mInterface.setMutiEfenceAlarm(array.toString(),
				new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg) {
						GoloProgressDialog
								.dismissProgressDialog(getApplicationContext());
						// Only stateCode 4 counts as success: a toast is shown and
						// GoloActivityManager finishes the top activity. Any other code shows the
						// failure toast and leaves the screen open, so the user can send again.
						switch (stateCode) {
						case 4:
							Toast.makeText(
									GhEfenceSetActivity.this.context,
									com.renvenix.golo.mobilediag.R.string.change_success,
									Toast.LENGTH_SHORT).show();
							GoloActivityManager.create().finishActivity();
							break;
						default:
							Toast.makeText(
									GhEfenceSetActivity.this.context,
									com.renvenix.golo.mobilediag.R.string.set_fail,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}

	/**
	 * For event 1, args[0] is "suc", "empty" or another flag, and on "suc" args[1] is the fence
	 * list. Event 2 only triggers a reload.
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... args) {
			// Read before the switch, so every event delivered here must carry at least one
			// argument.
			String flag = args[0].toString();
			switch (eventID) {
			case 1:
				setLoadViewVisibleOrGone(false);
				if (flag.equals("suc")) {
					// The confirm button appears only once efences is assigned, since rightClick
					// loops over it.
					resetTitleRightMenu(new int[] { R.drawable.titlebar_sure_icon });
					efences = (List<EFence>) args[1];
					listView.setAdapter(new EFenceAdapter());
				} else if (flag.equals("empty")) {
					failType = "2";
					showNodataView(GhEfenceSetActivity.this,
							com.renvenix.golo.mobilediag.R.string.load_data_null,
							com.renvenix.golo.mobilediag.R.string.add_efence_now);
				} else {
					failType = "1";
					showNodataView(GhEfenceSetActivity.this,
							com.renvenix.golo.mobilediag.R.string.car_get_fail,
							com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
				}
				break;
			case 2:
				goneNoDataView();
				setLoadViewVisibleOrGone(true);
				logic.getEfenceList(serialNo, null);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logic.removeListener(listener);
		logic.destroy();
		mInterface.destroy();
	}

	/**
	 * Holds no copy of the data: it reads and mutates the activity's efences list, which
	 * rightClick later serializes.
	 */
	class EFenceAdapter extends BaseAdapter {
		public EFenceAdapter() {
			initStatus();
		}

		/**
		 * isCheck controls whether a row is expanded, not the alarm state; setting it on every
		 * fence makes each row open with its into/out boxes visible.
		 */
		private void initStatus() {
			if (null != efences && efences.size() > 0) {
				for (int i = 0; i < efences.size(); i++) {
					efences.get(i).setCheck(true);
				}
			}
		}

		@Override
		public int getCount() {
			return null == efences || efences.size() <= 0 ? 0 : efences.size();
		}

		@Override
		public Object getItem(int position) {
			return efences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so all checkbox states and click listeners are set again on
			// every call, and the listeners capture this row's EFence.
			final EFence data = efences.get(position);
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(
						com.renvenix.golo.mobilediag.R.layout.efence_list_item,
						null);
			}

			RelativeLayout group = (RelativeLayout) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.group_layout);
			final LinearLayout child = (LinearLayout) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.child_layout);
			TextView name = (TextView) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.name);
			final CheckBox check = (CheckBox) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.group_check);
			final CheckBox checkInto = (CheckBox) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.into_check);
			final CheckBox checkOut = (CheckBox) view
					.findViewById(com.renvenix.golo.mobilediag.R.id.out_check);

			if (data.isCheck) {
				child.setVisibility(View.VISIBLE);
			} else {
				child.setVisibility(View.GONE);
			}
			name.setText(data.getName());
			// if_on encodes the boxes: 0 means none is checked, 1 means only into, 2 means only
			// out, and 3 means into, out and the group box.
			switch (data.getIf_on()) {
			case 0:
				check.setChecked(false);
				checkInto.setChecked(false);
				checkOut.setChecked(false);
				break;
			case 1:
				check.setChecked(false);
				checkInto.setChecked(true);
				checkOut.setChecked(false);
				break;
			case 2:
				check.setChecked(false);
				checkInto.setChecked(false);
				checkOut.setChecked(true);
				break;
			case 3:
				check.setChecked(true);
				checkInto.setChecked(true);
				checkOut.setChecked(true);
				break;
			}
			// Toggles expansion directly on the view and in isCheck, without notifying the
			// adapter, so the state survives when the row is rebuilt.
			group.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (data.isCheck) {
						child.setVisibility(View.GONE);
						data.setCheck(false);
					} else {
						child.setVisibility(View.VISIBLE);
						data.setCheck(true);
					}

				}
			});
			// The group box acts as "both": checking it sets into and out and if_on 3, and
			// unchecking it clears them and sets if_on 0.
			check.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (check.isChecked()) {
						checkInto.setChecked(true);
						checkOut.setChecked(true);
						data.setIf_on(3);
					} else {
						checkInto.setChecked(false);
						checkOut.setChecked(false);
						data.setIf_on(0);
					}
				}
			});
			// Recomputes if_on from both boxes after the click: into and out give 3, into alone
			// gives 1, out alone gives 2, and neither gives 0. The group box is checked only in
			// the 3 case. For example, with out already checked, tapping into gives 3 and checks
			// the group box.
			checkInto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkInto.isChecked()) {
						if (checkOut.isChecked()) {
							check.setChecked(true);
							data.setIf_on(3);
						} else {
							check.setChecked(false);
							data.setIf_on(1);
						}
					} else {
						if (checkOut.isChecked()) {
							check.setChecked(false);
							data.setIf_on(2);
						} else {
							check.setChecked(false);
							data.setIf_on(0);
						}
					}
				}
			});
			// Same derivation as the into listener, so the result does not depend on which box was
			// clicked last.
			checkOut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkInto.isChecked()) {
						if (checkOut.isChecked()) {
							check.setChecked(true);
							data.setIf_on(3);
						} else {
							check.setChecked(false);
							data.setIf_on(1);
						}
					} else {
						if (checkOut.isChecked()) {
							check.setChecked(false);
							data.setIf_on(2);
						} else {
							check.setChecked(false);
							data.setIf_on(0);
						}
					}
				}
			});

			return view;
		}
	}
}
