/*
 * Holds the choices offered when creating a car group, parsed from the server reply and cached in
 * the "group_create" preferences, so a new instance starts from the last saved copy. The
 * constructor and createGroup both go through read, which fills new lists and swaps them in only
 * after the whole reply has parsed. createGroup saves the raw JSON only after that succeeds. The
 * labels and classification picked on the create screens are held only in memory, through the
 * setters.
 */
package com.renvenix.golo3.business.im.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a car group can be made of: levels, each with its classifications, and labels, loaded
 * from the server (GROUP_CREATE_LABLE, reply data {version, level [{id, upper, name, remark, notice,
 * classify [{id, name, notice, car_share []}]}], label [{id, name}]}) and kept with their version,
 * plus the labels and classification picked on the create screens. Event 1: the data is ready.
 */
public class GroupLogic extends PropertyObservable {

	public static class GroupLabel implements Serializable {
		public String id;
		public String name;
	}

	public static class GroupClassify implements Serializable {
		public String id;
		public String name;
		public String notice;
		/**
		 * Null when the reply has no car_share array; otherwise it holds one string per array
		 * element.
		 */
		public String[] car_share;
	}

	public static class GroupLevel implements Serializable {
		public String id;
		public String upper;
		public String name;
		public String remark;
		public String notice;
		/**
		 * Filled only by read while parsing, and getCategories returns this live list.
		 */
		private final List<GroupClassify> categories = new ArrayList<GroupClassify>();

		public List<GroupClassify> getCategories() {
			return categories;
		}
	}

	private GroupInterface groupInterface;
	/**
	 * Stays 0 when nothing is cached, and read keeps the current value when a reply has no
	 * version.
	 */
	private int groupVer;
	private List<GroupLevel> groupLevels = new ArrayList<GroupLevel>();
	private List<GroupLabel> groupLabels = new ArrayList<GroupLabel>();
	private List<GroupLabel> selectGroupLabels;
	private GroupClassify selectGroupClassify;

	public GroupLogic() {
		// A stored copy that no longer parses is wiped along with the cache rather than loaded in
		// part.
		String json = prefs().getString("data", null);
		if (json != null) {
			try {
				read(new JSONObject(json));
			} catch (JSONException e) {
				clearCreateGroupPreferences();
			}
		}
	}

	private static SharedPreferences prefs() {
		return ApplicationConfig.context.getSharedPreferences("group_create", Context.MODE_PRIVATE);
	}

	/**
	 * getJSONObject and getString throw on an item of the wrong type, which rejects the whole
	 * reply. Because the fields are assigned only at the end, the held data is then unchanged.
	 */
	private void read(JSONObject data) throws JSONException {
		List<GroupLevel> levels = new ArrayList<GroupLevel>();
		JSONArray ls = data.optJSONArray("level");
		for (int i = 0; ls != null && i < ls.length(); i++) {
			JSONObject o = ls.getJSONObject(i);
			GroupLevel level = new GroupLevel();
			level.id = o.optString("id");
			level.upper = o.optString("upper");
			level.name = o.optString("name");
			level.remark = o.optString("remark");
			level.notice = o.optString("notice");
			JSONArray cs = o.optJSONArray("classify");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.getJSONObject(j);
				GroupClassify classify = new GroupClassify();
				classify.id = c.optString("id");
				classify.name = c.optString("name");
				classify.notice = c.optString("notice");
				JSONArray share = c.optJSONArray("car_share");
				if (share != null) {
					classify.car_share = new String[share.length()];
					for (int k = 0; k < share.length(); k++)
						classify.car_share[k] = share.getString(k);
				}
				level.categories.add(classify);
			}
			levels.add(level);
		}
		List<GroupLabel> labels = new ArrayList<GroupLabel>();
		JSONArray lb = data.optJSONArray("label");
		for (int i = 0; lb != null && i < lb.length(); i++) {
			JSONObject o = lb.getJSONObject(i);
			GroupLabel label = new GroupLabel();
			label.id = o.optString("id");
			label.name = o.optString("name");
			labels.add(label);
		}
		groupVer = data.optInt("version", groupVer);
		groupLevels = levels;
		groupLabels = labels;
	}

	/** Loads the create data newer than the held version; event 1 fires when done, either way. */
	public void createGroup(Map<String, String> params) {
		if (groupInterface == null)
			groupInterface = new GroupInterface(ApplicationConfig.context);
		groupInterface.getGroupCreateLable(params, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				JSONObject data = result;
				// The reply must have state 4, code 0 and a level key; otherwise nothing is read
				// or saved, but event 1 still fires below.
				if (stateCode == 4 && code == 0 && data != null && data.has("level")) {
					try {
						read(data);
						// Written only after read succeeds, so the stored copy matches what is
						// held in memory.
						prefs().edit().putString("data", data.toString()).apply();
					} catch (JSONException e) {
						// the held data stays
					}
				}
				fireEvent(1);
			}
		});
	}

	public int getGroupVer() {
		return groupVer;
	}

	public List<GroupLevel> getGroupLevel() {
		// Returns the held list itself. A later load or clear swaps in a new list, so a caller
		// that kept the old one goes on seeing the old data.
		return groupLevels;
	}

	/** The classifications of all levels. */
	public List<GroupClassify> getGroupClassify() {
		// Built anew on each call, level by level in the server's order.
		List<GroupClassify> all = new ArrayList<GroupClassify>();
		for (GroupLevel level : groupLevels)
			all.addAll(level.categories);
		return all;
	}

	public List<GroupLabel> getGroupLabel() {
		return groupLabels;
	}

	/**
	 * Null until setSelectGroupLabels is called, and never saved or restored.
	 */
	public List<GroupLabel> getSelectGroupLabels() {
		return selectGroupLabels;
	}

	public void setSelectGroupLabels(List<GroupLabel> labels) {
		selectGroupLabels = labels;
	}

	public GroupClassify getSelectGroupClassify() {
		return selectGroupClassify;
	}

	public void setSelectGroupClassify(GroupClassify classify) {
		selectGroupClassify = classify;
	}

	/** Forgets the held create data (e.g. after a language change) so the next load fetches it all. */
	public void clearCreateGroupPreferences() {
		// Clears every key of the "group_create" preferences, not just "data".
		prefs().edit().clear().apply();
		groupVer = 0;
		groupLevels = new ArrayList<GroupLevel>();
		groupLabels = new ArrayList<GroupLabel>();
	}
}
