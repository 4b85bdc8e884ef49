// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: share() records the parameters and reports completion;
// authorize() reports an error, as no platform client or account is available here. Results arrive on the main Looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1, ACTION_SHARE = 9;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public PlatformDb getDb() { return db; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /** Single sign-on or web page: either way authorize() has no client to ask. */
    public void SSOSetting(boolean disabled) {}

    public void removeAccount() {
        db.token = null;
        db.userId = null;
    }

    /**
     * authorize never fills PlatformDb here, so getToken and getUserId stay null after it, whereas
     * ShareSDK's authorize signs the user in and stores that account.
     */
    public void authorize() {
        report(ACTION_AUTHORIZING, null, new IllegalStateException(name + " client is not installed"));
    }

    /**
     * Nothing reaches the platform here, unlike ShareSDK, and the completion map carries back only
     * the text and url.
     */
    public void share(ShareParams params) {
        if (params == null) {
            report(ACTION_SHARE, null, new IllegalArgumentException("no share params"));
            return;
        }
        params.platform = name;
        synchronized (ShareSDK.class) {
            ShareSDK.SHARED.add(params);
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("text", params.text);
        res.put("url", params.url);
        report(ACTION_SHARE, res, null);
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) l.onError(Platform.this, action, error);
                else l.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        public String text, title, titleUrl, url, imageUrl, imagePath, site, siteUrl;
        public int shareType;
        String platform;

        public String getPlatformName() { return platform; }

        public void setText(String text) { this.text = text; }

        public void setTitle(String title) { this.title = title; }

        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

        public void setUrl(String url) { this.url = url; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setImagePath(String imagePath) { this.imagePath = imagePath; }

        public void setSite(String site) { this.site = site; }

        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
