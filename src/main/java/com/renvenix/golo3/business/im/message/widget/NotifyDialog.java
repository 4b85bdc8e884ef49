package com.renvenix.golo3.business.im.message.widget;

import android.content.Context;
import android.view.View;

/** A notice with one OK button. */
public class NotifyDialog extends ConfirmDialog {
	public NotifyDialog(Context context) {
		super(context);
		getCancelButton().setVisibility(View.GONE);
	}
}
