/*
 * Shows a help page chosen by the "type" intent extra in a WebView. The extra picks the title, and
 * when the network is reachable it also picks a page address built from the application id, the
 * device language and, for type "1", the "versionNo" extra. Before loading, cache files modified
 * before the current moment are deleted and the WebView is set to skip its cache and hold back
 * network images. loadUrl shows a progress dialog that HelloWebViewClient dismisses, and images
 * are unblocked, when the page finishes. Pages opened from inside the page stay in the WebView, so
 * the back key walks that history before the screen closes.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.HttpUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.File;

public class FunctionIntroductionActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * serial_no comes from the current vehicle record and stays null when none is selected; type
     * and version come from intent extras and stay null when the extra is absent.
     */
    private String serial_no, type, version;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // type is read before finview because both the title and the page address depend on it.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        finview();
    }

    @TargetApi(9)
    private void finview() {
        CarCord currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        if (null != currCar) {
            serial_no = currCar.getSerial_no();
        }
        // Each recognised type maps to its own title, all sharing one layout; a missing or
        // unrecognised type falls back to the help_feedbacks title.
        if (type != null && type.equals("1")) {
            initView(R.string.version_imformation, R.layout.im_funaction_introduction);
        } else if (type != null && type.equals("2")) {
            initView(R.string.features_intr, R.layout.im_funaction_introduction);
        } else if (type != null && type.equals("3")) {
            initView(R.string.quick_start, R.layout.im_funaction_introduction);
        } else if (type != null && type.equals("4")) {
            initView(R.string.common_problem, R.layout.im_funaction_introduction);
        } else if (type != null && type.equals("5")) {
            initView(R.string.operation_manual, R.layout.im_funaction_introduction);
        } else if (type != null && type.equals("12")) {
            initView(R.string.red_shuoming_title, R.layout.im_funaction_introduction);
        } else {
            initView(R.string.help_feedbacks, R.layout.im_funaction_introduction);
        }
        if (getIntent().hasExtra("versionNo")) {
            version = getIntent().getStringExtra("versionNo");
        }
        // Passing the current time as the cutoff makes clearCacheFolder delete cache entries last
        // modified earlier than now, not only old ones.
        clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
        // The WebView is looked up before the network check, so onKeyDown can use it even when no
        // page is loaded.
        mWebView = (WebView) findViewById(R.id.webview);
        if (Utils.isNetworkAccessiable(this)) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            // Network images stay blocked until HelloWebViewClient.onPageFinished turns them back
            // on.
            mWebView.getSettings().setBlockNetworkImage(true);
            String versionURL = "";
            String langugageCode = LanguageUtils.getLanguage();
            // Four listed application ids share one address scheme and the seller id uses another;
            // any other id leaves versionURL empty. Within a scheme the language code goes into
            // the page name, e.g. language "en" with type "4" selects the faq-app page ending in
            // -en.html.
            if ("122".equals(ApplicationConfig.APP_ID) || "1423".equals(ApplicationConfig.APP_ID)
                    || "1424".equals(ApplicationConfig.APP_ID) || "142".equals(ApplicationConfig.APP_ID)) {
                if (type != null && !type.isEmpty() && type.equals("1")) {
                    // For versionNo "2.1.3", sVersion gives "213", and the application id is
                    // appended right after those digits, before the language suffix; version must
                    // already be set when type is "1".
                    versionURL = ("http://manuals.example/ver/" + sVersion() + ApplicationConfig.APP_ID + String.format("-%s.html", langugageCode));
                } else if (type != null && !type.isEmpty() && type.equals("2")) {
                    versionURL = ("http://manuals.example/mobilediag/" + String.format("showfunction-%s.html", langugageCode));
                } else if (type != null && !type.isEmpty() && type.equals("3")) {
                    versionURL = ("http://manuals.example/mobilediag/" + String.format("quickstart-app-%s.html", langugageCode));
                } else if (type != null && !type.isEmpty() && type.equals("4")) {
                    versionURL = ("http://manuals.example/mobilediag/" + String.format("faq-app-%s.html", langugageCode));
                } else if (type != null && !type.isEmpty() && type.equals("5")) {
                    versionURL = ("http://manuals.example/mobilediag/" + String.format("usermanual-%s.html", langugageCode));
                }else if (type != null && !type.isEmpty() && type.equals("12")) {
                    versionURL = ("http://manuals.example/" + String.format("hongbao/tech_desc_%s.html", langugageCode));
                }
            } else if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
                // This scheme has no type "12" page, so type "12" leaves versionURL empty here.
                String lan = LanguageUtils.getLanguage();
                if (type != null && !type.isEmpty() && type.equals("1")) {
                    versionURL = "http://manuals.example/ver/" + sVersion() + ApplicationConfig.APP_ID + "-" + lan + ".html";
                } else if (type != null && !type.isEmpty() && type.equals("2")) {
                    versionURL = "http://manuals.example/seller-showfunction-" + lan + ".html";

                } else if (type != null && !type.isEmpty() && type.equals("3")) {
                    versionURL = "http://manuals.example/seller-quickstart-" + lan + ".html";

                } else if (type != null && !type.isEmpty() && type.equals("4")) {
                    versionURL = "http://manuals.example/seller-faq-" + lan + ".html";

                } else if (type != null && !type.isEmpty() && type.equals("5")) {
                    versionURL = "http://manuals.example/seller-usermanual-" + lan + ".html";
                }
            }
            if (mWebView != null) {
                loadUrl(versionURL);
                mWebView.setWebViewClient(new HelloWebViewClient());
            }
            System.out.println("--------------------->" + versionURL);
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each load shows the progress dialog; it is dismissed in HelloWebViewClient.onPageFinished.
     */
    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        GoloProgressDialog.showProgressDialog(this, R.string.loading);
    }

    @SuppressWarnings("unused")
    private String getVersionUrl(String url) {
        String versionURL;
        String requestCode = HttpUtils.getHttpRequest(url);
        if (requestCode != null && "200".equals(requestCode)) {
            versionURL = url;
        } else {
            String language = LanguageUtils.getLanguage();
            versionURL = url.replace(language, "en");
        }
        return versionURL;

    }

    @TargetApi(9)
    private String getDiffUrl(String advancedUrl, String defaultUrl) {
        String versionURL;
        if (serial_no == null || serial_no.isEmpty() || "".equals(serial_no)) {
            versionURL = defaultUrl;
        } else {
            if (ConnectorTool.isAdvancedGoloType(serial_no)) {
                versionURL = advancedUrl;
            } else {
                versionURL = defaultUrl;
            }
        }
        return versionURL;
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the address in the same view and returning true keeps followed pages in its
            // history, which onKeyDown relies on for back navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setBlockNetworkImage(false);
            GoloProgressDialog.dismissProgressDialog(FunctionIntroductionActivity.this);
        }
    }

    /**
     * Turns the version string into a key of at most three characters: dots become dashes, the
     * dash-separated parts are joined, and the result is cut to its first three characters. For
     * "3.10.2" the parts join to "3102" and give "310"; "1.2" gives "12", which is returned as is.
     */
    private String sVersion() {
        String[] strings = version.replace(".", "-").split("-");
        String str = "";
        for (int i = 0; i < strings.length; i++) {
            str += strings[i];
        }
        if (str.length() >= 3) {
            str = str.substring(0, 3);
        }
        return str;
    }

    @SuppressWarnings("unused")
    private String Sversion() {
        StringBuffer buff = new StringBuffer();
        String[] id = version.replace(".", "-").split("-");
        for (int i = 0; i < id.length; i++) {
            if (Integer.valueOf(id[i]) < 10) {
                buff.append("0" + id[i]);
            } else {
                buff.append(id[i]);
            }
        }
        return buff.toString();

    }

    /**
     * Deletes, depth first, each file or directory under dir whose last-modified time in
     * milliseconds is below numDays, and returns how many deletions succeeded. Subdirectories are
     * emptied by the recursive call before their own delete is tried, since a directory with
     * entries cannot be deleted. Any exception, including one caused by a null result from
     * listFiles, is printed and the count so far is returned.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView; only when there is no history
        // does the activity handle the key normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
