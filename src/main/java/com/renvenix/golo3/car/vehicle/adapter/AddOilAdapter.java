/*
 * A list adapter over a fixed string array: each row is one plain text view, made in code and
 * reused on scroll.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The fuel grades to choose from, one text row each. */
public class AddOilAdapter extends BaseAdapter {

	private final Context context;
	private final String[] grades;

	public AddOilAdapter(Context context, String[] grades) {
		this.context = context;
		this.grades = grades;
	}

	@Override
	public int getCount() {
		return grades.length;
	}

	@Override
	public String getItem(int position) {
		return grades[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are the TextViews this method made, so the cast holds; only new rows get
		// padding and color, and every row gets its text.
		TextView text = (TextView) view;
		if (text == null) {
			text = new TextView(context);
			text.setPadding(24, 20, 24, 20);
			text.setTextColor(0xff222222);
		}
		text.setText(grades[position]);
		return text;
	}
}
