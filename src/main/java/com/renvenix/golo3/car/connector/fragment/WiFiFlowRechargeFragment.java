/*
 * Shows a connector SIM card's validity dates and monthly traffic and lets the user start a
 * recharge. When the view is created and the network is reachable, it asks
 * ConnectorManagerInterface for the traffic of the serial number given to init, with this fragment
 * as the callback. onResponse passes a successful result to updateData, which fills the dates, the
 * current car's plate and the used and remaining flow labels. updateData also keeps the SIM
 * channel and, in one case, a fixed flow value, and onClick later puts both into the intent for
 * PayPackageActivity. init must run before onCreateView, and the host must be a
 * WiFiFlowManagerActivity, because onCreate casts it to register the recharge callback.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.PayPackageActivity;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.SIMCardTrafficData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CircleProgress;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量充值界面
 */
public class WiFiFlowRechargeFragment extends ViewPagerFragment implements View.OnClickListener, HttpResponseEntityCallBack<SIMCardTrafficData>, WiFiFlowManagerActivity.QueryWiFiRechargeCallback {

    private TextView nvpvConnectorSerialNo;
    private TextView nvpvSimActivatedDate;
    private TextView nvpvSimValidDate;
    private TextView txtFlowUsed;
    private TextView current_total_month_flow, currentTotalRF, countrywideRF, gdProvinceRF, currentUF, countrywideUF, gdProvinceUF;
    private TextView  country_re_flow, carplate;
    private LinearLayout lay_gd_residual,lay_gd_use;
    private RelativeLayout lay_ct;
    private TextView txtFlowUsedPercentage;
    private TextView txtSimUseRemind;
    private CircleProgress pbFlowUsedPercentage;
    private Button btnRechargePromptly;

    /**
     * Set only by init; read by the traffic query, the serial label and the recharge intent.
     */
    private String serialNo;
    /**
     * Two colours, black then gray, handed to Utils.getColorSpannBuilder for the two parts of each
     * date label; filled in onCreateView before any response can arrive.
     */
    private int[] colors = null;
    /**
     * -1 means no value; onClick adds the "flow" extra only after updateData has set it on the
     * countryOver "1" branch.
     */
    private int flow = -1;
    private VehicleLogic vehicleLogic;
    private CarCord carCord;
    private DecimalFormat df;
    /**
     * Channel from the last successful response, sent as the "Simchanel" extra; null until a
     * response has been handled.
     */
    private String sim_chanel;
    private float flowRate = 1.0f;

