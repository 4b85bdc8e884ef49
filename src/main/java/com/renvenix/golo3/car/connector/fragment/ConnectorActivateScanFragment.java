/*
 * Lets the user activate a connector box, either from a serial-and-password value passed in the
 * fragment arguments or from one returned by a QR scan. Both paths go through activiateBox, which
 * splits the value and sends an activation request for the current car. The buttons also open a
 * purchase screen and a video screen. Page start and end are reported to StatService from onResume
 * and onPause.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.renvenix.golo3.friends.activity.QRScanActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 诊断盒激活Fragment
 */
public class ConnectorActivateScanFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code given to startActivityForResult for the QR scan. onActivityResult matches it to
     * know that the returned intent carries the scan value.
     */
    public static final int SCAN_ACTIVIATE = 1;

    private Button btnScanStart;

    private TextView txtConnectorActivateRemind, txtBuyNow;
    private ImageView playVidioImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connector_activate_scan, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        btnScanStart = (Button) view.findViewById(R.id.btnScanStart);
        txtConnectorActivateRemind = (TextView) view.findViewById(R.id.txtConnectorActivateRemind);
        txtBuyNow = (TextView) view.findViewById(R.id.txtBuyNow);
        btnScanStart.setOnClickListener(this);
        txtBuyNow.setOnClickListener(this);
       playVidioImg =(ImageView)view.findViewById(R.id.play_video_img);
        playVidioImg.setOnClickListener(this);
        view.findViewById(R.id.bt_play_video).setOnClickListener(this);
        // The first three characters of the layout text are drawn yellow and the rest gray. For a
        // 20-character text, characters 0 to 2 are yellow and 3 to 19 are gray. The text must be
        // at least three characters long, or setSpan throws.
        String connectorActivateRemind = txtConnectorActivateRemind.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(connectorActivateRemind);
        ForegroundColorSpan yellowColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.GRAY);
        stringBuilder.setSpan(yellowColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(grayColorSpan, 3, connectorActivateRemind.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtConnectorActivateRemind.setText(stringBuilder);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String result = bundle.getString("serialNoPsw");
            // A serial-and-password value passed in the arguments is activated once, when the view
            // is first built, with no scan needed.
            if (!TextUtils.isEmpty(result)) {
                // The key is removed because initUI runs again each time the view is recreated
                // while the arguments stay the same. Without the removal the same box would be
                // activated again.
                bundle.remove("serialNoPsw");
                activiateBox(result);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled scan does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_ACTIVIATE:
                    if (data.hasExtra("serialNoPsw")) {
                        String result = data.getStringExtra("serialNoPsw");
                        activiateBox(result);
                    }
                    break;
            }
        }
    }

    /**
     * Drops the first four characters, splits the rest on "-" and needs exactly two parts: serial
     * number, then password. For example, "ABCD123456-7890" becomes ["123456", "7890"]. A value of
     * four characters or fewer, or one without exactly one dash after the prefix, shows the
     * connector_no_exist toast.
     */
    private void activiateBox(String serialNoPsw) {
        if (serialNoPsw.length() > 4) {
            String[] serialNoAndPsws = serialNoPsw.substring(4).split("-");
            if (serialNoAndPsws.length == 2) {
                ((ConnectorActivateActivity)getActivity()).setSerialNoAndPsws(serialNoAndPsws);
                VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                // If there is no VehicleLogic or no current car, nothing further happens and no
                // toast is shown.
                if (vehicleLogic != null) {
                    CarCord currCar = vehicleLogic.getCurrentCarCord();
                    if (currCar != null && serialNoAndPsws != null) {
                        // Nothing in this class dismisses this progress dialog.
                        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
                        // Sends the serial, the password, and the current car's id and auto code.
                        // The callback is also given the serial number.
                        new ConnectorManagerInterface(getActivity()).activateConnector(serialNoAndPsws[0], serialNoAndPsws[1], currCar.getMine_car_id(), currCar.getAuto_code(), new ActivateConnectorCallback(getActivity(), serialNoAndPsws[0]));
                    }
                }
            }else{
                Toast.makeText(getActivity(),R.string.connector_no_exist,Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(),R.string.connector_no_exist,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same class-name key, so the two calls
        // pair up for this page.
        StatService.onPageStart(getActivity(), ConnectorActivateScanFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), ConnectorActivateScanFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanStart:
                // The scan's answer comes back through onActivityResult under SCAN_ACTIVIATE.
                startActivityForResult(new Intent(getActivity(), QRScanActivity.class).putExtra("activiateBox", true), SCAN_ACTIVIATE);
                break;
            case R.id.txtBuyNow:
                Intent intent = new Intent(getActivity(), BusinessActivity.class);
                // The extra is put as a byte, so the receiver has to read it as a byte.
                intent.putExtra("businessType", (byte) 100);
                startActivity(intent);
                break;
            case R.id.play_video_img:
            // The image and the button both open the same video screen.
            case R.id.bt_play_video:
                Intent playIntent =new Intent(getActivity(), GoloActivityVideoPlay.class);
                startActivity(playIntent);
                break;
            default:
                break;
        }
    }
}
