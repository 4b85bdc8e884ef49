/*
 * EditText that keeps a plain typeface on password fields and takes its hint from the loaded
 * resource pack when one is present.
 */
package com.renvenix.golo3.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class LcEditText extends EditText {

	public LcEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultHint(context, attrs);
	}

	public LcEditText(Context context) {
		super(context);
	}

	public LcEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDefaultHint(context, attrs);
	}

	private void setDefaultHint(Context context, AttributeSet attrs) {
		// Only the exact text-password input type is matched; such fields get the default normal
		// typeface.
		if (this.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		// The pack lookup runs only if the XML gave a hint; a failed lookup keeps the XML hint.
		if (!LcResources.isResourceNotReady() && this.getHint() != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (attrs.getAttributeName(i).equals("hint")) {
					try {
						setHint(LcResources.getResourceText(context, attrs, i));
					} catch (Exception e) {
					}

				}
			}
		}
	}

}
