/*
 * Shows and edits the settings of the vehicle currently selected in the shared VehicleLogic
 * singleton. onCreate registers a listener for a fixed set of event codes, builds the rows and
 * fills them from currentCarCord through UpdateView, which also starts network queries about the
 * connector firmware, the diagnostic software and the remote-control password. A row click in
 * onClick checks ownership through isBelong and then opens another screen; some of those return
 * results that onActivityResult turns into partial CarCord updates sent through VehicleLogic. The
 * outcomes come back as events to vehicleLogicListener, which copies the pending edit fields into
 * currentCarCord, saves it, makes it the current car and redraws. The listener is removed in
 * onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MineMainFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.map.activity.EfenceDetailActivity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.utils.VehicleUtils;
import com.renvenix.golo3.view.BindPhonePopupwindow;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.password.InputPassView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.Serializable;
import java.util.List;

public class VehicleSettingActivity extends BaseActivity implements View.OnClickListener, CarWindow.ItemCallBack {
	private RelativeLayout layPicture;
	private RelativeLayout layPlate;
	private RelativeLayout layConfiguration;
	private RelativeLayout layWifi;
	private RelativeLayout layAlarm;
	private RelativeLayout layTrip;
	private RelativeLayout layEnclosure;
	private RelativeLayout layMaintenance;
	private RelativeLayout layCost;
	private RelativeLayout layInspection;
	private RelativeLayout layEnterprises;
	private RelativeLayout layInsuranceRecord;
	private RelativeLayout layBuyRecord;
	private RelativeLayout layRemindFriends;
	private RelativeLayout layShareFriends;
	private RelativeLayout layOil;
	private RelativeLayout layGoloBox;
	private RelativeLayout layout_buy_archive;
	private RelativeLayout layout_emergency;
	private RelativeLayout layout_meeeage; //短信通知提醒
	private RelativeLayout layout_control; //远程控车
	private ImageView carPictureImg;
	private ImageView configurationImg;
	private ImageView goloBoxImg;
	private TextView plateTxt;
	private TextView brandTxt;
	private TextView serialnoTxt;
	private TextView enterprisesTxt;
	private Button setDefault;
	private NormalDialog dialog;
	private CarArchivesInterface carArchivesInterface;
	private VehicleConfigInterface vehicleConfigInterface;
	private ConnectorManagerInterface connectorManagerInterface;
	private VehicleLogic vehicleLogic;
	private FinalBitmap bitmap;
	private CarWindow carWindow;
	private List<CarCord> carCordsList; // 用户车辆信息列表
	private String plateName;
	private String pubName = null;
	private String pubId = null;
	private String pubUrl = null;
	private String pubSignature = null;
	/**
	 * Ownership code copied from the current car's belong value and passed to
	 * VehicleUtils.ToastNoAuthorization before most editing actions; it starts as "" and only
	 * changes when a shown car has a non-empty belong, so it keeps the last non-empty value.
	 */
	private String isBelong = "";
	private boolean isUpdatePlate;
	private boolean mRoted;

	/**
	 * Pending purchase values from the purchase record screen; they are cleared by changeCache,
	 * filled in onActivityResult and read by the archive update handler on success.
	 */
	private String Buy_time;
	private String Buy_amount;
	private String Buy_unit;
	private String Buy_unit_phone;

	/**
	 * Pending brand and model values filled from a BRAND result and copied into currentCarCord
	 * only when the update event reports success and car_series_name is not empty.
	 */
	private String car_series_id;
	private String car_series_name;
	private String car_sub_type_id;
	private String car_sub_type_name;
	private String auto_code;
	/**
	 * The car shown on this screen; it is replaced by several events and by carItemClick, and many
	 * handlers change it in place before saving it and making it the current car again.
	 */
	private CarCord currentCarCord;

	private String insurance_id;
	private String insurance_name;
	private String insurance_phone;

	/**
	 * Serial of the car last drawn by UpdateView, or "" when it has none; the delete and
	 * unregister handlers use it to clear the connector download folder and stored config values
	 * for that serial.
	 */
	private String serialNo = "";
	private String pub_contact_phone;

	/**
	 * Last result of the connector base info query, forwarded to ConnectorManagerActivity; it
	 * stays null until the first query answers with a result.
	 */
	private ConnectorVersion connectorVersion;

	private BindPhonePopupwindow bindphonePopu;

	/**
	 * Diagnostic software data and upload date from the last version query; onClick forwards them
	 * to the configuration manager only when hasNewVersion is true.
	 */
	private String data;
	private String versionDate;
	private boolean hasNewVersion;
	/**
	 * Password dialog kept in a field so its own button callbacks can dismiss it.
	 */
	private InputPassView passDiag = null;

	public VehicleSettingActivity() {
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; PURCHASE has
	 * the same value as the literal 6 used when the purchase record screen is opened.
	 */
	private final int BRAND = 1;
	private final int PLATE = 2;
	private final int INSURED = 3;
	private final int PICTURE = 4;
	private final int BINDING = 5;
	private final int PURCHASE = 6;
	/**
	 * Whether the server reported a remote-control password for the current car at the last query;
	 * each query resets it to false before the answer arrives.
	 */
	private boolean iscontrol = false;
	public static boolean mCaliFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the listener is registered and the car list and current car are read
		// before initview builds the rows, and UpdateView needs those rows because it writes into
		// them.
		super.onCreate(savedInstanceState);

		bitmap = new FinalBitmap(this);
		connectorManagerInterface = new ConnectorManagerInterface(this);
		vehicleConfigInterface = new VehicleConfigInterface(this);
		carArchivesInterface = new CarArchivesInterface(this);
		// Every later event from this singleton arrives at vehicleLogicListener, which handles
		// only the codes registered here.
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// 车辆相关事件码
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 8, 17, 19, 21, 7, 4, 9, 37, 38 });
		// This list reference is checked by the default-car handler and by the delete handlers
		// when deciding whether the screen should close.
		carCordsList = vehicleLogic.getcarCordList();
		currentCarCord = vehicleLogic.getCurrentCarCord();
		initview();
		UpdateView();
		// The car picker is attached to the title view; a title click opens it, and a pick comes
		// back through carItemClick because this activity is its callback.
		carWindow = new CarWindow(context, carTitleName, carTitleName);
		carWindow.setCallBack(this);
	}

	private void initview() {
		// The two title bar icons are passed in order delete then add, and rightClick receives 0
		// for the first one.
		initView(R.string.vehicle_setting, R.layout.vehicle_main_setting, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon, com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		initSetView();
	}

	@Override
	protected void rightClick(int leftOrRight) {
		// Index 0 opens the delete confirmation; any other index opens the add-new-car screen
		// without waiting for a result.
		super.rightClick(leftOrRight);
		if (leftOrRight == 0) {
			showDeleteVehicleDialog();
		} else {
			Intent newcars = new Intent(this, VehicleAddNewCarsActivity.class);
			startActivity(newcars);
		}
	}

	/**
	 * 初始化修改页面
	 */
	private void initSetView() {
		// Every clickable row sends its clicks to this activity's onClick, which branches on the
		// view id.
		layout_car.setVisibility(View.VISIBLE);
		layPicture = (RelativeLayout) findViewById(R.id.layout_car_picture);
		layPicture.setOnClickListener(this);
		carPictureImg = (ImageView) findViewById(R.id.car_image);
		layPlate = (RelativeLayout) findViewById(R.id.layout_car_plate);
		layPlate.setOnClickListener(this);
		plateTxt = (TextView) findViewById(R.id.car_plate);
		layConfiguration = (RelativeLayout) findViewById(R.id.layout_car_configuration);
		layConfiguration.setOnClickListener(this);
		layGoloBox = (RelativeLayout) findViewById(R.id.layout_golo_box);
		layGoloBox.setOnClickListener(this);
		layWifi = (RelativeLayout) findViewById(R.id.layout_wifi);
		layWifi.setOnClickListener(this);
		layout_buy_archive = (RelativeLayout) findViewById(R.id.layout_buy_archive);
		layout_buy_archive.setOnClickListener(this);
		layAlarm = (RelativeLayout) findViewById(R.id.layout_alarm);
		layAlarm.setOnClickListener(this);
		layTrip = (RelativeLayout) findViewById(R.id.layout_trip);
		layTrip.setOnClickListener(this);
		layEnclosure = (RelativeLayout) findViewById(R.id.layout_enclosure);
		layEnclosure.setOnClickListener(this);
		layout_emergency = (RelativeLayout) findViewById(R.id.layout_emergency);
		layout_emergency.setOnClickListener(this);
		layout_meeeage = (RelativeLayout) findViewById(R.id.layout_meeeage);
		layout_meeeage.setOnClickListener(this);
		layout_control = (RelativeLayout) findViewById(R.id.layout_control);
		layout_control.setOnClickListener(this);
		layEnterprises = (RelativeLayout) findViewById(R.id.layout_binding_enterprises);
		layEnterprises.setOnClickListener(this);
		layRemindFriends = (RelativeLayout) findViewById(R.id.layout_remind_friends);
		layRemindFriends.setOnClickListener(this);
		layShareFriends = (RelativeLayout) findViewById(R.id.layout_share_friends);
		layShareFriends.setOnClickListener(this);
		carPictureImg = (ImageView) findViewById(R.id.car_image);
		configurationImg = (ImageView) findViewById(R.id.configuration_image);
		goloBoxImg = (ImageView) findViewById(R.id.golo_box_image);
		plateTxt = (TextView) findViewById(R.id.car_plate);
		brandTxt = (TextView) findViewById(R.id.car_brand);
		serialnoTxt = (TextView) findViewById(R.id.golo_serialno);
		enterprisesTxt = (TextView) findViewById(R.id.binding_enterprises);
		setDefault = (Button) findViewById(R.id.car_default);
	}

	private void UpdateView() {
		// Does nothing without a current car. Each call with a car that has a serial sends two
		// connector and software queries, and each call also sends the control password query, so
		// the screen is refreshed from the server on every redraw.
		if (currentCarCord != null) {
			if(currentCarCord != null && !CommonUtils.isEmpty(currentCarCord.getBelong())){
				isBelong = currentCarCord.getBelong();
			}
			// The background is cleared so that only the image set below shows, either loaded from
			// the car's image URL or the default car picture.
			carPictureImg.setBackgroundDrawable(null);

			if (!CommonUtils.isEmpty(currentCarCord.getMine_car_image_url())) {
				bitmap.display(carPictureImg, currentCarCord.getMine_car_image_url());
			} else {
				// 默认图片
				carPictureImg.setImageResource(com.renvenix.golo3.map.R.drawable.vehicle_car_default);
			}
			plateTxt.setText(currentCarCord.getMine_car_plate_num());
			// The model name is preferred; when it is empty the series name is shown instead.
			if (!CommonUtils.isEmpty(currentCarCord.getCar_sub_type_name())) {
				brandTxt.setText(currentCarCord.getCar_sub_type_name());
			} else {
				brandTxt.setText(currentCarCord.getCar_series_name());
			}

			// Both update badges are hidden first and only shown again by the query callbacks, so
			// a car without a serial never shows a stale badge.
			goloBoxImg.setVisibility(View.GONE);
			configurationImg.setVisibility(View.GONE);
			if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
				serialNo = currentCarCord.getSerial_no();
				final String serial_no = currentCarCord.getSerial_no();
				final String autoCode = currentCarCord.getAuto_code();
				serialnoTxt.setText(serial_no);
				// The firmware answer is kept for the connector screen even when the badge stays
				// hidden.
				connectorManagerInterface.queryConnectorBaseInfo(serial_no, new HttpResponseEntityCallBack<ConnectorVersion>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, ConnectorVersion result) {
						connectorVersion = result;
						// 检查固件升级
						if (connectorVersion != null) {
							// The firmware badge appears only for goloType 0 or 1, and only when
							// the new version is newer than the current one, part by part as numbers.
							// An empty current version falls back to the old version number.
							int goloType = ConnectorTool.serialNumberAnalysis(currentCarCord.getSerial_no());
							String currentVersionNo = connectorVersion.getCurrentVersionNo();
							if (CommonUtils.isEmpty(currentVersionNo)) {
								currentVersionNo = connectorVersion.getOldVersionNo();
							}
							if ((goloType == 0 || goloType == 1) && MineMainFragment.compareVersion(connectorVersion.getNewVersionNo(), currentVersionNo) > 0) {
								goloBoxImg.setVisibility(View.VISIBLE);
							} else {
								goloBoxImg.setVisibility(View.GONE);
							}
						}
					}
				});
				// A result with code 0 counts as a new version: the data and date are stored and
				// the badge is shown. A non-null result with any other code stores the data but
				// clears hasNewVersion, and a null result leaves the earlier values as they were.
				vehicleConfigInterface.getDiagSoftVersion(serial_no, autoCode, LanguageUtils.getLanguage(), new HttpResponseEntityCallBack<DiagSoftVersionResult>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, DiagSoftVersionResult result) {
						if (result != null && result.getCode() == 0) {
							data = result.getData();
							versionDate = result.getUpload_date();
							hasNewVersion = true;
							configurationImg.setVisibility(View.VISIBLE);
						}else{
							if(result!=null){
								data = result.getData();
								versionDate = result.getUpload_date();
								hasNewVersion = false;
								configurationImg.setVisibility(View.GONE);
							}
						}
					}
				});
	
			} else {
				// Without a serial the row invites the user to activate a connector, and serialNo
				// is reset so the delete handlers skip the file cleanup.
				serialnoTxt.setText(getString(R.string.activate_golo_box));
				serialNo = "";
			}
			if (!CommonUtils.isEmpty(currentCarCord.getPub_name())) {
				enterprisesTxt.setText(currentCarCord.getPub_name());
			} else {
				enterprisesTxt.setText("");
			}

			if (carCordsList == null || carCordsList.size() < 0) {
				carCordsList = vehicleLogic.getcarCordList();
			}
			// With exactly one car the title is plain text; with more it gets a drop-down arrow
			// and opens the car picker on click; with none it is blank and not clickable.
			if (carCordsList != null && carCordsList.size() > 0) {
				if (carCordsList != null && carCordsList.size() == 1) {
					carTitleName.setText(currentCarCord.getMine_car_plate_num());
					carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					carTitleName.setOnClickListener(null);
					carTitleName.setClickable(false);
				} else {
					carTitleName.setText(currentCarCord.getMine_car_plate_num());
					carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down), null);
					carTitleName.setOnClickListener(this);
					carTitleName.setClickable(true);
				}
			} else {
				carTitleName.setText("");
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				carTitleName.setOnClickListener(null);
				carTitleName.setClickable(false);
			}
			// 设为默认车辆，为1的车辆不能重复设置
			if (!CommonUtils.isEmpty(currentCarCord.getIs_default()) && currentCarCord.getIs_default().equals("1") && "0".equals(currentCarCord.getBelong())) {
				setDefault.setBackgroundResource(com.renvenix.golo3.map.R.drawable.cance_seletor);
				setDefault.setOnClickListener(null);
				setDefault.setClickable(false);
			} else {
				setDefault.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
				setDefault.setOnClickListener(this);
				setDefault.setClickable(true);
			}


			// Flag 1 only refreshes iscontrol and never opens another screen.
			getcarcontrolpwd(1);
		}
	}
	
	
	//查询车辆是否设置远程控车密码
	private void getcarcontrolpwd(final int flag){
		//预设为远程控车未设置,true为已设置
		iscontrol = false;
		// The flag comes from the click path (2) or from a redraw (1). iscontrol becomes true only
		// when the server returns code 0 with the string "true"; any other answer leaves it false.
		// Nothing is done once the activity is finishing.
		carArchivesInterface.GetCarControlExistsPwd( currentCarCord.getMine_car_id(), new HttpResponseEntityCallBack<String>() { 
			@Override                                                              
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) { 
				if(!isFinishing()){
					if(code == 0){
						if("true".equals(result)){
							iscontrol = true;
						}else{
							iscontrol = false;
						}
					}else{
						iscontrol = false;
					}
					
					//如果是点击进入 
					if(flag == 2){
						// With flag 2 a stored password leads to the check dialog, and no password
						// leads to the screen that sets one for this car id.
						if(iscontrol){ //如果有密码，那么直接跳转到输入密码，验证密码page
							getcontrolpwd();
						}else{ //如果没有密码，那么直接跳转到设置密码page
						
							Intent control = new Intent(VehicleSettingActivity.this,VehicleControlPwdActivity.class);
							control.putExtra("mine_car_id", currentCarCord.getMine_car_id());
							startActivity(control);
						}
					}
				}
			}                                                                      
		});
	}
	
	//检测密码是否正确
	private void getcontrolpwd(){
		// The dialog is dismissed before the input is checked, so an empty entry shows a toast and
		// the user has to tap the row again to retry.
		passDiag = new InputPassView(VehicleSettingActivity.this, R.style.common_dialog_style, getString(R.string.pl_vehicle_control_input_pwd), null,
				new InputPassView.OnOproBtnClickListener() {

										@Override
										public void confirmClick(String pass) {

											passDiag.dismiss();
											if (StringUtils.isEmpty(pass)) {
												Toast.makeText(context, getString(R.string.pl_vehicle_control_input_pwd), Toast.LENGTH_SHORT).show();
												return;
											}else{
												// The server check returns the string "true" only
												// for a matching password; that opens the control
												// screen with the car id, the plate and, when
												// present, the serial, while other answers with code
												// 0 show a password error.
												carArchivesInterface.GetCarCheckControlPwd( currentCarCord.getMine_car_id(), pass.toString(), new HttpResponseEntityCallBack<String>() { 
													@Override                                                              
													public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) { 
														// A reply with a non-zero code does nothing at all,
														// and no reply is acted on after the activity begins
														// finishing.
														if(!isFinishing()){ 
															if(code == 0){
																if("true".equals(result)){
																	Intent controlcar = new Intent(VehicleSettingActivity.this, VehicleControlActivity.class);
																	controlcar.putExtra("mine_car_id", currentCarCord.getMine_car_id());
																	controlcar.putExtra("mine_car_plate_num", currentCarCord.getMine_car_plate_num());
																	if(!CommonUtils.isEmpty(currentCarCord.getSerial_no())){
																		controlcar.putExtra("serial_no", currentCarCord.getSerial_no());
																	}
																	startActivity(controlcar);
																}else{
																	Toast.makeText(VehicleSettingActivity.this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
																}
															}
														}	
													}                                                                      
												});
											}
										}

										@Override
										public void cancelClick() {
											passDiag.dismiss();
										}
									});
							// The window attributes are changed after show. The width is nine
							// tenths of the screen width, for example 1080 pixels gives 972, and
							// -2 is WRAP_CONTENT for the height.
							passDiag.show();
							passDiag.setPasswordLength(6);
							passDiag.setPasswordVisibility(false);
							int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
							WindowManager.LayoutParams params = passDiag.getWindow().getAttributes();
							params.width = width;
							params.height = -2;
							passDiag.getWindow().setAttributes(params);
	}

	@Override
	public void onResume() {
		// Returning from another screen rewrites the rows and then calls UpdateView, which sends
		// the queries again and picks up edits made on those screens in the shared car record.
		super.onResume();
		if (currentCarCord != null) {
			if (CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
				goloBoxImg.setVisibility(View.GONE);
				configurationImg.setVisibility(View.GONE);
				serialnoTxt.setText(getString(R.string.activate_golo_box));
			} else {
				serialnoTxt.setText(currentCarCord.getSerial_no());
			}
			if (!CommonUtils.isEmpty(currentCarCord.getCar_sub_type_name())) {
				brandTxt.setText(currentCarCord.getCar_sub_type_name());
			} else {
				brandTxt.setText(currentCarCord.getCar_series_name());
			}
			plateTxt.setText(currentCarCord.getMine_car_plate_num());
			enterprisesTxt.setText(currentCarCord.getPub_name());
			UpdateView();
		} else {
			// When no car was known on entry, the shared logic is asked again, for example after
			// the user added one from the add-new-car screen.
			currentCarCord = vehicleLogic.getCurrentCarCord();
			if (currentCarCord != null) {
				if (CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
					goloBoxImg.setVisibility(View.GONE);
					configurationImg.setVisibility(View.GONE);
					serialnoTxt.setText(getString(R.string.activate_golo_box));
				} else {
					serialnoTxt.setText(currentCarCord.getSerial_no());
				}
				if (!CommonUtils.isEmpty(currentCarCord.getCar_sub_type_name())) {
					brandTxt.setText(currentCarCord.getCar_sub_type_name());
				} else {
					brandTxt.setText(currentCarCord.getCar_series_name());
				}
				plateTxt.setText(currentCarCord.getMine_car_plate_num());
				enterprisesTxt.setText(currentCarCord.getPub_name());
				UpdateView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while there is still no current car after this reload.
		if (currentCarCord == null) {
			currentCarCord = vehicleLogic.getCurrentCarCord();
		}
		if (currentCarCord != null) {
			switch (v.getId()) {
			case com.renvenix.golo3.map.R.id.title_car:
				carWindow.showPop();
				break;
			case R.id.layout_car_picture:
				// ToastNoAuthorization returning true blocks the action, and every row below that
				// calls it follows the same rule.
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					GoloIntentManager.startSelectImageView(this, PICTURE, 1, 1);
				}
				break;
			case R.id.layout_car_plate:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					Intent plate = new Intent(this, ModifyCarPlateNumberActivity.class);
					// The new plate comes back through onActivityResult under PLATE.
					startActivityForResult(plate, PLATE);
				}
				break;
			case R.id.layout_car_configuration:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					// With a serial, incomplete info on the user's own car (belong "0") or a car
					// with both VIN and production year empty opens the info editor in incomplete
					// mode; otherwise the config manager opens, with version extras only when a
					// new version was found. Without a serial the info editor opens without the
					// flag.
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						if (VehicleLogic.isCarIncompleteInfo(currentCarCord) && !CommonUtils.isEmpty(currentCarCord.getBelong()) && "0".equals(currentCarCord.getBelong())) {
							Intent intent = new Intent(this, VehicleConfigInfoModifyActivity.class);
							intent.putExtra("isIncomplete", true);
							startActivity(intent);
							break;
						} else {
							if(CommonUtils.isEmpty(currentCarCord.getCar_brand_vin())&&CommonUtils.isEmpty(currentCarCord.getCar_producing_year())){
								Intent intent = new Intent(this, VehicleConfigInfoModifyActivity.class);
								intent.putExtra("isIncomplete", true);
								startActivity(intent);
								break;
							
							}else{
								Intent config = new Intent(this, VehicleConfigManagerActivity.class);
								if(hasNewVersion){
									config.putExtra("version", data);
									config.putExtra("versionDate", versionDate);
									config.putExtra("hasNewVersion", hasNewVersion);
								}
								startActivity(config);
								break;
							}
						}
					} else {
						Intent intent = new Intent(this, VehicleConfigInfoModifyActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.layout_buy_archive:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					Intent purchase = new Intent(this, PurchaseRecordActivity.class);
					startActivityForResult(purchase, 6);
				}
				break;
			case R.id.layout_control:
				// This row has no ownership check. A cached true goes straight to the password
				// dialog; otherwise the password state is queried again with flag 2 before
				// deciding.
				if(iscontrol){
					getcontrolpwd();
				}else{
					getcarcontrolpwd(2);
				}
				break;
			case R.id.layout_golo_box:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					// A car with a serial opens connector management with the last queried
					// firmware info; a car without one opens activation.
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						Intent intent = new Intent(this, ConnectorManagerActivity.class);
						intent.putExtra("connector_version", connectorVersion);
						startActivity(intent);
					} else {
						Intent activate = new Intent(this, ConnectorActivateActivity.class);
						startActivity(activate);
					}
				}
				break;
			case R.id.layout_wifi:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// Only goloType 3 supports this screen. oldSerialNo is passed unless it is
						// empty or the literal text "null", and belong is sent as true when the
						// car's belong is null, "" or "0", otherwise false.
						int goloType = ConnectorTool.serialNumberAnalysis(currentCarCord.getSerial_no());
						if (goloType == 3) {
							Intent intent = new Intent(this, WiFiFlowManagerActivity.class);
							intent.putExtra("serialNo", currentCarCord.getSerial_no());
							String oldSerialNo = currentCarCord.getOld_serial_no();
							if (oldSerialNo != null && !oldSerialNo.equals("") && !oldSerialNo.equals("null")) {
								intent.putExtra("oldSerialNo", oldSerialNo);
							}
							String belong = currentCarCord.getBelong();
							if (belong != null && !belong.equals("") && !belong.equals("0")) {
								intent.putExtra("belong", false);
							} else {
								intent.putExtra("belong", true);
							}
							startActivity(intent);
						} else {
							VehicleUtils.noSupport(this);
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_alarm:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// substring(0, 5) requires the serial to have at least five characters.
						// Serials starting with either of the two prefixes open trip report
						// settings with flag 1; all others open the alarm settings.
						if (currentCarCord.getSerial_no() != null && ("96749".equals(currentCarCord.getSerial_no().substring(0, 5)) || "96689".equals(currentCarCord.getSerial_no().substring(0, 5)))) {
							Intent trip = new Intent(this, TripReportSettingsActivity.class);
							trip.putExtra("serialNo", currentCarCord.getSerial_no());
							trip.putExtra("flag", 1);
							trip.putExtra("mineCarId", currentCarCord.getMine_car_id());
							startActivity(trip);
						} else {
							Intent alarmSetting = new Intent(this, AlarmSettingActivity.class);
							alarmSetting.putExtra("serialNo", currentCarCord.getSerial_no());
							alarmSetting.putExtra("mineCarId", currentCarCord.getMine_car_id());
							startActivity(alarmSetting);
						}

					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_trip:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// Serials with those two prefixes are not supported here; others open trip
						// report settings with flag 0, the alarm branch using 1 for the same
						// screen.
						if (currentCarCord.getSerial_no() != null && ("96749".equals(currentCarCord.getSerial_no().substring(0, 5)) || "96689".equals(currentCarCord.getSerial_no().substring(0, 5)))) {
							VehicleUtils.noSupport(this);
						} else {
							Intent trip = new Intent(this, TripReportSettingsActivity.class);
							trip.putExtra("serialNo", currentCarCord.getSerial_no());
							trip.putExtra("flag", 0);
							trip.putExtra("mineCarId", currentCarCord.getMine_car_id());
							startActivity(trip);
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_enclosure:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {

						// The same two serial prefixes are refused for the electronic fence; other
						// serials open its detail screen.
						if (currentCarCord.getSerial_no() != null && ("96749".equals(currentCarCord.getSerial_no().substring(0, 5)) || "96689".equals(currentCarCord.getSerial_no().substring(0, 5)))) {
							VehicleUtils.noSupport(this);
						} else {
							Intent efenceIntent = new Intent(this, EfenceDetailActivity.class);
							efenceIntent.putExtra("serialNo", currentCarCord.getSerial_no());
							startActivity(efenceIntent);
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_emergency:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						Intent emergency = new Intent(this, VehicleEmergencySetActivity.class);
						emergency.putExtra("mine_car_id", currentCarCord.getMine_car_id());
						emergency.putExtra("serial_no", currentCarCord.getSerial_no());
						startActivity(emergency);
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_meeeage:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// Message reminders need a mobile number on the user profile; without one
						// a bind-phone popup is built, and its success callback opens the same
						// reminder screen.
						if (!CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getMobile())) {
							Intent msgset = new Intent(this, VehicleMessageRemindActivity.class);
							msgset.putExtra("mine_car_id", currentCarCord.getMine_car_id());
							msgset.putExtra("serial_no", currentCarCord.getSerial_no());
							startActivity(msgset);
						} else {
							bindphonePopu = new BindPhonePopupwindow(context, new BindPhonePopupwindow.OnValidateCodeListen() {

										@Override
										public void onSuccess() {
											Intent msgset = new Intent(VehicleSettingActivity.this, VehicleMessageRemindActivity.class);
											msgset.putExtra("mine_car_id", currentCarCord.getMine_car_id());
											msgset.putExtra("serial_no", currentCarCord.getSerial_no());
											startActivity(msgset);
										}

										@Override
										public void cancel() {
											bindphonePopu.dismiss();
										}
									});
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_binding_enterprises:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// A car already bound to a business opens the bound business screen;
						// otherwise the search screen opens for a BINDING result. The extra key
						// "searila_no" must match what those screens read.
						if (!CommonUtils.isEmpty(currentCarCord.getPub_id())) {
							Intent bound = new Intent(this, MyBoundBusinessmanActivity.class);
							bound.putExtra("pub_id", currentCarCord.getPub_id());
							bound.putExtra("mine_car_id", currentCarCord.getMine_car_id());
							bound.putExtra("searila_no", currentCarCord.getSerial_no());

							startActivity(bound);
						} else {
							Intent shopIntent = new Intent(this, AttentionBusinessmanActivity.class);
							shopIntent.putExtra("mine_car_id", currentCarCord.getMine_car_id());
							shopIntent.putExtra("searila_no", currentCarCord.getSerial_no());
							startActivityForResult(shopIntent, BINDING);
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_remind_friends:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						Intent remind = new Intent(this, RemindFriendsActivity.class);
						remind.putExtra("mine_car_id", currentCarCord.getMine_car_id());
						remind.putExtra("serial_no", currentCarCord.getSerial_no());
						startActivity(remind);
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.layout_share_friends:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					if (!CommonUtils.isEmpty(currentCarCord.getSerial_no())) {
						// Cars whose serial carries either prefix cannot be shared; others pass
						// the share data list, cast to Serializable for the intent.
						if (currentCarCord.getSerial_no() != null && ("96749".equals(currentCarCord.getSerial_no().substring(0, 5)) || "96689".equals(currentCarCord.getSerial_no().substring(0, 5)))) {
							VehicleUtils.noSupport(this);
						} else {
							Intent sharefriend = new Intent(this, ShareFriendsActivity.class);
							sharefriend.putExtra("mine_car_id", currentCarCord.getMine_car_id());
							sharefriend.putExtra("mine_car_plate_num", currentCarCord.getMine_car_plate_num());
							sharefriend.putExtra("serial_no", currentCarCord.getSerial_no());
							sharefriend.putExtra("sharer_data", (Serializable) currentCarCord.getShareDataList());
							startActivity(sharefriend);
						}
					} else {
						VehicleUtils.activitionJoint(this);
					}
				}
				break;
			case R.id.car_default:
				if (!VehicleUtils.ToastNoAuthorization(this, isBelong)) {
					// The progress dialog stays up until the cmdCode 19 event dismisses it.
					GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
					vehicleLogic.setDefaultCar(currentCarCord.getMine_car_id());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and each case below reads extras, so a null data
		// intent is not expected here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BRAND:
				GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
				// Pending fields are cleared before reading the new values, so the success handler
				// for cmdCode 17 sees only this brand change.
				changeCache();
				if (data.hasExtra("brand")) {
					car_series_name = data.getStringExtra("brand");
				}
				if (data.hasExtra("auto_id")) {
					car_series_id = data.getStringExtra("auto_id");
				}
				if (data.hasExtra("auto_code")) {
					auto_code = data.getStringExtra("auto_code");
				}
				if (data.hasExtra("sub_id")) {
					car_sub_type_id = data.getStringExtra("sub_id");
				}
				if (data.hasExtra("sub_name")) {
					car_sub_type_name = data.getStringExtra("sub_name");
				}

				// The update carries only the car id and the brand fields; the local record
				// changes later when the success event copies the pending fields into
				// currentCarCord.
				CarCord carCord = new CarCord();
				carCord.setMine_car_id(currentCarCord.getMine_car_id());
				carCord.setCar_series_id(car_series_id);
				carCord.setCar_series_name(car_series_name);
				carCord.setAuto_code(auto_code);
				carCord.setCar_sub_type_id(car_sub_type_id);
				carCord.setCar_sub_type_name(car_sub_type_name);
				vehicleLogic.updateCarArchive(carCord);
				break;
			case PLATE:
				changeCache();
				if (data.hasExtra("plateName")) {
					// The progress dialog and the server update happen only when a plate extra is
					// present; otherwise the result just clears the pending fields.
					GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
					plateName = data.getStringExtra("plateName");
					CarCord carCordp = new CarCord();
					carCordp.setMine_car_id(currentCarCord.getMine_car_id());
					carCordp.setMine_car_plate_num(plateName);
					vehicleLogic.updateCarArchive(carCordp);
				}
				break;
			case INSURED:
				GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
				// The partial record always carries the car id and gets each insurance value only
				// when that extra is present.
				changeCache();
				CarCord carCorin = new CarCord();
				carCorin.setMine_car_id(currentCarCord.getMine_car_id());
				if (data.hasExtra("insurance_id")) {
					insurance_id = data.getStringExtra("insurance_id");
					carCorin.setInsurance_id(insurance_id);
				}
				if (data.hasExtra("insurance_name")) {
					insurance_name = data.getStringExtra("insurance_name");
					carCorin.setInsurance_name(insurance_name);
				}
				if (data.hasExtra("insurance_phone")) {
					insurance_phone = data.getStringExtra("insurance_phone");
					carCorin.setInsurance_phone(insurance_phone);
				}
				vehicleLogic.updateCarArchive(carCorin);
				break;
			case PICTURE:
				GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));

				// The picked image goes to the server directly; the image URL is stored by the
				// cmdCode 8 handler.
				ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");

				vehicleLogic.uploadCarImage(imgThumbBean.getImg());
				break;
			case BINDING:
				// A business binding is applied locally at once: the changed fields are set on
				// currentCarCord, saved and made current without a server call from here.
				changeCache();
				if (data.hasExtra("pubName")) {
					pubName = data.getStringExtra("pubName");
					currentCarCord.setPub_name(pubName);
					enterprisesTxt.setText(pubName);
				}
				if (data.hasExtra("pubId")) {
					pubId = data.getStringExtra("pubId");
					currentCarCord.setPub_id(pubId);
				}
				if (data.hasExtra("pubUrl")) {
					pubUrl = data.getStringExtra("pubUrl");
					currentCarCord.setPub_url(pubUrl);
				}
				if (data.hasExtra("pubSig")) {
					pubSignature = data.getStringExtra("pubSig");
					currentCarCord.setPub_signature(pubSignature);
				}
				if (data.hasExtra("pub_contact_phone")) {
					pub_contact_phone = data.getStringExtra("pub_contact_phone");
					currentCarCord.setPub_contact_phone(pub_contact_phone);
				}

				vehicleLogic.updateCarCarArchiveSql(currentCarCord);
				vehicleLogic.setCurrentCar(currentCarCord);
				break;
			case PURCHASE:
				GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
				// Each purchase value is stored both as a pending field and on the partial record
				// only when its extra is present.
				changeCache();
				CarCord carcord = new CarCord();
				carcord.setMine_car_id(currentCarCord.getMine_car_id());
				if (data.hasExtra("Buy_time")) {
					Buy_time = data.getStringExtra("Buy_time");
					carcord.setBuy_time(Buy_time);
				}
				if (data.hasExtra("Buy_amount")) {
					Buy_amount = data.getStringExtra("Buy_amount");
					carcord.setBuy_amount(Buy_amount);
				}
				if (data.hasExtra("Buy_unit")) {
					Buy_unit = data.getStringExtra("Buy_unit");
					carcord.setBuy_unit(Buy_unit);
				}
				if (data.hasExtra("Buy_unit_phone")) {
					Buy_unit_phone = data.getStringExtra("Buy_unit_phone");
					carcord.setBuy_unit_phone(Buy_unit_phone);
				}
				vehicleLogic.updateCarArchive(carcord);
				break;

			default:
				break;
			}
		}
	}

	// 清空信息
	private void changeCache() {

		 // Runs at the start of most result cases so that a success event handles only the latest
		 // edit; for example after a plate edit car_series_name is null, so the brand block in the
		 // cmdCode 17 handler is skipped.
		 plateName=null;
		 auto_code = null;
		 car_series_id=null;
		 car_series_name=null;
		 car_sub_type_id= null;
		 car_sub_type_name=null;
		 insurance_id=null;
		 insurance_name=null;
		 insurance_phone=null;
		 Buy_time=null;
		 Buy_amount=null;
		 Buy_unit=null;
		 Buy_unit_phone=null;
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			// The picker list is refreshed for every event, before the code is even checked.
			carWindow.updateCarList();
			int cmdCode = event.getCmdCode();
			// 上传车辆图片
			if (cmdCode == 8) {
				// Every upload result closes the progress dialog; status 1 is success, while 0, 2
				// and 3 show the same failure toast.
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);
				switch (event.getStatusCode()) {
				case 1:
					UploadCarImageEntity upload = new UploadCarImageEntity();
					upload = (UploadCarImageEntity) event.getResult();
					if (upload != null && !CommonUtils.isEmpty(upload.getImage_url())) {
						// carcord is the same object as currentCarCord: the short image_url is
						// stored and sent to the server first, then replaced by the full URL,
						// which is what the screen and the local copy keep.
						CarCord carcord = currentCarCord;
						carcord.setMine_car_image_url(upload.getImage_url());
						vehicleLogic.updateCarArchive(carcord);
						bitmap.display(carPictureImg, upload.getFull_image_url());
						currentCarCord.setMine_car_image_url(upload.getFull_image_url());
					}
					// The record is saved and made current on status 1 even when the result has no
					// image URL.
					vehicleLogic.updateCarCarArchiveSql(currentCarCord);
					vehicleLogic.setCurrentCar(currentCarCord);
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_suc, Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_fail, Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			// 更新车辆档案
			} else if (cmdCode == 17) {
				// Success copies the pending plate only when it is not empty, updating the row,
				// the title and the car, and copies the brand fields only when a series name is
				// pending, the model name again taking priority on screen.
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);
				switch (event.getStatusCode()) {
				case 1:
					if (!CommonUtils.isEmpty(plateName)) {
						plateTxt.setText(plateName);
						carTitleName.setText(plateName);
						currentCarCord.setMine_car_plate_num(plateName);
						isUpdatePlate = true;
					}
					if (!CommonUtils.isEmpty(car_series_name)) {
						if (!CommonUtils.isEmpty(car_sub_type_name)) {
							brandTxt.setText(car_sub_type_name);
						} else {
							brandTxt.setText(car_series_name);
						}

						currentCarCord.setCar_series_id(car_series_id);
						currentCarCord.setCar_series_name(car_series_name);
						currentCarCord.setAuto_code(auto_code);

						currentCarCord.setCar_sub_type_id(car_sub_type_id);
						currentCarCord.setCar_sub_type_name(car_sub_type_name);

					}

					// The purchase fields are written on every successful update; each pending
					// value that is null or empty becomes "" on the car.
					if (!CommonUtils.isEmpty(Buy_amount)) {
						currentCarCord.setBuy_amount(Buy_amount);
					}else{
						currentCarCord.setBuy_amount("");

					}
					if (!CommonUtils.isEmpty(Buy_time)) {
						currentCarCord.setBuy_time(Buy_time);

					}else{
						currentCarCord.setBuy_time("");

					}
					if (!CommonUtils.isEmpty(Buy_unit)) {
						currentCarCord.setBuy_unit(Buy_unit);
					}else{
						currentCarCord.setBuy_unit("");
					}
					if (!CommonUtils.isEmpty(Buy_unit_phone)) {
						currentCarCord.setBuy_unit_phone(Buy_unit_phone);
					}else{
						currentCarCord.setBuy_unit_phone("");
					}
					// Saving, making the car current and redrawing happen in this order so
					// UpdateView draws the updated record.
					vehicleLogic.updateCarCarArchiveSql(currentCarCord);
					vehicleLogic.setCurrentCar(currentCarCord);
					UpdateView();
					Toast.makeText(VehicleSettingActivity.this, R.string.car_update_suc, Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_update_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_update_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			// 设为默认车辆
			} else if (cmdCode == 19) {
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);
				switch (event.getStatusCode()) {
				case 1:
					// Every list entry marked "1" is first cleared and saved, and only then is the
					// current car marked "1", so if it is also one of those entries it still ends
					// up as the default.
					if (carCordsList != null && carCordsList.size() > 0) {
						for (int i = 0; i < carCordsList.size(); i++) {
							if ("1".equals(carCordsList.get(i).getIs_default())) {
								CarCord carCordde = carCordsList.get(i);
								carCordde.setIs_default("0");
								vehicleLogic.updateCarDefaultSql(carCordde);
							}
						}
					}
					currentCarCord.setIs_default("1");
					vehicleLogic.updateCarCarArchiveSql(currentCarCord);
					vehicleLogic.setCurrentCar(currentCarCord);
					UpdateView();
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_suc, Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_set_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			// 解绑商家
			} else if (cmdCode == 21) {
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);
				// A result equal to "365" shows its own toast and skips the status switch;
				// event.getResult() must not be null here.
				if (event.getResult().equals("365")) {
					Toast.makeText(VehicleSettingActivity.this, getString(R.string.car_unbind_bus_years), Toast.LENGTH_LONG).show();
				} else {
					switch (event.getStatusCode()) {
					case 1:
						// Success clears all the business fields locally and saves the record;
						// failures 0 and 2 show a toast.
						enterprisesTxt.setText("");
						currentCarCord.setPub_name("");
						currentCarCord.setPub_id("");
						currentCarCord.setPub_contact_phone("");
						currentCarCord.setPub_signature("");
						currentCarCord.setPub_url("");
						vehicleLogic.updateCarCarArchiveSql(currentCarCord);
						vehicleLogic.setCurrentCar(currentCarCord);
						break;
					case 0:
						Toast.makeText(VehicleSettingActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(VehicleSettingActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			}
			// 查询车辆档案
			if (cmdCode == 7) {
				// This chain is separate from the one above. On status 1 the codes 7 and 4 reload
				// the current car from the shared logic and redraw, without touching the progress
				// dialog.
				switch (event.getStatusCode()) {
				case 1:
					currentCarCord = vehicleLogic.getCurrentCarCord();
					carTitleName.setText(currentCarCord.getMine_car_plate_num());
					UpdateView();
					break;
				default:
					break;
				}
			// 添加新车辆
			}else if (cmdCode == 4) {
				switch (event.getStatusCode()) {
				case 1:
					currentCarCord = vehicleLogic.getCurrentCarCord();
					carTitleName.setText(currentCarCord.getMine_car_plate_num());
					UpdateView();
					break;
				default:
					break;
				}
			// 删除车辆
			} else if (cmdCode == 9) {
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);
				switch (event.getStatusCode()) {
				case 1:
					// serialNo still holds the deleted car's serial from the last redraw, so its
					// download folder and stored config values are cleared before the next car is
					// loaded.
					if(!CommonUtils.isEmpty(serialNo)){
						//删除升级文件
						Utils.deleteFolder(ConnectorManagerInterface.getDownloadPath(serialNo));
						VehicleConfigTools.saveConfigFilePath(serialNo,null);
						VehicleConfigTools.saveConfigSuccessState(serialNo,false);
						VehicleConfigTools.saveLocateConfigFileInfo(serialNo,null);
						VehicleConfigTools.saveOBDFilePath(serialNo, null);
					}
					// When no car remains current and the list is null or empty, the activity is
					// closed; with other cars left the next one is drawn.
					currentCarCord = vehicleLogic.getCurrentCarCord();
					if (currentCarCord != null) {
						carTitleName.setText(currentCarCord.getMine_car_plate_num());
						UpdateView();
					} else {
						if (carCordsList == null || carCordsList.size() <= 0) {
							GoloActivityManager.create().finishActivity(); // 关于退出单个activity
						}
					}
					Toast.makeText(VehicleSettingActivity.this, R.string.car_del_suc, Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_del_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_del_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			// 注销golo接头
			} else if (cmdCode == 38) {
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);

				switch (event.getStatusCode()) {
				case 1:
					// When a car is current, files and config values for serialNo are cleared, the
					// serial, old serial and business fields are emptied, and the record is saved
					// and redrawn, which shows the activation prompt. Without a current car the
					// screen closes if the list is empty.
					currentCarCord = vehicleLogic.getCurrentCarCord();
					if (currentCarCord != null) {
						carTitleName.setText(currentCarCord.getMine_car_plate_num());
						Utils.deleteFolder(ConnectorManagerInterface.getDownloadPath(serialNo));
						VehicleConfigTools.saveConfigFilePath(serialNo,null);
						VehicleConfigTools.saveConfigSuccessState(serialNo,false);
						VehicleConfigTools.saveLocateConfigFileInfo(serialNo,null);
						VehicleConfigTools.saveOBDFilePath(serialNo, null);
						currentCarCord = vehicleLogic.getCurrentCarCord();
						currentCarCord.setSerial_no("");
						currentCarCord.setOld_serial_no("");
						currentCarCord.setPub_contact_phone("");
						currentCarCord.setPub_id("");
						currentCarCord.setPub_name("");
						currentCarCord.setPub_signature("");
						currentCarCord.setPub_url("");
						vehicleLogic.updateCarCarArchiveSql(currentCarCord);
						vehicleLogic.setCurrentCar(currentCarCord);
						UpdateView();
					} else {
						if (carCordsList == null || carCordsList.size() <= 0) {
							GoloActivityManager.create().finishActivity(); // 关于退出单个activity
						}
					}

					Toast.makeText(VehicleSettingActivity.this, R.string.unregister_golo_suc, Toast.LENGTH_LONG).show();
					break;
				case 0:
					Toast.makeText(VehicleSettingActivity.this, R.string.unregister_golo_fail, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.unregister_golo_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			// 删除共享车辆
			} else if (cmdCode == 37) {
				// Deleting a shared car handles only status 1 and 2; any other status leaves the
				// progress dialog closed and shows nothing.
				GoloProgressDialog.dismissProgressDialog(VehicleSettingActivity.this);

				switch (event.getStatusCode()) {
				case 1:
					currentCarCord = vehicleLogic.getCurrentCarCord();
					if (currentCarCord != null) {
						carTitleName.setText(currentCarCord.getMine_car_plate_num());
						UpdateView();
					} else {
						if (carCordsList == null || carCordsList.size() <= 0) {
							GoloActivityManager.create().finishActivity(); // 关于退出单个activity
						}
					}
					Toast.makeText(VehicleSettingActivity.this, R.string.car_del_suc, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(VehicleSettingActivity.this, R.string.car_del_fail, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		}
	};

	/**
	 * 删除车辆
	 */
	private void showDeleteVehicleDialog() {
		// An open dialog is dismissed first so only one confirmation shows at a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		String content;
		// Belong "0" selects the note for the user's own car; any other value, including empty,
		// selects the second note.
		if (!CommonUtils.isEmpty(currentCarCord.getBelong()) && currentCarCord.getBelong().equals("0")) {
			content = getString(R.string.delete_car_note);
		} else {
			content = getString(R.string.delete_car_note_two);
		}

		dialog = new NormalDialog(this, null, content, getString(com.renvenix.golo3.business.R.string.confirm), getString(R.string.gre_cancel));
		dialog.getContent().setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.vehicle_warning), null, null, null);
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				dialog.dismiss();
			}

			@Override
			public void leftClick() {
				// leftClick is the confirm button. Belong "1" deletes the shared car, answered by
				// cmdCode 37; anything else deletes the archive, answered by cmdCode 9.
				dialog.dismiss();
				GoloProgressDialog.showProgressDialog(VehicleSettingActivity.this, getString(com.renvenix.golo3.map.R.string.string_sending));
				if (!CommonUtils.isEmpty(currentCarCord.getBelong()) && currentCarCord.getBelong().equals("1")) {
					vehicleLogic.deleteShareCar(currentCarCord.getMine_car_id(), currentCarCord.getUser_id(), currentCarCord.getSerial_no());
				} else {
					vehicleLogic.deleteCarArchive(currentCarCord.getMine_car_id());
				}

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops the singleton from calling into this destroyed screen.
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}

	@Override
	public void carItemClick(final CarCord carCord, int deletecar) {
			// The picked car becomes the shown car. The incomplete-info check reads the car that
			// VehicleLogic holds as current, combined with the picked car's belong, and with
			// belong "0" it opens the info editor in incomplete mode before the redraw.
			currentCarCord = carCord;
			if (VehicleLogic.isCarIncompleteInfo(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord()) 
					&& !CommonUtils.isEmpty(currentCarCord.getBelong()) && "0".equals(currentCarCord.getBelong())) {
				Intent intent = new Intent(VehicleSettingActivity.this, VehicleConfigInfoModifyActivity.class);
				intent.putExtra("isIncomplete", true);
				startActivity(intent);
			}
			UpdateView();
	}
}
