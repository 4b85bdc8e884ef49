/*
 * Runs the screen where the user types the 4-digit SMS code sent to a phone number taken from the
 * intent. The same screen serves login password recovery and payment password reset, chosen by
 * whether a "resetPayPassword" extra is present. A Timer counts down 60 seconds on a background
 * thread and posts each tick to mHandler, which updates the button on the main thread and, at
 * zero, enables requesting a new code. Pressing next checks the code's format, then asks the
 * server through RegistInterface; on success it opens the matching password screen.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ResetPasswordActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机找回密码验证码
 * */
public class FindPswByPhoneConfirNumActivity extends BaseActivity {
    /** 获取验证码按钮 */
    Button getConfirNumBtn;
    /** 写验证码*/
    EditText writeConfirNum;
    /**手机号*/
    String phoneNumumber;
    /** 接口 */
    RegistInterface registInterface;
    /** 是否成功 */
    boolean isSuccess;
    /**
     * Static reference to the current instance; onDestroy clears it only if it still points to
     * this instance, so a newer instance's value is not wiped.
     */
    private static Context mcontxt;
    /** 验证码重发倒计时 */
    private Timer mtimer;

    /**
     * Only whether this is null matters: null means login password recovery and non-null means
     * payment password reset, both here and in the later navigation and back-key handling.
     */
    private String resetPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断重置支付密码界面还是找回登录密码的界面
        if (getIntent().hasExtra("resetPayPassword")) {
            resetPayPassword = getIntent().getStringExtra("resetPayPassword");
        }

