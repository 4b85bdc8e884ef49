package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class CarPlantSearchResult implements Serializable {
	public String name;
	public String id;
	public String type;
}
