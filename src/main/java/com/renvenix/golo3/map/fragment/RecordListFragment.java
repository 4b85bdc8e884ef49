/*
 * Shows a vehicle's trips either for one day (type 0) or as one row per day for a month (type 1),
 * fetched from remote calls into a pull-to-refresh list with a totals header. Arguments read in
 * onAttach set the mode, the starting date and the serial number. Flag 2 switches the day view to
 * a paged footprint query keyed by an address instead of a date. In the day view a pull-down moves
 * to a later day and prepends its rows, and a pull-up moves to an earlier day and appends them;
 * isLoad and isLoadMoreAndRe keep pulls from overlapping. The host activity drives date changes,
 * serial changes and the share and chart buttons through public callbacks, and the share menu
 * routes to chat, car groups, social sites or SMS.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.map.adapter.RecordListAdapter;
import com.renvenix.golo3.map.adapter.RecordSunAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListFragment extends ViewPagerFragment implements KJRefreshListener, AdapterView.OnItemClickListener, BottomMenu.CallBackListener, PropertyListener {
    /**
     * Host activity saved in onAttach. Several methods cast it to RecordListActivity to reach its
     * tab and share anchor, so the fragment must be attached to that activity.
     */
    private Context context;
    private KJListView listView;
    private RecordIntefaces intefaces;
    private String serialNo = "";
    /**
     * Mode from the arguments. 2 means the day list comes from the footprint query paged by
     * pageNo, and 0 turns off both pull directions; other values load by date.
     */
    private int flag;
    private RecordListAdapter adapter;
    /**
     * 0 for a single-day trip list, 1 for a month list; getOneDay fetches nothing for any other
     * value.
     */
    private int type;
    private LifeFootPrintLogic lifeFootPrintLogic;
    /**
     * Every day-view row bound to the adapter. Head refreshes prepend and load-more appends, and
     * needDelete indexes into it.
     */
    private List<RecordInfo> recordTotal;
    /**
     * Holds a day as yyyy-MM-dd in type 0 or a month as yyyy-MM in type 1. It shifts on each pull
     * and is the period that share texts and report intents send.
     */
    private String time, itemAddress = "";
    private LinearLayout llTitle;
    /**
     * Receives the raw result of every getOneDay response, even a failed one. Month item clicks
     * index into it, and sharing is only offered when it is non-null or flag is 2.
     */
    private List<RecordInfo> todayData;//暂时存储天或月的列表数据
    private BottomMenu menu;
    private UserInfo userInfo;
    private String shareUrl = "";
    /**
     * Index into recordTotal of the row last opened for detail. onActivityResult uses it for a
     * delete or remark result, and the fuel-price callback reads it too.
     */
    private int needDelete;

    /**
     * Pull-down sets it true and pull-up sets it false; refrushDate reads it to choose between
     * prepend and append.
     */
    private boolean isHeadRefush;//是否是头刷新

    /**
     * Guards getOneDay against a second request. Its callbacks never set it back, so every caller
     * that wants a new fetch clears it first.
     */
    private boolean isLoad = false;
    /**
     * True while a pull-triggered load is in flight. It hides the full-screen loading view, blocks
     * overlapping onLoadMore calls, and each response handler or early return clears it.
     */
    private boolean isLoadMoreAndRe = false;

    private TextView totalFuel, totalTrip, totalMile, totalTime, totalTime_m, mileUnit, unit_m, unit_h, fuelUnit;
    /**
     * Page total and current page of the footprint query, both taken from each response;
     * onLoadMore stops paging once pageNo reaches pageCount.
     */
    private int pageCount;//行程接口
    private int pageNo;
    private TimeZoneLogic mLogic;
    /**
     * Time zone of the current car, filled by initParams. It stays empty when no car is selected
     * and is passed to date parsing and to the adapter.
     */
    private String timeZone="";

    /**
     * Expects the bundle keys type, flag and serialNo, plus date and item_address depending on the
     * mode; onAttach reads them.
     */
    public static RecordListFragment newInstance(Bundle bundle) {
        RecordListFragment fragment = new RecordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Runs before the tab label is set, so the first label is formatted with the car's time
        // zone.
        initParams();
        intefaces = new RecordIntefaces(context);
        lifeFootPrintLogic = LifeFootPrintLogic.getInstance(activity);
        // getArguments must be non-null here; the fragment only works when created through
        // newInstance or with an equivalent bundle.
        type = getArguments().getInt("type");
        flag = getArguments().getInt("flag");
        serialNo = getArguments().getString("serialNo");
        if (type == 0) {//天行程
            time = getArguments().getString("date");
            ((RecordListActivity) context).tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false,timeZone));
            // Only footprint mode needs the address, because it keys the query in getLiftData.
            if (flag == 2) {
                itemAddress = getArguments().getString("item_address");
            }
        } else {
            // The month view ignores any date argument and always starts at the current month.
            time = DateUtil.getSimpleDateFormat("yyyy-MM", System.currentTimeMillis());
            ((RecordListActivity) context).tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true,timeZone));
        }
    }

    private void initParams() {
        // Without a current car, mLogic stays null and timeZone stays empty.
        CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        if(carCord!= null){
            mLogic = TimeZoneLogic.getInstance(context);
            timeZone = mLogic.getTimeZone(carCord.getMine_car_id());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after onAttach and before onCreateView, so every load and callback can assume it
        // is non-null.
        recordTotal = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = loadView(R.layout.record_list, container, context);
        initView(contentView);
        listView.setOnRefreshListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The day view loads at once: flag 2 through the paged footprint query with pull-down
        // disabled, other flags by date. The month view loads nothing here; its first fetch comes
        // from tabTimeCallBack, seriNoChanger or a pull.
        if (type == 0) {//天行程
            if (flag == 2) {//2不开放刷新
                listView.setPullRefreshEnable(false);
                getLiftData();
            } else
                getOneDay();
        }
        // This check runs after the loads above, so it only turns pulling off and does not cancel
        // the initial fetch.
        if (getArguments().getInt("flag") == 0 || ApplicationConfig.isEXPERIENCE()) {//非车型，体验不开放刷新
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in matching pairs to the statistics service, keyed by
        // the class name.
        StatService.onPageStart(getActivity(), RecordListFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), RecordListFragment.class.getName());
    }

    public void initView(View v) {
        llTitle = (LinearLayout) v.findViewById(R.id.middle);
        // The totals header stays hidden until the first response makes it visible.
        llTitle.setVisibility(View.GONE);
        listView = (KJListView) v.findViewById(com.renvenix.golo3.map.R.id.listView);
        totalFuel = (TextView) v.findViewById(R.id.total_fuel);
        totalTrip = (TextView) v.findViewById(R.id.total_trip);
        totalMile = (TextView) v.findViewById(R.id.total_mile);
        totalTime = (TextView) v.findViewById(R.id.total_time);
        totalTime_m = (TextView) v.findViewById(R.id.total_time_m);
        mileUnit = (TextView) v.findViewById(R.id.mile_unit);
        unit_m = (TextView) v.findViewById(R.id.unit_m);//分钟标示
        unit_h = (TextView) v.findViewById(R.id.unit_h);//小时标示
        fuelUnit = (TextView) v.findViewById(R.id.fuel_unit);
        listView.setOnItemClickListener(this);
        // Labels start as the fuel and mileage units; setHead may later switch them to smaller
        // units.
        fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
        mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
        //注册里程界面listener主要是修改燃油价格回调
        if(type == 0  && flag != 2)//天
            Singlton.getInstance(RecordLogic.class).addListener(this, new int[]{1});
    }

    public void getOneDay() {
        // A second call is ignored until isLoad is cleared again.
        if (!isLoad) {
            isLoad = true;
            if (!isLoadMoreAndRe)//不是加载更多。头部刷新
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            if (type == 0) {
                // The day string gets " 00:00:00" and " 23:59:59" appended and is parsed in the
                // car's time zone, so the request covers that whole day in seconds.
                long start = DateUtil.getSecondByTimeStr(time + " 00:00:00", "yyyy-MM-dd HH:mm:ss",timeZone);
                long end = DateUtil.getSecondByTimeStr(time + " 23:59:59", "yyyy-MM-dd HH:mm:ss",timeZone);
                intefaces.getOneDayMileInfo(start + "", end + "", serialNo, new HttpResponseEntityCallBack<List<RecordInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RecordInfo> result) {
                        setLoadingProVisible(false);
                        todayData = result;
                        // Only state 4 updates the list and header. Any other state just hides the
                        // loading indicators and allows further loads.
                        switch (stateCode) {
                            case 4:
                                llTitle.setVisibility(View.VISIBLE);
                                // isAdded skips the update when the response arrives after the
                                // fragment has left its activity.
                                if (result != null && result.size() > 0 && isAdded()) {
                                    // Sorting by start time, newest first, makes recordTotal's
                                    // first row the latest trip, which onRefresh steps from, and
                                    // its last row the earliest, which onLoadMore steps from.
                                    Collections.sort(result, new Comparator<RecordInfo>() {
                                        @Override
                                        public int compare(RecordInfo one, RecordInfo two) {
                                            Date oneDate = new Date(one.getStartTime());
                                            Date twoDate = new Date(two.getStartTime());
                                            return twoDate.compareTo(oneDate);
                                        }
                                    });
                                    // The share link is taken from the newest trip.
                                    shareUrl = result.get(0).getShareUrl();
                                    refrushDate(result);
                                } else {
                                    // An empty day still gets one placeholder row dated that day,
                                    // with start and end both at its midnight. The list can then
                                    // show the date, and onRefresh and onLoadMore can step from
                                    // it.
                                    List<RecordInfo> routeEmpty = new ArrayList<>();
                                    RecordInfo route = new RecordInfo();
                                    route.setDate(time);
                                    route.setStartTime(DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd",timeZone));
                                    route.setEndTime(DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd",timeZone));
                                    routeEmpty.add(route);
                                    refrushDate(routeEmpty);
                                }
                                // Both branches end the pull animation and clear isLoadMoreAndRe
                                // so the next pull is accepted.
                                listView.stopRefreshData();
                                isLoadMoreAndRe = false;
                                break;

                            default:
                                listView.stopRefreshData();
                                isLoadMoreAndRe = false;
                                break;
                        }
                    }
                });
            } else if (type == 1) {
                // Month results replace the list's adapter on every call instead of accumulating,
                // and setHead totals only this month.
                intefaces.getSingleMonthInfo(serialNo, time, new HttpResponseEntityCallBack<List<RecordInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RecordInfo> result) {
                        // Unlike the day branch, the header and loading state are reset whatever
                        // the state code.
                        llTitle.setVisibility(View.VISIBLE);
                        setLoadingProVisible(false);
                        listView.stopRefreshData();
                        isLoadMoreAndRe = false;
                        todayData = result;
                        if (result != null && result.size() > 0 && isAdded()) {
                            shareUrl = result.get(0).getShareUrl();
                            listView.setAdapter(new RecordSunAdapter(context, result));
                            setHead(result);
                        } else {
                            listView.setAdapter(new RecordSunAdapter(context, new ArrayList<RecordInfo>()));
                            setHead(new ArrayList<RecordInfo>());
                        }
                    }
                });
            }
        }
    }

    public void getLiftData() {
        // The full-screen loader shows only for a first load; load-more keeps the list visible.
        if (!isLoadMoreAndRe)
            setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        // pageNo starts at 0 and is overwritten from each response. onLoadMore increments it
        // before calling again.
        lifeFootPrintLogic.getLifeFootOfenGOTripIdData(itemAddress, serialNo, "" + pageNo);
        lifeFootPrintLogic.setOnFootPrintOfenGoTripIdListener(new LifeFootPrintLogic.onLifeFootPrintOfenGOTripIdListener() {
            @Override
            public void getLifeFootOfenGOTripIdData(int statuCode, LiftFootOfenGoInfo info) {
                setLoadingProVisible(false);
                // Paging, rows and header are updated only when info is non-null.
                if (info != null && isAdded()) {
                    // Page number and count arrive as strings; a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    pageNo = Integer.parseInt(info.getPage_no());
                    pageCount = Integer.parseInt(info.getPage_count());
                    List<RecordInfo> result = info.getRecords();
                    if (result != null && result.size() > 0 && isAdded()) {
                        Collections.sort(result, new Comparator<RecordInfo>() {
                            @Override
                            public int compare(RecordInfo one, RecordInfo two) {
                                Date oneDate = new Date(one.getStartTime());
                                Date twoDate = new Date(two.getStartTime());
                                return twoDate.compareTo(oneDate);
                            }
                        });
                        // Each page is appended, since pull-down is disabled in this mode and
                        // isHeadRefush stays false. refrushDate first sets the header from this
                        // page alone.
                        refrushDate(result);
                    }
                    // The header is then recomputed from recordTotal, so it shows totals over
                    // every page loaded so far and overrides the per-page header.
                    setHead(recordTotal);
                    listView.stopRefreshData();
                    isLoadMoreAndRe = false;
                }
            }
        });
    }

    /**
     * Totals come from RecordLogic.calculate over the given rows. Each value is first written as a
     * plain number, then the unit-aware branches below overwrite it.
     */
    private void setHead(List<RecordInfo> result) {
        RecordInfo record = RecordLogic.calculate(result);
        // A null trip count leaves the previous text in place.
        if (record.getTripCount() != null)
            totalTrip.setText(record.getTripCount());
        totalMile.setText(RecordLogic.parsenDouble(record.getMileResult()));
        totalTime.setText(RecordLogic.parsenDouble(record.getDrivetime()));
        totalFuel.setText(RecordLogic.parsenDouble(record.getOilResult()));
        if (record.getMileResult() != 0d && record.getMileResult() != 0.0) {
            // A distance under 1 is multiplied by 1000 and shown with the length unit, so 0.35
            // shows as 350. A distance of 1 or more stays in mileage units and goes through the
            // mileage conversion.
            if (record.getMileResult() < 1) {
                double mileMeter = record.getMileResult() * 1000;
                mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.length));
                totalMile.setText(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mileMeter)));
            } else {
                mileUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
                totalMile.setText(UnitUtils.mileVolumeConversionNoFormat(RecordLogic.parsenDouble(record.getMileResult()), false));
            }
        } else {
            totalMile.setText("0");
        }
        if (record.getDrivetime() != 0d && record.getDrivetime() != 0.0) {
            // Drive time is truncated to int and split by DateUtil.getHSTime into an hour part and
            // a minute part. A zero part hides its text and label.
            int[] time = DateUtil.getHSTime((int) record.getDrivetime() + "");
            if (time[0] != 0) {
                totalTime.setText(time[0] + "");
                unit_h.setVisibility(View.VISIBLE);
            } else {
                totalTime.setText("");
                unit_h.setVisibility(View.GONE);
            }
            if (time[1] != 0) {
                totalTime_m.setText(time[1] + "");
                unit_m.setVisibility(View.VISIBLE);
            } else {
                totalTime_m.setText("");
                unit_m.setVisibility(View.GONE);
            }
        } else {
            // With no drive time the header reads 0 with the hour label and hides the minute
            // label.
            totalTime.setText("0");
            totalTime_m.setText("");
            unit_h.setVisibility(View.VISIBLE);
            unit_m.setVisibility(View.GONE);
        }
        if (record.getOilResult() != 0d && record.getOilResult() != 0.0) {
            if(UnitUtils.isMetricUnit()){
                // In metric units an amount under 0.1 is scaled by 1000 with an m prefix on the
                // unit, so 0.05 shows as 50. Non-metric amounts go through oilVolumeConversion.
                if(record.getOilResult()<0.1){
                    double oilMeter = record.getOilResult()*1000;
                    fuelUnit.setText("m" + UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    totalFuel.setText(RecordLogic.parsenDouble(oilMeter));
                }else{
                    fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                    totalFuel.setText(RecordLogic.parsenDouble(record.getOilResult()));
                }
            }else{
                fuelUnit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                totalFuel.setText(UnitUtils.oilVolumeConversion(RecordLogic.parsenDouble(record.getOilResult())));
            }
        } else {
            // Zero fuel shows as --, while zero distance shows 0.
            totalFuel.setText("--");
        }
    }


    /**
     * Merges a fetched batch into recordTotal, at the front or the back depending on isHeadRefush,
     * and rebinds the list. It then sets the header from the batch alone, not from the merged
     * list.
     */
    public void refrushDate(List<RecordInfo> result) {
        if (isHeadRefush)
            recordTotal.addAll(0, result);
        else
            recordTotal.addAll(result);
        refreshAdapter(recordTotal);
        setHead(result);
    }

    /**
     * The first call creates an adapter over the given list and binds it; later calls pass the
     * list to the adapter's notifyDataSetChanged overload. The time zone is set on every call.
     */
    public void refreshAdapter(List<RecordInfo> routeRecordList) {
        if (adapter == null) {
            adapter = new RecordListAdapter(context, routeRecordList);
            adapter.setTimeZone(timeZone);
            listView.setAdapter(adapter);
        } else {
            adapter.setTimeZone(timeZone);
            adapter.notifyDataSetChanged(routeRecordList);
        }
    }

    /**
     * Called by the host when another date or month is chosen. It empties the day rows,
     * invalidates the adapter and clears isLoad so getOneDay fetches the new period.
     */
    public void tabTimeCallBack(String time) {
        this.time = time;
        recordTotal.clear();
        if (adapter != null)
            adapter.notifyDataSetInvalidated();
        isLoad = false;
        getOneDay();
    }

    /**
     * Handles the host's share and chart buttons by string key; a null or unknown key does
     * nothing.
     */
    public void rightCallBack(String flag) {
        if (flag != null) {
            if (flag.equals("share")) {//分享
                // Share needs a loaded result, except in footprint mode, where getLiftData never
                // fills todayData.
                if (todayData != null || this.flag == 2)
                    showMenuOfLastLocation();
                else {
                    if (type == 0)//天
                        Toast.makeText(context, getText(R.string.map_no_play_car), 100).show();
                    else//月
                        Toast.makeText(context, getText(R.string.no_month_car), 100).show();
                }
            } else if (flag.equals("chart")) {//报表
                Intent intent = new Intent(context, TripReportActivity.class);
                // When comparTime reports the period equal to today's month, the report opens the
                // previous month with no data attached; any other period sends its own list.
                if (DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM") == 0) {
                    intent.putExtra("date", DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()));
                    // The Serializable cast picks the matching putExtra overload for a null value.
                    intent.putExtra("data", (Serializable) null);
                } else {
                    intent.putExtra("date", time);
                    intent.putExtra("data", (Serializable) todayData);
                }
                intent.putExtra("sn", serialNo);
                startActivity(intent);
            }
        }
    }

    /**
     * Switches the vehicle. The fragment whose type matches the index (type 0 for index 0, type 1
     * otherwise) reloads at once; the other only clears its data and isLoad, so its next load uses
     * the new serial.
     */
    public void seriNoChanger(int index, String seriNo) {
        serialNo = seriNo;
        if (index == 0) {
            if (type == 0) {//天行程
                recordTotal.clear();
                isLoad = false;
                getOneDay();
            } else {
                isLoad = false;
                if (todayData != null)
                    todayData.clear();
            }
        } else {
            if (type == 1) {//月行程
                isLoad = false;
                if (todayData != null)
                    todayData.clear();
                getOneDay();
            } else {
                recordTotal.clear();
                isLoad = false;
            }
        }
    }
    /**
     * The menu is created once and reused. Each entry's id is its array position, which onClick
     * maps to chat friend, group, Facebook, Twitter and phone contacts in that order, so the text
     * and icon arrays must keep the same length and order.
     */
    private void showMenuOfLastLocation() {
        if (menu == null) {
            menu = new BottomMenu((RecordListActivity) context);
            menu.setCallBackListener(this);
        }
        ArrayList<HashMap<String, Object>> mItemList = new ArrayList<>();
        int[] sring = new int[]{com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend, R.string.find_group_golo_text, com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook, com.renvenix.golo3.map.R
                .string.bottom_menu_sub_twitter, com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts};

        int[] drawable = new int[]{com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b, com.renvenix.golo3.map.R
                .drawable.bottom_menu_sub_twitter_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b};
        for (int i = 0; i < sring.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", i);
            map.put("text", getString(sring[i]));
            map.put("img_id", drawable[i]);
            mItemList.add(map);
        }
        menu.showShareMenu(mItemList, ((RecordListActivity) context).down, 3);
    }

    /**
     * In the day view the target is the day after the newest row. If that day is after today, time
     * steps back, the pull stops and nothing is fetched; for example, a newest row dated today
     * stops here.
     */
    @Override
    public void onRefresh() {
        isHeadRefush = true;
        isLoadMoreAndRe = true;
        if (type == 0) {//天行程
            if (recordTotal != null && recordTotal.size() != 0)
                time = DateUtil.getAfterDay(recordTotal.get(0).getDate());
            if (DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd") == 1) {
                listView.stopPullRefresh();
                time = DateUtil.getBeforeDay(time);
                isLoadMoreAndRe = false;
                return;
            }
            ((RecordListActivity) context).tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
        } else {
            // The month view stops at the month before the current one. When time already equals
            // it, the pull ends with no request; otherwise time advances a month.
            if (DateUtil.comparTime(time, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM") == 0) {
                listView.stopPullRefresh();
                time = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
                isLoadMoreAndRe = false;
                return;
            }
            time = DateUtil.getAfterMonth(time);
            ((RecordListActivity) context).tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
        }
        // isLoad is cleared so getOneDay accepts the request.
        isLoad = false;
        getOneDay();
    }

    @Override
    public void onLoadMore() {
        isHeadRefush = false;
        // Ignored while another pull is still loading.
        if (isLoadMoreAndRe)
            return;
        isLoadMoreAndRe = true;
        isLoad = false;
        if (type == 0) {//天行程
            if (flag == 2) {
                // Footprint mode pages until pageNo reaches pageCount, so page 2 of 2 stops. A
                // pageCount of 0 also stops, because no paging has been reported.
                if (pageCount == 0 || pageNo >= pageCount) {
                    listView.stopRefreshData();
                    isLoadMoreAndRe = false;
                } else {
                    pageNo++;
                    getLiftData();
                }
            } else {
                // The day view steps to the day before the earliest loaded trip, formatted as
                // yyyy-MM-dd from its start time; with no rows it fetches the current time.
                if (recordTotal != null && recordTotal.size() != 0)
                    time = DateUtil.getBeforeDay(DateUtil.getTimeByTimeStampMillis(recordTotal.get(recordTotal.size() - 1).getStartTime(), "yyyy-MM-dd", null));
                ((RecordListActivity) context).tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(time, false));
                getOneDay();
            }
        } else {
            // Moves the month view one month earlier, with no lower bound.
            time = DateUtil.getBeforeMonth(time);
            ((RecordListActivity) context).tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(time, true));
            getOneDay();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as the list header and ignored; row data is always read at
        // position - 1.
        if (position - 1 >= 0) {
            if (type == 0) {//天行程
                // With a header view the adapter index is position - 1, otherwise position. A row
                // of view type 1 only shows a no-trip toast.
                if (listView.getHeaderViewsCount() != 0) {//布局中有头
                    if (adapter.getItemViewType(position - 1) == 1)
                        Toast.makeText(context, getString(R.string.no_day_car), 100).show();
                    else {
                        if (recordTotal == null || recordTotal.size() == 0)
                            return;
                        // The row index is remembered for onActivityResult and the fuel-price
                        // callback, and the detail screen opens with request code 100.
                        needDelete = position - 1;
                        RecordInfo routeInfo = recordTotal.get(position - 1);

                        Intent intent = new Intent(context, RecordMapActivity.class);
                        intent.putExtra("data", routeInfo);
                        intent.putExtra("serialNo", serialNo);
                        intent.putExtra("flag", "3");
                        startActivityForResult(intent, 100);
                    }
                } else {
                    if (adapter.getItemViewType(position) == 1)
                        Toast.makeText(context, getString(R.string.no_day_car), 100).show();
                    else {
                        if (recordTotal == null || recordTotal.size() == 0)
                            return;
                        needDelete = position - 1;
                        RecordInfo routeInfo = recordTotal.get(position - 1);
                        Intent intent = new Intent(context, RecordMapActivity.class);
                        intent.putExtra("data", routeInfo);
                        intent.putExtra("serialNo", serialNo);
                        intent.putExtra("flag", "3");
                        startActivityForResult(intent, 100);
                    }
                }
            } else {//月行程
                // A month row opens a new day list for that row's date with flag 0, which turns
                // pulling off in onCreateView.
                if (todayData != null && todayData.size() > 0) {
                    RecordInfo routeInfo = todayData.get(position - 1);
                    Intent intent = new Intent(getActivity(), RecordListActivity.class);
                    intent.putExtra("date", routeInfo.getDate());
                    intent.putExtra("serialNo", serialNo);
                    intent.putExtra("flag", 0);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 100 from the detail request removes the remembered row and rebinds the list.
        if (requestCode == 100 && resultCode == 100) {
            recordTotal.remove(needDelete);
            refreshAdapter(recordTotal);
        } else if (requestCode == 200 && resultCode == 200) {
            // The contacts picker returns the chosen entries, and the SMS text is
            // share_webo_wx_day filled with an empty name and the period, followed by shareUrl.
            if (data != null) {
                List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                if (type == 1)
                    GoloIntentManager.startPhoneMessege(context, inviteList, String.format(getString(R.string.share_webo_wx_day), "", time) + shareUrl);
                else
                    GoloIntentManager.startPhoneMessege(context, inviteList, String.format(getString(R.string.share_webo_wx_day), "", time) + shareUrl);
            }
        } else if (requestCode == 100 && resultCode == 300) {//手动备注修改备注
            // Result 300 carries a new remark in the remark extra, which is written to the
            // remembered row before rebinding.
            RecordInfo recordInfo = recordTotal.get(needDelete);
            recordInfo.setRemark(data.getStringExtra("remark"));
            refreshAdapter(recordTotal);
        }
    }

    @Override
    public void onClick(int id) {
        menu.dismissShareMenu();
        switch (id) {
            case 0:
                sendGolo(0);
                break;
            case 1:
                sendGolo(1);
                break;
            case 2:
                try {
                    ShareSdkManager.shareUrlToFacebook(context, shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(String.format(getString(R.string.share_webo_wx_day), "", time) + shareUrl);
                tsp.setImageUrl(getString(R.string.friends_share_pic_url));
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
                break;
            case 4:
                Intent book = new Intent(context, MobileSelectActivity.class);
                startActivityForResult(book, 200);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter type (0 for friend, 1 for group) shadows the field, so the group branch reads
     * the view type through RecordListFragment.this. The profile is stored whatever the state code
     * before either branch runs.
     */
    public void sendGolo(final int type) {
        intefaces.getUserInfo(serialNo, new HttpResponseEntityCallBack<UserInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, UserInfo result) {
                userInfo = result;
                if (type == 0)
                    sendGoloFriend();
                else {
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 17);
                    intent.putExtra("serialNo", serialNo);
                    intent.putExtra("date", time);
                    intent.putExtra("user", userInfo);
                    if (RecordListFragment.this.type == 1)
                        intent.putExtra("type", "1");
                    else
                        intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a single-chat message with an itinerary JSON of date, sn and type, and passes it as
     * the forward extra to the chat screen.
     */
    public void sendGoloFriend() {
        try {
            ChatMessage message = new ChatMessage();
            message.setRoomType(MessageParameters.Type.single.name());
            message.setSpeakerId(ApplicationConfig.getUserId());
            message.setStatus(ChatMessage.STATUS.init.name());
            message.setFlag(ChatMessage.FLAG.read.name());
            message.setType(1);
            // The timestamp is corrected by the server time deviation.
            message.setTime((System.currentTimeMillis() + MessageParameters.server_time_deviation));
            // The nickname goes into the text when present, and the period is formatted as a month
            // when type is 1.
            if (userInfo != null && !StringUtils.isEmpty(userInfo.getNick_name()))
                message.setText(String.format(getString(R.string.share_webo_wx_day), userInfo.getNick_name(), DateUtil.formatInternailYMD(time, type == 1)));
            else
                message.setText(String.format(getString(R.string.share_webo_wx_day), "", DateUtil.formatInternailYMD(time, type == 1)));
            JSONObject object = new JSONObject();
            object.put("date", time);
            object.put("sn", serialNo);
            if (type == 1)
                object.put("type", "1");
            else
                object.put("type", "0");
            message.putContentJsonObject("itinerary", object);
            Intent intent = new Intent(context, RecentlyChatActivity.class);
            intent.putExtra("forward", message);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showChartAndWeibo(boolean b) {
    }

    @Override
    public void onDestroy() {
        // Removal runs in every mode, including those where initView never added the listener.
        super.onDestroy();
        //注销里程界面listener主要是修改燃油价格回调
        Singlton.getInstance(RecordLogic.class).removeListener(this);
    }

    /*
     * 主要是修改燃油价格后回调
     */
    @Override
    public void onMessageReceive(Object sender, int method_id, Object... arg) {
        // Only events sent by RecordLogic are handled.
        if(sender instanceof RecordLogic){
            switch (method_id) {
                case 1:
                    // Method 1 carries an edited trip. Its fuel price is applied across
                    // recordTotal for the remembered row's date, but only when its trip id matches
                    // that row.
                    RecordInfo recordArg = (RecordInfo)arg[0];
                    RecordInfo recordInfo = recordTotal.get(needDelete);
                    if(recordArg != null && recordArg.getTripId().equals(recordInfo.getTripId())){
                        RecordLogic.setRecordsFuelPrice(recordTotal,recordArg.getFuelPrice(),recordInfo.getDate());
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
