/*
 * Shows one shop's details as a pager page. onAttach takes the ChatRoom argument and borrows the
 * ShopsInterface from the host activity, and onCreateView binds the views, builds the bitmap
 * loader and replays the visibility hint. When the page becomes visible, the shop is fetched once,
 * stored as a roster contact if it is new, and drawn by updateView, which hides each row whose
 * field is empty. One onClick, dispatched by view id, handles calling, diagnosis reservation, the
 * car series toggle, the technician list, the map, route planning, the photo viewer, and following
 * or unfollowing. In the seller app, an event opens the edit page, and the page's result triggers
 * a refetch.
 */
package com.renvenix.golo3.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.ShopsLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.diag.interfaces.DiagInterface;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.ShopSendMessage;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.shop.activity.ShopTechListActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * It implements OnClickListener so that a single onClick serves every clickable view, and
 * PropertyListener so that ShopSendMessage can deliver events in the seller app.
 */
public class ShopInformationFragment extends ViewPagerFragment implements View.OnClickListener, PropertyListener {

    // 控件相关
    /**
     * 汽车品牌是否伸展开
     */
    private boolean isOpen = false;

    private LinearLayout linearBusinessModels;
    /**
     * This bar holds the diagnosis and call buttons. initView hides it in the seller app or when
     * the app id is "142", but every updateView call sets its visibility again from its two
     * children.
     */
    private LinearLayout linearDiagnosis;

    /** View相关 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container passed in are not used; the layout comes from loadView with a
        // null parent.
        View view = loadView(R.layout.shops_information_fragment_layout, null, getActivity());
        // Only the seller app subscribes to event 131073. In other apps shopSendMessage stays
        // null, and onDestroy checks for that before removing the listener.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            shopSendMessage = Singlton.getInstance(ShopSendMessage.class);
            shopSendMessage.addListener(this, 131073);
        }
        // initView must run before updateView can be used, and initData must run before the
        // replayed hint: finalBitmap, created in initData, is the flag setUserVisibleHint waits
        // for.
        initView(view);
        initData();
        // A visibility hint that arrived before the view existed was ignored, so it is applied
        // again here to start the first fetch when the page is already showing.
        setUserVisibleHint(getUserVisibleHint());

        return view;
    }

    /**
     * This is the request code for the shop edit page started in onMessageReceive, and
     * onActivityResult matches on it.
     */
    private static final int SHOP_INF = 1;


    

    /**
     * It stays null until the first successful fetch. Null is what allows setUserVisibleHint to
     * fetch. The click listeners that read it are only attached in updateView, after it has been
     * set.
     */
    private ShopInformationEntity entity;

    /**
     * It is read from the "ChatRoom" argument in onAttach. Its id serves as the shop id for
     * fetching, following, unfollowing, the technician list and deleting chat history.
     */
    private ChatRoom chatRoom;

    // 后台接口
    private ShopsInterface shopsInterface;

    /** Bitmap显示的config */
    private FinalBitmap finalBitmap;

    /**
     * This holds the placeholder for wide images, which are the company face and the static map.
     */
    private BitmapDisplayConfig horizontalConfig;
    /**
     * The follow button sends a follow request only when this is "-1"; any other value, including
     * null, sends an unfollow. A successful follow sets it to "0", and a successful unfollow sets
     * it to "-1".
     */
    private String attribute;

    /**
     * The dialog is kept as a field so the submit callback can read the comment text the user
     * typed.
     */
    private SuggestedDialog dialog;
    /**
     * A new instance is created on each attach and released in onDestroy.
     */
    private DiagInterface diagInterface;

    /**
     * This config is for the small shop photo thumbnails, with the generic default image used both
     * while loading and on failure.
     */
    private BitmapDisplayConfig displayConfig;

