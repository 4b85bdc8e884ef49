package message.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import message.model.ChatMessage;

/**
 * Takes in one received chat message: the app's task checks the room (refused sender, unknown
 * group) and calls initMessage, which stores plain messages here and passes the others to the
 * app's dealCustomMessage; initMessageEnd stores and announces a finished message.
 */
public abstract class ReceiveTask {
	/** Whether new messages count as unread (off while logged out). */
	public static boolean isShowUnReadMsg = true;
	/** Remote diagnosis requests waiting for an answer, by room. */
	public static final Map<String, ChatMessage> requestRemoteDiagMap = new ConcurrentHashMap<String, ChatMessage>();

	private ChatMessage message;

	public ReceiveTask(ChatMessage message) {
		this.message = message;
	}

	public ChatMessage getMessage() {
		return message;
	}

	public void setMessage(ChatMessage message) {
		this.message = message;
	}

	public abstract void receive();

	public abstract void receiveNoThread();

	public abstract void getGroupEntity(String groupId);

	public abstract int getIsRefuse(String target, ChatMessage message);

	public abstract int inertMsgToDb(ChatMessage message);

	public abstract void updateMsgToDb(ChatMessage message);

	public abstract void receiveMsgFailure(ChatMessage message);

	public void initMessage() throws Exception {
		message.setStatus(ChatMessage.STATUS.init.name());
		message.setFlag(ChatMessage.FLAG.unread.name());
		dealCustomMessage();
	}

	/** Plain text (no news) and media messages end here, remote diagnosis requests are remembered by room; the app handles the other types. */
	public void dealCustomMessage() throws Exception {
		switch (message.getType()) {
			case ChatMessage.TYPE_TEXT:
				if (!message.getContentJsonObject().has("news"))
					initMessageEnd(message);
				break;
			case ChatMessage.TYPE_VOICE:
			case ChatMessage.TYPE_PICTURE:
			case ChatMessage.TYPE_FILE:
			case ChatMessage.TYPE_VIDEO:
			case ChatMessage.TYPE_HELLO:
				initMessageEnd(message);
				break;
			case ChatMessage.TYPE_DIAG:
				String text = message.getContentText();
				if (text != null && text.contains("askfor"))
					requestRemoteDiagMap.put(message.getRoomId(), message);
				else if (text != null && (text.contains("stop") || text.contains("fail") || text.equals("refuse")))
					requestRemoteDiagMap.remove(message.getRoomId());
				break;
			default:
				break;
		}
	}

	public void initMessageEnd(ChatMessage message) {
		message.setStatus(ChatMessage.STATUS.done.name());
		int id = inertMsgToDb(message);
		if (id >= 0)
			message.setId((long) id);
		onReceiveMessageEnd(message);
	}

	public void onReceiveMessageEnd(ChatMessage message) {
		notifyMessageListener(message);
	}

	public void notifyMessageListener(ChatMessage message) {
	}
}
