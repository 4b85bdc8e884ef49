/*
 * Binds FriendsEntity rows into the im_add_cargroup_item layout, showing each entry's display
 * name, sex icon, signature, avatar, car logo and role badge, plus a button labelled with
 * cancle_string. Rows come from the list given to the constructor or to setData or reSetList, and
 * only reSetList also refreshes the view. One FinalBitmap loads every avatar and car logo, using
 * headConfig or carConfig for the placeholders. A button click casts the context to
 * AddCarGroupNoticeActivity and passes the entry's roster id to its Carconl, so the adapter needs
 * that activity as its context.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.setting.activity.AddCarGroupNoticeActivity;

import java.util.List;

/**
 * 加群通知
 * 
 */

public class AddCarGroupNoticeAdapter extends BaseAdapter {

    private Context context;
    /**
     * A single loader per adapter, shared by every row's image loads and handed out by getUtils.
     */
    private FinalBitmap utils;
    private List<FriendsEntity> data;
    // 默认头像配置文件
    private BitmapDisplayConfig headConfig;
    // 车标配置文件
    private BitmapDisplayConfig carConfig;
    /**
     * Holds the white colour resource despite its name, and is used as the button's text colour.
     */
    private int yello;
    private int gray;

    /**
     * Leaves data null, so getCount gives 0 and getItem gives null until setData or reSetList
     * supplies a list.
     */
    public AddCarGroupNoticeAdapter(Context context) {
        this.context = context;
        this.utils = new FinalBitmap(context);
        headConfig = new BitmapDisplayConfig();
        // Avatars show the square default head both while loading and when loading fails.
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        // The car config sets only a loading drawable, with no failure drawable.
        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
        yello = context.getResources().getColor(com.renvenix.golo3.business.R.color.white);
        gray = context.getResources().getColor(R.color.gray_text_color);
    }

    /**
     * The list is stored as given, so later changes to the caller's list show up here once the
     * adapter is notified.
     */
    public AddCarGroupNoticeAdapter(Context context, List<FriendsEntity> list) {
        this.context = context;
        this.data = list;
        this.utils = new FinalBitmap(context);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
        yello = context.getResources().getColor(com.renvenix.golo3.business.R.color.white);
        gray = context.getResources().getColor(R.color.gray_text_color);
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view.
     */
    public void setData(List<FriendsEntity> data) {
        this.data = data;
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    public List<FriendsEntity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public FriendsEntity getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with an entity when the list
        // changes.
        return position;
    }

    /**
     * 重设列表内容
     * 
     * @param mList
     *            转入的列表
     */
    public void reSetList(List<FriendsEntity> mList) {
        // A non-null list replaces the reference. Null empties the current list in place, which
        // also empties that list object for anyone else holding it.
        if (mList != null) {
            data = mList;
        } else {
            data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only once; recycled rows reuse the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.im_add_cargroup_item, null);
            holder.title = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_title);
            holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sort_key);
            holder.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
            holder.role = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
            holder.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.car = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_car);
            holder.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
            holder.rl_right_layout = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.rl_right_layout);
            holder.add = (Button) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.friends_add);
            convertView.setTag(holder);
        }

        // Reads the holder back for both freshly inflated and recycled views.
        holder = (ViewHolder) convertView.getTag();
        final FriendsEntity entity = getItem(position);
        // With no entity, the view is returned without being rebound.
        if (entity == null) {
            return convertView;
        }

        // These are set on every bind because a recycled row may carry another row's visibility.
        holder.rl_right_layout.setVisibility(View.VISIBLE);
        holder.add.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.GONE);

        // A non-empty rename wins over the nickname. For example, rename "" with nick_name "Li"
        // shows "Li".
        if (entity.getRename() != null && entity.getRename().length() > 0) {
            holder.name.setText(entity.getRename());
        } else {
            holder.name.setText(entity.getNick_name());
        }
        holder.sex.setVisibility(View.VISIBLE);
        // Only the exact value "0" shows the female icon; null, "1" or any other value shows the
        // male icon.
        if (entity.getSex() == null || !"0".equals(entity.getSex())) {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        } else {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        }
        String signature = entity.getSignature();
        // Null or empty signatures hide the line, so no blank gap is left.
        if (signature == null || signature.equals("")) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(entity.getSignature());
        }

        // A missing url sets the default head directly. Otherwise FinalBitmap loads the image and
        // falls back through headConfig.
        if (entity.getFace_url() != null) {
            utils.display(holder.head, entity.getFace_url(), headConfig);
        } else {
            holder.head.setImageResource(R.drawable.square_default_head);
        }

        // The car logo is hidden entirely when there is no url.
        if (entity.getCar_url() != null) {
            holder.car.setVisibility(View.VISIBLE);
            utils.display(holder.car, entity.getCar_url(), carConfig);
        } else {
            holder.car.setVisibility(View.GONE);
        }

        if (entity.getRoles() != null) {
            // Roles is parsed as a bit mask, and bit 16 takes priority over bit 1. For example,
            // "17" gives 17&16=16, so the expert logo shows; "1" shows the tech sign; "2" hides
            // the badge.
            int roles = Integer.valueOf(entity.getRoles());
            if ((roles & 16) == 16) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);
            } else if ((roles & 16) != 16 && (roles & 1) == 1) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);
            } else {
                holder.role.setVisibility(View.GONE);
            }
        } else {
            holder.role.setVisibility(View.GONE);
        }

        // 设置取消按钮
        holder.add.setClickable(true);
        // Every bind restyles the button, so recycled rows always show the same look.
        holder.add.setBackgroundResource(R.drawable.yellow_btn_bg);
        holder.add.setText(com.renvenix.golo.mobilediag.R.string.cancle_string);
        holder.add.setTextColor(yello);
        // A fresh listener on each bind captures this row's entity and replaces the one left by
        // the row's previous use.
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An entry with a null roster id makes the click do nothing.
                if (entity.getRoster_id() != null) {
                    ((AddCarGroupNoticeActivity)context).Carconl(entity.getRoster_id());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids repeating findViewById on recycled rows.
     */
    class ViewHolder {
        public View title;
        public TextView sortKey;
        public ImageView head;
        public ImageView role;
        public TextView name;
        public ImageView sex;
        public ImageView car;
        public TextView sign;
        public View rl_right_layout;
        public Button add;
    }

}
