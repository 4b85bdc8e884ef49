package com.renvenix.golo3.helper.service;

import java.io.Serializable;

/**
 * One trouble code as the diagnosis plugin sends it back (serialized in the "SPT_TROUBLE_CODE" extra).
 */
public class SptTroubleTest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String troubleId;
	private String troubleCodeContent;
	private String troubleStateContent;
	private String troubleDescribeContent;

	public String getTroubleId() {
		return troubleId;
	}

	public String getTroubleCodeContent() {
		return troubleCodeContent;
	}

	public String getTroubleStateContent() {
		return troubleStateContent;
	}

	public String getTroubleDescribeContent() {
		return troubleDescribeContent;
	}
}
