package com.renvenix.golo3.business.search;

/** Search conditions of the "technician_problem_car" search page. */
public class TechnicianProblemCarSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "technician_problem_car";
	}
}
