package com.renvenix.golo3.business.search;

/** Search conditions of the "technician_new_forum" search page. */
public class TechnicianNewForumSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "technician_new_forum";
	}
}
