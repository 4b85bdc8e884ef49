/*
 * Dialog, 90% of screen width, for choosing how an order will be paid and for starting the payment
 * preparation. The radio group sets payWay: the off-line button gives 5 and any other checked
 * button gives 1. Confirm closes the dialog and calls onPrepare. For way 5 it asks the shared
 * OrderLogic to prepare payment and reports the result later through a one-shot event listener.
 * For way 1 it reports success at once with null params.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

public class ChoosePayView extends Dialog implements android.view.View.OnClickListener,
        android.widget.RadioGroup.OnCheckedChangeListener {
    private Context context;

    private OnPrepareDoneListener prepareDoneListener;
    /**
     * Taken from the Singlton registry. When none is registered, one is created and registered so
     * other users share it.
     */
    private OrderLogic orderLogic;
    private String orderId;
    private RadioButton offLineBtn;
    private RadioButton onLineBtn;
    /**
     * Starts at 5 to match the off-line choice as the default.
     */
    private int payWay = 5;

    public ChoosePayView(Context context, String orderId) {

        super(context);
        this.context = context;
        orderLogic = Singlton.getInstance(OrderLogic.class);
        if (orderLogic == null) {
            orderLogic = new OrderLogic(context);
            Singlton.setInstance(orderLogic);
        }
        this.orderId = orderId;
        View tmpView = LayoutInflater.from(context).inflate(R.layout.car_ser_choose_pay, null);
        offLineBtn = (RadioButton) tmpView.findViewById(R.id.car_ser_off_line);
        onLineBtn = (RadioButton) tmpView.findViewById(R.id.car_ser_on_line);
        Button cancel = (Button) tmpView.findViewById(com.renvenix.golo3.map.R.id.cancle);
        Button confirm = (Button) tmpView.findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        RadioGroup rg = (RadioGroup) tmpView.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        textColor = context.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color);
        defaultColor = context.getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(tmpView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // For example, a 1080-pixel-wide screen gives a dialog width of 972.
        int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Green marks the chosen option and gray the other. Both are read in the constructor before
     * any check event.
     */
    private int textColor, defaultColor;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the off-line button counts as on-line.
        if (checkedId == R.id.car_ser_off_line) {
            payWay = 5;
            offLineBtn.setTextColor(textColor);
            onLineBtn.setTextColor(defaultColor);
        } else {
            payWay = 1;
            offLineBtn.setTextColor(defaultColor);
            onLineBtn.setTextColor(textColor);
        }
    }

    public int getPayWay() {
        return payWay;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Cancel only closes the dialog. Every other clicked view is treated as confirm.
        if (i == com.renvenix.golo3.map.R.id.cancle) {
            dismiss();
        } else {
            // The dialog closes and onPrepare fires before the request is sent, so the owner can
            // show progress while waiting.
            dismiss();
            if (prepareDoneListener != null) {
                prepareDoneListener.onPrepare();
            }
            if (payWay == 5) {
                // 11: prepare-pay done event of OrderLogic; this dialog listens only for its own request.
                orderLogic.setListener(11, listener);
                orderLogic.doPreparePay(orderId, payWay);
            } else {
                if (prepareDoneListener != null) {
                    prepareDoneListener.onSuccess(payWay, orderId, null);
                }
            }
        }
    }

    /**
     * 支付准备结果回调
     */
    public interface OnPrepareDoneListener {
        void onSuccess(int payWay, String orderId, String params);

        void onFailed(int payWay);

        void onPrepare();
    }

    /**
     * Handles event 11 and removes itself first, so each prepare request is answered once. When
     * there are at least two params, params[0] is parsed as the pay way and params[1] becomes the
     * params string passed to onSuccess. Otherwise params[0] alone is parsed and passed to
     * onFailed.
     */
    private PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... params) {
            switch (eventID) {
                case 11: {
                    orderLogic.removeListener(this, 11);
                    if (params != null && params.length > 1) {
                        int id = Integer.parseInt(String.valueOf(params[0]));
                        String param = String.valueOf(params[1]);
                        if (prepareDoneListener != null) {
                            prepareDoneListener.onSuccess(id, orderId, param);
                        }
                    } else {
                        int id = Integer.parseInt(String.valueOf(params[0]));
                        if (prepareDoneListener != null) {
                            prepareDoneListener.onFailed(id);
                        }
                    }
                }
                    break;
            }
        }
    };

    /**
     * Must be set before confirm is pressed, or the prepare result is dropped.
     */
    public void setOnPrepareDoneListener(OnPrepareDoneListener prepareDoneListener) {
        this.prepareDoneListener = prepareDoneListener;
    }

}
