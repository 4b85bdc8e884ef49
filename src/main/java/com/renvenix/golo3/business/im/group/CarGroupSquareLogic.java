/*
 * Keeps paged lists of car-group entries fetched from the server, one list per list type, and runs
 * the actions taken on those entries: delete, attitude, reply, publish and shield. Each request
 * goes through one lazily made GroupInterface and is answered in a callback that first updates the
 * cached list or entry and then fires an event to the listeners registered through setListener.
 * The shared state is the cached lists and the last loaded page per type. resetData clears both,
 * so a later non-refresh load asks for page 1, since a missing page reads as 0.
 */
package com.renvenix.golo3.business.im.group;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The car-group square (type 1) and a group's zone (type 2), one cached list per type. Events:
 * 1 a page loaded ("suc"|"fail"), 4 a page of search results (List in arg[0]), 2 attitude sent, 3 reply sent, 5 entry deleted, each with the
 * list updated in place; 6 published and 7 shielded, both with the server code as text ("0" on
 * success).
 */
public class CarGroupSquareLogic extends PropertyObservable {

	/**
	 * Sent as "length" on every list request, while the page index, not an item count, goes in
	 * "offset".
	 */
	private static final int PAGE_LENGTH = 20;
	/**
	 * Keyed by list type. getData creates an empty list on first use, so callers always get the
	 * same live list object, which the callbacks then change in place.
	 */
	private final SparseArray<List<ListAbleEntity>> data = new SparseArray<List<ListAbleEntity>>();
	/**
	 * Holds, per type, the last page index that returned at least one entry; SparseIntArray.get
	 * yields 0 for a type with no entry.
	 */
	private final SparseIntArray pages = new SparseIntArray();
	private GroupInterface api;

