/*
 * Shows one event, fetched by the id in the launching intent, and lets the viewer apply, cancel an
 * application, comment, share or favorite it; the event's creator can cancel, delete or edit it
 * instead. onCreate wires the views and calls init, which registers a PropertyListener on the
 * shared ActivityLogic and requests the event detail. Every server reply comes back through that
 * listener's onMessageReceive, keyed by a message id, and most replies replace or update the info
 * field and redraw through updateView or showListStyle. Applying first waits for a location fix:
 * the location listener stores the coordinates and calls applyProcess, and a successful
 * application starts a fresh detail request. The applicant and comment lists share one ListView
 * and one load-more footer, with paging state kept in appliedPage, replyPage and the map of
 * request parameters. Sharing first fetches a share URL, then opens a bottom menu whose item ids
 * are handled in onClick(int).
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.ApplyMemberAdapter;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件详情
 * <p/>
 * 事件详情主要功能包括：申请，评论，分享，收藏，显示事件时间地点、活动描述等信息
 */
public class BusinessActivityDetail extends BaseActivity implements EventCommentPop.onSubmitCommentListener, CommentAdapter.OnItemClickListen,
        BottomMenu.CallBackListener {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the edit screen
     * returns the changed EventInfo under CreateActivity.KEY.
     */
    public static final int REQ_MODIFY_EVENT = 4;
    /**
     * Used when sharing to car groups; the chosen group ids come back under "shareIds".
     */
    public static final int REQ_SELECT_CAR_GROUP = 5;
    /**
     * Used with MobileSelectActivity; its result is matched under resultCode 200 rather than
     * RESULT_OK.
     */
    public static final int REQ_SELECT_PHONE = 6;
    // 选照片
    public static final int REQ_SELECT_PIC = 8;
    /**
     * showListStyle swaps these two adapters into the single mListView: memberAdapter for tab 0
     * (applicants) and commentAdapter for tab 1 (comments).
     */
    private ApplyMemberAdapter memberAdapter;
    private CommentAdapter commentAdapter;
    private CusListView mListView;
    /**
     * Load-more footer built by loadMoreView; showListStyle, showFooterView and the paging replies
     * add and remove it, and its click pages whichever list currentIndex names.
     */
    private View mFooterView;
    private ActivityLogic mLogic;
    /**
     * Current event; null until the first detail reply (case 8) arrives, which is why the click
     * handlers return early while it is null. Comment replies and edit results replace it again.
     */
    private EventInfo info;
    /**
     * Set by the share-URL reply (case 32) just before the share menu opens; the WeChat, Weibo and
     * SMS share paths pass or append it.
     */
    private String shareUrl;
    /**
     * Distance string from the optional "dis" extra; when present, updateView shows it formatted
     * by Utils.getDistance, otherwise eventDistance keeps its layout text.
     */
    private String dis = null;
    private ImageView mapIcon;
    // 其他总信息部分
    private ImageView eventHead;
    // 图片点击浏览
    private RelativeLayout moreImageLayout;
    
    // 单个图片显示
    private ImageView singleImage;
    private ImageView icon_enter_image4;
    private BottomMenu mBottomMenu = null;
    /**
     * Menu entries for BottomMenu, one map per item with the keys id, text and img_id; rebuilt on
     * every showShareMenu call.
     */
    private ArrayList<HashMap<String, Object>> itemList = null;
    /**
     * Created anew on each detail_reply click; REQ_SELECT_PIC results are passed to the most
     * recent one.
     */
    private EventCommentPop commentPop;
    private TextView eventTheme, eventTag, eventPublishTime;
    private TextView eventIntroduce;
    private TextView applyCount, replyCount, joinText;
    // 评论
    private TextView replyText;
    private TextView eventDistance;
    private AlwaysMarqueeTextView eventWhoCreated, eventTime, eventAddress;
    // 一些变量
    private int appliedPage = 1, replyPage = 1;
    /**
     * Event id from the "id" intent extra; used for every detail request and as the id or post_id
     * parameter when paging.
     */
    private String event_id;
    /**
     * Which list showListStyle last displayed: 0 for applicants, 1 for comments. updateView and
     * the comment reply redraw with it, so the chosen tab survives refreshes.
     */
    private int state = 0;
    // 2 表示当前用户已申请
    private int ownStatus = 0;
    /**
     * Filled by the location listener just before applyProcess sends them with the application.
     */
    private double latitude, longitude;
    // 是否是创建者
    private boolean isOwner = false;
    private FinalBitmap finalBitmap;
    private BitmapDisplayConfig displayConfig;
    private UserInfoManager userInfoManager;
    /**
     * Color for the number part of the applicant and reply labels, applied through
     * Utils.getColorSpannBuilder.
     */
    private int yellowColor;
    /**
     * Paging parameters shared by both lists: init puts index 1 and size 10, and loadMoreData
     * overwrites index and adds id or post_id. A key added for one list stays in the map after
     * switching to the other.
     */
    private Map<String, String> map;

    /**
     * Location client used only for applying; its listener is locationListen, and onDestroy
     * finishes it and drops the reference.
     */
    private MapLocation mMapLocation;
    /**
     * Copies of info's applicant and comment lists that the adapters hold. showListStyle refills
     * them from info, and the paging replies append to both these copies and info, so a later
     * refill keeps the pages already loaded.
     */
    private List<EventUserInfo> eventUserInfolist = new ArrayList<EventUserInfo>();
    private List<EventCommentInfo> commentInfoList = new ArrayList<EventCommentInfo>();

    /**
     * True after an application succeeds and until it is cancelled; the next detail reply (case 8)
     * uses it to also refresh the event's chat group.
     */
    private boolean isApplySuccsss = false;
    /**
     * Tab last chosen by tapping a count label; it decides which list the footer pages. It starts
     * at 0, and only the two count-label clicks change it.
     */
    private int currentIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.event_detail, R.layout.business_event_detail_layout, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
        event_id = getIntent().getStringExtra("id");
        if (event_id == null) {
            GoloActivityManager.create().finishActivity(this);
        }
        // findView must come before init: the detail request started in init leads to updateView,
        // which fills these views.
        findView();
        init();

    }

    /**
     * Reads the optional extras, sets up image loading, registers for the logic replies and starts
     * the detail request under a loading dialog that case 8 of the listener dismisses on either
     * outcome.
     */
    private void init() {
        if (getIntent().hasExtra("dis")) {
            // 距离
            dis = getIntent().getStringExtra("dis");
        }

        // Login state and user id are read from this instance at each click rather than cached, so
        // signing in elsewhere takes effect on the next tap.
        userInfoManager = Singlton.getInstance(UserInfoManager.class);
        finalBitmap = new FinalBitmap(this);
        // One display config serves every image here; the same default drawable shows while
        // loading and when loading fails.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawable = resources.getDrawable(R.drawable.golo_other_default_image);
        displayConfig.setLoadingDrawable(drawable);
        displayConfig.setLoadfailDrawable(drawable);
        yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);

        if (mLogic == null) {
            mLogic = ActivityLogic.getInstance(this);
        }
        // Registers for the reply ids this screen handles, and each of them has a case in
        // listener.onMessageReceive: 8 detail, 9 apply, 19 cancel apply, 20 reply, 17 cancel or
        // delete, 23 chat id, 32 share URL, 34 and 35 paging. onDestroy removes the registration.
        mLogic.addListener(listener, new int[] { 8, 9, 19, 20, 17, 23, 32, 34, 35 });
        if (memberAdapter == null) {
            memberAdapter = new ApplyMemberAdapter(this, finalBitmap);
        }
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, this, finalBitmap);
        }

        // Page 1 with 10 per page. loadMoreData increments the page before using it, so the first
        // load-more asks for index 2. The 10 matches the thresholds in showFooterView and the
        // paging replies.
        map = new HashMap<String, String>();
        map.put("index", String.valueOf(1));
        map.put("size", String.valueOf(10));

        // Location is requested only when a non-owner taps the join button; the result lands in
        // locationListen.
        mMapLocation = new MapLocation();
        mMapLocation.setRequestLocationListener(locationListen);

        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        mLogic.getEventDetail(event_id);

    }

    /**
     * Looks up the views once. The count labels, the join and reply buttons and the map icon send
     * clicks to onClick(View); the creator label gets its click listener only in updateView.
     */
    private void findView() {

        eventHead = (ImageView) findViewById(R.id.face_image);
        mapIcon = (ImageView) findViewById(R.id.location);

        singleImage = (ImageView) findViewById(R.id.image_single_show_image);
        icon_enter_image4 = (ImageView) findViewById(R.id.icon_enter_image4);

        eventTheme = (TextView) findViewById(R.id.event_theme); // 事件标题
        eventTag = (TextView) findViewById(R.id.event_tag); // 事件标签
        eventPublishTime = (TextView) findViewById(R.id.publish_time);// 事件发布时间
        eventIntroduce = (TextView) findViewById(R.id.event_introduce); // 事件简介

        applyCount = (TextView) findViewById(R.id.apply_members); // 申请人群
        replyCount = (TextView) findViewById(R.id.reply_infos); // 评论条数
        joinText = (TextView) findViewById(R.id.want_join); // 申请加入群
        replyText = (TextView) findViewById(R.id.detail_reply); // 评论

        eventDistance = (TextView) findViewById(R.id.event_distance); // 事件距离

        // 其他信息部分
        eventWhoCreated = (AlwaysMarqueeTextView) findViewById(R.id.event_who_created); // 创建人
        eventTime = (AlwaysMarqueeTextView) findViewById(R.id.event_time); // 事件时间
        eventAddress = (AlwaysMarqueeTextView) findViewById(R.id.event_address); // 事件地点

        moreImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout); // 多張圖片顯示

        mListView = (CusListView) findViewById(R.id.event_detail_list);
        // 初始化footer view
        mFooterView = loadMoreView();
        // The footer is attached here so the list starts with it; showListStyle removes it when
        // there is nothing more to load.
        mListView.addFooterView(mFooterView);
        // 设置事件监听
        joinText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        replyCount.setOnClickListener(this);
        applyCount.setOnClickListener(this);
        mapIcon.setOnClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));

    }

    /**
     * Handles title-bar menu taps by index, and what each index means depends on the menu
     * updateView installed. For the creator of an event in any state other than 0 or -2, the menu
     * is cancel, modify, share (0, 1, 2); in states 0 and -2 it is a single delete icon (0). For
     * other users, index 0 fetches a share URL and 1 or 3 adds a favorite.
     */
    @Override
    protected void rightClick(int id) {
        if (info == null) {
            return;
        }
        if (!NetConnectUtil.isConnected(context)) {
            Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (id) {
        case 0:
            if (isOwner) {
                // States 0 and -2 are the ones updateView labels as deletable; an event in any
                // other state is cancelled instead. The result arrives as id 17 in the listener.
                if (info.getState() != 0 && info.getState() != -2) {
                    // 取消
                    mLogic.destroyEvent(info, "cancel");
                } else {
                    // 删除
                    mLogic.destroyEvent(info, "delete");
                }
            } else {
                // The share URL comes back as id 32, and that reply opens the share menu.
                mLogic.getShareUrl(info.getId());
            }
            break;
        case 1:

            if (isOwner) {
                // 修改
                Intent intent = new Intent(this, CreateActivity.class);
                intent.putExtra(CreateActivity.KEY, info);
                // Seller builds add an action_key extra for the edit screen.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
                    intent.putExtra("action_key", "seller_business_updata");
                // The edited event comes back in onActivityResult under REQ_MODIFY_EVENT and is
                // redrawn there.
                startActivityForResult(intent, REQ_MODIFY_EVENT);
            } else {
                // 收藏
                collectEvent();
            }
            break;
        case 2:
            mLogic.getShareUrl(info.getId());
            break;
        case 3:
            // 收藏
            collectEvent();
            break;
        default:
            break;
        }
    }

    /**
     * Runs the base class handling first, then dispatches view clicks. Every case needs the loaded
     * event and a network connection, so both are checked before the switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (info == null) {
            return;
        }
        if (!NetConnectUtil.isConnected(context)) {
            Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
        case R.id.image_show_layout:
            List<List<String>> imageList = info.getImages();
            final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
            // Each image entry is read as a list with the thumbnail at index 0 and the full image
            // at index 1; all images are passed to the viewer, which opens at the first.
            for (int i = 0; i < imageList.size(); i++) {
                MessageObj obj = new MessageObj();
                obj.setUri(info.getImages().get(i).get(1));
                obj.setThumb(info.getImages().get(i).get(0));
                mesList.add(obj);
            }
            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
            tmpIntent.putExtra("BUNDLE", mesList);
            tmpIntent.putExtra("IMAGEPOSITION", 0);
            tmpIntent.setClass(BusinessActivityDetail.this, ShowImageDetailActivity.class);
            startActivity(tmpIntent);
            break;
        // Opens a single chat with the creator's uid, titled with group_name; users who are not
        // signed in go to login instead.
        case R.id.event_who_created:
            // 进入与创建人的单聊
            if (userInfoManager.checkIsLogin()) {
                Intent intent = new Intent(context, MessageActivity.class);
                ChatRoom chatRoom = new ChatRoom(info.getUid(), info.getGroup_name(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", chatRoom);
                intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                intent.putExtra("Conversation", "Conversation");
                context.startActivity(intent);
            } else {
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
            }
            break;
        // The map search opens only when both destination coordinates exist; updateView hides this
        // icon otherwise.
        case R.id.location:
            Intent locationIntent = new Intent(BusinessActivityDetail.this, LocationSearchActivity.class);
            if (info.getDes_lat() != null && info.getDes_lon() != null) {
                LcLatlng latlng = new LcLatlng(info.getDes_lat(), info.getDes_lon());
                locationIntent.putExtra("type", "1");
                locationIntent.putExtra("point", latlng);
                startActivity(locationIntent);
            }
            break;
        // The two count labels act as tabs: they set currentIndex, which the footer pages with,
        // and redraw the list.
        case R.id.apply_members:
            currentIndex = 0;
            showListStyle(currentIndex);
            break;
        case R.id.reply_infos:
            currentIndex = 1;
            showListStyle(currentIndex);
            break;
        case R.id.want_join:
            if (!userInfoManager.checkIsLogin()) {
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
            } else {
                // The creator's button cancels or deletes the event, using the same state test as
                // rightClick; the reply arrives as id 17.
                String userId = userInfoManager.getUserId();
                // 发起人
                if (userId != null && userId.equals(info.getUid())) {
                    // 判断是取消还是删除
                    if (info.getState() != 0 && info.getState() != -2) {
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        mLogic.destroyEvent(info, "cancel");
                    } else {
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        mLogic.destroyEvent(info, "delete");
                    }

                } else { //申请人
                    // 取消申请
                    if (ownStatus == 2) {
                        // ownStatus 2 means getOwnStatus found this user among the applied ids;
                        // the reply arrives as id 19.
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        mLogic.cancelApply(info);
                    } else {
                        // 申请流程
                        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                        // Applying waits for a location fix: locationListen stores it and calls
                        // applyProcess, and the dialog shown here stays open until the apply reply
                        // arrives.
                        mMapLocation.requestLocation(context);

                    }

                }
            }
            break;
        case R.id.detail_reply:
            if (!userInfoManager.checkIsLogin()) { // 用户未登录跳转到登录状态
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
                return;
            } else {
                // The popup reports back through onSubmit, which sends the comment together with
                // any picked images.
                commentPop = new EventCommentPop(this);
                commentPop.setListener(this);
            }
            break;
        }

    }

    /**
     * 收藏事件详情
     * 事件 Type 为 event
     * 
     */
    private void collectEvent() {
        if (userInfoManager.checkIsLogin()) {
            // The favorite carries the whole EventInfo; users who are not signed in are sent to
            // login instead.
            FavorParent favorParent = new FavorParent();
            favorParent.setType("event");
            favorParent.setEventInfo(info);

            try {
                MyFavoriteReportInterface favoriteReportInterface = new MyFavoriteReportInterface(this);
                favoriteReportInterface.collectAdd(favorParent, false, new HttpResponseEntityCallBack<FavorParent>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
                        // stateCode 4 is treated as success, as in the group-detail callback in
                        // the listener. A result flag of "0" gets the already-favorited message,
                        // and any other flag gets the success message.
                        switch (stateCode) {
                        case 4:
                            if ("0".equals(result.getFlag())) {
                                Toast.makeText(context, getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.map_fav_suc, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            Toast.makeText(context, R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                });

            } catch (Exception e) {
                // Any exception thrown while creating the interface or starting the request also
                // shows the failure message.
                e.printStackTrace();
                Toast.makeText(context, R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
            }

        } else {
            this.startActivity(new Intent(this, LoginActivity.class));
        }

    }

    /**
     * Redraws the whole page from an EventInfo; called by the detail reply and after an edit. It
     * also sets isOwner, the title menu and the join label, so the role-dependent behaviour of
     * rightClick and the join button depends on it having run.
     */
    private void updateView(EventInfo info) {
        if (dis != null) {
            eventDistance.setText(Utils.getDistance(dis));
        }

        eventTheme.setText(info.getSubject());
        if (!StringUtils.isEmpty(info.getLabel())) {
            eventTag.setVisibility(View.VISIBLE);
            eventTag.setText(info.getLabel());

        } else {
            eventTag.setVisibility(View.INVISIBLE);
        }

        // 其他信息更新
        eventWhoCreated.setText(info.getGroup_name());
        eventWhoCreated.setOnClickListener(this);

        eventAddress.setText(info.getAddr());
        eventIntroduce.setText(info.getDescription());
        // Each count is drawn as its formatted label, with the number part highlighted in
        // yellowColor.
        replyCount.setText(Utils.getColorSpannBuilder(yellowColor, String.format(getString(R.string.reply_count), info.getReplys()),
                String.valueOf(info.getReplys())));
        applyCount.setText(Utils.getColorSpannBuilder(yellowColor, String.format(getString(R.string.apply_count), info.getApplied()),
                String.valueOf(info.getApplied())));
        // ActivityLogic formats the time line from the start and end dates plus the cycle fields.
        eventTime.setText(mLogic.getTimeFormat(info.getStart_date(), info.getEnd_date(), info.getCycle_start(), info.getCycle_end()));

        if (info.getDes_lat() != null && info.getDes_lon() != null) {
            mapIcon.setVisibility(View.VISIBLE);
        } else {
            mapIcon.setVisibility(View.GONE);
        }
        // Redraws whichever list was showing (state), so a refresh keeps the chosen tab.
        showListStyle(state);
        // Must run before the join label below is set, because that label reads ownStatus.
        getOwnStatus();

        if (userInfoManager.getUserId() != null && userInfoManager.getUserId().equals(info.getUid())) {
            isOwner = true;
            // 创建者可以取消或删除事件
            if (info.getState() == 0 || info.getState() == -2) {
                // States 0 and -2 leave the creator only delete, and the join button then deletes
                // too, matching onClick.
                resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon });
                joinText.setText(getString(R.string.delete_event));
            } else {
                // For the creator of an active event, the menu is cancel, modify, share, in the
                // index order rightClick expects.
                resetTitleRightMenu(new int[] { R.string.cancel_event, R.string.modify_event, com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
                joinText.setText(getString(R.string.cancel_event));
            }
        } else { // 其他user
            isOwner = false;
            if (info.getState() == 0 || info.getState() == -2) {
                resetTitleRightMenu();
            }
            if (!userInfoManager.checkIsLogin()) {
                joinText.setText(getString(R.string.want_to_join));
            } else {
                if (ownStatus == 2) {
                    joinText.setText(getString(R.string.cancel_apply));
                } else {
                    joinText.setText(getString(R.string.want_to_join));
                }
            }

        }

        showImageView(info);

        // The created field is a millisecond timestamp, shown to the minute.
        eventPublishTime.setText(String.format(getString(R.string.publish_time),
                DateUtil.getTimeByTimeStampMillis(info.getCreated(), "yyyy-MM-dd HH:mm")));

    }

    /**
     * 根据图片数量显示图片
     * 
     * @param info
     */
    private void showImageView(EventInfo info) {
        List<List<String>> imageList = info.getImages();
        // mesList is filled below but read later by the click listeners, so each listener sees
        // every image even when it is created partway through the loop.
        final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();

        // 多张图显示
        for (int j = 0; j < moreImageLayout.getChildCount(); j++) {
            // All children of the multi-image layout are hidden first, so a redraw with fewer
            // images leaves no old thumbnails visible.
            moreImageLayout.getChildAt(j).setVisibility(View.GONE);
        }
        // 没有图片时不显示
        if (imageList == null) {
            return;
        }
        if (imageList.size() < 1) {
            return;
        }

        // Whenever the event has any image, the head image shows the first thumbnail.
        finalBitmap.display(eventHead, imageList.get(0).get(0), displayConfig);

        eventHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.putExtra("BUNDLE", mesList);
                tmpIntent.putExtra("IMAGEPOSITION", 0);
                tmpIntent.setClass(BusinessActivityDetail.this, ShowImageDetailActivity.class);
                startActivity(tmpIntent);
            }
        });

        // 大于1表示需要显示多个部分
        if (imageList.size() > 1) {

            moreImageLayout.setVisibility(View.VISIBLE);
            singleImage.setVisibility(View.GONE);

            // With more than three images, the layout itself becomes clickable (the
            // image_show_layout case in onClick) and the more-images hint appears; with two or
            // three images the layout gets no such listener.
            if (imageList.size() > 3) {
                moreImageLayout.setOnClickListener(this);
                // 显示更多图片提示
                icon_enter_image4.setVisibility(View.VISIBLE);
            }

            // 将可以显示的内容显示到页面上去
            for (int i = 0; i < imageList.size(); i++) {

                // Every image goes into mesList, but a child view is shown only for the first
                // three images, and only if the layout has a child at that index.
                MessageObj obj = new MessageObj();
                obj.setUri(imageList.get(i).get(1));
                obj.setThumb(imageList.get(i).get(0));
                mesList.add(obj);

                // 如果位置不够，那么也不必显示可能会引起数组越界

                ImageView maskImageView = (ImageView) moreImageLayout.getChildAt(i);
                if (maskImageView != null && i < 3) {
                    maskImageView.setVisibility(View.VISIBLE);

                    finalBitmap.display(maskImageView, imageList.get(i).get(0), displayConfig);

                    // The tag records the child index, which is also the image's index in mesList.
                    // Example: with 5 images, children 0 to 2 show thumbnails 0 to 2 with tags 0
                    // to 2, mesList holds 5 entries, and tapping child 1 opens the viewer at
                    // position 1.
                    maskImageView.setTag(i);
                    maskImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到展示框
                            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                            tmpIntent.putExtra("BUNDLE", mesList);
                            tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
                            tmpIntent.setClass(BusinessActivityDetail.this, ShowImageDetailActivity.class);
                            startActivity(tmpIntent);

                        }
                    });
                }
            }
        } else if (imageList.size() == 1) {
            // 显示一个大图
            moreImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);
            MessageObj obj = new MessageObj();
            // The full-image uri is set only when the entry has a second element; a one-element
            // entry keeps just the thumbnail.
            if (imageList.get(0).size() > 1) {
                obj.setUri(imageList.get(0).get(1));
            }
            obj.setThumb(imageList.get(0).get(0));
            mesList.add(obj);
            finalBitmap.display(singleImage, imageList.get(0).get(0), displayConfig);
            singleImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转图片展示
                    Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                    tmpIntent.putExtra("BUNDLE", mesList);
                    tmpIntent.putExtra("IMAGEPOSITION", 0);
                    tmpIntent.setClass(BusinessActivityDetail.this, ShowImageDetailActivity.class);
                    startActivity(tmpIntent);
                }
            });
        } else {
            moreImageLayout.setVisibility(View.GONE);
            singleImage.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the footer in code as a white, full-width row with a centered 14sp hint. Tapping
     * anywhere on the row pages the list named by currentIndex.
     */
    private View loadMoreView() {

        // 前置定义
        AbsListView.LayoutParams paraParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(paraParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView more = new TextView(context);
        AbsListView.LayoutParams moreParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        more.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        more.setPadding(5, 20, 5, 20);
        more.setLayoutParams(moreParams);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        more.setText(R.string.event_apply_need_more_tips);

        layout.addView(more, params);
        
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
             // 根据状态加载属性
                loadMoreData(currentIndex, map);
                
            }
        });
        return layout;

    }

    /**
     * 
     * @param state 表示加载哪个页面
     */
    private void loadMoreData(int state, Map<String, String> map) {
        // Increments the page counter for the chosen list and requests that page; replies arrive
        // as id 34 for applicants and 35 for comments. Example: the first tap on the applicant
        // footer moves appliedPage from 1 to 2 and requests index 2, size 10, with id set to
        // event_id.
        switch (state) {
        case 0:
            appliedPage++;
            map.put("index", String.valueOf(appliedPage));
            map.put("id", event_id);
            mLogic.getApplyUsers(map);
            break;
        case 1:
            replyPage++;
            map.put("index", String.valueOf(replyPage));
            map.put("post_id", event_id);
            mLogic.getEventComments(map);
            break;
        default:
            break;
        }
    }

    /**
     * 定位加申请后流程
     */
    private void applyProcess() {
        // 已过期的事件不能申请
        if (info.getState() == -2) {
            // Expired events (state -2) stop here, so this path must close the dialog that the
            // join click opened.
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
            return;
        }
        // 申请
        mLogic.applyEvents(info, latitude, longitude, null);
    }

    /**
     * Drops the first applicant with this user id from info's own list, so a later showListStyle
     * refill no longer shows that user. break ends the loop right after iterator.remove, which is
     * the only removal the iterator allows while iterating.
     */
    private void removeApplyMember(String user_id) {
        if (info.getUserList() != null) {
            Iterator<EventUserInfo> iterator = info.getUserList().iterator();
            while (iterator.hasNext()) {
                EventUserInfo temp = iterator.next();
                if (temp.getUser_id().equals(user_id)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 判断当前用户是否已申请
     */
    private void getOwnStatus() {

        // This method only ever raises ownStatus to 2; case 19 in the listener is what sets it
        // back to 0. It compares against ApplicationConfig.getUserId, while updateView checks
        // ownership through UserInfoManager.
        if (info.getAppliedUserIds() != null) {
            for (int i = 0; i < info.getAppliedUserIds().size(); i++) {

                if (info.getAppliedUserIds().get(i).equals(ApplicationConfig.getUserId())) {
                    ownStatus = 2;
                    break;
                }
            }
        }

    }

    /**
     * 显示申请列表或者评论列表
     * 
     * @param state 0 是申请 1是评论相关
     */
    private void showListStyle(int state) {
        // Records the tab, decides on the footer, recolors the tab labels and sets the matching
        // adapter. The footer is considered only when fewer items are loaded than the event's
        // total. Example: applied 25 with 10 users loaded calls showFooterView(0), while 10 of 10
        // removes the footer.
        this.state = state;
        switch (state) {
        case 0:
            if (info.getUserList() != null && info.getUserList().size() < info.getApplied()) {
                // 显示需要加载更多内容
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0) {
                    if (mFooterView != null) {
                        mListView.removeFooterView(mFooterView);
                    }
                }
            }

            applyCount.setTextColor(getResources().getColor(R.color.events_title));
            // 切换状态
            replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            if (info.getUserList() != null) {
                // The copy is refilled from info rather than appended to, so info's list must
                // already hold any paged items.
                eventUserInfolist.clear();
                eventUserInfolist.addAll(info.getUserList());
                memberAdapter.setData(eventUserInfolist);
            }

            // setAdapter replaces the list content, which is how switching tabs swaps between
            // applicants and comments.
            mListView.setAdapter(memberAdapter);
            break;
        case 1:
            // The same rule applies to comments, with replys as the total.
            if (info.getComments() != null && info.getComments().size() < info.getReplys()) {
                // 显示需要加载更多
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0) {
                    if (mFooterView != null) {
                        mListView.removeFooterView(mFooterView);
                    }
                }
            }
            applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            // 切换状态
            replyCount.setTextColor(getResources().getColor(R.color.events_title));
            if (info.getComments() != null) {
                commentInfoList.clear();
                commentInfoList.addAll(info.getComments());
                commentAdapter.setData(commentInfoList);
            }

            mListView.setAdapter(commentAdapter);
            break;
        default:
            break;
        }
    }

    /**
     * 判断显示加载更多
     * 
     * @param index
     */
    private void showFooterView(int index) {
        // The footer is removed first so it is never added twice.
        if (mListView.getFooterViewsCount() > 0) {
            if (mFooterView != null) {
                mListView.removeFooterView(mFooterView);
            }
        }
        switch (index) {
        case 0:
            // The footer is added back only when the total exceeds one page of 10. Example: 25
            // applicants with 10 loaded adds it; 8 applicants with 5 loaded leaves it removed,
            // since 8 is not above 10.
            if (info.getApplied() > 10 && mFooterView != null) {
                mListView.addFooterView(mFooterView);
            }
            break;
        case 1:
            if (info.getReplys() > 10 && mFooterView != null) {
                mListView.addFooterView(mFooterView);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds eight menu items from two index-aligned arrays and shows them against the title-bar
     * anchor; the chosen item comes back in onClick(int).
     */
    private void showShareMenu(View title_right_layout) {
        ShareSdkManager.getInstance().initSDK(context);
        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();

        // 注意以下参数与 menuDrawables一一对应 8个
        String[] menuString;
        // Seller builds change only the first label.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.seller_bottom_menu_sub_golo_friend),
                    resources.getString(R.string.find_group_golo_text), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
        } else {
            menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                    resources.getString(R.string.find_group_golo_text), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
        }
        int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
        // 组装菜单数据，菜单 id 从 2130706432 开始
        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The item id is the base 2130706432 plus the index, so onClick(int) sees base + 0 for
            // the first entry through base + 7 for the contacts entry.
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    /**
     * Closes the menu, then acts on the item id: base + 0 forwards a chat message, + 1 picks car
     * groups, + 5 shares to WeChat, + 6 to Weibo and + 7 to phone contacts. Ids + 2 to + 4 fall to
     * default and only close the menu.
     */
    @Override
    public void onClick(int id) {
        mBottomMenu.dismissShareMenu();
        switch (id) {
        case 2130706432:
            if (userInfoManager.checkIsLogin()) {
                try {
                    ChatMessage message1 = new ChatMessage();
                    message1.setRoomType(MessageParameters.Type.single.name());
                    message1.setSpeakerId(ApplicationConfig.getUserId());
                    message1.setStatus(ChatMessage.STATUS.init.name());
                    message1.setFlag(ChatMessage.FLAG.read.name());
                    message1.setType(1);
                    // The time is the local clock corrected by the server offset kept in
                    // MessageParameters.
                    message1.setTime((System.currentTimeMillis() + MessageParameters.server_time_deviation));
                    message1.setText(String.format(getString(R.string.event_share_info), ""));
                    // The activity payload carries only the event id and category; the text
                    // placeholder is filled with an empty string.
                    JSONObject object = new JSONObject();
                    object.put("id", info.getId());
                    object.put("cat", info.getCat());
                    message1.putContentJsonObject("activity", object);
                    // RecentlyChatActivity receives the prepared message under "forward" and the
                    // recipient is chosen there.
                    Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                    forwardIntent.putExtra("forward", message1);
                    startActivity(forwardIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // 用户未登录跳转到登录状态
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
            }
            break;
        case 2130706433:
            if (userInfoManager.checkIsLogin()) {
                Intent intent = new Intent(context, MyCarGroupActivity.class);
                intent.putExtra("flag", 19); // 19事件分享
                // The chosen group ids come back in onActivityResult as REQ_SELECT_CAR_GROUP.
                startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
            } else { // 用户未登录跳转到登录状态
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
            }
            break;
        case 2130706437:

            // The text is the share template filled with share_by_golo, sent with a fixed picture
            // URL resource and the link from case 32.
            ShareSdkManager.getInstance().shareToWxfriends(this,
                    String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)),
                    resources.getString(R.string.friends_share_pic_url), shareUrl);
            break;
        case 2130706438:
            ShareSdkManager.getInstance().shareToSinaWeibo(this,
                    String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)),
                    resources.getString(R.string.friends_share_pic_url), shareUrl);
            break;
        case 2130706439:
            // The chosen contacts come back with resultCode 200 and are texted the share message
            // followed by shareUrl.
            showActivityForResult(context, MobileSelectActivity.class, REQ_SELECT_PHONE);
            break;
        default:
            break;
        }
    }

    /**
     * Returns the latest event to the caller under CreateActivity.KEY with RESULT_OK; if no event
     * has loaded, no result is set.
     */
    @Override
    protected void leftClick() {
        if (info != null) {
            Intent intent = new Intent();
            intent.putExtra(CreateActivity.KEY, info);
            setResult(RESULT_OK, intent);
        }

        GoloActivityManager.create().finishActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result before the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && info != null) {
            Intent intent = new Intent();
            intent.putExtra(CreateActivity.KEY, info);
            setResult(RESULT_OK, intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives every reply registered in init. args[0] is the status flag ("suc" on success), and
     * args[1] carries the payload or an error code. Many cases read info, which case 8 sets.
     */
    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int id, Object... args) {
            // The cast assumes every reply puts a String first.
            String flag = (String) args[0];
            // suc 表示请求成功
            switch (id) {
            case 8: // 获取事件详情
                GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                if (flag.equals("suc")) {
                    // The fresh copy replaces info, and updateView redraws everything from it.
                    info = (EventInfo) args[1];
                    updateView(info);
                    // After a successful application, the event's chat group is fetched. On
                    // stateCode 4, a group-list update event is sent for the chat id and the
                    // message history listeners are notified.
                    if (isApplySuccsss) {
                        GroupInterface groupInterface = new GroupInterface(context);
                        groupInterface.getGroupDetail(info.getChat_id(), new HttpResponseEntityCallBack<GroupEntity>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, GroupEntity result) {
                                if (stateCode == 4) { //获取成功,返回
                                    ChatInterface.sendEvent(ContactEvent.Code.updateGroupList, ContactEvent.Result.successfully, info.getChat_id());//刷新界面
                                    WorkTask.notifyMessageHistoryListener();
                                }
                            }
                        });
                    }
                    
                } else {
                    // A "delete" flag means the event no longer exists. This branch calls
                    // finishActivity without an argument, while the other failure branch names
                    // this activity.
                    if (flag.equals("delete")) {
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                        GoloActivityManager.create().finishActivity();
                    } else {
                        Toast.makeText(BusinessActivityDetail.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                        GoloActivityManager.create().finishActivity(BusinessActivityDetail.this);
                    }
                }
                break;
            case 9: // 申请事件
                //错误情况有： 取消的活动，已经删除，已经逾期，已经参与其它活动
                if (flag.equals("suc")) {
                    // The flag makes the next detail reply also refresh the chat group.
                    isApplySuccsss = true;
                    Toast.makeText(BusinessActivityDetail.this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
                    //重新去请求网络，刷新获取报名列表
                    mLogic.getEventDetail(event_id);
                    joinText.setText(getString(R.string.cancel_apply));
                } else {
                    // On failure args[1] holds the server code, and Integer.parseInt throws if it
                    // is not numeric. Codes not listed below get a general message.
                    int code = Integer.parseInt(args[1].toString());
                    // 1022 一个用户只能申请一个活动
                    if (code == 1022 || code == 100400) {
                        // Each recognised code closes the dialog and shows its own message.
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.only_apply_one_event, Toast.LENGTH_SHORT).show();
                    } else if (code == 100402 || code == 100412) {
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
                    } else if (code == 100414) {
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                    } else if (code == 100418) {
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                    } else if (code == 100411) {
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_has_activity, Toast.LENGTH_SHORT).show();
                    } else if (code == 1015) {
                       //错误码 code=1015,之前取消了报名的情况
                        Toast.makeText(BusinessActivityDetail.this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
                        // The refresh through case 8 is what closes the dialog on this path.
                        mLogic.getEventDetail(event_id);
                        joinText.setText(getString(R.string.cancel_apply));
                    } else {
                        GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                        Toast.makeText(BusinessActivityDetail.this, R.string.event_apply_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 20: // 回复事件
                if (flag.equals("suc")) {
                    GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                    // 更新显示
                    info = (EventInfo) args[1];
                    // 更新回复条数
                    replyCount.setText(Utils.getColorSpannBuilder(yellowColor, String.format(getString(R.string.reply_count), info.getReplys()),
                            String.valueOf(info.getReplys())));
                    // showListStyle, called right after, refills the comment copy from the new
                    // info, sets the adapter again and keeps the current tab.
                    commentAdapter.setData(info.getComments());
                    showListStyle(state);
                } else {
                    GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                    Toast.makeText(BusinessActivityDetail.this, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 17: // 取消或删除事件
                GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                if (flag.equals("suc")) {
                    // args[1] echoes the action that was passed to destroyEvent.
                    String action = (String) args[1];
                    if ("delete".equals(action)) {
                        Toast.makeText(context, R.string.delete_ok, Toast.LENGTH_SHORT).show();
                        // The screen is closed by class, since the event is gone.
                        GoloActivityManager.create().finishActivity(BusinessActivityDetail.class);
                    } else {
                        // After a cancel, the page switches to delete mode: the join label and the
                        // title menu match the delete branch of updateView.
                        joinText.setText(R.string.delete_event);
                        resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon });
                        Toast.makeText(context, R.string.event_cancel_success, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 19: // 取消申请
                GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
                // 判断是否成功
                if (flag.equals("suc")) {
                    isApplySuccsss = false;
                    ownStatus = 0;
                    // The label is drawn from applied - 1 before setApplied stores that value.
                    // Example: 12 applicants shows 11, and info then holds 11.
                    applyCount.setText(Utils.getColorSpannBuilder(yellowColor, String.format(getString(R.string.apply_count), info.getApplied() - 1),
                            String.valueOf(info.getApplied() - 1)));

                    joinText.setText(getString(R.string.want_to_join));
                    // The user is removed from both info's list and the adapter, so the current
                    // list and any later refill agree.
                    removeApplyMember(ApplicationConfig.getUserId());
                    memberAdapter.removeItem(ApplicationConfig.getUserId());
                    info.setApplied(info.getApplied() - 1);
                    Toast.makeText(BusinessActivityDetail.this, R.string.cancel_apply_right, Toast.LENGTH_SHORT).show();
                }
                break;
            case 32: // 分享链接
                if (flag.equals("suc")) {
                    shareUrl = (String) args[1];
                    // The menu opens only once the URL is known; title_right_layout is the anchor
                    // from the base activity.
                    showShareMenu(title_right_layout);
                }
                break;
            case 34: // 加载更多申请人
                if (flag.equals("suc")) {
                    // Unchecked cast; the logic delivers the page as a list.
                    List<EventUserInfo> userInfolist = (List<EventUserInfo>) args[1];
                    // 返回数据少于10条说明没有更多数据
                    if (userInfolist.size() < 10) {
                        // A short page ends paging: fewer than 10 items removes the footer.
                        // Example: 25 applicants arrive in pages of 10, 10 and 5, and the third
                        // reply removes it.
                        mListView.removeFooterView(mFooterView);
                    }

                    eventUserInfolist.addAll(userInfolist);
                    // 还要更新info中的userlist信息，当add或者删除的时候存储
                    info.getUserList().addAll(userInfolist);
                    memberAdapter.setData(eventUserInfolist);
                    memberAdapter.notifyDataSetChanged();
                } else if (flag.equals("fail")) { // 失败说明没有更多的参与人员
                    // Any failed page is read as no more data, and the footer is removed.
                    Toast.makeText(BusinessActivityDetail.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    mListView.removeFooterView(mFooterView);
                }
                break;
            case 35: // 加载更多评论
                if (flag.equals("suc")) {
                    List<EventCommentInfo> commentList = (List<EventCommentInfo>) args[1];
                    // 返回数据少于10条说明没有更多数据
                    if (commentList.size() < 10) {
                        // The same short-page rule as for applicants applies here.
                        mListView.removeFooterView(mFooterView);
                    }
                    commentInfoList.addAll(commentList);
                    // 还要更新info中的comment信息，当add或者删除的时候存储
                    info.getComments().addAll(commentList);
                    commentAdapter.setData(commentInfoList);
                    commentAdapter.notifyDataSetChanged();
                } else if (flag.equals("fail")) { // 失败说明没有更多的评论
                    Toast.makeText(BusinessActivityDetail.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    mListView.removeFooterView(mFooterView);
                }
                break;
            case 23: // 更新聊天 id
                if (flag.equals("suc")) {
                    // Stores the chat id that case 8 later uses for the group refresh.
                    info.setChat_id(args[1].toString());
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Passed to the car-group share, and only success is reported. The toast is posted with
     * runOnUiThread so it runs on the main thread whichever thread calls back.
     */
    SendTask.Callback callback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
                }
            });
        }

        public void sendSuccessfully(String id) {
        }

        @Override
        public void sendFailed() {
        }
    };

    private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int statusCode, LocationResult result) {
            // A non-null result with code 0 counts as a fix: updates stop, the coordinates are
            // stored and the application is sent. Any other outcome requests again with no retry
            // limit in this listener, so the progress dialog stays open until a fix arrives.
            if (result != null && result.getCode() == 0) {
                mMapLocation.locationStop();
                latitude = result.getLclatlng().latitude;
                longitude = result.getLclatlng().longitude;
                applyProcess();
            } else {
                // 定位失败的情况下重新请求定位
                mMapLocation.requestLocation(context);
            }
        }
    };

    /**
     * RESULT_OK results are matched by request code; the phone-contact picker answers with
     * resultCode 200 instead, which the second branch handles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQ_MODIFY_EVENT:
                // The edited event replaces info, and the page is redrawn, including the owner
                // menu and the lists.
                info = (EventInfo) data.getSerializableExtra(CreateActivity.KEY);
                updateView(info);
                break;
            case REQ_SELECT_CAR_GROUP:
                @SuppressWarnings("unchecked")
                List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
                // A missing or empty selection sends nothing.
                if (groupIds != null && groupIds.size() > 0) {
                    SendMessageTask sendTask = new SendMessageTask();
                    try {
                        // Sends an activity message to the selected groups with the share text,
                        // event id and category; callback reports success.
                        sendTask.sendActivityMessage(groupIds, String.format(getString(R.string.event_share_info), ""), info.getId(), "" + info.getCat(), MessageParameters.Type.group,
                                callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case REQ_SELECT_PIC:
                // The picked images go to the comment popup created by the last detail_reply
                // click.
                List<ImgThumbBean> imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
                commentPop.addImage(imgs);
                break;
            }
        } else if (resultCode == 200) {
            // 手机通讯录好友
            switch (requestCode) {
            case REQ_SELECT_PHONE:
                if (data != null) {
                    @SuppressWarnings("unchecked")
                    List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                    // The SMS text is the share template followed directly by shareUrl.
                    GoloIntentManager.startPhoneMessege(BusinessActivityDetail.this, inviteList,
                            String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)) + shareUrl);
                }
                break;
            }
        }
    }

    /**
     * Removes the listener so the shared ActivityLogic stops delivering replies here, clears the
     * image memory cache, stops pending image tasks and then finishes location.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogic.removeListener(listener);
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        mMapLocation.locationFinish();
        mMapLocation = null;
    }

    /**
     * Handles taps inside a comment row, and only the reply button acts. It opens a text popup
     * addressed to the comment's author and sends through ActivityLogic.reply with that user and 0
     * as the last argument; the answer arrives as id 20.
     */
    @Override
    public void onItemClick(View view, int position) {
        EventCommentInfo commentInfo = (EventCommentInfo) commentAdapter.getItem(position);
        final UserInfo userInfo = commentInfo.getUserInfo();
        switch (view.getId()) {
        case R.id.reply:
            // 回复操作
            if (!userInfoManager.checkIsLogin()) { // 用户未登录跳转到登录状态
                startActivity(new Intent(BusinessActivityDetail.this, LoginActivity.class));
            } else {

                CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

                    @Override
                    public void commentSend(String message) {
                        mLogic.reply(info, message, null, userInfo, 0);
                    }

                    @Override
                    public void voiceSend(String path, String time) {

                    }
                };

                // The popup title is the reply-to template filled with the author's nickname; the
                // listener above ignores voice input.
                new CommentPopupWindow(this, commentListener, String.format(getString(R.string.event_reply_to), userInfo.getNick_name()), new Object[] { new byte[0] });
            }
            break;
        }
    }

    /**
     * Called by EventCommentPop. The image paths are converted by ActivityLogic and sent as a new
     * comment with no target user and 1 as the last argument; case 20 closes the dialog shown
     * here.
     */
    @Override
    public void onSubmit(String comment, List<String> list) {
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        mLogic.reply(info, comment, mLogic.convertElementToList(list), null, 1);
    }

}
