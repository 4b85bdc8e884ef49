/*
 * Hosts the four vehicle-material categories as swipeable tabs, each one a
 * TechnicianMaterialFragment. The title order (American, European, Asian, Chinese) matches the
 * order of the fragment's category-id table, so each tab's page index selects the matching
 * category.
 */
package com.renvenix.technician.golo3.material;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;

public class TechnicianMaterialNewActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] TITLES = new String[] { getString(R.string.technician_easydiag_amercia),
                getString(R.string.technician_easydiag_europe), getString(R.string.technician_easydiag_asia),
                getString(R.string.technician_easydiag_china)
        };
        ViewPagerStateFragmentAdapter<TechnicianMaterialFragment> mAdapter
                = new ViewPagerStateFragmentAdapter<TechnicianMaterialFragment>(
                getSupportFragmentManager(),TechnicianMaterialFragment.class, TITLES);
        initSlidableFragment(R.string.material, mAdapter);

        setOnPageChangeListener(this);
        // Keeps all other pages alive (count minus one, so 3 here), so each category's fragment
        // loads its data once and keeps its list while the user swipes.
        setOffscreenPageLimit(mAdapter.getCount()-1);
    }

    /**
     * Empty: the activity registers as page listener but reacts to no page events.
     */
    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
