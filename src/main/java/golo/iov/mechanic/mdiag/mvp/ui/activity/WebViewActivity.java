/*
 * Shows a web page chosen by the caller inside a toolbar screen. initData reads the intent extras,
 * appends query parameters and sets the title according to the "type" extra, then configures the
 * WebView and loads the URL. MyWebChromeClient shows and advances the progress bar, and
 * MyWebViewClient hides it when a page finishes. In type "0" a toolbar icon opens a ShareDialog,
 * whose callbacks email, copy or post the final url and report the outcome through
 * umShareListener. The back key walks the web history first, and onDestroy detaches and destroys
 * the WebView.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.mobstat.StatService;
import com.github.mzule.activityrouter.annotation.Router;
import com.jess.arms.utils.DataHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import common.AppComponent;
import common.BaseToolBarActivity;
import common.UserInfoManager;
import common.WEApplication;
import common.utils.LanguageUtils;
import common.widget.ShareDialog;

import golo.iov.mechanic.mdiag.R;

/**
 * Registers this activity with the router library under the route name "WebView".
 */
@Router("WebView")
public class WebViewActivity extends BaseToolBarActivity implements ShareDialog.OnSelectClickListener {
    /**
     * Bound by ButterKnife, and set to null in onDestroy, which is why loadUrl checks it before
     * use.
     */
    @NonNull
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Made visible and advanced by MyWebChromeClient, then set to 100 and hidden by
     * MyWebViewClient.onPageFinished.
     */
    @BindView(R.id.webView_progress)
    ProgressBar webView_progress;
    /**
     * Holds the final request URL after initData appends its parameters, and the email, copy and
     * social share actions all send this same string.
     */
    private String url;
    private String type;
    private String param;
    private String title;
    /**
     * Created in initData only for type "0", or later on demand by onRightClick.
     */
    private ShareDialog shareDialog;

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    /**
     * The layout is inflated with R.string.my_report as its title, and that title stays in place
     * for type "0" because that branch never sets one.
     */
    @Override
    protected void initView() {
        initUI(R.layout.activity_webview_layout, R.string.my_report);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("loadUrl");
        type = getIntent().getStringExtra("type");
        param = getIntent().getStringExtra("param");
        title = getIntent().getStringExtra("title");
        // The caller must supply the "type" extra, because a switch on a null String throws
        // NullPointerException.
        switch (type) {
            case "0":
                if (!TextUtils.isEmpty(param)) {
                    url = url + "&" + param + "&source=" + 1;
                } else {
                    url = url + "&source=" + 1;
                }
                // Only this mode shows the share icon and prepares the dialog that onRightClick
                // opens.
                setTitlebarRightIcon(R.mipmap.share_menu);
                isShowRightIcon(true);
                initDialog();
                break;
            case "1":// 1.联系我们
                setTitlebarTitle(getString(R.string.contact_us));
                break;
            case "2":// 2：商城
                // Starts a timed statistics event, which onKeyDown ends with the same two ids.
                StatService.onEventStart(this, "shop_url_page", "shop_url_page_event");
                setTitlebarTitle(getString(R.string.shop));
                break;
            case "3":// 3:提现
                setTitlebarTitle(getString(R.string.withdraw));
                break;
            case "4":// 4:规则
                setTitlebarTitle(getString(R.string.rules));
                break;
            case "5":
                // The serial number comes from shared preferences under "serialNo", and the user
                // id and token come from the logged-in user.
                String user_id = UserInfoManager.getInstance().getUser_id();
                String sn = DataHelper.getStringSF(this, "serialNo");
                String token = UserInfoManager.getInstance().getToken();
                // isNull turns each missing value into an empty string, so a null user id yields
                // "&user_id=&lan=..." rather than the text "null".
                url = url + "&user_id=" + isNull(user_id) + "&lan=" + LanguageUtils.getLanguage()
                        + "&ver=" + WEApplication.APP_VERSION + "&app_id=142&sn=" + isNull(sn) + "&token=" + isNull(token);
                setTitlebarTitle(title);
                break;
            default:
                setTitlebarTitle(title);
                break;
        }
        // The settings and both clients must be in place before the first load, otherwise that
        // load would run without JavaScript or progress callbacks.
        initWebView();
        loadUrl(url);
    }

