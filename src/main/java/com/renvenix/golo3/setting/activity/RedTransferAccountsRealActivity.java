package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.StringUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 转账: sends an amount to the target in the "transred" extra (a friend or a shop) with the payment
 * password, then shows the trade in RedTransDetailActivity.
 */
public class RedTransferAccountsRealActivity extends BaseActivity {

	private TransRed transRed;
	private EditText amountEdit, commentEdit, passwordEdit;
	private boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transRed = (TransRed) getIntent().getSerializableExtra("transred");
		if (transRed == null) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		initView(R.string.red_transfer_accounts_title, R.layout.im_red_transfer_real, new int[0]);
		new FinalBitmap(context).display((ImageView) findViewById(R.id.red_real_target_img), transRed.getTargetImg());
		((TextView) findViewById(R.id.red_real_target_name)).setText(transRed.getTargetName());
		amountEdit = (EditText) findViewById(R.id.red_real_amount);
		commentEdit = (EditText) findViewById(R.id.red_real_comment);
		passwordEdit = (EditText) findViewById(R.id.red_real_password);
		findViewById(R.id.red_real_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.red_real_submit && !sending)
			transfer();
	}

	private void transfer() {
		final String amount = amountEdit.getText().toString().trim();
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			Toast.makeText(context, R.string.red_transfer_real_amount_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String password = passwordEdit.getText().toString();
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.red_transfer_real_pwd_error, Toast.LENGTH_SHORT).show();
			return;
		}
		final String comment = commentEdit.getText().toString().trim();
		// Same transfer kind as the transfer list: preference 1 is "9", 2 is "2".
		int transType = PreferenceHelper.readInt(context, "trans_type_pref", "trans_type_key");
		String type = transType == 1 ? "9" : transType == 2 ? "2" : null;
		sending = true;
		setLoadViewVisibleOrGone(true, R.string.string_loading);
		new RedEnvelopesInterfaces(context).transfer(transRed.getTargetId(), transRed.getTransTarget(), type, amount,
				password, comment, new HttpResponseEntityCallBack<String>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String data) {
						sending = false;
						if (isFinishing())
							return;
						setLoadViewVisibleOrGone(false);
						if (stateCode != 4 || code != 0) {
							Toast.makeText(context, StringUtils.isEmpty(msg) ? getString(R.string.red_transfer_real_failed) : msg,
									Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject trade = null;
						try {
							trade = new JSONObject(data);
						} catch (Exception e) {
							// no trade record in the reply: the detail shows what was sent
						}
						transRed.setAmount(amount);
						transRed.setComment(comment);
						transRed.setTranscode(trade == null ? null : trade.optString("trade_no", null));
						String created = trade == null ? null : trade.optString("created", null);
						transRed.setTansDate(!StringUtils.isEmpty(created) ? created
								: new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
						Intent intent = new Intent(context, RedTransDetailActivity.class);
						intent.putExtra("transred", transRed);
						intent.putExtra("from", "transfer");
						if (getIntent().hasExtra("from_message"))
							intent.putExtra("from_message", getIntent().getStringExtra("from_message"));
						startActivity(intent);
						GoloActivityManager.create().finishActivity(RedTransferAccountsRealActivity.this);
					}
				});
	}
}
