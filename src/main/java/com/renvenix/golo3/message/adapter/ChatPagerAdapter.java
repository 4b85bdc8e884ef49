/*
 * Pager adapter over a fixed list of views, one view per page. The page key the pager keeps is the
 * view object itself.
 */
package com.renvenix.golo3.message.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages of ready-made views (the face grids of the chat input), one view a page. */
public class ChatPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public ChatPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the view itself, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same view object comes back each time its page is rebuilt. Adding it again while it
		// is still a child of the container would throw IllegalStateException.
		if (view.getParent() != container)
			container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
