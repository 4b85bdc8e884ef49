/*
 * Lists the user's friends with their login dates and lets the user delete the checked ones.
 * initData fetches login-date records from the server, then a pool thread reads all local contacts
 * and posts them to handler, which joins the two into the list shown. Deleting sends the checked
 * ids to the server. On success a pool thread removes each id's contact, history and chat messages
 * locally, then posts the remaining contacts back to handler. contacts and mapList are shared
 * between these steps.
 */
package com.renvenix.golo3.friends.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.adapter.FriendsManagerAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;

public class FriendsManagerActivity extends BaseActivity {

	/**
	 * Contacts currently shown; built by the load message and filtered by deleteContacts on a pool
	 * thread.
	 */
	private List<ContactEntity> contacts;
	private static final int FRIENDS_GET_LIST_SUCCESS = 1;
	private static final int FRIENDS_DELETE_FRIENDS_SUCCESS = 2;
	/**
	 * Server records in display order, each holding user_id and login_date and optionally type and
	 * checked.
	 */
	private List<Map<String,String>> mapList;
	private FriendsInterface friendsInterface;
	private FriendsManagerAdapter adapter;
	private TextView titleView;
	private KJListView listView;

	private FinalBitmap finalBitmap;
	
	/**
	 * Built with the default constructor while the activity is created, so its messages run on the
	 * main thread, where the list views may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FRIENDS_GET_LIST_SUCCESS:
				setLoadViewVisibleOrGone(false);
				// Joins in mapList order: each user_id is looked up among local contacts and
				// skipped if absent. For example, records for 7 (checked "1") and 9, with only 7
				// stored locally, give one contact, 7, marked checked.
				contacts = new ArrayList<ContactEntity>();
				@SuppressWarnings("unchecked")
				Map<String,ContactEntity> contactEntityMap = (Map<String,ContactEntity>) msg.obj;
				for (int i = 0; i < mapList.size(); i++) {
					Map<String,String> map = mapList.get(i);
					String user_id = map.get("user_id");
					ContactEntity contact = contactEntityMap.get(user_id);
					if (contact != null) {
						contact.setLoginDate(map.get("login_date"));
						if (map.containsKey("type")) {
							// When present, type must parse as an int, or parseInt throws here on
							// the main thread.
							contact.setFriends_manage_type(Integer.parseInt(map.get("type")));
						}
						if (map.containsKey("checked")) {
							contact.setChecked("1".equals(map.get("checked")));
						}
						contacts.add(contact);
					}
				}
				adapter = new FriendsManagerAdapter(FriendsManagerActivity.this,contacts,finalBitmap);
				listView.setAdapter(adapter);
				// Hands the same FinalBitmap to the scroll listener, so image loading follows list
				// scrolling.
				listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
				listView.initTimeItem(contacts,titleView,"ContactEntity","getLoginDate");
				break;

			// Replaces the adapter's data with the contacts left after deletion and hides the
			// loader shown when the delete began.
			case FRIENDS_DELETE_FRIENDS_SUCCESS:
				setLoadViewVisibleOrGone(false);
				adapter.setData((ArrayList<ContactEntity>) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.friends_manage, R.layout.friends_manager_layout,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_delete_icon});
		finalBitmap = new FinalBitmap(this);
		friendsInterface = new FriendsInterface(this);
		titleView = (TextView) findViewById(R.id.friends_manage_title);
		listView = (KJListView) findViewById(R.id.friends_kj_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		initData();

	}
	
	private void initData(){
		// Without a network only a toast is shown; neither the loader nor an empty view appears.
		if(Utils.isNetworkAccessiable(this)){
			setLoadViewVisibleOrGone(true);
			friendsInterface.getFriendsLoginDate(new HttpResponseEntityCallBack<List<Map<String,String>>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<Map<String, String>> data) {
					// Only stateCode 4 with code 0 counts as success. Any other pair shows the
					// failure view, and an empty result shows the no-data view.
					if(stateCode == 4 && code == 0){
						if(data != null && data.size() > 0){
							mapList = data;
							// The loader stays visible until handler processes the load message.
							ThreadPoolManager.getInstance(FriendsManagerActivity.class.getName()).startTaskThread(
									new Runnable() {
										
										@Override
										public void run() {
											// Indexes every stored contact by contact id, so the
											// join in handler needs one map lookup per record.
											List<ContactEntity> contactEntities = DaoMaster.getInstance().getSession().getContactDao().getContactList();
											Map<String, ContactEntity> contactEntityMap = new HashMap<String,ContactEntity>();
											for (int i = 0; i < contactEntities.size(); i++) {
												contactEntityMap.put(contactEntities.get(i).getContactId(),contactEntities.get(i));
											}
											handler.obtainMessage(FRIENDS_GET_LIST_SUCCESS,contactEntityMap).sendToTarget();
										}
									});
						}else{
							setLoadViewVisibleOrGone(false);
							showNodataView(null, R.string.load_data_null);
						}
					}else{
						setLoadViewVisibleOrGone(false);
						showNodataView(null, R.string.load_data_failed);
					}
				}
			});
		}else{
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void rightClick(int v) {
		super.rightClick(v);
		switch (v) {
		case 0:
			if (adapter != null) {
				// Checked ids arrive as one comma-separated string; an empty string means nothing
				// is checked, and the tap does nothing.
				final String ids = adapter.getCheckedIds();
				if (!StringUtils.isEmpty(ids)) {
					if(Utils.isNetworkAccessiable(this)){
						setLoadViewVisibleOrGone(true);
						friendsInterface.deleteContact(ids, new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg) {
								// On success the loader stays up until deleteContacts posts its
								// result; on failure it is hidden and the failure is only logged.
								if(stateCode == 4 && code == 0){
									GoloLog.i("yb","删除好友成功");
									ThreadPoolManager.getInstance(FriendsManagerActivity.class.getName()).startTaskThread(new Runnable() {
										@Override
										public void run() {
											// ids is final, so the pool thread deletes exactly the
											// string that was sent to the server.
											deleteContacts(ids);
										}
									});
								}else{
									setLoadViewVisibleOrGone(false);
									GoloLog.i("yb","删除好友失败");
								}
							}
						});
					}else{
						Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on a pool thread. Splits the ids on commas, so "12,34" becomes 12 and 34. For each id
	 * it removes the contact row and the single-chat history, and clears messages by room and by
	 * user.
	 */
	private void deleteContacts(String id){
		ArrayList<String> list = new ArrayList<String>();
		if(id.contains(",")){
			String[] ids = id.split(",");
			for (int i = 0; i < ids.length; i++) {
				list.add(ids[i]);
			}
		}else{
			list.add(id);
		}
		for (int i = 0; i < list.size(); i++) {
			DaoMaster.getInstance().getSession().getContactDao().deleteContact(list.get(i));
			HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(list.get(i), MessageParameters.Type.single);
			ChatManager.getInstance(context).clearMessageByRoom(list.get(i), MessageParameters.Type.single.name());
			ChatManager.getInstance(context).clearMessageByUser(list.get(i));
		}
		// Keeps only unchecked contacts, relying on the checked flags still matching the ids sent
		// to the server.
		List<ContactEntity> entities = new ArrayList<ContactEntity>();
		for (int j = 0; j < contacts.size(); j++) {
			if(!contacts.get(j).getChecked()){
				entities.add(contacts.get(j));
			}
		}
		handler.obtainMessage(FRIENDS_DELETE_FRIENDS_SUCCESS,entities).sendToTarget();
	}
}
