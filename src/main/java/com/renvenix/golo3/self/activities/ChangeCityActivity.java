/*
 * Lets the user pick a city inside a province passed in the intent, and either saves it as the
 * user's area on the server or just returns it to the caller. init reads the country and province
 * extras and two flags, then loads that province's cities for the device language. It turns their
 * display names into sorted SortModel entries that drive the side bar, the search box and the
 * list. A row click is matched back to its RegionEntity by its title text. When the province has
 * no cities, the province alone is saved or returned at once.
 */
package com.renvenix.golo3.self.activities;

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

/**
 * 选择城市
 */

public class ChangeCityActivity extends BaseActivity {

	private ListView regionListView;// 城市列表
	private SideBar sideBar;// 导航条
	private List<SortModel> names = new ArrayList<SortModel>();// 城市
	private TextView showtx;
	private PersonalInformationInterface informationInterface;// 获取城市信息
	/**
	 * Country and province values come from the intent; city_name and city_code are set only when
	 * a row is matched.
	 */
	private String country_name, country_code, province_name, province_code,
			city_name, city_code;
	private SortAdapter adapter;// 城市适配器
	private ArrayList<RegionEntity> cityList;// 城市列表
	private SortModelComparator comparator;// 比较器
	private ClearEditText mSearchView;// 搜索框
	/**
	 * From the "setUserArea" extra, default true: whether the choice is saved on the server before
	 * the activity finishes.
	 */
	private boolean isSetUserArea = true;
	/**
	 * From the "subscription" extra. After a successful save, true updates a logged-in user's
	 * region and returns RESULT_OK with no data; false returns the chosen names and city_id
	 * instead.
	 */
	private boolean isSubcription;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.select_city, R.layout.activity_region_list, null);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// getExtras() must be non-null here, so callers have to pass at least one extra.
		country_code = getIntent().getExtras().getString("country_code");
		country_name = getIntent().getExtras().getString("country_name");
		province_code = getIntent().getExtras().getString("province_code");
		province_name = getIntent().getExtras().getString("province_name");
		isSubcription = getIntent().getExtras().getBoolean("subscription", false);
		isSetUserArea = getIntent().getExtras().getBoolean("setUserArea", true);

		comparator = new SortModelComparator();
		informationInterface = new PersonalInformationInterface(this);
		regionListView = (ListView) findViewById(R.id.region_list);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		showtx = (TextView) findViewById(R.id.select_city_dialog);// 导航条
		sideBar.setTextView(showtx);
		mSearchView = (ClearEditText) findViewById(R.id.searchBar);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row is mapped back to its city by comparing the text shown in its title view
				// with each entity's display name.
				TextView cityName = (TextView) arg1.findViewById(com.renvenix.golo3.map.R.id.title);
				for (int i = 0; i < cityList.size(); i++) {
					if (cityList.get(i).getDisplay()
							.equals(cityName.getText())) {
						city_name = cityList.get(i).getDisplay();
						city_code = cityList.get(i).getCode();
						if (Utils
								.isNetworkAccessiable(ChangeCityActivity.this)) {
							if(isSetUserArea){
								informationInterface.setUserArea(country_code,
										province_code, cityList.get(i)
												.getCode(),
										new HttpResponseCallBack() {

											@Override
											public void onResponse(
													int stateCode, int cmdCode,
													int code, String msg) {
												// Only stateCode 4 together with code 0 counts as
												// success; any other response shows the failure
												// toast and keeps the screen open.
												if (stateCode != 4 || code != 0) {
													Toast.makeText(
															ChangeCityActivity.this,
															R.string.change_area_failed,
															Toast.LENGTH_SHORT)
															.show();
													return;
												}
												if(isSubcription){
													Toast.makeText(
															ChangeCityActivity.this,
															R.string.change_area_success,
															Toast.LENGTH_SHORT)
															.show();
													if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
														Singlton.getInstance(UserInfoManager.class).setRegion(country_name, province_name, city_name);
													}
													setResult(RESULT_OK);
												}else{
													Intent intent = new Intent();
													// 放入国家，省份，城市
													intent.putExtra(
															"country_name",
															country_name);
													intent.putExtra(
															"province_name",
															province_name);
													intent.putExtra("city_name",
															city_name);
													// city_id falls back to the province code when the
													// city code is empty, so the caller always gets a
													// region id key.
													if (!StringUtils
															.isEmpty(city_code))
														intent.putExtra(
																"city_id",
																city_code);
													else
														intent.putExtra(
																"city_id",
																province_code);
													setResult(RESULT_OK, intent);
												}
												GoloActivityManager.create()
														.finishActivity();
											}
										});
							}else{
								Intent intent = new Intent();
								// 放入国家，省份，城市
								intent.putExtra("country_name", country_name);
								intent.putExtra("province_name", province_name);
								intent.putExtra("city_name", city_name);
								if (!StringUtils.isEmpty(city_code))
									intent.putExtra("city_id", city_code);
								else
									intent.putExtra("city_id", province_code);
								setResult(RESULT_OK, intent);
								GoloActivityManager.create().finishActivity();
							}
						} else {
							// Without a network, neither saving nor returning happens; only a
							// failure toast is shown.
							Toast.makeText(ChangeCityActivity.this,
									R.string.change_area_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The first character of the touched letter is looked up as a section. A result of
				// -1 means no city starts with it, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					regionListView.setSelection(position);
				}
			}
		});
		// Cities are requested once, in the device's language, for the province_code from the
		// intent.
		if (Utils.isNetworkAccessiable(this)) {
			// 根据当前用户语言获取地区信息
			informationInterface.getAllCity(Locale.getDefault().getLanguage(),
					province_code,
					new HttpResponseEntityCallBack<List<RegionEntity>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, List<RegionEntity> result) {
							if (stateCode == 4 && code == 0) {
								cityList = (ArrayList<RegionEntity>) result;
								// The display names are turned into SortModel entries by the
								// comparator's filledData; an empty or null result list gives no
								// entries.
								names = comparator.filledData(getCityNames(cityList));
								// A province with no cities skips the list entirely: it is saved
								// or returned at once using only the country and province.
								if (names.size() == 0) {
									if (Utils
											.isNetworkAccessiable(ChangeCityActivity.this)) {
										if(isSetUserArea){
											informationInterface.setUserArea(
													country_code, province_code,
													null,
													new HttpResponseCallBack() {

														@Override
														public void onResponse(
																int stateCode,
																int cmdCode,
																int code,
																String msg) {
															if (stateCode == 4
																	&& code == 0) {
																Toast.makeText(
																		ChangeCityActivity.this,
																		R.string.change_area_success,
																		Toast.LENGTH_SHORT)
																		.show();
																// Unlike the row-click path, this stores the region
																// without a login check and with a null city.
																Singlton.getInstance(
																		UserInfoManager.class)
																		.setRegion(
																				country_name,
																				province_name,
																				null);
																Intent intent = new Intent();
																// 放入国家，省份
																intent.putExtra(
																		"country_name",
																		country_name);
																intent.putExtra(
																		"province_name",
																		province_name);
																// Here city_id is the province code, and it is added
																// only when that code is non-empty.
																if (!StringUtils
																		.isEmpty(province_code))
																	intent.putExtra(
																			"city_id",
																			province_code);
																setResult(
																		RESULT_OK,
																		intent);
																GoloActivityManager
																		.create()
																		.finishActivity();
															} else {
																Toast.makeText(
																		ChangeCityActivity.this,
																		R.string.change_area_failed,
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													});
										}else{
											Intent intent = new Intent();
											// 放入国家，省份，城市
											intent.putExtra(
													"country_name",
													country_name);
											intent.putExtra(
													"province_name",
													province_name);
											intent.putExtra("city_name",
													city_name);
											if (!StringUtils
													.isEmpty(city_code))
												intent.putExtra(
														"city_id",
														city_code);
											else
												intent.putExtra(
														"city_id",
														province_code);
											setResult(RESULT_OK, intent);
											GoloActivityManager.create()
													.finishActivity();
										}
									} else {
										Toast.makeText(
												ChangeCityActivity.this,
												R.string.network_ineffective,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// The side bar and the search watcher are set up only when
									// there are cities. As a result, filterData never runs before
									// the adapter exists.
									sideBar.setVisibility(View.VISIBLE);
									mSearchView.addTextChangedListener(new TextWatcher() {
										@Override
										public void onTextChanged(
												CharSequence s, int start,
												int before, int count) {
										}

										@Override
										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {
										}

										@Override
										public void afterTextChanged(Editable s) {
											filterData(s.toString());
										}
									});
									// The entries are sorted before the adapter is built, so its
									// sections follow the comparator's order.
									Collections.sort(names, comparator);
									adapter = new SortAdapter(
											ChangeCityActivity.this, names);
									regionListView.setAdapter(adapter);
								}
							}
						}
					});
		} else {
			Toast.makeText(this, R.string.network_ineffective,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 城市名
	 * 
	 * @param list
	 * @return
	 */
	private ArrayList<String> getCityNames(List<RegionEntity> list) {
		// Keeps the server's order. A null list gives an empty list rather than an error.
		ArrayList<String> res = new ArrayList<String>();
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				String name = list.get(i).getDisplay();
				res.add(name);
			}
		}
		return res;
	}

	/**
	 * 导航搜索
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter shows every city. Otherwise a city is kept when its lowercased name
		// contains the filter, or when StringUtils.getPingYin of that name starts with it; for
		// example, "ab" keeps "Cabo" by substring.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = names;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : names) {
				String name = sortModel.getName();
				if (name.toLowerCase().indexOf(
						filterStr.toString().toLowerCase()) != -1
						|| StringUtils.getPingYin(name.toLowerCase())
								.startsWith(
										filterStr.toString().toLowerCase())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request interface created in init.
		informationInterface.destroy();
	}

}
