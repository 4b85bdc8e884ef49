/*
 * Builds the publish form for a maintenance post inside PublishSerActivity and sends it through
 * RepairLogic. The form can hold a text description, an optional voice recording, up to totalImg
 * photos, an optional report, a location and a reward amount, plus either a service-type grid or a
 * car-brand row, chosen by ApplicationConfig.APP_ID. onAttach gets or creates the RepairLogic and
 * OrderLogic singletons and registers one shared listener. onCreate starts the first location
 * request, and onCreateView builds the views. The form fills the shared repairInfo object, which
 * shareMaintenance completes and sends. The listener then handles the send result, RepairLogic
 * event 35 (which calls shareMaintenance) and the reward balance that OrderLogic returns.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.adapter.EmyConfGridViewAdapter;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyAmountGridView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.ShareRecordButton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The fragment is its own click, touch, long-click and record-finished listener, so onClick,
 * onTouch and onLongClick pick their action by view id. Visibility inside the pager comes from
 * setUserVisibleHint, and the async callbacks check it before touching the views.
 */
public class MaintenanceShareFragment extends ViewPagerFragment implements View.OnClickListener, View.OnTouchListener, ShareRecordButton.OnFinishedShareRecordListener, View.OnLongClickListener {
    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * PublishSerActivity; any other host throws ClassCastException there.
     */
    private PublishSerActivity activity;
    private View view;
    private Drawable loadDrawable;
    /**
     * Request code for LocationSearchActivity. onClick passes the literal 100, which lands in this
     * case of onActivityResult.
     */
    private static final int REQUEST_START_LOCATION = 100;
    /**
     * The photos chosen so far, in display order. setSelectImage may swap this for a subList view
     * of the picker result, so later removals through it also change the list it came from.
     */
    private List<ImgThumbBean> imgThumbBeans;
    private ImageView addPicFront;// 照片
    private ImageView addReportTvw;// 添加报告
    private FinalBitmap bitMapUtils;// 网络图片批量显示
    private RepairInfo repairInfo;
    private NormalDialog dialog;// 对话框
    private LinearLayout group_get_pic_layout;
    private MapLocation mapLocation;
    /**
     * Address of the last location fix or search pick. shareMaintenance overwrites it from
     * txt_address before sending, so whatever the label shows at that moment is what gets sent.
     */
    private String mAddress = "";
    private CheckBox cb_show_location;
    private TextView txt_address;
    private OrderLogic orderLogic;
    private EditText et_hongbao;// 红包编辑框
    private LinearLayout hongbao_layout;// 红包布局
    private String consult_hongbao;// 红包布局显示文字
    private TextView txt_hongbao;// 红包 显示文本
    private EditText despEdt;// 描述信息
    private final int REQ_SELE_PHONE_CODE = 2;// 图片
    private final int REQ_MY_REPORT_CODE = 3;// 我的报告
    private final int REQ_SELECT_CAR_BRAND = 4;// 选择车系
    /**
     * Pixel size of every thumbnail and add tile built in setSelectImage. dp_8 is the top and
     * bottom padding of each service-type cell in ConsultPublishAdapter.
     */
    private int dp_46;// 显示具体图片尺寸
    private int dp_8;
    private MyAmountGridView conf_gridView;
    private TextView voiceTime; // 录音时长显示
    private Button voiceCancelBtn;// 语音删除按钮
    /**
     * Path of the finished recording, or null when there is none. shareMaintenance,
     * onVoiceResultClick and the delete button all treat null as no voice.
     */
    private String voiceFilePath;// 语音文件路径
    private MediaPlayer mp;
    private RepairLogic repairLogic = null;
    private ShareRecordButton chat_btn_send_voice;// 发布语音布局
    private ImageView iv_voice;//语音播放动画
    private AnimationDrawable animationPlay;
    private LinearLayout share_voice_result;// 语音播放布局
    private RelativeLayout want_to_say_rlt;// 发布语音布局
    /**
     * Filled only in the APP_ID "121" branch of shareMaintenance, from the current car in
     * VehicleLogic.
     */
    private CarCord selectedCarCord = null;

    /**
     * Longitude and latitude are kept as strings and stay empty until a location fix or search
     * pick arrives. They are copied into repairInfo as they are.
     */
    private String lon = "";
    private String lat = "";
    private MaintenanceShared maintenanceShared;
    /**
     * Stays null until a location result supplies a city code.
     */
    private String cityNo;
    private String cityName = "深圳";
    /**
     * Key of the chosen service category. createSerTypeView defaults it to "1", the "142" branch
     * of shareMaintenance forces it to "1", and a successful send clears it. An empty value stops
     * the send with a toast.
     */
    private String tagTypeId;// 服务类型
    private List<Category> categories;// 列表Category 字段
    private ConsultPublishAdapter adapter;
    private List<EmyConfiguration> confList;
    /**
     * Reward balance parsed from the OrderLogic reply. The text watcher uses it as the upper limit
     * for the reward input, and the hint shows it cut to an int.
     */
    private double totalRed = 0;// 总的红包数
    /**
     * Gate for the reward text watcher. It is false until a balance reply succeeds, so text set
     * before then is not checked against totalRed.
     */
    private boolean getRedNumSuc;
    private RelativeLayout layout_car_brand;
    private TextView txt_car_brand;
    private String car_series_id;
    private String car_series_name;
    private String car_sub_type_name;
    /**
     * Written only by setUserVisibleHint and read by the location, reward and send callbacks so
     * that results arriving while the page is hidden do not change the form.
     */
    private Boolean isVisibleToUser;
    /**
     * Upper limit on photos. It is passed to the image picker and used by setSelectImage to trim
     * the list and to hide the add tile once reached.
     */
    private int totalImg = 6;
    private TextView report_name; // 报告名称
    /**
     * Report title taken from the fragment arguments in onAttach and shown by initData.
     */
    private String reportName = "";// 报告名称
    private ImageView reportDelImv;// 删除报告

