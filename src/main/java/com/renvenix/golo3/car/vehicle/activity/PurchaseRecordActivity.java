/*
 * Edits the purchase record of the current car: date, price, seller and seller phone. Values are
 * read from the current CarCord, with missing ones left as "". The price is stored in yuan and
 * shown in units of ten thousand yuan. Confirming packs the edited values into a RESULT_OK intent
 * under the keys "Buy_time", "Buy_amount", "Buy_unit" and "Buy_unit_phone" and finishes. This
 * activity does not write the CarCord itself, so the caller must apply the result.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PurchaseRecordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mPurchase_date_ray;
	private TextView mPurchaseDate;
	private EditText mPriceEdt;
	private EditText mCompanyEdt;
	private EditText mPhoneEdt;
	private ImageView purchase_companyphone_call;
	private CarCord mCarCode;
	private VehicleLogic vehiclelogic;
	private Context mContext;
	private String mBuyUnit = "";
	private String mBuyUnitPhone = "";
	private String mBuyPrice = "";
	private String mBuyDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is built with no menu items; the confirm icon is added after the views are set
		// up.
		initView(getResources().getString(R.string.car_buy_record), R.layout.activity_buy_record, new int[0]);
		mContext = this;
		vehiclelogic = Singlton.getInstance(VehicleLogic.class);
		mCarCode = vehiclelogic.getCurrentCarCord();
		if(!CommonUtils.isEmpty(mCarCode.getBuy_unit())){
			mBuyUnit = mCarCode.getBuy_unit();
		}
		if(!CommonUtils.isEmpty(mCarCode.getBuy_unit_phone())){
			mBuyUnitPhone = mCarCode.getBuy_unit_phone();
		}
		if(!CommonUtils.isEmpty(mCarCode.getBuy_amount())){
			mBuyPrice = mCarCode.getBuy_amount();
		}
		if(!CommonUtils.isEmpty(mCarCode.getBuy_time())){
			mBuyDate = mCarCode.getBuy_time();
		}
		initview();
		resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
	}
	private void hideKeyBoard() {
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private void initview() {
		hideKeyBoard();
		mPurchaseDate = (TextView) findViewById(R.id.purchase_date_content);
		mPriceEdt = (EditText) findViewById(R.id.price_content);
		mCompanyEdt = (EditText) findViewById(R.id.purchase_company_edt);
		mPhoneEdt = (EditText) findViewById(R.id.purchase_companyphone_content);
		mPurchase_date_ray = (RelativeLayout) findViewById(R.id.purchase_date_ray);
		purchase_companyphone_call = (ImageView) findViewById(R.id.purchase_companyphone_call);
		mPurchase_date_ray.setOnClickListener(this);
		
		mPurchaseDate.setText(mBuyDate);
		// 存储单位为元，界面以万元显示
		if(!CommonUtils.isEmpty(mBuyPrice)){
			// Stored yuan becomes displayed ten-thousands, e.g. "250000" becomes 25.0 and is shown
			// as "25.0".
			mBuyPrice = (Float.valueOf(mBuyPrice)/10000)+"";
		}
		
		mPriceEdt.setText(mBuyPrice);
		mCompanyEdt.setText(mBuyUnit);
		mPhoneEdt.setText(mBuyUnitPhone);
		
		purchase_companyphone_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A call is started only when the phone field is non-empty.
				if (!CommonUtils.isEmpty(mPhoneEdt.getText().toString()))
					Utils.actionCall(mContext, mPhoneEdt.getText().toString());

			}
		});
	}

	@Override
	protected void rightClick(int index) {
		hideKeyBoard();
		// An empty price field yields "0.0" for Buy_amount.
		float buymoney = 0;
		String price = mPriceEdt.getEditableText().toString();
		if(!CommonUtils.isEmpty(price)){
			if (".".equals(price.substring(0, 1))) {
				price = price.substring(1, price.length());
			}
		}
		if(!CommonUtils.isEmpty(price)){
			// The displayed value is scaled back to yuan, e.g. "25" gives 250000.0, returned as
			// "250000.0".
			buymoney = Float.valueOf(mPriceEdt.getEditableText().toString()) * 10000;
		}
		Intent intent = new Intent();
		intent.putExtra("Buy_time", mPurchaseDate.getText().toString());
		intent.putExtra("Buy_amount", buymoney + "");
		intent.putExtra("Buy_unit", mCompanyEdt.getEditableText().toString());
		intent.putExtra("Buy_unit_phone", mPhoneEdt.getEditableText().toString());
		setResult(RESULT_OK, intent);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_date_ray:
			// The picker opens at the currently shown date. A picked date is parsed as yyyy-MM-dd
			// and accepted only if it is not later than now. A later date keeps the old text and
			// shows a toast, and an unparsable one only prints its stack trace.
			new TimePickerDialog(mContext, new TimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {

					try {
						SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date setDate = sFormat.parse(time);
						Date curDate = new Date();
						sFormat = new SimpleDateFormat("yyyy-MM-dd");
						if (setDate.getTime() <= curDate.getTime()) {
							mPurchaseDate.setText(time);
						} else {
							Toast.makeText(PurchaseRecordActivity.this, getString(R.string.buy_car_more_than), 1000)
									.show();
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}, mPurchaseDate.getText().toString()).show();
			break;

		default:
			break;
		}
	}
}
