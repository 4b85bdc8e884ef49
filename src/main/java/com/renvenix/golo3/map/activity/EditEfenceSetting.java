/*
 * A form to create or edit an electronic fence, with the mode chosen by the intent extra TYPE_KEY
 * (ADD_TYPE or EDIT_TYPE). The alarm mode if_on is the sum of in_value (1 for entering) and
 * out_value (2 for leaving), so 0 means none, 1 in, 2 out and 3 both. Checking SMS needs a bound
 * mobile number: without one it opens BindPhonePopupwindow, whose onSuccess and cancel callbacks
 * set the checkbox. The title-bar button checks the name and sends an add or edit through
 * EfenceLogic. The listener for events 2 and 4 then shows the result and finishes the screen on
 * success.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.BindPhonePopupwindow;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 编辑电子围栏功能
 */
public class EditEfenceSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BindPhonePopupwindow.OnValidateCodeListen {

    /**
     * Callers put TYPE_KEY with ADD_TYPE or EDIT_TYPE. Add mode also needs SERIALNO, GROUP_ID and
     * the four bound extras read in rightClick; edit mode needs a Serializable EFence under
     * EFENCE_KEY.
     */
    public static String TYPE_KEY = "type";
    public static String ADD_TYPE = "add"; // 新增电子围检
    public static String EDIT_TYPE = "edit";// 编辑原有围网
    public static String EFENCE_KEY = "efence";
    public static String SERIALNO = "serialNo";
    public static String GROUP_ID = "groupId";

