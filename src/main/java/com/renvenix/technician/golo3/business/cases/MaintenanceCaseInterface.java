/*
 * Wraps the repair-case HTTP endpoints in asynchronous calls that each report back through one
 * HttpResponseEntityCallBack.onResponse call. Every public request method first passes an endpoint
 * key such as repair_case.get_list to the inherited searchAction. Only when that key resolves to a
 * servlet name does it build a URL with HttpParamsUtils and send a GET or POST through the
 * inherited http client. Response bodies are decoded into a JSONMsg. The read methods map each
 * array element to MaintenanceCaseInfo or CaseReplyInfo, while the write methods hand back the
 * response's JSON object unchanged.
 */
package com.renvenix.technician.golo3.business.cases;

import android.content.Context;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.cases.model.CaseReplyInfo;
import com.renvenix.technician.golo3.business.cases.model.MaintenanceCaseInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修案例接口
 */

public class MaintenanceCaseInterface extends BaseInterface {
	private int imgHeight;
	private int imgWeight;
	
	/**
	 * The context goes to BaseInterface; the POST methods later pass that inherited context to
	 * http.send, while the GET methods use the overload without it.
	 */
	public MaintenanceCaseInterface(Context context) {
		super(context);
	}
	
	/**
	 * 获取最新维修案例
	 * @param requestParams
	 * @param callBack
	 */
	public void getCaseListItem(final Map<String, String> requestParams,
			final HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>> callBack) {
		// The key is resolved asynchronously and the HTTP request is only issued inside
		// searchActionSuccess, so callBack fires later on exactly one of three paths: lookup
		// failure, transport failure or a received body.
		searchAction("repair_case.get_list", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				// Query parameters are placed in the URL itself; the GET-based methods pass 0 as
				// the first argument here, while the POST methods pass 1.
				String url = HttpParamsUtils.getRequestUrl(
						0, searvletname, requestParams);
				
				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The message is created before the try so the finally block can still
						// read its code and text when decoding throws.
						JSONMsg msg = new JSONMsg();
						ArrayList<MaintenanceCaseInfo> list= new ArrayList<MaintenanceCaseInfo>();
						// state starts at 5 and is raised to 4 only when the server code is 0 and
						// the array has at least one element; a nonzero code, a missing or empty
						// array, or a parse error all leave it at 5 with an empty list.
						int state = 5;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// 获得Json对象中的数据
							if (msg.getCode() == 0) {
								JSONArray array = msg.getJsonArray();
								if (array != null && array.length() > 0) {
									// Every element must be a JSON object: getJSONObject throws
									// JSONException otherwise, which ends the loop early and
									// leaves state at 5 with only the cases parsed before the bad
									// element.
									for (int index = 0; index < array.length(); index++) {
										MaintenanceCaseInfo info =new MaintenanceCaseInfo();
										JSONObject object = array.getJSONObject(index);
										
										info.setId((String) JSONMsg.getMappedValue(object, "id"));
										info.setCar_brand((String) JSONMsg.getMappedValue(object, "car_brand"));
										info.setTitle((String) JSONMsg.getMappedValue(object, "title"));
										info.setAuthor((String) JSONMsg.getMappedValue(object, "author"));
										info.setState((String) JSONMsg.getMappedValue(object, "state"));
										info.setContent((String) JSONMsg.getMappedValue(object, "content"));
										info.setDescription((String) JSONMsg.getMappedValue(object, "description"));
										info.setAmount((String) JSONMsg.getMappedValue(object, "amount"));
										info.setReply((String) JSONMsg.getMappedValue(object, "reply"));
										info.setVisit((String) JSONMsg.getMappedValue(object, "visit"));
										info.setView((String) JSONMsg.getMappedValue(object, "view"));
										info.setCreate_time((String) JSONMsg.getMappedValue(object, "create_time"));
										info.setUpdate_time((String) JSONMsg.getMappedValue(object, "update_time"));
										info.setUser_id((String) JSONMsg.getMappedValue(object, "user_id"));
										info.setCar_logos((String) JSONMsg.getMappedValue(object, "car_logos"));
										info.setMy_status((String) JSONMsg.getMappedValue(object, "my_status"));
										// The server field named path is stored as the case's PDF
										// URL.
										info.setPdf_url((String) JSONMsg.getMappedValue(object, "path"));
										info.setRemark((String) JSONMsg.getMappedValue(object, "remark"));
										
										list.add(info);
									}

									state = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Running in finally means every received body produces exactly one
							// callback, even after a JSONException, and the list passed here is
							// never null.
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), list);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// A transport failure reports 3 with code -1 and null data, so callers
						// must null-check the data argument before using it.
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				// A failed key lookup reports 8 with code -1 and null data, and no HTTP request is
				// sent at all.
				callBack.onResponse(8,
						0, -1, null, null);
			}

		});
	}
	
	/**
	 * 获取最新维修案例详情
	 * @param requestParams
	 * @param callBack
	 */
	public void getCaseDetails(final Map<String, String> requestParams,
			final HttpResponseEntityCallBack<ArrayList<MaintenanceCaseInfo>> callBack) {
		// Follows the same flow as getCaseListItem, but each case also carries is_buy, face_img,
		// car_brand_name and an optional image gallery, and the result is still delivered as a
		// list even for a single detail.
		searchAction("repair_case.get_detail", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(
						0, searvletname, requestParams);
				
				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						ArrayList<MaintenanceCaseInfo> caseinfo= new ArrayList<MaintenanceCaseInfo>();
						int state = 5;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// 获得Json对象中的数据
							if (msg.getCode() == 0) {
								JSONArray array = msg.getJsonArray();
								if (array != null && array.length() > 0) {
									for (int index = 0; index < array.length(); index++) {
										MaintenanceCaseInfo info =new MaintenanceCaseInfo();
										JSONObject object = array.getJSONObject(index);

										info.setId((String) JSONMsg.getMappedValue(object, "id"));
										info.setCar_brand((String) JSONMsg.getMappedValue(object, "car_brand"));
										info.setTitle((String) JSONMsg.getMappedValue(object, "title"));
										info.setAuthor((String) JSONMsg.getMappedValue(object, "author"));
										info.setState((String) JSONMsg.getMappedValue(object, "state"));
										info.setContent((String) JSONMsg.getMappedValue(object, "content"));
										info.setDescription((String) JSONMsg.getMappedValue(object, "description"));
										info.setAmount((String) JSONMsg.getMappedValue(object, "amount"));
										info.setReply((String) JSONMsg.getMappedValue(object, "reply"));
										info.setVisit((String) JSONMsg.getMappedValue(object, "visit"));
										info.setView((String) JSONMsg.getMappedValue(object, "view"));
										info.setCreate_time((String) JSONMsg.getMappedValue(object, "create_time"));
										info.setUpdate_time((String) JSONMsg.getMappedValue(object, "update_time"));
										info.setUser_id((String) JSONMsg.getMappedValue(object, "user_id"));
										info.setCar_logos((String) JSONMsg.getMappedValue(object, "car_logos"));
										info.setIs_buy((String) JSONMsg.getMappedValue(object, "is_buy"));
										info.setFace_img((String) JSONMsg.getMappedValue(object, "face_img"));
										info.setCar_brand_name((String) JSONMsg.getMappedValue(object, "car_brand_name"));
										info.setPdf_url((String) JSONMsg.getMappedValue(object, "path"));

										//案例详情 图片

										if(object.has("img")&&!StringUtils.isEmpty(object.getString("img"))){
											// img is only read when present and non-empty; its
											// value is a string that itself holds a JSON array, so
											// it is parsed a second time, and a malformed string
											// throws out to the outer catch, ending the whole
											// response with state 5.
											String imgUrls = object.getString("img");
											JSONArray list = new JSONArray(imgUrls);

											try {
												// A JSONException from analysisImageList is caught
												// here so it cannot abort the case being built.
												analysisImageList(list);
											} catch (JSONException e) {
												e.printStackTrace();
											}

											List<ImgThumbBean> imgInfoList=new ArrayList<ImgThumbBean>();
											if(list!=null&&list.length()>0){
												// Each gallery entry must be an array whose index 0
												// is the thumbnail and index 1 the full image; for
												// img = [["t1","f1"],["t2","f2"]] the list gets two
												// beans and setImgBean is left holding the second
												// one.
												for (int j = 0; j < list.length(); j++) {
													ImgThumbBean imgThumbBean=new ImgThumbBean();
													// A failure inside one entry, such as a plain string
													// instead of an array or an array with a single
													// element, is caught here so only that entry is
													// dropped and the remaining entries are still read.
													try {
														JSONArray imgSS=list.getJSONArray(j);
														if(imgSS!=null&&imgSS.length()>0){
															imgThumbBean.setImgthumb(imgSS.getString(0));
															imgThumbBean.setImg(imgSS.getString(1));
															info.setImgBean(imgThumbBean);
															imgInfoList.add(imgThumbBean);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												// The gallery list is set whenever img parsed to a
												// non-empty array, even if every entry was dropped,
												// in which case the case carries an empty list.
												info.setImgInfoList(imgInfoList);
											}

										}

										caseinfo.add(info);
									}
									// Reached only after every element was parsed, so state 4
									// means the whole array was mapped without a JSONException.
									state = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Delivers the list in all received-body cases, including a partial
							// list when a later element threw.
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), caseinfo);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}

		});
	}
	
	/**
	 * 获取案例详情评论
	 */
	public void getCaseDetailsReply(final Map<String, String> replyParams,
			final HttpResponseEntityCallBack<ArrayList<CaseReplyInfo>> callBack) {
		// Reads the replies of one case with the same lookup, GET and state rules as the other
		// list readers, mapping elements to CaseReplyInfo.
		searchAction("repair_case.get_case_reply", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(
						0, searvletname, replyParams);
				
				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						ArrayList<CaseReplyInfo> list= new ArrayList<CaseReplyInfo>();
						int state = 5;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// 获得Json对象中的数据
							if (msg.getCode() == 0) {
								JSONArray array = msg.getJsonArray();
								if (array != null && array.length() > 0) {
									for (int index = 0; index < array.length(); index++) {
										CaseReplyInfo item =new CaseReplyInfo();
										JSONObject object = array.getJSONObject(index);
										
										item.setId((String) JSONMsg.getMappedValue(object, "id"));
										item.setCase_id((String) JSONMsg.getMappedValue(object, "case_id"));

										// Replies whose user_id, as read by the inherited
										// decodeJsonString, is empty are discarded even though id
										// and case_id were already set, yet state still becomes 4
										// for a non-empty array, so a success can carry an empty
										// list.
										if(!StringUtils.isEmpty(decodeJsonString(object,"user_id"))){
											item.setUser_id((String) JSONMsg.getMappedValue(object, "user_id"));
											item.setTo_user_id((String) JSONMsg.getMappedValue(object, "to_user_id"));
											item.setContent((String) JSONMsg.getMappedValue(object, "content"));
											item.setCreate_time((String) JSONMsg.getMappedValue(object, "create_time"));
											item.setReply_user_name((String) JSONMsg.getMappedValue(object, "reply_user_name"));
											item.setFace_img((String) JSONMsg.getMappedValue(object, "face_img"));
											item.setReply_to_user_name((String) JSONMsg.getMappedValue(object, "reply_to_user_name"));
											item.setTo_face_img((String) JSONMsg.getMappedValue(object, "to_face_img"));
											list.add(item);

										}
									}
									state = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The callback runs in finally, so the list is delivered even if an
							// element threw, holding only the replies kept before that point.
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), list);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}

		});
	}
		
	/**
	 * 保存案例
	 * @param requestParams
	 * @param callBack
	 */
	public void saveCaseDetails(final Map<String, String> requestParams,
			final HttpResponseEntityCallBack<JSONObject> callBack){
		// Posts requestParams to the save endpoint; the response is not mapped, only its data
		// object is handed back.
		searchAction("repair_case.save", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				// The same map feeds both the URL (built with first argument 1) and the form body
				// returned by getRequestParams.
				String url = HttpParamsUtils.getRequestUrl(1, searvletname, requestParams);
	            RequestParams params = HttpParamsUtils.getRequestParams(requestParams);
	            http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						JSONObject jsonObject = null;	
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							// state becomes 4 as soon as the body parses, whatever msg.getCode()
							// says, so callers must check the code argument to tell a server-side
							// rejection from a successful save.
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}
		});
	}
	
	/**
	 * 修改案例
	 * @param requestParams
	 * @param callBack
	 */
	public void modifyCaseDetails(final Map<String, String> requestParams,
			final HttpResponseEntityCallBack<JSONObject> callBack){
		// Behaves exactly like saveCaseDetails apart from the repair_case.update key.
		searchAction("repair_case.update", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(1, searvletname, requestParams);
	            RequestParams params = HttpParamsUtils.getRequestParams(requestParams);
	            http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						JSONObject jsonObject = null;	
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							// As with saving, a parsed body gives state 4 regardless of the server
							// code, so the code argument decides whether the update took effect.
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}
		});
	}
	
	/**
	 * 删除案例
	 * @param delparams
	 * @param callBack
	 */
	public void deleteCaseDetails(final Map<String, String> delparams,
			final HttpResponseEntityCallBack<JSONObject> callBack){
		// Uses the same response handling as the save and update writes, but is sent as a GET with
		// delparams in the URL and no request body.
		searchAction("repair_case.delete", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(0, searvletname, delparams);

				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						JSONObject jsonObject = null;	
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							// state 4 here only means the body was valid JSON; a refused delete is
							// visible only through the code passed to the callback.
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}
		});
	}
	
	/**
	 * 保存回复
	 * @param replyParams
	 * @param callBack
	 */
	public void saveCaseReply(final Map<String, String> replyParams,
			final HttpResponseEntityCallBack<JSONObject> callBack){
		// Posts a reply built from replyParams to repair_case.save_reply, with the same state and
		// failure rules as saveCaseDetails.
		searchAction("repair_case.save_reply", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(1, searvletname, replyParams);
	            RequestParams params = HttpParamsUtils.getRequestParams(replyParams);
	            http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						JSONObject jsonObject = null;	
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							// Reached whenever decode succeeds, so a nonzero server code still
							// arrives with state 4.
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}
		});
	}
	
	/**
	 * 购买案例
	 * @param payParams
	 * @param callBack
	 */
	public void buyCaseDetails(final Map<String, String> payParams,
			final HttpResponseEntityCallBack<JSONObject> callBack){
		
		// Posts payParams to repair_case.save_buy_repair; as with the other writes, a parsed body
		// yields state 4 even for a nonzero server code, so purchase success must be read from the
		// code argument.
		searchAction("repair_case.save_buy_repair", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(1, searvletname, payParams);
	            RequestParams params = HttpParamsUtils.getRequestParams(payParams);
	            http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						int state = 5;
						JSONObject jsonObject = null;	
						try {
							msg.decode(new JSONObject(responseInfo.result));
							jsonObject = msg.getJsonObject();
							state = 4;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), jsonObject);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				 // A lookup failure means no purchase request was sent; the callback gets 8 with
				 // code -1 and null data.
				 callBack.onResponse(8,
						 0, -1, null, null);
			}

		});
	}

	/**
	 * Turns an image array into lists of strings: a nested array gives one inner list per element,
	 * and a flat array of strings gives a single inner list. For example [["a","b"],["c"]] gives
	 * [[a,b],[c]] and ["a","b"] gives [[a,b]]. A null or empty array returns null rather than an
	 * empty list.
	 */
	public List<List<String>> analysisImageList(JSONArray array) throws JSONException {
		List<List<String>> list = null;

		if (array == null || array.length() <= 0) return null; // []
		list = new ArrayList<List<String>>();
		// Only the first element decides the shape; if it is an array, getJSONArray throws on any
		// later element that is not an array, and if it is neither an array nor a string the
		// method returns an empty outer list.
		Object child = array.get(0);

		if (child instanceof JSONArray) { // [[]]
			for (int i = 0; i < array.length(); i++) {
				JSONArray ss = array.getJSONArray(i);
				List<String> l = new ArrayList<String>();
				for (int j = 0; j < ss.length(); j++) {
					l.add(ss.getString(j));
				}
				list.add(l);
			}
		} else if (child instanceof String) { // []
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				l.add(array.getString(i));
			}
			list.add(l);

		}

		return list;
	}


	//获取维修案例新消息
	public void getCaseUnNewMsg(final Map<String, String> requestParams,
							  final HttpResponseEntityCallBack<List<MaintenanceCaseInfo>> callBack) {
		// Reads new-message entries for cases; each element maps to a MaintenanceCaseInfo that
		// also carries type, case_id and the replier's name, with the same lookup, GET and state
		// rules as getCaseListItem.
		searchAction("repair_case.get_new_msg", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(
						0, searvletname, requestParams);

				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						ArrayList<MaintenanceCaseInfo> list= new ArrayList<MaintenanceCaseInfo>();
						int state = 5;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// 获得Json对象中的数据
							if (msg.getCode() == 0) {
								JSONArray array = msg.getJsonArray();
								if (array != null && array.length() > 0) {
									for (int index = 0; index < array.length(); index++) {
										MaintenanceCaseInfo info =new MaintenanceCaseInfo();
										JSONObject object = array.getJSONObject(index);

										info.setId((String) JSONMsg.getMappedValue(object, "id"));
										info.setTitle((String) JSONMsg.getMappedValue(object, "title"));
										info.setContent((String) JSONMsg.getMappedValue(object, "content"));
										info.setAmount((String) JSONMsg.getMappedValue(object, "amount"));
										info.setCreate_time((String) JSONMsg.getMappedValue(object, "create_time"));
										info.setUser_id((String) JSONMsg.getMappedValue(object, "user_id"));
										info.setFace_img((String) JSONMsg.getMappedValue(object, "face_img"));
										info.setAmount((String) JSONMsg.getMappedValue(object, "amount"));
										// Unlike the other fields, type is cast to Integer rather
										// than String, so the mapped value has to be numeric for
										// this cast.
										info.setType((Integer) JSONMsg.getMappedValue(object, "type"));
										// The server field user_name is stored as the replier
										// name.
										info.setReplyer_name((String) JSONMsg.getMappedValue(object, "user_name"));
										info.setCase_id((String) JSONMsg.getMappedValue(object, "case_id"));

										list.add(info);
									}

									state = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Delivers the list from finally, so a JSONException mid-array still
							// returns the entries parsed before it, with state 5.
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), list);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}

		});
	}

	//推荐案例
	public void getCaseRecommend(
			final HttpResponseEntityCallBack<String> callBack) {
		// Takes no parameters: the URL is built with a null map, and the response array is handed
		// back as raw JSON text instead of mapped objects.
		searchAction("repair_case.get_recommend_repair", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searvletname) {
				String url = HttpParamsUtils.getRequestUrl(
						0, searvletname, null);

				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						// result starts as the empty string, so a nonzero code or an empty array
						// returns "" with state 5, while transport or lookup failures pass null
						// instead.
						String result = "";
						int state = 5;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							// 获得Json对象中的数据
							if (msg.getCode() == 0) {
								JSONArray array = msg.getJsonArray();
								if (array != null && array.length() > 0) {
									// For a non-empty array the caller receives its serialized
									// form, for example [{"id":"1"}], and must parse it again
									// itself.
									result = array.toString();
									state = 4;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							callBack.onResponse(state, 0,
									msg.getCode(), msg.getMsg(), result);
						}
					}

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						callBack.onResponse(3,
								0, -1, null, null);
					}

				});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, null, null);
			}

		});
	}


}
