/*
 * Binds a list of incoming friend entries to recycled list rows and lets the user accept a pending
 * entry from its row. getView reuses a ViewHolder kept in each row's tag and resets every view it
 * touches, because recycled rows still carry the previous entry's state. Tapping accept (type "3")
 * sends a chat message and then calls FriendsRequest.ensureAddFriend. The list is swapped through
 * setData, and the caller must refresh the list view afterwards.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * 新朋友列表
 */
public class NewFriendsAdapter extends BaseAdapter {
    /**
     * Image loader created per adapter and exposed through getUtils so callers can reuse the same
     * instance.
     */
    private FinalBitmap utils;

    /**
     * Shows the square default head both while a face image is loading and when loading fails.
     */
    private BitmapDisplayConfig headConfig;

    private BitmapDisplayConfig carConfig;

    private List<NewFriendsEntity> data;

    private Context context;

    /**
     * Text colours are resolved once in the constructor rather than on every getView call: green
     * for the clickable accept button, gray for the accepted label.
     */
    private int green;

    private int gray;

    /**
     * Only replaces the reference; the list view is not redrawn until notifyDataSetChanged is
     * called.
     */
    public void setData(List<NewFriendsEntity> data) {
        this.data = data;
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    public List<NewFriendsEntity> getData() {
        return data;
    }

    /**
     * 创建好友Adapter
     */
    public NewFriendsAdapter(Context context) {
	// This constructor leaves data null, so getCount returns 0 until setData is called.
	this.context = context;
	utils = new FinalBitmap(context);
	headConfig = new BitmapDisplayConfig();
	headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
	headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

	carConfig = new BitmapDisplayConfig();
	carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

	green = context.getResources().getColor(R.color.green_text_color);
	gray = context.getResources().getColor(R.color.gray_text_color);
    }

    /**
     * Same setup as the one-argument constructor, but binds the given list immediately.
     */
    public NewFriendsAdapter(Context context, List<NewFriendsEntity> data) {
	this.context = context;
	this.data = data;

	utils = new FinalBitmap(context);
	headConfig = new BitmapDisplayConfig();
	headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
	headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

	carConfig = new BitmapDisplayConfig();
	carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

	green = context.getResources().getColor(R.color.green_text_color);
	gray = context.getResources().getColor(R.color.gray_text_color);
    }

    @Override
    public int getCount() {
	return (data == null) ? 0 : data.size();
    }

    @Override
    public NewFriendsEntity getItem(int position) {
	// Returns null only when no list is set; a position outside the list makes List.get throw.
	return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
	public View title;

	public TextView sortKey;

	public ImageView head;

	public ImageView role;

	public TextView name;

	public ImageView sex;

	TextView carBrandName;

	public TextView sign;

	public View rl_right_layout;

	public Button add;
	
	public TextView time;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder hodler = null;
	if (convertView == null) {
	    hodler = new ViewHolder();
	    // Runs only for a new row; the holder is stored in the row's tag and read back at the else
	    // branch for recycled rows.
	    convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.friends_list_item, null);

	    hodler.title = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_title);
	    hodler.sortKey = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sort_key);
	    hodler.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
	    hodler.role = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
	    hodler.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
	    hodler.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
	    hodler.carBrandName = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_brand_name);
	    hodler.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
	    hodler.rl_right_layout = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.rl_right_layout);
	    hodler.add = (Button) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.friends_add);
	    hodler.time = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_time);
	    convertView.setTag(hodler);
	} else {
	    hodler = (ViewHolder) convertView.getTag();
	}

	final NewFriendsEntity entity = getItem(position);
	if (entity != null) {

	    // The title header is always hidden and the right-hand area always shown, which undoes
	    // whatever a recycled row last displayed.
	    hodler.rl_right_layout.setVisibility(View.VISIBLE);
	    hodler.add.setVisibility(View.VISIBLE);
	    hodler.title.setVisibility(View.GONE);

	    // A non-empty rename takes priority over the nick name; an empty rename falls back to the
	    // nick name.
	    if (entity.getRename() != null && entity.getRename().length() > 0) {
		hodler.name.setText(entity.getRename());
	    } else {
		hodler.name.setText(entity.getNickName());
	    }
	    hodler.sex.setVisibility(View.VISIBLE);
	    // Only the string "0" selects the female icon; null or any other value shows the male
	    // icon.
	    if (entity.getSex() != null && "0".equals(entity.getSex())) {
		hodler.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
	    } else {
		hodler.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
	    }
	    String signature = entity.getContent();
	    // A null or empty signature hides the line, so no stale text is left from a recycled row.
	    if (signature == null || signature.equals("")) {
		hodler.sign.setVisibility(View.GONE);
	    } else {
		hodler.sign.setVisibility(View.VISIBLE);
		hodler.sign.setText(entity.getContent());
	    }
	    // A null face URL sets the default head directly; any non-null URL, including an empty
	    // one, goes through the loader with headConfig.
	    if (entity.getFace_url() != null) {

		utils.display(hodler.head, entity.getFace_url(), headConfig);

	    } else {
		hodler.head.setImageResource(R.drawable.square_default_head);
	    }

	    hodler.carBrandName.setText(entity.getCar_name());
	    
	    if(entity.getRole() != null){
		// A role string that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException out of getView.
		int roleFlag = Integer.valueOf(entity.getRole()); // 用户角色标记
		// The expert badge needs bit 0x10. Example: 17 (0x11) and 18 (0x12) show the expert badge;
		// 1 shows the blue V badge.
		if((roleFlag & 0x10) == 0x10) {
		    hodler.role.setVisibility(View.VISIBLE);
		    hodler.role.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);// 专家技师
              } else if((roleFlag & 0x10) != 0x10 && (roleFlag & 0x01) == 0x01) {
            	  hodler.role.setVisibility(View.VISIBLE);
            	  hodler.role.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);// 蓝V技师
              } else {
            	  hodler.role.setVisibility(View.GONE);
              } 
	      } else {
		    hodler.role.setVisibility(View.GONE);
	      }
	    
	    // The create time is preferred; the update time is used only when the create time is null
	    // or not positive. The label is hidden if neither time is positive.
	    if(entity.getCreate_time()!=null&&entity.getCreate_time()>0){
		hodler.time.setVisibility(View.VISIBLE);
		hodler.time.setText(DateUtil.getLongDateTimeForInternail(entity.getCreate_time(), true, new String[0]));
	    } else if(entity.getUpdate_time()!=null&&entity.getUpdate_time()>0){
		hodler.time.setVisibility(View.VISIBLE);
		hodler.time.setText(DateUtil.getLongDateTimeForInternail(entity.getUpdate_time(), true, new String[0]));
	    }else{
		hodler.time.setVisibility(View.GONE);
	    }

	    // Only type "3" gets a clickable accept button with a listener. Every other type shows the
	    // gray accepted label.
	    if ("3".equals(entity.getType())) {
		hodler.add.setClickable(true);
		hodler.add.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_add_bg);
		hodler.add.setText(com.renvenix.golo3.business.R.string.receive_diagnose);
		hodler.add.setTextColor(green);
		hodler.add.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			// Without a network only a toast is shown, and neither the message nor the request is
			// sent.
			if (Utils.isNetworkAccessiable(context)) {
			    GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
			    ChatRoom chatRoom = new ChatRoom(entity.getFriend_id(), entity.getNickName(), MessageParameters.Type.single);
			    // Builds a single-chat message to the entry's friend_id, sent from the current
			    // user, with subtype 1, the added-friend text and the user's own nickname as
			    // sub-content.
			    ChatMessage  message = chatRoom.createMessage(9, Singlton.getInstance(UserInfoManager.class).getUserId());
				 message.setSubType(1);
				 message.setText(context.getString(com.renvenix.golo.mobilediag.R.string.friends_added_friend));
				 message.setSubContent(Singlton.getInstance(UserInfoManager.class).getNickname());
			    	SendMessageTask send = new SendMessageTask();
			    	send.resendMessage(message);
			    // Runs right after the message is handed to SendMessageTask, passing the row
			    // position along with the friend id.
			    Singlton.getInstance(FriendsRequest.class).ensureAddFriend(context, entity.getFriend_id(), position);
			} else {
			    Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_network_info, Toast.LENGTH_SHORT).show();
			}
		    }
		});
	    } else {
		// Setting clickable to false stops a listener left over from a recycled accept row from
		// firing.
		hodler.add.setClickable(false);
		hodler.add.setText(com.renvenix.golo.mobilediag.R.string.group_friends_accepted);
		hodler.add.setTextColor(gray);
		hodler.add.setBackgroundDrawable(null);
	    }
	}
	return convertView;
    }

}
