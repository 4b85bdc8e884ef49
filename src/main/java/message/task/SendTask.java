package message.task;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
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
 * failed by the result. The app's task stores and shows through the hooks.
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
