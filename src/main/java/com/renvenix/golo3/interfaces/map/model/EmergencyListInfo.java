package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class EmergencyListInfo implements Serializable {
	private String type;
	private int count;
	private List<EmergencyInfo> infos;
	private String points;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<EmergencyInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<EmergencyInfo> infos) {
		this.infos = infos;
	}

	public String getPoints() {
		return points;
	}
}
