/*
 * Renders each CarGroupShareEntity as a list row showing author, time, optional group and event
 * names, text, voice, images and a like/comment area, and puts a day header above a row whenever
 * its creation day differs from the row before it. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, then fills them by position through the base adapter's
 * setters (setHead, setVoiew, setImages, setAttitude, setComment). Only neighbouring rows are
 * compared, so the list must already be ordered with same-day entries adjacent, or one day gets
 * several headers. The isComment flag, changed through setComment(boolean), is read on every bind.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 车队活动的列表适配器，按发布日期分组显示
 */
public class EventActivitiesAdapter extends CarGroupShareBaseAdapter {
	
	/** 日期格式化 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**设置日志是否添加评论和点赞，true：有评论和点赞；false：没有评论和点赞  默认为有评论*/
	private boolean isComment = true;
	
	public EventActivitiesAdapter(Context context, List<CarGroupShareEntity> list) {
		super(context, list, 1);
	}
	/**
	 * 设置日志评论和点赞的开关
	 */
	public void setComment(boolean isComment){
		// The flag is only stored; rows already on screen keep their buttons until getView binds
		// them again.
		this.isComment = isComment;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row; recycled rows get the same holder
		// back from the tag and skip every findViewById call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.car_group_activities_item, null);
			
			// This id comes from com.renvenix.golo3.business.R rather than the R imported above;
			// it must still name a view inside car_group_activities_item or top_layout is null.
			holder.top_layout = convertView.findViewById(com.renvenix.golo3.business.R.id.top_layout);
			holder.top_view = convertView.findViewById(R.id.top_show_view);
			holder.top_show_line = convertView.findViewById(R.id.top_show_line);
			holder.eventName_layout = convertView.findViewById(R.id.event_show_line);
			holder.eventName_view = convertView.findViewById(R.id.event_show_view);
			holder.eventNameTextView = (TextView) convertView.findViewById(R.id.txt_event_name);
			holder.dateTextView = (TextView)convertView.findViewById(R.id.date_text);
			
			holder.headImageView = (ImageView) convertView.findViewById(R.id.user_head_image);
			holder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_name_text);
			holder.carIconImageView = (TextView) convertView.findViewById(R.id.car_logo_image);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
			holder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
			holder.twoTextView = (TextView) convertView.findViewById(android.R.id.text2);
			holder.groupNameTextView = (TextView)convertView.findViewById(R.id.txt_group_name);
			
