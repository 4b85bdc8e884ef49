/*
 * Shows an order detail pager with either one tab or a second goods evaluation tab, and lets the
 * user give the order away as a gift. The right title button reads the order bean from the first
 * fragment and opens a bottom menu. Its callback, onClick, starts a contact picker.
 * onActivityResult then sends the gift link as an IM text message to a chosen golo friend, or
 * through an SMS intent to chosen phone numbers. The OrderLogic instance is shared through
 * Singlton, and its requests are closed in onDestroy.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetailStatePagerAdapter;
import com.renvenix.golo3.o2o.fragment.OrderDetailFragment;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.task.SendTask;

public class OrderDetailActivity extends SlidingAroundableActivity
		implements CustomOnPageChangeListener, BottomMenu.CallBackListener {

	private OrderDetailStatePagerAdapter orderDetailStatePagerAdapter;
	private final String TAG = OrderDetailActivity.class.getName();
    private OrderLogic orderLogic;
    /**
     * Set only by initOrderDetailBean, called from rightClick. The menu callback and both gift
     * results rely on it having been set there.
     */
    private OrderDetailBean orderDetailBean = null;
    
    /**
     * These request codes tell onActivityResult which picker returned. WHAT_GIVE_SUCCESS is the
     * message that mHandler turns into a toast.
     */
    private final int SELECT_GOLO_FRIEND = 10;// 选择golo好友
    private final int SELECT_PHONE_REQUESTCODE = 200;// 选择转发的手机号码
    private final int WHAT_GIVE_SUCCESS = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderLogic = Singlton.getInstance(OrderLogic.class);
		// If no instance is registered yet, one is created and registered so that later lookups
		// reuse it.
		if (orderLogic == null) {
			orderLogic = new OrderLogic(this);
			Singlton.setInstance(orderLogic);
		}
		initUI();
	}

	private void initUI() {
		Intent intent = getIntent();
		String isEvaluate = intent.getStringExtra("isEvaluate");
		int intentType = intent.getIntExtra("intentType", 0);
		int orderType = intent.getIntExtra("orderType", -1);
		String[] titles = null;
		// orderType 1, 2 or 6 gives one tab, and 3 or 4 gives two. Any other value, including -1
		// when the extra is absent, falls to intentType: 1, 2, 7 or 8 gives one tab, and 10 or
		// anything else gives two.
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			titles = new String[] { getString(R.string.order_detail_str) };
			break;
		case 3:
		case 4:
			titles = new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str) };
			break;
		default:
			switch (intentType) {
			case 1:
			case 2:
			case 7:
			case 8:
				titles = new String[] { getString(R.string.order_detail_str) };
				break;
			case 10:
				titles = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str) };
				break;
			default:
				titles = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str) };
				break;
			}
		}
		orderDetailStatePagerAdapter = new OrderDetailStatePagerAdapter(
				getSupportFragmentManager(), titles);
		initSlidableFragment(R.string.car_service,
				orderDetailStatePagerAdapter, new int[0]);
		setOnPageChangeListener(this);

		// With a single tab the tab strip is hidden. An isEvaluate value containing "yes" opens
		// page 1; otherwise page 0 opens.
		if (orderDetailStatePagerAdapter.getCount() <= 1) {
			setTabVisible(false);
		}
		if (isEvaluate != null && isEvaluate.contains("yes")) {
			title_right_layout.setVisibility(View.GONE);
			setCurrentPoint(1);
		} else {
			setCurrentPoint(0);
		}
		title_right_layout.setVisibility(View.GONE);
	}

	@Override
    public void onClick(int id) {
        // Menu actions do nothing until rightClick has loaded the order bean.
        if(orderDetailBean == null) return ;
        switch (id) {
            case R.id.WEIXIN : // 赠送微信好友
                giveWeixin(orderDetailBean);
                break;
            case R.id.QQ :// 赠送qq好友
                giveQQ(orderDetailBean);
                break;
            case R.id.PHOTO_CONTACTS:// 赠送号码联系人
                showActivityForResult(OrderDetailActivity.this, MobileSelectActivity.class,
                    SELECT_PHONE_REQUESTCODE);
                break;
            case R.id.GOLO_FRIEND :// 赠送GOLO好友
               selectGolofriend() ;
                break;
            default :
                break;
        }
    }

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// The bean is read before the switch on every call, so each opening of the menu works on
		// the order the first fragment holds at that moment.
		initOrderDetailBean();
		switch (id) {
		case 0:
			initMenuView();
			break;

		default:
			break;
		}

	}
	
	private void initOrderDetailBean() {
	    // The cast assumes that the adapter's position 0, the order_detail_str title in every
	    // layout above, is an OrderDetailFragment.
	    OrderDetailFragment orderDetailFragment = (OrderDetailFragment) orderDetailStatePagerAdapter
                .getItem(0);
        orderDetailBean = orderDetailFragment.getOrderDetailBean();
	}
	
	private void initMenuView() {
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        BottomMenu bottomMenu = new BottomMenu(this);
        int length = 4;
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // Item ids are GOLO_FRIEND plus 0 to 3, for golo friend, QQ, WeChat and phone contacts
            // in that order. onClick reaches its QQ, WEIXIN and PHOTO_CONTACTS cases only if those
            // ids equal GOLO_FRIEND plus 1, 2 and 3.
            item.put("id", R.id.GOLO_FRIEND + i);
            if (i == 0) {
                item.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
                item.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b);
            }
            if (i == 1) {
                item.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend));
                item.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b);
            }
            if (i == 2) {
                item.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend));
                item.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b);
            }
            if (i == 3) {
                item.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts));
                item.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b);
            }
            dataList.add(item);
        }
        bottomMenu.showShareMenu(dataList, title_right_layout, 3);
        bottomMenu.setCallBackListener(this);
    }
	
	/**
	 * Sends message as a text to the single user userId. Success is posted to mHandler so that the
	 * toast is shown on the thread that created the handler.
	 */
	private void giveGoloFriend(String userId, String message) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        list.add(userId);
        
        SendMessageTask sendMessageTask = new SendMessageTask();
        sendMessageTask.sendTextMessage(list, message, new SendTask.Callback() {
            @Override
            public void sendSuccessfully() {
                mHandler.sendEmptyMessage(WHAT_GIVE_SUCCESS);
            }
            
            @Override
            public void sendFailed() {
                
            }
        });
    }
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so handleMessage can show toasts.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GoloLog.i("tag", "handleMessage", null);
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_GIVE_SUCCESS:
                Toast.makeText(OrderDetailActivity.this, getString(R.string.friends_send_add_success),
                    Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
	
	private void giveWeixin(OrderDetailBean orderDetailBean) {
    }
	
	 
	private void giveQQ(OrderDetailBean orderDetailBean) {
    }
	
	/**
	 * 选择golo好友
	 */ 
	private void selectGolofriend() {
		// The picker's choice is read in onActivityResult under the extra "user_num" when the
		// request code is SELECT_GOLO_FRIEND.
		Intent selectCard = new Intent(this,SelectContactActivity.class);
		selectCard.putExtra("select_one_guy", "select_one_guy");
		startActivityForResult(selectCard, SELECT_GOLO_FRIEND);
	}
	
	@SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoloLog.i(TAG, "zzppxx onActivityResult" + requestCode , null);
        if( SELECT_GOLO_FRIEND ==  requestCode){
            if (resultCode == RESULT_OK) {
                // The sent message is the gift text, a colon, then the order's gift URL.
                String userNum = data.getStringExtra("user_num");
                // Any exception from sending is logged and shown to the user.
                try {
					giveGoloFriend(userNum, getString(R.string.order_give_text)
							+ ":" + orderDetailBean.getGiftUrl());
				} catch (Exception e) {
					GoloLog.i(TAG, "giveGoloFriend error: " + e, null);
					Toast.makeText(OrderDetailActivity.this, R.string.send_fail,
							Toast.LENGTH_SHORT).show();
				}
            }
        }else if(requestCode == SELECT_PHONE_REQUESTCODE && data != null){
            // 赠送手机联系人
            List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
            // Reached whenever data is non-null, whatever the result code. Here the SMS text is
            // the gift text followed directly by the gift URL, with no colon.
            GoloIntentManager.startPhoneMessege(OrderDetailActivity.this, inviteList,
                getString(R.string.order_give_text) + orderDetailBean.getGiftUrl());
        }
    }

	/**
	 * 添加收藏
	 * @throws Exception 
	 */
	private void addFavoirite() throws Exception {
		// Builds a favourite of type "order" for the current user, using the order from the first
		// fragment, then posts it.
		MyFavoriteReportInterface collectInterface = new MyFavoriteReportInterface(
				this);
		FavorParent favor = new FavorParent();
		FavUser favUser = new FavUser();
		favUser.setUser_id(ApplicationConfig.getUserId());
		favor.setFavUser(favUser);
		favor.setType("order");
		
		OrderDetailFragment orderDetailFragment = (OrderDetailFragment) orderDetailStatePagerAdapter
				.getItem(0);
		OrderDetailBean orderDetailBean = orderDetailFragment
				.getOrderDetailBean();
		favor.setOrderDetailBean(orderDetailBean);
		// The request is sent only when both the order id and the product name are non-null.
		// Otherwise only a toast is shown.
		if (orderDetailBean.getOrder_id() != null
				&& orderDetailBean.getProduct_name() != null) {
			collectInterface.collectAdd(favor, false,
					new HttpResponseEntityCallBack<FavorParent>() {

						@Override
						public void onResponse(int taskid, int stateCode,
								int code, String message, FavorParent entity) {
							// A code of 0 means the favourite was added. Any other code shows the
							// failure toast.
							if (code != 0) {
								Toast.makeText(OrderDetailActivity.this,
										getString(R.string.order_detail_collect_back_fail),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(OrderDetailActivity.this,
										getString(R.string.order_detail_collect_success),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			Toast.makeText(this,
					getString(R.string.order_detail_collect_id_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops OrderLogic's requests when this screen is destroyed. The null check covers a
        // destroy that happens before onCreate assigned the field.
        if (orderLogic != null) {
            orderLogic.closeRequest();
        }
    }

}
