/*
 * Supplies the pages of a tabbed pager. The titles array given to the constructor sets both the
 * page count and each tab's label. getItem builds a new fragment for each position through
 * BaseFragment.newInstance. Which fragment class fills positions 0 and 1 depends on whether
 * ApplicationConfig.APP_ID equals SELLER_APP_ID, while positions 2 and 3 are the same in every
 * build.
 */
package com.renvenix.golo3.friends.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.friends.activity.FriendsRecommendFragment;
import com.renvenix.golo3.friends.activity.MyFriendsFragment;
import com.renvenix.golo3.map.activity.FindNearbyListFragment;
import com.renvenix.golo3.map.fragment.FindOnRoadFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CarFriendsFragmentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/**
	 * getPageTitle indexes this array directly by position and getCount returns its length, so it
	 * must be non-null before the pager asks for pages.
	 */
	private String [] slidingTitles=null;
	
	public CarFriendsFragmentAdapter(FragmentManager fm,String [] slidingTitles) {
		super(fm);
		this.slidingTitles=slidingTitles;
	}
	

	@Override
	public CharSequence getPageTitle(int position) {

		return  slidingTitles[position];
	}

	@Override
	public Fragment getItem(int arg0) {
		// Stays null for positions outside 0 to 3, or when newInstance throws, because the
		// exception is only printed and the null is returned.
		BaseFragment fragment = null;
		Bundle mBundle = null;
		try {
			switch (arg0) {
			case 0:
				 // 好友
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    // 商家APPID
                    fragment = BaseFragment.newInstance(null, FriendsRecommendFragment.class);
                }else
                {
                    fragment = BaseFragment.newInstance(null, MyFriendsFragment.class);
                }
				break;						
			case 1:
			    
                 // In the seller build the second tab reuses the nearby list with index 1 in its
                 // bundle, the same setup as position 2. Otherwise it shows the on-road fragment
                 // that position 3 also shows.
                 if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                      mBundle = new Bundle();
                      mBundle.putInt("BUNDLE_INDEX_KEY", 1);
                        fragment = BaseFragment.newInstance(mBundle, FindNearbyListFragment.class);
                }else
                {
                    fragment = BaseFragment.newInstance(null, FindOnRoadFragment.class);
                }
				break;
			case 2:{
			    mBundle = new Bundle();
                 mBundle.putInt("BUNDLE_INDEX_KEY", 1);
                   fragment = BaseFragment.newInstance(mBundle, FindNearbyListFragment.class);
			}
				break;
			case 3: // 路边
				fragment = BaseFragment.newInstance(null, FindOnRoadFragment.class);
				break;			
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return slidingTitles.length;
	}

}
