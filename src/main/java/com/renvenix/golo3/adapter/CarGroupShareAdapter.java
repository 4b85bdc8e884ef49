/*
 * Binds car group share posts to list rows using the view-holder pattern. A new row is inflated
 * and its child views are looked up once, then stored in the row tag; a recycled row reads them
 * back. Each bind takes the entity at the given position and fills avatar, nickname, car series,
 * time, leader and role badges, direction, label, content, location, voice, images, likes and
 * comments. Most of that goes through position-based helpers of CarGroupShareBaseAdapter. The
 * isComment flag decides whether the comment and like buttons are wired or hidden. A combined
 * block and divider are shown or hidden depending on whether the like and comment lists are empty.
 */
package com.renvenix.golo3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 车享会的Adapter<br/>
 * nickNameTextView 昵称 <br/>
 * timeTextView 时间 <br/>
 * twoTextView 地点 <br/>
 * attitudeTextView 点赞数<br/>
 * commentLayout 评论列表的View的视图 <br/>
 */
public class CarGroupShareAdapter extends CarGroupShareBaseAdapter {

	/**
	 * This defaults to true, so every row wires the comment and like buttons until
	 * setComment(false) is called.
	 */
	private boolean isComment = true;

	public CarGroupShareAdapter(Context context,
			List<CarGroupShareEntity> carGroupShareEntities) {
		super(context, carGroupShareEntities);
	}

