/*
 * Order-detail fragments build on this base class: it reads the order id and type codes from the
 * launching intent, asks the shared OrderLogic for the order detail, and offers helpers that fill
 * the screen's sections (service tips, pay button, red packet, QR code, payment info). The payment
 * helpers copy `detail` into an OrderBean and a Goods, then pick a pay screen or a submit screen
 * by comparing the paid sum with the price and checking the red-packet limit, and finish the host
 * activity. `detail` is not assigned here, but the display and payment helpers read it without
 * null checks, so it must be filled before they run. `createView` must run before `doRequest` or
 * any payment helper, because it sets `orderId` and the type codes they use. `showPayInfo` stores
 * `payTime`, which `showHongbaoDiag` later formats into the red-packet title.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderSubmitActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ChoosePayView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PayWayView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Concrete subclasses supply the `onClick` and `OnClickToListener` handlers; this class registers
 * itself for both but leaves the handling to them.
 */
public abstract class BaseSerFragment extends ViewPagerFragment implements
	View.OnClickListener, ViewPagerFragment.OnClickToListener{
	/**
	 * Page index taken from the fragment arguments and narrowed to a byte, so an index above 127
	 * wraps (200 becomes -56); it stays -1 only when there are no arguments.
	 */
	protected int postion = -1;
	/**
	 * Launch mode from the intent, -1 when absent; 7 suppresses the red-packet section, 1
	 * additionally pops the red-packet dialog, and 10 is what `payRightNow` passes on after pay
	 * way 5.
	 */
	protected int intentType = -1;
	/**
	 * Order category from the intent; `showPayInfo` treats 4 specially.
	 */
	protected int orderType = -1;
	protected String orderId;
	protected OrderLogic orderLogic;
	protected View contentView;
	/**
	 * Loaded order detail read by every display and payment helper; it must be non-null before
	 * they are called.
	 */
	protected OrderDetailBean detail;
	protected FinalBitmap finalBitmap = null;
	/**
	 * Set by `showPayInfo` and read by `showHongbaoDiag`; when `showPayInfo` has not run yet, the
	 * red-packet title uses the current time instead.
	 */
	protected String payTime = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// With arguments present but no index key, `getInt` returns 0, so `postion` becomes 0
		// rather than -1.
		Bundle bundle = getArguments();
		postion = bundle != null ? (byte) bundle.getInt("BUNDLE_INDEX_KEY") : -1;
		// Reuses one OrderLogic shared through `Singlton`; only when none exists is a new one
		// created and registered, so later fragments pick up the same instance.
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if(orderLogic == null){
			orderLogic = new OrderLogic(getActivity());
			Singlton.setInstance(orderLogic);
		}
	}
	
	public void createView(View contentView,Intent intent){
		this.contentView = contentView;
		// The body stays hidden until a subclass shows it once data arrives; `intent` must be
		// non-null or the next line throws.
		bodyView.setVisibility(View.GONE);
		orderId = intent.getStringExtra("orderId");
		intentType = intent.getIntExtra("intentType", -1);
		orderType = intent.getIntExtra("orderType", -1);
		setOnClickToListener(this);
	}
	
	/**
	 * @param orderId 
	 */
	protected void doRequest(String orderId){
		// The loading indicator is shown first; for an empty id it is replaced by the
		// invalid-order message instead of a request.
		setLoadingProVisible(true, getActivity().getString(R.string.string_loading));
		if(StringUtils.isEmpty(orderId)){
			setLoadingNoDataVisible(getString(com.renvenix.golo.mobilediag.R.string.invalid_order_status)); 
		}else{
			// The detail is not returned here; OrderLogic fetches it and hands the result on
			// elsewhere, with the three extra arguments left null.
			orderLogic.getOrderDetail(orderId,null,null,null);
		}
	}
	
	protected void showServiceTips(View contentView,String tipsStr){
		// `findViewById` returns null when the id is missing, so the layout passed in must contain
		// both tip views.
		LinearLayout serviceTipsLyt = (LinearLayout) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.service_tips_lyt);
		TextView serviceTipsSerTvw = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.service_tips_tvw);
		serviceTipsSerTvw.setText(tipsStr);
		serviceTipsLyt.setVisibility(View.VISIBLE);
	}
	
	protected void showPayBtn(View contentView){
		View payRightNowLyt =  contentView.findViewById(com.renvenix.golo.mobilediag.R.id.pay_right_now_lyt);
		payRightNowLyt.setVisibility(View.VISIBLE);
		TextView payBtn = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.pay_right_now_btn);
		// Clicks on the pay button go to this fragment's `onClick`, which a subclass implements.
		payBtn.setOnClickListener(this);
	}
	
	protected void showHongbao(View contentView,String hongbao,int goodsType){
		// With intentType 7 the section is left in whatever state the layout gives it; it is
		// neither shown nor hidden.
		if(intentType != 7){
			float hongbaoFloat = Utils.parserString2Number(hongbao, Float.class).floatValue();
			/* 设置祝贺红包 */
			LinearLayout gongxiLyt = (LinearLayout) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.gongxi_honbao_lyt);
			TextView gongxiTvw = (TextView)contentView.findViewById(com.renvenix.golo.mobilediag.R.id.gongxi_hongbao_tvw);
			// Example: a hongbao string of "12.5" gives 12.5, so the section is shown with the
			// formatted amount highlighted at size 20; "0" hides it.
			if(hongbaoFloat > 0){
				gongxiLyt.setVisibility(View.VISIBLE);
				String redPacketStr = String.format(getString(com.renvenix.golo.mobilediag.R.string.gongxi_hongbao),StringUtils.num2Format.format(hongbaoFloat));
				gongxiTvw.setText(Utils.getSizeSpannBuilder(getResources().getColor(R.color.yellow_normal), 20, redPacketStr, StringUtils.num2Format.format(hongbaoFloat)));
				
				//显示抢红包
				if( intentType != 7 ){
					// Only launch mode 1 opens the red-packet dialog; every other mode just shows
					// the congratulation text.
					if( intentType == 1 ){
						showHongbaoDiag(goodsType,hongbaoFloat);
					}
				}
			}else{
				gongxiLyt.setVisibility(View.GONE);
			}
		}
	}
	
	
	protected void showQRcode(View contentView,OrderDetailBean detail,int intentType,String codeTips){
		String code = detail.getCode();
		detail.getStatus();
		View order_detail_code_content = contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_order_detail_code_content);
		TextView codeTipsTvw = (TextView)contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_order_code_tip);
		codeTipsTvw.setText(codeTips);
		// The tip text is filled in but kept hidden, and the subscribe-status view below is hidden
		// too, so only the code number and image show.
		codeTipsTvw.setVisibility(View.GONE);
		TextView payCode = (TextView)contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_order_detail_code_num);

		View orderSubscribeStatus = contentView.findViewById(com.renvenix.golo.mobilediag.R.id.order_subscribe_status);
		orderSubscribeStatus.setVisibility(View.GONE);

		ImageView order_detail_code_image = (ImageView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_order_detail_code_image);
		if(!StringUtils.isEmpty(code)){
			order_detail_code_content.setVisibility(View.VISIBLE);
			payCode.setText(getString(com.renvenix.golo.mobilediag.R.string.o2o_order_success_code_num)+code);
			Bitmap codeBitmap = null;
			try {
				if (!StringUtils.isEmpty(code)) {
					// Builds a 500 by 500 QR bitmap of the order code in a fixed ARGB colour; any
					// exception leaves `codeBitmap` null so the fallback drawable is used.
					codeBitmap = BitmapTool.create2DCode(code, 0xff009387, 500, 500);
				}
			} catch (Exception e) {
				
			}
			if (codeBitmap != null) {
				order_detail_code_image.setImageBitmap(codeBitmap);
			} else {
				order_detail_code_image.setImageResource(com.renvenix.golo.mobilediag.R.drawable.order_code_bt_2x);
			}
		}else{
			order_detail_code_content.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Description: 显示支付信息
	 * @param detail 
	 */
	protected void showPayInfo(View contentView,OrderDetailBean detail){
		// A category-4 order whose pay status is "1" hides the payment block; every other case
		// fills it and records `payTime`.
		if(orderType ==4 &&  !StringUtils.isEmpty(detail.getPayStatus()) && "1".equals(detail.getPayStatus())){
			contentView.findViewById(com.renvenix.golo.mobilediag.R.id.pay_info_lyt).setVisibility(View.GONE);
		}else{
			contentView.findViewById(com.renvenix.golo.mobilediag.R.id.pay_info_lyt).setVisibility(View.VISIBLE);
			TextView payTimeTvw = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_order_pay_time);
			TextView payWay = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_orde_pay_way);
			TextView payUseHb = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_orde_use_hb);
			TextView payMoney = (TextView) contentView.findViewById(com.renvenix.golo.mobilediag.R.id.o2o_orde_pay_money);
			payTime = detail.getPayTime();
			payTimeTvw.setText(payTime);
			payWay.setText(PayWayView.getPayWayStr(getActivity(), detail.getChannel()));
			// Concatenating with "" turns the value into text, so a null sum shows as "null".
			payUseHb.setText(detail.getUseHongbaoSum()+"");
			payMoney.setText(detail.getPaiedSum());
		}
	}
	/**
	 * @Title: moneyWith2Float
	 * @Description: 处理float 显示两位小数
	 * @param moneyStr
	 * @return String
	 */
	protected static String moneyWith2Float(String moneyStr){
		// Null or non-numeric input throws inside `Float.valueOf`, is caught, and formats as 0.
		float money = 0f;
		try {
			money = Float.valueOf(moneyStr);
		} catch (Exception e) {
		}
		return StringUtils.num2Format.format(money);
	}
	
	/**
	 * @Title: payRightNow 
	 * @Description: 立即支付
	 */
	protected void payRightNow(final Class<? extends BaseActivity> serClass){
		// A chooser for the current `orderId`: `onPrepare` shows a progress dialog, and success or
		// failure dismisses it before acting.
		ChoosePayView payView = new ChoosePayView(getActivity(), orderId);
		payView.setOnPrepareDoneListener(new ChoosePayView.OnPrepareDoneListener() {
			@Override
			public void onPrepare() {
				GoloProgressDialog.showProgressDialog(getActivity(), R.string.string_sending);
			}
			@Override
			public void onSuccess(int payWay, String orderId,String result) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// Pay way 5 reopens the screen class passed in, for the same order in launch mode
				// 10, and closes the current activity; every other way is routed exactly as in
				// `justOnLinePay`.
				if(payWay == 5){
					Intent intent = new Intent(getActivity(), serClass);
					intent.putExtra("orderId", orderId);
					intent.putExtra("intentType", 10);
					startActivity(intent);
					GoloActivityManager.create().finishActivity(getActivity());
				}else{
					//其他支付方式
					OrderBean orderBean = new OrderBean();
					orderBean.setId(detail.getOrder_id());
					orderBean.setShoppingCart(detail.getShopCart());
					orderBean.setAward(detail.getAward());
					orderBean.setPayChannel(detail.getPayChannel());
					orderBean.setIsNeedPay(detail.getIsNeedPay());
					orderBean.setCreate_date(detail.getCreate_date());
					orderBean.setAmount(detail.getPaiedSum());
					orderBean.setTotal_fee(detail.getPrice());
					int useHonbao = 0;
					try {
						// The red-packet sum must be a whole number string; "2.5" or null fails to
						// parse and counts as 0.
						useHonbao = Integer.valueOf(detail.getUseHongbaoSum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					orderBean.setUsedHongbaoAmount(useHonbao);
					Goods goods = new Goods();
					goods.setName(detail.getProduct_name());
					goods.setPrice(detail.getPaiedSum());
					goods.setMarket_price(detail.getMarket_price());
					goods.setGoodsType(detail.getGoodsType());
					goods.setId(detail.getProduct_id());
					goods.setHongbaoLimit(detail.getHongbaoLimit());
					goods.setGoodsCount(1);
					goods.setAdapt_auto(detail.getAdapt_auto());
					orderBean.setGoods(goods);
					float rebate = 0f;
					try {
						// Example: award "5" and price "50" give a rebate of 0.1; a price of "0"
						// gives Infinity or NaN through float division rather than an exception,
						// while null or non-numeric text is caught and leaves 0.
						rebate = Float.valueOf(detail.getAward())/Float.valueOf(detail.getPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}
					goods.setRebate(rebate);
					float price = 0f; 
					float paiedSum = 0f; 
					try {
						price = Float.valueOf(detail.getPrice());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						paiedSum = Float.valueOf(detail.getPaiedSum());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: paid 30 against price 50 opens the pay screen; when paid is at
					// least price, a non-empty limit other than "0" opens the submit screen with
					// the goods, otherwise the pay screen. Unparsable amounts become 0, so both at
					// 0 fall through to the limit check.
					if(paiedSum < price ){
						//显示支付
						Intent intent = new Intent(getActivity(),OrderPayActivity.class);
						intent.putExtra("order_bean", orderBean);
						startActivity(intent);
					}else if( !StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
						Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
						intent.putExtra("order_bean", orderBean);
						intent.putExtra("goods", goods);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),OrderPayActivity.class);
						intent.putExtra("order_bean", orderBean);
						startActivity(intent);
					}
					GoloActivityManager.create().finishActivity(getActivity());
				}
			}
			@Override
			public void onFailed(int errorCode) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				Toast.makeText(getActivity(), getString(com.renvenix.golo.mobilediag.R.string.choose_pay_way_failed), Toast.LENGTH_SHORT).show();
			}
		});
		payView.show();
	}
	
	/**
	 * Builds the same OrderBean and Goods as the non-wallet branch of `payRightNow` and routes the
	 * same way, but skips the pay-way chooser; it is public so callers outside subclasses can
	 * start it.
	 */
	public void justOnLinePay(){
		OrderBean orderBean = new OrderBean();
		orderBean.setId(detail.getOrder_id());
		orderBean.setShoppingCart(detail.getShopCart());
		orderBean.setAward(detail.getAward());
		orderBean.setPayChannel(detail.getPayChannel());
		orderBean.setIsNeedPay(detail.getIsNeedPay());
		orderBean.setCreate_date(detail.getCreate_date());
		orderBean.setAmount(detail.getPaiedSum());
		orderBean.setTotal_fee(detail.getPrice());
		int useHonbao = 0;
		// Whole-number strings only; anything else leaves 0 used.
		try {
			useHonbao = Integer.valueOf(detail.getUseHongbaoSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderBean.setUsedHongbaoAmount(useHonbao);
		Goods goods = new Goods();
		goods.setName(detail.getProduct_name());
		goods.setPrice(detail.getPaiedSum());
		goods.setMarket_price(detail.getMarket_price());
		goods.setGoodsType(detail.getGoodsType());
		goods.setId(detail.getProduct_id());
		goods.setHongbaoLimit(detail.getHongbaoLimit());
		goods.setGoodsCount(1);
		goods.setAdapt_auto(detail.getAdapt_auto());
		orderBean.setGoods(goods);
		float rebate = 0f;
		try {
			rebate = Float.valueOf(detail.getAward())/Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		goods.setRebate(rebate);
		float price = 0f; 
		float paiedSum = 0f; 
		try {
			price = Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			paiedSum = Float.valueOf(detail.getPaiedSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paid below price always goes to the pay screen; otherwise the red-packet limit decides
		// between submit and pay.
		if(paiedSum < price ){
			//显示支付
			Intent intent = new Intent(getActivity(),OrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}else if( !StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
			Intent intent = new Intent(getActivity(), OrderSumbitActivity.class);
			intent.putExtra("order_bean", orderBean);
			intent.putExtra("goods", goods);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(),OrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}
		// Finishing here leaves only the newly started activity, so back navigation does not
		// return to this detail screen.
		GoloActivityManager.create().finishActivity(getActivity());
	}
	
	/**
	 * @Title: maintPay
	 * @Description: 确认支付
	 */
	protected void maintPay(){
		// Same conversion and routing as `justOnLinePay`, but it targets the maintenance pay and
		// subscribe activities.
		OrderBean orderBean = new OrderBean();
		orderBean.setId(detail.getOrder_id());
		orderBean.setShoppingCart(detail.getShopCart());
		orderBean.setAward(detail.getAward());
		orderBean.setPayChannel(detail.getPayChannel());
		orderBean.setIsNeedPay(detail.getIsNeedPay());
		orderBean.setCreate_date(detail.getCreate_date());
		orderBean.setAmount(detail.getPaiedSum());
		orderBean.setTotal_fee(detail.getPrice());
		int useHonbao = 0;
		try {
			useHonbao = Integer.valueOf(detail.getUseHongbaoSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderBean.setUsedHongbaoAmount(useHonbao);
		Goods goods = new Goods();
		goods.setName(detail.getProduct_name());
		goods.setPrice(detail.getPaiedSum());
		goods.setMarket_price(detail.getMarket_price());
		goods.setGoodsType(detail.getGoodsType());
		goods.setId(detail.getProduct_id());
		goods.setHongbaoLimit(detail.getHongbaoLimit());
		goods.setGoodsCount(1);
		goods.setAdapt_auto(detail.getAdapt_auto());
		orderBean.setGoods(goods);
		float rebate = 0f;
		try {
			rebate = Float.valueOf(detail.getAward())/Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		goods.setRebate(rebate);
		float price = 0f; 
		float paiedSum = 0f; 
		try {
			price = Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			paiedSum = Float.valueOf(detail.getPaiedSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paid below price, or no usable limit, leads to the maintenance pay screen; a non-zero
		// limit leads to the subscribe screen with the goods attached.
		if(paiedSum < price ){
			//显示支付
			Intent intent = new Intent(getActivity(), BusiMaintPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}else if( !StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
			Intent intent = new Intent(getActivity(), BusiMaintSubscribActivity.class);
			intent.putExtra("order_bean", orderBean);
			intent.putExtra("goods", goods);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), BusiMaintPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}
		GoloActivityManager.create().finishActivity(getActivity());
	}
	
	/**
	 * Same conversion as the other payment helpers, plus the contact address, name and phone,
	 * which the individual-goods screens need.
	 */
	protected void payIndGoods(){
		OrderBean orderBean = new OrderBean();
		orderBean.setId(detail.getOrder_id());
		orderBean.setShoppingCart(detail.getShopCart());
		orderBean.setAward(detail.getAward());
		orderBean.setPayChannel(detail.getPayChannel());
		orderBean.setIsNeedPay(detail.getIsNeedPay());
		orderBean.setCreate_date(detail.getCreate_date());
		orderBean.setAmount(detail.getPaiedSum());
		orderBean.setTotal_fee(detail.getPrice());
		orderBean.setContactAddress(detail.getContactAddress());
		orderBean.setContactName(detail.getContactName());
		orderBean.setContactPhone(detail.getContactPhone());
		int useHonbao = 0;
		try {
			useHonbao = Integer.valueOf(detail.getUseHongbaoSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderBean.setUsedHongbaoAmount(useHonbao);
		Goods goods = new Goods();
		goods.setName(detail.getProduct_name());
		goods.setPrice(detail.getPaiedSum());
		goods.setMarket_price(detail.getMarket_price());
		goods.setGoodsType(detail.getGoodsType());
		goods.setId(detail.getProduct_id());
		goods.setHongbaoLimit(detail.getHongbaoLimit());
		goods.setGoodsCount(1);
		goods.setAdapt_auto(detail.getAdapt_auto());
		orderBean.setGoods(goods);
		float rebate = 0f;
		try {
			rebate = Float.valueOf(detail.getAward())/Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		goods.setRebate(rebate);
		float price = 0f; 
		float paiedSum = 0f; 
		try {
			price = Float.valueOf(detail.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			paiedSum = Float.valueOf(detail.getPaiedSum());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The routing rule matches the other helpers, with the individual-order pay and submit
		// activities as targets.
		if(paiedSum < price ){
			//显示支付
			Intent intent = new Intent(getActivity(), IndOrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}else if( !StringUtils.isEmpty(detail.getHongbaoLimit()) && !"0".equals(detail.getHongbaoLimit())){
			Intent intent = new Intent(getActivity(), IndOrderSubmitActivity.class);
			intent.putExtra("order_bean", orderBean);
			intent.putExtra("goods", goods);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), IndOrderPayActivity.class);
			intent.putExtra("order_bean", orderBean);
			startActivity(intent);
		}
		GoloActivityManager.create().finishActivity(getActivity());
	} 
	
	/**
	 * @Description: 显示红包
	 * @param goodsType
	 * @param money 
	 */
	private void showHongbaoDiag(final int goodsType,final float money){
		// A non-positive amount returns before any request; `showHongbao` already checks this, so
		// the guard matters only for other callers.
		if(money <=0){
			return;
		}
		// The red-packet page address is fetched from configuration asynchronously; a failed
		// lookup does nothing and shows no dialog.
		new InterfaceDao().requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String address) {
				if(address!= null){
					String date = null;
					// A pay time that parses with the long pattern is shown in the short
					// month-day-time form; a parse failure or an empty pay time falls back to the
					// current time, passed in seconds.
					if(!StringUtils.isEmpty(payTime)){
						try {
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date dateObj = df.parse(payTime);
							SimpleDateFormat dfOut = new SimpleDateFormat("MM-dd HH:mm");
							date = dfOut.format(dateObj);
						} catch (Exception e) {
							e.printStackTrace();
							 date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000,"MM-dd HH:mm");
						}
					}else{
						date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis()/1000,"MM-dd HH:mm");
					}
				    String title = null;
					// Goods types 1, 2, 4, 5, 6 and 7 each pick their own title; any other type
					// leaves `title` null, which is encoded as an empty string below.
					switch (goodsType) {
					case 1:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_golo),date);
						break;
					case 2:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_wash_car),date);
						break;
					case 4:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_traffic),date);
						break;
					case 5:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_diag),date);
						break;
					case 6:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_emer),date);
						break;
					case 7:
						title = String.format(getString(com.renvenix.golo.mobilediag.R.string.show_hongbao_maint),date);
						break;
					default:
						break;
					}
					try {
						// Appends the URL-encoded title and the raw float amount as query
						// parameters, for example "&amount=12.5"; if UTF-8 encoding failed, the
						// address would stay unchanged.
						address += "&title="+URLEncoder.encode(title == null ? "" : title,"UTF-8")+"&amount="+money;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Opens the red-packet message with the possibly null title, the built address
					// and the amount as text; the remaining arguments are fixed.
					MessageTool.StartRedPackage(title, address, money+"", null, 1, null, null); 
				}
			}
			@Override
			public void searchActionFaile() {
				
			}
		});
	}
	
	
}
