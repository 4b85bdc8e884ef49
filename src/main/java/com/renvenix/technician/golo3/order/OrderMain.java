/*
 * Shows order tabs, one OrderFragment page per entry of a string array, and keeps each tab's
 * new-message badge in step with the shared OrderPushMsg singleton. At creation, and whenever that
 * singleton raises event 1, push keys 2 to 4 are checked. Each key with news shows the badge on
 * tab (key minus 2) and sets a static cache-clear flag on OrderFragment. A header button opens
 * FastHelpServiceActivity and is shown only while the first tab is selected. An OK result from
 * that screen marks a refresh and badges tab 1.
 */
package com.renvenix.technician.golo3.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.technician.golo3.leaflets.FastHelpServiceActivity;

public class OrderMain extends SlidingAroundableActivity implements CustomOnPageChangeListener, PropertyListener {
	/**
	 * Adapter
	 */
	private ViewPagerStateFragmentAdapter<OrderFragment> mAdapter = null;
	
	/**
	 * 订单消息通知
	 */
	private OrderPushMsg orderPushMsg;
	/**
	 * 订单
	 */
	private OrderInterfaces orderInterfaces;
	
	/**
	 * 是否刷新
	 */
	public boolean isRefresh = false;

	public static final int DELAY_TIME = 2000;

	private TextView server_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it assigns orderPushMsg, which showNotice reads without
		// a null check.
		initView();
		for (int i = 2; i <= 4; i++) {
			showNotice(i);
		}
	}

	private void initView() {
		View titleView = inflater.inflate(R.layout.diagnosis_item_title, null);
		LinearLayout back = (LinearLayout) titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		server_title = (TextView) titleView.findViewById(R.id.server_title);
		server_title.setVisibility(View.VISIBLE);
		TextView title = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
		title.setText(R.string.technician_order_title);
		mAdapter = new ViewPagerStateFragmentAdapter<OrderFragment>(getSupportFragmentManager(), OrderFragment.class, getResources().getStringArray(R.array.technician_order_tab_array));
		initSlidableFragment(titleView, mAdapter);
		// Keeps pages within three positions of the current one alive, so switching tabs does not
		// rebuild their fragments.
		getPagerView().setOffscreenPageLimit(3);
		back.setOnClickListener(this);
		server_title.setOnClickListener(this);
		setOnPageChangeListener(this);
		// Subscribes with event id 1, the only event onMessageReceive acts on; the singleton
		// outlives this activity, so onDestroy removes the listener.
		orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
		orderPushMsg.addListener(this, 1);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity(this);
			break;
		case R.id.server_title:
			Intent intent = new Intent(this, FastHelpServiceActivity.class);
			// Request code 200 is the one onActivityResult checks for.
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The header button appears only on tab 0 and is hidden on every other tab.
		if(position == 0){
			server_title.setVisibility(View.VISIBLE);
		}else{
			server_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// On an OK result, the same marks as a push for key 3 are applied: the badge on
				// tab 1 and the evaluation cache flag. isRefresh is set as well.
				isRefresh = true;
				setMessageVisible(1, true);
				OrderFragment.isclearEvaluationCache = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof OrderPushMsg) {
			switch (eventID) {
			case 1:
					for (int i = 2; i <= 4; i++) {
						showNotice(i);
					}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 设置通知图标
	 */
	private void showNotice(int position) {
		// Push keys are the decimal text of the position. For example, position 3 checks key "3",
		// toggles the badge on tab 1 and sets isclearEvaluationCache. Cache flags are only ever
		// set here, never reset.
		if(orderPushMsg.hasNewMsg(position + "")){
			setMessageVisible(position - 2, true);
			if(position == 2){
				OrderFragment.isclearServiceCache = true;
			}else if (position == 3) {
				OrderFragment.isclearEvaluationCache = true;
			}else if (position == 4) {
				OrderFragment.isclearFinishCache = true;
			}
		}else {
			// With no new message the badge is hidden, but any cache flag set earlier stays as it
			// was.
			setMessageVisible(position - 2, false);
		}
		
	}
}
