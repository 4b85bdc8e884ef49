/*
 * Application subclass that, at process start, builds the Dagger AppComponent, configures the OkGo
 * HTTP client, dialogs and loading-layout texts, records the version name and a first location
 * fix, and sets up sharing. getGlobeConfigModule supplies the global HTTP handler, which inspects
 * every response body. Certain error codes, or a SOAP body that Utils parses to -1, wipe the
 * stored diagnosis info and the UserInfoManager session and then open the login route. Other
 * classes reach the component through getAppComponent and read the version through the static
 * APP_VERSION.
 */
package common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.antfortune.freeline.FreelineCore;
import com.github.mzule.activityrouter.router.Routers;
import com.hss01248.dialog.StyledDialog;
import com.jess.arms.base.BaseApplication;
import com.jess.arms.di.module.GlobeConfigModule;
import com.jess.arms.http.GlobeHttpHandler;
import com.jess.arms.utils.DataHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.weavey.loading.lib.LoadingLayout;

import common.utils.LocationUtils;
import common.utils.Utils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.di.module.CacheModule;
import golo.iov.mechanic.mdiag.di.module.ServiceModule;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.util.logging.Level;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErroListener;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 项目在Application可以初始化一些全局的参数,以及三方SDK
 */
public class WEApplication extends BaseApplication {

    /**
     * Built once in onCreate; it is null before that and after onTerminate.
     */
    private AppComponent mAppComponent;
    /**
     * Stays empty if the package lookup in getAppVersion fails.
     */
    public static String APP_VERSION = "";

    //leakCanary内存泄露
    private RefWatcher mRefWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        FreelineCore.init(this);
        // The app, client and image modules come from the inherited getters. The globe config
        // module comes from the override below, so its HTTP handler is wired into the component
        // here.
        mAppComponent = DaggerAppComponent
                .builder()
                .appModule(getAppModule())
                .clientModule(getClientModule())
                .imageModule(getImageModule())
                .globeConfigModule(getGlobeConfigModule())
                .serviceModule(new ServiceModule())
                .cacheModule(new CacheModule())
                .build();
        OkGo.init(this);
        StyledDialog.init(this);
        try {
            // Timeouts are in milliseconds, so 60000 is 60 seconds each. Any exception is only
            // printed, and the client then keeps whatever settings were applied before the
            // failure.
            OkGo.getInstance().debug("OkGo", Level.INFO, true)
                    .setConnectTimeout(60000)  //全局的连接超时时间
                    .setReadTimeOut(60000)     //全局的读取超时时间
                    .setWriteTimeOut(60000)    //全局的写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)  //全局统一缓存模式，不使用缓存
                    .setCacheTime(-1)
                    .setRetryCount(3)     //全局统一超时重连次数
                    .setCookieStore(new PersistentCookieStore());  //cookie持久化存储，如果cookie不过期，则一直有效
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Global texts for every LoadingLayout; the network-error string is reused for both the
        // error and the no-network states. The button size is 150 by 40.
        LoadingLayout.getConfig().setErrorText(getString(R.string.load_net_error))
                .setEmptyText(getString(R.string.load_no_data_text))
                .setNoNetworkText(getString(R.string.load_net_error))
                .setReloadButtonText(getString(R.string.load_repeat))
                .setReloadButtonWidthAndHeight(150, 40);
        getAppVersion();
        //leakCanary内存泄露检查
        installLeakCanary();
        //umeng分享
        initUMShare();
        MultiDex.install(this);
        getLocation();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void getLocation() {
        Location location = LocationUtils.getLocation(this);
        // With no fix, the TechnicianConfig coordinates keep their previous values.
        if (location != null) {
            TechnicianConfig.technician_lat = String.valueOf(location.getLatitude());
            TechnicianConfig.technician_lon = String.valueOf(location.getLongitude());
        }
    }

    private void initUMShare() {
        PlatformConfig.setTwitter("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        Config.DEBUG = false;
        UMShareAPI.get(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAppComponent != null)
            mAppComponent = null;
        if (mRefWatcher != null)
            mRefWatcher = null;

    }

    protected void installLeakCanary() {
        // RefWatcher.DISABLED does not track references, so getRefWatcher hands callers a watcher
        // that does nothing.
        mRefWatcher = RefWatcher.DISABLED;
    }

    private void getAppVersion() {
        PackageInfo info;
        try {
            // On success, versionName from the installed package becomes APP_VERSION.
            info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            APP_VERSION = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, so the context passed in must come from this app with
        // WEApplication as its Application class, or a ClassCastException is thrown.
        WEApplication application = (WEApplication) context.getApplicationContext();
        return application.mRefWatcher;
    }


    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    @Override
    protected GlobeConfigModule getGlobeConfigModule() {
        return GlobeConfigModule.
                buidler()
                .baseurl("https://api.github.com")
                .globeHttpHandler(new GlobeHttpHandler() {
                    @Override
                    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
                        //检测到token失效时清除登录信息并跳转到登录页
                        try {
                            // Runs for every HTTP response. An empty body is skipped, and a
                            // non-empty one must be a JSON object with an integer "code".
                            if (!TextUtils.isEmpty(httpResult)) {
                                JSONObject jsonObject = new JSONObject(httpResult);
                                // A body that is not JSON, or JSON without an integer code, throws
                                // JSONException and goes to the SOAP check below.
                                int code = jsonObject.getInt("code");
                                // Codes 10003 and 1023 both blank the stored diagnosis info, end
                                // the session, then open the login route with isMissToken=true.
                                if (code == 10003 || code == 1023) {
                                    DataHelper.SetStringSF(getApplicationContext(), "diagnosInfos", "");
                                    UserInfoManager.getInstance().onDestory();
                                    Routers.open(getApplicationContext(), Uri.parse("M-Diag://Login?isMissToken=true"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The body is then parsed as SOAP XML; a result of -1 triggers the
                            // same logout as the JSON codes.
                            int result = Utils.praseXmlForSoap(httpResult);
                            if (result == -1) {
                                DataHelper.SetStringSF(getApplicationContext(), "diagnosInfos", "");
                                UserInfoManager.getInstance().onDestory();
                                Routers.open(getApplicationContext(), Uri.parse("M-Diag://Login?isMissToken=true"));
                            }
                        } finally {
                            // Returning from finally hands back the original response unchanged in
                            // every case and discards any other exception thrown above.
                            return response;
                        }
                    }

                    @Override
                    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
                        //这里可以在请求服务器之前拿到request,做一些操作比如给request统一添加token或者header
                        return request;
                    }
                })
                .responseErroListener(new ResponseErroListener() {
                    @Override
                    public void handleResponseError(Context context, Exception e) {
                        // Errors are only logged at warn level under the inherited TAG.
                        Timber.tag(TAG).w("------------>" + e.getMessage());
                    }
                })
                .build();
    }


}
