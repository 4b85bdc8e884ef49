/*
 * A concrete search screen that picks its condition logic from the launching intent: businessType
 * 1 uses the business condition logic, and any other value uses the mall condition logic, both
 * obtained through Singlton. The selected service type and business type are forwarded to
 * SearchBusinessResultActivity for typed searches and condition searches alike.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.BusinessGoloMallSearchConditionLogic;
import com.renvenix.golo3.business.search.BusinessSearchConditionLogic;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 搜索页面<br>
 */
public class SearchBusinessActivity extends SearchBaseActivity {

    /**
     * Overwritten from the extras in onCreate; Bundle.getInt returns 0 when a key is absent, so
     * these defaults do not survive a missing key.
     */
    private int serType = 1;//当前选中的类型
    private int businessType = 1;//业务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Extras must be present. Both values are read before initSearchView, because that call
        // runs loadSearchData, which uses serType.
        serType = bundle.getInt("currSerType");
        businessType = bundle.getInt("businessType");

        if (businessType == 1) {

            // 搜索
            initSearchView(R.string.search_business, R.string.search_shop_name,
                    Singlton.getInstance(BusinessSearchConditionLogic.class));

        } else {
            initSearchView(com.renvenix.golo3.map.R.string.search, R.string.golo_mall_search_hits,
                    Singlton.getInstance(BusinessGoloMallSearchConditionLogic.class));
        }
    }

    /**
     * 加载搜索条件数据
     */
    @Override
    protected void loadSearchData() {
        // Sets the logic's type key and adds "type" to the usual version and language parameters,
        // so conditions are fetched per service type.
        searchConditionBaseLogic.setTypeKey(serType + "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", searchConditionBaseLogic.getSearchConditionVer() + "");
        params.put("lan", LanguageUtils.getLanguage());
        params.put("type", serType + "");
        searchConditionBaseLogic.getSearchConditions(params);
    }

    /**
     * 根据输入做搜索
     *
     * @param searchName
     */
    @Override
    protected void searchNameAction(String searchName) {
        // The typed name and both type values go to the result screen as extras.
        Intent intent = new Intent(SearchBusinessActivity.this,
                SearchBusinessResultActivity.class);
        intent.putExtra("currSerType", serType);
        intent.putExtra("businessType", businessType);
        intent.putExtra("search_name", searchName);
        startActivity(intent);
    }

    /**
     * 高级搜索
     *
     * @param searchFilter
     * @param searchLable
     */
    @Override
    protected void advancedSearchAction(String searchFilter, String searchLable) {
        Intent intent = new Intent(SearchBusinessActivity.this,
                SearchBusinessResultActivity.class);
        // Sends the JSON label and the filter text built by the base class, plus both type values.
        intent.putExtra("search_lable", searchLable);
        intent.putExtra("search_filter", searchFilter);
        intent.putExtra("currSerType", serType);
        intent.putExtra("businessType", businessType);
        startActivity(intent);
    }


}
