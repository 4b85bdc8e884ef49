/*
 * Wraps the friend, contact, search and technician endpoints of the server, plus the device phone
 * book, behind one Android helper. Each public method first hands an endpoint key to the inherited
 * searchAction. When the URL arrives in searchActionSuccess, it sends the request through the
 * inherited http client and parses the JSON reply with getJsonString or JSONMsg. Results and
 * failures come back through the caller's onResponse, with state 4 for parsed replies and 3, 5, 7
 * or 8 for failure paths. readPhoneInfo supplies deduplicated local numbers to getPhoneInfo and
 * recommendMobileContact, and getPhoneInfo merges the server's matches with local names before
 * sorting them with PinyinComparator.
 */
package com.renvenix.golo3.interfaces.im.friends.interfaces;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人模块接口
 */
public class FriendsInterface extends BaseInterface {

	/**
	 * Only forwards the context to BaseInterface; the context and http fields that every method
	 * below relies on are inherited, not declared in this class.
	 */
	public FriendsInterface(Context context) {
		super(context);
	}

	/**
	 * 安全获取JSON串中的String类型
	 */
	private static String getJsonString(JSONObject json, String name) {
		// Returns the value only when the key exists and its text is neither empty nor the literal
		// "null". Android's org.json getString turns a JSON null into that text, so an omitted
		// field, an empty string and a JSON null all come back as null here, and callers test only
		// one value. A JSONException is printed and also yields null, so this helper never throws
		// to its caller.
		try {
			if (json.has(name)) {
				String dataTemp = json.getString(name);
				if (!"null".equals(dataTemp) && !"".equals(dataTemp)) {
					return dataTemp;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * 获取联系人列表
	 * @param browseInfoCallBack
	 */
	public void getContactList(final HttpResponseEntityCallBack<List<ContactEntity>> browseInfoCallBack) {
		
		// The endpoint lookup is asynchronous. searchActionSuccess receives the resolved URL and
		// builds the request, while searchActionFaile reports state 3 with code -10 and no list,
		// without sending anything.
		searchAction(InterfaceConfig.FRIEND_LIST_CAR_LOGO, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// No parameters are added. Throughout this class the first argument to
				// getRequestUrl is 1 wherever the request is a POST and 0 wherever it is a GET.
				String uri = HttpParamsUtils.getRequestUrl(
						1, url,
						null);
				// This send overload takes no RequestParams, so the POST carries no body fields.
				http.send(context, HttpMethod.POST, uri,
				        new RequestCallBack<String>() { 
	
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									GoloLog.i("yb", responseInfo.result);
									final JSONObject result = new JSONObject(
											responseInfo.result);
									// getInt and getString throw when code or msg is missing. That
									// jumps to the JSONException branch below, which reports -10
									// instead of a server code.
									final int code = result.getInt("code");
									final String msg = result.getString("msg");		

									// getString also throws when data is absent. The string is
									// read here only to decide whether there is anything to parse;
									// the array itself is read again on the worker thread from the
									// same result object.
									final String dataString = result.getString("data");
									// A non-zero code or an empty data value skips the worker and
									// reports state 3 with the server's own code and message and a
									// null list, so a server refusal and a local failure share the
									// same state.
									if (code == 0 && !StringUtils.isEmpty(dataString)) {

										// Parsing moves into a ThreadPoolManager task keyed by
										// this class name. browseInfoCallBack is therefore invoked
										// from that worker, not from the thread that delivered
										// onSuccess, and callers must not assume they are on the
										// thread that started the request.
										ThreadPoolManager.getInstance(
												FriendsInterface.class.getName())
												.startTaskThread(
														new Runnable() {
															@Override
															public void run() {
																// The interrupt checks here and for each element let
																// the pool stop the task. An interruption in the
																// middle of the loop stops further contacts from
																// being added, but the list built so far is still
																// delivered with state 4.
																if (!Thread
																		.currentThread()
																		.isInterrupted()) {
																	try {
																		JSONArray data = result
																				.getJSONArray("data");
																		
																		
																		// One ContactEntity is built per array element, in
																		// the order the server sent them; nothing in this
																		// method sorts or deduplicates the list.
																		List<ContactEntity> contactList = new ArrayList<ContactEntity>();
																		for (int i = 0; i < data
																				.length(); i++) {
																			
																			if (!Thread.currentThread().isInterrupted()) {
																			
																				JSONObject contact = data
																						.getJSONObject(i);
																				
																				// Every field goes through getJsonString, so absent,
																				// empty or "null" values reach the entity as null
																				// rather than as text. Even contact_id can be null
																				// and is passed to the constructor unchanged.
																				String contact_id = getJsonString(
																						contact,
																						"user_id");
																								
																				String userName = getJsonString(
																						contact,
																						"user_name");
																				
																				String nickName = getJsonString(
																						contact,
																						"nick_name");
																				
																				String rename = getJsonString(
																						contact,
																						"rename");
																				
																				String signature = getJsonString(
																						contact,
																						"signature");
																				
																				String roles = getJsonString(
																						contact,
																						"roles");
																				
																				String sex = getJsonString(
																						contact,
																						"sex");
																				
																				String msg_rank = getJsonString(
																						contact,
																						"msg_rank");
																				
																				String email = getJsonString(
																						contact,
																						"email");
																				
																				String mobile = getJsonString(
																						contact,
																						"mobile");
																				
																				// The JSON face_url fills setFace_large, face_thumb
																				// fills setFace_url, and face_drive is kept on its
																				// own. Entity setter names and JSON keys do not line
																				// up one to one, so check both when adding a field.
																				String faceLarge = getJsonString(
																						contact,
																						"face_url");
																				String faceDrive = getJsonString(
																						contact,
																						"face_drive");
																				String faceUrl = getJsonString(
																						contact,
																						"face_thumb");
																				
																				String country = getJsonString(
																						contact,
																						"country");
																				
																				String province = getJsonString(
																						contact,
																						"province");
																				
																				String city = getJsonString(
																						contact,
																						"city");
																				
																				// car_logo_url ends up in setLogo and auto_code in
																				// setSeries, another pair whose names differ between
																				// the reply and the entity.
																				String logo = getJsonString(
																						contact,
																						"car_logo_url");
																				
																				String autoCode = getJsonString(
																						contact,
																						"auto_code");
																				
																				String seriesName = getJsonString(
																						contact,
																						"car_series_name");
																				
																				String r_type = getJsonString(
																						contact,
																						"r_type");
																				String public_id = getJsonString(
																						contact,
																						"public_id");
																				String public_name = getJsonString(
																						contact,
																						"public_name");
																				String reg_zone = getJsonString(
																						contact,
																						"reg_zone");
																				
																				String face_ver = getJsonString(
																						contact,
																						"face_ver");
																				
																				ContactEntity friendItem = new ContactEntity(
																						contact_id);
																				friendItem.setUser_name(userName);
																				friendItem.setNick_name(nickName);
																				friendItem.setRename(rename);
																				friendItem.setSignature(signature);
																				friendItem.setRoles(roles);
																				friendItem.setSex(sex);
																				// msg_rank is split into two flags. "0" gives notify
																				// 1 and refuse 0, "1" gives notify 0 and refuse 0,
																				// "2" gives notify 0 and refuse 1. Any other value,
																				// including null from a missing field, falls back to
																				// the same flags as "0".
																				if ("0".equals(msg_rank)) {
																					friendItem.setNotify("1");
																					friendItem.setRefuse("0");
																				} else if ("1".equals(msg_rank)) {
																					friendItem.setNotify("0");
																					friendItem.setRefuse("0");
																				} else if ("2".equals(msg_rank)) {
																					friendItem.setNotify("0");
																					friendItem.setRefuse("1");
																				} else {
																					friendItem.setRefuse("0");
																					friendItem.setNotify("1");
																				}
																				// Top is always set to "0" for contacts from this
																				// endpoint; no field of the reply changes it.
																				friendItem.setTop("0");
																				friendItem.setEmail(email);
																				friendItem.setMobile(mobile);
																				friendItem.setFace_large(faceLarge);
																				friendItem.setFace_drive(faceDrive);
																				friendItem.setFace_url(faceUrl);
																				friendItem.setCountry(country);
																				friendItem.setProvince(province);
																				friendItem.setCity(city);
																				friendItem.setLogo(logo);
																				friendItem.setSeries(autoCode);
																				friendItem.setSeries_name(seriesName);
																				friendItem.setR_type(r_type);
																				friendItem.setPublic_id(public_id);
																				friendItem.setPublic_name(public_name);
																				friendItem.setReg_zone(reg_zone);
																				friendItem.setFace_ver(face_ver);
																					
																				contactList.add(friendItem);
																			}
																		}
																		// State 4 with the server's code and message carries
																		// the list. An empty data array still reaches this
																		// call, delivering an empty list rather than null.
																		browseInfoCallBack
																				.onResponse(
																						4,
																						0,
																						code,
																						msg,
																						contactList);

																	} catch (Exception e) {
																		// Any exception inside the worker lands here and is
																		// reported as state 3 with -10. A data value that is
																		// a non-empty string but not an array, or an element
																		// that is not an object, counts as such an
																		// exception.
																		browseInfoCallBack.onResponse(3, 0, -10, null, null);
																	}
																}
															}
														});
									} else {

										browseInfoCallBack.onResponse(
												3, 0, code,
												msg, null);
									}

								} catch (JSONException e) {
									// Malformed JSON on the callback thread gets the same state
									// and code as a failure inside the worker, so callers cannot
									// tell the two apart.
									e.printStackTrace();
									browseInfoCallBack
											.onResponse(
													3,
													0,
													-10,
													null, null);
								}	
				        	}
				        	
							@Override
							public void onFailure(HttpException error,
							        String msg) {
								// Transport failures use -20, keeping them separate from the -10
								// this method uses for lookup and parse failures.
								browseInfoCallBack
										.onResponse(
												3,
												0,
												-20,
												null, null);
							}
						});
				
			}
			

			@Override
			public void searchActionFaile() {
				browseInfoCallBack
						.onResponse(
								3,
								0,
								-10,
								null, null);
				
			}
		});
		
	}

