/*
 * Lets the user tick several of their own cars and returns the chosen cars' ids and plate numbers
 * to the calling screen. init loads cars from VehicleLogic, keeps those whose belong value is "0"
 * and binds a CarAdapter to the list. Each row's checkbox carries its CarCord as a tag, and one
 * shared CheckListener adds or removes that car in selectedCar; the adapter reads selectedCar to
 * restore each row's check state. The title-bar right button joins the selection into
 * comma-separated extras "cars" and "car_no" and finishes, or shows a toast when nothing is
 * ticked.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

public class MuliteSeleteCarActivity extends BaseActivity {
	private ListView carListView;
	private FinalBitmap bitmap;
	private List<CarCord> carCordList;
	
	/**
	 * Shared by the listener, the adapter and rightClick; it is created in the CheckListener
	 * constructor, which runs when init builds the CarAdapter, so it stays null until init has
	 * run.
	 */
	ArrayList<CarCord> selectedCar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.share_car, R.layout.car_vehicle_group_layout, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		bitmap = new FinalBitmap(this);
		carCordList = new ArrayList<CarCord>();
		init();
	}

	
	public void init() {
		carListView = (ListView) findViewById(R.id.car_vehicle_group_listview);
		findViewById(R.id.apply_cargroup_tip).setVisibility(View.GONE);
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		List<CarCord> carlist = vehicleLogic.getMyCar(3,2,4,1);
		if (carlist != null && carlist.size() > 0) {
			for(int i = 0 ;i<carlist.size();i++){
				// Only cars with a non-empty belong equal to "0" are listed; a null or empty
				// result leaves carCordList empty and the list shows no rows.
				if(!CommonUtils.isEmpty(carlist.get(i).getBelong())&&"0".equals(carlist.get(i).getBelong())){
					carCordList.add(carlist.get(i));
				}
			}
		}
		carListView.setAdapter(new CarAdapter());
	}
	
	class CarAdapter extends BaseAdapter {
		ViewHolder holder;
		CheckListener listener = new CheckListener();

		@Override
		public int getCount() {
			// An empty list reports zero rows, so getView is never called for it.
			return carCordList != null && carCordList.size() > 0 ? carCordList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return carCordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_new_car_items, parent, false);
				holder = new ViewHolder();
				holder.carNameTextView = (TextView) convertView.findViewById(R.id.car_vehicle_group_name);
				holder.carplate = (TextView) convertView.findViewById(R.id.car_vehicle_group_plate_number);
				holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.car_vehicle_group_check);
				// The listener is attached once per inflated row and stays on the checkbox when
				// the row is recycled for another car.
				holder.checkbox.setOnCheckedChangeListener(listener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarCord car = carCordList.get(position);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
			if(!CommonUtils.isEmpty(car.getCar_series_name())){
				holder.carNameTextView.setText(car.getCar_series_name());
			}else{
				holder.carNameTextView.setText(R.string.car_brand);
			}
			holder.carplate.setText(car.getMine_car_plate_num());
			// The tag must change before setChecked: on a recycled row, setChecked can fire the
			// listener, which then reads the new car from the tag. If the order were reversed,
			// unchecking a reused row would remove the previous car from selectedCar.
			holder.checkbox.setTag(car);
			holder.checkbox.setChecked(selectedCar.contains(car));
			return convertView;
		}

		class ViewHolder {
			TextView carNameTextView;
			TextView carplate;
			Button delete;
			CheckBox checkbox;
		}
	}
	
	private class CheckListener implements CompoundButton.OnCheckedChangeListener{

		public CheckListener() {
			selectedCar = new ArrayList<CarCord>();
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CarCord c = (CarCord) buttonView.getTag();
			if(isChecked){
				// The contains check keeps each car in the selection at most once, even if the
				// listener fires again for a row that is already checked.
				if(!selectedCar.contains(c)){
					selectedCar.add(c);
				}
			}else{
				selectedCar.remove(c);
			}
		}
		
	}
	
	@Override
	protected void rightClick(int resourceId) {
		super.rightClick(resourceId);
		// An empty selection shows a toast and keeps the screen open.
		if(selectedCar != null && selectedCar.size() > 0){
			StringBuilder builder = new StringBuilder();
			StringBuilder car_no = new StringBuilder();
			for (CarCord car : selectedCar) {
				builder.append(car.getMine_car_id()).append(",");
				car_no.append(car.getMine_car_plate_num()).append(",");
			}
			// Each loop pass leaves a trailing comma, which is removed here; for example, ids 12
			// and 15 give "12,15," and then "12,15". The list is non-empty here, so the builder
			// always has a character to delete.
			builder.deleteCharAt(builder.length()-1);
			car_no.deleteCharAt(car_no.length()-1);
			Intent intent = new Intent(context, ActivityDetail.class);
			intent.putExtra("cars", builder.toString());
			intent.putExtra("car_no", car_no.toString());
			// The result is set before the activity finishes, so the caller receives both extras.
			setResult(Activity.RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		}else{
			Toast.makeText(context, getString(R.string.please_select_car), Toast.LENGTH_SHORT).show();
		}
	}
}
