/*
 * Binds car-group feed entries to recycled list rows, keeping a ViewHolder in each row's tag so
 * the child views are looked up only when a row is first inflated. getView fills the avatar,
 * nickname, text, location, voice and nine-image grid through helpers inherited from
 * CarGroupBaseAdapter. It then switches the row between an ordinary post layout and an event
 * layout based on the entry's ring value. A date header is shown only where an entry's formatted
 * date differs from the entry above it, so header placement follows the list order. A long press
 * on the avatar checks the login, then opens a two-option dialog whose first option sends a
 * shielding request through carGroupSquareLogic.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：车友圈适配器
 */
public class CarGroupSquareAdapter extends CarGroupBaseAdapter {
    /**
     * Read on each bind, so a change made through setComment(boolean) takes effect the next time
     * each row is bound.
     */
    private boolean isComment = true;// 是否显示评论和态度按钮
    /**
     * Holds the dialog most recently opened by a long press so its item listener can dismiss it;
     * each long press replaces it with a new instance.
     */
    private ShareOperateDialogs shareoperatedialog;
    /**
     * 功能：日期
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * 功能：屏幕宽度
     */
    protected int width;
    /**
     * 功能：橘黄色
     */
    private int orangeColor;


    public CarGroupSquareAdapter(Context context, List<ListAbleEntity> carGroupShareEntities) {
        super(context, 1, carGroupShareEntities);
        // The pattern comes from DateUtil and drives the per-day headers: two entries share a
        // header only if their times format to identical strings under it.
        simpleDateFormat = new SimpleDateFormat(DateUtil.getInternationalDatePattern());
        // Index 0 of the returned pair is the screen width; it is later handed to
        // ShareOperateDialogs.
        width = WindowUtils.getScreenWidthAndHeight()[0];
        // Resolved once here rather than on each bind; passed with the event counts to
        // Utils.getColorSpannBuilder.
        orangeColor = resources.getColor(R.color.yellow_normal);
    }

