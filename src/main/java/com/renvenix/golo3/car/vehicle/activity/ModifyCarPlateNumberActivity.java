/*
 * A single-line field prefilled with the current car's plate and held to twelve letters or digits.
 * The title's sure icon checks it and returns it to the caller trimmed and uppercased.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.AllCapTransformationMethod;

/** Edits the current car's plate number; confirming returns it as extra "plateName". */
public class ModifyCarPlateNumberActivity extends BaseActivity {

	/** The characters a plate number (and a box's Wi-Fi name and password) may hold. */
	public static final char[] validChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private EditText plateEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plateEdit = new EditText(this);
		plateEdit.setSingleLine(true);
		plateEdit.setHint(R.string.h23_car_plate_hint);
		// At most 12 characters; longer input is cut off as it is entered.
		plateEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
		// The key listener accepts only validChars, so spaces and punctuation cannot be typed; the
		// input type asks the keyboard for capitals.
		plateEdit.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}

			@Override
			protected char[] getAcceptedChars() {
				return validChars;
			}
		});
		// A transformation method only changes what is drawn, so the stored text may still be
		// lowercase; rightClick uppercases it.
		plateEdit.setTransformationMethod(new AllCapTransformationMethod());
		CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		// With no current car or no stored plate the field stays empty and shows the hint.
		if (car != null && car.getMine_car_plate_num() != null) plateEdit.setText(car.getMine_car_plate_num());
		initView(R.string.h23_plate_title, plateEdit, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
	}

	@Override
	protected void rightClick(int index) {
		String plate = plateEdit.getText().toString().trim().toUpperCase();
		// Example: stored text "ab12" returns "AB12"; an empty field is refused and the screen
		// stays open.
		if (plate.length() == 0) {
			Toast.makeText(this, R.string.h23_plate_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("plateName", plate));
		finish();
	}
}
