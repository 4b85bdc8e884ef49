/*
 * Wraps the user-profile and technician-profile HTTP endpoints: region lookups, contact and base
 * info, password change, bind and unbind, avatar and album uploads, hobbies, tags and the
 * technician detail record. Every public method takes the same two-stage path: searchAction first
 * resolves an InterfaceConfig key to a URL, and only inside searchActionSuccess are parameters
 * built, passed through HttpParamsUtils.getRequestUrl and sent with the inherited http client.
 * Each reply is decoded into a JSONMsg and mapped onto model objects. The caller's callback then
 * gets a state code: 4 after a clean parse, 5 on a JSONException, 3 on transport failure or when
 * expected data is absent, and 8 when the URL lookup fails.
 */
package com.renvenix.technician.golo3.business;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No public method returns a result. Every outcome reaches the caller only through the callback
 * passed in, and the second argument of onResponse is 0 in every call in this class.
 */
public class TechnicianInfoInterface extends BaseInterface {
	/**
	 * Type codes for the two profile setters. Codes 1 to 13 and 18 to 20 pick the single field
	 * that setBaseUserInfo posts, while 14 to 17 are recognised only by setUserExt. A code passed
	 * to the wrong setter matches no case, and an empty parameter map is posted.
	 */
	public static final int TYPE_SET_USERNAME = 1;
	public static final int TYPE_SET_NICKNAME = 2;
	public static final int TYPE_SET_SEX = 3;
	public static final int TYPE_SET_SIGNATURE = 4;
	public static final int TYPE_SET_IDENTITY_TAG = 5;
	public static final int TYPE_SET_TIME_ZONE = 6;
	public static final int TYPE_SET_EMAIL = 7;
	public static final int TYPE_SET_MOBILE = 8;
	public static final int TYPE_SET_ISSUE_DATE = 9;
	public static final int TYPE_SET_EXPIRY_DATE = 10;
	/**
	 * The bind codes differ from TYPE_SET_EMAIL and TYPE_SET_MOBILE only in that setBaseUserInfo
	 * also posts the vcode argument. For example, type 11 sends email plus vcode, while type 7
	 * sends email alone.
	 */
	public static final int TYPE_BIND_EMAIL = 11;
	public static final int TYPE_BIND_MOBILE = 12;
	/**
	 * Despite the name, setBaseUserInfo posts this value under the birthday key.
	 */
	public static final int TYPE_SET_AGE = 13;
	/**
	 * Handled by setUserExt, which posts the value as driving_date.
	 */
	public static final int TYPE_SET_DRIVING_AGE = 14;
	public static final int TYPE_SET_TAG = 15;
	public static final int TYPE_SET_HOBBY = 16;
	public static final int TYPE_SET_PROFESSION = 17;


	/**
	 * setBaseUserInfo posts these technician codes as tage, twork and tech_level.
	 * getTechnicianInfo reads the same keys back into work time, repair type and repair level.
	 */
	public static final int TYPE_SET_TECHNICIAN_TAGE = 18;
	public static final int TYPE_SET_TECHNICIAN_TWORK = 19;
	public static final int TYPE_SET_TECHNICIAN_TLEVEL = 20;

	/**
	 * Only forwards the context to BaseInterface. The request callbacks below read the inherited
	 * context and http fields.
	 */
	public TechnicianInfoInterface(Context context) {
		super(context);
	}

