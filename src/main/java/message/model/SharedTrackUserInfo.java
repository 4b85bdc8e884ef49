package message.model;

import java.io.Serializable;

/**
 * A chat the current user shares a track with: the room (user or group id), its chat type ("0"
 * single, "1" group) and when the sharing started.
 */
public class SharedTrackUserInfo implements Serializable {

	private String userId;
	private String chatType;
	private long time;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time == null ? 0 : time;
	}
}
