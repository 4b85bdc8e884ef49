/*
 * Binds FriendsEntity items to friend-list rows, creating its own FinalBitmap and reusing rows
 * through a ViewHolder tag. Each bind fills the name (nickname, else user name), signature, avatar
 * thumbnail from UserFaceUtils, gender icon, car name and role badge. The right-hand add area is
 * shown only when the adapter's type is 2001. In that case the button is enabled with the add text
 * when is_friends equals "0", and is disabled with the added text otherwise. Clicking the button
 * sends a friend request through the FriendsRequest singleton when a network is reachable, or
 * shows a toast when none is. setData only swaps the list.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.List;

public class FriendsModelAdapter extends BaseAdapter {
    private List<FriendsEntity> data;
    private Context context;
    /**
     * Created once per adapter; getUtils exposes it so callers can reuse the same loader.
     */
    private FinalBitmap utils;
    /**
     * Fixed at construction; among its values, only 2001 changes how rows bind.
     */
    private int type;
    private BitmapDisplayConfig headConfig;
    private BitmapDisplayConfig carConfig;

    /**
     * 已添加 按钮 的字体颜色
     */
    private int addedCorlor;
    /**
     * 添加 按钮 的字体颜色
     */
    private int addColor;

    /**
     * Leaves data null, so no rows appear until setData is called and the view is refreshed.
     */
    public FriendsModelAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        utils = new FinalBitmap(context);

        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(
                com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

        addedCorlor = context.getResources().getColor(R.color.gray_text_color);
        addColor = context.getResources().getColor(R.color.green_text_color);

    }

    /**
     * Same setup as the other constructor, but starts with the given list.
     */
    public FriendsModelAdapter(Context context, List<FriendsEntity> data,
            int type) {
        this.context = context;
        this.type = type;
        this.data = data;
        utils = new FinalBitmap(context);

        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(
                com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));

        addedCorlor = context.getResources().getColor(R.color.gray_text_color);
        addColor = context.getResources().getColor(R.color.green_text_color);
    }

    /**
     * Unlike the manager adapter, no notifyDataSetChanged is called here, so the caller must
     * trigger the refresh.
     */
    public void setData(List<FriendsEntity> data) {
        this.data = data;
    }

    public List<FriendsEntity> getData() {
        return data;
    }

    public FinalBitmap getUtils() {
        return utils;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    com.renvenix.golo.mobilediag.R.layout.friends_list_item, null);
            holder.title = view.findViewById(com.renvenix.golo.mobilediag.R.id.item_title);
            holder.sortKey = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.sort_key);
            holder.head = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
            holder.carBrandName = (TextView) view
                    .findViewById(com.renvenix.golo.mobilediag.R.id.car_brand_name);
            holder.role = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
            holder.name = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            holder.sex = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.sign = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);

            holder.rl_right_layout = view
                    .findViewById(com.renvenix.golo.mobilediag.R.id.rl_right_layout);
            holder.add = (Button) view.findViewById(com.renvenix.golo.mobilediag.R.id.friends_add);
            view.setTag(holder);
        }
        // The holder is read from the tag on both paths, so a freshly inflated row gets the holder
        // stored just above.
        holder = (ViewHolder) view.getTag();
        final FriendsEntity entity = (FriendsEntity) getItem(position);
        // If getItem yields null, the row is returned without binding.
        if (entity == null)
            return view;

        // This adapter never shows the section title, so it is hidden on every bind.
        holder.title.setVisibility(View.GONE);

        if (entity.getNick_name() != null && entity.getNick_name().length() > 0) {
            holder.name.setText(entity.getNick_name());
        } else {
            holder.name.setText(entity.getUser_name());
        }

        String sign = entity.getSignature();
        if (sign != null && !sign.equals("")) {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(entity.getSignature());

        } else {
            holder.sign.setVisibility(View.GONE);
        }

        // The thumbnail URL is derived from roster id, face version and registration zone; when
        // that URL is empty the default head is set as both image and background instead of
        // loading.
        if (!StringUtils.isEmpty(UserFaceUtils.getFaceThumbnailUrl(
                entity.getRoster_id(), entity.getFace_ver(),
                entity.getReg_zone()))) {
            utils.display(
                    holder.head,
                    UserFaceUtils.getFaceThumbnailUrl(entity.getRoster_id(),
                            entity.getFace_ver(), entity.getReg_zone()),
                    headConfig);
        } else {
            holder.head.setImageResource(R.drawable.square_default_head);
            holder.head
                    .setBackgroundResource(R.drawable.square_default_head);
        }

        holder.sex.setVisibility(View.VISIBLE);
        // Only "0" selects the female icon; a null sex falls through to the male icon.
        if (entity.getSex() != null && "0".equals(entity.getSex())) {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }
        holder.carBrandName.setText(entity.getCar_name());
        String logo = entity.getRoles();
        // A null roles string hides the badge without parsing; otherwise the same bit rule
        // applies, so roles 17 shows the expert badge and roles 1 the tech sign.
        if (logo != null) {
            // Role bits decide which technician badge is shown
            int roles = Integer.valueOf(logo);
            if ((roles & 16) == 16) {
                holder.role.setVisibility(View.VISIBLE);
                holder.role
                        .setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);
            } else if ((roles & 16) != 16
                    && (roles & 1) == 1) {

                holder.role.setVisibility(View.VISIBLE);
                holder.role.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);
            } else {
                holder.role.setVisibility(View.GONE);
            }
        } else {
            holder.role.setVisibility(View.GONE);
        }
        // Hidden by default so that a reused row bound with another type does not keep the button
        // area visible.
        holder.rl_right_layout.setVisibility(View.GONE);
        switch (type) {
        case 2001:
            holder.rl_right_layout.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.VISIBLE);
            // "0" makes the button active with the add text and green color; any other value, null
            // included, shows the gray added text with no background and disables the button.
            if ("0".equals(entity.getIs_friends())) {
                holder.add.setClickable(true);
                holder.add.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.friends_add_bg);
                holder.add.setTextColor(addColor);
                holder.add.setText(com.renvenix.golo.mobilediag.R.string.add);
                holder.add.setEnabled(true);
            } else {
                holder.add.setClickable(false);
                holder.add.setTextColor(addedCorlor);
                holder.add.setText(com.renvenix.golo.mobilediag.R.string.friends_added_title);
                holder.add.setBackgroundDrawable(null);
                holder.add.setEnabled(false);
            }
            break;
        }
        // The listener is attached for every type and passes the row position along with the
        // request; a disabled button does not deliver clicks to it.
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a reachable network, no request is sent and only a short toast appears.
                if (Utils.isNetworkAccessiable(context)) {
                    Singlton.getInstance(FriendsRequest.class).addFriend(
                            context, entity.getRoster_id(),
                            entity.getNick_name(), position);
                } else {
                    Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.no_network_info,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    /**
     * Holds the row's child views, stored as the row's tag in getView.
     */
    class ViewHolder {
        public TextView sortKey;
        public ImageView head;
        public TextView name;
        public TextView sign;
        public ImageView sex;
        public ImageView role;
        public View title;
        public View rl_right_layout;
        public Button add;
        TextView carBrandName;
    }

}
