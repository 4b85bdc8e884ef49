package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.config.InterfaceConfig;
import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.interfaces.o2o.model.IndGoodsDetail;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.interfaces.o2o.model.ProductDetailInfo;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods, services and packages of the business (o2o) screens, with the categories of each
 * business type and the goods pages of each category kept in memory. Events: 1 categories loaded
 * (0 when already held); the category number: a goods page ("succ", "noData", "noDataUpdate",
 * "action", "request", "exception"; with the page's goods); 4097 share link ready (shareUrl); 4098 goods detail, 4099 the
 * seller's view of it, 4100 seller operation ("succ" | "nodata" | "fail", IndGoodsDetail);
 * 4101 package detail (SUCCESS | FAIL | NO_DATA, MaintSetDeatail); 33 product detail and 35 a
 * page of its shops ("suc" | "fal" | "nothing" | "decode" | "action"); 36 order content and 37
 * service area check ("suc" | "fal", Subscribe).
 */
public class BusiLogic extends PropertyObservable {

	public static final String SUCCESS = "succ", FAIL = "fail", NO_DATA = "nodata";

	/** Last known position; 181/91 mean unknown (see vertifyLonLat). */
	public float aLon = 181f, aLat = 91f;
	public String shareUrl;
	public final SparseArray<ArrayList<BusinessBean>> serCache = new SparseArray<ArrayList<BusinessBean>>();
	public List<BusinessBean> surportShops = new ArrayList<BusinessBean>();

	private final SparseArray<ArrayList<Category>> categories = new SparseArray<ArrayList<Category>>();
	private final Context context;
	private BaseInterface http;

	public BusiLogic(Context context) {
		this.context = context;
	}

	private BaseInterface http() {
		if (http == null)
			http = new BaseInterface(context) {
			};
		return http;
	}

	/** Answer of one action: state (4 ok), server code and the reply's "data" object (a list as its "list"). */
	private interface Reply {
		void done(int state, int code, Object data);
	}

	private void get(String action, Map<String, String> params, final Reply reply) {
		http().getServerJson(action, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				reply.done(stateCode, code, result);
			}
		});
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			if (kv[i + 1] != null)
				p.put(kv[i], kv[i + 1]);
		return p;
	}

	private static <T> T bean(Object data, Class<T> cls) {
		return data instanceof JSONObject ? JSON.parseObject(data.toString(), cls, Feature.SupportNonPublicField) : null;
	}

	private static <T> ArrayList<T> list(Object data, Class<T> cls) {
		if (data instanceof JSONObject)
			data = ((JSONObject) data).optJSONArray("list");
		return data instanceof JSONArray ? new ArrayList<T>(JSON.parseArray(data.toString(), cls)) : new ArrayList<T>();
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	/** Whether the point is a real position (not the 181/91 "unknown" mark). */
	public boolean vertifyLonLat(float lon, float lat) {
		return lon >= -180f && lon <= 180f && lat >= -90f && lat <= 90f;
	}

	public boolean isNeedUpdate(int businessType) {
		return isTypesEmpty(businessType);
	}

	public boolean isTypesEmpty(int businessType) {
		ArrayList<Category> c = categories.get(businessType);
		return c == null || c.isEmpty();
	}

	public ArrayList<Category> getTypeValueArray(int businessType) {
		ArrayList<Category> c = categories.get(businessType);
		return c == null ? new ArrayList<Category>() : c;
	}

	public void getCategroy(final int businessType) {
		if (!isTypesEmpty(businessType)) {
			fireEvent(0);
			return;
		}
		get(InterfaceConfig.BUSINESS_CATEGORY, params("busiType", String.valueOf(businessType)), new Reply() {
			public void done(int state, int code, Object data) {
				if (state == 4 && code == 0)
					categories.put(businessType, list(data, Category.class));
				fireEvent(1);
			}
		});
	}

	public boolean isGoodsDataCatchEmpty(int type) {
		ArrayList<BusinessBean> l = serCache.get(type);
		return l == null || l.isEmpty();
	}

	/** Loads a page of goods of the category in condition "sub_type"; a refresh starts the list over. */
	public void getGoodsList(Map<String, String> condition, final boolean isRefresh) {
		final int type = Integer.parseInt(condition.get("sub_type"));
		get(InterfaceConfig.BUSINESS_GOODS_LIST, condition, new Reply() {
			public void done(int state, int code, Object data) {
				ArrayList<BusinessBean> cache = serCache.get(type);
				if (cache == null || isRefresh)
					serCache.put(type, cache = new ArrayList<BusinessBean>());
				if (state == 8) {
					fireEvent(type, "action");
				} else if (state != 4 && state != 5) {
					fireEvent(type, "request");
				} else if (code != 0) {
					fireEvent(type, "exception");
				} else {
					ArrayList<BusinessBean> page;
					try {
						page = list(data, BusinessBean.class);
					} catch (RuntimeException e) {
						fireEvent(type, "exception");
						return;
					}
					cache.addAll(page);
					fireEvent(type, !page.isEmpty() ? "succ" : cache.isEmpty() ? "noData" : "noDataUpdate", page);
				}
			}
		});
	}

	public void getGoodsDetailUrl(String goodsId) {
		get(InterfaceConfig.BUSINESS_GOODS_SHARE_URL, params("goods_id", goodsId), new Reply() {
			public void done(int state, int code, Object data) {
				if (state == 4 && code == 0 && data instanceof JSONObject) {
					shareUrl = ((JSONObject) data).optString("url", null);
					fireEvent(4097);
				}
			}
		});
	}

	public void getMainSetDetail(String goodsId) {
		get(InterfaceConfig.BUSINESS_MAINTSET_DETAIL, params("goods_id", goodsId), new Reply() {
			public void done(int state, int code, Object data) {
				MaintSetDeatail d = state == 4 && code == 0 ? bean(data, MaintSetDeatail.class) : null;
				fireEvent(4101, d != null ? SUCCESS : state == 4 && code == 0 ? NO_DATA : FAIL, d);
			}
		});
	}

	private void goods(String action, final int event, Map<String, String> params) {
		get(action, params, new Reply() {
			public void done(int state, int code, Object data) {
				IndGoodsDetail d = state == 4 && code == 0 ? bean(data, IndGoodsDetail.class) : null;
				fireEvent(event, d != null ? SUCCESS : state == 4 && code == 0 ? NO_DATA : FAIL, d);
			}
		});
	}

	public void getIndGoods(String goodsId) {
		goods(InterfaceConfig.BUSINESS_IND_GOODS, 4098, params("goods_id", goodsId));
	}

	public void getSellerIndGoods(String goodsId) {
		goods(InterfaceConfig.BUSINESS_SELLER_IND_GOODS, 4099, params("goods_id", goodsId));
	}

	public void OperateSellerIndGoods(Map<String, String> params) {
		get(InterfaceConfig.BUSINESS_OPERATE_SELLER_IND_GOODS, params, new Reply() {
			public void done(int state, int code, Object data) {
				fireEvent(4100, state == 4 && code == 0 ? SUCCESS : FAIL);
			}
		});
	}

	/** Without a page: the product's detail (event 33, its shops become surportShops); with one: a further page of its shops (35). */
	public void getServicesOrPackagesDetail(String productId, final String page, String lon, String lat) {
		get(page == null ? InterfaceConfig.BUSINESS_PRODUCT_DETAIL : InterfaceConfig.BUSINESS_PRODUCT_SHOPS,
				params("product_id", productId, "page", page, "lon", lon, "lat", lat), new Reply() {
					public void done(int state, int code, Object data) {
						if (state == 8) {
							fireEvent(page == null ? 33 : 35, "action");
						} else if (state != 4 || code != 0) {
							fireEvent(page == null ? 33 : 35, "fal");
						} else if (page == null) {
							ProductDetailInfo d;
							try {
								d = bean(data, ProductDetailInfo.class);
							} catch (RuntimeException e) {
								fireEvent(33, "decode");
								return;
							}
							if (d == null) {
								fireEvent(33, "nothing");
								return;
							}
							surportShops = d.getShop_info() == null ? new ArrayList<BusinessBean>() : new ArrayList<BusinessBean>(d.getShop_info());
							fireEvent(33, "suc", d);
						} else {
							ArrayList<BusinessBean> shops = list(data, BusinessBean.class);
							surportShops.addAll(shops);
							fireEvent(35, shops.isEmpty() ? "nothing" : "suc");
						}
					}
				});
	}

	private void subscribe(String action, final int event, Map<String, String> params) {
		get(action, params, new Reply() {
			public void done(int state, int code, Object data) {
				Subscribe s = state == 4 && code == 0 ? bean(data, Subscribe.class) : null;
				fireEvent(event, s != null ? "suc" : "fal", s);
			}
		});
	}

	/** What ordering the product takes (event 36). */
	public void getOrderContent(String productId) {
		subscribe(InterfaceConfig.BUSINESS_ORDER_CONTENT, 36, params("product_id", productId));
	}

	/** Whether the user's position is inside the product's service area (event 37). */
	public void checkSerivice(String productId, String lat, String lon) {
		subscribe(InterfaceConfig.BUSINESS_CHECK_SERVICE, 37, params("product_id", productId, "lat", lat, "lon", lon));
	}

	public void clearCache() {
		serCache.clear();
		categories.clear();
		surportShops = new ArrayList<BusinessBean>();
	}

	/** Cancels the requests in flight. */
	public void closeRequest() {
		if (http != null) {
			http.destroy();
			http = null;
		}
	}
}
