/*
 * Shows a searchable country list, indexed by letter and fetched from the server, and returns the
 * chosen country to the caller as an activity result. onCreate wires the list, the side letter bar
 * and the search box, then initData asks for all nations in the device language. On success the
 * display names become SortModel entries tagged with a pinyin first letter; they are sorted and
 * given to a SortAdapter. The search box and side bar only act once that adapter exists. A tap
 * looks up the RegionEntity with the same display name to fill the result extras.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.activity.PinyinComparatorForCountryList;
import com.renvenix.golo3.setting.adapter.SortAdapter;
import com.renvenix.golo3.tools.CharacterParser;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryListActivity extends BaseActivity {

    private ListView eListView;
    /**
     * The full sorted list behind the adapter. filterData uses it as the unfiltered source, and it
     * is replaced only when server data arrives.
     */
    private List<SortModel> names = new ArrayList<SortModel>();
    private TextView showtx;
    private SideBar assortView;
    private SortAdapter adapter;
    private ClearEditText mSearchView;

    private CharacterParser characterParser;
    private PinyinComparatorForCountryList pinyinComparator;
    /**
     * Raw server entries, kept so the click handler can map a tapped display name back to its
     * code, prefix and SMS flag.
     */
    private List<RegionEntity> nationCodes;
    private RegistInterface registInterface;
    private View defaultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 解决输入法自动弹出的问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The layout must be set through initView before any of the findViewById calls below.
        initView(com.renvenix.golo.mobilediag.R.string.countrylist_select,
                com.renvenix.golo.mobilediag.R.layout.im_register_countrylist_layout, new int[] {});
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorForCountryList();
        eListView = (ListView) findViewById(com.renvenix.golo.mobilediag.R.id.elist);
        showtx = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.select_city_dialog);
        eListView.setOnItemClickListener(listenter);
        assortView = (SideBar) findViewById(com.renvenix.golo.mobilediag.R.id.assort);
        assortView.setTextView(showtx);
        assortView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // Scrolls to the first row whose section matches the touched letter. A value
                    // of -1 means no country falls under it, so the list stays put. Until the data
                    // loads the adapter is null and touches do nothing.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        eListView.setSelection(position);
                    }
                }
            }
        });
        mSearchView = (ClearEditText) findViewById(com.renvenix.golo.mobilediag.R.id.searchBar);
        mSearchView.addTextChangedListener(Search_TextChanged);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        registInterface = new RegistInterface(GoloApplication.context);
        nationCodes = new ArrayList<RegionEntity>();
        // 在这里进行数据联网请求处理
        if (Utils.isNetworkAccessiable(this)) {
            // The progress dialog is dismissed in both callback branches. Without a network no
            // request is made and only a toast is shown.
            GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
            registInterface.getAllNationsRegiste(Locale.getDefault().getLanguage(), new HttpResponseEntityCallBack<List<RegionEntity>>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
                    // Success needs stateCode 4, code 0 and a non-null list; anything else keeps
                    // the empty list and shows the network error toast.
                    if (stateCode == 4 && code == 0 && result != null) {
                        nationCodes = result;
                        // Names are tagged and sorted before the adapter is built, so the letter
                        // sections the side bar jumps to are in order.
                        names = filledData(getNationNames(result));
                        // 根据a-z进行排序源数据
                        Collections.sort(names, pinyinComparator);
                        adapter = new SortAdapter(CountryListActivity.this, names);
                        if (defaultLayout != null) {
                            eListView.addHeaderView(defaultLayout);
                        }
                        eListView.setAdapter(adapter);
                        GoloProgressDialog.dismissProgressDialog(context);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(context);
                        Toast.makeText(CountryListActivity.this,
                                com.renvenix.golo.mobilediag.R.string.network_ineffective, 1000).show();
                    }
                }

            });
        } else {
            Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.network_ineffective, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null list gives an empty list; otherwise the names follow the input order, one per entry.
     */
    public List<String> getNationNames(List<RegionEntity> list) {
        List<String> res = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getDisplay();
                res.add(name);
            }
        }
        return res;
    }

    private TextWatcher Search_TextChanged = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering waits for the adapter, so text typed before the data loads is not applied
            // until the text changes again.
            if (adapter != null) {
                filterData(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 点击国家后将国家信息返回注册页面
     */

    private AdapterView.OnItemClickListener listenter = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
            // 获取国家的名字
                TextView countryName = (TextView) v.findViewById(R.id.title);
                // The country name is read from the row's title view, not from the list data, and
                // is then matched by its display text.
                Intent rIntent = new Intent(CountryListActivity.this, RegisterActivity.class);
                rIntent.putExtra("country", countryName.getText());
                // 从国家名字获取对应的代码并传回注册页面填写手机号时用
                if (nationCodes != null) {
                    // The loop does not stop at a match, so if two entries share a display name
                    // the last one's values are sent. With no match, only the country extra is
                    // set.
                    for (int i = 0; i < nationCodes.size(); i++) {
                        if (nationCodes.get(i).getDisplay().equals(countryName.getText())) {
                            rIntent.putExtra("isSms", nationCodes.get(i).getIs_sms());
                            rIntent.putExtra("countryId", nationCodes.get(i).getCode());
                            rIntent.putExtra("preCode", nationCodes.get(i).getPre_code());
                        }
                    }
                    // The result is set before finishing so the caller receives RESULT_OK with
                    // these extras.
                    setResult(RESULT_OK, rIntent);
                    GoloActivityManager.create().finishActivity();
                }

        }
    };

    /**
     * Wraps each name in a SortModel tagged with the upper-cased first pinyin letter, or "#" when
     * that letter is not A-Z. For example, a name whose pinyin starts with "z" is tagged "Z".
     * Names whose pinyin is null or empty are skipped, so they never appear in the list or in
     * search results.
     */
    @SuppressLint("DefaultLocale")
    private List<SortModel> filledData(List<String> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i));
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
            if (pinyin == null || "".equals(pinyin)) {
                continue;
            }
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty query restores the full list. filterDateList then refers to names itself, so
        // the sort below reorders that same list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = names;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : names) {
                String name = sortModel.getName();
                // A row matches when its lower-cased name contains the query anywhere, or when its
                // pinyin starts with the query. For example, "zh" matches a name whose pinyin
                // begins with "zh", even if the displayed name shares no letters with it.
                if (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1
                        || characterParser.getSelling(name.toLowerCase()).startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

}
