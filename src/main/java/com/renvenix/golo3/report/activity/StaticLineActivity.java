/*
 * Shows a line chart under a title bar whose drop-down, a CarWindow, lets the user pick a
 * diagnosis time interval. onCreate sets up the title first, then builds 31 labels, "0" to "30",
 * and hands them to LineLogic, which returns the chart view added to the static_line layout. A
 * picked interval is stored in mCurrentDiagTimeInterval; the chart is built once in onCreate.
 */
package com.renvenix.golo3.report.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.CarWindow;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

public class StaticLineActivity extends BaseActivity implements CarWindow.TimeIntervalCallBack {
    private CarWindow.DiagTimeInterval mCurrentDiagTimeInterval;
    private CarWindow mWindow;
    GraphicalView mGraphicalView;
    private LinearLayout mStaticLineContent;
    private ArrayList<String> dates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView("", R.layout.activity_statistic_line, new int[] {com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon});
        initTitleView();
        initdate();
        mStaticLineContent = (LinearLayout)findViewById(R.id.static_line);
        mGraphicalView = LineLogic.getOneMounthReportChartView(context, dates, "2014-08", "分", new int[] {WindowUtils.dip2px(25.0F), WindowUtils.dip2px(28.0F), WindowUtils.dip2px(2.0F), WindowUtils.dip2px(10.0F)});
        mStaticLineContent.addView(mGraphicalView);
    }


    /**
     * The loop bound is inclusive, giving 31 labels from "0" through "30".
     */
    private void initdate() {
        dates = new ArrayList<String>();
        for (int i = 0; i <= 30; i++) {
            dates.add("" + i);
        }
    }

    private void initTitleView() {
        // carTitleName and layout_car are inherited fields used after initView has set up the
        // layout, which is why this runs after initView.
        mWindow = new CarWindow(context, carTitleName, layout_car, 1);
        mCurrentDiagTimeInterval = mWindow.getDiagTimeInterval();
        layout_car.setVisibility(View.VISIBLE);
        // The title shows the window's starting interval, with a pull-down arrow drawn to the
        // right of the text.
        carTitleName.setText(mCurrentDiagTimeInterval.toString());
        Drawable drawableDown = context.getResources().getDrawable(R.drawable.pull_down);
        carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableDown, null);
        mWindow.setCallBack(this);
    }

    @Override
    public void timeItemCallBack(CarWindow.DiagTimeInterval diagTimeInterval) {
        // Only remembers the choice; the title text and the chart are left as they are.
        mCurrentDiagTimeInterval = diagTimeInterval;
    }


}
