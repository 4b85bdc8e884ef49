/*
 * A search entry screen for technician reports that forwards a plain or an advanced search to
 * CarReportSearchResultActivity. The "type" extra, which defaults to 2, picks the hint text and is
 * passed on unchanged. Both branches use the same condition logic instance from Singlton.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.TechnicianReportSearchConditionLogic;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.Singlton;

public class ReportSearchActivity extends SearchBaseActivity {

	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 2);
		
		// Any type other than 2 gets the problem-car hint.
		if (2 == type) {
			initSearchView(R.string.technician_report_search, R.string.technician_report_search_hint,
				Singlton.getInstance(TechnicianReportSearchConditionLogic.class));
		} else {
			initSearchView(R.string.technician_report_search, R.string.technician_problemcar_search_hint,
					Singlton.getInstance(TechnicianReportSearchConditionLogic.class));
		}
	}
	
	@Override
	protected void searchNameAction(String str) {
		Intent intent = new Intent(this, CarReportSearchResultActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("search_name", str);
		startActivity(intent);
	}
	
	@Override
	protected void advancedSearchAction(String filterName, String searchParams) {
		Intent intent = new Intent(this, CarReportSearchResultActivity.class);
		// The advanced search parameters and the filter name go under the search_lable and
		// search_filter keys.
		intent.putExtra("search_lable", searchParams);
		intent.putExtra("search_filter", filterName);
		intent.putExtra("type", type);
		startActivity(intent);		
	}
}
