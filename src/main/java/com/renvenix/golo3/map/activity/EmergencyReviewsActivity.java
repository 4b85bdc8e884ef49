/*
 * Collects a rating review for a target and sends it through AppraiseInterfaces as one
 * NewSetAppraise object that every step mutates in place. Intent extras fill the identifying
 * fields, and three radio groups each write a score from 1 to 3. The rating bar and the free text
 * are read only when the review is submitted. The isSubmit flag stops a second send while one is
 * pending and is cleared only when the server reports failure. For type "1", leaving without
 * submitting sends a review with every score set to 0.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

/***
 * 商户点评界面
 * 
 * 
 */
public class EmergencyReviewsActivity extends BaseActivity implements
		View.OnClickListener {
	private RatingBar ratingbar;
	private RadioGroup attitude;
	private RadioGroup efficiency;
	private RadioGroup price;
	private EditText emy_descrip_edt;
	private TextView submit;
	/**
	 * Placeholder of 5 until settingData copies the rating bar value; submitReviews reads the bar
	 * again rather than this field.
	 */
	private float total = 5;
	private String content;

	private AppraiseInterfaces appraiseInterfaces;
	private NewSetAppraise appraise;

	private TextView title;

	/**
	 * Set after a submit call and reset only by the failure branch of the callback, so the submit
	 * button and the right title button cannot send twice.
	 */
	private boolean isSubmit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base-class overload that sets up the title string, content layout and one right-hand
		// title button labelled submit, which rightClick handles.
		initView(R.string.busi_order_pj_btn_text,
				R.layout.emergency_reviews_layout,
				new int[] { R.string.submit });
		appraise = new NewSetAppraise();
		appraiseInterfaces = new AppraiseInterfaces(GoloApplication.context);
		// Must run before settingData, which uses title and the three radio groups found here.
		initView();
		settingData();
		isSubmit=false;
	}

	private void initView() {

		ratingbar = (RatingBar) findViewById(R.id.ratingbar_shops_evaluation);
		attitude = (RadioGroup) findViewById(R.id.attitude);
		efficiency = (RadioGroup) findViewById(R.id.efficiency);
		price = (RadioGroup) findViewById(R.id.price);
		emy_descrip_edt = (EditText) findViewById(R.id.emy_descrip_edt);
		submit = (TextView) findViewById(R.id.submit);
		title=(TextView)findViewById(com.renvenix.golo3.map.R.id.title);
		submit.setOnClickListener(this);
		((RadioButton) findViewById(R.id.efficiency_well)).setChecked(true);
		((RadioButton) findViewById(R.id.attitude_well)).setChecked(true);
		((RadioButton) findViewById(R.id.price_well)).setChecked(true);

	}

	private void settingData() {
		Intent intent = this.getIntent();
		// Each 3 matches the "well" button checked in initView. Price feeds skill, efficiency
		// feeds serve and attitude feeds attitude.
		appraise.setSkill(3);
		appraise.setAttitude(3);
		appraise.setServe(3);
		appraise.setTarget_id(intent.getStringExtra("target_id"));
		appraise.setHolder_id(intent.getStringExtra("holder_id"));
		if(intent.hasExtra("auto_code")){
			appraise.setAuto_code(intent.getStringExtra("auto_code"));
		}
		appraise.setType(intent.getStringExtra("type"));
		title.setText(intent.getStringExtra("title"));
		if (!StringUtils.isEmpty(intent.getStringExtra("sn"))) {
			appraise.setSerial_no(intent.getStringExtra("sn"));
		}
		if (!StringUtils.isEmpty(intent.getStringExtra("car_id"))) {
			appraise.setCar_id(intent.getStringExtra("car_id"));
		}
		// One shared Redundancy is attached only if at least one of conf, order_id or json is
		// non-empty. Setting it again for each extra is harmless because it is the same object.
		Redundancy redundancy = new Redundancy();
		if (!StringUtils.isEmpty(intent.getStringExtra("conf"))) {
			redundancy.setEmergency(intent.getStringExtra("conf"));
			appraise.setRedundancy(redundancy);
		}
		if (!StringUtils.isEmpty(intent.getStringExtra("order_id"))) {
			redundancy.setOrder_id(intent.getStringExtra("order_id"));
			appraise.setRedundancy(redundancy);
		}
		if (!StringUtils.isEmpty(intent.getStringExtra("json"))) {
			redundancy.setAddress(intent.getStringExtra("json"));
			appraise.setRedundancy(redundancy);
		}
		// For roles "2" the holder id also becomes the public id.
		if ("2".equals(intent.getStringExtra("roles"))) {
			appraise.setPublic_id(intent.getStringExtra("holder_id"));
		}
		
		attitude.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Greys every RadioButton child and then colours only the checked one green, so
				// exactly one option stands out.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i) instanceof RadioButton) {
						((RadioButton) group.getChildAt(i)).setTextColor(EmergencyReviewsActivity.this.context
								.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
					}
				}
				RadioButton radio = (RadioButton) group.findViewById(checkedId);
				radio.setTextColor(EmergencyReviewsActivity.this.context
						.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
				// Maps the choice to a score, for example attitude_general gives 2. An id outside
				// the three cases leaves the score unchanged.
				switch (checkedId) {
				case R.id.attitude_well:
					appraise.setAttitude(3);
					break;
				case R.id.attitude_general:
					appraise.setAttitude(2);
					break;
				case R.id.attitude_bad:
					appraise.setAttitude(1);
					break;
				}
			}
		});
		efficiency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i) instanceof RadioButton) {
						((RadioButton) group.getChildAt(i)).setTextColor(EmergencyReviewsActivity.this.context
								.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
					}
				}
				RadioButton radio = (RadioButton) group.findViewById(checkedId);
				radio.setTextColor(EmergencyReviewsActivity.this.context
						.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
				// Efficiency choices are stored as the serve score.
				switch (checkedId) {
				case R.id.efficiency_well:
					appraise.setServe(3);
					break;
				case R.id.efficiency_general:
					appraise.setServe(2);
					break;
				case R.id.efficiency_bad:
					appraise.setServe(1);
					break;
				}
			}
		});
		price.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (group.getChildAt(i) instanceof RadioButton) {
						((RadioButton) group.getChildAt(i)).setTextColor(EmergencyReviewsActivity.this.context
								.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
					}
				}
				RadioButton radio = (RadioButton) group.findViewById(checkedId);
				radio.setTextColor(EmergencyReviewsActivity.this.context
						.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
				// Price choices are stored as the skill score.
				switch (checkedId) {
				case R.id.price_well:
					appraise.setSkill(3);
					break;
				case R.id.price_general:
					appraise.setSkill(2);
					break;
				case R.id.price_bad:
					appraise.setSkill(1);
					break;
				}
			}
		});
		// Captures the bar's starting value. The real rating is read again at submit time.
		total = ratingbar.getRating();
		appraise.setTotal(total);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// The flag is set after the call so a second tap is ignored until a failed response
			// clears it.
			if (!isSubmit) {
				submitReviews();
				isSubmit = true;
			}
			break;
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (!isSubmit) {
			submitReviews();
			isSubmit = true;
		}
	}
	@Override
	protected void leftClick() {
		// A type "1" review left without submitting still sends a default review before the screen
		// closes.
		if (!isSubmit&&"1".equals(appraise.getType())) {
			submitRemoteDiagReView();
		} 
		super.leftClick();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as leftClick, applied to the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isSubmit&&"1".equals(appraise.getType())) {
			submitRemoteDiagReView();
		} 
		return super.onKeyDown(keyCode, event);
	}
	

	private void submitReviews() {
		content = emy_descrip_edt.getText().toString();
		appraise.setContent(content);
		// The rating is read here so the latest bar value is sent, not the one from setup.
		appraise.setTotal(ratingbar.getRating());
		// The car id can be set in three places and the last one wins: the intent's car_id, then
		// the current vehicle's mine_car_id if it is non-empty, then "0" whenever APP_ID is "142".
		if(Singlton.getInstance(VehicleLogic.class)!=null){
			final CarCord carCord = Singlton.getInstance(VehicleLogic.class)
					.getCurrentCarCord();
			if (carCord != null
					&& !StringUtils.isEmpty(carCord.getMine_car_id())) {
				appraise.setCar_id(carCord.getMine_car_id());
			}
		}
		if ("142".equals(ApplicationConfig.APP_ID)) {
			appraise.setCar_id("0");
		}
		appraiseInterfaces.submitReview(appraise,
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, final String result) {
						// Success requires stateCode 4 together with code 0. Any other pair counts
						// as a failure.
						if (4 == stateCode && code == 0) {
							Log.e("scw", "result");
							// For type "1", the reviewed flag and the returned review id are saved
							// in DiagnoseUtils. For type "3", EmergencyLogic is refreshed with the
							// submitted appraise.
							if("1".equals(appraise.getType())){
								DiagnoseUtils.setReViewRemoteReport(true);
								DiagnoseUtils.setRemoteReportReViewId(result);
								GoloLog.d("golo", "submit RemoteDiag ReView. + reviewId:"+result,null);
							}
							if ("3".equals(appraise.getType())) {
								Singlton.getInstance(EmergencyLogic.class)
										.refreshAppraise(appraise);
							}
							GoloActivityManager.create().finishActivity(EmergencyReviewsActivity.this);
							Toast.makeText(context,
									R.string.order_evalu_back_success,
									Toast.LENGTH_SHORT).show();

						} else {
							// Clearing the flag lets the user tap submit again after a failed
							// send.
							isSubmit=false;
							Toast.makeText(context,
									R.string.order_evalu_back_fail,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	private void submitRemoteDiagReView() {
		// Zeroes all four scores on the shared appraise but keeps its ids, type and any content.
		// isSubmit is not changed, and the response is only logged whatever its state code.
		appraise.setSkill(0);
		appraise.setAttitude(0);
		appraise.setServe(0);
		appraise.setTotal(0);
		appraiseInterfaces.submitReview(appraise,
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, final String result) {
						GoloLog.d("golo", "submit default RemoteDiag ReView. + reviewId:"+result,null);
					}
				});
	}
}
