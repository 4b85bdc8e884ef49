/*
 * Abstract base for order payment screens: onCreate reads the order from the launching intent,
 * registers the WeChat API and a broadcast receiver, then either finishes or loads the account
 * balance before calling the subclass's initUI. The subclass builds its layout and calls
 * initPayView, which fills the channel list and calls setPayForInfo. A channel tap goes through
 * onPayChannelClick. Channel 200 checks the balance and opens a password dialog that leads to
 * doAccountPay. Other channels call preparePay and hand off to a web page, the quick pay screen or
 * a WeChat request. Results come back through onActivityResult, the WeChat broadcast followed by
 * an order status check, or the account pay response, and success ends in the subclass's
 * startDoneActivity.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.PayWay;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.BindPhonePopupwindow;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;
import com.renvenix.golo3.view.password.InputPassView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.List;

/**
 * 支付页面的基Activity，实现基本的功能
 */
public abstract class OrderPayBaseActivity extends BaseActivity implements PayWayView.OnPayChannelListener, BindPhonePopupwindow.OnValidateCodeListen {
    /**
     * 当前订单
     */
    protected OrderBean orderBean;

    /**
     * 余额
     */
    protected float balances = 0;
    /**
     * 切换支付方式
     */
    protected PayWayView paywayView;
    /**
     * 选中的支付方式
     */
    protected int channel = -1;
    /**
     * 微信支付的订单
     */
    protected PayReq req;
    /**
     * 团购的订单的实例
     */
    protected OrderInterfaces orderInterfaces;
    /**
     * 余额支付输入框
     */
    protected InputPassView inputPassView;


    /**
     * Set true in onPayChannelClick before a channel is started, so further taps are dropped. It
     * is cleared by the later steps as each one hands off, is cancelled or gets a response.
     */
    protected volatile boolean paying = false;
    /**
     * 无需支付
     */
    protected Button noPayButton;

    /**
     * 微信支付
     */
    protected final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * 绑定手机号码
     */
    private BindPhonePopupwindow bindPhoneView = null;

    /**
     * 红包接口
     */
    protected RedEnvelopesInterfaces redInterface;

    /**
     * 快捷支付为谁支付
     */
    protected int quickPayFor;

    /**
     * 图片加载类
     */
    protected FinalBitmap bitmap = null;

