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
}
