/*
 * Holds the favVideo slot of FavorParent: an image thumb string, an image path string, a videoPath
 * and a timeLenth string.
 */
package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavVideo implements Serializable {
	private String imgThumb;
	private String imgPath;
	private String videoPath;
	/**
	 * timeLenth is text, so no unit or number format is checked here.
	 */
	private String timeLenth;

	public String getImgThumb() {
		return imgThumb;
	}

	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getTimeLenth() {
		return timeLenth;
	}
}
