// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.base;

import android.app.Application;
import android.content.Context;

import com.jess.arms.di.module.AppModule;
import com.jess.arms.di.module.ClientModule;
import com.jess.arms.di.module.GlobeConfigModule;
import com.jess.arms.di.module.ImageModule;

/**
 * Makes the framework's modules and the AppManager; the subclass builds its component from them
 * and supplies the GlobeConfigModule.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication mApplication;
    protected final String TAG = this.getClass().getSimpleName();
    private AppManager mAppManager;
    private AppModule mAppModule;
    private ClientModule mClientModule;
    private ImageModule mImageModule;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mAppManager = new AppManager(this);
        mAppModule = new AppModule(this);
        mClientModule = new ClientModule(mAppManager);
        mImageModule = new ImageModule();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppModule = null;
        mClientModule = null;
        mImageModule = null;
    }

    protected AppModule getAppModule() {
        return mAppModule;
    }

    protected ClientModule getClientModule() {
        return mClientModule;
    }

    protected ImageModule getImageModule() {
        return mImageModule;
    }

    protected abstract GlobeConfigModule getGlobeConfigModule();

    public AppManager getAppManager() {
        return mAppManager;
    }

    public static Context getContext() {
        return mApplication;
    }
}
