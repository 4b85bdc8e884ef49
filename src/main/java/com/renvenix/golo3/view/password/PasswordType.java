package com.renvenix.golo3.view.password;

/** What a password box accepts: digits only, or any text. */
public enum PasswordType {
	NUMBER, TEXT
}
