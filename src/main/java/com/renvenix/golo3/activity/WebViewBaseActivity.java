/*
 * Shows a report or web page inside a WebView and adds title-bar actions for consulting, deleting,
 * favouriting, sharing and remarking on the report it shows. onCreate reads a WebViewEntity from
 * the launching Intent and builds the layout, either a plain WebView or a WebView with an
 * activation tip under it. It then sets which title-bar icons show and loads the address, with
 * extra query parameters added. Title-bar taps go through rightClick to the action helpers. The
 * share menu reports picks back through onClick, and group and contact picks return through
 * onActivityResult. The remark popup view is built once and reused on later calls.
 */
package com.renvenix.golo3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBaseActivity extends BaseActivity implements BottomMenu.CallBackListener {
    
    /**
     * Created by one of the initView variants or by initViewWithActivate; loadUrl and the back key
     * rely on it being set before they run.
     */
    protected WebView webView;
    /**
     * Appended to report addresses when sharing, favouriting or forwarding, so every shared copy
     * carries the same marker.
     */
    private static final String REPORT_URL_PARAMS = "&source=1";
    /**
     * Appended only when the entity says the report was itself shared to this user.
     */
    private static final String REPORT_URL_PARAMS_INSPECTION = "&is_ext=1";
    /**
     * Request code for the car-group picker; onActivityResult matches on it to send the report to
     * the chosen groups.
     */
    private static final int REQ_SELECT_CAR_GROUP = 5;
    private WebViewEntity webViewEntity;
    private MyFavoriteReportInterface favoriteReportInterface;// 报告收藏
    private BottomMenu mBottomMenu;
    /**
     * Rebuilt on each showShareMenu call; each map holds the "id", "text" and "img_id" keys that
     * BottomMenu reads.
     */
    private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Points at the live instance from onCreate until onDestroy, so other code can reach the open
	 * page; it stays null when creation finishes early.
	 */
	public static WebViewBaseActivity webViewBaseActivity = null;
    /**
     * Request code for the phone-contact picker; its result is handled whatever the result code
     * is.
     */
    private final int SELECT_PHONE_REQUESTCODE = 200;
    private EditText etxtContent;
    private ReportInterface exportRankInterface;
    private PopupWindow popupWindow;
    /**
     * Inflated on the first showEditRemark call and kept, so the EditText and buttons are the same
     * objects on every later call.
     */
    private View popupView;
    /**
     * Only set true when the intent carries "consult" and the report's diag type is 1 or 6.
     */
    private boolean isConsultVisible = false;// 是否显示咨询按钮

    /*
     * (non-Javadoc)
     * @see com.renvenix.golo3.control.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entity is stored under its class name as the key, so callers must put it with that
        // same key.
        webViewEntity = (WebViewEntity)getIntent().getSerializableExtra(WebViewEntity.class.getName());

        // Without an entity there is no address or title, so the page shows a toast and closes
        // instead of building any views.
        if (webViewEntity == null) {
            Toast.makeText(context, R.string.web_getlink_fail, Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
        } else {
            // The entity is non-null here, so the intent's extras exist and containsKey is a safe
            // lookup.
            if (getIntent().getExtras().containsKey("consult")
                    && (webViewEntity.getDiag_type() == 1 || webViewEntity.getDiag_type() == 6)) {
                isConsultVisible = getIntent().getBooleanExtra("consult", false);// 是否显示咨询按钮
            }
            favoriteReportInterface = new MyFavoriteReportInterface(this);
            // The icon order fixes the meaning of the index passed to rightClick: 0 consult, 1
            // delete, 2 collect, 3 share, 4 edit.
            int[] rightRes = {com.renvenix.golo3.map.R.drawable.titlebar_consult, com.renvenix.golo3.map.R.drawable.titlebar_delete_icon, com.renvenix.golo3.map.R.drawable.titlebar_collect_icon,
                    com.renvenix.golo3.map.R.drawable.titlebar_share_icon, com.renvenix.golo3.map.R.drawable.titlebar_edit_icon};
            // In activate mode the caller gets a ScrollView that holds the WebView and a tip line;
            // otherwise the WebView fills the content area.
            if (webViewEntity.isShowActivate()) {
                initView(webViewEntity.getTitle(), initViewWithActivate(), rightRes);
            } else {
            	 initView(webViewEntity.getTitle(), rightRes);
            }
			webViewBaseActivity = this;
            // One flag per icon in the same order as rightRes, so delete and collect stay hidden
            // here and consult, share and edit follow the entity.
            setTitleRightViewVis(rightRes.length, new boolean[]{(isConsultVisible), false, false, webViewEntity.isShare(), webViewEntity.isRemak()});
            // Shared reports get the source marker unless they point at the forum host. For
            // example, a report address ending in ?id=5 becomes ?id=5&source=1, and if the report
            // was also shared to this user, ?id=5&source=1&is_ext=1.
            String url = webViewEntity.isShare() && !webViewEntity.getUrl().startsWith("http://bbs.forum.example") ? webViewEntity.getUrl() + REPORT_URL_PARAMS : webViewEntity.getUrl();
            if (webViewEntity.isBeShared()) {
                url += REPORT_URL_PARAMS_INSPECTION;
            }
            loadUrl(url);
        }
    }

    /**
     * Resolves the string resource and falls through to the String variant, so both build the same
     * WebView.
     */
    protected void initView(int titleId, int... rightRes) {
        initView(getString(titleId), rightRes);
    }


    /**
     * 初始化以WebView布局的View
     */
    protected void initView(String title, int... rightRes) {
        // JavaScript is on, and with no cache plus clearCache every load asks the server for a
        // fresh copy of the report.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);// 可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());
        // Hands the built WebView to the base class's three-argument initView, which places it
        // under the title bar with the given right icons.
        initView(title, webView, rightRes);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed only after the base teardown, and the null check covers the
        // case where onCreate finished before building one.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
	    // Cleared so the static reference does not outlive the activity.
	    webViewBaseActivity = null;
    }

    /**
     * Walks only as far as the smaller of the child count and len, so extra flags or extra
     * children are left alone; viss must hold at least that many entries.
     */
    protected void setTitleRightViewVis(int len, boolean[] viss) {
        if (title_right_layout != null) {
            int count = title_right_layout.getChildCount();
            int visible;
            for (int i = 0; i < count && i < len; i++) {
                visible = viss[i] ? View.VISIBLE : View.GONE;
                title_right_layout.getChildAt(i).setVisibility(visible);
            }
        }
    }

    /**
     * Keeps every link the page opens inside this WebView instead of handing it to an outside
     * browser.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the address by hand tells the WebView the navigation
            // has been dealt with.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading view that loadUrl showed, once each page has finished.
            setLoadViewVisibleOrGone(false);
        }
    }

    /**
     * Unlike the plain initView, this path sets no wide-viewport or overview mode, so the page
     * keeps its own width inside the scroll view.
     */
    private ScrollView initViewWithActivate() {
        Log.i("initViewWithActivate", "initViewWithActivate");
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Assigns the shared field, so loadUrl and the back key work the same as in the plain
        // layout.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.setWebViewClient(new HelloWebViewClient());

        // The height argument is -1, the value LayoutParams uses for MATCH_PARENT.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        TextView tipGolo = new TextView(this);
        tipGolo.setLayoutParams(textParams);

        String info = getString(R.string.webview_actvate_golo_tip);
        String info2 = getString(R.string.webview_actvate_golo_tip2);
        String tvInfo = info + getString(R.string.activate_golo_connector) + info2;
        SpannableString span = new SpannableString(tvInfo);
        // The range from info.length() to tvInfo.length() - info2.length() is exactly the
        // connector text. For example, with lengths 5, 3 and 4 the total is 12 and the span covers
        // 5 to 8.
        span.setSpan(new UnderlineSpan(), info.length(), tvInfo.length() - info2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new BackgroundColorSpan(Color.GREEN), info.length(), tvInfo.length() - info2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the connector text shows the activation dialog only when a VehicleLogic instance
        // and a current car record both exist; otherwise the tap does nothing.
        span.setSpan(new ClickAble(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
                if (vehicleLogic != null) {
                    CarCord carInfo = vehicleLogic.getCurrentCarCord();
                    if (carInfo != null) {
                        DiagnoseProcessManager.showActivegoloDialog(context, R.string.connector_no_activation_messsag);
                    }
                }
            }
        }, false), info.length(), tvInfo.length() - info2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on to the clickable span; without it the text
        // would show but not react.
        tipGolo.setMovementMethod(LinkMovementMethod.getInstance());
        tipGolo.setText(span);
        tipGolo.setTextSize(16);

        linearLayout.addView(webView);
        linearLayout.addView(tipGolo);
        scrollView.addView(linearLayout);
        return scrollView;
    }

    /**
     * Shows the loading view before the request; HelloWebViewClient hides it again in
     * onPageFinished.
     */
    protected void loadUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            setLoadViewVisibleOrGone(true);
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, "url is not null", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack;
        // Back steps through the WebView's own history first; only when there is no earlier page
        // does the key go to the base class, which may close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {// 点击返回按钮的时候判断有没有上一页
            webView.goBack();// 如果有上一个页面,则回到上一页面
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Both branches send the same indexes 1 to 4 to the same helpers; only the branch taken
        // when APP_ID is not "142" handles index 0, the consult action.
        if ("142".equals(ApplicationConfig.APP_ID)) {
            switch (index) {
                case 1:
                    if ("121".equals(ApplicationConfig.APP_ID)) {
                        deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
                    } else {
                        deleteReport(webViewEntity.getReport_id(), "-1");
                    }
                    break;
                case 2:
                    favoriteReport();
                    break;
                case 3:
                    // 分享
                    showShareMenu();
                    break;
                case 4:
                    showEditRemark();
                    break;
                default:
                    break;
            }
        } else {

            switch (index) {
                case 0:
                    // 咨询
                    if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                        // Consulting passes the report's title and unmodified address to
                        // PublishSerActivity; a logged-out user is sent to login instead.
                        if (!Utils.isEmpty(webViewEntity.getUrl())) {
                            Intent intent = new Intent(this, PublishSerActivity.class);
                            intent.setAction("com.renvenix.golo3.car.maintenance.activity.PublishSerActivity");
                            intent.putExtra("report_name", webViewEntity.getTitle());
                            intent.putExtra("report_url", webViewEntity.getUrl());
                            showActivity(this, intent);
                        } else {
                            Toast.makeText(this, R.string.report_id_is_null, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showActivity(context, LoginActivity.class);
                    }
                    break;
                case 1:
                    // An APP_ID of "121" passes the diag type so the typed delete call is used;
                    // every other app passes "-1", which picks the untyped delete call.
                    if ("121".equals(ApplicationConfig.APP_ID)) {
                        deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
                    } else {
                        deleteReport(webViewEntity.getReport_id(), "-1");
                    }
                    break;
                case 2:
                    favoriteReport();
                    break;
                case 3:
                    // 分享
                    showShareMenu();
                    break;
                case 4:
                    showEditRemark();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除报告
     *
     * @param reportId
     */
    public void deleteReport(final String reportId, final String type) {
        // Nothing is sent until the user confirms in the dialog; cancel and close do nothing.
        SuggestedDialog suggestedDialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {
            public void onSumit(int typeFlag) {
                if (favoriteReportInterface != null) {
                    // The two delete calls hand back different results. The untyped one returns
                    // the deleted id under "reportId", and the typed one returns the flag
                    // "delete_report", so callers must check the key that matches their type.
                    if ("-1".equals(type)) {
                        favoriteReportInterface.deleteReport(reportId, new HttpResponseEntityCallBack<String>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                                // A stateCode of 4 is treated as success, as in the other network
                                // callbacks here; any other value only shows the failure toast and
                                // leaves the page open.
                                if (4 == stateCode) {
                                    Toast.makeText(WebViewBaseActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("reportId", reportId);
                                    setResult(RESULT_OK, intent);
                                    GoloActivityManager.create().finishActivity();
                                } else {
                                    Toast.makeText(WebViewBaseActivity.this, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        favoriteReportInterface.deleteReport(reportId, type, new HttpResponseCallBack() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                if (4 == stateCode) {
                                    Toast.makeText(WebViewBaseActivity.this, R.string.deletesuccess, 1000).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("delete_report", true);
                                    setResult(RESULT_OK, intent);
                                    GoloActivityManager.create().finishActivity();
                                } else {
                                    Toast.makeText(WebViewBaseActivity.this, R.string.deleteFailed, 1000).show();
                                }
                            }
                        });
                    }
                }
            }

            public void onClose() {
            }

            @Override
            public void onCancel() {
            }
        });
        // The dialog is shown before its title and buttons are set, so those setters change a
        // dialog that is already on screen.
        suggestedDialog.show();
        suggestedDialog.setTitle(R.string.please_confirm_delete_report_msg);
        suggestedDialog.setSubmitButton(R.string.confirm_string, 0);
        suggestedDialog.setCancelButton(R.string.btn_cancel);

    }

    /**
     * 报告收藏
     */
    private void favoriteReport() {
        // Builds the request body the favourite service expects: a type of "report", the current
        // user, and a report item with title, marked address, diag type and car details.
        FavorParent fav = new FavorParent();
        fav.setType("report");
        FavUser favUser = new FavUser();
        favUser.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
        fav.setFavUser(favUser);
        ReportItem reportItem = new ReportItem();
        reportItem.setText(webViewEntity.getTitle());
        // The stored address carries the source marker, matching what the share paths send.
        reportItem.setUrl(webViewEntity.getUrl() + REPORT_URL_PARAMS);
        reportItem.setType(webViewEntity.getDiag_type());
        //收藏新增带车的信息
        reportItem.setExamination_time(webViewEntity.getExamination_time());
        reportItem.setMine_car_plate_num(webViewEntity.getCar_plate_num());
        fav.setReportItem(reportItem);
        collectAdd(fav);
    }

    /**
     * 收藏报告
     *
     * @param favs
     */
    public void collectAdd(FavorParent favs) {
        // The try covers failures while the request is being built or sent; errors are logged and
        // shown as the favourite-failed toast.
        try {
            favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
                    if (stateCode == 4) {
                        // The flag comes back as a string. A value of 0 means the report was
                        // already a favourite, and any other number means it was just added.
                        int isFaverited = Integer.parseInt(result.getFlag());
                        Toast.makeText(WebViewBaseActivity.this, isFaverited == 0
                                ? R.string.favorite_already : R.string.fav_succ, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewBaseActivity.this, R.string.fav_fail,
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.fav_fail,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 显示分享
     */
    private void showShareMenu() {
        // The share SDK is set up each time the menu opens, before any platform share can be
        // picked.
        ShareSdkManager.getInstance().initSDK(context);
        mBottomMenu = new BottomMenu(this);
        itemList = new ArrayList<HashMap<String, Object>>();
        // The labels and imageArrayWhite are parallel arrays, so entry i of each describes the
        // same menu item and both must stay the same length.
        String[] listString = new String[5];
        listString[0] = resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend);
        listString[1] = resources.getString(R.string.find_group_golo_text);

        listString[2] = resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook);
        listString[3] = resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter);
        listString[4] = resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts);

        int[] imageArrayWhite = {com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b};
        for (int i = 0; i < listString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // 菜单项 id 从 2130706432 起依次递增
            int id = i + 2130706432;
            map.put("id", id);
            map.put("text", listString[i]);
            map.put("img_id", imageArrayWhite[i]);
            itemList.add(map);
        }

        // Picks come back through onClick(int) with the id stored in the item's map.
        mBottomMenu.setCallBackListener(this);
        mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
    }


    @Override
    public void onClick(int id) {
        // The menu closes first, whatever was picked. shareStr fills the share_message template
        // with the user's nickname and the report title.
        mBottomMenu.dismissShareMenu();
        String shareStr = String.format(getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle());
        switch (id) {
            // This id is index 0 in the menu, the first label. The case forwards the report as a
            // chat message that RecentlyChatActivity sends once the user picks a friend or group.
            case 2130706432:
                // 转发给好友
                try {
                    ChatMessage chat = new ChatMessage();
                    chat.setRoomType(MessageParameters.Type.single.name());
                    chat.setSpeakerId(ApplicationConfig.getUserId());
                    chat.setStatus(ChatMessage.STATUS.init.name());
                    chat.setFlag(ChatMessage.FLAG.read.name());
                    chat.setType(1);
                    // The time is shifted by the known server clock offset, so the message sorts
                    // correctly against messages from the server.
                    chat.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
                    chat.setText(shareStr);
                    JSONObject json = new JSONObject();
                    json.put("url", webViewEntity.getUrl() + REPORT_URL_PARAMS);
                    json.put("title_name", webViewEntity.getTitle());
                    // The report card content sits under "check_report" with the marked address
                    // and the title, next to the plain shareStr text.
                    chat.putContentJsonObject("check_report", json);
                    // 跳转到好友或群界面
                    Intent forward = new Intent(context, RecentlyChatActivity.class);
                    forward.putExtra("forward", chat);
                    startActivity(forward);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Index 1, group sharing, needs login; the chosen group ids come back in
            // onActivityResult under REQ_SELECT_CAR_GROUP.
            case 2130706433:
                if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    Intent i = new Intent(context, MyCarGroupActivity.class);
                    i.putExtra("flag", 19);
                    startActivityForResult(i, REQ_SELECT_CAR_GROUP);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Index 2 shares the raw address without the source marker; any exception is taken to
            // mean the Facebook client is not available.
            case 2130706434:
                // Facebook
                try {
                    ShareSdkManager.shareUrlToFacebook(context, webViewEntity.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
                }
                break;
            // Index 3 sends the message followed by the address as the tweet text, with a fixed
            // image address.
            case 2130706435:
                // Twitter
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setUrl(webViewEntity.getUrl());
                tsp.setText(shareStr + webViewEntity.getUrl());
                tsp.setImageUrl("http://files.example/face/def/g2x.jpg");
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
                break;
            // Index 4 opens the contact picker, and onActivityResult sends the chosen numbers an
            // SMS.
            case 2130706436:
                showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SELECT_CAR_GROUP:
                    // shareIds must be a serialized List of String group ids; a null or empty list
                    // sends nothing.
                    List<String> shareIds = (List<String>) data.getSerializableExtra("shareIds");
                    if (shareIds != null && shareIds.size() > 0) {
                        SendMessageTask sendtask = new SendMessageTask();
                        try {
                            // The same nickname and title text as the other shares goes out as a
                            // group check-report message, and the result arrives through callback.
                            sendtask.sendCheckReportMessage(
                                    shareIds,
                                    String.format(getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle()),
                                    webViewEntity.getTitle(), webViewEntity.getUrl()
                                            + REPORT_URL_PARAMS, MessageParameters.Type.group, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // This check sits outside the RESULT_OK test, so contacts are handled whenever the picker
        // returns data, even if its result code is not RESULT_OK.
        if (requestCode == SELECT_PHONE_REQUESTCODE) {
            if (data != null) {
                List<MobileEntity> cl = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                GoloIntentManager.startPhoneMessege(this, cl,
                        String.format(getString(R.string.business_share_info), webViewEntity.getTitle()) + webViewEntity.getUrl()
                );
            }
        }
    }

    /**
     * The success toast goes through runOnUiThread, so it shows no matter which thread the send
     * task reports from; failure shows nothing.
     */
    SendTask.Callback callback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WebViewBaseActivity.this, getResources().getString(R.string.share_send_suc), Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void sendFailed() {
        }
    };
    /**
     * 显示编辑remark的对话框
     * **/
    public void showEditRemark() {
        // 初始化话view
        if (popupView == null) {
            // Inflated once. The later setText or setHint and the button listeners run on every
            // call, so each popup shows the entity's current remark and uses fresh handlers.
            popupView = (RelativeLayout) inflater.inflate(R.layout.personalinformation_text_edit, null);

            etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
            // The remark is capped at 15 characters as it is typed.
            etxtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            etxtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 修改回车键功能
                    // 按下回车监听
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });

        }
        // When the entity has no remark only the hint is set, so the field keeps whatever text it
        // held before.
        if (webViewEntity.getReMark() != null) {
            etxtContent.setText(webViewEntity.getReMark());
        } else {
            etxtContent.setHint(getString(R.string.remark_hint));
        }

        Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        // 确定
        Button btnSure = (Button) popupView.findViewById(R.id.btnSure);
        // Confirming closes the popup and sends the report id with the edited text. Success is
        // judged by code 0 and a result of "1", not by stateCode.
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();

                // The report interface is created on the first confirm and reused after that.
                if (exportRankInterface == null) {
                    exportRankInterface = new ReportInterface(context);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("r_id", webViewEntity.getReport_id());
                map.put("remark", etxtContent.getText().toString());
                exportRankInterface.reportAddRemark(map, new HttpResponseEntityCallBack<String>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                        if (code == 0 && "1".equals(result)) {
                            Toast.makeText(context, R.string.friends_add_friends_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });

        // A new full-screen popup is made on each call. Focusable lets the EditText get the
        // keyboard, and ADJUST_RESIZE shrinks the popup so the keyboard does not cover it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // titleName only supplies the window token; NO_GRAVITY at 0, 0 puts the popup's top-left
        // at the window's origin.
        popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();

    }
}
