/*
 * Shows the provinces of the country passed in by the caller, searchable and indexed by first
 * letter, and opens ChangeCityActivity for a tapped province. init reads the caller's extras,
 * wires the views and requests that country's provinces in the device language. When no province
 * rows come back and setUserArea is true, the country alone is saved as the user's area and
 * returned at once. Otherwise the list, side bar and search filter are set up as in
 * ChangeCountryActivity. onActivityResult relays the city screen's result, adding city_id when
 * present, and then closes this screen.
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
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.model.SortModelComparator;
import com.renvenix.golo3.setting.adapter.SortAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChangeProvinceActivity extends BaseActivity {
	private ListView regionListView;
	private ClearEditText mSearchView;
	private TextView showtx;
	private SideBar sideBar;
	private List<SortModel> names = new ArrayList<SortModel>();
	private ArrayList<RegionEntity> provinceList;
	private SortAdapter adapter;
	private SortModelComparator comparator;
	private PersonalInformationInterface informationInterface;
	private String country_code;
	private String country_name;
	private String province_name;
	private String city_name;
	/**
	 * Read from the optional subscription extra; the city screen receives it only when it is true.
	 */
	private boolean isSubcription;
	/**
	 * The initial true is overwritten in init by the setUserArea extra, which also defaults to
	 * true; when it is false, a country with no provinces is neither saved nor returned, and the
	 * screen stays empty.
	 */
	private boolean isSetUserArea = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_province, R.layout.activity_region_list, null);
		init();
	}
	
	private void init() {
		// getExtras() must be non-null, so this screen has to be started with a bundle;
		// country_code drives the province request, and country_name is only passed along or
		// returned.
		country_code = getIntent().getExtras().getString("country_code");
		country_name = getIntent().getExtras().getString("country_name");
		isSubcription = getIntent().getExtras().getBoolean("subscription", false);
		isSetUserArea = getIntent().getExtras().getBoolean("setUserArea", true);
		comparator = new SortModelComparator();
		informationInterface = new PersonalInformationInterface(this);
		regionListView = (ListView) findViewById(R.id.region_list);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		showtx = (TextView) findViewById(R.id.select_city_dialog);
		sideBar.setTextView(showtx);
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped row is matched to its entity by display text; the city screen gets
				// both codes and both names, setUserArea always, and subscription only when it is
				// set.
				TextView countryName = (TextView) arg1.findViewById(com.renvenix.golo3.map.R.id.title);
				for(int i = 0; i < provinceList.size(); i++){
					if (provinceList.get(i).getDisplay().equals(countryName.getText())) {
						Bundle bundle = new Bundle();
						bundle.putString("country_code",country_code);
						bundle.putString("country_name", ChangeProvinceActivity.this.country_name);
						bundle.putString("province_code",provinceList.get(i).getCode());
						bundle.putString("province_name", provinceList.get(i).getDisplay());
						if (isSubcription) {
							bundle.putBoolean("subscription", isSubcription);
						}
						bundle.putBoolean("setUserArea", isSetUserArea);
						showActivityForResult(ChangeProvinceActivity.this, ChangeCityActivity.class, bundle, 1);
					}
				}
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character is used; -1 means no row starts with that letter, and
				// the list is then left unmoved.
				int position = adapter.getPositionForSection(s.charAt(0));
				// 该字母首次出现的位置
				if(position != -1){
					regionListView.setSelection(position);
				}

			}
		});
		if (Utils.isNetworkAccessiable(ChangeProvinceActivity.this)) {
			informationInterface.getAllProvince(Locale.getDefault().getLanguage(), country_code, new HttpResponseEntityCallBack<List<RegionEntity>>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						List<RegionEntity> result) {
					// Only stateCode 4 with code 0 counts as success; any other reply leaves the
					// list empty and the screen open.
					if (stateCode == 4 && code == 0) {
						provinceList = (ArrayList<RegionEntity>) result;
						names = comparator.filledData(getProvinceNames(provinceList));
						// With no province rows the tapped country is the final choice, so no list
						// is shown and the country is saved directly.
						if (names.size() == 0) {//如果该国家下的省份数量为0,则直接设置国家
							// The save is a separate request, so connectivity is tested again
							// before it is sent.
							if(Utils.isNetworkAccessiable(ChangeProvinceActivity.this)){
								if (isSetUserArea) {
									// Province and city are sent as null, so the area is stored at
									// country level only.
									informationInterface.setUserArea(country_code, null, null, 
											new HttpResponseCallBack() {

										@Override
										public void onResponse(int stateCode, int cmdCode, int code,
												String msg) {
											if (stateCode == 4 && code == 0) {
												Toast.makeText(ChangeProvinceActivity.this,R.string.change_area_success,Toast.LENGTH_SHORT).show();
												// Updates the locally held region in UserInfoManager
												// to match what the server just accepted.
												Singlton.getInstance(UserInfoManager.class).setRegion(country_name, null, null);
												Intent intent = new Intent();
												//把返回的Country区域值传回上一界面
												intent.putExtra("country_name", country_name);
												// Only country_name is returned; the caller receives
												// no province or city extras from this path.
												setResult(Activity.RESULT_OK, intent);
												GoloActivityManager.create().finishActivity();
											}else {
												// On a failed save the toast is the only feedback,
												// and the screen stays open with an empty list.
												Toast.makeText(ChangeProvinceActivity.this,R.string.change_area_failed,Toast.LENGTH_SHORT).show();
											}

										}
									});
								}
							}else {
								Toast.makeText(ChangeProvinceActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
							}
							
						}else{
							sideBar.setVisibility(View.VISIBLE);
							mSearchView.addTextChangedListener(new TextWatcher() {
								
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									
								}
								
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
									
								}
								
								@Override
								public void afterTextChanged(Editable s) {
									// 这个时候不需要挤空格了。
									filterData(s.toString());
								}
							});
							// Sorted with the same comparator filterData uses, so the full list
							// and the filtered lists share one order.
							Collections.sort(names, comparator);
							adapter = new SortAdapter(ChangeProvinceActivity.this, names);
							regionListView.setAdapter(adapter);
						}
					}
				}
			});
		}else {
			Toast.makeText(ChangeProvinceActivity.this, R.string.network_ineffective, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	private ArrayList<String> getProvinceNames(List<RegionEntity> list) {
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
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses names itself, so the sort below reorders the full list in
			// place, which leaves an already sorted list unchanged.
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				// Matches by case-insensitive substring or by the pinyin of the lowercased name
				// starting with the filter; for "an", "Jiangxi" matches by substring.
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
		// RESULT_OK without data closes this screen without calling setResult, so its caller
		// receives whatever result was last set, by Android default a cancellation with no data.
		if (data == null) {
			if (resultCode == Activity.RESULT_OK) {
				GoloActivityManager.create().finishActivity();
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				// The child's values overwrite the fields read in init before they are relayed.
				country_name = data.getStringExtra("country_name");
				province_name = data.getStringExtra("province_name");
				city_name = data.getStringExtra("city_name");
				String city_id = data.getStringExtra("city_id");
				Intent intent = new Intent();
				intent.putExtra("country_name", country_name);
				// Province is put even when null or empty, while city_name and city_id are added
				// only when non-empty.
				intent.putExtra("province_name", province_name);
				if (!StringUtils.isEmpty(city_name)) {
					intent.putExtra("city_name", city_name);
				}
				if (!StringUtils.isEmpty(city_id)) {
					intent.putExtra("city_id", city_id);
				}
				setResult(Activity.RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
			}
		}
	}
	protected void onDestroy() {
		super.onDestroy();
		informationInterface.destroy();
	}
	
}
