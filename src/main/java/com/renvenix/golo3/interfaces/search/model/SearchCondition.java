package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;

/**
 * Server data filled from its JSON fields.
 */
public class SearchCondition implements Serializable {
	public String id;
	public String name;
	public String include;
}
