/*
 * Opens an order detail pager with either one tab or a second goods evaluation tab, chosen from
 * the order type and the entry point passed in the intent. The tab strip is hidden when there is
 * only one tab. The evaluation page opens first when the intent asks for it, and the title bar's
 * right area is always hidden.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetMaintAdapter;

public class OrderDetMaintActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {

	private OrderDetMaintAdapter pagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		int intentType = intent.getIntExtra("intentType", 0);
		int orderType = intent.getIntExtra("orderType", -1);
		String isEvaluate = intent.getStringExtra("isEvaluate");
		String[] titles = null;

		// 根据orderType和intentType绘制不同title

		switch (orderType) {
		// orderType 1 or 2 gives one tab, and 3 or 4 gives two. Any other value, including the
		// default -1 when the extra is absent, defers to intentType: 1 or 7 gives one tab, and
		// anything else gives two.
		case 1:
		case 2:
			titles = new String[] { getString(R.string.order_detail_str) };
			break;
		case 3:
		case 4:
			titles = new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str) };
			break;
		default:
			switch (intentType) {
			case 1:
			case 7:
				titles = new String[] { getString(R.string.order_detail_str) };
				break;
			default:
				titles = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str) };
				break;
			}
			break;
		}
		pagerAdapter = new OrderDetMaintAdapter(getSupportFragmentManager(),
				titles);

		setOnPageChangeListener(this);
		initSlidableFragment(R.string.i_want_to_care, pagerAdapter, new int[0]);
		if (pagerAdapter.getCount() <= 1) {
			setTabVisible(false);
		}
		// An isEvaluate value containing "yes" opens page 1, the evaluation tab. Otherwise page 0
		// opens.
		if (isEvaluate != null && isEvaluate.contains("yes")) {
			title_right_layout.setVisibility(View.GONE);
			setCurrentPoint(1);
		} else {
			setCurrentPoint(0);
		}
		title_right_layout.setVisibility(View.GONE);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
