/*
 * Runs the first step of overseas registration: the user picks a country from CountryListActivity
 * and enters an email address twice. On Next, the email must be present and well formed, the terms
 * must be accepted and both entries must be equal. The chosen country name is then saved to the
 * "default_country" preferences, and VerifyMobileAndPswActivity is started with the email and
 * countryId. The class is its own ActionMode.Callback for both email fields. Because
 * onCreateActionMode returns false, the text-selection action mode never starts there, so the
 * confirmation email cannot be copied and pasted from the menu.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;

/**
 * 海外注册页面
 * 
 */
@TargetApi(11)
public class RegisterOverseaActivity extends BaseActivity implements
		ActionMode.Callback {

	public static final int ContactsCode = 0;

	private LinearLayout llCountry;
	private TextView txtCountryName;
	private ClearEditText editEmail;
	private ClearEditText editVerifyEmail;
	private CheckBox checkAgree;
	private TextView txtTreaty;
	private Button btnNext;
	/**
	 * Keeps this default until onActivityResult receives a country from the list.
	 */
	private String countryId = "325";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.registerString, R.layout.activity_register_oversea);
		initUI();
	}

	private void initUI() {
		llCountry = (LinearLayout) findViewById(R.id.llCountry);
		txtCountryName = (TextView) findViewById(R.id.txtCountryName);
		editEmail = (ClearEditText) findViewById(R.id.editEmail);
		editVerifyEmail = (ClearEditText) findViewById(R.id.editVerifyEmail);
		checkAgree = (CheckBox) findViewById(R.id.checkAgree);
		txtTreaty = (TextView) findViewById(R.id.txtTreaty);
		btnNext = (Button) findViewById(R.id.btnNext);

		// 设置文本高亮显示
		int color = getResources().getColor(R.color.login_top_bg);
		SpannableString sp = new SpannableString(getResources().getString(
				R.string.warnString));
		// Unlike the phone registration screen, the spans cover the whole warnString, whatever its
		// length.
		sp.setSpan(new URLSpan("http://www.baidu.com"), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(color), 0, sp.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		txtTreaty.setText(sp);
		llCountry.setOnClickListener(this);
		txtTreaty.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		editEmail.setCustomSelectionActionModeCallback(this);
		editVerifyEmail.setCustomSelectionActionModeCallback(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, as when the list closes without a result, leaves the previous country and
		// countryId unchanged; resultCode is not examined.
		if (null != data)
			switch (requestCode) {
			case ContactsCode:
				countryId = data.getExtras().getString("countryId");
				String name = data.getExtras().getString("country");
				txtCountryName.setText(name);
				break;
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llCountry:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			Intent mIntent = new Intent(this, CountryListActivity.class);
			startActivityForResult(mIntent, ContactsCode);
			break;
		case R.id.txtTreaty:
			showActivity(this, TermsAndPolicies.class);
			break;
		case R.id.btnNext:
			String email = editEmail.getText().toString();
			if (email == null || "".equals(email)) {
				Toast.makeText(this, R.string.email_null, Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (!Utils.checkEmail(email)) {
				Toast.makeText(this, R.string.email_form_error,
						Toast.LENGTH_LONG).show();
				return;
			}
			if (!checkAgree.isChecked()) {
				Toast.makeText(this, R.string.clause_agree, Toast.LENGTH_LONG)
						.show();
				return;
			}
			String verifyEmail = editVerifyEmail.getText().toString();
			if (verifyEmail == null || !verifyEmail.equals(email)) {
				Toast.makeText(this, R.string.regist_verify_email_error,
						Toast.LENGTH_LONG).show();
				return;
			}
			// 记录注册国家
			String country = txtCountryName.getText().toString();
			// Mode 0 is Context.MODE_PRIVATE. commit writes synchronously before the next screen
			// starts.
			SharedPreferences sp = this.getSharedPreferences("default_country",
					0);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("default_country", country);
			ed.putString("isFirst", "true");
			ed.commit();

			Intent intent = new Intent(this, VerifyMobileAndPswActivity.class);
			intent.putExtra("email", email);
			intent.putExtra("countryId", countryId);
			showActivity(this, intent);
			break;

		default:
			// Ids not handled here go to BaseActivity's onClick.
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Returning false stops the selection action mode from starting, which is what blocks copy
		// and paste on the email fields.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
}
