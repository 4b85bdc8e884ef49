package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix.PlatePrefix;
import com.renvenix.golo3.interfaces.car.archives.model.CarPlatePrefix.PrefixInfo;
import com.renvenix.golo3.interfaces.car.archives.model.UploadCarImageEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 【添加、修改、删除车辆信息】<br>
 */
public class CarArchivesInterface extends BaseInterface {

	/**
	 * Sends only the fields of carcord that are non-null, so a null field leaves that value
	 * unchanged in the request rather than clearing it. Callback status is 4 when the reply
	 * parsed, 5 when it did not, and 3 when the request or URL lookup failed.
	 */
	public void updateCarArchive(final CarCord carcord, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.MINE_CAR_UPDATE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				// mine_car_id is always put, even when null; every other key below is added only
				// when its getter returns non-null.
				map.put("mine_car_id", carcord.getMine_car_id());
				if(carcord.getMine_car_name()!=null){
				   map.put("mine_car_name",
							carcord.getMine_car_name());
				}
				if(carcord.getMine_car_plate_num()!=null){
				   map.put("mine_car_plate_num",
							carcord.getMine_car_plate_num());
				}
				if(carcord.getCar_series_id()!=null){
				   map.put("car_series_id",
							carcord.getCar_series_id());
				}
				if(carcord.getAuto_code()!=null){
				   map.put("auto_code",
							carcord.getAuto_code());
				}
				if(carcord.getCar_series_name()!=null){
				   map.put("car_series_name",
							carcord.getCar_series_name());
				}
				if(carcord.getCar_sub_type_id()!=null){
				   map.put("car_sub_type_id",
							carcord.getCar_sub_type_id());
				}
				if(carcord.getCar_sub_type_name()!=null){
				   map.put("car_sub_type_name",
							carcord.getCar_sub_type_name());
				}
				if(carcord.getCar_type_id()!=null){
				   map.put("car_type_id",
							carcord.getCar_type_id());
				}
				if(carcord.getCar_brand_vin()!=null){
				   map.put("car_brand_vin",
							carcord.getCar_brand_vin());
				}
				if(carcord.getCar_producing_year()!=null){
				   map.put("car_producing_year",
							carcord.getCar_producing_year());
				}
				if(carcord.getCar_displacement()!=null){
				   map.put("car_displacement",
							carcord.getCar_displacement());
				}
				if(carcord.getCar_gearbox_type()!=null){
				   map.put("car_gearbox_type",
							carcord.getCar_gearbox_type());
				}
				if(carcord.getCar_engine_num()!=null){
				   map.put("car_engine_num",
							carcord.getCar_engine_num());
				}
				if(carcord.getSerial_no()!=null){
				   map.put("serial_no", 
						                  carcord.getSerial_no());
				}

				if(carcord.getMaintain_date()!=null){
				   map.put("maintain_date", 
						                  carcord.getMaintain_date());
				}
				if(carcord.getMine_car_image_url()!=null){
				   map.put("mine_car_image_url", 
						                  carcord.getMine_car_image_url());
				}
				if(carcord.getInsurance_date()!=null){
				   map.put("insurance_date", 
						                  carcord.getInsurance_date());
				}
				if(carcord.getYear_examinate_date()!=null){
				   map.put("year_examinate_date", 
						                  carcord.getYear_examinate_date());
				}
				if(carcord.getDrive_license_date()!=null){
				   map.put("drive_license_date", 
						                  carcord.getDrive_license_date());
				}
				if(carcord.getLast_mileage()!=null){
				   map.put("last_mileage", 
						                  carcord.getLast_mileage());
				}
				if(carcord.getCurrent_mileage()!=null){
				   map.put("current_mileage", 
						                  carcord.getCurrent_mileage());
				}
				if(carcord.getMileage_interval()!=null){
				   map.put("mileage_interval",
						                  carcord.getMileage_interval());
				}
				if(carcord.getBuy_time()!=null){
				   map.put("buy_time", 
						                  carcord.getBuy_time());
				}
				if(carcord.getBuy_amount()!=null){
				   map.put("buy_amount", 
						                  carcord.getBuy_amount());
				}
				if(carcord.getInsurance_id()!=null){
				   map.put("insurance_id", 
						                  carcord.getInsurance_id());
				}
				if(carcord.getBuy_unit()!=null){
				   map.put("buy_unit", 
						                  carcord.getBuy_unit());
				}
				if(carcord.getBuy_unit_phone()!=null){
				   map.put("buy_unit_phone", 
						                  carcord.getBuy_unit_phone());
				}
				if(carcord.getTime_id()!=null){
				   map.put("time_id", 
						                  carcord.getTime_id());
				}
				// The same map feeds both the URL and the POST body parameters, so any key added
				// above goes into both.
				String newurl = HttpParamsUtils.getRequestUrl(1, url, map);
				RequestParams params = HttpParamsUtils.getRequestParams(map);
				http.send(context, HttpRequest.HttpMethod.POST, newurl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								// ret stays -1 and msg stays null unless decoding reaches the
								// lines below.
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									// Set last, so status 4 means decode, getCode and getMsg all
									// completed without a JSONException.
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									// Runs in finally, so the callback fires exactly once per
									// reply, whether or not it parsed.
									callBack.onResponse(
											status,
											0, ret, msg);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports status 3 with ret -1 and no message;
								// the error details are not passed on.
								callBack.onResponse(3, 0,
										-1, null);
							}

							
						});
			}
			
			@Override
			public void searchActionFaile() {
				// Reached when the URL for this action could not be found; reported the same way
				// as a network failure.
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}

	/**
	 * Removes a car by id with a GET; same status codes as updateCarArchive.
	 */
	public void deleteCarArchive(final String mine_car_id,final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}
	
	/**
	 * Same as the two-argument deleteCarArchive, but it can also send is_delete.
	 */
	public void deleteCarArchive(final String mine_car_id,final String is_delete,final HttpResponseCallBack callBack) {

		searchAction(InterfaceConfig.MINE_CAR_REMOVE_MINE_CAR,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				// is_delete is left out when CommonUtils.isEmpty reports it empty, so the request
				// then matches the two-argument overload.
				if(!CommonUtils.isEmpty(is_delete)){
				    map.put("is_delete", is_delete);
				}
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}
	
	/**
	 * Uploads a local image file as a multipart POST under the field name mine_car_image_url, sent
	 * as image/jpeg. The argument is a file path, not a URL.
	 */
	public void uploadCarImage(
			final String mine_car_image_url,final HttpResponseEntityCallBack<UploadCarImageEntity> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_UPLOAD_MODIFY_MINE_CAR_IMAGE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// No query parameters; the file goes in the body only.
				String newurl = HttpParamsUtils.getRequestUrl(1, url, null);
				RequestParams params = new RequestParams();
				File mFileAuthCardImg = null;
				if (mine_car_image_url != null) {
					mFileAuthCardImg = new File(mine_car_image_url);
				}
				// When the path is null or the file does not exist, no request is sent and
				// callBack is never called.
				if(mFileAuthCardImg!=null && mFileAuthCardImg.exists() ){
				    params.addBodyParameter("mine_car_image_url", mFileAuthCardImg,
						"image/jpeg");
				
				    http.send(context, HttpRequest.HttpMethod.POST, newurl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								// Stays null when the reply has no data object; it is created
								// before its keys are read.
								UploadCarImageEntity entity = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);

									jsonObject = msg2.getJsonObject();
									if (jsonObject != null) {
										entity = new UploadCarImageEntity();
										// getString throws when the key is missing. The code then
										// lands in the catch with entity already created but its
										// fields unset, and ret still -1, so the callback gets
										// status 5 together with a non-null, partly filled entity.
										// A value that reads as the text "null" is skipped, so the
										// field stays unset.
										if(!jsonObject.getString("image_url").equals("null")){
										    entity.setImage_url(jsonObject.getString("image_url"));
										}
										if(!jsonObject.getString("full_image_url").equals("null")){
										    entity.setFull_image_url(jsonObject
												.getString("full_image_url"));
										}
									}
									// Read after the entity so that a missing key above leaves ret
									// at -1.
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg, entity);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Upload failures pass a null entity with status 3.
								callBack.onResponse(3, 0,
										-1, null, null);
							}

						});
				}
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null, null);
			}
		});

	}

	/**
	 * Marks one car as the default by id with a GET; same status codes as deleteCarArchive.
	 */
	public void setDefaultCar(final String mine_car_id,final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SET_DEFAULT_CEHICLE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mine_car_id", mine_car_id);
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									callBack.onResponse(
											status,
											0, ret, msg);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0,
										-1, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
										-1, null);
			}
		});

	}

	/**
	 * 
	 * 查询车牌编号列表<br>
	 */
	public void queryPlatePrefixList(final HttpResponseEntityCallBack<List<PlatePrefix>> callBack) {
		searchAction(InterfaceConfig.MINE_CAR_QUERY_CAR_PLATE_PREFIX,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
		
				HashMap<String, String> map = new HashMap<String, String>();
				// The map is empty, so the request carries no parameters of its own.
				String newurl = HttpParamsUtils.getRequestUrl(0, url, map);
				http.send(context, HttpRequest.HttpMethod.GET, newurl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
					
								// stays 5 unless the response was parsed
								int status = 5;
								int ret = -1;
								JSONMsg msg2 = new JSONMsg();
								String msg = null;
								// Stays null when the reply has no data array, even with status 4.
								List<PlatePrefix> prefixs = null;
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									msg2.decode(jsonObject);

									// Each element is an area with area_id, area_name and a
									// prefix_info array. Each prefix_info entry holds prefix_id,
									// area_id, prefix_name and present_city.
									JSONArray jsonArray = msg2.getJsonArray();
									if(jsonArray!=null){
										
										prefixs = new ArrayList<PlatePrefix>();
										int size = jsonArray.length();
										for(int i=0;i<size;i++){
											 JSONObject jObj = jsonArray.getJSONObject(i);
											 // PlatePrefix and PrefixInfo are inner classes, so
											 // each one needs a CarPlatePrefix instance to create
											 // it.
											 PlatePrefix prefix = (new CarPlatePrefix()).new PlatePrefix();
											 prefix.area_id = jObj.getString("area_id");
											 prefix.area_name = jObj.getString("area_name");
											 
											 List<PrefixInfo> infos = new ArrayList<PrefixInfo>();
											 // getJSONArray and getString throw when a key is
											 // missing. One bad element stops the whole parse, and
											 // the areas added so far are still passed with status
											 // 5.
											 JSONArray infoArray = jObj.getJSONArray("prefix_info");
											 for(int j=0;j<infoArray.length();j++){
												 JSONObject info = infoArray.getJSONObject(j);
												 PrefixInfo pinfo = (new CarPlatePrefix()).new PrefixInfo();
												 pinfo.prefix_id = info.getString("prefix_id");
												 pinfo.area_id = info.getString("area_id");
												 pinfo.prefix_name = info.getString("prefix_name");
												 pinfo.present_city = info.getString("present_city");
												 infos.add(pinfo);
											 }
											 prefix.prefixInfo = infos;
											 prefixs.add(prefix);
										}
									}
									// Code and message are read only after the whole array parsed,
									// so ret is -1 whenever parsing stopped early.
									ret = msg2.getCode();
									msg = msg2.getMsg();
									status = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									
									// prefixs may be null, complete, or partly filled; check
									// status before relying on it.
									callBack.onResponse(
											status,
											0, ret, msg, prefixs);
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								callBack.onResponse(3, 0,
										-1, null, null);
							}

						});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0,
						-1, null, null);
			}
		});

	}
}
