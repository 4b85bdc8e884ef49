package com.renvenix.golo3.message.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;

import java.util.ArrayList;

import message.model.MessageObj;

/** Pages through the images of extra "BUNDLE" (MessageObj list), opening at "IMAGEPOSITION"; a tap closes. */
public class ShowImageDetailActivity extends BaseActivity {

	private ArrayList<MessageObj> images = new ArrayList<MessageObj>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object list = getIntent().getSerializableExtra("BUNDLE");
		if (list instanceof ArrayList) images = (ArrayList<MessageObj>) list;
		int position = Math.max(0, Math.min(getIntent().getIntExtra("IMAGEPOSITION", 0), images.size() - 1));
		final FinalBitmap finalBitmap = new FinalBitmap(this);
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		initView(title(position), pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				ImageView image = new ImageView(ShowImageDetailActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				MessageObj obj = images.get(pos);
				String uri = !TextUtils.isEmpty(obj.getUri()) ? obj.getUri()
						: !TextUtils.isEmpty(obj.getFilePath()) ? obj.getFilePath() : obj.getThumb();
				if (!TextUtils.isEmpty(uri)) finalBitmap.display(image, uri);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int pos, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(position);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				titleName.setText(title(pos));
			}
		});
	}

	private String title(int pos) {
		return images.isEmpty() ? "0/0" : (pos + 1) + "/" + images.size();
	}
}
