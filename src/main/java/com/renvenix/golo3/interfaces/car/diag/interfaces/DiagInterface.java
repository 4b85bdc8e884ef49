/*
 * Sends a diagnosis booking for one car to one shop. The car id, shop id, message text and the
 * user's name and mobile number are packed into a single parameter map, which is handed to
 * ActionRequest.send under DIAG_RESERVATION.
 */
package com.renvenix.golo3.interfaces.car.diag.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;

/**
 * 诊断预约
 */
public class DiagInterface extends BaseInterface {

	public DiagInterface(Context context) {
		super(context);
	}

	public void sendDiagReservation(String mineCarId, String shopId, String content, String userName, String mobile,
									HttpResponseCallBack callBack) {
		// params takes key/value pairs in order: five pairs here, sent with the true flag.
		ActionRequest.send(this, InterfaceConfig.DIAG_RESERVATION, true, ActionRequest.params("mine_car_id", mineCarId, "shop_id", shopId,
				"content", content, "user_name", userName, "mobile", mobile), callBack);
	}
}
