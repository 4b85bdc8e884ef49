/*
 * Second step of recovering a password by email: the user types the verification code sent to the
 * address passed in as the "email" extra. Tapping next first checks that the code is exactly four
 * digits, then sends the email and code to the server. On success it opens WritePasswordActivity
 * with both values and finishes itself; otherwise it shows an error toast. The back key opens
 * LoginActivity with the same email and then runs the normal back handling.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码时输入邮箱验证码
 * */
public class FindPswByEmailConfirNumActivity extends BaseActivity {
    EditText writeConfirNum;
    /**
     * A static reference to the live instance. onDestroy clears it only if it still points to this
     * instance, so a newer instance's value is not wiped.
     */
    static Context mcontxt = null;
    RegistInterface registInterface;
    String email;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView(R.string.verifyYourEmail, R.layout.im_findpasbyemailconfirlayout, new int[] {});
        mcontxt = this;
        this.findViews();
    }

    @Override
    protected void onDestroy() {
        if (mcontxt == this) {
            mcontxt = null;
        }
        super.onDestroy();
    }

    public void findViews() {
        Button next = (Button) this.findViewById(R.id.btn_next);
        next.setOnClickListener(this);
        writeConfirNum = (EditText) this.findViewById(R.id.cemailNum);
        registInterface = new RegistInterface(GoloApplication.context);
        // The email comes from the launching intent and is null if that extra is missing; it is
        // sent to the server and passed on unchanged.
        email = this.getIntent().getStringExtra("email");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_next:
            String code = writeConfirNum.getText().toString().trim();
            // The format is checked locally first, so a malformed code never causes a network
            // request.
            if (!FindPswByEmailConfirNumActivity.checkConfirNum(code)) {
                Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.verifyCodeFormateError, Toast.LENGTH_LONG)
                        .show();
                return;
            }
            ProveVerifyCode();
            break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理返回键
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // LoginActivity is started with the email, and then super.onKeyDown still runs, so the
            // default back handling also applies to this screen.
            Intent intent = new Intent(FindPswByEmailConfirNumActivity.this, LoginActivity.class);
            intent.putExtra("email", email);
            this.startActivity(intent);
            break;

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 正则表达式：验证验证码
     * 
     * @param num
     * @return 验证成功返回true，验证失败返回false
     */
    public static boolean checkConfirNum(String num) {
        // matches() requires the whole string to be exactly four digits from 0 to 9: "1234"
        // passes, while "123" and "12345" fail. Any exception, such as one from null input, also
        // gives false.
        boolean flag = false;
        try {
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
     * 校验验证码
     */
    public void ProveVerifyCode() {
        // The request is only sent when a network is available; otherwise the user is asked to
        // check the connection.
        if (Utils.isNetworkAccessiable(FindPswByEmailConfirNumActivity.this)) {
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
            registInterface.proveVerifyCode(email, writeConfirNum.getText().toString().trim(),
                    new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                            // Success needs stateCode 4 and code 0; every other response dismisses
                            // the progress dialog and shows the same code error toast.
                            if (stateCode == 4 && code == 0) {
                                boolean res = "0".equals(String.valueOf(code));
                                if (res) {
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Intent intent = new Intent(FindPswByEmailConfirNumActivity.this,
                                            WritePasswordActivity.class);
                                    intent.putExtra("data", email);
                                    // The code is read from the field again when the response
                                    // arrives and passed on with the email, so the next screen can
                                    // submit both.
                                    intent.putExtra("confirmNum", writeConfirNum.getText().toString().trim());
                                    FindPswByEmailConfirNumActivity.this.startActivity(intent);
                                    // Finishing this screen after starting the next one removes it
                                    // from the back stack.
                                    GoloActivityManager.create().finishActivity();
                                } else {
                                    GoloProgressDialog.dismissProgressDialog(context);
                                    Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.writeVeryCodeError,
                                            3000).show();
                                }
                            } else {
                                GoloProgressDialog.dismissProgressDialog(context);
                                Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.writeVeryCodeError, 3000)
                                        .show();
                            }
                        }
                    });
        } else {
            GoloProgressDialog.dismissProgressDialog(context);
            Toast.makeText(FindPswByEmailConfirNumActivity.this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
        }
    }

}
