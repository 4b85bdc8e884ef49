/*
 * Runs the order and cart actions of the o2o screens and reports each result as a numbered event
 * to listeners added through setListener. Server actions go through an OrderInterfaces made on
 * first use by getOrderInterface, and the red-packet balance goes through its own
 * RedEnvelopesInterfaces. The plain posts share post, which splits each reply into ok with its
 * data object or failed with the server code. The cart is read and changed on the device through
 * ShoppingCartDao with no server call. closeRequest drops both interfaces, and the next call makes
 * new ones.
 */
package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.config.InterfaceConfig;
import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and the shopping cart for the o2o screens. Events, first argument "succ" on success:
 * 1 order detail (detail), 2 gift link (code, link), 3 red-packet balance (amount) or "failed",
 * 4 order submitted (OrderBean) or (fail, code), 5 cart goods saved, 6 cart (ShoppingCart),
 * 8 cart goods removed, 9 order updated or (fail, code), 10 door-in diagnosis ordered
 * (OrderDetailBean) or (fail, code), 11 payment prepared (pay way, prepared data) or (pay way),
 * 12 an order to go on with (OrderBean, detail, Goods, red packets used).
 */
public class OrderLogic extends PropertyObservable {

	private final Context context;
	private OrderInterfaces orderInterfaces;
	private RedEnvelopesInterfaces redInterfaces;

	public OrderLogic(Context context) {
		this.context = context;
	}

	/**
	 * Made on first use and again after closeRequest; callers that use it directly share the
	 * requests that closeRequest cancels.
	 */
	public OrderInterfaces getOrderInterface() {
		if (orderInterfaces == null)
			orderInterfaces = new OrderInterfaces(context);
		return orderInterfaces;
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	/** Cancels the requests in flight. */
	public void closeRequest() {
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
			orderInterfaces = null;
		}
		if (redInterfaces != null) {
			redInterfaces.destroy();
			redInterfaces = null;
		}
	}

