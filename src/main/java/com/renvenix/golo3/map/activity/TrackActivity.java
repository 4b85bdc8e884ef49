/*
 * Hosts a track fragment in map_track_root. On first creation it passes the intent extras to the
 * fragment; after recreation it picks up the fragment the system restored. Title-bar right clicks
 * go to the fragment only when a user is logged in.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.map.fragment.TrackFragment;
import com.renvenix.golo3.tools.Singlton;

public class TrackActivity extends BaseActivity {
    
    private FragmentManager fragmentManager;
    private TrackFragment trackFragment;
    private UserInfoManager userInfoManager;
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.locus_monitor, R.layout.map_track_layout);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second one.
        if (savedInstanceState == null) {
            trackFragment = new TrackFragment();
            // 将Intent中的参数转交给轨迹Fragment
            trackFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.map_track_root, trackFragment);
            transaction.commit();
        } else {
            // Finds the restored fragment by its container id so rightClick can still reach it.
            trackFragment = (TrackFragment) fragmentManager.findFragmentById(R.id.map_track_root);
        }
        
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
    }
    
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Logged-out users get only the base class handling of the right button.
        if (userInfoManager.checkIsLogin()) {
            trackFragment.onRightBtnClick(title_right_layout, index);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        transaction.remove(trackFragment);
        transaction=null;
        fragmentManager=null;
    }
    
    
    
}
