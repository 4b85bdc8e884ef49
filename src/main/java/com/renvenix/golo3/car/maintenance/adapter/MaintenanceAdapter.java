/*
 * Backs a list of repair and maintenance consultation posts. setData replaces the rows with the
 * values of a RepairListInfo map and takes the user lookup map from the RepairLogic kept in
 * Singlton; getView then binds each RepairInfo to a recycled ViewHolder row. A row shows the
 * poster's avatar and name, a day header shown only when the date differs from the row above, car
 * and consult-type tags, voice, images, a report link, view and reply counts, a solved badge, up
 * to three comments with an expand toggle, and a reward line. Clicks open detail, chat, profile,
 * map, image and web screens, or a CommentPopupWindow whose text goes to
 * RepairLogic.commentOrReplay. One voice animation field is shared by all rows, and stopAnimaition
 * and clearCache release the animation and the image loader.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairListInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CommentPopupWindow.CommentPopupListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.SpannableStringBuilderSe;

public class MaintenanceAdapter extends BaseAdapter {
    /**
     * Set through setVoicePlayListener. Rows with voice call play on it only when it is non-null,
     * but binding a row without voice calls stopPlay with no null check, so it must be set before
     * such a row is bound.
     */
    private VoicePlayImpl voicePlayImpl;
    /**
     * Kept as an Activity rather than a plain Context because the detail screen is started with
     * startActivityForResult, which only an Activity offers.
     */
    private Activity mContext;
    private RepairLogic repairLogic;
    private LayoutInflater mInflater;
    /**
     * Loaded once in the constructor and shared by every row, so binding a row never reads
     * resources again.
     */
    private Drawable male, feMale, loadDrawable, consultSolved, consultAccepted;
    /**
     * Maps a user id to its UserInfo for posters, commenters and reply targets. setData replaces
     * it with the RepairLogic's own map, so entries added there later are seen here too.
     */
    private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();
    /**
     * Holds RepairInfo objects typed as Object; getView and the day-header check cast each item
     * back to RepairInfo.
     */
    private List<Object> sharedInfos = new ArrayList<Object>();
    /**
     * The single label of the long-press dialog on a comment; its position 0 is the copy action
     * handled in MyListeners.
     */
    private String[] tmpStrings;
    /**
     * The dialog opened by the most recent long press on a comment. MyListeners dismisses it
     * through this field, so only the latest one can be dismissed from there.
     */
    private ShareOperateDialogs shareoperatedialog;
    /**
     * The voice animation now playing. Only one runs at a time: starting another row's voice stops
     * this one and resets it to its first frame.
     */
    private AnimationDrawable animaition;
    /**
     * Number of comments built when a row is first bound; any further comments appear only after
     * the expand toggle is tapped.
     */
    private int max_comment_count = 3;

    private UserInfoManager userInfoManager;
    /**
     * Colors resolved once in the constructor and reused for text and spans in every row.
     */
    private int blackColor, greenColor, orangeColor, yellowColor, whiteColor;
    /**
     * Pixel sizes from dimension resources, each truncated to int in the constructor; sp_12 and
     * sp_18 are used as absolute pixel sizes in AbsoluteSizeSpan.
     */
    private int dp_120, dp_2, dp_1, dp_5, dp_10, dp_80, sp_12, sp_18;
    /**
     * Format string that takes the maintenance item type as its argument.
     */
    private String project; // 维保项目
    private String replay; // 回复
    /**
     * Format string for the view count; setCheckPeopNumColor fills in the count and colors it.
     */
    private String lookCount; // 看
    /**
     * Format string for the reply count; not the same as the local variable of the same name in
     * initReplyOperation.
     */
    private String replayCount; // 回复
    private String myShared; // 我发布的
    private String iReply; // 我回复的
    private FinalBitmap bitmapUtils;
    /**
     * Shown as the consult-type tag when the consult type is "2".
     */
    private String goloString; // 应用名（客服询问类型时显示）
    private String carString; // 爱车相关
    private String liftString; // 生活相关
    /**
     * Format string for the reward line; getView fills in the whole-number reward.
     */
    private String rewardString; // 赏金string
    /**
     * Passed to the detail screen as its "position" extra. A value of -1 forces the consult-type
     * tag; a value of 1, together with the application id check, shows the badge at the avatar's
     * top left.
     */
    private int fragment_position = 1;

    /**
     * Resolves every resource the rows need once, so binding rows does no resource lookups apart
     * from one color per car tag and the long-press highlight colors.
     */
    public MaintenanceAdapter(Activity context, int position) {
        this.mContext = context;
        // Built here rather than per long press so every copy dialog gets the same one-item label
        // array.
        tmpStrings = new String[]{mContext.getString(R.string.copy_string)};
        this.mInflater = LayoutInflater.from(context);
        fragment_position = position;
        this.repairLogic = Singlton.getInstance(RepairLogic.class);
        // If no RepairLogic is registered yet, one is created and registered, so setData and the
        // comment senders work on the same instance that Singlton hands to other callers.
        if (repairLogic == null) {
            repairLogic = new RepairLogic(context);
            Singlton.setInstance(repairLogic);
        }
        Resources resources = context.getResources();
        male = resources.getDrawable(R.drawable.friends_male);
        feMale = resources.getDrawable(R.drawable.friends_female);
        loadDrawable = resources.getDrawable(R.drawable.golo_other_default_image);
        consultSolved = resources.getDrawable(R.drawable.maintenance_solved);
        consultAccepted = resources.getDrawable(R.drawable.consult_accept);
        project = resources.getString(R.string.maintenance_project_suffix);
        blackColor = resources.getColor(R.color.black_font_color);
        // The trailing space separates the reply prefix from the nickname joined after it in the
        // comment popup hint.
        replay = resources.getString(R.string.maintenance_reply) + " "; // 回复
        greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);

        // Used for login checks and for comparing posts and comments with the current user's id.
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        bitmapUtils = new FinalBitmap(context);
        // getDimension returns a float pixel value for the device density; the cast drops the
        // fraction.
        dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
        dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
        dp_1 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_1);
        dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        sp_12 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_12);
        dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
        dp_120 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
        sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);
        lookCount = resources.getString(R.string.maintenance_scan_count);
        replayCount = resources.getString(R.string.maintenance_reply_count);
        yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
        whiteColor = resources.getColor(android.R.color.white);
        orangeColor = resources.getColor(R.color.bg_maintenance_service_type);
        goloString = resources.getString(com.renvenix.golo3.map.R.string.app_name);
        carString = resources.getString(R.string.cargroup_infomation_tag_car);
        liftString = resources.getString(R.string.cargroup_infomation_tag_life);
        myShared = resources.getString(R.string.my_published);
        iReply = resources.getString(R.string.consult_i_reply);
        rewardString = resources.getString(R.string.maintain_hongbao);
    }

    // 数据的更新。上下拉时列表的数据的存储更新
    public void setData(RepairListInfo repairListInfo) {
        // A null argument is ignored: the rows stay as they were and no refresh is sent.
        if (repairListInfo != null) {
            if (repairListInfo.getRepairInfos() == null) {
                sharedInfos = new ArrayList<Object>();
            } else {
                // Rows follow the iteration order of the map's values. The day header in getView
                // compares each row with the one before it, so that order decides where headers
                // appear.
                sharedInfos = Arrays.asList(repairListInfo.getRepairInfos().values().toArray());
            }
            // Shares the map by reference, so user lookups in rows always use RepairLogic's
            // current data.
            userMap = repairLogic.userInfos;
            notifyDataSetChanged();
        }
    }

    public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
        this.voicePlayImpl = voicePlayImpl;
    }

    public FinalBitmap getFinalBitmap() {
        return bitmapUtils;
    }

    @Override
    public int getCount() {
        // Reports zero rows when the list is null, so the list view shows nothing.
        return sharedInfos == null ? 0 : sharedInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // The position comes from the list view and stays within getCount.
        return sharedInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a post when setData reorders or
        // replaces the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder h;
        // The row is inflated and its views looked up only for a new row; a recycled row gets its
        // cached ViewHolder from the tag. Because of that, every branch below must reset
        // visibility and content or a row shows what was left from an earlier post.
        if (convertView == null) {
            h = new ViewHolder();
            convertView = mInflater.inflate(R.layout.busi_publish_ser_mine_item, null);
            h.lineView = convertView.findViewById(R.id.line_day);
            h.userHeadImage = (ImageView) convertView.findViewById(R.id.user_head_image);
            h.carBrandImage = (ImageView) convertView.findViewById(R.id.car_logo_image);
            h.golo_checked = (ImageView) convertView.findViewById(R.id.golo_checked);
            h.img_solved = (ImageView) convertView.findViewById(R.id.img_solved);
            h.timeText = (TextView) convertView.findViewById(R.id.time_text);
            h.userNameText = (TextView) convertView.findViewById(R.id.user_name_text);
            h.myLocationText = (TextView) convertView.findViewById(R.id.my_location_tvw);
            h.maintainItemTvw = (TextView) convertView.findViewById(R.id.maintain_item);
            h.exceptionTvw = (TextView) convertView.findViewById(R.id.excep_descrip);
            h.reportLinkText = (TextView) convertView.findViewById(R.id.check_report_title);
            // Underline is set once when the row is created and stays on the recycled TextView.
            h.reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            h.replayTvw = (TextView) convertView.findViewById(R.id.replay_text);
            h.checkPeopTvw = (TextView) convertView.findViewById(R.id.check_people_tvw);
            h.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
            h.voice_descrip_lyt = (RelativeLayout) convertView.findViewById(R.id.voice_descrip_lyt);
            h.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            h.commentExpandText = (TextView) convertView.findViewById(R.id.comment_expand_text);
            h.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
            h.text_voice = (TextView) convertView.findViewById(R.id.text_voice);
            h.voice_img = (ImageView) convertView.findViewById(R.id.voice_img);
            // Placeholder count shown before setCheckPeopNumColor writes the real one during
            // binding.
            h.checkPeopTvw.setText(String.format(lookCount, 0));
            h.rlMaintenanceDetail = (RelativeLayout) convertView.findViewById(R.id.rl_maintenance_detail);
            h.layout_vehicleBrand_and_serviceType =
                    (LinearLayout) convertView.findViewById(R.id.layout_vehicleBrand_and_serviceType);
            h.distance_tvw = (TextView) convertView.findViewById(R.id.distance_tvw);
            h.maintain_hongbao = (TextView) convertView.findViewById(R.id.maintain_hongbao);
            h.head_image_left_top = (ImageView) convertView.findViewById(R.id.head_image_left_top);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Listeners are attached again on every bind so each closure captures this row's
        // RepairInfo and not the post the recycled view showed before.
        final RepairInfo repairInfo = (RepairInfo) getItem(position);
        h.rlMaintenanceDetail.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MaintenanceAdapter.this.mContext, MaintenanceDetailActivity.class);
                intent.putExtra("repairInfo", repairInfo);
                intent.putExtra("position", fragment_position);
                // The result comes back to the hosting Activity's onActivityResult with request
                // code 400.
                mContext.startActivityForResult(intent, 400);
            }
        });
        // Returning false leaves the long press unconsumed, so it adds no behavior of its own.
        OnLongClickListener listener = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
        h.rlMaintenanceDetail.setOnLongClickListener(listener);

        String uid = repairInfo.getUid(); // 用户信息
        // A poster missing from userMap falls to the else branch, which shows the default head, an
        // empty name and no sex icon.
        final UserInfo userInfo = userMap.get(uid);

        if (userInfo != null) {
            String face_url = userInfo.getUserFace().getThumb_url();
            // The literal text "null" is treated the same as an empty thumbnail URL.
            if (TextUtils.isEmpty(face_url) || face_url.equals("null")) {
                h.userHeadImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            } else {
                bitmapUtils.display(h.userHeadImage, face_url);
            }
            // 昵称
            String nickName = showNickName(userInfo);
            h.userNameText.setText(nickName);

            // Sex "0" shows the female icon; any other value shows the male icon.
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, userInfo.getSex().equals("0") ? feMale
                    : male, null);
        } else {
            // Every field the user branch sets is reset here, so a recycled row keeps nothing from
            // an earlier user.
            h.userHeadImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            h.userNameText.setText(showNickName(null));
            h.userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Only the value 1 shows the checked mark; any other value hides it.
        if (repairInfo.getIs_checked() == 1) {
            h.golo_checked.setVisibility(View.VISIBLE);
        } else {
            h.golo_checked.setVisibility(View.GONE);
        }
        // Tap order: toast if the poster is unknown, the login screen if nobody is logged in, a
        // single chat with the poster if it is someone else, or the user's own information screen.
        h.userHeadImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (userInfo == null) {
                    Toast.makeText(mContext, R.string.user_not_exist, Toast.LENGTH_SHORT).show();
                } else {
                    if (!userInfoManager.checkIsLogin()) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);

                    } else {
                        // An empty role is sent to the chat screen as "0".
                        String role =
                                TextUtils.isEmpty(userInfo.getRole()) ? "0" : userInfo
                                        .getRole();
                        if (!userInfo.getUser_id().equals(userInfoManager.getUserId())) {

                            // Any open chat screen is finished first, so the new one does not
                            // stack on an earlier conversation.
                            GoloActivityManager.create().finishActivity(MessageActivity.class);
                            // 用户不为本人则跳转至对话界面
                            Intent intent = new Intent(mContext, MessageActivity.class);
                            ChatRoom chatRoom =
                                    new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(),
                                            MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", chatRoom);
                            intent.putExtra("Roles", role);
                            mContext.startActivity(intent);

                        } else {
                            // 否则跳转至我的信息页面
                            Intent informationIntent = new Intent(mContext, InformationAty.class);
                            informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                            informationIntent.putExtra("INFOMATION_SKIP_TARGET_KEY",
                                    userInfo.getUser_id());
                            // NEW_TASK is added only for the own-information screen, not for the
                            // chat screen.
                            informationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(informationIntent);
                        }
                    }
                }
            }
        });
        // Creation time in the unit DateUtil expects; the day text drives the header and the time
        // text is shown on every row.
        long time = repairInfo.getCreated().longValue(); // 时间
        String day = DateUtil.getShortDateForOverSeaUser(time);
        h.time_day_text.setText(day);
        h.timeText.setText(DateUtil.formatInternailHMS(time));
        // 前一天和当前天的时间
        if (position != 0) {
            // 前一个对象实例信息
            RepairInfo forum = (RepairInfo) getItem(position - 1);
            String dateString = DateUtil.getShortDateForOverSeaUser(forum.getCreated().longValue());
            // 相同不显示，否则，显示
            if (day.equals(dateString)) {
                h.time_day_text.setVisibility(View.GONE);
                h.lineView.setVisibility(View.GONE);
            } else {
                h.time_day_text.setVisibility(View.VISIBLE);
                h.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            h.time_day_text.setVisibility(View.VISIBLE);
            h.lineView.setVisibility(View.VISIBLE);
        }

        String car_info = repairInfo.getCar_info();
        // The tag container is hidden only when both car info and consult type are empty.
        // Otherwise it is cleared first, since the recycled row still holds the tags it was given
        // before.
        if (TextUtils.isEmpty(car_info) && StringUtils.isEmpty(repairInfo.getConsult_type())) {
            h.layout_vehicleBrand_and_serviceType.setVisibility(View.GONE);
        } else {
            h.layout_vehicleBrand_and_serviceType.setVisibility(View.VISIBLE);
            h.layout_vehicleBrand_and_serviceType.removeAllViews();
        }
        if (!TextUtils.isEmpty(car_info)) {
            // Car info is shown as a plain 14sp tag with a small right margin before any
            // consult-type tag added after it.
            TextView txCarBrandName = new TextView(mContext);
            txCarBrandName.setTextSize(14);
            txCarBrandName.setTextColor(mContext.getResources().getColor(R.color.black_font_color));
            txCarBrandName.setGravity(Gravity.CENTER);
            txCarBrandName.setText(car_info);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp_5;
            h.layout_vehicleBrand_and_serviceType.addView(txCarBrandName, params);
        }

        // Because && binds tighter than ||, the tag is added when the application id is "121" and
        // a consult type is set, or whenever fragment_position is -1.
        if ("121".equals(ApplicationConfig.APP_ID) && !StringUtils.isEmpty(repairInfo.getConsult_type()) || fragment_position == -1) {
            String typeString = "";
            // Types "1", "2" and "3" map to the car, application-name and life labels; any other
            // value leaves the tag text empty.
            if ("1".equals(repairInfo.getConsult_type())) {
                typeString = carString;
            } else if ("2".equals(repairInfo.getConsult_type())) {
                // 为2时显示应用名作为客服询问的类型
                typeString = goloString;
            } else if ("3".equals(repairInfo.getConsult_type())) {
                typeString = liftString;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            SpannableString span = new SpannableString(typeString);
            int textLength = typeString.length();
            // Both spans cover the whole label, giving white text at the sp_12 pixel size on the
            // orange background.
            span.setSpan(new ForegroundColorSpan(whiteColor), 0, textLength, 33);
            span.setSpan(new AbsoluteSizeSpan(sp_12), 0, textLength, 33);
            TextView textView = new TextView(mContext);
            textView.setBackgroundColor(orangeColor);
            textView.setPadding(dp_10, dp_1, dp_10, dp_1);
            textView.setTextColor(whiteColor);
            textView.setGravity(Gravity.CENTER);
            textView.setText(span);
            h.layout_vehicleBrand_and_serviceType.addView(textView, params);
        }

        // 故障描述语音部分
        final String url = repairInfo.getVoiceUrl();
        // A missing duration is shown as empty text rather than the word null.
        String text_voice = repairInfo.getVoiceLong() == null ? "" : repairInfo.getVoiceLong();

        h.text_voice.setText(text_voice);

        // Whether the voice block shows depends on the voice list being non-empty, while playback
        // uses getVoiceUrl; a tap does nothing when that URL is null.
        if (repairInfo.getVoice() != null && repairInfo.getVoice().size() > 0) {
            h.voice_descrip_lyt.setVisibility(View.VISIBLE);
            final ImageView voice_image = h.voice_img;
            // 语音的播放
            h.voice_descrip_lyt.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (url != null) {
                        // Stops the animation another row left running and resets it to frame 0,
                        // so only one voice icon animates.
                        if (animaition != null && animaition.isRunning()) {
                            animaition.stop();
                            animaition.selectDrawable(0);
                            animaition = null;
                        }
                        // The voice icon's background must be an AnimationDrawable, otherwise this
                        // cast throws. Starting from frame 0 keeps the icon still until the player
                        // drives it.
                        animaition = (AnimationDrawable) voice_image.getBackground();
                        animaition.selectDrawable(0);

                        if (voicePlayImpl != null) {
                            voicePlayImpl.setAnimaition(animaition);
                            voicePlayImpl.play(url);
                        }
                    }
                }
            });
        } else {
            // Binding any row without voice stops whatever voicePlayImpl is playing, then hides
            // the voice block.
            voicePlayImpl.stopPlay();
            h.voice_descrip_lyt.setVisibility(View.GONE);
        }

        // 地点
        String location = repairInfo.getPlace();
        if (!TextUtils.isEmpty(location)) {
            h.myLocationText.setVisibility(View.VISIBLE);
            h.myLocationText.setText(location);
            OnClickListener listener2 = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the map at the post's stored latitude and longitude; the place text
                    // itself is only shown, not used for the lookup.
                    LcLatlng lcLatlng = new LcLatlng(repairInfo.getLatitude(), repairInfo.getLongitude());
                    GoloIntentManager.startLocation(mContext, lcLatlng);
                }
            };
            h.myLocationText.setOnClickListener(listener2);
        } else {
            h.myLocationText.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(repairInfo.getDistance())) {
            h.distance_tvw.setVisibility(View.GONE);
        } else {
            h.distance_tvw.setVisibility(View.VISIBLE);
            // The raw distance value is shown after Utils.getDistance formats it; an empty value
            // hides the field.
            h.distance_tvw.setText(Utils.getDistance(repairInfo.getDistance()));
        }
        MaintenanceShared maintenanceShared = repairInfo.getMaintenanceShared();
        if (null != maintenanceShared && !StringUtils.isEmpty(maintenanceShared.getStrType())) {
            h.maintainItemTvw.setVisibility(View.VISIBLE);
            // The item type is put into the project format string; with no MaintenanceShared or no
            // type, the line is hidden.
            h.maintainItemTvw.setText(String.format(project, maintenanceShared.getStrType()));
        } else {
            h.maintainItemTvw.setVisibility(View.GONE);
        }

        // 描述
        String content = repairInfo.getContent(); // 车的故障内容
        if (!TextUtils.isEmpty(content)) {
            h.exceptionTvw.setVisibility(View.VISIBLE);
            h.exceptionTvw.setText(content);
        } else {
            h.exceptionTvw.setVisibility(View.GONE);
        }
        // 看的人数
        setCheckPeopNumColor(h.checkPeopTvw, String.valueOf(repairInfo.getLook()));
        // 图片显示
        initImagesShow(h, repairInfo);

        // 体检报告
        initReportShow(h, repairInfo);

        // 回复
        initReplyOperation(h, repairInfo);

        // 是否已采纳：0-未采纳
        String is_solved = repairInfo.getIs_solved();
        // An empty value or "0" means not adopted and hides the badge; any other value shows it.
        if (Utils.isEmpty(is_solved) || is_solved.equals("0")) {
            h.img_solved.setVisibility(View.GONE);
        } else {
            h.img_solved.setVisibility(View.VISIBLE);
            // The accepted icon shows only when a user is logged in, an adopted comment id exists
            // and the current user's id is among the accepted commenters; every other solved post
            // shows the solved icon.
            if (userInfoManager.checkIsLogin() && !StringUtils.isEmpty(repairInfo.getAdopt_comment_id()) && repairInfo.getAcceptCommentUserIds().contains(userInfoManager.getUserId())) {
                h.img_solved.setImageDrawable(consultAccepted);
            } else {
                h.img_solved.setImageDrawable(consultSolved);
            }
        }
        // 评论内容
        initCommentLayout(h, repairInfo);
        // The reward line is shown on every row, with 0 when there is no reward.
        h.maintain_hongbao.setVisibility(View.VISIBLE);
        String curReward = repairInfo.getReward();
        if (null == curReward) {
            curReward = "0";
        } else {
            // The reward is parsed as a double and truncated toward zero, so "12.8" is shown as
            // "12".
            curReward = (int) Double.parseDouble(curReward) + "";
        }
        String rewardStr = String.format(rewardString, curReward);
        int rewardLen = rewardStr.length();
        // Coloring and enlarging run from the first place the number appears to the end of the
        // text. For example, a format giving "Reward 12 coins" colors "12 coins"; if the same
        // digits appear earlier in the format text, the span starts there.
        int indexOfReward = rewardStr.indexOf(curReward);
        SpannableString sp = new SpannableString(rewardStr);
        sp.setSpan(new ForegroundColorSpan(orangeColor), indexOfReward, rewardLen, 33);
        sp.setSpan(new AbsoluteSizeSpan(sp_18), indexOfReward, rewardLen, 33);
        h.maintain_hongbao.setText(sp);
        // The top-left badge appears only for application id "121" with fragment_position 1: the
        // publish icon on the current user's own posts, the reply icon on everyone else's.
        if ("121".equals(ApplicationConfig.APP_ID) && fragment_position == 1) {
            h.head_image_left_top.setVisibility(View.VISIBLE);
            if (repairInfo.getUid().equals(userInfoManager.getUserId())) {
                h.head_image_left_top.setImageResource(R.drawable.head_img_publish);
            } else {
                h.head_image_left_top.setImageResource(R.drawable.head_img_reply);
            }
        } else {
            h.head_image_left_top.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The reply count is the size of the comment list, or "0" when it is null or empty. A tap asks
     * a logged-out user to log in; otherwise it opens a comment popup for the post.
     */
    private void initReplyOperation(final ViewHolder h, final RepairInfo repairInfo) {
        String replayCount = "0";
        if (repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
            replayCount = String.valueOf(repairInfo.getComments().size());
        }
        setReplyNumColor(h.replayTvw, replayCount);
        h.replayTvw.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!userInfoManager.checkIsLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    CommentPopupListener commentListener = new CommentPopupListener() {

                        @Override
                        public void commentSend(String comment) {
                            // Input that is empty after trimming is refused with a toast and
                            // nothing is sent; the untrimmed text is what gets sent.
                            if (Utils.isEmpty(comment.trim())) {
                                Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT).show();
                            } else {
                                CommentInfo commentShare = new CommentInfo();
                                commentShare.setUid(userInfoManager.getUserId());
                                commentShare.setContent(comment);
                                commentShare.setContent_type("0");
                                // A target user is set only when commenting on someone else's
                                // post; a comment on your own post has no to_uid.
                                if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
                                    commentShare.setTo_uid(repairInfo.getUid());
                                }
                                // The new comment and its post go to the shared RepairLogic; this
                                // adapter does not add the comment to the row itself.
                                repairLogic.commentOrReplay(commentShare, repairInfo);
                            }
                        }

                        // Voice comments from this popup are ignored.
                        @Override
                        public void voiceSend(String voice, String voiceLong) {
                        }

                    };
                    // The popup hint names the poster as the reply target only for other users'
                    // posts; on your own post it is empty.
                    if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
                        new CommentPopupWindow(mContext, commentListener, replay + showNickName(userMap.get(repairInfo.getUid())), new Object[]{new byte[0]});
                    } else {
                        new CommentPopupWindow(mContext, commentListener, "", new Object[]{new byte[0]});
                    }
                }
            }
        });
    }

    /**
     * Shows the report title as green text and opens its URL in a web view when tapped; a post
     * with no report hides the link.
     */
    private void initReportShow(final ViewHolder h, final RepairInfo repairInfo) {
        final String report = repairInfo.getReport();
        if (!TextUtils.isEmpty(report)) {
            h.reportLinkText.setVisibility(View.VISIBLE);
            StringBuffer temp = new StringBuffer(report);
            SpannableStringBuilder text = new SpannableStringBuilder(temp);
            // The buffer holds only the report text, so indexOf returns 0 and the green span
            // covers the whole title.
            text.setSpan(new ForegroundColorSpan(greenColor), temp.indexOf(report), temp.length(),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            h.reportLinkText.setText(text);
            h.reportLinkText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebViewEntity webViewEntity = new WebViewEntity();
                    // The web view loads report_url while its title is the report text shown in
                    // the row.
                    webViewEntity.setUrl(repairInfo.getReport_url());
                    webViewEntity.setTitle(report);
                    GoloIntentManager.startWebView(mContext, webViewEntity);
                }
            });
        } else {
            h.reportLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * Each image entry is a list whose element 0 is the thumbnail shown here and whose element 1
     * is the full image used by showImg. A single image is shown at 120dp. Several images go in a
     * grid of 80dp cells with 2dp gaps, placed by margins inside the RelativeLayout.
     */
    private void initImagesShow(final ViewHolder h, final RepairInfo repairInfo) {
        List<List<String>> images = repairInfo.getImage();
        int count = images == null ? 0 : images.size();
        if (count > 0) {
            h.showImageLayout.setVisibility(View.VISIBLE);
            // Old images are removed first because the recycled layout still holds the previous
            // post's views.
            h.showImageLayout.removeAllViews();
            if (count == 1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp_120, dp_120);
                ImageView iw = new ImageView(mContext);
                iw.setScaleType(ImageView.ScaleType.CENTER_CROP);
                h.showImageLayout.addView(iw, lp);
                List<String> single = images.get(0);
                bitmapUtils.display(iw, single.get(0), loadDrawable, loadDrawable);
                iw.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showImg(repairInfo, 0);
                    }
                });
            } else {
                for (int i = 0; i < count; i++) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp_80, dp_80);
                    // Exactly four images give a 2x2 grid; any other count wraps every three. For
                    // example, with five images, i=4 lands in column 4%3=1 and row 4/3=1, so both
                    // margins equal one step of dp_80+dp_2.
                    if (count == 4) {
                        // 每行2个
                        lp.setMargins(i % 2 * (dp_80 + dp_2), i / 2 * (dp_80 + dp_2), 0, 0);
                    } else {
                        // 每行3个
                        lp.setMargins(i % 3 * (dp_80 + dp_2), i / 3 * (dp_80 + dp_2), 0, 0);
                    }

                    ImageView iw = new ImageView(mContext);
                    iw.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    h.showImageLayout.addView(iw, lp);
                    List<String> imgs = images.get(i);
                    bitmapUtils.display(iw, imgs.get(0), loadDrawable, loadDrawable);
                    // The tag records the image's index so the shared click code knows which image
                    // to open first.
                    iw.setTag(i);
                    iw.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showImg(repairInfo, (Integer) v.getTag());
                        }
                    });
                }
                for (int i = count; i < h.showImageLayout.getChildCount(); i++) {
                    h.showImageLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else {
            // With no images the layout is hidden; any old child views stay in it until the next
            // post with images clears them.
            if (h.showImageLayout != null) {
                h.showImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds at most max_comment_count comment lines. When there are more, it shows a toggle whose
     * tag tracks its state: null means collapsed and non-null means expanded.
     */
    private void initCommentLayout(final ViewHolder holder, final RepairInfo repairInfo) {
        final List<CommentInfo> commentInfos = repairInfo.getComments();
        final LinearLayout commentLayout = holder.commentLayout;
        if (commentInfos==null||commentInfos.isEmpty()) {
            holder.commentExpandText.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            // The recycled layout is emptied first so comments from the previous post do not stay.
            commentLayout.removeAllViews();
            int length = commentInfos.size();
            // Clamps the count to build, so five comments build three lines at first.
            length = length > max_comment_count ? max_comment_count : length;
            setCommentLayout(length, commentInfos, commentLayout, repairInfo);

            // length is reset to the full comment count to decide whether the expand toggle is
            // needed.
            length = commentInfos.size();
            if (length <= max_comment_count) {
                holder.commentExpandText.setVisibility(View.GONE);
                if (length == 0) {
                    commentLayout.setVisibility(View.GONE);
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.commentExpandText.setVisibility(View.VISIBLE);
                holder.commentExpandText.setBackgroundResource(R.drawable.maintenance_expansion);
                // The tag is reset because the toggle may come from a recycled row that was left
                // expanded; every bind starts collapsed.
                holder.commentExpandText.setTag(null);
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object object = v.getTag();
                        if (object == null) {
                            // Expanding rebuilds every comment from scratch, because only the
                            // first three were created when the row was bound.
                            commentLayout.removeAllViews();
                            setCommentLayout(commentInfos.size(), commentInfos, commentLayout, repairInfo);
                            for (int i = max_comment_count; i < commentLayout.getChildCount(); i++) {
                                commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                            holder.commentExpandText.setBackgroundResource(R.drawable.maintenance_collapse);
                            // Any non-null tag marks the expanded state; the next tap takes the
                            // collapse branch.
                            v.setTag(new Byte[0]);
                        } else {
                            // Collapsing hides the lines past the first three instead of removing
                            // them; the next expand removes everything and rebuilds it anyway.
                            for (int i = max_comment_count; i < commentLayout.getChildCount(); i++) {
                                commentLayout.getChildAt(i).setVisibility(View.GONE);
                            }
                            holder.commentExpandText.setBackgroundResource(R.drawable.maintenance_expansion);
                            v.setTag(null);
                        }
                    }
                };
                holder.commentExpandText.setOnClickListener(clickListener);
            }
        }
    }

    // 处理要显示的昵称
    private String showNickName(UserInfo userInfo) {
        String nickName;
        if (userInfo == null) {
            nickName = "";
        } else {
            nickName = userInfo.getNick_name();
            String username = userInfo.getUser_name();
            if (TextUtils.isEmpty(nickName) || nickName.trim().equals("")) {
                if (TextUtils.isEmpty(username) || username.trim().equals("")) {
                    nickName = userInfo.getUser_id();
                } else {
                    nickName = username;
                }
            }
        }
        return nickName;
    }

    /**
     * 查看图片
     *
     * @param repairInfo
     * @param position   显示的第几张图片，从0开始
     */
    private void showImg(RepairInfo repairInfo, int position) {
        // Builds one viewer entry per image, with element 1 as the full URI and element 0 as the
        // thumbnail, so every image entry needs at least two elements. The viewer opens at the
        // given index.
        ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
        for (int i = 0; i < repairInfo.getImage().size(); i++) {
            MessageObj mesObj = new MessageObj();
            mesObj.setUri(repairInfo.getImage().get(i).get(1));
            mesObj.setThumb(repairInfo.getImage().get(i).get(0));
            mesList.add(mesObj);
        }
        GoloIntentManager.startImageView(mContext, mesList, position);
    }

    /**
     * Builds one TextView for each of the first length comments. The styled text and name ranges
     * come from the post's getSps and getIndexs lists, matched to the comment by index. Range 0
     * covers the commenter's name, and a second range, when present, covers the reply target's
     * name. Tapping a name opens a reply popup aimed at that user, unless it is the current user.
     */
    private void setCommentLayout(final int length, final List<CommentInfo> commentInfos,
            final LinearLayout linearLayout, final RepairInfo sharedInfo) {
        ArrayList<int[][]> indexs = sharedInfo.getIndexs();
        for (int i = 0; i < length; i++) {
            CommentInfo commentInfo = commentInfos.get(i);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            final TextView textView = new TextView(mContext);
            textView.setTextColor(blackColor);
            final String comment_uid = commentInfo.getUid();
            final String to_uid = commentInfo.getTo_uid();
            final UserInfo userInfo1 = userMap.get(comment_uid);
            // The styled text for comment i is taken from the post, and this row's click spans are
            // set on a separate SpannableStringBuilderSe built from it.
            SpannableStringBuilderSe sp = (SpannableStringBuilderSe) sharedInfo.getSps().get(i);
            SpannableStringBuilderSe sb = new SpannableStringBuilderSe(sp);

            sb.setSpan(new ClickAble(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The own-id check comes before the login check, so tapping your own name does
                    // nothing, logged in or not.
                    if (!comment_uid.equals(userInfoManager.getUserId())) {
                        if (!userInfoManager.checkIsLogin()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            CommentPopupListener commentListener = new CommentPopupListener() {
                                @Override
                                public void commentSend(String comment) {
                                    if (Utils.isEmpty(comment.trim())) {
                                        Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        CommentInfo commentShare = new CommentInfo();
                                        commentShare.setUid(userInfoManager.getUserId());
                                        // A reply through the commenter's name is addressed to
                                        // that commenter, unlike a reply to the post itself.
                                        commentShare.setTo_uid(comment_uid);
                                        commentShare.setContent(comment);
                                        commentShare.setContent_type("0");
                                        repairLogic.commentOrReplay(commentShare, sharedInfo);
                                    }
                                }

                                @Override
                                public void voiceSend(String voice, String voiceLong) {
                                }
                            };

                            new CommentPopupWindow(mContext, commentListener, replay + showNickName(userInfo1),
                                    new Object[]{new byte[0]});
                        }
                    }
                }
            }, true), indexs.get(i)[0][0], indexs.get(i)[0][1], SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A second range exists only when the comment is a reply to someone, and that name
            // gets its own click span that replies to the target user.
            if (indexs.get(i).length == 2) {
                sb.setSpan(new ClickAble(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!to_uid.equals(userInfoManager.getUserId())) {
                            if (!userInfoManager.checkIsLogin()) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                CommentPopupListener commentListener = new CommentPopupListener() {
                                    @Override
                                    public void commentSend(String comment) {
                                        if (Utils.isEmpty(comment.trim())) {
                                            Toast.makeText(mContext, R.string.forum_reply_input_body, Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            CommentInfo commentShare = new CommentInfo();
                                            commentShare.setContent(comment);
                                            commentShare.setContent_type("0");
                                            commentShare.setUid(userInfoManager.getUserId());
                                            commentShare.setTo_uid(to_uid);
                                            repairLogic.commentOrReplay(commentShare, sharedInfo);
                                        }
                                    }

                                    @Override
                                    public void voiceSend(String voice, String voiceLong) {
                                    }
                                };

                                new CommentPopupWindow(mContext, commentListener, replay + showNickName(userMap.get(to_uid)),
                                        new Object[]{new byte[0]});
                            }
                        }
                    }
                }, true), indexs.get(i)[1][0], indexs.get(i)[1][1], SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                try {
                    // Adds a space after the first name and one before the second. The second
                    // position is moved by one because the first insert pushed the text right. For
                    // example, ranges [0,3] and [6,9] get spaces at 3 and then at 7. If an insert
                    // fails, the error is printed and the text is shown as it stands at that
                    // point.
                    sb.insert(indexs.get(i)[0][1], " ");
                    sb.insert(indexs.get(i)[1][0] + 1, " ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textView.setText(sb);
            // A long press turns the line gray and opens a one-item copy dialog sized to the
            // screen width; dismissing the dialog turns the line back to white. Returning false
            // leaves the press unconsumed.
            textView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    textView.setBackgroundColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.gray_bg_color));
                    shareoperatedialog =
                            new ShareOperateDialogs(mContext, new MyListeners((TextView) v), tmpStrings,
                                    WindowUtils.getScreenWidthAndHeight()[0]);
                    shareoperatedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            textView.setBackgroundColor(mContext.getResources().getColor(com.renvenix.golo3.business.R.color.white));
                        }
                    });
                    shareoperatedialog.show();
                    return false;
                }
            });
            linearLayout.addView(textView, layoutParams);
            // LinkMovementMethod is what passes touches to the ClickAble spans; without it,
            // tapping a name would do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Clears the image loader's memory cache, tells it to end pending tasks early and drops the
     * reference; the null check makes a second call do nothing.
     */
    public void clearCache() {
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
    }

    /**
     * Stops the shared voice animation and forgets it, without moving it back to its first frame.
     */
    public void stopAnimaition() {
        if (animaition != null) {
            animaition.stop();
            animaition = null;
        }
    }

    /**
     * Puts the count into the view format and colors the first place the count appears in yellow.
     * For example, a format giving "25 views" with text "25" colors characters 0 to 2.
     */
    private void setCheckPeopNumColor(TextView textView, String text) {
        String strCheckPeop = String.format(lookCount, text);
        SpannableStringBuilder builder = new SpannableStringBuilder(strCheckPeop);
        int countIndex = strCheckPeop.indexOf(text);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColor = new ForegroundColorSpan(yellowColor);
        builder.setSpan(foregroundColor, countIndex, countIndex + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Same as setCheckPeopNumColor but with the reply-count format; again the first place the
     * number appears is the one colored.
     */
    private void setReplyNumColor(TextView textView, String text) {
        String strReplay = String.format(replayCount, text);
        SpannableStringBuilder builder = new SpannableStringBuilder(strReplay);
        int countIndex = strReplay.indexOf(text);
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColor = new ForegroundColorSpan(yellowColor);
        builder.setSpan(foregroundColor, countIndex, countIndex + text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Handles the long-press dialog on a comment line; item 0 copies the line's text and then
     * dismisses the dialog.
     */
    class MyListeners implements AdapterView.OnItemClickListener {

        private TextView textView;

        public MyListeners(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // 复制到剪切板
                    android.text.ClipboardManager cmb =
                            (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    String content = textView.getText().toString();
                    // Only the text after the first colon is copied, which drops a leading name
                    // part. For example, "Tom: hello" copies " hello" with its leading space; text
                    // without a colon is copied whole.
                    if (content.contains(":")) {
                        content = content.substring(content.indexOf(":") + 1);
                    }
                    cmb.setText(content);
                    shareoperatedialog.dismiss();
                    break;
                default:
                    break;
            }

        }

    }
}
