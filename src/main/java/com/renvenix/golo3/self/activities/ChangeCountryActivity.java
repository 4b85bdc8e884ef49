/*
 * Lets the user pick a country from a list loaded from the server, opens ChangeProvinceActivity
 * for the tapped country, and passes the region it returns back to this screen's caller. init
 * wires the list, the letter side bar and the search box, then requests all nations in the device
 * language. Only a successful reply fills names, builds the adapter and attaches the search
 * watcher. After that, filterData narrows names to the typed text and pushes the matches into that
 * adapter.
 */
package com.renvenix.golo3.self.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.model.SortModelComparator;
import com.renvenix.golo3.setting.adapter.SortAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChangeCountryActivity extends BaseActivity {
	private ListView regionListView;
	private ClearEditText mSearchView;
	private TextView showtx;
	private SideBar sideBar;
	/**
	 * Sorted rows shown in the list, replaced by the load callback; filterData uses it as the
	 * unfiltered source and never shrinks it.
	 */
	private List<SortModel> names = new ArrayList<SortModel>();
	/**
	 * Raw server entries, set only by a successful load; item clicks recover the tapped row's code
	 * here by matching display text.
	 */
	private ArrayList<RegionEntity> countryList;
	private SortAdapter adapter;
	private SortModelComparator comparator;
	private PersonalInformationInterface informationInterface;
	private String country_name;
	private String province_name;
	private String city_name;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.countrylist_select, R.layout.im_register_countrylist_layout, null);
		init();
	}
	
	private void init() {
		comparator = new SortModelComparator();
		informationInterface = new PersonalInformationInterface(this);
		regionListView = (ListView) findViewById(R.id.elist);
		showtx = (TextView) findViewById(R.id.select_city_dialog);
		sideBar = (SideBar) findViewById(R.id.assort);
		sideBar.setTextView(showtx);
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		//点击国家名称到下一界面
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row's title text is the only link back to its entity, so each entry whose
				// display name equals it opens the province screen with its code and the shown
				// name, under request code 1.
				TextView countryName = (TextView) arg1.findViewById(com.renvenix.golo3.map.R.id.title);
				for(int i = 0; i < countryList.size(); i++){
					if (countryList.get(i).getDisplay().equals(countryName.getText())) {
						Bundle bundle = new Bundle();
						bundle.putString("country_code",countryList.get(i).getCode());
						bundle.putString("country_name", countryName.getText().toString());
						showActivityForResult(ChangeCountryActivity.this, ChangeProvinceActivity.class, bundle, 1);
					}
				}
			}
		});

		/**
		 * 首字符快速定位
		 */
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; getPositionForSection
				// gives -1 when no row starts with it, and the list then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				// 该字母首次出现的位置
				if(position != -1){
					regionListView.setSelection(position);
				}

			}
		});
		if (Utils.isNetworkAccessiable(ChangeCountryActivity.this)) {
			// Locale.getDefault().getLanguage() yields a lowercase language code such as "en", so
			// the names are requested in the device language.
			informationInterface.getAllNations(Locale.getDefault().getLanguage(), new HttpResponseEntityCallBack<List<RegionEntity>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
					// Only stateCode 4 with code 0 counts as success; any other reply leaves the
					// list empty, the side bar not made visible and the search box without a
					// watcher.
					if (stateCode == 4 && code == 0) {
						countryList = (ArrayList<RegionEntity>) result;
						names = comparator.filledData(getNationNames(countryList));
						sideBar.setVisibility(View.VISIBLE);
						
						/**
						 * 根据输入框输入值的改变来过滤搜索
						 */
						mSearchView.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,int after) {


							}

							@Override
							public void afterTextChanged(Editable s) {
								// 这个时候不需要挤空格了。
								filterData(s.toString());
							}
						});
						// Sorted in place with the same comparator filterData uses, so the full
						// list and the filtered lists share one order.
						Collections.sort(names, comparator);

						adapter = new SortAdapter(ChangeCountryActivity.this, names);
						regionListView.setAdapter(adapter);
					}
				}
				
			});
		}else {
			Toast.makeText(ChangeCountryActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
		
	}
	private ArrayList<String> getNationNames(List<RegionEntity> list) {
		ArrayList<String> res = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getDisplay();
				res.add(name);
			}
		}
		return res;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter reuses names itself rather than a copy, so the sort below reorders names
		// in place, which leaves an already sorted list unchanged.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				// A row matches when its name contains the filter anywhere, ignoring case, or when
				// StringUtils.getPingYin of the lowercased name starts with it; for filter "an",
				// "France" and "Japan" both match by substring.
				if (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1 || StringUtils.getPingYin(name.toLowerCase()).startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		adapter.updateListView(filterDateList);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a cancelled child, or one that returns no data, leaves
		// this screen open.
		if (data != null && resultCode == Activity.RESULT_OK) {
			country_name = data.getStringExtra("country_name");
			province_name = data.getStringExtra("province_name");
			city_name = data.getStringExtra("city_name");
			Intent intent = new Intent();
			//把返回的区域值传回上一界面
			intent.putExtra("country_name", country_name);
			// Province and city are added only when non-empty, so the caller finds those extras
			// absent rather than empty.
			if (!StringUtils.isEmpty(province_name)) {
				intent.putExtra("province_name", province_name);
			}
			if (!StringUtils.isEmpty(city_name)) {
				intent.putExtra("city_name", city_name);
			}
			setResult(Activity.RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		informationInterface.destroy();
	}
	
}
