package com.renvenix.golo3.view.timepicker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvenix.general.lib.R;

import java.util.Calendar;

/**
 * Year/month/day wheels, plus hour/minute wheels when time is picked, placed into the given view when it is a group.
 * A view whose day layout is gone picks a month: no day wheel, and the time reads yyyy-MM.
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	public int screenheight;
	private final View view;
	private final boolean hasSelectTime;
	private final int minuteStep;
	private View mLayout;
	private ScrollView mScrollView;
	private WheelView wvYear, wvMonth, wvDay, wvHour, wvMin;
	private boolean hasDay = true;

	public WheelMain(View view) {
		this(view, false, 1, view.getContext());
	}

	public WheelMain(View view, int flag) {
		this(view, flag != 0, 1, view.getContext());
	}

	public WheelMain(View view, boolean hasSelectTime, int minuteStep, Context context) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		this.minuteStep = minuteStep > 0 && minuteStep <= 60 ? minuteStep : 1;
		Context c = context != null ? context : view.getContext();
		wvYear = new WheelView(c);
		wvMonth = new WheelView(c);
		wvDay = new WheelView(c);
		wvHour = new WheelView(c);
		wvMin = new WheelView(c);
	}

	public void setmLayout(View mLayout) {
		this.mLayout = mLayout;
	}

	public void setmScrollView(ScrollView mScrollView) {
		this.mScrollView = mScrollView;
	}

	/** A date-only picker: the time wheels start at 00:00. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		int textSize = screenheight > 0 ? screenheight / 40 : 24;
		final int step = minuteStep;
		init(wvYear, new NumericWheelAdapter(START_YEAR, END_YEAR, null), year - START_YEAR, textSize);
		init(wvMonth, new NumericWheelAdapter(1, 12, "%02d"), month, textSize);
		init(wvDay, new NumericWheelAdapter(1, daysOf(year, month), "%02d"), day - 1, textSize);
		init(wvHour, new NumericWheelAdapter(0, 23, "%02d"), hour, textSize);
		init(wvMin, new NumericWheelAdapter(0, 60 / step - 1, "%02d") {
			@Override
			public String getItem(int index) {
				return String.format("%02d", index * step);
			}
		}, minute / step, textSize);
		wvYear.setCyclic(false);
		OnWheelChangedListener dayFixer = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int max = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem());
				int d = Math.min(wvDay.getCurrentItem(), max - 1);
				wvDay.setAdapter(new NumericWheelAdapter(1, max, "%02d"));
				wvDay.setCurrentItem(d);
			}
		};
		wvYear.addChangingListener(dayFixer);
		wvMonth.addChangingListener(dayFixer);
		View dayLayout = view.findViewById(R.id.day_layout);
		hasDay = dayLayout == null || dayLayout.getVisibility() != View.GONE;
		place();
	}

	private void init(WheelView wheel, NumericWheelAdapter adapter, int current, int textSize) {
		wheel.TEXT_SIZE = textSize;
		wheel.setCyclic(true);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	private static int daysOf(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void place() {
		View target = mLayout != null ? mLayout : view;
		if (!(target instanceof ViewGroup) || wvYear.getParent() != null) return;
		LinearLayout row = new LinearLayout(target.getContext());
		WheelView[] wheels = hasSelectTime ? new WheelView[] { wvYear, wvMonth, wvDay, wvHour, wvMin }
				: hasDay ? new WheelView[] { wvYear, wvMonth, wvDay } : new WheelView[] { wvYear, wvMonth };
		for (WheelView w : wheels) {
			row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			w.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (mScrollView != null) mScrollView.requestDisallowInterceptTouchEvent(
							event.getActionMasked() != MotionEvent.ACTION_UP);
					return false;
				}
			});
		}
		((ViewGroup) target).addView(row);
	}

	/** "yyyy-MM-dd", followed by " HH:mm" when time is picked; "yyyy-MM" for a month. */
	public String getFormatTime() {
		if (!hasDay) return String.format("%d-%02d", wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem() + 1);
		String date = String.format("%d-%02d-%02d", wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem() + 1,
				wvDay.getCurrentItem() + 1);
		if (!hasSelectTime) return date;
		return date + String.format(" %02d:%02d", wvHour.getCurrentItem(), wvMin.getCurrentItem() * minuteStep);
	}
}
