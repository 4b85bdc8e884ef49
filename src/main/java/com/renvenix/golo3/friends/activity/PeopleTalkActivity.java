/*
 * Lists the group chats stored locally with group type 1 and lets the user start a new one.
 * getMultiplayer reads the groups on a pool thread and posts them to the handler, which swaps the
 * adapter's list and toggles the no-data view. The title bar button and the no-data view both open
 * SelectContactActivity under INVITE_REQUEST; the returned ids and names feed a confirm dialog,
 * then createGroup. Group creation finishes in eventListener, which opens the new chat or shows a
 * failure toast, while group changes reported there trigger a reload. onDestroy cancels pool tasks
 * and unregisters the listener.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class PeopleTalkActivity extends BaseActivity {
	/**
	 * Handler message id that carries the loaded group list from the pool thread to the handler.
	 */
	private static final int GET_MULTIPLAYER_SUCCESS = 400;
	private KJListView multiplayer_listview;
	private GroupAdapter multiplayerAdapter;
	private List<GroupEntity> multiplayerList;
	private BitmapDisplayConfig headConfig;
	/**
	 * Request code shared by the title bar button and the no-data view.
	 */
	private final int INVITE_REQUEST = 401;
	/**
	 * Comma-separated member ids from the last contact selection, read by the confirm dialog's OK
	 * handler.
	 */
	private String memberIDS;
	private ConfirmDialog confirmDialog;
	/**
	 * Display names from the last selection, used in the dialog message and as the new group's
	 * name.
	 */
	private String groupName;
	private FinalBitmap utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// Registered before anything loads and removed in onDestroy.
		GoloCacheManager.addEventListener(eventListener);
		initView(R.string.muti_chat, R.layout.friends_kj_listview, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		// The image loader is created here, so onResume and onPause, which run after onCreate, can
		// use it.
		utils = new FinalBitmap(this);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		multiplayerAdapter = new GroupAdapter();
		multiplayer_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		multiplayer_listview.setPullLoadEnable(false);
		multiplayer_listview.setPullRefreshEnable(false);
		multiplayer_listview.setAdapter(multiplayerAdapter);
		getMultiplayer();
	}

	private void getMultiplayer() {
		ThreadPoolManager.getInstance(PeopleTalkActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					// Only groups of type 1 are shown here.
					List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(1);
					if (!Thread.currentThread().isInterrupted()) {
						handler.obtainMessage(GET_MULTIPLAYER_SUCCESS, list).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 is the add icon passed to initView.
		switch (index) {
		case 0:
			Intent intent = new Intent(this, SelectContactActivity.class);
			intent.putExtra("group", ApplicationConfig.getUserId());
			startActivityForResult(intent, INVITE_REQUEST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data2) {
		super.onActivityResult(requestCode, resultCode, data2);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case INVITE_REQUEST:
				memberIDS = data2.getStringExtra("ids");
				groupName = data2.getStringExtra("names");
				// Ids are counted by splitting on commas: "a,b,c" gives 3; 250 or more ids are
				// refused with a toast and no dialog.
				if (memberIDS.split(",").length > 249) {
					Toast.makeText(this, getString(R.string.create_group_too_much), 0).show();
				} else {
					showConfirmDialog();
				}
				break;
			}
		}
	}

	public void showConfirmDialog() {
		// Built once and reused; only the message text is refreshed on each call, so the OK
		// handler always reads the current memberIDS field.
		if (confirmDialog == null) { 
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.getOkButton().setText(getResources().getString(R.string.confirm_string));
			confirmDialog.getCancelButton().setText(getResources().getString(R.string.gre_cancel));
			confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					confirmDialog.dismiss();
					createGroup(memberIDS);
				}
			});
			confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					confirmDialog.dismiss();

				}
			});
		}
		confirmDialog.getMessage().setText(String.format(getResources().getString(R.string.group_chat_dialog_message), groupName));
		confirmDialog.show();
	}

	protected void createGroup(final String ids) {
		// The progress dialog stays up until eventListener sees the createGroup result.
		GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(PeopleTalkActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					ChatInterface chatInterface = new ChatInterface(context);
					// No result is returned here; it arrives as a ContactEvent with code
					// createGroup.
					chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createGroup);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases image memory and pending image tasks before dropping the loader.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		ThreadPoolManager.getInstance(PeopleTalkActivity.class.getName()).cancelTaskThreads(PeopleTalkActivity.class.getName(), true);
		GoloCacheManager.removeEventListener(eventListener);
	}

	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A list not yet loaded counts as empty.
			return multiplayerList == null ? 0 : multiplayerList.size();
		}

		@Override
		public GroupEntity getItem(int i) {
			// Returns null for an empty list, and getView then leaves the row unbound.
			return multiplayerList != null && multiplayerList.size() > 0 ? multiplayerList.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final GroupEntity group = getItem(i);
			// Rows are inflated once with a ViewHolder and reused through the view tag.
			if (view == null) {
				view = inflater.inflate(R.layout.aamsg_list_my_group_item, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (ImageView) view.findViewById(R.id.contact_item_image);
				holder.name = (TextView) view.findViewById(R.id.contact_item_name);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			if (group != null) {
				utils.display(holder.head, group.getGroup_url(), headConfig);
				// A null or blank group name falls back to the group id.
				if (group.getGroup_name() == null || group.getGroup_name().trim().length() == 0) {
					holder.name.setText(group.getGroup_id());
				} else {
					holder.name.setText(group.getGroup_name());
				}
				// The listener is set on every bind, so a recycled row opens the group it
				// currently shows, marked as a roster group conversation.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom room = new ChatRoom(group.getGroup_id(), group.getGroup_name(), MessageParameters.Type.group);
						intent.putExtra("ChatRoom", room);
						intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
						intent.putExtra("Conversation", "Conversation");
						context.startActivity(intent);
					}
				});
			}
			return view;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		utils.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		utils.onPause();
	}

	class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView level;
		public TextView sign;
	}

	/**
	 * Created on the thread constructing the activity, so handleMessage runs there and can update
	 * the adapter and views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MULTIPLAYER_SUCCESS:
				// The list is replaced as a whole, then the no-data view is decided again.
				multiplayerList = (List<GroupEntity>) msg.obj;
				multiplayerAdapter.notifyDataSetChanged();
				isShowNoData();
				break;
			}
		}
	};

	private void isShowNoData() {
		// An empty or unloaded list shows the create-now view, whose click opens contact selection
		// like the title button.
		if (multiplayerList == null || multiplayerList.size() == 0) {
			showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PeopleTalkActivity.this, SelectContactActivity.class);
					intent.putExtra("group", ApplicationConfig.getUserId());
					startActivityForResult(intent, INVITE_REQUEST);
				}
			}, R.string.load_data_null, R.string.event_create_now);
		} else {
			goneNoDataView();
		}
	}

	/**
	 * Bound to the looper of the thread constructing the activity, so event callbacks run on that
	 * thread.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent && ((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
				switch (((ContactEvent) event).getResult()) {
				case successfully:
					GoloProgressDialog.dismissProgressDialog(context);
					// The event data is the new group id; its name is looked up through
					// MessageContent to title the chat.
					String groupId = (String) ((ContactEvent) event).getData();
					Intent intent = new Intent(context, MessageActivity.class);
					ChatRoom room = new ChatRoom(groupId, MessageContent.getGroup(groupId).getGroup_name(), MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					context.startActivity(intent);
					break;
				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Checked apart from the block above, so these codes reload the list whatever their
			// result.
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case modifyGroupName:
				case inviteMember:
				case relieveGroup:
				case quitGroup:
					getMultiplayer(); 
					break;
				}
			}
		}
	};

}
