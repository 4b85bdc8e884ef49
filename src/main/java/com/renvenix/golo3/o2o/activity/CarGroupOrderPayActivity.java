/*
 * Shows a car group order and runs its PayPal payment. onCreate reads the intent extras (order id,
 * a group id used to look up a locally stored group, and an optional serialized order), builds the
 * views, then either renders the passed order or fetches the order detail over HTTP and maps it
 * into a GroupOrderEntry first. The pay button asks the order service to prepare channel 4; on
 * success a PayPalConfiguration is built, PayPalService is started and PaymentActivity is launched
 * with the order's payable amount. The paying flag blocks repeated requests until a prepare call
 * fails or a payment result comes back, and a successful payment moves on to the order detail
 * screen.
 */
package com.renvenix.golo3.o2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

/**
 * 汽车团购支付页面
 * 
 */
public class CarGroupOrderPayActivity extends BaseActivity {

	/**
	 * Request code given to startActivityForResult when the PayPal payment screen is launched.
	 */
	private static final int REQUEST_CODE_PAYPAL = 1;
	private TextView txtOrderDate, txtOrderNo, txtUseIntegral, txtNeedPayAmount,
			txtCarGroupName, txtTotalAmount, txtCarCount;

	private FinalBitmap finalBitmap;

	private ImageView imgCarGroup;

	/**
	 * Stays 0 when the extra is absent; used as the key of the detail query and copied into the
	 * rebuilt order.
	 */
	private long orderId;

	/**
	 * The order being shown and paid; null until it comes from the intent or the detail response,
	 * and getPreparePayInfo does nothing while it is null.
	 */
	private GroupOrderEntry groupOrder;

	/**
	 * Set before the prepare request; cleared when that request returns a non-zero code or when
	 * onActivityResult runs, so double taps send one request.
	 */
	private boolean paying;

	/**
	 * Locally stored group; null when no groupId extra was passed. It supplies the car count,
	 * product id and name, and the preferred image.
	 */
	private GroupEntity groupEntity;

	private OrderInterfaces orderInterfaces;

	// 贝宝支付接口配置
	private PayPalConfiguration config;
	// 支付所在的环境
	private static String config_environment;
	// 这里对于正式发布支付 由服务端返回支付配置的key
	private String configClientId = CONFIGCLIENTID_TEST_PATH;

	// 测试环境使用的支付 key
	private static final String CONFIGCLIENTID_TEST_PATH = "YOUR_PAYPAL_SANDBOX_CLIENT_ID";

