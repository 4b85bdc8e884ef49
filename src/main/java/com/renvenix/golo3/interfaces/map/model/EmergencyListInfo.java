/*
 * Groups a count, a list of EmergencyInfo entries, a list of LcLatlng points and a type string
 * into one serializable object with plain accessors.
 */
package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import java.io.Serializable;
import java.util.List;

public class EmergencyListInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stored on its own: nothing here keeps count equal to infos.size() or points.size().
	 */
	private int count;
	private List<EmergencyInfo> infos;
	/**
	 * Points use the map layer's LcLatlng type rather than the lat/lon Doubles of EmergencyInfo,
	 * so the two lists are independent and need not match in length.
	 */
	private List<LcLatlng> points;
	private String type;

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

	public List<EmergencyInfo> getInfos() { return infos; }

	public void setInfos(List<EmergencyInfo> infos) { this.infos = infos; }

	public List<LcLatlng> getPoints() { return points; }

	public void setPoints(List<LcLatlng> points) { this.points = points; }

	public String getType() { return type; }

	public void setType(String type) { this.type = type; }

}
