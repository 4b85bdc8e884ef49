/*
 * Shows events and their members or replies in an always-expanded list, in one of two modes picked
 * by the DATA_TYPE intent extra. In apply-members mode it either shows a single EventInfo passed
 * in the intent or asks ActivityLogic for the list. In reply mode it always asks for the list.
 * Results come back asynchronously through the PropertyListener, which stores them in mList and
 * hands them to GroupListAdapter. The adapter calls back into onReply and onCreateChat. The
 * listeners registered in initData are removed in onDestroy.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.adapter.GroupListAdapter;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 
 * 群组界面
 */
public class GroupListActivity extends BaseActivity implements GroupListAdapter.OnCreateChatListen{

	/**
	 * Intent extra key read in initData. Only APPLY_MEMBERS (1) and REPLY_MESSAGES (2) trigger
	 * loading. Any other value, including the default 0, only sets the adapter type.
	 */
	public static String DATA_TYPE = "type";
	public static int APPLY_MEMBERS = 1;
	public static int REPLY_MESSAGES = 2;
	private int type;
	private FinalBitmap mBitmap;
	private EventInfo info;
	private ExpandableListView mListView;
	private GroupListAdapter adapter;
	private List<EventInfo> mList;
	private ActivityLogic mLogic;
	private Intent intent;
	private String gid;
	private EventInfo chatEventInfo;
	private ChatInterface mChatInterface;
	private List<EventUserInfo> userLists = null;
	StringBuilder members = null;
	StringBuilder names = null;
	