    /**
     * Becoming visible while attached clears getRedNumSuc and asks OrderLogic for the balance
     * again, so the reward watcher ignores input until the new total arrives. Becoming hidden
     * stops any playback and puts the play icon and animation back to their first frame.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            getRedNumSuc = false;
            if (orderLogic != null) {
                orderLogic.getMyRedPackSum();
            }

        } else {
            // 停止播放
            if (mp != null) {
                mp.stop();
            }
            // 停止动画播放
            if (animationPlay != null && animationPlay.isRunning()) {
                iv_voice.setImageResource(R.drawable.share_voice_0);
                setAnimationState(animationPlay, false, 0);
            }

        }
    }

    /**
     * Runs before onCreate, so everything onCreate and onCreateView need is set up here. That
     * includes the logic singletons, a fresh RepairInfo, the image list, the hint text, the
     * placeholder drawable and the thumbnail sizes.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PublishSerActivity) activity;
        repairLogic = Singlton.getInstance(RepairLogic.class);
        if (repairLogic == null) {
            repairLogic = new RepairLogic(activity);
            Singlton.setInstance(repairLogic);
        }
        // The shared listener is registered for event ids 3, 25 and 35. These are the ids the
        // RepairLogic branch of the listener handles.
        repairLogic.addListener(listener, 3, 25, 35);
        orderLogic = Singlton.getInstance(OrderLogic.class);
        if (orderLogic == null) {
            orderLogic = new OrderLogic(activity);
            Singlton.setInstance(orderLogic);
        }
        mapLocation = new MapLocation();
        repairInfo = new RepairInfo();
        maintenanceShared = new MaintenanceShared();
        // Linking MaintenanceShared now lets shareMaintenance and the listener call
        // repairInfo.getMaintenanceShared() without a null check.
        repairInfo.setMaintenanceShared(maintenanceShared);
        imgThumbBeans = new ArrayList<ImgThumbBean>();
        consult_hongbao = getString(R.string.consult_hongbao);
        loadDrawable = getResources().getDrawable(R.drawable.golo_other_default_image);
        dp_46 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_46);
        dp_8 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_8);
        // When arguments exist, the report name and URL are stored in repairInfo at once. initData
        // shows them only when the activity was started with the PublishSerActivity action.
        Bundle bundle = getArguments();
        if (bundle != null) {
            reportName = bundle.getString("report_name");
            repairInfo.setReport(reportName);
            repairInfo.setReport_url(bundle.getString("report_url"));
        }


    }

    /**
     * Needs mapLocation and orderLogic from onAttach. It registers the location callback before
     * the first request so the first result is not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is one-shot: it stops locating after any result. It ignores results while
        // the page is hidden or detached, though the loading overlay is hidden either way.
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

            @Override
            public void onLocationResult(int what, LocationResult msg) {
                setLoadingDivProVisible(false);
                if (isVisibleToUser && isAdded()) {
                    if (mapLocation != null) {
                        mapLocation.locationStop();
                    }
                    if (msg != null) {
                        // Code 0 is the success case. Any other code, or a null message, shows the
                        // location-failed text.
                        if (msg.getCode() == 0) {
                            setLoadingDivProVisible(false);
                            // Starts an async reverse lookup. Its address is written into
                            // txt_address when it returns, replacing the text set just below.
                            // mAddress keeps the fix's own address until shareMaintenance reads
                            // the label.
                            LocationSearch.newInstance().requestLocation(
                                    getActivity(),
                                    msg.getLclatlng(),
                                    LanguageUtils.getLanguage(),
                                    new LocationSearch.OnGetLocationResultListener() {

                                        @Override
                                        public void onGetLocationResult(final LocationResult result) {
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                if (result != null) {
                                                    txt_address.setText(result.getAddress());

                                                }
                                            }
                                        }
                                    });
                            mAddress = msg.getAddress();
                            txt_address.setText(mAddress);
                            cityNo = msg.getCityCode();
                            cityName = msg.getCityName();
                            // The coordinates come from the fix itself, not from the reverse
                            // lookup.
                            lon = String.valueOf(msg.getLclatlng().getLongitude());
                            lat = String.valueOf(msg.getLclatlng().getLatitude());
                        } else {
                            txt_address.setText(getResources().getString(R.string.location_failed));
                        }
                    } else {
                        txt_address.setText(getResources().getString(R.string.location_failed));
                    }
                }

            }
        });
        mapLocation.requestLocation(activity);
        // OrderLogic is registered for event 3 only, the reward balance reply.
        orderLogic.addListener(listener, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is stored in a field. initView runs before initData because initData uses the
        // views it binds.
        view = loadView(R.layout.busi_publish_ser_layout, container, activity);
        initView(view);
        initData();
        return view;
    }

    /**
     * Asks for the location again only for a logged-in user whose location box is ticked and whose
     * address label is still empty, for example after an earlier failure left it blank. The
     * StatService page start here is paired with the page end in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            if (cb_show_location.isChecked() && StringUtils.isEmpty(txt_address.getText().toString())) {
                setLoadingDivProVisible(true, getString(R.string.locating));
                mapLocation.requestLocation(activity);
            }
        }
        StatService.onPageStart(getActivity(), MaintenanceShareFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), MaintenanceShareFragment.class.getName());
    }

    private void initView(View view) {
        conf_gridView = (MyAmountGridView) view.findViewById(R.id.conf_gridView);
        linear_conf_hint = (LinearLayout) view.findViewById(R.id.linear_conf_hint);
        layout_car_brand = (RelativeLayout) view.findViewById(R.id.layout_car_brand);
        txt_car_brand = (TextView) view.findViewById(R.id.txt_car_brand);
        // APP_ID "121" shows the service-type grid and its hint. "142" shows the car-brand row
        // instead, which opens VehicleCarBrandActivity. Any other id leaves all three views as the
        // layout defines them.
        if (ApplicationConfig.APP_ID.equals("121")) {
            conf_gridView.setVisibility(View.VISIBLE);
            linear_conf_hint.setVisibility(View.VISIBLE);
            layout_car_brand.setVisibility(View.GONE);
        } else if ("142".equals(ApplicationConfig.APP_ID)) {
            conf_gridView.setVisibility(View.GONE);
            linear_conf_hint.setVisibility(View.GONE);
            layout_car_brand.setVisibility(View.VISIBLE);
            layout_car_brand.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VehicleCarBrandActivity.class);
                    startActivityForResult(intent, REQ_SELECT_CAR_BRAND);
                }
            });
        }
        despEdt = (EditText) view.findViewById(R.id.write_descrip_edt);
        addPicFront = (ImageView) view.findViewById(R.id.add_pci_front_btn);
        group_get_pic_layout = (LinearLayout) view.findViewById(R.id.group_get_pic_layout);
        txt_address = (TextView) view.findViewById(R.id.txt_address);
        cb_show_location = (CheckBox) view.findViewById(R.id.checkbox_show_location);
        // Ticking the box starts a location request behind a loading overlay. Unticking it stops
        // locating and blanks the address, so shareMaintenance then sends a null place.
        cb_show_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setLoadingDivProVisible(true, getString(R.string.locating));
                    mapLocation.requestLocation(activity);
                } else {
                    setLoadingDivProVisible(false);
                    mapLocation.locationStop();
                    txt_address.setText("");
                }
            }
        });
        addReportTvw = (ImageView) view.findViewById(R.id.add_report_btn);// 添加报告按钮
        reportDelImv = (ImageView) view.findViewById(R.id.report_delete_iv);// 删除报告
        report_name = (TextView) view.findViewById(R.id.report_name);
        view.findViewById(R.id.txt_address_point).setOnClickListener(this);
        hongbao_layout = (LinearLayout) view.findViewById(R.id.hongbao_layout);// 红包布局
        txt_hongbao = (TextView) view.findViewById(R.id.txt_hongbao);// 红包显示文本
        et_hongbao = (EditText) view.findViewById(R.id.et_hongbao);// 红包 编辑框
        // First hint with totalRed still 0. The number is formatted into the text and then passed
        // again so getSpString can colour it.
        txt_hongbao.setText(getSpString(String.format(consult_hongbao, "" + (int) totalRed), "" + (int) totalRed));
        // The reward box stays disabled until a positive balance arrives in the OrderLogic branch
        // of the listener.
        et_hongbao.setEnabled(false);
        et_hongbao.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Acts only while visible and after a balance reply. A non-empty input is cut to two
            // decimals, parsed and checked against totalRed. The remaining balance is shown as an
            // int. An empty input shows the full balance again.
            @Override
            public void afterTextChanged(Editable s) {
                if (isVisibleToUser && getRedNumSuc) {
                    String rewardEdit = et_hongbao.getEditableText().toString().trim();
                    if (!StringUtils.isEmpty(rewardEdit)) {
                        try {
                            // Cutting happens only when at least one character follows the dot.
                            // For "3.456" the dot is at 1, so substring(0, 4) gives "3.45". The
                            // setText runs this watcher again, and the second pass keeps the
                            // value. "5." skips this step and parses as 5.0.
                            if (rewardEdit.contains(".") && rewardEdit.indexOf(".") + 1 < rewardEdit.length()) {
                                String[] rewardArray = rewardEdit.split("\\.");
                                if (!StringUtils.isEmpty(rewardArray[1]) && rewardArray[1].length() > 2) {
                                    String newRewardEdit = rewardEdit.substring(0, rewardEdit.indexOf(".") + 3);
                                    et_hongbao.setText(newRewardEdit);
                                    et_hongbao.setSelection(newRewardEdit.length());
                                }
                            }
                            // Reads the box again because the cut above may have changed it.
                            double et_double = Double.parseDouble(et_hongbao.getEditableText().toString().trim());
                            if (et_double <= totalRed) {
                                // The remainder is cut to an int: with totalRed 20 and input 3.45,
                                // 16.55 is shown as 16.
                                String total = "" + (int) (totalRed - et_double);
                                txt_hongbao.setText(getSpString(String.format(consult_hongbao, total), total));
                            } else {
                                // Clearing the box runs the watcher again with empty text, which
                                // restores the full balance in the hint.
                                et_hongbao.setText("");
                                Toast.makeText(activity, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            et_hongbao.setText("");
                            Toast.makeText(activity, getString(R.string.friends_input_format_success), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        txt_hongbao.setText(getSpString(String.format(consult_hongbao, "" + (int) totalRed), ""
                                + (int) totalRed));
                    }
                }
            }
        });
        addPicFront.setOnClickListener(this);
        addReportTvw.setOnClickListener(this);
        reportDelImv.setOnClickListener(this);
        addReportTvw.setOnLongClickListener(this);
        // Loads the thumbnails in setSelectImage. onDetach clears its memory cache.
        bitMapUtils = new FinalBitmap(activity);
        want_to_say_rlt = (RelativeLayout) view.findViewById(R.id.want_to_say_rlt);
        // Touches on the voice area go through onTouch to the record button, which then calls
        // onFinishedRecord.
        want_to_say_rlt.setOnTouchListener(this);
        share_voice_result = (LinearLayout) view.findViewById(R.id.share_voice_result);
        share_voice_result.setOnClickListener(this);
        voiceCancelBtn = (Button) view.findViewById(R.id.share_cancel_voice_view);
        voiceCancelBtn.setOnClickListener(this);
        // 录音按钮
        chat_btn_send_voice = (ShareRecordButton) view.findViewById(R.id.share_btn_send_voice);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);
        voiceTime = (TextView) view.findViewById(R.id.share_compose_voice_time);
        iv_voice = (ImageView) view.findViewById(R.id.share_btn_play_record);
        animationPlay = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_play_animation);
        // A MediaPlayer left from an earlier view of this fragment is released before a new one is
        // made. The completion listener puts the play icon and animation back when playback ends.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_voice.setImageResource(R.drawable.share_voice_0);
                setAnimationState(animationPlay, false, 0);
            }
        });
        // A user who is not logged in gets an overlay whose second text is the login prompt.
        // errorMessClick compares against that same string to open LoginActivity.
        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
                    getString(R.string.maintenance_immediately_login));
        }
    }

    /**
     * Bound in initView and shown or hidden together with conf_gridView by APP_ID.
     */
    private LinearLayout linear_conf_hint;

