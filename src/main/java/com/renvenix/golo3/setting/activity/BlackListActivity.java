/*
 * Shows the blacklist in a ListView and lets the user clear it or open a chat with an entry. Init
 * builds the adapter, requests the list through PrivacyInterface and swaps the result into the
 * adapter. The adapter is given mHandler, whose messages close the progress dialog and reset the
 * list. From onCreate until onDestroy the activity also listens on FriendsEventManager for events
 * 4384, 4377 and 4385, to mark an entry as a friend, report a failure or offer a friend request.
 * The title bar's button opens a dialog whose clear button calls the adapter's DeleteBlack.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.setting.adapter.BlackListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class BlackListActivity extends BaseActivity implements PropertyListener{
	
	/**
	 * Filled in Init from the default display. initPopuptWindow reads its widthPixels, so the
	 * dialog can only be built after Init has run.
	 */
	private DisplayMetrics display;
	/**
	 * Starts empty so the adapter has a list before the request returns. The callback then
	 * replaces this reference with the server result instead of filling this instance.
	 */
	List<FriendsEntity> list = new ArrayList<FriendsEntity>();
	BlackListAdapter bAdapter;
	private ListView listView;
	PrivacyInterface privacyInterface;
	private Context context;
	/**
	 * Entry that the latest event 4377 or 4384 matched by roster id. The friend-request dialog's
	 * confirm reads it when tapped, not when the dialog is shown.
	 */
	private FriendsEntity requestEntity;
	/**
	 * Values of Message.what handled by mHandler.
	 */
	public static final int GET_BLACK_SUCCESS = 0x000;
	public static final int GET_BLACK_FAIL    = 0x001;
	public static final int CLEAR_BLACK_SUCCESS = 0x002;
	public static final int CLEAR_BLACK_FAIL = 0x003;
	public static final int REFRESH_BLACK_LIST = 0x004;
	
	/**
	 * Built on the first title-bar click and kept for reuse.
	 */
	private Dialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.blacklist, R.layout.selfinfo_black_list,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon });
		context = this;
		// This is shown before Init starts the list request. The callback dismisses it on
		// stateCode 4 or 3, and Init dismisses it when there is no network.
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		Init();
	}

	/**
	 * The adapter must exist before the request is made, since the callback calls reSetList on it.
	 */
	private void Init() {
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		bAdapter = new BlackListAdapter(context,list,mHandler);
		listView = (ListView) findViewById(R.id.black_list);
		listView.setAdapter(bAdapter);
		
		display = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(display);  

	    
	    // The three event ids here are the ones onMessageReceive handles. onDestroy removes the
	    // same ids, so both arrays must stay in step.
	    Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[] { 4384, 4377, 4385 });
		
		
		
		if(Utils.isNetworkAccessiable(this)){
			privacyInterface.getCarBlackList(new HttpResponseEntityCallBack<List<FriendsEntity>>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						List<FriendsEntity> result) {

					// Any other stateCode is ignored. Under stateCode 4, a nonzero code leaves
					// the list as it is.
					switch (stateCode) {
					case 4:
						GoloProgressDialog.dismissProgressDialog(context);
						// Comparing the string form of code with "0" is the same test as code ==
						// 0.
						if ("0".equals(String.valueOf(code))) {
							list = result;
							bAdapter.reSetList(list);
						}
						break;
					case 3:
						GoloProgressDialog.dismissProgressDialog(context);
						break;
					}
				}
			});
		}else{
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, R.string.pleasechecknet, 3000).show();
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Reads the tapped entry from the adapter itself.
				FriendsEntity friendsEntity = (FriendsEntity) parent.getAdapter().getItem(position);
				Intent intent = new Intent(context,MessageActivity.class);
				// Any MessageActivity already open is finished first, so the new chat does not
				// stack on an older one.
				if(MessageActivity.activity!=null){
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
				intent.putExtra("Roles", friendsEntity.getRoles());
				// The chat room is built from the entry's roster id and nickname with the single
				// type, and it is passed with the entry's roles as extras.
				ChatRoom chatRoom = new ChatRoom(friendsEntity.getRoster_id(),
						friendsEntity.getNick_name(), MessageParameters.Type.single);
				intent.putExtra("ChatRoom", chatRoom);
				startActivity(intent);
				
			}
		});
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// switch (0) always takes case 0, so every title-bar button index leads to the same
		// action.
		switch (0) {
		case 0:
			GoloProgressDialog.dismissProgressDialog(context);
			// On the first click getPopupWindow builds the dialog. On later clicks it only
			// dismisses the existing one. show is then called either way, so deleteDialog is never
			// null here.
			getPopupWindow();
			deleteDialog.show();
			break;
		}
	}
	
	private void getPopupWindow() {
		if (null != deleteDialog) {
			deleteDialog.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * Inflates the menu layout into a Dialog with the dialog_full style and wires its buttons. The
	 * clear button starts the deletion only when a network is reachable, and otherwise it shows a
	 * toast.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.im_shakemenu_pop, null, false);
		// The view is made focusable so the key listener below receives the back key.
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		deleteDialog = new Dialog(this, R.style.dialog_full);
		deleteDialog.setContentView(popupWindow_view);
		deleteDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams parame = deleteDialog.getWindow().getAttributes();
		Button btn_Clear = (Button) popupWindow_view
				.findViewById(R.id.clearlist);
		Button btn_Cancle = (Button) popupWindow_view
				.findViewById(R.id.cancelBtn);
		// The attributes object is changed in place to give the dialog the screen width in pixels.
		parame.width = display.widthPixels;

		// A touch that reaches the content view dismisses the dialog. Returning false leaves the
		// event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (null != deleteDialog && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only while the dialog is showing. Otherwise it passes on to the
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (null != deleteDialog && deleteDialog.isShowing()) {
						deleteDialog.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		btn_Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		btn_Clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				GoloProgressDialog.dismissProgressDialog(context);
				if(Utils.isNetworkAccessiable(BlackListActivity.this)){
					// The adapter does the deletion. mHandler, which Init passed to the adapter,
					// handles CLEAR_BLACK_SUCCESS and CLEAR_BLACK_FAIL.
					bAdapter.DeleteBlack();
				}else{
					Toast.makeText(BlackListActivity.this, R.string.pleasechecknet, 3000).show();
				}
			}
		});
	}
	
	/**
	 * Runs on the thread that created the activity, and each case closes the progress dialog or
	 * replaces the adapter data. CLEAR_BLACK_SUCCESS passes null to reSetList. REFRESH_BLACK_LIST
	 * expects msg.obj to be a List of FriendsEntity and shows a success toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case GET_BLACK_SUCCESS:
				
				break;
			case GET_BLACK_FAIL:
				GoloProgressDialog.dismissProgressDialog(context);
				break;
			case CLEAR_BLACK_SUCCESS:
				GoloProgressDialog.dismissProgressDialog(context);
				bAdapter.reSetList(null);
				break;
			case CLEAR_BLACK_FAIL:
				GoloProgressDialog.dismissProgressDialog(context);
				break;
			case REFRESH_BLACK_LIST:
				Toast.makeText(BlackListActivity.this, R.string.addcontact_successful, 1000).show();
				List<FriendsEntity> llist = (List<FriendsEntity>) msg.obj;
				bAdapter.reSetList(llist);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				new int[] { 4384, 4377, 4385 });
	}

	@Override
	public void onMessageReceive(Object sender, int eventId, Object... args) {
		switch (eventId) {
		case 4377:
			GoloProgressDialog.dismissProgressDialog(context);
			List<FriendsEntity> recommend = bAdapter.getData();
			if (null != recommend && recommend.size() > 0) {
				if (null != args && args.length >= 1) {
					Object rosterId = args[0];
					for(int i=0;i<recommend.size();i++){
						FriendsEntity entity = recommend.get(i);
						if (rosterId.equals(entity.getRoster_id())) {
							// The match is marked as a friend and the list is reset so the row
							// redraws. The success toast below is shown even when nothing matched.
							entity.setIs_friends("1");
							requestEntity = entity;
							break;
						}
					}
					bAdapter.reSetList(recommend);
				}
			}
			Toast.makeText(context, R.string.friends_add_friends_success, Toast.LENGTH_LONG)
					.show();
			break;
		case 4385:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, R.string.friends_add_friends_fail, Toast.LENGTH_LONG)
					.show();
			break;
		case 4384:
			GoloProgressDialog.dismissProgressDialog(context);
			List<FriendsEntity> recommends = bAdapter.getData();
			// Cleared first so that an entry from an earlier event cannot be offered when this
			// event has no match.
			requestEntity = null;
			if (null != recommends && recommends.size() > 0) {
				if (null != args && args.length >= 1) {
					Object rosterId = args[0];
					for(FriendsEntity entity:recommends){
						if (rosterId.equals(entity.getRoster_id())) {
							// requestEntity stays null when no entry matches, and then no dialog
							// is shown. The confirm handler below sends the request for this entry.
							requestEntity = entity;
							break;
						}
					}
				}
			}
			if (null == requestEntity) {
				break;
			}
			// The dialog is a shared singleton. Both buttons close it, and confirm sends the
			// request with the text typed into it.
			Singlton.getInstance(FriendsAddDialog.class).showDialog(context,
					new SubmitDialog.DialogListener() {

						@Override
						public void confirm() {

							Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
							if (Utils.isNetworkAccessiable(context)) {
								Singlton.getInstance(FriendsRequest.class).addFriendsRequest(
								context, requestEntity.getRoster_id(),
								requestEntity.getNick_name(),
								Singlton.getInstance(FriendsAddDialog.class).getContent());
							}else{
								Toast.makeText(context, R.string.no_network_info, 0).show();
							}
							

						}

						@Override
						public void cancel() {
							Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();

						}
					});
			break;
		}
		
		
	}
}
