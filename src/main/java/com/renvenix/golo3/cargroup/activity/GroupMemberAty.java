/*
 * Lists the members of a group, with in-title search and, in flag "2" mode, transfer of the group
 * to a checked member. onCreate reads group_id, group_name and flag from the intent, builds the
 * custom title bar, shows a progress dialog and fetches the members. loadingData orders the
 * members into tempFriendInfos and appends them to groupMembers, the list passed to
 * CarGroupMemberAdapter in a Bundle. afterTextChanged refills groupMembers from tempFriendInfos.
 * Back, from the title or the key, first closes an open search. Otherwise it may return the member
 * list as a result, may reopen the group chat, and then finishes.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupMemberAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.FriendsSelectActivity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 群成员列表
 */

public class GroupMemberAty extends BaseActivity implements TextWatcher {

	private ListView member_listview;
	private ArrayList<FriendInfo> groupMembers;
	private CarGroupMemberAdapter adapter;
	private TextView title_text;
	private EditText edit;
	private RelativeLayout search_select_layout;
	private View titleView;
	private String group_id;
	private String group_name;
	private GroupInformationInterface gi;
	/**
	 * Set to "1" only by loadingData, when the logged-in user is one of the managers. It decides
	 * whether leaving returns the member list with RESULT_OK.
	 */
	private String is_leader = "0";
	private ImageView friends_search_button;
	private ImageView friends_commit_button;
	/**
	 * "1" puts managers at the top of the list and "2" shows the transfer button. onCreate
	 * overwrites this default with the intent extra, which is null when absent, and null matches
	 * neither mode.
	 */
	private String flag = "1";
	/**
	 * The full ordered member list that search filters from. It stays null until a successful
	 * load, which afterTextChanged checks for.
	 */
	private ArrayList<FriendInfo> tempFriendInfos;
	private ArrayList<FriendInfo> shopInfos;//商户
	private ArrayList<FriendInfo> techInfos;//技术
	private ArrayList<FriendInfo> normalInfos;//车友
	private GroupInterface groupInterface;

	/**
	 * Image loader given to the adapter; it follows the activity's pause, resume and destroy
	 * calls.
	 */
	private FinalBitmap utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group_id = getIntent().getStringExtra("group_id");
		group_name = getIntent().getStringExtra("group_name");
		flag = getIntent().getStringExtra("flag");
		titleView = inflater.inflate(R.layout.friends_main_title, null);
		initAllView(titleView,
				inflater.inflate(R.layout.group_member_listview, null));

		TextView friends_map = (TextView) titleView.findViewById(R.id.friends_map);
		friends_map.setVisibility(View.GONE);
		
		title_text = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
		title_text.setText(getString(R.string.cargroup_infomation_member));
		friends_search_button = (ImageView) titleView
				.findViewById(R.id.friends_search_button);
		friends_search_button.setOnClickListener(this);
		friends_commit_button = (ImageView) titleView
				.findViewById(R.id.friends_commit_button);
		// Outside flag "2" the commit button stays hidden and gets no click listener, so a
		// transfer cannot start.
		if ("2".equals(flag)) {
			friends_commit_button.setVisibility(View.VISIBLE);
			friends_commit_button.setOnClickListener(this);
		} else {
			friends_commit_button.setVisibility(View.GONE);
		}
		edit = (EditText) titleView.findViewById(R.id.title_edit);
		edit.addTextChangedListener(this);
		
		TextView confirm = (TextView) titleView.findViewById(R.id.friends_add_friend);
		confirm.setVisibility(View.GONE);
		
		LinearLayout title_back_id = (LinearLayout) titleView
				.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		title_back_id.setOnClickListener(this);
		search_select_layout = (RelativeLayout) findViewById(R.id.search_select_layout);

		if (groupMembers == null) {
			groupMembers = new ArrayList<FriendInfo>();
		}
		
