/*
 * Lists SortModel rows by name and shows a letter header only on the first row of each letter.
 * Sections are the first characters of the sort letters, as ints. getSectionForPosition gives a
 * row's character, getPositionForSection scans for the first row holding it, and getView compares
 * that with the row's own position. updateListView swaps in a new list and redraws.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;

import java.util.List;

/** Names sorted by letter; the first row of each letter shows the letter above the name. */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	/**
	 * Replaced, not copied, by updateListView; may be null, which getCount reports as no rows.
	 */
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no row view is passed in for reuse.
		if (view == null) view = LayoutInflater.from(context).inflate(R.layout.h23_sort_item, parent, false);
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		int section = getSectionForPosition(position);
		// For rows with letters A, A, B, rows 0 and 2 are first of their section and show the
		// header, while row 1 hides it. A row without letters has section -1, for which
		// getPositionForSection returns -1, never a row position, so its header stays hidden.
		catalog.setVisibility(position == getPositionForSection(section) ? View.VISIBLE : View.GONE);
		catalog.setText(model.getSortLetters());
		((TextView) view.findViewById(R.id.title)).setText(model.getName());
		return view;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** First row whose sort letter starts with the given char, or -1. */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan, so each getView call costs a pass over the list up to the first match.
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
	}
}
