/*
 * Describes a reminder item that can hold child items of the same type in sublist, forming a tree;
 * all other fields are strings with plain getters and setters.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class MsgRemindEntity implements Serializable {
	private String item_id;
	private String lang_key;
	private String remark;
	/**
	 * default_support and show are text, not booleans, so callers compare their string values.
	 */
	private String default_support;
	private String show;
	/**
	 * Declared as ArrayList, so the setter takes only ArrayList or its subclasses; null means no
	 * children.
	 */
	private ArrayList<MsgRemindEntity> sublist;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getLang_key() {
		return lang_key;
	}

	public void setLang_key(String lang_key) {
		this.lang_key = lang_key;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDefault_support() {
		return default_support;
	}

	public void setDefault_support(String default_support) {
		this.default_support = default_support;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public ArrayList<MsgRemindEntity> getSublist() {
		return sublist;
	}

	public void setSublist(ArrayList<MsgRemindEntity> sublist) {
		this.sublist = sublist;
	}
}
