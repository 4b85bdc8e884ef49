package com.renvenix.golo3.view.password;

/** A password entry. */
public interface PasswordView {

	String getPassWord();

	void clearPassword();

	void setPassword(String password);

	void setPasswordVisibility(boolean visible);

	void togglePasswordVisibility();

	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

	void setPasswordType(PasswordType passwordType);

	void setPasswordLength(int passwordLength);
}
