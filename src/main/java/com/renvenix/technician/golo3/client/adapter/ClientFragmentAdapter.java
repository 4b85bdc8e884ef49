/*
 * Supplies a two-page pager of bound-client and shared-client fragments, with tab titles taken
 * from the array given to the constructor. Each fragment is made on its first request and kept in
 * a field, so later getItem calls for that position return the same instance.
 */
package com.renvenix.technician.golo3.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.technician.golo3.client.BundleClientFragment;
import com.renvenix.technician.golo3.client.ShareClientFragment;

import java.io.Serializable;

public class ClientFragmentAdapter extends FragmentPagerAdapter implements
		Serializable, PagerSlidingTabStrip.MessageTagProvider {

	private static final long serialVersionUID = 1L;
	
	private String[] slidingTitles = null;
	private BundleClientFragment bundleClientFragment;
	private ShareClientFragment shareClientFragment;
	
	public ClientFragmentAdapter(FragmentManager fm, String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array must hold an entry for each position the pager asks for.
		return slidingTitles[position];
	}
	
	@Override
	public Fragment getItem(int position) {
		try {
			switch (position) {
			case 0:
				if (bundleClientFragment == null) {
					bundleClientFragment = new BundleClientFragment();
				}
				return bundleClientFragment;
			case 1:
				if (shareClientFragment == null) {
					shareClientFragment = new ShareClientFragment();
				}
				return shareClientFragment;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCount() {
		// The page count comes from the titles array, but only positions 0 and 1 yield a fragment;
		// any other position returns null.
		return slidingTitles.length;
	}

}
