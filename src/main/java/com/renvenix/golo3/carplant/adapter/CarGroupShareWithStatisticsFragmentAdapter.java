/*
 * Supplies a ViewPager with one CarGroupShareWithStatisticsFragment per title and builds the
 * matching tab views for PagerSlidingTabStrip. getCount and getPageTitle both come from the titles
 * array, and getItem passes each page its index and title through a Bundle. Each tab is a centred
 * text with a pull-down icon on its right.
 */
package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.carplant.fragment.CarGroupShareWithStatisticsFragment;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * 分享对比-pager适配器
 */
public class CarGroupShareWithStatisticsFragmentAdapter extends FragmentStatePagerAdapter
        implements PagerSlidingTabStrip.IcoTextTab {

    private Context context;
    private String[] TITLES;
    private Drawable pull_down_drawable;
    private Resources resources;
    private int dp_10;
    private int dp_5;

    public CarGroupShareWithStatisticsFragmentAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
        this.TITLES = titles;
        this.context = context;
        this.resources = context.getResources();
        // getDimension returns pixels as a float; the cast truncates, so the margins and padding
        // are whole pixels.
        dp_10 = (int) resources.getDimension(R.dimen.dp_10);
        dp_5 = (int) resources.getDimension(R.dimen.dp_5);
        pull_down_drawable = resources.getDrawable(com.renvenix.golo.mobilediag.R.drawable.pull_down);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // Any non-negative position builds a new tab view on each call; negative positions return
        // null.
        if (position > -1) {
            return createTab(position);
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty array yields an empty title; otherwise the position is used directly as
        // an index.
        return TITLES != null && TITLES.length > 0 ? TITLES[position] : "";
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment reads its index and the tab title as its date from the two keys; if
        // creation throws one of the caught exceptions, the stack trace is printed and null is
        // returned.
        try {
            Bundle bundle = null;
            bundle = new Bundle();
            bundle.putInt("BUNDLE_INDEX_KEY", position);
            bundle.putString("BUNDLE_CAR_GROUP_DATE", getPageTitle(position).toString());
            return ViewPagerFragment.newInstance(bundle, CarGroupShareWithStatisticsFragment.class);

        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCount() {
        // A null titles array gives zero pages, matching the empty-title case of getPageTitle.
        return TITLES != null ? TITLES.length : 0;
    }

    /**
     * 根据顶部下标构建样式
     */
    private View createTab(int titleIndex) {
        // The LinearLayout wrapper gives the text a 10 dp margin on both sides, which TextView
        // padding alone would not give inside the tab strip.
        LinearLayout linear = new LinearLayout(context);
        linear.setGravity(Gravity.CENTER);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lineMarLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only horizontal margins are set, so tab height is left to the text and icon.
        lineMarLayoutParams.setMargins(dp_10, 0, dp_10, 0);

        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setText(getPageTitle(titleIndex));
        txt.setSingleLine();
        // compoundDrawable 顺序为左上右下，此处在右侧显示下拉图标
        txt.setCompoundDrawablesWithIntrinsicBounds(null, null, pull_down_drawable, null);
        txt.setCompoundDrawablePadding(dp_5);
        linear.addView(txt, lineMarLayoutParams);

        return linear;
    }

}
