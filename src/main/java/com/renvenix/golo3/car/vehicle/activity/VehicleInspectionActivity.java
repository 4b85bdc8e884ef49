/*
 * Hosts a two-page pager whose first page depends on the launch "type" extra: type 1 shows the
 * inside-detection fragment, and any other value shows the technician list. The second page is
 * always the report list, filtered by a type string. onCreate reads the extras, builds the title
 * bar, and subscribes to cache events, login messages and report push messages. initUI must run
 * before initViewPager, because the pager setup uses the views, title list and indicator width
 * that initUI prepares. Page scrolls and tab taps keep the title colors, right-hand menu, car
 * selector and sliding indicator in step, while the current car from VehicleLogic decides the
 * swipe lock and the unread-report badge.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.car.vehicle.fragment.MyReportFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInsideDetectionFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleOutsideCheckFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleTechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.report.activity.StatisticationActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class VehicleInspectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, CarWindow.ItemCallBack, PropertyListener {

    public static final int USER_CAR_CHANGE = 8;

    /**
     * Invoked from onMessageReceive only for an id-1 message whose sender is not LoginLogic, just
     * before the badge is recomputed.
     */
    public interface ReportRefreshCallBack {
        void reportRefreshPushMsg();
    }

    /**
     * Taken from the launch intent and forwarded unchanged in the argument bundle shared by the
     * outside-check and inside-detection fragments.
     */
    private boolean startDiag;

    /**
     * Notified from carItemClick after the badge and swipe lock have been updated for the newly
     * picked car; a second setter call replaces the first listener.
     */
    public interface CarCordSelectCallBack {
        void onCarcordSelectCallBack(CarCord carCord);
    }

    private CarCordSelectCallBack carCordSelectCallBack;

    /**
     * Called only when LoginLogic sends message id 1 whose first argument parses to 0.
     */
    public interface LoginCallBack {
        void loginSuccessCallback();
    }

    private LoginCallBack loginCallBack;

    private LoginLogic loginLogic;

    public void setCarCordSelectCallBack(CarCordSelectCallBack carCordSelectCallBack) {
        this.carCordSelectCallBack = carCordSelectCallBack;
    }

    private TextView txtOutsideCheck, txtInsideDetection, txtExportDiagnosis, txtMyReport;

    private TextView txtAccount;

    private ImageView imgIndex;
    private boolean isLoad = true;

    private VehicleTechnicianListFragment technicianListFragment;


    private VehicleOutsideCheckFragment outsideCheckFragment;

    private VehicleInsideDetectionFragment insideDetectionFragment;

    private MyReportFragment myReportFragment;

    private List<Fragment> fragments;
    private NoScrollViewPager viewPager;

    private List<TextView> titleViews;

    /**
     * Screen width in pixels, set in initImgIndex; dividing it by the title count gives each tab's
     * indicator width and offset step.
     */
    private int width;

    private List<OnRightClickCallback> rigthClickCallbacks;


    /**
     * Defaults to TYPE_INSPECTION. Any other value takes the expert branches in onCreate, initUI
     * and initViewPager, while resetTitleViews and rightClick test explicitly for TYPE_EXPERT.
     */
    private int type = 1;

    private static final int TYPE_INSPECTION = 1;

    private static final int TYPE_EXPERT = 2;

    private ReportRefreshCallBack reportRefreshCallBack;


    private ReportPushMsg reportPushMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("startDiag")) {
            startDiag = intent.getBooleanExtra("startDiag", false);
        }

        if (intent != null && intent.hasExtra("type")) {
            Bundle bundle = intent.getExtras();
            type = bundle.getInt("type");
        }

        // Both branches inflate the same layout; only the title string differs.
        if (type == TYPE_INSPECTION) {
            initView(R.string.self_detection, R.layout.activity_vehicle_inspection);
        } else {
            initView(R.string.expert_diagnosis, R.layout.activity_vehicle_inspection);
        }

        GoloCacheManager.addEventListener(eventListener);

        if (loginLogic == null) {
            loginLogic = Singlton.getInstance(LoginLogic.class);
        }
        // Subscribes to login message id 1, handled in onMessageReceive and removed again in
        // onDestroy.
        loginLogic.addListener(this, 1);
        initUI();
        initViewPager();

    }

    private void initUI() {
        txtOutsideCheck = (TextView) findViewById(R.id.txtOutsideCheck);
        txtInsideDetection = (TextView) findViewById(R.id.txtInsideDetection);
        txtExportDiagnosis = (TextView) findViewById(R.id.txt_expert_diagnosis);
        txtMyReport = (TextView) findViewById(R.id.txt_my_report);
        txtAccount = (TextView) findViewById(R.id.my_report_new_msg_count_text);

        titleViews = new ArrayList<>();

        // titleViews is filled in pager order so that index i names page i: the visible first tab,
        // then the report tab. The resetTitleViews call prepares the right-hand menu, using index
        // 1 for inspection and 0 for expert.
        if (type == TYPE_INSPECTION) {
            titleViews.add(txtInsideDetection);
            txtMyReport.setText(getResources().getString(com.renvenix.golo3.business.R.string.my_report));
            txtInsideDetection.setVisibility(View.VISIBLE);
            txtExportDiagnosis.setVisibility(View.GONE);
            resetTitleViews(1);
        } else {
            titleViews.add(txtExportDiagnosis);
            txtMyReport.setText(getResources().getString(R.string.local_diag_report));
            txtInsideDetection.setVisibility(View.GONE);
            txtExportDiagnosis.setVisibility(View.VISIBLE);
            resetTitleViews(0);
        }
        titleViews.add(txtMyReport);

        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        reportPushMsg.addListener(this, 1);

        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);

        // Must follow the filling of titleViews, since the indicator width is divided by its size;
        // here the list always holds two entries.
        initImgIndex();
        txtInsideDetection.setOnClickListener(this);
        txtExportDiagnosis.setOnClickListener(this);
        txtMyReport.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

        initTitleView();
        // Read after initTitleView, which may already have replaced VehicleLogic's current car
        // with the first listed car, so the badge below uses that replacement.
        car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        setAccountNum();
    }

    /**
     * Both detection fragments get the startDiag bundle, but only the inside-detection or
     * technician fragment enters the pager, followed by the report fragment. The report fragment
     * receives a comma-separated type filter chosen by the launch type.
     */
    private void initViewPager() {

        fragments = new ArrayList<>();
        rigthClickCallbacks = new ArrayList<>();
        outsideCheckFragment = new VehicleOutsideCheckFragment();
        insideDetectionFragment = new VehicleInsideDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("startDiag", startDiag);
        outsideCheckFragment.setArguments(bundle);
        insideDetectionFragment.setArguments(bundle);

        technicianListFragment = new VehicleTechnicianListFragment();
        Bundle technicianListFragmentBundle = new Bundle();
        technicianListFragmentBundle.putInt("BUNDLE_INDEX_KEY", 1);
        technicianListFragment.setArguments(technicianListFragmentBundle);
        myReportFragment = new MyReportFragment();
        Bundle myReportFragmentBundle = new Bundle();
        if (type == TYPE_INSPECTION) {
            myReportFragmentBundle.putString("type", "1,3,6,7");
        } else {
            myReportFragmentBundle.putString("type", "2");
        }
        myReportFragment.setArguments(myReportFragmentBundle);

        if (type == TYPE_INSPECTION) {
            fragments.add(insideDetectionFragment);
        } else {
            fragments.add(technicianListFragment);
        }
        fragments.add(myReportFragment);

        rigthClickCallbacks.add(outsideCheckFragment);

        viewPager.setAdapter(new GoloFragmentPagerAdapter(this.getSupportFragmentManager(), fragments));

        // shared cars are locked to the report page
        if (isSharedCar()) {
            viewPager.setNoScroll(true);
            viewPager.setCurrentItem(1);
            // Sets the indicator's left margin to one tab width so it sits under the report title.
            moveImgIndex(1, 0);
        } else {
            viewPager.setNoScroll(false);
        }

    }

    /**
     * The indicator is 5 px high and one tab wide; for example, a 1080 px screen with two titles
     * gives a 540 px bar.
     */
    private void initImgIndex() {
        width = WindowUtils.getScreenWidthAndHeight()[0];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / titleViews.size(), 5);
        imgIndex.setLayoutParams(params);
    }

    /**
     * The left margin is tabWidth × (position + offset). With width 1080, two titles, position 0
     * and offset 0.5, this gives 540 × 0.5 = 270 px. The integer division happens before the float
     * multiply. The params are changed in place, so requestLayout is what makes the move visible.
     */
    private void moveImgIndex(int position, float positionOffset) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) imgIndex.getLayoutParams();
        para.setMargins((int) ((width / titleViews.size()) * (position + positionOffset)), 0, 0, 0);
        imgIndex.requestLayout();
    }

    /**
     * A car-title tap is handled before the shared-car check, so a shared car can still switch
     * cars while every other tap is refused with a toast. Both first-tab ids go to page 0 because
     * only one of them is visible, and unknown ids fall through to BaseActivity.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == com.renvenix.golo3.map.R.id.title_car) {
            windows.showPop();
            return;
        }

        if (isSharedCar()) {
            Toast.makeText(this, R.string.you_no_jurisdiction, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.title_car:
                windows.showPop();
                break;
            case R.id.txtInsideDetection:
                viewPager.setCurrentItem(0);
                moveImgIndex(0, 0);
                break;
            case R.id.txt_expert_diagnosis:
                viewPager.setCurrentItem(0);
                moveImgIndex(0, 0);
                break;
            case R.id.txt_my_report:
                viewPager.setCurrentItem(1);
                moveImgIndex(1, 0);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * tag is the index of the tapped right-menu item. Only the two combinations that
     * resetTitleViews gives a menu do anything: expert page 0 opens technician search, and
     * inspection page 1 opens report search (tag 0) or statistics (tag 1).
     */
    @Override
    protected void rightClick(int tag) {
        if (viewPager.getCurrentItem() == 0 && type == TYPE_EXPERT) {
            Intent intent = new Intent(this, SearchFriendsActivity.class);
            intent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY");
            showActivity(this, intent);
        } else if (viewPager.getCurrentItem() == 1 && type == TYPE_INSPECTION) {
            if (tag == 0) {
                Intent intent = new Intent(this, SearchFriendsActivity.class);
                intent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_REPORT_KEY");
                showActivity(this, intent);
            } else if (tag == 1) {
                Intent intent = new Intent(this, StatisticationActivity.class);
                showActivity(this, intent);
            }
        }
    }

    /**
     * Fires repeatedly while dragging. position is the left page, so the title bar follows that
     * page and the indicator slides by the fractional offset to track the finger.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        resetTitleViews(position);
        moveImgIndex(position, positionOffset);
    }

    /**
     * Relies on titleViews matching page order: the selected index turns green and every other
     * title turns gray.
     */
    @Override
    public void onPageSelected(int position) {
        int size = titleViews.size();
        for (int i = 0; i < size; i++) {
            TextView textView = titleViews.get(i);
            if (i == position) {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            } else {
                textView.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Expert page 0 gets a search icon. Inspection page 1 gets search plus statistics and a blank
     * title. Inspection page 0 hides the menu and restores the self-detection title, and other
     * cases hide the menu. The car selector is shown only on inspection page 1.
     */
    private void resetTitleViews(int position) {
        if (position == 0 && type == TYPE_EXPERT) {
            title_right_layout.setVisibility(View.VISIBLE);
            resetTitleRightMenu(R.drawable.search_image);
        } else if (position == 1 && type == TYPE_INSPECTION) {
            title_right_layout.setVisibility(View.VISIBLE);
            setTitle("");
            resetTitleRightMenu(R.drawable.search_image, R.string.statistication);
        } else if (position == 0 && type == TYPE_INSPECTION) {
            title_right_layout.setVisibility(View.GONE);
            setTitle(getString(R.string.self_detection));
        } else {
            title_right_layout.setVisibility(View.GONE);
        }
        if (position == 1 && type == TYPE_INSPECTION) {
            layout_car.setVisibility(View.VISIBLE);
        } else {
            layout_car.setVisibility(View.GONE);
        }
    }

    public boolean checkIsLogin() {
        return Singlton.getInstance(UserInfoManager.class).checkIsLogin();
    }

    private CarWindow windows;
    private CarCord car;
    private List<CarCord> cordList;

    /**
     * Builds the car popup over the title. If the list is non-empty and lacks the current car, the
     * first car is made current in VehicleLogic so that later reads, such as isSharedCar, agree
     * with the plate shown. Any open diagnose dialog is dismissed.
     */
    private void initTitleView() {
        windows = new CarWindow(context, carTitleName, layout_car, 556, 3);
        car = windows.getCurrentCar();
        cordList = windows.getCarListByGoloType(556, 3);

        if (cordList != null && cordList.size() > 0) {
            if (!cordList.contains(car)) {
                car = cordList.get(0);
                Singlton.getInstance(VehicleLogic.class).setCurrentCar(car);
            }

            layout_car.setVisibility(View.VISIBLE);
            carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
            carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down), null);
        }
        windows.setCallBack(this);
        DiagnoseProcessManager.builder(context).dismissDialog();
    }

    /**
     * Removes the three listeners added in onCreate and initUI; reportPushMsg is null-checked
     * because it is only assigned in initUI.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportPushMsg != null)
            reportPushMsg.removeListener(this);
        GoloCacheManager.removeEventListener(eventListener);
        if (loginLogic != null) {
            loginLogic.removeListener(this);
        }
    }

    @Override
    public void carItemClick(CarCord car, int type) {
        this.car = car;
        setAccountNum();
        // isSharedCar reads the current car from VehicleLogic rather than the car argument; only
        // the swipe lock changes here, not the page.
        if (isSharedCar()) {
            viewPager.setNoScroll(true);
        } else {
            viewPager.setNoScroll(false);
        }

        if (carCordSelectCallBack != null) {
            carCordSelectCallBack.onCarcordSelectCallBack(car);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int id, Object... args) {

        // A LoginLogic id-1 message returns before the second switch, so login results never
        // trigger a report refresh. A non-numeric first argument makes Integer.valueOf throw
        // NumberFormatException.
        if (sender instanceof LoginLogic) {
            switch (id) {
                case 1: {
                    int res = Integer.valueOf(args[0].toString());
                    if (res == 0 && loginCallBack != null) {
                        loginCallBack.loginSuccessCallback();
                    }
                }
                return;
                default:
                    break;
            }
        }

        switch (id) {
            case 1:
                if (reportRefreshCallBack != null)
                    reportRefreshCallBack.reportRefreshPushMsg();

                setAccountNum();
                break;

            default:
                break;
        }

    }

    public ReportPushMsg getReportPushMsg() {
        return reportPushMsg;
    }

    public void setReportRefreshCallBack(ReportRefreshCallBack reportRefreshCallBack) {
        this.reportRefreshCallBack = reportRefreshCallBack;
    }

    /**
     * Forwards updateStatus contact events to the technician list. That fragment exists only after
     * initViewPager, and in inspection mode it is built but never placed in the pager.
     */
    private EventListener eventListener = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                ContactEvent contactEvent = (ContactEvent) event;
                switch (contactEvent.getCode()) {
                    case updateStatus:
                        if (technicianListFragment != null) {
                            technicianListFragment.updateStatus(contactEvent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * The badge shows reportPushMsg.getAllCount only when a car is set, its belong value is "0",
     * push messages exist, the count is non-zero and the launch type is not expert; every other
     * case hides it. For example, belong "0", a count of 3 and type 1 show "3".
     */
    private void setAccountNum() {
        if (null != car) {


            if ("0".equals(car.getBelong())) {
                if (reportPushMsg != null) {
                    int reportCount = reportPushMsg.getAllCount();
                    if ( reportCount != 0 && type != TYPE_EXPERT) {
                        txtAccount.setVisibility(View.VISIBLE);
                        txtAccount.setText(reportCount + "");

                    } else {

                        txtAccount.setVisibility(View.GONE);
                    }
                } else {
                    txtAccount.setVisibility(View.GONE);
                }

            } else {
                txtAccount.setVisibility(View.GONE);
            }

        } else {
            txtAccount.setVisibility(View.GONE);
        }
    }


    /**
     * True only when a non-empty user id is present and VehicleLogic's current car has belong
     * equal to "1"; the car field is not consulted.
     */
    private boolean isSharedCar() {
        String uid = Singlton.getInstance(UserInfoManager.class).getUserId();
        if (!CommonUtils.isEmpty(uid)) {
            VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
            if (logic != null) {
                CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                if (carCord != null && TextUtils.equals(carCord.getBelong(), "1"))
                {
                    return true;
                }
            }

        }
        return false;
    }


}