    /**
     * This overload takes a boolean and is separate from the three-argument setComment called from
     * getView.
     */
    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(com.renvenix.golo.mobilediag.R.layout.car_group_activities_item, null);
            // The R classes differ: this id is taken from com.renvenix.golo3.business.R, while the
            // other lookups use the mobilediag R or android.R, which matters when renaming ids.
            holder.top_layout = convertView.findViewById(com.renvenix.golo3.business.R.id.top_layout);
            holder.top_view = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.top_show_view);
            holder.top_show_line = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.top_show_line);
            holder.eventName_layout = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.event_show_line);
            holder.eventName_view = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.event_show_view);
            holder.messageTagTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.message_tag);
            holder.dateTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.date_text);
            holder.headImageView = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.user_head_image);
            holder.nickNameTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.user_name_text);
            holder.carNameTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.car_logo_image);
            holder.timeTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.time_text);
            holder.oneTextView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            holder.twoTextView = (TextView) convertView
                    .findViewById(android.R.id.text2);
            holder.groupNameTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.txt_group_name);
            holder.attitudeView = convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.attitude);
            holder.reviewView = convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.review);
            holder.attitudeTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.attitude_text);
            holder.commentLayout = (LinearLayout) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.comment_layout);
            holder.commtent_and_attitude_layout = convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.commtent_and_attitude_layout);
            holder.lineView = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.line_view);
            holder.expandTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.expand_text);
            holder.voiceLayout = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.voice);
            holder.voiceTimeTextView = (TextView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.voice_long);
            holder.voiceImageView = (ImageView) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.voice_img);
            holder.moreImagesLayout = (RelativeLayout) convertView
                    .findViewById(com.renvenix.golo.mobilediag.R.id.image_show_layout);
            // These defaults are applied only at inflation; the isComment and ring checks later in
            // getView may hide these buttons.
            holder.attitudeView.setVisibility(View.VISIBLE);
            holder.reviewView.setVisibility(View.VISIBLE);
            // Keeps the location text on a single line.
            holder.twoTextView.setSingleLine();
            holder.txt_1 = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_1);
            holder.txt_2 = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_2);
            holder.txt_3 = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_3);
            holder.txt_4 = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_4);
            holder.third_line_layout = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.third_line_layout);
            holder.applyCountText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.activity_apply_count);
            holder.replyCountText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.activity_reply_count);
            holder.visitCountText = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.activity_visit_num);

            holder.content_image1 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image1);
            holder.content_image2 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image2);
            holder.content_image3 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image3);
            holder.content_image4 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image4);
            holder.content_image5 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image5);
            holder.content_image6 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image6);
            holder.content_image7 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image7);
            holder.content_image8 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image8);
            holder.content_image9 = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.content_image9);

            // Storing the holder in the tag lets the else branch recover the cached views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row as it was inflated or recycled, with no data bound.
        final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
        if (null != carGroupShareEntity) {
            // 设置头像
            setHead(holder.headImageView, position, true);
            // 设置昵称
            setNickname(holder.nickNameTextView, position);
            // 设置车型名称
            holder.carNameTextView.setText(carGroupShareEntity
                    .getCarName());
            // 设置时间
            holder.timeTextView.setText(MessageTool
                    .getStandardDate(carGroupShareEntity.getTime()));

            // The header logic compares formatted strings, not raw times. If the entries at
            // positions 4 and 5 format to the same string, row 5 hides its header and shows the
            // event-name views. If the strings differ, row 5 shows the header with curDate as its
            // text.
            Long time = carGroupShareEntity.getTime();
            String curDate = simpleDateFormat.format(new Date(time));
            // The first row always shows its date header but hides top_view and top_show_line.
            // Later rows that start a new date show all three.
            if (position != 0) {
                ListAbleEntity entity = (ListAbleEntity) this
                        .getItem(position - 1);
                String preDate = simpleDateFormat.format(new Date(
                        entity.getTime()));
                if (curDate.equals(preDate)) {
                    holder.top_layout.setVisibility(View.GONE);
                    holder.top_show_line.setVisibility(View.GONE);
                    holder.eventName_view.setVisibility(View.VISIBLE);
                    holder.eventName_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.top_layout.setVisibility(View.VISIBLE);
                    holder.top_view.setVisibility(View.VISIBLE);
                    holder.top_show_line.setVisibility(View.VISIBLE);
                    holder.dateTextView.setText(curDate);
                    holder.eventName_view.setVisibility(View.GONE);
                    holder.eventName_layout.setVisibility(View.GONE);
                }
            } else {
                holder.top_layout.setVisibility(View.VISIBLE);
                holder.top_view.setVisibility(View.GONE);
                holder.top_show_line.setVisibility(View.GONE);
                holder.dateTextView.setText(curDate);
                holder.eventName_view.setVisibility(View.GONE);
                holder.eventName_layout.setVisibility(View.GONE);
            }

            // Shows send_name in the group-name view. setGroupName is handed the same view right
            // after this, so any text or visibility it applies takes precedence.
            String groupName = carGroupShareEntity.getSend_name();
            if (TextUtils.isEmpty(groupName)) {
                holder.groupNameTextView.setVisibility(View.GONE);
            } else {
                holder.groupNameTextView.setVisibility(View.VISIBLE);
                holder.groupNameTextView.setText(groupName);
            }
            // 设置群组名称
            setGroupName(holder.groupNameTextView, position);
            String messageTag = carGroupShareEntity.getSend_lable();
            if (TextUtils.isEmpty(messageTag)) {
                holder.messageTagTextView.setVisibility(View.GONE);
            } else {
                holder.messageTagTextView.setVisibility(View.VISIBLE);
                holder.messageTagTextView.setText(messageTag);
            }
            String showContent = carGroupShareEntity.getWords();
            if (TextUtils.isEmpty(showContent)) {
                holder.oneTextView.setVisibility(View.GONE);
            } else {
                holder.oneTextView.setVisibility(View.VISIBLE);
                holder.oneTextView.setText(showContent);
            }
            final String location = carGroupShareEntity.getLocationAddress();
            // Rows with ring "14" hide this line because the event branch below shows the address
            // in txt_4. The listener, attached only when the line is shown, passes the entry's
            // coordinates to GoloIntentManager.startLocation.
            if (TextUtils.isEmpty(location) || carGroupShareEntity.getRing().equals("14")) {
                holder.twoTextView.setVisibility(View.GONE);
            } else {
                holder.twoTextView.setVisibility(View.VISIBLE);
                holder.twoTextView.setText(location);
                holder.twoTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GoloIntentManager.startLocation(context, carGroupShareEntity.getLcLatlng());
                    }
                });
            }
            // 设置语音
            setVoiew(holder.voiceLayout, holder.voiceImageView,
                    holder.voiceTimeTextView, position);

            // 设置图片
            ArrayList<ImageView> txtCounts = new ArrayList<ImageView>();
            // The list is rebuilt on each bind from the holder's nine image views, in order 1 to
            // 9, and handed to setImages together with the grid layout and position.
            txtCounts.add(holder.content_image1);
            txtCounts.add(holder.content_image2);
            txtCounts.add(holder.content_image3);
            txtCounts.add(holder.content_image4);
            txtCounts.add(holder.content_image5);
            txtCounts.add(holder.content_image6);
            txtCounts.add(holder.content_image7);
            txtCounts.add(holder.content_image8);
            txtCounts.add(holder.content_image9);

            setImages(holder.moreImagesLayout, txtCounts, position);
            // 设置屏蔽群消息
            setShieldingGroupMsg(holder.headImageView, position);
            // When isComment is false, both action buttons are hidden, but setAttitude and
            // setComment are still called for the row.
            if (isComment) {
                setCommentButton(holder.reviewView, position);
                setAttitudeButton(holder.attitudeView, position);
            } else {
                holder.attitudeView.setVisibility(View.GONE);
                holder.reviewView.setVisibility(View.GONE);
            }
            setAttitude(holder.attitudeTextView, position);
            setComment(holder.commentLayout, holder.expandTextView, position);

            // 根据态度和评论是否存在显示隐藏对应布局
            List<JSONObject> list = carGroupShareEntity.getAttitudesList();
            // There are three cases, and a null list counts as empty. If both lists are non-empty,
            // the container and the divider lineView are shown. If exactly one is non-empty, the
            // container is shown without the divider. If neither has entries, the container is
            // hidden. For example, two attitudes and no comments land in the middle case.
            List<CommentInfo> reviewEntities = carGroupShareEntity
                    .getCommentInfoList();
            if ((list != null && list.size() != 0)
                    && (reviewEntities != null && reviewEntities.size() != 0)) {
                holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else if ((list != null && list.size() != 0)
                    || (reviewEntities != null && reviewEntities.size() != 0)) {
                holder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.commtent_and_attitude_layout.setVisibility(View.GONE);
            }

            // This branch overrides the visibility set above. It hides the attitude, comment and
            // action views, swaps the main text view for txt_2, and shows third_line_layout with
            // the counts.
            if (carGroupShareEntity.getRing().equals("14")) {//显示活动字段
                holder.attitudeTextView.setVisibility(View.GONE);
                holder.commentLayout.setVisibility(View.GONE);
                holder.commtent_and_attitude_layout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                holder.attitudeView.setVisibility(View.GONE);
                holder.reviewView.setVisibility(View.GONE);

                final String eventContent = carGroupShareEntity.getWords();//活动内容
                holder.oneTextView.setVisibility(View.GONE);
                holder.third_line_layout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(eventContent)) {
                    holder.txt_2.setVisibility(View.GONE);
                } else {
                    holder.txt_2.setVisibility(View.VISIBLE);
                    holder.txt_2.setText(eventContent);//活动内容
                }
                // A -1 in any of the four date and time values hides the deadline, so getDeadline
                // runs only when all four are set.
                if (carGroupShareEntity.getStart_date() == -1 || carGroupShareEntity.getEnd_date() == -1 || carGroupShareEntity.getStart_time() == -1 || carGroupShareEntity.getEnd_time() == -1) {
                    holder.txt_3.setVisibility(View.GONE);//活动截止
                } else {
                    holder.txt_3.setVisibility(View.VISIBLE);
                    holder.txt_3.setText(getDeadline(carGroupShareEntity));//活动截止
                }
                final String event_location = carGroupShareEntity.getLocationAddress();//活动地点
                if (TextUtils.isEmpty(event_location)) {
                    holder.txt_4.setVisibility(View.GONE);
                } else {
                    holder.txt_4.setVisibility(View.VISIBLE);
                    holder.txt_4.setText(event_location);
                    holder.txt_4.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GoloIntentManager.startLocation(context, carGroupShareEntity.getLcLatlng());
                        }
                    });
                }

                // 参加人数
                holder.applyCountText.setText(Utils.getColorSpannBuilder(orangeColor, String.format(this.resources.getString(com.renvenix.golo.mobilediag.R.string.apply_count), carGroupShareEntity.getContent_apply()), String.valueOf(carGroupShareEntity.getContent_apply())));
                // 访问人数
                holder.visitCountText.setText(Utils.getColorSpannBuilder(orangeColor, String.format(this.resources.getString(com.renvenix.golo.mobilediag.R.string.visit_count), carGroupShareEntity.getContent_visit()), String.valueOf(carGroupShareEntity.getContent_visit())));
                // Each count line formats its resource string with the count. It then passes
                // orangeColor, that full string and the count's own text to
                // Utils.getColorSpannBuilder. The apply, visit and reply counts all follow this
                // pattern.
                holder.replyCountText.setText(Utils.getColorSpannBuilder(orangeColor, String.format(this.resources.getString(com.renvenix.golo.mobilediag.R.string.reply_count), carGroupShareEntity.getContent_reply()), String.valueOf(carGroupShareEntity.getContent_reply())));
            } else {
                // Non-event rows hide the event views again, since a recycled row may still show
                // them from an earlier event entry.
                holder.third_line_layout.setVisibility(View.GONE);
                holder.txt_2.setVisibility(View.GONE);
                holder.txt_3.setVisibility(View.GONE);
                holder.txt_4.setVisibility(View.GONE);
            }
            // The title txt_1 is used by both ring "24" and ring "14" entries and is hidden when
            // the title is empty; other rings always hide it.
            if (carGroupShareEntity.getRing().equals("24") || carGroupShareEntity.getRing().equals("14")) {
                if (TextUtils.isEmpty(carGroupShareEntity.getContent_titel())) {
                    holder.txt_1.setVisibility(View.GONE);
                } else {
                    holder.txt_1.setVisibility(View.VISIBLE);
                    holder.txt_1.setText(carGroupShareEntity.getContent_titel());
                }
            } else {
                holder.txt_1.setVisibility(View.GONE);
            }
        }

        // The row is returned even when the item was null.
        return convertView;
    }

    /**
     * 功能：设置屏蔽群消息
     */
    private void setShieldingGroupMsg(ImageView headImage, final int index) {
        // Registered on each bind, replacing any earlier listener on a recycled avatar. The index
        // is captured now, but the entity is looked up only when the press happens.
        headImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Without a login, the press only opens LoginActivity and no dialog is shown.
                if (!Singlton.getInstance(UserInfoManager.class)
                        .checkIsLogin()) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                } else {
                    final ListAbleEntity entity = (ListAbleEntity) getItem(index);
                    if (null != entity) {
                        // The dialog lists two labels, shield and cancel. Only position 0 sends
                        // the request; any other position just dismisses the dialog.
                        shareoperatedialog = new ShareOperateDialogs(
                                context, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                if (position == 0) {
                                    // The parameters carry the entry's data id under "id" and its
                                    // ring under "ring", and are sent through the inherited
                                    // carGroupSquareLogic.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("id", entity.getData_id());
                                    params.put("ring",
                                            entity.getRing());
                                    // 屏蔽车友圈消息，不再接收车友圈信息
                                    carGroupSquareLogic.shieldingGroup(params);
                                }
                                // Dismisses through the field, which at this point refers to the
                                // dialog this press opened.
                                shareoperatedialog.dismiss();
                            }
                        }, new String[]{
                                context.getString(com.renvenix.golo.mobilediag.R.string.shielding_group),
                                context.getString(com.renvenix.golo.mobilediag.R.string.btn_cancel)}, width);
                        shareoperatedialog.show();
                    }
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * 功能：获取活动截止时间
     */
    private String getDeadline(ListAbleEntity carGroupSquareEntity) {
        // The stored times are multiplied by 1000L to give milliseconds for DateUtil; for example,
        // a stored 3600 becomes 3600000. The L suffix keeps the product in long arithmetic.
        String start_time = DateUtil.formatInternailHMS(carGroupSquareEntity.getStart_time() * 1000L);
        String end_time = DateUtil.formatInternailHMS(carGroupSquareEntity.getEnd_time() * 1000L);
        String deadline = null;

        // Only exactly equal start and end date values select the one-day string. Any difference,
        // even within one calendar day, selects the multi-day string, with both dates formatted by
        // getFormatYearForOverSeaUser.
        if (carGroupSquareEntity.getStart_date() == carGroupSquareEntity.getEnd_date()) {
            String start_date = DateUtil.getShortDateForOverSeaUser(carGroupSquareEntity.getStart_date() * 1000L);
            // The pattern "E" gives the start date's weekday as text in the default locale; the
            // formatter is created on each call.
            SimpleDateFormat SIMPLE = new SimpleDateFormat("E", Locale.getDefault());
            String week = SIMPLE.format(new Date(carGroupSquareEntity.getStart_date() * 1000L));
            // The arguments are start date, start time, end time, weekday, and the resource's
            // placeholders must follow that order. The multi-day resource takes start date, end
            // date, start time, end time.
            deadline = String.format(context.getString(com.renvenix.golo.mobilediag.R.string.activity_deadline_one_day), start_date, start_time, end_time, week);
        } else {
            String start_date = DateUtil.getFormatYearForOverSeaUser(carGroupSquareEntity.getStart_date() * 1000L);
            String end_date = DateUtil.getFormatYearForOverSeaUser(carGroupSquareEntity.getEnd_date() * 1000L);
            deadline = String.format(context.getString(com.renvenix.golo.mobilediag.R.string.activity_deadline_multi_days), start_date, end_date, start_time, end_time);
        }


        return deadline;
    }

    /**
     * Extends BaseViewHolder, which must supply the other fields assigned in getView, such as
     * headImageView and the nine content images. The fields declared here cover the date header,
     * the event rows and the voice views.
     */
    private class ViewHolder extends CarGroupBaseAdapter.BaseViewHolder {
        private TextView messageTagTextView;// 消息类型
        private TextView dateTextView;// 日期
        /**
         * top_layout through eventName_view make up the per-day header and its alternative, which
         * getView toggles by comparing formatted dates with the previous row.
         */
        private View top_layout;
        private View top_view;
        private View top_show_line;
        private View eventName_layout;
        private View eventName_view;
        private TextView groupNameTextView; // 群组名称
        protected TextView txt_1; // 活动title
        protected TextView txt_2; // 活动内容
        protected TextView txt_3; // 活动截止
        protected TextView txt_4; // 活动地点
        private View third_line_layout; // 第3行数据的布局
        private TextView applyCountText;// 参加人数
        private TextView replyCountText;// 回复人数
        private TextView visitCountText;// 访问人数
        private View voiceLayout;// 语音布局
        private ImageView voiceImageView;// 语音图标
        private TextView voiceTimeTextView;// 语音时长

    }

}
