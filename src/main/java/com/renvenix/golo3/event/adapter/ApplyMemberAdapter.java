/*
 * Binds a list of event sign-up members to rows showing avatar, nickname, optional signature,
 * distance, car series and a sex icon. setData and removeItem change the adapter's own list and
 * then call notifyDataSetChanged, which makes the list rebind through getCount and getView. Rows
 * are recycled through a ViewHolder kept in the row's tag, so getView sets every field on each
 * call. A tap on a row takes a logged-in user to their own profile or to a one-to-one chat with
 * that member, and anyone else to the login screen.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.UnitUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 报名成员适配器
 */
public class ApplyMemberAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows. setData copies entries into it, so later changes to the
     * caller's list don't reach the adapter.
     */
    private List<EventUserInfo> mData = new ArrayList<EventUserInfo>();
    private Context mContext;
    private LayoutInflater inflater;
    private FinalBitmap utils;
    private Drawable drawable;

    /**
     * getView loads avatars through the bitmapUtils passed here, so callers decide which image
     * loader the rows use.
     */
    public ApplyMemberAdapter(Context context, FinalBitmap bitmapUtils) {
        mContext = context;
        utils = new FinalBitmap(mContext);
        inflater = LayoutInflater.from(mContext);
        utils = bitmapUtils;
        drawable = mContext.getResources().getDrawable(R.drawable.square_default_head);
    }

    /**
     * Replaces all rows and refreshes the list. An empty list clears it.
     */
    public void setData(List<EventUserInfo> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first member whose user id equals user_id, using the iterator so removal
     * inside the loop is allowed. With no match nothing is removed, but the list is still
     * refreshed.
     */
    public void removeItem(String user_id) {
        for (Iterator<EventUserInfo> iterator = mData.iterator(); iterator.hasNext();) {
            EventUserInfo temp = iterator.next();
            if (temp.getUser_id().equals(user_id)) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mData == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final EventUserInfo userInfo = mData.get(position);

        UserFace face = userInfo.getUserFace();

        // A row is inflated and its child views cached only when there is no view to recycle.
        // Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.apply_member_item_layout, null);

            holder.headImage = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.head_image);

            holder.sexImage = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.sex);

            holder.distanceText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.distance);
            holder.signatureText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.signature);
            holder.userNameText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.nickName);
            holder.carName = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.userNameText.setText(userInfo.getNick_name());
        // Signature and car visibility are set both ways on every bind because a recycled row may
        // still hold the previous member's state.
        if (StringUtils.isEmpty(userInfo.getSignature())) {
            holder.signatureText.setVisibility(View.GONE);
        } else {
            holder.signatureText.setVisibility(View.VISIBLE);
            holder.signatureText.setText(userInfo.getSignature());
        }
        holder.distanceText.setText(UnitUtils.getDistance(userInfo.getDistance()));

        // Only a null thumbnail URL falls back to the default head image. An empty but non-null
        // URL is still passed to the loader.
        if (face.getThumb_url() != null) {
            utils.display(holder.headImage, userInfo.getUserFace().getThumb_url());
        } else {
            holder.headImage.setImageResource(R.drawable.square_default_head);
        }

        // The car series is hidden when it is absent or is the literal text "null". INVISIBLE
        // keeps its layout space.
        if ((userInfo.getCar_serial_name() != null) && (!"null".equals(userInfo.getCar_serial_name()))) {
            holder.carName.setVisibility(View.VISIBLE);
            holder.carName.setText(userInfo.getCar_serial_name());
        } else {
            holder.carName.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When logged in, any open MessageActivity is finished first. Tapping your own
                // entry then opens InformationAty with skip type "0". Tapping anyone else opens a
                // single chat and passes their role, or "0" when the role is empty.
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    if (MessageActivity.activity != null) {
                        GoloActivityManager.create().finishActivity(MessageActivity.activity);
                    }
                    if (userInfo.getUser_id().equals(
                        Singlton.getInstance(UserInfoManager.class).getUserId())) {
                        Intent intent = new Intent(mContext, InformationAty.class);
                        intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        String roles = StringUtils.isEmpty(userInfo.getRole()) ? "0" : userInfo
                            .getRole();
                        intent.putExtra("Roles", roles);
                        ChatRoom room = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(),
                            MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        mContext.startActivity(intent);
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        // Only the exact value "0" shows the female icon. Any other value shows the male icon.
        if (userInfo.getSex().equals("0")) {
            holder.sexImage.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.sexImage.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }

        return convertView;
    }

    class ViewHolder {

        ImageView headImage;
        ImageView sexImage;
        TextView signatureText;
        TextView userNameText;
        TextView distanceText;
        TextView carName;
        ImageView carLogoImage;
        ImageView goloCheckImage;
    }
}
