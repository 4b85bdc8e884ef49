/*
 * Adapts a list of UnfamiliarShopEntity records to list rows, each showing a thumbnail, name,
 * address and signature. The caller supplies a FinalBitmap that loads thumbnails, and the
 * constructor builds one BitmapDisplayConfig that uses the same placeholder while loading and on
 * failure. setData swaps the backing list and asks the list to redraw. getView reuses rows through
 * a ViewHolder kept in each row's tag.
 */
package com.renvenix.golo3.shop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

/**
 * 推荐的商家列表适配器
 *
 */
public class ShopsUnfamiliarListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Starts empty, so getCount returns zero until setData is first called.
	 */
	private ArrayList<UnfamiliarShopEntity> data = new ArrayList<UnfamiliarShopEntity>();
	/**
	 * Shared by every row, so all thumbnails show im_public_logo while loading and when loading
	 * fails.
	 */
	private BitmapDisplayConfig config;
	private FinalBitmap finalBitmap;

	public ShopsUnfamiliarListAdapter(Context context, FinalBitmap finalBitmap) {
		this.inflater = LayoutInflater.from(context);
		this.finalBitmap = finalBitmap;
		Drawable drawable = context.getResources().getDrawable(R.drawable.im_public_logo);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
	}

	/**
	 * The passed list itself becomes the backing list, not a copy, so later changes the caller
	 * makes to it appear on the next redraw; the list held before is emptied first.
	 */
	public void setData(ArrayList<UnfamiliarShopEntity> data) {
		this.data.clear();
		this.data = data;
		notifyDataSetChanged();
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

		// The position doubles as the id, so an id names a slot rather than a particular shop
		// across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout and looks up its child views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shops_unfamiliar_list_item, null);
			holder.shopHead = (ImageView) convertView.findViewById(R.id.imgview_unfamiliar_shops_head);
			holder.shopName = (TextView) convertView.findViewById(R.id.txt_unfamiliar_shops_name);
			holder.shopAddress = (TextView) convertView.findViewById(R.id.txt_unfamiliar_shops_address);
			holder.shopSignature = (TextView) convertView.findViewById(R.id.txt_unfamiliar_shops_signature);
			holder.shortDiv = (TextView) convertView.findViewById(R.id.txt_divider_short);
			holder.longDiv = (TextView) convertView.findViewById(R.id.txt_divider_long);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row shows the long divider; with 5 shops, position 4 gets the long one and
		// positions 0 to 3 get the short one.
		if (position == data.size() - 1) {
			holder.longDiv.setVisibility(View.VISIBLE);
			holder.shortDiv.setVisibility(View.GONE);
		} else {
			holder.longDiv.setVisibility(View.GONE);
			holder.shortDiv.setVisibility(View.VISIBLE);
		}
		final UnfamiliarShopEntity pinUser = data.get(position);
		if (pinUser != null) {
			// Without a URL the placeholder is set directly, so a recycled row does not keep the
			// previous shop's picture.
			if (!StringUtils.isEmpty(pinUser.getShop_thumb_url()))
				finalBitmap.display(holder.shopHead, pinUser.getShop_thumb_url(), config);
			else
				holder.shopHead.setImageResource(R.drawable.im_public_logo);
			if (!StringUtils.isEmpty(pinUser.getShop_name()))
				holder.shopName.setText(pinUser.getShop_name());
			else
				holder.shopName.setText("");
			// An empty address or signature hides its view rather than leaving a blank line, so
			// the row shrinks.
			if (!StringUtils.isEmpty(pinUser.getShop_address())) {
				holder.shopAddress.setVisibility(View.VISIBLE);
				holder.shopAddress.setText(pinUser.getShop_address());
			} else {
				holder.shopAddress.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(pinUser.getShop_signature())) {
				holder.shopSignature.setVisibility(View.VISIBLE);
				holder.shopSignature.setText(pinUser.getShop_signature());
			} else {
				holder.shopSignature.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView shopHead;
		TextView shopName;
		TextView shopAddress;
		TextView shopSignature;
		TextView shortDiv;
		TextView longDiv;
	}
}
