// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out platforms and keeps the record of what was shared.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    static final List<Platform.ShareParams> SHARED = new ArrayList<Platform.ShareParams>();

    public static void initSDK(Context context) {}

    public static synchronized void stopSDK(Context context) { PLATFORMS.clear(); }

    public static Platform getPlatform(Context context, String name) { return getPlatform(name); }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) return null;
        Platform p = PLATFORMS.get(name);
        if (p == null) PLATFORMS.put(name, p = new Platform(name));
        return p;
    }

    /** No web sign-in page is kept here, so there is no cookie to drop. */
    public static void removeCookieOnAuthorize(boolean remove) {}

    /** What was shared so far, oldest first; each entry's platform is in getPlatformName(). */
    public static synchronized List<Platform.ShareParams> getShared() { return new ArrayList<Platform.ShareParams>(SHARED); }
}
