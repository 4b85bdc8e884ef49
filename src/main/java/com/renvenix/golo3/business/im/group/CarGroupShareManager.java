package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.config.ApplicationConfig;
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
 * (getNewMsgCarGroupShareEntities), 16 a page of search results (List in arg[0]).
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
		ActionRequest.send(api(), "group.share_new_msg", true, params, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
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
		ActionRequest.send(api(), "group.share_user_list", true, p, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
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
		ActionRequest.send(api(), "group.share_search", true, p, ARRAY, new HttpResponseEntityCallBack<JSONArray>() {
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
		ActionRequest.send(api(), "group.share_publish", true, params, ActionRequest.CODE, new HttpResponseEntityCallBack<Integer>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Integer result) {
				fireEvent(event, String.valueOf(stateCode == 4 && result != null ? result : -1));
			}
		});
	}

	/** Sends attitude type on an entry; on success its attitudes become the server's list. */
	public void sendAttitude(int type, final CarGroupShareEntity entity) {
		Map<String, String> params = ActionRequest.params("post_id", entity.getData_id(), "type", String.valueOf(type));
		api().postServerJson("group.share_attitude", params, new HttpResponseEntityCallBack<JSONObject>() {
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
		api().postServerJson("group.share_reply", params, new HttpResponseEntityCallBack<JSONObject>() {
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
}
