/*
 * Shows the image paths picked for an order evaluation, at most four rows, with the last path in
 * the list drawn as the add-image button instead of a loaded picture. SetDataList sets the list,
 * and updataChanged refreshes the view. Each loaded row's delete icon carries its position as its
 * view id. The shared click listener uses that id to remove the path, hands the list back to
 * OrderEvaluateActivity and refreshes.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;

import java.util.ArrayList;

/** 订单评价图片列表 **/
public class ImageListAdapter extends BaseAdapter {

    private ArrayList<String> imgPathArrayList = null;

    private LayoutInflater inflater;

    private FinalBitmap finalBitmap;

    private Activity activity;

    private final int maxNum = 4; // 最多图片数

    public ImageListAdapter(Activity activity, FinalBitmap finalBitmap) {
        this.activity = activity;
        this.finalBitmap = finalBitmap;
        this.inflater = activity.getLayoutInflater();
    }

    public void SetDataList(ArrayList<String> imgPathArrayList) {
        this.imgPathArrayList = imgPathArrayList;
    }

    public void updataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (imgPathArrayList != null) {
            // Caps the row count at maxNum. For example, 6 paths give 4 rows, so positions 4 and 5
            // are never bound, and the add button at position 5 is not shown.
            int maximg = imgPathArrayList.size() <= maxNum ? imgPathArrayList.size() : maxNum;
            count = maximg;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (imgPathArrayList != null && imgPathArrayList.size() > 0) {
            return imgPathArrayList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            // Inflated with no parent, so the layout's root layout parameters are not applied from
            // a parent.
            convertView = inflater.inflate(R.layout.evalute_add_img_item, null);
            holderView.icon = (ImageView) convertView.findViewById(R.id.evalute_icon_img);
            holderView.deleteImg = (ImageView) convertView.findViewById(R.id.evalute_delete_img);
            // Keeps the clickable delete icon from taking focus, so the list row itself stays
            // clickable.
            holderView.deleteImg.setFocusable(false);
            holderView.deleteImg.setOnClickListener(itemButtonListener);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Set on every bind because a recycled view can move to another position, and the listener
        // reads this id as the index to remove.
        holderView.deleteImg.setId(position);
        String path = imgPathArrayList.get(position);
        // The last path is treated as the add-image slot: it shows the add button and hides the
        // delete icon. Every other position loads its picture with a delete icon.
        if (position == imgPathArrayList.size() - 1) {
            holderView.deleteImg.setVisibility(View.GONE);
            holderView.icon.setImageResource(R.drawable.order_evalute_add_img_btn);
        } else {
            // Sets the image shown on a failed load before each display call.
            finalBitmap.configLoadfailImage(R.drawable.order_default_img);
            finalBitmap.display(holderView.icon, path);
            holderView.deleteImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class HolderView {
        ImageView icon;
        ImageView deleteImg;
    }

    View.OnClickListener itemButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = v.getId();
                // Removes the path at the clicked index and gives the changed list to the
                // activity. The finally block refreshes the list even when removal throws.
                imgPathArrayList.remove(position);
                ((OrderEvaluateActivity) activity).imgPathArrayList = imgPathArrayList;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                updataChanged();
            }
        }
    };
}