        if (resetPayPassword == null) { // 找回登录密码
            initView(R.string.forget_pwd, R.layout.im_findpasbyphoneconfirlayout);
        } else { // 重置支付密码
            initView(R.string.red_pwd_manager, R.layout.im_findpasbyphoneconfirlayout);
        }
        mcontxt = this;
        InitfindViews();
        setOnClickListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops Mytask from posting further ticks, and removing pending
        // messages keeps the handler from touching views after the activity is gone.
        if (mtimer != null) {
            mtimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mcontxt == this) {
            mcontxt = null;
        }
        super.onDestroy();
    }

    /**
     * 
     * 初始化VIEW
     */
    public void InitfindViews() {
        Button next = (Button) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        // The phone number is used both for the code requests and for refilling the login screen
        // when backing out.
        phoneNumumber = super.getIntent().getStringExtra("phoneNum");
        getConfirNumBtn = (Button) findViewById(R.id.btnGetConfirNum);
        getString(R.string.verifyText);
        registInterface = new RegistInterface(GoloApplication.context);
        writeConfirNum = (EditText) findViewById(R.id.etGetConfirNum);
        // The countdown starts as soon as the views are set up, with the first tick after one
        // second, so the get-code button stays inactive until Mytask finishes.
        mtimer = new Timer();
        Mytask task = new Mytask();
        mtimer.schedule(task, 1000, 1000);
    }

    /**
     * Despite its name, this only makes the get-code button unclickable; no listener is attached
     * until addBtnListener runs at the end of the countdown.
     */
    public void setOnClickListener() {
        // 获取验证码按钮不可点
        getConfirNumBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // The code is checked locally first, so no request is sent for input that is not
            // exactly four digits.
            if (!checkConfirNum(writeConfirNum.getText().toString().trim())) {
                Toast.makeText(this, R.string.confirNumSendError, 1).show();
            } else {
                ProveVerifyCode();
            }
            break;
        default:
            break;
        }
    }

    // 判断验证码是否有效
    public static boolean checkConfirNum(String num) {
        boolean flag = false;
        try {
            // matches() requires the whole string to fit, so "1234" passes while "12345", "123" or
            // "12a4" fail; a null argument throws inside the try and yields false.
            String check = "[0-9]{4}";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(num);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 添加获取验证码监听
     */
    public void addBtnListener() {
        // The listener installed here removes itself on the first tap, so repeated taps during one
        // countdown send only one request. Each tap also starts a fresh Timer, because the
        // previous one was cancelled when its countdown ended.
        getConfirNumBtn.setClickable(true);
        this.removeBtnListener();
        getConfirNumBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeBtnListener();
                getVerifyMobile();
                mtimer = new Timer();
                Mytask task = new Mytask();
                mtimer.schedule(task, 1000, 1000);
            }
        });
    }

    /**
     * 移除获取验证码监听
     */
    public void removeBtnListener() {
        getConfirNumBtn.setOnClickListener(null);
    }

    // 获取验证码
    public void getVerifyMobile() {
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context,com.renvenix.golo3.map.R.string.string_sending);
            // Only stateCode 4 together with code 0 counts as success; it records isSuccess and
            // closes the progress dialog. Any other combination closes the dialog and shows the
            // failure toast.
            registInterface.getVerifyCode(phoneNumumber, LanguageUtils.getLanguage(), "0", new HttpResponseEntityCallBack<String>(){
                @Override
                public void onResponse(int stateCode, int cmdCode,
                        int code, String msg,String result) {
                    if(stateCode == 4){
                        if (code == 0) {
                            boolean res = "0".equals(String.valueOf(code));
                            if (res) {
                                GoloProgressDialog.dismissProgressDialog(context);
                                isSuccess = res;
                            }else{
                                GoloProgressDialog.dismissProgressDialog(context);
                                Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                        R.string.writeVeryCodeError,3000).show();
                            }
                        }else{
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                    R.string.get_verify_failure,3000).show();
                        }
                    }else{
                        GoloProgressDialog.dismissProgressDialog(context);
                        Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                R.string.get_verify_failure,3000).show();
                    }
                }
            });
        } else {
            // Without a network no progress dialog is opened and no request is made; only a toast
            // is shown.
            Toast.makeText(this, R.string.pleasechecknet, 1).show();
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so messages
     * posted from the Timer thread are handled there and may change views. Mytask sends what 0
     * with the remaining seconds in arg1, and what 1 when the countdown ends.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // At the end of the countdown, the button label is reset, the resend listener is
                // attached, and the timer is stopped so it posts nothing more.
                getConfirNumBtn.setText(R.string.verifyString);
                addBtnListener();
                mtimer.cancel();
                break;
            case 3:
                Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                        R.string.verify_failure_string, 3000).show();
                break;
            case 0:
                // For example arg1 = 45 shows "45" followed by the re-send suffix string.
                getConfirNumBtn.setText(msg.arg1
                        + getResources().getString(R.string.second_re_send));
                break;
            case -1:
                Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                        R.string.get_verify_failure, 3000).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 验证验证码
     */
    public void ProveVerifyCode() {
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context,
                com.renvenix.golo3.map.R.string.string_sending);
            // The trimmed code typed by the user is sent along with the phone number; success
            // again requires stateCode 4 and code 0.
            registInterface.proveVerifyCode(phoneNumumber,
                    writeConfirNum.getText().toString().trim(),
                    new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                int code, String msg) {
                            if (stateCode == 4) {
                                if (code == 0) {
                                    boolean res = "0".equals(String.valueOf(code));
                                    if (res) {

                                        GoloProgressDialog.dismissProgressDialog(context);
                                        Intent intent;
                                        // Login recovery passes the phone number and code to
                                        // WritePasswordActivity; payment reset passes only the
                                        // code to ResetPasswordActivity.
                                        if (resetPayPassword == null) {
                                            intent = new Intent(FindPswByPhoneConfirNumActivity.this,
                                                    WritePasswordActivity.class);
                                            intent.putExtra("data", phoneNumumber);
                                            intent.putExtra("confirmNum",
                                                writeConfirNum.getText().toString().trim());
                                        } else {
                                            intent = new Intent(FindPswByPhoneConfirNumActivity.this,
                                                    ResetPasswordActivity.class);
                                            intent.putExtra("verifyCode", 
                                                    writeConfirNum.getText().toString().trim());
                                        }
                                        // The next screen is started before finishing, so the
                                        // password screen replaces this one in the flow.
                                        startActivity(intent);
                                        GoloActivityManager.create().finishActivity();
                                    }else{
                                        GoloProgressDialog.dismissProgressDialog(context);
                                        Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                            R.string.writeVeryCodeError,3000).show();
                                    }
                                }else{
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                        R.string.writeVeryCodeError,3000).show();
                                }
                            }else{
                                GoloProgressDialog.dismissProgressDialog(context);
                                Toast.makeText(FindPswByPhoneConfirNumActivity.this,
                                        R.string.writeVeryCodeError,3000).show();
                            }
                        }
                    });
        } else {
            // Without a network no request is made; the user is told to check the connection.
            GoloProgressDialog.dismissProgressDialog(context);
            Toast.makeText(this, R.string.pleasechecknet, 1).show();
        }
    }

    /**
     * Handle Back Button Down
     * @param keyCode
     * @param event
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            // Only in login recovery mode is LoginActivity reopened with the phone number; in
            // payment reset mode the back key just falls through to the default handling.
            if(resetPayPassword == null){
                // 找回登录密码时返回登录页
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("phoneNum", phoneNumumber);
                startActivity(intent);
            }
            break;
        }
        // Returning the superclass result keeps the normal back behaviour, such as finishing this
        // screen, after LoginActivity has been started.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each task instance counts down from its own index, so every new Timer gets a full 60
     * seconds. With a one-second period, the first run shows 60 and the 60th shows 1. The 61st run
     * finds index 0 and sends the end message.
     */
    private class Mytask extends TimerTask {
        int index = 60;

        @Override
        public void run() {
            if (index > 0) {
                mHandler.obtainMessage(0, index, -1).sendToTarget();
            } else {
                mHandler.sendEmptyMessage(1);
            }
            // Because index is decremented after the check, the values 60 down to 1 are shown as
            // ticks and 0 triggers the end message.
            index--;
        }
    }

    /**
     * 获取验证码按钮监听器
     */
    class GetConfirNumBtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            getVerifyMobile();
        }
    }
}
