/*
 * Lists maintenance categories, each with a two-column grid of checkable items, and returns the
 * checked items to the calling activity. Items already chosen arrive through the "SelectItem"
 * extra and are copied into SelectItem. The checkbox listeners add to that list or remove from it,
 * matching items by child id. rightClick puts the list into the result intent and finishes the
 * activity.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyAmountGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保养项目类别列表
 * 
 */
public class MaintenanceProjectActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created only when the query returns at least one group.
	 */
	private MaintenanceProjectAdapter dapter;
	private MaintenanceInterface maintenanceInterface;

	private ListView listview;

	private List<MaintenanceCycleGroup> date;

	private Context mContext;
	private String mine_car_id;
	/**
	 * Initialised here so it is never null. It holds the checked items, at most one entry per
	 * child id when added through the checkboxes.
	 */
	private List<MaintenanceCycleChild> SelectItem = new ArrayList<MaintenanceCycleChild>();
	// 声明WindowManager
	private WindowManager windowManager;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		maintenanceInterface = new MaintenanceInterface(mContext);

		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra(
					"mine_car_id");
		}
		if (getIntent().hasExtra("SelectItem")) {
			@SuppressWarnings("unchecked")
			List<MaintenanceCycleChild> mSelectItem = (List<MaintenanceCycleChild>) getIntent()
					.getSerializableExtra("SelectItem");
			// A null or empty extra leaves the selection empty.
			if (mSelectItem != null && mSelectItem.size() > 0)
				SelectItem.addAll(mSelectItem);

		}

		// 获取windowManager对象
		windowManager = getWindowManager();
		// Display类对象
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();

		initView(R.string.maintenance_project_list,
				R.layout.maintenance_project,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	private void initview() {
		listview = (ListView) findViewById(R.id.maintenance_listview);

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
						date = result;
						// With a null or empty result no adapter is set, so the list stays blank.
						if (date == null || date.size() <= 0)
							return;
						dapter = new MaintenanceProjectAdapter();
						listview.setAdapter(dapter);

					}
				});

	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// The whole current selection is returned, including items passed in that were never
		// shown.
		Intent intent = new Intent();
		intent.putExtra("SelectItem",
				(Serializable) SelectItem);
		setResult(Activity.RESULT_OK, intent);
		GoloActivityManager.create().finishActivity();
	}

	class MaintenanceProjectAdapter extends BaseAdapter {
		/**
		 * A single holder kept on the adapter and reassigned on every getView call; each row keeps
		 * its own holder through its tag.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			// Reports zero rows until the query has filled date.
			if (date == null || date.size() <= 0)
				return 0;
			return date.size();
		}

		@Override
		public Object getItem(int position) {
			return date.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.maintenance_project_item, null);
				holder.category = (TextView) convertView
						.findViewById(R.id.category);
				holder.item = (MyAmountGridView) convertView
						.findViewById(R.id.item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.category.setText(date.get(position).getmGroupName());

			final List<MaintenanceCycleChild> list = date.get(position)
					.getChilditem();
			if (list != null && list.size() > 0) {
				// A new grid adapter is built on each call, capturing this category's child list.
				holder.item.setAdapter(new BaseAdapter() {

					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						// Final copy of the position for the click listener, which runs later.
						final int mposition = position;
						if (convertView == null) {
							convertView = LayoutInflater.from(mContext)
									.inflate(
											R.layout.maintenance_project_child_item,
											null);
						}

						TextView childname = (TextView) convertView
								.findViewById(R.id.child_name);

						final CheckBox check = (CheckBox) convertView
								.findViewById(com.renvenix.golo3.map.R.id.checkbox);

						// Cleared first because views are recycled; otherwise a checked state
						// could carry over from another item.
						check.setChecked(false);
						if (SelectItem != null && SelectItem.size() > 0) {
							// Each item is matched against every selected entry by child id, so a
							// grid cell costs one pass over the selection.
							for (int j = 0; j < SelectItem.size(); j++) {
								if (SelectItem
										.get(j)
										.getmChildId()
										.equals(list.get(position)
												.getmChildId())) {
									check.setChecked(true);
								}
							}
						}

						childname.setText(list.get(position).getmChildName());

						TextView liner = (TextView) convertView
								.findViewById(R.id.liner);

						// items in the last row of the two-column grid get no separator
						if (list.size() % 2 == 0) {
							// Example: with 4 items, positions 2 and 3 form the last row and have
							// no separator.
							if (position == list.size() - 1
									|| position == list.size() - 2)
								liner.setVisibility(View.GONE);
							else
								liner.setVisibility(View.VISIBLE);
						} else {
							// With an odd count, such as 5, only position 4 sits alone in the last
							// row.
							if (position == list.size() - 1)
								liner.setVisibility(View.GONE);
							else
								liner.setVisibility(View.VISIBLE);
						}

						check.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// isChecked already shows the new state, because the checkbox
								// toggles itself before this listener runs.
								if (((CheckBox) v).isChecked()) {
									int matchCount = 0;
									if ((null != SelectItem && SelectItem
											.size() > 0)) {
										for (int j = 0; j < SelectItem.size(); j++) {
											if (list.get(mposition)
													.getmChildId()
													.equals(SelectItem.get(j)
															.getmChildId()))
												matchCount++;
										}
									}
									// Added only when no entry with the same child id exists,
									// which prevents duplicates.
									if (matchCount == 0)
										SelectItem.add(list.get(mposition));
								} else {
									int matchCount = 0;
									int matchIndex = -1;
									if (null != SelectItem
											&& (SelectItem.size() > 0)) {
										for (int j = 0; j < SelectItem.size(); j++) {
											if (list.get(mposition)
													.getmChildId()
													.equals(SelectItem.get(j)
															.getmChildId())) {
												matchCount++;
												matchIndex = j;
											}
										}
									}
									// Removes only the last matching entry; other entries with the
									// same child id would remain.
									if (matchCount > 0)
										SelectItem.remove(matchIndex);
								}
							}
						});

						return convertView;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return list.get(position);
					}

					@Override
					public int getCount() {
						return list.size();
					}
				});

			} else {
				// A category with no children gets an empty grid, and no adapter is left over from
				// a recycled row.
				holder.item.setAdapter(null);
			}

			return convertView;
		}

		class ViewHolder {
			TextView category;
			MyAmountGridView item;
		}

	}

}
