/*
 * Shows one forum thread: the Posts object passed in the "tid" extra is loaded page by page
 * through ForumLogic, and that logic's listener events drive the list. Event 4 with "suc" asks
 * ForumLogic for the users' faces of the cached entries, and event 5 builds or updates the
 * adapter. The adapter splits the thread's cached entries into the opening post, rendered once as
 * a list header with a WebView, and reply rows. Title-bar buttons open a share menu or the reply
 * screen, and a successful reply comes back with NEW_DATA_REFRESH to reload from page 1. On pause
 * the thread's cached data is dropped from ForumLogic, and on destroy the listener is removed.
 */
package com.renvenix.technician.golo3.forum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.DialogUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.technician.golo3.business.forum.ForumLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class ForumPostsDetailsActivity extends BaseActivity implements
        RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener, BottomMenu.CallBackListener {
    /**
     * Request code for the contact picker; its result is handled only when resultCode is 200, not
     * RESULT_OK.
     */
    public static final int REQ_SELECT_PHONE = 16;
    /**
     * Request code for the car group picker; a RESULT_OK result carries the chosen ids under
     * "shareIds".
     */
    private static final int REQ_SELECT_CAR_GROUP = 17;
    /**
     * Request code for the reply screen; a RESULT_OK result reloads the thread from page 1.
     */
    private static final int NEW_DATA_REFRESH = 18;
    private static final int READ_POSTS_DETAIL = 2;
    private RefreshListView mRefreshListView;
    private ImageView forum_user_head;
    /**
     * Created on the first event 5 only; later events call update() on the same instance.
     */
    private MobileForumPostsDetailsAdatper detailsAdatper;
    private TextView forum_user_name, forum_time, forum_subject;
    /**
     * Fallback avatar for both the header and the reply rows whenever face_url is empty.
     */
    private Bitmap userHeadDefault;
    private ForumLogic mForumLogic;
    private FinalBitmap mFinalBitmap;
    /**
     * The thread being shown; its tid is the key into ForumLogic's postsDetailMap and
     * postDetailPageMap.
     */
    private Posts posts;
    private WebView webView;
    private SimpleDateFormat format;
    /**
     * Stays null until the first entry whose first is "1" is seen, so the header is built and
     * added to the list once.
     */
    private View headView;
    private BottomMenu mBottomMenu = null;
    private UserInfoManager mUserInfoManager;
    /**
     * Thread subject; it is copied into every reply entry and used as the title of chat and group
     * shares.
     */
    private String postsTilte;
    /**
     * Rebuilt each time the share menu is opened.
     */
    private ArrayList<HashMap<String, Object>> itemList;
    /**
     * Created in onCreate, so posted runnables run on the thread that created the activity; the
     * group-send callbacks use it to show their toasts.
     */
    private Handler handler;
    /**
     * Link sent by every share option, including the SMS text.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to show: a toast is shown and the activity is
        // finished, and initView/initData are skipped, so mForumLogic stays null for onPause and
        // onDestroy.
        posts = (Posts) getIntent().getSerializableExtra("tid");
        if (posts == null) {
            Toast.makeText(this, R.string.busi_order_detail_get_data_err,
                    Toast.LENGTH_LONG).show();
            GoloActivityManager.create().finishActivity();
        } else {
            postsTilte = posts.subject;
            shareUrl = posts.getUrl();
            // Used for the header and row times; dateline holds seconds and is multiplied by 1000
            // before formatting.
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            mUserInfoManager = Singlton.getInstance(UserInfoManager.class);
            handler = new Handler();
            // initView must run first because it sets context, which initData passes to the
            // ForumLogic constructor.
            initView();
            initData();
        }
    }

    private void initView() {
        // The base activity builds the title bar with two right buttons; their positions 0 (share)
        // and 1 (reply) are the indexes rightClick receives.
        initView(R.string.forum_posts_details, R.layout.forum_posts_details,
                new int[]{
                        R.string.share_golo,
                        R.string.forum_reply});
        context = this;
        // Decoded once here and reused for every empty face_url.
        userHeadDefault = ((BitmapDrawable) resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head)).getBitmap();
        mRefreshListView = (RefreshListView) findViewById(R.id.SharelistView);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
    }

    /**
     * Registered in initData for events 4 and 5 only; args[0] is read as a status string.
     */
    PropertyListener listener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            // All handling is moved onto the UI thread because it touches the list view and shows
            // toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String type = (String) args[0];
                    switch (eventID) {
                        case 4:
                            if ("suc".equals(type)) {
                                // On success only the faces are requested; the list itself is
                                // refreshed on event 5.
                                mForumLogic.getUserFaces(mForumLogic.postsDetailMap.get(posts.tid));
                            } else {
                                mRefreshListView.onLoadingMoreComplete();
                                mRefreshListView.onRefreshComplete();
                                // The emptiness check looks at the whole map, not just this
                                // thread: with nothing cached the list is hidden, otherwise the
                                // list stays and a toast reports no data.
                                if (mForumLogic.postsDetailMap == null || mForumLogic.postsDetailMap.isEmpty()) {
                                    mRefreshListView.setVisibility(View.GONE);
                                } else
                                    Toast.makeText(context, resources.getString(R.string.load_data_null), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 5:
                            // The first call creates the adapter, which reads the cache in its
                            // constructor; later calls rebuild the rows through update().
                            setAdapter();
                            // Shows the list again if an earlier failed load hid it.
                            if (mRefreshListView.getVisibility() == View.GONE)
                                mRefreshListView.setVisibility(View.VISIBLE);
                            mRefreshListView.onLoadingMoreComplete();
                            mRefreshListView.onRefreshComplete();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    /**
     * Unregistering and closing requests stops ForumLogic callbacks from reaching this listener
     * after the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mForumLogic != null) {
            mForumLogic.removeListener(listener);
            mForumLogic.closeRequest();
        }
    }

    protected void onPause() {
        super.onPause();
        // nothing was loaded when the activity was opened without a post
        if (mForumLogic == null)
            return;
        // Runs on every pause, including while the reply screen is open, dropping this thread's
        // page state and cached entries; a successful reply then reloads page 1 through
        // onActivityResult.
        if (mForumLogic.postDetailPageMap != null && mForumLogic.postDetailPageMap.containsKey(posts.tid))
            mForumLogic.postDetailPageMap.remove(posts.tid);
        if (mForumLogic.postDetailPageMap != null && mForumLogic.postsDetailMap.containsKey(posts.tid))
            mForumLogic.postsDetailMap.remove(posts.tid);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh check sits before the switch; NEW_DATA_REFRESH has no case there and falls
        // to default.
        if (resultCode == RESULT_OK) {// 成功回复时的回调
            if (requestCode == NEW_DATA_REFRESH) {
                showProgressDialog();
                // OnRefresh requests page 1, replacing whatever was loaded.
                OnRefresh();
            }
            switch (requestCode) {
                case REQ_SELECT_CAR_GROUP:
                    @SuppressWarnings("unchecked")
                    List<String> groupIds = (List<String>) data
                            .getSerializableExtra("shareIds");
                    // An empty or missing selection sends nothing.
                    if (groupIds == null || groupIds.isEmpty()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The payload is {"url": shareUrl}, the same shape the chat-forward branch
                        // of onClick builds.
                        jsonObject.put("url", shareUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 转发给群
                    SendMessageTask sendTask = new SendMessageTask();
                    try {
                        // One call sends the title and payload to every selected group with the
                        // "posts" tag; both callbacks post their toast through handler, and any
                        // exception is only printed.
                        sendTask.sendCustomTextMessage(groupIds, postsTilte, MessageParameters.Type.group, jsonObject, "posts",
                                new SendTask.Callback() {
                                    @Override
                                    public void sendSuccessfully() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ForumPostsDetailsActivity.this,
                                                        resources.getString(R.string.share_send_suc),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    @Override
                                    public void sendFailed() {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(ForumPostsDetailsActivity.this,
                                                        resources.getString(R.string.share_failed_golo),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 200) {
            switch (requestCode) {
                case REQ_SELECT_PHONE:
                    if (data != null) {
                        @SuppressWarnings("unchecked")
                        List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                        // SMS body: the formatted share text followed directly by shareUrl.
                        GoloIntentManager.startPhoneMessege(this, inviteList,
                                String.format(getString(R.string.post_share_info), getString(R.string.share_by_golo)) + shareUrl);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        switch (index) {
            case 0:// 分享
                // Opens the same share menu as the other share entry points; the menu anchors
                // itself to the title_layout view it looks up.
                showShareMenu(title_layout);
                break;
            case 1:// 回复
                UserInfoManager userMag = Singlton
                        .getInstance(UserInfoManager.class);
                // Replying from the title bar requires a login; otherwise the pre-login dialog is
                // shown.
                if (userMag.checkIsLogin()) {
                    // Same extras as the per-row reply button, with the thread's own Posts; a
                    // RESULT_OK return triggers the page-1 reload.
                    Intent intent = new Intent(this,
                            ForumPostReplyActivity.class);
                    intent.putExtra("type", "forum_posts_reply");
                    intent.putExtra("posts", posts);
                    intent.putExtra("subject", posts.subject);
                    intent.putExtra("re_re", true);
                    startActivityForResult(intent, NEW_DATA_REFRESH);
                } else {
                    DialogUtils.showPreLoginDialog(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void leftClick() {
        // Back from the title bar reports RESULT_OK with an empty intent to whoever started this
        // screen.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.leftClick();
    }

    private void initData() {
        mFinalBitmap = GoloApplication.getFinalBitmap();
        mForumLogic = new ForumLogic(context);
        // Only events 4 and 5 reach the listener.
        mForumLogic.addListener(listener, new int[]{4, 5});
        setLoadViewVisibleOrGone(true);
        // The first request goes through OnLoadMore, so no page index is passed and ForumLogic
        // chooses the page.
        this.OnLoadMore();
    }

    /**
     * Called from the adapter's loadData only while headView is null, with the entry whose first
     * is "1".
     */
    private void setHeadData(Posts posts) {
        // Inflated before the null check, so headView is set even when posts is null.
        headView = inflater.inflate(R.layout.forum_posts_details_head, null);
        if (posts != null) {
            headView.setVisibility(View.VISIBLE);
            forum_subject = (TextView) headView.findViewById(R.id.tv_subject);
            forum_user_head = (ImageView) headView
                    .findViewById(R.id.forum_user_head);
            forum_user_name = (TextView) headView
                    .findViewById(R.id.forum_user_name);
            forum_time = (TextView) headView.findViewById(R.id.forum_time);
            webView = (WebView) headView.findViewById(R.id.web_view);

            String lz = getString(R.string.forum_lz);
            // The author name is followed by the lz suffix, and the gray span covers only the
            // suffix: with a 5-character author and no copy of the suffix inside it, indexOf
            // returns 5 and the span runs from 5 to the end.
            StringBuffer buffer = new StringBuffer(posts.author).append(lz);
            SpannableStringBuilder sp = new SpannableStringBuilder(buffer);
            sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix
                            .golo3.business.R.color.gray)), buffer.indexOf(lz),
                    buffer.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            forum_user_name.setText(sp);
            forum_subject.setText(posts.subject);
            if (Utils.isEmpty(posts.face_url)) {
                forum_user_head.setImageBitmap(userHeadDefault);
            } else {
                mFinalBitmap
                        .display(forum_user_head, posts.face_url);
            }

            forum_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            webView.setWebViewClient(new MyWebViewClient());
            webView.setDownloadListener(new MyWebViewDownLoadListener());
            WebSettings webSettings = webView.getSettings();
            // Single-column layout makes the post HTML wrap to the header's width.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // dateline is a seconds string; parseLong throws on a non-numeric value.
            forum_time.setText(format
                    .format(new Date(Long.parseLong(posts.dateline) * 1000)));

            try {
                // Post HTML is loaded with a fixed base URL so relative links resolve; any
                // exception is swallowed, leaving the WebView blank.
                webView.loadDataWithBaseURL("http://forum.example/", posts.message, "text/html", "utf-8", null);
            } catch (Exception e) {
            }
            // On the first adapter build this runs inside the adapter constructor, before
            // setAdapter, so the header is in place when the adapter is attached.
            mRefreshListView.addHeaderView(headView);
        } else
            headView.setVisibility(View.GONE);

    }

    /**
     * Only shows the loading view; OnRefresh is what actually reloads.
     */
    public void showProgressDialog() {
        setLoadViewVisibleOrGone(true);
    }

    private void setAdapter() {
        // The constructor reads the cache and may add the header before setAdapter is called.
        if (detailsAdatper == null) {
            detailsAdatper = new MobileForumPostsDetailsAdatper();
            mRefreshListView.setAdapter(detailsAdatper);
        } else {
            detailsAdatper.update();
        }
    }

    /**
     * Lists the thread's replies; the opening post is diverted to the list header instead of a
     * row.
     */
    public class MobileForumPostsDetailsAdatper extends BaseAdapter {
        private static final String TAG = "MobileForumPostListAdatper";
        /**
         * postList holds the rows shown; postsDetailList is the raw cached list for the thread,
         * opening post included.
         */
        private List<Posts> postList = null;
        private List<Posts> postsDetailList = new ArrayList<Posts>();

        public MobileForumPostsDetailsAdatper() {
            loadData(false);
        }

        public void update() {
            loadData(true);
        }

        private void loadData(boolean isUpdate) {
            // Each load reads the full cached list for the thread again and rebuilds postList from
            // scratch, so rows never accumulate duplicates across updates.
            postsDetailList = mForumLogic.postsDetailMap.get(posts.tid);

            postList = new ArrayList<Posts>();

            if (postsDetailList != null && postsDetailList.size() > 0) {
                for (int i = 0; i < postsDetailList.size(); i++) {
                    // first marks the opening post: for entries with first values "1","0","0" the
                    // header comes from entry 0 and two rows remain.
                    if (postsDetailList.get(i).first.equals("1")) {
                        if (headView == null)
                            setHeadData(postsDetailList.get(i));
                    } else {
                        Posts reply = postsDetailList.get(i);
                        // Overwrites the subject on the cached reply itself, so the reply screen
                        // receives the thread title.
                        reply.subject = postsTilte;
                        postList.add(reply);
                    }
                }

                // Only update() notifies; during construction the adapter is not attached to the
                // list yet.
                if (isUpdate)
                    this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return postList == null ? 0 : postList.size();
        }

        @Override
        public Object getItem(int location) {
            return postList == null ? null : postList.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 绑定数据
         */
        @Override
        public View getView(int postion, View convertView, ViewGroup root) {
            MobileForumPostsDetailsAdatper.HolderView holderView;

            // View-holder pattern: children are looked up once per inflated view and reused
            // through the tag.
            if (convertView == null) {
                holderView = new MobileForumPostsDetailsAdatper.HolderView();
                convertView = inflater.inflate(R.layout.forum_posts_details_item, null);
                holderView.header = (ImageView) convertView
                        .findViewById(R.id.user_head_image);
                holderView.name = (TextView) convertView
                        .findViewById(R.id.user_name_text);
                holderView.reply_content = (WebView) convertView
                        .findViewById(R.id.tv_reply_text);
                holderView.reply_time = (TextView) convertView
                        .findViewById(R.id.tv_time_text);

                holderView.do_reply = (TextView) convertView
                        .findViewById(R.id.tv_do_reply);
                convertView.setTag(holderView);
            } else {
                holderView = (MobileForumPostsDetailsAdatper.HolderView) convertView
                        .getTag();
            }

            // The client and settings are reapplied on every bind, recycled views included.
            holderView.reply_content.setWebViewClient(new MyWebViewClient());

            WebSettings webSettings = holderView.reply_content.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setDefaultFontSize(13);
            // Reply WebViews may not fetch images or other network resources.
            webSettings.setBlockNetworkImage(true);
            webSettings.setBlockNetworkLoads(true);

            if (postList != null) {
                final Posts posts = (Posts) getItem(postion);
                // Only entries with first "0" get their fields bound.
                if (posts != null && posts.first.equals("0")) {
                    holderView.name.setText(posts.author);
                    if (Utils.isEmpty(posts.face_url)) {
                        holderView.header.setImageBitmap(userHeadDefault);
                    } else {
                        ForumPostsDetailsActivity.this.mFinalBitmap.display(holderView.header, posts.face_url);
                    }
                    holderView.header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                        }
                    });
                    // Same seconds-to-milliseconds conversion as the header time.
                    holderView.reply_time.setText(format.format(new Date(Long.parseLong(posts.dateline) * 1000)));
                    try {
                        String c = posts.message;
                        // A base URL is given only when the message contains the smiley path, so
                        // relative smiley paths resolve against BBS_FORUM; other messages load
                        // with a null base.
                        holderView.reply_content.loadDataWithBaseURL(c.contains("/image/smiley/") ? InterfaceConfig.BBS_FORUM : null, c, "text/html", "utf-8", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replies to this row's entry; the final local posts shadows the activity
                    // field, so the row's reply and subject are sent.
                    holderView.do_reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ForumPostsDetailsActivity.this, ForumPostReplyActivity.class);
                            intent.putExtra("type", "forum_posts_reply");
                            intent.putExtra("posts", posts);
                            intent.putExtra("subject", posts.subject);
                            intent.putExtra("re_re", true);
                            startActivityForResult(intent, NEW_DATA_REFRESH);
                        }
                    });
                }
            }

            return convertView;
        }

        class HolderView {
            ImageView header;
            TextView name, do_reply, reply_time;
            WebView reply_content;
        }

    }

    /**
     * Setting a WebViewClient keeps link navigation inside the WebView; both overrides defer to
     * the default behaviour.
     */
    private class MyWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }

    /**
     * Downloads are not handled in the WebView; the URL is handed to an ACTION_VIEW intent for
     * whatever app can open it.
     */
    private final class MyWebViewDownLoadListener implements DownloadListener {

        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void OnLoadMore() {
        requestData();
    }

    @Override
    public void OnRefresh() {
        requestData(1);
    }

    /**
     * The varargs lets one method serve both paths: an empty array means ForumLogic picks the
     * page, otherwise the first element is the page.
     */
    private void requestData(int... pageIndex) {
        if (pageIndex != null && pageIndex.length > 0)
            mForumLogic.getPostsDetail(posts.tid, pageIndex[0]);
        else
            mForumLogic.getPostsDetail(posts.tid);
    }

    /**
     * 分享菜单
     */
    private void showShareMenu(View title_right_layout) {
        ShareSdkManager.getInstance().initSDK(context);
        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();
        String[] menuString = null;
        // Only the first label differs for the seller app; the other three entries are the same in
        // both lists.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            menuString = new String[]{
                    resources.getString(com.renvenix.golo3.map.R.string.seller_bottom_menu_sub_golo_friend),
                    this.resources.getString(R.string.find_group_golo_text),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter)
            };
        } else {
            menuString = new String[]{
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
                    this.resources.getString(R.string.find_group_golo_text),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
                    resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter)
            };
        }
        // Indexed in parallel with menuString, one drawable per entry.
        int[] menuDrawables = new int[]{
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b};

        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Ids are the base plus the position, 2130706432 to 2130706435; onClick switches on
            // these exact values, so position 1 becomes 2130706433 and opens the car group picker.
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);
            itemList.add(map);
        }
        mBottomMenu.setCallBackListener(this);
        RelativeLayout title_layout = (RelativeLayout) this.findViewById(com.renvenix.golo3.map.R.id.title_layout);
        mBottomMenu.showShareMenu(itemList, title_layout, 3);
    }

    /**
     * BottomMenu calls this with the id stored for the tapped item; the menu is dismissed before
     * any action.
     */
    public void onClick(int id) {
        mBottomMenu.dismissShareMenu();
        switch (id) {
            case 2130706432:
                // Forwards the thread to a chat picked in RecentlyChatActivity as a "posts"
                // ChatMessage with the title and the url payload.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", shareUrl);
                    ChatMessage message = new ChatMessage(postsTilte, jsonObject, "posts");
                    Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                    forwardIntent.putExtra("forward", message);
                    startActivity(forwardIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2130706433:
                // 车群
                Intent intent = new Intent(context, MyCarGroupActivity.class);
                // The selected group ids come back through onActivityResult under
                // REQ_SELECT_CAR_GROUP.
                intent.putExtra("flag", 19);
                startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
                break;
            case 2130706434:
                try {
                    // Any exception from the Facebook share is reported as the client being
                    // unavailable.
                    ShareSdkManager.sharePicToFacebook(context, shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2130706435:
                // The Twitter share uses the formatted share text and passes shareUrl as the image
                // path.
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(String.format(getString(R.string.post_share_info), getString(R.string.share_by_golo)));
                tsp.setImagePath(shareUrl);
                ShareSdkManager.getInstance().shareToPlatform(context, cn.sharesdk.twitter.Twitter.NAME, tsp);
                break;
            default:
                break;
        }
    }
}
