/*
 * Wraps the server endpoints used for vehicle configuration, diagnostic software lookup, manual
 * inspection items and hongbao requests. Each public method passes an InterfaceConfig key to the
 * inherited searchAction, which resolves it to a base URL. The method then builds query or body
 * parameters, often adding the user token from ApplicationConfig, and sends the request through
 * the inherited http client and context. Most responses are decoded either through a JSONMsg
 * envelope, whose data part is parsed by fastjson into a model class, or by parsing the whole body
 * straight into a result model. The outcome goes to the caller's callback as a status number, a
 * server code, a message and the parsed object. buildDownloadParams signs the download request
 * with an MD5 hash of the key-sorted parameter values followed by the token, and
 * downloadConfigFile unzips the downloaded archive.
 */
package com.renvenix.golo3.interfaces.car.config.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.callback.FileDownloadCallback;
import com.renvenix.golo3.interfaces.car.config.model.CarBrand;
import com.renvenix.golo3.interfaces.car.config.model.CarSeriesConfigResult;
import com.renvenix.golo3.interfaces.car.config.model.CarVinIsMustData;
import com.renvenix.golo3.interfaces.car.config.model.ConfigDetailVersionData;
import com.renvenix.golo3.interfaces.car.config.model.ConfigedINIFileInfoResult;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftDownloadData;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.car.config.model.OneKeyDiagData;
import com.renvenix.golo3.interfaces.car.config.model.VehicleStatusData;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method has the same two stages. searchAction resolves an endpoint key and then
 * calls either searchActionSuccess, where the request is built and sent, or searchActionFaile. In
 * every method, searchActionFaile reports status 8 with code -1.
 */
public class VehicleConfigInterface extends BaseInterface {

	/**
	 * Set only by the two-argument constructor. It stays false when the one-argument constructor
	 * is used.
	 */
	public boolean willExam;

	public VehicleConfigInterface(Context context) {
		super(context);
	}

	/**
	 * @param context
	 * @param willExam
	 */
	public VehicleConfigInterface(Context context, boolean willExam) {
		super(context);
		this.willExam = willExam;
	}

	/**
	 * 验证VIN码是否必填接口
	 * @param autoCode
	 * @param language
	 * @param callback
	 */
	public void checkVinIsMust(final String autoCode, final String language,
			final HttpResponseEntityCallBack<CarVinIsMustData> callback) {
		// Resolves the endpoint key that carries the _NEW suffix, not the one getCarBrandList
		// uses. The response is decoded into CarVinIsMustData.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_CAR_BRAND_LIST_FOR_DBSCAR_PRO_NEW, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					// The brand is sent only when autoCode is non-empty, and it is percent-encoded
					// as UTF-8 before the map is turned into a URL. The language and token keys
					// are always added, even when their values are null.
					if (!CommonUtils.isEmpty(autoCode)) {
						parms.put("car_brand", URLEncoder.encode(autoCode, "UTF-8"));
					}
					parms.put("display_lan", language);

					parms.put("token", ApplicationConfig.getUserToken());
					GoloLog.v("checkVinIsMust", url);
					// Turns the map into the GET URL using mode 0. The POST methods
					// modifyVehicleConfig and submitInspectionItems pass 1 here instead.
					url = HttpParamsUtils.getRequestUrl(0, url, parms);
					http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.v("checkVinIsMust", responseInfo.result);
							JSONMsg jsonMsg = new JSONMsg();
							// The code is preset to -1. If the body is not valid JSON, new
							// JSONObject throws before decodeString runs, so the failure callback
							// carries -1 and not a stale value.
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								// The broad catch covers both bad JSON and a data part that
								// fastjson cannot map onto CarVinIsMustData. In the second case,
								// status 3 still carries the server's code and message.
								CarVinIsMustData result = JSON.parseObject(jsonMsg.getData(), CarVinIsMustData.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.e("checkVinIsMust", msg);
							// Transport failures report status 3 with the library's exception code
							// and message, and no data.
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					GoloLog.v("checkVinIsMust", "UnsupportedEncodingException");
					callback.onResponse(3, 0, -1, null, null);
				}

			}

