package com.renvenix.golo3.business.search;

/** Search conditions of the "emergency" search page. */
public class EmergencySearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "emergency";
	}
}
