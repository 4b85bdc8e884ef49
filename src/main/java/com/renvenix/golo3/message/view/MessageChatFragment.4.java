package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ChatListView;
import com.renvenix.golo3.business.im.message.widget.ChatViewPager;
import com.renvenix.golo3.business.im.message.widget.InputText;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.adapter.ChatMessageAdapter;
import com.renvenix.golo3.message.adapter.ChatPagerAdapter;
import com.renvenix.golo3.message.logic.MessageChatLogic;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.HoldDialog;
import com.renvenix.golo3.view.selectimg.FileConstant;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.view.selectimg.selectmore.SelectMoreImagesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.provider.MediaProvider;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import org.json.JSONObject;

/**
 * Chat screen for the shared static chatRoom. It dispatches clicks and touches by view id and
 * sends picked media, files, reports and remote diagnosis commands as chat messages.
 */
public class MessageChatFragment extends BaseFragment implements TextWatcher, View.OnTouchListener, AppraiseDailog.DialogListener, SensorEventListener, View.OnClickListener {
	public static ChatRoom chatRoom;
	private View textLayout;
	private View voiceLayout;
	private View selectLayout;

	private InputText input;
	private File taskPicture;
	private Dialog pictureMenu;
	private Dialog videoMenu;
	private Dialog fileMenu;

	private AnimationDrawable talkanimaition;
	private boolean isNotJumpGetMember = false;

	private HoldDialog dialog;
	private SuggestedDialog cancelDialog;
	protected DisplayMetrics display;

	// 语音、键盘、表情切换
	private View faceBar;
	private InputText etSendMsg;
	private TextView item_number;
	private TextView unread_count;
	private static ChatHandler handler;
	private ChatViewPager mselectLayout;// 表情
	private View mvoiceLayout;// 语音切换
	private View mtextLayout;// 文本切换
	private ChatViewPager selectGrid;
	ChatPagerAdapter custom_face_adapter;

