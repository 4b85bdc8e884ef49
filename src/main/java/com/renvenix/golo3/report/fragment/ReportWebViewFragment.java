/*
 * Shows a report page in a WebView built in code, taking its URL and display flags from a
 * WebViewEntity passed as a fragment argument. onCreate reads the entity. onCreateView builds
 * either a bare WebView or a scrolling column holding the WebView and, when the logged-in user's
 * current car has no serial number, a tappable activation prompt. onActivityCreated then appends
 * query suffixes and loads the URL. A single dialog field serves as the loading indicator: it is
 * shown when a load starts or a link is followed, and dismissed when a page finishes or the
 * fragment is destroyed.
 */
package com.renvenix.golo3.report.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportWebViewFragment extends BaseFragment {
    /**
     * Appended to shared report URLs, except those starting with the fixed prefix checked in
     * onActivityCreated.
     */
    private static final String REPORT_URL_PARAMS = "&source=1";
    /**
     * Appended after any other suffix whenever the entity reports isBeShared.
     */
    private static final String REPORT_URL_PARAMS_INSPECTION = "&is_ext=1";

    private static final int REQ_SELECT_CAR_GROUP = 5;
    /**
     * Set once in onCreate; when it is null every later lifecycle step returns early and nothing
     * is built or loaded.
     */
    private WebViewEntity webViewEntity;
    /**
     * Filled as a side effect of hasSN with the logged-in user's current car; it stays null when
     * the user is not logged in.
     */
    private CarCord currCar;

    /**
     * Created by whichever of initView or initViewWithActivate runs, so it is null before
     * onCreateView; loadUrl and onDestroy check for that.
     */
    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; the entity is stored under its class name as the key, and a
        // missing entry yields null and takes the branch below.
        webViewEntity = (WebViewEntity) getArguments().getSerializable(WebViewEntity.class.getName());
        if (webViewEntity == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.get_url_fail), Toast.LENGTH_SHORT).show();
            // The activity is asked to finish, but onCreate still returns normally, so the null
            // checks in the later callbacks remain necessary.
            GoloActivityManager.create().finishActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (webViewEntity == null) {
            return null;
        }
        // isShowActivate selects the layout with the optional activation prompt placed below the
        // page.
        return webViewEntity.isShowActivate() ? initViewWithActivate() : initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webViewEntity == null) {
            return;
        }
        String url;
        // Both suffixes begin with '&' and are concatenated as-is. For example, a URL U that is
        // shared (without the prefix) and also beShared becomes U&source=1&is_ext=1, while a
        // beShared-only URL becomes U&is_ext=1.
        if (webViewEntity.isShare() && !webViewEntity.getUrl().startsWith("http://bbs.golo365.com")) {
            url = webViewEntity.getUrl() + REPORT_URL_PARAMS;
        } else {
            url = webViewEntity.getUrl();
        }
        url = webViewEntity.isBeShared() ? url + REPORT_URL_PARAMS_INSPECTION : url;

        loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so StatService times each visible period of this page.
        StatService.onPageStart(getActivity(), ReportWebViewFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ReportWebViewFragment.class.getName());
    }

    /**
     * Wide viewport plus overview mode scale the page to the screen width; caching is turned off
     * and cleared so each report is fetched fresh.
     */
    private View initView() {
        webView = new WebView(getActivity());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        // Closes a loading dialog that is still open if the fragment is destroyed mid-load.
        dismissProgressDialog(getActivity());
    }

    /**
     * Unlike initView, this WebView does not enable wide viewport or overview mode, and it is
     * stacked in a vertical column inside a ScrollView.
     */
    private ScrollView initViewWithActivate() {
        Log.i("initViewWithActivate", "initViewWithActivate");
        ScrollView scrollView = new ScrollView(getActivity());

        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        WebSettings webSettings;
        webView = new WebView(getActivity());
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        container.addView(webView);
        // The prompt is added only when hasSN is false: the user is logged out, has no current
        // car, or that car's serial number is empty.
        if (!hasSN()) {
            LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView tvActivate = new TextView(getActivity());
            tvActivate.setLayoutParams(buttonlp);
            String str1 = getString(R.string.webview_actvate_golo_tip);
            String activate = getString(R.string.activate_golo_connector);
            String str2 = getString(R.string.webview_actvate_golo_tip2);
            String connectorActivate = str1 + activate + str2;
            SpannableString activateString = new SpannableString(connectorActivate);
            // The range covers exactly the middle activate text, from str1.length() to the total
            // length minus str2.length(); for example, parts of length 5, 8 and 4 give the range 5
            // to 13 in a 17-character string.
            activateString.setSpan(new UnderlineSpan(), str1.length(), connectorActivate.length()
                    - str2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // 0xff00ff00 is an opaque green in ARGB, applied over the same range as the underline.
            activateString.setSpan(
                    new BackgroundColorSpan(0xff00ff00),
                    str1.length(), connectorActivate.length()
                            - str2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the span shows the activation dialog only when a current car exists; with no
            // car it does nothing. This currCar is a local lookup, separate from the field set by
            // hasSN.
            activateString.setSpan(new ClickAble(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VehicleLogic currCarLogic = Singlton.getInstance(VehicleLogic.class);
                    if (currCarLogic != null) {
                        CarCord currCar = currCarLogic.getCurrentCarCord();
                        if (currCar != null) {
                            DiagnoseProcessManager.showActivegoloDialog(getActivity(), R.string
                                    .connector_no_activation_messsag);
                        }
                    }
                }
            }, false), str1.length(), connectorActivate.length() - str2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // 设置超链接后必须设置，否则链接无法点击
            tvActivate.setMovementMethod(LinkMovementMethod.getInstance());

            tvActivate.setText(activateString);
            tvActivate.setTextSize(16);
            container.addView(tvActivate);
        }
        scrollView.addView(container);
        return scrollView;
    }

    /**
     * Returns true only for a logged-in user whose current car has a non-empty serial number; when
     * logged in it also refreshes the currCar field.
     */
    private boolean hasSN() {
        boolean hasSN = false;
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
            if (currCar != null && !CommonUtils.isEmpty(currCar.getSerial_no())) {
                hasSN = true;
            }
        }
        return hasSN;
    }

    /**
     * Shows the loading dialog before starting the load, and onPageFinished dismisses it. With no
     * WebView or an empty URL, a long toast appears instead and nothing is loaded.
     */
    protected void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
            webView.loadUrl(url);
        } else {
            Toast.makeText(getActivity(), "url is not null", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Keeps all navigation inside this WebView and drives the loading dialog through each page's
     * lifecycle.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL manually stops the WebView from handling the
            // same URL a second time; the dialog is raised for the new page.
            view.loadUrl(url);
            showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog(getActivity());
            // Makes the WebView visible once the page content has loaded.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start replaces any dialog already showing with a new one (see
            // showProgressDialog), so repeated starts do not stack dialogs.
            showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Holds the single tracked loading dialog; it is replaced on each show and keeps its reference
     * after being dismissed.
     */
    private Dialog dialog;
    private void showProgressDialog(Context context, String msg) {
        // The context is cast to Activity, so callers must pass an Activity; a null or finishing
        // activity skips the dialog entirely.
        if (null != context && !((Activity) context).isFinishing()) {
            if (null != dialog && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                dialog = null;
            }
            // A new dialog is built on every call after the old one is dismissed, so at most one
            // tracked dialog is ever showing.
            dialog = new Dialog(context, com.renvenix.golo3.map.R.style.dialog_normal_Dim);

            // The dialog is shown first, and the loading layout is inflated without a parent and
            // set as its content afterwards.
            dialog.show();
            LinearLayout layout = (LinearLayout) LayoutInflater
                    .from(context).inflate(com.renvenix.golo3.map.R.layout.loading_layout, null);

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            if (!TextUtils.isEmpty(msg)) {
                // The message view is looked up inside the inflated layout; an empty msg leaves
                // the layout's default text in place.
                TextView text_view_loading = (TextView) layout.findViewById(com.renvenix.golo3.business.R.id.tv_progress);
                text_view_loading.setText(msg);
            }
        }
    }


    /**
     * Returns true only when a showing dialog was dismissed without throwing; otherwise it returns
     * false.
     */
    private boolean dismissProgressDialog(Context context) {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    private final int SELECT_PHONE_REQUESTCODE = 200;
    private ReportInterface exportRankInterface;
    private EditText etxtContent;
    private ArrayList<HashMap<String, Object>> itemList;
    private PopupWindow popupWindow;
    private BottomMenu mBottomMenu;
    private View popupView;
}
