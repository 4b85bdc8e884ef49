package com.renvenix.golo3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * A row of tabs with an underline under the current one. The tabs come from a ViewPager's adapter
 * (IcoTextTab adapters build their own tab views) or from a list of titles; each tab is a
 * horizontal layout whose first child is its text.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** A tab was clicked; called before the strip shows its page, so the pager still shows the page the tap was on. */
	public interface OnTabClickable {
		void tabClick(int position);
	}

	/** Adapter whose tabs are plain titles (getPageTitle). */
	public interface MessageTagProvider {
	}

	/** Adapter that builds the view of each tab. */
	public interface IcoTextTab {
		View getView(int position, ViewGroup parent);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private OnTabClickable tabClick;
	private ViewPager.OnPageChangeListener pageListener;
	private int currentPosition;
	private float currentOffset;
	private int indicatorHeight;
	private boolean scroll;
	private final int selectedColor = Color.rgb(0x1E, 0x88, 0xE5);
	private final int textColor = Color.DKGRAY;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicatorPaint.setColor(selectedColor);
	}

	public LinearLayout getTabsContainer() {
		return tabsContainer;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	/** true: tabs keep their own width and the row scrolls; false: tabs share the width. */
	public void setScrllo(boolean scroll) {
		this.scroll = scroll;
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			tabsContainer.getChildAt(i).setLayoutParams(tabParams());
	}

	public void setTabClick(OnTabClickable tabClick) {
		this.tabClick = tabClick;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	/** Tabs for the pages of pager, kept in step with it. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
				currentPosition = position;
				currentOffset = offset;
				invalidate();
				if (pageListener != null)
					pageListener.onPageScrolled(position, offset, pixels);
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (pageListener != null)
					pageListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageListener != null)
					pageListener.onPageScrollStateChanged(state);
			}
		});
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = adapter instanceof IcoTextTab ? ((IcoTextTab) adapter).getView(i, tabsContainer) : null;
			if (tab == null) {
				CharSequence title = adapter.getPageTitle(i);
				tab = textTab(title == null ? "" : title.toString());
			}
			addTab(i, tab);
		}
		select(pager.getCurrentItem());
	}

	public void setViewTitle(int arrayRes, OnTabClickable tabClick) {
		setViewTitle(Arrays.asList(getResources().getStringArray(arrayRes)), tabClick);
	}

	/** Tabs from titles, without a pager: a click selects the tab and is passed on. */
	public void setViewTitle(List<String> titles, OnTabClickable tabClick) {
		this.tabClick = tabClick;
		tabsContainer.removeAllViews();
		for (int i = 0; i < titles.size(); i++)
			addTab(i, textTab(titles.get(i)));
		select(0);
	}

	private LinearLayout.LayoutParams tabParams() {
		return scroll ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
				: new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
	}

	private View textTab(String title) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(LinearLayout.HORIZONTAL);
		tab.setGravity(Gravity.CENTER);
		TextView text = new TextView(getContext());
		text.setText(title);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		text.setPadding(pad, pad / 2, pad, pad / 2);
		tab.addView(text);
		return tab;
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClick != null)
					tabClick.tabClick(position);
				if (pager != null)
					pager.setCurrentItem(position);
				else
					select(position);
			}
		});
		tabsContainer.addView(tab, tabParams());
	}

	private void select(int position) {
		currentPosition = position;
		currentOffset = 0;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			TextView text = firstText(tab);
			if (text != null)
				text.setTextColor(i == position ? selectedColor : textColor);
		}
		View current = tabsContainer.getChildAt(position);
		if (current != null)
			smoothScrollTo(Math.max(0, current.getLeft() - getWidth() / 3), 0);
		invalidate();
	}

	private static TextView firstText(View tab) {
		if (tab instanceof TextView)
			return (TextView) tab;
		if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 0 && ((ViewGroup) tab).getChildAt(0) instanceof TextView)
			return (TextView) ((ViewGroup) tab).getChildAt(0);
		return null;
	}

	private TextView tabText(int tab, int child) {
		View v = tabsContainer.getChildAt(tab);
		if (v instanceof ViewGroup) {
			View c = ((ViewGroup) v).getChildAt(child);
			return c instanceof TextView ? (TextView) c : null;
		}
		return v instanceof TextView && child == 0 ? (TextView) v : null;
	}

	/** Sets the text of child number child of tab number tab. */
	public void setTabLayoutText(int tab, int child, String text) {
		TextView t = tabText(tab, child);
		if (t != null)
			t.setText(text);
	}

	public String getTabLayoutText(int tab, int child) {
		TextView t = tabText(tab, child);
		return t == null ? null : t.getText().toString();
	}

	/** Shows or hides the red dot of a tab; a count the tab shows goes. */
	public void setMessageVisible(int tab, boolean visible) {
		badge(tab, "message_count", false);
		badge(tab, "message_dot", visible);
	}

	/** Shows a positive count on a tab in the dot's place; 0 hides the count. */
	public void setMessageCount(int tab, int count) {
		if (count > 0)
			badge(tab, "message_dot", false);
		TextView number = (TextView) badge(tab, "message_count", count > 0);
		if (number != null)
			number.setText(String.valueOf(count));
	}

	/** The red dot ("message_dot") or count ("message_count") of a tab, made when first shown. */
	private View badge(int tab, String tag, boolean visible) {
		View v = tabsContainer.getChildAt(tab);
		if (!(v instanceof ViewGroup))
			return null;
		ViewGroup group = (ViewGroup) v;
		View dot = group.findViewWithTag(tag);
		if (dot == null && visible) {
			boolean count = "message_count".equals(tag);
			dot = count ? new TextView(getContext()) : new View(getContext());
			dot.setTag(tag);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(count ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
			shape.setColor(Color.RED);
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, count ? 16 : 6, getResources().getDisplayMetrics());
			shape.setCornerRadius(size / 2f);
			dot.setBackgroundDrawable(shape);
			if (count) {
				TextView number = (TextView) dot;
				number.setTextColor(Color.WHITE);
				number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				number.setGravity(Gravity.CENTER);
				number.setMinWidth(size);
				number.setPadding(size / 4, 0, size / 4, 0);
			}
			group.addView(dot, count ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size) : new LinearLayout.LayoutParams(size, size));
		}
		if (dot != null)
			dot.setVisibility(visible ? VISIBLE : GONE);
		return dot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null || indicatorHeight <= 0)
			return;
		float left = current.getLeft(), right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentOffset > 0 && next != null) {
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
