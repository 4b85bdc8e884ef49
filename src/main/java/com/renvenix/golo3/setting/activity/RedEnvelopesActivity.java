/*
 * Hosts the red-envelope screen as a slidable fragment pager and wires its two title-bar buttons
 * to follow-up flows. onCreate stores transaction type 1 in preferences and builds the pager from
 * a one-title adapter; page changes rewrite that type and the right-menu icons. The second title
 * button either opens an email-binding dialog, when the cached user has no email, or asks the
 * server whether a payment password exists and routes to the matching password screen. The binding
 * dialog, the resend countdown (timer, task, seconds and handler) and the password checks share
 * this activity's fields, and onDestroy tears down the progress dialog, timer and binding dialog.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.adapter.RedPackageAdapter;
import com.renvenix.golo3.setting.adapter.RedandCashFragmentAdapter;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RedEnvelopesActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {

	/**
	 * Read in checkPayPassword: any value other than "red" adds the cash_transfer extra to the
	 * transfer intent, so with the initial "red" the extra is left out.
	 */
	private String manager_to_red_type = "red";
	private String status = "2";
	private TextView Redtotal;
	private TextView technician_red_help;
	private TextView set_red_bt;
	private TextView get_red_bt;
	private LinearLayout red_bt_ll;
	private TextView golo_red_desc;
	private RelativeLayout nodata;
	private LinearLayout llBindPhone;
	private Button btnCheckCode;
	private Button btnReSend;
	private EditText etxtPhone, etxtCheckCode;
	private TextView txtSendMsg;
	private TextView txtRefresh;
	private RedPackageAdapter redAiAdapter;
	private RedEnvelopesInterfaces redInterfaces;
	private BaseFragment fragment;
	private Dialog dialog;
	private RedandCashFragmentAdapter fragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores type 1 before any page is selected, matching page 0; onPageSelected overwrites it
		// with 1 or 2 when the pager moves.
		PreferenceHelper.write(context, "trans_type_pref", "trans_type_key", 1);
		init();
	}

	private void init() {
		registInterface = new RegistInterface(mContext);
		personalInterface = new PersonalInformationInterface(mContext);
		redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);
		// An empty bundle is handed to the fragment adapter.
		Bundle bundle = new Bundle();
		String[] titles;

		titles = new String[] { resources
				.getString(R.string.red_envelopes_title) };
		fragmentAdapter = new RedandCashFragmentAdapter(
				getSupportFragmentManager(), titles, bundle);
		// 根据fragmentAdapter来判断显示几个Tab
		initSlidableFragment(
				R.string.red_hongbao_name,
				fragmentAdapter,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_direction,
						com.renvenix.golo3.map.R.drawable.titlebar_pas_msg });
		// When the adapter reports a single page the tab strip is hidden and this activity is not
		// registered as the page listener, so the pager never calls onPageSelected.
		if (fragmentAdapter.getCount() == 1) {
			this.setTabVisible(false);
		} else {
			this.setOnPageChangeListener(this);
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Fetches the fragment for the new page through the adapter with a null container. Page 0
		// restores the direction icon and type 1, page 1 shows the cash icon and stores type 2,
		// and other positions change nothing.
		fragment = (BaseFragment) fragmentAdapter
				.instantiateItem(null, position);
		switch (position) {
		case 0:
			this.resetTitleRightMenu(
					com.renvenix.golo3.map.R.drawable.titlebar_direction,
					com.renvenix.golo3.map.R.drawable.titlebar_pas_msg);
			PreferenceHelper.write(context, "trans_type_pref",
					"trans_type_key", 1);
			break;
		case 1:
			this.resetTitleRightMenu(
					com.renvenix.golo3.map.R.drawable.titlebar_cash_rans,
					com.renvenix.golo3.map.R.drawable.titlebar_pas_msg);

			PreferenceHelper.write(context, "trans_type_pref",
					"trans_type_key", 2);
			break;

		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 is the first right-menu icon: on page 0 it opens the function introduction with
		// type "12", on any other page the cash recharge screen. Index 1 checks the cached user's
		// email; null or empty opens the binding dialog, otherwise managerPassword checks the
		// payment password.
		switch (index) {
		case 0:
			if (getCurrentPoint() == 0) {
				Intent funIntro = new Intent(this,
						FunctionIntroductionActivity.class);
				funIntro.putExtra("type", "12");
				startActivity(funIntro);

			} else {
				Intent intent = new Intent(this, CashRechangeActivity.class);
				startActivity(intent);
			}

			break;

		case 1:
			if (Singlton.getInstance(UserInfoManager.class).getEmail() == null
					|| Singlton.getInstance(UserInfoManager.class).getEmail()
							.isEmpty()) {
				showBindMobileDiag();
			} else {
				managerPassword();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 绑定手机号码
	 * @Title: RedEnvelopesActivity.java
	 */
	private void showBindMobileDiag() {
		// Each call builds a new dialog and rebinds the view fields that sendCheckCode and
		// BindPhone read, replacing whatever an earlier dialog had set.
		dialog = new Dialog(context);
		View v = LayoutInflater.from(context).inflate(R.layout.im_red_dialog,
				null);
		etxtPhone = (EditText) v.findViewById(R.id.etxtPhone);
		etxtCheckCode = (EditText) v.findViewById(R.id.etxtCheckCode);
		txtSendMsg = (TextView) v.findViewById(R.id.txtSendMsg);
		// Clears the status line so text from an earlier send does not carry over.
		txtSendMsg.setText("");
		btnReSend = (Button) v.findViewById(R.id.btnReSend);
		btnReSend.setOnClickListener(clickListener);
		btnCheckCode = (Button) v.findViewById(R.id.btnCheckCode);
		btnCheckCode.setOnClickListener(clickListener);
		Button btn_cancel_quxiao = (Button) v
				.findViewById(R.id.btn_cancel_quxiao);
		btn_cancel_quxiao.setOnClickListener(clickListener);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Dialog width is nine tenths of the screen width in integer math, e.g. 1080 px gives 1080
		// * 9 / 10 = 972 px.
		int width = (WindowUtils.getScreenWidthAndHeight()[0]) * 9 / 10;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		// Not cancelable, so the back key does not close it; only the cancel button, a successful
		// bind or onDestroy dismisses it.
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * Shared by the dialog buttons and dispatched on view id; both cancel ids dismiss the current
	 * dialog after a null check.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnConfirm:
				// "Get"
				sendCheckCode();
				break;
			case R.id.btnCancel:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case R.id.btnReSend:
				// "resend"
				sendCheckCode();
				break;
			case R.id.btnCheckCode:
				// "Submit"
				BindPhone();
				break;
			case R.id.btn_cancel_quxiao:
				// "cancel"
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Countdown value for the resend button, reset to 60 by startTimer and when a tick takes it
	 * below 1.
	 */
	private int seconds = 60;
	private TimerTask task;
	private Timer timer;
	/**
	 * Created while the activity is constructed, so ticks posted from the timer thread are handled
	 * on the main thread where the button may be touched. With delay 0 the first tick shows 59,
	 * the 59th shows 1, and the 60th drops it to 0, which resets it to 60, re-enables the button
	 * with its verify text and stops the timer.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				seconds--;
				if (seconds < 1) {
					seconds = 60;
					btnReSend.setEnabled(true);
					btnReSend.setText(context
							.getString(R.string.verifyString));
					stopTimer();
					return false;
				}

				btnReSend.setText(String.format("%s%s",
						String.valueOf(seconds),
						context.getString(R.string.second_re_send)));
				break;
			}

			return false;
		}
	});
	private RegistInterface registInterface;
	private PersonalInformationInterface personalInterface;
	private LinearLayout llCheckCode;
	private Context mContext;

	/**
	 * 发送验证码
	 */
	private void sendCheckCode() {
		// The input must pass Utils.checkEmail, or a toast is shown and the method returns before
		// any progress dialog appears.
		final String mobile = etxtPhone.getText().toString();
		if (!Utils.checkEmail(mobile)) {
			Toast.makeText(context,
					context.getString(R.string.emailFormateError), 2000).show();
			return;
		}
		if (StringUtils.isEmpty(mobile) || !Utils.checkEmail(mobile)) {
			Toast.makeText(context,
					context.getString(R.string.tech_input_format_success), 2000)
					.show();
			return;
		}
		// The progress dialog shown here is dismissed first thing in the callback, whatever the
		// code.
		GoloProgressDialog.showProgressDialog(RedEnvelopesActivity.this,
				com.renvenix.golo3.map.R.string.string_sending);
		registInterface.getVerifyRequest(mobile, LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, String t) {
						GoloProgressDialog
								.dismissProgressDialog(RedEnvelopesActivity.this);
						// Code 0 disables resend, shows the sent-to text with the address and
						// starts the countdown; 110001 shows the already-registered message; any
						// other code shows the generic error and leaves resend enabled.
						if (code == 0) {
							btnReSend.setEnabled(false);
							txtSendMsg.setText(String.format("%s", context
									.getString(R.string.verifyText) + mobile));
							startTimer();
						} else if (code == 110001) {
							Toast.makeText(context,
									context.getString(R.string.email_registed),
									2000).show();
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.get_verifycode_error),
									2000).show();
						}
					}
				});
	}

	/**
	 * 短信绑定
	 * 
	 * @Title: RedEnvelopesActivity.java
	 */
	private void BindPhone() {
		// Requires a non-empty code and a valid email, checked in that order, so a blank code is
		// reported even when the address is also invalid.
		final String mobile = etxtPhone.getText().toString();
		String vcode = etxtCheckCode.getText().toString();
		if (StringUtils.isEmpty(vcode)) {
			Toast.makeText(context,
					context.getString(R.string.verify_code_notnull), 2000)
					.show();
			return;
		}
		if (StringUtils.isEmpty(mobile) || !Utils.checkEmail(mobile)) {
			Toast.makeText(context,
					context.getString(R.string.emailFormateError), 2000).show();
			return;
		}
		// Sends the address, the code and type 11 to setBaseUserInfo.
		personalInterface.setBaseUserInfo(mobile, vcode, 11,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int resultCode, String resultMessage) {
						// On success the cached email is updated, so the next index-1 click skips
						// this dialog and goes to managerPassword; the countdown stops and the
						// dialog closes. Result 2 shows the wrong-code message, anything else the
						// failure message, and in both cases the dialog stays open.
						if (resultCode == 0) {
							Singlton.getInstance(UserInfoManager.class)
									.setEmail(mobile);
							Toast.makeText(
									context,
									context.getString(R.string.car_bind_bus_suc),
									2000).show();
							stopTimer();
							if (dialog != null) {
								dialog.dismiss();
							}
						} else if (resultCode == 2) {

							Toast.makeText(context,
									context.getString(R.string.writeVeryCodeError), 2000).show();
						} else {
							Toast.makeText(context,
									context.getString(R.string.car_bind_bus_fail),
									2000).show();

						}
					}
				});

	}

	/**
	 * 开始计时
	 * 
	 * @Title: RedEnvelopesActivity.java
	 */
	private void startTimer() {
		// A cancelled java.util.Timer cannot be scheduled again and a TimerTask can be scheduled
		// only once, so stopping first leaves both fields null and fresh objects are always built
		// below. The daemon timer thread does not keep the process alive; delay 0 with period 1000
		// ms sends the first tick at once.
		stopTimer();
		seconds = 60;
		if (timer == null) {
			timer = new Timer(true);
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// The message carries no value, and the handler lowers and reads the field
					// itself on the main thread.
					handler.sendMessage(message);
				}
			};
		}
		if (timer != null && task != null) {
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * 停止计时
	 * 
	 * @Title: RedEnvelopesActivity.java
	 */
	private void stopTimer() {
		// Can be called repeatedly: null checks skip what is already gone, and nulling both fields
		// makes startTimer build new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * Built in init and used by checkPayPassword.
	 */
	RedEnvelopesInterfaces redenvelopesinterfaces;

	/**
	 * 判断是否设置了交易密码
	 */
	public void checkPayPassword() {
		// When offline only a network toast is shown. State 4 with result 0 opens the transfer
		// screen, with the cash_transfer extra unless the type is "red"; state 4 with 500007 opens
		// first-time password setup; any other pair shows the failure toast. Each branch dismisses
		// the progress dialog first.
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			redenvelopesinterfaces
					.checkPayPassword(new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String resultMessage) {
							if (stateCode == 4 && resultCode == 0) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								Intent transfer_account_intent = new Intent(
										RedEnvelopesActivity.this,
										RedTransferAccountsActivity.class);
								if (!manager_to_red_type.equals("red")) {
									transfer_account_intent.putExtra(
											"cash_transfer",
											"cash_transfer");
								}
								startActivity(transfer_account_intent);
							} else if (stateCode == 4 && resultCode == 500007) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								Intent intent = new Intent(
										RedEnvelopesActivity.this,
										RedPassWordManagerFirstActivity.class);
								startActivity(intent);
							} else {
								GoloProgressDialog
										.dismissProgressDialog(context);
								Toast.makeText(
										RedEnvelopesActivity.this,
										getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_fal),
										3000).show();
							}

						}
					});
		} else {
			Toast.makeText(RedEnvelopesActivity.this,
					R.string.pleasechecknet, 3000).show();
		}
	}

	/**
	 * 判断是否设置了交易密码
	 */
	private void managerPassword() {
		// Same check and branches as checkPayPassword, but with a new interface built from the
		// application context on every call, and success goes to the password management screen
		// through skipActivity instead of the transfer screen.
		redInterfaces = new RedEnvelopesInterfaces(ApplicationConfig.context);
		if (Utils.isNetworkAccessiable(RedEnvelopesActivity.this)) {
			GoloProgressDialog.showProgressDialog(context,
					com.renvenix.golo3.map.R.string.string_sending);
			redInterfaces
					.checkPayPassword(new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int resultCode, String resultMessage) {
							if (stateCode == 4 && resultCode == 0) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								skipActivity(RedEnvelopesActivity.this,
										RedPassWordManagerActivity.class);
							} else if (stateCode == 4 && resultCode == 500007) {
								GoloProgressDialog
										.dismissProgressDialog(context);
								skipActivity(RedEnvelopesActivity.this,
										RedPassWordManagerFirstActivity.class);
							} else {
								GoloProgressDialog
										.dismissProgressDialog(context);
								Toast.makeText(
										RedEnvelopesActivity.this,
										getResources()
												.getString(
														R.string.red_pwd_manager_setting_pwd_fal),
										3000).show();
							}

						}
					});
		} else {
			Toast.makeText(RedEnvelopesActivity.this,
					R.string.pleasechecknet, 3000).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog left by a pending request, stops the countdown so the timer
		// thread no longer posts ticks, and closes the binding dialog so its window does not
		// outlive the activity.
		GoloProgressDialog.dismissProgressDialog(context);
		stopTimer();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
