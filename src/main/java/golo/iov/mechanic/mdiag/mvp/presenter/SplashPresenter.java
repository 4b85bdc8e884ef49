/*
 * Runs the startup screen. It requests permissions, asks KvProvider for data, and then either goes
 * straight to the main route or shows an ad with a one-second countdown. jump reads the saved ad
 * URL and duration, falls back to the main route when they are missing or the network is down, and
 * otherwise starts the timer. The timer subscription is kept in a field so that onDestroy can stop
 * it.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.KvProvider;
import common.utils.CommonUtils;

import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ActivityScope
public class SplashPresenter extends BasePresenter<SplashContract.Model, SplashContract.View> {
    /**
     * Countdown length in seconds, parsed from the saved duration. It keeps its previous value (0
     * at first) when parsing fails.
     */
    private int time;
    private Subscription subscribe;
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Built from the application in the constructor and used only by loadData.
     */
    private KvProvider kvProvider;

    @Inject
    public SplashPresenter(SplashContract.Model model, SplashContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        kvProvider = new KvProvider(mApplication);

    }

    /**
     * On failure the method calls itself again, so the request is repeated until the permissions
     * are granted.
     */
    public void getRxPerissions() {
        PermissionUtil.readMainPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                mRootView.onRequestPermissionSuccess();
            }

            @Override
            public void onRequestPermissionfail() {
                getRxPerissions();
            }
        },mRootView.getRxPerissions(), mErrorHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        // Stops the countdown timer so it can no longer call the view after the screen is gone.
        if(subscribe!=null&&!subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
        }
        kvProvider = null;
    }

    public void loadData(){
        kvProvider.getkv(null);
    }

    public void jump() {
        String splash = DataHelper.getStringSF(mApplication, "splah_url");
        String splash_time = DataHelper.getStringSF(mApplication, "splah_time");
        // A missing or empty URL or duration skips the ad and opens the main route immediately.
        if(splash==null||splash_time==null||"".equals(splash)||"".equals(splash_time)){
            mRootView.LaunchActivity("M-Diag://Main");
        }else{
            // A non-numeric duration leaves time unchanged. With the initial 0, the first tick
            // already reaches the launch branch.
            try {
                time = Integer.parseInt(splash_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Offline, the ad is skipped and the main route opens even when an ad is configured.
            if(CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())){
                if(!"".equals(splash)&&!"".equals(splash_time)){
                    mRootView.showAd(splash);
                    // The first tick fires at once with value 0, and one more follows each second.
                    subscribe = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                                @Override
                                public void onCompleted() {

                                }
                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    // For example, with time 3, ticks 0, 1 and 2 show "3", "2" and
                                    // "1", and tick 3 gives 0, which takes the launch branch.
                                    int second = time - aLong.intValue();
                                    try {
                                        String s = String.valueOf(second);
                                        if (second > 0) {
                                            mRootView.showTime(s);
                                        } else {
                                            // Launches only while AppManager reports a current
                                            // activity, which setCurrentActivity clears.
                                            if(mAppManager!=null&&mAppManager.getCurrentActivity()!=null){
                                                mRootView.LaunchActivity("M-Diag://Main");
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception from the view stops the timer so the same
                                        // failure is not repeated every second.
                                        if(subscribe!=null){
                                            subscribe.unsubscribe();
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }else{
                mRootView.LaunchActivity("M-Diag://Main");
            }
        }
    }

    public void setCurrentActivity(){
        // Clearing the current activity makes the countdown's launch check at zero fail.
        mAppManager.setCurrentActivity(null);
    }
}
