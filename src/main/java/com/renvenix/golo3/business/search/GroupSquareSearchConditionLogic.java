package com.renvenix.golo3.business.search;

/** Search conditions of the "group_square" search page. */
public class GroupSquareSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "group_square";
	}
}
