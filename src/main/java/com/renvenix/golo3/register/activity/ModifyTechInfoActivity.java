/*
 * Collects a technician's registration profile and submits it together with the email, country,
 * verification code and password passed in the launching Intent. The profile covers first and last
 * name, zip code, a repair level and a repair type picked from drop-down lists, and optionally
 * years of work and a head photo. onCreate binds the views and reads the Intent, and a tap on the
 * title bar button reaches rightClick, which validates the fields and passes a parameter map to
 * register. On a successful reply the shared user-info manager is marked as registered and, when
 * the reply holds a user id, a login starts with the same email and password. Text-watcher
 * callbacks keep the work-time field at or below 110, and onDestroy releases the image loader,
 * popup and typed arrays.
 */
package com.renvenix.golo3.register.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyTechInfoActivity extends BaseActivity implements TextWatcher {

    /**
     * Request code passed to the image picker and matched again in onActivityResult to recognise
     * its result.
     */
    private final static int TAKE_PHOTO = 3;

    private ImageView imgHead;
    private EditText editFirstName;
    private EditText editLastName;
    private EditText editZipCode;
    private EditText edt_work_time;
    private RelativeLayout tech_repair_level;
    private RelativeLayout tech_repair_type;
    private TextView tv_repair_type;
    private TextView tv_repair_level;
    /**
     * -1 means nothing has been picked yet, and rightClick refuses to submit while either field is
     * -1. Otherwise the field holds the index of the row tapped in the drop-down.
     */
    private int repair_level = -1;
    private int repair_type = -1;
    /**
     * Full path of the picked image, set in onActivityResult and sent as "pic" only when it is not
     * empty.
     */
    private String headImgPath;
    /**
     * These four values are copied from the Intent in initData and reused both for the
     * registration request and for the automatic login after it.
     */
    private String email;
    private String countryId;
    private String verifyCode;
    private String password;
    private FinalBitmap finalBitmap;
    private RegistInterface registInterface;
    /**
     * Created on first use and shared by both drop-downs; its rows are rebuilt on every show.
     */
    private PopupWindow popupWindow;
    /**
     * typedArray1 holds the level labels and typedArray2 the type labels. The click handler in
     * showPopupWindow compares against these references to decide which field a tap sets.
     */
    private TypedArray typedArray1;
    private TypedArray typedArray2;
    private LoginLogic loginLogic;
    /**
     * Bounds for the work-time field. onTextChanged checks both bounds, while afterTextChanged
     * enforces only the upper one.
     */
    private final static int MIN_MARK = 0;
    private final static int MAX_MARK = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title and layout and adds one title bar button; taps on that button arrive in
        // rightClick with its index.
        initView(R.string.setting_Perfect_information, R.layout.activity_modify_tech_info,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});

        // Views are bound before the Intent extras and helpers are read, so every handler below
        // finds both already set.
        initUI();
        initData();
    }

    /**
     * 初始化控件、监听
     */
    public void initUI()
    {
        imgHead = (ImageView) findViewById(R.id.imgHead);
        editFirstName = (EditText) findViewById(R.id.editFirstName);
        editLastName = (EditText) findViewById(R.id.editLastName);
        editZipCode = (EditText) findViewById(R.id.editZipCode);
        tech_repair_level = (RelativeLayout) findViewById(R.id.tech_repair_level);
        tech_repair_type = (RelativeLayout) findViewById(R.id.tech_repair_type);
        edt_work_time = (EditText) findViewById(R.id.edt_work_time);
        tv_repair_type = (TextView) findViewById(R.id.tv_repair_type);
        tv_repair_level = (TextView) findViewById(R.id.tv_repair_level);
        // Each entry is the resource id of a label string; an entry's position in the array
        // becomes the number sent to the server.
        typedArray1 = resources.obtainTypedArray(R.array.create_tlevel_type);
        typedArray2 = resources.obtainTypedArray(R.array.create_twork_type);

        // The activity is its own TextWatcher and its own click handler, so the three clickable
        // views all arrive in onClick.
        edt_work_time.addTextChangedListener(this);
        tech_repair_type.setOnClickListener(this);
        tech_repair_level.setOnClickListener(this);
        imgHead.setOnClickListener(this);
    }

    public void initData()
    {
        // An extra the launcher did not supply comes back as null, and that value goes into the
        // request maps unchanged.
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        countryId = intent.getStringExtra("countryId");
        verifyCode = intent.getStringExtra("verifyCode");
        password = intent.getStringExtra("password");
        finalBitmap = new FinalBitmap(this);
        registInterface = new RegistInterface(this);
        // The shared LoginLogic instance is kept for the automatic login that runs after
        // registration succeeds.
        loginLogic = Singlton.getInstance(LoginLogic.class);
    }

    @Override
    public void onClick(View v)
    {
        // Ids not handled here, such as the base class's own title bar views, fall through to
        // super.onClick.
        switch (v.getId())
        {
            case R.id.imgHead:
                // 选择照片功能
                GoloIntentManager.startSelectImageView(this, TAKE_PHOTO, 1, 1);
                break;
            case R.id.tech_repair_level:
                // Hides the soft keyboard before the drop-down opens under the tapped row.
                Utils.hiddenSoftKeyboard(this, tech_repair_level);
                showPopupWindow(tech_repair_level, typedArray1);
                break;
            case R.id.tech_repair_type:
                Utils.hiddenSoftKeyboard(this, tech_repair_type);
                showPopupWindow(tech_repair_type, typedArray2);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void rightClick(int index)
    {
        // Checks run in a fixed order: first name, last name, zip code, level, then type. The
        // first failure shows its toast and returns, so only one message appears per tap and no
        // request is sent.
        Map<String, String> params = new HashMap<String, String>();
        String firstName = editFirstName.getText().toString();
        String lastName = editLastName.getText().toString();
        String zipCode = editZipCode.getText().toString();
        if (CommonUtils.isEmpty(firstName))
        {
            Toast.makeText(this, R.string.firstname_notnull, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (CommonUtils.isEmpty(lastName))
        {
            Toast.makeText(this, R.string.lastname_notnull, Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the two names with one space; for example "Ann" and "Lee" become the nickname "Ann
        // Lee".
        String nickname = String.format("%s %s", firstName, lastName);
        if (CommonUtils.isEmpty(zipCode))
        {
            Toast.makeText(this, R.string.zip_code_notnull, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (repair_level == -1)
        {
            Toast.makeText(context, R.string.technician_pleast_set_tlevel, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (repair_type == -1)
        {
            Toast.makeText(context, R.string.technician_pleast_set_twork, Toast.LENGTH_SHORT).show();
            return;
        }
        String work_time = edt_work_time.getText().toString();
        params.put("loginKey", email);
        params.put("nation_id", countryId);
        params.put("verify_code", verifyCode);
        params.put("app_id", ApplicationConfig.APP_ID);
        params.put("password", password);
        // The photo is optional, so "pic" is left out of the map when no image was picked.
        if (!CommonUtils.isEmpty(headImgPath))
        {
            params.put("pic", headImgPath);
        }
        params.put("nick_name", nickname);
        params.put("zipcode", zipCode);
        // The stored indexes are sent as decimal strings; for example, picking the third level row
        // sends "2".
        params.put("tech_level", String.valueOf(repair_level));
        params.put("twork", String.valueOf(repair_type));
        // Work time is optional, so "tage" is sent only when the field holds text.
        if (!CommonUtils.isEmpty(work_time))
        {
            params.put("tage", work_time);
        }
        register(params);
    }

    /**
     * 出现下拉框 用于维修职位类型选择
     *
     * @param anchor
     * @param typedArray
     */
    private void showPopupWindow(View anchor, final TypedArray typedArray)
    {
        // The window is built only on the first call. Because a background drawable is set,
        // setOutsideTouchable lets a touch outside the window dismiss it.
        if (popupWindow == null)
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundResource(R.drawable.white_border_bg);
            layout.setOrientation(LinearLayout.VERTICAL);
            popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        int height = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
        int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        // The same content layout serves both lists, so old rows are removed before the rows of
        // the requested array are added.
        LinearLayout layout = (LinearLayout) popupWindow.getContentView();
        layout.removeAllViews();
        for (int i = 0; i < typedArray.length(); i++)
        {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(typedArray.getResourceId(i, 0));
            textView.setPadding(padding, 0, 0, 0);
            // The row index is stored as the tag and read back in the click handler as the chosen
            // value.
            textView.setTag(i);
            textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
            layout.addView(textView, params);
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the array reference to decide which field to update: it shows the
                    // tapped label and stores the row index, then closes the window.
                    if (typedArray.equals(typedArray1))
                    {
                        tv_repair_level.setText(typedArray.getResourceId((Integer) v.getTag(), 0));
                        repair_level = (Integer) v.getTag();
                    }
                    else if (typedArray.equals(typedArray2))
                    {
                        tv_repair_type.setText(typedArray.getResourceId((Integer) v.getTag(), 0));
                        repair_type = (Integer) v.getTag();
                    }
                    if (popupWindow != null)
                    {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Opens the list directly below the tapped row.
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * 注册
     *
     * @param params
     */
    private void register(Map<String, String> params)
    {
        // Without a network connection only a toast is shown and no request is made.
        if (Utils.isNetworkAccessiable(this))
        {
            // The progress dialog shown here is dismissed in every branch of the reply.
            GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
            registInterface.regist(params, new HttpResponseEntityCallBack<JSONObject>()
            {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject jsonObject)
                {
                    GoloProgressDialog.dismissProgressDialog(context);
                    // Success needs state code 4, result code 0 and a non-null body. Any other
                    // combination goes to the message chosen by result code below.
                    if (stateCode == 4 && code == 0 && jsonObject != null)
                    {
                        // 注册成功则修改状态值
                        Singlton.getInstance(UserInfoManager.class).setRegester(true);
                        Toast.makeText(context, R.string.register_success, Toast.LENGTH_LONG).show();
                        // An exception while reading the reply or starting the login is printed
                        // and swallowed. The success toast has already been shown by then.
                        try
                        {
                            // Copies only the fields that are present and non-empty, leaving the
                            // others unset. Within this method only the user id is read back, to
                            // decide whether to log in.
                            TechnicianInfo userInfo = new TechnicianInfo();
                            if (jsonObject.has("user_name") && !StringUtils.isEmpty(jsonObject.getString("user_name")))
                            {
                                userInfo.setUser_name(jsonObject.getString("user_name"));
                            }
                            if (jsonObject.has("user_id") && !StringUtils.isEmpty(jsonObject.getString("user_id")))
                            {
                                userInfo.setUser_id(jsonObject.getString("user_id"));
                            }
                            if (jsonObject.has("nick_name") && !StringUtils.isEmpty(jsonObject.getString("nick_name")))
                            {
                                userInfo.setNick_name(jsonObject.getString("nick_name"));
                            }
                            if (jsonObject.has("mobile") && !StringUtils.isEmpty(jsonObject.getString("mobile")))
                            {
                                userInfo.setMobile(jsonObject.getString("mobile"));
                            }
                            if (jsonObject.has("email") && !StringUtils.isEmpty(jsonObject.getString("email")))
                            {
                                userInfo.setEmail(jsonObject.getString("email"));
                            }
                            if (jsonObject.has("zipcode") && !StringUtils.isEmpty(jsonObject.getString("zipcode")))
                            {
                                userInfo.setZipcode(jsonObject.getString("zipcode"));
                            }
                            // 注册后 可直接返回token
                            if (jsonObject.has("token") && !StringUtils.isEmpty(jsonObject.getString("token")))
                            {
                                userInfo.setToken(jsonObject.getString("token"));
                            }
                            // 还多了一些注册时可传的人员信息
                            if (jsonObject.has("tech_level") && !StringUtils.isEmpty(jsonObject.getString("tech_level")))
                            {
                                userInfo.setRepair_level(jsonObject.getString("tech_level"));
                            }
                            if (jsonObject.has("twork") && !StringUtils.isEmpty(jsonObject.getString("twork")))
                            {
                                userInfo.setRepair_type(jsonObject.getString("twork"));
                            }
                            if (jsonObject.has("tage") && !StringUtils.isEmpty(jsonObject.getString("tage")))
                            {
                                userInfo.setWork_time(jsonObject.getString("tage"));
                            }
                            // 注册成功后 直接登陆
                            if (userInfo.getUser_id() != null)
                            {
                                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                String imei = tm.getDeviceId();
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("login_key", email);
                                params.put("password", password);
                                params.put("imei", imei); // imei
                                params.put("d_model", Build.MODEL);
                                params.put("lan", LanguageUtils.getLanguage());
                                params.put("app_id", ApplicationConfig.APP_ID);
                                params.put("time", Long.toString(System.currentTimeMillis()));
                                loginLogic.login(params);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // Each known result code shows its own message string; any code not listed
                        // gets the generic register_failure message.
                        if (code == 1022)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_1022, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 1023)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_1023, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30001)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30001, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 1025)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_1025, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 1024)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_1024, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30009)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30009, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30010)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30010, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30011)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30011, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30012)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30012, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30013)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30013, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30015)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30015, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30014)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30014, Toast.LENGTH_LONG).show();
                        }
                        else if (code == 30006)
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.regist_err_string_30006, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            GoloProgressDialog.dismissProgressDialog(context);
                            Toast.makeText(context, R.string.register_failure, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        else
        {
            Toast.makeText(this, R.string.network_ineffective, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy()
    {
        // 当退出界面时，调用clearMemoryCache()，删除内存中当前界面会用到图片数据，防止内存溢出；exitTasksEarly设置为true
        if (finalBitmap != null)
        {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        // Closes the drop-down if it is still open when the activity is torn down.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        // Both typed arrays are recycled and set to null, so they cannot be read after this point.
        if (typedArray1 != null)
        {
            typedArray1.recycle();
            typedArray1 = null;
        }
        if (typedArray2 != null)
        {
            typedArray2.recycle();
            typedArray2 = null;
        }
        // The base class is torn down last, after this activity's own resources are released.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result for the picker request is handled; a cancelled pick leaves headImgPath
        // and the shown image unchanged.
        if ((TAKE_PHOTO == requestCode) && (resultCode == RESULT_OK))
        {
            final ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
            // Keeps the full image path for upload and shows the thumbnail, passing the default
            // head drawable for both of display's drawable arguments.
            headImgPath = imgThumbBean.getImg();
            finalBitmap.display(imgHead, imgThumbBean.getImgthumb(),
                    getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                    getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // start is where the edit begins, so start greater than 1 means the change is at the third
        // character or later. For example, typing "1", "2", "0" gives start 2 on the last digit,
        // and 120 is over 110, so the text becomes "110".
        if (start > 1)
        {
            int num = Integer.parseInt(s.toString());
            if (num > MAX_MARK)
            {
                // Assigning s only changes the local copy; setText does the real replacement and
                // runs the watcher again. The replacement text equals the bound and falls in
                // neither branch, so the re-run stops there.
                s = String.valueOf(MAX_MARK);
                edt_work_time.setText(s);
            }
            else if (num < MIN_MARK)
            {
                s = String.valueOf(MIN_MARK);
                edt_work_time.setText(s);
            }
        }
    }

    /**
     * Nothing needs to be saved before a change, because both checks read the new text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Runs after every change with non-empty text. Text that does not parse leaves markVal at
        // 0, so it is left alone. A value over 110 shows the work_age_over toast and resets the
        // field to "110"; the watcher runs again on "110", finds it within the bound and stops.
        if (null != s && !s.toString().equals(""))
        {
            int markVal = 0;
            try
            {
                markVal = Integer.parseInt(s.toString());
            }
            catch (NumberFormatException e)
            {
            }
            if (markVal > MAX_MARK)
            {
                Toast.makeText(this, R.string.work_age_over, Toast.LENGTH_SHORT).show();
                edt_work_time.setText(String.valueOf(MAX_MARK));
            }
        }
    }
}
