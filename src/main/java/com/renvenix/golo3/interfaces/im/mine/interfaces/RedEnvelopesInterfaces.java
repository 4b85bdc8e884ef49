/*
 * Wraps the account, pay-password, transfer and recharge calls. Each method sends one request
 * through ActionRequest.send, with an InterfaceConfig endpoint and its parameters, then decodes
 * the reply into a bean, a list of items, or only the codes. Values that arrive as int, the
 * transfer target type and the exchange amount, are turned into strings first, while money amounts
 * are passed as the caller's strings. Queries pass false as the flag, and every call that sets,
 * sends or moves something passes true.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CashRechangeCZEntiy;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeForRechangEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedPacketExchangeResult;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.List;

/**
 * 红包与现金账户、支付密码接口
 */
public class RedEnvelopesInterfaces extends BaseInterface {

	public RedEnvelopesInterfaces(Context context) {
		super(context);
	}

	/** 红包账户 */
	public void getAccount(HttpResponseEntityCallBack<RedEnvelopesEntity> callBack) {
		// Decodes into the same RedEnvelopesEntity shape as getCashAccount, but from a different
		// endpoint.
		ActionRequest.send(this, InterfaceConfig.RED_ACCOUNT, false, ActionRequest.params(), ActionRequest.bean(RedEnvelopesEntity.class), callBack);
	}

	/** 现金账户 */
	public void getCashAccount(HttpResponseEntityCallBack<RedEnvelopesEntity> callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_CASH_ACCOUNT, false, ActionRequest.params(), ActionRequest.bean(RedEnvelopesEntity.class), callBack);
	}

	/** 是否已设置支付密码：code 0 已设置 */
	public void checkPayPassword(HttpResponseCallBack callBack) {
		// Sends no parameters and decodes nothing, so the answer lies only in the codes given to
		// the callback.
		ActionRequest.send(this, InterfaceConfig.RED_CHECK_PAY_PASSWORD, false, ActionRequest.params(), callBack);
	}

	public void setPayPassword(String password, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_SET_PAY_PASSWORD, true, ActionRequest.params("password", password), callBack);
	}

	/** 修改支付密码：旧密码或短信验证码二选一 */
	public void modifyPayPassword(String oldPassword, String newPassword, String verifyCode, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_MODIFY_PAY_PASSWORD, true,
				ActionRequest.params("old_password", oldPassword, "password", newPassword, "verify_code", verifyCode), callBack);
	}

	/** 发送重置支付密码的短信验证码 */
	public void messagePayPassword(HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_PAY_PASSWORD_MESSAGE, true, ActionRequest.params(), callBack);
	}

	/** 红包转入现金账户 */
	public void cashTransferCZ(String amount, HttpResponseEntityCallBack<CashRechangeCZEntiy> callBack) {
		// The reply is decoded into CashRechangeCZEntiy, the same type redRecharge returns.
		ActionRequest.send(this, InterfaceConfig.RED_CASH_TRANSFER, true, ActionRequest.params("amount", amount),
				ActionRequest.bean(CashRechangeCZEntiy.class), callBack);
	}

	public void getTransferList(String index, String size, String type, HttpResponseEntityCallBack<List<RedTransListItemEntity>> callBack) {
		// All three values go out as the caller's strings, unchecked, and the reply decodes as a
		// list of RedTransListItemEntity.
		ActionRequest.send(this, InterfaceConfig.RED_TRANSFER_LIST, false, ActionRequest.params("index", index, "size", size, "type", type),
				ActionRequest.items(RedTransListItemEntity.class), callBack);
	}

	/** 红包转账给 target_id（1 用户，2 商家；多个用逗号隔开） */
	public void transfer(String targetId, int targetType, String amount, String comment, String password, HttpResponseCallBack callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_TRANSFER, true, ActionRequest.params("target_id", targetId, "target_type",
				String.valueOf(targetType), "amount", amount, "comment", comment, "password", password), callBack);
	}

	/** 可购买的红包充值套餐 */
	public void getRechargeProducts(HttpResponseEntityCallBack<List<RedRechargeForRechangEntity>> callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_RECHARGE_PRODUCTS, false, ActionRequest.params(),
				ActionRequest.items(RedRechargeForRechangEntity.class), callBack);
	}

	/** 下单购买红包套餐，返回支付信息 */
	public void redRecharge(String productName, String price, HttpResponseEntityCallBack<CashRechangeCZEntiy> callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_RECHARGE, true, ActionRequest.params("product_name", productName, "price", price),
				ActionRequest.bean(CashRechangeCZEntiy.class), callBack);
	}

	/** 用金币兑换红包 */
	public void exchangeRedPacketByCurrency(int amount, String currency, HttpResponseEntityCallBack<RedPacketExchangeResult> callBack) {
		ActionRequest.send(this, InterfaceConfig.RED_EXCHANGE_BY_CURRENCY, true,
				ActionRequest.params("amount", String.valueOf(amount), "currency", currency), ActionRequest.bean(RedPacketExchangeResult.class), callBack);
	}
}
