/*
 * Describes one reminder type, by int id and name, with a list of items that each carry their own
 * id, name and type id.
 */
package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class RemindFriendDefine implements Serializable {
	private int typeId;
	private String typeName;
	/**
	 * Null until set; each item's typeId is set separately from the outer typeId, so nothing keeps
	 * them equal.
	 */
	private List<RemindFriendDefine.RemindFriendDefineItems> itemsList;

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

	public List<RemindFriendDefine.RemindFriendDefineItems> getItemsList() {
		return itemsList;
	}

	public void setItemsList(List<RemindFriendDefine.RemindFriendDefineItems> itemsList) {
		this.itemsList = itemsList;
	}

	/**
	 * Non-static inner class, so each item needs an enclosing RemindFriendDefine instance to be
	 * created.
	 */
	public class RemindFriendDefineItems implements Serializable {
		private int itemId;
		private String itemName;
		private int typeId;

		public int getItemId() {
			return itemId;
		}

		public void setItemId(int itemId) {
			this.itemId = itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}
	}
}
