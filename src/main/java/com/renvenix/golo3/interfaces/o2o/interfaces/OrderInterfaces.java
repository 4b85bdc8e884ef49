/*
 * Wraps order endpoints from InterfaceConfig: each method builds parameters with
 * ActionRequest.params from alternating name and value arguments, or passes the caller's map, then
 * calls ActionRequest.send with a parser matching the callback type, such as TEXT for strings,
 * CODE for an Integer, bean for one object, and list or items for collections. The flag after the
 * endpoint is true for useConsumeVaild, preparePay, orderConfirmSubscribe, accountPay, deleteOrder
 * and createGroupOrder, and false for the rest. Only consumeVaild alters a reply before the caller
 * sees it.
 */
package com.renvenix.golo3.interfaces.o2o.interfaces;

import com.renvenix.golo3.config.InterfaceConfig;
import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单接口：核销、支付、订单列表与详情
 */
public class OrderInterfaces extends BaseInterface {

	public OrderInterfaces(Context context) {
		super(context);
	}

	/** 查询消费码对应的订单 */
	public void consumeVaild(String consumeCode, String appId, final HttpResponseEntityCallBack<VaildEnty> callBack) {
		// callBack is called from inside the wrapper, so it must be non-null.
		ActionRequest.send(this, InterfaceConfig.ORDER_CONSUME_VAILD, false,
				ActionRequest.params("consume_code", consumeCode, "app_id", appId), ActionRequest.bean(VaildEnty.class),
				new HttpResponseEntityCallBack<VaildEnty>() {
					// Example: stateCode 5 with code 3 reaches the caller as state 3, stateCode 5
					// with code 0 stays 5, and stateCode 4 with code 3 stays 4; cmdCode, code, msg
					// and result pass through unchanged.
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, VaildEnty result) {
						// A refused code comes as the state: the verify screens tell each refusal by it.
						callBack.onResponse(stateCode == 5 && code != 0 ? code : stateCode, cmdCode, code, msg, result);
					}
				});
	}

	/** 使用消费码（核销所选服务项） */
	public void useConsumeVaild(String itemIds, String consumeCode, HttpResponseEntityCallBack<String> callBack) {
		// itemIds is sent unchanged as the single item_id value; this method does not split or
		// join it.
		ActionRequest.send(this, InterfaceConfig.ORDER_USE_CONSUME_VAILD, true,
				ActionRequest.params("item_id", itemIds, "consume_code", consumeCode), ActionRequest.TEXT, callBack);
	}

	public void getTraceRecordList(Map<String, String> params, HttpResponseEntityCallBack<ArrayList<TraceRecord>> callBack) {
		// The caller's map is handed to send as is, so it must already hold every name and value
		// to send.
		ActionRequest.send(this, InterfaceConfig.ORDER_TRACE_RECORD_LIST, false, params, ActionRequest.list(TraceRecord.class), callBack);
	}

	public void queryOrderServerRecord(String orderId, HttpResponseEntityCallBack<ArrayList<OrderServerRecordBean>> callBack) {
		ActionRequest.send(this, InterfaceConfig.ORDER_SERVER_RECORD, false, ActionRequest.params("order_id", orderId),
				ActionRequest.list(OrderServerRecordBean.class), callBack);
	}

	public void queryOrderDetail(String orderId, String orderSn, String preId, HttpResponseEntityCallBack<OrderDetailBean> callBack) {
		// All three identifiers are sent together, each as given; how null values are treated is
		// left to params and send.
		ActionRequest.send(this, InterfaceConfig.ORDER_DETAIL, false,
				ActionRequest.params("order_id", orderId, "order_sn", orderSn, "pre_id", preId), ActionRequest.bean(OrderDetailBean.class), callBack);
	}

	/** 预支付：返回支付渠道需要的数据 */
	public void preparePay(String orderId, String channel, HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, InterfaceConfig.ORDER_PREPARE_PAY, true,
				ActionRequest.params("order_id", orderId, "channel", channel), ActionRequest.TEXT, callBack);
	}

	public void orderConfirmSubscribe(Map<String, String> params, HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, InterfaceConfig.ORDER_CONFIRM_SUBSCRIBE, true, params, ActionRequest.TEXT, callBack);
	}

	public void getWxPayStatus(String preId, HttpResponseEntityCallBack<OrderDetailBean> callBack) {
		// Uses the same OrderDetailBean parser as queryOrderDetail, but looks up by pre_id alone.
		ActionRequest.send(this, InterfaceConfig.ORDER_WX_PAY_STATUS, false, ActionRequest.params("pre_id", preId),
				ActionRequest.bean(OrderDetailBean.class), callBack);
	}

	public void getFlowPackage(int flow, int channel, int page, int size, HttpResponseEntityCallBack<List<FlowPackageInfo>> callBack) {
		// Each int becomes text through String.valueOf, so page 1 and size 20 are sent as "1" and
		// "20"; the items parser yields a List rather than the ArrayList that list gives.
		ActionRequest.send(this, InterfaceConfig.ORDER_FLOW_PACKAGE, false,
				ActionRequest.params("flow", String.valueOf(flow), "channel", String.valueOf(channel),
						"page", String.valueOf(page), "size", String.valueOf(size)),
				ActionRequest.items(FlowPackageInfo.class), callBack);
	}

	/** 账户余额支付，结果为服务端的返回码 */
	public void accountPay(String orderId, String payPassword, HttpResponseEntityCallBack<Integer> callBack) {
		ActionRequest.send(this, InterfaceConfig.ORDER_ACCOUNT_PAY, true,
				ActionRequest.params("order_id", orderId, "pay_password", payPassword), ActionRequest.CODE, callBack);
	}

	public void queryOrderList(String page, String size, String index, int type, HttpResponseEntityCallBack<ArrayList<OrderBean>> callBack) {
		// A negative type is sent as null, so -1 gives null while 0 gives "0"; how that null is
		// handled is up to ActionRequest.params and send.
		ActionRequest.send(this, InterfaceConfig.ORDER_LIST, false,
				ActionRequest.params("page", page, "size", size, "index", index, "type", type < 0 ? null : String.valueOf(type)),
				ActionRequest.list(OrderBean.class), callBack);
	}

	public void deleteOrder(String orderId, HttpResponseEntityCallBack<String> callBack) {
		ActionRequest.send(this, InterfaceConfig.ORDER_DELETE, true, ActionRequest.params("order_id", orderId), ActionRequest.TEXT, callBack);
	}

	/** 创建车团订单 */
	public void createGroupOrder(String groupId, String useIntegral, HttpResponseEntityCallBack<GroupOrderEntry> callBack) {
		// useIntegral is sent as the given string, and the reply is parsed into one
		// GroupOrderEntry.
		ActionRequest.send(this, InterfaceConfig.ORDER_CREATE_GROUP_ORDER, true,
				ActionRequest.params("group_id", groupId, "use_integral", useIntegral), ActionRequest.bean(GroupOrderEntry.class), callBack);
	}
}
