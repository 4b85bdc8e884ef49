/*
 * Shows one on-site technician order and lets the user chat with or call the assigned service
 * user. onAttach registers a listener with the inherited orderLogic, and onCreateView builds the
 * view and sends doRequest for orderId. Event 1 brings back the result, which is stored in the
 * inherited detail field before initViewData fills the order, booking, fee, service user and
 * status sections. The status branch is chosen by orderType first and falls back to intentType.
 * Clicks open a chat or dial the phone, and onDestroy unregisters the listener and clears the
 * image cache.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.DiversifyImageView;
import com.renvenix.golo3.interfaces.o2o.model.ServiceUser;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 上门技术订单详情
 *
 */
public class OrderDetDiagDoorInFragment extends BaseSerFragment implements ViewPagerFragment.OnClickToListener, View.OnClickListener {
    /**
     * Copied from the service user in initViewData, even when empty; it keeps its earlier value if
     * no service user arrives, and the call_phone click dials it only when it is not empty.
     */
    private String leifengPhone;//雷锋电话
    /**
     * Taken from the booking in initViewData and never reset, so it stays null until a detail with
     * a booking arrives; while it is null the info-layout click does nothing.
     */
    private ServiceUser serUser = null;

    /**
     * Receives the answer to doRequest as event 1, with args[0] a status flag and args[1] the
     * OrderDetailBean.
     */
    protected final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            switch (eventID) {
                case 1:
                    // Loading is cleared and the body shown before the isAdded check, so this also
                    // runs for a detached fragment; the rest is skipped because getString and the
                    // views need an attached fragment.
                    setBodyViewVisible(View.VISIBLE);
                    setLoadingProVisible(false);
                    if (!OrderDetDiagDoorInFragment.this.isAdded()) {
                        break;
                    }

                    // Fewer than two args is treated as a failure and shows the error text.
                    if (args != null && args.length > 1) {
                        String flag = String.valueOf(args[0]);
                        // Only the exact flag "succ" counts as success; String.valueOf turns a
                        // null flag into "null", which takes the error branch.
                        if ("succ".equals(flag)) {
                            OrderDetailBean detail = (OrderDetailBean) args[1];

                            if (detail != null) {
                                // Stored in the inherited field first, because initViewData reads
                                // detail rather than taking a parameter.
                                OrderDetDiagDoorInFragment.this.detail = detail;
                                initViewData();
                            } else {
                                // A success with a null bean shows the default no-data view,
                                // without the error text.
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
     * Registers for event 1 only, before onCreateView sends the request; onDestroy removes the
     * same listener.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        orderLogic.addListener(listener, new int[]{1});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with the hosting activity's intent, and the request is sent only
        // once the view exists for the listener to fill.
        createView(loadView(R.layout.order_detail_diag_door_in, container, getActivity()), getActivity().getIntent());
        doRequest(orderId);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu page timing, started here and ended in onPause under the same class name.
        StatService.onPageStart(getActivity(), OrderDetDiagDoorInFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), OrderDetDiagDoorInFragment.class.getName());
    }

    @Override
    public void onClickRefresh() {
        // Sends the same request again; the new result arrives through the listener's event 1 and
        // rebuilds the views.
        doRequest(orderId);
    }

    /**
     * 初始化viewData
     */
    private void initViewData() {
        // Precondition: detail is non-null, which the listener ensures; views are looked up again
        // on every call, so a refresh overwrites the earlier values.
        TextView servComment = (TextView) contentView.findViewById(R.id.service_diag_comment);
        TextView serviceFee = (TextView) contentView.findViewById(R.id.service_total_fee);
        // 基本信息
        TextView orderIdTvw = (TextView) contentView
                .findViewById(R.id.o2o_order_id_label);
        TextView orderDateTvw = (TextView) contentView
                .findViewById(R.id.o2o_order_date_label);
        // 状态
        TextView orderStatus = (TextView) contentView
                .findViewById(R.id.o2o_order_status);

        // 预约信息
        TextView subsDate = (TextView) contentView
                .findViewById(R.id.o2o_order_subscribe_time);
        TextView subsPhone = (TextView) contentView
                .findViewById(R.id.o2o_order_subscribe_phone);
        TextView subsAddress = (TextView) contentView
                .findViewById(R.id.o2o_order_subscribe_address);
        // For this order kind the booking type row is hidden and the address row is shown.
        contentView.findViewById(R.id.o2o_order_subscribe_type_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.o2o_order_subscribe_address_layout).setVisibility(View.VISIBLE);
        // 服务时间
        TextView subsTime = (TextView) contentView
                .findViewById(R.id.o2o_order_ser_date_date);
        TextView orderSubcode = (TextView) contentView
                .findViewById(R.id.o2o_order_detail_code_num);

        orderIdTvw.setText(detail.getOrder_id());
        orderDateTvw.setText(detail.getCreate_date());
        Subscribe subscribe = detail.getSubscribe();

        String code = detail.getCode();

        // With no booking, the booking rows keep their layout text, the code line is not set and
        // serUser keeps its earlier value.
        if (subscribe != null) {
            serUser = subscribe.getServiceUser();
            orderSubcode.setText(getString(R.string.busi_order_sub_code) + code);
            // Empty booking values are skipped so the layout's default text stays instead of a
            // blank.
            if (!StringUtils.isEmpty(subscribe.getTime())) {
                subsDate.setText(subscribe.getTime());
            }
            if (!StringUtils.isEmpty(subscribe.getPhone())) {
                subsPhone.setText(subscribe.getPhone());
            }
            if (!StringUtils.isEmpty(subscribe.getAddress())) {
                subsAddress.setText(subscribe.getAddress());
            }
            if (!StringUtils.isEmpty(subscribe.getSerTime())) {
                subsTime.setText(subscribe.getSerTime());
            }

            // A non-empty remark is shown after the remark label; otherwise the whole remark view
            // is removed.
            if (!StringUtils.isEmpty(subscribe.getComment())) {
                servComment.setText(getString(R.string.remark) + subscribe.getComment());
            } else {
                servComment.setVisibility(View.GONE);
            }

        }
        //服务费
        serviceFee.setText(StringUtils.getFormatPriceMoney(detail.getPrice()));

        //雷锋
        DiversifyImageView leifengIco = (DiversifyImageView) contentView.findViewById(R.id.door_in_tech_ico);
        TextView leifengName = (TextView) contentView.findViewById(R.id.door_in_tech_name);
        ImageView leifengSex = (ImageView) contentView.findViewById(R.id.graber_sex_falg);
        ImageView leifengCar = (ImageView) contentView.findViewById(R.id.graber_car_flag);
        TextView leifengTitle = (TextView) contentView.findViewById(R.id.leifent_info_title);
        leifengTitle.setText(getString(R.string.door_in_tech_title));
        leifengCar.setVisibility(View.GONE);
        TextView leifentSing = (TextView) contentView.findViewById(R.id.door_in_tech_sign);
        TextView leifengPhoneBtn = (TextView) contentView.findViewById(R.id.call_phone);
        // Both the info layout and the phone button send their clicks to onClick here.
        contentView.findViewById(R.id.leifeng_info_lyt).setOnClickListener(this);
        leifengPhoneBtn.setOnClickListener(this);
        // A new FinalBitmap is made on every call; its cache is cleared right after use and again
        // in onDestroy.
        finalBitmap = new FinalBitmap(getActivity());

        // The avatar loads from the icon path, with the same default drawable used while loading
        // and on failure.
        if (serUser != null) {
            // 头像路径
            finalBitmap.display(leifengIco.getHead(), serUser.getIcoPath(), getResources().getDrawable(R.drawable.golo_other_default_image), getResources().getDrawable(R.drawable.golo_other_default_image));
            leifengName.setText(serUser.getNickName());
            leifentSing.setText(serUser.getSignature());
            // Sex 0 shows the female icon; any other value shows the male icon.
            if (0 == serUser.getSex()) {
                leifengSex.setImageResource(R.drawable.friends_female);
            } else {
                leifengSex.setImageResource(R.drawable.friends_male);
            }

            String phone = serUser.getPhone();

            leifengPhone = phone;

            if (StringUtils.isEmpty(phone)) {//电话
                leifengPhoneBtn.setVisibility(View.GONE);
            } else {
                leifengPhoneBtn.setText(leifengPhone);
            }

            // Role code "3" from Utils.getRoles gets the status badge; onClick uses the same test
            // to choose ROSTER_VMT.
            if ("3".equals(Utils.getRoles(serUser.getRoles()))) {//是雷锋
                leifengIco.setStatusImageResource(R.drawable.im_tech_sign);
            } else {
                leifengIco.setStatusGone();
            }

        }
        finalBitmap.clearCache();

        //状态
        String orderStatusStr = "";

        // orderType picks the status; any other value, for example 5, falls through to intentType,
        // and if neither matches, the status text is set to empty.
        switch (orderType) {
            case 1:
                orderStatusStr = getString(R.string.busi_order_pay_yes);

                showPayBtn(contentView);
                contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.GONE);
                break;

            case 2:
                /* 未支付*/
                orderStatusStr = getString(R.string.busi_order_pay_not);

                showPayInfo(contentView, detail);

                // The QR tip is the o2o_qr_tip format string filled with the find_nearby_art text.
                showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));
                contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.GONE);

