/*
 * EditText subclass with just the two standard constructors, so layouts can inflate it by class
 * name.
 */
package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat input box. */
public class InputText extends EditText {
	public InputText(Context context) {
		super(context);
	}

	public InputText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
