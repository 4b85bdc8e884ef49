package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.cargroup.fragment.CarGroupNewFriendFragment;
import com.renvenix.golo3.control.BaseActivity;

/** The car groups' join requests and invitations, shown by CarGroupNewFriendFragment. */
public class CarGroupNewFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		initView(R.string.new_friends, container);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(container.getId(), new CarGroupNewFriendFragment()).commit();
	}
}
