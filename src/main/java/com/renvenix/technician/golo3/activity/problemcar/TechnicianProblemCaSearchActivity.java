/*
 * Search entry screen for problem vehicles. initSearchView sets up the screen with the singleton
 * problem-car condition logic. Each kind of search then opens ProblemCarSearchResultActivity with
 * its input as extras.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.TechnicianProblemCarSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * 问题车搜索
 * 
 */
public class TechnicianProblemCaSearchActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView(R.string.search,
                com.renvenix.golo.mobilediag.R.string.technician_search_username_condition,
                Singlton.getInstance(TechnicianProblemCarSearchConditionLogic.class));
    }

    @Override
    protected void searchNameAction(String currentSearchValue) {
        // A nickname search sends only "search_name", which the result screen uses in place of any
        // other criteria.
        Intent intent = new Intent(TechnicianProblemCaSearchActivity.this,
                ProblemCarSearchResultActivity.class);
        intent.putExtra("search_name", currentSearchValue);
        startActivity(intent);
    }

    @Override
    protected void advancedSearchAction(String searchFilter, String searchParams) {
        // An advanced search passes the JSON criteria as "search_lable" and the text describing
        // the filter as "search_filter".
        Intent intent = new Intent(TechnicianProblemCaSearchActivity.this,
                ProblemCarSearchResultActivity.class);
        intent.putExtra("search_lable", searchParams);
        intent.putExtra("search_filter", searchFilter);
        startActivity(intent);
    }

}
