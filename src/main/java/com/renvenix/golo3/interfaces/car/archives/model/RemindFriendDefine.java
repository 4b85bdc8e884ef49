package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class RemindFriendDefine implements Serializable {
	private int typeId;
	private String typeName;
	private List<com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine.RemindFriendDefineItems> itemsList;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine.RemindFriendDefineItems> getItemsList() {
		return itemsList;
	}

	public void setItemsList(List<com.renvenix.golo3.interfaces.car.archives.model.RemindFriendDefine.RemindFriendDefineItems> itemsList) {
		this.itemsList = itemsList;
	}

	public static class RemindFriendDefineItems implements Serializable {

	}
}
