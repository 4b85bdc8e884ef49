/*
 * Backs a grid of picked images where one entry may be the literal string "add", which is drawn as
 * an add button instead of a photo. setData replaces the paths, and getView binds each cell and
 * routes taps to the OnImageClickListener given to the constructor. The add cell calls
 * onAddPicture, and a photo's delete badge calls onDelete with that cell's position, leaving the
 * caller to change its list and call setData again.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private List<String> images = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap bitmapUtils;
	/**
	 * One listener handles both add and delete taps despite its name; when null, both taps do
	 * nothing.
	 */
	private OnImageClickListener onDeleteImageListener;
	
	/**
	 * 
	 * @param context
	 * @param listen 点击删除listen
	 * @param bitmapUtils
	 */
	public ImageGridAdapter(Context context,OnImageClickListener listen,FinalBitmap bitmapUtils) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.bitmapUtils = bitmapUtils;
		onDeleteImageListener = listen;
	}
	
	public void setData(List<String> paths){
		// Full replace: the grid shows exactly the given paths, in order.
		images.clear();
		images.addAll(paths);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String path = images.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView  =  mInflater.inflate(R.layout.event_comment_pop_grid_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.share_view_image);
			holder.del = (ImageView) convertView
					.findViewById(R.id.img_delete_iv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The sentinel "add" is matched exactly; any other string is treated as an image path.
		if(path.equals("add")){//添加图片
			holder.del.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.add_bg);
			holder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onDeleteImageListener != null) {
						onDeleteImageListener.onAddPicture();
					}
				}
			});
		}else {//显示图片
			bitmapUtils.display(holder.image, path);
			holder.del.setVisibility(View.VISIBLE);
			// A recycled cell may have been the add cell, so its image click is cleared or it
			// would still call onAddPicture.
			holder.image.setOnClickListener(null);
			holder.del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onDeleteImageListener != null) {
						// position is the index captured when this cell was bound.
						onDeleteImageListener.onDelete(position);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder{
		ImageView image;
		ImageView del;
	}
	
	public interface OnImageClickListener{
		public void onDelete(int position);
		public void onAddPicture();
	}
}
