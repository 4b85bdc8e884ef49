/*
 * Shared base for order detail screens: onCreate reads the order id and type codes from the
 * intent, registers a listener on the shared OrderLogic, lets the subclass build its layout
 * through initUI and then requests the order detail. The listener takes the reply on message id 1,
 * stores it in detail and calls the subclass's initViewData, which uses showOrderInfo, showPayInfo
 * and showHongbao to fill the common sections. No network, a failed flag or a null bean shows a
 * retry view that repeats the request. payTime is filled by showPayInfo and read later when the
 * red packet popup is built.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情页面基类
 */
public abstract class OrderDetailBaseActivity extends BaseActivity {
	/** 订单id **/
	protected String orderId;
	/**
	 * Taken from Singlton and, when none exists yet, created and stored there; this screen only
	 * adds and removes its own listener on it.
	 */
	protected OrderLogic orderLogic;

	/**
	 * Null until the detail request succeeds; the show methods dereference it without checks, so
	 * they must only run from initViewData.
	 */
	protected OrderDetailBean detail;

	/** 图片处理 **/
	protected FinalBitmap finalBitmap = null;

	/** 订单的大类型 **/
	protected int intentType = -1;

	/** 订单类型 **/
	protected int orderType = -1;

	/** 支付时间 **/
	protected String payTime = null;
	
	/** 是否已消费 **/
	protected boolean isConsume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		orderId = intent.getStringExtra("orderId");
		intentType = intent.getIntExtra("intentType", -1);
		isConsume = intent.getBooleanExtra("isConsume", false);
		orderType = intent.getIntExtra("orderType", -1);
		finalBitmap = new FinalBitmap(context);
		// Without an order id the screen shows a toast and closes, so initUI and the request never
		// run and orderLogic stays null, which onDestroy allows for.
		if (intent.hasExtra("orderId")) {
			orderId = intent.getStringExtra("orderId");
			orderLogic = Singlton.getInstance(OrderLogic.class);
			if (orderLogic == null) {
				orderLogic = new OrderLogic(context);
				Singlton.setInstance(orderLogic);
			}
			// Registered before doGetData sends the request, so the reply cannot arrive before
			// anyone is listening.
			orderLogic.addListener(listener, 1, 3);
			initUI();
			// The body stays hidden until a subclass's initViewData makes it visible with loaded
			// data.
			bodyView.setVisibility(View.GONE);
			doGetData();
		} else {
			Toast.makeText(context, R.string.order_evalu_getorder_err,
					Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
		}
	}

