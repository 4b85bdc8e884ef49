package com.renvenix.golo3.business.search;

/** Search conditions of the "inspection_report" search page. */
public class InspectionReportSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "inspection_report";
	}
}
