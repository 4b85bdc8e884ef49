/*
 * Binds event comments to list rows. Each row shows an avatar, a nickname or a "replied to" title,
 * text with faces converted, up to three attached images, the time, an expert badge, and reply and
 * accept buttons. setData and setDataRefeash copy comments into the adapter's own list and refresh
 * it, and getView then fills a recycled row through a ViewHolder. Reply and accept taps go to the
 * OnItemClickListen callback with the row position. A tap on the row itself opens the commenter's
 * profile or a chat, or the login screen. Flags set by the constructors and setters decide which
 * buttons and sex icons appear.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

/**
 * 评论回复适配器
 */
public class CommentAdapter extends BaseAdapter {

    private List<EventCommentInfo> comments = new ArrayList<EventCommentInfo>();
    private Context mContext;
    private LayoutInflater inflater;
    private FinalBitmap bitmapUtils;
    private OnItemClickListen listen;
    private int greenColor;
    private String reply;
    private Drawable drawable;
    /**
     * Built once in the constructor from the language style and the 12/24-hour setting, and used
     * to print every comment's time.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Set only by the four-argument constructor. When true, each name gets a sex icon at its end.
     */
    private boolean isReport = false;
    
    private Drawable drawableMale;
    private Drawable drawableFemale;
    private boolean isAcceptReplyBtnVisible = false;
    /**
     * When true, the reply button is hidden on every row. This check runs last in getView, so it
     * overrides the earlier visibility steps.
     */
    private boolean isAcceptList;

