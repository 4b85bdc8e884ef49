/*
 * Runs the vehicle inspection screen: it starts a diagnosis through DiagnoseProcessManager, shows
 * progress on a ProgressWheel and a scan animation, turns the results into a CarReport, uploads it
 * and opens InspectionResultActicity with the score and fault counts. Outside experience mode,
 * onCreate registers MyBroadcastReceiver, resolves the car and then calls startDiag. From there,
 * broadcast actions drive the progress, the failure texts, the retry dialog and the calls to
 * uploadReport, and each upload callback ends by starting the result screen. The fields success,
 * failed and fsize are shared by the receiver and the upload callbacks, which read them when the
 * response arrives. In experience mode no broadcasts are registered; a Handler advances the wheel
 * by 5 every 200 ms, and upLoadReportExperience then sends a fixed sample report.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.localobd.activity.OBDMenuActivity;
import com.renvenix.golo3.car.vehicle.callback.DiagReportUtils;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DPUVersionReceiver;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.helper.service.DataStreamModel;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultListBean;
import com.renvenix.golo3.helper.service.FaultModel;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.helper.service.SptTroubleTest;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ProgressWheel;
import com.renvenix.golo3.view.ScanView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionProcessActicity extends BaseActivity {
	private static final String TAG = InspectionProcessActicity.class.getName();
	
	/** 体验版本  **/
    private static final int EXPERIENCE = 1;
	
	/**
	 * Built in onCreate in both modes. Its getMode value (the cases handled here are 0, 2, 3 and
	 * 5) selects titles, texts, report type and version code throughout the activity.
	 */
	private DiagnoseProcessManager diagnoseProcessManager = null;
	
	private ProgressWheel processBar;
	private TextView processTip;
	private TextView processText;
	
    /** 开始诊断  **/
    public static final String START_DIAG = "start_diag";
    
	/**
	 * Set only by registerBroadcast, which experience mode skips, so it stays null there and
	 * onDestroy then skips unregistering it.
	 */
	private MyBroadcastReceiver receiver;
	
	/**
	 * success counts faults whose clean status is "0" in the diagnose_result broadcast, and failed
	 * counts the rest; fsize is the total, or the count parsed from fast-diagnosis JSON. The
	 * upload callbacks copy all three into the result Intent.
	 */
	private int success = 0;
	private int failed = 0;
	private int fsize = 0;
	
	private RelativeLayout scanLayout;
	private ScanView scanView;
	private LinearLayout processLayout;
	
	/**
	 * Clicking it finishes the activity through onClick.
	 */
	private ImageView cancelView;
	
	private FrameLayout processFrameLayout;
	
	/** 车型信息  **/
	private CarCord currCar;
	
	/**
	 * Simulated percentage in experience mode. It starts at 0 and rises by 5 per Handler tick, and
	 * the tick that reaches exactly 100 triggers the sample upload.
	 */
	private int mExperienceProcess = 0;
	
	/**
	 * Created and registered only when goloType is 1 or 4; onDestroy unregisters it under the same
	 * test.
	 */
	DPUVersionReceiver dpuVersionReceiver;
	
	private DataStreamModel entry;
	
	/**
	 * Mode handed to startMiniDiagForService. startDiag assigns it only for modes 0, 2 and 5, so
	 * any other mode keeps the previous value, which is 0 at first.
	 */
	int diagMode = 0;
	
	/**
	 * True from startDiag until stopDiag. onDestroy calls stopDiag only while it is still true, so
	 * a run that has already stopped is not stopped a second time.
	 */
	private boolean isDiagnose = true;
	
	/**
	 * Created on demand by each upload method and destroyed in onDestroy.
	 */
	private ReportInterface reportInterface = null;
	
	/**
	 * Derived from the car serial number in onCreate. It stays 0 in experience mode or when no car
	 * is found, which keeps the DPU receiver unregistered.
	 */
	private int goloType;
	
	/**
	 * Rebuilt by every upload method and attached to the result Intent as carReport.
	 */
	private CarReport reportBean;
	
	/**
	 * Cleared at each startDiag and set from the upload result URL on success.
	 */
	private String report_url;
	
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Decodes the four scan drawables and hands them to a new ScanView added to parent.
	 * setALLBitmap takes them in inner, line, outer, back-line order, which is not the decode
	 * order. onDestroy later recycles these same bitmaps through the ScanView getters.
	 */
	private void initScanView(ViewGroup parent) {
		scanView = new ScanView(this);
		Bitmap   innerBitmap =   BitmapFactory.decodeResource(getResources(), R.drawable.scan_car_inner);
		Bitmap   outerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_car_outer);
		Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_rail);
		Bitmap lineBitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.scan_rail_back);
		scanView.setALLBitmap(innerBitmap, lineBitmap, outerBitmap , lineBitmapBack);
		parent.addView(scanView);
	}
	
	/**
	 * 切换扫描相关元素的显示状态
	 * @param visibility
	 */
	private void toggleContent(int visibility) {
		// Only View.GONE counts as hiding. Any other value, for example View.INVISIBLE, takes the
		// else branch, which resets the wheel and texts before the layouts are given that
		// visibility.
		if(visibility == View.GONE) {
			processTip.setText(R.string.car_point);
		} else {
			// Resetting to 0 also switches the wheel back to its below-100 colours.
			setProcessBarProgress(0, false);
			// Mode 2 gets the one-key-clear wording; every other mode gets the connecting and
			// inspection wording.
			if(diagnoseProcessManager.getMode() == 2) {
				processTip.setText(R.string.one_key_clear_text_title);
				processText.setText(R.string.one_key_clear_content);
			} else {
				processTip.setText(R.string.connecting_your_golobox);
				processText.setText(R.string.inspection_content);
			}
		}
		
		processLayout.setVisibility(visibility);
		scanLayout.setVisibility(visibility);
		cancelView.setVisibility(visibility);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is shown, so the display does not turn off during
		// a diagnosis.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// check_id from the launching Intent is sent with each upload, except in mode 2, where
			// uploadReport and uploadFastDiag pass null instead.
			checkId = bundle.getString("check_id");
			Log.i(TAG , "checkId = " + checkId);
		}	
		
		// Requests a location once at start. The listener stores the latest result, which
		// uploadReport passes along and which stays null until a result arrives.
		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int statusCode, LocationResult result) {
				mLocationResult = result;
			}
		});
		mapLocation.requestLocation(this);
		
		// The language is captured once here and is used by uploadReport and uploadFastDiag; the
		// experience upload asks LanguageUtils instead.
		language = getResources().getConfiguration().locale.getLanguage();
		
		// initUI must run before startDiag, because toggleContent and setProcessBarProgress use
		// the views it looks up.
		initUI();
		// 体验模式，屏蔽诊断结果，模拟进度
		if (ApplicationConfig.isEXPERIENCE()) {
			// Experience mode skips the broadcasts, the fallback to the current car and the DPU
			// receiver. mExperienceProcess starts at 0, so the first tick is always posted, and
			// startDiag still runs with the manager's mode.
			diagnoseProcessManager = DiagnoseProcessManager.builder(this);
			currCar = diagnoseProcessManager.getCarCord();
			if (mExperienceProcess < 100) {
				mExperienceHandler.sendEmptyMessageDelayed(EXPERIENCE, 200);
			}
			
			startDiag();
			return;
		}
		// Registered before startDiag so that progress and result broadcasts sent once the
		// diagnosis begins reach the receiver.
		registerBroadcast();
		setProcessBarProgress(0,false);
		diagnoseProcessManager = DiagnoseProcessManager.builder(this);
		currCar = diagnoseProcessManager.getCarCord();
		// 未获取到车辆信息时使用当前车辆
		if(currCar == null) {
			// Falls back to the user's current car when the diagnosis manager has none. currCar
			// may still end up null if VehicleLogic is unavailable or has no current car.
			VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
			if(vehicleLogic != null) {
				currCar = vehicleLogic.getCurrentCarCord();
			}
		}
		// 特定设备类型需要接收DPU版本信息
		if (currCar != null) {
			// Only golo types 1 and 4 need DPU_VERSION broadcasts; the same test decides the
			// unregister in onDestroy.
			goloType = DiagnoseUtils.getGoloType(currCar.getSerial_no());
			 if (goloType == 1 || goloType == 4) {
				dpuVersionReceiver = new DPUVersionReceiver(currCar.getSerial_no());
	            registerReceiver(dpuVersionReceiver, new IntentFilter("DPU_VERSION"));	
			}
		}
		startDiag();
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an Intent carrying START_DIAG set to true restarts the diagnosis in this existing
        // instance; other new Intents change nothing.
        boolean startDiag = intent.getBooleanExtra(START_DIAG, false);
        if (startDiag) {
        	startDiag();
        }
    }
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// When the manager reports that a restart is pending, the diagnosis starts again with null
		// and 2 as its last arguments each time the activity resumes.
		if(diagnoseProcessManager != null && diagnoseProcessManager.isRestart()) {
			diagnoseProcessManager.startDiag(this, null, 2);
		}
	}



	@Override
    protected void onDestroy() {
	    
		super.onDestroy();
		// The receiver is null in experience mode, so it is unregistered only when
		// registerBroadcast ran.
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		
		// Resets the stored Bluetooth address on every destroy, whether or not a diagnosis ran.
		BluetoothUtils.resetBTAddress();
		// 防错，确保诊断页面消失时，关闭诊断
		if (isDiagnose) {
			stopDiag();
		}
		
		if(reportInterface != null) {
			reportInterface.destroy();
		}
		
		if (mapLocation != null) {
			mapLocation.locationFinish();
			mapLocation = null;
		}	
		// This mirrors the registration test in onCreate. goloType stays 0 in experience mode, so
		// nothing is unregistered there.
		if (goloType == 1 || goloType == 4) {
			unregisterReceiver(dpuVersionReceiver);
		}
		
		// cancelDiag runs even after stopDiag has already run for a finished run.
		if(diagnoseProcessManager != null) {
			diagnoseProcessManager.cancelDiag();
		}
		// Frees the four bitmaps decoded in initScanView; each getter is null-checked before
		// recycle.
		if(scanView != null && scanView.getOuterBitmap() != null) {
			scanView.getOuterBitmap().recycle();
		}
		if(scanView != null && scanView.getInnerBitmap() != null) {
			scanView.getInnerBitmap().recycle();
		}
		if(scanView != null && scanView.getScanLine() != null) {
			scanView.getScanLine().recycle();
		}
		if(scanView != null && scanView.getScanLineBack() != null) {
			scanView.getScanLineBack().recycle();
		}
		System.gc();
    }

	/**
	 * initView sets the title and the content layout, so it must come before the findViewById
	 * calls. The wheel and scan view set up here are used by every later progress and toggle call.
	 */
	private void initUI() {
		initView(R.string.self_detection, R.layout.car_insepction_process_layout);
		processLayout = (LinearLayout) findViewById(R.id.car_inspection_process_text_layout);
		processTip = (TextView) findViewById(R.id.car_inspection_process_tip);
		processText = (TextView) findViewById(R.id.car_inspection_process_text);
		cancelView = (ImageView) findViewById(R.id.car_inspection_process_cancel);
		cancelView.setOnClickListener(this);
		processBar = (ProgressWheel) findViewById(R.id.car_inspection_process_bar);
		// The wheel text size is fixed here; only its colours, text and unit change with progress.
		processBar.setTextSize(25);
		scanLayout = (RelativeLayout) findViewById(R.id.car_inspection_process_in_car);
		processFrameLayout = (FrameLayout) findViewById(R.id.car_inspection_process_layout);
		initScanView(processFrameLayout);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity. Each
	 * tick adds 5 and reposts after 200 ms while the value is below 100, so 0 reaches 100 after 20
	 * ticks, about 4 seconds.
	 */
	private Handler mExperienceHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == EXPERIENCE) {
	        	mExperienceProcess += 5;
	        	setProcessBarProgress(mExperienceProcess, false);
	            if (mExperienceProcess  < 100) {
	            	mExperienceHandler.sendEmptyMessageDelayed(EXPERIENCE, 200);
	            }
	            
	            // Steps of 5 from 0 land exactly on 100, so this runs once. The toast is queued,
	            // Thread.sleep pauses the Handler's thread for 500 ms, and then the sample upload
	            // starts.
	            if (mExperienceProcess == 100) {
	            	Toast.makeText(InspectionProcessActicity.this, R.string.uploading_your_report, Toast.LENGTH_SHORT).show();
	            	try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	upLoadReportExperience();
	            }
	        }
	    };
	};
	
	/** 开始诊断  **/
	private void startDiag() {
	    // Marks the diagnosis as active and clears the previous report URL before the new run.
	    isDiagnose = true;
	    report_url = "";
	    // Modes 0 and 5 show the self-detection title with the inspection text, and mode 5 also
	    // toasts; mode 2 shows the one-key-clear title and text. For example, mode 3 matches no
	    // branch, so the title is left unchanged, the text stays inspection_content and diagMode
	    // keeps its previous value.
	    int mode = diagnoseProcessManager.getMode();
		String content = getString(R.string.inspection_content);
		// Shows the scan layouts and the cancel button and resets the wheel to 0% before the
		// diagnosis starts.
		toggleContent(View.VISIBLE);
		if(mode == 0) {
		    content = getString(R.string.inspection_content);
		    diagMode = 0;
		    setTitle(getString(R.string.self_detection));
		} else if (mode == 2) {
		    content = getString(R.string.one_key_clear_content);
		    diagMode = 2;
		    setTitle(getString(R.string.car_inspection_process_title2));
		} else if (mode ==5){
		    content = getString(R.string.inspection_content);
		    Toast.makeText(this, R.string.inspect_all_toast, Toast.LENGTH_SHORT).show();
		    diagMode = 5;
		    setTitle(getString(R.string.self_detection));
		}
		processText.setText(content);
		// Starts the diagnosis with diagMode; its progress and results come back as the broadcasts
		// handled in MyBroadcastReceiver.
		diagnoseProcessManager.startMiniDiagForService(diagMode);
	}

	/** 体验版上传报告  **/
	public void upLoadReportExperience() {
		// Builds a fixed sample report with hard-coded user, car, vehicle and fault JSON fields,
		// in which every system has an empty faults list. It stamps the report with the current
		// time and uploads it through uploadReportExperience.
		if(reportInterface == null) {
			reportInterface = new ReportInterface(this);
		}
		
		reportBean = new CarReport();
		reportBean.setUser_id("900140");
		reportBean.setCar_id("2500003351");
		reportBean.setCars("丰田");
		reportBean.setTheme("京1584检测报告");
		reportBean.setModels("凯美瑞");
		reportBean.setModel_year("2016");
		reportBean.setVin("DHUDTUGDHGSHUHFFG");
		reportBean.setTransmission("1");
		reportBean.setDisplacement("2.0L");
		reportBean.setFault_codes("{\"syss\":[{\"content\":[{\"faults\":[],\"sys\":\"发动机汽油系统\"},{\"faults\":[],\"sys\":\"发动机柴油系统\"},{\"faults\":[],\"sys\":\"发动机混合动力系统\"},{\"faults\":[],\"sys\":\"发动机天然气系统\"},{\"faults\":[],\"sys\":\"变速箱系统\"},{\"faults\":[],\"sys\":\"电池系统\"},{\"faults\":[],\"sys\":\"巡航系统\"},{\"faults\":[],\"sys\":\"OBD系统\"}],\"name\":\"动力系统\"},{\"content\":[{\"faults\":[],\"sys\":\"胎压检测系统\"},{\"faults\":[],\"sys\":\"安全驾驶系统\"},{\"faults\":[],\"sys\":\"悬挂系统\"},{\"faults\":[],\"sys\":\"驻车辅助系统\"},{\"faults\":[],\"sys\":\"乘员防护系统\"},{\"faults\":[],\"sys\":\"车辆安全系统\"}],\"name\":\"安全系统\"},{\"content\":[{\"faults\":[],\"sys\":\"仪表系统\"},{\"faults\":[],\"sys\":\"空调系统\"},{\"faults\":[],\"sys\":\"车灯照明系统\"},{\"faults\":[],\"sys\":\"导航系统\"},{\"faults\":[],\"sys\":\"雷达监控系统\"},{\"faults\":[],\"sys\":\"其他系统\"}],\"name\":\"车身系统\"}]}");
	    reportBean.setData_flow("[]");
		// Formats the current time with the yyyy-MM-dd HH:mm:ss pattern in the default locale.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		Date   curDate   =  new Date(System.currentTimeMillis());//获取当前时间
		String diagDate = formatter.format(curDate);
		reportBean.setExamination_time(diagDate);
		reportBean.setSerial_no("966890003212");
		reportBean.setType("1"); // 体验版类型
		// 根据诊断模式设置版本号
		if (5 == diagnoseProcessManager.getMode() || diagnoseProcessManager.getMode() == 0) {
			// Modes 5 and 0 send version code 4 and all others send 3, the same rule uploadReport
			// uses.
			reportBean.setVersionCode("4");
		} else {
			reportBean.setVersionCode("3");
		}
		// 上传语言
		reportBean.setLanguage(LanguageUtils.getLanguage());
		
		reportInterface.uploadReportExperience(new HttpResponseEntityCallBack<UploadReportResult>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
				Log.i(TAG , "stateCode = " + stateCode + "| cmdCode=" + cmdCode + "| code=" + code + "| msg =" + msg + "| result=" + result);
				// 关闭转圈窗口
				GoloProgressDialog.dismissProgressDialog(InspectionProcessActicity.this);
				// The result Intent is started whether the upload succeeded or not; only the
				// success branch adds score, URL, id and money.
				Intent intent = new Intent(InspectionProcessActicity.this , InspectionResultActicity.class);
        	    // 诊断模式
        	    intent.putExtra("diag_mode", diagnoseProcessManager.getMode());
        	    // fsize, success and failed are read when the response arrives. In experience mode
        	    // the receiver is not registered, so none of its broadcasts change them.
        	    intent.putExtra("fault_count", fsize);
        	    // 故障清除成功的个数
        	    intent.putExtra("fault_clear_success_count", success);
        	    // 故障清除失败的个数
        		intent.putExtra("fault_clear_fail_count", failed);
        	    // 体检时间
        		intent.putExtra("examination_time", "2015-08-15 17:21:02");
					
        		// Fills in a sample car only when none was resolved, so the car_brand_id lookup
        		// below has a car to read. setCar_series_name is called twice, so the later value
        		// is the one kept.
        		if(currCar == null) {
				currCar = new CarCord();
				currCar.setAuto_code("TJTOYOTA");
				currCar.setBelong("0");
				currCar.setCar_brand_vin("DHUDTUGDHGSHUHFFG");
				currCar.setCar_displacement("2.0L");
				currCar.setCar_gearbox_type("1");
				currCar.setCar_producing_year("2016");
				currCar.setCar_series_id("18");
				currCar.setCar_series_name("丰田");
				currCar.setCar_sub_type_id("162");
				currCar.setCar_series_name("广汽丰田");
				currCar.setCar_type_id("凯美瑞");
				currCar.setCurrent_mileage("0");
				currCar.setId(2L);
				currCar.setIs_default("1");
				currCar.setLast_mileage("0");
				currCar.setLogo_url("http://reports.example:8008/res/auto_logos/18.png");
				currCar.setMileage_interval("0");
				currCar.setMine_car_id("2500003351");
				currCar.setMine_car_plate_num("京1584");
				currCar.setPub_contact_phone("13000000000");
				currCar.setPub_id("590012996");
				currCar.setPub_name("示例服务商");
				currCar.setPub_url("http://reports.example:8008/res/face/00/00/00/05/90/01/29/96/590012996.thumb?1436152771");
				currCar.setSerial_no("966890003212");
				currCar.setUser_id("900140");
			}
        		// 优先使用车款
        		if (!StringUtils.isEmpty(currCar.getCar_sub_type_id())) {
        			// A non-empty sub-type id wins; otherwise the series id is sent. For example,
        			// sub-type "" and series "7" sends "7".
        			intent.putExtra("car_brand_id", currCar.getCar_sub_type_id());
        		} else {
        			intent.putExtra("car_brand_id", currCar.getCar_series_id());
        		}
        		// Success needs both code 0 and a non-null result; any other combination takes the
        		// failure branch.
        		if(code == 0 && result != null) {
        			report_url = result.getUrl();
        			intent.putExtra("inpection_score", result.getScore());
        			intent.putExtra("report_url", result.getUrl());
        			intent.putExtra("report_id", result.getId()+""); // 报告Id
        			try {
							if (result.isIs_build()) {
								// When is_build is true, the parsed account is sent; a parse
								// failure, such as an account of "abc" or null, is caught and
								// sends 1.0. When is_build is false, 0.0 is sent.
								intent.putExtra("money", Double.parseDouble(result.getAccount()));
							} else {
								intent.putExtra("money", 0.0);
							}
						} catch (Exception e) {
							intent.putExtra("money" ,1.0);
						}
        			// 上传报告成功刷新报告列表
        			sendBroadcast(new Intent("com.renvenix.golo3.receiver.uploaded_report_success"));
        		} else {
        			// On failure the toast and tip text are shown, and the result screen still
        			// opens without score or URL extras; this path does not call saveReport.
        			Toast.makeText(InspectionProcessActicity.this, R.string.upload_report_fail, Toast.LENGTH_LONG).show();
        			processTip.setText(R.string.upload_report_fail);
        		}
        		// 将报告传递出去
        		intent.putExtra("carReport", reportBean);
        		startActivity(intent);
			}
		});
	}
	
	/**
	 * Read from the launching Intent in onCreate; null when no extras were given.
	 */
	private String checkId;
	
	private String language;
	
	/**
	 * Latest location from MapLocation, or null until one arrives; passed to
	 * ReportInterface.uploadReport.
	 */
	LocationResult mLocationResult;
	
	private MapLocation mapLocation;
	
	/**
	 * 上传诊断报告
	 * @param isOBD 是否是本地诊断
	 */
	public void uploadReport(boolean isOBD,ArrayList<FaultSysBean> fault_sys_list,ArrayList<DataStreamModel> data_stream_list, 
							 ArrayList<FaultModel> faultModels, String results) {   
		// Mode 5 maps to type "1", mode 0 to "7", mode 3 to "2" with the local title, and mode 2
		// to "3" with the one-key-clear title and no check id. Any other mode keeps "1" with the
		// emergency title.
		String reportType = "1";
		String title = getString(R.string.emergency_report);
		String tempCheckId = checkId;
		if(5 == diagnoseProcessManager.getMode()) {
			reportType = "1"; // 深度诊断 type = 1
		} else if (diagnoseProcessManager.getMode() == 0) { // 诊断 type = 7
			reportType = "7";
		} else if (3 == diagnoseProcessManager.getMode()) {
			reportType = "2"; // 本地诊断 type = 2  
			title = getString(R.string.local_diag_report);
		} else if (2 == diagnoseProcessManager.getMode()) {
		    reportType = "3"; //一键清码 type = 3
		    title = getString(R.string.one_key_clear_diag_report);
		    tempCheckId = null;
		}
		// 故障码信息
		String fault_codes = "";
		// 数据流信息
		String data_flow = "";
		// 无快速诊断结果时由故障列表和数据流生成报告，否则解析快速诊断结果
		if (StringUtils.isEmpty(results)) {
		    //先由集合对象转换成一个复合对象
		    FaultListBean fault_list ;
		    // 本地诊断
		    if (isOBD && reportType.equals("2")) {
		        // The local path wraps faultModels into one FaultSysBean named "---", each model
		        // becoming a FaultBean with empty last two fields. faultModels is iterated without
		        // a check, so it must be non-null here.
		        List<FaultBean> faultBeans = new ArrayList<FaultBean>();
		        for(FaultModel faultModel : faultModels) {
		            FaultBean faultBean = new FaultBean(faultModel.getId(), faultModel.getCode(), faultModel.getDetail(), "", "");
		            faultBeans.add(faultBean);
		        }
		        
		        FaultSysBean faultSysBean = new FaultSysBean("---",faultBeans);
		        ArrayList<FaultSysBean> faultSysBeans = new ArrayList<FaultSysBean>();
		        faultSysBeans.add(faultSysBean);
		        fault_list = new FaultListBean(faultSysBeans);
		    } else {
		        fault_list = new FaultListBean(fault_sys_list);
		    }
		    // Builds the data-flow and fault JSON through DiagReportUtils from the lists as given.
		    data_flow = DiagReportUtils.streamToJson(data_stream_list);
		    // 将复合对象转换为json字符串
		    fault_codes = DiagReportUtils.faultToJson(fault_list);
		} else {
		    // Parses diag_faults, diag_datas and fsize in that order. Any exception skips the
		    // remaining assignments: a missing diag_datas, for example, leaves fault_codes set,
		    // data_flow empty and fsize unchanged.
		    try {
                    JSONObject jsonResults = new JSONObject(results);
                    fault_codes = jsonResults.get("diag_faults").toString();
                    data_flow = jsonResults.getString("diag_datas").toString();
                    fsize = jsonResults.getInt("fsize");
                } catch (Exception e) {
                }
		}
		
		
		GoloLog.d("golo", "gson json fault_codes:" + fault_codes, null);
		if(reportInterface == null) {
			reportInterface = new ReportInterface(this);
		}
		// 无车辆信息时无法生成报告，按上传失败处理
		if (currCar == null) {
			// Without a car nothing is uploaded: the progress dialog is dismissed, the failure
			// text is shown, and no result screen opens.
			GoloProgressDialog.dismissProgressDialog(this);
			Toast.makeText(this, R.string.upload_report_fail, Toast.LENGTH_LONG).show();
			processTip.setText(R.string.upload_report_fail);
			return;
		}
		Log.i(TAG , "carCord.getPub_id() = " + currCar.getPub_id());
		reportBean = new CarReport();
		reportBean.setUser_id(ApplicationConfig.getUserId());
		reportBean.setCar_id(currCar.getMine_car_id());
		reportBean.setTheme(currCar.getMine_car_plate_num() + title);
		// The series name is used when present; otherwise the sub-type name is used, even if that
		// is empty too.
		String type_name;
		if(!Utils.isEmpty(currCar.getCar_series_name())) {
			type_name = currCar.getCar_series_name();
		} else {
			type_name = currCar.getCar_sub_type_name();
		}
		reportBean.setCars(type_name);
		reportBean.setModels(currCar.getCar_type_id());
		reportBean.setModel_year(currCar.getCar_producing_year());
		reportBean.setVin(currCar.getCar_brand_vin());
		reportBean.setTransmission(currCar.getCar_gearbox_type());
		reportBean.setDisplacement(currCar.getCar_displacement());
	    reportBean.setFault_codes(fault_codes);
	    reportBean.setData_flow(data_flow);
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		Date   curDate   =  new Date(System.currentTimeMillis());//获取当前时间
		String diagDate = formatter.format(curDate);
		reportBean.setExamination_time(diagDate);
		reportBean.setSerial_no(currCar.getSerial_no());
		// The type chosen by the mode mapping above goes into the report.
		reportBean.setType(reportType);
		// 上传掌上通版本号  
		if (5 == diagnoseProcessManager.getMode() || diagnoseProcessManager.getMode() == 0) {
			// Modes 5 and 0 send version code 4; every other mode sends 3.
			reportBean.setVersionCode("4");
		} else {
			reportBean.setVersionCode("3");
		}
		reportBean.setLanguage(language);
		// In mode 2 this is null, as set by the mapping above.
		reportBean.setCheckId(tempCheckId);
		// The JSON form of the report is built before the upload so the failure path can hand it
		// to saveReport together with the same diagDate.
		String carrpt = DiagReportUtils.carReportToJson(reportBean, title, fault_codes, data_flow, reportType, tempCheckId, currCar);
		Log.i(TAG, "carrpt = " + carrpt);
		// Sends the report with the cached location, the check id and "1"; the callback builds the
		// result Intent.
		reportInterface.uploadReport(reportBean,mLocationResult,tempCheckId, "1" , new HttpResponseEntityCallBack<UploadReportResult>() {
			   @Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
					Log.i(TAG , "stateCode = " + stateCode + "| cmdCode=" + cmdCode + "| code=" + code + "| msg =" + msg + "| result=" + result);
					// 关闭转圈窗口
					GoloProgressDialog.dismissProgressDialog(InspectionProcessActicity.this);
					Intent intent = new Intent(InspectionProcessActicity.this , InspectionResultActicity.class);
		        // 诊断模式
		        intent.putExtra("diag_mode", diagnoseProcessManager.getMode());
		        // Read at response time, so the counts reflect the loop that runs after
		        // uploadReport returns in the diagnose_result branch.
		        intent.putExtra("fault_count", fsize);
		        // 故障清除成功的个数
		        intent.putExtra("fault_clear_success_count", success);
		        // 故障清除失败的个数
				intent.putExtra("fault_clear_fail_count", failed);
		        // 体检时间
				intent.putExtra("examination_time", diagDate);
				// 优先使用车款
        		if (!StringUtils.isEmpty(currCar.getCar_sub_type_id())) {
        			intent.putExtra("car_brand_id", currCar.getCar_sub_type_id());
        		} else {
        			intent.putExtra("car_brand_id", currCar.getCar_series_id());
        		}
        		// Success needs both code 0 and a non-null result; the money rule is the same as
        		// in the experience upload.
        		if(code == 0 && result != null) {
        			report_url = result.getUrl();
        			intent.putExtra("inpection_score", result.getScore());
        			intent.putExtra("report_url", result.getUrl());
        			intent.putExtra("report_id", result.getId()+""); // 报告Id
        			try {
							if (result.isIs_build()) {
								intent.putExtra("money", Double.parseDouble(result.getAccount()));
							} else {
								intent.putExtra("money", 0.0);
							}
						} catch (Exception e) {
							intent.putExtra("money" ,1.0);
						}
        			// 上传报告成功刷新报告列表
        			sendBroadcast(new Intent("com.renvenix.golo3.receiver.uploaded_report_success"));
        		} else {
        			Toast.makeText(InspectionProcessActicity.this, R.string.upload_report_fail, Toast.LENGTH_LONG).show();
        			processTip.setText(R.string.upload_report_fail);
        			// Only uploadReport and uploadFastDiag pass the failed report and its time to
        			// saveReport; the result screen still opens afterwards.
        			DiagReportUtils.saveReport(diagDate, carrpt);
        		}
        		// 将报告传递出去
        		intent.putExtra("carReport", reportBean);
        		startActivity(intent);
			}
		});
	}
	
	/** 快速诊断上传报告  **/
	public void uploadFastDiag(String result) {
	    // Expects result to hold faults and datas arrays. getJSONArray throws when either is
	    // missing, and the outer catch then skips the whole upload, so no result screen opens.
	    // fsize becomes the number of fault entries, for example 3 entries give 3.
	    try {
            JSONObject json = new JSONObject(result);
            JSONArray faultJson = json.getJSONArray("faults");
            JSONArray dataJson = json.getJSONArray("datas");
            if (faultJson != null) {
                fsize = faultJson.length();
            } else {
                 fsize = 0;
            }
            
            if(reportInterface == null) {
                reportInterface = new ReportInterface(this);
            }
            
            // Here mode 0 maps to type "1" rather than "7"; mode 3 maps to "2", mode 2 maps to "3"
            // with no check id, and any other mode maps to "1".
            String reportType = "1";
            String title = getString(R.string.emergency_report);
            String tempCheckId = checkId;
            if (diagnoseProcessManager.getMode() == 0) {
                reportType = "1"; // 诊断 
            } else if (3 == diagnoseProcessManager.getMode()) {
                reportType = "2"; // 本地诊断
                title = getString(R.string.local_diag_report);
            } else if (2 == diagnoseProcessManager.getMode()) {
                reportType = "3"; //一键清码
                title = getString(R.string.one_key_clear_diag_report);
                tempCheckId = null;
            }
            if(reportInterface == null) {
                reportInterface = new ReportInterface(this);
            }
            Log.i(TAG , "carCord.getPub_id() = " + currCar.getPub_id());
            reportBean = new CarReport();
            reportBean.setUser_id(ApplicationConfig.getUserId());
            reportBean.setCar_id(currCar.getMine_car_id());
            reportBean.setTheme(currCar.getMine_car_plate_num() + title);
            String type_name;
            if(!Utils.isEmpty(currCar.getCar_series_name())) {
                type_name = currCar.getCar_series_name();
            } else {
                type_name = currCar.getCar_sub_type_name();
            }
            reportBean.setCars(type_name);
            reportBean.setModels(currCar.getCar_type_id());
            reportBean.setModel_year(currCar.getCar_producing_year());
            reportBean.setVin(currCar.getCar_brand_vin());
            reportBean.setTransmission(currCar.getCar_gearbox_type());
            reportBean.setDisplacement(currCar.getCar_displacement());
            // The fault and data arrays are stored as their raw JSON text, unlike uploadReport,
            // which converts bean lists through DiagReportUtils.
            reportBean.setFault_codes(faultJson.toString());
            reportBean.setData_flow(dataJson.toString());
            SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
            Date   curDate   =  new Date(System.currentTimeMillis());//获取当前时间
            String diagDate = formatter.format(curDate);
            reportBean.setExamination_time(diagDate);
            reportBean.setSerial_no(currCar.getSerial_no());
            reportBean.setType(reportType);
            // 上传掌上通版本号
            reportBean.setVersionCode("7");
            reportBean.setLanguage(language);
            reportBean.setCheckId(tempCheckId);
            String carrpt = DiagReportUtils.carReportToJson(reportBean, title, faultJson.toString(), dataJson.toString(), reportType, tempCheckId, currCar);
            Log.i(TAG, "carrpt = " + carrpt);
            // Sends the serial number, both arrays as JSON text and "7". reportBean is not passed
            // to this call but still goes to the result screen.
            reportInterface.uploadFastDiagReport(currCar.getSerial_no(), faultJson.toString(), dataJson.toString(), "7", new HttpResponseEntityCallBack<UploadReportResult>() {
                   @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, UploadReportResult result) {
                        Log.i(TAG , "stateCode = " + stateCode + "| cmdCode=" + cmdCode + "| code=" + code + "| msg =" + msg + "| result=" + result);
                        // 关闭转圈窗口
                        GoloProgressDialog.dismissProgressDialog(InspectionProcessActicity.this);
                        Intent intent = new Intent(InspectionProcessActicity.this , InspectionResultActicity.class);
                    // 诊断模式
                    intent.putExtra("diag_mode", diagnoseProcessManager.getMode());
                    // No clearing happens on this path, so both clear counts are sent as 0.
                    intent.putExtra("fault_count", fsize);
                    // 故障清除成功的个数
                    intent.putExtra("fault_clear_success_count", 0);
                    // 故障清除失败的个数
                    intent.putExtra("fault_clear_fail_count", 0);
                    // 体检时间
                    intent.putExtra("examination_time", diagDate);
                    // 优先使用车款
                    if (!StringUtils.isEmpty(currCar.getCar_sub_type_id())) {
                        intent.putExtra("car_brand_id", currCar.getCar_sub_type_id());
                    } else {
                        intent.putExtra("car_brand_id", currCar.getCar_series_id());
                    }
                    if(code == 0 && result != null) {
                        report_url = result.getUrl();
                        intent.putExtra("inpection_score", result.getScore());
                        intent.putExtra("report_url", result.getUrl());
                        intent.putExtra("report_id", result.getId()+""); // 报告Id
                        try {
                                if (result.isIs_build()) {
                                    intent.putExtra("money", Double.parseDouble(result.getAccount()));
                                } else {
                                    intent.putExtra("money", 0.0);
                                }
                            } catch (Exception e) {
                                intent.putExtra("money" ,1.0);
                            }
                        // 上传报告成功刷新报告列表
                        sendBroadcast(new Intent("com.renvenix.golo3.receiver.uploaded_report_success"));
                    } else {
                        Toast.makeText(InspectionProcessActicity.this, R.string.upload_report_fail, Toast.LENGTH_LONG).show();
                        processTip.setText(R.string.upload_report_fail);
                        // The failed report is handed to saveReport with the same time used in the
                        // report.
                        DiagReportUtils.saveReport(diagDate, carrpt);
                    }
                    // 将报告传递出去
                    intent.putExtra("carReport", reportBean);
                    startActivity(intent);
                    }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * progressbar 设置进度
	 * @param progress
	 */
	private void setProcessBarProgress(int progress, boolean isResult) {
		// Below 100 the wheel uses the background colour for text, unit and bar; at 100 or above
		// it switches to the bar colour, so a finished run looks different.
		if(progress < 100) {
			processBar.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
			processBar.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			processBar.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
			processBar.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
		} else {
			processBar.setTextColor(getResources().getColor(R.color.car_inspection_process_bar));
			processBar.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			processBar.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bar));
			processBar.setBarColor(getResources().getColor(R.color.car_inspection_process_bar));
		}
		// isResult shows the value as a score unit, otherwise as a percentage; every call in the
		// activity passes false.
		if(isResult) {
			processBar.setText(progress + "");
			processBar.setUnitText("分");
		} else {
			processBar.setText(progress + "");
			processBar.setUnitText("%");
		}
		// Maps a percentage to degrees with integer arithmetic: 45 becomes 45*360/100 = 162 and
		// 100 becomes 360. Multiplying first keeps precision; for example, 33 gives 118 rather
		// than 0.
		int temp = (progress * 360 / 100);
		processBar.setProgress(temp);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The cancel icon finishes the activity; onDestroy then stops the diagnosis if it is still
		// running.
		case R.id.car_inspection_process_cancel:
			GoloActivityManager.create().finishActivity();
			break;

		default:
			break;
		}
	}
	
	/**
	 * onReceive compares each incoming action against these strings; actions registered here
	 * without a matching branch fall through and do nothing.
	 */
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.golo3.action.Diagnose_Progress");
		intentFilter.addAction("com.golo3.action.stop_diag");
		intentFilter.addAction("com.golo3.action.Diagnose_BT_Connect_Fail");
		intentFilter.addAction("com.golo3.action.Diagnose_Fail");
		intentFilter.addAction("com.golo3.action.DPU_Version");    // DPU版本信息
		intentFilter.addAction("com.golo3.action.diag_go_in_system_error"); // 进入系统出错
		intentFilter.addAction("com.golo3.action.bluetooth_disconnected"); // 蓝牙断开
		intentFilter.addAction("com.golo3.action.examination_complete"); // 检测完成
		intentFilter.addAction("BluetoothConnected"); // 蓝牙连接
        intentFilter.addAction("BluetoothDeviceListActivityFinish"); // 关闭蓝牙设备列表
        intentFilter.addAction("SAVE_BT_ADDRESS"); // 保存蓝牙适配器地址
        intentFilter.addAction("StartObdDiagActivity");
        intentFilter.addAction("OBDlocalDiagOverMsg");
        intentFilter.addAction("com.golo3.action.diagnose_result");
		intentFilter.addAction("com.golo3.action.diagnose.completes"); // 快速诊断 
		// The receiver is kept in a field so onDestroy can unregister it.
		receiver = new MyBroadcastReceiver();
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Clears isDiagnose first, then stops the scan animation and the diagnosis. It is called after
	 * results arrive and on each failure broadcast.
	 */
	private void stopDiag() {
		isDiagnose = false;
		scanView.cancelScan();
		diagnoseProcessManager.stopDiag();
	}
	
	/**
	 * A retry dialog that cannot be dismissed with back. Only submit acts: it resets the wheel,
	 * restarts the scan and calls startDiag again; cancel and close do nothing.
	 */
	private void showExceptionDialog() {
		SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener(){

			@Override
			public void onSumit(int id) {
				setProcessBarProgress(0, false);
				scanView.startScan();
				startDiag();
			}
			@Override
			public void onCancel() {}
			@Override
			public void onClose() {}
		});
		dialog.setCancelable(false);
		dialog.show();
		// The buttons and title are set after show.
		dialog.setCancelButton(R.string.btn_cancel);
		dialog.setSubmitButton(R.string.once_again , 0);
		dialog.setTitle(R.string.vehicle_inspection_exception);
	}
	
	
	/**
	 * Runs on the thread the receiver was registered from and updates the activity's views and
	 * counters directly.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Holds the last progress value received from Diagnose_Progress.
		 */
		int progress = 0;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// mode defaults to 0 when the manager is null, so progress updates then use the mode-0
			// tip.
			int mode = 0;
			if(diagnoseProcessManager != null) {
				mode = diagnoseProcessManager.getMode();
			}
			GoloLog.d("golo", "action:" + action, null);
			if(action.equals("com.golo3.action.Diagnose_Progress")) {
				progress = intent.getIntExtra("progress", 0);
				setProcessBarProgress(progress,false);
				// Only inspection modes 0 and 5 change the tip text; other modes update just the
				// wheel.
				if(mode == 0 || mode == 5) {
					processTip.setText(R.string.checking_your_car);
				}
			} else if(action.equals("com.golo3.action.diagnose_result")) {
				// Results have arrived, so the wheel is set to 100% and the tip switches to
				// uploading before the upload starts.
				processTip.setText(R.string.uploading_your_report);
				setProcessBarProgress(100,false);
				// 故障信息
				ArrayList<FaultSysBean> fault_sys_list = intent.getParcelableArrayListExtra("fault_result");
				// 数据流信息
				ArrayList<DataStreamModel> data_stream_list = intent.getParcelableArrayListExtra("data_stream_result");
				// uploadReport is called before the counting loop below; its callback reads
				// success, failed and fsize when it runs, not at this call.
				uploadReport(false, fault_sys_list, data_stream_list, null, null);
				// Recounts from zero, with clean status "0" counting as cleared. For example,
				// systems with 3 and 2 faults where one status is "1" give fsize 5, success 4 and
				// failed 1. A null list leaves the previous counts.
				if(fault_sys_list != null) {
				    success = 0;
				    failed = 0;
				    fsize = 0;
				    for (int i = 0; i < fault_sys_list.size(); i++) {
				        for (int j = 0; j < fault_sys_list.get(i).getFault_list().size(); j++) {
				            fsize++;
				            if (fault_sys_list.get(i).getFault_list().get(j).getClean_fault_status().equals("0")) {
				                success ++;
				            } else {
				                failed ++;
				            }
				        }
				    }
				}
				
				stopDiag();
			// 诊断停止
			} else if(action.equals("com.golo3.action.stop_diag")) {
				// Shows a stop message matching the mode, stops the diagnosis and offers a retry
				// through the dialog.
				String content = "";
				if(diagnoseProcessManager.getMode() == 2) {
					content = getString(R.string.one_key_clear_diag_stop);
				} else {
					content = getString(R.string.diag_stop);
				}
				processText.setText(content);
				stopDiag();
				showExceptionDialog();
			} else if(action.equals("com.golo3.action.Diagnose_BT_Connect_Fail")) {
				// A Bluetooth connection failure is handled like a stop: a mode-specific message,
				// then stop and the retry dialog.
				String content = "";
				if(diagnoseProcessManager.getMode() == 2) {
					content = getString(R.string.one_key_clear_diag_device_bt_connect_fail);
				} else {
					content = getString(R.string.diag_device_bt_connect_fail);
				}
				processText.setText(content);
				stopDiag();
				showExceptionDialog();
			} else if(action.equals("com.golo3.action.Diagnose_Fail")) {
				// error_code 1012 selects the Bluetooth-failure wording, and any other code,
				// including the default 0, selects the generic failure wording. Mode 3 leaves the
				// text unchanged in both cases; the diagnosis is stopped either way and no retry
				// dialog is shown.
				int error_code = intent.getIntExtra("error_code", 0);
				// 蓝牙连接失败
				if(error_code == 1012) {
					String content = "";
					if(diagnoseProcessManager.getMode() == 2) {
						content = getString(R.string.one_key_clear_diag_device_bt_connect_fail);
					} else {
						content = getString(R.string.diag_device_bt_connect_fail);
					}
					// 本地诊断不做此处理
					if (diagnoseProcessManager.getMode() != 3) {
						processText.setText(content);
					}
		        } else {
		        	String content = "";
					if(diagnoseProcessManager.getMode() == 2) {
						content = getString(R.string.one_key_clear_diag_diagnose_fail);
					} else {
						content = getString(R.string.diag_diagnose_fail);
					}
					// 本地诊断不处理
					if (diagnoseProcessManager.getMode() != 3) {
						processText.setText(content);
					}
		        }
				stopDiag();
			// 进入系统失败
			} else if (action.equals("com.golo3.action.diag_go_in_system_error")) {
				// A failure to enter a system shows its own text and stops the diagnosis without a
				// retry dialog.
				processText.setText(R.string.diag_go_in_system_error);
				stopDiag();
			} else if (action.equals("SAVE_BT_ADDRESS")) {
                // 不做处理
            } else if (action.equals("StartObdDiagActivity")) {
                // 显示本地诊断故障页面
                startActivity(new Intent(InspectionProcessActicity.this  , OBDMenuActivity.class));
            } else if(action.equals("OBDlocalDiagOverMsg")) {
                // Only a non-empty faultList leads to an upload. uploadReport receives faultList
                // as the system list with isOBD false, so it takes the non-local branch and reads
                // the faults from faultList.
                ArrayList<FaultSysBean> faultList = intent.getParcelableArrayListExtra("faultList");
                ArrayList<FaultModel> faultList1 = new ArrayList<FaultModel>();
                if(faultList!=null&&faultList.size()>0){
                    for (int i = 0; i < faultList.get(0).getFault_list().size(); i++) {
                        String id = faultList.get(0).getFault_list().get(i).getId();
                        String code = faultList.get(0).getFault_list().get(i).getCode();
                        // detail is the status, a space, then the description with all spaces
                        // removed. For example, status "Current" and description "Low voltage"
                        // give "Current Lowvoltage".
                        String detail = faultList.get(0).getFault_list().get(i).getFault_status() + " " + faultList.get(0).getFault_list().get(i).getFault_description().replace(" ", "");
                        FaultModel faultModel = new FaultModel(id,code,detail,"","");
                        faultList1.add(faultModel);
                    }

                    // A progress dialog is shown before the upload; the upload callback dismisses
                    // it.
                    GoloProgressDialog.showProgressDialog(InspectionProcessActicity.this, getString(com.renvenix.golo3.map.R.string.string_sending));
                    uploadReport(false, faultList, null, null, null);
                }

            } else if(action.equals("StopFloatingWindowAndMiniDiag")) {
                // 本地诊断结束，上传报告
                if(diagnoseProcessManager.getMode() == 3) {
                    // In mode 3 this converts the SPT_TROUBLE_CODE list into FaultModel entries in
                    // the same status-plus-description form and uploads with isOBD true.
                    // uploadReport then wraps them in the single "---" system.
                    ArrayList<FaultModel> faultList = new ArrayList<FaultModel>();
                    Bundle extras = intent.getExtras();
                    if(extras!=null){
                        ArrayList<SptTroubleTest> troubleTestList = (ArrayList<SptTroubleTest>) extras.getSerializable("SPT_TROUBLE_CODE");
                        if(troubleTestList!=null&&troubleTestList.size()>0){
                            int size = troubleTestList.size();
                            for(int i=0;i<size;i++) {
                                String id = troubleTestList.get(i).getTroubleId();
                                String code = troubleTestList.get(i).getTroubleCodeContent();
                                String detail = troubleTestList.get(i).getTroubleStateContent() + " " + troubleTestList.get(i).getTroubleDescribeContent().replace(" ", "");
                                FaultModel faultModel = new FaultModel(id, code, detail, "", "");
                                faultList.add(faultModel);
                            }
                        }
                    }
                    // The dialog and the upload happen even when no trouble codes were found, in
                    // which case an empty list is sent.
                    GoloProgressDialog.showProgressDialog(InspectionProcessActicity.this, getString(com.renvenix.golo3.map.R.string.string_sending));
                    
                    uploadReport(true, null, null, faultList, null);
                }
            } else if("BluetoothDeviceListActivityFinish".equals(action)) {
                // 结束当前页面
                GoloActivityManager.create().finishActivity();
            } else if("BluetoothConnected".equals(action)) {
                // In local-diagnosis mode a Bluetooth connection broadcasts minidiagInit and then
                // starts the local mini diagnosis.
                if(diagnoseProcessManager.getMode() == 3) {
                	sendBroadcast(new Intent("minidiagInit"));
                    diagnoseProcessManager.startMinidiagForLocalDiag(DiagnoseUtils.LOCAL_DIAG);
                }
            } else if("com.golo3.action.diagnose.completes".equals(action)) {
                // A finished fast diagnosis sets the wheel to 100%, passes the result string to
                // uploadReport, which parses diag_faults, diag_datas and fsize from it, and then
                // stops the diagnosis.
                processTip.setText(R.string.uploading_your_report);
                setProcessBarProgress(100,false);
                Log.e("DiagDebug", "fastdiag upload report： ");
                if (diagnoseProcessManager.getMode() == 5) {
                    uploadReport(false, null,null, null , intent.getStringExtra("result"));
                } else {
                    uploadReport(false, null,null, null , intent.getStringExtra("result"));
                }
                stopDiag();
            } 
		}
		
	}
}
