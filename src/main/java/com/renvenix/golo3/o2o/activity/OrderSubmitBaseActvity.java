/*
 * Abstract base for order-submit screens: it lets the user spend part of a red-packet balance on
 * an order and keeps the amount due up to date. onCreate registers a listener on the shared
 * OrderLogic for two events. Event 3 delivers the balance and unlocks the amount field. Event 4
 * delivers the submit result and opens either the order detail or the payment screen. The
 * TextWatcher methods clean and cap the typed amount, then needPaySum recomputes the due and
 * refund rows from goodsListView. Subclasses must set up every view field before doGetData runs,
 * because the listener and watcher use them directly.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OwnGoodsListView;

/**
 * Order submit base activity
 */
public abstract class OrderSubmitBaseActvity extends BaseActivity implements TextWatcher {

    // how much is your hongbao
	protected TextView availPacktTitleTvw;
	
	/**
	 * Balance parsed from event 3. It is the upper bound for the typed amount and is copied onto
	 * the order before payment.
	 */
	protected float mineRedPackSum = 0.00f;             // mine Red package sum
	protected OrderLogic logic;
	/**
	 * Goods total minus the typed amount, never below 0. An exact 0 at submit time skips the
	 * payment screen.
	 */
	protected float needPaySum = 0.00f;                 // the sum need pay
	protected TextView needPayValueTvw;
	protected TextView backPriceValueTvw;
	