	/**
	 * 获取手机通讯录
	 * @param callBack
	 */
	public void getPhoneInfo(final HttpResponseEntityCallBack<List<MobileEntity>> callBack) {
		
		// The phone book is read synchronously on the calling thread before any network work
		// starts. tempList stays reachable from the worker for the name merge below.
		final List<MobileEntity> tempList = readPhoneInfo();
		
		// Every non-empty local number is appended with a trailing comma. For numbers "111" and
		// "222" the buffer holds "111,222," and mobileString becomes "111,222" once the last
		// character is cut off.
		StringBuffer sBuffMobile = new StringBuffer();
		for (MobileEntity mobileEntity : tempList) {
			if (mobileEntity != null) {
				String num = mobileEntity.getMobile();
				if (num != null && !num.equals("")) {
					sBuffMobile.append(num).append(",");
				}
			
			}
		}
		
		// An empty phone book leaves the buffer empty, so no request is made. The callback then
		// gets state 4, code 0, the message "No Data" and a null list.
		if (sBuffMobile.length() > 1) {
			final String mobileString = sBuffMobile.substring(0, sBuffMobile.length() - 1);
		
			searchAction(InterfaceConfig.FRIEND_MOBILEBOOK, new SearchCallBack() {
				
				@Override
				public void searchActionSuccess(String url) {
					// The joined numbers go both into the map handed to getRequestUrl and into the
					// POST body under the same key.
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobile", mobileString);
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobile", mobileString);
					String uri = HttpParamsUtils.getRequestUrl(
					        1, url,
					        map);
					
					http.send(context, HttpMethod.POST, uri,
					        params, new RequestCallBack<String>() { 
	
					            @Override
					            public void onSuccess(final ResponseInfo<String> responseInfo) {
									GoloLog.i("yb", responseInfo.result);
									// Unlike getContactList, the whole decode, including the
									// top-level JSON, happens on the worker. Even a malformed
									// reply is therefore reported from the worker thread.
									ThreadPoolManager.getInstance(
											FriendsInterface.class.getName())
											.startTaskThread(
													new Runnable() {
														@Override
														public void run() {
															if (!Thread
																	.currentThread()
																	.isInterrupted()) {
																try {
																	JSONObject resultJson = new JSONObject(
																	        responseInfo.result);
																	int code = resultJson.getInt("code");
																	String msg = resultJson.getString("msg");
																	// A non-zero server code is passed on as state 4
																	// with that code, the server message and a null
																	// list, not as a failure state.
																	if (code == 0) {
																		JSONArray data = resultJson.getJSONArray("data");
																		
																		List<MobileEntity> contactList = new ArrayList<MobileEntity>();
																		for (int i = 0; i < data.length(); i++) {
																			
																			if (!Thread.currentThread().isInterrupted()) {
																				MobileEntity mobileEntity = new MobileEntity();
																				JSONObject json = data.getJSONObject(i);
																				
																				String contact_id = getJsonString(json, "user_id");
																				// The server returns the number under "mobiles".
																				// That is the value compared with the local numbers
																				// in the merge below, so it must match the
																				// normalised form readPhoneInfo produces.
																				String mobile = getJsonString(json, "mobiles");

																				String type = getJsonString(json, "type");
																				
																				// The role is copied only when type is not "2". A
																				// missing type is null and still counts as not "2".
																				if (!"2".equals(type)) {
																					mobileEntity.setRole(getJsonString(json, "roles"));
																				}
																				mobileEntity.setRoster_id(contact_id);
																				mobileEntity.setMobile(mobile);
																				mobileEntity.setType(type);
																				contactList.add(mobileEntity);
																			}
																		}
																		// For each server entry, tempList is scanned until
																		// the first local entry with the same number. Its
																		// display name is copied, along with a pinyin sort
																		// key built from it by StringUtils.getPingYin, and
																		// the scan stops. Local entries with a null number
																		// are stepped over. Server entries without a local
																		// match keep a null name and key, which
																		// PinyinComparator treats as "#". The cost is the
																		// product of both list sizes.
																		for (int i = 0; i < contactList.size(); i++) {		
																			// j advances only in the branch without a match; the
																			// match branch breaks out, so each inner scan ends
																			// either at a match or at the end of tempList.
																			for (int j = 0; j < tempList.size();) {
																				if (tempList.get(j).getMobile() == null || !tempList.get(j).getMobile().equals(contactList.get(i).getMobile())) {
																					j++;
																				} else {
																					String nickname = tempList.get(j).getNick_name();
																					String sortKey = String.valueOf(StringUtils.getPingYin(nickname));
																					contactList.get(i).setNick_name(nickname);
																					contactList.get(i).setSort_key(sortKey);
																					break;
																				}
																			}
																		}
																		
																		if (!Thread.currentThread().isInterrupted()) {
																			// Collections.sort is stable, so entries with equal
																			// keys, such as all the unmatched ones that compare
																			// as "#", keep the order the server sent them in.
																			Collections.sort(contactList, new PinyinComparator());
																		
																			callBack.onResponse(4, 0, code, msg, contactList);
																	
																		}
																} else {
																	// The non-zero code path skips both loops and
																	// reports state 4 with a null list, so callers must
																	// check the code before using the list.
																	callBack.onResponse(4, 0, code, msg, null);
																}
																	
																	
																} catch (Exception e) {
																	e.printStackTrace();
																	// Any exception, malformed JSON included, is caught
																	// here and reported as state 3 with -10.
																	callBack.onResponse(3, 0, -10, null, null);
																}
															}
														}
												});
							        	}
								@Override
								public void onFailure(HttpException error,
								        String msg) {
									// Both this transport failure and the lookup failure below use
									// -20 in this method.
									callBack.onResponse(3, 0, -20, null, null);
								}
							});
					
				}
				
				@Override
				public void searchActionFaile() {
					callBack.onResponse(3, 0, -20, null, null);
					
				}
			});
			
		} else {
			callBack.onResponse(4, 0, 0, "No Data", null);
		}
		
	
	}
	
	/**
	 * 按拼音首字母进行排序
	 *
	 */
	private class PinyinComparator implements Comparator<MobileEntity> {

		@Override
		public int compare(MobileEntity lhs, MobileEntity rhs) {
			
			// Sort keys are compared as plain strings. A null or empty key becomes "#", whose
			// character value is below every digit and letter, so unmatched entries come first.
			// Keys "zhang", null and "li" order as "#", "li", "zhang". String.compareTo is
			// case-sensitive, so any upper-case key sorts before every lower-case one.
			String entityOne = lhs.getSort_key();
			String entityTwo = rhs.getSort_key();
			if(entityOne == null || "".equals(entityOne)) {
				entityOne = "#";
			}
			
			if(entityTwo == null || "".equals(entityTwo)) {
				entityTwo = "#";
			}
			return entityOne.compareTo(entityTwo);
		}
		
	}
	
