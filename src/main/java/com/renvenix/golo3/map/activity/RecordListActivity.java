/*
 * Shows a vehicle's trip records as pages of RecordListFragment, in a mode picked by the intent's
 * "flag" extra: 0 gives one page for a given date, 2 gives one page for a frequently visited place
 * whose tag can be edited, and any other value gives a day page and a month page with a car
 * switcher. The three title-bar buttons are shown or hidden per mode and per selected page, and
 * rightClick maps each button to a fragment call or to the tag dialog. Tab clicks open date
 * pickers whose choice is passed to the matching fragment, and the car dropdown pushes a new
 * serial number into every fragment. In mode 2, leaving the screen returns the possibly re-tagged
 * place as the activity result.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.LifeFootPrintInterface;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.RecordListFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.search.SearchRecordActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.ValidateInfoDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程
 */
public class RecordListActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable, CustomOnPageChangeListener, CarWindow.ItemCallBack {

    /**
     * Pages of the pager: index 0 is the day or single page, and index 1 (month page) exists only
     * in the default mode; tabClick, onPageSelected, rightClick and carItemClick all index into
     * it.
     */
    private ArrayList<RecordListFragment> itme;
    private String language;
    private CarCord curCarCord;
    private List<CarCord> carcordList;
    private String type;
    /**
     * Serial number of the shown vehicle: it comes from the intent in modes 0 and 2 and from the
     * current car in the default mode, and carItemClick replaces it; search and tag edits send it.
     */
    private String seriNo = "";
    /**
     * Address of the visited place in mode 2, sent both in the fragment bundle and in the tag edit
     * request.
     */
    private String itemAddress = "";
    private LiftFootOfenGoInfo footOfenGoInfo;
    private String item_tag;

    public View down;
    public PagerSlidingTabStrip tab;

