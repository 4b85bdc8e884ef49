/*
 * Holds one entry of FavorParent's favVoice list: a path string, a length kept as text, and a
 * reading flag.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavVoice implements Serializable {
	private String vPath;
	private String timeLenght;
	/**
	 * reading is a primitive boolean and reads false by default.
	 */
	private boolean reading;

	public String getvPath() {
		return vPath;
	}

	public void setvPath(String vPath) {
		this.vPath = vPath;
	}

	public String getTimeLenght() {
		return timeLenght;
	}

	public void setTimeLenght(String timeLenght) {
		this.timeLenght = timeLenght;
	}

	public boolean isReading() {
		return reading;
	}
}
