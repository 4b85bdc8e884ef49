/*
 * Builds a product list and a submit button in code. If the network is reachable, it requests the
 * products once. The reply fills the shared products list in place and refreshes the adapter.
 * Submit orders the selected product, and a successful reply opens QuickPayActivity with the pay
 * address, order id and back uri. onDestroy releases the interface before the base teardown.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.CashRechangeCZEntiy;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeForRechangEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;
import com.renvenix.golo3.setting.adapter.RedRechargeAdapter;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the red-envelope recharge packages; "next" orders the chosen one and opens QuickPayActivity
 * with the returned payment details, as CashRechangeActivity does.
 */
public class RedRechargeActivity extends BaseActivity {

	/**
	 * The same list object is handed to the adapter. It is filled in place, so
	 * notifyDataSetChanged is enough for the adapter to show changes.
	 */
	private final List<RedRechargeForRechangEntity> products = new ArrayList<RedRechargeForRechangEntity>();
	private RedRechargeAdapter adapter;
	private RedEnvelopesInterfaces redInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		adapter = new RedRechargeAdapter(this, products);
		list.setAdapter(adapter);
		// -1 is MATCH_PARENT. Height 0 with weight 1 gives the list all the space above the
		// button.
		body.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
		Button next = new Button(this);
		next.setText(R.string.submit);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
		body.addView(next);
		initView(R.string.red_cash_recharge_recharge, body);
		// Created before the network check so order and onDestroy can use it. Offline, the list
		// stays empty and order returns at once.
		redInterface = new RedEnvelopesInterfaces(ApplicationConfig.context);
		if (!Utils.isNetworkAccessiable(this)) {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
			return;
		}
		redInterface.getRechargeProducts(new HttpResponseEntityCallBack<List<RedRechargeForRechangEntity>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RedRechargeForRechangEntity> data) {
				// A reply after the screen is closing, or one without data, leaves the list
				// untouched.
				if (isFinishing() || data == null)
					return;
				products.clear();
				products.addAll(data);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void order() {
		// Nothing is loaded yet, so no order is sent.
		if (products.isEmpty())
			return;
		// The selection is capped at the last index: a selection of 5 with three products picks
		// index 2.
		RedRechargeForRechangEntity p = products.get(Math.min(adapter.getSelectionPosition(), products.size() - 1));
		redInterface.redRecharge(p.getProduct_name(), p.getPrice(), new HttpResponseEntityCallBack<CashRechangeCZEntiy>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, CashRechangeCZEntiy order) {
				// Only stateCode 4 with code 0 and an order body opens the payment screen. Any
				// other reply does nothing and shows no message.
				if (isFinishing() || stateCode != 4 || code != 0 || order == null)
					return;
				Intent pay = new Intent(RedRechargeActivity.this, QuickPayActivity.class);
				pay.putExtra("quickPayUrl", order.getPay_url());
				pay.putExtra("orderId", order.getOrder_id());
				pay.putExtra("backUri", order.getBack_uri());
				pay.putExtra("pay_typ", 1);
				pay.putExtra("titleStr", getString(R.string.red_cash_recharge_recharge));
				startActivity(pay);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (redInterface != null)
			redInterface.destroy();
		super.onDestroy();
	}
}
