/*
 * Screen that adds a vehicle insurance record or, when started with isModify and a
 * VehicleInsuranceRecord extra, edits that record in place. onCreate builds the views and the
 * insurance-type popup, asks CarArchivesInterface for the list of insurance companies, then fills
 * the form from the record being modified. The user picks a type from the popup, a company from
 * the inline list and a due date from a TimePickerDialog, while the policy number is filtered to
 * letters and digits as it is typed. The title-bar confirm button runs rightClick, which checks
 * the form, copies it into saveInsuranceRecord and sends it with this activity as callback;
 * onResponse then closes the progress dialog and reports the outcome.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.VehicleInsuredUnitsAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.InsuredUnits;
import com.renvenix.golo3.interfaces.car.archives.model.SaveVehicleInsurance;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceAnnualTotalRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.AllCapTransformationMethod;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AddVehicleInsuranceRecordActivity extends BaseActivity implements HttpResponseEntityCallBack<SaveVehicleInsurance>,
        AdapterView.OnItemClickListener,TextWatcher {

    /**
     * Shows the label of the chosen insurance type and, when clicked, opens or closes
     * pwInsuranceType.
     */
    private TextView txtMileage;
    /**
     * Companies from the last successful getInsuredUnits call; null until then, and
     * showInsuranceUnits will not open the list while it is null or empty.
     */
    private List<InsuredUnits> srcUnits;
    private TextView txtInsuranceUnit,txtInsuranceDueDate;
    private LinearLayout llInsuranceUnit,llInsuranceDueDate;
    private ImageView imgInsuranceUnit,imgInsuranceType;
    private ListView lvInsuranceUnits;
    private EditText editInsuranceNo,editInsuranceMoney,car_remark;
    /**
     * Type code given to a new record: "1" for the first popup entry, "2" for any other; the
     * default matches the first entry.
     */
    private String selectedInsuranceType = "1";
    private PopupWindow pwInsuranceType;
    private CarArchivesInterface carArchivesManager;
    /**
     * Read once from the intent; false when the extra is absent.
     */
    private boolean isModify;
    /**
     * Built only by rightClick in add mode, so it stays null in modify mode.
     */
    private VehicleInsuranceAnnualTotalRecord saveAnnualTotalRecord;
    /**
     * saveInsuranceRecord is the object rightClick fills and sends; in modify mode it is the same
     * object as modifyInsuranceRecord, so edits change the record read from the intent in place.
     */
    private VehicleInsuranceRecord saveInsuranceRecord,modifyInsuranceRecord;
    /**
     * Company picked from lvInsuranceUnits; while it is null, rightClick leaves the record's
     * company fields as they were.
     */
    private InsuredUnits insuredUnits;
    /**
     * Captured once in onCreate; its mine_car_id is written into every record rightClick sends.
     */
    private CarCord currCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent.hasExtra("isModify")){
            isModify = intent.getBooleanExtra("isModify", false);
        }
        if(intent.hasExtra("modifyInsuranceRecord")){
            modifyInsuranceRecord = (VehicleInsuranceRecord)intent.getSerializableExtra("modifyInsuranceRecord");
        }
        String title = getString(R.string.add_insurance_record);
        if(isModify){
            title = getString(R.string.modify_insurance_record);
        }
        initView(title, R.layout.layout_vehicle_insurance_record_header, new int[] {com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        carArchivesManager = new CarArchivesInterface(this);
        currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        // initUI must run before updateUI, which writes into the views it looks up, and
        // carArchivesManager must exist before loadData uses it.
        initUI();
        loadData();
        updateUI();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        txtMileage = (TextView)findViewById(R.id.txtMileage);
        txtInsuranceUnit = (TextView)findViewById(R.id.txtInsuranceUnit);
        txtInsuranceDueDate = (TextView)findViewById(R.id.txtInsuranceDueDate);
        llInsuranceUnit = (LinearLayout)findViewById(R.id.llInsuranceUnit);
        imgInsuranceUnit = (ImageView)findViewById(R.id.imgInsuranceUnit);
        imgInsuranceType = (ImageView)findViewById(R.id.imgInsuranceType);
        lvInsuranceUnits = (ListView)findViewById(R.id.lvInsuranceUnits);
        llInsuranceDueDate = (LinearLayout)findViewById(R.id.llInsuranceDueDate);
        editInsuranceNo = (EditText)findViewById(R.id.editInsuranceNo);
        editInsuranceMoney = (EditText)findViewById(R.id.editInsuranceMoney);
        car_remark = (EditText)findViewById(R.id.car_remark);
        lvInsuranceUnits.setVisibility(View.GONE);
        //设置到期时间默认值为当前日期
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The yyyy-MM-dd format matters: rightClick takes the year as the text before the first
        // hyphen of this view's text.
        txtInsuranceDueDate.setText(date);
        // This list gets no id, so onItemClick routes its clicks to the default branch.
        ListView lvInsuranceType = new ListView(this);
        String[] srcData = getResources().getStringArray(R.array.vehicle_insurance_types);
        List<Map<String,String>> data = new ArrayList<Map<String,String>>();
        // Each string becomes a one-entry map under key srcData, which the SimpleAdapter binds to
        // txtContent.
        for(String str:srcData){
            Map<String,String> map = new HashMap<String, String>();
            map.put("srcData", str);
            data.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,data, R.layout.list_simple_txt_white_bg, new String[]{"srcData"},
                new int[]{R.id.txtContent});
        lvInsuranceType.setAdapter(adapter);
        lvInsuranceType.setOnItemClickListener(this);
        int width = WindowUtils.getScreenWidthAndHeight()[0];
        lvInsuranceType.setFocusable(true);
        lvInsuranceType.setFocusableInTouchMode(true);
        // The popup is a third of the screen width, for example 360 px on a 1080 px wide screen,
        // and as tall as its items.
        pwInsuranceType = new PopupWindow(lvInsuranceType, width/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside the popup close it.
        pwInsuranceType.setBackgroundDrawable(new ColorDrawable(0));
        pwInsuranceType.setOutsideTouchable(true);
        pwInsuranceType.setFocusable(true);
        // However the popup closes, the arrow icon is reset to pull_down.
        pwInsuranceType.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgInsuranceType.setImageResource(R.drawable.pull_down);
            }
        });
        // While the focused list is showing, back closes only the popup and consumes the key, so
        // the activity itself is not left.
        lvInsuranceType.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                if(keyCode == KeyEvent.KEYCODE_BACK && pwInsuranceType.isShowing()){
                    imgInsuranceType.setImageResource(R.drawable.pull_down);
                    pwInsuranceType.dismiss();
                    ret = true;
                }
                return ret;
            }
        });
        editInsuranceNo.setTransformationMethod(new AllCapTransformationMethod());
        // The text watcher strips anything but ASCII letters and digits from the policy number as
        // it is typed.
        editInsuranceNo.addTextChangedListener(this);
        // Setting a click listener makes txtMileage clickable; updateUI later turns that off in
        // modify mode, so this call must come first.
        txtMileage.setOnClickListener(this);
        llInsuranceUnit.setOnClickListener(this);
        llInsuranceDueDate.setOnClickListener(this);
        // Both lists share this activity as item listener; onItemClick tells them apart by view
        // id.
        lvInsuranceUnits.setOnItemClickListener(this);
    }

    private void loadData(){
       getInsuredUnits();
    }

    private void updateUI(){
        // The type cannot be changed while editing, so the popup trigger is made unclickable after
        // the form is filled.
        if(isModify && modifyInsuranceRecord != null){
            saveInsuranceRecord = modifyInsuranceRecord;
            changeInsuranceRecord(saveInsuranceRecord);
            txtMileage.setClickable(false);
        }
    }

    /**
     * 更改参保记录列表选项
     *
     * @param saveInsuranceRecord
     */
    private void changeInsuranceRecord(VehicleInsuranceRecord saveInsuranceRecord) {
        if(saveInsuranceRecord != null){
            // Type "1" shows comp_insurance_no and any other value comm_insurance_no, mirroring
            // the popup's first and other entries.
            if(saveInsuranceRecord.getInsurance_type().equals("1")){
                txtMileage.setText(R.string.comp_insurance_no);
            }else{
                txtMileage.setText(R.string.comm_insurance_no);
            }
            editInsuranceNo.setText(saveInsuranceRecord.getInsurance_no());
            txtInsuranceUnit.setText(saveInsuranceRecord.getInsurance_company());
            txtInsuranceDueDate.setText(saveInsuranceRecord.getInsurance_date());
            // If the first character equals the dollar_sign string it is dropped, so the field
            // holds only the number that rightClick parses back.
            String money = saveInsuranceRecord.getInsurance_money();
            if(!CommonUtils.isEmpty(money) && context.getString(R.string.dollar_sign).equals(money.substring(0, 1))) {
                money = money.substring(1, money.length());
            }
            editInsuranceMoney.setText(money);
            // An empty remark clears the field rather than leaving earlier text in it.
            if(!CommonUtils.isEmpty(saveInsuranceRecord.getRemark())){
                car_remark.setText(saveInsuranceRecord.getRemark());
            }else{
                car_remark.setText("");
            }
        }
    }

    /**
     * 获取参保单位
     */
    private void getInsuredUnits(){
        carArchivesManager.getInsuredUnits(new HttpResponseEntityCallBack<List<InsuredUnits>>() {
            @Override
            public void onResponse(int state, int request, int status, String bodyInfo,
                                   List<InsuredUnits> bodyData) {
                // Only state 4 with status 0 stores the list; state 4 with another status does
                // nothing, and every other state shows load_data_failed.
                if(state == 4){
                    if(status == 0){
                        srcUnits = bodyData;
                        // The reply may arrive while the screen is closing, so the adapter is
                        // attached only while it is not finishing.
                        if (!isFinishing()) {
                            lvInsuranceUnits.setAdapter(new VehicleInsuredUnitsAdapter(
                                    AddVehicleInsuranceRecordActivity.this, srcUnits));
                        }
                    }
                }else{
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this, R.string.load_data_failed,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 显示参保单位列表
     *
     * @param listView
     * @param imageView
     */
    private void showInsuranceUnits(ListView listView, ImageView imageView) {
        // Toggles the list: a hidden list opens when companies are loaded, a shown one closes;
        // isShown also takes the parents' visibility into account.
        if(!listView.isShown()){
            if(srcUnits != null && !srcUnits.isEmpty()){
                listView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.close);
            }else{
                Toast.makeText(this, getString(R.string.get_insurance_units_fail),
                        Toast.LENGTH_LONG).show();
            }
        }else{
            closeUnitsList(listView, imageView);
        }
    }

    /**
     * 显示到期时间弹出框
     *
     * @param dueDate
     */
    private void setDueDate(final TextView dueDate){
        // Each call builds a new dialog; the chosen date string is written straight into the given
        // TextView, which rightClick later reads.
        TimePickerDialog pwDueDate = new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {
            @Override
            public void handlerTime(String date) {
                dueDate.setText(date);
            }
        });
        pwDueDate.show();
    }

    @Override
    public void onResponse(int state, int request, int status, String bodyInfo,
                           SaveVehicleInsurance bodyData) {
        // The progress dialog shown by rightClick is closed for every reply state before the
        // result is checked.
        GoloProgressDialog.dismissProgressDialog(this);
        // State 4 with status 0 counts as success and leaves the screen; a non-zero status, state
        // 3 or state 8 shows the add or modify failure message and keeps the form for another try.
        // Other states only close the progress dialog.
        if(state == 4){
            if(status == 0){
                if(isModify){
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                            R.string.modify_record_success, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                            R.string.add_record_success, Toast.LENGTH_LONG).show();
                }
                GoloActivityManager.create().finishActivity();
            }else{
                if(isModify){
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                            R.string.modify_record_failed, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                            R.string.add_record_failed, Toast.LENGTH_LONG).show();
                }
            }
        }else if(state == 3){
            if(isModify){
                Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                        R.string.modify_record_failed, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(AddVehicleInsuranceRecordActivity.this, R.string.add_record_failed,
                        Toast.LENGTH_LONG).show();
            }
        }else if(state == 8){
            if(isModify){
                Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                        R.string.modify_record_failed, Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(AddVehicleInsuranceRecordActivity.this, R.string.add_record_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes every character outside ASCII letters and digits, for example "ab-12 c" becomes
     * "ab12c"; the pattern is compiled anew on each call.
     */
    private static String stringFilter(String str)throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9]";// 清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }



    @Override
    protected void rightClick(int id) {
        // Checks run in a fixed order and the first failure shows its message and stops: policy
        // number, company, a lone-dot amount, then an empty amount.
        String insuranceNo = editInsuranceNo.getText().toString();
        if(insuranceNo == null || insuranceNo.equals("")){
            Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                    getString(R.string.pl_input_insurance_number), Toast.LENGTH_LONG).show();
        }else{
            insuranceNo = insuranceNo.toUpperCase();//保险单号转换为大写
            // The company is checked through the label text, so a company loaded from a modified
            // record passes without a new pick.
            if(txtInsuranceUnit.getText().toString().equals("")){
                Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                        getString(R.string.pl_select_insurance), Toast.LENGTH_LONG).show();
            }else{
                String insuranceMoney = editInsuranceMoney.getText().toString();
                // A leading "." gets a zero in front, so ".5" is read as 0.5. A lone "." has no
                // digits and stops with the price-zero message.
                if(!CommonUtils.isEmpty(insuranceMoney) && ".".equals(insuranceMoney.substring(0, 1))) {
                    insuranceMoney = "0" + insuranceMoney;
                    if(!(!CommonUtils.isEmpty(insuranceMoney) && insuranceMoney.length() > 2)) {
                        Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                                getString(R.string.insurance_price_zero), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if(insuranceMoney == null || insuranceMoney.equals("")){
                    Toast.makeText(AddVehicleInsuranceRecordActivity.this,
                            getString(R.string.pl_input_insurance_money), Toast.LENGTH_LONG).show();
                }else{
                    // In add mode a fresh record gets the selected type and is placed in a new
                    // annual record as its compulsory entry; in modify mode the record keeps its
                    // own type.
                    if(!isModify){
                        saveAnnualTotalRecord = new VehicleInsuranceAnnualTotalRecord();
                        saveInsuranceRecord = new VehicleInsuranceRecord();
                        saveInsuranceRecord.setInsurance_type(selectedInsuranceType);
                        saveAnnualTotalRecord.setCompulsoryInsuranceRecord(saveInsuranceRecord);
                    }else{
                        saveInsuranceRecord = modifyInsuranceRecord;
                    }
                    if(insuredUnits != null){
                        saveInsuranceRecord.setInsurance_company_id(insuredUnits.getCompany_id());
                        saveInsuranceRecord.setInsurance_company(insuredUnits.getCompany_name());
                        saveInsuranceRecord.setInsurance_company_phone(insuredUnits.getPhone());
                    }
                    saveInsuranceRecord.setInsurance_date(txtInsuranceDueDate.getText().toString());
                    // The annual record's year is the text before the first hyphen of the due
                    // date, the yyyy part.
                    if(!isModify){
                        saveAnnualTotalRecord.setYear(saveInsuranceRecord.getInsurance_date().split("-")[0]);
                    }
                    // "#.0" always writes one decimal: 120 becomes "120.0", 1234.56 rounds to
                    // "1234.6", and 0.5 becomes ".5" because # drops a zero integer part. Text
                    // that does not parse, such as "0..", is saved as "0".
                    try{
                        double money = Double.parseDouble(insuranceMoney);
                        DecimalFormat df = new DecimalFormat("#.0");
                        saveInsuranceRecord.setInsurance_money(df.format(money));
                    }catch(Exception e){
                        saveInsuranceRecord.setInsurance_money("0");
                    }
                    // The upper-cased number is stored.
                    saveInsuranceRecord.setInsurance_no(insuranceNo);
                    saveInsuranceRecord.setMine_car_id(currCar.getMine_car_id());
                    // An empty remark is stored as an empty string.
                    if(!CommonUtils.isEmpty(car_remark.getText().toString())){
                        saveInsuranceRecord.setRemark(car_remark.getText().toString());
                    }else{
                        saveInsuranceRecord.setRemark("");
                    }
                    // The save request goes out with this activity as callback, then the progress
                    // dialog is shown; onResponse closes it.
                    carArchivesManager.saveVehicleInsuranceRecord(saveInsuranceRecord, this);
                    GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks not handled here go to BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.txtMileage:
                // The arrow shows pull_up while the popup is open and pull_down once it closes.
                if(!pwInsuranceType.isShowing()){
                    imgInsuranceType.setImageResource(R.drawable.pull_up);
                    pwInsuranceType.showAsDropDown(txtMileage);
                }else{
                    imgInsuranceType.setImageResource(R.drawable.pull_down);
                    pwInsuranceType.dismiss();
                }
                break;
            case R.id.llInsuranceUnit:
                showInsuranceUnits(lvInsuranceUnits, imgInsuranceUnit);
                // The keyboard is hidden whenever the company list is toggled, so it does not
                // cover the list.
                if(getCurrentFocus() != null){
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.llInsuranceDueDate:
                setDueDate(txtInsuranceDueDate);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only lvInsuranceUnits has an id among the two lists; the type popup's ListView falls to
        // default.
        switch (parent.getId()) {
            case R.id.lvInsuranceUnits:
                // The adapter's item at this position is cast to InsuredUnits, so that adapter
                // must hold InsuredUnits objects.
                insuredUnits = (InsuredUnits)parent.getItemAtPosition(position);
                txtInsuranceUnit.setText(insuredUnits.getCompany_name());
                closeUnitsList(lvInsuranceUnits, imgInsuranceUnit);
                break;
            default:
                // Picking a type closes the popup and resets its arrow before the choice is
                // applied.
                pwInsuranceType.dismiss();
                imgInsuranceType.setImageResource(R.drawable.pull_down);
                // Position 0 selects type "1"; any other position selects "2". Each branch swaps
                // in a record from the annual record only when isModify holds and an annual record
                // exists.
                if(position == 0){
                    txtMileage.setText(R.string.comp_insurance_no);
                    selectedInsuranceType = "1";
                    if(isModify && saveAnnualTotalRecord != null){
                        saveInsuranceRecord = saveAnnualTotalRecord.getCompulsoryInsuranceRecord();
                        changeInsuranceRecord(saveInsuranceRecord);
                    }
                }else{
                    txtMileage.setText(R.string.comm_insurance_no);
                    selectedInsuranceType = "2";
                    if(isModify && saveAnnualTotalRecord != null){
                        saveInsuranceRecord = saveAnnualTotalRecord.getCommercialInsuranceRecord();
                        changeInsuranceRecord(saveInsuranceRecord);
                    }
                }
                break;
        }
    }

    /**
     * 关闭参保单位列表
     *
     * @param listView
     * @param imageView
     */
    private void closeUnitsList(ListView listView, ImageView imageView) {
        // Hidden list plus open icon is the state that showInsuranceUnits treats as closed.
        listView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.open);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field, not just the changed span; setText re-enters this method, but the
        // second pass finds nothing to strip and calls no setText, so the recursion stops after
        // one level.
        String str = editInsuranceNo.getText().toString();
        String editable = stringFilter(str);
        if(!str.equals(editable)){
            editInsuranceNo.setText(editable);
        }
        // The cursor is moved to the end after every change, including after characters were
        // stripped.
        editInsuranceNo.setSelection(editInsuranceNo.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
