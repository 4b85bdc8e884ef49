/*
 * Binds a car group's member list, passed in a Bundle, to list rows and groups the rows into role
 * sections. Headers and dividers are worked out by comparing each row's role with its neighbours.
 * When the bundle's flag is "1", a leader sees a delete button on rows; it confirms in a dialog,
 * calls deleteFromGroup, and on success removes the member from the local group table, the list
 * and the screen. With any other flag, each row shows a radio button for picking one member, which
 * is read back with getCheckedFriend. Tapping a row opens the current user's own page or a
 * one-to-one chat with that member, and cRolesToRRoles maps role strings to roster types
 * throughout.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车友群成员Adapter
 */
public class CarGroupMemberAdapter extends BaseAdapter {

	/**
	 * Member rows in display order. Section headers and dividers compare each row with its
	 * neighbours, so a role's members get one header only when they sit next to each other. A
	 * successful delete removes the entry from this same list.
	 */
	private ArrayList<FriendInfo> al_friendInfo = null;

	private LayoutInflater inflater = null;

	private FinalBitmap utils = null;

	private Context mcontext;

	private SuggestedDialog dialog;

	private String group_id;

	private String is_leader;

	private GroupInformationInterface gi;

	private String flag;
	
	/**
	 * Index of the member picked with the radio button in transfer mode, or -1 when none is
	 * picked; getCheckedFriend reads it.
	 */
	private int checkedPosition = -1;
	
	/**
	 * Set to true when a chat screen is started from a row tap; exposed through isOnClicked.
	 */
	private boolean isClicked = false;

	/**
	 * getCount needs the bundle to hold the groupMembers list. The flag-"1" mode also needs
	 * is_leader to be present, because getView calls equals on it.
	 */
	public CarGroupMemberAdapter(Context context, FinalBitmap bitmapUtils, Bundle bundle) {
		al_friendInfo = (ArrayList<FriendInfo>) bundle.getSerializable("groupMembers");
		group_id = bundle.getString("group_id");
		is_leader = bundle.getString("is_leader");
		flag = bundle.getString("flag");
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		utils = bitmapUtils;
		if (gi == null) {
			gi = new GroupInformationInterface(context);
		}
	}

	public ArrayList<FriendInfo> getAl_friendInfo() {
		return al_friendInfo;
	}

