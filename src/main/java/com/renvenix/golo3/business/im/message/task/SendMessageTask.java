/*
 * Builds chat messages, sends them through the SendTask pipeline on a background pool, and keeps
 * local storage, the recent-conversation list and registered handlers in step with each send. Each
 * public send method queues a Runnable on the MessageThreadPoolManager obtained under this class's
 * name. That Runnable creates one ChatMessage per recipient, stamps it with the local clock plus
 * MessageParameters.server_time_deviation, and calls initMessage before sendPacket. The overrides
 * replace SendTask methods: message inserts and updates go to ChatManager, add and update
 * notifications fan out to the handlers from MessageListenerProvider, and the end of each send
 * rewrites that room's HistoryEntity through updateRecent. restartService also starts
 * GoloMessageService with the "action_login" action.
 */
package com.renvenix.golo3.business.im.message.task;

import android.content.Intent;
import android.util.Log;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.provider.FaceProvider;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageTask extends SendTask {
	/**
	 * Extra handling chosen by message type. A type 1 message whose content has a "lanetrack" key
	 * has its lane-track share state stored through SharePreferenceMsgUtils, fires event 147 on
	 * the UnReadMsg singleton and asks WorkTask to notify history listeners. A type 5 message gets
	 * its thumb path and roles filled in. Every other type, and type 1 without that key, passes
	 * through unchanged.
	 */
	@Override
	public void DealCustomMessage(ChatMessage obj)
			throws FileNotFoundException {
		switch (obj.getType()) {
		case 1:
			if (obj.getContentJsonObject().has("lanetrack")) {
				MessageParameters.Type type;
				// Only the exact string "single", the enum name, maps to single; any other room
				// type string, "group" included, is treated as group.
				if (obj.getRoomType().equals(MessageParameters.Type.single.name())) {
					type = MessageParameters.Type.single;
				} else {
					type = MessageParameters.Type.group;
				}
				// All three saves use the same room id, share status, time and room type, so the
				// stored message, the per-room user status and the all-users record agree for this
				// share.
				SharePreferenceMsgUtils.getInstance().saveSharetrack(obj);
				SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(
						obj.getRoomId(), obj.getSpeakerId(), obj.getLanetrackShareStatus(), obj.getTime(), type);
				SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(obj.getRoomId(),
								obj.getLanetrackShareStatus(),type,obj.getTime());
				// The event gets a one-element array that holds the message itself.
				Singlton.getInstance(UnReadMsg.class).fireEvent(147, new Object[]{obj});
				WorkTask.notifyMessageGetHistoryListener();
			}
			break;
		case 5:
			// For type 5 the message text is the key used to look up the contact row.
			ContactEntity contact = DaoMaster.getInstance().getSession()
					.getContactDao().queryContact(obj.getText());
			// When the app id equals the seller app id, the contact row is not read: the thumb
			// path comes from the message's own URL and its roles stay as they are. Otherwise the
			// face URL and the roles, turned into a String by String.valueOf, come from the
			// contact.
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				obj.setThumbPath(obj.getURL());
				obj.setRoles(obj.getRoles());
			} else {
				obj.setThumbPath(contact.getFace_url());
				obj.setRoles(String.valueOf(contact.getRoles()));
			}
			break;
		default:
			break;
		}	
	}

	/**
	 * The base class finishes its end-of-send work before the recent-conversation entry is rebuilt
	 * from the same message.
	 */
	@Override
	public void onSendMessageEnd(ChatMessage data) {
		super.onSendMessageEnd(data);
		updateRecent(data);
	}

	@Override
	public long inertMsgToDb(ChatMessage data) {
		LogUtilMsg.e("inertMsgToDb", "SendMessageTask");
		if (data.getMessageId() == null) {
			data.setMessageId(UUID.randomUUID().toString());
			LogUtilMsg.e("inertMsgToDb", "UUID.randomUUID()");
		}
		return ChatManager.getInstance(ApplicationConfig.context).insertDB(data);

	}

	/**
	 * Every other type goes straight to ChatManager.updateDB, so a type 9 message keeps whatever
	 * stored state it had before this call.
	 */
	@Override
	public void updateMsgToDb(ChatMessage data) {
		// 类型 9 的消息不更新到本地数据库
		if (9 != data.getType()) {
			ChatManager.getInstance(ApplicationConfig.context).updateDB(data);
		}
	}

	/**
	 * Handlers are called in list order, and each gets the message together with the constant 1.
	 */
	@Override
	public void notifyMessageListenerAdd(ChatMessage data) {
		LogUtilMsg.e("notifyMessageListenerAdd_for", "notifyMessageListenerAdd_for");
		List<MessageDealHandlerCustom> listeners = MessageListenerProvider
				.getMessageHandlers();
		for (MessageDealHandlerCustom listener : listeners) {
			listener.notifyMessageAdd(data,1);
		}
	}

	/**
	 * Same forward walk as the add notification, but notifyMessageUpdate takes only the message.
	 */
	@Override
	public void notifyMessageListenerUpdate(ChatMessage data) {
		List<MessageDealHandlerCustom> listeners = MessageListenerProvider
				.getMessageHandlers();
		for (MessageDealHandlerCustom listener : listeners) {
			listener.notifyMessageUpdate(data);
		}
	}
	
	/**
	 * 刷新最近会话，并通知刷新ui
	 * 
	 * @param data
	 */
	private void updateRecent(ChatMessage data) {
		// The room id is the key of the history entry and the chat room used for the roster
		// lookup.
		String contact = data.getRoomId();
		// Any room type other than "single" becomes a group roster type, but the queryHistory call
		// below goes through MessageParameters.Type.valueOf. That call needs the string to match
		// an enum constant name exactly and throws IllegalArgumentException otherwise.
		RosterDao.Type type = data.getRoomType().equals(RosterDao.Type.single.name()) ? RosterDao.Type.single
				: RosterDao.Type.group;
		HistoryEntity history = HistoryManager.getInstance(
				ApplicationConfig.context).queryHistory(contact,
				MessageParameters.Type.valueOf(data.getRoomType()));
		// A room with no history yet gets a fresh entry built from its id and its roster type
		// name.
		if (null == history)
			history = new HistoryEntity(contact, type.name());
		
		// 同步服务器时间
		history.setUpdateTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);

		// 设置联系人
		RosterEntity roster = DaoMaster.getInstance().getSession()
				.getRosterDao().queryRoster(history.getChatRoom(), type);
		// The roster is attached only when the lookup finds one. The shared
		// MessageContent.rosterList cache is filled only for a room it doesn't hold yet, so an
		// entry already cached is never replaced here.
		if (null != roster) {
			history.setRoster(roster);
			if (!MessageContent.rosterList.containsKey(contact)) {
				MessageContent.rosterList.put(contact, roster);
			}	
		}
		
		// Picks the preview text by message type. Most types show a bracketed localized label; for
		// example, type 6 becomes "[" plus the R.string.file text plus "]". Type 8 shows its label
		// without brackets, and plain type 1 shows the message text as is.
		switch (data.getType()) {
		case 12:
			history.setText("[" + ApplicationConfig.context.getString(R.string.news) + "]");

			break;
		// Type 1 content with a "news" key gets the same bracketed news label as type 12.
		case 1:
			// 新闻消息特殊处理
			if(data.getContentJsonObject().has("news")){
				history.setText("["+ApplicationConfig.context.getString(R.string.news)+"]");
			}else{
				history.setText(data.getText());
			}
			
			break;
		case 3:
			history.setText("["+ApplicationConfig.context.getString(R.string.favor_picture)+"]");
			break;
		case 2:
			history.setText("["+ApplicationConfig.context.getString(R.string.share_void_read)+"]");
			break;
		case 7:
			history.setText("["+ApplicationConfig.context.getString(R.string.chat_select_vedio)+"]");
			break;
		case 6:
			history.setText("["+ApplicationConfig.context.getString(R.string.file)+"]");
			break;
		case 5:
			history.setText("["+ApplicationConfig.context.getString(R.string.card)+"]");
			break;
		case 4:
			history.setText("["+ApplicationConfig.context.getString(R.string.position)+"]");
			break;
		case 8:
			history.setText(ApplicationConfig.context.getString(R.string.notification));		
			break;
		// Any other type returns here, before the save and the notification. For such a message
		// the new update time and roster are never stored and no listener is told.
		default:
			return;
		}
		// Converts the preview text into a spannable through FaceProvider, with 10 dip turned into
		// pixels as the size argument. The entry is saved before any listener hears of it.
		history.ssb = FaceProvider.toSpannableString(
				ApplicationConfig.context, history.getText(), WindowUtils.dip2px(10.0F));
		HistoryManager.getInstance(ApplicationConfig.context).saveHistory(
				history);

		notifyMessageHistoryListener(history);
	}

	/**
	 * 通知listener刷新会话ui
	 * 
	 * @param recent
	 */
	private void notifyMessageHistoryListener(HistoryEntity recent) {
		// Walks the handlers from the last index down to zero, the reverse of the add and update
		// notifications. Each handler gets the history entry and the constant 1.
		List<MessageDealHandlerCustom> listeners = MessageListenerProvider
				.getMessageHandlers();
		for (int i = listeners.size() - 1; i >= 0; i--) {
			listeners.get(i).notifyMessageHistoryUpdate(recent,1);
		}
	}
	
	/**
	 * Sends a message that the caller has already filled in; nothing is set here. Only a
	 * JSONException or IOException reaches callback.sendFailed; other exceptions are not caught.
	 */
	public void sendMessage(final ChatMessage message,final Callback callback){
		// Every send method here asks for its pool under this same key, the class name.
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						if (!Thread.currentThread().isInterrupted()) {
							// 初始化/更新消息状态
							initMessage(message);
							// 发送数据,
							sendPacket(message,callback);
						}
					} catch (JSONException | IOException e) {
						callback.sendFailed();
					}
				}
			}
		});

	}
	/**
	 * 
	 * 发送车检报告消息
	 * 
	 * @param @param userIds 接受消息用户id
	 * @param @param reportName 车检报告名称
	 * @param @param reportUrl 车检报告的url
	 * @param @param object选填参数，有值则消息类型设置为群聊
	 */
	public void sendReportMessage(final List<String> userIds, final String reportName, final String reportUrl, final SendTask.Callback callback,final Object...object) {
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						// Each recipient is checked for interruption on its own, and an
						// interrupted thread skips the rest without calling the callback. The
						// first failure leaves the loop, so later recipients get nothing and
						// sendFailed is called once.
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								if(object != null && object.length > 0){
									message.setRoomType(MessageParameters.Type.group.name());
								}else{
									message.setRoomType(MessageParameters.Type.single.name());					
								}
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								message.putContentJsonObject("report", reportUrl);
								message.setRoomId(userId);
								// The time is local time corrected by the server deviation: a
								// clock reading of 1000 with a deviation of -200 stores 800.
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
					} catch (JSONException | IOException e) {
						callback.sendFailed();
					}
				}
			}
		});
	}
	/**
	 * Every message is single, whatever the recipient. The sn, id and starttime values go into one
	 * "invitetrack" object.
	 */
	public void sendInviteTrackMessage(final List<String> userIds, final String reportName,final SendTask.Callback callback, final String sn, final String id, final String starttime) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(MessageParameters.Type.single.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								// A JSONException from building this object is caught below and
								// reported through callback.sendFailed.
								JSONObject json = new JSONObject();
								json.put("sn", sn);
								json.put("id", id);
								json.put("starttime", starttime);
								message.putContentJsonObject("invitetrack",json);
								
								message.setRoomId(userId);
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								Log.v("sendInviteTrackMessage","sendInviteTrackMessagerrrtrtrt");
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException| IOException e) {
						callback.sendFailed();
					}
				}
			}
		});
	}
	/**
	 * 
	 * 发送推荐群组
	 * @param @param userIds用户ID,reportUrl 群组ID
	 */
	public void sendRecommendGroupMessage(final List<String> userIds, final String reportName,final SendTask.Callback callback, final String reportUrl) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(MessageParameters.Type.single.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								message.putContentJsonObject("group_id", reportUrl);
								message.setRoomId(userId);
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException| IOException e) {
						callback.sendFailed();
					}
				}
			}
		});
	}
	/**
	 * @Title: sendDiagMessage 
	 * @Description:  发送诊断进程推送消息
	 * @param @param userId 接受消息用户id
	 * @param @param content 消息内容
	 * @param @param text 消息文本
	 */
	public void sendDiagMessage(final String userId, final String content, final String text) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						ChatMessage message = new ChatMessage();
						message.setRoomType(MessageParameters.Type.single.name());
						message.setSpeakerId(ApplicationConfig.getUserId());
						// 设置消息状态和读取状态
						message.setStatus(ChatMessage.STATUS.init.name());
						message.setFlag(ChatMessage.FLAG.read.name());
						message.setText(text);
						message.putContentJsonObject("type", 10);
						message.setContentText(content);
						message.setRoomId(userId);
						// 同步服务器时间
						message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
						// 初始化/更新消息状态
						initMessage(message);
						// 发送数据,
						sendPacket(message);
					} catch (JSONException | IOException e) {
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 发送里程碑的推送消息（天、月）
	 */
	public void sendMilestoneMessageByDayOrMonth(final List<String> userIds, final String reportName,final String id,final String itinerary, final String type,final MessageParameters.Type chattype,final SendTask.Callback callback)throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								message.setType(1);
								message.setText(reportName);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("date", id);
								jsonObj.put("sn", itinerary);
								jsonObj.put("type", type);
								message.putContentJsonObject("itinerary", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						// Both exception kinds are printed and reported the same way, through
						// callback.sendFailed.
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 发送足迹里程碑推送消息
	 * 
	 * @throws Exception
	 */
	public void sendFootprintsMessage(final List<String> userIds, final String reportName,final String id,final String itinerary,final MessageParameters.Type chattype, final SendTask.Callback callback)throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("date", id);
								jsonObj.put("sn", itinerary);
								jsonObj.put("type", "2");
								message.putContentJsonObject("itinerary", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 发送活动推送消息
	 * 
	 * @throws Exception
	 */
	public void sendActivityMessage(final List<String> userIds, final String reportName,final String id,final String activityCategories,final MessageParameters.Type chattype, final SendTask.Callback callback)throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", id);
								jsonObj.put("cat", activityCategories);
								message.putContentJsonObject("activity", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 带url的新闻消息
	 * 
	 * @throws Exception
	 */
	public void sendNewsMessage(final List<String> userIds, final String news, final String url,final MessageParameters.Type chattype, final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage result = new ChatMessage();
								result.setRoomId(userId);
								result.setRoomType(chattype.name());
								result.setSpeakerId(Singlton.getInstance(UserInfoManager.class).getUserId());
								result.setStatus(ChatMessage.STATUS.init.name());
								result.setFlag(ChatMessage.FLAG.read.name());
								result.setType(1);
								result.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								result.setNews(news);
								result.setPath(url);
								// 初始化/更新消息状态
								initMessage(result);
								// 发送数据,
								sendPacket(result,callback);
							}
						}
					} catch (Exception e) {
						callback.sendFailed();
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * 
	 * 推送检测点的报告
	 * 
	 * @throws Exception
	 */
	public void sendCheckReportMessage(final List<String> userIds, final String reportName, final String title_name, final String reportUrl,final MessageParameters.Type chattype, final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("url", reportUrl);
								jsonObj.put("title_name", title_name);
								message.putContentJsonObject("check_report", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 推送检测点的报告
	 * 
	 * @throws Exception
	 */
	public void sendCheckReportMessage(final List<String> userIds, final String reportName, final JSONObject jsonMsg,final MessageParameters.Type chattype, final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								message.putContentJsonObject("check_report", jsonMsg);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 
	 * 发送评价消息
	 * 
	 * @throws Exception
	 */
	public void sendCheckAppraisalMessage(final List<String> userIds, final String tile_name,final String id,final MessageParameters.Type chattype, final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(tile_name);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", id);
								message.putContentJsonObject("check_appraisal", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	/**
	 * 添加推送服务项目;
	 * 
	 * @throws Exception
	 */
	public void sendPackageMessage(final List<String> userIds, final String itemName,final String goodId ,final String type,final String is_golo_goods,final String sellerId,final MessageParameters.Type chattype, final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(itemName);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("type", type);
								jsonObj.put("id", goodId);
								jsonObj.put("is_golo_goods", is_golo_goods);
								jsonObj.put("sellerId", sellerId);
								message.putContentJsonObject("package_services", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	/**
	 * 发送预约服务的消息
	 * 
	 * @param @param userIds接受消息的用户 id,sn 订单号
	 * @throws Exception
	 */
	public void sendReservationDiagMessage(final List<String> userIds, final String reportName,final MessageParameters.Type chattype, final String sn,final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);

								JSONObject jsonObj = new JSONObject();
								jsonObj.put("sn", sn);
								message.putContentJsonObject("reservation_diag", jsonObj);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}
	
	/**
	 * 发送含json数据的消息,key是自定义类型
	 * 
	 * @param @param userIds接受消息的用户 id
	 * @throws Exception
	 */
	public void sendCustomTextMessage(final List<String> userIds, final String reportName,final MessageParameters.Type chattype, final JSONObject jsonMsg,final String key,final SendTask.Callback callback) throws Exception{
		final MessageThreadPoolManager manager = MessageThreadPoolManager.getInstance(SendMessageTask.class.getName());
		manager.startTaskThread(new Runnable() {
			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					try {
						for(String userId : userIds){
							if (!Thread.currentThread().isInterrupted()) {
								ChatMessage message = new ChatMessage();
								message.setRoomType(chattype.name());
								message.setSpeakerId(ApplicationConfig.getUserId());
								// 设置消息状态和读取状态
								message.setStatus(ChatMessage.STATUS.init.name());
								message.setFlag(ChatMessage.FLAG.read.name());
								// 设置消息类型
								message.setType(1);
								message.setText(reportName);
								message.putContentJsonObject(key, jsonMsg);
								message.setRoomId(userId);
								// 同步服务器时间
								message.setTime(System.currentTimeMillis()+ MessageParameters.server_time_deviation);
								// 初始化/更新消息状态
								initMessage(message);
								// 发送数据,
								sendPacket(message,callback);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						callback.sendFailed();
					} catch (IOException e) {
						e.printStackTrace();
						callback.sendFailed();
					}
				}
			}
		});
	}

	/** A picture face (face, or "face;text") to each user, drawn from the "face" content key. */
	public void sendCustomEmojeMessage(List<String> userIds, MessageParameters.Type chattype, String face, SendTask.Callback callback) {
		// A split limit of 2 means only the first ';' separates. "smile;hi;x" gives face "smile"
		// and text "hi;x", while "smile" alone is used as both face and text.
		String[] parts = face.split(";", 2);
		sendToEach(userIds, chattype, 1, parts.length > 1 ? parts[1] : parts[0], null, "face", parts[0], callback);
	}

	/** The voice clip at path to each user, seconds as its "2.3''" label. */
	public void sendVoiceMessage(List<String> userIds, String path, SendTask.Callback callback, MessageParameters.Type chattype, String seconds) {
		// The seconds string gets two apostrophes appended: "2.3" becomes the text "2.3''". The
		// clip is sent as type 2.
		sendToEach(userIds, chattype, 2, seconds + "''", path, null, null, callback);
	}

	/** The picture at path to each user. */
	public void sendImageMessage(List<String> userIds, String path, SendTask.Callback callback, MessageParameters.Type chattype) {
		// Type 3 with an empty text; only the path carries the picture.
		sendToEach(userIds, chattype, 3, "", path, null, null, callback);
	}

	/**
	 * Shared builder for the picture-face, voice and image sends. The path and the content key are
	 * applied only when they are not null. An interrupt returns from the whole task, and the first
	 * failure leaves the loop with one sendFailed call.
	 */
	private void sendToEach(final List<String> userIds, final MessageParameters.Type chattype, final int type, final String text,
			final String path, final String key, final Object value, final SendTask.Callback callback) {
		MessageThreadPoolManager.getInstance(SendMessageTask.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				try {
					for (String userId : userIds) {
						if (Thread.currentThread().isInterrupted())
							return;
						ChatMessage message = new ChatMessage();
						message.setRoomType(chattype.name());
						message.setSpeakerId(ApplicationConfig.getUserId());
						message.setStatus(ChatMessage.STATUS.init.name());
						message.setFlag(ChatMessage.FLAG.read.name());
						message.setType(type);
						message.setText(text);
						if (path != null)
							message.setPath(path);
						// Messages of type 2 are marked as already played.
						if (type == 2)
							message.setHasPlayed(true);
						if (key != null)
							message.putContentJsonObject(key, value);
						message.setRoomId(userId);
						message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
						initMessage(message);
						sendPacket(message, callback);
					}
				} catch (JSONException | IOException e) {
					callback.sendFailed();
				}
			}
		});
	}

	/**
	 * 重启数据服务
	 */
	@Override
	public void restartService() {
		super.restartService();
		Intent msgService = new Intent(ApplicationConfig.context, GoloMessageService.class);
		msgService.setAction("action_login");
		ApplicationConfig.context.startService(msgService);
	}

}
