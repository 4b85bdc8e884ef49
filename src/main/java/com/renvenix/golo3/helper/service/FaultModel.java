package com.renvenix.golo3.helper.service;

/** A fault reported by a diagnosis run: id, code, the shown text (state and description), state and cleared flag. */
public class FaultModel {
	private final String id, code, detail, status, cleanStatus;

	public FaultModel(String id, String code, String detail, String status, String cleanStatus) {
		this.id = id;
		this.code = code;
		this.detail = detail;
		this.status = status;
		this.cleanStatus = cleanStatus;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}
}
