/*
 * Shows car-group search results in the same row layout as the nearby list, without the distance.
 * It also has a label container that collapses when there is nothing to show in it. The caller
 * supplies the FinalBitmap loader, and the constructor sets its placeholder images on that
 * instance. The caller also owns the loader's lifecycle, since this adapter has no pause or
 * destroy hooks. getView inflates or recycles a row with a ViewHolder and setupDatas rebinds every
 * view for the position.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupSearchResultData;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.List;

public class CarGroupSearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<CarGroupSearchResultData> dataList;
    private FinalBitmap bitmapUtils;

    /**
     * bitmapUtils must not be null, because both config calls run on it at once. The list is kept
     * as given and may be null.
     */
    public CarGroupSearchResultAdapter(Context context, FinalBitmap bitmapUtils, List<CarGroupSearchResultData> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.bitmapUtils = bitmapUtils;
        bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
        bitmapUtils.configLoadingImage(R.drawable.group_default_head);
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the list view never calls getItem or getView.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Builds a LayoutInflater from the context for each new row and reuses the nearby row
            // layout, so the view ids match the nearby adapter's.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.discover_cargroup_nearby_lv_item, null);
            viewHolder.imgIcon = (ImageView) convertView
                    .findViewById(R.id.img_icon);
            viewHolder.txTitle = (TextView) convertView
                    .findViewById(R.id.tx_title);
            viewHolder.txMemberCount = (TextView) convertView
                    .findViewById(R.id.tx_member_count);
            viewHolder.txLevel = (TextView) convertView
                    .findViewById(R.id.tx_level);
            viewHolder.txClassify = (TextView) convertView
                    .findViewById(R.id.tx_classify);
            viewHolder.txDescription = (TextView) convertView
                    .findViewById(R.id.tx_description);
            viewHolder.txDistance = (TextView) convertView
                    .findViewById(R.id.tx_distance);
            // The only view beyond the nearby row set: the container that holds the level and
            // category labels.
            viewHolder.label_layout = (RelativeLayout) convertView.findViewById(R.id.group_label_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setupDatas(viewHolder, position);
        return convertView;
    }

    private void setupDatas(ViewHolder viewHolder, int position) {
        CarGroupSearchResultData data = dataList.get(position);
        bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());
        if (data.getName() != null) {
            viewHolder.txTitle.setText(data.getName());
            viewHolder.txTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txTitle.setVisibility(View.GONE);
        }

        if (data.getLevel() != null) {
            viewHolder.txLevel.setText(data.getLevel());
            viewHolder.txLevel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txLevel.setVisibility(View.GONE);
        }

        // The first count here is getCount_member, where the nearby adapter uses getNumber; the
        // car-share count is the second value in both.
        String countraTitle = String.format(context.getString(R.string.car_group_title), data.getCount_member(), data.getCount_car_share());

        // The two counts are turned into text with + "" and passed with the yellow colour and the
        // formatted text to Utils.getColorSpannBuilder.
        SpannableStringBuilder style = Utils.getColorSpannBuilder(context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                countraTitle,
                data.getCount_member() + "",
                data.getCount_car_share() + "");
        viewHolder.txMemberCount.setText(style);

        if (!StringUtils.isEmpty(data.getClassify())) {
            viewHolder.txClassify.setText(data.getClassify());
            viewHolder.txClassify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txClassify.setVisibility(View.GONE);
        }

        if (data.getDes() != null) {
            viewHolder.txDescription.setText(data.getDes());
            viewHolder.txDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txDescription.setVisibility(View.GONE);
        }
        // Always hidden here, since search results bind no distance.
        viewHolder.txDistance.setVisibility(View.GONE);
        // Reads back the visibility just set above, so it must stay after the level and category
        // blocks. For example, a null level and an empty category leave both GONE and collapse the
        // whole label container; either one showing keeps it VISIBLE.
        if(viewHolder.txLevel.getVisibility() != View.VISIBLE && viewHolder.txClassify.getVisibility() != View.VISIBLE){
            viewHolder.label_layout.setVisibility(View.GONE);
        }else{
            viewHolder.label_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same view set as the nearby holder plus label_layout, found once per inflated row.
     */
    class ViewHolder {
        public ImageView imgIcon;
        public TextView txTitle;
        public TextView txMemberCount;
        public TextView txLevel;
        public TextView txClassify;
        public TextView txDescription;
        public TextView txDistance;
        public RelativeLayout label_layout;
    }
}
