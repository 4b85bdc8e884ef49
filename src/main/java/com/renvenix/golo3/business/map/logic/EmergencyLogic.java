/*
 * Forwards emergency requests to an EmergencyInterface and turns each asynchronous response into a
 * fireEvent call inherited from PropertyObservable, keyed by one of the int constants below. Every
 * payload is an Object[] whose first element is one of the three status strings, followed by any
 * result data, except refreshAppraise, which sends only the appraise object. No method returns its
 * result, so callers learn the outcome only through the fired event. Five public maps hold
 * grab-list results per type; getMyGrabList merges into them and clear() empties them.
 */
package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyInputParams;
import com.renvenix.golo3.interfaces.map.model.EmergencyListInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.task.SharePreferenceMsgUtils;

public class EmergencyLogic extends PropertyObservable {
	/**
	 * Status markers placed first in event payloads; listeners compare payload[0] against these to
	 * tell success, failure and an empty result apart.
	 */
	public static final String GET_DATA_SUCCESS = "suc";
	public static final String GET_DATA_FAIL = "fail";
	public static final String NO_DATA = "nothing";
	/**
	 * Event codes passed to fireEvent. The values are not contiguous (0–9, 16–25, 32–34), so
	 * listeners should compare against the constant names rather than ranges.
	 */
	public static final int GET_TECH_AND_REPAIR = 0;
	public static final int GET_EMY_CONF = 1;
	public static final int GET_EMERGENCY_MY = 2;
	public static final int PUBLISH_EMERGENCY = 3;
	public static final int GET_EMERGENCY_NEW = 4;
	public static final int ADD_MONEY = 5;
	public static final int GRAB_ORDER = 6;
	public static final int FIND_EMERGENCY_RESULT = 7;
	public static final int HAS_EMERGENCY_NOTIFY = 8;
	public static final int EMERGENCY_HAS_RECEIVER = 9;
	public static final int PAY_SUCCESS = 32;
	public static final int CONSUME_SUCCESS = 33;
	public static final int SEARCH_ACTION = 34;
	public static final int EMERGENCY_APPRAISE = 16;
	public static final int ACCEPT_EMERGENCY = 18;
	public static final int PAY_EMERGENCY = 19;
	public static final int SERVER_EMERGENCY = 20;
	public static final int REVIEW_EMERGENCY=21;
	public static final int FINISH_EMERGENCY=22;
	public static final int GRAB_USERS=23;
	public static final int ACCEPT_GRAB=24;
	public static final int ACCEPT_MESSAGES=25;
	private ActivityInterfaces activityInterfaces;
	private EmergencyInterface emergencyInterface;
	
	/**
	 * One map per type index of getMyGrabList: accept 0, pay 1, server 2, review 3, finish 4.
	 * Listeners read these public maps directly after the matching event, since the grab-list
	 * events carry no data; the LinkedHashMap keeps the order in which putAll inserted entries.
	 */
	public LinkedHashMap<String, EmergencyMy> acceptList,payList,serverList,reviewList,finishList;
	
	public EmergencyLogic() {
		if(acceptList == null){
			acceptList = new LinkedHashMap<String, EmergencyMy>();
		}
		if(payList == null){
			payList = new LinkedHashMap<String, EmergencyMy>();
		}
		if(serverList == null){
			serverList = new LinkedHashMap<String, EmergencyMy>();
		}
		if(reviewList == null){
			reviewList = new LinkedHashMap<String, EmergencyMy>();
		}
		if(finishList == null){
			finishList = new LinkedHashMap<String, EmergencyMy>();
		}
		// The interface is built from the application-wide context, so a logic instance can be
		// created before any activity exists.
		emergencyInterface = new EmergencyInterface(ApplicationConfig.context);
	}
	
