/*
 * Hosts a single CarGroupNewFriendFragment inside a FrameLayout built in code. The container's
 * generated view id is saved and restored, so the fragment manager can reattach the restored
 * fragment to a container with the same id after recreation.
 */
package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.cargroup.fragment.CarGroupNewFriendFragment;
import com.renvenix.golo3.control.BaseActivity;

/** The car groups' join requests and invitations, shown by CarGroupNewFriendFragment. */
public class CarGroupNewFriendsActivity extends BaseActivity {

	private static final String KEY_CONTAINER_ID = "container_id";

	private int containerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// A fresh id is made on first creation. On recreation the saved id is reused, because the
		// restored fragment is bound to the old container id and needs a view with that id.
		containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(KEY_CONTAINER_ID);
		container.setId(containerId);
		initView(R.string.new_friends, container);
		// This runs only on first creation. After recreation the fragment manager restores the
		// fragment itself, so adding it again would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(container.getId(), new CarGroupNewFriendFragment()).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, containerId);
	}
}
