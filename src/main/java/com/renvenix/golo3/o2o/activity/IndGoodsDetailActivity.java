/*
 * Shows one product's detail page: it resolves a goods id from the launching intent, fetches the
 * goods through the shared BusiLogic, and only then builds the views and fills price, stock,
 * colours, shipping, red-packet or brokerage and two HTML tabs. Results arrive asynchronously
 * through the single propertyListener, which routes events from BusiLogic, OrderLogic,
 * AppraiseLogic and ShareSdkManager by event id. A successful detail load also triggers an
 * evaluation request, whose result fills the evaluation summary and the first review. In the
 * seller app a second request loads the seller's sale status, which drives the bottom button that
 * toggles selling or review. The share menu, favourites, cart and buy-now paths each start from
 * click callbacks and finish in other activities or in onActivityResult.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.IndGoodsDetail;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.GoodsInfoLayout;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class IndGoodsDetailActivity extends BaseActivity implements BottomMenu.CallBackListener,
        ViewPager.OnPageChangeListener, PagerSlidingTabStrip.OnTabClickable {
    /**
     * Currency prefix for every price text; initViewData replaces it with the symbol for the
     * loaded goods' currency, and because it is static the last loaded page's symbol is kept for
     * all instances.
     */
    private static String MONEY_SYBMOL = "￥";

    /**
     * Read from the "isGoloMall" extra; when false initUI hides the add-to-cart button and shows
     * the bottom price bar.
     */
    private boolean isGoloMall = false;
    /**
     * Request code for picking phone contacts; onActivityResult handles it regardless of the
     * result code as long as data is present.
     */
    public static final int SELECT_PHONE_REQUESTCODE = 200;
    /** 选择车队 */
    public static final int REQ_SELECT_CAR_GROUP = 5;

    /**
     * Set at the end of initUI so errorTip builds the layout at most once before showing the
     * no-data view, and so rightClick ignores taps before the page exists.
     */
    private boolean uiInited = false;
    private ImageView goodsLogo;
    private TextView priceTvw;
    private TextView oldPriceTvw;
    private TextView soldCountTvw;
    private TextView shopCommentTvw;// 包邮不包邮
    private TextView goBuyTvw;
    private TextView remainDaysTvw;
    private TextView redPaketTvw;
    /**
     * Share menu entries, rebuilt on each showShareMenu call; each map holds the keys "id", "text"
     * and "img_id".
     */
    private ArrayList<HashMap<String, Object>> itemList = null;
    public FinalBitmap finalBitmap;
    private MyFavoriteReportInterface favoriteInterface;
    private String goodsId;
    private String sellerId;
    /**
     * Detail returned by the 4098 event; null until the first successful load, and read by most
     * click paths afterwards.
     */
    private IndGoodsDetail result;
    /** 商品颜色选中值, 格式: {"color":"1"} */
    private String checkedColor = null;
    private BottomMenu menu = null;
    private BusiLogic busiLogic = null;
    /** 订单需要的逻辑 */
    private OrderLogic orderloLogic = null;

    /**
     * Text from goods_info_str, formatted into every share message as the subject.
     */
    private String titlesString = null;
    private int remainDays = 0;
    private BusinessBean businessBean = null;
    private PagerSlidingTabStrip pagerSlider = null;
    private GoodsInfoLayout containerFlt = null;
    private WebView txtPicWebView;
    private WebView paramsWebView;
    private boolean isTecSelf = false;
    private LinearLayout buttom_price_lyt;
    private String txtPicHtmlTxt;
    private String paramHtmlTxt;

    private MyDialog dialog;
    private TextView bottomPrice;
    private Goods goods;
    private String sellerName;
    private TextView putInShoppingCart;
    private LinearLayout colorsLyt;
    /**
     * Count shown in every evaluation slot when no evaluation info is available.
     */
    private String noneEvaluate = "0";
    private UserInfoManager userInfoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Goods id is resolved in priority order: a non-empty "share_busi" JSON wins, then a
        // BusinessBean extra, then a plain "goodsId" extra.
        super.onCreate(savedInstanceState);
        titlesString = getString(R.string.goods_info_str);
        Intent intent = getIntent();
        businessBean = (BusinessBean) intent.getSerializableExtra("businessBean");
        sellerId = intent.getStringExtra("sellerId");

        // A share payload comes from a forwarded chat message; parserShareJson may also set
        // sellerId from it.
        String objJson = intent.getStringExtra("share_busi");
        if (objJson != null && !"".equals(objJson)) {
            parserShareJson(objJson);

        } else if (businessBean != null) {
            // The bean supplies id and seller name together; remainDays keeps its original note
            // that values below zero are not shown.
            goodsId = businessBean.getGoodsId();
            sellerName = businessBean.getFacName();
            remainDays = businessBean.remainDays;// 小于0则不显示
        } else {
            goodsId = intent.getStringExtra("goodsId");
            
            // The seller name extra is only taken in the buyer app; in the seller app sellerName
            // stays null.
            if(!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
            	sellerName = intent.getStringExtra("sellerName");
			}
        }

        // An id that is still null or empty after all three sources ends the page with a toast and
        // registers no listeners, which is why onDestroy null-checks each logic object.
        if (StringUtils.isEmpty(goodsId)) {
            Toast.makeText(this, getString(R.string.inval_goods), Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
        } else {
            isGoloMall = intent.getBooleanExtra("isGoloMall", false);
            // Writes the resolved id and a goods type of "1" back into this activity's own intent,
            // so anything reading getIntent() later sees the id even when it came from JSON or the
            // bean.
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("goodsTypeStr", String.valueOf(1));
            // Each logic object is a process-wide singleton: the existing instance is reused,
            // otherwise one is created and stored, so its listeners must be removed in onDestroy.
            if ((this.busiLogic = Singlton.getInstance(BusiLogic.class)) == null) {
                this.busiLogic = new BusiLogic(this.context);
                Singlton.setInstance(this.busiLogic);
            }
            if ((this.orderloLogic = Singlton.getInstance(OrderLogic.class)) == null) {
                this.orderloLogic = new OrderLogic(this.context);
                Singlton.setInstance(this.orderloLogic);
            }
            // Subscribes only to event 5 (cart update); the arrays list the event ids
            // propertyListener handles from each sender.
            this.orderloLogic.addListener(this.propertyListener, new int[] { 5 });
            // 4097 share link ready, 4098 goods detail, 4099 seller sale status, 4100 seller
            // operate result.
            this.busiLogic.addListener(this.propertyListener, new int[] { 4097, 4098, 4099, 4100 });
            if ((appraiseLogic = Singlton.getInstance(AppraiseLogic.class)) == null) {
                appraiseLogic = new AppraiseLogic(context);
                Singlton.setInstance(appraiseLogic);
            }
            // Event 34 carries the evaluation result requested after a successful detail load.
            appraiseLogic.addListener(propertyListener, new int[] { 34 });
            this.finalBitmap = new FinalBitmap(this);
            // Taken from the singleton registry without a fallback, unlike the logic objects
            // above.
            userInfoManager = Singlton.getInstance(UserInfoManager.class);
            favoriteInterface = new MyFavoriteReportInterface(context);
            // Layout is not built here; initUI runs only once the detail arrives or an error must
            // be shown.
            doRequest();
        }
    }

    /**
     * Builds the layout, wires the buy, cart and more-evaluations clicks, and adds two WebViews to
     * the tab container; it must run before initViewData and before any evaluation display, which
     * reads the views found here.
     */
    private void initUI() {
        // 判断是接受版还是商家版
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            initView(R.string.goods_detail, R.layout.o2o_ind_goods_detail,
                    new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
        } else {
            initView(R.string.goods_detail, R.layout.o2o_ind_goods_detail,
                    new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
        }
        // The title bar gets one right icon (share), so rightClick normally receives index 0.
        this.buttom_price_lyt = (LinearLayout) findViewById(R.id.buttom_price_lyt);
        this.goodsLogo = (ImageView) findViewById(R.id.goods_logo_img);
        nameTvw = (TextView) findViewById(R.id.goods_name_tvw);
        priceTvw = (TextView) findViewById(R.id.goods_price_tvw);
        oldPriceTvw = (TextView) findViewById(R.id.goods_old_price_tvw);
        soldCountTvw = (TextView) findViewById(R.id.goods_sold_count_tvw);
        shopCommentTvw = (TextView) findViewById(R.id.goods_shop_comment_tvw);
        this.pagerSlider = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
        this.containerFlt = (GoodsInfoLayout) findViewById(R.id.info_container_id);
        remainDaysTvw = (TextView) findViewById(R.id.goods_remain_days);
        redPaketTvw = (TextView) findViewById(R.id.red_packet_tvw);
        colorsLyt = (LinearLayout) findViewById(R.id.goods_colors_lyt);
        goBuyTvw = (TextView) findViewById(R.id.o2o_ind_buy_id);
        goBuyTvw.setOnClickListener(this);
        this.putInShoppingCart = (TextView) findViewById(R.id.o2o_in_shop_cart_id);
        this.putInShoppingCart.setOnClickListener(this);
        // Outside the mall the cart path is hidden and the bottom price layout shows instead.
        if (!isGoloMall) {
            this.putInShoppingCart.setVisibility(View.GONE);
            findViewById(R.id.buttom_price_lyt).setVisibility(View.VISIBLE);
        }
        // 判断接受版还是商家版
        if ((StringUtils.isEmpty(sellerId) || !sellerId.equals(userInfoManager.getUserId()))
                && ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            // In the seller app, goods not owned by the logged-in seller (or with no seller id)
            // keep the whole detail area invisible; only a successful 4099 status event makes it
            // visible again.
            findViewById(R.id.ind_goods_detail_rlt).setVisibility(View.INVISIBLE);
        }

        // Both WebViews fill the container and overlap; setCurrentItem decides which one is
        // visible.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        this.txtPicWebView = createWebView();
        this.paramsWebView = createWebView();
        this.containerFlt.addView(txtPicWebView, params);
        this.containerFlt.addView(paramsWebView, params);
        // Tab titles come from goods_detail_array, and taps return through tabClick into
        // setCurrentItem.
        this.pagerSlider.setViewTitle(R.array.goods_detail_array, this);
        this.uiInited = true;
        // Evaluation views are looked up last because they live inside the layout inflated above.
        initEvalHeadView();
    }

    /**
     * Each WebView lays content out in a single column, disables zoom and bypasses the cache, so
     * the HTML is always rendered fresh from the string passed to initWebViewData.
     */
    private WebView createWebView() {

        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        // Routes link taps back into the same WebView instead of leaving the page.
        webView.setWebViewClient(new HelloWebViewClient());
        return webView;
    }

    /** 商家申请销售状态 */
    public void updaSellerBott() {
        // Status values: "0" stopped, offering start; "1" selling, offering stop; "-1" under
        // review, offering cancel review; "2" review failed, offering start again. Any other value
        // leaves the bar unchanged, and a null status would throw here.
        if (result.getShopSellStatus().equals("0")) {
            bottomPrice.setText(getString(R.string.seller_goods_saleStop));
            bottomPrice.setTextSize(14);
            goBuyTvw.setText(getString(R.string.seller_goods_start_sale));
            goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        } else if (result.getShopSellStatus().equals("1")) {
            bottomPrice.setText(getString(R.string.seller_goods_salenormal));
            bottomPrice.setTextSize(14);
            goBuyTvw.setText(getString(R.string.seller_goods_saleStop));
            goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_normal));
        } else if (result.getShopSellStatus().equals("-1")) {
            bottomPrice.setText(getString(R.string.seller_goods_review));
            bottomPrice.setTextSize(14);
            goBuyTvw.setText(getString(R.string.seller_goods_cancle_review));
            goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.gray));
        } else if (result.getShopSellStatus().equals("2")) {

            bottomPrice.setText(getString(R.string.seller_goods_review_fail));
            bottomPrice.setTextSize(14);
            goBuyTvw.setText(getString(R.string.seller_goods_start_sale));
            goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
        }
    }

    /** 更新状态 */
    private void updaGoodsta() {
        // Predicts the status after a successful operate call without reloading: "0"→"-1" and
        // "2"→"-1" (starting puts the goods under review), "1"→"0" (stop), "-1"→"0" (cancel
        // review). The 4100 handler calls this before updaSellerBott so the bar shows the new
        // state.
        if (result.getShopSellStatus().equals("0")) {
            result.setShopSellStatus("-1");

        } else if (result.getShopSellStatus().equals("1")) {
            result.setShopSellStatus("0");

        } else if (result.getShopSellStatus().equals("-1")) {
            result.setShopSellStatus("0");

        } else if (result.getShopSellStatus().equals("2")) {
            result.setShopSellStatus("-1");
        }

    }

    /**
     * Tab ids from the strip map straight onto setCurrentItem positions 0, 1 and 2.
     */
    @Override
    public void tabClick(int id) {
        setCurrentItem(id);
    }

    /**
     * Loads the HTML string with no base URL, as text/html in UTF-8; relative links inside the
     * HTML have nothing to resolve against, and any exception is only printed.
     */
    private void initWebViewData(WebView webView, String htmlTxt) {
        try {
            webView.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 评价内容布局 */
    private LinearLayout evaluLinearLayout;
    /**
     * Good/common/bad count labels for the three evaluation categories; displayEvaluateInfo fills
     * them from maps keyed "3", "2" and "1".
     */
    private TextView txt_attitude_good;
    private TextView txt_attitude_common;
    private TextView txt_attitude_bad;

    private TextView txt_efficiency_good;
    private TextView txt_efficiency_common;
    private TextView txt_efficiency_bad;

    private TextView txt_cost_good;
    private TextView txt_cost_common;
    private TextView txt_cost_bad;

    /**
     * Overall rating bar, set from the parsed total score.
     */
    private RatingBar leveRab;
    private TextView tv_totalEvaluateCount; // 总共的评价数量

    /** 更多评价 */
    private TextView moreEval;

    /**
     * Must run after the layout is inflated; until it runs, txt_attitude_good stays null, which
     * displayEvaluateInfo uses as its signal to skip the update.
     */
    private void initEvalHeadView() {
        evaluLinearLayout = (LinearLayout) findViewById(R.id.eval_content_include);
        leveRab = (RatingBar) findViewById(R.id.level_start_rab);
        tv_totalEvaluateCount = (TextView) findViewById(R.id.tv_totalEvaluateCount);
        txt_attitude_good = (TextView) findViewById(R.id.txt_attitude_good);
        txt_attitude_common = (TextView) findViewById(R.id.txt_attitude_common);
        txt_attitude_bad = (TextView) findViewById(R.id.txt_attitude_bad);

        txt_efficiency_good = (TextView) findViewById(R.id.txt_efficiency_good);
        txt_efficiency_common = (TextView) findViewById(R.id.txt_efficiency_common);
        txt_efficiency_bad = (TextView) findViewById(R.id.txt_efficiency_bad);

        txt_cost_good = (TextView) findViewById(R.id.txt_cost_good);
        txt_cost_common = (TextView) findViewById(R.id.txt_cost_common);
        txt_cost_bad = (TextView) findViewById(R.id.txt_cost_bad);

        moreEval = (TextView) findViewById(R.id.more_eval_click);
        moreEval.setOnClickListener(this);

    }

    /**
     * Fills the summary counts and, when the content list is non-empty, only its first review; a
     * null info shows "0" everywhere with a zero rating.
     */
    private void displayEvaluateInfo(NewBusinessEvaluateInfo evaluateInfo) {
        if (evaluateInfo != null) {

            // 评价分类的数字
            if (evaluateInfo.getAttitude() != null) {
                // Views not yet looked up mean initUI has not run, so the whole update is
                // abandoned.
                if (txt_attitude_good == null) {
                    return;
                }
                // Each category map is keyed by level: "3" good, "2" common, "1" bad; a missing
                // key formats as the text "null".
                txt_attitude_good.setText(String.format(context.getString(R.string.evaluate_attitude_good),
                        evaluateInfo.getAttitude().get("3")));
                txt_attitude_common.setText(String.format(context.getString(R.string.evaluate_attitude_common),
                        evaluateInfo.getAttitude().get("2")));
                txt_attitude_bad.setText(String.format(context.getString(R.string.evaluate_attitude_bad), evaluateInfo
                        .getAttitude().get("1")));
            }
            if (evaluateInfo.getServe() != null) {
                txt_efficiency_good.setText(String.format(context.getString(R.string.evaluate_efficiency_good),
                        evaluateInfo.getServe().get("3")));
                txt_efficiency_common.setText(String.format(context.getString(R.string.evaluate_efficiency_common),
                        evaluateInfo.getServe().get("2")));
                txt_efficiency_bad.setText(String.format(context.getString(R.string.evaluate_efficiency_bad),
                        evaluateInfo.getServe().get("1")));
            }
            if (evaluateInfo.getSkill() != null) {
                txt_cost_good.setText(String.format(context.getString(R.string.evaluate_cost_good), evaluateInfo
                        .getSkill().get("3")));
                txt_cost_common.setText(String.format(context.getString(R.string.evaluate_cost_common), evaluateInfo
                        .getSkill().get("2")));
                txt_cost_bad.setText(String.format(context.getString(R.string.evaluate_cost_bad), evaluateInfo
                        .getSkill().get("1")));
            }

            // The total is a string that must parse as a float for the rating; the count beside it
            // is only shown inside this same check.
            if (evaluateInfo.getTotal() != null) {
                leveRab.setRating(Float.parseFloat(evaluateInfo.getTotal())); // 设置评分
                tv_totalEvaluateCount.setText(String.format(context.getString(R.string.business_evaluate_count),
                        evaluateInfo.getCount()));
            }

            // 填充评价内容
            List<NewEvaluateContentInfo> listData = evaluateInfo.getContent();

            // An empty or null content list hides both the review block and the more-evaluations
            // link.
            if (listData != null && listData.size() > 0) {
                
                // Each array is ordered by level 1, 2, 3, so setTextViewText picks index level-1;
                // level 1 gets the c string and level 3 the a string.
                int[] attStringId = new int[] { R.string.order_evalu_att_c_str, R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str };
                int[] effStringId = new int[] { R.string.order_evalu_eff_c_str, R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str };
                int[] costStringId = new int[] { R.string.order_evalu_cost_c_str, R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str };

                findViewById(R.id.eval_content_include).setVisibility(View.VISIBLE);
                ImageView head = (ImageView) findViewById(R.id.user_head_image); // 用户头像
                TextView name = (TextView) findViewById(R.id.user_name_text); // 用户昵称
                TextView time = (TextView) findViewById(R.id.tv_time_text); // 评价时间
                TextView publicName = (TextView) findViewById(R.id.tv_public_name);
                TextView reply_content = (TextView) findViewById(R.id.tv_reply_content);
                RatingBar evalRbr = (RatingBar) findViewById(R.id.eval_rating_rbr); // 评价分数
                LinearLayout img_layout = (LinearLayout) findViewById(R.id.img_layout);// 判断是否有图片
                View dividerLine = findViewById(R.id.dividerLine); // 分割线

                TextView serviceAttitude = (TextView) findViewById(R.id.order_service_attitude); // 服务态度
                TextView serviceEfficiency = (TextView) findViewById(R.id.order_service_efficiency); // 服务效率
                TextView serviceCost = (TextView) findViewById(R.id.order_service_cost); // 价钱
                TextView chepai = (TextView) findViewById(R.id.eval_che_pai_id);

                // The divider is always hidden because at most one review is shown.
                findViewById(R.id.dividerLine).setVisibility(View.GONE);
                
                NewEvaluateContentInfo item = listData.get(0);
                if (item != null) {
                	
                    moreEval.setVisibility(View.VISIBLE);
                    evaluLinearLayout.setVisibility(View.VISIBLE);
                   

                    // 加载头像
                    if (item.getUser_id() != null && !"".equals(item.getUser_id())) {
                        // A user id builds the avatar thumbnail URL from id, face version and
                        // region; without one the default head image is used.
                        finalBitmap.display(head,
                                UserFaceUtils.getFaceThumbnailUrl(item.getUser_id(), item.getFace_ver(), item.getReg_zone()));
                    } else {
                        head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                    }

                    // Evaluation time is in Unix seconds, multiplied by 1000 for milliseconds; for
                    // example 1,000,000 seconds becomes 1,000,000,000 ms before formatting.
                    time.setText(DateUtil.formatGMTUnixTime(item.getEvaluate_time() * 1000L, "yyyy-MM-dd HH:mm"));
                    name.setText(item.getNick_name());

                    Redundancy redundancy = item.getRedundancy();
                    // Public name is shown only when the redundancy object exists and has a
                    // non-empty name; every other case hides it.
                    if (publicName != null) {
                        if (redundancy != null) {
                            if (!StringUtils.isEmpty(redundancy.getPublic_name())) {
                                publicName.setVisibility(View.VISIBLE);
                                publicName.setText(redundancy.getPublic_name());
                            } else {
                                publicName.setVisibility(View.GONE);
                            }
                        } else {
                            publicName.setVisibility(View.GONE);
                        }
                    }
                    if (!StringUtils.isEmpty(item.getReply_msg())) {
                        reply_content.setVisibility(View.VISIBLE);
                        reply_content.setText(item.getReply_msg());
                    } else {
                        reply_content.setVisibility(View.GONE);
                    }
                    // Falls back to a zero rating if reading the star level throws.
                    int rateNum = 0;
                    try {
                        rateNum = item.getStar_level();
                    } catch (Exception e) {
                    }
                    evalRbr.setRating(rateNum);

                    // The image area is shown only when the review has at least one image; the
                    // images themselves are not loaded here.
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        img_layout.setVisibility(View.VISIBLE);
                    } else {
                        img_layout.setVisibility(View.GONE);
                    }

                    // Each service tag is optional in the layout and gets styled and labelled only
                    // when present.
                    if (serviceAttitude != null) {
                        setTextViewText(serviceAttitude, attStringId, item.getAttitude());
                    }
                    if (serviceEfficiency != null) {
                        setTextViewText(serviceEfficiency, effStringId, item.getServe()); // 服务效率
                    }
                    if (serviceCost != null) {
                        setTextViewText(serviceCost, costStringId, item.getSkill()); // 服务费用
                    }
                    if (chepai != null) {
                        if (StringUtils.isEmpty(item.getCar_series())) {
                            chepai.setVisibility(View.GONE);
                        } else {
                            chepai.setVisibility(View.VISIBLE);
                            chepai.setText(item.getCar_series());
                        }
                    }
                }
            } else {// 没有用户评价的时候的情况
                moreEval.setVisibility(View.GONE);
                evaluLinearLayout.setVisibility(View.GONE);
            }
        } else {
            // With no evaluation info the review block stays visible and every counter shows "0".
            evaluLinearLayout.setVisibility(View.VISIBLE);
            txt_attitude_good.setText(String.format(context.getString(R.string.evaluate_attitude_good), noneEvaluate));
            txt_attitude_common.setText(String
                    .format(context.getString(R.string.evaluate_attitude_common), noneEvaluate));
            txt_attitude_bad.setText(String.format(context.getString(R.string.evaluate_attitude_bad), noneEvaluate));

            txt_efficiency_good.setText(String.format(context.getString(R.string.evaluate_efficiency_good),
                    noneEvaluate));
            txt_efficiency_common.setText(String.format(context.getString(R.string.evaluate_efficiency_common),
                    noneEvaluate));
            txt_efficiency_bad.setText(String.format(context.getString(R.string.evaluate_efficiency_bad), noneEvaluate));
            txt_cost_good.setText(String.format(context.getString(R.string.evaluate_cost_good), noneEvaluate));
            txt_cost_common.setText(String.format(context.getString(R.string.evaluate_cost_common), noneEvaluate));
            txt_cost_bad.setText(String.format(context.getString(R.string.evaluate_cost_bad), noneEvaluate));
            leveRab.setRating(0);
            tv_totalEvaluateCount.setText(String.format(context.getString(R.string.business_evaluate_count), noneEvaluate));

        }
    }

    /**
     * @param textView
     * @param stringid 3个值的array
     * @param flag 下标
     */
    private void setTextViewText(TextView textView, int[] stringid, String flag) {

        // Default level 2 applies when flag is not accepted by Utils.isNumeric, so a non-numeric
        // flag shows the middle string with the green style.
        int inter = 2;
        if (Utils.isNumeric(flag)) {
            inter = Integer.parseInt(flag);
        }
        // Level 0 leaves the TextView untouched.
        if (inter == 0) {

            return;
        } else if (inter - 1 < stringid.length) {
            // Level 1 gets the grey style and stringid[0]; levels 2 and 3 get green and
            // stringid[1] or stringid[2]; a level of 4 or more fails the length check and changes
            // nothing.
            if (inter == 1) {
                drawTvwStyle(textView, false);
            } else {
                drawTvwStyle(textView, true);
            }
            textView.setText(stringid[inter - 1]);
        }

    }

    /** 改变TextView的样式 */
    private void drawTvwStyle(TextView tvw, boolean isgood) {
        // Mutates the existing LinearLayout params, so the view must sit in a LinearLayout or the
        // cast throws; margins are 5 dp on every side.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw.getLayoutParams();
        final int margin = WindowUtils.dip2px(5);
        params.setMargins(margin, margin, margin, margin);
        tvw.setGravity(Gravity.CENTER);
        tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvw.setLayoutParams(params);
        if (isgood) {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
            tvw.setTextColor(context.getResources().getColor(R.color.order_evaluate_green));
        } else {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
            tvw.setTextColor(context.getResources().getColor(R.color.order_evaluate_gray_text));
        }
    }

    /**
     * Position 0 shows the text-and-picture HTML, 1 the parameter HTML, and 2 hides both WebViews;
     * other positions only reach switchView.
     */
    private void setCurrentItem(int position) {
        containerFlt.switchView(position);
        switch (position) {
        case 0:
            this.txtPicWebView.setVisibility(View.VISIBLE);
            this.paramsWebView.setVisibility(View.GONE);
            break;
        case 1:
            this.txtPicWebView.setVisibility(View.GONE);
            this.paramsWebView.setVisibility(View.VISIBLE);
            break;
        case 2:
            this.txtPicWebView.setVisibility(View.GONE);
            this.paramsWebView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Goods name label, found in initUI.
     */
    private TextView nameTvw;

    /**
     * Fills every goods field from result; it needs initUI to have run, because it writes straight
     * into the views found there.
     */
    private void initViewData() {
        int color = context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
        if (this.result != null) {
            // Caches the goods in the field so the cart, buy and favourite paths use the same
            // object.
            goods = this.result.getGoods();
            this.finalBitmap.display(this.goodsLogo, goods.getImg_url(),
                    getResources().getDrawable(R.drawable.golo_other_default_image),
                    getResources().getDrawable(R.drawable.golo_other_default_image));
            nameTvw.setText(this.goods.getName());
            // The symbol changes per goods currency and then prefixes the current price and the
            // struck-through market price.
            MONEY_SYBMOL = UnitUtils.getCurrencySymbol(goods.getCurrency());
            priceTvw.setText(MONEY_SYBMOL + this.goods.getPrice());
            oldPriceTvw.setText(MONEY_SYBMOL + this.goods.getMarket_price());
            // ORs in the strike-through flag so existing paint flags are kept.
            oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String allCountString = String.format(context.getResources().getString(R.string.business_sold),
                    String.valueOf(goods.getSoldCount()));
            soldCountTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                    allCountString, String.valueOf(this.result.getGoods().getSoldCount())));
            // An end date that is empty, "-1" or "0" hides the remaining-days label; any other
            // value is inserted into the template and highlighted in yellow.
            if (StringUtils.isEmpty(goods.getEdate())) {
                remainDaysTvw.setVisibility(View.GONE);
            } else if ("-1".equals(goods.getEdate())) {
                remainDaysTvw.setVisibility(View.GONE);
            } else if ("0".equals(goods.getEdate())) {
                remainDaysTvw.setVisibility(View.GONE);
            } else {
                String allDaysString = String.format(context.getResources().getString(R.string.business_surplus),
                        goods.getEdate());
                remainDaysTvw.setText(Utils.getColorSpannBuilder(color, allDaysString, goods.getEdate()));
            }

            // The bottom bar repeats the price; updaSellerBott later reuses this same view for the
            // seller status text.
            bottomPrice = (TextView) findViewById(R.id.txt_price);
            bottomPrice.setText(MONEY_SYBMOL + result.getGoods().getPrice());

            TextView bottomMarketPrice = (TextView) findViewById(R.id.txt_market_price);
            bottomMarketPrice.setText(MONEY_SYBMOL + result.getGoods().getMarket_price());
            bottomMarketPrice.getPaint().setFlags(bottomMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // 判断接受版还是商家版
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                // Seller app: hides the market price and cart, shows the bottom bar, requests the
                // seller's status (answered by event 4099) and blanks both texts until that answer
                // arrives.
                bottomMarketPrice.setVisibility(View.GONE);
                putInShoppingCart.setVisibility(View.GONE);
                buttom_price_lyt.setVisibility(View.VISIBLE);
                busiLogic.getSellerIndGoods(goodsId);
                bottomPrice.setText("");
                goBuyTvw.setText("");
            }

            soldCountTvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),
                    allCountString, String.valueOf(this.result.getGoods().getSoldCount())));
            // Free-shipping flag "0" shows the not-included text; any other value, including null,
            // shows the included text.
            if ("0".equals(this.result.getFreeShip())) {
                shopCommentTvw.setText(getString(R.string.not_mail_str));
            } else {
                shopCommentTvw.setText(getString(R.string.mail_str));
            }

            // Colour keys start at 1, so with size n the loop reads keys 1..n; each value is
            // treated as a hex RGB string, prefixed with "FF" for full alpha, e.g. "00FF00"
            // becomes 0xFF00FF00.
            SparseArray<String> colors = result.getColors();
            if (colors != null) {
                for (int i = 0; i < colors.size(); i++) {
                    // BigInteger parses the eight hex digits without overflow, and intValue keeps
                    // the low 32 bits, giving a negative int for opaque colours as Android
                    // expects.
                    BigInteger bi = new BigInteger("FF" + colors.get(i + 1), 16);
                    createGoodsColor(bi.intValue(), i + 1);
                }
            }
            // Without a seller id the label shows the red-packet amount, hidden when zero or less;
            // with a seller id it shows the brokerage string, hidden when empty.
            if (StringUtils.isEmpty(sellerId)) {
                float redPrice = this.result.getGoods().getRedPacPrice();
                if (redPaketTvw != null) {
                    if (redPrice <= 0) {
                        redPaketTvw.setVisibility(View.GONE);
                    } else {
                        redPaketTvw.setVisibility(View.VISIBLE);
                        // The formatted number is both inserted into the template and passed as
                        // the part to highlight; the character 元 is removed from the final text.
                        String honbao = StringUtils.num2Format.format(redPrice);
                        String redPacketStr = String.format(context.getResources().getString(R.string.back_red_packet), honbao)
                                .replace("元", "");
                        redPaketTvw.setText(Utils.getColorSpannBuilder(color, redPacketStr, honbao));
                    }
                }
            } else {
                // Brokerage is inserted as the raw string from the goods, with no number
                // formatting.
                String broker = this.result.getGoods().getBrokerage();
                if (redPaketTvw != null) {
                    if (StringUtils.isEmpty(broker)) {
                        redPaketTvw.setVisibility(View.GONE);
                    } else {
                        redPaketTvw.setVisibility(View.VISIBLE);
                        String redPacketStr = String.format(context.getResources().getString(R.string.back_red_packet), broker)
                                .replace("元", "");
                        redPaketTvw.setText(Utils.getColorSpannBuilder(color, redPacketStr, broker));
                    }
                }
            }
            // Image height is sized before the HTML tabs load, and the first tab is selected last
            // so only the text-and-picture view shows.
            calMainScreen();
            setTxtPicHtmlTxt(result.getTxtPic());
            setParamHtmlTxt(result.getParams());
            initWebViewData(txtPicWebView, getTxtPicHtmlTxt());
            initWebViewData(paramsWebView, getParamHtmlTxt());
            setCurrentItem(0);
        }
    }

    /**
     * Gives the goods image 75% of the screen height left after fixed bars: 90 dp is subtracted
     * when isTecSelf, otherwise 150 dp. E.g. a 1920 px screen with 450 px of bars leaves 1470, so
     * the image becomes 1102 px.
     */
    private void calMainScreen() {
        int[] wh = WindowUtils.getDisplayWidthAndHeight(context);
        int screenH = 0;
        if (isTecSelf) {// 底部隐藏

            screenH = wh[1] - WindowUtils.dip2px(50) - WindowUtils.dip2px(40);
        } else {
            screenH = wh[1] - WindowUtils.dip2px(60) - WindowUtils.dip2px(50) - WindowUtils.dip2px(40);

        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.goodsLogo.getLayoutParams();
        // The int cast truncates, so 1470 × 0.75 = 1102.5 becomes 1102.
        int imgH = (int) (screenH * 0.75f);
        params.height = imgH;
        this.goodsLogo.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nothing

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing
    }

    @Override
    public void onPageSelected(final int index) {
        // nothing
    }

    /**
     * Returns the text-and-picture HTML stored by initViewData; it is null before the first
     * successful load.
     */
    public String getTxtPicHtmlTxt() {
        return txtPicHtmlTxt;
    }

    private void setTxtPicHtmlTxt(String txtPicHtmlTxt) {
        this.txtPicHtmlTxt = txtPicHtmlTxt;
    }

    public String getParamHtmlTxt() {
        return paramHtmlTxt;
    }

    private void setParamHtmlTxt(String paramHtmlTxt) {
        this.paramHtmlTxt = paramHtmlTxt;
    }

    /** 值为 1,2, ... */
    private void createGoodsColor(final int color, final int key) {
        // Each swatch is a 30 dp square with 5 px side margins, appended to the colour row in key
        // order.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowUtils.dip2px(30), WindowUtils.dip2px(30));
        params.leftMargin = 5;
        params.rightMargin = 5;
        TextView tvw = new TextView(this);
        tvw.setBackgroundColor(color);
        // A tap records the chosen key as JSON in checkedColor, replacing any earlier choice, and
        // toasts the colour's int value.
        tvw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("color", String.valueOf(key));
                    checkedColor = jobj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(IndGoodsDetailActivity.this, String.valueOf(color), 0).show();
            }
        });
        colorsLyt.addView(tvw, params);
    }

    /** 请求数据 */
    private void doRequest() {
        // Progress dialog stays up until propertyListener dismisses it on the next event; without
        // network the error view appears instead.
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
            // 获取商品详情
            busiLogic.getIndGoods(goodsId);
        } else {
            errorTip(R.string.network_ineffective);
        }
    }

    /**
     * Shows the no-data view with a tap-to-refresh handler that calls doRequest again; the layout
     * is built first if it does not exist yet, since the no-data view needs it.
     */
    private void errorTip(int tipStrRes) {
        if (!this.uiInited) {
            initUI();
        }
        showNodataView(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRequest();
            }
        }, tipStrRes, R.string.cargroup_infomation_click_refresh);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Utils.isTooWorryClick filters rapid repeat taps before any branch runs.
        if (!Utils.isTooWorryClick()) {// 防止快速点击生成多个对象
            switch (v.getId()) {
            // Opens the full evaluation list for this goods with goods type 1.
            case R.id.more_eval_click:
                Intent intent = new Intent(context, EvalListActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("goodsType", 1);
                startActivity(intent);
                break;
            case R.id.o2o_in_shop_cart_id: // 加入购物车
                putInShoppingCart();
                break;

            case R.id.o2o_ind_buy_id:
            	// In the seller app the buy button instead sends the current sale status to the
            	// server; the local status only changes when event 4100 reports success.
            	if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("goods_id", String.valueOf(goodsId));
                    // The status is added only when it is not empty; the null test comes after
                    // equals, so a null status is still passed to equals first.
                    if (!"".equals(result.getShopSellStatus()) && result.getShopSellStatus() != null) {
                        params.put("goods_status", result.getShopSellStatus());
                    }
                    busiLogic.OperateSellerIndGoods(params);
                    break;
                }
                goBuy();
                break;
            }
        }

    }

    /** 加入购物车 */
    private void putInShoppingCart() {
        // The cart count is read from the local database by publisher, goods id, user ("-1" when
        // logged out) and current path.
        goods = result.getGoods();
        // 对于已经加入购物车的，再次加入购物车的时候，数量+1
        ShoppingCartDao dao = new ShoppingCartDao(this.context);
        final int newGoodsCount = dao.queryGoodsCount(goods.getPub_id(), goods.getId(), userInfoManager.checkIsLogin() ? userInfoManager.getUserId() : "-1",ApplicationConfig.getCurrentPath());

        // A result of -1 means the goods is not in the cart yet, so the count starts at 1;
        // otherwise it grows by one, e.g. 2 becomes 3.
        int count = 1;
        if (newGoodsCount != -1) {
            count = newGoodsCount + 1;
        }
        goods.setGoodsCount(count);
        // OrderLogic answers with event 5; success opens the shopping cart and failure shows a
        // toast.
        this.orderloLogic.updateSingleShoppingCart(goods);

    }

    /** 立即购买 */
    public void goBuy() {
        // Buying needs a login; otherwise the login page opens and nothing is remembered.
        if (userInfoManager.checkIsLogin()) {
            // 跳转到订单提交页面
            Intent mIntent = new Intent(IndGoodsDetailActivity.this, IndOrderSubmitActivity.class);
            // Marks the goods as type 1 before wrapping it as a one-item cart for the order page.
            result.getGoods().setGoodsType(1);
            ShoppingCart shoppingcart = ShoppingCart.createSinglGoodsObj(result.getGoods());
            mIntent.putExtra("sellerId", sellerId);
            mIntent.putExtra("shoppingcart", shoppingcart);
            mIntent.putExtra("isShoppincartIntent", false);// 是否从购物车进入
            // Currency comes from the cached goods field set in initViewData, which is the same
            // object as result.getGoods().
            mIntent.putExtra("currency", goods.getCurrency());
            startActivity(mIntent);
        } else {
            showActivity(context, LoginActivity.class);
        }
    }

    @Override
    protected void onPause() {
        // Forwards pause and resume to the bitmap loader so image work follows the activity
        // lifecycle.
        super.onPause();
        if (this.finalBitmap != null) {
            this.finalBitmap.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.finalBitmap != null) {
            this.finalBitmap.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests and detaches the shared listener from every singleton, since
        // they outlive this page and would otherwise keep calling it.
        super.onDestroy();
        if (busiLogic != null) {
            busiLogic.closeRequest();
            busiLogic.removeListener(propertyListener);
        }
        if (orderloLogic != null) {
            orderloLogic.closeRequest();
            orderloLogic.removeListener(propertyListener);
        }
        if (this.finalBitmap != null) {
            this.finalBitmap.clearCache();
        }
        if(this.favoriteInterface != null){
            favoriteInterface.destroy();
        }
        if(appraiseLogic != null){
            appraiseLogic.removeListener(propertyListener);
        }
        // The share listener is removed even if the menu was never opened.
        ShareSdkManager.getInstance().removeListener(propertyListener);
    }

    /** 分享菜单 */
    private void showShareMenu() {
        // Runs once the share link arrives (event 4097): it initialises the SDK, registers for
        // share events and shows eight entries in three columns under the title bar's right area.
        ShareSdkManager.getInstance().initSDK(context);
        // Registered again on every menu opening; onDestroy removes it once.
        ShareSdkManager.getInstance().addListener(propertyListener, 1);
        menu = new BottomMenu(this);

        // Entry order matters: onClick(int) matches entries by position, the index added to the
        // base id.
        itemList = new ArrayList<HashMap<String, Object>>();
        String[] menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend), resources.getString(R.string.find_group_golo_text),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
                resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts), };
        int[] menuDrawables = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
                com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

        // Ids are consecutive from the base, so entry i gets base + i; e.g. the car-group entry at
        // index 1 becomes 2130706433.
        for (int i = 0; i < menuString.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // 菜单项 id 从 0x7F000000 起
            map.put("id", 2130706432 + i);
            map.put("text", menuString[i]);
            map.put("img_id", menuDrawables[i]);

            itemList.add(map);
        }
        menu.setCallBackListener(this);
        menu.showShareMenu(itemList, this.title_right_layout, 3);

    }

    /** 弹出审核失败的消息 */
    private void reviewFaildialog() {

        // Shown when the seller status is "2": a titled notice whose only visible button dismisses
        // it, and which cannot be closed by touching outside.
        dialog = new com.renvenix.golo3.register.MyDialog(IndGoodsDetailActivity.this, 2, 4);
        dialog.show();
        dialog.setDialogButtonCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogTitle(getString(R.string.seller_goods_review_fail));
        dialog.setDialogTitleColor(getResources().getColor(R.color.black_font_color));
        // This second call overrides the earlier visible=true, leaving the cancel button hidden.
        dialog.setDialogButtonCancelVisible(false);
        dialog.setListener(new MyDialog.MyDialogClickListener() {

            @Override
            public void onBtnClick(int vId) {
                switch (vId) {
                case R.id.btn_ok:
                    dialog.dismiss();
                    break;
                }
            }
        });

    }

    /**
     * Handles the share menu choice; every path needs the share link from BusiLogic, so a null
     * link shows a failure toast.
     */
    @Override
    public void onClick(int id) {
        menu.dismissShareMenu();
        if (this.busiLogic.shareUrl == null) {
            Toast.makeText(context, resources.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        } else {
            switch (id) {
            // Index 0: builds a single-chat message carrying the goods JSON and hands it to the
            // recent-chats picker, then finishes this page.
            case 2130706432:
                if (userInfoManager.checkIsLogin()) {
                    ChatMessage message = new ChatMessage();
                    message.setRoomType(MessageParameters.Type.single.name());
                    message.setSpeakerId(ApplicationConfig.getUserId());
                    message.setStatus(ChatMessage.STATUS.init.name());
                    message.setFlag(ChatMessage.FLAG.read.name());
                    message.setType(1);
                    // Message time is shifted by the known server clock difference so it sorts
                    // with server-stamped messages.
                    message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
                    message.setText(String.format(getString(R.string.business_share_info), titlesString));
                    // A null from createShareJson, when there is no goods id or the JSON fails, is
                    // passed through as the content.
                    message.putContentJsonObject("package_services", createShareJson());

                    Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
                    forwardIntent.putExtra("forward", message);
                    startActivity(forwardIntent);
                    GoloActivityManager.create().finishActivity(this);
                } else {
                    showActivity(context, LoginActivity.class);
                }
                break;
            // Index 1: picks car groups; the chosen ids return under REQ_SELECT_CAR_GROUP and are
            // sent as group messages.
            case 2130706433: {
                if (userInfoManager.checkIsLogin()) {
                    Intent intent = new Intent(context, MyCarGroupActivity.class);
                    intent.putExtra("flag", 19);
                    startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
                } else {
                    showActivity(context, LoginActivity.class);
                }
            }
                break;
            // Index 2 shares the link through ShareSdkManager.shareUrlToFacebook; any exception
            // shows a client-unavailable toast.
            case 2130706434:
                try {

                    ShareSdkManager.shareUrlToFacebook(context, busiLogic.shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // Index 3 posts the share text with the link appended and a fixed picture URL through
            // ShareSdkManager.
            case 2130706435: {
                Twitter.ShareParams tsp = new Twitter.ShareParams();
                tsp.setText(String.format(getString(R.string.business_share_info), titlesString) + busiLogic.shareUrl);
                tsp.setImageUrl(getString(R.string.friends_share_pic_url));
                ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);

            }

                break;
            // For item 7, the selected contacts return under SELECT_PHONE_REQUESTCODE and receive
            // the share text plus shareUrl.
            case 2130706439:

                showActivityForResult(context, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
                break;
            // Items 4 to 6 have no case here and do nothing.
            default:
                break;
            }
        }
    }

    /**
     * Title-bar taps are ignored until the layout exists and a detail has loaded.
     */
    @Override
    protected void rightClick(int index) {
        if (this.uiInited && this.result != null) {
            switch (index) {
            // Index 0 requests the goods link; the answer (event 4097) opens the share menu.
            case 0:
                busiLogic.getGoodsDetailUrl(this.goodsId);
                break;
            case 1:
                // In the seller app index 1 also fetches the share link instead of adding a
                // favourite.
                if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
                    busiLogic.getGoodsDetailUrl(this.goodsId);
                    break;
                }

                if (userInfoManager.checkIsLogin()) {

                    goods = this.result.getGoods();
                    // Without loaded goods the favourite is not sent and no progress dialog is
                    // shown.
                    if (goods == null) {
                        break;
                    }
                    GoloProgressDialog.showProgressDialog(this.context, null);
                    FavorParent favorParent = new FavorParent();
                    FavUser favUser = new FavUser();
                    favUser.setUser_id(userInfoManager.getUserId());
                    favorParent.setFavUser(favUser);
                    favorParent.setType("goods");
                    goods.setGoodsType(1);
                    // A known seller id overwrites the goods' publisher id, so the favourite is
                    // stored under that seller.
                    if (!StringUtils.isEmpty(sellerId)) {
                        goods.setPub_id(sellerId);
                    }
                    favorParent.setGoods(goods);
                    try {
                        // The answer returns through listener below, which also dismisses the
                        // progress dialog.
                        favoriteInterface.collectAdd(favorParent, false, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showActivity(context, LoginActivity.class);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Favourite callback: state code 4 counts as success, where a flag of "0" shows the
     * already-favorited message and anything else the success message; every other state code
     * shows failure.
     */
    private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {
        @Override
        public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
            GoloProgressDialog.dismissProgressDialog(IndGoodsDetailActivity.this.context);
            switch (stateCode) {
            case 4:
                if ("0".equals(result.getFlag())) {
                    Toast.makeText(context, getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.fav_succ), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(context, getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /** 分享用的商品信息 */
    private JSONObject createShareJson() {
        // Payload embedded in chat shares; parserShareJson reads its "id" and "sellerId" back when
        // the message reopens this page.
        JSONObject object = null;
        if (StringUtils.isEmpty(goodsId)) {
            return null;
        }
        object = new JSONObject();

        try {
            object.put("type", "1");
            object.put("id", goodsId);
            object.put("is_golo_goods", "1");

            // org.json drops the key when the value is null, so the payload has no "sellerId" when
            // none is known.
            object.put("sellerId", sellerId);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Keeps navigation inside the embedded WebViews by loading each requested URL in the view
     * itself.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the URL was handled, so no outside app is asked to
            // open it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Reads ids from a share payload: sellerId is replaced only by a present, non-empty value, and
     * goodsId only when the "id" key exists.
     */
    private void parserShareJson(String json) {
        final String id = "id";
        try {

            JSONObject object = new JSONObject(json);
            if ((object.has("sellerId") && !CommonUtils.isEmpty(object.getString("sellerId")))) {
                sellerId = object.getString("sellerId");
            }
            if (object.has(id)) {
                goodsId = object.getString(id);
            }
        } catch (JSONException e) {
            // Parse errors are only printed; goodsId may stay null, and onCreate then ends the
            // page.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener for all senders; it dismisses the progress dialog first, whatever the event, so
     * every reply clears the spinner.
     */
    private PropertyListener propertyListener = new PropertyListener() {
        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {
            GoloProgressDialog.dismissProgressDialog(IndGoodsDetailActivity.this);
            if (sender instanceof BusiLogic) {
                switch (eventID) {

                case 4097: // 获取到链接地址，分享
                    showShareMenu();
                    break;
                // 4098: args[0] is the outcome ("succ", "nodata" or other) and args[1] the detail
                // on success; layout and data are built here, then the evaluations are requested.
                case 4098: {
                    String res = String.valueOf(args[0]);
                    if ("succ".equals(res)) {
                        IndGoodsDetail detailRes = (IndGoodsDetail) args[1];
                        IndGoodsDetailActivity.this.result = detailRes;
                        initUI();
                        initViewData();
                        // The evaluation answer returns as AppraiseLogic event 34.
                        appraiseLogic.getCustomerEvaluate(goodsId, "6", false, false, null, "1");
                    } else if ("nodata".equals(res)) {
                        errorTip(R.string.load_data_null);
                    } else {
                        errorTip(R.string.load_data_failed);
                    }
                    break;
                }
                // 4099 is seller only: it copies the status and reason into result, reveals the
                // detail area hidden in initUI, and refreshes the bottom bar.
                case 4099: {
                    String seller_res = String.valueOf(args[0]);
                    if ("succ".equals(seller_res)) {
                        findViewById(R.id.ind_goods_detail_rlt).setVisibility(View.VISIBLE);
                        IndGoodsDetail detailRes = (IndGoodsDetail) args[1];
                        result.setShopSellStatus(detailRes.getShopSellStatus());
                        result.setReason(detailRes.getReason());
                        updaSellerBott();
                        // Status "2" (review failed) also shows the notice dialog.
                        if (detailRes.getShopSellStatus().equals("2")) {
                            reviewFaildialog();
                        }
                    } else if ("nodata".equals(seller_res)) {
                        errorTip(R.string.load_data_null);
                    } else {
                        errorTip(R.string.load_data_failed);
                    }
                    break;
                }
                // 4100 answers the operate request from the buy button; on success the status is
                // advanced locally, the bar redrawn and a toast shown.
                case 4100:
                    String operate_res = String.valueOf(args[0]);
                    if ("succ".equals(operate_res)) {
                        updaGoodsta();
                        updaSellerBott();
                        Toast.makeText(IndGoodsDetailActivity.this, R.string.seller_goods_operate_succsess, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IndGoodsDetailActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            } else if (sender instanceof ShareSdkManager) {
                // Share results are received but not acted on.
                switch (eventID) {
                default:
                    break;
                }
            } else if (sender instanceof OrderLogic) {
                switch (eventID) {
                // Event 5 answers the cart update from putInShoppingCart.
                case 5:
                    String flag = String.valueOf(args[0]);
                    if ("succ".equals(flag)) {
                        // 加入购物车成功
                        Intent intent = new Intent(context, ShoppingCartActivity.class);
                        IndGoodsDetailActivity.this.startActivity(intent);
                    } else {
                        // 加入购物车失败
                        Toast.makeText(context, IndGoodsDetailActivity.this.getString(R.string.shopping_cart_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            } else if (sender instanceof AppraiseLogic) {
                switch (eventID) {
                case 34:
                    String flag = (String) args[0];
                    // AppraiseLogic reports success as "suc" and leaves the data in its
                    // businessEvaluateInfo field.
                    if (flag.equals("suc")) {
                        displayEvaluateInfo(appraiseLogic.businessEvaluateInfo);
                    }
                }
            }
        }
    };
    /**
     * Shared evaluation logic, created or reused in onCreate and detached in onDestroy.
     */
    private AppraiseLogic appraiseLogic;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The car-group branch runs only for RESULT_OK; the contact branch below is checked
        // separately.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQ_SELECT_CAR_GROUP:
                @SuppressWarnings("unchecked")
                List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
                // Ids come back under "shareIds"; an empty list sends nothing.
                if (groupIds != null && groupIds.size() > 0) {
                    SendMessageTask sendTask = new SendMessageTask();
                    try {
                        // Sends the share text and goods id as a package message to every chosen
                        // group, with the two "1" fields and sellerId matching createShareJson.
                        sendTask.sendPackageMessage(groupIds, String.format(
                                resources.getString(R.string.business_share_info), titlesString), goodsId, "1", "1", sellerId,
                                MessageParameters.Type.group, new SendTask.Callback() {

                                    @Override
                                    public void sendFailed() {
                                        // Both send callbacks post their toast through
                                        // runOnUiThread.
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(context, R.string.share_failed_golo, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void sendSuccessfully() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT)
                                                        .show();

                                            }
                                        });

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
            }
        }
        // Selected contacts get an SMS whose body is the share text followed by the share link.
        if (requestCode == SELECT_PHONE_REQUESTCODE) {
            if (data != null) {
                @SuppressWarnings("unchecked")
                List<MobileEntity> inviteList = (List<MobileEntity>) data
                        .getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
                GoloIntentManager.startPhoneMessege(this, inviteList, String.format(
                        resources.getString(R.string.business_share_info), titlesString) + busiLogic.shareUrl);
            }
        }
    }
}
