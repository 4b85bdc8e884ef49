/*
 * Shows the details of one software item passed in through intent extras and starts a PayPal
 * payment for its order when the pay button is pressed. initData reads the extras into fields,
 * fills the text views and icon, and subscribes to button clicks that hand orderSn to the
 * presenter. The payment screen is started through statrPayPalActivityForResult, and
 * onActivityResult handles its reply. On a confirmed payment the item is marked as bought through
 * DiagnosUtils and the SoftwareDetails route is opened with softId, isTool and iconUrl, so those
 * extras must already have been read.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.glide.GlideImageConfig;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.utils.DiagnosUtils;
import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerPayComponent;
import golo.iov.mechanic.mdiag.di.module.PayModule;
import golo.iov.mechanic.mdiag.mvp.contract.PayContract;
import golo.iov.mechanic.mdiag.mvp.presenter.PayPresenter;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;

/**
 * Registers this screen with the router under the route name Pay.
 */
@Router("Pay")
public class PayActivity extends BaseToolBarActivity<PayPresenter> implements PayContract.View {

    @NonNull
    @BindView(R.id.img_software_icon)
    ImageView img_software_icon;
    @NonNull
    @BindView(R.id.txt_software_name)
    TextView txt_software_name;
    @NonNull
    @BindView(R.id.txt_software_language)
    TextView txt_software_language;
    @NonNull
    @BindView(R.id.txt_software_version)
    TextView txt_software_version;
    @NonNull
    @BindView(R.id.txt_software_price)
    TextView txt_software_price;
    @NonNull
    @BindView(R.id.btn_pay)
    Button btn_pay;
    @NonNull
    @BindView(R.id.soft_name)
    AutofitTextView soft_name;
    /**
     * Filled from the intent extras in initData; orderSn is read again on each click, and softId,
     * isTool and iconUrl after a successful payment.
     */
    private String orderSn;
    private String iconUrl;
    private String isTool;
    private String version;
    private String softName;
    private String price;
    private String softId;
    private String lanId;
    private static final int REQUEST_CODE_PAYPAL = 100;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Builds the component from the app component and a PayModule holding this view, then
        // injects mPresenter, which initData and the click handler rely on.
        DaggerPayComponent.builder()
                .appComponent(appComponent)
                .payModule(new PayModule(this))
                .build()
                .inject(this);

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_pay, R.string.pay);
    }

    @Override
    protected void initData() {
        orderSn = getIntent().getStringExtra("orderSn");
        iconUrl = getIntent().getStringExtra("iconUrl");
        isTool = getIntent().getStringExtra("isTool");
        version = getIntent().getStringExtra("version");
        lanId = getIntent().getStringExtra("lanId");
        softName = getIntent().getStringExtra("softName");
        price = getIntent().getStringExtra("price");
        softId=getIntent().getStringExtra("softId");
        txt_software_name.setText(softName);
        // Only a lanId of exactly "1002" shows the china label; any other value, including a
        // missing extra, shows english.
        txt_software_language.setText("1002".equals(lanId) ? getString(R.string.china) : getString(R.string.english));
        txt_software_version.setText(version);
        txt_software_price.setText(String.format(getString(R.string.soft_price), price));
        // With isTool "1" the remote icon is loaded through the presenter's image loader and the
        // overlaid name is hidden; any other value shows a fixed background with the name drawn
        // over it.
        if("1".equals(isTool)) {
            soft_name.setVisibility(View.GONE);
            mPresenter.getImgLoader().loadImage(this, GlideImageConfig.builder().url(iconUrl).imagerView(img_software_icon).build());
        }else{
            soft_name.setVisibility(View.VISIBLE);
            img_software_icon.setBackgroundResource(R.mipmap.software_bg);
        }
        soft_name.setSizeToFit(true);
        // Splits the name over two lines at the first "(" or, failing that, the first space; for
        // example "Scanner (EU)" splits into "Scanner " and "EU)", and the "(" is put back, giving
        // "Scanner \n(EU)".
        if(softName.contains("(")){
            soft_name.setMaxLines(2);
            StringBuffer sb=new StringBuffer();
            // The limit of 2 keeps any further "(" inside the second part rather than splitting
            // again.
            String []args=softName.split("\\(", 2);
            sb.append(args[0]).append("\n").append("(").append(args[1]);
            Observable.just(sb.toString()).subscribe(RxTextView.text(soft_name));
        }else if(softName.contains(" ")){
            soft_name.setMaxLines(2);
            StringBuffer sb=new StringBuffer();
            String []args=softName.split(" ", 2);
            sb.append(args[0]).append("\n").append(args[1]);
            Observable.just(sb.toString()).subscribe(RxTextView.text(soft_name));
        }else{
            soft_name.setMaxLines(1);
            soft_name.setText(softName);
        }
        // throttleFirst passes the first click and drops others for one second, so rapid taps
        // start one payment request.
        RxView.clicks(btn_pay)
                .throttleFirst(1, TimeUnit.SECONDS)//1秒后释放
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        mPresenter.payByPayPalByWeb(orderSn,PayActivity.this);

                    }
                });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        UiUtils.SnackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        UiUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    /**
     * The fixed request code is what lets onActivityResult recognise the reply from the payment
     * screen.
     */
    @Override
    public void statrPayPalActivityForResult(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_PAYPAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success needs this request code, an OK result and a PaymentConfirmation extra; a cancel
        // from any request shows the failure message.
        if (requestCode == REQUEST_CODE_PAYPAL&&resultCode== RESULT_OK) {
            final PaymentConfirmation confirm = (PaymentConfirmation) data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
            if (confirm != null) {
                showMessage(getString(R.string.pay_success));
                DiagnosUtils.changeBuyState(PayActivity.this,mPresenter.getGson(),softId);
                // iconUrl is wrapped in Uri.encode because it is itself a URL placed inside a
                // query parameter; softId and isTool go in as they are.
                Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://SoftwareDetails?softId="+softId+"&isTool="+isTool+"&iconUrl="+Uri.encode(iconUrl)));
            }
        }else if(resultCode==RESULT_CANCELED){
            showMessage(getString(R.string.pay_failed));
        }else if(resultCode== 2){
            // PayPal result: invalid payment extras
            showMessage(getString(R.string.pay_failed));
        }

    }
}
