/*
 * Shows contacts in a sectioned list with one row per ContactEntity. Each row has a letter header
 * where the sort key changes, a display name, a sex icon, a signature, a head image, the car
 * series name and a role badge. Unlike the picking adapter it keeps no selection state.
 * setTitleVisible can hide every header. onDestory clears the image loader's memory cache, stops
 * its pending work and sets the loader field to null, after which getUtils returns null.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.R;

import java.util.List;

/**
 * 列表显示adapter
 */

public class ContactEntityAdapter extends BaseAdapter {
    private Context context;
    /**
     * 汽车logo显示配置
     */
    private BitmapDisplayConfig carConfig;
    /**
     * 显示头像配置
     */
    private BitmapDisplayConfig headConfig;
    /**
     * 数据
     */
    private List<ContactEntity> data;
    private FinalBitmap utils;

    /**
     * Defaults to true. getView checks it last, so a false value overrides the header decision
     * made earlier in the same call.
     */
    private boolean titleVisible = true;

    public ContactEntityAdapter(Context context) {
        this.context = context;
        utils = new FinalBitmap(context); // 初始化fb
        headConfig = new BitmapDisplayConfig();

        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();

        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

    }

    public ContactEntityAdapter(Context context, List<ContactEntity> mlist) {
        this.context = context;
        this.data = mlist;
        utils = new FinalBitmap(context); // 初始化fb
        headConfig = new BitmapDisplayConfig();

        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();

        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged.
     */
    public void setData(List<ContactEntity> mlist) {
        this.data = mlist;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    /**
     * Clears the cache, then stops the loader's tasks, then drops the reference. The null check
     * makes a second call do nothing.
     */
    public void onDestory() {
        if (utils != null) {
            utils.clearMemoryCache();
            // 取消正在下载的任务:
            utils.exitTasksEarly(true);
            utils = null;
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ContactEntity getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated and cached only for a fresh row. In both cases the holder is then
        // read back from the row's tag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.friends_list_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_title);
            holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sort_key);
            holder.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
            holder.techLogo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.carBrandName = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_brand_name);
            holder.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            holder.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
            holder.right = (RelativeLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.rl_right_layout);
            convertView.setTag(holder);
        }
        ContactEntity applyEntity = getItem(position);
        holder = (ViewHolder) convertView.getTag();

        // A header shows on row 0 and wherever the sort key changes from the previous row. For
        // example, keys A, B, B give headers on rows 0 and 1.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.sortKey.setText(applyEntity.getSortKey());
        } else {
            if (applyEntity.getSortKey().equals(getItem(position - 1).getSortKey())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.sortKey.setText(applyEntity.getSortKey());
            }
        }
        // 显示 名称
        if (applyEntity.getRename() != null && applyEntity.getRename().length() > 0) {
            holder.name.setText(applyEntity.getRename());

        } else {
            holder.name.setText(applyEntity.getNick_name());

        }
        holder.sex.setVisibility(View.VISIBLE);
        // Only the exact text "0" picks the female icon; any other value, including null, shows
        // the male icon.
        if ("0".equals(applyEntity.getSex())) {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }

        // 判断个性签名是否为空
        String signatureString = applyEntity.getSignature();
        if (signatureString == null || signatureString.equals("")) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(applyEntity.getSignature());
        }

        // 头像处理
        if (applyEntity.getFace_url() != null) {
            utils.display(holder.head, applyEntity.getFace_url(), headConfig);
        } else {
            holder.head.setImageResource(R.drawable.square_default_head);
        }
        
        //汽车品牌
        holder.carBrandName.setText(applyEntity.getSeries_name());

        // 判断是否是专家
        int kk = Integer.valueOf(applyEntity.getRoles());
        // kk comes from Integer.valueOf on the roles text, so null or non-numeric roles throw. The
        // expert badge needs bit 16, so roles 16, 17 or 18 show it, and 1 falls through to the
        // technician badge.
        if ((kk & 16) == 16) {
            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);
        }
        // 判断是不是技师
        else if ((kk & 16) != 16 && (kk & 1) == 1) {
            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);
        } else {
            holder.techLogo.setVisibility(View.GONE);
        }

        // 是否显示字母排列header
        if (titleVisible == false)
            holder.title.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the views looked up once per inflated row, so binding a recycled row needs no further
     * lookups.
     */
    class ViewHolder {
        public View title;
        public TextView sortKey;
        public ImageView head;
        public ImageView techLogo;
        public ImageView sex;
        TextView carBrandName;
        public TextView name;
        public TextView sign;
        public RelativeLayout right;
    }

}
