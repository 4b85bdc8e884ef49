/*
 * Shows a car's maintenance items as an expandable list of groups and their child items, and lets
 * the user edit one child's mileage and time interval in a popup. onCreate reads the car and user
 * ids from the intent and calls initview. initview queries the item list and inflates the popup's
 * views once. Tapping a child records its position and opens the popup through updatecycle. After
 * a successful update, the save handler writes the new values into the shared date list and
 * refreshes the adapter.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.adapter.MaintenanceCycleAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 保养周期设定主页
 * 
 */
public class MaintenanceCycleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used both to load the list and to send each child item's cycle update.
	 */
	private MaintenanceInterface maintenanceInterface;
	private MaintenanceCycleAdapter adapter;

	/**
	 * Filled only by the query callback; child clicks and update callbacks index into it, so it
	 * must be loaded before any child can be tapped.
	 */
	private List<MaintenanceCycleGroup> date;
	private Button save, cancles;
	private TextView item_name, select_name;
	private EditText input_mileage;
	private EditText input_time;
	private ExpandableListView mListView;
	private LinearLayout btn_time, layout_select;
	private Button btn_year, btn_month;

	private View view;

	private PopupWindow updateWindow;

	/**
	 * Each of these stays null when its extra is absent, and that null is passed on to the query
	 * and update calls.
	 */
	private String mine_car_id;
	private String user_id;
	private String serial_no;

	private Context mContext;

	private String inputmileage;
	private String inputtime;
	/**
	 * Unit of the time field: "1" selects years and "2" selects months, set by the year and month
	 * buttons.
	 */
	private String CompanyId = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra(
					"mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra(
					"serial_no");
		}
		if (getIntent().hasExtra("user_id")) {
			user_id = getIntent().getStringExtra("user_id");
		}

		maintenanceInterface = new MaintenanceInterface(mContext);
		initView(R.string.maintenance_cycle_setting,
				R.layout.maintenance_cycle, null);
		initview();

	}

	private void initview() {
		mListView = (ExpandableListView) findViewById(R.id.list_cycle);

		// The dialog is dismissed only inside the response callback.
		GoloProgressDialog.showProgressDialog(mContext,
				getString(com.renvenix.golo3.map.R.string.string_loading));

		maintenanceInterface.queryMaintenanceList(
				LanguageUtils.getLanguage(), mine_car_id,
				new HttpResponseEntityCallBack<List<MaintenanceCycleGroup>>() {

					@Override
					public void onResponse(
							int stateCode,
							int cmdCode,
							int code,
							String msg,
							List<MaintenanceCycleGroup> result) {
						GoloProgressDialog.dismissProgressDialog(mContext);
						// The adapter and the click handlers share this same list object, so later
						// edits through setmMileage and setmTime show up after
						// notifyDataSetChanged.
						date = result;

						adapter = new MaintenanceCycleAdapter(mContext, date);
						mListView.setAdapter(adapter);

					}
				});

		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default behaviour, so tapping a group expands or
				// collapses it.
				return false;
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Saved so the asynchronous update callback knows which row to change after the
				// popup closes.
				groupPst = groupPosition;
				childPst = childPosition;
				String item_id = date.get(groupPosition).getChilditem()
						.get(childPosition).getmChildId();
				String item_name = date.get(groupPosition).getChilditem()
						.get(childPosition).getmChildName();
				String time = date.get(groupPosition).getChilditem()
						.get(childPosition).getmTime();
				String mileage = date.get(groupPosition).getChilditem()
						.get(childPosition).getmMileage();

				updatecycle(item_id, item_name, time, mileage);
				return false;
			}
		});

		// Inflated once and reused as the popup content on every open, so the fields keep their
		// views and only their text is reset in updatecycle.
		view = LayoutInflater.from(this).inflate(
				R.layout.maintain_cycle_update, null);

		item_name = (TextView) view.findViewById(R.id.item_name);
		input_mileage = (EditText) view.findViewById(R.id.input_mileage);
		input_time = (EditText) view.findViewById(R.id.input_time);

		layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
		btn_time = (LinearLayout) view.findViewById(R.id.btn_time);
		btn_time.setOnClickListener(this);
		select_name = (TextView) view.findViewById(R.id.select_name);
		// The popup starts in months, matching the label that updatecycle sets.
		CompanyId = "2";
		btn_year = (Button) view.findViewById(R.id.btn_year);
		btn_year.setOnClickListener(this);
		btn_month = (Button) view.findViewById(R.id.btn_month);
		btn_month.setOnClickListener(this);
		save = (Button) view.findViewById(R.id.amount_save);
		cancles = (Button) view.findViewById(R.id.amount_cancel);
		cancles.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time:
			// Toggles the year/month picker open and closed.
			if (layout_select.getVisibility() == View.GONE)
				layout_select.setVisibility(View.VISIBLE);
			else
				layout_select.setVisibility(View.GONE);
			break;
		case R.id.btn_year:
			select_name.setText(getString(R.string.maintenance_year_sing));
			// Only changes how the next typed time is converted on save; values already entered
			// are not recomputed.
			CompanyId = "1";
			layout_select.setVisibility(View.GONE);
			break;
		case R.id.btn_month:
			select_name.setText(getString(R.string.maintenance_months));
			CompanyId = "2";
			layout_select.setVisibility(View.GONE);
			break;
		case R.id.amount_cancel:
			// The save button's listener is attached in updatecycle, so it has no case here.
			updateWindow.dismiss();
			break;
		default:
			break;
		}

	}

	private int groupPst = -1;
	private int childPst = -1;

	/**
	 * Fills the popup with one child's current values, attaches a save handler bound to that
	 * child, then shows the popup full screen.
	 */
	private void updatecycle(final String Item_id, String Item_name,
			final String time, final String mileage) {

		item_name.setText(Item_name);
		// The literal text "null" is treated like an empty value, so the field starts blank
		// instead of showing that word.
		if (mileage != null && !"".equals(mileage) && !"null".equals(mileage)) {
			input_mileage.setText(mileage);
			input_mileage.setSelection(mileage.length());
		} else
			input_mileage.setText("");
		if (time != null && !"".equals(time) && !"null".equals(time)) {
			input_time.setText(time);
			input_time.setSelection(time.length());
		} else
			input_time.setText("");

		// Every open resets the unit to months, because the stored time is shown as a number of
		// months.
		select_name.setText(getString(R.string.maintenance_months));
		CompanyId = "2";

		// Replaced on each open, so Item_id, time and mileage always refer to the child that was
		// last tapped.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mileage is required; without it a toast is shown and the popup stays open.
				if (input_mileage.getText().toString() == null
						|| "".equals(input_mileage.getText().toString())) {
					Toast.makeText(MaintenanceCycleActivity.this,
							getString(R.string.maintenance_mileage_interval),
							3 * 1000).show();
					return;
				}
				inputmileage = input_mileage.getText().toString();
				inputtime = null;
				if (input_time.getText().toString() == null
						|| "".equals(input_time.getText().toString())) {
					// With no time entered, if the mileage is unchanged and the item had no time
					// before, the popup just closes and no request is made.
					if (input_mileage.getText().toString().equals(mileage)
							&& CommonUtils.isEmpty(time)) {
						updateWindow.dismiss();
						return;
					} else {
						// Sends the mileage with a null time, and the local item's time is then
						// also set to null.
						GoloProgressDialog
								.showProgressDialog(
										mContext,
										getString(com.renvenix.golo3.map.R.string.string_sending));
						maintenanceInterface
								.updateMaintenanceSubItemCycleSetting(
										mine_car_id, null, inputmileage,
										Item_id, new HttpResponseCallBack() {

											@Override
											public void onResponse(
													int stateCode,
													int cmdCode, int code,
													String msg) {
												GoloProgressDialog
														.dismissProgressDialog(mContext);
												// Only code 0 counts as success; on any other code
												// the popup stays open and the local data is left
												// unchanged.
												if (code == 0) {
													updateWindow.dismiss();
													date.get(groupPst)
															.getChilditem()
															.get(childPst)
															.setmMileage(
																	inputmileage);
													date.get(groupPst)
															.getChilditem()
															.get(childPst)
															.setmTime(
																	inputtime);
													adapter.notifyDataSetChanged();
													Toast.makeText(
															MaintenanceCycleActivity.this,
															getString(R.string.change_success),
															1 * 1000).show();
												} else
													Toast.makeText(
															MaintenanceCycleActivity.this,
															getString(R.string.change_failure),
															1 * 1000).show();
											}

										}, user_id);
					}
				} else {
					// The "##" pattern formats to a whole number using HALF_EVEN rounding. For
					// example, 1.5 years becomes 18, and 2.5 months becomes "2".
					DecimalFormat df = new DecimalFormat("##");
					// a period given in years is stored in months
					try {
						// Example: 2 entered in years gives 2 × 12 = 24.0, which is formatted as
						// "24".
						if (CompanyId.equals("1")) {
							inputtime = df.format(Double
									.valueOf(input_time.getText().toString())
									* Double.valueOf("12"));
						} else {
							inputtime = df.format(Double.valueOf(input_time
									.getText().toString()));
						}
					} catch (NumberFormatException e) {
						// Input that does not parse as a number ends the save silently, with the
						// popup still open.
						return;
					}

					// Compared as strings, so "024" against a stored "24" counts as a change and
					// is sent.
					if (input_mileage.getText().toString().equals(mileage)
							&& inputtime.equals(time)) {
						updateWindow.dismiss();
						return;
					} else {
						GoloProgressDialog
								.showProgressDialog(
										mContext,
										getString(com.renvenix.golo3.map.R.string.string_sending));
						maintenanceInterface
								.updateMaintenanceSubItemCycleSetting(
										mine_car_id, inputtime.toString(),
										inputmileage, Item_id,
										new HttpResponseCallBack() {

											@Override
											public void onResponse(
													int stateCode,
													int cmdCode, int code,
													String msg) {
												GoloProgressDialog
														.dismissProgressDialog(mContext);
												if (code == 0) {
													updateWindow.dismiss();
													date.get(groupPst)
															.getChilditem()
															.get(childPst)
															.setmMileage(
																	inputmileage);
													date.get(groupPst)
															.getChilditem()
															.get(childPst)
															.setmTime(
																	inputtime);
													adapter.notifyDataSetChanged();
													Toast.makeText(
															MaintenanceCycleActivity.this,
															getString(R.string.change_success),
															1 * 1000).show();
												} else
													Toast.makeText(
															MaintenanceCycleActivity.this,
															getString(R.string.change_failure),
															1 * 1000).show();
											}

										}, user_id);
					}
				}
			}
		});

		// The popup window is built once and then reused, with a transparent background so that
		// touches outside it can close it.
		if (updateWindow == null) {
			updateWindow = new PopupWindow(this);
			updateWindow.setBackgroundDrawable(new BitmapDrawable());
			updateWindow.setFocusable(true);
			updateWindow.setTouchable(true);
			updateWindow.setOutsideTouchable(true);
			updateWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			updateWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		}
		updateWindow.setContentView(view);
		updateWindow.showAtLocation((View) findViewById(R.id.main_layout),
				Gravity.CENTER, 0, 0);
		// Applies the settings above to a window that is already showing.
		updateWindow.update();
	}

}
