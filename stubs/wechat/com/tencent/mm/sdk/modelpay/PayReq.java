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
        b.putString("_wxapi_payreq_appid", appId);
        b.putString("_wxapi_payreq_partnerid", partnerId);
        b.putString("_wxapi_payreq_prepayid", prepayId);
        b.putString("_wxapi_payreq_packagevalue", packageValue);
        b.putString("_wxapi_payreq_noncestr", nonceStr);
        b.putString("_wxapi_payreq_timestamp", timeStamp);
        b.putString("_wxapi_payreq_sign", sign);
    }
}
