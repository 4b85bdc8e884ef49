package com.renvenix.golo3.business.search;

/** Search conditions of the "consult" search page. */
public class ConsultSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "consult";
	}
}
