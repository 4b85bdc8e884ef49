package com.renvenix.golo3.business.search;

/** Search conditions of the "tech" search page. */
public class TechSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "tech";
	}
}
