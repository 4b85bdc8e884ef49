package com.renvenix.golo3.business.search;

/** Search conditions of the "group" search page. */
public class GroupSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "group";
	}
}