    public CommentAdapter(Context context, OnItemClickListen listen, FinalBitmap bitmapUtils) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.listen = listen;
        this.bitmapUtils = bitmapUtils;
        greenColor = mContext.getResources().getColor(R.color.events_title);
        reply = mContext.getResources().getString(R.string.event_reply);
        drawable = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);

        // Language style 1 or 2 gives "MM/dd", style 3 gives "MM-dd", and any other value gives
        // "dd/MM". For example, style 3 with 24-hour time gives "MM-dd HH:mm", and style 5 with
        // 12-hour time gives "dd/MM hh:mm a".
        int language = DateUtil.getLanguageStyle();
        String dateTime;
        switch (language) {
        case 1:
        case 2: {
            dateTime = "MM/dd";
            break;
        }
        case 3: {
            dateTime = "MM-dd";
            break;
        }
        default: {
            dateTime = "dd/MM";
            break;
        }
        }
        // The 12/24-hour choice is read when the adapter is built. Changing the device setting
        // later doesn't change an existing adapter.
        dateTime = dateTime + (DateFormat.is24HourFormat(ApplicationConfig.context) ? " HH:mm" : " hh:mm a");
        mSimpleDateFormat = new SimpleDateFormat(dateTime);
    }

    public CommentAdapter(Context context, OnItemClickListen listen,
        FinalBitmap bitmapUtils, boolean flag) {
        this(context, listen, bitmapUtils);
        isReport = flag;
        // setCompoundDrawables draws with each drawable's bounds, so the bounds are set to the
        // intrinsic size once here rather than on every row.
        drawableMale = this.mContext.getResources().getDrawable(R.drawable.friends_male);
        drawableMale.setBounds(0, 0, drawableMale.getIntrinsicWidth(), drawableMale.getIntrinsicHeight());
        drawableFemale = this.mContext.getResources().getDrawable(R.drawable.friends_female);
        drawableFemale.setBounds(0, 0, drawableFemale.getIntrinsicWidth(), drawableFemale.getIntrinsicHeight());
    }

    public void setData(List<EventCommentInfo> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return comments == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final EventCommentInfo commentInfo = comments.get(position);
        
        final UserInfo fromUserInfo = commentInfo.getUserInfo();
        final UserInfo toUserInfo = commentInfo.getToUserInfo();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.event_commet_item_layout, null);
            holder.isAccept = (TextView)convertView.findViewById(R.id.item_is_accept);
            holder.headImage = (ImageView)convertView.findViewById(R.id.head_image);
            holder.exportIcon = (ImageView)convertView.findViewById(R.id.iv_expert);
            
            holder.nameText = (TextView)convertView.findViewById(R.id.nickName);
            holder.contextText = (TextView)convertView.findViewById(R.id.apply_content);

            holder.timeText = (TextView)convertView.findViewById(R.id.time);
            holder.replyText = (TextView)convertView.findViewById(R.id.reply);
            holder.acceptText = (TextView)convertView.findViewById(R.id.accept_reply);
            holder.showImageLayout = (RelativeLayout)convertView.findViewById(R.id.image_show_layout);
            
            holder.boardView = convertView.findViewById(R.id.reply_item_accept_board);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The expert badge shows only when Utils.getRoles maps the commenter's role to "3".
        if(Utils.getRoles(fromUserInfo.getRole()).equals("3")){
            holder.exportIcon.setVisibility(View.VISIBLE);
        }else{
            holder.exportIcon.setVisibility(View.GONE);
        }
        showImage(commentInfo,holder);
        String nickname = fromUserInfo.getNick_name();
        // Without a target user, the row shows just the commenter's name. Otherwise both nicknames
        // are put into the event_reply_list_item_title format and rendered as HTML.
        if (toUserInfo == null) {
            holder.nameText.setText(nickname);
        } else {
            String format = this.mContext.getResources().getString(
                R.string.event_reply_list_item_title);
            String format2 = String.format(format, nickname, toUserInfo.getNick_name());
            holder.nameText.setText(Html.fromHtml(format2));
        }

        // Converts face codes in the content into inline images sized to the text view's font.
        SpannableStringBuilder sp = FaceProvider.toSpannableString(mContext, commentInfo.getContent(), holder.contextText.getTextSize());
        holder.contextText.setText(sp);
        // The creation value is multiplied by 1000 as a long and formatted as milliseconds since
        // the epoch. For example, 60 becomes 60000 ms.
        holder.timeText.setText(mSimpleDateFormat.format(Long.valueOf(commentInfo.getCreated() * 1000l)));
        // Sex icons are set only in report mode, where the constructor has loaded them. "0" picks
        // female and any other value picks male.
        if (isReport) {
            if (fromUserInfo.getSex().equals("0")) {
                holder.nameText.setCompoundDrawables(null, null, drawableFemale, null);
            } else {
                holder.nameText.setCompoundDrawables(null, null, drawableMale, null);
            }
        }
        if(isAcceptReplyBtnVisible){
            holder.acceptText.setVisibility(View.VISIBLE);
        } else {
            holder.acceptText.setVisibility(View.GONE);
        }

        // When logged in, any open MessageActivity is finished first. Tapping your own comment
        // then opens the shop detail screen in the seller app, or InformationAty with skip type
        // "0" in any other app. Tapping another user's comment opens a single chat that carries
        // their role, or "0" when the role is empty.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    if (MessageActivity.activity != null) {
                        GoloActivityManager.create().finishActivity(MessageActivity.activity);
                    }
                    if (fromUserInfo.getUser_id()
                            .equals(
                                    Singlton.getInstance(UserInfoManager.class)
                                            .getUserId())) {

                        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                            GoloIntentManager.startShopDetailActivity(mContext);

                        } else {

                            Intent intent = new Intent(mContext, InformationAty.class);
                            intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                            mContext.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        String roles = StringUtils.isEmpty(fromUserInfo.getRole()) ? "0" : fromUserInfo.getRole();
                        intent.putExtra("Roles", roles);
                        ChatRoom room = new ChatRoom(fromUserInfo.getUser_id(),
                                fromUserInfo.getNick_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        mContext.startActivity(intent);
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        // Your own comments get neither a reply nor an accept button. When no user id is
        // available, the row is treated as another user's and the reply button is shown.
        String uid = Singlton.getInstance(UserInfoManager.class).getUserId();
        if (uid != null && uid.equals(commentInfo.getUid())) {
            holder.replyText.setVisibility(View.GONE);
            holder.acceptText.setVisibility(View.GONE);
        } else {
            holder.replyText.setVisibility(View.VISIBLE);
            // The callback runs only for logged-in users. Anyone else goes to LoginActivity, and
            // the accept button below works the same way.
            holder.replyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        listen.onItemClick(v, position);
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
        }

        holder.acceptText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    listen.onItemClick(v, position);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        
        // Avatar source order: the thumbnail URL if it is non-null, then the full face URL if it
        // is non-empty, then the default head image.
        if (fromUserInfo.getUserFace() != null) {
            if (fromUserInfo.getUserFace().getThumb_url() != null) {
                bitmapUtils.display(holder.headImage, fromUserInfo.getUserFace().getThumb_url(),
                    drawable);
            } else if (!StringUtils.isEmpty(fromUserInfo.getUserFace().getFace_url())) {
                bitmapUtils.display(holder.headImage, fromUserInfo.getUserFace().getFace_url(),
                    drawable);
            } else {
                holder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }
        } else {
            holder.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        }
        // App id "142" hides both buttons, whatever the earlier checks decided.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            holder.replyText.setVisibility(View.GONE);
            holder.acceptText.setVisibility(View.GONE);
        }
        // This last step decides the reply button. With isAcceptList false it is shown even where
        // the own-comment or app-id checks hid it.
        if (isAcceptList) {
            holder.replyText.setVisibility(View.GONE);
        } else {
            holder.replyText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        TextView isAccept;
        ImageView headImage;
        ImageView exportIcon;
        TextView nameText;
        TextView contextText;
        TextView timeText;
        TextView replyText;
        TextView acceptText;
        View boardView;
        RelativeLayout showImageLayout;
    }

    /**
     * Receives taps on both the reply and accept buttons with the row position. The view passed in
     * tells the two apart.
     */
    public interface OnItemClickListen {

        void onItemClick(View v, int position);
    }

    /**
     * Sets the accept-button flag before refreshing, so the rebind already uses it. Otherwise it
     * works like setData.
     */
    public void setDataRefeash(List<EventCommentInfo> dataSource, boolean acceptReplyBtnVisible) {
        isAcceptReplyBtnVisible = acceptReplyBtnVisible;
        comments.clear();
        comments.addAll(dataSource);
        notifyDataSetChanged();
    }
    
    /**
     * Hides every child of the image strip first, so a recycled row drops the previous comment's
     * images. Each image entry holds the thumbnail at index 0 and the full image at index 1. Every
     * entry goes into mesList, but only the first three that have a child view are shown. For
     * example, five images give a five-item mesList and three thumbnails, and tapping the second
     * opens ShowImageDetailActivity with IMAGEPOSITION 1.
     */
    private void showImage(EventCommentInfo articleInfo, ViewHolder holder) {
        int childCount = holder.showImageLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            holder.showImageLayout.getChildAt(j).setVisibility(View.GONE);
        }
        final List<List<String>> imageList = articleInfo.getImage();
        final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
        if (imageList != null && imageList.size() > 0) {
            holder.showImageLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageList.size(); i++) {
                MessageObj mMessageObj = new MessageObj();
                mMessageObj.setUri(imageList.get(i).get(1));
                mMessageObj.setThumb(imageList.get(i).get(0));
                mesList.add(mMessageObj);
                ImageView maskImageView = (ImageView)holder.showImageLayout.getChildAt(i);
                if (maskImageView != null && i < 3) {
                    maskImageView.setVisibility(View.VISIBLE);
                    bitmapUtils.display(maskImageView, imageList.get(i).get(0));
                    // The index is kept in the tag so the click handler knows which image in
                    // mesList to open.
                    maskImageView.setTag(i);
                    maskImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                            tmpIntent.putExtra("BUNDLE", mesList);
                            tmpIntent.putExtra("IMAGEPOSITION",
                                Integer.parseInt(v.getTag().toString()));
                            tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
                            mContext.startActivity(tmpIntent);
                        }
                    });
                }
            }
        } else {
            holder.showImageLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Doesn't refresh the list. The new value takes effect on the next bind, for example after
     * setData.
     */
    public void setIsAcceptList(boolean isAcceptList) {
        this.isAcceptList = isAcceptList;
    }
}
