/*
 * Shows a two-page pager built with DiagnosisFragmentPagerAdapter, with tab titles taken from
 * diagnosis_sao and diagnosis_yz and the diagnosis_title_right title. DiagnosisMain opens it for a
 * result. Its only page logic hides the soft keyboard whenever the selected page changes.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

/**
 * 便捷服务界面
 * 
 */
public class DiagnosisServiceActivity extends SlidingAroundableActivity
		implements CustomOnPageChangeListener {

	private DiagnosisFragmentPagerAdapter adapter;
	PagerSlidingTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		String diagnosis_titles[] = {
				getString(R.string.diagnosis_sao),
				getString(R.string.diagnosis_yz) };

		adapter = new DiagnosisFragmentPagerAdapter(
				getSupportFragmentManager(), diagnosis_titles);
		initSlidableFragment(R.string.diagnosis_title_right, adapter);

		tabStrip = getTabView();
		tabStrip.setIndicatorHeight(10);
		// With two pages, a limit of 2 keeps both fragments alive, so neither page's view is
		// destroyed while the other is shown.
		getPagerView().setOffscreenPageLimit(2);
		setOnPageChangeListener(this);
	}

	@Override
	public void onPageSelected(int position) {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focus = DiagnosisServiceActivity.this.getCurrentFocus();
		// getCurrentFocus returns null when no view has focus, and then there is no window token
		// to pass. HIDE_NOT_ALWAYS leaves alone a keyboard the user opened explicitly.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