    /**
     * Maps null to "" so that string concatenation never inserts the word "null".
     */
    private String isNull(String param) {
        return param == null ? "" : param;
    }

    private void initDialog() {
        shareDialog = new ShareDialog(this);
        shareDialog.setOnSelectClickListener(this);
    }

    //WebViewClient主要帮助WebView处理各种通知、请求事件
    private class MyWebViewClient extends WebViewClient {

        /**
         * Any SSL error cancels the request, so a page with a bad certificate is not displayed.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Forces the bar to full before hiding it, in case the last progress callback reported
            // less than 100.
            webView_progress.setProgress(100);
            webView_progress.setVisibility(View.GONE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int mProgress) {
            super.onProgressChanged(webView, mProgress);
            // Every progress callback makes the bar visible again, so it reappears for each new
            // navigation after onPageFinished hid it.
            webView_progress.setVisibility(View.VISIBLE);
            webView_progress.setProgress(mProgress);
        }

    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);  //设置支持 JavaScript
        // Wide viewport together with overview mode zooms pages out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Together with clearCache(true) below, this makes every load fetch fresh content from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDomStorageEnabled(true);
        //清除网页访问留下的缓存,主要针对手机。
        //由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序
        webView.clearCache(true);
        // 5.0起默认不允许http和https混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setter exists only from API 21, so older devices keep their
            // default behaviour.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
    }


    /**
     * A null WebView or an empty URL skips the load, which leaves the page blank.
     */
    protected void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with history moves to the previous page and consumes the key, so the
        // activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Reached for every key that is not consumed above, in every type, and ends the statistics
        // event started for type "2".
        StatService.onEventEnd(this, "shop_url_page", "shop_url_page_event");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed first, so its window is not left attached to
        // the destroyed activity.
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
        if (umShareListener != null) {
            umShareListener = null;
        }
        if (webView != null) {
            // The WebView is removed from its parent and emptied before destroy(), and the field
            // is then cleared so that loadUrl sees null.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRightClick() {
        // Recreates the dialog if it is missing, since only type "0" builds it in initData.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setOnSelectClickListener(this);
        }
        shareDialog.show();
    }

    @Override
    public void onEmailClick() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type "message/rfc822" limits the chooser to apps that handle email, and the URL
        // is sent as the body text.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, url);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.my_report));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share_Choose_client)));
    }

    @Override
    public void onCopyClick() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the URL as a raw URI labelled "Report", then confirms the copy with a toast.
        ClipData mClipData = ClipData.newRawUri("Report", Uri.parse(url));
        cm.setPrimaryClip(mClipData);
        Toast.makeText(this, getString(R.string.share_clip), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFaceBookClick() {
        // Shares a web card whose link is the URL, with the report title, the app name as
        // description and the app icon as thumbnail.
        new ShareAction(this).setPlatform(SHARE_MEDIA.FACEBOOK)
                .withMedia(new UMWeb(url, getString(R.string.my_report), getString(R.string.app_name), new UMImage(this, R.mipmap.app_icon)))
                .setCallback(umShareListener).share();
    }

    @Override
    public void onTwitterClick() {
        // Sends the report title and the URL on two lines as plain text.
        new ShareAction(this).setPlatform(SHARE_MEDIA.TWITTER)
                .withText(getString(R.string.my_report) + "\n" + url)
                .setCallback(umShareListener).share();
    }

    @Override
    public void cancleClick() {

    }

    /**
     * Each result callback formats the platform into a localized message and shows it as a toast,
     * and onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(WebViewActivity.this, String.format(getString(R.string.share_success), platform), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WebViewActivity.this, String.format(getString(R.string.share_failed), platform), Toast.LENGTH_SHORT).show();
            // The share library may pass a null throwable, so only a non-null one is logged.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebViewActivity.this, String.format(getString(R.string.share_cancle), platform), Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 友盟分享时需要添加
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass handling and passes every result on to the share library, so
        // it can finish a platform login or share and fire umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
