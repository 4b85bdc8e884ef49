package com.renvenix.technician.golo3.client.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.technician.golo3.business.model.BundleClientGroupBean;

import java.util.List;

/** Client groups with their member count; each row's delete (10001) and edit (10002) go to the listener with the row position. */
public class GroupAdapter extends BaseAdapter {

	private static final int DELETE = 10001, EDIT = 10002;
	private final Context context;
	private final OptionOnClick listener;
	private final List<BundleClientGroupBean> groups;

	public GroupAdapter(Context context, OptionOnClick listener, List<BundleClientGroupBean> groups) {
		this.context = context;
		this.listener = listener;
		this.groups = groups;
	}

	/** Drops the rows (the screen is going away). */
	public void clear() {
		if (groups != null) groups.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public BundleClientGroupBean getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(16, 12, 16, 12);
			TextView name = new TextView(context);
			name.setTextColor(0xff222222);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(button(R.string.h23_edit, 0xff2e7dd1));
			row.addView(button(R.string.h23_delete, 0xffcc3333));
		}
		BundleClientGroupBean group = groups.get(position);
		String count = group.getUser_count();
		((TextView) row.getChildAt(0)).setText(count == null ? group.getGroup_name() : group.getGroup_name() + " (" + count + ")");
		row.getChildAt(1).setOnClickListener(click(EDIT, position));
		row.getChildAt(2).setOnClickListener(click(DELETE, position));
		return row;
	}

	private View.OnClickListener click(final int type, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onAssignTech(type, null, position);
			}
		};
	}

	private TextView button(int text, int color) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setTextColor(color);
		b.setPadding(16, 8, 16, 8);
		return b;
	}
}
