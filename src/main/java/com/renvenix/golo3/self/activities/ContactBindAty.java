/*
 * Lets the user bind or unbind a phone number or email address on their account. The mode comes
 * from the "is_bind" and "bind_type" intent extras read in onCreate. Binding takes two steps:
 * Confirm checks the entered address and requests a verification code, and on success the code row
 * replaces the input row while a 60-second countdown keeps the resend button disabled; the
 * check-code button then submits the address and code. Unbinding needs no code and goes through a
 * confirmation dialog. Each request picks the seller or regular endpoint by comparing
 * ApplicationConfig.APP_ID with SELLER_APP_ID, and on success updates the cached value in
 * UserInfoManager and closes the screen.
 */
package com.renvenix.golo3.self.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own four buttons; every later branch reads the is_bind and bind_type strings set
 * once in onCreate.
 */
public class ContactBindAty extends BaseActivity implements View.OnClickListener {

	private Button btnCancel, btnConfirm, btnReSend, btnCheckCode;
	private TextView txtSendMsg;
	private EditText etxtPhone, etxtCheckCode;
	/**
	 * llCheckCode starts hidden; after a code request succeeds, llBindPhone is hidden and
	 * llCheckCode shown, and nothing in this class switches them back.
	 */
	private LinearLayout llCheckCode, llBindPhone;
	/**
	 * personalInterface carries the seller code request and all bind and unbind calls;
	 * registInterface is used only for the regular-user code request.
	 */
	private PersonalInformationInterface personalInterface;
	private RegistInterface registInterface;
	// 操作类型：1-绑定；其他-解绑
	private String is_bind = "";
	/**
	 * 绑定类型：1：邮箱；2：手机号
	 */
	private String bind_type = "";// 绑定类型：1：邮箱；2：手机号
	private String phone = ""; // 手机号
	private String email = ""; // 邮箱
	/**
	 * Replaced with a new instance on every showDiag call.
	 */
	private SuggestedDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than "1", including a missing extra, puts the screen in unbind mode.
		is_bind = getIntent().getStringExtra("is_bind");
		bind_type = getIntent().getStringExtra("bind_type");
		// Empty or missing extras become "", so the later setText calls always get a string.
		phone = StringUtils.isEmpty(getIntent().getStringExtra("phone")) ? ""
				: getIntent().getStringExtra("phone");
		email = StringUtils.isEmpty(getIntent().getStringExtra("email")) ? ""
				: getIntent().getStringExtra("email");
		// Four titles are possible, but every case inflates the same layout; only the title text
		// differs.
		if ("1".equals(is_bind)) {
			if ("1".equals(bind_type)) {
				initView(getString(R.string.personal_infomation_mail_bind),
						R.layout.personalinformation_phone_bind, new int[] {});
			} else if ("2".equals(bind_type)) {
				initView(getString(R.string.personal_infomation_contact_bind),
						R.layout.personalinformation_phone_bind, new int[] {});
			}
		} else {
			if ("1".equals(bind_type)) {
				initView(getString(R.string.personal_infomation_mail_unbind),
						R.layout.personalinformation_phone_bind, new int[] {});
			} else if ("2".equals(bind_type)) {
				initView(
						getString(R.string.personal_infomation_contact_unbind),
						R.layout.personalinformation_phone_bind, new int[] {});
			}
		}

		txtSendMsg = (TextView) findViewById(R.id.txtSendMsg);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnReSend = (Button) findViewById(R.id.btnReSend);
		btnCheckCode = (Button) findViewById(R.id.btnCheckCode);
		llCheckCode = (LinearLayout) findViewById(R.id.llCheckCode);
		llBindPhone = (LinearLayout) findViewById(R.id.llBindPhone);
		etxtPhone = (EditText) findViewById(R.id.etxtPhone);
		etxtCheckCode = (EditText) findViewById(R.id.etxtCheckCode);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnReSend.setOnClickListener(this);
		btnCheckCode.setOnClickListener(this);

		// 设置电话号码或邮箱
		if ("1".equals(bind_type)) {
			etxtPhone.setHint(R.string.personal_infomation_input_mail);
			etxtPhone.setText(email);
		} else {
			etxtPhone.setHint(R.string.personal_infomation_input_phone);
			etxtPhone.setText(phone);
		}
		// Stays hidden until sendCheckCode gets result code 0.
		llCheckCode.setVisibility(View.GONE);