	@Override
	public int getCount() {
		return al_friendInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the member; callers reach members through
		// getAl_friendInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarGroupMemberItemView carGroupMemberItemView = null;
		// The holder is stored in the row's tag, so findViewById runs only when a row is first
		// inflated and recycled rows reuse it.
		if (convertView == null) {
			carGroupMemberItemView = new CarGroupMemberItemView();
			convertView = inflater.inflate(R.layout.group_member_item, null);
			carGroupMemberItemView.imgViewGroupLeader = (ImageView) convertView.findViewById(R.id.imgViewGroupLeader);
			carGroupMemberItemView.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			carGroupMemberItemView.txtUserSign = (TextView) convertView.findViewById(R.id.txtUserSign);
			carGroupMemberItemView.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			carGroupMemberItemView.txtDivShort = (TextView) convertView.findViewById(R.id.txt_divider_short);
			carGroupMemberItemView.txtDivLong = (TextView) convertView.findViewById(R.id.txt_divider_long);
			carGroupMemberItemView.imgViewSex = (ImageView) convertView.findViewById(R.id.imgViewSex);
			carGroupMemberItemView.txtCarName = (TextView) convertView.findViewById(R.id.textViewCarName);
			carGroupMemberItemView.imgViewStatus = (ImageView) convertView.findViewById(R.id.imgViewStatus);
			carGroupMemberItemView.btnDelMember = (Button) convertView.findViewById(R.id.btnDelMember);
			carGroupMemberItemView.transferRadioButton = (RadioButton) convertView.findViewById(R.id.transferRadioButton);
			carGroupMemberItemView.linearTitle = (LinearLayout) convertView.findViewById(R.id.linear_title);
			carGroupMemberItemView.linearDiv = (LinearLayout) convertView.findViewById(R.id.linear_divider);
			convertView.setTag(carGroupMemberItemView);
		} else {
			carGroupMemberItemView = (CarGroupMemberItemView) convertView.getTag();
		}

		if (al_friendInfo != null && al_friendInfo.size() > 0) {
			// Flag "1" mode uses a delete button instead of the radio button. The button is shown
			// only when is_leader is "1", and it is hidden again on rows whose manage value is
			// "1".
			if ("1".equals(flag)) {
				carGroupMemberItemView.transferRadioButton.setVisibility(View.GONE);
				if (is_leader.equals("1")) {
					carGroupMemberItemView.btnDelMember.setVisibility(View.VISIBLE);
				} else {
					carGroupMemberItemView.btnDelMember.setVisibility(View.GONE);
				}
				if (al_friendInfo.get(position).getManage().equals("1")) {
					carGroupMemberItemView.btnDelMember.setVisibility(View.GONE);
				}

				// The first row, when it is a manager, gets the leader header and a long section
				// divider, and never a delete button.
				if (position == 0 && al_friendInfo.get(position).getManage().equals("1")) {
					carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
					carGroupMemberItemView.txtTitle.setText(R.string.cargroup_infomation_leader);
					carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
					carGroupMemberItemView.linearDiv.setVisibility(View.VISIBLE);
					carGroupMemberItemView.btnDelMember.setVisibility(View.GONE);
				} else if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					// The previous index is position - 1, clamped to 0. The header is hidden only
					// when that row has the same role and is not row 0, because row 0 belongs to
					// the leader section. Example with rows leader, shop, shop: row 1 compares
					// with row 0 and shows the shops header, while row 2 matches row 1 and hides
					// it.
					if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position - 1 < 0 ? 0 : position - 1)
									.getRole())) && (position - 1 < 0 ? 0 : position - 1) != 0) {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.shops);
					}

					// A long section divider closes a run when the next row has another role.
					// Otherwise, including on the last row, the short item divider is used.
					if (al_friendInfo.size() > position + 1
							&& !MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position + 1)
									.getRole()))) {
						carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
						carGroupMemberItemView.linearDiv.setVisibility(View.VISIBLE);
					} else {
						carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
						carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
					}
				} else if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position - 1 < 0 ? 0 : position - 1).getRole()))
							&& (position - 1 < 0 ? 0 : position - 1) != 0) {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.technician);
					}

					if (al_friendInfo.size() > position + 1
							&& !MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position + 1)
									.getRole()))) {
						carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
						carGroupMemberItemView.linearDiv.setVisibility(View.VISIBLE);
					} else {
						carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
						carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
					}
				} else if (MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					if (MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo.get(position - 1 < 0 ? 0 : position - 1)
									.getRole())) && (position - 1 < 0 ? 0 : position - 1) != 0) {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.cargroup_infomation_members);
					}
					// Friend rows always take the short divider here; the last-row rule further
					// down can still swap it for the long one.
					carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
					carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
				} else {
					carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
				}
			} else {
				// Any flag other than "1" is transfer mode: there is no delete button and each row
				// has a radio button.
				carGroupMemberItemView.btnDelMember.setVisibility(View.GONE);
				carGroupMemberItemView.transferRadioButton.setVisibility(View.VISIBLE);
				// Only the row at checkedPosition is checked. Because every visible row is rebound
				// on notifyDataSetChanged, the previously checked row is cleared, which gives a
				// single choice.
				if(position == checkedPosition) {
					carGroupMemberItemView.transferRadioButton.setChecked(true);
				} else {
					carGroupMemberItemView.transferRadioButton.setChecked(false);
				}
				
				final CarGroupMemberItemView view = carGroupMemberItemView;
				carGroupMemberItemView.transferRadioButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After a tap the button normally reads checked, so the tapped position
						// becomes the choice and the whole list redraws to uncheck the old one. A
						// button reading unchecked resets the choice to -1 without a redraw.
						if(view.transferRadioButton.isChecked()) {
							checkedPosition = position;
							notifyDataSetChanged();
						} else {
							checkedPosition = -1;
						}
						
					}
				});

				if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					// In this mode a header shows on row 0 or whenever the previous row's role
					// differs, since there is no leader section to skip.
					if (position == 0 || !MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position - 1).getRole()))) {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.shops);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					}

					if (al_friendInfo.size() > position + 1
							&& !MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position + 1)
									.getRole()))) {
						carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
						carGroupMemberItemView.linearDiv.setVisibility(View.VISIBLE);
					} else {
						carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
						carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
					}
				} else if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					if (position == 0 || !MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position - 1).getRole()))) {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.technician);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					}

					if (al_friendInfo.size() > position + 1
							&& !MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position + 1)
									.getRole()))) {
						carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
						carGroupMemberItemView.linearDiv.setVisibility(View.VISIBLE);
					} else {
						carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
						carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
					}
				} else if (MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
					if (position == 0 || !MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo.get(position - 1).getRole()))) {
						carGroupMemberItemView.linearTitle.setVisibility(View.VISIBLE);
						carGroupMemberItemView.txtTitle.setText(R.string.cargroup_infomation_members);
					} else {
						carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					}
					carGroupMemberItemView.txtDivShort.setVisibility(View.VISIBLE);
					carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
				} else {
					carGroupMemberItemView.linearTitle.setVisibility(View.GONE);
					carGroupMemberItemView.linearDiv.setVisibility(View.GONE);
				}
			}

			// The last row always ends with the long divider and drops the short one, overriding
			// whatever the role branches set.
			if (position == al_friendInfo.size() - 1) {
				carGroupMemberItemView.txtDivLong.setVisibility(View.VISIBLE);
				carGroupMemberItemView.txtDivShort.setVisibility(View.GONE);
			} else {
				carGroupMemberItemView.txtDivLong.setVisibility(View.GONE);
			}
			if (al_friendInfo.get(position).getNick_name() != null) {
				carGroupMemberItemView.txtUserName.setText(al_friendInfo.get(position).getNick_name());
			} else {
				carGroupMemberItemView.txtUserName.setText("");
			}
			// The signature line shows only when it has non-blank text; for example, a signature
			// of "  " hides it.
			if (!StringUtils.isEmpty(al_friendInfo.get(position).getSignature())
					&& !StringUtils.isEmpty(al_friendInfo.get(position).getSignature().trim())) {
				carGroupMemberItemView.txtUserSign.setVisibility(View.VISIBLE);
				carGroupMemberItemView.txtUserSign.setText(al_friendInfo.get(position).getSignature());
			} else {
				carGroupMemberItemView.txtUserSign.setVisibility(View.GONE);
			}
			// The delete button is tagged with the member's user id, or with an empty string when
			// the id is missing.
			if (al_friendInfo.get(position).getUser_id() != null) {
				carGroupMemberItemView.btnDelMember.setTag(al_friendInfo.get(position).getUser_id());
			} else {
				carGroupMemberItemView.btnDelMember.setTag("");
			}

			// The thumbnail loads through FinalBitmap when a face URL exists; otherwise the
			// default head image is set.
			if (al_friendInfo.get(position).getUserFace() != null && al_friendInfo.get(position).getUserFace().getThumb_url() != null) {
				utils.display(carGroupMemberItemView.imgViewGroupLeader, al_friendInfo.get(position).getUserFace().getThumb_url());
			} else {
				carGroupMemberItemView.imgViewGroupLeader.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			if (al_friendInfo.get(position).getDrive_car_name() != null) {
				carGroupMemberItemView.txtCarName.setVisibility(View.VISIBLE);
				String carName = al_friendInfo.get(position).getDrive_car_name();
				// Only the text before the first slash is kept, so "A/B/C" is shown as "A".
				if (carName.contains("/")) {
					carName = carName.substring(0, carName.indexOf('/'));
				}
				carGroupMemberItemView.txtCarName.setText(carName);
			} else {
				carGroupMemberItemView.txtCarName.setVisibility(View.GONE);
			}
			// Public-role rows never show a sex icon. Other rows show the male icon for "1", the
			// female icon for any other non-null value, and no icon when the value is null.
			if (!MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
				carGroupMemberItemView.imgViewSex.setVisibility(View.VISIBLE);
				if (al_friendInfo.get(position).getSex() != null) {
					if (al_friendInfo.get(position).getSex().equals("1")) {
						carGroupMemberItemView.imgViewSex.setBackgroundResource(R.drawable.friends_male);
					} else {
						carGroupMemberItemView.imgViewSex.setBackgroundResource(R.drawable.friends_female);
					}
				} else {
					carGroupMemberItemView.imgViewSex.setVisibility(View.GONE);
				}
			} else {
				carGroupMemberItemView.imgViewSex.setVisibility(View.GONE);
			}

			// Rows whose role maps to ROSTER_VMT get the technician badge; all other rows hide it.
			if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo.get(position).getRole()))) {
				carGroupMemberItemView.imgViewStatus.setBackgroundResource(R.drawable.im_tech_sign);
				carGroupMemberItemView.imgViewStatus.setVisibility(View.VISIBLE);
			} else {
				carGroupMemberItemView.imgViewStatus.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled row acts on the member at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping your own row opens the shop detail screen when APP_ID equals
					// SELLER_APP_ID. Otherwise it opens InformationAty with skip type "0".
					if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
							&& Singlton.getInstance(UserInfoManager.class).getUserId().equals(al_friendInfo.get(position).getUser_id())) {
						GoloIntentManager.startShopDetailActivity(mcontext);
					} else if (Singlton.getInstance(UserInfoManager.class).getUserId().equals(al_friendInfo.get(position).getUser_id())) {
						Intent informationIntent = new Intent(mcontext, InformationAty.class);
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						mcontext.startActivity(informationIntent);
					} else {
						// A chat needs the role, nick name and user id to be non-null; when any is
						// missing the tap does nothing.
						if (al_friendInfo.get(position).getRole() != null && al_friendInfo.get(position).getNick_name() != null
								&& al_friendInfo.get(position).getUser_id() != null) {
							
							isClicked = true;
							
							// Any existing MessageActivity instance is passed to finishActivity
							// before the new chat is started.
							if (MessageActivity.activity != null) {
								GoloActivityManager.create().finishActivity(MessageActivity.activity);
							}
							Intent intent = new Intent(mcontext, MessageActivity.class);
							// An empty role is sent as "0" instead of being converted, because
							// cRolesToRRoles cannot parse an empty string.
							intent.putExtra("Roles", StringUtils.isEmpty(al_friendInfo.get(position).getRole()) ? "0" 
								: cRolesToRRoles(al_friendInfo.get(position).getRole()));
							intent.putExtra("Conversation", "Conversation");
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mcontext is not
							// an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ChatRoom room = new ChatRoom(al_friendInfo.get(position).getUser_id(),
									al_friendInfo.get(position).getNick_name(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							mcontext.startActivity(intent);
						}
					}
				}
			});

			carGroupMemberItemView.btnDelMember.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Members cannot remove themselves; a toast is shown instead of the
					// confirmation dialog.
					if (Singlton.getInstance(UserInfoManager.class).getUserId().equals(al_friendInfo.get(position).getUser_id())) {
						Toast.makeText(mcontext, mcontext.getString(R.string.cargroup_infomation_cannot_delete), Toast.LENGTH_SHORT).show();
					} else {
						// The member object is captured rather than the position, so the
						// asynchronous reply removes the right entry even if the list changed in
						// the meantime.
						final FriendInfo member = al_friendInfo.get(position);
						dialog = new SuggestedDialog(mcontext, 0, new SuggestedDialog.DialogListener() {

							@Override
							public void onClose() {

							}

							@Override
							public void onSumit(int dialogId) {
								gi.deleteFromGroup(group_id, member.getUser_id(), new HttpResponseCallBack() {

									@Override
									public void onResponse(int stateCode, int cmdCode, int code, String msg) {
										// Success needs stateCode 4 and code 0. The member is then
										// removed from the local group table, event 4391 is fired
										// with group_id, and the row is taken out of the list and
										// redrawn.
										if (stateCode == 4 && code == 0) {
											DaoMaster.getInstance().getSession().getGroupDao()
													.deleteMember(group_id, member.getUser_id());
											Singlton.getInstance(FriendsEventManager.class).fireEvent(
													4391, new Object[] { group_id });
											al_friendInfo.remove(member);
											notifyDataSetChanged();
											Toast.makeText(mcontext, mcontext.getString(R.string.cargroup_infomation_delete_member_success), Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(mcontext, mcontext.getString(R.string.cargroup_infomation_delete_member_failed), Toast.LENGTH_SHORT).show();
										}
									}
								});
							}

							@Override
							public void onCancel() {

							}
						});

						dialog.show();
						dialog.setTitle(R.string.cargroup_infomation_delete_confirm);
						dialog.setCancelButton(R.string.cancle);
						dialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
					}
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Holder caching one row's subviews; it lives in the row's tag between binds.
	 */
	protected class CarGroupMemberItemView {
		private RadioButton transferRadioButton;
		private ImageView imgViewGroupLeader;
		private TextView txtUserName;
		private TextView txtUserSign;
		private TextView txtCarName;
		private TextView txtTitle;
		private TextView txtDivLong;
		private TextView txtDivShort;
		private ImageView imgViewSex;
		private ImageView imgViewStatus;
		private Button btnDelMember;
		private LinearLayout linearTitle;
		private LinearLayout linearDiv;
	}
	
	public boolean isOnClicked() {
		return isClicked;
	}

	/**
	 * Maps a numeric role string by its bits. Bit 2 gives ROSTER_PUBLIC and takes precedence over
	 * bit 1, which gives ROSTER_VMT; anything else is ROSTER_FRIEND. For example, "3" gives
	 * PUBLIC, "1" gives VMT and "4" gives FRIEND. A null or non-numeric role makes parseInt throw
	 * NumberFormatException.
	 */
	private String cRolesToRRoles(String cRoles) {
		return (Integer.parseInt(cRoles) & 2) == 2 ? MessageContent.ROSTER_PUBLIC : (Integer.parseInt(cRoles) & 1) == 1 ? MessageContent.ROSTER_VMT
				: MessageContent.ROSTER_FRIEND;
	}
	
	/**
	 * Returns the member picked in transfer mode, or null when no radio button is checked.
	 */
	public FriendInfo getCheckedFriend() {
		return checkedPosition == -1 ? null : al_friendInfo.get(checkedPosition);
	}
}
