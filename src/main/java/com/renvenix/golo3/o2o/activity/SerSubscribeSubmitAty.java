/*
 * Shows a booking summary passed in as a Goods extra and submits it as an order through the shared
 * OrderLogic. Submitting either goes straight to the server when sub_type is 1, or first checks
 * the current car against the adapt_auto text and asks for confirmation when it does not match.
 * When event 4 reports "succ", it either opens the SMS app addressed to the shop phone and waits
 * for that app to return, or moves directly to the order detail screen. onActivityResult with
 * request 200 finishes the SMS path by opening the order details and closing this screen.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.AdaptCarDialogWithView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务预约提交页面
 */
public class SerSubscribeSubmitAty extends BaseActivity {

	private TextView txt_services_item;
	private TextView txt_subscribe_time;
	private TextView txt_total_price;
	private Goods goods = null;
	/**
	 * Format string from resources, filled with the booking time by setTextSomeColor.
	 */
	private String subscribe_timeString;
	private String total_priceString;
	private String timeFormat = "yyyy-MM-dd HH:mm";
	private OrderLogic logic;

	private AdaptCarDialogWithView normalDialog = null;
	private String adapt_auto = "";
	private boolean isSms = false;
	/**
	 * Keeps the created order so onActivityResult can open its details after the SMS app returns.
	 */
	private OrderBean tempOrderBean;
	private String shopName;

	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// Dismissed before checking args, so the sending dialog ends even for an empty reply.
			GoloProgressDialog.dismissProgressDialog(context);
			if (null == args || args.length <= 0) {
				return;
			}
			final String res = String.valueOf(args[0]);
			switch (eventID) {
			case 4:
				// This reply uses "succ" as its success status.
				if ("succ".equals(res)) {
					final OrderBean result = (OrderBean) args[1];
					if (null != result) {
						tempOrderBean = result;
						Toast.makeText(context,
								getString(R.string.business_order_succ),
								Toast.LENGTH_SHORT).show();

						if (isSms) {

							String sms_content = String
									.format(getString(R.string.sm_content),
											Singlton.getInstance(
													UserInfoManager.class)
													.getUsername(), goods
													.getName(), goods
													.getSubscribeTime());
							String phone_number = goods.getShopPhone();

							// With no shop number the screen stays open after the message; the
							// order already exists.
							if (StringUtils.isEmpty(phone_number)) {
								Toast.makeText(context, "发送信息失败,商家未提供预约号码", Toast.LENGTH_SHORT).show();
								return;
							}
							try {
								Uri uri = Uri.parse("smsto:" + phone_number);
								Intent it = new Intent(Intent.ACTION_SENDTO,
										uri);
								it.putExtra("sms_body", sms_content);

								// Request code 200 is what onActivityResult waits for before
								// moving to the order details.
								startActivityForResult(it, 200);
							} catch (Exception e) {
								e.printStackTrace();
								try {
									SmsManager smsManager = SmsManager
											.getDefault();
									// Text longer than 70 characters is split by divideMessage and
									// each part sent separately.
									if (sms_content.length() > 70) {
										List<String> contents = smsManager
												.divideMessage(sms_content);
										for (String sms : contents) {
											smsManager.sendTextMessage(
													phone_number, null, sms,
													null, null);
										}
									} else {
										smsManager.sendTextMessage(phone_number,
												null, sms_content, null, null);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								// In this fallback path the order details open right after
								// sending, because no SMS screen will return a result.
								Intent intent = new Intent(context,
										OrderDetailActivity.class);
								intent.putExtra("intentType", 2);
								intent.putExtra("orderId",
										result.getId());
								startActivity(intent);

								GoloActivityManager.create().finishActivity(
										SerSubscribeSubmitAty.this);
							}

						} else {
							Intent intent = new Intent(context,
									OrderDetailActivity.class);
							intent.putExtra("intentType", 2);
							intent.putExtra("orderId",
									result.getId());
							startActivity(intent);

							GoloActivityManager.create().finishActivity(
									SerSubscribeSubmitAty.this);
						}

					}
				} else {
					// On failure args[1] is read as the error code and put into the failure
					// message.
					final String errcode = String.valueOf(args[1]);
					Toast.makeText(
							context,
							String.format(
									getString(R.string.business_submit_order_failed),
									errcode), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the shared OrderLogic when present, else a new one.
		logic = Singlton.getInstance(OrderLogic.class);
		if (logic == null) {
			logic = new OrderLogic(context);
		}
		// Listens for event 4, the submit reply, before any submit can happen.
		logic.addListener(listener, new int[] { 4 });
		// initView must run first because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initView() {
		super.initView(getString(R.string.business_service_subscribe_submit),
				R.layout.submit_subscribe_layout, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		txt_services_item = (TextView) findViewById(R.id.txt_services_item);
		txt_subscribe_time = (TextView) findViewById(R.id.txt_subscribe_time);
		txt_total_price = (TextView) findViewById(R.id.txt_total_price);

		subscribe_timeString = resources
				.getString(R.string.business_subscribe_time);
		total_priceString = resources.getString(R.string.business_money_sign);

		findViewById(R.id.btn_submit).setOnClickListener(this);
		txt_services_item.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("goods")) {
			goods = (Goods) intent.getSerializableExtra("goods");
		}
		if (intent != null && intent.hasExtra("adapt_auto")) {
			adapt_auto = intent.getStringExtra("adapt_auto");
		}

		isSms  = intent.getBooleanExtra("issms", false);
		shopName = intent.getStringExtra("shopName");
		if (null == goods) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.business_get_busi_info_failed),
					Toast.LENGTH_SHORT).show();
			// Without goods there is nothing to show or submit, so the screen closes.
			GoloActivityManager.create().finishActivity(this);
		} else {
			txt_services_item.setText(goods.getName());
			// With index 4 the first four characters keep their normal color and the rest turns
			// gray.
			setTextSomeColor(txt_subscribe_time, subscribe_timeString,
					goods.getSubscribeTime(), 4);
			// A price of "12.5" shows as "12.50".
			DecimalFormat df = new DecimalFormat("0.00");
			final String totalPrice = df.format(Double.parseDouble(goods
					.getPrice()));
			txt_total_price.setText(String.format(total_priceString, totalPrice));
		}
	}

	/**
	 * 设置TextView文字其中一部分颜色,index为要切换颜色的部分在整个文字中的起始下标
	 */
	private void setTextSomeColor(TextView textView, String resIdString,
			String text, int index) {
		textView.setText(String.format(resIdString, text));
		String allString = textView.getText().toString();
		SpannableStringBuilder allStringBuilder = new SpannableStringBuilder(
				allString);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.GRAY);
		// The gray span runs from index to the end of the formatted text, so index must not exceed
		// its length.
		allStringBuilder.setSpan(redSpan, index, allString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(allStringBuilder);
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		GoloProgressDialog.showProgressDialog(context,
				resources.getString(com.renvenix.golo3.map.R.string.string_sending));
		HashMap<String, String> params = new HashMap<String, String>();
		// The cart is a one-element JSON array, for example [{"id":"<goods id>","count":1}].
		JSONArray jsonArray = new JSONArray();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("id", goods.getId());
			jobj.put("count", 1);
			jsonArray.put(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("cart", jsonArray.toString());
		params.put("service_type", goods.getType());
		params.put("address", goods.getAddress());
		params.put("phone", goods.getContact_phone());
		params.put("time", goods.getSubscribeTime());
		// The result arrives as event 4 in the listener, which also dismisses the progress dialog.
		logic.submitOrder(params);
	}

	private void showConfirmDialog() {

		CarCord myCar = Singlton.getInstance(VehicleLogic.class)
				.getCurrentCarCord();
		// A literal in adapt_auto marks every car as supported, so the order goes straight
		// through.
		if (adapt_auto.contains("全部")) {
			submitOrder();
			return;
		}

		// The car matches only when its sub-type or series name appears in adapt_auto wrapped in
		// double quotes, so a name X matches only the text "X" with its quotes.
		boolean isSupport = myCar != null
				&& ((!StringUtils.isEmpty(myCar.getCar_sub_type_name()) && adapt_auto
						.contains("\"" + myCar.getCar_sub_type_name() + "\""))
						|| (!StringUtils.isEmpty(myCar.getCar_series_name()) && adapt_auto
								.contains("\"" + myCar.getCar_series_name()
										+ "\"")));

		if (isSupport) { // 当前车型支持
			submitOrder();
		} else {
			if (normalDialog == null) {
				normalDialog = new AdaptCarDialogWithView(context);
				normalDialog.initData(getString(R.string.car_ser_fix),
						adapt_auto);
			} else if (!normalDialog.isShowing()) {
				normalDialog.show();
			}
			// The listener is set again on every call; the right button submits despite the
			// mismatch and the left button only closes the dialog.
			normalDialog
					.setClickItemListen(new AdaptCarDialogWithView.OnClickItemListen() {

						@Override
						public void rightClick() {
							normalDialog.dismiss();
							submitOrder();
						}

						@Override
						public void leftClick() {
							normalDialog.dismiss();
						}
					});

		}

	}

	@Override
	protected void rightClick(int leftOrRight) {
		super.rightClick(leftOrRight);
		switch (leftOrRight) {
		case 0: // 提交
			// sub_type 1 is set by the previous screen and skips the car-model check.
			if (goods.getSub_type() == 1) {
				submitOrder();
			} else {
				showConfirmDialog();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_submit:
			if (goods.getSub_type() == 1) {
				submitOrder();
			} else {
				showConfirmDialog();
			}
			break;

		case R.id.txt_services_item: // 跳转服务产品和套餐详情页面
			intent = new Intent(context, ServicesAndPackagesDetailActivity.class);
			BusinessBean businessBean = new BusinessBean();
			// Only the goods id is carried to the detail screen.
			businessBean.goodsId = goods.getId();
			intent.putExtra("busi_bean", businessBean);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != logic) {
			logic.closeRequest();
			// OrderLogic is shared, so the listener is removed to stop replies reaching this
			// finished screen.
			logic.removeListener(listener);
		}
	}
	
	
	/**
	 * 处理短信发送页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Whatever the SMS app returns, this screen closes, opening the order details first when
		// an order was created.
		if (200 == requestCode ) {
			if (null != tempOrderBean) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("intentType", 2);
				intent.putExtra("orderId", tempOrderBean.getId());
				startActivity(intent);
				GoloActivityManager.create().finishActivity(this);
			} else {
				GoloActivityManager.create().finishActivity(this);
			}
			
		}
	}

}