		if ("1".equals(is_bind)) {
			etxtPhone.setEnabled(true);
			if ("1".equals(bind_type)) {
				btnConfirm.setText(getString(R.string.personal_infomation_mail_bind));
			} else {
				btnConfirm.setText(getString(R.string.personal_infomation_contact_bind));
			}

		} else {
			// Unbinding acts on the stored value prefilled above, so the field is read-only in
			// that mode.
			etxtPhone.setEnabled(false);
			if ("1".equals(bind_type)) {
				btnConfirm.setText(getString(R.string.personal_infomation_mail_unbind));
			} else {
				btnConfirm.setText(getString(R.string.personal_infomation_contact_unbind));
			}
		}

		personalInterface = new PersonalInformationInterface(this);
		registInterface = new RegistInterface(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// btnConfirm requests a code in bind mode and opens the unbind dialog otherwise;
		// btnCheckCode submits the code; btnReSend requests a new code.
		switch (v.getId()) {
		case R.id.btnReSend: // 重新发送验证码
			sendCheckCode();
			break;
		case R.id.btnCheckCode: // 绑定
			BindPhone(true);
			break;
		case R.id.btnCancel: // 取消
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.btnConfirm: // 确定
			if ("1".equals(is_bind)) {
				sendCheckCode();
			} else {
				showDiag();
			}
			break;
		}
	}

