package com.renvenix.golo3.business.im.mine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

import java.util.Currency;
import java.util.Locale;

/**
 * The user's common settings (vibrate, sounds, font size, earpiece, units, currency, team-up
 * invitations, do-not-disturb periods), kept per user in shared preferences as strings.
 */
public class CommonInfoManager {

	private SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("common_info_" + ApplicationConfig.getUserId(), Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return prefs().getString(key, null);
	}

	private void set(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public String getIsShock() { return get("is_shock"); }
	public void setIsShock(String v) { set("is_shock", v); }
	public String getSound() { return get("sound"); }
	public void setSound(String v) { set("sound", v); }
	public String getGsound() { return get("gsound"); }
	public void setGsound(String v) { set("gsound", v); }
	public String getFontsize() { return get("fontsize"); }
	public void setFontsize(String v) { set("fontsize", v); }
	public String getEarpiece() { return get("earpiece"); }
	public void setEarpiece(String v) { set("earpiece", v); }
	public String getUnitLength() { return get("unit_length"); }
	public void setUnitLength(String v) { set("unit_length", v); }
	public String getsharePoint() { return get("share_point"); }
	public void setsharePoint(String v) { set("share_point", v); }
	public void setHelpMessage(String v) { set("help_message", v); }
	public void setIsAccept(String v) { set("is_accept", v); }
	/** Do-not-disturb periods as a JSON array of {"isOn","time":"HH:mm-HH:mm"}. */
	public String getNotDisturbTime() { return get("not_disturb_time"); }
	public void saveNotDisturbTime(String v) { set("not_disturb_time", v); }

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
		try {
			return Currency.getInstance(getInternationalMonetaryUnit()).getSymbol();
		} catch (IllegalArgumentException e) {
			return getInternationalMonetaryUnit();
		}
	}
}
