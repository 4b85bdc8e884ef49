/*
 * Builds a black, full-screen ViewPager in code and shows one ImageView per MessageObj of the
 * extra list. Pages are created in instantiateItem and dropped in destroyItem as the user scrolls.
 * Every page is loaded through the one FinalBitmap. A missing list gives an empty pager, and the
 * start page is chosen only after the adapter is set.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

import message.model.MessageObj;

/**
 * The pictures of a message or post, full screen: extra "BUNDLE" holds them (MessageObj, the local
 * file when there is one, else the address), "IMAGEPOSITION" the one shown first; a tap closes.
 */
public class ShowImageDetailActivity extends Activity {
	/**
	 * One loader, created in onCreate, used by every page this activity builds.
	 */
	private FinalBitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		final List<MessageObj> images = (List<MessageObj>) getIntent().getSerializableExtra("BUNDLE");
		// A null extra becomes an empty list, so getCount returns 0 instead of throwing.
		final List<MessageObj> pages = images == null ? new ArrayList<MessageObj>() : images;
		bitmap = new FinalBitmap(this);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself: instantiateItem returns it and
				// destroyItem removes it.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowImageDetailActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				MessageObj obj = pages.get(position);
				String local = obj.getFilePath();
				// An empty file path counts as no file, so "" falls back to getUri just as null
				// does.
				bitmap.display(image, local != null && local.length() > 0 ? local : obj.getUri());
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				// The pager needs the page view added to the container here; returning it alone
				// would not display it.
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
		// Set after setAdapter so the pager has pages to select; false skips the scroll animation,
		// and a missing extra opens page 0.
		pager.setCurrentItem(getIntent().getIntExtra("IMAGEPOSITION", 0), false);
	}
}
