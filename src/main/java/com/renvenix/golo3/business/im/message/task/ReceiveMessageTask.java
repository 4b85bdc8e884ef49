package com.renvenix.golo3.business.im.message.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsResponse;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.business.push.TechnicianPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.business.MessageParameters.Type;
import message.business.UnReadMsg;
import message.handler.MessageDealHandler;
import message.model.ChatMessage;
import message.provider.FaceProvider;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveMessageTask extends ReceiveTask {
	private static final int DOWNLOAD_CARD = 17;
	private static final int DOWNLOAD_CARD_SUC = 18;
	private static final int DOWNLOAD_CARD_FAIL = 19;

	private Handler mHandler = new Handler(ApplicationConfig.context.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD_CARD : {
					ChatMessage message = (ChatMessage) msg.obj;
					try {
						LogUtilMsg.e("TYPE_VOICE", message.getURL());
						initMessageEnd(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case DOWNLOAD_CARD_FAIL: {
					ChatMessage message_fail = (ChatMessage) msg.obj;
					receiveMsgFailure(message_fail);
				}
					break;
			}
		}
	};



	public ReceiveMessageTask(ChatMessage message) {
		super(message);
		setMessage(message);
	}

	@Override
	public void receive() {
		MessageThreadPoolManager.getInstance(ReceiveMessageTask.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				boolean isLogin = Thread.currentThread().isInterrupted();
				try {
					if(!isLogin) {
						if (getMessage().getType() == 9) {
							FriendsResponse.friendRequest(getMessage().getSubType(), getMessage().getRoomId(), getMessage().getText(), getMessage().getTime(), getMessage().getSubContent());

							if (getMessage().getSubType() == 1 || getMessage().getSubType() == 3) {
								getMessage().setText(getMessage().getText());
								getMessage().setType(8);
								getMessage().setId(ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage()));
								updateRecent(getMessage());
								notifyMessageListener(getMessage());
							} else if (getMessage().getSubType() == 0) {
								getMessage().setText(getMessage().getText());
								getMessage().setType(8);
								getMessage().setId(ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage()));
							} else if (getMessage().getSubType() == 5) {

									getMessage().setType(8);
									getMessage().setId(ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage()));
									updateRecent(getMessage());
									notifyMessageListener(getMessage());
							}

						} else {// 普通聊天消息接收

							String id = getMessage().getRoomId();
							try {
								if (getMessage().getContentJsonObject().has("diag_id") && getMessage().getContentJsonObject().has("diag_uid")) {
									if (!StringUtils.isEmpty(getMessage().getContentJsonObject().getString("diag_uid"))) {
										id = getMessage().getContentJsonObject().getString("diag_uid");
										getMessage().setRoomId(id);
										getMessage().setSpeakerId(id);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (MessageParameters.GOLO_GROUP.equals(id) || MessageParameters.LITTLE_HELP_MSG.equals(id) || MessageParameters.GOLO_NEWS.equals(id)) {
								if (getMessage().getContentJsonObject().has("sharetrack")) {
									LogUtilMsg.e("golo_sys------------end track----------->", "sharetrack-"
											+ getMessage().getContentJsonObject().toString());
									HistoryManager.getInstance(ApplicationConfig.context).sendOverTrack(getMessage().getOverTrackId(), getMessage().getOverTrackSn());
								} else {
									if(!Thread.currentThread().isInterrupted()) {
										RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(id, RosterDao.Type.single);
										if (re != null) {
											if (re.getRefuse().equals("0")) {
												initMessage();
											}
										} else {
											initMessage();
										}
									}
								}
							} else {
								MessageParameters.Type type;
								if (getMessage().getRoomType().equals(Type.single.name())) {
									type = Type.single;
								} else {
									type = Type.group;
								}

								if (type.equals(Type.single)) {
									int refuse = getIsRefuse(id, getMessage());
									if(refuse==MessageParameters.ROSTER_NULL||refuse==MessageParameters.ROSTER_NOT_REFUSE){

                                        initMessage();

									}

								} else {
									getGroupEntity(id);

								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void receiveNoThread() {
		boolean isLogin = Singlton.getInstance(UserInfoManager.class).checkIsLogin();
		try {
			if(isLogin) {
				if (getMessage().getType() == 9) {
					FriendsResponse.friendRequest(getMessage().getSubType(), getMessage().getRoomId(), getMessage().getText(), getMessage().getTime(), getMessage().getSubContent());

				} else {// 普通聊天消息接收

					String id = getMessage().getRoomId();
					try {
						if (getMessage().getContentJsonObject().has("diag_id") && getMessage().getContentJsonObject().has("diag_uid")) {
							if (!StringUtils.isEmpty(getMessage().getContentJsonObject().getString("diag_uid"))) {
								id = getMessage().getContentJsonObject().getString("diag_uid");
								getMessage().setRoomId(id);
								getMessage().setSpeakerId(id);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (MessageParameters.GOLO_GROUP.equals(id) || MessageParameters.LITTLE_HELP_MSG.equals(id) || MessageParameters.GOLO_NEWS.equals(id)) {
						if (getMessage().getContentJsonObject().has("sharetrack")) {
							LogUtilMsg.e("golo_sys", "sharetrack-"
									+ getMessage().getContentJsonObject().toString());
							HistoryManager.getInstance(ApplicationConfig.context).sendOverTrack(getMessage().getOverTrackId(), getMessage().getOverTrackSn());
						} else {
							RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(id, RosterDao.Type.single);
							if (re != null) {
								if (re.getRefuse().equals("0")) {
									initMessage();
								}
							} else {
								initMessage();
							}
						}
					} else {
						MessageParameters.Type type;
						if (getMessage().getRoomType().equals(Type.single.name())) {
							type = Type.single;
						} else {
							type = Type.group;
						}

						if (type.equals(Type.single)) {
							int refuse = getIsRefuse(id, getMessage());
							if(refuse==MessageParameters.ROSTER_NULL||refuse==MessageParameters.ROSTER_NOT_REFUSE){

								initMessage();

							}

						} else {
							getGroupEntity(id);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dealCustomMessage() throws Exception {
		super.dealCustomMessage();
		try {

			switch (getMessage().getType()) {
				case 1:
					if(getMessage().getContentJsonObject().has("lanetrack")) {
						SharePreferenceMsgUtils.getInstance().saveSharetrack(getMessage());
                        MessageParameters.Type roomtype = getMessage().getRoomType().equals(Type.single.name())?MessageParameters.Type.single:MessageParameters.Type.group;
                        SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(getMessage().getRoomId(), getMessage().getSpeakerId(), getMessage().getLanetrackShareStatus(), getMessage().getTime(), roomtype);

                        if(getMessage().getRoomType().equals(Type.group.name())) {
                            if (getMessage().getLanetrackShareStatus().equals("1")) {
                                SharePreferenceMsgUtils.getInstance().setCarGroupTrackRead(getMessage().getRoomId(), false);
                            }
                        }

                        LogUtilMsg.e("dealCustomMessage", "saveLaneTrackUsersIDbyRoomId");

						Singlton.getInstance(UnReadMsg.class).fireEvent(147, new Object[]{getMessage()});
						WorkTask.notifyMessageGetHistoryListener();
					}

					if(getMessage().getContentJsonObject().has("news")){
						getMessage().setType(12);
						if(getMessage().getContentJsonObject().getString("news") ==null
                                || "null".equals(getMessage().getContentJsonObject().getString("news"))){
							break;
						}
						JSONArray newsts=new JSONArray(getMessage().getContentJsonObject().getString("news"));
						JSONArray pathjs = new JSONArray();
						for(int i = 0;i<newsts.length();i++){
							String pile_url= newsts.getJSONObject(i).getString("pic_url");
							pathjs.put(i, pile_url);
						}
						getMessage().setPath(pathjs.toString());
						initMessageEnd(getMessage());
					}

					if (getMessage().getContentJsonObject().has("help")) {
                        if (MessageParameters.isLogin && !"121".equals(ApplicationConfig.APP_ID) && !"122".equals(ApplicationConfig.APP_ID)) {
                            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(151, new Object[]{getMessage()});
                            Singlton.getInstance(EmergencyPushMsg.class).fireEvent(151, new Object[]{getMessage()});
                        }
                        break;

					} else if (getMessage().getContentJsonObject().has("blind")) {
                        if (Singlton.getInstance(VehicleLogic.class) != null) {
                            Singlton.getInstance(VehicleLogic.class).updateShare();
                        }

					}


					if(getMessage().getContentJsonObject().has("order")) {
						JSONObject order = getMessage().getContentJsonObject().getJSONObject("order");
						if(order != null && order.has("type")) {
							String type = order.getString("type");
							if("6".equals(type) ||"7".equals(type)) {
								Singlton.getInstance(TechnicianPushMsg.class).fireEvent(1);
							}
						}

					}

					if(MessageParameters.LITTLE_HELP_MSG.equals(getMessage().getRoomId())){
						if(!getMessage().getContentJsonObject().has("sharetrack")){

							switch (Integer.parseInt(getMessage().getItemId())){
								case 33:
								case 34:
									try {
										if(getMessage().getContentJsonObject().has("amount")){
											if (getMessage().getContentJsonObject().getString("amount") != null) {
												if(MessageContent.carSnOwnList.contains(getMessage().getSerialNo())){//判断购买该硬件的用户
													if (Float.parseFloat(getMessage().getContentJsonObject().getString("amount")) > 0) {
														new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
															@Override
															public void searchActionSuccess(String url) {
																LogUtilMsg.e("searchActionSuccess", "searchActionSuccess");
																if (url != null) {
																	Intent intent = new Intent();
																	intent.setClassName(ApplicationConfig.context, ApplicationConfig.getRedPackageMain_class_name());
																	intent.putExtra("web_url", url + "&trip_id=" + getMessage().getMileageID());
																	try {
																		intent.putExtra("amount", getMessage().getContentJsonObject().getString("amount"));
																		intent.putExtra("text", String.format(ApplicationConfig.context.getString(R.string.red_package_tips), DateUtil.getTimeByTimeStampMillis(Long.parseLong(getMessage().getContentJsonObject().getString("s_time")))));
																		intent.putExtra("hongbao_id", getMessage().getContentJsonObject().getString("hongbao_id"));
																		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																		ApplicationConfig.context.startActivity(intent);
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															}

															@Override
															public void searchActionFaile() {
																LogUtilMsg.e("searchActionFaile", "searchActionFaile");

															}
														});
													}
												}

											}
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								default:
									break;
							}
						}
					}
					break;
				case 4:
					initMessageEnd(getMessage());
					break;
				case 5:

					if (!getMessage().getContentJsonObject().has("url")) {
						String targetID = getMessage().getText();
						RosterEntity mre = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(targetID, RosterDao.Type.single);
						if (mre != null) {
							getMessage().setThumbPath(mre.getFace_url());
							initMessageEnd(getMessage());
						} else {
							getFaceUrl(getMessage());
						}
					} else {
						getMessage().setThumbPath(getMessage().getURL());
						initMessageEnd(getMessage());
					}
					break;
				case 8:
					int subType = getMessage().getSubType();
					if(subType != -1) {
						updateGroup(subType);
					}
					break;
				case 10:
					// remote diagnosis request: the serial number is the last "-" separated part
					if (getMessage().getContentText().contains("askfor")) {
						String[] sns = getMessage().getContentText().split("-");
						String sn = sns[sns.length - 1];
						SharePreferenceMsgUtils.getInstance().putRemoterequestString((ApplicationConfig.getUserId() + getMessage().getRoomId()), sn );
						SharePreferenceMsgUtils.getInstance().putRemoterequestString("carName", getMessage().getCarName());
					}
					if (getMessage().getContentText().contains("stop") || getMessage().getContentText().contains("fail")
							|| getMessage().getContentText().equals("refuse")) {
						SharePreferenceMsgUtils.getInstance().putRemoterequestString((ApplicationConfig.getUserId() + getMessage().getRoomId()), "");
						ApplicationConfig.context.sendBroadcast(new Intent("remote_refuse_stop_dismiss_dialog"));
					}

					if (getMessage().getContentText().equals("invite") && !StringUtils.isEmpty(getMessage().getRoomId())) {
						String sn = "null";
						if(!StringUtils.isEmpty(getMessage().getSerialNo())) {
							sn = getMessage().getSerialNo();
						}
						SharePreferenceMsgUtils.getInstance().putRemoterequestString(ApplicationConfig.getUserId() + getMessage().getRoomId(), sn );
					}

					initMessageEnd(getMessage());
					break;
				case 12:

					if(getMessage().getContentJsonObject().has("news")){
						getMessage().setType(12);

						JSONArray newsts=new JSONArray(getMessage().getContentJsonObject().getString("news"));
						JSONArray pathjs = new JSONArray();
						for(int i = 0;i<newsts.length();i++){
							String pile_url= newsts.getJSONObject(i).getString("pic_url");
							pathjs.put(i, pile_url);
						}
						getMessage().setPath(pathjs.toString());
					}else{
						JSONArray newsts=new JSONArray(getMessage().getText());
						JSONArray pathjs = new JSONArray();
						for(int i = 0;i<newsts.length();i++){
							String pile_url= newsts.getJSONObject(i).getString("pic_url");
							pathjs.put(i, pile_url);
						}
						getMessage().setPath(pathjs.toString());
					}

					initMessageEnd(getMessage());
					break;
				default:
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onReceiveMessageEnd(ChatMessage message) {
		LogUtilMsg.e("onReceiveMessageEnd", "onReceiveMessageEnd");
		updateRecent(message);
		super.onReceiveMessageEnd(message);
	}

	@Override
	public void notifyMessageListener(ChatMessage message) {
		super.notifyMessageListener(message);
		ArrayList<MessageDealHandlerCustom> messageDealHandlers = MessageListenerProvider.getMessageHandlers();
		for (MessageDealHandler messageDealHandler : messageDealHandlers) {
			messageDealHandler.notifyMessageAdd(message, 0);
		}
	}


	@Override
	public void getGroupEntity(String groupid) {
		LogUtilMsg.e("getGroupEntity", groupid);
		GroupEntity temp = MessageContent.getGroup(groupid);
		if (temp == null) {
			LogUtilMsg.e("getGroupEntity", "getGroupDetail");
			GroupInterface friendsInterface = new GroupInterface(ApplicationConfig.context);
			friendsInterface.getGroupDetailNoThread(getMessage().getRoomId(), new HttpResponseEntityCallBack<GroupEntity>() {
				@Override
				public void onResponse(int stateCode, int responseCode, int functionCode, String responseMsg, GroupEntity entity) {
					try {
						if (stateCode == 4) {
							initMessage();
						} else {
							initMessage();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			try {
				initMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getIsRefuse(String target, ChatMessage msg) {
		int roster_type;
		if(getMessage().getContentJsonObject().has("help")){
			roster_type = MessageParameters.ROSTER_NULL;
		}else{
			RosterEntity temp = MessageContent.getRoster(target);
			if (temp == null) {
				ChatInterface chatInterface = new ChatInterface(ApplicationConfig.context);
				chatInterface.getStrangerInfo(target,msg,null);
				DaoMaster.getInstance().getSession().getRosterDao().queryRoster(target, RosterDao.Type.single);
			}

			if(MessageContent.getRoster(target) == null){
				roster_type = MessageParameters.ROSTER_NULL;
				return roster_type;
			}

			if (MessageContent.getRoster(target).getRefuse().equals("1")) {
				roster_type = MessageParameters.ROSTER_REFUSE;
			} else {
				roster_type = MessageParameters.ROSTER_NOT_REFUSE;
			}

		}
		return roster_type;
	}

	private void updateRecent(ChatMessage msg) {
		if (MessageParameters.isLogin) {
			boolean isNoti = true;
			WorkTask worker = new WorkTask();
			isNoti = worker.getIsNoti();
			if (isNoti) {
				MessageParameters.Type type;
				if (getMessage().getRoomType().equals(Type.single.name())) {
					type = Type.single;
				} else {
					type = Type.group;
				}

				if (type.equals(Type.single)) {
                    if(MessageParameters.LITTLE_HELP_MSG.equals(getMessage().getRoomId())) {
                        isNoti = SharePreferenceMsgUtils.getInstance().getNotiAlarmSetting();
						if("142".equals(ApplicationConfig.APP_ID)){
							switch (Integer.parseInt(getMessage().getItemId())){
								case 31:
								case 32:
                                    isNoti = SharePreferenceMsgUtils.getInstance().getNotiFenceSetting();
									break;
								case 33:
								case 34:
                                    isNoti = SharePreferenceMsgUtils.getInstance().getNotiTripSetting();
									break;
								case 199:
                                    isNoti = SharePreferenceMsgUtils.getInstance().getNotiMySetting();
									break;
								default:
                                    isNoti = SharePreferenceMsgUtils.getInstance().getNotiAlarmSetting();
									break;
							}
						}
                    }else if (MessageContent.rosterList.containsKey(getMessage().getRoomId())) {
						if (MessageContent.rosterList.get(getMessage().getRoomId()) != null) {
							if ("1".equals(MessageContent.rosterList.get(getMessage().getRoomId()).getNotify())) {
								isNoti = true;
							} else {
								isNoti = false;
							}
						}
					} else {
						RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(getMessage().getRoomId(), RosterDao.Type.single);
						if (re != null) {
							if ("1".equals(re.getNotify())) {
								isNoti = true;
							} else {
								isNoti = false;
							}
						}
					}
				} else {
					if (MessageContent.groupList.containsKey(getMessage().getRoomId())) {
						if (MessageContent.groupList.get(getMessage().getRoomId()) != null) {
							isNoti = MessageContent.groupList.get(getMessage().getRoomId()).getNotify();
						}
					} else {
						GroupEntity nre = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(getMessage().getRoomId());
						if (nre != null) {
							isNoti = nre.getNotify();
						}
					}
				}

				if (isNoti) {
					MessageParameters.rec_msg_current_time = System.currentTimeMillis();
					if(MessageParameters.rec_msg_current_time - MessageParameters.rec_msg_last_time  >= 2000){
						WorkTask.startNoti(getMessage());
						MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time ;
					}

				}
			}

			Notifications.getInstance().showLight();
		}
		LogUtilMsg.e("updateRecent", msg.getText() + "-");
		ChatMessage lm;
		if (msg.getRoomId().equals(MessageParameters.LITTLE_HELP_MSG)) {
			lm = LittleHelpManager.getInstance(ApplicationConfig.context).getLastMessage();
		} else {
			lm = ChatManager.getInstance(ApplicationConfig.context).getLastMessage(msg.getRoomId(), msg.getRoomType());
		}



		if (lm != null && lm.getType() != 13) {
			String chatRoom = lm.getRoomId();
			Type chatType;

            if (lm.getRoomType().equals(Type.single.name())) {
				chatType = Type.single;
			} else {
				chatType = Type.group;
			}

			HistoryEntity entity = null;
			if (MessageParameters.isLogin) {
				entity = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom, chatType);
			}
			if (entity == null) {
				entity = new HistoryEntity(chatRoom, chatType.name());
				if (MessageParameters.isLogin) {
                    if("".equals(SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(chatRoom))){
						LogUtilMsg.e("updateRecent", "setTrack(false)");
                        entity.setTrack(false);
                    }else{
						LogUtilMsg.e("updateRecent", "setTrack(true)");
                        entity.setTrack(true);
                    }
				}
                if(SharePreferenceMsgUtils.getInstance().getRemoterequestString(ApplicationConfig.getUserId()+chatRoom).length()>0){
					entity.setDiag(true);
				}else{
					entity.setDiag(false);
				}
			}

			if (MessageParameters.isLogin) {
				if (chatType==Type.single) {
					if (!MessageContent.rosterList.containsKey(chatRoom)) {
						RosterEntity nre = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(entity.getChatRoom(), RosterDao.Type.single);
						if (nre != null) {
							entity.setRoster(nre);
							MessageContent.rosterList.put(chatRoom, nre);
						}
					}
				} else {
					if (!MessageContent.groupList.containsKey(chatRoom)) {
						GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(entity.getChatRoom());
						if (nge != null) {
							entity.setGroup(nge);
							MessageContent.groupList.put(chatRoom, nge);
						}
					}
				}
			}

			String member_name = "";

			if (chatType == Type.group) {
				// 群的时候显示对应名字
				ChatInterface chatInterface = new ChatInterface(ApplicationConfig.context);
				NewMemberEntity memberEntity=chatInterface.queryMemberWithDelete(lm.getRoomId(), lm.getSpeakerId());
				if(memberEntity != null) {
					member_name = memberEntity.getName() + ":";
				}
				if (lm.getText() != null && !"".equals(lm.getText())) {
					if (lm.getText().contains("@")) {
						// 包含@
						if (lm.getText().contains("@" + Singlton.getInstance(UserInfoManager.class).getNickname())) {
							SharePreferenceMsgUtils.getInstance().saveSomeOneNotiMe(lm.getRoomId(), true);
						}

					}
				}
			}

			entity.setUpdateTime(lm.getTime());
			switch (lm.getType()) {
				case 1:
					entity.setText(member_name + lm.getText());
					break;
				case 2:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.share_void_read) + "]");
					break;
				case 3:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.favor_picture) + "]");
					break;
				case 4:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.position) + "]");
					break;
				case 5:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.card) + "]");
					break;
				case 8:
					if (!StringUtils.isEmpty(lm.getText())) {
						entity.setText(lm.getText());
					} else {
						entity.setText(member_name + ApplicationConfig.context.getString(R.string.notification));
					}
					break;
				case 10:
                    entity.setText(member_name + lm.getText());
					break;
				case 12:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.news) + "]");
					break;
				case 6:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.file) + "]");
					break;
				case 7:
					entity.setText(member_name + "[" + ApplicationConfig.context.getString(R.string.chat_select_vedio) + "]");
					break;
				default:
					return;
			}

			entity.ssb = FaceProvider.toSpannableString(ApplicationConfig.context, entity.getText(),
					WindowUtils.dip2px(10.0F));

			HistoryManager.getInstance(ApplicationConfig.context).saveHistory(entity);
			if (isShowUnReadMsg) {
				if(entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {// 修改小助手的统计未读数
					updateUnreadMsg(isShowUnReadMsg);
					notifyMessageHistoryListener(entity);
				} else {
					LogUtilMsg.e("putMsgCount_show--------------------->>", entity.getChatRoom()+"-" +  Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, entity.getChatRoom() )+"1");
					Singlton.getInstance(UnReadMsg.class).putMsgCount(entity.getChatRoom(), Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, entity.getChatRoom() )+1);
					notifyMessageHistoryListener(entity);
					Singlton.getInstance(UnReadMsg.class).fireEvent(153);
				}

			} else {
				if(entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {
					updateUnreadMsg(isShowUnReadMsg);
				} else {
					LogUtilMsg.e("putMsgCount_not_show--------------------->>", entity.getChatRoom()+"-" +  Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, entity.getChatRoom() )+"1");
					Singlton.getInstance(UnReadMsg.class).putMsgCount(entity.getChatRoom(), Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, entity.getChatRoom() )+1);
				}
				notifyMessageHistoryListener(entity);
			}
		}

	}

	private void updateUnreadMsg(boolean isShowUnReadMsg) {
        switch (Integer.parseInt(getMessage().getItemId())) {
            case 33:
            case 34:
                if (isShowUnReadMsg) {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_TRIP_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_TRIP_UNREAD_MSG) + 1, isShowUnReadMsg);
                } else {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_TRIP_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_TRIP_UNREAD_MSG) + 1);
                }
                break;
            case 31:
            case 32:
                if (isShowUnReadMsg) {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_FENCE_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_FENCE_UNREAD_MSG) + 1, isShowUnReadMsg);
                } else {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_FENCE_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_FENCE_UNREAD_MSG) + 1);
                }
                break;
			case 199:
                if (isShowUnReadMsg) {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG) + 1, isShowUnReadMsg);
                } else {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG) + 1);
                }
				break;
            default:
                if (isShowUnReadMsg) {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_ALARM_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_ALARM_UNREAD_MSG) + 1, isShowUnReadMsg);
                } else {
                    Singlton.getInstance(UnReadMsg.class).putMsgCount(MessageContent.TYPE_ALARM_UNREAD_MSG, Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(153, MessageContent.TYPE_ALARM_UNREAD_MSG) + 1);
                }
		}

	}

	public void notifyMessageHistoryListener(HistoryEntity he) {
		if (MessageParameters.isLogin) {
			ArrayList<MessageDealHandlerCustom> messageDealHandlers = MessageListenerProvider.getMessageHandlers();
			for (MessageDealHandlerCustom messageDealHandler : messageDealHandlers) {
				messageDealHandler.notifyMessageHistoryUpdate(he, 0);
			}
		}
	}
	/**
	 *
	 * @param type 聊天消息的详细类型
	 */
	protected void updateGroup(final int type) {
		LogUtilMsg.e("updateGroup", getMessage().getContentJsonObject().toString());
		final GroupInterface groupInterface = new GroupInterface(ApplicationConfig.context);
		switch (type) {
			case 2:
                if (getMessage().getSpeakerId().equals(ApplicationConfig.getUserId())) {
					long id = ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage());
					if (id == -1) {
						return;
					}
					getMessage().setId(id);
					onReceiveMessageEnd(getMessage());
					notifyMessageListener(getMessage());
					return;
				}
				break;
			case 3:// 被踢出
                if (getMessage().getSpeakerId().equals(ApplicationConfig.getUserId())) {
					long id = ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage());
					if (id != -1) {
						getMessage().setId(id);
						onReceiveMessageEnd(getMessage());
						notifyMessageListener(getMessage());
					}
					return;
				} else {
                    if (ApplicationConfig.getUserId().equals(getMessage().getTarget())) {
                        MessageParameters.rec_msg_current_time = System.currentTimeMillis();

                        if(MessageParameters.rec_msg_current_time - MessageParameters.rec_msg_last_time  >= 2000){
                            Notifications.getInstance().SoundAndVibrate(R.raw.notificationsound);
                            MessageParameters.rec_msg_last_time = MessageParameters.rec_msg_current_time ;
                        }

                        DaoMaster.getInstance().getSession().getGroupDao().deleteGroup(getMessage().getRoomId());
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2453);
                        ChatManager.getInstance(ApplicationConfig.context).clearMessageByRoom(getMessage().getRoomId(),
                                getMessage().getRoomType());
                        HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(getMessage().getRoomId(),
                                Type.group);
                        notifyMessageListener(getMessage());
                        return;
                    } else {
                        DaoMaster.getInstance().getSession().getGroupDao().deleteMember(getMessage().getRoomId(), getMessage().getTarget());
                        GroupEntity kickGroup = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(getMessage().getRoomId());
                        LogUtilMsg.e("SUB_TYPE_NOTIFICATION_KICK", (kickGroup != null ? kickGroup.getDelete_roles() : null) + "-");
                        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2453);
                    }
                }

				break;
			case 4:
				DaoMaster.getInstance().getSession().getGroupDao().deleteGroup(getMessage().getRoomId());
				HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(getMessage().getRoomId(),
						Type.group);
				ChatManager.getInstance(ApplicationConfig.context).clearMessageByRoom(getMessage().getRoomId(),
						getMessage().getRoomType());
				notifyMessageListener(getMessage());
				Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2453, new Object[]{getMessage().getRoomId()});
				return;
            case 5:
				DaoMaster.getInstance().getSession().getGroupDao().deleteMember(getMessage().getRoomId(), getMessage().getTarget());
				break;
            case 7:
				GroupFriendsEntity groupFriendsEntity = DaoMaster.getInstance().getSession().getGroupFriendsDao().getMaxStampData();
				groupInterface.getGroupFriends(null, null, null, groupFriendsEntity == null ? "0" : String.valueOf(groupFriendsEntity.getCreate_time()), new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {
					@Override
					public void onResponse(int stateCode, int responseCode, int functionCode, String responseMsg, List<GroupFriendsEntity> result ) {
						if (4 == stateCode && functionCode == 0 && result != null) {
							GoloLog.i("ynb", "请求新群友数量：" + result.size());
							DaoMaster.getInstance().getSession().getGroupFriendsDao().saveGroupFriendsList(result);
						}
					}
				});
				break;
			case 8:
				// 更新俱乐部信息
				if(getMessage().getGroupChangeClass() == 2) {
					Singlton.getInstance(FriendsEventManager.class).fireEvent(4403, new Object[]{getMessage().getRoomId()});
				}
				break;
			case 9:
				// 更新俱乐部信息
				if(getMessage().getGroupChangeClass() == 2) {
					Singlton.getInstance(FriendsEventManager.class).fireEvent(4404, new Object[]{getMessage().getRoomId()});
				}
				break;
			default:
				break;
		}
		if(1 != getMessage().getSubType()) {
			groupInterface.getGroupDetail(getMessage().getRoomId(), new HttpResponseEntityCallBack<GroupEntity>() {
				@Override
				public void onResponse(int stateCode, int responseCode, int functionCode, String responseMsg, GroupEntity groupEntity) {
					if (stateCode == 4 && groupEntity != null) {
						if(type == 7 || type == 6 || type == 5) {
							Singlton.getInstance(FriendsEventManager.class).fireEvent(4391, new Object[]{groupEntity.getGroup_id()});
						}
						ChatInterface.sendEvent(ContactEvent.Code.updateGroupList, ContactEvent.Result.successfully, getMessage().getRoomId());
						WorkTask.notifyMessageHistoryListener();
					}
				}
			});
		}

		try {
			if (type == 2 && getMessage().getContentJsonObject().has("laneshareinfo")) {
				Type roomtype;
				if (getMessage().getRoomType().equals(Type.single.name())) {
					roomtype = Type.single;
				} else {
					roomtype = Type.group;
				}
				String groupid = getMessage().getRoomId();
				String array = getMessage().getLaneShareInfo();

				JSONArray textArray = new JSONArray(array);
				for (int i = 0; i < textArray.length(); i++) {
					SharePreferenceMsgUtils.getInstance().saveinviteLaneTrackUser(textArray.getJSONObject(i), groupid);

					SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(groupid,textArray.getJSONObject(i).getString("member"), textArray.getJSONObject(i).getString("sharestatus"), getMessage().getTime(), roomtype);
					SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(getMessage().getRoomId(), getMessage().getLanetrackShareStatus(), roomtype, getMessage().getTime());
				}
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		long id = ChatManager.getInstance(ApplicationConfig.context).insertDB(getMessage());
		if (id != -1) {

			getMessage().setId(id);
			onReceiveMessageEnd(getMessage());
			notifyMessageListener(getMessage());
		}

	}


	/**
	 * Fetches the target's base info to fill in the card thumbnail.
	 * @param message
	 * @throws Exception
	 */
	protected void getFaceUrl(final ChatMessage message) throws Exception {

		new InterfaceDao().requetConfigUrl(InterfaceConfig.USER_GET_BASE_INFO, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> trip_id = new HashMap<>();
				trip_id.put("lan", LanguageUtils.getLanguage());
				trip_id.put("target_id", message.getRoomId());
				String mile_url = HttpParamsUtils.getRequestUrl(1, url, trip_id);
				HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().send(HttpRequest.HttpMethod.POST, mile_url,
						HttpParamsUtils.getRequestParams(trip_id), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject json=new JSONObject(responseInfo.result);

									if(json.has("code")){
										int returnCode = json.getInt("code");
										if (returnCode != 0) {
											mHandler.obtainMessage(DOWNLOAD_CARD_FAIL, getMessage()).sendToTarget();
											throw new Exception(json.getString("msg"));
										} else {
											JSONObject jobData=json.getJSONObject("data");
											if(jobData.has("thumb")) {

												jobData.getString("thumb");
												getMessage().setThumb(jobData.getString("thumb"));
											}
											mHandler.obtainMessage(DOWNLOAD_CARD, message).sendToTarget();
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									mHandler.obtainMessage(DOWNLOAD_CARD_FAIL, message).sendToTarget();
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String arg1) {
								mHandler.obtainMessage(DOWNLOAD_CARD_FAIL, message).sendToTarget();
							}
						}
				);
			}

			@Override
			public void searchActionFaile() {
				mHandler.obtainMessage(DOWNLOAD_CARD_FAIL, message).sendToTarget();

			}
		});

	}

	@Override
	public int inertMsgToDb(ChatMessage message) {
		int temp = -1;
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {


			if (!getMessage().getContentJsonObject().has("help")) {
				if (message.getRoomId().equals(MessageParameters.LITTLE_HELP_MSG)) {
					temp = Integer.parseInt(String.valueOf(LittleHelpManager.getInstance(ApplicationConfig.context).insertDB(message)));
				} else {
					temp = Integer.parseInt(String.valueOf(ChatManager.getInstance(ApplicationConfig.context).insertDB(message)));
				}

			}
		}
		return temp;
	}

	@Override
	public void updateMsgToDb(ChatMessage message) {
		if(message.getRoomId().equals(MessageParameters.LITTLE_HELP_MSG)) {
			LittleHelpManager.getInstance(ApplicationConfig.context).updateDB(message);
		}else{
			ChatManager.getInstance(ApplicationConfig.context).updateDB(message);
		}
	}

	@Override
	public void receiveMsgFailure(ChatMessage message) {
		message.setStatus(ChatMessage.STATUS.failed.name());
		inertMsgToDb(message);
		notifyMessageListener(message);
		// 更新最近会话
		updateRecent(message);
	}


}
