/*
 * Builds the favourites screen as a sliding, fragment-backed pager whose tabs depend on the
 * configured application ID. The activity registers itself as the page-change listener, but its
 * callbacks do nothing.
 */
package com.renvenix.golo3.favorite.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.favorite.adapter.FavAndReportFragmentAdapter;

/**
 * 我收藏的
 * 
 */
public class MyFavorite extends SlidingAroundableActivity implements CustomOnPageChangeListener{
    private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private FavAndReportFragmentAdapter fragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTileView();
	}

	
	public void setTileView() {
		// With APP_ID "721" only the fav_ai tab exists, so the tab strip is hidden; otherwise
		// there are two tabs, fav_info then fav_ai.
		if (ApplicationConfig.APP_ID.equals("721")) {
			setOnPageChangeListener(this);
			String [] titles = new String[] { getResources().getString(R.string.fav_ai), };
			// The adapter is created once, so a repeated call reuses it with the titles it was
			// first given.
			if(fragmentAdapter == null){
				fragmentAdapter = new FavAndReportFragmentAdapter(null, getSupportFragmentManager(),titles);
			}
			initSlidableFragment(R.string.fav, fragmentAdapter);
			getTabView().setVisibility(View.GONE);
		} else {
			setOnPageChangeListener(this);
			String [] titles = new String[] { getResources().getString(R.string.fav_info), getResources().getString(R.string.fav_ai) };
			if(fragmentAdapter == null){
				fragmentAdapter = new FavAndReportFragmentAdapter(null, getSupportFragmentManager(),titles);
			}
			initSlidableFragment(R.string.fav, fragmentAdapter);
		}
	}


	@Override
	public void onPageSelected(int position) {
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
}
