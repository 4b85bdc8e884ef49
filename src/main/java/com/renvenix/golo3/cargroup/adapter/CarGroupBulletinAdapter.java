/*
 * Adapter that feeds a ListView with car group bulletin posts, drawing for each post the group
 * avatar, title, level, member and share counts, category, text, time, an optional voice clip, an
 * image grid, reaction icons and comment lines. getView inflates a row or reuses one through its
 * ViewHolder, makes a tap on the row open the group chat, then calls setupDatas, which fills each
 * part and hands off to setVoice, setAttitude, setCommentButton, showPopupWindow and setComment.
 * Rows share playPosition and animaition so the clip being played keeps its animation when rows
 * are rebound, and a single reaction popup is created once and refilled on each use. The host
 * forwards onResume, onPause and onDestroy. After onDestroy the image loader and the reaction
 * array are null, so it must come after the last bind.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.SpanClickAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

import org.json.JSONObject;

/**
 * 车圈公告适配器
 */
public class CarGroupBulletinAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, build views in code, resolve resources and start the chat, login and
     * image viewer activities.
     */
    private Context context;

    /**
     * Backing list read directly by getCount and getItem and replaced wholesale by setData. Null
     * entries are allowed: setupDatas skips them and the row click ignores them.
     */
    private List<CarGroupBulletinData> dataList;

    /**
     * Offset of the second nickname placeholder in toUserComment when the first nickname is empty.
     * setComment adds the real first nickname's length to it to find where the reply target's
     * nickname starts.
     */
    protected int replayLength;

    /**
     * Comment template taking the commenter's nickname, the target's nickname and the content, in
     * that order.
     */
    private String toUserComment;

    /**
     * Comment template taking the commenter's nickname and the content.
     */
    private String userComment;

    /**
     * Hint template taking one nickname, passed to CommentPopupWindow when replying to a specific
     * person.
     */
    private String reply;

    /**
     * Color given to each clickable nickname span in the comment lines.
     */
    private int green_text_color;

    /**
     * Taken at construction and read again before each comment action, because the logged-in user
     * can change while the list is shown.
     */
    private String myUid;

    /**
     * Shared request object that sends replies and reactions for a post.
     */
    private  DiscoverCarGroupRequest request;
    /**
     * Animation of the voice icon that is currently playing. It is handed to voicePlayImpl and
     * stopped before another clip's animation takes its place.
     */
    private AnimationDrawable animaition;
    /**
     * Optional player. While it is null, clips are still listed, but a tap only swaps the icon and
     * starts nothing.
     */
    private VoicePlayImpl voicePlayImpl;
    /**
     * Data id of the last voice clip tapped, or "-1" before any tap. setVoice compares it with
     * each row's id to restore the animation on the playing row.
     */
    private String playPosition = "-1";


    /**
     * Image loader for avatars and thumbnails, with the group default head set as both the loading
     * image and the failure image.
     */
    private FinalBitmap bitmapUtils;
    private int blackColor;
    private LayoutInflater inflater;
    /**
     * Text size in pixels for the comment lines built in code.
     */
    private int sp_12;
    private Resources resources;

    /**
     * Gap in pixels between cells of the image grid.
     */
    private int dp_2;
    /**
     * Side length in pixels of each square image cell.
     */
    private int dp_80;

    /**
     * When false, setupDatas hides the reaction and review buttons instead of wiring them.
     */
    private boolean isComment = true;
    protected PopupWindow popupWindow;//表情表下拉弹出框
    /**
     * An index into this array is the reaction type: setAttitude maps parsed types to icons with
     * it, and showPopupWindow sends the index of the tapped icon as the type.
     */
    protected TypedArray attitudeArray;//表情type数组

    /**
     * Resolves every resource-based value once, so binding rows needs no repeated lookups. The
     * list is kept as passed and may be changed later through setData.
     */
    public CarGroupBulletinAdapter(Context context, List<CarGroupBulletinData> dataList) {
        this.context = context;
        this.dataList = dataList;
        bitmapUtils = new FinalBitmap(context);
        bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
        bitmapUtils.configLoadingImage(R.drawable.group_default_head);
        inflater = LayoutInflater.from(context);
        resources = context.getResources();

        dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
        dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);

        myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
        blackColor = resources.getColor(android.R.color.black);
        sp_12 = resources.getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_12);

        toUserComment = resources.getString(R.string.touser_comment);
        // With "" for the first nickname and "[]" for the second, indexOf returns the length of
        // the fixed text in front of the second nickname. For a template like "%1$s reply %2$s:
        // %3$s" the result is "" + " reply " and the value is 7. The computation relies on the
        // first nickname coming before the second one.
        replayLength = String.format(toUserComment, "", "[]", "").indexOf("[]");
        userComment = resources.getString(R.string.user_comment);
        reply = resources.getString(R.string.car_group_reply);
        green_text_color = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
        request = DiscoverCarGroupRequest.getInstance(context);
        // The TypedArray holds native resources, so onDestroy recycles it. Until then it must stay
        // open, because setAttitude and showPopupWindow both read from it.
        attitudeArray = resources.obtainTypedArray(R.array.attidute_images);
    }

    /**
     * 自己又没有评论权限
     *
     * @param isComment
     */
    public void setComment(boolean isComment) {
        // Only rows bound after this call see the new value. Visible rows change only on the next
        // getView, for example after notifyDataSetChanged.
        this.isComment = isComment;
    }

    /**
     * 设置播放监听
     *
     * @param voicePlayImpl
     */
    public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
        // The player gets the animation drawable and the URL of each tapped clip, and setVoice
        // reads its isPlay flag.
        this.voicePlayImpl = voicePlayImpl;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable when setData replaces the list.
        return position;
    }

    /**
     * A recycled row reuses its holder from the view tag. The row click listener is set again on
     * every bind so that it captures the current position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discover_cargroup_bulletin_lv_item, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.txTitle = (TextView) convertView.findViewById(R.id.tx_title);
            viewHolder.txLevel = (TextView) convertView.findViewById(R.id.tx_level);
            viewHolder.txClassify = (TextView) convertView.findViewById(R.id.tx_classify);
            viewHolder.txMemberCount = (TextView) convertView.findViewById(R.id.tx_member_count);
            viewHolder.txDescription = (TextView) convertView.findViewById(R.id.tx_description);
            viewHolder.txTime = (TextView) convertView.findViewById(R.id.tx_time);
            viewHolder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);
            viewHolder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
            viewHolder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice);
            viewHolder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);

            viewHolder.attitudeView = convertView.findViewById(R.id.attitude);
            viewHolder.reviewView = convertView.findViewById(R.id.review);

            viewHolder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            viewHolder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read at tap time by the captured position, so the chat opens for
                // whatever item is at that index when the tap happens.
                CarGroupBulletinData data = dataList.get(position);
                if (data != null) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    // MessageActivity receives the group's id and name as a group-type ChatRoom,
                    // together with the car group roster role.
                    ChatRoom room = new ChatRoom(data.getCar_group_id(), data.getGroup_name(),
                            MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", room);
                    context.startActivity(intent);
                }
            }
        });

        setupDatas(viewHolder, position);
        return convertView;
    }

    /**
     * For every field, both the text and the visibility are set in each branch. Without that, a
     * recycled row would keep values left over from the item it showed before.
     */
    private void setupDatas(ViewHolder viewHolder, final int position) {

        final CarGroupBulletinData data = dataList.get(position);
        if (data != null) {
            // An empty thumbnail URL clears the image and shows the default user image as the
            // background.
            if (!TextUtils.isEmpty(data.getAvatar_thumb())) {
                bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());
            } else {
                viewHolder.imgIcon.setImageDrawable(null);
                viewHolder.imgIcon.setBackgroundResource(R.drawable.golo_user_default_image);
            }

            if (!TextUtils.isEmpty(data.getGroup_name())) {
                viewHolder.txTitle.setText(data.getGroup_name());
                viewHolder.txTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txTitle.setText("");
                viewHolder.txTitle.setVisibility(View.GONE);
            }

            // Only null hides the level, so an empty string leaves an empty view visible.
            if (data.getLevel()!=null) {
                viewHolder.txLevel.setText(data.getLevel());
                viewHolder.txLevel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txLevel.setText("");
                viewHolder.txLevel.setVisibility(View.GONE);
            }

            // The car_group_title string is formatted with the member count first and the car
            // share count second. The helper then gets the color, the full text and both counts as
            // strings.
            String text = String.format(context.getString(R.string.car_group_title), data.getCount_member(),
                    data.getCount_car_share());

            SpannableStringBuilder style = Utils.getColorSpannBuilder(
                    context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
                    data.getCount_member() + "", data.getCount_car_share() + "");
            viewHolder.txMemberCount.setText(style);

            if (!StringUtils.isEmpty(data.getClassify())) {
                viewHolder.txClassify.setText(data.getClassify());
                viewHolder.txClassify.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txClassify.setText("");
                viewHolder.txClassify.setVisibility(View.GONE);
            }

            if (data.getContentStr() != null) {
                viewHolder.txDescription.setText(data.getContentStr());
                viewHolder.txDescription.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txDescription.setText("");
                viewHolder.txDescription.setVisibility(View.GONE);
            }
            if (data.getCreate_time() != null) {
                // MessageTool.getStandardDate turns the raw create_time into the displayed time
                // text.
                String time = MessageTool.getStandardDate(data.getCreate_time());
                viewHolder.txTime.setText(time);
                viewHolder.txTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txTime.setText("");
                viewHolder.txTime.setVisibility(View.GONE);
            }

            setVoice(viewHolder.voiceLayout, viewHolder.voiceImageView, viewHolder.voiceTimeTextView,
                    data.getVoiceUrl(), data.getVoiceLong(), data.getData_id());

            final ArrayList<MessageObj> imageArray = data.getImageUrls();
            // A null image list is treated the same as an empty one.
            int count = imageArray == null ? 0 : imageArray.size();

            if (count > 0) {
                viewHolder.moreImagesLayout.setVisibility(View.VISIBLE);
                // The old image views are removed first, so rebinding a recycled row never stacks
                // images from an earlier item.
                viewHolder.moreImagesLayout.removeAllViews();
                if (count == 1) {
                    // A single image gets one dp_80 square with no offset and opens the viewer at
                    // index 0.
                    RelativeLayout.LayoutParams singleLayoutParams = new RelativeLayout.LayoutParams(dp_80, dp_80);
                    ImageView singleImageView = new ImageView(context);
                    singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.moreImagesLayout.addView(singleImageView, singleLayoutParams);
                    MessageObj messageObj = imageArray.get(0);
                    bitmapUtils.display(singleImageView, messageObj.getThumb(), R.drawable.golo_other_default_image,
                            R.drawable.golo_other_default_image);
                    singleImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GoloIntentManager.startImageView(context, imageArray, 0);
                        }
                    });
                } else {
                    for (int i = 0; i < count; i++) {
                        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(dp_80, dp_80);
                        // Lays images out three per row. The left margin is (i % 3) * (dp_80 +
                        // dp_2) and the top margin is (i / 3) * (dp_80 + dp_2). For example, with
                        // dp_80 = 80 px and dp_2 = 2 px, i = 4 gives column 1 and row 1, which is
                        // offset 82 by 82.
                        imageViewLayoutParams.setMargins(i % 3 * (dp_80 + dp_2), i / 3 * (dp_80 + dp_2), 0, 0);
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewHolder.moreImagesLayout.addView(imageView, imageViewLayoutParams);
                        MessageObj messageObj = imageArray.get(i);
                        bitmapUtils.display(imageView, messageObj.getThumb(), R.drawable.golo_other_default_image,
                                R.drawable.golo_other_default_image);
                        // The image's index is stored as its tag so the shared listener shape can
                        // open the viewer at the tapped image.
                        imageView.setTag(i);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                GoloIntentManager.startImageView(context, imageArray, (Integer) v.getTag());
                            }
                        });
                    }
                    for (int i = count; i < viewHolder.moreImagesLayout.getChildCount(); i++) {
                        viewHolder.moreImagesLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            } else {
                // With no images, the container is emptied and hidden.
                if (viewHolder.moreImagesLayout != null) {
                    viewHolder.moreImagesLayout.removeAllViews();
                    viewHolder.moreImagesLayout.setVisibility(View.GONE);
                }
            }
            if (isComment) {
                setCommentButton(viewHolder.reviewView, position);

                viewHolder.attitudeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v, position);
                    }
                });
            } else {
                viewHolder.attitudeView.setVisibility(View.GONE);
                viewHolder.reviewView.setVisibility(View.GONE);
            }
            setAttitude(viewHolder.attitudeTextView, position);
            setComment(viewHolder.commentLayout, viewHolder.expandTextView, position);
            List<JSONObject> list = data.getAttitudesList();
            List<CommentInfo> reviewEntities = data.getCommentEntities();

            // The wrapper is hidden when both reactions and comments are empty. The divider shows
            // only when both are present; with just one kind, the wrapper shows without it. These
            // checks use the raw list sizes, not the number of lines setComment actually added.
            if ((list == null || list.size() == 0) && (reviewEntities == null || reviewEntities.size() == 0)) {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.GONE);
            } else if ((list != null && list.size() != 0) && (reviewEntities != null && reviewEntities.size() != 0)) {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
                viewHolder.lineView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A clip counts as present when isNotNull accepts the URL, which also rejects the literal
     * "null". The icon is animated only on the row whose data id matches playPosition while the
     * player reports it is playing.
     */
    private void setVoice(RelativeLayout voiceLayout, final ImageView voice_img, final TextView voiceTimeTextView,
            final String voiceUrl, String voice_long, final String data_id) {
        if (isNotNull(voiceUrl)) {
            // The playing row can be rebound with a different ImageView, so its animation is taken
            // again from the new view and handed back to the player. This comparison needs data_id
            // to be non-null.
            if (voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
                voice_img.setImageResource(R.drawable.chat_voice_logo_in);
                // The cast works only because the chat_voice_logo_in resource is an
                // AnimationDrawable. The plain icon chat_voice_logo_in_0 is never cast.
                animaition = (AnimationDrawable) voice_img.getDrawable();
                animaition.selectDrawable(0);
                if (voicePlayImpl != null) {
                    voicePlayImpl.setAnimaition(animaition);
                    voicePlayImpl.playAnimition(true);
                }
            } else {
                voice_img.setImageResource(R.drawable.chat_voice_logo_in_0);
            }
            voiceLayout.setVisibility(View.VISIBLE);
            // Utils.getVoiceLong formats the raw length string for display.
            voiceTimeTextView.setText(Utils.getVoiceLong(voice_long));
            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voice_img.setImageResource(R.drawable.chat_voice_logo_in);

                    // The tapped id is recorded before playback starts, so later rebinds know
                    // which row to animate.
                    playPosition = data_id;
                    // The animation from an earlier tap is stopped and reset to its first frame
                    // before the field is taken over by the new icon's drawable.
                    if (animaition != null && animaition.isRunning()) {
                        animaition.stop();
                        animaition.selectDrawable(0);
                        animaition = null;
                    }
                    animaition = (AnimationDrawable) voice_img.getDrawable();
                    animaition.selectDrawable(0);
                    if (voicePlayImpl != null) {
                        voicePlayImpl.setAnimaition(animaition);
                        voicePlayImpl.play(voiceUrl);
                    }
                }
            });

        } else {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置表情
     *
     * @param view
     */
    protected void setAttitude(TextView view, int position) {
        if (view != null) {
            CarGroupBulletinData data = (CarGroupBulletinData) getItem(position);
            List<JSONObject> list = data.getAttitudesList();
            if (list != null && !list.isEmpty()) {
                view.setVisibility(View.VISIBLE);
                // The old text is cleared first. If anything below throws, the view stays visible
                // but blank.
                view.setText(null);
                int length = list.size();
                try {
                    StringBuilder builder = new StringBuilder();
                    // 记录表情顺序
                    List<Integer> typeList = new ArrayList<Integer>(length);
                    List<Integer> typeLength = new ArrayList<Integer>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = list.get(i);
                        // getString throws when "type" is missing, and the catch below then leaves
                        // the whole line blank. Entries with an empty type are skipped, along with
                        // their nickname.
                        String type = jsonObject.getString("type");
                        if (!TextUtils.isEmpty(type)) {
                            typeList.add(Integer.parseInt(type));
                            String nick_name = "";
                            // An entry with no "user" object is credited to the current user's
                            // nickname.
                            if (jsonObject.has("user")) {
                                nick_name = jsonObject.getJSONObject("user").getString("nick_name");
                            } else {
                                nick_name = Singlton.getInstance(UserInfoManager.class).getNickname();
                            }
                            builder.append(nick_name);
                            builder.append(" ").append(type).append(",");
                            // Length minus 2 is the index of the last character of the type, just
                            // before the trailing comma. The span covers only that one character.
                            typeLength.add(builder.length() - 2); // 如果此时builder添加了type 类型字段，那么
                            // typelength值就为type 字段的位置,这里会插入ImageSpan的地方
                        }
                    }
                    // If no entry had a usable type, the builder is empty, deleteCharAt(-1)
                    // throws, and the catch leaves the view blank.
                    SpannableStringBuilder span = new SpannableStringBuilder(builder.deleteCharAt(builder.length() - 1));
                    // Icons are sized to about the text height. For example, a 30 px text size
                    // gives size 15 and bounds of 30 by 30.
                    int size = (int) (view.getTextSize() / 2);
                    if (typeList != null && !typeList.isEmpty()) {
                        for (int i = 0; i < typeList.size(); i++) {
                            // A type outside the array gets resource id 0, and getDrawable then
                            // throws Resources.NotFoundException. The catch then drops the whole
                            // line, not just that icon.
                            Drawable drawable = resources.getDrawable(attitudeArray.getResourceId(typeList.get(i), 0));
                            if (drawable != null) {
                                drawable.setBounds(0, 0, size * 2, size * 2);
                                int start = typeLength.get(i);
                                span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    view.setText(span);
                } catch (Exception e) {
                }

            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A tap asks the user to log in if needed, or opens an empty comment popup. A non-empty
     * comment is sent as a reply to the post.
     */
    protected void setCommentButton(View reviewView, final int position) {
        if (reviewView != null) {
            final CarGroupBulletinData entity = (CarGroupBulletinData) getItem(position);
            if (entity != null) {
                reviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            // The user id is read again here because the user may have logged in
                            // after the adapter was built.
                            myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
                            new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {

                                @Override
                                public void voiceSend(String audioPath, String time) {
                                }

                                @Override
                                public void commentSend(String content) {
                                    if (!TextUtils.isEmpty(content)) {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("post_id", entity.getData_id());
                                        params.put("content", content);
                                        String uid = entity.getUser_id();
                                        // The post's author is named in "users" only when the
                                        // author is someone else, so commenting on one's own post
                                        // names nobody.
                                        if (!myUid.equals(uid)) {
                                            params.put("users", uid);
                                        }
                                        request.reply(params, entity);
                                    }
                                }
                            }, null);

                        }
                    }
                });
            }
        }
    }

    /**
     * 显示有好图标的popupWindow
     *
     * @param view
     * @param position
     */
    protected void showPopupWindow(View view, int position) {
        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
           final  CarGroupBulletinData entity = dataList.get(position);
            if (popupWindow == null) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                popupWindow = new PopupWindow(linearLayout, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
                // The background is set together with outside touch and focus so that a tap
                // outside closes the popup.
                popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.light_gray)));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
            }

            int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
            int dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);

            LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
            // The old icons are removed so that no listener still bound to an earlier post stays
            // in the popup.
            linearLayout.removeAllViews();
            for (int i = 0; i < attitudeArray.length(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(dp_5, dp_5, dp_5, dp_5);
                imageView.setImageResource(attitudeArray.getResourceId(i, 0));
                imageView.setTag(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp_30, dp_30);
                linearLayout.addView(imageView, layoutParams);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The icon's index, stored as its tag, is sent as the reaction type for
                        // the captured post.
                        request.sendAttitude(((Integer) v.getTag()), entity);
                        popupWindow.dismiss();
                    }
                });
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup's left edge is 400 raw pixels left of the button, at the same height. For
            // example, a button at (620, 900) puts it at (220, 900). The offset is not scaled by
            // screen density.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 400, location[1]);
        }
    }

    /**
     * Adds one TextView per comment whose author nickname is non-empty. The commenter's nickname,
     * and the target's nickname if there is one, become tappable spans that open a reply popup
     * aimed at that person. At most three lines show until the expand toggle is tapped.
     */
    protected void setComment(final LinearLayout commentLayout, final TextView expandText, int position) {
        if (commentLayout != null) {
            final CarGroupBulletinData data = (CarGroupBulletinData) getItem(position);
            final List<CommentInfo> reviewEntities = data.getCommentEntities();
            if (reviewEntities != null && reviewEntities.size() != 0) {
                commentLayout.setVisibility(View.VISIBLE);
                // Lines from an earlier item are removed, because the layout comes from a recycled
                // row.
                commentLayout.removeAllViews();
                int length = reviewEntities.size();
                for (int i = 0; i < length; i++) {
                    final CommentInfo reviewEntity = reviewEntities.get(i);
                    final String uidNickName = reviewEntity.getUserNickName();
                    if (!TextUtils.isEmpty(uidNickName)) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(context);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_12);
                        textView.setTextColor(blackColor);
                        textView.setClickable(true);
                        // Without this movement method, taps would not reach the spans set below.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        int toUidNickNameIndex = -1;
                        final String toUidNickName = reviewEntity.getToUserNickName();
                        String content = reviewEntity.getContentStr();
                        String comtent = "";
                        if (!TextUtils.isEmpty(toUidNickName)) {
                            comtent = String.format(toUserComment, uidNickName, toUidNickName, content);
                            // Assumes the commenter's nickname starts the formatted text. For
                            // example, with "Ann" and replayLength 7, the target's nickname starts
                            // at index 10.
                            toUidNickNameIndex = uidNickName.length() + replayLength;
                        } else {
                            comtent = String.format(userComment, uidNickName, content);
                        }
                        if (!TextUtils.isEmpty(comtent)) {
                            // FaceProvider converts the formatted text, with face icons sized to
                            // half the text size. The nickname span indexes are still those
                            // computed on the unconverted string.
                            SpannableStringBuilder spCom = FaceProvider.toSpannableString(context, comtent,
                                    textView.getTextSize() / 2);
                            spCom.setSpan(
                                    new SpanClickAble(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                                context.startActivity(new Intent(context, LoginActivity.class));
                                                return;
                                            }
                                            myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
                                            // Tapping one's own nickname does nothing. Otherwise
                                            // the reply goes to that comment's author, with the
                                            // author's user JSON passed along.
                                            if (!reviewEntity.getUid().equals(myUid)) {
                                                new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {

                                                    @Override
                                                    public void voiceSend(String audioPath, String time) {
                                                    }

                                                    @Override
                                                    public void commentSend(String content) {
                                                        if (!TextUtils.isEmpty(content)) {
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("post_id", data.getData_id());
                                                            params.put("content", content);
                                                            params.put("to_uid", reviewEntity.getUid());
                                                            params.put("users", reviewEntity.getUid());
                                                            request.reply(params, data, reviewEntity.getUserJson());
                                                        }
                                                    }
                                                }, String.format(reply, uidNickName));
                                            }
                                        }
                                    }, false, green_text_color), 0, uidNickName.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // A value of -1 means the comment has no target, so only the
                            // commenter's nickname is made tappable.
                            if (toUidNickNameIndex > 0) {
                                spCom.setSpan(
                                        new SpanClickAble(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                                    context.startActivity(new Intent(context, LoginActivity.class));
                                                    return;
                                                }
                                                myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
                                                // This mirrors the commenter span, but the reply
                                                // goes to the comment's target, using to_uid and the
                                                // target's user JSON.
                                                if (!reviewEntity.getTo_uid().equals(myUid)) {
                                                    new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {

                                                        @Override
                                                        public void voiceSend(String audioPath, String time) {
                                                        }

                                                        @Override
                                                        public void commentSend(String content) {
                                                            if (!TextUtils.isEmpty(content)) {
                                                                Map<String, String> params = new HashMap<String, String>();
                                                                params.put("post_id", data.getData_id());
                                                                params.put("content", content);
                                                                params.put("to_uid", reviewEntity.getTo_uid());
                                                                params.put("users", reviewEntity.getTo_uid());
                                                                request.reply(params, data, reviewEntity.getToUserJson());
                                                            }
                                                        }
                                                    }, String.format(reply, toUidNickName));
                                                }
                                            }
                                        }, false, green_text_color), toUidNickNameIndex, toUidNickNameIndex
                                                        + toUidNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            }
                            textView.setText(spCom);
                        }
                        commentLayout.addView(textView, layoutParams);
                    }
                }
                // The count covers only lines actually added, so comments skipped for a missing
                // nickname do not count.
                int showLength = commentLayout.getChildCount();
                if (showLength == 0) {
                    commentLayout.setVisibility(View.GONE);
                    expandText.setVisibility(View.GONE);
                }
                // With more than three lines, lines from index 3 on are hidden. For example, five
                // lines leave children 3 and 4 hidden. The tag is cleared on each bind so that a
                // recycled toggle always starts collapsed.
                if (showLength > 3) {
                    for (int i = 3; i < showLength; i++) {
                        commentLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                    expandText.setVisibility(View.VISIBLE);
                    expandText.setTag(null);
                    expandText.setBackgroundResource(R.drawable.maintenance_expansion);
                    expandText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A null tag means collapsed. Any non-null tag, here an empty array,
                            // marks the expanded state.
                            if (v.getTag() == null) {
                                v.setBackgroundResource(R.drawable.maintenance_collapse);
                                v.setTag(new byte[0]);
                                for (int i = 3; i < commentLayout.getChildCount(); i++) {
                                    commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                }
                            } else {
                                v.setBackgroundResource(R.drawable.maintenance_expansion);
                                v.setTag(null);
                                for (int i = 3; i < commentLayout.getChildCount(); i++) {
                                    commentLayout.getChildAt(i).setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                } else {
                    expandText.setVisibility(View.GONE);
                }
            } else {
                commentLayout.setVisibility(View.GONE);
                expandText.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Redraws every row when result is non-null. The result is not stored here, so dataList must
	 * already hold the updated item for the change to show.
	 */
	public void refreshReplyAndAttitude(int position, CarGroupBulletinData result) {
		if (result != null) {
			notifyDataSetChanged();
		}
	}

    /**
     * Null or empty input becomes a new empty list, so getCount always has a list to read. A
     * non-empty list is kept as the same object, not copied.
     */
    public void setData(List<CarGroupBulletinData> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
        } else {
            this.dataList = new ArrayList<CarGroupBulletinData>();
        }
        notifyDataSetChanged();
    }

    /**
     * Treats null, "" and the literal text "null" all as absent.
     */
    public static boolean isNotNull(String strDecodeJson) {
        return strDecodeJson != null && !"".equals(strDecodeJson) && !"null".equals(strDecodeJson);
    }

    /**
     * Returns null after onDestroy.
     */
    public FinalBitmap getFinal() {
        return bitmapUtils;
    }

    public void onResume() {
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    /**
     * Pausing also calls the player's onDestory whenever a player has been set.
     */
    public void onPause() {
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
    }

    /**
     * Clears the loader's memory cache, stops its pending tasks and drops it, then recycles the
     * reaction array. Binding rows or opening the reaction popup after this would reach the nulled
     * fields.
     */
    public void onDestroy() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (attitudeArray != null) {
            attitudeArray.recycle();
            attitudeArray = null;
        }

    }

    /**
     * Holds the row's views, found once at inflation and stored as the row's tag, so later binds
     * skip findViewById.
     */
    static class ViewHolder {
        public ImageView imgIcon;
        public TextView txTitle;
        public TextView txLevel;
        public TextView txClassify;
        public TextView txMemberCount;
        public TextView txDescription;

        public RelativeLayout moreImagesLayout;
        public ImageView voiceImageView;
        public TextView voiceTimeTextView;
        public RelativeLayout voiceLayout;

        public TextView txTime;
        View attitudeView, reviewView, commtent_and_attitude_layout, lineView;
        TextView  expandTextView, attitudeTextView;
        LinearLayout commentLayout;

    }
}