	/**
	 * Read from the "cat" extra (default 0) and passed unchanged to both list requests.
	 */
	private int cat = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mBitmap must exist before initView, because the adapter constructor takes it. initView
		// must run before initData, which calls setters on that adapter.
		mBitmap = new FinalBitmap(this);
		initView();
		initData();
	}

	private void initData() {
		mLogic = ActivityLogic.getInstance(this);
		// Registered on the FriendsEventManager singleton for property 4401; onDestroy removes it
		// again.
		Singlton.getInstance(FriendsEventManager.class).addListener(listener, 4401);
		
		intent = getIntent();
		type = intent.getIntExtra(DATA_TYPE, 0);
		cat = intent.getIntExtra("cat", 0);
		adapter.setType(type);
		adapter.setChatListen(this);
		if (type == APPLY_MEMBERS) {
			setTitle(getResources().getString(R.string.event_apply_title));
			mChatInterface = new ChatInterface(this);
			if(intent.hasExtra("event")){
				info = (EventInfo)intent.getSerializableExtra("event");
			}
			// With no serialized event in the intent, the list is requested and arrives as
			// property 22. The "gid" extra is passed on when present, otherwise null.
			if(null == info){
				mLogic.addListener(listener, 22);
				if(intent.hasExtra("gid")){
					gid = intent.getStringExtra("gid");
					mLogic.getApplyMembers(0, gid,cat);
				}else{
					mLogic.getApplyMembers(0, null,cat);
				}
				
			}else{
				// A passed-in event is shown alone as a one-element list, with no request made.
				mList = new ArrayList<EventInfo>();
				mList.add(info);
				initExpandlistView();
				
			}
			// Registered for 23 and 33 in both cases, whether or not a request was sent.
			mLogic.addListener(listener, new int[]{23, 33});
			
		} else if (type == REPLY_MESSAGES) {
			setTitle(getResources().getString(R.string.chat_message));
			// Property 21 delivers the reply list. Property 20 delivers the outcome of a reply
			// sent from onReply's popup.
			mLogic.addListener(listener, new int[]{21, 20});
			if(intent.hasExtra("gid")){
				gid = intent.getStringExtra("gid");
				mLogic.getReplyMessages(0, gid,cat);
			}else{
				mLogic.getReplyMessages(0, null,cat);
			}
			
		}
	}

	private void initView() {
		// The base initView sets the layout and a default title. initData then sets the title
		// again for types 1 and 2.
		initView(getResources().getString(R.string.event_apply_title),
				R.layout.event_consult_layout, new int[] {});
		mListView =(ExpandableListView)findViewById(R.id.group_list);
		adapter = new GroupListAdapter(this, mBitmap);
		mListView.setAdapter(adapter);
	}

	
	private void initExpandlistView(){

		adapter.setData(mList);
		setExpandlistview();
	}
	
	/**
	 * Called after every data change: it expands each group, and the click handler returns true so
	 * tapping a header cannot collapse it.
	 */
	private void setExpandlistview(){

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;// 取消item事件
			}
		});
	}
	

	PropertyListener listener = new PropertyListener() {

		public void onMessageReceive(Object sender, int property,
				Object... arg) {
			
			// For ActivityLogic senders, arg[0] is cast to a String status compared with "suc",
			// and arg[1] holds the payload.
			if (sender instanceof ActivityLogic) {

				String flag = (String) arg[0];

				switch (property) {

				case 21:

					if (flag.equals("suc")) {
						// Replacing mList and calling initExpandlistView resets the adapter data
						// and re-expands every group.
						mList = (List<EventInfo>) arg[1];
						// 列表回复消息
						initExpandlistView();
					}

					break;

				case 20:
					if (flag.equals("suc")) {
						Toast.makeText(context, R.string.maintenance_reply_suc,
								Toast.LENGTH_SHORT).show();
						
						final EventInfo eventInfo = (EventInfo)arg[1];
						Intent intent;
						// The detail screen depends on the event's cat: 1 opens ActivityDetail,
						// any other value opens BusinessActivityDetail. Either one receives the
						// event id under "id".
						if (eventInfo.getCat() == 1) {
							intent = new Intent(context, ActivityDetail.class);
						} else {
							intent = new Intent(context,
									BusinessActivityDetail.class);
						}
						intent.putExtra("id", eventInfo.getId());
						context.startActivity(intent);

						// The manager's finishActivity() is called only after the detail screen
						// has been started.
						GoloActivityManager.create().finishActivity();
					} else {
						Toast.makeText(context, R.string.maintenance_reply_fail,
								Toast.LENGTH_SHORT).show();
					}

					break;

				case 22:

					if (flag.equals("suc")) {
						mList = (List<EventInfo>) arg[1];
						// 申请成员列表
						initExpandlistView();
					}

					break;

				default:
					break;

				}
			} else if (sender instanceof FriendsEventManager) {
				
				switch (property) {
				case 4401:
					String message = arg[0].toString();
					
					break;

				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Detaches the shared listener from both sources. mChatInterface is created only in
		// apply-members mode, so it is null-checked here.
		super.onDestroy();
		mLogic.removeListener(listener);
		Singlton.getInstance(FriendsEventManager.class).removeListener(listener);
		if (mChatInterface != null) {
			mChatInterface.destroy();
		}

	}

	@Override
	public void onCreateCarGroup(String eventid) {

	}

	@Override
	public void onCreateChat(int group) {
		// Stores the tapped group's event and user list, and gives members and names fresh
		// builders. groupAddFriends appends into those builders.
		chatEventInfo  = (EventInfo) adapter.getGroup(group);
		members = new StringBuilder();
		names = new StringBuilder();
		userLists =chatEventInfo.getUserList();
	}

	EventListener eventListener = new EventListener(Looper.myLooper()) {

		public void onReceiveEvent(final Event event) {
			// The progress dialog is dismissed for every event, before the event type is checked.
			GoloProgressDialog.dismissProgressDialog(GroupListActivity.this);
			if (event instanceof ContactEvent
					&& ((ContactEvent) event).getData() != null) {
				// The event data is the group id. The group is looked up in the local database,
				// and its user names become the chat room title.
				String group_id = ((ContactEvent) event).getData().toString();
				GroupEntity groupEntity = null;
				groupEntity = DaoMaster.getInstance().getSession().getGroupDao()
				.queryGroup(group_id);
				
				switch (((ContactEvent) event).getCode()) {
				case createGroup:
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						// On success the new group id is saved on chatEventInfo and bound to the
						// event before the conversation opens.
						chatEventInfo.setChat_id(group_id);
						mLogic.bindChat(chatEventInfo.getId(), group_id);
						//进入最新的会话界面
						if (MessageActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);
						}
						Intent intent = new Intent(GroupListActivity.this, MessageActivity.class);
						ChatRoom room = new ChatRoom(group_id, groupEntity.getUser_names(), MessageParameters.Type.group);
						intent.putExtra("ChatRoom", room);
						startActivity(intent);
						break;
					case failed:
						Toast.makeText(GroupListActivity.this, R.string.car_create_fail, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}

					break;
				case inviteMember:
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						if (MessageActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);
						}
						Intent chat = new Intent(GroupListActivity.this, MessageActivity.class);
						ChatRoom cr = new ChatRoom(group_id, groupEntity.getUser_names(), MessageParameters.Type.group);
						chat.putExtra("ChatRoom", cr);
						startActivity(chat);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
	}};
	
	/**
	 * Adds to the group any of the event's users who are not in its comma-separated user_ids. Both
	 * sides are wrapped in commas to avoid partial matches. For example, ids "12,345" gives
	 * ",12,345,", which does not contain ",34,", so user 34 is added. Every appended id gets a
	 * leading comma, which substring(1) strips. If nobody is missing, the chat opens directly.
	 */
	private void groupAddFriends(GroupEntity groupEntity){
		String ids = groupEntity.getUser_ids();
		StringBuilder name = new StringBuilder();
		name.append(groupEntity.getUser_names());
		for (int i = 0; i < userLists.size(); i++) {
			if(!("," + ids + ",").contains("," + userLists.get(i).getUser_id() + ",")){
				members.append(",");
				names.append(",");
				members.append(userLists.get(i).getUser_id());
				names.append(userLists.get(i).getNick_name());
			}
		}
		if(members.length() > 0){
			mChatInterface.groupAddFriends(chatEventInfo.getChat_id(), 
			members.substring(1, members.length()).toString(),
			names.substring(1, names.length()).toString(), ContactEvent.Code.inviteMember,true);
		}else{
			//进入最新的会话界面
			if (MessageActivity.activity != null) {
				GoloActivityManager.create().finishActivity(
						MessageActivity.activity);
			}
			Intent intent = new Intent(GroupListActivity.this, MessageActivity.class);
			ChatRoom room = new ChatRoom(groupEntity.getGroup_id(), name.toString(), MessageParameters.Type.group);
			intent.putExtra("ChatRoom", room);
			startActivity(intent);
		}
	}
	
	@Override
	public void onReply(final EventInfo eventInfo ,final EventUserInfo userInfo ) {
		CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {
			
			@Override
			public void voiceSend(String amrPath, String time) {

			}
			
			@Override
			public void commentSend(String content) {
				// Sends the typed text as a reply to userInfo on this event. The result comes back
				// as property 20.
				mLogic.reply(eventInfo, content, null,  userInfo, 0);
			}

		};
		
		// The popup prompt is filled in with the nickname of the user being replied to.
		CommentPopupWindow commentPopupWindow = new CommentPopupWindow(this,
				commentListener,
				String.format(getString(R.string.event_reply_to), userInfo.getNick_name()), new Object[]{new byte[]{}});
	}
}
