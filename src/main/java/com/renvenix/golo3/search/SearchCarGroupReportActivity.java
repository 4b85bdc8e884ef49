/*
 * Lets a user search a car group's reports or reminders, either by typing a member name or shared
 * car plate or by choosing server-supplied search conditions. On creation it reads the group's
 * members and shared cars from the local group DAO. As the user types, it filters them into a
 * dropdown list; tapping an entry records its id and type. The "type" extra picks the condition
 * logic: 3 and 4 request conditions and rebuild the condition view when event 1 arrives, while 5
 * hides the condition area. Both search paths open SearchCarGroupReportResultActivity, passing
 * type and group_id.
 */
package com.renvenix.golo3.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.search.GroupRemindSearchConditionLogic;
import com.renvenix.golo3.business.search.GroupReportSearchConditionLogic;
import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.search.model.CarPlantSearchResult;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.KeyBoardTool;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarGroupReportActivity extends BaseActivity implements PropertyListener  {
	/**
	 * Defaults to -1 when the intent has no "type" extra; only 3, 4 and 5 are handled, and any
	 * other value leaves groupSearchConditionLogic null.
	 */
	private int type=-1;
	private String group_id="";
	/**
	 * Loaded once in initView and searched on every text change; it is never refreshed while the
	 * screen is open.
	 */
	private ArrayList<NewMemberEntity> localMemberEntities;
	private TextView search_confirm_TextView;
	private EditText search_input_text;
	/**
	 * Stays null unless decodeSharedCarInfo receives a non-empty list, and searchLocalData checks
	 * for that.
	 */
	private ArrayList<CarPlantSearchResult> localSharedCarInfo = null;
	private CarPlantSearchResult selectedResult;

	private ScrollView scrollView;
	private CommonSearchView commonSearchView;
	private ImageButton search_select_clear;
	private KJListView friends_kj_listview;
	private ArrayList<CarPlantSearchResult> searchResultList = null;
	private SearchResultAdapter adapter;
	/**
	 * Set just before a picked entry's name is written into the input, so the next
	 * afterTextChanged call keeps the picked uid and searchType.
	 */
	private boolean isSelected;
	private String searchType="";
	/**
	 * An empty uid means no list entry is currently chosen; onClick uses this to decide between
	 * the typed text and the search matches.
	 */
	private String uid="";

	private SearchConditionBaseLogic groupSearchConditionLogic;
	private GroupDao groupDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be ready before initView, which queries members and shared cars through it.
		groupDao=DaoMaster.getInstance().getSession().getGroupDao();
		// Created before initView because the listeners and adapter read it; it is only cleared
		// and refilled afterwards, never replaced.
		searchResultList = new ArrayList<>();
		initView();
		// Runs after initView because it hides or shows scrollView and search_confirm_TextView,
		// which initView looks up.
		initData();
	}

	private void initView() {
		initView(R.string.search, com.renvenix.golo.mobilediag.R.layout.common_search_layout);
		type=getIntent().getIntExtra("type", type);
		group_id=getIntent().getStringExtra("group_id");
		search_input_text=(EditText) findViewById(com.renvenix.golo.mobilediag.R.id.txt_search_input);

		search_confirm_TextView = (TextView) findViewById(com.renvenix.golo.mobilediag.R.id.search_for_condition_text);
		search_confirm_TextView.setOnClickListener(this);
		friends_kj_listview=(KJListView) findViewById(com.renvenix.golo.mobilediag.R.id.friends_kj_listview);
		// The list shows only local matches, so pulling to load or refresh is turned off.
		friends_kj_listview.setPullLoadEnable(false);
		friends_kj_listview.setPullRefreshEnable(false);
		friends_kj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				isSelected = true;
				// The id here is the position, because SearchResultAdapter.getItemId returns the
				// position, so it indexes searchResultList directly.
				search_input_text.setText(searchResultList.get((int) id).name);
				uid= searchResultList.get((int) id).id;
				searchType= searchResultList.get((int) id).type;
				friends_kj_listview.setVisibility(View.GONE);
			}
		});
        localMemberEntities=groupDao.queryGroupMember(group_id);

		decodeSharedCarInfo(groupDao.getAllShareCar(group_id));

		search_input_text.setHint(com.renvenix.golo.mobilediag.R.string.car_group_search_report_hint);
		search_input_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Editable edt = search_input_text.getEditableText();
				// Empty or whitespace-only text hides the clear button and the list without
				// touching uid or searchType.
				if (edt == null || edt.toString().trim().length() <= 0) {
					search_select_clear.setVisibility(View.GONE);
					friends_kj_listview.setVisibility(View.GONE);
					return;
				}
				// The setText from a list pick fires this callback once; the flag absorbs that
				// single call so the pick is not cleared.
				if(isSelected){
					isSelected = false;
					return;
				}
				// Any manual edit discards the earlier pick, so onClick falls back to the match
				// count.
				uid = "";
				searchType = "";
				search_select_clear.setVisibility(View.VISIBLE);
				searchLocalData(search_input_text.getText().toString().trim());
				if (searchResultList == null || searchResultList.size() <= 0) {
					friends_kj_listview.setVisibility(View.GONE);
					return;
				}
				friends_kj_listview.setVisibility(View.VISIBLE);
				// The adapter is created on first use and reused, since it reads searchResultList
				// in place.
				if (adapter == null) {
					adapter = new SearchResultAdapter();
				}
				friends_kj_listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});

		// This is assigned after the watcher is registered, but the watcher only runs on later
		// text changes, so it is set by then.
		search_select_clear=(ImageButton) findViewById(com.renvenix.golo.mobilediag.R.id.search_select_clear_btn);
		search_select_clear.setOnClickListener(this);
		findViewById(com.renvenix.golo.mobilediag.R.id.txt_search_select).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(com.renvenix.golo.mobilediag.R.id.scrollview);
	}

	private void initData() {
		if(type==3){
			groupSearchConditionLogic = Singlton.getInstance(GroupReportSearchConditionLogic.class);
		}else if(type==4){
			groupSearchConditionLogic = Singlton.getInstance(GroupRemindSearchConditionLogic.class);
		}else if(type==5){
			scrollView.setVisibility(View.GONE);
			search_confirm_TextView.setVisibility(View.GONE);
			groupSearchConditionLogic = Singlton.getInstance(SearchConditionBaseLogic.class);
		}
		// The view is built at once from whatever conditions the logic already holds;
		// showSearchLabel rebuilds it when the request answers with event 1.
		if(type==3||type==4){
			groupSearchConditionLogic.addListener(this, 1);
			Map<String, String> params = new HashMap<String, String>();
			// Sends the cached condition version and the current language with the request.
			params.put("version", groupSearchConditionLogic.getSearchConditionVer()+"");
			params.put("lan", LanguageUtils.getLanguage());
			groupSearchConditionLogic.getSearchConditions(params);
			// 根据返回的搜索条件生成搜索条件控件
			if(type==3){
				commonSearchView = new CommonSearchView(
						SearchCarGroupReportActivity.this, scrollView,
						groupSearchConditionLogic.getSearchConditionLable());
			}else if(type==4){
				commonSearchView = new CommonSearchView(
						SearchCarGroupReportActivity.this, scrollView,
						((GroupRemindSearchConditionLogic)groupSearchConditionLogic).getDefaultCondition(0));
				// The reset callback rebuilds the conditions from getDefaultCondition with the
				// index the view passes back.
				commonSearchView.setReSetShowData(new CommonSearchView.ResetShowData() {
					
					@Override
					public void reSet(int reset) {
						List<SearchConditionType> searchConditionType = ((GroupRemindSearchConditionLogic)groupSearchConditionLogic).getDefaultCondition(reset);
						commonSearchView.setSearchConditionTypes(searchConditionType);
						commonSearchView.showSearchView();
					}
				});
			}
			commonSearchView.showSearchView();
			// 当存在搜索条件时显示确定按钮
			if (groupSearchConditionLogic.getSearchConditionLable() != null
					&& !groupSearchConditionLogic.getSearchConditionLable().isEmpty()) {
				search_confirm_TextView.setVisibility(View.VISIBLE);
			}else {
				search_confirm_TextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 群车队车主主动分享车辆解析
	 * @param shareCarList
	 */
	private void decodeSharedCarInfo(List<JSONObject> shareCarList) {
		// Only entries whose is_share is "1" become results, each with type "2". For example,
		// {is_share:1, car_id:7, car_plate:"AB12"} gives id "7", name "AB12". A JSONException from
		// a missing car_plate or car_id skips just that entry.
		if(shareCarList!=null && !shareCarList.isEmpty()) {
			CarPlantSearchResult searchResult;
			localSharedCarInfo = new ArrayList<>();
			for (int i = 0; i < shareCarList.size(); i++) {
				JSONObject carentity = shareCarList.get(i);
				try {
					if (carentity.has("is_share") && carentity.get("is_share").toString().equals("1")) {
						String car_plate = carentity.get("car_plate").toString();
						searchResult = new CarPlantSearchResult();
						searchResult.id = carentity.get("car_id").toString();
						searchResult.name = car_plate;
						searchResult.type = "2";
						localSharedCarInfo.add(searchResult);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private void searchLocalData(String searchStr) {
		// Refills the shared result list in place. Matching is a case-insensitive substring test.
		// Members come first with type "1", then shared cars keep their type. For example, "ab"
		// matches a member "Abby" and the plate "XAB1", giving two results in that order.
		searchResultList.clear();
		CarPlantSearchResult searchResult;
		if(localMemberEntities!=null&&localMemberEntities.size()>0){
			for (int i = 0; i < localMemberEntities.size(); i++) {
				NewMemberEntity memberEntity=localMemberEntities.get(i);
				if(memberEntity.getName().toLowerCase().contains(searchStr.toLowerCase())){
					searchResult= new CarPlantSearchResult();
					searchResult.id=memberEntity.getId();
					searchResult.name=memberEntity.getName();
					searchResult.type="1";
					searchResultList.add(searchResult);
				}
			}
		}
		if(localSharedCarInfo!=null &&!localSharedCarInfo.isEmpty()){
			for(int i=0;i<localSharedCarInfo.size();i++){
				CarPlantSearchResult carPlantSearchResult=localSharedCarInfo.get(i);
				if(carPlantSearchResult.name.toLowerCase().contains(searchStr.toLowerCase())){
					searchResult=new CarPlantSearchResult();
					searchResult.id=carPlantSearchResult.id;
					searchResult.name=carPlantSearchResult.name;
					searchResult.type=carPlantSearchResult.type;
					searchResultList.add(searchResult);
				}
			}
		}
	}

	/**
	 * For the text search, a picked entry (non-empty uid) is sent with the current text as its
	 * name. Without a pick, exactly one match is sent as is. No matches, or several, show the
	 * not-exist message instead. For example, typing "ab" with two matches and no pick gives the
	 * message, not a result screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case com.renvenix.golo.mobilediag.R.id.search_select_clear_btn:
				search_input_text.setText("");
				break;
			case com.renvenix.golo.mobilediag.R.id.txt_search_select:
				KeyBoardTool.hideKeyBoard(SearchCarGroupReportActivity.this, search_input_text);
				String key = search_input_text.getText().toString().trim();
				if (StringUtils.isEmpty(key)) {
					Toast.makeText(SearchCarGroupReportActivity.this, com.renvenix.golo.mobilediag.R.string.please_input_search_info, Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(uid) && (searchResultList == null || searchResultList.isEmpty())) {
					Toast.makeText(SearchCarGroupReportActivity.this, com.renvenix.golo.mobilediag.R.string.car_group_search_not_exist, Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(uid) && searchResultList != null && searchResultList.size() == 1) {
					selectedResult = searchResultList.get(0);
				} else if (TextUtils.isEmpty(uid) && searchResultList != null && searchResultList.size() > 1) {
					Toast.makeText(SearchCarGroupReportActivity.this, com.renvenix.golo.mobilediag.R.string.car_group_search_not_exist, Toast.LENGTH_SHORT).show();
					return;
				} else {
					selectedResult = new CarPlantSearchResult();
					selectedResult.id = uid;
					selectedResult.name = key;
					selectedResult.type = searchType;
				}
				Intent intent =new Intent(SearchCarGroupReportActivity.this,SearchCarGroupReportResultActivity.class);
				intent.putExtra("cargroup_nickname_carplate", selectedResult);
				intent.putExtra("type", type);
				intent.putExtra("group_id",group_id);
				startActivity(intent);
				// Hides the dropdown so it is not left open when the user returns from the result
				// screen.
				friends_kj_listview.setVisibility(View.GONE);
				break;
			case com.renvenix.golo.mobilediag.R.id.search_for_condition_text:
				// At least one chosen condition is required. The params go as a JSON string,
				// together with a filter string built from the logic's current labels.
				Map<String, String> params = commonSearchView.getParams();
				if (params == null || params.isEmpty()) {
					Toast.makeText(SearchCarGroupReportActivity.this, String.format(getString(com.renvenix.golo.mobilediag.R.string.select_condition_min_count), 1), Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent2 =new Intent(SearchCarGroupReportActivity.this,SearchCarGroupReportResultActivity.class);
				intent2.putExtra("cargroup_lable", new JSONObject(params).toString());
				String searchFilter = commonSearchView.getSearchFilterStr(groupSearchConditionLogic.getSearchConditionLable());
				intent2.putExtra("search_filter", searchFilter);
				intent2.putExtra("type", type);
				intent2.putExtra("group_id",group_id);
				startActivity(intent2);
				break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Events from other senders are ignored.
		if (sender instanceof SearchConditionBaseLogic) {
			switch (eventID) {
				case 1://接收服务器数据
					showSearchLabel();
					break;
			}
		}
	}

	/**
	 * Mirrors the setup in initData but updates the existing commonSearchView, so for types 3 and
	 * 4 it relies on initData having created it.
	 */
	private void showSearchLabel() {
		if(type==3||type==4){
			if(type==3){
				commonSearchView.setSearchConditionTypes(groupSearchConditionLogic.getSearchConditionLable());
			}else if(type==4){
				commonSearchView.setSearchConditionTypes(((GroupRemindSearchConditionLogic)groupSearchConditionLogic).getDefaultCondition(0));
				commonSearchView.setReSetShowData(new CommonSearchView.ResetShowData() {
					
					@Override
					public void reSet(int reset) {
						List<SearchConditionType> searchConditionType = ((GroupRemindSearchConditionLogic)groupSearchConditionLogic).getDefaultCondition(reset);
						commonSearchView.setSearchConditionTypes(searchConditionType);
						commonSearchView.showSearchView();
					}
				});
			}
			commonSearchView.showSearchView();
			// 当存在搜索条件时显示确定按钮
			if (groupSearchConditionLogic.getSearchConditionLable() != null
					&& !groupSearchConditionLogic.getSearchConditionLable().isEmpty()) {
				search_confirm_TextView.setVisibility(View.VISIBLE);
			}else {
				search_confirm_TextView.setVisibility(View.GONE);
			}
		}else if(type==5){
			scrollView.setVisibility(View.GONE);
			search_confirm_TextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before onDestory, and the reference is dropped so the logic is
		// not used again after destruction.
		if(groupSearchConditionLogic!=null){
			groupSearchConditionLogic.removeListener(this);
			groupSearchConditionLogic.onDestory();
			groupSearchConditionLogic = null;
		}
	}

	/**
	 * Reads the activity's searchResultList directly, so notifyDataSetChanged after
	 * searchLocalData is enough to show new matches.
	 */
	private class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResultList == null ? 0 : searchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returning the position here is what lets the item click handler index
			// searchResultList by id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given; recycled rows reuse their
			// ViewHolder from the tag.
			if (null == convertView) {
				convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.sing_city_or_carbrand,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarPlantSearchResult memberEntity = searchResultList.get(position);
			holder.city_name.setText(memberEntity.name);
			return convertView;
		}

		private class ViewHolder {
			private TextView city_name;

			public ViewHolder(View convertView) {
				city_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.name);
			}
		}

	}
}
