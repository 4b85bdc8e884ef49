/*
 * One name and count pair; RecordDriverListResp fills name from a data key and num from its value,
 * or 0 when that value is not a number.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

public class RecordDriver implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int num;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public int getNum() { return num; }

	public void setNum(int num) { this.num = num; }

}
