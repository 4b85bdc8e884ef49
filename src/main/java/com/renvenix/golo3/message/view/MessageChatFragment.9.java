package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.ListDialog;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;

public class MessageChatFragment extends BaseFragment implements
		TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {
	
	public static ChatRoom chatRoom;
	private ChatListView chatListView;
	private ChatMessage lastMessage;
	private ShareOperateDialogs shareoperatedialog;
	private ArrayList<ChatMessage> data;
	private ChatMessageAdapter adapter;
	private  Context context;
	private int incount;
	private boolean isNotJumpGetMember = false;
	private static ChatHandler handler;
	private MessageChatLogic logic;
	private ChatMessage forwordMsg;
	private ListDialog waitDialog;
	private SuggestedDialog cancelDialog;
	private String remoteSNKey = "";
	private String softPackageId = "";
	private String masterSnKey = "";
	public static String rLatitude = "0";
	public static String rLongitude = "0";
	
	private ListDialog carMsgDialog;
	private Timer timerDiag;
	private TimerTask timerTask;
	private ListDialog.ListDialogListener listDialogListener;
	private boolean isReceiverCar = false;
	private TextView tvRemotePrompt;
    
   	/**
   	 * 处理对方发来的远程诊断控制消息（接受、开始、拒绝、失败、停止、请求）
   	 */
   	private void dealNewMessageInGoloMaster(ChatMessage message){
   		boolean quickFaultOpen = false;
   		SuggestedDialog okDialog = null;
   		if (message.getType() ==10 && message.getSpeakerId().equals(chatRoom.getId())) {
   			if(message.getLatitude()!=null){
	   			rLatitude = message.getLatitude();
				rLongitude = message.getLongitude();
   			}
   			String strKey = message.getContentText();
   			Log.d("MessageChatFragment", "dealNewMessageInProPro=" +strKey);

   			if (strKey.equals("accept")) {
	  			getActivity().sendBroadcast(new Intent("com.launch.iDiagServive.initRemoteDiag"));
	  			Message msg = new Message();
				msg.what = 10100013;
				msg.obj = getString(R.string.waitforotherstart);
				handleDiagMessage(msg);
			} else if (strKey.contains("start")) {

				Log.e("weige", "-----start-----");
				if (quickFaultOpen) {
					if (okDialog.isShowing()) {
						okDialog.dismiss();
					}
				}
				if (cancelDialog != null) {
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			
				String[] matrix = strKey.split("-");
				if (matrix.length < 3) {
					return;
				}
				Log.d("MessageChatFragment", "IP=" +matrix[1]);
				Log.d("MessageChatFragment", "Port=" +matrix[2]);
				Intent intent = new Intent();
				ComponentName componentName = null;
				componentName = new ComponentName("com.renvenix.golo.mobilediagplug", "com.ifoer.expeditionphone.MainActivity");
				Bundle data = new Bundle();
				data.putString("fromRemoteChat", "startRemoteDiag");
				if (DiagnoseUtils.getMasterFlag()) {
					data.putString("IdentityType", "1");
					data.putString("SNKey", remoteSNKey);
					data.putString("SoftPackageIdName", SharePreferenceMsgUtils.getInstance().getRemoterequestString("carName"));
				}else{
					data.putString("IdentityType", "0");
					data.putString("SNKey", masterSnKey);
					data.putString("SoftPackageId", softPackageId);
				}
				data.putString("techSNKey", SharedPreference.getInstance().getString(getActivity(), Singlton.getInstance(UserInfoManager.class).getUserId(), ""));
				data.putString("AskFrom", "message");
				data.putString("IP", matrix[1]);
				data.putString("PORT", matrix[2]);
				data.putString("UserID", ApplicationConfig.getUserId());
				data.putString("NickName", Singlton.getInstance(UserInfoManager.class).getNickname());
				data.putString("token", ApplicationConfig.getUserToken());
				data.putString("OtherUserID", chatRoom.getId());
				data.putString("OtherNickName", chatRoom.getName());
				data.putString("goloLatitude", rLatitude);
				data.putString("goloLongitude", rLongitude);
				data.putString("latitude", logic.getgLatitude()+"");
				data.putString("longitude", logic.getgLongitude()+"");
				intent.putExtras(data);
				
				if (DiagnoseUtils.getMasterFlag()) {
					intent.setAction("remotediag_golomaster_connect_to_middleService");
					getActivity().sendBroadcast(intent);
				} else {
					creatFloatingWindowForIdiag();	
					intent.setComponent(componentName);
					intent.setAction("android.intent.action.MAIN");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
				MessageParameters.isDiaging = true;
			} else if (strKey.equals("refuse")) {
				tvRemotePrompt.setVisibility(View.GONE);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				DiagnoseUtils.setMasterFlag(true);
			} else if (strKey.equals("fail")) {
				DiagnoseUtils.setMasterFlag(true);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				if (!quickFaultOpen) {
					okDialog = new SuggestedDialog(getActivity(),new SuggestedDialog.DialogListener() {
						@Override
						public void onSumit(int requestCode) {
						}
						
						@Override
						public void onClose() {
						}
						
						@Override
						public void onCancel() {
						}
					});
				}
				okDialog.show();
				okDialog.setTitle(getResources().getString(R.string.remote_diag));
				okDialog.setTitleWrap(getResources().getString(R.string.remote_diag_fail));
				okDialog.setCancelable(false);
				okDialog.setCancelBtnVisible(View.GONE);
			} else if (strKey.equals("stop")) {
				Log.e("weige", "---------stop ---------");
				DiagnoseUtils.setMasterFlag(true);
				if (tvRemotePrompt.getVisibility() == View.VISIBLE) {
					tvRemotePrompt.setVisibility(View.GONE);
				}
				if (quickFaultOpen) {
					if (okDialog.isShowing()) {
						okDialog.dismiss();
					}
				}
				tvRemotePrompt.setVisibility(View.GONE);
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				sendLocationToMaster();
				Intent intent11 = new Intent("com.launch.golo.StopIMLink");
				if (getActivity() != null)
					getActivity().sendBroadcast(intent11);
			} else if (strKey.contains("askfor")) {
				SharePreferenceMsgUtils.getInstance().putRemoterequestString("carName", message.getCarName());
				Log.e("MessageChatFragment", "askfor=" +strKey);
				String[] arr = strKey.split("-");

				remoteSNKey = arr[arr.length - 1];

				switchToMessageChatFragment();
				tvRemotePrompt.setText(getResources().getString(R.string.request_remote_diagnose_toast));
				tvRemotePrompt.setVisibility(View.VISIBLE);

			} else if (strKey.equals("invite")) {
				Intent intent = new Intent("RCU_OtherSideStop");
				getActivity().sendBroadcast(intent);

			} else if (message.getContent().equals("invite")) {
				switchToMessageChatFragment();
				tvRemotePrompt.setVisibility(View.VISIBLE);
				tvRemotePrompt.setText(getResources().getString(R.string.request_remote_diagnose_toast));

			}
		}
   	}
   	
	private void switchToMessageChatFragment() {
		if (((MessageActivity) context).tab.getCurrentPosition() != 0) {
			((MessageActivity) context).switchToChat();
		}
	}
   	
	private void addTimer() {
		if (timerDiag == null) {
			timerDiag = new Timer();
		}
		getCarMsgDialog(getActivity().getResources().getString(R.string.remote_diag_getcar_info));
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							stopDiagTimer();
							if (!getActivity().isFinishing())
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.remote_diag_getcar_info_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
			timerDiag.schedule(timerTask, 60000);
		}
	}
   	
	private void stopDiagTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timerDiag != null) {
			timerDiag.cancel();
			timerDiag = null;
		}
		
		isReceiverCar = false;
		if (carMsgDialog != null && carMsgDialog.isShowing()) {
			carMsgDialog.dismiss();
			carMsgDialog = null;
		}
	}

	private  void getCarMsgDialog(String msg) {
		if (carMsgDialog == null) {
			carMsgDialog = new ListDialog(getActivity(), null, null);
			carMsgDialog.show();
			carMsgDialog.setTitle(msg);
			carMsgDialog.setCanceledOnTouchOutside(false);
			carMsgDialog.setProgressBarVisible(View.VISIBLE);
			carMsgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (carMsgDialog != null && carMsgDialog.isShowing()) {
							isReceiverCar = false;
							carMsgDialog.dismiss();
						}
						result = true;
					}
					return result;
				}
			});
		} else {
			carMsgDialog.show();
		}
	}
	
	private  void choiceDiagCar(ArrayList<HashMap<String, Object>> getCarDatas) {
		ListDialog dialog = new ListDialog(getActivity(), listDialogListener, getCarDatas);
		dialog.show();
		dialog.setTitle(getActivity().getResources().getString(R.string.remote_car_choice));
		dialog.setTitleVisible(View.VISIBLE);
		dialog.setCloseVisible(View.VISIBLE);
	}
   	class MyListeners implements AdapterView.OnItemClickListener {
		int msg_position;

		public MyListeners(int msg_position) {
			this.msg_position = msg_position;
		}

		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.re_send))) {// 正在发送中的消息

				logic.sendMessage(lastMessage, chatListView);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.copy_string))) {

				getClipboard().setText(lastMessage.getText());

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.share_transmit))) {// 转发
				forwordMsg = lastMessage;
				Intent intent = new Intent(getActivity(),RecentlyChatActivity.class);		
				intent.putExtra("forward",forwordMsg);
				getActivity().startActivity(intent);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(R.string.store_string))) {

				logic.collectMessage(lastMessage, adapter);

			} else if (parent.getItemAtPosition(position).equals(
					getActivity().getString(
							com.renvenix.golo3.business.R.string.deleteF))) {

				if(data.size() <= msg_position){

					shareoperatedialog.dismiss();
					return;
				}
				logic.deleteMessage(data, msg_position, lastMessage);
			}

			adapter.notifyDataSetChanged();
			shareoperatedialog.dismiss();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (chatRoom.getType() == MessageParameters.Type.group ) {
			
			if (s.toString().length()<=0||!s.toString().substring(s.toString().length()-1, s.toString().length()).equals("@")) {
			} else if (!getActivity().getIntent().hasExtra("draft")) {
				if (isNotJumpGetMember||!(s.length() - incount>0)) {
					getActivity().getIntent().removeExtra("draft");
				} else {
					Intent intent = new Intent(context, SelectGroupMemberActivity.class);
					intent.putExtra("group_id", chatRoom.getId());
					startActivityForResult(intent, 12);
				}
			}

		}
		incount = s.length();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
}
