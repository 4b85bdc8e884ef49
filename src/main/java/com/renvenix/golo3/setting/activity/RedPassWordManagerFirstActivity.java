/*
 * Collects a 6-digit red-envelope payment password twice and sends it through
 * RedEnvelopesInterfaces.setPayPassword. A TextWatcher on each field removes non-digits as they
 * are typed, using stringFilter_nb. The confirm button checks emptiness, equality and length, in
 * that order, before calling the server. Success shows a toast and calls GoloActivityManager's
 * finishActivity; failure keeps the screen open with an error toast.
 */
package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 红包密码管理界面: 首次设置支付密码
 */
public class RedPassWordManagerFirstActivity extends BaseActivity {

	private EditText payPwd, payPwdRp;
	private Button sumit;
	RedEnvelopesInterfaces redInterfaces;
	private String payPwd1, payPwdRp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_pwd_manager, R.layout.im_red_passwordmanagerfirst);
		init();
	}

	private void init() {
		payPwd = (EditText) findViewById(R.id.pay_pwd);
		payPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤非数字
				String str = payPwd.getText().toString();
				// Rewriting the field fires onTextChanged again, but the second pass finds the
				// text already digit-only, so the equality check ends the loop; e.g. "12a" becomes
				// "12", and the next pass sees "12" unchanged.
				String newStr = stringFilter_nb(str);
				if (!str.equals(newStr))
					payPwd.setText(newStr);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		payPwdRp = (EditText) findViewById(R.id.pay_pwd_rp);
		payPwdRp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤非数字
				String str = payPwdRp.getText().toString();
				// Uses the same filter on the retype field; each watcher rewrites only its own
				// EditText.
				String newStr = stringFilter_nb(str);
				if (!str.equals(newStr))
					payPwdRp.setText(newStr);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sumit = (Button) findViewById(R.id.manager_setting_queren);
		sumit.setOnClickListener(this);
		redInterfaces = new RedEnvelopesInterfaces(ApplicationConfig.context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_setting_queren:// 确定
			// An empty first field is reported before a mismatch, and a mismatch before a wrong
			// length.
			if ("".equals(payPwd.getText().toString())
					|| payPwd.getText().toString() == null) {
				Toast.makeText(
						this,
						getResources().getString(R.string.psw_not_null),
						3000).show();
			} else if (!payPwd.getText().toString()
					.equals(payPwdRp.getText().toString())) {
				Toast.makeText(this,
						getResources().getString(R.string.psw_not_same),
						3000).show();
			} else if (payPwd.getText().toString().length() < 6
					|| payPwd.getText().toString().length() > 6
					|| payPwdRp.getText().toString().length() < 6
					|| payPwdRp.getText().toString().length() > 6) {
				// Both fields must hold exactly 6 digits: "12345" typed twice passes the mismatch
				// check and stops here.
				Toast.makeText(
						this,
						getResources().getString(
								R.string.red_pwd_manager_setting_pwd_long),
						3000).show();
			} else {
				// 连网调接口
				if (Utils.isNetworkAccessiable(this)) {
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.string_sending);
					payPwd1 = payPwd.getText().toString().trim();
					// 调用红包接口
					redInterfaces.setPayPassword(payPwd1,
							new HttpResponseCallBack() {
								@Override
								public void onResponse(int stateCode,
										int transactionId, int responseCode,
										String message) {
									// Only stateCode 4 with responseCode 0 counts as success; any
									// other reply shows the failure toast and leaves the entries
									// in place for a retry.
									if (stateCode == 4
											&& responseCode == 0) {
										GoloProgressDialog
												.dismissProgressDialog(context);
										Toast.makeText(
												RedPassWordManagerFirstActivity.this,
												getResources()
														.getString(
																R.string.red_pwd_manager_setting_pwd_sul),
												3000).show();
										GoloActivityManager.create()
												.finishActivity();
									} else {
										GoloProgressDialog
												.dismissProgressDialog(context);
										Toast.makeText(
												RedPassWordManagerFirstActivity.this,
												getResources()
														.getString(
																R.string.red_pwd_manager_setting_pwd_fal),
												3000).show();
									}
								}
							});
				} else {
					// When offline, nothing is sent and no progress dialog has been shown.
					Toast.makeText(this, R.string.pleasechecknet, 3000).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	 // 过滤非数字
    public static String stringFilter_nb(String str)throws PatternSyntaxException { 
        // Every character outside 0-9 is removed, e.g. "1a2 3" gives "123"; the pattern is
        // compiled again on each call.
        String regEx="[^0-9]"; 
        Pattern   p   =   Pattern.compile(regEx); 
        Matcher   m   =   p.matcher(str); 
        return   m.replaceAll(""); 
    } 

}
