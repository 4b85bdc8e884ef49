package com.renvenix.golo3.message.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagSoftDownloadManager;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.http.SignUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.map.activity.EmergencyReviewsActivity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener,
		AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {

	public static String rLatitude = "0";
	public static String rLongitude = "0";
	private DiagnoseProcessManager diagnoseProcessManager;
	private MessageChatLogic logic;
	private ChatListView chatListView;
	public static ChatRoom chatRoom;

	private Context context;

	private Sensor mSensor;

	private String remoteSNKey = "";
	private String softPackageId = "";
	private String masterSnKey = "";

	@Override
	public void onSensorChanged(SensorEvent event) {
		float range = event.values[0];
		logic.onSensorChanged(range, mSensor);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void submit() {

	}

	SuggestedDialog.DialogListener diagDialogListener;

	private SuggestedDialog okDialog;
	private SuggestedDialog suggestedDialog;
	private SuggestedDialog cancelDialog;

	private final BroadcastReceiver mReceiver;

	CarCord carCord;

	public void beginDialog() {
		if ("142".equals(ApplicationConfig.APP_ID)) {
			if (okDialog == null) {
				okDialog = new SuggestedDialog(getActivity(), diagDialogListener);
			} else if (okDialog.isShowing()) {
				okDialog.dismiss();
			}

			okDialog.show();
			okDialog.setTitle(getResources().getString(R.string.remote_diag));
			okDialog.setTitleWrap(chatRoom.getName()
					+ getResources().getString(R.string.request_remote_diagnose));
			okDialog.setCancelable(false);
			okDialog.setSubmitButton(getResources().getString(
					com.renvenix.golo3.business.R.string.receive_diagnose), 1);
			okDialog.setCancelButton(getResources().getString(
					com.renvenix.golo3.business.R.string.diagnose_refuse));
			if (ReceiveTask.requestRemoteDiagMap.containsKey(chatRoom.getId())) {
				ReceiveTask.requestRemoteDiagMap.remove(chatRoom.getId());
			}
		} else {
			if (!CommonUtils.isInstall(context, "com.renvenix.minidiag")) {
				DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
				downloadManager.startDownload(ApplicationConfig.MINIDIAG_APP_ID,
						R.string.remote_diag_lack_package);
			} else {
				startRemoteDiag();
			}
		}
	}

	// 远程诊断等待对话框
	public void cancelDialog() {
		cancelDialog = new SuggestedDialog(getActivity(), diagDialogListener);
		cancelDialog.show();
		cancelDialog.setTitle(getActivity().getResources().getString(R.string.remote_wait));
		cancelDialog.setSubmitButton(R.string.imCancle, 2);
		cancelDialog.setCancelBtnVisible(View.GONE);
	}

	/**
	 * 获取MiniDiag 是否运行
	 */
	public boolean checkMiniDiagIsRunning() {
		boolean isRunning = false;
		if (getActivity() == null || getActivity().isFinishing()) {

		} else {
			ActivityManager am = (ActivityManager) getActivity().getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningTasks = am.getRunningAppProcesses();
			if (runningTasks != null) {
				for (int i = 0; i < runningTasks.size(); i++) {
					if ("com.renvenix.minidiag".equals(runningTasks.get(i).processName)) {
						isRunning = true;
						break;
					}
				}
			}
		}
		return isRunning;
	}

	private void invitePrompt() {
		String strUserName = "";
		if (!Utils.isEmpty(chatRoom.getName())) {
			strUserName = chatRoom.getName();
		} else {
			strUserName = chatRoom.getId();
		}

		suggestedDialog = new SuggestedDialog(getActivity(), diagDialogListener);
		suggestedDialog.show();
		suggestedDialog.setTitle(getActivity().getResources().getString(R.string.remote_diag));
		suggestedDialog.setTitleWrap(strUserName
				+ getActivity().getResources().getString(R.string.request_remote_diagnose));
		suggestedDialog.setCancelable(false);
		suggestedDialog.setSubmitButton(getActivity().getResources().getString(
				com.renvenix.golo3.business.R.string.receive_diagnose), 1);
		suggestedDialog.setCancelButton(getActivity().getResources().getString(
				com.renvenix.golo3.business.R.string.diagnose_refuse));
	}

	public void startRemoteDiag() {
		diagnoseProcessManager.setTech_id(chatRoom.getId());
		diagnoseProcessManager.startDiag(getActivity(), carCord, 1);
		DiagnoseUtils.setReViewRemoteReport(false);
		DiagnoseUtils.setRemoteReportReViewId("");
	}

	public String getSign() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "userinfo.get_base_info");
		mapParams.put("user_id", ApplicationConfig.getUserId());
		mapParams.put("app_id", ApplicationConfig.APP_ID);
		mapParams.put("lan", LanguageUtils.getLanguage());
		mapParams.put("ver", getSoftVersion());
		String strSign = SignUtils.getSign(ApplicationConfig.getUserToken(), mapParams);
		return strSign;
	}

	public String getSoftVersion() {
		PackageManager pm = getActivity().getPackageManager();
		String versionName = null;
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 给广播设置监听
	 */
	private void registerRemoteBroadcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		if ("142".equals(ApplicationConfig.APP_ID)) {
			myIntentFilter.addAction("StartGoloWithMiniDiag");
			myIntentFilter.addAction("com.launch.idiag.StopToConnect");
			myIntentFilter.addAction("com.launch.idiag.RemoteReportIntent");
			myIntentFilter.addAction("com.launch.idiag.RemoveFloatingWindow");
			myIntentFilter.addAction("com.launch.idiag.RemoteReport_PDF");
			myIntentFilter.addAction("com.launch.idiag.CommondCode");
			myIntentFilter.addAction("masterinlocal");
			myIntentFilter.addAction("masteroutlocal");
			myIntentFilter.addAction("com.renvenix.golomaster.upload");
			myIntentFilter.addAction("com.renvenix.golo.carlist");
		} else {
			myIntentFilter.addAction("StopToConnect");
			myIntentFilter.addAction("StopFloatingWindowAndMiniDiag");
			myIntentFilter.addAction("BluetoothConnected");
			myIntentFilter.addAction("com.launch.golo3.broadcast.dynamic.config.finish");
			myIntentFilter.addAction("SAVE_BT_ADDRESS");
		}

		myIntentFilter.addAction("another_device_login");
		myIntentFilter.addAction("RemoteTalk");
		myIntentFilter.addAction("com.launch.golo3.chat.cleardata");
		myIntentFilter.addAction("askfor_remote_start");
		myIntentFilter.addAction("cancel_remote_diag");
		// 注册广播
		getActivity().registerReceiver(mReceiver, myIntentFilter);
	}

	private void showHongbao(Intent intent) throws JSONException {
		if (!intent.getExtras().containsKey("hongbao")
				|| "0".equals(intent.getExtras().getString("hongbao"))) {
			return;
		}
		final String hongbao = intent.getExtras().getString("hongbao");
		JSONObject jsonObject = new JSONObject(hongbao);
		final String money = jsonObject.getString("diag_hongbao");
		final String report_url = jsonObject.getString("url");
		final String report_id = jsonObject.getString("id");
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
				new SearchCallBack() {
					@Override
					public void searchActionFaile() {
					}

					@Override
					public void searchActionSuccess(String url) {
						String date = DateUtil.getTimeByTimeStampMillis(
								System.currentTimeMillis() / 1000, "MM-dd HH:mm");
						String reqUrl = "";
						try {
							reqUrl = url + "&title="
									+ URLEncoder
											.encode(String.format(
													MessageChatFragment.this
															.getString(R.string.red_result_red_rank_che_remote_diag),
													date), "UTF-8") + "&amount=" + money;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						WebViewEntity entity = new WebViewEntity();
						entity.setTitle(getString(R.string.remote_diag_report_title));
						entity.setUrl(report_url);
						entity.setDelete(true);
						entity.setFavorite(true);
						entity.setShare(true);
						entity.setReport_id(report_id);
						entity.setBeShared(true);
						entity.setShowActivate(false);
						bundle.putSerializable(WebViewEntity.class.getName(), entity);
						intent.putExtra(WebViewEntity.class.getName(), entity);
						intent.putExtra("data", bundle);
						MessageTool
								.StartRedPackage1(
										String.format(
												MessageChatFragment.this
														.getString(R.string.red_result_red_rank_che_remote_diag),
												date), reqUrl, money, null, 2, null, bundle,
										WebViewBaseActivity.class.getName(), null);
					}
				});
	}

	public void sendDiagText(String mText) {
		ChatMessage textMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
		textMsg.setText(mText);
		textMsg.setSerialNo(ApplicationConfig.getUserId());
		logic.sendMessage(textMsg, chatListView);
	}

	/**
	 * 发送首页传来的idaig文件
	 */
	private void sendIDiagFile() {
		if (getActivity().getIntent().hasExtra("idiag_path")) {
			String file = getActivity().getIntent().getStringExtra("idiag_path");
			File temp = new File(file);
			if (temp.length() / 1024 > 5 * 1024) {
				Toast.makeText(getActivity(), getString(R.string.toast_too_big), Toast.LENGTH_LONG)
						.show();
			} else {
				ChatMessage fileMsg = chatRoom.createMessage(6, Singlton.getInstance(UserInfoManager.class).getUserId());
				fileMsg.setPath(file);
				logic.sendMessage(fileMsg, chatListView);
			}
		}
	}

	public void showAppraiseDialog() {
		Intent intent = new Intent(getActivity(), EmergencyReviewsActivity.class);
		intent.putExtra("holder_id", chatRoom.getId());
		intent.putExtra("target_id", ApplicationConfig.getUserId());
		intent.putExtra("type", "1");
		if ("142".equals(ApplicationConfig.APP_ID)) {
			intent.putExtra("car_id", 0);
			intent.putExtra("sn", masterSnKey);
		} else {
			intent.putExtra("car_id", carCord.getMine_car_id());
			intent.putExtra("sn", carCord.getSerial_no());
		}
		intent.putExtra("json", logic.getCityName());
		intent.putExtra("auto_code", softPackageId);
		intent.putExtra("title", getString(R.string.remote_review_toast));
		startActivity(intent);
	}

	/**
	 * 判断是否开始了远程同行急救
	 */
	private boolean getUnReadChatRemote() {
		if (SharePreferenceMsgUtils.getInstance() != null) {
			remoteSNKey = SharePreferenceMsgUtils.getInstance().getRemoterequestString(
					ApplicationConfig.getUserId() + chatRoom.getId());
		}
		return remoteSNKey != null && remoteSNKey.length() > 0;
	}

	private void initRemoteJump() {
		String diagSoft = "com.renvenix.golo.mobilediagplug";
		boolean diagSoftIsInstall = CommonUtils.isInstall(getActivity(), diagSoft);
		if (diagSoftIsInstall) {
			try {
				startIdiagActivity(diagSoft);
				MessageParameters.isDiaging = true;
			} catch (Exception e) {
				try {
					Toast.makeText(getActivity(),
							getString(R.string.golo_jumpto_idiag), Toast.LENGTH_SHORT).show();
				} catch (Exception e1) {
					sendDiagMsg("refuse", getActivity().getResources().getString(
							R.string.remote_diagnose_refuse));
					e1.printStackTrace();
				}
				return;
			}
			try {
				getActivity().sendBroadcast(
						new Intent("com.launch.iDiagServive.initRemoteDiag"));
				creatFloatingWindowForIdiag();

				sendDiagMsg("accept", getResources().getString(
						R.string.remote_diag_accept));
			} catch (Exception e) {
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				e.printStackTrace();
			}
		} else {
			try {
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				DiagSoftDownloadManager downloadManager = new DiagSoftDownloadManager(context, null);
				downloadManager.startDownload(ApplicationConfig.X431_Golo_Diag_APP_ID, R.string.remote_golomarster_package);
			} catch (Exception e1) {
				sendDiagMsg("refuse", getActivity().getResources().getString(
						R.string.remote_diagnose_refuse));
				e1.printStackTrace();
			}
		}
	}

	private void startIdiagActivity(String diagSoft) {
		Intent startIntent = new Intent();
		/** 识别两个参数，包名和启动Activity路径 */
		ComponentName comp = new ComponentName(diagSoft , "com.ifoer.expeditionphone.MainActivity");
		startIntent.setComponent(comp);
		startIntent.setAction("android.intent.action.MAIN");
		Bundle remoteDiagBundle = new Bundle();
		remoteDiagBundle.putString("fromRemoteChat", "startRemoteDiag");
		if (DiagnoseUtils.getMasterFlag()) {
			remoteDiagBundle.putString("IdentityType", "1");
			remoteDiagBundle.putString("SNKey", remoteSNKey);
			remoteDiagBundle.putString("SoftPackageIdName",
					SharePreferenceMsgUtils.getInstance().getRemoterequestString("carName"));
		} else {
			remoteDiagBundle.putString("IdentityType", "0");
			remoteDiagBundle.putString("SNKey", remoteSNKey);
			remoteDiagBundle.putString("SoftPackageId", softPackageId);
		}
		remoteDiagBundle.putString("techSNKey", SharedPreference.getInstance().getString(getActivity(),
				Singlton.getInstance(UserInfoManager.class).getUserId(), ""));
		remoteDiagBundle.putString("AskFrom", "message");
		remoteDiagBundle.putString("IP", "0");
		remoteDiagBundle.putString("PORT", "0");
		remoteDiagBundle.putString("UserID", ApplicationConfig.getUserId());
		remoteDiagBundle.putString("NickName", Singlton.getInstance(UserInfoManager.class).getNickname());
		remoteDiagBundle.putString("token", ApplicationConfig.getUserToken());
		remoteDiagBundle.putString("OtherUserID", chatRoom.getId());
		remoteDiagBundle.putString("OtherNickName", chatRoom.getName());
		remoteDiagBundle.putString("goloLatitude", "" + logic.getgLatitude());
		remoteDiagBundle.putString("goloLongitude", "" + logic.getgLongitude());
		remoteDiagBundle.putString("latitude", "" + rLatitude);
		remoteDiagBundle.putString("longitude", "" + rLongitude);
		Log.e("weige", "startRemoteDiag.... + remoteSNKey:   " + remoteSNKey);
		startIntent.putExtras(remoteDiagBundle);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(startIntent);
	}

	/**
	 * 广播本机和对方的经纬度给Master
	 */
	private void sendLocationToMaster() {
		try {
			Intent intent = new Intent("remotediag_golo_and_master_location");
			intent.putExtra("goloLatitude", "" + logic.getgLatitude());
			intent.putExtra("goloLongitude", "" + logic.getgLongitude());
			intent.putExtra("latitude", "" + rLatitude);
			intent.putExtra("longitude", "" + rLongitude);
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
