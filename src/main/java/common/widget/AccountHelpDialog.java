/*
 * Shows a small help menu of three text entries anchored at the top right of the screen; tapping
 * any entry reports it to an optional OnSelectClickListener and then closes the dialog. The
 * constructor inflates the layout and routes the three views to this class's onClick. onClick
 * reads the listener field only when a tap happens, so a listener set any time before that is
 * used.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jess.arms.utils.UiUtils;

import golo.iov.mechanic.mdiag.R;

public class AccountHelpDialog extends Dialog implements View.OnClickListener {

    private LayoutInflater mInflater;
    private WindowManager mWindowmanager;

    private TextView downWallet;
    private TextView withdraw;
    private TextView rules;
    private Context con;
    private OnSelectClickListener listener;

    /**
     * Uses the app's Dialog style as the theme.
     */
    public AccountHelpDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public AccountHelpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        this.mInflater = LayoutInflater.from(context);
        this.mWindowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        con = context;
        init();
    }

    /**
     * Gravity TOP|RIGHT makes x and y offsets from the top-right corner, so the window is placed
     * 36dp below the top edge and 5dp in from the right edge. dip2px converts both values to
     * pixels for the current screen density.
     */
    private void init() {
        View view = mInflater.inflate(R.layout.dialog_account_help, null);


        downWallet = (TextView) view.findViewById(R.id.download_wallet);
        withdraw = (TextView) view.findViewById(R.id.withdraw);
        rules = (TextView) view.findViewById(R.id.rules);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP | Gravity.RIGHT;
        wl.y = UiUtils.dip2px(36);
        wl.x = UiUtils.dip2px(5);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.alpha = 1.0f;
        setContentView(view);

        downWallet.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        rules.setOnClickListener(this);


    }
    /**
     * Callbacks by entry: onFirstClick for download_wallet, onTwoClick for withdraw and
     * onThreeClick for rules. Their declaration order here does not match that numbering.
     */
    public interface OnSelectClickListener{
        void onFirstClick();
        void onThreeClick();
        void onTwoClick();
    }
    public void setSelectListener(OnSelectClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every branch calls the listener first, if one is set, and then dismisses, so the dialog
        // closes even when no listener was given.
        switch (v.getId()){
            case R.id.download_wallet:
                if(listener != null) listener.onFirstClick();
                dismiss();
                break;
            case R.id.withdraw:
                if(listener != null)listener.onTwoClick();
                dismiss();
                break;
            case R.id.rules:
                if(listener != null)listener.onThreeClick();
                dismiss();
                break;
            default: break;
        }

    }
}
