/*
 * Shows the detail pages for one chat room as a sliding, titled pager. onCreate grabs the window
 * manager, then initData turns the intent extras "ChatRoom", "NO_ROLES", "Roles" and
 * "Conversation" into a role string, which initView uses to pick tab titles and build the pager
 * adapter. The static fields activity, chatRoom and mWindowManager let other code reach the
 * current screen, and onDestroy clears activity only when it still points at this instance. The
 * back key and the left title button both fire an event through MessageEventCodeManager before
 * finishing, and a new intent is forwarded as an event instead of being applied here.
 */
package com.renvenix.golo3.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.ShopSendMessage;
import com.renvenix.golo3.shop.adapter.ShopDetailFragmentAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

/**
 * 修理厂详情
 *
 */
public class ShopDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
	private ShopDetailFragmentAdapter mAdapter = null;
	/**
	 * Set in initData to the newest instance; cleared in onDestroy only if no later instance has
	 * replaced it.
	 */
	public static Activity activity;
	private ShopsInterface shopsInterface;
	private String roles = MessageContent.ROSTER_FRIEND;
	private String is_friend = "";
	private int unbind = 0;
	private String TitleName = "";
	public static ChatRoom chatRoom;
	public static WindowManager mWindowManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowManager = (WindowManager) this.getApplicationContext()
        		.getSystemService("window");
		initData();
	}

	/**
	 * Expects the "ChatRoom" extra, because the role logic below and initView both call methods on
	 * chatRoom.
	 */
	private void initData() {
		activity = this;
		shopsInterface = new ShopsInterface(this);
		chatRoom = getIntent().getParcelableExtra("ChatRoom");
		
		// When "NO_ROLES" is present, no role is resolved and initView is never called, so no
		// pages are set up.
		if(!getIntent().hasExtra("NO_ROLES")){
			if(getIntent().hasExtra("Roles"))//对方角色
			{
				roles = getIntent().getStringExtra("Roles");
				LogUtilMsg.e("MessageActivity", roles);
			}else
			{
				// Without a "Roles" extra, the room type alone decides: group rooms get
				// ROSTER_GROUP and all others get ROSTER_FRIEND.
				if(chatRoom.getType()!=MessageParameters.Type.group)
					roles = MessageContent.ROSTER_FRIEND;
				else roles = MessageContent.ROSTER_GROUP;
			}
			if (getIntent().hasExtra("Conversation")) {
				come_from = getIntent().getStringExtra("Conversation");
			}
			// Without a "Conversation" extra, a non-group role is treated as a numeric flag value
			// and mapped by CRolesToRRoles. With that extra, the role string is kept as passed.
			if(come_from == null)
			{
				if(roles == null)
					roles = MessageContent.ROSTER_FRIEND;
				else if(chatRoom.getType()!=MessageParameters.Type.group)
					roles = CRolesToRRoles(roles);
			}
			initView();
		}
	}

	private String come_from;
	/**
	 * Expects roles to hold a decimal integer. Bit 2 is tested before bit 1, so "3" gives
	 * ROSTER_PUBLIC, "1" gives ROSTER_VMT, and "0" or "4" gives ROSTER_FRIEND.
	 */
	private String CRolesToRRoles(String roles)
	{
		if((Integer.parseInt(roles)&2)==2)
				return MessageContent.ROSTER_PUBLIC;
		else if((Integer.parseInt(roles)&1)==1)
				return MessageContent.ROSTER_VMT;
		else return MessageContent.ROSTER_FRIEND;
	}

	private void initView() {
		if(roles==null)roles = MessageContent.ROSTER_FRIEND;
		// Pages are built only for non-group rooms whose role is neither ROSTER_PRO nor
		// ROSTER_VMT, and within that, only for ROSTER_PUBLIC.
		if(chatRoom.getType()!=MessageParameters.Type.group
				&& !roles.equals(MessageContent.ROSTER_PRO) && !roles.equals(MessageContent.ROSTER_VMT))
		{
			if(roles.equals(MessageContent.ROSTER_PUBLIC))
	        {
				String[] slidingMenu;
				if(chatRoom.getId().equals(MessageParameters.GOLO_NEWS))
				{
					slidingMenu = new String[]{getString(R.string.chat_message)};
				}
				else
				{
					TypedArray sliding_menu;
					if(!chatRoom.getId().equals(MessageParameters.GOLO_GROUP)
							&& !chatRoom.getId().equals(MessageParameters.GOLO_VMT_CUSTOM))
					{
						if(ApplicationConfig.APP_ID.equals("721"))
							sliding_menu = resources.obtainTypedArray(R.array.shop_sliding_menu);
						else sliding_menu = resources.obtainTypedArray(R.array.message_sliding_menu);
					}
					else sliding_menu = resources.obtainTypedArray(R.array.launch_message_sliding_menu);

					// Each array entry is a string resource id, resolved one by one into a tab
					// title. Recycling the TypedArray afterwards returns it to the resources pool.
					int length = sliding_menu.length();
					slidingMenu = new String[length];
					for (int i = 0; i < length; i++) {
						slidingMenu[i]= getString(sliding_menu.getResourceId(i, 0));
					}
					sliding_menu.recycle();
				}
				// The adapter is built only when APP_ID is "721". Otherwise mAdapter keeps its
				// null value when passed to initSlidableFragment.
				if(ApplicationConfig.APP_ID.equals("721")){
					mAdapter = new ShopDetailFragmentAdapter(getSupportFragmentManager(), slidingMenu, chatRoom, roles);			
				}
				// attribute comes from the intent first. If that is empty, it falls back to the
				// locally stored shop with the room's id, and to "-1" when no such shop is stored.
				attribute = getIntent().getStringExtra("attribute");
				unbind = getIntent().getIntExtra("vehicle_unbind", 0);
				if (StringUtils.isEmpty(attribute)) {
					BaseShopEntity shopEntity = DaoMaster.getInstance().getSession().getShopsDao().queryBaseShopEntityById(chatRoom.getId());
					if (shopEntity == null) {
						attribute = "-1";
					} else {
						attribute = shopEntity.getAttribute();
					}
				}
				initSlidableFragment(chatRoom.getName(), mAdapter,
						new int[] { com.renvenix.golo3.map.R.drawable.titlebar_edit_icon });
				setCurrentPoint(0);
	        }else if(roles.equals(MessageContent.ROSTER_STRANGER))
	        {
	        }else if(roles.equals(MessageContent.ROSTER_FRIEND))
	        {
	        }
		}
		if(MessageParameters.GOLO_NEWS.equals(chatRoom.getId()))setTabVisible(false);
		// Keeps up to two pages on each side of the current one alive, so swiping back does not
		// rebuild them.
		getPagerView().setOffscreenPageLimit(2);
		setOnPageChangeListener(this);
	}

	// 右键监听
	@Override
	protected void rightClick(int i) {
		super.rightClick(i);
		switch (i) {
		case 0:
			ShopSendMessage si = Singlton.getInstance(ShopSendMessage.class);
			si.sendJumpMsg();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent arg0) {
		// Neither super nor setIntent is called, so getIntent keeps returning the intent that
		// created this activity. Listeners of event 147 receive the new one instead.
		Singlton.getInstance(MessageEventCodeManager.class).fireEvent(147, new Object[]{arg0});
	}

	@Override
	protected void leftClick() {
		Singlton.getInstance(MessageEventCodeManager.class).fireEvent(150);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tests the event's own key code. Returning true consumes the back press, so the finish
		// above is the only one that runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Singlton.getInstance(MessageEventCodeManager.class).fireEvent(148,new Object[] { String.valueOf(keyCode), event });
			GoloActivityManager.create().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private String attribute;
	@Override
	public void onPageSelected(int position) {
		switch(position){
		case 0:
			// Only the seller app toggles the right title button: visible on page 0, hidden on
			// page 1. Other positions leave it as it is.
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				title_right_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				title_right_layout.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	/**
	 * Rebuilds the interface if onDestroy has already released it.
	 */
	public ShopsInterface getShopsInterface() {
		if(shopsInterface == null){
			shopsInterface = new ShopsInterface(this);
			return shopsInterface;
		}else{
			return shopsInterface;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(shopsInterface != null){
			shopsInterface.destroy();
			shopsInterface = null;
		}
		if(activity == this){
			activity = null;
		}
	}
}
