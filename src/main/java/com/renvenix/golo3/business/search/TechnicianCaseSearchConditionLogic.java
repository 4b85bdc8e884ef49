package com.renvenix.golo3.business.search;

/** Search conditions of the "technician_case" search page. */
public class TechnicianCaseSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "technician_case";
	}
}
