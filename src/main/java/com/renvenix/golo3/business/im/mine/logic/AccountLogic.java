/*
 * Fetches the user's red-packet and cash data and reports each reply as an observable event.
 * Balances go through a lazily made RedEnvelopesInterfaces and a shared callback factory. Record
 * pages go through a lazily made BaseInterface, and their JSON reply is reshaped here: each record
 * is wrapped under the field its channel names, and the whole is parsed into AccountData.
 */
package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.AccountData;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's red-packet and cash accounts. Events carry the result, or nothing when the request
 * failed: 5 red-packet balance and 8 its totals by kind (RedEnvelopesEntity), 6 a page of
 * red-packet records and 9 a page of cash records (AccountData), 7 the cash balance
 * (RedEnvelopesEntity). Records come as {sum, list [{channel, ...}]}; the channel picks the kind
 * of each record.
 */
public class AccountLogic extends PropertyObservable {

	/** Record kind by channel: the RedParent field that holds it. */
	private static final Map<String, String> KINDS = new HashMap<String, String>();

	static {
		// Flat list of channel and field-name pairs: the loop takes k[i] as the key and k[i+1] as
		// the value, so entries must stay in pairs. Channels 7 and 10 have no entry, so records
		// with those channels are dropped.
		String[] k = { "1", "redPathEntity", "2", "rechargeEntity", "3", "redGoodsEntity", "4", "redTaoCanEntity",
				"5", "redSoftwareEntity", "6", "redRemoveEntity", "8", "redDignosEntity", "def", "redDefaultEntity",
				"9", "redTransferEntity", "11", "redEmergencyEntity", "12", "redDiagnosisEntity",
				"13", "redVehicleConsultingEntity", "14", "redReportReplyEntity", "15", "redCarOneEntity",
				"16", "redJointActivationEntity", "17", "redCaseEntity", "18", "redhongbaoRechargeEntity" };
		for (int i = 0; i < k.length; i += 2)
			KINDS.put(k[i], k[i + 1]);
	}

	private final Context context;
	private RedEnvelopesInterfaces redInterfaces;
	private BaseInterface http;

	public AccountLogic(Context context) {
		this.context = context;
	}

	/**
	 * Made on first use and kept, so every balance request shares one interface object.
	 */
	private RedEnvelopesInterfaces red() {
		if (redInterfaces == null)
			redInterfaces = new RedEnvelopesInterfaces(context);
		return redInterfaces;
	}

	/**
	 * State 4 with a non-null result fires the event with the entity. Any other state, or a null
	 * result, fires the event with no value.
	 */
	private HttpResponseEntityCallBack<RedEnvelopesEntity> entity(final int event) {
		return new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, RedEnvelopesEntity result) {
				if (stateCode == 4 && result != null)
					fireEvent(event, result);
				else
					fireEvent(event);
			}
		};
	}

	public void getHBSum(Context context) {
		red().getAccount(entity(5));
	}

	public void getHBCategorySum(Context context) {
		// Events 5 and 8 come from the same account request; only the event number differs, so
		// listeners tell them apart by it.
		red().getAccount(entity(8));
	}

	/** The cash balance (account type 3). */
	public void getMyAccountSum(int type) {
		red().getCashAccount(entity(7));
	}

	/** A page of red-packet records of the given status. */
	public void getAccountHBData(String index, String size, String status, Context context) {
		records(InterfaceConfig.ACCOUNT_HB_LIST, index, size, status, 6);
	}

	/** A page of expired red-packet records. */
	public void getAccountHBData(String index, String size, Context context) {
		// Same as the four-argument form, with the status fixed to "expired".
		records(InterfaceConfig.ACCOUNT_HB_LIST, index, size, "expired", 6);
	}

	public void getAccountCarshList(String index, String size, String status) {
		records(InterfaceConfig.ACCOUNT_CASH_LIST, index, size, status, 9);
	}

	/**
	 * Shared by both record lists: action picks the server endpoint and event the event fired. The
	 * BaseInterface is an empty anonymous subclass, made once and reused.
	 */
	private void records(String action, String index, String size, String status, final int event) {
		if (http == null)
			http = new BaseInterface(context) {
			};
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", index);
		params.put("size", size);
		// A null status is left out of the request rather than sent.
		if (status != null)
			params.put("status", status);
		http.getServerJson(action, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONObject data = result;
				// Success needs state 4, code 0 and a body. If any of these is missing, the event
				// fires with no AccountData.
				if (stateCode != 4 || code != 0 || data == null) {
					fireEvent(event);
					return;
				}
				com.alibaba.fastjson.JSONArray rows = new com.alibaba.fastjson.JSONArray();
				JSONArray list = data.optJSONArray("list");
				// A missing list leaves rows empty, so the event still fires with the sum and no
				// records.
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject row = list.optJSONObject(i);
					// The channel is trimmed before the lookup, so " 2 " matches kind 2. A null
					// row, a missing channel (read as "") or an unknown channel skips the record.
					String kind = row == null ? null : KINDS.get(row.optString("channel").trim());
					if (kind == null)
						continue;
					com.alibaba.fastjson.JSONObject parent = new com.alibaba.fastjson.JSONObject();
					parent.put("channel", row.optString("channel").trim());
					// The whole record is copied under the field for its kind: a row with channel
					// "3" becomes {channel:"3", redGoodsEntity:{the row}}.
					parent.put(kind, JSON.parseObject(row.toString()));
					rows.add(parent);
				}
				com.alibaba.fastjson.JSONObject account = new com.alibaba.fastjson.JSONObject();
				// A missing sum becomes "0".
				account.put("sum", data.optString("sum", "0"));
				account.put("dataList", rows);
				// The built object is serialized and parsed back so fastjson maps it onto
				// AccountData. SupportNonPublicField lets fastjson fill non-public fields too.
				fireEvent(event, JSON.parseObject(account.toJSONString(), AccountData.class, Feature.SupportNonPublicField));
			}
		});
	}
}
