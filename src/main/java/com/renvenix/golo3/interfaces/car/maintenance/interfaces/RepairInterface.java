/*
 * Wraps the maintenance and repair post endpoints: listing, detail, publishing with voice and
 * images, comment deletion, status, reward, notification and nearby-count requests. Each public
 * method first hands a config key to the inherited searchAction. Its SearchCallBack receives a URL
 * on success, which is combined with parameters by HttpParamsUtils; GET calls pass 0 and POST
 * calls pass 1 as the first argument. The shared http client then sends the request, and the reply
 * is decoded through JSONMsg into a status passed to the caller's callback. Publishing is
 * two-step: postMaintenance uploads any voice and image files through FileUploadInterfaces, and
 * postInfo then sends the post with the upload result folded in by getExtendFromSendShare.
 * downloadVoice reads the same VOICE_FLAG suffix that getExtendFromSendShare appends.
 */
package com.renvenix.golo3.interfaces.car.maintenance.interfaces;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceMessage;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保养编辑发布
 *
 */
public class RepairInterface extends BaseInterface {
	
	/**
	 * Separator between a media URL and its metadata: a voice entry is sent as url + "#s_" +
	 * duration, e.g. "v.amr#s_12"; downloadVoice cuts the URL at this marker before downloading.
	 */
	public static String VOICE_FLAG = "#s_";  //语音标识
	/**
	 * Joined after VOICE_FLAG for a single image, so a 640x480 image at "a.jpg" is sent as
	 * "a.jpg#s_W_640-H_480".
	 */
	public static String IMG_WIDTH = "W_";  // 图片宽度
	public static String IMG_HEIGHT = "-H_"; // 图片高度
	/**
	 * Created once per instance and used only by postMaintenance to upload attachments before
	 * posting.
	 */
	private FileUploadInterfaces uploadInterfaces; // 文件上传接口类 
	
	
	/**
	 * The context is kept by the base class and reused for every request and for MediaPlayer and
	 * SharedPreference access.
	 */
	public RepairInterface(Context context) {
		super(context);
		// Built here so postMaintenance can upload without creating a new uploader for each post.
		uploadInterfaces = new FileUploadInterfaces(context);
	}
	
