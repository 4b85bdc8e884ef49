/*
 * Mutable holder pairing content and value strings with two SpannableStringBuilder fields, a list
 * of TripInfo items and an expand flag that is false until set.
 */
package com.renvenix.golo3.interfaces.map.model;

import android.text.SpannableStringBuilder;
import java.io.Serializable;
import java.util.List;

public class TripReportTextItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * SpannableStringBuilder is not Serializable, so Java serialization of this object succeeds
	 * only while contentSp and sp are null; the fixed serialVersionUID of 1 covers the rest.
	 */
	private android.text.SpannableStringBuilder contentSp;
	private List<TripInfo> items;
	private android.text.SpannableStringBuilder sp;
	private String value;
	private boolean expand;

	public String getContent() { return content; }

	public void setContent(String content) { this.content = content; }

	public android.text.SpannableStringBuilder getContentSp() { return contentSp; }

	public void setContentSp(android.text.SpannableStringBuilder contentSp) { this.contentSp = contentSp; }

	public List<TripInfo> getItems() { return items; }

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setItems(List<TripInfo> items) { this.items = items; }

	public android.text.SpannableStringBuilder getSp() { return sp; }

	public void setSp(android.text.SpannableStringBuilder sp) { this.sp = sp; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }

	public boolean isExpand() { return expand; }

	public void setExpand(boolean expand) { this.expand = expand; }

}
