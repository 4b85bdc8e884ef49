/*
 * Shows a car group's shared posts as a timeline grouped by date. A row shows a date header only
 * when its formatted date differs from the item before it. Each row also shows the sender, text,
 * location, voice, up to nine images, attitudes and comments. Most of the filling goes through
 * helpers inherited from CarGroupBaseAdapter, each called with the row position. This class
 * handles the date grouping, the leader and role badges, the location click, the content title,
 * and showing or hiding the combined comment-and-attitude area. Two flags set through setComment
 * and setLeader decide whether comment and attitude buttons appear and whether the leader badge
 * can show.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Also passes the fixed value 2 to the base constructor along with the context and entity list.
 */
public class CarGroupSpaceAdapter extends CarGroupBaseAdapter {
    private boolean isComment = true;
    private boolean isLeader = false;
    /**
     * One formatter per adapter, built from DateUtil's international pattern. Two items share a
     * header exactly when their times format to the same text.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtil .getInternationalDatePattern());

    public CarGroupSpaceAdapter(Context context,
                                List<ListAbleEntity> carGroupShareEntities) {
        super(context, 2, carGroupShareEntities);
    }

    /**
     * Overloads the three-argument setComment called in getView. This one only stores the flag,
     * which affects rows bound after it changes.
     */
    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    /**
     * When true, getView shows the leader badge on rows whose sender id equals the current user's
     * id.
     */
    public void setLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Uses the inflater held by the base class.
            convertView = inflater.inflate(R.layout.car_group_activities_item, null);

