/*
 * Shows a ranking list in rows built in code, where children 0 to 3 are place, head, name and
 * value, and each bind rewrites all four. setType picks which entity field fills the value column
 * and does not refresh, so it belongs before setList, which does notify. The FinalBitmap is passed
 * in and may be null, in which case every head shows the default image.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.BaseGroupInfo;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranked car groups: place, head, name and the value ranked by type (1 mileage, 2 driving time,
 * 3 average speed, 4 total of the red-marked miles, 5 good rate, 6 activity).
 */
public class GroupRankAdapter extends BaseAdapter {

	private final Context context;
	private final FinalBitmap bitmap;
	/**
	 * The list starts empty rather than null. setList may still set it to null, and getCount
	 * treats that as zero rows.
	 */
	private List<GroupRankEntity> list = new ArrayList<GroupRankEntity>();
	private int type = 1;

	public GroupRankAdapter(Context context, FinalBitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	/**
	 * There is no refresh here; the new column appears on the next setList or notify.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setList(List<GroupRankEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * The list is emptied in place, so the list the caller passed to setList is emptied too.
	 */
	public void clearList() {
		if (list != null) list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public GroupRankEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LinearLayout row = (LinearLayout) view;
		if (row == null) {
			row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(16, 12, 16, 12);
			// This is 40 dp converted to pixels, used both for the place column width and for the
			// square head.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			row.addView(text(0xff888888), new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			row.addView(text(0xff222222), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(text(0xff2e9e5b));
		}
		GroupRankEntity entity = list.get(position);
		BaseGroupInfo info = entity.getGroup_info();
		((TextView) row.getChildAt(0)).setText(entity.getNo() != null ? entity.getNo() : String.valueOf(position + 1));
		ImageView head = (ImageView) row.getChildAt(1);
		// The thumbnail is preferred, then the full url. No group info, or neither url, gives the
		// default head.
		String url = info == null ? null : info.getThumb() != null ? info.getThumb() : info.getUrl();
		if (url != null && bitmap != null) bitmap.display(head, url, R.drawable.group_default_head, R.drawable.group_default_head);
		else head.setImageResource(R.drawable.group_default_head);
		((TextView) row.getChildAt(2)).setText(info == null || info.getName() == null ? "" : info.getName());
		((TextView) row.getChildAt(3)).setText(value(entity));
		return row;
	}

	/**
	 * Any type outside 2 to 6, including the default 1, shows the trip value. A null string from a
	 * getter shows as empty text.
	 */
	private String value(GroupRankEntity e) {
		switch (type) {
		case 2: return e.getTime();
		case 3: return e.getSpeed();
		case 4: return e.getAm();
		case 5: return e.getGoodRate();
		case 6: return String.valueOf(e.getActive());
		default: return e.getTrip();
		}
	}

	/**
	 * This makes the row's text children, which differ only in colour.
	 */
	private TextView text(int color) {
		TextView t = new TextView(context);
		t.setTextColor(color);
		t.setPadding(8, 0, 8, 0);
		return t;
	}
}
