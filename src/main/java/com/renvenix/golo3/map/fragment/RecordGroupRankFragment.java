/*
 * Shows a group's ranking for one day (type 0) or one month (type 1) and pins the current user's
 * own row in a separate header above the list. onAttach takes the request interface and groupId
 * from the host GroupRankActivity, and onCreateView sets the first period to yesterday or last
 * month. Every load goes through getData's isLoad guard into initData; the response is split by
 * getMySelfRank into list rows and the header, which initMySelfLayout fills. Pulling down moves
 * the period forward and pulling up moves it back; both update the activity's tab text and reload
 * with the activity's current querty metric.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.map.activity.GroupRankActivity;
import com.renvenix.golo3.map.adapter.CarRankingAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class RecordGroupRankFragment extends ViewPagerFragment implements KJRefreshListener {
    private KJListView listView;
    private CarRankingAdapter adapter;
    private FinalBitmap mBitmap;
    private GroupRankActivity groupActivity;
    private String groupId;

    /*第一个page,时间 第二个分页*/
    private int pager = 1;

    /**
     * 0/1 日/月
     */
    private int type = 0;

    // 最后的值
    private int maxPager = 1;
    /*是否记载*/
    private boolean isLoad = false;
    /*加载是否为下拉*/
    private boolean isLoadMore = true;

    /**
     * time holds Unix seconds, as a string, for the start of the selected day and is used when
     * type is 0; month holds a "yyyy-MM" string and is used when type is 1. Only the one matching
     * type is set at creation. A null time is still sent, and time + "" turns it into the text
     * "null".
     */
    private String time, month;

    /*我点视图*/
    private RelativeLayout myself_layout;
    private ImageView my_head, car_logo;
    private TextView myself_name, myself_rank_num, rank_type, rank_detail, car_num;
    /**
     * Taken from the host activity in onAttach, so every fragment of that activity issues requests
     * through the same object.
     */
    private RecordIntefaces interfaces;

    /**
     * The type given here is read back from the arguments in onAttach, so the fragment must be
     * created this way for getArguments() to be non-null.
     */
    public static RecordGroupRankFragment newInstance(int type) {
        RecordGroupRankFragment fragment = new RecordGroupRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the fragment is hosted by a GroupRankActivity,
        // whose interfaces, groupId, querty and tab fields are read directly throughout.
        groupActivity = (GroupRankActivity) activity;
        interfaces = groupActivity.interfaces;
        type = getArguments().getInt("type");
        mBitmap = new FinalBitmap(activity);
        groupId = groupActivity.groupId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.car_ranking_f, container, getActivity());
        if (type == 0) {
            // Yesterday at 00:00:00 local time. For example, at 10:30 on 15 March this gives 14
            // March 00:00:00. Milliseconds are not zeroed, but the integer division by 1000 drops
            // them.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1); //得到前一天
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            time = String.valueOf(c.getTimeInMillis() / 1000);
        } else {
            // Uses the month given by DateUtil.getBeforMonth(), formatted as year-month.
            month = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
        }
        initView(view);
        // Only the daily tab loads on creation. The monthly tab waits for clearData or a pull
        // gesture.
        if (type == 0)
            getData(2);
        return view;
    }

    /**
     * Baidu Mobile Stats page timing, paired with onPageEnd in onPause under the same class-name
     * key.
     */
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), RecordGroupRankFragment.class.getName());
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), RecordGroupRankFragment.class.getName());
    }

    /**
     * Resets paging and the load guard, empties the list and reloads with the activity's current
     * metric. A non-null time replaces the period: a "yyyy-MM-dd" string is parsed to seconds for
     * the daily tab, and the value is kept as given for the monthly tab. Null keeps the current
     * period. It needs onCreateView to have run, because adapter is created there.
     */
    public void clearData(String time) {
        pager = 1;
        isLoad = false;
        isLoadMore = true;
        adapter.clearList();
        if (time != null) {
            if (type == 0)
                this.time = DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd") + "";
            else
                month = time;
        }
        getData(groupActivity.querty);
    }

    /**
     * isLoad is set here and cleared only by clearData, onRefresh and onLoadMore. A second call
     * without one of those in between starts no request.
     */
    public void getData(int querType) {
        if (!isLoad) {
            isLoad = true;
            initData(querType);
        }
    }

    /**
     * 请求后台数据
     */
    public void initData(final int querT) {
        // Metric 128 on the monthly tab sends no request. It only ends the refresh animation,
        // empties the list and hides the header.
        if (querT == 128 && type == 1) {
            listView.stopRefreshData();
            adapter.clearList();
            myself_layout.setVisibility(View.GONE);
            return;
        }
        // isLoadMore is true until the first pull gesture and is set back to true by clearData, so
        // the loading overlay appears only for initial and reset loads.
        if (isLoadMore)
            this.setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        // Requests page number pager with a page size of 50 for the current day or month.
        interfaces.getGroupRank(groupId, time + "", querT, month, pager, 50, new HttpResponseEntityCallBack<List<RankInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmd, int erroCode, String message, List<RankInfo> obj) {
                // The response can arrive after the fragment is detached. Skipping it then avoids
                // touching views and calling getString, which throws when the fragment is not
                // attached.
                if (isAdded()) {
                    listView.stopRefreshData();
                    myself_layout.setVisibility(View.GONE);
                    // The list is emptied on every response, so each result replaces the rows
                    // instead of being appended.
                    if (adapter != null)
                        adapter.clearList();
                    switch (stateCode) {
                        // Only state code 4 is handled as success. Any other code shows the
                        // load-failed message.
                        case 4:
                            setLoadingProVisible(false);
                            if (obj != null && obj.size() > 0 && isAdded()) {
                                maxPager = obj.get(0).getPagerCount();
                                getMySelfRank(obj);
                            } else {
                                // A null or empty result leaves the list empty and shows the
                                // no-more-data message.
                                adapter.clearList();
                                setLoadingProVisible(false, getString(R.string.no_more_data));
                            }
                            break;
                        default:
                            setLoadingProVisible(false, getString(R.string.load_data_failed));
                            break;
                    }
                }
            }
        });

    }


    private void initView(View view) {
        myself_layout = (RelativeLayout) view.findViewById(R.id.rank_myself);
        my_head = (ImageView) view.findViewById(R.id.head_view);
        car_logo = (ImageView) view.findViewById(R.id.car_icon);
        myself_name = (TextView) view.findViewById(R.id.myself_name);
        myself_rank_num = (TextView) view.findViewById(R.id.rank_num);
        rank_type = (TextView) view.findViewById(R.id.rank_type);
        rank_detail = (TextView) view.findViewById(R.id.rank_detail);
        car_num = (TextView) view.findViewById(R.id.car_num);
        listView = (KJListView) view.findViewById(R.id.rake_list);
        listView.setOnRefreshListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        initListView();
    }

    private void initListView() {
        adapter = new CarRankingAdapter(getActivity(), mBitmap);
        adapter.setDataType(groupActivity.querty, "group");
        listView.setAdapter(adapter);
        if (type == 0) {
            listView.setLoadMoreText(getString(R.string.top_loading_d));
            listView.setLoadMoreTextFist(getString(R.string.top_loading_d));
        } else {
            listView.setLoadMoreText(getString(R.string.top_loading_m));
            listView.setLoadMoreTextFist(getString(R.string.top_loading_m));
        }
    }

    RankInfo myselfRank = null;

    /**
     * Takes the first row whose user id matches the logged-in user out of the list so it appears
     * only in the header. The list passed in is changed in place.
     */
    private void getMySelfRank(List<RankInfo> data1) {
        myselfRank = null;
        List<RankInfo> datas = data1;
        myself_layout.setVisibility(View.GONE);
        adapter.setDataType(groupActivity.querty, "group");

        for (final RankInfo rankInfo : datas) {
            if (rankInfo.getUser_id().equals(ApplicationConfig.getUserId())) {
                myselfRank = rankInfo;
                // The break right after the removal stops the for-each iterator before it can
                // throw ConcurrentModificationException.
                datas.remove(rankInfo);
                break;
            }
        }

        adapter.addToLast(datas);
        // Scrolls back to the top so a new period starts at rank 1.
        listView.setSelection(0);
        if (myselfRank != null)
            initMySelfLayout(myselfRank);
        else
            myself_layout.setVisibility(View.GONE);

    }

    private void initMySelfLayout(final RankInfo info) {
        UserInfoManager infoManager = Singlton.getInstance(UserInfoManager.class);
        // For the user's own row, fills in a missing nickname or avatar from the locally stored
        // profile.
        if (info.getUser_id().equals(ApplicationConfig.getUserId())) {
            if (info.getNick_name() == null)
                info.setNick_name(infoManager.getNickname());
            if (info.getThumb() == null)
                info.setThumb(infoManager.getUserFace(2));
        }
        myself_layout.setVisibility(View.VISIBLE);
        my_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping another user's avatar opens a one-to-one chat marked as a stranger.
                // Tapping one's own avatar opens the profile page.
                if (!ApplicationConfig.getUserId().equals(info.getUser_id())) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    ChatRoom room = new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", room);
                    intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
                    intent.putExtra("Conversation", "Conversation");
                    startActivity(intent);
                } else {
                    // 点击自己头像跳转到个人资料页面
                    Intent intent = new Intent(getActivity(), InformationAty.class);
                    intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                    startActivity(intent);
                }
            }
        });
        if (info.getThumb() != null)
            mBitmap.display(my_head, info.getThumb(), getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        if (info.getCar_pic() != null)
            mBitmap.display(car_logo, info.getCar_pic());
        if (info.getCarNum() != null) {
            car_num.setText(info.getCarNum());
            car_num.setVisibility(View.VISIBLE);
        } else {
            car_num.setText("");
            car_num.setVisibility(View.GONE);
        }
        myself_name.setText(info.getNick_name());
        myself_rank_num.setText(info.getRank());

        // Rank is compared as text: "1", "2" and "3" get the orange background, and every other
        // value gets grey.
        if (info.getRank().equals("1")) {
            myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else if (info.getRank().equals("2")) {
            myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else if (info.getRank().equals("3")) {
            myself_rank_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else {
            myself_rank_num.setBackgroundColor(Color.parseColor("#6e6e6e"));
        }

        String data;
        //小数点位数的显示设置
        DecimalFormat df2 = RecordLogic.numFormat;

        SharePreferenceUtils.getInstance().getString(getActivity(), "monetary_unit");

        // The label and value format follow the activity's metric code. A data value that is the
        // literal text "null" shows "0.0".
        if (groupActivity.querty == 8) { // 平均油耗量
            rank_type.setText(R.string.map_trip_avg_fuel);
            if (info.getData().equals("null")) {
                data = String.valueOf("0.0");
            } else {
                // Average fuel consumption, converted to the display unit by UnitUtils.
                data = UnitUtils.consumeVolumeConversion(info.getData(), true);
            }
        } else if (groupActivity.querty == 4) { // 总行驶时长
            rank_type.setText(R.string.trip_total_time);
            data = DateUtil.getTotalTime(info.getData());

        } else if (groupActivity.querty == 16) {// 平均
            rank_type.setText(R.string.map_trip_avg_speed);
            if (info.getData().equals("null")) {
                data = String.valueOf("0.0");
            } else {
                int i = (int) Double.parseDouble(info.getData());
                // The raw speed is first formatted with RecordLogic.numFormat, then converted to
                // the display speed unit.
                data = UnitUtils.speedVolumeConversion(df2.format(Float.valueOf(info.getData())), true);

            }
        } else if (groupActivity.querty == 32) {
            // Metric 32 does not set rank_type, so the label keeps whatever text it already had.
            // Empty data shows "0".
            if (StringUtils.isEmpty(info.getData())) {
                data = "0";
            } else {
                data = info.getData();
            }

        } else if (groupActivity.querty == 64) {
            rank_type.setText(R.string.record_report_mile_good);
            if (info.getData().equals("null")) {
                data = String.valueOf("0.0");
            } else {
                // Values of 100 or more are capped. For example, "123.4" becomes df2's format of
                // 100 followed by "%".
                data = df2.format(Float.valueOf(info.getData()) >= 100 ? 100 : Float.valueOf(info.getData()));
                data += "%";
            }
        } else if (groupActivity.querty == 128) {
            rank_type.setText(R.string.group_car_activity);
            if (info.getData().equals("null")) {
                data = String.valueOf("0.0");
            } else {
                data = RecordLogic.numFormat1.format(Float.valueOf(info.getData()));
            }
        } else {
            // Any metric code not matched above is shown as total mileage with the unit suffix
            // from UnitUtils appended.
            rank_type.setText(R.string.total_mileage);
            if (info.getData().equals("null")) {
                data = String.valueOf("0.0");
            } else {
                int i = (int) Double.parseDouble(info.getData());
                data = df2.format(Float.valueOf(info.getData()));
                data = data + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile);
            }

        }
        rank_detail.setText(data);
    }

    /*
     * 以下是下拉或者上拉监听处理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pulling down moves forward one day or month. When the period already matches yesterday or
     * last month, as judged by comparTime returning 0, the animation stops and nothing loads. For
     * example, a time of 13 March with yesterday being 14 March moves to 14 March and reloads.
     */
    @Override
    public void onRefresh() {

        isLoadMore = false;
        if (type == 0) {
            if (DateUtil.comparTime(DateUtil.getSimpleDateFormat("yyyy-MM-dd", Long.parseLong(time) * 1000), DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis())), "yyyy-MM-dd") == 0) {
                this.listView.stopPullRefresh();
                return;
            }
            time = DateUtil.getAfterDayMiles(Long.parseLong(time) * 1000) / 1000 + "";
            // Tab 0 shows the daily date and tab 1 the month, so the activity's tab text follows
            // the fragment's period.
            groupActivity.tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(Long.parseLong(time) * 1000, false));
        } else {
            if (DateUtil.comparTime(month, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()), "yyyy-MM") == 0) {
                this.listView.stopPullRefresh();
                month = DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
                return;
            }
            month = DateUtil.getAfterMonth(month);
            groupActivity.tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(month, true));
        }
        // Clears the guard so getData starts a request for the new period.
        isLoad = false;
        getData(groupActivity.querty);
    }

    /**
     * Pulling up moves back one day or month with no lower limit. pager is not changed, so this
     * shows an earlier period rather than a further page.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = false;
        if (type == 0) {
            time = DateUtil.getBeforeDayMiles(Long.parseLong(time) * 1000) / 1000 + "";
            groupActivity.tab.setTabLayoutText(0, 0, DateUtil.formatInternailYMD(Long.parseLong(time) * 1000, false));
        } else {
            month = DateUtil.getBeforeMonth(month);
            groupActivity.tab.setTabLayoutText(1, 0, DateUtil.formatInternailYMD(month, true));
        }
        isLoad = false;
        getData(groupActivity.querty);
    }

}
