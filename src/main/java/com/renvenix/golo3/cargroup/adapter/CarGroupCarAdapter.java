/*
 * Shows the members of a car group from a Bundle holding "al_friendInfo", "group_id" and "leader".
 * Each row shows the member's name, car name, sex icon, join date and a short or long divider.
 * When leader is "1", a button toggles the member's is_public_cs flag through GroupInterface. On a
 * successful reply the in-memory entry is updated and the list redrawn. Tapping a row opens
 * InformationAty for the current user or a single chat with anyone else, and onDestory releases
 * the FinalBitmap created in the constructor.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONObject;

/**车队信息-成员-进去的成员列表适配器(数据来源-friendInfo)
 */
public class CarGroupCarAdapter extends BaseAdapter {
	/**
	 * Taken from the bundle; getCount requires it to be non-null. The toggle callback edits these
	 * FriendInfo objects in place.
	 */
	private ArrayList<FriendInfo> al_friendInfo = null;
	private LayoutInflater inflater = null;
	/**
	 * Created in the constructor and set to null by onDestory, after which getFinal returns null.
	 */
	private FinalBitmap utils = null;
	private Context mcontext;
	private GroupInterface groupInterface;
	private String group_id;
	/**
	 * Only "1" shows the share toggle button; any other value, including null, hides it.
	 */
	private String leader;

	public CarGroupCarAdapter(Context context, Bundle bundle) {
		super();
		al_friendInfo = (ArrayList<FriendInfo>) bundle.getSerializable("al_friendInfo");
		this.group_id = bundle.getString("group_id");
		leader = bundle.getString("leader");
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		if (utils == null) {
			utils = new FinalBitmap(context);
		}
		groupInterface = new GroupInterface(mcontext);
	}

	public FinalBitmap getFinal() {
		return utils;
	}

	/**
	 * 销毁时调用
	 */
	public void onDestory() {
		// The null check makes later calls to onDestory do nothing once the cache has been
		// released.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
	}

