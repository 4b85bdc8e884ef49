/*
 * Fills the hooks of StealthFriendListActivity: list type "2", this screen's title, a
 * ShowFriendListAdapter, and showList, which passes a new list to that adapter's reSetList.
 */
package com.renvenix.golo3.setting.activity;

import android.widget.BaseAdapter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.setting.adapter.ShowFriendListAdapter;

import java.util.List;

/** The friends who may see the user, listed by the server (user.add_car_group_list of type "2"). */
public class ShowFriendListActivity extends StealthFriendListActivity {

	@Override
	protected String listType() {
		return "2";
	}

	@Override
	protected int titleRes() {
		return R.string.privacy_show_friend_title;
	}

	@Override
	protected BaseAdapter newAdapter(List<FriendsEntity> list) {
		return new ShowFriendListAdapter(this, list);
	}

	/**
	 * The cast holds only for adapters made by newAdapter above.
	 */
	@Override
	protected void showList(BaseAdapter adapter, List<FriendsEntity> list) {
		((ShowFriendListAdapter) adapter).reSetList(list);
	}
}
