/*
 * Search entry screen for consultations that hands SearchBaseActivity the shared
 * ConsultSearchConditionLogic and opens SearchConsultResultActivity for both a name search and an
 * advanced search. fragment_position from the launching Intent is passed through to the result
 * screen unchanged.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.ConsultSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 救援搜索页面
 *
 */
public class SearchConsultActivity extends SearchBaseActivity {
    /**
     * Stays 0 when the Intent has no such extra, because getIntExtra falls back to the field's
     * current value.
     */
    private int fragment_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.emergency_consult_search_hint, (ConsultSearchConditionLogic) Singlton.getInstance(ConsultSearchConditionLogic.class));
        fragment_position = getIntent().getIntExtra("fragment_position", fragment_position);
    }

    @Override
    protected void searchNameAction(String searchName) {
        Intent intent = new Intent(this, SearchConsultResultActivity.class);
        // A name search sends only search_name; the advanced search sends search_lable and
        // search_filter instead.
        intent.putExtra("search_name", searchName);
        intent.putExtra("fragment_position", fragment_position);
        startActivity(intent);
    }

    @Override
    protected void advancedSearchAction(String searchFilter, String searchLable) {
        Intent intent = new Intent(this, SearchConsultResultActivity.class);
        intent.putExtra("search_lable", searchLable);
        intent.putExtra("search_filter", searchFilter);
        intent.putExtra("fragment_position", fragment_position);
        startActivity(intent);
    }
}
