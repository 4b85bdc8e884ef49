/*
 * Collects stateless helpers used around chat. getIsNoti checks the do-not-disturb periods from
 * CommonInfoManager, and the notify methods walk a snapshot of the registered handlers. The rest
 * sort members, vibrate, save bitmaps, resolve picked image paths and hide the keyboard.
 */
package com.renvenix.golo3.business.im.message.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import message.model.ChatMessage;

/** Helpers of the chat layer: notices, listener calls, sorting, files and the keyboard. */
public class WorkTask {

	/** False inside a do-not-disturb period that is switched on. */
	public boolean getIsNoti() {
		// Expected as a JSON array of objects with isOn and time fields, with time written as
		// "HH:MM-HH:MM". When nothing is set, notices are allowed.
		String periods = new CommonInfoManager().getNotDisturbTime();
		if (periods == null || periods.length() == 0)
			return true;
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		try {
			JSONArray array = new JSONArray(periods);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String on = o.optString("isOn");
				String[] range = o.optString("time").split("-");
				if (!("1".equals(on) || "true".equals(on)) || range.length != 2)
					continue;
				int from = toMinute(range[0]), to = toMinute(range[1]);
				// A period whose end comes before its start spans midnight. "22:00-07:00" gives
				// from 1320 and to 420, so 23:30 (1410) and 06:59 (419) are inside while 07:00 is
				// not. A period with equal ends matches no minute.
				boolean inside = from <= to ? minute >= from && minute < to : minute >= from || minute < to;
				if (inside)
					return false;
			}
		} catch (Exception e) {
			// Any malformed entry, such as "8:xx-9:00", ends the check with notices allowed, even
			// if a later entry would have matched.
			return true;
		}
		return true;
	}

	private static int toMinute(String hhmm) {
		String[] p = hhmm.trim().split(":");
		// A bare hour counts as a whole hour: "8" gives 480 and "8:05" gives 485.
		return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
	}

	public static void startNoti(ChatMessage message) {
		Notifications.getInstance().showNotify(message);
	}

	public static void notifyMessageListener(ChatMessage message) {
		// Iterates a copy, so the registry may change while the loop runs.
		for (MessageDealHandlerCustom h : MessageListenerProvider.getMessageHandlers())
			h.notifyMessageAdd(message, 0);
	}

	/** The recent list changed: screens redraw what they hold. */
	public static void notifyMessageHistoryListener() {
		for (MessageDealHandlerCustom h : MessageListenerProvider.getMessageHandlers())
			h.notifyHistoryListRefresh(0);
	}

	/** The recent list must be read again. */
	public static void notifyMessageGetHistoryListener() {
		for (MessageDealHandlerCustom h : MessageListenerProvider.getMessageHandlers())
			h.notifyHistoryListRefresh(1);
	}

	public static void SortMember(List<NewMemberEntity> members) {
		Collections.sort(members, new Comparator<NewMemberEntity>() {
			public int compare(NewMemberEntity a, NewMemberEntity b) {
				// Null keys compare as the empty string and so come first. Upper-casing makes
				// "abc" and "ABC" equal, and Collections.sort keeps equal members in their prior
				// order.
				String x = a.getSort_key() == null ? "" : a.getSort_key().toUpperCase();
				String y = b.getSort_key() == null ? "" : b.getSort_key().toUpperCase();
				return x.compareTo(y);
			}
		});
	}

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null)
			v.vibrate(milliseconds);
	}

	/** Writes the picture to file as JPEG. */
	public static void cache(File file, Bitmap bitmap) throws IOException {
		if (bitmap == null)
			return;
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90 of 100. The stream is closed in finally even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** The file path of a picked image: the media store's data column, else the uri's path. */
	public static String uriToPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null)
			return uri.getPath();
		try {
			// An empty result falls back to the uri's own path.
			return c.moveToFirst() ? c.getString(0) : uri.getPath();
		} finally {
			c.close();
		}
	}

	public static void hideSoftKeboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing without a view, since the window token comes from it.
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
