package com.renvenix.golo3.business.search;

/** Search conditions of the "technician_report" search page. */
public class TechnicianReportSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "technician_report";
	}
}