    /**
     * Must be called before the view is created, since onCreateView uses the serial number at
     * once.
     */
    public void init(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WiFiFlowManagerActivity) getActivity()).setRechargeCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.fragment_wifi_flow_recharge, container, getActivity());
        colors = new int[] { getResources().getColor(R.color.black_color), getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color) };
        initUI(view);
        // Without network no query is sent: the loading area shows a warning and the fields keep
        // their layout text.
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            // The reply is delivered to onResponse, which checks the status code before updating
            // the view.
            new ConnectorManagerInterface(getActivity()).querySIMCardTraffic(serialNo, this);
        } else {
            setLoadingProVisible(false, getString(R.string.chat_warning));
        }
        return view;
    }

    /**
     * 初始化UI
     */
    private void initUI(View view) {
        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // The car record is read once, when the UI is built; updateData shows its plate on every
        // response.
        carCord = vehicleLogic.getCurrentCarCord();
        df = new DecimalFormat("#.00");
        nvpvConnectorSerialNo = (TextView) view.findViewById(R.id.nvpvConnectorSerialNo);
        nvpvSimActivatedDate = (TextView) view.findViewById(R.id.nvpvSimActivatedDate);
        nvpvSimValidDate = (TextView) view.findViewById(R.id.nvpvSimValidDate);
        txtFlowUsed = (TextView) view.findViewById(R.id.txtFlowUsed);
        txtFlowUsedPercentage = (TextView) view.findViewById(R.id.txtFlowUsedPercentage);
        txtSimUseRemind = (TextView) view.findViewById(R.id.txtSimUseRemind);
        pbFlowUsedPercentage = (CircleProgress) view.findViewById(R.id.pbFlowUsedPercentage);
        btnRechargePromptly = (Button) view.findViewById(R.id.btnRechargePromptly);
        current_total_month_flow = (TextView) view.findViewById(R.id.current_total_month_flow);
        btnRechargePromptly.setOnClickListener(this);
        // The reminder text from the layout is recoloured, with the first three characters green
        // and the rest gray, so the layout text needs at least three characters or setSpan throws.
        String simUseRemind = txtSimUseRemind.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(simUseRemind);
        ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
        stringBuilder.setSpan(greenColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(grayColorSpan, 3, simUseRemind.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtSimUseRemind.setText(stringBuilder);
        nvpvConnectorSerialNo.setText(getString(R.string.golo_box_serial) + serialNo);

        currentTotalRF = (TextView) view.findViewById(R.id.current_total_residual_flow);
        countrywideRF = (TextView) view.findViewById(R.id.countrywide_residual_flow);
        gdProvinceRF = (TextView) view.findViewById(R.id.gd_province_residual_flow);
        currentUF = (TextView) view.findViewById(R.id.current_use_folw);
        countrywideUF = (TextView) view.findViewById(R.id.countrywide_use_flow);
        gdProvinceUF = (TextView) view.findViewById(R.id.gd_province_use_flow);
        lay_gd_residual = (LinearLayout) view.findViewById(R.id.lay_gd_residual);
        lay_gd_use = (LinearLayout) view.findViewById(R.id.lay_gd_use);
        lay_ct = (RelativeLayout) view.findViewById(R.id.lay_ct);
        country_re_flow = (TextView) view.findViewById(R.id.country_re_flow);
        carplate = (TextView) view.findViewById(R.id.carplate);
    }

    /**
     * The plate is filled even when the response carries no data; every other field is touched
     * only for non-null data.
     */
    private void updateData(SIMCardTrafficData simTrafficData) {
        if (carCord != null) {
            carplate.setText(carCord.getMine_car_plate_num());  
        }
        if (null != simTrafficData) {

            // Each date label is replaced only when its date string is non-empty; otherwise the
            // layout text stays.
            if (!CommonUtils.isEmpty(simTrafficData.getSimCardStartDate())) {
                nvpvSimActivatedDate.setText(Utils.getColorSpannBuilder(colors, getString(R.string.golo_sim_start) + formatDate(transformatDate(simTrafficData.getSimCardStartDate())),
                        new String[] { getString(R.string.golo_sim_start), formatDate(transformatDate(simTrafficData.getSimCardStartDate())) }));
            }
            if (!CommonUtils.isEmpty(simTrafficData.getSimCardEndDate())) {
                nvpvSimValidDate.setText(Utils.getColorSpannBuilder(colors, getString(R.string.golo_sim_end) + formatDate(transformatDate(simTrafficData.getSimCardEndDate())), new String[] {
                        getString(R.string.golo_sim_end), formatDate(transformatDate(simTrafficData.getSimCardEndDate())) }));
            }
            // countryOver 为 "1" 时显示省内剩余流量布局，否则显示全国剩余流量布局
            if(!CommonUtils.isEmpty(simTrafficData.getCountryOver())&&"1".equals(simTrafficData.getCountryOver())){
                // This fixed value is what onClick passes on as the "flow" extra; it is set only
                // here and is not reset to -1 when a later response takes the other branch.
                flow = 10240;
                lay_gd_residual.setVisibility(View.VISIBLE);
                lay_ct.setVisibility(View.GONE);
            }else{
                lay_gd_residual.setVisibility(View.GONE);
                lay_ct.setVisibility(View.VISIBLE);
            }
            
            //当月已使用流量 (MB)
            current_total_month_flow.setText(transformatFlow(simTrafficData.getUsedFlow()) + "M");
            // Both remainders empty gives "0". Otherwise countryOver "1" shows the sum of the two
            // remainders in MB, and any other value shows flowOver alone, or "0" when it is empty.
            if (CommonUtils.isEmpty(simTrafficData.getFlowOver()) && CommonUtils.isEmpty(simTrafficData.getProvinceOver())) {
                currentTotalRF.setText("0");
            } else {
                if(!CommonUtils.isEmpty(simTrafficData.getCountryOver())&&"1".equals(simTrafficData.getCountryOver())){
                    currentTotalRF.setText(transformatFlow(simTrafficData.getFlowOver(),simTrafficData.getProvinceOver())+"");
                }else{
                    currentTotalRF.setText(CommonUtils.isEmpty(simTrafficData.getFlowOver()) ? "0" : transformatFlow(simTrafficData.getFlowOver())+"");
                }
            }
            // The countrywide remainder is written to two labels, one in each of the two layouts
            // toggled above, so whichever is visible shows it.
            if (!CommonUtils.isEmpty(simTrafficData.getFlowOver())) { //省外剩余流量
                countrywideRF.setText(transformatFlow(simTrafficData.getFlowOver()) + "M");
                country_re_flow.setText(transformatFlow(simTrafficData.getFlowOver()) + "M");
            }else{
                countrywideRF.setText("0M");
                country_re_flow.setText("0M");
            }
            if (!CommonUtils.isEmpty(simTrafficData.getProvinceOver())) {
                gdProvinceRF.setText((transformatFlow(simTrafficData.getProvinceOver()) + "M"));
            }else{
                gdProvinceRF.setText("0M");
            }
            // Kept for the recharge button; stays null if the response has no channel.
            sim_chanel = simTrafficData.getChanel();
        }
    }

    /**
     * Parses the server's yyyyMMddHHmmss text; on a ParseException the trace is printed and null
     * is returned.
     */
    private Date transformatDate(String srcDate) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            date = format.parse(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Reformats a parsed date as yyyy-MM-dd for display; a new formatter is built for each call.
     */
    private String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    // 字节转换为MB，不足1MB按1MB计
    
    private long transformatFlow(String srcFlow) {
        long flow = Long.parseLong(srcFlow);
        if (flow != 0) {
            flow = flow / 1024 / 1024;
            if (flow == 0) {
                flow = flow+1;
            }
        }

        return flow;
    }
    
    private String transformatFlow(long tatol, long resrc) {

        if (resrc != 0) {
            resrc = resrc / 1024 / 1024;
            if (resrc == 0) {
                resrc = resrc+1;
            }
        }
        long flow = tatol - resrc;

        return String.format("%sM", flow);
    }

    /**
     * Each value is converted to MB on its own before adding, with empty strings counted as 0:
     * 3145728 and 524288 bytes give 3 + 1 = 4, shown as "4" with no unit.
     */
    private long transformatFlow(String srcFlow,String gdsrcFlow) {
        long flow = CommonUtils.isEmpty(srcFlow) ? 0 : Long.parseLong(srcFlow);
        long gdflow = CommonUtils.isEmpty(gdsrcFlow) ? 0 : Long.parseLong(gdsrcFlow);
        if (flow != 0) {
            flow = flow / 1024 / 1024;
            if (flow == 0) {
                flow = flow+1;
            }
        }
        if (gdflow != 0) {
            gdflow = gdflow / 1024 / 1024;
            if (gdflow == 0) {
                gdflow = gdflow + 1;
            }
        }
        long reflow = flow + gdflow;
        return reflow;
    }

    private long transformatFlowlong(long total, long uerfl) {
        if (uerfl != 0) {
            uerfl= uerfl / 1024 / 1024;
            if (uerfl == 0) {
                uerfl = uerfl + 1;
            }
        }
        long reflow = total - uerfl;
        return reflow;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to StatService under the same class name, so the two
        // calls must stay paired in onResume and onPause.
        StatService.onPageStart(getActivity(), WiFiFlowRechargeFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), WiFiFlowRechargeFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Only the recharge button is registered with this listener in initUI.
        switch (v.getId()) {
        case R.id.btnRechargePromptly:
            Intent intent = new Intent(getActivity(), PayPackageActivity.class);
            intent.putExtra("SN", serialNo);
            intent.putExtra("Simchanel", sim_chanel);
            // The extra is left out entirely when no flow value was set, rather than sent as -1.
            if (flow != -1) {
                intent.putExtra("flow", flow);
            }
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onResponse(int stateCode, int cmdCode, int code, String msg, SIMCardTrafficData result) {
        // Responses can arrive after the fragment is detached, and getString would then throw
        // IllegalStateException, so such replies are dropped; code 0 is treated as success.
        if (isAdded()) {
            if (code == 0) {
                setLoadingProVisible(false);
                updateData(result);
            } else {
                setLoadingProVisible(false, getString(R.string.load_data_failed));
            }
        }
    }

    @Override
    public void onQueryWiFiRecharge(int position) {

    }

    @Override
    public void onRightClick() {
        // Opens the order list with type 3 in the "orderListType" extra.
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderListType", 3);
        startActivity(intent);
    }

}
