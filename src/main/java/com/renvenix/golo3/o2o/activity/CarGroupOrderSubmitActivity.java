/*
 * Submits a car group order, letting the user offset its price with red packet points. Price and
 * point totals come from the stored group's shared car count (120 points and 1.99 per car).
 * OrderLogic delivers the user's point balance through event 3 into canUseIntegral, while an
 * exchange-rate request updates currencyIntegral, the money value of 100 points; both results
 * rewrite the available-points text. afterTextChanged clamps the entered points, recomputes what
 * is left to pay and sets isNeedPay. When the order is created, that flag chooses between the
 * payment screen and the detail screen.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedPacketExchangeResult;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 汽车团购支付页面
 * 
 */
public class CarGroupOrderSubmitActivity extends BaseActivity implements
		PropertyListener,
		TextWatcher {

	private TextView txtCanUseIntegral, txtNeedPayAmount, txtCarGroupName,
			txtTotalAmount, txtCarCount;

	private EditText editUseIntegral;

	/**
	 * Set when submission starts and cleared when the create response arrives, so repeated taps
	 * send one request.
	 */
	private boolean paying;

	private OrderLogic orderLogic;

	private long groupId;

	private FinalBitmap finalBitmap;

	private GroupEntity carGroup;

	private ImageView imgCarGroup;

	/**
	 * unitPrice × carCount, computed in loadData.
	 */
	private double totalPrice;

	/**
	 * unitIntegral is points per car, totalIntegral is points for the whole order, canUseIntegral
	 * is the balance from event 3 and carCount comes from the stored group.
	 */
	private int totalIntegral, unitIntegral = 120, canUseIntegral, carCount;

	private String currency = "USD";

	// 暂时写死  倘若币种有多种，须读一次返回币种配置
	private double unitPrice = 1.99, currencyIntegral = 1.61;

	/**
	 * Becomes false only when the entered points equal the full total; it decides which screen
	 * follows order creation.
	 */
	private boolean isNeedPay = true;

	/**
	 * initUI runs first so the views exist; initData must precede loadData, which reads carGroup
	 * and orderLogic.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
		loadData();
	}

	private void initUI() {
		initView(R.string.car_group_payment, R.layout.activity_car_group_order_submit, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		txtCanUseIntegral = (TextView) findViewById(R.id.txtCanUseIntegral);
		editUseIntegral = (EditText) findViewById(R.id.editUseIntegral);
		txtNeedPayAmount = (TextView) findViewById(R.id.txtNeedPayAmount);
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		editUseIntegral.addTextChangedListener(this);
		txtCarGroupName = (TextView) findViewById(R.id.txtCarGroupName);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtCarCount = (TextView) findViewById(R.id.txtCarCount);
		imgCarGroup = (ImageView) findViewById(R.id.imgCarGroup);
	}

	private void initData() {
		Intent intent = getIntent();
		// groupId stays 0 without the extra, and loadData then does nothing because carGroup is
		// null.
		if (intent.hasExtra("groupId")) {
			groupId = intent.getLongExtra("groupId", 0);
			carGroup = DaoMaster.getInstance().getSession()
					.getGroupDao().queryGroup(String.valueOf(groupId));
		}
		finalBitmap = new FinalBitmap(this);

		// Event id 3 is the point-balance result, handled in onMessageReceive.
		orderLogic = new OrderLogic(this);
		// 监听红包积分数的查询结果
		orderLogic.addListener(this, 3);
	}

	private void loadData() {
		if (carGroup != null) {
			txtCarGroupName.setText(carGroup.getGroup_name());
			carCount = carGroup.getCount_car_share();
			// For example, 3 cars give 360 points and a total price of 1.99 × 3.
			totalIntegral = unitIntegral * carCount;
			totalPrice = unitPrice * carCount;

			txtCarCount.setText(getString(R.string.car_group_car_count,
					carCount));
			txtTotalAmount.setText(String.format("%s%.2f",
					UnitUtils.getCurrencySymbol(currency), totalPrice));
			txtNeedPayAmount.setText(String.format("%s%.2f(%s)",
					UnitUtils.getCurrencySymbol(currency), totalPrice,totalIntegral));

			finalBitmap.display(imgCarGroup, carGroup.getGroup_url(), null,
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

			// 获取可用的红包积分数
			orderLogic.getMyRedPackSum();
			
			// The dialog is dismissed in onMessageReceive for event 3, not in the exchange
			// callback below.
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_loading);
			// Requests the value of 100 points in the currency; the equivalence is a value per 100
			// points, so 300 points at 1.61 are shown as 4.83.
			new RedEnvelopesInterfaces(this).exchangeRedPacketByCurrency(100,
					currency,
					new HttpResponseEntityCallBack<RedPacketExchangeResult>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, RedPacketExchangeResult data) {
							if (code == 0) {
								// On a non-zero code or missing data, currencyIntegral keeps its
								// default of 1.61.
								if (data != null && data.getData() != null) {
									currencyIntegral = data.getData()
											.getEquivalence();
									txtCanUseIntegral
											.setText(String
													.format("%s(%s%.2f)",
															canUseIntegral,
															UnitUtils
																	.getCurrencySymbol(currency),
															(double) canUseIntegral
																	/ 100
																	* currencyIntegral));
								}
							} 
						}
					});
		}
	}

	/**
	 * 创建订单，提交订单
	 */
	private void submitGroupOrder() {
		if (!paying) {
			paying = true;
			String useIntegral = editUseIntegral.getText().toString();
			// An empty field is sent as "0" points.
			if (StringUtils.isEmpty(useIntegral)) {
				useIntegral = "0";
			}
			GoloProgressDialog.showProgressDialog(this,
					R.string.business_submit_order);
			orderLogic.getOrderInterface().createGroupOrder(
					String.valueOf(groupId), useIntegral,
					new HttpResponseEntityCallBack<GroupOrderEntry>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, GroupOrderEntry data) {
							// The flag and the dialog are cleared before the code is checked, so a
							// failed response also allows resubmission.
							paying = false;
							GoloProgressDialog
									.dismissProgressDialog(CarGroupOrderSubmitActivity.this.context);
							if (code == 0) {
								// The caller receives the new order id; the created order itself
								// goes to the next screen.
								setResult(RESULT_OK,
										new Intent().putExtra("orderId",
												data.getOrder_id()));
								if (isNeedPay) {
									skipActivity(
											CarGroupOrderSubmitActivity.this.context,
											new Intent(
													CarGroupOrderSubmitActivity.this.context,
													CarGroupOrderPayActivity.class)
													.putExtra("groupOrder",
															data));
								} else {
									Toast.makeText(
											CarGroupOrderSubmitActivity.this.context,
											R.string.pay_success,
											Toast.LENGTH_LONG).show();
									skipActivity(
											CarGroupOrderSubmitActivity.this.context,
											new Intent(
													CarGroupOrderSubmitActivity.this.context,
													CarGroupOrderDetailActivity.class)
													.putExtra("groupOrder",
															data));
								}
							} else {
								Toast.makeText(
										CarGroupOrderSubmitActivity.this.context,
										R.string.business_submit_order_failed,

										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 3:
			GoloProgressDialog.dismissProgressDialog(context);
			// args[0] is a status string and args[1] a numeric balance; with fewer than two
			// arguments nothing changes. The balance is parsed as a double and truncated toward
			// zero, e.g. "250.8" gives 250.
			if (args.length > 1) {
				if (args[0].equals("succ")) {
					// 成功
					canUseIntegral = (int) (Double.parseDouble(args[1]
							.toString()));
					txtCanUseIntegral.setText(String.format("%s(%s%.2f)",
							canUseIntegral,
							UnitUtils.getCurrencySymbol(currency),
							(double) canUseIntegral / 100 * currencyIntegral));
				} else if (args[0].equals("failed")) {
					// Only the text is reset; canUseIntegral keeps its previous value.
					txtCanUseIntegral.setText("0");
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submitGroupOrder();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Index 0 is the title bar confirm icon set in initUI; it submits just like the button.
	 */
	@Override
	protected void rightClick(int btnIndex) {
		switch (btnIndex) {
		case 0:
			submitGroupOrder();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Integer.valueOf throws NumberFormatException on non-numeric or overflowing input. Each
		// setText below re-enters this method with the clamped value: with 3 cars, a balance of
		// 200 and input 500, the text becomes 360, then 200, and the last branch shows 160 points
		// and 160 × 5.97 / 360 ≈ 2.65.
		String input = editUseIntegral.getText().toString();
		if (!CommonUtils.isEmpty(input)) {
			int useIntegral = Integer.valueOf(input);
			// Uses the same 120 points per car as unitIntegral.
			int totalUseIntegral=carCount*120;
			if (useIntegral > totalUseIntegral) {
				editUseIntegral.setText(String.valueOf(totalUseIntegral));
				editUseIntegral.setSelection(editUseIntegral.getEditableText()
						.length());
				// 显示最多可以使用相关信息
				Toast.makeText(context, R.string.hongbao_over_sum,
						Toast.LENGTH_SHORT).show();
			} else if (useIntegral > canUseIntegral) {
				editUseIntegral.setText(String.valueOf(canUseIntegral));
				editUseIntegral.setSelection(editUseIntegral.getEditableText()
						.length());
				// 显示拥有红包大小信息
				Toast.makeText(context, R.string.sum_over_hongbao,
						Toast.LENGTH_SHORT).show();
			} else if (useIntegral == totalUseIntegral) {
				// Points cover the whole order, so nothing is left to pay and the text shows zero
				// for both money and points.
				isNeedPay=false;
				txtNeedPayAmount.setText(String.format("%s%s(%s)",
						UnitUtils.getCurrencySymbol(currency), 0,0));
			} else if (useIntegral == 0) {
				// Zero points leaves the full price, printed with %s and so without two-decimal
				// rounding.
				isNeedPay = true;
				txtNeedPayAmount.setText(String.format("%s%s(%s)",
						UnitUtils.getCurrencySymbol(currency), totalPrice,totalIntegral));
			} else {
				// The remaining points are priced in proportion: (totalIntegral − used) ×
				// totalPrice / totalIntegral, rounded to two decimals.
				isNeedPay = true;
				txtNeedPayAmount.setText(String.format(
						"%s%s(%s)",
						UnitUtils.getCurrencySymbol(currency),
						String.format("%.2f", (double) (totalIntegral
								- useIntegral)
								* totalPrice / totalIntegral),totalIntegral
								- useIntegral));
			}
		} else {
			// An empty field is treated like zero points: full price, and payment is needed.
			isNeedPay = true;
			txtNeedPayAmount.setText(String.format("%s%s(%s)",
					UnitUtils.getCurrencySymbol(currency), totalPrice,totalIntegral));
		}
	}
}
