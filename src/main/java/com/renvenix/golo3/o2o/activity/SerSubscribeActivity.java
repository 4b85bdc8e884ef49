/*
 * Collects the details for booking a service and passes them to the submit screen. On create it
 * reads the product and contact extras, registers a listener on the shared BusiLogic for events 36
 * and 37, and requests the product's booking info; the layout and time picker are built only when
 * event 36 returns "suc". Submitting checks, in order, the weekday rule from the service dates, a
 * non-empty phone, and an address when its row is visible. Service type "2" then waits for the
 * range-check reply (event 37) before proceeding, while other types go straight on. Picked address
 * and coordinates come back from the location search screen through onActivityResult.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.HandleProView;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 服务预约-页面
 */
public class SerSubscribeActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to read the location search result.
     */
    private static final int REQUEST_START_LOCATION = 100;
    private BusiLogic busiLogic;
    private WheelMain wheelMain;

    /**
     * Taken from the service_type of event 36. The value "2" makes submitOperation ask the server
     * to check the service range before moving on. Any other value goes straight to the submit
     * screen.
     */
    private String busiType = "1"; // 配件，服务
    private String product_id = "";
    private String price = "0";
    private String product_name = "";
    private String address = null;
    /**
     * Filled from the location search result as decimal strings and sent with the service range
     * check; empty until a place is picked.
     */
    private String lat = "";
    private String lon = "";
    private String adapt_auto = "";
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int textColor;
    private int defaultColor;
    private View wheelView;
    private TextView contactAddress;
    private RelativeLayout rl_address;
    private RelativeLayout rl_extra;
    private TextView txt_extra_price;
    private ImageView txt_address_point;
    private EditText contactPhone;
    private TextView door_region;

    /**
     * Optional contact_phone extra, used to prefill the phone field once the view exists.
     */
    private String contactPhoneString;// 传入的联系电话
    /**
     * Parsed from the price extra and sent on as the goods price; stays 0 when the extra is
     * absent, giving "0.0".
     */
    private double totalPrice = 0; // 总价
    private Subscribe subscribe = null;
    private String shopperPhone;
    
    private String shopName;
    private MapLocation mapLocation;

    /**
     * Follows the SMS checkbox, starting from its initial checked state, and is passed to the
     * submit screen as "issms".
     */
    private boolean isSms = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData registers the listener before requestData fires, so the reply to
        // getOrderContent reaches it; the view is built later inside that reply.
        initData();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BusiLogic is a shared singleton that outlives this screen, so the pending request is
        // closed and the listener removed to stop replies reaching a destroyed activity.
        if (null != busiLogic) {
            busiLogic.closeRequest();
            busiLogic.removeListener(listener);
        }
        if (null != mapLocation) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.txt_address_point:

            // Opens the location picker with type "3"; its result comes back under
            // REQUEST_START_LOCATION.
            Intent intent = new Intent(context, LocationSearchActivity.class);
            intent.putExtra("type", "3");
            startActivityForResult(intent, REQUEST_START_LOCATION);

            break;

        case R.id.btn_submit: // 去结算
            submitOperation();
            break;
        default:
            break;
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
        // Index 0 is the single title-bar icon set in initView, so it submits the same way as the
        // submit button.
        case 0:
            submitOperation();
            break;
        default:
            break;
        }
    }

    /**
     * Relies on subscribe and wheelMain, which are set only after event 36 succeeds.
     */
    private void submitOperation() {
        List<String> serviceData = subscribe.getService_date();

        if (null != serviceData && serviceData.size() > 0) { // 有时间约束,才验证
            String type = serviceData.get(0);
            String dateStr = wheelMain.getFormatTime();
            // The pattern matches the form WheelMain.getFormatTime returns, so the chosen time can
            // be turned into a weekday.
            SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date s = null;
    		try {
    			s = fomat.parse(dateStr);
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
            Calendar cal = Calendar.getInstance();
            Date date1 = new Date(s.getTime());
            cal.setTime(date1);
            // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so subtracting 1 gives Sunday=0 and
            // Saturday=6; a Saturday booking gives 7-1=6. This local shadows the field of the same
            // name.
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (day < 0) {
				day = 0;
			}
            // The first service-date entry picks the rule: "1" refuses Saturday and Sunday, "2"
            // refuses only Saturday, and any other value allows every day.
            if ("1".equals(type)) {
                if (day == 0 || day == 6) {
                    Toast.makeText(context, getString(R.string.subscribe_policy_saturday_sunday),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("2".equals(type)) {
                if (day == 6) {
                    Toast.makeText(context, getString(R.string.subscribe_policy_saturday),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        
        String phone = contactPhone.getEditableText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(context, getString(R.string.emergency_mobile), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The address is required only while its row is shown.
            if (rl_address.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(address)) {
                    Toast.makeText(context, getString(R.string.business_addres_null),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // For type "2" the range check runs on the server with the picked coordinates; the
            // listener's event 37 branch then calls proccessIntent or shows the out-of-range
            // message.
            if (busiType.equals("2")) { //2为服务预约
                GoloProgressDialog.showProgressDialog(context,
                    getString(R.string.business_submit_order));
                busiLogic.checkSerivice(product_id, lat, lon);
            } else {
                proccessIntent();
            }
        }
    }

    private void proccessIntent() {
        Intent intent = new Intent(this, SerSubscribeSubmitAty.class);
        Goods goods = new Goods();
        goods.setId(product_id);
        goods.setName(product_name);
        goods.setType(busiType);
        goods.setAddress(address);
        // Concatenation turns the double into text such as "12.5", which the submit screen parses
        // and formats again.
        goods.setPrice(totalPrice + "");
        goods.setContact_phone(contactPhone.getEditableText().toString().trim());
        goods.setSubscribeTime(wheelMain.getFormatTime());
        goods.setShopPhone(shopperPhone);
        // When adapt_auto equals this literal, sub_type 1 is set, which the submit screen reads to
        // submit without the car-model check; otherwise adapt_auto travels as an extra for that
        // check.
        if (adapt_auto.equals("所有车型")) {
            goods.setSub_type(1);
        } else {
            intent.putExtra("adapt_auto", adapt_auto);
        }
        intent.putExtra("goods", goods);
        intent.putExtra("issms", isSms);
        intent.putExtra("shopName", shopName);
        startActivity(intent);
        // Closing this screen means going back from the submit screen skips the form.
        GoloActivityManager.create().finishActivity(this);
    }

    private void initView() {
        super.initView(R.string.business_service_subscribe, R.layout.services_subscribe_layout,
            new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        contactPhone = (EditText) findViewById(R.id.et_contact_phone);

        HandleProView handleProView = (HandleProView) findViewById(R.id.hand_view_id);
        handleProView.setVisibility(View.VISIBLE);
        handleProView.onCreateCarWashView();
        // Shows the progress header at step 2.
        handleProView.handledWhichStep(2);

        rl_extra = (RelativeLayout) findViewById(R.id.rl_extra);
        txt_extra_price = (TextView) findViewById(R.id.txt_extra_price);
        door_region = (TextView) findViewById(R.id.door_region);
        contactAddress = (TextView) findViewById(R.id.txt_address);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        wheelView = findViewById(R.id.wheel_view);
        txt_address_point = (ImageView) findViewById(R.id.txt_address_point);
        if (!StringUtils.isEmpty(contactPhoneString)) {
            contactPhone.setText(contactPhoneString);
        }
        
        CheckBox checkBox = (CheckBox) findViewById(R.id.confirm_sms_ckb);
        isSms = checkBox.isChecked();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSms = isChecked;
			}
		});
        txt_address_point.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();

        if (intent.hasExtra("contact_phone")) {
            contactPhoneString = intent.getStringExtra("contact_phone");
        }

        product_id = intent.getStringExtra("product_id");

        // price is parsed only when the extra is present; for example "12.5" makes totalPrice
        // 12.5.
        if (intent.hasExtra("price")) {
            price = intent.getStringExtra("price");
            totalPrice = Double.parseDouble(price);
        }
        product_name = intent.getStringExtra("product_name");
        adapt_auto = intent.getStringExtra("adapt_auto");
        shopperPhone = intent.getStringExtra("shopperPhone");
        shopName = intent.getStringExtra("shopName");

        textColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
        defaultColor = resources.getColor(com.renvenix.golo3.map.R.color.gray_text_color);

        // Reuses the shared BusiLogic if one exists, otherwise creates and registers it, so other
        // screens see the same instance.
        busiLogic = Singlton.getInstance(BusiLogic.class);
        if (busiLogic == null) {
            busiLogic = new BusiLogic(context);
            Singlton.setInstance(busiLogic);
        }
        busiLogic.addListener(listener, new int[] { 36, 37 });
    }

    private void requestData() {
        GoloProgressDialog.showProgressDialog(context,
            getString(com.renvenix.golo3.map.R.string.string_loading));
        busiLogic.getOrderContent(product_id);
    }

    private void initTimePicker(Subscribe subscribe) {
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Both the picker and its view exist only after initView has run, which the event 36
        // handler guarantees by calling initView first.
        wheelMain = new WheelMain(wheelView, true, 10, this);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        List<String> date = null;
        if (null != subscribe && null != subscribe.getService_date()) {
            date = subscribe.getService_date();
        }
        
        // The picker starts at the current date and time.
        wheelMain.initDateTimePicker(year, month, day, hour, min);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled searches leave the earlier lat, lon and address untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_START_LOCATION:
                    LocationResult startResult = (LocationResult) data.getSerializableExtra("result");
                    if (startResult != null && startResult.getLclatlng() != null) {
                        // Coordinates are kept as strings because checkSerivice takes them that
                        // way.
                        lon = String.valueOf(startResult.getLclatlng().getLongitude());
                        lat = String.valueOf(startResult.getLclatlng().getLatitude());
                        address = startResult.getAddress();
                        contactAddress.setText(startResult.getAddress());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles both BusiLogic replies; args[0] is the status string and args[1] the Subscribe
     * payload.
     */
    private PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            if (sender instanceof BusiLogic) {
                // The loading and submitting dialogs both end here, whichever event arrives.
                GoloProgressDialog.dismissProgressDialog(context);
                final String success = (String) args[0];
                switch (eventID) {
                    case 36 : // 获取业务信息
                        if (success.equals("suc")) {
                            subscribe = (Subscribe) args[1];
                            // An empty service_type keeps the default busiType of "1".
                            if (!StringUtils.isEmpty(subscribe.getService_type())) {
                                busiType = subscribe.getService_type();
                            }
                            initView();
                            initTimePicker(subscribe);
                        }
                        break;
                    case 37 : // 检测是否超出服务范围
                        if (success.equals("suc")) {
                            Subscribe sub = (Subscribe) args[1];
                            // is_serviced "0" lets the booking go on; any other value shows the
                            // out-of-range message.
                            if (sub.getIs_serviced().equals("0")) {
                                proccessIntent();
                            } else {
                                Toast.makeText(context, getString(R.string.business_out_ser),
                                    Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.business_order_failed),
                                Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
