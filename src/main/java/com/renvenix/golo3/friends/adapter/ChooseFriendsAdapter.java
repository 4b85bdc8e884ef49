/*
 * Lists contacts for picking, drawing each row from a ContactEntity and keeping the selection in
 * each entity's checked flag rather than in the adapter. The type given at construction decides
 * how a tap changes that flag: 16777218 toggles the tapped entry, 16777217 clears every entry and
 * checks only the tapped one, and any other value hides the check button. A tap on the row and a
 * tap on the button make the same change, then call notifyDataSetChanged so every visible row
 * redraws its mark. getCheckData later collects the flagged entries.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendsAdapter extends BaseAdapter {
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
    private List<ContactEntity> friendsList;
    /**
     * Image loader created once per adapter; getView passes it head URLs with headConfig, and
     * getUtils returns this same instance.
     */
    private FinalBitmap utils;
    /**
     * 选择模式：16777218 多选，16777217 单选
     */
    private int type;

    public ChooseFriendsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        utils = new FinalBitmap(context); // 初始化fb
        headConfig = new BitmapDisplayConfig();

        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();

        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

    }

    /**
     * Same setup as the two-argument constructor, but it also keeps the list by reference, so
     * checked flags changed by taps are visible in the caller's list.
     */
    public ChooseFriendsAdapter(Context context, List<ContactEntity> mlist, int type) {
        this.context = context;
        this.type = type;
        this.friendsList = mlist;
        utils = new FinalBitmap(context); // 初始化fb
        headConfig = new BitmapDisplayConfig();

        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();

        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged, so the caller must
     * notify for the rows to redraw.
     */
    public void setData(List<ContactEntity> mlist) {
        this.friendsList = mlist;
    }

    public List<ContactEntity> getData() {
        return this.friendsList;
    }

    /**
     * 返回选中的好友信息
     */

    public List<ContactEntity> getCheckData() {
        // Walks the list in order and returns a new list of the entries whose checked flag is set;
        // a null list gives an empty result, never null.
        List<ContactEntity> list = new ArrayList<ContactEntity>();
        if (friendsList != null) {
            for (int i = 0; i < friendsList.size(); i++) {
                if (friendsList.get(i).getChecked()) {
                    list.add(friendsList.get(i));

                }
            }
        }
        return list;
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    @Override
    public int getCount() {
        return friendsList == null ? 0 : friendsList.size();
    }

    @Override
    public ContactEntity getItem(int position) {
        // The position is not range-checked here; an index outside the list throws from the list's
        // get.
        return friendsList == null ? null : friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Views are inflated and looked up only for a fresh row. A recycled row carries its holder
        // in its tag, so each field below is set again on every call, or the values of a previous
        // contact would stay in the reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.friends_select_friends_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_title);
            holder.sortKey = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sort_key);
            holder.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
            holder.techLogo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
            holder.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.car_logo = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_car);
            holder.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
            holder.box = (CheckBox) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.mobile_friends_check);
            holder.radiocheck = (Button) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.friends_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactEntity entity = getItem(position);

        // A section header shows on the first row and wherever the sort key differs from the row
        // before it. For example, keys A, A, B show headers on rows 0 and 2. This only groups
        // correctly when the list is already ordered by sort key.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.sortKey.setText(entity.getSortKey());
        } else {
            if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.sortKey.setText(entity.getSortKey());
            }
        }
        // 显示 名称
        if (entity.getRename() != null && entity.getRename().length() > 0) {
            holder.name.setText(entity.getRename());

        } else {
            holder.name.setText(entity.getNick_name());

        }
        holder.sex.setVisibility(View.VISIBLE);
        // Only the exact text "0" chooses the female icon; null or any other value shows the male
        // icon.
        if ("0".equals(entity.getSex())) {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }

        // 判断个性签名是否为空
        String signatureString = entity.getSignature();
        if (signatureString == null || signatureString.equals("")) {
            holder.sign.setVisibility(View.GONE);
        } else {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(entity.getSignature());
        }

        // 头像处理
        if (entity.getFace_url() != null) {
            utils.display(holder.head, entity.getFace_url(), headConfig);
        } else {
            holder.head.setImageResource(R.drawable.square_default_head);
        }
        // 车辆logo处理
        if (entity.getCar_logo_url() != null) {
            holder.car_logo.setVisibility(View.VISIBLE);
            holder.car_logo.setText(entity.getSeries_name().toString());

        } else {
            holder.car_logo.setVisibility(View.GONE);
        }

        // 判断是否是专家
        int kk = Integer.valueOf(entity.getRoles());
        // kk comes from Integer.valueOf on the roles text, so null or non-numeric roles throw
        // NumberFormatException. The mask 16 tests the expert bit. For example, roles 16, 17 or 18
        // show the expert badge, and 1 gives 0 and falls through
        // to the technician test.
        if ((kk & 16) == 16) {
            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);
        }
        // 判断是不是技师
        else if ((kk & 16) != 16 && (kk & 1) == 1) {
            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);
        } else {
            // With neither bit set the badge is hidden, which a recycled row needs because it may
            // still show a badge from an earlier contact.
            holder.techLogo.setVisibility(View.GONE);
        }

        // The check box is hidden in every mode, so the button is the only selection control.
        holder.box.setVisibility(View.GONE);

        holder.radiocheck.setVisibility(View.VISIBLE);

        // The button's icon follows the entity's flag: check_off or check_on when tapping toggles
        // entries, and sex_normal or sex_normal_press when a tap checks only one.
        if (type == 16777218) {
            if (entity.getChecked() == false) {
                holder.radiocheck.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.check_off);
            } else {
                holder.radiocheck.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.check_on);
            }
        } else if (type == 16777217) {
            if (entity.getChecked() == false) {
                holder.radiocheck.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.sex_normal);
            } else {
                holder.radiocheck.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.sex_normal_press);
            }
        } else {
            holder.box.setVisibility(View.GONE);
            holder.radiocheck.setVisibility(View.GONE);
        }

        // position is captured as final so each listener acts on the row it was bound for, and
        // binding a recycled row replaces the old listener. Both listeners read friendsList
        // directly, so it must be non-null while rows exist.
        holder.radiocheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 处于选择联系人模型是才进行联系人选择状态变更
                if (type == 16777218) {
                    boolean bools = friendsList.get(position).getChecked();
                    friendsList.get(position).setChecked(!bools);
                }
                // Clearing every flag before setting one leaves at most one entry checked. For
                // example, tapping row 2 after row 0 leaves only row 2 checked.
                if (type == 16777217) {
                    for (int i = 0; i < friendsList.size(); i++) {
                        friendsList.get(i).setChecked(false);
                    }

                    friendsList.get(position).setChecked(true);
                }

                // Every row is redrawn because, when only one entry may be checked, the row that
                // was checked before changes too.
                notifyDataSetChanged();
            }
        });
        // A tap anywhere on the row does the same as a tap on the button.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 处于选择联系人模型是才进行联系人选择状态变更
                if (type == 16777218) {
                    boolean bools = friendsList.get(position).getChecked();
                    friendsList.get(position).setChecked(!bools);
                }
                if (type == 16777217) {
                    for (int i = 0; i < friendsList.size(); i++) {
                        friendsList.get(i).setChecked(false);
                    }

                    friendsList.get(position).setChecked(true);
                }

                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row, so binding a recycled row needs no further
     * lookups.
     */
    static class ViewHolder {
        View title;
        TextView sortKey, name, car_logo, sign;
        ImageView head, techLogo, sex;
        CheckBox box;
        Button radiocheck;
    }
}