	protected OwnGoodsListView goodsListView = null;    // goodsList
	protected TextView canUseHongbao;                   // used hongbao sum
	/**
	 * Taken from goodsListView.canusHongbaoSum(). A value of 0 disables the field, and 0 or -1
	 * skip the limit check in afterTextChanged.
	 */
	protected float hongbaolimit = 0.00f;               // Hongbao limit
	protected EditText usePackEdt;                      // use red package sum
	/**
	 * When true, a successful submit also clears the stored shopping cart.
	 */
	protected boolean isShoppincartIntent = false;
	/**
	 * Caps the typed amount in afterTextChanged, treated as one unit's price.
	 */
	protected float unitPrice = 0.00f; //单价
	protected String sellerId;
	/**
	 * dataListener
	 */
	private final PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
		    // The dialog is dismissed for every event, including ones that carry no args.
		    GoloProgressDialog.dismissProgressDialog(context);
			if(args != null && args.length > 0){
				// The first arg is the status, and only "succ" counts as success; on success the
				// second arg is the payload.
				String res = String.valueOf(args[0]);
				switch (eventID) {
				case 3:
					if ("succ".equals(res)) {
						String result = String.valueOf(args[1]);
						if(result != null){
							try {
							    // A parse failure is caught and printed, so the field states and
							    // totals are left as they were.
							    mineRedPackSum = Float.valueOf(result);
							    String redPacketStr = String.format(getString(R.string.used_hongbao_str), StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum)));
							    availPacktTitleTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), redPacketStr,
									StringUtils.getFormatPriceMoney(String.valueOf(mineRedPackSum))));
								hongbaolimit = goodsListView
										.canusHongbaoSum();
								// A zero limit locks the field and shows a notice. Otherwise the
								// field is enabled only when the balance is positive.
								if (hongbaolimit == 0) {
									usePackEdt.setEnabled(false);
									canUseHongbao.setText(getString(R.string.hong_bao_limit_not_pay));
								}else{
									canUseHongbao.setText(StringUtils.getFormatPriceMoney(String.valueOf(hongbaolimit)));
									if(mineRedPackSum > 0.0f){
										usePackEdt.setEnabled(true);
									}else{
										usePackEdt.setEnabled(false);
									}
								}
								// Recomputes the totals now that the balance and limit are known.
								needPaySum();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							GoloLog.e("getMyRedPackSum() failed null");
						}
					} else {
						GoloLog.e("getMyRedPackSum() failed stateCode="	+ res);
					}

					break;
				case 4:
				    if ("succ".equals(res)) {
						final OrderBean result = (OrderBean) args[1];
						if (result != null) {
						    if(isShoppincartIntent){
						        // The cart removal runs on a new thread while navigation goes on
						        // at once, so it may finish after this screen closes.
						        new Thread(new Runnable() {
									
									@Override
									public void run() {
										ShoppingCartDao dao = new ShoppingCartDao(context);
										dao.removeShoppCart();
									}
								}).start();
						    }
						    // Example: total 50 with 50 typed gives 0. The order detail opens with
						    // intentType 1 and this screen finishes without passing through
						    // payment.
						    if(needPaySum == 0){
						        Intent intent = new Intent(context,IndOrderDetailActivity.class);
						        intent.putExtra("intentType", 1);
						        intent.putExtra("orderId", result.getId());
                                startActivity(intent);
                                GoloActivityManager.create().finishActivity(context);
						        return;
						    }
						    Bundle bundle = new Bundle();
						    
						    // The payment screen gets both the full balance and the amount
						    // actually used on the order.
						    result.setMyHongbaoAmount(mineRedPackSum);
						    // Empty text leaves 0 as the used amount.
						    float usedHongbaoAmount = 0;
						    try{
						        usedHongbaoAmount = Float.valueOf(usePackEdt.getText().toString());
						    }catch(Exception e){}
						    result.setUsedHongbaoAmount(usedHongbaoAmount);
						    bundle.putParcelable("order_bean",result);
							showActivity(context,IndOrderPayActivity.class, bundle);
							GoloActivityManager.create().finishActivity(context);
						}
					}else{
					    // On failure the second arg is the error code, which is formatted into the
					    // toast.
					    String errcode = String.valueOf(args[1]);
					    Toast.makeText(context, String.format(getString(R.string.business_submit_order_failed), errcode), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};



	/**
	 * load my Hongbao 
	 * @param isSucess
	 * @return: void
	 */
	public abstract void onLoadMyHongbao(boolean isSucess);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the shared OrderLogic instance if one exists, otherwise creates its own.
		logic = Singlton.getInstance(OrderLogic.class);
		if (logic == null) {
			logic = new OrderLogic(context);
		}
		// The listener hears only events 3 and 4.
		logic.addListener(listener, new int[] {3, 4});
	}

	public abstract void initUI();
	/**
	 * cacl the sum need pay
	 */
	protected void needPaySum() {
		// Empty text counts as 0 so the parse does not fail on an empty field.
		String redPackUsed =usePackEdt.getText().toString();
		if(StringUtils.isEmpty(redPackUsed)){
			redPackUsed = "0";
		}
		
		float usePackEdtFloat = Float.valueOf(redPackUsed);
		float cTotalFee = Float.valueOf(goodsListView.getTotalFee());
		
		// Example: total 30 with 45 typed sets the due to 0 and rewrites the field to the
		// formatted total. That rewrite fires the watcher again, which calls this method with the
		// capped value.
		if (cTotalFee >= usePackEdtFloat) {
			needPaySum = cTotalFee - usePackEdtFloat;
		} else {
		    needPaySum = 0.00f;
		    usePackEdt.setText(StringUtils.num2Format.format(cTotalFee));
		 }    
	  
		needPayValueTvw.setText(String.format(getString(R.string.order_price),StringUtils.num2Format.format(needPaySum)));
		// The refund is derived from the amount still due, so it must be computed after
		// needPaySum.
		float backPrice = goodsListView.backRedPackage(needPaySum);
		// The divider and refund row are shown only for a positive refund and hidden otherwise.
		if(backPrice>0.0f){
		 findViewById(R.id.needpay_diver).setVisibility(View.VISIBLE);
		 backPriceValueTvw.setText(String.format(getString(R.string.order_price),StringUtils.num2Format.format(backPrice)));
		}else{
		 findViewById(R.id.needpay_diver).setVisibility(View.GONE);
		 backPriceValueTvw.setText(String.format(getString(R.string.order_price),StringUtils.num2Format.format(backPrice)));
		}
	}


	/**
	 * get data fron net
	 */
	protected void doGetData() {
	    // The dialog is closed by the listener when the reply arrives. With no network it is
	    // closed here and the screen finishes without requesting anything.
	    GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        if(!Utils.isNetworkAccessiable(GoloApplication.context)){
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(getApplicationContext(), getString(R.string.network_ineffective), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity(this);
        }else{
            logic.getMyRedPackSum();
        }
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps at most two decimals, for example "12.345" becomes "12.34".
		if (s.toString().contains(".")) {
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
				usePackEdt.setText(s);
				usePackEdt.setSelection(s.length());
			}
		}
		// A lone "." becomes "0." with the cursor placed after it.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			usePackEdt.setText(s);
			usePackEdt.setSelection(2);
		}

		// A leading zero not followed by "." collapses to "0", so "05" becomes "0".
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				usePackEdt.setText(s.subSequence(0, 1));
				usePackEdt.setSelection(1);
				return;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field's current text rather than the argument, so it sees any rewrite made in
		// onTextChanged.
		Editable editable = usePackEdt.getEditableText();
		if (editable != null) {
			String txt = editable.toString();
			if (txt.trim().length() > 0) {
				float inputPrice = Float.valueOf(txt);
				// Going over the limit replaces the amount with the limit; the resulting text
				// change runs needPaySum.
				if (hongbaolimit != 0 && hongbaolimit != -1 && inputPrice > hongbaolimit) {
					usePackEdt.setText(String.valueOf(hongbaolimit));
					usePackEdt.setSelection(usePackEdt.getEditableText().length());
					Toast.makeText(context, getString(R.string.hongbao_use_over_limit), 0).show();
					return;
				}
				// Within the balance the amount is capped at one unit price; for example, unit
				// price 20 with 25 typed and a balance of 30 resets the field to the formatted 20.
				// An amount above the balance is reset to the balance. Both rewrites re-enter this
				// watcher before needPaySum runs below.
				if (inputPrice <= mineRedPackSum) {
					int inputCounts = 1;
					if (unitPrice * inputCounts < inputPrice) {
						usePackEdt.setText(StringUtils.num2Format.format(unitPrice * inputCounts));
						usePackEdt.setSelection(usePackEdt.getEditableText()
								.length());
						Toast.makeText(context, getString(R.string.hongbao_over_sum),
								0).show();
					}
				} else {
					usePackEdt.setText(String.valueOf(mineRedPackSum));
					usePackEdt.setSelection(usePackEdt.getEditableText().length());
					Toast.makeText(context, getString(R.string.sum_over_hongbao), 0).show();
				}
			}
		}
		// init order info
		needPaySum();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logic != null) {
			// Unregisters so the shared OrderLogic stops calling into this destroyed activity.
			logic.removeListener(listener);
		}
	}
}
