/*
 * Shows the settings screen of a multi-person chat group: leader, name, creation time, member and
 * car counts, car brands, and a grid of member avatars with add and remove cells. init reads the
 * ChatRoom argument, fills the views from the cached group, then asks the server for fresh data
 * through initData, whose callback feeds loadingData to refresh the views and save the group. The
 * member grid is queried on a pool thread in updateGrid and handed to mHandler, which appends the
 * add and remove cells, moves the leader first and collapses the list to one row. Invites, kicks
 * and renames run through ChatInterface off the main thread, and invite and kick results return as
 * ContactEvents to eventListener, which closes the progress dialog and refreshes counts and grid.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.GroupCarAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.GridContainer;
import com.renvenix.golo3.widget.ScrollContainer;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

public class MultiplayerSessionInfoFragment extends BaseFragment
		implements View.OnClickListener, PropertyListener, EditTextDialog.DialogListener {

	/**
	 * Avatar grid; init sets it to 6 columns, which is why mHandler collapses the list to 6 cells.
	 */
	private GridContainer grid;

	private TextView groupName;
	private ImageView imgViewLeader;

	private String group_id;
	private ScrollContainer scrollContainer;
	/**
	 * Set once setUserVisibleHint has loaded the member grid, so later visibility changes do not
	 * query it again.
	 */
	private boolean isGetMember;

	// 头像列表，成员列表标志
	private final String ID_ADD = "add";
	/**
	 * Sentinel values for the add and remove cells: they are passed as both constructor arguments
	 * of a NewMemberEntity, and the adapter and touch listener recognise them through getGroupId.
	 */
	private final String ID_DEL = "del";

	private MemberAdapter adapter;
	private ImageButton switcher;
	/**
	 * True while the grid is collapsed to one row; the switcher button flips it and reloads the
	 * grid.
	 */
	private boolean hideGridList = true;
	/**
	 * When true the adapter shows the delete badge on member cells and a tap on a member asks to
	 * kick them.
	 */
	private boolean delMode = false;

	public static final int GET_MEMBER_END = 1;

	/**
	 * Cached group record; reloaded from MessageContent in updateGrid and
	 * updateMemberHeadAndCount, and written back to the database at the end of loadingData.
	 */
	private GroupEntity group;

	private FinalBitmap bu;
	private BitmapDisplayConfig headConfig;
	private GroupInformationInterface gi;
	private BitmapDisplayConfig bitmapDisplayConfig;

	private TextView txtCarGroupLeader;

	private TextView txtCreateTime;

	private TextView txtGroupCar;

	private TextView txtCarGroupMember;

	private GroupInfo groupInfo;

	private TextView txCarGroupCar;

	private String userId;

	private ConfirmDialog confirmDialog;
	/**
	 * Comma-separated ids and display names returned by the invite screen; kept in fields because
	 * the confirm dialog's OK handler reads them later.
	 */
	private String memberIDS;
	private String memberNames;

	private ChatRoom chatRoom;

	private Context context;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; the superclass is still called for every result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == INVITE_REQUEST) {
				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				// The cap is 250 members: with 245 members and 6 invited ids, 6 + 245 = 251 > 250,
				// so the toast shows 250 - 245 = 5 free places and no dialog opens.
				if (memberIDS != null && group != null && group.getNumber() != null) {
					if (memberIDS.split(",").length + group.getNumber() > 250) {
						Toast.makeText(
								context,getString(R.string.group_member_too_much)+ (250 - group.getNumber()), 3000)
								.show();
						return;
					}
				}
				showConfirmDialog();
			}else if(requestCode == GROUP_NAME_CHANGED){//当修改了群名字的时候
				// Only the label is updated here; the cached group is not changed.
				String newName = data.getStringExtra("group_name");
				groupName.setText(newName);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		// The interface object is built once and kept across reattachments.
		if (gi == null) {
			gi = new GroupInformationInterface(getActivity());
		}
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		context = getActivity();
		// Registered here and removed in onDestroy, so invite and kick results reach this fragment
		// while its view exists.
		GoloCacheManager.addEventListener(eventListener);
		View v = LayoutInflater.from(context).inflate(
				R.layout.aamsg_activity_multiplayer_session_info, container,
				false);
		bu = new FinalBitmap(context);
		init(v);
		return v;
	}

	@SuppressLint("NewApi")
	protected void init(View v) {
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

		// Built on each call; this is the config used for the leader image and the member avatars.
		bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setLoadingDrawable(context
				.getResources()
				.getDrawable(
						com.renvenix.golo3.map.R.drawable.square_default_head));

		imgViewLeader = (ImageView) v.findViewById(R.id.imgViewLeader);
		imgViewLeader.setOnClickListener(this);
		txtCarGroupLeader = (TextView) v.findViewById(R.id.txtCarGroupLeader);
		View lr_groupName_setting = v.findViewById(R.id.lr_groupname_setting);
		groupName = (TextView) v.findViewById(R.id.groupname_setting);
		ImageView groupNameIn = (ImageView) v
				.findViewById(R.id.group_name_in);

		chatRoom = (ChatRoom) getArguments().getParcelable("ChatRoom");
		group_id = chatRoom.getId();

		userId = ApplicationConfig.getUserId();
		group = MessageContent.getGroup(chatRoom.getId());

		scrollContainer = (ScrollContainer) v
				.findViewById(R.id.group_setting_scroll);
		adapter = new MemberAdapter();
		grid = (GridContainer) v.findViewById(R.id.group_setting_head_grid);
		grid.setNumColumns(6);
		grid.setAdapter(adapter);
		switcher = (ImageButton) v.findViewById(R.id.group_setting_head_switch);
		switcher.setOnClickListener(this);

		txtCreateTime = (TextView) v.findViewById(R.id.txtCreateTime);
		txtGroupCar = (TextView) v.findViewById(R.id.txtGroupCar);
		txtCarGroupMember = (TextView) v.findViewById(R.id.txtCarGroupMember);
		txCarGroupCar = (TextView) v
				.findViewById(R.id.group_chat_detail_car_rand_names);
		txCarGroupCar.setOnClickListener(this);

		// Fills the views from the locally cached group first; initData then replaces them with
		// server data when it arrives.
		if (group != null) {
			NewMemberEntity leader = new ChatInterface(context)
					.queryMemberWithDelete(group_id, group.getLeader());
			if (leader != null) {
				bu.display(imgViewLeader, leader.getFace(),
						bitmapDisplayConfig);
				txtCarGroupLeader.setText(leader.getName());
			}

			// Only the leader gets the edit arrow and a click listener on the name row, so other
			// members cannot open the rename dialog.
			if (group.getLeader().equals(userId)) {
				groupNameIn.setVisibility(View.VISIBLE);
				lr_groupName_setting.setOnClickListener(this);
			} else {
				groupName.setVisibility(View.VISIBLE);
				groupNameIn.setVisibility(View.INVISIBLE);
			}

			if (group.getGroup_name() != null) {
				groupName.setText("" + group.getGroup_name());
			}

			if (group.getCreate_time() != null) {
				// Creation time is stored in seconds and converted to milliseconds for the date
				// formatter.
				long date = group.getCreate_time() * 1000l;
				txtCreateTime.setText(DateUtil.formatInternailYMD(date, false));
			}
			if (group.getNumber() != null) {
				txtCarGroupMember.setText("(" + group.getNumber() + ")");
			}
			txtGroupCar.setText("(" + group.getCount_car_share() + ")");
		}
		initData(group_id);
	}

	/**
	 * 成员头像和车标列表
	 */
	protected void updateGrid() {
		// Reloads the group so the query uses the latest cached group id.
		group = MessageContent.getGroup(chatRoom.getId());
		if (group != null) {
			// The member query runs on a pool thread; its result is posted to mHandler so the
			// adapter is only touched on the handler's thread.
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName())
					.startTaskThread(new Runnable() {

						@Override
						public void run() {
							// Interrupt checks before and after the query stop a cancelled task
							// from querying or posting a stale result.
							if (!Thread.currentThread().isInterrupted()) {
								ArrayList<NewMemberEntity> data = new ChatInterface(
										context).queryGroupMember(group
										.getGroup_id());
								if (!Thread.currentThread().isInterrupted()) {
									mHandler.obtainMessage(GET_MEMBER_END,
											data).sendToTarget();
								}
							}
						}
					});
		}
	}

	/**
	 * Moves the leader to index 0 by swapping with the entry there; order among the others is
	 * otherwise kept. With [a, b, L, add], L and a swap to give [L, b, a, add].
	 */
	private void sortGroupData(ArrayList<NewMemberEntity> data) {
		for (int i = 0; i < data.size(); i++) {
			NewMemberEntity member = data.get(i);
			if (member.getId().equals(group.getLeader())) {
				// 群主需要排在第一位
				NewMemberEntity tempMember = data.get(0);
				data.set(0, member);
				data.set(i, tempMember);
			}
		}
	}

	/**
	 * Handles only GET_MEMBER_END; an empty or null list leaves the grid as it was.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MEMBER_END:
				@SuppressWarnings("unchecked")
				ArrayList<NewMemberEntity> data = (ArrayList<NewMemberEntity>) msg.obj;
				if (data != null && data.size() > 0) {
					// The add cell is always appended; the remove cell only for the leader, so the
					// last one or two entries are these sentinels.
					NewMemberEntity add = new NewMemberEntity(ID_ADD, ID_ADD);
					data.add(add);
					if (group.getLeader().equals(userId)) {
						NewMemberEntity del = new NewMemberEntity(ID_DEL, ID_DEL);
						data.add(del);
					}
					sortGroupData(data);
					// Collapsed mode shows exactly 6 cells. For the leader it takes the first 4
					// members plus the add and remove cells; for others the first 5 plus the add
					// cell. The additions go through the subList into data, which is then dropped.
					if (data.size() > 6 && hideGridList) {
						switcher.setVisibility(View.VISIBLE);
						if (group.getLeader().equals(userId)) {
							List<NewMemberEntity> tempdata = data.subList(0, 4);
							tempdata.add(data.get(data.size() - 2));
							tempdata.add(data.get(data.size() - 1));
							adapter.setList(tempdata);
						} else {
							List<NewMemberEntity> tempdata = data.subList(0, 5);
							tempdata.add(data.get(data.size() - 1));
							adapter.setList(tempdata);
						}
					} else if (data.size() > 6) {
						switcher.setVisibility(View.VISIBLE);
						adapter.setList(data);
					} else {
						switcher.setVisibility(View.GONE);
						adapter.setList(data);
					}
				}
				break;
			}
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads the member grid the first time the page becomes visible while attached to an
		// activity, rereading the ChatRoom argument first.
		if (getActivity() != null && isVisibleToUser && !isGetMember) {
			LogUtilMsg.e("setUserVisibleHint", "setUserVisibleHint");
			chatRoom = (ChatRoom) getArguments().getParcelable("ChatRoom");
			updateGrid();
			isGetMember = true;
		}
	}

	private void initData(String groupId) {
		// Results are ignored once the fragment is detached; stateCode 4 with code 0 is the only
		// case treated as success, everything else shows a load-failure toast.
		gi.getGroupInfo(groupId, "1",
				new HttpResponseEntityCallBack<GroupInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, GroupInfo result) {
						if (isAdded()) {
							if (stateCode == 4 && code == 0) {
								groupInfo = result;
								loadingData(result);
							} else {
								if (getActivity() != null) {
									Toast.makeText(
											getActivity(),
											getString(R.string.personal_infomation_load_failed),
											1000).show();
								}
							}
						}
					}
				});
	}

	/**
	 * Copies server data into the views and into the cached group, then saves the group so later
	 * reads of the cache see it.
	 */
	private void loadingData(GroupInfo groupInfo) {
		if (!isAdded() || groupInfo == null) {
			return;
		}
		if (groupInfo.getGroup_name() != null) {
			groupName.setText("" + groupInfo.getGroup_name());
			if (group != null) {
				group.setGroup_name(groupInfo.getGroup_name());
			}
		}

		// A missing member count is shown as "0" and the number is highlighted in yellow within
		// the formatted text.
		String text = String.format(
				getString(R.string.unit_people),
				StringUtils.isEmpty(groupInfo.getMember_number()) ? "0"
						: groupInfo.getMember_number());
		SpannableStringBuilder style = Utils.getColorSpannBuilder(
				getResources()
						.getColor(
								com.renvenix.golo3.map.R.color.yellow_normal),
				text,
				StringUtils.isEmpty(groupInfo.getMember_number()) ? "0"
						: groupInfo.getMember_number());
		txtCarGroupMember.setText(style);
		// The cached count is only overwritten when the server sent a value, so an empty field
		// keeps the old number.
		if (!StringUtils.isEmpty(groupInfo.getMember_number())) {
			if (group != null) {
				group.setNumber(Integer.parseInt(groupInfo.getMember_number()));
			}
		}
		text = String.format(getString(R.string.unit_car),
				StringUtils.isEmpty(groupInfo.getCar_number()) ? "0" : groupInfo
						.getCar_number());
		style = Utils.getColorSpannBuilder(
				getResources().getColor(
						com.renvenix.golo3.map.R.color.yellow_normal),
				text,
				StringUtils.isEmpty(groupInfo.getCar_number()) ? "0" : groupInfo
						.getCar_number());
		txtGroupCar.setText(style);
		// Unlike the member count, an empty car count is stored as 0.
		if (group != null) {
			group.setCount_car_share(Integer
					.parseInt(StringUtils.isEmpty(groupInfo.getCar_number()) ? "0" : groupInfo
							.getCar_number()));
		}
		if (!StringUtils.isEmpty(groupInfo.getCreate_time())) {
			long date = Long.parseLong(groupInfo.getCreate_time()) * 1000l;
			txtCreateTime.setText(DateUtil.formatInternailYMD(date, false));
		}

		List<String> carBrandNames = groupInfo.getCarBrandNames();
		if (carBrandNames != null) {
			StringBuilder carBrandNameBuilder = new StringBuilder();

			// Joins brand names with ", " and cuts the trailing separator: ["A", "B"] gives "A, B,
			// " and then "A, B". An empty list leaves the builder empty and sets "".
			for (String carBrandName : carBrandNames) {
				carBrandNameBuilder.append(carBrandName).append(", ");
			}

			if (carBrandNameBuilder.length() > 0) {
				carBrandNameBuilder.delete(carBrandNameBuilder.length() - 2,
						carBrandNameBuilder.length());
			}
			txCarGroupCar.setText(carBrandNameBuilder.toString());
		}

		if (group != null) {
			DaoMaster.getInstance().getSession().getGroupDao()
					.saveGroup(group);
		}
	}

	@Override
	public void onDestroy() {
		GoloCacheManager.removeEventListener(eventListener);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Detects taps by hand because it consumes every touch event on the cell. A release counts as
	 * a tap only if the finger moved less than the touch slop on both axes and stayed down less
	 * than the tap timeout.
	 */
	class GridTouchListener implements View.OnTouchListener {

		private ViewConfiguration config = ViewConfiguration
				.get(context);
		private float mX, mY;
		private long mTime;
		private int position;

		GridTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(android.view.View view, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// Turns off the scroll container's intercept flag while a finger is down on a cell
				// and turns it back on at up or cancel.
				scrollContainer.setIntercept(false);
				mX = event.getRawX();
				mY = event.getRawY();
				mTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollContainer.setIntercept(true);
				if (Math.abs(event.getRawX() - mX) < config
						.getScaledTouchSlop()
						&& Math.abs(event.getRawY() - mY) < config
								.getScaledTouchSlop()
						&& System.currentTimeMillis() - mTime < ViewConfiguration
								.getTapTimeout()) {
					onClick();
				}
				break;
			}
			// Returning true consumes the gesture, so clicks on the cell view are never dispatched
			// and onClick is called from here.
			return true;
		}

		/**
		 * Position is fixed when getView builds the listener; the item is read from the adapter at
		 * tap time. Any exception is caught and printed.
		 */
		public void onClick() {
			try {
				NewMemberEntity member = adapter.getItem(position);
				if (member.getGroupId().equals(ID_ADD)) {
					// Groups of type 3 cannot be invited to and get a tip toast instead; otherwise
					// delete mode is left before the contact picker opens.
					if (group != null && group.getType() != 3) {
						delMode = false;
						adapter.notifyDataSetChanged();
						selectMembers();
					} else {
						Toast.makeText(context, R.string.activity_multiplayer_tips, Toast.LENGTH_SHORT).show();
					}
				} else if (member.getGroupId().equals(ID_DEL)) {
					// The remove cell only toggles delete mode; the adapter redraw shows or hides
					// the badges.
					delMode = delMode ? false : true;
					adapter.notifyDataSetChanged();
				} else {
					// In delete mode, tapping yourself falls through to opening your own profile
					// instead of a kick.
					if (delMode && !member.getId().equals(userId)) {
						String users = SharePreferenceMsgUtils.getInstance()
								.getLaneTrackUsers(group_id);
						// A kick is only sent when the lane-track user string for this group is
						// empty; otherwise a toast blocks it.
						if ("".equals(users)) {
							kickMember(member.getId(), member.getName());
						} else {
							Toast.makeText(
									context,
									getString(R.string.track_error_kick), 3000)
									.show();
						}
					} else {
						Intent idata = new Intent(context,
								InformationAty.class);
						if (member.getId().equals(
								ApplicationConfig.getUserId())) {
							// Tapping yourself opens the shop detail screen in the seller app,
							// otherwise your own information screen.
							if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
								GoloIntentManager.startShopDetailActivity(context);
							}else{
								idata.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								idata.putExtra("INFOMATION_SKIP_TARGET_KEY",
										member.getId());
								startActivity(idata);
							}
						} else {
							String roles = MessageContent.ROSTER_STRANGER;
							// Role is a bit mask: bit 1 wins over bit 2, so role "3" gives
							// ROSTER_VMT, "2" gives ROSTER_PUBLIC and "0" stays ROSTER_STRANGER.
							if ((Integer.parseInt(member.getRole()) & 1) == 1) {
								roles = MessageContent.ROSTER_VMT;
							} else if ((Integer.parseInt(member.getRole()) & 2) == 2) {
								roles = MessageContent.ROSTER_PUBLIC;
							}
							MessageTool message = new MessageTool();
							message.StartStrangerChat(context, member.getId(),
									member.getName(), member.getFace(), roles);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		Button del;
	}

	/**
	 * Keeps its own copy of the member list, filled only through setList.
	 */
	class MemberAdapter extends BaseAdapter {

		private ArrayList<NewMemberEntity> list = new ArrayList<NewMemberEntity>();

		/**
		 * Copies the given items into the adapter's list, so later changes to the caller's list do
		 * not reach the grid.
		 */
		public void setList(List<NewMemberEntity> list) {
			this.list.clear();
			notifyDataSetChanged();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public NewMemberEntity getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are inflated once and reuse a ViewHolder through the view tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.aamsg_grid_view_group_head, null);
				ViewHolder holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.chat_setting_user_image);
				holder.name = (TextView) view
						.findViewById(R.id.chat_setting_user_name);
				holder.del = (Button) view
						.findViewById(R.id.chat_setting_user_del);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			NewMemberEntity member = getItem(i);

			// The badge follows delMode first; the sentinel cells and your own cell then hide it
			// again.
			if (delMode) {
				holder.del.setVisibility(View.VISIBLE);
			} else {
				holder.del.setVisibility(View.GONE);
			}
			if (member.getGroupId().equals(ID_ADD)) {
				holder.image.setImageResource(R.drawable.custom_face_add);
				holder.del.setVisibility(View.GONE);
				holder.name.setText(" ");
			} else if (member.getGroupId().equals(ID_DEL)) {
				holder.image.setImageResource(R.drawable.custom_face_reduce);
				holder.del.setVisibility(View.GONE);
				holder.name.setText(" ");
			} else {
				if (member.getId().equals(userId)) {
					holder.del.setVisibility(View.GONE);
					holder.name.setText(Singlton.getInstance(
							UserInfoManager.class).getNickname());
				}
				// A null, single-space or empty face URL shows the default head instead of loading
				// an image.
				if (member.getFace() == null || " ".equals(member.getFace())
						|| "".equals(member.getFace())) {
					holder.image
							.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				} else {
					bu.display(holder.image, member.getFace(),
							bitmapDisplayConfig);
				}
				holder.name.setText(member.getName());
			}
			// A new touch listener is attached on every bind so the stored position matches the
			// row now shown.
			view.setOnTouchListener(new GridTouchListener(i));
			return view;
		}
	}

	/**
	 * Shows a progress dialog and sends the kick on a pool thread; the dialog is closed when a
	 * kickMember or updateGroupList event reaches kickMemberFinish.
	 */
	protected void kickMember(final String id, final String name) {
		MessageActivity ma = (MessageActivity) getActivity();
		if (ma != null) {
			GoloProgressDialog.showProgressDialog(ma,
					ma.getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
		}

		ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							ChatInterface chatInterface = new ChatInterface(
									context);
							chatInterface.groupKickFriends(
									group.getGroup_id(), id, name);
						}
					}
				});
	}

	/**
	 * 成员头像和车标列表等数据更新
	 */
	private void updateMemberHeadAndCount() {
		if (isAdded()) {
			// 人数更新
			group = MessageContent.getGroup(chatRoom.getId());
			if (group != null && group.getNumber() != null) {
				// 显示更新车友群成员数量
				String text = String.format(getString(R.string.unit_people),
						String.valueOf(group.getNumber()));
				SpannableStringBuilder style = Utils.getColorSpannBuilder(
						getResources().getColor(
								com.renvenix.golo3.map.R.color.yellow_normal),
						text, String.valueOf(group.getNumber()));
				txtCarGroupMember.setText(style);
			}

			// 成员头像列表更新
			updateGrid();
		}
	}

	/**
	 * The seller app opens its invite screen by class name; others open SelectContactActivity with
	 * the group id. Both return to onActivityResult under INVITE_REQUEST.
	 */
	protected void selectMembers() {
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			Intent intent = new Intent();
			intent.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS");
			intent.putExtra("GROUP_LEVEL", 0);
			intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
			startActivityForResult(intent, INVITE_REQUEST);
		}else{
			Intent intent = new Intent(context, SelectContactActivity.class);
			intent.putExtra("group_id", group_id);
			startActivityForResult(intent, INVITE_REQUEST);
		}
	}

	private final int INVITE_REQUEST = 7;
	private static final int GROUP_NAME_CHANGED = 6;
	/**
	 * Built with the looper of the thread that creates the fragment; events are matched by
	 * ContactEvent code.
	 */
	private EventListener eventListener = new EventListener(
			Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case inviteMember:
					inviteGroupFinish(((ContactEvent) event).getResult());
					break;
				case kickMember:
					kickMemberFinish(((ContactEvent) event).getResult());
					break;
				// Group list updates go through the same handler as kicks, so success refreshes
				// the counts and grid and failure shows a toast.
				case updateGroupList:
					kickMemberFinish(((ContactEvent) event).getResult());
					break;
				// A member-list update only closes the progress dialog.
				case updateMemberList:
					MessageActivity ma = (MessageActivity) getActivity();
					if (ma != null) {
						GoloProgressDialog.dismissProgressDialog(ma);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Either result closes the progress dialog; success refreshes the counts and grid, failure
	 * shows a short toast.
	 */
	protected void inviteGroupFinish(ContactEvent.Result result) {
		MessageActivity ma = (MessageActivity) getActivity();
		switch (result) {
		case successfully:
			if (ma != null) {
				GoloProgressDialog.dismissProgressDialog(ma);
			}
			updateMemberHeadAndCount();
			break;
		case failed:
			if (ma != null) {
				GoloProgressDialog.dismissProgressDialog(ma);
			}
			Toast.makeText(context,
					context.getResources().getString(
							R.string.operation_failure), 0).show();
			break;
		}
	}

	protected void kickMemberFinish(ContactEvent.Result result) {
		MessageActivity ma = (MessageActivity) getActivity();
		switch (result) {
		case successfully:
			if (ma != null) {
				GoloProgressDialog.dismissProgressDialog(ma);
			}
			updateMemberHeadAndCount();
			break;
		case failed:
			if (ma != null) {
				GoloProgressDialog.dismissProgressDialog(ma);
			}
			Toast.makeText(context,
					context.getResources().getString(
							R.string.operation_failure), 0).show();
			break;
		}
	}

	/**
	 * The dialog is built once and reused; its message is rebuilt on every call from the current
	 * memberNames.
	 */
	public void showConfirmDialog() {
		if (confirmDialog == null) {

			confirmDialog = new ConfirmDialog(context);
			confirmDialog
					.getOkButton()
					.setText(
							context.getResources().getString(
									R.string.confirm_string));
			confirmDialog
					.getCancelButton()
					.setText(
							context.getResources().getString(
									R.string.gre_cancel));
			confirmDialog.getOkButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
							// Reads memberIDS at click time, so it sends the ids from the latest
							// invite result.
							inviteMembers(memberIDS);
						}
					});
			confirmDialog.getCancelButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
						}
					});
		}

		confirmDialog.getMessage().setText(
				context.getResources().getString(R.string.add) + memberNames
						+ context.getResources().getString(R.string.add_to_group));

		confirmDialog.show();
	}

	/**
	 * Shows a progress dialog and sends the invite on a pool thread; the result returns as a
	 * ContactEvent with code inviteMember and is handled by inviteGroupFinish.
	 */
	protected void inviteMembers(final String ids) {
		MessageActivity ma = (MessageActivity) getActivity();
		if (ma != null) {
			GoloProgressDialog.showProgressDialog(ma,
					ma.getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
		}

		ThreadPoolManager
				.getInstance(GroupChatSettingActivity.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							ChatInterface chatInterface = new ChatInterface(
									context);
							chatInterface.groupAddFriends(group.getGroup_id(),
									ids, memberNames, ContactEvent.Code.inviteMember, false);
						}
					}
				});
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		// For this event id, server data is reloaded only when the first argument matches this
		// group's id.
		case 4391:
			// 当前群的信息需要重新加载
			if (args != null && args.length > 0
					&& group_id.equals(args[0].toString())) {
				initData(group_id);
			}
			break;
		}
	}

	/** 修改群名称 */
	private EditTextDialog edittextDialog;

	/**
	 * Rejects blank names, names shorter than 5 or longer than 24 characters, and names with
	 * special characters, each with its own toast.
	 */
	@Override
	public void onSumit(int id) {
		final String groupname = edittextDialog.getEditViewText();
		if (StringUtils.isEmpty(groupname.trim())) {
			Toast.makeText(getActivity(), R.string.group_create_name,
					Toast.LENGTH_SHORT).show();
		} else if (groupname.length() < 5 || groupname.length() > 24) {
			Toast.makeText(getActivity(), R.string.group_create_name_length,
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.hasSpecialCharacter(groupname)) {
			Toast.makeText(getActivity(),
					R.string.group_create_name_no_special, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The label changes before the server call, and the rename runs on a plain thread with
			// no callback, so a failed rename is not reflected here.
			groupName.setText(groupname);
			new Thread("modifyGroupName") {
				public void run() {
					ChatInterface chatInterface = new ChatInterface(context);
					chatInterface.renameGroupName(group.getGroup_id(),
							groupname, null);
				};
			}.start();
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_setting_head_switch:
			// Flipping the flag and reloading redraws the grid collapsed or expanded.
			hideGridList = hideGridList ? false : true;
			updateGrid();
			break;
		case R.id.lr_groupname_setting:
			if (edittextDialog == null) {
				edittextDialog = new EditTextDialog(getActivity(), this);
			}
			// The dialog is shown before it is configured, and the current label fills the field
			// with the cursor placed at its end.
			edittextDialog.show();
			edittextDialog.setSubmitButton(R.string.confirm_string, 1);
			edittextDialog.setInputHintVisible(false);
			edittextDialog.setTitle(R.string.group_name);
			edittextDialog.setEditViewHint(R.string.friends_group_input_name);
			edittextDialog.setEditViewText(groupName.getText().toString());
			edittextDialog.setEditViewSelection(groupName.getText().length());
			break;
		case R.id.group_chat_detail_car_rand_names:
			Intent carIntent = new Intent(getActivity(), GroupCarAty.class);
			carIntent.putExtra("group_id", group_id);
			startActivity(carIntent);
			break;

		case R.id.imgViewLeader:
			if (group != null) {
				// Tapping the leader's avatar when you are the leader opens your own shop or
				// information screen.
				if (group.getLeader().equals(
						Singlton.getInstance(UserInfoManager.class).getUserId())) {
						if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
							GoloIntentManager.startShopDetailActivity(getActivity());
						}else{
							Intent informationIntent = new Intent(getActivity(), InformationAty.class);
							informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY",
									"0");
							startActivity(informationIntent);
						}
				} else {
					NewMemberEntity nme = new ChatInterface(context)
							.queryMemberWithDelete(group_id, group.getLeader());
					// With no local member record for the leader the tap does nothing.
					if (nme == null) {
						break;
					}
					// Any existing chat activity is finished before a new single chat with the
					// leader is started in a new task.
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(
								MessageActivity.activity);
					}

					Intent intentLeader = new Intent(getActivity(),
							MessageActivity.class);
					intentLeader.putExtra("Roles",
							StringUtils.isEmpty(nme.getRole()) ? "0" : nme
									.getRole());
					intentLeader.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ChatRoom room = new ChatRoom(group.getLeader(),
							nme.getName(), MessageParameters.Type.single);
					intentLeader.putExtra("ChatRoom", room);
					startActivity(intentLeader);
				}
			}
			break;
		}
	}
}
