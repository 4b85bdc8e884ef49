package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.ActionRequest;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What members share in their car groups. Events: 2 shared info published (server code as text,
 * "0" on success), 3 a page of one user's shares (the page as a List in arg[0]), 4 an attitude or
 * a comment sent (the entry is updated in place), 5 the new messages loaded
 * (getNewMsgCarGroupShareEntities), 16 a page of search results (List in arg[0]), 1 day/month
 * shares or reminder statistics stored (day and month pages carry their header counts object).
 */
public class CarGroupShareManager extends PropertyObservable {

	private static final ActionRequest.Reader<JSONArray> ARRAY = new ActionRequest.Reader<JSONArray>() {
		public JSONArray read(JSONMsg msg) {
			return msg.getJsonArray();
		}
	};
	private CarGroupShareInterfaces api;
	private final List<CarGroupShareEntity> newMsgCarGroupShareEntities = new ArrayList<CarGroupShareEntity>();

	private CarGroupShareInterfaces api() {
		if (api == null)
			api = new CarGroupShareInterfaces(ApplicationConfig.context);
		return api;
	}

	/** Cancels the requests in flight; the next request opens a new client. */
	public void onDestory() {
		if (api != null) {
			api.destroy();
			api = null;
		}
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	private static List<CarGroupShareEntity> entities(JSONArray array) {
		List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
		for (int i = 0; array != null && i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				list.add(ActivityLogic.toShareEntity(array.optJSONObject(i)));
		return list;
	}

	/** params: ring, and gid for one group. */
	public void getNewMsg(Map<String, String> params) {
		ActionRequest.send(api(), InterfaceConfig.GROUP_SHARE_NEW_MSG, true, params, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				newMsgCarGroupShareEntities.clear();
				newMsgCarGroupShareEntities.addAll(entities(result));
				fireEvent(5, stateCode == 4 ? "suc" : "fail");
			}
		});
	}

	public List<CarGroupShareEntity> getNewMsgCarGroupShareEntities() {
		return newMsgCarGroupShareEntities;
	}

