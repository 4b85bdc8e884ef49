/*
 * Sends the app's event requests and turns the replies into model objects. Each public call
 * resolves its action through the inherited searchAction, builds a parameter map, sends it with
 * the inherited http client as GET or POST, decodes the body with JSONMsg, and reports a state
 * code, command code, server code, message and result to the caller's callback. createActivity,
 * modifyEvents and reply first pass their images to getExtendsParams, which uploads local files
 * through uploadFile and tracks progress in instance counter fields. Private parsers build
 * EventInfo, EventUserInfo and EventCommentInfo from reply JSON.
 */
package com.renvenix.golo3.interfaces.event.interfaces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventListInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method here depends on context, http and searchAction inherited from
 * BaseInterface. getServerJson and postServerJson, used near the end, are called unqualified and
 * come from there too.
 */
public class ActivityInterfaces extends BaseInterface {


	/**
	 * Receives the outcome of getExtendsParams. On success it is a JSONObject holding an "img"
	 * array of two-string arrays and, when a voice file was given, a "voice" array of {url, time}
	 * objects. It is null when nothing was to be uploaded or an upload failed. Each failed upload
	 * calls it with null again, so one getExtendsParams run can call it more than once.
	 */
	public interface UpLoadFileCallBack {
		void onResult(JSONObject json);
	}

	public ActivityInterfaces(Context context) {
		super(context);
	}