	/**
	 * initData must run before loadData because loadData may call updateUI, which needs the order,
	 * finalBitmap and the views from initUI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initUI();
		loadData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("orderId")) {
			orderId = intent.getLongExtra("orderId", 0);
		}
		if (intent.hasExtra("groupId")) {
			long groupId = intent.getLongExtra("groupId", 0);
			groupEntity = DaoMaster.getInstance().getSession()
					.getGroupDao().queryGroup(String.valueOf(groupId));
		}
		if (intent.hasExtra("groupOrder")) {
			groupOrder = (GroupOrderEntry) intent.getSerializableExtra("groupOrder");
		}
		orderInterfaces = new OrderInterfaces(this);
		finalBitmap = new FinalBitmap(this);
	}

	private void initUI() {
		initView(R.string.car_group_payment, R.layout.activity_car_group_order_pay);
		txtOrderDate = (TextView) findViewById(R.id.txtOrderDate);
		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
		txtUseIntegral = (TextView) findViewById(R.id.txtUseIntegral);
		txtNeedPayAmount = (TextView) findViewById(R.id.txtNeedPayAmount);
		Button btnPaypalPay = (Button) findViewById(R.id.btnPaypalPay);
		btnPaypalPay.setOnClickListener(this);
		txtCarGroupName = (TextView) findViewById(R.id.txtCarGroupName);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtCarCount = (TextView) findViewById(R.id.txtCarCount);
		imgCarGroup = (ImageView) findViewById(R.id.imgCarGroup);
	}

	private void loadData() {
		if (groupOrder != null) {
			updateUI();
		} else {
			queryOrderDetail();
		}
	}

	private void queryOrderDetail() {
		GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
		orderInterfaces.queryOrderDetail(String.valueOf(orderId), null, null,
				new HttpResponseEntityCallBack<OrderDetailBean>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, OrderDetailBean data) {
						GoloProgressDialog
								.dismissProgressDialog(CarGroupOrderPayActivity.this.context);
						// Code 0 means success: the paid sum becomes the payable amount, the price
						// becomes the total fee and the red packet sum becomes the points. String
						// fields are parsed with Double.valueOf and Integer.valueOf, which throw
						// NumberFormatException on non-numeric text.
						if (code == 0) {
							groupOrder = new GroupOrderEntry();
							groupOrder
									.setAmount(Double.valueOf(data.getPaiedSum()));

							// Without a stored group the count keeps GroupOrderEntry's default
							// value.
							if (groupEntity != null) {
								groupOrder
										.setCount(groupEntity.getCount_car_share());
							}
							groupOrder.setCurrency(data.getCurrency());
							groupOrder.setOrder_id(orderId);
							groupOrder.setOrder_pic_url(data.getImg());
							groupOrder.setOrder_time(DateUtil
									.getTransferStringDateToLong(data
											.getCreate_date()));
							groupOrder.setPoints(data.getUseHongbaoSum());
							if (groupEntity != null) {
								groupOrder.setProduct_id(groupEntity.getId());
								groupOrder
										.setProduct_name(groupEntity.getGroup_name());
							}
							groupOrder.setStatus(Integer.valueOf(data.getPayStatus()));
							groupOrder.setTotal_fee(Double.valueOf(data.getPrice()));
							groupOrder.setType(data.getGoodsType());
							updateUI();
						} else {
							Toast.makeText(CarGroupOrderPayActivity.this.context,
									R.string.get_order_info_failed,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void updateUI() {
		// Order time is treated as seconds and scaled to milliseconds, e.g. 1500000000 becomes
		// 1500000000000.
		txtOrderDate
				.setText(DateUtil.getSimpleDateFormat(DateUtil
						.getInternationalLongDatePattern(false), groupOrder
						.getOrder_time() * 1000L));
		txtOrderNo.setText(String.valueOf(groupOrder.getOrder_id()));
		txtCarGroupName.setText(groupOrder.getProduct_name());
		// The stored group's picture takes precedence over the order's picture URL; the default
		// square head drawable is passed along in both cases.
		if (groupEntity != null) {
			finalBitmap.display(imgCarGroup, groupEntity.getGroup_url(), null,
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		} else {
			finalBitmap.display(imgCarGroup, groupOrder.getOrder_pic_url(),
					null,
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		// "%s%s" joins the symbol and the raw double without rounding, so 19.9 is shown as the
		// symbol followed by 19.9.
		txtTotalAmount.setText(String.format("%s%s",
				UnitUtils.getCurrencySymbol(groupOrder.getCurrency()),
				groupOrder.getTotal_fee()));
		txtCarCount.setText(getString(R.string.car_group_car_count,
				groupOrder.getCount()));
		txtUseIntegral.setText(String.valueOf(groupOrder.getPoints()));
		// The amount shown here is the same value getThingToBuy sends to PayPal.
		txtNeedPayAmount.setText(String.format("%s%s",
				UnitUtils.getCurrencySymbol(groupOrder.getCurrency()),
				groupOrder.getAmount()));

	}

	// 请求支付渠道的配置
	private void getPreparePayInfo(int payChannel) {
		if (!paying && groupOrder != null) {
			paying = true;
			orderInterfaces.preparePay(String.valueOf(groupOrder.getOrder_id()), String.valueOf(payChannel),
					new HttpResponseEntityCallBack<String>() {                                

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String data) {
							// On code 0 the returned data becomes the client id and the production
							// environment is chosen, but only when cur_path equals OFFICIAL_PATH;
							// any other path switches to the sandbox and replaces the returned id
							// with the test constant.
							if (code==0){
								// 动态加载支付配置，client_id 由服务端返回
								configClientId = data;
								
								// 正式发布环境下使用线上的参数
									// 测试环境下使用测试的参数
							
								if (ApplicationConfig.cur_path.equals(ApplicationConfig.OFFICIAL_PATH)){
									config_environment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
								} else {
									config_environment = PayPalConfiguration.ENVIRONMENT_SANDBOX;
									configClientId = CONFIGCLIENTID_TEST_PATH;
									
								}
								// The configuration is stored in a field because usePaypalToPay
								// reads it, so it must be assigned before that call.
								config = new PayPalConfiguration()
								// 设置支付所在的环境
								.environment(config_environment)
								// 商户的 client_id
								.clientId(configClientId);
								// 创建paypal的服务类并初始化
								Intent intent = new Intent(context,
										PayPalService.class);
								intent.putExtra(
										PayPalService.EXTRA_PAYPAL_CONFIGURATION,
										config);
								// The service is started with the same configuration before
								// PaymentActivity is launched.
								startService(intent);

								// 所有关联 paypal 的操作都交由 PayPal Service 完成
								// 跳转至支付页面
								usePaypalToPay();
								
							} else {
								// Resetting the flag lets the user tap again; no message is shown
								// for this failure.
								paying = false;
							}
						}
					});
			
		}
	}




	// 用paypal去支付
	private void usePaypalToPay() {

		// The payment carries groupOrder's amount and its order id as the description, with the
		// SALE intent.
		PayPalPayment thingToBuy = getThingToBuy(PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent = new Intent(this, PaymentActivity.class);

		// 使用生成的 Paypal 配置对象
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

		// 商品相关信息
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);

		// 跳转至结果待定的 Activity ，用于支付页面结果的跳转
		try {
			startActivityForResult(intent, REQUEST_CODE_PAYPAL);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every result, whatever the request or result code.
		paying = false;
		// On RESULT_OK a success toast is shown and the screen moves to the order detail, passing
		// the current order.
		if (resultCode == Activity.RESULT_OK) {

			// 获取支付确认的对象
			PaymentConfirmation confirm = data
					.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			Toast.makeText(this, R.string.pay_success,
					Toast.LENGTH_LONG).show();

			skipActivity(context, new Intent(context, CarGroupOrderDetailActivity.class).putExtra("groupOrder", groupOrder));

		} else if (resultCode == Activity.RESULT_CANCELED) {
			GoloLog.i("The user canceled.");
			Toast.makeText(this, R.string.pay_failed,
					Toast.LENGTH_LONG).show();
		} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
			GoloLog.i("An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
			Toast.makeText(this, R.string.pay_failed,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * BigDecimal.valueOf(double) goes through the double's string form, so an amount of 19.9
	 * becomes exactly 19.9 instead of its binary expansion. The currency is fixed to "USD".
	 */
	private PayPalPayment getThingToBuy(String paymentIntent) {
		return new PayPalPayment(
				//该订单支付的最终数据，跟后台价格保持一致，否则不通过需要服务端进行验证
				BigDecimal.valueOf(groupOrder.getAmount()),
				//货币的类型， 需要跟后台结构保持一致
				"USD",
				//商品的描述信息
				String.valueOf(groupOrder.getOrder_id()), //商品的描述信息
				paymentIntent //交易的类型（PayPalPayment 内部已经定义好的三个常量，直接使用即可）
				);
	}

	
	
	/**
	 * The PayPal button prepares pay channel 4; every other view id is handled by BaseActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPaypalPay:
			getPreparePayInfo(4);
			break;
		default:
			super.onClick(v);
		}
	}
}