    /**
     * 支付页面的基Activity，实现基本的功能
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("order_bean")) {
                // If the extra is absent, orderBean stays null and the check below finishes the
                // screen.
                orderBean = intent.getParcelableExtra("order_bean");
            }
        }
        bitmap = new FinalBitmap(context);
        req = new PayReq();
        // Registration must precede sendReq. sendWxPay registers again before each send.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvenix.wxpay.pay.done.action");
        // The receiver is registered before the null-order check, so it is registered on every
        // create and always matches the unregister in onDestroy, even when the screen finishes
        // straight away.
        context.registerReceiver(receiver, filter);
        if (orderBean == null) {
            // 订单信息出错
            Toast.makeText(getApplicationContext(), getString(R.string.get_order_info_failed), Toast.LENGTH_SHORT).show();
            // Finishes without building the UI. orderInterfaces and redInterface stay null, which
            // is why onDestroy null-checks them.
            GoloActivityManager.create().finishActivity(this);
        } else {
            orderInterfaces = new OrderInterfaces(context);
            redInterface = new RedEnvelopesInterfaces(context);
            doRequestInint();
        }
    }

    /**
     * 获取数据
     */
    protected void doRequestInint() {
        // The balance is fetched only when the order offers channel 200. That is the channel
        // onPayChannelClick compares against the balance.
        int[] payChannel = orderBean.getPayChannel();
        boolean isMyAccount = false;
        if (payChannel != null) {
            for (int channelItem : payChannel) {
                if (channelItem == 200) {
                    isMyAccount = true;
                    break;
                }
            }
        }
        if (isMyAccount) {
            // Shown here and dismissed first thing in the callback, whatever the outcome.
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
            redInterface.getCashAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {

                @Override
                public void onResponse(int cmd, int commclStatusCode, int errorCode, String error_message, RedEnvelopesEntity data) {
                    GoloProgressDialog.dismissProgressDialog(context);
                    if (cmd == 4 && data != null) {
                        // Parses the amount string, so "12.50" gives 12.5f. If cmd is not 4 or
                        // data is null, balances stays 0, and any positive order then reports
                        // insufficient funds on channel 200.
                        balances = Utils.parserString2Number(data.getAmount(), Float.class).floatValue();
                    }
                    // initUI runs on every response, so the screen is built even when the balance
                    // request fails.
                    initUI();
                }
            });
        } else {
            initUI();
        }
    }

    /**
     * UI初始化
     */
    public abstract void initUI();

    /**
     * 支付方式初始化布局
     */
    protected void initPayView() {
        try {
            // Float.valueOf throws on a non-numeric amount. The catch below swallows it, and
            // neither the channel list nor setPayForInfo is set up. An amount of "0" takes this
            // branch, which hides the channel view and needs noPayButton to have been assigned by
            // the subclass beforehand.
            if (Float.valueOf(orderBean.getAmount()) <= 0) {
                noPayButton.setVisibility(View.VISIBLE);
                findViewById(R.id.o2o_pay_selection_channel).setVisibility(View.GONE);
            } else {
                // 设置付款渠道
                int[] payChannel = orderBean.getPayChannel();
                // A paid order with no channels cannot be paid, so the screen is closed.
                if (payChannel == null || payChannel.length <= 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.load_pay_channel_faile), Toast.LENGTH_SHORT).show();
                    GoloActivityManager.create().finishActivity(context);
                    return;
                }
                // Builds the rows from the offered channels, the parsed amount and the loaded
                // balance. For example, an amount of "30" with balances 12.5 passes 30f and 12.5f.
                java.util.ArrayList<PayWay> datas = paywayView.generatePayWayData(payChannel, Utils.parserString2Number(orderBean.getAmount(), Float.class).floatValue(), balances);
                paywayView.initPayData(datas);
            }
            // Runs for both the free and the paid branch, but not after the early return for
            // missing channels.
            setPayForInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * 设置当前支付的类型
     */
    public abstract void setPayForInfo();

    /**
     * 切换支付渠道
     * @param channel 2. 支付宝 3.网银 6.快捷 7.微信
     */
    private void getPreparePayInfo(final int channel) {
        // The channel is sent as a string, so 7 becomes "7". The response JSON decides where the
        // flow goes next.
        orderInterfaces.preparePay(orderBean.getId(), channel + "", new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int cmd, int commclStatusCode, int errorCode, String error_message, String result) {
                // Closes the dialog that onPayChannelClick opened before calling this method.
                GoloProgressDialog.dismissProgressDialog(context);
                String quickPayUrl = null, backUri = null;
                JSONObject jobj = null;
                try {
                    // If the parse fails, jobj stays null and the else branch shows the
                    // check-failed message.
                    jobj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cmd == 4 && errorCode == 0 && jobj != null) {
                    try {
                        // The pay_param value is read here but not kept. For channel 7,
                        // genAndSendPay parses it again from the raw result.
                        if (jobj.has("pay_param") && !jobj.isNull("pay_param")) {
                            jobj.getString("pay_param");
                        }
                        if (jobj.has("pay_url") && !jobj.isNull("pay_url")) {
                            quickPayUrl = jobj.getString("pay_url");
                        }
                        if (jobj.has("back_uri") && !jobj.isNull("back_uri")) {
                            backUri = jobj.getString("back_uri");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The channel argument selects the hand-off: 3 opens the URL in a web view, 6
                    // opens QuickPayActivity, and 7 builds the WeChat request. Any other channel
                    // only clears paying.
                    switch (channel) {
                        case 3:
                            // 网上银行支付
                            if (StringUtils.isEmpty(quickPayUrl)) {
                                Toast.makeText(context, getString(R.string.load_pay_url_faile), Toast.LENGTH_SHORT).show();
                                // This return also skips the assignment of this.channel at the end
                                // of the callback, so the previous channel value stays in place.
                                return;
                            }
                            Intent webIntent = new Intent(context, WebViewBaseActivity.class);
                            WebViewEntity entity = new WebViewEntity();
                            entity.setUrl(quickPayUrl);
                            entity.setTitle(getString(R.string.web_pay_str));
                            webIntent.putExtra(WebViewEntity.class.getName(), entity);
                            // Request code 100 is not checked in onActivityResult. That method
                            // dispatches on the stored channel, and for 3 it starts the done
                            // screen on any return.
                            startActivityForResult(webIntent, 100);
                            paying = false;
                            break;
                        case 6:
                            // 快捷支付
                            Intent intent = new Intent(context, QuickPayActivity.class);
                            intent.putExtra("quickPayUrl", quickPayUrl);
                            intent.putExtra("orderId", orderBean.getId());
                            intent.putExtra("backUri", backUri);
                            // The subclass sets quickPayFor in setPayForInfo, which initPayView
                            // calls before any tap can happen.
                            intent.putExtra("pay_typ", quickPayFor);
                            intent.putExtra("titleStr", getString(R.string.pay_by_quick));
                            startActivityForResult(intent, 100);
                            paying = false;
                            break;
                        case 7:
                            // The raw result is passed on, and paying is cleared later in
                            // sendWxPay.
                            genAndSendPay(result);
                            break;
                        default:
                            paying = false;
                            break;
                    }
                } else {
                    paying = false;
                    Toast.makeText(context, getString(R.string.check_pay_info_failed), Toast.LENGTH_SHORT).show();
                }
                // Stores the channel so onActivityResult knows which flow returned. It is updated
                // on failures too, except when case 3 returns early.
                OrderPayBaseActivity.this.channel = channel;
            }
        });
    }

    /**
     * 通知。切换支付方式
     */
    @Override
    public void onPayChannelClick(PayWay payWay) {
        if (Utils.isTooWorryClick()) {
            return;
        }
        if (payWay == null) {
            Toast.makeText(context, getString(R.string.unknown_pay_way), Toast.LENGTH_SHORT).show();
        } else {
            // While paying is true, taps are ignored without any message.
            if (!paying) {
                paying = true;
                switch (payWay.channel) {
                    case 200:
                        // The balance is compared with the parsed amount. With balances 10 and
                        // amount "12.5" the toast shows. With balances 20, the password dialog
                        // opens.
                        if (balances < Utils.parserString2Number(orderBean.getAmount(), Float.class).floatValue()) {
                            // 余额不足
                            Toast.makeText(context, getString(R.string.not_sufficient_funds), Toast.LENGTH_SHORT).show();
                            paying = false;
                        } else {
                            showInputDialog();
                            // The flag is cleared once the dialog is up. The dialog itself cannot
                            // be dismissed except through its buttons.
                            paying = false;
                        }
                        break;
                    default:
                        // The dialog is dismissed in the getPreparePayInfo callback.
                        GoloProgressDialog.showProgressDialog(this, this.getString(R.string.checking_pay_info));
                        getPreparePayInfo(payWay.channel);
                        break;
                }
            }
        }
    }

    /**
     * 查看支付密码是否存在
     */
    private void checkPayPassword() {
        // The dialog is shown before the network check. Only the response callback dismisses it.
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
        if (Utils.isNetworkAccessiable(context)) {
            final RedEnvelopesInterfaces redenvelopesinterfaces = new RedEnvelopesInterfaces(context);
            redenvelopesinterfaces.checkPayPassword(new HttpResponseCallBack() {
                @Override
                public void onResponse(int cmdCode, int commclStatusCode, int errorCode, String error_message) {
                    GoloProgressDialog.dismissProgressDialog(context);
                    // Error code 0 means a password has been set, so the input dialog opens. Any
                    // other code asks the user to set one first.
                    if (cmdCode == 4) {
                        switch (errorCode) {
                            case 0:
                                // 设置过密码
                                showInputDialog();
                                break;
                            default:
                                Toast.makeText(context, getString(R.string.red_pwd_notinit), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.check_input_failed), Toast.LENGTH_SHORT).show();
                    }
                    // The instance was created just for this request, so it is released after its
                    // single response.
                    redenvelopesinterfaces.destroy();
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.chat_warning), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示输入框
     */
    private void showInputDialog() {
        // Each call builds a new dialog and replaces the field. The listeners dismiss whichever
        // instance the field holds at that moment.
        inputPassView = new InputPassView(context, R.style.DialogStyle, getString(R.string.account_pay),
                getString(R.string.red_transfer_accounts_pwd), new InputPassView.OnOproBtnClickListener() {

            @Override
            public void cancelClick() {
                // Cancelling is the only path out of the dialog that does not reach doAccountPay,
                // so it clears the flag here.
                paying = false;
                if (inputPassView != null) {
                    inputPassView.dismiss();
                }
            }

            @Override
            public void confirmClick(String pass) {
                if (inputPassView != null) {
                    inputPassView.dismiss();
                }
                // The plain password goes to doAccountPay, which hashes it before sending.
                doAccountPay(pass);
            }
        });
        inputPassView.setCancelable(false);
        inputPassView.show();
    }

    /**
     * 绑定手机号码成功
     */
    @Override
    public void onSuccess() {
        if (bindPhoneView != null) {
            bindPhoneView.dismiss();
        }
        // Once the phone is bound, the flow continues to the password check, which opens the input
        // dialog if a password exists.
        checkPayPassword();
    }

    /**
     * 取消绑定手机号码
     */
    @Override
    public void cancel() {
        if (bindPhoneView != null) {
            bindPhoneView.dismiss();
        }
    }

    /**
     * 执行余额支付
     *
     * @param pass
     */
    protected void doAccountPay(final String pass) {
        // Dismisses again because subclasses can call this method without going through the
        // dialog.
        if (inputPassView != null) {
            inputPassView.dismiss();
        }
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
        // Only the Utils.pwd2MD5 hash of the password is sent to the server.
        orderInterfaces.accountPay(orderBean.getId(), Utils.pwd2MD5(pass), new HttpResponseEntityCallBack<Integer>() {
            @Override
            public void onResponse(int cmd, int commclStatusCode, int errorCode, String error_message, Integer entity) {
                // Cleared on every response, whether it reports success or failure.
                paying = false;
                GoloProgressDialog.dismissProgressDialog(context);
                // The Integer is the result code. 0 leads to startDoneActivity, each listed code
                // maps to its own message, and anything else, including a non-4 cmd or a null
                // result, shows a generic failure.
                if (cmd == 4 && entity != null) {
                    switch (entity) {
                        case 30002:

                            Toast.makeText(context, getString(R.string.trans_fail_no_user), Toast.LENGTH_SHORT).show();
                            break;

                        case 30003:

                            Toast.makeText(context, getString(R.string.trans_fail_pwy_error), Toast.LENGTH_SHORT).show();
                            break;

                        case 500007:

                            Toast.makeText(context, getString(R.string.trans_fail_init_pwd), Toast.LENGTH_SHORT).show();
                            break;

                        case 500101:
                            Toast.makeText(context, getString(R.string.pay_failed) + "," + getString(R.string.red_tranks_red_nouse), Toast.LENGTH_SHORT).show();
                            break;
                        case 500102:
                            //没有红包账户
                            Toast.makeText(context, getString(R.string.pay_failed) + "," + getString(R.string.red_tranks_red_noaccounts), Toast.LENGTH_SHORT).show();
                            break;
                        case 500202:
                            //转账异常
                            Toast.makeText(context, getString(R.string.pay_failed) + "," + getString(R.string.red_tranks_red_api_ex), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            // 支付成功

                            startDoneActivity();
                            break;
                        default:
                            Toast.makeText(context, getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    Toast.makeText(context, getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开启活动结束界面
     */
    public abstract void startDoneActivity();

    /**
     * 支付界面回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the channel stored by getPreparePayInfo, ignoring requestCode and
        // resultCode.
        switch (channel) {
            case 2:
                // 支付宝
                paying = false;
                // Case 2 counts as a success only when the returned extras hold "pay_result" equal
                // to "success", ignoring case.
                if (data != null && data.getExtras() != null
                        && "success".equalsIgnoreCase(data.getExtras().getString("pay_result"))) {
                    // 支付成功
                    startDoneActivity();
                }
                break;
            case 3:
                // 网上银行
                startDoneActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 生成微信预支付订单，并发送
     *
     * @param res
     */
    protected void genAndSendPay(String res) {
        // An empty response sends nothing.
        if (StringUtils.isEmpty(res)) {
            return;
        }
        JSONObject job = null;
        try {
            job = new JSONObject(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (job != null) {
            Log.d("wxpay", "res=" + res);
            // Copies the seven fields of the pay_param object into the shared req. The receiver
            // later reads req.prepayId to check the order.
            JSONObject wxParamsObj = Utils.decodeJsonObj(job, "pay_param");
            req.appId = Utils.decodeJsonString(wxParamsObj, "appid");
            req.partnerId = Utils.decodeJsonString(wxParamsObj, "partnerid");
            req.prepayId = Utils.decodeJsonString(wxParamsObj, "prepayid");
            req.packageValue = Utils.decodeJsonString(wxParamsObj, "package");
            req.nonceStr = Utils.decodeJsonString(wxParamsObj, "noncestr");
            req.timeStamp = Utils.decodeJsonString(wxParamsObj, "timestamp");
            req.sign = Utils.decodeJsonString(wxParamsObj, "sign");
            Bundle serBundle = new Bundle();
            serBundle.putString("orderId", orderBean.getId());
            req.toBundle(serBundle);
            // Sends the request to WeChat. The outcome comes back through the receiver's
            // broadcast, not through onActivityResult.
            sendWxPay();
        }
    }

    /**
     * 发送微信支付订单
     */
    protected void sendWxPay() {
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        // The flag is cleared as soon as the request is handed to WeChat, before any result
        // arrives.
        paying = false;
    }

    /**
     * 微信支付完成的广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                intent.getAction();
                // A broadcast without "errorcode" defaults to -3 and falls to the generic failure
                // message.
                int erroCode = intent.getIntExtra("errorcode", -3);
                switch (erroCode) {
                    case 0:
                        // 支付成功
                        Toast.makeText(context, getString(R.string.wx_pay_succ), Toast.LENGTH_SHORT).show();
                        // A success broadcast is confirmed with the server using the prepay id
                        // from the last request, before the done screen opens.
                        if (req != null && !StringUtils.isEmpty(req.prepayId)) {
                            checkOrderStatus(req.prepayId);
                        }
                        break;
                    case -1:
                        // 支付失败
                        Toast.makeText(context, getString(R.string.wx_pay_failed) + " code=-1", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        //支付取消
                        Toast.makeText(context, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, getString(R.string.wx_pay_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 微信支付成功后，跳转到完成界面
     *
     * @param preId
     */
    protected void startDoneActivity(String preId) {
        // The prepay id is not used. This overload only delegates to the subclass's
        // startDoneActivity.
        startDoneActivity();
    }

    /**
     * 微信支付成功后检查订单状态
     *
     * @param preId
     */
    private void checkOrderStatus(String preId) {
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
        orderInterfaces.getWxPayStatus(preId, new HttpResponseEntityCallBack<OrderDetailBean>() {

            @Override
            public void onResponse(int cmd, int commclStatusCode, int errorCode, String error_message, OrderDetailBean entity) {
                GoloProgressDialog.dismissProgressDialog(context);
                if (cmd == 4 && entity != null) {
                    String status = entity.getStatus();
                    // Only statuses "2", "3" and "4" open the done screen. Any other status, or a
                    // failed response, leaves the pay screen open.
                    if ("2".equals(status) || "3".equals(status) || "4".equals(status)) {
                        startDoneActivity(preId);
                    }
                }
            }
        });
    }

    /**
     * 回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderInterfaces != null) {
            orderInterfaces.destroy();
        }
        if (redInterface != null) {
            redInterface.destroy();
        }
        // The field is assigned at declaration and never reset, so this always unregisters the
        // receiver registered in onCreate.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (bitmap != null) {
            bitmap.clearCache();
        }
    }

    /**
     * 支付宝支付完成后回调
     */
    private EventListener alipayListener = new EventListener() {

        // Clears paying on every event. Only the result string "9000" leads to the done screen.
        @Override
        public void onEvent(Event<?> event) {
            paying = false;
            if (TextUtils.equals((String) event.getResult(), "9000")) {
                // 支付成功
                startDoneActivity();
            }
        }
    };
}
