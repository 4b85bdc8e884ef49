/*
 * Shows customer evaluations for the goods whose id arrives in the "goodsId" intent extra, using a
 * CustomerEvalWidget as the whole content view.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CustomerEvalWidget;

public class BusiMaintEvalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String goodsId = getIntent().getStringExtra("goodsId");
		// Without an id, the screen shows a toast and closes before any view is built.
		if (StringUtils.isEmpty(goodsId)) {
			Toast.makeText(context, R.string.maintenance_no_detail, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(context);
		} else {
			CustomerEvalWidget evalWidget = new CustomerEvalWidget(context);
			View view = evalWidget.onCreateView(goodsId, String.valueOf(7), null);
			initView(R.string.car_insepction_evaluate_title, view);
			// Loading starts only after the widget's view has been set as the screen content.
			evalWidget.loadData();
		}
	}
}
