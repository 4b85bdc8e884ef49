/*
 * Sets or changes the six-digit payment password for the red envelope feature. onCreate reads a
 * verification code from the launching intent, builds the title bar with one confirm icon and
 * finds the two numeric password fields. Tapping that icon (id 0) validates both entries in
 * rightClick, and only when they pass does ReSetPassword send the new password and the code
 * through RedEnvelopesInterfaces. The reply callback dismisses the progress dialog, shows a toast
 * for success or for each known error code, and finishes the activity only on success.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 红包密码设置跟修改
 */
public class ResetPasswordActivity extends BaseActivity {

	private EditText password1;
	private EditText password2;
	private String psw1;
	private String psw2;
	private RedEnvelopesInterfaces redInterfaces;

	private Intent superIntent;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra yields null when the extra is absent; the value is passed unchanged to
		// modifyPayPassword.
		verifyCode = this.getIntent().getStringExtra("verifyCode");
		// The icon array has a single entry, and rightClick handles id 0 as the confirm action.
		initView(R.string.red_pwd_manager_setting_set,
				R.layout.im_writepassswordlayout,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		redInterfaces = new RedEnvelopesInterfaces(GoloApplication.context);
		findViews();

	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:
			// The trimmed texts are kept in fields because ReSetPassword reads psw1 later instead
			// of taking it as an argument.
			psw1 = password1.getText().toString().trim();
			psw2 = password2.getText().toString().trim();
			// Checks run in order: both empty, then the length of the first entry, then equality.
			// "12345" with "" fails the length check; "123456" with "123457" fails the match; an
			// empty first entry with a non-empty second fails the length check.
			if ("".equals(psw1) && "".equals(psw2)) {
				Toast.makeText(ResetPasswordActivity.this, R.string.twopswnull,
						Toast.LENGTH_LONG).show();
			} else if (psw1.length() != 6) {
				Toast.makeText(ResetPasswordActivity.this,
						R.string.please_input_six_char, Toast.LENGTH_LONG)
						.show();
			} else if (!psw1.equals(psw2)) {
				Toast.makeText(ResetPasswordActivity.this,
						R.string.errornotice2content, Toast.LENGTH_LONG).show();
			} else {

				ReSetPassword();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 根据ID在布局文件中找到组件
	 */
	public void findViews() {
		password1 = (EditText) findViewById(R.id.psw1et);
		// Numeric class plus password variation gives a digit keyboard with masked input.
		password1.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_NUMBER);
		password1.setHint(R.string.pay_password_is_six_char);
		password2 = (EditText) findViewById(R.id.psw2et);
		password2.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_NUMBER);

		superIntent = super.getIntent();

	}

	public void ReSetPassword() {

		// With no network the request is never sent and the user only gets a toast.
		if (!Utils.isNetworkAccessiable(ResetPasswordActivity.this)) {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG)
					.show();

		} else {
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			// The first argument is null; only the new password and the verification code are
			// sent, and the callback decides what the user sees.
			redInterfaces.modifyPayPassword(null, psw1, verifyCode,
					new HttpResponseCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Success needs both stateCode 4 and code 0. Otherwise code 30003
							// selects the old-password message, 500007 the not-initialised
							// message, and any other value the generic failure toast.
							if (stateCode == 4 && code == 0) {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(
										ResetPasswordActivity.this,
										getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_sul),
										Toast.LENGTH_LONG).show();
								GoloActivityManager.create().finishActivity();
							} else if ("30003".equals(String
									.valueOf(code))) {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(ResetPasswordActivity.this,
										R.string.red_pwd_old_err,
										Toast.LENGTH_SHORT).show();
							} else if ("500007".equals(String
									.valueOf(code))) {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(ResetPasswordActivity.this,
										R.string.red_pwd_notinit,
										Toast.LENGTH_SHORT).show();
							} else {
								GoloProgressDialog.dismissProgressDialog(context);
								Toast.makeText(
										ResetPasswordActivity.this,
										getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_fal),
										Toast.LENGTH_SHORT).show();
							}
						}

					});

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
