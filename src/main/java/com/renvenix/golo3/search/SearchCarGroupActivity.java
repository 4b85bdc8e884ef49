/*
 * Search entry screen for car groups, set up through SearchBaseActivity with the
 * GroupSearchConditionLogic singleton. Both the name search and the advanced search open
 * SearchCarGroupResultActivity: the first passes "search_name", the second passes the JSON params
 * as "search_lable" and the readable text as "search_filter".
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.GroupSearchConditionLogic;
import com.renvenix.golo3.tools.Singlton;

/**
 * 搜索车友会页面
 *
 */
public class SearchCarGroupActivity extends SearchBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView(R.string.search_car_groups, R.string.search_car_group_name, Singlton.getInstance(GroupSearchConditionLogic.class));

    }

    /**
     * 按名称查询
     */
    @Override
    protected void searchNameAction(String name) {
        Intent intent = new Intent(SearchCarGroupActivity.this, SearchCarGroupResultActivity.class);
        intent.putExtra("search_name", name);
        startActivity(intent);

    }

    /**
     * @param showSearchFilter 搜素的筛选条件
     * @param searchParams     搜素的json条件
     */
    @Override
    protected void advancedSearchAction(String showSearchFilter, String searchParams) {
        Intent intent = new Intent(SearchCarGroupActivity.this, SearchCarGroupResultActivity.class);
        intent.putExtra("search_lable", searchParams);
        intent.putExtra("search_filter", showSearchFilter);
        startActivity(intent);

    }
}
