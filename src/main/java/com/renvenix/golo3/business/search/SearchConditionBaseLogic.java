package com.renvenix.golo3.business.search;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search conditions of one search page, loaded from the server (action SEARCH_GET_CONDITION with
 * the page's "type", the known "version" and the language) and kept until a newer version comes.
 * Event 1 fires when new conditions arrive. Reply: data {version, list [{key, name, icon, show_num,
 * is_page, page_row, select_num, conditions [{id, name, include}]}]}.
 */
public class SearchConditionBaseLogic extends PropertyObservable {

	private static final List<SearchConditionBaseLogic> all = new ArrayList<SearchConditionBaseLogic>();
	private BaseInterface http;
	private int version;
	private List<SearchConditionType> lables = new ArrayList<SearchConditionType>();

	public SearchConditionBaseLogic() {
		synchronized (all) {
			all.add(this);
		}
	}

	/** The kind of search page, sent as "type"; each page's logic names its own. */
	protected String getConditionType() {
		return "default";
	}

	private String typeKey;

	/** Sub-kind of the page (e.g. a category); a new key drops the conditions kept for the old one. */
	public void setTypeKey(String key) {
		if (key != null && !key.equals(typeKey)) {
			typeKey = key;
			version = 0;
			lables = new ArrayList<SearchConditionType>();
		}
	}

	public int getSearchConditionVer() {
		return version;
	}

	public List<SearchConditionType> getSearchConditionLable() {
		return lables;
	}

	public void getSearchConditions(Map<String, String> params) {
		if (http == null)
			http = new BaseInterface(ApplicationConfig.context) {
			};
		params.put("type", getConditionType());
		http.getServerJson(InterfaceConfig.SEARCH_GET_CONDITION, params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				if (stateCode != 4 || result == null)
					return;
				JSONObject data = result;
				JSONArray list = data == null ? null : data.optJSONArray("list");
				if (list == null)
					return;
				List<SearchConditionType> types = new ArrayList<SearchConditionType>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.optJSONObject(i);
					if (o == null)
						continue;
					SearchConditionType t = new SearchConditionType();
					t.key = o.optString("key");
					t.name = o.optString("name");
					t.icon = o.optString("icon");
					t.show_num = Math.max(1, o.optInt("show_num", 3));
					t.is_page = o.optInt("is_page", 0);
					t.page_row = o.optInt("page_row");
					t.select_num = o.optInt("select_num", 1);
					t.searchConditions = new ArrayList<SearchCondition>();
					JSONArray cs = o.optJSONArray("conditions");
					for (int j = 0; cs != null && j < cs.length(); j++) {
						JSONObject c = cs.optJSONObject(j);
						if (c == null)
							continue;
						SearchCondition sc = new SearchCondition();
						sc.id = c.optString("id");
						sc.name = c.optString("name");
						JSONArray inc = c.optJSONArray("include");
						sc.include = new ArrayList<String>();
						for (int k = 0; inc != null && k < inc.length(); k++)
							sc.include.add(inc.optString(k));
						t.searchConditions.add(sc);
					}
					types.add(t);
				}
				version = data.optInt("version", version);
				lables = types;
				fireEvent(1);
			}
		});
	}

	/** Forgets the conditions of every search page (e.g. after a language change) so they load anew. */
	public void clearSearchPreferences() {
		synchronized (all) {
			for (SearchConditionBaseLogic l : all) {
				l.version = 0;
				l.lables = new ArrayList<SearchConditionType>();
			}
		}
	}

	public void onDestory() {
		if (http != null) {
			http.destroy();
			http = null;
		}
	}
}
