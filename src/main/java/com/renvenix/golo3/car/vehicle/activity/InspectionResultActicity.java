/*
 * An Android screen that shows the outcome of a vehicle inspection: a score wheel, a list of
 * action rows, and the follow-up screens those rows open. Content arrives in one of two ways. If
 * the intent carries a "bundle" with a "from" key, setupContent asks ArchivesLogic for the
 * examination info, and onMessageReceive fills the view when event 1 comes back. Otherwise every
 * value is read directly from intent extras. When there are faults and an online report in mode 5
 * or 0, an amount dialog opens, OrderLogic supplies the balance as event 3, and submitting
 * requests a location and then shares the report with that amount.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.InspectionResultDialog;
import com.renvenix.golo3.interfaces.car.archives.logic.ArchivesLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as a listener on ArchivesLogic (event id 1) and OrderLogic (event id 3); both results
 * are handled in onMessageReceive.
 */
public class InspectionResultActicity extends BaseActivity implements PropertyListener {
	private ProgressWheel scoreProgress = null;
	private LinearLayout listLayout, llCarInspectionResultScore;
	/**
	 * Null or empty means there is no online report: clicking the report row opens the local
	 * report, the repair row only shows a toast, and the score wheel is hidden.
	 */
	private String report_url = "";
	private String report_id = "";
	private String examination_time = "";
	/**
	 * Number of faults; it changes the report tip text and, when above zero, is one of the
	 * conditions for the amount dialog.
	 */
	private int fault_count;
	private int mode;// 诊断模式: 0-快速诊断; 2:一键清码; 3:本地诊断; 5:全车诊断
	DiagnoseProcessManager diagnoseProcessManager;// 诊断过程管理
	private TextView tvOneRed;// 有红包
	/**
	 * Shown only in the mode 2 tip text, as success count first and failure count second.
	 */
	private int fault_clear_success_count,fault_clear_fail_count;
	ReportInterface reportInterface;
	private CarReport carReport;
	private String car_brand_id;// 牌子id
	private InspectionResultDialog suggestedDialog;// 红包金额提示框
	/**
	 * When empty, the report opens in WebViewBaseActivity; otherwise it opens in
	 * MyReportAndReplyActivity.
	 */
	private String post_id;//报告对应帖子;
	private String hongbao;// 红包金额
	private OrderLogic orderLogic;
	/**
	 * Filled by the location callback just before diag2ShareReport runs; they stay at 0.0 until a
	 * location succeeds.
	 */
	private double lon,lat;
	/**
	 * Balance from event 3; onSumit refuses any amount above it, so a balance of 0 refuses every
	 * positive amount.
	 */
	private double redAccount = 0;
	private MapLocation mapLocation;
	private ArchivesLogic archiverLogic;
	/**
	 * Read only when the intent has a "money" extra; a non-zero value starts showTimeRedPackage.
	 */
	private double money = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.self_detection, R.layout.car_inspection_result);
		tvOneRed = (TextView) findViewById(R.id.car_inspection_result_one_account);
		scoreProgress = (ProgressWheel) findViewById(R.id.car_inspection_result_score_progress);
		llCarInspectionResultScore = (LinearLayout) findViewById(R.id.llCarInspectionResultScore);
		listLayout = (LinearLayout) findViewById(R.id.car_inspection_result_item_layout);
		// The score text inside the wheel is drawn at size 25.
		scoreProgress.setTextSize(25);

		// The same manager supplies the car record for the report screen and runs the
		// code-clearing diagnosis.
		diagnoseProcessManager = DiagnoseProcessManager.builder(this);
		// The earlier inspection screens are closed through GoloActivityManager before this
		// screen's content is built.
		GoloActivityManager.create().finishActivity(InspectionProcessActicity.class);
		GoloActivityManager.create().finishActivity(InspectAllChoiceActivity.class);
		setupContent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(diagnoseProcessManager != null){
			// When the manager reports a restart, the diagnosis is started again with the same
			// arguments the clear-code row uses.
			if(diagnoseProcessManager.isRestart()){
				diagnoseProcessManager.startDiag(this, null, 2);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location request, the report interface and both logic listeners that this
		// screen may have created.
		if (mapLocation != null) {
			mapLocation.locationFinish();
			mapLocation = null;
		}
		if (reportInterface != null) {
			reportInterface.destroy();
		}
		if (orderLogic != null) {
			orderLogic.removeListener(this);
		}
		if (archiverLogic != null) {
			archiverLogic.onDestory();
		}
	}
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only rows built by addDiagItemView are handled here; their tag is the label string
		// resource id, which the switch below matches.
		if (v instanceof LinearLayout) {
			int id = (Integer) v.getTag();
			switch (id) {
			case R.string.car_inspection_process_item_check_report:// 查看报告
			    // An online report is opened in a web screen; the entity carries title, URL,
			    // plate, type, time and the ids used for favourite and share.
			    if(!Utils.isEmpty(report_url)){
			        Intent intent;
                    if(StringUtils.isEmpty(post_id)){
                        intent = new Intent(this, WebViewBaseActivity.class);//1 WEB页
                    }else{
                        intent = new Intent(this, MyReportAndReplyActivity.class);//2 WEB页+评论
                    }
                    WebViewEntity entity = new WebViewEntity();
                    entity.setTitle(getReportTitle());
                    entity.setUrl(report_url);
                    // The plate comes from the diagnosis manager's car record first, then from
                    // VehicleLogic's current car, and is set to null if neither exists.
                    CarCord carCord = diagnoseProcessManager.getCarCord();
                    if(carCord==null){
                        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                        if(vehicleLogic!=null)
                            carCord = vehicleLogic.getCurrentCarCord();
                    }
                    if(carCord!=null)
                    entity.setCar_plate_num(carCord.getMine_car_plate_num());
                    else
                    entity.setCar_plate_num(null);
                    // Mode 2 gives diag_type 3, mode 0 gives 7, and every other mode (for example
                    // 3 or 5) keeps 1.
                    int diag_type = 1;
                    if (mode == 2) {
                        diag_type = 3;
                    } else if (mode == 0) {
                        diag_type = 7;
                    }
                    entity.setDiag_type(diag_type);
                    entity.setExamination_time(examination_time);
                    entity.setFavorite(true);
                    entity.setShare(true);
                    entity.setBeShared(true);
                    entity.setReport_id(report_id);
                    entity.setPost_id(post_id);
                    intent.putExtra(WebViewEntity.class.getName(), entity);
                    startActivity(intent);
                }else{
                    // Without an online report, the local report screen opens only if a CarReport
                    // exists; otherwise the click does nothing.
                    if(carReport!=null){
                        Intent intent =  new Intent(this,InspectionLocalReportActivity.class);
                        intent.putExtra("car_report", carReport);
                        startActivity(intent);
                    }
                }
				break;
			case R.string.car_inspection_process_item_clear_code:// 清除故障码
				if (diagnoseProcessManager != null) {
					diagnoseProcessManager.startDiag(this, null, 2);
				}
                break;
			case R.string.car_inspection_process_item_expert_inspect://上门检测
			    startActivity(new Intent(this,VehicleInspectionActivity.class).putExtra("type", 2));
				break;
			case R.string.car_inspection_process_item_need_fix:// 需要维修
				// A user who is not logged in is sent to the login screen instead.
				if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					if (Utils.isEmpty(report_url)) {
						//过滤掉离线报告
						Toast.makeText(InspectionResultActicity.this, R.string.report_id_is_null, Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(this, PublishSerActivity.class);
                        intent.setAction("com.renvenix.golo3.car.maintenance.activity.PublishSerActivity");
						String report_name = getReportTitle();
						intent.putExtra("report_name",  report_name);
						intent.putExtra("report_url",  report_url);
						showActivity(this, intent);
					}
				}else{
					showActivity(context,LoginActivity.class);
				}
				break;
			case R.string.diagnose_export://导出答案
				// Opens the technician list with this run's CarReport and brand id, marked with
				// the name "export_answer".
				Intent intent = new Intent(this,MineRecomTechListActivity.class);
				intent.putExtra("report",carReport);
				intent.putExtra("brand_id",car_brand_id);
				intent.putExtra("name","export_answer");
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	}

	private void setupContent() {
		// 首先检得是否是点击快速诊断传递过来的
		Intent intent = getIntent();
		// This branch returns early, so none of the extras parsing below runs; mode, score and
		// rows are set later when event 1 arrives.
		if (intent.hasExtra("bundle") && intent.getBundleExtra("bundle") != null
				&& intent.getBundleExtra("bundle").containsKey("from")) {
			report_id = intent.getBundleExtra("bundle").getString("report_id");
            post_id = intent.getBundleExtra("bundle").getString("post_id");
			hongbao = intent.getBundleExtra("bundle").getString("money");
			// 获取诊断结果
			if(archiverLogic==null)
				archiverLogic = ArchivesLogic
						.getInstance(InspectionResultActicity.this);
			// Listener id 1 matches case 1 in onMessageReceive.
			archiverLogic.addListener(this, 1);
			if (!isFinishing()) {
				// The loading dialog is dismissed in case 1 of onMessageReceive.
				GoloProgressDialog.showProgressDialog(this,
						com.renvenix.golo3.map.R.string.string_loading);
			}
			// The second argument is passed as an empty string.
			archiverLogic.getExaminationInfo(report_id, "");
			return;
		}
		// A missing score defaults to 0, which selects the fault list below.
		int score = intent.getIntExtra("inpection_score", 0);
		mode = intent.getIntExtra("diag_mode", 0);
		fault_count = intent.getIntExtra("fault_count", 0);
		fault_clear_success_count = intent.getIntExtra("fault_clear_success_count", 0);
		fault_clear_fail_count = intent.getIntExtra("fault_clear_fail_count", 0);
		report_url = intent.getStringExtra("report_url");
		report_id = intent.getStringExtra("report_id");
		examination_time = intent.getStringExtra("examination_time");

		carReport = (CarReport) intent.getSerializableExtra("carReport");
		// The passed report is stamped with this run's id and URL, so the export and local-report
		// screens see the same values.
		carReport.setId(report_id);
		carReport.setUrl(report_url);

		car_brand_id = intent.getStringExtra("car_brand_id");
		// 有红包出现时,代表这次检测有时间红包，需要把红包发出去
		if (intent.hasExtra("money")) {
			money = intent.getDoubleExtra("money", 0);
			tvOneRed.setVisibility(View.GONE);
		}

		int resEnd = R.string.self_detection;

		if (mode == 2) {
			resEnd = R.string.car_inspection_process_title2;
		}
		titleName.setText(resEnd);

		// Example: a score of 85 draws the wheel arc to 85*360/100 = 306 degrees; integer division
		// makes 33 come out as 118.
		if (report_url != null) {// 离线报告就不生成分数
			if (mode != 2) {
				setProgressColor(score);
				scoreProgress.setText(score + "");
				scoreProgress.setUnitText("分");
				scoreProgress.setProgress((score * 360) / 100);
			} else {
				llCarInspectionResultScore.setVisibility(View.GONE);
			}
		} else {
			llCarInspectionResultScore.setVisibility(View.GONE);
		}

		// Only exactly 100 gives the healthy list. A score above 100 gets the healthy colours from
		// setProgressColor but the fault list here.
		if (score != 100) {// 车况异常
			setDiagListViewByCarException();
		} else {
			setDiagListViewByCarOK();
		}
		//弹出红包
		if(money!=0){
			//开启固定抢红包功能
			showTimeRedPackage();
		}
		// 模式为5或0且有故障码时,弹出红包金额提示框
		if ((mode == 5 || mode == 0) && fault_count > 0 && !StringUtils.isEmpty(report_url)) {
			// 弹出提示框
			createDiag();
			orderLogic = new OrderLogic(this);
			// Listens for event 3 only, which carries the red-packet balance handled in
			// onMessageReceive.
			orderLogic.addListener(this, new int[] { 3 });
			// 获取红包金额
			orderLogic.getMyRedPackSum();
		}
	}

	/**
	 * Scores of 100 or more use the bar colour set; anything lower uses the background colour set.
	 * The circle is white in both cases.
	 */
	private void setProgressColor(int score) {
		if (score >= 100)// 没有故障码
		{
			scoreProgress.setTextColor(getResources().getColor(R.color.car_inspection_process_bar));
			scoreProgress.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			scoreProgress.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bar));
			scoreProgress.setBarColor(getResources().getColor(R.color.car_inspection_process_bar));
		} else {
			scoreProgress.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
			scoreProgress.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
			scoreProgress.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
			scoreProgress.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
		}
	}

	/**
	 * 设置车况无故障信息
	 */
	private void setDiagListViewByCarOK() {
		// Rows are cleared first because event 1 can rebuild the list after setupContent has
		// already built it.
		listLayout.removeAllViews();
		String check_report_tip = getString(R.string.no_error_code_tip);
		String expert_suggestion = getString(R.string.car_inspection_process_item_expert);
		if(mode == 2){
			check_report_tip = getString(R.string.one_key_clear_code_tip);
			// In mode 2 the tip is formatted with the success count, then the failure count.
			check_report_tip = String.format(check_report_tip, fault_clear_success_count,fault_clear_fail_count);
			expert_suggestion = getString(R.string.after_clear_code_expert_suggestion);
		}
		listLayout.addView(addDiagItemView(R.color.car_inspection_report_line,
				R.drawable.car_inspection_result_report_mark, R.string.car_inspection_process_item_check_report,
				check_report_tip));
		listLayout.addView(addDiagItemView(R.color.car_inspection_expert_line,
				R.drawable.car_inspection_result_expert_mark, R.string.car_inspection_process_item_expert_inspect,
				expert_suggestion));
	}

	/**
	 * 设置车况异常信息
	 */
	private void setDiagListViewByCarException() {
		listLayout.removeAllViews();
		String check_report_tip = getString(R.string.no_error_code_but_exception_tip);
		String expert_suggestion = getString(R.string.car_inspection_process_item_expert_suggestion);
		
		// A non-zero fault count replaces the generic tip with one that includes the count.
		if(fault_count !=0){
			check_report_tip = getString(R.string.have_error_code_tip, fault_count);
		}
		
		// Mode 2 overrides the fault-count tip set just above.
		if(mode == 2){
			check_report_tip = getString(R.string.one_key_clear_code_tip,fault_clear_success_count,fault_clear_fail_count);
			expert_suggestion = getString(R.string.after_clear_code_expert_suggestion);
		}
		listLayout.addView(addDiagItemView(R.color.car_inspection_report_line,
				R.drawable.car_inspection_result_report_mark, R.string.car_inspection_process_item_check_report,
				check_report_tip));

		// 模式为5或0时才显示"清除故障码"
		if (mode == 5 || mode == 0) {
			listLayout.addView(addDiagItemView(R.color.car_inspection_clear_line,
					R.drawable.car_inspection_result_clear_mark, R.string.car_inspection_process_item_clear_code,
					getString(R.string.car_inspection_process_item_clear)));
		}

		// Row order is report, optional clear-code, expert, repair, then export unless the mode is
		// 2.
		listLayout.addView(addDiagItemView(R.color.car_inspection_expert_line,
				R.drawable.car_inspection_result_expert_mark, R.string.car_inspection_process_item_expert_inspect,
				expert_suggestion));
		listLayout.addView(addDiagItemView(R.color.car_inspection_maintenance_line,
				R.drawable.car_inspection_result_maintenance_mark, R.string.car_inspection_process_item_need_fix,
				getString(R.string.car_inspection_process_item_fix_suggestion)));
		if(mode != 2){
			listLayout.addView(addDiagItemView(R.color.export_answer_line, R.drawable.export_answer,R.string.diagnose_export, getString(R.string.diagnose_export_content)));
		}
	}

	private LinearLayout addDiagItemView(int lineColor, int imageId, int option, String content) {
		// Inflated with no parent; listLayout adds the row afterwards.
		LinearLayout resultItemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.car_inspection_process_result_item,
				null);
		View lineView = resultItemLayout.findViewById(R.id.car_inspection_process_result_item_line);
		lineView.setBackgroundColor(getResources().getColor(lineColor));

		TextView optionTv = (TextView) resultItemLayout.findViewById(R.id.car_inspection_process_result_item_option);
		optionTv.setText(option);
		// The icon is placed above the label text.
		optionTv.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);

		TextView contentTv = (TextView) resultItemLayout.findViewById(R.id.car_inspection_process_result_item_detail);
		contentTv.setText(content);

		// The label resource id becomes the click tag that onClick switches on.
		resultItemLayout.setTag(option);
		resultItemLayout.setOnClickListener(this);

		return resultItemLayout;
	}

	/**
	 * Mode 3 gives the local title, mode 2 the one-key-clear title, mode 0 the fast title, and any
	 * other mode (such as 5) the full-inspection title.
	 */
	private String getReportTitle() {
		String report_name = getString(R.string.report_all_inspection);
		if (3 == mode) {
			report_name = getString(R.string.local_diag_report);
		} else if (2 == mode) {
			report_name = getString(R.string.one_key_clear_diag_report);
		}else if(mode == 0){
			report_name = getString(R.string.report_fast_inspection);
		}

		return report_name;
	}

	/**
	 * 诊断报告分享接口
	 */
	private void diag2ShareReport() {
		// Called only from the location callback, after onSumit has created reportInterface, so
		// lon and lat are set by then.
		Map<String, String> map = new HashMap<String, String>();
		map.put("lon", lon + "");
		map.put("lat", lat + "");
		map.put("url", report_url);
		map.put("brand_id", car_brand_id);
		map.put("text", Singlton.getInstance(UserInfoManager.class).getNickname() + getResources().getString(
						R.string.diag_share_report_text));
		map.put("type", "1");
		map.put("title_name", getResources().getString(R.string.report_self_inspection));

		// String concatenation turns a null report_id into the text "null".
		map.put("report_id", report_id + "");

		// The amount is the dialog's text when it is non-empty, otherwise "0"; onSumit has already
		// checked it against the balance.
		if (suggestedDialog != null && !StringUtils.isEmpty(suggestedDialog.getEditViewText().toString())) {
			map.put("money", suggestedDialog.getEditViewText().toString());// 红包金额
		} else {
			map.put("money", "0");
		}
		map.put("money_type", "1");

		reportInterface.diag2ShareReport(map, new HttpResponseEntityCallBack<JSONObject>() {
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// Results that arrive after the screen is finishing are ignored; code 0 counts as
				// success.
				if (!isFinishing()) {
					if (code == 0) {// 分享成功
						Toast toast = Toast.makeText(InspectionResultActicity.this, getResources().getString(
								R.string.share_send_suc), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						Toast toast = Toast.makeText(InspectionResultActicity.this, getResources().getString(
								R.string.share_failed_golo), Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			};
		});
	}

	/**
	 * 获取地址
	 */
	public void getLocation() {
		// A new MapLocation is created on each call and replaces the field; onDestroy releases
		// only the last one.
		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(onGoloMapLocationListener);
		mapLocation.requestLocation(this);
	}

	GoloMapListener.OnGoloMapLocationListener onGoloMapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {
		@Override
		public void onLocationResult(int requestCode, LocationResult locationResult) {
			// Only a result with code 0 triggers the share, so a failed location shares nothing
			// and shows no message.
			if (locationResult != null && locationResult.getCode() == 0) {
				lat = locationResult.getLclatlng().getLatitude();
				lon = locationResult.getLclatlng().getLongitude();
				diag2ShareReport();
			}

			// Location updates are stopped after the first result, whether or not it succeeded.
			if (mapLocation != null) {
				mapLocation.locationStop();
			}
		}
	};

	/**
	 * 金额弹出框
	 */
	private void createDiag() {
		// The dialog is created and shown before the balance request is sent; event 3 later fills
		// in the available amount.
		suggestedDialog = new InspectionResultDialog(this, dialogListener);
		suggestedDialog.show();
	}

	private InspectionResultDialog.InspectionResultDialogListener dialogListener = new InspectionResultDialog.InspectionResultDialogListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onSumit(int data) {
			try {
				// An amount above the balance is refused and the dialog stays open. Non-numeric
				// text throws inside parseDouble and is reported as a failed share, which also
				// leaves the dialog open. Empty text passes through and is shared with money "0".
				if (!StringUtils.isEmpty(suggestedDialog.getEditViewText().toString())
						&& Double.parseDouble(suggestedDialog.getEditViewText().toString()) > redAccount) {
					Toast.makeText(InspectionResultActicity.this, getString(R.string.hongbao_use_over_limit),
							Toast.LENGTH_SHORT).show();
				} else {
					// Created on first submit and reused afterwards; onDestroy destroys it.
					if (reportInterface == null) {
						reportInterface = new ReportInterface(InspectionResultActicity.this);
					}
					// The share starts only when the location arrives, but the dialog closes right
					// away.
					getLocation();
					suggestedDialog.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(InspectionResultActicity.this, getString(R.string.share_failed_golo),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onChoiceTechnicians() {

		}
	};

	/***************************************
	 * 消息监听事件
	 ********************************************/
	@Override
	public void onMessageReceive(Object sender, int eventID, final Object... obj) {
		// Event 1 is the examination info from ArchivesLogic; event 3 is the balance from
		// OrderLogic.
		switch (eventID) {
		case 1:
			if (!isFinishing()) {
				GoloProgressDialog.dismissProgressDialog(InspectionResultActicity.this);
			}
			// 得到检测分数
			if (obj.length > 1) {
				// The sender marks success with "suc" for event 1 but "succ" for event 3, and
				// these literals must match exactly.
				if (obj[0].equals("suc")) {
					// 检测成功
					if (obj[1] != null) {
						// 获取数据成功
						ExaminationInfo examinationInfo = (ExaminationInfo) obj[1];
						tvOneRed.setVisibility(View.GONE);
						// 获取故障码数量
						mode = 0;
						fault_count = examinationInfo.getFaultCount();
						report_url = examinationInfo.getUrl();
						examination_time = examinationInfo.getExamination_time();
						// this entry brings no report of its own: "Export answer" shares this one
						carReport = new CarReport();
						carReport.setId(report_id);
						carReport.setUrl(report_url);
						titleName.setText(R.string.self_detection);
						// Without a URL the score block is hidden, as it is for offline reports in
						// setupContent.
						if (examinationInfo.getUrl() == null) {
							llCarInspectionResultScore.setVisibility(View.GONE);
						} else {
							setProgressColor(examinationInfo.getScore());
							scoreProgress.setText(String.valueOf(examinationInfo.getScore()));
							scoreProgress.setUnitText("分");
							scoreProgress.setProgress(examinationInfo.getScore() * 360 / 100);
						}
						// Same rule as setupContent: only a score of exactly 100 shows the healthy
						// rows.
						if (examinationInfo.getScore() != 100) {
							setDiagListViewByCarException();
						} else {
							setDiagListViewByCarOK();
						}
					}
				} else if (obj[0].equals("fail")) {
				}
			}
			break;
		case 3:
			if (obj.length > 1) {
				if (obj[0].equals("succ")) {
					// 获取到红包金额,改变底部可用金额
					if (suggestedDialog != null) {
						// The balance is parsed from the second value's text; text that is not a
						// number makes parseDouble throw a NumberFormatException out of this
						// handler.
						redAccount = Double.parseDouble(String.valueOf(obj[1].toString()));
						suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol(obj[1].toString()));
						// The dialog's buttons are updated from the balance just parsed.
						suggestedDialog.resetBtnVisible(redAccount);
					} else {
						suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol("0"));
						suggestedDialog.resetBtnVisible(0);
					}
				} else {
					if (obj[0].equals("failed")) {
						suggestedDialog.setAvailableRedAccount(StringUtils.getPriceWithMoneySymbol("0"));
						suggestedDialog.resetBtnVisible(0);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启红包分享
	 */
	private void showTimeRedPackage() {
		// Asks InterfaceDao for the configured red-packet address, then appends a title and the
		// amount before starting the red packet.
		InterfaceDao dao = new InterfaceDao();
		dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// A null address skips the red packet entirely.
				if (url != null) {
					
					// The title's time is built from the current time in seconds, formatted as
					// "MM-dd HH:mm".
					String date_time = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
					try {
						// If URL encoding throws, the assignment does not happen and the address
						// is used without the title and amount parameters.
						url = url + "&title=" + URLEncoder.encode(String.format( getString(R.string.inpection_result_red_packet_tips), date_time), "UTF-8") + "&amount=" + money;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					// type 1. 时间红包 （马上金额未知）
					MessageTool.StartRedPackage(
							String.format( getString(R.string.inpection_result_red_packet_tips), date_time)
							, url, money + "", null, 1,
							null, null);
				}
			}

			@Override
			public void searchActionFaile() {
			}
		});

	}
}
