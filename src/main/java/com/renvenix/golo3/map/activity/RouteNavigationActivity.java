/*
 * Map screen with buttons to locate, zoom in, zoom out and toggle traffic, under a tab strip whose
 * tab clicks do nothing. onCreate installs the layout, then binds the views, then attaches
 * listeners; that order matters because initListener uses the fields initView fills. A location
 * callback swaps the compass icon and, on a successful fix, shows the position and stops
 * requesting. Location requests are also stopped in onDestroy. The other lifecycle overrides only
 * call super.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class RouteNavigationActivity extends GoloMapBaseActivity implements View.OnClickListener {
    private static final String TAG = "RouteNavigationActivity";
    private ImageButton position, big, small;
  
    private LinearLayout lytraffic;
    private PagerSlidingTabStrip tabs;
    private TextView traffic;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        addSubContentView(getString(R.string.find_nearby_text), R.layout.route_navigation_layout, R.string.setting);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Tab titles come from the route_navigation array; the click callback is empty, so
        // choosing a tab changes nothing here.
        tabs.setViewTitle(R.array.route_navigation, new OnTabClickCallBack());
        initView();
        initListener();
     
    }

    private class OnTabClickCallBack implements PagerSlidingTabStrip.OnTabClickable {

        @Override
        public void tabClick(int position) {
        }

    }

    private void initView() {
        position = (ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
        // The traffic icon starts in its closed state, which the toggle in onClick depends on.
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        position.setOnClickListener(this);
        big.setOnClickListener(this);
        small.setOnClickListener(this);
        lytraffic.setOnClickListener(this);
        setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {

            @Override
            public void onMapNotNorth(boolean isNorth) {
                // The north icon is shown when isNorth is true; otherwise the position icon is
                // shown.
                if (isNorth) {
                    position.setBackgroundResource(R.drawable.map_north);
                } else {
                    position.setBackgroundResource(R.drawable.map_poin);
                }
            }

            @Override
            public void onLocationResult(boolean result, LocationResult mResult) {

                // On failure nothing happens, and location requests stay active until a later
                // success or onDestroy.
                if (result) {
                    showLocation(mResult);
                    finishRequestLocation();
                }

            }

            @Override
            public void onMapLoadResult() {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 定位
            case R.id.pos:
                // Starts location; the result arrives through onLocationResult set in
                // initListener.
                requestLocation();
                break;
            // 拉近
            case R.id.big:
                setOnZoomInClicked();
                break;
            // 拉远
            case R.id.small:
                setOnZoomOutClicked();
                break;
            // 交通
            case R.id.traffic_head:
                // The icon is picked from the state before the toggle, so enabled traffic shows
                // the closed icon and is then switched off by setOnTrafficClicked.
                if (isTrafficEnable()) {
                    traffic.setBackgroundResource(R.drawable.map_traffic_close);
                } else {
                    traffic.setBackgroundResource(R.drawable.map_traffic_open);
                }
                setOnTrafficClicked();
                break;
        }

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
       
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending location request after the base class cleanup.
        finishRequestLocation();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
