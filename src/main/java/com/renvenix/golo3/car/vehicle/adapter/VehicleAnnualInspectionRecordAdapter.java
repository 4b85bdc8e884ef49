/*
 * Binds a list of annual inspection records to list rows showing year, date, inspecting unit, a
 * green amount and a remark. getView reuses rows through a ViewHolder kept in the row's tag and
 * stores the row position in the edit icon's tag. onClick reads that position back and hands it to
 * the EditRecordCallback.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.callback.EditRecordCallback;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleAnnualInspection;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.NameValuePairView;

import java.util.List;

/** 年检纪录 */
public class VehicleAnnualInspectionRecordAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds the row most recently bound; getView overwrites it on every call, so it only means
	 * something inside that call.
	 */
	private ViewHolder viewHolder = null;
	private List<VehicleAnnualInspection> annualInspectionRecords = null;
	private EditRecordCallback callback = null;

	public VehicleAnnualInspectionRecordAdapter(Context context, List<VehicleAnnualInspection> annualInspection, EditRecordCallback callback) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		this.annualInspectionRecords = annualInspection;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (annualInspectionRecords == null || annualInspectionRecords.isEmpty()) ? 0 : annualInspectionRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return annualInspectionRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_vehicle_annual_inspection_record, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.txtRecordYear = (TextView) convertView.findViewById(R.id.txtRecordYear);
			viewHolder.imgRecordEdit = (ImageView) convertView.findViewById(R.id.imgRecordEdit);
			viewHolder.nvpvAnnualInspectionDate = (NameValuePairView) convertView.findViewById(R.id.nvpvAnnualInspectionDate);
			viewHolder.nvpvAnnualInspectionUnit = (NameValuePairView) convertView.findViewById(R.id.nvpvAnnualInspectionUnit);
			viewHolder.nvpvAnnualInspectionMoney = (NameValuePairView) convertView.findViewById(R.id.nvpvAnnualInspectionMoney);
			viewHolder.remark = (NameValuePairView) convertView.findViewById(R.id.remark);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VehicleAnnualInspection annualInspection = annualInspectionRecords.get(position);
		// The year label is the text before the first hyphen of the check date, so a
		// year-month-day date shows only its year part.
		viewHolder.txtRecordYear.setText(annualInspection.getCurrent_check_date().split("-")[0]);
		viewHolder.nvpvAnnualInspectionDate.setPairValue(annualInspection.getCurrent_check_date());
		viewHolder.nvpvAnnualInspectionUnit.setPairValue(annualInspection.getCheck_unit());

		// 年检金额，在前面加上$符号
		String money = annualInspection.getCheck_money();
		// Empty amounts show as blank; otherwise the dollar-sign string is added only when the
		// first character is not already that sign, so an amount of 300 gets the sign in front and
		// an amount already starting with it stays unchanged.
		if (CommonUtils.isEmpty(money))
			money = "";
		else if (!context.getString(R.string.dollar_sign).equals(money.substring(0, 1)))
			money = context.getString(R.string.dollar_sign) + money;

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(money);

		// green_text_color
		ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(context.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		// The span runs from 0 to the full length, so the whole amount including the sign is
		// green; an empty amount gets a zero-length span.
		stringBuilder.setSpan(greenColorSpan, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.nvpvAnnualInspectionMoney.setPairValue(stringBuilder);

		// A missing remark falls back to the placeholder string, so a recycled row never keeps the
		// previous record's remark.
		if (!CommonUtils.isEmpty(annualInspection.getRemark()))
			viewHolder.remark.setPairValue(annualInspection.getRemark());
		else
			viewHolder.remark.setPairValue(context.getString(R.string.car_remark_null));

		// The position is tagged again on every bind because recycled rows move between positions;
		// onClick casts this tag back to Integer.
		viewHolder.imgRecordEdit.setTag(position);
		viewHolder.imgRecordEdit.setOnClickListener(VehicleAnnualInspectionRecordAdapter.this);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.imgRecordEdit:
				// 编辑按钮点击
				callback.onEditCallback((Integer) v.getTag());
				break;

			default:
				break;
		}
	}

	private class ViewHolder {
		public TextView txtRecordYear;

		public ImageView imgRecordEdit;

		public NameValuePairView nvpvAnnualInspectionDate;
		public NameValuePairView nvpvAnnualInspectionUnit;
		public NameValuePairView nvpvAnnualInspectionMoney;
		public NameValuePairView remark;
	}
}
