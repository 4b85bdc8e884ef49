/*
 * Collects a shop name or an advanced filter through SearchBaseActivity and starts
 * SearchShopResultActivity with it. The search, mine_car_id and searila_no extras received by this
 * activity are passed on to the result screen on both paths. Extras absent from the launching
 * intent keep their defaults, 0 or null, and are still forwarded.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.ShopSearchConditionLogic;
import com.renvenix.golo3.tools.Singlton;

public class SearchShopActivity extends SearchBaseActivity {
    private int search;
    private String mine_car_id;
    private String searila_no;
    /**
     * Holds the most recently created instance; it is set on every onCreate and cleared when
     * that instance is destroyed.
     */
    public static  SearchShopActivity searchShopActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchShopActivity = this;
        if (getIntent().hasExtra("search")) {
            search = getIntent().getIntExtra("search", 0);
        }
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("searila_no")) {
            searila_no = getIntent().getStringExtra("searila_no");
        }
        // The shared ShopSearchConditionLogic instance is handed to the base search view setup.
        initSearchView(R.string.search_shop, R.string.search_shop_name, Singlton.getInstance(ShopSearchConditionLogic.class));
    }

    @Override
    protected void onDestroy() {
        // Only the instance that is still stored clears the field, so a newer instance created
        // before an older one is destroyed stays reachable.
        if (searchShopActivity == this) {
            searchShopActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void searchNameAction(String searchName) {
        Intent intent = new Intent(this, SearchShopResultActivity.class);
        intent.putExtra("search_name", searchName);
        intent.putExtra("search", search);
        intent.putExtra("mine_car_id", mine_car_id);
        intent.putExtra("searila_no", searila_no);
        startActivity(intent);

    }

    @Override
    protected void advancedSearchAction(String searchFilter, String searchLable) {
        Intent intent = new Intent(this, SearchShopResultActivity.class);
        intent.putExtra("search_lable", searchLable);
        intent.putExtra("search_filter", searchFilter);
        intent.putExtra("search", search);
        intent.putExtra("mine_car_id", mine_car_id);
        intent.putExtra("searila_no", searila_no);
        startActivity(intent);
    }
}
