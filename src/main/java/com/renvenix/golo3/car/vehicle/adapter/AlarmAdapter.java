/*
 * Binds a list of vehicle alarm items to checkbox rows and lets the user switch each alarm on with
 * a threshold picked in a dialog. getView, steered by the type passed to addData, turns each
 * special item's stored value (from alarmItemsMap, else the entity's fvalue) into a slider-scale
 * value kept in a field per item id, and seeds a matching temp field. Checking a row opens
 * setDialog, whose seek bars write only the temp fields, or setTimeDialog for a night time range.
 * Confirming converts the value back, sends it through WarningSetParam and, on reply, records it
 * in alarmItemsMap or flips the row's isSelected entry back. A row must be bound by getView before
 * its dialog opens, since the dialog reads the values that binding computed.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.PeriodOfTimeSelectDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {
	private List<CarNoticEntity> mListdata;
	private LayoutInflater mLayoutInflater;
	/**
	 * Selects which item ids get value handling in getView: 1 covers ids 2, 4 and 50, 2 covers id
	 * 15, and 4 covers id 55. It stays -1 until the four-argument addData sets it.
	 */
	private int type = -1;
	private CarArchivesInterface carArchivesInterface;
	private CarCord carCord;
	/**
	 * Checked state keyed by list position, not by item id. Rows with no entry are drawn
	 * unchecked, and the click listeners and dialog callbacks flip entries in place.
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * Stored device-side value keyed by the numeric item id, e.g. 2 -> "105" or 4 -> "12.5|15.5".
	 * getView reads it in preference to the entity's fvalue, and successful sends write the new
	 * value back.
	 */
	private HashMap<Integer, String> alarmItemsMap;
	/**
	 * Formats vibration sensitivities with at most one decimal digit and drops a trailing zero, so
	 * 2.0 prints as "2".
	 */
	private DecimalFormat df;
	private Context mcontext;
	class ViewHolder {
		TextView textTitle;
		CheckBox cbox;
	}
	public AlarmAdapter(Context context) {
		mcontext = context;
		mLayoutInflater = LayoutInflater.from(mcontext);
		carArchivesInterface = new CarArchivesInterface(mcontext);
		// The current car is read once here and the field is not reassigned, so every
		// WarningSetParam call uses this car's id and serial number.
		carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		df = new DecimalFormat("#.#");
	}
	/**
	 * Keeps the caller's list and maps by reference, so selection flips and alarmItemsMap writes
	 * made by this adapter show up in the caller's objects. notifyDataSetChanged then asks the
	 * list to redraw.
	 */
	public void addData(List<CarNoticEntity> listdata, HashMap<Integer, Boolean> Selected, int type, HashMap<Integer, String> alarmItemsMap) {
		this.mListdata = listdata;
		this.isSelected = Selected;
		this.type = type;
		this.alarmItemsMap = alarmItemsMap;
		notifyDataSetChanged();
	}
	/**
	 * Replaces only the list and the selection. type and alarmItemsMap keep whatever the
	 * four-argument form set, or -1 and null if it never ran.
	 */
	public void addData(List<CarNoticEntity> listdata, HashMap<Integer, Boolean> Selected) {
		this.mListdata = listdata;
		this.isSelected = Selected;
		notifyDataSetChanged();
	}
	/**
	 * Returns the live selection map, not a copy.
	 */
	public HashMap<Integer, Boolean> getisSelected(){
		return isSelected;
	}
	/**
	 * Returns the slider-scale value last computed by getView for items 2, 4 and 50, e.g. "5" for
	 * a stored 105, and "" for any other id. The field is null until a row with that id has been
	 * bound.
	 */
	public String getitemvalue(String itemid){
		String str = "";
		if("2".equals(itemid)){
			str = wathertpt;
		}else if("4".equals(itemid)){
			str = voltage;
		}else if("50".equals(itemid)){
			str = speed;
		}
		return str;
	}
	@Override
	public int getCount() {
		return mListdata != null ? mListdata.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Hands back the position itself rather than the CarNoticEntity, so callers needing the
		// entity must index the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Holder reuse: a recycled row keeps its views in the tag, so the title, check state and
		// listener are reset on every bind to avoid showing the previous item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.vehicle_alarm_item, null);
			holder.textTitle = (TextView) convertView.findViewById(R.id.alarm_text);
			holder.cbox = (CheckBox) convertView.findViewById(R.id.alarm_cbox);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the title to the bare name first. The branches below append the configured value
		// only for special items.
		holder.textTitle.setText(mListdata.get(position).getItemName());
		if(isSelected != null && isSelected.get(position) != null){
			holder.cbox.setChecked(isSelected.get(position));
		}else{
			holder.cbox.setChecked(false);
		}
		final ViewHolder holder1 = holder;
		holder.cbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read before isSelected is touched. By the time onClick runs the CheckBox has
				// already toggled itself, so this is the state the user asked for.
				boolean ischeck = ((CheckBox) v).isChecked();
				String item_id = mListdata.get(position).getItemId();
				// Flips the stored state and forces the box to match it, keeping the map as the
				// source the next rebind draws from.
				isSelected.put(position, !isSelected.get(position));
				holder1.cbox.setChecked(isSelected.get(position));
				// Because && binds tighter than ||, this reads as (type 1 or 2 and id 2 or 4) or
				// id 50 or id 15. Items 50 and 15 therefore open the slider dialog for any type.
				if (type != -1 && (type == 1 || type == 2) && ("2".equals(item_id) || "4".equals(item_id)) || "50".equals(item_id) || "15".equals(item_id)) {
					// Checking opens the value dialog, whose buttons may flip the selection back.
					// Unchecking just strips the value suffix from the title.
					if(ischeck){
						setDialog(item_id, position);
					}else{
						holder1.textTitle.setText(mListdata.get(position).getItemName());
					}
				} else if(type != -1 && type == 4 && "55".equals(item_id)){
					// Item 55 under type 4 uses the time-range picker instead of a slider.
					if(ischeck){
						setTimeDialog(item_id,position);
					}else{
						holder1.textTitle.setText(mListdata.get(position).getItemName());
					}
				}
			}
		});
		// Temperature item: the stored value is a threshold of at least 100, and the slider
		// position is that value minus 100. For example, "105" gives wathertpt "5" and, when
		// selected, the title Name(105℃). Anything below 100, or empty, gives "0".
		if (type != -1 && type == 1 && "2".equals(mListdata.get(position).getItemId())) {
			if(alarmItemsMap != null){
				String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
				if(!CommonUtils.isEmpty(value)){
					if(Integer.valueOf(value) - 100 >= 0 ){
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + value + "℃" + ")");
						}
						wathertpt = String.valueOf(Integer.valueOf(value) - 100);
					}else{
						wathertpt = "0";
					}
				}else{
					wathertpt = "0";
				}
			}else{
				// Without alarmItemsMap the entity's own fvalue is decoded the same way.
				String value = mListdata.get(position).getFvalue();
				if(!CommonUtils.isEmpty(value)){
					if(Integer.valueOf(value) - 100 >= 0 ){
						wathertpt = String.valueOf(Integer.valueOf(mListdata.get(position).getFvalue()) - 100);
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + mListdata.get(position).getFvalue() + "℃" + ")");
						}
					}else{
						wathertpt = "0";
					}
				}else{
					wathertpt = "0";
				}
				if(alarmItemsMap != null)
					alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
			}
			// Seeds the pending value, so confirming the dialog without moving the slider resends
			// the current value.
			tempwathertpt = wathertpt;
		}else if(type != -1 && type == 1 && "4".equals(mListdata.get(position).getItemId())){
			if(alarmItemsMap != null){
				String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
				if(!CommonUtils.isEmpty(value) && value.contains("|")){
					String[] str = value.split("\\|");
					if(str != null && str.length >= 1){
						float low = Float.valueOf(str[0]) * 10;
						float height = Float.valueOf(str[1]) * 10;
						voltage = String.valueOf((int)low - 110) + "|" + String.valueOf((int)height - 150);
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.voltage_low_str) + str[0] + mcontext.getString(R.string.voltage_height_str) + str[1] + mcontext.getString(R.string.voltage_v));
						}
					}else{
						voltage = "15|0";
					}
				}else{
					voltage = "15|0";
				}
			}else{
				String vlaue = mListdata.get(position).getFvalue();
				if(!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")){
					String[] str = mListdata.get(position).getFvalue().split("\\|");
					if(str != null && str.length >= 1){
						float low = Float.valueOf(str[0]) * 10;
						float height = Float.valueOf(str[1]) * 10;
						voltage = String.valueOf((int)low - 110) + "|" + String.valueOf((int)height - 150);
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.voltage_low_str) + str[0] + mcontext.getString(R.string.voltage_height_str) + str[1] + mcontext.getString(R.string.voltage_v));
						}
					}else{
						voltage = "15|0";
					}
				}else{
					voltage = "15|0";
				}
				alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
			}
			tempvoltage = voltage;
		}else if(type != -1 && type == 1 && "50".equals(mListdata.get(position).getItemId())){
			if(alarmItemsMap != null){
				String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
				if(!CommonUtils.isEmpty(value)){
					if(Integer.valueOf(value) > 1){
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + value + mcontext.getString(R.string.speed_str) + ")");
						}
						speed = String.valueOf((Integer.valueOf(value) - 5000) / 100);
					}else{
						speed = "10";
					}
				}else{
					speed = "10";
				}
			}else{
				String value = mListdata.get(position).getFvalue();
				if(!CommonUtils.isEmpty(value)){
					if(Integer.valueOf(value) > 1){
						speed = String.valueOf((Integer.valueOf(mListdata.get(position).getFvalue()) - 5000) / 100);
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + mListdata.get(position).getFvalue() + mcontext.getString(R.string.speed_str) + ")");
						}
					}else{
						speed = "10";
					}
				}else{
					speed = "10";
				} 
				alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
			}
			tempspeed = speed;
		}else if(type != -1 && type == 4 && "55".equals(mListdata.get(position).getItemId())){
			if(alarmItemsMap != null){
				String vlaue = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
				if(!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")){
					String[] str = vlaue.split("\\|");
					if(str != null && str.length >= 1){
						light = str[0] + "|" + str[1];
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + str[0] + "-" + str[1] + ")");
						}
					}else{
						light = "19:00|6:00";
					}
				}else{
					light = "19:00|6:00";
				}
			}else{
				String vlaue = mListdata.get(position).getFvalue();
				if(!CommonUtils.isEmpty(vlaue) && vlaue.contains("|")){
					String[] str = mListdata.get(position).getFvalue().split("\\|");
					if(str != null && str.length >= 1){
						light = str[0] + "|" + str[1];
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							holder.textTitle.setText(mListdata.get(position).getItemName() + "(" + str[0] + "-" + str[1] + ")");
						}
					}else{
						light = "19:00|6:00";
					}
				}else{
					light = "19:00|6:00";
				}
				alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
			}
			templight = light;
		} else if(type != -1 && type == 2 && "15".equals(mListdata.get(position).getItemId())){
			if(alarmItemsMap != null){
				String value = alarmItemsMap.get(Integer.valueOf(mListdata.get(position).getItemId()));
				if(!CommonUtils.isEmpty(value)){
					if(Float.valueOf(value) > 0){
						if(isSelected != null && isSelected.get(position) != null && isSelected.get(position)){
							if(Float.valueOf(value) <= 1){
								holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_h));
							}else if(Float.valueOf(value) > 2){
								holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_l));
							}else{
								holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_m));
							}
						}
						// map the sensitivity value back to a 0-99 seek bar position
						float fvalue = Float.valueOf(value);
						int progess = 0;
						// Worked examples: 0.5 gives 0.2*47.14 = 9.4, truncated to 9, which
						// getVibration turns back into 0.49 and prints as "0.5". 1.5 falls to the
						// last branch and gives 49. 3 gives 1*4+67 = 71.
						if (fvalue > 2) {
							progess = (int) (((fvalue - 2) * 4) + 67);
						} else if (fvalue >= 0 && fvalue <= 1){
							progess = (int) ((fvalue - 0.3) * ((double) 33 / 0.7));
						} else {
							progess = (int) ((fvalue) * 33);
						}
						vibration = String.valueOf(progess);
					}else{
						vibration = "0";
					}
				}else{
					vibration = "0";
				}
			}else{
				String values = mListdata.get(position).getFvalue();
				if(!CommonUtils.isEmpty(values)){
					// In this branch the sensitivity label is appended whether or not the row is
					// selected.
					if(Float.valueOf(values) > 0){
						String value = String.valueOf(Float.valueOf(mListdata.get(position).getFvalue()));
						if(Float.valueOf(value) <= 1){
							holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_h));
						}else if(Float.valueOf(value) > 2){
							holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_l));
						}else{
							holder.textTitle.setText(mListdata.get(position).getItemName() + mcontext.getString(R.string.g_sensor_m));
						}
						float fvalue = Float.valueOf(value);
						int progess = 0;
						if (fvalue > 2) {
							progess = (int) (((fvalue - 2) * 4) + 67);
						} else if (fvalue >= 0 && fvalue <= 1){
							progess = (int) ((fvalue - 0.3) * ((double) 33 / 0.7));
						} else {
							progess = (int) ((fvalue) * 33);
						}
						vibration = String.valueOf(progess);
					}else{
						vibration = "0";
					}
				}else{
					vibration = "0"; 
				}
				alarmItemsMap.put(Integer.valueOf(mListdata.get(position).getItemId()), mListdata.get(position).getFvalue());
			}
			tempvibration = vibration;
		}
		return convertView;
	}
	/**
	 * One dialog and one set of seek bars serve the whole adapter. setDialog rebuilds them each
	 * time, so only the latest dialog's views are referenced.
	 */
	private Dialog mydialog;
	private LinearLayout lay_voltage, lay_tpt, lay_speed, lay_vibration;
	private SeekBar seekTpt, seekTlow, seekTheight, seekSpeed, seekVibration;
	/**
	 * Each item id has a committed value (wathertpt, voltage, speed, vibration, light), set when a
	 * row is bound or a send is confirmed. Each also has a temp twin that the seek bars change
	 * while a dialog is open. lighttime is the picker's initial text. As single fields, they hold
	 * whatever the last bound row of that id produced.
	 */
	private String tempvibration, vibration, light, tempvoltage, voltage, tempwathertpt, wathertpt, speed, tempspeed, templight, lighttime;
	private void setDialog(final String item_id, final int myposition){
		// Closes a dialog still on screen before building a new one, so the shared view fields
		// never refer to two dialogs.
		if(mydialog != null && mydialog.isShowing()){
			mydialog.dismiss();
			mydialog = null;
		}
		mydialog = new Dialog(mcontext); 
		View winView=LayoutInflater.from(mcontext).inflate(R.layout.alert_alarm_dialog, null);
		lay_voltage = (LinearLayout) winView.findViewById(R.id.lay_voltage);
		lay_tpt = (LinearLayout) winView.findViewById(R.id.lay_tpt);
		lay_speed = (LinearLayout) winView.findViewById(R.id.lay_speed);
		lay_vibration = (LinearLayout) winView.findViewById(R.id.lay_vibration);
		Button suerBtn = (Button)winView.findViewById(com.renvenix.golo3.map.R.id.ok);
		Button cancleBtn = (Button)winView.findViewById(com.renvenix.golo3.map.R.id.cancle);
		seekTpt = (SeekBar) winView.findViewById(R.id.seek_tpt);
		seekTlow = (SeekBar) winView.findViewById(R.id.seek_voltage_low);
		seekTheight = (SeekBar) winView.findViewById(R.id.seek_voltage_height);
		seekSpeed = (SeekBar) winView.findViewById(R.id.seek_speed);
		seekVibration = (SeekBar) winView.findViewById(R.id.seek_vibration);
		// Only the section for this item is made visible. Each slider's starting progress comes
		// from the committed value and is set before the listener is attached, so seeding does not
		// rewrite the temp value.
		if("2".equals(item_id)){
			lay_tpt.setVisibility(View.VISIBLE);
			lay_voltage.setVisibility(View.GONE);
			lay_speed.setVisibility(View.GONE);
			lay_vibration.setVisibility(View.GONE);
			// Range 0–20 covers stored temperatures 100 to 120.
			seekTpt.setMax(20);
			if(!CommonUtils.isEmpty(wathertpt))
				seekTpt.setProgress(Integer.valueOf(wathertpt));
			seekTpt.setOnSeekBarChangeListener(seeklistener);
		}else if("4".equals(item_id)){
			lay_tpt.setVisibility(View.GONE);
			lay_voltage.setVisibility(View.VISIBLE);
			lay_speed.setVisibility(View.GONE);
			lay_vibration.setVisibility(View.GONE);
			// Both bars run 0–15, which getvoltage turns into low 11.0–12.5 and high 15.0–16.5.
			seekTlow.setMax(15);
			seekTheight.setMax(15);
			if(!CommonUtils.isEmpty(voltage)){
				String[] str = voltage.split("\\|");
				if(str != null && str.length >= 1){
					int low = Integer.valueOf(str[0]);
					int height =  Integer.valueOf(str[1]);
					seekTlow.setProgress(low);
					seekTheight.setProgress(height);
				}else{
					seekTlow.setProgress(0);
					seekTheight.setProgress(0);
				}
			}
			seekTlow.setOnSeekBarChangeListener(seeklistener);
			seekTheight.setOnSeekBarChangeListener(seeklistener);
		}else if("50".equals(item_id)){
			lay_tpt.setVisibility(View.GONE);
			lay_voltage.setVisibility(View.GONE);
			lay_speed.setVisibility(View.VISIBLE);
			lay_vibration.setVisibility(View.GONE);
			// Range 0–20 maps to sent speeds 5000 to 7000 in steps of 100.
			seekSpeed.setMax(20);
			if(!CommonUtils.isEmpty(speed))
				seekSpeed.setProgress(Integer.valueOf(speed));
			seekSpeed.setOnSeekBarChangeListener(seeklistener);
		}else if("15".equals(item_id)){
			lay_tpt.setVisibility(View.GONE);
			lay_voltage.setVisibility(View.GONE);
			lay_speed.setVisibility(View.GONE);
			lay_vibration.setVisibility(View.VISIBLE);
			// 0–99 spans the three pieces of getVibration, i.e. 0.3 up to 10.
			seekVibration.setMax(99);
			if(!CommonUtils.isEmpty(vibration))
				seekVibration.setProgress(Integer.valueOf(vibration));
			seekVibration.setOnSeekBarChangeListener(seeklistener);
		}
		
		// The no-title feature must be requested before setContentView, or the framework throws.
		mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mydialog.setContentView(winView);
		mydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Width is 90% of the screen width with integer division, e.g. 1080 gives 972. Height
		// wraps the content.
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		WindowManager.LayoutParams params = mydialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mydialog.getWindow().setAttributes(params);
		// Outside taps do not close the dialog, so the OK and cancel handlers below settle the
		// selection.
		mydialog.setCanceledOnTouchOutside(false);
		suerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Commits the pending slider value and converts it back to the device scale:
				// temperature +100, voltage through getvoltage, speed *100+5000, vibration through
				// getVibration. For example, speed slider 12 sends "6200". Any other item id sends
				// an empty string.
				mydialog.dismiss();
				String pram = "";
				if("2".equals(item_id)){
					wathertpt = tempwathertpt;
					pram = String.valueOf(Integer.valueOf(wathertpt) + 100);
				}else if("4".equals(item_id)){
					voltage = tempvoltage;
					pram = String.valueOf(getvoltage(voltage));
				}else if("50".equals(item_id)){
					speed = tempspeed;
					pram = String.valueOf(Integer.valueOf(speed)*100+5000);
				}else if("15".equals(item_id)){
					vibration = tempvibration;
					pram = getVibration(vibration);
				}
				// The callback runs later and reads the committed fields as they are at that
				// moment, not as they were when the request was sent.
				carArchivesInterface.WarningSetParam(carCord.getMine_car_id(), carCord.getSerial_no(), item_id, pram, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
							if(mcontext != null){
								// On success the device-scale value is recorded in alarmItemsMap,
								// so the next bind reads it. On failure the selection is flipped
								// back, undoing the check that opened the dialog. In both cases
								// the rebind refreshes the title.
								if(code == 0){
									if("2".equals(item_id)){
										alarmItemsMap.put(2, String.valueOf(Integer.valueOf(wathertpt) + 100));
									}else if("4".equals(item_id)){
										alarmItemsMap.put(4, String.valueOf(getvoltage(voltage)));
									}else if("50".equals(item_id)){
										alarmItemsMap.put(50, String.valueOf(Integer.valueOf(speed)*100+5000));
									} else if("15".equals(item_id)){
										alarmItemsMap.put(15, String.valueOf(getVibration(vibration)));
									}
								}else{
									isSelected.put(myposition, !isSelected.get(myposition));
								}
								notifyDataSetChanged();
							}
					}
				});
			}
		});
		// Cancelling flips the selection back, since checking the box is what opened the dialog.
		// The temp value is left as is, and getView reseeds it from the committed value when that
		// row is bound again.
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
				isSelected.put(myposition, !isSelected.get(myposition));
				notifyDataSetChanged();
			}
		});
		mydialog.show();
	}
	private PeriodOfTimeSelectDialog timedialog;
	/**
	 * Builds the range picker for item 55, using the current light value as its starting text. The
	 * reply handler validates the range before anything is sent.
	 */
	private void setTimeDialog(final String item_id, final int myposition){
		// light "19:00|6:00" becomes "19:00—6:00" here. Without a |, the same default text is
		// used.
		if(!CommonUtils.isEmpty(light) && light.contains("|")){
			String[] strs = light.split("\\|");
			if(strs != null && strs.length >= 1){
				lighttime = strs[0] + "\u2014" + strs[1];
			}else{
				lighttime = "19:00\u20146:00";
			}
		}else{
			lighttime = "19:00\u20146:00";
		}
		timedialog = new PeriodOfTimeSelectDialog(mcontext, new PeriodOfTimeSelectDialog.OnTimeSelectListen(){
			@Override
			public void handlerTime(String startTime, String endTime) {
				// An empty start or end just undoes the check, with no message.
				if (!CommonUtils.isEmpty(startTime) && !CommonUtils.isEmpty(endTime)) {
					// both start and end must lie in the night period 18:00 - 6:00
					if (Integer.valueOf(startTime.split(":")[0]) <= 6 && (Integer.valueOf(startTime.split(":")[0]) != 6 || Integer.valueOf(startTime.split(":")[1]) <= 0) || Integer.valueOf(startTime.split(":")[0]) >= 18) {
						if (Integer.valueOf(endTime.split(":")[0]) <= 6 && (Integer.valueOf(endTime.split(":")[0]) != 6 || Integer.valueOf(endTime.split(":")[1]) <= 0) || Integer.valueOf(endTime.split(":")[0]) >= 18) {
							// When both times are on the same side of midnight, the start must
							// come strictly before the end: hours are compared first, then
							// minutes, and equal times get their own message. For example, 19:00
							// to 18:30 fails on hours, and 19:40 to 19:10 fails on minutes.
							if ((Integer.valueOf(startTime.split(":")[0]) >= 18 && Integer.valueOf(endTime.split(":")[0]) >= 18) || (Integer.valueOf(startTime.split(":")[0]) <= 6 && Integer.valueOf(endTime.split(":")[0]) <= 6)) {
								if (Integer.valueOf(startTime.split(":")[0]) > Integer.valueOf(endTime.split(":")[0])) {
									isSelected.put(myposition, isSelected.get(myposition) ? false : true);
									notifyDataSetChanged();
									Toast.makeText(mcontext, mcontext.getString(R.string.start_date_error), Toast.LENGTH_SHORT).show();
									return;
								}
								if (Integer.valueOf(startTime.split(":")[0]) == Integer.valueOf(endTime.split(":")[0]) && Integer.valueOf(startTime.split(":")[1]) > Integer.valueOf(endTime.split(":")[1])) {
									isSelected.put(myposition, isSelected.get(myposition) ? false : true);
									notifyDataSetChanged();
									Toast.makeText(mcontext, mcontext.getString(R.string.start_date_error), Toast.LENGTH_SHORT).show();
									return;
								}
								if (Integer.valueOf(startTime.split(":")[0]) == Integer.valueOf(endTime.split(":")[0]) && Integer.valueOf(endTime.split(":")[1]) == Integer.valueOf(startTime.split(":")[1])) {
									isSelected.put(myposition, isSelected.get(myposition) ? false : true);
									notifyDataSetChanged();
									Toast.makeText(mcontext, mcontext.getString(R.string.vehicle_alarm_set_time), Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// A range starting in the morning may not end at hour 6 or later, so
							// 5:00 to 6:00 is rejected here, as is 2:00 to 20:00. 19:00 to 6:00
							// passes because its start hour is above 6.
							if (Integer.valueOf(startTime.split(":")[0]) <= 6 && Integer.valueOf(endTime.split(":")[0]) >= 6) {
								isSelected.put(myposition, isSelected.get(myposition) ? false : true);
								notifyDataSetChanged();
								Toast.makeText(mcontext, mcontext.getString(R.string.vehicle_alarm_set_time_dis), Toast.LENGTH_SHORT).show();
							} else {
								// Hours are reparsed as integers, so a leading zero is dropped:
								// start "19:00" and end "05:30" become "19:00|5:30".
								templight = (Integer.valueOf(startTime.split(":")[0]) + ":" + startTime.split(":")[1]) + "|"+ (Integer.valueOf(endTime.split(":")[0]) + ":" + endTime.split(":")[1]);
								// light takes the new range before the reply arrives. When
								// alarmItemsMap is set and the row is rebound, getView rewrites
								// light from the map.
								light = templight;
								carArchivesInterface.WarningSetParam(carCord.getMine_car_id(), carCord.getSerial_no(), item_id, templight, new HttpResponseCallBack() {
									@Override
									public void onResponse(int stateCode, int cmdCode, int code, String msg) {
										if(mcontext != null){
											// Success stores the range under id 55; failure undoes
											// the check.
											if(code == 0){
												if("55".equals(item_id)){
													alarmItemsMap.put(55, String.valueOf(light));
												}
											}else{
												isSelected.put(myposition, !isSelected.get(myposition));
											}
											notifyDataSetChanged();
										}
									}
								});
							}
						} else {
							isSelected.put(myposition, isSelected.get(myposition) ? false : true);
							notifyDataSetChanged();
							Toast.makeText(mcontext, mcontext.getString(R.string.vehicle_alarm_set_time_dis), Toast.LENGTH_SHORT).show();
						}
					} else {
						isSelected.put(myposition, !isSelected.get(myposition));
						notifyDataSetChanged();
						Toast.makeText(mcontext, mcontext.getString(R.string.vehicle_alarm_set_time_dis), Toast.LENGTH_SHORT).show();
					}
				}else{
					isSelected.put(myposition, isSelected.get(myposition) ? false : true);
					notifyDataSetChanged();
				}
			}
		}, lighttime, "alarm");
		timedialog.setTitleName(mcontext.getString(R.string.light_set_time_dis));
		timedialog.setTitleNameSize(16);
	}
	/**
	 * Replaces one half of the pending "low|high" pair, 0 for low and 1 for high: "10|5" with pos
	 * 1 and "8" becomes "10|8". Nothing happens while tempvoltage is empty or null, so getView
	 * must have seeded it first.
	 */
	private void settempvoltage(int pos, String str){
		if(!CommonUtils.isEmpty(tempvoltage)){
			String[] tempstr = tempvoltage.split("\\|");
			if(tempstr != null && tempstr.length >= 1){
				tempstr[pos] = str;
				tempvoltage = tempstr[0] + "|" + tempstr[1];
			}
		}
	}
	/**
	 * Inverse of the mapping in getView: each slider position plus its offset, divided by 10. For
	 * example, "5|10" gives 11.5 and 16.0, returned as "11.5|16.0". Input without | gives "0|0".
	 */
	private String getvoltage(String voltage){
		String str = "0|0";
		if(!CommonUtils.isEmpty(voltage) && voltage.contains("|")){
			String[] strs = voltage.split("\\|");
			if(strs != null && strs.length >= 1){
				float low = (Float.valueOf(strs[0]) + 110)/10;
				float height = (Float.valueOf(strs[1]) + 150)/10;
				str = String.valueOf(low) + "|" + String.valueOf(height);
			}else{
				str =  "0|0";
			}
		}else{
			str =  "0|0";
		}
		return str;
	}
	/**
	 * Maps bar progress 0–99 onto a sensitivity value in three linear pieces. Progress 0–33 gives
	 * 0.3 to 1.0, 34–66 gives progress/33 (66 gives 2), and 67–99 gives 2 + (progress-67)/4 (99
	 * gives 10). df rounds to one decimal, so progress 10 gives 0.512 and is sent as "0.5".
	 */
	private String getVibration(String vibration){
		float progess = Float.valueOf(vibration);
		String str = "";
		if(progess >= 0 && progess <= 33){
			str = df.format(0.3 + progess*(0.7/(double)33));
		}else if(progess <= 66 && progess >33){
			str = df.format(progess/33);
		}else if(progess >= 67 && progess <= 99){
			str = df.format(2 + (double)(progess - 67)/4);
		}
		// Progress outside 0–99 returns an empty string.
		return str;
	}
	/**
	 * Shared by every slider in the dialog, which are told apart by their layout ids. It touches
	 * only temp fields, so nothing reaches the committed values or the server until OK is pressed.
	 */
	SeekBar.OnSeekBarChangeListener seeklistener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.seek_voltage_low:
				// Voltage bars edit their own half of tempvoltage in place and keep the other
				// half.
				settempvoltage(0, String.valueOf(progress));
				break;
			case R.id.seek_voltage_height:
				settempvoltage(1, String.valueOf(progress));
				break;
			case R.id.seek_tpt:
				tempwathertpt = String.valueOf(progress);
				break;
			case R.id.seek_speed:
				tempspeed = String.valueOf(progress);
				break;
			case R.id.seek_vibration:
					tempvibration = String.valueOf(progress);
				break;
			default:
				break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

}
