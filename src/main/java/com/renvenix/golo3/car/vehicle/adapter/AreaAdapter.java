/*
 * Builds the grid cells for a licence-plate prefix picker from a plain string array, one cell per
 * entry. The last two entries are drawn as key cells: both get a dark grey background and white
 * text, the second-to-last is pushed to the right with a left margin, and the last is pushed to
 * the left with a right margin. Each cell's holder records whether it was styled as a key, so that
 * recycling never hands a key-styled view to an ordinary entry.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 车牌前缀adapter
 *
 */
public class AreaAdapter extends BaseAdapter {

    /**
     * Cell labels in display order; the final two slots are treated as key cells rather than
     * prefixes.
     */
    private String[] area;
    private Context mcontext;

    public AreaAdapter(Context context, String[] area) {
        this.area = area;
        mcontext = context;
    }

    @Override
    public int getCount() {
        // A null or empty array yields zero cells, so getView is never asked for a position.
        return area != null && area.length > 0 ? area.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label string; callers needing the text must index
        // the array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that was styled as a key keeps its grey, margins and gravity, so it is
        // discarded and a fresh one inflated for ordinary entries (index below length-2). Key
        // positions reuse any view, because they restyle it fully below. For example, with 10
        // entries, a key view recycled into position 3 is re-inflated, while one recycled into
        // position 8 is reused.
        if (convertView == null || (position < area.length - 2 && ((ViewHolder) convertView.getTag()).isKey)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.select_plate_prefix_item, null);
            holder.textName = (TextView) convertView.findViewById(R.id.area_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textName.setText(area[position]);

        // The last entry is anchored left, with its right margin and right padding at 3dp and 7dp.
        // This mirrors the block below.
        if (position == area.length - 1) {
            // 右键
            holder.isKey = true;
            holder.textName.setBackgroundResource(R.color.darkgrey);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.gravity = Gravity.LEFT;
            layout.setMargins(0, WindowUtils.dip2px(3), WindowUtils.dip2px(3), WindowUtils.dip2px(3));
            holder.textName.setLayoutParams(layout);
            holder.textName.setPadding(0, WindowUtils.dip2px(3), WindowUtils.dip2px(7), WindowUtils.dip2px(3));
            holder.textName.setGravity(Gravity.LEFT);
            ColorStateList csl = mcontext.getResources().getColorStateList(com.renvenix.golo3.business.R.color.white);
            holder.textName.setTextColor(csl);
        }
        if (position == area.length - 2) {
            // 左键
            holder.isKey = true;
            holder.textName.setBackgroundResource(R.color.darkgrey);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layout.gravity = Gravity.RIGHT;
            layout.setMargins(WindowUtils.dip2px(3), WindowUtils.dip2px(3), 0, WindowUtils.dip2px(3));
            holder.textName.setLayoutParams(layout);
            holder.textName.setPadding(WindowUtils.dip2px(7), WindowUtils.dip2px(3), 0, WindowUtils.dip2px(3));
            holder.textName.setGravity(Gravity.RIGHT);
            ColorStateList csl = mcontext.getResources().getColorStateList(com.renvenix.golo3.business.R.color.white);
            holder.textName.setTextColor(csl);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView textName;
        public boolean isKey;
    }
}