    @Override
    public void onAttach(Activity activity) {
        // getArguments() must hold a "ChatRoom" parcelable. The host activity must match one of
        // the casts below, or the cast throws a ClassCastException.
        super.onAttach(activity);
        // 聊天室的信息
        chatRoom = getArguments().getParcelable("ChatRoom");
        // Only the seller app can host this page in ShopDetailActivity; every other case expects a
        // MessageActivity.
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            if (getActivity() instanceof ShopDetailActivity) {
                shopsInterface = ((ShopDetailActivity) getActivity()).getShopsInterface();
            } else {
                shopsInterface = ((MessageActivity) getActivity()).getShopsInterface();
            }
        } else {
            shopsInterface = ((MessageActivity) getActivity()).getShopsInterface();
        }
        // 诊断接口
        diagInterface = new DiagInterface(getActivity());
    }

    private ImageView imgHorizontalShopPhoto, imgShopAddressMap, shopsPhotoFirst, shopsPhotoSecond, shopsPhotoThird;

    private TextView txtOrderDiagnosis, txtCall, txtSignature, txtLevel, txtCarSeries, txtCarSeriesMore, txtServiceArea,
            txtBusinessHours, txtTechNum, txtContact, txtAddress, txtIntroduction, txtCarSeriesDiv, txtPhotosDivFir,
            txtPhotosDivSec;

    private RelativeLayout layoutTechNum, layoutShowAll, layoutRoutePlan;

    private ImageView imgCarSeriesMore;

    private LinearLayout linearBottom, linearSignature, linearShopLevel, linearServiceArea, linearBusinessHours,
            linearTechnician, linearContact, linearShopIntroduction, linearShopsPhoto;

    private Button btnBottom;

    /**
     * This only looks up views; no listeners are attached here. Listeners are wired in updateView
     * once entity exists, so a click cannot reach onClick before data is loaded.
     */
    private void initView(View view) {
        linearDiagnosis = (LinearLayout) view.findViewById(R.id.linear_diagnosis);
        // The diagnosis bar starts hidden for the seller app and for app id "142".
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "142".equals(ApplicationConfig.APP_ID)) {
            linearDiagnosis.setVisibility(View.GONE);
        }
        imgHorizontalShopPhoto = (ImageView) view.findViewById(R.id.imgview_shop_photo_horizontal);// 头像

        imgShopAddressMap = (ImageView) view.findViewById(R.id.imgview_shop_address_map);// 地图

        shopsPhotoFirst = (ImageView) view.findViewById(R.id.imageview_photos_first);
        shopsPhotoSecond = (ImageView) view.findViewById(R.id.imageview_photos_second);
        shopsPhotoThird = (ImageView) view.findViewById(R.id.imageview_photos_third);
        txtPhotosDivFir = (TextView) view.findViewById(R.id.txt_photos_div_one);// 分割线1
        txtPhotosDivSec = (TextView) view.findViewById(R.id.txt_photos_div_two);

        txtOrderDiagnosis = (TextView) view.findViewById(R.id.txt_order_diagnosis);
        txtCall = (TextView) view.findViewById(R.id.txt_call);
        txtSignature = (TextView) view.findViewById(R.id.txt_signature);// 商店签名
        txtLevel = (TextView) view.findViewById(R.id.txt_shop_level);// 商店等级
        txtCarSeries = (TextView) view.findViewById(R.id.txt_car_series);// 业务车系
        txtCarSeriesMore = (TextView) view.findViewById(R.id.txt_car_series_more);
        txtCarSeriesDiv = (TextView) view.findViewById(R.id.txt_car_series_div);
        imgCarSeriesMore = (ImageView) view.findViewById(R.id.imageview_car_series_more);
        txtServiceArea = (TextView) view.findViewById(R.id.txt_service_area);// 服务区域
        txtBusinessHours = (TextView) view.findViewById(R.id.txt_business_hours);// 营业时间
        layoutTechNum = (RelativeLayout) view.findViewById(R.id.layout_tech_num);
        txtTechNum = (TextView) view.findViewById(R.id.txt_technician);// 维修技师数量
        txtContact = (TextView) view.findViewById(R.id.txt_contact);// 联系人和联系方式
        txtAddress = (TextView) view.findViewById(R.id.txt_shop_address);// 商店地址
        txtIntroduction = (TextView) view.findViewById(R.id.txt_shops_introduce);// 商店介绍

        layoutRoutePlan = (RelativeLayout) view.findViewById(R.id.layout_route_plan);// 路线导航
        layoutShowAll = (RelativeLayout) view.findViewById(R.id.layout_show_all_photos);// 查看全部
        linearShopsPhoto = (LinearLayout) view.findViewById(R.id.linear_shops_photos);
        linearBottom = (LinearLayout) view.findViewById(R.id.linear_bottom);
        linearSignature = (LinearLayout) view.findViewById(R.id.linear_shop_signature);// 商店签名
        linearShopLevel = (LinearLayout) view.findViewById(R.id.linear_shop_level);// 商店等级
        linearBusinessModels = (LinearLayout) view.findViewById(R.id.linear_business_models);// 销售业务车系

        linearServiceArea = (LinearLayout) view.findViewById(R.id.linear_service_area);// 服务区域
        linearBusinessHours = (LinearLayout) view.findViewById(R.id.linear_business_hours);// 营业时间
        linearTechnician = (LinearLayout) view.findViewById(R.id.linear_technician);// 技师数量
        linearContact = (LinearLayout) view.findViewById(R.id.linear_contact);// 联系人
        linearShopIntroduction = (LinearLayout) view.findViewById(R.id.linear_shop_introduction);// 商店介绍
        btnBottom = (Button) view.findViewById(R.id.btn_bottom);// 关注或者取消关注

    }

    /**
     * The suppression covers Resources.getDrawable(int), used twice in initData.
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        // One loader serves every image on the page, and onPause, onResume and onDestroy control
        // its lifecycle.
        finalBitmap = new FinalBitmap(getActivity());
        displayConfig = new BitmapDisplayConfig();
        // The same drawable is used while loading and on failure, so a broken photo looks just
        // like one that has not loaded yet.
        Drawable defaultDrawable = getActivity().getResources().getDrawable(R.drawable.golo_other_default_image);
        displayConfig.setLoadingDrawable(defaultDrawable);
        displayConfig.setLoadfailDrawable(defaultDrawable);

        horizontalConfig = new BitmapDisplayConfig();
        Drawable horizontalDrawable = getActivity().getResources().getDrawable(R.drawable.horizontal_large_default_image);
        horizontalConfig.setLoadfailDrawable(horizontalDrawable);
        horizontalConfig.setLoadingDrawable(horizontalDrawable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shop information is fetched only when the page becomes visible and nothing is loaded
        // yet. After a successful load, later visibility changes never refetch. finalBitmap is set
        // only once the view is created, after onAttach set shopsInterface and chatRoom; a hint
        // that comes earlier is applied again from onCreateView.
        if (isVisibleToUser && null == entity && finalBitmap != null) {
            // With no network, a toast is shown and entity stays null, so the next visible hint
            // tries again.
            if (Utils.isNetworkAccessiable(getActivity())) {
                // The progress dialog is dismissed only inside the callback, and only while the
                // fragment is still added.
                GoloProgressDialog.showProgressDialog(getActivity(), getActivity().getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
                shopsInterface.getShopInformation(chatRoom.getId(), new HttpResponseEntityCallBack<ShopInformationEntity>() {

                    public void onResponse(int stateCode, int cmdCode, int code, String msg, ShopInformationEntity result) {
                        // The response can arrive after the fragment is detached. In that case
                        // nothing is touched, not even the dialog.
                        if (isAdded()) {
                            // Success requires stateCode 4 and code 0. On any other result entity
                            // stays null, so a later visibility change fetches again.
                            if (stateCode == 4 && code == 0) {
                                entity = result;
                                // 保存roster数据表
                                saveRoster(entity);

                                // updateView reads entity throughout, so it has to come after the
                                // assignment above.
                                updateView();
                            }
                            GoloProgressDialog.dismissProgressDialog(getActivity());
                        }
                    }
                });
            } else {
                Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A roster row is inserted only when no single-type roster exists for the shop id; an existing
     * row is left unchanged, even if the shop's name or signature has changed.
     */
    private void saveRoster(ShopInformationEntity informationEntity) {
        RosterEntity rosterEntity = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(informationEntity.getShop_id(), RosterDao.Type.single);
        if (rosterEntity == null) {
            RosterEntity rosterEntity1 = new RosterEntity(informationEntity.getShop_id(), RosterDao.Type.single.name());
            rosterEntity1.setNick_name(informationEntity.getShop_name());
            rosterEntity1.setSignature(informationEntity.getShop_signature());
            // Without a shop thumbnail, the face URL comes from UserFaceUtils, built from the shop
            // id, a null value and "1".
            if (!StringUtils.isEmpty(informationEntity.getShop_thumb())) {
                rosterEntity1.setFace_url(informationEntity.getShop_thumb());
            } else {
                rosterEntity1.setFace_url(UserFaceUtils.getFaceThumbnailUrl(informationEntity.getShop_id(), null, "1"));
            }
            rosterEntity1.setRoster_roles(MessageContent.ROSTER_PUBLIC);
            DaoMaster.getInstance().getSession().getRosterDao().saveRoster(rosterEntity1, false);
        }
    }

    // 接收数据变化
    ShopSendMessage shopSendMessage;

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // Only event 131073 is handled. It opens the edit page with the current entity under
        // "shop_info", so the value is null if the event comes before the first load.
        switch (eventID) {
        case 131073: // 打开编辑商店信息页面
            Intent shop_edit_intent = new Intent();
            shop_edit_intent.putExtra("shop_info", entity);
            shop_edit_intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntentShopEdit());
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under SHOP_INF.
            startActivityForResult(shop_edit_intent, SHOP_INF);
            break;
        default:
            break;
        }
    }

    /**
     * 更新UI
     * */
    private void updateView() {
        // Shops with roles "12" get no remote diagnosis button. Its click listener is attached
        // only when the button is visible.
        if (!StringUtils.isEmpty(entity.getShop_roles()) && "12".equals(entity.getShop_roles())) {
            // 店铺种类为12的不显示远程诊断
            txtOrderDiagnosis.setVisibility(View.GONE);
        } else {
            txtOrderDiagnosis.setVisibility(View.VISIBLE);
            txtOrderDiagnosis.setOnClickListener(this);
        }
        // 公司头像
        if (!StringUtils.isEmpty(entity.getCompany_face())) {
            // When the face is empty, the image view keeps whatever the layout or an earlier load
            // put there.
            finalBitmap.display(imgHorizontalShopPhoto, entity.getCompany_face(), horizontalConfig);
        }
        // 商店签名
        if (!StringUtils.isEmpty(entity.getShop_signature())) {
            linearSignature.setVisibility(View.VISIBLE);
            txtSignature.setText(entity.getShop_signature());
        } else {
            linearSignature.setVisibility(View.GONE);
        }

        // 商店等级
        if (!StringUtils.isEmpty(entity.getShop_credit_level())) {
            linearShopLevel.setVisibility(View.VISIBLE);
            if ("1".equals(entity.getShop_credit_level())) {
                txtLevel.setText(R.string.busi_level_1);
            } else if ("2".equals(entity.getShop_credit_level())) {
                txtLevel.setText(R.string.busi_level_2);
            } else if ("3".equals(entity.getShop_credit_level())) {
                txtLevel.setText(R.string.busi_level_3);
            }
        } else {
            linearShopLevel.setVisibility(View.GONE);
        }

        // 汽车品牌
        if (!StringUtils.isEmpty(entity.getShop_intensive_cars())) {
            linearBusinessModels.setVisibility(View.VISIBLE);
            linearBusinessModels.setOnClickListener(this);
            txtCarSeries.setText(entity.getShop_intensive_cars());
            txtCarSeriesMore.setText(entity.getShop_intensive_cars());
        } else {
            linearBusinessModels.setVisibility(View.GONE);
        }

        // 服务区域
        if (!StringUtils.isEmpty(entity.getShop_service_area())) {
            linearServiceArea.setVisibility(View.VISIBLE);
            txtServiceArea.setText(entity.getShop_service_area());
        } else {
            linearServiceArea.setVisibility(View.GONE);
        }

        // 营业时间
        if (!StringUtils.isEmpty(entity.getShop_business_time())) {
            linearBusinessHours.setVisibility(View.VISIBLE);
            txtBusinessHours.setText(entity.getShop_business_time());
        } else {
            linearBusinessHours.setVisibility(View.GONE);
        }

        // 维修技师
        if (!StringUtils.isEmpty(entity.getShop_tech_num()) && !"0".equals(entity.getShop_tech_num())) {
            linearTechnician.setVisibility(View.VISIBLE);
            String techNum = entity.getShop_tech_num() + getActivity().getString(R.string.people_string);
            txtTechNum.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), techNum,
                    entity.getShop_tech_num()));
            if (!"0".equals(entity.getShop_tech_num())) {
                layoutTechNum.setOnClickListener(this);
            }
        } else {
            linearTechnician.setVisibility(View.GONE);
        }

        // 联系方式
        if (!StringUtils.isEmpty(entity.getShop_contact())) {
            linearContact.setVisibility(View.VISIBLE);
            txtContact.setText(entity.getShop_contact());
        } else {
            linearContact.setVisibility(View.GONE);
        }

        // 商店地址
        if (!StringUtils.isEmpty(entity.getShop_address())) {
            txtAddress.setText(entity.getShop_address());
        }

        // 商店介绍
        if (!StringUtils.isEmpty(entity.getShop_introduction())) {
            linearShopIntroduction.setVisibility(View.VISIBLE);
            txtIntroduction.setText(entity.getShop_introduction());
        } else {
            linearShopIntroduction.setVisibility(View.GONE);
        }

        // Only the part before the first "/" is displayed, so "111/222" shows as the call string
        // plus "111". The entity keeps the full string.
        if (!StringUtils.isEmpty(entity.getShop_phone())) {// 有电话则显示增加一个点击事件
            txtCall.setVisibility(View.VISIBLE);
            String phone = entity.getShop_phone();
            if (phone.contains("/")) {
                phone = phone.substring(0, phone.indexOf("/"));
            }
            txtCall.setText(getString(R.string.call) + phone);
            txtCall.setOnClickListener(this);
        } else {
            txtCall.setVisibility(View.GONE);
        }

        // This runs before the seller-app check below, so that check changes only the diagnosis
        // button and leaves the bar as set here.
        if (txtOrderDiagnosis.getVisibility() == View.VISIBLE || txtCall.getVisibility() == View.VISIBLE) {// 远程诊断或电话有一个显示时才显示该栏
            linearDiagnosis.setVisibility(View.VISIBLE);
        } else {
            linearDiagnosis.setVisibility(View.GONE);
        }

        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
            txtOrderDiagnosis.setVisibility(View.GONE);
        }

        // The static map and the route row are wired only when both coordinates are non-empty. The
        // map URL puts longitude before latitude in the marker.
        String lon = entity.getLongitude();
        String lat = entity.getLatitude();
        if (!StringUtils.isEmpty(lon) && !StringUtils.isEmpty(lat)) {
            finalBitmap.display(imgShopAddressMap, "http://api.map.baidu.com/"
                    + "staticimage?width=360&height=160&markers=" + lon + "," + lat
                    + "&zoom=11&scale=2&markerStyles=-1,http://file.api.carshop.example/face/def/shop", horizontalConfig);
            imgShopAddressMap.setOnClickListener(this);

            layoutRoutePlan.setOnClickListener(this);
        }

        // At most three thumbnails are shown, each loaded from the image URL plus "_small". With
        // five images, the first three show here, while "show all" and each thumbnail open the
        // viewer on all five.
        String[] imgs = entity.getShop_images();
        if (imgs != null && imgs.length > 0) {
            layoutShowAll.setOnClickListener(this);
            shopsPhotoFirst.setOnClickListener(this);
            shopsPhotoSecond.setOnClickListener(this);
            shopsPhotoThird.setOnClickListener(this);
            linearShopsPhoto.setVisibility(View.VISIBLE);
            txtPhotosDivFir.setVisibility(View.VISIBLE);
            txtPhotosDivSec.setVisibility(View.VISIBLE);
            if (imgs.length == 1) {// 一张图片
                shopsPhotoFirst.setVisibility(View.VISIBLE);
                shopsPhotoSecond.setVisibility(View.GONE);
                shopsPhotoThird.setVisibility(View.GONE);
                finalBitmap.display(shopsPhotoFirst, imgs[0] + "_small", displayConfig);
            } else if (imgs.length == 2) {
                shopsPhotoFirst.setVisibility(View.VISIBLE);
                shopsPhotoSecond.setVisibility(View.VISIBLE);
                shopsPhotoThird.setVisibility(View.GONE);
                finalBitmap.display(shopsPhotoFirst, imgs[0] + "_small", displayConfig);
                finalBitmap.display(shopsPhotoSecond, imgs[1] + "_small", displayConfig);
            } else {
                shopsPhotoFirst.setVisibility(View.VISIBLE);
                shopsPhotoSecond.setVisibility(View.VISIBLE);
                shopsPhotoThird.setVisibility(View.VISIBLE);
                finalBitmap.display(shopsPhotoFirst, imgs[0] + "_small", displayConfig);
                finalBitmap.display(shopsPhotoSecond, imgs[1] + "_small", displayConfig);
                finalBitmap.display(shopsPhotoThird, imgs[2] + "_small", displayConfig);
            }
        } else {
            linearShopsPhoto.setVisibility(View.GONE);
            txtPhotosDivFir.setVisibility(View.GONE);
            txtPhotosDivSec.setVisibility(View.GONE);
        }
        // The bottom bar is hidden after every update, whatever the data holds.
        linearBottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a view id. Most listeners are attached in updateView only when the
        // data backs them.
        switch (v.getId()) {
        case R.id.btn_bottom:// 关注或者取消关注
            if (Utils.isNetworkAccessiable(getActivity())) {
                // The branch is chosen by attribute alone, so its value must match the current
                // follow state.
                if ("-1".equals(attribute)) {
                    GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_sending));
                    shopsInterface.followShop(ApplicationConfig.getUserId(), chatRoom.getId(),
                            new HttpResponseEntityCallBack<BaseShopEntity>() {

                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg, BaseShopEntity result) {
                                    // On a successful follow, attribute and the button text flip
                                    // to the followed state, the returned shop is added to
                                    // ShopsLogic, and a MessageActivity host gets its title menu
                                    // icon back.
                                    if (stateCode == 4 && code == 0) {
                                        Toast.makeText(getActivity(), R.string.shops_follow_success, Toast.LENGTH_SHORT).show();
                                        // 关注
                                        attribute = "0";
                                        btnBottom.setText(R.string.shops_unfollow);
                                        Singlton.getInstance(ShopsLogic.class).addShop(result);
                                        if (getActivity() instanceof MessageActivity) {
                                            ((MessageActivity) getActivity()).resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_set_icon });
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), R.string.shops_follow_failed, Toast.LENGTH_SHORT).show();
                                    }
                                    GoloProgressDialog.dismissProgressDialog(getActivity());
                                }
                            });
                } else {
                    GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_sending));// 取消关注
                    // Unfollowing undoes the local side of the follow and also detaches the shop
                    // from car records and chat history.
                    shopsInterface.unFollowShop(ApplicationConfig.getUserId(), chatRoom.getId(), new HttpResponseCallBack() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                            if (stateCode == 4 && code == 0) {
                                // 取消成功
                                Toast.makeText(getActivity(), R.string.shops_unfollow_success, Toast.LENGTH_SHORT).show();
                                // 我关注的变为取消关注
                                attribute = "-1";
                                btnBottom.setText(R.string.shops_follow);
                                // The shop is removed from ShopsLogic by chatRoom id, and a
                                // MessageActivity host has its title menu reset with no icons.
                                Singlton.getInstance(ShopsLogic.class).deleteShopById(chatRoom.getId());
                                if (getActivity() instanceof MessageActivity) {
                                    ((MessageActivity) getActivity()).resetTitleRightMenu();
                                }
                                // 更新本地
                                List<CarCord> carcordList = Singlton.getInstance(VehicleLogic.class).getcarCordList();
                                // Every car record whose pub_id equals the shop id has its five
                                // pub fields cleared and is saved. If it is the current car, it is
                                // set as current again. An event with id 21, status 1 and result
                                // "0" is posted once for each matched car.
                                CarCord currentcarcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                                if (carcordList != null && !carcordList.isEmpty() && carcordList.size() > 0) {
                                    for (int i = 0; i < carcordList.size(); i++) {
                                        CarCord carcord = carcordList.get(i);
                                        if (carcord != null && !CommonUtils.isEmpty(carcord.getPub_id())
                                                && carcord.getPub_id().equals(chatRoom.getId())) {
                                            carcord.setPub_name("");
                                            carcord.setPub_id("");
                                            carcord.setPub_contact_phone("");
                                            carcord.setPub_signature("");
                                            carcord.setPub_url("");
                                            Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(carcord);
                                            // The current car is found by mine_car_id, so the
                                            // cleared record replaces the one VehicleLogic holds
                                            // as current.
                                            if (currentcarcord != null && currentcarcord.getMine_car_id().equals(carcord.getMine_car_id())) {
                                                Singlton.getInstance(VehicleLogic.class).setCurrentCar(carcord);
                                            }
                                            Event<String> event = new Event<String>("", 21);
                                            event.setStatusCode(1);
                                            event.setResult("0");
                                            Singlton.getInstance(VehicleLogic.class).postEvent(event);
                                        }
                                    }
                                }
                                // The single chat history with the shop is deleted before the
                                // screen is closed.
                                HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(chatRoom.getId(), MessageParameters.Type.single);
                                GoloActivityManager.create().finishActivity();

                            } else if (code == 365) {
                                Toast.makeText(getActivity(), getString(R.string.car_unbind_bus_years), Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(getActivity(), R.string.shops_unfollow_failed, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed on every result, including failures.
                            GoloProgressDialog.dismissProgressDialog(getActivity());
                        }
                    });
                }
            } else {
                Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
            }
            break;

        case R.id.txt_order_diagnosis:
            // 远程诊断订单
            if (DiagnoseProcessManager.checkCarAndConnectorAndminidiag(getActivity())) {
                dialog = new SuggestedDialog(getActivity(), new SuggestedDialog.DialogListener() {
                    @Override
                    public void onSumit(int id) {
                        // 预约远程诊断
                        CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                        UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
                        diagInterface.sendDiagReservation(carCord.getMine_car_id(), entity.getShop_id(),
                                dialog.getEditViewText(), user.getUsername(), user.getMobile(), new HttpResponseCallBack() {
                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                        if (code != 0) {
                                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        if (!StringUtils.isEmpty(entity.getShop_phone())) {
                            Utils.actionCall(getActivity(), entity.getShop_phone());
                        } else {
                            Toast.makeText(getActivity(), R.string.shops_without_phone_num, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                    }
                });
                // The title, the buttons, the hint and the line count are set only after show().
                dialog.show();
                dialog.setTitle(R.string.remote_diag_msg);
                dialog.setSubmitButton(R.string.reservation_immediately, 1);
                dialog.setCancelButton(R.string.reservation_later);
                dialog.setEditViewHint(R.string.input_you_order_comment);
                dialog.setEditViewLines(2);
            }
            break;

        case R.id.txt_call: // 打电话
            // The full phone string is dialled, not the trimmed text shown on the button.
            if (!StringUtils.isEmpty(entity.getShop_phone())) {
                Utils.actionCall(getActivity(), entity.getShop_phone());
            }
            break;

        case R.id.linear_business_models:

            // Each click flips isOpen and switches the expanded car series text, the divider and
            // the arrow icon together.
            if (isOpen) {
                isOpen = false;
                txtCarSeriesMore.setVisibility(View.GONE);
                txtCarSeriesDiv.setVisibility(View.GONE);
                imgCarSeriesMore.setImageResource(R.drawable.icon_down);
            } else {
                isOpen = true;
                txtCarSeriesMore.setVisibility(View.VISIBLE);
                txtCarSeriesDiv.setVisibility(View.VISIBLE);
                imgCarSeriesMore.setImageResource(R.drawable.icon_up);
            }

            break;

        case R.id.layout_tech_num: // 技师列表
            // The technician list gets the chatRoom id as its "shop_id" extra.
            Intent techListIntent = new Intent(getActivity(), ShopTechListActivity.class);
            techListIntent.putExtra("shop_id", chatRoom.getId());
            getActivity().startActivity(techListIntent);
            break;

        case R.id.imgview_shop_address_map:// 地图

            // LcLatlng takes latitude first, the reverse of the static map URL. Type "1" opens the
            // location screen to view the chosen point.
            Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
            LcLatlng lcLatlng = new LcLatlng(entity.getLatitude(), entity.getLongitude());
            intent.putExtra("point", lcLatlng);
            intent.putExtra("image", R.drawable.findnearby_repair);
            intent.putExtra("type", "1");// type 为1 即查看选点图片
            getActivity().startActivity(intent);

            break;

        // This builds the same point and marker image as the map click, but passes type "4".
        case R.id.layout_route_plan:
            // 路线导航
            Intent route = new Intent(getActivity(), LocationSearchActivity.class);
            LcLatlng lcLat = new LcLatlng(entity.getLatitude(), entity.getLongitude());
            route.putExtra("point", lcLat);
            route.putExtra("image", R.drawable.findnearby_repair);
            route.putExtra("type", "4");
            getActivity().startActivity(route);
            break;
        case R.id.imageview_photos_first:
            // Each thumbnail checks the image count before opening the viewer at its own index, 0,
            // 1 or 2.
            if (entity.getShop_images().length > 0) {
                showImageDatial(entity.getShop_images(), 0);
            }
            break;

        case R.id.imageview_photos_second:
            if (entity.getShop_images().length > 1) {
                showImageDatial(entity.getShop_images(), 1);
            }
            break;

        case R.id.imageview_photos_third:
            if (entity.getShop_images().length > 2) {
                showImageDatial(entity.getShop_images(), 2);
            }
            break;

        // "Show all" opens the viewer at the first image.
        case R.id.layout_show_all_photos: // 查看全部
            if (entity.getShop_images().length > 0) {
                showImageDatial(entity.getShop_images(), 0);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refetch runs for any result code from the edit page and shows no progress dialog. A
        // successful reply redraws the view, but saveRoster is not called again.
        if (SHOP_INF == requestCode) {
            // 从修改信息页面回来
            shopsInterface.getShopInformation(chatRoom.getId(), new HttpResponseEntityCallBack<ShopInformationEntity>() {

                public void onResponse(int stateCode, int cmdCode, int code, String msg, ShopInformationEntity result) {
                    if (isAdded()) {
                        if (stateCode == 4 && code == 0) {
                            entity = result;
                            updateView();
                        }
                        // The base class's loading indicator is switched off whenever the fragment
                        // is still added, whatever the reply was.
                        setLoadingProVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Each image becomes a MessageObj with the URL plus "_small" as thumbnail and the bare URL as
     * uri. For ["a","b"] with position 1, the viewer opens on "b", with thumbnails "a_small" and
     * "b_small".
     */
    private void showImageDatial(String[] imgs, int position) {
        ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
        for (int i = 0; i < imgs.length; i++) {
            MessageObj mesObj = new MessageObj();
            mesObj.setThumb(imgs[i] + "_small");
            mesObj.setUri(imgs[i]);
            mesList.add(mesObj);
        }
        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
        tmpIntent.putExtra("BUNDLE", mesList);
        tmpIntent.putExtra("IMAGEPOSITION", position);
        tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
        startActivity(tmpIntent);
    }

    @Override
    public void onPause() {
        // Page statistics end under the class name, and bitmap loading is paused together with the
        // page.
        super.onPause();
        StatService.onPageEnd(getActivity(), ShopInformationFragment.class.getName());
        finalBitmap.onPause();
    }

    @Override
    public void onResume() {
        // Page statistics start under the same class name that onPause uses, so the two calls pair
        // up, and bitmap loading resumes.
        super.onResume();
        StatService.onPageStart(getActivity(), ShopInformationFragment.class.getName());
        finalBitmap.onResume();
    }

    @Override
    public void onDestroy() {
        // The memory cache is cleared and pending tasks stop early before the loader is set to
        // null. The listener is removed only if the seller app registered it, and diagInterface
        // from onAttach is released.
        super.onDestroy();
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (null != shopSendMessage) {
            shopSendMessage.removeListener(this);
        }
        diagInterface.destroy();
    }

}
