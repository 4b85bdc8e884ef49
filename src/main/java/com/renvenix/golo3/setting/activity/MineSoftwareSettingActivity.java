/*
 * Settings screen that sends taps on its rows to other activities, runs a change-password dialog,
 * offers a bottom share menu and tears down the whole logged-in session on logout. init() binds
 * the views, registers this activity as their click listener, hides rows by
 * ApplicationConfig.APP_ID and then calls GetVersion(), whose update-check reply shows or hides an
 * unread badge. The password path runs findPassword(), then the dialog's OK button, then
 * ModifyPassWordOperate(), which checks the input and sends it through
 * PersonalInformationInterface. The share menu builds items whose ids onClick(int) matches, and
 * its contacts item comes back through onActivityResult as an SMS invite.
 */
package com.renvenix.golo3.setting.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.connector.interfaces.SocketUDP;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.DataMigrationActivity;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

/**
 * onClick(View) overrides a supertype method and is the listener set on every row in init();
 * implementing BottomMenu.CallBackListener adds onClick(int), which receives the id of the share
 * item picked.
 */
public class MineSoftwareSettingActivity extends BaseActivity implements BottomMenu.CallBackListener {
	public static final int REQ_SELECT_CAR_GROUP = 5;
	public static final int REQ_SELECT_PHONE = 6;
	private RelativeLayout layout_change_password, layout_commom_setting, layout_privacysetting, layout_subscription,
			layout_offline_map, layout_aboutsoftware, share_golo_friend_download, software_chat;
	private TextView privacysetting_line, tv_map_line, offline_map_line;
	// 退出登陆
	private Button logout_bt;
	/**
	 * The first three hold what the password dialog returned on OK; ModifyPassWordOperate copies
	 * them into pwds1, pwds2 and psws3 before checking them.
	 */
	private String oldPwd, newPwd, reNewPwd, pwds1,pwds2,psws3;
	private MyDialog dialog;
	private PersonalInformationInterface personalInterface;
	private ImageView unread_message_software;
	/**
	 * 底部弹出框对象
	 */
	private BottomMenu mBottomMenu = null;
	/** 数据源 */
	private ArrayList<HashMap<String, Object>> itemList = null;
	/**
	 * Both share titles are read from resources in init().
	 */
	private String titlesString="";
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	private UserInfoManager userInfoManager;
	
	private String titlesStringforgolodownload="";
	/**
	 * Last UpdateInfo from a successful update check; GetVersion shows the badge when it is
	 * non-null and hides it when null.
	 */
	private UpdateInfo ui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// initView sets the title and the layout, so it must run before any findViewById below,
		// which look up views in that layout.
		initView(R.string.im_software_setting, R.layout.im_software_setting);
		layout_change_password = (RelativeLayout) findViewById(R.id.software_change_password_rl);
		layout_commom_setting = (RelativeLayout) findViewById(R.id.software_commom_setting_rl);
		layout_privacysetting = (RelativeLayout) findViewById(R.id.software_privacysetting_rl);
		layout_subscription = (RelativeLayout) findViewById(R.id.software_subscription_rl);
		layout_offline_map = (RelativeLayout) findViewById(R.id.offline_map_rl);
		layout_aboutsoftware = (RelativeLayout) findViewById(R.id.software_aboutsoftware_rl);
		share_golo_friend_download = (RelativeLayout) findViewById(R.id.share_golo_friend_rl);
		software_chat = (RelativeLayout) findViewById(R.id.software_chat);
		logout_bt = (Button) findViewById(R.id.logout_button);
		privacysetting_line = (TextView) findViewById(R.id.privacysetting_line);
		tv_map_line = (TextView) findViewById(R.id.tv_map_line);
		offline_map_line = (TextView) findViewById(R.id.offline_map_line);
		unread_message_software = (ImageView) findViewById(R.id.unread_message_software_setting);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		titlesString=resources.getString(R.string.software_share_golo_friend);
		titlesStringforgolodownload=resources.getString(R.string.software_share_friend_download);
		logout_bt.setOnClickListener(this);
		share_golo_friend_download.setOnClickListener(this);
		layout_change_password.setOnClickListener(this);
		layout_commom_setting.setOnClickListener(this);
		layout_privacysetting.setOnClickListener(this);
		layout_subscription.setOnClickListener(this);
		layout_offline_map.setOnClickListener(this);
		layout_aboutsoftware.setOnClickListener(this);
		software_chat.setOnClickListener(this);

