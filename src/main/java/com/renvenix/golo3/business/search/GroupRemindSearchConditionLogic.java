package com.renvenix.golo3.business.search;

import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;

import java.util.ArrayList;
import java.util.List;

/** Search conditions of the group remind search page, with a default choice per condition kind. */
public class GroupRemindSearchConditionLogic extends SearchConditionBaseLogic {
	@Override
	protected String getConditionType() {
		return "group_remind";
	}

	/**
	 * The loaded conditions with each kind's choice reset to its condition at the given index
	 * (0: the first one); a kind with fewer conditions is left unchosen.
	 */
	public List<SearchConditionType> getDefaultCondition(int index) {
		List<SearchConditionType> types = getSearchConditionLable();
		for (SearchConditionType t : types) {
			t.selectSearchConditions = new ArrayList<SearchCondition>();
			if (t.searchConditions != null && index >= 0 && index < t.searchConditions.size())
				t.selectSearchConditions.add(t.searchConditions.get(index));
		}
		return types;
	}
}