	/**
	 * 获取维修保养列表
	 * @param requestParam 请求参数
	 * @param callBack 请求结果回调
	 */
	public void getMaintenance(final Map<String, String> requestParam, final HttpResponseEntityCallBack<JSONObject> callBack) {	
		// Stays as initialized when operation is "0" and APP_ID matches none of the listed values,
		// and that value is what searchAction then receives.
		String url="";
		// requestParam must contain "operation"; a missing key leaves this null and the equals
		// calls below throw.
		String operation=requestParam.get("operation");
		// "0" selects the quotes list, and only for the listed APP_ID values or the seller app id.
		if (operation.equals("0")) {
			if (ApplicationConfig.APP_ID.equals("1423")
					|| ApplicationConfig.APP_ID.equals("1424")
					|| "142".equals(ApplicationConfig.APP_ID)
					|| ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				url=InterfaceConfig.MAINTENANCE_MY_QUOTES;
			}
		}else if (operation.equals("1")) {
			// For "1", the three listed APP_ID values read the nearby list; every other app, "142"
			// included, reads the caller's own list.
			if (ApplicationConfig.APP_ID.equals("1423")
					|| ApplicationConfig.APP_ID.equals("1424")
					|| ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				url=InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST;
			}else if (ApplicationConfig.APP_ID.equals("142"))
			{
				url=InterfaceConfig.GET_MY_MAINTENANCE_LIST;;
			}else {
				url=InterfaceConfig.GET_MY_MAINTENANCE_LIST;
			}
		}else {
			// Any operation other than "0" or "1" falls back to the nearby list.
			url=InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST;
		}
		// Removed from the caller's own map before the request URL is built in the callback, so
		// the selector is never sent to the server and the caller's map no longer holds it
		// afterwards.
		requestParam.remove("operation");
		
		// searchAction resolves the chosen key; the URL it passes in, not the local url, is what
		// the request uses.
		searchAction(url, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url,
						requestParam);	
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						
						// Defaults to 5 so that a JSONException leaves that value; 4 is set only
						// after the reply decodes.
						int state_code = 5;
						JSONObject jsonobj = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonobj = msg.getJsonObject();
							// 4 here means the body parsed, not that the server code was zero; the
							// caller must still check msg.getCode().
							state_code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							
							// In finally, so the callback fires exactly once on every parse
							// outcome, with a null object when decoding failed.
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), jsonobj);
						}						
					}

					@Override
					public void onFailure(HttpException error, String msg) {	
						// Network failure reports status 3 with code -1 and no message or data.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// Status 8 distinguishes a failed URL lookup from a failed HTTP request.
				callBack.onResponse(8, 0, -1, null, null);				
			}
		});			
	}
	
	/**
	 * 附近维修工
	 * @param requestParam
	 * @param callBack
	 */
	public void getSearchMaintenance(final Map<String, String> requestParam, final HttpResponseEntityCallBack<JSONObject> callBack) {	
		// Same flow as getMaintenance but always against the nearby list and without touching the
		// caller's map.
		searchAction(InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url,
						requestParam);	
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						
						int state_code = 5;
						JSONObject jsonobj = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonobj = msg.getJsonObject();
							state_code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), jsonobj);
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
	 * 获取维修保养详情
	 * @param ids 请求的id
	 * @param callBack 请求结果回调 
	 */
	public void getMaintenanceDetail(final String ids, final HttpResponseEntityCallBack<JSONObject> callBack) {		
		// Only the ids and current language are sent; the caller passes no other parameters.
		searchAction(InterfaceConfig.MAINTENANCE_DETAILS, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> requestParam = new HashMap<String, String>();
				requestParam.put("ids", ids);
				requestParam.put("lang", LanguageUtils.getLanguage());
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url,
						requestParam);	
				// Sent without the context argument, unlike the other requests here.
				http.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						// Starts at 0 and is always overwritten: 4 after a successful decode, 5 in
						// the catch.
						int state_code = 0;
						JSONObject jsonobj = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonobj = msg.getJsonObject();
							state_code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
							state_code = 5;
						}finally {
							
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), jsonobj);
						}						
					}

					@Override
					public void onFailure(HttpException error, String msg) {					
						// Unlike the list calls, the HTTP error message is forwarded to the
						// caller.
						callBack.onResponse(3, 0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// A failed URL lookup here reports 3, the same status as a network failure, not 8.
				callBack.onResponse(3, 0, -1, null, null);				
			}
		});			     
	}
	
	/**
	 * 删除评论或回复
	 * @param comment_id
	 * @param callBack
	 */
	public void deleteCommentOrReply(final String comment_id, final HttpResponseCallBack callBack) {	
		// Sends comment_id in a POST; the reply carries no data, only code and message.
		searchAction(InterfaceConfig.POST_COMMENT_DELETE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> requestParam = new HashMap<String, String>();
				requestParam.put("comment_id", comment_id);
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url,
						requestParam);	
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(requestParam), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {	
								
								int state_code = 5;
								JSONMsg msg = new JSONMsg();
								try {
									JSONObject json = new JSONObject(responseInfo.result);
									msg.decode(json);
									// Success requires both a parseable body and server code 0;
									// any other code keeps status 5.
									if (msg.getCode() == 0) {
										state_code = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}finally {									
									// Passes the server code and message even on status 5 so the
									// caller can show the server's reason.
									callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {					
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
	 * 
	 * 更新求助（维修保养）状态
	 * @param params
	 */
	public void updateMaintenanceStatus(final Map<String, String> params, final HttpResponseEntityCallBack<String> callBack) {
		// The caller's params go straight into both the URL and the POST body.
		searchAction(InterfaceConfig.MAINTENANCE_SOLVED, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url, params);	
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						int state_code = 5;					
						String id = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = msg.getJsonObject();
							// The returned "id" is read only when data is present and the code is
							// 0; a missing "id" key throws JSONException and leaves status 5 with
							// a null id.
							if (jsonObject != null && msg.getCode() == 0) {
								id = jsonObject.getString("id");
								state_code = 4;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), id);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {		
						// Logs the failure, then reports status 3 with the HTTP message.
						error.printStackTrace();
						callBack.onResponse(3, 0, -1, msg, null);   				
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
	 * 发布或编辑维修、保养
	 * @param content
	 * @param extend
	 * @param visible
	 * @param users
	 * @param ring
	 * @param city_no
	 * @param callBack
	 */
	public void postMaintenance(final String content,
			final RepairInfo extend, final String visible, final String users,
			final String ring, final String city_no,
			final HttpResponseEntityCallBack<RepairInfo> callBack) {

		// Upload is needed when there is a voice file or at least one image entry; extend must be
		// non-null since its getters are called first.
		if (extend.getVoiceFile() != null
				|| (extend.getImage() != null && extend.getImage().size() > 0)) {			
			File file = null;
			if (extend.getVoiceFile() != null) {				
				file = extend.getVoiceFile();
			}
			// Stays null when there are no images, which tells the uploader to send only the voice
			// file.
			List<String> imgFiles = null;
			if (extend.getImage() != null && extend.getImage().size() > 0) {
				imgFiles = new ArrayList<String>();
				for (int i = 0; i < extend.getImage().size(); i++) {					
					// Each image entry is a list whose first element is the local path; only that
					// element is uploaded.
					String imgUrl = extend.getImage().get(i).get(0);
					imgFiles.add(imgUrl);
				}
			}

			// The post is sent from inside the upload callback, so it waits for the upload result;
			// the JSON passed on holds the uploaded voice and image data read by
			// getExtendFromSendShare.
			uploadInterfaces.getExtendsParams(imgFiles, file,
					extend.getVoiceLong(),
					new FileUploadInterfaces.UpLoadFileCallBack() {

						@Override
						public void onResult(JSONObject json) {
							// The same arguments are forwarded unchanged together with the upload
							// result.
							postInfo(content, extend, visible, users, ring, city_no, json, callBack);
						}
					});
		} 
		else {
			// No attachments: post immediately with a null upload result, so no voice or img keys
			// are added.
			postInfo(content, extend, visible, users, ring, city_no, null, callBack);	
		}
	}
	
	private void postInfo(final String content,
			final RepairInfo extend, final String visible, final String users,
			final String ring, final String city_no, final JSONObject json,
			final HttpResponseEntityCallBack<RepairInfo> callBack){		
		// The publish request is built only after the URL resolves, so the upload result is
		// already available.
		searchAction(InterfaceConfig.POST_PUBLISH, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> requestParam = new HashMap<String, String>();
				requestParam.put("content", content);
				// The extends JSON reads car_no from the MaintenanceShared object, so extend must
				// carry a non-null MaintenanceShared here.
				if (extend != null) {
					requestParam.put("extends", getExtendFromSendShare(extend, extend.getMaintenanceShared().getCar_no(), json));
				}				
				// Optional fields are omitted rather than sent as null when not provided.
				if (visible != null) {
					requestParam.put("visible", visible);
				}
				if (users != null) {
					requestParam.put("users", users);
				}
				if (ring != null) {
					requestParam.put("ring", ring);
				}
				if (city_no != null) {
					requestParam.put("city_no", city_no);
				}
				
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url,
						requestParam);	
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(requestParam), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {	
								
								int state_code = 5;
								RepairInfo info = null;
								JSONMsg msg = new JSONMsg();
								try {
									// This local json is the server reply and hides the
									// upload-result parameter of the same name.
									JSONObject json = new JSONObject(responseInfo.result);
									msg.decode(json);
									JSONObject jsonObject = msg.getJsonObject();
									// A reply without a data object keeps status 5 and returns a
									// null RepairInfo.
									if (jsonObject != null) {										
										info = new RepairInfo();
										info.setId(jsonObject.getString("id"));
										// 服务器返回的创建时间以秒计，转为毫秒
										info.setCreated(Long.parseLong(jsonObject.getString("created"))*1000);
										state_code = 4;
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}finally {									
									callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), info);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {	
								error.printStackTrace();
								callBack.onResponse(3, 0, -1, msg, null);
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
	 * 组装发布的扩展参数
	 * @param si
	 * @param car_no
	 * @param imgJson
	 * @return
	 */
	private String getExtendFromSendShare(RepairInfo si, String car_no,
			JSONObject imgJson) {
		// Builds the extends payload; each key is added only when its source value is set, so
		// absent fields are left out instead of sent as null.
		JSONObject json = new JSONObject();

		try {
			if (si.getCity() != null) {
				json.put("city", si.getCity());
			}
			// Location is written as a two-element array in latitude, longitude order, and only
			// when both are present.
			if (si.getLatitude() != null && si.getLongitude() != null) {
				JSONArray tmpLocationValueArray = new JSONArray();
				tmpLocationValueArray.put(si.getLatitude());
				tmpLocationValueArray.put(si.getLongitude());
				json.put("location", tmpLocationValueArray);
			}
			// Empty place strings are skipped as well as null ones.
			if (si.getPlace() != null && !si.getPlace().equals("")) {
				json.put("place", si.getPlace());
			}

			if (!StringUtils.isEmpty(si.getpFlag())) {
				json.put("pflag", si.getpFlag());
			}

			// Null when nothing was uploaded, in which case neither voice nor img is written.
			if (imgJson != null) {			
				if (imgJson.has("voice")) {
					// 语音可能存在若干个片段，需要数组封装一下
					JSONArray tmpVoiceArray = imgJson.getJSONArray("voice");
					JSONArray voiceArray = new JSONArray();
					for (int i = 0; i < tmpVoiceArray.length(); i++) {
						voiceArray.put( tmpVoiceArray.getJSONObject(i).get("url") + VOICE_FLAG + si.getVoiceLong());
					}

					json.put("voice", voiceArray);
				}

				if (imgJson.has("img")) {
					JSONArray imgArray = imgJson.getJSONArray("img");
					// Only a single image gets its size appended, since there is just one width
					// and height on RepairInfo; with two or more images the uploaded array is sent
					// as is.
					if (imgArray.length() == 1) {
						JSONArray subImgaArray = imgArray.getJSONArray(0);
						JSONArray newSubArray = new JSONArray();
						// The first string of the pair gets the suffix, e.g.
						// "a.jpg#s_W_640-H_480"; the second string is copied unchanged.
						newSubArray.put(subImgaArray.getString(0) + VOICE_FLAG + IMG_WIDTH+si.getImgWidth() + IMG_HEIGHT + si.getImgHeight());
						newSubArray.put(subImgaArray.getString(1));
						JSONArray imgs = new JSONArray();
						imgs.put(newSubArray);			
						json.put("img", imgs);
					} else {
						json.put("img", imgJson.getJSONArray("img"));
					}
				}						
			}

			if (si.getReport() != null) {
				json.put("report", si.getReport());
			}
			
			if(si.getReport_url()!=null){
				json.put("report_url", si.getReport_url());
			}
			
			// Only the values 0 and 1 are sent; any other is_checked value leaves the key out.
			if((si.getIs_checked()==0 || si.getIs_checked()==1)){
				json.put("is_checked", si.getIs_checked());
			}
			//是否海外求助
			if (si.getIs_oversea() != null) {
				// Sent as a number; a non-numeric string throws and, through the catch below,
				// stops adding the remaining keys.
				json.put("is_oversea",  Integer.parseInt(si.getIs_oversea()));
			}


			if (si.getMaintenanceShared() != null) {
				MaintenanceShared share = si.getMaintenanceShared();
				// The shared object supplies the base maintenance JSON and a separate range object
				// that is filled in below.
				JSONObject obj = share.toJsonObject();
				JSONObject rang = share.rangeToJsonObject();
				
				// The car number is passed in by postInfo rather than read here, but both come
				// from the same shared object.
				if (car_no != null) {
					obj.put("car_no", car_no);
				}
				if (share.getType() != null) {
					JSONArray typeArray = new JSONArray();
					for (int i = 0; i < share.getType().size(); i++) {
						// Type ids are held as strings and converted, so the server receives a
						// numeric array, e.g. ["1","3"] becomes [1,3].
						typeArray.put(Integer.parseInt(share.getType().get(i)));
					}
					obj.put("type", typeArray);
				}
									
				if (share.getRange() != null) {
					rang.put("type", share.getRange().getType());
					rang.put("value", share.getRange().getValue());
					// The range object is attached only when a range exists, with its type and
					// value copied in.
					obj.put("range", rang);
				}		
				
				json.put("maintenance", obj);
			}

			if (si.getService_type() != null) {
				// Service types are copied element by element into a JSON array in list order.
				JSONArray serviceArray = new JSONArray();
				for (int i = 0; i < si.getService_type().size(); i++) {
					serviceArray.put(si.getService_type().get(i));
				}
				json.put("service_type", serviceArray);
			}
			
			if (si.getCar_brand_id() != null) {
				// Like is_oversea, the brand id must be numeric or the remaining keys are skipped.
				json.put("car_brand_id",  Integer.parseInt(si.getCar_brand_id()));
			}
			if (si.getConsult_type() != null) {
				json.put("consult_type",  si.getConsult_type());
			}
			if (si.getReward() != null) {
				json.put("reward",  si.getReward());
			}
		

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned as a string because it is sent as the single "extends" form parameter.
		return json.toString();
	}
	
	/**
	 * 
	 * 获取维修保养的消息通知
	 * @param params
	 * @param callBack
	 */
	public void getMessageInfo(final Map<String, String> params, final HttpResponseEntityCallBack<JSONObject> callBack){
		// Plain GET with the caller's params; the decoded data object is handed back without
		// further parsing.
		searchAction(InterfaceConfig.POST_MESSAGE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);	
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						int state_code = 5;					
						JSONObject jsonObject = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							// As in the list calls, 4 means parsed, not server success.
							state_code = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {		
						callBack.onResponse(3, 0, -1, msg, null);   				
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
	 * 获取质询通知列表数据
	 * @param flag
	 * @param callBack
	 */
	public void getMaintenanceMessage(final String flag, final HttpResponseEntityCallBack<List<MaintenanceMessage>> callBack) {
		// Fetches notification items of the given flag and maps each array element to a
		// MaintenanceMessage.
		searchAction(InterfaceConfig.MESSAGE_CAR_CONSULT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> requestParam = new HashMap<String, String>();
				requestParam.put("flag", flag);				
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url,
						requestParam);	
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(requestParam), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {	
								
								int state_code = 5;
								List<MaintenanceMessage> tmpMessages = null;
								JSONMsg msg = new JSONMsg();
								try {									
									msg.decode(new JSONObject(responseInfo.result));
									// The payload is an array here, not an object as in the other
									// calls.
									JSONArray jsonArray = msg.getJsonArray();
									// An empty or missing array leaves the list null, yet status
									// still becomes 4 below.
									if (jsonArray != null && jsonArray.length() > 0) {
										tmpMessages = new ArrayList<MaintenanceMessage>();

										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObj = jsonArray.getJSONObject(i);
											// Each field is copied only when present and
											// non-empty, so absent fields keep
											// MaintenanceMessage's defaults.
											if (jsonObj != null) {
												MaintenanceMessage tmpMessage = new MaintenanceMessage();						
												if (jsonObj.has("msg_created") && !StringUtils.isEmpty(jsonObj.getString("msg_created"))) {
													tmpMessage.setCreated(jsonObj.getString("msg_created"));
												}
												if (jsonObj.has("msg_content") && !StringUtils.isEmpty(jsonObj.getString("msg_content"))) {
													tmpMessage.setContent(jsonObj.getString("msg_content"));
												}
												if (jsonObj.has("user_id") && !StringUtils.isEmpty(jsonObj.getString("user_id"))) {
													tmpMessage.setFrom_user_id(jsonObj.getString("user_id"));
												}
												if (jsonObj.has("face_ver") && !StringUtils.isEmpty(jsonObj.getString("face_ver"))) {
													tmpMessage.setFrom_face_ver(jsonObj.getString("face_ver"));
												}

												if (jsonObj.has("reg_zone") && !StringUtils.isEmpty(jsonObj.getString("reg_zone"))) {
													tmpMessage.setFrom_reg_zone(jsonObj.getString("reg_zone"));
												}
												// Must run after user_id, face_ver and reg_zone are
												// read, since the thumbnail URL is built from those
												// three values.
												tmpMessage.setFrom_face_thumb(UserFaceUtils.getFaceThumbnailUrl(tmpMessage.getFrom_user_id(), tmpMessage.getFrom_face_ver(),tmpMessage.getFrom_reg_zone()));

												if (jsonObj.has("nick_name") && !StringUtils.isEmpty(jsonObj.getString("nick_name"))) {
													tmpMessage.setFrom_nick_name(jsonObj.getString("nick_name"));
												}
												if (jsonObj.has("roles") && !StringUtils.isEmpty(jsonObj.getString("roles"))) {
													tmpMessage.setFrom_roles(jsonObj.getString("roles"));
												}
												if (jsonObj.has("sex") && !StringUtils.isEmpty(jsonObj.getString("sex"))) {
													tmpMessage.setFrom_sex(jsonObj.getString("sex"));
												}								
												if (jsonObj.has("comment_id") && !StringUtils.isEmpty(jsonObj.getString("comment_id"))) {
													tmpMessage.setComment_id(jsonObj.getString("comment_id"));
												}
												if (jsonObj.has("comment_created") && !StringUtils.isEmpty(jsonObj.getString("comment_created"))) {
													tmpMessage.setComment_created(jsonObj.getString("comment_created"));
												}
												// An adopted comment id of "0" is treated the same
												// as absent.
												if (jsonObj.has("adopt_comment_id") && !StringUtils.isEmpty(jsonObj.getString("adopt_comment_id")) && !"0".equals(jsonObj.getString("adopt_comment_id"))) {
													tmpMessage.setAdopt_comment_id(jsonObj.getString("adopt_comment_id"));
												}
												if (jsonObj.has("post_id") && !StringUtils.isEmpty(jsonObj.getString("post_id"))) {
													tmpMessage.setPost_id(jsonObj.getString("post_id"));
												}
												if (jsonObj.has("post_content") && !StringUtils.isEmpty(jsonObj.getString("post_content"))) {
													tmpMessage.setPost_content(jsonObj.getString("post_content"));
												}
												
												if (jsonObj.has("post_reward") && !StringUtils.isEmpty(jsonObj.getString("post_reward"))) {
													tmpMessage.setPost_reward(jsonObj.getString("post_reward"));
												}

												tmpMessages.add(tmpMessage);
											}						
										}									
									}
									// Reached only when every element parsed; any JSONException
									// skips it and keeps 5 while the partial list is still
									// delivered.
									state_code = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								}finally {									
									callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), tmpMessages);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {					
								// Network failure drops the HTTP message, unlike the detail and
								// post calls.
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
	 * 维修模块，根据当前坐标信息（经纬度），获取维修服务在该地区的维修服务类型及对应的专家列表
	 * @param lon
	 * @param lat
	 * @param callBack
	 */
	public void getServicePublics(final String lon, final String lat, 
								  final HttpResponseEntityCallBack<RepairInfo> callBack) {		
		searchAction(InterfaceConfig.PUBLIC_MAINTENANCE_SERVICE_PUBLICS, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// Coordinates and language go in the POST body; the reply lists ids and service
				// types for that location.
				Map<String, String> requestParam = new HashMap<String, String>();
				requestParam.put("lon", lon);
				requestParam.put("lat", lat);
				requestParam.put("lang", LanguageUtils.getLanguage());
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url, requestParam);	
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(requestParam), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						
						int state_code = 5;
						RepairInfo info = null;
						JSONMsg msg = new JSONMsg();
						try {
							msg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonobj = msg.getJsonObject();
							// A RepairInfo is returned only when data exists and the server code
							// is 0; otherwise the caller receives null with status 5.
							if (jsonobj != null && msg.getCode()==0) {		
								info = new RepairInfo();
								// An empty array, printed as "[]", is skipped so the mention list
								// stays unset rather than empty.
								if (jsonobj.has("public_ids") && !jsonobj.get("public_ids").toString().equals("[]")) {
									JSONArray array = jsonobj.getJSONArray("public_ids");
									List<String> public_ids = new ArrayList<String>();
									for(int i=0; i< array.length(); i++){
										// Blank ids inside the array are dropped.
										if (!StringUtils.isEmpty(array.get(i).toString())) {
											public_ids.add(array.get(i).toString());
										}	
									}										
									info.setMetions(public_ids);
								} 
								if (jsonobj.has("service_types")) {
										JSONArray array = jsonobj.getJSONArray("service_types");
										List<Category> service_types = new ArrayList<Category>();						
										for(int j=0; j< array.length(); j++){
											JSONObject obj = array.getJSONObject(j);
											Category category = new Category();							
											// Each service type becomes a Category keyed by its
											// "type" value with its display name; a missing key
											// throws and keeps status 5.
											category.setStrKey(obj.get("type").toString());
											category.setName(obj.get("name").toString());							
											service_types.add(category);
										}		
										info.setService_types(service_types);
									}
								state_code = 4;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg(), info);
						}						
					}

					@Override
					public void onFailure(HttpException error, String msg) {					
						callBack.onResponse(3, 0, -1, msg, null);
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
	 * 下载语音
	 * @param url
	 * @param target
	 * @param repairInfo
	 */
	public void downloadVoice(final String url, final String target, final RepairInfo repairInfo) {
		// Only the part before VOICE_FLAG is a real URL; e.g. "v.amr#s_12" downloads "v.amr".
		String subUrl = url;
		if (url.contains(VOICE_FLAG)) {
			subUrl = url.substring(0, url.indexOf(VOICE_FLAG));
		}
		
		http.download(context, subUrl, target, true, false, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				// A URL with the flag already carries its duration, so the file is measured only
				// when the flag is absent.
				if (!url.contains(VOICE_FLAG)) {					
					// MediaPlayer.create returns null when the file cannot be opened, in which
					// case the duration counts as 0 and is not stored.
					MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(responseInfo.result));
					int durationMs = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
					if (mediaPlayer != null) {
						// Released right after reading the duration; the player is used only for
						// measuring.
						mediaPlayer.release();
					}
					if (durationMs > 0) {
						// Milliseconds to seconds as a float string, e.g. 12500 ms becomes "12.5".
						float duration = durationMs / 1000f;
						repairInfo.setVoiceLong(String.valueOf(duration));
					}					
				}				
				
				// Stores the local file path, replacing the remote URL on the same RepairInfo.
				repairInfo.setVoiceUrl(responseInfo.result.getPath());	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// Fields are cleared only for URLs without the flag; flagged ones keep their
				// previous values.
				if (!url.contains(VOICE_FLAG)) {
					repairInfo.setVoiceLong(null);
					repairInfo.setVoiceUrl(null);
				}				
			}
		});
	}
	
	/**
	 * 获取附近的维修保养
	 * @param isMain
	 * @param params
	 * @param callBack
	 */
	public void getNearbyMaintenance(final boolean isMain, final Map<String, String> params, final HttpResponseEntityCallBack<Object> callBack) {
		// The isMain flag controls whether a successful reply is delivered at all.
		searchAction(InterfaceConfig.GET_NEARBY_MAINTENANCE_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);	
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						JSONMsg msg = new JSONMsg();
						try {	
							msg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = msg.getJsonObject();
							// The callback fires from onSuccess only when data is present and
							// isMain is true; a parse error or isMain false produces no callback.
							if (jsonObject != null && isMain) {				
								callBack.onResponse(4, 0, msg.getCode(), msg.getMsg(), jsonObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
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
				// A failed URL lookup reports 3, the same status as a network error.
				callBack.onResponse(3, 0, -1, null, null);				
			}
		});			     
	}
	
	/**
	 * 获取附近维修信息数量
	 * @param params
	 */
	public void getNearbyMaintenanceNumber(final Map<String, String> params) {
		// Has no callback: the result is stored for other screens to read instead of returned.
		searchAction(InterfaceConfig.NEARBY_PUBLISH_MAINTENANCE_COUNT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);	
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {					
						JSONMsg msg = new JSONMsg();
						try {	
							msg.decode(new JSONObject(responseInfo.result));
							JSONObject jsonObject = msg.getJsonObject();
							// The count is saved only when the reply contains "total"; otherwise
							// the stored value is left unchanged.
							if (jsonObject != null && jsonObject.has("total")) {				
								// Stored under the "MaintenanceNumber" key through the
								// SharedPreference singleton.
								SharedPreference.getInstance().saveInt(context, "MaintenanceNumber", jsonObject.getInt("total"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}							
					}

					// Network and lookup failures are ignored, leaving the last saved count in
					// place.
					@Override
					public void onFailure(HttpException error, String msg) {					
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
						
			}
		});			     
	}
	
	
	/***
	 * 添加/增加赏金
	 * */
	public void increaseReward(final Map<String, String> params, final HttpResponseCallBack callBack){
		// The caller's params are posted as they are; the reply carries only code and message.
		searchAction(InterfaceConfig.MAINTENANCE_INCREASE_REWARD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url,
						params);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						
						int state_code = 5;
						JSONMsg msg = new JSONMsg();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							msg.decode(json);
							// Success requires server code 0, as in deleteCommentOrReply.
							if (msg.getCode() == 0) {
								state_code = 4;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {									
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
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
	
	/***
	 * 取消赏金
	 * */
	public void cancelReward(final String post_id, final HttpResponseCallBack callBack){
		// Only the post id is sent; success follows the same code-0 rule as increaseReward.
		searchAction(InterfaceConfig.MAINTENANCE_CANCEL_REWARD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("post_id", post_id);
				String requestUrl = HttpParamsUtils.getRequestUrl(1, url,
						params);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {	
						
						int state_code = 5;
						JSONMsg msg = new JSONMsg();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							msg.decode(json);
							if (msg.getCode() == 0) {
								state_code = 4;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally {									
							callBack.onResponse(state_code, 0, msg.getCode(), msg.getMsg());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
						callBack.onResponse(3, 0, -1, msg);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// A failed URL lookup reports 8 with no message.
				callBack.onResponse(8, 0, -1, null);			
			}
		});	
	}
	
	
}