	/** One user's shares of a type, paged by the since_time/max_time in params. */
	public void getCarGroupShareEntitiesByUser(int type, Map<String, String> params, boolean refresh) {
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("type", String.valueOf(type));
		ActionRequest.send(api(), InterfaceConfig.GROUP_SHARE_USER_LIST, true, p, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				fireEvent(3, entities(stateCode == 4 ? result : null));
			}
		});
	}

	/** Searches shares of a type (params as the search screen builds them); event 16 carries the page, or nothing on failure. */
	public void getGroupSearch(int type, Map<String, String> params) {
		Map<String, String> p = new HashMap<String, String>(params);
		p.put("type", String.valueOf(type));
		ActionRequest.send(api(), InterfaceConfig.GROUP_SHARE_SEARCH, true, p, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				if (stateCode == 4)
					fireEvent(16, entities(result));
				else
					fireEvent(16);
			}
		});
	}

	/** Publishes shared info; event carries the server code as text ("-1" when nothing came back). */
	public void publishSharedInfo(final int event, Map<String, String> params) {
		ActionRequest.send(api(), InterfaceConfig.GROUP_SHARE_PUBLISH, true, params, ActionRequest.CODE, new HttpResponseEntityCallBack<Integer>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Integer result) {
				fireEvent(event, String.valueOf(stateCode == 4 && result != null ? result : -1));
			}
		});
	}

	/** Sends attitude type on an entry; on success its attitudes become the server's list. */
	public void sendAttitude(int type, final CarGroupShareEntity entity) {
		Map<String, String> params = ActionRequest.params("post_id", entity.getData_id(), "type", String.valueOf(type));
		api().postServerJson(InterfaceConfig.GROUP_SHARE_ATTITUDE, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONArray a = result == null ? null : result.optJSONArray("attitudes");
				if (stateCode == 4 && a != null)
					entity.setAttitudes(a.toString());
				fireEvent(4, stateCode == 4 ? "suc" : "fail");
			}
		});
	}

	public void reply(Map<String, String> params, CarGroupShareEntity entity) {
		reply(params, entity, null);
	}

	/** Comments (post_id, content, to_uid, users) on an entry, answering toUserJson's user if given. */
	public void reply(Map<String, String> params, final CarGroupShareEntity entity, final String toUserJson) {
		api().postServerJson(InterfaceConfig.GROUP_SHARE_REPLY, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode == 4 && result != null) {
					JSONObject c = result.optJSONObject("comment") != null ? result.optJSONObject("comment") : result;
					try {
						if (toUserJson != null && !c.has("to_user"))
							c.put("to_user", new JSONObject(toUserJson));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (entity.getCommentEntities() == null)
						entity.setCommentEntities(new ArrayList<CommentInfo>());
					entity.getCommentEntities().add(new CommentInfo().decode(c));
				}
				fireEvent(4, stateCode == 4 ? "suc" : "fail");
			}
		});
	}

	/** Set when the last day page came back short, so the next load-more moves to another day. */
	public boolean nextDate;
	private final Map<Integer, List<CarGroupShareEntity>> dayData = new HashMap<Integer, List<CarGroupShareEntity>>();
	private final Map<Integer, List<CarGroupShareEntity>> monthData = new HashMap<Integer, List<CarGroupShareEntity>>();
	private final Map<String, List<Statistics>> remindStatistics = new HashMap<String, List<Statistics>>();
	private static final ActionRequest.Reader<JSONMsg> MSG = new ActionRequest.Reader<JSONMsg>() {
		public JSONMsg read(JSONMsg msg) {
			return msg;
		}
	};

	/** One reminder kind of a group's month report and the members it counted. */
	public static class Statistics {
		public String name;
		public int count;
		public List<UserInfo> userInfos = new ArrayList<UserInfo>();

		public int getCount() {
			return count;
		}
	}

	public static class UserInfo {
		public String userId, nick_name, car_num, faceUrl, role, carName;
		public int count;
		public boolean sex;

		public String getCarName() {
			return carName;
		}
	}

	public List<CarGroupShareEntity> getLocalCarGroupShareEntities4Type(int type) {
		return dayData.get(type);
	}

	public List<CarGroupShareEntity> getLocalCarGroupShareEntities4TypeAndMonth(int type) {
		return monthData.get(type);
	}

	/** The cached month entries of a type created in month (yyyy-MM). */
	public List<CarGroupShareEntity> getCarGroupShareEntities4Month(String month, int type) {
		List<CarGroupShareEntity> list = new ArrayList<CarGroupShareEntity>();
		List<CarGroupShareEntity> all = monthData.get(type);
		for (int i = 0; all != null && i < all.size(); i++)
			if (all.get(i).getCreate_time() != null && new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(all.get(i).getCreate_time())).equals(month))
				list.add(all.get(i));
		return list;
	}

	public void setData4Type(int type, List<CarGroupShareEntity> list) {
		dayData.put(type, list);
	}

	public void clear() {
		dayData.clear();
	}

	public void resetTimeAndData(int type) {
		dayData.remove(type);
		nextDate = false;
	}

	public void resetMonthAndData(int type) {
		monthData.remove(type);
	}

	/** The count slots with the missing ones as "0", after their total (the head's first cell, "All"). */
	public String[] countInfoArray(String[] info) {
		String[] out = new String[info == null ? 0 : info.length + 1];
		int all = 0;
		for (int i = 1; i < out.length; i++) {
			out[i] = info[i - 1] == null ? "0" : info[i - 1];
			all += Integer.parseInt(out[i]);
		}
		if (out.length > 0)
			out[0] = String.valueOf(all);
		return out;
	}

	/** Adds page to the cache of type (replacing it on refresh); returns the page. */
	private static List<CarGroupShareEntity> put(Map<Integer, List<CarGroupShareEntity>> cache, int type, JSONArray page, boolean refresh) {
		List<CarGroupShareEntity> got = entities(page);
		if (refresh || cache.get(type) == null)
			cache.put(type, new ArrayList<CarGroupShareEntity>());
		cache.get(type).addAll(got);
		return got;
	}

	private static String before(List<CarGroupShareEntity> cached, boolean refresh) {
		return refresh || cached == null || cached.isEmpty() ? null : String.valueOf(cached.get(cached.size() - 1).getCreate_time());
	}

	/** A day's shares (params: plant_type, gid, date and a type filter); event 1 carries the header counts or null. */
	public void getCarGroupShareEntitiesByDay(Map<String, String> params, final boolean refresh) {
		final int type = Integer.parseInt(params.get("plant_type"));
		Map<String, String> p = new HashMap<String, String>(params);
		String max = before(dayData.get(type), refresh);
		if (max != null)
			p.put("max_time", max);
		ActionRequest.send(api(), InterfaceConfig.GROUP_SHARE_DAY_LIST, true, p, MSG, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONMsg result) {
				JSONObject o = stateCode == 4 ? result.getJsonObject() : null;
				JSONArray page = o != null ? o.optJSONArray("list") : stateCode == 4 ? result.getJsonArray() : null;
				List<CarGroupShareEntity> got = put(dayData, type, page, refresh);
				if (stateCode == 4)
					nextDate = got.size() < 20;
				fireEvent(1, o);
			}
		});
	}

	private void month(String action, final int type, String gid, String month, final boolean refresh) {
		Map<String, String> p = ActionRequest.params("gid", gid, "month", month, "type", String.valueOf(type));
		String max = before(monthData.get(type), refresh);
		if (max != null)
			p.put("max_time", max);
		ActionRequest.send(api(), action, true, p, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				put(monthData, type, stateCode == 4 ? result : null, refresh);
				fireEvent(1, monthHead(monthData.get(type)));
			}
		});
	}

	/** The month's sums of its rows' counts, as the page's header reads them (trips, km, minutes, fuel; reports by kind). */
	private static JSONObject monthHead(List<CarGroupShareEntity> rows) {
		JSONObject head = new JSONObject();
		String[] keys = { "count_num", "mileage", "cost_time", "cost_oil", "custom_num", "master_num", "onekey_num" };
		for (String key : keys) {
			java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
			try {
				for (int i = 0; rows != null && i < rows.size(); i++) {
					String value;
					try {
						value = rows.get(i).getContent() == null ? "" : new JSONObject(rows.get(i).getContent()).optString(key);
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					if (value.matches("[0-9]+(\\.[0-9]+)?"))
						sum = sum.add(new java.math.BigDecimal(value));
				}
				head.put(key, sum.stripTrailingZeros().toPlainString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return head;
	}

	public void getCarGroupShareEntitiesByMouth(int type, String gid, String month, boolean refresh) {
		month(InterfaceConfig.GROUP_SHARE_MONTH_LIST, type, gid, month, refresh);
	}

	public void getRemindMonth4Group(String gid, String month, boolean refresh) {
		month(InterfaceConfig.GROUP_REMIND_MONTH_LIST, 4, gid, month, refresh);
	}

	/** A group's reminder statistics of a month and type (params gid, month, type, lan); event 1 when stored. */
	public void getRemindStatistics(Map<String, String> params) {
		final String type = params.get("type");
		ActionRequest.send(api(), InterfaceConfig.GROUP_REMIND_STATISTICS, true, params, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				List<Statistics> list = new ArrayList<Statistics>();
				for (int i = 0; stateCode == 4 && result != null && i < result.length(); i++) {
					JSONObject o = result.optJSONObject(i);
					if (o == null)
						continue;
					Statistics s = new Statistics();
					s.name = o.optString("name");
					s.count = o.optInt("count");
					JSONArray users = o.optJSONArray("users");
					for (int j = 0; users != null && j < users.length(); j++) {
						JSONObject u = users.optJSONObject(j);
						if (u == null)
							continue;
						UserInfo info = new UserInfo();
						info.userId = u.optString("user_id");
						info.nick_name = u.optString("nick_name");
						info.car_num = u.optString("car_num");
						info.faceUrl = u.optString("face_url");
						info.role = u.optString("roles");
						info.carName = u.optString("car_name");
						info.count = u.optInt("count");
						info.sex = "1".equals(u.optString("sex"));
						s.userInfos.add(info);
					}
					list.add(s);
				}
				remindStatistics.put(type, list);
				fireEvent(1);
			}
		});
	}

	public List<Statistics> getRemindStatistics4Type(String type) {
		List<Statistics> list = remindStatistics.get(type);
		return list != null ? list : new ArrayList<Statistics>();
	}

	/** One row of the kinds' names, paired with {@link #getDoubles}. */
	public List<String[]> getTitles(String type) {
		List<Statistics> list = getRemindStatistics4Type(type);
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).name;
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(names);
		return rows;
	}

	public List<double[]> getDoubles(String type) {
		List<Statistics> list = getRemindStatistics4Type(type);
		double[] counts = new double[list.size()];
		for (int i = 0; i < counts.length; i++)
			counts[i] = list.get(i).count;
		List<double[]> rows = new ArrayList<double[]>();
		rows.add(counts);
		return rows;
	}

	/** The centre text of the chart: the sum of the kinds, or none without data. */
	public String[] getTotal(String type) {
		List<Statistics> list = getRemindStatistics4Type(type);
		int sum = 0;
		for (Statistics s : list)
			sum += s.count;
		return list.isEmpty() ? new String[0] : new String[]{String.valueOf(sum)};
	}

	public void clearRemindReportData() {
		remindStatistics.clear();
	}
}
