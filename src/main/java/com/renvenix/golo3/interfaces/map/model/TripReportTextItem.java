package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class TripReportTextItem implements Serializable {
	private String value;
	private android.text.SpannableStringBuilder sp;
	private List<TripInfo> items;
	private String content;
	private boolean expand;
	private String contentSp;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public android.text.SpannableStringBuilder getSp() {
		return sp;
	}

	public void setSp(android.text.SpannableStringBuilder sp) {
		this.sp = sp;
	}

	public List<TripInfo> getItems() {
		return items;
	}

	public void setItems(List<TripInfo> items) {
		this.items = items;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean getExpand() {
		return expand;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public String getContentSp() {
		return contentSp;
	}
}
