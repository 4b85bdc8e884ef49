/*
 * Binds a list of car group share posts to list rows and supplies protected helpers that fill one
 * row from the entry at a given position: avatar, nickname, car logo and series, attitude icons,
 * comments, image grid and voice clip. Each helper reads its entry through getItem, so all of them
 * see the list that a constructor or setData installed. Attitude and comment actions go to
 * carGroupShareManager in the default mode, or to activityLogic when the three-argument
 * constructor set activityType to 1. Voice playback state (playPosition, animaition,
 * voicePlayImpl) is shared by all rows, so a recycled row can pick the running animation back up.
 * The image loader's lifecycle is driven from outside through onAdapterResume, onAdapterPause and
 * onAdapterDestroy.
 */
package com.renvenix.golo3.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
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
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.SpanClickAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.model.MessageObj;
import message.provider.FaceProvider;

import org.json.JSONObject;

/**
 * Holds the list, the resources resolved once, and the playback and popup state shared by the
 * protected row helpers; getView in this class returns null.
 */
public class CarGroupShareBaseAdapter extends BaseAdapter {

    /**
     * Used to inflate, read resources and start the login, profile and image viewer activities.
     */
    protected Context context;
    /**
     * Never null after either constructor or setData, because null input is replaced by an empty
     * list.
     */
    protected List<CarGroupShareEntity> carGroupShareEntities;
    protected FinalBitmap finalBitmap;
    /**
     * Picked by setNickname from the entry's sex value.
     */
    protected Drawable manDrawable;
    protected Drawable womanDrawable;
    /**
     * Index i of this array is both the attitude type sent when the popup icon i is tapped and the
     * icon shown for type i in setAttitude, so both uses depend on the same order.
     */
    protected TypedArray attitudeArray;
    /**
     * Resolved once in initData; the getDimension values are truncated to int by the cast, while
     * sp_12 is already rounded to whole pixels by getDimensionPixelSize.
     */
    protected int dp_2, sp_12, dp_80, dp_120,replayLength, blackColor, green_text_color;
    /**
     * Format patterns for a comment line, with and without a reply target.
     */
    protected String userComment, toUserComment;
    protected LayoutInflater inflater;
    protected Resources resources;
    /**
     * reply is the format pattern for the hint of a reply box; myUid is re-read from
     * UserInfoManager on each bind or tap that compares against it.
     */
    protected String reply, myUid;
    /**
     * Created on first use and reused for every row; its icons are rebuilt on every show.
     */
    protected PopupWindow popupWindow;
    protected CarGroupShareManager carGroupShareManager;

    /**
     * data_id of the post whose voice was last tapped; starts as "-1" before any tap and lets
     * setVoice restore the animation on a recycled row.
     */
    private String playPosition = "-1";
    private VoicePlayImpl voicePlayImpl;
    /**
     * Animation of the row last tapped, shared across rows so a new tap can stop the previous one.
     */
    private AnimationDrawable animaition;
    /**
     * 0 routes attitudes and replies to carGroupShareManager, 1 routes them to activityLogic.
     */
    private int activityType = 0;
    private ActivityLogic activityLogic;

    /**
     * A non-null list is held by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public CarGroupShareBaseAdapter(Context context,
                                    List<CarGroupShareEntity> carGroupShareEntities) {
        if (carGroupShareEntities == null) {
            this.carGroupShareEntities = new ArrayList<>();
        } else {
            this.carGroupShareEntities = carGroupShareEntities;
        }
        this.context = context;
        this.carGroupShareManager = Singlton.getInstance(CarGroupShareManager.class);
        // Runs after context is set, because initData builds the inflater and reads every resource
        // from it.
        initData();

    }

    /**
     * Any call to this constructor sets activityType to 1 whatever type is passed;
     * carGroupShareManager is not set here, and the attitude and reply paths test activityType
     * before choosing which one to call.
     */
    public CarGroupShareBaseAdapter(Context context,
                                    List<CarGroupShareEntity> carGroupShareEntities, int type) {
        this.activityType = 1;
        if (carGroupShareEntities == null) {
            this.carGroupShareEntities = new ArrayList<>();
        } else {
            this.carGroupShareEntities = carGroupShareEntities;
        }
        this.context = context;
        this.activityLogic = ActivityLogic.getInstance(context);
        initData();

    }

