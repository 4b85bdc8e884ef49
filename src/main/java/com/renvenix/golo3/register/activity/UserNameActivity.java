/*
 * Collects the last registration details (a nickname, a password typed twice and a head image)
 * and, when the app id is "142", also a repair level, a work type and a number of years of work.
 * The earlier step supplies a verify code, a phone number or email, and a country id through the
 * Intent. The Next button checks the inputs in a fixed order and stops at the first failure with a
 * toast; if the network is reachable it then sends everything through RegistInterface.regist. A
 * success reply fills a TechnicianInfo and, when a user id came back, starts a login through
 * LoginLogic with the same key and password. The head path comes from onActivityResult, and the
 * two picker values come from one shared PopupWindow filled from one of two TypedArrays.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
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
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class UserNameActivity extends BaseActivity{
	/**
	 * Request code given to the image picker and matched again in onActivityResult.
	 */
	private static final int TAKE_PHOTO = 3;
	private ImageView head;
	private EditText nickName,pwd,rePwd,edt_work_time;
	/**
	 * path is set only in onActivityResult, so it stays null until an image is chosen, and the
	 * Next check refuses to go on while it is null or empty.
	 */
	private String path,pwd_string,nickname,countryId,imei,Product_Model,work_time;
	private Button next;
	private RegistInterface registInterface;
	private FinalBitmap finalBitmap;
	private InputMethodManager softKeyboard;
	private String pid = null;
	private String cid = null;
	private int FLAGE = -1;
	private String phoneOrEmail; //手机号或邮箱
	private String code,appId;
	private String verifyCode;// 验证码
	private LoginLogic loginLogic;
	
	private String repair_level;//维修等级
	private String repair_type;
	private String twork_level;//工作区间
	private LinearLayout technician_add;
	private RelativeLayout tech_repair_level,tech_repair_type;
	private TextView tv_repair_level,tv_repair_type;
	private PopupWindow popupWindow;
	/**
	 * typedArray1 holds the repair levels and typedArray2 the work types; both are obtained in
	 * onCreate and recycled in onDestroy, and showPopupWindow compares against them to know which
	 * choice a tapped row sets.
	 */
	private TypedArray typedArray1,typedArray2;
	/**
	 * Upper limit on the nickname's size in GBK bytes; for example 12 Chinese characters at 2
	 * bytes each reach exactly 24, while 25 ASCII letters exceed it.
	 */
	private int length = 24;
	private int index_level = 0;//保存选择的维修等级的索引
	/**
	 * Although index_work starts at 1, repair_type stays null until a row is tapped, so the
	 * technician check still asks for a work type.
	 */
	private int index_work = 1;//保存选择的工作类型的索引

	/**
	 * Range for the years-of-work field; setting either bound to -1 turns off the checks in
	 * setRegion.
	 */
	private int MIN_MARK = 0;
	private int MAX_MARK = 110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting_Perfect_information,R.layout.im_reg_username_layout);
		// initData runs before initview so the Intent extras, device values and helpers exist
		// before any listener can fire.
		initData();
		initview();
		// The arrays are only read when a picker row is clicked, so obtaining them after the views
		// are wired is enough.
		typedArray1 = resources.obtainTypedArray(R.array.create_tlevel_type);
		typedArray2 = resources.obtainTypedArray(R.array.create_twork_type);
		loginLogic = Singlton.getInstance(LoginLogic.class);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Wires the views; the technician section is found and shown only for app id "142", so its
	 * fields stay null otherwise, and onClick reads them only under the same app id test.
	 */
	private void initview() {
		rePwd = (EditText) findViewById(R.id.rpwd);
		rePwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Strips Chinese characters from the confirm field as they are typed; the setText
				// call runs this watcher again, but the second pass finds nothing to strip, the
				// strings match and the loop stops.
				String userNameet = rePwd.getText().toString();
				String str = stringFilter(userNameet);
				if (!userNameet.equals(str)) {
					rePwd.setText(str);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pwd = (EditText) findViewById(R.id.pwd);
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same stripping for the password field, so both fields hold only characters
				// stringFilter keeps.
				String userNameet = pwd.getText().toString();
				String str = stringFilter(userNameet);
				if (!userNameet.equals(str)) {
					pwd.setText(str);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		head = (ImageView) findViewById(R.id.iv_head);
		head.setOnClickListener(this);

		next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);

		nickName = (EditText) findViewById(R.id.userName);
		if ("142".equals(ApplicationConfig.APP_ID)){
			
			technician_add = (LinearLayout) findViewById(R.id.technician_add);
			technician_add.setVisibility(View.VISIBLE);
			
			tech_repair_level = (RelativeLayout) findViewById(R.id.tech_repair_level);
			tech_repair_level.setOnClickListener(this);
			tech_repair_type = (RelativeLayout) findViewById(R.id.tech_repair_type);
			tech_repair_type.setOnClickListener(this);
			
			tv_repair_type = (TextView) findViewById(R.id.tv_repair_type);
			tv_repair_level = (TextView) findViewById(R.id.tv_repair_level);
			
			edt_work_time = (EditText) findViewById(R.id.edt_work_time);
			setRegion(edt_work_time);
		}
	}

	/**
	 * Any Intent extra that is missing stays null and is later put into the request map as null.
	 */
	private void initData() {
		verifyCode = getIntent().getStringExtra("verifyCode");
		phoneOrEmail = getIntent().getStringExtra("phoneOrEmail");
		countryId = getIntent().getStringExtra("countryId");

		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// The device id and model are kept only for the login request sent after a successful
		// registration.
		imei = tm.getDeviceId();
		Product_Model = android.os.Build.MODEL;
		registInterface = new RegistInterface(GoloApplication.context);
		finalBitmap = new FinalBitmap(ApplicationConfig.context);
	}
	
	/**
	 * Caps the years-of-work field at MAX_MARK while typing and after each edit.
	 */
	private void setRegion(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs only when the change starts at index 2 or later, that is from the third
				// character on.
				if (start > 1 && MIN_MARK != -1 && MAX_MARK != -1) {
					int num = Integer.parseInt(s.toString());
					if (num > MAX_MARK) {
						String s1 = String.valueOf(MAX_MARK);
						et.setText(s1);
					} else if (num < MIN_MARK) {
						String s1 = String.valueOf(MIN_MARK);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.equals("")) {
					if (MIN_MARK != -1 && MAX_MARK != -1) {
						// If the text does not parse, markVal stays 0 and no clamping happens.
						int markVal = 0;
						try {
							markVal = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						// For example "150" shows the over-limit toast and is replaced by "110";
						// that setText calls this method again, and 110 is not greater than 110,
						// so it stops there.
						if (markVal > MAX_MARK) {
							Toast.makeText(getBaseContext(), R.string.work_age_over, 0).show();
							et.setText(String.valueOf(MAX_MARK));
						}
					}
				}
			}
		});
	}

	/**
	 * Dispatches clicks on the head image, the Next button and the two technician picker rows.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_head:
			GoloIntentManager.startSelectImageView(this, TAKE_PHOTO, 1, 1);
			break;
		case R.id.btn_next:
			// Checks run in this order: non-blank nickname, GBK byte length, non-empty password,
			// matching passwords, length 6 to 20, head image, then the technician fields.
			nickname = nickName.getText().toString();
			if (nickname==null||"".equals(nickname)||nickname.trim().length()==0) {
				Toast.makeText(this, R.string.nickname_notnull,Toast.LENGTH_SHORT).show();
		return;
			}
			try {
				// If GBK is not supported, the exception is caught and the length check is skipped
				// rather than blocking registration.
				if (nickName.getText().toString().getBytes("GBK").length > length) {
					Toast.makeText(this, R.string.string_too_long_username, 1000).show();
					return;
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}

			if ("".equals(pwd.getText().toString()) || pwd.getText().toString() == null) {
				Toast.makeText(this, getResources().getString(R.string.psw_not_null), 3000).show();
				return;
			}
			if (!pwd.getText().toString().equals(rePwd.getText().toString())) {
				Toast.makeText(this, getResources().getString(R.string.psw_not_same), 3000).show();
				return;
			}
			// The two passwords are already known to be equal here, so the rePwd bounds give the
			// same result as the pwd bounds.
			if ((pwd.getText().toString().length() < 6) || (pwd.getText().toString().length() > 20)
					|| (rePwd.getText().toString().length() < 6)
					|| (rePwd.getText().toString().length() > 20)) {
				Toast.makeText(this, getResources().getString(R.string.pwdHintString), 3000).show();
				return;
			}
			if (path==null||path.equals("")) {
				Toast.makeText(this, R.string.pleast_set_head,Toast.LENGTH_SHORT).show();
				return;
			}
			if (pwd.getText().toString() == null || rePwd.getText().toString() == null
					|| "".equals(pwd.getText().toString()) || "".equals(rePwd.getText().toString())) {
				return;
			} else {
				// pwd_string is kept in a field because the callback sends it again in the login
				// request.
				pwd_string = pwd.getText().toString();
			}
			
			// repair_level and repair_type are set only by picker row clicks, and work_time is
			// read from the edit text at click time.
			if ("142".equals(ApplicationConfig.APP_ID)) {
				work_time = edt_work_time.getText().toString();
				if (StringUtils.isEmpty(repair_level)) {//维修等级
					Toast.makeText(context, R.string.technician_pleast_set_tlevel, Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(repair_type)) {//工作区间
					Toast.makeText(context, R.string.technician_pleast_set_twork, Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(work_time)) {//维修年限
					Toast.makeText(context, R.string.technician_pleast_set_tage, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			// Without network access the click does nothing more and shows no message.
			if (Utils.isNetworkAccessiable(this)) {
			    // Every failure branch of the callback dismisses this dialog; the success branch
			    // does not dismiss it there.
			    GoloProgressDialog.showProgressDialog(context,com.renvenix.golo3.map.R.string.string_sending);
				Map<String, String> p = new HashMap<String, String>();
				p.put("nation_id", countryId);// 国家ID
				p.put("loginKey", phoneOrEmail);// 手机号码或者邮箱
				p.put("verify_code", verifyCode);// 验证码
				p.put("password", pwd_string);// 密码
				p.put("nick_name", nickname);// 呢称
				p.put("pic", path);// 头像地址
				p.put("app_id", ApplicationConfig.APP_ID);// 平台
				if ("142".equals(ApplicationConfig.APP_ID)) {
					p.put("tage", work_time);//年限
					p.put("tech_level", repair_level);//维修等级
					p.put("twork", repair_type);//工作区间
				}

				registInterface.regist(p, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int method, int netCode, int code, String result,
							JSONObject obj) {
						// Counts as success only when method is 4, code is 0 and a JSON object
						// came back; any other case goes down the chain of reply codes below.
						if (method == 4 && code == 0 && obj != null) {
							// The registered flag is set before parsing, so it stays set even if
							// parsing later throws.
							Singlton.getInstance(UserInfoManager.class).setRegester(true);
							try {
								TechnicianInfo userInfo = new TechnicianInfo();
								// Each field is copied only when its key is present and non-empty;
								// otherwise that setter is never called.
								if (obj.has("user_name") && !StringUtils.isEmpty(obj.getString("user_name"))) {
									userInfo.setUser_name(obj.getString("user_name"));
								}
								if (obj.has("user_id") && !StringUtils.isEmpty(obj.getString("user_id"))) {
									userInfo.setUser_id(obj.getString("user_id"));
								}
								if (obj.has("nick_name") && !StringUtils.isEmpty(obj.getString("nick_name"))) {
									userInfo.setNick_name(obj.getString("nick_name"));
								}
								if (obj.has("mobile") && !StringUtils.isEmpty(obj.getString("mobile"))) {
									userInfo.setMobile(obj.getString("mobile"));
								}
								if (obj.has("email") && !StringUtils.isEmpty(obj.getString("email"))) {
									userInfo.setEmail(obj.getString("email"));
								}
								if (obj.has("zipcode") && !StringUtils.isEmpty(obj.getString("zipcode"))) {
									userInfo.setZipcode(obj.getString("zipcode"));
								}
								if (obj.has("token") && !StringUtils.isEmpty(obj.getString("token"))) {
									userInfo.setToken(obj.getString("token"));
								}
								if (obj.has("tech_level") && !StringUtils.isEmpty(obj.getString("tech_level"))) {//维修等级
									userInfo.setRepair_level(obj.getString("tech_level"));
								}
								if (obj.has("twork") && !StringUtils.isEmpty(obj.getString("twork"))) {//工作区间
									userInfo.setRepair_type(obj.getString("twork"));
								}
								if (obj.has("tage") && !StringUtils.isEmpty(obj.getString("tage"))) {//维修年限
									userInfo.setWork_time(obj.getString("tage"));
								}
								// A login is started only when a user id came back, using the same
								// login key and password, the device id and model, the current
								// language, the app id and the current time in milliseconds.
								if (userInfo.getUser_id() != null) {
									
									HashMap<String, String> loginParamMap = new HashMap<String, String>();
									loginParamMap.put("login_key", phoneOrEmail);
									loginParamMap.put("password", pwd_string);
									loginParamMap.put("imei", imei);
									loginParamMap.put("d_model", Product_Model);
									String language = LanguageUtils.getLanguage();
									loginParamMap.put("lan", language);
									loginParamMap.put("app_id", ApplicationConfig.APP_ID);
									loginParamMap.put("time", Long.toString(System.currentTimeMillis()));
									loginLogic.login(loginParamMap);
								}
							} catch (Exception e) {
							}
						} else if (code == 1022) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_1022), 3000).show();
						} else if (code == 1023) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_1023), 3000).show();
						} else if (code == 30001) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30001), 3000).show();
						} else if (code == 1025) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_1025), 3000).show();
						} else if (code == 1024) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_1024), 3000).show();
						} else if (code == 30009) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30009), 3000).show();
						} else if (code == 30010) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30010), 3000).show();
						} else if (code == 30011) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30011), 3000).show();
						} else if (code == 30012) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30012), 3000).show();
						} else if (code == 30013) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30013), 3000).show();
						} else if (code == 30015) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30015), 3000).show();
						} else if (code == 30014) {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.regist_err_string_30014), 3000).show();
						} else {
							GoloProgressDialog.dismissProgressDialog(UserNameActivity.this.context);
							Toast.makeText(UserNameActivity.this,getResources().getString(R.string.register_failure), 3000).show();
						}

					}
				});
			}
			break;

		case R.id.tech_repair_level:// 维修等级
			// The keyboard is hidden first so the popup drops below the row instead of competing
			// with the keyboard.
			Utils.hiddenSoftKeyboard(this, tech_repair_level);
			showPopupWindow(tech_repair_level,typedArray1);
			break;
		case R.id.tech_repair_type:// 工作区间
			Utils.hiddenSoftKeyboard(this, tech_repair_type);
			showPopupWindow(tech_repair_type,typedArray2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a confirmed pick for TAKE_PHOTO; the full image path is kept for upload and
		// the thumbnail is shown in the head view, with the default head drawable passed for both
		// of display's drawable arguments.
		if (TAKE_PHOTO == requestCode && resultCode == RESULT_OK) {
			ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
			path = imgThumbBean.getImg();//上传的图片
			finalBitmap.display(head, imgThumbBean.getImgthumb(),getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
					getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
	}
	
	/**
	 * Clears the bitmap cache and stops its tasks, dismisses a visible popup so no window outlives
	 * the activity, and recycles both typed arrays.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (typedArray1 != null) {
			typedArray1.recycle();
			typedArray1 = null;
		}
		if (typedArray2 != null) {
			typedArray2.recycle();
			typedArray2 = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Builds the popup once and reuses it; each call refills its rows from the given array, tags
	 * each row with its index and anchors it under the tapped row.
	 */
	private void showPopupWindow(View view,final TypedArray typedArray) {
		if (popupWindow == null) {
			LinearLayout ll_content = new LinearLayout(context);
			ll_content.setBackgroundResource(R.drawable.white_border_bg);
			ll_content.setOrientation(LinearLayout.VERTICAL);
			popupWindow = new PopupWindow(ll_content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			// A background drawable combined with outside-touchable and focusable lets a tap
			// outside the popup close it.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		// Dimensions come back in pixels as floats and are truncated to int.
		final int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		
		LinearLayout ll_content = (LinearLayout) popupWindow.getContentView();
		// Old rows are removed so choices from the other array never remain.
		ll_content.removeAllViews();
		for (int i = 0; i < typedArray.length(); i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// Each array item is read as a string resource id and shown as the row text.
			textView.setText(typedArray.getResourceId(i, 0));
			textView.setPadding(dp_10, 0, 0, 0);//设置左边距
			textView.setTag(i);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_30);
			ll_content.addView(textView, params);
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is stored as a string; for example, tapping the third level row
					// sets index_level to 2 and repair_level to "2", which is the value sent as
					// tech_level.
					if (typedArray.equals(typedArray1)) {//维修等级
						tv_repair_level.setText(typedArray.getResourceId((Integer)v.getTag(), 0));
						index_level = (Integer) v.getTag();
						repair_level = index_level+"";//维修等级
					}else if (typedArray.equals(typedArray2)) {//工作区间
						tv_repair_type.setText(typedArray.getResourceId((Integer)v.getTag(), 0));
						index_work = (Integer) v.getTag();
						repair_type = index_work+"";//工作区间
					}
					
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}
		popupWindow.showAsDropDown(view);
	}
	
	/**
	 * Removes every character from U+4E00 to U+9FA5 and keeps the rest; for example "ab中12"
	 * becomes "ab12". The pattern is compiled again on every call.
	 */
	public static String stringFilter(String str)throws PatternSyntaxException {
		String regEx="[\\u4E00-\\u9FA5]"; // 过滤中文字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
