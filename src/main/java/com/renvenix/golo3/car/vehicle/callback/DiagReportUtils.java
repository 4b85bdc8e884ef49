/*
 * Keeps diagnostic reports in a SharedPreferences file per logged-in user and uploads them to the
 * server. carReportToJson builds the report JSON string, and saveReport stores it under a key
 * derived from the date. uploadAllReport later reads every stored entry through readReport, parses
 * each with jsonToCarReport and posts it; it deletes an entry on a zero response code or when the
 * entry cannot be parsed. The other converters turn fault lists and data-stream lists into JSON
 * strings and back, and each returns null instead of throwing. Save, read and delete all build the
 * file name from the current user id, so entries saved under one user are only seen while that
 * user is logged in.
 */
package com.renvenix.golo3.car.vehicle.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.helper.service.DataStreamModel;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultListBean;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 诊断报告操作逻辑类，保存，上传，读取等操作
 */
public class DiagReportUtils {

	/**
	 * 存取都用此KEY【key规则为diag_report当前登陆人user_id】
	 */
	public static final String LOCAL_DIAG_REPPORT = "local_diag_report";
	/**
	 * Prefix for entry keys inside a user's file; the file name itself is LOCAL_DIAG_REPPORT
	 * followed by the user id.
	 */
	public static final String LOCAL_DIAG_REPPORT_KEY_PRE = "diag_report";

	/**
	 * 将成功的诊断报告保存到本地
	 * 
	 * @param date
	 * @param report
	 */
	public static void saveReport(String date, String report) {
		// key中的冒号转换为下划线
		String key = date.replace(":", "_");
		// key中加入当前登陆用户的id，以区分不同用户在同一台手机上的情况
		key = String.format("%s%s_%s", LOCAL_DIAG_REPPORT_KEY_PRE,
				Singlton.getInstance(UserInfoManager.class).getUserId(), key);
		// file中将user_id于诊断报告绑定在一起，已区分不同用户在不同时间登陆时应该上传不同的诊断报告
		String file = LOCAL_DIAG_REPPORT
				+ Singlton.getInstance(UserInfoManager.class).getUserId();

		// Example: date "t1:t2" and user id 42 give key diag_report42_t1_t2 in file
		// local_diag_report42; saving again with the same date overwrites the earlier report.
		PreferenceHelper.write(GoloApplication.context, file, key, report);
	}

	/**
	 * 读取本地保存的诊断报告
	 * 
	 * @return
	 */
	public static Map<String, ?> readReport() {
		String file = LOCAL_DIAG_REPPORT
				+ Singlton.getInstance(UserInfoManager.class).getUserId();
		SharedPreferences preference = GoloApplication.context
				.getSharedPreferences(file, Context.MODE_PRIVATE);
		// Returns every entry of the current user's file, keyed as in saveReport, with the stored
		// JSON strings as values; a file that was never written yields an empty map.
		Map<String, ?> reportMap = preference.getAll();
		return reportMap;
	}

	public static void deleteReport(String key) {
		String file = LOCAL_DIAG_REPPORT
				+ Singlton.getInstance(UserInfoManager.class).getUserId();
		SharedPreferences preference = GoloApplication.context
				.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes synchronously, so the removal is persisted before the method returns;
		// removing an absent key changes nothing.
		preference.edit().remove(key).commit();
	}

