/*
 * A modal dialog that takes digit-only and email-style input and reports button presses to a
 * single listener by view id. The constructors only store the context and display mode. onCreate
 * inflates the layout, initView sizes the window, binds the fields, attaches filtering watchers
 * and applies the mode, and initListener then wires both buttons to onClick. Dialog runs onCreate
 * on the first show() or create(), so the setters and getters work only after that. paw1, paw2 and
 * tvMessage are bound only in modes 3 and 4, so their accessors need those modes.
 */
package com.renvenix.golo3.register.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Dialog with input fields, digit-only except the email field, and OK/Cancel buttons. EditTextmun picks the layout: 3 shows
 * the third field and both password fields, 4 shows a message line, any other value keeps the
 * number and email fields. The back key and outside taps cannot close it.
 */
public class MyDialogForPayfor extends Dialog implements View.OnClickListener {

    /**
     * Context
     */
    private Context mContext;

    /**
     * title 
     */
    private TextView tvTitle;

    /**
     * 标题分割线
     */
    private TextView line;

    /**
     * 号码输入框
     */
    private EditText mun_et;

    /**
     * 邮箱输入框
     */
    private EditText email_et;

    /**
     * 旧密码
     */
    private EditText paw1;

    /**
     * 新密码
     */
    private EditText paw2;

    /**
     * 编辑框显示模式
     */
    private int EditTextmun = 0;

    /**
     * 点击事件的接口
     */
    public interface MyDialogClickListener {
        /**
         * Receives the id of the clicked button, so callers compare it with R.id.btn_ok or the
         * cancel button's id to tell them apart.
         */
        void onBtnClick(int id);
    }

    /**
     * Only one listener is held: a later setListener call replaces the earlier one.
     */
    private MyDialogClickListener mListener;

    /**
     * Content Text
     */
    private TextView tvMessage;

    /**
     * Button
     */
    private Button mBtnCancel, mBtnOk;

    /**
     * Bound in every mode, but this class makes it visible only in mode 3.
     */
    private EditText editThree;