	/**
	 * Checks connectivity first; with no network the retry view is shown and nothing is sent.
	 * Otherwise a progress dialog is opened that the listener dismisses when OrderLogic replies.
	 */
	private void doGetData() {

		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			errorTip(R.string.network_ineffective);
		} else {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_loading);
			orderLogic.getOrderDetail(orderId, null, null, null);
		}

	}

	/**
	 * Shows the no-data view with the given message and a refresh hint; tapping it calls doGetData
	 * again, so the user can retry any number of times.
	 */
	private void errorTip(int tipStrRes) {
		showNodataView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGetData();
			}
		}, tipStrRes, R.string.cargroup_infomation_click_refresh);

	}

	/**
	 * 初始化UI,比如标题等
	 */
	protected abstract void initUI();

	/**
	 * 显示获取到的数据
	 */
	protected abstract void initViewData();
	
	protected void showServiceTips(View contentView, String tipsStr) {
		
	}

	/** 支付信息 **/
	protected void showPayInfo() {
		// orderType 4 with pay status "1" hides the whole payment block; every other case shows it
		// and fills time, channel, red packet used and paid amount.
		if (orderType == 4 &&
				! StringUtils.isEmpty(detail.getPayStatus())
				&& "1".equals(detail.getPayStatus()) ) {

			findViewById(R.id.pay_info_lyt).setVisibility(View.GONE);
		}else {
			findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
			TextView payTimeTvw = (TextView) findViewById(R.id.o2o_order_pay_time);
			TextView payUseHb = (TextView) findViewById(R.id.o2o_orde_use_hb);
			TextView payMoney = (TextView) findViewById(R.id.o2o_orde_pay_money);
			TextView payWay = (TextView) findViewById(R.id.o2o_orde_pay_way);
			payTime = detail.getPayTime();
            // With no pay time in the detail, the current date time is shown and stored, so the
            // red packet title built later still has a time.
            if(StringUtils.isEmpty(payTime)){
                payTime = DateUtil.getDateTime();
            }
			payTimeTvw.setText(payTime);
			payWay.setText(PayWayView.getPayWayStr(context, detail.getChannel()));
			payUseHb.setText(String.valueOf(detail.getUseHongbaoSum()));
			payMoney.setText(detail.getPaiedSum());
		}
	}

	/** 显示订单信息 **/
	protected void showOrderInfo() {
		TextView orderIdTvw = (TextView) findViewById(R.id.o2o_order_id_label);
		TextView orderDateTvw = (TextView) findViewById(R.id.o2o_order_date_label);
		TextView view = (TextView) findViewById(R.id.o2o_order_status);
		orderDateTvw.setText((detail.getCreate_date()));
		orderIdTvw.setText(detail.getOrder_id());
	}

	/**
	 * 恭喜红包布局 goodsType商品类型
	 */
	protected void showHongbao(int goodsType) {
		// For intentType 7 nothing is done. Otherwise the award string is parsed, so "2.5" gives
		// 2.5, which is above zero, so the congratulation row is shown and, for intentType 1, the
		// popup is requested.
		String hongbao = detail.getAward();
		if (intentType != 7) {
			float hongbaoFloat = Utils.parserString2Number(hongbao, Float.class).floatValue();

			LinearLayout gongxiLyt = null;
			// Only some layouts contain the congratulation row; when it is missing the row is
			// skipped but the popup logic still runs.
			if (findViewById(R.id.gongxi_honbao_lyt) != null) {
				gongxiLyt = (LinearLayout) findViewById(R.id.gongxi_honbao_lyt);
			}
			if (hongbaoFloat > 0) {
				if (gongxiLyt != null) {
					// 奖励红包
					gongxiLyt.setVisibility(View.VISIBLE);
					TextView gongxiTvw = (TextView) findViewById(R.id.gongxi_hongbao_tvw);
					String redPacketStr = String.format(
							getString(R.string.gongxi_hongbao),
							StringUtils.num2Format.format(hongbaoFloat));
					gongxiTvw.setText(Utils.getSizeSpannBuilder(getResources()
							.getColor(com.renvenix.golo3.map.R.color.yellow_normal), 20,
							(redPacketStr), StringUtils.num2Format
							.format(hongbaoFloat)));
				}

				if (intentType != 7) {
					switch (intentType) {
						case 1:
							// 弹出系统获得的红包
							showHongbaoDiag(goodsType, hongbaoFloat);
							break;
					}
				}
			} else {
				if (gongxiLyt != null) {
					// 未奖励红包
					gongxiLyt.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * 弹出红包页面
	 * 
	 * @param goodsType
	 *            商品类型
	 * @param money
	 *            红包金额
	 */
	protected void showHongbaoDiag(int goodsType, float money) {
		// A zero or negative amount gives no popup and no network request.
		if ((money <= 0))
			return;

		InterfaceDao dao = new InterfaceDao();
		// The red packet page address is fetched first; all title and URL building happens in the
		// success callback, and a failure does nothing.
		dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String url) {
						if (url != null) {
							//公用字符串构成
							String date=null;
							// payTime is parsed as "yyyy-MM-dd HH:mm:ss" and cut to month-day
							// hour:minute; an empty or unparsable value falls back to the current
							// time in the same short form, passed as seconds by dividing
							// currentTimeMillis by 1000.
							if(!StringUtils.isEmpty(payTime)){
								try {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date dateObj = sdf.parse(payTime);
									SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
									date=df.format(dateObj);
								} catch (Exception e) {
									e.printStackTrace();
									date= DateUtil.getTimeByTimeStampMillis(
											System.currentTimeMillis() / 1000,
											"MM-dd HH:mm");
								}
							}
							else
								date= DateUtil.getTimeByTimeStampMillis(
										System.currentTimeMillis() / 1000,
										"MM-dd HH:mm");
							//标题
							String title=null;
							// goodsType picks the title string with the date inserted; type 8
							// (recharge) also inserts the formatted order price.
							switch (goodsType) {
								case 6: // 紧急救援
									title = String.format(getString(R.string.show_hongbao_emer),date);
									break;
								case 2: // 洗车
									title = String.format(getString(R.string.show_hongbao_wash_car),date);
									break;
								case 4://流量
                                    title = String.format(getString(R.string.show_hongbao_traffic),date);
                                    break;
								case 5: // 诊断
									title = String.format(getString(R.string.show_hongbao_diag),date);
									break;
								case 7:
									title = String.format(getString(R.string.show_hongbao_maint),date);
									break;
								case 8: // 充值
									title = String.format(getString(R.string.show_hongbao_hb_recharge),date,StringUtils.getFormatPriceMoney(detail.getPrice()));
									break;
								case 1: //golo系列
									title = String.format(getString(R.string.show_hongbao_golo),date);
									break;
							}
							try {
								// The title is URL-encoded as UTF-8 and the amount appended as the
								// float's text, so 2.5 gives "&amount=2.5".
								url = url + "&title="+ URLEncoder.encode(title,"UTF-8") + "&amount=" + money;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							MessageTool.StartRedPackage(title,url, ""+money,null,1,null,null);
						}
					}

					@Override
					public void searchActionFaile() {

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// orderLogic is null when the screen closed for lack of an order id. Closing the request
		// and removing the listener keep replies from reaching this finished screen.
		if (orderLogic != null) {
			orderLogic.closeRequest();
			orderLogic.removeListener(listener);
		}
		if (finalBitmap != null) {
			finalBitmap.clearCache();
		}
	}

	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object oSource, int valueId,
				Object... values) {
			// Dismissed for every message before the source is checked, so the dialog closes even
			// for messages not handled here.
			GoloProgressDialog.dismissProgressDialog(context);
			if (oSource instanceof OrderLogic) {
				switch (valueId) {
				case 1: // 获取订单详细信息成功的回调
					// Two values are expected: a flag and the detail bean. A flag other than
					// "succ" shows the retry view.
					if (values != null && values.length > 1) {
						String flag = String.valueOf(values[0]);
						if ("succ".equals(flag)) {
							detail = (OrderDetailBean) values[1];
							// initViewData runs only with a non-null bean, which the show methods
							// rely on.
							if (detail == null) {
								errorTip(R.string.load_data_null);
							} else {
								initViewData();
							}
						} else {
							errorTip(R.string.load_data_null);
						}
					} else {
						errorTip(R.string.load_data_null);
					}
					break;

				}
			}

		}
	};

}
