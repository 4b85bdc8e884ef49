package message.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.PropertyObservable;

import message.xmpp.iq.ActivityIQ;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Unread counts by event type and key (153: chats, key = room id or a little-helper kind; 255:
 * seller notices, key = notice type), kept per user in preferences; listeners of 153 hear when its
 * counts change. Event 255 is the main screen's tab dot (tab index, shown), which the seller counts
 * do not fire.
 */
public class UnReadMsg extends PropertyObservable {

	public static final int CHAT = 153;
	public static final int SELLER = 255;
	private final Map<Integer, Map<String, Integer>> counts = new HashMap<Integer, Map<String, Integer>>();
	private String loadedFor;

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("unread_" + ApplicationConfig.getUserId(), Context.MODE_PRIVATE);
	}

	/** The counts of a type for the user now logged in, read back from that user's preferences. */
	private synchronized Map<String, Integer> of(int type) {
		String uid = String.valueOf(ApplicationConfig.getUserId());
		if (!uid.equals(loadedFor)) {
			counts.clear();
			loadedFor = uid;
		}
		Map<String, Integer> m = counts.get(type);
		if (m == null) {
			counts.put(type, m = new HashMap<String, Integer>());
			try {
				JSONObject kept = new JSONObject(prefs().getString(String.valueOf(type), "{}"));
				for (Iterator<String> it = kept.keys(); it.hasNext();) {
					String key = it.next();
					m.put(key, kept.getInt(key));
				}
			} catch (JSONException e) {
				m.clear();
			}
		}
		return m;
	}

	private synchronized void save(int type) {
		prefs().edit().putString(String.valueOf(type), new JSONObject(of(type)).toString()).apply();
	}

	public synchronized int getCurTypeUnReadMsgCount4key(int type, String key) {
		Integer n = of(type).get(key);
		return n == null ? 0 : n;
	}

	/** Stores the chat count of key without telling listeners. */
	public synchronized void putMsgCount(String key, int count) {
		of(CHAT).put(key, count);
		save(CHAT);
	}

	/** Stores the chat count of key and, when show is set, tells the chat listeners. */
	public void putMsgCount(String key, int count, boolean show) {
		putMsgCount(key, count);
		if (show)
			fireEvent(CHAT);
	}

	/** Counts one more seller notice of the given type. */
	public void putSellerUnReadMsg(int noticeType) {
		String key = String.valueOf(noticeType);
		synchronized (this) {
			of(SELLER).put(key, getCurTypeUnReadMsgCount4key(SELLER, key) + 1);
			save(SELLER);
		}
	}

	/** The same for an activity notice. */
	public void putSellerUnReadMsg(int noticeType, ActivityIQ iq) {
		String key = String.valueOf(noticeType);
		synchronized (this) {
			of(SELLER).put(key, getCurTypeUnReadMsgCount4key(SELLER, key) + 1);
			save(SELLER);
		}
	}

	/** Clears every count of the type. */
	public void clearUnReadMsg4Type(int type) {
		synchronized (this) {
			of(type).clear();
			save(type);
		}
		fireEvent(type);
	}

	public void clearUnReadMsg4Type(int type, String key) {
		synchronized (this) {
			of(type).remove(key);
			save(type);
		}
		fireEvent(type);
	}
}
