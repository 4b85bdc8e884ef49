/*
 * Wraps the list of RecordDriver pairs that RecordDriverListResp builds; setDriver keeps the given
 * list itself, not a copy.
 */
package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * 驾驶行为评分：各项驾驶事件的次数
 */
public class RecordDriverList implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<RecordDriver> driver;

	public List<RecordDriver> getDriver() { return driver; }

	public void setDriver(List<RecordDriver> driver) { this.driver = driver; }
}
