package com.renvenix.golo3.business.im.message.event;

import android.os.Handler;
import android.os.Looper;

/** Handler of the chat screens, always on the main thread, whichever thread builds it. */
public class GoloHandler extends Handler {
	public GoloHandler() {
		super(Looper.getMainLooper());
	}
}
