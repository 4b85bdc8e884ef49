package com.renvenix.golo3.business.search;

/** Search conditions of the "shop" search page. */
public class ShopSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "shop";
	}
}
