package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class FavFile implements Serializable {
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
