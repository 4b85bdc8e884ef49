/*
 * Shows paged search results for one of three kinds of record: contacts, technicians or reports.
 * Which kind is used depends on the SEARCH_TO_SEARCH_KEY extra, and technicians and reports need a
 * "search_lable" JSON extra as well. init reads the extras, wires the list and creates the
 * adapters and backing lists, then calls loadData at once or goes through getLocation first.
 * loadData turns the label, or the plain name, into a parameter map. searchContact sends that map
 * to the matching FriendsInterface call, appends each reply to the matching list and rebinds the
 * adapter. Load-more bumps page and repeats the same path, and a tap on a row opens chat, the
 * user's own profile or a report, or hands a pick back to the caller.
 */
package com.renvenix.golo3.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.adapter.FriendsModelAdapter;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.report.adapter.ReportAdapter;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索好友
 * 
 */
public class SearchFriendsResultActivity extends BaseActivity {
    /** 返回的搜索关键字 */
    private String key;
    /** 搜索列表 */
    private KJListView listView;
    /**
     * Backs the contact results. The contact-pick mode and the fallback branch of the click
     * handler both read it, whatever search_type is.
     */
    private FriendsModelAdapter recommendAdapter;
    /**
     * Reads the activity's technicianList directly, so appending to that list is enough before
     * notifyDataSetChanged.
     */
    private TechnicianListAdapter technicianListAdapter;
    private ReportAdapter reportAdapter;
    private FriendsInterface friendsInterface;
    /** 搜索结果 */
    private List<FriendsEntity> resultList;

