/*
 * Keeps one shared instance whose four lists are filled by server answers. Each request goes
 * through a lazily built Api client, which looks up the action's URL, posts the parameters and
 * turns the reply into a state code, 4 when the server code is 0 and 3 otherwise. The callback
 * then updates its list and fires its event. Bulletin paging is tracked in bulletinPage.
 * destroyRequest drops the client, so later calls start a new one.
 */
package com.renvenix.golo3.business.im.discover.cargroup;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Car groups to discover: nearby groups (event 1, the page just loaded in getNearbyDataList),
 * search results (event 2, getSearchResultDataList), the bulletin board (event 3, the whole list in
 * getBulletinDataList) and new bulletins (event 5, getNewBulletinDataList). Event 5 also follows a
 * reply or an attitude sent on a bulletin, which is then updated in place. Each event carries
 * "suc" or "fail".
 */
public class DiscoverCarGroupRequest extends PropertyObservable {

	/**
	 * Sent as "length" for bulletin pages, while "offset" carries the page number rather than an
	 * item index.
	 */
	private static final int PAGE_LENGTH = 20;
	private static DiscoverCarGroupRequest instance;
	private final Context context;
	private Api api;
	/**
	 * The last bulletin page that returned rows. It moves only on a successful, non-empty answer.
	 * Example: after pages 0 and 1 it is 1, and a load-more asks for 2; if page 2 comes back empty
	 * it stays 1, so the next load-more asks for 2 again.
	 */
	private int bulletinPage;
	private final List<CarGroupBulletinData> bulletinDataList = new ArrayList<CarGroupBulletinData>();
	private final List<CarGroupBulletinData> newBulletinDataList = new ArrayList<CarGroupBulletinData>();
	private final List<CarGroupNearbyData> nearbyDataList = new ArrayList<CarGroupNearbyData>();
	private final List<CarGroupSearchResultData> searchResultDataList = new ArrayList<CarGroupSearchResultData>();

	private DiscoverCarGroupRequest(Context context) {
		// The application context is kept when there is one, so the long-lived instance does not
		// hold on to an activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DiscoverCarGroupRequest getInstance(Context context) {
		if (instance == null)
			instance = new DiscoverCarGroupRequest(context);
		return instance;
	}

	/**
	 * Rebuilt on demand after destroyRequest has set it to null.
	 */
	private Api api() {
		if (api == null)
			api = new Api(context);
		return api;
	}

	public void setListener(int eventId, PropertyListener listener) {
		addListener(listener, eventId);
	}

	/** Cancels what is in flight; the next request opens a new client. */
	public void destroyRequest() {
		if (api != null) {
			api.destroy();
			api = null;
		}
	}

	/**
	 * State 4 is what Api.list reports when the server code is 0; every other outcome is 3.
	 */
	private static String flag(int stateCode) {
		return stateCode == 4 ? "suc" : "fail";
	}

