package com.renvenix.golo3.view.selectimg;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ImgThumbBean implements Serializable {
	private String imgthumb;
	private String img;

	public String getImgthumb() {
		return imgthumb;
	}

	public void setImgthumb(String imgthumb) {
		this.imgthumb = imgthumb;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
