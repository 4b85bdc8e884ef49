/*
 * Shows the detail of one order to a technician. The order id and a type code come from the
 * launching Intent, and a one-shot location request starts in onCreate; its coordinates are sent
 * with the id to the shared OrderLogic. The answer comes back through a PropertyListener
 * registered for event 1, which stores it in detail and calls initViewAndData to fill the views. A
 * progress dialog covers the wait and is dismissed when location fails or when any OrderLogic
 * message arrives. onDestroy finishes location and removes the listener.
 */
package com.renvenix.technician.golo3.leaflets;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

public class FastHelpActivity extends BaseActivity {
	protected OrderLogic orderLogic;
	public String orderid;
	private ImageView order_image, user_image, rigth_guide;
	private TextView rush_label, order_time, order_addr, order_price, order_service_title, yuyue_time,
			user_name,user_label, order_phone, order_time1,order_num, order_status;
	private RelativeLayout rlayout;
	private LinearLayout phone_llayout;
	private Drawable drawable;
	private FinalBitmap mBitmap;
	private MapLocation mapLocation;
	public static final int DELAY_TIME = 2000;
	private String type;
	/**
	 * Null until a successful event 1 for this order arrives; initViewAndData does nothing while
	 * it is null.
	 */
	private OrderDetailBean detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(locationListener);
		// The detail is requested only from the location callback, so the views stay as the layout
		// set them until a location result arrives.
		mapLocation.requestLocation(context);
	}

	private void initView() {
		initView(R.string.technician_order_detail,
				R.layout.technician_fasthelp);
		// Both extras are optional here; without them orderid and type stay null.
		if (getIntent().hasExtra("order_id")) {
			orderid = getIntent().getStringExtra("order_id");
		}
		if (getIntent().hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		mBitmap = new FinalBitmap(this);
		drawable = getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head);
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		order_image = (ImageView) findViewById(R.id.order_image);
		user_image = (ImageView) findViewById(R.id.user_image);
		rigth_guide = (ImageView) findViewById(R.id.rigth_guide);
		rush_label = (TextView) findViewById(R.id.rush_label);
		order_time = (TextView) findViewById(R.id.order_time);
		order_addr = (TextView) findViewById(R.id.order_addr);
		order_price = (TextView) findViewById(R.id.order_price);
		user_name = (TextView) findViewById(R.id.user_name);
		user_label = (TextView) findViewById(R.id.user_label);
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_time1 = (TextView) findViewById(R.id.order_time1);
		order_service_title = (TextView) findViewById(R.id.order_service_title);
		yuyue_time = (TextView) findViewById(R.id.yuyue_time);
		order_num = (TextView) findViewById(R.id.order_num);
		order_status = (TextView) findViewById(R.id.order_status);
		phone_llayout = (LinearLayout) findViewById(R.id.phone_llayout);

		//加入观察者事件========================================================
		orderLogic = Singlton.getInstance(OrderLogic.class);
		// Reuses the process-wide OrderLogic if one was registered, otherwise creates one and
		// registers it so later screens get the same instance.
		if (orderLogic == null) {
			orderLogic = new OrderLogic(this);
			Singlton.setInstance(orderLogic);
		}
		// Subscribes only to event 1, the order-detail answer handled in listener.
		orderLogic.addListener(listener, new int[]{1});
		// When offline, only a toast is shown and no dialog, yet onCreate still requests the
		// location and may still ask for the detail.
		if(!Utils.isNetworkAccessiable(GoloApplication.context)) {
			Toast.makeText(this, R.string.network_ineffective, 2000).show();
		}else{
			GoloProgressDialog.showProgressDialog(this,
					com.renvenix.golo3.map.R.string.string_loading);
		}
	}

	private GoloMapListener.OnGoloMapLocationListener locationListener = new GoloMapListener.OnGoloMapLocationListener() {
		@Override
		public void onLocationResult(int resultCode, LocationResult result) {
			// Location is stopped on the first callback; a resultCode of 0 sends orderid with the
			// longitude and then the latitude, each as a string, and any other code ends the wait
			// with a toast.
			mapLocation.locationStop();
			if (resultCode == 0) {
				orderLogic.getOrderDetail(orderid,
						"" + result.getLclatlng().getLongitude(),
						"" + result.getLclatlng().getLatitude(), null);
			} else {
				GoloProgressDialog.dismissProgressDialog(context);
				Toast.makeText(FastHelpActivity.this,
						R.string.location_failed, 2000).show();
			}
		}
	};

	private void initViewAndData() {
		if (detail != null) {
			mBitmap.display(order_image, detail.getEmerOrder().getImg(),
					drawable);
			mBitmap.display(user_image,
					detail.getSubscribe().getBuyerUser().getIcoPath(), drawable);
			order_time.setText(detail.getEmerOrder().getCreatedTime());
			order_addr.setText(detail.getEmerOrder().getAddress());
			order_price.setText(getString(R.string.order_price,
					detail.getPrice()));
			// Type "6" shows the order's own label and leaves the header row inert; type "7" shows
			// the first subitem's name and makes the row open MaintainDetailActivity with the
			// whole detail. Any other type matches neither branch, so these views keep their
			// layout state.
			if (type.equals("6")) {
				rush_label.setText(detail.getEmerOrder().getLabel());
				rigth_guide.setVisibility(View.GONE);
				rlayout.setClickable(false);
				order_service_title.setVisibility(View.GONE);
				yuyue_time.setVisibility(View.GONE);
			} else if (type.equals("7")) {
				// Requires getSubitemList to hold at least one element.
				rush_label.setText(((Subitem) detail.getSubitemList().get(0)).getName());
				rigth_guide.setVisibility(View.VISIBLE);
				
				rlayout.setClickable(true);
				rlayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(FastHelpActivity.this,MaintainDetailActivity.class);
						mIntent.putExtra("orderDetailBean", detail);
						startActivity(mIntent);
					}
				});
				order_service_title.setVisibility(View.VISIBLE);
				yuyue_time.setVisibility(View.VISIBLE);
				yuyue_time.setText(detail.getServiceTime());
			}
			user_name.setText(detail.getSubscribe().getBuyerUser().getNickName());

			user_label.setText(detail.getSubscribe().getBuyerUser()
					.getSignature());
			// The phone row appears only for a non-empty buyer phone, and tapping it hands that
			// number to Utils.actionCall.
			if (!StringUtils.isEmpty(detail.getSubscribe().getBuyerUser().getPhone())) {
				phone_llayout.setVisibility(View.VISIBLE);
				order_phone.setText(detail.getSubscribe().getBuyerUser()
						.getPhone());
				phone_llayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.actionCall(FastHelpActivity.this, detail
								.getSubscribe().getBuyerUser().getPhone());
					}
				});
			} else {
				phone_llayout.setVisibility(View.GONE);
			}
			// A status outside 1–4 matches no branch below and leaves order_status with its
			// previous text.
			order_time1.setText(detail.getCreate_date());
			order_num.setText(detail.getOrder_id());
			// status:订单状态 1=待支付,2=待服务,3=待评价,4=服务完成
			if (detail.getStatus().equals("1")) {
				order_status.setText(R.string.diagnosis_wait_pay);
			} else if (detail.getStatus().equals("2")) {
				order_status.setText(R.string.diagnosis_wait_service);
			} else if (detail.getStatus().equals("3")) {
				order_status.setText(R.string.diagnosis_wait_evaluation);
			} else if (detail.getStatus().equals("4")) {
				order_status.setText(R.string.diagnosis_finished);
			}
		}
	}

	@Override
	protected void rightClick(int btn) {
		super.rightClick(btn);
		// Only button index 0 is handled: it opens FastHelpServiceActivity with the same type
		// code.
		switch (btn) {
		case 0:
			Intent mIntent = new Intent(this, FastHelpServiceActivity.class);
			mIntent.putExtra("type", type);
			this.startActivity(mIntent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends location updates and frees bitmaps cached for this screen.
		mapLocation.locationFinish();
		mBitmap.clearMemoryCache();
		if (orderLogic != null) {
			// Without this the shared OrderLogic would keep a reference to this finished activity
			// and keep calling into it.
			orderLogic.removeListener(listener);
		}
	}

	private final PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object object, int msgID, Object... msgs) {
			if (object instanceof OrderLogic) {
				// The dialog is dismissed for every message from OrderLogic before the event id is
				// checked, so a failed or foreign answer also ends the wait.
				GoloProgressDialog.dismissProgressDialog(context);
				switch (msgID) {
				case 1:
					// Event 1 needs at least two values: a status string first and the
					// OrderDetailBean second. Only "succ" with this screen's own order replaces the
					// shown detail (the shared OrderLogic answers other screens' orders too); any
					// other result leaves the screen as it was.
					if (msgs != null && msgs.length > 1) {
						String result = String.valueOf(msgs[0]);
						if ("succ".equals(result) && msgs[1] != null && orderid.equals(((OrderDetailBean) msgs[1]).getOrder_id())) {// 成功
							OrderDetailBean orderDetailBean = (OrderDetailBean) msgs[1];
							detail = orderDetailBean;
							initViewAndData();
						}
					}
					break;
				}
			}
		}
	};
}
