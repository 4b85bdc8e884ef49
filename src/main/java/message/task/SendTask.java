package message.task;

import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.http.HttpParamsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import message.business.MessageLoginManager;
import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.MessageLoginEntity;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one chat message: it is stored and shown first (status init), then sent as an XMPP message
 * whose body is the message content (with room_id and room_type for a group), and marked done or
 * failed by the result. A voice, picture, file or video message uploads its file first. The app's task stores and shows through the hooks.
 */
public abstract class SendTask {

	public interface Callback {
		void sendSuccessfully();

		void sendFailed();
	}

	/** Type-specific preparation before the message is stored. */
	public void DealCustomMessage(ChatMessage message) throws FileNotFoundException {
	}

	public abstract long inertMsgToDb(ChatMessage message);

	public abstract void updateMsgToDb(ChatMessage message);

	public abstract void notifyMessageListenerAdd(ChatMessage message);

	public abstract void notifyMessageListenerUpdate(ChatMessage message);

	public void restartService() {
	}

	public void onSendMessageEnd(ChatMessage message) {
		updateMsgToDb(message);
		notifyMessageListenerUpdate(message);
	}

	/** A message without id is stored and added to the views; a stored one is marked sending again. */
	public void initMessage(ChatMessage message) throws JSONException, IOException {
		DealCustomMessage(message);
		message.setStatus(ChatMessage.STATUS.init.name());
		if (message.getId() == null) {
			message.setId(inertMsgToDb(message));
			notifyMessageListenerAdd(message);
		} else {
			updateMsgToDb(message);
			notifyMessageListenerUpdate(message);
		}
	}

	public void sendPacket(ChatMessage message, Callback callback) throws JSONException, IOException {
		if (hasFile(message) && TextUtils.isEmpty(message.getURL()) && !uploadFile(message)) {
			message.setStatus(ChatMessage.STATUS.failed.name());
			onSendMessageEnd(message);
			if (callback != null)
				callback.sendFailed();
			return;
		}
		boolean group = MessageParameters.Type.group.name().equals(message.getRoomType());
		MessageLoginEntity login = MessageLoginManager.getLoginInfo(ApplicationConfig.getUserId());
		String domain = login == null ? "" : login.domain != null ? login.domain : login.ip;
		JSONObject body = new JSONObject(message.getContent());
		if (group) {
			body.put("room_id", message.getRoomId());
			body.put("room_type", message.getRoomType());
		}
		Message packet = new Message(message.getRoomId() + "@" + domain, group ? Message.Type.groupchat : Message.Type.chat);
		if (message.getMessageId() != null)
			packet.setPacketID(message.getMessageId());
		packet.setBody(body.toString());
		boolean sent = XConnection.getInstance().sendPacket(packet);
		message.setStatus((sent ? ChatMessage.STATUS.done : ChatMessage.STATUS.failed).name());
		onSendMessageEnd(message);
		if (!sent)
			restartService();
		if (callback != null) {
			if (sent)
				callback.sendSuccessfully();
			else
				callback.sendFailed();
		}
	}

	/** Voice, picture, file and video messages carry the address of their file. */
	private static boolean hasFile(ChatMessage message) {
		int type = message.getType();
		return type == ChatMessage.TYPE_VOICE || type == ChatMessage.TYPE_PICTURE || type == ChatMessage.TYPE_FILE
				|| type == ChatMessage.TYPE_VIDEO;
	}

	/**
	 * Uploads the message's local file and puts its address into the content as url (a picture is also its own
	 * thumb; a video's thumb is its uploaded preview picture); false when the file can't be uploaded.
	 */
	private boolean uploadFile(ChatMessage message) {
		String url = upload(message.getPath(), message.getType());
		if (url == null)
			return false;
		message.setURL(url);
		if (message.getType() == ChatMessage.TYPE_PICTURE)
			message.setThumb(url);
		else if (message.getType() == ChatMessage.TYPE_VIDEO && message.getThumbPath() != null)
			message.setThumb(upload(message.getThumbPath(), message.getType()));
		return true;
	}

