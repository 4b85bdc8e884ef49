package com.renvenix.golo3.message;

import java.io.Serializable;

/**
 * Plain server reply {code, msg, hongbao}: hongbao is a red-envelope amount the server may grant.
 */
public class BaseResult implements Serializable {

	private int code;
	private String msg;
	private String hongbao;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getHongbao() {
		return hongbao;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}
}
