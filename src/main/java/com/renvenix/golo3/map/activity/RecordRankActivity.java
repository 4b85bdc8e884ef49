/*
 * Shows a two-page car ranking screen: page 0 covers a chosen day and page 1 a chosen month, each
 * a CarRankingFragment built from the current car's serial number and its page index. A custom
 * title bar holds a back area, a ranking-type dropdown (title_car) and a car-category dropdown
 * (right_btn). Picking an entry stores a numeric ranking code in querty, cancels pending requests
 * for this context, clears every page and relabels the button. Tapping the tab of the page already
 * shown opens a date picker whose result updates the tab text and reloads that page. onCreate must
 * run first, because the dropdowns and the tab handlers use the fields it fills.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.CarRankingFragment;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 报表排名主页
 */
public class RecordRankActivity extends SlidingAroundableActivity implements
        PagerSlidingTabStrip.OnTabClickable, CustomOnPageChangeListener {
    /**
     * 当前报表排名的链接类别
     */
    public int querty = 6;
    public CommonInfoManager commonInfo;
    /**
     * 排名用到的车辆
     */
    private CarCord car;
    /**
     * 当前车辆的序列号
     */
    private String seriNo = "";
    /**
     * 当前的页面title，方便点击title时不再出现该项
     */
    private String currentTile;
    /**
     * 当前的车辆title
     */
    private String carTitle;
    /**
     * 排名的顶部标题
     */
    private String[] title;
    /**
     * 排名的车辆名称
     */
    private String[] carType;
    /**
     * The two ranking pages, day page at index 0 and month page at index 1; every type change
     * iterates the whole list to clear both pages.
     */
    private ArrayList<CarRankingFragment> fragment;
    /**
     * Custom title view inflated from rank_main_title; onCreate looks up title_car, right_btn and
     * title_left_layout inside it and hands it to the sliding container.
     */
    private View tiitle_content;
    private TextView title_car, right_btn;
    /**
     * 排名界面的标签栏
     */
    public PagerSlidingTabStrip tab;
    /**
     * Created in onCreate and released in onDestroy.
     */
    public RecordIntefaces interfaces;
    /**
     * Holds only the dropdown shown most recently; item handlers dismiss through this field, so
     * each new dropdown replaces the reference.
     */
    PopupWindow popupWindow;
    private LinearLayout title_left_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // With no current vehicle, car stays null and seriNo stays "", so both pages receive an
        // empty serial number.
        car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        commonInfo = new CommonInfoManager();
        if (car != null) {
            seriNo = car.getSerial_no();
        }
        // 外部传入的报表类别
        if (getIntent().hasExtra("dataType")) {
            // The extra is read as a String and parsed; a non-numeric value makes parseInt throw
            // NumberFormatException and onCreate fails.
            querty = Integer.parseInt(getIntent().getStringExtra("dataType"));
        }
        interfaces = new RecordIntefaces(this);
        fragment = new ArrayList<>();
        // setData copies seriNo into the bundle at this moment, so seriNo has to be set before the
        // pages are built.
        fragment.add(CarRankingFragment.newInstance(setData(0)));
        fragment.add(CarRankingFragment.newInstance(setData(1)));
        title = resources.getStringArray(R.array.rank);
        carType = resources.getStringArray(R.array.rank_car);
        // These defaults are provisional; the switch below may replace the title, and currentTile
        // is resynced from the label once the switch is done.
        currentTile = title[0];
        carTitle = carType[0];
        tiitle_content = getLayoutInflater().inflate(R.layout.rank_main_title, null);
        title_car = (TextView) tiitle_content.findViewById(com.renvenix.golo3.map.R.id.title_car);
        title_car.setMaxWidth((int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_100));
        title_car.setOnClickListener(this);
        right_btn = (TextView) tiitle_content.findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
        title_left_layout = (LinearLayout) tiitle_content.findViewById(
                com.renvenix.golo3.map.R.id.title_left_layout);
        title_left_layout.setOnClickListener(this);
        // The adapter receives two null page titles; the visible tab labels come from the
        // setTabLayoutText calls that follow.
        initSlidableFragment(tiitle_content,
                new RecordFragmentAdapter(getSupportFragmentManager(), context,
                        new String[2], fragment));
        tab = getTabView();
        // Tab 0 starts on a day (formatInternailYMD with false) computed from getBeforeTimeMs on
        // the current time; tab 1 starts on a month value formatted with true.
        String beginTime = DateUtil
                .formatInternailYMD(DateUtil
                        .getBeforeTimeMs(System.currentTimeMillis()), false);
        getTabView().setTabLayoutText(0, 0, beginTime);
        long beginMonth = DateUtil.getBeforMonth();
        getTabView().setTabLayoutText(1, 0, DateUtil.formatInternailYMD(beginMonth, true));
        getTabView().setTabClick(this);
        getTabView().setScrllo(false);
        setOnPageChangeListener(this);
        title_car.setText(currentTile);
        title_car.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.drawable.pull_down),
                null);
        title_car.setCompoundDrawablePadding(20);
        right_btn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.drawable.pull_down),
                null);
        right_btn.setCompoundDrawablePadding(20);
        // A limit of 3 is above the page count, so the ViewPager keeps both pages alive and
        // clearData can reach each of them.
        getPagerView().setOffscreenPageLimit(3);
        // 根据报表的状态来进行一个标题的变化操作并且设置一个对应的内容
        switch (querty) {
            case 5:
                title_car.setText(getString(R.string.trip_total_time));
                break;
            case 4:
            case 14:
                title_car.setText(getString(R.string.map_trip_avg_fuel));
                carTitle = carType[4];
                right_btn.setText(carType[4]);
                if (car != null) {
                    right_btn.setVisibility(View.VISIBLE);
                }
                break;
            case 11:
                title_car.setText(getString(R.string.map_trip_avg_speed));
                break;
            case 10:
                title_car.setText(getString(R.string.trip_amount));
                break;
            case 12:
                title_car.setText(resources.getString(R.string.group_car_activity));
                break;
            case 13:
                title_car.setText(resources.getString(R.string.record_report_mile_good));
                break;
        }
        // currentTile must equal the label now shown, because the dropdown hides the entry equal
        // to currentTile.
        currentTile = title_car.getText().toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back area closes the screen through GoloActivityManager, not through a direct finish
        // call.
        if (v.getId() == com.renvenix.golo3.map.R.id.title_left_layout) {
            GoloActivityManager.create().finishActivity();
        } else if (v.getId() == com.renvenix.golo3.map.R.id.title_car) {// 主标题
            popupWindow(1);
        } else if (v.getId() == R.id.right_btn) {// 右侧标题
            popupWindow(2);
        }
    }

    @Override
    protected void rightClick(int index) {
        // Only forwards to the superclass; this screen adds no handling for the right action.
        super.rightClick(index);
    }

    /**
     * Builds and shows a dropdown anchored under its button; type 1 lists ranking types for
     * title_car and any other type lists car categories for right_btn.
     */
    private void popupWindow(final int type) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        String[] titles = null;
        // Ranking types depend on the page: the rank array on page 0, rank2 on page 1, so the two
        // periods offer different type lists.
        if (type == 1) {
            // 获取不同界面的title
            if (getPagerView().getCurrentItem() == 0) {
                titles = resources.getStringArray(R.array.rank);
            } else {
                titles = resources.getStringArray(R.array.rank2);
            }
        } else {
            titles = resources.getStringArray(R.array.rank_car);
        }
        // With every entry filtered out, the popup still opens as an empty bordered box.
        int size = titles.length;
        for (int i = 0; i < size; i++) {
            // 目前在当前显示的状态是不需要进行显示
            if (currentTile.equals(titles[i]) || carTitle.equals(titles[i])) {
                continue;
            }
            final TextView textView = new TextView(this);
            // The index tag is not read by the handler below; it identifies the choice by its
            // text.
            textView.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
            textView.setText(titles[i]);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            linearLayout.addView(textView, params);
            // A 1-pixel light gray divider is added after each item.
            View view = new View(this);
            view.setBackgroundResource(R.color.light_gray);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            linearLayout.addView(view, params2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choices are matched by text against string resources and the carType array,
                    // so these entries must match those strings exactly. Text matching no branch
                    // leaves querty unchanged, yet the pages are still cleared and relabeled.
                    if (textView.getText()
                            .toString()
                            .equals(getString(R.string.total_mileage))) {
                        querty = 6;
                        right_btn.setVisibility(View.GONE);
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.trip_total_time))) {
                        querty = 5;
                        right_btn.setVisibility(View.GONE);
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.map_trip_avg_fuel))) {
                        querty = 4;
                        // Average fuel is the only ranking type that can show the car-category
                        // button; it appears only when the user is logged in and a serial number
                        // exists, and resets the category to carType[0]. The other types hide it.
                        if (Singlton.getInstance(UserInfoManager.class)
                                .checkIsLogin()
                                && seriNo != null && !seriNo.equals("")) {
                            carTitle = carType[0];
                            right_btn.setText(carType[0]);
                            right_btn.setVisibility(View.VISIBLE);
                        }
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.map_trip_avg_speed))) {
                        querty = 11;
                        right_btn.setVisibility(View.GONE);
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.trip_amount))) {
                        right_btn.setVisibility(View.GONE);
                        querty = 10;
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.group_car_activity))) {
                        querty = 12;
                        right_btn.setVisibility(View.GONE);
                    } else if (textView.getText()
                            .toString()
                            .equals(getString(R.string.record_report_mile_good))) {
                        querty = 13;
                        right_btn.setVisibility(View.GONE);
                    } else if (textView.getText()
                            .toString()
                            .equals(carType[0])) {
                        querty = 4;
                    } else if (textView.getText()
                            .toString()
                            .equals(carType[1])) {
                        querty = 7;
                    } else if (textView.getText()
                            .toString()
                            .equals(carType[2])) {
                        // Ranking by car type needs the car's type id. When it is empty, the
                        // vehicle config editor opens with isIncomplete set and the handler
                        // returns before querty, the pages or the label change, so the popup stays
                        // open.
                        if (CommonUtils.isEmpty(car.getCar_type_id())) {
                            Intent it = new Intent(RecordRankActivity.this, VehicleConfigInfoModifyActivity.class);
                            it.putExtra("isIncomplete",true);
                            startActivity(it);
                            return;
                        }
                        querty = 8;
                    } else if (textView.getText()
                            .toString()
                            .equals(carType[3])) {
                        // Same early return as above, but the check is on displacement.
                        if (CommonUtils.isEmpty(car.getCar_displacement())) {
                            Intent it = new Intent(RecordRankActivity.this, VehicleConfigInfoModifyActivity.class);
                            it.putExtra("isIncomplete",true);
                            startActivity(it);
                            return;
                        }
                        querty = 9;
                    } else if (textView.getText()
                            .toString()
                            .equals(carType[4])) {
                        // Code 14 also depends on displacement, so the check and the early return
                        // are the same as for carType[3].
                        if (CommonUtils.isEmpty(car.getCar_displacement())) {
                            Intent it = new Intent(RecordRankActivity.this, VehicleConfigInfoModifyActivity.class);
                            it.putExtra("isIncomplete",true);
                            startActivity(it);
                            return;
                        }
                        querty = 14;
                    }
                    // 在点击以后取消所有的请求
                    HttpMsgCenter.cancelRequests(context);
                    // 清空各页面的数据
                    for (CarRankingFragment fragment : fragment) {
                        // A null argument clears the page with no date, unlike the date pickers,
                        // which pass the chosen time.
                        fragment.clearData(null);
                    }
                    // The popup type decides which state changes: type 1 updates currentTile and
                    // title_car, any other type updates carTitle and right_btn.
                    if (type == 1) {
                        currentTile = textView.getText()
                                .toString();
                        title_car.setText(currentTile);
                    } else {
                        carTitle = textView.getText()
                                .toString();
                        right_btn.setText(carTitle);
                    }
                    popupWindow.dismiss();
                }
            });
        }
        // The popup is one third of the screen wide. The background drawable together with
        // outside-touchable and focusable lets a tap outside or the back key dismiss it.
        popupWindow = new PopupWindow(scrollView,
                WindowUtils.getScreenWidthAndHeight()[0] / 3, LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (type == 1) {
            popupWindow.showAsDropDown(title_car);
        } else {
            popupWindow.showAsDropDown(right_btn);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the RecordIntefaces instance created in onCreate after the superclass teardown.
        interfaces.destroy();
    }

    @Override
    public void tabClick(int id) {
        // A tab tap switches to that page; only when the page is already shown does it open the
        // date picker for that page.
        switch (id) {
            case 0:
                // 第一个标签：已在该页时选择日期，否则切换到该页
                if (getPagerView().getCurrentItem() == 0) {
                    new TimePickerDialog(context,
                            new TimePickerDialog.OnConfrimListen() {
                                @Override
                                public void handlerTime(String time) {
                                    // Compares the picked day with today as yyyy-MM-dd. A result
                                    // of 1 rejects the date as not allowed, 0 (today) reports no
                                    // statistics, and any other result accepts an earlier day: the
                                    // tab label is updated and the current page is cleared with
                                    // that time.
                                    int compar = DateUtil.comparTime(time,
                                            DateUtil.convertDateToString(new Date(
                                                    System.currentTimeMillis())),
                                            "yyyy-MM-dd");
                                    if (compar == 1) {
                                        Toast.makeText(context,
                                                getString(R.string.date_not_accord),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (compar == 0) {
                                        Toast.makeText(context,
                                                getString(R.string.no_statistics),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        getTabView().setTabLayoutText(0, 0,
                                                DateUtil.formatInternailYMD(time, false));
                                        fragment.get(
                                                getPagerView().getCurrentItem())
                                                .clearData(time);
                                    }
                                }
                            },
                            convertInternationalDateFormat()
                    ).show();
                } else {
                    getPagerView().setCurrentItem(0);
                }
                break;
            case 1:
                if (getPagerView().getCurrentItem() == 1) {
                    new TimePickerDialog(context,
                            new TimePickerDialog.OnConfrimListen() {
                                @Override
                                public void handlerTime(String time) {
                                    // Same check at month level with yyyy-MM, so choosing the
                                    // current month reports no statistics and a later month is
                                    // rejected.
                                    int compar = DateUtil.comparTime(time,
                                            DateUtil.convertDateToString(new Date(
                                                    System.currentTimeMillis())),
                                            "yyyy-MM");
                                    if (compar == 1) {
                                        Toast.makeText(context,
                                                getString(R.string.date_not_accord),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else if (compar == 0) {
                                        Toast.makeText(context,
                                                getString(R.string.no_statistics),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        getTabView().setTabLayoutText(1,
                                                0, DateUtil.formatInternailYMD(time, true));
                                        fragment.get(getPagerView().getCurrentItem()).clearData(
                                                DateUtil.formatInternailYMD(time, true));
                                        fragment.get(getPagerView().getCurrentItem()).clearData(
                                                time);
                                    }
                                }
                            }, getTabView().getTabLayoutText(1, 0), "day")
                            .show();
                } else {
                    getPagerView().setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Packs the arguments for one page: the serial number as of this call and the page index, both
     * stored as Serializable.
     */
    public Bundle setData(int postions) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("serialNo", seriNo);
        bundle.putSerializable("index", postions);
        return bundle;
    }

    /**
     * Page changes need no work here; the reset happens in onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * State 2 is the settling state, and getCurrentItem already returns the target page. When
     * moving to the month page while the group-car-activity type is selected, the screen falls
     * back to title[0] and code 6, the defaults from onCreate, and reloads both pages as a
     * dropdown choice does.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // 2：页面正在滑向最终位置
        if (state == 2 && getPagerView().getCurrentItem() == 1) {
            if (currentTile != null && currentTile.equals(getString(R.string.group_car_activity))) {
                right_btn.setVisibility(View.GONE);
                querty = 6;
                // 在点击以后取消所有的请求
                HttpMsgCenter.cancelRequests(context);
                // 清空各页面的数据
                for (CarRankingFragment fragment : fragment) {
                    fragment.clearData(null);
                }
                title_car.setText(title[0]);
                currentTile = title[0];
            }
        }
    }

    /**
     * Reparses tab 0's label from the international long date pattern into DateUtil's date pattern
     * for the day picker; if parsing fails, the stack trace is printed and an empty string is
     * returned.
     */
    private String convertInternationalDateFormat() {
        String desDate = "";
        String dateSource = getTabView().getTabLayoutText(0, 0);
        String formatSource = DateUtil.getInternationalLongDatePattern(false);
        String formatDes = DateUtil.getDatePattern();
        DateFormat sdf1 = new SimpleDateFormat(formatSource);
        DateFormat sdf2 = new SimpleDateFormat(formatDes);
        try {
            Date source = sdf1.parse(dateSource);
            desDate = sdf2.format(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return desDate;
    }
}
