/*
 * Drives an expandable checklist of inspection items. Each group is an InSpectionItemsBean whose
 * name heads a section, and each child is one of that bean's items, shown with a checkbox. Ticking
 * a checkbox writes the new state straight into the item bean, so titleList always holds the
 * current selection and getTitleList returns it to the caller. Rebinding a recycled child always
 * reads the checked state back from the bean, so the view never keeps a stale tick.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean;

import java.util.ArrayList;

public class InspectionSelectionListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = InspectionSelectionListAdapter.class.getName();
    /**
     * Shared with callers: the selection flags inside these beans are changed in place as the user
     * ticks boxes.
     */
    public ArrayList<InSpectionItemsBean> titleList;
    public Context context;

    public InspectionSelectionListAdapter(Context context, ArrayList<InSpectionItemsBean> titleList) {
        super();
        this.context = context;
        this.titleList = titleList;
    }

    public ArrayList<InSpectionItemsBean> getTitleList() {
        return titleList;
    }

    @Override
    public int getGroupCount() {
        return titleList == null ? 0 : titleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list is null or the group's item list is null, so a group without
        // items shows as an empty section.
        return titleList != null ? titleList.get(groupPosition).getItems() == null ? 0 : titleList.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titleList == null ? null : titleList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null in the same null cases where getChildrenCount returns 0.
        return titleList != null ? titleList.get(groupPosition).getItems() == null ? null : titleList.get(groupPosition).getItems().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and hasStableIds is false, so the list view does not use ids
        // to track children.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_inspection_selection_item_title, null);
            holder = new TitleHolder(convertView);
            // 绑定到当前view
            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }
        InSpectionItemsBean isItemsBean = titleList.get(groupPosition);
        holder.title.setText(isItemsBean.getName());
        // A collapsed group shows the "open" drawable and an expanded one shows "close".
        if (!isExpanded) {
            holder.expandMark.setBackgroundResource(R.drawable.open);
        } else {
            holder.expandMark.setBackgroundResource(R.drawable.close);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        SelectionHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_inspection_selection_item, null);
            holder = new SelectionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectionHolder) convertView.getTag();
        }
        // Copies the group's items into a new ArrayList before indexing. Reads go through the
        // copy, but the click handler below writes through titleList, so the change reaches the
        // original beans.
        final ArrayList<InSpectionItemsBean.Item> items = new ArrayList<InSpectionItemsBean.Item>(titleList.get(groupPosition).getItems());
        InSpectionItemsBean.Item item = items.get(childPosition);
        holder.itemName.setText(item.getSub_name());
        // Set from the model on every bind. Without this, a recycled checkbox would keep the
        // previous row's tick.
        holder.itemCheck.setChecked(item.isSelected());
        final SelectionHolder holder1 = holder;
        holder.itemCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checkbox after Android has already toggled it, so checked is the new
                // state.
                setCheck(groupPosition, childPosition, holder1.itemCheck.isChecked());
            }
        });
        // The last child in a group shows the full-width divider to close the section, and the
        // others show the shorter one.
        if (childPosition == items.size() - 1) {
            holder.fullLine.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.fullLine.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Writes through titleList to the original bean, so the state survives view recycling and can
     * be read via getTitleList.
     */
    private void setCheck(int groupPosition, int childPosition, boolean checked) {
        titleList.get(groupPosition).getItems().get(childPosition).setSelected(checked);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list rows; interaction happens only through the
        // checkbox's own click listener.
        return false;
    }


    class TitleHolder {
        TextView title;
        ImageView expandMark;

        public TitleHolder(View v) {
            title = (TextView) v.findViewById(R.id.car_diag_selection_title);
            expandMark = (ImageView) v.findViewById(R.id.car_diag_selection_mark);
        }
    }

    class SelectionHolder {
        TextView itemName;
        CheckBox itemCheck;
        View fullLine;
        View lineView;

        public SelectionHolder(View v) {
            itemName = (TextView) v.findViewById(R.id.car_diag_selection_item_name);
            itemCheck = (CheckBox) v.findViewById(R.id.car_diag_selection_item_check);
            fullLine = v.findViewById(R.id.inspection_item_divider_full);
            lineView = v.findViewById(R.id.inspection_item_divider);
        }
    }
}
