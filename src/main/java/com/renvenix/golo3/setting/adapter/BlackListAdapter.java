/*
 * Binds blacklisted FriendsEntity rows into selfinfo_black_list_item, showing avatar, sex icon,
 * car logo, nickname, signature and a button whose state follows is_friends. A tap on that button
 * sends an addFriend request through the FriendsRequest singleton when the network is reachable.
 * DeleteBlack copies the whole list into select, then sends one deleteBlackList request per entry
 * through a PrivacyInterface built on ApplicationConfig.context. Each response callback edits the
 * shared list, refreshes the adapter and posts a result code to the caller's Handler. The
 * constructor's list is the same object those callbacks shrink, so the caller sees the removals.
 */
package com.renvenix.golo3.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Blacklist rows. The outcome of a bulk removal is reported to the caller's handler as
 * CLEAR_BLACK_SUCCESS or CLEAR_BLACK_FAIL.
 */
@SuppressLint("ResourceAsColor")
public class BlackListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<FriendsEntity> list;
    private Bitmap dBitmap;
    public static final int CLEAR_BLACK_SUCCESS = 2;
    public static final int CLEAR_BLACK_FAIL = 3;
    private FinalBitmap finalBitmap;
    /**
     * Receives the what codes posted by DeleteBlack's callbacks.
     */
    private Handler mHandler;
    PrivacyInterface privacyInterface;
    /**
     * Snapshot of list taken by DeleteBlack. It is public, and each call clears and refills it.
     */
    public List<FriendsEntity> select = new ArrayList<FriendsEntity>();
    /**
     * Green text colour for the enabled add state.
     */
    private int addColor;
    /**
     * Transparent background for the finished state, whose text uses greyColor.
     */
    private int addedColor;
    private int greyColor;
    BitmapDisplayConfig carConfig;
    BitmapDisplayConfig config;
    /**
     * Holds the entry most recently sent by DeleteBlack, and is overwritten on each loop pass.
     */
    FriendsEntity target;

    public BlackListAdapter(Context context, List<FriendsEntity> list, Handler handler) {
        mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mHandler = handler;
        privacyInterface = new PrivacyInterface(ApplicationConfig.context);
        finalBitmap = new FinalBitmap(context);
        dBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.square_default_head);
        addColor = context.getResources().getColor(R.color.green_text_color);
        greyColor = context.getResources().getColor(R.color.gray_text_color);
        addedColor = context.getResources().getColor(com.renvenix.golo.mobilediag.R.color.transparent);
        config = new BitmapDisplayConfig();
        // One 0.9-to-1.0 fade is shared by the avatar and car-logo configs.
        AlphaAnimation animation = new AlphaAnimation(0.9f, 1.0f);
        config.setAnimation(animation);
        config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        config.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        // Car logos fall back to default_car_logo while loading and on failure.
        carConfig = new BitmapDisplayConfig();
        carConfig.setAnimation(animation);
        carConfig.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.default_car_logo));
        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.default_car_logo));
    }


    /**
     * 重设列表内容
     * 
     * @param mList
     *            转入的列表
     */
    public void reSetList(List<FriendsEntity> mList) {
        // A non-null list replaces the reference; null clears the current list in place, emptying
        // that object for any other holder.
        if (mList != null) {
            list = mList;
        } else {
            list.clear();
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Null and empty lists both count as 0; otherwise the result is simply the size.
        return list == null || list.size() == 0 ? 0 : list.size();

    }

    /**
     * Sends one deleteBlackList request per entry present at call time. Entries leave list only
     * later, in each callback. CLEAR_BLACK_SUCCESS is posted once the last entry has left list;
     * each refused or failed request posts CLEAR_BLACK_FAIL and its entry stays.
     */
    public void DeleteBlack() {
        // The count is fixed at call time, so entries added later are not sent.
        int sub = list.size();
        // The loop below walks this copy, so removals from list in callbacks cannot shift the
        // indices being walked.
        select.clear();
        for (int i = 0; i < sub; i++) {
            select.add(list.get(i));
        }
        for (int i = 0; i < sub; i++) {
            String target_id = select.get(i).getRoster_id();
            target = select.get(i);
            // A final local is needed because the callback must remove its own entry, while target
            // is overwritten by later passes.
            final FriendsEntity entry = target;
            privacyInterface.deleteBlackList(target_id, new HttpResponseCallBack() {

                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                    switch (stateCode) {
                        // Removal happens only for stateCode 4 with code 0; any other reply falls
                        // through to default, which reports the failure.
                        case 4:
                            // Comparing the string form is the same as testing code == 0.
                            if ("0".equals(String.valueOf(code))) {
                                list.remove(entry);
                                notifyDataSetChanged();
                                if (list.isEmpty()) {
                                    mHandler.sendEmptyMessage(CLEAR_BLACK_SUCCESS);
                                }
                                break;
                            }
                        default:
                            mHandler.sendEmptyMessage(CLEAR_BLACK_FAIL);
                            break;
                    }

                }
            });
        }
    }

    @Override
    public Object getItem(int arg0) {
        // Unlike getCount, there is no null guard here.
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so ids shift whenever entries are removed.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Index records the position only when the row is first inflated, and recycling does
            // not update it.
            vh.index = position;
            convertView = layoutInflater.inflate(com.renvenix.golo.mobilediag.R.layout.selfinfo_black_list_item, null);
            vh.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.black_head);
            vh.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.black_name);
            vh.signature = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.black_signature);
            vh.add = (Button) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.black_add);
            vh.carLogo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.car_logo);
            vh.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // A null contact leaves the row's previous binding in place, but a listener is still
        // attached below.
        FriendsEntity contact = list.get(position);
        if (contact != null) {
            // 设置头像
            if (contact.getFace_url() != null && !"null".equals(contact.getFace_url())) {
                finalBitmap.display(vh.head, contact.getFace_url(), config);
            } else {
                vh.head.setImageResource(R.drawable.square_default_head);
            }
            // The logo is hidden first, and the car-url check below decides its final visibility.
            vh.carLogo.setVisibility(View.GONE);
            vh.sex.setVisibility(View.VISIBLE);
            // Only "0" shows the female icon; null or any other value shows the male icon.
            if ("0".equals(contact.getSex())) {
                vh.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
            } else {
                vh.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
            }
            // 设置车标
            if (contact.getCar_url() != null && !"null".equals(contact.getCar_url())) {
                vh.carLogo.setVisibility(View.VISIBLE);
                finalBitmap.display(vh.carLogo, contact.getCar_url(), carConfig);
            } else {
                vh.carLogo.setVisibility(View.GONE);
            }
            vh.name.setText(contact.getNick_name());
            // The signature is set as is, with no hiding when it is empty.
            vh.signature.setText(contact.getSignature());
            // The add state needs a non-null is_friends other than "1". For example, "0" enables
            // the button, while null or "1" shows add_finish and disables it.
            if (contact.getIs_friends() != null && !contact.getIs_friends().equals("1")) {
                vh.add.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.im_contact_add);
                vh.add.setTextColor(addColor);
                vh.add.setText(com.renvenix.golo.mobilediag.R.string.im_add);
                vh.add.setEnabled(true);
            } else {
                vh.add.setBackgroundColor(addedColor);
                vh.add.setTextColor(greyColor);
                vh.add.setText(com.renvenix.golo.mobilediag.R.string.add_finish);
                vh.add.setFocusable(false);
                vh.add.setEnabled(false);
            }

        }
        // A fresh listener on every bind captures the current contact and position, replacing the
        // recycled row's previous one.
        vh.add.setOnClickListener(new clearBlackList(vh.add, contact, position));
        return convertView;
    }

    /**
     * Click handler for the row button, holding the contact and row position it was bound with.
     */
    private class clearBlackList implements View.OnClickListener {

        private Button add;
        private int index;
        FriendsEntity contact;

        public clearBlackList(Button b, FriendsEntity friendsEntity, int position) {
            contact = friendsEntity;
            add = b;
            index = position;
        }

        @Override
        public void onClick(View v) {
            // The request goes out only when the network is reachable; otherwise a short
            // no-network toast appears. The row position is passed along with the roster id and
            // nickname.
            if (Utils.isNetworkAccessiable(mContext)) {
                Singlton.getInstance(FriendsRequest.class).addFriend(mContext, contact.getRoster_id(), contact.getNick_name(), index);
            } else {
                Toast.makeText(mContext, com.renvenix.golo.mobilediag.R.string.no_network_info, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {

        public ImageView head;
        public TextView name;
        public TextView signature;
        public ImageView sex;
        public ImageView carLogo;
        public Button add;
        public int index;

    }

    /**
     * Returns the live list, the same object that DeleteBlack's callbacks shrink.
     */
    public List<FriendsEntity> getData() {
        return list;
    }
}
