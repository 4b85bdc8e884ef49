/*
 * Shows a list of nearby car groups, filling one reused row per record with an icon, title, member
 * and car-share counts, level, category, description and distance. The constructor stores the list
 * through setDataList and builds its own FinalBitmap image loader. That loader uses the group
 * default head image while loading and on failure. getView inflates or recycles a row, caches its
 * child views in a ViewHolder and hands it to setupDatas, which rebinds every field for the given
 * position. The host forwards onResume, onPause and onDestroy so the loader can pause, resume, and
 * finally drop its memory cache and tasks.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class CarGroupNearbyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CarGroupNearbyData> dataList;
    private FinalBitmap bitmapUtils;

    public CarGroupNearbyAdapter(Context context,
            List<CarGroupNearbyData> dataList) {
        this.context = context;
        setDataList(dataList);
        // A new instance starts with a null field, so this block builds the loader on every
        // construction.
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(context);
            bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
            bitmapUtils.configLoadingImage(R.drawable.group_default_head);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list becomes a fresh empty ArrayList, so getCount and getItem never touch null. A
     * non-null list is kept by reference, so the caller's later changes appear on the next redraw.
     * This method does not notify the view; updataAdapter does.
     */
    public void setDataList(List<CarGroupNearbyData> dataList) {
        if (dataList == null) {
            this.dataList = new ArrayList<CarGroupNearbyData>();
        } else {
            this.dataList = dataList;
        }
    }

    /**
     * Swaps the list and calls notifyDataSetChanged so the attached list view rebinds its visible
     * rows to the new data.
     */
    public void updataAdapter(List<CarGroupNearbyData> dataList) {
        setDataList(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * The id is just the position, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a brand-new row pays for inflation and the findViewById lookups; the holder rides
        // on the row's tag so a recycled row gets its views back from getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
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

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so setupDatas must set every view. Each optional
        // view therefore gets both a VISIBLE and a GONE branch, or old content would leak into
        // reused rows.
        setupDatas(viewHolder, position);
        return convertView;
    }

    private void setupDatas(ViewHolder viewHolder, int position) {
        CarGroupNearbyData data = dataList.get(position);

        // Called even when the thumbnail is null or fails to load; the loader then shows the
        // placeholder set in the constructor.
        bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());
        if (data.getName() != null) {
            viewHolder.txTitle.setText(data.getName());
            viewHolder.txTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txTitle.setVisibility(View.GONE);
        }

        // Fills the car_group_title format with two values: the group number and the car-share
        // count, for example 12 and 3.
        String countraTitle = String.format(
                context.getString(R.string.car_group_title),
                data.getNumber(),
                data.getCount_car_share());

        // Passes the yellow colour, the formatted text and the same two counts turned into text
        // with + "" (for example "12" and "3") to Utils.getColorSpannBuilder; the resulting span
        // text replaces the plain count text.
        SpannableStringBuilder style = Utils.getColorSpannBuilder(context
                .getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                countraTitle,
                data.getNumber() + "",
                data.getCount_car_share() + "");
        viewHolder.txMemberCount.setText(style);

        if (data.getLevel() != null) {
            viewHolder.txLevel.setText(data.getLevel());
            viewHolder.txLevel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txLevel.setVisibility(View.GONE);
        }

        // The category uses StringUtils.isEmpty, unlike the null-only checks on name, level and
        // description. An empty category hides its view, while an empty name still shows an empty
        // title.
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

        // Distance 0 is shown and any negative value hides the view. The number is turned into a
        // string and formatted by UnitUtils.getDistance.
        if (data.getDis() >= 0) {
            viewHolder.txDistance.setVisibility(View.VISIBLE);
            viewHolder.txDistance.setText(UnitUtils.getDistance(data.getDis()
                    + ""));
        } else {
            viewHolder.txDistance.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the host's resume to the image loader; the null check covers calls made after
     * onDestroy.
     */
    public void onResume() {
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    /**
     * Forwards the host's pause to the image loader, with the same null guard as onResume.
     */
    public void onPause() {
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
    }

    /**
     * Clears the loader's memory cache and calls exitTasksEarly(true), then nulls the field so
     * repeated calls do nothing.
     */
    public void onDestroy() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused on every later
     * bind.
     */
    class ViewHolder {
        public ImageView imgIcon;
        public TextView txTitle;
        public TextView txMemberCount;
        public TextView txLevel;
        public TextView txClassify;
        public TextView txDescription;
        public TextView txDistance;
    }
}
