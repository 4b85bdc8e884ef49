/*
 * Shows a paged list of car-group square search results and opens a chat or a detail screen for
 * the tapped entry. onCreate reads the search inputs from the intent, sets up the list and image
 * loader, registers with the shared CarGroupSquareLogic for events 4 and 2, and requests page 0.
 * Further pages come from pull-to-refresh and load-more. Results arrive asynchronously through
 * onMessageReceive, which runs on the UI thread and either replaces (page 0) or extends the list
 * backing the adapter. onDestroy undoes the listener registration and releases the image cache.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.adapter.CarGroupSquareAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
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

public class SearchGroupSquareResultActivity extends BaseActivity implements PropertyListener {


    private KJListView kjListView;
    private CarGroupSquareAdapter resultAdapter;
    private FinalBitmap finalBitmap;
    /**
     * Backing list handed to resultAdapter; it is changed in place, so the adapter sees new rows
     * after notifyDataSetChanged.
     */
    private List<ListAbleEntity> carGroupShareEntities;
    private CarGroupSquareLogic carGroupSquareLogic;
    /**
     * Sent as the length parameter; a returned page of exactly this many items keeps load-more
     * enabled.
     */
    private static final int PAGE_LENGTH = 20;
    /**
     * JSON object text whose keys and values are copied into the request when no keyword is given.
     */
    private String lable;
    private String searchFilter;
    private String groupName = "";


    /**
     * Zero-based page counter, reset on refresh and incremented on load-more; it is also read when
     * results arrive to choose between replacing and appending.
     */
    private int page = 0;
    private int type = -1;
    private boolean isFirstLoad = true;
    private RelativeLayout tv_search_filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化标题
        initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
        kjListView = (KJListView) findViewById(R.id.kjlv_car_group_search_result);
        tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
        // Must run after kjListView is found, since it attaches the adapter to it; it also sets
        // searchFilter, which the check below reads.
        initData();
        if (!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }
        setKJListener();
    }

    private void initData() {
        lable = getIntent().getStringExtra("search_lable");
        groupName = getIntent().getStringExtra("search_name");
        searchFilter = getIntent().getStringExtra("search_filter");
        finalBitmap = new FinalBitmap(this);
        kjListView.setPullLoadEnable(true);
        kjListView.setPullRefreshEnable(true);
        kjListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
        carGroupShareEntities = new ArrayList<ListAbleEntity>();
        carGroupShareEntities.clear();
        resultAdapter = new CarGroupSquareAdapter(context, carGroupShareEntities);
        kjListView.setAdapter(resultAdapter);
        carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
        // 4: search list, 2: list update
        carGroupSquareLogic.addListener(this, new int[]{4, 2});
        // Stays visible until event 4 arrives or the label text fails to parse.
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
        loadData(page, PAGE_LENGTH);
    }

    private void setKJListener() {
        kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 0 makes the next result event clear the list before
                // adding.
                page = 0;
                loadData(page, PAGE_LENGTH);
            }

            @Override
            public void onLoadMore() {
                // The counter is advanced before requesting, so the response is appended because
                // page is no longer 0.
                page++;
                loadData(page, PAGE_LENGTH);
            }
        });

        kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is read through the adapter attached to parent, and a null item is
                // ignored.
                ListAbleEntity entity = (ListAbleEntity) parent.getAdapter().getItem(position);
                if (entity != null) {
                    // Ring values 21 and 20 open a group chat with the sender's id and name; 24
                    // and 14 open the detail screen by data id; any other value does nothing.
                    // getRing() must be non-null here, since equals is called on it.
                    if (entity.getRing().equals("21") || entity.getRing().equals("20")) {//走聊天
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                        ChatRoom room = new ChatRoom(entity.getSend_id(), entity.getSend_name(), MessageParameters.Type.group);
                        intent.putExtra("ChatRoom", room);
                        startActivity(intent);
                    } else if (entity.getRing().equals("24") || entity.getRing().equals("14")) {//走俱乐部和活动
                        Intent intent = new Intent(context, ActivityDetail.class);
                        intent.putExtra("id", entity.getData_id());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void loadData(int page, int length) {

        Map<String, String> params = new HashMap<>();
        // Values are sent as strings; for example the second load-more sends offset=2 and
        // length=20.
        params.put("offset", String.valueOf(page));
        params.put("length", String.valueOf(length));
        // A non-empty keyword takes priority, and the label JSON is then not read at all.
        if (!TextUtils.isEmpty(groupName)) {
            params.put("keyword", groupName);
            carGroupSquareLogic.getSearchSquareList(params);
        } else {
            JSONObject labelJson = null;
            try {
                labelJson = new JSONObject(lable);
                // Each top-level key of the label JSON becomes a request parameter, so a key named
                // offset or length would overwrite the paging values set above.
                Iterator<String> iterator = labelJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, labelJson.getString(key));
                }
                carGroupSquareLogic.getSearchSquareList(params);
            } catch (JSONException e) {
                e.printStackTrace();
                // No request is made on unparsable label text, so the loading view is hidden here
                // rather than by event 4.
                setLoadViewVisibleOrGone(false);

            }
        }

    }

    @Override
    public void onMessageReceive(final Object sender, final int eventID, final Object... args) {
        // All view and list updates are posted to the UI thread because events can arrive on
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (eventID) {
                    case 4://搜索列表
                        setLoadViewVisibleOrGone(false);
                        if (args != null && args.length > 0) {
                            kjListView.setVisibility(View.VISIBLE);
                            kjListView.stopRefreshData();
                            // Unchecked cast: args[0] must be a list of ListAbleEntity.
                            List<ListAbleEntity> datas = (List<ListAbleEntity>) args[0];
                            if (datas != null && !datas.isEmpty()) {
                                // Load-more is re-enabled only for a full page of 20; a shorter
                                // page leaves the current setting unchanged.
                                if (datas.size() == PAGE_LENGTH) {
                                    kjListView.setPullLoadEnable(true);
                                }
                                if (isFirstLoad) {
                                    isFirstLoad = false;
                                }
                                // page holds the latest request, so page 0 replaces the list and
                                // any later page appends.
                                if (page == 0) {
                                    carGroupShareEntities.clear();
                                }
                                carGroupShareEntities.addAll(datas);
                                resultAdapter.notifyDataSetChanged();

                            } else if (resultAdapter == null || resultAdapter.getCount() == 0) {
                                kjListView.setVisibility(View.GONE);
                                showNodataView(null, R.string.load_data_null);
                                setBodyViewShow();
                            }
                        } else {
                            kjListView.setVisibility(View.GONE);
                            showNodataView(null, R.string.load_data_null);
                            setBodyViewShow();
                        }
                        break;
                    case 2://更新
                        kjListView.setVisibility(View.VISIBLE);
                        // Hands the same backing list back to the adapter without issuing a
                        // request.
                        resultAdapter.setData(carGroupShareEntities);
                        break;

                }
            }
        });
    }

    /**
     * With a filter, the body view stays visible and is shifted down by the dp_48 dimension, below
     * the filter bar shown in onCreate; without one it is hidden.
     */
    private void setBodyViewShow() {
        if (!StringUtils.isEmpty(searchFilter)) {
            bodyView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
            bodyView.setLayoutParams(fLayoutParams);
        } else {
            bodyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loading and the adapter are resumed and paused together with the activity.
        finalBitmap.onResume();
        if (resultAdapter != null) {
            resultAdapter.onAdapterResume();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        finalBitmap.onPause();
        if (resultAdapter != null) {
            resultAdapter.onAdapterPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (carGroupSquareLogic != null) {
            // Unregistering stops the shared singleton from calling back into this destroyed
            // activity.
            carGroupSquareLogic.removeListener(this);
        }

        if (finalBitmap != null) {
            // The cache is cleared and running tasks are told to exit before the reference is
            // dropped.
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }

        if (resultAdapter != null) {
            resultAdapter.onAdapterDestroy();
        }
    }
}
