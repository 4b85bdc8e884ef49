// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelpay.PayResp: the WeChat app's answer to a payment.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() { return 5; }

    @Override
    public void fromBundle(Bundle b) {
        super.fromBundle(b);
        prepayId = b.getString("wx.pay.prepayId");
    }
}
