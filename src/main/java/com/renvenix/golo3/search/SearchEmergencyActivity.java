/*
 * Entry screen for emergency search: it sets up the shared search view with the emergency
 * condition logic, and both a name search and an advanced search open
 * SearchEmergencyResultActivity with their own intent extras.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.EmergencySearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

public class SearchEmergencyActivity extends SearchBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.search_emergency_name,Singlton.getInstance(EmergencySearchConditionLogic.class));
	}
	@Override
	protected void searchNameAction(String searchName) {
		Intent intent = new Intent(this, SearchEmergencyResultActivity.class);
		intent.putExtra("search_name", searchName);
		this.startActivity(intent);
	}
	@Override
	protected void advancedSearchAction(String searchFilter, String searchLable) {
		Intent intent = new Intent(this, SearchEmergencyResultActivity.class);
		intent.putExtra("search_lable", searchLable);
		intent.putExtra("search_filter", searchFilter);
		this.startActivity(intent);
	}
}
