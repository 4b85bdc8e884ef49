/*
 * A view-pager adapter that serves a caller-supplied list of fragments, with titles looked up by
 * the same index in a parallel array. That array therefore needs at least as many entries as the
 * list. As a PagerSlidingTabStrip icon-text tab source, it builds a fresh tab view on each
 * request.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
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
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class RecordFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter implements PagerSlidingTabStrip.IcoTextTab{

    private String[] title;
    private Context context;
    private ArrayList<T> fragment;

    public RecordFragmentAdapter(final FragmentManager fm, final Context context, String[] title, ArrayList<T> fragment) {
        super(fm);
        this.title = title;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public T getItem(final int index) {
        return fragment.get(index);
    }

    @Override
    public int getCount() {
        return fragment.size();
    }

    @Override
    public View getView(int positon, ViewGroup parent) {
        // The position is ignored, so every tab view is built the same way.
        return createTab();
    }

    private View createTab() {
        LinearLayout.LayoutParams paraParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The tab is a centered horizontal row: a 14sp text view whose text starts empty, then an
        // icon with a 20 px left pad. The pull-down icon is set only when experience mode is off.
        // Otherwise the image view is added with no image.
        LinearLayout linear = new LinearLayout(context);
        linear.setLayoutParams(paraParams);
        linear.setGravity(Gravity.CENTER);
        linear.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView txt = new TextView(context);
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setText("");
        linear.addView(txt, params);

        params.gravity = Gravity.CENTER_VERTICAL;
        ImageView imagView = new ImageView(context);
        if (!ApplicationConfig.isEXPERIENCE()) {
            imagView.setImageResource(R.drawable.pull_down);
        }
        imagView.setPadding(20, 5, 5, 0);
        linear.addView(imagView, params);

        return linear;
    }
}
