package com.renvenix.technician.golo3.client;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;

/**
 * 查看维修日志
 */
public class SellerViewLogActivity extends SlidingAroundableActivity {

    private VehicleMaintenanceRecordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title-bar buttons: index 0 is the settings label, index 1 is the add-bind-shop label.
        // rightClick hands them to the fragment as its 1 (maintenance cycle) and 2 (add a record).
        initView(getResources().getString(R.string.seller_view_log),
                R.layout.technician_view_log_layout, new int[] { R.string.setting, R.string.add_new_bind_shop });

        FragmentManager fm = getSupportFragmentManager();
        fragment = (VehicleMaintenanceRecordFragment) fm.findFragmentById(com.renvenix.golo3.map.R.id.content);
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();

        fragment = new VehicleMaintenanceRecordFragment();
        Bundle bundle = new Bundle();
        // Each extra is forwarded as a string. An extra that is absent from the intent arrives in
        // the fragment as null.
        bundle.putString("mine_car_id", getIntent().getStringExtra("mine_car_id"));
        bundle.putString("serial_no", getIntent().getStringExtra("serial_no"));
        bundle.putString("seller_user_id", getIntent().getStringExtra("seller_user_id"));
        bundle.putString("seller_total_mile", getIntent().getStringExtra("seller_total_mile"));
        bundle.putString("isEdiet", getIntent().getStringExtra("isEdiet"));
        fragment.setArguments(bundle);
        transaction.add(com.renvenix.golo3.map.R.id.content, fragment);
        transaction.commit();
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // fragment is created or restored in onCreate, so clicks are always forwarded to the
        // instance shown there.
        fragment.sellerRightOnClick(index + 1);

    }

}
