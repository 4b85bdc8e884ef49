/*
 * Binds a list of BusinessBean records to ListView rows and groups them visually. A row shows a
 * type-name header when its type name differs from the row above. A goods/service header appears
 * on the first row and wherever goods entries begin, and a divider appears when a row ends a type
 * group. setData replaces the list and triggers a redraw. getView then reads the neighbours at
 * position - 1 and position + 1 to choose those headers, so the list should arrive already ordered
 * by type name and goods type.
 */
package com.renvenix.golo3.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;

public class ShopCommercialListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before setData runs. setData stores the caller's list
	 * reference itself, so later changes to that list appear after the next notifyDataSetChanged.
	 */
	private ArrayList<BusinessBean> data = new ArrayList<BusinessBean>();
	private Context context;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;

	public ShopCommercialListAdapter(Context context, FinalBitmap finalBitmap) {
		this.context = context;
		this.finalBitmap = finalBitmap;
		// One config serves every row, and the same default image is set both as the loading image
		// and as the load-failure image.
		config = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.golo_other_default_image);
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
	}

	public void setData(ArrayList<BusinessBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so every header, divider and text below is set on each call whichever
		// branch runs. Any value left unset would keep the state of the item that last used this
		// view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shops_commercial_affairs_list_item, null);
			holder.layoutCommercialAffairsGoodsType = (LinearLayout) convertView
					.findViewById(R.id.layout_commercial_affairs_goods_type);
			holder.layoutCommercialAffairsType = (LinearLayout) convertView
					.findViewById(R.id.layout_commercial_affairs_type);
			holder.txtCommercialAffairsGoodsType = (TextView) convertView
					.findViewById(R.id.txt_commercial_affairs_goods_type);
			holder.txtCommercialAffairsType = (TextView) convertView
					.findViewById(R.id.txt_commercial_affairs_type);
			holder.imgviewCommercialAffairsPhoto = (ImageView) convertView
					.findViewById(R.id.imgview_commercial_affairs_photo);
			holder.txtServiceName = (TextView) convertView
					.findViewById(R.id.txt_service_name);
			holder.ratingbarServiceScore = (RatingBar) convertView
					.findViewById(R.id.ratingbar_service_score);
			holder.txtPriceNow = (TextView) convertView
					.findViewById(R.id.txt_price_now);
			holder.txtOriginalPrice = (TextView) convertView
					.findViewById(R.id.txt_original_price);
			holder.txtServiceRemainDays = (TextView) convertView
					.findViewById(R.id.txt_service_remain_days);
			holder.txtSoldCount = (TextView) convertView
					.findViewById(R.id.txt_sold_count);
			holder.txtDiv=(TextView) convertView.findViewById(R.id.txt_div);
			// Caching the looked-up views in the tag lets recycled rows skip the findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BusinessBean bean = data.get(position);

		// Section headers are shown where the goods type or type name changes
		if (position == 0) {
			// The first row always opens both headers. Its goods/service header reads goods when
			// goodType is 1 and service for any other value.
			holder.layoutCommercialAffairsGoodsType
					.setVisibility(View.VISIBLE);
			if (bean.getGoodType() == 1) {
				holder.txtCommercialAffairsGoodsType
						.setText(R.string.shops_goods);
			} else {
				holder.txtCommercialAffairsGoodsType
						.setText(R.string.shops_service);
			}
			holder.layoutCommercialAffairsType.setVisibility(View.VISIBLE);
		} else {
			// equals is called on this bean's type name, so every bean needs a non-null type name.
			// Example rows (type/goods type) [A/service, A/goods, B/goods]: row 0 shows the
			// service header and type A. Row 1 hides type A but shows the goods header because
			// goodType went from not-1 to 1. Row 2 shows type B, and its goods header stays hidden
			// because the previous row is already goods.
			if (bean.getTypeName().equals(data.get(position - 1).getTypeName())) {
				// Within a run of one type name, only a switch into goods (this row 1, previous
				// row not 1) raises the goods header. A switch back out of goods raises no header.
				if (bean.getGoodType() == 1
						&& data.get(position - 1).getGoodType() != 1) {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.VISIBLE);
					holder.txtCommercialAffairsGoodsType
							.setText(R.string.shops_goods);
				} else {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.GONE);
				}
				holder.layoutCommercialAffairsType.setVisibility(View.GONE);
			} else {
				// The goods header rule is the same as in the branch above. Only the type header
				// visibility differs between the two branches.
				if (bean.getGoodType() == 1
						&& data.get(position - 1).getGoodType() != 1) {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.VISIBLE);
					holder.txtCommercialAffairsGoodsType
							.setText(R.string.shops_goods);
				} else {
					holder.layoutCommercialAffairsGoodsType
							.setVisibility(View.GONE);
				}
				holder.layoutCommercialAffairsType.setVisibility(View.VISIBLE);
			}
		}
		// The divider closes a type group: it shows on the last row and on any row whose next row
		// has another type name. In the example above, row 0 gets none, row 1 gets one because B
		// follows, and row 2 gets one as the last row.
		if (position == data.size() - 1) {
			holder.txtDiv.setVisibility(View.VISIBLE);
		} else {
			if (!bean.getTypeName().equals(data.get(position + 1).getTypeName())) {
				holder.txtDiv.setVisibility(View.VISIBLE);
			} else {
				holder.txtDiv.setVisibility(View.GONE);
			}
		}
		holder.txtCommercialAffairsType.setText(bean.getTypeName());
		// The shared config is passed so the placeholder image set in the constructor applies to
		// this row's thumbnail.
		finalBitmap.display(holder.imgviewCommercialAffairsPhoto,
				bean.getFacThumbIcoPath(), config);
		holder.txtServiceName.setText(bean.getGoodsName());
		holder.ratingbarServiceScore.setRating(bean.getLevel());
		// Prices go through the business_money_sign format string, so its placeholder must suit
		// the price getter's type or String.format throws.
		holder.txtPriceNow.setText(String.format(
				context.getString(R.string.business_money_sign),
				bean.getSerDiscountsPrice()));
		// setFlags adds strike-through to the paint's existing flags. It is applied on
		// every bind.
		holder.txtOriginalPrice.getPaint().setFlags(
				holder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtOriginalPrice.setText(String.format(
				context.getString(R.string.business_money_sign),
				bean.getSerOriginalPrice()));
		String remainDays = String.format(
				context.getString(R.string.business_surplus),
				bean.getRemainDays());
		// The day count is passed twice, inside the formatted sentence and as its own text,
		// together with the yellow color, to Utils.getColorSpannBuilder, whose result becomes the
		// shown text.
		holder.txtServiceRemainDays.setText(Utils.getColorSpannBuilder(
				context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
				remainDays, String.valueOf(bean.getRemainDays())));
		String soldCount = String.format(
				context.getString(R.string.business_sold), bean.getSoldCount());
		holder.txtSoldCount.setText(Utils.getColorSpannBuilder(
				context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), soldCount,
				String.valueOf(bean.getSoldCount())));
		return convertView;
	}

	/**
	 * Holds one row's view references. It is created once per inflated row and stored as that
	 * row's tag.
	 */
	class ViewHolder {
		LinearLayout layoutCommercialAffairsGoodsType;
		LinearLayout layoutCommercialAffairsType;
		TextView txtCommercialAffairsGoodsType;
		TextView txtCommercialAffairsType;
		ImageView imgviewCommercialAffairsPhoto;
		TextView txtServiceName;
		RatingBar ratingbarServiceScore;
		TextView txtPriceNow;
		TextView txtOriginalPrice;
		TextView txtServiceRemainDays;
		TextView txtSoldCount;
		TextView txtDiv;
	}
}
