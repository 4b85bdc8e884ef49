/*
 * Binds GroupEntity rows into the my_group_item layout through a ViewHolder kept as each row's
 * tag. The mode from setType decides the check button: type 1 toggles each entity's own checked
 * flag, and type 2 compares group ids with the entity from setgroupEntity. The FinalBitmap is
 * either made here or shared by the caller, and onDestory stops and clears it either way.
 * setShowMsgType(false) hides the classification and member count.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

/**
 * Lists car groups. Type 1 lets rows be checked (GroupEntity.checked), type 2 marks the single group
 * set by setgroupEntity; other types show no check mark.
 */
public class MyGroupAdapter extends BaseAdapter {

	private final Context context;
	private final FinalBitmap utils;
	/**
	 * Both placeholders are the default group head, set once in the constructor.
	 */
	private final BitmapDisplayConfig headConfig = new BitmapDisplayConfig();
	private List<GroupEntity> list;
	private int type;
	private boolean showMsgType = true;
	private GroupEntity groupEntity;

	public MyGroupAdapter(Context context, List<GroupEntity> list) {
		// Creates a private image loader when the caller supplies none.
		this(context, new FinalBitmap(context), list);
	}

	public MyGroupAdapter(Context context, FinalBitmap utils, List<GroupEntity> list) {
		this.context = context;
		this.utils = utils;
		this.list = list;
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
	}

	public void setData(List<GroupEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		// There is no refresh here; the mode takes effect on the next bind.
		this.type = type;
	}

	public void setShowMsgType(boolean showMsgType) {
		this.showMsgType = showMsgType;
	}

	/**
	 * Refreshes so that the checked mark moves to the new group's row.
	 */
	public void setgroupEntity(GroupEntity groupEntity) {
		this.groupEntity = groupEntity;
		notifyDataSetChanged();
	}

	public GroupEntity getgroupEntity() {
		return groupEntity;
	}

	public FinalBitmap getFianl() {
		return utils;
	}

	public void onDestory() {
		// This also stops and clears a loader shared through the second constructor.
		utils.exitTasksEarly(true);
		utils.clearMemoryCache();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupEntity getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.my_group_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) view.findViewById(R.id.group_head_image);
			holder.leader = (ImageView) view.findViewById(R.id.group_leader_image);
			holder.name = (TextView) view.findViewById(R.id.group_name);
			holder.level = (TextView) view.findViewById(R.id.tx_level);
			holder.sign = (TextView) view.findViewById(R.id.group_sign_text);
			holder.shortDiv = (TextView) view.findViewById(R.id.txt_divider_short);
			holder.longDiv = (TextView) view.findViewById(R.id.txt_divider_long);
			holder.classify = (TextView) view.findViewById(R.id.tx_classify);
			holder.memberCount = (TextView) view.findViewById(R.id.tx_member_count);
			holder.check = (RadioButton) view.findViewById(R.id.group_single_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The last row swaps the short divider for the long one. For example, with 5 rows,
		// position 4 shows the long divider. This runs before the null check, so even a null
		// entry's row gets its dividers.
		boolean last = position == getCount() - 1;
		holder.shortDiv.setVisibility(last ? View.GONE : View.VISIBLE);
		holder.longDiv.setVisibility(last ? View.VISIBLE : View.GONE);
		final GroupEntity entity = getItem(position);
		// A null entry keeps whatever the recycled view last showed, apart from the dividers.
		if (entity == null) return view;
		// The leader icon shows only when manage equals "1".
		holder.leader.setVisibility("1".equals(entity.getManage()) ? View.VISIBLE : View.GONE);
		if (entity.getGroup_url() != null) utils.display(holder.head, entity.getGroup_url(), headConfig);
		else holder.head.setImageResource(R.drawable.group_default_head);
		holder.name.setText(entity.getGroup_name() != null ? entity.getGroup_name() : "");
		setText(holder.level, entity.getLevel());
		setText(holder.sign, entity.getDes());
		// A null text hides the field through setText, which is how showMsgType false hides the
		// classification and member count.
		setText(holder.classify, showMsgType ? entity.getClassify() : null);
		setText(holder.memberCount, showMsgType && entity.getNumber() != null ? String.valueOf(entity.getNumber()) : null);
		holder.check.setVisibility(type == 1 || type == 2 ? View.VISIBLE : View.GONE);
		// The listener is cleared first, so a recycled row from type 1 keeps no toggle listener in
		// other modes.
		holder.check.setOnClickListener(null);
		if (type == 1) {
			holder.check.setChecked(entity.getChecked());
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is flipped on the entity itself, so the selection lives in the data
					// list and survives row recycling; the refresh redraws the button.
					entity.setChecked(!entity.getChecked());
					notifyDataSetChanged();
				}
			});
		} else if (type == 2) {
			// A row is checked only when both ids are non-null and equal, so with no group set, no
			// row is checked.
			holder.check.setChecked(groupEntity != null && groupEntity.getGroup_id() != null
					&& groupEntity.getGroup_id().equals(entity.getGroup_id()));
			// Not clickable, so the button only reflects the chosen group and the user cannot
			// toggle it.
			holder.check.setClickable(false);
		}
		return view;
	}

	/**
	 * The view is hidden whenever StringUtils.isEmpty reports the text empty, instead of leaving a
	 * blank line.
	 */
	private static void setText(TextView view, String text) {
		view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	static class ViewHolder {
		ImageView head, leader;
		TextView name, level, sign, shortDiv, longDiv, classify, memberCount;
		RadioButton check;
	}
}
