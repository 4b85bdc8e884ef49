/*
 * Registration entry screen: the user picks a country or city, enters a phone number or email,
 * accepts the terms and presses next. onClick validates in a fixed order: country non-empty, input
 * non-empty, phone or email format, terms checked, network reachable. It then asks RegistInterface
 * for a verify code. On success it opens VerifyMobileActivity with the country, countryId, input,
 * type and the returned url. The country field opens a picker chosen by ApplicationConfig.APP_ID,
 * and onActivityResult writes the chosen name and countryId back into this screen's state.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeProvinceActivity;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Locale;

public class RegisterActivity extends BaseActivity {
    /**
     * The request code for CountryListActivity. It differs from SELECT_CITY, so onActivityResult
     * can tell the two pickers apart.
     */
    public final static int ContactsCode = 0;
    /**
     * 请求更换城市
     */
    public final static int SELECT_CITY = 100;
    /**
     * Sent as the countryId extra. initview sets it to "143", and afterwards only onActivityResult
     * changes it.
     */
    private String countryId;
    private String pid = ""; // 省份代码
    private String cid = ""; // 城市代码
    private String preCode;

    private EditText input, countryName;
    private TextView urlString;
    private CheckBox chk;

    /**
     * Both flags are recomputed on each next press and read again inside the response callback,
     * where they choose the type extra and the "already registered" message.
     */
    private boolean isEmail = false;
    private boolean isPhone = false;

    private InputMethodManager softKeyboard;
    private String url;
    private RegistInterface registInterface;
    /**
     * VerifyString holds the input at press time and is what gets sent. phoneOrEmail is re-read
     * from the field in the success callback, so the extra carries whatever the field holds when
     * the response arrives.
     */
    private String VerifyString, phoneOrEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity's initView sets the title and layout, so it must run before initview, whose
        // lookups need that layout.
        initView(R.string.registerString, R.layout.im_register_layout);
        initview();
        initData();
    }

    private void initData() {
        // Created after the views and uses the application context rather than this activity.
        registInterface = new RegistInterface(GoloApplication.context);
    }

    @SuppressLint("ResourceAsColor")
    private void initview() {
        // 下一步
        Button next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        // 默认国家编码
        countryId = "143";
        // 国家
        countryName = (EditText) findViewById(R.id.countryName);
        countryName.setOnClickListener(this);
        // For this APP_ID the field starts with a default city string, so the country check can
        // pass without opening a picker.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            countryName.setText(R.string.technician_golomaster_default_city);
        }
        // 输入框
        input = (EditText) findViewById(R.id.regist_input);
        // A passed "account" extra prefills the input, e.g. when this screen is reached from
        // another screen.
        if (getIntent().hasExtra("account")) {
            input.setText(getIntent().getStringExtra("account"));
        }
        // 条约
        urlString = (TextView) findViewById(R.id.urlString);
        chk = (CheckBox) findViewById(R.id.agreeCheck);
        int color = this.getResources().getColor(R.color.login_top_bg);
        // Both spans cover characters 0 to 9 of warnString, so that string must be at least 9
        // characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString sp = new SpannableString(getResources().getString(R.string.warnString));
        sp.setSpan(new URLSpan("http://www.baidu.com"), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(color), 0, 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        urlString.setText(sp);
        // No movement method is set, so the URLSpan gets no click handling of its own. This
        // listener opens TermsAndPolicies for a tap anywhere on the text.
        urlString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(RegisterActivity.this, TermsAndPolicies.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Each failed check shows one toast and breaks, so only the first problem is
                // reported: an empty country with an empty input shows only country_null.
                // getText().toString() returns an empty string rather than null, so the "" test is
                // what catches a blank field.
                String country = countryName.getText().toString();
                if (country == null || "".equals(country)) {
                    Toast.makeText(this, R.string.country_null, 3000).show();
                    break;
                }
                phoneOrEmail = input.getText().toString();
                if (phoneOrEmail == null || "".equals(phoneOrEmail)) {
                    Toast.makeText(this, R.string.phone_or_email_null, 3000).show();
                    break;
                }
                // Both tests run. If a string passed both, it would be treated as email, because
                // type is chosen from isEmail first.
                isEmail = Utils.checkEmail(phoneOrEmail);
                isPhone = Utils.isMobileNO2Contact(phoneOrEmail);
                if (isPhone || isEmail) {
                    if (chk.isChecked()) {
                        VerifyString = input.getText().toString();
                        if (Utils.isNetworkAccessiable(this)) {
                            // Every branch of the callback dismisses this progress dialog itself,
                            // so a new branch must do the same or the dialog stays on screen.
                            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
                            // Sends the trimmed input, the device language code (e.g. "en") and
                            // "1", the same value later passed as the code extra.
                            registInterface.getVerifyCode(VerifyString.trim(), Locale.getDefault().getLanguage(), "1",
                                    new HttpResponseEntityCallBack<String>() {

                                        @Override
                                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                                String result) {
                                            // Success needs stateCode 4, code 0 and a non-null
                                            // result. The result becomes the url extra for the
                                            // verify screen.
                                            if(stateCode == 4 && code == 0 && result != null){
                                                url = result;
                                                GoloProgressDialog.dismissProgressDialog(context);
                                                Intent intent = new Intent(RegisterActivity.this,
                                                        VerifyMobileActivity.class);
                                                intent.putExtra("country", countryName.getText().toString());
                                                intent.putExtra("countryId", countryId);
                                                phoneOrEmail = input.getText().toString();
                                                int verfiyPath = isEmail ? 1 : 0;
                                                intent.putExtra("phoneOrEmail", phoneOrEmail);
                                                intent.putExtra("type", verfiyPath);
                                                intent.putExtra("code", "1");
                                                intent.putExtra("url", url);
                                                showActivity(RegisterActivity.this, intent);
                                            }else if(stateCode == 4){
                                                // Comparing the string form gives the same result as
                                                // code == 110001.
                                                if("110001".equals(String.valueOf(code))){
                                                    if (!isEmail) {
                                                        GoloProgressDialog.dismissProgressDialog(context);
                                                        Toast.makeText(RegisterActivity.this,
                                                                getResources().getString(R.string.num_registed),
                                                                3000).show();
                                                    } else {
                                                        GoloProgressDialog.dismissProgressDialog(context);
                                                        Toast.makeText(RegisterActivity.this,
                                                                getResources().getString(R.string.email_registed),
                                                                3000).show();
                                                    }
                                                } else {
                                                    GoloProgressDialog.dismissProgressDialog(context);
                                                    Toast.makeText(RegisterActivity.this,
                                                            getResources().getString(R.string.get_verifycode_error), 3000)
                                                            .show();
                                                }
                                            }else{
                                                // Any stateCode other than 4 shows the generic
                                                // verify-code error.
                                                GoloProgressDialog.dismissProgressDialog(context);
                                                Toast.makeText(RegisterActivity.this,
                                                        getResources().getString(R.string.get_verifycode_error), 3000)
                                                        .show();
                                            }
                                        }

                                    });
                        } else {
                            // Without network no request is sent and no progress dialog is shown.
                            Toast.makeText(this, R.string.pleasechecknet, 1).show();
                        }

                    } else {
                        Toast.makeText(this, R.string.clause_agree, 3000).show();
                    }
                } else {
                    Toast.makeText(this, R.string.phone_or_email_form_error, 3000).show();
                }
                break;
            case R.id.countryName:
                // "121" hides the keyboard and opens CountryListActivity, and "142" opens
                // ChangeProvinceActivity with fixed country extras. Any other APP_ID ignores taps
                // on the field.
                if ("121".equals(ApplicationConfig.APP_ID)) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent mIntent = new Intent(this, CountryListActivity.class);
                    startActivityForResult(mIntent, ContactsCode);
                } else if ("142".equals(ApplicationConfig.APP_ID)) {
                    Intent cityIntent = new Intent(this, ChangeProvinceActivity.class);
                    cityIntent.putExtra("country_code", "143");
                    cityIntent.putExtra("country_name", getResources().getString(R.string.china));
                    startActivityForResult(cityIntent, SELECT_CITY);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked, not resultCode. A null intent leaves the current
        // country and countryId unchanged.
        if (data != null) {
            switch (requestCode) {
                case ContactsCode:
                    data.getExtras().getString("isSms");
                    // 返回的国家编码
                    countryId = data.getExtras().getString("countryId");
                    preCode = getIntent().getStringExtra("preCode");
                    String name = data.getExtras().getString("country");
                    countryName.setText(name);
                    break;

                case SELECT_CITY:
                    // The city picker always resets countryId to "143", matching the country_code
                    // it was started with.
                    countryId = "143";
                    String cNmae = data.getStringExtra("city_name");
                    // An empty or missing city name keeps the previous field text.
                    if (!StringUtils.isEmpty(cNmae)) {
                        countryName.setText(cNmae);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
