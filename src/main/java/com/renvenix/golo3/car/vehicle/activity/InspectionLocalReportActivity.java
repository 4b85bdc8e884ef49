/*
 * Shows a saved vehicle diagnosis report passed in through the launching intent: onCreate reads
 * the CarReport, picks the screen title from its type, binds the views and hands the report to
 * loadData. loadData parses the fault-code JSON with one of two DiagReportUtils parsers, chosen by
 * version code and type, and fills the vehicle fields by appending values to the label text
 * already in the layout. It then builds the fault table as a header row plus one row per fault.
 * Depending on type and the cleared flag, it either hides the data-stream section or filters the
 * parsed streams and lets ViewLoadTask append one row per stream. The type and isClear fields set
 * during loading steer the column visibility in every row builder, so header and rows stay
 * aligned.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.callback.DiagReportUtils;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.helper.service.DataStreamModel;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.helper.service.FaultListBean;
import com.renvenix.golo3.helper.service.FaultModel;
import com.renvenix.golo3.helper.service.FaultSysBean;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;

import java.util.ArrayList;
import java.util.List;

public class InspectionLocalReportActivity extends BaseActivity {

    /**
     * Intent extra key for the serialized CarReport. If the extra is missing, mCarReport is null
     * and the getType call in onCreate throws before initParam's null check is reached.
     */
    private final static String CAR_REPORT_DATA = "car_report";
    private TextView mTimeText;
    private TextView mCarsText;
    private TextView mModelsText;
    private TextView mYearText;
    private TextView mVINText;
    private TextView mTransmissionText;
    private TextView mDisplacementText;
    private TextView mFaultsText;
    private TextView mDataStreamsText;
    private TextView mFaultTitleText;

    /**
     * 数据流标题
     */
    private TextView mDatastreamsTitle;
    /**
     * Containers that receive inflated rows. loadData and ViewLoadTask only append and never
     * remove, so each call to loadData adds a fresh header and rows.
     */
    private LinearLayout mLayoutFaults;
    private LinearLayout mLayoutDataStreams;

    private CarReport mCarReport;
    /**
     * Read only on the version "0" path, where its size gives the fault count and its first item's
     * fault_state picks the header layout and the cleared flag.
     */
    private ArrayList<FaultModel> mFaultCodes;
    /**
     * Rebuilt in loadData with only the streams that have a name. ViewLoadTask reads it by index,
     * and the index becomes the displayed row number.
     */
    private ArrayList<DataStreamModel> mDataStreams;

    /**
     * Tags passed to initHeadView to choose column titles; they are only compared for equality.
     */
    private final static int VIEW_FAULT = 16;
    private final static int VIEW_DATASTREAM = 17;

    /**
     * Per-system fault groups parsed from fault_codes. The field stays null when versionCode is
     * "0" or null, and then no grouped rows are built.
     */
    private List<FaultSysBean> faultSysBeans;
    //故障码已清除时，不显示数据流
    private boolean isClear;

    // 版本号
    private String versionCode = "0";
    // 诊断模式
    private String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCarReport = (CarReport) getIntent().getSerializableExtra(CAR_REPORT_DATA);
        type = mCarReport.getType();
        int title = R.string.report_all_inspection;
        // Type "3" and type "0" get their own titles; every other type keeps the all-inspection
        // title. String.valueOf("3") is just "3".
        if (type.equals(String.valueOf("3"))) {
            title = R.string.report_a_key_code_clearly;
        }else if (type.equals(String.valueOf(0))) {
            title = R.string.report_fast_inspection;
        }
        initView(title, R.layout.activity_inspection_local_report);
        // Views are bound before initParam because loadData writes into every field assigned here.
        initView();
        initParam();
    }

    private void initParam() {
        if (mCarReport != null)
            loadData(mCarReport);
    }

    private void initView() {
        mTimeText = (TextView) findViewById(R.id.tv_my_report_diag_time);
        mCarsText = (TextView) findViewById(R.id.tv_my_report_cars);
        mModelsText = (TextView) findViewById(R.id.tv_my_report_model);
        mYearText = (TextView) findViewById(R.id.tv_my_report_year);
        mVINText = (TextView) findViewById(R.id.tv_my_report_vin);
        mTransmissionText = (TextView) findViewById(R.id.tv_my_report_transmission);
        mDisplacementText = (TextView) findViewById(R.id.tv_my_report_displacement);
        mDatastreamsTitle = (TextView) findViewById(R.id.tv_my_report_datastreams_title);

        mFaultsText = (TextView) findViewById(R.id.tv_my_report_faults);
        mDataStreamsText = (TextView) findViewById(R.id.tv_my_report_datastreams);
        mFaultTitleText = (TextView) findViewById(R.id.tv_my_report_faults_title);

        mLayoutFaults = (LinearLayout) findViewById(R.id.layout_report_faults_content);
        mLayoutDataStreams = (LinearLayout) findViewById(R.id.layout_report_datastreams_content);
    }

    private void loadData(CarReport car_report) {

        versionCode = car_report.getVersionCode();
        // Version "4" with type "7" or "1" uses jsonToFaultNew. Any other non-null version except
        // "0" uses jsonToFault, so version "4" with type "3" takes the second branch. For version
        // "0" or null, nothing is parsed here.
        if (versionCode != null && versionCode.equals("4") && (car_report.getType().equals("7") || car_report.getType().equals("1"))) {
            FaultListBean falut_list_bean = DiagReportUtils.jsonToFaultNew(car_report.getFault_codes());
            faultSysBeans = falut_list_bean.getFault_sys_list();

        } else if (versionCode != null && !versionCode.equals("0")) {
            FaultListBean falut_list_bean = DiagReportUtils.jsonToFault(car_report.getFault_codes());
            faultSysBeans = falut_list_bean.getFault_sys_list();

        }

        ArrayList<DataStreamModel> dsList = new ArrayList<DataStreamModel>();
        // A null value or the "waitGet" marker means there is no stream JSON, so dsList stays
        // empty and the data-stream count becomes 0.
        if (null != car_report.getData_flow() && !car_report.getData_flow().equals("waitGet")) {
            dsList = DiagReportUtils.jsonToStream(car_report.getData_flow());
        }

        // On version "0" the count is mFaultCodes' size. Otherwise it sums each group's list size,
        // skipping null groups and lists; for example, groups holding 3 and 2 faults give 5.
        int faultsNum = 0;
        if ("0".equals(versionCode)) {
            if (null != mFaultCodes && mFaultCodes.size() > 0) {
                faultsNum = mFaultCodes.size();
            }
        } else {
            if (faultSysBeans != null) {
                for (FaultSysBean faultSysBean : faultSysBeans) {
                    if (faultSysBean != null && faultSysBean.getFault_list() != null) {
                        faultsNum += faultSysBean.getFault_list().size();
                    }
                }
            }
        }

        // 诊断时间
        mTimeText.setText(String.format("%s%s", mTimeText.getText(), car_report.getExamination_time().split(" ")[0]));
        // 车品牌
        mCarsText.setText(String.format("%s%s%s", mCarsText.getText(), getString(R.string.colon), car_report.getCars()));

        // 车型
        String models = mModelsText.getText().toString();
        // Each vehicle field appends a colon and the value to the label from the layout. This
        // happens only when the value is not null, not the literal "null" and not blank; otherwise
        // the bare label stays.
        if (car_report.getModels() != null && !"null".equals(car_report.getModels()) && !"".equals(car_report.getModels().trim()))
            models = String.format("%s%s%s", models, getString(R.string.colon), car_report.getModels());
        mModelsText.setText(models);

        // 车型出厂年份
        String year = mYearText.getText().toString();
        if (car_report.getModel_year() != null && !"null".equals(car_report.getModel_year()) && !"".equals(car_report.getModel_year().trim()))
            year = String.format("%s%s%s", year, getString(R.string.colon), car_report.getModel_year());
        mYearText.setText(year);
        //VIN
        String vin = mVINText.getText().toString();
        if (car_report.getVin() != null && !"null".equals(car_report.getVin()) && !"".equals(car_report.getVin().trim()))
            vin = String.format("%s%s%s", vin, getString(R.string.colon), car_report.getVin());
        mVINText.setText(vin);
        // 变速箱 0--手动  1--自动
        String transmission = mTransmissionText.getText().toString();
        if (car_report.getTransmission() != null && !"null".equals(car_report.getTransmission()) && !"".equals(car_report.getTransmission().trim())) {
            // "1" shows the automatic text and "0" the manual text; any other non-blank value is
            // shown as it is stored.
            if (car_report.getTransmission().equals("1")) {
                transmission = String.format("%s%s%s", transmission, getString(R.string.colon), getString(R.string.gear_box_automatic));
            } else if (car_report.getTransmission().equals("0")) {
                transmission = String.format("%s%s%s", transmission, getString(R.string.colon), getString(R.string.gear_box_manual));
            } else {
                transmission = String.format("%s%s%s", transmission, getString(R.string.colon), car_report.getTransmission());
            }
        }
        mTransmissionText.setText(transmission);
        // 排量
        String displacement = mDisplacementText.getText().toString();
        if (car_report.getDisplacement() != null && !"null".equals(car_report.getDisplacement()) && !"".equals(car_report.getDisplacement().trim()))
            displacement = String.format("%s%s%s", displacement, getString(R.string.colon), car_report.getDisplacement());
        mDisplacementText.setText(displacement);
        // 故障码数量
        String faultsText = mFaultsText.getText() + "(" + faultsNum + ")";
        // The count goes in parentheses after the label, e.g. label + "(5)". The result passes
        // through Html.fromHtml, so markup in the label text is rendered.
        mFaultsText.setText(Html.fromHtml(faultsText));

        // 加载故障码
        if ("0".equals(versionCode)) {
            if (null != mFaultCodes && mFaultCodes.size() > 0) {
                // The header state comes from the first fault's fault_state, defaulting to "-100".
                // In initHeadView, "-100" hides the clear-state column and keeps the system
                // column.
                mLayoutFaults.addView(initHeadView(VIEW_FAULT, mFaultCodes.get(0).fault_state != null ? mFaultCodes.get(0).fault_state : "-100"));
            } else {
                mLayoutFaults.addView(initHeadView(VIEW_FAULT, "-100"));
            }
            if (null != mFaultCodes && mFaultCodes.size() > 0) {
                FaultModel fm = null;
                for (int i = 0; i < mFaultCodes.size(); i++) {
                    fm = mFaultCodes.get(i);
                    mLayoutFaults.addView(getFaultsItemView(fm, i));
                }
            }

            // The cleared flag is set when the first fault carries a state other than "-100". That
            // flag later hides the whole data-stream section.
            if (null != mFaultCodes && mFaultCodes.size() > 0 && mFaultCodes.get(0).fault_state != null && !mFaultCodes.get(0).fault_state.equals("-100")) {
                isClear = true;
            }
        } else {
            //type = 3 为一键清码报告，表头显示清除状态
            if (type.equals("3")) {
                // A header state of "0" shows the clear-state column and hides the system column,
                // matching the type "3" rows built below. Setting isClear here also suppresses the
                // data streams.
                mLayoutFaults.addView(initHeadView(VIEW_FAULT, "0"));
                isClear = true;
            } else {
                mLayoutFaults.addView(initHeadView(VIEW_FAULT, "-100"));
            }
            if (faultSysBeans != null) {
                // indexCount runs across all groups so the row index is continuous; for example,
                // groups of 2 and 3 faults give indexes 0 to 4.
                int indexCount = 0;
                for (int i = 0; i < faultSysBeans.size(); i++) {
                    if (faultSysBeans.get(i).getFault_list() != null) {
                        for (int j = 0; j < faultSysBeans.get(i).getFault_list().size(); j++) {
                            mLayoutFaults.addView(getFaultsItemView(faultSysBeans.get(i).getFault_list().get(j), faultSysBeans.get(i).getSys(), indexCount));
                            indexCount++;
                        }
                    }
                }
            }
        }

        //type = 2 隐藏数据流的标题；故障码已清除时也隐藏数据流
        if (type.equals("2")) {
            // For type "2", only the stream label and title are hidden. mLayoutDataStreams stays
            // visible but empty, because the early return skips adding its header and rows.
            mDataStreamsText.setVisibility(View.GONE);
            mDatastreamsTitle.setVisibility(View.GONE);
            return;
        } else if (isClear) {
            mDatastreamsTitle.setVisibility(View.GONE);
            mLayoutDataStreams.setVisibility(View.GONE);
            mDataStreamsText.setVisibility(View.GONE);
            mFaultTitleText.setText(R.string.my_report_fautls_title2);
            return;
        } else {
            // A new list is made on each load. Streams with a null or empty name are dropped
            // before counting, so the count in the label equals the number of rows ViewLoadTask
            // will add.
            mDataStreams = new ArrayList<DataStreamModel>();

            if (null != dsList && dsList.size() > 0) {
                for (DataStreamModel dataStream : dsList) {
                    if (dataStream.name != null && !"".equals(dataStream.name)) {
                        mDataStreams.add(dataStream);
                    }
                }
            }

            mDataStreamsText.setText(mDataStreamsText.getText() + "(" + mDataStreams.size() + ")");

            // 加载数据流
            mLayoutDataStreams.addView(initHeadView(VIEW_DATASTREAM, "-100"));

            // The task starts after the header row is added, so the header stays first and the
            // rows follow in list order.
            new ViewLoadTask().execute();

        }

    }

    /**
     * Inflates the same item layout the data rows use, fills the column titles, and styles every
     * column at size 18 in one fixed RGB color. For VIEW_FAULT, state "-100" hides the clear-state
     * column and any other state hides the system column; type "2" hides both. Any other viewType
     * gets only the styling over the layout's default texts.
     */
    private View initHeadView(int viewType, String state) {
        View v_head = LayoutInflater.from(InspectionLocalReportActivity.this).inflate(R.layout.diag_my_report_list_item, null);
        TextView num = (TextView) v_head.findViewById(R.id.tv_my_report_list_item_code);
        TextView name = (TextView) v_head.findViewById(R.id.tv_my_report_list_item_content);
        TextView val = (TextView) v_head.findViewById(R.id.tv_my_report_list_item_val);
        TextView fault_state = (TextView) v_head.findViewById(R.id.tv_my_report_list_item_fault_state);
        TextView sys_name = (TextView) v_head.findViewById(R.id.tv_my_report_list_item_sys_name);

        if (viewType == VIEW_DATASTREAM) {
            num.setText(R.string.my_report_datastreams_tab_row1_title);
            name.setText(R.string.my_report_datastreams_tab_row2_title);
            val.setText(R.string.my_report_datastreams_tab_row3_title);
            // Both extra columns get the row3 title but are hidden right after, leaving three
            // columns for streams.
            fault_state.setText(R.string.my_report_datastreams_tab_row3_title);
            sys_name.setText(R.string.my_report_datastreams_tab_row3_title);

            fault_state.setVisibility(View.GONE);
            sys_name.setVisibility(View.GONE);

        } else if (viewType == VIEW_FAULT) {
            num.setText(R.string.my_report_fault_tab_row1_title);
            name.setText(R.string.my_report_fault_tab_row2_title);
            val.setText(R.string.my_report_fault_tab_row3_title);
            fault_state.setText(R.string.my_report_fault_tab_row4_title);
            sys_name.setText(R.string.my_report_fault_tab_row5_title);

            if (state.equals("-100")) {
                fault_state.setVisibility(View.GONE);
            } else {
                sys_name.setVisibility(View.GONE);
            }
            if (type.equals("2")) {
                fault_state.setVisibility(View.GONE);
                sys_name.setVisibility(View.GONE);
            }
        }

        num.setTextSize(18);
        name.setTextSize(18);
        val.setTextSize(18);
        fault_state.setTextSize(18);
        sys_name.setTextSize(18);
        num.setTextColor(Color.rgb(2, 132, 121));
        name.setTextColor(Color.rgb(2, 132, 121));
        val.setTextColor(Color.rgb(2, 132, 121));
        fault_state.setTextColor(Color.rgb(2, 132, 121));
        sys_name.setTextColor(Color.rgb(2, 132, 121));
        return v_head;
    }

    /**
     * 故障码列表项
     */
    private View getFaultsItemView(FaultModel faultModel, int i) {

        // Builds a row for the version "0" fault model. Its column visibility follows the same
        // rules as the header so the columns line up.
        View v = LayoutInflater.from(InspectionLocalReportActivity.this).inflate(R.layout.diag_my_report_list_item, null);
        TextView codeStr = (TextView) v.findViewById(R.id.tv_my_report_list_item_code);
        TextView description = (TextView) v.findViewById(R.id.tv_my_report_list_item_content);
        TextView state = (TextView) v.findViewById(R.id.tv_my_report_list_item_val);

        TextView fault_state = (TextView) v.findViewById(R.id.tv_my_report_list_item_fault_state);

        TextView sys_name = (TextView) v.findViewById(R.id.tv_my_report_list_item_sys_name);

        sys_name.setText(faultModel.getSys());


        // A fault_state of "0" shows the cleared text and any other non-null value shows the
        // not-cleared text; null leaves the layout's default text.
        if (faultModel.getFault_state() != null) {
            if (faultModel.getFault_state().equals("0")) {
                fault_state.setText(getString(R.string.fault_state_clear_yes));
            } else {
                fault_state.setText(getString(R.string.fault_state_clear_no));
            }
        }


        codeStr.setText(faultModel.code);
        // detail 按空格拆分：第一段为状态，第二段为描述

        String[] splStr = faultModel.detail.split(" ");

        // detail is split on single spaces. The first piece fills the state column and the second
        // the description, and any further pieces are dropped. For example, "A B C" gives state
        // "A" and description "B", and a detail without spaces leaves the description empty.
        String mStateStr = "";
        String mDesStr = "";

        if (null != splStr && splStr.length == 1) {
            mStateStr = splStr[0];
        } else if (null != splStr && splStr.length > 1) {
            mStateStr = splStr[0];
            mDesStr = splStr[1];
        }

        description.setText(mDesStr);
        state.setText(mStateStr);


        // A state other than "-100" keeps the clear-state column and hides the system name. A null
        // or "-100" state does the reverse, matching the header built from the first fault.
        if (faultModel.fault_state != null && !faultModel.fault_state.equals("-100")) {
            sys_name.setVisibility(View.GONE);
        } else {
            fault_state.setVisibility(View.GONE);

        }
        // Type "2" hides both extra columns, as the header does for that type.
        if (type.equals("2")) {

            fault_state.setVisibility(View.GONE);
            sys_name.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * 故障码列表项
     */
    private View getFaultsItemView(FaultBean fault_bean, String sys, int i) {
        // Builds a row for a grouped fault. The system name comes from the enclosing group, not
        // from the bean.
        View v = LayoutInflater.from(InspectionLocalReportActivity.this).inflate(R.layout.diag_my_report_list_item, null);
        TextView codeStr = (TextView) v.findViewById(R.id.tv_my_report_list_item_code);
        TextView description = (TextView) v.findViewById(R.id.tv_my_report_list_item_content);
        TextView state = (TextView) v.findViewById(R.id.tv_my_report_list_item_val);

        TextView fault_state = (TextView) v.findViewById(R.id.tv_my_report_list_item_fault_state);

        TextView sys_name = (TextView) v.findViewById(R.id.tv_my_report_list_item_sys_name);


        sys_name.setText(sys);


        //type = 3 显示故障码的清除状态，隐藏系统名称；其他类型隐藏清除状态
        if (type.equals("3")) {
            // Type "3" shows the clean status: "0" shows the cleared text and any other value the
            // not-cleared text. The system column is hidden to match the "0" header.
            sys_name.setVisibility(View.GONE);

            if (fault_bean.getClean_fault_status().equals("0")) {
                fault_state.setText(getString(R.string.fault_state_clear_yes));
            } else {
                fault_state.setText(getString(R.string.fault_state_clear_no));
            }

        } else {
            // Other types hide the clear-state column and keep the system name, matching the
            // "-100" header.
            fault_state.setVisibility(View.GONE);


        }


        // Code, description and status are taken directly from the bean fields, with no splitting
        // of a detail string as in the other row builder.
        codeStr.setText(fault_bean.getCode());
        description.setText(fault_bean.getFault_description());
        state.setText(fault_bean.getFault_status());


        if (type.equals("2")) {

            fault_state.setVisibility(View.GONE);
            sys_name.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * 数据流列表项
     */
    private View getDSItemView(DataStreamModel dataStreamModel, int i) {
        // Builds a three-column stream row numbered from 1, with both extra columns hidden to
        // match the stream header.
        View v = LayoutInflater.from(InspectionLocalReportActivity.this).inflate(R.layout.diag_my_report_list_item, null);
        TextView num = (TextView) v.findViewById(R.id.tv_my_report_list_item_code);
        TextView name = (TextView) v.findViewById(R.id.tv_my_report_list_item_content);
        TextView val = (TextView) v.findViewById(R.id.tv_my_report_list_item_val);
        TextView fault_state = (TextView) v.findViewById(R.id.tv_my_report_list_item_fault_state);
        TextView sys_name = (TextView) v.findViewById(R.id.tv_my_report_list_item_sys_name);
        fault_state.setVisibility(View.GONE);
        sys_name.setVisibility(View.GONE);
        num.setText((i + 1) + "");
        // 明细
        String dsVal = dataStreamModel.getValue();

        // 截取小数点后两位
        int pointIndex = dsVal.indexOf(".");
        // Digits after the first point are cut to two, without rounding: "12.3456" becomes
        // "12.34", while "12.3", "12." and values without a point stay unchanged.
        if (pointIndex != -1) {
            String head = dsVal.substring(0, pointIndex + 1);
            String tail = dsVal.substring(pointIndex + 1, dsVal.length());
            if (tail.length() > 2) {
                tail = tail.substring(0, 2);
                dsVal = head + tail;
            }
        }

        String valVal = dsVal;
        String content = dataStreamModel.name;
        name.setText(content);
        val.setText(valVal);
        return v;
    }


    /**
     * doInBackground builds each stream row and hands it to publishProgress. onProgressUpdate
     * receives the rows on the main thread and appends them in index order. The task returns null
     * and defines no completion step.
     */
    private class ViewLoadTask extends AsyncTask<Object, View, String> {

        @Override
        protected String doInBackground(Object... params) {
            // 在子线程中创建数据流列表项
            for (int i = 0; i < mDataStreams.size(); i++) {
                DataStreamModel ds = mDataStreams.get(i);
                publishProgress(getDSItemView(ds, i));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(View... values) {
            // 在主线程中添加列表项
            if (!isCancelled()) {

                // Each publishProgress call passes exactly one view, so only values[0] is added.
                // Once the task is cancelled, rows that are still pending are skipped.
                mLayoutDataStreams.addView(values[0]);
            }
        }
    }
}
