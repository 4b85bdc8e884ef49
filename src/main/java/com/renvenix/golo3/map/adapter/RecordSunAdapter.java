/*
 * Feeds a ListView of per-day trip summaries, one row per RecordInfo after the input list has gone
 * through RecordLogic.calcuateArray. Each row shows the date, trip count, total drive time, fuel,
 * mileage, average fuel use and average speed, with unit conversion done by UnitUtils. getView
 * inflates a new map_record_sum_list view for every row and fills it directly from the stored
 * list.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordSunAdapter extends BaseAdapter {
	private List<RecordInfo> list;
	private Context context;
	@SuppressWarnings("unused")
	private LayoutInflater inflate;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The argument must be a non-null ArrayList because it is cast and handed to calcuateArray;
	 * the result replaces the stored list before observers are notified.
	 */
	public void notifyDataSetChanged(List<RecordInfo> list) {
		this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
		super.notifyDataSetChanged();
	}

	/**
	 * Processes the list the same way as notifyDataSetChanged, so this list must also be an
	 * ArrayList for the cast to succeed.
	 */
	public RecordSunAdapter(Context context, List<RecordInfo> list) {
		this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
		this.context = context;
	}

	public RecordSunAdapter(Context context) {
		this.context = context;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		final RecordInfo rInfo = list.get(position);
		ViewHolder viewHolder = null;
		// a fresh item view is always inflated
		if (true) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.map_record_sum_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.date.setText(DateUtil.formatInternailYMD(rInfo.getDate(),
				false));
		// The trip count is joined directly to the map_trip_segment string, with no separator
		// added here.
		viewHolder.tripCount.setText(rInfo.getTripCount()+context.getString(R.string.map_trip_segment));
		// Drive time is truncated to int before formatting; zero shows the load_data_null string
		// instead.
		if (rInfo.getDrivetime() != 0) {
			viewHolder.duration.setText(DateUtil.getTotalTime((int) rInfo
					.getDrivetime() + "")); // s
		} else {
			viewHolder.duration.setText(context.getString(R.string.load_data_null));
		}
		if (rInfo.getOilResult() != 0) {
			// Amounts below 0.1 are multiplied by 1000, converted, and then followed by "m" and
			// the oil unit; for example, 0.08 becomes 80 before conversion.
			if (rInfo.getOilResult() < 0.1) {
				double chang = rInfo.getOilResult() * 1000;
				viewHolder.fuel.setText(UnitUtils.oilVolumeConversion(RecordLogic
						.parsenDouble(chang))
						+ "m"
						+ UnitUtils.getUnitStr(UnitManager.UnitEnum.oil)); // mL
			} else {
				viewHolder.fuel.setText(UnitUtils
						.oilVolumeConversion(RecordLogic
								.parsenDouble(rInfo.getOilResult()))
						+ UnitUtils.getUnitStr(UnitManager.UnitEnum.oil)); // L
			}
		} else {
			// Zero fuel still shows the oil unit after "--", while the other empty fields show
			// load_data_null.
			viewHolder.fuel.setText("--" + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
		}
		if (rInfo.getMileResult() != 0) {
			// Distances below 1 are scaled by 1000 and formatted as a length; for example, 0.6
			// becomes 600.
			if (rInfo.getMileResult() < 1) {
				double chang = rInfo.getMileResult() * 1000;
				viewHolder.mileage.setText(UnitUtils
						.lengthVolumeConversion(
								RecordLogic.parsenDouble(chang), true)); // m
			} else {
				viewHolder.mileage
						.setText(UnitUtils.mileVolumeConversionNoFormat(
								RecordLogic.parsenDouble(rInfo
										.getMileResult()), true)); // km
			}
		} else {
			viewHolder.mileage.setText(context.getString(R.string.load_data_null));
		}
		// The zero test is made on the formatted string, so any value that parsenDouble renders as
		// "0" counts as missing and shows load_data_null.
		if (!RecordLogic.parsenDouble(rInfo.getAvgFuel()).equals("0")) {
			viewHolder.avgFuel.setText(UnitUtils
					.consumeVolumeConversion(
							RecordLogic.parsenDouble(rInfo
									.getAvgFuel()), true));
		} else {
			viewHolder.avgFuel.setText(context.getString(R.string.load_data_null));
		}

		// Average speed uses the same formatted-zero test as average fuel.
		if (!RecordLogic.parsenDouble(rInfo.getAvgSpeed()).equals("0")) {
			viewHolder.avgSpeed
					.setText(UnitUtils.speedVolumeConversion(
							RecordLogic.parsenDouble(rInfo
									.getAvgSpeed()), true));
		} else {
			viewHolder.avgSpeed.setText(context.getString(R.string.load_data_null));
		}

		return convertView;
	}


	/**
	 * 创建 ViewHolder类，便于重用
	 */
	static class ViewHolder {
		/**
		 * Views of map_record_sum_list, looked up once for each inflated row.
		 */
		private TextView date;
		private TextView duration; // 行程
		private TextView mileage; // 里程
		private TextView fuel; // 燃油消耗
		private TextView tripCount; // trip count
		private TextView avgFuel; // 平均油耗
		private TextView avgSpeed; // 平均车速

		public ViewHolder(View view) {
			duration = (TextView) view.findViewById(R.id.duration);
			avgSpeed = (TextView) view.findViewById(R.id.avgSpeed);
			mileage = (TextView) view.findViewById(R.id.mileage);
			avgFuel = (TextView) view.findViewById(R.id.avgFuel);
			fuel = (TextView) view.findViewById(R.id.fuel);
			tripCount = (TextView) view.findViewById(R.id.trip_count);
			date = (TextView) view.findViewById(R.id.date);
		}
	}

}