                break;

            // Awaiting evaluation: red packet with 5 as its last argument, payment info, and the
            // service date row only when a service time exists.
            case 3:
                /* 待评价*/
                showHongbao(contentView, detail.getAward(), 5);

                orderStatusStr = getString(R.string.busi_order_pay_ev);

                showPayInfo(contentView, detail);
                if (subscribe != null && !StringUtils.isEmpty(subscribe.getSerTime())) {
                    contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
                }

                break;

            case 4:
                /* 已评价*/

                orderStatusStr = getString(R.string.busi_order_pay_done);
                showPayInfo(contentView, detail);
                if (subscribe != null && !StringUtils.isEmpty(subscribe.getSerTime())) {
                    contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);
                }

                break;
            // Awaiting confirmation shows the on-site service tips instead of payment info and
            // hides the service date row.
            case 6://待确认
                showServiceTips(contentView, getString(R.string.door_in_ser_tips));

                orderStatusStr = getString(R.string.busi_order_type_to_confirm);
                contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.GONE);
                break;

            default:
                // Example: orderType 5 with intentType 10 gives the evaluation label and shows the
                // service date row even with no service time, unlike orderType 3.
                switch (intentType) {
                    case 1:
                        showHongbao(contentView, detail.getAward(), 5);
                        orderStatusStr = getString(R.string.busi_order_pay_not);
                        showPayInfo(contentView, detail);
                        showQRcode(contentView, detail, intentType, String.format(getString(R.string.o2o_qr_tip), getString(R.string.find_nearby_art)));

                        break;
                    case 7:
                        showPayInfo(contentView, detail);
                        orderStatusStr = getString(R.string.busi_order_pay_done);

                        break;
                    case 9://待确认
                        showServiceTips(contentView, getString(R.string.door_in_ser_tips));

                        orderStatusStr = getString(R.string.busi_order_type_to_confirm);
                        break;

                    case 10:
                        showHongbao(contentView, detail.getAward(), 5);
                        orderStatusStr = getString(R.string.busi_order_pay_ev);
                        showPayInfo(contentView, detail);
                        contentView.findViewById(R.id.o2o_order_ser_date_layout).setVisibility(View.VISIBLE);

                        break;
                }

        }

        // Set last, so an unmatched branch shows an empty status.
        orderStatus.setText(orderStatusStr);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any action.
        if (Utils.isTooWorryClick()) {
            return;
        }

        switch (v.getId()) {

            case R.id.pay_right_now_btn://立即支付
                justOnLinePay();
                break;

            case R.id.leifeng_info_lyt://雷锋信息
                //获取角色
                if (serUser != null) {
                    // Opens a single chat with the service user, keyed by user id and nickname;
                    // the Roles extra is added only for role "3" or "2", and any other role sends
                    // none.
                    String r = Utils.getRoles(serUser.getRoles());
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    ChatRoom chatRoom = new ChatRoom(serUser.getId(), serUser.getNickName(), MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", chatRoom);
                    if ("3".equals(r)) {//是雷锋
                        intent.putExtra("Roles", MessageContent.ROSTER_VMT);
                    } else if ("2".equals(r)) {
                        intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);
                    }

                    intent.putExtra("Conversation", "Conversation");
                    intent.putExtra("point", 1);
                    startActivity(intent);
                }
                break;
            case R.id.call_phone://雷锋电话

                // Dials only a non-empty number; an empty number has already hidden the button.
                if (!StringUtils.isEmpty(leifengPhone)) {
                    Utils.actionDial(getActivity(), leifengPhone);//拨打电话
                }
                break;
        }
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