	/**
	 * 获取所有国家信息
	 */
	public void getAllNations(final String lan,final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// Nothing is built until searchAction resolves AREA_GET_COUNTRY to a URL. If that lookup
		// fails, no request is sent and the callback gets state 8 with a null list.
		searchAction(InterfaceConfig.AREA_GET_COUNTRY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// lan goes both into the URL built by getRequestUrl and into the POST body from
				// getRequestParams, the pattern every POST call here repeats. Mode 1 is used on
				// each POST path in this class and mode 0 on each GET path.
				Map<String, String> params = new HashMap<String, String>();
				params.put("lan", lan);
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				http.send(context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// state starts at 3, so a reply without a data array still reaches
								// the callback with state 3 and an empty list instead of being
								// reported as success.
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								List<RegionEntity> countryList = new ArrayList<RegionEntity>();
								try {
									// A body that is not a JSON object makes the JSONObject
									// constructor throw, which lands in state 5. Otherwise decode
									// fills jsonMsg, so getCode and getMsg carry the server's code
									// and message even when state is not 4.
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										// Each array element becomes one RegionEntity, kept in
										// server order. ncode and display are copied only when
										// present and non-empty, so an element lacking either
										// still yields an entity with that field unset.
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											RegionEntity nation = new RegionEntity();
											if (jsonObject.has("ncode")
													&& !StringUtils.isEmpty(jsonObject
															.getString("ncode"))) {
												nation.setCode(jsonObject
														.getString("ncode"));
											}
											if (jsonObject.has("display")
													&& !StringUtils
															.isEmpty(jsonObject
																	.getString("display"))) {
												nation.setDisplay(jsonObject.getString("display"));
											}
											countryList.add(nation);
										}
										// Success is declared only after the whole array is
										// mapped. A JSONException part-way, for example from an
										// element that is not an object, jumps to state 5 instead.
										state = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									// Called from finally, so the caller hears back for both
									// parsed and unparsable replies. On state 5 the list holds
									// whatever elements were mapped before the failure.
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), countryList);
								}
							}

							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports state 3 with code -1, a null message
								// and a null list. Callers must null-check the entity, even though
								// the success path never passes null.
								callBack.onResponse(3, 0, -1,null,
										null);
							}

						});
			}

			@Override
			public void searchActionFaile() {
				// State 8 marks a failed URL lookup, distinct from the 3 used for transport
				// failure.
				callBack.onResponse(8, 0, -1,null, null);
			}
		});
	}

	/**
	 * 获取所有省份信息
	 */
	public void getAllProvince(final String lan,final String ncode,
			final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// Same flow as getAllNations, narrowed by ncode. Province entries read their code from
		// pcode instead of ncode.
		searchAction(InterfaceConfig.AREA_GET_PROVINCE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("lan", lan);
				// ncode is put into the map exactly as given. Nothing here filters null or empty
				// values, unlike setContactInformation.
				params.put("ncode", ncode);
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								List<RegionEntity> provinceList = new ArrayList<RegionEntity>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											RegionEntity province = new RegionEntity();
											// A province code is copied from pcode and a label
											// from display, each only when non-empty.
											if (jsonObject.has("pcode")
													&& !StringUtils.isEmpty(jsonObject
															.getString("pcode"))) {
												province.setCode(jsonObject.getString("pcode"));
											}
											if (jsonObject
													.has("display")
													&& !StringUtils
															.isEmpty(jsonObject
																	.getString("display"))) {
												province
														.setDisplay(jsonObject
																.getString("display"));
											}
											provinceList.add(province);
										}
										state = 4;
									}

								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									// As with countries, a reply without a data array leaves state
									// at 3 and delivers an empty list.
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), provinceList);
								}
							}

							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0,-1, null,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1, null,
						null);
			}
		});
	}

	/**
	 * 获取所有城市信息
	 */
	public void getAllCity(final String lan,final String pcode,
			final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// Same flow again, narrowed by the pcode key that getAllProvince reads from its entries.
		// City entries read ccode and display.
		searchAction(InterfaceConfig.AREA_GET_CITY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("lan", lan);
				params.put("pcode", pcode);
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								List<RegionEntity> cityList = new ArrayList<RegionEntity>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											RegionEntity city = new RegionEntity();
											if (jsonObject.has("ccode")
													&& !StringUtils.isEmpty(jsonObject
															.getString("ccode"))) {
												city.setCode(jsonObject.getString("ccode"));
											}
											if (jsonObject.has("display")
													&& !StringUtils.isEmpty(jsonObject.getString("display"))) {
												city.setDisplay(jsonObject.getString("display"));
											}
											cityList.add(city);
										}
										// An empty array still counts as success: state becomes 4
										// and the list is empty.
										state = 4;
									}

								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), cityList);
								}
							}

							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,-1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1, null,null);
			}
		});
	}

	/**
	 * 获取用户基本信息和车的logo
	 */
	public void getBaseUserInfo(final String lan,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Unlike the region lookups, this does no mapping to a model. The decoded data object is
		// handed over as a raw JSONObject.
		searchAction(InterfaceConfig.USER_GET_BASE_INFO_CAR_LOGO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("lan", lan);
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								JSONObject jsonObject = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// State becomes 4 even when getJsonObject returns null, so a 4
									// here does not guarantee a non-null entity.
									jsonObject = jsonMsg.getJsonObject();
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), jsonObject);
								}
							}

							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,-1,null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1,null,null);
			}
		});
	}

	/**
	 * 获取联系方式
	 */
	public void getContactInformation(
			final HttpResponseEntityCallBack<ContactInformation> callBack) {
		// A GET with no parameters. The empty map still goes through getRequestUrl with mode 0,
		// and only the URL is sent, with no body.
		searchAction(InterfaceConfig.USER_GET_CONTACT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								// Created before parsing, so the success path always delivers an
								// object, possibly with every field unset.
								ContactInformation contactInformation = new ContactInformation();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject jsonObject = jsonMsg
											.getJsonObject();
									// State reaches 4 only when the reply carries a data object.
									// Without one, the callback gets state 3 and an empty
									// ContactInformation.
									if (jsonObject != null) {
										// email, mobile, qq, weibo, facebook and twitter are each
										// copied only if present and non-empty. The others keep
										// the model's defaults.
										if (jsonObject.has("email")&& !StringUtils.isEmpty(jsonObject.getString("email"))) {
												contactInformation.setEmail(jsonObject.getString("email"));
										}
										if (jsonObject.has("mobile")
												&& !StringUtils.isEmpty(jsonObject.getString("mobile"))) {
											contactInformation.setMobile(jsonObject.getString("mobile"));
										}
										if (jsonObject.has("qq")
												&& !StringUtils.isEmpty(jsonObject.getString("qq"))) {
											contactInformation.setQq(jsonObject.getString("qq"));
										}
										if (jsonObject.has("weibo")&& !StringUtils.isEmpty(jsonObject.getString("weibo"))) {
											contactInformation.setWeibo(jsonObject.getString("weibo"));
										}
										if (jsonObject.has("facebook")
												&& !StringUtils.isEmpty(jsonObject.getString("facebook"))) {
											contactInformation.setFacebook(jsonObject.getString("facebook"));
										}
										if (jsonObject.has("twitter")
												&& !StringUtils.isEmpty(jsonObject.getString("twitter"))) {
											contactInformation.setTwitter(jsonObject.getString("twitter"));
										}
										state = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), contactInformation);
								}
							}

							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0,-1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1, null,null);
			}
		});
	}

	/**
	 * 修改联系方式
	 */
	public void setContactInformation(final String qq, final String weibo,
			final String facebook, final String twitter,
			final HttpResponseCallBack callBack) {
		// Posts to the same USER_SET_EXT endpoint as setUserExt, but carries the four social
		// contact fields instead of one typed field.
		searchAction(InterfaceConfig.USER_SET_EXT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// A null or empty argument is left out of the map, so that field is not sent at
				// all rather than sent empty. With all four blank, an empty map is posted.
				if (!StringUtils.isEmpty(qq))
					params.put("qq", qq);
				if (!StringUtils.isEmpty(weibo))
					params.put("weibo", weibo);
				if (!StringUtils.isEmpty(facebook))
					params.put("facebook", facebook);
				if (!StringUtils.isEmpty(twitter))
					params.put("twitter", twitter);
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// Any JSON reply counts as state 4. The outcome of the change
									// itself is carried only by the code and message that decode
									// extracted.
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									// HttpResponseCallBack carries no entity, only state, the
									// constant 0, code and message.
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/**
	 * 修改用户国家省份城市
	 */
	public void setUserArea(final String ncode, final String pcode,
			final String ccode, final HttpResponseCallBack callBack) {
		// All three region codes are posted together, and none is checked. null or empty values go
		// into the map as given.
		searchAction(InterfaceConfig.USER_SET_AREA, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ncode", ncode);
				params.put("pcode", pcode);
				params.put("ccode", ccode);
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									// Any JSON reply reports state 4, and the server's verdict
									// travels in code and message.
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/**
	 * 修改个人基本信息
	 */
	public void setBaseUserInfo(final String value,final String vcode, final int type,
			final HttpResponseCallBack callBack) {
		// Sends exactly one profile field chosen by type, plus vcode for the two bind types.
		searchAction(InterfaceConfig.USER_SET_BASE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// Each case puts value under a different key. For example, TYPE_SET_NICKNAME (2)
				// posts name and TYPE_SET_TECHNICIAN_TLEVEL (20) posts tech_level. Codes 14 to 17
				// and any unknown number match no case, so an empty map is posted.
				switch (type) {
				case TYPE_SET_USERNAME:
					params.put("uname", value);
					break;
				case TYPE_SET_NICKNAME:
					params.put("name", value);
					break;
				case TYPE_SET_SEX:
					params.put("sex", value);
					break;
				case TYPE_SET_SIGNATURE:
					params.put("signature", value);
					break;
				case TYPE_SET_IDENTITY_TAG:
					params.put("identity_tag", value);
					break;
				case TYPE_SET_TIME_ZONE:
					params.put("tzone", value);
					break;
				case TYPE_SET_EMAIL:
					params.put("email", value);
					break;
				case TYPE_SET_MOBILE:
					params.put("mobile", value);
					break;
				case TYPE_SET_ISSUE_DATE:
					params.put("issue_date", value);
					break;
				case TYPE_SET_EXPIRY_DATE:
					params.put("expiry_date", value);
					break;
				// The bind cases reuse the email and mobile keys of the plain setters and add
				// vcode. Every other case ignores vcode.
				case TYPE_BIND_EMAIL:
					params.put("email", value);
					params.put("vcode", vcode);
					break;
				case TYPE_BIND_MOBILE:
					params.put("mobile", value);
					params.put("vcode", vcode);
					break;
				case TYPE_SET_AGE:
					params.put("birthday", value);
					break;
				case TYPE_SET_TECHNICIAN_TAGE:
					params.put("tage", value);
					break;
				case TYPE_SET_TECHNICIAN_TWORK:
					params.put("twork", value);
					break;
				case TYPE_SET_TECHNICIAN_TLEVEL:
					params.put("tech_level", value);
					break;
				}
				// The map goes both into the URL and into the body, so the single field appears in
				// both.
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/**
	 * 修改密码
	 */
	public void modifyPassword(final String pw, final String chpw,
			final HttpResponseCallBack callBack) {
		// Both passwords are hashed before searchAction is called, on the caller's thread. A null
		// argument therefore throws from getMD5Str right here, before any request or callback.
		final String oldPWD = getMD5Str(pw);
		final String newPWD = getMD5Str(chpw);
		searchAction(InterfaceConfig.USERINFO_SET_PASSWORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// Only the hex digests are put into the map, so the plain passwords never reach
				// the URL or the body.
				params.put("pw", oldPWD);
				params.put("chpw", newPWD);
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}

							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/** 
	 * 获取绑定时的验证码
	 */
	public void getVerifyCodeWhenBind(final String Keyword, final String lang,
			final HttpResponseCallBack callBack) {
		// Posts keyword and lang to VERIFY_REQUEST_SEND_CODE. The reply carries no entity, only
		// code and message.
		searchAction(InterfaceConfig.VERIFY_REQUEST_SEND_CODE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// Sent under the lowercase key keyword, although the parameter is named Keyword.
				params.put("keyword", Keyword);
				params.put("lang", lang);
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}

							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/**
	 * 解绑手机
	 */
	public void unbindMobile(final HttpResponseCallBack callBack) {
		// A parameterless GET: the endpoint key alone decides the action. Any JSON reply gives
		// state 4, and the result lies in code and message.
		searchAction(InterfaceConfig.USER_UNBIND_TEL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}

							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/**
	 * 解绑邮箱
	 */
	public void unbindEmail(final HttpResponseCallBack callBack) {
		// Identical to unbindMobile except for the USER_UNBIND_EMAIL key.
		searchAction(InterfaceConfig.USER_UNBIND_EMAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								try {

									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg());
								}
							}

							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,0,-1,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null);
			}
		});
	}

	/*** 
	 * 上传用户头像
	 * @param pic 要上传的图片
	 */
	public void setUserHead(final String pic,
			final HttpResponseEntityCallBack<UserFace> callBack) {
		// Uploads the image at path pic as a multipart body part named pic.
		searchAction(InterfaceConfig.USER_SET_FACE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// The map stays empty and serves only to build the URL. The body is the separate
				// RequestParams holding the file.
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				RequestParams params2 = new RequestParams();
				// new File with a null path throws a NullPointerException here, inside
				// searchActionSuccess, before any request is sent.
				params2.addBodyParameter("pic", new File(pic));
				http.send(context, HttpRequest.HttpMethod.POST, url, params2,
						new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								UserFace userFace = new UserFace();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject jsonObject = jsonMsg
											.getJsonObject();
									if (jsonObject != null) {
										// The reply maps thumb to thumb_url, url to face_url and
										// drive to portrait_url, each only when non-empty.
										if (jsonObject.has("thumb")
												&& !StringUtils.isEmpty(jsonObject
														.getString("thumb"))) {
											userFace.setThumb_url(jsonObject
													.getString("thumb"));
										}
										if (jsonObject.has("url")
												&& !StringUtils.isEmpty(jsonObject
														.getString("url"))) {
											userFace.setFace_url(jsonObject
													.getString("url"));
										}
										if (jsonObject.has("drive")
												&& !StringUtils.isEmpty(jsonObject
														.getString("drive"))) {
											userFace.setPortrait_url(jsonObject
													.getString("drive"));
										}
										// State 4 requires a data object. Without one, the
										// callback gets state 3 and an empty UserFace.
										state = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg(), userFace);
								}
							}

							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3,0,-1,null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null,null);
			}
		});
	}

	/**
	 * Returns the MD5 digest of str's UTF-8 bytes as 32 lowercase hex characters, two per byte. A
	 * null str throws a NullPointerException out of this method, because only the two checked
	 * exceptions are caught.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			// If the platform has no MD5 provider, the whole process exits with status -1 instead
			// of returning.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		// 0xFF & byte turns the signed byte into 0..255 before formatting. For example, byte -1
		// becomes 255 and prints as ff. Byte 10 prints as a, which the length check pads to 0a, so
		// every byte takes exactly two characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	/**
	 * 获取随机爱好
	 */
	public void getRandHobby(
			final HttpResponseEntityCallBack<String> callBack) {

		// A GET with no parameters whose reply carries a single string under data.
		searchAction(InterfaceConfig.USER_GET_RAND_HOBBY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								String hobby = "";
								try {
									// data is read from the raw top-level object, not through
									// jsonMsg. If data is missing, getString throws, state becomes
									// 5, and the callback still gets the initial empty string.
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(jsonObject);
									hobby = jsonObject.getString("data");
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg(),hobby);
								}
							}
							// On transport failure the entity is null, not the empty string used
							// on the success path.
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3,0,-1,null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null,null);
			}
		});

	}

	/**
	 * 获取用户爱好
	 */
	public void getUserHobby(
			final HttpResponseEntityCallBack<String> callBack) {

		// Same as getRandHobby, on the USER_GET_HOBBY endpoint.
		searchAction(InterfaceConfig.USER_GET_HOBBY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0,
					url, params);
				http.send(
						context,
						com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								String hobby = "";
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									jsonMsg.decode(jsonObject);
									hobby = jsonObject.getString("data");
									state = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg(), hobby);
								}
							}
							public void onFailure(HttpException error,String msg) 
							{
								callBack.onResponse(3,0,-1,null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0,-1,null, null);
			}
		});

	}

	/**
	 * 获取用户(其它用户)相册
	 * 
	 * @param target_id
	 */
	public void getUserPhoto(final String target_id,
			final HttpResponseEntityCallBack<List<UserFace>> callBack) {

		// Posts target_id to USERINFO_GET_PHOTO, the endpoint getPhotoAlbum also uses, but parses
		// the reply strictly.
		searchAction(InterfaceConfig.USERINFO_GET_PHOTO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("target_id", target_id);
				url = HttpParamsUtils.getRequestUrl(1,
					url, params);
				http.send(context,
						HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								List<UserFace> UserPhoto = new ArrayList<UserFace>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject dataObject = jsonMsg.getJsonObject();
									// getJSONArray throws when photo is missing or not an array,
									// which gives state 5. Only a missing data object leaves
									// jsonArray null, with state 3 and an empty list.
									JSONArray jsonArray = dataObject == null ? null
											: dataObject.getJSONArray("photo");
									if (jsonArray != null) {
										UserFace UserFace;
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject json = (JSONObject) jsonArray
													.get(i);
											// thumb and url are both required in every entry. A
											// missing key throws and stops the loop, and the
											// entries mapped so far are still delivered with state
											// 5.
											String photoid = json
													.getString("thumb");
											String fname = json
													.getString("url");
											UserFace = new UserFace();
											UserFace.setFace_url(fname);
											UserFace.setThumb_url(photoid);
											UserPhoto.add(UserFace);
										}
										state = 4;
									}

								} catch (JSONException e) {
									e.printStackTrace();
									state = 5;
								} finally {
									// The list is never null on this path, even when state is 3 or
									// 5.
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(),
											UserPhoto);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1,null, null);
			}
		});

	}

	/**
	 * 获取标签
	 */
	public void getTagList(final String lan, final String offset,
			final String length,
			final HttpResponseEntityCallBack<ArrayList<String>> callBack) {

		// Fetches one page of tags. offset and length are passed through unchecked as strings in
		// the GET query built by getRequestUrl.
		searchAction(InterfaceConfig.USER_GET_TAG, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("lan", lan);
				params.put("offset", offset);
				params.put("length", length);
				url = HttpParamsUtils.getRequestUrl(0,url, params);

				http.send(context,com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
						url, new RequestCallBack<String>() 
						{
							public void onSuccess(ResponseInfo<String> responseInfo) 
							{
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								ArrayList<String> TagList = new ArrayList<String>();
								try 
								{
									// Tags come straight from the top-level data array, one string
									// per element in server order. A missing data key or a
									// non-array value throws and reports state 5 with an empty
									// list.
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									JSONArray array = jsonObject.getJSONArray("data");
									for(int i = 0;i < array.length();i++)
									{					
										TagList.add(array.getString(i));
									}
									state = 4;
								} 
								catch (JSONException e) 
								{
									e.printStackTrace();
									state = 5;
								}
								finally 
								{
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), TagList);
								}

							}

							public void onFailure(HttpException error,String msg) 
							{
								callBack.onResponse(3, 0,-1,null, null);
							}
						});
			}
			@Override
			public void searchActionFaile() 
			{
				callBack.onResponse(8, 0,-1,null, null);
			}

		});
	}

	/**
	 * 修改用户个人扩展信息
	 */

	public void setUserExt(final String value,final int type,final HttpResponseCallBack callBack)
	{
		// Posts one extended-profile field to USER_SET_EXT, the endpoint setContactInformation
		// also uses.
		searchAction(InterfaceConfig.USER_SET_EXT,new SearchCallBack() {					
			public void searchActionSuccess(String url) 
			{

				Map<String, String> params = new HashMap<String,String>();
					// Only codes 14 to 17 match. For example, TYPE_SET_HOBBY (16) posts
					// hobby=value. Any other code, including those setBaseUserInfo handles, posts
					// an empty map.
					switch(type)
					{
					case TYPE_SET_DRIVING_AGE:
						params.put("driving_date", value);
						break;
					case TYPE_SET_TAG:
						params.put("tag", value);
						break;
					case TYPE_SET_HOBBY:
						params.put("hobby", value);
						break;
					case TYPE_SET_PROFESSION:
						params.put("profession", value);
						break;

					}
					// Like the other POST calls, the map feeds both the URL and the body.
					url = HttpParamsUtils.getRequestUrl(1, url, params);
					http.send(context,HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(params),new RequestCallBack<String>(){
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							JSONMsg jsonMsg = new JSONMsg();
							int state = 3;
							try 
							{
								jsonMsg.decode(new JSONObject(responseInfo.result));
								state = 4;
							} 
							catch (JSONException e) 
							{
								e.printStackTrace();
								state = 5;
							}
							finally 
							{
								callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg());
							}
						}
							
						public void onFailure(HttpException error, String msg) 
						{					
							callBack.onResponse(3, 0,-1,null);
						}
				});
			}
				
			public void searchActionFaile() 
			{
				callBack.onResponse(8, 0,-1,null);
			}
		});
	}

	/**
	 * 获取相册
	 */
	public void getPhotoAlbum(final String target_id,final HttpResponseEntityCallBack<ArrayList<UserFace>> callBack)
	{
		// Sends the same request as getUserPhoto but parses the reply tolerantly, and delivers an
		// ArrayList.
		searchAction(InterfaceConfig.USERINFO_GET_PHOTO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("target_id", target_id);
				url = HttpParamsUtils.getRequestUrl(1,url, params);
				http.send(context,
						HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 3;
								ArrayList<UserFace> photo_ablum = new ArrayList<UserFace>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject jsonObject = jsonMsg.getJsonObject();
									// The photo block is entered only when the key exists with a
									// non-empty value. getJSONArray still throws if that value is
									// not an array, which reports state 5.
									if(jsonObject != null && jsonObject.has("photo") && !StringUtils.isEmpty(jsonObject.getString("photo"))&&jsonObject.getJSONArray("photo") != null)
									{
										JSONArray jsonarray = jsonObject.getJSONArray("photo");
										for(int i = 0;i < jsonarray.length();i++)
										{
											UserFace userFace_photo = new UserFace();
											JSONObject jsonObject_photo = (JSONObject) jsonarray.get(i);
											// url and thumb are each optional per entry. An entry
											// lacking both still adds an empty UserFace, so the
											// list length always matches the server array.
											if(jsonObject_photo.has("url") && !StringUtils.isEmpty(jsonObject_photo.getString("url")))
												userFace_photo.setFace_url(jsonObject_photo.getString("url"));
											if(jsonObject_photo.has("thumb") && !StringUtils.isEmpty(jsonObject_photo.getString("thumb")))
												userFace_photo.setThumb_url(jsonObject_photo.getString("thumb"));
											photo_ablum.add(userFace_photo);
										}
									}
									// State 4 depends only on a data object being present. An
									// album with no photo key is therefore reported as success
									// with an empty list.
									if (jsonObject != null)
										state = 4;
								} 
								catch (JSONException e) 
								{
									e.printStackTrace();
									state = 5;
								}
								finally {
									callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(),photo_ablum);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0,-1,null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0,-1, null,null); 
			}
		});
	}

	/**
	 * 修改相册
	 * 
	 * @param pic String 图片路径
	 * @param type String 类型
	 * @param fname String
	 * @param callBack 回调
	 */
	public void setPhotoAlbum(final String pic, final String type,final String fname,final HttpResponseEntityCallBack<ArrayList<UserFace>> callBack) 
	{
		// Posts multipart to USER_SET_PHOTO. The reply is parsed exactly like getPhotoAlbum's, so
		// the callback receives the album list from the response.
		searchAction(InterfaceConfig.USER_SET_PHOTO, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) 
			{
				RequestParams params = new RequestParams();
				Map<String,String> map = new HashMap<String, String>();
				// pic and fname are skipped when null or equal to the text null, so a value
				// produced by String.valueOf on a null reference is treated as absent.
				if(pic!=null && !pic.equals("null"))
					params.addBodyParameter("pic",new File(pic));
				// type is always sent as a body part and also put in the map. The map only builds
				// the URL and never becomes the body.
				params.addBodyParameter("type", type);
				// String concatenation turns a null type into the text null in the map.
				map.put("type",""+type);
				if(fname!=null && !fname.equals("null"))
				{
					params.addBodyParameter("fname",fname);
					map.put("fname", fname);
				}
				
				url = HttpParamsUtils.getRequestUrl(1,url, map);
				http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						JSONMsg jsonMsg = new JSONMsg();
						int state = 3;
						ArrayList<UserFace> al_userFace = new ArrayList<UserFace>();
						try 
						{
							jsonMsg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = jsonMsg.getJsonObject();
							if(jsonObject != null && jsonObject.has("photo") && !StringUtils.isEmpty(jsonObject.getString("photo"))&& jsonObject.getJSONArray("photo") != null)
							{
								JSONArray jsonarray = jsonObject.getJSONArray("photo");
								for(int i = 0;i < jsonarray.length();i++)
								{
									UserFace userFace_photo = new UserFace();
									JSONObject jsonObject_photo = (JSONObject) jsonarray.get(i);
									if(jsonObject_photo.has("url") && !StringUtils.isEmpty(jsonObject_photo.getString("url")))
										userFace_photo.setFace_url(jsonObject_photo.getString("url"));
									if(jsonObject_photo.has("thumb") && !StringUtils.isEmpty(jsonObject_photo.getString("thumb")))
										userFace_photo.setThumb_url(jsonObject_photo.getString("thumb"));
									al_userFace.add(userFace_photo);
								}
							}
							// As in getPhotoAlbum, success needs only a data object, not a photo
							// array.
							if (jsonObject != null)
								state = 4;
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
							state = 5;
						}
						finally 
						{
							callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), al_userFace);
						}
					}
										
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null,null);
					}
				});
			}
							
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,null, null);
			}
		});	
	}

	/**
	 * Releases the base class first, then cancels the ThreadPoolManager tasks registered under
	 * this class's name.
	 */
	public void destory(){
		super.destroy();
		ThreadPoolManager.getInstance(TechnicianInfoInterface.class.getName())
				.cancelTaskThreads(
						TechnicianInfoInterface.class.getName(), false);
	}

	/**
	 * 获取技师详细信息
	 * 
	 * @param callBack
	 *            回调
	 */
	public void getTechnicianInfo(final String tech_id,final String lan,final HttpResponseEntityCallBack<TechnicianInfo> callBack) {
		// Fetches the full technician record by tech_id and maps it into a TechnicianInfo,
		// including the nested photo album, car groups and activities.
		searchAction(InterfaceConfig.TECH_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tech_id", tech_id);
				params.put("lan", lan);
			
				// Mode 0 builds a GET URL, yet the same map is also passed to send as request
				// parameters.
				url = HttpParamsUtils.getRequestUrl(0,url, params);
				http.send(context,com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
					url,HttpParamsUtils.getRequestParams(params),new RequestCallBack<String>() 
					{
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) 
						{
							JSONMsg jsonMsg = new JSONMsg();
							int state = 3;
							// Created before parsing and always delivered on the success path. On
							// state 5 the caller therefore gets a partly filled record.
							TechnicianInfo technicianInfo = new TechnicianInfo();
							
							try 
							{
								jsonMsg.decode(new JSONObject(responseInfo.result));
								JSONObject jsonObject = jsonMsg.getJsonObject();
								if (jsonObject != null) 
								{
									// Scalar fields follow one rule: a field is copied only when
									// the key is present and its string form is non-empty. Absent
									// fields keep the model's defaults.
									if (jsonObject.has("user_name")&& !StringUtils.isEmpty(jsonObject.getString("user_name")))
										technicianInfo.setUser_name(jsonObject.getString("user_name"));
									if (jsonObject.has("nick_name")&& !StringUtils.isEmpty(jsonObject.getString("nick_name"))) 
									{
										// Newline characters are removed from nick_name, so a name
										// split over two lines comes back joined into one.
										String nickName = jsonObject.getString("nick_name").contains("\n")?
												jsonObject.getString("nick_name").replace("\n", ""): 
												jsonObject.getString("nick_name");
										technicianInfo.setNick_name(nickName);
									}
									if (jsonObject.has("sex")
											&& !StringUtils.isEmpty(jsonObject.getString("sex")))
										technicianInfo.setSex(jsonObject.getString("sex"));
									if (jsonObject.has("signature")
											&& !StringUtils.isEmpty(jsonObject.getString("signature")))
										technicianInfo.setSignature(jsonObject.getString("signature"));
									if (jsonObject.has("mobile")
											&& !StringUtils.isEmpty(jsonObject.getString("mobile")))
										technicianInfo.setMobile(jsonObject.getString("mobile"));
									if (jsonObject.has("age")
											&& !StringUtils.isEmpty(jsonObject.getString("age")))
										technicianInfo.setAge(jsonObject.getString("age"));
									if (jsonObject.has("profession")
											&& !StringUtils.isEmpty(jsonObject.getString("profession")))
										technicianInfo.setProfession(jsonObject.getString("profession"));
									if (jsonObject.has("country")
											&& !StringUtils.isEmpty(jsonObject.getString("country")))
										technicianInfo.setCountry(jsonObject.getString("country"));
									if (jsonObject.has("province")
											&& !StringUtils.isEmpty(jsonObject.getString("province")))
										technicianInfo.setProvince(jsonObject.getString("province"));
									if (jsonObject.has("city")
											&& !StringUtils.isEmpty(jsonObject.getString("city")))
										technicianInfo.setCity(jsonObject.getString("city"));
									if (jsonObject.has("user_id")
											&& !StringUtils.isEmpty(jsonObject.getString("user_id")))
										technicianInfo.setUser_id(jsonObject.getString("user_id"));
									if (jsonObject.has("hobby")
											&& !StringUtils.isEmpty(jsonObject.getString("hobby")))
									technicianInfo.setHobby(jsonObject.getString("hobby"));
									if (jsonObject.has("drive_lable")
											&& !StringUtils.isEmpty(jsonObject.getString("drive_lable")))
										technicianInfo.setDrive_lable(jsonObject.getString("drive_lable"));
									// The JSON key often_appear is stored through setOften_apper.
									if (jsonObject.has("often_appear")
											&& !StringUtils.isEmpty(jsonObject.getString("often_appear")))
										technicianInfo.setOften_apper(jsonObject.getString("often_appear"));
									// emergency must be a nested object: getJSONObject throws if
									// it is a plain string, which gives state 5. emerg[0] takes
									// sum and emerg[1] takes m_num, and a missing one leaves its
									// slot null.
									if (jsonObject.has("emergency")
											&& !StringUtils.isEmpty(jsonObject.getString("emergency"))) 
									{
										String[] emerg = new String[2];
										JSONObject emergency = jsonObject.getJSONObject("emergency");
										if (emergency.has("sum")
												&& !StringUtils.isEmpty(emergency.getString("sum")))
											emerg[0] = emergency.getString("sum");
										if (emergency.has("m_num")
												&& !StringUtils.isEmpty(emergency.getString("m_num")))
											emerg[1] = emergency.getString("m_num");
										technicianInfo.setEmergency(emerg);
									}
									// Several keys are stored under different model names:
									// last_login_time as logintime, roles as role, tech_level as
									// repair level, twork as repair type, tage as work time,
									// car_name as repair car type and public_name as repair
									// factory.
									if (jsonObject.has("last_login_time")
											&& !StringUtils.isEmpty(jsonObject.getString("last_login_time")))
										technicianInfo.setLogintime(jsonObject.getString("last_login_time"));
									if (jsonObject.has("register_time")
											&& !StringUtils.isEmpty(jsonObject.getString("register_time")))
										technicianInfo.setRegister_time(jsonObject.getString("register_time"));
									if (jsonObject.has("roles")
											&& !StringUtils.isEmpty(jsonObject.getString("roles")))
										technicianInfo.setRole(jsonObject.getString("roles"));
									if (jsonObject.has("reg_zone")
											&& !StringUtils.isEmpty(jsonObject.getString("reg_zone")))
										technicianInfo.setReg_zone(jsonObject.getString("reg_zone"));
									if (jsonObject.has("car_logo_url")
											&& !StringUtils.isEmpty(jsonObject.getString("car_logo_url")))
										technicianInfo.setCarLogo(jsonObject.getString("car_logo_url"));
									if (jsonObject.has("face_ver")
											&& !StringUtils.isEmpty(jsonObject.getString("face_ver")))
										technicianInfo.setFace_ver(jsonObject.getString("face_ver"));
									if (jsonObject.has("tech_level")
											&& !StringUtils.isEmpty(jsonObject.getString("tech_level")))
										technicianInfo.setRepair_level(jsonObject.getString("tech_level"));
									if (jsonObject.has("twork")
											&& !StringUtils.isEmpty(jsonObject.getString("twork")))
										technicianInfo.setRepair_type(jsonObject.getString("twork"));
									if (jsonObject.has("tage")
											&& !StringUtils.isEmpty(jsonObject.getString("tage")))
										technicianInfo.setWork_time(jsonObject.getString("tage"));
									if (jsonObject.has("car_name")
											&& !StringUtils.isEmpty(jsonObject.getString("car_name")))
										technicianInfo.setRepair_car_type(jsonObject.getString("car_name"));
									if (jsonObject.has("public_name")
											&& !StringUtils.isEmpty(jsonObject.getString("public_name")))
										technicianInfo.setRepair_factory(jsonObject.getString("public_name"));
									// count fills total_evaluate and total fills total_grade.
									// month_count and month_total fill the monthly counterparts.
									if (jsonObject.has("count")
											&& !StringUtils.isEmpty(jsonObject.getString("count")))
										technicianInfo.setTotal_evaluate(jsonObject.getString("count"));
									if (jsonObject.has("total")
											&& !StringUtils.isEmpty(jsonObject.getString("total")))
										technicianInfo.setTotal_grade(jsonObject.getString("total"));
									if (jsonObject.has("month_total")
											&& !StringUtils.isEmpty(jsonObject.getString("month_total")))
										technicianInfo.setMonth_grade(jsonObject.getString("month_total"));
									if (jsonObject.has("month_count")
											&& !StringUtils.isEmpty(jsonObject.getString("month_count")))
										technicianInfo.setMonth_evaluate(jsonObject.getString("month_count"));
									// Diagnosis figures arrive as four separate keys, overall and
									// monthly for both local and remote. Each is copied only when
									// non-empty.
									if (jsonObject.has("local_diag")
											&& !StringUtils.isEmpty(jsonObject.getString("local_diag")))
										technicianInfo.setLocal_diagnose(jsonObject.getString("local_diag"));

									if (jsonObject.has("remote_diag")
											&& !StringUtils.isEmpty(jsonObject.getString("remote_diag")))
										technicianInfo.setRemote_diagnose(jsonObject.getString("remote_diag"));

									if (jsonObject.has("local_diag_month")
											&& !StringUtils.isEmpty(jsonObject.getString("local_diag_month")))
										technicianInfo.setLocal_diagnose_month(jsonObject.getString("local_diag_month"));

									if (jsonObject.has("remote_diag_month")
											&& !StringUtils.isEmpty(jsonObject.getString("remote_diag_month")))
										technicianInfo.setRemote_diagnose_month(jsonObject.getString("remote_diag_month"));

									// photo_album is checked only for presence. getJSONArray
									// throws if it is not an array, and each entry must have both
									// thumb and url, or the whole parse ends in state 5.
									ArrayList<UserFace> photo_album = new ArrayList<UserFace>();
									if (jsonObject.has("photo_album")&& jsonObject.getJSONArray("photo_album") != null) 
									{
										JSONArray jsonArray = jsonObject.getJSONArray("photo_album");

										for (int i = 0; i < jsonArray.length(); i++) 
										{
											UserFace userFace = new UserFace();
											JSONObject photo = (JSONObject) jsonArray.get(i);
											userFace.setThumb_url(photo.getString("thumb"));
											userFace.setFace_url(photo.getString("url"));
											photo_album.add(userFace);
										}
										// The album is set only when the key exists. Otherwise the
										// model's photo album is left untouched.
										technicianInfo.setPhoto_album(photo_album);
									}
									ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
									// Car groups additionally need a non-empty value before
									// getJSONArray is tried. Each entry keeps group_id, group_name
									// and avatar_thumb only when non-empty.
									if (jsonObject.has("join_car_group")&& !StringUtils.isEmpty(jsonObject.getString("join_car_group"))&& jsonObject.getJSONArray("join_car_group") != null) 
									{
										JSONArray jsonArray = jsonObject.getJSONArray("join_car_group");
										for (int i = 0; i < jsonArray.length(); i++) 
										{
											GroupInfo cargroupInfo = new GroupInfo();
											JSONObject group = (JSONObject) jsonArray.get(i);
											if (group.has("group_id")
													&& !StringUtils.isEmpty(group.getString("group_id")))
												cargroupInfo.setGroup_id(group.getString("group_id"));
											if (group.has("group_name")
													&& !StringUtils.isEmpty(group.getString("group_name")))
												cargroupInfo.setGroup_name(group.getString("group_name"));
											if (group.has("avatar_thumb")
													&& !StringUtils.isEmpty(group.getString("avatar_thumb")))
												cargroupInfo.setAvatar_thumb(group.getString("avatar_thumb"));
											cargroup.add(cargroupInfo);
										}
										technicianInfo.setCargroup(cargroup);
									}

									ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
									// Activities are stored as GroupInfo too, mapping id to
									// group_id, name to group_name and img to avatar_thumb.
									if (jsonObject.has("join_activity")&& !StringUtils.isEmpty(jsonObject.getString("join_activity")) && jsonObject.getJSONArray("join_activity") != null) 
									{
										JSONArray jsonArray = jsonObject.getJSONArray("join_activity");
										for (int i = 0; i < jsonArray.length(); i++) 
										{
											GroupInfo groupInfo = new GroupInfo();
											JSONObject group = (JSONObject) jsonArray .get(i);
											if (group.has("id")
												&& !StringUtils.isEmpty(group.getString("id")))
												groupInfo.setGroup_id(group.getString("id"));
											if (group.has("name")&& !StringUtils.isEmpty(group.getString("name")))
												groupInfo.setGroup_name(group .getString("name"));
											if (group.has("img")&& !StringUtils.isEmpty(group.getString("img")))
												groupInfo.setAvatar_thumb(group.getString("img"));
											activitygroup.add(groupInfo);
										}
										technicianInfo.setActivitygroup(activitygroup);
									}
									// State 4 is reached only after every nested block succeeds. A
									// missing data object leaves state 3 with an empty
									// TechnicianInfo.
									state = 4;
								}
							} 
							catch (JSONException e) 
							{
								e.printStackTrace();
								state = 5;
							} 
							finally 
							{
								callBack.onResponse(state, 0,jsonMsg.getCode(),jsonMsg.getMsg(), technicianInfo);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) 
						{
							// As elsewhere, transport failure delivers a null entity with code -1.
							callBack.onResponse(3,0,-1, null, null);
						}
					});
				}
				@Override
				public void searchActionFaile() 
				{
					callBack.onResponse(8,0,-1, null, null);
				}
			});
		}
}