	public void getMyRedPackSum() {
		// Made here on first use, apart from getOrderInterface.
		if (redInterfaces == null)
			redInterfaces = new RedEnvelopesInterfaces(context);
		redInterfaces.getAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, RedEnvelopesEntity result) {
				// A reply without an amount counts as a failure, even with state 4.
				if (stateCode == 4 && result != null && result.getAmount() != null)
					fireEvent(3, "succ", result.getAmount());
				else
					fireEvent(3, "failed");
			}
		});
	}

	public void getOrderDetail(String orderId, String lon, String lat, String preId) {
		getOrderInterface().queryOrderDetail(orderId, null, preId, new HttpResponseEntityCallBack<OrderDetailBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, OrderDetailBean result) {
				// Any state other than 4 gives "fail", but the result is passed either way, so
				// listeners must allow a null detail.
				fireEvent(1, stateCode == 4 ? "succ" : "fail", result);
			}
		});
	}

	/** Loads the order and fires event 12 with what the screens need to go on with it (pay, submit ...). */
	public void getDetailAndGoSomeWhere(String orderId, String orderSn, String preId) {
		getOrderInterface().queryOrderDetail(orderId, orderSn, preId, new HttpResponseEntityCallBack<OrderDetailBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, OrderDetailBean d) {
				// A failed query or a missing detail fires event 12 with no arguments, and
				// listeners can tell failure from that.
				if (stateCode != 4 || d == null) {
					fireEvent(12);
					return;
				}
				// The order is rebuilt as a single Goods with count 1, and the order's amount and
				// total fee are both set to the detail's price.
				Goods goods = new Goods();
				goods.setId(d.getProduct_id());
				goods.setName(d.getProduct_name());
				goods.setImg_url(d.getImg());
				goods.setPrice(d.getPrice());
				goods.setMarket_price(d.getMarket_price());
				goods.setCurrency(d.getCurrency());
				goods.setGoodsType(d.getGoodsType());
				goods.setHongbaoLimit(d.getHongbaoLimit());
				goods.setTerm(d.getTerm());
				goods.setDeviceSer(d.getDeviceSer());
				goods.setAdapt_auto(d.getAdapt_auto());
				goods.setGoodsCount(1);
				OrderBean order = new OrderBean();
				order.setId(d.getOrder_id());
				order.setGoods(goods);
				order.setAmount(d.getPrice());
				order.setTotal_fee(d.getPrice());
				order.setCreate_date(d.getCreate_date());
				order.setAward(d.getAward());
				order.setPayChannel(d.getPayChannel());
				order.setIsNeedPay(d.getIsNeedPay());
				order.setContactAddress(d.getContactAddress());
				order.setContactName(d.getContactName());
				order.setContactPhone(d.getContactPhone());
				String used = d.getUseHongbaoSum();
				// A value of " 2 " counts as used; null, blank, "0" or the text "null" do not, but
				// "0.00" counts as used because only the exact text "0" is excluded.
				boolean usedHongbao = used != null && used.trim().length() > 0 && !"0".equals(used.trim())
						&& !"null".equals(used.trim());
				fireEvent(12, order, d, goods, usedHongbao);
			}
		});
	}

	public void doPreparePay(String orderId, final int payWay) {
		getOrderInterface().preparePay(orderId, String.valueOf(payWay), new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				// Without prepared data the event carries only the pay way.
				if (stateCode == 4 && result != null)
					fireEvent(11, payWay, result);
				else
					fireEvent(11, payWay);
			}
		});
	}

	/** Posts an action and hands the reply's data object (or the error code) to done. */
	private void post(String action, Map<String, String> params, final Reply done) {
		getOrderInterface().postServerJson(action, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// For example, state 4 with code 3 calls failed(3), and any state other than 4
				// also goes to failed.
				if (stateCode == 4 && code == 0)
					done.ok(result);
				else
					done.failed(code);
			}
		});
	}

	private interface Reply {
		void ok(JSONObject data);

		void failed(int code);
	}

	public void submitOrder(Map<String, String> params) {
		post(InterfaceConfig.ORDER_SUBMIT, params, new Reply() {
			public void ok(JSONObject data) {
				// Null data still fires "succ", with a null OrderBean.
				fireEvent(4, "succ", data == null ? null : JSON.parseObject(data.toString(), OrderBean.class,
						com.alibaba.fastjson.parser.Feature.SupportNonPublicField));
			}

			public void failed(int code) {
				fireEvent(4, "fail", code);
			}
		});
	}

	/** Sets how many red packets the order uses. */
	public void updateOrder(String orderId, String hongbao) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		// A null or blank count is sent as "0", and " 3 " is sent as "3".
		params.put("hongbao", hongbao == null || hongbao.trim().length() == 0 ? "0" : hongbao.trim());
		post(InterfaceConfig.ORDER_UPDATE, params, new Reply() {
			public void ok(JSONObject data) {
				fireEvent(9, "succ");
			}

			public void failed(int code) {
				fireEvent(9, "fail", code);
			}
		});
	}

	/** Orders a diagnosis at the user's door as booked in subs. */
	public void submitDiagIndoor(Subscribe subs) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole booking is sent as one JSON text under "subscribe".
		params.put("subscribe", JSON.toJSONString(subs));
		post(InterfaceConfig.ORDER_SUBMIT_DIAG_INDOOR, params, new Reply() {
			public void ok(JSONObject data) {
				fireEvent(10, "succ", data == null ? null : JSON.parseObject(data.toString(), OrderDetailBean.class));
			}

			public void failed(int code) {
				fireEvent(10, "fail", code);
			}
		});
	}

	/** Asks for the link that gives the order's goods as a gift, with the receiver's code. */
	public void createGfitUrl(String orderId, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		params.put("code", code);
		post(InterfaceConfig.ORDER_GIFT_URL, params, new Reply() {
			public void ok(JSONObject data) {
				// Both outcomes carry a code and a link: on success 0 and the url, or "" when the
				// url is missing; on failure the server code and an empty string.
				fireEvent(2, "succ", 0, data == null ? "" : data.optString("url"));
			}

			public void failed(int code) {
				fireEvent(2, "fail", code, "");
			}
		});
	}

	/** The user's cart grouped by shop, with counts and totals; event 6 ("succ", null) when empty. */
	public void queryShoppcart() {
		// No request is made; the cart rows come from the local database on the calling thread.
		List<Goods> rows = new ShoppingCartDao(context).queryCart();
		if (rows.isEmpty()) {
			fireEvent(6, "succ", null);
			return;
		}
		// LinkedHashMap keeps the shops in the order of their first goods in rows, and that order
		// becomes the order of the groups.
		Map<String, SparseArray<Object>> shops = new LinkedHashMap<String, SparseArray<Object>>();
		Map<String, BigDecimal> shopFees = new HashMap<String, BigDecimal>();
		BigDecimal total = BigDecimal.ZERO;
		int count = 0;
		for (Goods g : rows) {
			SparseArray<Object> list = shops.get(g.getPub_id());
			if (list == null)
				shops.put(g.getPub_id(), list = new SparseArray<Object>());
			// Putting at index size() numbers each shop's goods 0, 1, 2 and so on, so the
			// SparseArray works as a list.
			list.put(list.size(), g);
			// The row fee is the price times the count: price "12.50" with count 3 gives 37.50,
			// which is added to both the shop's fee and the total.
			BigDecimal fee = price(g.getPrice()).multiply(BigDecimal.valueOf(g.getGoodsCount()));
			BigDecimal shopFee = shopFees.get(g.getPub_id());
			shopFees.put(g.getPub_id(), shopFee == null ? fee : shopFee.add(fee));
			total = total.add(fee);
			count += g.getGoodsCount();
		}
		SparseArray<Object> groups = new SparseArray<Object>();
		for (Map.Entry<String, SparseArray<Object>> e : shops.entrySet()) {
			GoodsGoup group = new GoodsGoup();
			group.setGoodsList(e.getValue());
			group.setShopId(e.getKey());
			// Each shop's list holds at least one goods, so valueAt(0) exists; the group takes its
			// name from that first goods.
			group.setShopName(((Goods) e.getValue().valueAt(0)).getPub_name());
			// toPlainString keeps the sum in plain digits, so 37.50 is written as "37.50".
			group.setGoupTotalFee(shopFees.get(e.getKey()).toPlainString());
			groups.put(groups.size(), group);
		}
		ShoppingCart cart = new ShoppingCart();
		cart.setGroupArray(groups);
		cart.setTotalCount(String.valueOf(count));
		cart.setTotalFee(total.toPlainString());
		fireEvent(6, "succ", cart);
	}

	/**
	 * A null or unparsable price counts as zero, so its row adds nothing to the fees; trim on null
	 * throws a NullPointerException, which is caught here.
	 */
	private static BigDecimal price(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	public void deleteShoppcartGoods(String goodsId, String shopId) {
		// Event 8 fires as soon as the DAO call returns, with no check on its outcome.
		new ShoppingCartDao(context).deleteGoods(goodsId, shopId);
		fireEvent(8, "succ");
	}

	/** Keeps the goods in the cart with its goods count. */
	public void updateSingleShoppingCart(Goods goods) {
		// A RuntimeException while saving fires "fail" instead of reaching the caller.
		try {
			new ShoppingCartDao(context).saveGoods(goods);
			fireEvent(5, "succ");
		} catch (RuntimeException e) {
			fireEvent(5, "fail");
		}
	}
}
