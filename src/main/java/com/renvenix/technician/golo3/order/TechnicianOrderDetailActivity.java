/*
 * Shows the detail and evaluation-record pages for the order named in the launching intent. The
 * intentType string extra is parsed to an int, or -1 when it is empty, and handed to the adapter.
 * Type 1 hides the tab strip and registers no page listener. For any other type, selecting the
 * evaluation page calls its loadData. Leaving by back always reports RESULT_OK to the caller.
 */
package com.renvenix.technician.golo3.order;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.tools.StringUtils;

/**
 * 订单详情/评价记录
 */
public class TechnicianOrderDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
	/**
	 * 跳转类型
	 */
	public int intentType;
	/**
	 * 页面适配器
	 */
	private TechnicianOrderAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		String goodsId = intent.getStringExtra("goodsId");
		String intentTypeStr = intent.getStringExtra("intentType");
		if (!StringUtils.isEmpty(intentTypeStr)) {
			// Non-numeric text here throws NumberFormatException and ends onCreate.
			intentType = Integer.parseInt(intentTypeStr);
		} else {
			intentType = -1;
		}
		// orderId and goodsId are written back unchanged, and goodsTypeStr is added as the string
		// "240".
		intent.putExtra("orderId", orderId);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsTypeStr", String.valueOf(240));
		String[] TITLES = { getString(R.string.order_detail_str), getString(R.string.appraise_record) };
		adapter = new TechnicianOrderAdapter(getSupportFragmentManager(), TITLES, intentType);
		initSlidableFragment(getString(R.string.order_detail_str), adapter, new int[] {});
		// With type 1 no listener is set, so selecting a page never triggers loadData.
		if (intentType == 1) {
			setTabVisible(false);
		} else {
			setOnPageChangeListener(this);
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		if (adapter != null) {
			// Only the evaluation page gets an explicit loadData when selected; the detail page is
			// left alone.
			BaseFragment fragment = (BaseFragment) adapter.instantiateItem(null, position);
			if (fragment instanceof CustomerEvaluateInfoFragment) {
				((CustomerEvaluateInfoFragment) fragment).loadData();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller receives OK on every
		// back press.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
