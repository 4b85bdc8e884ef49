/*
 * Shows one maintenance package order: package, oil details, image, booking time, a step progress
 * view and a status chosen by orderType with an intentType fallback. onAttach registers a listener
 * with the inherited orderLogic, and onCreateView builds the view and sends doRequest for orderId.
 * Event 1 delivers the result, which is stored in the inherited detail field before initViewData
 * reads it. The pay button calls maintPay, and onDestroy unregisters the listener and clears the
 * image cache.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.HandleProView;

/**
 * 保养详情
 *
 */
public class OrderDetMaintFragment extends BaseSerFragment {

    /**
     * Handles event 1, the answer to doRequest, with args[0] a status flag and args[1] the
     * OrderDetailBean.
     */
    protected final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            switch (eventID) {
                case 1:
                    setBodyViewVisible(View.VISIBLE);
                    setLoadingProVisible(false);
                    // Loading is cleared even for a detached fragment; the rest is skipped because
                    // getString and the views need an attached fragment.
                    if (!OrderDetMaintFragment.this.isAdded()) {
                        break;
                    }

                    // Fewer than two args, or any flag other than "succ", shows the error text; a
                    // null bean on success shows the default no-data view.
                    if (args != null && args.length > 1) {
                        String flag = String.valueOf(args[0]);
                        if ("succ".equals(flag)) {
                            OrderDetailBean detail = (OrderDetailBean) args[1];

                            if (detail != null) {
                                OrderDetMaintFragment.this.detail = detail;
                                initViewData();
                            } else {
                                setLoadingNoDataVisible();
                            }

                        } else {
                            setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
                        }

                    } else {
                        setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
                    }

                    break;

            }
        }
    };

    /**
     * Registers for event 1 only, before onCreateView sends the request; onDestroy removes it.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        orderLogic.addListener(listener, new int[]{1});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The request is sent only after the view exists, so the listener has views to fill.
        createView(loadView(R.layout.order_det_maint, container, getActivity()), getActivity().getIntent());
        doRequest(orderId);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu page timing, paired with onPageEnd in onPause.
        StatService.onPageStart(getActivity(), OrderDetMaintFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), OrderDetMaintFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored; only the pay button has a case here.
        if (Utils.isTooWorryClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.pay_right_now_btn:
                maintPay();
                break;

        }
    }

    @Override
    public void onClickRefresh() {
        // Repeats the request; the result arrives again through event 1.
        doRequest(orderId);
    }

    /**
     * 初始化viewData
     */
    private void initViewData() {
        // 基本信息
        TextView orderIdTvw = (TextView) contentView
                .findViewById(R.id.o2o_order_id_label);
        TextView orderDateTvw = (TextView) contentView
                .findViewById(R.id.o2o_order_date_label);
        // 状态
        TextView orderStatus = (TextView) contentView
                .findViewById(R.id.o2o_order_status);

        orderIdTvw.setText(detail.getOrder_id());
        orderDateTvw.setText(detail.getCreate_date());

        //基本信息
        TextView packName = (TextView) contentView.findViewById(R.id.maint_set_index);
        TextView packPrice = (TextView) contentView.findViewById(R.id.maint_set_price);

        TextView oilSizeTvw = (TextView) contentView.findViewById(R.id.maint_set_oil_size);
        TextView oilBrand = (TextView) contentView.findViewById(R.id.maint_set_oil_brand);
        TextView oilFilter = (TextView) contentView.findViewById(R.id.maint_set_oil_fiter);
        ImageView imgView = (ImageView) contentView.findViewById(R.id.maint_set_img);

        // Registers this fragment as the package block's click listener.
        contentView.findViewById(R.id.pack_info_include).setOnClickListener(this);//查看套餐

        packPrice.setText(StringUtils.getFormatPriceMoney(detail.getPrice()));

        Goods goods = detail.getGoods();

        // With no goods, the name and oil rows keep their layout text; the price comes from detail
        // either way.
        if (goods != null) {
            packName.setText(goods.getName());
            // Each oil value is put into its own format string resource.
            oilSizeTvw.setText(String.format(getString(R.string.oil_capcity_value), goods.getOilSize()));
            oilBrand.setText(String.format(getString(R.string.oil_brand_value), goods.getOilBrand()));
            oilFilter.setText(String.format(getString(R.string.oil_filter_value), goods.getOilFilter()));
        }

        // A new FinalBitmap is made per call and cleared only in onDestroy; the default drawable
        // covers both loading and failure.
        finalBitmap = new FinalBitmap(getActivity());
        finalBitmap.display(imgView, detail.getImg(), getResources().getDrawable(R.drawable.golo_other_default_image), getResources().getDrawable(R.drawable.golo_other_default_image));

        // 预约信息

        TextView subDataTvw = (TextView) contentView.findViewById(R.id.sub_time_date);
        Subscribe sub = detail.getSubscribe();
        // The booking time is set only when a booking exists and its time is not empty.
        if (sub != null && !StringUtils.isEmpty(sub.getTime())) {
            subDataTvw.setText(sub.getTime());
        }

        HandleProView proView = (HandleProView) contentView.findViewById(R.id.process_view);

        // The maintenance steps are built here, before any handledWhichStep call below.
        proView.onCreateMaintView();
        //状态
        String orderStatusStr = "";

        // Example: orderType 4 marks every step handled by passing getProcessStepSize(); orderType
        // 3 leaves the progress view's visibility unchanged.
        switch (orderType) {
            case 1://待服务
                showSerTips();
                orderStatusStr = getString(R.string.busi_order_pay_yes);
                showPayBtn(contentView);
                proView.setVisibility(View.VISIBLE);
                proView.handledWhichStep(3);
                break;

            case 2:
                /* 未支付*/
                showToSerTips();
                orderStatusStr = getString(R.string.busi_order_pay_not);

                showPayInfo(contentView, detail);
                showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));

                proView.setVisibility(View.VISIBLE);
                proView.handledWhichStep(4);
                break;

            case 3:
                /* 待评价*/
                showSerTips();
                showHongbao(contentView, detail.getAward(), 7);

                orderStatusStr = getString(R.string.busi_order_pay_ev);

                showPayInfo(contentView, detail);
                showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));

                break;

            case 4:
                /* 已评价*/
                showSerTips();
                orderStatusStr = getString(R.string.busi_order_pay_done);
                showPayInfo(contentView, detail);
                showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));

                proView.setVisibility(View.VISIBLE);
                proView.handledWhichStep(proView.getProcessStepSize());
                break;

            default:
                // Fallback when orderType matches no case: intentType 1 shows step 4 and hides the
                // pay time row, and 7 uses the unpaid label; any other value leaves the status
                // empty.
                switch (intentType) {
                    case 1:
                        proView.setVisibility(View.VISIBLE);
                        proView.handledWhichStep(4);
                        showHongbao(contentView, detail.getAward(), 7);
                        orderStatusStr = getString(R.string.busi_order_pay_not);
                        contentView.findViewById(R.id.o2o_order_pay_time_layout).setVisibility(View.GONE);
                        showPayInfo(contentView, detail);
                        showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));
                        break;

                    case 7:

                        showHongbao(contentView, detail.getAward(), 7);
                        orderStatusStr = getString(R.string.busi_order_pay_not);
                        showPayInfo(contentView, detail);
                        showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));

                        break;
                }
        }

        // Set last, so an unmatched branch shows an empty status.
        orderStatus.setText(orderStatusStr);
    }

    /**
     * 显示到店提示
     *
     */
    private void showToSerTips() {
        // The in-store tip is styled through Utils.getSizeSpannBuilder with a color resource and
        // 20.
        contentView.findViewById(R.id.service_tips_lyt).setVisibility(View.VISIBLE);
        TextView tips = (TextView) contentView.findViewById(R.id.service_tips_tvw);
        tips.setText(Utils.getSizeSpannBuilder(R.color.black_font_color, 20, getString(R.string.maint_to_ser_tips)));
    }

    /**
     * 显示服务提示
     *
     */
    private void showSerTips() {
        // Same tips block as showToSerTips but with plain, unstyled text; whichever is called last
        // wins.
        contentView.findViewById(R.id.service_tips_lyt).setVisibility(View.VISIBLE);
        TextView tips = (TextView) contentView.findViewById(R.id.service_tips_tvw);
        tips.setText(getString(R.string.maint_ser_tips));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops orderLogic from calling into a destroyed fragment; the null check
        // guards the inherited field.
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
        }

        if (finalBitmap != null) {
            finalBitmap.clearCache();
        }
    }

}
