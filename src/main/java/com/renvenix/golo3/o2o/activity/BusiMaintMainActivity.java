/*
 * Maintenance home screen. onCreate requests the maintenance set list, and only when the callback
 * reports state code 4 does it show the progress view at step 1 and bind the returned list to
 * BusiMaintMainListAdapter. It also registers a listener with the shared OrderPushMsg, so pushed
 * order messages light the alert on the right menu. Tapping a row sends the user to the
 * appointment flow after a login check, or to the detail page. The right menu item opens the order
 * list once the user is logged in.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.HandleProView;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;

/**
 * 
 * (保养主页)
 */
public class BusiMaintMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private BusinessInterface businessInterface;
	private ListView mListView;
	private BusiMaintMainListAdapter mAdapter;
	/**
	 * This is the same list instance handed to the adapter, so row positions from onItemClick
	 * index straight into it; it stays null until the list response arrives.
	 */
	private ArrayList<BusinessBean> mBusinessBeans;
	private HandleProView handleProView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		businessInterface = new BusinessInterface(context);
		businessInterface.getMaintsetList(new HttpResponseEntityCallBack<ArrayList<BusinessBean>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg,
					ArrayList<BusinessBean> businessBeans) {
				if (stateCode == 4) {
					handleProView.setVisibility(View.VISIBLE);
					handleProView.onCreateCarWashView();
					handleProView.handledWhichStep(1);
					mBusinessBeans = businessBeans;				
					mAdapter = new BusiMaintMainListAdapter(context, mBusinessBeans);
					mListView.setAdapter(mAdapter);
				}
			}
		});
		// Registers under key 1 with the shared instance; the listener field is already set,
		// because field initialisers run before onCreate.
		orderPushMsg = Singlton.getInstance(OrderPushMsg.class);
		orderPushMsg.setListener(1, listener);
		// Views are looked up here, and the callback above uses handleProView and mListView, so it
		// relies on both being assigned by the time it fires.
		initContentView();
	}

	/**
	 * 
	 * (初始化主页面UI)
	 */
	private void initContentView() {
		initView(R.string.i_want_to_care, R.layout.activity_car_maintenance, new int[] { R.string.my_order_str });
		mListView = (ListView) findViewById(R.id.busi_maint_main_list);
		mListView.setOnItemClickListener(this);
		handleProView = (HandleProView) findViewById(R.id.hand_view_id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.busi_maint_main_list:
			BusinessBean businessBean = mBusinessBeans.get(position);
			// An appointment value of "1" leads to the subscription screen; a logged-out user is
			// sent to LoginActivity instead and has to tap the row again afterwards.
			if (businessBean.getAppointment().equals("1")) {
				if (!(Singlton.getInstance(UserInfoManager.class)).checkIsLogin()) {
					showActivity(context, LoginActivity.class);
				} else {
					Intent mIntent = new Intent(context, BusiMaintSubscribActivity.class);
					// The Goods object carries only the fields copied below, and it reaches
					// BusiMaintSubscribActivity under the "goods" key.
					Goods goods = new Goods();
					goods.setId(businessBean.getGoodsId());
					goods.setPrice(businessBean.getSerOriginalPrice());
					goods.setOilSize(businessBean.getOil_capcity());
					goods.setOilBrand(businessBean.getOil_brand());
					goods.setOilFilter(businessBean.getOil_filter());
					goods.setName(businessBean.getGoodsName());
					goods.setImg_url(businessBean.getFacIcoPath());
					mIntent.putExtra("goods", goods);
					startActivity(mIntent);
				}
			} else {
				// Any other appointment value passes the whole bean to the detail screen under
				// "businessBean".
				Intent intent = new Intent(this, BusiMaintainDetailActivity.class);
				intent.putExtra("businessBean", businessBean);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void rightClick(int index) {
		switch (index) {
		case 0:
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				goLogin();
			} else {
				// Clears the alert on menu index 0 before opening the order list with type 5.
				setRightMenuAlert(index, false);
				Intent intent = new Intent(context, OrderListActivity.class);
				intent.putExtra("orderListType", 5);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	protected void goLogin() {
		// Builds a two-button dialog: the right button dismisses it and opens LoginActivity, and
		// the left button only dismisses it.
		final NormalDialog dialogDel = new NormalDialog(context, getResources().getString(R.string.tips_title),
				getResources().getString(R.string.need_login_str_tips),getResources().getString(R.string.gre_cancel) ,
				getResources().getString(com.renvenix.golo3.business.R.string.confirm) );
		dialogDel.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				if (dialogDel != null) {
					dialogDel.dismiss();
				}
				showActivity(context, LoginActivity.class);
			}

			@Override
			public void leftClick() {
				if (dialogDel != null) {
					dialogDel.dismiss();
				}
			}
		});
	}
	
	/** 消息推送*/
	private OrderPushMsg orderPushMsg;
	/**
	 * Acts only on events sent by OrderPushMsg with id 1, and only sets the menu alert when
	 * hasNewMsg(7) is true; clearing the alert happens in rightClick.
	 */
	PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof OrderPushMsg) {
				switch (eventID) {
				case 1://消息推送
					if (orderPushMsg.hasNewMsg(7)) {
						setRightMenuAlert(0, true);
					}
					break;
				default:
					break;
				}
			}
		}
	};
}
