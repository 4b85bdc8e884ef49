/*
 * Turns a list of monitor entries into grid cells, each an icon plus the entry's name, with the
 * icon chosen from the entry's state string. Cell 2 is read as a gear position and uses its own
 * gear icons. Every other cell chooses between the entry's open, closed and unsupported icons. The
 * list comes from setData and must be set before the adapter is asked for its count.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.map.model.MonitorGridInfo;

import java.util.ArrayList;

/**
 * 监控项列表小项的adapter
 * 
 */
public class MonitorItemAdapter extends BaseAdapter {
	ArrayList<MonitorGridInfo> monitorother;

	Activity activity;
	/**
	 * Gear icons indexed by state minus one: state 1 uses index 0, and so on up to state 4 at
	 * index 3.
	 */
	private int[] mmonothergearsid = { R.drawable.monitor_gears_p, R.drawable.monitor_gears_r,
			R.drawable.monitor_gears_n, R.drawable.monitor_gears_d };

	public MonitorItemAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the caller's list reference and does not notify; callers refresh the view themselves.
	 */
	public void setData(ArrayList<MonitorGridInfo> monitorother) {
		this.monitorother = monitorother;
	}

	@Override
	public int getCount() {
		return monitorother.size();
	}

	@Override
	public Object getItem(int position) {
		return monitorother.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Drawable mshowdrawable = null;
		// Inflates only when no view is recycled; the child views are looked up again on each
		// bind.
		if (contentView == null)
			contentView = activity.getLayoutInflater().inflate(R.layout.map_monitor_item, null, true);
		ImageView item_image = (ImageView) contentView.findViewById(R.id.item_image);
		TextView item_text = (TextView) contentView.findViewById(R.id.item);
		if (position == 2) { // 2号item为挡位的特殊处理，根据挡位的不同设置不同的图片
			// A null state or the literal text "null" marks the item as unsupported and gives it
			// the no-support icon. States 1 to 4 map to gear icons, and any other value maps to
			// the closed icon.
			if (monitorother.get(position).getInfostate() != null
					&& !monitorother.get(position).getInfostate().equals("null")) {
				if (monitorother.get(position).getInfostate().equals("1")) {
					mshowdrawable = activity.getResources().getDrawable(mmonothergearsid[0]);
				} else if (monitorother.get(position).getInfostate().equals("2")) {
					mshowdrawable = activity.getResources().getDrawable(mmonothergearsid[1]);
				} else if (monitorother.get(position).getInfostate().equals("3")) {
					mshowdrawable = activity.getResources().getDrawable(mmonothergearsid[2]);
				} else if (monitorother.get(position).getInfostate().equals("4")) {
					mshowdrawable = activity.getResources().getDrawable(mmonothergearsid[3]);
				} else {
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfocloseicon());
				}
			} else {
				mshowdrawable = activity.getResources().getDrawable(
						monitorother.get(position).getInfoNoSupporticon());
			}
		} else {
			// Outside the gear cell, 0 means closed and 1 means open. Any other non-null state
			// leaves the drawable null, which clears the background.
			if (monitorother.get(position).getInfostate() != null
					&& !monitorother.get(position).getInfostate().equals("null")) {
				if (monitorother.get(position).getInfostate().equals("0")) {
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfocloseicon());
				} else if (monitorother.get(position).getInfostate().equals("1")) {
					mshowdrawable = activity.getResources().getDrawable(
							monitorother.get(position).getInfoopenicon());
				}
			} else {
				mshowdrawable = activity.getResources().getDrawable(
						monitorother.get(position).getInfoNoSupporticon());
			}
		}
		item_image.setBackgroundDrawable(mshowdrawable);
		item_text.setText(monitorother.get(position).getInfoname());

		return contentView;
	}

}
