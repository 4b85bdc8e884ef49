package com.renvenix.golo3.business.search;

/** Search conditions of the "business" search page. */
public class BusinessSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "business";
	}
}
