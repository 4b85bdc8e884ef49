package com.renvenix.golo3.business.search;

/** Search conditions of the "friend" search page. */
public class FriendSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "friend";
	}
}
