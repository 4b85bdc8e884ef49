/*
 * Shows one problem-vehicle case as two sliding pages, a report and a maintenance reply, built
 * from the WebViewEntity passed in the intent. If that entity is missing, the activity shows a
 * toast, finishes, and onCreate stops early. The title-bar button depends on mPosition: on page 0
 * it opens a bottom share menu (chat friend, car group, Facebook, Twitter), and on page 1 it makes
 * the reply fragment submit. A ReportPushMsg listener shows the unread count for this post on tab
 * 1, and selecting that tab clears it. onActivityResult finishes group sharing, passes picked
 * images to the registered ResultLintener, and sends phone invitations.
 */
package com.renvenix.technician.golo3.activity.problemcar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.activity.problemcar.adapter.TechnicianReportAndReplyAdapter;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianReplyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家疑难车问答详情
 * 
 */
public class TechnicianReportAndReplyActivity extends SlidingAroundableActivity implements BottomMenu.CallBackListener,
        CustomOnPageChangeListener, PropertyListener {

    /**
     * Request code for MyCarGroupActivity; onActivityResult matches it to send the report to the
     * chosen groups.
     */
    private static final int REQ_SELECT_CAR_GROUP = 5;
    /** 从相册中选择图片 */
    public static final int REQ_SELECT_PIC = 0x08;

    /**
     * Checked in onActivityResult outside the RESULT_OK test, so any result with non-null data is
     * handled.
     */
    private final int SELECT_PHONE_REQUESTCODE = 200;

    /**
     * Read from the intent in initViews. When it is null the activity finishes, and onCreate
     * returns before the push listener or favorite interface are set up.
     */
    private WebViewEntity webViewEntity;

    /** 用户收藏服务器处理 */
    private MyFavoriteReportInterface favoriteReportInterface;
    /** 报告排名的接口 */
    private ReportInterface exportRankInterface;

    /**
     * Added to the report URL for chat-friend and group shares and in favoriteReport; the
     * Facebook, Twitter and SMS paths use the bare URL.
     */
    private static final String REPORT_URL_PARAMS = "&source=1";

    private TechnicianReportAndReplyAdapter adapter;

    private BottomMenu mBottomMenu;

    /**
     * Rebuilt on every showShareMenu call, so items do not pile up across openings.
     */
    private ArrayList<HashMap<String, Object>> itemList;

    /** 通知列表 */
    private ReportPushMsg reportPushMsg;

    /** 记录当前位置 0:检测报告 1:维修建议 */
    private int mPosition;

    /**
     * Looked up from the adapter at click time rather than kept from creation.
     */
    private TechnicianReplyFragment technicianReplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // 没有报告数据时界面已关闭
        if (webViewEntity == null) {
            // Leaves reportPushMsg and favoriteReportInterface null, which is why onDestroy checks
            // both.
            return;
        }

        favoriteReportInterface = new MyFavoriteReportInterface(this);

        setOnPageChangeListener(this);
        reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
        reportPushMsg.addListener(this, 1);

        // Counts only messages for this post, keyed by getReMark, and shows them on tab 1.
        int count = reportPushMsg.getMsgCount4PostId(webViewEntity.getReMark());
        if (count > 0) {
            setMessageCount(1, count);
        }
    }

    /** 初始化界面 */
    private void initViews() {

        // The extra is keyed by the class's full name, so the caller must use the same key.
        webViewEntity = (WebViewEntity) getIntent().getSerializableExtra(WebViewEntity.class.getName());
        if (webViewEntity == null) {
            Toast.makeText(context, R.string.get_url_fail, Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
        } else {
            /** 右边按钮图标 */
            int[] rightRes;

            /** 标题数组 */
            String[] titles;

            rightRes = new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon };
            // The order of titles defines the pages: index 0 is the report and 1 the reply, which
            // mPosition and onPageSelected rely on.
            titles = new String[] { getString(R.string.report), resources.getString(R.string.maintenance_reply) };

            adapter = new TechnicianReportAndReplyAdapter(getSupportFragmentManager(), titles, getIntent().getExtras());

            initSlidableFragment(webViewEntity.getTitle(), adapter, rightRes);

            // 从消息进入时直接显示维修建议
            if (("message").equals(webViewEntity.getCar_plate_num())) {
                setCurrentPoint(1);
                resetTitleRightMenu(new int[] { R.drawable.diag_process_ok_b });
                // Set directly here so rightClick treats the button as submit from the start.
                mPosition = 1;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favoriteReportInterface != null) {
            favoriteReportInterface.destroy();
        }
        if (exportRankInterface != null) {
            exportRankInterface.destroy();
        }
        if (reportPushMsg != null) {
            reportPushMsg.removeListener(this);
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);

        // The same button index 0 shares on the report page and submits on the reply page.
        if (mPosition == 0) {
            switch (index) {
                case 0:
                    showShareMenu();
                    break;
                default:
                    break;
            }
        } else {
            switch (index) {
                case 0:
                    // Takes the page-1 fragment from the adapter and calls submitReply on it.
                    technicianReplyFragment = (TechnicianReplyFragment) adapter.instantiateItem(null, 1);
                    technicianReplyFragment.submitReply();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 收藏当前报告</br>
     */
    private void favoriteReport() {
        FavorParent fav = new FavorParent();
        fav.setType("report");
        FavUser user = new FavUser();
        user.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
        fav.setFavUser(user);
        ReportItem item = new ReportItem();
        item.setText(webViewEntity.getTitle());
        item.setUrl(webViewEntity.getUrl() + REPORT_URL_PARAMS);
        item.setType(webViewEntity.getDiag_type());
        item.setExamination_time(webViewEntity.getExamination_time());
        item.setMine_car_plate_num(webViewEntity.getCar_plate_num());
        fav.setReportItem(item);
        collectAdd(fav);
    }

    public void collectAdd(FavorParent favs) {
        try {
            favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent response) {
                    if (stateCode == 4) {
                        Toast.makeText(TechnicianReportAndReplyActivity.this, R.string.fav_succ, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(TechnicianReportAndReplyActivity.this, R.string.fav_fail, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TechnicianReportAndReplyActivity.this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 显示分享菜单项
     */
    private void showShareMenu() {

        // 初始化第三方平台
        ShareSdkManager.getInstance().initSDK(context);

        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();
        /** 分享菜单项 */
        String[] menuString = new String[] {
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                resources.getString(R.string.find_group_golo_text),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter), };
        /** 分享菜单对应的图标 */
        int[] menuDrawables = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b, };

        // Each item's id is the base 2130706432 plus its index, and onClick's cases use the same
        // four values. menuString and menuDrawables must stay the same length and in the same
        // order.
        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        RelativeLayout title_layout = (RelativeLayout) findViewById(com.renvenix.golo3.map.R.id.title_layout);
        mBottomMenu.showShareMenu(itemList, title_layout, 3);
    }

    @Override
    public void onClick(int id) {
        // The menu is dismissed first, whichever item was chosen.
        mBottomMenu.dismissShareMenu();

        // The nickname and report title fill the share_message format. The result is used for the
        // chat message and the tweet, and the group share formats it again the same way.
        String text = String.format(getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class)
                .getNickname(), webViewEntity.getTitle());

        switch (id) {

            // 高络好友
            case 2130706432:
                try {
                    // The chat payload carries the URL with REPORT_URL_PARAMS and the title. It is
                    // sent as a "check_report" ChatMessage in the "forward" extra for the
                    // recipient picker.
                    JSONObject object = new JSONObject();
                    object.put("url", webViewEntity.getUrl() + REPORT_URL_PARAMS);
                    object.put("title_name", webViewEntity.getTitle());
                    ChatMessage message = new ChatMessage(text, object, "check_report");
                    Intent forwordIntent = new Intent(context, RecentlyChatActivity.class);
                    forwordIntent.putExtra("forward", message);
                    startActivity(forwordIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 分享到在线群组(只支持车组)
            case 2130706433:
                // Group sharing needs a login. Otherwise only the login screen opens and nothing
                // is shared.
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 19);
                    startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
                } else {
                    Intent goLoginIntent = new Intent(TechnicianReportAndReplyActivity.this, LoginActivity.class);
                    startActivity(goLoginIntent);
                }
                break;
            // facebook
            case 2130706434:
                try {
                    // Any exception from the Facebook share is reported as the Facebook client
                    // being unavailable.
                    ShareSdkManager.sharePicToFacebook(context, webViewEntity.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // twitter
            case 2130706435:
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(text);
                // The report URL is passed as the image path.
                tsp.setImagePath(webViewEntity.getUrl());
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Stored first so rightClick chooses the action for the page now shown.
        mPosition = index;
        if (index == 1) {
            resetTitleRightMenu(new int[] { R.drawable.diag_process_ok_b });
            // Opening the reply page marks this post's messages as seen and resets its tab count
            // to 0.
            reportPushMsg.clearMsgCount4PostId(webViewEntity.getReMark());
            setMessageCount(1, 0);
        } else {
            resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Group and picture results are acted on only when the picker returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 分享到在线群组
                case REQ_SELECT_CAR_GROUP:
                    // The picker returns group ids under "shareIds". A null or empty list sends
                    // nothing.
                    List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
                    if (groupIds != null && groupIds.size() > 0) {
                        // 检测报告分享到群组
                        SendMessageTask sendTask = new SendMessageTask();
                        try {
                            // Sends the same formatted text, the title and the parameterised URL
                            // as a group message. Success is reported through callback.
                            sendTask.sendCheckReportMessage(groupIds, String.format(
                                    getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class)
                                            .getNickname(), webViewEntity.getTitle()), webViewEntity.getTitle(),
                                    webViewEntity.getUrl() + REPORT_URL_PARAMS, MessageParameters.Type.group,
                                    callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case REQ_SELECT_PIC:
                    Log.d("addpoto", "+++++++++++++++++addpoto++++++++++++=" + requestCode);
                    // The picked images arrive under "paths", are kept in imgs, and are handed to
                    // the listener registered through setListener.
                    imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
                    listener.setList(imgs);
                    break;
                default:
                    break;
            }
        }

        if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
            List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
            // The SMS text is the business_share_info format with the title, followed by the bare
            // report URL.
            GoloIntentManager.startPhoneMessege(TechnicianReportAndReplyActivity.this, inviteList,
                    String.format(getString(R.string.business_share_info), webViewEntity.getTitle())
                            + webViewEntity.getUrl());
        }
    }

    private List<ImgThumbBean> imgs;
    private ResultLintener listener;

    public void setListener(ResultLintener listener) {
        // Only one listener is kept; a new call replaces the previous one.
        this.listener = listener;
    }

    public interface ResultLintener {
        public void setList(List<ImgThumbBean> list);
    }

    /**
     * Success is shown through runOnUiThread, so the toast appears on the main thread whichever
     * thread reports the result.
     */
    SendTask.Callback callback = new SendTask.Callback() {
        @Override
        public void sendSuccessfully() {
            // 发送成功
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TechnicianReportAndReplyActivity.this,
                            getResources().getString(R.string.share_send_suc), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
        }
    };

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof ReportPushMsg) {
            switch (eventID) {
                case 1:
                    // The badge is only raised here when the count is above zero; it goes back to
                    // 0 only when tab 1 is selected in onPageSelected.
                    int count = reportPushMsg.getMsgCount4PostId(webViewEntity.getReMark());
                    if (count > 0) {
                        setMessageCount(1, count);
                    }
                    break;
            }
        }
    }
}
