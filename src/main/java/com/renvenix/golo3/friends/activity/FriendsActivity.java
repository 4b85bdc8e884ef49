/*
 * Shows the friends screen as a two-tab sliding pager. Its title, tab labels and title-bar buttons
 * depend on the build's APP_ID, and title-bar taps open search, friend management or an add-friend
 * bottom menu. onCreate runs init and registers the activity with FriendsEventManager for a fixed
 * list of event ids. onDestroy removes the same ids, cancels queued tasks and stops the share SDK,
 * so both id lists must stay identical. rightClick reads buttons by position, so the order given
 * to initSlidableFragment or resetTitleRightMenu decides what each tap does.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.adapter.CarFriendsFragmentAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsActivity extends SlidingAroundableActivity implements
        PropertyListener, CustomOnPageChangeListener {
    /**
     * Built in init; getFriendsInterface creates a new one only while this is still null.
     */
    private FriendsInterface friendsInterface;
    private CarFriendsFragmentAdapter adapter;
    private FragmentManager fragmentManager;

    // 是否打开地图找朋友
    private boolean isMapModel = false;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Page index that showSwitchText checks before it redraws the title buttons; it starts at 0.
     */
    private int cruIndex;
    /**
     * Holds the last value passed to showSwitchText.
     */
    private boolean switchFlag = false;

    /**
     * Kept in a field so the item callback can dismiss the same menu it belongs to.
     */
    private BottomMenu menu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnPageChangeListener(this);
        // The share SDK is started here and stopped in onDestroy, which covers the Facebook and
        // Twitter shares from the add menu.
        ShareSdkManager.getInstance().initSDK(this);
        init();
        // onDestroy must pass the same id list to removeListener, or this activity stays
        // registered for any ids left out.
        Singlton.getInstance(FriendsEventManager.class).addListener(this,
                new int[]{3, 5, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390, 4402});
    }


    private void init() {
        fragmentManager = getSupportFragmentManager();
        friendsInterface = new FriendsInterface(this);
        // Default tab labels; the seller build overwrites both entries below.
        String[] titles = new String[] {
                getString(R.string.mine), getString(R.string.find_onroad_text)
        };
        int title_id = R.string.friends;
        // The build with APP_ID "142" gets a technician title here and a hidden tab strip further
        // down.
        if("142".equals(ApplicationConfig.APP_ID)){
        	title_id = R.string.technician_friends;
        }
        // Runs after the "142" test, so the seller title wins if both match; sellers also get
        // recommend and nearby tab labels.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            title_id = R.string.seller_find_friends_title;
            titles[0] = getString(R.string.recommend);
            titles[1] = getString(R.string.find_nearby_text);
        }
        adapter = new CarFriendsFragmentAdapter(fragmentManager, titles);
        // This button order fixes the rightClick indices: 0 is search, 1 is friends manage and 2
        // is add.
        initSlidableFragment(title_id, adapter, new int[] {
        		com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
        		com.renvenix.golo3.map.R.drawable.titlebar_friends_manage,
        		com.renvenix.golo3.map.R.drawable.titlebar_add_icon
        });
        // The seller build keeps only the search button, so rightClick can only receive index 0
        // there.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            resetTitleRightMenu(new int[] {com.renvenix.golo3.map.R.drawable.titlebar_search_iocn});
        }
        this.setOnPageChangeListener(this);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        getPagerView().setOffscreenPageLimit(3);
        tabStrip = getTabView();
        tabStrip.setIndicatorHeight(8);
        if("142".equals(ApplicationConfig.APP_ID)){
        	tabStrip.setVisibility(View.GONE);
        }
        // If the user is not logged in, the login screen opens but this activity is not finished.
        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            context.startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMessageReceive(Object oSender, int nMessageId,
            Object... objMessageContent) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press first tries to dismiss the progress dialog. Only when a dialog was
        // closed are FriendsRequest tasks in this activity's pool cancelled, and the key is always
        // passed on to the superclass.
        if (GoloProgressDialog.dismissProgressDialog(context)) {
            ThreadPoolManager.getInstance(FriendsActivity.class.getName()).cancelTaskThreads(
                    FriendsRequest.class.getName(), true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels tasks tagged with this activity's own class name; tasks tagged FriendsRequest
        // are cancelled only from onKeyDown.
        ThreadPoolManager.getInstance(FriendsActivity.class.getName()).cancelTaskThreads(
                FriendsActivity.class.getName(), true);
        Singlton.getInstance(FriendsEventManager.class).removeListener(this,
                3, 5, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390, 4402);
        ShareSdkManager.getInstance().stopSDK(this);
    }

    @Override
    protected void rightClick(int v) {
        super.rightClick(v);
        // v is the position of the tapped button in the array last passed to the title bar.
        switch (v) {
            case 0:
                Intent contactIntent = new Intent(this, SearchFriendsActivity.class);
			    contactIntent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY");
			    showActivity(this, contactIntent);
            	break;
            case 1:
                Intent intent1 = new Intent(this, FriendsManagerActivity.class);
                this.startActivity(intent1);
                break;
            case 2:
                // Adding friends needs a login; without one the login screen opens and no menu is
                // built.
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    context.startActivity(new Intent(this, LoginActivity.class));
                } else {
                	menu = new BottomMenu(this);
                	ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
                	String[] menuString = getResources().getStringArray(R.array.friends_add_friends_title);
                	int[] menuDrawables = new int[]{
                			com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
                			com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                			com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b,
                			R.drawable.friends_add_qr_image
                	};
                	// menu item ids start at 0x7F000000
                	for(int i = 0;i < menuString.length;i++){
                		// Each entry pairs the string at index i with the drawable at the same
                		// index. For a four-entry array the ids run from base+0 to base+3, which
                		// the cases below match as phone contacts, Facebook, Twitter and QR scan.
                		HashMap<String, Object> map = new HashMap<String, Object>();
                		map.put("id", 2130706432 + i);
                		map.put("text", menuString[i]);
                		map.put("img_id", menuDrawables[i]);
                		itemList.add(map);
                	}
                	menu.setCallBackListener(new BottomMenu.CallBackListener() {
                		@Override
                		public void onClick(int id) {
                			// The menu is dismissed before dispatching, so it closes whichever id
                			// is picked, unknown ids included.
                			menu.dismissShareMenu();
                			switch (id) {
								case 2130706432:
									Intent intent = new Intent(context, 
											PhoneFriendsActivity.class);
									showActivity(FriendsActivity.this, intent);
									break;
								case 2130706433:
									// A failure while sharing to Facebook is logged and reported
									// with a short toast, so the menu callback does not throw.
									try{
										ShareSdkManager.shareUrlToFacebook(
												context, "http://en.app-home.example");
									}catch(Exception e){
										e.printStackTrace();
										Toast.makeText(context, 
											resources.getString(R.string.facebook_client_inavailable), 
											Toast.LENGTH_SHORT).show();
									}
									break;
								case 2130706434:
									ShareSdkManager.getInstance().shareToPlatform(FriendsActivity.this,
											Twitter.NAME, getShareParams());
									break;
								case 2130706435:
									showActivity(FriendsActivity.this, QRScanActivity.class);
									break;
								default:
									break;
								}
                		}

						// Builds the Twitter share. Title, links and image come from string
						// resources, and the invite text formats the current user's nickname into
						// friends_invite_content.
						private Platform.ShareParams getShareParams() {
							Platform.ShareParams params = new Platform.ShareParams();
							params.setTitle(getString(R.string.wechat_demo_title));
							params.setTitleUrl(getString(R.string.friends_share_url));
							params.setText(String.format(getString(R.string.friends_invite_content), 
									Singlton.getInstance(UserInfoManager.class).getNickname()));
							params.setUrl(getString(R.string.friends_share_url));
							params.setImageUrl(getString(R.string.friends_share_pic_url));
							return params;
						}
                	});
                	// Shows the items anchored to the title bar's right-hand layout.
                	menu.showShareMenu(itemList, title_right_layout, 3);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Creates the interface if init has not set it yet, so callers never receive null.
     */
    public FriendsInterface getFriendsInterface() {
        if (friendsInterface == null) {
            friendsInterface = new FriendsInterface(this);
        }
        return friendsInterface;
    }

    /**
     * Redraws buttons only when switching on and the current page matches. Seller builds on page 1
     * get search plus list (map model) or map; other builds on page 2 get search, add, then list
     * or map. Any other page leaves the buttons as they are. For example, a non-seller build with
     * cruIndex 2 and isMapModel false shows search, add and map.
     */
    public void showSwitchText(boolean isSwitch){
        switchFlag = isSwitch;
        if (isSwitch) {
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                if (cruIndex == 1) {
                    if (isMapModel) {
                        resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
                                com.renvenix.golo3.map.R.drawable.titlebar_list_icon);
                    } else {
                        resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
                                com.renvenix.golo3.map.R.drawable.titlebar_map_icon);
                    }
                }
            } else {
				if (cruIndex == 2) {
					if (isMapModel) {
						resetTitleRightMenu(new int[] {
								com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
								com.renvenix.golo3.map.R.drawable.titlebar_add_icon,
								com.renvenix.golo3.map.R.drawable.titlebar_list_icon });
					} else {
						resetTitleRightMenu(
                    new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
                              com.renvenix.golo3.map.R.drawable.titlebar_add_icon,
                              com.renvenix.golo3.map.R.drawable.titlebar_map_icon });
					}

				}
			}
		} else {
			// Turning the switch off always restores search, friends manage and add, whatever the
			// build or page, in the index order that rightClick expects.
			resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
					com.renvenix.golo3.map.R.drawable.titlebar_friends_manage,
					com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		}
	}
}
