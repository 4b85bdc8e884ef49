/*
 * Shows one event in detail: it loads the event for the id passed in the intent, renders its
 * fields, images and up to three log thumbnails, and lets the user switch a single list between
 * applicants, comments and shared cars, loading further pages on demand. Requests go through
 * ActivityLogic, and the answers come back to the one PropertyListener keyed by message number (8
 * detail, 9 apply, 19 cancel apply, 20 reply, 17 delete or cancel, 23 chat id, 32 share url, 34,
 * 35 and 38 list pages). That listener rewrites the shared field info and the adapters' lists.
 * Applying is a chain: the join button starts a location request, the location callback calls
 * applyProcess, and that may open a car picker whose result in onActivityResult finally sends
 * applyEvents. The event's creator uses the same button and the title menu to delete or cancel
 * instead. The three listeners registered in onCreate and initData are removed in onDestroy.
 */
package com.renvenix.golo3.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.EventLogPushMsg;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.adapter.ApplyMemberAdapter;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.event.adapter.ShareCarAdapter;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseCallBack;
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
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ValidateInfoDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetail extends BaseActivity implements EventCommentPop.onSubmitCommentListener, CommentAdapter.OnItemClickListen, BottomMenu.CallBackListener {

    /**
     * Group information interface, created once in onCreate and used by startToChat to check the
     * group before a chat is opened.
     */
    private GroupInformationInterface gi;
    /**
     * The loaded event; null until the first successful detail answer (message 8). onClick returns
     * early while it is null, and most helpers read it without a null check, so they must only run
     * after the detail has arrived.
     */
    private EventInfo info;
    private TextView titleText;// 活动主题
    private TextView tagText;// 活动标签
    private TextView whoText;// 活动创建者
    private TextView timeText;// 活动时间
    private TextView addrText;// 活动地址
    private TextView disText;// 距离
    private TextView limitText;// 限制人数
    private TextView contentText;// 活动内容
    private TextView statusText;// 活动状态
    private TextView needCarText;// 是否需要带车
    private TextView applyCount;// 申请数
    private TextView replyCount;// 回复数
    private ImageView icon_enter_image4;// 查看照片
    private TextView shareCarText;// 分享车辆
    private TextView joinText;// 申请，||取消
    private TextView publishText;// 发布时间
    private TextView replyText;// 回复
    private TextView applyCountText;
    private TextView replyCountText;
    private ImageView locationImage;// 定位

    private TextView needCarTips;// 活动需要续车分享提示
    private TextView carCountText;// 分享车辆数

    /**
     * 2 means the current user has applied to the event; the code only ever assigns 0 or 2. Set by
     * getOwnStatus, an apply success or apply code 1015, and reset to 0 by a successful cancel.
     */
    private int ownStatus = 0;
    private CusListView mListView;
    private View mFooterView;
    /**
     * Which list is showing: 0 applicants, 1 comments, 2 shared cars. showListStyle stores it, and
     * the reply answer uses it to redraw the same tab.
     */
    private int state = 0;
    private RelativeLayout moreImageLayout;// 多张图片
    private ImageView faceImage;// 活动的第一张图片
    private ImageView singleImage;// 活动只有一张图时显示

    private LinearLayout eventLogLayout; // 活动日志
    /**
     * Holds exactly the three log thumbnail views added in initView at indices 0 to 2; showView
     * fills at most three of them.
     */
    private ArrayList<ImageView> imgEventLogs;

    // menu&submit
    private BottomMenu mBottomMenu = null;
    /**
     * Entries of the share bottom menu, each a map with keys id, text and img_id, rebuilt every
     * time the menu is shown.
     */
    private ArrayList<HashMap<String, Object>> itemList = null;
    /**
     * Share link for the event, filled by message 32 before the share menu opens and appended to
     * the Twitter and SMS share texts.
     */
    private String shareUrl;

    // param
    private String dis, event_id;
    /**
     * Paging parameters shared by all three lists: "index" and "size" start as 1 and NUM_DATA, and
     * loadMoreData overwrites "index" and adds "id" or "post_id". Because one map is reused, a key
     * put for one list stays when another list is requested.
     */
    private Map<String, String> map;

    private BitmapDisplayConfig headConfig;
    private FinalBitmap bitmapUtis;
    /**
     * Set true by onScroll when the last row is visible and cleared when scrolling stops while it
     * is true.
     */
    private boolean isLastRow = false;
    private Drawable loadDrawable;// 默认加载图片

    /**
     * Backing lists handed to the three adapters; they are rebuilt from info when a tab is
     * selected and extended when a further page arrives.
     */
    private List<EventUserInfo> eventUserInfolist = new ArrayList<EventUserInfo>();
    private List<EventCommentInfo> commentInfoList = new ArrayList<EventCommentInfo>();
    private List<EventUserInfo> shareCarInfoList = new ArrayList<EventUserInfo>();
    /**
     * Total count of the list last selected, copied from info on tab switches and on each detail
     * load.
     */
    private int MAX_DATA = 0;
    /**
     * Page size sent as "size"; a page with fewer items than this is taken as the last one and the
     * footer is removed.
     */
    private int NUM_DATA = 10;
    /**
     * Tab that the load-more footer pages through; changed only by the tab clicks in onClick, so
     * it starts at 0 (applicants).
     */
    private int currentIndex;// 记录当前是哪一项
    private ApplyMemberAdapter memberAdapter;
    private CommentAdapter commentAdapter;
    private ShareCarAdapter shareCarAdapter;
    /**
     * Event logic obtained in initData; it runs the requests and posts results to listener.
     */
    private ActivityLogic mLogic;

    // 加载更多数据
    private int appliedPage = 1;
    private int replyPage = 1;
    private int carPage = 1;
    /**
     * Temporary holders for the latest page received; each answer replaces them with the list from
     * the message.
     */
    private List<EventUserInfo> userInfolist = new ArrayList<EventUserInfo>();
    private List<EventCommentInfo> commentList = new ArrayList<EventCommentInfo>();
    private EventCommentPop commentPop;
    /**
     * Intent extra key passed to CarGroupSelectedActivity when a car is chosen for an application.
     */
    public static final String EVENT_SHARE_CAR_TIPS = "event_share_car_tips";
    /**
     * Request codes for startActivityForResult, each handled in onActivityResult; REQ_SELECT_PHONE
     * is handled only under result code 200.
     */
    public static final int REQ_SELE_CAR = 3;
    public static final int REQ_MODIFY_EVENT = 4;
    public static final int REQ_SELECT_CAR_GROUP = 5;
    public static final int REQ_SELECT_PHONE = 6;

    public static final int REQ_SHARE_CAR = 7;
    public static final int REQ_SELECT_PIC = 8;
    /**
     * Set true after a successful cancel of the user's application.
     */
    private boolean isCancel = false; // 是否取消申请
    private Map<String, EventUserInfo> userMaps;
    /**
     * Counts failed detail loads in a row. Each failure below five calls initData again, so at
     * most five requests are made: the fifth failure makes the count 5, resets it, shows an error
     * and finishes the screen.
     */
    private int loadFailCount = 0;
    /**
     * True after an apply success; the following detail answer then refreshes the group detail and
     * tells group list and message history listeners, and a cancel sets it back to false.
     */
    private boolean isApplySuccsss = false;

    /**
     * orangeColor highlights the number in the selected tab's label; grayColor is used for the
     * others.
     */
    private int orangeColor;
    private int grayColor;
    /**
     * Local group database row for the current user in the event's group, looked up by initParams;
     * null means no row was found or the lookup has not run.
     */
    private NewMemberEntity memberEntity;

    private VehicleLogic carLogic;
    private UserInfoManager mUserInfoManager;
    private EventLogPushMsg eventLogPushMsg;
    private TextView eventLogUnReaderCount;
    private ImageView eventLogUnReaderTip;

    /**
     * Location result for the apply chain. On code 0 it stops locating, stores the coordinates and
     * calls applyProcess; on any other code, or on a null result, it asks for the location again,
     * so a pending apply waits until a fix arrives. Results are ignored once the screen is
     * finishing.
     */
    private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int code, LocationResult locationResult) {
            if (ActivityDetail.this.isFinishing()) {
                return;
            }
            if (locationResult != null) {
                if (locationResult.getCode() == 0) {
                    mMapLocation.locationStop();
                    latitude = locationResult.getLclatlng().latitude;
                    longitude = locationResult.getLclatlng().longitude;
                    applyProcess();

                } else {
                    // 获取位置信息失败时重新获取
                    mMapLocation.requestLocation(context);
                }
            } else if (context != null && mMapLocation != null) {
                mMapLocation.requestLocation(context);
            }
        }
    };

    // 经纬度
    private double longitude;
    private double latitude;
    private MapLocation mMapLocation;
    /**
     * Single receiver for ActivityLogic, EventLogPushMsg and UserInfoManager messages; the
     * sender's class picks the switch and MsgWhat the case.
     */
    PropertyListener listener = new PropertyListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onMessageReceive(Object sender, int MsgWhat, Object... arg) {
            if (sender instanceof ActivityLogic) {
                // For ActivityLogic messages arg[0] is a status string such as "suc", "delete" or
                // "fail", and arg[1] carries the payload or an error code.
                String code = (String) arg[0];
                switch (MsgWhat) {
                // 得到帖子详情
                    case 8:
                        if (code.equals("suc")) {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            // The event from the answer replaces info entirely, then showView
                            // redraws the whole screen from it.
                            info = (EventInfo) arg[1];
                            MAX_DATA = info.getApplied();
                            showView(info);
                            // Only after an apply success: the group detail is fetched, and only a
                            // state code of 4 makes it send the group list update event and notify
                            // message history listeners.
                            if (isApplySuccsss) {
                                final GroupInterface groupInterface = new GroupInterface(context);
                                groupInterface.getGroupDetail(info.getChat_id(), new HttpResponseEntityCallBack<GroupEntity>() {
                                    @Override
                                    public void onResponse(int state_code, int biz_code, int inner_code, String message, GroupEntity obj) {
                                        if (state_code == 4) {
                                            // 发消息通知群组列表
                                            ChatInterface.sendEvent(ContactEvent.Code.updateGroupList, ContactEvent.Result.successfully, info.getChat_id());
                                            WorkTask.notifyMessageHistoryListener();
                                        }
                                    }
                                });
                            }

                        } else if (code.equals("delete")) {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            Toast.makeText(ActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                            GoloActivityManager.create().finishActivity();
                        } else {
                            // Any other status retries through initData; initData shows the
                            // progress dialog only when loadFailCount is 0, so retries do not open
                            // it again.
                            loadFailCount++;
                            if (loadFailCount < 5) {
                                initData();
                            } else {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                loadFailCount = 0;
                                Toast.makeText(ActivityDetail.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                                GoloActivityManager.create().finishActivity();
                            }

                        }

                        break;
                    // 申请值返回
                    case 9:
                        // Apply success: events of cat 2 and events whose open_range is not 2 show
                        // the plain success toast; open_range 2 with no group row found offers to
                        // join the group. The detail is then reloaded so counts and lists refresh,
                        // and the button switches to cancel.
                        if (code.equals("suc")) {
                            isApplySuccsss = true;
                            ownStatus = 2;
                            if (info != null) {
                                if (info.getCat() == 2) {
                                    showApplySuccesTips();
                                } else if (info.getOpen_range() == 2) {
                                    if (memberEntity == null) {
                                        showIsApplyGroupDialog();
                                    } else {
                                        showApplySuccesTips();
                                    }
                                } else {
                                    showApplySuccesTips();
                                }
                                mLogic.getEventDetail(event_id);
                                joinText.setText(getString(R.string.cancel_apply));
                            }

                        } else {
                            // On failure arg[1] is parsed as a numeric error code and mapped to a
                            // toast. Code 1015 is handled like a success (ownStatus 2, reload,
                            // cancel label) but leaves isApplySuccsss unchanged, so no group
                            // refresh follows.
                            int applyCode = Integer.parseInt(arg[1].toString());
                            if (1022 == applyCode || 100400 == applyCode) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.only_apply_one_event, Toast.LENGTH_SHORT).show();
                            } else if (applyCode == 100402 || applyCode == 100412) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
                            } else if (applyCode == 100414) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_delete_or_no, Toast.LENGTH_SHORT).show();
                            } else if (applyCode == 100418) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                            } else if (applyCode == 100411) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_has_activity, Toast.LENGTH_SHORT).show();
                            } else if (applyCode == 1015) {
                                ownStatus = 2;
                                showApplySuccesTips();
                                mLogic.getEventDetail(event_id);
                                joinText.setText(getString(R.string.cancel_apply));
                            } else if (applyCode == 100413) {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_create_need_car_tips, Toast.LENGTH_SHORT).show();
                            } else {
                                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                                Toast.makeText(ActivityDetail.this, R.string.event_apply_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // 取消申请返回
                    case 19:
                        // The progress dialog is dismissed whatever the status; only "suc" changes
                        // state.
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        if (code.equals("suc")) {
                            isApplySuccsss = false;
                            ownStatus = 0;

                            isCancel = true;
                            // The labels use getApplied() - 1 before setApplied stores it, so this
                            // order must stay: with 5 applicants both labels show 4 and then info
                            // holds 4.
                            applyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.apply_count), info.getApplied() - 1), String.valueOf(info.getApplied() - 1)));
                            applyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), 20, String.format(getString(R.string.the_num_apply), info.getApplied() - 1), String.valueOf(info.getApplied() - 1)));
                            joinText.setText(getString(R.string.want_to_join));
                            // The user is removed both from info's list and from the adapter,
                            // because switching tabs later rebuilds the adapter from info.
                            removeApplyMember(ApplicationConfig.getUserId());
                            memberAdapter.removeItem(ApplicationConfig.getUserId());
                            info.setApplied(info.getApplied() - 1);
                            Toast.makeText(ActivityDetail.this, R.string.cancel_apply_right, Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // 申请用户列表成功返回
                    case 34:
                        if (code.equals("suc")) {
                            // A further page of applicants. Fewer than NUM_DATA items, say 7 of
                            // 10, marks the last page and drops the footer. The page is appended
                            // to the adapter's list and to info's list, so a later tab switch,
                            // which copies from info, keeps every loaded page.
                            userInfolist.clear();
                            userInfolist = (List<EventUserInfo>) arg[1];
                            if (userInfolist.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }
                            eventUserInfolist.addAll(userInfolist);
                            info.getUserList().addAll(userInfolist);
                            memberAdapter.setData(eventUserInfolist);
                            memberAdapter.notifyDataSetChanged();
                        } else if (code.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // 评论列表成功返回
                    case 35:
                        // Same paging handling for comments, appended to commentInfoList and
                        // info.getComments().
                        if (code.equals("suc")) {
                            commentList.clear();
                            commentList = (List<EventCommentInfo>) arg[1];
                            if (commentList.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }
                            commentInfoList.addAll(commentList);
                            info.getComments().addAll(commentList);
                            commentAdapter.setData(commentInfoList);
                            commentAdapter.notifyDataSetChanged();
                        } else if (code.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // 分享车辆表成功返回
                    case 38:
                        // Same paging handling for shared cars, appended to shareCarInfoList and
                        // info.getCarInfos().
                        if (code.equals("suc")) {
                            userInfolist.clear();
                            userInfolist = (List<EventUserInfo>) arg[1];
                            if (userInfolist.size() < NUM_DATA) {
                                mListView.removeFooterView(mFooterView);
                            }
                            shareCarInfoList.addAll(userInfolist);
                            info.getCarInfos().addAll(userInfolist);
                            shareCarAdapter.setData(shareCarInfoList);
                            shareCarAdapter.notifyDataSetChanged();
                        } else if (code.equals("fail")) {
                            Toast.makeText(ActivityDetail.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                            mListView.removeFooterView(mFooterView);
                        }
                        break;
                    // The share link has arrived; the bottom share menu opens anchored on the
                    // title bar.
                    case 32:
                        if (code.equals("suc")) {
                            shareUrl = (String) arg[1];
                            showShareMenu(title_layout);
                        }
                        break;
                    // A reply answer carries the whole updated event, which replaces info; counts
                    // and the comment list are redrawn and showListStyle(state) keeps the current
                    // tab.
                    case 20:
                        if (code.equals("suc")) {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            // 更新回复列表
                            info = (EventInfo) arg[1];
                            replyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.reply_count), info.getReplys()), String.valueOf(info.getReplys())));
                            replyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), 20, String.format(getString(R.string.the_num_reply), info.getReplys()), String.valueOf(info.getReplys())));

                            commentAdapter.setData(info.getComments());
                            showListStyle(state);
                        } else {
                            GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                            Toast.makeText(ActivityDetail.this, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Result of destroyEvent: arg[1] "delete" closes this screen; any other value
                    // means cancelled, so state 0 is set locally and the button becomes delete,
                    // matching what showView would show for state 0.
                    case 17:
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        if (code.equals("suc")) {
                            String statusCode = (String) arg[1];
                            if ("delete".equals(statusCode)) {
                                Toast.makeText(context, R.string.delete_ok, Toast.LENGTH_SHORT).show();
                                GoloActivityManager.create().finishActivity(ActivityDetail.class);
                            } else {
                                // 已取消
                                info.setState(0);
                                statusText.setBackgroundResource(R.color.darkgrey);
                                resetTitleRightMenu();
                                joinText.setText(R.string.delete_event);
                                Toast.makeText(context, R.string.event_cancel_success, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Stores the chat room id sent back for the event; startToChat uses it to open
                    // the event's chat.
                    case 23:
                        if (code.equals("suc")) {
                            info.setChat_id(arg[1].toString());
                        }
                        break;
                }
            } else if (sender instanceof EventLogPushMsg) {
                switch (MsgWhat) {
                    case 1:
                        showEventLogsCount();
                        break;
                }
            } else if (sender instanceof UserInfoManager) {
                switch (MsgWhat) {
                // 登陆成功后
                    case 2:
                        // 刷新页面
                        GoloProgressDialog.showProgressDialog(ActivityDetail.this, com.renvenix.golo3.map.R.string.string_loading);
                        mLogic.getEventDetail(event_id);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Managers and image loaders are set up first, then the intent extras are read; initView
        // must run before initData because showEventLogsCount in initData writes to views found in
        // initView.
        super.onCreate(savedInstanceState);
        carLogic = Singlton.getInstance(VehicleLogic.class);

        mUserInfoManager = Singlton.getInstance(UserInfoManager.class);
        // Registers only for UserInfoManager message 2, the login success case handled in
        // listener.
        mUserInfoManager.addListener(listener, 2);// 登陆成功

        if (gi == null) {
            gi = new GroupInformationInterface(context);
        }
        bitmapUtis = new FinalBitmap(this);
        // Display config for the log thumbnails: event_default is shown while loading and when
        // loading fails.
        if (headConfig == null) {
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.event_default));
            headConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.event_default));
        }
        loadDrawable = resources.getDrawable(R.drawable.event_default);
        orangeColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
        grayColor = resources.getColor(R.color.events_des_dark);

        if (getIntent().hasExtra("dis")) {
            dis = getIntent().getStringExtra("dis");
        }
        event_id = getIntent().getStringExtra("id");
        if (event_id == null) {
            GoloActivityManager.create().finishActivity();
        }
        // First-page parameters; loadMoreData later changes "index" in this same map.
        map = new HashMap<String, String>();
        map.put("index", String.valueOf(1));
        map.put("size", String.valueOf(NUM_DATA));
        initView();
        initData();
        initListen();
        // 初始化定位
        initLocation();
    }

    /**
     * Looks up the current user's row in the event's group in the local group database. It runs
     * only when logged in, info is loaded and cat is not 2; otherwise memberEntity keeps whatever
     * value it had.
     */
    private void initParams() {
        if (mUserInfoManager.checkIsLogin()) {
            GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
            if (info != null) {
                if (info.getCat() != 2) {
                    memberEntity = groupDao.queryNewMember(info.getGid(), ApplicationConfig.getUserId());
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // One title-bar icon (share) is shown at first; showView replaces the set through
        // resetTitleRightMenu once the viewer's role is known.
        int[] rightBackground = {com.renvenix.golo3.map.R.drawable.titlebar_share_icon};
        initView(R.string.event_detail, R.layout.event_detail_layout, rightBackground);
        loadFailCount = 0;
        singleImage = (ImageView) findViewById(R.id.image_single_show_image);
        moreImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout);
        mListView = (CusListView) findViewById(R.id.event_detail_list);
        mFooterView = loadMoreView();
        // The load-more footer is added before any adapter is set; showListStyle later removes or
        // adds it to suit the selected list.
        mListView.addFooterView(mFooterView);
        titleText = (TextView) findViewById(R.id.event_theme);
        tagText = (TextView) findViewById(R.id.event_tag);
        whoText = (TextView) findViewById(R.id.event_who_created);
        timeText = (TextView) findViewById(R.id.event_time);
        addrText = (TextView) findViewById(R.id.event_address);
        limitText = (TextView) findViewById(R.id.event_limit_members);
        contentText = (TextView) findViewById(R.id.event_introduce);
        statusText = (TextView) findViewById(R.id.event_status);
        applyCount = (TextView) findViewById(R.id.apply_members);
        replyCount = (TextView) findViewById(R.id.reply_infos);
        joinText = (TextView) findViewById(R.id.want_join);
        replyText = (TextView) findViewById(R.id.detail_reply);
        needCarText = (TextView) findViewById(R.id.need_car);
        faceImage = (ImageView) findViewById(R.id.face_image);
        applyCountText = (TextView) findViewById(R.id.apply_count);
        replyCountText = (TextView) findViewById(R.id.reply_count);
        locationImage = (ImageView) findViewById(R.id.location);
        publishText = (TextView) findViewById(R.id.publish_time);
        needCarTips = (TextView) findViewById(R.id.tx_need_car_tips);
        disText = (TextView) findViewById(R.id.event_distance);
        shareCarText = (TextView) findViewById(R.id.share_cars);
        carCountText = (TextView) findViewById(R.id.share_count);
        icon_enter_image4 = (ImageView) findViewById(R.id.icon_enter_image4);

        eventLogLayout = (LinearLayout) findViewById(R.id.event_log_layout);
        eventLogUnReaderTip = (ImageView) findViewById(R.id.event_log_unreader_tip);
        eventLogUnReaderCount = (TextView) findViewById(R.id.event_log_unreader_tip_count);

        if (imgEventLogs == null) {
            imgEventLogs = new ArrayList<ImageView>();
        }
        // Inserted at fixed indices 0 to 2; this runs once from onCreate, so the list holds
        // exactly three views.
        imgEventLogs.add(0, (ImageView) findViewById(R.id.img_event_log_first));
        imgEventLogs.add(1, (ImageView) findViewById(R.id.img_event_log_second));
        imgEventLogs.add(2, (ImageView) findViewById(R.id.img_event_log_third));

    }

    /**
     * 请求网络数据
     */
    private void initData() {
        // Registers listener for the ten ActivityLogic message numbers handled above, subscribes
        // to event log pushes, then starts the detail request. It is also the retry path for a
        // failed detail load.
        if (mLogic == null) {
            mLogic = ActivityLogic.getInstance(this);
        }
        int[] what = { 8, 9, 19, 20, 17, 23, 32, 34, 35, 38 };
        mLogic.addListener(listener, what);

        eventLogPushMsg = Singlton.getInstance(EventLogPushMsg.class);
        eventLogPushMsg.addListener(listener, 1);

        showEventLogsCount();

        if (loadFailCount == 0) {
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        }
        mLogic.getEventDetail(event_id);
        // Keeps the logic object's user map.
        userMaps = mLogic.userMaps;

        // Adapters are created once, so a retry keeps the same adapters and their lists.
        if (memberAdapter == null) {
            memberAdapter = new ApplyMemberAdapter(this, bitmapUtis);
        }
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, this, bitmapUtis);
        }
        if (shareCarAdapter == null) {
            shareCarAdapter = new ShareCarAdapter(context, bitmapUtis);
        }

    }

    /**
     * 事件监听
     */
    private void initListen() {
        joinText.setOnClickListener(this);
        replyText.setOnClickListener(this);
        replyCount.setOnClickListener(this);
        applyCount.setOnClickListener(this);
        shareCarText.setOnClickListener(this);
        eventLogLayout.setOnClickListener(this);

        findViewById(R.id.apply_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.reply_layout).setOnClickListener(this);

        // The creator name opens the creating group's chat, but only when APP_ID differs from
        // SELLER_APP_ID.
        if (!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            findViewById(R.id.event_who_created).setOnClickListener(this);
        }

        locationImage.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断是否已经滚到最后一行
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                    isLastRow = true;
                }
            }

        });

    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mMapLocation = new MapLocation();
        mMapLocation.setRequestLocationListener(locationListen);
    }

    /**
     * 显示事件内容
     * 
     * @param info
     */
    private void showView(EventInfo info) {
        // Distance is shown only when the "dis" extra was passed.
        if (dis != null) {
            disText.setText(Utils.getDistance(dis));
        }
        titleText.setText(info.getSubject());
        tagText.setVisibility(View.GONE);
        whoText.setText(info.getGroup_name());
        // 是否需要带车
        String need = "";
        // need_car 1 means a car is required; any other value shows the no-car text.
        if (info.getNeed_car() == 1) {
            need = getString(R.string.need_car_yes);
        } else {
            need = getString(R.string.need_car_no);
        }
        needCarText.setText(resources.getString(R.string.need_car) + ":" + need);
        addrText.setText(info.getAddr());
        contentText.setText(info.getDescription());
        limitText.setText(String.format(getString(R.string.limit_num), info.getLimit()));
        replyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.reply_count), new Object[] { info.getReplys() }), String.valueOf(info.getReplys())));
        replyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), 20, String.format(getString(R.string.the_num_reply), new Object[] { info.getReplys() }), String.valueOf(info.getReplys())));
        applyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.apply_count), new Object[] { info.getApplied() }), String.valueOf(info.getApplied())));
        applyCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), 20, String.format(getString(R.string.the_num_apply), new Object[] { info.getApplied() }), String.valueOf(info.getApplied())));

        shareCarText.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.the_car_num_share), new Object[] { info.getCar_num() }), String.valueOf(info.getCar_num())));
        carCountText.setText(Utils.getSizeSpannBuilder(resources.getColor(com.renvenix.golo3.business.R.color.white), 20, String.format(getString(R.string.the_num_share), new Object[] { info.getCar_num() }), String.valueOf(info.getCar_num())));

        // 时间
        String deadline = getDeadline(info);

        timeText.setText(deadline);
        // 目的地坐标
        if (info.getDes_lat() != null && info.getDes_lon() != null) {
            locationImage.setVisibility(View.VISIBLE);
        } else {
            locationImage.setVisibility(View.GONE);
        }
        // States 5, 1 and 6 get the green status background, every other state the grey one.
        if (info.getState() == 5 || info.getState() == 1 || info.getState() == 6) {
            statusText.setBackgroundResource(R.color.events_status_green);
        } else {
            statusText.setBackgroundResource(R.color.darkgrey);
        }
        statusText.setText(mLogic.getEventStatus(info.getState()));
        showListStyle(state);
        // 当前用户是否已报名
        getOwnStatus();
        String uid = mUserInfoManager.getUserId();
        // Creator: in state 0 or -2 the button deletes and the title menu is emptied; otherwise
        // the button cancels and the menu shows edit and share icons. Others: state 0 or -2
        // empties the menu, and the label follows login, applied status and then eventOpenRange.
        if (uid != null && uid.equals(info.getUid())) {
            if (info.getState() == 0 || info.getState() == -2) {
                joinText.setText(getString(R.string.delete_event));
                resetTitleRightMenu();
            } else {
                joinText.setText(getString(R.string.cancel_event));
                resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_edit_icon, com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
            }

        } else {
            if (info.getState() == 0 || info.getState() == -2) {
                resetTitleRightMenu();
            }
            if (!mUserInfoManager.checkIsLogin()) {
                joinText.setText(getString(R.string.want_to_join));
            } else if (ownStatus == 2) {
                joinText.setText(getString(R.string.cancel_apply));
            } else {
                eventOpenRange(info);
            }
        }

        if (info.getEventLogs() != null && info.getEventLogs().size() > 0) {
            // Shows at most three log thumbnails, e.g. 5 logs fill the three views and 2 logs fill
            // the first two. Element 0 of each log is the image url passed to display.
            for (int i = 0; i < (info.getEventLogs().size() > 3 ? 3 : info.getEventLogs().size()); i++) {
                bitmapUtis.display(imgEventLogs.get(i), info.getEventLogs().get(i).get(0), headConfig);
            }
        }

        // 如果有图片，显示第一张图片
        showImageView(info);
    }

    /**
     * 获取截止时间
     * 
     * @param info
     * @return
     */
    private String getDeadline(EventInfo info) {
        // Dates and cycle offsets are in seconds. The cast applies to the sum, so the
        // multiplication by 1000 is done in long. Start time is start_date + cycle_start and end
        // time is end_date + cycle_end.
        String start = DateUtil.formatInternailHMS((long) (info.getStart_date() + info.getCycle_start()) * 1000);
        String end = DateUtil.formatInternailHMS((long) (info.getEnd_date() + info.getCycle_end()) * 1000);
        String deadline = null;
        // A one-day event shows the date, both times and the short weekday name in the default
        // locale; otherwise it shows both dates and both times.
        if (info.getStart_date() == info.getEnd_date()) {// 用户时区
            String time = DateUtil.getShortDateForOverSeaUser((long) (info.getStart_date()) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
            String week = sdf.format(new Date((long) info.getStart_date() * 1000));
            deadline = String.format(context.getString(R.string.activity_deadline_one_day), time, start, end, week);
        } else {// 用户时区
            String start_date = DateUtil.getFormatYearForOverSeaUser((long) (info.getStart_date()) * 1000);
            String end_date = DateUtil.getFormatYearForOverSeaUser((long) (info.getEnd_date()) * 1000);
            deadline = String.format(context.getString(R.string.activity_deadline_multi_days), start_date, end_date, start, end);
        }
        return deadline;
    }

    /**
     * 显示活动日志提示条数
     */
    private void showEventLogsCount() {
        // Unread log count for this event id: 0 hides the badge, 7 shows "7", and anything above
        // 99, e.g. 120, shows "99+".
        int count = eventLogPushMsg.getMsgCount4PostId(event_id);
        if (count > 0) {
            eventLogUnReaderCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                eventLogUnReaderCount.setText("99+");
            } else {
                eventLogUnReaderCount.setText(count + "");
            }

        } else {
            eventLogUnReaderCount.setVisibility(View.GONE);
        }
    }

    /**
     * 状态控制
     */
    private void eventOpenRange(EventInfo info) {
        // initParams runs first so that memberEntity is current. With open_range 1, a user with no
        // group row found is offered to join the group; every other case shows the plain join
        // label.
        initParams();
        if (info.getCat() == 2) {
            joinText.setText(getString(R.string.want_to_join));
        } else if (info.getOpen_range() == 1) {
            if (memberEntity != null) {
                // 申请活动
                joinText.setText(getString(R.string.want_to_join));
            } else {
                // 申请车队
                joinText.setText(R.string.event_want_join_group);
            }
        } else {
            // 申请活动
            joinText.setText(getString(R.string.want_to_join));
        }
    }

    /**
     * 有图片时，显示
     * 
     * @param info
     */
    @SuppressWarnings("deprecation")
    private void showImageView(EventInfo info) {
        List<List<String>> imageList = info.getImages();
        final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
        // 处理图片
        for (int j = 0; j < moreImageLayout.getChildCount(); j++) {
            moreImageLayout.getChildAt(j).setVisibility(View.GONE);
        }

        if (imageList == null || imageList.isEmpty()) {
            faceImage.setImageDrawable(loadDrawable);
            moreImageLayout.setVisibility(View.GONE);
            singleImage.setImageDrawable(loadDrawable);

        } else {
            // mesList is filled later in this method; the click handler reads it only when tapped,
            // so it sees the finished list.
            bitmapUtis.display(faceImage, imageList.get(0).get(0), loadDrawable, loadDrawable);
            faceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                    tmpIntent.putExtra("BUNDLE", mesList);
                    tmpIntent.putExtra("IMAGEPOSITION", 0);
                    tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                    ActivityDetail.this.startActivity(tmpIntent);

                }
            });

            // With more than one image the multi layout is used; above three images, tapping the
            // layout goes to the image_show_layout case of onClick, which opens the viewer with
            // every image.
            if (imageList.size() > 1) {
                moreImageLayout.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                if (imageList.size() > 3) {
                    moreImageLayout.setOnClickListener(this);
                    icon_enter_image4.setVisibility(View.VISIBLE);
                }
                // Each image entry is a list: element 1 is the full image and element 0 the
                // thumbnail. Each entry goes into mesList, but only the first three children show
                // a thumbnail, tagged with its index so the viewer opens at that image.
                for (int i = 0; i < imageList.size(); i++) {
                    MessageObj obj = new MessageObj();
                    if (null != imageList && !imageList.isEmpty() && null != imageList.get(i) && !imageList.get(i).isEmpty() && imageList.get(i).size() > 1) {
                        obj.setUri(imageList.get(i).get(1));
                    }

                    if (null != imageList && !imageList.isEmpty() && null != imageList.get(i) && !imageList.get(i).isEmpty() && imageList.get(i).size() > 0) {
                        obj.setThumb(imageList.get(i).get(0));
                    }

                    mesList.add(obj);

                    ImageView maskImageView = (ImageView) moreImageLayout.getChildAt(i);
                    if (maskImageView != null && i < 3) {
                        maskImageView.setVisibility(View.VISIBLE);
                        bitmapUtis.display(maskImageView, imageList.get(i).get(0), loadDrawable, loadDrawable);
                        maskImageView.setTag(i);
                        maskImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                tmpIntent.putExtra("BUNDLE", mesList);
                                tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
                                tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                                ActivityDetail.this.startActivity(tmpIntent);
                            }
                        });
                    }
                }

            } else if (imageList.size() == 1) {
                moreImageLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                MessageObj obj = new MessageObj();
                if (imageList.get(0).size() > 1 && imageList.get(0).get(1) != null) {
                    obj.setUri(imageList.get(0).get(1));
                }
                obj.setThumb(imageList.get(0).get(0));
                mesList.add(obj);
                bitmapUtis.display(singleImage, imageList.get(0).get(0), loadDrawable, loadDrawable);
                singleImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                        tmpIntent.putExtra("BUNDLE", mesList);
                        tmpIntent.putExtra("IMAGEPOSITION", 0);
                        tmpIntent.setClass(ActivityDetail.this, ShowImageDetailActivity.class);
                        ActivityDetail.this.startActivity(tmpIntent);
                    }
                });
            } else {
                moreImageLayout.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 报名用户列表
     */
    private void getApplyUserList() {

        // Rebuilds the applicant list from info, including pages appended by message 34; a null
        // list leaves the adapter's list unchanged.
        if (info.getUserList() != null) {
            eventUserInfolist.clear();
            eventUserInfolist.addAll(info.getUserList());
            memberAdapter.setData(eventUserInfolist);
        }

    }

    /**
     * 获取当前用户状态
     */
    private void getOwnStatus() {
        // Only ever raises ownStatus to 2 when the current user id is among the applied ids; an
        // absent id leaves the value it had.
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
     * 评论列表
     */
    private void getEventCommentList() {
        // Rebuilds the comment list from info; a null list leaves it unchanged.
        if (info.getComments() != null) {
            commentInfoList.clear();
            commentInfoList.addAll(info.getComments());
            commentAdapter.setData(commentInfoList);
        }
    }

    /**
     * 分享车辆列表
     */
    private void getShareCarList() {
        // Rebuilds the shared car list from info; a null list leaves it unchanged.
        if (info.getCarInfos() != null) {
            shareCarInfoList.clear();
            shareCarInfoList.addAll(info.getCarInfos());
            shareCarAdapter.setData(shareCarInfoList);
        }
    }

    /**
     * 替换内容
     * 
     * @param state
     */
    private void showListStyle(int state) {
        // The footer is wanted while fewer items are loaded than the total, and showFooterView
        // also requires the total to exceed NUM_DATA. With 25 applicants and 10 loaded it is
        // shown; with 8 applicants and 5 loaded it is not, since 8 does not exceed 10.
        this.state = state;
        // 判断是否需要加载更多
        if (state == 0) {
            if (info.getUserList() != null && info.getUserList().size() < info.getApplied()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
                    mListView.removeFooterView(mFooterView);
                }
            }
        } else if (state == 1) {
            if (info.getComments() != null && info.getComments().size() < info.getReplys()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
                    mListView.removeFooterView(mFooterView);
                }
            }
        } else if (state == 2) {
            if (info.getCarInfos() != null && info.getCarInfos().size() < info.getCar_num()) {
                showFooterView(state);
            } else {
                if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
                    mListView.removeFooterView(mFooterView);
                }
            }
        }
        // The selected tab gets the title color and an orange number and the others the dark color
        // and grey numbers; then its list is rebuilt from info and its adapter set. The footer is
        // settled before setAdapter, since before Android 4.4 ListView only accepts footers added
        // before an adapter is set.
        if (state == 0) {
            applyCount.setTextColor(getResources().getColor(R.color.events_title));
            replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            shareCarText.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.reply_count), new Object[] { info.getReplys() }), String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.the_car_num_share), new Object[] { info.getCar_num() }), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.apply_count), new Object[] { info.getApplied() }), String.valueOf(info.getApplied())));

            getApplyUserList();
            mListView.setAdapter(memberAdapter);
        } else if (state == 1) {
            applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setTextColor(getResources().getColor(R.color.events_title));
            shareCarText.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.reply_count), new Object[] { info.getReplys() }), String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.the_car_num_share), new Object[] { info.getCar_num() }), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.apply_count), new Object[] { info.getApplied() }), String.valueOf(info.getApplied())));

            getEventCommentList();
            mListView.setAdapter(commentAdapter);
        } else if (state == 2) {
            applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
            shareCarText.setTextColor(getResources().getColor(R.color.events_title));
            replyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.reply_count), new Object[] { info.getReplys() }), String.valueOf(info.getReplys())));
            shareCarText.setText(Utils.getColorSpannBuilder(orangeColor, String.format(getString(R.string.the_car_num_share), new Object[] { info.getCar_num() }), String.valueOf(info.getCar_num())));
            applyCount.setText(Utils.getColorSpannBuilder(grayColor, String.format(getString(R.string.apply_count), new Object[] { info.getApplied() }), String.valueOf(info.getApplied())));
            getShareCarList();
            mListView.setAdapter(shareCarAdapter);
        }
    }

    @Override
    protected void leftClick() {
        // Returns the current event to the caller under CreateActivity.KEY so it can update its
        // copy; nothing is returned before the detail has loaded.
        if (info != null) {
            Intent intent = new Intent();
            intent.putExtra(CreateActivity.KEY, info);
            setResult(Activity.RESULT_OK, intent);
        }
        super.leftClick();
    }

    @Override
    protected void rightClick(int position) {
        super.rightClick(position);
        String uid = mUserInfoManager.getUserId();
        // Menu positions depend on role: for the creator 0 is delete (state 0 or -2) or edit, and
        // 1 is share; for other users 0 is share and 1 is collect. Position 2 collects, and 3
        // cancels only for the creator outside states 0 and -2.
        switch (position) {
            case 0:
                if (uid != null && uid.equals(info.getUid())) {
                    if (info.getState() == 0 || info.getState() == -2) {
                        // 事件为编辑状态或者没开始时，删除
                        deleteEvent();
                    } else {
                        // 编辑
                        moddifyEvent();
                    }
                } else {
                    shareEvent();
                }
                break;
            case 1:
                if (uid != null && uid.equals(info.getUid())) {
                    shareEvent();
                } else {
                    collectEvent();
                }
                break;
            case 2:
                collectEvent();
                break;
            case 3:
                if (uid != null && uid.equals(info.getUid())) {
                    // 事件编辑状态或者过期时不能取消
                    if (info.getState() != 0 && info.getState() != -2) {
                        cancelEvent();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing reacts before the event is loaded, and every click needs a network connection,
        // including tab switches that only redraw local data.
        if(this.info == null){
            return;
        }
        if (!NetConnectUtil.isConnected(context)) {
            Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.image_show_layout:
            case R.id.icon_enter_image4:
                // Opens the viewer at the first image with every image of the event; each entry is
                // read at elements 1 and 0.
                List<List<String>> imageList = info.getImages();
                ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                for (int i = 0; i < imageList.size(); i++) {
                    MessageObj obj = new MessageObj();
                    obj.setUri(info.getImages().get(i).get(1));
                    obj.setThumb(info.getImages().get(i).get(0));
                    mesList.add(obj);
                }
                Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                tmpIntent.putExtra("BUNDLE", mesList);
                tmpIntent.putExtra("IMAGEPOSITION", 0);
                tmpIntent.setClass(this, ShowImageDetailActivity.class);
                startActivity(tmpIntent);

                break;
            case R.id.event_who_created:
                if (mUserInfoManager.checkIsLogin()) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                    // The chat room is the event's group, opened with the car group role.
                    ChatRoom room = new ChatRoom(info.getGid(), info.getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", room);
                    this.startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.location:
                Intent locationIntent = new Intent(context, LocationSearchActivity.class);
                // The map opens only when the destination has both coordinates, matching when
                // showView makes the location icon visible.
                if (info.getDes_lat() != null && info.getDes_lon() != null) {
                    LcLatlng latlng = new LcLatlng(info.getDes_lat(), info.getDes_lon());
                    locationIntent.putExtra("type", "1");
                    locationIntent.putExtra("point", latlng);
                    context.startActivity(locationIntent);
                }
                break;
            case R.id.apply_members:
                currentIndex = 0;
                MAX_DATA = info.getApplied();
                showListStyle(currentIndex);
                break;
            case R.id.reply_infos:
            case R.id.reply_layout:
                currentIndex = 1;
                MAX_DATA = info.getReplys();
                showListStyle(currentIndex);

                break;
            // Logged out users go to login. The creator deletes in state 0 or -2 and cancels
            // otherwise. An applicant cancels. Anyone else applies only while seats remain: limit
            // is a string parsed here, so with limit "20" and 20 applied the no-seat toast is
            // shown. Applying starts with a location request and continues in locationListen.
            case R.id.want_join:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    String uid = mUserInfoManager.getUserId();
                    if (uid != null && uid.equals(info.getUid())) {
                        // 创建者状态判断
                        if (info.getState() == 0 || info.getState() == -2) {
                            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                            mLogic.destroyEvent(info, "delete");
                        } else {
                            // 事件状态
                            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                            mLogic.destroyEvent(info, "cancel");

                        }
                    } else {
                        // 已申请过取消申请
                        if (ownStatus == 2) {
                            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                            mLogic.cancelApply(info);
                            // 还有名额时先定位再申请
                        } else if (Integer.parseInt(info.getLimit()) > info.getApplied()) {
                            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
                            mMapLocation.requestLocation(context);
                        } else {
                            Toast.makeText(context, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.detail_reply:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The comment popup calls onSubmit on this activity; picked images come back
                    // through REQ_SELECT_PIC into this same popup.
                    commentPop = new EventCommentPop(this);
                    commentPop.setListener(this);
                }
                break;
            // Switches to the applicant tab, then offers the group chat to applied users and the
            // creator.
            case R.id.apply_layout:
                currentIndex = 0;
                MAX_DATA = info.getApplied();
                showListStyle(currentIndex);
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startToChat(0);
                }
                break;
            // Switches to the shared car tab, then opens the chat with tracking when the event has
            // shared cars.
            case R.id.share_layout:
                currentIndex = 2;
                MAX_DATA = info.getCar_num();
                showListStyle(currentIndex);
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startToChat(1);
                }

                break;
            case R.id.event_log_layout:
                if (!mUserInfoManager.checkIsLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The log screen shows its button only while the state is 5, 1 or 6 and the
                    // user has applied or created the event.
                    boolean isShowButton = false;
                    if ((info.getState() == 5 || info.getState() == 1 || info.getState() == 6) && (ownStatus == 2 || (mUserInfoManager.getUserId()).equals(info.getUid()))) {
                        isShowButton = true;
                    }
                    Intent intent = new Intent(context, EventLogsActivity.class);
                    intent.putExtra("event_id", info.getId());
                    intent.putExtra("group_id", info.getGid());
                    intent.putExtra("is_show_button", isShowButton);
                    context.startActivity(intent);
                }
                break;
            case R.id.share_cars:
                currentIndex = 2;
                MAX_DATA = info.getCar_num();
                showListStyle(currentIndex);
                break;
        }
    }

    /**
     * 删除事件
     */
    private void deleteEvent() {
        // 删除事件
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
        // The result arrives as message 17 with "delete".
        mLogic.destroyEvent(info, "delete");
    }

    /**
     * 取消活动
     */
    private void cancelEvent() {
        // 取消事件
        if (info.getState() == 0 || info.getState() == -2) {
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else {
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
            mLogic.destroyEvent(info, "cancel");
        }

    }

    /**
     * 编辑事件
     */
    private void moddifyEvent() {
        // Editing is refused in state 0 or -2; otherwise CreateActivity gets the event and its
        // result replaces info in onActivityResult.
        if (info.getState() == 0 || info.getState() == -2) {
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, CreateActivity.class);
            intent.putExtra(CreateActivity.KEY, info);
            // The seller app marks events of cat 2 with action_key "seller_business_updata".
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                if (null != info && info.getCat() == 2) {
                    intent.putExtra("action_key", "seller_business_updata");
                }
            }

            startActivityForResult(intent, REQ_MODIFY_EVENT);
        }
    }

    /**
     * 分享事件
     */
    private void shareEvent() {
        // 分享活动
        mLogic.getShareUrl(info.getId());
    }

    /**
     * 收藏事件
     */
    private void collectEvent() {
        if (mUserInfoManager.checkIsLogin()) {
            FavorParent favorParent = new FavorParent();
            favorParent.setType("event");
            favorParent.setEventInfo(info);

            try {
                new MyFavoriteReportInterface(this).collectAdd(favorParent, false, new HttpResponseEntityCallBack<FavorParent>() {

                    @Override
                    public void onResponse(int stateCode, int code, int innerCode, String message, FavorParent favorParent) {
                        switch (stateCode) {
                            case 4:
                                // Only state code 4 reaches this check; a flag of "0" shows the
                                // already-favorited toast and any other flag the success toast.
                                // Other codes and exceptions thrown by the call show the failure
                                // toast.
                                if ("0".equals(favorParent.getFlag())) {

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
                e.printStackTrace();
                Toast.makeText(context, R.string.map_fav_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(context, LoginActivity.class));
        }

    }

    /**
     * 申请操作
     */
    private void applyProcess() {
        // Runs from locationListen with the progress dialog showing, and each end path that sends
        // nothing dismisses it. State -2 is refused. For open_range 1 the group row is looked up
        // only if not yet found: a member picks a car when one is required or applies at once, and
        // a non-member is sent to the group application dialog.
        if (info.getState() == -2) {
            GoloProgressDialog.dismissProgressDialog(this);
            Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT).show();
        } else if (info.getOpen_range() == 1) {
            // 当前是否检测过是否在车队内
            if (memberEntity == null) {
                initParams();
            }
            if (memberEntity != null) {
                if (info.getNeed_car() == 1) {
                    Intent intent = new Intent(this, CarGroupSelectedActivity.class);
                    intent.putExtra(EVENT_SHARE_CAR_TIPS, true);
                    startActivityForResult(intent, REQ_SELE_CAR);
                } else {
                    // 不需要选择车型时
                    mLogic.applyEvents(info, latitude, longitude, null);
                }
            } else {
                // 未入组不需要选择车型,这个时候需要通过申请进入车队
                showApplyGroupDialog(null);
            }
        } else {
            // Other events that need a car check for a car first; with none, or with an empty
            // getMyCar(3, 2, 1, 4) list, a toast ends the chain. The picker's result continues in
            // onActivityResult under REQ_SELE_CAR.
            if (info.getNeed_car() == 1) {
                if (checkIsHasSerCar()) {
                    List<CarCord> serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 1, 4);
                    if (serial_list != null && serial_list.size() > 0) {
                        Intent intent = new Intent(this, CarGroupSelectedActivity.class);
                        intent.putExtra(EVENT_SHARE_CAR_TIPS, true);
                        startActivityForResult(intent, REQ_SELE_CAR);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(this);
                        Toast.makeText(context, R.string.no_activate_the_joint, Toast.LENGTH_LONG).show();
                    }
                } else {
                    GoloProgressDialog.dismissProgressDialog(this);
                    Toast.makeText(context, R.string.no_car_apply_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                // 不是组内活动且不需要车辆的申请
                mLogic.applyEvents(info, latitude, longitude, null);
            }
        }
    }

    /**
     * 取消申请的人，需要在取消申请的同时将数据更新
     */
    private void removeApplyMember(String userId) {
        // Removes only the first entry with the given user id.
        if (info.getUserList() != null) {
            Iterator<EventUserInfo> iterator = info.getUserList().iterator();
            EventUserInfo temp;
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (temp.getUser_id().equals(userId)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    private void showShareMenu(View title_right_layout) {

        // Only the first label differs for the seller app; the five labels and five icons must
        // stay in the same order, since the index becomes the id.
        ShareSdkManager.getInstance().initSDK(context);
        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();
        String[] menuString;
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.seller_bottom_menu_sub_golo_friend), resources.getString(R.string.find_group_golo_text), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
        } else {
            menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend), resources.getString(R.string.find_group_golo_text), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
        }

        int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Ids are 2130706432 + i, so the entries get 2130706432 to 2130706436, the cases
            // handled in onClick(int).
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }

    /**
     * 申请成功提示
     */
    private void showApplySuccesTips() {
        // need_car 1 picks the car-related success toast, anything else the other one.
        if (info.getNeed_car() == 1) {
            Toast.makeText(this, R.string.neea_car_apply_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 构造没进入车队的无车用户，需要引导进入车队的dialog
     */
    private void showIsApplyGroupDialog() {
        // Shown after an apply success on an open_range 2 event with no group row. Submit with a
        // car opens the car picker for REQ_SHARE_CAR, whose result opens the group application
        // with the car data; without a car the group application opens with none. Cancel only
        // shows a toast.
        SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                if (checkIsHasSerCar()) {
                    Intent intent = new Intent(context, CarGroupSelectedActivity.class);
                    intent.putExtra("apply_cargroup_tip", true);
                    startActivityForResult(intent, REQ_SHARE_CAR);
                } else {
                    showApplyGroupDialog(null);
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {
                Toast.makeText(ActivityDetail.this, R.string.outof_group_apply_success, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
        // Title and buttons are set after show().
        dialog.setTitle(R.string.apply_event_success);
        dialog.setCancelButton(R.string.apply_group_later);
        dialog.setSubmitButton(R.string.apply_group_now, 1);
    }

    /**
     * 查询车辆
     *
     * @return
     */
    private boolean checkIsHasSerCar() {
        // True when getMyCar(3, 2, 4, 1) returns at least one car.
        List<CarCord> carlist = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 4, 1);
        if (carlist.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 显示申请加入车队的Dialog
     */
    private void showApplyGroupDialog(final String shareCarData) {

        // The remark typed in the dialog is sent with the shared car data, which is null when no
        // car was picked; cancel only dismisses the progress dialog.
        ValidateInfoDialog submitDialog = new ValidateInfoDialog(ActivityDetail.this, new ValidateInfoDialog.ButtonOnClickListener() {

            @Override
            public void confirm(String remark) {
                applyJoinGroup(remark, shareCarData);
            }

            @Override
            public void cancel() {
                GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
            }
        });
        submitDialog.show();
    }

    /**
     * 申请加入车队
     *
     * @param content
     */
    private void applyJoinGroup(String content, String share_car_date) {

        // Only state code 4 shows the sent toast; every other code shows the apply error. The
        // progress dialog is dismissed in both cases.
        new GroupInformationInterface(this).applyJoinGroup(info.getGid(), content,share_car_date, new HttpResponseCallBack() {

            @Override
            public void onResponse(int stateCode, int code, int innerCode, String message) {
                switch (stateCode) {
                    case 4:
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(ActivityDetail.this, R.string.apply_group_send_success, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                        Toast.makeText(ActivityDetail.this, R.string.event_apply_error, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results carry data for these requests; result code 200 is used by the
        // phone contact picker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELE_CAR:
                    // The chosen car id completes the apply chain with the coordinates stored
                    // earlier; no id ends it with a toast.
                    String carNo = data.getStringExtra("carId");
                    if (carNo != null) {
                        mLogic.applyEvents(info, latitude, longitude, carNo);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(this);
                        Toast.makeText(ActivityDetail.this, R.string.no_car_apply_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case REQ_MODIFY_EVENT:
                    // 更新数据
                    info = (EventInfo) data.getSerializableExtra(CreateActivity.KEY);
                    showView(info);
                    break;
                case REQ_SELECT_CAR_GROUP:
                    // The event is sent as an activity message to every chosen group; callback
                    // reports success.
                    List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");

                    if (groupIds != null && groupIds.size() > 0) {
                        SendMessageTask sendTask = new SendMessageTask();
                        try {
                            sendTask.sendActivityMessage(groupIds, String.format(getString(R.string.event_share_info), ""), info.getId(), info.getCat() + "", MessageParameters.Type.group, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case REQ_SHARE_CAR:
                    // The chosen car data, under "data_json_car_id", goes into the group
                    // application.
                    String share_car_data = data.getStringExtra("data_json_car_id");
                    showApplyGroupDialog(share_car_data);
                    break;
                case REQ_SELECT_PIC:
                    List<ImgThumbBean> imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
                    // commentPop exists here because the picture picker is started from the
                    // comment popup created by detail_reply.
                    commentPop.addImage(imgs);
                    break;
            }
        } else if (resultCode == 200) {
            switch (requestCode) {
                case REQ_SELECT_PHONE:
                    if (data != null) {
                        List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");

                        // Invites the picked contacts by SMS with the share text and the share
                        // link.
                        GoloIntentManager.startPhoneMessege(this, inviteList, String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)) + shareUrl);
                    }
                    break;
            }
        } else if (requestCode == REQ_SELE_CAR) {
            GoloProgressDialog.dismissProgressDialog(this);
        }
    }

    SendTask.Callback callback = new SendTask.Callback() {

        public void sendSuccessfully(String timeStamp) {

        }

        @Override
        public void sendSuccessfully() {
            // The toast is posted through runOnUiThread so it runs on the main thread whatever
            // thread reports the send.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {

        }

    };

    @Override
    public void onSubmit(String content, List<String> paths) {
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
        // The result arrives as message 20, which replaces info and redraws the comments.
        mLogic.reply(info, content, mLogic.convertElementToList(paths), null, 1);// 是否有图片上传

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregister
        mLogic.removeListener(listener);
        if (null != bitmapUtis) {
            bitmapUtis.clearMemoryCache();
            bitmapUtis.exitTasksEarly(true);
            bitmapUtis = null;
        }
        if(eventLogPushMsg != null){
            eventLogPushMsg.removeListener(listener);
        }
        if (mUserInfoManager != null) {
            mUserInfoManager.removeListener(listener);
        }
        // 停止定位
        mMapLocation.locationFinish();
        mMapLocation = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Replying to a comment targets its author: the popup title names them, and the text goes
        // out through mLogic.reply with that user and 0 as last argument; voice input is ignored.
        EventCommentInfo commentInfo = (EventCommentInfo) commentAdapter.getItem(position);
        final UserInfo userInfo = commentInfo.getUserInfo();
        switch (view.getId()) {
            case R.id.reply:
                if (mUserInfoManager.checkIsLogin()) {
                    CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

                        @Override
                        public void commentSend(String comment) {
                            mLogic.reply(info, comment, null, userInfo, 0);
                        }

                        @Override
                        public void voiceSend(String voice, String voiceTime) {
                        }
                    };
                    new CommentPopupWindow(this, commentListener, String.format(getString(R.string.event_reply_to), userInfo.getNick_name()), new byte[0]);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(int id) {

        // The menu closes first; ids come from showShareMenu as 2130706432 plus the entry index.
        mBottomMenu.dismissShareMenu();
        switch (id) {
            case 2130706432:
                if (mUserInfoManager.checkIsLogin()) {
                    try {
                        // Builds a single-chat message of type 1 whose "activity" JSON holds the
                        // event id and cat, timed with the server time deviation, and lets the
                        // user pick a recent chat to forward it to.
                        ChatMessage message = new ChatMessage();
                        message.setRoomType(MessageParameters.Type.single.name());
                        message.setSpeakerId(ApplicationConfig.getUserId());
                        message.setStatus(ChatMessage.STATUS.init.name());
                        message.setFlag(ChatMessage.FLAG.read.name());
                        message.setType(1);
                        message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
                        message.setText(String.format(getString(R.string.event_share_info), ""));
                        JSONObject object = new JSONObject();
                        object.put("id", info.getId());
                        object.put("cat", info.getCat());
                        message.putContentJsonObject("activity", object);

                        Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                        forwardIntent.putExtra("forward", message);
                        startActivity(forwardIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;

            case 2130706433:
                if (mUserInfoManager.checkIsLogin()) {
                    // Lets the user pick car groups; the result under REQ_SELECT_CAR_GROUP sends
                    // the event to them.
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 19);
                    startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case 2130706434:
                try {
                    // Any exception from the share call is taken to mean the client is missing and
                    // shows that toast.
                    ShareSdkManager.shareUrlToFacebook(context, shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2130706435:
                // Shares the event text plus shareUrl and the image url from resources through
                // ShareSDK.
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)) + shareUrl);
                tsp.setImageUrl(getString(R.string.friends_share_pic_url));
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
                break;
            case 2130706436:
                // The contact picker answers with result code 200, handled in onActivityResult.
                showActivityForResult(context, MobileSelectActivity.class, REQ_SELECT_PHONE);
                break;

            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private View loadMoreView() {
        // The footer is built in code: a white, centered row with one 14sp text; tapping it loads
        // the next page of the list in currentIndex, and only a logged in user may do so.
        AbsListView.LayoutParams paraParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(paraParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView more = new TextView(context);
        AbsListView.LayoutParams moreParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        more.setGravity(Gravity.CENTER);
        more.setPadding(5, 20, 5, 20);
        more.setLayoutParams(moreParams);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        more.setText(R.string.event_apply_need_more_tips);
        layout.addView(more, params);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUserInfoManager.checkIsLogin()) {
                    loadMoreData(currentIndex, map);
                } else {
                    Toast.makeText(ActivityDetail.this, R.string.event_need_login_more_tips, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivityDetail.this, LoginActivity.class));
                }
            }
        });
        return layout;
    }

    private void showFooterView(int index) {
        // 先将老的foot删除
        if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
            mListView.removeFooterView(mFooterView);
        }
        // 再根据数据加进去
        switch (index) {
            case 0:
                if (info.getApplied() > NUM_DATA && mFooterView != null) {
                    mListView.addFooterView(mFooterView);
                }
                break;
            case 1:
                if (info.getReplys() > NUM_DATA && mFooterView != null) {
                    mListView.addFooterView(mFooterView);
                }
                break;
            case 2:
                if (info.getCar_num() > NUM_DATA && mFooterView != null) {
                    mListView.addFooterView(mFooterView);
                }
                break;
        }

    }

    private void loadMoreData(int index, Map<String, String> map) {
        // Increments that list's page before the request, e.g. applicants go from page 1 to 2.
        // Applicants use the key "id" and comments and cars "post_id". Results return as messages
        // 34, 35 and 38.
        switch (index) {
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
            case 2:
                carPage++;
                map.put("index", String.valueOf(carPage));
                map.put("post_id", event_id);
                mLogic.getShareCars(map);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Like leftClick, the back key returns the current event to the caller once it is loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK &&  info!=null) {
            Intent intent = new Intent();
            intent.putExtra(CreateActivity.KEY, info);
            setResult(Activity.RESULT_OK, intent);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 申请活动成功进入聊天室
     */
    private void startToChat(int sendOrReply) {
        // Only applicants and the creator may enter. The car tab (1) opens the chat with tracking
        // only when the event has shared cars. The applicant tab (0) first loads the group: state
        // code 4 with code 0 opens the chat, code 100304 shows the cargroup_infomation_dissolve
        // message, other codes the load failure, and a null group shows nothing.
        if (this.ownStatus == 2 || mUserInfoManager.getUserId().equals(info.getUid())) {
            final Intent intent = new Intent(context, MessageActivity.class);
            intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
            // The room is the event's chat id, not the group id used by the creator chat in
            // onClick.
            ChatRoom room = new ChatRoom(info.getChat_id(), info.getGroup_name(), MessageParameters.Type.group);
            intent.putExtra("ChatRoom", room);
            if(sendOrReply==1){
               if(info.getCar_num()>0){
                 intent.putExtra("track", true);
                 context.startActivity(intent);
               }
            }else{
               GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
               gi.getGroupInfo(info.getGid(), "1", new HttpResponseEntityCallBack<GroupInfo>() {
                   @Override
                   public void onResponse(int stateCode, int cmdCode, int code, String msg, GroupInfo obj) {
                       GoloProgressDialog.dismissProgressDialog(ActivityDetail.this);
                       if (obj != null) {
                           if (stateCode == 4 && code == 0) {
                               context.startActivity(intent);
                           } else if (code == 100304) {
                               Toast.makeText(context, getString(R.string.cargroup_infomation_dissolve), Toast.LENGTH_LONG).show();
                           } else {
                               Toast.makeText(context, getString(R.string.personal_infomation_load_failed), Toast.LENGTH_LONG).show();
                           }
                       }
                   }
               });
            }
        } else {
            // Users who have not applied are offered to apply now instead.
            showIsApplyDialog();
        }
    }

    private void showIsApplyDialog() {
        SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                // 还有名额时先定位再申请
                if (Integer.parseInt(info.getLimit()) > info.getApplied()) {
                    mMapLocation.requestLocation(context);
                } else {
                    Toast.makeText(context, R.string.event_has_no_position, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitle(R.string.event_is_apply_right_now);
        dialog.setCancelButton(R.string.event_apply_later);
        dialog.setSubmitButton(R.string.event_apply_right_now, 1);
    }

}
