/*
 * Feeds a grid of at most nine image thumbnails from a list of FavImage entries, and loads each
 * thumbnail through a single FinalBitmap loader. The owner supplies the list through the
 * constructor or updataAdapter and passes its own pause and resume on to the loader. When the
 * owner is done it calls clear. If a cell is bound after that, getView builds a new loader with
 * the same cache settings.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.view.ShareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapterNew extends BaseAdapter {

	private FinalBitmap bitmapUtils;
	private Context mContext;
	private Handler mHandler;
	private List<FavImage> favimgList;

	/**
	 * A null list becomes an empty one in setFavimgList, so the grid redraws with no cells instead
	 * of failing.
	 */
	public void updataAdapter(List<FavImage> favimgList) {
		setFavimgList(favimgList);
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the list held by the adapter, which may be the caller's own list, and shuts down the
	 * loader. After this, onPause and onResume do nothing until the grid binds a cell again.
	 */
	public void clear() {
		if (null != favimgList) {
			favimgList.clear();
		}
		if (null != bitmapUtils) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}

	public void onPause() {
		if (null != bitmapUtils) {
			bitmapUtils.onPause();
		}
	}

	public void onResume() {
		if (null != bitmapUtils) {
			bitmapUtils.onResume();
		}
	}

	public ShareGridAdapterNew(Context context, List<FavImage> favimgList) {
		if (null == bitmapUtils) {
			bitmapUtils = new FinalBitmap(context);
			// The same loader is reused for every cell. Its caches are sized here, and again in
			// getView if clear() released the loader.
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f);
		}
		this.mContext = context;
		setFavimgList(favimgList);
	}

	public List<FavImage> getFavimgList() {
		return favimgList;
	}

	/**
	 * Stores the caller's list object itself, so clear() empties that same list. Replacing null
	 * with an empty list means getCount and getView never see null.
	 */
	public void setFavimgList(List<FavImage> favimgList) {
		if (null != favimgList) {
			this.favimgList = favimgList;
		} else {
			this.favimgList = new ArrayList<FavImage>();
		}

	}

	/** 设置 默认图片 */
	private Bitmap noImageBitmap;

	public void setBitmap(Bitmap noImage) {
		noImageBitmap = noImage;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		// Caps the grid at nine cells: a list of 12 images shows only the first 9, and a list of 4
		// shows all 4.
		return favimgList.size() < 9 ? favimgList.size() : 9;

	}

	@Override
	public Object getItem(int location) {
		return favimgList.get(location);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * Holds the child views of one inflated cell, kept in the cell's tag so a recycled cell skips
	 * the findViewById lookups.
	 */
	private class GridHolderView {
		ShareRelativeLayout rl_muti_image;
		ImageView imageSelect;
		ImageView iv_singal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		View view = convertView;
		GridHolderView holderView = null;
		// Inflates a new cell only when the grid offers none to recycle. Otherwise the holder is
		// read back from the recycled view's tag.
		if (convertView == null) {
			holderView = new GridHolderView();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.share_grid_image_view, null);
			holderView.rl_muti_image = (ShareRelativeLayout) view
					.findViewById(R.id.rl_muti_image);
			holderView.imageSelect = (ImageView) view
					.findViewById(R.id.share_gird_item_image);
			holderView.iv_singal = (ImageView) view.findViewById(R.id.iv_signal);
			view.setTag(holderView);
		} else {
			holderView = (GridHolderView) view.getTag();
		}
		final FavImage imgUrl = favimgList.get(position);

		holderView.rl_muti_image.setVisibility(View.VISIBLE);
		holderView.imageSelect.setVisibility(View.VISIBLE);
		// Null entries get no load call. For other entries, the loader is recreated here with the
		// same cache sizes if clear() has released it.
		if (null != imgUrl) {
			if (null == bitmapUtils) {
				bitmapUtils = new FinalBitmap(mContext);
				bitmapUtils.configDiskCacheSize(100);
				bitmapUtils.configMemoryCachePercent(0.2f);
			}
			// Loads the entry's thumbnail into the cell's image view, passing a loading drawable
			// and a default image drawable alongside the URL.
			bitmapUtils.display(holderView.imageSelect, imgUrl.getImageThumb(),
					mContext.getResources().getDrawable(R.drawable.loading_03),
					mContext.getResources().getDrawable(
							R.drawable.golo_other_default_image));
		}
		return view;
	}

	public void showImageDetail(int position) {
		Intent gotoViewPagerPhotoView = new Intent();
		Bundle bundle = new Bundle();

	}

}
