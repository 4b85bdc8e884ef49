/*
 * Lets the user enter a cash top-up amount and, on the next button, sends it through
 * RedEnvelopesInterfaces.cashTransferCZ. Only a response with stateCode 4, code 0 and a non-null
 * entity opens QuickPayActivity, with the pay URL, order id and back URI from that entity. Any
 * other response leaves the screen as it is.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.CashRechangeCZEntiy;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;

public class CashRechangeActivity extends BaseActivity {

	private EditText ed_rechange;
	private Button bt_next_rechange;
	private Context mContext;
	RedEnvelopesInterfaces redenvelopesinterfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_cash_cxzf_title, R.layout.im_cash_real_rechange, new int[0]);
		init();
	}

	public void init() {
		bt_next_rechange = (Button) findViewById(R.id.next_rechange);
		ed_rechange = (EditText) findViewById(R.id.red_cash_edit);
		redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);

		bt_next_rechange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field's text is sent as typed, with no parsing or empty check here. A new
				// request is made on every tap.
				redenvelopesinterfaces.cashTransferCZ(
						ed_rechange.getText().toString(),
						new HttpResponseEntityCallBack<CashRechangeCZEntiy>() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg ,CashRechangeCZEntiy cashRechangeCZEntiy) {
								if(4==stateCode&&0==code&&null!=cashRechangeCZEntiy){
									Intent quick_pay_intent = new Intent(
											CashRechangeActivity.this.context,
											QuickPayActivity.class);
									quick_pay_intent.putExtra("quickPayUrl",
											cashRechangeCZEntiy.getPay_url());
									quick_pay_intent.putExtra("orderId",
											cashRechangeCZEntiy.getOrder_id());
									quick_pay_intent.putExtra("backUri",
											cashRechangeCZEntiy.getBack_uri());
									// pay_typ is fixed at 1, and the title joins two string
									// resources with no separator between them.
									quick_pay_intent.putExtra("pay_typ", 1);
									quick_pay_intent
											.putExtra(
													"titleStr",
													getString(R.string.red_cash_recharge_cash_title)
															+ getString(R.string.red_cash_recharge_recharge));
									CashRechangeActivity.this
											.startActivity(quick_pay_intent);
									// The same three values are read again only to print them to
									// standard output.
									String Order_id = cashRechangeCZEntiy.getOrder_id();
									String Back_uri = cashRechangeCZEntiy.getBack_uri();
									String Pay_url = cashRechangeCZEntiy.getPay_url();
									System.out.println("Order_id" + Order_id);
									System.out.println("Back_uri" + Back_uri);
									System.out.println("Pay_url" + Pay_url);
								}
								
								
							}
						});
			}
		});
	}
}