	private ChatListView chatListView;
	private ChatMessage forwordMsg;
	private ArrayList<ChatMessage> data;
	private MessageChatLogic logic;
	private boolean isAutoSmoothScroll;
	private ChatMessageAdapter adapter;
	private TextView tvRemotePrompt;
	private String softPackageId = "";// 诊断软件包
	private String softPackageIdName = "";// 车型名字
	private Handler mHandler;
	private String masterSnKey = "";// 发起远程诊断人SN

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_number://有新消息时的提示
			item_number.setVisibility(View.GONE);
			// Clears the unread count for this room, jumps to the last item, and keeps the list
			// pinned to the bottom as new messages arrive.
			Singlton.getInstance(UnReadMsg.class).clearUnReadMsg4Type(153, chatRoom.getId());
			chatListView.setSelection(data.size());
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.unread_count://有未读消息时的提示
			unread_count.setVisibility(View.GONE);
			// When every loaded message is unread (fewer loaded than the unread count), the first
			// unread one is at the top, so scroll to position 0.
			if (data != null && data.size() > 0 && data.size() < chatRoom.getUnread()) {// 显示数据都在未读消息里面
				LogUtilMsg.e("getFirstVisiblePosition", chatListView.getFirstVisiblePosition()+"");
				isAutoSmoothScroll = true;
				chatListView.post(new Runnable(){
					@Override
					public void run() {
						chatListView.smoothScrollToPosition(0); 
					}
				});
			} else {
				final int num = Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, chatRoom.getId());
				if(data.size() > chatRoom.getUnread()){
					chatListView.post(new Runnable(){
						@Override
						public void run() {
							// More loaded than unread: e.g. 50 loaded, num 2, 10 unread gives
							// position 50-2-10-1 = 37. Posted so the scroll runs after the current
							// layout pass.
							chatListView.smoothScrollToPosition(data.size()-num-chatRoom.getUnread()-1); 
						}
					});
				}else{
					chatListView.post(new Runnable(){
						@Override
						public void run() {
							chatListView.smoothScrollToPosition(data.size()-num-chatRoom.getUnread()); 
						}
					});
				}
			}
			break;
		case R.id.chat_btn_select:
			logic.showSelectView(faceBar, textLayout, voiceLayout, selectLayout, selectGrid, handler, input);
			// Always-scroll keeps the newest message visible while the selection panel resizes the
			// list.
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			break;
		case R.id.chat_btn_voice:
			logic.showVoiceView(input, voiceLayout, textLayout, selectLayout);
			break;
		case R.id.chat_edit_input:
			logic.chatEditInput(voiceLayout, textLayout, selectLayout, mvoiceLayout, mtextLayout, mselectLayout, input, chatListView, etSendMsg, item_number);
			break;
	
		case R.id.chat_btn_send_text:
			logic.sendTextMessage(input, chatListView);
			break;
		case R.id.chat_btn_text:
			logic.showTextView(chatListView, input, voiceLayout, textLayout, selectLayout);
			break;
		case R.id.yellow_face:
			logic.showFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.goose_face:
			logic.showGooseFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.gay_face:
			logic.showGayFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.car_face:
			logic.showCarFaceGrid(faceBar, handler, selectGrid);
			break;
		case R.id.custom_face:
			logic.showCustomFaceGrid(faceBar, handler, selectGrid, custom_face_adapter);
			break;
		case R.id.tv_remote_prompt://开启关闭远程诊断时弹框或者诊断数据提示
			// Clears the stored request for the key user id + room id before the prompt is hidden
			// and the dialog shown.
			SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + chatRoom.getId(), "");
			tvRemotePrompt.setVisibility(View.GONE);
			if("142".equals(ApplicationConfig.APP_ID)){
				beginDialog();
			}else{
				invitePrompt();
			}
			break;
		case R.id.menu_file_gallery:
			Intent intent4 = new Intent(getActivity(), FolderActivity.class);
			startActivityForResult(intent4, 4);
			fileMenu.dismiss();
			break;
		case R.id.menu_file_cancel:
			fileMenu.dismiss();
			break;
		case R.id.menu_picture_camera:
			pictureMenu.dismiss();
			try {
				// The current time is the file name, so each capture gets a new file.
				String file = String.valueOf(System.currentTimeMillis());
				taskPicture = MediaProvider.createPictureFile(file);
				Intent intent = new Intent();
				PackageManager packageManager = getActivity().getPackageManager(); // 通过包管理器
				// Use the stock camera package only if it is installed. Otherwise any app handling
				// ACTION_IMAGE_CAPTURE may answer.
				Intent intent_camera = packageManager.getLaunchIntentForPackage("com.android.camera");// 获得摄像机的启动Intent
				if (intent_camera != null) {
					intent.setPackage("com.android.camera");
				}
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(taskPicture));
				startActivityForResult(intent, 1);
				// Request 1 reads the path back from these preferences, not from taskPicture. The
				// synchronous commit writes it before the result can arrive.
				SharedPreferences recordPicturePath = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = recordPicturePath.edit();
				editor.putString("picture_path", taskPicture.getPath());
				editor.commit();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case R.id.menu_picture_gallery:
			pictureMenu.dismiss();
			Intent intent2 = new Intent();
			intent2.addCategory(Intent.CATEGORY_OPENABLE);
			// At most 9 is passed as maxNum. The target folder is created before the picker opens.
			intent2.putExtra("maxNum", 9);
			intent2.setType("image/*");
			File path = new File(FileConstant.SELECT_IMG_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			intent2.setClass(getActivity(), SelectMoreImagesActivity.class);
			startActivityForResult(intent2, 0);
			break;
		case R.id.menu_picture_cancel:
			pictureMenu.dismiss();
			break;
		case R.id.menu_file_report:
			if(ApplicationConfig.APP_ID.equals("142")){
				Intent intentReport = new Intent();
				intentReport.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Report());
				intentReport.putExtra("select_report", "select_report");
				startActivityForResult(intentReport, 9);//技师报告
			}else{
				Intent getFile = new Intent(getActivity(), MyReportActivity.class);
				getFile.setAction("GET_REPORT");
				startActivityForResult(getFile, 9);
			}
			fileMenu.dismiss();
			break;
		case R.id.menu_video_camera:
			videoMenu.dismiss();
			Intent intent3 = new Intent(getActivity(), RecordedVideoActivity.class);
			startActivityForResult(intent3, 3);
			break;
		case R.id.menu_video_gallery:
			videoMenu.dismiss();
			Intent intentVideo = new Intent(Intent.ACTION_GET_CONTENT);
			intentVideo.setType("video/*");
			startActivityForResult(intentVideo, 2);
			break;
		case R.id.menu_video_cancel:
			videoMenu.dismiss();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Recording follows the touch gesture, so the event is consumed. remote talk is cleared
		// first.
		case R.id.chat_btn_send_voice:
			logic.setRemoteTalk(false);
			logic.recordVoice(event, talkanimaition, chatListView);
			return true;
		}
		return false;
	}

	/**
	 * sn goes into the content text as a control tag. "askfor" starts a remote session with a
	 * broadcast and a wait dialog. "stop", "refuse" or "accept" clear the stored request for this
	 * user and room.
	 */
	public void sendDiagMsg(String sn, String text) {
		ChatMessage textMsg = chatRoom.createMessage(10, Singlton.getInstance(UserInfoManager.class).getUserId());
		textMsg.setText(text);
		textMsg.setContentText(sn);
		textMsg.setLatitude(logic.getgLatitude() + "");
		textMsg.setLongitude(logic.getgLongitude() + "");
		if ("142".equals(ApplicationConfig.APP_ID) && sn.contains("askfor")) {
			textMsg.setCarName(softPackageIdName);
		}
		logic.sendMessage(textMsg, chatListView);

		if (textMsg.getContentText().contains("askfor")) {// 发起远程诊断
			getActivity().sendBroadcast(new Intent("com.launch.iDiagServive.initRemoteDiag"));
			Message msg = new Message();
			msg.what = 10100013;
			msg.obj = getResources().getString(R.string.please_wait);
			// Handled directly, not posted to a Handler, so the dialog state changes before this
			// method returns.
			handleDiagMessage(msg);
		}
		if (textMsg.getContentText().contains("stop") || textMsg.getContentText().contains("refuse")
				|| textMsg.getContentText().contains("accept")) {// 停止、拒绝或接受远程诊断时清除请求记录
			SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + chatRoom.getId(), "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final SharedPreferences preferences = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			/** 本地发送图片 */
			case 0:
				// One message per selected image, sent in the order the picker returned them.
				ArrayList<ImgThumbBean> paths = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i).getImg();
					ChatMessage pictureMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
					pictureMsg.setPath(path);
					pictureMsg.setThumb(paths.get(i).getImgthumb());
					logic.sendMessage(pictureMsg, chatListView);
				}
				break;
			case 1:
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
				String picture_sp = sharedPreferences.getString("picture_path", "");
				// An empty stored path means no capture was recorded, so nothing is previewed. A
				// capture is sent only after PicturePreviewActivity returns under request 5.
				if (!"".equals(picture_sp)) {
					Uri uri = Uri.fromFile(new File(picture_sp));
					Intent intent = new Intent(getActivity(), PicturePreviewActivity.class);
					intent.setData(uri);
					startActivityForResult(intent, 5);
				}
				break;
			case 2:
				String videoPath = WorkTask.uriToPath(getActivity(), data.getData());
				// Size in KB; above 5120 KB (5 MB) the video is refused. The early return also
				// skips super.onActivityResult.
				long fileSize2 = new File(videoPath).length() / 1024;
				if (fileSize2 > 5120L) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.vediofile_size_supper5), Toast.LENGTH_LONG).show();
					return;
				}
				ChatMessage videoMessage = chatRoom.createMessage(7, Singlton.getInstance(UserInfoManager.class).getUserId());
				videoMessage.setPath(videoPath);
				logic.sendMessage(videoMessage, chatListView);
				break;
			case 3:
				// Unlike request 2, no size limit is applied to a recorded video.
				ChatMessage videoMsg = chatRoom.createMessage(7, Singlton.getInstance(UserInfoManager.class).getUserId());
				videoMsg.setPath(data.getStringExtra("video_path"));
				logic.sendMessage(videoMsg, chatListView);
				break;

			/** 发送文件信息 */
			case 4:
				String path = data.getStringExtra("file");
				File file = new File(path);
				long fileSize = file.length();
				// Integer division in KB, so a file up to 1023 bytes past 5 MB still passes:
				// 5242880 + 1023 bytes gives 5120, which is not above 5120.
				if (fileSize / 1024 > 5120L) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_size_supper5), Toast.LENGTH_LONG).show();
					return;
				}
				ChatMessage fileMsg = chatRoom.createMessage(6, Singlton.getInstance(UserInfoManager.class).getUserId());
				fileMsg.setPath(path);
				logic.sendMessage(fileMsg, chatListView);
				break;
			case 5:
				String str = data.getData().toString();
				ChatMessage pictureMsg = chatRoom.createMessage(3, Singlton.getInstance(UserInfoManager.class).getUserId());
				pictureMsg.setPath(str);
				logic.sendMessage(pictureMsg, chatListView);
				break;
			case 6:// 发送名片
				ChatMessage cardMsg = chatRoom.createMessage(5, Singlton.getInstance(UserInfoManager.class).getUserId());
				cardMsg.setNickName(data.getStringExtra("nick_name"));
				cardMsg.setText(data.getStringExtra("user_num"));
				cardMsg.setURL(data.getStringExtra("path"));
				cardMsg.setRoles(data.getStringExtra("roles"));
				logic.sendMessage(cardMsg, chatListView);
				break;
			/* 位置信息 */
			case 7:
				// Only this case tolerates a null result intent or a missing extra.
				if (data != null && data.hasExtra("result")) {
					LocationResult resultMap = (LocationResult) data.getSerializableExtra("result");
					double latitude = resultMap.getLclatlng().getLatitude();
					double longitude = resultMap.getLclatlng().getLongitude();
					ChatMessage mapMsg = chatRoom.createMessage(4, Singlton.getInstance(UserInfoManager.class).getUserId());
					mapMsg.setLatitude(String.valueOf(latitude));
					mapMsg.setLongitude(String.valueOf(longitude));
					mapMsg.setText(resultMap.getAddress());
					logic.sendMessage(mapMsg, chatListView);
				}
				break;

			/** 转发消息 */
			case 8:
				logic.requestCodeForward(data, forwordMsg, this.data, chatListView, adapter);
				break;
			/** 报告管理 */
			case 9:
				if (ApplicationConfig.APP_ID.equals("142")) {
					ReportItem item = (ReportItem) data.getSerializableExtra("REPORT");
					// A null report ends here without calling super.onActivityResult.
					if (item == null) {
						return;
					}
					List<String> userIds = new ArrayList<String>();
					userIds.add(chatRoom.getId());
					try {
						JSONObject content = new JSONObject();
						content.put("url", item.getUrl());
						content.put("title_name", item.getCar_num_theme());
						// Post fields are added only when post_id is non-empty and not "0".
						if (!StringUtils.isEmpty(item.getPost_id()) && !item.getPost_id().equals("0")) {
							content.put("post_id", item.getPost_id());
							content.put("report_id", item.getId());
							content.put("report_type", item.getType());
						}
						String report_name = getString(R.string.send_diagnosis_report_message_text);
						if (ApplicationConfig.APP_ID.equals("142")) {
							report_name = getString(R.string.send_diagnosis_report_message_text);
						}

						// The callback may run off this flow. Success posts 12 and failure posts
						// 13 to mHandler.
						Singlton.getInstance(SendMessageTask.class).sendCheckReportMessage(userIds, report_name, content, chatRoom.getType(), new SendTask.Callback() {

							@Override
							public void sendSuccessfully() {
								mHandler.sendEmptyMessage(12);
							}

							@Override
							public void sendFailed() {
								mHandler.sendEmptyMessage(13);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 其它
					ReportItem item = (ReportItem) data.getSerializableExtra("REPORT");
					String report_name = item.getCar_num_theme();

					ChatMessage reportMsg = chatRoom.createMessage(1, Singlton.getInstance(UserInfoManager.class).getUserId());
					reportMsg.putContentJsonObject("report", item.getUrl());
					reportMsg.putContentJsonObject("plate_number", item.getMine_car_plate_num());
					reportMsg.setText(report_name);
					logic.sendMessage(reportMsg, chatListView);
				}
				break;

			case 10:
				String add_text = data.getStringExtra("common_text");
				input.append(add_text);
				break;

			// 远程诊断：选择诊断软件后发起请求
			case 11:
				if (data.hasExtra("data") == true) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hs = (HashMap<String, Object>) data.getSerializableExtra("data");
					if (hs != null) {
						softPackageId = hs.get("softPackageId").toString();
						softPackageIdName = hs.get("name_zh").toString();
						// softPackageIdName must be set before this call, because sendDiagMsg
						// copies it into the car name of an "askfor" request.
						sendDiagMsg("askfor-" + masterSnKey, activity.getResources().getString(R.string.request_diagnose_diaglog));
						DiagnoseUtils.setMasterFlag(false);
						cancelDialog();
					}
				}
				break;
			case 12:
				// The flag is true only while the member name and a trailing space are appended.
				// The cursor is then moved to the end.
				isNotJumpGetMember = true;
				String member_name = data.getStringExtra("member_name");
				input.setText(input.getText().toString() + member_name + " ");
				input.requestFocus();
				input.setSelection(input.getText().toString().length());
				isNotJumpGetMember = false;
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				Log.e("RESULT_CANCELED", "RESULT_CANCELED");
				// A cancelled capture leaves the file created before the camera started, so it is
				// deleted here.
				if (taskPicture != null && taskPicture.exists()) {
					taskPicture.delete();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = new HoldDialog(getActivity());
		}
		dialog.setMessage(msg);
		// The dialog is created once and reused. Each show stretches it to the full screen width,
		// so display must be set first.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = display.widthPixels;
		dialog.getWindow().setAttributes(p);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private InputMethodManager softKeyboard;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is delegated to the logic. Every other key returns true and is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return logic.onKeyDownBack(chatListView, input, voiceLayout, textLayout, selectLayout);
		}
		return true;
	}

	private InputMethodManager getKeyboard() {
		if (softKeyboard == null) {
			// Cached after the first call and taken from the application context, so it does not
			// hold this fragment's activity.
			softKeyboard = (InputMethodManager) GoloApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return softKeyboard;
	}

	protected void showKeyboardNoScroll() {
		// This toggles: the keyboard is hidden if already shown. 1 is HIDE_IMPLICIT_ONLY.
		getKeyboard().toggleSoftInputFromWindow(input.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 1);
	}
}
