/*
 * Configures the PayPal SDK and hands the view, through statrPayPalActivityForResult, a ready
 * Intent for the SDK's payment screen. The presenter keeps the injected helpers, and getImgLoader
 * and getGson let the view reuse the image loader and the Gson instance. onDestroy runs the base
 * class teardown first and then drops the error handler, app manager, image loader and
 * application.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.PayContract;

import java.math.BigDecimal;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Pays one order with the PayPal SDK: the order's price (the screen's extra "price") in US dollars, the order
 * number as the invoice number, on the shop's PayPal account (its client id a string resource).
 */
@ActivityScope
public class PayPresenter extends BasePresenter<PayContract.Model, PayContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Gson mGson;

    @Inject
    public PayPresenter(PayContract.Model model, PayContract.View rootView, RxErrorHandler handler, Application application,
                        ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mGson = gson;
    }

    public ImageLoader getImgLoader() {
        return mImageLoader;
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * The same configuration object goes into both the PayPalService start Intent and the
     * PaymentActivity Intent, and the service is started first; credit cards are switched off. The
     * amount is parsed from the activity's "price" extra with new BigDecimal before any Intent
     * reaches the view. A missing extra therefore throws NullPointerException and a non-numeric
     * one throws NumberFormatException, while "softName" becomes the payment's short description.
     */
    public void payByPayPalByWeb(String orderSn, Activity activity) {
        PayPalConfiguration config = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
                .clientId(activity.getString(R.string.paypal_client_id)).acceptCreditCards(false);
        Intent service = new Intent(activity, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        activity.startService(service);
        PayPalPayment payment = new PayPalPayment(new BigDecimal(activity.getIntent().getStringExtra("price")), "USD",
                activity.getIntent().getStringExtra("softName"), PayPalPayment.PAYMENT_INTENT_SALE).invoiceNumber(orderSn);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        mRootView.statrPayPalActivityForResult(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this point getImgLoader returns null, while mGson is left as it is, so getGson
        // still returns it.
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
