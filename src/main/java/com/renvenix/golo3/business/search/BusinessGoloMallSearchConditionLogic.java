package com.renvenix.golo3.business.search;

/** Search conditions of the "business_golo_mall" search page. */
public class BusinessGoloMallSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "business_golo_mall";
	}
}
