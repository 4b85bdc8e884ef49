/*
 * Registration step for an e-mail account that gathers an image verification code and a password
 * together. A verification image for the e-mail is requested as soon as the screen opens and again
 * on each refresh. The next button checks the input locally, asks the server to check the code,
 * and on success opens ModifyTechInfoActivity, passing the country id, e-mail, code and password.
 * The eye icon switches the password field between hidden and plain text, with isShowPsw recording
 * the current state.
 */
package com.renvenix.golo3.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

public class VerifyMobileAndPswActivity extends BaseActivity {

	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 国家ID
	 */
	private String countryId;

	/**
	 * 验证码输入框
	 */
	private EditText editVerify;
	/**
	 * 验证码图片展示
	 */
	private ImageView imgVerify;
	/**
	 * 密码输入框
	 */
	private EditText editPassword;
	/**
	 * 密码明文显示按钮
	 */
	private ImageView imgPassword;
	/**
	 * 图片加载工具
	 */
	private FinalBitmap bitmapUtils;
	
	/**
	 * 网络请求
	 */
	private RegistInterface registInterface;
	
	/**
	 * 密码是否为明文显示状态
	 */
	private boolean isShowPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView(R.string.im_verify_mobile_title, R.layout.activity_verify_mobile_and_psw, new int[]{});
		
		initData();
		initUI();
		
		// Runs after initData and initUI, since it uses registInterface, bitmapUtils and
		// imgVerify.
		getVerifyMobile();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		countryId = intent.getStringExtra("countryId");
		
		bitmapUtils = new FinalBitmap(this);
		registInterface = new RegistInterface(this);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		editVerify = (EditText) findViewById(R.id.editVerify);
		editPassword = (EditText) findViewById(R.id.editPassword);
		
		imgVerify = (ImageView) findViewById(R.id.imgVerify);
		ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		imgPassword = (ImageView) findViewById(R.id.imgPassword);
		
		Button btnNext = (Button) findViewById(R.id.btnNext);
		
		imgRefresh.setOnClickListener(this);
		imgPassword.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgRefresh:// 刷新验证码
			getVerifyMobile();
			break;
		case R.id.btnNext: // 下一步按钮
			proveVerifyCode();
			break;
		case R.id.imgPassword: // 是否明文显示密码
			if (!isShowPsw) {
				// Switches to plain text; both the class and the variation flags are set, because
				// a variation without TYPE_CLASS_TEXT does not form a valid text input type.
				editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				isShowPsw = true;
				imgPassword.setImageResource(com.renvenix.golo3.map.R.drawable.titlebar_hide_cancel_icon);
			} else {
				editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				isShowPsw = false;
				imgPassword.setImageResource(R.drawable.im_regest_pwd_img);
			}
			break;
		default:
			// Other ids, such as title-bar views, are left to BaseActivity.
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * 校验验证码
	 */
	private void proveVerifyCode() {
		final String verifyCode = editVerify.getText().toString();
		// The checks run in order: the code, then an empty password, its length, and the network,
		// and only the first failure is reported.
		if (verifyCode.equals("")) {
			Toast.makeText(this, R.string.verify_code_notnull, 1).show();
		} else {
			final String password = editPassword.getText().toString();
			if (password.equals("")) {
				Toast.makeText(this, R.string.psw_not_null, 1).show();
			} else if (password.length() < 6) {
				Toast.makeText(this, R.string.pwd_short, 1).show();
			} else if (password.length() > 20) {
				Toast.makeText(this, R.string.pwd_long, 1).show();
			} else if (Utils.isNetworkAccessiable(this)) {
				GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
				registInterface.proveVerifyCode(email, verifyCode, new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						// Dismissed before the code is tested, so the dialog closes on success and
						// on failure.
						GoloProgressDialog.dismissProgressDialog(context);
						if (code == 0) {
							// The password is not sent here; it travels in the intent to the next
							// screen together with the code that has been checked.
							Intent intent = new Intent(VerifyMobileAndPswActivity.this, ModifyTechInfoActivity.class);
							intent.putExtra("countryId", countryId);
							intent.putExtra("email", email);
							intent.putExtra("verifyCode", verifyCode);
							intent.putExtra("password", password);
							showActivity(VerifyMobileAndPswActivity.this, intent);
						} else {
							Toast.makeText(VerifyMobileAndPswActivity.this, R.string.verify_failure_string, 1).show();
						}
					}
				});
			} else {
				Toast.makeText(this, R.string.network_ineffective, 1).show();
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerifyMobile() {
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			// The "1" argument and the current app language go with the e-mail on each request.
			registInterface.getVerifyCode(email, LanguageUtils.getLanguage(), "1", new HttpResponseEntityCallBack<String>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
					GoloProgressDialog.dismissProgressDialog(context);
					if (code == 0) {
						bitmapUtils.display(imgVerify, result);
					}else if("110001".equals(String.valueOf(code))){
	        			Toast.makeText(VerifyMobileAndPswActivity.this, getResources().getString(R.string.email_registed), Toast.LENGTH_SHORT).show();
	        			VerifyMobileAndPswActivity.this.finish();
	        			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	        			return;
	        		} else {
						// Any other non-zero code keeps the screen open, so the user can refresh.
						Toast.makeText(VerifyMobileAndPswActivity.this, R.string.get_verify_failure, 1).show();
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.network_ineffective, 1).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The image loader's cache and pending tasks are released before the base class is torn
		// down.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		super.onDestroy();
	}
}
