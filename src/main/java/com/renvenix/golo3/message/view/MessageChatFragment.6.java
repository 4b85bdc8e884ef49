package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.bluetooth.activity.DeviceListActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.ListDialog;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.map.activity.CarGroupShareTrackActivity;
import com.renvenix.golo3.map.activity.ShareTrackActivity;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.HoldDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.LaneTrackInfo;
import message.task.SharePreferenceMsgUtils;
import org.json.JSONObject;

public class MessageChatFragment extends BaseFragment implements
        TextWatcher, View.OnTouchListener,  AppraiseDailog.DialogListener,
		SensorEventListener,
        View.OnClickListener {

	private MessageChatLogic logic;

	protected DisplayMetrics display;

	private String masterSnKey = "";
	private HoldDialog dialog;
	/** 分享车道弹出框 */
	private ShareOperateDialogs shareoperatedialog;

	private ChatMessageAdapter adapter;
	private ArrayList<ChatMessage> data;
	/** Message last long-pressed in the list */
	private ChatMessage lastMessage;

	private ClipboardManager clip;

	public static ChatRoom   chatRoom;

	private static ChatHandler handler;

	private ChatListView chatListView;

	private ChatViewPager selectGrid;
	private View selectLayout;

	private InputText input;

	private View faceBar;

	private View voiceLayout, textLayout;

	private Context context;
	
	private DiagnoseProcessManager diagnoseProcessManager;
	private TextView  tvRemotePrompt;

	private boolean isReceiverCar;
	private boolean isProRequest = false;
	private SuggestedDialog cancelDialog;
    private ListDialog waitDialog;

    protected void showItemLongClick(int position) {
		if (data.size() > position) {
			ChatMessage message = data.get(position);

			List<String> items = new ArrayList<String>();
			try {
				JSONObject object=message.getContentJsonObject();
				setItems(items, 1,message.getStatus().equals(ChatMessage.STATUS.failed.name())&&
						message.getSpeakerId().equals(ApplicationConfig.getUserId()));
				setItems(items, 2, message.getType() == 1  && adapter.getItemViewType(position) != 16 && adapter.getItemViewType(position) != 15&&!object.has("lanetrack"));
                setItems(items,3,message.getStatus().equals(ChatMessage.STATUS.done.name())&&!object.has("lanetrack"));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
			setItems(items, 5, true);

			lastMessage = message;

			shareoperatedialog = new ShareOperateDialogs(((Activity) context),
					new MyListeners(position), items.toArray(new String[items
					.size()]), display.widthPixels);
			shareoperatedialog.show();
			if (lastMessage.getType() == 1) {
				adapter.notifyDataSetChanged();
			}

		}

	}

	private void setItems(List<String> items, int index, boolean b) {
		switch (index) {
			case 1:
				if (b) {
					items.add(context.getString(R.string.re_send));
				}
				break;
			case 2:
				if (b) {
					items.add(context.getString(R.string.copy_string));
				}
				break;
			case 3:
				if (b) {
					items.add(context.getString(R.string.share_transmit));
				}
				break;
			case 4:
				if (b) {
					items.add(context.getString(R.string.store_string));
				}
				break;
			case 5:
				if (b) {
					items.add(context.getString(com.renvenix.golo3.business.R.string.deleteF));
				}
				break;
		}

	}
	
	public ClipboardManager getClipboard() {
		if (clip == null) {
			clip = (ClipboardManager) GoloApplication.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		return clip;
	}
	
	public static void StopMediaPlayer() {
		handler.sendEmptyMessage(10014);
	}

	/**
	 * 诊断协议处理handleMessage
	 * @param msg
     */
	protected void handleDiagMessage(Message msg) {
		if(waitDialog != null && waitDialog.isShowing()){
			waitDialog.dismiss();
		}
		switch (msg.what) {
		case 100010: {
			// start a diagnosis request, depending on whether a device is registered
			String serialNo = SharedPreference.getInstance().getString(context,
					Singlton.getInstance(UserInfoManager.class).getUserId(), "");
			if (!StringUtils.isEmpty(serialNo)) {
				if ("142".equals(ApplicationConfig.APP_ID)) {
					DiagnoseUtils.setMasterFlag(false);
					if (DiagnoseUtils.getMasterFlag()) {
						isProRequest = true;
						beginDialog();
						break;
					}
					if (masterSnKey.length() > 0) {
						getActivity().sendBroadcast(new Intent("com.renvenix.golo.getcarlist")
								.putExtra("snKey", masterSnKey)
								.putExtra("lanName", Locale.getDefault().getLanguage().toUpperCase()));
						isReceiverCar = true;
						addTimer();
					}
					break;
				}
				isProRequest = true;
				beginDialog();
				break;
			}
			if ("142".equals(ApplicationConfig.APP_ID)) {
				// no device yet: offer to register one
				SuggestedDialog dialog = new SuggestedDialog(context,
						new SuggestedDialog.DialogListener() {

					@Override
					public void onSumit(int index) {
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName,
								ApplicationConfig.getRegister_device_class_name());
						MessageChatFragment.this.startActivity(intent);
					}

					@Override
					public void onClose() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show();
				dialog.setClose();
				dialog.setTitle(R.string.technician_no_devices);
				dialog.setCancelButton(R.string.activate_later);
				dialog.setSubmitButton(R.string.activated_immediately, 1);
				break;
			}
			isProRequest = true;
			beginDialog();
			break;
		}
		case 100016: {
			String comm = (String) msg.obj;
			input.append(comm);
			break;
		}
		case 100017:
			logic.showSelectView(faceBar, textLayout, voiceLayout,
					selectLayout, selectGrid, handler, input);
			break;
		case 100019: {
			Intent realintercom = new Intent(getActivity(), RealIntercomActivity.class);
			realintercom.putExtra("ChatRoom", chatRoom);
			startActivity(realintercom);
			break;
		}
		case 100020: {
			// share track: single chat and group chat open different screens
			MessageParameters.Type type=chatRoom.getType();
			LaneTrackInfo laneTrackInfo=SharePreferenceMsgUtils.
					getInstance().selectSharetrackWithRoomID(chatRoom.getId(),
					ApplicationConfig.getUserId());
			if(type==MessageParameters.Type.single){
				Intent intent1= new Intent(getActivity(),ShareTrackActivity.class);

				if(laneTrackInfo!=null){
					intent1.putExtra("sharestatus",laneTrackInfo.getShareStatus());
				}else{
					intent1.putExtra("sharestatus","0");
				}
				intent1.putExtra("roomId",chatRoom.getId());
				intent1.putExtra("chattype",0);
				intent1.putExtra("jumpType","2");
				intent1.putExtra("shareTrackTypeID",0);
				startActivity(intent1);
			}
			else{
				Intent intent1= new Intent(getActivity(),CarGroupShareTrackActivity.class);
				intent1.putExtra("group_id",chatRoom.getId());
				intent1.putExtra("shareTrackTypeID",0);

                startActivity(intent1);
			}
			break;
		}
		case 1000004:
			sendDiagMsg("stop", getResources().getString(R.string.remote_diagnose_stop));
			break;
		case 1000005: {
			// bluetooth not connected: ask the user to pick a device
			Dialog okDialog1 = new Dialog(getActivity());
			if (okDialog1 != null && okDialog1.isShowing()) {
				okDialog1.dismiss();
			}
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
			builder1.setTitle(getResources().getString(R.string.remote_diag));
			builder1.setMessage(getResources().getString(R.string.remote_diag_bluetooth_not_connected));
			builder1.setCancelable(false);
			builder1.setPositiveButton(getActivity().getResources().getText(R.string.remote_dialog_ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent i = new Intent(MessageChatFragment.this.getActivity(), DeviceListActivity.class);
					MessageChatFragment.this.getActivity().overridePendingTransition(0, 0);
					MessageChatFragment.this.startActivity(i);
				}
			});
			builder1.show().show();
			break;
		}
		case 1000010:
			if ("142".equals(ApplicationConfig.APP_ID)) {
				dealNewMessageInGoloMaster((ChatMessage) msg.obj);
				break;
			}
			dealNewMessageInGolo((ChatMessage) msg.obj);
			break;
			case 10100012:
				sendPDFFile(msg.obj.toString());
				break;
			case 10100013:
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				waitDialog = new ListDialog(getActivity(), null, null);
				waitDialog.show();
				waitDialog.setTitle(msg.obj.toString());
				waitDialog.setCanceledOnTouchOutside(false);
				waitDialog.setProgressBarVisible(0);
				waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (waitDialog != null&&waitDialog.isShowing()) {
								sendDiagMsg("stop", MessageChatFragment.this.getString(R.string.canlce_remotediag));
								waitDialog.dismiss();
							}
							return true;
						}
						return false;
					}
				});
				break;
			default:
				break;
		}
	}

	private void sendPDFFile(String filepath) {
		Log.d("MessageChatFragment","PDF->filepath="+filepath);
		File temp=new File(filepath);
		if((temp.length()/1024)>5*1024){
			Toast.makeText(getActivity(),getResources().getString(R.string.too_big), Toast.LENGTH_LONG).show();
		}else
		{
			ChatMessage chatMessage = chatRoom.createMessage(6,
					Singlton.getInstance(UserInfoManager.class).getUserId());
			chatMessage.setPath(filepath);
			logic.sendMessage(chatMessage, chatListView);

		}
	}

	private void dealNewMessageInGolo(ChatMessage message) {
		Dialog okDialog = null;
		if (message.getSpeakerId().equals(chatRoom.getId())) {
			if(message.getContentText().contains("askfor")) {
				sendDiagMsg("refuse", getActivity().getResources().getString(R.string.remote_diagnose_control_ineffective));
			}else if(!message.getContentText().equals("accept")&&message.getContentText().contains("start")){
				//如果主控端接受，则关闭提示框
				if(cancelDialog != null){
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(waitDialog != null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }

				// content has the form start-ip-port
				String content = message.getContentText();
				String ip = content.split("-")[1];
				String p = content.split("-")[2];
				if (ip != null && p != null) {
					try {
						int port = Integer.parseInt(p);
						Log.v("Kestrel", "startMiniDiag(ip,port)");
						creatFloatingWindowForIdiag();
						diagnoseProcessManager.startMinidiagForRemoteDiag(ip, port);
						MessageParameters.isDiaging = true;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage(
									getResources()
											.getString(
													R.string.remote_diag_remote_ip_port_error))
							.setPositiveButton(
									getResources().getString(
											com.renvenix.golo3.business.R.string.confirm),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}else if(message.getContentText().equals("refuse")){
				if(cancelDialog !=null){
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
			}else if(message.getContentText().equals("fail")){
				if(cancelDialog !=null){
					cancelDialog.dismiss();
					cancelDialog = null;
				}
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
			}else if(message.getContentText().equals("stop")){
				if(tvRemotePrompt.getVisibility() == View.VISIBLE){
					tvRemotePrompt.setVisibility(View.GONE);
				}
				if(okDialog!= null && okDialog.isShowing()){
					okDialog.dismiss();;
				}

				Intent intentStop = new Intent("RCU_OtherSideStop");
				this.getActivity().sendBroadcast(intentStop);
				if(diagnoseProcessManager != null){
					diagnoseProcessManager.dismissDialog();
				}
			}else if(message.getContentText().equals("invite")){
				tvRemotePrompt.setVisibility(View.VISIBLE);
				tvRemotePrompt.setText(this.getActivity().getResources().getString(R.string.request_remote_diagnose_toast));
			}

		}

	}

}
