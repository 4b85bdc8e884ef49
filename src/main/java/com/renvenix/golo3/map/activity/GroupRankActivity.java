/*
 * Shows a two-page group ranking screen with one RecordGroupRankFragment per page, where the tab
 * of page 0 shows yesterday's date and the tab of page 1 shows the previous month. A drop-down
 * popup on the title lets the user pick a ranking metric. Picking one sets querty, cancels pending
 * HTTP requests for this context, calls clearData(null) on both fragments and shows the new title.
 * Tapping the tab of the page already on screen opens a date picker. A date the checks accept
 * relabels that tab and reloads that page through clearData(time), and selecting a page asks its
 * fragment for data with getData(2).
 */
package com.renvenix.golo3.map.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.RecordGroupRankFragment;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.TimePickerDialog.OnConfrimListen;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;

/**
 * 排行榜统计界面Activity
 */
public class GroupRankActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener, PagerSlidingTabStrip.OnTabClickable
{
    /**
     * Metric titles for the popup, reloaded from rank or rank2 each time the popup opens, so it
     * holds whichever array was loaded last.
     */
    private String[] title;
    /**
     * Title of the chosen metric, shown in carTitleName and left out of the popup's choices; the
     * popup needs it to be non-null.
     */
    private String currentTile;
    /**
     * Holds two fragments in pager order, and onPageSelected and tabClick index it directly with
     * the pager position.
     */
    private ArrayList<RecordGroupRankFragment> fragment;
    public RecordIntefaces interfaces;
    public String groupId = "";
    public String flag = null;
    /**
     * Code of the chosen metric; it starts at 2, the code the popup handler gives the
     * total_mileage title.
     */
    public int querty = 2;
    public PagerSlidingTabStrip tab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        interfaces = new RecordIntefaces(this);
        fragment = new ArrayList<RecordGroupRankFragment>();
        
        RecordGroupRankFragment recordGroupRankFragment = RecordGroupRankFragment.newInstance(0);
        RecordGroupRankFragment recordGroupRankFragment2 = RecordGroupRankFragment.newInstance(1);
        fragment.add(recordGroupRankFragment);
        fragment.add(recordGroupRankFragment2);

        // getStringExtra gives null when the extra is absent, so both fields can end up null
        // despite their initial values.
        groupId = getIntent().getStringExtra("group_id");
        flag = getIntent().getStringExtra("flag");

        // The first rank2 title is the starting metric label, matching querty's starting code of 2
        // only if that array begins with the total mileage title.
        title = resources.getStringArray(R.array.rank2);
        currentTile = title[0];

        // The adapter gets a two-slot array of null titles, and the tab labels are set below
        // through setTabLayoutText.
        initSlidableFragment(R.string.group_record_rank, new RecordFragmentAdapter(getSupportFragmentManager(), context,
                new String[2], fragment));
        
        // 当前时间的前一天
        tab = getTabView();
        long timeS = System.currentTimeMillis();
        // Yesterday relative to now, formatted with false; the month tab below uses true.
        long before = DateUtil.getBeforeTimeMs(timeS);
        String date = DateUtil.formatInternailYMD(before, false);
        
        getTabView().setTabLayoutText(0, 0, date);
        
        // 当前月的前一月
        date = DateUtil.formatInternailYMD(DateUtil.getBeforMonth(), true);
        getTabView().setTabLayoutText(1, 0, date);
        getTabView().setTabClick(this);
        getTabView().setScrllo(false);
        
