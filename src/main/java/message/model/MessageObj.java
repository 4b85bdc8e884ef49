package message.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media item of a message (picture, file, face): remote address and thumbnail, local paths and
 * size.
 */
public class MessageObj implements Parcelable, java.io.Serializable {

	public static final Parcelable.Creator<MessageObj> CREATOR = new Parcelable.Creator<MessageObj>() {
		@Override
		public MessageObj createFromParcel(Parcel in) {
			MessageObj obj = new MessageObj();
			obj.id = in.readString();
			obj.uri = in.readString();
			obj.thumb = in.readString();
			obj.thumbPath = in.readString();
			obj.filePath = in.readString();
			obj.size = in.readInt();
			return obj;
		}

		@Override
		public MessageObj[] newArray(int size) {
			return new MessageObj[size];
		}
	};

	private String id;
	private String uri;
	private String thumb;
	private String thumbPath;
	private String filePath;
	private int size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uri);
		dest.writeString(thumb);
		dest.writeString(thumbPath);
		dest.writeString(filePath);
		dest.writeInt(size);
	}
}
