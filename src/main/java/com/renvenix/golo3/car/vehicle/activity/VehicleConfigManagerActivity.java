/*
 * Shows the current vehicle's details and the state of its locally stored configuration file, and
 * lets the user download, update or change that configuration. onCreate reads the new-version
 * extras from the intent and takes the current car from VehicleLogic. It then looks up and hides
 * the views in initUI and fills them in loadData, and registers a receiver for the
 * "configfile_download_finish" broadcast, which onDestroy unregisters. The download button checks
 * the server's configured INI info before either fetching the configured file or starting a
 * dynamic configuration. When the receiver reports completion, onCallback shows a dialog that
 * either starts an inspection or reloads the page.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.ConfigFileDownloadFinishReceiver;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.ConfigedINIFileInfoResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NameValuePairView;
import com.renvenix.golo3.view.NormalDialog;

/**
 * 功能：车辆外部配置信息管理
 *
 */
public class VehicleConfigManagerActivity extends BaseActivity implements
		View.OnClickListener, ConfigFileDownloadFinishReceiver.DownloadFinishCallback {

	/**
	 * Value views that loadData fills from the current car; each sits inside one of the row
	 * layouts below.
	 */
	private TextView txtVehicleBrand;
	private TextView txtVehicleModel;
	private TextView txtVehicleVINCode;
	private TextView txtGearboxType;
	private TextView txtVehicleDisplacement;
	private TextView txtProducedYear;
	private TextView txtEngineType;
	private TextView txtVehicleConfigChangeHint;

	/**
	 * Rows that loadData hides when the matching car field is null or empty, so only known details
	 * are shown.
	 */
	private LinearLayout llVehicleModel;
	private LinearLayout llGearboxType;
	private LinearLayout llVehicleDisplacement;
	private LinearLayout llProducedYear;
	private LinearLayout llVehicleVINCode;
	private LinearLayout llEngineType;
	private LinearLayout llVehicleConfigVersionInfo;

	/**
	 * Current and new version rows, shown by loadData only when a local config info string exists;
	 * the new ones also need hasNewVersion.
	 */
	private NameValuePairView nvpvVehicleConfigCurrVersion;
	private NameValuePairView nvpvVehicleConfigCurrPublishedDate;
	private NameValuePairView nvpvVehicleConfigNewVersion;
	private NameValuePairView nvpvVehicleConfigNewPublishedDate;

	private Button btnDownloadVehicleConfig;
	private Button btnVehicleConfigUpdatePromptly;
	private Button btnChangeVehicleConfig;

	/**
	 * Taken from VehicleLogic in onCreate; when it is null, loadData returns before filling any
	 * view or creating configManager.
	 */
	private CarCord currCar;
	/**
	 * Filled only from intent extras that are present, so it stays false or null when the caller
	 * sends none; onCallback clears hasNewVersion.
	 */
	private boolean hasNewVersion;
	private String vehicleConfigNewVersion;
	private String vehicleConfigNewPublishedDate;
	/**
	 * Created in loadData and shared by checkHasConfiged, the update button and onActivityResult.
	 */
	private VehicleConfigInterface configManager;

	/**
	 * Built with this activity as its DownloadFinishCallback; its register flag keeps registration
	 * and unregistration paired.
	 */
	private ConfigFileDownloadFinishReceiver downloadFinishReceiver;
	/**
	 * Kept so a dialog that is still showing is dismissed before a new one replaces it.
	 */
	private NormalDialog examDialog;

	/**
	 * 是否为立即更新配置
	 */
	public static boolean isUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(
				R.string.car_configuration,
				R.layout.activity_vehicle_config_manager);
		Intent intent = getIntent();
		if (intent.hasExtra("hasNewVersion")) {
			hasNewVersion = intent.getBooleanExtra("hasNewVersion", false);
		}
		if (intent.hasExtra("version")) {
			vehicleConfigNewVersion = intent.getStringExtra("version");
		}
		if (intent.hasExtra("versionDate")) {
			vehicleConfigNewPublishedDate = intent.getStringExtra("versionDate");
		}
		// 当前车辆信息
		VehicleLogic vl = Singlton.getInstance(VehicleLogic.class);
		// Falls back to a fresh VehicleLogic when the singleton lookup yields none.
		if (null == vl) {
			vl = new VehicleLogic();
		}
		currCar = vl.getCurrentCarCord();

		// initUI must run first because loadData writes into the views it looks up.
		initUI();
		loadData();

		downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
		// 注册配置文件下载结束广播
		if (!downloadFinishReceiver.isRegister()) {
			registerReceiver(downloadFinishReceiver, new IntentFilter(
					"configfile_download_finish"));
			downloadFinishReceiver.setRegister(true);
		}
	}

	@Override
	protected void onDestroy() {
		// 反注册配置文件下载结束广播
		if (downloadFinishReceiver.isRegister()) {
			unregisterReceiver(downloadFinishReceiver);
			downloadFinishReceiver.setRegister(false);
		}

		super.onDestroy();
	}

	private void initUI() {
		txtVehicleBrand = (TextView) findViewById(R.id.txtVehicleBrand);
		txtVehicleModel = (TextView) findViewById(R.id.txtVehicleModel);
		txtVehicleVINCode = (TextView) findViewById(R.id.txtVehicleVINCode);
		txtGearboxType = (TextView) findViewById(R.id.txtGearboxType);
		txtVehicleDisplacement = (TextView) findViewById(R.id.txtVehicleDisplacement);
		txtProducedYear = (TextView) findViewById(R.id.txtProducedYear);
		txtEngineType = (TextView) findViewById(R.id.txtEngineType);
		llVehicleModel = (LinearLayout) findViewById(R.id.llVehicleModel);
		llGearboxType = (LinearLayout) findViewById(R.id.llGearboxType);
		llVehicleDisplacement = (LinearLayout) findViewById(R.id.llVehicleDisplacement);
		llProducedYear = (LinearLayout) findViewById(R.id.llProducedYear);
		llVehicleVINCode = (LinearLayout) findViewById(R.id.llVehicleVINCode);
		llEngineType = (LinearLayout) findViewById(R.id.llEngineType);
		llVehicleConfigVersionInfo = (LinearLayout) findViewById(R.id.llVehicleConfigVersionInfo);
		nvpvVehicleConfigCurrVersion = (NameValuePairView) findViewById(R.id.nvpvVehicleConfigCurrVersion);
		nvpvVehicleConfigCurrPublishedDate = (NameValuePairView) findViewById(R.id.nvpvVehicleConfigCurrPublishedDate);
		nvpvVehicleConfigNewVersion = (NameValuePairView) findViewById(R.id.nvpvVehicleConfigNewVersion);
		nvpvVehicleConfigNewPublishedDate = (NameValuePairView) findViewById(R.id.nvpvVehicleConfigNewPublishedDate);
		btnDownloadVehicleConfig = (Button) findViewById(R.id.btnDownloadVehicleConfig);
		btnVehicleConfigUpdatePromptly = (Button) findViewById(R.id.btnVehicleConfigUpdatePromptly);
		btnChangeVehicleConfig = (Button) findViewById(R.id.btnChangeVehicleConfig);
		txtVehicleConfigChangeHint = (TextView) findViewById(R.id.txtVehicleConfigChangeHint);

		// The whole configuration section starts hidden; loadData reveals only the parts that fit
		// the car's state.
		llVehicleConfigVersionInfo.setVisibility(View.GONE);
		nvpvVehicleConfigCurrVersion.setVisibility(View.GONE);
		nvpvVehicleConfigCurrPublishedDate.setVisibility(View.GONE);
		nvpvVehicleConfigNewVersion.setVisibility(View.GONE);
		nvpvVehicleConfigNewPublishedDate.setVisibility(View.GONE);
		btnDownloadVehicleConfig.setVisibility(View.GONE);
		btnVehicleConfigUpdatePromptly.setVisibility(View.GONE);
		btnChangeVehicleConfig.setVisibility(View.GONE);
		txtVehicleConfigChangeHint.setVisibility(View.GONE);

		btnDownloadVehicleConfig.setOnClickListener(this);
		btnVehicleConfigUpdatePromptly.setOnClickListener(this);
		btnChangeVehicleConfig.setOnClickListener(this);
		// 提示语变色处理
		String changeHintText = txtVehicleConfigChangeHint.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(
				changeHintText);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources()
				.getColor(com.renvenix.golo3.map.R.color.yellow_normal));
		ForegroundColorSpan grayforegroundColorSpan = new ForegroundColorSpan(
				Color.GRAY);
		style.setSpan(yellowSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(grayforegroundColorSpan, 3, changeHintText.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 字体颜色
		txtVehicleConfigChangeHint.setText(style);
	}

	private void loadData() {
		if (currCar == null) {
			return;
		}
		// 品牌
		String carSubType = currCar.getCar_sub_type_name();
		// The brand falls back to the series name when the sub-type name is missing.
		if (carSubType == null || carSubType.equals("")) {
			txtVehicleBrand.setText(currCar.getCar_series_name());
		} else {
			txtVehicleBrand.setText(carSubType);
		}
		// 型号
		if (currCar.getCar_type_id() == null
				|| currCar.getCar_type_id().equals("")) {
			llVehicleModel.setVisibility(View.GONE);
		} else {
			txtVehicleModel.setText(currCar.getCar_type_id());
		}
		// 车架号
		if (currCar.getCar_brand_vin() == null
				|| currCar.getCar_brand_vin().trim().equals("")) {
			llVehicleVINCode.setVisibility(View.GONE);
		} else {
			txtVehicleVINCode.setText(currCar.getCar_brand_vin());
		}
		// 变速箱
		String gearBoxType = currCar.getCar_gearbox_type();
		if (gearBoxType == null || gearBoxType.equals("")) {
			llGearboxType.setVisibility(View.GONE);
		} else {
			// Code "0" shows manual, "1" automatic, and any other value is shown as it is.
			if (gearBoxType != null && gearBoxType.equals("0")) {
				txtGearboxType.setText(R.string.gear_box_manual);
			} else if (gearBoxType != null && gearBoxType.equals("1")) {
				txtGearboxType.setText(R.string.gear_box_automatic);
			} else {
				txtGearboxType.setText(currCar.getCar_gearbox_type());
			}
		}
		// 排量
		if (currCar.getCar_displacement() == null
				|| currCar.getCar_displacement().equals("")) {
			llVehicleDisplacement.setVisibility(View.GONE);
		} else {
			txtVehicleDisplacement.setText(currCar.getCar_displacement());
		}
		// 出厂年代
		if (currCar.getCar_producing_year() == null
				|| currCar.getCar_producing_year().equals("")) {
			llProducedYear.setVisibility(View.GONE);
		} else {
			txtProducedYear.setText(currCar.getCar_producing_year());
		}
		// 发动机
		if (currCar.getCar_engine_num() == null
				|| currCar.getCar_engine_num().trim().equals("")) {
			llEngineType.setVisibility(View.GONE);
		} else {
			txtEngineType.setText(currCar.getCar_engine_num());
		}

		configManager = new VehicleConfigInterface(this, true);

		// Result 0 is the configured branch; any other result only offers the download button.
		int result = DiagnoseUtils.queryVehicleConfigFile(currCar.getSerial_no());
		if (result == 0) {
			// 车辆已配置
			btnDownloadVehicleConfig.setVisibility(View.GONE);
			String configInfo = VehicleConfigTools
					.getLocateConfigFileInfo(currCar.getSerial_no());
			// 已配置版本号和车款列表更新日期信息
			if (configInfo != null) {
				// Expects "version,date"; for "12,<date>" the version row reads "V12" and the date
				// row gets the second part.
				String[] currInfo = configInfo.split(",");
				llVehicleConfigVersionInfo.setVisibility(View.VISIBLE);
				nvpvVehicleConfigCurrVersion.setVisibility(View.VISIBLE);
				nvpvVehicleConfigCurrPublishedDate.setVisibility(View.VISIBLE);
				nvpvVehicleConfigCurrVersion.setPairValue(String.format(
						"V%s", currInfo[0]));
				nvpvVehicleConfigCurrPublishedDate.setPairValue(currInfo[1]);
				// 是否有新版本可升级判断
				if (hasNewVersion) {
					nvpvVehicleConfigNewVersion.setVisibility(View.VISIBLE);
					nvpvVehicleConfigNewPublishedDate
							.setVisibility(View.VISIBLE);
					nvpvVehicleConfigNewVersion
							.setPairValue(vehicleConfigNewVersion);
					nvpvVehicleConfigNewPublishedDate
							.setPairValue(vehicleConfigNewPublishedDate);
					btnVehicleConfigUpdatePromptly.setVisibility(View.VISIBLE);
					btnChangeVehicleConfig
							.setBackgroundResource(com.renvenix.golo3.map.R.drawable.yellow_btn_bg);
				} else {
					nvpvVehicleConfigNewVersion.setVisibility(View.GONE);
					nvpvVehicleConfigNewPublishedDate.setVisibility(View.GONE);
					btnVehicleConfigUpdatePromptly.setVisibility(View.GONE);
					btnChangeVehicleConfig
							.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
					// 提示当前已是最新版本
					Toast.makeText(this, R.string.txt_is_newest_version_hint,
							Toast.LENGTH_LONG).show();
				}

				// The change button and its hint appear only when the car's is_change is 0.
				if (currCar.getIs_change() == 0) {
					btnChangeVehicleConfig.setVisibility(View.VISIBLE);
					txtVehicleConfigChangeHint.setVisibility(View.VISIBLE);
				}
			} else {
				// Configured but without local info, so the download button is offered again.
				btnDownloadVehicleConfig.setVisibility(View.VISIBLE);
			}
		} else {
			// 车辆未配置
			btnDownloadVehicleConfig.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新完成之后的处理:引导诊断或返回主页诊断
	 */
	private void showExamDialog() {
		if (examDialog != null && examDialog.isShowing()) {
			examDialog.dismiss();
		}

		examDialog = new NormalDialog(context, null,
				context.getString(R.string.will_promptly_exam),
				context.getString(R.string.exam_soon),
				context.getString(R.string.exam_promptly));
		examDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first Back press so the dialog cannot be closed with Back; repeats
				// and other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
		examDialog
				.setClickItemListen(new NormalDialog.OnClickItemListen() {

					@Override
					public void rightClick() {
						// Starts the inspection screen with startDiag set and closes this screen.
						examDialog.dismiss();
						// 立即诊断并返回主页
						Intent mIntent = new Intent(context,
								VehicleInspectionActivity.class);
						mIntent.putExtra("startDiag", true);
						context.startActivity(mIntent);
						GoloActivityManager.create().finishActivity(context);
					}

					@Override
					public void leftClick() {
						// Reloads the car and config state so the page reflects the finished
						// configuration.
						examDialog.dismiss();
						// 重新加载车辆信息
						loadData();
					}
				});
	}

	/**
	 * Asks the server for the INI info already configured for this car's serial number in the
	 * current language, then either downloads that file or starts a dynamic configuration.
	 */
	private void checkHasConfiged() {
		configManager.getConfigedSuccessINIInfo(currCar.getSerial_no(),
				LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<ConfigedINIFileInfoResult>() {

					@Override
					public void onResponse(int httpCode, int urlType,
							int businessCode, String msg,
							ConfigedINIFileInfoResult t) {
						// The data is parsed only when httpCode is 4 and businessCode is 0; every
						// other case falls through to the dynamic configuration below.
						if (httpCode == 4) {
							if (businessCode == 0) {
								if (t.getData() != null) {
									// The data is read as lines of KEY=VALUE, and the last line
									// containing each key wins. The arrays start as two nulls, so
									// a missing key fails the null checks below.
									String[] datas = t.getData().split("\n");
									String[] searchID = new String[2];
									String[] carName = new String[2];
									for (String str : datas) {
										if (str.contains("SEARCH_ID")) {
											searchID = str.split("=");
										} else if (str.contains("CAR_NAME")) {
											carName = str.split("=");
										}
									}
									// For example "CAR_NAME=X" with auto code X and
									// "SEARCH_ID=0x12" saves the success state and downloads the
									// configured file. "SEARCH_ID=0", "0x0000" or a value-less
									// "CAR_NAME=" fall through instead.
									if (businessCode == 0
											&& carName.length > 1
											&& searchID.length > 1
											&& carName[1] != null
											&& searchID[1] != null
											&& carName[1].equals(currCar
													.getAuto_code())
											&& !searchID[1].equals("0")
											&& !searchID[1]
													.equalsIgnoreCase("0x0000")) {
										VehicleConfigTools
												.saveConfigSuccessState(
														currCar.getSerial_no(),
														true);
										VehicleConfigTools
												.downloadConfigSuccessFile(
														configManager,
														currCar.getSerial_no(),
														currCar.getAuto_code());
										return;
									}
								}
							} else {
								// An unexpected business code is logged with its message and then
								// treated like no usable data.
								GoloLog.e(String.format("未知返回码code：%s;msg：%s！",
										businessCode, msg));
								new Exception(String.format("未知返回码code：%s;msg：%s！",
										businessCode, msg)).printStackTrace();
							}
						}
						// Reached by every path that did not return after the download above.
						VehicleConfigTools.prepareDynamicConfig(
								configManager, currCar);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Reset on each click, so isUpdate is true only after the update button.
		isUpdate = false;
		switch (v.getId()) {
		case R.id.btnDownloadVehicleConfig:
			// 下载配置
			GoloProgressDialog.showProgressDialog(this,
					com.renvenix.golo3.map.R.string.string_loading);
			checkHasConfiged();
			break;
		case R.id.btnVehicleConfigUpdatePromptly:
			// 立即更新配置
			GoloProgressDialog.showProgressDialog(this,
					com.renvenix.golo3.map.R.string.string_loading);
			isUpdate = true;
			VehicleConfigTools.prepareDynamicConfig(configManager, currCar);
			break;
		case R.id.btnChangeVehicleConfig:
			// 更换
			Intent mIntent = new Intent(this, VehicleConfigInfoModifyActivity.class);
			mIntent.putExtra("changeVehicleConfig", true);
			startActivity(mIntent);
			GoloActivityManager.create().finishActivity();
			break;
		default:
			// Any other view id goes to the base class handler.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 0 continues the dynamic configuration for
		// this car.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				GoloProgressDialog.showProgressDialog(this,
						com.renvenix.golo3.map.R.string.string_loading);
				VehicleConfigTools
						.followingDynamicConfigRespone(configManager,currCar
								.getSerial_no(), currCar.getAuto_code());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCallback() {
		// 动态配置完成提示弹出框
		showExamDialog();

		// Cleared so a reload from the dialog shows the no-new-version state.
		hasNewVersion = false;
	}
}
