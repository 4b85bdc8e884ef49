/*
 * Binds phone-contact entries to rows that are grouped under section headers, with a per-row
 * action button chosen by the entry's type string. Headers are derived in getView by comparing
 * each entry's key with the previous entry's key, so the list must already be sorted by key. Type
 * "0" shows a disabled added label, "1" requests a friend add through FriendsRequest, and any
 * other type opens an SMS invite. Tapping the row itself opens a chat only for types "0" and "1".
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class PhoneAdapter extends BaseAdapter implements SubmitDialog.DialogListener {
    private Context context;

    private List<MobileEntity> data;

    /**
     * Button text colours resolved once: gray for already added, green for add, blue for invite.
     */
    private int addedCorlor;

    private int addColor;

    private int inviteColor;

    /**
     * data stays null here, so the list is empty until setData is called.
     */
    public PhoneAdapter(Context context) {
	this.context = context;
	addedCorlor = context.getResources().getColor(R.color.gray_text_color);
	inviteColor = context.getResources().getColor(com.renvenix.golo.mobilediag.R.color.blue_text_color);
	addColor = context.getResources().getColor(R.color.green_text_color);
    }

    public PhoneAdapter(Context context, List<MobileEntity> data) {
	this.context = context;
	this.data = data;
	addedCorlor = context.getResources().getColor(R.color.gray_text_color);
	inviteColor = context.getResources().getColor(com.renvenix.golo.mobilediag.R.color.blue_text_color);
	addColor = context.getResources().getColor(R.color.green_text_color);
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
     */
    public void setData(List<MobileEntity> data) {
	this.data = data;
    }

    public List<MobileEntity> getData() {
	return data;
    }

    @Override
    public int getCount() {
	return data == null ? 0 : data.size();
    }

    @Override
    public MobileEntity getItem(int position) {
	// Null only when no list is set; a position outside the list throws from List.get.
	return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * Holds the child views of one row, stored in its tag for reuse.
     */
    private class ViewHolder {
	public RelativeLayout item_title;

	public TextView sort_key;

	public TextView name;

	public TextView number;

	public Button add;

	public CheckBox box;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder hodler = null;
	// New rows are inflated and get their holder; recycled rows reuse the one in their tag.
	if (convertView == null) {
	    hodler = new ViewHolder();
	    convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.friends_mobile_item, null);
	    hodler.item_title = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_item_title);
	    hodler.sort_key = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_sort_key);
	    hodler.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_item_name);
	    hodler.number = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_item_number);
	    hodler.add = (Button) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_friends_add);
	    hodler.box = (CheckBox) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_friends_check);
	    convertView.setTag(hodler);
	} else {
	    hodler = (ViewHolder) convertView.getTag();
	}

	final MobileEntity entity = getItem(position);
	if (entity != null) {
	    // A header shows at position 0 and wherever the key changes. For example, keys A, A, B
	    // give headers at rows 0 and 2 only.
	    if (position == 0) {
		hodler.item_title.setVisibility(View.VISIBLE);
		hodler.sort_key.setText(entity.getKey());
	    } else {
		MobileEntity pre = getItem(position - 1); // 前一个对象
		// The current entry's key must be non-null, or equals throws here.
		if (entity.getKey().equals(pre.getKey())) { // 当前分组和前一条相同
		    hodler.item_title.setVisibility(View.GONE);
		} else { // 当前分组与前一条不相同
		    hodler.item_title.setVisibility(View.VISIBLE);
		    hodler.sort_key.setText(entity.getKey());
		}
	    }
	    String name = entity.getNick_name();
	    String number = entity.getMobile();

	    // When the nick name is empty, the number is shown in the name line as well.
	    if (CommonUtils.isEmpty(name)) {
		hodler.name.setText(number);
	    } else {
		hodler.name.setText(name);
	    }

	    hodler.number.setText(number);
	    final String type = entity.getType();
	    // Both clickable and enabled are set in each branch, so a recycled row never keeps another
	    // type's button state.
	    if ("0".equals(type)) {
		hodler.add.setClickable(false);
		hodler.add.setTextColor(addedCorlor);
		hodler.add.setText(com.renvenix.golo.mobilediag.R.string.friends_added_title);
		hodler.add.setBackgroundDrawable(null);
		hodler.add.setEnabled(false);
	    } else if ("1".equals(type)) {
		hodler.add.setClickable(true);
		hodler.add.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_add_bg);
		hodler.add.setTextColor(addColor);
		hodler.add.setText(com.renvenix.golo.mobilediag.R.string.add);
		hodler.add.setEnabled(true);
		hodler.add.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			if (Utils.isNetworkAccessiable(context)) {
			    Singlton.getInstance(FriendsRequest.class).addFriend(context, entity.getRoster_id(), entity.getMobile(), position);
			} else {
			    Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_network_info, Toast.LENGTH_SHORT).show();
			}
		    }
		});
	    } else {
		// Any type other than "0" or "1", including null, is treated as a contact to invite.
		hodler.add.setClickable(true);
		hodler.add.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_blue_add);
		hodler.add.setTextColor(inviteColor);
		hodler.add.setText(com.renvenix.golo.mobilediag.R.string.invite);
		hodler.add.setEnabled(true);
		hodler.add.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Opens an SMS composer addressed to the entry's mobile number. The new-task flag
			// allows starting it from a context that is not an activity.
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + entity.getMobile()));
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The invite text is a format string filled with the current user's nickname.
			sms.putExtra("sms_body", String.format(context.getString(com.renvenix.golo.mobilediag.R.string.friends_invite_content), Singlton.getInstance(UserInfoManager.class).getNickname()));
			context.startActivity(sms);
		    }
		});
	    }
	    // type is captured per bind, so a recycled row's click follows the entry currently shown.
	    // Invite rows do nothing when tapped.
	    convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if ("0".equals(type)|| "1".equals(type)) {
			GoloLog.i("yb", entity.getRole());
			Intent intent = new Intent(context, MessageActivity.class);
			intent.putExtra("Roles", entity.getRole() );
			// The chat title falls back to the mobile number only when the nick name is null; an
			// empty nick name is used as is.
			ChatRoom chatRoom = new ChatRoom(entity.getRoster_id(), entity.getNick_name()!= null ? entity.getNick_name() : entity.getMobile(), MessageParameters.Type.single);
			intent.putExtra("ChatRoom", chatRoom);
			context.startActivity(intent);
		    }
		}
	    });
	}

	return convertView;
    }

    @Override
    public void confirm() {
    }

    @Override
    public void cancel() {
    }

}
