package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.NotDisturbTime;
import com.renvenix.golo3.tools.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

/**
 * The user's common settings (vibrate, sounds, font size, earpiece, units, currency, team-up
 * invitations, do-not-disturb periods), kept per user as strings in the file the common settings
 * screen reads (user id + "setting", under its keys); the unit where UnitUtils reads it.
 */
public class CommonInfoManager {

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences(ApplicationConfig.getUserId() + "setting", Context.MODE_PRIVATE);
	}

	private SharePreferenceUtils units() {
		return new SharePreferenceUtils(ApplicationConfig.context, ApplicationConfig.getUserId());
	}

	private String get(String key) {
		return prefs().getString(key, null);
	}

	private void set(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public String getIsShock() { return get("isShock"); }
	public void setIsShock(String v) { set("isShock", v); }
	public String getSound() { return get("sound"); }
	public void setSound(String v) { set("sound", v); }
	public String getGsound() { return get("gsound"); }
	public void setGsound(String v) { set("gsound", v); }
	public String getFontsize() { return get("fontsize"); }
	public void setFontsize(String v) { set("fontsize", v); }
	public String getEarpiece() { return get("earpiece"); }
	public void setEarpiece(String v) { set("earpiece", v); }
	/** "0" metric, "1" British (also before the user chose, as UnitUtils reads it). */
	public String getUnitLength() { return String.valueOf(units().getUnitStandards(1)); }
	public void setUnitLength(String v) { units().setUnitStandards(Integer.parseInt(v)); }
	public String getsharePoint() { return get("sharePoint"); }
	public void setsharePoint(String v) { set("sharePoint", v); }
	public void setHelpMessage(String v) { set("help", v); }
	public void setIsAccept(String v) { set("isAccept", v); }
	/** Do-not-disturb periods as a JSON array of {"isOn","time":"HH:mm-HH:mm"}. */
	public String getNotDisturbTime() { return get("not_disturb_time"); }
	public void saveNotDisturbTime(String v) { set("not_disturb_time", v); }

	/** The stored do-not-disturb periods, or null when none are stored. */
	public ArrayList<NotDisturbTime> getNotDisturbTimes() {
		String v = getNotDisturbTime();
		if (v == null || v.length() == 0)
			return null;
		ArrayList<NotDisturbTime> list = new ArrayList<NotDisturbTime>();
		try {
			JSONArray a = new JSONArray(v);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.optJSONObject(i);
				String[] t = o == null ? null : o.optString("time").split("-");
				if (t == null || t.length != 2)
					continue;
				NotDisturbTime n = new NotDisturbTime();
				n.setIsOn(o.optString("isOn"));
				n.setFromTime(t[0]);
				n.setToTime(t[1]);
				list.add(n);
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/** Takes over the settings the server sent; absent ones keep their stored value. */
	public void setCommonInfos(CommonInfo c) {
		String[][] kv = { { "isShock", c.getIsShock() }, { "sound", c.getSound() }, { "gsound", c.getGsound() },
				{ "fontsize", c.getFontsize() }, { "earpiece", c.getEarpiece() },
				{ "sharePoint", c.getSharePoint() }, { "help", c.getHelp() }, { "isAccept", c.getIsAccept() },
				{ "currency", c.getCurrency() }, { "not_disturb_time", c.getNotDisturbTimeString() } };
		SharedPreferences.Editor e = prefs().edit();
		for (String[] p : kv)
			if (p[1] != null)
				e.putString(p[0], p[1]);
		e.apply();
		if (c.getUnit_length() != null)
			setUnitLength(c.getUnit_length());
	}

	/** The chosen currency code, else the one of the device's country. */
	public void setCurrency(String code) { set("currency", code); }

	public String getInternationalMonetaryUnit() {
		String code = get("currency");
		if (code != null && code.length() > 0)
			return code;
		try {
			return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		} catch (IllegalArgumentException e) {
			return "USD";
		}
	}

	public String getMonetaryUnit() {
		return getInternationalMonetaryUnit();
	}
}
