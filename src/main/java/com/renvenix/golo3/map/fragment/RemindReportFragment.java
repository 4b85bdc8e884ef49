/*
 * Shows one pager tab of TripReportActivity: reminder statistics for the current group and month,
 * as a doughnut chart, a colour legend and an expandable list of categories whose children are
 * users. The data live in the shared CarGroupShareManager singleton. loadData draws whatever the
 * manager has cached for the type curFragmentIndex+1, or else asks the manager to request it. The
 * manager then calls onMessageReceive with event 1, which rebuilds the list, chart and legend in
 * the same order. Picking a month in the activity clears the manager's cached report data and
 * reloads, and tapping an avatar in a child row opens the user's information screen or a single
 * chat.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Description: 组队分享的图标汇总
 */
public class RemindReportFragment extends ViewPagerFragment implements PropertyListener {
    /**
     * Shared singleton that holds the cached statistics. This fragment registers with it in
     * onCreate and unregisters in onDestroy, which also clears its cached report data.
     */
    private CarGroupShareManager carGroupShareManager;

    private LinearLayout statistics_type_layout;
    private LinearLayout linearLayout;
    private ExpandableListView expandableListView;


    /**
     * Slice and legend colours. pieInit gives series renderer i the colour color[i], and
     * resetSingleRemind gives legend row i the same colour, so swatches and slices line up. The
     * legend is capped at the length of this array.
     */
    private int[] color = new int[]{-745717, -5195256, -9734555, -9746910, -9745272};

    /**
     * Rebuilt by pieInit every time data are shown. myview is the last chart created by
     * resetReport.
     */
    DefaultRenderer mRenderer;
    GraphicalView myview;

    private FinalBitmap finalBitmap;

    private MyExpandListViewAdapter myExpandListViewAdapter;

    /**
     * Host activity, set in onAttach. It supplies group_id and date for the request and is the
     * context passed to loadView.
     */
    private TripReportActivity tripReportActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TripReportActivity; any other host throws
        // ClassCastException here.
        tripReportActivity = (TripReportActivity) activity;
        tripReportActivity.setOnSelectMonthListen(new TripReportActivity.OnSelectMonthListen() {
            @Override
            public void onSelectMonth(String time) {
                // Clearing the cache first makes loadData find no statistics, so it takes the
                // request branch for the newly chosen month instead of redrawing the previous
                // month's cached data.
                carGroupShareManager.clearRemindReportData();
                loadData();
            }
        });
        finalBitmap = new FinalBitmap(GoloApplication.context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
        // Registers for manager events; 1 is the same event ID that onMessageReceive handles.
        carGroupShareManager.addListener(this, 1);
    }

    /**
     * Builds a fresh renderer with labels shown, no legend and no pan or zoom. It adds one
     * SimpleSeriesRenderer per entry in the first titles array for the current type, coloured in
     * array order: with three titles, the first three colours are used. It must run before
     * resetReport, which hands mRenderer to the chart.
     */
    void pieInit() {
    	mRenderer = new DefaultRenderer();
		mRenderer.setShowLabels(true);
		mRenderer.setShowLegend(false);
		mRenderer.setDisplayValues(false);
    	mRenderer.setPanEnabled(false);  //禁止滑动
    	mRenderer.setMargins(new int[] {0, 0, 0, 0});
    	mRenderer.setLabelsTextSize(WindowUtils.sp2px(15));//字体大小
        mRenderer.setZoomEnabled(false);
        mRenderer.setClickEnabled(true);
        mRenderer.setInScroll(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        // The type key is the tab index plus one, as a string: tab 0 gives "1". The same key is
        // used for every manager lookup and for the request.
        List<String[]> titles = carGroupShareManager.getTitles(""+(curFragmentIndex+1));
        int length = titles.get(0).length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(color[i]);
            mRenderer.addSeriesRenderer(r);
        }
    }

