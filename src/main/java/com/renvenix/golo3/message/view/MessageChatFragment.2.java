package com.renvenix.golo3.message.view;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;
import com.renvenix.golo3.car.vehicle.activity.SelectCarActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.ListDialog;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;
import message.xmpp.iq.ActivityIQ;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatFragment extends BaseFragment implements
		TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {

	private ChatMessageAdapter adapter;

	private ChatListView chatListView;
	private ArrayList<ChatMessage> data;
	private MessageChatLogic logic;
	public static ChatRoom chatRoom;
	private static ChatHandler handler;
	private RelativeLayout floatWindowOpeBtnsLayout;
	private int voiceBtnHeight;
	private WindowManager.LayoutParams wmParams;
	private ImageButton carmode_voice_btn;
	private ImageButton carmode_voice_btn_master;
	private AnimationDrawable talkanimaition;
	private String fullScreenTag = "fullScreen";
	private Context context;
	private TextView tvRemotePrompt;
	private View vFloatingWindow = null;
	private SuggestedDialog cancelDialog;
	private String curAddress;
	private ListDialog waitDialog;
	private String softPackageId = "";
	private String masterSnKey = "";
	private boolean isSendStop = false;
	private boolean isProRequest = false;
	private final int suggestedDiaglogSubmit = 1;
	private DiagnoseProcessManager diagnoseProcessManager = null;
	CarCord carCord = null;

	/**
	 * 远程诊断确认对话框的回调
	 */
	SuggestedDialog.DialogListener diagDialogListener = new SuggestedDialog.DialogListener() {

		@Override
		public void onSumit(int id) {
			if ("142".equals(ApplicationConfig.APP_ID)) {
				if (DiagnoseUtils.getMasterFlag()) {
					tvRemotePrompt.setVisibility(View.GONE);
					initRemoteJump();
				} else {
					sendDiagMsg("stop", getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
				}
			} else {
				switch (id) {
				case 1:
					isProRequest = true;
					beginDialog();
					break;
				case 2:
					sendDiagMsg("stop", getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onCancel() {
			if ("142".equals(ApplicationConfig.APP_ID)) {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				sendDiagMsg("refuse", getResources().getString(R.string.remote_diag_refuse_1));
			} else {
				sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_refuse));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}

	private static boolean sendFlag = false;

	/**
	 * 更新列表接收器
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			switch (eventID) {
			case 147:
				logic.onNewIntent((Intent) args[0], data, chatListView, adapter);
				break;
			case 148:
				onKeyDown(Integer.parseInt((String) args[0]), (KeyEvent) args[1]);
				break;
			case 152:
				ActivityIQ iq = (ActivityIQ) args[0];
				logic.carGroupNoti(iq);
				break;
			case 2452:
				logic.groupNameChange(MessageChatFragment.this.adapter, args);
				break;
			case 153:
				NewMemberEntity me = (NewMemberEntity) args[0];
				adapter.setMember(me);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}

	};

	private static int type = 0;

	/**
	 * 远程诊断相关的广播接收器
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v("Orlen", "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("StopToConnect")) {
				if (!isSendStop) {
					handler.sendEmptyMessage(1000004);
				}
				isSendStop = true;

			} else if (intent.getAction().equals(
					"StopFloatingWindowAndMiniDiag")) {// 停止退出远程诊断时同时退出minidiag
				DiagnoseUtils.isRemoteTalk = false;
				if (vFloatingWindow != null) {
					try {
						MessageActivity.mWindowManager.removeView(vFloatingWindow);
						vFloatingWindow = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				fullScreenTag = "fullScreen";
				if (!isSendStop) {
					handler.sendEmptyMessage(1000004);
				}
				isSendStop = true;
				showAppraiseDialog();
				DiagnoseUtils.setReViewRemoteReport(false);
				DiagnoseUtils.setRemoteReportReViewId("");
			} else if ("BluetoothConnected".equals(intent.getAction())) {
				if (diagnoseProcessManager == null) {
					diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
				}
				if (diagnoseProcessManager.isReady()) {
					curAddress = BluetoothUtils.curAddress;
					//蓝牙连接成功，发送请求诊断指令
					if (carCord != null && getActivity() != null && !getActivity().isFinishing()) {
						sendDiagMsg("askfor-" + carCord.getSerial_no(),getActivity().getResources().getString(R.string.request_diagnose_diaglog));
					}
					getActivity().sendBroadcast(new Intent("minidiagInit"));
					cancelDialog();
				}

			} else if ("SAVE_BT_ADDRESS".equals(intent.getAction())) {
				// 不做处理
			} else if (intent.getAction().equals("another_device_login")) {// 正在有设备进行远程诊断
				if ("142".equals(ApplicationConfig.APP_ID)) {
					DiagnoseUtils.setMasterFlag(true);// 同一账号的其它机器登录
				}
				if (vFloatingWindow != null) {
					try {
						MessageActivity.mWindowManager.removeView(vFloatingWindow);
						vFloatingWindow = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fullScreenTag = "fullScreen";

			} else if (intent.getAction().equals("RemoteTalk")) {// 进入远程讲话状态
				if ("142".equals(ApplicationConfig.APP_ID)) {
					carmode_voice_btn_master.setVisibility(View.VISIBLE);
				} else {
					carmode_voice_btn.setVisibility(View.VISIBLE);
				}
				DiagnoseUtils.isRemoteTalk = true;
				logic.setAnimationState(false, talkanimaition);
				getActivity().sendBroadcast(new Intent("MAX_WINDOW"));// 恢复诊断主界面正常大小
				wmParams.height = floatWindowOpeBtnsLayout.getHeight()
						+ voiceBtnHeight;
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager.updateViewLayout(vFloatingWindow,
							wmParams);// 更新位置
				}

				fullScreenTag = "restoreScreen";

			} else if (intent.getAction().equals("com.launch.golo3.chat.cleardata")) {//清空聊天记录
				data.clear();
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("askfor_remote_start")) { // 请求远程诊断
				if ("142".equals(ApplicationConfig.APP_ID)) {
					if (DiagnoseUtils.getMasterFlag()) {// 说明现在无任何机器进行远程诊断
						isProRequest = true;
						beginDialog();//请求远程诊断
					} else {//向Master发送请求 获取Golo3上绑定车辆
						if (masterSnKey.length() > 0) {
							getActivity().sendBroadcast(new Intent("com.renvenix.golo.getcarlist").putExtra("snKey", masterSnKey).putExtra("lanName", Locale.getDefault().getLanguage().toUpperCase()));
							isReceiverCar = true;//判断是否是远程诊断请求，还是获取车辆信息
							addTimer();
						}
					}
				} else {
					isProRequest = true;
					beginDialog();//请求远程诊断
				}
			} else if (intent.getAction().equals("cancel_remote_diag")) {// 取消远程诊断
				sendDiagMsg("refuse",getActivity().getResources().getString(R.string.cancle_send_remote_diagnose));
			} else if ("StartGoloWithMiniDiag".equals(intent.getAction())) {// 开始远程诊断
				Log.d("MessageChatFragment", "start");
				StringBuffer sb = new StringBuffer();
				sb.append("start");
				sb.append("-" + intent.getExtras().getString("SocketIP"));
				sb.append("-" + intent.getExtras().getInt("SocketPort"));
				sendDiagMsg(sb.toString(),
						getResources().getString(R.string.remote_diag_start));
				/**
				 * type =1 远程诊断中
				 * type =0 非远程诊断
				 */
				type = 1;
			} else if (intent.getAction()
					.equals("com.launch.idiag.StopToConnect")) {// 停止远程诊断
				if (!isSendStop) {
					sendDiagMsg("stop", getString(R.string.stop_remote));
				}
				isSendStop = true;
				DiagnoseUtils.setMasterFlag(true);
				// 当被操作段机关闭远程时，远程按钮不显示
				Intent intentStop = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intentStop);
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager
							.removeView(vFloatingWindow);
					vFloatingWindow = null;
				}
				type = 0;
				logic.setCurrentMode(2);

			} else if ("com.launch.idiag.RemoteReportIntent".equals(intent
					.getAction())) {//发送远程诊断结果
				String report = intent.getExtras().getString("Remoteport");
				sendDiagText(report);
				type = 0;
				logic.setCurrentMode(2);
			} else if ("com.launch.idiag.RemoveFloatingWindow".equals(intent// 停止状态下的广播接收
					.getAction())) {// miIDIAG请求退出IDIAG
				Log.i("MessageChatFragment", "ChatActivity--->RemoveFloatingWindow");
				DiagnoseUtils.setMasterFlag(true);// 上一次的远程诊断结束
				if (!isSendStop) {
					sendDiagMsg("stop", getString(R.string.stop_remote));
				}
				isSendStop = true;
				if (vFloatingWindow != null) {
					MessageActivity.mWindowManager.removeView(vFloatingWindow);
					vFloatingWindow = null;
				}
				type = 0;
				logic.setCurrentMode(2);
				if (intent.getExtras() != null) {
					if (intent.getExtras().containsKey("identity")) {
						if (intent.getExtras().getString("identity").equals("0")) {
							showAppraiseDialog();
							DiagnoseUtils.setReViewRemoteReport(false);
							DiagnoseUtils.setRemoteReportReViewId("");
						}
					}
				}
			} else if ("com.launch.idiag.RemoteReport_PDF".equals(intent
					.getAction())) {
				sendFlag = true;
					String file = intent.getStringExtra("idiag_path");
					Log.d("MessageChatFragment", "PDF->filepath=" + file);
					Message msg = new Message();
					msg.obj = file;
					msg.what = 10100012;
					handleDiagMessage(msg);
				type = 0;
				logic.setCurrentMode(2);
			} else if (intent.getAction().equals("com.launch.idiag.CommondCode")) {// 指令
				Intent intentStop = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intentStop);
				DiagnoseUtils.setMasterFlag(true);// 上一次的远程诊断结束
				int code = 0;
				if (intent.hasExtra("cmd")) {
					code = intent.getExtras().getInt("cmd");
				}
				Log.d("MessageChatFragment", "com.launch.idiag.CommondCode="
						+ code);
				if (code == 1) { // 关闭
					if (!isSendStop) {
						sendDiagMsg("stop", getString(R.string.stop_remote));
					}
					isSendStop = true;
					if (vFloatingWindow != null) {
						MessageActivity.mWindowManager
								.removeView(vFloatingWindow);
						vFloatingWindow = null;
					}
					type = 0;
					logic.setCurrentMode(2);
				} else if (code == 2) { // 隐藏
					if (vFloatingWindow != null) {
						MessageActivity.mWindowManager
								.removeView(vFloatingWindow);
						vFloatingWindow = null;
					}
					type = 0;
					logic.setCurrentMode(2);
				}
			} else if (intent.getAction().equals("masterinlocal")) {
				// 不做处理
			} else if (intent.getAction().equals("masteroutlocal")) {
				// 不做处理
			} else if (intent.getAction()
					.equals("com.renvenix.golomaster.upload")) {
				if (intent.getExtras().containsKey("remote")) {
					if (intent.getExtras().getBoolean("remote")) {
						String jsonString = intent.getExtras().getString(
								"uploadinfo");
						try {
							JSONObject json = new JSONObject(jsonString);
							if (json != null) {
								if (json.has("url")) {
									String url = json.getString("url");
									showHongbao(intent);
									List<String> userIds = new ArrayList<String>();
									userIds.add(chatRoom.getId());
									try {
										Singlton.getInstance(SendMessageTask.class).sendCheckReportMessage(userIds, getResources()
												.getString(R.string.remote_diag_send_report), getResources()
												.getString(R.string.remote_diag_report_title), url, MessageParameters.Type.single, new SendTask.Callback() {
											
											@Override
											public void sendSuccessfully() {
												
											}
											
											@Override
											public void sendFailed() {
												
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else if(intent.getAction().equals("com.renvenix.golo.carlist")){
				if(intent.getExtras() != null){
					if(isReceiverCar){//如果是获取车列表，则isReceiverCar则为true
						ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) intent.getExtras().get("data");//获取golo3服务端发送过来的车辆列表
						if(data != null && data.size() > 0){
							
							Intent selectCar = new Intent(getActivity(), SelectCarActivity.class);
							selectCar.putExtra("data", data);
							startActivityForResult(selectCar, 11);
						}else{
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.remote_diag_getcar_info_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
				stopDiagTimer();
			}

		}

	};

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			logic.connectReceive(intent, handler);
		}
	};

	private boolean isReceiverCar = true;

	/**
	 * 选择车辆后发送远程诊断请求
	 */
	private ListDialog.ListDialogListener listDialogListener = new ListDialog.ListDialogListener() {
		@Override
		public void onItemClick(int position, Object obj) {
			HashMap<String, Object> hs = (HashMap<String, Object>) obj;
			softPackageId = hs.get("softPackageId").toString();
			sendDiagMsg("askfor-" + masterSnKey, getActivity().getResources().getString(R.string.request_diagnose_diaglog));
			cancelDialog();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				if (getActivity() != null
						&& !getActivity().isFinishing() ) {
					Toast.makeText(getActivity(),getString(R.string.report_send_success), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 13:
				if (getActivity() != null
						&& !getActivity().isFinishing() ) {
					Toast.makeText(getActivity(),getString(R.string.report_send_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
