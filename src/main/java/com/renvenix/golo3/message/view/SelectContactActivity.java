/*
 * Lets the user pick contacts from the local contact store and hands the choice back to the caller
 * as an activity result, or opens a chat or creates a group from it. Intent extras read in
 * onCreate and initViews fix the mode. A pool thread loads the contacts and posts GET_CONTACT_END;
 * the handler then builds the search header, drops existing group members, seeds the parallel
 * mChecked flags and attaches the adapter. Checkbox clicks in the adapter update mChecked and
 * count, and the confirm button (rightClick) joins the checked rows into comma-separated ids and
 * names for the first mode that applies. Group creation runs on its own thread and ends in the
 * createGroup event listener, which is registered in onCreate and removed in onDestroy.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.HoldDialog;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 选择联系人，分多种模式：聊天发送给一个或多个人、建群、转发、分享等
 * 
 */
@SuppressLint("NewApi")
public class SelectContactActivity extends BaseActivity implements TextWatcher {

	// constants
	private static final String TAG = SelectContactActivity.class.getSimpleName();
	/**
	 * The handler's what value that means the background load has set data; handleMessage acts on
	 * no other code.
	 */
	public static final int GET_CONTACT_END = 16; // 获取联系人列表结束

	// modules
	private Context context;

	// data
	private List<ContactEntity> data;
	/**
	 * One flag per row of data, at the same index. Rebuild it whenever data changes, or getView
	 * and rightClick would read another contact's flag or index past the end.
	 */
	private List<Boolean> mChecked = new ArrayList<Boolean>();// 保存checkbox的勾选情况
	private String send_message_mode = null;// 跳转到联系人列表的是发送消息的人
	private String select_one_guy = null;
	private List<String> sharePerson;
	private String SHARE_PERSON = null;
	private String SHARE = null;
	/**
	 * Contact id of the owner when a new group is being built. That row starts checked, is
	 * disabled in the list, and is appended to the result if missing.
	 */
	private String group = null;
	/**
	 * Id of an existing group, set in the handler. Its current members are removed from the list
	 * so that only non-members can be added.
	 */
	private String group_id = null;
	private String lanetrack = null;
	private String map_discover = null;
	private boolean findOnroadSelectMode = false;
	private String vmt = null; // 表明是否为vmt界面跳转
	private boolean forwardMode = false;
	private boolean isShareMode = false;
	private boolean isSingle = false;
	private String select_id;// 单选
	private String select_name;
	/**
	 * Comma-separated contact ids from the ids extra; matching rows start checked. For example
	 * "a,,b" checks a and b and skips the empty entry.
	 */
	private String IDS = "";
	/**
	 * Number of checked rows. Checkbox clicks in the adapter raise and lower it, and the search
	 * box resets it to 0. rightClick uses it for the member limits and to choose single chat or
	 * group.
	 */
	private int count = 0;
	private ContactEntity create_group_owner;
	/**
	 * Size of the existing group's member list; it is added to count for the lanetrack limit.
	 */
	private int member_count = 0;
	private String findOnRoadFlag = null; // 找路面活动选择好友
	private FinalBitmap finalBitmap;

	// views
	private ListView contactList;
	private ContactAdapter adapter;
	protected HoldDialog dialog;
	private String groupName;
	private WindowManager wm;

	private ListIndex index;
	private View headContent;
	private EditText searchInput;
	private ImageButton searchClear;

	// display info
	protected DisplayMetrics display;

	// Handler
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity. The
		// pool thread posts here so that all view work happens on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_CONTACT_END:

