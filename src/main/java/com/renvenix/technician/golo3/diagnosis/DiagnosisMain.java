/*
 * Hosts the diagnosis service screen: a pager of DiagnosisFragment tabs titled from
 * diagnosis_tab_title, under a title bar whose back area closes the screen and whose server_title
 * opens DiagnosisServiceActivity. Tab badges follow the OrderPushMsg instance. Message key "6"
 * drives tab 0, and keys "1" to "4" drive tabs 1 to 4. Each badge that is shown also sets a
 * matching static clear-cache flag on DiagnosisFragment. Badges are refreshed at creation and
 * again whenever OrderPushMsg raises event 1. When the screen is launched with a diagnisos_id
 * extra, it instead confirms that appointment through OrderInterfaces, and the outcome decides
 * which tab is shown.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;

/**
 * 
 * 诊断服务主界面
 * 
 * 
 */
public class DiagnosisMain extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, PropertyListener {
	/**
	 * Used as the Toast duration argument on this screen and in DiagnosisVerificationFragment.
	 */
	public static final int DELAY_TIME = 2000;
	private ViewPagerStateFragmentAdapter<DiagnosisFragment> mAdapter = null;
	private TextView server_title;
	private OrderPushMsg orderPushMsg;
	private OrderInterfaces orderInterfaces;
	/**
	 * Set to true once the service screen returns RESULT_OK, and never reset in this class.
	 */
	public boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A non-empty diagnisos_id extra means the screen was opened to accept an appointment.
		// That path returns early, skips the badge refresh below, and lets the request's callback
		// pick the tab.
		if (bundle != null) {
			String str = bundle.getString("diagnisos_id");
			if (!StringUtils.isEmpty(str)) {
				acceptAppointment(str);
				return;
			} else {
				getPagerView().setCurrentItem(0);
			}
		} else {
			getPagerView().setCurrentItem(0);
		}

		// Tab 0's badge is keyed "6", not "0", and showing it also sets isclearSureCache.
		if (orderPushMsg.hasNewMsg("6")) {
			setMessageVisible(0, true);
			DiagnosisFragment.isclearSureCache = true;
		} else {
			setMessageVisible(0, false);
		}

		// Tabs 1 to 4 use their own index as the message key; see showNotice.
		for (int i = 1; i <= 4; i++) {
			showNotice(i);
		}
	}

	private void initView() {
		View view = inflater.inflate(R.layout.diagnosis_item_title, null);
		LinearLayout event_back_image = (LinearLayout) view
				.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		server_title = (TextView) view.findViewById(R.id.server_title);
		mAdapter = new ViewPagerStateFragmentAdapter<DiagnosisFragment>(
				getSupportFragmentManager(), DiagnosisFragment.class,
				this.getResources().getStringArray(
						R.array.diagnosis_tab_title));
		initSlidableFragment(view, mAdapter);
		// Keeps up to five pages on each side of the current page alive, so switching tabs does
		// not recreate their fragments.
		getPagerView().setOffscreenPageLimit(5);
		event_back_image.setOnClickListener(this);
		server_title.setOnClickListener(this);
		setOnPageChangeListener(this);

		// Registered for event 1, which is the ID onMessageReceive handles; it is unregistered in
		// onDestroy.
		orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
		// 监听推送消息用于更新UI
		orderPushMsg.addListener(this, 1);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity(this);
			break;
		case R.id.server_title:
			// 便捷服务选项
			Intent intent = new Intent(this, DiagnosisServiceActivity.class);
			// Request code 200 is matched in onActivityResult.
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is held by the instance from Singlton.getInstance, so removing it stops
		// push callbacks from reaching this destroyed activity.
		if (orderPushMsg != null) {
			orderPushMsg.removeListener(this);
			orderPushMsg = null;
		}
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
			orderInterfaces = null;
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 2) {// 仅在第三个页面显示便捷服务选项
			server_title.setVisibility(View.VISIBLE);
		} else {
			server_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is what DiagnosisVerificationFragment sets on its host activity after a code
		// is redeemed. Tab 3 then gets a badge and its cache flag is set.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			isRefresh = true;
			setMessageVisible(3, true);
			DiagnosisFragment.isclearEvaluationCache = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof OrderPushMsg) {
			switch (eventID) {
			case 1:
				// Same refresh as in onCreate, run again whenever OrderPushMsg signals event 1.
				if (orderPushMsg.hasNewMsg("6")) {
					setMessageVisible(0, true);
					DiagnosisFragment.isclearSureCache = true;
				} else {
					setMessageVisible(0, false);
				}

				for (int i = 1; i <= 4; i++) {
					showNotice(i);
				}
				break;
			}
		}
	}

	/**
	 * 显示角标
	 * 
	 * @param index
	 *            页面
	 */
	private void showNotice(int index) {
		// The key is the tab index as a string. For example, index 2 checks "2" and, if a message
		// is there, raises isclearServiceCache. With no new message the badge is hidden and no
		// flag changes.
		if (orderPushMsg.hasNewMsg("" + index)) {
			setMessageVisible(index, true);
			if (index == 1) {
				DiagnosisFragment.isclearPaymentCache = true;
			} else if (index == 2) {
				DiagnosisFragment.isclearServiceCache = true;
			} else if (index == 3) {
				DiagnosisFragment.isclearEvaluationCache = true;
			} else if (index == 4) {
				DiagnosisFragment.isclearFinishCache = true;
			}
		} else {
			setMessageVisible(index, false);
		}
	}

	/**
	 * 接受预约
	 * 
	 * @param id
	 *            预约id
	 */
	private void acceptAppointment(String id) {
		// Created lazily here and released in onDestroy.
		if (orderInterfaces == null) {
			orderInterfaces = new OrderInterfaces(context);
		}
		GoloProgressDialog.showProgressDialog(DiagnosisMain.this,
				com.renvenix.golo3.map.R.string.string_sending);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		orderInterfaces.orderConfirmSubscribe(params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int tag, int code,
							String message, String result) {
						GoloProgressDialog
								.dismissProgressDialog(DiagnosisMain.this);
						// Only stateCode 4 counts as success: tab 0's badge is cleared and the
						// pager moves to tab 1. Any other code leaves the user on tab 0.
						if (stateCode == 4) {
							setMessageVisible(0, false);
							getPagerView().setCurrentItem(1);
							Toast.makeText(DiagnosisMain.this,
									R.string.diagnosis_appointment_success,
									DELAY_TIME).show();
						} else {
							getPagerView().setCurrentItem(0);
							Toast.makeText(DiagnosisMain.this,
									R.string.diagnosis_appointment_fail,
									DELAY_TIME).show();
						}
					}
				});
	}
}
