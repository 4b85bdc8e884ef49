/*
 * Holds one record of seven string fields and one int field, each with a plain getter and setter
 * and no checks or conversion, so whatever a setter receives is returned unchanged. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or removing a
 * field stops older serialized copies from being read back.
 */
package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class TransRed implements Serializable {
	private String targetId;
	private String targetImg;
	private String targetName;
	/**
	 * The only non-string field; if it is never set it reads as 0, which callers cannot tell apart
	 * from an explicit 0.
	 */
	private int transTarget;
	private String comment;
	private String transcode;
	private String tansDate;
	/**
	 * Kept as text, so nothing here checks its format or rounds it; callers must parse it, for
	 * example into BigDecimal, before doing arithmetic, and null or empty values reach them
	 * unchanged.
	 */
	private String amount;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetImg() {
		return targetImg;
	}

	public void setTargetImg(String targetImg) {
		this.targetImg = targetImg;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public int getTransTarget() {
		return transTarget;
	}

	public void setTransTarget(int transTarget) {
		this.transTarget = transTarget;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTranscode() {
		return transcode;
	}

	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}

	public String getTansDate() {
		return tansDate;
	}

	public void setTansDate(String tansDate) {
		this.tansDate = tansDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
