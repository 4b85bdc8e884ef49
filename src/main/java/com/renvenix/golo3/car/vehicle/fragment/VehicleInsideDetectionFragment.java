/*
 * Shows the current car's most recent inspection (a score wheel, the days since the inspection,
 * and the conclusion) and starts fast or full diagnosis. onCreate reads the arguments and the
 * current car and builds two broadcast receivers. onCreateView builds the UI, loads the inspection
 * info, and registers both receivers; onDestroyView unregisters them. An upload-success broadcast
 * sets isInspectionJust, so the next onResume reloads the info. Fast diagnosis first makes sure
 * the car's config file exists; if it does not, it downloads the file and resumes from onCallback
 * once the download-finished broadcast arrives. The loaded report is kept in
 * inspectionReportEntity and opened when the conclusion row is tapped.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.InspectAllChoiceActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSuppleActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.ConfigFileDownloadFinishReceiver;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.receiver.UploadReportReceiver;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ProgressWheel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**汽车体检。
 * 
 *
 */
public class VehicleInsideDetectionFragment extends ViewPagerFragment implements
		View.OnClickListener, UploadReportReceiver.OnReceiverCallback, VehicleInspectionActivity.LoginCallBack,
		ConfigFileDownloadFinishReceiver.DownloadFinishCallback{
	
	/**
	 * Read from the "startDiag" argument in onCreate and defaults to false.
	 */
	private boolean startDiag = false;
	/**上一次体检报告*/
	private WebViewEntity inspectionReportEntity;
	private LinearLayout llLastExamination, llLastExamConclusion;
	private ProgressWheel pwInspectionLastScore;
	private TextView txtLastDate, mInspectTip, txtErrTip;
	private Button btnDiagnoseFast, btnDiagnoseAll, btnFirstDetectionImmediately;
	private DiagnoseProcessManager diagnoseProcessManager;
	private TextView txtLastExamConclusion;
	private CarArchivesInterface archivesManager;
	private CarCord currCar;
	private UploadReportReceiver uploadReportReceiver;
	/**
	 * Set by the upload-success broadcast and cleared by every inspection response, so onResume
	 * reloads at most once per new upload.
	 */
	private boolean isInspectionJust;
	private ImageView imgErrTip;
	private RelativeLayout rlErrTip;
	/**
	 * Cleared in onPause and set in onResume, so onCallback acts on a download broadcast only
	 * while the fragment is resumed.
	 */
	private boolean receiverDownloadFileBroadcast = true;//true需要接收广播
	private ConfigFileDownloadFinishReceiver downloadFinishReceiver;
	/**
	 * Set when the fast button is tapped and cleared once diagnosis actually starts, so only a
	 * download the user is waiting on continues into diagnosis.
	 */
	private boolean clickFastBtn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		startDiag = getArguments().getBoolean("startDiag", false);
		currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		archivesManager = new CarArchivesInterface(getActivity());
		uploadReportReceiver = new UploadReportReceiver(this);
		downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
		((VehicleInspectionActivity)getActivity()).setLoginCallBack(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadView(R.layout.fragment_vehicle_inside_detection, container,
				getActivity());
		initUI(view);
		// Runs after initUI because every branch writes to views that initUI looks up.
		checkLoginAndGetExamInfo();
		// 监听上传检测报告成功广播，更新列表
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvenix.golo3.receiver.uploaded_report_success");
		// Both registrations here are paired with unregisterReceiver calls in onDestroyView;
		// unregistering a receiver that was never registered would throw.
		getActivity().registerReceiver(uploadReportReceiver, filter);
		IntentFilter downloadFilter=new IntentFilter("configfile_download_finish");
		getActivity().registerReceiver(downloadFinishReceiver, downloadFilter);
		return view;
	}
	
	/**
	 * Picks one of three paths: experience mode loads demo data, a logged-out user sees a login
	 * prompt in the error area, and a logged-in user gets the real last inspection.
	 */
	private void checkLoginAndGetExamInfo() {
		if (ApplicationConfig.isEXPERIENCE()) {
			getExperienceExaminInfo();
		} else if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
					getString(R.string.maintenance_immediately_login));
		} else {
			setLoadingProVisible(false);
			getLastExaminationInfo();
		}
	}
	
	/**体验用户获取车辆检测信息
	 * 
	 */
	private void getExperienceExaminInfo() {
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		// The callback repeats the logic of getLastExaminationInfo, except that it does not
		// compare the report's car id with the current car.
		archivesManager.getExperienceExaminationInfo(
				new HttpResponseEntityCallBack<ExaminationInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int state,
							String message, ExaminationInfo applyState) {
						setLoadingProVisible(false);

						isInspectionJust = false;
						// The response may arrive after the fragment is detached, and
						// getString/getResources would then fail, so it stops here.
						if (!isAdded())
							return;
						// Data is shown only when stateCode is 4, state is 0 and a body exists;
						// any other combination falls through to the load-failed tip.
						if (stateCode == 4 && state == 0 && applyState != null) {
							String lastExamTime = applyState.getExamination_time();
							int score = applyState.getScore();
							if (lastExamTime != null) {
								//用户已经体检,展示上一次体检信息。
								showLastExamInfo(true,R.string.car_inspection_not_yet_tip);
								
								// A score below 100 uses the process_bg colour set, and 100 or
								// more uses the process_bar set.
								if(score < 100){
									pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
									pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
									pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
									pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
								}else{
									pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bar));
									pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
									pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bar));
									pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bar));
								}
								//显示体检分数
								pwInspectionLastScore.setText(String.valueOf(score));
								pwInspectionLastScore.setUnitText(getString(R.string.scroe));
								try {
									// Maps a 0–100 score onto 0–360 degrees with integer
									// arithmetic; for example, 85 gives 30600/100 = 306 and 100
									// gives 360. Any exception from the wheel resets it to the
									// grey colours and zero progress.
									pwInspectionLastScore.setProgress(score * 360/100);
								} catch (Exception e) {
									pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
									pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
									pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
									pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
									pwInspectionLastScore.setProgress(0);
								}
								// Keeps only the date part and sets the time to midnight, so the
								// day count below runs from the start of the inspection day.
								lastExamTime = String.format("%s %s", lastExamTime.split(" ")[0], "00:00:00");
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
								try {
									Date lastExamDate = dateFormat.parse(lastExamTime);
									Date nowDate = new Date();
									// 86400000 is the number of milliseconds in a day, and integer
									// division truncates; 36 hours after that midnight, for
									// example, shows 1.
									long dates = (nowDate.getTime()	- lastExamDate.getTime()) / 86400000;
									txtLastDate.setText(String.valueOf(dates));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if(applyState.getConclusion() != null)
									txtLastExamConclusion.setText(applyState.getConclusion());

								inspectionReportEntity = new WebViewEntity();
								inspectionReportEntity.setReport_id(String.valueOf(applyState.getId()));
								inspectionReportEntity.setCar_plate_num(applyState.getCar_plate_num());
								// Stores the midnight-normalised time string, not the raw server
								// value.
								inspectionReportEntity.setExamination_time(lastExamTime);
								inspectionReportEntity.setUrl(applyState.getUrl());
								inspectionReportEntity.setDiag_type(1);
								inspectionReportEntity.setTitle(getString(R.string.check_report_title));
								inspectionReportEntity.setDelete(true);
								inspectionReportEntity.setFavorite(true);
								inspectionReportEntity.setShare(true);
								inspectionReportEntity.setBeShared(true);
							} else {
								showLastExamInfo(false,R.string.car_inspection_not_yet_tip);
							}
						} else {
							// 检测报告已删除或者连接异常
							showLastExamInfo(false, R.string.load_data_failed);
						}
					}

				});
	
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Colours only the first "$1.00" in the tip text; it runs on every resume, so the span is
		// rebuilt each time the text contains the price.
		String tipStr = mInspectTip.getText().toString();
		String priceStr = "$1.00";
		if(tipStr != null && tipStr.contains(priceStr)) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(tipStr);
			int index = tipStr.indexOf(priceStr);
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.golo_yellow)), index, index + priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mInspectTip.setText(ssb);
		} 
		StatService.onPageStart(getActivity(), VehicleInsideDetectionFragment.class.getName());
		// Lets a diagnosis that the manager flagged for restart continue when the user comes back
		// to this screen.
		if(diagnoseProcessManager != null && diagnoseProcessManager.isRestart()){
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
		}
		receiverDownloadFileBroadcast = true;
		if(isInspectionJust){
			// Reloads only after an upload broadcast arrived while the fragment was away.
			checkLoginAndGetExamInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), VehicleInsideDetectionFragment.class.getName());
		receiverDownloadFileBroadcast = false;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(uploadReportReceiver);
		// Releases the archives interface alongside the receivers; the diagnosis dialog is also
		// dismissed before the view goes away.
		archivesManager.destroy();
		if(downloadFinishReceiver != null)
			getActivity().unregisterReceiver(downloadFinishReceiver);
		if(diagnoseProcessManager != null){
			diagnoseProcessManager.dismissDialog();
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a result of either that or 151 from any started activity
		// refreshes the inspection info.
		if (resultCode == 151 || resultCode == -1) {
			checkLoginAndGetExamInfo();
		}
	}
	@Override
	protected void errorMessClick(TextView tvw) {
		String value = tvw.getText().toString();
		// The error area is also used for failure tips, so login opens only when its text matches
		// the login prompt set by checkLoginAndGetExamInfo.
		if (getString(R.string.maintenance_immediately_login).equals(value)) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	
	/**初始化控件
	 * 
	 * @param view
	 */
	private void initUI(View view) {
		llLastExamination = (LinearLayout) view.findViewById(R.id.llLastExamination);
		llLastExamConclusion = (LinearLayout) view.findViewById(R.id.llLastExamConclusion);
		pwInspectionLastScore = (ProgressWheel) view.findViewById(R.id.pwInspectionLastScore);
		txtLastDate = (TextView) view.findViewById(R.id.txtLastDate);
		txtLastExamConclusion = (TextView) view.findViewById(R.id.txtLastExamConclusion);
		btnDiagnoseFast = (Button) view.findViewById(R.id.btn_diagnose_fast);
		btnDiagnoseAll = (Button) view.findViewById(R.id.btn_diagnose_all);
		imgErrTip = (ImageView) view.findViewById(R.id.imgErrTip);
		rlErrTip = (RelativeLayout) view.findViewById(R.id.rlErrTip);
		txtErrTip = (TextView) view.findViewById(R.id.txtErrTip);
		btnFirstDetectionImmediately = (Button)view.findViewById(R.id.btnFirstDetectionImmediately);
		mInspectTip = (TextView) view.findViewById(R.id.txtTip);
		// These are the default wheel colours; they are replaced by the score-based set once a
		// report loads.
		pwInspectionLastScore.setTextSize(32);
		pwInspectionLastScore.setTextBold();
		pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_zoom_two));
		pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
		pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.red));
		llLastExamConclusion.setOnClickListener(this);
		btnDiagnoseFast.setOnClickListener(this);
		btnDiagnoseAll.setOnClickListener(this);
		btnFirstDetectionImmediately.setOnClickListener(this);
	}

	
	
	/**请求获取车辆上次检测信息接口
	 * 
	 */
	private void getLastExaminationInfo() {
		// hasSN also refreshes currCar, so the serial number and car id used below belong to the
		// latest current car.
		if(!hasSN()){
			showLastExamInfo(false, R.string.car_inspection_not_yet_tip);
		} else {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			archivesManager.getExaminationInfo(currCar.getSerial_no(), "",
					new HttpResponseEntityCallBack<ExaminationInfo>() {

						@Override
						public void onResponse(int stateCode, int cmdCode, int state,
								String message, ExaminationInfo applyState) {
							setLoadingProVisible(false);
							isInspectionJust = false;
							if (!isAdded())
								return;
							if (stateCode == 4 && state == 0 && applyState != null) {
								String lastExamTime = applyState.getExamination_time();
								int score = applyState.getScore();
								// A report for a different car (a mismatched mine id) is treated
								// like having no inspection; currCar's mine id must be non-null
								// here.
								if (lastExamTime != null && 
										currCar.getMine_car_id().equals(applyState.getCar_mine_id())) {
									//用户已经体检,展示上一次体检信息。
									showLastExamInfo(true,R.string.car_inspection_not_yet_tip);
									
									if(score < 100){
										pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
										pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
										pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
										pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
									}else{
										pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bar));
										pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
										pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bar));
										pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bar));
									}
									//显示体检分数
									pwInspectionLastScore.setText(String.valueOf(score));
									pwInspectionLastScore.setUnitText(getString(R.string.scroe));
									try {
										// Same 0–360 mapping as the experience path; for example,
										// a score of 50 gives 180.
										pwInspectionLastScore.setProgress(score * 360/100);
									} catch (Exception e) {
										pwInspectionLastScore.setTextColor(getResources().getColor(R.color.car_inspection_process_bg));
										pwInspectionLastScore.setCircleColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
										pwInspectionLastScore.setUnitTextColor(getResources().getColor(R.color.car_inspection_process_bg));
										pwInspectionLastScore.setBarColor(getResources().getColor(R.color.car_inspection_process_bg));
										pwInspectionLastScore.setProgress(0);
									}
									lastExamTime = String.format("%s %s", lastExamTime.split(" ")[0], "00:00:00");
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
									try {
										Date lastExamDate = dateFormat.parse(lastExamTime);
										Date nowDate = new Date();
										long dates = (nowDate.getTime()	- lastExamDate.getTime()) / 86400000;
										txtLastDate.setText(String.valueOf(dates));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if(applyState.getConclusion() != null)
										txtLastExamConclusion.setText(applyState.getConclusion());

									inspectionReportEntity = new WebViewEntity();
									inspectionReportEntity.setReport_id(String.valueOf(applyState.getId()));
									inspectionReportEntity.setCar_plate_num(applyState.getCar_plate_num());
									inspectionReportEntity.setExamination_time(lastExamTime);
									inspectionReportEntity.setUrl(applyState.getUrl());
									inspectionReportEntity.setDiag_type(1);
									inspectionReportEntity
											.setTitle(getString(R.string.check_report_title));
									inspectionReportEntity.setDelete(true);
									inspectionReportEntity.setFavorite(true);
									inspectionReportEntity.setShare(true);
									inspectionReportEntity.setBeShared(true);
								} else {
									showLastExamInfo(false,R.string.car_inspection_not_yet_tip);
								}
							} else {
								// 检测报告已删除或者连接异常
								showLastExamInfo(false, R.string.load_data_failed);
							}
						}
					});
		}
	}

	/**显示体检信息或者出错信息
	 * 
	 * @param isShowInfo 是否显示体检报告信息
	 * @param errorTipId 体验报告信息的错误信息提示。
	 */
	private void showLastExamInfo(boolean isShowInfo, int errorTipId) {
		if (isShowInfo) {
			llLastExamination.setVisibility(View.VISIBLE); //体检信息
			imgErrTip.setVisibility(View.GONE);  //图标
			rlErrTip.setVisibility(View.GONE);//提示
			btnFirstDetectionImmediately.setVisibility(View.GONE);
		} else {
			llLastExamination.setVisibility(View.INVISIBLE);
			imgErrTip.setVisibility(View.VISIBLE);
			rlErrTip.setVisibility(View.VISIBLE); 
			btnFirstDetectionImmediately.setVisibility(View.GONE);
		}
		txtErrTip.setText(errorTipId);
	}

	
	/**检查车辆是否有SN码
	 * 
	 * @return
	 */
	private boolean hasSN() {
		boolean hasSN = false;
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			if(currCar != null && !CommonUtils.isEmpty(currCar.getSerial_no())) {
				hasSN = true;
			}
		}
		return hasSN;
	}
	
	
	
	/** 点击方法
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llLastExamConclusion:
				// 我的检测->上次体检报告->关注
				String lastExamReportUrl = inspectionReportEntity.getUrl();
				if (lastExamReportUrl != null) {
					Intent intent = new Intent(getActivity(),WebViewBaseActivity.class);
					intent.putExtra(WebViewEntity.class.getName(),inspectionReportEntity);
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.btn_diagnose_fast:
				// Marked before the file check so that a download started by that check can resume
				// in onCallback.
				clickFastBtn = true;
				// Nothing happens when hasCar is false; a car without a serial number is sent to
				// connector activation instead.
				if(DiagnoseProcessManager.hasCar(getActivity())){
					if(hasSN()){
						checkOBDFileDownloaded();
					}else{
						startActivity(new Intent(getActivity(),ConnectorActivateActivity.class));
					}
				}
				break;
			case R.id.btn_diagnose_all:
				if(diagnoseProcessManager != null){
					// Releases the shared diagnosis state only if this fragment has created a
					// manager, before the full inspection flow starts.
					DiagnoseProcessManager.release();
				}
				if(DiagnoseProcessManager.hasCar(getActivity())){
					if(hasSN()){
						// A car missing both its VIN and its producing year goes to the supplement
						// screen first; if either one is present, it goes straight to the
						// inspection choice.
						if(CommonUtils.isEmpty(currCar.getCar_brand_vin()) 
								&& CommonUtils.isEmpty(currCar.getCar_producing_year())){
							Intent intent = new Intent(getActivity(), VehicleSuppleActivity.class);
							intent.putExtra("remote", false);
							// The listener is set through a static setter, and on success it
							// re-reads currCar so later clicks use the supplemented data.
							VehicleSuppleActivity.setUpdateListener(new VehicleSuppleActivity.UpdateListener() {
								
								@Override
								public void onsuccess() {
									currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
								}
								
								@Override
								public void onRemote() {
									
								}
							});
							intent.putExtra("car", currCar);
							startActivity(intent);
						}else {
							Intent intent = new Intent(getActivity(), InspectAllChoiceActivity.class);
							intent.putExtra("car", currCar);
							startActivity(intent);
						}
					}else{
						startActivity(new Intent(getActivity(),ConnectorActivateActivity.class));
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onReceiverCallback() {
		// Only sets the flag; the reload itself waits for onResume.
		isInspectionJust = true;
	}

	@Override
	public void loginSuccessCallback() {
		// Called by the host activity after a login, which skips the branching in
		// checkLoginAndGetExamInfo because the user is now known to be logged in.
		setLoadingProVisible(false);
		getLastExaminationInfo();
	}
	
	/**
	 * 检查OBD文件是否已下载,没有就下载,已下载就开始诊断。
	 * 
	 */
	private boolean checkOBDFileDownloaded(){
		// Uses the codes from queryVehicleConfigFile: 1 or 2 starts a download behind a progress
		// dialog, and 0 starts diagnosis at once.
		int downloadAction = queryVehicleConfigFile(currCar.getSerial_no());
		//0：已下载；1：需要下载；2：需要更新 
		if(downloadAction == 1 || downloadAction == 2) {
			GoloProgressDialog.showProgressDialog(getActivity(),getString(com.renvenix.golo3.map.R.string.string_loading));
			VehicleConfigTools.downloadSingleOBDFilePath(getActivity(),currCar.getSerial_no());
		} else {//0
			// The manager is created lazily and reused across clicks.
			if(diagnoseProcessManager == null){
				diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
			}
			diagnoseProcessManager.setCheck_id(null);
			// Cleared before starting so a later download broadcast does not start diagnosis a
			// second time.
			clickFastBtn = false;
			if(isAdded())
				diagnoseProcessManager.startDiag(getActivity(), null, 0);
		} 
		// The result is always false, whichever branch ran.
		return false;
		
	}
	
	/**
	* <p>查询vehicle Configure file 是否存在</P>
	* @param serial_no
	* @return 0：已下载；1：需要下载；2：需要更新
	 */
	public static int queryVehicleConfigFile(String serial_no){
		// Defaults to 1 (download needed) when no path is stored; a stored path gives 0 if the
		// file exists and 2 if it has gone missing, for example after it was deleted from storage.
		int downloadAction = 1;
		String path = VehicleConfigTools.readSingleOBDFilePath(serial_no);
		if (!CommonUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				downloadAction = 0;
			} else {
				downloadAction = 2;
			}
		}
		return downloadAction;
	}


	@Override
	public void onCallback() {
		// Proceeds only while resumed and while a fast click is pending; it then closes the
		// download dialog and repeats the check, which starts diagnosis once the file exists.
		if(receiverDownloadFileBroadcast && clickFastBtn){
			GoloProgressDialog.dismissProgressDialog(getActivity());
			checkOBDFileDownloaded();
		}
	}


}
