/*
 * Adapter that turns each BusinessBean of the list into a maintenance set row. The name and
 * formatted price always appear, while the oil brand, oil capacity and oil filter lines appear
 * only when their value is non-null, each prefixed with its label string. The image and the
 * content block are shown together only when the bean has an icon path, and the image is loaded
 * through FinalBitmap. A null list counts as empty.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

/**
 * (保养主页的adapter)
 */
class BusiMaintMainListAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context context;
	FinalBitmap bitmapUtil;
	/**
	 * Held by reference, not copied; the activity indexes this same list on click, so both see the
	 * same order of items.
	 */
	private ArrayList<BusinessBean> businessBeans;

	public BusiMaintMainListAdapter(Context context, ArrayList<BusinessBean> businessBeans) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.businessBeans = businessBeans;
		// 获取网络图片
		bitmapUtil = new FinalBitmap(context);
	}

	/**
	 * @return 获取Item数量
	 */
	@Override
	public int getCount() {
		return businessBeans == null ? 0 : businessBeans.size();
	}

	/**
	 * 获取对象实体
	 * 
	 * @return 获取当前对象实体 返回null,即标示获取实体失败
	 */
	@Override
	public Object getItem(int position) {
		// When the list is present, an out-of-range position throws from ArrayList.get rather than
		// returning null.
		return businessBeans == null ? null : businessBeans.get(position);
	}

	/**
	 * 获取Item对应id
	 * 
	 * @return 获取当前对象Item对应的id
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the positions, which is what onItemClick receives as its id argument.
		return position;
	}

	/**
	 * 获取Item对应View
	 * 
	 * @return 获取当前对象Item对应的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mViewHodler = null;
		// Every call inflates a fresh row, finds its views and stores the holder as the tag, so no
		// text or visibility carries over from an earlier row.
		if (true) {
			mViewHodler = new ViewHodler();
			convertView = layoutInflater.inflate(R.layout.adapter_busi_maint_main_list, null);
			mViewHodler.maintenSetIndex = (TextView) convertView.findViewById(R.id.maint_set_index);
			mViewHodler.maintenOilBrand = (TextView) convertView.findViewById(R.id.maint_set_oil_brand);
			mViewHodler.maintenOilSize = (TextView) convertView.findViewById(R.id.maint_set_oil_size);
			mViewHodler.maintenOilFiter = (TextView) convertView.findViewById(R.id.maint_set_oil_fiter);
			mViewHodler.maintenSetPrice = (TextView) convertView.findViewById(R.id.maint_set_price);
			mViewHodler.maintenSetImg = (ImageView) convertView.findViewById(R.id.maint_set_img);
			mViewHodler.maintenContent = (LinearLayout) convertView.findViewById(R.id.maint_set_content);
			convertView.setTag(mViewHodler);
		} else {
			mViewHodler = (ViewHodler) convertView.getTag();
		}
		mViewHodler.maintenSetIndex.setText(businessBeans.get(position).getGoodsName());
		mViewHodler.maintenSetPrice.setText(StringUtils.getFormatPriceMoney(businessBeans.get(position).getSerOriginalPrice()));
		// Each optional line sets both its text and its visibility on this row; for example, a
		// bean with a null oil brand but a capacity shows only the capacity line.
		if (businessBeans.get(position).getOil_brand() != null) {
			mViewHodler.maintenOilBrand.setText(context.getString(R.string.oil_brand) + businessBeans.get(position).getOil_brand());
			mViewHodler.maintenOilBrand.setVisibility(View.VISIBLE);
		} else {
			mViewHodler.maintenOilBrand.setVisibility(View.GONE);
		}
		if (businessBeans.get(position).getOil_capcity() != null) {
			mViewHodler.maintenOilSize.setText(context.getString(R.string.oil_capcity)
					+ businessBeans.get(position).getOil_capcity());
			mViewHodler.maintenOilSize.setVisibility(View.VISIBLE);
		} else {
			mViewHodler.maintenOilSize.setVisibility(View.GONE);
		}

		if (businessBeans.get(position).getOil_filter() != null) {
			mViewHodler.maintenOilFiter.setText(context.getString(R.string.oil_filter)
					+ businessBeans.get(position).getOil_filter());
			mViewHodler.maintenOilFiter.setVisibility(View.VISIBLE);
		} else {
			mViewHodler.maintenOilFiter.setVisibility(View.GONE);
		}
		// The image view and the content container share one condition, so they are shown or
		// hidden together.
		if (businessBeans.get(position).getFacIcoPath() != null) {
			bitmapUtil.display(mViewHodler.maintenSetImg, businessBeans.get(position).getFacIcoPath());
			mViewHodler.maintenSetImg.setVisibility(View.VISIBLE);
			mViewHodler.maintenContent.setVisibility(View.VISIBLE);
		} else {
			mViewHodler.maintenSetImg.setVisibility(View.GONE);
			mViewHodler.maintenContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views once they have been found by id.
	 */
	class ViewHodler {
		TextView maintenSetIndex;
		TextView maintenOilBrand;
		TextView maintenOilSize;
		TextView maintenOilFiter;
		TextView maintenSetPrice;
		ImageView maintenSetImg;
		LinearLayout maintenContent;

	}
}
