/*
 * Shows a user's goods-for-sale list and, only when that user is the logged-in user, a footprint
 * (trace) list, each in its own ListView block. onAttach reads the target user id from the
 * arguments and creates the request interfaces, onCreateView binds the views and click handlers,
 * and every onResume requests the data again. Each response callback replaces its list field,
 * sizes or hides its block, rebinds the adapter and then decides whether to show the empty-data
 * message. Tapping an item opens goods detail or technician order detail, and onDestroy releases
 * the image loader and the interfaces.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.self.activities.GoodsOrTraceListActivity;
import com.renvenix.golo3.self.adapter.GoodsRecordAdapter;
import com.renvenix.golo3.self.adapter.TraceRecordAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.model.ChatRoom;

public class PersonalBusinessFragment extends ViewPagerFragment implements View.OnClickListener {

    private Activity activity;
    private ListView goodsListView; //售货列表
    private ListView traceListView; //足迹列表
    private LinearLayout llGoods;//售货布局
    private LinearLayout lltrace;//足迹布局
    private RelativeLayout rlTraceList;//跳转列表
    private boolean isFirst = true;
    private PersonalInformationInterface pi;
    private OrderInterfaces orderInterface;// 我的订单接口
    private GoodsRecordAdapter goodsRecordAdapter; //我的售货记录列表适配器
    private TraceRecordAdapter tra;
    private List<TraceRecord> traceRecordList;
    private String userid;
    /**
     * Replaced by each goods response; the item click handler indexes into it, so it must be the
     * same list the adapter shows.
     */
    private List<Goods> goodsList;
    /**
     * Built in initView with a fallback drawable for failed image loads.
     */
    private BitmapDisplayConfig defaultConfig;
    /**
     * Created in onAttach and cleared, stopped and nulled in onDestroy.
     */
    private FinalBitmap utils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.personalinformation_business, container, activity);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //售货记录初始化
        llGoods = (LinearLayout) view.findViewById(R.id.llGoods);
        goodsListView = (ListView) view.findViewById(R.id.goods_kj_listview);
        //足迹
        lltrace = (LinearLayout) view.findViewById(R.id.lltrace);
        rlTraceList = (RelativeLayout) view.findViewById(R.id.rlTraceList);
        // Only the trace header is routed to onClick; list rows use their own item listeners.
        rlTraceList.setOnClickListener(this);
        traceListView = (ListView) view.findViewById(R.id.trace_kj_listview);

        defaultConfig = new BitmapDisplayConfig();
        defaultConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Stays null until the first goods response arrives, or if the response itself
                    // was null.
                    if (goodsList != null) {
                        // The row position is used directly as the list index, because the adapter
                        // is bound to this same list.
                        Goods goods = goodsList.get(position);
                        if (goods != null) {
                            Intent intent = new Intent(activity, IndGoodsDetailActivity.class);
                            intent.putExtra("goodsId", goods.getId());
                            // The seller passed on is the profile owner being viewed, not the
                            // logged-in user.
                            intent.putExtra("sellerId", userid);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        traceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (traceRecordList != null) {
                        TraceRecord record = traceRecordList.get(position);
                        if (record != null) {
                            Intent intent = new Intent();
                            //Technician
                            intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
                            intent.putExtra("orderId", record.getId());
                            intent.putExtra("goodsId", record.getGoods().getId());
                            intent.putExtra("intentType", 8);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadingData() {
        HashMap<String, String> params_goods = new HashMap<String, String>();
        // Requests the first page, offset 0 with 12 items, of type-1 goods for the viewed user.
        params_goods.put("type", "1");
        params_goods.put("target_id", userid);
        params_goods.put("offset", "0");
        params_goods.put("page_size", "12");
        pi.getMyGoodsInfo(params_goods, new HttpResponseEntityCallBack<List<Goods>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<Goods> result) {
                goodsList = result;
                if (goodsList != null && goodsList.size() > 0) {
                    llGoods.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    //listview数量（100）+textview高度(40)
                    linearParams.height = WindowUtils.dip2px(goodsList.size() * 100 + 40);
                    linearParams.bottomMargin = WindowUtils.dip2px(10.0F);
                    llGoods.setLayoutParams(linearParams);
                } else {
                    llGoods.setVisibility(View.GONE);
                }
                // The adapter is created once and reused; setGoodsList pushes each new result into
                // it.
                if (goodsRecordAdapter == null) {
                    goodsRecordAdapter = new GoodsRecordAdapter(activity, goodsList);
                }
                goodsRecordAdapter.setGoodsList(goodsList);
                // Chooses adapter type "1" when the viewed user is the logged-in user and "3"
                // otherwise.
                if (userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                    goodsRecordAdapter.setType("1");
                } else {
                    goodsRecordAdapter.setType("3");
                }
                goodsListView.setAdapter(goodsRecordAdapter);
                // Both callbacks end here, so whichever response arrives last makes the final
                // decision using both lists.
                isShowNoData();
            }

        });
        // Footprints are only requested for the user's own profile; for anyone else
        // traceRecordList stays null and only the goods list counts toward the empty check.
        if (userid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {

            getTraceRecordList();
        }

    }

    private void isShowNoData() {
        // The empty message appears only when both lists are null or empty; with no goods but 2
        // trace records the loader is simply hidden.
        if ((goodsList != null && goodsList.size() != 0) || (traceRecordList != null && traceRecordList.size() != 0)) {
            setLoadingProVisible(false);
        } else {
            setLoadingProVisible(false, activity.getString(R.string.load_data_null));
        }
    }

    /*
     * 获取足迹列表数据
     */
    private void getTraceRecordList() {

        HashMap<String, String> params = new HashMap<String, String>();
        // This endpoint pages by page number and size instead of the offset and page_size used for
        // goods.
        params.put("page", "1");
        params.put("size", "12");
        orderInterface.getTraceRecordList(params, new HttpResponseEntityCallBack<ArrayList<TraceRecord>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<TraceRecord> result) {
                traceRecordList = result;

                if (traceRecordList != null && traceRecordList.size() > 0) {
                    lltrace.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    //listview数量（100）+textview高度(50)
                    linearParams.height = WindowUtils.dip2px(traceRecordList.size() * 100 + 50);
                    lltrace.setLayoutParams(linearParams);

                } else {
                    lltrace.setVisibility(View.GONE);
                }

                // Created once like the goods adapter, then refreshed through setTraceRecordList
                // on every response.
                if (tra == null) {

                    tra = new TraceRecordAdapter(activity, traceRecordList);
                }
                tra.setTraceRecordList(traceRecordList);
                traceListView.setAdapter(tra);
                isShowNoData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTraceList:
                Intent traceIntent = new Intent(activity, GoodsOrTraceListActivity.class);
                traceIntent.putExtra("type", "2");
                // The full list is opened for the logged-in user's id rather than the viewed
                // userid.
                traceIntent.putExtra("target_id", Singlton.getInstance(UserInfoManager.class)
                        .getUserId());
                startActivity(traceIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Checking pi for null means a repeated attach does not rebuild the interfaces or read the
        // user id again.
        if (pi == null && activity != null) {
            pi = new PersonalInformationInterface(activity);
            orderInterface = new OrderInterfaces(activity);
            utils = new FinalBitmap(activity);
            Bundle bundle = this.getArguments();
            // A ChatRoom argument takes precedence over target_id; if neither is present, userid
            // keeps whatever value it already had.
            if (bundle.getParcelable("ChatRoom") != null) {
                ChatRoom chatRoom = bundle.getParcelable("ChatRoom");
                userid = chatRoom.getId();
            } else if (bundle.getString("target_id") != null) {
                userid = bundle.getString("target_id");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling utils afterwards keeps this cleanup from running twice on the same loader.
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        if (pi != null) {
            pi.destroy();
        }
        if (orderInterface != null)
            orderInterface.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), PersonalBusinessFragment.class.getName());
        // Reloading on every resume refreshes both lists after returning from a detail or list
        // screen.
        loadingData();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), PersonalBusinessFragment.class.getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity check matters because isShowNoData reads a string from the activity when
        // both lists are empty.
        if (isVisibleToUser && activity != null) {
            isShowNoData();
        }
    }
}
