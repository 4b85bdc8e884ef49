package com.renvenix.golo3.view.password;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/** A fixed-length password box (six digits unless told otherwise) that reports changes and completion. */
public class GridPasswordView extends EditText implements PasswordView {

	public interface OnPasswordChangedListener {
		void onTextChanged(String password);

		void onInputFinish(String password);
	}

	private int passwordLength = 6;
	private boolean visible;
	private PasswordType type = PasswordType.NUMBER;
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		apply();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener == null) return;
				listener.onTextChanged(s.toString());
				if (s.length() == passwordLength) listener.onInputFinish(s.toString());
			}
		});
	}

	private void apply() {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(passwordLength) });
		setInputType(type == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
	}

	@Override
	public String getPassWord() {
		return getText().toString();
	}

	@Override
	public void clearPassword() {
		setText("");
	}

	@Override
	public void setPassword(String password) {
		setText(password);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		apply();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!visible);
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		type = passwordType;
		apply();
	}

	@Override
	public void setPasswordLength(int passwordLength) {
		this.passwordLength = passwordLength;
		apply();
	}
}
