/*
 * Case search screen: SearchBaseActivity builds the UI from the title, the hint and
 * TechnicianCaseSearchConditionLogic, and both search modes open
 * TechnicianCaseSearchResultActivity.
 */
package com.renvenix.technician.golo3.cases.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.TechnicianCaseSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * 案例搜索
 * */
public class TechnicianCaseSearchActivity extends SearchBaseActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.technician_search_usernameandtitle_condition, Singlton.getInstance(TechnicianCaseSearchConditionLogic.class));
	}

	@Override
	protected void searchNameAction(String name) {
		Intent intent = new Intent(this, TechnicianCaseSearchResultActivity.class);
		intent.putExtra("search_name", name);
		startActivity(intent);
	}

	@Override
	protected void advancedSearchAction(String filter, String lable) {
		Intent intent = new Intent(this, TechnicianCaseSearchResultActivity.class);
		intent.putExtra("search_lable", lable);
		intent.putExtra("search_filter", filter);
		startActivity(intent);
	}
}
