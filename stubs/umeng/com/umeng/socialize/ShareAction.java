// Stand-in for UMeng share 6.x ShareAction (com.umeng.socialize): one share. share() records it with UMShareAPI and
// tells the listener: an error when no platform or content was given, otherwise a result.
package com.umeng.socialize;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }

    /**
     * Unlike UMeng, which hands the content to the platform's app and reports back later, this
     * only records the share and answers at once; onCancel never comes.
     */
    public void share() {
        if (listener != null) listener.onStart(platform);
        Exception problem = platform == null ? new IllegalStateException("no platform set")
                : web == null && TextUtils.isEmpty(text) ? new IllegalStateException("nothing to share") : null;
        if (problem == null) UMShareAPI.get(activity).record(this);
        if (listener == null) return;
        if (problem != null) listener.onError(platform, problem);
        else listener.onResult(platform);
    }
}
