/*
 * Binds a list of ContactEntity items to checkable rows for a ListView, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each bind fills a section title when the manage
 * type differs from the previous row, the display name, gender icon, signature, avatar loaded
 * through the shared FinalBitmap, series name, a role badge and the last login date. Tapping the
 * avatar opens MessageActivity for a single chat, while tapping the row or its checkbox writes the
 * checked state back into the entity, so a selection survives row reuse. getCheckedIds later reads
 * those entity flags to build a comma-separated id string, and setData swaps the list and
 * refreshes the view.
 */
package com.renvenix.golo3.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class FriendsManagerAdapter extends BaseAdapter {
    /**
     * Backing list, which may be null; getCount then reports 0 and getItem returns null.
     */
    private List<ContactEntity> data;
    /**
     * Image loader supplied by the caller and used for avatar downloads.
     */
    private FinalBitmap finalBitmap;
    private Context context;
    /**
     * Shows the default square head both while an avatar loads and when loading fails.
     */
    private BitmapDisplayConfig headConfig;
    private BitmapDisplayConfig carConfig;

    /**
     * Keeps the caller's list reference, so later edits to that list appear after the next
     * refresh; the display configs are built from the context's resources here.
     */
    public FriendsManagerAdapter(Context context, List<ContactEntity> entities,
            FinalBitmap finalBitmap) {
        this.data = entities;
        this.finalBitmap = finalBitmap;
        this.context = context;

        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(
                com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
        carConfig.setLoadfailDrawable(context.getResources().getDrawable(
                com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the contact when
        // the list changes.
        return position;
    }

    @Override
    public ContactEntity getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation happens only when no reused row is offered; the holder stores the looked-up
        // children so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    com.renvenix.golo.mobilediag.R.layout.friends_manage_friend_item, null);
            holder = new ViewHolder();
            holder.title = (LinearLayout) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.linear_title);
            holder.head = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);

            holder.carNameTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.item_car);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.techLogo = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.iv_contact_status);
            holder.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            holder.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
            holder.loginDate = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.friend_login_date);
            holder.divider = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.divider);
            holder.box = (CheckBox) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.friends_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactEntity entity = getItem(position);
        // The first row always starts a section, so its title is shown and its divider hidden.
        if (position == 0) {
            holder.title.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            // A title appears only where the manage type changes from the previous row; for types
            // 1, 1, 2 the titles show on rows 0 and 2, and row 2 also shows its divider.
            if (entity.getFriends_manage_type() != getItem(position - 1)
                    .getFriends_manage_type()) {
                holder.title.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                // Reused rows must hide the title again, or a title from an earlier bind would
                // stay visible.
                holder.title.setVisibility(View.GONE);
            }
        }

        // A non-empty rename takes priority over the nickname for the label.
        if (entity.getRename() != null && entity.getRename().length() > 0) {
            holder.name.setText(entity.getRename());
        } else {
            holder.name.setText(entity.getNick_name());
        }
        // Visibility is set on every bind because the row may have been reused.
        holder.sex.setVisibility(View.VISIBLE);
        // Only the string "0" selects the female icon; null or any other value shows the male
        // icon.
        if ("0".equals(entity.getSex())) {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }
        String sign = entity.getSignature();
        // Null or empty signatures hide the field, so a reused row shows no stale text.
        if (sign != null && !sign.equals("")) {
            holder.sign.setVisibility(View.VISIBLE);
            holder.sign.setText(entity.getSignature());

        } else {
            holder.sign.setVisibility(View.GONE);
        }
        // A null URL sets the default head directly; any other URL, empty included, goes to
        // FinalBitmap, where headConfig supplies the fallback image.
        if (entity.getFace_url() != null) {
            finalBitmap.display(holder.head, entity.getFace_url(), headConfig);
        } else {
            holder.head.setImageResource(R.drawable.square_default_head);
        }
        // A new listener is made on each bind so it captures this row's entity, not the entity the
        // reused view held before.
        holder.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageActivity.class);
                intent.putExtra("Roles", entity.getRoles());
                // The chat room uses the contact id, the same rename-over-nickname choice as the
                // label, and the single chat type; the entity's roles and a show_info flag travel
                // as extras.
                ChatRoom room = new ChatRoom(entity.getContactId(),
                        StringUtils.isEmpty(entity.getRename()) ? entity
                                .getNick_name() : entity.getRename(),
                        MessageParameters.Type.single);
                intent.putExtra("ChatRoom", room);
                intent.putExtra("show_info", true);
                context.startActivity(intent);
            }
        });
        holder.carNameTextView.setText(entity.getSeries_name());
        // Role bits decide which technician badge is shown
        int roles = Integer.valueOf(entity.getRoles());
        // Bit 16 takes precedence over bit 1: roles 17 shows the expert badge, roles 1 shows the
        // tech sign, and roles 0 or 2 hides the badge.
        if ((roles & 16) == 16) {
            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo
                    .setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.expert_artificer_logo);
        } else if ((roles & 16) != 16
                && (roles & 1) == 1) {

            holder.techLogo.setVisibility(View.VISIBLE);
            holder.techLogo.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_tech_sign);
        } else {
            holder.techLogo.setVisibility(View.GONE);
        }
        // A null login date hides the field; any other value, even empty, is shown as given.
        if (entity.getLoginDate() != null) {
            holder.loginDate.setVisibility(View.VISIBLE);
            holder.loginDate.setText(entity.getLoginDate());
        } else {
            holder.loginDate.setVisibility(View.GONE);
        }

        // By the time onClick runs the checkbox has already toggled itself, so isChecked is the
        // new state stored into the entity.
        holder.box.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                boolean is = box.isChecked();
                entity.setChecked(is);
            }
        });

        // A final copy lets the anonymous listener capture the holder, since holder itself is
        // reassigned above.
        final ViewHolder holderCopy = holder;
        // A tap anywhere on the row toggles the checkbox by hand and stores the result, matching a
        // direct tap on the box.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holderCopy.box.isChecked()) {
                    holderCopy.box.setChecked(false);
                } else {
                    holderCopy.box.setChecked(true);
                }
                entity.setChecked(holderCopy.box.isChecked());
            }
        });
        // The entity's state is applied to the reused checkbox after the listeners are attached;
        // setChecked does not fire an OnClickListener, so this step does not write back into the
        // entity.
        holder.box.setChecked(entity.getChecked());

        return convertView;
    }

    /**
     * Replaces the list and triggers a redraw, so rows bind against the new items.
     */
    public void setData(List<ContactEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, stored as the row's tag by getView.
     */
    class ViewHolder {
        ImageView head;
        TextView name;
        TextView sign;
        CheckBox box;
        ImageView sex;
        TextView loginDate;
        LinearLayout title;
        TextView divider;
        ImageView techLogo;
        TextView carNameTextView;
    }

    /**
     * Walks the data in order and joins the ids of checked entities; checked ids 5 and 9 give
     * "5,9", and with nothing checked the result is an empty string.
     */
    public String getCheckedIds() {
        String ids = "";
        for (int i = 0; i < data.size(); i++) {
            ContactEntity contactEntity = data.get(i);
            if (contactEntity.getChecked()) {
                ids = ids + contactEntity.getContactId();
                ids = ids + ",";
            }
        }
        // Removes the comma appended after the last id; when no id was added there is no comma and
        // nothing is trimmed.
        if (ids.contains(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}
