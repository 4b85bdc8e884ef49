/*
 * Payment screen for a maintenance order, built on OrderPayBaseActivity, whose orderBean and
 * paywayView fields it reads and fills. initUI sets up the pay layout, lists the package, order,
 * contact and money details, and then calls initPayView; if the order has no goods it shows a
 * failure toast and finishes instead. After payment, startDoneActivity opens the maintenance order
 * detail and closes this screen. setPayForInfo sets quickPayFor to 4.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.PayWayView;

/**
 * (保养支付界面)
 */
public class BusiMaintPayActivity extends OrderPayBaseActivity {
	/**
	 * Created only in initUI when goods exist, hence the null check in onDestroy.
	 */
	private FinalBitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 
	 * (初始化支付界面)
	 */
	@Override
	public void initUI() {
		initView(R.string.order_pay_title, R.layout.busi_maint_pay, new int[0]);
		paywayView = (PayWayView) findViewById(R.id.o2o_pay_selection_channel);
		// This activity itself receives the payment channel callbacks from the pay way view.
		paywayView.setOnPayChnnelListener(this);
		TextView packName = (TextView) findViewById(R.id.maint_set_index);
		TextView packPrice = (TextView) findViewById(R.id.maint_set_price);
		TextView oilSizeTvw = (TextView) findViewById(R.id.maint_set_oil_size);
		TextView oilBrand = (TextView) findViewById(R.id.maint_set_oil_brand);
		TextView oilFilter = (TextView) findViewById(R.id.maint_set_oil_fiter);
		Goods goods = orderBean.getGoods();
		// Without goods there is nothing to list, so the screen shows a toast and finishes, and
		// initPayView is never reached.
		if (goods == null) {
			Toast.makeText(context, getString(R.string.get_order_info_failed), Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
		} else {
			packName.setText(goods.getName());
			packPrice.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
			// Each oil line fills its value into a format string resource.
			oilSizeTvw.setText(String.format(getString(R.string.oil_capcity_value), goods.getOilSize()));
			oilBrand.setText(String.format(getString(R.string.oil_brand_value),goods.getOilBrand()));
			oilFilter.setText(getString(R.string.oil_filter_value, goods.getOilFilter())+"" );
			TextView orderDateTextView = (TextView) findViewById(R.id.o2o_order_date_label);
			TextView orderIdTextView = (TextView) findViewById(R.id.o2o_order_id_label);
			orderDateTextView.setText(orderBean.getCreate_date());
			orderIdTextView.setText(orderBean.getId());
			TextView subDataTvw = (TextView) findViewById(R.id.sub_time_date);
			subDataTvw.setText(orderBean.getSubTime());
			TextView submPrice = (TextView) findViewById(R.id.sum_price);
			// The total shows the goods price, while the amount to pay below comes from the order
			// amount.
			submPrice.setText(String.format(getString(R.string.total_str),StringUtils.getFormatPriceMoney(goods.getPrice())));
			TextView cNameTvw = (TextView) findViewById(R.id.order_customer_name_tvw);
			TextView cAddressTvw = (TextView) findViewById(R.id.order_customer_address_tvw);
			TextView cPhoneTvw = (TextView) findViewById(R.id.order_customer_phone_tvw);
			cNameTvw.setText(orderBean.getContactName());
			cAddressTvw.setText(orderBean.getContactAddress());
			cPhoneTvw.setText(orderBean.getContactPhone());
			TextView usedTvw = (TextView) findViewById(R.id.use_hongbao_price);
			TextView needPayTvw = (TextView) findViewById(R.id.need_pay_price);
			TextView backPriceTvw = (TextView) findViewById(R.id.back_price_price);

			// Any hongbao amount not above zero is shown as a formatted "0"; for example, both 0
			// and -5 display as zero.
			if(orderBean.getUsedHongbaoAmount() >0 ){
				usedTvw.setText(StringUtils.getFormatPriceMoney(String.valueOf(orderBean.getUsedHongbaoAmount())));
			}else{
				usedTvw.setText(StringUtils.getFormatPriceMoney(String.valueOf("0")));
				}
			needPayTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getAmount()));
			backPriceTvw.setText(StringUtils.getFormatPriceMoney(orderBean.getAward()));
			bitmap = new FinalBitmap(context);
			ImageView imageView = (ImageView) findViewById(R.id.maint_set_img);
			// The same default image is used both while loading and when loading fails.
			bitmap.display(imageView, goods.getImg_url(), getResources().getDrawable(R.drawable.golo_other_default_image),
					getResources().getDrawable(R.drawable.golo_other_default_image));
			initPayView();
		}
	}
	/**
	 * (跳转到保养订单详情界面)
	 */
	@Override
	public void startDoneActivity() {
		Intent intent = new Intent(context, OrderDetMaintActivity.class);
		String orderId = orderBean.getId();
		intent.putExtra("orderId", orderId);
		intent.putExtra("intentType", 1);
		showActivity(this, intent);
		// Finishing here keeps the payment screen off the back stack once the detail screen opens.
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public void setPayForInfo() {
		quickPayFor = 4;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared only when the bitmap loader was actually created.
		if(bitmap!=null){
			bitmap.clearCache();
		}
	}

}