	/**
	 * The flag is read only inside getView, so rows already on screen keep their old buttons until
	 * they are bound again.
	 */
	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A null convertView means the list has no view to reuse. The row is inflated with no
		// parent, and every child view is looked up once here.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_group_share_item, null);
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.user_head_image);
			viewHolder.imgLeader=(ImageView)convertView.findViewById(R.id.img_leader);
			viewHolder.imgRole=(ImageView)convertView.findViewById(R.id.img_role);
			viewHolder.nickNameTextView = (TextView) convertView
					.findViewById(R.id.user_name_text);
			viewHolder.carIconImageView = (TextView) convertView
					.findViewById(R.id.car_logo_image);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.oneTextView = (TextView) convertView
					.findViewById(android.R.id.text1);
			viewHolder.twoTextView = (TextView) convertView
					.findViewById(android.R.id.text2);
			viewHolder.attitudeView = convertView
					.findViewById(R.id.attitude);
			viewHolder.reviewView = convertView.findViewById(R.id.review);
			viewHolder.attitudeTextView = (TextView) convertView
					.findViewById(R.id.attitude_text);
			viewHolder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			viewHolder.commtent_and_attitude_layout = convertView
					.findViewById(R.id.commtent_and_attitude_layout);
			viewHolder.lineView = convertView
					.findViewById(R.id.line_view);
			viewHolder.expandTextView = (TextView) convertView
					.findViewById(R.id.expand_text);
			viewHolder.voiceLayout = convertView
					.findViewById(R.id.voice);
			viewHolder.voiceTimeTextView = (TextView) convertView
					.findViewById(R.id.voice_long);
			viewHolder.voiceImageView = (ImageView) convertView
					.findViewById(R.id.voice_img);
			viewHolder.moreImagesLayout = (RelativeLayout) convertView
					.findViewById(R.id.image_show_layout);
			viewHolder.directionTextView = (TextView) convertView
					.findViewById(R.id.direction_text);
			viewHolder.blockTextView = (TextView) convertView
					.findViewById(R.id.block_text);
			viewHolder.directionTextView = (TextView) convertView
					.findViewById(R.id.direction_text);
			// These visibilities are the start state for a newly inflated row only. The code below
			// sets direction and label visibility again on every bind, so a recycled row does not
			// keep the previous item's state.
			viewHolder.directionTextView.setVisibility(View.VISIBLE);
			viewHolder.blockTextView.setVisibility(View.VISIBLE);
			viewHolder.attitudeView.setVisibility(View.VISIBLE);
			viewHolder.reviewView.setVisibility(View.VISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
		// If getItem returns null, the row is returned as it is and still shows what was bound to
		// it before.
		if (carGroupShareEntity != null) {
			// 设置头像
			setHead(viewHolder.headImageView, position, true);
			// 设置昵称
			setNickname(viewHolder.nickNameTextView, position);
			// 设置车系
			setCarSerName(viewHolder.carIconImageView,
					carGroupShareEntity.getCarSeriesName());
			// 设置时间
			long time = carGroupShareEntity.getCreate_time();
			viewHolder.timeTextView.setText(MessageTool.getStandardDate(time));
			//设置是否是车队长标志
			String isLeader = carGroupShareEntity.getIsLeader();
			// Comparing with "1".equals handles null: a null or any other value hides the badge.
			// The role check below works the same way.
			if("1".equals(isLeader)){
				viewHolder.imgLeader.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgLeader.setVisibility(View.GONE);
			}
			//设置角色标志
			String role = carGroupShareEntity.getRole();
			if("1".equals(role)){
				viewHolder.imgRole.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgRole.setVisibility(View.GONE);
			}
			//设置车队方向信息
			final String direction = carGroupShareEntity.getDirection();
			// TextUtils.isEmpty is true for both null and "", so either value hides the direction
			// view.
			if (TextUtils.isEmpty(direction)) {
				viewHolder.directionTextView.setVisibility(View.GONE);
			} else {
				viewHolder.directionTextView.setVisibility(View.VISIBLE);
				viewHolder.directionTextView.setText(direction);
			}
			//设置用户车说的标签信息
			String label = carGroupShareEntity.getLabel();
			if (TextUtils.isEmpty(label)) {
				viewHolder.blockTextView.setVisibility(View.GONE);
			} else {
				viewHolder.blockTextView.setText(label);
				viewHolder.blockTextView.setVisibility(View.VISIBLE);
			}
			
			// 设置内容
			String showContent = carGroupShareEntity.getContentStr();
			if (TextUtils.isEmpty(showContent)) {
				viewHolder.oneTextView.setVisibility(View.GONE);
			} else {
				viewHolder.oneTextView.setVisibility(View.VISIBLE);
				viewHolder.oneTextView.setText(showContent);
			}
			// 设置地址
			String location = carGroupShareEntity.getLocation();
			if (TextUtils.isEmpty(location)) {
				viewHolder.twoTextView.setVisibility(View.GONE);
			} else {
				viewHolder.twoTextView.setVisibility(View.VISIBLE);
				viewHolder.twoTextView.setText(location);
				// A new listener is set on each bind and captures this row's entity, so a recycled
				// view opens the location of the item it now shows.
				viewHolder.twoTextView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GoloIntentManager.startLocation(context,
										carGroupShareEntity.getLcLatlng());
							}
						});

			}
			// 设置声音
			setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView,
					viewHolder.voiceTimeTextView, position);
			// 设置图片
			setImages(viewHolder.moreImagesLayout, position);
			if (isComment) {
				// 设置评论
				setCommentButton(viewHolder.reviewView, position);
				// 设置点赞
				setAttitudeButton(viewHolder.attitudeView, position);
			} else {
				// With isComment false both buttons are hidden, but the like count and comment
				// list below are still filled.
				viewHolder.attitudeView.setVisibility(View.GONE);
				viewHolder.reviewView.setVisibility(View.GONE);
			}
			// 设置点赞个数显示的
			setAttitude(viewHolder.attitudeTextView, position);
			// 设置评论内容
			setComment(viewHolder.commentLayout, viewHolder.expandTextView,
					position);
			List<JSONObject> list = carGroupShareEntity.getAttitudesList();// 点赞的数据
			List<CommentInfo> reviewEntities = carGroupShareEntity
					.getCommentEntities();// 评论的数据
			// There are four cases, and a null list counts as empty. With no likes and no comments
			// the block is hidden. With likes only or comments only, the block shows and the
			// divider is hidden. With both, the block and divider both show; for example, 3 likes
			// and 2 comments show both.
			if ((list == null || list.size() == 0)
					&& (reviewEntities == null || reviewEntities.size() == 0)) {
				viewHolder.commtent_and_attitude_layout.setVisibility(View.GONE);
			} else if ((list != null && list.size() != 0)
					&& (reviewEntities == null || reviewEntities.size() == 0)) {
				viewHolder.commtent_and_attitude_layout
						.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.GONE);
			} else if ((list == null || list.size() == 0)
					&& (reviewEntities != null && reviewEntities.size() != 0)) {
				viewHolder.commtent_and_attitude_layout
						.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.GONE);
			} else if ((list != null && list.size() != 0)
					&& (reviewEntities != null && reviewEntities.size() != 0)) {
				viewHolder.commtent_and_attitude_layout
						.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * This adds the views specific to this layout. The remaining holder fields, such as
	 * headImageView and commentLayout, come from BaseViewHolder.
	 */
	private class ViewHolder extends BaseViewHolder {
		ImageView imgLeader,imgRole;
		TextView directionTextView, blockTextView;
		View voiceLayout;
		TextView voiceTimeTextView;
		ImageView voiceImageView;
		RelativeLayout moreImagesLayout;
	}
}
