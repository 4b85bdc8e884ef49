package com.renvenix.golo3.business.event.logic;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventListInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Events (activities) and their logs. List types 0-10 each keep one EventListInfo and report on
 * their own event: own 3, recommend 36, nearby 5, newest 6, other 25, group 4, search 37, mall 39,
 * service 40, mall mine 48, service mine 49, as (flag, caller args...) with flag "suc",
 * "no_more_data", "empty" or "fail". Other events, arg[0] "suc" or a failure flag:
 * 1 published (or the server code), 7 modified (info), 8 detail (info; "delete" when gone),
 * 9 applied (info; else the server code), 17 destroyed (action), 19 apply cancelled (info),
 * 20 replied (info or comment), 21 reply messages (list), 22 applicants to confirm (list),
 * 23 chat bound (chat id), 32 share url, 34 applicants page, 35 comments page, 38 shared cars
 * page. Event logs: 48 attitude sent, 49 comment sent or new messages loaded, 50 logs or
 * activities loaded, 51 log published (server code as a String, "0" on success).
 */
public class ActivityLogic extends PropertyObservable {

	private static final String PAGE_SIZE = "10";
	private static final int[] LIST_EVENTS = { 3, 36, 5, 6, 25, 4, 37, 39, 40, 48, 49 };
	private static ActivityLogic instance;
	private final Context context;
	private ActivityInterfaces interfaces;
	private final int[] pages = new int[LIST_EVENTS.length];
	private int logsPage, activitiesPage;

	public EventListInfo ownListInfo, recommendListInfo, nearbyListInfo, newestListInfo, otherListInfo,
			groupListInfo, searchListInfo, goloMallListInfo, serviceListInfo, goloMallMineListInfo,
			serviceMineListInfo;
	/** The group whose events groupListInfo holds. */
	public String groupListGid;
	/** The parameters of the search (a result screen's own) whose events searchListInfo holds. */
	private Map<String, String> searchParams;
	public final Map<String, EventUserInfo> userMaps = new HashMap<String, EventUserInfo>();
	public final List<CarGroupShareEntity> eventLogsList = new ArrayList<CarGroupShareEntity>();
	public final List<CarGroupShareEntity> activitiesList = new ArrayList<CarGroupShareEntity>();
	private final List<CarGroupShareEntity> newMsgEventLogsList = new ArrayList<CarGroupShareEntity>();

	private ActivityLogic(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		init();
	}

	public static synchronized ActivityLogic getInstance(Context context) {
		if (instance == null)
			instance = new ActivityLogic(context);
		return instance;
	}

	/** Creates the lists that do not exist yet; cached lists are kept. */
	public void init() {
		for (int t = 0; t < LIST_EVENTS.length; t++)
			if (list(t) == null)
				setList(t, new EventListInfo());
		for (int t = 0; t < LIST_EVENTS.length; t++)
			if (list(t).getEventInfos() == null)
				list(t).setEventInfos(new LinkedHashMap<String, EventInfo>());
	}

	public ActivityInterfaces getInterfaces() {
		return interfaces;
	}

	private ActivityInterfaces api() {
		if (interfaces == null)
			interfaces = new ActivityInterfaces(context);
		return interfaces;
	}

	public EventListInfo list(int type) {
		switch (type) {
		case 0: return ownListInfo;
		case 1: return recommendListInfo;
		case 2: return nearbyListInfo;
		case 3: return newestListInfo;
		case 4: return otherListInfo;
		case 5: return groupListInfo;
		case 6: return searchListInfo;
		case 7: return goloMallListInfo;
		case 8: return serviceListInfo;
		case 9: return goloMallMineListInfo;
		default: return serviceMineListInfo;
		}
	}

	private void setList(int type, EventListInfo l) {
		switch (type) {
		case 0: ownListInfo = l; break;
		case 1: recommendListInfo = l; break;
		case 2: nearbyListInfo = l; break;
		case 3: newestListInfo = l; break;
		case 4: otherListInfo = l; break;
		case 5: groupListInfo = l; break;
		case 6: searchListInfo = l; break;
		case 7: goloMallListInfo = l; break;
		case 8: serviceListInfo = l; break;
		case 9: goloMallMineListInfo = l; break;
		default: serviceMineListInfo = l; break;
		}
	}

	/** Drops the cached list of a type; the next request starts from the first page. */
	public void clear(int type) {
		if (type < 0 || type >= LIST_EVENTS.length)
			return;
		init();
		list(type).getEventInfos().clear();
		pages[type] = 0;
	}

