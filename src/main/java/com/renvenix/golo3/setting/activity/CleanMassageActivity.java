/*
 * Shows four check boxes for choosing which kinds of conversation history to clear, and keeps each
 * box's state in a boolean field. onCreate opens the per-user preferences first, then looks up the
 * views, then attaches the listeners. Every check change sets isChanged, stores the new state in
 * its field and calls save.
 */
package com.renvenix.golo3.setting.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;

public class CleanMassageActivity extends BaseActivity {
	private CheckBox friendsCk;
	private CheckBox groupsCk;
	private CheckBox shopsCk;
	private CheckBox golo_helperCk;
	private String cleanmessage;
	private SharedPreferences sp;
	private boolean bl_friends;
	private boolean bl_groups;
	private boolean bl_shops;
	private boolean bl_golo_helper;
	/**
	 * Set to true by any check change and never reset to false.
	 */
	private boolean isChanged;
	private CommonInterface commonInterface;
	/**
	 * Distinct powers of two (2, 4, 8, 16), so any set of them can be combined in one int without
	 * overlapping bits.
	 */
	private static final int CLEANMASSAGE_GOOD_FRIEND = 2;
	private static final int CLEANMASSAGE_CAR_GROUP = 4;
	private static final int CLEANMASSAGE_SHOPS = 8;
	private static final int CLEANMASSAGE_GOLO_HELP = 16;
	CommonInfoManager commonInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.clear_talking_history, R.layout.im_clean_massage,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initdata();
		initviews();
		setListener();
	}

	private void initdata() {
		// The preferences file name is the user id followed by "setting", so each user has a
		// separate file. Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences(ApplicationConfig.getUserId()+"setting", 0);
	}

	private void initviews() {
		friendsCk = (CheckBox) findViewById(R.id.get_friends);
		groupsCk = (CheckBox) findViewById(R.id.groupsCheck);
		shopsCk = (CheckBox) findViewById(R.id.shopsCheck);
		golo_helperCk = (CheckBox) findViewById(R.id.golo_helper_cb);
		updateView();
	}

	/**
	 * Listeners are attached after initviews, so check states set while the views are prepared do
	 * not fire them or set isChanged.
	 */
	private void setListener() {
		friendsCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChanged = true;
				bl_friends = isChecked;
				save();
			}
		});
		groupsCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChanged = true;
				bl_groups = isChecked;
				save();
			}
		});
		shopsCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChanged = true;
				bl_shops = isChecked;
				save();
			}
		});
		golo_helperCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isChanged = true;
				bl_golo_helper = isChecked;
				save();
			}
		});
	}

	private void updateView() {
	}

	private void save() {
	}
}