					// An empty result shows the no-friends view and builds neither the header nor
					// the adapter.
					if (data == null || data.size() == 0) {

						showNodataView(null, R.string.friends_no_friends_now);
						resetTitleRightMenu();
					} else {
						// The header holds the search box. It is added before setAdapter, so it
						// takes list position 0 and shifts every contact row down by one.
						View headView = LayoutInflater.from(context).inflate(R.layout.aamsg_list_head_contact_new, null);
						headContent = headView.findViewById(R.id.head_content);
						headContent.setVisibility(View.GONE);
						searchInput = (EditText) headView.findViewById(R.id.search_input);
						searchClear = (ImageButton) headView.findViewById(R.id.search_clear);
						searchInput.addTextChangedListener(SelectContactActivity.this);
						searchClear.setOnClickListener(SelectContactActivity.this);

						contactList.addHeaderView(headView);

						// Contacts already in the group are first collected and then removed
						// together, so the index loop is not disturbed. member_count keeps the
						// group's size for the lanetrack limit.
						if (getIntent().hasExtra("group_id")) {
							group_id = getIntent().getStringExtra("group_id");
							List<NewMemberEntity> memberEntity = new ChatInterface(context).queryGroupMember(group_id);
							if (memberEntity != null) {
								member_count = memberEntity.size();
								List<ContactEntity> ent = new ArrayList<ContactEntity>();
								for (int idx = 0; idx < data.size(); idx++) {
									for (int j = 0; j < memberEntity.size(); j++) {
										if (memberEntity.get(j).getId().equals(data.get(idx).getContactId())) {
											ent.add(data.get(idx));
										}
									}
								}
								data.removeAll(ent);
							}
						}

						if (mChecked != null) {
							mChecked.clear();
						}
						// Seeds one flag per contact. The owner row in group mode starts checked,
						// as does any id found in sharePerson in share mode; all other rows start
						// unchecked.
						for (int i = 0; i < data.size(); i++) {
							if (group != null) {
								if (data.get(i).getContactId().equals(group)) {
									// 选中并禁用群主
									create_group_owner = data.get(i);
									mChecked.add(true);
								} else {
									mChecked.add(false);
								}
							} else {

								if (isShareMode) {
									if (sharePerson != null) {
										if (sharePerson.contains(data.get(i).getContactId())) {

											mChecked.add(true);

										} else {
											mChecked.add(false);
										}

									} else {
										mChecked.add(false);
									}
								} else {
									mChecked.add(false);
								}

							}
						}
						// Applied after the seeding, so the ids extra adds checks on top of the
						// mode's defaults.
						if (!StringUtils.isEmpty(IDS)) {
							String[] checked_id = IDS.split(",");
							for (int j = 0; j < checked_id.length; j++) {
								if (!StringUtils.isEmpty(checked_id[j])) {
									for (int k = 0; k < data.size(); k++) {
										if (checked_id[j].equals(data.get(k).getContactId())) {
											mChecked.set(k, true);
										}
									}
								}
							}
						}
						adapter = new ContactAdapter(data);
						contactList.setAdapter(adapter);

						index = (ListIndex) findViewById(R.id.contact_index);
						if (index != null) {
							index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

								@Override
								public void onIndexChange(String sortKey) {
									// Jumps to the first contact with the tapped sort key. The +1
									// skips the header view, because contact i sits at list
									// position i + 1.
									for (int i = 0; i < data.size(); i++) {
										if (sortKey.equals(data.get(i).getSortKey())) {
											contactList.setSelection(i + 1);
											break;
										}
									}
								}
							});
						}
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// IDS is read here, before the background load can finish, because the handler reads it
		// when it seeds the checks.
		findOnroadSelectMode = getIntent().hasExtra("findOnroadSelect");
		IDS = getIntent().getStringExtra("ids");
		if (findOnroadSelectMode) {
			initView(R.string.find_onroad_assign_friends, R.layout.aamsg_idiag_contact_activity, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initView(R.string.people_hub, R.layout.aamsg_idiag_contact_activity, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}

		// Registered here and removed in onDestroy, so group-creation results reach this screen
		// only while it exists.
		GoloCacheManager.addEventListener(eventListener);

		this.context = this;
		finalBitmap = new FinalBitmap(context);

		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThreadPoolManager.getInstance(SelectContactActivity.class.getName()).cancelTaskThreads(ChatSettingActivity.class.getName(), true);
		GoloCacheManager.removeEventListener(eventListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {

		// The screen metrics are kept for showDialog, which sizes the wait dialog to the full
		// screen width.
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(display);

		contactList = (ListView) findViewById(R.id.contact_list);
		// 设置滑动暂停加载图片
		contactList.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		if (getIntent().hasExtra("send_message_mode")) {// 发送给好友
			send_message_mode = getIntent().getStringExtra("send_message_mode");

		}

		if (getIntent().hasExtra("select_one_guy")) {
			select_one_guy = getIntent().getStringExtra("select_one_guy");

		}

		if (getIntent().hasExtra("group")) {
			group = getIntent().getStringExtra("group");

		}

		// Either share extra turns on share mode. If both are present, the later one decides
		// sharePerson.
		if (getIntent().hasExtra("SHARE")) {// 分享
			isShareMode = true;
			sharePerson = (List<String>) getIntent().getSerializableExtra("SHARE_PERSON");
		}

		if (getIntent().hasExtra("select_stealth_friend")) {// 分享(选择隐身好友的情况)
			isShareMode = true;
			sharePerson = (List<String>) getIntent().getSerializableExtra("SELECT_STEALTH_FRIEND");
		}

		// This extra only supplies sharePerson and does not turn on share mode, so the handler
		// seeds no checks from it unless a share extra is also present.
		if (getIntent().hasExtra("select_show_friend")) {// 选择秀出分享的情况

			sharePerson = (List<String>) getIntent().getSerializableExtra("SELECT_SHOW_FRIEND");
		}

		if (getIntent().hasExtra("vmt")) {
			vmt = getIntent().getStringExtra("vmt");
		}

		if (getIntent().hasExtra("isSingle")) {
			isSingle = getIntent().getBooleanExtra("isSingle", false);
		}
		if (getIntent().hasExtra("lanetrack")) {
			lanetrack = getIntent().getStringExtra("lanetrack");
		}
		if (getIntent().hasExtra("map_discover")) {
			map_discover = getIntent().getStringExtra("map_discover");
		}
		// Only the presence of the extra matters, not its value.
		forwardMode = getIntent().hasExtra("forward");

		if (getIntent().hasExtra("findOnRoadFlag")) {
			findOnRoadFlag = getIntent().getStringExtra("findOnRoadFlag");
		}
		// Loads the contacts off the main thread. The interrupt checks let the pool cancel the
		// task before and after the query, and the result is published and posted to mHandler only
		// if the task was not cancelled.
		ThreadPoolManager.getInstance(SelectContactActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					List<ContactEntity> temp = DaoMaster.getInstance().getSession().getContactDao().getContactList();
					if (!Thread.currentThread().isInterrupted()) {
						// data and temp are the same list, so the removals below filter data in
						// place.
						data = temp;
						if (findOnroadSelectMode) {
							// 倒序遍历，删除元素时不会跳过下一个
							for (int i = temp.size() - 1; i >= 0; i--) {
								ContactEntity en = temp.get(i);
								// In this mode only contacts whose roles value is exactly "32"
								// stay; a null, empty or different value is dropped.
								if (StringUtils.isEmpty(en.getRoles()) || (!en.getRoles().equals("32"))) {
									data.remove(i);
								}
							}
						}
						mHandler.sendEmptyMessage(GET_CONTACT_END);
					}
				}

			}
		});

		// In pick-one mode a row tap returns at once, so the confirm button is hidden.
		if (select_one_guy != null) {//发送消息给好友 不需要进行确定操作的
			title_right_layout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void rightClick(int btnId) {
		super.rightClick(btnId);
		// Button 0 is the confirm icon passed to initView. The modes are tried in a fixed order
		// and the first that applies ends the branch. Forward mode falls through to the later
		// checks when nothing is checked.
		switch (btnId) {
			case 0:
				// Returns the single id and nick name stored by the checkbox listener; both are
				// null if nothing was picked.
				if (isSingle) {
					Intent intent = new Intent();
					intent.putExtra("id", select_id);
					intent.putExtra("name", select_name);
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity(this);
					break;
				}
				// Share mode returns roster user ids, not contact ids. With nothing checked, the
				// screen stays open.
				if (isShareMode) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(data.get(i).getRoster().getUser_id());
						}
					}
					if (sb.toString().length() > 0) {
						Intent intent = new Intent();
						intent.putExtra("ids", sb.toString());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}

					break;
				}

				if (forwardMode) {
					if (lanetrack != null) {
						// At most 9 checked contacts are allowed here. For example, count 10 shows
						// the limit toast and keeps the screen open.
						if (count > 9) {
							Toast.makeText(context, context.getResources().getString(R.string.lanetrack_too_much_member), 3000).show();
							return;
						}
					}
					// A find-on-road selection needs at least one checked contact.
					if (findOnRoadFlag != null) {
						if (count == 0) {
							Toast.makeText(context, R.string.onroad_select_one, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					StringBuilder ids = new StringBuilder();
					StringBuilder names = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							if (ids.length() > 0) {
								ids.append(",");
								names.append(",");
							}
							ids.append(data.get(i).getContactId());
							if (data.get(i).getRename() != null) {
								names.append(data.get(i).getRename());
							} else {
								names.append(data.get(i).getNick_name());
							}
						}
					}
					if (ids.length() > 0) {
						Intent intent = new Intent();
						intent.putExtra("ids", ids.toString());
						intent.putExtra("names", names.toString());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
						break;
					}
				}
				// Covers both creating a group (group holds the owner id) and adding to an
				// existing one (group_id).
				if (group != null || group_id != null) {
					Log.e("mChecked", mChecked.size() + "");
					StringBuilder ids = new StringBuilder();
					StringBuilder names = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							if (ids.length() > 0) {
								ids.append(",");
								names.append(",");
							}
							ids.append(data.get(i).getContactId());
							if (data.get(i).getRename() != null) {
								names.append(data.get(i).getRename());
							} else {
								names.append(data.get(i).getNick_name());
							}
						}
					}
					if (ids.length() > 0) {
						// 如果是建群所选联系人不包括群主自己
						if (null != group) {
							// 把群主加入群成员中去
							String[] member_ids = ids.toString().split(",");
							// The owner is normally already in ids, because its row is pre-checked
							// and disabled. It is appended only when absent: ids "a,b" with owner
							// "c" becomes "a,b,c".
							int cont = 0;
							for (int m = 0; m < member_ids.length; m++) {
								if (member_ids[m].equals(group)) {
									cont++;
								}
							}
							if (cont == 0 && create_group_owner != null) {

								ids.append("," + create_group_owner.getContactId());
								if (create_group_owner.getRename() != null) {
									names.append("," + create_group_owner.getRename());
								} else {
									names.append("," + create_group_owner.getNick_name());
								}
							}

						} else {
							if (lanetrack != null) {
								// Existing members plus new picks may not exceed 10. With 8
								// members and 3 picks the sum is 11, so the toast shows and no
								// result is set.
								if ((member_count + count) > 10) {
									Toast.makeText(context, context.getResources().getString(R.string.lanetrack_too_much_member), 3000).show();
									return;
								}
							}
						}
						Intent intent = new Intent();
						intent.putExtra("ids", ids.toString());
						intent.putExtra("names", names.toString());
						setResult(RESULT_OK, intent);
						Log.e("ids.toString()", ids.toString());
						Log.e("names.toString()", names.toString());
						WorkTask.hideSoftKeboard(GoloApplication.context, searchInput);
					}
					// Finishes even when nothing was checked; in that case no result is set.
					GoloActivityManager.create().finishActivity();
					break;
				} else if ("map_discover".equals(map_discover)) {
					// The adapter caps this mode at 10 checked rows. An empty ids string is still
					// returned.
					StringBuilder ids = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							if (ids.length() > 0) {
								ids.append(",");

							}
							ids.append(data.get(i).getContactId());

						}
					}
					Intent intent = new Intent();
					intent.putExtra("ids", ids.toString());
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
					break;

				}
				if (send_message_mode != null) {
					// 把聊天的群成员传过去,创建聊天室
					StringBuilder ids = new StringBuilder();
					StringBuilder names = new StringBuilder();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							if (ids.length() > 0) {
								ids.append(",");
								names.append(",");
							}
							ids.append(data.get(i).getContactId());
							if (data.get(i).getRename() != null) {
								names.append(data.get(i).getRename());
							} else {
								names.append(data.get(i).getNick_name());
							}
						}
					}

					// One pick opens a single chat with that contact's id and name. Several picks
					// create a group named after the joined names, and the chat then opens from
					// the event listener. Zero picks do nothing.
					if (count == 1) {
						Intent chatroom = new Intent(context, MessageActivity.class);
						ChatRoom chatroom1 = new ChatRoom(ids.toString(), names.toString(), MessageParameters.Type.single);
						chatroom.putExtra("ChatRoom", chatroom1);
						context.startActivity(chatroom);
					} else if (count > 1) {
						groupName = names.toString();
						createGroup(ids.toString());
					}
					break;
				} else {
					// Fallback result under the key sb, with a comma after every id, e.g. "a,b,".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mChecked.size(); i++) {
						if (mChecked.get(i) == true) {
							sb.append(data.get(i).getContactId() + ",");
						}
					}
					if (sb.toString().length() > 0) {
						Intent intent = new Intent();
						intent.putExtra("sb", sb.toString());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}
				}
				break;
		}
	}

	/**
	 * Bound to the looper of the thread that builds the activity, so results sent from the
	 * group-creation thread are handled there and can touch views.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {

			// Only createGroup results are handled; the event data carries the new group id.
			if (event instanceof ContactEvent && ((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
				switch (((ContactEvent) event).getResult()) {
					case successfully:
						String id = (String) ((ContactEvent) event).getData();
						// In send-message mode the new group chat is opened; otherwise the group
						// id is returned to the caller.
						if (send_message_mode != null) {
							dismissDialog();
							Intent chatroom = new Intent(context, MessageActivity.class);
							ChatRoom chatroom1 = new ChatRoom(id, "", MessageParameters.Type.group);
							chatroom.putExtra("ChatRoom", chatroom1);
							context.startActivity(chatroom);
						} else {
							dismissDialog();
							Intent intent = new Intent();
							intent.putExtra("group_id", id);
							setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity();
						}
						break;
					case failed:
						dismissDialog();
						Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		}
	};

	@SuppressWarnings("unused")
	private List<ContactEntity> filterContact() {
		// Iterates a copy so that removing from data inside the loop does not break the iteration.
		// Rows whose roles number has its lowest bit set are removed. A null or non-numeric roles
		// value makes parseInt throw.
		List<ContactEntity> temp = new ArrayList<ContactEntity>(data);
		for (ContactEntity contactEntity : temp) {
			int roles = Integer.parseInt(contactEntity.getRoles());
			if ((roles & 1) == 1) {// 自己
				data.remove(contactEntity);
			}
		}
		return data;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both branches reset count and rebuild mChecked to match data, so the flags stay aligned
		// with the rows; group mode re-checks the owner.
		Editable ed = searchInput.getEditableText();
		if (ed != null && ed.toString().trim().length() > 0) {
			searchClear.setVisibility(View.VISIBLE);
			count = 0;
			// With text present the current data is kept, and members of the existing group are
			// dropped from it again.
			if (getIntent().hasExtra("group_id")) {
				List<NewMemberEntity> memberEntity = new ChatInterface(context).queryGroupMember(group_id);
				if (memberEntity != null) {
					List<ContactEntity> ent = new ArrayList<ContactEntity>();
					for (int idx = 0; idx < data.size(); idx++) {
						for (int j = 0; j < memberEntity.size(); j++) {
							if (memberEntity.get(j).getId().equals(data.get(idx).getContactId())) {
								ent.add(data.get(idx));
							}
						}
					}
					data.removeAll(ent);
				}
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			} else if (group != null) {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					if (group != null) {
						if (data.get(i).getContactId().equals(group)) {
							mChecked.add(true);
						} else {
							mChecked.add(false);
						}
					}
				}
			} else {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			}
			// The adapter holds its own list reference, so the list must be handed over before
			// notifying.
			adapter.setData(data);
			adapter.notifyDataSetChanged();

		} else {
			searchClear.setVisibility(View.GONE);

			// Empty text reloads the full list from the store and then removes existing group
			// members again.
			data = DaoMaster.getInstance().getSession().getContactDao().getContactList();

			count = 0;
			if (getIntent().hasExtra("group_id")) {
				List<NewMemberEntity> memberEntity = new ChatInterface(context).queryGroupMember(group_id);
				if (memberEntity != null) {
					List<ContactEntity> ent = new ArrayList<ContactEntity>();
					for (int idx = 0; idx < data.size(); idx++) {
						for (int j = 0; j < memberEntity.size(); j++) {
							if (memberEntity.get(j).getId().equals(data.get(idx).getContactId())) {
								ent.add(data.get(idx));
							}
						}
					}
					data.removeAll(ent);
				}
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			} else if (group != null) {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					if (group != null) {
						if (data.get(i).getContactId().equals(group)) {
							mChecked.add(true);
						} else {
							mChecked.add(false);
						}
					}
				}
			} else {
				mChecked.clear();
				for (int i = 0; i < data.size(); i++) {
					mChecked.add(false);
				}
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_clear:
				// setText("") fires afterTextChanged, which already takes its empty-text branch;
				// the steps below then reload the list and rebuild the flags once more.
				searchInput.setText("");
				count = 0;
				searchClear.setVisibility(View.GONE);

				data = DaoMaster.getInstance().getSession().getContactDao().getContactList();

				if (getIntent().hasExtra("group_id")) {
					List<NewMemberEntity> memberEntity = new ChatInterface(context).queryGroupMember(group_id);
					List<ContactEntity> ent = new ArrayList<ContactEntity>();
					if (memberEntity != null) {
						for (int idx = 0; idx < data.size(); idx++) {
							for (int j = 0; j < memberEntity.size(); j++) {
								if (memberEntity.get(j).getId().equals(data.get(idx).getContactId())) {
									ent.add(data.get(idx));
								}
							}
						}
					}
					data.removeAll(ent);
					mChecked.clear();
					for (int i = 0; i < data.size(); i++) {
						mChecked.add(false);
					}
				} else if (group != null) {
					mChecked.clear();
					for (int i = 0; i < data.size(); i++) {
						if (group != null) {
							if (data.get(i).getContactId().equals(group)) {
								mChecked.add(true);
							} else {
								mChecked.add(false);
							}
						}
					}
				} else {
					mChecked.clear();
					for (int i = 0; i < data.size(); i++) {
						mChecked.add(false);
					}
				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	/**
	 * 联系人适配器
	 * 
	 * 
	 */
	class ContactAdapter extends BaseAdapter {

		/**
		 * Shadows the activity's data. The activity passes its own list in, and mChecked is
		 * indexed by the same positions.
		 */
		private List<ContactEntity> data;

		public ContactAdapter(List<ContactEntity> data) {
			this.data = data;
		}

		public void setData(List<ContactEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ContactEntity getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids follow the current order of data.
			return position;
		}

		/**
		 * Recycled rows keep their holder in the view's tag. Listeners, check state and visibility
		 * are set again on every call, so a reused row does not keep another contact's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ContactEntity entity = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.aamsg_list_item_contact_select, null);
				ViewHolder holder = new ViewHolder();
				holder.title = convertView.findViewById(R.id.item_title);
				holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
				holder.head = (ImageView) convertView.findViewById(R.id.item_image);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
				holder.del = (Button) convertView.findViewById(R.id.item_del);
				holder.car_name = (TextView) convertView.findViewById(R.id.tv_item_car);
				holder.selected = (CheckBox) convertView.findViewById(R.id.selectCheck);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The box is hidden in pick-one mode, where a row tap returns the contact.
			if (select_one_guy != null) {
				holder.selected.setVisibility(View.GONE);
			}
			holder.selected.setChecked(mChecked.get(position));

			final int p = position;
			holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// Single choice: the tapped row takes the box's new state, every other flag is
					// cleared, and the list redraws so the other boxes show unchecked. count is
					// not changed here.
					if (isSingle) {// 单选
						for (int i = 0; i < mChecked.size(); i++) {
							if (i == p) {
								if (cb.isChecked()) {
									mChecked.set(i, true);
									select_id = String.valueOf(entity.getContactId());
									select_name = entity.getNick_name();
								} else {
									mChecked.set(i, false);
									select_id = null;
								}
							} else {
								mChecked.set(i, false);
							}
						}
						notifyDataSetChanged();
					} else if ("map_discover".equals(map_discover)) {
						// Caps this mode at 10 checked rows; an 11th tap undoes its check and
						// shows a toast.
						if (count >= 10 && cb.isChecked()) {
							cb.setChecked(false);
							Toast.makeText(SelectContactActivity.this, getString(R.string.dis_how_friend), Toast.LENGTH_SHORT).show();
						} else {
							if (cb.isChecked()) {
								count++;
							} else {
								count--;
							}
							mChecked.set(p, cb.isChecked());
						}
					} else {
						if (cb.isChecked()) {
							count++;
						} else {
							count--;
						}
						mChecked.set(p, cb.isChecked());
					}

				}
			});

			// The owner row is disabled so that the pre-checked owner cannot be unchecked. The
			// state is set both ways because rows are recycled.
			if (group != null) {
				if (data.get(position).getContactId().equals(group)) {

					holder.selected.setEnabled(false);
				} else {
					holder.selected.setEnabled(true);
				}
			}
			// A section title shows on the first row and wherever the sort key differs from the
			// previous row. Keys A, A, B show titles at positions 0 and 2 only.
			if (position == 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			} else if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
				holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setVisibility(View.VISIBLE);
				holder.sortKey.setText(entity.getSortKey());
			}

			// A non-empty rename wins over the nick name.
			if (entity.getRename() != null && entity.getRename().length() > 0) {
				holder.name.setText(entity.getRename());
			} else {
				holder.name.setText(entity.getNick_name());
			}

			String sign = entity.getSignature();
			if (sign != null && !sign.equals("")) {
				holder.sign.setVisibility(View.VISIBLE);
				holder.sign.setText(entity.getSignature());
			} else {
				holder.sign.setVisibility(View.GONE);
			}
			holder.car_name.setVisibility(View.GONE);
			// The series name is shown only when it is not null, not empty and not the literal
			// text "null".
			if (entity.getSeries_name() != null && !"".equals(entity.getSeries_name()) && !"null".equals(entity.getSeries_name())) {
				holder.car_name.setVisibility(View.VISIBLE);
				holder.car_name.setText(entity.getSeries_name());
			} else {
				holder.car_name.setVisibility(View.GONE);
			}
			// With no face URL the default head image is used; otherwise FinalBitmap loads the URL
			// into the view.
			if (TextUtils.isEmpty(entity.getFace_url())) {
				holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			} else {
				finalBitmap.display(holder.head, entity.getFace_url());
			}

			// In pick-one mode a row tap returns the contact's nick name, id and face URL and
			// closes the screen.
			if (select_one_guy != null) {// 选择单一人点击头像关闭页面,然后返回发动消息页面
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("nick_name", entity.getNick_name());
						LogUtilMsg.e("onItemClick", entity.getNick_name() + "-");
						intent.putExtra("user_num", entity.getContactId());
						intent.putExtra("path", entity.getFace_url());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Row views, found once per inflated row and reused through the view's tag.
	 */
	class ViewHolder {
		public View title;
		public TextView sortKey;
		public ImageView head;
		public TextView name;
		public TextView car_name;
		public TextView sign;
		public Button del;
		public CheckBox selected;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			// Back opens the main screen with FLAG_ACTIVITY_CLEAR_TOP when isMain is "yes". In
			// every case this activity is then finished.
			case KeyEvent.KEYCODE_BACK:
				if (getIntent() != null) {
					String isMain = getIntent().getStringExtra("isMain");
					if (isMain != null && isMain.equals("yes")) {
						Intent intent = new Intent();
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						showActivity(this, intent);
					}
				}
				GoloActivityManager.create().finishActivity();
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reuses one dialog. It reads display, which initViews sets, so it must not be called before
	 * initViews.
	 */
	public void showDialog(String msg) {
		if (dialog == null) {
			dialog = new HoldDialog(this);
		}
		dialog.setMessage(msg);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// 设置宽度
		params.width = display.widthPixels;
		dialog.getWindow().setAttributes(params);

		dialog.show();
	}

	/**
	 * Safe to call when no dialog was ever shown or it is already gone.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the wait dialog and calls createGroup on a new thread; groupName must be set first.
	 * The outcome arrives as a ContactEvent with the same code and is handled by eventListener,
	 * which dismisses the dialog.
	 */
	protected void createGroup(final String ids) {
		showDialog(getResources().getString(R.string.please_wait));
		new Thread("createGroup") {
			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createGroup(null, null, ids, groupName, ContactEvent.Code.createGroup);
			};
		}.start();
	}

}
