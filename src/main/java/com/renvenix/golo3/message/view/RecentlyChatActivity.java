/*
 * Lists recent conversations so the user can pick a target: forward a chat message into the chosen
 * conversation, return the pick to a caller (lanetrack mode), or, in migration mode, tick
 * conversations and upload their chat history. onCreate picks the layout from the "Migration"
 * extra, then initView binds the widgets and initDate loads the history list on a worker thread.
 * Loading ends by posting GET_HISTROY_END to mHandler, which filters the list, builds the adapter
 * and installs the row click handling. The shared state is data (the shown list), data_map
 * (entries keyed by chat room, holding selection and backup size) and userList, backupList and
 * count for the current selection. The adapter, and with it userList and backupList, exists only
 * after that first handler message.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.LogUtilMsg;

/**
 * Implements TextWatcher so that typing in the migration-mode title search box filters the list
 * through afterTextChanged.
 */
public class RecentlyChatActivity extends BaseActivity implements TextWatcher {

	private RelativeLayout recently_chat;

	private ListView recently_chat_list;

	/**
	 * Read from the "forward" intent extra and stays null without it; the forwarding paths set its
	 * room type and pass it to MessageActivity.
	 */
	private ChatMessage forward_message;

	private RecentlyChatAdapter adapter;

	private LinearLayout recently_chat_text_area;

	private RelativeLayout data_commit_area;

	private TextView data_commit_text;

	private TextView data_commit_text_size;

	private Button data_commit_btn;

	/**
	 * The list the adapter shows. The adapter holds this same list object, so clearing and
	 * refilling it in afterTextChanged changes the rows directly.
	 */
	private ArrayList<HistoryEntity> data;

	/**
	 * Insertion-ordered map from chat room to its entry. Entries are put in before the filtering
	 * in GET_HISTROY_END, so it also keeps rooms that the filter drops from data. Select-all and
	 * search walk this map rather than data.
	 */
	private Map<String, HistoryEntity> data_map;

	private TextView chat_title;

	/**
	 * Non-null when the intent carries "lanetrack"; a pick then returns ids and names as the
	 * activity result instead of forwarding.
	 */
	private String lanetrack = null;

	/**
	 * Equals "map_discover" when the intent asks for that mode; the title changes and picks
	 * forward nothing.
	 */
	private String map_discover = null;

	private FinalBitmap bu;

	/**
	 * Taken from the "Migration" extra; non-null switches on the backup mode with checkboxes, size
	 * texts, the select-all button and the commit area.
	 */
	private String MIGRATION = null;

	/**
	 * Codes for mHandler. Worker threads post them so that list and text updates run on the thread
	 * that created the activity.
	 */
	public static final int GET_HISTROY_END = 0x20;

	public static final int UPDATE_BACKUP_ALL_SIZE = 0x40;

	public static final int UPDATE_BACKUP_SIZE_END = 0x50;

