/*
 * Technician forum search screen: the base class gets the title, hint text and search-condition
 * logic singleton, and calls back with the user's choice. A plain keyword and an advanced search
 * both open TechnicianForumSearchResultActivity, with different extras.
 */
package com.renvenix.technician.golo3.forum.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.TechnicianForumSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.search.SearchBaseActivity;
import com.renvenix.golo3.tools.Singlton;

/**
 * 维修技术论坛搜索
 */
public class TechnicianForumSearchActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.technician_search_keyword, Singlton.getInstance(TechnicianForumSearchConditionLogic.class));
    }

    @Override
    protected void searchNameAction(String searchName) {
        Intent intent = new Intent(this, TechnicianForumSearchResultActivity.class);
        // Keyword search sends only "search_name"; advanced search sends "search_lable" and
        // "search_filter" instead.
        intent.putExtra("search_name", searchName);
        startActivity(intent);
    }

    @Override
    protected void advancedSearchAction(String showSearchFilter, String searchParams) {
        Intent intent = new Intent(this, TechnicianForumSearchResultActivity.class);
        intent.putExtra("search_lable", searchParams);
        intent.putExtra("search_filter", showSearchFilter);
        startActivity(intent);
    }
}
