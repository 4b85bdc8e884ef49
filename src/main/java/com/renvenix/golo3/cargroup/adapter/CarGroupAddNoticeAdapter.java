/*
 * Binds car-group invitation notices to list rows. getView reuses row views through the Viewholder
 * tag and fills the group head image with the supplied FinalBitmap or a default drawable. It also
 * sets the names, content, sex icon and an optional time, and wires the check button to open that
 * group's chat in MessageActivity. setData replaces the backing list and triggers a redraw.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车队邀请通知Adapter
 */
public class CarGroupAddNoticeAdapter extends BaseAdapter {

	private Context context;
	private List<CarGroupAddNoticeEntity> addNoticeEntities;
	/**
	 * Supplied by the caller; this adapter only uses it for display and never releases it.
	 */
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig displayConfig;

	public CarGroupAddNoticeAdapter(Context context, List<CarGroupAddNoticeEntity> addNoticeEntities,
			FinalBitmap finalBitmap) {
		super();
		this.context = context;
		this.addNoticeEntities = addNoticeEntities;
		this.finalBitmap = finalBitmap;
		// The same default group head is shown while an image loads and when it fails.
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
		displayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list simply yields no rows.
		return addNoticeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return addNoticeEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable after setData swaps the list.
		return position;
	}

	/**
	 * Group name, nick name and content are set when non-empty and cleared otherwise, so a
	 * recycled row does not keep the previous entry's text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			// Inflated with no parent; the ListView supplies the layout params when it adds the
			// row.
			convertView = LayoutInflater.from(context).inflate(R.layout.group_add_notice_item, null);
			viewholder.groupHeadView = (ImageView) convertView.findViewById(R.id.add_notice_group_head);
			viewholder.sexView = (ImageView) convertView.findViewById(R.id.add_notice_friends_sex);
			viewholder.groupNameView = (TextView) convertView.findViewById(R.id.add_notice_group_name);
			viewholder.timeView = (TextView) convertView.findViewById(R.id.add_notice_time);
			viewholder.nickNameView = (TextView) convertView.findViewById(R.id.add_notice_friends_name);
			viewholder.contentView = (TextView) convertView.findViewById(R.id.add_notice_content);
			viewholder.checkView = (TextView) convertView.findViewById(R.id.add_notice_check_group);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		final CarGroupAddNoticeEntity entity = addNoticeEntities.get(position);
		if (!StringUtils.isEmpty(entity.getGroup_face())) {
			finalBitmap.display(viewholder.groupHeadView, entity.getGroup_face(), displayConfig);
		} else {
			// The default image is set explicitly so a recycled row does not keep the previous
			// group's face.
			viewholder.groupHeadView.setImageResource(R.drawable.group_default_head);
		}
		if (!StringUtils.isEmpty(entity.getGroup_name())) {
			viewholder.groupNameView.setText(entity.getGroup_name());
		} else {
			viewholder.groupNameView.setText("");
		}
		if (!StringUtils.isEmpty(entity.getNick_name())) {
			viewholder.nickNameView.setText(entity.getNick_name());
		} else {
			viewholder.nickNameView.setText("");
		}
		// Sex 0 shows the female icon; any other value shows the male icon.
		if (entity.getSex() == 0) {
			viewholder.sexView.setImageResource(R.drawable.friends_female);
		} else {
			viewholder.sexView.setImageResource(R.drawable.friends_male);
		}
		if (!StringUtils.isEmpty(entity.getContent())) {
			viewholder.contentView.setText(entity.getContent());
		} else {
			viewholder.contentView.setText("");
		}
		// create_time is in seconds and is multiplied by 1000 to get milliseconds, so 1,500
		// becomes 1,500,000 ms. A time of zero or less hides the field.
		if (entity.getCreate_time() > 0) {
			viewholder.timeView.setVisibility(View.VISIBLE);
			String time = DateUtil.getLongDateTimeForInternail(entity.getCreate_time() * 1000, true);
			viewholder.timeView.setText(time);
		} else {
			viewholder.timeView.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a recycled row opens the group of the entity
		// now bound to it, not an earlier one.
		viewholder.checkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MessageActivity.class);
				intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
				// The chat room is opened as a group room keyed by the notice's group id, with the
				// group name as its title.
				ChatRoom chatRoom = new ChatRoom(entity.getGroup_id(), entity.getGroup_name(), MessageParameters.Type.group);
				intent.putExtra("ChatRoom", chatRoom);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The list is replaced by reference rather than copied, and notifyDataSetChanged makes the
	 * ListView call getView again for the visible rows.
	 */
	public void setData(List<CarGroupAddNoticeEntity> addNoticeEntities) {
		this.addNoticeEntities = addNoticeEntities;
		notifyDataSetChanged();
	}

	class Viewholder {
		ImageView groupHeadView;
		ImageView sexView;
		TextView groupNameView;
		TextView timeView;
		TextView nickNameView;
		TextView contentView;
		TextView checkView;
	}

}
