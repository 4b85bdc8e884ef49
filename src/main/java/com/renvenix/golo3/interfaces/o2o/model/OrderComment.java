/*
 * Holds a rating set (total, attitude, serve, skill) as strings, the comment text and a list of
 * image thumbnails. Every member is a getter, and getImgBeans returns the held list itself, so a
 * caller that changes it changes this comment.
 */
package com.renvenix.golo3.interfaces.o2o.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class OrderComment implements Serializable {
	private String total;
	private String attitude;
	private String serve;
	private String skill;
	private String content;
	private ArrayList<com.renvenix.golo3.view.selectimg.ImgThumbBean> imgBeans;

	public String getTotal() {
		return total;
	}

	public String getAttitude() {
		return attitude;
	}

	public String getServe() {
		return serve;
	}

	public String getSkill() {
		return skill;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<com.renvenix.golo3.view.selectimg.ImgThumbBean> getImgBeans() {
		return imgBeans;
	}
}