        carTitleName.setText(currentTile);
        carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down),
                null);
        setOnPageChangeListener(this);
        layout_car.setVisibility(View.VISIBLE);
        // A limit of 3 is more than the two pages, so neither fragment is released while paging.
        getPagerView().setOffscreenPageLimit(3);
    }

    @Override
    public void onPageSelected(int index)
    {
        Fragment fg = fragment.get(index);
        if (fg instanceof RecordGroupRankFragment)
        {
            RecordGroupRankFragment gr = (RecordGroupRankFragment) fg;
            // Data is requested with argument 2 on every page selection, whatever querty currently
            // holds.
            gr.getData(2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // When scrolling reaches state 2 on page 1 with the group_car_activity metric chosen, the
        // metric falls back to code 2 and title[0]; title[0] comes from whichever array the popup
        // last loaded.
        if (state == 2 && getPagerView().getCurrentItem() == 1)
        {
            if (currentTile != null && currentTile.equals(getString(R.string.group_car_activity)))
            {
                querty = 2;
                HttpMsgCenter.cancelRequests(context);
                for (RecordGroupRankFragment group : fragment)
                {
                    group.clearData(null);
                }
                currentTile = title[0];
                carTitleName.setText(currentTile);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Only the title bar opens the metric popup, and every other click is left to the
        // superclass.
        if (v.getId() == com.renvenix.golo3.map.R.id.title_car)
        {
            popupWindow();
        }
    }
    
    PopupWindow popupWindow;

    private void popupWindow()
    {
        ScrollView showView = new ScrollView(this);
        showView.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.rectangle_stroke);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        showView.addView(layout);
        int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

        // Page 0 offers the rank titles and page 1 the rank2 titles.
        if (getPagerView().getCurrentItem() == 0)
        {
            title = resources.getStringArray(R.array.rank);
        }
        else
        {
            title = resources.getStringArray(R.array.rank2);
        }
        int length = title.length;
        
        for (int index = 0; index < length; index++)
        {
            // The current metric is skipped, so the popup lists only the other choices.
            if (!currentTile.equals(title[index]))
            {
                final TextView tv = new TextView(this);
                tv.setTag(index);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                tv.setPadding(padding, padding, padding, padding);
                tv.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
                tv.setText(title[index]);
                tv.setGravity(Gravity.CENTER);
                layout.addView(tv, lp);
                View view = new View(this);
                view.setBackgroundResource(R.color.light_gray);
                // Each option is followed by a divider one pixel high.
                LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                layout.addView(view, viewLp);
                
                tv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The code is chosen by matching the option's text against string
                        // resources; text that matches none of the listed titles gets 16.
                        if (tv.getText().toString().equals(getString(R.string.total_mileage)))
                        {
                            querty = 2;
                        }
                        else if (tv.getText().toString().equals(getString(R.string.trip_total_time)))
                        {
                            querty = 4;
                        }
                        else if (tv.getText().toString().equals(getString(R.string.map_trip_avg_fuel)))
                        {
                            querty = 8;
                        }
                        else if (tv.getText().toString().equals(getString(R.string.group_car_activity)))
                        {
                            querty = 128;
                        }
                        else if (tv.getText().toString().equals(getString(R.string.trip_amount)))
                        {
                            querty = 32;
                        }
                        else if(tv.getText().toString().equals(getString(R.string.record_report_mile_good)))
                        {
                        	querty = 64;
                        }
                        else
                        {
                            querty = 16;
                        }

                        // Requests are cancelled and both pages cleared before the new title is
                        // shown, whatever page is current.
                        HttpMsgCenter.cancelRequests(context);
                        for (RecordGroupRankFragment group : fragment)
                        {
                            group.clearData(null);
                        }
                        currentTile = tv.getText().toString();
                        carTitleName.setText(currentTile);
                        // popupWindow refers to the window built below, which is assigned before
                        // any option can be clicked.
                        popupWindow.dismiss();
                    }
                });
            }
        }
        // Half the screen width and anchored under layout_car. The empty BitmapDrawable background
        // together with outside touch lets a tap outside close it.
        popupWindow = new PopupWindow(showView, WindowUtils.getScreenWidthAndHeight()[0] / 2, LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(layout_car);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the RecordIntefaces built in onCreate.
        interfaces.destroy();
    }

    @Override
    public void tabClick(int id)
    {
        switch (id)
        {
            // Tapping the tab of the shown page opens a day picker, and tapping the other tab only
            // switches to that page.
            case 0:
                if (getPagerView().getCurrentItem() == 0)
                {
                    TimePickerDialog timeDialog = new TimePickerDialog(context, new OnConfrimListen()
                    {
                        @Override
                        public void handlerTime(String time)
                        {
                            String middle = DateUtil.convertDateToString(new Date(System.currentTimeMillis()));
                            // The chosen day is compared with today at yyyy-MM-dd precision.
                            // Result 1 shows date_not_accord, result 0 shows no_statistics, and
                            // any other result relabels tab 0 and reloads for that day.
                            int result = DateUtil.comparTime(time, middle, "yyyy-MM-dd");
                            if (result == 1)
                            {
                                Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
                            }
                            else if (result == 0)
                            {
                                Toast.makeText(context, getString(R.string.no_statistics), 100).show();
                            }
                            else
                            {
                                getTabView().setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
                                // Inside this branch the current page is 0.
                                RecordGroupRankFragment as = (RecordGroupRankFragment) fragment.get(getPagerView().getCurrentItem());
                                as.clearData(time);
                            }
                        }
                    });
                    timeDialog.show();
                }
                else
                {
                    getPagerView().setCurrentItem(0);
                }
                break;
            case 1:
                if (getPagerView().getCurrentItem() == 1)
                {
                    TimePickerDialog timeDialog = new TimePickerDialog(context, new OnConfrimListen()
                    {
                        @Override
                        public void handlerTime(String time)
                        {
                            String middle = DateUtil.convertDateToString(new Date(System.currentTimeMillis()));
                            // Same three outcomes as the day tab, but compared at yyyy-MM
                            // precision, and accepted months relabel tab 1 with the month format.
                            int result = DateUtil.comparTime(time, middle, "yyyy-MM");
                            if (result == 1)
                            {
                                Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
                            }
                            else if (result == 0)
                            {
                                Toast.makeText(context, getString(R.string.no_statistics), 100).show();
                            }
                            else
                            {
                                getTabView().setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
                                RecordGroupRankFragment record = (RecordGroupRankFragment) fragment.get(getPagerView().getCurrentItem());
                                record.clearData(time);
                            }
                        }
                    }, "day");
                    timeDialog.show();
                }
                else
                {
                    getPagerView().setCurrentItem(1);
                }
                break;
        }
    }
}
