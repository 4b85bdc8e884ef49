/*
 * Runs the checks that must pass before a vehicle diagnosis starts, then launches the diagnosis in
 * the separate "com.renvenix.minidiag" package or in this app. startDiag first requires a vehicle,
 * an activated connector serial and an installed, current diagnostic app, and stops at the first
 * missing one with a prompt or a download. It then opens a checklist dialog whose rows (config
 * file, bluetooth, network, connector, and in mode 1 the hongbao balance) are driven by
 * updateDiagProcess: each finished step starts the next, and the connector step finally labels the
 * OK button "retry" or "continue". Asynchronous results come back through onEvent from
 * DiagnoseProcessHandler, onMessageReceive from OrderLogic, the GoloWifiSettings callbacks, and
 * onCallback from the config-file download receiver, which restarts startDiag. One shared instance
 * is made lazily by builder and torn down by release, and static helpers show shared add-car and
 * activation prompts.
 */
package com.renvenix.golo3.diag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.car.vehicle.activity.InspectionProcessActicity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.connector.callback.SettingsCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.GoloWifiSettings;
import com.renvenix.golo3.interfaces.car.connector.model.GoloWiFiBean;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.setting.activity.FunctionIntroductionActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONObject;

/**
 * Each implemented interface is one entry point: EventListener takes DiagnoseProcessHandler
 * results, DialogListener takes SuggestedDialog submit ids, OnClickListener takes taps on the
 * checklist value views, DownloadFinishCallback restarts the checks, SettingsCallBack takes
 * connector wifi results, and PropertyListener takes the OrderLogic balance reply.
 */
