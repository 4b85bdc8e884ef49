// Stand-in for DialogUtil's ConfigBean (com.hss01248.dialog.config): the settings of one dialog, and show() to
// build and show it as a plain android.app.Dialog (loading) or AlertDialog (alert).
package com.hss01248.dialog.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;

/**
 * Keeps one dialog's settings through the chained setters; show() then builds the dialog and
 * applies the cancel flags before anything else. Touching outside closes it only while it is also
 * cancelable. For an Activity that is finishing, the dialog comes back unshown and is not
 * registered as the loading dialog. Otherwise a loading dialog is handed to StyledDialog before
 * showing, which closes the one showing. Message size and button colours and sizes are applied
 * after show(), because an AlertDialog only yields its buttons once shown. The first text maps to
 * the negative button and the second to the positive.
 */
public class ConfigBean {
    private final Context context;
    private final boolean isLoading;
    private final CharSequence title, msg;
    private final MyDialogListener listener;
    private CharSequence text1 = "OK", text2 = "Cancel";
    private boolean cancelable = true, outsideTouchable = true;
    private int msgSize, btnSize;
    private final int[] btnColors = new int[3];

    public ConfigBean(Context context, boolean isLoading, CharSequence title, CharSequence msg,
                      MyDialogListener listener) {
        this.context = context;
        this.isLoading = isLoading;
        this.title = title;
        this.msg = msg;
        this.listener = listener;
    }

    public ConfigBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** An empty text leaves its button out. */
    public ConfigBean setBtnText(CharSequence first, CharSequence second) {
        text1 = first;
        text2 = second;
        return this;
    }

    /** Colour resource ids of the first, second and third button; 0 keeps the default. */
    public ConfigBean setBtnColor(int first, int second, int third) {
        btnColors[0] = first;
        btnColors[1] = second;
        btnColors[2] = third;
        return this;
    }

    public ConfigBean setMsgSize(int sp) {
        msgSize = sp;
        return this;
    }

    public ConfigBean setBtnSize(int sp) {
        btnSize = sp;
        return this;
    }

    public Dialog show() {
        Dialog dialog = isLoading ? loading() : alert();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && outsideTouchable);
        if (context instanceof Activity && ((Activity) context).isFinishing()) return dialog;
        if (isLoading) StyledDialog.setLoading(dialog);
        dialog.show();
        if (dialog instanceof AlertDialog) style((AlertDialog) dialog);
        return dialog;
    }

    private Dialog loading() {
        Dialog dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(msg);
        if (msgSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSize);
        box.addView(text);
        dialog.setContentView(box);
        return dialog;
    }

    private Dialog alert() {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(msg);
        if (!TextUtils.isEmpty(title)) b.setTitle(title);
        DialogInterface.OnClickListener click = (d, which) -> {
            if (listener == null) return;
            if (which == DialogInterface.BUTTON_NEGATIVE) listener.onFirst();
            else listener.onSecond();
        };
        if (!TextUtils.isEmpty(text1)) b.setNegativeButton(text1, click);
        if (!TextUtils.isEmpty(text2)) b.setPositiveButton(text2, click);
        return b.create();
    }

    private void style(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null && msgSize > 0) message.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgSize);
        int[] which = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int i = 0; i < 3; i++) {
            Button button = dialog.getButton(which[i]);
            if (button == null) continue;
            if (btnColors[i] != 0) button.setTextColor(context.getResources().getColor(btnColors[i]));
            if (btnSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnSize);
        }
    }

    private int dp(int v) {
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