	public void getCarGroupNearby(Map<String, String> params, boolean isLoadMore) {
		api().list(InterfaceConfig.GROUP_NEARBY, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				// The list is replaced, not appended, so it holds only the latest answer; a failed
				// request leaves it empty because the result is null.
				nearbyDataList.clear();
				for (int i = 0; result != null && i < result.length(); i++)
					if (result.optJSONObject(i) != null)
						nearbyDataList.add(new CarGroupNearbyData().decode(result.optJSONObject(i)));
				fireEvent(1, flag(stateCode));
			}
		});
	}

	public List<CarGroupNearbyData> getNearbyDataList() {
		return nearbyDataList;
	}

	public void getCarGroupSearchResult(Map<String, String> params, boolean isLoadMore) {
		api().list(InterfaceConfig.GROUP_SEARCH, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				searchResultDataList.clear();
				for (int i = 0; result != null && i < result.length(); i++)
					if (result.optJSONObject(i) != null)
						searchResultDataList.add(new CarGroupSearchResultData().decode(result.optJSONObject(i)));
				fireEvent(2, flag(stateCode));
			}
		});
	}

	public List<CarGroupSearchResultData> getSearchResultDataList() {
		return searchResultDataList;
	}

	/** refresh reloads the first page; otherwise the next page is appended. */
	public void getCarGroupBulletin(final boolean refresh) {
		// Example: with refresh the offset is 0; otherwise, with bulletinPage at 2, it is 3.
		final int page = refresh ? 0 : bulletinPage + 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(page));
		params.put("length", String.valueOf(PAGE_LENGTH));
		api().list(InterfaceConfig.GROUP_BULLETIN, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				// A failed request leaves the loaded bulletins as they were and only fires the
				// "fail" event.
				if (stateCode == 4) {
					// The list is cleared only once the answer arrives, so the old rows stay
					// visible while the request is in flight.
					if (refresh)
						bulletinDataList.clear();
					decode(result, bulletinDataList);
					if (result != null && result.length() > 0)
						bulletinPage = page;
				}
				fireEvent(3, flag(stateCode));
			}
		});
	}

	/**
	 * Null arrays and non-object elements are skipped, so the list only ever gains decoded
	 * bulletins.
	 */
	private static void decode(JSONArray array, List<CarGroupBulletinData> into) {
		for (int i = 0; array != null && i < array.length(); i++)
			if (array.optJSONObject(i) != null)
				into.add(new CarGroupBulletinData().decode(array.optJSONObject(i)));
	}

	public List<CarGroupBulletinData> getBulletinDataList() {
		return bulletinDataList;
	}

	/**
	 * After this reset a load-more asks for page 1, because the offset is bulletinPage + 1; page 0
	 * comes back only through a refresh.
	 */
	public void clearBulletinDataList() {
		bulletinDataList.clear();
		bulletinPage = 0;
	}

	public void getNewBulletinMsg(Map<String, String> params) {
		api().list(InterfaceConfig.GROUP_NEW_BULLETIN_MSG, params, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONArray result) {
				// Each answer replaces the earlier new bulletins; a failure leaves the list empty.
				newBulletinDataList.clear();
				decode(result, newBulletinDataList);
				fireEvent(5, flag(stateCode));
			}
		});
	}

	public List<CarGroupBulletinData> getNewBulletinDataList() {
		return newBulletinDataList;
	}

	/** Sends attitude type on a bulletin; on success its attitudes become the server's list. */
	public void sendAttitude(int type, final CarGroupBulletinData data) {
		Map<String, String> params = new HashMap<String, String>();
		// The post id comes from the bulletin itself, so data must not be null.
		params.put("post_id", data.getData_id());
		params.put("type", String.valueOf(type));
		api().postServerJson(InterfaceConfig.GROUP_BULLETIN_ATTITUDE, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONArray a = result == null ? null : result.optJSONArray("attitudes");
				// The bulletin's own attitude list is rewritten in place, so any screen holding
				// this object sees the server's state. Nothing changes when that list is null.
				if (stateCode == 4 && a != null && data.getAttitudesList() != null) {
					data.getAttitudesList().clear();
					for (int i = 0; i < a.length(); i++)
						if (a.optJSONObject(i) != null)
							data.getAttitudesList().add(a.optJSONObject(i));
				}
				fireEvent(5, flag(stateCode));
			}
		});
	}

	public void reply(Map<String, String> params, CarGroupBulletinData data) {
		reply(params, data, null);
	}

	/** Comments on a bulletin (post_id, content, to_uid, users), answering toUserJson's user if given. */
	public void reply(Map<String, String> params, final CarGroupBulletinData data, final String toUserJson) {
		api().postServerJson(InterfaceConfig.GROUP_BULLETIN_REPLY, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode == 4 && result != null && data.getCommentEntities() != null) {
					// The server may wrap the new comment under "comment" or send it bare, and
					// both shapes are accepted.
					JSONObject c = result.optJSONObject("comment") != null ? result.optJSONObject("comment") : result;
					try {
						// to_user is filled from the caller only when the server left it out. If
						// toUserJson is not valid JSON, the error is printed and the comment is
						// still added without it.
						if (toUserJson != null && !c.has("to_user"))
							c.put("to_user", new JSONObject(toUserJson));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data.getCommentEntities().add(new CommentInfo().decode(c));
				}
				fireEvent(5, flag(stateCode));
			}
		});
	}

	/** The car-group discovery endpoints; list calls pass the reply's data array. */
	private static class Api extends BaseInterface {

		Api(Context context) {
			super(context);
		}

		/**
		 * First resolves the action to a URL, then posts params both through the request URL
		 * builder and as the body.
		 */
		void list(String action, final Map<String, String> params, final HttpResponseEntityCallBack<JSONArray> callBack) {
			searchAction(action, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String url) {
					http.send(context, HttpRequest.HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, params),
							HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									JSONMsg jsonMsg = new JSONMsg();
									// Stays 3 unless the reply parses and its code is 0. Because
									// the callback runs in finally, unparsable replies still reach
									// the caller, carrying whatever the message decoded before
									// failing.
									int statusCode = 3;
									try {
										jsonMsg.decode(new JSONObject(responseInfo.result));
										if (jsonMsg.getCode() == 0)
											statusCode = 4;
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										callBack.onResponse(statusCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg.getJsonArray());
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// A transport failure reports cmdCode and code -1 with no
									// data.
									callBack.onResponse(3, -1, -1, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					// The action's URL could not be found, so no request is sent and the caller
					// sees state 3.
					callBack.onResponse(3, 0, -1, null, null);
				}
			});
		}
	}
}
