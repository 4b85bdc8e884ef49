/*
 * Shows one confirmation dialog for sending a friend request, prefilled with a default message
 * that contains the current user's nickname. The caller later reads the edited text through
 * getContent and closes the dialog with dissMissDialog.
 */
package com.renvenix.golo3.friends;

import android.app.Activity;
import android.content.Context;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.SubmitDialog;

public class FriendsAddDialog {

    private SubmitDialog dialog;

    /**
     * Does nothing unless the context is an Activity that GoloActivityManager reports as the top
     * one. An already showing dialog is dismissed and replaced.
     */
    public void showDialog(Context context, SubmitDialog.DialogListener listener) {
        if (context instanceof Activity) {
            if (context == GoloActivityManager.create().topActivity()) {
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new SubmitDialog(context, listener);
                dialog.setTitle(context.getString(R.string.friends_send_confirm));
                dialog.setNumber(50);
                dialog.setContent(String.format(context.getString(R.string.friends_default_hint), Singlton.getInstance(UserInfoManager.class).getNickname()));
                String content = dialog.getContent();
                // Passes the prefilled text length, so the index points just past its last
                // character.
                dialog.setSelectIndex(content.length());
                dialog.setCancelable(false);
                dialog.setRightBtnText(context.getString(R.string.chatSend));
                dialog.setLeftBtnText(context.getString(R.string.btn_cancel));
                dialog.show();
            }
        }
    }

    public String getContent() {
        return dialog != null ? dialog.getContent() : null;
    }

    /**
     * Keeps the reference, so getContent still returns the text after dismissal.
     */
    public void dissMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
