/*
 * Shows a full-width share sheet at the bottom of the screen with email, copy, Facebook and
 * Twitter entries plus a cancel entry, animated with the AnimBottom window style. The constructor
 * inflates the layout and routes each entry to onClick. onClick calls the matching method of an
 * optional OnSelectClickListener and then dismisses the dialog. The dialog only reports which
 * entry was chosen; any sharing happens in the listener.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;

public class ShareDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private LayoutInflater inflater;
    private AutoLinearLayout share_email;
    private AutoLinearLayout share_copy;
    private AutoLinearLayout share_facebook;
    private AutoLinearLayout share_twitter;
    private TextView cancle;
    private WindowManager windowManager;
    private OnSelectClickListener selectClickListener;
    public ShareDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        initViw();
    }


    /**
     * All five ids must resolve in share_dialog_layout. Each found view gets a click listener
     * straight away, so a missing one throws NullPointerException here.
     */
    private void initViw(){
        View v = inflater.inflate(R.layout.share_dialog_layout, null);
        share_email = (AutoLinearLayout) v.findViewById(R.id.share_email);
        share_copy = (AutoLinearLayout) v.findViewById(R.id.share_copy);
        share_facebook = (AutoLinearLayout) v.findViewById(R.id.share_facebook);
        share_twitter = (AutoLinearLayout) v.findViewById(R.id.share_twitter);
        cancle = (TextView) v.findViewById(R.id.cancle);
        setContentView(v);
        share_email.setOnClickListener(this);
        share_copy.setOnClickListener(this);
        share_facebook.setOnClickListener(this);
        share_facebook.setOnClickListener(this);
        share_twitter.setOnClickListener(this);
        cancle.setOnClickListener(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width with BOTTOM gravity stretches the sheet across the full screen width.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.alpha = 1.0f;
        window.setAttributes(wl);

        // Cancelling by touching outside or pressing back skips onClick, so cancleClick fires only
        // when the cancel entry itself is tapped.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }


    @Override
    public void onClick(View v) {
        // Every branch follows one pattern: call the listener if one is set, then dismiss. A tap
        // with no listener just closes the sheet.
        switch (v.getId()){
            case R.id.cancle:
                if (selectClickListener != null)
                    selectClickListener.cancleClick();
                dismiss();
                break;
            case R.id.share_email:
                if (selectClickListener != null)
                    selectClickListener.onEmailClick();
                dismiss();
                break;
            case R.id.share_copy:
                if (selectClickListener != null)
                    selectClickListener.onCopyClick();
                dismiss();
                break;
            case R.id.share_facebook:
                if (selectClickListener != null)
                    selectClickListener.onFaceBookClick();
                dismiss();
                break;
            case R.id.share_twitter:
                if (selectClickListener != null)
                    selectClickListener.onTwitterClick();
                dismiss();
                break;
            default: break;
        }
    }

    public interface OnSelectClickListener{
        void onEmailClick();
        void onCopyClick();
        void onFaceBookClick();
        void onTwitterClick();
        void cancleClick();
    }
    public void setOnSelectClickListener(OnSelectClickListener selectClickListener){
        this.selectClickListener = selectClickListener;
    }

    /**
     * With the cancel entry hidden, touching outside or pressing back still closes the sheet
     * without picking an entry, because both cancel flags are set to true.
     */
    public void setCanclevisableOrGone(boolean state){
        cancle.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
