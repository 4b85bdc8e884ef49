/*
 * Lists the user's bound cars, each with its logo and plate number, in one of two modes chosen by
 * flag. When flag is 1 each row shows a checkbox, and ischecklist, kept parallel to carList,
 * allows a single checked car that getischeckid reports. In any other mode each row shows a delete
 * button that confirms and then asks VehicleLogic to unbind the car by serial number. The position
 * of that car is kept for getunbindId. update swaps the list and mode and clears the selection.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class MyBoundVehiclesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CarCord> carList;
	private Context mContext;
	private FinalBitmap bitmap;
	/**
	 * One flag per car in carList at the same index; at most one entry is true after a checkbox
	 * click.
	 */
	private List<Boolean> ischecklist = new ArrayList<Boolean>();
	// 用于区分，1选择车型，其他不选
	private int flag;
	/**
	 * Position of the car last confirmed for unbinding; stays -1 until a confirmation.
	 */
	private int mPosition = -1;

	public MyBoundVehiclesAdapter(Context context, List<CarCord> carList,
			int flag) {
		this.mContext = context;
		this.carList = carList;
		this.flag = flag;
		this.inflater = LayoutInflater.from(mContext);
		bitmap = new FinalBitmap(mContext);
		setchecklist(this.carList);
	}

	/**
	 * Scans every flag and returns the last true index, or -1 when nothing is checked.
	 */
	public int getischeckid() {
		int mposition = -1;
		for (int i = 0; i < ischecklist.size(); i++) {
			if (ischecklist.get(i)) {
				mposition = i;
			}
		}
		return mposition;
	}

	/**
	 * Replacing the list also rebuilds the flags, so a previous selection never carries over to
	 * new data.
	 */
	public void update(List<CarCord> carList, int flag) {
		this.carList = carList;
		this.flag = flag;
		setchecklist(this.carList);
		notifyDataSetChanged();
	}

	public int getunbindId() {
		return mPosition;
	}

	/**
	 * Rebuilds the flags as all false, one per car; a null or empty list leaves no flags.
	 */
	private void setchecklist(List<CarCord> carList) {
		ischecklist.clear();
		if (carList != null && carList.size() > 0)
			for (int i = 0; i < carList.size(); i++) {
				ischecklist.add(false);
			}
	}

	@Override
	public int getCount() {
		return carList != null && !carList.isEmpty() ? carList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.my_bound_listview, null);
			holder.carLog = (ImageView) convertView
					.findViewById(R.id.car_image);
			holder.carPlate = (TextView) convertView
					.findViewById(R.id.car_plate);
			holder.linerlay = (LinearLayout) convertView
					.findViewById(R.id.top_liner);
			holder.check = (CheckBox) convertView.findViewById(R.id.shop_check);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Clears any background from a recycled view; a car without a logo URL gets the default
		// vehicle image.
		holder.carLog.setBackgroundDrawable(null);
		if (!CommonUtils.isEmpty(carList.get(position).getLogo_url())) {
			bitmap.display(holder.carLog, carList.get(position).getLogo_url());
		} else {
			holder.carLog.setImageResource(com.renvenix.golo3.map.R.drawable.vehicle_car_default);
		}
		holder.carPlate
				.setText(carList.get(position).getMine_car_plate_num());
		holder.linerlay.setVisibility(View.VISIBLE);
		// The top divider is hidden only on the first row.
		if (position == 0) {
			holder.linerlay.setVisibility(View.GONE);
		}
		holder.check.setVisibility(View.GONE);
		holder.delete.setVisibility(View.VISIBLE);
		// Visibility is reset on every bind because rows are recycled between modes.
		if (flag == 1) {
			holder.check.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
		}
		// Unchecked by default, so a recycled row never shows another car's state when no flags
		// exist.
		holder.check.setChecked(false);
		if (ischecklist != null && ischecklist.size() > 0) {
			holder.check.setChecked(ischecklist.get(position));
		}
		// Makes the choice exclusive: every flag is cleared, this position is set, and the refresh
		// redraws all checkboxes.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < ischecklist.size(); i++) {
					ischecklist.set(i, false);
				}
				ischecklist.set(position, true);
				notifyDataSetChanged();
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Guard for selection mode, in which the button is hidden anyway.
				if (flag == 1) {
					return;
				}
				final NormalDialog dialog = new NormalDialog(mContext, null,
						mContext.getString(R.string.sure_unbing_car),
						mContext.getString(R.string.vehicle_no),
						mContext.getString(R.string.maintenance_record_ok));
				dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

					@Override
					public void rightClick() {
						dialog.dismiss();
						// The position is recorded before the request is sent, so the caller can
						// read it through getunbindId.
						mPosition = position;
						GoloProgressDialog.showProgressDialog(mContext,
								mContext.getString(
										com.renvenix.golo3.map.R.string.string_sending));
						Singlton.getInstance(VehicleLogic.class)
								.unbindMaintenanceEnterprise(
										carList.get(position).getSerial_no());
					}

					@Override
					public void leftClick() {
						dialog.dismiss();
					}
				});
			}
		});
		return convertView;
	}

	class viewHolder {
		ImageView carLog;
		TextView carPlate;
		LinearLayout linerlay;
		CheckBox check;
		Button delete;
	}
}
