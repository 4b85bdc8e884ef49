// Stand-in for UMeng share 6.x PlatformConfig (com.umeng.socialize): the app keys given for each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> keys = new EnumMap<>(SHARE_MEDIA.class);

    public static void setTwitter(String consumerKey, String consumerSecret) {
        keys.put(SHARE_MEDIA.TWITTER, new String[]{consumerKey, consumerSecret});
    }

    /** The keys set for platform, or null when none were. */
    public static String[] getKeys(SHARE_MEDIA platform) {
        return keys.get(platform);
    }
}
