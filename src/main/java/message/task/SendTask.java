package message.task;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.FileNotFoundException;
import java.io.IOException;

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
}
