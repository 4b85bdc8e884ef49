/*
 * Lists the technicians of one shop, ten per page, and opens a one-to-one chat with a technician
 * when a row is tapped. initData wires the list and calls refresh, which resets offset to 0 and
 * replaces the list with the response. loadMore asks for the page at the current offset and
 * appends it. Both share offset, which advances by one only after a response returns exactly
 * length items. Load-more is enabled only in that case, so a shorter page ends paging.
 */
package com.renvenix.golo3.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.shop.adapter.ShopTechListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 功能：维修技师列表
 */
public class ShopTechListActivity extends BaseActivity {
    // 技师列表
    private KJListView listView;

    /**
     * Draws its rows from infos, which is handed over again after each response.
     */
    private ShopTechListAdapter adapter;

    private ShopsInterface shopsInterface;

    /**
     * Backs both the adapter and the click handler. refresh replaces this list with the response,
     * and loadMore appends to it.
     */
    private ArrayList<TechnicianInfo> infos;

    private FinalBitmap finalBitmap;

    /**
     * Advances by one per full page, not by the number of items received.
     */
    private int offset = 0;

    private int length = 10;

    /**
     * Read from the intent before the first refresh, and sent with every page request.
     */
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.shops_tech_list, R.layout.shops_list, new int[0]);
        listView = (KJListView) findViewById(R.id.shops_listview);
        initData();
    }

    private void initData() {
        shopsInterface = new ShopsInterface(ShopTechListActivity.this);
        finalBitmap = new FinalBitmap(ShopTechListActivity.this);
        infos = new ArrayList<TechnicianInfo>();
        adapter = new ShopTechListAdapter(ShopTechListActivity.this, finalBitmap);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
        // Load-more stays off until a response brings a full page.
        listView.setPullLoadEnable(false);
        listView.setNormalText(getString(R.string.pull_normal_title));
        listView.setReady(getString(R.string.pull_ready_title));
        listView.setRefreshingText(getString(R.string.pull_refreshing_title));
        listView.setRefreshTime(new Date().toLocaleString());
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Row position 1 maps to the first technician, position 2 to the second, and so
                // on.
                TechnicianInfo info = infos.get(position - 1);
                // 跳到聊天
                if(MessageActivity.activity !=null){
                    GoloActivityManager.create().finishActivity(MessageActivity.activity);
                }
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("Roles", MessageContent.ROSTER_VMT);
                ChatRoom room = new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", room);
                intent.putExtra("Conversation", "Conversation");
                startActivity(intent);
            }
        });
        shopId = getIntent().getStringExtra("shop_id");
        // The first page is requested as soon as the list is wired up.
        refresh();
    }

    private void refresh() {
        // Back to the first page, so a pull-to-refresh always starts paging again.
        offset = 0;
        // 请求维修技师列表
        shopsInterface.getShopTechList(shopId, offset,
                length, Locale.getDefault().getLanguage(), new HttpResponseEntityCallBack<List<TechnicianInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                                           int code, String msg, List<TechnicianInfo> result) {
                        if (stateCode == 4 && 0 == code) {
                            // Replaces the whole list, so rows from earlier pages are dropped.
                            infos = (ArrayList<TechnicianInfo>) result;
                            adapter.setData(infos);
                            // A full page means more items may follow. For example, 10 items
                            // enable load-more and move offset from 0 to 1, while 7 items disable
                            // it and leave offset at 0.
                            if (result.size() == length) {
                                listView.setPullLoadEnable(true);
                                offset++;
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        }
                        // Stops the refresh indicator on every response, including failures.
                        listView.stopPullRefresh();
                    }
                });
    }

    private void loadMore() {
        // 请求维修技师列表
        shopsInterface.getShopTechList(shopId, offset,
                length, Locale.getDefault().getLanguage(), new HttpResponseEntityCallBack<List<TechnicianInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                                           int code, String msg, List<TechnicianInfo> result) {
                        if (stateCode == 4 && 0 == code) {
                            // An empty page changes nothing: offset and the load-more setting stay
                            // as they were.
                            if (result.size() > 0) {
                                infos.addAll(result);
                                adapter.setData(infos);
                                // Same rule as refresh: only a full page of 10 advances offset and
                                // keeps load-more on.
                                if (result.size() == length) {
                                    listView.setPullLoadEnable(true);
                                    offset++;
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                            }
                        }
                        // Stops the load-more indicator on every response.
                        listView.stopLoadMore();
                    }
                });
    }
}
