/*
 * Holds one group of inspection items: an id, a name and an ArrayList of Item entries, where each
 * entry has a sub id, a sub name and a selected flag. The list is stored and returned as passed,
 * so changes made to it are visible to every holder.
 */
package com.renvenix.golo3.interfaces.car.config.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server data filled from its JSON fields.
 */
public class InSpectionItemsBean implements Serializable {
	private String id;
	private String name;
	private ArrayList<InSpectionItemsBean.Item> items;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<InSpectionItemsBean.Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<InSpectionItemsBean.Item> items) {
		this.items = items;
	}

	/**
	 * This is a static nested class, so an Item can be created without an enclosing
	 * InSpectionItemsBean.
	 */
	public static class Item implements Serializable {
		private String sub_id;
		private String sub_name;
		private boolean selected;

		public String getSub_id() {
			return sub_id;
		}

		public void setSub_id(String sub_id) {
			this.sub_id = sub_id;
		}

		public String getSub_name() {
			return sub_name;
		}

		public void setSub_name(String sub_name) {
			this.sub_name = sub_name;
		}

		/**
		 * Both getSelected and isSelected return the same field, so either name reads the flag. It
		 * starts as false.
		 */
		public boolean getSelected() {
			return selected;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
