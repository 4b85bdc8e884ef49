/*
 * Shows the user's shopping cart and reloads it from the shared OrderLogic each time the screen
 * resumes. OrderLogic reports back through one listener. Message 6 carries the query result and
 * rebuilds the goods list or a no-data view; message 8 reports a deletion, after which the cart is
 * queried again. A progress dialog is shown before each request and dismissed on any reply, and
 * submitting hands the displayed cart to the order screen after login.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

/**
 * 购物单
 */
public class ShoppingCartActivity extends BaseActivity implements
		com.renvenix.golo3.view.OwnGoodsListView.onDeleteGoodsListener {

	private TextView goBuyTvw;
	private TextView goSubmitOrderTvw;
	private LinearLayout goodsInfoLyt = null;
	private OrderLogic orderLogic;
	private ShoppingCart shoppCart = null;
	private OwnGoodsListView oGoodsList = null;

	/**
	 * @see com.renvenix.golo3.control.BaseActivity#onCreate(Bundle savedInstanceState)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses or creates the shared OrderLogic and subscribes to messages 6 and 8; onDestroy
		// unsubscribes.
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if (orderLogic == null) {
			orderLogic = new OrderLogic(context);
			Singlton.setInstance(orderLogic);
		}
		orderLogic.addListener(listener, new int[] { 6, 8 });

		// This is the base class's two-argument initView that sets the layout; the private
		// initView below only looks up views and runs on each query reply.
		initView(R.string.shopping_car, R.layout.shopping_cart);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying in onResume refreshes the cart each time the user returns from another screen.
		initShopCartData();
	}

	private void initView() {
		goodsInfoLyt = (LinearLayout) findViewById(R.id.shopping_cart_goods_info_lyt);
		goBuyTvw = (TextView) findViewById(R.id.shopping_cart_to_buy);
		goBuyTvw.setOnClickListener(this);
		goSubmitOrderTvw = (TextView) findViewById(R.id.shopping_cart_submit_order);
		goSubmitOrderTvw.setOnClickListener(this);
	}

	private void initShopCartData() {
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);
		orderLogic.queryShoppcart();
	}

	/**
	 * 
	 * @see com.renvenix.golo3.control.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 控制防重复点击
		if(Utils.isTooWorryClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.shopping_cart_to_buy:
			goBuy();
			break;
		case R.id.shopping_cart_submit_order:
			UserInfoManager userMag = Singlton
					.getInstance(UserInfoManager.class);
			if (userMag.checkIsLogin()) {
				Intent intent = new Intent(context,
						IndOrderSubmitActivity.class);
				// Passes the cart held by the list view from the last query, and this screen is
				// finished once submission starts.
				intent.putExtra("shoppingcart", oGoodsList.getShoppingCart());
				intent.putExtra("isShoppincartIntent", true);
				startActivity(intent);
				GoloActivityManager.create().finishActivity(this);
			} else {
				showActivity(context, LoginActivity.class);
			}
			break;
		}
	}

	private void goBuy() {
		// Goes back, then also finishes this activity through GoloActivityManager.
		onBackPressed();
		GoloActivityManager.create().finishActivity(context);
	}

	@Override
	public void onDeleteListener(int postion, String goodsId, String shopId) {
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);
		orderLogic.deleteShoppcartGoods(goodsId, shopId);
	}

	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, final int messageType,
				Object... object) {
            // The dialog is dismissed for every reply, so a failed deletion still ends the loading
            // state.
            GoloProgressDialog.dismissProgressDialog(context);
			// object[0] is the status flag, where "succ" marks success and object[1] then holds
			// the cart.
			final String flag = String.valueOf(object[0]);
			switch (messageType) {
			case 6:
				/** 查询购物车的结果 */
				if ("succ".equals(flag)) {
					shoppCart = (ShoppingCart) object[1];
					if (shoppCart == null) {
						// 加载暂无数据
						initView();
						showNodataView(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								goBuy();
							}
						}, R.string.shopping_cart_null, R.string.click_to_buy);
					} else {
						initView();
						// The previous list is removed so each refresh shows only one.
						if (goodsInfoLyt.getChildCount() > 0) {
							goodsInfoLyt.removeAllViews();
						}
						oGoodsList = new OwnGoodsListView(context);
						oGoodsList.createView(shoppCart, true);
						oGoodsList.canZero(true);
						oGoodsList.setOnDeleteListener(ShoppingCartActivity.this);
						goodsInfoLyt.addView(oGoodsList);
					}
				}else {
					// 加载暂无数据
					initView();
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							goBuy();
						}
					}, R.string.shopping_cart_null, R.string.click_to_buy);
				}
				break;
			case 8:
				/** 删除按钮的结果 */
				if ("succ".equals(flag)) {
					// A successful delete re-queries the cart, and the message-6 branch rebuilds
					// the list; on failure the view stays as it was.
					orderLogic.queryShoppcart();
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (orderLogic != null) {
			// The listener is removed before requests are closed, so a late reply no longer
			// reaches it.
			orderLogic.removeListener(listener);
			orderLogic.closeRequest();
		}
	}

}
