/*
 * Wraps the server's group endpoints. Most public methods first resolve an endpoint URL by key
 * through searchAction, or through interfaceDao.getInterfaceNoThread in the synchronous variants.
 * They then build a parameter map, turn it into a request URL and body with HttpParamsUtils, and
 * send it with the inherited http client. Replies are parsed either through JSONMsg or by reading
 * "code", "msg" and "data" directly, and the resulting entities go to the caller's callback. Group
 * list and detail calls merge the server data with rows stored through DaoMaster, then fill member
 * data via getGroupMemberDetailNoThread and setMemberEntity on a ThreadPoolManager thread, so
 * those callbacks can arrive on a pool thread.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.BaseGroupInfo;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupAddNoticeEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupRankEntity;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorEntity;
import com.renvenix.golo3.interfaces.im.mine.model.HonorListEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own. Every request relies on context, http and interfaceDao inherited
 * from BaseInterface, so one instance can serve any number of calls without shared mutable state
 * in this class.
 */
public class GroupInterface extends BaseInterface {

	/**
	 * The context handed to BaseInterface is what the asynchronous http.send calls below pass
	 * along with each request.
	 */
	public GroupInterface(Context context) {
		super(context);
	}

	/**
	 * 读取字符串字段，"null" 或空串返回 null
	 */
	private static String getJsonString(JSONObject jsonObject, String key) {
		// Collapses three cases into null: a missing key, an empty string, and the text "null",
		// which is what getString yields for a JSON null. So {"des":null}, {"des":""} and {} all
		// give null, while {"des":"x"} gives "x". A JSONException is printed and also gives null,
		// which lets the parsers below call it freely on optional fields without their own checks.
		try {
			if (jsonObject.has(key)) {
				String result = jsonObject.getString(key);
				if ("null".equals(result)) {
					return null;
				}
				if ("".equals(result)) {
					return null;
				}
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a group from a caller-built map in which some values are local file paths; on
	 * success the callback's result is the new group id as text.
	 */
	public void createCarGroup(final Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.GROUP_CREATE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// The multipart body carries every entry: the "face" key and keys starting with
				// "des_image" are sent as files opened from the given paths, and all other keys as
				// plain text fields.
				RequestParams requestParams = new RequestParams();
				Map<String, String> mapPamras = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (key.equals("face")) {
						requestParams.addBodyParameter(key, new File(entry.getValue()));
					} else if (key.startsWith("des_image")) {
						requestParams.addBodyParameter(key, new File(entry.getValue()));
					} else {
						requestParams.addBodyParameter(key, entry.getValue());
					}
				}
				// A second pass keeps only the text fields for building the URL, so local file
				// paths never enter it. Example: {face=/sd/a.jpg, name=x, des_image1=/sd/b.jpg}
				// sends three body parts but builds the URL from {name=x} alone.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (!key.equals("face") && !key.startsWith("des_image"))
						mapPamras.put(key, entry.getValue());
				}
				url = HttpParamsUtils.getRequestUrl(1, url, mapPamras);
				try {
					http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									GoloLog.i("yb", "这是创建车群的返回值：---" + response.result);
									try {
										JSONObject object = new JSONObject(response.result);
										int code = object.getInt("code");
										String msg = object.getString("msg");
										// On code 0 the "data" field is taken as the new group id
										// and passed as the result; any other code passes the
										// server's code and message with a null result.
										if (code == 0) {
											String group_id = object.getString("data");
											callBack.onResponse(4, 0, code, msg, group_id);
										} else {
											callBack.onResponse(4, 0, code, msg, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is not JSON, or lacks "code", "msg" or, on
										// code 0, "data", lands here and is reported as state 3
										// with code -20.
										callBack.onResponse(3, 0, -20, null, null);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									GoloLog.i("yb", "这是创建车群的返回值：---" + msg);
									callBack.onResponse(3, 0, -20, null, null);
								}
							});
				} catch (Exception e) {
					GoloLog.i("jh", "e-------------------------" + e);
				}

			}

			@Override
			public void searchActionFaile() {
				// A failed endpoint lookup is reported the same way as a failed request: state 3
				// with code -20.
				callBack.onResponse(3, 0, -20, null, null);
			}
		});

	}

	/**
	 * 获取车群标签列表
	 */
	public void getGroupCreateLable(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// This is the only GET in the class and the only URL built with 0 as the first argument;
		// the same params are also passed as request params.
		searchAction(InterfaceConfig.GROUP_CREATE_LABLE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								// state stays 5 unless the reply decodes, in which case it becomes
								// 4. The finally block reports in both cases, so a reply that is
								// not JSON still produces one callback carrying whatever defaults
								// jsMsg holds.
								int state = 5;
								try {
									jsMsg.decode(new JSONObject(response.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(),
											jsMsg.getJsonObject());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failure reports state 3 and a failed endpoint lookup
								// state 8, both with code -1 and no message.
								callBack.onResponse(3, 0, -1, null, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 邀请车友加入车群车队
	 */
	public void inviteToGroup(final String group_id, final String user_ids, final String content,
			final HttpResponseCallBack callBack) {
		// All three values are put into the map without null checks. The reply is read for code
		// and msg only; any "data" is ignored.
		searchAction(InterfaceConfig.GROUP_COME, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("user_ids", user_ids);
				params.put("content", content);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							GoloLog.i("yb", response.result);
							JSONObject object = new JSONObject(response.result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							// Any code the server returns, zero or not, is passed through as state
							// 4; only a reply that cannot be parsed is turned into state 3 with
							// -20.
							callBack.onResponse(4, 0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});

	}

	/**
	 * 获取我的车群设置
	 */
	public void getMyCarGroupSetting(final String group_id,
			final HttpResponseEntityCallBack<MyCarGroupSettingEntity> callBack) {
		// Reads the current user's settings for one group into a MyCarGroupSettingEntity,
		// including the optional level table, the expiry and the required share contents.
		searchAction(InterfaceConfig.GROUP_GET, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								GoloLog.i("txw", response.result);
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								// entity stays null unless code is 0 and "data" decodes to an
								// object, so callers must null-check it even when state is 4.
								MyCarGroupSettingEntity entity = null;
								try {
									jsMsg.decode(new JSONObject(response.result));
									JSONObject json = jsMsg.getJsonObject();
									if (jsMsg.getCode() == 0) {
										if (json != null) {
											entity = new MyCarGroupSettingEntity();
											// These seven keys are read with getString and are
											// required. A missing one throws, which leaves state
											// at 5 and still hands over the entity filled up to
											// that point.
											entity.setIs_close_notice(json.getString("is_close_notice"));
											entity.setNick_name(json.getString("nick_name"));
											entity.setManage(json.getString("manage"));
											entity.setCar_share(json.getString("car_share"));
											entity.setLevel(json.getString("level"));
											entity.setIs_shield(json.getString("is_shield"));
											entity.setIs_zprivate(json.getString("is_zprivate"));

											// level_option is parsed only when present and not
											// empty, and every element must then carry id, upper,
											// name, remark and notice. Each level becomes a map
											// with exactly those five keys, kept in reply order.
											if (json.has("level_option")
													&& !StringUtils.isEmpty(json.getString("level_option"))) {
												JSONArray levelArray = json.getJSONArray("level_option");
												if (levelArray != null && levelArray.length() > 0) {
													List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
													for (int i = 0; i < levelArray.length(); i++) {
														JSONObject levelObj = levelArray.getJSONObject(i);
														if (levelObj != null) {
															HashMap<String, String> map = new HashMap<String, String>();
															map.put("id", levelObj.getString("id"));
															map.put("upper", levelObj.getString("upper"));
															map.put("name", levelObj.getString("name"));
															map.put("remark", levelObj.getString("remark"));
															map.put("notice", levelObj.getString("notice"));
															list.add(map);
														}
													}
													entity.setGroupLevels(list);
												}
											}

											// 有效期（秒转毫秒）
											long time = json.optLong("expiration_date");
											// optLong gives 0 when expiration_date is missing, so
											// the stored expiry is then 0 rather than left unset;
											// a value of 1700 becomes 1700000.
											entity.setExpirationDate(time * 1000L);

											// optJSONArray returns null for a missing or non-array
											// value, and in that case the required share list is
											// left unset rather than set to an empty list.
											JSONArray array = json.optJSONArray("required_share_content");
											if (array != null) {
												List<String> strings = new ArrayList<>();
												for (int i = 0; i < array.length(); i++) {
													strings.add(array.getString(i));
												}
												entity.setRequiredShareContents(strings);
											}
											// 订单号
											entity.setOrderId(json.optInt("order_id"));

										}
									}
									// state becomes 4 whenever parsing completes, including when
									// code is non-zero and entity is still null.
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), entity);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// The transport error message from the HTTP library is embedded in
								// the text passed to the callback.
								callBack.onResponse(3, 0, -1,
										"get car group setting fail.{" + msg + "}", null);

							}
						});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * 设置我的车群设置
	 */
	public void setMyCarGroupSetting(final String group_id, final String car_share,
			final String is_del, final String nick_name, final String is_close_notice,
			final String is_public_cs, final String car_id, final String setter,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// group_id is always sent; every other setting is sent only when non-null, so passing null
		// for a setting leaves that field out of the request entirely.
		searchAction(InterfaceConfig.GROUP_SET, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				if (car_share != null)
					params.put("car_share", car_share);
				if (is_del != null)
					params.put("is_del", is_del);
				if (nick_name != null)
					params.put("nick_name", nick_name);
				if (is_close_notice != null)
					params.put("is_close_notice", is_close_notice);
				if (is_public_cs != null)
					params.put("is_public_cs", is_public_cs);
				if (car_id != null)
					params.put("car_id", car_id);
				if (setter != null)
					params.put("setter", setter);

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONMsg jsMsg = new JSONMsg();
						int state = 5;
						JSONObject obj = null;
						try {
							// The data object, if the reply has one, is passed to the caller
							// undecoded; a reply that is not JSON leaves obj null and state 5.
							jsMsg.decode(new JSONObject(response.result));
							obj = jsMsg.getJsonObject();
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), obj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,
								"set car group setting fail.{" + msg + "}", null);

					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * 解散车群
	 */
	public void relieveCarGroup(final String group_id, final String lan,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Sends group_id plus lan when lan is non-null, and passes the reply's data object through
		// unparsed.
		searchAction(InterfaceConfig.GROUP_RELIEVE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				if (lan != null) {
					params.put("lan", lan);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONMsg jsMsg = new JSONMsg();
						int state = 5;
						JSONObject obj = null;
						try {
							jsMsg.decode(new JSONObject(response.result));
							obj = jsMsg.getJsonObject();
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), obj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,
								"relieve car group fail.{" + msg + "}", null);

					}
				});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});

	}

	/**
	 * 退出车群
	 */
	public void quitCarGroup(final String group_id, final String lan,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Same request shape and result handling as relieveCarGroup, against the quit endpoint.
		searchAction(InterfaceConfig.GROUP_QUIT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				if (lan != null) {
					params.put("lan", lan);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONMsg jsMsg = new JSONMsg();
						int state = 5;
						JSONObject obj = null;
						try {
							jsMsg.decode(new JSONObject(response.result));
							obj = jsMsg.getJsonObject();
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), obj);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,
								"quit car group fail.{" + msg + "}", null);

					}
				});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});

	}

	/**
	 * 更改车群的群信息
	 */
	public void updateGroupInfo(final Map<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// Only keys starting with "des_image" are uploaded as files here; a "face" key would be
		// sent as a text field, unlike in createCarGroup and groupChange.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				RequestParams requestParams = new RequestParams();
				Map<String, String> mapPamras = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (key.startsWith("des_image")) {
						requestParams.addBodyParameter(key, new File(entry.getValue()));
					} else {
						requestParams.addBodyParameter(key, entry.getValue());
					}
				}
				// Text fields, and only those, also build the URL, keeping image paths out of it.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (!key.startsWith("des_image"))
						mapPamras.put(key, entry.getValue());
				}
				url = HttpParamsUtils.getRequestUrl(1, url, mapPamras);

				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONMsg jsMsg = new JSONMsg();
						int state = 5;
						String result = null;
						try {
							jsMsg.decode(new JSONObject(response.result));
							// The result is the data object rendered as JSON text when there is
							// one, otherwise whatever plain data JSONMsg holds.
							if (jsMsg.getJsonObject() != null) {
								result = jsMsg.getJsonObject().toString();
							} else {
								result = jsMsg.getData();
							}
							state = 4;
						} catch (Exception e) {
							e.printStackTrace();
						}
						callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1,
								"set groupname fail.{" + msg + "}", null);

					}
				});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * 获取推荐车群列表，空值参数不上传
	 */
	public void getRecommendCarGroup(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		// Fetches recommended groups for the caller's filters and turns each entry with an id into
		// a GroupEntity.
		searchAction(InterfaceConfig.GROUP_RECOMMEND, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// Removing through the iterator avoids a ConcurrentModificationException. This
				// edits the caller's map, so keys with null or empty values are gone from it after
				// the call.
				for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
					if (TextUtils.isEmpty(params.get(iterator.next()))) {
						iterator.remove();
					}
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							GoloLog.i("yb", response.result);
							JSONObject object = new JSONObject(response.result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							if (code == 0) {
								// An empty "data" gives a null result with the server code;
								// otherwise "data" must be an array, or the whole reply falls into
								// the -20 branch.
								if (!StringUtils.isEmpty(object.getString("data"))) {
									JSONArray arrayJson = object.getJSONArray("data");
									List<GroupEntity> arrayList = new ArrayList<GroupEntity>();
									for (int i = 0; i < arrayJson.length(); i++) {
										JSONObject _jsonObject = arrayJson.getJSONObject(i);
										String groupId = getJsonString(_jsonObject, "id");
										// 如果groupId有效，再创建群
										if (groupId != null) {
											// Recommended groups are always created with type 2
											// here, not with a type read from the reply. Entries
											// whose id is missing, empty or "null" are skipped
											// entirely.
											GroupEntity group = new GroupEntity(groupId, 2);
											group.setGroup_name(getJsonString(_jsonObject, "name"));
											// lable:["自驾游","美食天下","电影欣赏"]
											JSONArray jsonArray = _jsonObject.getJSONArray("lable");
											// Labels are joined with commas and no trailing comma,
											// so ["a","b","c"] becomes "a,b,c". getJSONArray
											// throws when "lable" is missing, which sends the
											// whole list to the -20 branch.
											if (jsonArray != null && jsonArray.length() > 0) {
												StringBuilder labels = new StringBuilder();
												for (int j = 0; j < jsonArray.length(); j++) {
													if (j != jsonArray.length() - 1) {
														labels.append(jsonArray.get(j)).append(",");
													} else {
														labels.append(jsonArray.get(j));
													}
												}
												group.setLabel(labels.toString());
											}
											// standard is required and must be readable as an int.
											group.setMax(_jsonObject.getInt("standard"));
											group.setDes(getJsonString(_jsonObject, "des"));
											group.setGroup_url(getJsonString(_jsonObject, "avatar_thumb"));
											group.setAddress(getJsonString(_jsonObject, "address"));
											group.setLon(getJsonString(_jsonObject, "lon"));
											group.setLat(getJsonString(_jsonObject, "lat"));
											group.setDistance(getJsonString(_jsonObject, "dis"));
											group.setLevel(getJsonString(_jsonObject, "level"));
											group.setClassify(getJsonString(_jsonObject, "classify"));
											// count_member must be present and numeric, since its
											// text goes straight into Integer.parseInt.
											group.setNumber(
													Integer.parseInt(getJsonString(_jsonObject, "count_member")));

											// count_car_share, by contrast, is optional and left
											// unset when missing or empty.
											if (!StringUtils.isEmpty(getJsonString(_jsonObject, "count_car_share"))) {
												group.setCount_car_share(Integer
														.parseInt(getJsonString(_jsonObject, "count_car_share")));
											}
											arrayList.add(group);
										}
									}
									callBack.onResponse(4, 0, code, msg, arrayList);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
							} else {
								callBack.onResponse(4, 0, code, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/**
	 * 群变更
	 */
	public void groupChange(final Map<String, String> params,
			final HttpResponseCallBack callBack) {
		// Uses the same file and text split as createCarGroup, but reduces the reply to code and
		// msg. Any exception while decoding still yields a callback with state 5.
		searchAction(InterfaceConfig.GROUP_CHANGE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				RequestParams requestParams = new RequestParams();
				Map<String, String> mapPamras = new HashMap<String, String>();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (key.equals("face")) {
						requestParams.addBodyParameter(key, new File(entry.getValue()));
					} else if (key.startsWith("des_image")) {
						requestParams.addBodyParameter(key, new File(entry.getValue()));
					} else {
						requestParams.addBodyParameter(key, entry.getValue());
					}
				}
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String key = entry.getKey();
					if (!key.equals("face") && !key.startsWith("des_image"))
						mapPamras.put(key, entry.getValue());
				}
				url = HttpParamsUtils.getRequestUrl(1, url, mapPamras);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg json = new JSONMsg();
								int state = 5;
								try {
									json.decode(new JSONObject(response.result));
									state = 4;
								} catch (Exception e) {
									e.printStackTrace();
								}
								callBack.onResponse(state, 0, json.getCode(), json.getMsg());
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 获取车群详情
	 */
	public void getGroupDetail(final String group_id,
			final HttpResponseEntityCallBack<GroupEntity> callBack) {
		// The outer try reports state 3 with -20 if searchAction itself throws before any request
		// is made.
		try {
			searchAction(InterfaceConfig.GROUP_DETAIL, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String url) {
					// With a null group_id the params map stays null and is handed to
					// HttpParamsUtils as null.
					Map<String, String> params = null;
					if (group_id != null) {
						params = new HashMap<String, String>();
						params.put("group_id", group_id);
					}
					url = HttpParamsUtils.getRequestUrl(1, url, params);
					http.send(context, HttpRequest.HttpMethod.POST, url,
							HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									JSONObject _jsonObject;
									try {
										_jsonObject = new JSONObject(responseInfo.result);
										GoloLog.i("yb", _jsonObject.toString());
										final int code = _jsonObject.getInt("code");
										String msg = _jsonObject.getString("msg");
										if (code == 0) {
											if (!StringUtils.isEmpty(_jsonObject.getString("data"))) {
												JSONObject jsonObject = _jsonObject.getJSONObject("data");
												GroupEntity entity;
												// If MessageContent already returns a group for this
												// id, the setters below update that returned object;
												// otherwise a new entity is built from group_id and
												// type.
												if (MessageContent
														.getGroup(getJsonString(jsonObject, "group_id")) == null) {
													entity = new GroupEntity(getJsonString(jsonObject, "group_id"),
															jsonObject.getInt("type"));
												} else {
													entity = MessageContent
															.getGroup(getJsonString(jsonObject, "group_id"));
												}
												entity.setType(jsonObject.getInt("type"));
												entity.setGroup_name(getJsonString(jsonObject, "group_name"));
												// count_member, standard, type, created and the
												// "lable" array are required; a missing one throws
												// and the whole detail is reported as state 3 with
												// -20.
												entity.setNumber(jsonObject.getInt("count_member"));
												if (jsonObject.has("count_car_share")
														&& !StringUtils.isEmpty(jsonObject.getString("count_car_share"))) {
													entity.setCount_car_share(Integer.parseInt(
															jsonObject.getString("count_car_share")));
												}
												entity.setLeader(getJsonString(jsonObject, "user_id"));
												entity.setDes(getJsonString(jsonObject, "des"));
												entity.setGroup_url(getJsonString(jsonObject, "avatar_thumb"));
												entity.setDrive_url(getJsonString(jsonObject, "avatar_drive"));
												entity.setMax(jsonObject.getInt("standard"));
												// lable:["自驾游","美食天下","电影欣赏"]
												JSONArray jsonArray = jsonObject.getJSONArray("lable");
												if (jsonArray != null && jsonArray.length() > 0) {
													StringBuilder labels = new StringBuilder();
													for (int i = 0; i < jsonArray.length(); i++) {
														if (i != jsonArray.length() - 1) {
															labels.append(jsonArray.get(i)).append(",");
														} else {
															labels.append(jsonArray.get(i));
														}
													}
													entity.setLabel(labels.toString());
												}
												entity.setManage(getJsonString(jsonObject, "manage"));
												entity.setClassify(getJsonString(jsonObject, "classify"));
												entity.setLevel(getJsonString(jsonObject, "level"));
												entity.setCreate_address(getJsonString(jsonObject, "address"));
												entity.setCreate_time(jsonObject.getLong("created"));
												// The stored row supplies state this reply does not
												// carry: the top flag and the delete_* fields. A
												// group not yet stored starts with top set to false.
												GroupEntity group = DaoMaster.getInstance().getSession().getGroupDao()
														.queryGroup(entity.getGroup_id());
												if (group != null) {
													entity.setTop(group.getTop());
													entity.setDelete_id(group.getDelete_id());
													entity.setDelete_name(group.getDelete_name());
													entity.setDelete_face(group.getDelete_face());
													entity.setDelete_signature(group.getDelete_signature());
													entity.setDelete_carurl(group.getDelete_carurl());
													entity.setDelete_carname(group.getDelete_carname());
													entity.setDelete_user_manage(group.getDelete_user_manage());
													entity.setDelete_total(group.getDelete_total());
													entity.setDelete_address(group.getDelete_address());
													entity.setDelete_rename(group.getDelete_rename());
													entity.setDelete_cars(group.getDelete_cars());
												} else {
													entity.setTop(false);
												}

												// A new random UUID is stored as update_stamp on
												// every fetch, so two fetches of the same group
												// never share a stamp.
												entity.setUpdate_stamp(UUID.randomUUID().toString());
												final GroupEntity detailEntity = entity;
												// Member details are fetched on a pool thread
												// because getGroupMemberDetailNoThread blocks on a
												// synchronous request; callBack therefore runs on
												// that pool thread.
												ThreadPoolManager.getInstance(GroupInterface.class.getName())
														.startTaskThread(new Runnable() {
															@Override
															public void run() {
																if (!Thread.currentThread().isInterrupted()) {
																	getGroupMemberDetailNoThread(detailEntity,
																			new HttpResponseEntityCallBack<GroupEntity>() {

																				@Override
																				public void onResponse(int state,
																						int id, int gcode, String msg,
																						GroupEntity user) {
																					// If the pool thread is interrupted before the
																					// member reply is handled, neither branch runs and
																					// callBack is never called.
																					if (!Thread.currentThread()
																							.isInterrupted()) {
																						// On member success the completed group is saved
																						// through the group DAO and returned with the member
																						// call's code. Otherwise the group is still
																						// returned, without fresh member data, using the
																						// detail call's code, and nothing is saved.
																						if (4 == state
																								&& gcode == 0
																								&& user != null) {
																							DaoMaster.getInstance()
																									.getSession()
																									.getGroupDao()
																									.saveGroup(user);
																							callBack.onResponse(
																									4,
																									0, gcode, msg, user);
																						} else {
																							callBack.onResponse(
																									4,
																									0, code, msg, detailEntity);
																						}
																					}
																				}

																			});
																}
															}
														});
											} else {
												callBack.onResponse(4, 0, code, msg, null);
											}
										} else {
											callBack.onResponse(4, 0, code, msg, null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.onResponse(3, 0, -20, null,
												null);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(3, 0, -20, null,
											null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3, 0, -20, null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onResponse(3, 0, -20, null, null);
		}

	}

	/**
	 * 同步获取车群成员详情，并写入群实体
	 */
	public void getGroupMemberDetailNoThread(final GroupEntity groupEntity,
			final HttpResponseEntityCallBack<GroupEntity> callBack) {
		// Blocks the calling thread for the whole request, so it must run on a worker thread, as
		// the calls in this class arrange. flag is always sent as 1.
		Map<String, String> params = new HashMap<String, String>();
		if (groupEntity.getGroup_id() != null) {
			params.put("group_id", groupEntity.getGroup_id());
		}
		params.put("flag", "1");

		// The URL comes from interfaceDao synchronously instead of through searchAction's
		// callback, which is what allows this method to return only after the callback has run.
		String url = interfaceDao.getInterfaceNoThread(InterfaceConfig.GROUP_MEMBER_DETAIL);
		url = HttpParamsUtils.getRequestUrl(1, url, params);
		try {
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.POST, url,
					HttpParamsUtils.getRequestParams(params));
			// Any HTTP status other than 200 reports state 3 with -20 without reading the body.
			if (response.getStatusCode() == 200) {
				JSONObject object = new JSONObject(response.readString());
				int code = object.getInt("code");
				String msg = object.getString("msg");
				if (code == 0) {
					if (!StringUtils.isEmpty(object.getString("data"))) {
						JSONArray arrayJson = object.getJSONArray("data");
						List<NewMemberEntity> arrayList = new ArrayList<NewMemberEntity>();
						for (int i = 0; i < arrayJson.length(); i++) {
							JSONObject _jsonObject = arrayJson.getJSONObject(i);
							// Each member is keyed by its user_id together with the id of the
							// group being filled.
							NewMemberEntity newMember = new NewMemberEntity(
									getJsonString(_jsonObject, "user_id"), groupEntity.getGroup_id());
							newMember.setName(getJsonString(_jsonObject, "nick_name"));
							newMember.setSignature(getJsonString(_jsonObject, "signature"));
							newMember.setRole(getJsonString(_jsonObject, "roles"));
							// sex becomes true only for the string "1"; anything else, including a
							// missing value, is false.
							newMember.setSex("1".equals(getJsonString(_jsonObject, "sex")));
							newMember.setFace(getJsonString(_jsonObject, "face_thumb"));
							newMember.setUser_manage(getJsonString(_jsonObject, "manage"));// 用户权限
							// A single space, not null or empty, is the placeholder for members
							// without a default car, matching the placeholder setMemberEntity uses
							// for null fields.
							String car_id = " ";
							String car_url = " ";
							String car_name = " ";
							// car is parsed only when present, non-empty and not "[]", and its raw
							// text is stored too. Only entries with is_default "1" are used; if
							// several are marked, later entries overwrite earlier ones field by
							// field, and empty fields keep the previous value.
							if (_jsonObject.has("car") && !StringUtils.isEmpty(_jsonObject.getString("car"))
									&& !"[]".equals(_jsonObject.getString("car"))) {
								newMember.setCar(getJsonString(_jsonObject, "car"));
								JSONArray carArray = _jsonObject.getJSONArray("car");
								if (carArray != null && carArray.length() > 0) {
									for (int j = 0; j < carArray.length(); j++) {
										JSONObject carObj = carArray.getJSONObject(j);
										if (carObj.has("is_default")
												&& !StringUtils.isEmpty(carObj.getString("is_default"))
												&& "1".equals(carObj.getString("is_default"))) {
											if (carObj.has("car_id")
													&& !StringUtils.isEmpty(carObj.getString("car_id"))) {
												car_id = carObj.getString("car_id");
											}
											if (carObj.has("car_logo")
													&& !StringUtils.isEmpty(carObj.getString("car_logo"))) {
												car_url = carObj.getString("car_logo");
											}
											if (carObj.has("car_name")
													&& !StringUtils.isEmpty(carObj.getString("car_name"))) {
												car_name = carObj.getString("car_name");
											}
										}
									}
								}
							}
							newMember.setCar_id(car_id);
							newMember.setCar_url(car_url);
							newMember.setCar_name(car_name);
							// total and address are kept only for members whose manage value is
							// "2"; everyone else keeps them null.
							if ("2".equals(newMember.getUser_manage())) {
								newMember.setTotal(getJsonString(_jsonObject, "total"));
								newMember.setAddress(getJsonString(_jsonObject, "address"));
							}
							arrayList.add(newMember);
						}
						// setMemberEntity writes the member list into the same groupEntity that is
						// then returned, so the caller gets back the object it passed in, now
						// filled.
						setMemberEntity(arrayList, groupEntity);
						callBack.onResponse(4, 0, code, msg, groupEntity);
					} else {
						// An empty data leaves the group untouched and gives a null result with
						// the server code.
						callBack.onResponse(4, 0, code, msg, null);
					}
				} else {
					callBack.onResponse(4, 0, code, msg, null);
				}
			} else {
				callBack.onResponse(3, 0, -20, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onResponse(3, 0, -20, null, null);
		}
	}

	/**
	 * Flattens a member list into parallel strings on the group: the i-th entry of each string
	 * belongs to the i-th member. Entries are comma-separated, except cars, which use "@" because
	 * each car value is raw JSON array text that itself contains commas. For members with ids 7
	 * and 9, sexes true and false, user_ids becomes "7,9" and sexs "1,0". A null or empty list
	 * leaves the group unchanged.
	 */
	public static void setMemberEntity(List<NewMemberEntity> jsonArrayUser, GroupEntity group) {
		if (jsonArrayUser != null && jsonArrayUser.size() > 0) {
			DES des = new DES();

			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			StringBuilder signatures = new StringBuilder();
			StringBuilder facets = new StringBuilder();
			StringBuilder car_urls = new StringBuilder();
			StringBuilder refuses = new StringBuilder();
			StringBuilder car_names = new StringBuilder();
			StringBuilder roles = new StringBuilder();
			StringBuilder sexs = new StringBuilder();
			StringBuilder car_ids = new StringBuilder();
			StringBuilder manages = new StringBuilder();// 用户权限
			StringBuilder totals = new StringBuilder();
			StringBuilder addresses = new StringBuilder();

			StringBuilder renames = new StringBuilder();
			StringBuilder cars = new StringBuilder();

			String id;
			String name;
			String signature;
			String facet;
			String car_url;
			String refuse;
			String car_name;
			String role;
			String sex;
			String car_id;
			String manage;
			String total;
			String address;
			String rename;
			String car;

			for (int i = 0; i < jsonArrayUser.size(); i++) {
				// Null fields become a single space, and a null refuse becomes "0", so no slot in
				// any joined string is empty.
				id = jsonArrayUser.get(i).getId() != null ? jsonArrayUser.get(i).getId() : " ";
				name = jsonArrayUser.get(i).getName() != null ? jsonArrayUser.get(i).getName() : " ";
				signature = jsonArrayUser.get(i).getSignature() != null
						? jsonArrayUser.get(i).getSignature() : " ";
				facet = jsonArrayUser.get(i).getFace() != null ? jsonArrayUser.get(i).getFace() : " ";
				car_url = jsonArrayUser.get(i).getCar_url() != null ? jsonArrayUser.get(i).getCar_url()
						: " ";
				refuse = jsonArrayUser.get(i).getRefuse() != null ? jsonArrayUser.get(i).getRefuse() : "0";
				car_name = jsonArrayUser.get(i).getCar_name() != null
						? jsonArrayUser.get(i).getCar_name() : " ";
				role = jsonArrayUser.get(i).getRole() != null ? jsonArrayUser.get(i).getRole() : " ";
				// The boolean sex is written as "1" or "0", the same encoding the member parser
				// reads it from.
				sex = jsonArrayUser.get(i).getSex() ? "1" : "0";
				car_id = jsonArrayUser.get(i).getCar_id() != null ? jsonArrayUser.get(i).getCar_id()
						: " ";
				manage = jsonArrayUser.get(i).getUser_manage() != null
						? jsonArrayUser.get(i).getUser_manage() : " ";
				total = jsonArrayUser.get(i).getTotal() != null ? jsonArrayUser.get(i).getTotal()
						: " ";
				address = jsonArrayUser.get(i).getAddress() != null
						? jsonArrayUser.get(i).getAddress() : " ";
				rename = jsonArrayUser.get(i).getRename() != null ? jsonArrayUser.get(i).getRename()
						: " ";
				car = jsonArrayUser.get(i).getCar() != null ? jsonArrayUser.get(i).getCar() : " ";
				// The last member gets no trailing separator: for ids 7, 8 and 9 the result is
				// "7,8,9".
				if (i == jsonArrayUser.size() - 1) {
					ids.append(id);
					// Name, signature, face, address and rename pass through DES.authcode in
					// DECODE mode with the fixed key shown before they are joined. Ids, car
					// fields, refuse, role, sex, manage and total are joined as received.
					names.append(des.authcode(name, "DECODE", "0102030405060708"));
					signatures.append(des.authcode(signature, "DECODE", "0102030405060708"));
					facets.append(des.authcode(facet, "DECODE", "0102030405060708"));
					car_urls.append(car_url);
					refuses.append(refuse);
					car_names.append(car_name);
					roles.append(role);
					sexs.append(sex);
					car_ids.append(car_id);
					manages.append(manage);
					totals.append(total);
					addresses.append(des.authcode(address, "DECODE", "0102030405060708"));
					renames.append(des.authcode(rename, "DECODE", "0102030405060708"));
					cars.append(car);
				} else {
					ids.append(id).append(",");
					names.append(des.authcode(name, "DECODE", "0102030405060708")).append(",");
					signatures.append(des.authcode(signature, "DECODE", "0102030405060708"))
							.append(",");
					facets.append(des.authcode(facet, "DECODE", "0102030405060708")).append(",");
					car_urls.append(car_url).append(",");
					refuses.append(refuse).append(",");
					car_names.append(car_name).append(",");
					roles.append(role).append(",");
					sexs.append(sex).append(",");
					car_ids.append(car_id).append(",");
					manages.append(manage).append(",");
					totals.append(total).append(",");
					addresses.append(des.authcode(address, "DECODE", "0102030405060708")).append(",");
					renames.append(des.authcode(rename, "DECODE", "0102030405060708")).append(",");
					// cars uses "@" between members instead of a comma, because each car value
					// contains commas of its own.
					cars.append(car).append("@");
				}
			}

			// Each joined string replaces the matching group field wholesale; nothing is merged
			// with member data the group held before.
			group.setUser_ids(ids.toString());
			group.setUser_names(names.toString());
			group.setSignatures(signatures.toString());
			group.setUser_thumbs(facets.toString());
			group.setCar_urls(car_urls.toString());
			group.setRefuse(refuses.toString());
			group.setMember_car_name(car_names.toString());
			group.setRoles(roles.toString());
			group.setSexs(sexs.toString());
			group.setCar_ids(car_ids.toString());
			group.setUser_manage(manages.toString());
			group.setTotal(totals.toString());
			group.setAddress(addresses.toString());
			group.setRename(renames.toString());
			group.setCars(cars.toString());
		}
	}

	/**
	 * 异步更新群列表数据
	 */
	public void updateGroupList(String type, final HttpResponseEntityCallBack<List<GroupEntity>> back) {
		// Runs getGroupList and then, on one pool thread, fetches member details for each returned
		// group in turn, blocking on each.
		getGroupList(type, new HttpResponseEntityCallBack<List<GroupEntity>>() {

			@Override
			public void onResponse(int state, int id, final int code, final String msg,
					final List<GroupEntity> result) {
				// Member filling starts only for a parsed list with code 0; every other outcome
				// skips straight to the callback below.
				if (4 == state && code == 0 && result != null) {
					ThreadPoolManager.getInstance(GroupInterface.class.getName())
							.startTaskThread(new Runnable() {
								@Override
								public void run() {
									if (!Thread.currentThread().isInterrupted()) {
										final List<GroupEntity> list = new ArrayList<GroupEntity>();
										for (final GroupEntity groupEntity : result) {
											LogUtilMsg.e("updateGroupList-------------->",
													groupEntity.getGroup_name());
											if (!Thread.currentThread().isInterrupted()) {
												getGroupMemberDetailNoThread(groupEntity,
														new HttpResponseEntityCallBack<GroupEntity>() {
															@Override
															public void onResponse(int state, int id, int code,
																	String msg, GroupEntity user) {
																if (!Thread.currentThread().isInterrupted()) {
																	if (4 == state
																			&& code == 0 && user != null) {
																		list.add(user);
																	}
																}
															}
														});
											}
										}
										// back is called only when every member fetch succeeded.
										// With 5 groups and one failure, list holds 4 entries and
										// no callback happens at all; an interrupt likewise ends
										// the task silently.
										if (result.size() == list.size()) {
											back.onResponse(4, 0, code, msg,
													list);
										}
									}
								}
							});
				} else {
					// A failed or empty list reply is passed on as state 4 with the list call's
					// code and a null list, even when getGroupList reported state 3.
					back.onResponse(4, 0, code, msg, null);
				}
			}
		});
	}

	/**
	 * 获取车群体验群组
	 */
	public List<GroupEntity> getExpertenceGroupList() {
		// Builds one sample group locally from the fixed JSON text below, with no request. The
		// list is null only if that text fails to parse.
		List<GroupEntity> arrayList = new ArrayList<GroupEntity>();
		try {
			String jsonStr = "{\"id\":\"110342\",\"name\":\"体验团队群\",\"des\":\"示例车群简介\",\"user_id\":\"900771\",\"avatar_thumb\":\"http:\\/\\/file.api.example\\/group\\/24\\/30\\/11\\/110342.thumb?170\",\"avatar_drive\":\"http:\\/\\/file.api.example\\/group\\/24\\/30\\/11\\/110342210?170\",\"standard\":\"250\",\"type\":\"2\",\"count_member\":103,\"count_car_share\":25,\"address\":\"示例省示例市示例路1号\",\"created\":\"1420011848\",\"lable\":[\"自驾游\",\"美食天下\",\"电影欣赏\"],\"manage\":\"0\",\"level\":\"50车群\",\"classify\":\"\"}";
			JSONObject _jsonObject = new JSONObject(jsonStr);
			String time = UUID.randomUUID().toString();
			GroupEntity group = new GroupEntity(getJsonString(_jsonObject, "id"),
					_jsonObject.getInt("type"));
			group.setGroup_name(getJsonString(_jsonObject, "name"));
			group.setDes(getJsonString(_jsonObject, "des"));
			group.setLeader(getJsonString(_jsonObject, "user_id"));
			group.setGroup_url(getJsonString(_jsonObject, "avatar_thumb"));
			group.setDrive_url(getJsonString(_jsonObject, "avatar_drive"));
			group.setMax(_jsonObject.getInt("standard"));
			// count_member is a number in the text; it is read through getString and then parsed.
			group.setNumber(Integer.parseInt(_jsonObject.getString("count_member")));
			if (_jsonObject.has("count_car_share")
					&& !StringUtils.isEmpty(_jsonObject.getString("count_car_share"))) {
				group.setCount_car_share(
						Integer.parseInt(_jsonObject.getString("count_car_share")));
			}
			group.setLevel(_jsonObject.getString("level"));
			// lable:["自驾游","美食天下","电影欣赏"]
			JSONArray jsonArray = _jsonObject.getJSONArray("lable");
			if (jsonArray != null && jsonArray.length() > 0) {
				StringBuilder labels = new StringBuilder();
				for (int j = 0; j < jsonArray.length(); j++) {
					if (j != jsonArray.length() - 1) {
						labels.append(jsonArray.get(j)).append(",");
					} else {
						labels.append(jsonArray.get(j));
					}
				}
				group.setLabel(labels.toString());
			}
			group.setClassify(getJsonString(_jsonObject, "classify"));
			group.setManage(getJsonString(_jsonObject, "manage"));
			group.setCreate_address(getJsonString(_jsonObject, "address"));
			// created is copied only when non-empty, so the sample's creation time comes from the
			// text as a long.
			if (!StringUtils.isEmpty(_jsonObject.getString("created"))) {
				group.setCreate_time(_jsonObject.getLong("created"));
			}

			// The sample gets a fresh random update stamp on every call and is never marked as
			// top.
			group.setUpdate_stamp(time);
			group.setTop(false);
			arrayList.add(group);
		} catch (JSONException e) {
			e.printStackTrace();
			arrayList = null;
		}
		return arrayList;
	}

	/**
	 * 获取群组列表
	 */
	public void getGroupList(final String type,
			final HttpResponseEntityCallBack<List<GroupEntity>> callBack) {
		// Fetches the user's groups, optionally filtered by type, and merges each one with its
		// stored row.
		searchAction(InterfaceConfig.GROUP_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				if (type != null) {
					params.put("type", type);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(final ResponseInfo<String> response) {
								// Parsing and the per-group DAO lookups run on a pool thread, so
								// callBack is invoked from that thread, not from the HTTP
								// callback.
								ThreadPoolManager.getInstance(GroupInterface.class.getName())
										.startTaskThread(new Runnable() {
											@Override
											public void run() {
												if (!Thread.currentThread().isInterrupted()) {
													try {
														GoloLog.i("yb", response.result);
														JSONObject object = new JSONObject(response.result);
														int code = object.getInt("code");
														String msg = object.getString("msg");
														if (code == 0) {
															if (!StringUtils.isEmpty(object.getString("data"))) {
																JSONArray arrayJson = object.getJSONArray("data");
																List<GroupEntity> arrayList = new ArrayList<GroupEntity>();
																// One UUID is generated per reply and shared by
																// every group in it, so all groups from one fetch
																// carry the same update_stamp.
																String time = UUID.randomUUID().toString();
																for (int i = 0; i < arrayJson.length(); i++) {
																	JSONObject _jsonObject = arrayJson.getJSONObject(i);
																	GroupEntity group = new GroupEntity(
																			getJsonString(_jsonObject, "id"),
																			_jsonObject.getInt("type"));
																	group.setGroup_name(
																			getJsonString(_jsonObject, "name"));
																	group.setDes(getJsonString(_jsonObject, "des"));
																	group.setLeader(
																			getJsonString(_jsonObject, "user_id"));
																	group.setGroup_url(getJsonString(_jsonObject,
																			"avatar_thumb"));
																	group.setDrive_url(getJsonString(_jsonObject,
																			"avatar_drive"));
																	// standard, count_member, type, level, created and
																	// the "lable" array are required; a missing one
																	// aborts the whole list into state 3 with -20.
																	group.setMax(_jsonObject.getInt("standard"));
																	group.setNumber(Integer.parseInt(
																			_jsonObject.getString("count_member")));
																	if (_jsonObject.has("count_car_share")
																			&& !StringUtils.isEmpty(_jsonObject
																					.getString("count_car_share"))) {
																		group.setCount_car_share(Integer
																				.parseInt(_jsonObject.getString("count_car_share")));
																	}
																	group.setLevel(_jsonObject.getString("level"));
																	// lable:["自驾游","美食天下","电影欣赏"]
																	JSONArray jsonArray = _jsonObject
																			.getJSONArray("lable");
																	if (jsonArray != null && jsonArray.length() > 0) {
																		StringBuilder labels = new StringBuilder();
																		for (int j = 0; j < jsonArray
																				.length(); j++) {
																			if (j != jsonArray.length() - 1) {
																				labels.append(jsonArray.get(j))
																						.append(",");
																			} else {
																				labels.append(jsonArray.get(j));
																			}
																		}
																		group.setLabel(labels.toString());
																	}
																	group.setClassify(getJsonString(_jsonObject,
																			"classify"));

																	// classify_id is optional; optInt gives 0 when it is
																	// absent.
																	group.setCategory(
																			_jsonObject.optInt("classify_id"));

																	group.setManage(
																			getJsonString(_jsonObject, "manage"));
																	group.setCreate_address(getJsonString(_jsonObject,
																			"address"));
																	if (!StringUtils.isEmpty(
																			_jsonObject.getString("created"))) {
																		group.setCreate_time(
																				_jsonObject.getLong("created"));
																	}

																	group.setUpdate_stamp(time);
																	// Local flags from the stored row are copied as in
																	// getGroupDetail, here also including delete_roles.
																	GroupEntity groupEntity = DaoMaster.getInstance()
																			.getSession().getGroupDao()
																			.queryGroup(group.getGroup_id());
																	if (groupEntity != null) {
																		group.setTop(groupEntity.getTop());
																		group.setDelete_id(
																				groupEntity.getDelete_id());
																		group.setDelete_name(
																				groupEntity.getDelete_name());
																		group.setDelete_face(
																				groupEntity.getDelete_face());
																		group.setDelete_signature(
																				groupEntity.getDelete_signature());
																		group.setDelete_carurl(
																				groupEntity.getDelete_carurl());
																		group.setDelete_carname(
																				groupEntity.getDelete_carname());
																		group.setDelete_user_manage(groupEntity
																				.getDelete_user_manage());
																		group.setDelete_total(
																				groupEntity.getDelete_total());
																		group.setDelete_address(
																				groupEntity.getDelete_address());
																		group.setDelete_rename(
																				groupEntity.getDelete_rename());
																		group.setDelete_cars(
																				groupEntity.getDelete_cars());
																		group.setDelete_roles(
																				groupEntity.getDelete_roles());
																	} else {
																		group.setTop(false);
																	}

																	arrayList.add(group);
																}
																callBack.onResponse(4, 0, code, msg,
																		arrayList);
															} else {
																callBack.onResponse(4, 0, code, msg,
																		null);
															}
														} else {
															callBack.onResponse(4, 0, code, msg,
																	null);
														}
													} catch (JSONException e) {
														e.printStackTrace();
														callBack.onResponse(3, 0,
																-20, null, null);
													}
												}
											}
										});
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -20, null,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/**
	 * 同步获取车群详情，成员详情在线程池中补全
	 */
	public void getGroupDetailNoThread(String group_id,
			final HttpResponseEntityCallBack<GroupEntity> callBack) {
		// Same parsing and merge as getGroupDetail, but the detail request blocks the caller; only
		// the member step moves to a pool thread.
		Map<String, String> params = null;
		if (group_id != null) {
			params = new HashMap<String, String>();
			params.put("group_id", group_id);
		}
		String url = interfaceDao.getInterfaceNoThread(InterfaceConfig.GROUP_DETAIL);
		url = HttpParamsUtils.getRequestUrl(1, url, params);
		try {
			ResponseStream response = http.sendSync(HttpRequest.HttpMethod.POST, url,
					HttpParamsUtils.getRequestParams(params));
			if (response.getStatusCode() == 200) {
				JSONObject _jsonObject = new JSONObject(response.readString());
				GoloLog.i("yb", _jsonObject.toString());
				final int code = _jsonObject.getInt("code");
				String msg = _jsonObject.getString("msg");
				if (code == 0) {
					if (!StringUtils.isEmpty(_jsonObject.getString("data"))) {
						JSONObject jsonObject = _jsonObject.getJSONObject("data");
						GroupEntity entity;
						// As in getGroupDetail, a group already returned by MessageContent is
						// updated through that object instead of building a new one.
						if (MessageContent
								.getGroup(getJsonString(jsonObject, "group_id")) == null) {
							entity = new GroupEntity(getJsonString(jsonObject, "group_id"),
									jsonObject.getInt("type"));
						} else {
							entity = MessageContent.getGroup(getJsonString(jsonObject, "group_id"));
						}
						entity.setType(jsonObject.getInt("type"));
						entity.setGroup_name(getJsonString(jsonObject, "group_name"));
						entity.setNumber(jsonObject.getInt("count_member"));
						if (jsonObject.has("count_car_share")
								&& !StringUtils.isEmpty(jsonObject.getString("count_car_share"))) {
							entity.setCount_car_share(Integer
									.parseInt(jsonObject.getString("count_car_share")));
						}
						entity.setLeader(getJsonString(jsonObject, "user_id"));
						entity.setDes(getJsonString(jsonObject, "des"));
						entity.setGroup_url(getJsonString(jsonObject, "avatar_thumb"));
						entity.setDrive_url(getJsonString(jsonObject, "avatar_drive"));
						entity.setMax(jsonObject.getInt("standard"));
						// lable:["自驾游","美食天下","电影欣赏"]
						JSONArray jsonArray = jsonObject.getJSONArray("lable");
						if (jsonArray != null && jsonArray.length() > 0) {
							StringBuilder labels = new StringBuilder();
							for (int i = 0; i < jsonArray.length(); i++) {
								if (i != jsonArray.length() - 1) {
									labels.append(jsonArray.get(i)).append(",");
								} else {
									labels.append(jsonArray.get(i));
								}
							}
							entity.setLabel(labels.toString());
						}
						entity.setManage(getJsonString(jsonObject, "manage"));
						entity.setClassify(getJsonString(jsonObject, "classify"));
						entity.setLevel(getJsonString(jsonObject, "level"));
						entity.setCreate_address(getJsonString(jsonObject, "address"));
						entity.setCreate_time(jsonObject.getLong("created"));
						GroupEntity group = DaoMaster.getInstance().getSession().getGroupDao()
								.queryGroup(entity.getGroup_id());
						if (group != null) {
							entity.setTop(group.getTop());
							entity.setDelete_id(group.getDelete_id());
							entity.setDelete_name(group.getDelete_name());
							entity.setDelete_face(group.getDelete_face());
							entity.setDelete_signature(group.getDelete_signature());
							entity.setDelete_carurl(group.getDelete_carurl());
							entity.setDelete_carname(group.getDelete_carname());
							entity.setDelete_user_manage(group.getDelete_user_manage());
							entity.setDelete_total(group.getDelete_total());
							entity.setDelete_address(group.getDelete_address());
							entity.setDelete_rename(group.getDelete_rename());
							entity.setDelete_cars(group.getDelete_cars());
						} else {
							entity.setTop(false);
						}
						entity.setUpdate_stamp(UUID.randomUUID().toString());
						final GroupEntity detailEntity = entity;
						// The member fetch and the final callBack happen on a pool thread after
						// this method has returned.
						ThreadPoolManager.getInstance(GroupInterface.class.getName())
								.startTaskThread(new Runnable() {
									@Override
									public void run() {
										if (!Thread.currentThread().isInterrupted()) {
											getGroupMemberDetailNoThread(detailEntity,
													new HttpResponseEntityCallBack<GroupEntity>() {

														@Override
														public void onResponse(int state, int id, int gcode,
																String msg, GroupEntity user) {
															if (!Thread.currentThread().isInterrupted()) {
																if (4 == state
																		&& gcode == 0 && user != null) {
																	DaoMaster.getInstance().getSession()
																			.getGroupDao().saveGroup(user);
																	callBack.onResponse(
																			4, 0,
																			gcode, msg, user);
																} else {
																	callBack.onResponse(
																			4, 0,
																			code, msg, detailEntity);
																}
															}
														}
													});
										}
									}
								});
					} else {
						callBack.onResponse(4, 0, code, msg, null);
					}
				} else {
					callBack.onResponse(4, 0, code, msg, null);
				}
			} else {
				// A non-200 status, bad JSON, I/O errors and HTTP errors all report state 3 with
				// code 0 here, unlike the -20 used by getGroupDetail.
				callBack.onResponse(3, 0, 0, null, null);
			}
		} catch (JSONException e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		} catch (IOException e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		} catch (HttpException e) {
			callBack.onResponse(3, 0, 0, null, null);
			e.printStackTrace();
		}
	}

	/**
	 * 获取群员列表
	 *
	 * @param group_id
	 * @param target_id
	 */
	public void getAppointedGroupMemberDetail(final String group_id, final String target_id,
			final HttpResponseEntityCallBack<List<NewMemberEntity>> callBack) {
		// Parses members the same way as getGroupMemberDetailNoThread, but asynchronously, and
		// returns the list itself instead of writing it into a group.
		searchAction(InterfaceConfig.GROUP_MEMBER_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				if (group_id != null) {
					params.put("group_id", group_id);
				}
				params.put("flag", "1");
				// target_id is sent only when non-empty, so a null or empty value requests the
				// list without it.
				if (!StringUtils.isEmpty(target_id)) {
					params.put("target_id", target_id);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									GoloLog.i("yb", responseInfo.result);
									JSONObject _jsonObject = new JSONObject(responseInfo.result);
									int code = _jsonObject.getInt("code");
									String msg = _jsonObject.getString("msg");
									if (code == 0) {
										if (!StringUtils.isEmpty(_jsonObject.getString("data"))) {
											JSONArray arrayJson = _jsonObject.getJSONArray("data");
											List<NewMemberEntity> arrayList = new ArrayList<NewMemberEntity>();
											for (int i = 0; i < arrayJson.length(); i++) {
												JSONObject jsonObject = arrayJson.getJSONObject(i);
												// Members are keyed by the group_id argument, not by
												// a value from the reply.
												NewMemberEntity newMember = new NewMemberEntity(
														getJsonString(jsonObject, "user_id"), group_id);
												newMember.setName(getJsonString(jsonObject, "nick_name"));
												newMember
														.setSignature(getJsonString(jsonObject, "signature"));
												newMember.setRole(getJsonString(jsonObject, "roles"));
												newMember.setSex(
														"1".equals(getJsonString(jsonObject, "sex")));
												newMember.setFace(getJsonString(jsonObject, "face_thumb"));
												newMember.setUser_manage(
														getJsonString(jsonObject, "manage"));// 用户权限
												String car_id = " ";
												String car_url = " ";
												String car_name = " ";
												if (jsonObject.has("car")
														&& !StringUtils
																.isEmpty(jsonObject.getString("car"))
														&& !"[]".equals(jsonObject.getString("car"))) {
													newMember.setCar(getJsonString(jsonObject, "car"));
													JSONArray carArray = jsonObject.getJSONArray("car");
													if (carArray != null && carArray.length() > 0) {
														for (int j = 0; j < carArray.length(); j++) {
															JSONObject carObj = carArray.getJSONObject(j);
															if (carObj.has("is_default") && !StringUtils
																	.isEmpty(carObj
																			.getString("is_default"))
																	&& "1".equals(carObj
																			.getString("is_default"))) {
																if (carObj.has("car_id") && !StringUtils
																		.isEmpty(carObj.getString("car_id"))) {
																	car_id = carObj.getString("car_id");
																}
																if (carObj.has("car_logo")
																		&& !StringUtils.isEmpty(
																				carObj.getString("car_logo"))) {
																	car_url = carObj.getString("car_logo");
																}
																if (carObj.has("car_name")
																		&& !StringUtils.isEmpty(
																				carObj.getString("car_name"))) {
																	car_name = carObj.getString("car_name");
																}
															}
														}
													}
												}
												newMember.setCar_id(car_id);
												newMember.setCar_url(car_url);
												newMember.setCar_name(car_name);
												if ("2".equals(newMember.getUser_manage())) {
													newMember.setTotal(getJsonString(jsonObject, "total"));
													newMember.setAddress(
															getJsonString(jsonObject, "address"));
												}
												arrayList.add(newMember);
											}
											callBack.onResponse(4, 0, code, msg, arrayList);
										} else {
											callBack.onResponse(4, 0, code, msg, null);
										}
									} else {
										callBack.onResponse(4, 0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3, 0, -20, null,
											null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -20, null,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/**
	 * 同意邀请
	 */
	public void groupAgreeGroup(final String type, final String group_id, final String leader_id,
			final String user_ids, final String car_share, final HttpResponseCallBack callBack) {
		// type, group_id, leader_id and user_ids are sent when non-null, but car_share only when
		// non-empty. The reply is reduced to code and msg.
		searchAction(InterfaceConfig.GROUP_AGREE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				if (type != null) {
					params.put("type", type);
				}
				if (group_id != null) {
					params.put("group_id", group_id);
				}
				if (leader_id != null) {
					params.put("leader_id", leader_id);
				}
				if (user_ids != null) {
					params.put("user_ids", user_ids);
				}
				if (!StringUtils.isEmpty(car_share)) {
					params.put("car_share", car_share);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							GoloLog.i("yb", response.result);
							JSONObject object = new JSONObject(response.result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							callBack.onResponse(4, 0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});

	}

	/**
	 * 删除群邀请
	 */
	public void groupDeleteInvite(final String group_id, final String invite_id,
			final String apply_id, final HttpResponseCallBack callBack) {
		// Each id is sent only when non-null, so callers pass just the invite or the apply id they
		// mean; only code and msg come back.
		searchAction(InterfaceConfig.GROUP_DEL_COME, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				if (group_id != null) {
					params.put("group_id", group_id);
				}
				if (invite_id != null) {
					params.put("invite_id", invite_id);
				}
				if (apply_id != null) {
					params.put("apply_id", apply_id);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							GoloLog.i("yb", response.result);
							JSONObject object = new JSONObject(response.result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							callBack.onResponse(4, 0, code, msg);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null);
			}
		});

	}

	/**
	 * 发布群公告
	 */
	public void sendNotice(final String group_id, final String type, final String msg,
			final HttpResponseCallBack callBack) {
		// group_id and type are always sent, msg only when non-null. The finally block guarantees
		// a callback even when the reply is not JSON.
		searchAction(InterfaceConfig.GROUP_SEND_NOTICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("type", type);
				if (msg != null) {
					params.put("msg", msg);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg json = new JSONMsg();
								int state = 5;
								try {
									json.decode(new JSONObject(responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, json.getCode(), json.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 获取群朋友
	 */
	public void getGroupFriends(final String offset, final String length, final String count,
			final String created, final HttpResponseEntityCallBack<List<GroupFriendsEntity>> callBack) {
		// Each paging filter is sent only when non-null; all four travel as text.
		searchAction(InterfaceConfig.GROUP_GET_COME, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				if (offset != null) {
					params.put("offset", offset);
				}
				if (length != null) {
					params.put("length", length);
				}

				if (count != null) {
					params.put("count", count);
				}

				if (created != null) {
					params.put("created", created);
				}
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							GoloLog.i("yb", response.result);
							JSONObject object = new JSONObject(response.result);
							int code = object.getInt("code");
							String msg = object.getString("msg");
							if (code == 0) {
								if (!StringUtils.isEmpty(object.getString("data"))) {
									JSONArray arrayJson = object.getJSONArray("data");
									List<GroupFriendsEntity> arrayList = new ArrayList<GroupFriendsEntity>();
									for (int i = 0; i < arrayJson.length(); i++) {
										JSONObject jsonObject = arrayJson.getJSONObject(i);
										GroupFriendsEntity groupFriendsEntity = new GroupFriendsEntity();
										groupFriendsEntity.setUser_id(getJsonString(jsonObject, "user_id"));
										// sex and created are required numbers; a missing one
										// aborts the whole list into state 3 with -20.
										groupFriendsEntity.setSex(jsonObject.getInt("sex"));
										groupFriendsEntity.setRole(getJsonString(jsonObject, "roles"));
										groupFriendsEntity
												.setNick_name(getJsonString(jsonObject, "nick_name"));
										groupFriendsEntity
												.setFace_ver(getJsonString(jsonObject, "face_ver"));
										groupFriendsEntity
												.setReg_zone(getJsonString(jsonObject, "reg_zone"));
										// The avatar URL is not read from the reply but derived by
										// UserFaceUtils from user_id, face_ver and reg_zone, which
										// is why those three are set first.
										groupFriendsEntity.setFace_url(UserFaceUtils.getFaceThumbnailUrl(
												groupFriendsEntity.getUser_id(),
												groupFriendsEntity.getFace_ver(),
												groupFriendsEntity.getReg_zone()));
										groupFriendsEntity
												.setGroup_id(getJsonString(jsonObject, "group_id"));
										groupFriendsEntity
												.setGroup_url(getJsonString(jsonObject, "avatar_thumb"));
										groupFriendsEntity
												.setGroup_name(getJsonString(jsonObject, "group_name"));

										groupFriendsEntity
												.setCar_name(getJsonString(jsonObject, "car_name"));
										groupFriendsEntity
												.setCar_url(getJsonString(jsonObject, "car_logo"));
										groupFriendsEntity.setContent(getJsonString(jsonObject, "content"));

										groupFriendsEntity.setCreate_time(jsonObject.getLong("created"));
										groupFriendsEntity.setIn_group(getJsonString(jsonObject, "in_group"));
										groupFriendsEntity.setType(getJsonString(jsonObject, "type"));
										groupFriendsEntity.setIs_valid(getJsonString(jsonObject, "is_valid"));
										arrayList.add(groupFriendsEntity);
									}
									callBack.onResponse(4, 0, code, msg, arrayList);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
							} else {
								callBack.onResponse(4, 0, code, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -20, null, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}

	/**
	 * 更改车群的车群等级
	 *
	 * @param group_id
	 * @param upgrade
	 * @param level
	 * @param callBack
	 */
	public void changeCarGroupLevel(final String group_id, final String upgrade, final String level,
			final HttpResponseEntityCallBack<String> callBack) {
		// Uses the same update-info endpoint as updateGroupInfo, sending group_id and upgrade as
		// given, plus level when non-empty.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("upgrade", upgrade);
				if (!StringUtils.isEmpty(level)) {
					params.put("level", level);
				}

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								// returnLevel defaults to an empty string, not null, when the
								// reply carries no level; only onFailure and a failed lookup hand
								// over null.
								String returnLevel = "";
								int code = -1;
								String msg = null;
								try {
									jsMsg.decode(new JSONObject(response.result));
									JSONObject jsonObject = jsMsg.getJsonObject();
									code = jsMsg.getCode();
									msg = jsMsg.getMsg();
									if (jsonObject != null) {
										if (jsonObject.has("level")
												&& !StringUtils.isEmpty(jsonObject.getString("level"))) {
											returnLevel = jsonObject.getString("level");
										}

										// A "code" inside the data object overrides the outer code
										// and message, so a nested error is what the caller sees.
										if (jsonObject.has("code")) {
											code = jsonObject.getInt("code");
											msg = jsonObject.getString("msg");
										}
									}

									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, code, msg, returnLevel);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 更改车群的车群等级
	 *
	 * @param groupId
	 * @param level
	 * @param callback
	 */
	public void changeCarGroupLevel(final String groupId, final String level, final HttpResponseEntityCallBack<JSONObject> callback) {
		// upgrade is fixed at "1" here, and the whole data object is returned rather than just its
		// level.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", groupId);
				params.put("upgrade", "1");
				if (!StringUtils.isEmpty(level)) {
					params.put("level", level);
				}

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								JSONObject returnLevel = null;
								int code = -1;
								String msg = null;
								try {
									jsMsg.decode(new JSONObject(response.result));
									JSONObject jsonObject = jsMsg.getJsonObject();
									code = jsMsg.getCode();
									msg = jsMsg.getMsg();
									if (jsonObject != null) {
										// As in the other overload, a nested code and msg replace
										// the outer ones when present.
										if (jsonObject.has("code")) {
											code = jsonObject.getInt("code");
											msg = jsonObject.getString("msg");
										}
										returnLevel = jsonObject;
									}

									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callback.onResponse(state, 0, code, msg, returnLevel);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callback.onResponse(3, 0, -1, null, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}


	/**
	 * 开启车群到公圈
	 */
	public void openCarGroup(final String group_id, final String is_shield,
			final HttpResponseCallBack callBack) {
		// Sends is_shield through the update-info endpoint; only code and msg come back.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("is_shield", is_shield);

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								try {
									jsMsg.decode(new JSONObject(response.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 开启车群到车友空间
	 *
	 * @param group_id
	 * @param is_zprivate
	 * @param callBack
	 */
	public void openCarGroupSpace(final String group_id, final String is_zprivate,
			final HttpResponseCallBack callBack) {
		// Sends is_zprivate through the update-info endpoint, with the same reply handling as
		// openCarGroup.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("is_zprivate", is_zprivate);

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								try {
									jsMsg.decode(new JSONObject(response.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 设置群头像
	 */
	public void setGroupFace(final String group_id, final String path,
			final HttpResponseEntityCallBack<HashMap<String, String>> callBack) {
		// The upload runs synchronously on a pool thread once the URL lookup succeeds, so callBack
		// fires from that thread.
		searchAction(InterfaceConfig.GROUP_UPDATE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(final String url) {
				ThreadPoolManager.getInstance(GroupInterface.class.getName())
						.startTaskThread(new Runnable() {
							@Override
							public void run() {
								Map<String, String> param = new HashMap<String, String>();
								param.put("group_id", group_id);
								// group_id goes both into the URL parameters and into the
								// multipart body, next to the face file.
								String reqUrl = HttpParamsUtils.getRequestUrl(1, url, param);

								RequestParams params = new RequestParams();
								params.addBodyParameter("face", new File(path));
								params.addBodyParameter("group_id", group_id);

								JSONMsg jsMsg = new JSONMsg();
								// state starts at 3 and becomes 4 only when the reply has a data
								// object; any exception sets 5. The finally block always reports,
								// with a map that may be empty.
								int state = 3;
								HashMap<String, String> map = new HashMap<String, String>();
								try {
									ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, reqUrl,
											params);
									String response = rs.readString();
									GoloLog.i("ynb", response);

									jsMsg.decode(new JSONObject(response));
									JSONObject jsonObject = jsMsg.getJsonObject();
									if (jsonObject != null) {
										// Reply keys thumb and drive are renamed to avatar_thumb
										// and avatar_drive, the names the group parsers above
										// read, and empty values are left out of the map.
										if (jsonObject.has("thumb")
												&& !StringUtils.isEmpty(jsonObject.getString("thumb"))) {
											map.put("avatar_thumb", jsonObject.getString("thumb"));
										}

										if (jsonObject.has("drive")
												&& !StringUtils.isEmpty(jsonObject.getString("drive"))) {
											map.put("avatar_drive", jsonObject.getString("drive"));
										}
										state = 4;
									}
								} catch (Exception e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), map);
								}
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取车群新的数据接口
	 */
	public void getCarGroupNewData(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Passes the caller's params straight through and returns the decoded data object: state
		// is 3 by default, 4 after decoding, 6 if the reply is not JSON.
		searchAction(InterfaceConfig.CAR_GROUP_ZONE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 3;
								try {
									jsMsg.decode(new JSONObject(response.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 6;
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(),
											jsMsg.getJsonObject());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取我的车群新数据
	 */
	public void getMyCarGroupNewData(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack) {
		// Same flow as getCarGroupNewData, but hands over the decoded data array instead of an
		// object.
		searchAction(InterfaceConfig.CAR_GROUP_MINE_NEW_DATA, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, url, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 3;
								try {
									jsMsg.decode(new JSONObject(response.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 6;
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(),
											jsMsg.getJsonArray());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 拒绝申请或邀请
	 *
	 * @param group_id
	 * @param flag
	 * @param target_id
	 * @param content
	 */
	public void refuseApplyOrInvite(final String group_id, final String flag,
			final String target_id, final String content, final HttpResponseCallBack callBack) {
		// All four values are sent unchecked, and this send is made without the context argument
		// used by most other calls.
		searchAction(InterfaceConfig.GROUP_SET_APPLY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("flag", flag);
				params.put("target_id", target_id);
				params.put("content", content);
				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								JSONMsg jsonMsg = new JSONMsg();
								int statu = 5;
								try {
									jsonMsg.decode(new JSONObject(response.result));
									statu = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(statu, 0, jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException e, String msg) {
								callBack.onResponse(3, 0,
										-1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 排名榜
	 */
	public void getGroupRank(final int type, final Map<String, String> params,
			final HttpResponseEntityCallBack<List<GroupRankEntity>> callBack) {
		// Type 0 selects the daily ranking endpoint and 1 the monthly one; any other value leaves
		// the key empty, and it is passed to searchAction as it is.
		String url = "";
		switch (type) {
		case 0:
			url = InterfaceConfig.GROUP_RANK_GET_BY_DAY;
			break;
		case 1:
			url = InterfaceConfig.GROUP_RANK_GET_BY_MONTH;
			break;
		default:
			break;
		}
		// The raw offset in milliseconds becomes whole hours, truncated toward zero and ignoring
		// daylight saving: 28800000 gives "+8", -18000000 gives "-5", 0 gives "0", and 19800000
		// gives "+5". This also writes tzone into the caller's map.
		int timeZone = TimeZone.getDefault().getRawOffset() / 3600 / 1000;
		params.put("tzone", timeZone > 0 ? "+" + timeZone : "" + timeZone);
		searchAction(url, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String urlPathMod) {
				urlPathMod = HttpParamsUtils.getRequestUrl(1, urlPathMod, params);
				http.send(HttpRequest.HttpMethod.POST, urlPathMod, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 3;
								List<GroupRankEntity> list = null;
								try {
									jsMsg.decode(new JSONObject(responseInfo.result));
									JSONArray array = jsMsg.getJsonArray();
									// list stays null for a missing or empty array, so callers get
									// null rather than an empty list.
									if (array != null && array.length() > 0) {
										list = new ArrayList<GroupRankEntity>();
										for (int i = 0; i < array.length(); i++) {
											GroupRankEntity groupRank = new GroupRankEntity();
											JSONObject json = array.getJSONObject(i);

											// gid:车群id
											if (json.has("gid") && !StringUtils.isEmpty(json.getString("gid"))) {
												groupRank.setGid(json.getString("gid"));
											}

											// day 与 month 都写入 month
											if (json.has("day") && !StringUtils.isEmpty(json.getString("day"))) {
												groupRank.setMonth(json.getString("day"));
											}
											// When both day and month are present, month is read
											// second and wins.
											if (json.has("month")
													&& !StringUtils.isEmpty(json.getString("month"))) {
												groupRank.setMonth(json.getString("month"));
											}
											// trip: 总里程
											if (json.has("trip")
													&& !StringUtils.isEmpty(json.getString("trip"))) {
												groupRank.setTrip(json.getString("trip"));
											}
											// time: 总时长
											if (json.has("time")
													&& !StringUtils.isEmpty(json.getString("time"))) {
												groupRank.setTime(json.getString("time"));
											}
											// type: 榜单类型
											if (json.has("type")
													&& !StringUtils.isEmpty(json.getString("type"))) {
												groupRank.setType(json.getString("type"));
											}
											// created: 创建时间
											if (json.has("created")
													&& !StringUtils.isEmpty(json.getString("created"))) {
												groupRank.setCreated(json.getString("created"));
											}

											// no: 序号
											if (json.has("no") && !StringUtils.isEmpty(json.getString("no"))) {
												// no must be numeric; it is read as an int and
												// stored as its decimal text.
												groupRank.setNo(String.valueOf(json.getInt("no")));
											}
											// state：群状态
											if (json.has("state")
													&& !StringUtils.isEmpty(json.getString("state"))) {
												groupRank.setState(json.getString("state"));
											}
											// speed：平均时速
											if (json.has("speed")
													&& !StringUtils.isEmpty(json.getString("speed"))) {
												groupRank.setSpeed(json.getString("speed"));
											}
											// am：平均油耗，油耗榜中为 0 的跳过
											if (json.has("am") && !StringUtils.isEmpty(json.getString("am"))) {
												// am is stored only when the request's type is "4".
												// For that type a zero am drops the whole entry
												// through continue, and for other types am is
												// ignored.
												if ("4".equals(params.get("type"))) {
													if (json.optDouble("am", 0) != 0) {
														groupRank.setAm(json.optString("am", "0"));
													} else {
														continue;
													}
												}
											}

											// total_score：总评分
											if (json.has("total_score")
													&& !StringUtils.isEmpty(json.getString("total_score"))) {
												// total_score is stored through setActive as a
												// double, 0 when it is not a number.
												groupRank.setActive(json.optDouble("total_score", 0));
											}

											// good_rate：好评率；
											if (json.has("good_rate")
													&& !StringUtils.isEmpty(json.getString("good_rate"))) {
												// good_rate follows the same rule as am, for type
												// "7": stored only then, and a zero drops the entry.
												if ("7".equals(params.get("type"))) {
													if (json.optDouble("good_rate", 0) != 0) {
														groupRank.setGoodRate(json.optString("good_rate", "0"));
													} else {
														continue;
													}
												}
											}

											// avg_car_am：单车平均油耗；
											if (json.has("avg_car_am")
													&& !StringUtils.isEmpty(json.getString("avg_car_am"))) {
												// avg_car_am follows the same rule, for type "8".
												if ("8".equals(params.get("type"))) {
													if (json.optDouble("avg_car_am", 0) != 0) {
														groupRank.setAvgAm(json.optString("avg_car_am", "0"));
													} else {
														continue;
													}
												}
											}

											// avg_car_time：单车平均时长；
											if (json.has("avg_car_time")
													&& !StringUtils.isEmpty(json.getString("avg_car_time"))) {
												// avg_car_time is truncated to an int and stored as
												// text, so 12.7 becomes "12".
												groupRank.setAvgTime(json.optInt("avg_car_time", 0) + "");
											}

											// avg_car_trip：单车平均里程；
											if (json.has("avg_car_trip")
													&& !StringUtils.isEmpty(json.getString("avg_car_trip"))) {
												groupRank.setAvgTrip(json.optString("avg_car_trip", "0"));
											}

											// group_info：群信息
											if (json.has("group_info")) {
												// A group_info of "[]" or an empty value still
												// attaches an empty BaseGroupInfo, so the entry has
												// group info whenever the key exists.
												BaseGroupInfo groupInfo = new BaseGroupInfo();
												if (!StringUtils.isEmpty(json.getString("group_info"))
														&& !json.getString("group_info").equals("[]")) {
													JSONObject groupObject = json
															.getJSONObject("group_info");

													// id：群Id
													if (groupObject.has("id") && !StringUtils
															.isEmpty(groupObject.getString("id"))) {
														groupInfo.setId(groupObject.getString("id"));
													}

													// name:群名称
													if (groupObject.has("name") && !StringUtils
															.isEmpty(groupObject.getString("name"))) {
														groupInfo.setName(groupObject.getString("name"));
													}

													// url:群图像
													if (groupObject.has("url") && !StringUtils
															.isEmpty(groupObject.getString("url"))) {
														groupInfo.setUrl(groupObject.getString("url"));
													}

													// thumb:群缩略图
													if (groupObject.has("thumb") && !StringUtils
															.isEmpty(groupObject.getString("thumb"))) {
														groupInfo.setThumb(groupObject.getString("thumb"));
													}

													// classify：群分类
													if (groupObject.has("classify") && !StringUtils
															.isEmpty(groupObject.getString("classify"))) {
														groupInfo.setClassify(groupObject.getString("classify"));
													}

													// level:群等级
													if (groupObject.has("level") && !StringUtils
															.isEmpty(groupObject.getString("level"))) {
														groupInfo.setLevel(groupObject.getString("level"));
													}

													// count_car_share:群车辆数
													if (groupObject.has("count_car_share")
															&& !StringUtils.isEmpty(
																	groupObject.getString("count_car_share"))) {
														groupInfo.setCount_car_share(
																groupObject.getInt("count_car_share"));
													}

													// count_member:群成员数
													if (groupObject.has("count_member")
															&& !StringUtils.isEmpty(
																	groupObject.getString("count_member"))) {
														groupInfo.setCount_menber(
																groupObject.getInt("count_member"));
													}
												}
												groupRank.setGroup_info(groupInfo);
											}

											list.add(groupRank);
										}
									}
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									// A reply that is not JSON, or a required field that throws,
									// reports state 6 with whatever list was built so far.
									state = 6;
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), list);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null, null);
							}
						});

			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/**
	 * 车群公告列表
	 */
	public void getGroupNotices(final long min_time, final long max_time,
			final HttpResponseEntityCallBack<List<CarGroupAddNoticeEntity>> callBack) {
		// Fetches group notices in a time window and maps each one to a CarGroupAddNoticeEntity;
		// fields that are missing or empty stay unset.
		searchAction(InterfaceConfig.GROUP_GET_GROUP_NOTICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("min_time", min_time + "");
				// min_time is always sent; max_time only when non-zero, so 0 leaves it out of the
				// request.
				if (max_time != 0)
					params.put("max_time", max_time + "");

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								List<CarGroupAddNoticeEntity> entities = null;
								try {
									jsMsg.decode(new JSONObject(responseInfo.result));
									JSONArray jsonArray = jsMsg.getJsonArray();
									if (jsonArray != null && jsonArray.length() > 0) {
										entities = new ArrayList<CarGroupAddNoticeEntity>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray.getJSONObject(i);

											CarGroupAddNoticeEntity noticeEntity = new CarGroupAddNoticeEntity();
											if (jsonObject.has("group_id") && !StringUtils
													.isEmpty(jsonObject.getString("group_id"))) {
												noticeEntity.setGroup_id(jsonObject.getString("group_id"));
											}

											if (jsonObject.has("group_name") && !StringUtils
													.isEmpty(jsonObject.getString("group_name"))) {
												noticeEntity.setGroup_name(jsonObject.getString("group_name"));
											}

											if (jsonObject.has("gface_thumb") && !StringUtils
													.isEmpty(jsonObject.getString("gface_thumb"))) {
												noticeEntity.setGroup_face(jsonObject.getString("gface_thumb"));
											}

											if (jsonObject.has("user_id") && !StringUtils
													.isEmpty(jsonObject.getString("user_id"))) {
												noticeEntity.setUser_id(jsonObject.getString("user_id"));
											}

											if (jsonObject.has("nick_name") && !StringUtils
													.isEmpty(jsonObject.getString("nick_name"))) {
												noticeEntity.setNick_name(jsonObject.getString("nick_name"));
											}

											// sex is read whenever the key exists and must then be
											// an int.
											if (jsonObject.has("sex")) {
												noticeEntity.setSex(jsonObject.getInt("sex"));
											}

											if (jsonObject.has("roles")
													&& !StringUtils.isEmpty(jsonObject.getString("roles"))) {
												noticeEntity.setRole(jsonObject.getString("roles"));
											}

											if (jsonObject.has("content") && !StringUtils
													.isEmpty(jsonObject.getString("content"))) {
												noticeEntity.setContent(jsonObject.getString("content"));
											}

											if (jsonObject.has("created") && !StringUtils
													.isEmpty(jsonObject.getString("created"))) {
												noticeEntity
														.setCreate_time(jsonObject.getLong("created"));
											}
											entities.add(noticeEntity);
										}
									}
									// state becomes 4 once parsing finishes; entities is null for
									// a missing or empty array.
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(), entities);
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								callBack.onResponse(3, 0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 删除车群公告
	 */
	public void deleteAddNotice(final String sender_id, final String group_id,
			final HttpResponseCallBack callBack) {
		// Sends both ids unchecked and reports only code and msg; the finally block guarantees one
		// callback.
		searchAction(InterfaceConfig.GROUP_DET_GROUP_NOTICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("sender_id", sender_id);
				params.put("group_id", group_id);

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int statu = 5;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									statu = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(statu, 0, jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								callBack.onResponse(3, 0,
										-1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 车群荣誉列表
	 */
	public void getGroupHonourList(final String group_id, final int offset, final int length,
			final HttpResponseEntityCallBack<HonorListEntity> callBack) {
		// version is fixed at "2", and offset and length go out as decimal text.
		searchAction(InterfaceConfig.GROUP_RANK_HONOR, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gid", group_id);
				params.put("offset", offset + "");
				params.put("length", length + "");
				params.put("version", "2");

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsMsg = new JSONMsg();
								int state = 5;
								HonorListEntity honorListEntity = null;
								try {

									jsMsg.decode(new JSONObject(responseInfo.result));
									// state is set to 4 right after decoding, before the data is
									// parsed, so a later parse error still reports 4 with whatever
									// honorListEntity holds.
									state = 4;
									JSONObject jsonObject = jsMsg.getJsonObject();
									if (jsonObject != null) {
										honorListEntity = new HonorListEntity();
										honorListEntity.setGroup_id(group_id);
										if (jsonObject.has("count") && !StringUtils
												.isEmpty(jsonObject.getString("count"))) {
											// count must be an object when present; each of
											// count_1 to count_3 is copied only if it exists.
											JSONObject object = jsonObject.getJSONObject("count");
											if (object.has("count_1")) {
												honorListEntity.setCount1(object.getInt("count_1"));
											}
											if (object.has("count_2")) {
												honorListEntity.setCount2(object.getInt("count_2"));
											}
											if (object.has("count_3")) {
												honorListEntity.setCount3(object.getInt("count_3"));
											}
										}

										if (jsonObject.has("data") && !StringUtils
												.isEmpty(jsonObject.getString("data"))) {
											JSONArray jsonArray = jsonObject.getJSONArray("data");
											if (jsonArray != null && jsonArray.length() > 0) {
												ArrayList<HonorEntity> honorEntities = new ArrayList<HonorEntity>();
												for (int i = 0; i < jsonArray.length(); i++) {
													JSONObject jsonHonorObject = jsonArray.getJSONObject(i);
													HonorEntity entity = new HonorEntity();

													// 荣誉名称
													if (jsonHonorObject.has("name") && !StringUtils
															.isEmpty(jsonHonorObject.getString("name"))) {
														entity.setHonor_name(
																jsonHonorObject.getString("name"));
													}

													// 荣誉类型
													if (jsonHonorObject.has("level") && !StringUtils
															.isEmpty(jsonHonorObject.getString("level"))) {
														entity.setHonor_type(jsonHonorObject.getString("level"));
													}

													// 荣誉数值
													if (jsonHonorObject.has("value") && !StringUtils
															.isEmpty(jsonHonorObject.getString("value"))) {
														entity.setHonor_score(jsonHonorObject.getString("value"));
													}

													// 获取时间
													if (jsonHonorObject.has("date") && !StringUtils
															.isEmpty(jsonHonorObject.getString("date"))) {
														entity.setHonor_date(jsonHonorObject.getString("date"));
													}

													// date_stamp is in seconds and becomes milliseconds,
													// so 1700 becomes 1700000; a missing one gives 0.
													long time = jsonHonorObject.optLong("date_stamp");
													entity.setDate(time * 1000L);

													// type is optional and stored as 0 when absent.
													entity.setDataType(jsonHonorObject.optInt("type"));

													honorEntities.add(entity);
												}
												honorListEntity.setHonorEntities(honorEntities);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(state, 0, jsMsg.getCode(), jsMsg.getMsg(),
											honorListEntity);
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								callBack.onResponse(3, 0, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 转让车群
	 */
	public void transferGroup(final String group_id, final String target_id,
			final HttpResponseCallBack callBack) {
		// Sends group_id and target_id unchecked; only code and msg come back, with state 5 for a
		// reply that is not JSON.
		searchAction(InterfaceConfig.GROUP_TRANSFER, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				params.put("target_id", target_id);

				url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int statu = 5;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									statu = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(statu, 0, jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								callBack.onResponse(3, 0,
										-1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null);
			}
		});
	}
}
