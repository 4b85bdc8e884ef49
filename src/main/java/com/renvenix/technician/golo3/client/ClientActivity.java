/*
 * Hosts the client-management screen as a slidable two-tab pager, for bound clients and shared
 * clients, with titles taken from string resources. The right-hand title button on tab 0 asks the
 * bundle-client fragment to open group management.
 */
package com.renvenix.technician.golo3.client;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.technician.golo3.client.adapter.ClientFragmentAdapter;

/**
 *  客户管理
 */
public class ClientActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {

    private ClientFragmentAdapter  clientFragmentAdapter;

    /**
     * Request code used by BundleClientFragment.showGuopSet when it starts group management
     * through this activity.
     */
    public static final int FOR_RESULT_CLIENT_GROUP = 10003;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] fragmentTitles = new String[] {
                getResources().getString(R.string.technician_bundle_client),
                getResources().getString(R.string.technician_share_client) };

        if (clientFragmentAdapter == null) {
            clientFragmentAdapter = new ClientFragmentAdapter(getSupportFragmentManager(),
                    fragmentTitles);
        }
        initSlidableFragment(R.string.client, clientFragmentAdapter);
        setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int arg0) {}

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Only tab 0 reacts. The cast relies on position 0 of the fragment adapter being a
        // BundleClientFragment.
        if (index == 0) {
            BundleClientFragment clientFragment = (BundleClientFragment) clientFragmentAdapter
                    .getItem(0);
            if (clientFragment != null)
                clientFragment.showGuopSet();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}
}
