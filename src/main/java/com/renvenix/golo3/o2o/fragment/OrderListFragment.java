/*
 * Shows one page of the user's orders inside a pager and drives the actions on them. Each instance
 * gets its page number from its arguments and sends it with every query. It loads orders 10 at a
 * time through the host OrderListActivity's OrderInterfaces, and optionally keeps only the current
 * vehicle's orders. Tapping a row opens a detail screen chosen by goods type. On page 1, tapping a
 * row or its button asks the shared OrderLogic for the order's detail instead, and the listener
 * opens the matching payment screen when event 12 arrives. Page 3's button opens evaluation, and a
 * long press on pages 1 and 6 offers deletion. Returning from a pay or evaluate screen reloads the
 * list.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.DataTraOrdDetailActivity;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.IndOrderDetailActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderDetMaintActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailDiagDoorInActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.o2o.adapter.OrderListAdapter;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;

public class OrderListFragment extends ViewPagerFragment implements
        KJRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OrderListAdapter.ItemButtonClick, ViewPagerFragment.OnClickToListener {
    /**
     * Tag passed to GoloLog in onActivityResult.
     */
    private final String TAG = "OrderListFragment";
    private View allView;
    private FinalBitmap finalBitmap;
    /**
     * Page number from the "pager_index" argument, 0 when there are no arguments. It is sent as
     * the third query argument and given to the adapter, and it picks behaviour: 1 pays, 3
     * evaluates, 1 and 6 allow deleting.
     */
    private int pageIndex = 0;
    private KJListView orderKjListView = null;
    private OrderListAdapter orderListAdapter = null;
    /**
     * Holds every page loaded so far; the adapter is handed this same instance. onDestroy clears
     * it and sets it to null, so callbacks check for null before using it.
     */
    private ArrayList<OrderBean> orderDataList = new ArrayList<OrderBean>();
    /**
     * One-based page number sent to the server: onRefresh resets it to 1 and onLoadMore increments
     * it before requesting.
     */
    private int dataPage = 1;
    /**
     * Page size sent with each query; setData treats a reply shorter than 10 as the last page.
     */
    private static final int LISTNUM = 10;
    /**
     * Fetched lazily from the host OrderListActivity the first time requestOrderData runs, then
     * reused by deleteOrder.
     */
    private OrderInterfaces orderInterfaces;
    /**
     * True when the next reply should be appended rather than replace the list; setData resets it
     * only after a non-empty page.
     */
    private boolean isLoadMore = false;
    /**
     * True while a delete request is outstanding, so a second long press shows a toast instead of
     * another confirmation dialog.
     */
    private boolean isDeleting = false;
    private NormalDialog normalDialog;

    /**
     * Request codes for the evaluate and pay screens; onActivityResult reloads the list for
     * either, whatever the result code.
     */
    private final int RESULTCODE_EVALUTE = 99;
    private final int RESULTCODE_PAY = 98;
    private OrderLogic logic = null;
    /**
     * Index from the "BUNDLE_INDEX_KEY" argument; only the page with index 0 loads data in
     * onCreateView, and other pages wait for a refresh or an outside call to requestOrderData.
     */
    private int position = 0;
    /**
     * Taken from the host activity's intent, -1 when absent; it is passed to every query, and the
     * value 3 turns on filtering by the current vehicle's device serial.
     */
    private int orderListType = -1;
    /**
     * Set when this page asks for an order's detail to pay it, so only the asking page handles
     * the shared logic's event 12.
     */
    private boolean payDetailAsked = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pageIndex = getArguments() != null ? getArguments().getInt("pager_index") : 0;
        position = getArguments() != null ? getArguments().getInt("BUNDLE_INDEX_KEY") : 0;
        // Uses the shared instance when Singlton has one, otherwise a private OrderLogic built on
        // this activity.
        logic = Singlton.getInstance(OrderLogic.class);
        if (logic == null) {
            logic = new OrderLogic(getActivity());
        }
        // OrderLogic is shared through Singlton, so every page registers its event-12 listener
        // and only the page that asked acts on it. onDestroy removes it so the shared logic stops
        // calling into a destroyed fragment.
        logic.setListener(12, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onAttach because it comes from the activity's intent; it must
        // be set before the first requestOrderData call below.
        orderListType = getActivity().getIntent().getIntExtra("orderListType", -1);
        allView = initOrderListView(container);
        if (position == 0) {
            requestOrderData();
        }
        return allView;
    }

    private View initOrderListView(ViewGroup container) {
        View view = loadView(R.layout.business_order_listview, container, getActivity());
        // Routes the base class's click-to-refresh on the loading view to onClickRefresh.
        setOnClickToListener(this);
        orderKjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
        orderKjListView.setNormalText(getString(R.string.pull_normal_title));
        orderKjListView.setReady(getString(R.string.pull_ready_title));
        orderKjListView.setRefreshingText(getString(R.string.pull_refreshing_title));
        orderKjListView.setRefreshTime(new Date().toLocaleString());
        // Loading more is enabled and then switched off again before any data arrives; setData
        // turns it back on only when a full page of 10 comes back.
        orderKjListView.setPullLoadEnable(true);
        orderKjListView.setPullRefreshEnable(true);
        orderKjListView.setOnRefreshListener(this);
        finalBitmap = new FinalBitmap(getActivity());
        orderListAdapter = new OrderListAdapter(getActivity(), pageIndex, finalBitmap);
        orderListAdapter.setItemButtonClick(this);
        orderKjListView.setAdapter(orderListAdapter);
        orderKjListView.setPullLoadEnable(false);
        orderKjListView.setOnItemClickListener(this);
        orderKjListView.setOnItemLongClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter stores an OrderHolder as each row's tag; rows without one, such as the
        // list's header or footer, are ignored.
        if (view == null || view.getTag() == null) {
            return;
        }
        OrderListAdapter.OrderHolder orderHolder = (OrderListAdapter.OrderHolder) view.getTag();
        if (orderHolder == null) {
            return;
        }
        OrderBean orderBean = orderHolder.orderBean;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Intent intent;
        int goodsType = -1;
        if (orderBean.getGoods() == null) {
            Toast.makeText(getActivity(), R.string.inval_goods, Toast.LENGTH_SHORT).show();
            return;
        }
        // The goods type picks the detail screen. Types 1 and 4 on page 1 skip the detail screen:
        // they set payDetailAsked and ask the shared logic for the detail, and the listener later
        // dismisses the progress dialog and opens payment.
        switch (orderBean.getGoods().getGoodsType()) {
            case 1: {
                if (pageIndex == 1) {
                    GoloProgressDialog.showProgressDialog(getActivity(),
                            com.renvenix.golo3.map.R.string.string_loading);
                    payDetailAsked = true;
                    logic.getDetailAndGoSomeWhere(orderBean.getId(), null, null);
                    return;
                } else {
                    intent = new Intent();
                    // Outside page 1, type 1 opens a screen named by class name through
                    // ApplicationConfig rather than a class reference.
                    intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
                    goodsType = 1;
                }
            }
                break;
            // Types 2 and 3 share OrderDetailActivity and both send goodsType "2".
            case 2:
            case 3:
                goodsType = 2;
                intent = new Intent(getActivity(), OrderDetailActivity.class);
                break;
            case 4:
                if (pageIndex == 1) {
                    GoloProgressDialog.showProgressDialog(getActivity(),
                            com.renvenix.golo3.map.R.string.string_loading);
                    payDetailAsked = true;
                    logic.getDetailAndGoSomeWhere(orderBean.getId(), null, null);
                    return;
                }
                goodsType = 4;
                intent = new Intent(getActivity(), DataTraOrdDetailActivity.class);
                break;
            case 5:
                goodsType = 5;
                intent = new Intent(getActivity(), OrderDetailDiagDoorInActivity.class);
                break;
            case 6:
                goodsType = 6;
                intent = new Intent(getActivity(), EmerOrderDetActivity.class);
                break;
            case 7:
                goodsType = 7;
                intent = new Intent(getActivity(), OrderDetMaintActivity.class);
                break;
            default:
                Toast.makeText(getActivity(), R.string.inval_goods, Toast.LENGTH_SHORT).show();
                return;
        }
        // The id is checked only after the intent is built, so a missing id shows a toast and
        // nothing is opened.
        String orderId = orderBean.getId();
        if (orderId == null) {
            Toast.makeText(getActivity(), getString(R.string.busi_order_create_id_null), 1000).show();
        } else {
            // The detail screen receives goodsType as a string, the page number as orderType and
            // intentType 4.
            intent.putExtra("goodsType", String.valueOf(goodsType));
            intent.putExtra("orderType", pageIndex);
            intent.putExtra("intentType", 4);
            intent.putExtra("orderId", orderId);
            baseActivity.showActivity(baseActivity, intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only pages 1 and 6 offer deletion; returning true on every page consumes the long press,
        // so the item click does not fire as well.
        if (pageIndex == 1 || pageIndex == 6) {
            OrderListAdapter.OrderHolder orderHolder = (OrderListAdapter.OrderHolder) view.getTag();
            final OrderBean orderBean = orderHolder.orderBean;
            showNormalDialog(orderBean);
        }
        return true;
    }

    private void showNormalDialog(final OrderBean orderBean) {
        if (isDeleting) {
            Toast.makeText(getActivity(), R.string.order_delete_nowing, 1000).show();
        } else {
            // A new dialog is built for each long press so its buttons act on this order.
            normalDialog = null;
            normalDialog = new NormalDialog(getActivity(), null, getString(R.string.order_delete_fix),
                    getString(R.string.vehicle_no), getString(R.string.amount_ok));
            normalDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                @Override
                public void rightClick() {
                    deleteOrder(orderBean);
                    normalDialog.cancel();
                }

                @Override
                public void leftClick() {
                    normalDialog.cancel();
                }
            });
            normalDialog.show();
        }

    }

    private void deleteOrder(final OrderBean orderBean) {
        GoloProgressDialog.showProgressDialog(getActivity(), getString(R.string.delete_opr_str));
        // Cleared in the callback whatever the outcome, so a failed delete lets the user try
        // again.
        isDeleting = true;
        orderInterfaces.deleteOrder(orderBean.getId(), new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                GoloProgressDialog.dismissProgressDialog(getActivity());
                isDeleting = false;
                // Code 0 means the server deleted the order. The row is removed by equality from
                // the local list; if no such order is held, a toast says it no longer exists. An
                // emptied list switches to the no-data view.
                if (code == 0) {
                    if (orderDataList != null && orderDataList.remove(orderBean)) {
                        if (orderListAdapter != null) {
                            orderListAdapter.notifyDataSetChanged();
                        }
                        if (orderDataList.isEmpty()) {
                            setLoadingNoDataVisible();
                        }
                    } else {
                        // The callback can arrive after the fragment is detached, so toasts are
                        // shown only while it is added.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.order_no_exsit), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.order_delete_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1 in replace mode.
        dataPage = 1;
        isLoadMore = false;
        requestOrderData();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page in append mode; if the request fails, dataPage stays advanced.
        isLoadMore = true;
        dataPage++;
        requestOrderData();
    }

    @Override
    public void onClickRefresh() {
        requestOrderData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void requestOrderData() {
        if (isAdded()) {
            // The loading spinner needs the fragment attached; the request itself goes out either
            // way.
            setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        }
        // The host activity must be an OrderListActivity, because the cast here supplies the
        // interface object.
        if (orderInterfaces == null) {
            OrderListActivity orderListActivity = (OrderListActivity) getActivity();
            orderInterfaces = orderListActivity.getOrderInterfaces();
        }
        orderInterfaces.queryOrderList(String.valueOf(dataPage), String.valueOf(LISTNUM), String.valueOf(pageIndex),
                orderListType, new HttpResponseEntityCallBack<ArrayList<OrderBean>>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg,
                            ArrayList<OrderBean> result) {
                        setLoadingDivProVisible(false);
                        // With orderListType 3, only orders whose goods carry a device serial
                        // equal to the current car's serial are kept. With no current car the
                        // serial is null and nothing matches. For example, a full reply of 10 with
                        // 3 matches gives setData 3 orders, so loading more is switched off.
                        if (orderListType == 3) {
                            if (result != null) {
                                // Keep only the orders of the current vehicle's device
                                String currSer = null;
                                CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                                if (carCord != null) {
                                    currSer = carCord.getSerial_no();
                                }
                                ArrayList<OrderBean> filterList = new ArrayList<OrderBean>();
                                for (OrderBean orderBean : result) {
                                    Goods goods = orderBean.getGoods();
                                    if (goods != null) {
                                        if (!StringUtils.isEmpty(goods.getDeviceSer())
                                                && goods.getDeviceSer().equals(currSer)) {
                                            filterList.add(orderBean);
                                        }
                                    }
                                }
                                setData(code, filterList);
                                // Every branch stops the list's refresh animation after handing
                                // the data to setData.
                                orderKjListView.stopRefreshData();
                            } else {
                                setData(code, result);
                                orderKjListView.stopRefreshData();
                            }
                        } else {
                            setData(code, result);
                            orderKjListView.stopRefreshData();
                        }
                    }
                });
    }

    private void setData(int code, ArrayList<OrderBean> result) {
        if (isAdded()) {
            // A non-zero code shows the error text and leaves the already loaded orders untouched.
            if (code != 0) {
                setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
            } else if (result != null && result.size() >= 1) {
                // Fewer than 10 orders marks the last page: 7 disables loading more, while exactly
                // 10 enables it even if the next page turns out empty.
                if (result != null && result.size() < 10) {
                    orderKjListView.setPullLoadEnable(false);
                } else {
                    orderKjListView.setPullLoadEnable(true);
                }
                if (orderDataList != null) {
                    if (isLoadMore) {
                        orderDataList.addAll(result);
                    } else {
                        orderDataList.clear();
                        orderDataList.addAll(result);
                    }
                }
                orderListAdapter.SetDataList(orderDataList);
                orderListAdapter.updataChanged();
                // Once data is shown, the host's new-message mark for this page's index is reset.
                OrderListActivity businessOrderActivity = (OrderListActivity) getActivity();
                if (businessOrderActivity.pushMsg != null
                        && businessOrderActivity.pushMsg.hasNewMsg(String.valueOf(pageIndex))) {
                    businessOrderActivity.pushMsg.resetTypeStatus(String.valueOf(pageIndex));
                }
                isLoadMore = false;
            } else {
                // An empty or null page shows the no-data view with click-to-refresh and disables
                // loading more; isLoadMore is not reset on this path.
                setLoadingProVisible(false, getString(R.string.load_data_null),
                        getString(R.string.cargroup_infomation_click_refresh));
                orderKjListView.setPullRefreshEnable(true);
                orderKjListView.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void clickItemButtonListener(OrderBean orderBean, int position) {
        startOtherActivity(orderBean);
    }

    private void startOtherActivity(OrderBean orderBean) {
        Goods goods = orderBean.getGoods();
        String status = goods != null ? goods.getStatus() : null;
        // Orders without goods, or whose goods status is "2", are treated as ended and only show a
        // toast.
        if (goods == null || (status != null && status.equals("2"))) {
            Toast.makeText(getActivity(), getString(R.string.busi_order_status_end), Toast.LENGTH_SHORT).show();
            return;
        }
        String orderId = orderBean.getId();
        if (orderId == null) {
            Toast.makeText(getActivity(), getString(R.string.busi_order_create_id_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // On page 1, goods types 1 to 6 go through the detail request and the listener opens
        // payment; other types do nothing.
        if (pageIndex == 1) {
            int goodsType = orderBean.getGoods().getGoodsType();
            switch (goodsType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    GoloProgressDialog.showProgressDialog(getActivity(),
                            com.renvenix.golo3.map.R.string.string_loading);
                    payDetailAsked = true;
                    logic.getDetailAndGoSomeWhere(orderId, null, null);
                    break;
                default:
                    break;
            }
        } else if (pageIndex == 3) {
            int count = 0;
            if (Utils.isNumeric(goods.getCount())) {
                count = Integer.parseInt(goods.getCount());
            }
            if (count > 1) {
                Intent intent;
                int goodsType = orderBean.getGoods().getGoodsType();
                switch (goodsType) {
                    case 1: {
                        intent = new Intent(getActivity(), IndOrderDetailActivity.class);
                    }
                        break;
                    case 2:
                    case 3: {
                        intent = new Intent(getActivity(), OrderDetailActivity.class);
                    }
                        break;
                    default:
                        intent = new Intent(getActivity(), OrderDetailActivity.class);
                        break;
                }
                intent.putExtra("orderId", orderId);
                intent.putExtra("isEvaluate", "yes" + count);

                String isGoloGoods = "0";
                if (orderBean.getTpye().equals("top")) {
                    isGoloGoods = "1";
                }
                intent.putExtra("intentType", 3);
                intent.putExtra("isGoloGoods", isGoloGoods);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult with RESULTCODE_EVALUTE.
                this.startActivityForResult(intent, RESULTCODE_EVALUTE);
            } else {
                Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
                OrderServerRecordBean orderServerRecordBean = new OrderServerRecordBean();
                intent.putExtra("order_bean", orderServerRecordBean);
                intent.putExtra("order_id", orderBean.getId());
                this.startActivityForResult(intent, RESULTCODE_EVALUTE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoloLog.i(TAG, "zzppxx onActivityResult", null);
        // After paying or evaluating, the list is reloaded with the current dataPage and
        // isLoadMore.
        if (requestCode == RESULTCODE_PAY || requestCode == RESULTCODE_EVALUTE) {
            requestOrderData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so each resume is paired with one pause.
        StatService.onPageStart(getActivity(), OrderListFragment.class.getName());
        GoloLog.i("tag", "zzppxx onResume=" + pageIndex, null);
        // Image loading resumes here and pauses in onPause along with the fragment.
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), OrderListFragment.class.getName());
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the image cache and stops pending image tasks before dropping the loader.
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (orderDataList != null) {
            orderDataList.clear();
        }
        // Unregisters from the shared logic so event 12 no longer reaches this destroyed fragment.
        if (logic != null) {
            logic.removeListener(listener);
        }
        orderDataList = null;
        // Dismisses the static progress dialog that a pending delete or detail request may have
        // left showing.
        if (null != GoloProgressDialog.dialog && GoloProgressDialog.dialog.isShowing()) {
            GoloProgressDialog.dialog.dismiss();
        }
        super.onDestroy();
    }

    // Opens the payment screen matching the goods type once the order detail is loaded
    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... param) {
            // The progress dialog is dismissed for every event, before the check on whether this
            // page asked.
            GoloProgressDialog.dismissProgressDialog(getActivity());
            switch (eventID) {
                case 12: {
                    // Other pages' requests reach this listener too, so the event is ignored
                    // unless this page set the flag. The flag is cleared before the parameters are
                    // checked, so a malformed reply cannot leave it set.
                    if (!payDetailAsked) {
                        return;
                    }
                    payDetailAsked = false;
                    // Expects the order, its detail, its goods and a Boolean saying whether a red
                    // packet (hongbao) was used, in that order.
                    if (param == null || param.length < 4) {
                        return;
                    }
                    OrderBean orderBean = (OrderBean) param[0];
                    OrderDetailBean detail = (OrderDetailBean) param[1];
                    Goods goods = (Goods) param[2];
                    Boolean usedHongbao = (Boolean) param[3];
                    if (orderBean == null || detail == null) {
                        return;
                    }
                    // The payment screen follows the goods type in the fetched detail, not in the
                    // list row. Types 2, 3, 5 and 6 go straight to OrderPayActivity when a red
                    // packet was used or the red-packet limit is empty or "0". Otherwise
                    // OrderSumbitActivity opens with the goods attached.
                    switch (detail.getGoodsType()) {
                        case 1: {
                            Intent intent = new Intent(getActivity(), IndOrderPayActivity.class);
                            intent.putExtra("order_bean", orderBean);
                            // Every payment screen is started with RESULTCODE_PAY, so returning
                            // from it reloads the list.
                            startActivityForResult(intent, RESULTCODE_PAY);
                        }
                            break;
                        case 2:
                        case 3:
                        case 5:
                        case 6: {
                            if (usedHongbao) {
                                Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                intent.putExtra("order_bean", orderBean);
                                startActivityForResult(intent, RESULTCODE_PAY);
                            } else {
                                if (StringUtils.isEmpty(detail.getHongbaoLimit()) || "0".equals(detail.getHongbaoLimit())) {
                                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                    intent.putExtra("order_bean", orderBean);
                                    startActivityForResult(intent, RESULTCODE_PAY);
                                } else {
                                    Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
                                    intent.putExtra("order_bean", orderBean);
                                    intent.putExtra("goods", goods);
                                    startActivityForResult(intent, RESULTCODE_PAY);
                                }
                            }
                        }
                            break;
                        case 4: {
                            Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                            intent.putExtra("order_bean", orderBean);
                            startActivityForResult(intent, RESULTCODE_PAY);
                        }
                            break;
                        case 7: {
                            Intent intent = new Intent(getActivity(), BusiMaintPayActivity.class);
                            intent.putExtra("order_bean", orderBean);
                            startActivityForResult(intent, RESULTCODE_PAY);
                        }
                            break;
                        // A goods type with no known payment screen only shows a failure toast.
                        default: {
                            Toast.makeText(getActivity(), R.string.load_pay_info_failed, Toast.LENGTH_SHORT).show();
                        }
                            break;
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };
}
