/*
 * Shows seven weekday rows with checkboxes and returns the checked days as a JSON array string
 * under "week". Checks start from the week numbers of a passed ShareCarEntity, or all checked when
 * none is passed. isSelectList is indexed like selectdate. Week numbers 1 to 6 map to the same
 * index and 7 maps to index 0, and rightClick applies the reverse mapping.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectSharedDateActivity extends BaseActivity {

	/**
	 * Row labels; index i here is index i of isSelectList and is the list position in DateAdapter.
	 */
	private String[] selectdate = { "每周日", "每周一", "每周二", "每周三", "每周四", "每周五", "每周六" };
	private RefreshListView mListviewRecord;
	private DateAdapter dateAdapter;
	/**
	 * One flag per label, filled in initview before the adapter reads it.
	 */
	private List<Boolean> isSelectList = new ArrayList<Boolean>();
	private ShareCarEntity shareCarEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("shareCarEntity")) {
			shareCarEntity = (ShareCarEntity) getIntent().getSerializableExtra("shareCarEntity");
		}
		initView(R.string.select_share_date, R.layout.maintenance_record_refreshlistview, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	private void initview() {
		mListviewRecord = (RefreshListView) findViewById(R.id.listview_record);
		mListviewRecord.removeHeadView();
		dateAdapter = new DateAdapter();
		mListviewRecord.setAdapter(dateAdapter);
		// With an entity every day starts unchecked and only its listed days are set; without one
		// every day starts checked.
		if (shareCarEntity != null) {
			List<Integer> list = shareCarEntity.getWeek();
			for (int i = 0; i < selectdate.length; i++) {
				isSelectList.add(false);
			}
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Values 1 to 6 set the same index and 7 sets index 0; other values are
					// ignored and repeats are harmless. Week [1, 7] checks indices 1 and 0.
					if (list.get(i) == 1) {
						isSelectList.set(1, true);
					} else if (list.get(i) == 2) {
						isSelectList.set(2, true);
					} else if (list.get(i) == 3) {
						isSelectList.set(3, true);
					} else if (list.get(i) == 4) {
						isSelectList.set(4, true);
					} else if (list.get(i) == 5) {
						isSelectList.set(5, true);
					} else if (list.get(i) == 6) {
						isSelectList.set(6, true);
					} else if (list.get(i) == 7) {
						isSelectList.set(0, true);
					}
				}
			}
		} else {
			for (int i = 0; i < selectdate.length; i++) {
				isSelectList.add(true);
			}
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Reverses the mapping: index 0 becomes 7, every other index stays. Checked indices 0 and
		// 3 give [7,3]; myindex counts the checked days.
		if (isSelectList != null && isSelectList.size() > 0) {
			JSONArray array = new JSONArray();
			int myindex = 0;
			for (int i = 0; i < isSelectList.size(); i++) {
				if (isSelectList.get(i)) {
					if (i == 0) {
						array.put(7);
					} else {
						array.put(i);
					}
					myindex++;
				}
			}
			// With nothing checked a toast is shown and the screen stays open, so the caller never
			// gets an empty list.
			if (myindex > 0) {
				Intent intent = new Intent();
				intent.putExtra("week", array.toString());
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
			} else {
				Toast.makeText(context, R.string.share_car_date, Toast.LENGTH_SHORT).show();
			}
		}

	}

	class DateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (selectdate != null && selectdate.length > 0) ? selectdate.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return selectdate[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.shop_bind_items, null);
				convertView.setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
				holder.txtName = (TextView) convertView.findViewById(R.id.shop_chlid_name);
				holder.chBox = (CheckBox) convertView.findViewById(R.id.shop_chlid_cbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtName.setText(selectdate[position]);

			// If isSelectList were empty the checkbox would keep a recycled row's old state.
			if (isSelectList != null && isSelectList.size() > 0) {
				holder.chBox.setChecked(isSelectList.get(position));
			}
			// Rebound on every bind with this call's position, so a recycled view toggles the
			// right day; the redraw then syncs the checkbox with isSelectList.
			holder.chBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSelectList.set(position, !isSelectList.get(position));
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView txtName;// 名字
			private CheckBox chBox;// 选中按钮
		}
	}

}
