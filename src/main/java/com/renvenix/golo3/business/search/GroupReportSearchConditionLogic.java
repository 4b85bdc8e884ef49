package com.renvenix.golo3.business.search;

/** Search conditions of the "group_report" search page. */
public class GroupReportSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "group_report";
	}
}
