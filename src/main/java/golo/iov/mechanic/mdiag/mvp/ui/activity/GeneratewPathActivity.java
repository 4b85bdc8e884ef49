/*
 * Lets the user enter and confirm a password, shows a descriptive web page, and submits the
 * password through the presenter's generatPath. On bindWalletPathSuccess it offers to open a
 * stored link in an external viewer or to carry on. Skipping, declining that offer and pressing
 * back all go through onJump, which routes by the "source" intent extra read in initData and then
 * finishes.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerGeneratewPathComponent;
import golo.iov.mechanic.mdiag.di.module.GeneratewPathModule;
import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.presenter.GeneratewPathPresenter;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

@Router(value = "Generate")
public class GeneratewPathActivity extends BaseToolBarActivity<GeneratewPathPresenter> implements GeneratewPathContract.View {

    @BindView(R.id.edit_input_password)
    EditText    edit_input;
    @BindView(R.id.edit_confirm_password)
    EditText    edit_confirm;
    @BindView(R.id.btn_confirm)
    Button      btn_confirm;
    @BindView(R.id.btn_ignore)
    Button      btn_ignore;
    @BindView(R.id.webView)
    WebView     webView;

    private String input;
    private String confirm;
    /**
     * Intent extra read in initData: "1" sends onJump to ActivateBox, "0" to Main, and any other
     * value, null included, just finishes.
     */
    private String source;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        DaggerGeneratewPathComponent
                .builder()
                .appComponent(appComponent)
                .generatewPathModule(new GeneratewPathModule(this))
                .build()
                .inject(this);
    }


    @Override
    protected void initView() {
        initUI(R.layout.activity_generate_wallet, R.string.set_password);
    }

    @Override
    protected void initData() {
        // Read before any click subscription, so onJump always sees the launch value.
        source = getIntent().getStringExtra("source");
        showWeb();
        RxView.clicks(btn_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Both fields are read at click time; the length test uses the trimmed
                        // text, so "  abc1234  " counts 7 and is rejected, while eight or more
                        // characters between the edges pass.
                        input = edit_input.getEditableText().toString();
                        confirm = edit_confirm.getText().toString();
                        if (input.trim().trim().length() < 8){
                            Toast.makeText(GeneratewPathActivity.this, R.string.text_size_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Equality compares the untrimmed strings, so "password1 " and "password1"
                        // do not match; on a match the trimmed text is what gets submitted.
                        if (!TextUtils.isEmpty(input.trim()) && (input.equals(confirm))) {
                            mPresenter.generatPath(input.trim());
                        } else {
                            Toast.makeText(GeneratewPathActivity.this, R.string.password_not_match, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Same one-second throttle as confirm; this path routes onward without generating
        // anything.
        RxView.clicks(btn_ignore)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onJump();
                    }
                });
    }

    @Override
    public void showLoading() {
        // Both flags false keep the user from dismissing the dialog while the request runs; only
        // hideLoading closes it.
        StyledDialog.buildLoading(this,getString(R.string.binding)).setCancelable(false,false).show();
    }

    @Override
    public void hideLoading() {
        StyledDialog.dismissLoading();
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

    @Override
    public void showWeb() {
        // The transparent background lets the layout show behind the page; wide viewport with
        // overview mode fits the page to the view width, and LOAD_NO_CACHE fetches it fresh each
        // time.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings setting = webView.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page address is whatever string was last stored under this key.
        String wallet_descripton = DataHelper.getStringSF(mApplication,"wallet_subscription");
        webView.loadUrl(wallet_descripton);
    }

    @Override
    public void bindWalletPathSuccess() {
        Toast.makeText(mApplication,"success",Toast.LENGTH_SHORT).show();
        // The first button hands the stored link to a viewer via ACTION_VIEW and closes this
        // screen without routing; the second continues through onJump as the ignore button does.
        StyledDialog.buildIosAlert(this, "Reminder", getString(R.string.go_to_download), new MyDialogListener() {
            @Override
            public void onFirst() {
                String wallet_des = DataHelper.getStringSF(mApplication,"wallet_des");
                Uri uri = Uri.parse(wallet_des);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                killMyself();
            }

            @Override
            public void onSecond() {
                onJump();
            }
        }).setBtnText(getString(R.string.confirm), getText(R.string.cancel)).setBtnColor(R.color.orange, R.color.colorPrimary, R.color.colorPrimary).show();
    }

    void onJump(){
        // Putting the literal first avoids a null check on source.
        if ("1".equals(source)){
            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://ActivateBox"));
        }else if ("0".equals(source)){
            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://Main"));
        }
        // Runs for every source value, so this screen always closes.
        finish();

    }

    @Override
    protected void onBackClick() {
        // The toolbar back action follows the same routing as the ignore button.
        onJump();
    }
}
