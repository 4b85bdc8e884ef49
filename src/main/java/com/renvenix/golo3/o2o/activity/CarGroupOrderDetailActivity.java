/*
 * Shows the details of a car-group order passed in as the serializable "groupOrder" extra.
 * onCreate reads the extra and creates the order interface and image loader, then binds the views.
 * It then starts an asynchronous detail query and at once fills the remaining fields from the
 * passed entry. Only the pay time and due time come from the server, in the query callback. initUI
 * must run before loadData and updateUI because both write into the views it binds.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.GroupOrderEntry;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 车队颐养订单详情
 *
 */
public class CarGroupOrderDetailActivity extends BaseActivity {

	/**
	 * Supplies the order id for the query and every displayed field except the pay and due times.
	 */
	private GroupOrderEntry groupOrder;
	private OrderInterfaces orderInterfaces;
	private FinalBitmap finalBitmap;

	private TextView txtPayTime;
	private TextView txtDueTime;
	private TextView txtTotalAmount;
	private TextView txtUseIntegral;
	private TextView txtPayAmount;
	private TextView txtOrderNo;
	private TextView txtOrderTime;
	private TextView txtCarGroupName;
	private ImageView imgCarGroup;
	private TextView txtCarCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// groupOrder must be set here before loadData reads its id and updateUI reads its fields.
		initData();
		initUI();
		loadData();
		updateUI();
	}
	
	private void initData() {
		Intent intent = getIntent();
		if (intent.hasExtra("groupOrder")) {
			groupOrder = (GroupOrderEntry) intent.getSerializableExtra("groupOrder");
		}
		orderInterfaces = new OrderInterfaces(this);
		finalBitmap = new FinalBitmap(this);
	}

	private void initUI() {
		// Sets the title and inflates the layout; the findViewById calls below depend on it.
		initView(R.string.car_group_payment, R.layout.activity_car_group_order_detail);
		txtPayTime = (TextView) findViewById(R.id.txtPayTime);
		txtDueTime = (TextView) findViewById(R.id.txtDueTime);
		txtUseIntegral = (TextView) findViewById(R.id.txtUseIntegral);
		txtPayAmount = (TextView) findViewById(R.id.txtPayAmount);
		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
		txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
		txtCarGroupName = (TextView) findViewById(R.id.txtCarGroupName);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		txtCarCount = (TextView) findViewById(R.id.txtCarCount);
		imgCarGroup = (ImageView) findViewById(R.id.imgCarGroup);
	}

	private void loadData() {
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);

		// Queries by order id with the two other arguments null. The progress dialog is dismissed
		// on every response, and any code other than 0 shows a toast and leaves both time fields
		// empty.
		orderInterfaces.queryOrderDetail(String.valueOf(groupOrder.getOrder_id()), null, null,
				new HttpResponseEntityCallBack<OrderDetailBean>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, OrderDetailBean orderDetailBean) {
						GoloProgressDialog.dismissProgressDialog(context);
						if (code == 0) {
							// pay_time is passed unscaled, while expired_time is multiplied by
							// 1000 (seconds to milliseconds), so 1500000000 becomes 1500000000000.
							txtPayTime.setText(DateUtil
									.getLongDateTimeNOSecondForInternail(
											orderDetailBean.getPay_time(),
											true));
							txtDueTime.setText(DateUtil
									.getLongDateTimeForInternail(
											orderDetailBean.getExpired_time() * 1000L,
											true));
						} else {
							Toast.makeText(context, R.string.get_order_info_failed,
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private void updateUI() {
		// order_time is also scaled from seconds to milliseconds; amounts are prefixed with the
		// symbol for the order's currency, for example "¥" and "100" give "¥100".
		txtOrderTime.setText(DateUtil.getLongDateTimeForInternail(groupOrder.getOrder_time()*1000L
				,true));
		txtOrderNo.setText(String.valueOf(groupOrder.getOrder_id()));
		txtCarGroupName.setText(groupOrder.getProduct_name());
		finalBitmap.display(imgCarGroup, groupOrder.getOrder_pic_url(), null,
				getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		txtTotalAmount.setText(String.format("%s%s",
				UnitUtils.getCurrencySymbol(groupOrder.getCurrency()),
				groupOrder.getTotal_fee()));
		// The car count is formatted into the car_group_car_count string resource.
		txtCarCount.setText(getString(R.string.car_group_car_count, groupOrder.getCount()));
		txtUseIntegral.setText(String.valueOf(groupOrder.getPoints()));
		txtPayAmount.setText(String.format("%s%s",
				UnitUtils.getCurrencySymbol(groupOrder.getCurrency()),
				groupOrder.getAmount()));
	}
}
