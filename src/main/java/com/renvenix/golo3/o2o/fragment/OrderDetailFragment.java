/*
 * Shows the details of one service order: it first gets the device location, then asks OrderLogic
 * for the order, and then fills the screen with price, booking, package, shop and status sections.
 * Control runs in order: setUserVisibleHint or a refresh calls initLocation. The location callback
 * calls requestOrderDetailData. OrderLogic answers through the shared PropertyListener, which
 * calls doResponseData. That calls initViewAndData and then asks for the gift link. The shared
 * field detail holds the loaded order; it is null until a reply arrives and again after onDestroy.
 * Most click handlers read it.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.ShopInfo;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.AutoCartsView;
import com.renvenix.golo3.view.HandleProView;

import java.util.ArrayList;

/**
 * Receives its own view clicks through onClick and refresh taps through onClickRefresh. The fields
 * detail, orderLogic, orderId, orderType, intentType and finalBitmap are not declared here, so
 * they come from the parent class and this code reads and writes them.
 */
public class OrderDetailFragment extends BaseSerFragment implements View.OnClickListener, ViewPagerFragment.OnClickToListener {

    /**
     * Used as the log tag in onDestroy.
     */
    private final String TAG = OrderDetailFragment.class.getName();
    /** 页面View **/
    private View orderDetaiLayout;

    /**
     * The instance most recently created by newInstance.
     */
    private static OrderDetailFragment orderDetailFragment;

    /**
     * Stay null if locating fails, and are still passed to getOrderDetail in that case.
     */
    private String lon = null;
    private String lat = null;

    /**
     * onClick adds rows to it only when it is non-null and the order has at least one shop.
     */
    private LinearLayout orderBusiLayoutMore;

    /**
     * 判断第几页
     */
    private int shopPage = 0;

    /**
     * Created on the first initLocation call and reused after that. onDestroy calls locationFinish
     * on it.
     */
    private MapLocation orderLocation;
    /**
     * Comes from the "pay_over" intent extra, which defaults to false.
     */
    private boolean payover = false;

    private String codeServerUrl = "http://qr.liantu.com/api.php?text=";

    /**
     * Every call returns a new fragment, so no fields carry over between screens.
     */
    public static BaseFragment newInstance() {
        // Each call replaces the static reference, so it always points at the newest instance.
        orderDetailFragment = new OrderDetailFragment();
        return orderDetailFragment;
    }

