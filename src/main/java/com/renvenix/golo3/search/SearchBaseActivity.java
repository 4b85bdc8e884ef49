/*
 * Base screen for searches. initSearchView inflates a shared layout with a text box, a clear
 * button, a search button and a list, and its second overload also wires up a
 * SearchConditionBaseLogic that fetches selectable conditions and a CommonSearchView that renders
 * them inside a ScrollView. Typed searches and condition searches end in searchNameAction and
 * advancedSearchAction, which subclasses override; the base versions do nothing. The activity
 * listens on the logic and redraws the conditions on event 1, and a brand chosen in
 * VehicleCarBrandActivity is fed back as a single condition. The confirm button and the brand
 * result use commonSearchView, which only the second overload creates.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
*搜索基类Activity
*/
public class SearchBaseActivity extends BaseActivity implements PropertyListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the brand picker, matched again in onActivityResult.
     */
    private static final int SELECT_CAR_BRAND = 0x11;
    protected KJListView friend_kj_listview;
    protected EditText search_input_text;
    protected TextView search_confirm_TextView;
    protected ScrollView scrollView;
    protected SearchConditionBaseLogic searchConditionBaseLogic;
    protected CommonSearchView commonSearchView;
    public RelativeLayout searchLayout;
    protected ImageButton search_select_clear;

    /**
     * 初始化搜索页面
     *
     * @param titleId
     * @param nameHintId
     */
    protected void initSearchView(int titleId, int nameHintId) {
        // Calls the inherited initView first so the findViewById lookups below find views in
        // common_search_layout.
        initView(titleId, R.layout.common_search_layout);
        search_input_text = (EditText) findViewById(R.id.txt_search_input);
        search_input_text.setHint(nameHintId);
        search_input_text.addTextChangedListener(new MyTextWatch());
        search_select_clear = (ImageButton) findViewById(R.id.search_select_clear_btn);
        // The clear button and the search text both route their clicks to this activity's onClick.
        search_select_clear.setOnClickListener(this);
        findViewById(R.id.txt_search_select).setOnClickListener(this);
        friend_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
        // Pull-to-load and pull-to-refresh are both off, so the list only shows results and
        // reports item clicks.
        friend_kj_listview.setPullLoadEnable(false);
        friend_kj_listview.setPullRefreshEnable(false);
        friend_kj_listview.setOnItemClickListener(this);
        searchLayout = (RelativeLayout) findViewById(R.id.search_select_layout);
    }

    /**
     * 初始化搜索页面带有搜索条件的页面
     *
     * @param titleId
     * @param nameHintId
     * @param searchConditionBaseLogic
     */
    protected void initSearchView(int titleId, int nameHintId,
                                  SearchConditionBaseLogic searchConditionBaseLogic) {

        // Reuses the plain setup, then reveals the condition area and the confirm text.
        initSearchView(titleId, nameHintId);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setVisibility(View.VISIBLE);
        search_confirm_TextView = (TextView) findViewById(R.id.search_for_condition_text);

        search_confirm_TextView.setVisibility(View.VISIBLE);
        search_confirm_TextView.setOnClickListener(this);
        this.searchConditionBaseLogic = searchConditionBaseLogic;
        if (searchConditionBaseLogic != null) {
            // The listener is registered before the request is sent, so a reply raising event 1
            // reaches onMessageReceive.
            searchConditionBaseLogic.addListener(this, 1);
            loadSearchData();
            // Built from whatever conditions the logic holds at this moment; onMessageReceive
            // redraws it when fresh data arrives.
            commonSearchView = new CommonSearchView(this, scrollView, searchConditionBaseLogic.getSearchConditionLable());
            commonSearchView.showSearchView();
            commonSearchView.setLinkClick(new CommonSearchView.LinkClick() {
                @Override
                public void onLinkClick(String key, int selectMaxCount, int selectMinCount) {
                    commonSearchViewOnLink(key, selectMaxCount, selectMinCount);
                }
            });
            // Hides the confirm button if the logic holds no conditions yet.
            isShowConfirmLayout(searchConditionBaseLogic.getSearchConditionLable());
        } else {
            // Without a logic object only this toast is shown; the scroll area and confirm text
            // stay visible and commonSearchView stays null.
            Toast.makeText(this, "this object searchConditionBaseLogic is not instanceof SearchConditionBaseLogic sub class",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载搜索条件数据
     */
    protected void loadSearchData() {
        // Sends the logic's cached condition version and the current language; subclasses can
        // override this to add parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", searchConditionBaseLogic.getSearchConditionVer() + "");
        params.put("lan", LanguageUtils.getLanguage());
        searchConditionBaseLogic.getSearchConditions(params);
    }

    //点击事件处理
    @Override
    public void onClick(View v) {

        // Base-class click handling runs first, then the ids this screen owns.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.search_select_clear_btn:
                search_input_text.setText("");
                break;
            case R.id.txt_search_select:
                KeyBoardTool.hideKeyBoard(this, search_input_text);
                // The text is trimmed, so whitespace-only input counts as empty and shows a toast
                // instead of searching.
                String key = search_input_text.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(this, R.string.please_input_search_info, Toast.LENGTH_SHORT).show();

                } else {
                    searchNameAction(key);
                }
                break;
            case R.id.search_for_condition_text:
                // getParams holds the user's chosen conditions; at least one is required, and the
                // toast formats that minimum as 1.
                Map<String, String> params = commonSearchView.getParams();
                if (params == null || params.isEmpty()) {
                    Toast.makeText(this, String.format(getString(R.string.select_condition_min_count), 1),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // filter is text built from the condition labels, and lable is the params map
                    // serialized as a JSON object, for example {"brand_id":"12"}.
                    String filter = commonSearchView.getSearchFilterStr(searchConditionBaseLogic.getSearchConditionLable());
                    String lable = new JSONObject(params).toString();
                    advancedSearchAction(filter, lable);
                }
                break;
        }
    }

    /**
     * 根据输入做搜索
     *
     * @param searchName
     */
    protected void searchNameAction(String searchName) {
        // nothing to do
    }

    /**
     * 高级搜索
     *
     * @param searchFilter
     * @param searchLable
     */
    protected void advancedSearchAction(String searchFilter, String searchLable) {

    }

    /**
     * 当搜索框的文字发生变化后
     *
     * @param charSequence
     * @param start
     * @param before
     * @param count
     */
    protected void searchNameOnTextChange(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * commonSearchView 的link点击事件处理
     *
     * @param key
     * @param selectMaxCount
     * @param selectMinCount
     */
    protected void commonSearchViewOnLink(String key, int selectMaxCount, int selectMinCount) {

        // Only the brand_id key opens a picker, whose result comes back in onActivityResult; other
        // keys are ignored unless a subclass overrides this.
        if (!TextUtils.isEmpty(key) && key.equals("brand_id")) {
            Intent brandIntent = new Intent(this, VehicleCarBrandActivity.class);
            startActivityForResult(brandIntent, SELECT_CAR_BRAND);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // nothing to do
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Handles only events from a condition logic, and only id 1, which redraws the conditions
        // and re-evaluates the confirm button.
        if (sender instanceof SearchConditionBaseLogic) {
            switch (eventID) {
                case 1:
                    commonSearchView.setSearchConditionTypes(searchConditionBaseLogic.getSearchConditionLable());
                    commonSearchView.showSearchView();
                    isShowConfirmLayout(searchConditionBaseLogic.getSearchConditionLable());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch on resultCode means a cancelled pick changes nothing; data is read only
        // on RESULT_OK.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_CAR_BRAND:
                        // The picker returns the brand name under "brand" and its id under
                        // "auto_id"; these become one SearchCondition passed to refresh4Type.
                        String brandName = data.getStringExtra("brand");
                        String carBrandId = data.getStringExtra("auto_id");
                        SearchCondition searchCondition = new SearchCondition();
                        searchCondition.id = carBrandId;
                        searchCondition.name = brandName;
                        List<SearchCondition> searchConditions = new ArrayList<SearchCondition>();
                        searchConditions.add(searchCondition);
                        commonSearchView.refresh4Type(searchConditions);
                        break;

                }
                break;
        }
    }

    /**
     * 有搜索条件时显示条件搜索按钮，否则隐藏
     *
     */
    private void isShowConfirmLayout(
            List<SearchConditionType> searchConditionTypes) {
        // A null list and an empty list both hide the button.
        if (searchConditionTypes != null && !searchConditionTypes.isEmpty()) {
            search_confirm_TextView.setVisibility(View.VISIBLE);
        } else {
            search_confirm_TextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared logic and calls its onDestory, but only when a logic was
        // set.
        if (searchConditionBaseLogic != null) {
            searchConditionBaseLogic.removeListener(this);
            searchConditionBaseLogic.onDestory();
        }
    }

    class MyTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Forwards every text change to the overridable hook.
            searchNameOnTextChange(charSequence, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the live text from the field instead of the argument; non-blank text shows the
            // clear button, while blank or whitespace-only text hides it.
            editable = search_input_text.getEditableText();
            if (editable != null && editable.toString().trim().length() > 0) {
                search_select_clear.setVisibility(View.VISIBLE);
            } else {
                search_select_clear.setVisibility(View.GONE);
            }
        }
    }
}