	/**
	 * 一键加好友
	 * @param ids
	 * @param content
	 * @param callBack
	 */
	public void oneKeyAdd(final String ids, final String content,	final HttpResponseCallBack callBack) {
		
		// ids and content are sent exactly as given under target_id and msg; this method neither
		// splits nor checks them.
		searchAction(InterfaceConfig.FRIEND_CIRCLE_ADD, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// The same two values fill both the map for getRequestUrl and the POST body,
				// matching the pattern used by the other write calls in this class.
				Map<String, String> map = new HashMap<String, String>();
				map.put("target_id", ids);
				map.put("msg", content);
				String uri = HttpParamsUtils.getRequestUrl(
						1, url,
						map);
						
				RequestParams params = new RequestParams();
				params.addBodyParameter("target_id", ids);
				params.addBodyParameter("msg", content);
				
				http.send(context, HttpMethod.POST, uri,
				        params, new RequestCallBack<String>() {
	
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("yb", responseInfo.result);
								try {
									JSONObject resultJson = new JSONObject(responseInfo.result);
									final int code = resultJson.getInt("code");
									final String msg = resultJson.getString("msg");
									
									// The server's code and message are passed straight through
									// under state 4. Success and refusal are told apart only by
									// that code.
									callBack.onResponse(4, 0, code, msg);
									
								} catch (JSONException e) {
									e.printStackTrace();
									// Malformed JSON reports -10, while the transport failure and
									// lookup failure below report -20.
									callBack.onResponse(3, 0, -10, null);
								}
				        	}
				        	
							@Override
							public void onFailure(HttpException error,	String msg) {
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
	 * 添加好友请求
	 * @param target_id 被加好友的id
	 * @param callBack
	 */
	public void addFriendsRequest(final String target_id, final HttpResponseEntityCallBack<FriendInfo> callBack) {
		
		// Sends a single friend request and, on success, parses the profile of the target user
		// into a FriendInfo.
		searchAction(InterfaceConfig.FRIEND_ADDF, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("target_id", target_id);
				String uri = HttpParamsUtils.getRequestUrl(
				        1, url,
				        map);
				RequestParams params = new RequestParams();
				params.addBodyParameter("target_id", target_id);
				
				http.send(context, HttpMethod.POST, uri,
				        params, new RequestCallBack<String>() {
	
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("yb", "添加好友返回值"+responseInfo.result);
								try {
									JSONObject result = new JSONObject(responseInfo.result);
									final int code = result.getInt("code");
									final String msg = result.getString("msg");
									
									// Only code 0 parses data into a FriendInfo. Code 10001 is
									// passed through as is, and every other non-zero code is
									// reported as 100002, always with the server's message and no
									// entity.
									if (code == 0) {
										// getJSONObject throws if data is missing or not an
										// object; the catch below then reports state 3 with -10.
										JSONObject object = result.getJSONObject("data");
										FriendInfo info = new FriendInfo();
										info.setUser_id(getJsonString(object, "user_id"));
										info.setNick_name(getJsonString(object, "nick_name"));
										info.setUser_name(getJsonString(object, "user_name"));
										// The JSON key rename fills setMemoname and drive_years
										// fills setDriving_age; other keys map to setters of
										// matching names.
										info.setMemoname(getJsonString(object, "rename"));
										info.setSex(getJsonString(object, "sex"));
										info.setAge(getJsonString(object, "age"));
										info.setSignature(getJsonString(object, "signature"));
										info.setMobile(getJsonString(object, "mobile"));
										info.setProfession(getJsonString(object, "profession"));
										info.setCountry(getJsonString(object, "country"));
										info.setProvince(getJsonString(object, "province"));
										info.setCity(getJsonString(object, "city"));
										info.setHobby(getJsonString(object, "hobby"));
										info.setDriving_age(getJsonString(object, "drive_years"));
										// The album is read only when the key exists and its text
										// is not empty. getJSONArray then throws if the value is
										// not an array, which fails the whole reply with -10. Each
										// photo must carry both thumb and url, because getString
										// throws when either is missing.
										if (object.has("photo_album") && !StringUtils.isEmpty(object.getString("photo_album")) && object.getJSONArray("photo_album") != null) {
											JSONArray jsonArray = object.getJSONArray("photo_album");
											ArrayList<UserFace> photo_album = new ArrayList<UserFace>();
											for (int i = 0; i < jsonArray.length(); i++) {
												UserFace userFace = new UserFace();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												userFace.setThumb_url(jsonObject.getString("thumb"));
												userFace.setFace_url(jsonObject.getString("url"));
												photo_album.add(userFace);
											}
											info.setPhoto_album(photo_album);
										}
										
										// Car groups and activities both become GroupInfo objects.
										// A car group fills the id and thumbnail from group_id and
										// avatar_thumb. An element missing either field still gets
										// added, with that field left unset.
										if (object.has("join_car_group") && !StringUtils.isEmpty(object.getString("join_car_group")) && object.getJSONArray("join_car_group") != null) {
											ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
											JSONArray jsonArray = object.getJSONArray("join_car_group");
											for (int i = 0; i < jsonArray.length(); i++) {
												GroupInfo groupInfo = new GroupInfo();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												if (jsonObject.has("group_id") && !StringUtils.isEmpty(jsonObject.getString("group_id"))) {
													groupInfo.setGroup_id(jsonObject.getString("group_id"));
												}
												if (jsonObject.has("avatar_thumb") && !StringUtils.isEmpty(jsonObject.getString("avatar_thumb"))) {
													groupInfo.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
												}
												cargroup.add(groupInfo);
											}	
											info.setCargroup(cargroup);
										}
										
										// Activities reuse GroupInfo: the JSON id goes into
										// setGroup_id and img into setAvatar_thumb, with the same
										// rule that missing or empty fields stay unset.
										if (object.has("join_activity") && !StringUtils.isEmpty(object.getString("join_activity")) && object.getJSONArray("join_activity") != null) {
											JSONArray jsonArray = object.getJSONArray("join_activity");
											ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
											for (int i = 0; i < jsonArray.length(); i++) {
												GroupInfo groupInfo = new GroupInfo();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												if (jsonObject.has("id") && !StringUtils.isEmpty(jsonObject.getString("id"))) {
													groupInfo.setGroup_id(jsonObject.getString("id"));
												}
												if (jsonObject.has("img") && !StringUtils.isEmpty(jsonObject.getString("img"))) {
													groupInfo.setAvatar_thumb(jsonObject.getString("img"));
												}
												activitygroup.add(groupInfo);
											}	
											info.setActivitygroup(activitygroup);
										}
										// often_appear fills setOften_apper and last_login_time
										// fills setLogintime; the remaining keys match their
										// setters.
										info.setDrive_lable(getJsonString(object, "drive_lable"));
										info.setOften_apper(getJsonString(object, "often_appear"));
										info.setLogintime(getJsonString(object, "last_login_time"));
										info.setFace_ver(getJsonString(object, "face_ver"));
										info.setReg_zone(getJsonString(object, "reg_zone"));
										info.setRole(getJsonString(object, "roles"));
										info.setMsg_rank(getJsonString(object, "msg_rank"));
										info.setDrive_car_name(getJsonString(object, "drive_car_name"));
										info.setEcode(getJsonString(object, "ecode"));
										// Success always reports code 0 and the server message
										// together with the parsed entity.
										callBack.onResponse(4, 0, 0, msg, info);
									} else if (code == 10001) {
										callBack.onResponse(4, 0, 10001, msg, null);
									} else {
										callBack.onResponse(4, 0, 100002, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3, 0, -10, null, null);
								}
				        	}
				        	
							@Override
							public void onFailure(HttpException error,	String msg) {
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
	 * 无需验证添加好友
	 * @param target_id
	 * @param callBack
	 */
	public void addFriendNoConfirm(final String target_id, final HttpResponseEntityCallBack<FriendInfo> callBack) {
		
		// Follows the same flow and the same FriendInfo parse as addFriendsRequest, but uses its
		// own endpoint key and treats non-zero codes differently.
		searchAction(InterfaceConfig.FRIEND_VALID_ADDF, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("target_id", target_id);
				String uri = HttpParamsUtils.getRequestUrl(
				        1, url,
				        map);
				RequestParams params = new RequestParams();
				params.addBodyParameter("target_id", target_id);
				
				http.send(context, HttpMethod.POST, uri,
				        params, new RequestCallBack<String>() {
	
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("yb", "无需验证添加好友返回值"+responseInfo.result);
								try {
									JSONObject result = new JSONObject(responseInfo.result);
									final int code = result.getInt("code");
									final String msg = result.getString("msg");
									
									// Only code 0 parses data. Every other code, 10001 included,
									// becomes -20 under state 4 with the server's message, unlike
									// addFriendsRequest, which keeps 10001 apart.
									if (code == 0) {
										JSONObject object = result.getJSONObject("data");
										FriendInfo info = new FriendInfo();
										info.setUser_id(getJsonString(object, "user_id"));
										info.setNick_name(getJsonString(object, "nick_name"));
										info.setUser_name(getJsonString(object, "user_name"));
										info.setMemoname(getJsonString(object, "rename"));
										info.setSex(getJsonString(object, "sex"));
										info.setAge(getJsonString(object, "age"));
										info.setSignature(getJsonString(object, "signature"));
										info.setMobile(getJsonString(object, "mobile"));
										info.setProfession(getJsonString(object, "profession"));
										info.setCountry(getJsonString(object, "country"));
										info.setProvince(getJsonString(object, "province"));
										info.setCity(getJsonString(object, "city"));
										info.setHobby(getJsonString(object, "hobby"));
										info.setDriving_age(getJsonString(object, "drive_years"));
										if (object.has("photo_album") && !StringUtils.isEmpty(object.getString("photo_album")) && object.getJSONArray("photo_album") != null) {
											JSONArray jsonArray = object.getJSONArray("photo_album");
											ArrayList<UserFace> photo_album = new ArrayList<UserFace>();
											for (int i = 0; i < jsonArray.length(); i++) {
												UserFace userFace = new UserFace();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												userFace.setThumb_url(jsonObject.getString("thumb"));
												userFace.setFace_url(jsonObject.getString("url"));
												photo_album.add(userFace);
											}
											info.setPhoto_album(photo_album);
										}
										
										if (object.has("join_car_group") && !StringUtils.isEmpty(object.getString("join_car_group")) && object.getJSONArray("join_car_group") != null) {
											ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
											JSONArray jsonArray = object.getJSONArray("join_car_group");
											for (int i = 0; i < jsonArray.length(); i++) {
												GroupInfo groupInfo = new GroupInfo();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												if (jsonObject.has("group_id") && !StringUtils.isEmpty(jsonObject.getString("group_id"))) {
													groupInfo.setGroup_id(jsonObject.getString("group_id"));
												}
												if (jsonObject.has("avatar_thumb") && !StringUtils.isEmpty(jsonObject.getString("avatar_thumb"))) {
													groupInfo.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
												}
												cargroup.add(groupInfo);
											}	
											info.setCargroup(cargroup);
										}
										
										if (object.has("join_activity") && !StringUtils.isEmpty(object.getString("join_activity")) && object.getJSONArray("join_activity") != null) {
											JSONArray jsonArray = object.getJSONArray("join_activity");
											ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
											for (int i = 0; i < jsonArray.length(); i++) {
												GroupInfo groupInfo = new GroupInfo();
												JSONObject jsonObject = (JSONObject) jsonArray.get(i);
												if (jsonObject.has("id") && !StringUtils.isEmpty(jsonObject.getString("id"))) {
													groupInfo.setGroup_id(jsonObject.getString("id"));
												}
												if (jsonObject.has("img") && !StringUtils.isEmpty(jsonObject.getString("img"))) {
													groupInfo.setAvatar_thumb(jsonObject.getString("img"));
												}
												activitygroup.add(groupInfo);
											}	
											info.setActivitygroup(activitygroup);
										}
										info.setDrive_lable(getJsonString(object, "drive_lable"));
										info.setOften_apper(getJsonString(object, "often_appear"));
										info.setLogintime(getJsonString(object, "last_login_time"));
										info.setFace_ver(getJsonString(object, "face_ver"));
										info.setReg_zone(getJsonString(object, "reg_zone"));
										info.setRole(getJsonString(object, "roles"));
										info.setMsg_rank(getJsonString(object, "msg_rank"));
										info.setDrive_car_name(getJsonString(object, "drive_car_name"));
										info.setEcode(getJsonString(object, "ecode"));
										callBack.onResponse(4, 0, 0, msg, info);
									} else {
										callBack.onResponse(4, 0, -20, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Parse failures report -10 and transport or lookup failures
									// -20, as in addFriendsRequest.
									callBack.onResponse(3, 0, -10, null, null);
								}
				        	}
				        	
							@Override
							public void onFailure(HttpException error,	String msg) {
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
	 * 查找好友
	 * @param key 关键字
	 * @param callBack
	 */
	public void searchFriend(final String key, final HttpResponseEntityCallBack<FriendInfo> callBack) {
		
		// Looks up a single user by keyword and returns that user's profile, including the
		// is_friend flag.
		searchAction(InterfaceConfig.USER_SEARCH, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("keyword", key);
				// This is a GET, so the keyword reaches the server through the URL built with the
				// 0 flag; the send overload used below accepts no body parameters.
				String uri = HttpParamsUtils.getRequestUrl(
				        0, url,
				        map);
				
				RequestParams params = new RequestParams();
				params.addBodyParameter("keyword", key);
				http.send(context, HttpMethod.GET, uri,
				        new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.i("yb", "搜索好友返回值"+responseInfo.result);
						try {
							JSONObject result = new JSONObject(responseInfo.result);
							final int code = result.getInt("code");
							final String msg = result.getString("msg");
							
							// The FriendInfo parse matches addFriendsRequest except that it also
							// reads is_friend and does not read ecode.
							if (code == 0) {
								JSONObject object = result.getJSONObject("data");
								FriendInfo info = new FriendInfo();
								info.setUser_id(getJsonString(object, "user_id"));
								info.setNick_name(getJsonString(object, "nick_name"));
								info.setUser_name(getJsonString(object, "user_name"));
								info.setMemoname(getJsonString(object, "rename"));
								info.setSex(getJsonString(object, "sex"));
								info.setAge(getJsonString(object, "age"));
								info.setSignature(getJsonString(object, "signature"));
								info.setMobile(getJsonString(object, "mobile"));
								info.setProfession(getJsonString(object, "profession"));
								info.setCountry(getJsonString(object, "country"));
								info.setProvince(getJsonString(object, "province"));
								info.setCity(getJsonString(object, "city"));
								info.setHobby(getJsonString(object, "hobby"));
								info.setDriving_age(getJsonString(object, "drive_years"));
								if (object.has("photo_album") && !StringUtils.isEmpty(object.getString("photo_album")) && object.getJSONArray("photo_album") != null) {
									JSONArray jsonArray = object.getJSONArray("photo_album");
									ArrayList<UserFace> photo_album = new ArrayList<UserFace>();
									for (int i = 0; i < jsonArray.length(); i++) {
										UserFace userFace = new UserFace();
										JSONObject jsonObject = (JSONObject) jsonArray.get(i);
										userFace.setThumb_url(jsonObject.getString("thumb"));
										userFace.setFace_url(jsonObject.getString("url"));
										photo_album.add(userFace);
									}
									info.setPhoto_album(photo_album);
								}
								
								if (object.has("join_car_group") && !StringUtils.isEmpty(object.getString("join_car_group")) && object.getJSONArray("join_car_group") != null) {
									ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
									JSONArray jsonArray = object.getJSONArray("join_car_group");
									for (int i = 0; i < jsonArray.length(); i++) {
										GroupInfo groupInfo = new GroupInfo();
										JSONObject jsonObject = (JSONObject) jsonArray.get(i);
										if (jsonObject.has("group_id") && !StringUtils.isEmpty(jsonObject.getString("group_id"))) {
											groupInfo.setGroup_id(jsonObject.getString("group_id"));
										}
										if (jsonObject.has("avatar_thumb") && !StringUtils.isEmpty(jsonObject.getString("avatar_thumb"))) {
											groupInfo.setAvatar_thumb(jsonObject.getString("avatar_thumb"));
										}
									
										cargroup.add(groupInfo);
									}	
									info.setCargroup(cargroup);
								}
								
								if (object.has("join_activity") && !StringUtils.isEmpty(object.getString("join_activity")) && object.getJSONArray("join_activity") != null) {
									JSONArray jsonArray = object.getJSONArray("join_activity");
									ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
									for (int i = 0; i < jsonArray.length(); i++) {
										GroupInfo groupInfo = new GroupInfo();
										JSONObject jsonObject = (JSONObject) jsonArray.get(i);
										if (jsonObject.has("id") && !StringUtils.isEmpty(jsonObject.getString("id"))) {
											groupInfo.setGroup_id(jsonObject.getString("id"));
										}
										if (jsonObject.has("img") && !StringUtils.isEmpty(jsonObject.getString("img"))) {
											groupInfo.setAvatar_thumb(jsonObject.getString("img"));
										}
									
										activitygroup.add(groupInfo);
									}	
									info.setActivitygroup(activitygroup);
								}
								info.setDrive_lable(getJsonString(object, "drive_lable"));
								info.setOften_apper(getJsonString(object, "often_appear"));
								info.setLogintime(getJsonString(object, "last_login_time"));
								info.setFace_ver(getJsonString(object, "face_ver"));
								info.setReg_zone(getJsonString(object, "reg_zone"));
								info.setRole(getJsonString(object, "roles"));
								info.setMsg_rank(getJsonString(object, "msg_rank"));
								info.setDrive_car_name(getJsonString(object, "drive_car_name"));
								info.setIs_friend(getJsonString(object, "is_friend"));
								callBack.onResponse(4, 0, 0, msg, info);
							} else {
								// Any non-zero code is reported as 100002 under state 4 with the
								// server's message and no entity.
								callBack.onResponse(4, 0, 100002, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// In this method a JSON parse failure reports -20, the same code as
							// transport failure, not the -10 used by the add methods.
							callBack.onResponse(3, 0, -20, null, null);
						}
		        	}
		        	
					@Override
					public void onFailure(HttpException error,	String msg) {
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
	 * 删除联系人
	 * @param id 好友id
	 * @param callBack
	 */
	public void deleteContact(final String id, final HttpResponseCallBack callBack) {
		// Sends the friend id as target_id and passes the server's code and message back
		// unchanged, with no data parsed.
		searchAction(InterfaceConfig.FRIEND_DELETE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("target_id", id);
				String uri = HttpParamsUtils.getRequestUrl(
						1, url,
						map);
				
				RequestParams params = new RequestParams();
				params.addBodyParameter("target_id", id);
				http.send(context, HttpMethod.POST, uri,
				        params, new RequestCallBack<String>() {
	
				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("yb", responseInfo.result);
								try {
									JSONObject resultJson = new JSONObject(responseInfo.result);
									final int code = resultJson.getInt("code");
									final String msg = resultJson.getString("msg");
									
									callBack.onResponse(4, 0, code, msg);
									
								} catch (JSONException e) {
									e.printStackTrace();
									// Malformed JSON reports -10, while transport and lookup
									// failures report -20.
									callBack.onResponse(3, 0, -10, null);
								}
				        	}
				        	
							@Override
							public void onFailure(HttpException error,	String msg) {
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
	 * 添加好友推荐(手机通讯录)
	 * @param callBack
	 */
	public void recommendMobileContact(final String mobiles, final HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		// Asks the server which numbers belong to registered users and returns them as
		// recommendations that are not yet friends.
		searchAction(InterfaceConfig.FRIEND_ADDMOBILEFRI, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String contacts = null;
				// A null mobiles reads the phone book inside searchActionSuccess, on whatever
				// thread delivers the lookup result, and joins the numbers like getPhoneInfo does.
				// Any non-null value, an empty string included, is sent exactly as given.
				if (mobiles == null) {
					final List<MobileEntity> tempList = readPhoneInfo();
					
					StringBuffer sBuffMobile = new StringBuffer();
					for (MobileEntity mobileEntity : tempList) {
						if (mobileEntity != null) {
							String num = mobileEntity.getMobile();
							if (num != null && !num.equals("")) {
								sBuffMobile.append(num).append(",");
							}
						}
					}
					
					if (sBuffMobile.length() > 1) {
						 contacts = sBuffMobile.substring(0, sBuffMobile.length() - 1);
					}
				} else {
					contacts = mobiles;
				}
				// contacts stays null only when mobiles was null and the phone book had no usable
				// number. That case reports state 3 with -20 and sends nothing.
				if (contacts != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mobiles", contacts);
					String uri = HttpParamsUtils.getRequestUrl(
					        1, url,
					        map);
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobiles", contacts);
					
					http.send(context, HttpMethod.POST, uri,
					        params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.i("yb", responseInfo.result);
							try {
								JSONObject result = new JSONObject(responseInfo.result);
								final int code = result.getInt("code");
								final String msg = result.getString("msg");
					
								if (code == 0) {
									JSONArray data = result.getJSONArray("data");
									List<FriendsEntity> list = new ArrayList<FriendsEntity>();
									for (int i = 0; i < data.length(); i++) {
										JSONObject contact = data
												.getJSONObject(i);
										FriendsEntity friendsEntity = new FriendsEntity();
										friendsEntity.setRoster_id(getJsonString(contact, "user_id"));
										friendsEntity.setNick_name(getJsonString(contact, "nick_name"));
										friendsEntity.setMobile(getJsonString(contact, "mobile"));
										friendsEntity.setFace_ver(getJsonString(contact, "face_ver"));
										friendsEntity.setReg_zone(getJsonString(contact, "reg_zone"));
										friendsEntity.setRoles(getJsonString(contact, "roles"));
										friendsEntity.setSex(getJsonString(contact, "sex"));
										
										// The thumbnail URL is built locally by UserFaceUtils from
										// the user id, face version and region just parsed; a face
										// URL in the reply, if any, is not read.
										friendsEntity.setFace_url(UserFaceUtils.getFaceThumbnailUrl(friendsEntity.getRoster_id(), friendsEntity.getFace_ver(), friendsEntity.getReg_zone()));
										// Every recommended entry is marked "0" in is_friends,
										// whatever the server might send.
										friendsEntity.setIs_friends("0");
									
										list.add(friendsEntity);
									}
									
									// State 4 with the server code delivers the list, empty if
									// data was an empty array. A non-zero code gives a null list.
									callBack.onResponse(4, 0, code, msg, list);
								} else {
									callBack.onResponse(4, 0, code, msg, null);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onResponse(3, 0, -10, null, null);
							}
			        	}
			        	
						@Override
						public void onFailure(HttpException error,	String msg) {
							callBack.onResponse(3, 0, -20, null, null);
						}
					});
					
				} else {
					callBack.onResponse(3, 0, -20, null, null);
				}
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -20, null, null);
				
			}
		});
		
	}
	
	/**
	 * 推荐好友
	 * @param params
	 * @param callBack
	 */
	public void recommendFriends(final Map<String, String> params, final HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		// Sends the caller's map unchanged as a GET. The same map feeds both the URL and the
		// RequestParams from getRequestParams.
		searchAction(InterfaceConfig.USER_SERVICE_RECOMMEND_USER, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				final String uri = HttpParamsUtils.getRequestUrl(0, url, params);
				
				http.send(context, HttpMethod.GET, uri,
				        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() { 

				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("yb", responseInfo.result);
								try {
									JSONObject result = new JSONObject(responseInfo.result);
									int code = result.getInt("code");
									String msg = result.getString("msg");

									if (code == 0) {
										JSONArray data = result.getJSONArray("data");
										List<FriendsEntity> list = new ArrayList<FriendsEntity>();
										for (int i = 0; i < data.length(); i++) {
											JSONObject contact = data.getJSONObject(i);
											FriendsEntity entity = new FriendsEntity(); 
											entity.setRoster_id(getJsonString(contact, "user_id"));
											entity.setNick_name(getJsonString(contact, "nick_name"));
											entity.setSex(getJsonString(contact, "sex"));
											entity.setSignature(getJsonString(contact, "signature"));
											entity.setRoles(getJsonString(contact, "roles"));
											entity.setAge(getJsonString(contact, "age"));
											entity.setReg_zone(getJsonString(contact, "reg_zone"));
											entity.setUser_name(getJsonString(contact, "user_name"));
											entity.setIs_friends("0");
											
											// Each record must have a face object and a car array,
											// because getJSONObject and getJSONArray throw when
											// either is absent. A single incomplete record fails
											// the whole list with state 3 and -10.
											JSONObject  face = contact.getJSONObject("face");
											entity.setFace_large(getJsonString(face, "url"));
											entity.setFace_url(getJsonString(face, "thumb"));
											entity.setFace_ver(getJsonString(face, "ver"));
											
											JSONArray car = contact.getJSONArray("car");
											// Only the first car is used when there are several;
											// an empty array leaves car_url and car_name unset.
											if (car.length() > 0) {
												JSONObject carDetail = car.getJSONObject(0);
												entity.setCar_url(getJsonString(carDetail, "logo_url"));
												entity.setCar_name(getJsonString(carDetail, "name"));
											}
											
											list.add(entity);
										}
										callBack.onResponse(4, 0, code, msg, list);
									} else {
										callBack.onResponse(4, 0, code, msg, null);
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(3, 0, -10, null, null);
								}
				        	}
				        	
							@Override
							public void onFailure(HttpException error,
							        String msg) {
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
	 * Reads device contacts through ContentResolver, which requires the READ_CONTACTS permission.
	 * It returns one MobileEntity per distinct normalised number, with the contact's display name
	 * as nick name, or the number itself when the name is empty. It runs synchronously and makes
	 * one extra phone query for each contact that has numbers, so it should not be called where
	 * blocking matters.
	 */
	public List<MobileEntity> readPhoneInfo() {
		// numberList mirrors the numbers already in list so repeats can be skipped. contains is a
		// linear scan, so the dedup cost grows with the square of the number count.
		List<String> numberList = new ArrayList<String>();
		List<MobileEntity> list = new ArrayList<MobileEntity>();
		ContentResolver resolver = context.getContentResolver();
		// Only id, the has-number flag and the display name are projected; the numbers themselves
		// need the second query against the Phone table.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
		        new String[] { ContactsContract.Contacts._ID,
		                ContactsContract.Contacts.HAS_PHONE_NUMBER,
		                ContactsContract.Contacts.DISPLAY_NAME }, null, null,
		        null);
		
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// A contact without numbers is skipped before the second query is made.
					if (hasPhoneNumber > 0) {
						// The selection is built by joining the contact id taken from the first
						// cursor, with no selection arguments.
						Cursor cur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						        new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
						try {
							while (cur.moveToNext()) {
								// Whitespace and hyphens are removed before any check. "+86
								// 123-456" becomes "+86123456", and the prefix step below then
								// turns it into "123456".
								String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).
										replaceAll("\\s*", "").replaceAll("-", "");
								if (phone != null && !"".equals(phone)) {
									MobileEntity entity = new MobileEntity();
									// Only the literal "+86" prefix is dropped. The length check
									// leaves a bare "+86" as it is, so it is stored as a number,
									// while other prefixes such as "0086" stay untouched.
									if (phone.startsWith("+86")) {
										if (phone.length() > 3) {
											phone = phone.substring(3);
										}
									}
									if (name == null || "".equals(name)) {
										entity.setNick_name(phone);
									} else {
										entity.setNick_name(name);
									}
									entity.setMobile(phone);
									// Dedup runs on the normalised form. The same number written
									// with or without "+86" or spaces, even under two different
									// contacts, is kept once, under the first name seen.
									if (!numberList.contains(phone)) {
										numberList.add(phone);
										list.add(entity);
									}
								}
							}
						} finally {
							// The phone cursor is closed for each contact before the next one is
							// read, even when reading a number throws.
							if (cur != null) {
								cur.close();
							}
						}
					}
				}
			} finally {
				// The contacts cursor is closed in finally, so an exception in the middle of the
				// loop still releases it; the exception then leaves the method.
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// The list keeps provider order and may be empty, but is never null.
		return list;
	}

	/**
	 * 搜索好友高级
	 * @param params
	 * @param callBack
	 */
	public void searchFriendSenior(final Map<String, String> params,final HttpResponseEntityCallBack<List<FriendsEntity>> callBack) {
		// POSTs the caller's map as advanced search criteria and returns matching users as
		// FriendsEntity objects that carry car name, car logo and is_friend from the reply.
		searchAction(InterfaceConfig.USER_S_SEARCH, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String uri = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context, HttpMethod.POST, uri,
				        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.i("yb", "搜索好友返回值"+responseInfo.result);
						List<FriendsEntity> friendInfoList = new ArrayList<FriendsEntity>();
						try {
							JSONObject result = new JSONObject(responseInfo.result);
							final int code = result.getInt("code");
							final String msg = result.getString("msg");
							// data must be present, because getString throws when it is absent and
							// the catch reports -20. A non-zero code or empty data gives 100002
							// under state 4 with the server's message. Any other reply reports
							// code 0 with the built list, which is empty when data is an empty
							// array.
							if (code == 0 && !StringUtils.isEmpty(result.getString("data"))) {
								
								JSONArray jsonArrays  = result.getJSONArray("data");
								if (jsonArrays != null) {
									for (int j = 0; j < jsonArrays.length(); j++) {
										JSONObject object = jsonArrays.getJSONObject(j);
										FriendsEntity info = new FriendsEntity();
										
										info.setRoster_id(getJsonString(object, "user_id"));
										info.setNick_name(getJsonString(object, "nick_name"));
										info.setUser_name(getJsonString(object, "user_name"));
										info.setRename(getJsonString(object, "rename"));
										info.setSex(getJsonString(object, "sex"));
										info.setAge(getJsonString(object, "age"));
										info.setSignature(getJsonString(object, "signature"));
										info.setMobile(getJsonString(object, "mobile"));
										info.setCountry(getJsonString(object, "country"));
										info.setProvince(getJsonString(object, "province"));
										info.setCity(getJsonString(object, "city"));
										info.setFace_ver(getJsonString(object, "face_ver"));
										info.setReg_zone(getJsonString(object, "reg_zone"));
										info.setRoles(getJsonString(object, "roles"));
										// car_name and car_logo fill setCar_name and setCar_url,
										// and is_friend is copied as sent rather than forced to
										// "0".
										info.setCar_name(getJsonString(object, "car_name"));
										info.setCar_url(getJsonString(object, "car_logo"));
										
										info.setIs_friends(getJsonString(object, "is_friend"));
										
										friendInfoList.add(info);
									}
								}
								callBack.onResponse(4, 0, 0, msg, friendInfoList);
							} else {
								callBack.onResponse(4, 0, 100002, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
		        	}
		        	
					@Override
					public void onFailure(HttpException error,	String msg) {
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
	 * 搜索技师
	 * @param params
	 * @param callBack
	 */
	public void searchTechSenior(final Map<String, String> params, final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// Runs the same advanced search flow as searchFriendSenior against the technician
		// endpoint, filling LBSNearByUserInfo objects instead.
		searchAction(InterfaceConfig.TECH_SEARCH, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String uri = HttpParamsUtils.getRequestUrl(1, url, params);

				http.send(context, HttpMethod.POST, uri,
				        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.i("yb", "搜索好友返回值"+responseInfo.result);
						List<LBSNearByUserInfo> friendInfoList = new ArrayList<LBSNearByUserInfo>();
						try {
							JSONObject result = new JSONObject(responseInfo.result);
							final int code = result.getInt("code");
							final String msg = result.getString("msg");
							if (code == 0 && !StringUtils.isEmpty(result.getString("data"))) {
								
								JSONArray jsonArrays  = result.getJSONArray("data");
								if (jsonArrays != null) {
									for (int j = 0; j < jsonArrays.length(); j++) {
										JSONObject object = jsonArrays.getJSONObject(j);
										LBSNearByUserInfo info = new LBSNearByUserInfo();
										
										info.setUser_id(getJsonString(object, "user_id"));
										info.setNick_name(getJsonString(object, "nick_name"));
										
										// sex and roles are numeric in LBSNearByUserInfo and are
										// parsed only when getJsonString finds them; a missing
										// value leaves the field at its default.
										if (getJsonString(object, "sex") != null) {
											info.setSex(Integer.parseInt(getJsonString(object, "sex")));
										}
										info.setSignature(getJsonString(object, "signature"));

										info.setFace_ver(getJsonString(object, "face_ver"));
										info.setReg_zone(getJsonString(object, "reg_zone"));
										if (getJsonString(object, "roles") != null) {
											info.setRoles(Integer.parseInt(getJsonString(object, "roles")));
										}
										info.setStatus(getJsonString(object, "status"));
									
										
										info.setIs_friend(getJsonString(object, "is_friend"));
										
										friendInfoList.add(info);
									}
								}
								// The result codes follow searchFriendSenior: 0 for a parsed list,
								// 100002 for a non-zero code or empty data, and -20 for parse,
								// transport and lookup failures.
								callBack.onResponse(4, 0, 0, msg, friendInfoList);
							} else {
								callBack.onResponse(4, 0, 100002, msg, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(3, 0, -20, null, null);
						}
		        	}
		        	
					@Override
					public void onFailure(HttpException error,	String msg) {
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
	 * 搜索报告高级
	 * @param params
	 * @param callback
	 */
	public void searchReportSenior(final Map<String, String> params, final HttpResponseEntityCallBack<List<ReportItem>> callback) {
		// Searches vehicle reports. A message buffer and an item list are filled during parsing,
		// and one finally block picks the single response.
		searchAction(InterfaceConfig.REPORT_SEARCH_VEHICLE_REPORT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {

				// The caller's map is used as is for both the URL and the POST body.
				String uri = HttpParamsUtils.getRequestUrl(1, url, params);
				
				http.send(context, HttpMethod.POST, uri,
				        HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() { 

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						StringBuffer msg = new StringBuffer();
						JSONObject jsonObj = null;
						List<ReportItem> itemList = new ArrayList<ReportItem>();
						try {
							JSONArray listObj = null;
							JSONObject obj = null;
							
							jsonObj = new JSONObject(responseInfo.result);
							GoloLog.d("golo", "getReportList data: " + responseInfo.result, null);
							if (jsonObj != null) {
								if (jsonObj.has("code")) {
									// The code is compared as trimmed text, so a numeric 0 and a
									// string "0" both count as success. Any other value falls to
									// the else branch, which keeps the server message.
									if (jsonObj.getString("code") != null && "0".equals(jsonObj.getString("code").trim())) {
										// getJSONArray throws if data is missing or not an array,
										// which moves to the catch and the parser_err message.
										if (jsonObj.has("data") && jsonObj.getJSONArray("data") != null) {
											listObj = jsonObj.getJSONArray("data");
											if (listObj != null && listObj.length() > 0) {
												for (int i = 0; i < listObj.length(); i++) {
													obj = listObj.getJSONObject(i);
													ReportItem sItem = new ReportItem();
													// Each item is added before its fields are filled.
													// If reading a later field throws, the partly filled
													// item stays in the list and the finally block still
													// reports it with state 4.
													itemList.add(sItem);
													
													if (obj.has("id")) {
														sItem.setId("" + obj.getString("id"));
													}
													if (obj.has("examination_time")) {
														// 检测日期
														sItem.setExamination_time(obj.getString("examination_time"));
													}
													if (obj.has("type")) {
														// 类型
														sItem.setType(Integer.parseInt(obj.getString("type")));
													}
													if (obj.has("mine_car_plate_num")) {
														// 车牌号
														sItem.setMine_car_plate_num(obj.getString("mine_car_plate_num"));
														}
													if (obj.has("url")) {
														// 报告地址
														sItem.setUrl(obj.getString("url"));
													}
													if (obj.has("car_logo")) {
														// 汽车logo地址
														sItem.setCar_logo(obj.getString("car_logo"));
													}
													if (obj.has("post_id")) {
														// 晒单ID
														sItem.setPost_id(obj.getString("post_id"));
													}
													if (obj.has("post_num")) {
														sItem.setPost_num(obj.getString("post_num"));
													}
													if (obj.has("score")) {
														// 得分
														sItem.setScore(obj.getInt("score"));
													}
												}
											}
										}
									} else {
										// The server message is collected only for a non-zero
										// code. With code 0 and an empty data array the buffer
										// stays empty, and the finally block reports state 7 with
										// an empty message.
										if (jsonObj.has("msg")) {
											msg.append(jsonObj.getString("msg"));
										}
									}
								}
							} else {
								msg.append(context.getResources().getString(R.string.unknown_err1));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, not just JSON errors, appends the localised
							// parser_err text to whatever message was collected.
							msg.append(context.getResources().getString(R.string.parser_err));
						} finally{
							// At least one item means state 4, code 0, no message and the list;
							// otherwise state 7 with the collected message and a null list.
							// itemList is created before the try, so it is never null here.
							if (itemList != null && itemList.size() > 0) {
								callback.onResponse(4, 0, 0, null, itemList);
							} else {
								callback.onResponse(7, 0, 0, msg.toString(), null);
							}
						}
								
					}
		        	
					@Override
					public void onFailure(HttpException error,	String msg) {
						// The library's own exception code and message are passed on here, unlike
						// the fixed codes used elsewhere; a lookup failure reports state 8.
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
				
			}
			
			@Override
			public void searchActionFaile() {
				callback.onResponse(8, 0, 0, null, null);
			}
		});
		
		
	}

	
	
	/**
	 * 获取推荐技师列表
	 * @param brand_id		车系id
	 * @param lon			经度
	 * @param lat			纬度
	 * @param offset		起始序号
	 * @param length		获取长度
	 * @param callBack		回调
	 */
	public void getRecommendTechList(final String brand_id, final String lon, final String lat, final int offset, final int length, final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// Requests recommended technicians for a brand near a position, one page at a time from
		// offset with up to length entries.
		searchAction(InterfaceConfig.TECH_REC_RTECH, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("brand_id", brand_id);
				params.put("lon", lon);
				params.put("lat", lat);
				// offset and length are turned into strings by concatenation; brand_id, lon and
				// lat go into the map as given.
				params.put("offset", "" + offset);
				params.put("length", "" + length);
				
				final String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				// This send overload takes no context argument, unlike most calls in this class.
				http.send(HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						// statusCode starts at 5 and becomes 4 only when the decoded array has at
						// least one element. An empty or missing array, or a JSONException, leaves
						// 5. The finally block always reports once, with JSONMsg's code and
						// message and techList, which may be empty but is never null.
						int statusCode=5;
						List<LBSNearByUserInfo> techList = new ArrayList<LBSNearByUserInfo>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										LBSNearByUserInfo tech = new LBSNearByUserInfo();
										// Each field is copied only when the key exists and its
										// text is not empty. sex and roles become ints, and lon,
										// lat and dis become doubles.
										if (jsonObject.has("user_id") && !StringUtils.isEmpty(jsonObject.getString("user_id"))) {
											tech.setUser_id(jsonObject.getString("user_id"));
										}
										if (jsonObject.has("face_ver") && !StringUtils.isEmpty(jsonObject.getString("face_ver"))) {
											tech.setFace_ver(jsonObject.getString("face_ver"));
										}
										if (jsonObject.has("reg_zone") && !StringUtils.isEmpty(jsonObject.getString("reg_zone"))) {
											tech.setReg_zone(jsonObject.getString("reg_zone"));
										}
										
										if (jsonObject.has("nick_name") && !StringUtils.isEmpty(jsonObject.getString("nick_name"))) {
											tech.setNick_name(jsonObject.getString("nick_name"));
										}
										
										if (jsonObject.has("signature") && !StringUtils.isEmpty(jsonObject.getString("signature"))) {
											tech.setSignature(jsonObject.getString("signature"));
										}
										
										if (jsonObject.has("sex") && !StringUtils.isEmpty(jsonObject.getString("sex"))) {
											tech.setSex(Integer.parseInt(jsonObject.getString("sex")));
										}
										
										if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
											tech.setRoles(Integer.parseInt(jsonObject.getString("roles")));
										}
										
										// The phone is read only from the key spelled "moblie"; no
										// other spelling is looked at.
										if (jsonObject.has("moblie") && !StringUtils.isEmpty(jsonObject.getString("moblie"))) {
											tech.setPhone(jsonObject.getString("moblie"));
										}
										if (jsonObject.has("status") && !StringUtils.isEmpty(jsonObject.getString("status"))) {
											tech.setStatus(jsonObject.getString("status"));
										}
										if (jsonObject.has("lon") && !StringUtils.isEmpty(jsonObject.getString("lon"))) {
											tech.setLon(Double.parseDouble(jsonObject.getString("lon")));
										}
										if (jsonObject.has("lat") && !StringUtils.isEmpty(jsonObject.getString("lat"))) {
											tech.setLat(Double.parseDouble(jsonObject.getString("lat")));
										}
										if (jsonObject.has("dis") && !StringUtils.isEmpty(jsonObject.getString("dis"))) {
											tech.setDis(Double.parseDouble(jsonObject.getString("dis")));
										}
										if (jsonObject.has("is_friend") && !StringUtils.isEmpty(jsonObject.getString("is_friend"))) {
											tech.setIs_friend(jsonObject.getString("is_friend"));
										}
										
										
										techList.add(tech);
									}
								}
								statusCode = 4;
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(statusCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), techList);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failure reports state 3 with -1, and lookup failure state 8
						// with -1; neither passes a list.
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
	 * 获取附近的人
	 * @param lon			经度
	 * @param lat			纬度
	 * @param sex 			性别
	 * @param lan 			语言
	 * @param offset 		起始序号
	 * @param length 		获得长度
	 * @param status 		状态
	 * @param extra 		扩展参数
	 * @param callBack 		回调
	 */
	public void queryNearPerson(final String lon, final String lat, final String sex, final String lan,
			final String offset, final String length, final String status, final String extra,
			final HttpResponseEntityCallBack<List<ContactEntity>> callBack) {
		// Queries users near a position, filtered by sex, language and status, with paging and an
		// extra parameter passed through.
		searchAction(InterfaceConfig.LBS_GET_NEARBY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Null or empty inputs are replaced by "", so every one of the eight keys is
				// always sent, either with a value or empty.
				params.put("lon", CommonUtils.isEmpty(lon) ? "" : lon);
				params.put("lat", CommonUtils.isEmpty(lat) ? "" : lat);
				params.put("sex", CommonUtils.isEmpty(sex) ? "" : sex);
				params.put("lan", CommonUtils.isEmpty(lan) ? "" : lan);
				params.put("offset", CommonUtils.isEmpty(offset) ? "" : offset);
				params.put("length", CommonUtils.isEmpty(length) ? "" : length);
				params.put("status", CommonUtils.isEmpty(status) ? "" : status);
				params.put("extra", CommonUtils.isEmpty(extra) ? "" : extra);
				
				final String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				RequestParams requestParams = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpMethod.POST, reqUrl, requestParams, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int stateCode = 5;
						List<ContactEntity> contactList = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							// The list is created only when the code is 0 and the array exists;
							// otherwise it stays null.
							if (jsonMsg.getCode() == 0 && jsonArray != null) {
								contactList = new ArrayList<ContactEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									// Most fields come through JSONMsg.getMappedValue and are cast
									// to String, but thumb and email use getString. A record
									// without either key therefore throws and ends parsing.
									String contactId = (String) JSONMsg.getMappedValue(jsonObject, "user_id");
									ContactEntity contact = new ContactEntity(contactId);
									contact.setNick_name((String) JSONMsg.getMappedValue(jsonObject, "nick_name"));
									contact.setSignature((String) JSONMsg.getMappedValue(jsonObject, "signature"));
									contact.setFace_large((String) JSONMsg.getMappedValue(jsonObject, "url"));
									contact.setFace_url(jsonObject.getString("thumb"));
									contact.setSex((String) JSONMsg.getMappedValue(jsonObject, "sex"));
									contact.setEmail(jsonObject.getString("email"));
									contact.setMobile((String) JSONMsg.getMappedValue(jsonObject, "mobile"));
									contact.setUser_name((String) JSONMsg.getMappedValue(jsonObject, "user_name"));
									
									contact.setCity((String) JSONMsg.getMappedValue(jsonObject, "city"));
									contact.setProvince((String) JSONMsg.getMappedValue(jsonObject, "province"));
									contact.setCountry((String) JSONMsg.getMappedValue(jsonObject, "country"));
									
									// car_logo_url and car_series_name are read as arrays, and
									// only the first element of each is kept; a missing or empty
									// array leaves the field unset.
									JSONArray carLogoArray = (JSONArray) JSONMsg.getMappedValue(jsonObject, "car_logo_url");
									if (carLogoArray != null) {
										List<String> carList = new ArrayList<String>();
										for (int j = 0; j < carLogoArray.length(); j ++) {
											carList.add(carLogoArray.getString(j));
										}
										if (carList.size() > 0) {
											contact.setCar_logo_url(carList.get(0));
										}
									}
									
									JSONArray carNameArray = (JSONArray) JSONMsg.getMappedValue(jsonObject, "car_series_name");
									if (carNameArray != null) {
										List<String> carName = new ArrayList<String>();
										for (int j = 0; j < carNameArray.length(); j ++) {
											carName.add(carNameArray.getString(j));
										}
										if (carName.size() > 0) {
											contact.setSeries_name(carName.get(0));
										}
									}
									contact.setRoles((String) JSONMsg.getMappedValue(jsonObject, "roles"));
									
									
									contactList.add(contact);
								}
							}
							// stateCode becomes 4 whenever parsing finishes without a
							// JSONException, even for a non-zero server code, so callers must
							// check the code as well. On a JSONException it stays 5 and whatever
							// list was built so far is passed on.
							stateCode = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), contactList);
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						// The library message is wrapped in braces after a fixed prefix, giving
						// "query Near Person fail.{...}".
						callBack.onResponse(3, 0, -1, "query Near Person fail." + "{" + msg + "}", null);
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
	 * 查询 获取推荐技师列表
	 * @param offset 		起始序号
	 * @param length 		获得长度
	 * @param is_online 	是否只获取在线技师
	 * @param callBack 		回调
	 */
	public void queryRecommentTechnician(final String offset, final String length, final String is_online,
			final HttpResponseEntityCallBack<List<ContactEntity>> callBack) {
		// Fetches recommended technicians as ContactEntity objects through a GET.
		searchAction(InterfaceConfig.TECH_REC_PTECH, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Empty or null inputs fall back to offset "0", length "30" and is_online "0".
				// Calling with all three null therefore asks for the first thirty entries with
				// is_online "0".
				params.put("offset", CommonUtils.isEmpty(offset) ? "0" : offset);
				params.put("length", CommonUtils.isEmpty(length) ? "30" : length);
				params.put("is_online", CommonUtils.isEmpty(is_online) ? "0" : is_online);
				
				final String reqUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpMethod.GET, reqUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int stateCode = 5;
						List<ContactEntity> contactList = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							// The parse matches queryNearPerson without the car arrays and roles,
							// and has the same rule that stateCode reaches 4 whenever no
							// JSONException occurs.
							if (jsonMsg.getCode() == 0 && jsonArray != null) {
								contactList = new ArrayList<ContactEntity>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String contactId = (String) JSONMsg.getMappedValue(jsonObject, "user_id");
									ContactEntity contact = new ContactEntity(contactId);
									contact.setNick_name((String) JSONMsg.getMappedValue(jsonObject, "nick_name"));
									contact.setSignature((String) JSONMsg.getMappedValue(jsonObject, "signature"));
									contact.setFace_large((String) JSONMsg.getMappedValue(jsonObject, "url"));
									contact.setFace_url(jsonObject.getString("thumb"));
									contact.setSex((String) JSONMsg.getMappedValue(jsonObject, "sex"));
									contact.setEmail(jsonObject.getString("email"));
									contact.setMobile((String) JSONMsg.getMappedValue(jsonObject, "mobile"));
									contact.setUser_name((String) JSONMsg.getMappedValue(jsonObject, "user_name"));
									contact.setCity((String) JSONMsg.getMappedValue(jsonObject, "city"));
									contact.setProvince((String) JSONMsg.getMappedValue(jsonObject, "province"));
									contact.setCountry((String) JSONMsg.getMappedValue(jsonObject, "country"));
									contactList.add(contact);
								}
							}
							stateCode = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), contactList);
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						// Lookup failure reports state 8 with "search url fail.", transport
						// failure state 3 with the wrapped library message.
						callBack.onResponse(3, 0, -1, " query Recomment Technician fail." + "{" + msg + "}", null);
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
	 * 获取车系技师列表
	 * @param brand_id   		车系id
	 * @param offset		起始序号
	 * @param length		获取长度
	 * @param callBack		回调
	 */
	public void getMyTechList(final String brand_id, final int offset, final int length, final HttpResponseEntityCallBack<List<LBSNearByUserInfo>> callBack) {
		// Lists technicians for a brand. The id is sent under the key sn, and paging uses offset
		// and length.
		searchAction(InterfaceConfig.TECH_SERIES_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sn", brand_id);
				params.put("offset", String.valueOf(offset));
				params.put("length", String.valueOf(length));
				
				final String reqUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int statusCode=5;
						List<LBSNearByUserInfo> techList = new ArrayList<LBSNearByUserInfo>();
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONArray jsonArray = jsonMsg.getJsonArray();
							// statusCode follows the same rule as getRecommendTechList: 4 only for
							// a non-empty array, otherwise 5, with a non-null list always
							// delivered from finally.
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									if (jsonObject != null) {
										LBSNearByUserInfo tech = new LBSNearByUserInfo();
										if (jsonObject.has("user_id") && !StringUtils.isEmpty(jsonObject.getString("user_id"))) {
											tech.setUser_id(jsonObject.getString("user_id"));
										}
										if (jsonObject.has("face_ver") && !StringUtils.isEmpty(jsonObject.getString("face_ver"))) {
											tech.setFace_ver(jsonObject.getString("face_ver"));
										}
										if (jsonObject.has("reg_zone") && !StringUtils.isEmpty(jsonObject.getString("reg_zone"))) {
											tech.setReg_zone(jsonObject.getString("reg_zone"));
										}
										if (jsonObject.has("nick_name") && !StringUtils.isEmpty(jsonObject.getString("nick_name"))) {
											tech.setNick_name(jsonObject.getString("nick_name"));
										}
										if (jsonObject.has("signature") && !StringUtils.isEmpty(jsonObject.getString("signature"))) {
											tech.setSignature(jsonObject.getString("signature"));
										}
										
										if (jsonObject.has("sex") && !StringUtils.isEmpty(jsonObject.getString("sex"))) {
											tech.setSex(Integer.parseInt(jsonObject.getString("sex")));
										}
										
										if (jsonObject.has("roles") && !StringUtils.isEmpty(jsonObject.getString("roles"))) {
											tech.setRoles(Integer.parseInt(jsonObject.getString("roles")));
										}
										
										if (jsonObject.has("moblie") && !StringUtils.isEmpty(jsonObject.getString("moblie"))) {
											tech.setPhone(jsonObject.getString("moblie"));
										}
										if (jsonObject.has("status") && !StringUtils.isEmpty(jsonObject.getString("status"))) {
											tech.setStatus(jsonObject.getString("status"));
										}
										if (jsonObject.has("lon") && !StringUtils.isEmpty(jsonObject.getString("lon"))) {
											tech.setLon(Double.parseDouble(jsonObject.getString("lon")));
										}
										if (jsonObject.has("lat") && !StringUtils.isEmpty(jsonObject.getString("lat"))) {
											tech.setLat(Double.parseDouble(jsonObject.getString("lat")));
										}
										if (jsonObject.has("dis") && !StringUtils.isEmpty(jsonObject.getString("dis"))) {
											tech.setDis(Double.parseDouble(jsonObject.getString("dis")));
										}
										if (jsonObject.has("is_friend") && !StringUtils.isEmpty(jsonObject.getString("is_friend"))) {
											tech.setIs_friend(jsonObject.getString("is_friend"));
										}
										
										// attribute is the one field this parse copies beyond what
										// getRecommendTechList reads.
										if (jsonObject.has("attribute") && !StringUtils.isEmpty(jsonObject.getString("attribute"))) {
											tech.setAttribute(jsonObject.getString("attribute"));
										}
										
										techList.add(tech);
									}
								}
								statusCode = 4;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(statusCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), techList);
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
	 * 获取好友登录日期
	 * @param callBack
	 */
	public void getFriendsLoginDate(final HttpResponseEntityCallBack<List<Map<String, String>>> callBack) {
		// Fetches the login-date entries as plain maps, one map per element of the reply.
		searchAction(InterfaceConfig.FRIEND_LOGIN_DATE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// An empty map is passed, so the GET URL carries only what getRequestUrl adds by
				// itself.
				String uri = HttpParamsUtils.getRequestUrl(0, url, new HashMap<String, String>());
				
				http.send(context, HttpMethod.GET, uri, new RequestCallBack<String>() { 

				            @Override
				            public void onSuccess(ResponseInfo<String> responseInfo) {
								
								JSONMsg jsonMsg = new JSONMsg();
								int statusCode = 5;
								List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
								try {
									 jsonMsg.decode(new JSONObject(responseInfo.result));
									// statusCode is set to 4 as soon as the top-level decode
									// succeeds, before the array is read. A JSONException in a
									// later element still reports 4 with the entries gathered
									// before it.
									statusCode = 4;
									JSONArray array = jsonMsg.getJsonArray();
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array.getJSONObject(i);
											if (obj != null) {
												// Keys are renamed: id becomes user_id, name becomes
												// login_date, is_choice becomes checked, and type
												// keeps its name. Absent or empty values leave the
												// key out, so a map can be empty and is still added.
												Map<String, String> map =  new HashMap<String, String>();
												if (obj.has("id") && !StringUtils.isEmpty(obj.getString("id"))) {
													map.put("user_id", obj.getString("id"));
												}
												if (obj.has("name") && !StringUtils.isEmpty(obj.getString("name"))) {
													map.put("login_date", obj.getString("name"));
												}
												if (obj.has("is_choice") && !StringUtils.isEmpty(obj.getString("is_choice"))) {
													map.put("checked", obj.getString("is_choice"));
												}
												if (obj.has("type") && !StringUtils.isEmpty(obj.getString("type"))) {
													map.put("type", obj.getString("type"));
												}
												
												mapList.add(map);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The finally block always reports mapList, which is never
									// null, together with JSONMsg's code and message.
									callBack.onResponse(statusCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), mapList);
								}
				        	}
							@Override
							public void onFailure(HttpException error,
							        String msg) {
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
}