            viewHolder.top_layout = convertView.findViewById(com.renvenix.golo3.business.R.id.top_layout);
            viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
            viewHolder.top_show_line = convertView.findViewById(R.id.top_show_line);
            viewHolder.eventName_layout = convertView.findViewById(R.id.event_show_line);
            viewHolder.eventName_view = convertView.findViewById(R.id.event_show_view);

            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);

            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.user_head_image);
            viewHolder.imgLeader = (ImageView) convertView.findViewById(R.id.img_leader);
            viewHolder.imgRole = (ImageView) convertView.findViewById(R.id.img_role);
            viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.user_name_text);
            viewHolder.carNameTextView = (TextView) convertView.findViewById(R.id.car_logo_image);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.messageTagTextView = (TextView) convertView.findViewById(R.id.message_tag);
            viewHolder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.twoTextView = (TextView) convertView.findViewById(android.R.id.text2);

            viewHolder.attitudeView = convertView.findViewById(R.id.attitude);
            viewHolder.reviewView = convertView.findViewById(R.id.review);

            viewHolder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);

            viewHolder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);

            viewHolder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);

            viewHolder.voiceLayout = convertView.findViewById(R.id.voice);
            viewHolder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
            viewHolder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);

            viewHolder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);

            viewHolder.directionTextView = (TextView) convertView.findViewById(R.id.direction_text);
            // Looks up both views here; the direction view is found a second time on the next line
            // with the same id.
            viewHolder.blockTextView = (TextView) convertView.findViewById(R.id.block_text);

            viewHolder.directionTextView = (TextView) convertView.findViewById(R.id.direction_text);
            // These first-time visibilities are only a starting state: every bind below hides the
            // direction and block texts again. Attitude and review visibility are then decided by
            // isComment and the button helpers.
            viewHolder.directionTextView.setVisibility(View.VISIBLE);
            viewHolder.blockTextView.setVisibility(View.VISIBLE);
            viewHolder.attitudeView.setVisibility(View.VISIBLE);
            viewHolder.reviewView.setVisibility(View.VISIBLE);

            // Keeps the location line to a single line.
            viewHolder.twoTextView.setSingleLine();

            viewHolder.txt_1 = (TextView) convertView.findViewById(R.id.txt_1);
            viewHolder.content_image1 = (ImageView) convertView.findViewById(R.id.content_image1);
            viewHolder.content_image2 = (ImageView) convertView.findViewById(R.id.content_image2);
            viewHolder.content_image3 = (ImageView) convertView.findViewById(R.id.content_image3);
            viewHolder.content_image4 = (ImageView) convertView.findViewById(R.id.content_image4);
            viewHolder.content_image5 = (ImageView) convertView.findViewById(R.id.content_image5);
            viewHolder.content_image6 = (ImageView) convertView.findViewById(R.id.content_image6);
            viewHolder.content_image7 = (ImageView) convertView.findViewById(R.id.content_image7);
            viewHolder.content_image8 = (ImageView) convertView.findViewById(R.id.content_image8);
            viewHolder.content_image9 = (ImageView) convertView.findViewById(R.id.content_image9);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all binding, so the row is returned as it was.
        final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);

        if (carGroupShareEntity != null) {
            setHead(viewHolder.headImageView, position, true);

            setNickname4space(viewHolder.nickNameTextView, position);

            viewHolder.carNameTextView.setText(carGroupShareEntity.getCarName());

            // getTime must not be null, because its longValue() is read for the display time and
            // again for the date-header key.
            viewHolder.timeTextView.setText(MessageTool.getStandardDate(carGroupShareEntity.getTime().longValue()));

            Long time = carGroupShareEntity.getTime();
            String curDate = simpleDateFormat.format(new Date(time.longValue()));

            // Example with dates D1, D1, D2 at positions 0, 1, 2. Row 0 shows the header with
            // top_view hidden. Row 1 matches row 0, so its header is hidden and the event line
            // shows. Row 2 differs, so its header, top_view and top line show.
            if(position != 0){
                ListAbleEntity carGroupShareEntity2 = (ListAbleEntity) getItem(position-1);

                // A null previous item gives a null preDate. curDate.equals(null) is false, so the
                // header is shown.
                String preDate = carGroupShareEntity2 == null ? null : simpleDateFormat.format(new Date(carGroupShareEntity2.getTime().longValue()));
                if(curDate.equals(preDate)){
                    viewHolder.top_layout.setVisibility(View.GONE);
                    viewHolder.top_show_line.setVisibility(View.GONE);

                    viewHolder.eventName_view.setVisibility(View.VISIBLE);
                    viewHolder.eventName_layout.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.top_layout.setVisibility(View.VISIBLE);
                    viewHolder.top_view.setVisibility(View.VISIBLE);
                    viewHolder.top_show_line.setVisibility(View.VISIBLE);
                    viewHolder.dateTextView.setText(curDate);

                    viewHolder.eventName_view.setVisibility(View.GONE);
                    viewHolder.eventName_layout.setVisibility(View.GONE);
                }
            }else{
                viewHolder.top_layout.setVisibility(View.VISIBLE);
                viewHolder.top_view.setVisibility(View.GONE);
                viewHolder.top_show_line.setVisibility(View.GONE);
                viewHolder.dateTextView.setText(curDate);

                viewHolder.eventName_view.setVisibility(View.GONE);
                viewHolder.eventName_layout.setVisibility(View.GONE);
            }

            viewHolder.messageTagTextView.setVisibility(View.GONE);

            viewHolder.imgLeader.setVisibility(View.GONE);
            // When isLeader is true, getSend_id must not be null, since equals is called on it.
            // The badge is hidden first so a recycled row does not keep it.
            if (isLeader && carGroupShareEntity.getSend_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
                viewHolder.imgLeader.setVisibility(View.VISIBLE);
            }

            String role = carGroupShareEntity.getSend_roles();
            // Constant-first equals, so a null role simply hides the badge; only the exact text
            // "1" shows it.
            if("1".equals(role)){
                viewHolder.imgRole.setVisibility(View.VISIBLE);
            }else{
                viewHolder.imgRole.setVisibility(View.GONE);
            }

            viewHolder.directionTextView.setVisibility(View.GONE);
            viewHolder.blockTextView.setVisibility(View.GONE);

            String showContent = carGroupShareEntity.getWords();
            // TextUtils.isEmpty treats null and "" alike, so either one hides the text line.
            if (TextUtils.isEmpty(showContent)) {
                viewHolder.oneTextView.setVisibility(View.GONE);
            } else {
                viewHolder.oneTextView.setVisibility(View.VISIBLE);
                viewHolder.oneTextView.setText(showContent);
            }

            String location = carGroupShareEntity.getLocationAddress();
            if (!TextUtils.isEmpty(location)) {
                viewHolder.twoTextView.setVisibility(View.VISIBLE);
                viewHolder.twoTextView.setText(location);
                // The listener is replaced on every bind and captures this row's final entity. A
                // recycled row therefore opens its current item's getLcLatlng, not an earlier one.
                viewHolder.twoTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GoloIntentManager.startLocation(context,
                                carGroupShareEntity.getLcLatlng());
                    }
                });
            } else {
                viewHolder.twoTextView.setVisibility(View.GONE);
            }

            setVoiew(viewHolder.voiceLayout, viewHolder.voiceImageView, viewHolder.voiceTimeTextView, position);

            // Rebuilt on each bind in the fixed order image 1 to 9, and handed with the image
            // container to the inherited setImages.
            ArrayList<ImageView> txtCounts = new ArrayList<ImageView>();
            txtCounts.add(viewHolder.content_image1);
            txtCounts.add(viewHolder.content_image2);
            txtCounts.add(viewHolder.content_image3);
            txtCounts.add(viewHolder.content_image4);
            txtCounts.add(viewHolder.content_image5);
            txtCounts.add(viewHolder.content_image6);
            txtCounts.add(viewHolder.content_image7);
            txtCounts.add(viewHolder.content_image8);
            txtCounts.add(viewHolder.content_image9);
            setImages(viewHolder.moreImagesLayout, txtCounts, position);

            // With comments off, both buttons are forced GONE. With comments on, their setup is
            // left to the inherited button helpers.
            if (isComment) {
                setCommentButton(viewHolder.reviewView, position);
                setAttitudeButton(viewHolder.attitudeView, position);
            } else {
                viewHolder.attitudeView.setVisibility(View.GONE);
                viewHolder.reviewView.setVisibility(View.GONE);
            }
            // Attitude text and comment list are filled whatever isComment is.
            setAttitude(viewHolder.attitudeTextView, position);
            setComment(viewHolder.commentLayout, viewHolder.expandTextView, position);

            List<JSONObject> list = carGroupShareEntity.getAttitudesList();
            List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentInfoList();

            // Both attitudes and comments present shows the area and the divider between them;
            // only one shows the area without the divider; neither hides the whole area. In that
            // last case lineView keeps its old state but sits inside the hidden area.
            if ((list != null && list.size() != 0)
                    && (reviewEntities != null && reviewEntities.size() != 0)) {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else if ((list != null && list.size() != 0)
                    || (reviewEntities != null && reviewEntities.size() != 0)) {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.GONE);
            }


            // getRing must not be null. The title line shows only when the ring is "24" or "14"
            // and the content title is non-empty; otherwise it is hidden.
            if((carGroupShareEntity.getRing().equals("24")||carGroupShareEntity.getRing().equals("14")) && !TextUtils.isEmpty(carGroupShareEntity.getContent_titel())){
                viewHolder.txt_1.setVisibility(View.VISIBLE);
                viewHolder.txt_1.setText(carGroupShareEntity.getContent_titel());
            }else{
                viewHolder.txt_1.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Adds this layout's extra views. The fields used in getView but not declared here, such as
     * headImageView, oneTextView and content_image1 to 9, come from BaseViewHolder.
     */
    private class ViewHolder extends BaseViewHolder {
        TextView dateTextView;
        ImageView imgLeader;
        ImageView imgRole;
        TextView messageTagTextView;
        TextView directionTextView;
        TextView blockTextView;

        RelativeLayout moreImagesLayout;
        View voiceLayout;
        TextView voiceTimeTextView;
        ImageView voiceImageView;

        View top_layout;
        View top_view;
        View top_show_line;
        View eventName_layout;
        View eventName_view;

        TextView txt_1;
    }
}