    /**
     * Compared with "SEARCH_TECH_KEY" and "SEARCH_REPORT_KEY". Any other value, including the
     * literal "null", selects the contact search.
     */
    private String search_type;
    /**
     * When not null, a tap returns the chosen contact to the calling activity instead of opening
     * anything.
     */
    private String search_back_id;
    /**
     * Zero-based page number, sent as is in the "offset" parameter. onLoadMore increments it, and
     * a callback whose tag is not 4 decrements it, never below 0.
     */
    private int page = 0;
    /**
     * Sent as "length". It is also used to scroll to the first row of a newly appended page.
     */
    private int pageSize = 20;
    private List<LBSNearByUserInfo> technicianList;
    private List<ReportItem> reportList;
    private MapLocation location;
    /**
     * Filled only by a successful location fix. loadData then sends it, overriding any lat key
     * copied from the label.
     */
    private String lat;
    private String lon;
    /**
     * JSON object text from the advanced search. Each of its keys becomes a request parameter, and
     * when it is null the search is a plain name search.
     */
    private String lable;
    private RelativeLayout tv_search_filter;
    private String searchFilter;
    /**
     * onLoadMore only loads while this is 0, and every search callback sets it back to 0.
     */
    private int isLoadingMore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
        // String.valueOf turns a missing extra into the string "null", so search_type itself is
        // never null.
        search_type = String.valueOf(getIntent().getStringExtra("SEARCH_TO_SEARCH_KEY"));
        search_back_id = getIntent().getStringExtra("SEARCH_CONTACT_ID_BACK");
        init();
    }

    private void init() {
        // The loading overlay shows before any view lookup, so it covers the location wait as well
        // as the first request.
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        listView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
        tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
        lable = getIntent().getStringExtra("search_lable");
        key = getIntent().getStringExtra("search_name");
        searchFilter = getIntent().getStringExtra("search_filter");
        // The filter bar is shown only when a filter description was passed. setBodyViewShow keys
        // its layout off the same check.
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }

        setRecommendView();
        // 点击条目跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, and every other position maps to adapter index position -
                // 1. For example, position 1 reads item 0.
                if ((position - 1) >= 0) {
                    // Every tap on a result first requires a logged-in user, otherwise the login
                    // screen opens and nothing else happens.
                    if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        startActivity(new Intent(SearchFriendsResultActivity.this, LoginActivity.class));
                    } else {
                        if (null != search_back_id) {
                            FriendsEntity entity = (FriendsEntity) recommendAdapter.getItem(position - 1);
                            if (entity != null) {
                                // 群聊天使用
                                Intent intent_back = new Intent();
                                intent_back.putExtra("GROUP_CREATE_INVITE_IDS", entity.getRoster_id());
                                // The display name prefers the rename and falls back to the
                                // nickname when the rename is null.
                                intent_back.putExtra("GROUP_CREATE_INVITE_NAMES", entity.getRename() == null ? entity.getNick_name() : entity.getRename());
                                setResult(Activity.RESULT_OK, intent_back);
                                // setResult must run before finishing so the caller receives the
                                // roster id and name.
                                GoloActivityManager.create().finishActivity();
                            }
                        } else if ("SEARCH_TECH_KEY".equals(search_type) && null != lable) {
                            LBSNearByUserInfo entity = (LBSNearByUserInfo) technicianListAdapter.getItem(position - 1);
                            if (entity != null) {
                                // Tapping your own entry opens the profile screen instead of a
                                // chat with yourself.
                                if (entity.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {// 跳转个人信息
                                    Intent intent = new Intent(context, InformationAty.class);
                                    intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                                    context.startActivity(intent);
                                } else {// 技师
                                    Intent intent = new Intent(context, MessageActivity.class);
                                    // The technician's roles are passed as a string, taken from
                                    // getRoles through String.valueOf.
                                    intent.putExtra("Roles", String.valueOf(entity.getRoles()));
                                    ChatRoom chatRoom = new ChatRoom(entity.getUser_id(), entity.getNick_name(), MessageParameters.Type.single);
                                    intent.putExtra("ChatRoom", chatRoom);
                                    context.startActivity(intent);
                                }
                            }
                        } else if ("SEARCH_REPORT_KEY".equals(search_type) && null != lable) {
                            ReportItem item = reportAdapter.getItem(position - 1);
                            // Stays null when nobody is logged in, and every later carCord check
                            // then falls to its non-car branch.
                            CarCord carCord = null;
                            if (!CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                                VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                                if (vehicleLogic != null) {
                                    carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                                }
                            }
                            if (item != null) {
                                String title = "";
                                Intent intent;
                                // The expert reply screen is used when the report has a post id
                                // other than empty or "0" and the current car's belong value is
                                // not "1". For example, post id "57" with no car opens
                                // MyReportAndReplyActivity, while post id "0" opens the web view.
                                if (!StringUtils.isEmpty(item.getPost_id()) && !item.getPost_id().equals("0") && !(carCord != null && TextUtils.equals(carCord.getBelong(), "1"))) {
                                    // 对接专家
                                    intent = new Intent(SearchFriendsResultActivity.this, MyReportAndReplyActivity.class);
                                    intent.putExtra("consult", true);
                                } else {
                                    intent = new Intent(SearchFriendsResultActivity.this, WebViewBaseActivity.class);
                                }
                                // Types 1, 2, 3, 4, 6 and 7 get a title. Type 5 and unknown types
                                // keep the empty title.
                                switch (item.getType()) {
                                    case 1:
                                        title = getResources().getString(R.string.report_all_inspection);
                                        break;
                                    case 2:
                                        title = getResources().getString(R.string.report_the_expert_diagnostic);
                                        break;
                                    case 3:
                                        title = getResources().getString(R.string.report_a_key_code_clearly);
                                        break;
                                    case 4:
                                        title = getResources().getString(R.string.report_outside_check_report);
                                        break;
                                    case 6:
                                        title = getResources().getString(R.string.report_connector_self_inspection);
                                        break;
                                    case 7:
                                        title = getResources().getString(R.string.report_fast_inspection);
                                        break;
                                    default:
                                        break;
                                }
                                WebViewEntity entity = new WebViewEntity();
                                entity.setTitle(title);
                                entity.setUrl(item.getUrl());
                                entity.setCar_plate_num(item.getMine_car_plate_num());
                                // Delete is offered only when a current car exists and its belong
                                // value is "0".
                                if (carCord != null && TextUtils.equals(carCord.getBelong(), "0")) {
                                    entity.setDelete(true);
                                } else {
                                    entity.setDelete(false);
                                }
                                entity.setDiag_type(item.getType());
                                entity.setExamination_time(item.getExamination_time());
                                entity.setFavorite(true);
                                entity.setShare(true);
                                entity.setReport_id(item.getId());
                                entity.setPost_id(item.getPost_id());
                                entity.setBeShared(true);
                                // 跳转激活
                                if (carCord != null && StringUtils.isEmpty(carCord.getSerial_no())) {
                                    entity.setShowActivate(true);
                                }
                                intent.putExtra(WebViewEntity.class.getName(), entity);
                                // Both target screens start with request code 100 and receive the
                                // WebViewEntity under its class name.
                                startActivityForResult(intent, 100);
                            }
                        } else {
                            FriendsEntity entity = recommendAdapter.getItem(position - 1);
                            if (entity != null) {
                                if (entity.getRoster_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {// 跳转个人信息
                                    Intent intent = new Intent(context, InformationAty.class);
                                    intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, MessageActivity.class);
                                    intent.putExtra("Roles", entity.getRoles());
                                    // The chat room is named with the same rename-before-nickname
                                    // choice as the contact-pick result.
                                    ChatRoom chatRoom = new ChatRoom(entity.getRoster_id(), entity.getRename() == null ? entity.getNick_name() : entity.getRename(), MessageParameters.Type.single);
                                    intent.putExtra("ChatRoom", chatRoom);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Pull-to-refresh is disabled in setRecommendView, so only onLoadMore does anything here.
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (isLoadingMore == 0) {
                    page++;
                    loadData();
                }
            }

        });
        // 列表适配器
        recommendAdapter = new FriendsModelAdapter(context, 2001);
        technicianListAdapter = new TechnicianListAdapter(context);
        reportAdapter = new ReportAdapter(context);
        friendsInterface = new FriendsInterface(context);
        resultList = new ArrayList<FriendsEntity>();
        technicianList = new ArrayList<LBSNearByUserInfo>();
        reportList = new ArrayList<ReportItem>();
        location = new MapLocation();
        // Without a label the plain name search starts right away. With a label, getLocation
        // decides whether a location fix is needed first.
        if (StringUtils.isEmpty(lable)) {
            loadData();
        } else {
            getLocation();
        }
    }

    private void getLocation() {
        try {
            // If the label is not valid JSON, the exception is printed and no load starts.
            JSONObject JsonLable = new JSONObject(lable);
            // 高级搜索中含有距离筛选时用到位置信息
            if(JsonLable.has("dis")){
                // The listener must be registered before requestLocation so the first result is
                // delivered.
                location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                    @Override
                    public void onLocationResult(int stateCode, LocationResult locationResult) {
                        // code为0，定位成功则加载数据，定位失败则提示用户未定位成功
                        if(locationResult != null && locationResult.getCode() == 0){
                            LcLatlng lcLatLng = locationResult.getLclatlng();
                            lon = String.valueOf(lcLatLng.getLongitude());
                            lat = String.valueOf(lcLatLng.getLatitude());
                            // Both branches stop location updates, so a successful fix leads to
                            // exactly one loadData call.
                            location.locationFinish();
                            loadData();
                        }else{
                            setLoadViewVisibleOrGone(false);
                            Toast.makeText(SearchFriendsResultActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                            location.locationFinish();
                        }
                    }
                });
                location.requestLocation(this);
            }else{
                loadData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Built fresh on every call, so each page request repeats the full set of filters.
        Map<String, String> params = new HashMap<String, String>();
        if (null != lable) {
            try {
                JSONObject obj = new JSONObject(lable);
                Iterator<String> iterator = obj.keys();
                // Every label value is copied as a string under its own key.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, obj.getString(key));
                    // A "car" key in a contact search also sets type to "32". A "type" key in the
                    // label can replace that value or be replaced by it, depending on which key
                    // the iterator reaches first.
                    if (key.equals("car") && "SEARCH_CONTACT_KEY".equals(search_type)) {
                        params.put("type", String.valueOf("32"));
                    }
                }
                // 使用定位得到的经纬度
                if (!StringUtils.isEmpty(lon)) {
                    params.put("lon", String.valueOf(lon));
                }
                if (!StringUtils.isEmpty(lat)) {
                    params.put("lat", String.valueOf(lat));
                }
                // A report search adds the current car's serial number as "sn", but only when a
                // user is logged in and that car has a non-empty serial.
                if("SEARCH_REPORT_KEY".equals(search_type)){
                    if (!CommonUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                        if (vehicleLogic != null) {
                            CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                            if (carCord != null && !Utils.isEmpty(carCord.getSerial_no())) {
                                params.put("sn", carCord.getSerial_no());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The plain name search always uses type "0" and sends the keyword as "name". A null
            // keyword becomes the string "null".
            params.put("type", String.valueOf("0"));
            params.put("name", String.valueOf(key));
        }
        // Paging is appended last, so these two keys override any offset or length in the label.
        // For example, page 2 sends offset "2" and length "20".
        params.put("offset", String.valueOf(page));
        params.put("length", String.valueOf(pageSize));
        searchContact(params);
    }

    /**
     * 列表刷新
     */
    private void setRecommendView() {
        listView.setNormalText(resources.getString(R.string.pull_normal_title));
        listView.setReady(resources.getString(R.string.pull_ready_title));
        listView.setRefreshingText(resources.getString(R.string.pull_refreshing_title));

        // Only loading more at the bottom is enabled, which matches the empty onRefresh above.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
    }

    public void searchContact(Map<String, String> params) {
        // Later pages rely on the list's own load-more footer, so the full-screen overlay only
        // appears for the first page.
        if (page == 0) {
            setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        }
        // The mode test here matches the one in the click handler and isShowNoData, so each list
        // is filled, read and checked by the same branch.
        if ("SEARCH_TECH_KEY".equals(search_type) && null != lable) {
            friendsInterface.searchTechSenior(params, new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {
                @Override
                public void onResponse(int tag, int cmd, int code, String msg, List<LBSNearByUserInfo> result) {
                    // Only a callback with tag 4 is treated as a reply to inspect. Any other tag
                    // undoes the page increment and shows a toast based on what is already listed.
                    if (tag == 4) {
                        if (code == 0 // 查找成功
                                && null != result && result.size() > 0) {
                            // Results are appended, not replaced, so the list keeps earlier pages.
                            for (int i = 0; i < result.size(); i++) {
                                technicianList.add(result.get(i));
                            }
                            listView.setAdapter(technicianListAdapter);
                            technicianListAdapter.notifyDataSetChanged();
                            // Scrolls to the first row of the new page. For example, after the
                            // second page (page 1) it goes to position 20.
                            listView.setSelection(page * pageSize);
                        } else {
                            if (page == 0) {// 第一页
                                // An empty first page turns off load-more so the user cannot page
                                // past nothing. An empty later page only shows the "no more"
                                // toast.
                                listView.setPullLoadEnable(false); // 不能显示加载更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.friends_search_no_friend, Toast.LENGTH_SHORT).show();
                            } else {// 提示没有更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        page = Math.max(0, page - 1);
                        if (technicianList == null || technicianList.size() <= 0) {
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.friends_search_no_friend);
                        } else {// 提示没有更多
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.no_more_data);
                        }
                    }
                    // These four steps run after every callback of this branch, whatever the
                    // outcome, so the footer and overlay are never left spinning.
                    isLoadingMore = 0;
                    listView.stopLoadMore();
                    setLoadViewVisibleOrGone(false);
                    isShowNoData();
                }
            });
        } else if("SEARCH_REPORT_KEY".equals(search_type) && null != lable){
            friendsInterface.searchReportSenior(params, new HttpResponseEntityCallBack<List<ReportItem>>() {
                @Override
                public void onResponse(int tag, int cmd, int code, String msg, List<ReportItem> result) {
                    if (tag == 4) {
                        if (code == 0 // 查找成功
                                && null != result && result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                reportList.add(result.get(i));
                            }
                            listView.setAdapter(reportAdapter);
                            // The same reportList object is handed over on every page, and
                            // notifyDataSetChanged then redraws it.
                            reportAdapter.setItemList(reportList);
                            reportAdapter.notifyDataSetChanged();
                            listView.setSelection(page * pageSize);
                        } else {
                            if (page == 0) {// 第一页
                                listView.setPullLoadEnable(false); // 不能显示加载更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.friends_search_no_reports, Toast.LENGTH_SHORT).show();
                            } else {// 提示没有更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        page = Math.max(0, page - 1);
                        if (reportList == null || reportList.size() <= 0) {
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.friends_search_no_reports);
                        } else {// 提示没有更多
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.no_more_data);
                        }
                    }
                    isLoadingMore = 0;
                    listView.stopLoadMore();
                    setLoadViewVisibleOrGone(false);
                    isShowNoData();
                }
            });
        } else {
            friendsInterface.searchFriendSenior(params, new HttpResponseEntityCallBack<List<FriendsEntity>>() {
                @Override
                public void onResponse(int tag, int cmd, int code, String msg, List<FriendsEntity> result) {
                    if (tag == 4) {
                        if (code == 0 // 查找好友成功
                                && null != result && result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                resultList.add(result.get(i));
                            }
                            // setData is called with the shared resultList before the adapter is
                            // attached, so the adapter shows all pages loaded so far.
                            recommendAdapter.setData(resultList);
                            listView.setAdapter(recommendAdapter);
                            recommendAdapter.notifyDataSetChanged();
                            listView.setSelection(page * pageSize);
                        } else {
                            if (page == 0) {// 第一页
                                listView.setPullLoadEnable(false); // 不能显示加载更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.friends_search_no_friend, Toast.LENGTH_SHORT).show();
                            } else {// 提示没有更多
                                Toast.makeText(SearchFriendsResultActivity.this.context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A call here after load-more returns page to the last page that was
                        // requested successfully, so the next load-more asks for the same page
                        // again.
                        page = Math.max(0, page - 1);
                        if (resultList == null || resultList.size() <= 0) {
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.friends_search_no_friend);
                        } else {// 提示没有更多
                            Utils.showToast(SearchFriendsResultActivity.this.context, R.string.no_more_data);
                        }
                    }
                    isLoadingMore = 0;
                    listView.stopLoadMore();
                    setLoadViewVisibleOrGone(false);
                    isShowNoData();
                }
            });
        }
    }

    /**
     * 列表没有数据时显示空数据视图
     */
    private void isShowNoData() {
        // Checks only the list for the current mode. An empty list shows the no-data view and lets
        // setBodyViewShow arrange the body, and a non-empty list hides the no-data view.
        if ("SEARCH_TECH_KEY".equals(search_type) && null != lable) {
            if (technicianList == null || technicianList.size() == 0) {
                showNodataView(null, R.string.load_data_null);
                setBodyViewShow();
            } else {
                goneNoDataView();
            }
        }else if("SEARCH_REPORT_KEY".equals(search_type) && null != lable){
            if (reportList == null || reportList.size() == 0) {
                showNodataView(null, R.string.load_data_null);
                setBodyViewShow();
            } else {
                goneNoDataView();
            }
        } else {
            if (resultList == null || resultList.size() == 0) {
                showNodataView(null, R.string.load_data_null);
                setBodyViewShow();
            } else {
                goneNoDataView();
            }
        }
    }

    /**
     * 设置内容显示
     */
    private void setBodyViewShow() {
        // With a filter bar shown, the body stays visible but is moved down 48dp from the top.
        // Without a filter bar the body is hidden.
        if (!StringUtils.isEmpty(searchFilter)) {
            bodyView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
            bodyView.setLayoutParams(fLayoutParams);
        } else {
            bodyView.setVisibility(View.GONE);
        }
    }

    /**
     * 技师适配器
     * 
     */
    public class TechnicianListAdapter extends BaseAdapter {

        /**
         * Loads the technician avatars. It is created once for each adapter and reused on every
         * row.
         */
        private FinalBitmap mFinalBitmap;

        public TechnicianListAdapter(Context context) {
            mFinalBitmap = new FinalBitmap(context);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so an adapter attached before any data renders
            // no rows.
            return technicianList == null || technicianList.isEmpty() ? 0 : technicianList.size();
        }

        @Override
        public LBSNearByUserInfo getItem(int position) {
            // Throws for a position outside the list, so callers must stay in range.
            return technicianList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Uses the standard view-holder pattern. A new row is inflated only when there is no
            // recycled view, and recycled views reuse their cached child lookups.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.choose_technician_listview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null entry leaves a recycled row showing whatever it displayed before.
            if (technicianList.get(position) != null) {
                LBSNearByUserInfo technician = technicianList.get(position);
                viewHolder.technician_name_tv.setText(technician.getNick_name());
                /** 设置个性签名 **/
                String mSignature = technician.getSignature();
                setVisibility(viewHolder.tvSignature, mSignature);
                /*** 专注方面不显示 **/
                technician.getSkill();
                viewHolder.repair_depot_tv.setVisibility(View.GONE);
                /*** 设置性别 **/
                //性别（0 女 1 男）
                int sex = technician.getSex();
                // Sex 0 shows the female icon, and every other value, including unknown ones,
                // shows the male icon.
                if(sex == 0){
                    viewHolder.gender.setImageResource(R.drawable.friends_female);
                }else {
                    viewHolder.gender.setImageResource(R.drawable.friends_male);
                }
                // 显示用户头像
                String face = UserFaceUtils.getFaceThumbnailUrl(technician.getUser_id(), technician.getFace_ver(), technician.getReg_zone());
                if (!Utils.isEmpty(face)) {
                    // The same default head drawable is passed for both image arguments of
                    // display.
                    this.mFinalBitmap.display(viewHolder.technician_head_icon, face, getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                            getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
                } else {
                    viewHolder.technician_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
                /**设置距离**/
                viewHolder.tvDistance.setVisibility(View.GONE);

                /** 设置在线、忙、离线（状态固定为"3"，显示离线） **/
                String onlineState = "3";
                int imgResId;
                // onlineState is fixed at "3", so only the last branch runs and every row shows
                // the offline icon.
                if (onlineState != null && onlineState.equals("1")) {
                    imgResId = R.drawable.technician_online;
                } else if (onlineState != null && onlineState.equals("2")) {
                    imgResId = R.drawable.technician_busy;
                } else {
                    imgResId = R.drawable.technician_offline;
                }
                viewHolder.online_state.setImageResource(imgResId);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView technician_head_icon; // 技师头像
            TextView technician_name_tv; // 技师名称
            ImageView online_state; // 在线 忙 离线
            TextView tvSignature; // 个性签名
            TextView repair_depot_tv; // 专注的维修厂
            TextView tvDistance; // 距离
            ImageView ivExpert; //是否为专家（标签或非标签）
            ImageView gender; // 性别

            public ViewHolder(View convertView) {
                technician_head_icon = (ImageView) convertView.findViewById(R.id.technician_head_icon);
                technician_name_tv = (TextView) convertView.findViewById(R.id.technician_name_tv);
                online_state = (ImageView) convertView.findViewById(R.id.online_state);
                tvSignature = (TextView) convertView.findViewById(R.id.tv_signature);
                repair_depot_tv = (TextView) convertView.findViewById(R.id.repair_depot_tv1);
                tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                ivExpert = (ImageView) convertView.findViewById(R.id.iv_expert);
                gender = (ImageView) convertView.findViewById(R.id.technician_gender);
            }
        }

        /**
         * 设置个性签名
         * 
         * @param textView 显示的控件
         * @param text 设置的数据
         * @return 是否设置成功
         */
        private boolean setVisibility(TextView textView, String text) {
            boolean isVisibility = false;
            // An empty signature hides the view and clears its text, so a recycled row cannot show
            // an earlier user's signature.
            if (!Utils.isEmpty(text)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                isVisibility = true;
            } else {
                textView.setVisibility(View.GONE);
                textView.setText("");
            }
            return isVisibility;
        }
    }
}
