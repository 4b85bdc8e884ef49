/*
 * Shows a red packet recharge order on top of the base detail flow. initUI supplies the recharge
 * layout; when data arrives initViewData reveals the body, fills order info and the RechargeHBView
 * header from the order's goods, then adds payment and reward sections by orderType and
 * intentType. The overridden show methods hide the status row, and for payment replace the pay way
 * and used red packet rows with the returned red packet taken from the award.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.RechargeHBView;

/**
 * 充值订单
 */
public class OrderDetailHbRechargeActivity extends OrderDetailBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initUI() {
		initView(R.string.busi_order_title, R.layout.order_detail_hb_recharge);
	}

	@Override
	protected void showPayInfo() {
		super.showPayInfo();
		findViewById(R.id.o2o_order_status_layout).setVisibility(View.GONE);
		findViewById(R.id.o2o_order_back_hb_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.o2o_order_pay_way_layout).setVisibility(View.GONE);
		findViewById(R.id.o2o_order_use_hb_layout).setVisibility(View.GONE);
		TextView backHbTvw = (TextView)findViewById(R.id.o2o_back_hb);
		backHbTvw.setText(StringUtils.getFormatPriceMoney(detail.getAward()));
	}

	@Override
	protected void showOrderInfo() {
		super.showOrderInfo();
		findViewById(R.id.o2o_order_status_layout).setVisibility(View.GONE);
	}

	@Override
	protected void initViewData() {

		// Runs only when both the layout body and the loaded detail exist.
		if (bodyView != null && detail != null) {
			bodyView.setVisibility(View.VISIBLE);
			showOrderInfo();
			RechargeHBView hbView = (RechargeHBView) findViewById(R.id.pack_top);
			Goods goods = detail.getGoods();
			hbView.initData(finalBitmap, goods.getName(), StringUtils.getFormatPriceMoney(goods.getPrice()),goods.getRedPacPrice(), goods.getImg_url());
			// orderType 1 and 3 show no payment section and 4 shows payment only; other types
			// defer to intentType, where 1 or 7 shows the reward with goods type 8, the recharge
			// title, and then the payment block. For intentType 7 showHongbao itself does nothing.
			switch (orderType) {
			case 1:
			case 3:
				break;
			case 4:
				showPayInfo();
				break;
			default:
				switch (intentType) {
				case 1:
				case 7:
					showHongbao(8);
					showPayInfo();
					break;
				default:
					break;
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
