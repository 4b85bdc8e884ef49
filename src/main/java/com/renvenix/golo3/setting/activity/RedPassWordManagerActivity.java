/*
 * Lets the signed-in user change the red-envelope payment password or start a reset for a
 * forgotten one. A tap on the change row opens a three-field dialog. Its confirm button copies the
 * entries into fields and runs ModifyPassWordOperate, which checks them before calling
 * RedEnvelopesInterfaces.modifyPayPassword. A tap on the forget row opens a custom prompt showing
 * the account email; confirming it calls getVerifyCode, which on success opens
 * FindPswByPhoneConfirNumActivity with that email. Network requests show GoloProgressDialog, and
 * handled replies dismiss it and report the outcome with a Toast.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.register.activity.FindPswByPhoneConfirNumActivity;
import com.renvenix.golo3.register.activity.MyDialogForPayfor;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Locale;

/**
 * 红包密码管理界面
 */
public class RedPassWordManagerActivity extends BaseActivity {
	private RelativeLayout pwd_manager_rechange;// 修改密码
	private RelativeLayout pwd_manager_forget;// 忘记密码
	RedEnvelopesInterfaces redInterfaces;
	/**
	 * Holds the email read from UserInfoManager in init; it fills the forget-password prompt and
	 * is the address the verification code is requested for.
	 */
	private String temp = "";
	/**
	 * Kept as a field so the modify-password reply callback can close the dialog after a
	 * successful change.
	 */
	private MyDialogForPayfor dialog;
	private TextView mydialog_title;
	private Dialog dialogFPWD;
	private Button btnCancelFPWD, btnConfirmFPWD;
	/**
	 * The confirm handler fills the first three from the dialog; ModifyPassWordOperate copies them
	 * into the last three and validates those.
	 */
	private String oldPwd, newPwd, reNewPwd, pwds1, pwds2, psws3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_pwd_manager, R.layout.im_red_passwordmanager);
		init();
	}

	private void init() {
		pwd_manager_rechange = (RelativeLayout) findViewById(R.id.red_pwd_manager_rechange_rl);
		// Both rows route to this activity's onClick, which dispatches on the view id.
		pwd_manager_rechange.setOnClickListener(this);
		pwd_manager_forget = (RelativeLayout) findViewById(R.id.red_pwd_manager_forget_rl);
		pwd_manager_forget.setOnClickListener(this);
		// Read once at creation; showForgetPasswordDiag and getVerifyCode both reuse this value.
		temp = Singlton.getInstance(UserInfoManager.class).getEmail();
		redInterfaces = new RedEnvelopesInterfaces(ApplicationConfig.context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.red_pwd_manager_rechange_rl:// 修改密码
			mdfPassword();
			break;
		case R.id.red_pwd_manager_forget_rl:// 忘记密码
			showForgetPasswordDiag();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码: 用户输入旧密码、新密码并再次确认新密码, 点击确认按钮后提交
	 */
	private void mdfPassword() {
		// A fresh dialog is built on each tap and replaces the previous instance held in the
		// field.
		dialog = new MyDialogForPayfor(this, 2, 3);
		dialog.show();
		dialog.setDialogButtonCancelVisible(true);
		// Taps outside do not close it, so the dialog is removed only by cancel, a successful
		// change or the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDialogTitle(getString(R.string.red_pwd_manager_rechange));
		dialog.setDialogTitleColor(getResources().getColor(
				R.color.black_font_color));
		dialog.setHintOldPaw_et(getString(R.string.red_pwd_manager_old));
		dialog.setHintPaw_et(getString(R.string.red_pwd_manager_new));
		dialog.setHintEditThree(getString(R.string.red_pwd_manager_rnew));
		dialog.setListener(new MyDialogForPayfor.MyDialogClickListener() {
			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				case com.renvenix.golo3.map.R.id.btn_cancel:
					dialog.dismiss();
					break;
				case R.id.btn_ok:
					// All three entries are read before validation, so ModifyPassWordOperate works
					// on the fields rather than on the dialog.
					oldPwd = dialog.getOldPawString();
					newPwd = dialog.getPawString();
					reNewPwd = dialog.getStringEditThree();
					ModifyPassWordOperate();
					break;
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The parameter shadows the dialog field, so the dialog that received the key is
				// dismissed; returning false still lets the default key handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				return false;
			}
		});
	}

	/**
	 * 校验输入的密码并提交修改
	 */
	private void ModifyPassWordOperate() {
		pwds1 = oldPwd;
		pwds2 = newPwd;
		psws3 = reNewPwd;
		// Checks run in order: any empty entry first, then length, then the retype mismatch, so
		// each attempt produces one toast.
		if ("".equals(pwds1) || "".equals(pwds2) || "".equals(psws3)) {
			Toast.makeText(this, R.string.psw_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (pwds1.length() < 6 || pwds2.length() < 6) {
			// Reached when the old or new password has fewer than 6 characters, e.g. old "12345";
			// the retyped entry is not length-checked but must equal the new one.
			Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_SHORT)
					.show();
		} else if (pwds1.length() > 6 || pwds2.length() > 6) {
			// Together with the check above this requires exactly 6 characters: old "123456" with
			// new "1234567" gives this message.
			Toast.makeText(this,
					R.string.red_pwd_manager_setting_pwd_long,
					Toast.LENGTH_SHORT).show();
		} else if (!pwds2.equals(psws3)) {
			Toast.makeText(this, R.string.psw_not_same,
					Toast.LENGTH_SHORT).show();
		} else {
			// 联网调接口
			if (Utils.isNetworkAccessiable(this)) {
				// Shown before the request; each branch of the reply callback below dismisses it.
				GoloProgressDialog.showProgressDialog(context,
						com.renvenix.golo3.map.R.string.string_sending);
				
				// 调用红包接口
				redInterfaces.modifyPayPassword(pwds1, pwds2, null,
						new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode,
									int transactionId, int responseCode,
									String message) {
								// Only stateCode 4 together with responseCode 0 counts as success.
								if (stateCode == 4
										&& responseCode == 0) {
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											RedPassWordManagerActivity.this,
											getResources()
													.getString(
															R.string.red_pwd_manager_setting_pwd_sul),
											3000).show();
									// The dialog is closed only here, so after an error the user
									// can correct the entries and confirm again.
									dialog.dismiss();
								} else if ("30003".equals(String
										.valueOf(responseCode))) {
									// Comparing the decimal string is the same as responseCode ==
									// 30003; the 500007 branch below works the same way.
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											RedPassWordManagerActivity.this,
											R.string.red_pwd_old_err, 3000)
											.show();
								} else if ("500007".equals(String
										.valueOf(responseCode))) {
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											RedPassWordManagerActivity.this,
											R.string.red_pwd_notinit, 3000)
											.show();
								} else {
									// Any other reply, including one whose stateCode is not 4,
									// gets the generic failure message.
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											RedPassWordManagerActivity.this,
											R.string.red_pwd_manager_setting_pwd_fal,
											3000).show();
								}
							}
						});
			} else {
				// No request was sent, so this only clears a progress dialog if one is still on
				// screen.
				GoloProgressDialog.dismissProgressDialog(context);
				Toast.makeText(this, R.string.pleasechecknet,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showForgetPasswordDiag() {
		// Stored in dialogFPWD so clickListener and the key listener can close it; a new one is
		// built on each tap.
		dialogFPWD = new Dialog(context);
		View vFPWD = LayoutInflater.from(context).inflate(
				R.layout.im_red_forget_password_dialog, null);
		mydialog_title = (TextView) vFPWD.findViewById(R.id.red_mydialog_title);
		btnCancelFPWD = (Button) vFPWD.findViewById(R.id.btnCancel);
		btnConfirmFPWD = (Button) vFPWD.findViewById(R.id.btnConfirm);
		btnCancelFPWD.setOnClickListener(clickListener);
		btnConfirmFPWD.setOnClickListener(clickListener);

		// The prompt is the red_trans_email_password format filled with the email held in temp.
		mydialog_title.setText(String.format(
				resources.getString(R.string.red_trans_email_password), temp));
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		dialogFPWD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFPWD.setContentView(vFPWD);
		// Clears the window's default background so only the inflated layout is drawn.
		dialogFPWD.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Width is nine tenths of the screen width in integer math, e.g. 1080 * 9 / 10 = 972
		// pixels; height wraps the content.
		int mWidth = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		WindowManager.LayoutParams params = dialogFPWD.getWindow().getAttributes();
		params.width = mWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogFPWD.getWindow().setAttributes(params);
		// Not cancelable, so the framework does not cancel it on back or outside taps; the key
		// listener below closes it on back instead.
		dialogFPWD.setCancelable(false);
		dialogFPWD.show();

		dialogFPWD.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialogFPWD != null) {
						dialogFPWD.dismiss();
					}
				}
				return false;
			}
		});

	}

	/**
	 * Shared by both buttons of the forget-password prompt; both close it, and only confirm goes
	 * on to request a verification code.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnCancel:// 取消
				if (dialogFPWD != null) {
					dialogFPWD.dismiss();
				}
				break;
			case R.id.btnConfirm:// 确定
				if (dialogFPWD != null) {
					dialogFPWD.dismiss();
				}
				// The prompt is closed before the request starts; getVerifyCode shows its own
				// progress dialog.
				getVerifyCode();// 请求验证码
				break;

			}
		}
	};

	/**
	 * 请求发送支付密码信息
	 */
	public void sendPasswordMessageTo() {
		// 联网调接口
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			redInterfaces.messagePayPassword(new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode,
								int transactionId, int responseCode,
								String message) {
							// Only a reply with stateCode 4 and responseCode 0 is acted on: it
							// clears the progress dialog, closes the forget prompt if one exists
							// and shows a notice.
							if (stateCode == 4
									&& responseCode == 0) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								if (dialogFPWD != null) {
									dialogFPWD.dismiss();
								}
								Toast.makeText(
										RedPassWordManagerActivity.this,
										R.string.red_pwd_manager_shuoming,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else {
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 请求验证码 */
	public void getVerifyCode() {
		// 联网调接口
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			// The request carries the email, the device language code from
			// Locale.getDefault().getLanguage() (e.g. "en"), and the literal "0".
			new RegistInterface(context).getVerifyCode(temp, Locale
					.getDefault().getLanguage(), "0",
					new HttpResponseEntityCallBack<String>() {

						@Override
						public void onResponse(int stateCode, int requestID,
								int responseCode, String message,
								String hashResponseMap) {
							if (stateCode == 4
									&& responseCode == 0) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								// The next screen receives the marker extra "resetPayPassword"
								// and, under the key "phoneNum", the email held in temp.
								final Intent intents = new Intent(context,
										FindPswByPhoneConfirNumActivity.class);
								intents.putExtra("resetPayPassword",
										"resetPayPassword");
								intents.putExtra("phoneNum", temp);
								showActivity(context, intents);
							} else if (stateCode == 4) {
								if ("30031".equals(String.valueOf(responseCode))) {
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											context,
											context.getResources()
													.getString(
															R.string.get_verify_too_often),
											Toast.LENGTH_SHORT).show();
								} else {
									GoloProgressDialog
											.dismissProgressDialog(context);
									Toast.makeText(
											context,
											context.getResources()
													.getString(
															R.string.get_verifycode_error),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								GoloProgressDialog
										.dismissProgressDialog(context);
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.get_verifycode_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the progress dialog in case a request is still pending when the activity closes,
		// so it is not left attached to a destroyed window.
		GoloProgressDialog.dismissProgressDialog(context);
	}

}