	/**
	 * Made on the first request and reused for all later ones.
	 */
	private GroupInterface api() {
		if (api == null)
			api = new GroupInterface(ApplicationConfig.context);
		return api;
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	/**
	 * Returns the cached list itself, not a copy, so whoever holds it sees the callbacks'
	 * additions and removals.
	 */
	public List<ListAbleEntity> getData(int type) {
		List<ListAbleEntity> list = data.get(type);
		if (list == null)
			data.put(type, list = new ArrayList<ListAbleEntity>());
		return list;
	}

	/**
	 * Clears the list and its page together so they stay consistent; clearing only the list would
	 * make the next append continue from the old page index.
	 */
	public void resetData(int type) {
		getData(type).clear();
		pages.delete(type);
	}

	/**
	 * Only stateCode 4 counts as success; every other state reports "fail".
	 */
	private static String flag(int stateCode) {
		return stateCode == 4 ? "suc" : "fail";
	}

	public void getCarGroupSquareList(int type, boolean refresh) {
		getCarGroupSquareList(type, refresh, null);
	}

	/** refresh reloads the first page; otherwise the next page is appended. groupId picks the zone. */
	public void getCarGroupSquareList(final int type, final boolean refresh, String groupId) {
		// For example, if pages holds 2 for type 1, a non-refresh call asks for offset 3, while
		// refresh always asks for 0.
		final int page = refresh ? 0 : pages.get(type) + 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(page));
		params.put("length", String.valueOf(PAGE_LENGTH));
		if (groupId != null)
			params.put("group_id", groupId);
		// Type 2 selects the zone endpoint; any other type, including 1, goes to the square.
		api().getServerJson(type == 2 ? InterfaceConfig.CAR_GROUP_ZONE : InterfaceConfig.CAR_GROUP_SQUARE, params,
				new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
						JSONArray list = result == null ? null : result.optJSONArray("list");
						if (stateCode == 4) {
							// The old list is cleared only when the first page arrives
							// successfully, so a failed refresh leaves the previous entries in
							// place.
							if (refresh)
								getData(type).clear();
							// Null array items are skipped rather than decoded.
							for (int i = 0; list != null && i < list.length(); i++)
								if (list.optJSONObject(i) != null)
									getData(type).add(new ListAbleEntity().decode(list.optJSONObject(i)));
							// The page counter advances only on a non-empty page, so after an
							// empty last page the next load asks for the same offset again.
							if (list != null && list.length() > 0)
								pages.put(type, page);
						}
						// Fires on success and on failure alike; on failure the list and page are
						// left untouched.
						fireEvent(1, flag(stateCode));
					}
				});
	}

	/** Searches the square (params as the search screen builds them); event 4 carries the page, or nothing on failure. */
	public void getSearchSquareList(Map<String, String> params) {
		api().getServerJson(InterfaceConfig.CAR_GROUP_SQUARE_SEARCH, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONArray list = result == null ? null : result.optJSONArray("list");
				if (stateCode != 4) {
					fireEvent(4);
					return;
				}
				// Search results are never stored in the cached lists, and each success hands
				// listeners a new list.
				List<ListAbleEntity> page = new ArrayList<ListAbleEntity>();
				for (int i = 0; list != null && i < list.length(); i++)
					if (list.optJSONObject(i) != null)
						page.add(new ListAbleEntity().decode(list.optJSONObject(i)));
				fireEvent(4, page);
			}
		});
	}

	public void deleteCarGroupShareData(final int type, String groupId, final ListAbleEntity entity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", groupId);
		params.put("id", entity.getData_id());
		api().postServerJson(InterfaceConfig.CAR_GROUP_DELETE_SHARE, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// Removal depends on the list's equality check on the entity object passed in; the
				// reply body is ignored.
				if (stateCode == 4)
					getData(type).remove(entity);
				fireEvent(5, flag(stateCode));
			}
		});
	}

	/** Sends attitude type on an entry; on success its attitudes become the server's list. */
	public void sendAttitude(int attitude, int type, final ListAbleEntity entity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", entity.getContentId());
		params.put("type", String.valueOf(attitude));
		api().postServerJson(InterfaceConfig.CAR_GROUP_ATTITUDE, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONArray a = result == null ? null : result.optJSONArray("attitudes");
				// The attitudes are replaced only when the server returned an array and the entry
				// already has a list; otherwise the entry stays as it was, while event 2 still
				// reports the state.
				if (stateCode == 4 && a != null && entity.getAttitudesList() != null) {
					entity.getAttitudesList().clear();
					for (int i = 0; i < a.length(); i++)
						if (a.optJSONObject(i) != null)
							entity.getAttitudesList().add(a.optJSONObject(i));
				}
				fireEvent(2, flag(stateCode));
			}
		});
	}

	/** Comments (post_id, content, users) on an entry; the comment is added to it, to toName if not empty. */
	public void reply(final Map<String, String> comment, final ListAbleEntity entity, final String toName) {
		api().postServerJson(InterfaceConfig.CAR_GROUP_REPLY, comment, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode == 4 && entity.getCommentInfoList() != null) {
					// The comment is built locally from the current user and the sent map rather
					// than read from the reply: "users" becomes to_id and "content" becomes words.
					UserInfoManager me = Singlton.getInstance(UserInfoManager.class);
					JSONObject c = new JSONObject();
					try {
						c.put("send_name", me.getNickname()).put("send_id", me.getUserId()).put("to_name", toName)
								.put("to_id", comment.get("users")).put("words", comment.get("content"));
					} catch (JSONException e) {
						// If a put fails, the comment is still added, holding only the fields set
						// before the failure.
						e.printStackTrace();
					}
					entity.getCommentInfoList().add(new CommentInfo().decode(c));
				}
				fireEvent(3, flag(stateCode));
			}
		});
	}

	public void publishData(Map<String, String> params) {
		// Event 6 carries the server code as text, as codeEvent maps it.
		api().postServerJson(InterfaceConfig.CAR_GROUP_PUBLISH, params, codeEvent(6));
	}

	/** Stops messages from the entry's sender (params id, ring) reaching the square. */
	public void shieldingGroup(Map<String, String> params) {
		api().postServerJson(InterfaceConfig.CAR_GROUP_SHIELD, params, codeEvent(7));
	}

	private HttpResponseEntityCallBack<JSONObject> codeEvent(final int event) {
		return new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// States 3 and 8 send "-1" in place of the server code. Any other state, success
				// or not, passes code through, so code 0 gives "0".
				fireEvent(event, String.valueOf(stateCode == 3 || stateCode == 8 ? -1 : code));
			}
		};
	}
}
