/*
 * Lists the flow packages available to a device and starts order submission for the one the user
 * picks. init reads the SN, channel and flow from the Intent and adds a footer with explanation
 * text and a submit button under the list. onCreate then creates OrderInterfaces and requests the
 * packages. A successful response stores the list in items and attaches a PayPackageAdapter.
 * Submitting copies the selected package into a Goods object and passes it to OrderSumbitActivity,
 * and onDestroy releases OrderInterfaces.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.connector.adapter.PayPackageAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class PayPackageActivity extends BaseActivity {
	/**
	 * Stays null until a successful package response arrives.
	 */
	List<FlowPackageInfo> items;
	public FlowOrderBean floworderBean;
	
	private String id;
	private String mSn;

	private String price;
	private String num;
	private ListView listview;
	private PayPackageAdapter adapter;
	private TextView tvExplain;
	private Button btnSubmit;

	private int flow;
	private String orderName;
	private int totalprice;
	private int chanel;
	private FlowPackageInfo packageInfo;
	private OrderInterfaces orderInterfaces;
	private boolean isSumbiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.combo_charge, R.layout.pay_package);
		init();
		orderInterfaces = new OrderInterfaces(this);
		loadChargeOrder();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderInterfaces.destroy();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		// The value -1 remains when no "flow" extra is given and is what gets sent as the flow
		// argument of the package request.
		flow = -1;
		// getExtras() must be non-null here, so the Intent has to carry at least one extra,
		// normally the SN.
		mSn = this.getIntent().getExtras().getString("SN");// 获取SN
		if (getIntent().hasExtra("Simchanel")) {
			// The channel arrives as a string extra and is converted by Utils.parserString2Number;
			// without the extra it stays 0.
			chanel = Utils.parserString2Number(getIntent().getExtras().getString(
					"Simchanel"), Integer.class);// 获取流量卡渠道Simchanel
		}
		if (getIntent().hasExtra("flow")) {
			flow = getIntent().getIntExtra("flow", 0);// 获取流量
		}
		// 界面初始化
		listview = (ListView) findViewById(R.id.lv);
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.pay_package_item_footer, null);
		// The padding is 20 on the left, top and right and 0 at the bottom, in pixels.
		footerView.setPadding(20, 20, 20, 0);
		btnSubmit = (Button) footerView.findViewById(R.id.btn_submit);
		tvExplain = (TextView) footerView.findViewById(R.id.tv_explain);
		// The footer is added before any adapter is set, which older ListView versions require.
		listview.addFooterView(footerView);
		packageInfo = new FlowPackageInfo();

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSelect = false;
				int position = adapter.getSelectionPosition();
				// Accepts positions 0 to items.size()-1; with 3 items, a position of 3 or -1
				// counts as no selection and shows the toast.
				if (position < items.size() && position >= 0) {
					isSelect = true;
				}
				GoloLog.d("PayPackageActivity", "selection pos = " + position);
				if (isSelect) {
					
					packageInfo = items.get(position);
					Goods goods = new Goods();
					// Numeric package fields are turned into strings by concatenation with "", and
					// the count is fixed at 1 for the device given by the SN.
					goods.setId("" + packageInfo.packageId);
					goods.setName(packageInfo.packageName);
					goods.setPrice("" + packageInfo.packagePrice);
					goods.setGoodsCount(1);
					goods.setDeviceSer(mSn);
					goods.setMarket_price("" + packageInfo.packageOldPrice);
					goods.setGoodsType(4);
					goods.setRebate(packageInfo.packageRebate);
					goods.setHongbaoLimit(packageInfo.rebate_limit);
					goods.setTerm(String.valueOf(packageInfo.packageValidity));
					
					// The Goods object travels as the "goods" extra; this screen does not wait for
					// a result.
					Intent intent=new Intent(PayPackageActivity.this,OrderSumbitActivity.class);
					intent.putExtra("goods", goods);
					startActivity(intent);
				} else {
					Toast.makeText(PayPackageActivity.this, R.string.pay_package_no_select, Toast.LENGTH_SHORT)
							.show();
				}

			}

		});
	}

	private void loadChargeOrder() {
		// Sends the flow and channel from init together with the fixed arguments 0 and 6.
		orderInterfaces.getFlowPackage(flow, chanel, 0, 6,
				new HttpResponseEntityCallBack<List<FlowPackageInfo>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, List<FlowPackageInfo> result) {
						// Success needs stateCode 4, code 0 and a non-null result; anything else
						// shows get_data_failure and leaves the list without an adapter.
						if (stateCode == 4 && code == 0 && result != null) {
							StringBuilder sb = new StringBuilder();
							sb.append("{ ");
							sb.append(" }");
							items = result;
							// PayPackageAdapter takes an ArrayList, so the response list is cast
							// before the adapter is built.
							adapter = new PayPackageAdapter(PayPackageActivity.this,(ArrayList<FlowPackageInfo>) items);
							listview.setAdapter(adapter);
						} else {
							Toast.makeText(PayPackageActivity.this,
									R.string.get_data_failure, Toast.LENGTH_SHORT)
									.show();
						}
					}

				});

	}
}