	/**
	 * 上传所有本地保存的诊断报告
	 * 
	 */
	public static void uploadAllReport() {
		// Runs on a pooled worker thread because the HTTP calls below are synchronous; the caller
		// returns at once and gets no result or error back.
		ThreadPoolManager.getInstance(DiagReportUtils.class.getName()).startTaskThread(
			new Runnable() {

			@Override
			public void run() {
				if (Thread.currentThread().isInterrupted())
					return;
				InterfaceDao interfaceDao = new InterfaceDao();
				// Both interface URLs are resolved once per run, before the loop; the second one
				// serves reports of type "7".
				String url = interfaceDao
						.getInterfaceNoThread(InterfaceConfig.REPORT_UPLOAD);
				String urlFast = interfaceDao
						.getInterfaceNoThread("report.fast_vehicle_upload_report");

				Map<String, ?> reportMap = DiagReportUtils.readReport();
				Map<String, String> params;
				Iterator<?> iterator = reportMap.entrySet().iterator(); // 获得map的Iterator
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String key = (String) entry.getKey();
					String value = (String) entry.getValue();
					// The stored value must contain every field that carReportToJson writes,
					// otherwise jsonToCarReport returns null and the entry is dropped below.
					CarReport reportBean = jsonToCarReport(value);
					// 解析错误时，直接清除本地
					if (reportBean == null) {
						DiagReportUtils.deleteReport(key);
						continue;
					}
					params = new HashMap<String, String>();

					params.put("car_id", reportBean.getCar_id());

					params.put("theme", reportBean.getTheme());
					params.put("cars", reportBean.getCars());
					params.put("models", reportBean.getModels());

					params.put("model_year", reportBean.getModel_year());
					// Displacement, transmission, vin and check id are sent only when non-empty,
					// while fault codes, data flow and serial number are always sent, as an empty
					// string when empty.
					if (!Utils.isEmpty(reportBean.getDisplacement())) {
						params.put("displacement",
								reportBean.getDisplacement());
					}
					if (!Utils.isEmpty(reportBean.getTransmission())) {
						params.put("transmission",
								reportBean.getTransmission());
					}
					if (!Utils.isEmpty(reportBean.getVin())) {
						params.put("vin", reportBean.getVin());
					}
					params.put("fault_codes", CommonUtils.isEmpty(reportBean.getFault_codes()) ? "": reportBean.getFault_codes());
					params.put("data_flow", CommonUtils.isEmpty(reportBean.getData_flow()) ? "": reportBean.getData_flow());
					params.put("examination_time",
							reportBean.getExamination_time());
					params.put("serial_no",
								CommonUtils.isEmpty(reportBean.getSerial_no()) ? "": reportBean.getSerial_no());

					params.put("versionCode", reportBean.getVersionCode());
					params.put("type", reportBean.getType());
					params.put("language", reportBean.getLanguage());
					// 报告的ID
					if (!Utils.isEmpty(reportBean.getCheckId())) {
						params.put("check_id", reportBean.getCheckId());
					}

					String reqUrl;
					// Type "7" selects the fast-upload interface; every other type goes to the
					// standard report upload URL.
					if (reportBean.getType().equals("7")) {
						reqUrl = HttpParamsUtils.getRequestUrl(
								1, urlFast, params);
					} else {
						reqUrl = HttpParamsUtils.getRequestUrl(
								1, url, params);
					}
					// The same parameter map is passed both to the URL builder and as the POST
					// body parameters.
					RequestParams requestParams = HttpParamsUtils
							.getRequestParams(params);
					try {

						//同步操作
						ResponseStream resp = HttpMsgCenter
								.builder(GoloApplication.context)
								.getHttpUtils()
								.sendSync(HttpRequest.HttpMethod.POST, reqUrl,
										requestParams);
						// Only a decoded code of 0 removes the report; any other code, a network
						// error or an unparsable response leaves it stored, so the next
						// uploadAllReport call sends it again.
						String content = resp.readString();
						JSONMsg jsonMsg = new JSONMsg();
						jsonMsg.decode(new JSONObject(content));
						if (jsonMsg.getCode() == 0) {
							// 上传成功时，清除本地数据
							DiagReportUtils.deleteReport(key);
						}
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Output shape is {"syss":[{"sys":…,"faults":[{clean_status, code, fault_description, id,
	 * status}]}]}, the shape jsonToFault reads. A null list or null system list gives null, and a
	 * null inner fault list throws, is caught, and also gives null.
	 */
	public static String faultToJson(FaultListBean fault_list) {
		try {
			if (fault_list == null) {
				return null;
			}
			if (fault_list != null && fault_list.getFault_sys_list() == null)
				return null;
			JSONObject jsonResult = new JSONObject();
			JSONArray ja = new JSONArray();
			for (int i = 0; i < fault_list.getFault_sys_list().size(); i++) {
				JSONObject joSys = new JSONObject();
				joSys.put("sys", fault_list.getFault_sys_list().get(i).getSys());
				JSONArray faults = new JSONArray();
				for (int j = 0; j < fault_list.getFault_sys_list().get(i)
						.getFault_list().size(); j++) {
					JSONObject joFault = new JSONObject();
					joFault.put("clean_status", fault_list.getFault_sys_list().get(i).getFault_list().get(j).getClean_fault_status());
					joFault.put("code", fault_list.getFault_sys_list().get(i).getFault_list().get(j).getCode());
					joFault.put("fault_description", fault_list.getFault_sys_list().get(i).getFault_list().get(j).getFault_description());
					joFault.put("id", fault_list.getFault_sys_list().get(i).getFault_list().get(j).getId());
					joFault.put("status", fault_list.getFault_sys_list().get(i).getFault_list().get(j).getFault_status());
					faults.put(joFault);
				}
				joSys.put("faults", faults);
				ja.put(joSys);
			}
			jsonResult.put("syss", ja);
			return jsonResult.toString();
		} catch (Exception e) {
			
		}
		return null;
	}

	public static FaultListBean jsonToFault(String jsonObject) {
		// Reverses faultToJson. Any missing key or wrong type aborts the whole parse and returns
		// null, never a partial list.
		if (StringUtils.isEmpty(jsonObject)) {
			return null;
		}
		try {
			JSONObject jObject = new JSONObject(jsonObject);

			JSONArray jsArray = jObject.getJSONArray("syss");
			List<FaultSysBean> faultList = new ArrayList<FaultSysBean>();
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jbSys = jsArray.getJSONObject(i);
				String sys = jbSys.getString("sys");
				List<FaultBean> faultBeans = new ArrayList<FaultBean>();
				for (int j = 0; j < jbSys.getJSONArray("faults").length(); j++) {

					JSONObject fault = jbSys.getJSONArray("faults").getJSONObject(j);
					FaultBean faultBean = new FaultBean(fault.getString("id"),
						fault.getString("code"),
						fault.getString("fault_description"),
						fault.getString("status"),
						fault.getString("clean_status"));
					faultBeans.add(faultBean);
				}
				FaultSysBean faultSysBean = new FaultSysBean(sys, faultBeans);
				faultList.add(faultSysBean);
			}
			return new FaultListBean(faultList);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 根据最新的接口，为了兼容老版本，此处转换为老版本接口相同的实体
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static FaultListBean jsonToFaultNew(String jsonObject) {
		// Reads the newer layout, where each syss element has a name and a content array of {sys,
		// faults} groups. Each group becomes its own FaultSysBean, so the outer grouping is
		// flattened into one list. Each element must still carry a name, or the parse fails.
		if (StringUtils.isEmpty(jsonObject)) {
			return null;
		}
		try {
			JSONObject jObject = new JSONObject(jsonObject);

			JSONArray jsArray = jObject.getJSONArray("syss");

			List<FaultSysBean> faultList = new ArrayList<FaultSysBean>();
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jbSys = jsArray.getJSONObject(i);
				String name = jbSys.getString("name");
				JSONArray content = jbSys.getJSONArray("content");
				if (content != null) {
					for (int j = 0; j < content.length(); j++) {
						JSONObject joSub = (JSONObject) content.get(j);
						String sys = joSub.getString("sys");
						List<FaultBean> faultBeans = new ArrayList<FaultBean>();
						for (int k = 0; k < joSub.getJSONArray("faults").length(); k++) {

							JSONObject fault = joSub.getJSONArray("faults").getJSONObject(k);
							FaultBean faultBean = new FaultBean(fault.getString("id"),
								fault.getString("code"),
								fault.getString("fault_description"),
								fault.getString("status"),
								fault.getString("clean_status"));
							faultBeans.add(faultBean);
						}
						FaultSysBean faultSysBean = new FaultSysBean(sys,
								faultBeans);
						faultList.add(faultSysBean);
					}
				}
			}
			return new FaultListBean(faultList);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Produces a bare JSON array of {id, name, value} objects, the form jsonToStream reads back;
	 * null input gives null and an empty list gives "[]".
	 */
	public static String streamToJson(ArrayList<DataStreamModel> data) {
		try {
			if (data == null) {
				return null;
			}
			JSONArray jsonResult = new JSONArray();
			for (int i = 0; i < data.size(); i++) {
				JSONObject stream = new JSONObject();
				stream.put("id", data.get(i).getId());
				stream.put("name", data.get(i).getName());
				stream.put("value", data.get(i).getValue());
				jsonResult.put(stream);
			}
			return jsonResult.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public static ArrayList<DataStreamModel> jsonToStream(String json) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<DataStreamModel> data = new ArrayList<DataStreamModel>();
		try {
			// A string that is not a JSON array, or an element missing id, name or value, makes
			// the method return null and discards the entries already read.
			JSONArray jbData = new JSONArray(json);
			if (jbData == null) {
				return null;
			}
			for (int i = 0; i < jbData.length(); i++) {
				DataStreamModel streamModel = new DataStreamModel(jbData
						.getJSONObject(i).getString("id"), jbData
						.getJSONObject(i).getString("name"), jbData
						.getJSONObject(i).getString("value"));
				data.add(streamModel);
			}
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Field names written here are the ones jsonToCarReport reads back with getString. Any
	 * exception, for example from a null currCar, makes the method return null.
	 */
	public static String carReportToJson(CarReport reportBean, String title, String fault_codes, String data_flow, String reportType, String tempCheckId, CarCord currCar) {
		try {
			JSONObject jsonResult = new JSONObject();
			jsonResult.put("user_id", ApplicationConfig.getUserId());
			jsonResult.put("car_id", currCar.getMine_car_id());
			jsonResult.put("theme", currCar.getMine_car_plate_num() + title);

			String type_name;
			// The series name is preferred, and the sub-type name is used when the series name is
			// empty.
			if (!Utils.isEmpty(currCar.getCar_series_name())) {
				type_name = currCar.getCar_series_name();// 车系
			} else {
				type_name = currCar.getCar_sub_type_name();
			}
			jsonResult.put("cars", type_name == null ? "" : type_name);
			// Nulls are written as empty strings because org.json drops a key put with a null
			// value, and jsonToCarReport's getString would then fail on the missing key.
			jsonResult.put("models", currCar.getCar_type_id() == null ? "" : currCar.getCar_type_id()); // 车型
			jsonResult.put("model_year", currCar.getCar_producing_year() == null ? "" : currCar.getCar_producing_year());// 年款
			jsonResult.put("vin", currCar.getCar_brand_vin() == null ? "" : currCar.getCar_brand_vin());
			jsonResult.put("transmission", currCar.getCar_gearbox_type() == null ? "" : currCar.getCar_gearbox_type()); // 变速箱
			jsonResult.put("displacement", currCar.getCar_displacement() == null ? "" : currCar.getCar_displacement()); // 排量
			jsonResult.put("fault_codes", fault_codes == null ? "" : fault_codes);
			jsonResult.put("data_flow", data_flow == null ? "" : data_flow);
			// examination_time is the device's local time at the moment this JSON is built.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String diagDate = formatter.format(curDate);
			jsonResult.put("examination_time", diagDate);

			jsonResult.put("serial_no", currCar.getSerial_no() == null ? "" : currCar.getSerial_no());
			jsonResult.put("type", reportType);
			// Written as the number 3; jsonToCarReport reads it with getString, which org.json
			// coerces to "3".
			jsonResult.put("versionCode", 3);
			// The locale's language code, such as "en".
			jsonResult.put("language", GoloApplication.context.getResources().getConfiguration().locale.getLanguage());
			if (!StringUtils.isEmpty(tempCheckId)) {
				// Stored as "checkId" here, but uploadAllReport sends it as check_id.
				jsonResult.put("checkId", tempCheckId);
			} else {
				jsonResult.put("checkId", "");
			}

			return jsonResult.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public static CarReport jsonToCarReport(String jsonObject) {
		if (StringUtils.isEmpty(jsonObject)) {
			return null;
		}
		CarReport carReport = new CarReport();
		try {
			// Every key must be present, since getString throws on a missing key. The exception is
			// caught and the whole result becomes null, which makes uploadAllReport delete that
			// entry.
			JSONObject jBean = new JSONObject(jsonObject);
			carReport.setUser_id(jBean.getString("user_id"));
			carReport.setCar_id(jBean.getString("car_id"));
			carReport.setTheme(jBean.getString("theme"));
			carReport.setCars(jBean.getString("cars"));
			carReport.setModels(jBean.getString("models"));
			carReport.setModel_year(jBean.getString("model_year"));
			carReport.setVin(jBean.getString("vin"));
			carReport.setTransmission(jBean.getString("transmission"));
			carReport.setDisplacement(jBean.getString("displacement"));
			carReport.setFault_codes(jBean.getString("fault_codes"));
			carReport.setData_flow(jBean.getString("data_flow"));
			carReport.setExamination_time(jBean.getString("examination_time"));
			carReport.setSerial_no(jBean.getString("serial_no"));
			carReport.setType(jBean.getString("type"));
			carReport.setVersionCode(jBean.getString("versionCode"));
			carReport.setLanguage(jBean.getString("language"));
			carReport.setCheckId(jBean.getString("checkId"));
			return carReport;
		} catch (Exception e) {
		}
		return null;
	}
}