	@Override
	public int getCount() {
		return al_friendInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return al_friendInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarGroupMemberItemView itemViews = null;
		if (convertView == null) {
			itemViews = new CarGroupMemberItemView();
			convertView = inflater.inflate(R.layout.group_car_item, null);
			itemViews.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			itemViews.txtCarName = (TextView) convertView.findViewById(R.id.txtCarName);
			itemViews.txtDivShort = (TextView) convertView.findViewById(R.id.txt_divider_short);
			itemViews.txtDivLong = (TextView) convertView.findViewById(R.id.txt_divider_long);
			itemViews.imgViewSex = (ImageView) convertView.findViewById(R.id.imgViewSex);
			itemViews.txtJoinDate = (TextView) convertView.findViewById(R.id.txtJoinDate);
			itemViews.btnHideOrOpen = (Button) convertView.findViewById(R.id.btn_hide_or_open);
			convertView.setTag(itemViews);
		}
		// The holder is read from the tag on both the fresh and the recycled path.
		itemViews = (CarGroupMemberItemView) convertView.getTag();
		if (al_friendInfo != null && al_friendInfo.size() > 0) {
			// Only the last row gets the long divider. With 3 members, position 2 shows the long
			// one and positions 0 and 1 show the short one.
			if (position == (al_friendInfo.size() - 1)) {
				itemViews.txtDivShort.setVisibility(View.GONE);
				itemViews.txtDivLong.setVisibility(View.VISIBLE);
			} else {
				itemViews.txtDivShort.setVisibility(View.VISIBLE);
				itemViews.txtDivLong.setVisibility(View.GONE);
			}
			if ("1".equals(leader)) {
				itemViews.btnHideOrOpen.setVisibility(View.VISIBLE);
				// An is_public_cs of "0" gives the green "open" button; any other value, including
				// null or empty, gives the orange "hide" button.
				if (!StringUtils.isEmpty(al_friendInfo.get(position).getIs_public_cs())
						&& "0".equals(al_friendInfo.get(position).getIs_public_cs())) {
					itemViews.btnHideOrOpen.setBackground(mcontext.getResources().getDrawable(
							R.drawable.textview_border_set_public));
					itemViews.btnHideOrOpen.setTextColor(mcontext.getResources().getColor(
							com.renvenix.golo3.map.R.color.green_text_color));
					itemViews.btnHideOrOpen.setText(R.string.cargroup_infomation_car_share_open);
				} else {
					itemViews.btnHideOrOpen.setBackground(mcontext.getResources().getDrawable(
							R.drawable.textview_border_del_member));
					itemViews.btnHideOrOpen.setTextColor(Color.parseColor("#ff8737"));
					itemViews.btnHideOrOpen.setText(R.string.cargroup_infomation_car_share_hide);
				}
				itemViews.btnHideOrOpen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request asks for the opposite state: "0" becomes "1", and anything
						// else becomes "0". It is final so the response callback can read it.
						final String is_public_cs;
						if (!StringUtils.isEmpty(al_friendInfo.get(position).getIs_public_cs())
								&& "0".equals(al_friendInfo.get(position).getIs_public_cs())) {
							is_public_cs = "1";
						} else {
							is_public_cs = "0";
						}
						// The nulls leave the other group settings out of this request; only
						// is_public_cs is sent, for this member's car and user id.
						groupInterface.setMyCarGroupSetting(group_id, null, null, null, null, is_public_cs,
								al_friendInfo.get(position).getCar_id(), al_friendInfo.get(position).getUser_id(),
								new HttpResponseEntityCallBack<JSONObject>() {
									@Override
									public void onResponse(int stateCode, int cmdCode, int code, String msg,
											JSONObject result) {
										// Success requires stateCode 4 together with code 0. Any
										// other reply only shows the failure toast and leaves the
										// local flag unchanged.
										if (stateCode == 4 && code == 0) {
											Toast.makeText(mcontext, R.string.change_success, Toast.LENGTH_SHORT)
													.show();
											// The local flag is set to the value that was
											// requested, and notifyDataSetChanged redraws the row
											// so the button flips state.
											if ("0".equals(is_public_cs)) {
												al_friendInfo.get(position).setIs_public_cs("0");
											} else {
												al_friendInfo.get(position).setIs_public_cs("1");
											}
											notifyDataSetChanged();
										} else {
											Toast.makeText(mcontext, R.string.set_fail, Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				});
			} else {
				itemViews.btnHideOrOpen.setVisibility(View.GONE);
			}
			// 车名
			if (al_friendInfo.get(position).getDrive_car_name() != null) {
				itemViews.txtCarName.setText(al_friendInfo.get(position).getDrive_car_name());
			} else {
				itemViews.txtCarName.setText("");
			}
			// 姓名
			if (al_friendInfo.get(position).getNick_name() != null) {
				itemViews.txtUserName.setText(al_friendInfo.get(position).getNick_name());
			} else {
				itemViews.txtUserName.setText("");
			}
			// 性别
			if (al_friendInfo.get(position).getSex().equals("1")) {
				itemViews.imgViewSex.setImageResource(R.drawable.friends_male);
			} else {
				itemViews.imgViewSex.setImageResource(R.drawable.friends_female);
			}
			// 加入时间
			if (al_friendInfo.get(position).getAppliedTime() != null) {
				// appliedTime must be a numeric string of seconds, since Long.parseLong throws
				// otherwise; it is multiplied by 1000 to get milliseconds, so "2000" becomes
				// 2,000,000 ms.
				String time = DateUtil.formatInternailYMD(Long.parseLong(al_friendInfo.get(position).getAppliedTime())
						* 1000, false);
				itemViews.txtJoinDate.setText(time);
			} else {
				itemViews.txtJoinDate.setText("");
			}

			// The listener is set on every bind, so it always uses the position currently bound to
			// this row.
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The current user's own row opens their information page instead of a chat.
					if(al_friendInfo.get(position).getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
						Intent informationIntent = new Intent(mcontext, InformationAty.class);
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						mcontext.startActivity(informationIntent);
					}else{
						// Any open MessageActivity is finished first, so the chat started below
						// replaces it.
						if (MessageActivity.activity != null) {
							GoloActivityManager.create().finishActivity(MessageActivity.activity);
						}
						Intent intent = new Intent(mcontext, MessageActivity.class);
						intent.putExtra("Roles", al_friendInfo.get(position).getRole());

						// NEW_TASK lets startActivity work when mcontext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ChatRoom chatRoom = new ChatRoom(al_friendInfo.get(position).getUser_id(), al_friendInfo.get(position).getNick_name(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						mcontext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/** 成员列表 item View **/
	protected class CarGroupMemberItemView {
		private ImageView imgViewGroupLeader;
		private TextView txtUserName;
		private ImageView imgViewSex;
		private TextView txtCarName;
		private TextView txtJoinDate;
		private TextView txtDivLong;
		private TextView txtDivShort;
		private Button btnHideOrOpen;
	}

}
