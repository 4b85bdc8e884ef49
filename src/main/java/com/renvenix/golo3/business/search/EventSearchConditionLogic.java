package com.renvenix.golo3.business.search;

/** Search conditions of the "event" search page. */
public class EventSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "event";
	}
}
