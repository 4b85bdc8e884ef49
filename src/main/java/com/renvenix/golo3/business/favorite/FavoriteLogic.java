package com.renvenix.golo3.business.favorite;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.webkit.MimeTypeMap;

import com.renvenix.golo3.interfaces.favorite.model.favorite.FavVoice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers of the favourites screens: text checks, times of favourites (seconds or milliseconds
 * since 1970, or "yyyy-MM-dd HH:mm:ss"), tagged remarks, voice length and play-back.
 */
public class FavoriteLogic {

	private static FavoriteLogic instance;
	private final Context context;
	private MediaPlayer player;
	private AnimationDrawable playing;

	private FavoriteLogic(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized FavoriteLogic getInstance(Context context) {
		if (instance == null)
			instance = new FavoriteLogic(context);
		return instance;
	}

	public boolean strNotNull(String s) {
		return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
	}

	/** A time value as a Date: digits are seconds (up to 11 digits) or milliseconds; else a date text. */
	private static Date toDate(String time) {
		if (time == null || time.trim().length() == 0)
			return null;
		String t = time.trim();
		if (t.matches("\\d+")) {
			long v = Long.parseLong(t);
			return new Date(t.length() <= 11 ? v * 1000L : v);
		}
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(p, Locale.getDefault()).parse(t);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** The time in the given pattern; a value that is no time is returned as given. */
	public static String formatTimeCustom(String time, String pattern) {
		Date d = toDate(time);
		return d == null ? (time == null ? "" : time) : new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}

	public static String formatTime(String time) {
		return formatTimeCustom(time, "yyyy-MM-dd HH:mm");
	}

	/** Time of a favourite: only the hour today, month and day this year, else the full date. */
	public static String getTime(String time) {
		Date d = toDate(time);
		if (d == null)
			return time == null ? "" : time;
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		Date now = new Date();
		if (day.format(d).equals(day.format(now)))
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
		if (day.format(d).substring(0, 4).equals(day.format(now).substring(0, 4)))
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(d);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
	}

	/** The text between the first start tag and the end tag after it, or "" when absent. */
	public String getDesString(String startTag, String endTag, String src) {
		if (src == null)
			return "";
		int s = src.indexOf(startTag);
		if (s < 0)
			return "";
		s += startTag.length();
		int e = src.indexOf(endTag, s);
		return e < 0 ? "" : src.substring(s, e);
	}

	/** Length of a voice clip (local path or URL) in whole seconds, as "N\"", or "" when unreadable. */
	public String getVoiceTime(String path) {
		if (!strNotNull(path))
			return "";
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			if (path.startsWith("http"))
				r.setDataSource(path, new HashMap<String, String>());
			else
				r.setDataSource(path);
			String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? "" : Math.max(1, Math.round(Long.parseLong(ms) / 1000f)) + "\"";
		} catch (Exception e) {
			return "";
		} finally {
			try {
				r.release();
			} catch (Exception e) {
				// already released
			}
		}
	}

	/** Whether the id names a user (digits only) that media of the favourite can be kept under. */
	public boolean isNight(String userId) {
		return strNotNull(userId) && userId.trim().matches("\\d+");
	}

	/** MIME type from the file name's extension; unknown kinds open as any type. */
	public String getMIMEType(String fileName) {
		String type = null;
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0)
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
		return type == null ? "*/*" : type;
	}

	/** Plays the voice favourite with its row animation; a second tap on the playing one stops it. */
	public synchronized void readVoiceRecord(FavVoice voice, final AnimationDrawable anim) {
		boolean same = playing == anim && player != null;
		stopVoice();
		if (same || voice == null || !strNotNull(voice.getvPath()))
			return;
		try {
			player = new MediaPlayer();
			player.setDataSource(voice.getvPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			player.prepare();
			player.start();
			playing = anim;
			if (anim != null)
				anim.start();
		} catch (Exception e) {
			stopVoice();
		}
	}

	private synchronized void stopVoice() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			player.release();
			player = null;
		}
		if (playing != null) {
			playing.stop();
			playing.selectDrawable(0);
			playing = null;
		}
	}
}
