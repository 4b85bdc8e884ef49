/*
 * Shows a list of string resource ids as centered text cells and highlights the cell at index
 * current, which starts at 0. setCurrent changes that index and redraws the grid, and getEventTag
 * returns the resource id at it.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A grid of event tags (string resources); one is selected at a time, the first by default. */
public class EventTagSelectAdapter extends BaseAdapter {

	private final Context context;
	private final List<Integer> tags;
	private int current;

	public EventTagSelectAdapter(Context context, List<Integer> tags) {
		this.context = context;
		this.tags = tags;
	}

	public void setCurrent(int current) {
		this.current = current;
		notifyDataSetChanged();
	}

	/** The string resource of the selected tag. */
	public int getEventTag() {
		// With an empty list this throws IndexOutOfBoundsException, since current is then still 0.
		return tags.get(current);
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Integer getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView text = (TextView) view;
		// A recycled view is reused as it is, so each call only sets its text and colors; new
		// cells get centering and pixel padding once.
		if (text == null) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(8, 16, 8, 16);
		}
		text.setText(tags.get(position));
		boolean selected = position == current;
		// The selected cell gets the first color of each pair and every other cell the second, so
		// moving the selection repaints both the old and the new cell.
		text.setBackgroundColor(selected ? 0xff2e9e5b : 0xffeeeeee);
		text.setTextColor(selected ? 0xffffffff : 0xff333333);
		return text;
	}
}
