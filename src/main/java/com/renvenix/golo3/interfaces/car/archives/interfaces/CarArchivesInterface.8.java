package com.renvenix.golo3.interfaces.car.archives.interfaces;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的爱车、保养、事故、加油、违章等的接口是在这里写的
 */
public class CarArchivesInterface extends BaseInterface{

    /**
     * 4s店绑定
     * @param serial_no 车辆流水号(系统分配,非空)
     * @param pub_id 车牌号,为空时不传
     * @param item_ids 门店ID(非空)
     */
	public void ShopBind(final String serial_no,final String pub_id,final String item_ids, final HttpResponseCallBack callBack) 
	{
		// Every method here follows the same flow: resolve the endpoint URL, build the parameters,
		// send, and report through callBack. The type is 3 for a lookup or network failure, 4 when
		// the reply decoded, and 5 when it did not. The second callback argument is always 0.
		searchAction(InterfaceConfig.SHOP_BIND_SHOP,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("serial_no", serial_no);
				// pub_id is left out when empty, as the doc says; serial_no and item_ids are put
				// as given.
				if(!CommonUtils.isEmpty(pub_id))
					parms.put("pub_id", pub_id);
				parms.put("item_ids", item_ids);
				// Unlike the other calls, this one POSTs. It passes the same map both to the URL
				// builder (with 1 instead of 0) and as the request body.
				String url1=HttpParamsUtils.getRequestUrl(1, url, parms);
				RequestParams params=HttpParamsUtils.getRequestParams(parms);
				http.send(context, HttpRequest.HttpMethod.POST, url1,params,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						// 5: parse failure, 4: success
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				// A failed endpoint lookup reports the same type 3 as a network failure, so
				// callers cannot tell the two apart.
				callBack.onResponse(3, 0, -1,null);
			}
		});
		
	}

    /**
     * 删除保险记录
     * @param id ,保险id,删除单次保险信息时才需要传,否则不需要
     * @param mine_car_id ,车辆id(系统分配,非空)
     */
	public void DeleteInsurance(final String id,final String mine_car_id, final HttpResponseCallBack callBack) 
	{
		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_INSURANCE,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				// id is put even when null or empty. Per the doc it is only needed when deleting a
				// single insurance record.
				parms.put("id", id);
				parms.put("mine_car_id", mine_car_id);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}

    /**
     * 删除年审记录
     * @param id ,年审id,删除单次年审信息时才需要传,否则不需要
     * @param mine_car_id ,车辆id(系统分配,非空)
     */
	public void DeleteYearCheckRecord(final String id,final String mine_car_id, final HttpResponseCallBack callBack) 
	{
		searchAction(InterfaceConfig.MINE_CAR_DELETE_MINE_CAR_YEAR_CHECK_RECORD,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				// id is put even when null or empty. Per the doc it is only needed when deleting a
				// single annual-check record.
				parms.put("id", id);
				parms.put("mine_car_id", mine_car_id);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}


    /**
     * 获取费用报表(月报表、年报表)
     * @param userId ,用户id(系统分配,非空)
     * @param id ,费用id,获取月报表时必传,否则不需要
     * @param mine_car_id ,车辆id,获取月报表时不用传,获取年报表时必传
     * @param report_year ,报表所属年
     * @param report_month ,报表所属月,获取月报表时必传
     */
	public void GetExpenseReport(final String userId,final String id,
			final String mine_car_id,final String report_year,final String report_month, final HttpResponseEntityCallBack<List<ExpenseReportEntity>> callBack) 
	{
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
                // Only user_id is always sent. Which of id, mine_car_id and report_month are
                // supplied selects the monthly or yearly report, per the doc.
                if(!CommonUtils.isEmpty(id))
				    parms.put("id", id);
				if(!CommonUtils.isEmpty(mine_car_id))
				    parms.put("mine_car_id", mine_car_id);
				parms.put("user_id", userId);
				if(!CommonUtils.isEmpty(report_year))
				    parms.put("report_year", report_year);
                if(!CommonUtils.isEmpty(report_month))
				    parms.put("report_month",report_month);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						// On network failure both the message and the list are null.
						callBack.onResponse(3, 0, -1,null,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						List<ExpenseReportEntity> enpense=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							JSONArray jsonarray=jsonMsg.getJsonArray();
							if(jsonarray!=null)
							{
								// The list is assigned before the loop. A JSONException on element
								// i still hands the caller the first i entities, with type 5. When
								// the reply has no array, the list stays null even with type 4.
								enpense=new ArrayList<ExpenseReportEntity>();
								for(int i=0;i<jsonarray.length();i++)
                                {
									JSONObject object=jsonarray.getJSONObject(i);
									ExpenseReportEntity expenseentity=new ExpenseReportEntity();
									if(object!=null)
									{
										// Each field is copied only when present and non-empty.
										// Absent or empty fields keep the entity's defaults.
										if(object.has("id") && !CommonUtils.isEmpty(object.getString("id")))
									    {
											expenseentity.setId(object.getString("id"));
									    }
										
										if(object.has("user_id") && !CommonUtils.isEmpty(object.getString("user_id")))
									    {
											expenseentity.setUser_id(object.getString("user_id"));
									    }
										
										if(object.has("report_year") && !CommonUtils.isEmpty(object.getString("report_year")))
									    {
											expenseentity.setReport_year(object.getString("report_year"));
									    }
										
										if(object.has("report_month") && !CommonUtils.isEmpty(object.getString("report_month")))
									    {
											expenseentity.setReport_month(object.getString("report_month"));
									    }
										
										if(object.has("oil") && !CommonUtils.isEmpty(object.getString("oil")))
									    {
											expenseentity.setOil(object.getString("oil"));
									    }
										
										if(object.has("road_bridge") && !CommonUtils.isEmpty(object.getString("road_bridge")))
									    {
											expenseentity.setRoad_bridge(object.getString("road_bridge"));
									    }
										
										if(object.has("stop_car") && !CommonUtils.isEmpty(object.getString("stop_car")))
									    {
											expenseentity.setStop_car(object.getString("stop_car"));
									    }
										
										if(object.has("maintenance") && !CommonUtils.isEmpty(object.getString("maintenance")))
									    {
											expenseentity.setMaintenance(object.getString("maintenance"));
									    }
										
										if(object.has("year_check") && !CommonUtils.isEmpty(object.getString("year_check")))
									    {
											expenseentity.setYear_check(object.getString("year_check"));
									    }
										
										if(object.has("insurance") && !CommonUtils.isEmpty(object.getString("insurance")))
									    {
											expenseentity.setInsurance(object.getString("insurance"));
									    }
										
										if(object.has("rate") && !CommonUtils.isEmpty(object.getString("rate")))
									    {
											expenseentity.setRate(object.getString("rate"));
									    }
										
										if(object.has("cost_count") && !CommonUtils.isEmpty(object.getString("cost_count")))
									    {
											expenseentity.setCost_count(object.getString("cost_count"));
									    }
										
										if(object.has("traffic_violation_cost") && !CommonUtils.isEmpty(object.getString("traffic_violation_cost")))
									    {
											expenseentity.setTraffic_violation_cost(object.getString("traffic_violation_cost"));
									    }
										
										if(object.has("repare_money") && !CommonUtils.isEmpty(object.getString("repare_money")))
									    {
											expenseentity.setRepare_money(object.getString("repare_money"));
									    }
									}
									enpense.add(expenseentity);
                                }
							}
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							// This runs after a JSONException too, so the callback fires once per
							// response. The status stays -1 whenever decode itself failed.
							callBack.onResponse(responseType, 0, statuscode,alerttext,enpense);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});
	}


    /**
     * 保存违章记录（新增or修改）
     * @param id ,违章记录id(系统分配,修改时不允许为空)
     * @param mine_car_id ,车辆id(系统分配,非空)
     * @param city ,城市名称(非空)
     * @param violation_date ,违章时间(非空)
     * @param violation_area ,违章地点(非空)
     * @param violation_number ,处罚编号
     * @param violation_code ,违章条款项目
     * @param violation_action ,违章行为
     * @param violation_money ,罚款金额(非空)
     * @param violation_score ,扣分
     * @param violation_handle ,处理情况(非空)
     * @param violation_agency ,处罚机关
     * @param car_num_city ,车牌城市
     * @param car_num ,车牌号
     * @param vin ,车架号
     * @param engine_no ,发动机号
     */
    public void SaveIllegalRecord(final String id,final String mine_car_id,
			final String city,final String violation_date,final String violation_area,
			final String violation_number,final String violation_code,
			final String violation_action,final String violation_money,
            final String violation_score,final String violation_handle,final String violation_agency,
			final String car_num_city,final String car_num,final String vin,
			final String engine_no,final HttpResponseCallBack callBack) 
	{
		searchAction(InterfaceConfig.MINE_CAR_SAVE_ILLEAGE_RECORD,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
                // An empty id is left out. The doc requires it only when modifying an existing
                // record.
                if(!CommonUtils.isEmpty(id))
				    parms.put("id", id);
				parms.put("mine_car_id", mine_car_id);
				// user_id comes from ApplicationConfig, not from a parameter, so the record is
				// saved for the current user.
				parms.put("user_id", ApplicationConfig.getUserId());
				// Every optional field is sent only when non-empty. Fields the doc marks as
				// required are still skipped when empty, rather than rejected here.
				if(!CommonUtils.isEmpty(city))
				    parms.put("city", city);
				if(!CommonUtils.isEmpty(violation_date))
				    parms.put("violation_date", violation_date);
				if(!CommonUtils.isEmpty(violation_area))
				    parms.put("violation_area", violation_area);
				if(!CommonUtils.isEmpty(violation_number))
				    parms.put("violation_number", violation_number);
				if(!CommonUtils.isEmpty(violation_code))
				    parms.put("violation_code", violation_code);
				if(!CommonUtils.isEmpty(violation_action))
				    parms.put("violation_action", violation_action);
				if(!CommonUtils.isEmpty(violation_money))
				    parms.put("violation_money", violation_money);
				if(!CommonUtils.isEmpty(violation_score))
				    parms.put("violation_score", violation_score);
				if(!CommonUtils.isEmpty(violation_handle))
				    parms.put("violation_handle", violation_handle);
				if(!CommonUtils.isEmpty(violation_agency))
				    parms.put("violation_agency", violation_agency);
				if(!CommonUtils.isEmpty(car_num_city))
				    parms.put("car_num_city", car_num_city);
				if(!CommonUtils.isEmpty(car_num))
				    parms.put("car_num", car_num);
				if(!CommonUtils.isEmpty(vin))
				    parms.put("vin", vin);
				if(!CommonUtils.isEmpty(engine_no))
				    parms.put("engine_no", engine_no);
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) 
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null);
			}
		});
	}



    /**
     * 获取违章记录城市
     */
	public void GetIlleageRecordCity(final HttpResponseEntityCallBack<List<IlleageRecordCity>> callBack)
	{
		searchAction(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD_CITY,new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> parms = new HashMap<String, String>();
				// This request carries no parameters.
				String url1=HttpParamsUtils.getRequestUrl(0, url, parms);
				http.send(context, HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						callBack.onResponse(3, 0, -1,null,null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result)
					{
						JSONMsg jsonMsg=new JSONMsg();
						int responseType=5;
						int statuscode=-1;
						String alerttext=null;
						List<IlleageRecordCity> illeagelist=null;
						try {
							jsonMsg.decode(new JSONObject(result.result));
							// The list is created as soon as decode succeeds. On type 4 the caller
							// gets an empty list rather than null when the reply has no object. On
							// a later parse error it gets the provinces added so far, with type 5.
							illeagelist=new ArrayList<IlleageRecordCity>();
							if(jsonMsg.getJsonObject()!=null)
							{
								// Each top-level value is read as one province object. The keys
								// themselves are not kept, and the list order follows the key
								// iterator.
								Iterator<String> keyIter =jsonMsg.getJsonObject().keys();
								while(keyIter.hasNext())
								{

									JSONObject objecttemp=jsonMsg.getJsonObject().getJSONObject(keyIter.next());
									if(objecttemp!=null)
								    {
										IlleageRecordCity illeageentity=new IlleageRecordCity();
									    if(objecttemp.has("province") && !CommonUtils.isEmpty(objecttemp.getString("province")))
								        {
										    illeageentity.setProvince(objecttemp.getString("province"));
								        }

							            if(objecttemp.has("province_code") && !CommonUtils.isEmpty(objecttemp.getString("province_code")))
								        {
								    	    illeageentity.setProvince_code(objecttemp.getString("province_code"));
								        }

							            // Without a "citys" key, the province's city list is never
							            // set. A "citys" value that is not an array, or an element
							            // that is not an object, throws and ends the whole parse.
							            if(objecttemp.has("citys"))
							            {
									        List<IlleageRecordCity.citys> listcity=new ArrayList<IlleageRecordCity.citys>();
							    	        JSONArray jsonsrray=objecttemp.getJSONArray("citys");
							                for(int j=0;j<jsonsrray.length();j++)
						                    {
							        	        JSONObject objectenti=jsonsrray.getJSONObject(j);
							        	        // An inner-class instance needs an outer one. A
							        	        // fresh IlleageRecordCity is built only for that
							        	        // purpose; illeageentity is not used as the outer
							        	        // instance.
							        	        IlleageRecordCity.citys citysentity=new IlleageRecordCity().new citys();
							        	        if(objectenti.has("classa") && !CommonUtils.isEmpty(objectenti.getString("classa")))
											    {
										    	    citysentity.setClassa(objectenti.getString("classa"));
											    }
							        	        if(objectenti.has("city_name") && !CommonUtils.isEmpty(objectenti.getString("city_name")))
											    {
										    	    citysentity.setCity_name(objectenti.getString("city_name"));
											    }
							        	        if(objectenti.has("engine") && !CommonUtils.isEmpty(objectenti.getString("engine")))
											    {
										    	    citysentity.setEngine(objectenti.getString("engine"));
											    }
							        	        if(objectenti.has("registno") && !CommonUtils.isEmpty(objectenti.getString("registno")))
											    {
										    	    citysentity.setRegistno(objectenti.getString("registno"));
											    }
							        	        if(objectenti.has("engineno") && !CommonUtils.isEmpty(objectenti.getString("engineno")))
											    {
										    	    citysentity.setEngineno(objectenti.getString("engineno"));
											    }
							        	        if(objectenti.has("regist") && !CommonUtils.isEmpty(objectenti.getString("regist")))
											    {
										    	    citysentity.setRegist(objectenti.getString("regist"));
											    }
							        	        // The JSON key "class" is stored through setClassb,
							        	        // while "classa" above goes to setClassa.
							        	        if(objectenti.has("class") && !CommonUtils.isEmpty(objectenti.getString("class")))
											    {
										    	    citysentity.setClassb(objectenti.getString("class"));
											    }
							        	        if(objectenti.has("abbr") && !CommonUtils.isEmpty(objectenti.getString("abbr")))
											    {
										    	    citysentity.setAbbr(objectenti.getString("abbr"));
											    }
							        	        if(objectenti.has("city_code") && !CommonUtils.isEmpty(objectenti.getString("city_code")))
											    {
										    	    citysentity.setCity_code(objectenti.getString("city_code"));
											    }
							        	        if(objectenti.has("classno") && !CommonUtils.isEmpty(objectenti.getString("classno")))
											    {
										    	    citysentity.setClassno(objectenti.getString("classno"));
											    }
							        	        listcity.add(citysentity);
						                    }
									        illeageentity.setCitylist(listcity);
							            }
							            illeagelist.add(illeageentity);
								    }
								}
							}
							// The code and message are read only after every province has been
							// parsed. A JSONException inside the loop therefore leaves the code at
							// -1 and the message null, even though the envelope itself decoded.
							// GetExpenseReport reads them before its loop.
							statuscode=jsonMsg.getCode();
							alerttext=jsonMsg.getMsg();
							responseType=4;
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						finally
						{
							callBack.onResponse(responseType, 0, statuscode,alerttext,illeagelist);
						}
					}
					
				});
			}
			
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1,null,null);
			}
		});
	}

}
