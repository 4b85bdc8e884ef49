/*
 * Reusable block showing a goods image, name, price and an optional back amount. The constructor
 * inflates recharge_hb_include and exposes its views as public fields. initData fills them and
 * loads the image through FinalBitmap, with the default image drawable given for both fallback
 * arguments. The back line is hidden when the amount is not positive.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

public class RechargeHBView extends LinearLayout {
	private Context context;
	public TextView goodsNameTvw;
	public TextView priceTvw;
	public TextView backhbTvw;
	private FinalBitmap bitmap;
	public ImageView img;

	public RechargeHBView(Context context) {
		this(context, null);
	}

	public RechargeHBView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 加载布局
		View layout = LayoutInflater.from(context).inflate(
				R.layout.recharge_hb_include, null);

		goodsNameTvw = (TextView) layout.findViewById(R.id.pack_name);
		priceTvw = (TextView) layout.findViewById(R.id.price_tvw);
		backhbTvw = (TextView) layout.findViewById(R.id.red_packet_tvw);
		img = (ImageView) layout.findViewById(R.id.own_goods_img);
		// Explicit params are needed because inflating with a null root drops the layout root's
		// own layout params.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(layout, params);
	}

	/**
	 * Stores the bitmap loader only if none is stored yet; initData always replaces it.
	 */
	public void setBitmap(FinalBitmap bitmap) {
		if (this.bitmap == null)
			this.bitmap = bitmap;
	}

	public void initData(FinalBitmap bitmap, String goodsName, String price,
			float back_hb, String url_img, String... id) {
		this.bitmap = bitmap;
		goodsNameTvw.setText(goodsName);
		priceTvw.setText(price);
		// A zero or negative amount hides the line. For example, 5.0 becomes "5.0", which is
		// formatted, put into back_price, and the amount is highlighted in green.
		if (back_hb <= 0) {
			backhbTvw.setVisibility(View.GONE);
		} else {
			backhbTvw.setVisibility(View.VISIBLE);
			String allString = String.format(
					context.getString(R.string.back_price),
					StringUtils.getFormatPriceMoney(String.valueOf(back_hb)));
			backhbTvw.setText(Utils.getColorSpannBuilder(context
					.getResources()
					.getColor(com.renvenix.golo3.map.R.color.green_text_color),
					allString,
					StringUtils.getFormatPriceMoney(String.valueOf(back_hb))));
		}
		bitmap.display(img, url_img, context.getResources().getDrawable(
				R.drawable.golo_other_default_image), context
				.getResources().getDrawable(R.drawable.golo_other_default_image));
	}
}