    /**
     * Pairs the k-th values array with the k-th titles array under a category named 2007+k. The
     * first pair becomes "2007", the second "2008". titles needs at least as many entries as
     * values, or get(k) throws.
     */
    private MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles, List<double[]> values) {
        MultipleCategorySeries series = new MultipleCategorySeries(title);
        int k = 0;
        for (double[] value : values) {
            series.add("" + (2007 + k), titles.get(k), value);
            k++;
        }
        return series;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(R.layout.remind_statistics, container, tripReportActivity);

        linearLayout = (LinearLayout) view.findViewById(R.id.statistics_layout);

        statistics_type_layout = (LinearLayout) view.findViewById(R.id.statistics_type);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        // Removes the default expand arrow; getGroupView draws its own open and close image
        // instead.
        expandableListView.setGroupIndicator(null);
        // The refresh action simply runs loadData again, which either redraws from cache or
        // re-requests.
        setOnClickToListener(new OnClickToListener() {
            @Override
            public void onClickRefresh() {
                loadData();
            }
        });
        // Only the first tab or the tab currently shown loads at once. Other tabs wait until
        // setUserVisibleHint(true) reaches them.
        if (curFragmentIndex == 0 || getUserVisibleHint()) {
            loadData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Baidu statistics record time spent on this page,
        // keyed by class name.
        StatService.onPageStart(getActivity(), RemindReportFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), RemindReportFragment.class.getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the fragment is attached. The isAdded check stops
        // loadData from touching views and getString too early.
        if (isVisibleToUser && isAdded()) {
            loadData();
        }
    }

    /**
     * Description:请求数据
     */
    private void loadData() {
        // If the manager already holds a non-empty list for this type, the views are filled
        // directly. Otherwise a loading indicator is shown and a request is sent, and the reply
        // arrives later through onMessageReceive.
        List<CarGroupShareManager.Statistics> curTypeStatistics = carGroupShareManager.getRemindStatistics4Type(String.valueOf(curFragmentIndex + 1));
        if (curTypeStatistics != null && !curTypeStatistics.isEmpty()) {
            // Returns without drawing when the fragment is detached, because the adapter
            // constructor and the chart both need getActivity().
            if (!isAdded()) {
                return;
            }
            // The adapter is created once; later loads only swap its list through refresh.
            if (myExpandListViewAdapter == null) {
                myExpandListViewAdapter = new MyExpandListViewAdapter(curTypeStatistics);
                expandableListView.setAdapter(myExpandListViewAdapter);
            } else {
                myExpandListViewAdapter.refresh(curTypeStatistics);
            }
            setLoadingProVisible(false);
            // Order matters: pieInit creates mRenderer, which resetReport then uses to build the
            // chart. The legend is drawn last.
            pieInit();
            resetReport();
            resetSingleRemind();
        } else {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            // Request parameters: the group id and month come from the host activity, the type is
            // the tab key and lan is the current language.
            Map<String, String> params = new HashMap<String, String>();
            params.put("gid", tripReportActivity.group_id);
            params.put("month", tripReportActivity.date);
            params.put("type", String.valueOf(curFragmentIndex + 1));
            params.put("lan", LanguageUtils.getLanguage());
            carGroupShareManager.getRemindStatistics(params);
        }
    }

    private void resetReport() {
        String index = ""+(curFragmentIndex+1);
        // Clears the old chart before adding a new one, so repeated loads do not stack charts.
        statistics_type_layout.removeAllViews();
        MultipleCategorySeries ddataSet = buildMultipleCategoryDataset("", carGroupShareManager.getTitles(index), carGroupShareManager.getDoubles(index));
        // The chart area is two thirds of the screen width and one third of its height. On a
        // 1080×1920 screen that gives 720×640.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowUtils.getScreenWidthAndHeight()[0]*2/3, WindowUtils.getScreenWidthAndHeight()[1]/3);
        statistics_type_layout.setLayoutParams(layoutParams);
        String[] total = carGroupShareManager.getTotal(""+(curFragmentIndex+1));
        // A chart is added only when getTotal returns a non-empty array. Otherwise the cleared
        // area stays empty, and myview still refers to any earlier chart.
        if (total!=null && total.length>0) {
        	myview = ChartFactory.getDoughnutChartView(getActivity(), ddataSet, mRenderer, total);
            statistics_type_layout.addView(myview);
        }
        if (myview != null) {
            myview.repaint();
        }
    }

    /**
     * Builds one legend row per statistics entry, capped at color.length so that every row has a
     * colour. With seven entries, only five rows are drawn.
     */
    private void resetSingleRemind() {
        linearLayout.removeAllViews();
        // The two gravity flags occupy separate bits, so the sum centres rows on both axes.
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        List<CarGroupShareManager.Statistics> curTypeStatistics = carGroupShareManager.getRemindStatistics4Type("" + (curFragmentIndex + 1));
        int curTypeSize = curTypeStatistics.size();
        int titleSize;
        if (curTypeSize>color.length){
            titleSize = color.length;
        }else{
            titleSize = curTypeSize;
        }
        for (int i = 0; i < titleSize; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.remind_single_type_statics, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_color);
            TextView nameText = (TextView) view.findViewById(R.id.name_text);
            imageView.setBackgroundColor(color[i]);
            nameText.setText(curTypeStatistics.get(i).name);
            // Rows after the first get a dp_8 top margin; the first row keeps the default layout
            // params.
            if (i != 0) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, (int) getActivity().getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_8), 0, 0);
                view.setLayoutParams(linearParams);
            }
            linearLayout.addView(view);
        }
    }


    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Events are ignored while this tab is not shown. The tab then reloads through
        // setUserVisibleHint when it becomes visible. Only event 1 from CarGroupShareManager is
        // acted on.
        if (getUserVisibleHint()) {
            if (sender instanceof CarGroupShareManager) {
                switch (eventID) {
                    case 1:
                        setLoadingProVisible(false);
                        List<CarGroupShareManager.Statistics> curTypeStatistics = carGroupShareManager.getRemindStatistics4Type(String.valueOf(curFragmentIndex + 1));
                        // An empty or null result after a request shows the no-data view. Unlike
                        // loadData, no new request is sent from here.
                        if (curTypeStatistics != null && !curTypeStatistics.isEmpty()) {
                            if (myExpandListViewAdapter == null) {
                                myExpandListViewAdapter = new MyExpandListViewAdapter(curTypeStatistics);
                                expandableListView.setAdapter(myExpandListViewAdapter);
                            } else {
                                myExpandListViewAdapter.refresh(curTypeStatistics);
                            }
                            pieInit();
                            resetReport();
                            resetSingleRemind();
                        } else {
                            setLoadingNoDataVisible();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from calling into a destroyed fragment. Clearing its
        // cache makes the next instance request fresh data.
        if (carGroupShareManager != null) {
            carGroupShareManager.removeListener(this);
            carGroupShareManager.clearRemindReportData();
        }
    }

    /**
     * Groups are the statistics entries for the current type, and each group's children are that
     * entry's userInfos.
     */
    public class MyExpandListViewAdapter extends BaseExpandableListAdapter {

        private List<CarGroupShareManager.Statistics> curTypeStatistics;

        private Drawable headDrawable, manDrawable, womanDrawable;
        /**
         * Localised suffix appended to every count shown in group and child rows.
         */
        private String how;

        public MyExpandListViewAdapter(List<CarGroupShareManager.Statistics> curTypeStatistics) {
            this.curTypeStatistics = curTypeStatistics;
            Resources resources = getActivity().getResources();
            headDrawable = resources.getDrawable(R.drawable.golo_user_default_image);
            manDrawable = resources.getDrawable(R.drawable.friends_male);
            womanDrawable = resources.getDrawable(R.drawable.friends_female);
            how = getString(R.string.personal_infomation_more_times);
        }

        /**
         * Replaces the list reference and redraws. The list is not copied, so later changes to it
         * by the caller show up on the next redraw.
         */
        public void refresh(List<CarGroupShareManager.Statistics> curTypeStatistics) {
            this.curTypeStatistics = curTypeStatistics;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return curTypeStatistics != null ? curTypeStatistics.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a null list. Otherwise every group must have a non-null userInfos
            // list.
            return curTypeStatistics != null ? curTypeStatistics.get(groupPosition).userInfos.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return curTypeStatistics.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return curTypeStatistics.get(groupPosition).userInfos.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;
            // Inflates the row once and caches its views in the tag; recycled rows reuse the
            // holder instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_remind_statistics_super_layout, null);
                viewHolder.groupNameText = (TextView) convertView.findViewById(R.id.group_name);
                viewHolder.groupCountText = (TextView) convertView.findViewById(R.id.group_count);
                viewHolder.closeImage = (ImageView) convertView.findViewById(R.id.group_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            CarGroupShareManager.Statistics statistics = (CarGroupShareManager.Statistics) getGroup(groupPosition);
            if (statistics != null) {
                viewHolder.groupNameText.setText(statistics.name);
                viewHolder.groupCountText.setText(statistics.getCount() + how);
            }
            // An expanded group shows the close drawable and a collapsed group shows the open one.
            if (isExpanded) {
                viewHolder.closeImage.setBackgroundResource(R.drawable.close);
            } else {
                viewHolder.closeImage.setBackgroundResource(R.drawable.open);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_remind_statistics_child_layout, null);
                viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.user_name_text);
                viewHolder.carNumText = (TextView) convertView.findViewById(R.id.car_num_text);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.user_count);
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
                viewHolder.carNameTextView = (TextView) convertView.findViewById(R.id.car_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            CarGroupShareManager.UserInfo userInfo = (CarGroupShareManager.UserInfo) getChild(groupPosition, childPosition);
            if (userInfo != null) {
                viewHolder.nicknameText.setText(userInfo.nick_name);
                // A null car_num, or the literal string "null", counts as missing. The text is
                // still cleared so that a recycled row does not keep a previous number.
                if (userInfo.car_num != null && !"null".equals(userInfo.car_num)) {
                    viewHolder.carNumText.setText(userInfo.car_num);
                } else {
                    viewHolder.carNumText.setText("");
                }
                viewHolder.countText.setText(userInfo.count + how);
                // sex true puts the male icon to the right of the nickname; false puts the female
                // icon there.
                viewHolder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(null, null, userInfo.sex ? manDrawable : womanDrawable, null);
                // The avatar, its click handler and the car name are bound only while the fragment
                // is visible.
                if (isVisible()) {
                    //设置用户头像
                    if (!TextUtils.isEmpty(userInfo.faceUrl)) {
                        finalBitmap.display(viewHolder.headImage, userInfo.faceUrl, headDrawable, headDrawable);
                    } else {
                        viewHolder.headImage.setImageDrawable(headDrawable);
                    }
                    // Compares the row's user id with the logged-in user's id. The user's own
                    // avatar opens InformationAty with skip key "0". Anyone else's avatar opens a
                    // single-type ChatRoom in MessageActivity and passes along their role.
                    viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uid = userInfo.userId;
                            UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
                            if (uid.equals(userInfoManager.getUserId())) {
                                Intent informationIntent = new Intent(getActivity(), InformationAty.class);
                                informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                                getActivity().startActivity(informationIntent);
                            } else {
                                //结束之前打开的聊天界面
                                GoloActivityManager.create().finishActivity(MessageActivity.class);
                                Intent intent = new Intent(getActivity(), MessageActivity.class);
                                ChatRoom chatRoom = new ChatRoom(uid, userInfo.nick_name, MessageParameters.Type.single);
                                intent.putExtra("ChatRoom", chatRoom);
                                intent.putExtra("Roles", userInfo.role);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    viewHolder.carNameTextView.setText(userInfo.getCarName());
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected; the only interaction is the avatar click set in
            // getChildView.
            return false;
        }
    }

    /**
     * Caches the views of a group row for reuse through the convertView tag.
     */
    class GroupViewHolder {
        TextView groupNameText;
        TextView groupCountText;
        ImageView closeImage;
    }


    /**
     * Caches the views of a child (user) row for reuse through the convertView tag.
     */
    class ChildViewHolder {
        ImageView headImage;
        TextView nicknameText;
        TextView carNumText;
        TextView countText;
        TextView carNameTextView;
    }
}
