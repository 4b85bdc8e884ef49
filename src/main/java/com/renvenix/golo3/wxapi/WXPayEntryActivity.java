/*
 * Receives WeChat SDK callbacks and turns a payment result into an app broadcast. onCreate and
 * onNewIntent both pass the launching intent to IWXAPI.handleIntent, which calls back onReq or
 * onResp on this activity. onResp logs the prepay id, broadcasts action
 * com.renvenix.wxpay.pay.done.action with the SDK errCode under the extra "errorcode", and then
 * finishes the activity through GoloActivityManager. In the shown code, responses of other types
 * do not finish the activity.
 */
package com.renvenix.golo3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private OrderInterfaces orderInter;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		orderInter = new OrderInterfaces(this);

		// The API is created here before handleIntent runs, and onNewIntent reuses this field, so
		// onCreate must have run before any new intent arrives.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent when the existing activity is
		// reused instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 广播微信支付结果（5 为支付响应类型）
		if (resp.getType() == 5 && resp instanceof PayResp) {
			PayResp payResp = (PayResp) resp;
			String prepayId = payResp.prepayId;
			Log.d("wxpay", "prepayId="+prepayId);
			Intent intent = new Intent();
			// Receivers read the result from the errorcode extra; the prepay id is only logged,
			// not put in the broadcast.
			intent.putExtra("errorcode", resp.errCode);
			intent.setAction("com.renvenix.wxpay.pay.done.action");
			sendBroadcast(intent);
			GoloActivityManager.create().finishActivity(this);
		}
	}

	private void checkOrderStatus(String preId) {
		orderInter.getWxPayStatus(preId,
				new HttpResponseEntityCallBack<OrderDetailBean>() {

					@Override
					public void onResponse(int sms_id, int key, int errorCode,
							String errorMsg, OrderDetailBean responseData) {
						if (sms_id == 4) {
							String status = responseData.getStatus();//支付状态 payStatus 1待支付 2已支付 3已取消 4已完成
							if ("2".equals(status)) {//支付成功

							}else if("3".equals(status)){//取消

							}else if("4".equals(status)){//完成

							}
						}
					}

				});
	}

}
