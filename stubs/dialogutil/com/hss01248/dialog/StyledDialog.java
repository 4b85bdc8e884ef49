// Stand-in for DialogUtil's StyledDialog (com.hss01248.dialog): builds loading dialogs (one shown at a time,
// closed by dismissLoading) and two-button alerts.
package com.hss01248.dialog;

import android.app.Dialog;
import android.content.Context;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;

public class StyledDialog {
    private static Context appContext;
    private static Dialog loading;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static ConfigBean buildLoading(Context context) {
        return buildLoading(context, "Loading...");
    }

    public static ConfigBean buildLoading(Context context, CharSequence msg) {
        return new ConfigBean(context != null ? context : appContext, true, null, msg, null);
    }

    public static ConfigBean buildIosAlert(Context context, CharSequence title, CharSequence msg,
                                           MyDialogListener listener) {
        return new ConfigBean(context != null ? context : appContext, false, title, msg, listener);
    }

    /** Called by ConfigBean when a loading dialog is shown: it replaces the one showing. */
    public static void setLoading(Dialog dialog) {
        Dialog old = loading;
        loading = dialog;
        if (old != null && old != dialog && old.isShowing()) old.dismiss();
    }

    public static void dismissLoading() {
        Dialog old = loading;
        loading = null;
        if (old != null && old.isShowing()) {
            try {
                old.dismiss();
            } catch (IllegalArgumentException windowGone) {
                // the activity holding it has already gone
            }
        }
    }
}
