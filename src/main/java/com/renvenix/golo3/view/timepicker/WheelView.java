package com.renvenix.golo3.view.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A vertical wheel of adapter items: dragging turns it, it snaps to the nearest item on release. */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	/** Item text size in pixels. */
	public int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private boolean showLine;
	private int currentItem;
	private float offset;
	private float lastY;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = count();
		if (currentItem >= count) setCurrentItem(Math.max(0, count - 1));
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) return;
		if (index < 0 || index >= count) {
			if (!cyclic) return;
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : listeners) l.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		listeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(TEXT_SIZE * 4, widthMeasureSpec);
		setMeasuredDimension(w, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		float h = itemHeight(), center = getHeight() / 2f, x = getWidth() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) index = ((index % count) + count) % count;
			else if (index < 0 || index >= count) continue;
			paint.setColor(i == 0 ? 0xff222222 : 0xff999999);
			float y = center + i * h + offset + TEXT_SIZE / 3f;
			String text = adapter.getItem(index);
			if (i == 0 && label != null) text += label;
			canvas.drawText(text, x, y, paint);
		}
		if (showLine) {
			paint.setColor(0xff33aa66);
			canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
			canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			while (Math.abs(offset) >= h / 2f) {
				int step = offset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				if (before == currentItem) {
					offset = 0;
					break;
				}
				offset += step * h;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
