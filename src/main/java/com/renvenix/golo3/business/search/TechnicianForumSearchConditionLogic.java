package com.renvenix.golo3.business.search;

/** Search conditions of the "technician_forum" search page. */
public class TechnicianForumSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "technician_forum";
	}
}
