/*
 * Wraps the account web calls used by the profile screens: region lists, profile and contact reads
 * and writes, area, password, avatar and album uploads, bind and unbind requests, goods lookups,
 * and a separate group of seller-account calls at the end. Every public method hands an
 * InterfaceConfig key and a SearchCallBack to the inherited searchAction; searchActionSuccess
 * receives the URL, builds a parameter map, sends it through the inherited http client and parses
 * the JSON reply into the callback's entity. The first onResponse argument starts at 3, which is
 * also used for transport failures, moves to 4 when parsing gets through (with extra conditions in
 * a few methods), becomes 5 on a JSONException, and is 8 when searchAction calls
 * searchActionFaile. The two upload methods instead block on sendSync inside a ThreadPoolManager
 * task. No branch checks the callback for null, so every caller must pass one.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.ContactInformation;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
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

public class PersonalInformationInterface extends BaseInterface {

	// 基本用户信息设置类型
	public static final int TYPE_SET_USERNAME = 1;//用户名
	/**
	 * setBaseUserInfo reads types 1 to 13, 23 and 24, setUserExt reads 14 to 21 and 24, and
	 * setSellerLoginInfo reuses 18 and 19 for seller fields; TYPE_UN_BIND_MOBILE has no case in
	 * any switch in this class.
	 */
	public static final int TYPE_SET_NICKNAME = 2;//昵称
	public static final int TYPE_SET_SEX = 3;//性别
	public static final int TYPE_SET_SIGNATURE = 4;//签名
	public static final int TYPE_SET_IDENTITY_TAG = 5;//验证标签
	public static final int TYPE_SET_TIME_ZONE = 6; //时区
	public static final int TYPE_SET_EMAIL = 7;//邮箱
	public static final int TYPE_SET_MOBILE = 8;//手机
	public static final int TYPE_SET_ISSUE_DATE = 9;//首次领证时间
	public static final int TYPE_SET_EXPIRY_DATE = 10; //领证时间到期
	public static final int TYPE_BIND_EMAIL = 11; //绑定邮箱
	public static final int TYPE_BIND_MOBILE = 12; //绑定手机
	public static final int TYPE_SET_AGE = 13; //生日
	public static final int TYPE_SET_DRIVING_AGE = 14; //驾龄年
	public static final int TYPE_SET_TAG = 15; //标签
	public static final int TYPE_SET_HOBBY = 16; //爱好
	public static final int TYPE_SET_PROFESSION = 17; //职业
	public static final int TYPE_SET_QQ = 18; //QQ
	public static final int TYPE_SET_WEIBO = 19; //微博
	public static final int TYPE_SET_TWITTER = 20; //twitter
	public static final int TYPE_SET_FACEBOOK = 21; //facebook
	public static final int TYPE_UN_BIND_MOBILE = 22; //解绑手机
	public static final int TYPE_SET_LANG = 23; //语言
	public static final int TYPE_SET_POSTCODE = 24; //邮编

	
	/**
	 * The context and http fields used by every request below are inherited rather than declared
	 * here, so this constructor only forwards the context.
	 */
	public PersonalInformationInterface(Context context) {
		super(context);
	}

	/**
	 * 
	 * @Title: getAllNations
	 * @Description: 获取所有国家信息
	 * @param @param lan
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getAllNations( String lan, final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// The lan parameter is captured by the anonymous SearchCallBack and RequestCallBack, so it
		// must stay effectively final; assigning to it anywhere in this method would stop the
		// class compiling.
		searchAction(InterfaceConfig.AREA_GET_COUNTRY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// The same map is passed to getRequestUrl with flag 1 and to getRequestParams,
				// which builds the POST body, so any key added here reaches both.
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								// Starting at 3 means a reply that decodes but carries no data
								// array reaches the callback with type 3 and an empty list rather
								// than type 4.
								int type = 3;
								// The list is created before parsing, so every onSuccess path
								// hands over a non-null list, and entries built before a
								// JSONException stay in it; if element 2 of 3 is not an object,
								// getJSONObject throws, the list holds one region and type becomes
								// 5.
								List<RegionEntity> mList=new ArrayList<RegionEntity>();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									JSONArray jsonArray = jsonMsg.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											RegionEntity province=new RegionEntity();
											// A region is added even when ncode or display is
											// missing or empty; those setters run only when the
											// key exists and its text is non-empty, so such
											// entries keep RegionEntity's defaults.
											if(object.has("ncode")&&!StringUtils.isEmpty(object.getString("ncode"))){
												province.setCode(object.getString("ncode"));
											}
											if(object.has("display")&&!StringUtils.isEmpty(object.getString("display"))){
												province.setDisplay(object.getString("display"));
											}
											mList.add(province);
										}
										type = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									// The finally block runs on both the parsed and the
									// JSONException paths, so onSuccess ends in one callback; code
									// and message are whatever decode had filled into jsonMsg by
									// then.
									callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(),mList);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Transport failures pass code -1 and null for both message and
								// list, so callers must handle a null list here even though
								// onSuccess never passes one.
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// When searchAction reports no URL, no request is sent and the callback gets type
				// 8 with code -1 and a null list.
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 获取所有省份信息
	 * @param lan
	 * @param ncode
	 * @param callBack
	 */
	public void getAllProvince( String lan, String ncode, final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// Follows the getAllNations flow but also sends ncode and reads each region's code from
		// pcode; lan and ncode are put into the map even when null.
		searchAction(InterfaceConfig.AREA_GET_PROVINCE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				paramList.put("ncode", ncode);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								List<RegionEntity> mList=new ArrayList<RegionEntity>();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									JSONArray jsonArray = jsonMsg.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											RegionEntity province=new RegionEntity();
											if(object.has("pcode")&&!StringUtils.isEmpty(object.getString("pcode"))){
												province.setCode(object.getString("pcode"));
											}
											if(object.has("display")&&!StringUtils.isEmpty(object.getString("display"))){
												province.setDisplay(object.getString("display"));
											}
											mList.add(province);
										}
										type = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									// As in getAllNations, type 3 with an empty list here means
									// the reply decoded but had no data array, while a null list
									// only comes from onFailure or searchActionFaile.
									callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(),mList);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 获取所有城市信息
	 * @param lan
	 * @param pcode
	 * @param callBack
	 */
	public void getAllCity( String lan, String pcode, final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		// Follows the same flow with pcode as the filter and ccode as the per-item code field.
		searchAction(InterfaceConfig.AREA_GET_CITY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				paramList.put("pcode", pcode);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								List<RegionEntity> mList=new ArrayList<RegionEntity>();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									JSONArray jsonArray = jsonMsg.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject object = jsonArray.getJSONObject(i);
											RegionEntity province=new RegionEntity();
											// Country, province and city codes all land in the
											// same RegionEntity code field; which kind a list
											// holds depends only on which of the three methods
											// filled it.
											if(object.has("ccode")&&!StringUtils.isEmpty(object.getString("ccode"))){
												province.setCode(object.getString("ccode"));
											}
											if(object.has("display")&&!StringUtils.isEmpty(object.getString("display"))){
												province.setDisplay(object.getString("display"));
											}
											mList.add(province);
										}
										type = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(),mList);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 
	 * @Title: getBaseUserInfo
	 * @Description: 获取基本用户信息
	 * @param @param lan
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getBaseUserInfo(String lan , final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Posts lan to USER_GET_BASE_INFO_CAR_LOGO and passes the decoded data object on unmapped,
		// leaving field extraction to the caller.
		searchAction(InterfaceConfig.USER_GET_BASE_INFO_CAR_LOGO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								JSONObject jsonObject=null;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									jsonObject = jsonMsg.getJsonObject();
									// Type becomes 4 even when getJsonObject returns null, so a
									// caller can receive type 4 with a null object; only a
									// JSONException turns it into 5.
									type = 4;
									
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									// jsonObject stays null when decode throws, so on type 5 the
									// entity is null, unlike the list methods above, which still
									// pass a list.
									callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(),jsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 
	 * @Title: getContactInformation
	 * @Description:获取联系方式信息
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getContactInformation(
			final HttpResponseEntityCallBack<ContactInformation> callBack) {
		// Sends a GET with an empty map and flag 0, so nothing but the resolved URL and whatever
		// getRequestUrl adds goes to the server.
		searchAction(InterfaceConfig.USER_GET_CONTACT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				Map<String, String> paramList = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								// Created before parsing, so every onSuccess path passes a
								// non-null ContactInformation; fields absent from the reply keep
								// its defaults.
								ContactInformation information=new ContactInformation();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject jsonObject = jsonMsg.getJsonObject();
									// Type 4 is set only inside this check, so a decoded reply
									// without a data object reaches the callback as type 3 with an
									// empty ContactInformation.
									if (jsonObject != null) {
										if (jsonObject.has("u_email")
												&& !StringUtils.isEmpty(jsonObject
														.getString("u_email"))) {
											information.setEmail(jsonObject.getString("u_email"));
										}
										if (jsonObject.has("zipcode")
												&& !StringUtils.isEmpty(jsonObject
														.getString("zipcode"))) {
											// Zipcode is the only field trimmed; a reply value of
											// " 12345 " is stored as "12345", while the other
											// fields are stored as sent.
											information.setZipcode(jsonObject.getString("zipcode").toString().trim());
										}
										if (jsonObject.has("u_mobile")
												&& !StringUtils.isEmpty(jsonObject
														.getString("u_mobile"))) {
											information.setMobile(jsonObject.getString("u_mobile"));
										}
										if (jsonObject.has("qq")
												&& !StringUtils.isEmpty(jsonObject
														.getString("qq"))) {
											information.setQq(jsonObject.getString("qq"));
										}
										if (jsonObject.has("weibo")
												&& !StringUtils.isEmpty(jsonObject
														.getString("weibo"))) {
											information.setWeibo(jsonObject.getString("weibo"));
										}
										if (jsonObject.has("facebook")
												&& !StringUtils.isEmpty(jsonObject
														.getString("facebook"))) {
											information.setFacebook(jsonObject.getString("facebook"));
										}
										if (jsonObject.has("twitter")
												&& !StringUtils.isEmpty(jsonObject
														.getString("twitter"))) {
											information. setTwitter(jsonObject.getString("twitter"));
										}
										// The bind flags are stored as raw strings, not booleans;
										// getSellerContactInformation writes "0" or "1" into the
										// same bind_mobile field.
										if (jsonObject.has("is_bind_email")
												&& !StringUtils.isEmpty(jsonObject
														.getString("is_bind_email"))) {
											information. setBind_email(jsonObject.getString("is_bind_email"));
										}
										if (jsonObject.has("is_bind_mobile")
												&& !StringUtils.isEmpty(jsonObject
														.getString("is_bind_mobile"))) {
											information.setBind_mobile(jsonObject.getString("is_bind_mobile"));
										}
										if (jsonObject.has("roles")
												&& !StringUtils.isEmpty(jsonObject
														.getString("roles"))) {
											information.setRoles(jsonObject.getString("roles"));
										}
										type = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(),
											jsonMsg.getMsg(), information);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 
	 * @Title: setContactInformation
	 * @Description: 设置联系方式信息
	 * @param @param qq
	 * @param @param weibo
	 * @param @param facebook
	 * @param @param twitter
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void setContactInformation(final String qq, final String weibo,
			final String facebook, final String twitter,
			final HttpResponseCallBack callBack) {
		// Posts to USER_SET_EXT, the same key setUserExt uses, but can carry up to four contact
		// fields in one request instead of one.
		searchAction(InterfaceConfig.USER_SET_EXT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				// Arguments that StringUtils.isEmpty rejects are left out of the map rather than
				// sent blank; with all four empty the request still goes out with an empty map.
				if (!StringUtils.isEmpty(qq)) {
					paramList.put("qq", qq);
				}
				if (!StringUtils.isEmpty(weibo)) {
					paramList.put("weibo", weibo);
				}
				if (!StringUtils.isEmpty(facebook)) {
					paramList.put("facebook", facebook);
				}
				if (!StringUtils.isEmpty(twitter)) {
					paramList.put("twitter", twitter);
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// Type 4 here only says the reply was JSON that JSONMsg could
									// decode; the server's own code is passed separately through
									// jsonMsg.getCode(), so type 4 alone does not say what that
									// code was.
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3, 0,-1, null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null);
			}
		});
	}

	/**
	 * 
	 * @Title: setUserArea
	 * @Description: 设置用户国家地区省份城市
	 * @param @param ncode
	 * @param @param pcode
	 * @param @param ccode
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void setUserArea(final String ncode, final String pcode,
			final String ccode, final HttpResponseCallBack callBack) {
		// Unlike setContactInformation, all three codes are put unconditionally, and a null code
		// goes into the map as a null value, which HashMap accepts.
		searchAction(InterfaceConfig.USER_SET_AREA, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("ncode", ncode);
				paramList.put("pcode", pcode);
				paramList.put("ccode", ccode);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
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
	 * 
	 * @Title: setBaseUserInfo
	 * @Description: 设置非联系方式基本信息
	 * @param @param value 设置的值
	 * @param @param vcode 验证码
	 * @param @param type 设置类型
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void setBaseUserInfo(final String value, final String vcode,
			final int type, final HttpResponseCallBack callBack) {
		// The switch below writes at most one field per type, plus vcode for the two bind types,
		// and everything then posts to USER_SET_BASE.
		searchAction(InterfaceConfig.USER_SET_BASE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				// TYPE_BIND_MOBILE (12) sends mobile and vcode, while TYPE_SET_MOBILE (8) sends
				// mobile alone and ignores vcode; types 14 to 22 fall to default and post an empty
				// map.
				switch (type) {
				case PersonalInformationInterface.TYPE_SET_USERNAME:
					paramList.put("uname", value);
					break;
				case PersonalInformationInterface.TYPE_SET_NICKNAME:
					paramList.put("name", value);
					break;
				case PersonalInformationInterface.TYPE_SET_SEX:
					paramList.put("sex", value);
					break;
				case PersonalInformationInterface.TYPE_SET_SIGNATURE:
					paramList.put("signature", value);
					break;
				case PersonalInformationInterface.TYPE_SET_IDENTITY_TAG:
					paramList.put("identity_tag", value);
					break;
				case PersonalInformationInterface.TYPE_SET_TIME_ZONE:
					paramList.put("tzone", value);
					break;
				case PersonalInformationInterface.TYPE_SET_EMAIL:
					paramList.put("email", value);
					break;
				case PersonalInformationInterface.TYPE_SET_MOBILE:
					paramList.put("mobile", value);
					break;
				case PersonalInformationInterface.TYPE_SET_ISSUE_DATE:
					paramList.put("issue_date", value);
					break;
				case PersonalInformationInterface.TYPE_SET_EXPIRY_DATE:
					paramList.put("expiry_date", value);
					break;
				// The email and mobile keys are shared between the set and bind types; the only
				// difference in the request is the extra vcode entry.
				case PersonalInformationInterface.TYPE_BIND_EMAIL:
					paramList.put("email", value);
					paramList.put("vcode", vcode);
					break;
				case PersonalInformationInterface.TYPE_BIND_MOBILE:
					paramList.put("mobile", value);
					paramList.put("vcode", vcode);
					break;
				case PersonalInformationInterface.TYPE_SET_AGE:
					paramList.put("birthday", value);
					break;
				case PersonalInformationInterface.TYPE_SET_LANG:
					paramList.put("lang", value);
					break;
				// TYPE_SET_POSTCODE also appears in setUserExt with the same zipcode key, but
				// there it posts to USER_SET_EXT instead of USER_SET_BASE.
				case PersonalInformationInterface.TYPE_SET_POSTCODE:
					paramList.put("zipcode", value);
					break;
				default:
					break;
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								// This int type lives in the anonymous RequestCallBack and shadows
								// the method's type parameter; the switch above has already read
								// the parameter, so the shadowing only affects the callback body.
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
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
	 * 
	 * @Title: modifyPassword
	 * @Description: 修改密码
	 * @param @param pw
	 * @param @param chpw
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void modifyPassword(String pw, String chpw,
			final HttpResponseCallBack callBack) {
		// Both passwords are hashed on the calling thread before searchAction, so only hex digests
		// are captured by the callbacks; a null pw or chpw throws from getMD5Str before any
		// request starts.
		final String oldPWD = getMD5Str(pw);
		final String newPWD = getMD5Str(chpw);
		// When APP_ID equals SELLER_APP_ID the seller password endpoint is used, and the same
		// comparison is repeated below to add login_uid, so the endpoint and the extra field
		// change together.
		String key = InterfaceConfig.USERINFO_SET_PASSWORD;
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			key = InterfaceConfig.SHOP_ACCOUNT_SERVICE_SET_PASSWORD;
		}
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("pw", oldPWD);
				paramList.put("chpw", newPWD);
				if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
					// login_uid is read from ApplicationConfig when the URL arrives, not when
					// modifyPassword is called.
					paramList.put("login_uid", ApplicationConfig.getSellerLoginUid());
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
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
	 * 
	 * @Title: getVerifyCodeWhenBind
	 * @Description:获取绑定你手机或邮箱时的验证码
	 * @param @param Keyword
	 * @param @param lang
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getVerifyCodeWhenBind(String Keyword,String lang, final HttpResponseCallBack callBack) {
		// Posts Keyword under the key keyword together with lang; the callback carries no entity,
		// so the app gets no code value from this call, only the type, code and message.
		searchAction(InterfaceConfig.VERIFY_REQUEST_SEND_CODE,new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("keyword", Keyword);
				paramList.put("lang", lang);
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int type = 3;
						try {
							jsonMsg.decode(new JSONObject(
									responseInfo.result));
							type = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							type = 5;
						} finally {
							callBack.onResponse(type,0, jsonMsg.getCode(),jsonMsg.getMsg());
						}
					}
					@Override
					public void onFailure(HttpException error,String msg) {
						callBack.onResponse(3, 0,-1, null);
					}	
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0, -1, null);
				
			}
		});
	}

	/**
	 * 
	 * @Title: unbindMobile
	 * @Description: 解绑手机
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void unbindMobile(
			final HttpResponseCallBack callBack) {
		// Sends a GET with flag 0 and an empty map to USER_UNBIND_TEL; unBindPhone below uses the
		// same key with a POST.
		searchAction(InterfaceConfig.USER_UNBIND_TEL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1, null);
			}
		});
	}

	/**
	 * 
	 * @Title: unbindEmail
	 * @Description: 解绑邮箱
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void unbindEmail(
			final HttpResponseCallBack callBack) {
		// Same request shape as unbindMobile, aimed at USER_UNBIND_EMAIL.
		searchAction(InterfaceConfig.USER_UNBIND_EMAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1, null);
			}
		});
	}

	/**
	 * 
	 * @Title: setUserHead
	 * @Description: 修改头像
	 * @param @param pic 图片绝对路径
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void setUserHead(final String pic, final HttpResponseEntityCallBack<UserFace> callBack) {
		// Uploads the file at path pic as a multipart body and maps the reply's image links into
		// one UserFace.
		searchAction(InterfaceConfig.USER_SET_FACE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {
				// searchActionSuccess only queues the work; the blocking sendSync runs on a pool
				// thread named after this class, and the callback is invoked on that same thread,
				// so url is declared final for the Runnable to capture it.
				ThreadPoolManager.getInstance(PersonalInformationInterface.class.getName()).startTaskThread(new Runnable() {
							@Override
							public void run() {
								// The URL is built from an empty map; the image travels only in
								// the RequestParams body under the key pic.
								String reqUrl = HttpParamsUtils.getRequestUrl(1, url,new HashMap<String, String>());
								RequestParams params = new RequestParams();
								// pic is treated as a filesystem path, and nothing here checks
								// that the file exists before sending.
								params.addBodyParameter("pic", new File(pic));
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								UserFace userFace=new UserFace();
								try {
									ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, reqUrl,params);
									String respData = rs.readString();
									// The raw reply is logged under the tag lsr before it is
									// parsed.
									GoloLog.i("lsr",respData);
									jsonMsg.decode(new JSONObject(respData));
									JSONObject jsonObject = jsonMsg.getJsonObject();
									// thumb maps to thumb_url, url to face_url and drive to
									// portrait_url; type 4 is set only when the data object
									// exists, otherwise the callback gets type 3 with an empty
									// UserFace.
									if (jsonObject != null) {
										if (jsonObject.has("thumb")&& !StringUtils.isEmpty(jsonObject.getString("thumb"))) {
											userFace.setThumb_url(jsonObject.getString("thumb"));
										}
										if (jsonObject.has("url")&& !StringUtils.isEmpty(jsonObject.getString("url"))) {
											userFace.setFace_url(jsonObject.getString("url"));
										}
										if (jsonObject.has("drive")&& !StringUtils.isEmpty(jsonObject.getString("drive"))) {
											userFace.setPortrait_url(jsonObject.getString("drive"));
										}
										type = 4;
									}
								} catch (HttpException e) {
									e.printStackTrace();
									type = 3;
								} catch (IOException e) {
									e.printStackTrace();
									type = 3;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									// userFace is non-null on every path inside the task,
									// including transport failures; only searchActionFaile passes
									// null.
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg(),userFace);
								}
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
	 * 
	 * @Title: getMD5Str
	 * @Description: 获取MD5值
	 * @param @param str
	 * @param @return
	 * @return String
	 * @throws
	 */
	private String getMD5Str(String str) {
		// Returns the MD5 digest of the UTF-8 bytes of str as a 32-character lowercase hex string.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider ends the whole process through System.exit(-1), not just this
			// request.
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// MD5 always yields 16 bytes, and each becomes two hex digits below, giving the
		// 32-character result.
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF keeps negative bytes from sign-extending, and toHexString gives
			// one digit for values under 16, so a 0 is prefixed; byte 0x0A gives "a", written
			// "0a", and byte -1 masks to 255, written "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	/**
	 * 
	 * @Title: getRandHobby
	 * @Description: 获取随机爱好
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getRandHobby(final HttpResponseEntityCallBack<String> callBack) {
		// The lan value comes from LanguageUtils.getLanguage() at request time rather than from
		// the caller.
		searchAction(InterfaceConfig.USER_GET_RAND_HOBBY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", LanguageUtils.getLanguage());
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								String data="";
								try {
									// data is read from the top-level object, not through JSONMsg,
									// and starts as an empty string, so a reply without data gives
									// type 4 and ""; only onFailure and searchActionFaile pass
									// null.
									JSONObject jsonObject=new JSONObject(responseInfo.result);
									jsonMsg.decode(jsonObject);
									if (jsonObject.has("data")&& !StringUtils.isEmpty(jsonObject.getString("data"))) {
										data=jsonObject.getString("data");
									}
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg(), data);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 
	 * @Title: getUserHobby
	 * @Description: 获取用户爱好
	 * @param @param callBack
	 * @return void
	 * @throws
	 */
	public void getUserHobby(final HttpResponseEntityCallBack<String> callBack) {
		// Parses the reply exactly as getRandHobby does, but sends a GET with an empty map and no
		// language.
		searchAction(InterfaceConfig.USER_GET_HOBBY, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								String data="";
								try {
									JSONObject jsonObject=new JSONObject(responseInfo.result);
									jsonMsg.decode(jsonObject);
									if (jsonObject.has("data")&& !StringUtils.isEmpty(jsonObject.getString("data"))) {
										data=jsonObject.getString("data");
									}
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg(), data);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 获取用户相册列表
	 * @param target_id
	 * @param callBack
	 */
	public void getUserPhoto(String target_id, final HttpResponseEntityCallBack<List<UserFace>> callBack) {
		// Posts target_id to USERINFO_GET_PHOTO; getPhotoAlbum uses the same key with more lenient
		// parsing of the photo entries.
		searchAction(InterfaceConfig.USERINFO_GET_PHOTO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("target_id", target_id);
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url,paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								List<UserFace> UserPhoto=new ArrayList<UserFace>();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									// With no data object jsonArray is null and type stays 3 with
									// an empty list; with a data object but no photo array,
									// getJSONArray throws and type becomes 5.
									JSONArray jsonArray=jsonMsg.getJsonObject()!=null?jsonMsg.getJsonObject().getJSONArray("photo"):null;
									if(jsonArray!=null){
										// The local url shadows the url parameter of
										// searchActionSuccess and holds only each photo's link;
										// the local named UserFace still lets new UserFace()
										// resolve to the class, because that spot expects a type.
										String thumb,url;
										UserFace UserFace;
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject=(JSONObject) jsonArray.get(i);
											// getString throws when thumb or url is missing, so
											// one incomplete entry ends the loop with type 5; if
											// the second of three lacks url, the callback gets a
											// list of one.
											thumb=jsonObject.getString("thumb");
											url=jsonObject.getString("url");
											UserFace=new UserFace();
											UserFace.setFace_url(url);
											UserFace.setThumb_url(thumb);
											UserPhoto.add(UserFace);
										}
										type=4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),UserPhoto);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 获取标签列表
	 * @param lan
	 * @param offset
	 * @param length
	 * @param callBack
	 */
	public void getTagList(String lan, String offset, String length,final HttpResponseEntityCallBack<ArrayList<String>> callBack) {
		// Sends lan, offset and length as strings in a GET with flag 0, so they reach the server
		// only through the URL.
		searchAction(InterfaceConfig.USER_GET_TAG, new SearchCallBack() {	
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				paramList.put("offset", offset);
				paramList.put("length", length);
				String reqUrl = HttpParamsUtils.getRequestUrl(0, url,paramList);

				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								ArrayList<String> TagList=new ArrayList<String>();
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// The array is read directly from the top-level data key; a
									// missing or non-array value throws and gives type 5 with an
									// empty list, and getString turns numeric elements into their
									// text.
									JSONArray arr = jsonObject.getJSONArray("data");
									for (int i = 0; i < arr.length(); i++) {
										TagList.add(arr.getString(i));
									}
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),TagList);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}

	/**
	 * 设置公共用户信息字段:标签,驾龄,职业其他性信息
	 * @param value
	 * @param type
	 * @param callBack
	 */
	public void setUserExt(final String value,final int type,final HttpResponseCallBack callBack) {
		// Sets one extension field per call on USER_SET_EXT, chosen by type.
		searchAction(InterfaceConfig.USER_SET_EXT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				// Types 14 to 21 and 24 each map to one key; TYPE_SET_HOBBY (16) sends
				// hobby=value, while TYPE_SET_NICKNAME (2) matches no case and posts an empty map.
				switch (type) {
				case PersonalInformationInterface.TYPE_SET_DRIVING_AGE:
					// The key is driving_date, not a name taken from the constant, so anything
					// that renames fields must follow the server's key rather than the constant.
					paramList.put("driving_date", value);
					break;
				case PersonalInformationInterface.TYPE_SET_TAG:
					paramList.put("tag", value);
					break;
				case PersonalInformationInterface.TYPE_SET_HOBBY:
					paramList.put("hobby", value);
					break;
				case PersonalInformationInterface.TYPE_SET_PROFESSION:
					paramList.put("profession", value);
					break;
				case PersonalInformationInterface.TYPE_SET_QQ:
					paramList.put("qq", value);
					break;
				case PersonalInformationInterface.TYPE_SET_WEIBO:
					paramList.put("weibo", value);
					break;
				case PersonalInformationInterface.TYPE_SET_TWITTER:
					paramList.put("twitter", value);
					break;
				case PersonalInformationInterface.TYPE_SET_FACEBOOK:
					paramList.put("facebook", value);
					break;
				case PersonalInformationInterface.TYPE_SET_POSTCODE:
					paramList.put("zipcode", value);
					break;
				default:
					break;
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramList);

				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg());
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
				callBack.onResponse(8,0, -1, null);
			}
		});
	}
	/**
	 * 获取职业信息列表
	 * @param lan
	 * @param callBack
	 */
	public void getProfession(String lan,final HttpResponseEntityCallBack<ArrayList<String>> callBack) {
		// Sends a GET with flag 0 and also passes RequestParams built from the same map, so lan
		// goes through both getRequestUrl and getRequestParams.
		searchAction(InterfaceConfig.USER_GET_PROFESSION, new SearchCallBack() {	
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("lan", lan);
				String reqUrl = HttpParamsUtils.getRequestUrl(0, url,paramList);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								ArrayList<String> al_profession=new ArrayList<String>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray ja=jsonMsg.getJsonArray();
									// The length check only skips an empty loop; type becomes 4
									// whether or not the list gets entries, and getString turns
									// each element into text.
									if(ja!=null&&ja.length()>0){
										for (int i = 0; i < ja.length(); i++) {
											al_profession.add(ja.getString(i));
										}
									}
									type = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),al_profession);
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(
										3, 0, -1, null,null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 获取相册列表，返回ArrayList
	 * @param target_id
	 * @param callBack
	 */
	public void getPhotoAlbum(String target_id ,final HttpResponseEntityCallBack<ArrayList<UserFace>> callBack) {
		// Reads the same reply as getUserPhoto but tolerates missing fields, returning an
		// ArrayList of UserFace.
		searchAction(InterfaceConfig.USERINFO_GET_PHOTO, new SearchCallBack() {	
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("target_id", target_id);
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url,paramList);

				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int type = 3;
								ArrayList<UserFace> photo_ablum=new ArrayList<UserFace>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject jO=jsonMsg.getJsonObject();
									UserFace userFace_photo;
									if(jO!=null){
										// has() runs first so getString cannot throw on a missing
										// key; if photo is present but is not an array,
										// getJSONArray throws and type becomes 5.
										if(jO.has("photo")&& !StringUtils.isEmpty(jO.getString("photo")) && jO.getJSONArray("photo") != null){	
											JSONArray jsonarray=jO.getJSONArray("photo");
											for(int i=0;i<jsonarray.length();i++){
												userFace_photo=new UserFace();
												JSONObject jsonObject_photo=(JSONObject) jsonarray.get(i);
												// A photo missing url or thumb keeps the UserFace
												// defaults instead of failing, unlike getUserPhoto,
												// where the same entry gives type 5.
												if(jsonObject_photo.has("url")&&!StringUtils.isEmpty(jsonObject_photo.getString("url"))){
													userFace_photo.setFace_url(jsonObject_photo.getString("url"));
												}
												if(jsonObject_photo.has("thumb")&&!StringUtils.isEmpty(jsonObject_photo.getString("thumb"))){
													userFace_photo.setThumb_url(jsonObject_photo.getString("thumb"));
												}
												photo_ablum.add(userFace_photo);
											}			
										}
										// Type 4 is set whenever a data object exists, even with
										// no photo key; without a data object the callback gets
										// type 3 and an empty list.
										type = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									type = 5;
								} finally {
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg(),photo_ablum);
								}
							}
							@Override
							public void onFailure(HttpException error,String msg) {
								callBack.onResponse(3, 0, -1, null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 设置相册信息
	 * @param pic
	 * @param type
	 * @param fname
	 * @param callBack
	 */
	public void setPhotoAlbum(final String pic,final String type, final String fname, final HttpResponseEntityCallBack<ArrayList<UserFace>> callBack) {
		// Uploads an album change on a pool thread with sendSync and returns the album list parsed
		// from the reply; the callback runs on that thread.
		searchAction(InterfaceConfig.USER_SET_PHOTO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(final String url) {
				ThreadPoolManager.getInstance(PersonalInformationInterface.class.getName()).startTaskThread(new Runnable() {
					@Override
					public void run() {
						RequestParams params = new RequestParams();
						Map<String,String> paramList = new HashMap<String, String>();
						// The file part is skipped when pic is null or the literal text "null",
						// and it is always labelled image/jpeg whatever the file holds; fname gets
						// the same null checks below.
						if(pic != null && !pic.equals("null")){
							File file = new File(pic);
							params.addBodyParameter("pic", file,"image/jpeg");
						}
						// type always goes into both the body and the URL map, fname only when
						// present, and pic only into the body.
						params.addBodyParameter("type",type);
						paramList.put("type", type+"");
						if(fname != null && !fname.equals("null")){
							params.addBodyParameter("fname", fname);
							paramList.put("fname", fname);
						}
						String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
						JSONMsg jsonMsg = new JSONMsg();
						// This int type shadows the String type parameter from here on, so the
						// body and map entries for type must stay above this line; moving it up
						// would make those lines use the int.
						int type = 3;
						// The list stays null until sendSync and readString both return, so a
						// transport failure passes null while a JSON failure passes a list that
						// may be partly filled.
						ArrayList<UserFace> al_userFace=null;
						try {
							ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, reqUrl,params);
							String respData = rs.readString();
							al_userFace = new ArrayList<UserFace>();
							jsonMsg.decode(new JSONObject(respData));
							// An empty JSONObject stands in when the reply has no data object, so
							// has("photo") is false and type reaches 4 with an empty list, where
							// getPhotoAlbum would leave 3.
							JSONObject jO = jsonMsg.getJsonObject() != null ? jsonMsg.getJsonObject() : new JSONObject();
							if(jO.has("photo")&& !StringUtils.isEmpty(jO.getString("photo")) && jO.getJSONArray("photo") != null){	
								UserFace userFace_photo;
								JSONArray jsonarray=jO.getJSONArray("photo");
								for(int i=0;i<jsonarray.length();i++){
									userFace_photo=new UserFace();
									JSONObject jsonObject_photo=(JSONObject) jsonarray.get(i);
									if(jsonObject_photo.has("url")&&!StringUtils.isEmpty(jsonObject_photo.getString("url"))){
										userFace_photo.setFace_url(jsonObject_photo.getString("url"));
									}
									if(jsonObject_photo.has("thumb")&&!StringUtils.isEmpty(jsonObject_photo.getString("thumb"))){
										userFace_photo.setThumb_url(jsonObject_photo.getString("thumb"));
									}
									al_userFace.add(userFace_photo);
								}			
							}
							type = 4;
						} catch (HttpException e) {
							e.printStackTrace();
							type = 3;
						} catch (IOException e) {
							e.printStackTrace();
							type = 3;
						} catch (JSONException e) {
							e.printStackTrace();
							type = 5;
						} finally {
							callBack.onResponse(type, 0,
									jsonMsg.getCode(), jsonMsg.getMsg(),al_userFace);
						}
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
	 * 获取商品列表
	 * @param params
	 * @param callBack
	 */
	public void getMyGoodsInfo(final Map<String, String> params,final HttpResponseEntityCallBack<List<Goods>> callBack){
		// The caller's map goes into getRequestUrl unchanged with flag 0 for a GET; it is not
		// copied, and nothing is added to it.
		searchAction(InterfaceConfig.GOODS_SERVICE_GET_GOODS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(0, url,params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// No JSONMsg is decoded here, so every onSuccess path passes code
								// -1 and a null message; only type and the list carry the result.
								int type = 3;
								List<Goods> GoodsList=new ArrayList<Goods>();
								try {
									JSONObject jsonObject=new JSONObject(responseInfo.result);
									// data is first checked as text and then read as an array; a
									// non-array data value throws, giving type 5 with an empty
									// list.
									if (jsonObject.has("data")&& !StringUtils.isEmpty(jsonObject.getString("data"))) {
										JSONArray goodsArray=jsonObject.getJSONArray("data");
										if(goodsArray!=null){
											for(int i=0;i<goodsArray.length();i++){
												// A Goods is added for every array element, even one
												// with no usable fields, so the list length matches
												// the array up to any exception.
												Goods good=null;
												good=new Goods();
												JSONObject goodObject=goodsArray.getJSONObject(i);
												if(goodObject!=null){
													if (goodObject.has("product_id")&& !StringUtils.isEmpty(goodObject.getString("product_id"))) {
														good.setId(goodObject.getString("product_id"));
													}
													if (goodObject.has("product_name")&& !StringUtils.isEmpty(goodObject.getString("product_name"))) {
														good.setName(goodObject.getString("product_name"));
													}
													if (goodObject.has("product_subhead")&& !StringUtils.isEmpty(goodObject.getString("product_subhead"))) {
														good.setPub_name(goodObject.getString("product_subhead"));
													}
													if (goodObject.has("img_url")&& !StringUtils.isEmpty(goodObject.getString("img_url"))) {
														good.setImg_url(goodObject.getString("img_url"));
													}
													if (goodObject.has("saled_count")&& !StringUtils.isEmpty(goodObject.getString("saled_count"))) {
														// saled_count and rebate are parsed as numbers: "12"
														// becomes 12 and "0.85" becomes 0.85f; non-numeric
														// text throws NumberFormatException, which the
														// JSONException handler does not catch, though the
														// finally block still delivers the list.
														good.setSoldCount(Integer.parseInt(goodObject.getString("saled_count")));
													}
													if (goodObject.has("market_price")&& !StringUtils.isEmpty(goodObject.getString("market_price"))) {
														good.setMarket_price(goodObject.getString("market_price"));
													}
													if(goodObject.has("currency")&& !StringUtils.isEmpty(goodObject.getString("currency"))){
														good.setCurrency(goodObject.getString("currency"));
													}
													if (goodObject.has("price")&& !StringUtils.isEmpty(goodObject.getString("price"))) {
														good.setPrice( goodObject.getString("price"));
													}
													if (goodObject.has("brokerage")&& !StringUtils.isEmpty(goodObject.getString("brokerage"))) {
														good.setBrokerage(goodObject.getString("brokerage"));
													}
													if (goodObject.has("rebate")&& !StringUtils.isEmpty(goodObject.getString("rebate"))) {
														good.setRebate(Float.parseFloat(goodObject.getString("rebate")));
													}
												}
												GoodsList.add(good);
											}
										}
									}
									type = 4;
								} catch (JSONException e) {
									type = 5;
								} finally {
									callBack.onResponse(type, 0,-1, null,GoodsList);
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// This onFailure passes the library's msg through, unlike most
								// methods above, which pass null.
								callBack.onResponse(3, 0,-1,msg,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null,null);
			}
		});
	}
	/**
	 * 添加我的商品
	 * @param goodsid
	 * @param callBack
	 */
	public void addMyGoods(final String goodsid,final HttpResponseCallBack callBack){
		// Posts goodsid as one string under goods_ids; a JSONException here is not printed and
		// only sets type 5.
		searchAction(InterfaceConfig.GOODS_SERVICE_AGENT_GOODS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				paramList.put("goods_ids", goodsid);
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
							
								int type = 3;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									type = 5;
								} finally {
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,0, -1, msg);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0, -1, null);
			}
		});
	}
	
	/**
	 * 手机解绑
	 * @param callBack
	 */
	public void unBindPhone(final HttpResponseCallBack callBack){
		// Uses the same USER_UNBIND_TEL key as unbindMobile but as a POST; getRequestUrl receives
		// a null map while the body is built from an empty one.
		searchAction(InterfaceConfig.USER_UNBIND_TEL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(1, url, null);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,HttpParamsUtils.getRequestParams(paramList),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								int type = 3;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									type = 4;
								} catch (JSONException e) {
									type = 5;
								} finally {
									callBack.onResponse(type, 0,jsonMsg.getCode(), jsonMsg.getMsg());
								}
							}
							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3,0, -1, msg);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,0, -1, null);
			}
		});
	}

    /**********************************商户开始***********************************************************************/
    /**
     * 获取商户联系方式信息
     */
    public void getSellerContactInformation(final HttpResponseEntityCallBack<ContactInformation> callBack) {
    	// Reads only the mobile field from SELLER_GET_CONTACT and derives the bind flag from its
    	// presence.
    	searchAction(InterfaceConfig.SELLER_GET_CONTACT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
                Map<String, String> paramList = new HashMap<String, String>();
                String reqUrl = HttpParamsUtils.getRequestUrl(0, url, paramList);
                http.send(context, HttpRequest.HttpMethod.GET, reqUrl, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONMsg jsonMsg = new JSONMsg();
                        int type = 3;
                        ContactInformation information = new ContactInformation();
                        try {
                            jsonMsg.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonObject = jsonMsg.getJsonObject();
                            if (jsonObject != null) {
                            	// bind_mobile is preset to "0" so any data object yields "0" or
                            	// "1": a reply with mobile "123" sets mobile and "1", a missing or
                            	// empty mobile leaves "0"; with no data object neither is set and
                            	// type stays 3.
                            	information.setBind_mobile("0");
                                if (jsonObject.has("mobile") && !StringUtils.isEmpty(jsonObject.getString("mobile"))) {
                                	information.setMobile(jsonObject.getString("mobile"));
                                	information.setBind_mobile("1");
                                }
                                type = 4;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            type = 5;
                        } finally {
                            callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(), information);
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
     * 商户绑定手机
     * @param mobile
     * @param code
     * @param type
     * @param callBack
     */
    public void sellerBindMobile(final String mobile,final String code,final int type,final HttpResponseCallBack callBack){
    	// Posts mobile and the code under the key code, not the vcode key setBaseUserInfo uses, to
    	// SELLER_BIND_TEL.
    	searchAction(InterfaceConfig.SELLER_BIND_TEL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
                paramList.put("mobile", mobile);
                paramList.put("code", code);
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(paramList),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int type = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    type = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    type = 5;
                                } finally {
                                    callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
     * 商户解绑手机
     * @param callBack
     */
    public void sellerUnbindMobile(final HttpResponseCallBack callBack){
    	// Same shape as unBindPhone, aimed at SELLER_UNBIND_TEL, with the library's msg passed on
    	// transport failure.
    	searchAction(InterfaceConfig.SELLER_UNBIND_TEL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, null);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(paramList),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                int type = 3;
                                JSONMsg jsonMsg = new JSONMsg();
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    type = 4;
                                } catch (JSONException e) {
                                    type = 5;
                                } finally {
                                    callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg());
                                }
                            }
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                callBack.onResponse(3, 0, -1, msg);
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
     * 绑定手机时获取验证码
     * @param mobile
     * @param callBack
     */
    public void getSellerVerifyRequest(final String mobile, final HttpResponseEntityCallBack<String> callBack) {
    	// Posts mobile to SELLER_VERIFY_REQUEST_SEND_CODE and reports through the callback's type
    	// and code whether the request went through.
    	searchAction(InterfaceConfig.SELLER_VERIFY_REQUEST_SEND_CODE, new SearchCallBack() {
    		@Override
    		public void searchActionSuccess(final String url) {
    			HashMap<String, String> paramList = new HashMap<String, String>();
    	    	paramList.put("mobile", mobile);
    	        String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
    	        http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(paramList),new RequestCallBack<String>() {
    	            @Override
    	            public void onSuccess(
    	                    ResponseInfo<String> responseInfo) {
    	                JSONMsg jsonMsg = new JSONMsg();
    	                int type = 3;
    	                String verifyCode = null;
    	                try {
    	                    jsonMsg.decode(new JSONObject(responseInfo.result));
    	                    JSONObject jsonObject = jsonMsg.getJsonObject();
    	                    // Type 4 is set when a data object exists, or when there is none but
    	                    // the code is 0 or its text form is 110001; any other code without
    	                    // data leaves type 3 though the reply decoded.
    	                    if (jsonObject != null) {
    	                        type = 4;
    	                    } else if (jsonMsg.getCode() == 0 || "110001".equals(String.valueOf(jsonMsg.getCode()))) {
    	                        type = 4;
    	                    }
    	                } catch (JSONException e) {
    	                    e.printStackTrace();
    	                    type = 5;
    	                } finally {
    	                    // verifyCode is never assigned after its null start, so the entity
    	                    // argument is null on every path.
    	                    callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg(),verifyCode);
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
     * 
     * @Title: setSellerLoginInfo 
     * @Description:  设置商户信息
     * @param value 设置的值
     * @param type  设置类型 目前只支持用户名(login_uname)和昵称(login_nick_name) 对应type:18 19
     * @param callBack
     * @return void
     * @throws
     */
    public void setSellerLoginInfo(final String value, final int type, final HttpResponseCallBack callBack){
    	// TYPE_SET_QQ (18) sets login_uname and TYPE_SET_WEIBO (19) sets login_nick_name; any
    	// other type sends only login_uid to SELLER_LOGIN_USERNAME.
    	searchAction(InterfaceConfig.SELLER_LOGIN_USERNAME, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramList = new HashMap<String, String>();
                switch (type){
                    case PersonalInformationInterface.TYPE_SET_QQ:
                        paramList.put("login_uname", value);
                        break;
                    case PersonalInformationInterface.TYPE_SET_WEIBO:
                        paramList.put("login_nick_name", value);
                        break;
                    default:break;
                }
                // login_uid is added after the switch on every call and read from
                // ApplicationConfig when the URL arrives.
                paramList.put("login_uid", ApplicationConfig.getSellerLoginUid());
                String reqUrl = HttpParamsUtils.getRequestUrl(1, url, paramList);
                http.send(context, HttpRequest.HttpMethod.POST, reqUrl, HttpParamsUtils.getRequestParams(paramList),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                JSONMsg jsonMsg = new JSONMsg();
                                int type = 3;
                                try {
                                    jsonMsg.decode(new JSONObject(responseInfo.result));
                                    type = 4;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    type = 5;
                                } finally {
                                    callBack.onResponse(type, 0, jsonMsg.getCode(), jsonMsg.getMsg());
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
       
	/**********************************商户结束**********************************************************************************/

}
