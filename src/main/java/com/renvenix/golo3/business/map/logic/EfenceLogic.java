/*
 * Sends the electronic-fence actions of a box to the server and reports each outcome to the
 * observers of one shared instance as a numbered event. Every public method goes through call. It
 * parses the reply's data text into an org.json value and passes it to that method's Reply only
 * when the state is 4 and the server code is 0. Any other reply fires the method's event with
 * "fail" and the code. Request parameters come from params, which drops null values. destroy drops
 * the interface, and the next call makes a new one.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Electronic fences of a box: events, first argument "suc" or "fail" (then the server code):
 * 1 list ("suc", List of EFence) or "empty"; 2 added; 3 deleted (bounds id); 4 name and
 * switches changed (EFence); 5 area changed (EFence); 6 the car's position ("suc", map with
 * "Latitude" and "Longitude").
 */
public class EfenceLogic extends PropertyObservable {

	/**
	 * The one instance; getInstance makes it on first use and hands the same object to every later
	 * caller, whatever context they pass.
	 */
	private static EfenceLogic instance;
	private final Context context;
	private BaseInterface http;

	private EfenceLogic(Context context) {
		// Keeping the application context when there is one means the singleton does not hold on
		// to the first caller's context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Synchronized so that two threads asking at the same time cannot make two instances.
	 */
	public static synchronized EfenceLogic getInstance(Context context) {
		if (instance == null)
			instance = new EfenceLogic(context);
		return instance;
	}

	/**
	 * The success branch of one action; it gets the data already parsed by call.
	 */
	private interface Reply {
		void ok(Object data);
	}

	private void call(String action, Map<String, String> params, final int event, final Reply reply) {
		// Made on first use, and made again after destroy has set it to null.
		if (http == null)
			http = new BaseInterface(context) {
			};
		ActionRequest.send(http, action, false, params, new ActionRequest.Reader<Object>() {
			public Object read(JSONMsg msg) throws Exception {
				// nextValue gives a JSONArray, a JSONObject or a plain value, depending on the
				// data text; a missing data text gives null, which each Reply handles through its
				// instanceof checks.
				return msg.getData() == null ? null : new JSONTokener(msg.getData()).nextValue();
			}
		}, new HttpResponseEntityCallBack<Object>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Object data) {
				// Only state 4 with server code 0 reaches reply; for example, state 4 with code 5
				// fires (event, "fail", 5).
				if (stateCode == 4 && code == 0)
					reply.ok(data);
				else
					fireEvent(event, "fail", code);
			}
		});
	}

	/**
	 * Reads the arguments as key-value pairs; a pair with a null value is left out and a trailing
	 * key with no value is ignored, so params("a", "1", "b", null, "c") gives {a=1}.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			if (kv[i + 1] != null)
				p.put(kv[i], kv[i + 1]);
		return p;
	}

	private static EFence fence(String json) {
		// SupportNonPublicField lets fastjson fill EFence fields that are not public.
		return JSON.parseObject(json, EFence.class, Feature.SupportNonPublicField);
	}

	public void getEfenceList(String serialNo, String groupId) {
		call(InterfaceConfig.EFENCE_LIST, params("serial_no", serialNo, "group_id", groupId), 1, new Reply() {
			public void ok(Object data) {
				List<EFence> list = new ArrayList<EFence>();
				// Data that is not an array, null included, ends the loop at once and counts as an
				// empty list; entries that are not objects are skipped.
				for (int i = 0; data instanceof JSONArray && i < ((JSONArray) data).length(); i++) {
					JSONObject o = ((JSONArray) data).optJSONObject(i);
					if (o != null)
						list.add(fence(o.toString()));
				}
				// Both an empty server list and unusable data give "empty" rather than "fail".
				if (list.isEmpty())
					fireEvent(1, "empty");
				else
					fireEvent(1, "suc", list);
			}
		});
	}

	public void addEfence(String name, String serialNo, String ifOn, String minLat, String maxLat, String minLon, String maxLon,
			String groupId, String ifSms) {
		call(InterfaceConfig.EFENCE_ADD, params("name", name, "serial_no", serialNo, "if_on", ifOn, "min_latitude", minLat, "max_latitude", maxLat,
				"min_longitude", minLon, "max_longitude", maxLon, "group_id", groupId, "if_sms", ifSms), 2, new Reply() {
			public void ok(Object data) {
				fireEvent(2, "suc");
			}
		});
	}

	public void deleteEfence(final String boundsId, String serialNo, String groupId) {
		call(InterfaceConfig.EFENCE_DELETE, params("bounds_id", boundsId, "serial_no", serialNo, "group_id", groupId), 3, new Reply() {
			public void ok(Object data) {
				// The deleted id goes back to the listeners so they know which fence to drop.
				fireEvent(3, "suc", boundsId);
			}
		});
	}

	/** Saves the fence's name and switches. */
	public void editEfenceSet(final EFence fence) {
		// Only the name, the switches and the identifying ids are sent; the caller's fence is then
		// passed on with event 4 as it was given.
		call(InterfaceConfig.EFENCE_UPDATE, params("bounds_id", fence.getBounds_id(), "serial_no", fence.getSerial_no(), "name", fence.getName(),
				"if_on", String.valueOf(fence.getIf_on()), "if_sms", fence.getIf_sms()), 4, new Reply() {
			public void ok(Object data) {
				fireEvent(4, "suc", fence);
			}
		});
	}

	/** Moves the fence to the given box; event 5 carries the fence with its new bounds. */
	public void editEfenceArea(EFence fence, double minLat, double maxLat, double minLon, double maxLon) {
		// The new bounds go into this fastjson copy and not into the caller's fence; on success,
		// event 5 gets a fresh EFence parsed from it.
		final com.alibaba.fastjson.JSONObject moved = (com.alibaba.fastjson.JSONObject) JSON.toJSON(fence);
		// The bounds are kept as the same text as the request parameters, so the fence in the
		// event matches what was sent.
		moved.put("min_latitude", String.valueOf(minLat));
		moved.put("max_latitude", String.valueOf(maxLat));
		moved.put("min_longitude", String.valueOf(minLon));
		moved.put("max_longitude", String.valueOf(maxLon));
		call(InterfaceConfig.EFENCE_UPDATE, params("bounds_id", fence.getBounds_id(), "serial_no", fence.getSerial_no(),
				"min_latitude", String.valueOf(minLat), "max_latitude", String.valueOf(maxLat),
				"min_longitude", String.valueOf(minLon), "max_longitude", String.valueOf(maxLon)), 5, new Reply() {
			public void ok(Object data) {
				fireEvent(5, "suc", fence(moved.toJSONString()));
			}
		});
	}

	/** The box's last known position. */
	public void getCarLocation(String serialNo) {
		call(InterfaceConfig.CAR_LOCATION, params("serial_no", serialNo), 6, new Reply() {
			public void ok(Object data) {
				// Data that is not an object counts as a failure with code 0, even though the
				// server reported success.
				if (!(data instanceof JSONObject)) {
					fireEvent(6, "fail", 0);
					return;
				}
				Map<String, String> pos = new HashMap<String, String>();
				// optString gives "" for a missing key, so "suc" can carry empty coordinates.
				pos.put("Latitude", ((JSONObject) data).optString("Latitude"));
				pos.put("Longitude", ((JSONObject) data).optString("Longitude"));
				fireEvent(6, "suc", pos);
			}
		});
	}

	/** Cancels the requests in flight. */
	public void destroy() {
		if (http != null) {
			http.destroy();
			http = null;
		}
	}
}
