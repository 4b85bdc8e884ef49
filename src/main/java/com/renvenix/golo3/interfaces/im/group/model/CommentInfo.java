package com.renvenix.golo3.interfaces.im.group.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CommentInfo implements Serializable {
	private String send_name;
	private String to_name;
	private String words;
	private String send_id;
	private String to_id;

	public String getSend_name() {
		return send_name;
	}

	public String getTo_name() {
		return to_name;
	}

	public String getWords() {
		return words;
	}

	public String getSend_id() {
		return send_id;
	}

	public String getTo_id() {
		return to_id;
	}

	/** Fills this comment from its server object (keys as the field names). */
	public CommentInfo decode(org.json.JSONObject o) {
		send_name = o.optString("send_name");
		to_name = o.optString("to_name");
		words = o.optString("words");
		send_id = o.optString("send_id");
		to_id = o.optString("to_id");
		return this;
	}
}
