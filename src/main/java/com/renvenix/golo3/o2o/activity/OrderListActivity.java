/*
 * Shows a tabbed list of orders, picking the pager adapter from the integer "orderListType" intent
 * extra, and marks tabs that have waiting order push messages. onCreate reads the type, creates an
 * OrderInterfaces, registers with the shared OrderPushMsg instance, builds the pager and then
 * draws the markers. initView must run before showMsg, because showMsg branches on the adapter's
 * class. Push event 1 redraws the markers, and selecting a tab can clear its marker and asks that
 * page's fragment to load orders.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.o2o.adapter.BusinessOrderStatePagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListBaseAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListCarSerPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListDataTraPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListEmerPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListGoloMallPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListMaintAdapter;
import com.renvenix.golo3.o2o.fragment.OrderListFragment;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;

public class OrderListActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener, PropertyListener {
    private final String TAG = OrderListActivity.class.getSimpleName();
    public OrderPushMsg pushMsg = null;
    
	/**
	 * Stays -1 when the extra is missing, which selects the business order-state adapter.
	 */
	private int orderListType = -1;
	private OrderListBaseAdapter pagerAdapter;
	/**
	 * Created in onCreate and destroyed in onDestroy; other code reaches it through
	 * getOrderInterfaces.
	 */
	private OrderInterfaces orderInterfaces;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderListType = getIntent().getIntExtra("orderListType", -1);
		orderInterfaces = new OrderInterfaces(this);
		
		// Shared instance, so the registration made here is undone in onDestroy; onMessageReceive
		// acts only on event id 1, the number registered here.
		pushMsg = Singlton.getInstance(OrderPushMsg.class);
        pushMsg.addListener(this, 1);
        
		initView();
		showMsg();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        
        if(orderInterfaces != null){
            orderInterfaces.destroy();
        }
        if(pushMsg != null){
            pushMsg.removeListener(this);
        }
    }
	private void initView(){
	    // Cases 1 and 5 end with this default title; for example orderListType 3 gives the
	    // data-traffic adapter and the data traffic record title.
	    String titles = getString(R.string.busi_order_title);
	    switch (orderListType) {
        case -1:
            // -1 and any unlisted value build the same adapter with tab names from
            // business_order_tab_array; the other adapters receive this activity instead of a name
            // array.
            pagerAdapter = new BusinessOrderStatePagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.business_order_tab_array), OrderListFragment.class);
            titles = getString(R.string.busi_order_title);
            break;
        case 1:
            pagerAdapter = new OrderListGoloMallPagerAdapter(getSupportFragmentManager(),  OrderListFragment.class, this);
            break;
        case 2:	
            pagerAdapter = new OrderListCarSerPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
            titles = getString(R.string.my_order_str);
            break;
        case 3:
            pagerAdapter = new OrderListDataTraPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
            titles = getString(R.string.data_traffic_recode);
            break;
        case 4:
            titles = getString(R.string.busi_order_title);
            pagerAdapter = new OrderListEmerPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
            break;
        case 5:
            titles = getString(R.string.busi_order_title);
            pagerAdapter = new OrderListMaintAdapter(getSupportFragmentManager(), this);
            break;
        default:
            pagerAdapter = new BusinessOrderStatePagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.business_order_tab_array), OrderListFragment.class);
            titles = getString(R.string.busi_order_title);
            break;
        }
	    initSlidableFragment(titles, pagerAdapter, new int[0]);
	    // Set after the pager exists, so onPageSelected always sees the adapter built above.
	    setOnPageChangeListener(this);
	}
	
	/**
	 * Maps backcode 1, 2 or 3 to the tab marker with the same id and shows it; any other value,
	 * such as 6, leaves id at -1 and changes nothing. The list argument is not read, and every
	 * caller here passes null.
	 */
	public void setMessageNum(int backcode , ArrayList<OrderBean> numstru){
        int id = -1;
        switch (backcode) {
            case 1:
                id = 1;
                break;
            case 2:
                id = 2;
                break;
            case 3:
                id = 3;
                break;
        }
        if (id != -1) {
            setMessageVisible(id, true);
        }
    }
	
	/**
	 * Picks markers from the adapter's class and the messages waiting in OrderPushMsg; the first
	 * argument of hasOrderCategoryMsg differs per adapter (2, 7 or 6) and the second becomes the
	 * backcode. It only turns markers on; clearing happens in onPageSelected.
	 */
	private void showMsg() {
        if (pagerAdapter == null) {
            // 这两个订单不需要做msg显示
        } else if (pagerAdapter instanceof OrderListGoloMallPagerAdapter) {
            // 这两个订单不需要做msg显示
        } else if (pagerAdapter instanceof OrderListCarSerPagerAdapter) {
            if (pushMsg.hasOrderCategoryMsg(2, 2)){
                setMessageNum(2, null);
            }
            if (pushMsg.hasOrderCategoryMsg(2, 1)){
                setMessageNum(1, null);
            }
            if (pushMsg.hasOrderCategoryMsg(2, 3)){
                setMessageNum(3, null);
            }
        }else if (pagerAdapter instanceof OrderListDataTraPagerAdapter) {
        } else if (pagerAdapter instanceof OrderListMaintAdapter) {
            if (pushMsg.hasOrderCategoryMsg(7, 2)){
                setMessageNum(2, null);
            }
            if (pushMsg.hasOrderCategoryMsg(7, 6)){
                setMessageNum(6, null);
            }
        } else if (pagerAdapter instanceof OrderListEmerPagerAdapter) {
            if (pushMsg.hasOrderCategoryMsg(6, 3)){
                setMessageNum(3, null);
            }
        }else {

            // 全部订单msg显示
            if (pushMsg.hasAllOrderCategoryMsg(2)){
                // These checks form an else-if chain, so at most one marker is shown, with 2
                // taking priority over 1 and 1 over 3.
                setMessageNum(2, null);
            }else if (pushMsg.hasAllOrderCategoryMsg(1)){
                setMessageNum(1, null);
            }else if (pushMsg.hasAllOrderCategoryMsg(3)){
                setMessageNum(3, null);
            }
        }
    }
	@Override
    public void onMessageReceive(Object sender, int eventID, Object... object) {
        // Events from other senders, and other event ids, are ignored.
        if (sender instanceof OrderPushMsg) {
            switch (eventID) {
                case 1:
                    showMsg();
                    break;
                default:
                    break;
            }
        }
    }
	@Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int index) {
        // Only the business adapter clears markers: tab 1, 2 or 3 resets that type's status in
        // OrderPushMsg, passed as a string, and hides the matching marker; tab 0 has none.
        if (pagerAdapter != null && pagerAdapter instanceof BusinessOrderStatePagerAdapter) {
            switch (index) {
                case 1:{
                    pushMsg.resetTypeStatus(String.valueOf(1));
                    setMessageVisible(1, false);
                }
                    break;
                case 2:{
                    pushMsg.resetTypeStatus(String.valueOf(2));
                    setMessageVisible(2, false);
                }
                    break;
                case 3:{
                    pushMsg.resetTypeStatus(String.valueOf(3));
                    setMessageVisible(3, false);
                }
                    break;
                default:
                    break;
            }
        }
        // Page 0 is not refreshed on selection; for other pages the fragment at that index is
        // taken from the adapter and asked to load its orders, and the cast expects every page to
        // be an OrderListFragment.
        if (index != 0) {
            OrderListFragment fragment = (OrderListFragment) pagerAdapter.instantiateItem(null, index);
            if (fragment != null) {
                fragment.requestOrderData();
            }
        }
        
    }

    public OrderInterfaces getOrderInterfaces() {
        return orderInterfaces;
    }
}
