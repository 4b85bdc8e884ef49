/*
 * Sends electronic-fence requests through ActionRequest.send, using the Context passed to the
 * BaseInterface constructor. One call asks for the fence list of a given serial number and maps
 * the reply into EFence objects. The other sends many fences' alarm settings as a single string
 * parameter and reports through a plain callback.
 */
package com.renvenix.golo3.interfaces.map.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;

/**
 * 电子围栏
 */
public class EfenceInterface extends BaseInterface {

	public EfenceInterface(Context context) {
		super(context);
	}

	/** 某接头的电子围栏列表；id 为空时取全部 */
	public void geEFenceListFromServer(String serialNo, String id, HttpResponseEntityCallBack<List<EFence>> callBack) {
		// Both keys go to ActionRequest.params even when id is null or empty. The reply is read
		// with ActionRequest.items(EFence.class), which matches the callback's List<EFence> type.
		ActionRequest.send(this, InterfaceConfig.EFENCE_LIST, false, ActionRequest.params("serial_no", serialNo, "id", id),
				ActionRequest.items(EFence.class), callBack);
	}

	/** 一次设置多个围栏的报警开关（JSON 数组） */
	public void setMutiEfenceAlarm(String fences, HttpResponseCallBack callBack) {
		// The string is sent unchanged as the single data parameter, so the caller must serialise
		// it first; this call passes true where the list call passes false.
		ActionRequest.send(this, InterfaceConfig.EFENCE_SET_ALARM, true, ActionRequest.params("data", fences), callBack);
	}
}