    /**
     * Looked up in initViewAndData. Order type 2 marks step 4 on it and order type 6 marks step 3.
     */
    private HandleProView handleProView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reuses the OrderLogic held by Singlton when there is one. Otherwise it creates one and
        // stores it there, so later fragments share the same instance and its listeners.
        if ((orderLogic = Singlton.getInstance(OrderLogic.class)) == null) {
            orderLogic = new OrderLogic(activity);
            Singlton.setInstance(orderLogic);
        }
        // 订单详情结果、礼品链接、支付方式结果
        orderLogic.addListener(listener, new int[] { 1, 2, 11 });
    }

    // 数据只会在第一次加载的时候请求一次
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible and no order is held yet, so switching pages
        // back and forth does not send repeat requests.
        if (isVisibleToUser) {
            // A null detail means nothing has loaded yet. onDestroy sets it back to null, so the
            // fragment reloads the next time it becomes visible.
            if (detail == null) {
                initLocation();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // intentType keeps its current value when the extra is missing. It is read later by the
        // default branch of the status switch.
        if (intent.hasExtra("intentType")) {
            intentType = intent.getIntExtra("intentType", 0);
        }
        intent.getIntExtra("orderType", -1);
        payover = intent.getBooleanExtra("pay_over", false);
        getActivity().getLayoutInflater();
        // The result is kept in orderDetaiLayout, which every later view lookup in this fragment
        // searches.
        orderDetaiLayout = loadView(R.layout.o2o_order_detail_car_service_, container, getActivity());
        TextView payRightNow = (TextView) orderDetaiLayout.findViewById(R.id.pay_right_now_btn);
        payRightNow.setOnClickListener(this);
        // The body stays hidden behind the locating indicator until doResponseData makes it
        // visible.
        setLoadingProVisible(true, getString(R.string.locating));
        setBodyViewVisible(View.GONE);

        // A new FinalBitmap is made for each view. onPause and onResume forward to it, and
        // onDestroy clears it and sets it to null.
        finalBitmap = new FinalBitmap(getActivity());
        return orderDetaiLayout;
    }

    /**
     * 点击刷新
     */
    @Override
    public void onClickRefresh() {
        // A refresh runs the whole chain again: locate, then request the order, then rebind the
        // views.
        initLocation();
    }

    /**
     * Binds every section of the screen to detail. It is called only from doResponseData after
     * detail has been checked for null, so detail is assumed non-null throughout.
     */
    private void initViewAndData() {
        handleProView = (HandleProView) orderDetaiLayout.findViewById(R.id.hand_view_id);
        handleProView.onCreateCarWashView();
        ImageView shopImg = (ImageView) orderDetaiLayout.findViewById(R.id.factory_ico_img);
        TextView orderName = (TextView) orderDetaiLayout.findViewById(R.id.goods_name_tvw);
        TextView orderpresentPrice = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_present_price);
        TextView orderoriginalPrice = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_old_price);
        // ORs in the strike-through flag so the paint flags already set are kept.
        orderoriginalPrice.getPaint().setFlags(orderoriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        RatingBar serviceScoreRbar = (RatingBar) orderDetaiLayout.findViewById(R.id.service_score_rbar);
        orderDetaiLayout.findViewById(R.id.service_item_lty).setOnClickListener(this);
        TextView orderIdTvw = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_id_label);
        TextView orderDateTvw = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_date_label);
        TextView orderStatus = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_status);
        TextView orderPayWayTvw = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_pay_way);
        TextView subsDate = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_time);
        TextView subsPhone = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_phone);
        TextView subsAddress = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_address);
        TextView subsTime = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_ser_date_date);
        TextView subsType = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_type);
        TextView subsCode = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_detail_code_num);

        LinearLayout o2o_order_subscribe_layout = (LinearLayout) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_type_layout);
        LinearLayout o2o_order_subscribe_time_layout = (LinearLayout) orderDetaiLayout.findViewById(R.id.o2o_order_subscribe_time_layout);

        TextView view = (TextView) orderDetaiLayout.findViewById(R.id.o2o_order_car_model);
        AutoCartsView autoCartsView = (AutoCartsView) orderDetaiLayout.findViewById(R.id.auto_cart_view);
        View o2o_order_meal_list_layout = orderDetaiLayout.findViewById(R.id.o2o_order_meal_list_layout);
        // 存放餐的的容器
        LinearLayout ordersetItemContent = (LinearLayout) orderDetaiLayout.findViewById(R.id.o2o_order_set_project_item_content);
        TextView orderStartEndTime = (TextView) orderDetaiLayout.findViewById(R.id.order_start_end_time);
        TextView orderRule = (TextView) orderDetaiLayout.findViewById(R.id.order_rule);
        // 商店
        TextView busiName = (TextView) orderDetaiLayout.findViewById(R.id.shop_name_tvw);
        TextView busiAddress = (TextView) orderDetaiLayout.findViewById(R.id.shop_address_tvw);
        TextView busiPhone = (TextView) orderDetaiLayout.findViewById(R.id.shop_phone_tvw);
        ImageView order_call_phone = (ImageView) orderDetaiLayout.findViewById(R.id.order_call_phone);
        order_call_phone.setOnClickListener(this);
        // The same default drawable is used while the image loads and when loading fails.
        finalBitmap.display(shopImg, detail.getImg(), getResources().getDrawable(R.drawable.golo_other_default_image),
                getResources().getDrawable(R.drawable.golo_other_default_image));
        orderName.setText(detail.getProduct_name());
        orderpresentPrice.setText(String.format(getString(R.string.business_money_sign), detail.getPrice()));
        // An empty market price leaves the old-price text as it was in the layout.
        if (!StringUtils.isEmpty(detail.getMarket_price())) {
            orderoriginalPrice.setText(String.format(getString(R.string.business_money_sign), detail.getMarket_price()));
        }
        // A score that cannot be parsed, including a null one, is caught and leaves the rating at
        // 0. A score of "4.5" gives 4.5 stars.
        float rating = 0;
        try {
            rating = Float.valueOf(detail.getScore());

        } catch (Exception e) {

            e.printStackTrace();
        }
        serviceScoreRbar.setRating(rating);
        // 订单状态
        orderDateTvw.setText(detail.getCreate_date());
        orderIdTvw.setText(detail.getOrder_id());
        // Channel 5 shows the offline payment text and also stops showPayInfo in the status cases
        // below. Every other channel shows the online text.
        if (detail.getChannel() == 5) {
            orderPayWayTvw.setText(getString(R.string.pay_way_off_line));
        } else {
            orderPayWayTvw.setText(getString(R.string.pay_way_on_line));
        }
        Subscribe subscribe = detail.getSubscribe();
        String code = detail.getCode();
        // The booking code and the booking rows appear only when the order has a subscription.
        if (subscribe != null) {
            subsCode.setText(getString(R.string.busi_order_sub_code) + code);
            o2o_order_subscribe_layout.setVisibility(View.VISIBLE);
            o2o_order_subscribe_time_layout.setVisibility(View.VISIBLE);
            // Service type "1" shows the busi_order_detail_come text and leaves the address row
            // hidden. Any other value shows the address row and the busi_order_detail_go text.
            if ("1".equals(subscribe.getService_type())) {
                subsType.setText(getString(R.string.busi_order_detail_come));
            } else {
                subsAddress.setVisibility(View.VISIBLE);
                subsAddress.setText(subscribe.getAddress());
                subsType.setText(getString(R.string.busi_order_detail_go));
            }
            subsDate.setText(subscribe.getTime());
            subsPhone.setText(subscribe.getPhone());
            subsAddress.setText(subscribe.getAddress());
            // The service time row stays hidden when the subscription has no service time.
            if (!StringUtils.isEmpty(subscribe.getSerTime())) {
                subsTime.setVisibility(View.VISIBLE);
                subsTime.setText(subscribe.getSerTime());
            }
        }
        autoCartsView.setAutoCartData(detail.getAdapt_auto());
        autoCartsView.setTipsTxt(getString(R.string.no_auto_cars_tips));

        // Joins the start time, the busi_order_time_to text and the end time into one line.
        orderStartEndTime.setText(detail.getStart_time() + getString(R.string.busi_order_time_to) + detail.getEnd_time());

        // Html.fromHtml removes the markup from the rules text, and trim drops the whitespace left
        // at the ends.
        String htmlStrRule = Html.fromHtml(detail.getRules()).toString().trim();
        orderRule.setText(htmlStrRule);

        // 套餐
        ArrayList<Subitem> subitems = detail.getSubitemList();
        // Clears the rows left from an earlier bind so a reload does not show the package items
        // twice.
        ordersetItemContent.removeAllViews();
        if (subitems != null && subitems.size() > 0) {
            o2o_order_meal_list_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < subitems.size(); i++) {
                Subitem subitem = subitems.get(i);
                // Adds one row for each package item, showing its name, its total count and its
                // remaining count.
                ordersetItemContent.addView(addMealItem(subitem.getName(), subitem.getTotal(), subitem.getRemain()));
            }
        } else {
            o2o_order_meal_list_layout.setVisibility(View.GONE);
        }
        // The main card shows only the first shop. Its phone number comes from the order, not from
        // the shop.
        if (null != detail.getShopInfoList() && detail.getShopInfoList().size() > 0) {

            final ShopInfo shopInfo = detail.getShopInfoList().get(0);
            busiName.setText(shopInfo.getName());
            busiPhone.setText(detail.getPhone());
            String distance = shopInfo.getDistance();
            if (distance == null || "".equals(distance)) {
                busiAddress.setText(shopInfo.getAddress());
            } else {
                // A distance is added after the address in brackets, formatted by
                // Utils.getDistance. A null or empty distance shows the address alone.
                busiAddress.setText(shopInfo.getAddress() + "(" + Utils.getDistance(distance) + ")");
            }
            ImageView order_map = (ImageView) orderDetaiLayout.findViewById(R.id.order_busi_path);
            order_map.setTag(shopInfo);
            // Opens LocationSearchActivity with the shop's coordinates as "point", type "4" and
            // the repair icon. addSupportBusi uses the same extras.
            order_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent route = new Intent(getActivity(), LocationSearchActivity.class);
                    LcLatlng lcLat = new LcLatlng(shopInfo.getLat(), shopInfo.getLon());
                    route.putExtra("point", lcLat);
                    route.putExtra("image", R.drawable.findnearby_repair);
                    route.putExtra("type", "4");
                    startActivity(route);
                }
            });
        }
        String orderStatusStr = "";
        // orderType comes from the "orderType" extra, read in requestOrderDetailData, and is -1
        // when the extra is missing. Values 1, 2, 3, 4 and 6 pick a status text and the sections
        // to show. Any other value falls through to intentType.
        switch (orderType) {
        case 2:
            if (detail.getChannel() != 5) {
                showPayInfo(orderDetaiLayout, detail);
            }
            orderStatusStr = getString(R.string.busi_order_pay_not);
            showQRcode(orderDetaiLayout, detail, intentType,
                    String.format(getString(R.string.o2o_qr_tip), getString(R.string.shops)));
            handleProView.handledWhichStep(4);
            break;
        case 3:
            orderStatusStr = getString(R.string.busi_order_pay_ev);
            // 红包
            showHongbao(orderDetaiLayout, detail.getAward(), 2);
            if (detail.getChannel() != 5) {
                showPayInfo(orderDetaiLayout, detail);
            }
            // 预约时间的显示
            if (subscribe != null && !StringUtils.isEmpty(subscribe.getSerTime())) {
                orderDetaiLayout.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
            }
            break;
        case 4:
            orderStatusStr = getString(R.string.busi_order_pay_done);
            if (detail.getChannel() != 5) {
                showPayInfo(orderDetaiLayout, detail);
            }
            // 预约时间的显示
            if (subscribe != null && !StringUtils.isEmpty(subscribe.getSerTime())) {
                orderDetaiLayout.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            orderStatusStr = getString(R.string.busi_order_pay_yes);
            showPayBtn(orderDetaiLayout);
            orderDetaiLayout.findViewById(R.id.o2o_order_pay_way_layout).setVisibility(View.VISIBLE);
            break;
        case 6:
            orderStatusStr = getString(R.string.busi_order_type_to_confirm);
            showServiceTips(orderDetaiLayout, getString(R.string.service_tips_submit_str));
            orderDetaiLayout.findViewById(R.id.o2o_order_pay_way_layout).setVisibility(View.VISIBLE);
            handleProView.handledWhichStep(3);
            break;
        default:
            // Every branch here sets the status text itself and returns before the shared setText
            // below. When intentType matches none of 1, 2 or 10, the status text is left empty.
            switch (intentType) {
            case 1:
                orderStatusStr = getString(R.string.busi_order_pay_not);
                showHongbao(orderDetaiLayout, detail.getAward(), 2);
                orderStatus.setText(orderStatusStr);
                return;
            case 2:
                orderStatusStr = getString(R.string.busi_order_type_to_confirm);
                showServiceTips(orderDetaiLayout, getString(R.string.service_tips_submit_str));
                orderStatus.setText(orderStatusStr);
                return;
            case 10:
                orderStatusStr = getString(R.string.busi_order_pay_ev);
                // 显示在线支付等信息
                showHongbao(orderDetaiLayout, detail.getAward(), 2);
                showPayInfo(orderDetaiLayout, detail);
                // 显示预约时间的已完成时间
                orderDetaiLayout.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
                orderStatus.setText(orderStatusStr);
                return;
            default:
                orderStatus.setText(orderStatusStr);
                return;
            }
        }
        orderStatus.setText(orderStatusStr);
    }

    /**
     * Starts a location request and loads the order whatever the location result is. Nothing
     * happens while the network error view is shown. Each call sets a new callback on the reused
     * MapLocation.
     */
    private void initLocation() {
        if (!isNetExceptionVisible()) {
            if (orderLocation == null) {
                orderLocation = new MapLocation();
            }
            GoloLog.i("tag", "MapLocation getinstance", null);
            // getString needs an attached fragment, so the indicator is shown only when isAdded is
            // true.
            if (isAdded()) {
                setLoadingProVisible(true, getString(R.string.locating));
            }
            orderLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

                @Override
                public void onLocationResult(int statusCode, LocationResult result) {
                    // A result code of 0 counts as success. Any other code, or a null result,
                    // shows a toast and keeps the previous coordinates.
                    if (null != result && result.getCode() == 0) {
                        lon = String.valueOf(result.getLclatlng().getLongitude());
                        lat = String.valueOf(result.getLclatlng().getLatitude());
                    } else {
                        Toast.makeText(OrderDetailFragment.this.getActivity(), getString(R.string.location_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // 请求数据
                    requestOrderDetailData();
                }
            });
            orderLocation.requestLocation(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Only pay_right_now_btn and service_item_lty are given this listener in this class.
        // order_call_phone gets it only once an order has been bound. The last case has its own
        // guard.
        switch (v.getId()) {
        case R.id.pay_right_now_btn:
            justOnLinePay();
            break;
        case R.id.service_item_lty:
            // 跳转到商品详情
            BusinessBean bean = new BusinessBean();
            bean.setGoodsId(detail.getProduct_id());
            bean.setGoodType(2);
            bean.setIsGoloGoods(0);
            Intent intent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
            intent.putExtra("busi_bean", bean);
            startActivity(intent);
            break;
        case R.id.order_call_phone:
            // 拨打电话
            Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getPhone()));
            getActivity().startActivity(intent1);
            break;
        case R.id.o2o_order_more_busi:
            // 加载多个服务充体
            if (null != detail) {
                ArrayList<ShopInfo> shopInfos = detail.getShopInfoList();
                if (null != shopInfos) {
                    int size = shopInfos.size();

                    if (size > 0 && orderBusiLayoutMore != null) {

                        // 判断是否已经加载了界面
                        if (orderBusiLayoutMore.getChildCount() == size) {
                            return;
                        }

                        if (size >= 2) {
                            // Adds rows only for the shops at index 2 and higher in the list.
                            for (int i = 2; i < size; i++) {
                                ShopInfo shopInfo = shopInfos.get(i);
                                orderBusiLayoutMore.addView(addSupportBusi(shopInfo));
                            }
                        }
                    }
                }
            }

            break;

        default:
            break;
        }
    }

    /**
     * Builds one shop row. It uses the same address and distance rule and the same map click as
     * the first shop in initViewAndData.
     */
    private LinearLayout addSupportBusi(final ShopInfo shopInfo) {
        // Inflated with a null root, so the layout parameters on the item's root element are not
        // applied until it is added to a parent.
        LinearLayout busiLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.busi_info_item_layout, null);
        // 商店
        TextView busiName = (TextView) busiLayout.findViewById(R.id.order_busi_name);
        busiName.setText(shopInfo.getName());
        TextView busiAddress = (TextView) busiLayout.findViewById(R.id.order_busi_address);
        String distance = shopInfo.getDistance();
        if (distance == null || "".equals(distance)) {
            busiAddress.setText(shopInfo.getAddress());
        } else {
            busiAddress.setText(shopInfo.getAddress() + "(" + Utils.getDistance(distance) + ")");
        }
        ImageView order_map = (ImageView) busiLayout.findViewById(R.id.order_busi_path);
        order_map.setTag(shopInfo);
        order_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent route = new Intent(getActivity(), LocationSearchActivity.class);
                LcLatlng lcLat = new LcLatlng(shopInfo.getLat(), shopInfo.getLon());
                route.putExtra("point", lcLat);
                route.putExtra("image", R.drawable.findnearby_repair);
                route.putExtra("type", "4");
                startActivity(route);
            }
        });
        return busiLayout;
    }

    /**
     * Builds one package row. The surplus and total values are placed into their format strings,
     * and that same value is coloured yellow by Utils.getColorSpannBuilder. For a surplus of "3",
     * the "3" in the formatted text is highlighted.
     */
    private LinearLayout addMealItem(String setName, String total, String surplus) {
        LinearLayout setLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.o2o_order_busi_set_remaining_item, null);
        // 订单服务项剩余量
        TextView setSurplusTv = (TextView) setLayout.findViewById(R.id.order_busi_set_usage_surplus);
        String stringPlus = getString(R.string.order_usage_surplus);
        setSurplusTv.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                String.format(stringPlus, surplus), surplus));

        TextView setNameTv = (TextView) setLayout.findViewById(R.id.order_busi_set_name);
        setNameTv.setText(setName);

        // 套餐的使用总量
        TextView setUsageTv = (TextView) setLayout.findViewById(R.id.order_busi_set_usage_total);
        String stringTotal = getString(R.string.order_usage_total);
        setUsageTv.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                String.format(stringTotal, total), total));
        // Clicking the total only writes a log line.
        setUsageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag", "setUsageTv");
            }
        });
        return setLayout;
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetailData() {
        // Switches the indicator text from locating to loading while the order request runs.
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        Intent intent = getActivity().getIntent();
        // orderId and orderType are read from the intent again on every request. initViewAndData
        // and requestGiftUrl both use them later.
        orderId = intent.getStringExtra("orderId");
        orderType = intent.getIntExtra("orderType", -1);
        // The reply arrives as event 1 in listener.
        orderLogic.getOrderDetail(orderId, lon, lat, null);
    }

    /** 网络数据回调处理 **/
    private void doResponseData(int code, OrderDetailBean result) {
        detail = result;
        setBodyViewVisible(View.VISIBLE);
        setLoadingProVisible(false);
        if (code != 0) {
            setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
        } else {
            if (detail == null) {
                setLoadingNoDataVisible();
            } else {
                initViewAndData();
                // Sent only after binding, because it needs the code from the loaded order.
                requestGiftUrl();
            }
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        super.errorMessClick(tvw);
        // Tapping the error message retries from the location step.
        initLocation();
    }

    /**
     * Both the order id and the order code are needed. Without them, a toast is shown and no
     * request is sent.
     */
    private void requestGiftUrl() {
        String code = detail.getCode();
        if (orderId != null && code != null) {
            orderLogic.createGfitUrl(orderId, code);
        } else {
            Toast.makeText(this.getActivity(), getString(R.string.busi_order_detail_url_err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null before the first load, after a failed load and after onDestroy.
     */
    public OrderDetailBean getOrderDetailBean() {
        return detail;
    }

    /**
     * Handles replies from OrderLogic for the three event IDs registered in onAttach. Senders of
     * any other type are ignored.
     */
    private final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... params) {

            if (sender instanceof OrderLogic) {
                switch (eventID) {
                case 1:
                    String flag;
                    // A success needs at least two parameters, with "succ" first and the
                    // OrderDetailBean second. Anything else is treated as an error. The isAdded
                    // checks keep views from being touched once the fragment is detached.
                    if (null != params && params.length > 1) {
                        flag = String.valueOf(params[0]);
                        if ("succ".equals(flag)) {
                            OrderDetailBean detail = (OrderDetailBean) params[1];
                            if (isAdded()) {
                                doResponseData(0, detail);
                            }
                        } else {
                            if (isAdded()) {
                                doResponseData(-1, null);
                            }
                        }
                    } else {
                        if (isAdded()) {
                            doResponseData(-1, null);
                        }
                    }
                    break;
                case 2:
                    // Parameters are the flag, a numeric status string and the URL. The URL is
                    // stored on the loaded order only when the flag is "succ" and the status
                    // parses to 0.
                    flag = String.valueOf(params[0]);
                    if ("succ".equals(flag)) {
                        String code = String.valueOf(params[1]);
                        String result = String.valueOf(params[2]);
                        if (Integer.parseInt(code) == 0) {
                            if (detail != null) {
                                detail.setGiftUrl(result);
                            }
                        }
                    }
                    break;
                case 11:
                    // 获取支付方式成功时重新打开订单页面
                    if (null != params && params.length > 1) {
                        Intent intentToOrderPage = new Intent(getActivity(), OrderDetailActivity.class);
                        intentToOrderPage.putExtra("orderId", detail.getOrder_id());
                        startActivity(intentToOrderPage);
                        GoloActivityManager.create().finishActivity(getActivity());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.choose_pay_way_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page that onResume started, using the class name as the page key.
        StatService.onPageEnd(getActivity(), OrderDetailFragment.class.getName());
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the statistics page that onPause ends, under the same class-name key.
        StatService.onPageStart(getActivity(), OrderDetailFragment.class.getName());
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    /**
     * Releases the image cache and its tasks and stops locating. detail is reset so the fragment
     * reloads on next use. The listener is removed so OrderLogic stops calling this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GoloLog.i(TAG, "orderdestroy OrderDetailFragment onDestroy", null);
        if (finalBitmap != null) {
            // Clears the cached bitmaps and stops pending image tasks. Setting finalBitmap to null
            // makes the onPause and onResume checks skip it.
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (orderLocation != null) {
            orderLocation.locationFinish();
        }
        // A null detail makes setUserVisibleHint load again if this instance becomes visible
        // later.
        detail = null;
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
        }
    }
}
