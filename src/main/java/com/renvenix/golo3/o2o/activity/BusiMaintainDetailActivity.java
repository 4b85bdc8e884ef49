/*
 * Shows one maintenance package's detail screen. It first fills the header from the BusinessBean
 * in the intent, then asks the shared BusiLogic for the full detail and AppraiseLogic for its
 * customer evaluations, and draws each result when its event reaches the common propertyListener.
 * The two requests run side by side, so the evaluation can arrive before or after the detail;
 * evaluateInfo keeps it so the detail handler can draw it once the layout exists. The layout is
 * built lazily by initContentView, on a detail success or on an error, and uiInited records that.
 * From the loaded screen the user can book, open the evaluation list, add a favourite or share,
 * and onDestroy unregisters the listener from the shared singletons.
 */
package com.renvenix.golo3.o2o.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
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
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.GoodsInfoLayout;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修套餐详情
 */
public class BusiMaintainDetailActivity extends BaseActivity implements BottomMenu.CallBackListener, PagerSlidingTabStrip.OnTabClickable,View.OnClickListener {
	/**
	 * Request code matched in onActivityResult, where the returned group ids receive the package
	 * as a group message.
	 */
	private static final int REQ_SELECT_CAR_GROUP = 5;//选择车群
	private BusiLogic mBusiLogic;//套餐业务逻辑类
	/**
	 * Set only by a successful detail event and null until then; booking and favourites both check
	 * it before use.
	 */
	private MaintSetDeatail mSetDeatail;//套餐对象
	private PagerSlidingTabStrip mSlidingTabStrip;//标签
	private TextView mMaintTitleView,/*套餐标题*/mMaintDetOilBrand,/*机油品牌*/mMaintDetOilSize,/*机油容量*/
			mMaintDetOilFilter,/*机滤标号*/mQuikBook,/*快速预定*/mMaintDetPrice/*套餐价格*/;
	private ImageView mMaintDetShowImg;//套餐图片
	private BottomMenu mBottomMenu;//分享底部菜单
	private ArrayList<HashMap<String, Object>> itemList;//分享菜单数据
	private GoodsInfoLayout mGoodsInfoLayout;//套餐图文
	private WebView mParamsWebView,/*套餐参数*/mImgTxtWebView/*套餐图文*/;
	/**
	 * Taken from the BusinessBean and used as the key for the detail request, the evaluation
	 * request, booking, favourites and sharing.
	 */
	private String mGoodsId;
	private FinalBitmap mBitmapUtil;
	/**
	 * Must be present in the intent under "businessBean"; its fields fill the header before the
	 * full detail arrives.
	 */
	private BusinessBean mBusinessBean; // 预约商家套餐对象
	private Context mContext;
	/**网点评价逻辑类*/
	private AppraiseLogic appraiseLogic;
	private LinearLayout evaluLinearLayout;
	private UserInfoManager userInfoManager;
	private MyFavoriteReportInterface favoriteInterface;
	/**
	 * 网点评价相关数据
	 */
	private RatingBar leveRab;
	private TextView txt_attitude_good, txt_attitude_common,
	txt_attitude_bad, txt_efficiency_good, txt_efficiency_common,
	txt_efficiency_bad, txt_cost_good, txt_cost_common, txt_cost_bad, tv_totalEvaluateCount;
	/**
	 * Latest evaluation received, kept so the detail handler can draw it after the layout is built
	 * if it arrived first.
	 */
	private NewBusinessEvaluateInfo evaluateInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = context;
		// No content view is set here; the layout is inflated later by initContentView, once the
		// detail request answers or fails.
		initDate();
	}

	private void initDate() {
		mBusinessBean = (BusinessBean) getIntent().getSerializableExtra("businessBean");
		mBitmapUtil = new FinalBitmap(mContext);
		mGoodsId = mBusinessBean.getGoodsId();
		// With an empty goods id the user gets a short message and the activity manager is asked
		// to finish the screen.
		if (StringUtils.isEmpty(mGoodsId)) {
			Toast.makeText(mContext, R.string.maintenance_no_detail, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		}
		// Reuse the BusiLogic registered in Singlton, or create and register one, so other screens
		// share the same instance; for this reason onDestroy must remove this screen's listener.
		mBusiLogic = Singlton.getInstance(BusiLogic.class);
		if (null == mBusiLogic) {
			mBusiLogic = new BusiLogic(mContext);
			Singlton.setInstance(mBusiLogic);
		}
		// Subscribes to the two event ids handled in the BusiLogic branch of propertyListener.
		mBusiLogic.addListener(propertyListener, new int[]{4101, 4097});
		/**网点评价逻辑类*/
		appraiseLogic = Singlton.getInstance(AppraiseLogic.class);
		if (null == appraiseLogic) {
			appraiseLogic = new AppraiseLogic(context);
			Singlton.setInstance(appraiseLogic);
		}
		// Events from AppraiseLogic go through the same listener; its AppraiseLogic branch acts on
		// event 34.
		appraiseLogic.addListener(propertyListener,new int[]{34, 39});
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		favoriteInterface = new MyFavoriteReportInterface(context);
		// Starts both requests, or the offline retry view.
		requetMaintSetDeatail();
	}

	/**
	 * 维保套餐详情
	 */
	private void requetMaintSetDeatail() {
		// Without a network connection neither request is sent; the retry view is shown instead.
		if (Utils.isNetworkAccessiable(mContext)) {
			// The dialog is closed by the next BusiLogic event, not by the evaluation result.
			GoloProgressDialog.showProgressDialog(this,getString(R.string.pull_refreshing_title));
			// 根据套餐Id获取套餐详情
			mBusiLogic.getMainSetDetail(mGoodsId);
			// 获取评论列表
			appraiseLogic.getCustomerEvaluate(mGoodsId, "8", false, false, null, "1");

		} else {
			// Offline, the screen goes straight to the retry view, and its tap calls this method
			// again, which checks the network anew.
			errorTip(R.string.network_ineffective);
		}
	}

	/**
	 * 数据加载失败提示
	 */
	private void errorTip(int load_data_null) {
		// errorTip can run before any layout exists, for example when offline at start, so the
		// views are built first; uiInited keeps repeated failures from inflating them again.
		if (!uiInited) {
			initContentView();
		}
		// The first resource id is the message passed by the caller and the second is the refresh
		// prompt.
		showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requetMaintSetDeatail();
			}
		}, load_data_null, R.string.cargroup_infomation_click_refresh);

	}

	/**
	 * One listener serves BusiLogic, AppraiseLogic and ShareSdkManager; it dispatches first on the
	 * sender's class and then on the event id.
	 */
	private PropertyListener propertyListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,Object... args) {
			if (sender instanceof BusiLogic) {
				// Any BusiLogic event closes the loading dialog, the share-menu event included.
				GoloProgressDialog.dismissProgressDialog(context);
				switch (eventID) {
				case 4101:// 套餐详情
					String res = String.valueOf(args[0]);
					// args[0] is a status compared with BusiLogic's constants, and on success
					// args[1] carries the MaintSetDeatail; a status matching none of them changes
					// nothing on screen.
					if (res.equals(BusiLogic.SUCCESS)) {
						mSetDeatail = (MaintSetDeatail) args[1];
						// The layout is inflated before initDetailView because that method writes
						// into its views; then any evaluation kept earlier is drawn, and if
						// evaluateInfo is still null every counter shows "0".
						initContentView();
						initDetailView(mSetDeatail);
						displayEvaluateInfo(evaluateInfo);
					} else if (res.equals(BusiLogic.FAIL)) {
						errorTip(R.string.load_data_null);
					} else if (res.equals(BusiLogic.NO_DATA)) {
						errorTip(R.string.load_data_null);
					}
					break;
				case 4097:// 显示分享菜单
					showShareMenu();
					break;
				default:
					break;
				}
			} else if(sender instanceof AppraiseLogic){
				switch (eventID) {
				case 34:// 评论列表
					// Only a "suc" status is used, and the data is read from
					// appraiseLogic.businessEvaluateInfo rather than from args.
					if (((String) args[0]).equals("suc")) {
						evaluateInfo = appraiseLogic.businessEvaluateInfo;
						// If the layout is not built yet this returns early, and the 4101 handler
						// draws the kept evaluation later.
						displayEvaluateInfo(evaluateInfo);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Builds and shows the share menu when BusiLogic raises its share event.
	 */
	@TargetApi(17) private void showShareMenu() {
		ShareSdkManager.getInstance().initSDK(context);
		// The listener is registered with the share manager here and removed again in onDestroy.
		ShareSdkManager.getInstance().addListener(propertyListener, 1);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		// Labels and icons are parallel arrays matched by index, so both must keep the same order
		// and length (eight each); the loop runs to menuString.length, so a shorter icon array
		// would throw ArrayIndexOutOfBoundsException.
		String[] menuString = { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text), 
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend), 
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), 
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, 
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b, 
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, 
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b, };
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each item id is a fixed base plus its index, so the third entry gets base + 2 and
			// all ids stay distinct and ordered.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		// isDestroyed needs API 17, which is why the method carries @TargetApi; the check keeps a
		// late event from showing a menu on a destroyed activity.
		if (!isDestroyed()) {
			mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
		}
	}

	@Override
	public void onClick(int id) {
		
	}

	/**
	 * 初始化界面数据
	 * 
	 * @param setDeatail
	 */
	private void initDetailView(MaintSetDeatail setDeatail) {
		// A null detail leaves the header as setBusiBeanView filled it.
		if (null != setDeatail) {
			// The same default drawable is used while loading and on failure.
			mBitmapUtil.display(mMaintDetShowImg, setDeatail.getImgUr(),
					getResources().getDrawable(R.drawable.golo_other_default_image),
					getResources().getDrawable(R.drawable.golo_other_default_image));
			mMaintTitleView.setText(setDeatail.getSetName());
			mMaintDetOilSize.setText(getString(R.string.oil_capcity) + setDeatail.getOilCapcity());
			// Price and currency are joined with no separator, price first, while setBusiBeanView
			// puts the currency first.
			mMaintDetPrice.setText(setDeatail.getSetPricre() + setDeatail.getCurrency());
			mMaintDetOilBrand.setText(getString(R.string.oil_brand) + setDeatail.getOilBrand());
			mMaintDetOilFilter.setText(getString(R.string.oil_filter) + setDeatail.getOilFilter());
			initWebViewData(mParamsWebView, setDeatail.getParams());
			initWebViewData(mImgTxtWebView, setDeatail.getTxtPic());
			// Opens on tab 0, which shows the image-and-text web view.
			setCurrentItem(0);
		}
		
	}
	
	/**
	 * 加载webview数据
	 * @param webView
	 * @param htmlTxt
	 */
	private void initWebViewData(WebView webView,String htmlTxt){
		try{
			// A null base URL loads the HTML as inline data; any exception is only logged, and the
			// web view stays empty.
			webView.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8", null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Set in initContentView and reused as the package name in share messages.
	 */
	private String titlesString;
	/**
	 * True once initContentView has run; only errorTip reads it.
	 */
	private boolean uiInited;
	private void initContentView() {
		titlesString = "套餐详情";
		// Every findViewById below depends on this layout, so it must run first.
		initView(titlesString, R.layout.busi_maint_det);
		mMaintDetShowImg = (ImageView) findViewById(R.id.maint_det_img);
		mMaintTitleView = (TextView) findViewById(R.id.maint_det_title);
		mMaintDetOilBrand = (TextView) findViewById(R.id.maint_det_oil_brand);
		mMaintDetOilSize = (TextView) findViewById(R.id.maint_det_oil_size);
		mMaintDetOilFilter = (TextView) findViewById(R.id.maint_det_oil_filter);
		mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
		mGoodsInfoLayout = (GoodsInfoLayout)findViewById(R.id.maint_det_info_container_id);
		// The tab strip reports taps back through tabClick on this activity.
		mSlidingTabStrip.setViewTitle(R.array.maint_packket_tabs, this);
		mQuikBook = (TextView) findViewById(R.id.maint_det_book);
		mMaintDetPrice = (TextView) findViewById(R.id.maint_det_price);
		// Fills the header from the intent's bean until the full detail replaces it.
		setBusiBeanView();
		mQuikBook.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		// Both web views fill the same container; setCurrentItem shows one and hides the other.
		// Each call to initContentView creates a new pair.
		mImgTxtWebView = createWebView();
		mParamsWebView = createWebView();
		mGoodsInfoLayout.addView(mImgTxtWebView,layoutParams);
		mGoodsInfoLayout.addView(mParamsWebView,layoutParams);
		initEvalHeadView();
		// Tapping the evaluation header opens the full evaluation list through onClick.
		findViewById(R.id.top_eval_lyt).setOnClickListener(this);
		uiInited = true;
    }
    
    /**
     * 网点评价头部IDs初始化.
     */
    private void initEvalHeadView() {
		// Must run before displayEvaluateInfo draws, since that method returns early while
		// txt_attitude_good is null.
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
	}
    
    /**
     * 网点评论列表数据处理
     */
    private String noneEvaluate = "0";
    /**
     * If the evaluation arrives before the layout exists, txt_attitude_good is null and the method
     * returns without drawing; the detail's load draws the kept evaluation. A null evaluation
     * resets every counter to "0".
     */
    private void displayEvaluateInfo(NewBusinessEvaluateInfo evaluateInfo) {
		if (evaluateInfo != null) {
			if(txt_attitude_good==null)return;
			// Each map is keyed by grade: "3" fills the good text, "2" the common one and "1" the
			// bad one, and the value is formatted into the string.
			if (evaluateInfo.getAttitude() != null) {
				txt_attitude_good.setText(String.format(
						context.getString(R.string.evaluate_attitude_good),
						evaluateInfo.getAttitude().get("3")));
				txt_attitude_common.setText(String.format(
						context.getString(R.string.evaluate_attitude_common),
						evaluateInfo.getAttitude().get("2")));
				txt_attitude_bad.setText(String.format(
						context.getString(R.string.evaluate_attitude_bad),
						evaluateInfo.getAttitude().get("1")));
			}
			if (evaluateInfo.getServe() != null) {
				txt_efficiency_good.setText(String
						.format(context
								.getString(R.string.evaluate_efficiency_good),
								evaluateInfo.getServe().get("3")));
				txt_efficiency_common.setText(String
						.format(context
								.getString(R.string.evaluate_efficiency_common),
								evaluateInfo.getServe().get("2")));
				txt_efficiency_bad.setText(String
						.format(context
								.getString(R.string.evaluate_efficiency_bad),
								evaluateInfo.getServe().get("1")));
			}
			// Skill counts fill the txt_cost_* views.
			if (evaluateInfo.getSkill() != null) {
				txt_cost_good.setText(String.format(
						context.getString(R.string.evaluate_cost_good),
						evaluateInfo.getSkill().get("3")));
				txt_cost_common.setText(String.format(
						context.getString(R.string.evaluate_cost_common),
						evaluateInfo.getSkill().get("2")));
				txt_cost_bad.setText(String.format(
						context.getString(R.string.evaluate_cost_bad),
						evaluateInfo.getSkill().get("1")));
			}
			if (evaluateInfo.getTotal() != null) {
				// The total is parsed as a float for the stars, so "4.5" shows four and a half
				// stars, and a text that is not a number would throw NumberFormatException.
				leveRab.setRating(Float.parseFloat(evaluateInfo.getTotal()));
				tv_totalEvaluateCount
				.setText(String.format(context
						.getString(R.string.business_evaluate_count),
						evaluateInfo.getCount()));
			}
			// Only the first content entry is shown, as a preview.
			List<NewEvaluateContentInfo> listData = evaluateInfo.getContent();
			if (listData != null && listData.size() > 0) {
				// The arrays run c, b, a; setTextViewText picks index grade - 1, so grade 1 gives
				// the c string and grade 3 the a string.
				int[] attStringId = new int[] { R.string.order_evalu_att_c_str,
						R.string.order_evalu_att_b_str,
						R.string.order_evalu_att_a_str };
				int[] effStringId = new int[] { R.string.order_evalu_eff_c_str,
						R.string.order_evalu_eff_b_str,
						R.string.order_evalu_eff_a_str };
				int[] costStringId = new int[] { R.string.order_evalu_cost_c_str,
						R.string.order_evalu_cost_b_str,
						R.string.order_evalu_cost_a_str };
				// This is the same view as evaluLinearLayout.
				findViewById(R.id.eval_content_include).setVisibility(
						View.VISIBLE);

				ImageView head = (ImageView) findViewById(R.id.user_head_image);
				TextView name = (TextView) findViewById(R.id.user_name_text);
				TextView time = (TextView) findViewById(R.id.tv_time_text);
				TextView publicName = (TextView) findViewById(R.id.tv_public_name);
				TextView reply_content = (TextView) findViewById(R.id.tv_reply_content);
				RatingBar evalRbr = (RatingBar) findViewById(R.id.eval_rating_rbr);
				LinearLayout img_layout = (LinearLayout) findViewById(R.id.img_layout);
				findViewById(R.id.dividerLine);
				
				TextView serviceAttitude = (TextView) findViewById(R.id.order_service_attitude);
				TextView serviceEfficiency = (TextView) findViewById(R.id.order_service_efficiency);
				TextView serviceCost = (TextView) findViewById(R.id.order_service_cost);
				TextView chepai = (TextView) findViewById(R.id.eval_che_pai_id);
				NewEvaluateContentInfo item = listData.get(0);
				if (item != null) {
					evaluLinearLayout.setVisibility(View.VISIBLE);
					// A non-empty user id gives the avatar thumbnail URL; otherwise the default
					// head image is shown.
					if(item.getUser_id()!=null&&!"".equals(item.getUser_id())){
						mBitmapUtil.display(head, UserFaceUtils
								.getFaceThumbnailUrl(item.getUser_id(),
										item.getFace_ver(),
										item.getReg_zone()));
					}else {
						head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					}
					
					// evaluate_time is in seconds; multiplying by 1000L keeps the product a long,
					// so 1500000000 becomes 1500000000000 ms without int overflow.
					time.setText(DateUtil.formatGMTUnixTime(
							item.getEvaluate_time() * 1000L,
							"yyyy-MM-dd HH:mm"));
					name.setText(item.getNick_name());
					Redundancy redundancy = item.getRedundancy();
					// The public name is shown only when redundancy exists and its name is
					// non-empty, and hidden otherwise.
					if(publicName!=null){
						if(redundancy!=null){
							if(!StringUtils.isEmpty(redundancy.getPublic_name())){
								publicName.setVisibility(View.VISIBLE);
								publicName.setText(redundancy.getPublic_name());
							}else {
								publicName.setVisibility(View.GONE);

							}
						}else {
							publicName.setVisibility(View.GONE);

						}
					}
					if (!StringUtils.isEmpty(item.getReply_msg())) {
						reply_content.setVisibility(View.VISIBLE);
						reply_content.setText(item.getReply_msg());
					} else {
						reply_content.setVisibility(View.GONE);
					}
					// Stays 0 stars if reading the star level throws.
					int rateNum = 0;

					try {
						rateNum = item.getStar_level();

					} catch (Exception e) {
					}
					evalRbr.setRating(rateNum);
					// The image row is visible only when the item has at least one image.
					if (item.getImage() != null && item.getImage().size() > 0) {
						img_layout.setVisibility(View.VISIBLE);
					} else {
						img_layout.setVisibility(View.GONE);
					}
					// Each tag is styled and labelled from the item's grade string for that
					// category.
					if(serviceAttitude!=null){
						setTextViewText(serviceAttitude,attStringId,item.getAttitude());
					}
					if(serviceEfficiency!=null){
						setTextViewText(serviceEfficiency,effStringId,item.getServe());
					}
					if(serviceCost!=null){
						setTextViewText(serviceCost,costStringId,item.getSkill());
					}
					if(chepai!=null){
						// The car series line appears only when the value is non-empty.
						if(StringUtils.isEmpty(item.getCar_series())){
							chepai.setVisibility(View.GONE);
						}else {
							chepai.setVisibility(View.VISIBLE);
							chepai.setText(item.getCar_series());
						}
					}
				}

			} else {
				// With no content entries the preview container is hidden.
				evaluLinearLayout.setVisibility(View.GONE);
			}
		} else {
			// This branch has no null-view check, so it needs the layout built; the 4101 handler
			// calls it only after initContentView.
			evaluLinearLayout.setVisibility(View.VISIBLE);
			txt_attitude_good.setText(String.format(
					context.getString(R.string.evaluate_attitude_good),
					noneEvaluate));
			txt_attitude_common.setText(String.format(
					context.getString(R.string.evaluate_attitude_common),
					noneEvaluate));
			txt_attitude_bad.setText(String.format(
					context.getString(R.string.evaluate_attitude_bad),
					noneEvaluate));
			txt_efficiency_good.setText(String.format(
					context
					.getString(R.string.evaluate_efficiency_good),
					noneEvaluate));
			txt_efficiency_common.setText(String.format(
					context.getString(R.string.evaluate_efficiency_common),
					noneEvaluate));
			txt_efficiency_bad.setText(String.format(
					context.getString(R.string.evaluate_efficiency_bad),
					noneEvaluate));
			txt_cost_good.setText(String.format(
					context.getString(R.string.evaluate_cost_good),
					noneEvaluate));
			txt_cost_common.setText(String.format(
					context.getString(R.string.evaluate_cost_common),
					noneEvaluate));
			txt_cost_bad.setText(String.format(
					context.getString(R.string.evaluate_cost_bad),
					noneEvaluate));
			leveRab.setRating(0);
			tv_totalEvaluateCount
			.setText(String.format(context
					.getString(R.string.business_evaluate_count),
					noneEvaluate));
		}
	}
    /**
	 * 标签显示的数据
	 * 
	 * @param textView
	 * @param stringid
	 * @param flag
	 */
	private void setTextViewText(TextView textView, int[] stringid, String flag) {
		// Grade 2 is the default when flag is not numeric.
		int inter = 2;
		// Worked cases: "3" gives index 2 and green; "abc" keeps 2 and green; "1" gives index 0
		// and grey; "0" leaves the view untouched; "5" gives 4, which is not below 3, so it is
		// skipped.
		if (Utils.isNumeric(flag)) {
			inter = Integer.parseInt(flag);
		}
		if (inter != 0) {
			if (inter - 1 < stringid.length) {
				if(inter==1){
					drawTvwStyle(textView,false);
				}else {
					drawTvwStyle(textView,true);
				}
				textView.setText(stringid[inter - 1]);
			}
		}
	}
	
	/**
	 * 标签样式 
	 * @param tvw
	 * @param isgood 是否是好评赋予不同样式
	 */
	private void drawTvwStyle(TextView tvw,boolean isgood){
		// The cast requires the text view to sit inside a LinearLayout; margins are 5dp on every
		// side.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw.getLayoutParams();
		int margin = WindowUtils.dip2px(5.0f);
		params.setMargins(margin, margin, margin, margin);
		tvw.setGravity(Gravity.CENTER);
		tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvw.setLayoutParams(params);
		if(isgood){
			tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
			tvw.setTextColor(context.getResources().getColor(R.color.order_evaluate_green));
		}else {
			tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
			tvw.setTextColor(context.getResources().getColor(R.color.order_evaluate_gray_text));
		}
	}
	
	/**
	 * 设置商家套餐bean显示字段
	 */
	private void setBusiBeanView() {
		// Runs before the detail arrives, so everything comes from the intent's BusinessBean.
		mMaintTitleView.setText(mBusinessBean.getGoodsName());
		mMaintDetOilBrand.setText(getString(R.string.oil_brand) + mBusinessBean.getOil_brand());
		mMaintDetOilSize.setText(getString(R.string.oil_capcity) + mBusinessBean.getOil_capcity());
		mBitmapUtil.display(mMaintDetShowImg, mBusinessBean.getFacIcoPath());
		mMaintDetOilFilter.setText(getString(R.string.oil_filter) + mBusinessBean.getOil_filter());
		// With a currency the price reads currency then price, so "¥" and "120" give "¥120"; with
		// a null currency the price is shown alone.
		if (mBusinessBean.getCurrency() != null) {
			mMaintDetPrice.setText(mBusinessBean.getCurrency() + mBusinessBean.getSerOriginalPrice());
		} else {
			mMaintDetPrice.setText(mBusinessBean.getSerOriginalPrice());
		}
	}

	private WebView createWebView() {
		// Single-column layout, no zoom and no cache, and the cache is cleared, so the detail HTML
		// is always shown as freshly passed in.
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		return webView;
	}

	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while Utils.isTooWorryClick() reports true.
		if(Utils.isTooWorryClick() == false){
			switch (v.getId()) {
			case R.id.maint_det_book:
				// Booking does nothing until the detail has loaded.
				if (null != mSetDeatail) {
					// Users who are not logged in go to the login screen, and the break skips the
					// booking.
					if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
						showActivity(context, LoginActivity.class);
						break;
					}
					Intent mIntent = new Intent(context,BusiMaintSubscribActivity.class);
					// The Goods sent to the booking screen is built from the loaded detail, with
					// the rebate text parsed to a float.
					Goods goods = new Goods();
					goods.setId(mGoodsId);
					goods.setPrice(mSetDeatail.getSetPricre());
					goods.setOilSize(mSetDeatail.getOilCapcity());
					goods.setOilBrand(mSetDeatail.getOilBrand());
					goods.setOilFilter(mSetDeatail.getOilFilter());
					goods.setRebate(Utils
							.parserString2Number(
									mSetDeatail.getRebate(),
									Float.class).floatValue());
					goods.setName(mSetDeatail.getSetName());
					goods.setImg_url(mSetDeatail.getImgUr());
					mIntent.putExtra("goods", goods);
					startActivity(mIntent);
				}
				break;
			case R.id.top_eval_lyt:
				// The evaluation list screen gets the goods id under "goodsId".
				Intent intent = new Intent(context, BusiMaintEvalActivity.class);
				intent.putExtra("goodsId", mGoodsId);
				startActivity(intent);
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
		case 0:
			// In the seller app, index 0 also fetches the detail URL instead of adding a
			// favourite.
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				mBusiLogic.getGoodsDetailUrl(mGoodsId);
			}else{
				if( userInfoManager.checkIsLogin()){
					// A favourite needs a loaded detail with a non-null Goods; otherwise nothing
					// happens.
					Goods mGoods=mSetDeatail==null?null:mSetDeatail.getGoods();
					if(mGoods!=null){
						GoloProgressDialog.showProgressDialog(context, null);
						FavorParent requestFavorParent = new FavorParent();
						FavUser favUser = new FavUser();
						favUser.setUser_id(userInfoManager.getUserId());
						requestFavorParent.setFavUser(favUser);
						requestFavorParent.setType("goods");
						// The goods is tagged as type 1 with its pub id set to the goods id before
						// it is sent.
						mGoods.setGoodsType(1);
						mGoods.setPub_id(mGoodsId);
						requestFavorParent.setGoods(mGoods);
						try {
							// The listener below closes the dialog opened above and shows the
							// outcome.
							favoriteInterface.collectAdd(requestFavorParent, false,
									listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
				}else {
					showActivity(context,LoginActivity.class);
				}
			}
			break;
		case 1:
			mBusiLogic.getGoodsDetailUrl(mGoodsId);
			break;

		default:
			break;
		}
	}
	private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {
		
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg,
				FavorParent result) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Only stateCode 4 reads the result: flag "0" shows the already-favourited message and
			// any other flag shows success; every other state code shows the failure message.
			switch (stateCode) {
			case 4:
				if("0".equals(result.getFlag())){
					Toast.makeText(context,
							getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT)
							.show();
				}else {
					Toast.makeText(context, getString(R.string.fav_succ),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				Toast.makeText(context, getString(R.string.fav_fail),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void tabClick(int id) {
		setCurrentItem(id);
	}

	/**
	 * Tab 0 shows the image-and-text view and tab 1 the parameters view; other ids only switch the
	 * container.
	 */
	private void setCurrentItem(int id){
		mGoodsInfoLayout.switchView(id);
		switch (id) {
		case 0:
			mImgTxtWebView.setVisibility(View.VISIBLE);
			mParamsWebView.setVisibility(View.GONE);
			break;
		case 1:
			mImgTxtWebView.setVisibility(View.GONE);
			mParamsWebView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns null for an empty goods id or a JSON error; id and sellerId both carry the goods id.
	 */
	private JSONObject createShareJson() {
		if(StringUtils.isEmpty(mGoodsId)){
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "1");
			jsonObject.put("id", mGoodsId);
			jsonObject.put("is_golo_goods", "1");
			jsonObject.put("sellerId", mGoodsId);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results reach the group branch, and it reads data without a null check.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
				if(groupIds!=null&&groupIds.size()>0){
					// The message text formats business_share_info with titlesString, and both id
					// arguments are the goods id.
					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendPackageMessage(
								groupIds,
								String.format(resources.getString(R.string.business_share_info), titlesString),
								mGoodsId,
								"1",
								"1",
								mGoodsId,
								MessageParameters.Type.group, new SendTask.Callback() {

							public void sendSuccessfully() {

								// The send callbacks may run off the UI thread, so toasts are
								// posted with runOnUiThread; the duration 0 equals
								// Toast.LENGTH_SHORT.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												context,
												R.string.share_send_suc,
												0).show();
									}

								});
							}

							public void sendFailed() {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												context,
												R.string.share_failed_golo,
												0).show();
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
		// The contact branch runs whatever the result code is, as long as data is present, and
		// adds mBusiLogic.shareUrl to the share text.
		if(requestCode==SELECT_PHONE_REQUESTCODE&&data!=null){
			@SuppressWarnings("unchecked")
			List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			GoloIntentManager.startPhoneMessege(this, inviteList,
			String.format(resources.getString(R.string.business_share_info),
			titlesString) + mBusiLogic.shareUrl);

		}
	}
	/**
	 * Request code for the contact picker result handled in onActivityResult.
	 */
	private static final int SELECT_PHONE_REQUESTCODE = 200;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic objects are shared singletons, so this screen's listener is removed and a
		// destroyed activity gets no more callbacks.
		mBusiLogic.removeListener(propertyListener);
		appraiseLogic.removeListener(propertyListener);
		ShareSdkManager.getInstance().removeListener(propertyListener);
	}

}
