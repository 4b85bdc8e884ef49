/*
 * Input screen for activating a connector by typing a serial number and password. Confirm
 * validates both fields; then, if a current car record exists, it shows a sending dialog and sends
 * the serial, password, car id and auto code to the activation interface, with
 * ActivateConnectorCallback handling the reply. The host activity can fill both fields through
 * onCallback, since this fragment registers itself with that activity in onCreate. Other controls
 * open the purchase screen or a video screen, and onResume and onPause report page start and end
 * to a statistics service.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.activity.GoloActivityVideoPlay;
import com.renvenix.golo3.car.connector.callback.ActivateConnectorCallback;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 蓝牙接头激活
 * 
 */
public class ConnectorActivateInputFragment extends Fragment implements View.OnClickListener, ConnectorActivateActivity.ScanActivateFailedCallback{

    private Button                btnConfirm;
    private ClearEditText cEditSerialNo;
    private ClearEditText cEditPwd;
    private TextView              txtConnectorActivateRemind;
    /** 立即购买 */
    private TextView              txtBuyNow;

    private ImageView playVidioImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup, the host activity is cast to ConnectorActivateActivity and given
        // this fragment as its callback. Attaching the fragment to any other activity therefore
        // throws ClassCastException.
        super.onCreate(savedInstanceState);
        ((ConnectorActivateActivity)getActivity()).setActivateFailedCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connector_activate_input, container, false);

        initUI(view);
        return view;
    }

    private void initUI(View view) {
        cEditSerialNo = (ClearEditText) view.findViewById(R.id.cEditSerialNo);
        cEditPwd = (ClearEditText) view.findViewById(R.id.cEditPwd);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        txtConnectorActivateRemind = (TextView) view.findViewById(R.id.txtConnectorActivateRemind);
        txtBuyNow = (TextView) view.findViewById(R.id.txtBuyNow);
        btnConfirm.setOnClickListener(this);
        txtBuyNow.setOnClickListener(this);

        //用于提示用户跳到视频展示界面
        playVidioImg = (ImageView) view.findViewById(R.id.play_video_img);
        playVidioImg.setOnClickListener(this);
        view.findViewById(R.id.bt_play_video).setOnClickListener(this);

        // 设置内容颜色
        String connectorActivateRemind = txtConnectorActivateRemind.getText().toString();
        // The first three characters of the reminder text are coloured yellow and the rest grey,
        // so the text must be at least three characters long for these spans to be set.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(connectorActivateRemind);
        ForegroundColorSpan yellowColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.GRAY);
        stringBuilder.setSpan(yellowColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey span is inclusive at both ends, so text inserted at its edges also turns grey;
        // the yellow span is exclusive.
        stringBuilder.setSpan(grayColorSpan, 3, connectorActivateRemind.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtConnectorActivateRemind.setText(stringBuilder);
    }

    /**
     * The checks run in order, and only the first one that fails shows a toast: empty serial,
     * empty password, serial not exactly 12 digits, password not exactly 8 digits. For example, an
     * 11-digit serial with any non-empty password gives the serial-format message and false.
     * Emptiness is tested after trimming, but the digit checks use the untrimmed text, so "
     * 123456789012" fails the format check.
     */
    private boolean checkInput(String serialNo, String pwd) {
        boolean result = false;
        if (serialNo.trim().equals("")) {
            Toast.makeText(getActivity(), R.string.connector_serialNo_input_hint, Toast.LENGTH_LONG).show();
        } else {
            if (pwd.trim().equals("")) {
                Toast.makeText(getActivity(), R.string.connector_password_input_hint, Toast.LENGTH_LONG).show();
            } else {
                if (!(serialNo.matches("^\\d+$") && serialNo.length() == 12)) {// 输入12位数字
                    Toast.makeText(getActivity(), R.string.connector_serialNo_input_error_hint, Toast.LENGTH_LONG).show();
                } else {
                    if (!(pwd.matches("^\\d+$") && pwd.length() == 8)) {// 输入8位数字
                        Toast.makeText(getActivity(), R.string.connector_password_input_error_hint, Toast.LENGTH_LONG).show();
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConfirm:// 确定
            String serialNo = cEditSerialNo.getText().toString();
            String pwd = cEditPwd.getText().toString();
            // If the logic singleton or the current car is null, the click does nothing and shows
            // no message.
            if (checkInput(serialNo, pwd)) {
                VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                if (vehicleLogic != null) {
                    CarCord currCar = vehicleLogic.getCurrentCarCord();
                    if (currCar != null) {
                        // The dialog stays open until ActivateConnectorCallback dismisses it in
                        // one of its reply branches.
                        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                        // 发送输入的序列号和密码，以及存储的车辆Id，绑定OBD
                        new ConnectorManagerInterface(getActivity()).activateConnector(serialNo, pwd, currCar.getMine_car_id(),
                                currCar.getAuto_code(), new ActivateConnectorCallback(getActivity(), serialNo));
                    }
                }
            }
            break;
        case R.id.txtBuyNow:// 立即购买
            Intent intent = new Intent(getActivity(), BusinessActivity.class);
            // The business type is put as a byte, so the receiving screen has to read it as a byte
            // extra.
            intent.putExtra("businessType", (byte) 100);
            startActivity(intent);
            break;
            // The video button and the video image both open the same video screen.
            case R.id.bt_play_video:
            case R.id.play_video_img:
                Intent playIntent = new Intent(getActivity(), GoloActivityVideoPlay.class);
                startActivity(playIntent);
                break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class name serves as the page label, pairing this start with the end reported in
        // onPause.
        StatService.onPageStart(getActivity(), ConnectorActivateInputFragment.class.getName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ConnectorActivateInputFragment.class.getName());
    }

    @Override
    public void onCallback(String[] serialNoAndPsws) {
        cEditSerialNo.setText(serialNoAndPsws[0]);
        cEditPwd.setText(serialNoAndPsws[1]);
    }
}
