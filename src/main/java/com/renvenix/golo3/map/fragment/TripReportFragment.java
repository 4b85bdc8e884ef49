/*
 * Shows one page of a monthly driving report in a view pager; mPosition picks the page kind (time,
 * trip, speed, scope, fuel, behaviour, footprint) and type picks the owner (0 personal, 1 group, 2
 * from footprint), both taken from TripReportActivity in onCreate. setUserVisibleHint or
 * onSelectMonth calls requestData, whose callback passes the returned JSON to showViewData, which
 * runs one init*View parser for the page. Each parser fills icons through showStatusTag, the ring
 * through setProgress, label rows through showContentView and green summary sentences through
 * showContentText. TripDetailAdapter lists per-member details under expandable group rows.
 */
package com.renvenix.golo3.map.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.interfaces.map.model.TripInfo;
import com.renvenix.golo3.interfaces.map.model.TripReportTextItem;
import com.renvenix.golo3.map.activity.RecordChartActivity;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager.UnitEnum;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.ProgressWheel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告--fragment
 */

public class TripReportFragment extends ViewPagerFragment implements
        android.view.View.OnClickListener,
        TripReportActivity.OnSelectMonthListen, ViewPagerFragment.OnClickToListener {
    /**
     * Page kinds, 0 to 6. mPosition holds one of them, and many resource arrays are indexed as
     * mPosition * 3 + (level - 1), so each page owns three consecutive entries. For example, the
     * speed page (2) at level 3 reads entry 8.
     */
    public static final int FRAGMENT_TIME = 0;
    public static final int FRAGMENT_TRIP = 1;
    public static final int FRAGMENT_SPEED = 2;
    public static final int FRAGMENT_SCOPE = 3;
    public static final int FRAGMENT_OIL_CONSUMPTION = 4;
    public static final int FRAGMENT_BEHAVIOUR = 5;
    public static final int FRAGMENT_FOOTPRINT = 6;
    /**
     * Root view inflated in onCreateView; every view field below is looked up from it in iniView.
     */
    public View contentView;
    private LinearLayout lyMiddleRight;
    private LinearLayout lymiddlebottom;//中间进度条底部二条
    private LinearLayout lyMiddlelast;//中间进度条底部三条--公里数
    private LinearLayout lyMiddlefour;//中间进度条底部四条
    /**
     * Receives the main summary sentence built by showContentText; the sentence is different for
     * each page kind.
     */
    private TextView tv_report_content;
    private TextView tv_progress_description;
    /**
     * Hosting activity, stored in onAttach; it is used for inflating rows, building the adapter
     * and starting activities.
     */
    private Context context;
    private LinearLayout time_layout;
    private TextView tv_report_time_content;
    private TextView tv_report_top;
    private ImageView iv_report_sign_icon;
    private Resources resources;
    /**
     * Client for personal and footprint reports, and for the canned experience-mode report;
     * created in onAttach.
     */
    private RecordIntefaces intefaces;
    /**
     * Client for group reports, used only when type is 1.
     */
    private CarGroupShareInterfaces groupShareInterfaces;
    /**
     * True while the shown data may be stale and a fetch is still owed. It starts true so the
     * first time the page becomes visible it loads, and onSelectMonth sets it again when the month
     * changes.
     */
    private boolean isChange = true;
    /**
     * Ring whose sweep is set by setProgress; setProgress always passes 100 percent, so the ring
     * is drawn full.
     */
    private ProgressWheel mprogWheelBar;
    private ImageView iv_report_sign_time_icon;
    /**
     * Text in the middle of the ring, filled with a spanned value and unit by setProgress.
     */
    private TextView process_text;
    /**
     * Page kind from the BUNDLE_INDEX_KEY argument, default 0; forced to 6 when the fragment is
     * opened from the footprint screen.
     */
    private int mPosition;
    /**
     * Unit strings that getTextSpannBuilder shrinks to 12sp inside a highlighted keyword, so a
     * value such as 35 km/h shows a large number with a small unit.
     */
    private String[] units = {"h", "min", "%", UnitUtils.getUnitStr(UnitEnum.mile), UnitUtils.getUnitStr(UnitEnum.speed), UnitUtils.getUnitStr(UnitEnum.consume)};
    /**
     * Comparison symbols, indexed by tag_id - 1 with tag_id from 1 to 3. initRes also copies them
     * into unColorStr, so any summary keyword that contains a symbol stays in the normal colour.
     */
    private String[] compares_symbol;
    /**
     * Reference values for comparison, three per page, indexed mPosition * 3 + (tag_id - 1). The
     * same array is loaded for every type.
     */
    private String[] compares;
    /**
     * Colours read in onAttach: green marks keywords and detail counts, black is passed for the
     * date text in the personal date rows.
     */
    private int blackColor;
    private int greenColor;
    /**
     * Month of the report as passed to the server and to DateUtil.getMonthDay; it is replaced by
     * onSelectMonth.
     */
    private String selectTime;
    /**
     * Last format argument of each main summary sentence, indexed like compares.
     */
    private String[] icon_names;
    /**
     * Last format argument of the time-of-day summary sentence, indexed mPosition * 3 +
     * (tim_tag_id - 1).
     */
    private String[] time_icon_names;
    /**
     * Report owner: 0 personal vehicle, 1 group, 2 opened from the footprint screen. It decides
     * which arrays initRes loads, which parser showViewData calls and which request requestData
     * sends.
     */
    private int type;
    private String groupId;
    /**
     * Banner texts above the ring, indexed mPosition * 3 + (title_id - 1). initRes fills the word
     * for personal or group into each entry with String.format.
     */
    private String[] strings;
    /**
     * Drawable ids copied out of TypedArrays in initRes, so the arrays can be recycled at once.
     * The notice and status icons follow the same three-per-page index as strings, and times_icon
     * is indexed by time-of-day tag - 1.
     */
    private int[] notice_icons;
    private int[] status_icons;
    private int[] times_icon;
    private ImageView report_top_icon;
    /**
     * Caption under the ring, one entry per page kind, indexed directly by mPosition in
     * showViewData.
     */
    private String[] tv_progressTexts;
    private String serialNo;
    private String[] drive_durations;
    /**
     * Trip records handed over by the activity for personal and footprint reports. They are only
     * forwarded to RecordChartActivity, and they are set to null when the month changes.
     */
    private List<RecordInfo> currentData;
    /**
     * Substrings that keep a summary keyword out of the green highlight: the comparison symbols,
     * plus the names of the top two bad-driving behaviours added by initBehaviorView.
     */
    private List<String> unColorStr = new ArrayList<String>();
    /**
     * Currency code read from preferences in onAttach and turned into a symbol with
     * UnitUtils.getCurrencySymbol for red-packet amounts.
     */
    private String textmoney = "USD";

    /**
     * Runs before onCreate and onCreateView. It caches the context, resources, colours and both
     * network clients, because initRes and every parser use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        resources = context.getResources();
        greenColor = resources.getColor(R.color.login_top_bg);
        blackColor = resources.getColor(R.color.black_font_color);
        intefaces = new RecordIntefaces(context);
        groupShareInterfaces = new CarGroupShareInterfaces(context);
        textmoney = SharePreferenceUtils.getInstance().getString(getActivity(), "monetary_unit");
    }

    /**
     * Reads the page index and copies type, month and owner ids from the parent activity, which
     * must be a TripReportActivity. It also registers for month changes. It must run before
     * onCreateView, because initRes branches on type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        TripReportActivity parentActivity = (TripReportActivity) getActivity();
        parentActivity.setOnSelectMonthListen(this);
        type = parentActivity.type;
        selectTime = parentActivity.date;
        if (type == 0) {// 个人
            serialNo = parentActivity.serialNo;
            currentData = parentActivity.currentData;
        } else if (type == 1) {// 群组
            groupId = parentActivity.group_id;
        } else if (type == 2) {//足迹进来的
            serialNo = parentActivity.serialNo;
            currentData = parentActivity.currentData;
            // Footprint entry always shows the footprint page, whatever index the bundle carried.
            mPosition = 6;//初始化自驾游的报告类型
        }
    }

    /**
     * Inflates the page with a loading state showing, then loads the resource arrays before
     * binding views. In experience mode a personal page is filled at once from canned JSON;
     * requestData skips type 0 in that mode, so no network data replaces it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = loadView(R.layout.map_record_report_layout, container, context);
        setLoadingProVisible(true, context.getString(com.renvenix.golo3.map.R.string.string_loading));
        this.initRes();
        this.iniView(contentView);
        if (type == 0 && ApplicationConfig.isEXPERIENCE()) {
            String tripReportExperience = intefaces.getTripReportExperience(mPosition);
            setLoadingProVisible(false);
            showViewData(tripReportExperience);
        }
        return contentView;
    }

    /**
     * Page start and end events are reported in pairs, keyed by the class name, in onResume and
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), TripReportFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), TripReportFragment.class.getName());
    }

    /**
     * Binds the layout's views and registers the listeners: the ring area opens the chart, and the
     * refresh callback arrives through onClickRefresh. On the footprint page the banner is hidden
     * and the ring text cleared.
     */
    private void iniView(View superView) {
        tv_report_top = (TextView) superView.findViewById(R.id.report_top);
        mprogWheelBar = (ProgressWheel) superView.findViewById(R.id.car_record_report_process_bar);
        lyMiddleRight = (LinearLayout) superView.findViewById(R.id.ly_middle_right);
        lymiddlebottom = (LinearLayout) superView.findViewById(R.id.ly_middle_bottom);
        lyMiddlelast = (LinearLayout) superView.findViewById(R.id.ly_middle_third);
        lyMiddlefour = (LinearLayout) superView.findViewById(R.id.ly_middle_four);
        tv_report_content = (TextView) superView.findViewById(R.id.report_content);
        iv_report_sign_icon = (ImageView) superView.findViewById(R.id.report_sign_icon);
        tv_progress_description = (TextView) superView.findViewById(R.id.progress_description);
        report_top_icon = (ImageView) superView.findViewById(R.id.report_top_icon);
        mprogWheelBar.setTextSize(20);
        superView.findViewById(R.id.ly_middle_left).setOnClickListener(this);
        setOnClickToListener(this);
        process_text = (TextView) superView.findViewById(R.id.progress_text);
        iv_report_sign_time_icon = (ImageView) superView.findViewById(R.id.report_time_sign_icon);
        time_layout = (LinearLayout) superView.findViewById(R.id.time_layout);
        tv_report_time_content = (TextView) superView.findViewById(R.id.report_second_content);
        if (mPosition == 6) {//自由行报告初始化
            tv_report_top.setVisibility(View.GONE);
            process_text.setText("");
        }
    }

    /**
     * Entry point for one JSON report. It sets the caption under the ring and then calls the
     * parser for mPosition, choosing the personal or group parser where the two differ. The scope,
     * fuel, behaviour and footprint pages use one parser for both owners.
     */
    private void showViewData(String json) {
        tv_progress_description.setText(tv_progressTexts[mPosition]);
        switch (mPosition) {
            case FRAGMENT_TIME:
                if (type == 0) {// 个人
                    time_layout.setVisibility(View.VISIBLE);
                    initTimeView(json);
                } else if (type == 1) {// 群组
                    initGroupTimeView(json);
                }
                break;
            case FRAGMENT_TRIP:
                lymiddlebottom.setVisibility(View.VISIBLE);
                if (type == 0) {
                    time_layout.setVisibility(View.VISIBLE);
                    initMileView(json);
                } else if (type == 1) {
                    lyMiddlelast.setVisibility(View.VISIBLE);
                    initGroupMileView(json);
                }
                break;
            case FRAGMENT_SPEED:
                if (type == 0) {
                    initSpeedView(json);
                } else if (type == 1) {
                    initGroupSpeedView(json);
                }
                break;
            case FRAGMENT_SCOPE:// 巡航范围
                // The scope caption drops any compound drawable the layout gave it.
                tv_progress_description.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                initScopeView(json);
                break;
            case FRAGMENT_OIL_CONSUMPTION:// 油耗
                initOilView(json);
                break;
            case FRAGMENT_BEHAVIOUR:// 行为
                initBehaviorView(json);
                break;
            case FRAGMENT_FOOTPRINT:// 足迹
                //初始化足迹
                time_layout.setVisibility(View.VISIBLE);
                initFootAnalysisView(json);
                break;
        }
    }


    /**
     * Loads every string and icon array the parsers index into, choosing the banner and caption
     * arrays by type. The three TypedArrays are copied into int arrays and recycled at the end, so
     * later code only holds plain ids.
     */
    @SuppressLint("Recycle")
    private void initRes() {
        TypedArray notices = resources.obtainTypedArray(R.array.record_report_notice_icon);
        compares_symbol = resources.getStringArray(R.array.compares_string);
        // Seeding unColorStr here means comparison phrases such as a symbol followed by a
        // reference value are never turned green.
        for (int i = 0; i < compares_symbol.length; i++) {
            unColorStr.add(compares_symbol[i]);
        }
        time_icon_names = resources.getStringArray(R.array.record_report_signature_name);
        drive_durations = resources.getStringArray(R.array.record_report_drive_durations);
        icon_names = resources.getStringArray(R.array.time_icon_names);
        TypedArray times = resources.obtainTypedArray(R.array.personal_time_icons);
        TypedArray status = null;
        if (type == 0) {
            status = resources.obtainTypedArray(R.array.record_report_signature_icon);
            tv_progressTexts = resources.getStringArray(R.array.record_report_progress_name);
            strings = resources.getStringArray(R.array.record_report_notice_string);
            // Each banner template gets the personal word through its format placeholder; the
            // group branch does the same with the group word.
            for (int i = 0; i < strings.length; i++) {
                strings[i] = String.format(strings[i], getString(R.string.record_report_personal));
            }
            compares = resources.getStringArray(R.array.group_compares_items);
        } else if (type == 1) {
            strings = resources.getStringArray(R.array.group_record_report_notice_string);
            tv_progressTexts = resources.getStringArray(R.array.group_record_report_progress_name);
            status = resources.obtainTypedArray(R.array.record_report_signature_icon);
            for (int i = 0; i < strings.length; i++) {
                strings[i] = String.format(strings[i], getString(R.string.record_report_group));
            }
            compares = resources.getStringArray(R.array.group_compares_items);
        } else if (type == 2) {
            status = resources.obtainTypedArray(R.array.record_report_signature_icon);
            strings = resources.getStringArray(R.array.record_report_notice_string);
            tv_progressTexts = resources.getStringArray(R.array.record_report_progress_name);
            for (int i = 0; i < strings.length; i++) {
                strings[i] = String.format(strings[i], getString(R.string.record_report_personal));
            }
            compares = resources.getStringArray(R.array.group_compares_items);
        }

        notice_icons = new int[notices.length()];
        for (int i = 0; i < notices.length(); i++) {
            notice_icons[i] = notices.getResourceId(i, 0);
        }
        status_icons = new int[status.length()];
        for (int i = 0; i < status.length(); i++) {
            status_icons[i] = status.getResourceId(i, 0);
        }
        times_icon = new int[times.length()];
        for (int i = 0; i < times.length(); i++) {
            times_icon[i] = times.getResourceId(i, 0);
        }
        notices.recycle();
        status.recycle();
        times.recycle();
    }

    /**
     * Group time page. level and name_level arrive as strings and are parsed into title_id and
     * tag_id, both from 1 to 3. The ring shows avg_car_time as hours and minutes. Total, longest
     * day and shortest day rows go to lyMiddleRight, and the total row carries per-member time
     * details marked type "1". An optional time-of-day block fills lyMiddlefour and the second
     * summary.
     */
    private void initGroupTimeView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            int title_id = Integer.parseInt(object.getString("level"));
            int tag_id = Integer.parseInt(object.getString("name_level"));
            String avg_car_time = getFormatString(object.getString("avg_car_time"), StringUtils.numFormat2);
            // showStatusTag runs first, so icons and banner are set even if a later field is
            // missing and the parse stops with a JSONException.
            showStatusTag(title_id, tag_id);
            setProgress(100, getTimes(DateUtil.getHSTime(avg_car_time)));
            // 总驾驶时间
            if (object.has("total_time") && !StringUtils.isEmpty(object.getString("total_time"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_time_all));
                textItem.setValue(DateUtil.getTotalTime(object.getString("total_time")));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getTimes(DateUtil.getHSTime(object.getString("total_time")))));
                // Details become an expandable list under the total row; each element is parsed
                // with tag "1", so TripDetailAdapter shows it as a time.
                if (object.has("time_details") && object.getJSONArray("time_details") != null) {
                    JSONArray jsonArray = object.getJSONArray("time_details");
                    List<TripInfo> tripInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i) != null) {
                            TripInfo tripInfo = parseTripInfo(jsonArray.getJSONObject(i), "1");
                            tripInfos.add(tripInfo);
                        }
                    }
                    textItem.setItems(tripInfos);
                }
                textItems.add(textItem);
            }

            // 最高的一天行车时间
            if (object.has("max_time") && !StringUtils.isEmpty(object.getString("max_time"))) {

                TripReportTextItem textItem = new TripReportTextItem();
                // The date from the server is extended with " 00:00:00" so it can be read as a
                // full date-time before being shortened for display.
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_time_max_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("max_time_date") + " 00:00:00") ));
                textItem.setValue(DateUtil.getTotalTime(object.getString("max_time")));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getTimes(DateUtil.getHSTime(object.getString("max_time")))));
                textItems.add(textItem);
            }
            // 一天中最少行车时间
            if (object.has("min_time") && !StringUtils.isEmpty(object.getString("min_time"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_time_min_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("min_time_date") + " 00:00:00")));
                textItem.setValue(DateUtil.getTotalTime(object.getString("min_time")));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getTimes(DateUtil.getHSTime(object.getString("min_time")))));
                textItems.add(textItem);
            }

            showContentView(textItems, lyMiddleRight);
            // Daily average is the car average divided by the number of days in the selected
            // month. For example, 620 over a 31-day month gives 20 before formatting.
            String day_avg_car_time = DateUtil.getTotalTime(getFormatString(
                    Double.parseDouble(avg_car_time) / DateUtil.getMonthDay(selectTime) + "", StringUtils.numFormat2));
            // The comparison argument joins the symbol for tag_id with that page's reference
            // value. Because it contains a symbol, it stays uncoloured, while the daily average
            // and the percentage turn green.
            showContentText(tv_report_content ,
                    resources.getString(R.string.group_record_report_time_concluding_word), day_avg_car_time,
                    compares_symbol[tag_id - 1]
                            + compares[(mPosition * 3) + (tag_id - 1)],
                    getFormatString(object.getString("rate_than"), StringUtils.numFormat1) + "%", icon_names[(mPosition * 3) + (tag_id - 1)]);
            //分时驾驶时间
            if (object.has("time_range") && !StringUtils.isEmpty(object.getString("time_range"))) {
                List<TripReportTextItem> itemList = new ArrayList<TripReportTextItem>();
                // Time-of-day tag from 1 to 3. The switch below maps 1 to morning, 2 to day and 3
                // to night, and times_icon and drive_durations use tag - 1.
                int tim_tag_id = object.optInt("time_range");
                //设置时间图标
                iv_report_sign_time_icon.setImageResource(times_icon[tim_tag_id - 1]);
                time_layout.setVisibility(View.VISIBLE);
                long day = 0;
                long night = 0;
                long morning = 0;
                //白天时间
                if (object.has("day_time") && !StringUtils.isEmpty(object.getString("day_time"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_day_des));
                    // Group time-of-day values arrive in seconds and go through seconds2Mins
                    // before being split into hours and minutes.
                    day = object.getLong("day_time");
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(day)))));
                    itemList.add(item);
                }
                //夜间
                if (object.has("night_time") && !StringUtils.isEmpty(object.getString("night_time"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_night_des));
                    night = object.getLong("night_time");
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(night)))));
                    itemList.add(item);
                }
                if (object.has("morning_time") && !StringUtils.isEmpty(object.getString("morning_time"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_morning_des));
                    morning = object.getLong("morning_time");
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(seconds2Mins(morning)))));
                    itemList.add(item);
                }
                showContentView(itemList, lyMiddlefour);
                long current_time = 0;
                switch (tim_tag_id) {
                    case 1://早晨
                        current_time = morning;
                        break;
                    case 2://白天
                        current_time = day;
                        break;
                    case 3://黑夜
                        current_time = night;
                        break;
                }
                // Share of driving in the tagged period. For example, morning 1800, day 5400 and
                // night 1800 seconds with tag 2 gives 5400 / 9000 * 100 = 60. If all three are
                // zero, 0 / 0 is NaN, and getFormatString turns that into "0".
                String time_avg_rank = (current_time / Double.parseDouble(day + night + morning + ""))  * 100 + "";
                showContentText(tv_report_time_content,
                        resources.getString(R.string.record_report_time_concluding_word_group), drive_durations[tim_tag_id - 1],
                        getFormatString(time_avg_rank, StringUtils.numFormat1) + "%",
                        time_icon_names[mPosition * 3 + (tim_tag_id - 1)]);
            } else {
                // Without a time_range the whole time-of-day block is hidden.
                time_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole minutes from seconds; integer division drops the remainder, so 125 seconds becomes 2
     * before formatting with numFormat2.
     */
    private String seconds2Mins(long day) {
        return getFormatString(day / 60L + "", StringUtils.numFormat2);
    }

    /**
     * Builds one detail row for TripDetailAdapter. The type tag ("1" time, "2" mileage, "3" trip
     * count, "4" amount) decides which field showTripDetail displays. Missing fields become empty
     * strings through optString, except time, which defaults to "0". Member name, car and face
     * URLs come from the optional user_info object.
     */
    private TripInfo parseTripInfo(JSONObject jsonObject, String type) throws JSONException {
        TripInfo tripInfo = new TripInfo();
        tripInfo.setType(type);//时间--1
        tripInfo.setTrip_time(getFormatString(jsonObject.optString("time", "0"), StringUtils.numFormat2));
        tripInfo.setTrip(jsonObject.optString("trip"));//行程--2
        tripInfo.setTrip_num(jsonObject.optString("trip_num"));//次数--3
        tripInfo.setAm(jsonObject.optString("am"));//--4
        tripInfo.setUser_id(jsonObject.optString("uid"));
        tripInfo.setSn(jsonObject.optString("sn"));
        if (jsonObject.has("user_info") && jsonObject.getJSONObject("user_info") != null) {
            JSONObject user_info = jsonObject.getJSONObject("user_info");
            tripInfo.setNick_name(user_info.optString("nick_name"));
            tripInfo.setRole(user_info.optString("roles"));
            tripInfo.setSex(user_info.optString("sex"));
            tripInfo.setSignature(user_info.optString("signature"));
            tripInfo.setMine_car_plate_num(user_info.optString("mine_car_plate_num"));
            tripInfo.setCar_no(user_info.optString("car_no"));
            tripInfo.setCarLogo(user_info.optString("logo_url"));
            tripInfo.setCarBrandName(user_info.optString("car_series_name"));
            UserFace userFace = new UserFace();
            userFace.setFace_url(user_info.optString("url"));
            userFace.setThumb_url(user_info.optString("thumb"));//头像小图使用
            tripInfo.setUserFace(userFace);
        }
        return tripInfo;
    }

    /**
     * Personal time page. title_id and time_tag_id drive the status icons, and time_total fills
     * the ring. The optional time-of-day rows go to lyMiddlefour with the second summary. Average,
     * longest day and days without driving go to lyMiddleRight, followed by the main summary,
     * which reuses time_avg_rank.
     */
    private void initTimeView(String json) {
        try {
            //总的时间解析
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            //状态图片的标签
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("time_tag_id");
            showStatusTag(title_id, tag_id);
            setProgress(100, getTimes(DateUtil.getHSTime(getFormatString(object.getString("time_total"), StringUtils.numFormat2))));

            //处理分时间段的问题
            if (object.has("tag_id") && !StringUtils.isEmpty(object.getString("tag_id"))) {
                int tim_tag_id = object.optInt("tag_id");
                //设置时间图标
                iv_report_sign_time_icon.setImageResource(times_icon[tim_tag_id - 1]);
                time_layout.setVisibility(View.VISIBLE);

                //白天时间
                if (object.has("time_day") && !StringUtils.isEmpty(object.getString("time_day"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_day_des));
                    item.setValue(DateUtil.getTotalTime(object.getString("time_day")));
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(object.getString("time_day")))));
                    textItems.add(item);
                }
                //夜间
                if (object.has("time_night") && !StringUtils.isEmpty(object.getString("time_night"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_night_des));
                    item.setValue(DateUtil.getTotalTime(object.getString("time_night")));
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(object.getString("time_night")))));
                    textItems.add(item);
                }
                if (object.has("time_morning") && !StringUtils.isEmpty(object.getString("time_morning"))) {
                    TripReportTextItem item = new TripReportTextItem();
                    item.setContent(resources.getString(R.string.record_report_time_morning_des));
                    item.setValue(DateUtil.getTotalTime(object.getString("time_morning")));
                    item.setSp(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(object.getString("time_morning")))));
                    textItems.add(item);
                }
                showContentView(textItems, lyMiddlefour);
                showContentText(tv_report_time_content,
                        resources.getString(R.string.record_report_time_concluding_word),
                        drive_durations[tim_tag_id - 1], getFormatString(object.getString("time_avg_rank"), StringUtils.numFormat1) + "%",
                        time_icon_names[mPosition * 3 + (tim_tag_id - 1)]);
            } else {
                time_layout.setVisibility(View.GONE);
            }

            //剩下的三个选项
            List<TripReportTextItem> textItems1 = new ArrayList<>();

            // 平均行车时间
            if (object.has("time_avg") && !StringUtils.isEmpty(object.getString("time_avg"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_avg_drive_time));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getTimes(DateUtil.getHSTime(object.getString("time_avg")))));
                textItems1.add(textItem);
            }
            // 最高行车的一天
            if (object.has("time_max") && !StringUtils.isEmpty(object.getString("time_max"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                String max_date = DateUtil.getShortDate(object.getString("time_max_date") + " 00:00:00");
                // Passes the full label and the date inside it to Utils.getSizeSpannBuilder
                // together with black and size 12.
                textItem.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
                        String.format(resources.getString(R.string.record_report_high_drive_time), max_date),
                        max_date));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getTimes(DateUtil.getHSTime(object.getString("time_max")))));
                textItems1.add(textItem);
            }
            //没驾驶天数
            if (object.has("no_drive_day_count") && !StringUtils.isEmpty(object.getString("no_drive_day_count"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_no_drive_days));
                textItem.setSp(getTimeSizeSpannBuilder(20,
                        getValueUnit(object.getString("no_drive_day_count"),
                                resources.getString(R.string.pay_package_validity_unit), 0)));
                textItems1.add(textItem);
            }

            showContentView(textItems1, lyMiddleRight);
            String day_time_avg = DateUtil.getTotalTime(getFormatString(object.getString("time_avg"),StringUtils.numFormat2));
            showContentText(tv_report_content,
                    resources.getString(R.string.personal_record_report_time_concluding_word),
                    day_time_avg, compares_symbol[tag_id - 1]
                            + compares[mPosition * 3 + (tag_id - 1)],
                    getFormatString(object.getString("time_avg_rank"), StringUtils.numFormat1) + "%", icon_names[mPosition * 3 + (tag_id - 1)]);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Group trip page. The ring shows the average mileage per car, converted to the user's
     * distance unit. Total, highest day and lowest day mileage go to lyMiddleRight, and trip
     * counts to lymiddlebottom, each total with member details. If total_am exists, four
     * red-packet rows go to lyMiddlelast.
     */
    private void initGroupMileView(String json) {
        try {
            JSONObject object = new JSONObject(json);
            //状态图片的标签
            int title_id = Integer.parseInt(object.getString("level"));
            int tag_id = Integer.parseInt(object.getString("name_level"));
            String avg_car_trip = getFormatString(object.getString("avg_car_trip"), StringUtils.numFormat1);
            showStatusTag(title_id, tag_id);
            setProgress(100, getValueUnit(UnitUtils.mileVolumeConversionNoFormat(avg_car_trip, false),
                    UnitUtils.getUnitStr(UnitEnum.mile), 0));

            //总的里程
            String total_trip = null;
            List<TripReportTextItem> textItems = new ArrayList<>();
            if (object.has("total_trip") && !StringUtils.isEmpty(object.getString("total_trip"))) {
                // Kept outside the row so the red-packet share further down can divide by the
                // total mileage.
                total_trip = object.getString("total_trip");
                TripReportTextItem item = new TripReportTextItem();
                item.setContent(resources.getString(R.string.total_mileage));
                // The row value goes through the unit converter with its second flag true, while
                // the spanned text uses the converter with only the raw value; when present, the
                // spanned text is what showContentView shows.
                item.setValue(UnitUtils.mileVolumeConversionNoFormat(getFormatString(total_trip, StringUtils.numFormat1), true));
                item.setSp(getTimeSizeSpannBuilder(20,
                        getValueUnit(UnitUtils.mileVolumeConversion(total_trip), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                //行驶里程详情
                if (object.has("trip_details") && object.getJSONArray("trip_details") != null) {
                    JSONArray jsonArray = object.getJSONArray("trip_details");
                    List<TripInfo> tripInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i) != null) {
                            TripInfo tripInfo = parseTripInfo(jsonArray.getJSONObject(i), "2");
                            tripInfos.add(tripInfo);
                        }
                    }
                    item.setItems(tripInfos);
                }
                textItems.add(item);
            }

            // 家庭最大的里程
            if (object.has("max_trip") && !StringUtils.isEmpty(object.getString("max_trip"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(
                        resources.getString(R.string.group_record_report_mile_max_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("max_trip_date") + " 00:00:00")));
                textItem.setValue(UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("max_trip"), StringUtils.numFormat1), true));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversion(object.getString("max_trip")), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                textItems.add(textItem);
            }
            if (object.has("min_trip") && !StringUtils.isEmpty(object.getString("min_trip"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources
                                .getString(R.string.group_record_report_mile_min_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("min_trip_date") + " 00:00:00")));
                textItem.setValue(UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("min_trip"), StringUtils.numFormat1), true));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversion(object.getString("min_trip")), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                textItems.add(textItem);
            }
            showContentView(textItems, lyMiddleRight);
            List<TripReportTextItem> item2s = new ArrayList<>();
            // 总行程
            if (object.has("total_trip_num") && !StringUtils.isEmpty(object.getString("total_trip_num"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_mile_all));
                textItem.setValue(object.getString("total_trip_num") + getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("total_trip_num"), getString(R.string.map_trip_segment), 0)));
                //行驶次数详情
                if (object.has("trip_num_details") && object.getJSONArray("trip_num_details") != null) {
                    JSONArray jsonArray = object.getJSONArray("trip_num_details");
                    List<TripInfo> tripInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i) != null) {
                            TripInfo tripInfo = parseTripInfo(jsonArray.getJSONObject(i), "3");
                            tripInfos.add(tripInfo);
                        }
                    }
                    textItem.setItems(tripInfos);
                }
                item2s.add(textItem);
            }
            // 车辆行驶最大次数的一天
            if (object.has("max_trip_num") && !StringUtils.isEmpty(object.getString("max_trip_num"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_miles_max_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("max_trip_num_date") + " 00:00:00")));
                textItem.setValue(object.getString("max_trip_num") + getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("max_trip_num"), getString(R.string.map_trip_segment), 0)));
                item2s.add(textItem);
            }
            // 一天中最少行车次数
            if (object.has("min_trip_num") && !StringUtils.isEmpty(object.getString("min_trip_num"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_miles_min_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("min_trip_num_date") + " 00:00:00")));
                textItem.setValue(getFormatString(object.getString("min_trip_num"), StringUtils.numFormat1) + getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("min_trip_num"), getString(R.string.map_trip_segment), 0)));
                item2s.add(textItem);
            }
            showContentView(item2s, lymiddlebottom);
            //红包金额，红包行程，红包里程，占比
            List<TripReportTextItem> item3s = new ArrayList<>();
            if (object.has("total_am") && !StringUtils.isEmpty(object.getString("total_am"))) {
                // numFormat4 is the format used for money here; getValueUnit with type 1 applies
                // the same format again when building the spanned value.
                String total_am = getFormatString(object.getString("total_am"), StringUtils.numFormat4);
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.group_record_report_miles_total_red));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(total_am, UnitUtils.getCurrencySymbol(textmoney), 1)));
                //红包金额详情
                if (object.has("am_details") && object.getJSONArray("am_details") != null) {
                    JSONArray jsonArray = object.getJSONArray("am_details");
                    List<TripInfo> tripInfos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i) != null) {
                            TripInfo tripInfo = parseTripInfo(jsonArray.getJSONObject(i), "4");
                            // Detail rows whose amount is exactly the string "0" are left out, so
                            // only members who earned something are listed.
                            if (!tripInfo.getAm().equals("0")) {
                                tripInfos.add(tripInfo);
                            }

                        }
                    }
                    textItem.setItems(tripInfos);
                }

                item3s.add(textItem);
                //红包里程 = 红包金额*10
                double amMiles =  Double.parseDouble(total_am.replace(",", ""))*10;
                TripReportTextItem item = new TripReportTextItem();
                item.setContent(resources.getString(R.string.record_report_mile_red));
                item.setSp(getTimeSizeSpannBuilder(20,
                        getValueUnit(UnitUtils.mileVolumeConversionNoFormat(getFormatString(amMiles + "", StringUtils.numFormat1), false),
                                UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                item3s.add(item);
                //红包行程次数
                TripReportTextItem TripReportTextItem = new TripReportTextItem();
                TripReportTextItem.setContent(resources.getString(R.string.record_report_mile_red_num));
                TripReportTextItem.setSp(getTimeSizeSpannBuilder(20,
                        getValueUnit(object.optString("am_num", ""), resources.getString(R.string.map_trip_segment), 0)));
                item3s.add(TripReportTextItem);
                //好评率,红包里程数占总里程数的比例
                String good_rate = getFormatString(amMiles / Double.parseDouble(total_trip) * 100 + "", StringUtils.numFormat1);
                TripReportTextItem TripReportTextItem3 = new TripReportTextItem();
                TripReportTextItem3.setContent(resources.getString(R.string.record_report_mile_good));
                TripReportTextItem3.setSp(getTimeSizeSpannBuilder(20, getValueUnit(good_rate, "%", 0)));
                item3s.add(TripReportTextItem3);
            }
            showContentView(item3s, lyMiddlelast);
            // Daily average distance is avg_car_trip divided by the days of the selected month, as
            // in the group time page.
            String day_avg_car_trip = getFormatString(
                    Double.parseDouble(avg_car_trip) / DateUtil.getMonthDay(selectTime) + "", StringUtils.numFormat1);
            showContentText(tv_report_content,
                    resources.getString(R.string.group_record_report_mile_concluding_word),
                    UnitUtils.mileVolumeConversion(day_avg_car_trip, true),
                    getFormatString(object.getString("avg_car_trip_num"), StringUtils.numFormat1),
                    compares_symbol[tag_id - 1]
                            + UnitUtils.mileVolumeConversionNoFormat(compares[mPosition * 3 + (tag_id - 1)], true),
                    getFormatString(object.getString("rate_than"), StringUtils.numFormat1) + "%",
                    icon_names[mPosition * 3 + (title_id - 1)]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Personal trip page. The ring shows total mileage, and trip counts (total, average, busiest
     * day) go to lyMiddleRight. Average and highest-day mileage go to lymiddlebottom, and then the
     * summary is written. The red-packet block in lyMiddlefour with its own summary is shown only
     * when red_packet is present; otherwise that area is hidden.
     */
    private void initMileView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            //状态图片的标签
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            showStatusTag(title_id, tag_id);
            String mileage_total = getFormatString(object.getString("mileage_total"), StringUtils.numFormat1);
            setProgress(100, getValueUnit(UnitUtils.mileVolumeConversionNoFormat(mileage_total, false),
                    UnitUtils.getUnitStr(UnitEnum.mile), 0));
            // 总行程
            if (object.has("trip_total") && !StringUtils.isEmpty(object.getString("trip_total"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_mile_all));
                textItem.setValue(getFormatString(object.getString("trip_total"), StringUtils.numFormat1) + resources.getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("trip_total"), resources.getString(R.string.map_trip_segment), 0)));
                textItems.add(textItem);
            }
            // 平均行车次数
            if (object.has("trip_avg") && !StringUtils.isEmpty(object.getString("trip_avg"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_avg_mile_num));
                textItem.setValue(getFormatString(object.getString("trip_avg"), StringUtils.numFormat1) + resources.getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("trip_avg"), resources.getString(R.string.map_trip_segment), 0)));
                textItems.add(textItem);
            }
            // 车辆行驶最大次数的一天
            if (object.has("trip_max") && !StringUtils.isEmpty(object.getString("trip_max"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                String trip_max_date = DateUtil.getShortDate(object.getString("trip_max_date") + " 00:00:00");
                // The label template gets the date twice, once for each placeholder it may hold.
                textItem.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
                        String.format(resources
                                .getString(R.string.group_record_report_miles_max_day), trip_max_date, trip_max_date)));
                textItem.setValue(getFormatString(object.getString("trip_max"), StringUtils.numFormat2) + resources.getString(R.string.map_trip_segment));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("trip_max"), resources.getString(R.string.map_trip_segment), 0)));
                textItems.add(textItem);
            }
            showContentView(textItems, lyMiddleRight);
            List<TripReportTextItem> textItems1 = new ArrayList<>();
            // 平均行车公里数
            if (object.has("mileage_avg") && !StringUtils.isEmpty(object.getString("mileage_avg"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_avg_miles));
                textItem.setValue(UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("mileage_avg"), StringUtils.numFormat), true));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("mileage_avg"), StringUtils.numFormat), false), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                textItems1.add(textItem);
            }
            // 最高行车公里数的一天
            if (object.has("mileage_max") && !StringUtils.isEmpty(object.getString("mileage_max"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                String mileage_max_date = DateUtil.getShortDate(object.getString("mileage_max_date") + " 00:00:00");
                textItem.setContentSp(Utils.getSizeSpannBuilder(blackColor, 12,
                        String.format(resources.getString(R.string.group_record_report_mile_max_day),
                                mileage_max_date, mileage_max_date)));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("mileage_max"), StringUtils.numFormat), false), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                textItems1.add(textItem);
            }
            showContentView(textItems1, lymiddlebottom);
            // The summary reads mileage_avg and trip_avg directly, so a report without them ends
            // the parse with a JSONException after the rows are already shown.
            showContentText(tv_report_content,
                    resources.getString(R.string.record_report_mileage_concluding_word),
                    UnitUtils.mileVolumeConversionNoFormat(getFormatString(object.getString("mileage_avg"), StringUtils.numFormat), true),
                    getFormatString(object.getString("trip_avg"), StringUtils.numFormat), compares_symbol[tag_id - 1]
                            + UnitUtils.mileVolumeConversionNoFormat(compares[mPosition * 3 + (tag_id - 1)], true),
                    getFormatString(object.getString("mileage_avg_rank"), StringUtils.numFormat1) + "%", icon_names[(mPosition * 3) + (tag_id - 1)]);
            //处理数据的红包
            if (object.has("red_packet") && !StringUtils.isEmpty(object.getString("red_packet"))) {
                time_layout.setVisibility(View.VISIBLE);
                List<TripReportTextItem> textItems2 = new ArrayList<>();
                TripReportTextItem packetitem = new TripReportTextItem();
                packetitem.setContent(resources.getString(R.string.group_record_report_miles_total_red));
                packetitem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("red_packet"), UnitUtils.getCurrencySymbol(textmoney), 0)));
                textItems2.add(packetitem);
                TripReportTextItem packet_mileage_item = new TripReportTextItem();
                packet_mileage_item.setContent(resources.getString(R.string.record_report_mile_red));
                packet_mileage_item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversion(object.getString("red_packet_mileage"), false), UnitUtils.getUnitStr(UnitEnum.mile), 0)));
                textItems2.add(packet_mileage_item);
                TripReportTextItem packet_trip_num_item = new TripReportTextItem();
                packet_trip_num_item.setContent(resources.getString(R.string.record_report_mile_red_num));
                packet_trip_num_item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("red_packet_trip"), resources.getString(R.string.map_trip_segment), 0)));
                textItems2.add(packet_trip_num_item);
                TripReportTextItem red_packet_mileage_percent_item = new TripReportTextItem();
                red_packet_mileage_percent_item.setContent(resources.getString(R.string.record_report_mile_good));
                red_packet_mileage_percent_item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("red_packet_mileage_percent"), "%", 0)));
                textItems2.add(red_packet_mileage_percent_item);
                showContentView(textItems2, lyMiddlefour);
                showContentText(tv_report_time_content,
                        resources.getString(R.string.record_red_packege_des),
                        UnitUtils.mileVolumeConversion(object.getString("red_packet_mileage"), true),
                        getFormatString(object.getString("red_packet_mileage_percent"), StringUtils.numFormat1) + "%",
                        getFormatString(object.getString("red_packet_mileage_rank"), StringUtils.numFormat1) + "%");
            } else {
                time_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Group speed page. The ring shows the average car speed in the user's unit, the fastest and
     * slowest days go to lyMiddleRight, and the summary compares the average with that page's
     * reference speed.
     */
    private void initGroupSpeedView(String json) {
        try {
            JSONObject object = new JSONObject(json);
            //状态图片的标签
            int title_id = Integer.parseInt(object.getString("level"));
            int tag_id = Integer.parseInt(object.getString("name_level"));
            String avg_car_speed = getFormatString(object.getString("avg_car_speed"), StringUtils.numFormat1);
            showStatusTag(title_id, tag_id);
            setProgress(100,
                    getValueUnit(UnitUtils.speedVolumeConversion(avg_car_speed), UnitUtils.getUnitStr(UnitEnum.speed), 0));
            List<TripReportTextItem> item2s = new ArrayList<>();

            // 车速最高的一天
            if (object.has("max_speed") && !StringUtils.isEmpty(object.getString("max_speed"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_speed_max_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("max_speed_date") + " 00:00:00")));
                textItem.setValue(UnitUtils.speedVolumeConversion(object.getString("max_speed"), true));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.speedVolumeConversion(object.getString("max_speed")), UnitUtils.getUnitStr(UnitEnum.speed), 0)));
                item2s.add(textItem);
            }
            // 车速最小的一天
            if (object.has("min_speed") && !StringUtils.isEmpty(object.getString("min_speed"))) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(String.format(resources.getString(R.string.group_record_report_speed_min_day),
                        DateUtil.getShortDateForOverSeaUser(object.getString("min_speed_date") + " 00:00:00")));
                textItem.setValue(UnitUtils.speedVolumeConversion(object.getString("min_speed"), true));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.speedVolumeConversion(object.getString("min_speed")), UnitUtils.getUnitStr(UnitEnum.speed), 0)));
                item2s.add(textItem);
            }
            showContentView(item2s, lyMiddleRight);
            showContentText(tv_report_content,
                    resources.getString(R.string.group_record_report_speed_concluding_word),
                    UnitUtils.speedVolumeConversion(avg_car_speed, true),
                    compares_symbol[tag_id - 1] + UnitUtils.speedVolumeConversion(compares[mPosition * 3 + (tag_id - 1)], true),
                    getFormatString(object.getString("rate_than"), StringUtils.numFormat1) + "%",
                    icon_names[(mPosition * 3) + (title_id - 1)]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Personal speed page. It is like the group page, but the rows are the average highest and
     * lowest speeds, and the summary is written before the rows.
     */
    private void initSpeedView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            showStatusTag(title_id, tag_id);
            String speed_avg = getFormatString(object.getString("speed_avg"), StringUtils.numFormat1);
            setProgress(100,
                    getValueUnit(UnitUtils.speedVolumeConversion(speed_avg), UnitUtils.getUnitStr(UnitEnum.speed), 0));
            // 平均最高车速
            if (object.has("max_speed_avg")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_speed_high));
                // An empty value or exactly "0" shows "--- unit" through the plain value instead
                // of a spanned number, so a missing speed is not shown as 0.
                if (!StringUtils.isEmpty(object.getString("max_speed_avg")) && !object.getString("max_speed_avg").equals("0")) {
                    textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.speedVolumeConversion(object.getString("max_speed_avg")), UnitUtils.getUnitStr(UnitEnum.speed), 0)));
                } else {
                    textItem.setValue("--- " + UnitUtils.getUnitStr(UnitEnum.speed));
                }
                textItems.add(textItem);
            }
            // 平均最低车速
            if (object.has("min_speed_avg")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_speed_low));
                if (!StringUtils.isEmpty(object.getString("min_speed_avg")) && !object.getString("min_speed_avg").equals("0")) {
                    textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.speedVolumeConversion(object.getString("min_speed_avg")), UnitUtils.getUnitStr(UnitEnum.speed), 0)));
                } else {
                    textItem.setValue("--- " + UnitUtils.getUnitStr(UnitEnum.speed));
                }
                textItems.add(textItem);
            }
            showContentText(tv_report_content,
                    resources.getString(R.string.record_report_speed_concluding_word),
                    UnitUtils.speedVolumeConversion(speed_avg, true), compares_symbol[tag_id - 1] + UnitUtils.speedVolumeConversion(compares[mPosition * 3 + (tag_id - 1)], true),
                    getFormatString(object.getString("speed_avg_rank"), StringUtils.numFormat1) + "%", icon_names[(mPosition * 3) + (tag_id - 1)]);
            showContentView(textItems, lyMiddleRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fuel page, used by both owners. The ring and the high and low rows use the consumption unit,
     * and the total uses the volume unit. oil_avg_rank is shown as received, without
     * getFormatString.
     */
    private void initOilView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            showStatusTag(title_id, tag_id);
            setProgress(100, getValueUnit(UnitUtils.consumeVolumeConversion(getFormatString(object.getString("oil_avg"), StringUtils.numFormat1)), UnitUtils.getUnitStr(UnitEnum.consume), 0));
            if (object.has("oil_total")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_porgressbar_oil_consumption));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.oilVolumeConversion(object.getString("oil_total")), UnitUtils.getUnitStr(UnitEnum.oil), 0)));
                textItems.add(textItem);
            }
            if (object.has("max_oil_avg")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_oil_high));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.consumeVolumeConversion(object.getString("max_oil_avg")), UnitUtils.getUnitStr(UnitEnum.consume), 0)));
                textItems.add(textItem);
            }
            if (object.has("min_oil_avg")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(resources.getString(R.string.record_report_oil_low));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.consumeVolumeConversion(object.getString("min_oil_avg")), UnitUtils.getUnitStr(UnitEnum.consume), 0)));
                textItems.add(textItem);
            }
            showContentText(tv_report_content,
                    resources.getString(R.string.record_report_oil_concluding_word),
                    getFormatString(UnitUtils.consumeVolumeConversion(object.getString("oil_avg")), StringUtils.numFormat1) + UnitUtils.getUnitStr(UnitEnum.consume), compares_symbol[tag_id - 1] + UnitUtils.consumeVolumeConversion(compares[mPosition * 3 + (tag_id - 1)], true),
                    object.getString("oil_avg_rank") + "%", icon_names[(mPosition * 3) + (tag_id - 1)]);
            showContentView(textItems, lyMiddleRight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cruising-scope page for both owners. The ring and summary show the cruising range in
     * distance units, and each frequent address becomes a row with its visit count. When
     * frequent_address is missing, lyMiddleRight keeps whatever it held.
     */
    private void initScopeView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            showStatusTag(title_id, tag_id);
            String crusing_rang = getFormatString(object.getString("crusing_rang"), StringUtils.numFormat1);
            setProgress(100, getValueUnit(UnitUtils.mileVolumeConversionNoFormat(crusing_rang, false), UnitUtils.getUnitStr(UnitEnum.mile), 0));
            showContentText(tv_report_content,
                    resources.getString(R.string.record_report_scope_concluding_word),
                    UnitUtils.mileVolumeConversionNoFormat(crusing_rang, true), compares_symbol[tag_id - 1]
                            + UnitUtils.mileVolumeConversionNoFormat(compares[mPosition * 3 + (tag_id - 1)], true),
                    getFormatString(object.getString("win_others"), StringUtils.numFormat1) + "%",
                    icon_names[(mPosition * 3) + (tag_id - 1)]);
            if (object.has("frequent_address") && object.getJSONArray("frequent_address") != null) {
                JSONArray jsonArray = object.getJSONArray("frequent_address");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    TripReportTextItem textItem = new TripReportTextItem();
                    // An address entry without address or count still adds a row, with that side
                    // of the row left unset.
                    if (object1.has("address") && !StringUtils.isEmpty(object1.getString("address"))) {
                        textItem.setContent(object1.getString("address"));
                    }
                    if (object1.has("count") && !StringUtils.isEmpty(object1.getString("count"))) {
                        textItem.setValue(object1.getString("count") + getString(R.string.personal_infomation_once));
                        textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object1.getString("count"), getString(R.string.personal_infomation_once), 0)));
                    }
                    textItems.add(textItem);
                }
                showContentView(textItems, lyMiddleRight);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaviour page. It does not call showStatusTag, and the main sign icon is hidden. The ring
     * shows bad_total as a count. When bad_driving_arr exists, the banner and icons are set here,
     * each behaviour becomes a row in lyMiddlefour, and the second summary names the top one or
     * two behaviours with their shares.
     */
    private void initBehaviorView(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            setProgress(100, getValueUnit(object.getString("bad_total"), getString(R.string.personal_infomation_once), 0));
            List<TripReportTextItem> textItems1 = new ArrayList<>();
            // 每次行程的不良驾驶次数
            if (object.has("bad_avg")) {
                TripReportTextItem textItem = new TripReportTextItem();
                textItem.setContent(getString(R.string.record_report_behaviour_each_trip));
                textItem.setSp(getTimeSizeSpannBuilder(20, getValueUnit(object.getString("bad_avg"), getString(R.string.personal_infomation_once), 0)));
                textItems1.add(textItem);
            }
            showContentView(textItems1, lyMiddleRight);
            showContentText(tv_report_content,
                    resources.getString(R.string.record_report_behaviour_concluding_word),
                    object.getString("bad_total"), compares_symbol[tag_id - 1]
                            + compares[mPosition * 3 + (tag_id - 1)],
                    getFormatString(object.getString("bad_avg"), StringUtils.numFormat),
                    icon_names[(mPosition * 3) + (tag_id - 1)]);
            iv_report_sign_icon.setVisibility(View.GONE);
            // 各项不良驾驶行为及次数
            List<TripReportTextItem> textItems = new ArrayList<>();
            if (object.has("bad_driving_arr") && !StringUtils.isEmpty(object.getString("bad_driving_arr"))) {
                String fristTopBehaviour = null;
                String secondTopBehaviour = null;
                tv_report_top.setText(strings[mPosition * 3 + (title_id - 1)]);
                report_top_icon.setImageResource(notice_icons[mPosition * 3 + (title_id - 1)]);
                // The status icon goes to the time-area icon, because the main sign icon is hidden
                // above.
                iv_report_sign_time_icon.setImageResource(status_icons[mPosition * 3 + (tag_id - 1)]);
                time_layout.setVisibility(View.VISIBLE);
                JSONArray jsonArray = object.getJSONArray("bad_driving_arr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.optJSONObject(i);
                    if (temp != null) {
                        // Each array element is read as an object keyed by behaviour name with a
                        // count value. If an element has several keys, all of them are visited but
                        // the row ends with the last one.
                        Iterator<String> it = temp.keys();
                        TripReportTextItem item = new TripReportTextItem();
                        while (it.hasNext()) {
                            String item_key = it.next();
                            if (i == 0) {
                                fristTopBehaviour = item_key;
                                // The first two behaviour names are added to unColorStr, so the
                                // behaviour names themselves are not turned green in the
                                // summaries.
                                unColorStr.add(fristTopBehaviour);
                            } else if (i == 1) {
                                secondTopBehaviour = item_key;
                                unColorStr.add(secondTopBehaviour);
                            }
                            item.setContent(item_key);
                            item.setSp(getTimeSizeSpannBuilder(20, getValueUnit(temp.getString(item_key), getString(R.string.personal_infomation_once), 0)));
                        }
                        textItems.add(item);
                    }
                }
                showContentView(textItems, lyMiddlefour);
                // With a second behaviour, the two-behaviour sentence is used; otherwise the
                // one-behaviour sentence with only the first name and first_top.
                if (!StringUtils.isEmpty(secondTopBehaviour)) {
                    showContentText(tv_report_time_content,
                            resources.getString(R.string.record_report_behaviour_concluding_word1),
                            fristTopBehaviour, getFormatString(object.getString("first_top"), StringUtils.numFormat1) + "%", secondTopBehaviour,
                            getFormatString(object.getString("second_top"), StringUtils.numFormat1) + "%");
                }else {
                    showContentText(tv_report_time_content,
                            resources.getString(R.string.record_report_behaviour_concluding_word2),
                            fristTopBehaviour, getFormatString(object.getString("first_top"), StringUtils.numFormat1) + "%");
                }
            }else {
                time_layout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Footprint page: only the status icons and the ring, which shows bad_total with a count unit;
     * no rows or summaries are filled.
     */
    private void initFootAnalysisView(String json) {
        try {
            List<TripReportTextItem> textItems = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            int title_id = object.getInt("title_id");
            int tag_id = object.getInt("tag_id");
            showStatusTag(title_id, tag_id);

            //进度圆心里面的内容
            setProgress(100, getValueUnit(object.getString("bad_total"), getString(R.string.personal_infomation_number), 0));

        } catch (JSONException e) {
        }
    }


    /**
     * Sets banner text, banner icon and sign icon from title_id and tag_id (each 1 to 3) using the
     * three-per-page index. The footprint page (6) indexes notice_icons by title_id alone and
     * hides the banner text. For example, on the time page (0) with title_id 2, the banner is
     * strings[1].
     */
    private void showStatusTag(int title_id, int tag_id) {
        if (mPosition == 6) {//自由行显示不同的内容
            report_top_icon.setImageResource(notice_icons[title_id - 1]);
            tv_report_top.setVisibility(View.GONE);
        } else {
            tv_report_top.setText(strings[mPosition * 3 + (title_id - 1)]);
            report_top_icon.setImageResource(notice_icons[mPosition * 3 + (title_id - 1)]);
            iv_report_sign_icon.setImageResource(status_icons[mPosition * 3 + (tag_id - 1)]);
        }

    }

    /**
     * Converts a percentage into ring degrees with integer math: 100 gives 360, 50 gives 180. It
     * also shows the value pairs as spanned text in the middle.
     */
    private void setProgress(int totle, List<List<String>> strings) {
        int temp = totle * 360 / 100;
        mprogWheelBar.setProgress(temp);
        process_text.setText(getTimeSizeSpannBuilder(20, strings));
    }


    /**
     * 在指定布局中逐行显示文本项
     */
    private void showContentView(List<TripReportTextItem> items, LinearLayout content_ly) {
        // A null list leaves the layout as it was, while an empty list clears it.
        if (items == null) return;
        if (content_ly != null && content_ly.getChildCount() > 0) {
            content_ly.removeAllViews();
        }
        for (int i = 0; i < items.size(); i++) {
            final TripReportTextItem item = items.get(i);
            // Each row is a fixed 60dp line with the label on the left and the value on the right;
            // the spanned versions win over the plain strings when set.
            RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.trip_report_item, null);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(60));
            content_ly.addView(itemLayout, layoutParams1);
            TextView left_text = (TextView) itemLayout.findViewById(R.id.left_text);
            if (item.getContentSp() != null) {
                left_text.setText(item.getContentSp());
            } else {
                left_text.setText(item.getContent());
            }
            left_text.setMaxLines(3);
            final TextView right_text = (TextView) itemLayout.findViewById(R.id.right_text);
            if (item.getSp() != null) {
                right_text.setText(item.getSp());
            } else {
                right_text.setText(item.getValue());
            }
            right_text.setMaxLines(3);

            // Rows with details get an open icon and a hidden list placed right after the row. A
            // tap shows or hides the list and swaps the icon, and the expanded state is kept on
            // the item itself.
            if (item.getItems() != null) {
                right_text.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.open), null);
                final CusListView listView = new CusListView(context);
                listView.setDivider(null);
                TripDetailAdapter tripDetailAdapter = new TripDetailAdapter();
                tripDetailAdapter.setData(item.getItems());
                listView.setAdapter(tripDetailAdapter);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content_ly.addView(listView, layoutParams);
                listView.setVisibility(View.GONE);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isExpand()) {
                            right_text.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.open), null);
                            listView.setVisibility(View.GONE);
                        } else {
                            right_text.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.close), null);
                            listView.setVisibility(View.VISIBLE);
                        }
                        item.setExpand(!item.isExpand());
                    }
                });

            } else {
                right_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
    }

    /**
     * Tapping the ring area opens the chart screen for the current page, except on the scope page.
     * Personal reports pass the records and serial number, group reports pass the group id with
     * type 5, and type 2 passes only the page index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_middle_left:
                //巡航图表不显示
                if (mPosition != FRAGMENT_SCOPE) {
                    Intent intent = new Intent(context, RecordChartActivity.class);
                    if (type == 0) {
                        intent.putExtra("flag", 1);//车辆
                        intent.putExtra("date", selectTime);
                        intent.putExtra("data", (Serializable) currentData);
                        intent.putExtra("sn", serialNo);
                    } else if (type == 1) {
                        intent.putExtra("flag", 2);
                        intent.putExtra("date", selectTime);
                        intent.putExtra("type", 5);
                        intent.putExtra("group_id", groupId);
                    }
                    intent.putExtra("item", mPosition);
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Called by the activity when the month changes. Old records are dropped and a reload is
     * marked as owed. If this page is visible it loads now; otherwise setUserVisibleHint loads it
     * when shown.
     */
    @Override
    public void onSelectMonth(String time) {
        selectTime = time;
        currentData = null;
        isChange = true;
        if (getUserVisibleHint()) {
            isChange = false;
            requestData(selectTime);
        }
    }

    /**
     * Sends the request for the current owner. Personal reports use mPosition as the report kind.
     * Group reports send it 1-based, so the trip page (1) sends "2". Footprint reports always
     * request kind 0. The callback ignores responses once the fragment is detached. Code 4 shows
     * the data; any other code shows a no-data message with a refresh hint.
     */
    private void requestData(String date) {
        HttpResponseEntityCallBack<String> responseCallBack = new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int baseCode, int state, int msgCode, String msg, String backData) {
                if (isAdded()) {
                    switch (baseCode) {
                        case 4:
                            setLoadingProVisible(false);
                            showViewData(backData);
                            break;
                        default:
                            setLoadingProVisible(false, getString(R.string.maintenance_no_data), getString(R.string.cargroup_infomation_click_refresh));
                            break;
                    }
                }
            }
        };


        // In experience mode, types 0 and 2 send nothing, and the type 0 page keeps the canned
        // data from onCreateView.
        if (type == 0 && !ApplicationConfig.isEXPERIENCE()) {
            intefaces.getTripReport(mPosition, serialNo, date, responseCallBack);
        } else if (type == 1) {// 群组报告
            Map<String, String> map = new HashMap<>();
            map.put("gid", groupId);
            map.put("type", mPosition + 1 + "");
            map.put("month", date);
            groupShareInterfaces.getGroupTripReport(map, responseCallBack);
        } else if (type == 2 && !ApplicationConfig.isEXPERIENCE()) {//自由行获取报告
            intefaces.getTripReport(0, serialNo, date, responseCallBack);
        }
    }

    /**
     * Lazy loading: the first time the page becomes visible with a reload owed, the flag is
     * cleared and the data is fetched, so swiping back to a page does not fetch it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isChange) {
            isChange = !isChange;
            requestData(selectTime);
        }
    }

    /**
     * Retry from the no-data state shown by the request callback; it reloads the current month.
     */
    @Override
    public void onClickRefresh() {
        requestData(selectTime);
    }

    /**
     * Formats the sentence and then highlights every argument's text inside it. The arguments are
     * gathered in a set, so a repeated value is searched only once, and getTextSpannBuilder still
     * marks each of its occurrences.
     */
    private void showContentText(TextView tv_show, String format, Object... strs) {
        String allStr = String.format(format, strs);
        Set<String> hs = new HashSet<String>();
        if (strs != null && strs.length > 0) {
            for (int j = 0; j < strs.length; j++) {
                hs.add(strs[j].toString());
            }
        }
        tv_show.setText(getTextSpannBuilder(greenColor, allStr, hs));
    }

    /**
     * Cached row views for TripDetailAdapter, stored as the row's tag so a reused row skips
     * findViewById.
     */
    class ViewHolder {
        TextView nicknameText;
        TextView carNumText;
        TextView carNameTextView;
        TextView countText;
        ImageView headImage;
    }

    /**
     * Lists per-member details under an expandable row of showContentView. It owns its own copy of
     * the data, and showTripDetail picks the value shown from each TripInfo's type tag.
     */
    class TripDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private FinalBitmap bitmap;
        private Drawable headDrawable;
        private Drawable manDrawable;
        private Drawable womanDrawable;
        private List<TripInfo> tripInfos = new ArrayList<>();

        public TripDetailAdapter() {
            super();
            inflater = LayoutInflater.from(context);
            bitmap = new FinalBitmap(context);
            headDrawable = resources.getDrawable(R.drawable.golo_user_default_image);
            manDrawable = resources.getDrawable(R.drawable.friends_female);
            womanDrawable = resources.getDrawable(R.drawable.friends_male);
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * are not seen.
         */
        public void setData(List<TripInfo> data) {
            tripInfos.clear();
            tripInfos.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tripInfos == null ? 0 : tripInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return tripInfos == null ? null : tripInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return tripInfos == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.trip_report_detail_item, null);
                viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.user_name_text);
                viewHolder.carNumText = (TextView) convertView.findViewById(R.id.car_num_text);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.user_count);
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
                viewHolder.carNameTextView = (TextView) convertView.findViewById(R.id.car_brand_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TripInfo tripInfo = tripInfos.get(position);
            if (tripInfo != null) {
                viewHolder.nicknameText.setText(tripInfo.getNick_name());
                viewHolder.carNumText.setText(tripInfo.getMine_car_plate_num());
                showTripDetail(tripInfo, viewHolder.countText);
                // Sex "0" selects manDrawable for the icon beside the name; any other value
                // selects womanDrawable.
                viewHolder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, "0".equals(tripInfo.getSex()) ? manDrawable : womanDrawable, null);
                if (tripInfo.getUserFace() != null)
                    bitmap.display(viewHolder.headImage, tripInfo.getUserFace().getFace_url(), headDrawable, headDrawable);
                // Tapping a head opens the user's own profile screen when the uid matches the
                // signed-in user. Otherwise any open chat screen is finished first, and a single
                // chat with that member is opened, passing the member's roles.
                viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uid = tripInfo.getUser_id();
                        UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                        if (uid.equals(userInfoManager.getUserId())) {
                            Intent intent = new Intent(getActivity(), InformationAty.class);
                            intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                            getActivity().startActivity(intent);
                        } else {
                            GoloActivityManager.create().finishActivity(MessageActivity.class);
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            ChatRoom room = new ChatRoom(uid, tripInfo.getNick_name(), MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", room);
                            intent.putExtra("Roles", tripInfo.getRole());
                            getActivity().startActivity(intent);
                        }
                    }
                });
                viewHolder.carNameTextView.setText(tripInfo.getCarBrandName());
            }
            return convertView;
        }

        /**
         * Shows the value chosen by the type tag in green: "1" hours and minutes, "2" converted
         * mileage, "3" trip count, "4" amount with the currency symbol. An unknown tag leaves the
         * text as it was.
         */
        private void showTripDetail(TripInfo tripInfo, TextView count) {
            count.setTextColor(greenColor);
            //时间--1
            if (tripInfo.getType().equals("1")) {
                count.setText(getTimeSizeSpannBuilder(20, getTimes(DateUtil.getHSTime(tripInfo.getTrip_time()))));
            }
            //行程--2
            else if (tripInfo.getType().equals("2")) {
                count.setText(getTimeSizeSpannBuilder(20, getValueUnit(UnitUtils.mileVolumeConversion(tripInfo.getTrip()),
                        UnitUtils.getUnitStr(UnitEnum.mile), 0)));
            }
            //次数--3
            else if (tripInfo.getType().equals("3")) {
                count.setText(getTimeSizeSpannBuilder(20, getValueUnit(tripInfo.getTrip_num(), getString(R.string.map_trip_segment), 0)));
            }

            //金额--4
            else if (tripInfo.getType().equals("4")) {
                count.setText(getTimeSizeSpannBuilder(20, getValueUnit(tripInfo.getAm(), UnitUtils.getCurrencySymbol(textmoney), 1)));
            }
        }
    }

    /**
     * Turns the hour and minute array into value and unit pairs, leaving out zero hours. For
     * example, {2, 15} gives [["2","h"], ["15","min"]], and {0, 45} gives [["45","min"]]. Entries
     * after index 1 are ignored.
     */
    private List<List<String>> getTimes(int[] times) {
        List<List<String>> lists = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            List<String> list = new ArrayList<>();
            if (i == 0) {
                if (times[i] != 0) {
                    list.add(getFormatString("" + times[i], StringUtils.numFormat3));
                    list.add("h");
                    lists.add(list);
                }
            } else if ((i == 1)) {
                list.add(times[i] + "");
                list.add("min");
                lists.add(list);
            }
        }
        return lists;
    }

    /**
     * Wraps one formatted value and its unit as a single pair. type 1 formats with numFormat4, as
     * used for money; other types use numFormat. The parameter shadows the type field.
     */
    private List<List<String>> getValueUnit(String value, String unit, int type) {
        List<List<String>> lists = new ArrayList<>();
        List<String> list = new ArrayList<>();
        if (type == 1) {
            list.add(getFormatString(value, StringUtils.numFormat4));
        } else {
            list.add(getFormatString(value, StringUtils.numFormat));
        }
        list.add(unit);
        lists.add(list);
        return lists;
    }

    /**
     * Joins the pairs into one string and sets the numbers to textSize sp, leaving the units at
     * normal size. With one pair, the span runs from 0 to the first index of the unit, or over the
     * whole text if the unit is empty. With two pairs such as "2h15min", the spans cover "2" (0 to
     * 1) and "15" (2 to 3), where the +1 skips the one-letter "h". Any other list size returns
     * null.
     */
    private SpannableStringBuilder getTimeSizeSpannBuilder(int textSize, List<List<String>> strings) {
        SpannableStringBuilder builderSpannable = null;
        StringBuilder mStringBuilder = new StringBuilder();
        if (strings.size() == 1) {
            mStringBuilder.append(strings.get(0).get(0) + strings.get(0).get(1));
            builderSpannable = new SpannableStringBuilder(mStringBuilder);
            builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), 0, StringUtils.isEmpty(strings.get(0).get(1)) ? mStringBuilder.length() : mStringBuilder.indexOf(String.valueOf(strings.get(0).get(1))), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (strings.size() == 2) {
            mStringBuilder.append(strings.get(0).get(0) + strings.get(0).get(1) + strings.get(1).get(0) + strings.get(1).get(1));
            builderSpannable = new SpannableStringBuilder(mStringBuilder);
            builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), 0, mStringBuilder.indexOf(String.valueOf(strings.get(0).get(1))), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(textSize)), mStringBuilder.indexOf(String.valueOf(strings.get(0).get(1))) + 1, mStringBuilder.indexOf(String.valueOf(strings.get(1).get(1))), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builderSpannable;
    }

    /**
     * Finds every occurrence of each keyword in the sentence. Keywords containing any unColorStr
     * entry keep the normal style. The others become green and 20sp, and each unit string they
     * contain is set to 12sp at the first place allStr.indexOf finds it.
     */
    private SpannableStringBuilder getTextSpannBuilder(int color, String allStr, Set<String> hs) {
        StringBuilder builder = new StringBuilder(allStr);
        SpannableStringBuilder builderSpannable = new SpannableStringBuilder(builder);
        // 记录每个关键字出现的起止位置
        List<int[]> markList = new ArrayList<int[]>();
        // 与位置一一对应的关键字
        List<String> markStr = new ArrayList<String>();
        // 找出所有关键字出现的位置
        for (String sha : hs) {
            int index = 0;
            try {
                // The search restarts after the end of each match, so matches of the same keyword
                // never overlap. For example, "10" in "10 and 10" is found at 0 and 7.
                while ((index = allStr.indexOf(sha, index)) != -1) {
                    int location[] = new int[2];
                    location[0] = index;// 包头
                    location[1] = index + sha.length(); // 包尾
                    index += sha.length();
                    markList.add(location);
                    markStr.add(sha);
                }
            } catch (Exception e) {

            }
        }

        for (int i = 0; i < markList.size(); i++) {
            // 包含不着色文字的关键字保持原色
            boolean isColor = true;
            String timeunStr = markStr.get(i);
            for (String unColors : unColorStr) {
                if (timeunStr.contains(unColors)) {
                    isColor = false;
                    break;
                }
            }

            if (isColor) {
                builderSpannable.setSpan(new ForegroundColorSpan(color),
                        markList.get(i)[0], markList.get(i)[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(20)),
                        markList.get(i)[0], markList.get(i)[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (String unit : units) {
                    if (timeunStr.contains(unit)) {
                        builderSpannable.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(12)), allStr.indexOf(unit), allStr.indexOf(unit) + unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        }
        return builderSpannable;
    }

    /**
     * Formats a number string with the given DecimalFormat after removing thousands separators, so
     * "1,234.5" is read as 1234.5. Empty input and NaN both give "0". Text that is not a number
     * makes Double.parseDouble throw NumberFormatException, which the JSONException handlers in
     * the parsers do not catch.
     */
    private String getFormatString(String num, DecimalFormat decimalFormat) {
        String format;
        if (StringUtils.isEmpty(num)) {
            format = "0";
        } else {
            Double valueSum = Double.parseDouble(num.replace(",", ""));
            if (valueSum.isNaN()) {
                format = "0";
            } else {
                format = decimalFormat.format(valueSum);
            }
        }
        return format;
    }
}
