/*
 * A compound LinearLayout that shows car names from a JSON array as a row of small tags, with an
 * optional tip line above them. setAutoCartData parses the JSON into at most six names, clears the
 * row and either hides the whole view or builds the tags. When there are more than five names,
 * only the first five become tags and a "more" link appears with its dividers. Tapping the link
 * opens AutoCarsActivity with the last JSON string passed in, so dataJson has to be set before the
 * link is visible.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.o2o.activity.AutoCarsActivity;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AutoCartsView extends LinearLayout {

	private Context context;
	/** 更多按钮 **/
	private TextView autoCartLoadMore;
	private LinearLayout autoCartLyt;
	/** 标识数据 **/
	private String dataJson;
	/** 更多下的分割线 **/
	private TextView divierView;
	private TextView divier2View;
	private TextView tipsTvw;

	/**
	 * Delegates with null attributes, so both constructors inflate the same layout.
	 */
	public AutoCartsView(Context context) {
		this(context, null);
	}

	public AutoCartsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutLinear.inflate(context, R.layout.auto_carts_layout, null);
		autoCartLoadMore = (TextView) view.findViewById(R.id.adaptable_cart_seeMore);
		autoCartLyt = (LinearLayout) view.findViewById(R.id.auto_cart_lyt);
		divierView = (TextView) view.findViewById(R.id.auto_cart_divider_id);
		divier2View = (TextView) view.findViewById(R.id.auto_cart_divider_2_id);
		tipsTvw = (TextView) view.findViewById(R.id.txt_adaptable_mode);
		autoCartLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AutoCarsActivity.class);
				intent.putExtra("dataJson", dataJson);
				context.startActivity(intent);
			}
		});
		addView(view);
	}

	/**
	 * An empty text only hides the tip line; a non-empty text sets the text without changing its
	 * visibility.
	 */
	public void setTipsTxt(String txt) {
		if (StringUtils.isEmpty(txt)) {
			tipsTvw.setVisibility(View.GONE);
		} else {
			tipsTvw.setText(txt);
		}
	}

	/**
	 * Keeps the raw JSON for the "more" link. A null or empty parse result hides the whole
	 * component, for example an empty string or the array "[]".
	 */
	public void setAutoCartData(String json) {
		this.dataJson = json;
		ArrayList<String> cars = parserAutoCar(json);
		autoCartLyt.removeAllViews();
		if (cars != null && cars.size() > 0) {
			setVisibility(View.VISIBLE);
			createAutoCartTag(cars);
		} else {
			setVisibility(View.GONE);
		}
		requestLayout();
	}

	/**
	 * Chooses the tag layout by count: more than five names gives five tags plus the link, for
	 * example 6 names give 5 tags. A single name gets a fixed 80x30 dp tag. Two to five names
	 * share the row width equally at a height of 40 dp.
	 */
	private void createAutoCartTag(ArrayList<String> cars) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WindowUtils.dip2px(40), 1);
		ArrayList<String> tempCars = new ArrayList<String>();
		if (cars.size() > 5) {
			for (int i = 0; i < 5; i++) {
				tempCars.add(cars.get(i));
			}
			autoCartLoadMore.setVisibility(View.VISIBLE);
			divierView.setVisibility(View.VISIBLE);
			divier2View.setVisibility(View.VISIBLE);
		} else if (cars.size() == 1) {
			tempCars.addAll(cars);
			lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(80), WindowUtils.dip2px(30));
			autoCartLoadMore.setVisibility(View.GONE);
			divierView.setVisibility(View.GONE);
			divier2View.setVisibility(View.GONE);
		} else {
			tempCars.addAll(cars);
			autoCartLoadMore.setVisibility(View.GONE);
			divierView.setVisibility(View.GONE);
			divier2View.setVisibility(View.GONE);
		}
		for (int i = 0; i < tempCars.size(); i++) {
			TextView txtView = new TextView(context);
			txtView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.check_text_def);
			txtView.setText(cars.get(i));
			txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			txtView.setTextColor(getResources().getColor(R.color.black_font_color));
			txtView.setGravity(Gravity.CENTER);
			txtView.setSingleLine(true);
			txtView.setPadding(5, 0, 5, 0);
			if (i != tempCars.size() - 1) {
				lp.rightMargin = 5;
			}
			autoCartLyt.addView(txtView, lp);
		}
	}

	/**
	 *
	 * @param json
	 *            由JSON解析出数据
	 * 
	 * @return ArrayList<String>
	 */
	private ArrayList<String> parserAutoCar(String json) {
		// Empty input and an empty array both return null. A valid array returns at most six
		// names, which is one more than the five tags shown, so the caller can tell that more
		// exist. A parse error returns whatever names were read before it, which may be an empty
		// list.
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<String> allCars = new ArrayList<String>();
		JSONArray jArray;
		try {
			jArray = new JSONArray(json);
			if (jArray != null) {
				int len = jArray.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						String name = jArray.getJSONObject(i).getString("name");
						if (allCars.size() >= 6) {
							return allCars;
						}
						allCars.add(name);
					}
					return allCars;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allCars;
	};
}
