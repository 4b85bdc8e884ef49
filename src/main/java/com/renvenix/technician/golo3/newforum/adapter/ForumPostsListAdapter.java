/*
 * Supplies the pages and tab views of a forum pager: page 0 is a ForumPostFragment and every other
 * page a ForumPostsListFragment, each created through BaseFragment.newInstance with its position
 * in the bundle. The titles array drives both the page count and the tab labels, so its length
 * sets how many pages exist. Tabs are built in code by createTab, which the tab strip reaches
 * through getView as a PagerSlidingTabStrip.IcoTextTab.
 */
package com.renvenix.technician.golo3.newforum.adapter;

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
import com.renvenix.technician.golo3.newforum.fragment.ForumPostFragment;
import com.renvenix.technician.golo3.newforum.fragment.ForumPostsListFragment;

public class ForumPostsListAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IcoTextTab {

    /**
     * Tab labels indexed by page position; when null, getCount returns 0 and the pager shows no
     * pages.
     */
    private String[] titles;
    /**
     * Used only to construct the tab views in createTab.
     */
    private Context context;

    public ForumPostsListAdapter(FragmentManager fm, String[] titles, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The page index travels in the bundle under "BUNDLE_INDEX_KEY"; for position 3 the list
        // fragment receives 3.
        bundle.putInt("BUNDLE_INDEX_KEY", position);
        if (position == 0) {
            try {
                return BaseFragment.newInstance(bundle, ForumPostFragment.class);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            try {
                return BaseFragment.newInstance(bundle, ForumPostsListFragment.class);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // Reached only when newInstance throws one of the two caught reflection exceptions; the
        // pager then gets null for that page.
        return null;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public View getView(int positon, ViewGroup parent) {
        return createTab(positon);
    }

    private View createTab(int positon) {
        LinearLayout.LayoutParams paraParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linear = new LinearLayout(context);
        linear.setLayoutParams(paraParams);
        linear.setGravity(Gravity.CENTER);
        linear.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setText(titles[positon]);
        linear.addView(txt, params);
        // The text view already holds this params object, so setting gravity here, and the gravity
        // and leftMargin below, also changes its layout, not only the arrow's.
        params.gravity = Gravity.CENTER_VERTICAL;
        ImageView imagView = new ImageView(context);
        imagView.setImageResource(R.drawable.pull_down);
        imagView.setPadding(20, 5, 5, 0);
        TextView unRead = new TextView(context);
        // The unread dot is 8dp square, starts GONE and carries the id R.id.technician_forum, by
        // which it can be looked up inside the tab view.
        LinearLayout.LayoutParams unReadParams = new LinearLayout.LayoutParams(
                WindowUtils.dip2px(8f), WindowUtils.dip2px(8f));
        params.gravity = Gravity.CENTER;
        params.leftMargin = 0;
        unRead.setLayoutParams(unReadParams);
        unRead.setId(R.id.technician_forum);
        unRead.setVisibility(View.GONE);
        unRead.setBackgroundResource(com.renvenix.golo3.map.R.drawable.unreadnumbtn1);
        // only the third tab shows the pull-down arrow and unread dot
        if (2 == positon) {
            linear.addView(imagView, params);
            linear.addView(unRead, unReadParams);
        }
        return linear;
    }
}
