/*
 * A quantity picker dialog: an edit box with plus and minus buttons, capped at MAX_COUNT, that
 * reports through OnClickItemListen. Confirm reports the chosen count, and cancel reports the
 * starting count. Every change to the text, typed or made by the buttons, passes through
 * afterTextChanged. That method clamps the value, enables or disables minus, shows a tip at zero
 * and writes the parsed value to count; the buttons only edit the text. canZero decides whether 0
 * is kept or turned into 1, and show(int) opens the dialog with a starting value and records it in
 * initCount for cancel.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.math.BigInteger;

public class GoodsCountDialog extends Dialog implements View.OnClickListener,TextWatcher {

    private Context context;
    private int position = 0;
    /**
     * When false, "0" is rewritten to 1 and an empty box counts as 1.
     */
    private boolean canZero = false;
    private EditText countEdt;
    private TextView plusBtn, minusBtn, cancelBtn, confirmBtn;
    /**
     * Upper bound for both typed values and the plus button.
     */
    private final int MAX_COUNT = 10000;
    /**
     * Value handed to the listener, kept in step with the text by afterTextChanged.
     */
    private int count = 0;
    private int initCount = 0;
    private TextView tipsText;
    public GoodsCountDialog(Context context, int position, boolean canZero) {
        super(context);
        this.context = context;
        this.position = position;
        this.canZero = canZero;
        // count is still 0 here, so initCount is 0 until show(int) sets it.
        initCount = count;
        View view = LayoutInflater.from(context).inflate(R.layout.o2o_goods_count_layout, null);
        countEdt = (EditText) view.findViewById(R.id.goods_count_edit);
        plusBtn = (TextView) view.findViewById(R.id.goods_count_plus_img);
        minusBtn = (TextView) view.findViewById(R.id.goods_count_minus_img);
        cancelBtn = (TextView) view.findViewById(R.id.cancel);
        confirmBtn = (TextView) view.findViewById(R.id.confirm);
        // Found before the watcher is attached below, because afterTextChanged uses tipsText and
        // minusBtn as soon as setText runs.
        tipsText = (TextView)view.findViewById(R.id.opro_tips_txt);
        tipsText.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(GoodsCountDialog.this);
        confirmBtn.setOnClickListener(GoodsCountDialog.this);
        plusBtn.setOnClickListener(GoodsCountDialog.this);
        minusBtn.setOnClickListener(GoodsCountDialog.this);
        countEdt.addTextChangedListener(GoodsCountDialog.this);
        // This triggers afterTextChanged; with canZero false the "0" is rewritten to "1" and count
        // becomes 1, while initCount stays 0.
        countEdt.setText(String.valueOf(count));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] screen = WindowUtils.getScreenWidthAndHeight();
        int lenth = screen[0];
        // 90% of the screen width in integer math, for example 720 * 9 / 10 = 648 pixels.
        lenth = lenth * 9 / 10;
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        Params.width = lenth;
        Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(Params);
    }

    public void show(int count) {
        show();
        this.count = count;
        initCount = count;
        // Goes through afterTextChanged, so count can differ from the argument: show(0) with
        // canZero false ends with text "1" and count 1, while initCount keeps 0 for cancel.
        countEdt.setText(String.valueOf(count));
        countEdt.setFocusable(true);
        countEdt.setFocusableInTouchMode(true);
        countEdt.requestFocus();
        countEdt.selectAll();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(countEdt, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) countEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);       
        imm.hideSoftInputFromWindow(countEdt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.cancel:
                hideSystemKeyBoard();
                // Cancel discards edits by handing back the value recorded in show(int).
                count = initCount;
                dismiss();
                if (clickItemListen != null) {
                    clickItemListen.cancelClick(count);
                }
                break;
            case R.id.confirm:
                hideSystemKeyBoard();
                // An empty box keeps the dialog open, though the keyboard has already been hidden
                // above.
                if (StringUtils.isEmpty(countEdt.getText().toString())) {
                    return;
                }
                dismiss();
                if (clickItemListen != null) {
                    clickItemListen.confirmClick(count);
                }
                break;
                case R.id.goods_count_minus_img: {
                    String counMinustStr = countEdt.getText().toString();
                    if (StringUtils.isEmpty(counMinustStr)
                            && !Utils.isNumeric(counMinustStr)) {
                        return;
                    }
                    // Only edits the text; afterTextChanged then updates count, so "5" becomes "4"
                    // and count becomes 4.
                    int counMinustInt = Integer.parseInt(counMinustStr);
                    counMinustStr = String.valueOf(counMinustInt - 1);
                    countEdt.setText(counMinustStr);
                    countEdt.setSelection(countEdt.getEditableText().length());
                    break;
                }
                case R.id.goods_count_plus_img: {
                    String countStr = countEdt.getText().toString();
                    if (StringUtils.isEmpty(countStr) && !Utils.isNumeric(countStr)) {
                        return;
                    }
                    long countInt = Long.parseLong(countStr);
                    // At the cap the text is left alone: 9999 becomes 10000, and 10000 stays.
                    if (countInt < MAX_COUNT) {
                        countStr = String.valueOf(countInt + 1);
                        countEdt.setText(countStr);
                        countEdt.setSelection(countEdt.getEditableText().length());
                    }
                    
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (canZero) {
            String countStr = arg0.toString();
            // An empty box counts as 0 here and returns early, so the tip and the cursor are not
            // updated.
            if (StringUtils.isEmpty(countStr)){
                minusBtn.setEnabled(false);
                count = 0;
                return;
            }else if ("0".equals(countStr)) {
                minusBtn.setEnabled(false);
            } else {
                // BigInteger lets text too long for int or long still be compared; 123456 is above
                // the cap and is replaced by 10000.
                if (new BigInteger(countStr).compareTo(BigInteger.valueOf(MAX_COUNT)) > 0) {
                    minusBtn.setEnabled(true);
                    countStr = String.valueOf(MAX_COUNT);
                    // setText re-enters afterTextChanged with "10000", which takes the in-range
                    // branch, and the outer call then parses the same capped value.
                    countEdt.setText(String.valueOf(MAX_COUNT));
                } else {
                    minusBtn.setEnabled(true);
                }
            }
            count = Integer.parseInt(countStr);
        } else {
            String countStr = arg0.toString();
            if (StringUtils.isEmpty(countStr)) {
                minusBtn.setEnabled(false);
                count = 1;
                return;
            } else if ("0".equals(countStr)) {
                minusBtn.setEnabled(false);
                // The rewrite to "1" re-enters this method, which enables minus again and sets
                // count to 1, and the outer call then parses "1" as well.
                countStr = "1";
                countEdt.setText(countStr);
            } else {
                if (new BigInteger(countStr).compareTo(BigInteger.valueOf(MAX_COUNT)) > 0) {
                    minusBtn.setEnabled(true);
                    countStr = String.valueOf(MAX_COUNT);
                    countEdt.setText(countStr);
                } else {
                    minusBtn.setEnabled(true);
                }
            }
            count = Integer.parseInt(countStr);
        }
       // Shows the zero-count tip whenever the parsed count is 0.
       if(count == 0){
    	   tipsText.setText(context.getString(R.string.shopping_cart_0_tips));
    	   tipsText.setVisibility(View.VISIBLE);
       }else{
    	   tipsText.setVisibility(View.GONE);
       }
        // Moves the cursor to the end after any rewrite above.
        countEdt.setSelection(countEdt.getEditableText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    private OnClickItemListen clickItemListen;

    public OnClickItemListen getClickItemListen() {
        return clickItemListen;
    }

    public void setClickItemListen(OnClickItemListen clickItemListen) {
        this.clickItemListen = clickItemListen;
    }

    public interface OnClickItemListen {
        void confirmClick(int count);

        void cancelClick(int count);
    }
    
}
