/*
 * Groups MaintenanceCycleChild entries under a group id and a name. childitem stores the list as
 * passed, with no copy, so changes made to the list given to the setter show up through
 * getChilditem, and the list may be null.
 */
package com.renvenix.golo3.interfaces.car.maintenance.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class MaintenanceCycleGroup implements Serializable {
	private String mGroupId;
	private String mGroupName;
	private List<MaintenanceCycleChild> childitem;

	public String getmGroupId() {
		return mGroupId;
	}

	public void setmGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public void setmGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public List<MaintenanceCycleChild> getChilditem() {
		return childitem;
	}

	public void setChilditem(List<MaintenanceCycleChild> childitem) {
		this.childitem = childitem;
	}
}
