/*
 * Public mutable fields and no methods. The int fields default to 0, and the two SearchCondition
 * lists are independent of each other and may be null.
 */
package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data filled from its JSON fields.
 */
public class SearchConditionType implements Serializable {
	public String name;
	public String icon;
	public List<SearchCondition> searchConditions;
	public int show_num;
	public int is_page;
	public int page_row;
	public int select_num;
	public List<SearchCondition> selectSearchConditions;
	public String key;
}
