// Stand-in for the MVPArms 1.x fork (com.jess.arms), written from this project's calls.
package com.jess.arms.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds and removes itself) and the one in front, and
 * starts activities from wherever the caller is.
 */
public class AppManager {
    private final Application mApplication;
    private final List<Activity> mActivityList = new LinkedList<>();
    private Activity mCurrentActivity;

    public AppManager(Application application) {
        this.mApplication = application;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivityList.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** From the front activity if there is one, else from the application as a new task. */
    public void startActivity(Intent intent) {
        Activity current = mCurrentActivity;
        if (current != null) {
            current.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /** Finishes every open activity that is not of the given class. */
    public void finishOtherActivity(Class<? extends Activity> keep) {
        List<Activity> open;
        synchronized (this) {
            open = new ArrayList<>(mActivityList);
        }
        for (Activity activity : open) {
            if (!activity.getClass().equals(keep)) {
                activity.finish();
            }
        }
    }
}
