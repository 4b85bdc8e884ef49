/*
 * Splits a string-array resource of event labels into pages of six and shows each page as a grid
 * of selectable labels in a ViewPager, with one indicator dot per page added to a caller-supplied
 * group. The constructor works out the page count, inflates one page view per page and builds the
 * dots. instantiateItem gives each page a LabelAdapter for its slice of labels and records it by
 * position, so a tap can clear the selection on every recorded page before marking the tapped
 * label, copying up to eight characters into the supplied EditText and reporting it to the
 * listener. The caller must register MyPageChange on the pager for the dots to follow the pages,
 * and must set a listener before any label is tapped.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ViewGroup group;
	private ImageView imageView;
	private ImageView[] dots;
	private int currentIndex;
	private ViewPagerAdapter adapter;
	private LayoutInflater inflater;
	private ViewPager mPager;
	private List<ViewGroup> mListViews;// 网格List-View List
	private Resources resources;
	private String[] labels;
	private List<String> labelList;
	private OnGridItemClickListen listen;
	private String selectLabel;
	private EditText etxtContent;
	private final int LABEL_NUM = 6;
	private int size;// 页数
	private Map<Integer, LabelAdapter> adaptersMap = new HashMap<Integer, LabelAdapter>();
	private int textColor=R.color.green_text_color;
	private int labelBg=com.renvenix.golo.mobilediag.R.drawable.event_label_selector;
	public ViewPagerAdapter(Context context, ViewGroup group, EditText etxtContent) {
		this.mContext = context;
		this.group = group;
		this.etxtContent = etxtContent;
		resources = mContext.getResources();
		inflater = LayoutInflater.from(mContext);
		labels = resources.getStringArray(com.renvenix.golo.mobilediag.R.array.event_labels);
		labelList = Arrays.asList(labels);
		// Rounds the page count up: with 14 labels, 14 / 6 = 2 leaves a remainder, so size is 3;
		// with 12 labels it is exactly 2.
		if (labels.length % LABEL_NUM == 0) {
			size = labels.length / LABEL_NUM;
		} else {
			size = labels.length / LABEL_NUM + 1;
		}
		mListViews = new ArrayList<ViewGroup>();
		for (int i = 0; i < size; i++) {
			// All page views are inflated up front; instantiateItem and destroyItem then look them
			// up by position.
			mListViews.add((ViewGroup) inflater.inflate(com.renvenix.golo.mobilediag.R.layout.event_label_page_item, null));
		}
		// initDots enables dots[0], so at least one page is expected here.
		initDots(size);
	}

	/**
	 * 册除某页
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mListViews.size();
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so
		// instantiateItem runs again and builds fresh adapters.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View container, Object obj) {

		return container.equals(obj);
	}

	/**
	 * 动态装载网格页
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		ViewGroup tabView = mListViews.get(position);
		GridView gridView = (GridView) tabView.findViewById(com.renvenix.golo.mobilediag.R.id.label_grid);
		List<String> list = null;
		if (position < size - 1) {
			// subList excludes its end index, so with 14 labels page 1 holds labels 6 through 11.
			list = labelList.subList(position * LABEL_NUM, (position + 1) * LABEL_NUM);
		} else if (position == size - 1) {
			// The last page takes whatever is left, for example labels 12 and 13 of 14.
			list = labelList.subList(position * LABEL_NUM, labelList.size());
		}
		LabelAdapter adapter = new LabelAdapter(list);
		gridView.setAdapter(adapter);
		// A new adapter for the same position replaces the old one, so the map holds the adapter
		// each page was last built with.
		adaptersMap.put(position, adapter);
		((ViewPager) container).addView(tabView);
		return tabView;
	}

	/**
	 * 初始化 底部指示器
	 */
	private void initDots(int size) {
		// Removes earlier indicators so the group holds only this adapter's dots.
		group.removeAllViews();
		dots = new ImageView[size];
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			imageView.setMaxHeight(20);
			imageView.setMaxWidth(40);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(10, 0, 10, 0);
			imageView.setImageResource(com.renvenix.golo.mobilediag.R.drawable.page_pageindicator);
			dots[i] = imageView;
			// Every dot starts disabled; the enabled one marks the current page.
			dots[i].setEnabled(false);
			dots[i].setTag(i);
			group.addView(dots[i]);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);
	}
	public void initTextViewStatus() {
		Iterator<Map.Entry<Integer, LabelAdapter>> iterator = adaptersMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, LabelAdapter> entry = iterator.next();
			LabelAdapter adapter = entry.getValue();
			// initStatus clears every flag and redraws that grid, so after a tap only one label
			// across all pages stays selected.
			adapter.initStatus();
		}
	}
	public class MyPageChange implements ViewPager.OnPageChangeListener {

		/**
		 * arg0 ==1的时候表示正在滑动，arg0==2的时候表示滑动完毕了，arg0==0的时候表示什么都没做，就是停在那
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Ignores positions that have no dot and reselection of the page already marked.
			if (position < 0 || position > size - 1 || currentIndex == position) {
				return;
			}
			dots[position].setEnabled(true);
			dots[currentIndex].setEnabled(false);
			currentIndex = position;
		}

	}

	class LabelAdapter extends BaseAdapter {
		private List<String> lists;
		/**
		 * Maps a label's position within this page to whether it is selected.
		 */
		private Map<Integer, Boolean> checkStatus;
		public LabelAdapter(List<String> list) {
			lists = list;
			checkStatus = new HashMap<Integer, Boolean>();
			initStatus();
		}
		public void initStatus() {
			// Sets every position to false, which getView needs because it reads these flags
			// unboxed.
			for (int i = 0; i < lists.size(); i++) {
				checkStatus.put(i, false);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.event_label_page_grid_item, null);
				holder.labelText = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.event_label);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.labelText.setBackgroundResource(labelBg);
			// A label preset through setSelectLabel is marked when its cell is drawn, and the flag
			// stays set until a tap changes it.
			if(selectLabel!=null&&selectLabel.equals(lists.get(position))){
				checkStatus.put(position, true);
			}
			holder.labelText.setText(lists.get(position));
			holder.labelText.setSelected(checkStatus.get(position));
			if(checkStatus.get(position)){
				holder.labelText.setTextColor(resources.getColor(textColor));
			}else{
				holder.labelText.setTextColor(resources .getColor(R.color.gray_text_color));
			}
			holder.labelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the preset stops it from marking its cell again on later redraws.
					selectLabel =null;
					if (checkStatus.get(position)) {
						// Tapping a selected label deselects it and reports null to the listener.
						listen.onItemClick(null);
						checkStatus.put(position, false);
					} else {
						// Clears every recorded page first so the tapped label ends up the only
						// selection.
						initTextViewStatus();
						checkStatus.put(position, true);
						String label = lists.get(position);
						// Long labels are cut to eight characters: a ten-character label yields
						// its first eight, and the cursor goes to 8, the end of the text.
						if (label.length() > 8) {
							etxtContent.setText(label.substring(0, 8));
							etxtContent.setSelection(8);
						} else {
							etxtContent.setText(label);
							etxtContent.setSelection(label.length());
						}
						listen.onItemClick(lists.get(position));
					} 
					// Redraws this grid so the new flags and colours show.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		
		class ViewHolder {
			TextView labelText;
			
		}
	}
	public OnGridItemClickListen getOnGridItemClickListen() {
		return listen;
	}

	public void setOnGridItemClickListen(OnGridItemClickListen listen) {
		this.listen = listen;
	}

	/**
	 * 回调接口
	 */
	public interface OnGridItemClickListen {
		public void onItemClick(String label);
	}

	public String getSelectLabel() {
		return selectLabel;
	}

	public void setSelectLabel(String selectLabel) {
		this.selectLabel = selectLabel;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getLabelBg() {
		return labelBg;
	}

	public void setLabelBg(int labelBg) {
		this.labelBg = labelBg;
	}

	
	
}
