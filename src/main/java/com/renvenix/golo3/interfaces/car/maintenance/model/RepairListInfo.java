/*
 * Holds the records of a repair list keyed by id, together with a user map. The two maps are set
 * separately and are not cross-checked.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Server data filled from its JSON fields.
 */
public class RepairListInfo implements Serializable {
	/**
	 * A LinkedHashMap, so iteration follows the order in which entries were put in.
	 */
	private LinkedHashMap<String,RepairInfo> repairInfos;
	/**
	 * A plain HashMap: lookups by key only, with no iteration order promised.
	 */
	private HashMap<String,com.renvenix.golo3.interfaces.im.mine.model.UserInfo> usersMap;

	public LinkedHashMap<String,RepairInfo> getRepairInfos() {
		return repairInfos;
	}

	public void setRepairInfos(LinkedHashMap<String,RepairInfo> repairInfos) {
		this.repairInfos = repairInfos;
	}

	public HashMap<String,com.renvenix.golo3.interfaces.im.mine.model.UserInfo> getUsersMap() {
		return usersMap;
	}

	public void setUsersMap(HashMap<String,com.renvenix.golo3.interfaces.im.mine.model.UserInfo> usersMap) {
		this.usersMap = usersMap;
	}
}