	public static final int REFRESH_ADAPTER = 0x30;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 0 means obj carries the list read from the database; arg1 1 means data already
			// holds the copy of MessageContent.msg_data made in initDate.
			case GET_HISTROY_END:
				if (msg.arg1 == 0) {
					data = (ArrayList<HistoryEntity>) msg.obj;
				}
				// Walks from the end so that removing index i does not shift entries still to be
				// visited. Each entry is unselected and recorded in data_map before any filter
				// check.
				for (int i = data.size() - 1; i >= 0; i--) {
					data.get(i).setSelected(false);
					data_map.put(data.get(i).getChatRoom(), data.get(i));
					// Group rooms are dropped only in lanetrack or map_discover mode, and then
					// only when the group is not in MessageContent.groupList, is cached as null,
					// or has type 2.
					if (data.get(i).getChatType().equals(MessageParameters.Type.group.name())) {
						if (lanetrack != null || "map_discover".equals(map_discover)) {
							if (MessageContent.groupList.containsKey(data.get(i).getChatRoom())) {
								if (MessageContent.groupList.get(data.get(i).getChatRoom()) != null) {
									if (MessageContent.groupList.get(data.get(i).getChatRoom()).getType() == 2) {
										data.remove(i);
									}
								} else {
									data.remove(i);
								}
							} else {
								data.remove(i);
							}
						}

					} else if (data.get(i).getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)
							|| data.get(i).getChatRoom().equals(MessageParameters.GOLO_NEWS)
							|| data.get(i).getChatRoom().equals(MessageParameters.GOLO_GROUP)) {
						// Non-group rooms equal to LITTLE_HELP_MSG, GOLO_NEWS or GOLO_GROUP are
						// removed in every mode; migration mode adds them back just below.
						data.remove(i);
					}
				}
				// Each room is inserted at index 0, so the final order is LITTLE_HELP_MSG,
				// GOLO_NEWS, GOLO_GROUP and then the rest. A room with no stored history is
				// skipped.
				if (MIGRATION != null) {
					HistoryEntity history = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(MessageParameters.GOLO_GROUP, MessageParameters.Type.single);
					if (history != null) {
						history.setSelected(false);
						data.add(0, history);
						data_map.put(history.getChatRoom(), history);
					}
					HistoryEntity history_news = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(MessageParameters.GOLO_NEWS, MessageParameters.Type.single);
					if (history_news != null) {
						history_news.setSelected(false);
						data.add(0, history_news);
						data_map.put(history_news.getChatRoom(), history_news);
					}
					HistoryEntity history_help = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(MessageParameters.LITTLE_HELP_MSG,
							MessageParameters.Type.single);
					if (history_help != null) {
						history_help.setSelected(false);
						data.add(0, history_help);
						data_map.put(history_help.getChatRoom(), history_help);
					}
				}

				// The adapter is created only here. REFRESH_ADAPTER, select-all and search all use
				// it, and its constructor is what creates userList and backupList.
				adapter = new RecentlyChatAdapter(data);
				recently_chat_list.setAdapter(adapter);
				recently_chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes data, which search may have filtered and reordered;
						// the positions stay correct because the adapter shares this list.
						HistoryEntity he = data.get(position);
						MessageParameters.Type type;
						if (he.getChatType().equals(MessageParameters.Type.single.name())) {
							type = MessageParameters.Type.single;
						} else {
							type = MessageParameters.Type.group;
						}
						// Display name: for a single chat the roster rename when non-empty, else
						// the nickname, else the raw room id; for a group the group name, else the
						// room id.
						String name;
						if (type == MessageParameters.Type.single) {
							if (getRoster(he.getChatRoom()) == null) {
								name = he.getChatRoom();
							} else {
								if (getRoster(he.getChatRoom()).getRename() == null || "".equals(getRoster(he.getChatRoom()).getRename())) {
									name = getRoster(he.getChatRoom()).getNick_name();
								} else {
									name = getRoster(he.getChatRoom()).getRename();
								}
							}
						} else {
							name = he.getChatRoom();
							if (getGroup(he.getChatRoom()) != null) {
								name = getGroup(he.getChatRoom()).getGroup_name();
							}
						}
						// Returns exactly one pick. sharetype is "0" for a single chat and "1" for
						// a group, and names carries the entity's stored name rather than the
						// display name worked out above.
						if (lanetrack != null) {
							StringBuilder ids = new StringBuilder();
							StringBuilder names = new StringBuilder();
							ids.append(data.get(position).getChatRoom());
							names.append(data.get(position).getName());
							if (ids.length() > 0) {
								Intent rt = new Intent();
								if (type == MessageParameters.Type.single) {
									rt.putExtra("sharetype", "0");
								} else {
									rt.putExtra("sharetype", "1");
								}
								rt.putExtra("ids", ids.toString());
								rt.putExtra("names", names.toString());
								RecentlyChatActivity.this.setResult(RESULT_OK, rt);
								GoloActivityManager.create().finishActivity();
							}

						} else if ("map_discover".equals(map_discover)) {
							// nothing is forwarded when picking for map discovery
						} else {
							// Any open MessageActivity is finished before a new one is started for
							// the chosen room with the ChatRoom, the "Conversation" marker, the
							// role and the forward message. This activity then finishes too.
							if (MessageActivity.activity != null) {
								GoloActivityManager.create().finishActivity(MessageActivity.activity);
							}
							forward_message.setRoomType(he.getChatType().equals(MessageParameters.Type.single.name()) ? MessageParameters.Type.single.name() : MessageParameters.Type.group.name());
							ChatRoom chatRoom = new ChatRoom(he.getChatRoom(), name, type);
							Intent forward = new Intent(RecentlyChatActivity.this, MessageActivity.class);
							// Messages of type 2 are marked as played before they are forwarded.
							if (forward_message.getType() == 2) {
								forward_message.setHasPlayed(true);
							}
							forward.putExtra("ChatRoom", chatRoom);
							forward.putExtra("Conversation", "Conversation");
							// Roles: a single chat sends the roster roles when the roster is
							// known. A group sends ROSTER_CAR_GROUP for type 2 and ROSTER_GROUP
							// otherwise. An unknown group gets no Roles extra.
							if (type == MessageParameters.Type.single) {
								RosterEntity roster = RecentlyChatActivity.this.getRoster(he.getChatRoom());
								LogUtilMsg.e("RecentlyChatActivity", (roster == null ? null : roster.getRoster_roles()) + "-");
								if (roster != null) {
									forward.putExtra("Roles", roster.getRoster_roles());
								}
							} else {
								GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
								if (ge != null) {
									if (ge.getType() == 2) {
										forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
									} else {
										forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
									}
								}
							}
							LogUtilMsg.e("forward", "forward");
							forward.putExtra("forward", forward_message);
							startActivity(forward);
							GoloActivityManager.create().finishActivity(RecentlyChatActivity.this);
						}
					}
				});

				// Sizes are worked out on a copy so the worker thread walks a fixed list even if
				// search clears and refills data meanwhile.
				if (MIGRATION != null) {
					updateBackupSize(new ArrayList<HistoryEntity>(data));
				}

				break;
			case REFRESH_ADAPTER:
				adapter.notifyDataSetChanged();
				break;
			// obj is the total size string built by allBackupSize; count supplies the number of
			// selected conversations.
			case UPDATE_BACKUP_ALL_SIZE:
				data_commit_text_size.setText((String) msg.obj);
				data_commit_text.setText(String.format(context.getString(R.string.checked_chat), String.valueOf(count)));
				break;
			// The select-all button stays hidden (set GONE in onCreate) until the size of the last
			// conversation has been worked out.
			case UPDATE_BACKUP_SIZE_END:
				confirm.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Row widgets cached in each row's tag so that recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		public TextView name;

		public TextView backup;

		public ImageView head;

		public CheckBox check;
	}

	class RecentlyChatAdapter extends BaseAdapter {
		private ArrayList<HistoryEntity> chat_data;

		/**
		 * Creating the adapter also creates new, empty userList and backupList, so any selection
		 * starts over here.
		 */
		public RecentlyChatAdapter(ArrayList<HistoryEntity> data) {
			chat_data = data;
			userList = new ArrayList<String>();
			backupList = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return chat_data.size();
		}

		@Override
		public HistoryEntity getItem(int i) {
			return chat_data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// Inflates and tags a row only when the ListView offers no recycled view.
			if (view == null) {
				view = inflater.inflate(R.layout.aamsg_recently_chat_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.item_nick_name);
				holder.head = (ImageView) view.findViewById(R.id.item_head_image);
				holder.check = (CheckBox) view.findViewById(R.id.selectCheck);
				holder.backup = (TextView) view.findViewById(R.id.backup);
				view.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			final HistoryEntity entity = getItem(i);
			RosterEntity re;
			// Group rows use bold names, with the login_top_bg colour for type 2 groups and black
			// otherwise. The head image is the group URL, or the default group image when the URL
			// is empty or the group is unknown.
			if (entity.getChatType().equals(MessageParameters.Type.group.name())) {
				String group_head = null;
				if (MessageContent.getGroup(entity.getChatRoom()) != null) {
					if (MessageContent.getGroup(entity.getChatRoom()).getType() == 2) {
						ColorStateList csl = context.getResources().getColorStateList(R.color.login_top_bg);
						holder.name.setTextColor(csl);
					} else {
						ColorStateList csl = context.getResources().getColorStateList(R.color.black_color);
						holder.name.setTextColor(csl);
					}
					group_head = MessageContent.getGroup(entity.getChatRoom()).getGroup_url();
				}
				holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				if (TextUtils.isEmpty(group_head)) {
					holder.head.setImageResource(R.drawable.group_face_bg);
				} else {
					bu.display(holder.head, group_head);
				}
			} else {
				// Single rows: the face URL is used when it is non-empty and not the text "null".
				// The GOLO_NEWS image is chosen only when a roster entry exists. LITTLE_HELP_MSG
				// and GOLO_GROUP get their fixed images afterwards, whatever was set before.
				re = getRoster(entity.getChatRoom());

				ColorStateList csl = context.getResources().getColorStateList(R.color.black_color);
				holder.name.setTextColor(csl);
				holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				if (re == null) {
					holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				} else if (entity.getChatRoom().equals(MessageParameters.GOLO_NEWS)) {
					holder.head.setImageResource(R.drawable.golo_news);
				} else if (re.getFace_url() != null && !"".equals(re.getFace_url()) && !"null".equals(re.getFace_url())) {
					if (re.getFace_url() != null && !"".equals(re.getFace_url()) && !"null".equals(re.getFace_url())) {
						bu.display(holder.head, re.getFace_url());
					} else {
						holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					}
				} else if (MessageContent.ROSTER_PUBLIC.equals(re.getRoster_roles())) {
					holder.head.setImageResource(R.drawable.im_public_logo);
				} else {
					holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
				if (entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {
					holder.head.setImageResource(R.drawable.golo3_launcher);
				}
				if (entity.getChatRoom().equals(MessageParameters.GOLO_GROUP)) {
					holder.head.setImageResource(R.drawable.golo_group);
				}
			}

			// Uses the same single-chat naming rule as the click handler, except that
			// LITTLE_HELP_MSG shows the golo_helper string.
			if (entity.getChatType().equals(MessageParameters.Type.single.name())) {
				re = getRoster(entity.getChatRoom());
				if (re == null) {
					holder.name.setText(entity.getChatRoom());
				} else {
					if (re.getRename() != null && !"".equals(re.getRename())) {
						holder.name.setText(re.getRename());
					} else {
						holder.name.setText(re.getNick_name());
					}
				}
				if (entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {
					holder.name.setText(context.getString(R.string.golo_helper));
				}
			} else if (entity.getChatType().equals(MessageParameters.Type.group.name())) {
				String name = entity.getChatRoom();
				if (getGroup(entity.getChatRoom()) != null) {
					name = getGroup(entity.getChatRoom()).getGroup_name();
				}
				holder.name.setText(name);
			}

			// The click listener is set again on each bind so that it acts on the entity now shown
			// in this recycled row.
			if (MIGRATION != null) {
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rooms without a backup size ignore the click. A toggle reads the
						// selection from data_map and updates count, userList, backupList and the
						// flag together, so the four stay in step.
						if (entity.getBackup() != null) {
							if (data_map.get(entity.getChatRoom()).isSelected()) {
								holder.check.setChecked(false);
								count--;
								userList.remove(entity.getChatRoom());
								backupList.remove(entity.getBackup());
								data_map.get(entity.getChatRoom()).setSelected(false);
							} else {
								holder.check.setChecked(true);
								count++;
								userList.add(entity.getChatRoom());
								backupList.add(entity.getBackup());
								data_map.get(entity.getChatRoom()).setSelected(true);
							}

							// The totals are refreshed right away on the UI thread from the
							// updated backupList.
							data_commit_text_size.setText(allBackupSize());
							data_commit_text.setText(String.format(context.getString(R.string.checked_chat), String.valueOf(count)));
						}
					}
				});
				if (entity.getBackup() != null) {
					holder.backup.setText(entity.getBackup());

				} else {
					holder.backup.setText("");
				}
				// The checked state is reapplied from the entity on each bind, because a recycled
				// row may still show another room's state.
				if (entity.isSelected()) {
					holder.check.setChecked(true);
				} else {
					holder.check.setChecked(false);
				}

			} else {
				holder.backup.setText("");
			}

			return view;
		}
	}

	private static final String TAG = "RecentlyChatActivity";

	private LinearLayout title_back_id;

	private TextView title_text;

	private RelativeLayout search_select_layout;

	private View titleView;

	private EditText edit;

	private String no_search;

	/**
	 * Chat room ids chosen for upload, sent as the "userIds" extra. It stays null until the
	 * adapter is created.
	 */
	private ArrayList<String> userList;

	/**
	 * Backup size strings of the chosen rooms, summed by allBackupSize. Entries are added and
	 * removed by value alongside userList.
	 */
	private ArrayList<String> backupList;

	/**
	 * The select-all toggle. Its tag holds the drawable id it currently shows (no_check or
	 * all_check), and onClick reads that tag to know the state.
	 */
	private TextView confirm;

	private ImageView friends_search_button;

	/**
	 * Number of selected conversations, shown through the checked_chat format string.
	 */
	private int count;

	public static final int REQUEST_CODE_FORWARD = 0x10;

	/**
	 * The event listener is registered before loading so the result of createGroup can arrive.
	 * initView must run after the content view is installed, and initDate after initView, because
	 * it uses the views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		no_search = getIntent().getStringExtra("no_search");
		MIGRATION = getIntent().getStringExtra("Migration");
		if (MIGRATION != null) {
			// Migration mode reuses the friends title bar: the map entry is hidden, the title
			// scrolls as a marquee, and the search button and the select-all toggle (27dp square,
			// 20dp right margin) are wired to onClick.
			titleView = inflater.inflate(R.layout.friends_main_title, null);
			initAllView(titleView, inflater.inflate(R.layout.aamsg_recently_chat, null));
			TextView friends_map = (TextView) titleView.findViewById(R.id.friends_map);
			friends_map.setVisibility(View.GONE);
			title_text = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
			title_text.setText(getString(R.string.chat_setting));
			// A repeat limit of -1 makes the marquee repeat without end; focus is requested so
			// that the marquee runs.
			title_text.setWidth(300);
			title_text.setMarqueeRepeatLimit(-1);
			title_text.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
			title_text.setSingleLine(true);
			title_text.setFocusable(true);
			title_text.setFocusableInTouchMode(true);
			title_back_id = (LinearLayout) titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
			title_back_id.setOnClickListener(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(WindowUtils.dip2px((float) 27), WindowUtils.dip2px((float) 27));
			ll.setMargins(0, 0, WindowUtils.dip2px((float) 20), 0);
			ll.gravity = Gravity.CENTER;
			confirm = (TextView) titleView.findViewById(R.id.friends_add_friend);
			confirm.setVisibility(View.GONE);
			confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.no_check);
			confirm.setTag(com.renvenix.golo3.map.R.drawable.no_check);
			confirm.setOnClickListener(this);
			confirm.setLayoutParams(ll);
			friends_search_button = (ImageView) titleView.findViewById(R.id.friends_search_button);
			friends_search_button.setOnClickListener(this);
			edit = (EditText) titleView.findViewById(R.id.title_edit);
			edit.addTextChangedListener(this);
			// Looked up on the activity rather than on titleView, after initAllView has installed
			// both views.
			search_select_layout = (RelativeLayout) findViewById(R.id.search_select_layout);
		} else {
			initView(R.string.recently_chat, R.layout.aamsg_recently_chat);
		}
		GoloCacheManager.addEventListener(eventListener);
		initView();
		initDate();
	}

	/**
	 * Copies MessageContent.msg_data into data. If that cache is empty, a worker reads the history
	 * from the database and posts it with arg1 0; otherwise it posts arg1 1 with no object and the
	 * handler keeps the copy.
	 */
	private void initDate() {
		bu = new FinalBitmap(context);
		if (getIntent().hasExtra("forward")) {
			forward_message = getIntent().getParcelableExtra("forward");
		}
		data = new ArrayList<HistoryEntity>();
		data.addAll(MessageContent.msg_data);
		data_map = new LinkedHashMap<String, HistoryEntity>();
		if (getIntent().hasExtra("map_discover")) {
			map_discover = getIntent().getStringExtra("map_discover");
		}
		if ("map_discover".equals(map_discover)) {
			chat_title.setText(getString(R.string.im_select));
		}
		if (getIntent().hasExtra("lanetrack")) {
			lanetrack = getIntent().getStringExtra("lanetrack");
		}
		// The recent-chat row opens a contact picker: the seller app opens the invite-car-group
		// screen, other apps open ChooseTargetActivity with the mode flags. The answer comes back
		// to onActivityResult under REQUEST_CODE_FORWARD.
		recently_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					Intent inviteIntent = new Intent();
					inviteIntent.putExtra("GROUP_LEVEL", -1);
					inviteIntent.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS");
					inviteIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
					startActivityForResult(inviteIntent, REQUEST_CODE_FORWARD);
				} else {
					Intent forwardIntent = new Intent(context, ChooseTargetActivity.class);
					if (no_search != null) {
						forwardIntent.putExtra("no_search", "no_search");
					}
					forwardIntent.putExtra("forward", "forward");
					if (map_discover != null) {
						forwardIntent.putExtra("map_discover", "map_discover");
					}
					startActivityForResult(forwardIntent, REQUEST_CODE_FORWARD);
				}
			}
		});

		// The cache size is captured on this thread before the worker starts.
		final int size = MessageContent.msg_data.size();

		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					if (size == 0) {
						HistoryDao.isQueryInfo = true;
						List<HistoryEntity> historys = HistoryManager.getInstance(ApplicationConfig.context).getHistoryList(null);
						// Interruption is checked again after the query, so an interrupted task
						// posts nothing.
						if (!Thread.currentThread().isInterrupted()) {
							mHandler.obtainMessage(GET_HISTROY_END, 0, 0, historys).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(GET_HISTROY_END, 1, 0, null).sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * Binds the widgets of the installed layout. Migration mode hides the recent-chat text area
	 * and the picker row and shows the commit area.
	 */
	private void initView() {
		recently_chat_text_area = (LinearLayout) findViewById(R.id.recently_chat_text_area);
		data_commit_area = (RelativeLayout) findViewById(R.id.data_commit_area);
		recently_chat = (RelativeLayout) findViewById(R.id.recently_chat);
		recently_chat_list = (ListView) findViewById(R.id.recently_chat_list);
		chat_title = (TextView) findViewById(R.id.chat_title);
		data_commit_text = (TextView) findViewById(R.id.data_commit_text);
		data_commit_text_size = (TextView) findViewById(R.id.data_commit_text_size);
		data_commit_btn = (Button) findViewById(R.id.data_commit_btn);
		data_commit_btn.setOnClickListener(this);

		if (MIGRATION != null) {
			recently_chat_text_area.setVisibility(View.GONE);
			recently_chat.setVisibility(View.GONE);

			data_commit_area.setVisibility(View.VISIBLE);
			recently_chat_list.setContentDescription("{base:width,height:1.28}");
		}

	}

	/**
	 * 点击事件回调
	 * 
	 * @param v
	 *            被点击的View
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.data_commit_btn:

			// Nothing happens unless at least one conversation is selected.
			if (userList.size() > 0) {

				// A total above 100 MB only shows a warning; the upload screen still opens. The
				// whole number is the text before the first non-digit, e.g. "123.45MB" gives 123. A
				// size text that does not start with a digit throws, and the exception is caught here.
				try {
					if (data_commit_text_size.getText().toString().contains("MB")) {
						if (Integer.parseInt(data_commit_text_size.getText().toString().replaceAll("\\D.*$", "")) > 100) {
							Toast.makeText(context, R.string.backup_too_big, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Opens the transmission screen in "upload" mode with the chosen room ids and
				// closes this screen.
				Intent intent = new Intent(context, ChatHistoryTransmissionActivity.class);
				intent.putStringArrayListExtra("userIds", userList);
				intent.putExtra("transmisson_mode", "upload");
				context.startActivity(intent);
				GoloActivityManager.create().finishActivity(this);
			}

			break;
		// Back finishes the screen only when search is closed; otherwise it closes search and
		// restores the title widgets. Clearing the text triggers afterTextChanged with "", which
		// matches every name and rebuilds data from all of data_map.
		case com.renvenix.golo3.map.R.id.title_left_layout:
			if (search_select_layout.getVisibility() == View.GONE) {
				GoloActivityManager.create().finishActivity(this);
			} else {
				search_select_layout.setVisibility(View.GONE);
				confirm.setVisibility(View.VISIBLE);
				friends_search_button.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.VISIBLE);
				edit.setText("");
			}

			break;

		// Opening search hides the title, the select-all toggle and the search button, and focuses
		// the text box.
		case R.id.friends_search_button:
			search_select_layout.setVisibility(View.VISIBLE);
			edit.requestFocus();
			confirm.setVisibility(View.GONE);
			friends_search_button.setVisibility(View.GONE);
			title_text.setVisibility(View.GONE);
			break;
		// The toggle's state is read from its tag. The walk over data_map repeats once per visible
		// row, but only the first pass changes anything, because each pass skips rooms already in
		// the wanted state. Select-all also adds rooms with a null backup, and allBackupSize skips
		// those.
		case R.id.friends_add_friend:

			if (confirm.getTag().equals(com.renvenix.golo3.map.R.drawable.no_check)) {
				// 全选
				Set<String> key;
				Iterator<String> iter;
				for (int i = 0; i < recently_chat_list.getChildCount(); i++) {
					key = data_map.keySet();
					iter = key.iterator();
					while (iter.hasNext()) {
						String userid = iter.next();

						if (!data_map.get(userid).isSelected()) {
							count++;
							userList.add(data_map.get(userid).getChatRoom());
							backupList.add(data_map.get(userid).getBackup());
							data_map.get(data_map.get(userid).getChatRoom()).setSelected(true);
						}

					}
				}
				confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.all_check);
				confirm.setTag(com.renvenix.golo3.map.R.drawable.all_check);
				adapter.notifyDataSetChanged();
			} else {
				// 取消全选
				Set<String> key;
				Iterator<String> iter;
				for (int i = 0; i < recently_chat_list.getChildCount(); i++) {
					key = data_map.keySet();
					iter = key.iterator();
					while (iter.hasNext()) {
						String userid = iter.next();

						if (data_map.get(userid).isSelected()) {
							count--;
							userList.remove(data_map.get(userid).getChatRoom());
							backupList.remove(data_map.get(userid).getBackup());
							data_map.get(data_map.get(userid).getChatRoom()).setSelected(false);
						}

					}
				}
				confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.no_check);
				confirm.setTag(com.renvenix.golo3.map.R.drawable.no_check);
				adapter.notifyDataSetChanged();
			}

			// Totals are set at once here, and the worker sends them again through
			// UPDATE_BACKUP_ALL_SIZE.
			data_commit_text_size.setText(allBackupSize());
			data_commit_text.setText(String.format(context.getString(R.string.checked_chat), String.valueOf(count)));

			ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(new Runnable() {
				@Override
				public void run() {
					String all_size = allBackupSize();

					mHandler.obtainMessage(UPDATE_BACKUP_ALL_SIZE, all_size).sendToTarget();
				}
			});

			break;
		}

	}

	/**
	 * For each room the worker asks the message DAO for the backup size string and stores it on
	 * both the copy's entry and the data_map entry. Each room queues a REFRESH_ADAPTER one second
	 * later, and the last room also sends UPDATE_BACKUP_SIZE_END. An empty list sends neither, so
	 * the select-all toggle stays hidden.
	 */
	private void updateBackupSize(final ArrayList<HistoryEntity> content) {
		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					for (int i = 0; i < content.size(); i++) {
						String backup = DaoMaster.getInstance().getSession().getMessageDao().ouputChatHistory(content.get(i).getChatRoom());

						content.get(i).setBackup(backup);
						data_map.get(content.get(i).getChatRoom()).setBackup(backup);
						mHandler.sendEmptyMessageDelayed(REFRESH_ADAPTER, 1000);
						if (i == content.size() - 1) {
							mHandler.sendEmptyMessage(UPDATE_BACKUP_SIZE_END);
						}
					}
				}
			}
		});

	}

	/**
	 * Handles the picker result. ids and names are comma-separated lists; when names is missing, "
	 * ," is used, which splits to the single name " ".
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FORWARD:
				if (data.hasExtra("ids")) {
					String id = data.getStringExtra("ids");
					String name;
					if (data.getStringExtra("names") == null) {
						name = " ,";
					} else {
						name = data.getStringExtra("names");
					}
					String[] ids = id.split(",");
					String[] names = name.split(",");
					String[] roleStrings = null;
					if (data.hasExtra("roles")) {
						roleStrings = data.getStringExtra("roles").split(",");
					}
					// Lanetrack mode hands the raw id and name strings back unchanged.
					if (lanetrack != null) {
						Intent rt = new Intent();
						rt.putExtra("ids", id);
						rt.putExtra("names", name);
						setResult(RESULT_OK, rt);
						GoloActivityManager.create().finishActivity();
					} else if ("map_discover".equals(map_discover)) {
						// nothing is forwarded when picking for map discovery
					} else {
						// One id forwards directly; more than one id first creates a group from
						// all of them through createGroup.
						forward_message.setRoomType(MessageParameters.Type.single.name());
						if (ids.length == 1) {
							if (MessageActivity.activity != null) {
								GoloActivityManager.create().finishActivity(MessageActivity.activity);
							}
							Intent forward = new Intent();
							if (forward_message.getType() == 2) {
								forward_message.setHasPlayed(true);
							}
							MessageParameters.Type chattype = MessageParameters.Type.single;
							// Roles: a "chattype" extra makes the chat a group (ROSTER_CAR_GROUP
							// for "cargroup", else ROSTER_GROUP). In the seller app with roles,
							// the first role is kept only if it is ROSTER_VMT, else "1". APP_ID
							// "142" sends "1". Otherwise the roster roles are sent, or "1" when
							// the roster is unknown.
							if (data.hasExtra("chattype")) {
								chattype = MessageParameters.Type.group;
								forward_message.setRoomType(MessageParameters.Type.group.name());
								if ("cargroup".equals(data.getStringExtra("chattype"))) {
									forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
								} else {
									forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
								}
							} else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && roleStrings != null) {
								if (!roleStrings[0].equals(MessageContent.ROSTER_VMT)) {
									roleStrings[0] = "1";
								}
								forward.putExtra("Roles", roleStrings[0]);
							} else if ("142".equals(ApplicationConfig.APP_ID)) {
								forward.putExtra("Roles", "1");
							} else {
								if (getRoster(ids[0]) == null) {
									forward.putExtra("Roles", "1");
								} else {
									forward.putExtra("Roles", getRoster(ids[0]).getRoster_roles());
								}
							}

							ChatRoom chatRoom = new ChatRoom(ids[0], names[0], chattype);
							forward.putExtra("ChatRoom", chatRoom);
							forward.putExtra("Conversation", "Conversation");

							forward.putExtra("forward", forward_message);
							forward.putExtra("sellerChatType", 1);
							forward.setClass(this, MessageActivity.class);
							startActivity(forward);
							GoloActivityManager.create().finishActivity(this);
						} else if (ids.length > 1) {
							createGroup(id, name);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog and asks ChatInterface on a worker thread to create the group with
	 * the createForwardGroup code. The outcome returns as a ContactEvent to eventListener, which
	 * calls createForwardFinish, and that closes the dialog.
	 */
	protected void createGroup(final String ids, final String names) {
		GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					ChatInterface chatInterface = new ChatInterface(context);
					chatInterface.createGroup(null, null, ids, names, ContactEvent.Code.createForwardGroup);
				}
			}
		});
	}

	/**
	 * On success it forwards into the new group as the single-pick path does. The group must
	 * already be known to MessageContent.getGroup, because its name is read directly. Failure
	 * shows a toast; other results leave the dialog open.
	 */
	protected void createForwardFinish(ContactEvent.Result result, String group_id) {
		switch (result) {
		case successfully:
			GoloProgressDialog.dismissProgressDialog(context);
			if (MessageActivity.activity != null) {
				GoloActivityManager.create().finishActivity(MessageActivity.activity);
			}
			forward_message.setRoomType(MessageParameters.Type.group.name());
			ChatRoom chatRoom = new ChatRoom(group_id, MessageContent.getGroup(group_id).getGroup_name(), MessageParameters.Type.group);
			Intent forward = new Intent();
			if (forward_message.getType() == 2) {
				forward_message.setHasPlayed(true);
			}
			forward.putExtra("ChatRoom", chatRoom);
			forward.putExtra("forward", forward_message);
			forward.putExtra("Conversation", "Conversation");
			GroupEntity ge = MessageContent.getGroup(group_id);
			if (ge != null) {
				if (ge.getType() == 2) {
					forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
				} else {
					forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
				}

			}
			forward.setClass(this, MessageActivity.class);
			startActivity(forward);
			GoloActivityManager.create().finishActivity(this);
			break;
		case failed:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in onCreate.
		GoloCacheManager.removeEventListener(eventListener);
	}

	/**
	 * Bound to the looper of the thread that initialises the activity's fields; only
	 * createForwardGroup events are acted on.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case createForwardGroup:
					String group_id = (String) ((ContactEvent) event).getData();
					createForwardFinish(((ContactEvent) event).getResult(), group_id);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Reads through the shared roster cache: on a miss it queries the database and caches only a
	 * non-null result, so an unknown id queries again on each call and yields null.
	 */
	private RosterEntity getRoster(String userId) {
		if (!MessageContent.rosterList.containsKey(userId)) {
			RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(userId, RosterDao.Type.single);
			if (re != null) {
				MessageContent.rosterList.put(userId, re);
			}
		}
		return MessageContent.rosterList.get(userId);
	}

	/**
	 * Same read-through rule for groups, using MessageContent.groupList and the group DAO.
	 */
	private GroupEntity getGroup(String groupId) {
		if (!MessageContent.groupList.containsKey(groupId)) {
			GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
			if (nge != null) {
				MessageContent.groupList.put(groupId, nge);
			}
		}
		return MessageContent.groupList.get(groupId);
	}

	/**
	 * Both outcomes post their toast with runOnUiThread, so the callback can be called from any
	 * thread.
	 */
	private SendTask.Callback forwardCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_transmit_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_transmit_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Sums backupList in kilobytes: an "MB" entry is the number before "M" times 1024, any other
	 * entry the number before "K"; null entries are skipped. For example, "1.5MB" and "512KB" give
	 * 1536 + 512 = 2048 KB, shown as "2.00MB". The total is shown in MB only above 1024 KB, so
	 * exactly 1024 KB shows "1024.00KB" and an empty list shows "0.00KB".
	 */
	private String allBackupSize() {

		StringBuffer sb = new StringBuffer();
		float result = 0;
		if (backupList != null) {
			for (int i = 0; i < backupList.size(); i++) {
				if (backupList != null && backupList.get(i) != null && backupList.get(i).contains("MB")) {
					result += Float.parseFloat(backupList.get(i).substring(0, backupList.get(i).indexOf("M"))) * 1024;
				} else if (backupList != null && backupList.get(i) != null) {
					result += Float.parseFloat(backupList.get(i).substring(0, backupList.get(i).indexOf("K")));

				}
			}
		}
		if (result / 1024 > 1) {
			sb.append(new DecimalFormat("0.00").format(result / 1024) + "MB");

		} else {
			sb.append(new DecimalFormat("0.00").format(result) + "KB");
		}

		return sb.toString();
	}

	/**
	 * This method and onTextChanged exist only to complete TextWatcher; the filtering is done in
	 * afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Rebuilds data from data_map using the same naming rules as the rows. Matches are inserted at
	 * index 0, so they appear in reverse of the map's insertion order. The adapter must already
	 * exist.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		ArrayList<HistoryEntity> list = new ArrayList<HistoryEntity>();
		LogUtilMsg.e("beforeTextChanged", s.toString() + "-");
		Set<String> key = data_map.keySet();
		Iterator<String> iter = key.iterator();
		String name;
		while (iter.hasNext()) {
			String userid = iter.next();
			if (data_map.get(userid).getChatType().equals(MessageParameters.Type.single.name())) {
				RosterEntity re = getRoster(userid);
				if (re == null) {
					name = userid;
				} else {
					if (re.getRename() != null && !"".equals(re.getRename())) {
						name = re.getRename();
					} else {
						name = re.getNick_name();
					}
				}
				if (userid.equals(MessageParameters.LITTLE_HELP_MSG)) {
					name = context.getString(R.string.golo_helper);
				}
			} else {
				if (MessageContent.getGroup(userid) != null) {
					name = MessageContent.getGroup(userid).getGroup_name();
				} else {
					name = userid;
				}
			}
			// The match is a case-sensitive substring test, so empty text keeps every room.
			if (name.contains(s.toString())) {
				list.add(0, data_map.get(userid));
			}
		}
		// Refilled in place rather than replaced, because the adapter holds this same list object.
		data.clear();
		data.addAll(list);
		adapter.notifyDataSetChanged();
	}

}
