// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelpay.PayReq: a payment order for the WeChat app.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

    @Override
    public int getType() { return 5; }

    @Override
    public void toBundle(Bundle b) {
        super.toBundle(b);
        b.putString("wx.pay.appId", appId);
        b.putString("wx.pay.partnerId", partnerId);
        b.putString("wx.pay.prepayId", prepayId);
        b.putString("wx.pay.package", packageValue);
        b.putString("wx.pay.nonceStr", nonceStr);
        b.putString("wx.pay.timeStamp", timeStamp);
        b.putString("wx.pay.sign", sign);
    }
}
