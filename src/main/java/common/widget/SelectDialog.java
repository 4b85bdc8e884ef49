/*
 * Shows a bottom-anchored action sheet, 85% of the screen wide and animated with the AnimBottom
 * window style, holding a title, up to three options and a cancel entry. The constructor inflates
 * the layout and routes all four tappable views to onClick. onClick calls the matching method of
 * an optional OnSelectClickListener and then dismisses. Labels and the visibility of each part can
 * be changed after construction through the paired String and resource-id setters.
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

import golo.iov.mechanic.mdiag.R;

public class SelectDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private LayoutInflater inflater;
    private TextView title;
    private TextView select_one;
    private TextView select_two;
    private TextView select_three;
    private TextView cancle;
    private WindowManager windowManager;
    private OnSelectClickListener selectClickListener;
    public SelectDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        initViw();
    }


    /**
     * title, line1 and line3 are looked up with ids from com.jess.arms.R, while the other views
     * use the app's R. Every id must resolve to a view in select_dialog_layout; otherwise
     * findViewById returns null and the first call on that field throws NullPointerException.
     */
    private void initViw(){
        View v = inflater.inflate(R.layout.select_dialog_layout, null);
        title = (TextView) v.findViewById(com.jess.arms.R.id.title);
        select_one = (TextView) v.findViewById(R.id.select_one);
        select_two = (TextView) v.findViewById(R.id.select_two);
        select_three = (TextView) v.findViewById(R.id.select_three);
        cancle = (TextView) v.findViewById(R.id.cancle);
        line1 = (TextView) v.findViewById(com.jess.arms.R.id.line1);
        line2 = (TextView) v.findViewById(R.id.line2);
        line3 = (TextView) v.findViewById(com.jess.arms.R.id.line3);
        setContentView(v);
        select_one.setOnClickListener(this);
        select_two.setOnClickListener(this);
        select_three.setOnClickListener(this);
        cancle.setOnClickListener(this);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // For example, (int)(1080 * 0.85) = 918 pixels wide on a 1080-pixel-wide display.
        wl.width = (int)(windowManager.getDefaultDisplay().getWidth() * 0.85);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.alpha = 1.0f;
        window.setAttributes(wl);

        // Cancelling by touching outside or pressing back does not pass through onClick, so
        // cancleClick is not called in those cases.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }


    @Override
    public void onClick(View v) {
        // Every case notifies the listener, if one is set, before dismissing, so the listener runs
        // while the dialog is still showing.
        switch (v.getId()){
            case R.id.cancle:
                if (selectClickListener != null)
                    selectClickListener.cancleClick();
                dismiss();
                break;
            case R.id.select_one:
                if (selectClickListener != null)
                    selectClickListener.onFirstClick();
                dismiss();
                break;
            case R.id.select_two:
                if (selectClickListener != null)
                    selectClickListener.onTwoClick();
                dismiss();
                break;
            case R.id.select_three:
                if (selectClickListener != null)
                    selectClickListener.onThreeClick();
                dismiss();
                break;
            default: break;
        }
    }

    public interface OnSelectClickListener{
        void onFirstClick();
        void onTwoClick();
        void onThreeClick();
        void cancleClick();
    }
    public void setOnSelectClickListener(OnSelectClickListener selectClickListener){
        this.selectClickListener = selectClickListener;
    }
    public void setSelectOneText(String text){
        select_one.setText(text);
    }
    public void setSelectOneText(int text){
        select_one.setText(text);
    }
    public void setSelectTwoText(String text){
        select_two.setText(text);
    }
    public void setSelectTwoText(int text){
        select_two.setText(text);
    }
    public void setSelectThreeText(String text){
        select_three.setText(text);
    }
    public void setSelectThreeText(int text){
        select_three.setText(text);
    }

    public void setCancleText(String text){
        cancle.setText(text);
    }
    public void setCancleText(int text){
        cancle.setText(text);
    }
    public void setTitleText(String text){
        title.setText(text);
    }
    public void setTitleText(int text){
        title.setText(text);
    }

    /**
     * Hides or shows the title together with line1, the separator paired with it.
     */
    public void setTitleVisableOrGone(boolean state){
        title.setVisibility(state ? View.VISIBLE : View.GONE);
        line1.setVisibility(state ? View.VISIBLE : View.GONE);
    }
    /**
     * select_one is paired with line2.
     */
    public void setSelectOneVisableOrGone(boolean state){
        select_one.setVisibility(state ? View.VISIBLE : View.GONE);
        line2.setVisibility(state ? View.VISIBLE : View.GONE);
    }
    /**
     * select_two is paired with line3, the same separator that setSelectThreeVisableOrGone
     * toggles. Whichever of the two is called last decides whether line3 shows.
     */
    public void setSelectTwoVisableOrGone(boolean state){
        select_two.setVisibility(state ? View.VISIBLE : View.GONE);
        line3.setVisibility(state ? View.VISIBLE : View.GONE);
    }
    public void setSelectThreeVisableOrGone(boolean state){
        select_three.setVisibility(state ? View.VISIBLE : View.GONE);
        line3.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the cancel view changes here; no separator is paired with it.
     */
    public void setCanclevisableOrGone(boolean state){
        cancle.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
