/*
 * Wraps the account endpoints used before a user is signed in: loading the country list, sending
 * and checking verification codes, registering with optional file uploads, resetting a password,
 * reporting the app version and third-party login. Each public method passes an InterfaceConfig
 * key to the inherited searchAction, which answers either with a base url or with a failure. On a
 * url the method builds POST parameters, sends them through the inherited http client with the
 * inherited context, and decodes the reply into a JSONMsg. The caller's callback then receives a
 * local state code, the server's code and message, and any parsed entity.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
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
 * 注册相关接口
 *
 * 状态码：3 失败，4 成功，5 解析错误，8 网络失败
 */
public class RegistInterface extends BaseInterface {

    public RegistInterface(Context context) {
        super(context);
    }

    /**
     * 获取所有国家地区列表
     */
    public void getAllNationsRegiste(final String lan, final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
        // The key is resolved to a url asynchronously, so nothing is sent and no callback runs
        // until searchActionSuccess or searchActionFaile fires.
        searchAction(InterfaceConfig.AREA_GET_COUNTRY_LIST, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                String REQUEST_URL = HttpParamsUtils.getRequestUrlBeforeLogin(url);

                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                params.addBodyParameter("lan", lan);
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, params, new RequestCallBack<String>() {
                    @SuppressWarnings("finally")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The state starts at failure and becomes success only after at least one
                        // country has been parsed, so a missing or empty array reaches the caller
                        // as 3 with an empty list.
                        int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
                        List<RegionEntity> entityList = new ArrayList<RegionEntity>();
                        try {
                            jsonMessage.decode(new JSONObject(responseInfo.result));
                            JSONArray jsonarray = jsonMessage.getJsonArray();
                            if(jsonarray != null && jsonarray.length() > 0) {
                                for(int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonNation = jsonarray.getJSONObject(i);
                                    RegionEntity nation = new RegionEntity();
                                    // Each field is copied only when its key exists and its string
                                    // value is non-empty; otherwise the entity keeps whatever
                                    // default RegionEntity gives it, and the entity is still
                                    // added.
                                    if (jsonNation.has("ncode") && !StringUtils.isEmpty(jsonNation.getString("ncode"))) {
                                        nation.setCode(jsonNation.getString("ncode"));
                                    }
                                    if (jsonNation.has("display") && !StringUtils.isEmpty(jsonNation.getString("display"))) {
                                        nation.setDisplay(jsonNation.getString("display"));
                                    }
                                    if (jsonNation.has("is_sms") && !StringUtils.isEmpty(jsonNation.getString("is_sms"))) {
                                        nation.setIs_sms(jsonNation.getString("is_sms"));
                                    }
                                    if (jsonNation.has("pre_code") && !StringUtils.isEmpty(jsonNation.getString("pre_code"))) {
                                        nation.setPre_code(jsonNation.getString("pre_code"));
                                    }
                                    entityList.add(nation);
                                }
                                // Success is set only after the whole loop. A JSONException
                                // partway through gives state 5 plus the countries parsed so far,
                                // because entityList is still handed over in the finally block.
                                stateCode = 4;
                            }
                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        } finally {
                            // Running in finally means the callback fires exactly once whether
                            // parsing succeeded or threw a JSONException. The second argument is
                            // always 0, and the server code and message come from whatever the
                            // JSONMsg holds at that point.
                            callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg(), entityList);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure reports state 3 with server code -1 and null message
                        // and list, so callers cannot tell it apart from a parsed failure by state
                        // alone.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            public void searchActionFaile() {
                // State 8 is used only when the url lookup itself fails, before any request is
                // made.
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }
    
    /**
     * 获取验证码
     */
    public void  getVerifyCode(final String req_info,final String lan, final String isres,final HttpResponseEntityCallBack<String> callBack) {
        // The phone or email in req_info, the language and the isres flag are posted as plain body
        // fields.
        searchAction(InterfaceConfig.VERIFY_REQ_SEND_CODE, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                final String REQUEST_URL = HttpParamsUtils.getRequestUrlBeforeLogin(url);
                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                params.addBodyParameter("lan", lan);
                params.addBodyParameter("req_info", req_info);
                params.addBodyParameter("isres", isres);
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, params, new RequestCallBack<String>() {
                    @SuppressWarnings("finally")
					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
                        // This stays null unless the reply's data object carries a non-empty
                        // "verifycode", so a success state does not guarantee a code is returned.
                        String  verifycode = null;
                        try {
                            jsonMessage.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonobject = jsonMessage.getJsonObject();
                            // A present data object counts as success even without a code.
                            // Otherwise the server code decides: 0, 110001 or 30031 also count as
                            // success, and String.valueOf turns the numeric code into text so, for
                            // example, 30031 matches.
                            if(null != jsonobject) {
                                if (jsonobject.has("verifycode") && !StringUtils.isEmpty(jsonobject.getString("verifycode"))) {
                                	verifycode = jsonobject.getString("verifycode");
                                }
                                stateCode = 4;
                            } else if (jsonMessage.getCode() == 0||"110001".equals(String.valueOf(jsonMessage.getCode()))||"30031".equals(String.valueOf(jsonMessage.getCode()))) {
                            	stateCode = 4;
							}
                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        }finally{
                            // The callback receives the server code even on success, so callers
                            // that care which of the accepted codes arrived must inspect it
                            // themselves.
                            callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg(), verifycode);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure and url lookup failure send null for the entity, just
                        // as a missing code does on success.
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }
    
    /**
     * Checks a code the user typed against req_info. Any reply that parses as JSON is reported as
     * state 4 whatever the server's own code says, so callers must read the third argument to know
     * whether the code was accepted.
     */
    public void proveVerifyCode(final String req_info,final String verify_code,final HttpResponseCallBack callBack){
     	searchAction(InterfaceConfig.VERIFY_VERIFY_CODE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				  final String REQUEST_URL = HttpParamsUtils.getRequestUrlBeforeLogin(url);
		            com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		            params.addBodyParameter("req_info", req_info);
		            params.addBodyParameter("verify_code", verify_code);
		            
		        	http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, params, new RequestCallBack<String>() {
		            	@SuppressWarnings("finally")
						@Override
		                public void onSuccess(ResponseInfo<String> responseInfo) {
		                    int stateCode = 3;
		                    JSONMsg jsonMessage = new JSONMsg();
		                    try {
		                        jsonMessage.decode(new JSONObject(responseInfo.result));
		                        // Success here means only that the body parsed; no field of the
		                        // reply is inspected.
		                        stateCode = 4;

		                    } catch (JSONException e) {
		                        stateCode = 5;
		                        e.printStackTrace();
		                    }finally{
		                        // This callback type takes no entity, so only state, server code
		                        // and message reach the caller.
		                        callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg());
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
     * 注册
     */
    public void regist(final Map<String, String> mapParams,final HttpResponseEntityCallBack<JSONObject> callBack) {
        // Posts the caller's map as a multipart registration request and hands back the reply's
        // data object when the server accepts it.
        searchAction(InterfaceConfig.REGISTER, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                final String REQUEST_URL = HttpParamsUtils.getRequestUrlBeforeLogin(url);

                // This replaces the caller's own map entry with the MD5 hex of the password, so
                // "password" must be present and non-null, and reusing the same map for a second
                // call would hash the already hashed value.
                mapParams.put("password", getMD5Str(mapParams.get("password")));
                
                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                // Text fields are copied except the four file keys and any null or empty value, so
                // blank form fields are left out of the request instead of being sent empty.
                for (Map.Entry<String, String> entry : mapParams.entrySet()) {
                	String key = entry.getKey();
					String value = entry.getValue();
					if (!key.equals("pic") && !key.equals("permit_1") && !key.equals("permit_2")
							&& !key.equals("permit_3") && !TextUtils.isEmpty(value)) {
						params.addBodyParameter(key, value);
					}
                }
                
                // File keys are attached only if present, as File parts built from the stored
                // path; a present key with a null path fails in the File constructor.
                if(mapParams.containsKey("pic")){
                	params.addBodyParameter("pic", new File(mapParams.get("pic")));
                }
                if(mapParams.containsKey("permit_1")){
                	params.addBodyParameter("permit_1", new File(mapParams.get("permit_1")));
                }
                
                if(mapParams.containsKey("permit_2")){
                	params.addBodyParameter("permit_2", new File(mapParams.get("permit_2")));
                }
                
                if(mapParams.containsKey("permit_3")){
                	params.addBodyParameter("permit_3", new File(mapParams.get("permit_3")));
                }
                
                // Every field, text or file, goes in the body of one POST.
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, params, new RequestCallBack<String>() {
                    @SuppressWarnings("finally")
					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
						JSONObject jsonObject = null;
						try {
							jsonMessage.decode(new JSONObject(
									responseInfo.result));
							// Both a zero server code and a data object are needed for success; a
							// zero code with no object stays at state 3 with a null entity.
							if (jsonMessage.getCode() == 0
									&& null != jsonMessage.getJsonObject()) {
								jsonObject = jsonMessage.getJsonObject();
								stateCode = 4;
							}
						} catch (JSONException e) {
							stateCode = 5;
							e.printStackTrace();
						} finally {
							// The entity is non-null only in the success case, so callers can rely
							// on it when the state is 4.
							callBack.onResponse(stateCode, 0,
									jsonMessage.getCode(), jsonMessage.getMsg(),
									jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }
    
    /**
     * 重置密码、忘记密码
     */
    public void retrievePassword(final String req, String pass,String confirm_pass,final String verify_code,final HttpResponseCallBack callBack) {
    	
    	// Both passwords are hashed on the caller's thread before the url lookup starts, so a null
    	// pass or confirm_pass throws here and no callback is ever made.
    	final String newPWD = getMD5Str(pass);
		final String confirmPWD = getMD5Str(confirm_pass);
    	
        searchAction(InterfaceConfig.VERIFY_RESET_PASS, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                final String REQUEST_URL = HttpParamsUtils.getRequestUrlBeforeLogin(url);

                com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                
                // The two hashes are sent separately, so any check that they match is left to the
                // server.
                params.addBodyParameter("req", req);
                params.addBodyParameter("pass", newPWD);
                params.addBodyParameter("confirm_pass", confirmPWD);
                params.addBodyParameter("verify_code", verify_code);
                
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, params, new RequestCallBack<String>() {
                	
                	@SuppressWarnings("finally")
                	@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
                        try {
                            jsonMessage.decode(new JSONObject(responseInfo.result));
                            // As in proveVerifyCode, state 4 means only that the reply parsed; the
                            // server code carries the real outcome.
                            stateCode = 4;

                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        }finally{
                            callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null);
            }
        });
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes of str as lowercase hex, always 32 characters. str
     * must be non-null.
     */
    private String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // UTF-8 is fixed so the same text always yields the same hash whatever the device's
            // default charset.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // digest() also resets the instance, but a fresh MessageDigest is created on every call
        // anyway, so no state carries between calls.
        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 0xFF turns a signed byte into 0–255 before formatting. For example,
            // byte -1 becomes 255 and prints as "ff", while byte 10 prints as "a" and gets a
            // leading "0" to become "0a", which keeps every byte at two characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }
    
    /**
     * 发送用户最新版本到服务器
     */
    public void sendVersion(final String ver,final HttpResponseCallBack callBack) {
        // Reports the version string in ver as a single parameter.
        searchAction(InterfaceConfig.USER_SET_BASE, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                // The same map feeds both the url builder and the body parameters, so the request
                // url and body are built from the same values.
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("ver", ver);
                final String REQUEST_URL = HttpParamsUtils.getRequestUrl(1, url, paramsMap);
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, HttpParamsUtils.getRequestParams(paramsMap), new RequestCallBack<String>() {
                	@SuppressWarnings("finally")
                	@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
                        try {
                            jsonMessage.decode(new JSONObject(responseInfo.result));
                            stateCode = 4;

                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        }finally{
                            callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null);
                    }
                });
            }

            public void searchActionFaile() {
                // Unlike the other lookups, a failed url lookup here reports state 3 rather than
                // 8.
                callBack.onResponse(3, 0, -1, null);
            }
        });
    }
    
    /**
     * 获取验证码
     */
    public void  getVerifyRequest(final String req_info,final String lan,final HttpResponseEntityCallBack<String> callBack) {
        searchAction(InterfaceConfig.VERIFY_REQUEST_SEND_CODE, new SearchCallBack() {
            public void searchActionSuccess(String url) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // This endpoint uses the parameter names "lang" and "keyword", unlike
                // getVerifyCode's "lan" and "req_info".
                paramsMap.put("lang", lan);
                paramsMap.put("keyword", req_info);
                final String REQUEST_URL = HttpParamsUtils.getRequestUrl(1, url, paramsMap);
                http.send(context, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, REQUEST_URL, HttpParamsUtils.getRequestParams(paramsMap), new RequestCallBack<String>() {
                	
                	@SuppressWarnings("finally")
                	@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                		int stateCode = 3;
                        JSONMsg jsonMessage = new JSONMsg();
                        // Nothing in this method assigns verifycode, so the entity passed to the
                        // callback is null on every path; callers get only state, code and
                        // message.
                        String  verifycode = null;
                        try {
                            jsonMessage.decode(new JSONObject(responseInfo.result));
                            JSONObject jsonobject = jsonMessage.getJsonObject();
                            // Success needs a data object, or else a server code of 0 or 110001;
                            // 30031 is not accepted here as it is in getVerifyCode.
                            if(null != jsonobject){
                            stateCode = 4;
                            }else if (jsonMessage.getCode() == 0||"110001".equals(String.valueOf(jsonMessage.getCode()))) {
                            	stateCode = 4;
							}
                        } catch (JSONException e) {
                            stateCode = 5;
                            e.printStackTrace();
                        }finally{
                            callBack.onResponse(stateCode, 0, jsonMessage.getCode(), jsonMessage.getMsg(), verifycode);
                        }
                    }

                	
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onResponse(3, 0, -1, null, null);
                    }
                });
            }
            public void searchActionFaile() {
                callBack.onResponse(8, 0, -1, null, null);
            }
        });
    }

    
    /**
     * 第三方登录
     * 
     * @param open_id
     *            授权获得的第三方用户唯一标识
     * @param type
     *            第三方类型
     * @param access_token
     *            授权获得的access_token
     * @param callback
     */
    public void thirdLogin(final String open_id, final String type, final String access_token, 
            final HttpResponseEntityCallBack<JSONObject> callback) {
		// Signs in with a token obtained from a third-party provider and returns the reply's data
		// object.
		searchAction(InterfaceConfig.THIRDPARTYLOGIN, new SearchCallBack() {
			public void searchActionSuccess(String url) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("open_id", open_id);
				paramsMap.put("type", type);
				paramsMap.put("access_token", access_token);
				// All three values go into both the url builder and the body, as in sendVersion.
				final String REQUEST_URL = HttpParamsUtils.getRequestUrl(1, url, 
						paramsMap);
				http.send(context, HttpRequest.HttpMethod.POST, REQUEST_URL,
						HttpParamsUtils.getRequestParams(paramsMap),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> rsInfo) {
								int stateCode = 3;
								JSONMsg jsonMsg = new JSONMsg();
								JSONObject jsonObj = null;
								try {
									jsonMsg.decode(new JSONObject(rsInfo.result));
									jsonObj = jsonMsg.getJsonObject();
									// Success depends only on a non-empty data object; the server
									// code is not checked, so an object with a non-zero code still
									// reports state 4.
									if (null != jsonObj
											&& jsonObj.length() > 0) {
										stateCode = 4;
									}
								} catch (Exception e) {
									// Any exception, not only JSONException, is caught and leaves
									// the state at 3, so this method never reports the parse-error
									// state 5.
									e.printStackTrace();
								} finally {
									// jsonObj is passed even when the state is 3, so an empty
									// object can reach the caller alongside a failure state.
									callback.onResponse(stateCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jsonObj);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callback.onResponse(3, 0, -1, null, null);
							}
						});
			}

			public void searchActionFaile() {
				// A failed url lookup reports state 3 here, matching sendVersion rather than the
				// methods that use 8.
				callback.onResponse(3, 0, -1, null, null);
			}
		});
	}
    
    
}
