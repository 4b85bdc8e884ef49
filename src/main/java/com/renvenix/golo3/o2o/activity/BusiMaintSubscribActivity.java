/*
 * Builds an order form for one goods item passed in the launching intent: it shows the item,
 * collects contact name, phone, address, a service time from a wheel picker and an optional red
 * packet amount, then submits a one-item order. onCreate must load the goods before
 * showViewAndData and doGetData run, because both read it. doGetData starts a location request and
 * asks the order logic for the user's red packet balance. The id 3 reply then sets the balance and
 * the per-item cap that the text watcher enforces. The watcher keeps the red packet field and the
 * payable amount in step. The id 4 and 9 replies open the detail screen when nothing is left to
 * pay, and the payment screen otherwise.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.HandleProView;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 商家--提交订单页面
 *
 *
 */
public class BusiMaintSubscribActivity extends BaseActivity implements
		TextWatcher
{

	/**
	 * Filled by the id 3 reply with the cap, the item price, or a notice when the cap is 0.
	 */
	private TextView canUseHongbao;
	private TextView availPacktTitleTvw, needPayValueTvw, backPriceValueTvw;

	protected EditText usePackEdt;
	private EditText cusName, cusAddress, cusPhone;

	/**
	 * User's red packet balance, set only by the id 3 reply; until then it is 0, so any positive
	 * input counts as above the balance and is reset to "0.0".
	 */
	private float mineRedPackSum = 0f;
	/**
	 * Cap on red packet use for this item, parsed in the id 3 reply: 0 disables the field, -1 is
	 * replaced by the item price, and any other value is enforced in afterTextChanged.
	 */
	private float hongbaolimit = 0f;

	/**
	 * Amount left to pay. Only needPaySum writes it; the id 4 and 9 handlers read it to choose
	 * between the detail and payment screens.
	 */
	private float needPaySum = 0f;

	// for 显示商品的价格
	private float unitPrice = 0f;

	private boolean isSumbiting = false;
	protected OrderBean orderBean;
	protected Goods goods;

	private FinalBitmap bitmap = null;

	protected OrderLogic orderLogic;
	private MapLocation subLocation = null;
	/**
	 * -1 means "no location". submitOrder refuses to send while either is -1, and every failed
	 * location reply resets both.
	 */
	private double aLat = -1, aLon = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView(R.string.order_sumbit_title, R.layout.busi_maint_subs,
				new int[]
				{ com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });

		// Shares one OrderLogic through Singlton; when none is registered, a new one is created
		// and registered so it can be reused.
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if (orderLogic == null)
		{
			orderLogic = new OrderLogic(context);
			Singlton.setInstance(orderLogic);
		}
		// Must come before doGetData, which requests a location through subLocation.
		createLocation();
		bitmap = new FinalBitmap(context);
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("goods"))
		{
			goods = (Goods) intent.getSerializableExtra("goods");
		}

		// A missing goods extra ends the screen at once; the return keeps showViewAndData from
		// dereferencing null.
		if (goods == null)
		{
			Toast.makeText(getApplicationContext(),
					getString(R.string.business_get_busi_info_failed),
					Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(BusiMaintSubscribActivity.this);
			return;
		}
		// May be null when the intent carries no order; of the code here, only the id 9 handler
		// reads it.
		orderBean = (OrderBean) intent
				.getParcelableExtra("order_bean");
		showViewAndData();
		// 3: red packet sum, 4: order submitted, 9: order updated
		orderLogic.addListener(listener, new int[]
		{ 3, 4, 9 });
		// Called after addListener, so a receiver is registered by the time the balance reply
		// comes back.
		doGetData();
	}

	private void createLocation()
	{
		subLocation = new MapLocation();
		subLocation
				.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener()
				{
					@Override
					public void onLocationResult(int status,
							LocationResult result)
					{
						if (subLocation != null)
						{
							// locationFinish is called on every result, success or failure, before
							// the coordinates are handled.
							subLocation.locationFinish();
						}
						if (status == 0)
						{
							if (null != result && result.getLclatlng() != null)
							{
								aLon = (float) result.getLclatlng()
										.getLongitude();
								aLat = (float) result.getLclatlng()
										.getLatitude();
							} else
							{
								aLat = -1;
								aLon = -1;
								// A zero status without coordinates is treated like a failed
								// status: both coordinates go back to -1, and the toast adds the
								// no-network text when the network is down.
								String locationStr = getResources().getString(
										R.string.location_failed);
								if (!Utils
										.isNetworkAccessiable(GoloApplication.context))
									locationStr += ","
											+ getString(R.string.network_ineffective);
								Toast.makeText(context, locationStr,
										Toast.LENGTH_SHORT).show();
							}
						} else
						{
							aLat = -1;
							aLon = -1;
							String locationStr = getResources().getString(
									R.string.location_failed);
							if (!Utils
									.isNetworkAccessiable(GoloApplication.context))
								locationStr += ","
										+ getString(R.string.network_ineffective);
							Toast.makeText(context, locationStr,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// / 获取红包总额需要的数据
	private void doGetData()
	{
		// The listener dismisses this dialog when any registered reply arrives; without network it
		// is dismissed below instead.
		GoloProgressDialog.showProgressDialog(this,
				com.renvenix.golo3.map.R.string.string_loading);
		if (subLocation != null)
		{
			subLocation.requestLocation(context);
		}
		if (Utils.isNetworkAccessiable(GoloApplication.context))
		{
			orderLogic.getMyRedPackSum();
		} else
		{
			GoloProgressDialog.dismissProgressDialog(this);
			Toast.makeText(getApplicationContext(),
					getString(R.string.network_ineffective), Toast.LENGTH_SHORT)
					.show();
            // Without network the screen closes, because the red packet balance and cap cannot be
            // loaded.
            GoloActivityManager.create().finishActivity(BusiMaintSubscribActivity.this);
		}
	}

	/**
	 * views show and bind data
	 * 
	 */
	protected void showViewAndData()
	{

		// The price is parsed once here; needPaySum and afterTextChanged use this value rather
		// than re-reading goods.
		unitPrice = Utils.parserString2Number(goods.getPrice(), Float.class).floatValue();

		canUseHongbao = (TextView) findViewById(R.id.can_use_hongbao_price);
		availPacktTitleTvw = (TextView) findViewById(R.id.red_packet_use_title);
		usePackEdt = (EditText) findViewById(R.id.red_packet_use_edit);

		needPayValueTvw = (TextView) findViewById(R.id.need_pay_price);
		backPriceValueTvw = (TextView) findViewById(R.id.back_price_price);
		needPayValueTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
		backPriceValueTvw.setText(StringUtils.getFormatPriceMoney(String
				.valueOf(goods.getRedPacPrice())));

		// From here on, every change to the red packet field runs onTextChanged and
		// afterTextChanged, including the setText calls those methods make themselves.
		usePackEdt.addTextChangedListener(this);

		Button submitBtn = (Button) findViewById(R.id.o2o_order_submit_btn);
		// Clicks go to onClick below, which submits just as the title bar icon does.
		submitBtn.setOnClickListener(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.order_customer_info_lyt);
		cusName = (EditText) findViewById(R.id.order_customer_name_edt);
		// 客户地址
		cusAddress = (EditText) findViewById(R.id.order_customer_address_edt);
		cusPhone = (EditText) findViewById(R.id.order_customer_phone_edt);

		wheelView = findViewById(R.id.wheel_view);
		// Must follow the wheelView lookup, because initTimePicker builds WheelMain on that view.
		initTimePicker(); 

		TextView totleFee = (TextView) findViewById(R.id.totle_price);
		totleFee.setText(String.format(getString(R.string.total_str), StringUtils.getFormatPriceMoney(goods.getPrice())));

		TextView packName, packPrice, oilSizeTvw, oilBrand, oilFilter;
		packName = (TextView) findViewById(R.id.maint_set_index);
		packPrice = (TextView) findViewById(R.id.maint_set_price);
		oilSizeTvw = (TextView) findViewById(R.id.maint_set_oil_size);
		oilBrand = (TextView) findViewById(R.id.maint_set_oil_brand);
		oilFilter = (TextView) findViewById(R.id.maint_set_oil_fiter);

		packName.setText(goods.getName());
		packPrice.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
		oilSizeTvw.setText(String.format(getString(R.string.oil_capcity_value),
				goods.getOilSize()));
		oilBrand.setText(String.format(getString(R.string.oil_brand_value),
				goods.getOilBrand()));
		oilFilter.setText(String.format(getString(R.string.oil_filter_value),
				goods.getOilFilter()));

		HandleProView proView = (HandleProView) findViewById(R.id.hand_view_id);
		proView.onCreateMaintView();
		proView.handledWhichStep(2);
		
		ImageView goodsImg = (ImageView) findViewById(R.id.maint_set_img);
		// The same default drawable is passed for both placeholder arguments.
		bitmap.display(
				goodsImg,
				goods.getImg_url(),
				getResources().getDrawable(R.drawable.golo_other_default_image),
				getResources().getDrawable(R.drawable.golo_other_default_image));
	}

	private WheelMain wheelMain;

	private int year;

	private int month;

	private int day;

	private int hour;

	private int min;

	private View wheelView;
	
	private void initTimePicker()
	{
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(wheelView,true,10, this);
		// WheelMain gets the screen height and the enclosing scroll view before it is seeded with
		// a time.
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.setmLayout(wheelView);
		ScrollView mScrollView =(ScrollView)findViewById(R.id.contaner_scroll_view);
		wheelMain.setmScrollView(mScrollView);
		// Seeds the picker with the current local time; Calendar.MONTH is zero-based, so January
		// passes 0.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE); 
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	/**
	 * Normalises typed text, and each setText here re-enters the watcher on the corrected text.
	 * Example: in "1.234" the dot is at index 1, so 5-1-1=3 decimals, and the text becomes "1.23".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// 限制小数点后两位
		if (s.toString().contains("."))
		{
			if ((s.length() - 1 - s.toString().indexOf(".")) > 2)
			{
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				usePackEdt.setText(s);
				usePackEdt.setSelection(s.length());
			}
		}
		// 第一个是小数点（.）的时候，前面加 0
		if (s.toString().trim().substring(0).equals("."))
		{
			// A lone "." becomes "0." with the cursor placed after the dot.
			s = "0" + s;
			usePackEdt.setText(s);
			usePackEdt.setSelection(2);
		}
		// 第一位是 0 的时候，不能输入其他数字
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
		{
			// A leading zero followed by a digit, such as "05", is cut back to "0"; "0.5" passes.
			if (!s.toString().substring(1, 2).equals("."))
			{
				usePackEdt.setText(s.subSequence(0, 1));
				usePackEdt.setSelection(1);
				return;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Reads the field itself rather than s, so it sees corrections already made by the nested
		// watcher calls.
		Editable edt = usePackEdt.getEditableText();
		if (null != edt)
		{
			String inputHb = edt.toString();
			if (inputHb.trim().length() > 0)
			{
				// Float.valueOf throws on text it cannot parse; by this point onTextChanged has
				// already turned a lone "." into "0.".
				float inputPrice = Float.valueOf(inputHb);

				// 0 means red packets are not allowed here. After the id 3 reply, a -1 cap has
				// already been replaced by the price. Exceeding the cap resets the field to the
				// cap, and setText re-runs this watcher on the corrected text.
				if (hongbaolimit != 0 && hongbaolimit != -1 && inputPrice > hongbaolimit)
				{
					usePackEdt.setText(StringUtils.num2Format.format(hongbaolimit));
					usePackEdt.setSelection(usePackEdt.getEditableText().length());
					Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
					return;
				} else
				{
					// Once past the cap check, the input is checked against the balance and then
					// against the price of one item. Example: with balance 20, cap 50 and price
					// 100, an input of 25 is above the balance, so the field becomes "20.0".
					if (inputPrice <= mineRedPackSum)
					{
						int inputCounts = 1;
						// Quantity is fixed at 1, matching the count that submitOrder sends in the
						// cart.
						float beforeSum = unitPrice * inputCounts;
						if (beforeSum < inputPrice)
						{
							// An amount above the item price is reset to the price.
							usePackEdt.setText(StringUtils.num2Format.format(beforeSum));
							usePackEdt.setSelection(usePackEdt.getEditableText().length());
							Toast.makeText(context, getString(R.string.hongbao_over_sum), Toast.LENGTH_SHORT).show();
						}
					} else
					{
						usePackEdt.setText(String.valueOf(mineRedPackSum));
						usePackEdt.setSelection(usePackEdt.getEditableText().length());
						Toast.makeText(context, getString(R.string.sum_over_hongbao), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
		// Recomputes the payable amount after every change, including the clamped ones.
		needPaySum();
	}

	@Override
	protected void rightClick(int index)
	{
		switch (index)
		{
			case 0:
				// Taps that isTooWorryClick rejects do not submit again.
				if (!Utils.isTooWorryClick())
				{
					submitOrder();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.o2o_order_submit_btn:
				if (!Utils.isTooWorryClick())
				{
					submitOrder();
				}
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unused")
	private void submitOrder()
	{
		// 下单判断
		String cusNameTxt = cusName.getText().toString();
		if (StringUtils.isEmpty(cusNameTxt))
		{
			Toast.makeText(context, getString(R.string.fill_messrs),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String cusPhoneTxt = cusPhone.getText().toString();
		if (StringUtils.isEmpty(cusPhoneTxt))
		{
			Toast.makeText(context, getString(R.string.fill_shipping_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String cusAddressTxt = cusAddress.getText().toString();
		if (StringUtils.isEmpty(cusAddressTxt))
		{
			Toast.makeText(context, getString(R.string.fill_shipping_address),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Both coordinates must have been set by a successful location reply.
		if (!(aLon != -1 && aLat != -1))
		{
			Toast.makeText(context,
					getString(R.string.submit_order_lon_lat_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The listener dismisses this dialog when the submit reply arrives.
		GoloProgressDialog.showProgressDialog(context,
				resources.getString(com.renvenix.golo3.map.R.string.string_sending));

		HashMap<String, String> params = new HashMap<String, String>();
		JSONArray jsonArray = new JSONArray();
		JSONObject jobj = new JSONObject();
		try
		{
			jobj.put("id", goods.getId());
			jobj.put("count", 1);
			jsonArray.put(jobj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.put("cart", jsonArray.toString());
		String usedhongbao = usePackEdt.getText().toString();
		if (!StringUtils.isEmpty(usedhongbao))
		{
			params.put("hongbao", usedhongbao);
		}

		params.put("address", cusAddressTxt);
		params.put("phone", cusPhoneTxt);
		params.put("contact_name", cusNameTxt);
		params.put("lat", String.valueOf(aLat));
		params.put("lon", String.valueOf(aLon));
        // The picker text is parsed and reformatted as "yyyy-MM-dd HH:mm"; if parsing fails,
        // fromatTime stays null and no time is sent.
        String time = wheelMain.getFormatTime();
       	SimpleDateFormat fromat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm"); 
       	String fromatTime = null;
		try {
			fromatTime = fromat.format(fromat.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		} 
        if (wheelMain != null && !StringUtils.isEmpty(fromatTime))
        {
			params.put("time", fromatTime);
        }
		orderLogic.submitOrder(params);
	}

	/**
	 * 
	 * Check the input sum of using redpack
	 */
	private boolean verifySum(float hongbao, float price)
	{
		// Shows the sending dialog first and dismisses it only on failure, so a true result leaves
		// the dialog open. The check fails only when the balance is positive and the amount
		// exceeds the balance or the price; with a balance of 0, any amount passes.
		boolean result = true;
		GoloProgressDialog
				.showProgressDialog(
						BusiMaintSubscribActivity.this,
						getString(com.renvenix.golo3.map.R.string.string_sending));
		if (mineRedPackSum > 0.0f && (hongbao > mineRedPackSum || hongbao > price))
		{
			result = false;
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, getString(R.string.sum_over),
					Toast.LENGTH_SHORT).show();
		}

		return result;
	}
 

	private float needPaySum()
	{
		// The payable amount is the one-item price minus the red packet field, with an empty field
		// counting as 0. The rebate shown is that amount times the goods rebate percent. Example:
		// price 100, field 20 and rebate 5 give 80 to pay and 4 back.
		int inputCounts = 1;
		float usePackEdtFloat = 0;
		String redPackUsed = usePackEdt.getText().toString();
		if (StringUtils.isEmpty(redPackUsed))
		{
			redPackUsed = "0";
		}
		usePackEdtFloat = Float.valueOf(redPackUsed);
		needPaySum = (unitPrice * inputCounts - usePackEdtFloat);
		needPayValueTvw.setText(StringUtils.getFormatPriceMoney(String.valueOf(needPaySum)));

		float realBackPrice = Float.valueOf(needPaySum) * (goods.getRebate() / 100.0f);
		backPriceValueTvw.setText(String.format(getString(R.string.order_price),
				StringUtils.num2Format.format(realBackPrice)));
		return needPaySum;
	}

	/**
	 * handing the result from server
	 */
	private final PropertyListener listener = new PropertyListener()
	{
		@Override
		public void onMessageReceive(Object sender, int id, Object... param)
		{
			// Dismisses the dialog on every reply, before any check, so both the loading and the
			// sending dialogs close here.
			GoloProgressDialog.dismissProgressDialog(context);
			if (param == null)
				return;
			if (param != null && param.length > 0)
			{
				String stateCode = String.valueOf(param[0]);
				switch (id)
				{
					case 3:
						if ("succ".equals(stateCode))
						{
							String result = String.valueOf(param[1]);
							if (result != null)
							{
								try
								{
									// The balance is rounded through num2Format and parsed back,
									// so later comparisons use the formatted value.
									mineRedPackSum = Float.valueOf(StringUtils.num2Format.format(Float.valueOf(result)));
									String mineRedpackStr = String
											.format(getString(R.string.used_hongbao_str), String.format(
													getString(R.string.business_money_sign),
													String.valueOf(mineRedPackSum)));
									availPacktTitleTvw.setText(StringUtils.getFormatPriceMoney(String
													.valueOf(mineRedPackSum)));

									try
									{
										// If the limit fails to parse, the previous value stays;
										// at first that is 0, which disables the field.
										hongbaolimit = Float.valueOf(goods.getHongbaoLimit());
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									if (hongbaolimit == 0)
									{
										usePackEdt.setEnabled(false);
										canUseHongbao.setText(getString(R.string.hong_bao_limit_not_pay));
									}
									else if (hongbaolimit == -1)
									{
										// The field is enabled only when the balance is positive.
										if (mineRedPackSum > 0)
											usePackEdt.setEnabled(true);
										else
											usePackEdt.setEnabled(false);
										// With -1 there is no separate cap, so the item price
										// becomes the cap from here on.
										hongbaolimit = Float.valueOf(goods.getPrice());
										canUseHongbao.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
									}
									else 
									{
										canUseHongbao.setText(String.format(getString(R.string.business_money_sign), 
												StringUtils.numFormat2.format(hongbaolimit)));
										if (mineRedPackSum > 0)
											usePackEdt.setEnabled(true);
										else
											usePackEdt.setEnabled(false);
									}
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							} else
							{
								GoloLog.e("getMyRedPackSum() failed null");
							}
						} else
						{
							GoloLog.e("getMyRedPackSum() failed stateCode="
									+ stateCode);
						}

						break;
					case 4:
						if ("succ".equals(stateCode))
						{
							OrderBean result = (OrderBean) param[1];
							if (result == null)
								return;
							// The watcher computes needPaySum on every change; a field that was
							// never touched never ran it, so it is computed here before the zero
							// test.
							if (StringUtils
									.isEmpty(usePackEdt.getText().toString()))
								needPaySum();
							// When nothing is left to pay, for example price 30 covered by 30 of
							// red packets, payment is skipped and the order detail opens with
							// intentType 1.
							if (needPaySum == 0)
							{
								Intent intent = new Intent(context,
										OrderDetMaintActivity.class);
								intent.putExtra("intentType", 1);
								intent.putExtra("orderId", result.getId());
								startActivity(intent);
								GoloActivityManager.create().finishActivity(context);
								return;
							} else
							{
								// The goods object from the reply gets the local type, contact
								// name, count 1 and image URL; if the reply has no goods, the
								// local goods is attached instead.
								Goods goods = result.getGoods();
								if (goods != null)
								{
									// 传递图片地址
									goods.setGoodsType(BusiMaintSubscribActivity.this.goods.getGoodsType());
									goods.setContactName(BusiMaintSubscribActivity.this.goods.getContactName());
									goods.setContact_phone(goods.getContact_phone());
									goods.setAddress(goods.getAddress());
									goods.setGoodsCount(1);
									goods.setImg_url(BusiMaintSubscribActivity.this.goods.getImg_url());
									result.setGoods(goods);
								} else
								{
									result.setGoods(BusiMaintSubscribActivity.this.goods);
								}
								Bundle bundle = new Bundle();
								bundle.putParcelable("order_bean", result);
								// The payment screen receives the order under "order_bean", and
								// this screen closes.
								showActivity(context, BusiMaintPayActivity.class, bundle);
								GoloActivityManager.create().finishActivity(context);
							}
						} else
						{
							String errcode = String.valueOf(param[1]);
							Toast.makeText(
									context,
									String.format(
											getString(R.string.business_submit_order_failed),
											errcode), Toast.LENGTH_SHORT).show();
						}
						isSumbiting = false;
						break;

					case 9:
						if ("succ".equals(stateCode))
						{
							Bundle bundle = new Bundle();
							float useHonbao = 0;
							// Works on the orderBean from the intent rather than a reply object.
							// The field amount (0 when the field is empty or unparsable) and
							// needPaySum are stored on it before it is sent to payment.
							if (StringUtils.isEmpty(usePackEdt.getText()
									.toString()))
								needPaySum();
							else
							{
								try
								{
									useHonbao = Float.valueOf(usePackEdt
											.getText().toString());
								} catch (Exception e)
								{
								}
							}
							if (needPaySum == 0)
							{
								Intent intentSubmit = new Intent(context,
										OrderDetMaintActivity.class);
								intentSubmit.putExtra("intentType", 1);
								intentSubmit.putExtra("orderId",
										orderBean.getId());
								startActivity(intentSubmit);
								GoloActivityManager.create().finishActivity(context);
								return;
							}
							orderBean.setUsedHongbaoAmount(useHonbao);
							orderBean.setAmount(String.valueOf(needPaySum));
							bundle.putParcelable("order_bean", orderBean);
							showActivity(context, BusiMaintPayActivity.class, bundle);
							GoloActivityManager.create().finishActivity(context);

						} else
						{
							String errcode = String.valueOf(param[1]);
							Toast.makeText(
									context,
									String.format(
											getString(R.string.business_submit_order_failed),
											errcode), Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes requests and removes the listener so that later replies do not reach a destroyed
		// screen.
		if (orderLogic != null)
		{
			orderLogic.closeRequest();
			orderLogic.removeListener(listener);
		}

		if (subLocation != null)
		{
			// Releases the location request even when no result came back.
			subLocation.locationFinish();
		}

		if (bitmap != null)
		{
			// Clears the cache of the FinalBitmap created in onCreate.
			bitmap.clearCache();
		}

	}
}
