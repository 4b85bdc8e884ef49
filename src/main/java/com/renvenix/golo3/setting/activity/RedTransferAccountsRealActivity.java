/*
 * Reads the TransRed extra and closes at once when it is missing. Otherwise it shows the target
 * name, amount, comment and password fields, and a submit button. send checks for a positive whole
 * amount, a password and the network, then disables the button and calls transfer. On success it
 * asks the wallet sums again, writes the amount and comment into the TransRed and returns it as
 * RESULT_OK; on failure it re-enables the button and shows the server's message.
 */
package com.renvenix.golo3.setting.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.AccountLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

/**
 * Transfers red-envelope money to the target of the "transred" extra (a user, several users or a
 * shop), with a whole amount (red envelopes are counted in whole units), a comment and the pay password; closes
 * once the server accepts it, after asking the wallet's balance again.
 */
public class RedTransferAccountsRealActivity extends BaseActivity {

	private TransRed transRed;
	private EditText amountEdit, commentEdit, passwordEdit;
	private RedEnvelopesInterfaces redInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning after finish stops the rest of onCreate from running with a null transfer.
		transRed = (TransRed) getIntent().getSerializableExtra("transred");
		if (transRed == null) {
			finish();
			return;
		}
		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		TextView target = new TextView(this);
		target.setText(transRed.getTargetName());
		body.addView(target);
		// The number keyboard offers digits only, but the parse in send still guards the text.
		amountEdit = field(body, R.string.red_transfer_accounts_cost, InputType.TYPE_CLASS_NUMBER);
		commentEdit = field(body, R.string.l50c_transfer_comment, InputType.TYPE_CLASS_TEXT);
		// Digits only, masked as they are typed.
		passwordEdit = field(body, R.string.red_transfer_accounts_pwd, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button submit = new Button(this);
		submit.setText(R.string.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(v);
			}
		});
		body.addView(submit);
		initView(R.string.red_transfer_accounts_title, body);
		redInterface = new RedEnvelopesInterfaces(ApplicationConfig.context);
	}

	private EditText field(LinearLayout body, int hint, int type) {
		EditText e = new EditText(this);
		e.setHint(hint);
		e.setInputType(type);
		body.addView(e);
		return e;
	}

	private void send(final View button) {
		final String amount = amountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		int value;
		try {
			// Empty text, non-numeric text or a value beyond the int range becomes 0 and is
			// rejected below. The server receives the trimmed text rather than value, so "050"
			// passes as 50 but is sent as "050".
			value = Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0 || password.length() == 0) {
			// Only one toast per attempt: the amount message takes precedence over the password
			// hint.
			Toast.makeText(this, value <= 0 ? R.string.l50c_transfer_amount_empty : R.string.red_transfer_accounts_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Utils.isNetworkAccessiable(this)) {
			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
			return;
		}
		final String comment = commentEdit.getText().toString().trim();
		// Blocks repeated submissions while the request is pending. It is re-enabled by every
		// reply that arrives while the screen is open.
		button.setEnabled(false);
		redInterface.transfer(transRed.getTargetId(), transRed.getTransTarget(), amount, comment, password, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (isFinishing())
					return;
				button.setEnabled(true);
				// Success requires both stateCode 4 and code 0.
				if (stateCode == 4 && code == 0) {
					AccountLogic account = Singlton.getInstance(AccountLogic.class);
					if (account != null) { // the wallet's balance and totals, asked again
						account.getHBSum(ApplicationConfig.context);
						account.getHBCategorySum(ApplicationConfig.context);
					}
					transRed.setAmount(amount);
					transRed.setComment(comment);
					// The launching intent is reused as the result, so the caller gets its own
					// extras back with the updated TransRed.
					getIntent().putExtra("transred", transRed);
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					// Shows the server message, or the network hint when the message is empty.
					Toast.makeText(RedTransferAccountsRealActivity.this, msg != null && msg.length() > 0 ? msg
							: getString(R.string.pleasechecknet), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// redInterface stays null when onCreate returned early for a missing extra.
		if (redInterface != null)
			redInterface.destroy();
		super.onDestroy();
	}
}
