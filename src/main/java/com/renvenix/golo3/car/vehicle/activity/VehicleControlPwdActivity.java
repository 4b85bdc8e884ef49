/*
 * Lets the user set the remote-control password for one car. The car id comes from the launching
 * Intent. A tap on the title-bar confirm icon reaches rightClick, which checks that both fields
 * are filled and equal before sending the password with SetCarControlPwd. On code 0 it shows a
 * success toast and finishes the current activity through GoloActivityManager; any other code
 * shows a failure toast. haschina and textwatcher test text for characters in the range U+4E00 to
 * U+9FA5.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VehicleControlPwdActivity extends BaseActivity {
    private EditText edtPwd;
    private EditText edtRepeatPwd;
    /**
     * Stays null when the Intent has no mine_car_id extra, and is then sent as null.
     */
    private String mine_car_id;
    private CarArchivesInterface carArchivesInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        // The layout is inflated here, before initview looks up the two fields.
        initView(R.string.vehicle_control_set_pwd,
                R.layout.vehicle_control_pwd,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        carArchivesInterface = new CarArchivesInterface(this);
        initview();
    }

    private void initview() {
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        edtRepeatPwd = (EditText) findViewById(R.id.edt_repeat_pwd);

    }

    /**
     * The order of checks decides which toast appears: an empty first field is reported before an
     * empty or differing second one. The equality test is exact, so spaces and case count.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        final String pwd = edtPwd.getText().toString();
        String repwd = edtRepeatPwd.getText().toString();
        if (CommonUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.vehicle_control_input_set_pwd,
                    Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isEmpty(repwd)) {
            Toast.makeText(this,
                    R.string.vehicle_control_input_confirm_set_pwd,
                    Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(repwd)) {
            Toast.makeText(this, R.string.psw_not_same, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Only the car id and the password are given; the other three arguments are null.
            carArchivesInterface.SetCarControlPwd(null, mine_car_id, pwd, null, null,
                    new HttpResponseCallBack() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                            // Responses that arrive after the activity began finishing are
                            // dropped.
                            if (!isFinishing()) {
                                if (code == 0) {
                                    Toast.makeText(context, R.string.setting_success, Toast.LENGTH_SHORT).show();
                                    GoloActivityManager.create().finishActivity();
                                } else {
                                    Toast.makeText(context, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 判断是否有中文
     */
    private boolean haschina(String str) {
        // Tests characters one at a time and returns true once the count is above zero. When
        // CommonUtils.isEmpty is true the loop is skipped and false is returned. Example: "ab"
        // counts 0 and returns false.
        boolean flg = false;
        if (!CommonUtils.isEmpty(str)) {
            String strs = str;
            int addindex = 0;
            for (int i = 0; i < strs.length(); i++) {
                String temp = strs.charAt(i) + "";
                // Each single-character string is matched as a whole against the one-character
                // range.
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher matcher = pattern.matcher(temp);
                if (matcher.matches()) {
                    addindex += 1;
                }
            }
            if (addindex > 0) {
                flg = true;
            }
        }
        return flg;
    }

    /**
     * Runs the same per-character scan as haschina on the changed text s.
     */
    TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String charstr = s.toString();
            if (!CommonUtils.isEmpty(charstr)) {
                String str = edtPwd.getText().toString();
                String strs = s.toString();
                int addindex = 0;
                for (int i = 0; i < strs.length(); i++) {
                    String temp = strs.charAt(i) + "";
                    Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                    Matcher matcher = pattern.matcher(temp);
                    if (matcher.matches()) {
                        addindex += 1;
                    }
                }

                if (addindex > 0) {
                    // On a match, the first field is cut back to its first start characters, which
                    // is the text before the edit point, and a toast is shown. Example: typing one
                    // matching character after "abc" leaves "abc".
                    edtPwd.setText(str.toString().subSequence(0, start));
                    Toast.makeText(VehicleControlPwdActivity.this,
                            "\u4e0d\u80fd\u8f93\u5165\u4e2d\u6587", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
