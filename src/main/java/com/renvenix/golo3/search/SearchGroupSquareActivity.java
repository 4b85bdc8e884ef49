/*
 * Search entry for group squares. It sets up the shared search view with group-square search
 * conditions, then opens the result screen with either a name or the advanced-search labels and
 * filter text.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.search.GroupSquareSearchConditionLogic;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 广场---群组 搜索
 */
public class SearchGroupSquareActivity extends SearchBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView(R.string.search, com.renvenix.golo.mobilediag.R.string.search_car_group_name,
                Singlton.getInstance(GroupSquareSearchConditionLogic.class));
    }

    @Override
    protected void searchNameAction(String name) {
        Intent intent = new Intent(this, SearchGroupSquareResultActivity.class);
        intent.putExtra("search_name", name);
        startActivity(intent);

    }

    @Override
    protected void advancedSearchAction(String showSearchFilter, String searchParams) {
        // searchParams is passed as search_lable and showSearchFilter as search_filter, for the
        // result screen to read.
        Intent intent2 = new Intent(this, SearchGroupSquareResultActivity.class);
        intent2.putExtra("search_lable", searchParams);
        intent2.putExtra("search_filter", showSearchFilter);
        startActivity(intent2);
    }
}
