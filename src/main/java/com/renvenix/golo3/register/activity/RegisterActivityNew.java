/*
 * Runs a registration screen where the user enters a phone number or email, requests an image
 * verification code, types that code and a password, and submits. getVerify checks the account and
 * asks RegistInterface for a code image URL. On success it hides the get-code block, shows the
 * code-entry block and loads the image with FinalBitmap. reg checks the account again, then the
 * password, the code and the terms checkbox, and posts the registration. On success it fills a
 * TechnicianInfo from the reply and, when a user id came back, logs in through LoginLogic with the
 * same credentials plus the device IMEI and model. The fields phoneOrEmail, pwd_string and isEmail
 * are rewritten by whichever of the two methods ran last, and the response callbacks read them
 * later.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class RegisterActivityNew extends BaseActivity {
	public static final int ContactsCode = 0;
	public static final int SELECT_CITY = 100;

	private RegistInterface registInterface;
	private EditText input;
	private EditText password;
	private CheckBox chk;
	private ImageView refash;
	private TextView urlString;
	private ImageView imgView;
	private ImageView eyeforpwd;
	/**
	 * True while the password is masked; each tap on the eye icon flips it and swaps the input
	 * type and icon to match.
	 */
	private Boolean iseye = true;
	private EditText verifycode;
	@SuppressWarnings("unused")
	private InputMethodManager softKeyboard;
	/**
	 * These are copied from the inputs when getVerify or reg runs, so the asynchronous callbacks
	 * see the values that were submitted, not whatever was typed afterwards.
	 */
	private String pwd_string, phoneOrEmail, VerifyString, url, verifyCode;
	private FinalBitmap bitmapUtils;
	/**
	 * Recomputed on every getVerify and reg call; the verify-code callback reads isEmail to pick
	 * between the "number registered" and "email registered" messages.
	 */
	private boolean isEmail = false, isPhone = false;
	private LoginLogic loginLogic;
	private LinearLayout verify_ly, get_verify_ly;// 获取验证码模块
	private TextView first_get_verify;// 第一步获取验证码按钮
	/**
	 * Read once in initview and sent as the "imei" login parameter after a successful
	 * registration.
	 */
	private String imei;
	// 上传产品型号
	private String Product_Model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initview looks up views from the layout passed here, so this call must come first.
		initView(R.string.registerString, R.layout.im_register_layout_new);
		initview();
		initData();
	}

	private void initData() {
		registInterface = new RegistInterface(GoloApplication.context);
		// The LoginLogic instance comes from Singlton.getInstance and performs the automatic login
		// after registration.
		loginLogic = Singlton.getInstance(LoginLogic.class);
	}

	@SuppressLint("ResourceAsColor")
	private void initview() {
		Button reg = (Button) findViewById(R.id.btn_next);
		reg.setOnClickListener(this);
		input = (EditText) findViewById(R.id.regist_input);
		password = (EditText) findViewById(R.id.pwd);
		eyeforpwd = (ImageView) findViewById(R.id.eye_password);
		eyeforpwd.setOnClickListener(this);
		first_get_verify = (TextView) findViewById(R.id.get_verify);
		first_get_verify.setOnClickListener(this);
		verify_ly = (LinearLayout) findViewById(R.id.verify_ll);
		verify_ly.setOnClickListener(this);
		get_verify_ly = (LinearLayout) findViewById(R.id.get_verify_ll);
		get_verify_ly.setOnClickListener(this);

		imgView = (ImageView) findViewById(R.id.yzmImageView);
		refash = (ImageView) findViewById(R.id.refaseImageView);
		refash.setOnClickListener(this);
		bitmapUtils = new FinalBitmap(this);
		verifycode = (EditText) findViewById(R.id.verify_edit);
		// Strips Chinese ideographs from the password as it is typed. setText runs only when
		// something was removed. That call fires onTextChanged again, but the second pass finds
		// nothing to strip, so it does not loop. Example: typing "ab中1" leaves "ab1".
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String userNameet = password.getText().toString();
				String str = stringFilter(userNameet);
				if (!userNameet.equals(str)) {
					password.setText(str);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Prefills the account field when the caller passes an "account" extra.
		if (getIntent().hasExtra("account")) {
			input.setText(getIntent().getStringExtra("account"));
		}

		urlString = (TextView) findViewById(R.id.urlString);
		chk = (CheckBox) findViewById(R.id.agreeCheck);

		int color = getResources().getColor(R.color.login_top_bg);
		SpannableString sp = new SpannableString(getResources().getString(
				R.string.warnString));
		// Both spans cover characters 0 to 9 of warnString, so that string must be at least 9
		// characters long or setSpan throws IndexOutOfBoundsException.
		sp.setSpan(new URLSpan("http://www.baidu.com"), 0, 9,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(color), 0, 9,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		urlString.setText(sp);
		// A tap anywhere on the text opens TermsAndPolicies through this listener.
		urlString.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showActivity(RegisterActivityNew.this, TermsAndPolicies.class);
			}
		});

		// The IMEI and Build.MODEL are captured here so that the login request after registration
		// can send them as "imei" and "d_model".
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 取得IMEI码
		imei = tm.getDeviceId();
		Product_Model = Build.MODEL; // 手机型号
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			reg();

			break;
		case R.id.eye_password:
			if (iseye) {
				// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows the characters in plain text; the
				// else branch restores TYPE_TEXT_VARIATION_PASSWORD masking.
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iseye = false;
				eyeforpwd
						.setImageDrawable(getResources()
								.getDrawable(
										com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon));
			} else {
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iseye = true;
				eyeforpwd.setImageDrawable(getResources().getDrawable(
						R.drawable.im_regest_pwd_img));
			}

			break;
		// The refresh icon and the get-code text both call getVerify, so a refresh simply requests
		// a new code image.
		case R.id.refaseImageView:
			getVerify();
			break;
		case R.id.get_verify:
			getVerify();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the account, then asks the server for a verification image. Results arrive in the
	 * callback, which always dismisses the progress dialog and either shows the image or a toast.
	 */
	public void getVerify() {
		phoneOrEmail = input.getText().toString();
		if (phoneOrEmail == null || "".equals(phoneOrEmail)) {
			Toast.makeText(this, R.string.phone_or_email_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The input is accepted if either check passes, so one field serves both phone numbers and
		// email addresses.
		isEmail = Utils.checkEmail(phoneOrEmail);
		isPhone = Utils.isMobileNO2Contact(phoneOrEmail);
		if (!isPhone && !isEmail) {
			Toast.makeText(this, R.string.phone_or_email_form_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		VerifyString = input.getText().toString();
		// When offline, a long toast appears and no request or progress dialog is started.
		if (Utils.isNetworkAccessiable(RegisterActivityNew.this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			
			// Sends the trimmed account, the device language code from Locale.getDefault() and the
			// fixed value "1".
			registInterface.getVerifyCode(VerifyString.trim(), Locale
					.getDefault().getLanguage(), "1",
					new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, String result) {
							// Success needs all three: stateCode 4, code 0 and a non-null result.
							// The result is used as the image URL for imgView.
							if (stateCode == 4
									&& (code == 0) && result != null) {
								url = result;
								
								GoloProgressDialog.dismissProgressDialog(context);
								
								get_verify_ly.setVisibility(View.GONE);
								verify_ly.setVisibility(View.VISIBLE);
								// 图片读取路径
								bitmapUtils.display(imgView, url);

							} else if (stateCode == 4) {

								// For code 110001, isEmail chooses the message: an email account
								// gets email_registed, anything else (a phone number) gets
								// num_registed. Other codes with stateCode 4 show
								// get_verifycode_error.
								if ("110001".equals((String.valueOf(code)))) {
									if (!isEmail) {
										
										GoloProgressDialog.dismissProgressDialog(context);
										
										Toast.makeText(
												RegisterActivityNew.this,
												getResources()
														.getString(
																R.string.num_registed),
												Toast.LENGTH_SHORT).show();
									} else {
										
										GoloProgressDialog.dismissProgressDialog(context);
										
										Toast.makeText(
												RegisterActivityNew.this,
												getResources()
														.getString(
																R.string.email_registed),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									
									GoloProgressDialog.dismissProgressDialog(context);
									
									Toast.makeText(
											RegisterActivityNew.this,
											getResources().getString(
													R.string.get_verifycode_error),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								
								// Any stateCode other than 4 is reported with the same generic
								// get_verifycode_error message.
								GoloProgressDialog.dismissProgressDialog(context);
								
								Toast.makeText(
										RegisterActivityNew.this,
										getResources().getString(
												R.string.get_verifycode_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {

			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns before any
	 * network call: account, format, empty password, length, code, terms checkbox.
	 */
	public void reg() {
		phoneOrEmail = input.getText().toString();
		if (phoneOrEmail == null || "".equals(phoneOrEmail)) {
			Toast.makeText(this, R.string.phone_or_email_null,
					Toast.LENGTH_SHORT).show();
			return;
		}
		isEmail = Utils.checkEmail(phoneOrEmail);
		isPhone = Utils.isMobileNO2Contact(phoneOrEmail);
		if (!isPhone && !isEmail) {
			Toast.makeText(this, R.string.phone_or_email_form_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if ("".equals(password.getText().toString())
				|| password.getText().toString() == null) {
			Toast.makeText(this, getResources().getString(R.string.psw_not_null),
					3000).show();
			return;
		}

		// The accepted length is 6 to 20 inclusive: 5 characters is rejected and 20 is accepted.
		// Chinese characters have already been stripped by the watcher, so they never count.
		if (password.getText().toString().length() < 6
				|| password.getText().toString().length() > 20) {
			Toast.makeText(this,
					getResources().getString(R.string.pwdHintString), 3000).show();
			return;
		}
		pwd_string = password.getText().toString();
		if (verifycode.getText().toString() == null
				|| verifycode.getText().toString().equals("")) {
			Toast.makeText(this, R.string.verify_code_notnull,
					3000).show();
			return;
		}
		if (!chk.isChecked()) {
			Toast.makeText(this, R.string.clause_agree, 3000).show();
			return;
		}

		verifyCode = verifycode.getText().toString();
		// Unlike getVerify, this returns silently when offline, without a toast.
		if (!Utils.isNetworkAccessiable(RegisterActivityNew.this)) {
			return;
		}
		
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
		
		// The account, password and typed code go out together with a fixed nation_id and the
		// application's APP_ID.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginKey", phoneOrEmail);
		params.put("nation_id", "143");
		params.put("verify_code", verifyCode);
		params.put("password", pwd_string);
		params.put("app_id", ApplicationConfig.APP_ID);
		registInterface.regist(params, new HttpResponseEntityCallBack<JSONObject>() {
			
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, JSONObject jsonObject) {

						// On success, the registered flag is set on UserInfoManager before the
						// reply is parsed.
						if (stateCode == 4
								&& code == 0 && jsonObject != null) {
							Singlton.getInstance(UserInfoManager.class).setRegester(true);
							TechnicianInfo userInfo;
							try {
								userInfo = new TechnicianInfo();
								// Each field is copied only when its key is present with a
								// non-empty value; missing keys leave TechnicianInfo's defaults.
								// Note the renames: tech_level goes to repair_level, twork to
								// repair_type and tage to work_time.
								if (jsonObject.has("user_name")
										&& !StringUtils.isEmpty(jsonObject
												.getString("user_name"))) {
									userInfo.setUser_name(jsonObject
											.getString("user_name"));
								}

								if (jsonObject.has("user_id")
										&& !StringUtils.isEmpty(jsonObject
												.getString("user_id"))) {
									userInfo.setUser_id(jsonObject
											.getString("user_id"));
								}

								if (jsonObject.has("nick_name")
										&& !StringUtils.isEmpty(jsonObject
												.getString("nick_name"))) {
									userInfo.setNick_name(jsonObject
											.getString("nick_name"));
								}

								if (jsonObject.has("mobile")
										&& !StringUtils.isEmpty(jsonObject
												.getString("mobile"))) {
									userInfo.setMobile(jsonObject
											.getString("mobile"));
								}

								if (jsonObject.has("email")
										&& !StringUtils.isEmpty(jsonObject
												.getString("email"))) {
									userInfo.setEmail(jsonObject
											.getString("email"));
								}

								if (jsonObject.has("zipcode")
										&& !StringUtils.isEmpty(jsonObject
												.getString("zipcode"))) {
									userInfo.setZipcode(jsonObject
											.getString("zipcode"));
								}

								if (jsonObject.has("token")
										&& !StringUtils.isEmpty(jsonObject
												.getString("token"))) {
									userInfo.setToken(jsonObject
											.getString("token"));
								}

								if (jsonObject.has("tech_level")
										&& !StringUtils.isEmpty(jsonObject
												.getString("tech_level"))) {
									userInfo.setRepair_level(jsonObject
											.getString("tech_level"));
								}

								if (jsonObject.has("twork")
										&& !StringUtils.isEmpty(jsonObject
												.getString("twork"))) {
									userInfo.setRepair_type(jsonObject
											.getString("twork"));
								}

								if (jsonObject.has("tage")
										&& !StringUtils.isEmpty(jsonObject
												.getString("tage"))) {
									userInfo.setWork_time(jsonObject
											.getString("tage"));
								}

								// The automatic login runs only when the reply carried a non-empty
								// user_id. It reuses the account and password from this submission
								// and adds the IMEI, model, language, APP_ID and the current time
								// in milliseconds.
								if (userInfo.getUser_id() != null) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("login_key", phoneOrEmail);
									params.put("password", pwd_string);
									params.put("imei", imei);
									params.put("d_model", Product_Model);
									params.put("lan", LanguageUtils.getLanguage());
									params.put("app_id", ApplicationConfig.APP_ID);
									params.put("time", Long.toString(System.currentTimeMillis()));
									loginLogic.login(params);
								}
							} catch (Exception e) {
								
							}
						} else if (code == 1022) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_1022),
									3000).show();
						} else if (code == 1023) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_1023),
									3000).show();
						} else if (code == 30001) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30001),
									3000).show();
						} else if (code == 1025) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_1025),
									3000).show();
						} else if (code == 1024) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_1024),
									3000).show();
						} else if (code == 30009) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30009),
									3000).show();
						} else if (code == 30010) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30010),
									3000).show();
						} else if (code == 30011) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30011),
									3000).show();
						} else if (code == 30012) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30012),
									3000).show();
						} else if (code == 30013) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30013),
									3000).show();
						} else if (code == 30015) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30015),
									3000).show();
						} else if (code == 30014) {
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.regist_err_string_30014),
									3000).show();
						} else {
							// Any other code, including a stateCode other than 4 with code 0,
							// falls through to the generic register_failure message.
							GoloProgressDialog.dismissProgressDialog(context);
							
							Toast.makeText(
									RegisterActivityNew.this,
									getResources().getString(
											R.string.register_failure),
									3000).show();
						}

					}
				});

	}
	
	/**
	 * 正则表达式 过滤字符串中的汉字
	 * 
	 * @param str
	 * @return 去掉汉字后的字符串
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[\\u4E00-\\u9FA5]";
		// 汉字的正则匹配
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("");
	}
}