    /**
     * Builds the category grid only for APP_ID "121" and asks for the reward balance when the page
     * is already visible. The report thumbnail is shown only for the PublishSerActivity intent
     * action and only when the arguments gave a report.
     */
    private void initData() {
        if (ApplicationConfig.APP_ID.equals("121")) {
            createSerTypeView(conf_gridView);
        }
        if (isVisibleToUser && isAdded()) {
            orderLogic.getMyRedPackSum();
        }

        // 带入报告
        if (activity.getIntent().getAction() != null
                && activity.getIntent().getAction().equals("com.renvenix.golo3.car.maintenance.activity.PublishSerActivity")) {
            if (repairInfo.getReport() != null) {
                addReportTvw.setImageResource(R.drawable.file_thumb);
                reportDelImv.setVisibility(View.VISIBLE);
                report_name.setVisibility(View.VISIBLE);
                report_name.setText(reportName);
            }
        }

    }

    /**
     * 方法 创建服务类型
     *
     */
    private void createSerTypeView(GridView serTypesLyt) {
        confList = new ArrayList<EmyConfiguration>();
        conf_gridView.setSelector(new ColorDrawable(0));
        categories = new ArrayList<Category>();
        categories.add(new Category("2", "golo", 0, 0, 0, 0));
        categories.add(new Category("1", "汽车", 0, 0, 0, 0));
        categories.add(new Category("3", "生活", 0, 0, 0, 0));
        if (categories != null && categories.size() != 0) {
            for (int i = 0; i < categories.size(); i++) {
                EmyConfiguration configuration = new EmyConfiguration();
                configuration.setName(categories.get(i).getName());
                configuration.setId(categories.get(i).getStrKey());
                confList.add(configuration);
            }
            adapter = new ConsultPublishAdapter(confList, activity);
            conf_gridView.setAdapter(adapter);
            conf_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectPosition(position);
                    tagTypeId = confList.get(position).getId();
                }
            });
            // Position 1 holds the category with key "1", so the preselected cell matches the
            // tagTypeId set next.
            adapter.setSelectPosition(1);
            tagTypeId = "1";
        } else {
            conf_gridView.setVisibility(View.GONE);
        }
    }


    /**
     * Colours and resizes the first occurrence of changeText inside text, with a
     * TextAppearanceSpan whose size comes from WindowUtils.dip2px(16). changeText must occur in
     * text, or indexOf returns -1 and setSpan rejects the range. Every caller passes the same
     * number it formatted into text.
     */
    private SpannableString getSpString(String text, String changeText) {
        SpannableString sp = new SpannableString(text);
        ColorStateList orangeColors = ColorStateList.valueOf(0xffff8a00);
        sp.setSpan(new TextAppearanceSpan(null, 0, WindowUtils.dip2px(16), orangeColors, null),
                text.indexOf(changeText), text.indexOf(changeText) + changeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Playing the recording is handled in onVoiceResultClick.
        case R.id.share_voice_result:// 播放语音
            onVoiceResultClick();
            break;
        // Deleting the voice clip restores the record area, drops the path so nothing is sent, and
        // stops the player and its animation.
        case R.id.share_cancel_voice_view:// 删除语音
            want_to_say_rlt.setVisibility(View.VISIBLE);
            share_voice_result.setVisibility(View.GONE);
            voiceCancelBtn.setVisibility(View.GONE);
            voiceFilePath = null;
            mp.stop();
            iv_voice.setImageResource(R.drawable.share_voice_0);
            setAnimationState(animationPlay, false, 0);
            break;
        case R.id.add_pci_front_btn:
            // Opens the picker allowing up to totalImg images. The result comes back under
            // REQ_SELE_PHONE_CODE.
            GoloIntentManager.startSelectImageView(this, REQ_SELE_PHONE_CODE, 2, totalImg);
            break;
        case R.id.add_report_btn:// 添加报告
            Intent intentSelectReport = new Intent(activity, TechnicianReportActivity.class);
            // The select_report extra asks TechnicianReportActivity to return a pick. The
            // REQ_MY_REPORT_CODE case expects a ReportItem under "REPORT".
            intentSelectReport.putExtra("select_report", "select_report");
            startActivityForResult(intentSelectReport, REQ_MY_REPORT_CODE);
            break;
        case R.id.report_delete_iv:// 删除报告
            delReport();
            break;
        // Searching for an address is offered only while the location box is ticked. The result
        // comes back under REQUEST_START_LOCATION.
        case R.id.txt_address_point: {
            if (cb_show_location.isChecked()) {
                Intent intent = new Intent(activity, LocationSearchActivity.class);
                intent.putExtra("type", "3");
                startActivityForResult(intent, 100);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Undoes the setup done in onAttach, onCreate and initView. It unregisters the listener from
     * both logics, finishes locating, closes OrderLogic requests and releases the player. Setting
     * mapLocation to null makes the location callbacks skip their stop call.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (repairLogic != null) {
            repairLogic.removeListener(listener);
        }
        bitMapUtils.clearMemoryCache();
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
        if (animationPlay.isRunning()) {
            animationPlay.stop();
            animationPlay = null;
        }
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
            orderLogic.closeRequest();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }


    /**
     * Only RESULT_OK results are handled. A cancelled pick leaves the photos, report, car brand
     * and address as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQ_SELE_PHONE_CODE:
                // The fixed add button from the layout is hidden because setSelectImage adds its
                // own add tile after the thumbnails.
                addPicFront.setVisibility(View.GONE);
                getlocalPic(data);
                break;
            // 组合报告
            case REQ_MY_REPORT_CODE:
                ReportItem report = (ReportItem) data.getSerializableExtra("REPORT");
                addReportTvw.setImageResource(R.drawable.file_thumb);
                reportDelImv.setVisibility(View.VISIBLE);
                report_name.setVisibility(View.VISIBLE);
                // Stores the report's car_num_theme as the report name and its URL. delReport and
                // the send use those fields.
                repairInfo.setReport(report.getCar_num_theme());
                repairInfo.setReport_url(report.getUrl());
                report_name.setText(report.getCar_num_theme());
                break;
            case REQ_SELECT_CAR_BRAND:
                // Each extra is copied only when present, so a missing extra keeps the value from
                // an earlier pick. The sub-type name is shown when set, else the brand. Only
                // car_series_id is checked and sent by shareMaintenance.
                if (data.hasExtra("brand")) {
                    car_series_name = data.getStringExtra("brand");
                }
                if (data.hasExtra("auto_id")) {
                    car_series_id = data.getStringExtra("auto_id");
                }
                if (data.hasExtra("sub_name")) {
                    car_sub_type_name = data.getStringExtra("sub_name");
                }
                if (!StringUtils.isEmpty(car_sub_type_name)) {
                    txt_car_brand.setText(car_sub_type_name);
                } else {
                    txt_car_brand.setText(car_series_name);
                }
                break;
            case REQUEST_START_LOCATION:
                // The picked place replaces the address, coordinates and city from the last
                // location fix.
                LocationResult result = (LocationResult) data
                        .getSerializableExtra("result");
                mAddress = result.getAddress();
                LcLatlng lcLatlng = result.getLclatlng();
                lon = String.valueOf(lcLatlng.getLongitude());
                lat = String.valueOf(lcLatlng.getLatitude());
                cityNo = result.getCityCode();
                cityName = result.getCityName();
                txt_address.setText(mAddress);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 合并选择的图片并显示
     *
     * @param data
     */
    private void getlocalPic(Intent data) {
        @SuppressWarnings("unchecked")
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
        if (imgThumbBeans != null) {
            if (result != null && result.size() < totalImg) {
                imgThumbBeans.addAll(result);
            } else {
                imgThumbBeans = result;
            }
            setSelectImage(imgThumbBeans);
        } else {
            imgThumbBeans = result;
            setSelectImage(imgThumbBeans);
        }
    }

    /**
     * 加载图片
     *
     */
    private void setSelectImage(final List<ImgThumbBean> list) {
        group_get_pic_layout.removeAllViews();
        //添加生成多个图片布局
        if (list != null && list.size() > 0) {
            if (list.size() >= totalImg) {
                // subList is a view over list. imgThumbBeans now points at it, so removals through
                // subList also remove from the list passed in.
                final List<ImgThumbBean> subList = list.subList(0, totalImg);
                imgThumbBeans = subList;
                for (int i = 0; i < totalImg; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 设置图片加载显示尺寸
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(dp_46, dp_46);
                    ImageView pic = new ImageView(activity);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Ids start at 1 because RelativeLayout treats 0 in a rule as no anchor. The
                    // delete icon's ALIGN_RIGHT rule needs this id to sit on its own picture.
                    pic.setId(i + 1);
                    pic.setTag(i);
                    pic.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The index in the tag was fixed when the row was built. Each
                            // confirmed removal rebuilds the whole row, so the tags match the list
                            // again.
                            final int index = (Integer) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    // Removing through subList and calling setSelectImage again
                                    // shows the shorter list. Dropping below totalImg brings the
                                    // add tile back.
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                    // 删除按钮
                    ImageView delete = new ImageView(activity);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic
                            .getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete icon and the long press on the picture use the same
                            // confirm dialog and the same removal by index.
                            final int index = (Integer) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    // Loads the thumbnail path with loadDrawable passed twice as the default
                    // image.
                    bitMapUtils.display(pic, subList.get(i).getImgthumb(), loadDrawable, loadDrawable);
                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
            } else {
                // Fewer than totalImg photos: all of them are shown and the list itself becomes
                // imgThumbBeans, so removals change it in place.
                int count = list.size();
                final List<ImgThumbBean> subList = list;
                imgThumbBeans = list;
                for (int i = 0; i < count; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 设置图片加载显示尺寸
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(dp_46, dp_46);
                    ImageView pic = new ImageView(activity);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pic.setId(i + 1);
                    pic.setTag(i);
                    pic.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            final int index = (Integer) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                    // 删除按钮
                    ImageView delete = new ImageView(activity);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic
                            .getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int index = (Integer) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    bitMapUtils.display(pic, subList.get(i).getImgthumb(),
                            loadDrawable, loadDrawable);
                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
                RelativeLayout layout = new RelativeLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置图片加载显示尺寸
                RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(dp_46, dp_46);
                ImageView add = new ImageView(activity);
                add.setLayoutParams(picParams);
                add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                add.setImageResource(R.drawable.add_bg);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker is limited to the free slots: with 4 photos already chosen,
                        // it allows 6 - 4 = 2 more.
                        GoloIntentManager.startSelectImageView(MaintenanceShareFragment.this, REQ_SELE_PHONE_CODE,
                                2, totalImg - imgThumbBeans.size());
                    }
                });
                layout.addView(add);
                layout.setLayoutParams(params);
                group_get_pic_layout.addView(layout);
            }
        } else {
            // With no photos, only the add tile is shown, and it allows the full totalImg.
            RelativeLayout layout = new RelativeLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置图片加载显示尺寸
            RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(dp_46, dp_46);
            ImageView add = new ImageView(activity);
            add.setLayoutParams(addParams);
            add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            add.setImageResource(R.drawable.add_bg);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(MaintenanceShareFragment.this, REQ_SELE_PHONE_CODE,
                            2, totalImg);
                }
            });
            layout.addView(add);
            layout.setLayoutParams(params);
            group_get_pic_layout.addView(layout);
        }
    }

    /**
     * Each delete prompt gets a new dialog, after dismissing any that is still showing. Callers
     * set the click listener on the returned field: the right button confirms and the left one
     * cancels.
     */
    private void initDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(activity, null, getString(R.string.dialog_ask_del),
                getString(R.string.gre_cancel), getString(com.renvenix.golo3.business.R.string.confirm));
    }

    // 判断用户是否登录再调用分享拉吧的 接口
    private void shareMaintenance() {
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            if (ApplicationConfig.APP_ID.equals("121")) {// 121绑定车型
                // APP_ID "121" sends the current car from VehicleLogic and stops with a toast when
                // there is none. is_checked is 1 only when the car has a serial number, and the
                // brand id falls back to "1".
                selectedCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if (selectedCarCord == null) {
                    Toast.makeText(activity,
                            getString(R.string.maintenance_no_car), Toast.LENGTH_SHORT).show();
                    return;
                }
                repairInfo.getMaintenanceShared().setCar_no(selectedCarCord.getMine_car_id());
                // A LinkedHashMap keeps the four car fields in the order they are put: brand,
                // model, year, discharge.
                LinkedHashMap<String, String> carInfos = new LinkedHashMap<String, String>();
                carInfos.put("brand", selectedCarCord.getCar_series_name());
                carInfos.put("model", selectedCarCord.getCar_sub_type_name());
                carInfos.put("year", selectedCarCord.getCar_producing_year());
                carInfos.put("discharge", selectedCarCord.getCar_displacement());
                repairInfo.setCar_info(carInfos);
                repairInfo.setCar_logo(selectedCarCord.getLogo_url());
                if (Utils.isEmpty(selectedCarCord.getSerial_no())) {
                    repairInfo.setIs_checked(0);
                } else {
                    repairInfo.setIs_checked(1);
                }
                if (!StringUtils.isEmpty(selectedCarCord.getCar_series_id())) {
                    repairInfo.setCar_brand_id(selectedCarCord.getCar_series_id());
                } else {
                    repairInfo.setCar_brand_id("1");
                }
            } else if ("142".equals(ApplicationConfig.APP_ID)){
                // APP_ID "142" has no category grid, so it fixes tagTypeId and pFlag to "1" and
                // requires a car series picked through layout_car_brand.
                tagTypeId = "1";
                repairInfo.setpFlag("1");
                if (StringUtils.isEmpty(car_series_id)) {
                    Toast.makeText(activity, getString(R.string.car_pl_brand), Toast.LENGTH_SHORT).show();
                    return;
                }
                repairInfo.setCar_brand_id(car_series_id);
            }
            String shareContentTmp = despEdt.getText().toString().trim();// 说明
            // Either a description or a voice recording is required. The service-type check below
            // runs only after this one passes.
            if ((StringUtils.isEmpty(shareContentTmp))
                    && voiceFilePath == null) {
                Toast.makeText(activity,
                        getString(R.string.maintenance_input_or_say_something), Toast.LENGTH_SHORT).show();
            } else {
                mAddress = txt_address.getText().toString();
                if (StringUtils.isEmpty(tagTypeId)) {
                    Toast.makeText(activity,
                            getString(R.string.maintenance_choose_service_type), Toast.LENGTH_SHORT).show();
                } else {
                    repairInfo.setConsult_type(tagTypeId);
                    repairInfo.setLatitude(lat);
                    repairInfo.setLongitude(lon);
                    // The address goes out only while the location box is ticked. Coordinates and
                    // city are sent regardless.
                    repairInfo.setPlace(cb_show_location.isChecked() ? mAddress : null);
                    repairInfo.setCityNo(cityNo);
                    repairInfo.setCity(cityName);
                    repairInfo.setContent(shareContentTmp);
                    //共享语音时间
                    if (voiceFilePath != null) {
                        repairInfo.setVoiceFile(new File(voiceFilePath));
                        String strVoiceLong = voiceTime.getText().toString();
                        // The duration label has the form set in onFinishedRecord, for example 12
                        // followed by a quote mark. Cutting at the quote leaves "12".
                        repairInfo.setVoiceLong(strVoiceLong.substring(0, strVoiceLong.indexOf("\"")));
                    }
                    // Each non-null photo becomes its own one-item list holding its getImg value.
                    // Only when exactly one photo is chosen does it read the thumbnail file to
                    // send that image's width and height.
                    if (imgThumbBeans.size() > 0) {
                        List<List<String>> imgList = new ArrayList<List<String>>();
                        for (int i = 0; i < imgThumbBeans.size(); i++) {
                            if (imgThumbBeans.get(i) != null) {
                                if (imgThumbBeans.size() == 1) {
                                    Drawable drawable = BitmapDrawable
                                            .createFromPath(imgThumbBeans.get(i).getImgthumb());
                                    repairInfo.setImgWidth(drawable.getMinimumWidth());
                                    repairInfo.setImgHeight(drawable.getMinimumHeight());
                                }
                                List<String> img = new ArrayList<String>();
                                img.add(imgThumbBeans.get(i).getImg());
                                imgList.add(img);
                            }
                        }
                        repairInfo.setImage(imgList);
                    }
                    // Fixed values sent with every post: is_oversea "0", range type 1 and an empty
                    // range value.
                    repairInfo.setIs_oversea("0");
                    repairInfo.getMaintenanceShared().getRange().setType(1);
                    repairInfo.getMaintenanceShared().getRange().setValue("");
                    // A non-empty reward is parsed and formatted with StringUtils.num2Format. An
                    // empty box sends a null reward.
                    if (!StringUtils.isEmpty(et_hongbao.getText().toString())) {
                        repairInfo.setReward(StringUtils.num2Format.format(Double.parseDouble(et_hongbao.getText().toString())));
                    } else {
                        repairInfo.setReward(null);
                    }
                    // The progress dialog shown here is dismissed in the listener's event 3
                    // branch, whatever the result.
                    GoloProgressDialog.showProgressDialog(activity, com.renvenix.golo3.map.R.string.string_sending);
                    repairLogic.shareMaintenanceInfo(repairInfo, shareContentTmp, "12");
                }
            }
        }
    }

    /**
     * 方法 提示信息
     *
     */
    private final PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... params) {
            if (sender instanceof RepairLogic) {
                switch (eventID) {
                case 3:// 分享结果
                    // A send result with "suc" as its first parameter, arriving while the page is
                    // visible, resets the whole form and switches the activity to tab page 1. Any
                    // other first parameter only shows the failure toast.
                    if (isVisibleToUser && isAdded() && params != null && params.length > 0) {
                        if (params[0].toString().equals("suc")) {
                            despEdt.setText("");
                            repairInfo.setContent(null);
                            tagTypeId = null;
                            car_series_name = null;
                            car_sub_type_name = null;
                            car_series_id = null;
                            txt_car_brand.setText("");
                            // After a successful send the location callback is replaced by a
                            // simpler one. It has no reverse lookup and no visibility check, and
                            // it fills the address from the fix directly.
                            mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                                @Override
                                public void onLocationResult(int what, LocationResult msg) {
                                    setLoadingDivProVisible(false);
                                    if (mapLocation != null) {
                                        mapLocation.locationStop();
                                    }
                                    if (msg != null && msg.getCode() == 0) {
                                        mAddress = msg.getAddress();
                                        txt_address.setText(mAddress);
                                        cityNo = msg.getCityCode();
                                        cityName = msg.getCityName();
                                        lon = String.valueOf(msg.getLclatlng()
                                                .getLongitude());
                                        lat = String.valueOf(msg.getLclatlng()
                                                .getLatitude());
                                    } else {
                                        txt_address.setText(R.string.location_failed);
                                    }
                                }
                            });
                            want_to_say_rlt.setVisibility(View.VISIBLE);
                            share_voice_result.setVisibility(View.GONE);
                            voiceCancelBtn.setVisibility(View.GONE);
                            voiceFilePath = null;
                            mp.stop();
                            iv_voice.setImageResource(R.drawable.share_voice_0);
                            setAnimationState(animationPlay, false, 0);
                            repairInfo.setVoiceFile(null);
                            repairInfo.setVoiceLong(null);
                            // Emptying the list and calling setSelectImage leaves only the add
                            // tile in the photo row.
                            imgThumbBeans.clear();
                            repairInfo.setImage(null);
                            setSelectImage(imgThumbBeans);
                            repairInfo.setCar_info(null);
                            repairInfo.setCar_logo(null);
                            toDelRep();
                            // Called whatever the APP_ID is. It also sets tagTypeId back to "1"
                            // after it was cleared above.
                            createSerTypeView(conf_gridView);
                            hongbao_layout.setVisibility(View.GONE);
                            et_hongbao.setText("");
                            activity.tabView.setCurrentPage(1);
                            // Event 38 is sent on through RepairLogic after a successful send.
                            repairLogic.fireEvent(38);
                            Toast.makeText(activity, getString(R.string.maintenance_share_success),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, getString(R.string.maintenance_share_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    GoloProgressDialog.dismissProgressDialog(activity);
                    break;
                // Event 25 hides the loading overlay and, while visible, fetches the reward
                // balance again.
                case 25:
                    setLoadingProVisible(false);
                    if (isVisibleToUser) {
                        orderLogic.getMyRedPackSum();
                    }
                    break;
                // Event 35 starts the send.
                case 35:
                    shareMaintenance();
                    break;
                default:
                    break;
                }
            } else if (sender instanceof OrderLogic) {
                // params[0] is cast before the event switch. The balance reply marks success with
                // "succ", while the RepairLogic send result uses "suc".
                String suc = (String) params[0];
                switch (eventID) {
                case 3:// 红包总数
                    if (isVisibleToUser && isAdded()) {
                        if ("succ".equals(suc)) {
                            getRedNumSuc = true;
                            String result = (String) params[1];
                            // The balance comes as a string in params[1]. It is parsed once and
                            // kept as the limit for the reward watcher.
                            totalRed = Double.parseDouble(result);
                            if (totalRed > 0) {
                                hongbao_layout.setVisibility(View.VISIBLE);
                                et_hongbao.setEnabled(true);
                                double tempRed = 0;
                                // A total above 1 prefills 10, or the total if smaller; a total
                                // above 0 and up to 1 hides the reward layout again and prefills 0.
                                if (totalRed > 1) {
                                    tempRed = Math.min(10, totalRed);
                                } else {
                                    hongbao_layout.setVisibility(View.GONE);
                                }
                                txt_hongbao.setText(getSpString(String.format(consult_hongbao, "" + (int) totalRed), "" + (int) totalRed));
                                // getRedNumSuc is already true, so this setText runs the watcher.
                                // With a balance of 25 the box gets 10 and the hint drops to 15.
                                // With a prefill of 0 the hint keeps the full balance.
                                et_hongbao.setText("" + (int) tempRed);
                            } else {
                                // A zero or negative balance keeps the box disabled and leaves the
                                // layout as it was.
                                et_hongbao.setEnabled(false);
                            }
                        } else {
                            et_hongbao.setEnabled(false);
                            getRedNumSuc = false;
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * 方法 设置动画播放状态
     *
     *
     */
    private void setAnimationState(AnimationDrawable animaition, boolean isshow, int index) {
        if (animaition != null) {
            if (isshow) {
                if (animaition.isRunning()) {// 是否正在运行！
                    animaition.stop();// 停止
                    animaition.selectDrawable(index);// 选择第index帧
                }
                animaition.start();
            } else {
                animaition.stop();
                animaition.selectDrawable(index);
            }
        }
    }

    /**
     * 方法 点击语音按钮的触发事件
     *
     */
    public void onVoiceResultClick() {
        if (voiceFilePath != null) {
            // 设置播放图标
            iv_voice.setImageDrawable(animationPlay);
            // 设置播放语音动画
            setAnimationState(animationPlay, true, 0);
            try {
                mp.reset();
                mp.setDataSource(voiceFilePath);
                mp.prepare();
                mp.start();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (v.getId()) {
        case R.id.want_to_say_rlt:
            // 录音
            chat_btn_send_voice.recordVoice(event);
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
    * 方法 OnFinishedShareRecordListener接口的返回方法
    * @param audioPath 返回的文件路径
    * @param time 录音时长
    */
    @Override
    public void onFinishedRecord(String audioPath, String time) {
        voiceTime.setText(time + "\"");
        voiceFilePath = audioPath;
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 方法 点击提示文本，跳转登录
     */
    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            activity.showActivity(getActivity(), LoginActivity.class);
        }
    }

    /**
     * 方法 长按添加报告按钮
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        // 添加报告按钮
        case R.id.add_report_btn:
            delReport();
            break;
        }

        return true;
    }

    /**
    * 方法 删除报告
    *
    */
    private void toDelRep() {
        repairInfo.setReport_url(null);
        repairInfo.setReport(null);
        reportDelImv.setVisibility(View.GONE);
        report_name.setVisibility(View.GONE);
        addReportTvw.setImageResource(R.drawable.add_bg);
    }

    /**
     * 方法 删除报告对话框
     *
     */
    private void delReport() {
        if (repairInfo.getReport_url() != null) {
            initDialog();
            dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
                @Override
                public void rightClick() {
                    dialog.dismiss();
                    toDelRep();
                }

                @Override
                public void leftClick() {
                    dialog.dismiss();
                }
            });
        }
    }

    // 适配器
    class ConsultPublishAdapter extends EmyConfGridViewAdapter {
        private List<EmyConfiguration> list;
        /**
         * -1 means no cell is checked until setSelectPosition is called.
         */
        private int selectPosition = -1;

        public ConsultPublishAdapter(List<EmyConfiguration> list, Context mContext) {
            super(list, mContext);
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(activity).inflate(
                    R.layout.emy_conf_gridview_item, null);
            CheckBox childBox = (CheckBox) v.findViewById(com.renvenix.golo3.map.R.id.childBox);
            childBox.setBackgroundResource(R.drawable.orange_selector);
            childBox.setPadding(0, dp_8, 0, dp_8);
            childBox.setText(list.get(position).getName());
            if (position == selectPosition) {
                childBox.setChecked(true);
                childBox.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            } else {
                childBox.setChecked(false);
                childBox.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            }
            return v;
        }

        /**
         * Calling notifyDataSetChanged redraws the grid so only the new position shows as checked.
         */
        public void setSelectPosition(int position) {
            this.selectPosition = position;
            notifyDataSetChanged();
        }
    }
}
