package message.business;

import com.renvenix.golo3.tools.PropertyObservable;

import message.xmpp.iq.ActivityIQ;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts by event type and key (153: chats, key = room id or a little-helper kind; 255:
 * seller notices, key = notice type); listeners of a type hear when its counts change.
 */
public class UnReadMsg extends PropertyObservable {

	public static final int CHAT = 153;
	public static final int SELLER = 255;
	private final Map<Integer, Map<String, Integer>> counts = new HashMap<Integer, Map<String, Integer>>();

	private synchronized Map<String, Integer> of(int type) {
		Map<String, Integer> m = counts.get(type);
		if (m == null)
			counts.put(type, m = new HashMap<String, Integer>());
		return m;
	}

	public synchronized int getCurTypeUnReadMsgCount4key(int type, String key) {
		Integer n = of(type).get(key);
		return n == null ? 0 : n;
	}

	/** Stores the chat count of key without telling listeners. */
	public synchronized void putMsgCount(String key, int count) {
		of(CHAT).put(key, count);
	}

	/** Stores the chat count of key and, when show is set, tells the chat listeners. */
	public void putMsgCount(String key, int count, boolean show) {
		putMsgCount(key, count);
		if (show)
			fireEvent(CHAT);
	}

	/** Counts one more seller notice of the given type and tells the seller listeners. */
	public void putSellerUnReadMsg(int noticeType) {
		String key = String.valueOf(noticeType);
		synchronized (this) {
			of(SELLER).put(key, getCurTypeUnReadMsgCount4key(SELLER, key) + 1);
		}
		fireEvent(SELLER, noticeType);
	}

	/** The same, passing the activity notice itself to the seller listeners. */
	public void putSellerUnReadMsg(int noticeType, ActivityIQ iq) {
		String key = String.valueOf(noticeType);
		synchronized (this) {
			of(SELLER).put(key, getCurTypeUnReadMsgCount4key(SELLER, key) + 1);
		}
		fireEvent(SELLER, noticeType, iq);
	}

	/** Clears every count of the type. */
	public void clearUnReadMsg4Type(int type) {
		synchronized (this) {
			of(type).clear();
		}
		fireEvent(type);
	}

	public void clearUnReadMsg4Type(int type, String key) {
		synchronized (this) {
			of(type).remove(key);
		}
		fireEvent(type);
	}
}