    /**
     * Display mode from the intent; a missing extra gives -1, which falls into the default
     * two-page branch.
     */
    int flag;
    /** 车辆信息下拉菜单 */
    public CarWindow windows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before initView, because initView passes it to the first adapter.
        itme = new ArrayList<RecordListFragment>();
        initView();
        ShareSDK.initSDK(this);
        // The tab strip is fetched before init, because init hides it in modes 0 and 2.
        tab = getTabView();
        tab.setTabClick(this);
        tab.setScrllo(false);
        setOnPageChangeListener(this);
        init();
        down = title_left_layout;
        if (null != curCarCord) {
            curCarCord.getBuy_amount();
        }
    }
    
    private void initParams(){
        VehicleLogic logic = (VehicleLogic) Singlton.getInstance(VehicleLogic.class);
        CarCord car = logic.getCurrentCarCord();
        language = LanguageUtils.getLanguage();
        if (car != null) {
            TimeZoneLogic.getInstance(context);
        }
    }

    /**
     * The three icons (search, analysis, share) define the order of title_right_layout's children,
     * so child indexes 0, 1 and 2 elsewhere mean these buttons.
     */
    private void initView() {
        initSlidableFragment(R.string.map_trip_titile,
                new RecordFragmentAdapter(getSupportFragmentManager(), context, new String[2], itme),
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_search_iocn, com.renvenix.golo3.map.R.drawable.titlebar_bar_analysis_icon,
                com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
    }

    private void init() {
        Intent intent = getIntent();
        // The default of -1 sends an intent without "flag" to the else branch.
        flag = intent.getIntExtra("flag", -1);
        type = getIntent().getStringExtra("classtype");
        // Single-day mode hides the tabs, search and analysis; share is hidden only for the
        // "GroupTrip" class type, and the isEmpty check comes first so equals is never called on
        // null.
        if (0 == flag) {// 单日
            tab.setVisibility(View.GONE);
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            if (!StringUtils.isEmpty(type) && type.equals("GroupTrip")) {
                title_right_layout.getChildAt(2).setVisibility(View.GONE);
            }
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
            titleName.setText(DateUtil.formatInternailYMD(intent.getStringExtra("date"), false));
            seriNo = getIntent().getStringExtra("serialNo");
            itme.add(RecordListFragment.newInstance(intiBundle(0, flag, intent.getStringExtra("date"), seriNo)));
        } else if (2 == flag) {
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            title_right_layout.getChildAt(2).setVisibility(View.GONE);
            title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
            titleName.setText(R.string.foot_print_oftengo);
            tab.setVisibility(View.GONE);
            seriNo = getIntent().getStringExtra("serialNo");
            footOfenGoInfo = (LiftFootOfenGoInfo) getIntent().getSerializableExtra("LiftFoot");
            itemAddress = footOfenGoInfo.getAddress();
            item_tag = footOfenGoInfo.getTag();

            // The right menu shows the place's tag text, or an "add tag" label when the tag is
            // empty.
            if (StringUtils.isEmpty(item_tag)) {
                resetTitleRightMenu(new int[]{R.string.foot_print_add_tag});
            } else {
                resetTitleRightMenu(new String[]{item_tag});
            }
            
            // This bundle is built by hand because it carries "item_address" instead of the "date"
            // that intiBundle adds.
            Bundle bData = new Bundle();
            bData.putInt("type", 0);
            bData.putString("serialNo", seriNo);
            bData.putString("item_address", itemAddress);
            bData.putInt("flag", 2);
            itme.add(RecordListFragment.newInstance(bData));
        } else {
            // 车型切换
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
            windows = new CarWindow(context, carTitleName, layout_car, 3, 2);
            carcordList = windows.getCarListByGoloType(3, 2);
            // The dropdown arrow and plate number are shown only when more than one car is
            // returned.
            if (null != carcordList && carcordList.size() > 1) {// 是否显示下拉按钮
                layout_car.setVisibility(View.VISIBLE);
                carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
                carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down), null);
                carTitleName.setCompoundDrawablePadding(20);
            }
            windows.setCallBack(this);
            curCarCord = windows.getCurrentCar();
            if (null != curCarCord) {
                seriNo = curCarCord.getSerial_no();
            }
            // The day page starts at today's date and the month page gets an empty date string, so
            // each fragment receives its page type 0 or 1.
            itme.add(RecordListFragment.newInstance(intiBundle(0, flag, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), seriNo)));
            itme.add(RecordListFragment.newInstance(intiBundle(1, flag, "", seriNo)));
        }
        // Experience mode hides all three buttons whatever the flag is.
        if (ApplicationConfig.isEXPERIENCE()) {
            title_right_layout.getChildAt(0).setVisibility(View.GONE);
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
            title_right_layout.getChildAt(2).setVisibility(View.GONE);
        }

        // The adapter is rebuilt after the list has been filled, so the pager shows the one or two
        // fragments added above.
        notifyDataSetChanged(new RecordFragmentAdapter(getSupportFragmentManager(), context, new String[2], itme));
    }

    /**
     * Packs the keys RecordListFragment is created with; type is the page index and flag is the
     * screen mode.
     */
    private Bundle intiBundle(int type, int flag, String date, String serialNo) {
        Bundle bData = new Bundle();
        bData.putInt("type", type);
        bData.putString("date", date);
        bData.putString("serialNo", serialNo);
        bData.putInt("flag", flag);
        return bData;
    }

    @Override
    public void tabClick(int resid) {
        // Tapping the tab that is already selected opens a date picker; tapping the other tab only
        // switches pages, and experience mode never opens a picker.
        switch (resid) {
            case 0:
                if (getPagerView().getCurrentItem() == 0 && !ApplicationConfig.isEXPERIENCE()) {
                    new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

                        @Override
                        public void handlerTime(String time) {
                            // Compared at day precision with today; a result of 1 is rejected with
                            // a toast, and any other result updates the tab label and reloads page
                            // 0.
                            if (DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd") == 1) {
                                Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
                            } else {
                                tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
                                itme.get(0).tabTimeCallBack(time);
                            }
                        }
                    }).show();
                } else {
                    getPagerView().setCurrentItem(0);
                }
                break;
            case 1:
                if (getPagerView().getCurrentItem() == 1 && !ApplicationConfig.isEXPERIENCE()) {
                    new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

                        @Override
                        public void handlerTime(String time) {
                            // The month page compares at "yyyy-MM" precision, so any day inside
                            // the current month is accepted.
                            int re = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
                            if (re == 1) {
                                Toast.makeText(context, getString(R.string.date_not_accord), Toast.LENGTH_SHORT).show();
                            } else {
                                tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
                                // Guards single-page modes, where only index 0 exists.
                                if (itme.size() > 1) {
                                    itme.get(1).tabTimeCallBack(time);
                                }
                            }
                        }
                    }, "day").show();
                } else {
                    getPagerView().setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Page 0 shows search and share, and page 1 shows analysis and share; in experience mode
        // page 1 still keeps the analysis button.
        if (arg0 == 0) {
            if (!ApplicationConfig.isEXPERIENCE()) {
                title_right_layout.getChildAt(0).setVisibility(View.VISIBLE);
                title_right_layout.getChildAt(1).setVisibility(View.GONE);
                title_right_layout.getChildAt(2).setVisibility(View.VISIBLE);
            } else {
                title_right_layout.getChildAt(0).setVisibility(View.GONE);
                title_right_layout.getChildAt(1).setVisibility(View.GONE);
                title_right_layout.getChildAt(2).setVisibility(View.GONE);
            }
        } else {
            if (!ApplicationConfig.isEXPERIENCE()) {
                title_right_layout.getChildAt(0).setVisibility(View.GONE);
                title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
                title_right_layout.getChildAt(2).setVisibility(View.VISIBLE);
            } else {
                title_right_layout.getChildAt(0).setVisibility(View.GONE);
                title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
                title_right_layout.getChildAt(2).setVisibility(View.GONE);
            }
        }
        // Captured as final so the delayed runnable can load that same fragment even if the user
        // keeps swiping.
        final RecordListFragment ment = itme.get(arg0);

        // 延迟500毫秒后获取数据
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ment.getOneDay();

            }
        }, 500);
    }

    @Override
    protected void rightClick(int position) {
        super.rightClick(position);

        // In mode 2 the menu was replaced by the tag label, so every position opens the tag
        // dialog.
        switch (position) {
            case 0:
                if (flag == 2) {
                    showEditTagDialog();
                } else {
                    // Passes the current serial number so the search covers the vehicle now
                    // selected.
                    Intent intent = new Intent(context, SearchRecordActivity.class);
                    intent.putExtra("sn", seriNo);

                    startActivity(intent);
                }
                break;
            case 1:
                if (flag == 2) {
                    showEditTagDialog(); // 修改标签
                } else {
                    // The middle button sends "share" to the day page and "chart" to the month
                    // page.
                    if (getPagerView().getCurrentItem() == 0) {
                        itme.get(0).rightCallBack("share");
                    } else {
                        itme.get(1).rightCallBack("chart");
                    }
                }
                break;
            case 2:
                if (flag == 2) {
                    showEditTagDialog();
                } else {
                    // The third button always shares the page that is showing.
                    if (getPagerView().getCurrentItem() == 1) {
                        itme.get(1).rightCallBack("share");
                    } else {
                        itme.get(0).rightCallBack("share");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void leftClick() {
        // Returns the place info, with any tag edited in this screen, using -1
        // (Activity.RESULT_OK), and does so before delegating to the base left-click handling.
        if (flag == 2) {
            Intent intent = new Intent(context, LifeOftenGoListActivity.class);
            intent.putExtra("foot", footOfenGoInfo);
            setResult(-1, intent);
        }
        super.leftClick();
    }

    @Override
    public void onClick(View view) {
    	super.onClick(view);
        switch (view.getId()) {
            case com.renvenix.golo3.map.R.id.title_car:// 切换车型
                    // windows is created only in the default mode, so this depends on the car
                    // title being clickable only there.
                    windows.showPop();
                break;

            default:
                break;
        }
    }
    /**
     * 弹出修改标签页面
     */
    private void showEditTagDialog() {
        // On confirm, the entered text is sent as the new tag for this vehicle and address; cancel
        // does nothing.
        ValidateInfoDialog dialog = new ValidateInfoDialog(context, new ValidateInfoDialog.ButtonOnClickListener() {
            @Override
            public void confirm(final String content) {
                LifeFootPrintInterface interface1 = new LifeFootPrintInterface(context);
                interface1.editLifeFootTag(seriNo, itemAddress, content, new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int errorCode, int messageCode, String message, String result) {
                        // A state code of 4 counts as success: the title child at index 2 and
                        // footOfenGoInfo get the new tag, so a later back press returns it; any
                        // other code only shows a failure toast.
                        switch (stateCode) {
                            case 4:
                                Toast.makeText(context, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
                                ((TextView) title_right_layout.getChildAt(2)).setText(content);
                                footOfenGoInfo.setTag(content);

                                break;
                            default:
                                Toast.makeText(context, R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        // The hint is set before show so it is visible as soon as the dialog opens.
        dialog.setEditHint(getString(R.string.foot_print_write_tag));
        dialog.show();
    }

    /**
     * 车辆下拉的回调
     */
    @Override
    public void carItemClick(CarCord carCord, int flag) {
        // The field is updated first so later searches and shares use the new car; each fragment
        // then gets the current page index together with the new serial number.
        seriNo = carCord.getSerial_no();
        for (RecordListFragment fragment : itme) {
            fragment.seriNoChanger(getPagerView().getCurrentItem(), carCord.getSerial_no());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result handling as leftClick for the hardware back key; the activity is finished
        // through the activity manager, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 2) {
                Intent intent = new Intent(context, LifeOftenGoListActivity.class);
                intent.putExtra("foot", footOfenGoInfo);
                setResult(-1, intent);
            }
            GoloActivityManager.create().finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A plain pager adapter over the same fragment list, with fixed titles for the trip and the
     * second page; a position above 1 would overflow the two-entry titles array.
     */
    class pagerAdapter extends FragmentPagerAdapter {
        public String[] titles = {getString(R.string.map_trip_titile),
                getString(R.string.map_trip_six)};
        public pagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the shared fragment instance, so the index must be within itme.
            return itme.get(index);
        }

        @Override
        public int getCount() {
            return itme.size();
        }

    }
}
