/*
 * Lets a technician type a service code, checks it with the server through
 * OrderInterfaces.consumeVaild, and on success shows a full-screen popup with the order's
 * customer, car, price and phone. Confirming in that popup calls useConsumeVaild with the item id
 * and consume code kept from the check. If that succeeds, the host activity gets RESULT_OK and is
 * finished. The confirm step depends on a prior successful check, because only that fills item_id
 * and consumeCode. The popup also depends on onCreateView having run, since it is inflated with
 * the saved inflater.
 */
package com.renvenix.technician.golo3.leaflets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

public class FastHelpVerificationFragment extends ViewPagerFragment implements View.OnClickListener {
    /**
     * Set in onAttach and read in initView to load the default head drawable, so attachment must
     * come before the view is built.
     */
    private Context mContext;
    private TextView diagnosis_sure;
    private EditText etxtContent;
    /**
     * Loads the user face and car logo images; its memory cache is cleared in onDestroy.
     */
    private FinalBitmap mBitmap;
    /**
     * Placeholder passed to mBitmap.display while the user face image loads.
     */
    private Drawable drawable;
    private RelativeLayout popupView;
    /**
     * Kept from onCreateView so openPopupWindow can inflate the popup layout later.
     */
    private LayoutInflater myinflater;
    /**
     * At most one popup is held; it is replaced on a new successful check and nulled when
     * cancelled or destroyed.
     */
    private PopupWindow popupWindow;
    private Button btnSure;
    private Button btnCancel;
    /**
     * consumeCode and item_id stay empty and null until a check succeeds, and useConsumeVaild
     * sends whatever they hold then.
     */
    private String consumeCode = "";
    private String item_id;
    /**
     * Created lazily in initView and released in onDestroy.
     */
    private OrderInterfaces orderInterfaces;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
     }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myinflater = inflater;
        // Inflates through the base class's loadView, then wires the views before returning.
        View view = loadView(R.layout.diagnosis_verification_layout, container, getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        diagnosis_sure = (TextView) view.findViewById(R.id.diagnosis_sure);
        etxtContent = (EditText) view.findViewById(R.id.etxtContent);
        diagnosis_sure.setOnClickListener(this);
        mBitmap = new FinalBitmap(getActivity());
        drawable = mContext.getResources().getDrawable(
                com.renvenix.golo3.map.R.drawable.square_default_head);
        // The null check keeps a single instance if the view is rebuilt while the fragment lives.
        if (orderInterfaces == null) {
            orderInterfaces = new OrderInterfaces(getActivity());
        }
    }

    /**
     * Fills the popup from the verified entry; view only serves as the anchor for showAtLocation,
     * and both popup buttons route to this fragment's onClick.
     */
    private void openPopupWindow(View view, final VaildEnty vaildEnty) {
        popupView = (RelativeLayout) myinflater.inflate(R.layout.fasthelp_popupwindow, null);
        btnSure = (Button) popupView.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        ImageView diagnosis_image = (ImageView) popupView.findViewById(R.id.diagnosis_image);
        TextView diagnosis_nickName = (TextView) popupView.findViewById(R.id.diagnosis_nickName);
        ImageView diagnosis_sex = (ImageView) popupView.findViewById(R.id.diagnosis_sex);
        ImageView diagnosis_car_logo = (ImageView) popupView.findViewById(R.id.diagnosis_car_logo);
        TextView diagnosis_signature = (TextView) popupView.findViewById(R.id.diagnosis_signature);
        TextView rush_label = (TextView) popupView.findViewById(R.id.rush_label);
        TextView diagnosis_price = (TextView) popupView.findViewById(R.id.diagnosis_price);
        TextView diagnosis_order = (TextView) popupView.findViewById(R.id.diagnosis_order);
        TextView diagnosis_phone = (TextView) popupView.findViewById(R.id.diagnosis_phone);

        // An empty face URL falls back to the default head image; otherwise the image loads with
        // drawable as its placeholder.
        if (!StringUtils.isEmpty(vaildEnty.getUser_face())) {
            mBitmap.display(diagnosis_image, vaildEnty.getUser_face(), drawable);
        } else {
            diagnosis_image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        }
        diagnosis_nickName.setText(vaildEnty.getUser_name());
        diagnosis_price.setText(getActivity().getString(R.string.order_price, vaildEnty.getOrder_amount()));
        // FastHelpServiceActivity.type must be non-null here; the value "6" shows the rush label
        // with the entry's type name.
        if (FastHelpServiceActivity.type.equals("6")) {
            rush_label.setVisibility(View.VISIBLE);
            rush_label.setText(vaildEnty.getType_name());
        } else {
            rush_label.setVisibility(View.GONE);
        }
        diagnosis_order.setText(getActivity().getString(R.string.technician_order, vaildEnty.getOrder_id()));
        if ("1".equals("0")) {
            diagnosis_sex.setImageResource(R.drawable.friends_female);
        } else {
            diagnosis_sex.setImageResource(R.drawable.friends_male);
        }
        // Assumes the entry carries emergency info; the logo view is hidden when its logo URL is
        // empty.
        if (!StringUtils.isEmpty(vaildEnty.getEmergencyMy().getCar_logo())) {
            diagnosis_car_logo.setVisibility(View.VISIBLE);
            mBitmap.display(diagnosis_car_logo, vaildEnty.getEmergencyMy().getCar_logo());
        } else {
            diagnosis_car_logo.setVisibility(View.GONE);
        }
        // Joins brand and series with a slash, for example brand A and series B give "A/B", and
        // assumes car info is present.
        diagnosis_signature.setText(vaildEnty.getEmergencyMy().getCar_info().getCar_brand() + "/"
                + vaildEnty.getEmergencyMy().getCar_info().getCar_series());
        // The phone row appears only when a mobile number exists, and tapping it starts a call to
        // that number through Utils.actionCall.
        if (!StringUtils.isEmpty(vaildEnty.getMobile())) {
            diagnosis_phone.setVisibility(View.VISIBLE);
            diagnosis_phone.setClickable(true);
            diagnosis_phone.setText(getActivity().getString(R.string.technician_phone, vaildEnty.getMobile()));
            diagnosis_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.actionCall(getActivity(), vaildEnty.getMobile());
                }
            });
        } else {
            diagnosis_phone.setVisibility(View.GONE);
        }
        // An existing popup is dismissed first so a second successful check does not stack two
        // windows.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, false);
        }
        // Resizing for the soft keyboard, outside touches and focus let the popup buttons take
        // input while the window is shown.
        popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // With MATCH_PARENT sizes and offset 0,0, the popup covers the whole window.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        // Handles three sources: the verify button, the popup's confirm button and the popup's
        // cancel button.
        switch (v.getId()) {
            case R.id.diagnosis_sure:
                // An empty code only shows a prompt and sends no request.
                if (Utils.isEmpty(etxtContent.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.diagnosis_chuanma, 2000)
                            .show();
                    return;
                }
                // Sends the typed code together with ApplicationConfig.APP_ID.
                consumeVaild(etxtContent.getText().toString(), ApplicationConfig.APP_ID);
                break;
            case R.id.btnSure:
                useConsumeVaild();
                break;
            case R.id.btnCancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Nulling lets the next openPopupWindow build a fresh window without a
                    // dismiss.
                    popupWindow = null;
                }
                break;
            default:
                break;
        }
    }

    /** 
     * 验证服务码
     */
    private void consumeVaild(String password, String app_id) {
          // The progress dialog is dismissed first in the callback, so it closes on every outcome.
          GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
          orderInterfaces.consumeVaild(password, app_id, new HttpResponseEntityCallBack<VaildEnty>() {
          	
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                   VaildEnty result) {
                GoloProgressDialog.dismissProgressDialog(getActivity());
                // Each of the codes -400001 to -400005 shows its own failure message. Only state 4
                // with a non-null result counts as success, and any other case shows the generic
                // failure text.
                if (stateCode == -400001) {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_1, 2000).show();
                } else if (stateCode == -400002) {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_2, 2000).show();
                } else if (stateCode == -400003) {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_3, 2000).show();
                } else if (stateCode == -400004) {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_4, 2000).show();
                } else if (stateCode == -400005) {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_5, 2000).show();
                } else if (stateCode == 4 && result != null) {
                    // Only the first service item's id is kept, so a result with two items
                    // confirms just the first, and an empty item list cannot be used here.
                    item_id = ((VaildItem) result.getService_item().get(0)).getItem_id();
                    consumeCode = result.getConsume_code();
                    // The code input field serves as the anchor view for the popup.
                    openPopupWindow(etxtContent, result);
                } else {
                    Toast.makeText(getActivity(), R.string.diagnosis_consume_fail, 2000).show();
                }
            }
        });
    }

    /** 
     * 验证服务码使用
     */
    private void useConsumeVaild() {
        // Relies on item_id and consumeCode saved by the last successful consumeVaild.
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
        orderInterfaces.useConsumeVaild(item_id, consumeCode,
                new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                        GoloProgressDialog.dismissProgressDialog(getActivity());
                        // State 4 means the code was used. The fragment then shows success, marks
                        // RESULT_OK and finishes the current activity through GoloActivityManager.
                        // Any other state shows the server's message and leaves the popup open.
                        switch (stateCode) {
                            case 4:
                                Toast.makeText(
                                        getActivity(),
                                        getResources().getString(R.string.seller_shop_ok), 2000)
                                        .show();
                                getActivity().setResult(Activity.RESULT_OK);
                                GoloActivityManager.create().finishActivity();
                                break;
                            default:
                                Toast.makeText(getActivity(), msg, 2000).show();
                                break;
                        }
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears cached bitmaps, dismisses a still-open popup and releases the request interface,
        // which is nulled afterwards.
        mBitmap.clearMemoryCache();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (orderInterfaces != null) {
    	   orderInterfaces.destroy();
    	   orderInterfaces = null;
        }
     
    }

}
