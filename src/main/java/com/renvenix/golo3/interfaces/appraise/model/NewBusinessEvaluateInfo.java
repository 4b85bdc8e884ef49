/*
 * Holds a page of appraisals with count, total and the attitude, serve and skill breakdowns,
 * filled by fastjson from the data object of the list and statistics actions. The breakdowns are
 * LinkedHashMaps so their entries keep insertion order; only content has a setter, so callers can
 * replace the list.
 */
package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class NewBusinessEvaluateInfo implements Serializable {
	private List<NewEvaluateContentInfo> content;
	private String count;
	private String total;
	private java.util.LinkedHashMap<String, String> attitude;
	private java.util.LinkedHashMap<String, String> serve;
	private java.util.LinkedHashMap<String, String> skill;

	public List<NewEvaluateContentInfo> getContent() {
		return content;
	}

	public void setContent(List<NewEvaluateContentInfo> content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public String getTotal() {
		return total;
	}

	public java.util.LinkedHashMap<String, String> getAttitude() {
		return attitude;
	}

	public java.util.LinkedHashMap<String, String> getServe() {
		return serve;
	}

	public java.util.LinkedHashMap<String, String> getSkill() {
		return skill;
	}
}
