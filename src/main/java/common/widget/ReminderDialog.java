/*
 * Shows a centred confirmation dialog with a title, a message and either one or two buttons,
 * chosen by the sigle flag at construction. Each constructor resolves whatever string resources it
 * is given. initView then builds the layout, hides the cancel button and its divider in single
 * mode, and sizes the window. A confirm tap goes to OnSigleBtClickListener in single mode and
 * otherwise to the right-button callback of OnBtClickListerner; a cancel tap goes to the
 * left-button callback, and every tap dismisses. The text setters write straight into the inflated
 * views.
 */
package common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import golo.iov.mechanic.mdiag.R;

/**
 * 提示1 dialog
 */
public class ReminderDialog extends Dialog implements View.OnClickListener{

    private Button cancle;
    private Button confim;
    private TextView dialog_title;
    private TextView dialog_content;
    private TextView division;
    private Context context;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    private String title;
    private String content;
    private OnBtClickListerner onBtClickListerner;
    private OnSigleBtClickListener onSigleBtClickListener;
    private boolean sigle = false;
    /**
     * Only this constructor fills both text views. Both resource ids must exist, or getString
     * throws Resources.NotFoundException.
     */
    public ReminderDialog(Context context,int title_id ,int content_id ,boolean sigle) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        title = context.getResources().getString(title_id);
        content = context.getResources().getString(content_id);
        this.sigle = sigle;
        initView();
        // These setText calls must come after initView, because the text views stay null until it
        // runs.
        dialog_title.setText(title);
        dialog_content.setText(content);
    }

    /**
     * Resolves the title string into the title field only; neither text view is filled here. The
     * views show the layout's own text until setTitle or setContent is called.
     */
    public ReminderDialog(Context context,int title_id ,boolean sigle) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        title = context.getResources().getString(title_id);
        this.sigle = sigle;
        initView();
    }

    public ReminderDialog(Context context, boolean sigle) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sigle = sigle;
        initView();
    }
    private void initView(){
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        View v = inflater.inflate(R.layout.reminder_dialog_layout, null);
        cancle = (Button) v.findViewById(R.id.cancle);
        confim = (Button) v.findViewById(R.id.confim);
        dialog_title = (TextView) v.findViewById(R.id.dialog_title);
        dialog_content = (TextView) v.findViewById(R.id.dialog_content);
        division = (TextView) v.findViewById(R.id.division);
        setContentView(v);
        // cancle and division are shown or hidden together, so in single mode the confirm button
        // stands alone with no separator.
        cancle.setVisibility(sigle ? View.GONE : View.VISIBLE);
        division.setVisibility((!sigle) ? View.VISIBLE : View.GONE);
        cancle.setOnClickListener(this);
        confim.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Width is 85% of the display width, for example 918 pixels on a 1080-pixel screen. The
        // height is a fixed 650 pixels rather than wrap_content, so it does not grow or shrink
        // with the message length.
        wl.width = (int)(windowManager.getDefaultDisplay().getWidth()*0.85);
        wl.height = 650;
        wl.alpha = 1.0f;
        window.setAttributes(wl);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    public void setTitle(String title){
        dialog_title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        dialog_title.setText(titleId);
    }

    /**
     * Sets the cancel button's label. That button is GONE in single mode, so the label only
     * appears when two buttons are shown.
     */
    public void setLeftText(int text_id){
        cancle.setText(text_id);
    }
    public void setCancleText(String text ){
        cancle.setText(text);
    }
    public void setConfimText(int text_id){
        confim.setText(text_id);
    }
    public void setConfimText(String text){
        confim.setText(text);
    }
    public void setContent(String content){
        dialog_content.setText(content);
    }
    public void setContent(int content){
        dialog_content.setText(content);
    }
    public interface OnBtClickListerner{
        void onLeftBtClick();
        void onRightBtClick();
    }
    public interface OnSigleBtClickListener{
        void onBtClick();
    }
    public void setOnBtClickListerner(OnBtClickListerner onBtClickListerner){
        this.onBtClickListerner = onBtClickListerner;
    }
    public void setOnSigleBtClickListerner(OnSigleBtClickListener onSigleBtClickListener){
        this.onSigleBtClickListener = onSigleBtClickListener;
    }

    /**
     * In single mode cancle is GONE and cannot be tapped, so only the confirm branch can run. Each
     * branch calls its listener, if one is set, before dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                if(onBtClickListerner != null){
                    onBtClickListerner.onLeftBtClick();;
                }
                dismiss();
                break;
            case R.id.confim:
                if(sigle){
                    if(onSigleBtClickListener != null) {
                        onSigleBtClickListener.onBtClick();
                    }
                }else {
                    if(onBtClickListerner != null){
                        onBtClickListerner.onRightBtClick();
                    }
                }
                dismiss();
                break;
        }
    }
}
