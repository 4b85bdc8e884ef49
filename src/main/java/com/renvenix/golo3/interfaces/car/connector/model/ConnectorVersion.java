/*
 * Holds current, new and old version numbers with a registration time and two update times, all
 * Strings with getters only; ConnectorManagerInterface.queryConnectorBaseInfo fills them through
 * fastjson's access to non-public fields.
 */
package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class ConnectorVersion implements Serializable {
	private String currentVersionNo;
	private String newVersionNo;
	private String regTime;
	private String oldVersionNo;
	private String oldUpdateTime;
	private String newUpdateTime;

	public String getCurrentVersionNo() {
		return currentVersionNo;
	}

	public String getNewVersionNo() {
		return newVersionNo;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getOldVersionNo() {
		return oldVersionNo;
	}

	public String getOldUpdateTime() {
		return oldUpdateTime;
	}

	public String getNewUpdateTime() {
		return newUpdateTime;
	}
}
