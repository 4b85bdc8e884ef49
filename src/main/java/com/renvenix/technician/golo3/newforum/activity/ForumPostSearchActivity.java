/*
 * Search screen for forum posts. Both the keyword and the advanced search open
 * ForumPostSearchResultActivity. The is_best extra is copied across whenever the launching intent
 * carries it.
 */
package com.renvenix.technician.golo3.newforum.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.TechnicianNewForumSearchConditionLogic;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.Singlton;

public class ForumPostSearchActivity extends SearchBaseActivity { 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSearchView(R.string.friends_search_hint, R.string.technician_search_keyword,
				Singlton.getInstance(TechnicianNewForumSearchConditionLogic.class));
	}
 
	@Override
	protected void searchNameAction(String name) {
		//搜索帖子
		Intent intent = new Intent(this, ForumPostSearchResultActivity.class);
		if(getIntent().hasExtra("is_best")){
			intent.putExtra("is_best", getIntent().getStringExtra("is_best"));
		}
		// The result screen adds this value to its request as the keywords parameter when it is
		// not empty.
		intent.putExtra("search_name", name);
		startActivity(intent);
	}
	
	@Override
	protected void advancedSearchAction(String showSearchFilter, String searchParams) {
		Intent intent = new Intent(this, ForumPostSearchResultActivity.class);
		// searchParams is passed on as JSON, which the result screen reads for time_type and
		// brand_id; showSearchFilter is the text it shows for the chosen conditions.
		intent.putExtra("search_lable", searchParams);
		intent.putExtra("search_filter", showSearchFilter);
		if(getIntent().hasExtra("is_best")){
			intent.putExtra("is_best", getIntent().getStringExtra("is_best"));
		}
		startActivity(intent);
	}
}
