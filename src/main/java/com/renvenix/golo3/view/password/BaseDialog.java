package com.renvenix.golo3.view.password;

import android.app.Dialog;
import android.content.Context;

/** Base of the app's own dialogs, built with a theme (0 for the default one). */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
