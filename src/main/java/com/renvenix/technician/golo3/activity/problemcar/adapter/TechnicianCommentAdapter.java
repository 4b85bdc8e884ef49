/*
 * Fills each comment row with the author's avatar, a coloured "author reply target" name line,
 * emoji-rendered content, a formatted time and up to three image thumbnails. setData replaces the
 * backing list and refreshes the list, and getView then builds or reuses a row through the inner
 * ViewHolder. Tapping the reply label passes the row position to the OnItemClickListen given to
 * the constructor. Tapping the avatar opens the user's own page or a one-to-one chat. Both taps
 * send a user who is not logged in to LoginActivity.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

/***
 * 评论列表适配器
 */
public class TechnicianCommentAdapter extends BaseAdapter {
	/**
	 * Never reassigned; setData and setDataRefeash copy entries into it, so later changes to the
	 * caller's list do not show until the next call.
	 */
	private List<EventCommentInfo> comments = new ArrayList<EventCommentInfo>();
	private Context mContext;
	private LayoutInflater inflater;
	private OnItemClickListen listen;
	private FinalBitmap bitmapUtils;
	private Drawable drawableMale;
	private Drawable drawableFemale;
	private int greenColor;
	/**
	 * Text placed between the author's and the target's nicknames when a comment answers someone.
	 */
	private String reply;
	/**
	 * Placeholder shown while a remote avatar thumbnail loads.
	 */
	private Drawable drawable;