	/**
	 * 清空list
	 */
	public void clear(){
		// Clearing is the only way entries leave these maps, because setData merges rather than
		// replaces; call this before reloading a list if old entries must not remain.
		if(acceptList!=null && !acceptList.isEmpty()){
			acceptList.clear();
		}
		if(finishList!=null && !finishList.isEmpty()){
			finishList.clear();
		}
		if(reviewList!=null && !reviewList.isEmpty()){
			reviewList.clear();
		}
		if(serverList!=null && !serverList.isEmpty()){
			serverList.clear();
		}
		if(payList!=null && !payList.isEmpty()){
			payList.clear();
		}
	}

	/**
	 * 获取周围厂家和技师任务
	 * 
	 * @param lon
	 * @param lat
	 */
	public void getEmergencyPublic(String lon, String lat) {
		// Result arrives on the callback and is reported as GET_TECH_AND_REPAIR.
		emergencyInterface.getEmergencyPublic(lon, lat,
				new HttpResponseEntityCallBack<Map<String, EmergencyListInfo>>() {
					@Override
					public void onResponse(int stateCode, int requestCode,
							int uiErrorCode, String errorMsg,
							Map<String, EmergencyListInfo> response) {
						// Only state code 4 with a non-empty map fires success; 4 with an empty or
						// null map, 3 and 5 fire failure. Any other code fires nothing, so a
						// listener gets no event for it.
						switch (stateCode) {
						case 4:
							if (response != null && response.size() > 0) {
								fireEvent(GET_TECH_AND_REPAIR, new Object[] { GET_DATA_SUCCESS, response });
							} else {
								fireEvent(GET_TECH_AND_REPAIR, new Object[] { GET_DATA_FAIL });
							}
							break;
						case 3:
						case 5:
							fireEvent(GET_TECH_AND_REPAIR, new Object[] { GET_DATA_FAIL });
							break;
						}
					}
				});
	}

	/**
	 * 获取求救配置参数
	 */
	public void getEmergencyConf() {
		emergencyInterface.getEmyConfiguration(new HttpResponseEntityCallBack<List<EmyConfiguration>>() {
			@Override
			public void onResponse(int stateCode, int requestCode,
					int uiErrorCode, String errorMsg,
					List<EmyConfiguration> response) {
				switch (stateCode) {
				case 4:
					if (response != null && response.size() > 0) {
						fireEvent(GET_EMY_CONF, new Object[] { GET_DATA_SUCCESS, response });
					} else {
						fireEvent(GET_EMY_CONF, new Object[] { GET_DATA_FAIL});
					}
					break;
				case 3:
				case 5:
					fireEvent(GET_EMY_CONF, new Object[] { GET_DATA_FAIL});
					break;
				}
			}
		});
	}

