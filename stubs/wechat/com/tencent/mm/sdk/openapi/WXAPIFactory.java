// Stand-in for the old WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory. The WeChat app is not installed here:
// registering and sending fail, so no payment is ever made. handleIntent still reads a payment answer carried in an
// intent's extras (as the WeChat app would deliver it) and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return false; }

            public boolean sendReq(BaseReq req) { return false; }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle b = intent == null ? null : intent.getExtras();
                if (b == null || b.getInt("wx.type") != 5) return false;
                PayResp resp = new PayResp();
                resp.fromBundle(b);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
