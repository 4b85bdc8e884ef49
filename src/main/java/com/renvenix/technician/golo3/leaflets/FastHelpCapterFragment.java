/*
 * Turns camera preview frames into barcode text, checks that text as a voucher code through
 * OrderInterfaces, and on a valid code shows a full-screen popup describing the order with buttons
 * to redeem it or cancel. The fragment owns the ZBar ImageScanner and registers itself as the
 * SurfaceHolder callback; once a surface exists, initCamera opens the shared CameraManager and
 * creates a CaptrueHandler. That handler requests preview frames as DECODE messages, scans each
 * one and calls handleDecode on a hit. After a hit, no further frames are requested until
 * restartScan posts RESTART_PREVIEW, which happens on an empty result, a failed voucher check or
 * popup dismissal. onPause tears down the handler and camera, and onDestroy releases the scanner,
 * bitmap cache, popup and order interface.
 */
package com.renvenix.technician.golo3.leaflets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ViewfinderView;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class FastHelpCapterFragment extends ViewPagerFragment implements SurfaceHolder.Callback,View.OnClickListener {
    static {
        // Runs once when the class is first used, so the native library is loaded before
        // initScanner creates any ImageScanner.
        System.loadLibrary("iconv");
    }
    /**
     * Vibration length in milliseconds, played on every decode while vibrate is true.
     */
    private static final long VIBRATE_DURATION = 200L;
    private ImageScanner scanner;
    /**
     * Non-null only from a successful initCamera until onPause, which is why restartScan and
     * onPause check it for null.
     */
    private CaptrueHandler handler = null;
    /**
     * Records whether the preview surface currently exists, so onResume can either open the camera
     * at once or wait for surfaceCreated.
     */
    private boolean hasSurface;
    private boolean vibrate;
    private ViewfinderView viewfinderView;
    private ImageView backImageView = null;

    private RelativeLayout popupView;
    private Button btnCancel;
    private Button btnSure;
    private Drawable drawable;
    private FinalBitmap mBitmap;
    /**
     * Message codes shared with CaptrueHandler: a DECODE message carries one preview frame as a
     * byte array in obj, and RESTART_PREVIEW asks for a new frame.
     */
    public static final int DECODE = 100;
    public static final int RESTART_PREVIEW = 101;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext=activity;
    }
    private View view;
    private LayoutInflater myinflater;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so that openPopupWindow can inflate the popup layout long after view creation.
        myinflater=inflater;
        view = loadView(R.layout.diagnosis_activity_scanqr, container, getActivity());
        initUI(view);
        // Reset with each new view, so the next onResume registers the callback instead of opening
        // the camera against a surface that does not exist yet.
        hasSurface = false;
        initScanner();

        return view;
    }

    private OrderInterfaces orderInterfaces;
    private void initUI(View v) {

        viewfinderView = (ViewfinderView) v.findViewById(R.id.viewfinder_view);
        backImageView = (ImageView) v.findViewById(R.id.capture_back);
        backImageView.setOnClickListener(this);

        mBitmap=new FinalBitmap(getActivity());
        // Placeholder image shown while a user's face image loads in the popup.
        drawable=mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);

        // Created only if absent, and released and nulled in onDestroy.
        if (orderInterfaces==null){
            orderInterfaces =new OrderInterfaces(getActivity());
        }

    }

    /**
     * 扫描初始化配置
     */
    private void initScanner() {
        // Destroying any earlier scanner before replacing it frees its native resources when the
        // view is created again.
        if (scanner != null) {
            scanner.destroy();
        }
        scanner = new ImageScanner();
        scanner.setConfig(64, 256, 3);
        scanner.setConfig(64, 257, 3);
        scanner.enableCache(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = null;
        // If there is no view, surfaceHolder stays null, and initCamera would then throw
        // IllegalStateException.
        if (view != null) {
            SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
            surfaceHolder = surfaceView.getHolder();
        }
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(this);
            }
        }

        vibrate = true;

    }

    @Override
    public void onPause() {


        // The handler is stopped first so that preview stops and queued DECODE and RESTART_PREVIEW
        // messages are dropped before closeDriver releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance(getActivity()).closeDriver();
        // 相机关闭后回收资源
        if (!hasSurface) {
            if (view != null) {
                SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.destroy();
            scanner = null;
        }
        // mBitmap is created in initUI, so this call relies on onCreateView having run.
        mBitmap.clearMemoryCache();

        if (popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (orderInterfaces!=null){
            orderInterfaces.destroy();
            orderInterfaces=null;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera at most once for each lifetime of the surface, even if
        // onResume has already opened it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When the camera is already open nothing happens, so no second handler is created; if
        // openDriver fails, the hosting activity is finished.
        if (!CameraManager.getInstance(getActivity()).isOpen()) {
            if (CameraManager.getInstance(getActivity()).openDriver(surfaceHolder)) {
                if (handler == null) {
                    handler = new CaptrueHandler(this);
                }
            } else {
                GoloActivityManager.create().finishActivity(getActivity());
            }
        }

    }

    private void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void playBeepSoundAndVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Filled from a successful voucher check and sent together with item_id when the user confirms
     * in useConsumeVaild.
     */
    private String consumeCode = "";
    /**
     * 条码解析后接口
     *
     * @param result 解析到的字符串
     */
    private void handleDecode(String result) {
        playBeepSoundAndVibrate();
        // The result joins the data of every symbol found, so it is empty only when all of those
        // symbols carried no data; an empty result gives a toast and a new scan, and anything else
        // is checked against the server with APP_ID.
        if(result.equals("")){
            Toast.makeText(getActivity(), getResources().getString(R.string.seller_sao_miao_fail), Toast.LENGTH_SHORT).show();
            restartScan();
        }else{
            consumeVaild(result, ApplicationConfig.APP_ID);
        }
    }

    /**
     * Does nothing after onPause has nulled the handler.
     */
    private void restartScan() {
        if (handler != null) {
            handler.sendEmptyMessage(RESTART_PREVIEW);
        }
    }
    private PopupWindow popupWindow;
    @Override
    public void onClick(View v){

        // Back finishes the activity; Cancel dismisses the popup, whose dismiss listener also
        // calls restartScan, and finishes with RESULT_CANCELED; Sure starts redemption.
        switch (v.getId()){
            case R.id.capture_back:

                GoloActivityManager.create().finishActivity(getActivity());
                break;
            case R.id.btnCancel:
                if (popupWindow!=null){
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                getActivity().setResult(Activity.RESULT_CANCELED);
                GoloActivityManager.create().finishActivity();
                break;
            case R.id.btnSure:
                useConsumeVaild();
                break;
        }
    }
    /**
     * Item id of the first service item in the last valid voucher response, used by
     * useConsumeVaild.
     */
    private String item_id;
    /**
     * 消费券
     */
    private void consumeVaild(String code, String app_id) {
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
        orderInterfaces.consumeVaild(code, app_id, new HttpResponseEntityCallBack<VaildEnty>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, VaildEnty result) {
                GoloProgressDialog.dismissProgressDialog(getActivity());
                // Every response except state 4 with a result restarts scanning, so the camera
                // keeps looking after a failure; on success, scanning stays paused while the popup
                // is open. For example, stateCode -400002 restarts the scan and then shows
                // diagnosis_consume_fail_2.
                if (!(stateCode == 4 && result != null)) {
                    restartScan();
                }
                if (stateCode == -400001) {
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail_1,2000).show();
                } else if(stateCode == -400002){
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail_2,2000).show();
                } else if(stateCode == -400003){
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail_3,2000).show();
                } else if(stateCode == -400004){
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail_4,2000).show();
                }else if(stateCode == -400005){
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail_5,2000).show();
                } else if (stateCode == 4&&result!=null) {
                    // Only the first entry of the service item list is read.
                    item_id = ((VaildItem) result.getService_item().get(0)).getItem_id();
                    consumeCode = result.getConsume_code();
                    // The fragment's root view field is passed as the anchor, not a view from the
                    // callback.
                    openPopupWindow(view,result);
                } else {
                    Toast.makeText(getActivity(),R.string.diagnosis_consume_fail,2000).show();
                }
            }
        });
    }
    /**
     * 使用券
     */
    private void useConsumeVaild() {
        GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
        orderInterfaces.useConsumeVaild(item_id, consumeCode, new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                GoloProgressDialog.dismissProgressDialog(getActivity());
                // State 4 shows the success text, sets RESULT_OK and finishes the activity; any
                // other code shows the server's msg, and the popup stays open so the user can try
                // again or cancel.
                switch (stateCode) {
                    case 4:
                        Toast.makeText(getActivity(), getResources().getString(R.string.seller_shop_ok), 2000).show();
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
    /**
     * 调用快修券 POPUPWINDOW
     */
    private void openPopupWindow(View view,final VaildEnty vaildEnty) {
        // The popup layout is inflated with no parent and rebuilt for every valid code, so its
        // buttons are bound to this fragment again each time.
        popupView=(RelativeLayout)myinflater.inflate(R.layout.fasthelp_popupwindow, null);
        btnSure = (Button)popupView.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        btnCancel =(Button)popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        ImageView diagnosis_image = (ImageView)popupView.findViewById(R.id.diagnosis_image);
        TextView diagnosis_nickName=(TextView)popupView.findViewById(R.id.diagnosis_nickName);
        ImageView diagnosis_sex=(ImageView)popupView.findViewById(R.id.diagnosis_sex);
        ImageView diagnosis_car_logo=(ImageView)popupView.findViewById(R.id.diagnosis_car_logo);
        TextView diagnosis_signature=(TextView)popupView.findViewById(R.id.diagnosis_signature);
        TextView rush_label=(TextView)popupView.findViewById(R.id.rush_label);
        TextView diagnosis_price=(TextView)popupView.findViewById(R.id.diagnosis_price);
        TextView diagnosis_order=(TextView)popupView.findViewById(R.id.diagnosis_order);
        TextView diagnosis_phone=(TextView)popupView.findViewById(R.id.diagnosis_phone);

        // A non-empty face URL is loaded with the placeholder drawable; an empty one uses the
        // default head resource directly.
        if (!StringUtils.isEmpty(vaildEnty.getUser_face())){
            mBitmap.display(diagnosis_image, vaildEnty.getUser_face(), drawable);
        }else{
            diagnosis_image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        }
        diagnosis_nickName.setText(vaildEnty.getUser_name());
        diagnosis_price.setText(getActivity().getString(R.string.order_price, vaildEnty.getOrder_amount()));
        // The rush label appears only when the static FastHelpServiceActivity.type equals "6", so
        // type must be non-null when this runs.
        if(FastHelpServiceActivity.type.equals("6")){
            rush_label.setVisibility(View.VISIBLE);
            rush_label.setText(vaildEnty.getType_name());
        }else{
            rush_label.setVisibility(View.GONE);
        }
        diagnosis_order.setText(getActivity().getString(R.string.technician_order,vaildEnty.getOrder_id()));
        if("1".equals("0")){
            diagnosis_sex.setImageResource(R.drawable.friends_female);
        }else{
            diagnosis_sex.setImageResource(R.drawable.friends_male);
        }

        // getEmergencyMy() and its getCar_info() are dereferenced without checks, so the response
        // must include both.
        if (!StringUtils.isEmpty(vaildEnty.getEmergencyMy().getCar_logo())){
            diagnosis_car_logo.setVisibility(View.VISIBLE);
            mBitmap.display(diagnosis_car_logo, vaildEnty.getEmergencyMy().getCar_logo());
        }else{
            diagnosis_car_logo.setVisibility(View.GONE);
        }
        diagnosis_signature.setText(vaildEnty.getEmergencyMy().getCar_info().getCar_brand()+"/"+vaildEnty.getEmergencyMy().getCar_info().getCar_series());
        final String user_phone=vaildEnty.getMobile();
        // The phone row shows and becomes tappable only for a non-empty number; tapping it passes
        // the number to Utils.actionCall.
        if (!StringUtils.isEmpty(user_phone)){
            diagnosis_phone.setVisibility(View.VISIBLE);
            diagnosis_phone.setClickable(true);
            diagnosis_phone.setText(getActivity().getString(R.string.technician_phone, user_phone));
            diagnosis_phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.actionCall(getActivity(), user_phone);
                }
            });
        }else{
            diagnosis_phone.setVisibility(View.GONE);
        }
        // Any popup still showing is dismissed before the new full-screen, initially non-focusable
        // window is built around the fresh layout.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        // Every route that dismisses the popup, including an outside touch, resumes scanning
        // through restartScan.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restartScan();
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches close the popup, and making it focusable lets it receive key events such
        // as back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Placed at the window's top-left corner; with MATCH_PARENT sizes it covers the scanner.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }

    /**
     * 扫描判断
     */
    private static class CaptrueHandler extends Handler {

        private final Context context;
        private FastHelpCapterFragment fragment;
        /**
         * Decides whether restartPreviewAndDecode may request a frame. PREVIEW means a request is
         * pending, SUCCESS means the loop is idle after a hit, and DONE means the handler has been
         * shut down.
         */
        private State state;

        private enum State {
            /**
             * 预览
             */
            PREVIEW,
            /**
             * 成功
             */
            SUCCESS,
            /**
             * 退出
             */
            DONE
        }

        CaptrueHandler(FastHelpCapterFragment fragment) {
            this.fragment = fragment;
            this.context = fragment.getActivity();
            // Starting in SUCCESS lets the restartPreviewAndDecode call at the end of the
            // constructor issue the first frame request.
            this.state = State.SUCCESS;
            try {
                CameraManager.getInstance(context).startPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
                GoloActivityManager.create().finishActivity();
            }

            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case FastHelpCapterFragment.DECODE:
                    Point cameraResolution = CameraManager.getInstance(context)
                            .getCameraResolution();
                    Rect rect = CameraManager.getInstance(context)
                            .getFramingRectInPreview();
                    // If the resolution or framing rect is missing, the frame is ignored and no
                    // new frame is requested.
                    if (cameraResolution != null && rect != null) {
                        // Y800 is an 8-bit grayscale format sized to the camera resolution, so the
                        // scanner reads one byte per pixel from the frame data.
                        Image barcode = new Image(cameraResolution.x, cameraResolution.y, "Y800");
                        // Passes the framing rectangle's edges in top, left, bottom, right order
                        // as the crop region.
                        barcode.setCrop(rect.top, rect.left, rect.bottom,
                                rect.right);
                        byte[] data = (byte[]) message.obj;
                        barcode.setData(data);

                        if (fragment != null && fragment.scanner != null) {
                            int result = fragment.scanner.scanImage(barcode);
                            // A zero result means no symbol was found, so another frame is
                            // requested; otherwise every symbol's data is joined in iteration
                            // order, so symbols "AB" and "12" give "AB12".
                            if (result != 0) {
                                SymbolSet syms = fragment.scanner.getResults();
                                StringBuilder resultText = new StringBuilder();
                                for (Symbol sym : syms) {
                                    resultText.append(sym.getData());
                                }
                                String lastResult = resultText.toString();
                                // Marking SUCCESS before handing off ends this round, and a later
                                // RESTART_PREVIEW can then request frames again.
                                this.state = State.SUCCESS;
                                fragment.handleDecode(lastResult);
                            } else {
                                CameraManager.getInstance(context).requestPreviewFrame(this,
                                        FastHelpCapterFragment.DECODE);
                            }
                        }
                    }
                    break;
                case FastHelpCapterFragment.RESTART_PREVIEW:
                    restartPreviewAndDecode();
                    break;
                default:
                    break;
            }
        }

        /**
         * DONE blocks any later restartPreviewAndDecode from requesting frames, and removing both
         * message types drops frames and restarts already queued.
         */
        public void quitSynchronously() {
            this.state = State.DONE;
            CameraManager.getInstance(context).stopPreview();
            removeMessages(FastHelpCapterFragment.RESTART_PREVIEW);
            removeMessages(FastHelpCapterFragment.DECODE);
        }

        private void restartPreviewAndDecode() {
            // Acts only after a hit or at construction; in PREVIEW a frame request is already
            // pending, and in DONE the camera has been stopped.
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                CameraManager.getInstance(context).requestPreviewFrame(this,
                        FastHelpCapterFragment.DECODE);
                fragment.drawViewfinder();
            }
        }

    }
}
