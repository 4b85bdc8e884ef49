// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelbase.BaseReq: a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("wx.type", getType());
        b.putString("wx.transaction", transaction);
    }
}