public class DiagnoseProcessManager  extends EventListener implements
		DialogInterface.OnCancelListener, SuggestedDialog.DialogListener, View.OnClickListener,
		ConfigFileDownloadFinishReceiver.DownloadFinishCallback, SettingsCallBack, PropertyListener {

	/**
	 * States for the hongbao step only; updateDiagProcess receives them together with
	 * DIALOG_SUBMIT_BIN_HONGBAO as the step id.
	 */
	private static final int DIAG_SETUP_CHECK_HONGBAO_STATE_CHECKING = 1;
	private static final int DIAG_SETUP_CHECK_HONGBAO_STATE_OK = 2;
	private static final int DIAG_SETUP_CHECK_HONGBAO_STATE_FAILED = 3;

	/**
	 * Step ids passed as check_setup to updateDiagProcess; the hongbao step reuses
	 * DIALOG_SUBMIT_BIN_HONGBAO (6), which does not clash with these values.
	 */
	private static final int DIAG_SETUP_CHECK_CONFIG_FILE = 1;
	private static final int DIAG_SETUP_CHECK_BLUETOOTH_SWITCH = 2;
	private static final int DIAG_SETUP_CHECK_NETWORK_SWITCH = 3;
	private static final int DIAG_SETUP_CHECK_GOLO_CONNECTED = 4;

	private static final int HONGBAO_TOTAL_SUCCESS = 0;
	private static final int HONGBAO_TOTAL_FAILED = 1;
	private static final int HONGBAO_REMOTE_COAST_SUCC = 2;
	private static final int HONGBAO_REMOTE_COAST_FAILED = 3;

	/**
	 * Submit ids handed to SuggestedDialog.setSubmitButton and dispatched back through onSumit.
	 */
	private static final int DIALOG_SUBMIT_BTN_ADD_CAR = 1;
	private static final int DIALOG_SUBMIT_BTN_ACTIVE_GOLO = 2;
	private static final int DIALOG_SUBMIT_BTN_CONFIG_FILE_CONFIG = 3;
	private static final int DIALOG_SUBMIT_BTN_CONFIG_FILE_REDOWNLOAD = 4;
	private static final int DIALOG_SUBMIT_BTN_WIFI_SETTINGS = 5;
	private static final int DIALOG_SUBMIT_BIN_HONGBAO = 6;


	/**
	 * Row states for updateDiagProcess; the two config-file states below are only handled by the
	 * config-file step.
	 */
	private static final int DIAG_SETUP_CHECK_STATE_START = 1;
	private static final int DIAG_SETUP_CHECK_STATE_OK = 2;
	private static final int DIAG_SETUP_CHECK_STATE_FAIL = 3;
	/**
	 * 车辆配置文件
	 */
	private static final int DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG = 4;
	/**
	 * 重新下载车辆配置文件
	 */
	private static final int DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD = 5;
	/**
	 * Cast to Activity in startDiag and showProcessDiagDialog, so it must be an Activity;
	 * startDiag(Context, ...) replaces it on every call.
	 */
	private Context context;
	/**
	 * The checklist dialog; showProcessDiagDialog builds a new one each time and cancelDiagnose or
	 * dismissDialog drops it.
	 */
	private Dialog dialog;
	private CarCord carCord;
	/**
	 * Its visible text is the state the OK click reads: the retry string reruns the checks, any
	 * other text proceeds to diagnosis.
	 */
	private Button okBtn;// 1.重试  2.进行诊断。
	/**
	 * The row views stay null until showProcessDiagDialog inflates the layout, so every set*View
	 * helper and the hongbao tips update check for null first.
	 */
	private TextView configFileLabelView;
	private TextView configFileValueView;
	private RelativeLayout bluetoothLayout;
	private TextView bluetoothLabelView;
	private TextView bluetoothValueView;
	private TextView networkLabelView;
	private TextView networkValueView;
	private TextView goloLabelView;
	private TextView goloValueView;
	private TextView goloLableHongbao;
	private TextView goloValueHongbao;
	private RelativeLayout hongbaoLayout;
	private TextView goloHongbaoTips;

	/**
	 * Each flag is cleared when its step enters START and set only on OK; isReady and the OK
	 * button label combine them.
	 */
	private boolean hasConfigFile ;
	private boolean enabledBluetooth ;
	private boolean enabledNetwork ;
	private boolean enabledGolo ;
	private boolean enabledHongbao ;

	/**
	 * Holds the add-car or activate prompt from startDiag; a new prompt dismisses the old one so
	 * only one is open.
	 */
	private SuggestedDialog diagDialog = null;
	/**
	 * Static so repeated calls from anywhere reuse a prompt that is still showing instead of
	 * stacking new ones.
	 */
	private static SuggestedDialog carsuggestedDialog;
	private static SuggestedDialog carRegisterAddCarDialog;

	/**
	 * Shared handler whose events 102, 103 and 104 are handled in onEvent.
	 */
	private DiagnoseProcessHandler diagnoseProcessHandler;

	/**
	 * 配置文件ID。
	 */
	private String check_id;
	/**
	 * Set in startDiag only when mode is not 0 and the file query did not return 1 or 2; passed to
	 * the diagnostic app as "file_path" or "paths".
	 */
	private String configFilePath = null;
	/**
	 * 配置文件状态：1.需要配置。2.需要重新下载。
	 */
	private int configFileStatus;
	/**
	 * 0,正常诊断。1。远程诊断。
	 */
	private int mode;

	/**
	 * Created in the constructor and again by checkGoloState if it was nulled; stopped once
	 * diagnosis is entered and destroyed in cancelDiagnose.
	 */
	private GoloWifiSettings wifiSettingTask;

	/**
	 * Derived from the serial in startDiag; 3 takes the wifi path and hides the bluetooth row, 1
	 * and 4 pass the bluetooth address to the diagnostic app.
	 */
	private int goloType;
	/**
	 * Shared instance managed by builder and release under the class lock.
	 */
	private static DiagnoseProcessManager instance;

	/**
	 * Created and registered when the user starts a config-file job from the checklist;
	 * unregistered when the dialog is closed or the manager released.
	 */
	private ConfigFileDownloadFinishReceiver downloadFinishReceiver;
	/**
	 * Becomes true once event 104 yields a parsable cost, after which startDiag stops asking for
	 * it again.
	 */
	private boolean coastHongbao = false;
	private OrderLogic orderLogic;
	/**
	 * Balance from the last OrderLogic reply; compared with remoteCost, which starts at 2 until
	 * event 104 replaces it.
	 */
	private double redAccount = 0;
	private double remoteCost = 2;
	
	/**
	 * Key looked up in the cost map of event 104 and argument of the cost request.
	 */
	public static final String REMOTE_TYPE = "8";
	public String speakId;			// 修理厂userId
	public String speakName;		// 修理厂names
	public String roster;			// 修理厂欧ID			
	/**
	 * Forwarded as "allType" only in mode 5 by startMiniDiagForService.
	 */
	private int mAllDiagType; //诊断方式
	/**
	 * Sent with submitRemoteRequest when the OK button is pressed in mode 1.
	 */
	private String tech_id = "";//技师id
	 
	/**
	 * Set by taps on checklist rows and cleared by startDiag and the dialog buttons; read from
	 * outside through isRestart.
	 */
	private boolean isRestart = false;//是否进入了MiniDiag，重新启动

	/**
	 * Subscribes to the shared handler and to OrderLogic event 3 before any check runs, so results
	 * of requests made later reach onEvent and onMessageReceive.
	 */
	public DiagnoseProcessManager(Context context, CarCord carCord){
		this.context = context;
		this.diagnoseProcessHandler = Singlton.getInstance(DiagnoseProcessHandler.class);
		diagnoseProcessHandler.addEventListener(this, new int[]{102, 101, 103, 104});
		if (orderLogic == null) {
			orderLogic = new OrderLogic(context);
		}
		orderLogic.addListener(this, new int[] { 3 });
		wifiSettingTask = new GoloWifiSettings(this, 10000);
	}

	public DiagnoseProcessManager(Context context) {
		this(context, null);
	}
	
	/**
	 * 
	 * @param context
	 * @param car 车辆信息
	 * @param mode 0.正常诊断 1远程诊断
	 * @param allDiagType 诊断方式
	 */
	public void startDiag(Context context,CarCord car, int mode,int allDiagType) {
		// Stored before delegating because startMiniDiagForService reads it later, only for mode
		// 5.
		mAllDiagType=allDiagType;
		startDiag(context, car, mode);
	}
	
	/**
	 * Swaps in the caller's context so the prompts and the checklist attach to the current
	 * activity.
	 */
	public void startDiag(Context context,CarCord car, int mode) {
		this.context = context;
		startDiag(car, mode);
	}

	/**
	 * Each gate that fails shows a prompt or starts a download and ends the call; only when all
	 * pass is the checklist shown and the step chain started.
	 */
	public void startDiag(CarCord car, int mode) {
		// A finishing activity cannot host the dialogs, so nothing runs and the earlier car and
		// mode stay unchanged.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		this.carCord = car;
		this.mode = mode;
		isRestart = false;
		// Experience mode skips all gates and checks: the dialog opens with OK already labelled
		// continue.
		if (ApplicationConfig.isEXPERIENCE()) {
			showProcessDiagDialog();
		} else {
			GoloLog.d("golo", "setup 1  check has vehicle.");
			// hasCar may fill carCord from the current vehicle when none was passed in.
			if (!hasCar()) {
				showAddCarDialog();
			} else {
				GoloLog.d("golo", "setup 2  check active connector.");
				if (CommonUtils.isEmpty(carCord.getSerial_no())) {
					showActivegoloDialog();
				} else {
					// 计算golo类别型号。透传和蓝牙
					goloType = DiagnoseUtils.getGoloType(carCord.getSerial_no());
					GoloLog.d("golo", "setup 3  check installed minidiag.");
					// Missing diagnostic app: a download is offered and the checks end here; the
					// user must start again afterwards.
					if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
						DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
						downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_diag_lack_package);
					} else {
						// A stored update flag forces the update download before any check.
						if (PreferenceHelper.readBoolean(GoloApplication.context, DiagnoseUtils.MINIDIAG_UPDATE_FILENAME,
								DiagnoseUtils.MINIDIAG_UPDATE_KEY)) {
							DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
							downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_minidiag_package);
						} else {
							// The dialog is shown before the chain runs so the row views exist
							// when updateDiagProcess writes to them.
							showProcessDiagDialog();
							// The cost is fetched at most until it is known; the reply in event
							// 104 fills the tips text.
							if (mode == 1 && !coastHongbao) {
								diagnoseProcessHandler.getGoloHongbaoType(REMOTE_TYPE);
							}
							// Mode 0 never checks the config file; the dialog hides that row and
							// the chain below still marks it OK.
							if (mode != 0) {
								updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_START);
								GoloLog.d("golo", "setup 4  check Vehicle Config File exist.");
								int fileStatus = DiagnoseUtils.queryVehicleConfigFile(carCord.getSerial_no());
								// For status 1 or 2 the INI details are requested and the method
								// returns; event 102 then resolves the row and continues the
								// chain, so it must not also run here.
								if (fileStatus == 1 || fileStatus == 2) {
									diagnoseProcessHandler.getConfigedINIInfo(carCord.getSerial_no());
									return;
								}
								configFilePath = DiagnoseUtils.queryVehicleConfigFilePath(carCord.getSerial_no());
							}

							// The OK state of the config step triggers bluetooth or network, then
							// the connector check, so one call drives the whole checklist.
							GoloLog.d("golo", "setup 5 check golo type." + goloType);
							// 不管配置文件是否存在,检查蓝牙连接或wifi连接
							updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_OK);
						}

					}
				}
			}
		}
	}

	/**
	 * Dispatch by mode: 0 and 5 open the inspection screen with check_id, 2 opens it without, 4
	 * opens a chat with the shop set by setChatRoom, and any other mode, including 1 after event
	 * 103, sends the "BluetoothConnected" broadcast.
	 */
	private void enterDiag() {
		if (mode == 0) {
			Intent intent = new Intent(context, InspectionProcessActicity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_diag", true);
			bundle.putString("check_id", check_id);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (mode == 2) {
			Intent intent = new Intent(context, InspectionProcessActicity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_diag", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (mode == 5) {
			Intent intent = new Intent(context, InspectionProcessActicity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("start_diag", true);
			bundle.putString("check_id", check_id);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (mode == 4) {
			Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
			ChatRoom chatRoom = new ChatRoom(speakId, speakName, MessageParameters.Type.single);
			intent.putExtra("ChatRoom", chatRoom);
			intent.putExtra("Conversation", "Conversation");
			intent.putExtra("Roles", roster);
			intent.putExtra("start_remote", true);
			GoloApplication.context.startActivity(intent);
		} else {
			context.sendBroadcast(new Intent("BluetoothConnected"));
		}
	}

	/**
	 * A missing car is looked up through VehicleLogic and cached in carCord, so every later step
	 * uses that car.
	 */
	private boolean hasCar() {
		// 检测有没有车，没有就提示添加车辆。
		if (carCord == null) {
			// 没有传车际信息，需要内部查一下有没有默认的车。
			VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
			if (vehicleLogic != null) {
				carCord = vehicleLogic.getCurrentCarCord();
			}
		}
		return carCord != null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Event<?> event) {
		// Only codes 102, 103 and 104 are handled; others are ignored.
		int cmdCode = event.getCmdCode();
		int statusCode = event.getStatusCode();
		switch (cmdCode) {
		case 102:
			// The result is cast before the status is read because it also carries the error code
			// on failure.
			ConfigINIBean iniBean = (ConfigINIBean) event.getResult();
			if (statusCode == 0) {
				// Car name "EOBD2" or search id "0x0000" or "0" yields status 1 (row offers
				// configuration); any other successful result yields status 2 (row offers
				// redownload). onClick reads configFileStatus to pick the action.
				if ("EOBD2".equals(iniBean.getCar_name()) || "0x0000".equalsIgnoreCase(iniBean.getSearch_id())
						|| "0".equalsIgnoreCase(iniBean.getSearch_id())) {
					configFileStatus = 1;
					updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG);
				} else {
					configFileStatus = 2;
					updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD);
				}
			} else {
				// A failed lookup still marks the row failed and continues the chain, so the user
				// ends on a retry button.
				int errorCode = iniBean.getCode();
				GoloLog.d("golo", "setup 3  check Vehicle Config INI fial. errorCode" + errorCode);
				updateDiagProcess(DIAG_SETUP_CHECK_CONFIG_FILE, DIAG_SETUP_CHECK_STATE_FAIL);
			}

			break;
		case 103:
			// Reply to submitRemoteRequest from the OK button in mode 1; on success diagnosis is
			// entered and the wifi task stopped, on failure only a toast appears.
			if (statusCode == 0) {
				enterDiag();
				wifiSettingTask.stop();
			} else {
				Toast.makeText(context, R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		// Example: a map {"8":"3.5"} sets remoteCost 3.5 and coastHongbao true; "abc" makes
		// parseDouble throw, setting 0 and false; an empty value leaves both unchanged, so the
		// default 2 can remain.
		case 104:
			if (statusCode == 0) {
				HashMap<String, String> hMap = (HashMap<String, String>) event.getResult();
				if (hMap != null && hMap.containsKey(REMOTE_TYPE)) {
					try {
						if (!StringUtils.isEmpty(hMap.get(REMOTE_TYPE))) {
							remoteCost = Double.parseDouble(hMap.get(REMOTE_TYPE));
							coastHongbao = true;
						}
					} catch (Exception e) {
						remoteCost = 0;
						coastHongbao = false;
					}
				}

			} else {
				remoteCost = 0;
				coastHongbao = false;
			}
			// The tips are rewritten in every outcome, so a failed lookup shows a cost of 0.
			String tips = String.format(context.getResources().getString(R.string.diag_process_hongbao_tips), remoteCost + "");
			if (goloHongbaoTips != null) {
				goloHongbaoTips.setText(Utils.getColorSpannBuilder(context.getResources().getColor(R.color.car_zoom_two), tips,
						StringUtils.getPriceWithMoneySymbol(remoteCost + "")));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 取消诊断
	 */
	public void cancelDiag() {
	}

	/**
	 * The prompt cannot be cancelled by back; submitting leads to onSumit with
	 * DIALOG_SUBMIT_BTN_ADD_CAR.
	 */
	private void showAddCarDialog() {
		if (diagDialog != null) {
			diagDialog.dismiss();
			diagDialog = null;
		}
		diagDialog = new SuggestedDialog(context, this);
		diagDialog.setOnCancelListener(this);
		diagDialog.setCancelable(false);
		diagDialog.show();
		diagDialog.setCancelButton(R.string.vehicle_later_add);
		diagDialog.setSubmitButton(R.string.vehicle_immediately_add, DIALOG_SUBMIT_BTN_ADD_CAR);
		diagDialog.setTitle(R.string.vehicle_user_no_car);
	}

	/**
	 * Same pattern as the add-car prompt, submitting with DIALOG_SUBMIT_BTN_ACTIVE_GOLO.
	 */
	private void showActivegoloDialog() {
		if (diagDialog != null) {
			diagDialog.dismiss();
			diagDialog = null;
		}
		diagDialog = new SuggestedDialog(context, this);
		diagDialog.setOnCancelListener(this);
		diagDialog.setCancelable(false);
		diagDialog.show();
		diagDialog.setCancelButton(R.string.connector_later_activation);
		diagDialog.setSubmitButton(R.string.connector_immediately_activation, DIALOG_SUBMIT_BTN_ACTIVE_GOLO);
		diagDialog.setTitle(R.string.connector_no_activation_messsag);
	}

	/**
	 * Cancel only logs; the checks are not resumed, the user must call startDiag again.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		GoloLog.d("golo", "do diagdialog onCancel");
	}

	/**
	 * Ids come from setSubmitButton; ids 3 and 4 start the same config jobs as tapping the config
	 * row, and 5 opens the system wifi settings.
	 */
	@Override
	public void onSumit(int id) {
		switch (id) {
		case DIALOG_SUBMIT_BTN_ADD_CAR: {
			context.startActivity(new Intent(context, VehicleAddNewCarsActivity.class));
			break;
		}
		case DIALOG_SUBMIT_BTN_ACTIVE_GOLO: {
			context.startActivity(new Intent(context, ConnectorActivateActivity.class));
			break;
		}
		case DIALOG_SUBMIT_BTN_CONFIG_FILE_CONFIG: {
			// 请求数据，进行自动匹配。
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(context), carCord);
			break;
		}
		case DIALOG_SUBMIT_BTN_CONFIG_FILE_REDOWNLOAD: {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			VehicleConfigTools.downloadConfigSuccessFile(new VehicleConfigInterface(context), carCord.getSerial_no(),
					carCord.getAuto_code());
			break;
		}
		case DIALOG_SUBMIT_BTN_WIFI_SETTINGS: {
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only command 4 with error code 22 marks the connector row OK; any other result marks it
	 * failed.
	 */
	@Override
	public void onSuccess(GoloWiFiBean result) {
		Trace.Debug("wifi connect result=" + result);
		if (result.getCmdCode() == 4 && result.getErrorCode() == 22) {
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_OK);
		} else {
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
		}
	}

	/**
	 * Status -1 always fails the row; 1000 fails it only if it is not already OK, so a late status
	 * cannot undo a success; other codes change nothing.
	 */
	@Override
	public void onConnectStatus(int statusCode, String msg) {
		Trace.Debug("wifi connect onConnectStatus=" + statusCode);
		if (statusCode == -1) {
			updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
		} else if (statusCode == 1000) {
			if (!enabledGolo) {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}
		}
	}

	/**
	 * 启动MiniDiag服务。 传递序列号、蓝牙地址、连接方式、mode等信息。
	 */
	public void startMiniDiagForService(int diagMode) {
		// Builds the extras for the DiagnoseService of the diagnostic app; any exception, for
		// example from a null carCord, is printed and no service starts.
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag", "com.ifoer.expedition.util.DiagnoseService");
		try {
			Bundle b = new Bundle();
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			// 诊断流程，未知，故传入的是0
			b.putString("WhichUseType", "0");
			// Connector types 1 and 4 send connect type 100, every other type 101.
			if (goloType == 1 || goloType == 4) {
				b.putInt("diagConnectType", 100);
			} else {
				b.putInt("diagConnectType", 101);
			}
			// Only modes 0, 2 and 5 put a "mode" extra; in other modes the key is absent.
			if (mode == 0) {
				b.putInt("mode", 0);
			} else if (mode == 2) {
				b.putInt("mode", 2);
			} else if (mode == 5) {
				b.putInt("mode", 5);
				b.putInt("allType", mAllDiagType);
			}
			b.putInt("DownloadBinUpgrade", 0);
			// Mode 0 sends the single OBD file path from VehicleConfigTools; other modes send
			// configFilePath, which is null if startDiag never set it.
			if (mode == 0) {
				b.putString("file_path", String.valueOf(VehicleConfigTools.readSingleOBDFilePath(carCord.getSerial_no())));
			} else {
				b.putString("file_path", configFilePath);
			}
			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId())
			.getUnitStandards());
			b.putInt("diagType", 100);
			// The stored IP is sent without its first 12 characters; a shorter value makes
			// substring throw, which the catch below prints, and the service is not started.
			if (!CommonUtils.isEmpty(SharePreferenceUtils.getInstance().getThirdPartyWiFiIp())) {
				String str = SharePreferenceUtils.getInstance().getThirdPartyWiFiIp();
				b.putString("ThirdPartyWiFiIp", str.substring(12, str.length()));
			} else {
				b.putString("ThirdPartyWiFiIp","");
			}
			b.putString("userId", ApplicationConfig.getUserId());
			
			intent.putExtras(b);
			intent.setComponent(componetName);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地诊断，启动MiniDiag的MainAcitivty。
	 */
	public void startMinidiagForLocalDiag(int diagMode) {
		// Opens the diagnostic app's main screen for a local run; if configFilePath is null the
		// "paths" extra becomes the text "null/".
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag", "com.ifoer.expeditionphone.MainActivity");
		try {
			Bundle b = new Bundle();
			b.putString("paths", configFilePath + "/");
			b.putString("CCKey", ApplicationConfig.getUserId());
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("WhichUseType", "0");
			b.putString("Token", ApplicationConfig.getUserToken());
		
			// Types 4 and 1 get the bluetooth address; all others get the WIFI flag instead.
			if (goloType == 4 || goloType == 1) {
				b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			} else {
				b.putBoolean("WIFI", true);
			}
			// The caller's diagMode travels as "obd"; "LocalDiag" true marks this run as the local
			// one.
			b.putInt("obd", diagMode);
			b.putBoolean("LocalDiag", true);// 本地诊断带日志上传功能
			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId()).getUnitStandards());
			if (!CommonUtils.isEmpty(SharePreferenceUtils.getInstance().getThirdPartyWiFiIp())) {
				String str = SharePreferenceUtils.getInstance().getThirdPartyWiFiIp();
				b.putString("ThirdPartyWiFiIp", str);
			} else {
				b.putString("ThirdPartyWiFiIp",SharePreferenceUtils.getInstance().getThirdPartyWiFiIp());
			}
			b.putString("userId", ApplicationConfig.getUserId());
			intent.putExtras(b);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 远程诊断，启动MiniDiag的MainAcitivty。
	 */
	public void startMinidiagForRemoteDiag(String ip, int port) {
		// Opens the same screen for a remote run at the given ip and port, adding "jsonString":
		// protocol version 1 and a data object with identity 0, serial, user id, app id, sign,
		// language and version.
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag", "com.ifoer.expeditionphone.MainActivity");
		try {
			Bundle b = new Bundle();

			JSONObject obj = new JSONObject();
			obj.put("protocolVer", 1);

			JSONObject data = new JSONObject();
			data.put("identity", 0);
			data.put("deviceSN", carCord.getSerial_no());
			data.put("userId", ApplicationConfig.getUserId());
			data.put("appId", ApplicationConfig.APP_ID);
			// The app id, language and version put beside the sign are the values getSign signs.
			String sign = getSign();
			data.put("sign", sign);
			data.put("lan", LanguageUtils.getLanguage());
			data.put("ver", getSoftVersion());
			obj.put("data", data);
			String jsonString = obj.toString();

			b.putString("paths", configFilePath + "/");
			b.putString("CCKey", ApplicationConfig.getUserId());
			b.putString("SerialNokey", carCord.getSerial_no());
			b.putString("WhichUseType", "0");
			b.putString("Token", ApplicationConfig.getUserToken());

			b.putString("ip", ip);
			b.putInt("port", port);
			// 调试状态
			b.putBoolean("demo", false);
			if (goloType == 4 || goloType == 1) {
				b.putString("BluetoothDeviceAddress", BluetoothUtils.curAddress);
			} else {
				b.putBoolean("WIFI", true);
			}
			b.putInt("unit", new SharePreferenceUtils(context, ApplicationConfig.getUserId()).getUnitStandards());
			b.putString("jsonString", jsonString);
			// False for remote runs, as opposed to the local launcher.
			b.putBoolean("LocalDiag", false);// 远程，不给日志功能。
			if (!CommonUtils.isEmpty(SharePreferenceUtils.getInstance().getThirdPartyWiFiIp())) {
				String str = SharePreferenceUtils.getInstance().getThirdPartyWiFiIp();
				b.putString("ThirdPartyWiFiIp", str);
			} else {
				b.putString("ThirdPartyWiFiIp", SharePreferenceUtils.getInstance().getThirdPartyWiFiIp());
			}
			intent.putExtras(b);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取软件版本号
	 * 
	 * @return
	 */
	public String getSoftVersion() {
		// Returns this app's versionName, or null when the package lookup fails.
		PackageManager pm = context.getPackageManager();
		String version = null;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Signs a fixed "userinfo.get_base_info" action with the user id, app id, language and version
	 * using the user token through SignUtils.
	 */
	public String getSign() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "userinfo.get_base_info");
		map.put("user_id", ApplicationConfig.getUserId());
		
		//添加一些认证的请求参数
		map.put("app_id", ApplicationConfig.APP_ID);
        map.put("lan", LanguageUtils.getLanguage());
        map.put("ver", getSoftVersion());
		
		String res = SignUtils.getSign(ApplicationConfig.getUserToken(), map);

		return res;
	}

	/**
	 * Stops the service started by startMiniDiagForService through the same component name.
	 */
	public void stopDiag() {
		Intent intent = new Intent();
		ComponentName componetName = new ComponentName("com.renvenix.minidiag", "com.ifoer.expedition.util.DiagnoseService");
		intent.setComponent(componetName);
		context.stopService(intent);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void showProcessDiagDialog() {
		// An old dialog is dismissed only while the activity is alive; otherwise its reference is
		// simply replaced.
		if (dialog != null && context != null && !((Activity) context).isFinishing()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		// Views are looked up on the shown window after setContentView, so the fields point at
		// this dialog's rows.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		dialog.show();
		window.setContentView(R.layout.diag_process_dialog);

		configFileLabelView = (TextView) window.findViewById(R.id.diag_process_config_file_check_label);
		configFileValueView = (TextView) window.findViewById(R.id.diag_process_config_file_check_value);
		bluetoothLayout = (RelativeLayout) window.findViewById(R.id.diag_process_bluetooth_check_layout);
		bluetoothLabelView = (TextView) window.findViewById(R.id.diag_process_bluetooth_check_label);
		bluetoothValueView = (TextView) window.findViewById(R.id.diag_process_bluetooth_check_value);
		networkLabelView = (TextView) window.findViewById(R.id.diag_process_network_check_label);
		networkValueView = (TextView) window.findViewById(R.id.diag_process_network_check_value);
		goloLabelView = (TextView) window.findViewById(R.id.diag_process_connect_golo_check_label);
		goloValueView = (TextView) window.findViewById(R.id.diag_process_connect_golo_check_value);
		goloLableHongbao = (TextView) window.findViewById(R.id.diag_process_hongbao_check_label);
		goloValueHongbao = (TextView) window.findViewById(R.id.diag_process_hongbao_check_value);
		hongbaoLayout = (RelativeLayout) window.findViewById(R.id.diag_hongbao_golo_check_layout);
		goloHongbaoTips = (TextView) window.findViewById(R.id.diag_process_hongbao_text_tips);
		okBtn = (Button) window.findViewById(R.id.diag_process_btn_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.diag_process_btn_cancel);
		// Outside experience mode OK starts disabled; the connector or hongbao step posts the
		// enabling later, and posts on one view run in order, so enabling wins.
		if (ApplicationConfig.isEXPERIENCE()) {
			okBtn.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
			okBtn.setText(R.string.continuting);
		} else {
			okBtn.post(new Runnable() {
				@Override
				public void run() {
					okBtn.setClickable(false);
					okBtn.setFocusable(false);
				}
			});
		}
		configFileValueView.setOnClickListener(this);
		bluetoothValueView.setOnClickListener(this);
		networkValueView.setOnClickListener(this);
		goloValueView.setOnClickListener(this);
		// Wifi connectors (type 3) have no bluetooth row.
		if (goloType == 3) {
			// 隐藏蓝牙检测
			bluetoothLayout.setVisibility(View.GONE);
		}

		// Mode 1 shows the hongbao row and tips, filled now only if the cost is known; otherwise
		// mode 0 hides the config-file row and other modes show it.
		if (mode == 1) {
			hongbaoLayout.setVisibility(View.VISIBLE);
			goloHongbaoTips.setVisibility(View.VISIBLE);
			if (coastHongbao) {
				String tips = String.format(context.getResources().getString(R.string.diag_process_hongbao_tips), remoteCost + "");
				goloHongbaoTips.setText(Utils.getColorSpannBuilder(context.getResources().getColor(R.color.car_zoom_two), tips,
						StringUtils.getPriceWithMoneySymbol(remoteCost + "")));
			}
		} else {
			hongbaoLayout.setVisibility(View.GONE);
			goloHongbaoTips.setVisibility(View.GONE);
			if (mode == 0) {
				configFileLabelView.setVisibility(View.GONE);
				configFileValueView.setVisibility(View.GONE);
			} else {
				configFileLabelView.setVisibility(View.VISIBLE);
				configFileValueView.setVisibility(View.VISIBLE);
			}
		}

		// The listener is removed after the first tap so a second tap cannot submit twice; the
		// download receiver is unregistered on every path.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRestart = false;
				dialog.cancel();
				okBtn.setOnClickListener(null);
				// Decided by the visible label: retry reruns startDiag with the same car and mode;
				// otherwise mode 1 submits the remote request (reply in event 103) and other modes
				// enter diagnosis at once.
				if (context.getResources().getString(R.string.retry).equals(okBtn.getText().toString())) {
					startDiag(carCord, mode);
				} else {
					if (mode == 1) {// 远程诊断，点击操作不一样。
						diagnoseProcessHandler.submitRemoteRequest(ApplicationConfig.getUserId(), tech_id , carCord.getSerial_no());
					} else {
						enterDiag();
						if(wifiSettingTask != null){
							wifiSettingTask.stop();
						}
					}
				}
				unregisterDownloadReceiver();
			}// end onClick
		});// end okBtn.setOnClickListene
		// Cancel only closes the dialog and the receiver; nothing is started.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isRestart = false;
				if (mode == 1) {
				}
				unregisterDownloadReceiver();
			}// end onClick
		});// end cancelBtn.setOnClickListener

		// Back unregisters the receiver, and returning false lets the dialog handle the key as
		// usual; isRestart is cleared for every key.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if (mode == 1) {
					}
					unregisterDownloadReceiver();
				}
				isRestart = false;
				return false;
			}
		});

		// Opens FunctionIntroductionActivity with type "12".
		goloValueHongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FunctionIntroductionActivity.class);
				intent.putExtra("type", "12");
				context.startActivity(intent);
			}
		});
	}// end showProcessDialog

	/**
	 * Checked again under the class lock so two callers cannot unregister the same receiver; an
	 * exception from unregisterReceiver is swallowed and then the field keeps its value.
	 */
	private void unregisterDownloadReceiver() {
		if (downloadFinishReceiver != null) {
			synchronized (DiagnoseProcessManager.class) {
				if (downloadFinishReceiver != null) {
					try {
						context.unregisterReceiver(downloadFinishReceiver);
						downloadFinishReceiver = null;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * START marks a row as checking, clears its flag and ends; OK or a failure updates the row and
	 * starts the next step. Example for a bluetooth connector: config OK, bluetooth START, adapter
	 * on, bluetooth OK, network START and OK, checkGoloState, connector OK, OK button set.
	 */
	private void updateDiagProcess(final int check_setup, int state) {
		switch (check_setup) {
		case DIAG_SETUP_CHECK_BLUETOOTH_SWITCH://
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				setBluetoothView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledBluetooth = false;
				break;
			}
			if (state == DIAG_SETUP_CHECK_STATE_OK) {
				if (bluetoothLabelView != null) {
					bluetoothLabelView.setText(R.string.diag_process_bluetooth_switch);
				}
				setBluetoothView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE,
						false);
				enabledBluetooth = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				if (bluetoothLabelView != null) {
					bluetoothLabelView.setText(R.string.bluetooth_switch_off);
				}
				setBluetoothView(com.renvenix.golo3.map.R.string.immediately_open, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			}
			// Network is checked right here after bluetooth, whatever bluetooth's result.
			updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_START);
			if (NetConnectUtil.isConnected(context)) {
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
			} else {
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
			}
			// The network step already ran checkGoloState, so for a bluetooth connector it runs
			// twice per pass: once from there and again here.
			checkGoloState();
			break;
		case DIAG_SETUP_CHECK_NETWORK_SWITCH://
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				setNetworkView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledNetwork = false;
				break;
			}
			if (state == DIAG_SETUP_CHECK_STATE_OK) {
				if (networkLabelView != null) {
					networkLabelView.setText(R.string.diag_process_network);
				}
				setNetworkView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledNetwork = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				if (networkLabelView != null) {
					networkLabelView.setText(R.string.network_switch_off);
				}
				setNetworkView(com.renvenix.golo3.map.R.string.immediately_open, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			}
			// Reached directly only for wifi connectors, whose chain skips bluetooth.
			checkGoloState();
			break;
		case DIAG_SETUP_CHECK_GOLO_CONNECTED://
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				setConnectedGoloView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE,
						false);
				enabledGolo = false;
				break;
			}
			if (state == DIAG_SETUP_CHECK_STATE_OK) {
				if (goloLabelView != null) {
					goloLabelView.setText(R.string.diag_process_connect_golo);
				}
				setConnectedGoloView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledGolo = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				if (goloLabelView != null) {
					goloLabelView.setText(R.string.mobile_no_connect_golo_connector);
				}
				setConnectedGoloView(R.string.immediately_connect, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			}
			// Outside mode 1 the connector step ends the chain. Example: type 1 with config,
			// network and connector OK but bluetooth off gives "retry"; with bluetooth on it gives
			// "continue"; type 3 ignores bluetooth.
			if (mode != 1) {
				if (okBtn != null) {
					okBtn.post(new Runnable() {
						@Override
						public void run() {
							okBtn.setClickable(true);
							okBtn.setFocusable(true);
						}
					});
					okBtn.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
					int resId = R.string.retry;
					boolean ready = hasConfigFile && enabledNetwork && enabledGolo;
					if (ready) {
						if (goloType == 3) {
							resId = R.string.continuting;
						} else {
							if (enabledBluetooth) {
								resId = R.string.continuting;
							}
						}
					}
					okBtn.setText(resId);
				}
			} else {
				//远程诊断，读取油豆
				updateDiagProcess(DIALOG_SUBMIT_BIN_HONGBAO, DIAG_SETUP_CHECK_HONGBAO_STATE_CHECKING);
				// In mode 1 the button stays disabled until the balance reply arrives as event 3
				// in onMessageReceive, which finishes the hongbao row.
				if (orderLogic != null) {
					orderLogic.getMyRedPackSum();
				}
			}
			break;
		// Same labelling as the connector step, but readiness also requires enough balance.
		case DIALOG_SUBMIT_BIN_HONGBAO:
			if (state == DIAG_SETUP_CHECK_HONGBAO_STATE_CHECKING) {
				setHongbaoGoloView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				enabledHongbao = false;
				break;
			} else if (state == DIAG_SETUP_CHECK_HONGBAO_STATE_OK) {
				setHongbaoGoloView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				enabledHongbao = true;
			} else if (state == DIAG_SETUP_CHECK_HONGBAO_STATE_FAILED) {
				setHongbaoGoloView(R.string.diag_process_hongbao_check_value_text, R.drawable.diag_process_fail_b, View.VISIBLE, true);
				enabledHongbao = false;
			}
			if (okBtn != null) {
				okBtn.post(new Runnable() {
					@Override
					public void run() {
						okBtn.setClickable(true);
						okBtn.setFocusable(true);
					}
				});
				okBtn.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
				int resId = R.string.retry;
				boolean ready = hasConfigFile && enabledNetwork && enabledGolo && enabledHongbao;
				if (ready) {
					if (goloType == 3) {
						resId = R.string.continuting;
					} else {
						if (enabledBluetooth) {
							resId = R.string.continuting;
						}
					}
				}
				okBtn.setText(resId);
			}
			break;
		// In mode 0 setConfigINIView keeps the value view hidden whatever the state.
		case DIAG_SETUP_CHECK_CONFIG_FILE://
			if (state == DIAG_SETUP_CHECK_STATE_START) {
				setConfigINIView(R.string.golo_checking, R.drawable.diag_process_transparent_b, View.VISIBLE, false);
				hasConfigFile = false;
				break;
			}
			if (state == DIAG_SETUP_CHECK_STATE_OK) {
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.diag_process_config_file);
				}
				setConfigINIView(R.string.empty_string, R.drawable.diag_process_ok_b, View.INVISIBLE, false);
				hasConfigFile = true;
			} else if (state == DIAG_SETUP_CHECK_STATE_CONFIG_FILE_CONFIG) {
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.vehicle_no_config);
				}
				setConfigINIView(R.string.immediately_configuration, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			} else if (state == DIAG_SETUP_CHECK_STATE_CONFIG_FILE_REDOWNLOAD) {
				if (configFileLabelView != null) {
					configFileLabelView.setText(R.string.vehicle_config_file_no_download);
				}
				setConfigINIView(R.string.immediately_download, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			} else if (state == DIAG_SETUP_CHECK_STATE_FAIL) {
				setConfigINIView(R.string.checked_config_file_fail, R.drawable.diag_process_fail_b,
						View.VISIBLE, true);
			}
			// Wifi connectors skip bluetooth and go straight to the network step.
			if (goloType == 3) {
				// wifi设备不检测蓝牙，直接检测网络
				updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_START);
				if (NetConnectUtil.isConnected(context)) {
					updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
				} else {
					updateDiagProcess(DIAG_SETUP_CHECK_NETWORK_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
				}
			} else {
				// 检查蓝牙开关，未打开则尝试打开
				updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_START);
				// A switched-off adapter is asked to turn on; enable() returning true counts as OK
				// even though Android switches it on asynchronously.
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				boolean bluetoothEnabled = adapter.isEnabled();
				if (!bluetoothEnabled) {
					bluetoothEnabled = adapter.enable();
				}
				if (bluetoothEnabled) {
					updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_OK);
				} else {
					updateDiagProcess(DIAG_SETUP_CHECK_BLUETOOTH_SWITCH, DIAG_SETUP_CHECK_STATE_FAIL);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves the connector row. Type 3 queries the connector over wifi with its old serial,
	 * falling back to the current serial; other types compare the saved bluetooth device with the
	 * serial.
	 */
	private void checkGoloState() {
		updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_START);
		if (goloType == 3) {
			String sn = carCord.getOld_serial_no();
			// Without wifi the row fails now, but the query below is still sent, so a later
			// onSuccess can still turn it OK.
			boolean flag = NetConnectUtil.isWifiConnected(context);
			if (flag) {
				if (CommonUtils.isEmpty(sn)) {
					sn = carCord.getSerial_no();
				}
			} else {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}
			if (CommonUtils.isEmpty(sn)) {
				sn = carCord.getSerial_no();
			}
			// 启动blockingqueue模式的wifi管理类，
			if (wifiSettingTask == null) {
				wifiSettingTask = new GoloWifiSettings(this, 10000);
			}
			// The reply arrives through onSuccess or onConnectStatus.
			wifiSettingTask.queryWiFiPassword(sn);

		} else {

			// Example: serial "ABC123" and saved device name "Golo-ABC123" with a non-empty
			// address give OK; a different name or an empty address gives fail.
			if (!"".equals(BluetoothUtils.curAddress) && BluetoothUtils.curAddressName.contains(carCord.getSerial_no())) {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_OK);

			} else {
				updateDiagProcess(DIAG_SETUP_CHECK_GOLO_CONNECTED, DIAG_SETUP_CHECK_STATE_FAIL);
			}

		}
	}

	/**
	 * The four row helpers share one pattern: text, visibility and clickability go on the value
	 * view, the status icon on the left of the label.
	 */
	private void setConfigINIView(int textId, int drawableId, int vis, boolean clickable) {
		if (configFileValueView != null) {
			// Mode 0 has no config row, so the value view is only hidden.
			if (mode == 0) {
				configFileValueView.setVisibility(View.GONE);
			} else {
				configFileValueView.setText(textId);
				configFileValueView.setVisibility(vis);
				configFileValueView.setClickable(clickable);
				configFileValueView.setFocusable(clickable);
				Drawable drawable = context.getResources().getDrawable(drawableId);
				configFileLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		}
	}

	private void setBluetoothView(int textId, int drawableId, int vis, boolean clickable) {
		if (bluetoothValueView != null) {
			bluetoothValueView.setText(textId);
			bluetoothValueView.setVisibility(vis);
			bluetoothValueView.setClickable(clickable);
			bluetoothValueView.setFocusable(clickable);
			Drawable drawable = context.getResources().getDrawable(drawableId);
			bluetoothLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void setNetworkView(int textId, int drawableId, int vis, boolean clickable) {
		if (networkValueView != null) {
			networkValueView.setText(textId);
			networkValueView.setVisibility(vis);
			networkValueView.setClickable(clickable);
			networkValueView.setFocusable(clickable);
			Drawable drawable = context.getResources().getDrawable(drawableId);
			networkLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	private void setConnectedGoloView(int textId, int drawableId, int vis, boolean clickable) {
		if (goloValueView != null) {
			goloValueView.setText(textId);
			goloValueView.setVisibility(vis);
			goloValueView.setClickable(clickable);
			goloValueView.setFocusable(clickable);
			Drawable drawable = context.getResources().getDrawable(drawableId);
			goloLabelView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
	
	private void setHongbaoGoloView(int textId, int drawableId, int vis, boolean clickable) {
		if (goloValueHongbao != null) {
			goloValueHongbao.setText(textId);
			goloValueHongbao.setVisibility(vis);
			goloValueHongbao.setClickable(clickable);
			goloValueHongbao.setFocusable(clickable);
			Drawable drawable = context.getResources().getDrawable(drawableId);
			goloLableHongbao.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}


	/**
	 * isRestart is set for every row tap and cleared again only for the configuration action.
	 */
	@Override
	public void onClick(View view) {
		isRestart = true;//重新启动，不回退
		switch (view.getId()) {
		case R.id.diag_process_config_file_check_value:
			// Status 1 runs local configuration, status 2 downloads the file; both close the
			// checklist and register the receiver whose onCallback reruns the checks. Other
			// statuses do nothing.
			if (configFileStatus == 1) {
				// 用本地数据进行配置
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(context), carCord);
				dialog.dismiss();
				isRestart = false;//无匹配车型
				registerDownloadReceiver();
			} else if (configFileStatus == 2) {
				// 下载配置文件
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				VehicleConfigTools.downloadConfigSuccessFile(new VehicleConfigInterface(context),
						carCord.getSerial_no(), carCord.getAuto_code());
				dialog.dismiss();
				registerDownloadReceiver();
			}
			break;
		case R.id.diag_process_bluetooth_check_value: {
			Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			context.startActivity(intent);
			break;
		}
		case R.id.diag_process_network_check_value: {
			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			context.startActivity(intent);
			break;
		}
		case R.id.diag_process_connect_golo_check_value:
			// Wifi connectors are reached through the wifi settings, bluetooth ones through the
			// device list.
			if (goloType == 3) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
			} else {
				context.startActivity(new Intent(context, DeviceListActivity.class));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The receiver is created once under the class lock but registered on every call for
	 * "configfile_download_finish".
	 */
	private void registerDownloadReceiver() {
		if(downloadFinishReceiver == null){
			synchronized (DiagnoseProcessManager.class) {
				if(downloadFinishReceiver == null){
					downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
				}
			}
		}
		context.registerReceiver(downloadFinishReceiver, new IntentFilter("configfile_download_finish"));
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onClose() {
		
	}

	public CarCord getCarCord() {
		return carCord;
	}
	
	/**
	 * Only the first call's context is used to create the instance; later calls get the same
	 * instance until release.
	 */
	public static DiagnoseProcessManager builder(Context context) {
		GoloLog.d("golo", "builder DiagnoseProcessManager before: " + instance);
		if(instance == null){
			synchronized (DiagnoseProcessManager.class) {
				if(instance == null){
					instance = new DiagnoseProcessManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * After release the next builder call creates a fresh instance with new subscriptions.
	 */
	public static void release(){
		synchronized (DiagnoseProcessManager.class) {
			if(instance != null){
			instance.cancelDiagnose();
			instance = null;
			}
		}
	}
	
	/**
	 * Detaches from both event sources, stops the wifi task, unregisters the receiver and closes
	 * the dialog if its activity is alive.
	 */
	private void cancelDiagnose(){
		if(diagnoseProcessHandler != null){
			instance.diagnoseProcessHandler.cancel();
			diagnoseProcessHandler.deleteEventListener(this);
			diagnoseProcessHandler = null;
		}
		if(orderLogic != null){
			orderLogic.closeRequest();
			orderLogic.removeListener(this);
			orderLogic = null;
		}
		wifiSettingTask.destroy();
		wifiSettingTask = null;
		unregisterDownloadReceiver();
		if(dialog != null && context != null && !((Activity) context).isFinishing() ){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	public String getCheck_id() {
		return check_id;
	}

	public void setCheck_id(String check_id) {
		this.check_id = check_id;
	}

	public int getGoloType() {
		return goloType;
	}

	/**
	 * 设置修理厂用户信息
	 */
	public void setChatRoom(String speakId, String speakName, String roster) {
		// Read by enterDiag in mode 4 to open the chat with the shop.
		this.speakId = speakId;
		this.speakName = speakName;
		this.roster = roster;
	}

	
	/**
	 * 返回准备是否完成
	 * @return boolean	
	 */
	public boolean isReady() {
		// Same test as the OK label outside mode 1, without the hongbao balance. Example: type 3
		// with config, network and connector OK returns true even with bluetooth off.
		boolean isOk = false;
		boolean ready = hasConfigFile && enabledNetwork && enabledGolo;
		if (ready) {
			if (goloType == 3) {
				isOk = true;
			} else {
				if (enabledBluetooth) {
					isOk = true;
				}
			}
		}
		return isOk;
	}

	/**
	 * 是否重新启动
	 * @return isRestart 默认false
	 */
	public boolean isRestart() {
		// True after tapping a checklist row, unless it started local configuration.
		return isRestart;
	}

	/**
	 * 设置是否重新启动
	 * @param isRestart
	 */
	public void setRestart(boolean isRestart) {
		this.isRestart = isRestart;
	}

	/**
	 * 显示对话框，提示增加车辆,公用的，无论哪里用，都只有这一个样式。
	 * 
	 * @param context
	 */
	public static void showAddCarDialog(final Context context) {
		// A new prompt is made only when none is showing; its submit opens the add-car screen
		// whatever id is passed.
		if (carsuggestedDialog == null || !carsuggestedDialog.isShowing()) {
			carsuggestedDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
				@Override
				public void onSumit(int id) {
					context.startActivity(new Intent(context, VehicleAddNewCarsActivity.class));
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onClose() {

				}
			});
			carsuggestedDialog.show();
			carsuggestedDialog.setCancelButton(R.string.vehicle_later_add);
			carsuggestedDialog.setSubmitButton(R.string.vehicle_immediately_add, 1);
			carsuggestedDialog.setTitle(R.string.vehicle_user_no_car_two);
		}

	}
	
	public static void showRegisterAddCarDialog(final Context context) {
		// Same reuse rule as the add-car prompt, with registration texts.
		if (carRegisterAddCarDialog == null || !carRegisterAddCarDialog.isShowing()) {
			carRegisterAddCarDialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
				@Override
				public void onSumit(int id) {
					context.startActivity(new Intent(context, VehicleAddNewCarsActivity.class));
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onClose() {

				}
			});
			carRegisterAddCarDialog.show();
			carRegisterAddCarDialog.setCancelButton(R.string.register_add_car_cancle);
			carRegisterAddCarDialog.setSubmitButton(R.string.vehicle_immediately_add, 1);
			carRegisterAddCarDialog.setTitle(R.string.register_add_car_dialog);
		}

	}

	/**
	 * 显示对话框，提示激活设备。公用的，无论哪里用，都只有这一个样式。
	 * 
	 * @param context
	 * @param titleTextId
	 */
	public static void showActivegoloDialog(final Context context, int titleTextId) {
		// A new prompt is made on every call; a title id of 0 or less falls back to the default
		// message.
		SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				context.startActivity(new Intent(context, ConnectorActivateActivity.class));
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}
		});
		dialog.show();
		dialog.setCancelButton(R.string.connector_later_activation);
		dialog.setSubmitButton(R.string.connector_immediately_activation, 0);
		dialog.setTitle(titleTextId > 0 ? titleTextId : R.string.connector_no_activation_messsag);
	}

	/**
	 * 返回true。表示可继续，false。表示出现安装窗口。
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkminidiagApk(final Context context) {
		// Offers the diagnostic app download when it is missing and returns false then.
		boolean isOk = true;
		if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
			DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
			downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID, R.string.remote_diag_lack_package);
			isOk = false;
		}
		return isOk;
	}
	
	/**
	 * 
	 * @param context
	 * @return 返回值：true,有车辆信息;false,无车辆信息
	 */
	public static boolean hasCar(final Context context) {
		// Returns false without any prompt when VehicleLogic is unavailable; a missing car shows
		// the shared add-car prompt.
		boolean isOk = false;
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		if (vehicleLogic != null) {
			CarCord carCord = vehicleLogic.getCurrentCarCord();
			if(carCord == null){
				DiagnoseProcessManager.showAddCarDialog(context);
			}else{
				isOk = true;
			}
		}
		return isOk;
	}
	/**
	 * 简单检测有没有车、有没有激活设备、有没有minidiag。
	 * 
	 * @param context
	 * @return true ok.false fail.
	 */
	public static boolean checkCarAndConnectorAndminidiag(final Context context) {
		// The first failing check shows its prompt and returns false; true only when a car, a
		// serial and the app are all present.
		boolean isOk = false;
		VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		CarCord carCord = vehicleLogic.getCurrentCarCord();
		if (carCord == null) {
			showAddCarDialog(context);
		} else {
			if (CommonUtils.isEmpty(carCord.getSerial_no())) {
				showActivegoloDialog(context, 0);
			} else {
				isOk = checkminidiagApk(context);
			}
		}
		return isOk;
	}

	@Override
	public void onCallback() {
		// Passing a null car makes hasCar reload the current car, so the checks rerun on fresh
		// data; in mode 0 nothing restarts.
		if (mode != 0) {
			startDiag(null, mode);
		}
	}

	/**
	 * The field is cleared only when the dialog was showing; exceptions while dismissing are
	 * swallowed.
	 */
	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 3:
			// 返回结果
			if (args.length > 1) {
				if (args[0].equals("succ")) {
					// The balance is only compared while the checklist is open, since the tips
					// view exists only then.
					if (goloHongbaoTips != null) {
						redAccount = Double.parseDouble(String.valueOf(args[1].toString()));
						if (remoteCost <= redAccount) {
							// 远程诊断：设置油豆信息；
							updateDiagProcess(DIALOG_SUBMIT_BIN_HONGBAO, DIAG_SETUP_CHECK_HONGBAO_STATE_OK);

						} else {
							// 远程诊断时，油豆不够
							updateDiagProcess(DIALOG_SUBMIT_BIN_HONGBAO, DIAG_SETUP_CHECK_HONGBAO_STATE_FAILED);
						}
					}
				} else if (args[0].equals("failed")) {
					updateDiagProcess(DIALOG_SUBMIT_BIN_HONGBAO, DIAG_SETUP_CHECK_HONGBAO_STATE_FAILED);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Used only by the remote request submitted from the OK button in mode 1.
	 */
	public void setTech_id(String tech_id) {
		this.tech_id = tech_id;
	}
}
