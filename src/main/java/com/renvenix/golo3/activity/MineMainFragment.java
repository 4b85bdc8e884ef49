/*
 * Builds the "mine" tab: a header with the user's avatar and nickname, then groups of menu rows
 * built from a JSON asset, where each row's view id, icon and texts are looked up from resource
 * names. Clicks go through a login check and are then routed by view id to other screens. Each
 * onResume checks for an app update and, depending on APP_ID, for diagnostic software and
 * connector upgrades and the red-envelope balance. The update and vehicle callbacks set boolean
 * flags, show or hide a row's alert badge and call refreshBottomVisibleOrGone, which fires event
 * 255 with the combined result through UnReadMsg. onCreateView must run first, because the
 * callbacks find their badges under mineLayoutParent.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.favorite.activity.MyFavorite;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.VehicleUtils;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的 页面
@SuppressLint("ResourceAsColor")
public class MineMainFragment extends Fragment implements View.OnClickListener,
        PropertyListener {
    /**
     * Loads the avatar in updateView; it is created in onCreateView and is cleared and set to null
     * in onDestroy.
     */
    private FinalBitmap finalbitmap;

    private ImageView imgview_head;

    /**
     * hongbao_to is not set in initView; getBill looks it up as the right-hand text of the
     * red-envelope row.
     */
    private TextView txt_nickname, hongbao_to;

    /**
     * Created in onCreateView and used only by getBill to fetch the account balance.
     */
    private RedEnvelopesInterfaces redenvelopesinterfaces;

    /**
     * Set only when the update check succeeds with code 0; a null value there means no newer
     * version.
     */
    private UpdateInfo ui;// 检查更新返回的版本信息

    private RelativeLayout layout_imgview_head;

    /**
     * initView adds one group layout per JSON group to this container, and the badge lookups
     * search it by row id.
     */
    private LinearLayout mineLayoutParent;
    /**
     * Kept as a field because initView inflates the group and child layouts with it rather than
     * with the method parameter.
     */
    private LayoutInflater inflater;
    private boolean hasOrder = false;// 是否有订单
    /**
     * Written by the GetVersion callback and read by both branches of refreshBottomVisibleOrGone.
     */
    private boolean hasNewVersion = false;// 是否有最新版本
    /**
     * Reset to false at the start of getVehicleUpdate and set from the diagnostic software version
     * callback.
     */
    private boolean carSoftNewVersion = false;// 诊断软件是否有最新版本
    /**
     * Reset to false at the start of getVehicleUpdate and set from the connector version callback.
     */
    private boolean connectorNewVersion = false;// 通讯设备是否有最新版本
    /** 车系配置接口 **/
    private VehicleConfigInterface configManager;
    /** 连接器升级接口 **/
    private ConnectorManagerInterface connectorManager;

    /**
     * Inflates the page and builds the menu, then creates the image loader and red-envelope client
     * that onResume later needs for updateView and getBill.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View messageLayout = inflater.inflate(R.layout.mine_main_fragment_layout, container, false);
        // Must be stored before initView runs, because initView inflates every group and row with
        // this field.
        this.inflater = inflater;
        initView(messageLayout);

        finalbitmap = new FinalBitmap(getActivity());
        redenvelopesinterfaces = new RedEnvelopesInterfaces(getActivity());
        return messageLayout;
    }

    /**
     * Reads the asset as a JSON array of groups, where each group is an array of row objects with
     * the keys icon, title, description and id; for example, [[a,b],[c]] gives two groups with two
     * rows and one row. When the asset is empty, no rows are built. A JSONException stops the
     * build at the failing entry, and rows added before it stay on screen.
     */
    private void initView(View view) {
        imgview_head = (ImageView) view.findViewById(R.id.imgview_head);
        layout_imgview_head = (RelativeLayout) view.findViewById(R.id.layout_imgview_head);
        layout_imgview_head.setOnClickListener(this);
        txt_nickname = (TextView) view.findViewById(R.id.txt_nickname);

        mineLayoutParent = (LinearLayout) view.findViewById(R.id.mine_layout_parent);
        // The arrow is shown only in the seller app; onClick gives the header a seller-specific
        // target in that case too.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            view.findViewById(R.id.head_arrow).setVisibility(View.VISIBLE);
        }
        String mineLayoutConfigStr = WindowUtils.getAssetsFileContent("mine_main_layout_config.txt");
        if (!TextUtils.isEmpty(mineLayoutConfigStr)) {
            try {
                JSONArray jsonArray = new JSONArray(mineLayoutConfigStr);
                int length = jsonArray.length();

                // getDimension returns pixels as a float; the cast drops the fraction.
                int dp_10 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
                int dp60 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_60);

                for (int groupIndex = 0; groupIndex < length; groupIndex++) {
                    // Inflated with no parent, so the layout params passed to addView below decide
                    // the size.
                    LinearLayout groupLayout = (LinearLayout) inflater.inflate(
                            R.layout.find_single_group_layout, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 不是大组组的第一个的话，就要代上margin
                    if (groupIndex != 0) {
                        layoutParams.topMargin = dp_10;
                    }
                    mineLayoutParent.addView(groupLayout, layoutParams);

                    LinearLayout groupChildLayout = (LinearLayout) groupLayout
                            .findViewById(R.id.group_layout);

                    // getJSONArray throws a JSONException if a group entry is not an array, which
                    // ends the whole build.
                    JSONArray groupJsonArray = jsonArray.getJSONArray(groupIndex);
                    int groupLength = groupJsonArray.length();
                    for (int childIndex = 0; childIndex < groupLength; childIndex++) {
                        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.find_single_child_layout, null);
                        // The divider shows under every row except the last in its group; in a
                        // three-row group, rows 0 and 1 show it and row 2 hides it.
                        if (childIndex != groupLength - 1) {
                            relativeLayout.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
                        } else {
                            relativeLayout.findViewById(R.id.bottom_view).setVisibility(View.GONE);
                        }
                        ImageView iconImageView = (ImageView) relativeLayout
                                .findViewById(R.id.title_image);
                        TextView titleTextView = (TextView) relativeLayout
                                .findViewById(com.renvenix.golo3.map.R.id.title);
                        TextView descriptionTextView = (TextView) relativeLayout
                                .findViewById(R.id.description);
                        JSONObject jsonObject = groupJsonArray
                                .getJSONObject(childIndex);
                        // Each getString throws if its key is missing; the name is turned into a
                        // resource id by WindowUtils.
                        iconImageView.setBackgroundResource(WindowUtils
                                .getDrawableResId(jsonObject.getString("icon")));
                        titleTextView
                                .setText(WindowUtils.getStringResId(jsonObject
                                        .getString("title")));
                        descriptionTextView.setText(WindowUtils
                                .getStringResId(jsonObject
                                        .getString("description")));
                        // The row takes its id from the config, and onClick and getUnReadMsgAlert
                        // match on these ids, so the config names must resolve to the R.id values
                        // used there.
                        relativeLayout.setId(WindowUtils.getIDResId(jsonObject.getString("id")));
                        relativeLayout.setOnClickListener(this);

                        LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // View.findViewById returns the view itself when its own id matches, so
                        // this hides the whole collect row.
                        if (relativeLayout.getId() == R.id.layout_all_collect) {
                            relativeLayout.findViewById(R.id.layout_all_collect).setVisibility(View.GONE);
                        }
                        groupChildLayout.addView(relativeLayout, childLayoutParams);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the row by id under mineLayoutParent, then returns the alert badge inside that row;
     * the row must have been built from the config.
     */
    private TextView getUnReadMsgAlert(int id) {
        return (TextView) mineLayoutParent.findViewById(id).findViewById(R.id.unread_message_alert);
    }

    /**
     * Same row lookup as getUnReadMsgAlert, but returns the row's count text.
     */
    private TextView getUnReadMsgCount(int id) {
        return (TextView) mineLayoutParent.findViewById(id).findViewById(R.id.unread_message_count);
    }

    /**
     * Runs the refreshes on every return to the page. The vehicle upgrade check runs only for app
     * 121 outside experience mode, and the balance check only for apps 121 and 142.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPageEnd in onPause to mark the page's visible time for the
        // stats service.
        StatService.onPageStart(getActivity(), MineMainFragment.class
                .getName());
        updateView();
        GetVersion();
        if (!ApplicationConfig.isEXPERIENCE() && ApplicationConfig.APP_ID.equals("121")) {
            getVehicleUpdate();
        }
        if (ApplicationConfig.APP_ID.equals("121")
                || "142".equals(ApplicationConfig.APP_ID)) {
            getBill();
        }
    }


    /**
     * Called from onResume and on event 1 from UserInfoManager. Experience mode shows a blank name
     * and the default head image; otherwise the avatar URL is loaded if present.
     */
    private void updateView() {
        if (ApplicationConfig.isEXPERIENCE()) {
            txt_nickname.setText("");
            imgview_head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        } else {
            // When the avatar URL is non-empty, FinalBitmap loads it into the view with the shared
            // head display config; otherwise the default drawable is set right away.
            if (!(StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserFace(3))))
                finalbitmap.display(imgview_head,
                        Singlton.getInstance(UserInfoManager.class).getUserFace(3),
                        GoloApplication.getHeadBitmapDisplayConfig());
            else
                imgview_head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);

            txt_nickname.setText(Singlton.getInstance(
                    UserInfoManager.class).getNickname());
        }
    }

    /**
     * Any click while logged out opens LoginActivity, whatever the row, so none of the targets
     * below can be reached without a login.
     */
    @Override
    public void onClick(View v) {
        if (!(Singlton.getInstance(UserInfoManager.class).checkIsLogin())) {
            Intent login = new Intent(getActivity(),
                    LoginActivity.class);
            startActivity(login);
        } else {
            switch (v.getId()) {
                // Nothing happens unless the user has a car. An incomplete car whose belong is "0"
                // opens the modify screen with the isIncomplete and goSetting flags; any other car
                // opens the normal settings.
                case R.id.car_setting:// 车辆设置
                    if (DiagnoseProcessManager.hasCar(getActivity())) {
                        CarCord car = Singlton.getInstance(
                                VehicleLogic.class).getCurrentCarCord();
                        // "0".equals is null-safe, so the isEmpty check only adds an explicit
                        // guard before it.
                        if (VehicleLogic.isCarIncompleteInfo(car)
                                && !CommonUtils.isEmpty(car.getBelong())
                                && "0".equals(car.getBelong())) {
                            Intent intent = new Intent(getActivity(),
                                    VehicleConfigInfoModifyActivity.class);
                            intent.putExtra("isIncomplete", true);
                            intent.putExtra("goSetting", true);
                            startActivity(intent);
                        } else {
                            Intent carSetting = new Intent(getActivity(),
                                    VehicleSettingActivity.class);
                            getActivity().startActivity(carSetting);
                        }
                    }
                    break;
                case R.id.layout_all_collect: {// 我的收藏
                    // App 142 opens its collect screen by a class name taken from
                    // ApplicationConfig, with no compile-time class reference; other apps open
                    // MyFavorite.
                    if ("142".equals(ApplicationConfig.APP_ID)) {
                        Intent collect = new Intent();
                        collect.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianCollect());
                        getActivity().startActivity(collect);
                    } else {
                        Intent i = new Intent(getActivity(), MyFavorite.class);
                        getActivity().startActivity(i);
                    }
                }
                break;
                case R.id.layout_all_myaccount: {// 我的账户
                    Intent intentMyAccount = new Intent();
                    // The target class name comes from ApplicationConfig and is resolved at run
                    // time in the app's own package.
                    intentMyAccount.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntentAccount());
                    startActivity(intentMyAccount);
                }
                break;
                case R.id.layout_all_software_setting: {// 软件设置
                    Intent Intent = new Intent(getActivity(),
                            MineSoftwareSettingActivity.class);
                    getActivity().startActivity(Intent);
                }
                break;
                case R.id.layout_all_user: {// 个人设置
                    Intent Intentmobile = new Intent(getActivity(),
                            PersonalContactAty.class);
                    getActivity().startActivity(Intentmobile);
                }
                break;
                case R.id.order: {// 订单点击
                    Intent orderIntent = new Intent(getActivity(), OrderListActivity.class);
                    getActivity().startActivity(orderIntent);
                }
                break;
                case R.id.goloHongbao_rl: {// 金额红包
                    Intent IntentRed = new Intent(getActivity(), RedEnvelopesActivity.class);
                    getActivity().startActivity(IntentRed);
                }
                break;
                // The checks run in order: a car exists, VehicleUtils.ToastNoAuthorization returns
                // false, the serial number is non-empty, and the connector type is 3. An empty
                // serial calls activitionJoint, and any other type calls noSupport.
                case R.id.wifi_setting: {// Wi-Fi设置
                    if (DiagnoseProcessManager.hasCar(getActivity())) {
                        CarCord current = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                        if (!VehicleUtils.ToastNoAuthorization(getActivity(), current.getBelong())) {
                            if (!CommonUtils.isEmpty(current.getSerial_no())) {
                                int goloType = ConnectorTool.serialNumberAnalysis(current.getSerial_no());
                                if (goloType == 3) {
                                    Intent intent = new Intent(getActivity(), WiFiFlowManagerActivity.class);
                                    intent.putExtra("serialNo", current.getSerial_no());
                                    String oldSerialNo = current.getOld_serial_no();
                                    // oldSerialNo is passed only when it is not null, not empty
                                    // and not the literal text "null".
                                    if (oldSerialNo != null && !oldSerialNo.equals("") && !oldSerialNo.equals("null")) {
                                        intent.putExtra("oldSerialNo", oldSerialNo);
                                    }
                                    String belong = current.getBelong();
                                    // belong is true when the value is null, "" or "0"; any other
                                    // value, such as "5", gives false.
                                    if (belong != null && !belong.equals("") && !belong.equals("0")) {
                                        intent.putExtra("belong", false);//VIN被别人绑定过
                                    } else {
                                        intent.putExtra("belong", true);//没有被绑定
                                    }
                                    startActivity(intent);
                                } else {
                                    VehicleUtils.noSupport(getActivity());
                                }
                            } else {
                                VehicleUtils.activitionJoint(getActivity());
                            }
                        }
                    }
                }
                break;
                case R.id.technician_client: {
                    Intent intentClient = new Intent();
                    // Opens the technician client screen by a class name from ApplicationConfig.
                    intentClient.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianClientManage());
                    startActivity(intentClient);
                }
                break;
                case R.id.report_all_layout: {
                    Intent intentReport = new Intent();
                    // Opens the technician report screen by a class name from ApplicationConfig.
                    intentReport.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Report());
                    startActivity(intentReport);
                }
                break;
                // In the seller app, the header opens ShopDetailActivity with a single ChatRoom
                // for the user's public account and attribute "-1". Other apps open the self-info
                // screen with skip type "0" and the user's id as target.
                case R.id.layout_imgview_head:
                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        // 创建会话
                        Intent informationIntent = new Intent(getActivity(),
                                ShopDetailActivity.class);
                        String pubid = Singlton.getInstance(UserInfoManager.class).getPubId();
                        String pubname = Singlton.getInstance(UserInfoManager.class).getPubname();
                        ChatRoom cr = new ChatRoom(pubid, pubname, MessageParameters.Type.single);
                        informationIntent.putExtra("ChatRoom", cr);
                        informationIntent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                        informationIntent.putExtra("Conversation", "Conversation");
                        informationIntent.putExtra("attribute", "-1");

                        startActivity(informationIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        intent.putExtra("INFOMATION_SKIP_TARGET_KEY", Singlton.getInstance(UserInfoManager.class).getUserId());
                        intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Self_Info());
                        startActivity(intent);
                    }
                    break;

            }
        }
    }

    /**
     * Only event 1 from UserInfoManager is handled, by redrawing the header; other events and
     * OrderPushMsg senders are ignored.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... params) {
        if (sender instanceof UserInfoManager) {
            switch (eventID) {
                case 1:
                    updateView();
                    break;
                default:
                    break;
            }
        } else if (sender instanceof OrderPushMsg) {

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * For apps other than 142, nothing is fired while the fragment is detached; once attached, it
     * fires true if any of the four flags is set. For example, with only connectorNewVersion set,
     * the call is fireEvent(255, 4, true). App 142 fires true only when attached and hasNewVersion
     * is set, and fires false in every other case, including while detached.
     */
    public void refreshBottomVisibleOrGone() {
        if (!"142".equals(ApplicationConfig.APP_ID)) {
            if (isAdded()) {
                if (hasOrder || carSoftNewVersion || connectorNewVersion || hasNewVersion) {
                    Singlton.getInstance(UnReadMsg.class).fireEvent(255, 4, true);
                } else {
                    Singlton.getInstance(UnReadMsg.class).fireEvent(255, 4, false);
                }
            }
        } else {
            if (isAdded() && hasNewVersion) {
                Singlton.getInstance(UnReadMsg.class).fireEvent(255, 4, true);
            } else {
                Singlton.getInstance(UnReadMsg.class).fireEvent(255, 4, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), MineMainFragment.class.getName());
    }

    /**
     * Stops UserInfoManager callbacks to this fragment, then drops the image cache and pending
     * loads so FinalBitmap holds no memory after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Singlton.getInstance(UserInfoManager.class).removeListener(MineMainFragment.this);
        if (finalbitmap != null) {
            finalbitmap.clearMemoryCache();
            finalbitmap.exitTasksEarly(true);
            finalbitmap = null;
        }
    }

    /**
     * Without a network, it shows a toast and leaves hasNewVersion and the badge unchanged.
     * Otherwise it sends the app version, language, app id and a test flag; app 721 always sends
     * "0", and other apps send PRIVATEBETAUPDATE.
     */
    public void GetVersion() {
        // 检查版本号
        if (Utils.isNetworkAccessiable(getActivity())) {
            AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
                    getActivity());
            String updateistestString;
            if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
                updateistestString = "0";
            } else {
                updateistestString = ApplicationConfig.PRIVATEBETAUPDATE;
            }
            chackUpdata.checkUpdate(ApplicationConfig.APP_VERSION,
                    LanguageUtils.getLanguage(), ApplicationConfig.APP_ID,
                    updateistestString,
                    new HttpResponseEntityCallBack<UpdateInfo>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                               int code, String msg, UpdateInfo updateinfo) {
                            // The response can arrive after the fragment is detached, and the view
                            // lookups below need it attached.
                            if (isAdded()) {
                                switch (stateCode) {
                                    // Only state 4 with code 0 changes the badge, where a non-null
                                    // UpdateInfo means a newer version exists. A non-zero code or
                                    // any other state clears the flag but leaves the badge as it
                                    // was.
                                    case 4:
                                        if ("0".equals(String.valueOf(code))) {
                                            ui = updateinfo;
                                            TextView update_unread_message = getUnReadMsgAlert(R.id.layout_all_software_setting);
                                            if (ui == null) {
                                                hasNewVersion = false;
                                                update_unread_message.setVisibility(View.GONE);
                                            } else {
                                                hasNewVersion = true;
                                                update_unread_message.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            hasNewVersion = false;
                                        }
                                        break;
                                    default:
                                        hasNewVersion = false;
                                        break;

                                }
                                // Runs after every attached response, so the combined flag is
                                // re-fired with the new hasNewVersion.
                                refreshBottomVisibleOrGone();
                            }
                        }

                    });
        } else {
            Toast.makeText(
                    getActivity(),
                    R.string.pleasechecknet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every path first turns the balance text on the red-envelope row yellow, so that row must be
     * in the config. Experience mode shows a fixed 300, and the seller app stops after the colour.
     * Other apps fetch the balance when a network is present.
     */
    public void getBill() {
        hongbao_to = (TextView) mineLayoutParent.findViewById(R.id.goloHongbao_rl).findViewById(R.id.rigth_text);
        hongbao_to.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        if (ApplicationConfig.isEXPERIENCE()) {
            hongbao_to.setVisibility(View.VISIBLE);
            hongbao_to.setText(String.valueOf(300));
        } else if (!ApplicationConfig.APP_ID
                .equals(ApplicationConfig.SELLER_APP_ID)) {
            // 红包接口
            // 金额红包
            if (Utils.isNetworkAccessiable(getActivity())) {
                redenvelopesinterfaces
                        .getAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
                            @Override
                            public void onResponse(int stateCode, int cmd,
                                    int code, String msg, RedEnvelopesEntity items) {

                                // Only state 4 is handled; other states leave the text as it was.
                                // Unlike the version checks, this does not call
                                // refreshBottomVisibleOrGone.
                                switch (stateCode) {
                                case 4:
                                    if (isAdded()) {
                                        hongbao_to.setVisibility(View.VISIBLE);
                                        if ("0".equals(String.valueOf(code))) {
                                            if (items != null) {

                                                // Cuts the amount at the first dot, so "12.50" shows
                                                // as "12" and "8" is unchanged, while the full
                                                // string is saved through SharePreferenceMsgUtils.
                                                String s = items
                                                        .getAmount()
                                                        .contains(".") ? items
                                                        .getAmount()
                                                        .substring(
                                                                0,
                                                                items.getAmount()
                                                                        .indexOf("."))
                                                        : items.getAmount();
                                                hongbao_to.setText(s);
                                                if (SharePreferenceMsgUtils
                                                        .getInstance() != null)
                                                    SharePreferenceMsgUtils
                                                            .getInstance()
                                                            .setAmount(
                                                                    items.getAmount());
                                            } else {
                                                // A success code with no entity, or a non-zero code,
                                                // shows "0".
                                                hongbao_to.setText(String
                                                        .valueOf(0));
                                            }
                                        } else {
                                            hongbao_to.setText(String
                                                    .valueOf(0));
                                        }
                                    }
                                    break;
                                }
                            }
                        });
            } else {
                Toast.makeText(
                        getActivity(),
                        R.string.pleasechecknet,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Resets both flags, then, if the current car has a serial number, sends two independent
     * requests. Each callback sets its own flag and redraws the car-setting badge, so the badge
     * shows the OR of whichever results have arrived, in either order. With no current car or no
     * serial number, both flags stay false and the badge and bottom state are refreshed at once.
     * If VehicleLogic is null, only the reset happens.
     */
    public void getVehicleUpdate() {
        carSoftNewVersion = false;
        connectorNewVersion = false;
        final VehicleLogic vehicleLogic = Singlton
                .getInstance(VehicleLogic.class);
        if (vehicleLogic != null) {
            final CarCord currCar = vehicleLogic.getCurrentCarCord();
            if (currCar != null) {
                if (CommonUtils.isEmpty(currCar.getSerial_no())) {
                    /* 所选车系没有激活相关设备则不执行检测 */
                    carSoftNewVersion = false;
                    connectorNewVersion = false;
                    setVehicleRedVisible();
                    refreshBottomVisibleOrGone();
                } else {
                    // Kept final so the connector callback can use it to work out the connector
                    // type.
                    final String serialNo = currCar.getSerial_no();

                    // Created on first use and reused on later resumes.
                    if (configManager == null) {
                        configManager = new VehicleConfigInterface(getActivity());
                    }
                    // The car's serial number, auto code and current language select the
                    // diagnostic software to check.
                    configManager
                            .getDiagSoftVersion(
                                    currCar.getSerial_no(),
                                    currCar.getAuto_code(), LanguageUtils.getLanguage(),
                                    new HttpResponseEntityCallBack<DiagSoftVersionResult>() {
                                        @Override
                                        public void onResponse(int stateCode,
                                                               int cmdCode, int code, String msg,
                                                               DiagSoftVersionResult result) {
                                            // A detached fragment ignores the reply; a finishing
                                            // activity clears the flag instead of reading the
                                            // result.
                                            if (isAdded()) {
                                                if (!(getActivity().isFinishing())) {
                                                    if (result != null) {
                                                        if (result.getCode() == 0) {
                                                            // 诊断软件有升级
                                                            carSoftNewVersion = true;
                                                        } else {
                                                            carSoftNewVersion = false;
                                                        }
                                                    } else {
                                                        carSoftNewVersion = false;
                                                    }
                                                } else {
                                                    carSoftNewVersion = false;
                                                }
                                                setVehicleRedVisible();
                                                refreshBottomVisibleOrGone();
                                            }
                                        }
                                    });
                    // Created on first use and reused, like configManager.
                    if (connectorManager == null) {
                        connectorManager = new ConnectorManagerInterface(
                                getActivity());
                    }
                    connectorManager
                            .queryConnectorBaseInfo(
                                    serialNo,
                                    new HttpResponseEntityCallBack<ConnectorVersion>() {
                                        @Override
                                        public void onResponse(int stateCode,
                                                               int cmdCode, int code, String msg,
                                                               ConnectorVersion result) {
                                            if (isAdded()) {
                                                if (!(getActivity().isFinishing())) {
                                                    if (result != null) {
                                                        // The type is derived from the serial number saved
                                                        // above, not from the response.
                                                        int goloType = ConnectorTool
                                                                .serialNumberAnalysis(serialNo);
                                                        String currentVersionNo = result
                                                                .getCurrentVersionNo();
                                                        // Only goloType 0 or 1 can report a connector
                                                        // upgrade. The versions are compared part by part
                                                        // as numbers, so "V2.00" against "V1.99" counts
                                                        // as newer.
                                                        if (((goloType == 0) || (goloType == 1))
                                                                && (compareVersion(result
                                                                .getNewVersionNo(), currentVersionNo) > 0)) {
                                                            connectorNewVersion = true;
                                                        } else {
                                                            connectorNewVersion = false;
                                                        }
                                                    } else {
                                                        connectorNewVersion = false;
                                                    }
                                                } else {
                                                    connectorNewVersion = false;
                                                }
                                                setVehicleRedVisible();
                                                refreshBottomVisibleOrGone();
                                            }
                                        }
                                    });

                }
            } else {
                /* 未选择车系则不执行检测 */
                carSoftNewVersion = false;
                connectorNewVersion = false;
                setVehicleRedVisible();
                refreshBottomVisibleOrGone();
            }
        }
    }

    /**
     * Keeps only digits and dots, splits on dots, and compares part by part; a positive result
     * means a is newer. Each part is compared by length after dropping leading zeros, then
     * character by character, which gives numeric order without parsing. For example, "V1.10"
     * against "V1.9" compares "10" with "9" and returns 1. A missing part counts as "", so "1.2"
     * against "1.2.1" returns -1. The result is a difference, not limited to -1, 0 or 1.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // Dropping leading zeros makes "007" equal "7", and "0" becomes "", which equals a
            // missing part.
            String x = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
            // For digit strings without leading zeros, the longer one is the larger number.
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            // For equal lengths, lexicographic order of the digits matches numeric order.
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        // Reached only when every part is equal, as with "v1.0" and "V1.00". The case-insensitive
        // compare of the raw strings then decides, here returning a negative value.
        return a.compareToIgnoreCase(b);
    }

    /**
     * Shows the car-setting row's badge when either vehicle flag is set; it does nothing while the
     * fragment is detached.
     */
    private void setVehicleRedVisible() {
        if (isAdded()) {
            TextView unread_message_vehicle_setting = getUnReadMsgAlert(R.id.car_setting);
            if (carSoftNewVersion || connectorNewVersion) {
                unread_message_vehicle_setting.setVisibility(View.VISIBLE);
            } else {
                unread_message_vehicle_setting.setVisibility(View.GONE);
            }
        }
    }

}
