/*
 * Hosts an on-site diagnosis order in a sliding tab screen: onCreate picks tab titles from the
 * intent's orderType, falling back to intentType when orderType matches no case, and hands them to
 * OrderDetDiagDoorInAdapter. orderType 1, 2 and 6, or intentType 1, 7 and 9 in the fallback, give
 * only the detail tab; the rest add an evaluation tab. The tab strip is hidden when the adapter
 * has at most one page.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetDiagDoorInAdapter;

/**
 * 上门诊断
 */
public class OrderDetailDiagDoorInActivity extends
		SlidingAroundableActivity
implements CustomOnPageChangeListener  {

	private int intentType;
	private int orderType = -1;
	/** 页面适配器 **/
	private OrderDetDiagDoorInAdapter fraAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		intentType = intent.getIntExtra("intentType", 0);
		// A missing orderType is -1, which reaches the default branch so intentType decides; a
		// missing intentType is 0, which gives two tabs.
		orderType = intent.getIntExtra("orderType", -1);
		String[] titles = null;
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			titles =  new String[]{getString(R.string.order_detail_str)};
			break;
		case 3:
		case 4:
			titles =  new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str)};
			break;
		default:
			switch (intentType) {
				case 1:
				case 7:
				case 9:
					titles =  new String[]{getString(R.string.order_detail_str)};
					break;
				case 10:
					titles =  new String[] { getString(R.string.order_detail_str),
							getString(R.string.goods_eval_str)};
					break;
				default:
					titles =  new String[] { getString(R.string.order_detail_str),
							getString(R.string.goods_eval_str)};
					break;
			}
			break;
		}
		fraAdapter = new OrderDetDiagDoorInAdapter(
				getSupportFragmentManager(),titles);
		setOnPageChangeListener(this);
		initSlidableFragment(getString(R.string.diag_in_door), fraAdapter);
		// With a single title, for example orderType 2, the tab bar is hidden and only the page
		// shows.
		if (fraAdapter.getCount() <= 1) {
			setTabVisible(false);
		}
	}
	/**
	 * The page change callbacks are registered but do nothing, so switching tabs triggers no extra
	 * work.
	 */
	@Override
	public void onPageSelected(int index) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageScrollStateChanged(int state) {


	}
}