    /**
     * Resolves every resource once so the per-row helpers do not look them up on each bind; also
     * creates the image loader and a default voice player that setVoicePlayListener may replace.
     */
    private void initData() {
        inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        finalBitmap = new FinalBitmap(context);
        manDrawable = resources.getDrawable(R.drawable.friends_female);
        womanDrawable = resources.getDrawable(R.drawable.friends_male);
        attitudeArray = resources.obtainTypedArray(R.array.attidute_images);
        dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
        sp_12 = resources.getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_12);
        userComment = resources.getString(R.string.user_comment);
        dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
        dp_120 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
        toUserComment = resources.getString(R.string.touser_comment);
        blackColor = resources.getColor(android.R.color.black);
        green_text_color = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
        reply = resources.getString(R.string.car_group_reply);
        // Only the length is kept: setComment adds it to the commenter's nickname length to find
        // where the reply target's nickname begins.
        replayLength = resources.getString(R.string.maintenance_reply).length();
        voicePlayImpl = new VoicePlayImpl();
    }

    /**
     * An empty list is swapped for a new empty list, so filling the caller's empty list afterwards
     * shows nothing until setData is called again.
     */
    public void setData(List<CarGroupShareEntity> carGroupShareEntities) {
        if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
            this.carGroupShareEntities = new ArrayList<>();
        } else {
            this.carGroupShareEntities = carGroupShareEntities;
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the player created in initData; with null, setVoice neither restores nor starts
     * playback but still swaps the icons.
     */
    public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
        this.voicePlayImpl = voicePlayImpl;
    }

    @Override
    public int getCount() {
        return carGroupShareEntities == null ? 0 : carGroupShareEntities
                .size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; every row helper below
        // calls this with the row's position.
        return carGroupShareEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a post and changes
        // when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view in this class.
        return null;
    }

    protected void showPopupWindow(View view, final CarGroupShareEntity entity) {
        // A logged-out user is sent to the login screen and no popup opens; otherwise one tappable
        // icon per attitude image is shown beside the anchor view.
        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Built once; the same window is reused for every row that opens it.
            if (popupWindow == null) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                popupWindow = new PopupWindow(linearLayout,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        false);
                popupWindow.setBackgroundDrawable(new ColorDrawable(resources
                        .getColor(R.color.light_gray)));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
            }
            int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
            int dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
            int dp_135 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_135);
            LinearLayout linearLayout = (LinearLayout) popupWindow
                    .getContentView();
            // Old icons are removed because their listeners captured the entity of the row that
            // opened the popup last time.
            linearLayout.removeAllViews();
            for (int i = 0; i < attitudeArray.length(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(dp_5, dp_5, dp_5, dp_5);
                imageView.setImageResource(attitudeArray.getResourceId(i, 0));
                // The index tag is the attitude type read back in onClick and passed to
                // sendAttitude.
                imageView.setTag(Integer.valueOf(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        dp_30, dp_30);
                linearLayout.addView(imageView, layoutParams);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The mode chosen at construction decides which object sends the attitude.
                        if(activityType == 1){
                            activityLogic.sendAttitude(
                                    (Integer) v.getTag(), entity);
                        }else{
                            carGroupShareManager.sendAttitude(
                                    (Integer) v.getTag(), entity);
                        }
                        // Dismissed after sending, so each opening sends at most one attitude.
                        popupWindow.dismiss();
                    }
                });
            }
            // Gravity 0 means no gravity, so x and y are absolute screen coordinates. With the
            // anchor at (500, 900), dp_135 of 270 px and dp_5 of 10 px, the popup opens at (230,
            // 890).
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, 0, location[0] - dp_135,
                    location[1] - dp_5);
        }
    }

    /**
     * 设置头像
     *
     * @param headImageView
     * @param position
     */
    protected void setHead(final ImageView headImageView, int position, boolean isClick) {
        // Loads the poster's face URL with the same default head image while loading and on
        // failure; isClick decides whether a tap opens the poster's profile. A null view or entry
        // leaves everything untouched.
        if (headImageView != null) {
            final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
            if (carGroupShareEntity != null) {
                String face_url = carGroupShareEntity.getFaceUrl();
                finalBitmap.display(
                        headImageView,
                        face_url,
                        context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),
                        context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

                if (isClick) {
                    // The listener captures the entry, not the position, so it keeps the poster it
                    // was bound with until the view is bound again.
                    headImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uid = carGroupShareEntity.getUser_id();
                            String nick_name = carGroupShareEntity.getNickName();
                            String role = carGroupShareEntity.getRole();
                            GoloIntentManager.startPersonInfoActivity(context, uid, nick_name, role);
                        }
                    });
                }

            }
        }
    }

    /**
     * @param nickNameText
     * @param position
     */
    protected void setNickname(TextView nickNameText, int position) {
        // Shows the nickname with a gender icon at its end: an empty or "0" sex gives manDrawable
        // and any other value womanDrawable. Unlike setHead, the tap to the profile is always
        // bound.
        if (nickNameText != null) {
            final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
            if (carGroupShareEntity != null) {
                String nick_name = carGroupShareEntity.getNickName();
                nickNameText.setText(nick_name);
                String sex = carGroupShareEntity.getSex();
                nickNameText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, TextUtils.isEmpty(sex) ? manDrawable : sex
                                .equals("0") ? manDrawable : womanDrawable,
                        null);
                nickNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uid = carGroupShareEntity.getUser_id();
                        String nick_name = carGroupShareEntity.getNickName();
                        String role = carGroupShareEntity.getRole();
                        GoloIntentManager.startPersonInfoActivity(context, uid, nick_name, role);
                    }
                });
            }
        }
    }

    /**
     * 车的logo图标
     *
     * @param carLogoImage
     * @param car_logo
     */
    protected void setCarLogo(ImageView carLogoImage, String car_logo) {
        // Hides the logo view when no URL is given, so a recycled row does not keep a previous
        // row's logo.
        if (!StringUtils.isEmpty(car_logo)) {
            carLogoImage.setVisibility(View.VISIBLE);
            finalBitmap.display(carLogoImage, car_logo);
        } else {
            carLogoImage.setVisibility(View.GONE);
        }
    }

    protected void setCarSerName(TextView carSerText, String carSerName) {
        // Same visibility rule as setCarLogo, applied to the series name.
        if (!StringUtils.isEmpty(carSerName)) {
            carSerText.setVisibility(View.VISIBLE);
            carSerText.setText(carSerName);
        } else {
            carSerText.setVisibility(View.GONE);
        }
    }

    /**
     * 添加点赞
     *
     * @param attitudeText
     * @param position
     */
    protected void setAttitude(TextView attitudeText, int position) {
        // Builds one line of "nickname type" pairs from the entry's attitude JSON list, then lays
        // an icon span over each type's last character. The entry must be non-null here, unlike in
        // setHead.
        if (attitudeText != null) {
            final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
            List<JSONObject> list = carGroupShareEntity.getAttitudesList();
            // An empty list hides the view so a recycled row drops stale attitudes.
            if (list == null || list.size() == 0) {
                attitudeText.setVisibility(View.GONE);
            } else {
                attitudeText.setVisibility(View.VISIBLE);
                // Cleared first: if anything below throws, the catch leaves the view visible but
                // empty.
                attitudeText.setText(null);
                int length = list.size();
                try {
                    StringBuilder builder = new StringBuilder();
                    List<Integer> typeList = new ArrayList<Integer>(length);
                    List<Integer> typeLength = new ArrayList<Integer>(length);
                    String nick_name;
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = list.get(i);
                        // getString throws on a missing type key, which ends the whole build
                        // through the catch below; an empty type is skipped without adding text.
                        String type = jsonObject.getString("type");
                        if (!TextUtils.isEmpty(type)) {
                            typeList.add(Integer.parseInt(type));
                            // An entry without a user object is shown with the current user's own
                            // nickname.
                            if (jsonObject.has("user")) {
                                nick_name = jsonObject
                                        .getJSONObject("user")
                                        .getString(
                                                "nick_name");
                            } else {
                                nick_name = Singlton
                                        .getInstance(UserInfoManager.class)
                                        .getNickname();
                            }
                            builder.append(nick_name);
                            builder.append(" ").append(type).append(",");
                            // Records the index of the type's last character. For nickname "Tom"
                            // and type "3" the builder holds "Tom 3," of length 6, so 4 is stored,
                            // the index of '3'.
                            typeLength.add(builder.length() - 2);
                        }
                    }
                    // Drops the trailing comma; if every type was empty the builder is empty,
                    // deleteCharAt(-1) throws, and the catch absorbs it.
                    SpannableStringBuilder span = new SpannableStringBuilder(
                            builder.deleteCharAt(builder.length() - 1));
                    // Half the text size, doubled below, gives a square icon about as tall as the
                    // text: a text size of 25 px gives size 12 and a 24 px icon.
                    int size = (int) (attitudeText.getTextSize() / 2);
                    if (typeList != null && !typeList.isEmpty()) {
                        for (int i = 0; i < typeList.size(); i++) {
                            // The type number indexes attitudeArray; an index with no resource
                            // yields id 0, and loading id 0 throws into the catch.
                            Drawable drawable = resources
                                    .getDrawable(attitudeArray
                                            .getResourceId(
                                                    typeList.get(i),
                                                    0));
                            if (drawable != null) {
                                drawable.setBounds(0, 0, size * 2,
                                        size * 2);
                                int start = typeLength.get(i);
                                // Each span covers one character, so the type text is drawn as its
                                // icon.
                                span.setSpan(new ImageSpan(drawable,
                                                ImageSpan.ALIGN_BOTTOM), start,
                                        start + 1,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    attitudeText.setText(span);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 点赞
     *
     * @param attitudeView
     * @param position
     */
    protected void setAttitudeButton(View attitudeView, final int position) {
        // The entry is looked up when tapped, from the captured position, so it reflects the list
        // current at that moment.
        if (attitudeView != null) {
            attitudeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v,
                            (CarGroupShareEntity) getItem(position));
                }
            });
        }
    }

    /**
     * 评论
     *
     * @param reviewView
     * @param position
     */
    protected void setCommentButton(View reviewView, final int position) {
        // Binds the comment button to open an empty comment box for this post; unlike
        // setAttitudeButton, the entry is captured at bind time.
        if (reviewView != null) {
            final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
            if (carGroupShareEntity != null) {
                reviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Singlton.getInstance(UserInfoManager.class)
                                .checkIsLogin()) {
                            context.startActivity(new Intent(context,
                                    LoginActivity.class));
                        } else {
                            // Read on each tap, so it matches whoever is logged in at that moment;
                            // setComment writes the same field when it binds.
                            myUid = Singlton.getInstance(
                                    UserInfoManager.class).getUserId();
                            new CommentPopupWindow(
                                    context,
                                    new CommentPopupWindow.CommentPopupListener() {
                                        @Override
                                        public void voiceSend(String audioPath, String time) {
                                            //评论没有语音
                                        }

                                        @Override
                                        public void commentSend(String content) {
                                            // Empty input sends nothing.
                                            if (!TextUtils.isEmpty(content)) {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("post_id",
                                                        carGroupShareEntity
                                                                .getData_id());
                                                params.put("content", content);
                                                String users = carGroupShareEntity
                                                        .getUser_id();
                                                // Commenting on another user's post adds the author
                                                // under "users"; on one's own post the key is left
                                                // out.
                                                if (!users.equals(myUid)) {
                                                    params.put("users", users);
                                                }

                                                if(activityType == 1){
                                                    activityLogic.reply(params,
                                                            carGroupShareEntity);
                                                }else{
                                                    carGroupShareManager.reply(params,
                                                            carGroupShareEntity);
                                                }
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
     * 设置评论内容
     *
     * @param position
     * @param commentLayout
     * @param expandText
     */
    protected void setComment(final LinearLayout commentLayout,
                              final TextView expandText, final int position) {
        //添加评论
        if (commentLayout != null) {
            // Rebuilds one TextView per comment that has a commenter nickname, makes the nicknames
            // tappable to open a reply box, then shows only the first three and lets expandText
            // toggle the rest. expandText must be non-null whenever commentLayout is, and the
            // entry must be non-null.
            final CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
            List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentEntities();
            if (reviewEntities == null || reviewEntities.size() == 0) {
                commentLayout.setVisibility(View.GONE);
                expandText.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
                // Views are rebuilt on every bind because the span listeners capture this row's
                // entry and comments.
                commentLayout.removeAllViews();
                int length = reviewEntities.size();
                for (int i = 0; i < length; i++) {
                    final CommentInfo reviewEntity = reviewEntities
                            .get(i);
                    final String uidNickName = reviewEntity.getUserNickName();
                    // Comments without a commenter nickname are skipped, so the child count can be
                    // lower than the comment count.
                    if (!TextUtils.isEmpty(uidNickName)) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(context);
                        // sp_12 is already in pixels, hence COMPLEX_UNIT_PX.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                sp_12);
                        textView.setTextColor(blackColor);
                        textView.setClickable(true);
                        // LinkMovementMethod is what delivers taps to the clickable spans.
                        textView.setMovementMethod(LinkMovementMethod
                                .getInstance());
                        String comtent;
                        int toUidNickNameIndex = -1;
                        final String toUidNickName = reviewEntity
                                .getToUserNickName();
                        String content = reviewEntity.getContentStr();
                        if (!TextUtils.isEmpty(toUidNickName)) {
                            comtent = String.format(toUserComment,
                                    uidNickName, toUidNickName,
                                    content);
                            // Start of the reply target's nickname: commenter nickname length plus
                            // the reply word's length. For "Ann" and a reply word of 4 characters
                            // it is 7, so the target span runs from 7 to 7 plus the target
                            // nickname's length.
                            toUidNickNameIndex = uidNickName.length()
                                    + replayLength;
                        } else {
                            comtent = String.format(userComment,
                                    uidNickName, content);
                        }
                        if (!TextUtils.isEmpty(comtent)) {
                            // Read at bind time; the span listeners below compare against whatever
                            // value the field holds when tapped.
                            myUid = Singlton.getInstance(
                                    UserInfoManager.class).getUserId();
                            // The formatted text goes through FaceProvider with half the text size
                            // as the last argument; the nickname spans below are laid over the
                            // result.
                            SpannableStringBuilder spCom = FaceProvider
                                    .toSpannableString(
                                            context,
                                            comtent,
                                            textView.getTextSize() / 2);
                            // Tapping the commenter's nickname opens a reply box hinted with that
                            // nickname, unless the commenter is the current user.
                            spCom.setSpan(
                                    new SpanClickAble(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    if (!reviewEntity
                                                            .getUid()
                                                            .equals(myUid)) {
                                                        new CommentPopupWindow(
                                                                context,
                                                                new CommentPopupWindow.CommentPopupListener() {
                                                                    @Override
                                                                    public void voiceSend(String audioPath, String time) {
                                                                        //评论内容无语音
                                                                    }

                                                                    @Override
                                                                    public void commentSend(
                                                                            String content) {
                                                                        if (!TextUtils
                                                                                .isEmpty(content)) {
                                                                            Map<String, String> params = new HashMap<>();
                                                                            params.put(
                                                                                    "post_id",
                                                                                    carGroupShareEntity
                                                                                            .getData_id());
                                                                            params.put(
                                                                                    "content",
                                                                                    content);
                                                                            // A reply to a comment sends the commenter as both
                                                                            // to_uid and users, and passes the commenter's user
                                                                            // JSON to the reply call.
                                                                            params.put(
                                                                                    "to_uid",
                                                                                    reviewEntity
                                                                                            .getUid());
                                                                            params.put(
                                                                                    "users",
                                                                                    reviewEntity
                                                                                            .getUid());

                                                                            if(activityType == 1){
                                                                                activityLogic
                                                                                        .reply(params,
                                                                                                carGroupShareEntity,reviewEntity.getUserJson());
                                                                            }else{
                                                                                carGroupShareManager
                                                                                        .reply(params,
                                                                                                carGroupShareEntity,reviewEntity.getUserJson());
                                                                            }
                                                                        }
                                                                    }
                                                                },
                                                                String.format(
                                                                        reply,
                                                                        uidNickName));
                                                    }
                                                }
                                            }, false, green_text_color),
                                    0, uidNickName.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            // Set only when a reply target exists; this span mirrors the first one
                            // for the target user, using getTo_uid and getToUserJson.
                            if (toUidNickNameIndex > 0) {
                                spCom.setSpan(
                                        new SpanClickAble(
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        if (!reviewEntity
                                                                .getTo_uid()
                                                                .equals(myUid)) {
                                                            new CommentPopupWindow(
                                                                    context,
                                                                    new CommentPopupWindow.CommentPopupListener() {

                                                                        @Override
                                                                        public void voiceSend(String audioPath, String time) {

                                                                        }

                                                                        @Override
                                                                        public void commentSend(
                                                                                String content) {
                                                                            if (!TextUtils
                                                                                    .isEmpty(content)) {
                                                                                Map<String, String> params = new HashMap<>();
                                                                                params.put(
                                                                                        "post_id",
                                                                                        carGroupShareEntity
                                                                                                .getData_id());
                                                                                params.put(
                                                                                        "content",
                                                                                        content);
                                                                                params.put(
                                                                                        "to_uid",
                                                                                        reviewEntity
                                                                                                .getTo_uid());
                                                                                params.put(
                                                                                        "users",
                                                                                        reviewEntity
                                                                                                .getTo_uid());

                                                                                if(activityType == 1){
                                                                                    activityLogic
                                                                                            .reply(params,
                                                                                                    carGroupShareEntity,reviewEntity.getToUserJson());
                                                                                }else{
                                                                                    carGroupShareManager
                                                                                            .reply(params,
                                                                                                    carGroupShareEntity,reviewEntity.getToUserJson());
                                                                                }
                                                                            }
                                                                        }
                                                                    },
                                                                    String.format(
                                                                            reply,
                                                                            toUidNickName));
                                                        }
                                                    }
                                                },
                                                false, green_text_color),
                                        toUidNickNameIndex,
                                        toUidNickNameIndex
                                                + toUidNickName
                                                .length(),
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            textView.setText(spCom);
                        }
                        // Added even if the formatted text were empty, in which case the view
                        // shows no text.
                        commentLayout.addView(textView,
                                layoutParams);
                    }
                }
                // Counts the views actually added, which excludes skipped comments.
                int showLength = commentLayout.getChildCount();
                if (showLength == 0) {
                    commentLayout.setVisibility(View.GONE);
                    expandText.setVisibility(View.GONE);
                }
                // Only the first three comments stay visible. With five added views, children 3
                // and 4 are hidden and expandText shows its collapsed state.
                if (showLength > 3) {
                    for (int i = 3; i < showLength; i++) {
                        commentLayout.getChildAt(i).setVisibility(
                                View.GONE);
                    }
                    expandText.setVisibility(View.VISIBLE);
                    // A null tag marks collapsed and a non-null tag expanded; resetting it here
                    // makes a recycled expandText start collapsed.
                    expandText.setTag(null);
                    expandText
                            .setBackgroundResource(R.drawable.maintenance_expansion);
                    expandText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() == null) {
                                v.setBackgroundResource(R.drawable.maintenance_collapse);
                                // Any non-null object works as the expanded marker; only null
                                // versus non-null is tested.
                                v.setTag(new byte[]{});
                                // The child count is read at tap time, so the toggle follows the
                                // views present then.
                                for (int i = 3; i < commentLayout
                                        .getChildCount(); i++) {
                                    commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
                                }
                            } else {
                                v.setBackgroundResource(R.drawable.maintenance_expansion);
                                v.setTag(null);
                                for (int i = 3; i < commentLayout
                                        .getChildCount(); i++) {
                                    commentLayout.getChildAt(i).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    // Three or fewer comments need no toggle.
                    expandText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 添加图片
     *
     * @param moreImagesLayout
     * @param position
     */
    protected void setImages(RelativeLayout moreImagesLayout, int position) {
        // A null entry does nothing, leaving the layout as an earlier bind left it.
        CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
        if (carGroupShareEntity != null) {
            setImages(moreImagesLayout, carGroupShareEntity.getImageUrls(), carGroupShareEntity.getSingleImageWH());
        }
    }

    /**
     * 添加图片
     *
     * @param moreImagesLayout
     * @param imageArray
     * @param wh
     */
    protected void setImages(RelativeLayout moreImagesLayout, final ArrayList<MessageObj> imageArray, int[] wh) {
        // One image gets its own size; two or more become 80 dp tiles placed on a grid by left and
        // top margins; none hides the layout. A null layout is only tolerated when there are no
        // images.
        int count = imageArray == null ? 0 : imageArray.size();
        if (count > 0) {
            moreImagesLayout.setVisibility(View.VISIBLE);
            moreImagesLayout.removeAllViews();
            if (count == 1) {
                RelativeLayout.LayoutParams singleLayoutParams;
                // wh is in dp and converted with dip2px; without it the single image is 120 dp
                // square.
                if (wh != null) {
                    singleLayoutParams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(wh[0]), WindowUtils.dip2px(wh[1]));
                } else {
                    singleLayoutParams = new RelativeLayout.LayoutParams(dp_120, dp_120);
                }
                ImageView singleImageView = new ImageView(context);
                singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                moreImagesLayout.addView(singleImageView, singleLayoutParams);
                MessageObj messageObj = imageArray.get(0);
                finalBitmap.display(singleImageView,
                        messageObj.getThumb(),
                        context.getResources().getDrawable(R.drawable.share_none_image),
                        context.getResources().getDrawable(R.drawable.share_none_image));
                singleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer on the full list at index 0.
                        GoloIntentManager.startImageView(context, imageArray, 0);
                    }
                });
            } else {
                for (int i = 0; i < count; i++) {
                    RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
                            dp_80, dp_80);
                    // Four images use two columns, any other count three. In the three-column case
                    // image 4 sits at column 4 % 3 = 1 and row 4 / 3 = 1, so both margins equal
                    // dp_80 + dp_2.
                    if (count == 4) {
                        imageViewLayoutParams.setMargins(
                                (i % 2) * (dp_80 + dp_2),
                                (i / 2) * (dp_80 + dp_2), 0, 0);
                    } else {
                        imageViewLayoutParams.setMargins(
                                (i % 3) * (dp_80 + dp_2),
                                (i / 3) * (dp_80 + dp_2), 0, 0);
                    }
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    moreImagesLayout.addView(imageView, imageViewLayoutParams);
                    MessageObj messageObj = imageArray.get(i);
                    finalBitmap.display(imageView,
                            messageObj.getThumb(),
                            context.getResources().getDrawable(R.drawable.share_none_image),
                            context.getResources().getDrawable(R.drawable.share_none_image));
                    // The tag carries the index the viewer opens at, because the loop variable
                    // cannot be captured by the listener.
                    imageView.setTag(i);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoloIntentManager.startImageView(context, imageArray, (Integer) v.getTag());
                        }
                    });
                }
                for (int i = count; i < moreImagesLayout.getChildCount(); i++) {
                    moreImagesLayout.getChildAt(i).setVisibility(
                            View.GONE);
                }
            }
        } else {
            if (moreImagesLayout != null) {
                moreImagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the voice URL, length and data id from the entry and passes them to setVoice; a null
     * entry leaves the views untouched.
     */
    protected void setVoiew(View voiceLayout, ImageView voice_img, TextView voiceTimeTextView, int position) {
        CarGroupShareEntity carGroupShareEntity = (CarGroupShareEntity) getItem(position);
        if (carGroupShareEntity != null) {
            setVoice(voiceLayout, voice_img, voiceTimeTextView, carGroupShareEntity.getVoiceUrl(), carGroupShareEntity.getVoiceLong(), carGroupShareEntity.getData_id());
        }
    }

    /**
     * Hides the voice area when there is no URL, no length or a length of "0"; otherwise shows the
     * length text and binds a tap that plays the clip.
     */
    protected void setVoice(final View voiceLayout, final ImageView voice_img,
                            TextView voiceTimeTextView, final String voiceUrl, String voice_long, final String data_id) {
        if (TextUtils.isEmpty(voiceUrl) || TextUtils.isEmpty(voice_long) || "0".equals(voice_long)) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            // If the player reports playing and this post is the one last tapped, the animated
            // icon is restored and handed to the player, so a row recycled during playback keeps
            // animating.
            if (voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
                voice_img.setImageResource(R.drawable.chat_voice_logo_in);
                // The cast needs chat_voice_logo_in to be an AnimationDrawable; frame 0 is
                // selected before the player runs it.
                animaition = (AnimationDrawable) voice_img.getDrawable();
                animaition.selectDrawable(0);
                if (voicePlayImpl != null) {
                    voicePlayImpl.setAnimaition(animaition);
                    voicePlayImpl.playAnimition(true);
                }
            } else {
                // Static icon for rows not playing, replacing an animated one left on a recycled
                // row.
                voice_img.setImageResource(R.drawable.chat_voice_logo_in_0);
            }
            voiceLayout.setVisibility(View.VISIBLE);
            voiceTimeTextView.setText(voice_long);
            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voice_img.setImageResource(R.drawable.chat_voice_logo_in);
                    // Recorded before playing so a rebind of this post during playback finds it
                    // through playPosition.
                    playPosition = data_id;
                    // Stops the previous row's animation and resets it to its first frame, so only
                    // the newly tapped row animates.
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
        }
    }

    /**
     * Returns null after onAdapterDestroy.
     */
    public FinalBitmap getFianl() {
        return finalBitmap;
    }

    /**
     * Forwards to the loader's onResume; does nothing after onAdapterDestroy.
     */
    public void onAdapterResume() {
        if (finalBitmap != null) {
            finalBitmap.onResume();
        }
    }

    /**
     * Forwards to the loader's onPause; does nothing after onAdapterDestroy.
     */
    public void onAdapterPause() {
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    /**
     * Clears the loader's memory cache, tells its tasks to exit early and drops it. Afterwards
     * setHead, setCarLogo and setImages would dereference null, so it has to be the last call;
     * repeated calls do nothing.
     */
    public void onAdapterDestroy() {
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
    }

    /**
     * 列表项公共控件
     */
    public class BaseViewHolder {
        /**
         * Holds the row views shared by the row layouts; the class is non-static, so each instance
         * belongs to an adapter instance.
         */
        public View lineView, reviewView, attitudeView, commtent_and_attitude_layout;
        public ImageView headImageView;
        public TextView nickNameTextView, timeTextView, oneTextView, twoTextView, carIconImageView, expandTextView, attitudeTextView;
        public LinearLayout commentLayout;
    }

}