	/**
	 * 获取我的求救列表
	 */
	public void getEmergencyMy(Integer page, Integer size) {
		// Page and size go into the query map only when non-null; passing null omits the key
		// entirely instead of sending an empty value.
		Map<String, String> map = new HashMap<String, String>();
		if (page != null) {
			map.put("page", "" + page);
		}
		if (size != null) {
			map.put("size", "" + size);
		}
		emergencyInterface.getEmergencyMy(map, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode,
					String errorMsg, List<EmergencyMy> response) {
				switch (stateCode) {
				case 4:
					if (response != null && response.size() > 0) {
						fireEvent(GET_EMERGENCY_MY, new Object[] { GET_DATA_SUCCESS, response });
					} else {
						fireEvent(GET_EMERGENCY_MY, new Object[] { GET_DATA_FAIL});
					}
					break;
				case 3:
				case 5:
					fireEvent(GET_EMERGENCY_MY, new Object[] { GET_DATA_FAIL});
					break;
				}
			}
		});
	}

	/**
	 * 获取最新求救列表
	 */
	public void getEmergencyNew(Map<String, String> params, Integer page, Integer size, final Object... args) {
		// Any non-empty args turns this into a search: results are reported as SEARCH_ACTION
		// instead of GET_EMERGENCY_NEW, and the latest-time bookkeeping is skipped.
		emergencyInterface.getEmergencyNew(params, page, size, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode,
					String errorMsg, List<EmergencyMy> response) {
				switch (stateCode) {
				case 4:
					if (response != null && response.size() > 0) {
						if(args != null && args.length > 0){
							fireEvent(SEARCH_ACTION, new Object[] { GET_DATA_SUCCESS, response });
							// Returning here keeps a search from overwriting the stored latest
							// time.
							return;
						}
						//记录最新时间
						if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){ //登录时记录到SharePreferencs
							// The time of the first list element is stored; reading index 0 is
							// safe because size > 0 was checked above. Logged-in users store it
							// through SharePreferenceMsgUtils, others through NewDataLogic.
							SharePreferenceMsgUtils.getInstance().setEmergencyLastTime(response.get(0).getTime());
						}else{ //未登录时记录到NewDataLogic
							Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4Emergency(response.get(0).getTime());
						}
						fireEvent(GET_EMERGENCY_NEW, new Object[] { GET_DATA_SUCCESS, response });
					} else {
						if(args != null && args.length > 0){
							fireEvent(SEARCH_ACTION, new Object[] { GET_DATA_FAIL});
						}else{
							fireEvent(GET_EMERGENCY_NEW, new Object[] { GET_DATA_FAIL});
						}
					}
					break;
				// Unlike most methods here, every state code other than 4 fires a failure, so a
				// listener always receives an event.
				default:
					if(args != null && args.length > 0){
						fireEvent(SEARCH_ACTION, new Object[] { GET_DATA_FAIL });
					}else{
						fireEvent(GET_EMERGENCY_NEW, new Object[] { GET_DATA_FAIL});
					}
					break;
				}
			}
		});
	}

	/**
	 * 创建求救单
	 * 
	 * @param inputParams
	 */
	public void publishEmergency(EmergencyInputParams inputParams) {
		emergencyInterface.publishEmergency(inputParams, new HttpResponseEntityCallBack<EmergencyInfo>() {
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode,
					String errorMsg, EmergencyInfo response) {
				switch (stateCode) {
				case 4:
					if (response != null) {
						fireEvent(PUBLISH_EMERGENCY, new Object[] { GET_DATA_SUCCESS, response });
					} else {
						fireEvent(PUBLISH_EMERGENCY, new Object[] { GET_DATA_FAIL});
					}
					break;
				case 3:
				case 5:
					fireEvent(PUBLISH_EMERGENCY, new Object[] { GET_DATA_FAIL});
					break;
				}
			}
		});
	}

	/**
	 * 求救加价
	 * 
	 * @param currency
	 * @param emy_id
	 * @param money
	 * @param type
	 * @param isNotify
	 */
	public void addMoney(final String currency, final String emy_id, final Double money, String type,
			final boolean isNotify) {
		emergencyInterface.addMoney(currency, emy_id, money, type,
				new HttpResponseEntityCallBack<EmergencyInfo>() {
					@Override
					public void onResponse(int stateCode, int requestCode,
							int uiErrorCode, String errorMsg, EmergencyInfo response) {
						switch (stateCode) {
						case 4:
							// With isNotify false no event is ever fired, whatever the outcome;
							// with it true, state 4 and a null response still fire nothing.
							if (response != null && isNotify) {
								fireEvent(ADD_MONEY, new Object[] { GET_DATA_SUCCESS, response });
							}
							break;
						case 3:
						case 5:
							if(isNotify){
								fireEvent(ADD_MONEY, new Object[] { GET_DATA_FAIL});
							}
							break;
						}
					}
				});
	}

	/**
	 * 抢求救单
	 * 
	 * @param emy_id
	 * @param send_id
	 * @param location
	 */
	public void grabOrder(final String emy_id, String send_id, String location) {
		// emy_id is final so the callback can echo it back in the success payload.
		emergencyInterface.grabOrder(emy_id, send_id, location,
				new HttpResponseEntityCallBack<ReceiverEmergency>() {
					@Override
					public void onResponse(int stateCode, int requestCode,
							int uiErrorCode, String errorMsg,
							ReceiverEmergency response) {
						switch (stateCode) {
						case 4:
							if (response != null) {
								// The order id is appended as payload[2] so listeners can tell
								// which emergency the grab result belongs to; a null response on
								// state 4 fires no event.
								fireEvent(GRAB_ORDER, new Object[] { GET_DATA_SUCCESS, response, emy_id });
							}
							break;
						case 3:
						case 5:
							fireEvent(GRAB_ORDER, new Object[] { GET_DATA_FAIL});
							break;
						}
					}
				});
	}

	/**
	 * 是否未读广播状态
	 * 
	 * @param emy_id
	 */
	public void findResultByEmergencyId(String emy_id) {
		emergencyInterface.findResultByEmergencyId(emy_id, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode,
					String errorMsg, String response) {
				switch (stateCode) {
				case 4:
					if (response != null) {
						// A null response on state 4 fires no event; only 3 and 5 report failure.
						fireEvent(FIND_EMERGENCY_RESULT, new Object[] { GET_DATA_SUCCESS, response });
					}
					break;
				case 3:
				case 5:
					fireEvent(FIND_EMERGENCY_RESULT, new Object[] { GET_DATA_FAIL });
					break;
				}
			}
		});
	}
	
	/**
	 * type selects both the target map and the event code, from 0 (acceptList, ACCEPT_EMERGENCY)
	 * to 4 (finishList, FINISH_EMERGENCY); any other type fires no event and stores nothing.
	 */
	public void getMyGrabList(final int type,final Map<String, String> params){
		emergencyInterface.getGrabList(params, new HttpResponseEntityCallBack<LinkedHashMap<String,EmergencyMy>>() {
			
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode, String errorMsg, LinkedHashMap<String,EmergencyMy> response) {
				switch (stateCode) {
				// On state 4 the response is merged into the chosen map before the event fires, so
				// listeners see the new entries when they read the map.
				case 4:
					switch (type) {
					case 0:
						setData(acceptList, response);
						fireEvent(ACCEPT_EMERGENCY, new Object[] { GET_DATA_SUCCESS });
						break;
					case 1:
						setData(payList, response);
						fireEvent(PAY_EMERGENCY, new Object[] { GET_DATA_SUCCESS });
						break;
					case 2:
						setData(serverList, response);
						fireEvent(SERVER_EMERGENCY, new Object[] { GET_DATA_SUCCESS });
						break;
					case 3:
						setData(reviewList, response);
						fireEvent(REVIEW_EMERGENCY, new Object[] { GET_DATA_SUCCESS });
						break;
					case 4:
						setData(finishList, response);
						fireEvent(FINISH_EMERGENCY, new Object[] { GET_DATA_SUCCESS });
						break;
					}
					break;
				default:
					switch (type) {
					case 0:
						fireEvent(ACCEPT_EMERGENCY, new Object[] { GET_DATA_FAIL });
						break;
					case 1:
						fireEvent(PAY_EMERGENCY, new Object[] {GET_DATA_FAIL});
						break;
					case 2:
						fireEvent(SERVER_EMERGENCY, new Object[] {GET_DATA_FAIL});
						break;
					case 3:
						fireEvent(REVIEW_EMERGENCY, new Object[] { GET_DATA_FAIL });
						break;
					case 4:
						fireEvent(FINISH_EMERGENCY, new Object[] { GET_DATA_FAIL });
						break;
					}
					break;
				// Java matches case 7 here even though it follows default, so code 7 reports
				// NO_DATA and only the remaining non-4 codes reach the failure branch.
				case 7:
					switch (type) {
					case 0:
						fireEvent(ACCEPT_EMERGENCY, new Object[] { NO_DATA });
						break;
					case 1:
						fireEvent(PAY_EMERGENCY, new Object[] {NO_DATA});
						break;
					case 2:
						fireEvent(SERVER_EMERGENCY, new Object[] { NO_DATA });
						break;
					case 3:
						fireEvent(REVIEW_EMERGENCY, new Object[] {NO_DATA });
						break;
					case 4:
						fireEvent(FINISH_EMERGENCY, new Object[] {NO_DATA });
						break;
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Merges response into the given map with putAll: existing keys are overwritten, keys absent
	 * from response are kept, and a null response leaves the map unchanged. For example, {a,b}
	 * merged with {b,c} gives {a,b,c} with b's value from the response.
	 */
	private void setData(LinkedHashMap<String, EmergencyMy> list,LinkedHashMap<String, EmergencyMy> response){
		if(list == null){
			list = new LinkedHashMap<String, EmergencyMy>();
		}
		if(response != null){
			list.putAll(response);
		}
	}
	/**获取参与用户
	 * @param id
	 * @param read_msg
	 */
	public void getGrabUsers(String id,String read_msg){
		emergencyInterface.getGrabUsers(id, read_msg, new HttpResponseEntityCallBack<List<EmergencyMy>>() {
			
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode, String errorMsg,
					List<EmergencyMy> response) {
				switch (stateCode) {
				case 4:
					// Success is fired for any state 4, even when the response list is null or
					// empty, so listeners must check payload[1] themselves.
					fireEvent(GRAB_USERS, new Object[] { GET_DATA_SUCCESS,response });
					break;
				default:
					fireEvent(GRAB_USERS, new Object[] { GET_DATA_FAIL });
					break;
				}
			}
		});
	}
	
	public void acceptGrab(final EmergencyUserInfo userInfo){
		// userInfo is read before the request is sent, so a null argument throws here and no
		// callback or event happens.
		emergencyInterface.acceptGrab(userInfo.getEmergency_id(), userInfo.getUser_id(), new HttpResponseEntityCallBack<String>() {
			
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode, String errorMsg, String response) {
				switch (stateCode) {
				case 4:
					// The caller's own object is changed in place: status becomes "1" and the
					// order id is taken from the response string, then that same object is sent as
					// payload[1].
					userInfo.setStatus("1");
					userInfo.setOrder_id(response);
					fireEvent(ACCEPT_GRAB, new Object[] { GET_DATA_SUCCESS,userInfo });
					break;
				default:
					fireEvent(ACCEPT_GRAB, new Object[] { GET_DATA_FAIL });
					break;
				}
			}
		});
	}
	public void getAcceptMessage(String ids){
		// ids are forwarded unchanged as one string; a success event carries the response list as
		// payload[1], and every non-4 code fires failure.
		emergencyInterface.getAcceptMessages(ids, new HttpResponseEntityCallBack<List<EmergencyUserInfo>>() {
			
			@Override
			public void onResponse(int stateCode, int requestCode, int uiErrorCode, String errorMsg,
					List<EmergencyUserInfo> response) {
				switch (stateCode) {
				case 4:
					fireEvent(ACCEPT_MESSAGES, new Object[] { GET_DATA_SUCCESS,response });
					break;
				default:
					fireEvent(ACCEPT_MESSAGES, new Object[] { GET_DATA_FAIL });
					break;
				}
			}
		});
	}
	public void refreshAppraise(NewSetAppraise appraise){
		// No request is made; the given appraise object is fired as the only payload element, with
		// no status string before it.
		fireEvent(EMERGENCY_APPRAISE, new Object[] { appraise });
	}

	/**
	 * Returns the instance created in the constructor, so callers can send requests directly with
	 * the same context.
	 */
	public EmergencyInterface getEmergencyInterface() {
		return emergencyInterface;
	}

	public ActivityInterfaces getActivityInterfaces() {
		return activityInterfaces;
	}
}
