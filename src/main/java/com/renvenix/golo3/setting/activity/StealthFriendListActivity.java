/*
 * Shows in a list view the friends list the server returns for listType(). onCreate attaches an
 * adapter holding an empty list and shows a toast and stops when there is no network. Otherwise it
 * asks PrivacyInterface for the list, and the callback replaces the adapter's rows and redraws
 * them. listType, titleRes, newAdapter and showList are protected hooks a subclass can override.
 * showList casts to StealthFriendListAdapter, so a subclass that returns another adapter from
 * newAdapter must override showList too.
 */
package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.adapter.StealthFriendListAdapter;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends the user is hidden from, listed by the server (user.add_car_group_list of type "1";
 * type "3" is the car group notice list of AddCarGroupNoticeActivity).
 */
public class StealthFriendListActivity extends BaseActivity {

	/**
	 * Stays null when onCreate returns early without network, hence the null check in onDestroy.
	 */
	private PrivacyInterface privacyInterface;
	private BaseAdapter adapter;

	protected String listType() {
		return "1";
	}

	protected int titleRes() {
		return R.string.privacy_stealth_friend_title;
	}

	protected BaseAdapter newAdapter(List<FriendsEntity> list) {
		return new StealthFriendListAdapter(this, list);
	}

	/** Shows list through the adapter (its reSetList). */
	protected void showList(BaseAdapter adapter, List<FriendsEntity> list) {
		((StealthFriendListAdapter) adapter).reSetList(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(titleRes(), R.layout.im_privacy_show_friend_list);
		// The adapter is attached before the network check, so the list view has an empty adapter
		// even when no request is made.
		adapter = newAdapter(new ArrayList<FriendsEntity>());
		((ListView) findViewById(R.id.show_friend_list)).setAdapter(adapter);
		if (!Utils.isNetworkAccessiable(this)) {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
			return;
		}
		privacyInterface = new PrivacyInterface(ApplicationConfig.context);
		privacyInterface.getAddCarGroupList(listType(), new HttpResponseEntityCallBack<List<FriendsEntity>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FriendsEntity> data) {
				// The response can arrive after the activity started finishing; then the rows are
				// left alone.
				if (isFinishing())
					return;
				// A null result is shown as an empty list, which clears any rows already there.
				showList(adapter, data != null ? data : new ArrayList<FriendsEntity>());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (privacyInterface != null)
			privacyInterface.destroy();
		super.onDestroy();
	}
}