	/**
	 * Validates the etxtPhone text against the format for bind_type and returns after a toast on
	 * mismatch; otherwise it shows a progress dialog and requests a code. For example, in phone
	 * mode an entry that fails isMobileNO2Contact shows emptyPhoneNumError and nothing is sent.
	 */
	private void sendCheckCode() {
		final String mobile = etxtPhone.getText().toString();
		// 验证格式
		if ("2".equals(bind_type)) {
			if (!Utils.isMobileNO2Contact(mobile)) {
				Toast.makeText(context,
						context.getString(R.string.emptyPhoneNumError),
						2000).show();
				return;
			}
		} else {
			if (!Utils.checkEmail(mobile)) {
				Toast.makeText(context,
						context.getString(R.string.emailFormateError),
						2000).show();
				return;
			}
		}

		// Rejects empty text or text that matches neither the phone nor the email format, showing
		// tech_input_format_success instead of sending.
		if (StringUtils.isEmpty(mobile)
				|| (!Utils.isMobileNO2Contact(mobile) && !Utils.checkEmail(mobile))) {
			Toast.makeText(context,
					context.getString(R.string.tech_input_format_success),
					2000).show();
		} else {
			// 获取验证码，根据平台选择请求接口
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
			// Seller builds call getSellerVerifyRequest with the address only; other builds call
			// getVerifyRequest, which also takes the current language.
			if (ApplicationConfig.APP_ID
					.equals(ApplicationConfig.SELLER_APP_ID)) {
				// 商家平台获取验证码
				personalInterface.getSellerVerifyRequest(mobile,
						new HttpResponseEntityCallBack<String>() {
							@Override
							public void onResponse(int stateCode,
									int cmdCode, int code, String msg,
									String result) {
								// Dismissed before the code is checked, so the spinner closes on
								// every result.
								GoloProgressDialog
										.dismissProgressDialog(ContactBindAty.this);

								// On code 0 the input row gives way to the code row, resend is
								// locked until the countdown ends, and the prompt is verifyText,
								// then the tel string in phone mode only, then the address.
								if (code == 0) {
									llBindPhone.setVisibility(View.GONE);
									llCheckCode.setVisibility(View.VISIBLE);
									btnReSend.setEnabled(false);
									txtSendMsg
											.setText(String
													.format("%s%s%s",
															context.getString(R.string.verifyText),
															"2".equals(bind_type) ? context
																	.getString(R.string.tel)
																	: "",
															mobile));
									startTimer();
								} else if (code == 110001) {
									// Result 110001 gets its own message chosen by bind_type; any
									// other nonzero code shows get_verifycode_error.
									if ("2".equals(bind_type)) {
										Toast.makeText(
												context,
												context.getString(R.string.num_registed),
												2000)
												.show();
									} else {
										Toast.makeText(
												context,
												context.getString(R.string.email_registed),
												2000)
												.show();
									}
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.get_verifycode_error),
											2000).show();
								}
							}
						});
			} else {
				// 普通用户获取验证码
				registInterface.getVerifyRequest(mobile,
						LanguageUtils.getLanguage(),
						new HttpResponseEntityCallBack<String>() {
							@Override
							public void onResponse(int stateCode,
									int cmdCode, int code, String msg,
									String result) {
								GoloProgressDialog
										.dismissProgressDialog(ContactBindAty.this);

								// Handles results exactly like the seller branch above, so a
								// change to one should be made in both.
								if (code == 0) {
									llBindPhone.setVisibility(View.GONE);
									llCheckCode.setVisibility(View.VISIBLE);
									btnReSend.setEnabled(false);
									txtSendMsg
											.setText(String
													.format("%s%s%s",
															context.getString(R.string.verifyText),
															"2".equals(bind_type) ? context
																	.getString(R.string.tel)
																	: "",
															mobile));
									startTimer();
								} else if (code == 110001) {
									if ("2".equals(bind_type)) {
										Toast.makeText(
												context,
												context.getString(R.string.num_registed),
												2000)
												.show();
									} else {
										Toast.makeText(
												context,
												context.getString(R.string.email_registed),
												2000)
												.show();
									}
								} else {
									Toast.makeText(
											context,
											context.getString(R.string.get_verifycode_error),
											2000).show();
								}
							}
						});
			}
		}
	}

	/**
	 * Builds a new confirmation dialog for unbinding; only submit acts, by calling
	 * BindPhone(false), while the cancel and close handlers run no code.
	 */
	private void showDiag() {
		dialog = null;
		dialog = new SuggestedDialog(context,
				0,
				new SuggestedDialog.DialogListener() {

					@Override
					public void onSumit(int type) {
						BindPhone(false);
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onClose() {

					}

				});
		dialog.show();

		// The title is set after show(): email mode has one message, and phone mode picks a seller
		// or regular message by APP_ID.
		if ("1".equals(bind_type)) {
			dialog.setTitle(R.string.personal_infomation_unbind_mail_msg);
		} else {
			if (ApplicationConfig.APP_ID
					.equals(ApplicationConfig.SELLER_APP_ID)) {
				dialog.setTitle(R.string.personal_infomation_seller_unbind_msg);
			} else {
				dialog.setTitle(R.string.personal_infomation_unbind_msg);
			}
		}
		dialog.setCancelButton(R.string.cancle);
		dialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
	}

	/**
	 * false unbinds the address for bind_type with no code; true submits the etxtPhone text with
	 * the etxtCheckCode code. On result code 0 the cached value in UserInfoManager is updated, a
	 * success toast is shown and the screen is finished; when binding, code 2 shows
	 * writeVeryCodeError; any other code shows a failure toast and leaves the screen open.
	 */
	private void BindPhone(boolean isBind) {
		if (!isBind) {
			if ("2".equals(bind_type)) {
				if (ApplicationConfig.APP_ID
						.equals(ApplicationConfig.SELLER_APP_ID)) {
					personalInterface
							.sellerUnbindMobile(new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg) {
									if (code == 0) {
										// Clears the cached mobile in the UserInfoManager
										// singleton so it matches the unbound state.
										Singlton.getInstance(
												UserInfoManager.class)
												.setMobile(null);
										Toast.makeText(
												context,
												context.getString(R.string.car_unbind_bus_suc),
												2000).show();
										GoloActivityManager.create()
												.finishActivity();
									} else {
										Toast.makeText(
												context,
												context.getString(R.string.car_unbind_bus_fail),
												2000).show();
									}
								}

							});
				} else {
					personalInterface
							.unbindMobile(new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg) {
									if (code == 0) {
										Singlton.getInstance(
												UserInfoManager.class)
												.setMobile(null);
										Toast.makeText(
												context,
												context.getString(R.string.car_unbind_bus_suc),
												2000).show();
										GoloActivityManager.create()
												.finishActivity();
									} else {
										Toast.makeText(
												context,
												context.getString(R.string.car_unbind_bus_fail),
												2000).show();
									}
								}

							});
				}
			} else {
				// Email unbinding uses the same call on seller and regular builds.
				personalInterface.unbindEmail(new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg) {
						if (code == 0) {
							Singlton.getInstance(UserInfoManager.class)
									.setEmail(null);
							Toast.makeText(
									context,
									context.getString(R.string.car_unbind_bus_suc),
									2000).show();
							GoloActivityManager.create().finishActivity();
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.car_unbind_bus_fail),
									2000).show();
						}
					}
				});
			}
		} else {
			final String mobile = etxtPhone.getText().toString();
			String vcode = etxtCheckCode.getText().toString();
			// An empty code stops here, before the address is checked again.
			if (StringUtils.isEmpty(vcode)) {
				Toast.makeText(context,
						context.getString(R.string.verify_code_notnull),
						2000).show();
			} else {
				if ("2".equals(bind_type)) {
					// 验证
					if (StringUtils.isEmpty(mobile)
							|| !Utils.isMobileNO2Contact(mobile)) {
						Toast.makeText(context,
								context.getString(R.string.emptyPhoneNumError),
								2000).show();
					} else {
						// Seller builds call sellerBindMobile and others call setBaseUserInfo;
						// both pass 12 on this phone path, while the email path below passes 11 to
						// setBaseUserInfo.
						if (ApplicationConfig.APP_ID
								.equals(ApplicationConfig.SELLER_APP_ID)) {
							// 商家版绑定接口
							personalInterface
									.sellerBindMobile(
											mobile,
											vcode,
											12,
											new HttpResponseCallBack() {

												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code, String msg) {
													if (code == 0) {
														// Caches the mobile captured when the button was
														// pressed, not the field's current text.
														Singlton.getInstance(
																UserInfoManager.class)
																.setMobile(
																		mobile);
														Toast.makeText(
																context,
																context.getString(R.string.car_bind_bus_suc),
																2000)
																.show();
														GoloActivityManager
																.create()
																.finishActivity();
													} else if (code == 2) {
														Toast.makeText(
																context,
																context.getString(R.string.writeVeryCodeError),
																2000)
																.show();
													} else {
														Toast.makeText(
																context,
																context.getString(R.string.car_bind_bus_fail),
																2000)
																.show();
													}
												}

											});
						} else {
							// 普通用户绑定接口
							personalInterface
									.setBaseUserInfo(
											mobile,
											vcode,
											12,
											new HttpResponseCallBack() {

												@Override
												public void onResponse(
														int stateCode,
														int cmdCode,
														int code,
														String msg) {
													if (code == 0) {
														Singlton.getInstance(
																UserInfoManager.class)
																.setMobile(
																		mobile);
														Toast.makeText(
																context,
																context.getString(R.string.car_bind_bus_suc),
																2000)
																.show();
														GoloActivityManager
																.create()
																.finishActivity();
													} else if (code == 2) {
														Toast.makeText(
																context,
																context.getString(R.string.writeVeryCodeError),
																2000)
																.show();
													} else {
														Toast.makeText(
																context,
																context.getString(R.string.car_bind_bus_fail),
																2000)
																.show();
													}
												}

											});
						}
					}
				} else {
					// 验证
					if (StringUtils.isEmpty(mobile)
							|| !Utils.checkEmail(mobile)) {
						Toast.makeText(context,
								context.getString(R.string.emailFormateError),
								2000).show();
					} else {
						// 绑定邮箱
						personalInterface
								.setBaseUserInfo(mobile, vcode,
										11,
										new HttpResponseCallBack() {
											// Same result handling as phone binding, except
											// success stores the value with setEmail.
											@Override
											public void onResponse(int stateCode, int cmdCode, int code, String msg) {
												if (code == 0) {
													Singlton.getInstance(UserInfoManager.class).setEmail(mobile);
													Toast.makeText(context, context.getString(R.string.car_bind_bus_suc), 2000).show();
													GoloActivityManager.create().finishActivity();
												} else if (code == 2) {
													Toast.makeText(context, context.getString(R.string.writeVeryCodeError), 2000).show();
												} else {
													Toast.makeText(context, context.getString(R.string.car_bind_bus_fail), 2000).show();
												}
											}

										});
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops any queued tick so that no message reaches btnReSend after
		// the activity is gone.
		stopTimer();
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 获取验证码时间
	 */
	private Timer timer;
	/**
	 * A TimerTask can be scheduled only once, so stopTimer nulls it and startTimer builds a new
	 * one.
	 */
	private TimerTask task;

	/**
	 * Decremented on the Timer thread and read or reset on the main thread; it goes back to 60
	 * only when the handler sees it below 1.
	 */
	private int seconds = 60;

	/**
	 * 停止验证码倒计时
	 */
	private void stopTimer() {
		// Both are nulled because a cancelled Timer refuses new tasks, and startTimer only creates
		// new ones when the fields are null.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	private void startTimer() {
		if (timer == null) {
			// A daemon thread, so the countdown alone does not keep the JVM alive.
			timer = new Timer(true);
		}
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread: it only decrements seconds and posts message 1,
					// leaving all view changes to the handler.
					Message message = new Message();
					message.what = 1;
					seconds--;
					handler.sendMessage(message);
				}
			};
		}
		if (timer != null && task != null) {
			// Zero delay with a 1000 ms period makes the first tick immediate: seconds goes from
			// 60 to 59 at once, and the 60th tick brings it to 0, which the handler treats as the
			// end.
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * Created during field initialization on the main thread, so it is bound to the main Looper
	 * and handleMessage runs where views can be touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// At 0 the countdown resets to 60, re-enables resend with the verifyString label
				// and cancels the timer.
				if (seconds < 1) {
					seconds = 60;
					btnReSend.setEnabled(true);
					btnReSend.setText(context.getString(R.string.verifyString));
					stopTimer();
				} else {
					// Shows the remaining count followed by second_re_send, for example "59" and
					// then that string.
					btnReSend.setText(String.format("%s%s", seconds + "",
							context.getString(R.string.second_re_send)));
				}
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}

	});
}
