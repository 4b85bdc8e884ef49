/*
 * List adapter that builds one white text row per string in items. The rows are plain TextViews
 * created in code, so there is no layout file.
 */
package com.renvenix.golo3.message.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** One light text row per operation name, for the dark operation dialogs. */
public class ShareDialogAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;

	public ShareDialogAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null items array gives an empty list instead of failing.
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is always a TextView made by this method, so the cast holds and only its
		// text needs setting.
		TextView text = (TextView) view;
		if (text == null) {
			text = new TextView(context);
			// 14 dp becomes pixels for the screen's density: for example 28 px at density 2.0,
			// used on all four sides.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
			text.setPadding(pad, pad, pad, pad);
			text.setTextColor(0xffffffff);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		text.setText(items[position]);
		return text;
	}
}