    BindPhonePopupwindow bindPhonePopupwindow;
    private Intent intent;
    private CheckBox inCheckBox;
    private CheckBox outCheckBox;
    private CheckBox smsCheckBox;
    private EditText nameEdit;
    private EFence eFence;
    /**
     * Defaults mean both alarms are on (1 + 2 = 3); edit mode overwrites these from the fence.
     */
    private int if_on = 3;
    private int in_value = 1;
    private int out_value = 2;
    /**
     * Sent as the string "1" or "0", not as a boolean.
     */
    private String if_sms = "0";
    private String bounds_id;
    private String serial_no;
    private String groupId;
    private EfenceLogic mLogic;
    private Bundle bundle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        mLogic = EfenceLogic.getInstance(this);
        // initView runs before initListen, so the setChecked calls that restore an edited fence do
        // not fire onCheckedChanged and recompute if_on.
        initView();
        initListen();

    }

    private void initView() {
        initView(R.string.edit_efence_set, R.layout.map_editefence_layout, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        nameEdit = (EditText) findViewById(R.id.editedname);
        inCheckBox = (CheckBox) findViewById(R.id.in_childBox);
        outCheckBox = (CheckBox) findViewById(R.id.out_childBox);
        smsCheckBox = (CheckBox) findViewById(R.id.msg_childBox);
        // The TYPE_KEY extra must be present; a missing value would throw on equals.
        if (intent.getStringExtra(TYPE_KEY).equals(ADD_TYPE)) {
            bundle = intent.getExtras();
            serial_no = intent.getStringExtra(SERIALNO);
            groupId = intent.getStringExtra(GROUP_ID);
        } else if (intent.getStringExtra(TYPE_KEY).equals(EDIT_TYPE)) {
            eFence = (EFence) intent.getSerializableExtra(EFENCE_KEY);
            nameEdit.setText(eFence.getName());
            serial_no = eFence.getSerial_no();
            bounds_id = eFence.getBounds_id();
            if_on = eFence.getIf_on();
            smsCheckBox.setChecked(eFence.getIf_sms().equals("1"));
            // Any value other than "1" is stored as "0".
            if_sms = eFence.getIf_sms().equals("1") ? "1" : "0";
            // Splits the stored if_on back into its two parts. A value outside 0 to 3 keeps the
            // defaults 1 and 2 and does not touch the boxes, while if_on keeps the odd value until
            // a box is toggled.
            switch (if_on) {
                case 0:
                    in_value = 0;
                    out_value = 0;
                    inCheckBox.setChecked(false);
                    outCheckBox.setChecked(false);
                    break;
                case 1:
                    in_value = 1;
                    out_value = 0;
                    inCheckBox.setChecked(true);
                    outCheckBox.setChecked(false);
                    break;
                case 2:
                    in_value = 0;
                    out_value = 2;
                    inCheckBox.setChecked(false);
                    outCheckBox.setChecked(true);
                    break;
                case 3:
                    in_value = 1;
                    out_value = 2;
                    inCheckBox.setChecked(true);
                    outCheckBox.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    private void initListen() {
        outCheckBox.setOnCheckedChangeListener(this);
        inCheckBox.setOnCheckedChangeListener(this);
        smsCheckBox.setOnCheckedChangeListener(this);
        // Tapping this row only opens the bind popup when no mobile number is on record.
        findViewById(R.id.root_layout3).setOnClickListener(this);
        // 2：新增围栏结果，4：修改围栏结果
        mLogic.addListener(listener, new int[]{2, 4});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.root_layout3:
                // 获取手机号
                boolean flg = StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getMobile());
                if (flg) {
                    bindPhonePopupwindow = new BindPhonePopupwindow(this, this);
                }
                break;
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
            // Index 0 is the single sure icon passed to initView.
            case 0:
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(EditEfenceSetting.this, R.string.efence_name, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                    // Edit mode changes the received EFence in place and sends it whole; add mode
                    // sends separate fields.
                    if (intent.getStringExtra(TYPE_KEY).equals(EDIT_TYPE)) {
                        eFence.setName(nameEdit.getText().toString());
                        eFence.setIf_on(if_on);
                        eFence.setIf_sms(if_sms);
                        mLogic.editEfenceSet(eFence);
                    } else if (intent.getStringExtra(TYPE_KEY).equals(ADD_TYPE)) {
                        // The latitude and longitude bounds come from the extras saved in add mode
                        // under min_/max_ latitude and longitude.
                        mLogic.addEfence(nameEdit.getText().toString(), serial_no, String.valueOf(if_on), bundle.getString("min_latitude"),
                                bundle.getString("max_latitude"), bundle.getString("min_longitude"), bundle.getString("max_longitude"), groupId, if_sms);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.out_childBox:
                if (isChecked) {
                    out_value = 2;
                } else {
                    out_value = 0;
                }
                break;
            case R.id.in_childBox:
                if (isChecked) {
                    in_value = 1;
                } else {
                    in_value = 0;
                }
                break;
            case R.id.msg_childBox:
                if (isChecked) {
                    // 获取手机号
                    boolean flg = StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getMobile());
                    if (flg) {
                        bindPhonePopupwindow = new BindPhonePopupwindow(this, this);
                        // Unchecking here fires this method again with false, which sets if_sms to
                        // "0" until binding succeeds.
                        smsCheckBox.setChecked(false);
                    } else {
                        if_sms = "1";
                    }
                } else {
                    if_sms = "0";

                }
                break;
        }
        // Runs after every box change. For example, in checked and out unchecked gives 1 + 0 = 1.
        if_on = in_value + out_value;
    }

    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // args[0] is "suc" on success; otherwise args[1] must be an Integer code, and 140010
            // gets its own name-error toast.
            String flag = args[0].toString();
            // The progress dialog from rightClick is dismissed for every result, success or
            // failure.
            GoloProgressDialog.dismissProgressDialog(EditEfenceSetting.this);
            switch (eventID) {
                case 2:
                    if (flag.equals("suc")) {
                        Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_success, Toast.LENGTH_SHORT).show();
                        // Add and edit both close this screen only on success, so a failed save
                        // leaves the form open to retry.
                        GoloActivityManager.create().finishActivity(EditEfenceSetting.class);
                    } else {
                        int code = (Integer) args[1];
                        if (code == 140010) {
                            Toast.makeText(EditEfenceSetting.this, R.string.efence_name_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 4:
                    if (flag.equals("suc")) {
                        Toast.makeText(EditEfenceSetting.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                        GoloActivityManager.create().finishActivity(EditEfenceSetting.class);
                    } else {
                        int code = (Integer) args[1];
                        if (code == 140010) {
                            Toast.makeText(EditEfenceSetting.this, R.string.efence_name_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditEfenceSetting.this, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from the EfenceLogic instance so its results no longer reach this activity once
        // it is destroyed.
        mLogic.removeListener(listener);
    }

    @Override
    public void onSuccess() {
        // 绑定成功
        if_sms = "1";
        // Checking the box fires onCheckedChanged, which reads the mobile number again before
        // keeping if_sms at "1".
        smsCheckBox.setChecked(true);
    }

    @Override
    public void cancel() {
        // Unchecking fires onCheckedChanged, which resets if_sms to "0".
        if (if_sms.equals("1")) {
            smsCheckBox.setChecked(false);
        }
    }
}