			holder.attitudeView = convertView.findViewById(R.id.attitude);
			holder.reviewView = convertView.findViewById(R.id.review);
			holder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			holder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
			holder.lineView = convertView.findViewById(R.id.line_view);
			holder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);
			
			holder.voiceLayout = convertView.findViewById(R.id.voice);
			holder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
			holder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);
			holder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			
			// Both buttons start visible; when isComment is false, each bind hides them for that
			// row.
			holder.attitudeView.setVisibility(View.VISIBLE);
			holder.reviewView.setVisibility(View.VISIBLE);
			holder.twoTextView.setSingleLine();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the item is null, the row is returned unchanged and shows whatever a recycled view
		// last held.
		CarGroupShareEntity item = (CarGroupShareEntity) getItem(position);
		if (item != null) {
			setHead(holder.headImageView, position, true);
			setNickname(holder.nickNameTextView, position);
			setCarSerName(holder.carIconImageView, item.getCarSeriesName());
			
			holder.timeTextView.setText(MessageTool.getStandardDate(item.getCreate_time()));
			// The second text line is hidden on every bound row, so the single-line setting above
			// has no visible effect here.
			holder.twoTextView.setVisibility(View.GONE);
			
			// The timestamp is cut down to a yyyy-MM-dd string in the default time zone, so posts
			// at 09:00 and 21:00 on the same day give equal strings.
			Long time = item.getCreate_time();
			String curDate = simpleDateFormat.format(new Date(time));
			// Every branch sets each header view explicitly, because a recycled row may still
			// carry the other branch's visibility.
			if(position != 0)
			{
				CarGroupShareEntity lastItem = (CarGroupShareEntity) getItem(position-1);
				time = lastItem.getCreate_time();
				String preDate = simpleDateFormat.format(new Date(time));
				// A same-day row hides its header and instead shows the event separator views.
				if(curDate.equals(preDate))
				{
					holder.top_layout.setVisibility(View.GONE);
					holder.top_show_line.setVisibility(View.GONE);
					holder.eventName_view.setVisibility(View.VISIBLE);
					holder.eventName_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					// A new day gets a header with its date and the top separator, which divides
					// it from the previous day's rows.
					holder.top_layout.setVisibility(View.VISIBLE);
					holder.top_view.setVisibility(View.VISIBLE);
					holder.top_show_line.setVisibility(View.VISIBLE);
					holder.dateTextView.setText(curDate);
					holder.eventName_view.setVisibility(View.GONE);
					holder.eventName_layout.setVisibility(View.GONE);
				}
			}
			else
			{
				// The first row always gets a header, but without the top separator, since no row
				// lies above it.
				holder.top_layout.setVisibility(View.VISIBLE);
				holder.top_view.setVisibility(View.GONE);
				holder.top_show_line.setVisibility(View.GONE);
				holder.dateTextView.setText(curDate);
				holder.eventName_view.setVisibility(View.GONE);
				holder.eventName_layout.setVisibility(View.GONE);
			}
			
			// Each optional text sets both VISIBLE and GONE, so a recycled row never keeps a name
			// from its previous item; an empty or null value hides the view.
			String groupName = item.getGroup_name();
			if(TextUtils.isEmpty(groupName))
			{
				holder.groupNameTextView.setVisibility(View.GONE);
			}
			else
			{
				holder.groupNameTextView.setVisibility(View.VISIBLE);
				holder.groupNameTextView.setText(groupName);
			}
			
			String eventName = item.getEventName();
			if(TextUtils.isEmpty(eventName))
			{
				holder.eventNameTextView.setVisibility(View.GONE);
			}
			else
			{
				holder.eventNameTextView.setVisibility(View.VISIBLE);
				holder.eventNameTextView.setText(eventName);
			}
			
			String showContent = item.getContentStr();
			if(TextUtils.isEmpty(showContent))
			{
				holder.oneTextView.setVisibility(View.GONE);
			}
			else
			{
				holder.oneTextView.setVisibility(View.VISIBLE);
				holder.oneTextView.setText(showContent);
			}
			
	
			// These setters look the item up again by position, so the holder views passed in must
			// belong to this row.
			setVoiew(holder.voiceLayout, holder.voiceImageView, holder.voiceTimeTextView, position);
			setImages(holder.moreImagesLayout, position);
			if(isComment)
			{
				setCommentButton(holder.reviewView, position);
				setAttitudeButton(holder.attitudeView, position);
			}
			else
			{
				holder.attitudeView.setVisibility(View.GONE);
				holder.reviewView.setVisibility(View.GONE);
			}
			// Like names and comment lines are filled even when isComment is false; only the
			// buttons depend on the flag.
			setAttitude(holder.attitudeTextView, position);
			setComment(holder.commentLayout, holder.expandTextView, position);
			
			List<JSONObject> attitudes = item.getAttitudesList();
			List<CommentInfo> commentInfos = item.getCommentEntities();
			// With 3 likes and 2 comments, the block and the divider between likes and comments
			// both show. With 3 likes and no comments, the block shows without the divider. With
			// neither, the whole block is hidden. A null list counts the same as an empty one.
			if((attitudes != null && attitudes.size() != 0) && (commentInfos != null && commentInfos.size() != 0))
			{//如果说有点赞，有评论信息
				holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
			}
			else if((attitudes != null && attitudes.size() != 0) || (commentInfos != null && commentInfos.size() != 0))
			{//有一种有赞的情况：只有点赞用户信息或者只有评论信息。只要满足其一，就把点赞和评论所在的layout显示出来
				holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
			}
			else 
			{//即没有点赞也没有评论，就把点赞和评论所在的layout隐藏掉
				holder.commtent_and_attitude_layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder extends BaseViewHolder{
		View top_layout,top_view,top_show_line,eventName_layout,eventName_view;
		TextView eventNameTextView,groupNameTextView;//活动名字、群组名字
		TextView dateTextView;//发布日期
		
		View voiceLayout;//语音布局
		ImageView voiceImageView;
		TextView voiceTimeTextView;

		RelativeLayout moreImagesLayout;//显示图片的布局
	}
}
