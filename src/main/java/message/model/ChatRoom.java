package message.model;

import com.renvenix.golo3.config.ApplicationConfig;

import android.os.Parcel;
import android.os.Parcelable;

import message.business.MessageParameters;

/**
 * A conversation: a user (single) or a group, with its name and number of unread messages.
 */
public class ChatRoom implements Parcelable {

	public static final Parcelable.Creator<ChatRoom> CREATOR = new Parcelable.Creator<ChatRoom>() {
		@Override
		public ChatRoom createFromParcel(Parcel in) {
			ChatRoom room = new ChatRoom(in.readString(), in.readString(), MessageParameters.Type.valueOf(in.readString()));
			room.unread = in.readInt();
			return room;
		}

		@Override
		public ChatRoom[] newArray(int size) {
			return new ChatRoom[size];
		}
	};

	private final String id;
	private String name;
	private final MessageParameters.Type type;
	private int unread;

	public ChatRoom(String id, String name, MessageParameters.Type type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MessageParameters.Type getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	/** A new message of the given type in this room, spoken by speakerId, not yet sent. */
	public ChatMessage createMessage(int messageType, String speakerId) {
		ChatMessage message = new ChatMessage(messageType);
		message.setRoomId(id);
		message.setRoomType(type.name());
		message.setSpeakerId(speakerId != null ? speakerId : ApplicationConfig.getUserId());
		message.setStatus(ChatMessage.STATUS.init.name());
		message.setFlag(ChatMessage.FLAG.read.name());
		message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type.name());
		dest.writeInt(unread);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChatRoom))
			return false;
		ChatRoom other = (ChatRoom) o;
		return (id == null ? other.id == null : id.equals(other.id)) && type == other.type;
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}
}