	/** Uploads a file with the action the chat history backup uploads with; answers its address, or null. */
	private static String upload(String path, int messageType) {
		File file = path == null ? null : new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
		String action = file != null && file.isFile() ? new InterfaceDao().getInterfaceNoThread(InterfaceConfig.MSG_BACKUP_UPLOAD) : null;
		if (action == null)
			return null;
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("msg_type", String.valueOf(messageType));
		RequestParams params = HttpParamsUtils.getRequestParams(fields);
		params.addBodyParameter("file", file);
		try {
			JSONObject reply = new JSONObject(new HttpUtils().sendSync(HttpRequest.HttpMethod.POST,
					HttpParamsUtils.getRequestUrl(1, action, fields), params).readString());
			JSONObject data = reply.optInt("code", -1) == 0 ? reply.optJSONObject("data") : null;
			return data == null ? null : data.optString("url", null);
		} catch (Exception e) {
			return null;
		}
	}

	public void sendPacket(ChatMessage message) throws JSONException, IOException {
		sendPacket(message, null);
	}

	public void resendMessage(ChatMessage message) {
		resendMessage(message, null);
	}

	public void resendMessage(final ChatMessage message, final Callback callback) {
		MessageThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
			public void run() {
				try {
					initMessage(message);
					sendPacket(message, callback);
				} catch (JSONException | IOException e) {
					if (callback != null)
						callback.sendFailed();
				}
			}
		});
	}

	/** A text message to each user (one-to-one). */
	public void sendTextMessage(List<String> userIds, String text, Callback callback) {
		sendEach(userIds, MessageParameters.Type.single, ChatMessage.TYPE_TEXT, text, null, null, callback);
	}

	/** A text message telling each user of something shared with them (one-to-one). */
	public void sendNotiTextMessage(List<String> userIds, String text, Callback callback) {
		sendTextMessage(userIds, text, callback);
	}

	/** A trip milestone (content "milestone": id, sn) to each room. */
	public void sendMilestoneMessage(List<String> roomIds, String text, String tripId, String sn,
			MessageParameters.Type type, Callback callback) {
		sendEach(roomIds, type, ChatMessage.TYPE_TEXT, text, "milestone", new String[] { "id", tripId, "sn", sn }, callback);
	}

	/** A shared live track (content "lanetrack": sn, id, starttime, sharestatus) to each room. */
	public void sendLanetrackMessage(List<String> roomIds, String text, String sn, String id, String startTime,
			MessageParameters.Type type, String shareStatus, Callback callback) {
		sendEach(roomIds, type, ChatMessage.TYPE_TEXT, text, "lanetrack",
				new String[] { "sn", sn, "id", id, "starttime", startTime, "sharestatus", shareStatus }, callback);
	}

	/**
	 * A copy of message sent to roomId as a new message. A picture or file that still has to be
	 * uploaded (upload set, no address yet) can't be forwarded: the callback hears it failed.
	 */
	public void forwardMessage(String roomId, ChatMessage message, Callback callback, boolean upload) {
		if (upload && (message.getType() == ChatMessage.TYPE_PICTURE || message.getType() == ChatMessage.TYPE_FILE)
				&& (message.getURL() == null || message.getURL().length() == 0)) {
			if (callback != null)
				callback.sendFailed();
			return;
		}
		ChatMessage copy = new ChatMessage();
		copy.setContent(message.getContent());
		copy.setRoomId(roomId);
		copy.setRoomType(message.getRoomType());
		copy.setSpeakerId(ApplicationConfig.getUserId());
		copy.setFlag(ChatMessage.FLAG.read.name());
		copy.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		copy.setMessageId(UUID.randomUUID().toString());
		resendMessage(copy, callback);
	}

	private void sendEach(final List<String> roomIds, final MessageParameters.Type type, final int messageType,
			final String text, final String key, final String[] fields, final Callback callback) {
		MessageThreadPoolManager.getInstance(getClass().getName()).startTaskThread(new Runnable() {
			public void run() {
				try {
					for (String roomId : roomIds) {
						ChatMessage message = new ChatMessage(messageType);
						message.setRoomId(roomId);
						message.setRoomType(type.name());
						message.setSpeakerId(ApplicationConfig.getUserId());
						message.setFlag(ChatMessage.FLAG.read.name());
						message.setText(text);
						if (key != null) {
							JSONObject value = new JSONObject();
							for (int i = 0; i < fields.length; i += 2)
								value.put(fields[i], fields[i + 1]);
							message.putContentJsonObject(key, value);
						}
						message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
						initMessage(message);
						sendPacket(message, callback);
					}
				} catch (JSONException | IOException e) {
					if (callback != null)
						callback.sendFailed();
				}
			}
		});
	}
}
