package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class SearchCondition implements Serializable {
	public String id;
	public String name;
	public List<String> include;
}
