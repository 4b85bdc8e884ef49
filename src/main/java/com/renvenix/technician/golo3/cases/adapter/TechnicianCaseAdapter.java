/*
 * Backs a three-page tab pager for technician cases, making one fragment per page and a custom tab
 * view for each title. The titles array drives everything: getCount uses its length, and
 * getPageTitle and createTab index into it by position. getItem maps positions 0, 1 and 2 to the
 * publish, mine and all case fragments. Each fragment gets a Bundle with its own position. Only
 * the tab at position 2 also carries a drop-down arrow and a hidden unread badge.
 */
package com.renvenix.technician.golo3.cases.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.cases.fragment.TechnicianCaseAllFragment;
import com.renvenix.technician.golo3.cases.fragment.TechnicianCaseMineFragment;
import com.renvenix.technician.golo3.cases.fragment.TechnicianCasePublishFragment;

/**
 * 技师端案例分页适配器
 * 
 */
public class TechnicianCaseAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IcoTextTab {
	/**
	 * The pager asks for positions below getCount, so each title index stays in range; a null
	 * array yields zero pages.
	 */
	String[] titles = null;
	private Context context;

	public TechnicianCaseAdapter(FragmentManager fm, String[] titles, Context context) {
		super(fm);
		this.titles = titles;
		this.context = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles != null ? titles.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		Bundle bundle = new Bundle();
		// Each fragment receives its own page index under this key.
		bundle.putInt("BUNDLE_INDEX_KEY", position);

		// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
		// that page yet. Any position other than 0, 1 or 2, or a failed newInstance call, leaves
		// the result null.
		switch (position) {
		case 0:
			try {
				fragment = BaseFragment.newInstance(bundle,TechnicianCasePublishFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 1:
			try {
				fragment = BaseFragment.newInstance(bundle,TechnicianCaseMineFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 2:
			try {
				fragment = BaseFragment.newInstance(bundle,TechnicianCaseAllFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}

		return fragment;
	}

	@Override
	public View getView(int positon, ViewGroup parent) {
		// Builds a new tab view on every call instead of reusing one.
		return createTab(positon);
	}

	/**
	 * Lays out the title text, and for position 2 the arrow and badge, in a centred horizontal row
	 * that fills the width.
	 */
	private View createTab(int positon) {
		LinearLayout.LayoutParams paraParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(paraParams);
		linear.setGravity(Gravity.CENTER);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		txt.setText(titles[positon]);
		linear.addView(txt, params);

		// params is the same object already passed with txt, so this assignment and those below
		// also change the title text's layout params.
		params.gravity = Gravity.CENTER_VERTICAL;
		ImageView imagView = new ImageView(context);
		imagView.setImageResource(R.drawable.pull_down);
		imagView.setPadding(20, 5, 5, 0);

		/**
		 * 未读消息标识
		 */
		TextView unRead = new TextView(context);
		LinearLayout.LayoutParams unReadParams = new LinearLayout.LayoutParams(
				WindowUtils.dip2px(8.0F), WindowUtils.dip2px(8.0F));
		params.gravity = Gravity.CENTER;
		params.leftMargin = 0;
		unRead.setLayoutParams(unReadParams);
		// The fixed id lets other code find the badge inside the tab and make it visible.
		unRead.setId(R.id.technician_forum);
		unRead.setVisibility(View.GONE);// 默认不显示未读消息标识
		unRead.setBackgroundResource(com.renvenix.golo3.map.R.drawable.unreadnumbtn1);
		// Only the third tab gets the arrow and the 8dp square badge; the other tabs show text
		// alone.
		if(2 == positon){
		    linear.addView(imagView, params);

		    linear.addView(unRead, unReadParams);
		}
		return linear;
	}
}
