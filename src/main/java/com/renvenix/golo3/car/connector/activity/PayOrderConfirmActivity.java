/*
 * Shows a confirmation screen for a flow-package order that the launching Intent passes in.
 * onCreate reads the order bean, SN, total price, package name and count from the extras. If no
 * order bean arrives, it shows a toast and asks GoloActivityManager to finish the activity.
 * Otherwise init fills the views and an OrderInterfaces instance is created, which onDestroy later
 * releases. Tapping the payment row calls toAlipay, which reads the order's info and signature
 * strings from the same bean.
 */
package com.renvenix.golo3.car.connector.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.PayPackageInfo;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单确认界面
 */
public class PayOrderConfirmActivity extends BaseActivity {
	private static final int SDK_PAY_FLAG = 1;
	private ProgressDialog mProgress;
	private TextView tvOrderName;
	private TextView tvOrderCreatetime;
	private TextView tvOrderSn;
	private TextView tvOrderPak;
	private TextView tvOrderNum;
	private TextView tvOrderPricenum;
	private LinearLayout llInvoice;
	private TextView tvInvoiceInfo;
	private RelativeLayout rlInvoiceInfo;
	private RelativeLayout rlAlipay;

	private OrderInterfaces OrderInterfaces;
	private String mSN;
	private boolean isInvoice = false;
	private FlowOrderBean floworderBean;
	private PayPackageInfo packageInfo;
	private int price;
	private String ordername;
	private String ordernum;

	private String orderName;
	private String orderValidity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView("订单确认", R.layout.pay_order_confirm, new int[0]);
		Intent intent = getIntent();
		// Only the order bean and SN are required here; a missing price, name or count extra is
		// not checked.
		if (intent != null && intent.hasExtra("flow_order_bean") && intent.hasExtra("SN")) {
			floworderBean = (FlowOrderBean) intent.getSerializableExtra("flow_order_bean");
			mSN = intent.getStringExtra("SN");
			// The current field value is the default, so a missing TotalPrice leaves price at 0.
			price = intent.getIntExtra("TotalPrice", price);
			ordername = intent.getStringExtra("OrderName");
			ordernum = intent.getStringExtra("OrderNum");
		}
		// This also covers an Intent without the required extras, because floworderBean then stays
		// null.
		if (floworderBean == null) {
			Toast.makeText(getApplicationContext(), R.string.get_order_info_failed, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
		} else {
			init();
			OrderInterfaces = new OrderInterfaces(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// not created when the activity finished early without an order
		if (OrderInterfaces != null) {
			OrderInterfaces.destroy();
		}
	}

	/**
	 * One listener is shared by both rows; only the payment row id has a case, so clicking the
	 * invoice row does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_alipay:
				toAlipay();
				break;
			}
		}
	};

	/**
	 * 初始化视图
	 */
	private void init() {
		tvOrderName = (TextView) findViewById(R.id.tv_order_name);
		tvOrderCreatetime = (TextView) findViewById(R.id.tv_order_creattime);
		tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
		tvOrderPak = (TextView) findViewById(R.id.tv_order_pak);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvOrderPricenum = (TextView) findViewById(R.id.tv_order_pricenum);
		llInvoice = (LinearLayout) findViewById(R.id.ll_invoice);
		tvInvoiceInfo = (TextView) findViewById(R.id.tv_invoice);
		rlInvoiceInfo = (RelativeLayout) findViewById(R.id.rl_invoice_info);
		rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);

		rlInvoiceInfo.setOnClickListener(clickListener);
		rlAlipay.setOnClickListener(clickListener);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The order time is read as a decimal string of seconds and scaled to milliseconds for
		// Date, so "1500000000" becomes 1500000000000.
		long time = Long.parseLong(floworderBean.getOrderTime()) * 1000;
		String dateTime = sDateFormat.format(new Date(time));

		// Maps the package name to a tier label and validity label: "3GB" gets the half-year
		// label, "6GB" the one-year label, and any other name gets the none/invalid labels.
		if (ordername.equals("3GB")) {
			orderName = "一";
			orderValidity = "半年";
		} else if (ordername.equals("6GB")) {
			orderName = "二";
			orderValidity = "一年";
		} else {
			orderName = "无";
			orderValidity = "无效";
		}

		tvOrderName.setText(floworderBean.getOrderId());
		tvOrderCreatetime.setText(dateTime);
		tvOrderSn.setText(mSN);
		// For "6GB" this renders the pay_package string followed by "二(6GB 一年)".
		tvOrderPak.setText(getString(R.string.pay_package) + orderName + "(" + ordername + " "
				+ orderValidity + ")");
		tvOrderNum.setText(ordernum);
		// The integer price is shown after a dollar sign, so 30 appears as "$30".
		tvOrderPricenum.setText("$" + price);
	}

	/**
	 * 获取支付宝订单信息与签名
	 */
	private void toAlipay() {
		String info = floworderBean.getOrderInfo();
		String sign = floworderBean.getOrderSign();
	}

}
