/*
 * A BaseAdapter that renders event rows from its own copy of the data. Every item in the copy is
 * cast to EventInfo. The type given at construction decides how the status label, the creator
 * badge and the distance are shown. getActivityDeadline builds the time text from second-based
 * dates plus cycle offsets. FinalBitmap loads the first cover image, showing a default drawable
 * while loading and on failure.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 社区活动 adapter
 */
public class ActivitiesAdapter extends BaseAdapter {

	private Context mContext;

	private Resources resources;

	private ActivityLogic mLogic;

	private LayoutInflater inflater;

	/**
	 * Filled only by setData, and each element must be an EventInfo, since getView and updateItem
	 * cast it.
	 */
	private List<Object> mData = new ArrayList<Object>();

	private String[] weeks;
	private int orangeColor;

	private FinalBitmap bitmap;

	private int type;

	private BitmapDisplayConfig config;

	/**
	 * Resolves shared row resources once: the default event drawable (used both while loading and
	 * on failure) and the orange used to highlight counts.
	 */
	public ActivitiesAdapter(Context context, FinalBitmap bitmap, int type) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		resources = mContext.getResources();
		this.mLogic = ActivityLogic.getInstance(mContext);
		this.bitmap = bitmap;
		this.type = type;
		Drawable defaultDrawable = resources.getDrawable(R.drawable.event_default);
		config = new BitmapDisplayConfig();
		config.setLoadfailDrawable(defaultDrawable);
		config.setLoadingDrawable(defaultDrawable);
		orangeColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not shown until setData is called again.
	 */
	public void setData(List<Object> mData) {
		this.mData.clear();
		this.mData.addAll(mData);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the first item with the same id and refreshes the view. If info's id is null, or a
	 * non-matching item checked earlier has a null id, it returns without refreshing. When nothing
	 * matches, it still refreshes.
	 */
	public void updateItem(EventInfo info) {
		if (mData != null) {
			EventInfo event_info;
			for (int i = 0; i < mData.size(); i++) {
				event_info = (EventInfo) mData.get(i);
				if (event_info.getId() == null || info.getId() == null) {
					return;
				}
				if (event_info.getId().equals(info.getId())) {
					mData.set(i, info);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData == null ? 0 : position;
	}

	/**
	 * Dates and cycle offsets are seconds, multiplied by 1000L into milliseconds. For example,
	 * start_date 86400 with cycle_start 3600 gives 90000000 ms. Equal start and end dates use the
	 * one-day format with a weekday from pattern "E" in the default locale. Otherwise the
	 * multi-day format puts both dates before the times.
	 */
	public String getActivityDeadline(EventInfo info) {
		String deadline;
		String startTime = DateUtil.formatInternailHMS((info.getStart_date() + info.getCycle_start()) * 1000L);
		String endTime = DateUtil.formatInternailHMS((info.getEnd_date() + info.getCycle_end()) * 1000L);
		if (info.getStart_date() == info.getEnd_date()) { // 一天的

			String date = DateUtil.getShortDateForOverSeaUser(info.getStart_date() * 1000L);
			SimpleDateFormat format = new SimpleDateFormat("E", Locale.getDefault());
			String week = format.format(new Date(info.getStart_date() * 1000L));
			deadline = String.format(mContext.getString(R.string.activity_deadline_one_day), date, startTime, endTime, week);
		} else {
			String startDate = DateUtil.getFormatYearForOverSeaUser(info.getStart_date() * 1000L);
			String endDate = DateUtil.getFormatYearForOverSeaUser(info.getEnd_date() * 1000L);
			deadline = String.format(mContext.getString(R.string.activity_deadline_multi_days), startDate, endDate, startTime, endTime);
		}
		return deadline;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled through the ViewHolder tag, so every view field below is set again on
		// each call.
		final EventInfo info = (EventInfo) mData.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_list_item, null);
			holder.face_image = (ImageView) convertView.findViewById(R.id.face_image);

			holder.rangeText = (TextView) convertView.findViewById(R.id.event_range_txt);
			holder.status_image = (ImageView) convertView.findViewById(R.id.event_status);
			holder.titleText = (TextView) convertView.findViewById(R.id.activity_theme);
			holder.contentText = (TextView) convertView.findViewById(R.id.activity_content);
			holder.createText = (TextView) convertView.findViewById(R.id.activity_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.activity_status);
			holder.addressText = (TextView) convertView.findViewById(R.id.activity_address);
			holder.nameText = (TextView) convertView.findViewById(R.id.activity_group_name);
			holder.applyCountText = (TextView) convertView.findViewById(R.id.activity_apply_count);
			holder.replyCountText = (TextView) convertView.findViewById(R.id.activity_reply_count);
			holder.visitCountText = (TextView) convertView.findViewById(R.id.activity_visit_num);
			holder.distanceText = (TextView) convertView.findViewById(R.id.activity_distance);
			holder.tagText = (TextView) convertView.findViewById(R.id.activity_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag text is hidden for every row.
		holder.tagText.setVisibility(View.GONE);
		holder.addressText.setText(info.getAddr());
		holder.contentText.setText(info.getDescription());
		holder.titleText.setText(info.getSubject());
		holder.nameText.setText(info.getGroup_name());
		String activityTime = getActivityDeadline(info);
		holder.createText.setText(activityTime);

		// Each count is formatted from a string resource and passed to Utils.getColorSpannBuilder
		// in orange, together with the bare number as text.
		holder.applyCountText.setText(Utils.getColorSpannBuilder(orangeColor,
				String.format(resources.getString(R.string.apply_count), info.getApplied()), String.valueOf(info.getApplied())));
		holder.visitCountText
				.setText(Utils.getColorSpannBuilder(orangeColor, String.format(resources.getString(R.string.visit_count), info.getVisit()), String.valueOf(info.getVisit())));
		holder.replyCountText.setText(Utils
				.getColorSpannBuilder(orangeColor, String.format(resources.getString(R.string.reply_count), info.getReplys()), String.valueOf(info.getReplys())));

		// Starts with the status text from ActivityLogic. The type branches below may hide it or
		// replace it with the event label.
		holder.statusText.setText(mLogic.getEventStatus(info.getState()));

		// Types 1 to 3 hide the status. Types 7 to 10 show a non-empty label on the service-type
		// background at 12sp, otherwise hide it. Type 6 acts like 7 to 10 when cat is not 1, and
		// like the default otherwise. The default shows the status on green for states 1, 5 and 6,
		// or on dark grey for any other state.
		if(type == 1 || type == 2 || type == 3){
			holder.statusText.setVisibility(View.GONE);
		}else if(type == 7 || type == 8 || type == 9 || type == 10){
			if(!StringUtils.isEmpty(info.getLabel())){
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.bg_maintenance_service_type));
				holder.statusText.setText(info.getLabel());
				holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}else{
				
				holder.statusText.setVisibility(View.GONE);
			}
		}else if(type == 6){
			if(info.getCat()!=1){
				if(!StringUtils.isEmpty(info.getLabel())){
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.bg_maintenance_service_type));
					holder.statusText.setText(info.getLabel());
					holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}else{
					
					holder.statusText.setVisibility(View.GONE);
				}
			}else{
				holder.statusText.setVisibility(View.VISIBLE);
				if (info.getState() == 5 || info.getState() == 1
						|| info.getState() == 6) {
					holder.statusText
							.setBackgroundResource(R.color.events_status_green);
				} else {
					holder.statusText.setBackgroundResource(R.color.darkgrey);
				}
			}
			
		}else{
			holder.statusText.setVisibility(View.VISIBLE);
			if (info.getState() == 5 || info.getState() == 1
					|| info.getState() == 6) {
				holder.statusText
						.setBackgroundResource(R.color.events_status_green);
			} else {
				holder.statusText.setBackgroundResource(R.color.darkgrey);
			}
		}
		

		// The badge shows only for type 0: my_create when the current user created the event,
		// my_apply otherwise. With a null user id, no image is set.
		String user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
		if (type == 0) {
			holder.status_image.setVisibility(View.VISIBLE);
			if (user_id != null) {
				if (user_id.equals(info.getUid())) {
					holder.status_image.setImageResource(R.drawable.my_create);
				} else {
					holder.status_image.setImageResource(R.drawable.my_apply);
				}
			}
		} else {
			holder.status_image.setVisibility(View.GONE);
		}

		// Distance is hidden for types 0, 3 and 4, and whenever dis is null.
		if (type == 0 || type == 4 || type == 3) {
			holder.distanceText.setVisibility(View.GONE);
		} else {
			if (info.getDis() != null) {
				holder.distanceText.setVisibility(View.VISIBLE);
				holder.distanceText.setText(Utils.getDistance(info.getDis()));
			} else {
				holder.distanceText.setVisibility(View.GONE);
			}
		}
		// Images is a nested list. The first entry of the first inner list is shown, and an empty
		// outer or first inner list falls back to the default drawable.
		if(info.getImages()!=null && !info.getImages().isEmpty() && !info.getImages().get(0).isEmpty()){
			
			bitmap.display(holder.face_image, info.getImages().get(0).get(0), config);
		}else{
			holder.face_image.setImageResource(R.drawable.event_default);
		}
		
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row, stored on the row with setTag.
	 */
	class ViewHolder {

		ImageView face_image;

		TextView rangeText;

		ImageView status_image;

		TextView titleText;

		TextView contentText;
		ImageView view_divide;

		TextView createText;

		TextView statusText;

		TextView addressText;

		TextView nameText;

		TextView applyCountText;

		TextView replyCountText;

		TextView visitCountText;

		TextView distanceText;
		
		TextView tagText;
		

	}

}
