/*
 * Feeds an expandable list where each group row is an event showing its subject and each child row
 * is one user attached to that event. setData and updateItem change the backing list and refresh
 * the view. getChildView then fills a reused row from the user record. Depending on the int set
 * through setType, it shows either a signature-only layout or a comment layout with up to three
 * thumbnails. Tapping a child row opens a single chat with that user, closing any running
 * MessageActivity first, while the reply button in comment mode hands the event and user to the
 * listener set through setChatListen.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

/**
 * 申请成员Adapter
 */
public class GroupListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Display mode, compared against GroupListActivity.APPLY_MEMBERS and REPLY_MESSAGES in
	 * getChildView; it stays 0 until setType is called, and a value matching neither leaves the
	 * signature, image and reply views as the reused row last had them.
	 */
	private int type;
	/**
	 * Adapter-owned list: setData copies entries into it, so later changes to the caller's list
	 * are not seen until setData runs again.
	 */
	private List<EventInfo> lists = new ArrayList<EventInfo>();
	private FinalBitmap bitmapUtils;
	private Drawable loadImage,headLoadImage;
	private OnCreateChatListen chatListen;

	public GroupListAdapter(Context context,FinalBitmap bitmapUtils) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.bitmapUtils = bitmapUtils;
		// Placeholders handed to bitmapUtils while comment thumbnails and head portraits are
		// loading.
		loadImage =  mContext.getResources().getDrawable(R.drawable.golo_other_default_image);
		headLoadImage =  mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
	}
	
	public void setData(List<EventInfo> datas){
		// Clearing first makes this a full replace rather than an append; an empty input leaves
		// zero groups.
		lists.clear();
		lists.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**更新单个记录*/
	public void updateItem(EventInfo item){
		// Matches by id rather than by reference and replaces only the first entry with an equal
		// id; if none matches the list is unchanged but the view still refreshes.
		for(int i=0;i<lists.size();i++){
			if (lists.get(i).getId().equals(item.getId())) {
				lists.set(i, item);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null user list counts as zero children, so such an event shows as a group with nothing
		// under it.
		return lists.get(groupPosition).getUserList() == null ? 0 :lists.get(groupPosition).getUserList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  lists.get(groupPosition).getUserList() == null?null:(EventUserInfo)lists.get(groupPosition).getUserList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are list positions, not event ids, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final EventInfo info = lists.get(groupPosition);
		ParentHolder holder = null;
		// Inflate and look up views only for a new row; a recycled row carries its ParentHolder in
		// the tag.
		if (convertView == null) {
			holder = new ParentHolder();
			convertView = mInflater.inflate(R.layout.event_group_parent_item,null);
			holder.titleText = (TextView) convertView.findViewById(R.id.group_title);
			holder.rightText = (TextView) convertView.findViewById(R.id.group_right);
			holder.createText = (TextView) convertView.findViewById(R.id.group_create);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			convertView.setTag(holder);
		}else {
			holder = (ParentHolder) convertView.getTag();
		}
		// Only the title is bound; rightText, createText and rightLayout are looked up but left as
		// inflated.
		holder.titleText.setText(info.getSubject());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final EventInfo info = (EventInfo) getGroup(groupPosition);
		final EventUserInfo userInfo = (EventUserInfo) getChild(groupPosition, childPosition);
		// Read for every row, but only the comment-mode branch below uses it.
		EventCommentInfo commentInfo = userInfo.getCommentInfo();
		ChildHolder holder = null;
		if (null == convertView) {
			holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.event_group_apply_item, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
			holder.sexIamge = (ImageView) convertView.findViewById(R.id.sex);
			holder.car_code = (TextView) convertView.findViewById(R.id.car_code);
			holder.nameText = (TextView) convertView.findViewById(R.id.nickName);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.signatureText = (TextView) convertView.findViewById(R.id.signature);
			holder.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		}else {
			holder = (ChildHolder) convertView.getTag();
		}
		

		holder.nameText.setText(userInfo.getNick_name());
		// The stored time is treated as seconds and converted to milliseconds; the L suffix keeps
		// the product in long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 instead of
		// overflowing an int.
		holder.timeText.setText(DateUtil.formatTimeForOverSeaUser(userInfo.getT_created() * 1000L));

		bitmapUtils.display(holder.headImage, userInfo.getUserFace().getThumb_url(), headLoadImage);
		// Both a null name and the literal text "null" hide the series label; INVISIBLE rather
		// than GONE keeps its space so the row layout does not shift.
		if (userInfo.getCar_serial_name()==null||"null".equals(userInfo.getCar_serial_name())) {
			holder.car_code.setVisibility(View.INVISIBLE);
		}else {
			holder.car_code.setVisibility(View.VISIBLE);
			holder.car_code.setText(userInfo.getCar_serial_name());
		}
		// A fresh listener is set on every bind so a recycled row always opens the chat for the
		// user it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MessageActivity.activity!=null){
					// Any open MessageActivity is finished first, so the new chat replaces it
					// instead of stacking a second chat screen.
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
				Intent intent = new Intent(mContext, MessageActivity.class);
				// An empty role is passed on as "0".
				intent.putExtra("Roles",StringUtils.isEmpty(userInfo.getRole())?"0":userInfo.getRole());
				ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
				intent.putExtra("ChatRoom", chatRoom);
				mContext.startActivity(intent);
			}
		});
		
		// "0" selects the female icon; every other value gets the male icon.
		if (userInfo.getSex().equals("0")) {
			holder.sexIamge.setImageResource(R.drawable.friends_female);
		}else {
			holder.sexIamge.setImageResource(R.drawable.friends_male);
		}
		if(type == GroupListActivity.APPLY_MEMBERS){
			// Applicant mode hides comment images and the reply button and shows the signature
			// only when it is non-empty.
			holder.showImageLayout.setVisibility(View.GONE);
			holder.replyText.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(userInfo.getSignature())) {
				holder.signatureText.setVisibility(View.VISIBLE);
				holder.signatureText.setText(userInfo.getSignature());
			}else {
				holder.signatureText.setVisibility(View.GONE);
			}
			
		}else if(type == GroupListActivity.REPLY_MESSAGES){
			// Comment mode shows the images first, then puts the comment text into the signature
			// view as a spannable built by FaceProvider at that view's own text size.
			showImage(commentInfo,holder);
			SpannableStringBuilder spString = FaceProvider.toSpannableString(mContext, 
					commentInfo.getContent(),holder.signatureText.getTextSize());
			holder.signatureText.setText(spString);
			holder.replyText.setVisibility(View.VISIBLE);
			// The reply tap forwards both the event and the user; with no listener set it does
			// nothing.
			holder.replyText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (chatListen != null) {
						chatListen.onReply(info,userInfo);
					}
				}
			});
		}
		return convertView;
	}

	class ParentHolder {
		TextView titleText;
		TextView rightText;//邀请或者不能申请
		TextView createText;//创建
		LinearLayout rightLayout;
	}
	
	class ChildHolder{
		ImageView headImage;//用户头像
		ImageView car_logoImage;
		TextView car_code;
		ImageView sexIamge;//用户性别
		TextView nameText;//用户名称
		TextView timeText;//用户申请时间
		TextView signatureText;//申请信息
		RelativeLayout showImageLayout;//评论图片
		TextView replyText;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; child taps are handled by the row's own click listener set
		// in getChildView.
		return false;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setChatListen(OnCreateChatListen chatListen) {
		this.chatListen = chatListen;
	}
	
	/**
	 * Of these callbacks, only onReply is called from this adapter.
	 */
	public interface OnCreateChatListen{
		public void onCreateChat(int type);
		public void onCreateCarGroup(String carGroupName);
		public void onReply(EventInfo info,EventUserInfo userInfo);
	}
	
	/**
	 * 显示回复图片
	 */
	private void showImage(EventCommentInfo commentInfo,ChildHolder childHolder) {
		// Hide every slot first, so a recycled row does not keep thumbnails from an earlier
		// comment that had more images.
		for(int j=0;j<childHolder.showImageLayout.getChildCount();j++){
			childHolder.showImageLayout.getChildAt(j).setVisibility(View.GONE);
		}
		// Each inner list is read by index, with 0 as the thumbnail and 1 as the full-size uri, so
		// every entry needs at least two elements.
		List<List<String>> imageList = commentInfo.getImage();
		final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		if (imageList != null && imageList.size() > 0) {
			// Every image goes into mesList for the viewer, but only the first three that have an
			// ImageView slot are shown; five images give three thumbnails, yet tapping any opens a
			// viewer holding all five.
			for (int i = 0; i < imageList.size(); i++) {
				MessageObj messageObj = new MessageObj();
				messageObj.setUri(imageList.get(i).get(1));
				messageObj.setThumb(imageList.get(i).get(0));
				mesList.add(messageObj);
				ImageView maskImageView = (ImageView) childHolder.showImageLayout.getChildAt(i);
				if (maskImageView != null && i < 3) {
					maskImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(maskImageView, imageList.get(i).get(0),loadImage,loadImage);
					// The tag stores the index, read back on click as the viewer's starting
					// position.
					maskImageView.setTag(i);
					maskImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
							tmpIntent.putExtra("BUNDLE", mesList);
							tmpIntent.putExtra("IMAGEPOSITION",Integer.parseInt(v.getTag().toString()));
							tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
							mContext.startActivity(tmpIntent);
						}
					});
				}

			}
		}
	}
}
