/*
 * Walks the user through a series of single-choice car attributes supplied by the config service,
 * then uploads the resulting car record. The first condition id and its comma-separated values
 * come from the intent, and loadData shows them as a list. The title-bar confirm writes the tapped
 * value into the current car record and sends it to the service. A continuing reply loads the next
 * condition into the same screen. A finishing or failed reply, or a tap on the download prompt,
 * saves and uploads the record, then finishes with the serial number and auto code as result.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.adapter.ContentSelectAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.OneKeyDiag;
import com.renvenix.golo3.interfaces.car.config.model.OneKeyDiagData;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 在线自动匹配跟随界面
 */
public class VehicleDynamicConfigFollowingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** conditionId 条件标识 */
	public static final String CONDITION_ID = "conditionId";
	/** value 参数值 */
	public static final String CONDITION_VALUE = "value";
	/** config_complete 匹配完成 */
	public static final String CONFIG_COMPLETE = "config_complete";

	/**
	 * The list shows the values of the current condition, and the prompt text leads straight to
	 * the upload.
	 */
	private TextView txtDynamicFollowingTitle;
	private ListView lvDynamicFollowingContent;
	private TextView txtDownloadPromptly;

	/**
	 * Stays false unless a reply with end flag 0 arrived; the upload callback stores it against
	 * the car's serial number.
	 */
	private boolean isConfigSuccess;
	
	private ContentSelectAdapter adapter;
	/**
	 * The same list instance backs the adapter, so loadData refills it in place and onItemClick
	 * can index it by position.
	 */
	private List<String> values;

	/**
	 * conditionId and condition_value are replaced by each continuing reply. selectValue stays
	 * null until a row is tapped, and rightClick sends nothing while it is null.
	 */
	private String conditionId;
	private String condition_value;
	private String selectValue;
	/**
	 * saveCarArchive changes this record in place at every step, so the uploaded record holds
	 * every value chosen so far.
	 */
	private CarCord currCar;

	private VehicleConfigInterface configManager;
	/*车档案管理类*/
	private CarArchivesInterface carArchivesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The single right title-bar icon is the confirm button, and its taps arrive in
		// rightClick.
		initView("", R.layout.activity_following_dynamic_config, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });

		Intent intent = getIntent();
		// loadData calls equals and split on these extras, so both must be present or it throws
		// NullPointerException.
		conditionId = intent.getStringExtra(CONDITION_ID);
		condition_value = intent.getStringExtra(CONDITION_VALUE);
		
		initUI();
		loadData();
		
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		configManager = new VehicleConfigInterface(this);
		carArchivesManager = new CarArchivesInterface(this);
	}

	private void initUI() {
		txtDynamicFollowingTitle = (TextView)findViewById(R.id.txtDynamicFollowingTitle);
		lvDynamicFollowingContent = (ListView)findViewById(R.id.lvDynamicFollowingContent);
		txtDownloadPromptly = (TextView)findViewById(R.id.txtDownloadPromptly);
		
		values = new ArrayList<>();
		adapter = new ContentSelectAdapter(this, values);
		
		lvDynamicFollowingContent.setAdapter(adapter);
		
		String notFindPrompt = getString(R.string.following_dynamic_not_find_hint);
		String donwloadPrompt = getString(R.string.download_config_file);
		SpannableStringBuilder spannable = new SpannableStringBuilder(String.format("%s%s", notFindPrompt, donwloadPrompt));
		
		ForegroundColorSpan foregroundGrayColor = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
		ForegroundColorSpan foregroundGreenColor = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
		
		// Gray covers the not-found text and green the download text after it; with 10 and 6
		// characters, gray spans 0–10 and green 10–16.
		spannable.setSpan(foregroundGrayColor, 0, notFindPrompt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannable.setSpan(foregroundGreenColor, notFindPrompt.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		txtDownloadPromptly.setText(spannable);
		
		txtDownloadPromptly.setOnClickListener(this);
		lvDynamicFollowingContent.setOnItemClickListener(this);
	}

	private void loadData() {
		// Ids 7, 6, 8, 4, 3 and 5 choose the displacement, engine, transmission, model, producing
		// area and years titles. Any other id leaves the title unchanged. saveCarArchive branches
		// on the same ids.
		if(conditionId.equals("7")) {
			txtDynamicFollowingTitle.setText(R.string.car_displacemen);
		} else if(conditionId.equals("6")) {
			txtDynamicFollowingTitle.setText(R.string.car_engine);
		} else if(conditionId.equals("8")) {
			txtDynamicFollowingTitle.setText(R.string.transmission);
		} else if(conditionId.equals("4")) {
			txtDynamicFollowingTitle.setText(R.string.car_model);
		} else if(conditionId.equals("3")) {
			txtDynamicFollowingTitle.setText(R.string.car_producing_area);
		} else if(conditionId.equals("5")) {
			txtDynamicFollowingTitle.setText(R.string.car_years);
		}
		
		// "1.6L,2.0L" yields two rows, and an empty value string yields one empty row.
		String[] valuesArray = condition_value.split(",");
		values.clear();
		values.addAll(Arrays.asList(valuesArray));
		adapter.notifyDataSetChanged();
	}
	
	private void saveCarArchive() {
		// Ids 3 and unknown ids change nothing in the record.
		if(conditionId.equals("7")) {
			currCar.setCar_displacement(selectValue);
		} else if(conditionId.equals("6")) {
			currCar.setCar_engine_num(selectValue);
		} else if(conditionId.equals("8")) {
			currCar.setCar_gearbox_type(selectValue);
		} else if(conditionId.equals("4")) {
			currCar.setCar_type_id(selectValue);
		} else if(conditionId.equals("3")) {
			// producing area is not stored in the car archive
		} else if(conditionId.equals("5")) {
			currCar.setCar_producing_year(selectValue);
		}
	}
	
	private void followingConfig() {
		configManager.followingDynamicConfig(conditionId, selectValue, new HttpResponseEntityCallBack<OneKeyDiagData>() {
			@Override
			public void onResponse(int requestId, int result, int statusCode, String desc, OneKeyDiagData response) {
				// Dismisses the loading dialog that rightClick showed, before the reply is
				// examined.
				GoloProgressDialog.dismissProgressDialog(VehicleDynamicConfigFollowingActivity.this);
				// Any other request id or status counts as failure, yet the record is still
				// uploaded with isConfigSuccess false.
				if(requestId == 4 
						&& statusCode == 0) {
					OneKeyDiag diagData = response.getOneKeyDiag();
					// Flag 1 reloads the screen with the next condition. Other flag values leave
					// the screen as it is with no dialog.
					if(diagData.getEndFlag() == 0) {//已完成
						isConfigSuccess = true;
						uploadCarArchive();
					} else if(diagData.getEndFlag() == 1) {//继续选择下一个条件
						conditionId = diagData.getConditionId();
						condition_value = diagData.getValue();
						// Cleared so that confirm does nothing until a value from the new list is
						// tapped.
						selectValue = null;
						loadData();
					}
				} else {//接口调用失败
					isConfigSuccess = false;
					uploadCarArchive();
				}
			}
		});
	}
	
	private void uploadCarArchive() {
		// The local copy is written before the upload, so it is updated whatever the upload
		// returns.
		Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(currCar);
		GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
	
		carArchivesManager.updateCarArchive(currCar, 
				new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg) {
						// The response codes are ignored: the success state is stored and the
						// activity finishes in every case.
						GoloProgressDialog.dismissProgressDialog(VehicleDynamicConfigFollowingActivity.this);
						VehicleConfigTools.saveConfigSuccessState(currCar.getSerial_no(), isConfigSuccess);
						Intent intent = new Intent();
						intent.putExtra("serialNo", currCar.getSerial_no());
						intent.putExtra("autoCode", currCar.getAuto_code());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is consumed without leaving, and other keys return false without
		// reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtDownloadPromptly:
			// Uploads with no selection needed; isConfigSuccess keeps its current value, false
			// unless a finishing reply came.
			uploadCarArchive();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void rightClick(int res) {
		if(selectValue != null) {
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
			
			// Clears the marks before the request, so a next condition loaded into the same rows
			// starts unchecked. getChildAt only returns visible rows, and the null check skips the
			// rest.
			int childCount = lvDynamicFollowingContent.getCount();
			for (int i = 0; i < childCount; i ++) {
				View child = lvDynamicFollowingContent.getChildAt(i);
				if(child != null) {
					ImageView imgRadioCheck = (ImageView)child.findViewById(R.id.imgRadioCheck);
					if(imgRadioCheck != null) {
						imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
					}
				} 
			}
			// The value is written into the record before the request, so a later upload already
			// carries it.
			saveCarArchive();
			followingConfig();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectValue = values.get(position);
		
		// Every visible row is unmarked and then the tapped row is checked, which gives the list
		// single-choice behaviour.
		int childCount = parent.getCount();
		for (int i = 0; i < childCount; i ++) {
			View child = parent.getChildAt(i);
			if(child != null) {
				ImageView imgRadioCheck = (ImageView)child.findViewById(R.id.imgRadioCheck);
				if(imgRadioCheck != null) {
					imgRadioCheck.setImageResource(R.drawable.radio_uncheck);
				}
			} 
				
		}
		
		ImageView imgRadioCheck = (ImageView)view.findViewById(R.id.imgRadioCheck);
		imgRadioCheck.setImageResource(R.drawable.radio_check);
	}
}
