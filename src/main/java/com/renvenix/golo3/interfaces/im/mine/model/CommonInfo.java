/*
 * Holds general app settings as strings plus a list of do-not-disturb periods. setNotDisturbTimes
 * stores the list and at the same time rebuilds notDisturbTimeString from it. The list and its
 * JSON text therefore agree only as long as the list is replaced through that setter.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server data filled from its JSON fields.
 */
public class CommonInfo implements Serializable {
	private String fontsize;
	private String auto_driver;
	private String sharePoint;
	private String background;
	private String earpiece;
	private String isShock;
	private String sound;
	private String unit_length;
	private String gsound;
	private String isAccept;
	private String currency;
	private String help;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private ArrayList<NotDisturbTime> notDisturbTimes;
	/**
	 * Written only by setNotDisturbTimes, and null until that setter runs.
	 */
	private String notDisturbTimeString;

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public String getAuto_driver() {
		return auto_driver;
	}

	public void setAuto_driver(String auto_driver) {
		this.auto_driver = auto_driver;
	}

	public String getSharePoint() {
		return sharePoint;
	}

	public void setSharePoint(String sharePoint) {
		this.sharePoint = sharePoint;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getEarpiece() {
		return earpiece;
	}

	public void setEarpiece(String earpiece) {
		this.earpiece = earpiece;
	}

	public String getIsShock() {
		return isShock;
	}

	public void setIsShock(String isShock) {
		this.isShock = isShock;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getUnit_length() {
		return unit_length;
	}

	public void setUnit_length(String unit_length) {
		this.unit_length = unit_length;
	}

	public String getGsound() {
		return gsound;
	}

	public void setGsound(String gsound) {
		this.gsound = gsound;
	}

	public String getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(String isAccept) {
		this.isAccept = isAccept;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public ArrayList<NotDisturbTime> getNotDisturbTimes() {
		return notDisturbTimes;
	}

	/** Also keeps the periods as the server's settings carry them: [{"isOn","time":"HH:mm-HH:mm"}, ...]. */
	public void setNotDisturbTimes(ArrayList<NotDisturbTime> notDisturbTimes) {
		// The list is kept by reference, so editing it later does not refresh the string; pass a
		// new list through this setter instead.
		this.notDisturbTimes = notDisturbTimes;
		JSONArray a = new JSONArray();
		try {
			for (NotDisturbTime t : notDisturbTimes)
				a.put(new JSONObject().put("isOn", t.getIsOn()).put("time", t.getFromTime() + "-" + t.getToTime()));
		} catch (JSONException e) {
			// names are never null
		}
		// Runs even after a JSONException, so the string then holds the periods added before it.
		this.notDisturbTimeString = a.toString();
	}

	public String getNotDisturbTimeString() {
		return notDisturbTimeString;
	}
}
