/*
 * Custom layout that shows a trip's CO2 total, its CO2 per unit of mileage, and a rating text with
 * a matching marker. Only the constructor taking a RecordInfo inflates map_record_co2 and fills
 * it; the two AttributeSet constructors leave the view empty and info null.
 */
package com.renvenix.golo3.map.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.tools.StringUtils;

public class RecordCo2View extends RelativeLayout {

	private View chirdView;
	private RecordInfo info;

	public RecordCo2View(Context context, RecordInfo info) {
		super(context);
		this.info = info;
		chirdView = LayoutInflater.from(context).inflate(R.layout.map_record_co2, null);
		// initView runs after addView so its findViewById calls find the inflated children.
		addView(chirdView);
		initView();
	}

	public RecordCo2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordCo2View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void initView() {
		TextView co2_text = (TextView) findViewById(R.id.co2_num);
		TextView co2Avg = (TextView) findViewById(R.id.avg_co2);
		TextView co2Any = (TextView) findViewById(R.id.co2_any);
		// With no CO2 value or zero mileage the texts stay as in the layout, which also avoids
		// dividing by zero.
		if (StringUtils.isEmpty(info.getCo2()) || info.getMileResult() == 0d) {
			return;
		}
		// The CO2 value is scaled by 1000 before display and division; a non-numeric string makes
		// Float.valueOf throw NumberFormatException. Example: "2.5" with mileage 20 gives 2500 and
		// 125, which falls in the last band.
		Float co2 = Float.valueOf(info.getCo2()) * 1000;
		co2_text.setText(RecordLogic.numFormat1.format(co2) + "");
		double avgCo2 = co2 / info.getMileResult();
		co2Avg.setText(RecordLogic.numFormat.format(avgCo2) + "");
		// Three bands: above 180 is too high, above 130 up to 180 is normal, 130 or less takes the
		// last branch.
		if (avgCo2 > 180) {
			co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
					getContext().getString(R.string.too_hight)));
			findViewById(R.id.hight).setVisibility(VISIBLE);
		} else if (avgCo2 > 130 && avgCo2 <= 180) {
			findViewById(com.renvenix.golo3.map.R.id.normal).setVisibility(VISIBLE);
			co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
					getContext().getString(R.string.normal)));
		} else {
			findViewById(R.id.low).setVisibility(VISIBLE);
			co2Any.setText(String.format(getContext().getString(R.string.co2_analysis),
					getContext().getString(R.string.normal_eu)));
		}
	}

}
