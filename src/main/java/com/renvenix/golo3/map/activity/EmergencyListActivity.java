/*
 * Hosts the emergency rescue list as swipeable tabs, one EmergencyListFragment per title in the
 * emergency_tab string array. FindNearbyLogic is fetched and initialised before the pager is
 * built. The title bar's right button closes the screen, and the page-change callbacks are
 * registered but do nothing.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.fragment.EmergencyListFragment;
import com.renvenix.golo3.tools.GoloActivityManager;

/**
 * 紧急救援列表页面
 */
public class EmergencyListActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    private FindNearbyLogic findNearbyLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findNearbyLogic = FindNearbyLogic.getInstance(context);
        // Called before initView, so the shared logic is set up before the tab pages are built.
        findNearbyLogic.init();
        initView();
    }

    private void initView() {
        String[] titles = getResources().getStringArray(R.array.emergency_tab);
        ViewPagerStateFragmentAdapter<EmergencyListFragment> mAdapter = new ViewPagerStateFragmentAdapter<EmergencyListFragment>(
                getSupportFragmentManager(), EmergencyListFragment.class, titles);
        initSlidableFragment(R.string.emergency_title, mAdapter, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_map_icon});
        // Keeps up to two pages on each side of the current tab in memory instead of rebuilding
        // them on each swipe.
        getPagerView().setOffscreenPageLimit(2);
        setOnPageChangeListener(this);
    }

    @Override
    protected void rightClick(int index) {
        // Every right-button index closes the screen, since the index is not checked.
        GoloActivityManager.create().finishActivity(this);
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
