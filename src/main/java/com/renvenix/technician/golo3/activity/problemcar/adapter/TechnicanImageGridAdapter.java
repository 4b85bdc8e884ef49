/*
 * Fills an image grid from a list of path strings, in which the special value "add" stands for a
 * tile that asks the caller to pick a picture. Other paths are loaded with the FinalBitmap passed
 * in and get a delete button. Both actions are reported through OnImageClickListener, onAddPicture
 * for the add tile and onDelete with the row position. Recycled cells get their image, delete
 * visibility and listeners set again on each bind.
 */
package com.renvenix.technician.golo3.activity.problemcar.adapter;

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

public class TechnicanImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private int mColumnWidth;
    private LayoutInflater mInflater;
    /**
     * Holds the paths in grid order, with "add" entries drawn as the add tile.
     */
    private List<String> images;
    private FinalBitmap bitmapUtils;
    /**
     * May be null, and each click checks it before calling.
     */
    private OnImageClickListener onDeleteImageListener;

    public TechnicanImageGridAdapter(Context context, OnImageClickListener listen, FinalBitmap bitmapUtils) {
        this.images = new ArrayList<>();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.bitmapUtils = bitmapUtils;
        this.onDeleteImageListener = listen;
    }

    /**
     * Replaces the whole list rather than appending, then notifies so the grid redraws.
     */
    public void setData(List<String> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return this.images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final String path = this.images.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.techevent_comment_pop_grid_item, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.share_view_image);
            holder.del = (ImageView) convertView
                    .findViewById(R.id.img_delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Matching is exact and case-sensitive, so only the string "add" becomes the add tile.
        if (path.equals("add")) {
            holder.del.setVisibility(View.GONE);
            // The delete button stays hidden here, so the add tile can only trigger onAddPicture.
            holder.image.setImageResource(R.drawable.add_bg);
            holder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != onDeleteImageListener) {
                        onDeleteImageListener.onAddPicture();
                    }
                }
            });

        } else {
            // Any other string is treated as an image path for FinalBitmap to display.
            bitmapUtils.display(holder.image, path);
            holder.del.setVisibility(View.VISIBLE);
            // Clears a listener that a recycled add tile may still carry, so tapping a picture
            // does nothing.
            holder.image.setOnClickListener(null);

            // Reports the position of this bind, which the caller uses to find the image to
            // remove.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onDeleteImageListener) {
                        onDeleteImageListener.onDelete(position);
                    }
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image;

        ImageView del;
    }

    public interface OnImageClickListener {
        void onAddPicture();

        void onDelete(int position);

    }
}