		// When APP_ID is "142" the offline map row and its separator are hidden and the share row
		// gets other text; when it is "721" the privacy and offline map rows and their lines are
		// hidden; other ids keep every row.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			layout_offline_map.setVisibility(View.GONE);
			tv_map_line.setVisibility(View.GONE);
			TextView	txt_software_share_golo_text= (TextView) findViewById(R.id.txt_software_share_golo_text);
			  txt_software_share_golo_text.setText(R.string.software_share_golo_master_friend);
		} else {
			if (ApplicationConfig.APP_ID.equals("721")) {
				layout_privacysetting.setVisibility(View.GONE);
				privacysetting_line.setVisibility(View.GONE);
				layout_offline_map.setVisibility(View.GONE);
				offline_map_line.setVisibility(View.GONE);
			}
		}
		// Created before any click can reach ModifyPassWordOperate, which uses it to send the
		// change.
		personalInterface = new PersonalInformationInterface(this);
    // Runs on every onCreate, so an update check goes out each time the screen opens while the
    // network is reachable.
    GetVersion();
		
	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one action; an id not listed does nothing.
		switch (v.getId()) {
		case R.id.software_subscription_rl:
			showActivity(this,SubscriptionSettingActivity.class);
			break;
		case R.id.software_commom_setting_rl:
			showActivity(this, MineCommonActivity.class);
			break;
		case R.id.software_privacysetting_rl:
			showActivity(this, PrivacySettingActivity.class);
			break;
		case R.id.software_change_password_rl:
			findPassword();
			break;
		case R.id.offline_map_rl:
			showActivity(this,OfflineMapActivity.class);
			break;
		case R.id.software_chat:
			showActivity(this,DataMigrationActivity.class);
			break;

		case R.id.share_golo_friend_rl:
			showShareMenu();
			break;
		case R.id.software_aboutsoftware_rl:
			showActivity(this,AboutActivity.class);
			break;
		case R.id.logout_button:
			exit();
			break;
		}
	}

	/**
	 * Logout goes outward in steps: vehicle data pulling, UDP socket and speech stop, then the
	 * messaging connection, static login flags, the message service, in-memory lists, cart, pools,
	 * managers, caches, database and token, and last the singletons and this activity.
	 */
	private void exit() {
		 
			Singlton.getInstance(VehicleLogic.class).setIsPullCarData(false);
		// 销毁udp
		Singlton.getInstance(SocketUDP.class).destory();
		MessageDeal.getInstance().destroySpeech();
		// 取消通知栏
		NotificationManager nm = (NotificationManager) GoloApplication.context
		.getSystemService(GoloApplication.context.NOTIFICATION_SERVICE);
		// Only the notification with id 0 is cancelled.
		nm.cancel(0);
		GoloCacheManager.getEventListeners().clear();
		if(Utils.isNetworkAccessiable(context)){
			// The disconnect is only queued on a pool thread when the network is reachable.
			// Otherwise the connection is just released below, which disconnects it.
			ThreadPoolManager.getInstance(MineSoftwareSettingActivity.class.getName()).startTaskThread(new Runnable() {
				@Override
				public void run() {
					XConnection.getInstance().disConnect();
				}
			});
		}
		// The receiver is unregistered and both alarm intents cancelled before the release, so the
		// scheduled intents are not delivered after logout; alarmManager is null-checked because
		// it may never have been set.
		XConnection.getInstance().UnregisterReceiver();
		if (XConnection.alarmManager != null) {
			XConnection.alarmManager.cancel(XConnection.pIntent);
			XConnection.alarmManager.cancel(XConnection.pIntTimeout);
		}
		
		XConnection.release();
		// These statics are set back to their logged-out values, with createCount at zero, so the
		// next login starts from the same state as a fresh start.
		ReceiveTask.isShowUnReadMsg=false;
		MessageParameters.isLogin = false;
		MessageParameters.isNoticeOfflineRecEnd = false;
		GoloService.isDEALINGMSG = false;
		TimerZoneReceiver.unRegister();
		GoloService.createCount = 0;
		Intent mIntent2 = new Intent(this, GoloMessageService.class);
		stopService(mIntent2);
		MessageContent.rosterList.clear();
		MessageContent.groupList.clear();
		MessageContent.msg_data.clear();
		// Empties the stored shopping cart of the user who is leaving.
		new ShoppingCartDao(context).removeShoppCart(); 
		HttpMsgCenter.release();
		ThreadPoolManager.release();	
		MessageThreadPoolManager.release();
		MessageDeal.release();
		ChatManager.release();
		HistoryManager.release();
		LittleHelpManager.release();
		GoloApplication.getFinalBitmap().clearMemoryCache();
		MessageMainFragment.isCreate = false;
		// DaoMaster is released only when a user id is set.
		if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
			DaoMaster.release();
		}
		// cleanToken runs while the UserInfoManager instance is still registered, before removeAll
		// drops every singleton.
		Singlton.getInstance(UserInfoManager.class).cleanToken();
		 Singlton.removeAll();
		 SharePreferenceMsgUtils.release();
		 // Finishes only this activity through the manager.
		 GoloActivityManager.create().finishActivity(this);
		
	}

	private void findPassword() {
		// The setters below are applied after show(); touches outside the dialog cannot close it,
		// so it ends only through a button or a successful change.
		dialog = new MyDialog(this, 2, 3);
		dialog.show();
		dialog.setDialogButtonCancelVisible(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDialogTitle(getString(R.string.change_password));
		dialog.setDialogTitleColor(getResources().getColor(R.color.black_font_color));
		dialog.setHintOldPaw_et(getString(R.string.old_pwd));
		dialog.setHintPaw_et(getString(R.string.change_password_new_string));
		dialog.setHintEditThree(getString(R.string.change_password_new2_string));
		dialog.setListener(new MyDialog.MyDialogClickListener() {

			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				// The cancel id comes from the map module's R class and the OK id from this
				// module's R; both are matched against the clicked id.
				case com.renvenix.golo3.map.R.id.btn_cancel:
					dialog.dismiss();
					break;
				case R.id.btn_ok:
					// The dialog stays open here; it closes only when the server reports success,
					// so a failed attempt can be retried with the same input.
					oldPwd = dialog.getOldPawString();
					newPwd = dialog.getPawString();
					reNewPwd = dialog.getStringEditThree();
					ModifyPassWordOperate();
					break;
				}
			}
		});
	}

	private void ModifyPassWordOperate() {
		pwds1 = oldPwd;
		pwds2 = newPwd;
		psws3 = reNewPwd;
		// Checks run in order: any empty field, then old or new shorter than 6, then longer than
		// 20, then new not equal to the repeat, then network. Example: old "abc123", new "abcdef"
		// and repeat "abcdeg" pass both length checks and stop at the mismatch toast. The repeat's
		// length is not checked itself; it only has to equal the new one.
		if ("".equals(pwds1) || "".equals(pwds2) || "".equals(psws3)) {
			Toast.makeText(this, R.string.psw_not_null, Toast.LENGTH_SHORT).show();
		} else if (pwds1.length() < 6 || pwds2.length() < 6) {
			Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_SHORT).show();
		} else if (pwds1.length() > 20 || pwds2.length() > 20) {
			Toast.makeText(this, R.string.pwd_long, Toast.LENGTH_SHORT).show();
		} else if (!pwds2.equals(psws3)) {
			Toast.makeText(this, R.string.psw_not_same, Toast.LENGTH_SHORT).show();
		} else {
			// 判断网络是否连接，显示网络状态
			if (Utils.isNetworkAccessiable(this)) {
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				// Only the old and new passwords are sent; the repeat is used only in the local
				// check.
				personalInterface.modifyPassword(pwds1, pwds2, new HttpResponseCallBack() {

					@Override
					public void onResponse(int reqCode, int statesCode, int errorCode, String strMessage) {
						// The reply is handled only when reqCode is 4, with errorCode compared in
						// its string form: 0 closes the dialog and shows success, each listed code
						// shows its toast and leaves the dialog open, and any other code shows
						// nothing.
						if (reqCode == 4) {
							GoloProgressDialog.dismissProgressDialog(context);
							if (("0").equals(String.valueOf(errorCode))) { // 修改成功
								dialog.dismiss();
								Toast.makeText(MineSoftwareSettingActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
							} else if (("30001").equals(String.valueOf(errorCode))) { // 密码非法
								Toast.makeText(MineSoftwareSettingActivity.this,
										getString(R.string.password_illegal), Toast.LENGTH_SHORT).show();
							} else if (("30003").equals(String.valueOf(errorCode))) { // 密码错误
								Toast.makeText(MineSoftwareSettingActivity.this, getString(R.string.Password_error),
										Toast.LENGTH_SHORT).show();
							} else if (("110202").equals(String.valueOf(errorCode))) { // 修改群失败
								Toast.makeText(MineSoftwareSettingActivity.this,
										getString(R.string.modify_group_failed), Toast.LENGTH_SHORT).show();
							} else if (("30002").equals(String.valueOf(errorCode))) { // 用户不存在
								Toast.makeText(MineSoftwareSettingActivity.this, getString(R.string.user_not_exist),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
			} else {
				// Without a network nothing is sent and only the toast appears.
				GoloProgressDialog.dismissProgressDialog(context);
				Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
			}

		}

	}
	/**
	 * 获取版本信息
	 */
	public void GetVersion()
	{
		// With no network only a toast is shown, duration 0 being Toast.LENGTH_SHORT, and the
		// badge keeps its state.
		if (Utils.isNetworkAccessiable(this)) {
			String updateistest;
			// An app id equal to SELLER_APP_ID, trimmed and case-insensitive, sends "0" as the
			// test flag; any other id sends ApplicationConfig.PRIVATEBETAUPDATE.
			if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase(ApplicationConfig.SELLER_APP_ID))
				updateistest = "0";
			else
				updateistest = ApplicationConfig.PRIVATEBETAUPDATE;
			AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(this);
			chackUpdata.checkUpdate(ApplicationConfig.APP_VERSION,LanguageUtils.getLanguage(),ApplicationConfig.APP_ID,updateistest, new HttpResponseEntityCallBack<UpdateInfo>() {
				
				@Override
				public void onResponse(int reqCode, int statesCode, int errorCode, String strMessage, UpdateInfo t) {
					
					switch (reqCode) {
					case 4:
						// Only a reply with reqCode 4 and errorCode 0 changes the badge; failures
						// leave it as it was.
						if (("0").equals(String.valueOf(errorCode))) {
							ui = t;
							if (ui == null) {
								unread_message_software.setVisibility(View.GONE);
							} else {
								unread_message_software.setVisibility(View.VISIBLE);
						      }
						}
						break;
					}
				}
	
	        });

		} else {
			  Toast.makeText(this,R.string.pleasechecknet, 0).show();
		}
	}
	/**
	 * 显示底部菜单
	 */
	private void showShareMenu() {
		// The share SDK is set up again each time the menu opens, before any share can run.
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
		// Each item is a map with keys "id", "text" and "img_id"; the id is the base number plus
		// the index, so the three items get 2130706432, 2130706433 and 2130706434, the values
		// onClick(int) switches on. menuString and menuDrawables must stay in the same order.
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}
	@Override
	public void onClick(int id) {
		// The same download link is shared by both the Facebook and the Twitter branch.
		String url ="http://download.example/?mod=down";
		      resources.getString(R.string.software_share_friend_download);
		      // The menu is closed before any action runs, whatever item was chosen.
		      mBottomMenu.dismissShareMenu();
	        switch (id) {
	            case 2130706432:
	                try {
	                    ShareSdkManager.shareUrlToFacebook(context, url);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    Toast.makeText(context,resources.getString(R.string.facebook_client_inavailable),Toast.LENGTH_SHORT).show();
	                }
	                break;

	            case 2130706433:
	            	// The Twitter share carries the link, the share title text and an image URL,
	            	// and goes out through the ShareSDK platform call.
	            	Twitter.ShareParams tsp = new Twitter.ShareParams();
	            	tsp.setUrl(url);
	            	tsp.setText(resources.getString(R.string.software_share_friend_title_string));
	            	tsp.setImageUrl("http://files.example/face/def/g2x.jpg");
	            	ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
	            	break;
	            case 2130706434:
	                /** 通讯录导入号码 */
	                showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
	                
	                break;
	            default:
	                break;
	        }
	} 
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only the request code and a non-null data decide this branch; resultCode is not
	        // read.
	        if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
	            // The list is read from the Serializable extra under
	            // "FRIENDS_MOBILE_INVITE_RESULT" and cast to a List of MobileEntity, then passed
	            // with the share title to the SMS screen.
	            List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
	            /** 跳转到短信界面 */
	            GoloIntentManager.startPhoneMessege(this, inviteList,resources.getString(R.string.software_share_friend_title_string));
	        }
	    }

}
