/*
 * Feeds a list view with rows built from RedTransListItemEntity entries, each showing a head
 * image, a display name, a sex icon, an optional signature, a car image, an amount and a date. The
 * entity list is held by reference. setRedParentList swaps it without notifying the view, while
 * updataAdapter and reSetList also call notifyDataSetChanged. getView fills a recycled row through
 * its ViewHolder and sets a click listener on the head image that opens a chat screen for the
 * entry's user, or in one app configuration a shop detail screen. Row images are loaded through
 * utils, and onPause, onResume and clear pass the host's lifecycle on to the loaders.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class RedTransAdapter extends BaseAdapter {
    /**
     * Held by reference, so clear and the in-place clear in reSetList also empty the caller's
     * list. It stays null after the one-argument constructor until a list is set, and getCount
     * then reports 0.
     */
    private List<RedTransListItemEntity> data;

    private FinalBitmap bitmapUtils;

    /**
     * Caches a row's child views in that row's tag, so findViewById runs only when a row is
     * inflated and not on every recycle.
     */
    class ViewHolder {
        public ImageView head;

        public TextView acom;

        public TextView sign;

        public TextView name;

        public TextView date;

        public ImageView sex;

        public ImageView car;
    }

    private Context context;

    /**
     * Head images show the default head drawable both while loading and when loading fails.
     */
    private BitmapDisplayConfig headConfig;

    /**
     * Car images get only a loading drawable here, with no failure drawable set.
     */
    private BitmapDisplayConfig carConfig;

    /**
     * Loader for every head and car image drawn in getView; getUtils hands the same instance to
     * callers.
     */
    private FinalBitmap utils;

    /**
     * Leaves data null, so no rows appear until setRedParentList, updataAdapter or reSetList
     * supplies a list.
     */
    public RedTransAdapter(Context contexts) {
        context = contexts;
        // 初始化图片工具.
        utils = new FinalBitmap(contexts);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
    }   
    public RedTransAdapter(Context contexts,List<RedTransListItemEntity> list) {
        context = contexts;
        this.data = list;
        // 初始化图片工具.
        utils = new FinalBitmap(contexts);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.friends_car_logo));
        // A null list becomes a new empty ArrayList here, so data is non-null after this
        // constructor.
        setRedParentList(this.data);
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(contexts);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }  
    /**
     * After this, bitmapUtils stays null, so later onPause and onResume calls reach only utils.
     */
    public void clear(){
    	if(bitmapUtils != null){
    		bitmapUtils.clearMemoryCache();
    		bitmapUtils.exitTasksEarly(true);
    		bitmapUtils = null;
    	}
    	// utils is cleared unconditionally because both constructors create it.
    	utils.clearMemoryCache();
    	// Empties the list in place without notifying the view, so rows already drawn stay until
    	// the next notifyDataSetChanged.
    	if(data != null){
    		data.clear();
    	}
    }
    /**
     * Pair each call with onResume, which reaches the same loaders in the same order.
     */
    public void onPause(){
    	if(bitmapUtils != null){
    		bitmapUtils.onPause();
    	} 
    	utils.onPause();
    }
    public void onResume(){
    	if(bitmapUtils != null){
    		bitmapUtils.onResume();
        }
        utils.onResume();
        
    }
       /**
     * 设置新的数据源
     * updataAdapter
     * @param cars
     */
    public void updataAdapter(List<RedTransListItemEntity> cars){
    	// A null argument becomes an empty list, so the notified view shows no rows instead of
    	// failing in getCount.
    	setRedParentList(cars);
    	notifyDataSetChanged();
    }
    /**
     * Only swaps the reference and does not notify; updataAdapter is the variant that also
     * refreshes the view.
     */
    public void setRedParentList(List<RedTransListItemEntity> list) {
        if (list == null) {
            data = new ArrayList<RedTransListItemEntity>();
        } else {
            data = list;
        }
    }

    public FinalBitmap getUtils() {
        return utils;
    }

    @Override
    public int getCount() {
        // Covers the one-argument constructor, where data may still be null.
        return data == null ? 0 : data.size();

    }

    @Override
    public RedTransListItemEntity getItem(int position) {
        // Returns null only when data is null; an out-of-range position still throws from
        // List.get.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    /**
     * Unlike setRedParentList, a null argument keeps the current list object and empties it, so a
     * caller holding that list sees it cleared too. If data is still null, nothing is cleared and
     * the view is only notified.
     */
    public void reSetList(List<RedTransListItemEntity> mList) {
        if (mList != null) {
            data = mList;
        }else if (data != null){
            data.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.im_red_transfer_list_item, null);
            holder.head = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_head_image);
            holder.acom = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.red_acom);
            
            holder.date = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.red_date);
            holder.sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sex);
            holder.car = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_car);
            holder.sign = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_sign);
            holder.name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
            convertView.setTag(holder);
        }
        // Read back from the tag for both fresh and recycled rows.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final RedTransListItemEntity entity = getItem(position);
        if (entity != null) {
            // A non-empty rename takes priority over the nickname; a null or empty rename falls
            // back to the nickname.
            if (entity.getRed_rename() != null && entity.getRed_rename().length() > 0) {
                holder.name.setText(entity.getRed_rename());
            } else {
                holder.name.setText(entity.getRed_nick_name());
            }
            // Visibility is set on every bind because the row may be recycled from another entry
            // that hid it.
            holder.sex.setVisibility(View.VISIBLE);
            // Only the exact string "0" selects the female icon; null, "1" or any other value
            // shows the male icon.
            if (entity.getRed_sex() != null && "0".equals(entity.getRed_sex())) {
                holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
            } else {
                holder.sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
            }
            
            String signature = entity.getRed_signature();
        	// Hiding the view when the signature is empty keeps a recycled row from showing a
        	// previous entry's text.
        	if(StringUtils.isEmpty(signature)){
        		holder.sign.setVisibility(View.GONE);
        	}else{
        		holder.sign.setVisibility(View.VISIBLE);
        		holder.sign.setText(entity.getRed_signature());
        	}

            if (entity.getRed_face_url() != null) {
                // The listener is replaced on every bind, so a click always uses the entity
                // captured as final for the current position.
                utils.display(holder.head, entity.getRed_face_url(), headConfig);
                holder.head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (entity.getRed_user_id() != null) {
                            Intent intent = new Intent(context, MessageActivity.class);
                            // An empty roles value is sent as "0".
                            intent.putExtra("Roles", StringUtils.isEmpty(entity.getRoles())?"0":entity.getRoles());
                            intent.putExtra("Conversation", "Conversation");
                            // The adapter's context need not be an Activity, and this flag lets
                            // startActivity launch from any Context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ChatRoom chatRoom = new ChatRoom(entity.getRed_user_id(), entity.getRed_rename(), MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", chatRoom);
                            context.startActivity(intent);
                        }

                    }
                });
            } else {
                // Without a face URL, the default head is set directly instead of going through
                // the loader.
                holder.head.setImageResource(R.drawable.square_default_head);
                holder.head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (entity.getRed_user_id() != null) {
                        	// The screen that opens depends on the app configuration. When APP_ID
                        	// matches SELLER_APP_ID, ShopDetailActivity opens with public roles;
                        	// otherwise the chat screen opens, as in the branch above.
                        	if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        		Intent informationIntent = new Intent(context, ShopDetailActivity.class);
        	                    ChatRoom chatRoom = new ChatRoom(entity.getRed_user_id(), entity.getRed_rename(), MessageParameters.Type.single);
        	                   informationIntent.putExtra("ChatRoom", chatRoom);
        	                   informationIntent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
        	                   informationIntent.putExtra("Conversation", "Conversation");
        	                    informationIntent.putExtra("attribute",String.valueOf(-1));
        	                    context.startActivity(informationIntent);
        	                } else {
        	            	     Intent intent = new Intent(context, MessageActivity.class);
		                        intent.putExtra("Roles", StringUtils.isEmpty(entity.getRoles())?"0":entity.getRoles());
		                        intent.putExtra("Conversation", "Conversation");
		                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        ChatRoom chatRoom = new ChatRoom(entity.getRed_user_id(), entity.getRed_rename(), MessageParameters.Type.single);
		                        intent.putExtra("ChatRoom", chatRoom);
		                        context.startActivity(intent);
        	                }
                           
                        }

                    }
                });
            }
            // The car image is hidden when there is no URL and shown again on the next bind that
            // has one.
            if (entity.getRed_car_url() != null) {
                holder.car.setVisibility(View.VISIBLE);
                utils.display(holder.car, entity.getRed_car_url(), carConfig);
            } else {
                holder.car.setVisibility(View.GONE);
            }
            String acmoString = entity.getRed_price();
            if (acmoString != null && !"".equals(acmoString)) {
                holder.acom.setVisibility(View.VISIBLE);
                // Everything from the first dot on is dropped, so "12.50" shows "12" and "8" stays
                // "8"; no rounding takes place.
                String s = entity.getRed_price().contains(".") ? entity.getRed_price().substring(0, entity.getRed_price().indexOf(".")) : entity.getRed_price();
                holder.acom.setText(s);
            } else {
                holder.acom.setVisibility(View.GONE);
            }
            String dateString = entity.getRed_date_time();
            if (dateString != null && !"".equals(dateString)) {
                holder.date.setVisibility(View.VISIBLE);
                // The stored time is in seconds and is multiplied by 1000 to give the milliseconds
                // DateUtil formats, so "1500" becomes 1500000. Text that is not a whole number
                // makes Long.valueOf throw NumberFormatException.
                String strdate = DateUtil.getSimpleDateFormat(DateUtil.getInternationalLongDatePattern(false), Long.valueOf(entity.getRed_date_time()) * 1000);
                holder.date.setText(strdate);
            } else {
                holder.date.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
