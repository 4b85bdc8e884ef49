package message.event;

import com.renvenix.golo3.tools.Event;

import message.model.ChatMessage;

/** A chat-connection event handed to the app's event listeners (see Event.sendToTarget). */
public class XmppEvent extends Event {
	public enum Code { pwd_error, conflict, start_noti }

	private final Code code;
	private ChatMessage message;

	public XmppEvent(Code code) {
		this.code = code;
	}

	public Code getCode() {
		return code;
	}

	public ChatMessage getMessage() {
		return message;
	}

	public void setMessage(ChatMessage message) {
		this.message = message;
		setData(message);
	}
}
