/*
 * Shows the categories of one business type in a sliding pager with title-bar actions. onCreate
 * reads businessType from the intent and reuses or creates the shared BusiLogic. It registers this
 * activity as a listener on BusiLogic and on the two push-message senders, then either requests
 * categories behind a progress dialog or builds the pager at once. BusiLogic answers through
 * onMessageReceive, which builds the view or shows a retry placeholder, while push events refresh
 * the reply and apply counters. rightClick dispatches on businessType, the button index and the
 * selected page. onDestroy unregisters from all three senders.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.business.push.GoloMallEventPushMsg;
import com.renvenix.golo3.business.push.MaintenanceEventPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.adapter.BusiGoodsViewPagerAdapter;
import com.renvenix.golo3.search.SearchBusinessActivity;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;

/**
 * Gets page-change callbacks to track the selected page and swap the title menu, and
 * PropertyListener events from BusiLogic, GoloMallEventPushMsg and MaintenanceEventPushMsg.
 */
public class BusinessActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, PropertyListener {

	private final static String TAG = BusinessActivity.class.getSimpleName();
	/**
	 * initView handles 1, 2 and 100; any other value makes it finish the activity.
	 */
	public byte businessType = 1; // 服务
	/**
	 * 0 while the first page is selected, otherwise the selected category's key parsed as an int;
	 * rightClick uses it to pick between event search and business search.
	 */
	private int currSerType = 0;
	/**
	 * Set by initView so that errorTip builds the pager only when none has been built yet.
	 */
	private boolean uiInited = false;
	private BusiLogic logci = null;
	private BusiGoodsViewPagerAdapter mAdapter;
	private View tipsView;
	private TextView message_text, apply_text;
	/**
	 * Last selected pager position; rightClick reads it as this.index because its own parameter is
	 * the button index.
	 */
	private int index = 0;
	/**
	 * Request code used when rightClick opens CreateActivity for a result.
	 */
	private static final int SELLER_CREATE_FOR_RESULT = 1001;
	/**
	 * Written only by the httpGetIfGoodsGrounding callback, so it stays -1 until a response
	 * arrives.
	 */
	private int ifGoodsGround = -1;//-1没有status接口，0有上传，1没有上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContetData();
		// Only the seller app id fetches the goods status up front; otherwise rightClick requests
		// it the first time button 0 is pressed under app id "721".
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
			httpGetIfGoodsGrounding(false);
		}
	}

	/**
	 * Returns the goods status as last stored: -1, 0 or 1.
	 */
	public int getIsHavaGoods() {
		return ifGoodsGround;
	}

	private void initContetData() {
		Intent mIntent = getIntent();
		if (mIntent == null) {
			GoloActivityManager.create().finishActivity();
		}
		// Defaults to 1 when the extra is absent.
		businessType = mIntent.getByteExtra("businessType", (byte) 1);
		// Reuses the BusiLogic registered with Singlton, otherwise creates one and registers it so
		// the same instance is found next time.
		if ((logci = Singlton.getInstance(BusiLogic.class)) == null) {
			logci = new BusiLogic(context);
			Singlton.setInstance(logci);
		}
		// These coordinates are later passed as the "lat" and "lon" strings to
		// SearchBusinessActivity.
		logci.aLat = 91;
		logci.aLon = 181;
		// Subscribes to BusiLogic events 0 and 1, which onMessageReceive turns into building the
		// view or showing the failure placeholder.
		logci.addListener(this, new int[] { 0, 1 });
		// Event 1 from either push sender makes onMessageReceive refresh the counters through
		// showTextTips.
		Singlton.getInstance(GoloMallEventPushMsg.class).addListener(this, 
				new int[]{1});
		Singlton.getInstance(MaintenanceEventPushMsg.class).addListener(this, 
				new int[]{1});
		
		initData();
	}

	private void initData() {
		// When the categories are stale the pager is not built here; it is built later when
		// BusiLogic reports back. Without network, errorTip builds the view and shows a retry
		// placeholder.
		if (logci.isNeedUpdate(businessType)) {
			if (Utils.isNetworkAccessiable(GoloApplication.context)) {
				GoloProgressDialog.showProgressDialog(context,
						getString(R.string.string_loading));
				logci.getCategroy(businessType);
			} else {
				errorTip(com.renvenix.golo.mobilediag.R.string.chat_warning);
			}
		} else {
			initView();
		}
		// Runs on every path, including before the requested categories arrive.
		showTextTips();
	}

	private void showTextTips() {
		// Only type 1 shows counters; every other type leaves them untouched.
		if(businessType != 1)
			return;
		int messages = 0;
		int applys = 0;
		// The tips layout is inflated into frameLayout only once; later calls only update its text
		// and visibility.
		if(tipsView == null) {
			tipsView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.message_count_tips_layout, 
					frameLayout, true);
			message_text = (TextView) tipsView.findViewById(com.renvenix.golo.mobilediag.R.id.message_text);
			apply_text = (TextView) tipsView.findViewById(com.renvenix.golo.mobilediag.R.id.apply_text);
			message_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the reply count on the matching push sender before opening the group
					// list on its reply messages, with the "cat" extra chosen by type.
					Intent messageIntent = new Intent(BusinessActivity.this, 
							GroupListActivity.class);
					if(businessType == 100) {
						Singlton.getInstance(GoloMallEventPushMsg.class).clearMsgCount4EventReply();
						messageIntent.putExtra("cat", 3); 
					} else {
						Singlton.getInstance(MaintenanceEventPushMsg.class).clearMsgCount4EventReply();
						messageIntent.putExtra("cat", 2);
					}
					messageIntent.putExtra(GroupListActivity.DATA_TYPE,
							GroupListActivity.REPLY_MESSAGES);
					startActivity(messageIntent);
				}
			});
			apply_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same flow as the reply counter, but it clears the apply count and opens the
					// list of membership applications.
					Intent applyIntent = new Intent(BusinessActivity.this, 
							GroupListActivity.class);
					if(businessType == 100) {
						applyIntent.putExtra("cat", 3); 
						Singlton.getInstance(GoloMallEventPushMsg.class).clearMsgCount4EventApply();
					} else {
						Singlton.getInstance(MaintenanceEventPushMsg.class).clearMsgCount4EventApply();
						applyIntent.putExtra("cat", 2);
					}
					applyIntent.putExtra(GroupListActivity.DATA_TYPE,
							GroupListActivity.APPLY_MEMBERS);
					startActivity(applyIntent);
				}
			});
		}
		switch(businessType) {
		case 1:
			messages = Singlton.getInstance(MaintenanceEventPushMsg.class)
				.getMsgCount4EventReply();
			applys = Singlton.getInstance(MaintenanceEventPushMsg.class)
				.getMsgCount4EventApply();
			break;
		case 100:
			messages = Singlton.getInstance(GoloMallEventPushMsg.class)
				.getMsgCount4EventReply();
			applys = Singlton.getInstance(GoloMallEventPushMsg.class)
				.getMsgCount4EventApply();
			break;
		}
		// Counters show only on the first page and only when above zero. For example, 3 replies
		// and 0 applies shows only the message line, while setMessageCount still receives 3 + 0 =
		// 3 on any page.
		if(getCurrentPoint() == 0) {
			if(messages > 0) {
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(String.format(getString(com.renvenix.golo.mobilediag.R.string.event_message_tips), messages)); 
			} else {
				message_text.setVisibility(View.GONE);
			}
			if(applys > 0) {
				apply_text.setVisibility(View.VISIBLE);
				apply_text.setText(String.format(getString(com.renvenix.golo.mobilediag.R.string.event_apply_tips), applys)); 
			} else {
				apply_text.setVisibility(View.GONE);
			}
		} else {
			message_text.setVisibility(View.GONE);
			apply_text.setVisibility(View.GONE);
		}
		setMessageCount(0, messages + applys);
	}

	/**
	 * Builds the pager first if needed so that the placeholder has a host; tapping it reruns
	 * initData, which checks the network and loads again.
	 */
	private void errorTip(int tipStrRes) {
		if (!uiInited) {
			initView();
		}
		showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		}, tipStrRes, com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh);
	}

	private void initView() {
		// Type 1 under app id "721" gets the single-page seller activity view; otherwise it gets
		// the service view.
		switch (businessType) {
		case 1:
			if(ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")){
				initBusinessActionView();
			}else{
				initServiceView();
			}

			break;
		case 2:
			initPackagesView();
			break;
		case 100:
			initGoloMallView();
			break;
		default:
			GoloActivityManager.create().finishActivity();
			break;
		}
		// The page listener is attached after every build, and uiInited marks that a pager exists.
		setOnPageChangeListener(this);
		uiInited = true;
	}
	
	private void initBusinessActionView() {
		// Keeps only the first category, so [A, B, C] becomes [A]. The adapter gets type 3 instead
		// of businessType, and the tab strip is hidden because there is only one page.
		ArrayList<Category> data = logci.getTypeValueArray(businessType);
		if (data.size() > 0){
			Category entity = data.get(0);
			data.removeAll(data);
			data.add(entity);
		}
		mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), 3, data);
		initSlidableFragment(com.renvenix.golo.mobilediag.R.string.seller_activity_set, mAdapter, new int[]{R.drawable.titlebar_add_icon});
		getTabView().setVisibility(View.GONE);
	}

	/**
	 * Uses every category, with a search icon and a "joined" label as the right-hand buttons.
	 */
	private void initServiceView() {
		mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType,
				logci.getTypeValueArray(businessType));
		initSlidableFragment(com.renvenix.golo.mobilediag.R.string.expense_six, mAdapter, new int[]{
			R.drawable.titlebar_search_iocn, 
			com.renvenix.golo.mobilediag.R.string.activity_mine_joined
			});
	}

	private void initPackagesView() {
		ArrayList<Category> categorys = logci.getTypeValueArray(businessType);
		ArrayList<Category> values = new ArrayList<Category>();
		// Takes at most the first two categories.
		for(int i=0; i<2 && i<categorys.size(); i++) {
			values.add(categorys.get(i));
		}
		mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType,
				values);
		initSlidableFragment(com.renvenix.golo.mobilediag.R.string.busi_golo_packages, mAdapter, new int[]{
				R.drawable.titlebar_search_iocn, 
				com.renvenix.golo.mobilediag.R.string.my_shops_str
				});
	}

	private void initGoloMallView() {
		ArrayList<Category> temps = logci.getTypeValueArray(businessType);
		mAdapter = new BusiGoodsViewPagerAdapter(getSupportFragmentManager(), businessType,
				temps);
		initSlidableFragment(com.renvenix.golo.mobilediag.R.string.golo_mall, mAdapter, new int[]{
				R.drawable.titlebar_shop_car_icon, 
				com.renvenix.golo.mobilediag.R.drawable.my_orders_ico
				});
		// Tabs are hidden when there are zero or one categories.
		if(temps.size() <= 1) {
			setTabVisible(false);
		}
	}

	@Override
	protected void rightClick(int index) {
		switch (businessType) {
		case 1:
		case 2:
			switch (index) {
				case 0:
					if(ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")){
						// Status 0 opens CreateActivity for a result and status 1 shows a no-goods
						// toast. Status -1 asks the server again with isClick true, so the
						// response itself performs the action.
						if(ifGoodsGround == 0){
							Intent intent = new Intent(this, CreateActivity.class);
							intent.putExtra("action_key", "seller_business_create");
							startActivityForResult(intent, SELLER_CREATE_FOR_RESULT);
						}else if(ifGoodsGround == 1){
							Toast.makeText(this, getString(com.renvenix.golo.mobilediag.R.string.seller_nogoods), 1000).show();
						}else{
							httpGetIfGoodsGrounding(true);
						}
					}else{
						// On the first page it searches events with event_type 2; on any other
						// page it searches businesses using the stored coordinates, currSerType
						// and businessType.
						if (currSerType == 0) {
							Bundle bundle = new Bundle();
							bundle.putInt("event_type", 2);
							showActivity(context, SearchEventActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("lon", String.valueOf(logci.aLon));
							bundle.putString("lat", String.valueOf(logci.aLat));
							bundle.putInt("currSerType", currSerType);
							bundle.putInt("businessType", businessType);
							showActivity(context, SearchBusinessActivity.class, bundle);
						}
					}

					break;
				case 1:
					// On the first page this button opens the user's own service data or goes
					// straight to LoginActivity. On other pages it requires login through the
					// goLogin dialog and then opens the followed shops.
					if(this.index == 0){
						if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
							Intent groupIntent = new Intent(this, ActivityMain.class);
							groupIntent.putExtra(
									ActivityMain.ID,
									Singlton.getInstance(
											UserInfoManager.class).getUserId());
							groupIntent.putExtra(ActivityMain.SHOW_TYPE,
									ActivityMain.SERVICE_MINE_DATA);
							startActivity(groupIntent);
						}else{
							startActivity(new Intent(this, LoginActivity.class));
						}
					}else{
						if (!Singlton.getInstance(UserInfoManager.class)
								.checkIsLogin()) {
							goLogin();
							break;
						}
						Intent intent = new Intent(context,
								ShopListAttentionActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					// Order-list buttons require login; orderListType is 2 here and 1 for type
					// 100.
					if (!Singlton.getInstance(UserInfoManager.class)
							.checkIsLogin()) {
						goLogin();
						break;
					}
					Intent intent = new Intent(context, OrderListActivity.class);
					intent.putExtra("orderListType", 2);
					startActivity(intent);
					break;
				default:
					break;
			}
			break;
		case 100:
			switch (index) {
			case 0:
				Intent intentShopping = new Intent(this,
						ShoppingCartActivity.class);
				startActivity(intentShopping);
				break;
			case 1:
				if (!Singlton.getInstance(UserInfoManager.class)
						.checkIsLogin()) {
					goLogin();
					break;
				}
				Intent intent = new Intent(context, OrderListActivity.class);
				intent.putExtra("orderListType", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Two-button dialog: confirm dismisses it and opens LoginActivity, cancel only dismisses it.
	 */
	private void goLogin(){
		final NormalDialog dialogDel = new NormalDialog(context,
				getResources().getString(com.renvenix.golo.mobilediag.R.string.tips_title),
				getResources().getString(com.renvenix.golo.mobilediag.R.string.need_login_str_tips),
				getResources().getString(com.renvenix.golo.mobilediag.R.string.gre_cancel),
				getResources().getString(com.renvenix.golo3.business.R.string.confirm));
		dialogDel.setClickItemListen(new NormalDialog.OnClickItemListen() {

			@Override
			public void rightClick() {
				if (dialogDel != null)
					dialogDel.dismiss();
				showActivity(context, LoginActivity.class);
			}

			@Override
			public void leftClick() {
				if (dialogDel != null)
					dialogDel.dismiss();
			}
		});
		dialogDel.show();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof BusiLogic) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (eventID) {
			case 0:
				initView();
				break;
			case 1:
				if (logci.isTypesEmpty(businessType)) {
					errorTip(com.renvenix.golo.mobilediag.R.string.load_data_failed);
				} else {
					initView();
				}
				break;

			default:
				break;
			}
		} else if(sender instanceof GoloMallEventPushMsg) {
			switch (eventID) {
			case 1:
				showTextTips();
				break;

			default:
				break;
			}
		} else if(sender instanceof MaintenanceEventPushMsg) {
			switch (eventID) {
			case 1:
				showTextTips();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		this.index = index;
		if(index != 0){
			if(1 == businessType){
				resetTitleRightMenu(new int[]{
						R.drawable.titlebar_search_iocn,
						com.renvenix.golo.mobilediag.R.string.my_shops_str, com.renvenix.golo.mobilediag.R.drawable.my_orders_ico});
			}
			currSerType = Integer.parseInt(mAdapter.category.get(index).getStrKey());
		}else{
			if(100 != businessType){
				resetTitleRightMenu(R.drawable.titlebar_search_iocn, com.renvenix.golo.mobilediag.R.string.activity_mine_joined);
			}
			currSerType = 0;
		}
		
		// Counters refresh only for a logged-in user; otherwise they keep their previous
		// visibility.
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			showTextTips();	
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logci != null) {
			logci.closeRequest();
			logci.clearCache();
			logci.removeListener(this);
		}
		Singlton.getInstance(GoloMallEventPushMsg.class).removeListener(this);
		Singlton.getInstance(MaintenanceEventPushMsg.class).removeListener(this);
	}
	
	/**
	 * A result of "true" stores 0; otherwise a code of -1 stores -1, and anything else stores 1.
	 * When isClick is true the stored status drives the action: 0 opens CreateActivity, 1 shows
	 * the no-goods toast and -1 shows the load-failed toast.
	 */
	private void httpGetIfGoodsGrounding(final boolean isClick){
		BusinessInterface httpRequst = new BusinessInterface(context);
		httpRequst.getIfGoodsGrounding(new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
								   String msg, String result) {
				if(result != null && result.equals("true")){
				ifGoodsGround = 0;
				}else if(code == -1){
					ifGoodsGround = -1;
				} else{
					ifGoodsGround = 1;
				}

				if(isClick && ifGoodsGround == 0){
					Intent intent = new Intent(BusinessActivity.this, CreateActivity.class);
					intent.putExtra("action_key", "seller_business_create");
					startActivity(intent);
				}else if(isClick && ifGoodsGround == 1){
					Toast.makeText(BusinessActivity.this, getString(com.renvenix.golo.mobilediag.R.string.seller_nogoods), 1000).show();
				}else if(isClick){
					Toast.makeText(BusinessActivity.this, getString(com.renvenix.golo.mobilediag.R.string.load_data_failed), 1000).show();
				}

			}
		});
	}

}
