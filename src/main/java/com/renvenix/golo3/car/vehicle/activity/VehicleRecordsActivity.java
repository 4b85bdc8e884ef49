/*
 * Shows six record pages for the car currently held by VehicleLogic, in a ViewPager with a row of
 * tabs and a sliding indicator. onCreate closes the screen when there is no logic object or no
 * current car; otherwise it wires up the tabs, builds the fragments with the car's identifiers and
 * may jump to a page named in the intent. The lists titleViews, fragments and rigthClickCallbacks
 * must share one order (refuel, violation, cost, maintenance, insurance, inspection), because tab
 * clicks, page selection and title-bar clicks all index them by page position. Scrolling moves the
 * indicator; selecting a page recolours the tabs and resets the title-bar icons.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.car.vehicle.fragment.VehicleCostRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInspectionRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInsuranceRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleRefuelRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleViolationFragment;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆记录界面
 * 
 */
public class VehicleRecordsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra key holding the page index, 0 to 5, that opens first; when the extra is absent,
     * page 0 opens.
     */
    public static final String SET_CURRENT_POINT = "point";

    /**
     * Fragments in page order; rightClick indexes this list with the current page position.
     */
    private List<OnRightClickCallback> rigthClickCallbacks;
    private List<Fragment> fragments;
    private List<TextView> titleViews;
    private CarCord currCar;
    private TextView txtOil;
    private TextView txtViolation;
    private TextView txtCost;
    private TextView txtMaintenance;
    private TextView txtInsurance;
    private TextView txtInspection;
    private ImageView imgIndex;
    private ViewPager viewPager;

    /**
     * Screen width in pixels, read once in initImgIndex; one sixth of it is the width of each tab
     * slot.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three drawables become the title-bar right menu; the second of them is hidden on
        // every page except the maintenance page.
        initView(R.string.car_records, R.layout.activity_vehicle_records, R.drawable.titlebar_count_icon,
                R.drawable.titlebar_set_icon, R.drawable.titlebar_add_icon);
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // The return statements after finishing stop initUI and initViewPager from running without
        // a car.
        if (vehicleLogic == null) {
            GoloActivityManager.create().finishActivity();
            return;
        }
        currCar = vehicleLogic.getCurrentCarCord();
        if (currCar == null) {
            GoloActivityManager.create().finishActivity();
            return;
        }
        initUI();
        initViewPager();
        // Runs after initViewPager because setCurrentItem needs the adapter to be set already.
        if (getIntent().hasExtra(SET_CURRENT_POINT)) {
            viewPager.setCurrentItem(getIntent().getIntExtra(SET_CURRENT_POINT, 0));
        }
    }

    private void initUI() {
        txtOil = (TextView) findViewById(R.id.txtOil);
        txtViolation = (TextView) findViewById(R.id.txtViolation);
        txtCost = (TextView) findViewById(R.id.txtCost);
        txtMaintenance = (TextView) findViewById(R.id.txtMaintenance);
        txtInsurance = (TextView) findViewById(R.id.txtInsurance);
        txtInspection = (TextView) findViewById(R.id.txtInspection);

        // The order here must match the page order, because onPageSelected colours the tab at
        // index position.
        titleViews = new ArrayList<TextView>();
        titleViews.add(txtOil);
        titleViews.add(txtViolation);
        titleViews.add(txtCost);
        titleViews.add(txtMaintenance);
        titleViews.add(txtInsurance);
        titleViews.add(txtInspection);

        imgIndex = (ImageView) findViewById(R.id.imgIndex);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        initImgIndex();
        // The activity handles each tab click in onClick; views other than the six tabs fall
        // through to BaseActivity.
        txtOil.setOnClickListener(this);
        txtViolation.setOnClickListener(this);
        txtCost.setOnClickListener(this);
        txtMaintenance.setOnClickListener(this);
        txtInsurance.setOnClickListener(this);
        txtInspection.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
        // Hides the second right-menu icon for the first page; onPageSelected shows it again only
        // on page 3.
        title_right_layout.getChildAt(1).setVisibility(View.GONE);
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        rigthClickCallbacks = new ArrayList<OnRightClickCallback>();
        VehicleRefuelRecordFragment refuelRecordFragment = new VehicleRefuelRecordFragment();
        VehicleViolationFragment violationFragment = new VehicleViolationFragment();
        VehicleCostRecordFragment costRecordFragment = new VehicleCostRecordFragment();
        VehicleMaintenanceRecordFragment maintenanceRecordFragment = new VehicleMaintenanceRecordFragment();
        VehicleInsuranceRecordFragment insuranceRecordFragment = new VehicleInsuranceRecordFragment();
        VehicleInspectionRecordFragment inspectionRecordFragment = new VehicleInspectionRecordFragment();
        
        // One bundle with the current car's id, serial number, plate, VIN and engine number is
        // given as arguments to each of the six fragments.
        Bundle bundle = new Bundle();
        bundle.putString("mine_car_id", currCar.getMine_car_id());
        bundle.putString("serial_no", currCar.getSerial_no());
        bundle.putString("mine_car_plate_num", currCar.getMine_car_plate_num());
        bundle.putString("car_brand_vin", currCar.getCar_brand_vin());
        bundle.putString("car_engine_num", currCar.getCar_engine_num());
        refuelRecordFragment.setArguments(bundle);
        violationFragment.setArguments(bundle);
        costRecordFragment.setArguments(bundle);
        maintenanceRecordFragment.setArguments(bundle);
        insuranceRecordFragment.setArguments(bundle);
        inspectionRecordFragment.setArguments(bundle);

        fragments.add(refuelRecordFragment);
        fragments.add(violationFragment);
        fragments.add(costRecordFragment);
        fragments.add(maintenanceRecordFragment);
        fragments.add(insuranceRecordFragment);
        fragments.add(inspectionRecordFragment);

        // The pager shows the fragments in the order they were added to fragments, which fixes the
        // index of each tab.
        viewPager.setAdapter(new GoloFragmentPagerAdapter(getSupportFragmentManager(), fragments));

        // Added in the same order as fragments, so get(viewPager.getCurrentItem()) in rightClick
        // reaches the fragment on screen.
        rigthClickCallbacks.add(refuelRecordFragment);
        rigthClickCallbacks.add(violationFragment);
        rigthClickCallbacks.add(costRecordFragment);
        rigthClickCallbacks.add(maintenanceRecordFragment);
        rigthClickCallbacks.add(insuranceRecordFragment);
        rigthClickCallbacks.add(inspectionRecordFragment);
    }

    private void initImgIndex() {
        width = WindowUtils.getScreenWidthAndHeight()[0];
        // The indicator is one tab wide (width / 6) and 6 pixels high.
        imgIndex.setLayoutParams(new LinearLayout.LayoutParams(width / 6, 6));
    }

    private void moveImgIndex(int position, float positionOffset) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIndex.getLayoutParams();
        // The left margin is the tab width times the fractional page position: with width 1080
        // each slot is 180, so position 2 at offset 0.5 gives a margin of 450, halfway between the
        // third and fourth tabs.
        params.setMargins((int) (width / 6 * (position + positionOffset)), 0, 0, 0);
        imgIndex.requestLayout();
    }

    @Override
    public void onClick(View v) {
        // Each tab selects its page and snaps the indicator to that slot with zero offset.
        switch (v.getId()) {
        case R.id.txtOil:
            viewPager.setCurrentItem(0);
            moveImgIndex(0, 0);
            break;
        case R.id.txtViolation:
            viewPager.setCurrentItem(1);
            moveImgIndex(1, 0);
            break;
        case R.id.txtCost:
            viewPager.setCurrentItem(2);
            moveImgIndex(2, 0);
            break;
        case R.id.txtMaintenance:
            viewPager.setCurrentItem(3);
            moveImgIndex(3, 0);
            break;
        case R.id.txtInsurance:
            viewPager.setCurrentItem(4);
            moveImgIndex(4, 0);
            break;
        case R.id.txtInspection:
            viewPager.setCurrentItem(5);
            moveImgIndex(5, 0);
            break;
        default:
            // Any other clicked view goes to BaseActivity's click handling.
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void rightClick(int index) {
        // Forwards the index of the title-bar button to the callback of the page now shown.
        rigthClickCallbacks.get(viewPager.getCurrentItem()).onCallback(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called during both swipes and programmatic page changes, so the indicator tracks the
        // pager continuously.
        moveImgIndex(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        int count = titleViews.size();
        // Turns the selected tab green and every other tab gray.
        for (int i = 0; i < count; i++) {
            TextView textView = titleViews.get(i);
            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.green_text_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_text_color));
            }
        }
        // Restores the three right-menu icons and hides the second one, which stays visible only
        // when position 3, the maintenance page, is selected.
        resetTitleRightMenu(R.drawable.titlebar_count_icon, R.drawable.titlebar_set_icon, R.drawable.titlebar_add_icon);
        title_right_layout.getChildAt(1).setVisibility(View.GONE);
        if (position == 3) {
            title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            title_right_layout.getChildAt(1).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
