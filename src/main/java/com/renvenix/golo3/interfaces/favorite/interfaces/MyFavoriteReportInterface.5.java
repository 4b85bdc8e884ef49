package com.renvenix.golo3.interfaces.favorite.interfaces;

import android.text.TextUtils;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavBaseEntity;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavFile;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVideo;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the favorites list and deletes diagnostic reports. Both methods resolve the endpoint
 * address by key first and only send a request once that succeeds. Status codes given to
 * callbacks: 4 success, 3 request or server error, 5 parse ended early, 6 unreadable delete
 * response, 7 empty delete response, 8 endpoint lookup failed.
 */
public class MyFavoriteReportInterface extends BaseInterface {
	// 获取收藏夹类型数据
	public void getCollectByTypeAi(final String index, final String size, final String type,
			final HttpResponseEntityCallBack<List<FavorParent>> callback) {
		// Loads one page of favorites of the given type and hands the callback a list of
		// FavorParent built from both the typed and the old record formats.
		searchAction(InterfaceConfig.COLLECT_GET_BY_TYPE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String searchUrl) {
				Log.d("SYW", "searchActionSuccess=" + searchUrl);
				Map<String, String> signMap = new HashMap<String, String>();
				signMap.put("type", type);
				signMap.put("index", index);
				signMap.put("size", size);
				// The same map builds both the signed URL and the POST body, so a parameter added
				// to one is added to the other.
				String url = HttpParamsUtils.getRequestUrl(1, searchUrl,
						signMap);

				http.send(context, HttpRequest.HttpMethod.POST, url,
						HttpParamsUtils.getRequestParams(signMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int statusCode = 5;
								int requestId = 0;
								int code = -1;
								String msg = "";
								// Handed to the callback on every parsed response, so a parse that
								// ends early gives an empty or partial list, not null. onFailure
								// below passes null instead.
								List<FavorParent> parent = new ArrayList<FavorParent>();
								if (responseInfo != null && responseInfo.result != null) {

									try {
										jsonMsg.decode(new JSONObject(
												responseInfo.result));
										code = jsonMsg.getCode();
										msg = jsonMsg.getMsg();
										JSONArray jArray = jsonMsg
												.getJsonArray();
										if (jArray == null) {
											statusCode = 5;
											// Returning inside the try still runs the finally
											// block, which reports statusCode 5 with an empty
											// list.
											return;
										}
										JSONObject jsonO;
										JSONObject contentO;
										boolean isLoadOld = false;
										String id = null;
										// Each element carries its payload as a JSON string under
										// content that is parsed separately; a missing content key
										// throws.
										for (int i = 0; i < jArray.length(); i++) {
											jsonO = jArray.getJSONObject(i);
											contentO = new JSONObject(jsonO
													.getString("content"));
											isLoadOld = false;
											id = null;
											if (jsonO.has("id")) {
												id = jsonO.getString("id");
											}
											// getString on a JSON null yields the text "null", so
											// this check treats a missing, null or empty value
											// alike. The same pattern guards user, path, goods and
											// file below.
											if (contentO.has("type")
													&& !contentO.getString(
															"type").equals(
															"null")
													&& !contentO.getString(
															"type").equals("")) {
												FavorParent par = new FavorParent();
												par.setId(id);
												if (jsonO.has("created")) {
													par.setFarvTime(jsonO
															.getString("created"));
												}
												if (contentO.has("text")) {
													par.setText(contentO
															.getString("text"));
												}
												if (contentO.has("user")
														&& !contentO
																.getString(
																		"user")
																.equals("null")
														&& !contentO
																.getString(
																		"user")
																.equals("")) {
													FavUser favUser = new FavUser();
													JSONObject user = contentO
															.getJSONObject("user");
													// user_id, nick_name and face_thumb are required:
													// getString throws if any is missing, and that ends
													// the whole parse.
													favUser.setUser_id(user
															.getString("user_id"));
													favUser.setNick_name(user
															.getString("nick_name"));
													favUser.setFace_thumb(user
															.getString("face_thumb"));
													if (user.has("roles")) {
														favUser.setRoles(user.getString("roles"));
													}
													if (user.has("sex")) {
														// sex must be a numeric string; Integer.parseInt
														// throws otherwise.
														favUser.setSex(Integer.parseInt(user
																.getString("sex")));
													}
													par.setFavUser(favUser);
												}

												if (contentO.has("path")
														&& !contentO
																.getString(
																		"path")
																.equals("null")
														&& !contentO
																.getString(
																		"path")
																.equals("")) {
													JSONArray path = contentO
															.getJSONArray("path");
													FavPath favPath = new FavPath();
													par.formatCommt(jsonO,
															contentO);
													// path is read as a two-element array: index 0 is
													// the trip record UID and index 1 the serial. A
													// shorter array throws.
													favPath.setSerial(path
															.getString(1));
													favPath.setOTripRecordUID(path
															.getString(0));
													if (contentO
															.has("plate_number")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals(
																			"null")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals("")) {
														favPath.setCarnums(contentO
																.getString("plate_number"));
													}
													par.setFavPath(favPath);
												}
												if (contentO.has("goods")
														&& !contentO
																.getString(
																		"goods")
																.equals("null")
														&& !contentO
																.getString(
																		"goods")
																.equals("")) {
													Goods goods = new Goods();
													JSONObject user = contentO
															.getJSONObject("goods");
													// img and goods_name are required; the other goods
													// fields are optional and skipped when empty.
													goods.setImg_url(user
															.getString("img"));
													goods.setName(user
															.getString("goods_name"));

													if (user.has("ind_goods")
															&& !StringUtils.isEmpty(user.getString("ind_goods"))) {
														goods.setGoodsType(user
																.getInt("ind_goods"));
													}

													if (user.has("goods_id")
															&& !StringUtils
																	.isEmpty(user
																			.getString("goods_id"))) {
														goods.setId(user
																.getString("goods_id"));
													}

													if (user.has("pub_id")
															&& !StringUtils
																	.isEmpty(user
																			.getString("pub_id"))) {
														goods.setPub_id(user
																.getString("pub_id"));
													}

													par.setGoods(goods);
												}
												if (contentO.has("file")
														&& !contentO
																.getString(
																		"file")
																.equals("null")
														&& !contentO
																.getString(
																		"file")
																.equals("")) {
													JSONArray favFilej = contentO
															.getJSONArray("file");
													List<FavFile> favFile = new ArrayList<FavFile>();
													for (int j = 0; j < favFilej
															.length(); j++) {
														FavFile file = new FavFile();
														file.setFilePath(favFilej
																.getString(j));
														favFile.add(file);
													}
													par.setFavFile(favFile);
												}
												if (contentO.has("remark")) {
													par.setRemark(contentO
															.getString("remark"));
												}

												// maintenance_service has its own catch blocks, so
												// bad data here leaves a partial or empty
												// BusinessBean in place instead of ending the whole
												// parse.
												try {
													if (
															contentO.has("maintenance_service") && !TextUtils.isEmpty(contentO.getString("maintenance_service"))) {
														BusinessBean bb = new BusinessBean();
														JSONObject jso = null;
														try {
															jso = contentO.getJSONObject("maintenance_service");
														} catch (Exception e1) {
															e1.printStackTrace();
														}
														if (null != jso) {
															try {
																if (jso.has("facThumbIcoPath") && !TextUtils.isEmpty(jso.getString("facThumbIcoPath"))) {
																	bb.setFacThumbIcoPath(jso.getString("facThumbIcoPath"));
																}
																if (jso.has("goodsName") && !TextUtils.isEmpty(jso.getString("goodsName"))) {
																	bb.setGoodsName(jso.getString("goodsName"));
																}
																if (jso.has("goodType") && !TextUtils.isEmpty(jso.getString("goodType"))) {
																	bb.setGoodType(jso.getInt("goodType"));
																}
																if (jso.has("serOriginalPrice") && !TextUtils.isEmpty(jso.getString("serOriginalPrice"))) {
																	bb.setSerOriginalPrice(jso.getString("serOriginalPrice"));
																}
																if (jso.has("facName") && !TextUtils.isEmpty(jso.getString("facName"))) {
																	bb.setFacName(jso.getString("facName"));
																}
																if (jso.has("goodsId") && !TextUtils.isEmpty(jso.getString("goodsId"))) {
																	bb.setGoodsId(jso.getString("goodsId"));
																}
																if (jso.has("serDiscountsPrice") && !TextUtils.isEmpty(jso.getString("serDiscountsPrice"))) {
																	bb.setSerDiscountsPrice(jso.getString("serDiscountsPrice"));
																}
																if (jso.has("level") && !TextUtils.isEmpty(jso.getString("level"))) {
																	bb.setLevel(jso.getInt("level"));
																} else {
																	// level falls back to 0 when it is absent or empty.
																	bb.setLevel(0);
																}

																if (jso.has("facAddress") && !TextUtils.isEmpty(jso.getString("facAddress"))) {
																	bb.setFacAddress(jso.getString("facAddress"));
																}

																if (jso.has("isGoloGoods") && !TextUtils.isEmpty(jso.getString("isGoloGoods"))) {
																	bb.setIsGoloGoods(jso.getInt("isGoloGoods"));
																}
															} catch (Exception e1) {
																e1.printStackTrace();
															}

														}
														par.setBusinessBean(bb);
													}
												} catch (Exception e1) {
													e1.printStackTrace();
												}

												if (contentO.has("order") && !TextUtils.isEmpty(contentO.getString("order"))) {
													JSONObject jso = contentO.getJSONObject("order");
													if (null != jso) {
														OrderDetailBean ob = new OrderDetailBean();
														if (jso.has("order_id") && !TextUtils.isEmpty(jso.getString("order_id"))) {
															ob.setOrder_id(jso.getString("order_id"));
														}
														if (jso.has("product_name") && !TextUtils.isEmpty(jso.getString("product_name"))) {
															ob.setProduct_name(jso.getString("product_name"));
														}
														if (jso.has("img") && !TextUtils.isEmpty(jso.getString("img"))) {
															ob.setImg(jso.getString("img"));
														}
														if (jso.has("market_price") && !TextUtils.isEmpty(jso.getString("market_price"))) {
															ob.setMarket_price(jso.getString("market_price"));
														}
														if (jso.has("price") && !TextUtils.isEmpty(jso.getString("price"))) {
															ob.setPrice(jso.getString("price"));
														}
														if (jso.has("is_golo_goods") && !TextUtils.isEmpty(jso.getString("is_golo_goods"))) {
															ob.setIs_golo_goods(jso.getString("is_golo_goods"));
														}
														if (jso.has("create_date") && !TextUtils.isEmpty(jso.getString("create_date"))) {
															ob.setCreate_date(jso.getString("create_date"));
														}
														if (jso.has("end_time") && !TextUtils.isEmpty(jso.getString("end_time"))) {
															ob.setEnd_time(jso.getString("end_time"));
														}
														par.setOrderDetailBean(ob);
													}
												}

												if (contentO.has("event") && !TextUtils.isEmpty(contentO.getString("event"))) {
													JSONObject jso = contentO.getJSONObject("event");
													if (null != jso) {
														EventInfo event = new EventInfo();
														if (jso.has("img") && !TextUtils.isEmpty(jso.getString("img"))) {
															// The single img string is wrapped into a
															// one-element list of lists, e.g. "a.jpg" becomes
															// [["a.jpg"]].
															List<List<String>> imgLists = new ArrayList<List<String>>();
															List<String> imgs = new ArrayList<String>();
															imgs.add(jso.getString("img"));
															imgLists.add(imgs);
															event.setImages(imgLists);
														}
														if (jso.has("event_id") && !TextUtils.isEmpty(jso.getString("event_id"))) {
															event.setId(jso.getString("event_id"));
														}
														if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
															event.setSubject(jso.getString("subject"));
														}
														if (jso.has("label") && !TextUtils.isEmpty(jso.getString("label"))) {
															event.setLabel(jso.getString("label"));
														}
														if (jso.has("addr") && !TextUtils.isEmpty(jso.getString("addr"))) {
															event.setAddr(jso.getString("addr"));
														}
														if (jso.has("description") && !TextUtils.isEmpty(jso.getString("description"))) {
															event.setDescription(jso.getString("description"));
														}
														if (jso.has("end_date") && !TextUtils.isEmpty(jso.getString("end_date"))) {
															// Dates must be numeric strings; Long.parseLong
															// throws on anything else, which ends the whole
															// parse.
															event.setEnd_date(Long.parseLong(jso.getString("end_date")));
														}
														if (jso.has("start_date") && !TextUtils.isEmpty(jso.getString("start_date"))) {
															event.setStart_date(Long.parseLong(jso.getString("start_date")));
														}
														if (jso.has("cycle_start") && !TextUtils.isEmpty(jso.getString("cycle_start"))) {
															event.setCycle_start(Long.parseLong(jso.getString("cycle_start")));
														}
														if (jso.has("cycle_end") && !TextUtils.isEmpty(jso.getString("cycle_end"))) {
															event.setCycle_end(Long.parseLong(jso.getString("cycle_end")));
														}
														if (jso.has("group_name") && !TextUtils.isEmpty(jso.getString("group_name"))) {
															event.setGroup_name(jso.getString("group_name"));
														}
														if (jso.has("cat") && !TextUtils.isEmpty(jso.getString("cat"))) {
															event.setCat(Integer.parseInt(jso.getString("cat")));
														}
														par.setEventInfo(event);
													}
												}

												if (contentO.has("posts") && !TextUtils.isEmpty(contentO.getString("posts"))) {
													JSONObject jso = contentO.getJSONObject("posts");
													if (null != jso) {
														Posts postInfo = new Posts();
														if (jso.has("tid") && !TextUtils.isEmpty(jso.getString("tid"))) {
															postInfo.tid = jso.getString("tid");
														}
														if (jso.has("subject") && !TextUtils.isEmpty(jso.getString("subject"))) {
															postInfo.subject = jso.getString("subject");
														}
														par.setPostInfo(postInfo);
													}
												}

												// getInt throws on a non-numeric type, and like any
												// exception in this loop it ends the whole parse,
												// not just this item. Every sub-object above is
												// built before the type is checked; for a code not
												// listed here this par is built and then never
												// added.
												if (7 == contentO
														.getInt("type")) {
													par.setType("report");
													parent.add(par);
												} else if (8 == contentO.getInt("type")) {
													par.setType("travel");
													parent.add(par);
												} else if (13 == contentO.getInt("type")) {
													par.setType("product");
													parent.add(par);
												} else if (14 == contentO.getInt("type")) {
													par.setType("order");
													parent.add(par);
												} else if (15 == contentO
														.getInt("type")) {
													par.setType("event");
													parent.add(par);
												} else if (17 == contentO.getInt("type")) {
													par.setType("goods");
													parent.add(par);
												} else if (18 == contentO.getInt("type")) {
													par.setType("posts");
													parent.add(par);
												} else {
													// Only a present, non-empty type that matches none
													// of the codes above leads to the old-format parse
													// below. An entry with no type, or a type of "null"
													// or "", skips both paths and adds nothing.
													isLoadOld = true;
												}
												if (par != null
														&& "report".equals(par.getType())
														&& FavoriteLogic.getInstance(context).
														strNotNull(par.getText())) {

													try {
														String itemJsonString = par.getText();
														JSONObject itemJsonObject = new JSONObject(itemJsonString);
														ReportItem report = new ReportItem();
														if (itemJsonObject.has("report_id")) {
															report.setId(itemJsonObject.getString("report_id") + "");
														}
														if (itemJsonObject.has("examination_time")) {
															report.setExamination_time(itemJsonObject.getString("examination_time"));
														}

														if (itemJsonObject.has("type")) {
															report.setType(Integer.parseInt(itemJsonObject.getString("type")));
														}

														if (itemJsonObject.has("plate_number")) {
															report.setMine_car_plate_num(itemJsonObject.getString("plate_number"));
														}
														if (itemJsonObject.has("report")) {
															report.setUrl(itemJsonObject.getString("report"));
														}

														if (itemJsonObject.has("car_logo")) {
															report.setCar_logo(itemJsonObject.getString("car_logo"));
														}

														if (itemJsonObject.has("text")) {
															report.setText(itemJsonObject.getString("text"));
														}

														par.setReportItem(report);
														// The raw JSON text is cleared once its fields live
														// in the ReportItem.
														par.setText(null);
													} catch (Exception e) {
														e.printStackTrace();
														// A report whose text is not valid JSON is taken
														// back out of the list instead of being shown with
														// its raw text.
														parent.remove(par);
													}
												}
												if ("video".equals(par
														.getType())) {
													FavVideo favVideo = new FavVideo();
													if (par.getFavFile() != null
															&& par.getFavFile()
																	.size() > 0) {
														favVideo.setVideoPath(par
																.getFavFile()
																.get(0)
																.getFilePath());
														par.setFavFile(null);
													}
													if (par.getFavImage() != null
															&& par
																	.getFavImage()
																	.size() > 0) {
														favVideo.setImgThumb(par
																.getFavImage()
																.get(0)
																.getImagePath());
														favVideo.setImgThumb(par
																.getFavImage()
																.get(0)
																.getImageThumb());
														par.setFavImage(null);
													}
													if (favVideo != null) {
														par.setFavVideo(favVideo);
													}
												}
											}
											// 旧格式数据（没有 type 或 type 未识别）
											if (isLoadOld) {
												// This favUser is shared by every entry the record
												// produces below, and stays empty when the record
												// has no user.
												FavUser favUser = new FavUser();
												if (contentO.has("user")
														&& !contentO
																.getString(
																		"user")
																.equals("null")
														&& !contentO
																.getString(
																		"user")
																.equals("")) {
													JSONObject user = contentO
															.getJSONObject("user");
													favUser.setUser_id(user
															.getString("user_id"));
													favUser.setNick_name(user
															.getString("nick_name"));
													favUser.setFace_thumb(user
															.getString("face_thumb"));
													if (user.has("roles")) {
														favUser.setRoles(user.getString("roles"));
													}
													if (user.has("sex")) {
														favUser.setSex(Integer.parseInt(user
																.getString("sex")));
													}
												}
												// 只有文字
												if (contentO.has("text")
														&& !contentO
																.getString(
																		"text")
																.equals("null")
														&& !contentO
																.getString(
																		"text")
																.equals("")
														&& contentO
																.getString(
																		"file")
																.equals("null")
														&& contentO
																.getString(
																		"img")
																.equals("null")) {
													// Reaching here needs text set and both file and img
													// present as JSON null. If text is set but file or
													// img is absent, getString throws and the parse
													// stops.
													FavorParent par = new FavorParent();
													par.setId(id);
													par.setFavUser(favUser);
													boolean isTxt = true;
													// remark is read without has(), so a record whose
													// text does not match the first title must carry a
													// remark key or the parse stops.
													if (contentO
															.getString("text")
															.equals(context
																	.getString(R.string.my_report_title))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title2))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title3))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title4))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title5))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title6))
															|| contentO
																	.getString(
																			"remark")
																	.equals(context.getString(R.string.my_report_title7))) {
														par.setType("report");
													} else if (contentO
															.has("text")
															&& context
																	.getString(
																			R.string.fav_link)
																	.equals(contentO
																			.getString("text"))) {
														par.setType("link");
													} else if (contentO
															.has("text")) {
														par.setType("text");
													}
													if (contentO
															.has("location")
															&& !TextUtils
																	.isEmpty(contentO
																			.getString("location"))
															&& !contentO
																	.getString(
																			"location")
																	.equals(
																			"null")) {
														// A non-empty location turns off the plain-text add
														// below, so such a record is listed only when its
														// text parses as JSON.
														isTxt = false;
													}
													// If text parses as JSON the entry is added here as
													// a report and isTxt becomes false, so it is not
													// added a second time below. Otherwise the exception
													// leaves isTxt as it was set above.
													try {
														String itemJsonString = contentO.getString("text");
														if (null != itemJsonString) {
															JSONObject itemJsonObject = new JSONObject(itemJsonString);
															ReportItem favReport = new ReportItem();
															if (itemJsonObject.has("report")) {
																par.setType("report");
																String url = itemJsonObject.getString("report");
																favReport.setUrl(url);
															}
															if (itemJsonObject.has("type")) {
																int type = itemJsonObject.getInt("type");
																favReport.setType(type);
															}
															if (itemJsonObject.has("text")) {
																String text = itemJsonObject.getString("text");
																favReport.setText(text);
															}
															isTxt = false;
															par.setReportItem(favReport);
															parent.add(par);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													if (isTxt) {
														par.setText(contentO
																.getString("text"));
														par.formatCommt(jsonO,
																contentO);
														parent.add(par);
													}

												}
												// 有文件
												if (contentO.has("file")
														&& !contentO
																.getString(
																		"file")
																.equals("null")
														&& !contentO
																.getString(
																		"file")
																.equals("")) {
													// Independent of the text branch, a record that has
													// both file and path adds one entry for each, all
													// with the same id.
													FavorParent par = new FavorParent();
													JSONArray favFilej = contentO
															.getJSONArray("file");
													par.setId(id);
													par.setFavUser(favUser);
													List<FavFile> favFile = new ArrayList<FavFile>();
													par.formatCommt(jsonO,
															contentO);
													// remark is read without has() here as well; a
													// missing key throws and ends the parse.
													if (contentO
															.getString(
																	"remark")
															.equals("report")) {
														par.setType("report");
														par.setText(contentO
																.getString("text"));
														if (contentO
																.getString("text") != null) {
															String itemJsonString2 = contentO
																	.getString("text");
															JSONObject itemJsonObject;
															try {
																itemJsonObject = new JSONObject(
																		itemJsonString2);
																ReportItem favReport = new ReportItem();
																if (itemJsonObject
																		.has("report")) {
																	par.setType("report");
																	String url = itemJsonObject
																			.getString("report");
																	favReport
																			.setUrl(url);
																}
																if (itemJsonObject
																		.has("type")) {
																	int type = itemJsonObject
																			.getInt("type");
																	favReport
																			.setType(type);
																}
																if (itemJsonObject
																		.has("text")) {
																	String text = itemJsonObject
																			.getString("text");
																	favReport
																			.setText(text);
																}
																par.setReportItem(favReport);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													} else if (contentO.has("img")
															&& contentO
																	.getString(
																			"img") != null
															&& !contentO
																	.getString(
																			"img")
																	.equals(
																			"null")) {
														par.setType("video");
														par.setText(contentO
																.getString("text"));
														FavVideo favVideo = new FavVideo();
														if (contentO
																.has("img")) {
															JSONArray jAImgThumb = contentO
																	.getJSONArray("img");
															if (jAImgThumb != null
																	&& jAImgThumb
																			.length() > 0) {
																for (int j = 0; j < jAImgThumb
																		.length(); j++) {
																	try {
																		// Nested form: the first element is an array whose
																		// index 0 is the thumbnail and index 1 the image
																		// path, e.g. [["t.jpg","p.jpg"]].
																		JSONArray arrImgThumb = jAImgThumb
																				.getJSONArray(0);

																		if (arrImgThumb != null
																				&& arrImgThumb
																						.length() > 0) {
																			favVideo.setImgThumb(arrImgThumb
																					.getString(0));
																			favVideo.setImgPath(arrImgThumb
																					.getString(1));
																		}

																	} catch (Exception e) {
																		// Flat form when the first element is not an array:
																		// index 0 is the thumbnail and index 1 the image
																		// path, e.g. ["t.jpg","p.jpg"]. A failure here is
																		// ignored and leaves those fields unset.
																		try {
																			if (jAImgThumb
																					.getString(0) != null) {
																				favVideo.setImgThumb(jAImgThumb
																						.getString(0));
																			}

																			if (jAImgThumb
																					.getString(1) != null) {
																				favVideo.setImgPath(jAImgThumb
																						.getString(1));
																			}
																		} catch (Exception e1) {

																		}
																	}

																}
															}
														}
														// The video path is the first file; an empty file
														// array throws here and ends the parse.
														favVideo.setVideoPath(favFilej
																.getString(0));
														par.setFavVideo(favVideo);
													} else {
														par.setType("file");

														// Every file path becomes its own FavFile, in server
														// order.
														for (int j = 0; j < favFilej
																.length(); j++) {
															FavFile file = new FavFile();
															file.setFilePath(favFilej
																	.getString(j));
															favFile.add(file);
														}
														par.setFavFile(favFile);
														par.setText(contentO
																.getString("text"));
														par.setRemark(contentO
																.getString("remark"));
													}
													parent.add(par);
												}
												if (contentO.has("path")
														&& !contentO
																.getString(
																		"path")
																.equals("null")
														&& !contentO
																.getString(
																		"path")
																.equals("")) {
													JSONArray path = contentO
															.getJSONArray("path");
													FavorParent par = new FavorParent();
													par.setId(id);
													par.setFavUser(favUser);
													FavPath favPath = new FavPath();
													par.setType("travel");
													par.formatCommt(jsonO,
															contentO);
													favPath.setSerial(path
															.getString(1));
													favPath.setOTripRecordUID(path
															.getString(0));
													if (contentO
															.has("plate_number")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals(
																			"null")
															&& !contentO
																	.getString(
																			"plate_number")
																	.equals("")) {
														favPath.setCarnums(contentO
																.getString("plate_number"));
													}
													par.setFavPath(favPath);
													parent.add(par);
												}

											}

										}
										statusCode = 4;

									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										// Runs on every path once parsing starts, including the
										// early return for a missing array and any exception, so
										// each parsed response reaches the callback exactly once.
										// statusCode stays 5 unless the loop finishes; after an
										// exception the list still holds the items added before
										// it.
										callback.onResponse(statusCode,
												requestId, code, msg, parent);
										Log.d("SYW", "statusCode=" + statusCode);
									}

								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Network failure: statusCode 3 with the exception code as code
								// and no list.
								int statusCode = 3;
								int requestId = 0;
								int code = error.getExceptionCode();
								callback.onResponse(statusCode, requestId,
										code, msg, null);

							}
						});
			}

			@Override
			public void searchActionFaile() {
				// The endpoint could not be resolved, so no request is sent; the callback gets
				// statusCode 8 with no message or data.
				int statusCode = 8;
				int requestId = 0;
				callback.onResponse(statusCode, requestId, 0, null, null);
			}
		});
	}
	
	/**
	 * Deletes one diagnostic report by id for the current user and reports the outcome through the
	 * callback, with no data on success.
	 */
	public void deleteReport(final String id,
            final HttpResponseEntityCallBack<String> callback) {
        searchAction(InterfaceConfig.REPORT_DEL_DIAGNOSTIC_REPORT,
                new SearchCallBack() {
                    @Override
                    public void searchActionSuccess(String searchUrl) {
                        // 入参
                        Map<String, String> signMap = new HashMap<String, String>();
                        signMap.put("user_id", ApplicationConfig.getUserId());
                        signMap.put("app_id", ApplicationConfig.APP_ID);
                        signMap.put("ver", ApplicationConfig.APP_VERSION);
                        signMap.put("id", id);
                        // Unlike the list request, this one is a GET with every parameter carried
                        // in the URL.
                        String url = getUrl(searchUrl,
                                signMap, true).toString();

                        http.send(HttpRequest.HttpMethod.GET,
                                url, new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        StringBuffer msg = new StringBuffer();
                                        FavBaseEntity baseEntity = new FavBaseEntity();
                                        try {
                                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                                            if (null != jsonObj) {
                                                if (jsonObj.has("code")) {
                                                    baseEntity.setCode(jsonObj
                                                            .getInt("code"));
                                                    // Only code 0 counts as success (statusCode 4); any
                                                    // other code reports statusCode 3 with the server
                                                    // msg, or an empty string when there is none.
                                                    if (baseEntity.getCode() == 0) {
                                                        callback.onResponse(4, 0, 0, null, null);
                                                    } else {
                                                        if (jsonObj.has("msg")) {
                                                            msg.append(jsonObj
                                                                    .getString("msg"));
                                                        }
                                                        callback.onResponse(
                                                                3, 0, 0, msg.toString(), 
                                                                null);
                                                    }
                                                }

                                            } else {
                                            	callback.onResponse(7, 0, 0,context.getResources()
                                        				.getString(R.string.unknown_err1), null);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A body that is not valid JSON ends here with
                                            // statusCode 6 and no message.
                                            callback.onResponse(6, 0, 0, null, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException erro,
                                            String msg) {
                                    	// Network failure passes the exception code through as
                                    	// code with statusCode 3.
                                    	callback.onResponse(3, 0, erro.getExceptionCode(), msg, null);
                                    }
                                });

                    }

                    @Override
                    public void searchActionFaile() {
                    	callback.onResponse(8, 0, 0, null, null);
                    }
                });
    }

}
