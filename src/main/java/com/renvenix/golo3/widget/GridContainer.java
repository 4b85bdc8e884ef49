package com.renvenix.golo3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A grid that shows all of its adapter's items at once (rows of numColumns), for use inside a
 * scrolling page.
 */
public class GridContainer extends LinearLayout {

	private int numColumns = 4;
	private BaseAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public GridContainer(Context context) {
		this(context, null);
	}

	public GridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = Math.max(1, numColumns);
		fill();
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		removeAllViews();
		if (adapter == null)
			return;
		LinearLayout row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i % numColumns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			row.addView(adapter.getView(i, null, row), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		if (row != null)
			for (int i = adapter.getCount() % numColumns; i > 0 && i < numColumns; i++)
				row.addView(new android.view.View(getContext()), new LayoutParams(0, 0, 1));
	}
}
