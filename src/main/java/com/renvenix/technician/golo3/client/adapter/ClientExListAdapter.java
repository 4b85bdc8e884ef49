/*
 * Binds a list of client groups, each holding client beans, to an expandable list: a group row
 * shows a name with a count and an expand marker, and a child row shows avatar, name, plate and
 * brand, update time, next maintenance date, mileage and action buttons. The data lives in
 * targetGroupBeans, which setTargetGroupBeans replaces and never leaves null, and every count and
 * lookup reads it by position. Clicks on group rows and child action buttons go to the
 * OptionOnClick callback with one of the type codes below, while avatar clicks start a chat or the
 * user's own information screen directly. getChildView fills each child through initComView,
 * setLichenView and initClientGroup, in that order, before choosing separators.
 */
package com.renvenix.technician.golo3.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.technician.golo3.business.model.BundleClientBean;
import com.renvenix.technician.golo3.business.model.BundleClientGroupBean;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class ClientExListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<BundleClientGroupBean> targetGroupBeans;
    private OptionOnClick mOptionOnClick;
    /**
     * Type codes passed as the first argument of OptionOnClick.onAssignTech, so a single callback
     * method can tell which action was tapped.
     */
    public static final int ASSIGN_TEECH = 0x1001;
    public static final int SETTING = 0x1002;
    /** 保养设置 */
    public static final int MAINTAIN_SETTING = 0x1003;
    /** 查看日志 */
    public static final int VIEW_LOG = 0x1004;
    /** 设置组 */
    public static final int SET_GROUP = 0x1005;
    /**
     * Loads avatar URLs into image views; one instance per adapter, made in the constructor.
     */
    private FinalBitmap finalBitmap;

    public ClientExListAdapter(Context nContext,
                               ArrayList<BundleClientGroupBean> targetGroupBeans,
                               OptionOnClick option) {
        this.mContext = nContext;
        setTargetGroupBeans(targetGroupBeans);
        this.finalBitmap = new FinalBitmap(nContext);
        this.mOptionOnClick = option;
    }

    /**
     * A null argument becomes an empty list, so getGroupCount returns 0 instead of throwing; a
     * non-null list is kept by reference, so the caller's later edits appear after the next
     * notifyDataSetChanged.
     */
    public void setTargetGroupBeans(ArrayList<BundleClientGroupBean> targetGroupBeans) {
        if (targetGroupBeans != null) {
            this.targetGroupBeans = targetGroupBeans;
        } else {
            this.targetGroupBeans = new ArrayList<BundleClientGroupBean>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return targetGroupBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must return a non-null child list, because its size is read with no check.
        return targetGroupBeans.get(groupPosition).getTargetBeans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return targetGroupBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return targetGroupBeans.get(groupPosition).getTargetBeans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are always 0 and hasStableIds returns false, so the list view cannot use ids to
        // follow rows across data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Cached in the row view's tag so a recycled row skips the findViewById lookups.
     */
    class GroupHolder {
        RelativeLayout car_vehicle_group;
        TextView group_tv;
        ImageView group_mark;
        CheckBox group_check;

        public GroupHolder(View v) {
            car_vehicle_group = (RelativeLayout) v
                    .findViewById(R.id.car_vehicle_group_warn_layout);
            group_tv = (TextView) v
                    .findViewById(R.id.seller_client_group_name);
            group_mark = (ImageView) v
                    .findViewById(R.id.seller_client_group_mark);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.technician_client_list_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        final BundleClientGroupBean groupBean = targetGroupBeans.get(groupPosition);
        // The listener is set again on every bind so a recycled row reports its current position;
        // tapping the third group sends SET_GROUP, a null bean and groupPosition 2 as the varargs
        // value.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOptionOnClick.onAssignTech(SET_GROUP, null, groupPosition);
            }
        });
        // When the group bean is null, a recycled row keeps the text and marker from its previous
        // group.
        if (groupBean != null) {
            String groupName = groupBean.getGroup_name();
            // With group_name "Fleet" and user count "5" the label reads "Fleet(5)"; when the
            // count is empty the label is set to "" rather than the bare name.
            if (!StringUtils.isEmpty(groupBean.getUser_count())) {
                groupName = groupName + "(" + groupBean.getUser_count()
                        + ")";
                holder.group_tv.setText(groupName);
            } else {
                holder.group_tv.setText("");
            }
            // An expanded group shows the close drawable and a collapsed one shows open.
            if (isExpanded) {
                holder.group_mark.setBackgroundResource(R.drawable.close);
            } else {
                holder.group_mark.setBackgroundResource(R.drawable.open);
            }
        }

        return convertView;
    }

    class ChildHolder {
        ImageView target_head_icon;
        ImageView iv_expert;
        TextView name_tv;
        TextView tv_carplatenum;
        TextView tv_date;
        TextView tv_options;
        LinearLayout target_curstatus_tag_layout;
        TextView tv_all_lichen;
        TextView tv_next_time;
        TextView tv_info_value;
        TextView tv_setting;
        LinearLayout client_lichen;
        View last_child_view;
        View v_last_line;
        private LinearLayout layout_bottom;
        private TextView tv_view_log;
        private TextView tv_maintain_settings;
        private TextView tv_assign_tech;
        private TextView tv_choose_group;
        CheckBox item_check;

        public ChildHolder(View v) {
            target_head_icon = (ImageView) v.findViewById(R.id.client_head_icon);
            iv_expert = (ImageView) v.findViewById(R.id.iv_expert);
            name_tv = (TextView) v.findViewById(R.id.name_tv);
            tv_carplatenum = (TextView) v.findViewById(R.id.tv_carplatenum);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_options = (TextView) v.findViewById(R.id.tv_options);
            tv_all_lichen = (TextView) v.findViewById(R.id.tv_all_lichen);
            tv_info_value = (TextView) v.findViewById(R.id.tv_info_value);
            tv_next_time = (TextView) v.findViewById(R.id.tv_next_time);
            tv_setting = (TextView) v.findViewById(R.id.tv_setting);
            target_curstatus_tag_layout = (LinearLayout) v
                    .findViewById(R.id.client_curstatus_tag_layout);
            client_lichen = (LinearLayout) v
                    .findViewById(R.id.client_curstatus_lichen);
            last_child_view = v.findViewById(R.id.last_child_view);
            v_last_line = v.findViewById(R.id.v_last_line);
            layout_bottom = (LinearLayout) v.findViewById(R.id.layout_bottom);
            tv_view_log = (TextView) v.findViewById(R.id.tv_view_log);
            tv_maintain_settings = (TextView) v.findViewById(R.id.tv_maintain_settings);
            tv_assign_tech = (TextView) v.findViewById(R.id.tv_assign_tech);
            tv_choose_group = (TextView) v.findViewById(R.id.tv_choose_group);
        }
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.technician_client_list_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Looked up by position again rather than through getChild; a null bean leaves the
        // recycled row showing its old content.
        final BundleClientBean targetBean = targetGroupBeans.get(groupPosition).getTargetBeans()
                .get(childPosition);
        if (targetBean != null) {
            // Order matters: initClientGroup makes layout_bottom visible, and the separator check
            // below reads that visibility.
            initComView(holder, targetBean);
            setLichenView(holder, targetBean);
            initClientGroup(holder, targetBean);
            // With two groups of three children, child 2 of group 0 shows the wide last_child_view
            // gap, while child 2 of group 1 is the final row of the list and takes the else
            // branch.
            if ((childPosition == getChildrenCount(groupPosition) - 1) &&
                    groupPosition != (getGroupCount() - 1)) {
                holder.last_child_view.setVisibility(View.VISIBLE);
                holder.v_last_line.setVisibility(View.GONE);
            } else {
                holder.last_child_view.setVisibility(View.GONE);
                // Because initClientGroup has just made layout_bottom visible, this branch hides
                // v_last_line for each non-null bean.
                if (holder.layout_bottom != null && holder.layout_bottom.getVisibility() == View.VISIBLE) {
                    holder.v_last_line.setVisibility(View.GONE);
                } else {
                    holder.v_last_line.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; all interaction goes through the click listeners on their
        // individual views.
        return false;
    }

    /**
     * 初始化公共数据显示
     *
     * @param holder
     * @param targetBean
     */
    private void initComView(ChildHolder holder, final BundleClientBean targetBean) {
        // An empty nickname hides the name view instead of showing blank space.
        if (!StringUtils.isEmpty(targetBean.getNick_name())) {
            holder.name_tv.setVisibility(View.VISIBLE);
            holder.name_tv.setText(targetBean.getNick_name());
        } else {
            holder.name_tv.setVisibility(View.GONE);
        }
        // An empty URL sets the default head directly; otherwise FinalBitmap gets the same default
        // head for both drawable arguments.
        if (StringUtils.isEmpty(targetBean.getUser_face_url())) {
            holder.target_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        } else {
            finalBitmap.display(holder.target_head_icon,
                    targetBean.getUser_face_url(),
                    mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                    mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        }
        holder.target_head_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing for an empty user id; another user's id opens a single chat room
                // built from id and nickname, and the current user's own id opens InformationAty
                // with skip type "0".
                if (targetBean != null && !StringUtils.isEmpty(targetBean.getUser_id())) {
                    if (!(targetBean.getUser_id().equals(ApplicationConfig.getUserId()))) {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        ChatRoom room = new ChatRoom(targetBean.getUser_id(),
                                targetBean.getNick_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        mContext.startActivity(intent);
                    } else {
                        Intent informationIntent = new Intent(mContext,
                                InformationAty.class);
                        informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY",
                                "0");
                        mContext.startActivity(informationIntent);
                    }
                }
            }
        });
        // Plate "A1" and brand "B" give "A1 B"; brand alone gives " B" with a leading space, and
        // if both are empty the view is hidden.
        StringBuilder info = new StringBuilder();
        if(!StringUtils.isEmpty(targetBean.getMine_car_plate_num())){
        	info.append(targetBean.getMine_car_plate_num());
        }
        if(!StringUtils.isEmpty(targetBean.getCar_brand())){
        	info.append(" ").append(targetBean.getCar_brand());
        }
        setVisibility(holder.tv_carplatenum,info.toString());
        // setVisibility already hides the view for empty text, so both branches hide it when the
        // update time is empty.
        if (!StringUtils.isEmpty(targetBean.getUpdated())) {
        	setVisibility(holder.tv_date,targetBean.getUpdated());
        } else {
            holder.tv_date.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the maintenance block: next maintenance date and total mileage, each shown as "--"
     * when empty.
     */
    private void setLichenView(ChildHolder h, final BundleClientBean clientBean) {
        h.client_lichen.setVisibility(View.VISIBLE);

        if (!StringUtils.isEmpty(clientBean.getNext_maintenance_date())) {
            h.tv_next_time.setText(clientBean.getNext_maintenance_date());
        } else {
            h.tv_next_time.setText("--");
        }

        // Mileage "1200" shows as "1200km"; tv_info_value is visible only when a mileage value
        // exists.
        if (!StringUtils.isEmpty(clientBean.getTotal_mile())) {
            h.tv_all_lichen.setText(clientBean.getTotal_mile() + "km");
            h.tv_info_value.setVisibility(View.VISIBLE);
        } else {
            h.tv_all_lichen.setText("--");
            h.tv_info_value.setVisibility(View.GONE);
        }

        // The settings entry is hidden, but its listener is still attached, so showing the view
        // would send SETTING with this bean.
        h.tv_setting.setVisibility(View.GONE);
        h.tv_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOptionOnClick.onAssignTech(SETTING, clientBean);
            }

        });
    }


    /**
     * 设置组
     *
     * @param holder
     * @param targetBean
     */
    private void initClientGroup(ChildHolder holder, final BundleClientBean targetBean) {
        // Every action control is reset on each bind because rows are recycled: the bottom bar,
        // log and assign buttons become visible, maintenance is hidden and the tag layout is
        // emptied, while tv_choose_group keeps its layout visibility.
        holder.layout_bottom.setVisibility(View.VISIBLE);
        holder.target_curstatus_tag_layout.removeAllViews();
        holder.tv_view_log.setVisibility(View.VISIBLE);
        holder.tv_view_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These listeners do nothing when the adapter was built with no callback; child
                // calls pass no group position, so the varargs array arrives empty.
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(VIEW_LOG, targetBean);
                }
            }
        });

        holder.tv_assign_tech.setVisibility(View.VISIBLE);
        holder.tv_assign_tech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(ASSIGN_TEECH, targetBean);
                }
            }
        });

        holder.tv_maintain_settings.setVisibility(View.GONE);
        holder.tv_maintain_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onAssignTech(MAINTAIN_SETTING, targetBean);
                }
            }
        });
        // Moving a client to a group has its own callback method instead of a type code.
        holder.tv_choose_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionOnClick != null) {
                    mOptionOnClick.onMoveGroup(targetBean);
                }
            }
        });
    }

    /**
     * Hides the view when the text is empty as judged by StringUtils.isEmpty; otherwise shows it
     * and sets the text.
     */
    private void setVisibility(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
