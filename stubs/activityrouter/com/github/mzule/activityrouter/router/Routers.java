// Stand-in for ActivityRouter's Routers (com.github.mzule.activityrouter): opens "scheme://Name?k=v" by finding
// the manifest activity whose @Router names Name, passing each query value as a String extra.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.mzule.activityrouter.annotation.Router;

public class Routers {

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url));
    }

    public static boolean open(Context context, Uri uri) {
        Intent intent = resolve(context, uri);
        if (intent == null) return false;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return openForResult(activity, Uri.parse(url), requestCode);
    }

    public static boolean openForResult(Activity activity, Uri uri, int requestCode) {
        Intent intent = resolve(activity, uri);
        if (intent == null) return false;
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** The intent for the activity routed by uri's host, or null when none is declared. */
    static Intent resolve(Context context, Uri uri) {
        // Only the host is matched; the path and scheme are ignored, where the library's routes
        // can also match path segments and :params.
        String name = uri == null ? null : uri.getHost();
        if (name == null) return null;
        ActivityInfo[] activities;
        try {
            activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (activities == null) return null;
        for (ActivityInfo info : activities) {
            Class<?> type;
            try {
                type = Class.forName(info.name, false, context.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Router router = type.getAnnotation(Router.class);
            if (router == null) continue;
            for (String route : router.value()) {
                if (name.equals(route)) {
                    Intent intent = new Intent(context, type);
                    if (uri.isHierarchical()) {
                        for (String key : uri.getQueryParameterNames()) {
                            // Every value goes in as a String, where the library puts the values
                            // that @Router names as int, long, boolean and other params in as
                            // those types.
                            intent.putExtra(key, uri.getQueryParameter(key));
                        }
                    }
                    return intent;
                }
            }
        }
        return null;
    }
}