	/**
	 * Loads a page of type's list. A "refresh" or "fiter" tag in args, or an empty cache, starts
	 * from the first page and replaces the list; otherwise the next page is appended. Another
	 * group's gid drops the cached group list first, another search's parameters the search list.
	 */
	public void getEventList(final int type, Map<String, String> params, final Object... args) {
		if (type < 0 || type >= LIST_EVENTS.length)
			return;
		init();
		if (type == 5 && !TextUtils.equals(params.get("gid"), groupListGid)) {
			clear(5);
			groupListGid = params.get("gid");
		}
		if (type == 6 && params != searchParams) {
			clear(6);
			searchParams = params;
		}
		final boolean first = list(type).getEventInfos().isEmpty()
				|| (args != null && (Arrays.asList(args).contains("refresh") || Arrays.asList(args).contains("fiter")));
		final int page = first ? 1 : pages[type] + 1;
		params.put("index", String.valueOf(page));
		params.put("size", PAGE_SIZE);
		api().getEventList(type, params, new HttpResponseEntityCallBack<EventListInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EventListInfo result) {
				String flag;
				if (stateCode == 4 && result != null && result.getEventInfos() != null) {
					if (first)
						list(type).getEventInfos().clear();
					list(type).getEventInfos().putAll(result.getEventInfos());
					pages[type] = page;
					flag = "suc";
				} else if (stateCode == 7) {
					if (first) {
						list(type).getEventInfos().clear();
						pages[type] = 0;
					}
					flag = first ? "empty" : "no_more_data";
				} else {
					flag = "fail";
				}
				fireListEvent(type, flag, args);
			}
		});
	}

	private void fireListEvent(int type, String flag, Object[] args) {
		Object[] out = new Object[1 + (args == null ? 0 : args.length)];
		out[0] = flag;
		if (args != null)
			System.arraycopy(args, 0, out, 1, args.length);
		fireEvent(LIST_EVENTS[type], out);
	}

	/** Experience mode: every list shows the built-in sample event. */
	public void getExpertenceEventList() {
		init();
		EventListInfo sample = api().getExpertenceEventList();
		for (int t = 0; t < LIST_EVENTS.length; t++) {
			list(t).getEventInfos().clear();
			if (sample != null && sample.getEventInfos() != null)
				list(t).getEventInfos().putAll(sample.getEventInfos());
			fireListEvent(t, sample == null ? "fail" : "suc", null);
		}
	}

	private void forEachList(String id, EventInfo replace, boolean remove) {
		for (int t = 0; t < LIST_EVENTS.length; t++) {
			LinkedHashMap<String, EventInfo> m = list(t) == null ? null : list(t).getEventInfos();
			if (m == null || !m.containsKey(id))
				continue;
			if (remove)
				m.remove(id);
			else
				m.put(id, replace);
		}
	}

	private static String flag(int stateCode) {
		return stateCode == 4 ? "suc" : "fail";
	}

	public void publishEvent(EventInfo info) {
		api().createActivity(info, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				fireEvent(1, stateCode == 4 ? "suc" : String.valueOf(code), result);
			}
		});
	}

	public void modifyEvent(final EventInfo info) {
		api().modifyEvents(info, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode == 4)
					forEachList(info.getId(), info, false);
				fireEvent(7, stateCode == 4 ? "suc" : String.valueOf(code), info);
			}
		});
	}

	public void getEventDetail(String id) {
		api().getEventDetail(id, new HttpResponseEntityCallBack<EventInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EventInfo result) {
				if (stateCode == 4 && result != null) {
					userMaps.clear();
					if (result.getUserList() != null)
						for (EventUserInfo u : result.getUserList())
							userMaps.put(u.getUser_id(), u);
					fireEvent(8, "suc", result);
				} else {
					fireEvent(8, stateCode == 7 ? "delete" : "fail");
				}
			}
		});
	}

	public void applyEvents(final EventInfo info, double lat, double lon, String carNo) {
		api().applyEvents(info.getId(), lat, lon, carNo, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4) {
					info.setApplied(info.getApplied() + 1);
					fireEvent(9, "suc", info);
				} else {
					fireEvent(9, "fail", code);
				}
			}
		});
	}

	public void cancelApply(final EventInfo info) {
		api().cancelApply(info.getId(), new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && !TextUtils.equals(ApplicationConfig.getUserId(), info.getUid())) {
					ownListInfo.getEventInfos().remove(info.getId());
					goloMallMineListInfo.getEventInfos().remove(info.getId());
					serviceMineListInfo.getEventInfos().remove(info.getId());
				}
				fireEvent(19, flag(stateCode), info);
			}
		});
	}

	/** action "cancel" keeps the event with state 0; "delete" removes it from every list. */
	public void destroyEvent(final EventInfo info, final String action) {
		api().destroyEvent(info.getId(), action, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4) {
					if ("delete".equals(action)) {
						forEachList(info.getId(), null, true);
					} else {
						info.setState(0);
						forEachList(info.getId(), info, false);
					}
				}
				fireEvent(17, flag(stateCode), action);
			}
		});
	}

	/** A reply on an event; the new comment is added to info, whose reply count goes up. */
	public void reply(final EventInfo info, String content, List<List<String>> images, UserInfo userInfo, int type) {
		api().reply(info.getId(), content, userInfo, type, images, new HttpResponseEntityCallBack<EventCommentInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EventCommentInfo result) {
				if (stateCode == 4) {
					if (info.getComments() == null)
						info.setComments(new ArrayList<EventCommentInfo>());
					if (result != null)
						info.getComments().add(0, result);
					info.setReplys(info.getReplys() + 1);
				}
				fireEvent(20, flag(stateCode), info);
			}
		});
	}

	/** A reply on a post given by id (reports and problem posts). */
	public void reply(String postId, String content, List<List<String>> images, UserInfo userInfo, int type) {
		api().reply(postId, content, userInfo, type, images, new HttpResponseEntityCallBack<EventCommentInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, EventCommentInfo result) {
				fireEvent(20, flag(stateCode), result);
			}
		});
	}

	/** Wraps each path as its own image entry. */
	public List<List<String>> convertElementToList(List<String> paths) {
		List<List<String>> out = new ArrayList<List<String>>();
		if (paths != null)
			for (String p : paths) {
				List<String> one = new ArrayList<String>();
				one.add(p);
				out.add(one);
			}
		return out;
	}

	private <T> HttpResponseEntityCallBack<T> dataEvent(final int event) {
		return new HttpResponseEntityCallBack<T>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, T result) {
				fireEvent(event, flag(stateCode), result);
			}
		};
	}

	private static Map<String, String> pageParams(int page, String gid, int cat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", String.valueOf(page));
		params.put("size", PAGE_SIZE);
		if (!TextUtils.isEmpty(gid))
			params.put("gid", gid);
		if (cat != 0)
			params.put("cat", String.valueOf(cat));
		return params;
	}

	public void getApplyMembers(int page, String gid, int cat) {
		api().getApplyTips(pageParams(page, gid, cat), this.<List<EventInfo>>dataEvent(22));
	}

	public void getReplyMessages(int page, String gid, int cat) {
		api().getReplyMessages(pageParams(page, gid, cat), this.<List<EventInfo>>dataEvent(21));
	}

	public void getApplyUsers(Map<String, String> params) {
		api().getApplyUsers(params, this.<List<EventUserInfo>>dataEvent(34));
	}

	public void getEventComments(Map<String, String> params) {
		api().getEventComments(params, this.<List<EventCommentInfo>>dataEvent(35));
	}

	public void getShareCars(Map<String, String> params) {
		api().getShareCars(params, this.<List<EventUserInfo>>dataEvent(38));
	}

	public void getShareUrl(String id) {
		api().getShareUrl(id, this.<String>dataEvent(32));
	}

	public void bindChat(String eventId, final String chatId) {
		api().bindChat(eventId, chatId, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				fireEvent(23, flag(stateCode), chatId);
			}
		});
	}

	/** The state label shown on an event: -2 ended, 0 cancelled, 1 signing up, 5 under way, 6 full. */
	public String getEventStatus(int state) {
		int res;
		switch (state) {
		case -2: res = R.string.event_state_ended; break;
		case 0: res = R.string.event_state_cancelled; break;
		case 1: res = R.string.event_state_signing_up; break;
		case 5: res = R.string.event_state_under_way; break;
		case 6: res = R.string.event_state_full; break;
		default: res = R.string.event_state_closed; break;
		}
		return context.getString(res);
	}

	/** "start date ~ end date" (seconds), then the daily hours (seconds of the day) when given. */
	public String getTimeFormat(long start, long end, Long cycleStart, long cycleEnd) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
		hour.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = day.format(new Date(start * 1000L)) + " ~ " + day.format(new Date(end * 1000L));
		if (cycleStart != null && cycleEnd > 0)
			s += " " + hour.format(new Date(cycleStart * 1000L)) + "-" + hour.format(new Date(cycleEnd * 1000L));
		return s;
	}

	// ---- event logs ----

	/** One event log entry from its server object; content may come as an object or as text. */
	public static CarGroupShareEntity toShareEntity(JSONObject o) {
		CarGroupShareEntity e = new CarGroupShareEntity();
		e.setData_id(o.optString("data_id", o.optString("id")));
		Object content = o.opt("content");
		e.setContent(content == null || content == JSONObject.NULL ? null : content.toString());
		long t = o.optLong("create_time", o.optLong("created"));
		e.setCreate_time(t < 100000000000L ? t * 1000L : t); // kept in milliseconds
		e.setCar_group_id(o.optString("car_group_id", o.optString("gid")));
		e.setType(o.optInt("type"));
		e.setUser_id(o.optString("user_id", o.optString("uid")));
		JSONArray attitudes = o.optJSONArray("attitudes");
		e.setAttitudes(attitudes == null ? null : attitudes.toString());
		List<CommentInfo> comments = new ArrayList<CommentInfo>();
		JSONArray cs = o.optJSONArray("comments");
		for (int i = 0; cs != null && i < cs.length(); i++)
			if (cs.optJSONObject(i) != null)
				comments.add(new CommentInfo().decode(cs.optJSONObject(i)));
		e.setCommentEntities(comments);
		return e;
	}

	private HttpResponseEntityCallBack<JSONArray> intoList(final List<CarGroupShareEntity> target,
			final boolean replace, final int event, final Runnable onPage) {
		return new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				if (stateCode == 4 || (replace && stateCode == 7)) {
					if (replace)
						target.clear();
					for (int i = 0; result != null && i < result.length(); i++)
						if (result.optJSONObject(i) != null)
							target.add(toShareEntity(result.optJSONObject(i)));
					if (onPage != null && (replace || (result != null && result.length() > 0)))
						onPage.run();
				}
				fireEvent(event, flag(stateCode));
			}
		};
	}

	/** A page of one event's logs; refresh starts again from the first page. */
	public void getEventLogsList(String eventId, boolean refresh, boolean newOnly) {
		final int page = refresh ? 1 : logsPage + 1;
		Map<String, String> params = pageParams(page, null, 0);
		params.put("id", eventId);
		api().getEventLogs(params, intoList(eventLogsList, refresh, 50, new Runnable() {
			public void run() {
				logsPage = page;
			}
		}));
	}

	/** A page of the logs of all the user's events; refresh starts again from the first page. */
	public void getActivitiesList(boolean refresh) {
		final int page = refresh ? 1 : activitiesPage + 1;
		api().getActivities(pageParams(page, null, 0), intoList(activitiesList, refresh, 50, new Runnable() {
			public void run() {
				activitiesPage = page;
			}
		}));
	}

	public void getNewMsg(Map<String, String> params) {
		api().getNewMsg(params, intoList(newMsgEventLogsList, true, 49, null));
	}

	public List<CarGroupShareEntity> getNewMsgEventLogsList() {
		return newMsgEventLogsList;
	}

	public void clearEventLogs() {
		eventLogsList.clear();
		logsPage = 0;
	}

	public void clearActivities() {
		activitiesList.clear();
		activitiesPage = 0;
	}

	public void setListener(int eventId, com.renvenix.golo3.tools.PropertyListener listener) {
		addListener(listener, eventId);
	}

	/** Publishes an event log; event 51 carries the server code as text. */
	public void publishEventLogs(HashMap<String, String> params) {
		api().publishEventLogs(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				fireEvent(51, String.valueOf(stateCode == 4 ? code : -1));
			}
		});
	}

	/** Sends attitude type on a log entry; on success the entry's attitudes are the server's list. */
	public void sendAttitude(int type, final CarGroupShareEntity entity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", entity.getData_id());
		params.put("type", String.valueOf(type));
		api().sendAttitude(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONArray a = result == null ? null : result.optJSONArray("attitudes");
				if (stateCode == 4 && a != null)
					entity.setAttitudes(a.toString());
				fireEvent(48, flag(stateCode));
			}
		});
	}

	/** Comments on a log entry (params post_id, content, users); the new comment is added to it. */
	public void reply(Map<String, String> params, CarGroupShareEntity entity) {
		reply(params, entity, null);
	}

	/** As reply(params, entity), answering the commenter whose user object is toUserJson. */
	public void reply(Map<String, String> params, final CarGroupShareEntity entity, final String toUserJson) {
		api().replyEventLog(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode == 4 && result != null) {
					JSONObject c = result.optJSONObject("comment") != null ? result.optJSONObject("comment") : result;
					try {
						if (toUserJson != null && !c.has("to_user"))
							c.put("to_user", new JSONObject(toUserJson));
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
					if (entity.getCommentEntities() == null)
						entity.setCommentEntities(new ArrayList<CommentInfo>());
					entity.getCommentEntities().add(new CommentInfo().decode(c));
				}
				fireEvent(49, flag(stateCode));
			}
		});
	}
}