	/**
	 * Creates an event. It resolves CREATE_GROUP_ACTIVITY, uploads the event's local images
	 * through getExtendsParams, then posts the EventInfo fields as form parameters. The callback
	 * gets cmdCode 1 and, on server code 0, the reply's data string as its result.
	 */
	public void createActivity(final EventInfo info,
			final HttpResponseEntityCallBack<String> callBack) {
		// searchAction hands the resolved URL to searchActionSuccess, and only then are images
		// uploaded, so a failed lookup uploads nothing.
		searchAction(InterfaceConfig.CREATE_GROUP_ACTIVITY,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {

						// No voice file is passed, so sum counts only images and the resulting
						// JSON carries only an "img" key.
						getExtendsParams(info.getImages(), null, null,
								new UpLoadFileCallBack() {
									@Override
									public void onResult(JSONObject json) {
										Map<String, String> params = new HashMap<String, String>();

										
										// An upload failure stops here with state 3 and nothing is
										// posted. An empty image list is posted without images,
										// because getExtendsParams reports null when there is
										// nothing to upload.
										if (info.getImages()!=null && !info.getImages().isEmpty() &&
												json == null) {
											callBack.onResponse(
													3, 0, 0,
													null, null);
										}else{
											try {
												if (json != null) {
													// The image entries are sent as one JSON text, for
													// example [["t","u"]]. A non-null result without an
													// "img" array throws here and ends in state 3 in the
													// catch below.
													params.put("imgs", json
															.getJSONArray("img").toString());
												}
												// Null values stay in the map, since HashMap accepts
												// them. addr and car_no are the only fields left out
												// when null.
												params.put("gid", info.getGid());
												params.put("type",
														String.valueOf(info.getType()));
												params.put("limit",
														String.valueOf(info.getLimit()));
												params.put("subject",
														info.getSubject());
												params.put("description",
														info.getDescription());
												params.put("lat", info.getLat());
												params.put("lon", info.getLon());
												params.put("des_lat",
														info.getDes_lat());
												params.put("des_lon",
														info.getDes_lon());
												if (info.getAddr()!=null) {
													params.put("addr", info.getAddr());
												}
												params.put("start_date",
														String.valueOf(info
																.getStart_date()));
												params.put("end_date",
														String.valueOf(info
																.getEnd_date()));
												params.put("cycle_start",
														String.valueOf(info
																.getCycle_start()));
												params.put("cycle_end",
														String.valueOf(info
																.getCycle_end()));
												params.put("label",
														info.getLabel());
												params.put("open_range",
														String.valueOf(info
																.getOpen_range()));
												params.put("need_car",
														String.valueOf(info
																.getNeed_car()));
												if (info.getCar_no() != null) {
													params.put("car_no",
															info.getCar_no());
												}
												// Each POST in this class passes 1 to getRequestUrl
												// and each GET passes 0. Here the same map is also
												// sent as the body through getRequestParams.
												String reqUrl = HttpParamsUtils
														.getRequestUrl(
																1,
																url, params);
												// Inside this callback the parameter json is the
												// HTTP reply, and it hides the upload result of the
												// enclosing onResult.
												http.send(
														context,
														HttpRequest.HttpMethod.POST,
														reqUrl,
														HttpParamsUtils
																.getRequestParams(params),
														new RequestCallBack<String>() {
															@Override
															public void onSuccess(
																	ResponseInfo<String> json) {
																JSONMsg jsonMsg = new JSONMsg();
																String result = null;
																try {
																	// JSONMsg splits the reply into code, msg and data.
																	// Code 0 gives state 4 with data as the result, any
																	// other code gives state 6, and unparsable text
																	// gives state 5. All three are reported from the
																	// finally block, so the callback runs once per
																	// reply.
																	jsonMsg.decode(new JSONObject(
																			json.result));
																if (jsonMsg
																			.getCode() == 0) {
																			result = jsonMsg
																					.getData();
																			jsonMsg.setStateCode(4);
																			} else {
																			jsonMsg.setStateCode(6);
																		}
																	} catch (JSONException e) {
																		e.printStackTrace();
																	jsonMsg.setStateCode(5);
																	} finally {
																	// cmdCode 1 marks this answer as coming from the
																	// create request; result stays null unless the
																	// server code was 0.
																	callBack.onResponse(jsonMsg.getStateCode(), 1, jsonMsg.getCode(), jsonMsg.getMsg(), result);
																	}
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																// A transport failure reports state 3 with code 0,
																// while a failed searchAction below reports code -1,
																// so callers can tell the two apart by code.
																callBack.onResponse(
																		3,
																		0, 0, null,
																		null);
															}
														});
											} catch (JSONException e) {
												e.printStackTrace();
												// Reached when json has no "img" array; the event is
												// not created and state 3 is reported.
												callBack.onResponse(
														3, 0, 0,
														null, null);
											}
										}
									}

								});
					}

					@Override
					public void searchActionFaile() {
						// Code -1 marks a failed action lookup; nothing was uploaded or posted.
						callBack.onResponse(3, 0, -1, null,
								null);
					}
				});
	}

	/**
	 * Uploads without the cover suffix; see the five-argument form.
	 */
	public void uploadFile(final String type, final String filepath,
			final File voiceFile,
			final HttpResponseEntityCallBack<Map<String, String>> callBack) {
		uploadFile(type, filepath, voiceFile, false, callBack);
	}

	/**
	 * Uploads one file to the POST_FILE action. A path, when given, is used instead of voiceFile.
	 * The result map holds "url" and, when the server sent a non-empty one, "thumb". With isCover
	 * set, the url comes back with "_cover" appended, a marker getExtendsParams strips to put that
	 * image first. The cmdCode passed back is the numeric type, so type must be a decimal integer
	 * text such as "1" or "0".
	 */
	public void uploadFile(final String type, final String filepath,
			final File voiceFile, final boolean isCover,
			final HttpResponseEntityCallBack<Map<String, String>> callBack) {
		searchAction(InterfaceConfig.POST_FILE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				// type goes both into the URL parameters and into the multipart body.
				params.put("type", type);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				RequestParams fileParams = new RequestParams();
				fileParams.addBodyParameter("type", type);
				if (filepath != null) {
					File file = new File(filepath);
					// A missing local file is reported as a failed upload, so a caller that
					// counts responses still hears about this file.
					if (!file.exists()) {
						GoloLog.e("ActivityInterfaces", "mine car image is not exists.");
						callBack.onResponse(3, 0, 0, null, null);
						return;
					} else {
						// Only type "1" labels the part image/jpeg; other types let the library
						// choose the content type.
						if (type.equals("1")) {
							fileParams.addBodyParameter("file", file,
									"image/jpeg");
						} else {
							fileParams.addBodyParameter("file", file);
						}
					}
				} else {
					// With no path, voiceFile is sent as the file part without an existence check.
					fileParams.addBodyParameter("file", voiceFile);
				}

				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						fileParams, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								Map<String, String> imageMaps = new HashMap<String, String>();
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										// For example, url "a/b.jpg" becomes "a/b.jpg_cover";
										// getExtendsParams removes the suffix again after reading
										// it.
										if (isCover) {
											imageMaps.put("url",
													jsonObject.getString("url")
															+ "_cover");
										} else {
											imageMaps.put("url",
													jsonObject.getString("url"));
										}
										// thumb is only put when present and non-empty, so callers
										// reading result.get("thumb") may get null.
										if (jsonObject.has("thumb")
												&& !StringUtils
														.isEmpty(jsonObject
																.getString("thumb")))
											imageMaps.put("thumb", jsonObject
													.getString("thumb"));
										jsonMsg.setStateCode(4);
									} else {
										jsonMsg.setStateCode(6);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									// Integer.parseInt turns type "1" into cmdCode 1 and "0" into
									// 0, which getExtendsParams uses to tell images from voice.
									// imageMaps is always non-null in this handler, even in states
									// 5 and 6, while onFailure passes null.
									callBack.onResponse(
											jsonMsg.getStateCode(),
											Integer.parseInt(type),
											jsonMsg.getCode(), jsonMsg.getMsg(),
											imageMaps);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null, null);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// No request was sent; code -1 marks the failed lookup as in the other methods.
				callBack.onResponse(3, 0, -1, null, null);
			}
		});

	}

	/**
	 * Progress of the current getExtendsParams run, shared with its upload callback. sum is the
	 * number of items (one for a voice file plus each image). localNum counts the images already
	 * on the server, and uploadNum the uploads expected as computed at the latest local image.
	 * uploadfinNum counts upload answers received, success or not, and imgUploadNum is the image
	 * count.
	 */
	int sum, localNum, uploadNum, uploadfinNum, imgUploadNum;


	/**
	 * Turns an image list and an optional voice file into one JSONObject for the callback. Each
	 * image entry is a list whose first string is either a URL starting with "http" or a local
	 * path. Remote entries are copied straight into the "img" array, while local ones are uploaded
	 * through uploadFile and merged in by httpCallBack. The result is delivered once the counts
	 * add up, which may happen inside this call or later from an upload callback.
	 */
	public void getExtendsParams(List<List<String>> images, File voiceFile,
			String voiceLong, final UpLoadFileCallBack callBack) {

		// The counters are instance fields, so a second run on the same instance before the first
		// finishes resets values that the first run's callbacks still read.
		sum = 0;
		localNum = 0;
		uploadNum = 0;
		uploadfinNum = 0;
		imgUploadNum = 0;
		// Image entries are two-string JSON arrays. Uploads give [thumb, url], and remote inputs
		// keep the order of their own list.
		final JSONArray tmpImagesPathArray = new JSONArray();
		final JSONArray tmpVoicePathObject = new JSONArray();
		final JSONObject json = new JSONObject();

		// Handles every uploadFile answer of this run, both image (cmdCode 1) and voice (cmdCode
		// 0).
		final HttpResponseEntityCallBack<Map<String, String>> httpCallBack = new HttpResponseEntityCallBack<Map<String, String>>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, Map<String, String> result) {
				// Counted before the state is checked, so a failed upload also counts as finished.
				uploadfinNum++;
				JSONArray tmpImagesPathArray1 = new JSONArray();
				boolean isError = false;
				switch (stateCode) {
				case 4:
					if (cmdCode == 1) {
						// The order inside an entry is thumb then url; thumb is null when the
						// server sent none.
						tmpImagesPathArray1.put(result.get("thumb"));
						String url = result.get("url");
						if (url.endsWith("_cover")) {
							url = url.replace("_cover", "");
							tmpImagesPathArray1.put(url);
							try {
								// The cover image is moved to the front of the list
								JSONArray imgsArray = new JSONArray();
								imgsArray.put(tmpImagesPathArray1);
								int i;
								// Moves the cover entry to index 0 and shifts the rest right by
								// one. For example, tmp [A, B] with cover C gives imgsArray [C, A,
								// B]. The loop writes C and A into slots 0 and 1, and the last put
								// appends B, ending as [C, A, B]. The first image thus ends up
								// first whenever its upload finishes.
								for (i = 0; i < tmpImagesPathArray.length(); i++) {
									imgsArray.put(tmpImagesPathArray.get(i));
								}
								for (i = 0; i < tmpImagesPathArray.length(); i++) {
									tmpImagesPathArray.put(i,
											imgsArray.get(i));
								}
								tmpImagesPathArray.put(imgsArray
										.get(imgsArray.length() - 1));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							tmpImagesPathArray1.put(url);
							tmpImagesPathArray.put(tmpImagesPathArray1);
						}
					} else if (cmdCode == 0) {
						try {
							JSONObject jObj = new JSONObject();
							if (!TextUtils.isEmpty(result.get("url"))) {
								jObj.put("url", result.get("url"));
							}
							if (!TextUtils.isEmpty(voiceLong)) {
								jObj.put("time", voiceLong);
							}
							tmpVoicePathObject.put(jObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// Any state other than 4 reports null at once and skips the completion check, so
				// later answers of the same run may report again.
				default:
					isError = true;
					callBack.onResult(null);
					break;
				}

				if (!isError) {
					// All expected uploads have answered. The JSON is sent only when every item
					// made it into an array. For example, two local images give sum 2; if one
					// fails, the other's answer finds 1 entry, not 2, and reports null.
					if (uploadfinNum >= uploadNum) {
						try {
							if (tmpImagesPathArray.length() > 0) {
								json.put("img", tmpImagesPathArray);
							}
							if (tmpVoicePathObject.length() > 0) {
								json.put("voice", tmpVoicePathObject);
							}
							if ((tmpImagesPathArray.length() + tmpVoicePathObject
									.length()) == sum) {
								callBack.onResult(json);
							} else {
								callBack.onResult(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResult(null);
						}

					} else {
						// Handles uploadNum being computed before later remote entries raised
						// localNum. For example, with images [local, remote], uploadNum is 2 - 0 =
						// 2 at i 0, and localNum becomes 1 at i 1. The single upload answer leaves
						// uploadfinNum at 1, below 2. The array then holds both images, equal to
						// imgUploadNum 2, so the result is sent here. This branch applies only
						// without a voice file.
						if (voiceFile == null
								&& tmpImagesPathArray.length() == imgUploadNum) {
							try {
								if (tmpImagesPathArray.length() > 0) {
									json.put("img", tmpImagesPathArray);
								}
								if (tmpImagesPathArray.length() > 0) {
									callBack.onResult(json);
								} else {
									callBack.onResult(null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onResult(null);
							}
						}
					}
				}
			}
		};

		try {

			// The voice file is started first and adds one to sum; its answer comes back with
			// cmdCode 0.
			if (voiceFile != null) {
				sum++;
				uploadFile("0", null, voiceFile, httpCallBack);
			}

			if (images != null && images.size() > 0) {

				// sum is raised by the whole image count before the loop, so the checks inside
				// compare against the final total.
				sum += images.size();
				imgUploadNum = images.size();
				for (int i = 0; i < images.size(); i++) {
					JSONArray tmpImagesPathArray1 = new JSONArray();
					// Entries whose first string starts with "http" are already on the server and
					// are not uploaded; their first and second strings are copied as they stand.
					if (images.get(i).get(0).startsWith("http")) {
						localNum = localNum + 1;
						if (images != null && !images.isEmpty()
								&& images.get(i) != null
								&& !images.get(i).isEmpty()
								&& images.get(i).size() > 0) {
							tmpImagesPathArray1.put(images.get(i).get(0));
						}
						if (images != null && !images.isEmpty()
								&& images.get(i) != null
								&& !images.get(i).isEmpty()
								&& images.get(i).size() > 1) {
							tmpImagesPathArray1.put(images.get(i).get(1));
						}
						tmpImagesPathArray.put(tmpImagesPathArray1);

						// Every item was remote, so the result is sent at the last one, and
						// json.put returns json itself. For example, two remote images and no
						// voice give sum 2, and the second pass reaches localNum 2.
						if (localNum == sum) {
							callBack.onResult(json.put("img",
									tmpImagesPathArray));
						} else if (localNum + uploadfinNum == sum) {
							callBack.onResult(json.put("img",
									tmpImagesPathArray));
						}
					} else {
						// Items not yet seen as remote are counted as uploads; the value stays as
						// set at the last local entry.
						uploadNum = sum - localNum;
						// Only a local first image is sent as a cover and so lands at index 0.
						// When the first image is remote, it keeps its loop position and no entry
						// is moved.
						if (i == 0) {
							uploadFile("1", images.get(i).get(0), null, true,
									httpCallBack);
						} else {
							try {
								// Each later upload first waits 20 ms on the calling thread; if
								// that wait is interrupted, the image is not uploaded.
								Thread.sleep(20);
								uploadFile("1", images.get(i).get(0), null,
										httpCallBack);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// With no voice file and no images nothing is sent and null is reported straight away.
			if (voiceFile == null && (images == null || images.size() <= 0)) {
				callBack.onResult(null);
			}
		} catch (JSONException e1) {

			// Only json.put in the remote-entry branch throws here.
			callBack.onResult(null);
		}

	}

	/**
	 * Edits an existing event with the same upload-then-post flow as createActivity, adding the
	 * event id and, when set, city_no. On server code 0 it also needs a data object with flag 1
	 * for state 4. It then returns a small JSONObject holding the sent imgs and the server's
	 * created value; a missing flag or any other value gives state 3.
	 */
	public void modifyEvents(final EventInfo info,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.MODIFY_ACTIVITY_INFO,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						getExtendsParams(info.getImages(), null, null,
								new UpLoadFileCallBack() {

									@Override
									public void onResult(JSONObject json) {
										Map<String, String> params = new HashMap<String, String>();

										// As in createActivity, images that were given but could
										// not be uploaded stop the edit with state 3.
										if (info.getImages() != null
												&& !info.getImages().isEmpty()
												&& json == null) {
											callBack.onResponse(
													3, 0, 0,
													null, null);
										} else {
											try {
												if (json != null) {
													params.put("imgs", json
															.getJSONArray("img")
															.toString());
												}

												params.put("id", info.getId());
												params.put("gid", info.getGid());
												params.put(
														"type",
														String.valueOf(info.getType()));
												params.put(
														"limit",
														String.valueOf(info.getLimit()));
												params.put("subject",
														info.getSubject());
												params.put("description",
														info.getDescription());
												params.put("lat",
														info.getLat());
												params.put("lon",
														info.getLon());
												params.put("des_lat",
														info.getDes_lat());
												params.put("des_lon",
														info.getDes_lon());
												if (info.getCity_no() != null)
													params.put("city_no",
															info.getCity_no());
												if (info.getAddr() != null)
													params.put("addr",
															info.getAddr());
												params.put(
														"start_date",
														String.valueOf(info
																.getStart_date()));
												params.put("end_date",
														String.valueOf(info
																.getEnd_date()));
												params.put("cycle_start",
														String.valueOf(info
																.getCycle_start()));
												params.put("cycle_end",
														String.valueOf(info
																.getCycle_end()));
												params.put("label",
														info.getLabel());
												params.put(
														"open_range",
														String.valueOf(info
																.getOpen_range()));
												params.put(
														"need_car",
														String.valueOf(info
																.getNeed_car()));
												if (info.getCar_no() != null)
													params.put("car_no",
															info.getCar_no());
												String reqUrl = HttpParamsUtils
														.getRequestUrl(
																1,
																url, params);
												http.send(
														context,
														HttpRequest.HttpMethod.POST,
														reqUrl,
														HttpParamsUtils
																.getRequestParams(params),
														new RequestCallBack<String>() {
															@Override
															public void onSuccess(
																	ResponseInfo<String> json) {
																JSONObject jsonObject = null;
																JSONMsg jsonMsg = new JSONMsg();
																try {
																	jsonMsg.decode(new JSONObject(
																			json.result));
															if (jsonMsg.getCode() == 0) {
																		JSONObject object = jsonMsg
																				.getJsonObject();
																		if (object != null
																				&& object
																						.has("flag")
																				&& !StringUtils
																						.isEmpty(object
																								.getString("flag"))
																				&& object
																						.getInt("flag") == 1) {
																			jsonMsg.setStateCode(4);
																			// Builds a JSON text with unquoted keys, which
																			// org.json accepts. For example, imgs [["t","u"]]
																			// and created 123 give
																			// {imgs:[["t","u"]],created:123}. Without created it
																			// reads created:null, which parses to
																			// JSONObject.NULL.
																			StringBuffer buffer = new StringBuffer();
																			buffer.append("{");
																			Long created = null;
																			if (object
																					.has("created")
																					&& !object
																							.isNull("created")) {
																				created = object
																						.getLong("created");
																			}
																			// params is the map that was posted, so imgs holds
																			// the images as sent, not as the server stored them.
																			if (params
																					.containsKey("imgs")) {
																				String imgs = new JSONArray(
																						params.get("imgs"))
																						.toString();
																				buffer.append("imgs:"
																						+ imgs
																						+ ",");
																			}
																			buffer.append("created:"
																					+ created
																					+ "}");
																			jsonObject = new JSONObject(
																					buffer.toString());
																		} else {
																			jsonMsg.setStateCode(3);
																		}
																		} else {
																		jsonMsg.setStateCode(6);
																		}
																	} catch (JSONException e) {
																		e.printStackTrace();
																	jsonMsg.setStateCode(5);
																	} finally {
																	// cmdCode 1 as in createActivity; jsonObject is null
																	// in every state but 4.
																	callBack.onResponse(
																			jsonMsg.getStateCode(),
																			1,
																			jsonMsg.getCode(),
																			jsonMsg.getMsg(),
																			jsonObject);
																	}
															}

															@Override
															public void onFailure(
																	HttpException error,
																	String msg) {
																callBack.onResponse(
																		3,
																		0, 0,
																		null,
																		null);
															}
														});
											} catch (JSONException e) {
												// Reached when the upload result has no "img" array;
												// nothing is posted.
												callBack.onResponse(
														3, 0,
														0, null, null);
												e.printStackTrace();
											}
										}
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1, null,
								null);
					}
				});
	}

	/**
	 * Loads one event with its comments, applicant users and ids, logs, shared cars and their ids,
	 * and car_num. State 7 means a code-0 reply without an "event" object. A JSONException after
	 * the event was parsed still passes the partly filled result, with state 5.
	 */
	public void getEventDetail(final String id,
			final HttpResponseEntityCallBack<EventInfo> callBack) {
		searchAction(InterfaceConfig.GET_ACTIVITY_DETAIL, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				// No body is passed to this GET, so id reaches the server only through the URL
				// built here.
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								EventInfo result = null;
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										if (jsonObject != null
												&& jsonObject.has("event")
												&& jsonObject
														.getJSONObject("event") != null) {
											result = jsonToObject(jsonObject
													.getJSONObject("event"));
											// Both helpers return null when their key is missing
											// or empty, so comments and the user list may be set
											// to null.
											result.setComments(jsonToCommentInfo(jsonObject));
											result.setUserList(getApplyUserList(jsonObject));

											// getString on an array returns its JSON text, so
											// comparing it with "[]" skips an empty array.
											if (jsonObject
													.has("apply_uids")
													&& jsonObject
															.getJSONArray("apply_uids") != null
													&& !jsonObject.getString(
															"apply_uids")
															.equals("[]")) {
												JSONArray array = jsonObject
														.getJSONArray("apply_uids");
												List<String> list = new ArrayList<String>();
												for (int i = 0; i < array
														.length(); i++) {
													list.add(array
															.getString(i));
												}
												result.setAppliedUserIds(list);
											}
											if (jsonObject.has("logs")
													&& jsonObject
															.getJSONArray("logs") != null
													&& !jsonObject.getString(
															"logs").equals("[]")) {
												// Logs go through analysisImageList, so they come
												// back as string groups shaped like images.
												result.setEventLogs(analysisImageList(jsonObject
														.getJSONArray("logs")));
											}

											result.setCarInfos(getShareCarList(jsonObject));
											if (jsonObject.has("car_ids")
													&& jsonObject
															.getJSONArray("car_ids") != null
													&& !jsonObject.getString(
															"car_ids")
															.equals("[]")) {
												JSONArray array = jsonObject
														.getJSONArray("car_ids");
												List<String> list = new ArrayList<String>();
												for (int i = 0; i < array
														.length(); i++) {
													list.add(array
															.getString(i));
												}
												result.setShared_car_ids(list);
											}
											
											// optInt falls back to 0 when car_num is not a number.
											if(jsonObject.has("car_num")&&!StringUtils.isEmpty(jsonObject.getString("car_num"))){
												result.setCar_num(jsonObject.optInt("car_num",0));
											}

											jsonMsg.setStateCode(4);
										} else {
											// Code 0, but no event object.
											jsonMsg.setStateCode(7);
										}
									} else {
										jsonMsg.setStateCode(6);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), result);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null, null);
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
	 * Applies the current user to an event by posting id and coordinates; car_no is sent only when
	 * non-null. The plain callback gets only the state, cmdCode 0, the server code and the
	 * message.
	 */
	public void applyEvents(final String id, final double lat,
			final double lon, final String car_no,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.APPLY_ACTIVITY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("lat", String.valueOf(lat));
				params.put("lon", String.valueOf(lon));
				if (car_no != null) {
					params.put("car_no", car_no);
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0) {
										jsonMsg.setStateCode(4);
									} else {
										jsonMsg.setStateCode(6);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * Fetches a list of events for one of the list types 0 to 10, which choose the action below.
	 * Types 1, 6, 7 and 8 are posted with an added "lan" language parameter; all others are sent
	 * as GET with the caller's map as it is. Both paths key the events by id in server order. Any
	 * other type leaves action null.
	 */
	public void getEventList(int type, final Map<String, String> maps,
			final HttpResponseEntityCallBack<EventListInfo> callBack) {
		String action = null;
		// Several types share an action: 0, 4, 9 and 10 use GET_MY_LIST, and 1, 7 and 8 use
		// EVENT_POST_RECOMMEND. Within each group the requests are built the same way.
		switch (type) {
		case 0:
		case 4:
			action = InterfaceConfig.GET_MY_LIST;
			break;
		case 1:
			action = InterfaceConfig.EVENT_POST_RECOMMEND;
			break;
		case 2:
			action = InterfaceConfig.GET_NEARBY_ACTIVITY_LIST;
			break;
		case 3:
			action = InterfaceConfig.GET_NEW_ACTIVITY_LIST;
			break;
		case 5:
			action = InterfaceConfig.GET_GROUP_ACTIVITY_LIST;
			break;
		case 6:
			action = InterfaceConfig.EVENT_POST_SEARCH;
			break;
		case 7:
			action = InterfaceConfig.EVENT_POST_RECOMMEND;
			break;
		case 8:
			action = InterfaceConfig.EVENT_POST_RECOMMEND;
			break;
		case 9:
		case 10:
			action = InterfaceConfig.GET_MY_LIST;
			break;
		}
		if (type == 1 || type == 6 || type == 7 || type == 8) {
			searchAction(action, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String url) {
					Map<String, String> params = new HashMap<String, String>();
					// The language is written into the caller's own map before it is copied, so
					// that map keeps the "lan" entry afterwards.
					maps.put("lan", LanguageUtils.getLanguage());
					params.putAll(maps);
					String reqUrl = HttpParamsUtils.getRequestUrl(
							1, url, params);
					http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
							HttpParamsUtils.getRequestParams(params),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									JSONMsg jsonMsg = new JSONMsg();
									EventListInfo result = new EventListInfo();
									try {
										jsonMsg.decode(new JSONObject(
												responseInfo.result));
										if (jsonMsg.getCode() == 0) {
											JSONObject jsonObject = jsonMsg
													.getJsonObject();
											if (jsonObject != null
													&& jsonObject
															.has("events")
													&& jsonObject
															.getJSONArray("events") != null
													&& !jsonObject
															.getString("events")
															.equals("[]")) {
												JSONArray array = jsonObject
														.getJSONArray("events");
												// LinkedHashMap keeps the server's order. An event
												// whose id repeats replaces the earlier value but
												// keeps the earlier position. For example, ids 5, 7,
												// 5 give keys 5 and 7, with key 5 holding the second
												// event 5.
												LinkedHashMap<String, EventInfo> activityMap = new LinkedHashMap<String, EventInfo>();
												for (int i = 0; i < array
														.length(); i++) {
													EventInfo info = jsonToObject(array
															.getJSONObject(i));
													activityMap.put(
															info.getId(), info);
												}
												result.setEventInfos(activityMap);
												jsonMsg.setStateCode(4);
											} else {
												// State 7 still passes the empty EventListInfo, not
												// null; only failures before a reply pass null.
												jsonMsg.setStateCode(7);
											}
										} else {
											jsonMsg.setStateCode(6);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										jsonMsg.setStateCode(5);
									} finally {
										callBack.onResponse(
												jsonMsg.getStateCode(), 0,
												jsonMsg.getCode(),
												jsonMsg.getMsg(), result);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									callBack.onResponse(3, 0,
											0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3, 0, -1, null, null);
				}
			});
		} else {
			// Same parsing as the POST path, but sent as GET with the parameters only in the URL.
			searchAction(action, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String url) {
					Map<String, String> params = new HashMap<String, String>();
					params.putAll(maps);
					String reqUrl = HttpParamsUtils.getRequestUrl(
							0, url, params);
					http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									JSONMsg jsonMsg = new JSONMsg();
									EventListInfo result = new EventListInfo();
									try {
										jsonMsg.decode(new JSONObject(
												responseInfo.result));
										if (jsonMsg.getCode() == 0) {
											JSONObject jsonObject = jsonMsg
													.getJsonObject();
											if (jsonObject != null
													&& jsonObject
															.has("events")
													&& jsonObject
															.getJSONArray("events") != null
													&& !jsonObject
															.getString("events")
															.equals("[]")) {
												JSONArray array = jsonObject
														.getJSONArray("events");
												LinkedHashMap<String, EventInfo> activityMap = new LinkedHashMap<String, EventInfo>();
												for (int i = 0; i < array
														.length(); i++) {
													EventInfo info = jsonToObject(array
															.getJSONObject(i));
													activityMap.put(
															info.getId(), info);
												}
												result.setEventInfos(activityMap);
												jsonMsg.setStateCode(4);
											} else {
												jsonMsg.setStateCode(7);
											}
										} else {
											jsonMsg.setStateCode(6);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										jsonMsg.setStateCode(5);
									} finally {
										callBack.onResponse(
												jsonMsg.getStateCode(), 0,
												jsonMsg.getCode(),
												jsonMsg.getMsg(), result);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									callBack.onResponse(3, 0,
											0, null, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(3, 0, -1, null, null);
				}
			});
		}

	}

	/**
	 * Builds a fixed sample list without any request. The embedded JSON holds one event record,
	 * which is parsed through jsonToObject like a server reply. The caller gets a one-entry map
	 * keyed by its id, or null if parsing fails. Runs synchronously on the calling thread.
	 */
	public EventListInfo getExpertenceEventList() {
		EventListInfo result = new EventListInfo();
		String jsonObjectStr = "{\"events\":[{\"uid\":\"590007134\",\"cat\":\"1\",\"subject\":\"一起运动吧\",\"img\":[\"http:\\/\\/events.example:8008\\/share\\/images\\/events\\/default.png\",\"http:\\/\\/events.example:8008\\/share\\/images\\/events\\/default.png\"],\"state\":\"5\",\"visit\":\"1\",\"addr\":\"示例省示例市示例区示例路1号\",\"type\":\"1\",\"id\":\"175644\",\"end_date\":\"3173616000\",\"created\":\"1437967676\",\"description\":\"我创建了一个很有趣的活动，快来报名吧！\",\"cycle_end\":\"45000\",\"lat\":\"22.560144\",\"group_name\":\"示例团队群\",\"lon\":\"113.955341\",\"replys\":\"2\",\"des_lon\":\"113.955341\",\"label_id\":null,\"label\":null,\"open_range\":\"1\",\"cycle_start\":\"41400\",\"channel_id\":\"0\",\"des_lat\":\"22.560144\",\"create_info\":\"我创建的\",\"applied\":\"0\",\"gid\":\"103062\",\"start_date\":\"1437926400\"}]}";
		try {
			JSONObject jsonObject = new JSONObject(jsonObjectStr);
			JSONArray array = jsonObject.getJSONArray("events");
			LinkedHashMap<String, EventInfo> activityMap = new LinkedHashMap<String, EventInfo>();
			for (int i = 0; i < array.length(); i++) {
				EventInfo info = jsonToObject(array.getJSONObject(i));
				activityMap.put(info.getId(), info);
			}
			result.setEventInfos(activityMap);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Acts on one applicant of an event by posting events_id, apply_uid and act. A body that fails
	 * to parse reports state 8 here, not the 5 most other calls use.
	 */
	public void operateApply(final String id, final String uid,
			final String action, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.OPERATE_APPLY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("events_id", id);
				params.put("apply_uid", uid);
				params.put("act", action);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0)
										jsonMsg.setStateCode(4);
									else
										jsonMsg.setStateCode(6);
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(8);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * Posts an act for the event id to OPERATE_ACTIVITY; parse errors report state 8, as in
	 * operateApply.
	 */
	public void destroyEvent(final String id, final String action,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.OPERATE_ACTIVITY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("act", action);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(json.result));

									if (jsonMsg.getCode() == 0)
										jsonMsg.setStateCode(4);
									else
										jsonMsg.setStateCode(6);
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(8);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * Reads the user's applied and created counts with a parameterless GET to the same
	 * OPERATE_ACTIVITY action that destroyEvent posts to. Each count is put into the map only when
	 * present and non-empty, so the map may lack either key. getInt also accepts numeric strings.
	 */
	public void getOwnTotalNum(
			final HttpResponseEntityCallBack<Map<String, Integer>> callBack) {
		searchAction(InterfaceConfig.OPERATE_ACTIVITY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> json) {
								Map<String, Integer> result = new HashMap<String, Integer>();
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject object = jsonMsg
												.getJsonObject();
										if (object.has("applied")
												&& !StringUtils
														.isEmpty(object
																.getString("applied"))) {
											result.put("applied",
													object.getInt("applied"));
										}
										if (object.has("created")
												&& !StringUtils
														.isEmpty(object
																.getString("created"))) {
											result.put("created",
													object.getInt("created"));
										}
										jsonMsg.setStateCode(4);
									} else {
										jsonMsg.setStateCode(6);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), result);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, 0,
										null, null);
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
	 * Withdraws the current user's application to event id. Unlike operateApply, a transport
	 * failure here reports code -1, the same code as a failed searchAction.
	 */
	public void cancelApply(final String id,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.CANCEL_APPLY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(json.result));
									if (jsonMsg.getCode() == 0)
										jsonMsg.setStateCode(4);
									else
										jsonMsg.setStateCode(6);
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}

	/**
	 * Posts a comment on post_id after uploading any local images. The reply type goes as
	 * reply_to_base and the recipient's id as to_uid. The callback receives an EventCommentInfo
	 * assembled on the client from the arguments, the logged-in user and the uploaded images. Only
	 * id and created come from the server reply.
	 */
	public void reply(final String post_id, final String content,
			final UserInfo userInfo, final int type,
			final List<List<String>> images,
			final HttpResponseEntityCallBack<EventCommentInfo> callBack) {
		searchAction(InterfaceConfig.EVENT_POST_COMMENT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				getExtendsParams(images, null, null, new UpLoadFileCallBack() {
					// getExtendsParams may call onResult more than once in one run, since each
					// failed upload reports null. This flag lets only the first call send the
					// comment.
					private boolean posted;

					@Override
					public void onResult(JSONObject json) {
						if (posted) {
							return;
						}
						posted = true;
						Map<String, String> params = new HashMap<String, String>();
						// A null upload result posts the comment without images, unlike
						// createActivity and modifyEvents, which stop with state 3.
						if (json != null) {
							params.put("extends", json.toString());
						}
						params.put("post_id", post_id);
						params.put("content", content);
						// to_uid is null when no recipient is given, and the HashMap keeps that
						// null entry.
						params.put("to_uid", userInfo == null ? null : userInfo
								.getUser_id());
						params.put("reply_to_base", String.valueOf(type));
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										// The sender is taken from the UserInfoManager singleton
										// when the reply arrives, not from the arguments.
										UserInfoManager userInfoManager = Singlton
												.getInstance(UserInfoManager.class);
										EventCommentInfo commentInfo = new EventCommentInfo();
										commentInfo.setContent(content);
										commentInfo.setUid(userInfoManager
												.getUserInfo().getUser_id());
										commentInfo
												.setTo_uid(userInfo == null ? null
														: userInfo.getUser_id());
										commentInfo
												.setToUserInfo(userInfo);
										commentInfo
												.setUserInfo(userInfoManager
														.getUserInfo());
										JSONMsg jsonMsg = new JSONMsg();
										try {
											// Here json is the upload result from onResult. Its
											// img array becomes the comment's image groups and is
											// read before the server reply is decoded.
											if (json != null) {
												commentInfo
														.setImage(analysisImageList(json
																.getJSONArray("img")));
											}
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											if (jsonMsg.getCode() == 0) {
												JSONObject object = jsonMsg
														.getJsonObject();
												// A code-0 reply without a data object is treated as
												// state 6.
												if (object != null) {
													if (object.has("id")
															&& !StringUtils
																	.isEmpty(object
																			.getString("id")))
														commentInfo
																.setData_id(object
																		.getString("id"));
													if (object
															.has("created")
															&& !StringUtils
																	.isEmpty(object
																			.getString("created")))
														commentInfo
																.setCreated(Long
																		.parseLong(object
																				.getString("created")));
													jsonMsg.setStateCode(4);
												} else {
													jsonMsg.setStateCode(6);
												}
											} else {
												jsonMsg.setStateCode(6);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											jsonMsg.setStateCode(5);
										} finally {
											// commentInfo is passed in every state of this
											// handler, even 5 and 6; only onFailure passes null.
											callBack.onResponse(
													jsonMsg.getStateCode(), 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(),
													commentInfo);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3,
												0, -1, null, null);
									}
								});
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
	 * Lists event messages, putting the caller's params straight into the GET URL. Each event is
	 * parsed by jsonToObject. When params has "cat", that value overrides each event's cat, so it
	 * must be a decimal integer. A missing or empty events array gives state 7 with an empty list.
	 */
	public void getApplyTips(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<EventInfo>> callBack) {
		searchAction(InterfaceConfig.GET_EVENT_MESSAGES, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				http.send(context, HttpRequest.HttpMethod.GET,
						HttpParamsUtils.getRequestUrl(
								0, url, params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								List<EventInfo> result = new ArrayList<EventInfo>();
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										if (jsonObject != null
												&& jsonObject.has("events")
												&& jsonObject
														.getJSONArray("events") != null
												&& !jsonObject.getString(
														"events").equals("[]")) {
											JSONArray events = jsonObject
													.getJSONArray("events");
											for (int i = 0; i < events
													.length(); i++) {
												EventInfo eventInfo = jsonToObject(events
														.getJSONObject(i));
												if (params.containsKey("cat")) {
													eventInfo.setCat(Integer
															.parseInt(params
																	.get("cat")));
												}
												result.add(eventInfo);
											}
											jsonMsg.setStateCode(4);
										} else {
											jsonMsg.setStateCode(7);
										}
									} else {
										jsonMsg.setStateCode(6);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), result);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Same request and parsing as getApplyTips, sent to the EVENT_GET_COMMENT action.
	 */
	public void getReplyMessages(final Map<String, String> params,
			final HttpResponseEntityCallBack<List<EventInfo>> callBack) {
		searchAction(InterfaceConfig.EVENT_GET_COMMENT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				http.send(context, HttpRequest.HttpMethod.GET,
						HttpParamsUtils.getRequestUrl(
								0, url, params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								List<EventInfo> result = new ArrayList<EventInfo>();
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										if (jsonObject != null
												&& jsonObject.has("events")
												&& jsonObject
														.getJSONArray("events") != null
												&& !jsonObject.getString(
														"events").equals("[]")) {
											JSONArray events = jsonObject
													.getJSONArray("events");
											for (int i = 0; i < events
													.length(); i++) {
												EventInfo eventInfo = jsonToObject(events
														.getJSONObject(i));
												if (params.containsKey("cat")) {
													eventInfo.setCat(Integer
															.parseInt(params
																	.get("cat")));
												}
												result.add(eventInfo);
											}
											jsonMsg.setStateCode(4);
										} else {
											jsonMsg.setStateCode(7);
										}
									} else {
										jsonMsg.setStateCode(6);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), result);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Lists applicants for the parameters in maps through a GET. A missing or empty apply_users
	 * array gives state 7 with an empty list.
	 */
	public void getApplyUsers(final Map<String, String> maps,
			final HttpResponseEntityCallBack<List<EventUserInfo>> callBack) {
		searchAction(InterfaceConfig.EVENT_GET_APPLY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.putAll(maps);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								List<EventUserInfo> result = new ArrayList<EventUserInfo>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {

										JSONObject jsonObject = jsonMsg
												.getJsonObject();
										if (jsonObject != null
												&& jsonObject
														.has("apply_users")
												&& jsonObject
														.getJSONArray("apply_users") != null
												&& !jsonObject.getString(
														"apply_users").equals(
														"[]")) {
											// getApplyUserList skips entries without a user
											// object, so the list may be shorter than the array.
											result = getApplyUserList(jsonObject);
											jsonMsg.setStateCode(4);
										} else {
											jsonMsg.setStateCode(7);
										}
									} else {
										jsonMsg.setStateCode(6);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), result);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Fetches comments with a POST and parses the comments array through jsonToCommentInfo. When
	 * there are none, it reports state 7 with an empty list.
	 */
	public void getEventComments(
			final Map<String, String> maps,
			final HttpResponseEntityCallBack<List<EventCommentInfo>> callBack) {
		searchAction(InterfaceConfig.EVENT_POST_COMMENT_GET,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						Map<String, String> params = new HashMap<String, String>();
						params.putAll(maps);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										List<EventCommentInfo> result = new ArrayList<EventCommentInfo>();
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											if (jsonMsg.getCode() == 0) {
												JSONObject jsonObject = jsonMsg
														.getJsonObject();
												if (jsonObject != null
														&& jsonObject
																.has("comments")
														&& jsonObject
																.getJSONArray("comments") != null
														&& !jsonObject
																.getString(
																		"comments")
																.equals("[]")) {
													result = jsonToCommentInfo(jsonObject);
													jsonMsg.setStateCode(4);
												} else {
													jsonMsg.setStateCode(7);
												}

											} else {
												jsonMsg.setStateCode(6);
											}

										} catch (JSONException e) {
											e.printStackTrace();
											jsonMsg.setStateCode(5);
										} finally {
											callBack.onResponse(
													jsonMsg.getStateCode(), 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), result);
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										callBack.onResponse(3,
												0, -1, null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(3, 0, -1, null,
								null);
					}
				});
	}

	/**
	 * Copies one event JSON object into an EventInfo. Each field is set only when its key is
	 * present and its text is non-empty, so absent keys keep EventInfo's defaults. Numeric fields
	 * use getInt and getLong, which also accept numeric strings such as "1". A null object yields
	 * an empty EventInfo.
	 */
	private EventInfo jsonToObject(JSONObject object) throws JSONException {
		EventInfo info = new EventInfo();
		if (object != null) {

			if (object.has("gid")
					&& !StringUtils.isEmpty(object.getString("gid")))
				info.setGid(object.getString("gid"));
			if (object.has("group_name")
					&& !StringUtils.isEmpty(object.getString("group_name")))
				info.setGroup_name(object.getString("group_name"));

			if (object.has("lat") && !StringUtils.isEmpty(object.getString("lat")))
				info.setLat(object.getString("lat"));
			if (object.has("lon") && !StringUtils.isEmpty(object.getString("lon")))
				info.setLon(object.getString("lon"));
			if (object.has("des_lat")
					&& !StringUtils.isEmpty(object.getString("des_lat")))
				info.setDes_lat(object.getString("des_lat"));
			if (object.has("des_lon")
					&& !StringUtils.isEmpty(object.getString("des_lon")))
				info.setDes_lon(object.getString("des_lon"));
			if (object.has("start_date")
					&& !StringUtils.isEmpty(object.getString("start_date")))
				info.setStart_date(object.getLong("start_date"));
			if (object.has("id") && !StringUtils.isEmpty(object.getString("id")))
				info.setId(object.getString("id"));
			if (object.has("uid")
					&& !StringUtils.isEmpty(object.getString("uid")))
				info.setUid(object.getString("uid"));
			if (object.has("description")
					&& !StringUtils.isEmpty(object.getString("description")))
				info.setDescription(object.getString("description"));
			if (object.has("created")
					&& !StringUtils.isEmpty(object.getString("created")))
				info.setCreated(object.getLong("created"));
			if (object.has("subject")
					&& !StringUtils.isEmpty(object.getString("subject")))
				info.setSubject(object.getString("subject"));
			if (object.has("end_date")
					&& !StringUtils.isEmpty(object.getString("end_date")))
				info.setEnd_date(object.getLong("end_date"));
			if (object.has("type")
					&& !StringUtils.isEmpty(object.getString("type")))
				info.setType(object.getInt("type"));
			// limit is kept as text, while type and state are read as int.
			if (object.has("limit")
					&& !StringUtils.isEmpty(object.getString("limit")))
				info.setLimit(object.getString("limit"));
			if (object.has("state")
					&& !StringUtils.isEmpty(object.getString("state")))
				info.setState(object.getInt("state"));
			if (object.has("state_code")
					&& !StringUtils.isEmpty(object.getString("state_code")))
				info.setState_code(object.getString("state_code"));
			if (object.has("applied")
					&& !StringUtils.isEmpty(object.getString("applied")))
				info.setApplied(object.getInt("applied"));
			if (object.has("visit")
					&& !StringUtils.isEmpty(object.getString("visit")))
				info.setVisit(object.getInt("visit"));
			if (object.has("cycle_end")
					&& !StringUtils.isEmpty(object.getString("cycle_end")))
				info.setCycle_end(object.getLong("cycle_end"));
			if (object.has("cycle_start")
					&& !StringUtils.isEmpty(object.getString("cycle_start")))
				info.setCycle_start(object.getLong("cycle_start"));
			if (object.has("label")
					&& !StringUtils.isEmpty(object.getString("label")))
				info.setLabel(object.getString("label"));
			if (object.has("replys")
					&& !StringUtils.isEmpty(object.getString("replys")))
				info.setReplys(object.getInt("replys"));
			if (object.has("city_no")
					&& !StringUtils.isEmpty(object.getString("city_no")))
				info.setCity_no(object.getString("city_no"));
			if (object.has("addr")
					&& !StringUtils.isEmpty(object.getString("addr")))
				info.setAddr(object.getString("addr"));
			if (object.has("open_range")
					&& !StringUtils.isEmpty(object.getString("open_range")))
				info.setOpen_range(object.getInt("open_range"));
			if (object.has("need_car")
					&& !StringUtils.isEmpty(object.getString("need_car")))
				info.setNeed_car(object.getInt("need_car"));
			if (object.has("car_no")
					&& !StringUtils.isEmpty(object.getString("car_no")))
				info.setCar_no(object.getString("car_no"));
			if (object.has("dis")
					&& !StringUtils.isEmpty(object.getString("dis")))
				info.setDis(object.getString("dis"));
			if (object.has("cat")
					&& !StringUtils.isEmpty(object.getString("cat")))
				info.setCat(object.getInt("cat"));
			if (object.has("classify")
					&& !StringUtils.isEmpty(object.getString("classify")))
				info.setClassify(object.getString("classify"));
			// Both "imgs" and "img" fill the images; when both are present, the later "img" wins.
			if (object.has("imgs") && object.getJSONArray("imgs") != null
					&& !object.getString("imgs").equals("[]"))
				info.setImages(analysisImageList(object.getJSONArray("imgs")));
			if (object.has("img") && object.getJSONArray("img") != null
					&& !object.getString("img").equals("[]"))
				info.setImages(analysisImageList(object.getJSONArray("img")));
			if (object.has("chat_id")
					&& !StringUtils.isEmpty(object.getString("chat_id")))
				info.setChat_id(object.getString("chat_id"));
			// Each message with a from_user becomes an EventUserInfo that carries the message as
			// its comment. Messages without a from_user are left out, so userList may be shorter
			// than the array.
			if (object.has("messages")
					&& object.getJSONArray("messages") != null
					&& !object.getString("messages").equals("[]")) {
				JSONArray messages = object.getJSONArray("messages");
				List<EventUserInfo> userList = new ArrayList<EventUserInfo>();
				for (int i = 0; i < messages.length(); i++) {
					JSONObject jsonObject = messages.optJSONObject(i);
					EventCommentInfo commentInfo = new EventCommentInfo();
					EventUserInfo userInfo = null;
					if (jsonObject.has("from_user")) {
						userInfo = jsonToUserInfo(jsonObject
								.getJSONObject("from_user"));
					}
					if (userInfo != null) {
						// created is stored twice: on the user as T_created and on the comment.
						if (jsonObject.has("created")
								&& !StringUtils.isEmpty(jsonObject
										.getString("created")))
							userInfo.setT_created(jsonObject
									.getLong("created"));
						if (jsonObject.has("content")
								&& !StringUtils.isEmpty(jsonObject
										.getString("content")))
							commentInfo.setContent(jsonObject
									.getString("content"));
						if (jsonObject.has("created")
								&& !StringUtils.isEmpty(jsonObject
										.getString("created")))
							commentInfo.setCreated(jsonObject
									.getLong("created"));
						if (jsonObject.has("user")
								&& jsonObject.getJSONObject("user") != null)
							commentInfo.setTo_uid(jsonObject
									.getJSONObject("user").getString("user_id"));
						// extends is checked as non-empty text before being read as an object; a
						// non-object value still raises JSONException.
						if (jsonObject.has("extends")
								&& !StringUtils.isEmpty(jsonObject
										.getString("extends"))
								&& jsonObject.getJSONObject("extends") != null
								&& jsonObject.getJSONObject("extends").has(
										"img"))
							commentInfo.setImage(analysisImageList(jsonObject
									.getJSONObject("extends").getJSONArray(
											"img")));
						userInfo.setCommentInfo(commentInfo);
						userList.add(userInfo);
					}
				}

				info.setUserList(userList);
			}
			// Here apply_users holds flat objects read for user_id and nick_name, unlike
			// getApplyUserList, which reads a nested "user" object. A repeated user_id keeps the
			// last nick_name.
			if (object.has("apply_users")
					&& object.getJSONArray("apply_users") != null
					&& !object.getString("apply_users").equals("[]")) {
				JSONArray userIds = object.getJSONArray("apply_users");
				Map<String, String> users = new HashMap<String, String>();
				for (int i = 0; i < userIds.length(); i++) {
					JSONObject temp = userIds.getJSONObject(i);
					if (temp != null) {
						users.put(temp.getString("user_id"),
								temp.getString("nick_name"));
					}
				}
				info.setAppliedMap(users);
			}
		}
		return info;
	}

	/**
	 * Reads apply_users entries shaped {user: {...}, post_id, type, state, created, opera_time,
	 * dis}. Returns null, not an empty list, when the key is missing or the array is empty.
	 * Entries without a user object are skipped.
	 */
	private List<EventUserInfo> getApplyUserList(JSONObject object)
			throws JSONException {
		List<EventUserInfo> list = null;
		if (object.has("apply_users")
				&& object.getJSONArray("apply_users") != null
				&& !object.getString("apply_users").equals("[]")) {
			JSONArray apply_users = object.getJSONArray("apply_users");
			list = new ArrayList<EventUserInfo>();
			for (int i = 0; i < apply_users.length(); i++) {
				JSONObject rObject = apply_users.getJSONObject(i);
				if (rObject.has("user") && rObject.getJSONObject("user") != null) {
					EventUserInfo userInfo = jsonToUserInfo(rObject
							.getJSONObject("user"));
					if (userInfo != null) {
						if (rObject.has("post_id")
								&& !StringUtils.isEmpty(rObject
										.getString("post_id")))
							userInfo.setPost_id(rObject.getString("post_id"));
						if (rObject.has("type")
								&& !StringUtils.isEmpty(rObject
										.getString("type")))
							userInfo.setType(rObject.getString("type"));
						if (rObject.has("state")
								&& !StringUtils.isEmpty(rObject
										.getString("state")))
							userInfo.setState(rObject.getInt("state"));
						if (rObject.has("created")
								&& !StringUtils.isEmpty(rObject
										.getString("created")))
							userInfo.setT_created(rObject.getLong("created"));
						if (rObject.has("opera_time")
								&& !StringUtils.isEmpty(rObject
										.getString("opera_time")))
							userInfo.setT_opera(rObject.getLong("opera_time"));
						if (rObject.has("dis")
								&& !StringUtils
										.isEmpty(rObject.getString("dis")))
							userInfo.setDistance(rObject.getString("dis"));
						// The nested user's car_series_name is written again here only when
						// non-empty.
						if (rObject.has("user")
								&& rObject.getJSONObject("user") != null) {
							JSONObject JSONUser = rObject
									.getJSONObject("user");
							if (JSONUser.has("car_series_name")
									&& !StringUtils.isEmpty(JSONUser
											.getString("car_series_name"))) {
								userInfo.setCar_serial_name(JSONUser
										.getString("car_series_name"));
							}
						}
						list.add(userInfo);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Reads car_info as flat objects, one EventUserInfo each, with a UserFace for the face images.
	 * Returns null when the key is missing or the array is empty. Every entry needs user_id,
	 * because getString throws without it.
	 */
	private List<EventUserInfo> getShareCarList(JSONObject object)
			throws JSONException {
		List<EventUserInfo> list = null;
		if (object.has("car_info") && object.getJSONArray("car_info") != null
				&& !object.getString("car_info").equals("[]")) {
			JSONArray share_cars = object.getJSONArray("car_info");
			list = new ArrayList<EventUserInfo>();
			for (int i = 0; i < share_cars.length(); i++) {
				JSONObject rObject = share_cars.getJSONObject(i);
				{
					EventUserInfo userInfo = new EventUserInfo();
					UserFace face = new UserFace();

					userInfo.setUser_id(rObject.getString("user_id"));
					if (rObject.has("face_thumb")
							&& !StringUtils.isEmpty(rObject
									.getString("face_thumb")))
						face.setThumb_url(rObject.getString("face_thumb"));
					if (rObject.has("face_url")
							&& !StringUtils.isEmpty(rObject
									.getString("face_url")))
						face.setFace_url(rObject.getString("face_url"));
					userInfo.setUserFace(face);

					if (rObject.has("sex")
							&& !StringUtils.isEmpty(rObject.getString("sex")))
						userInfo.setSex(rObject.getString("sex"));
					if (rObject.has("signature")
							&& !StringUtils.isEmpty(rObject
									.getString("signature")))
						userInfo.setSignature(rObject.getString("signature"));
					if (rObject.has("logo_url")
							&& !StringUtils.isEmpty(rObject
									.getString("logo_url")))
						userInfo.setCarLogo(rObject.getString("logo_url"));
					if (rObject.has("user_id")
							&& !StringUtils.isEmpty(rObject
									.getString("user_id"))) {
						userInfo.setUser_id(rObject.getString("user_id"));
					}
					if (rObject.has("nick_name")
							&& !StringUtils.isEmpty(rObject
									.getString("nick_name"))) {
						userInfo.setNick_name(rObject.getString("nick_name"));
					}
					if (rObject.has("roles")
							&& !StringUtils.isEmpty(rObject.getString("roles"))) {
						userInfo.setRole(rObject.getString("roles"));
					}
					if (rObject.has("mine_car_id")
							&& !StringUtils.isEmpty(rObject
									.getString("mine_car_id"))) {
						userInfo.setMine_car_id(rObject.getString("mine_car_id"));
					}
					if (rObject.has("car_series_id")
							&& !StringUtils.isEmpty(rObject
									.getString("car_series_id")))
						userInfo.setCar_series_id(rObject.getString("car_series_id"));
					// Stored as the share series name, not in the car_serial_name field that
					// jsonToUserInfo fills.
					if (rObject.has("car_series_name")
							&& !StringUtils.isEmpty(rObject
									.getString("car_series_name")))
						userInfo.setShare_car_series_name(rObject.getString("car_series_name"));
					if (rObject.has("car_sub_type_name")
							&& !StringUtils.isEmpty(rObject
									.getString("car_sub_type_name")))
						userInfo.setCar_sub_type_name(rObject.getString("car_sub_type_name"));
					if (rObject.has("mine_car_plate_num")
							&& !StringUtils.isEmpty(rObject
									.getString("mine_car_plate_num")))
						userInfo.setMine_car_plate_num(rObject.getString("mine_car_plate_num"));
					list.add(userInfo);
				}
				
			}
		}
		return list;
	}

	/**
	 * Builds an EventUserInfo from a user object. user_id is required and raises JSONException
	 * when absent; the other fields are set only when non-empty.
	 */
	private EventUserInfo jsonToUserInfo(JSONObject uObject)
			throws JSONException {
		EventUserInfo userInfo = new EventUserInfo();
		UserFace face = new UserFace();
		userInfo.setUser_id(uObject.getString("user_id"));
		if (uObject.has("face_thumb")
				&& !StringUtils.isEmpty(uObject.getString("face_thumb")))
			face.setThumb_url(uObject.getString("face_thumb"));
		if (uObject.has("face_url")
				&& !StringUtils.isEmpty(uObject.getString("face_url")))
			face.setFace_url(uObject.getString("face_url"));
		userInfo.setUserFace(face);
		if (uObject.has("sex")
				&& !StringUtils.isEmpty(uObject.getString("sex")))
			userInfo.setSex(uObject.getString("sex"));
		if (uObject.has("user_name")
				&& !StringUtils.isEmpty(uObject.getString("user_name")))
			userInfo.setUser_name(uObject.getString("user_name"));

		if (uObject.has("signature")
				&& !StringUtils.isEmpty(uObject.getString("signature")))
			userInfo.setSignature(uObject.getString("signature"));
		if (uObject.has("car_logo")
				&& !StringUtils.isEmpty(uObject.getString("car_logo")))
			userInfo.setCarLogo(uObject.getString("car_logo"));
		// optString gives "" when the key is missing, so car_serial_name is always set, possibly
		// to an empty string.
		userInfo.setCar_serial_name(uObject.optString("car_series_name"));

		if (uObject.has("user_id")
				&& !StringUtils.isEmpty(uObject.getString("user_id"))) {
			userInfo.setUser_id(uObject.getString("user_id"));
		}
		if (uObject.has("nick_name")
				&& !StringUtils.isEmpty(uObject.getString("nick_name"))) {
			userInfo.setNick_name(uObject.getString("nick_name"));
		}
		if (uObject.has("roles")
				&& !StringUtils.isEmpty(uObject.getString("roles"))) {
			userInfo.setRole(uObject.getString("roles"));
		}

		return userInfo;
	}

	/**
	 * Parses the comments array into EventCommentInfo objects, taking the author from "user" and
	 * the recipient from "to_user". Returns null when there are no comments.
	 */
	private List<EventCommentInfo> jsonToCommentInfo(JSONObject jsonObject)
			throws JSONException {
		List<EventCommentInfo> list = null;
		if (jsonObject.has("comments")
				&& jsonObject.getJSONArray("comments") != null
				&& !jsonObject.getString("comments").equals("[]")) {
			JSONArray comments = jsonObject.getJSONArray("comments");
			list = new ArrayList<EventCommentInfo>();
			for (int j = 0; j < comments.length(); j++) {
				JSONObject cObject = comments.getJSONObject(j);
				EventCommentInfo cInfo = new EventCommentInfo();
				if (cObject.has("id")
						&& !StringUtils.isEmpty(cObject.getString("id")))
					cInfo.setData_id(cObject.getString("id"));
				if (cObject.has("uid")
						&& !StringUtils.isEmpty(cObject.getString("uid")))
					cInfo.setUid(cObject.getString("uid"));
				if (cObject.has("content")
						&& !StringUtils.isEmpty(cObject.getString("content")))
					cInfo.setContent(cObject.getString("content"));
				if (cObject.has("to_uid")
						&& !StringUtils.isEmpty(cObject.getString("to_uid")))
					cInfo.setTo_uid(cObject.getString("to_uid"));

				// created goes through Long.parseLong on its text, so a non-numeric value throws
				// NumberFormatException rather than JSONException.
				if (cObject.has("created")
						&& !StringUtils.isEmpty(cObject.getString("created")))
					cInfo.setCreated(Long.parseLong(cObject
							.getString("created")));
				// When present, extends must be a JSON object; any other value raises
				// JSONException and loses the whole list.
				if (cObject.has("extends")
						&& cObject.getJSONObject("extends") != null) {
					JSONObject object = cObject.getJSONObject("extends");
					if (object.has("img") && object.getJSONArray("img") != null
							&& !object.getString("img").equals("[]"))
						cInfo.setImage(analysisImageList(object
								.getJSONArray("img")));
				}
				if (cObject.has("user")
						&& cObject.getJSONObject("user") != null) {
					EventUserInfo userInfo = jsonToUserInfo(cObject
							.getJSONObject("user"));
					cInfo.setUserInfo(userInfo);
				}
				// to_user is read only when its text is non-empty.
				if (cObject.has("to_user")
						&& !StringUtils.isEmpty(cObject.getString("to_user"))
						&& cObject.getJSONObject("to_user") != null) {
					EventUserInfo toUserInfo = jsonToUserInfo(cObject
							.getJSONObject("to_user"));
					cInfo.setToUserInfo(toUserInfo);
				}

				list.add(cInfo);
			}
		}
		return list;
	}

	/**
	 * Turns an image array into groups of strings, with the first element's type picking the
	 * shape. An array of arrays keeps one group per inner array: [["t1","u1"],["t2","u2"]] gives
	 * [[t1,u1],[t2,u2]]. An array of strings becomes a single group: ["u1","u2"] gives [[u1,u2]].
	 * A null or empty array gives null, and a first element of any other type gives an empty list.
	 */
	public List<List<String>> analysisImageList(JSONArray imgArray)
			throws JSONException {
		List<List<String>> list = null;
		if (imgArray != null && imgArray.length() > 0) {
			list = new ArrayList<List<String>>();
			// Later elements must match the first; a string after an array makes getJSONArray
			// throw.
			Object object = imgArray.get(0);
			if (object instanceof JSONArray) {
				for (int g = 0; g < imgArray.length(); g++) {
					JSONArray gArray = imgArray.getJSONArray(g);
					List<String> jList = new ArrayList<String>();
					for (int j = 0; j < gArray.length(); j++) {
						jList.add(gArray.getString(j));
					}
					list.add(jList);
				}

			} else if (object instanceof String) {
				List<String> list1 = new ArrayList<String>();
				for (int i = 0; i < imgArray.length(); i++) {
					list1.add(imgArray.getString(i));
				}
				list.add(list1);
			}
		}
		return list;
	}

	/**
	 * Links an event id to a chat_id. The callback result is always null, so only the state and
	 * code carry the outcome.
	 */
	public void bindChat(final String eventId, final String chat_id,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.EVENT_BIND_CHAT, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", eventId);
				params.put("chat_id", chat_id);
				http.send(context, HttpRequest.HttpMethod.POST,
						HttpParamsUtils.getRequestUrl(
								1, url, params),
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0)
										jsonMsg.setStateCode(4);
									else
										jsonMsg.setStateCode(6);

								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, jsonMsg.getCode(),
											jsonMsg.getMsg(), null);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Posts params to EVENT_HOT and passes the raw events array. The state is 4 whenever the data
	 * holds a non-null events value, whatever the server code, and 3 otherwise.
	 */
	public void getHotEvents(
			final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack) {
		searchAction(InterfaceConfig.EVENT_HOT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// params go only in the body; the URL is built with null params.
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, null);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> json) {
								JSONMsg jsonMsg = new JSONMsg();
								// The reported state is this local value, so a parse error reports
								// 3; the 5 set on jsonMsg is not what is passed.
								int stateCode = 3;
								JSONArray eventArray = null;
								try {
									jsonMsg.decode(new JSONObject(json.result));
									JSONObject jsonObject = jsonMsg
											.getJsonObject();
									if (jsonObject != null
											&& jsonObject.has("events")
											&& !jsonObject.isNull("events")) {
										eventArray = jsonObject
												.getJSONArray("events");
										stateCode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(stateCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											eventArray);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Builds the share link without a request: the resolved URL gets id and the current language
	 * as parameters and is returned with state 4.
	 */
	public void getShareUrl(final String id,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.EVENT_SHARE_URL, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				params.put("lan", LanguageUtils.getLanguage());
				String result = HttpParamsUtils.getRequestUrl(
						0, url, params);
				callBack.onResponse(4, 0, 0, null,
						result);
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, 0, null, null);
			}
		});
	}

	/**
	 * Posts group_id and returns the server code as text in result. For example, server code 0
	 * gives "0". The state is 4 whenever the reply parses, whatever that code, and the code
	 * argument is fixed at -1, so callers read the outcome from result.
	 */
	public void queryGroup(final String group_id,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.GROUP_DETAIL, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", group_id);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								String result = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									result = String.valueOf(jsonMsg.getCode());
									jsonMsg.setStateCode(4);
								} catch (JSONException e) {
									e.printStackTrace();
									jsonMsg.setStateCode(5);
								} finally {
									callBack.onResponse(jsonMsg.getStateCode(),
											0, -1, jsonMsg.getMsg(), result);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										null, null);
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
	 * Posts params to EVENT_LOGS and passes JSONMsg's array data. The state is 4 only for server
	 * code 0 and 3 otherwise, including unparsable replies. The array is passed in every case.
	 */
	public void getEventLogs(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack) {
		String interfaceAction = InterfaceConfig.EVENT_LOGS;
		searchAction(interfaceAction, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int statusCode = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										statusCode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(statusCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jsonMsg.getJsonArray());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure here reports cmdCode -1, unlike the cmdCode
								// 0 of a search failure.
								callBack.onResponse(3, -1, -1,
										null, null);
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
	 * Same handling as getEventLogs, sent to EVENT_ACTIVITIES.
	 */
	public void getActivities(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack) {
		String interfaceAction = InterfaceConfig.EVENT_ACTIVITIES;
		searchAction(interfaceAction, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int statusCode = 3;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										statusCode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(statusCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											jsonMsg.getJsonArray());
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, -1, -1,
										null, null);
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
	 * Posts a log entry with the caller's params. The state is 4 whenever the reply parses,
	 * whatever the server code, with JSONMsg's object data as the result; it is 5 when the reply
	 * does not parse. A search failure reports state 8 with a message, and a transport failure
	 * reports state 3 with the library's message embedded.
	 */
	public void publishEventLogs(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.EVENT_PUBLISH_LOGS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(context, HttpRequest.HttpMethod.POST, requestUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int stateCode = 5;
								JSONObject result = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									result = jsonMsg.getJsonObject();
									stateCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Called after the try rather than in a finally, so it runs on
								// both the parsed and the failed path.
								callBack.onResponse(stateCode, 0,
										jsonMsg.getCode(), jsonMsg.getMsg(),
										result);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0, -1,
										"publish car group message fail.{"
												+ msg + "}", null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/** Lists the cars shared to an event (keys as getApplyUsers); state 7 when car_info is empty. */
	public void getShareCars(final Map<String, String> maps,
			final HttpResponseEntityCallBack<List<EventUserInfo>> callBack) {
		// Only a state 4 answer with a non-null object is parsed for car_info; other states pass
		// through with a null list. For example, state 4 with car_info [] gives a null list and is
		// reported as 7.
		getServerJson(InterfaceConfig.EVENT_SHARE_CARS, maps, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				List<EventUserInfo> list = null;
				try {
					list = stateCode == 4 && result != null ? getShareCarList(result) : null;
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed car entry turns the state into 5 with a null list.
					stateCode = 5;
				}
				callBack.onResponse(stateCode == 4 && list == null ? 7 : stateCode, cmdCode, code, msg, list);
			}
		});
	}

	/** Posts an attitude (params post_id, type) on an event log entry. */
	public void sendAttitude(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Passes the map and callback through to postServerJson unchanged.
		postServerJson(InterfaceConfig.EVENT_ATTITUDE, params, callBack);
	}

	/** Posts a comment (params post_id, content, users) on an event log entry. */
	public void replyEventLog(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		// Uses the same EVENT_POST_COMMENT action as reply, but sends the caller's map directly
		// with no image upload.
		postServerJson(InterfaceConfig.EVENT_POST_COMMENT, params, callBack);
	}

	/** The event log entries with news for this user; the array is passed as getEventLogs does. */
	public void getNewMsg(final Map<String, String> params,
			final HttpResponseEntityCallBack<JSONArray> callBack) {
		// Same handling as getEventLogs, sent to EVENT_NEW_MSG: the state is 4 only for server
		// code 0, and the array from JSONMsg is passed in every case.
		searchAction(InterfaceConfig.EVENT_NEW_MSG, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				http.send(context, HttpRequest.HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, params),
						HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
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
								callBack.onResponse(3, -1, -1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
}
