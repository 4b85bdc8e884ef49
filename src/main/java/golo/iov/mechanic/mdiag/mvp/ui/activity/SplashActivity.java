/*
 * Splash screen that shows an ad page in a WebView and a jump control that routes to the main
 * screen. initData starts the presenter's loading, enables JavaScript and has the presenter
 * request permissions through the RxPermissions created here; onRequestPermissionSuccess then
 * calls the presenter's jump. In showAd, links carrying the goloiovapp: prefix open the rest of
 * the link in another app. Only the request-based override sets isToweb, and once it is set onStop
 * calls the presenter's setCurrentActivity. showTime puts the given text on tv_jump, and
 * LaunchActivity routes to a URI and then finishes this screen.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.jakewharton.rxbinding.view.RxView;
import com.jess.arms.utils.Preconditions;
import com.jess.arms.utils.UiUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.AppComponent;
import common.BaseToolBarActivity;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.component.DaggerSplashComponent;
import golo.iov.mechanic.mdiag.di.module.SplashModule;
import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;
import golo.iov.mechanic.mdiag.mvp.presenter.SplashPresenter;

import rx.functions.Action1;

@Router("Splash")
public class SplashActivity extends BaseToolBarActivity<SplashPresenter> implements SplashContract.View {
    @NonNull
    @BindView(R.id.webView)
    WebView webView;
    @NonNull
    @BindView(R.id.tv_jump)
    TextView tv_jump;
    @BindView(R.id.webView_progress)
    ProgressBar webView_progress;
    @BindView(R.id.ll_jump)
    LinearLayout ll_jump;
    /**
     * Returned by getRxPerissions, through which the presenter can reach it.
     */
    private RxPermissions mRxPermissions;
    /**
     * Set only in the WebResourceRequest overload of shouldOverrideUrlLoading and read in onStop.
     */
    private boolean isToweb = false;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // Created before the component is built, so it exists even when injection fails.
        mRxPermissions = new RxPermissions(this);
        // Any exception from building or injecting the component is caught and printed, and setup
        // continues.
        try {
            DaggerSplashComponent //如找不到该类,请编译一下项目
                    .builder()
                    .appComponent(appComponent)
                    .splashModule(new SplashModule(this))
                    .build()
                    .inject(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        initUI(R.layout.activity_splash_screen);
    }

    @Override
    protected void initData() {
        mPresenter.loadData();
        webView.getSettings().setJavaScriptEnabled(true);// 支持Js脚本
        mPresenter.getRxPerissions();
        RxView.clicks(ll_jump).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                LaunchActivity("M-Diag://Main");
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
    }

    @Override
    public void onRequestPermissionSuccess() {
        mPresenter.jump();
    }

    @Override
    public void showAd(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the goloiovapp: prefix open the remaining URI in another app
                if (url.contains("goloiovapp:")) {
                    // For goloiovapp:abc the split gives an empty string and abc, and abc is
                    // opened. A link ending with the prefix splits into one piece, because
                    // trailing empty strings are dropped, so nothing opens but the link is still
                    // consumed.
                    String[] split = url.split("goloiovapp:");
                    if (split.length > 1) {
                        openBrowsable(Uri.parse(split[1]));
                    }
                    return true;
                }
                //不需要处理的时候调用
                webView.loadUrl(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains("goloiovapp:")) {
                    // Same split as the String overload; this one also sets isToweb before opening
                    // the link.
                    String[] split = request.getUrl().toString().split("goloiovapp:");
                    if (split.length > 1) {
                        Uri uri = Uri.parse(split[1]);
                        isToweb = true;
                        openBrowsable(uri);
                    }
                    return true;
                }
                // Links without the prefix are not consumed here, so the WebView loads them.
                return false;
            }
        });


    }

    private void openBrowsable(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and the selector leaves the system to choose the target from the
        // action, category and data alone.
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTime(String time) {
        tv_jump.setText(time);
    }

    @Override
    public void LaunchActivity(@NonNull String uri) {
        Routers.open(this, Uri.parse(uri));
        // Finishing here removes the splash, so the routed screen does not return to it.
        killMyself();
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public RxPermissions getRxPerissions() {
        return mRxPermissions;
    }

    // All keys, including back, are consumed on the splash screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reached only after a goloiovapp: link was opened through the request-based callback.
        if (isToweb) {
            mPresenter.setCurrentActivity();
        }
    }
}
