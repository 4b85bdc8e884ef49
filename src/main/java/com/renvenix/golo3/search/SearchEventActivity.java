/*
 * Sets up the event search screen with the shared event search-condition logic. loadSearchData
 * fetches the conditions for the category taken from the intent. Name search and advanced search
 * both open SearchEventResultActivity and pass that same category on.
 */
package com.renvenix.golo3.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.EventSearchConditionLogic;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

/**
 * 车友活动搜索
 * 
 */
@SuppressLint("ResourceAsColor")
public class SearchEventActivity extends SearchBaseActivity {

    /**
     * 活动类型标识
     */
    public static final String TYPE = "event_type";

    /**
     * 搜索条件类型key
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSearchView(R.string.search_events, R.string.search_event_name,
                Singlton.getInstance(EventSearchConditionLogic.class));

    }

    @Override
    protected void loadSearchData() {
        // A missing extra falls back to category 1; the value is kept in type so both search
        // actions forward the same category.
        type = getIntent().getIntExtra(TYPE, 1);
        searchConditionBaseLogic.setTypeKey(String.valueOf(type));
        Map<String, String> params = new HashMap<String, String>();
        // The stored condition version is sent as a string alongside the language and category, so
        // version 3 becomes "3".
        params.put("version", "" + searchConditionBaseLogic.getSearchConditionVer());
        params.put("lan", LanguageUtils.getLanguage());
        params.put("cat", String.valueOf(type));
        searchConditionBaseLogic.getSearchConditions(params);
    }

    /**
     * 按名称搜索结果
     * @param searchName
     */
    @Override
    protected void searchNameAction(String searchName) {
        Intent intent = new Intent(this, SearchEventResultActivity.class);
        intent.putExtra("search_name", searchName);
        // The result screen receives the category under the key "type", the same in both actions.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void advancedSearchAction(String searchFilter, String searchLable) {
        Intent intent = new Intent(this, SearchEventResultActivity.class);
        intent.putExtra("search_lable", searchLable);
        intent.putExtra("search_filter", searchFilter);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