			@Override
			public void searchActionFaile() {
				GoloLog.e("checkVinIsMust", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});

	}

	/**
	 * 根据设备序列号获取VIN码
	 * @param serious
	 * @param callBack
	 */
	public void getVinByserious(final String serious, final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.DEVICE_GET_VIN_BY_DEVICESN, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> parms = new HashMap<String, String>();
				// The serial number key is left out entirely when the argument is null or empty.
				if (!CommonUtils.isEmpty(serious)) {
					parms.put("serial_no", serious);
				}
				url = HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						// These defaults are what the callback receives if decoding fails: status
						// 5, code -1, an empty message and no VIN. Only a successful decode moves
						// the status to 4.
						int statusCode = 5;
						int code = -1;
						String msg = "";
						String vinCode = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							statusCode = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							JSONObject jsonObject = jsonMsg.getJsonObject();
							// Reads the field through the override below. A missing key or a JSON
							// null therefore yields an empty string, never null.
							vinCode = decodeJsonString(jsonObject, "VinCode");
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The finally block makes sure the callback runs once whether or not a
							// JSONException was thrown.
							callBack.onResponse(statusCode, 0, code, msg, vinCode);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure here reports code 1, not the library's exception
						// code.
						callBack.onResponse(3, 0, 1, msg, null);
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
	 * Returns "" when the object is null, when the key is absent, or when the value reads back as
	 * the text "null". For example, {"VinCode":null} makes getString return "null", which is then
	 * replaced by "". Because the value is appended to "", a number comes back as its text form.
	 * Every lookup is logged together with its key.
	 */
	@Override
	protected String decodeJsonString(JSONObject jsonobj, String keyName) {
		String string = "";
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				string += jsonobj.getString(keyName);
			}
			if (string.equals("null")) {
				string = "";
			}
		} catch (JSONException e) {
			// The string is still "" at this point, so a lookup that fails also returns an empty
			// string.
			e.printStackTrace();
		}
		GoloLog.i("tag", "decodeJsonString keyName string==" + keyName + "==" + string, null);
		return string;
	}

	/**
	 * 获取车辆品牌列表
	 * @param serial_no
	 * @param auto_code
	 * @param language
	 * @param callback
	 */
	public void getCarBrandList(final String serial_no, final String auto_code, final String language,
			final HttpResponseEntityCallBack<CarBrand> callback) {
		// Unlike checkVinIsMust, this method always sends serial_no and car_brand. auto_code must
		// be non-null, because URLEncoder.encode is called on it without a check.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_CAR_BRAND_LIST_FOR_DBSCAR_PRO, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					parms.put("serial_no", serial_no);
					parms.put("car_brand", URLEncoder.encode(auto_code, "UTF-8"));
					parms.put("display_lan", language);
					parms.put("token", ApplicationConfig.getUserToken());
					// This method logs under the checkVinIsMust tag, so its log lines share that
					// tag with the method above.
					GoloLog.v("checkVinIsMust", url);
					url = HttpParamsUtils.getRequestUrl(0, url, parms);
					http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONMsg jsonMsg = new JSONMsg();
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								CarBrand result = JSON.parseObject(jsonMsg.getData(), CarBrand.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					callback.onResponse(3, 0, -1, null, null);
				}

			}

			@Override
			public void searchActionFaile() {
				callback.onResponse(8, 0, -1, null, null);
			}
		});

	}

	/**
	 * 获取车辆配置信息
	 * @param carCord
	 * 车辆资料
	 * @param callback
	 */
	public void beginDynamicConfig(final CarCord carCord, final HttpResponseEntityCallBack<OneKeyDiagData> callback) {
		// Builds the first dynamic-configuration request from a CarCord. Missing optional fields
		// are sent as empty strings so that each key is always present. The response is decoded
		// into OneKeyDiagData.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_BEGIN_ONE_KEY_DIAG_CALC_NEW, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				try {
					Map<String, String> parms = new HashMap<String, String>();
					// getAuto_code must be non-null here, because it is encoded unconditionally.
					parms.put("auto_id", URLEncoder.encode(carCord.getAuto_code(), "UTF-8"));

					String carModel = carCord.getCar_type_id();
					// 车型名称中有空格时进行URL编码
					if (carModel != null && !carModel.equals("")) {
						// The car type is encoded only when it contains an inner space after
						// trimming. For example, "A4 L" is sent as "A4+L", since URLEncoder turns
						// spaces into '+', while " A4 " is sent unchanged. A null or empty type
						// becomes "".
						if (carModel.trim().contains(" ")) {
							parms.put("car_type", URLEncoder.encode(carModel, "UTF-8"));
						} else {
							parms.put("car_type", carModel);
						}

					} else {
						parms.put("car_type", "");
					}

					// 排量单位去除
					String carDisplacement = carCord.getCar_displacement();
					if (carDisplacement != null) {
						// Strips a single unit suffix: "2.0L" becomes "2.0", "1.8T" becomes "1.8",
						// and "1600CC" becomes "1600". The check is case-sensitive, so "1600cc" is
						// sent unchanged. Only one suffix is removed, and a space before it is
						// kept, so "1.8 T" becomes "1.8 ".
						if (carDisplacement.endsWith("L") || carDisplacement.endsWith("T")) {
							carDisplacement = carDisplacement.substring(0, carDisplacement.length() - 1);
						} else if (carDisplacement.endsWith("CC")) {
							carDisplacement = carDisplacement.substring(0, carDisplacement.length() - 2);
						}
						parms.put("car_displacement", carDisplacement);
					} else {
						parms.put("car_displacement", "");
					}

					String carGearbox = carCord.getCar_gearbox_type();
					if (carGearbox != null) {
						parms.put("car_gearboxType", carGearbox);
					} else {
						parms.put("car_gearboxType", "");
					}

					String carProducingYear = carCord.getCar_producing_year();
					if (carProducingYear != null) {
						parms.put("car_producingYear", carProducingYear);
					} else {
						parms.put("car_producingYear", "");
					}

					// mine_car_id and serial_no go in as they are, with no null-to-empty mapping
					// like the fields above.
					parms.put("mine_car_id", carCord.getMine_car_id());

					// VIN码
					String carVinCode = carCord.getCar_brand_vin();
					if (carVinCode != null) {
						parms.put("vin", carVinCode);
					} else {
						parms.put("vin", "");
					}

					parms.put("serial_no", carCord.getSerial_no());
					parms.put("token", ApplicationConfig.getUserToken());
					// 拼接其他参数
					GoloLog.v("beginDynamicConfig", url);
					url = HttpParamsUtils.getRequestUrl(0, url, parms);
					http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.v("beginDynamicConfig", responseInfo.result);
							JSONMsg jsonMsg = new JSONMsg();
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								OneKeyDiagData result = JSON.parseObject(jsonMsg.getData(), OneKeyDiagData.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.v("beginDynamicConfig", msg);
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					GoloLog.v("beginDynamicConfig", "UnsupportedEncodingException");
					callback.onResponse(3, 0, -1, null, null);
				}

			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("beginDynamicConfig", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 动态配置--提交所选项
	 * @param condition_id
	 * @param selected_value
	 * @param callback
	 */
	public void followingDynamicConfig(final String condition_id, final String selected_value,
			final HttpResponseEntityCallBack<OneKeyDiagData> callback) {
		// Sends one chosen option, identified by condition_id, to the calculation endpoint. The
		// reply has the same OneKeyDiagData shape as beginDynamicConfig.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_ONE_KEY_DIAG_CALC, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				try {
					Map<String, String> parms = new HashMap<String, String>();

					parms.put("condition_id", condition_id);
					// selected_value must be non-null, because trim is called on it. It is encoded
					// only when it contains an inner space, using the same rule as the car type
					// above.
					if (selected_value.trim().contains(" ")) {
						parms.put("selected_value", URLEncoder.encode(selected_value, "UTF-8"));
					} else {
						parms.put("selected_value", selected_value);
					}

					parms.put("token", ApplicationConfig.getUserToken());
					// 拼接其他参数
					GoloLog.v("followingDynamicConfig", url);
					url = HttpParamsUtils.getRequestUrl(0, url, parms);
					http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.v("followingDynamicConfig", responseInfo.result);
							JSONMsg jsonMsg = new JSONMsg();
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								OneKeyDiagData result = JSON.parseObject(jsonMsg.getData(), OneKeyDiagData.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.v("followingDynamicConfig", msg);
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					GoloLog.v("followingDynamicConfig", "UnsupportedEncodingException");
					callback.onResponse(3, 0, -1, null, null);
				}

			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("followingDynamicConfig", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 查询配置成功的配置信息
	 * @param serial_no
	 * @param language
	 * @param callback
	 */
	public void getConfigedSuccessINIInfo(final String serial_no, final String language,
			final HttpResponseEntityCallBack<ConfigedINIFileInfoResult> callback) {
		// Queries the INI information of a successful configuration by serial number and display
		// language.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_CONFIGED_INI_FILE_INFO, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("serial_no", serial_no);
				parms.put("soft_display_lan", language);
				parms.put("token", ApplicationConfig.getUserToken());
				// 拼接其他参数
				GoloLog.v("getConfigedSuccessINIInfo", url);
				url = HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getConfigedSuccessINIInfo", responseInfo.result);
						try {
							// The whole body is parsed straight into the result model, with no
							// JSONMsg envelope. If fastjson returns null, the NullPointerException
							// from getCode is caught and reported as status 3 with the exception's
							// message.
							ConfigedINIFileInfoResult result = JSON.parseObject(responseInfo.result,
									ConfigedINIFileInfoResult.class);
							// getData() is passed in the message slot of the callback, not a
							// message field.
							callback.onResponse(4, 0, result.getCode(), result.getData(), result);
						} catch (Exception e) {
							callback.onResponse(3, 0, -1, e.getMessage(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getConfigedSuccessINIInfo", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getConfigedSuccessINIInfo", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 查询配置失败/无需配置的OBD配置信息
	 * @param serial_no
	 * @param softName
	 * @param language
	 * @param callback
	 */
	public void getConfigFailOrOBDINIInfo(final String serial_no, final String softName, final String language,
			final HttpResponseEntityCallBack<ConfigedINIFileInfoResult> callback) {
		// Same flow as getConfigedSuccessINIInfo, with soft_name added. Here soft_name is sent
		// without URL encoding.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_ODB_INI_FILE_INFO, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("soft_name", softName);
				parms.put("serial_no", serial_no);
				parms.put("soft_display_lan", language);

				parms.put("token", ApplicationConfig.getUserToken());
				// 拼接其他参数
				GoloLog.v("getConfigFailOrOBDINIInfo", url);
				url = HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getConfigFailOrOBDINIInfo", responseInfo.result);
						try {
							ConfigedINIFileInfoResult result = JSON.parseObject(responseInfo.result,
									ConfigedINIFileInfoResult.class);
							callback.onResponse(4, 0, result.getCode(), result.getData(), result);
						} catch (Exception e) {
							callback.onResponse(3, 0, -1, e.getMessage(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getConfigFailOrOBDINIInfo", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getConfigFailOrOBDINIInfo", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 动态配置-修改vin码
	 * @param mineCarId
	 * @param newVinCode
	 * @param serialNo
	 * @param callback
	 */
	public void modifyVehicleConfig(final String mineCarId, final String newVinCode, final String serialNo,
			final HttpResponseEntityCallBack<BaseResult> callback) {
		// Changes the stored VIN of a car. A null or empty new VIN is sent as "", so the key is
		// always present.
		searchAction(InterfaceConfig.MINE_CAR_CHANGE_CAR_VIN, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				Map<String, String> parms = new HashMap<String, String>();
				parms.put("mine_car_id", mineCarId);
				if (!CommonUtils.isEmpty(newVinCode)) {
					parms.put("new_brand_vin", newVinCode);
				} else {
					parms.put("new_brand_vin", "");
				}
				parms.put("serial_no", serialNo);

				// 拼接其他参数
				url = HttpParamsUtils.getRequestUrl(1, url, parms);

				GoloLog.v("modifyVehicleConfig", url);
				RequestParams params = HttpParamsUtils.getRequestParams(parms);
				http.send(context, HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("modifyVehicleConfig", responseInfo.result);
						try {
							// The body is parsed directly into BaseResult. Its code and message
							// are forwarded together with the object.
							BaseResult result = JSON.parseObject(responseInfo.result, BaseResult.class);
							callback.onResponse(4, 0, result.getCode(), result.getMsg(), result);
						} catch (Exception e) {
							callback.onResponse(3, 0, -1, e.getMessage(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("modifyVehicleConfig", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});

			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("modifyVehicleConfig", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 动态配置，查询配置成功的配置信息
	 * 
	 * @param serial_no
	 * @param language
	 * @param callback
	 */
	public void getConfigSuccessVersionId(final String serial_no, final String language,
			final HttpResponseEntityCallBack<ConfigDetailVersionData> callback) {
		// url is final in this override, so the full GET address goes into a separate requestUrl.
		// The log shows only the resolved base URL.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_DIAG_SOFT_MAX_VERSION_BY_SERIAL_NO, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("serial_no", serial_no);
				parms.put("display_lan", language);
				parms.put("token", ApplicationConfig.getUserToken());
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, parms);

				GoloLog.v("getConfigSuccessVersionId", url);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getConfigSuccessVersionId", responseInfo.result);
						JSONMsg jsonMsg = new JSONMsg();
						jsonMsg.setCode(-1);
						try {
							// Same envelope decoding as checkVinIsMust: the code is preset to -1,
							// and the data part is parsed into ConfigDetailVersionData.
							jsonMsg.decodeString(new JSONObject(responseInfo.result));
							ConfigDetailVersionData result = JSON.parseObject(jsonMsg.getData(),
									ConfigDetailVersionData.class);
							callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getConfigSuccessVersionId", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getConfigSuccessVersionId", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 动态配置 ，查询配置失败&无需配置的OBD配置信息
	 * @param serial_no
	 * @param autoCode
	 * @param language
	 * @param callback
	 */
	public void getConfigDetailVersionId(final String serial_no, final String autoCode, final String language,
			final HttpResponseEntityCallBack<ConfigDetailVersionData> callback) {
		// autoCode is sent as soft_name, percent-encoded, so it must be non-null. The reply is
		// decoded like getConfigSuccessVersionId.
		searchAction(InterfaceConfig.ONE_KEY_DIAG_GET_OBD_VERSION_DETAIL_ID, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {
				final Map<String, String> parms = new HashMap<String, String>();
				try {
					parms.put("soft_name", URLEncoder.encode(autoCode, "UTF-8"));
					parms.put("serial_no", serial_no);
					parms.put("soft_display_lan", language);
					parms.put("token", ApplicationConfig.getUserToken());
					String requestUrl = HttpParamsUtils.getRequestUrl(0, url, parms);

					GoloLog.v("getConfigDetailVersionId", url);
					http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.v("getConfigDetailVersionId", responseInfo.result);
							JSONMsg jsonMsg = new JSONMsg();
							jsonMsg.setCode(-1);
							try {
								jsonMsg.decodeString(new JSONObject(responseInfo.result));
								ConfigDetailVersionData result = JSON.parseObject(jsonMsg.getData(),
										ConfigDetailVersionData.class);
								callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.v("getConfigDetailVersionId", msg);
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					GoloLog.v("getConfigDetailVersionId", "UnsupportedEncodingException");
					e.printStackTrace();
					callback.onResponse(3, 0, -1, null, null);
				}
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getConfigDetailVersionId", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 下载ini文件
	 * 
	 * @param versionDetailID
	 * @param serialNo
	 * @param softName
	 * @param language
	 * @param callback
	 * @param listener
	 */
	public void downloadConfigFile(final String versionDetailID, final String serialNo, final String softName,
			final String language, final FileDownloadCallback callback, final FileTool.UnZipFileListener listener) {
		// Downloads a zip archive by POST using the signed parameters from buildDownloadParams,
		// then unzips it. The FileDownloadCallback here receives start, progress, failure and a
		// four-argument onResponse.
		searchAction(InterfaceConfig.DIAGSOFT_DOWNLOAD, new SearchCallBack() {

			// Holds the handler returned by http.download so that onStart can pass it on to the
			// caller.
			HttpHandler<File> fileDownloadHandler;

			@Override
			public void searchActionSuccess(final String url) {
				RequestParams params = buildDownloadParams(versionDetailID, serialNo);
				try {
					// The target path is the device's download path, then the language, then a zip
					// folder, then the encoded soft name. For example, soft name "A B" gives
					// <download path>/<language>/zip/A+B.zip.
					String fullPath = String.format("%s/%s/zip/%s.zip",
							ConnectorManagerInterface.getDownloadPath(serialNo), language,
							URLEncoder.encode(softName, "UTF-8"));
					fileDownloadHandler = http.download(HttpRequest.HttpMethod.POST, url, fullPath, params, false, true,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									// Logs the size of the downloaded file in bytes.
									GoloLog.i(
											"downloadConfigFile",
											String.format("下载成功。大小为：%sB。", responseInfo.result.length()));
									// Extracts into the parent of the zip folder, that is
									// <download path>/<language>, beside the zip directory rather
									// than inside it.
									// Status 4 is reported as soon as unZipFiles returns, a failure if it could not extract.
									if (FileTool.unZipFiles(responseInfo.result, responseInfo.result.getParentFile()
											.getParent(), listener))
										callback.onResponse(4, 0, 0, null);
									else
										callback.onFailure(new IOException("unzip failed"), null);
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									GoloLog.e("downloadConfigFile", msg);
									// Forwards the library's exception and message unchanged.
									callback.onFailure(error, msg);
								}

								@Override
								public void onLoading(final long total, final long current, boolean isUploading) {
									// Progress is passed through as total and current byte counts.
									// The upload flag is dropped.
									GoloLog.v("downloadConfigFile", "onLoading" + total + ":" + current);
									callback.onLoading(total, current);
								}

								@Override
								public void onStart() {
									callback.onStart(fileDownloadHandler);
								}

							}, context);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// Reached only if URLEncoder rejects UTF-8. It reports status 3 with code -1.
					callback.onResponse(3, 0, -1, null);
				}
			}

			@Override
			public void searchActionFaile() {
				callback.onResponse(8, 0, -1, null);
			}
		});
	}

	/**
	 * 通过车系ID，获取动态配置项
	 * @param carSeriesID
	 * @param callback
	 */
	public void getCarSeriesConfig(final String carSeriesID,
			final HttpResponseEntityCallBack<CarSeriesConfigResult> callback) {
		// A single-parameter GET by car series ID. The body is parsed directly into
		// CarSeriesConfigResult.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_CAR_SERIES_CONFIG, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {

				Map<String, String> parms = new HashMap<String, String>();
				parms.put("car_series_id", carSeriesID);

				// 拼接其他参数
				url = HttpParamsUtils.getRequestUrl(0, url, parms);

				GoloLog.v("getCarSeriesConfig", url);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getCarSeriesConfig", responseInfo.result);
						try {
							CarSeriesConfigResult result = JSON.parseObject(responseInfo.result,
									CarSeriesConfigResult.class);
							callback.onResponse(4, 0, result.getCode(), result.getMsg(), result);
						} catch (Exception e) {
							// Any parse failure reports status 3 with code -1 and no message.
							callback.onResponse(3, 0, -1, null, null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getCarSeriesConfig", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getCarSeriesConfig", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取设备状态
	 * @param serial_no
	 * @param callback
	 */
	public void getVehicleStatus(final String serial_no, final HttpResponseEntityCallBack<VehicleStatusData> callback) {
		// The device serial number goes under the key "sn" here, not "serial_no", and no token is
		// sent.
		searchAction(InterfaceConfig.GET_DEVICE_STATUS, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {
				final Map<String, String> parms = new HashMap<String, String>();
				parms.put("sn", serial_no);
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, parms);

				GoloLog.v("getVehicleStatus", requestUrl);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getVehicleStatus", responseInfo.result);
						JSONMsg jsonMsg = new JSONMsg();
						jsonMsg.setCode(-1);
						try {
							jsonMsg.decodeString(new JSONObject(responseInfo.result));
							VehicleStatusData result = JSON.parseObject(jsonMsg.getData(), VehicleStatusData.class);
							callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getVehicleStatus", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getVehicleStatus", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取诊断软件最新版本
	 * @param serialNo
	 * @param autoCode
	 * @param language
	 * @param callback
	 */
	public void getDiagSoftVersion(final String serialNo, final String autoCode, final String language,
			final HttpResponseEntityCallBack<DiagSoftVersionResult> callback) {
		// Checks for a newer diagnostic software version. autoCode must be non-null, because it is
		// encoded as soft_name.
		searchAction(InterfaceConfig.PRODUCT_CHECK_PRODUCT_UPDATE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {
				try {
					final Map<String, String> parms = new HashMap<String, String>();
					parms.put("serial_no", serialNo);
					parms.put("soft_name", URLEncoder.encode(autoCode, "UTF-8"));
					parms.put("display_lan", language);

					parms.put("token", ApplicationConfig.getUserToken());
					String requestUrl = HttpParamsUtils.getRequestUrl(0, url, parms);
					GoloLog.v("getDiagSoftVersion", url);
					http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							GoloLog.v("getDiagSoftVersion", responseInfo.result);
							try {
								// The body is parsed whole into DiagSoftVersionResult. A failure
								// reports status 3 with code -1 and no message.
								DiagSoftVersionResult result = JSON.parseObject(responseInfo.result,
										DiagSoftVersionResult.class);
								callback.onResponse(4, 0, result.getCode(), result.getMsg(), result);
							} catch (Exception e) {
								e.printStackTrace();
								callback.onResponse(3, 0, -1, null, null);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							GoloLog.v("getDiagSoftVersion", msg);
							callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
						}
					});

				} catch (UnsupportedEncodingException e) {
					GoloLog.v("getDiagSoftVersion", "UnsupportedEncodingException");
					e.printStackTrace();
					callback.onResponse(3, 0, -1, null, null);
				}
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getDiagSoftVersion", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 获取诊断软件下载地址
	 * 
	 * @param callback
	 */
	public void getDiagSoftDownloadURL(final String versionNo, final String appType, final String language,
			final String is_test, final HttpResponseEntityCallBack<DiagSoftDownloadData> callback) {
		// Builds its query by hand instead of using HttpParamsUtils. It sends no token.
		searchAction(InterfaceConfig.VERSION_LATEST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(final String url) {

				// Appends the parameters with '&', so the resolved URL must already contain a
				// query string. Values are inserted without encoding, and a null argument appears
				// as the text "null". The version goes under the key vision_no and the app type
				// under app_id.
				String requestUrl = String.format("%s&app_id=%s&vision_no=%s&language=%s&is_test=%s", url, appType,
						versionNo, language, is_test);
				GoloLog.v("getDiagSoftDownloadURL", requestUrl);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.v("getDiagSoftDownloadURL", responseInfo.result);
						JSONMsg jsonMsg = new JSONMsg();
						jsonMsg.setCode(-1);
						try {
							jsonMsg.decodeString(new JSONObject(responseInfo.result));
							DiagSoftDownloadData result = JSON.parseObject(jsonMsg.getData(),
									DiagSoftDownloadData.class);
							callback.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onResponse(3, 0, jsonMsg.getCode(), jsonMsg.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.v("getDiagSoftDownloadURL", msg);
						callback.onResponse(3, 0, error.getExceptionCode(), msg, null);
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.v("getDiagSoftDownloadURL", "searchActionFaile");
				callback.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * Builds the signed POST parameters for downloadConfigFile. The three values are kept in a
	 * TreeMap, so they are iterated in key order: cc, productSerialNo, versionDetailId.
	 */
	public static RequestParams buildDownloadParams(String versionDetailID, String serialNo) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("cc", ApplicationConfig.getUserId());
		map.put("versionDetailId", versionDetailID);
		map.put("productSerialNo", serialNo);

		StringBuffer sb = new StringBuffer();
		// Concatenates the values in key order with no separator: the user ID, then the serial
		// number, then the version detail ID. A null value is appended as the text "null".
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getValue());
		}

		byte[] messageDigest = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The check skips an empty string, which would add nothing to the digest anyway.
			if (!TextUtils.isEmpty(sb.toString())) {
				digest.update(sb.toString().getBytes("UTF-8"));
			}
			// The token is hashed after the values, so the signature is MD5(values in key order +
			// token). The token must be non-null.
			digest.update(ApplicationConfig.getUserToken().getBytes("UTF-8"));
			messageDigest = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer hexString = new StringBuffer();
		// 字节数组转换为 十六进制 数
		for (int i = 0; i < messageDigest.length; i++) {
			// The mask with 0xFF stops sign extension: byte -1 becomes "ff", not "ffffffff".
			// Single digits are padded, so byte 10 becomes "0a". A 16-byte MD5 result therefore
			// gives 32 hex characters.
			String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
			if (shaHex.length() < 2) {
				shaHex = "0" + shaHex;
			}
			hexString.append(shaHex);
		}

		String sign = hexString.toString();
		// new line
		final String end = "\r\n";
		final String twoHyphens = "--";

		// 分隔符
		final String boundary = "******";
		StringBuilder strBuider = new StringBuilder();

		// Writes one text part per map entry, in the same key order used for the signature. Each
		// part has its headers, a blank line, then the value. The name is written without quotes.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// the first boundary
			strBuider.append(twoHyphens + boundary + end);

			strBuider.append("Content-Disposition: form-data;");
			strBuider.append(" name=").append(entry.getKey()).append(end);
			strBuider.append("Content-Type: text/plain; charset=UTF-8").append(end);
			strBuider.append("Content-Transfer-Encoding: 8bit").append(end);

			// blank line
			strBuider.append(end);

			strBuider.append(entry.getValue());
			strBuider.append(end);
		}

		// the end flag of the multipart form data
		strBuider.append(twoHyphens).append(boundary).append(twoHyphens).append(end);

		RequestParams params = new RequestParams();
		// The signature and the user ID travel as headers. The same user ID also appears in the
		// multipart fields.
		params.addHeader("sign", sign);
		params.addHeader("cc", ApplicationConfig.getUserId());
		params.addHeader("Content-Type", String.format("multipart/form-data;boundary=%s", boundary));
		params.setBodyEntity(new MultipartEntity(HttpMultipartMode.STRICT, strBuider.toString(), Charset
				.forName("utf-8")));

		return params;
	}

	// 手工选项接口

	// 一、[查询]诊断项及选项接口
	/**
	 * 
	 * @param language
	 * @param callBack
	 */
	public void queryInspectionItems(final String language, final HttpResponseEntityCallBack<String> callBack) {
		// Only the language is sent, with no token.
		searchAction(InterfaceConfig.MANEUAL_CHECK_SERVICE_GET_TYPE_ITEM,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();

						params.put("language", language);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										// The status stays 5 if the body is not valid JSON, and
										// becomes 4 once decoding succeeds. In both cases the raw
										// response text is handed back as the data.
										int stateCode = 5;
										try {
											jsonMsg.decode(new JSONObject(responseInfo.result));
											stateCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
												responseInfo.result);
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										error.printStackTrace();
										// The library's message is wrapped in braces after a fixed
										// prefix, for example "query Inspection Items
										// fail.{timeout}". The exception code is not passed on.
										callBack.onResponse(3, 0, -1, 
												"query Inspection Items fail." + "{" + msg + "}", null);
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

	// 二、提交诊断项及选项接口
	/**
	 * 
	 * @param car_id
	 * @param item_ids
	 * @param description
	 * @param image_urls
	 * @param callBack
	 */
	public void submitInspectionItems(final String car_id,
			final String item_ids, final String description,
			final String image_urls,
			final HttpResponseEntityCallBack<String> callBack) {
		// Sends the inspection result both in a URL built with mode 1 and as four POST body
		// fields. Each value falls back to "" when it is null or empty.
		searchAction(InterfaceConfig.MANEUAL_CHECK_SERVICE_SAVE_RESULT,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						// Only description and image_urls go through encodeParams. car_id and
						// item_ids are sent as given.
						String tempdDescription = HttpParamsUtils.encodeParams(description, null);
						String tempd_image_urls = HttpParamsUtils.encodeParams(image_urls, null);
						params.put("car_id", CommonUtils.isEmpty(car_id) ? ""
								: car_id);
						params.put(
								"item_ids",
								CommonUtils.isEmpty(item_ids) ? "" : item_ids);
						params.put("description", CommonUtils.isEmpty(tempdDescription) ? ""
								: tempdDescription);
						params.put("image_urls", CommonUtils.isEmpty(tempd_image_urls) ? ""
								: tempd_image_urls);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
						
						// The body fields are built separately from the map above but follow the
						// same empty-to-"" rule. Changing one set without the other would make the
						// URL and the body disagree.
						RequestParams requestParams = new RequestParams();
						requestParams.addBodyParameter("car_id", CommonUtils.isEmpty(car_id) ? ""
								: car_id);
						requestParams.addBodyParameter("item_ids", CommonUtils.isEmpty(item_ids) ? ""
								: item_ids);
						requestParams.addBodyParameter("description", CommonUtils.isEmpty(tempdDescription) ? ""
								: tempdDescription);
						requestParams.addBodyParameter("image_urls", CommonUtils.isEmpty(tempd_image_urls) ? ""
								: tempd_image_urls);
						http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
								requestParams, new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int stateCode = 5;
										try {
											jsonMsg.decode(new JSONObject(responseInfo.result));
											stateCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// On success the envelope's data part is returned. Both
										// failure paths return "" as data, not null.
										callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(),
												jsonMsg.getData());
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										error.printStackTrace();
										callBack.onResponse(3, 0, -1, 
												"submit Inspection Items fail." + "{" + msg + "}", "");
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0, -1, "search url fail.", "");
					}
				});
	}

	/**
	 * 获取红包类型
	 * @param type
	 * @param callBack
	 */
	public void getGoloHongbaoType(final String type,
			final HttpResponseEntityCallBack<HashMap<String, String>> callBack) {
		// Fetches a list of hongbao types and flattens it into a map from type to value.
		searchAction(InterfaceConfig.GOLO_CAR_GET_HONGBAO_TYPE,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("type", type);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int stateCode = 5;
										// The map is created before decoding. If a JSONException
										// is thrown partway through the array, the entries
										// collected so far are still returned, with status 5.
										HashMap<String, String> maps = new HashMap<String, String>();
										try {
											jsonMsg.decode(new JSONObject(responseInfo.result));
											if (jsonMsg.getJsonArray() != null) {
												for (int i = 0; i < jsonMsg.getJsonArray().length(); i++) {
													JSONObject jsonObject = jsonMsg.getJsonArray().getJSONObject(i);
													// This local type shadows the method's type
													// parameter. The parameter is used only in the
													// request above.
													String type = "";
													String value = "";
													if (jsonObject.has("type") && !StringUtils.isEmpty(jsonObject.getString("type"))) {
														type = jsonObject.getString("type");
													}
													if (jsonObject.has("value") && !StringUtils.isEmpty(jsonObject.getString("value"))) {
														value = jsonObject.getString("value");
													}
													// Entries with an empty type or value are skipped. A
													// repeated type keeps the last value:
													// [{"type":"1","value":"a"},{"type":"1","value":"b"}]
													// gives {1=b}.
													if (!StringUtils.isEmpty(type) && !StringUtils.isEmpty(value)) {
														maps.put(type, value);
													}
												}
											}
											stateCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), maps);
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										// A transport failure reports status 8, the same status as
										// a failed URL lookup, with an empty message.
										callBack.onResponse(8, 0, -1, "", null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0, -1, "", null);
					}
				});
	}

	/**
	 * 提交远程诊断红包
	 * @param user_id
	 * @param technician_id
	 * @param serial_no
	 * @param callBack
	 */
	public void submitRemoteHongbao(final String user_id, final String technician_id, final String serial_no, final HttpResponseEntityCallBack<String> callBack) {
		// Sends user_id, technician_id and serial_no as a GET query, without a token.
		searchAction(InterfaceConfig.REMOTE_DIAGNOSTICS_SEND_REMOTE_DIAGNOSTICS,
				new SearchCallBack() {

					@Override
					public void searchActionSuccess(String url) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("user_id", user_id);
						params.put("technician_id", technician_id);
						params.put("serial_no", serial_no);
						String reqUrl = HttpParamsUtils.getRequestUrl(
								0, url, params);
						http.send(context, HttpRequest.HttpMethod.GET, reqUrl,
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										int stateCode = 5;
										try {
											jsonMsg.decode(new JSONObject(responseInfo.result));
											stateCode = 4;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Only the envelope's code and message matter here. The
										// data passed back is always "".
										callBack.onResponse(stateCode, 0, jsonMsg.getCode(), jsonMsg.getMsg(), "");
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										// As in getGoloHongbaoType, a transport failure reports
										// status 8 with code -1 and an empty message.
										callBack.onResponse(8, 0, -1, "", null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						callBack.onResponse(8, 0, -1, "", null);
					}
				});
	}
}