    /**
     * Uses R.style.DialogStyle and leaves the mode at 0, so the number and email fields keep their
     * layout visibility.
     */
    public MyDialogForPayfor(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    /**
     * The caller picks the theme, and the mode stays 0.
     */
    public MyDialogForPayfor(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * type is neither stored nor read; only Editmun changes what the dialog shows.
     */
    public MyDialogForPayfor(Context context, int type, int Editmun) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.EditTextmun = Editmun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, because every findViewById call there looks inside this
        // layout.
        setContentView(R.layout.my_dialogforpayfor);
        initView();
        initListener();
    }

    public void setListener(MyDialogClickListener listener) {
        mListener = listener;
    }

    private void initView() {
        this.setCancelable(false);

        // mContext must be an Activity or the cast throws ClassCastException. The width is 90% of
        // the display width by integer math, e.g. 1080 px * 9 / 10 = 972 px.
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        tvTitle = (TextView) findViewById(R.id.mydialog_title);
        line = (TextView) findViewById(R.id.mydialog_title_line);

        mun_et = (EditText) findViewById(R.id.num_edit);
        //手机输入框过滤特殊字符
        mun_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the whole field text, not just the changed range. setText re-enters this
                // callback, but the second pass finds nothing to strip and stops. For example,
                // "12a3" becomes "123", and on re-entry the strings match.
                String str = mun_et.getText().toString();
                String a = stringFilter_nb(str);
                if (!str.equals(a)) {
                    mun_et.setText(a);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        email_et = (EditText) findViewById(R.id.email_edit);
        //邮箱输入框过滤特殊字符
        email_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = email_et.getText().toString();
                String a = stringFilter_email(str);
                if (!str.equals(a)) {
                    email_et.setText(a);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editThree = (EditText) findViewById(R.id.three_edit);
        //第三个输入框只保留数字
        editThree.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = editThree.getText().toString();
                String a = stringFilter_nb(str);
                if (!str.equals(a)) {
                    editThree.setText(a);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (EditTextmun == 3) {
            mun_et.setVisibility(View.GONE);
            email_et.setVisibility(View.GONE);
            editThree.setVisibility(View.VISIBLE);

            // paw1 and paw2 are looked up only in this branch, so outside mode 3 they stay null
            // and their hint setters and getters must not be called.
            paw1 = (EditText) findViewById(R.id.num_edit2);
            paw1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = paw1.getText().toString();
                    String a = stringFilter_nb(str);
                    if (!str.equals(a)) {
                        paw1.setText(a);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            paw1.setVisibility(View.VISIBLE);

            paw2 = (EditText) findViewById(R.id.email_edit2);
            paw2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = paw2.getText().toString();
                    String a = stringFilter_nb(str);
                    if (!str.equals(a)) {
                        paw2.setText(a);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            paw2.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // tvMessage is bound only here, so setDialogMessage may be called only in mode 4.
        if (EditTextmun == 4) {
            mun_et.setVisibility(View.GONE);
            email_et.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);

            tvMessage = (TextView) findViewById(R.id.tv_message);
            tvMessage.setVisibility(View.VISIBLE);
        }

        mBtnOk = (Button) findViewById(R.id.btn_ok);

        // This id comes from com.renvenix.golo3.map.R. It must resolve inside my_dialogforpayfor,
        // or mBtnCancel is null and initListener throws.
        mBtnCancel = (Button) findViewById(com.renvenix.golo3.map.R.id.btn_cancel);

    }

    public void setDialogTitle(String text) {
        tvTitle.setText(text);
    }

    public void setDialogTitleColor(int Color) {
        tvTitle.setTextColor(Color);
    }

    public void setTitleSize(float size) {
        tvTitle.setTextSize(size);
    }

    public void setHintMun_et(String data1) {
        mun_et.setHint(data1);
    }

    public void setHintEmail_et(String data2) {
        email_et.setHint(data2);
    }

    /**
     * Valid only in mode 3, where paw1 is bound.
     */
    public void setHintOldPaw_et(String data1) {
        paw1.setHint(data1);
    }

    public void setHintPaw_et(String data2) {
        paw2.setHint(data2);
    }

    public void setHintEditThree(String data3) {
        editThree.setHint(data3);
    }

    /**
     * Valid only in mode 4, where tvMessage is bound.
     */
    public void setDialogMessage(String text) {
        tvMessage.setText(text);
    }

    public void setDialogButtonCancel(String text) {
        mBtnCancel.setText(text);
    }

    /**
     * The watchers have already removed whitespace from the number and email fields, so trim
     * changes these values only for other characters at or below a space.
     */
    public String getMun() {
        return mun_et.getText().toString().trim();
    }

    public String getEmail() {
        return email_et.getText().toString().trim();
    }

    public String getOldPawString() {
        return paw1.getText().toString().trim();
    }

    public String getPawString() {
        return paw2.getText().toString().trim();
    }

    public String getStringEditThree() {
        return editThree.getText().toString().trim();
    }

    public void setDialogButtonOk(String text) {
        mBtnOk.setText(text);
    }

    /**
     * Can only show the title: passing false leaves its visibility unchanged.
     */
    public void setDialogTitleVisible(boolean visible) {
        if (visible) {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can only hide the button: passing true leaves its visibility unchanged.
     */
    public void setDialogButtonCancelVisible(boolean visible) {
        if (!visible) {
            mBtnCancel.setVisibility(View.GONE);
        }
    }

    public void setDialogButtonOkVisible(boolean visible) {
        if (!visible) {
            mBtnOk.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons go through onClick. This must run after initView has bound them.
     */
    private void initListener() {
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click is ignored and the dialog stays open, since nothing in
        // this class dismisses it.
        if (mListener != null) {
            mListener.onBtnClick(v.getId());
        }

    }

    /**
     * 屏蔽back 键 回收dialog
     */
    @Override
    public void onBackPressed() {
    }

    public void setEdithint() {

    }

    /**
     * 过滤非数字
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter_nb(String str) throws PatternSyntaxException {
        // 只允许数字
        String regEx = "[^0-9]";
        // [^0-9] matches every character outside ASCII 0 to 9, so signs, spaces and non-ASCII
        // digits are all removed: "12-34 5" becomes "12345".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 过滤邮箱中的空白字符
     */
    private static String stringFilter_email(String str) throws PatternSyntaxException {
        // By default Java's \s matches only ASCII whitespace, so '@', '.' and every other visible
        // character pass through unchanged.
        Pattern p = Pattern.compile("\\s");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
