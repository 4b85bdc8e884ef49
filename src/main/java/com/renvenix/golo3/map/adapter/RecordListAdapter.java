/*
 * Feeds a ListView of trip records that mixes two kinds of row: trips that have a trip id, and
 * placeholder rows without one that show only a date. Each incoming list goes through
 * RecordLogic.calcuateArray before it is stored, and getView reads rows by position from that
 * stored list. For trip rows it fills in addresses, duration, fuel, mileage, remark and start/end
 * clock times, and showTitle adds a date header whenever a row's day differs from the row above
 * it. The time zone from setTimeZone is used for every time and date string, so it should be set
 * before the list is shown.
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
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.AddressTextView;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
	/**
	 * Time zone id passed to DateUtil for start/end times and date headers; it stays null until
	 * setTimeZone is called.
	 */
	private String timeZone; // 時區
	private List<RecordInfo> list;
	private Context context;
	private LayoutInflater inflate;
	/**
	 * View type returned by getItemViewType for rows whose tripId is non-null; both type constants
	 * must stay within 0..getViewTypeCount()-1.
	 */
	private final int DATA_TYPE = 0;
	private final int NO_DATA_TYPE = 1;
	private LocationSearch locationSearch;

	public RecordListAdapter(Context context) {
		this.context = context;
		inflate = LayoutInflater.from(context);
		locationSearch = Singlton.getInstance(LocationSearch.class);
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * A null list is stored as-is, so getCount returns 0; any other list must be an ArrayList
	 * because of the cast, and the adapter keeps the list returned by calcuateArray rather than
	 * the argument.
	 */
	public void notifyDataSetChanged(List<RecordInfo> list) {
		if (list == null) {
			this.list = list;
		} else {
			this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
		}
		super.notifyDataSetChanged();
	}

	public RecordListAdapter(Context context, List<RecordInfo> list) {
		this(context);
		if (list == null) {
			this.list = list;
		} else {
			this.list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
		}
	}

	@Override
	public int getViewTypeCount() {
		// There are two layouts, so ListView keeps a separate recycle pool for each, and a
		// convertView always carries the holder type that matches its row's type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows whose tripId is null get NO_DATA_TYPE and the empty-date layout.
		RecordInfo rInfo = list.get(position);
		String tripId = rInfo.getTripId();
		int type;
		if (tripId == null) {
			type = NO_DATA_TYPE;
		} else {
			type = DATA_TYPE;
		}
		return type;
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
		int currentType = getItemViewType(position);
		final RecordInfo rInfo = list.get(position);
		ViewHolder mHolder = null;
		ViewEmptyHolder vHolder = null;
		// Layouts are inflated with a null parent, and the holder is stored as the view tag so
		// recycled views skip the findViewById lookups.
		if (convertView == null) {
			if (currentType == DATA_TYPE) {
				convertView = inflate.inflate(R.layout.map_record_list_item,
						null);
				mHolder = new ViewHolder(convertView);
				convertView.setTag(mHolder);
			} else {
				convertView = inflate.inflate(R.layout.map_record_empty_item,
						null);
				vHolder = new ViewEmptyHolder(convertView);
				convertView.setTag(vHolder);
			}
		} else {
			if (currentType == DATA_TYPE) {
				mHolder = (ViewHolder) convertView.getTag();
			} else {
				vHolder = (ViewEmptyHolder) convertView.getTag();
			}
		}
		if (currentType == DATA_TYPE) {
			// Both coordinates must parse as doubles before an address lookup starts; otherwise
			// the text is cleared so a recycled view doesn't keep an earlier row's address.
			if (RecordLogic.isDouble(rInfo.getStartPoint_Lat())
					&& RecordLogic.isDouble(rInfo.getStartPoint_Long())) {
				mHolder.departure.setAddressLoad(rInfo.getStartPoint_Lat(),
						rInfo.getStartPoint_Long(), rInfo);
			} else {
				mHolder.departure.setText("");
			}
			if (RecordLogic.isDouble(rInfo.getEndPoint_Lat())
					&& RecordLogic.isDouble(rInfo.getEndPoint_Long())) {
				mHolder.destination.setAddressLoad(rInfo.getEndPoint_Lat(),
						rInfo.getEndPoint_Long(), rInfo);
			} else {
				mHolder.destination.setText("");
			}
			showTitle(rInfo, mHolder, position);
			// Drive time is truncated to int and passed as a string; zero is shown as "--".
			if (rInfo.getDrivetime() != 0) {
				mHolder.duration.setText(DateUtil
						.getTotalTime((int) rInfo.getDrivetime() + ""));
			} else {
				mHolder.duration.setText(("--"));
			}
			if (rInfo.getOilResult() != 0) {
				if (UnitUtils.isMetricUnit()) {
					// In metric units, a value below 0.1 is scaled by 1000 and prefixed with "m";
					// for example, 0.05 becomes 50 followed by "m" and the oil unit string.
					if (rInfo.getOilResult() < 0.1) {
						double chang = rInfo.getOilResult() * 1000;
						mHolder.fuel
								.setText(RecordLogic.parsenDouble(chang) + "m"
										+ UnitUtils.getUnitStr(UnitManager.UnitEnum.oil)); // mL
					} else {
						mHolder.fuel.setText(RecordLogic
								.parsenDouble(rInfo.getOilResult())
								+ UnitUtils.getUnitStr(UnitManager.UnitEnum.oil)); // L
					}
				} else {
					// Non-metric values go to oilVolumeConversion unscaled, so the small-amount
					// branch does not apply here.
					mHolder.fuel
							.setText(UnitUtils.oilVolumeConversion(
									RecordLogic.parsenDouble(rInfo
											.getOilResult()), true));
				}
			} else {
				mHolder.fuel.setText("--");
			}

			if (rInfo.getMileResult() != 0) {
				// Distances under 1 are scaled by 1000 before lengthVolumeConversion; for example,
				// 0.35 becomes 350.
				if (rInfo.getMileResult() < 1) {
					double chang = rInfo.getMileResult() * 1000;
					mHolder.mileage.setText(UnitUtils.lengthVolumeConversion(
							RecordLogic.parsenDouble(chang), true)); // m
				} else {
					mHolder.mileage.setText(UnitUtils
							.mileVolumeConversionNoFormat(RecordLogic
									.parsenDouble(rInfo
											.getMileResult()), true)); // km
				}
			} else {
				mHolder.mileage.setText("--");
			}
			// Visibility is set on both branches because a recycled view may still show the remark
			// of an earlier row.
			if (rInfo.getRemark() != null) {
				mHolder.remark.setVisibility(View.VISIBLE);
				mHolder.remark.setText(context.getString(R.string.remark)
						+ rInfo.getRemark());
			} else {
				mHolder.remark.setVisibility(View.GONE);
			}
			mHolder.s_time.setText(DateUtil.getTimeByTimeStampMillisForOverSea(
					rInfo.getStartTime(), "HH:mm", timeZone));
			mHolder.e_time.setText(DateUtil.getTimeByTimeStampMillisForOverSea(
					rInfo.getEndTime(), "HH:mm", timeZone));
		} else {
			vHolder.date.setText(DateUtil.formatInternailYMD(rInfo.getDate(),
					false));
		}
		return convertView;
	}

	/**
	 * Shows the date header for the first row and for any row whose start day (yyyy-MM-dd in
	 * timeZone) differs from the previous row's, and hides it when the days are equal. If either
	 * day string is null, the header is shown.
	 */
	private void showTitle(RecordInfo rInfo, ViewHolder mHolder, int position) {
		TextView dateView = mHolder.date;
		if (position == 0) {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(DateUtil.getTimeByTimeStampMillis(
					rInfo.getStartTime(), DateUtil.getInternationalDatePattern(), timeZone));
		} else {
			// The comparison is only with the row directly above, so headers group consecutive
			// rows of the same day in list order.
			RecordInfo lastrInfo = list.get(position - 1);
			String lastDate = DateUtil.getTimeByTimeStampMillis(
					lastrInfo.getStartTime(), "yyyy-MM-dd", timeZone);
			String currentDate = DateUtil.getTimeByTimeStampMillis(
					rInfo.getStartTime(), "yyyy-MM-dd", timeZone);
			if (lastDate != null && currentDate != null
					&& lastDate.compareTo(currentDate) == 0) {
				dateView.setVisibility(View.GONE);
			} else {
				dateView.setVisibility(View.VISIBLE);
				dateView.setText(DateUtil.getTimeByTimeStampMillis(
						rInfo.getStartTime(), DateUtil.getInternationalDatePattern(), timeZone));
			}
		}
	}

	/**
	 * Caches the views of map_record_list_item for one trip row.
	 */
	static class ViewHolder {

		private TextView date;
		private TextView s_time;
		private AddressTextView departure; // 出发地
		private TextView duration; // 行程
		private TextView e_time;
		private AddressTextView destination; // 目的地
		private TextView mileage; // 里程
		private TextView fuel; // 燃油消耗
		private TextView remark; // 备注

		public ViewHolder(View view) {
			duration = (TextView) view.findViewById(R.id.duration);
			mileage = (TextView) view.findViewById(R.id.mileage);
			fuel = (TextView) view.findViewById(R.id.fuel);
			e_time = (TextView) view.findViewById(R.id.e_time);
			s_time = (TextView) view.findViewById(R.id.s_time);
			departure = (AddressTextView) view.findViewById(R.id.departure); // 起点
			destination = (AddressTextView) view.findViewById(R.id.destination); // 终点
			date = (TextView) view.findViewById(R.id.date);
			remark = (TextView) view.findViewById(R.id.remark);
		}
	}

	/**
	 * Caches the date view (R.id.date2) of the map_record_empty_item layout.
	 */
	static class ViewEmptyHolder {
		private TextView date;

		public ViewEmptyHolder(View view) {
			date = (TextView) view.findViewById(R.id.date2);
		}
	}
}
