// Stand-in for UMeng share 6.x UMShareAPI (com.umeng.socialize): no platform app is reached here, so each share
// is recorded in getShared() (platform, text, web page) instead of being sent.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final List<ShareAction> shared = Collections.synchronizedList(new ArrayList<ShareAction>());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Shares never wait for another app here, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public List<ShareAction> getShared() {
        return new ArrayList<>(shared);
    }

    void record(ShareAction action) {
        shared.add(action);
    }
}
