/*
 * Shows a full-screen popup where the user enters a phone number, asks the server to send a
 * verification code to it, and then submits that code to save the number as the user's mobile.
 * getCode sends the code request, and on success it records that a code was sent, keeps the number
 * and starts a 60-second countdown. bindPhone only proceeds after such a success, and it submits
 * the number kept by getCode, not whatever is in the field at that moment. A background Timer
 * ticks once a second and posts to a Handler, which redraws the resend button on the handler's
 * thread. Dismissing the window stops the countdown.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is itself a PopupWindow, but the content is shown through the separate tmpPopupWindow
 * built in the constructor.
 */
public class BindPhonePopupwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private LayoutInflater inflater;
    private EditText phoneText;
    private EditText codeText;
    private Button codeBtn;
    private TextView titleText;

    private View pop_background;
    private Button checkBtn;
    private PopupWindow tmpPopupWindow;
    private OnValidateCodeListen listen;
    /**
     * Number captured by the latest getCode call; bindPhone submits this value.
     */
    private String phone;

    private String code;
    /**
     * True only after the latest code request succeeded. getCode resets it before each new
     * request, so a failed resend blocks binding again.
     */
    private boolean isGetCode = false;


    public BindPhonePopupwindow(Context context, OnValidateCodeListen listen) {
        super(context);
        this.listen = listen;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.check_verification_code_pop_layout, null);
        phoneText = (EditText) view.findViewById(R.id.etxtPhone);
        codeText = (EditText) view.findViewById(R.id.etxtCheckCode);
        codeBtn = (Button) view.findViewById(R.id.btnReSend);

        titleText = (TextView) view.findViewById(R.id.red_mydialog_title);

        pop_background = view.findViewById(R.id.pop_background);

        checkBtn = (Button) view.findViewById(R.id.btnCheckCode);


        codeBtn.setOnClickListener(this);
        pop_background.setOnClickListener(this);
        checkBtn.setOnClickListener(this);

        view.findViewById(R.id.btn_cancel_quxiao).setOnClickListener(this);

        // Focusable, full-screen window. The transparent background below lets the window take
        // outside touches and the back key.
        tmpPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        tmpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        tmpPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the user can type straight away.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        tmpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Dismissal from any path (background tap, cancel, success) cancels the countdown so no
        // tick runs after the window is gone.
        tmpPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                stopTimer();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the backdrop closes the window without calling listen.cancel().
            case R.id.pop_background:
                if (tmpPopupWindow != null) {
                    tmpPopupWindow.dismiss();
                }
                break;
            case R.id.btnReSend:
                getCode();
                break;
            case R.id.btn_cancel_quxiao:
                // Cancel closes the window and notifies the listener, but only when a listener was
                // given; with a null listener the button does nothing.
                if (tmpPopupWindow != null && listen != null) {
                    tmpPopupWindow.dismiss();
                    listen.cancel();
                }
                break;
            case R.id.btnCheckCode:

                bindPhone();
                break;
            default:
                break;
        }

    }

    /**
     * Checks that a code was sent and that the code field is not empty, then submits the kept
     * phone and the typed code. Result 0 stores the mobile in UserInfoManager, closes the window
     * and calls listen.onSuccess(). Result 2 shows a wrong-code toast, and any other result shows
     * a generic failure toast.
     */
    private void bindPhone() {
        if (!isGetCode) {
            Toast.makeText(mContext, R.string.please_get_code, Toast.LENGTH_SHORT).show();
        } else {
            code = codeText.getText().toString();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, R.string.verify_code_notnull, Toast.LENGTH_SHORT).show();
            } else {
                PersonalInformationInterface personalInformationInterface = new PersonalInformationInterface(mContext);
                // 12 selects the mobile number field
                personalInformationInterface.setBaseUserInfo(phone, code, 12, new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                        if (code ==0) {
                            Singlton.getInstance(UserInfoManager.class).setMobile(phone);
                            Toast.makeText(mContext, R.string.car_bind_bus_suc, Toast.LENGTH_SHORT).show();
                            if (tmpPopupWindow != null) {
                                tmpPopupWindow.dismiss();
                            }
                            listen.onSuccess();
                        } else if(code==2) {
                            Toast.makeText(mContext, R.string.writeVeryCodeError, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, R.string.car_bind_bus_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

    }

    /**
     * Validates the typed number: an empty value and one rejected by Utils.isMobileNO2Contact each
     * get their own toast. It then shows a progress dialog and requests a code in the current
     * language. On result 0 it puts the number in the title, disables the resend button and starts
     * the countdown. Code 110001 and all other codes only show a toast.
     */
    private void getCode() {
        isGetCode = false;
        phone = phoneText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.personal_infomation_input_phone, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNO2Contact(phone)) {
            Toast.makeText(mContext, R.string.emptyPhoneNumError, Toast.LENGTH_SHORT).show();
        } else {
            GoloProgressDialog.showProgressDialog(mContext, com.renvenix.golo3.map.R.string.string_sending);

            new RegistInterface(mContext).getVerifyRequest(phone, LanguageUtils.getLanguage(),
                    new HttpResponseEntityCallBack<String>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg, String s) {
                            // The progress dialog is closed before the result is checked, so it
                            // goes away on every outcome.
                            GoloProgressDialog.dismissProgressDialog(mContext);
                            if (code == 0) {
                                isGetCode = true;
                                titleText.setText(String.format(mContext.getString(R.string.send_moblie_text), phone));
                                codeBtn.setEnabled(false);
                                startTimer();
                            } else if (code == 110001) {
                                Toast.makeText(mContext, R.string.num_registed, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(mContext, R.string.get_verifycode_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private Timer timer;
    private TimerTask task;
    /**
     * Countdown value, shared between the timer thread that decrements it and the handler that
     * shows it.
     */
    private int seconds = 60;

    /**
     * Creates the Timer and task only when they are missing, because a cancelled Timer or an
     * already-scheduled TimerTask cannot be scheduled again. The first tick runs at once, so 60
     * shows as 59 straight away.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    --seconds;
                    message.sendToTarget();
                }
            };
        }
        if (timer != null && task != null) {
            timer.schedule(task, 0, 1000);
        }

    }

    /**
     * Cancels the Timer and task and nulls both so the next startTimer builds fresh ones.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Handler built with the looper of the thread that creates this object, so button updates run
     * there and not on the Timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Reached after 60 ticks, when seconds has fallen to 0. It resets the value to
                    // 60, re-enables the button with its normal label and stops the timer. Before
                    // that each tick shows the count followed by the resend suffix, for example
                    // "45" plus the suffix.
                    if (seconds < 1) {
                        seconds = 60;
                        codeBtn.setEnabled(true);
                        codeBtn.setText(mContext.getString(R.string.verifyString));
                        stopTimer();
                    } else {
                        codeBtn.setText(String.format("%s%s", String.valueOf(seconds),
                                mContext.getString(R.string.second_re_send)));
                    }

                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Callback for the owner: onSuccess after the number is bound, cancel when the cancel button
     * is pressed.
     */
    public interface OnValidateCodeListen {
        void onSuccess();

        void cancel();
    }

}
