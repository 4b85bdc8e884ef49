package com.renvenix.golo3.control;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * A titled screen whose body is a tab strip over a pager of pages (built in code).
 */
public class SlidingAroundableActivity extends BaseActivity {

	private PagerSlidingTabStrip tabView;
	private ViewPager pagerView;
	private CustomOnPageChangeListener pageListener;
	private boolean tabScroll;

	protected void initSlidableFragment(int titleRes, PagerAdapter adapter, int... rightIcons) {
		initSlidableFragment(getString(titleRes), adapter, rightIcons);
	}

	protected void initSlidableFragment(String title, PagerAdapter adapter, int... rightIcons) {
		initView(title, slidableBody(), rightIcons);
		attach(adapter);
	}

	/** With titleView in place of the standard title bar. */
	protected void initSlidableFragment(View titleView, PagerAdapter adapter) {
		initAllView(titleView, slidableBody());
		attach(adapter);
	}

	private View slidableBody() {
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		tabView = new PagerSlidingTabStrip(this);
		tabView.setScrllo(tabScroll);
		int tabHeight = (int) (44 * getResources().getDisplayMetrics().density);
		body.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
		pagerView = new ViewPager(this);
		pagerView.setId(View.generateViewId());
		body.addView(pagerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return body;
	}

	private void attach(PagerAdapter adapter) {
		PagerAdapter old = pagerView.getAdapter();
		if (old instanceof AttachedPages)
			((AttachedPages) old).detach();
		pagerView.setAdapter(new AttachedPages(adapter));
		tabView.setViewPager(pagerView);
		if (pageListener != null)
			tabView.setOnPageChangeListener(pageListener);
	}

	/**
	 * The screen's adapter as the pager's, except that a page it has not attached yet becomes the current one (is
	 * told it is visible, where the pages load) only once the adapter has attached it, at the end of the update.
	 */
	private static class AttachedPages extends PagerAdapter implements PagerSlidingTabStrip.IcoTextTab {
		private final PagerAdapter pages;
		private final DataSetObserver observer;
		private Object pending;
		private int pendingPosition;

		AttachedPages(PagerAdapter pages) {
			this.pages = pages;
			observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			};
			pages.registerDataSetObserver(observer);
		}

		void detach() {
			pages.unregisterDataSetObserver(observer);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			pending = object instanceof Fragment && !((Fragment) object).isAdded() ? object : null;
			pendingPosition = position;
			if (pending == null)
				pages.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			pages.finishUpdate(container);
			Object object = pending;
			pending = null;
			if (object != null)
				pages.setPrimaryItem(container, pendingPosition, object);
		}

		public View getView(int position, ViewGroup parent) {
			return pages instanceof PagerSlidingTabStrip.IcoTextTab
					? ((PagerSlidingTabStrip.IcoTextTab) pages).getView(position, parent) : null;
		}

		public int getCount() { return pages.getCount(); }
		public boolean isViewFromObject(View view, Object object) { return pages.isViewFromObject(view, object); }
		public void startUpdate(ViewGroup container) { pages.startUpdate(container); }
		public Object instantiateItem(ViewGroup container, int position) { return pages.instantiateItem(container, position); }
		public void destroyItem(ViewGroup container, int position, Object object) { pages.destroyItem(container, position, object); }
		public Parcelable saveState() { return pages.saveState(); }
		public void restoreState(Parcelable state, ClassLoader loader) { pages.restoreState(state, loader); }
		public int getItemPosition(Object object) { return pages.getItemPosition(object); }
		public CharSequence getPageTitle(int position) { return pages.getPageTitle(position); }
		public float getPageWidth(int position) { return pages.getPageWidth(position); }
	}

	/** Puts adapter in place of the pager's adapter, staying on the current page where it still exists. */
	public void notifyDataSetChanged(PagerAdapter adapter) {
		int current = pagerView.getCurrentItem();
		attach(adapter);
		if (current < adapter.getCount())
			pagerView.setCurrentItem(current);
	}

	/** true: the tabs share the row's width (the default); false: they keep theirs and scroll. */
	public void setTabExpand(boolean expand) {
		tabScroll = !expand;
		if (tabView != null)
			tabView.setScrllo(tabScroll);
	}

	public PagerSlidingTabStrip getTabView() {
		return tabView;
	}

	public ViewPager getPagerView() {
		return pagerView;
	}

	/** Page changes of the pager go to listener. */
	public void setOnPageChangeListener(CustomOnPageChangeListener listener) {
		// A screen may set its listener before it builds its pages: the tabs take it once they exist.
		pageListener = listener;
		if (tabView != null)
			tabView.setOnPageChangeListener(listener);
	}

	public void setCurrentPoint(int position) {
		pagerView.setCurrentItem(position);
	}

	public int getCurrentPoint() {
		return pagerView.getCurrentItem();
	}

	/** Shows or hides the red dot on tab index. */
	public void setMessageVisible(int index, boolean visible) {
		tabView.setMessageVisible(index, visible);
	}
	protected void initSlidableView(int titleRes, int tabsRes, List<View> views, int[] rightIcons) {
		initSlidableView(getString(titleRes), getResources().getStringArray(tabsRes), views, rightIcons);
	}

	/** Pages are the given views, tab i titled tabs[i]. */
	protected void initSlidableView(String title, final String[] tabs, final List<View> views, int[] rightIcons) {
		initSlidableFragment(title, new PagerAdapter() {
			public int getCount() { return views.size(); }
			public boolean isViewFromObject(View v, Object o) { return v == o; }
			public CharSequence getPageTitle(int i) { return tabs[i]; }
			public Object instantiateItem(ViewGroup c, int i) { c.addView(views.get(i)); return views.get(i); }
			public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
		}, rightIcons);
	}

	/** Pages kept alive on each side of the current one. */
	public void setOffscreenPageLimit(int limit) {
		pagerView.setOffscreenPageLimit(limit);
	}

	public void setTabVisible(boolean visible) {
		tabView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The count on tab index while it is above zero (in the red dot's place). */
	public void setMessageCount(int index, int count) {
		tabView.setMessageCount(index, count);
	}
}
