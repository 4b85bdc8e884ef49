/*
 * Holds one post record and orders posts by displayorder, then by dateline.
 */
package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class Posts implements Serializable, Comparable<Posts> {
	public String subject;
	public String tid;
	public String dateline;
	public String replies;
	public String curReplies;
	public String authorid;
	public String face_url;
	public String code;
	public String pid;
	public List<PostAttachment> attachments;
	public String message;
	public String fid;
	public String author;
	public String first;
	public String displayorder;
	public String attachment;
	private String url;

	public String getUrl() {
		return url;
	}

	/** Pinned posts (higher displayorder) first, then by time of posting. */
	@Override
	public int compareTo(Posts other) {
		// A higher displayorder sorts first. A value of "1" set against an unparsable value
		// compares 1 with 0, so the "1" post comes earlier.
		long a = num(displayorder), b = num(other.displayorder);
		if (a != b)
			return a > b ? -1 : 1;
		// When the display order is equal the comparison falls back to ascending dateline, so
		// "100" sorts before "200".
		long ta = num(dateline), tb = num(other.dateline);
		return ta < tb ? -1 : ta > tb ? 1 : 0;
	}

	private static long num(String s) {
		try {
			// Null, blank or non-numeric text throws inside the try and counts as 0.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
