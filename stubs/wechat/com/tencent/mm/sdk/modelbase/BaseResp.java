// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelbase.BaseResp: the WeChat app's answer.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx.errCode");
        errStr = b.getString("wx.errStr");
    }
}
