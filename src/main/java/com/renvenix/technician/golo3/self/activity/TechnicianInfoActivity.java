/*
 * Shows the signed-in technician's own profile as swipeable pages, chosen by an integer type
 * passed in the launch intent. onCreate reads the target id and type extras and rejects a type
 * that does not parse as an integer. For type 0 it builds a TechnicianInfoAdapter over the current
 * user's info. Page changes swap the title-bar right menu, and the right-menu click opens a goods
 * list for the target id. Friend events handled in onMessageReceive drive an add-friend dialog and
 * result toasts, and onDestroy removes the same three event IDs from FriendsEventManager.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.self.activities.GoodsOrTraceListActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

/** 
 * @desc 技师信息
 * @说明 (slidingActivity)
 */

public class TechnicianInfoActivity extends SlidingAroundableActivity implements
		PropertyListener, CustomOnPageChangeListener {

	// 传参类型
	private String typeid = "";
	// 传参id
	private String target_id = "";
	/**
	 * Current user's info from UserInfoManager, filled only on the type 0 path and handed to the
	 * pager adapter.
	 */
	private TechnicianInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		target_id = "";
		// target_id stays empty when the extra is absent; it is later sent in the goods-list
		// intent and in the add-friend request.
		if (mIntent.getStringExtra("INFOMATION_SKIP_TARGET_KEY") != null) {
			target_id = mIntent.getStringExtra("INFOMATION_SKIP_TARGET_KEY");
		}
		// 取传过来的参数
		if (mIntent.getStringExtra("INFOMATION_SKIP_TYPE_KEY") != null) {
			typeid = mIntent.getStringExtra("INFOMATION_SKIP_TYPE_KEY");
		}
		// 验证参数
		try {
			// A missing type extra leaves typeid empty, which fails parsing just as a non-numeric
			// value does, so the activity shows an error toast and returns before any page is
			// built.
			Integer.parseInt(typeid);
		} catch (Exception e) {
			Toast.makeText(context, getString(R.string.get_data_failure), 1000)
					.show();
			return;
		}
		initView(Integer.parseInt(typeid), target_id);
		setOnPageChangeListener(this);
		// Keeps two pages on each side of the current one alive, so all three pages the adapter
		// can supply stay built while swiping.
		getPagerView().setOffscreenPageLimit(2);
	}

	
	private void initView(int typeid, String target_id) {
		switch (typeid) {
		// Only type 0 builds pages here; any other integer passes validation but builds nothing.
		case 0:
			getUserInfo();
			break;
		default:
			break;
		}
	}
	

    /**
     * 设置个人信息
     */
	
	private void getUserInfo() {
		String toptitle = getString(R.string.technician_self_info);
		String[] titles = getResources().getStringArray(
				R.array.technician_message_sliding_menu);
		userInfo = Singlton.getInstance(UserInfoManager.class).getUserInfo();
		TechnicianInfoAdapter personalAdapter = new TechnicianInfoAdapter(
				getSupportFragmentManager(), titles, userInfo, "0");
		initSlidableFragment(toptitle, personalAdapter, new int[0]);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// Right-menu index 0 opens the goods list for target_id with type "1"; onPageSelected
			// shows the add-goods menu entry only when getCurrentPoint() is 2 and clears the menu
			// otherwise.
			Intent addIntent = new Intent(this, GoodsOrTraceListActivity.class);
			addIntent.putExtra("target_id", target_id);
			addIntent.putExtra("type", "1");
			startActivity(addIntent);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	


	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		// Success and failure both close the progress dialog and toast, but only success resets
		// the title menu.
		case 4377:
			GoloProgressDialog.dismissProgressDialog(this);
			Toast.makeText(this, getString(R.string.friends_add_friends_success),
					Toast.LENGTH_LONG).show();
			// 刷新好友按钮状态
			resetTitleRightMenu();
			break;
		case 4385:
			GoloProgressDialog.dismissProgressDialog(this);
			Toast.makeText(this, getString(R.string.friends_add_friends_fail),
					Toast.LENGTH_LONG).show();
			break;
		case 4384:
			// Confirm dismisses the dialog first, then reads its text and sends it as the request
			// message for target_id; cancel only closes the dialogs.
			Singlton.getInstance(FriendsAddDialog.class).showDialog(this,
					new SubmitDialog.DialogListener() {
						@Override
						public void confirm() {
							GoloProgressDialog.dismissProgressDialog(context);
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();
							Singlton.getInstance(FriendsRequest.class)
									.addFriendsRequest(context, target_id, "",
											Singlton.getInstance(FriendsAddDialog.class).getContent());
						}

						@Override
						public void cancel() {
							GoloProgressDialog.dismissProgressDialog(context);
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();
						}
					});

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the three event IDs that onMessageReceive handles, so no
		// friend event reaches it after destruction.
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4377,
				4385,
				4384);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (getCurrentPoint() == 2) {
			resetTitleRightMenu(
					R.string.personal_infomation_add_goods);
		} else {
			resetTitleRightMenu(new String[0]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
