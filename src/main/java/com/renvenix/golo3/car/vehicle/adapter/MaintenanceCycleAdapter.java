/*
 * Lists maintenance cycles as expandable groups, each a MaintenanceCycleGroup whose children are
 * MaintenanceCycleChild entries. A child row shows its name and, on the right, a due interval
 * built from its mileage string, its month string, or both joined by an "or" string. Two
 * DecimalFormats share the work: one adds thousands separators to mileage and one prints months
 * without decimals. Group rows show the group name and an arrow that reflects whether the group is
 * expanded.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 保养周期ListviewAdapter
 */
public class MaintenanceCycleAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Reassigned to the current group's children at the start of each getChildView call. It holds
     * no state between binds.
     */
    private List<MaintenanceCycleChild> list;//　存放子项，
    /**
     * The group list. It is never replaced after construction, so changes only show if the same
     * list object is modified.
     */
    private List<MaintenanceCycleGroup> date;
    private DecimalFormat format;
    private DecimalFormat formats;
    public MaintenanceCycleAdapter(Context context, List<MaintenanceCycleGroup> date){
        this.date = date;
        this.mContext = context;
        // Chinese-locale grouping with the pattern ",###" prints a mileage of 12500 as "12,500"
        // and drops any fraction.
        format =  (DecimalFormat) NumberFormat.getInstance(Locale.CHINA);
        format.applyPattern( ",###" );
        // "##" prints months as a whole number, so "6.0" shows as "6".
        formats = new DecimalFormat("##");
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return date.get(groupPosition).getChilditem().get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maintenance_cycle_child, null);
        }
        TextView mChildName = (TextView) convertView.findViewById(R.id.child_name);//保养名字　
        TextView mChildRight = (TextView) convertView.findViewById(R.id.child_right);//右侧公里或月

        list = date.get(groupPosition).getChilditem();
        //设置子列表内容
        mChildName.setText(list.get(childPosition).getmChildName() );

        // Months count only when the string is non-null and not "", "null" or "0". A value such as
        // "0.0" still passes and shows as "0". A non-numeric value makes parseDouble throw.
        if(list.get(childPosition).getmTime() != null && !"".equals(list.get(childPosition).getmTime())
            && !"null".equals(list.get(childPosition).getmTime()) && !"0".equals(list.get(childPosition).getmTime()) ){

            double time = Double.parseDouble(list.get(childPosition).getmTime()) ;
            //里程是否有值
            if(list.get(childPosition).getmMileage() != null && !"".equals(list.get(childPosition).getmMileage())
                 && !"null".equals(list.get(childPosition).getmMileage())){
                // With both values, the text reads mileage, mileage unit, the "or" string, months,
                // month unit. For example, "5,000" plus the unit, then "or", then "6" plus the
                // month unit.
                mChildRight.setText(format.format(Double.valueOf(list.get(childPosition).getmMileage())) + mContext.getString(R.string.main_mileage)
                        + mContext.getString(R.string.matain_or)+ formats.format(time) + mContext.getString(R.string.maintenance_month));
            } else {
                mChildRight.setText(formats.format(time) + mContext.getString(R.string.maintenance_month));
            }
        }else if(list.get(childPosition).getmMileage() != null && !"".equals(list.get(childPosition).getmMileage())
                && !"null".equals(list.get(childPosition).getmMileage())){
            mChildRight.setText("");
            mChildRight.setText(format.format(Double.valueOf(list.get(childPosition).getmMileage())) + mContext.getString(R.string.main_mileage));
        }else {
            // With neither value usable, the right-hand text is cleared so a recycled view does
            // not keep an old interval.
            mChildRight.setText("");
        }
        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty child list gives 0. The group list itself is not null-checked here.
        return (date.get(groupPosition).getChilditem()!= null && date.get(groupPosition).getChilditem().size()> 0)? date.get(groupPosition).getChilditem().size() : 0 ;
    }
    @Override
    public Object getGroup(int groupPosition) {
        return date.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return (date != null && date.size() >0)?date.size() : 0 ;
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maintenance_cycle_group,null);
        }
        TextView mGroupName = (TextView) convertView.findViewById(R.id.group_name);//显示组件名字
        ImageView mGroupImage = (ImageView) convertView.findViewById(R.id.image_arrow);//展开状态箭头

        mGroupName.setText(date.get(groupPosition).getmGroupName());
        // The arrow is first reset to "close" and switched to "open" only when collapsed, so
        // recycled views always match the current state.
        mGroupImage.setBackgroundResource(R.drawable.close);
        if(!isExpanded){
            mGroupImage.setBackgroundResource(R.drawable.open);
        }
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
