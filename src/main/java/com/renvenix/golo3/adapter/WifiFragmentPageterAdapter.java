package com.renvenix.golo3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The Wi-Fi setting pages, a fixed list of fragments. */
public class WifiFragmentPageterAdapter extends GoloFragmentPagerAdapter {

	public WifiFragmentPageterAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