	/**
	 * Resolves the highlight colour, the reply text and the placeholder once, so getView does not
	 * look them up for every row.
	 */
	public TechnicianCommentAdapter(Context context, OnItemClickListen clickListen, FinalBitmap bitmap) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		listen = clickListen;
		bitmapUtils = bitmap;
		greenColor = mContext.getResources().getColor(R.color.events_title);
		reply = mContext.getResources().getString(R.string.event_reply);
		drawable=mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
	}

	/**
	 * Callback for the reply label; it receives the tapped view and the row position captured in
	 * getView.
	 */
	public interface OnItemClickListen {
		void onItemClick(View view, int postion);
	}

	/**
	 * Replaces the whole list rather than appending; the argument must not be null, because addAll
	 * throws on null.
	 */
	public void setData(List<EventCommentInfo> list) {
		comments.clear();
		comments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);

	}

	@Override
	public long getItemId(int position) {
		return comments == null ? 0 : position;
	}

	/**
	 * Does the same as setData: clears, copies and refreshes the list.
	 */
	public void setDataRefeash(List<EventCommentInfo> list, boolean b) {
		comments.clear();
		comments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final EventCommentInfo commentInfo = comments.get(position);
		final UserInfo fromUserInfo = commentInfo.getUserInfo();
		final UserInfo toUserInfo = commentInfo.getToUserInfo();

		// A new row is inflated and its widgets are looked up once; recycled rows reuse the holder
		// stored in the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_commet_item_layout, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.nickName);
			holder.contextText = (TextView) convertView.findViewById(R.id.apply_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.replyText = (TextView) convertView.findViewById(R.id.reply); // 回复
			holder.acceptText = (TextView) convertView.findViewById(R.id.accept_reply); // 采纳
			// The accept label is hidden on every row this adapter creates.
			holder.acceptText.setVisibility(View.GONE);
			holder.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs before the text is set so that thumbnails left over from a recycled row are cleared
		// first.
		showImage(commentInfo,holder);
		StringBuffer buffer = new StringBuffer();
		ArrayList<int[]> indexs = new ArrayList<int[]>();
		// The author's nickname must be non-null, because its length sets the span range.
		String nickname = fromUserInfo.getNick_name();

		// Without a target user, the line is only the author's name; otherwise it reads author,
		// reply text, target, and each name gets its own range.
		if (toUserInfo == null) {
			buffer.append(nickname);
			indexs.add(new int[] { 0, nickname.length() });
		} else {
			String replayNickName = toUserInfo.getNick_name();
			buffer.append(nickname).append(reply).append(replayNickName);
			indexs.add(new int[] { 0, nickname.length() });
			// For example, a 3-character nickname, a 2-character reply text and a 4-character
			// target give ranges [0,3) and [5,9), so the reply text stays uncoloured.
			indexs.add(new int[] { (nickname + reply).length(), (nickname + reply + replayNickName).length() });
		}
		SpannableStringBuilder contentSp = FaceProvider.toSpannableString(mContext, commentInfo.getContent(),
				holder.contextText.getTextSize());
		holder.contextText.setText(contentSp);
		SpannableStringBuilder sp = new SpannableStringBuilder(buffer.toString());
		// The first range always exists; the second is coloured only when the comment answers a
		// target user.
		sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(0)[0], indexs.get(0)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (indexs.size() == 2)
			sp.setSpan(new ForegroundColorSpan(greenColor), indexs.get(1)[0], indexs.get(1)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.nameText.setText(sp);
		holder.timeText.setText(DateUtil.formatTimeForOverSeaUser(commentInfo.getCreated() * 1000));// 转成毫秒
		
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		// The reply label is hidden on the current user's own comments and shown on everyone
		// else's.
		String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
		if (userId != null && userId.equals(commentInfo.getUid())) {
			holder.replyText.setVisibility(View.GONE);
			
		} else {
			holder.replyText.setVisibility(View.VISIBLE);
			holder.replyText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked when the label is tapped, not when the row is drawn, so the
					// state can change while the list is on screen.
					if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
						listen.onItemClick(v, position);
					} else {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
				}
			});
		}

		// A remote thumbnail is loaded only when both the face object and its thumbnail URL exist;
		// otherwise the bundled default head is set directly.
		if(fromUserInfo.getUserFace()!=null){
			if(fromUserInfo.getUserFace().getThumb_url()!=null){
				bitmapUtils.display(holder.headImage, fromUserInfo.getUserFace().getThumb_url(), drawable);
			}else{
				holder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
		}else{
			holder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		holder.headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					// Any open chat screen is finished first, so the screen started below takes
					// its place.
					if(MessageActivity.activity!=null){
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					// Tapping one's own avatar opens one's own page, and tapping anyone else's
					// opens a chat with them.
					if(fromUserInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())){ 
						// In the seller app build, one's own page is the shop detail screen; other
						// builds open InformationAty with skip type "0".
						if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
							GoloIntentManager.startShopDetailActivity(mContext);
						}else{
							Intent informationIntent = new Intent(mContext, InformationAty.class);
							informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
							mContext.startActivity(informationIntent);
						}
					}else{
						Intent intent = new Intent(mContext, MessageActivity.class);
						// A missing or empty role is sent as "0".
						intent.putExtra("Roles", StringUtils.isEmpty(fromUserInfo.getRole()) ? "0" : fromUserInfo.getRole());
						ChatRoom room = new ChatRoom(fromUserInfo.getUser_id(), fromUserInfo.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						mContext.startActivity(intent);
					}
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Hides every child of the image layout, then shows one thumbnail slot per image. Each image
	 * entry is a list whose index 0 is the thumbnail and index 1 is the full image.
	 */
	private void showImage(EventCommentInfo commentInfo, ViewHolder holder) {
		// Recycled rows may still show thumbnails from an earlier comment, so every slot is reset
		// before any is shown.
		for (int j = 0; j < holder.showImageLayout.getChildCount(); j++) {
			holder.showImageLayout.getChildAt(j).setVisibility(View.GONE);
		}
		List<List<String>> imageList = commentInfo.getImage();
		final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		if (imageList != null && imageList.size() > 0) {
			holder.showImageLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < imageList.size(); i++) {
				MessageObj obj = new MessageObj();
				obj.setUri(imageList.get(i).get(1));
				obj.setThumb(imageList.get(i).get(0));
				mesList.add(obj);
				ImageView maskImageView = (ImageView) holder.showImageLayout.getChildAt(i);
				// Only the first three images, and only slots the layout actually has, get a
				// thumbnail. mesList still holds every image, so the preview can page through all
				// of them.
				if (maskImageView != null && i < 3) {
					maskImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(maskImageView, imageList.get(i).get(0));
					// The tag carries the slot index, which the click handler reads back as the
					// starting image of the preview.
					maskImageView.setTag(i);
					maskImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent tmpIntent = new Intent(android.content.Intent.ACTION_VIEW);// 图片点击预览
							tmpIntent.putExtra("BUNDLE", mesList);
							tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
							tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
							mContext.startActivity(tmpIntent);
						}
					});
				}
			}
		} else {
			holder.showImageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Row widgets for the comment layout; this inner class is separate from the package-level
	 * ViewHolder with the same name.
	 */
	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView contextText;
		TextView timeText;
		TextView replyText;
		TextView acceptText;
		RelativeLayout showImageLayout;
	}

}