		if (utils == null) {
			utils = new FinalBitmap(this);
		}
		// Dismissed in the response callback whichever way it ends, and again in onDestroy.
		GoloProgressDialog.showProgressDialog(this, R.string.loading);
		initData(group_id);
	}

	private void initData(final String group_id) {
		member_listview = (ListView) findViewById(R.id.member_listview);
		if (gi == null) {
			gi = new GroupInformationInterface(GroupMemberAty.this);
		}
		gi.getGroupMember(group_id,
				new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, ArrayList<FriendInfo> result) {
						// On failure only a toast is shown, and adapter stays null, so search and
						// transfer do nothing until a reload.
						if (stateCode == 4 && code == 0) {
							loadingData(result);
						} else {
							Toast.makeText(
									GroupMemberAty.this.context,
									getString(R.string.personal_infomation_load_failed),
									Toast.LENGTH_SHORT).show();
						}
						
						GoloProgressDialog.dismissProgressDialog(GroupMemberAty.this);
					}
				});
	}
	
	/**
	 * 加载成员数据
	 * @param result		成员数据源
	 */
	private void loadingData(ArrayList<FriendInfo> result) {
		// All four lists are rebuilt on each call; result must be a non-null list because it is
		// iterated directly.
		tempFriendInfos = new ArrayList<FriendInfo>();
		shopInfos = new ArrayList<FriendInfo>();
		techInfos = new ArrayList<FriendInfo>();
		normalInfos = new ArrayList<FriendInfo>();
		for (FriendInfo friendInfo : result) {
			// A manager is listed only in flag "1" mode. In any mode a manager still sets
			// is_leader when it is the logged-in user.
			if ("1".equals(friendInfo.getManage())) {
				if ("1".equals(flag)) {
					tempFriendInfos.add(friendInfo);
				}
				// checkIsLogin is tested first so the user id comparison happens only for a
				// logged-in user.
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin() &&
						Singlton.getInstance(UserInfoManager.class).getUserId().equals(friendInfo.getUser_id())) {
					is_leader = "1";
				}
			} else {
				if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(friendInfo.getRole()))) {
					shopInfos.add(friendInfo);
				} else if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(friendInfo.getRole()))){
					techInfos.add(friendInfo);
				} else {
					normalInfos.add(friendInfo);
				}
			}
		}
		// Final order is managers (flag "1" only), then shop, then technician, then other members,
		// each keeping response order.
		tempFriendInfos.addAll(shopInfos);
		tempFriendInfos.addAll(techInfos);
		tempFriendInfos.addAll(normalInfos);
		// Appends to groupMembers rather than replacing it. This is the list placed in the
		// adapter's bundle and later refiltered by search.
		groupMembers.addAll(tempFriendInfos);
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupMembers", groupMembers);
		bundle.putString("group_id", group_id);
		bundle.putString("is_leader", is_leader);
		bundle.putString("flag", flag);
		adapter = new CarGroupMemberAdapter(GroupMemberAty.this, utils, bundle);
		member_listview.setAdapter(adapter);
	}
	
	private String cRolesToRRoles(String roles) {
		// Roles must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise. Bit 0x2 wins over bit 0x1: "3" and "2" give
		// ROSTER_PUBLIC, "1" gives ROSTER_VMT, and "0" or "4" give ROSTER_FRIEND.
		return ((Integer.parseInt(roles) & 0x0002) == 0x0002) ? MessageContent.ROSTER_PUBLIC
				: ((Integer.parseInt(roles) & 0x0001) == 0x0001) ? MessageContent.ROSTER_VMT
						: MessageContent.ROSTER_FRIEND;
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// Index 0 opens the recruit screen for this group.
			Intent groupRecruit = new Intent(GroupMemberAty.this,
					CarGroupRecruitAty.class);
			groupRecruit.putExtra("group_id", group_id);
			startActivity(groupRecruit);
			break;
		case 1:
			// Index 1 opens friend selection in group-invite mode, keyed by this group's id.
			Intent inviteIntent = new Intent(GroupMemberAty.this,
					FriendsSelectActivity.class);
			inviteIntent.putExtra("GROUP_CREATE_INVITE_KEY", group_id);
			inviteIntent.putExtra("GROUP_INFO_INVITE_KEY",
					"GROUP_INFO_INVITE_VALUE");
			startActivity(inviteIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			// With search closed the tap leaves the screen; with search open it only closes
			// search.
			if (search_select_layout.getVisibility() == View.GONE) {
				if (is_leader == "1") {
					Intent i = new Intent();
					i.putExtra("groupMembers", adapter.getAl_friendInfo());
					setResult(RESULT_OK, i);
				}
				// 回到群聊
				if (adapter != null && adapter.isOnClicked()) {
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					Intent intent = new Intent(GroupMemberAty.this,
							MessageActivity.class);
					intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
					ChatRoom room = new ChatRoom(group_id, group_name, MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					intent.putExtra("isMember", true);
					startActivity(intent);
				}
				GoloActivityManager.create().finishActivity();
			} else {
				search_select_layout.setVisibility(View.GONE);
				friends_search_button.setVisibility(View.VISIBLE);
				if ("2".equals(flag)) {
					friends_commit_button.setVisibility(View.VISIBLE);
				}
				title_text.setVisibility(View.VISIBLE);
				// Clearing the text fires afterTextChanged with empty input, which restores the
				// full member list.
				edit.setText("");
			}
			break;
		case R.id.friends_search_button:
			// Search mode hides the search button, the transfer button and the title while the
			// edit box is shown.
			search_select_layout.setVisibility(View.VISIBLE);
			edit.requestFocus();
			friends_search_button.setVisibility(View.GONE);
			if ("2".equals(flag)) {
				friends_commit_button.setVisibility(View.GONE);
			}
			title_text.setVisibility(View.GONE);
			break;
		case R.id.friends_commit_button:
			if (adapter != null) {
				// Nothing happens unless the adapter has a checked member.
				FriendInfo info = adapter.getCheckedFriend();
				if (info != null) {
					if (groupInterface == null) {
						groupInterface = new GroupInterface(this);
					}
					// Without network only a toast is shown and no request is sent.
					if (Utils.isNetworkAccessiable(this)) {
						GoloProgressDialog.showProgressDialog(this, R.string.loading);
						groupInterface.transferGroup(group_id, info.getUser_id(),
								new HttpResponseCallBack() {
									@Override
									public void onResponse(int stateCode, int cmdCode,
											int code, String msg) {
										GoloProgressDialog.dismissProgressDialog(GroupMemberAty.this);
										// With stateCode 4, code 0 shows success and closes the
										// screen, and 30002 and 10001 show their own messages.
										// Other codes show nothing. Any other stateCode shows the
										// generic transfer failure.
										if (stateCode == 4) {
											switch (code) {
											case 0:
												Toast.makeText(GroupMemberAty.this,
														R.string.group_transfer_success,
														Toast.LENGTH_SHORT).show();
												finish();
												break;
											case 30002:
												Toast.makeText(GroupMemberAty.this,
														R.string.user_not_exist,
														Toast.LENGTH_SHORT).show();
												break;
											case 10001:
												Toast.makeText(GroupMemberAty.this,
														R.string.target_not_in_group,
														Toast.LENGTH_SHORT).show();
												break;
											}
										} else {
											Toast.makeText(GroupMemberAty.this,
													R.string.group_transfer_failed,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					} else {
						Toast.makeText(this, R.string.no_network_info, 0).show();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same leave-or-close-search handling as the title back button. Returning true below
			// consumes the key, so only the search closes.
			if (search_select_layout.getVisibility() == View.GONE) {
				if (is_leader == "1") {
					Intent i = new Intent();
					i.putExtra("groupMembers", adapter.getAl_friendInfo());
					setResult(RESULT_OK, i);
				}
				// 回到群聊
				if (adapter != null && adapter.isOnClicked()) {
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					Intent intent = new Intent(GroupMemberAty.this,
							MessageActivity.class);
					intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
					ChatRoom room = new ChatRoom(group_id, group_name, MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					intent.putExtra("isMember", true);
					startActivity(intent);
				}
				GoloActivityManager.create().finishActivity();
			} else {
				search_select_layout.setVisibility(View.GONE);
				friends_search_button.setVisibility(View.VISIBLE);
				if ("2".equals(flag)) {
					friends_commit_button.setVisibility(View.VISIBLE);
				}
				title_text.setVisibility(View.VISIBLE);
				edit.setText("");
				return true;
			}
			break;
		default:
			break;
		}
		// Back is passed on to super after the handling above, unless it only closed search.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Dismissed again here in case the activity is destroyed while a request is still pending.
		GoloProgressDialog.dismissProgressDialog(GroupMemberAty.this);
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			// Nulled so that later onPause and onResume calls skip the loader.
			utils = null;
		}
		if (gi != null) {
			// gi is created in initData, so this runs only after a member fetch was started.
			gi.destroy();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (utils != null) {
			utils.onPause();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (utils != null) {
			utils.onResume();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ArrayList<FriendInfo> tempFriendInfos = new ArrayList<FriendInfo>();
		LogUtilMsg.e("beforeTextChanged", s.toString() + "-");
		// member list not loaded yet
		if (this.tempFriendInfos == null || adapter == null) {
			return;
		}
		// Cleared in place so the adapter, told of the change below, shows the filtered list.
		groupMembers.clear();
		// Case-sensitive substring match over the ordered full list, so order is kept. Members
		// with an empty nick name match only empty text.
		for (int i = 0; i < this.tempFriendInfos.size(); i++) {
			String name = this.tempFriendInfos.get(i).getNick_name();
			// For example, "Li" matches "Lina" but not "lina".
			if (s.length() == 0 || (!StringUtils.isEmpty(name)
					&& name.contains(s.toString()))) {
				groupMembers.add(this.tempFriendInfos.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}

}
