/*
 * Shows the detail of a maintenance package passed in by the launching intent, first filling the
 * header from the intent's bean and then from the MaintSetDeatail that the shared BusiLogic
 * returns. initData registers one PropertyListener on the process-wide BusiLogic and AppraiseLogic
 * singletons and then fires the detail and evaluation requests together; the listener rebuilds the
 * content view when the detail arrives and draws the evaluation summary whichever result lands
 * last. The title bar buttons favorite the goods or ask BusiLogic for the goods detail URL, and
 * BusiLogic event 4097 opens a bottom menu of four share targets that read BusiLogic.shareUrl.
 * onDestroy removes the listener from both singletons.
 */
package com.renvenix.technician.golo3.leaflets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

import cn.sharesdk.twitter.Twitter;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.interfaces.appraise.model.Redundancy;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintEvalActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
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
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainDetailActivity extends BaseActivity implements View.OnClickListener, BottomMenu.CallBackListener,
		PagerSlidingTabStrip.OnTabClickable {

	/**
	 * Copy of the base class context, set in onCreate before initData uses it.
	 */
	private Context mContext;
	private PagerSlidingTabStrip mSlidingTabStrip;
	private GoodsInfoLayout mGoodsInfoLayout;
	private ImageView mMaintDetShowImg;
	private TextView mMaintTitleView;
	private TextView mQuikBook;
	private TextView mMaintDetOilSize;
	private TextView mMaintDetOilBrand;
	private TextView mMaintDetOilFilter;
	/**
	 * Read from the launching intent's "orderDetailBean" extra; its goods supply the id and the
	 * first header values until the fetched detail replaces them.
	 */
	private OrderDetailBean mOrderDetailBean;
	private BusiLogic mBusiLogic;
	private FinalBitmap mBitmapUtil;
	/**
	 * Null until BusiLogic reports event 4101 with success; booking and favoriting do nothing
	 * while it is null.
	 */
	private MaintSetDeatail mSetDeatail;
	private AppraiseLogic appraiseLogic;
	private WebView mImgTxtWebView;
	private WebView mParamsWebView;
	private MyFavoriteReportInterface favoriteInterface;
	private UserInfoManager userInfoManager;
	private TextView tv_totalEvaluateCount;
	private TextView txt_attitude_good;
	private TextView txt_attitude_common;
	private TextView txt_attitude_bad;
	private TextView txt_efficiency_good;
	private TextView txt_efficiency_common;
	private TextView txt_efficiency_bad;
	private TextView txt_cost_good;
	private TextView txt_cost_common;
	private TextView txt_cost_bad;
	private LinearLayout evaluLinearLayout;
	private RatingBar leveRab;

	/**
	 * Rows for the share menu, rebuilt on every showShareMenu call; each map holds an "id", a
	 * "text" and an "img_id".
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	private BottomMenu mBottomMenu;
	/**
	 * Goods id taken from the bean; initData finishes the screen when it is empty, and it keys the
	 * detail, evaluation, favorite, booking and share requests.
	 */
	private String mGoodsId;
	/**
	 * Set in initContentView to the screen title string and used as the name in every share text;
	 * null until the content view has been built.
	 */
	private String titlesString;
	/**
	 * Set at the end of initContentView so errorTip builds the layout only if it has not been
	 * built yet.
	 */
	private boolean uiInited;

	/**
	 * Request code matched in onActivityResult for a friends-mobile invite result.
	 */
	private static final int SELECT_PHONE_REQUESTCODE = 200;

	/**
	 * Request code for picking car groups in MyCarGroupActivity; the chosen ids come back in
	 * onActivityResult.
	 */
	private static final int REQ_SELECT_CAR_GROUP = 5;

	/**
	 * Last evaluation result from AppraiseLogic, kept so the detail's arrival can draw it even if
	 * it came first; null draws zero counts.
	 */
	private NewBusinessEvaluateInfo evaluateInfo = null;

	/**
	 * Single listener for both logic singletons; it tells them apart by the sender's class and
	 * then by event id.
	 */
	private PropertyListener propertyListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... params) {
			if (sender instanceof BusiLogic) {
				// Any BusiLogic event closes the progress dialog that requetMaintSetDeatail
				// opened.
				GoloProgressDialog.dismissProgressDialog(context);
				String Res;
				switch (eventID) {
				case 4101:
					// params[0] carries the result flag compared with BusiLogic's constants; on
					// success params[1] carries the detail.
					Res = String.valueOf(params[0]);
					if (Res.equals(BusiLogic.SUCCESS)) {
						mSetDeatail = (MaintSetDeatail) params[1];
						// initContentView binds the views before initDetailView writes to them,
						// and the kept evaluation is then drawn into the newly bound evaluation
						// views, which covers an evaluation that arrived before the detail.
						initContentView();
						initDetailView(mSetDeatail);
						displayEvaluateInfo(evaluateInfo);
					} else if (Res.equals(BusiLogic.FAIL)) {
						// FAIL and NO_DATA both show the no-data view with a tap-to-retry handler.
						errorTip(R.string.load_data_null);
					} else if (Res.equals(BusiLogic.NO_DATA)) {
						errorTip(R.string.load_data_null);
					}
					break;
				case 4097:
					showShareMenu();
					break;
				default:
					break;
				}
			} else if (sender instanceof AppraiseLogic) {
				switch (eventID) {
				case 34:

					// Only the "suc" flag stores the result; any other flag leaves the earlier
					// evaluation in place.
					if (((String) params[0]).equals("suc")) {
						evaluateInfo = appraiseLogic.businessEvaluateInfo;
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
	 * Count shown in every evaluation label when there is no evaluation.
	 */
	private String noneEvaluate = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = context;
		initData();
	}

	/**
	 * Reads the bean, checks the goods id, gets or creates the two logic singletons, registers the
	 * listener and then starts loading. Registration comes before the request, so a reply has a
	 * listener to reach.
	 */
	private void initData() {
		// 套餐或零件详情页面逻辑
		mOrderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra(
				"orderDetailBean");
		mBitmapUtil = new FinalBitmap(mContext);
		// The intent extra and its goods must both be present; only an empty id is handled.
		mGoodsId = mOrderDetailBean.getGoods().getId();
		if (StringUtils.isEmpty(mGoodsId)) {
			Toast.makeText(mContext, R.string.maintenance_no_detail,
					Toast.LENGTH_SHORT).show();
			// An empty id shows a toast, asks the activity manager to finish the current activity
			// and returns before any listener is added, so onDestroy's null checks skip removal.
			GoloActivityManager.create().finishActivity();
			return;
		}
		// Reuses the shared instance when one exists, else creates one and stores it for later
		// callers.
		mBusiLogic = Singlton.getInstance(BusiLogic.class);
		if (null == mBusiLogic) {
			mBusiLogic = new BusiLogic(mContext);
			Singlton.setInstance(mBusiLogic);
		}
		mBusiLogic
				.addListener(propertyListener, new int[] {
						4101,
						4097 });

		appraiseLogic = Singlton.getInstance(AppraiseLogic.class);
		if (null == appraiseLogic) {
			appraiseLogic = new AppraiseLogic(context);
			Singlton.setInstance(appraiseLogic);
		}
		appraiseLogic.addListener(propertyListener,
				new int[] {
						34,
						39 });

		// Taken from the singleton store with no fallback instance.
		userInfoManager = Singlton.getInstance(UserInfoManager.class);

		favoriteInterface = new MyFavoriteReportInterface(context);

		requetMaintSetDeatail();
	}

	/**
	 * Sends the detail and evaluation requests together; it is also the retry action of the
	 * no-data view.
	 */
	private void requetMaintSetDeatail() {
		// With no network a toast is shown and the retry view is set up.
		if (!Utils.isNetworkAccessiable(mContext)) {
			Toast.makeText(mContext, R.string.network_ineffective,
					Toast.LENGTH_SHORT).show();
			errorTip(R.string.network_ineffective);
		} else {
			// The dialog is closed when BusiLogic fires any event back; AppraiseLogic replies do
			// not close it.
			GoloProgressDialog.showProgressDialog(this, getString(R.string.pull_refreshing_title));
			mBusiLogic.getMainSetDetail(mGoodsId);

			// The evaluation reply arrives as AppraiseLogic event 34 and may come before or after
			// the detail.
			appraiseLogic.getCustomerEvaluate(mGoodsId, String.valueOf(8),
					false, false, null, "1");

		}

	}
	/**
	 * Shows the no-data view with the given message and a refresh hint whose click calls
	 * requetMaintSetDeatail again; the layout is built first if nothing has built it yet.
	 */
	private void errorTip(int strId) {
		if (!uiInited) {
			initContentView();
		}

		showNodataView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requetMaintSetDeatail();
			}
		}, strId, R.string.cargroup_infomation_click_refresh);
	}

	/**
	 * Builds the four share rows and shows them under the title bar. Row ids are 2130706432 plus
	 * the index, so the first row gets 2130706432 and the Twitter row, index 3, gets 2130706435;
	 * onClick(int) switches on those same values.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void showShareMenu() {
		// The share SDK is initialised each time the menu opens.
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();

		// Titles and drawables are parallel arrays: index i of one belongs with index i of the
		// other.
		String[] menuString = new String[] {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_facebook),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_twitter)};

		int[] menuDrawables = new int[] {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_facebook_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_twitter_b};

		// 将标题与其对应的图片id填入hashmap中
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

	/**
	 * Overwrites the header that setBusiBeanView filled from the bean with the fetched detail,
	 * loads the two HTML sections and shows the first tab; a null detail leaves the bean's values
	 * in place.
	 */
	private void initDetailView(MaintSetDeatail setDeatail) {
		if (setDeatail != null) {
			// The same default drawable is passed for both placeholder arguments.
			mBitmapUtil.display(mMaintDetShowImg, setDeatail.getImgUr(),
				getResources().getDrawable(
					R.drawable.golo_other_default_image),
				getResources().getDrawable(
					R.drawable.golo_other_default_image));
			mMaintTitleView.setText(setDeatail.getSetName());
			mMaintDetOilSize.setText(getString(R.string.oil_capcity)
				+ setDeatail.getOilCapcity());
			mMaintDetOilBrand.setText(getString(R.string.oil_brand)
				+ setDeatail.getOilBrand());
			mMaintDetOilFilter.setText(getString(R.string.oil_filter)
				+ setDeatail.getOilFilter());
			// The params HTML goes to the params view and the text-and-picture HTML to the other
			// one, which tab 0 shows.
			initWebViewData(mParamsWebView, setDeatail.getParams());
			initWebViewData(mImgTxtWebView, setDeatail.getTxtPic());
			setCurrentItem(0);
		}
	}

	/**
	 * 初始化webview数据
	 * 
	 * @param webView
	 * @param htmlTxt
	 */
	private void initWebViewData(WebView webView, String htmlTxt) {
		// Failures are only printed, so a page that cannot load leaves the view as it was.
		try {
			webView.loadDataWithBaseURL(null, htmlTxt, "text/html", "utf-8",
					null);// 这种写法可以正确解码
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the layout through initView with the title and two right buttons, index 0 favorite and
	 * index 1 share as rightClick expects, binds the views, fills the header from the bean and
	 * adds two web views. It can run more than once, from errorTip and on each successful detail,
	 * and each run creates and adds a new pair of web views.
	 */
	private void initContentView() {
		titlesString = getString(R.string.maintenance_taocan_detail);
		initView(R.string.maintenance_taocan_detail,
				R.layout.technician_maint_det, new int[] {
						R.string.store_string, R.string.share_golo, });
		mMaintDetShowImg = (ImageView) findViewById(R.id.maint_det_img);
		mMaintTitleView = (TextView) findViewById(R.id.maint_det_title);
		mMaintDetOilBrand = (TextView) findViewById(R.id.maint_det_oil_brand);
		mMaintDetOilSize = (TextView) findViewById(R.id.maint_det_oil_size);
		mMaintDetOilFilter = (TextView) findViewById(R.id.maint_det_oil_filter);
		mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
		mGoodsInfoLayout = (GoodsInfoLayout) findViewById(R.id.maint_det_info_container_id);
		// Tab clicks come back through tabClick, which calls setCurrentItem.
		mSlidingTabStrip.setViewTitle(R.array.maint_packket_tabs, this);
		mQuikBook = (TextView) findViewById(R.id.maint_det_book);
		setBusiBeanView();
		mQuikBook.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The image-and-text view is added first and the params view second, matching tab 0 and
		// tab 1 in setCurrentItem.
		mImgTxtWebView = createWebView();
		mParamsWebView = createWebView();
		mGoodsInfoLayout.addView(mImgTxtWebView, layoutParams);
		mGoodsInfoLayout.addView(mParamsWebView, layoutParams);

		initEvalHeadView();
		// Tapping the evaluation header opens the full evaluation list for this goods id.
		findViewById(R.id.top_eval_lyt).setOnClickListener(this);

		uiInited = true;
	}
	
	/**
	 * Binds the rating bar, total count and nine category labels; displayEvaluateInfo checks the
	 * first label to tell whether this has run.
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
	}

	/**
	 * Fills the evaluation summary: each of attitude, serve and skill maps "3", "2" and "1" to the
	 * good, common and bad counts, the total drives the star bar, and the first content item
	 * becomes a preview.
	 */
	private void displayEvaluateInfo(NewBusinessEvaluateInfo evaluateInfo) {

		if (evaluateInfo != null) {
			// The evaluation views are bound only after the detail has loaded. If the evaluation
			// arrives first, this returns and the detail's load draws the kept evaluation.
			if (null == txt_attitude_good) {
				return;
			}
			// A missing category map leaves that category's three labels untouched.
			if (evaluateInfo.getAttitude() != null) {
				txt_attitude_good
					.setText(String
						.format(context
								.getString(R.string.evaluate_attitude_good),
							evaluateInfo.getAttitude().get("3")));
				txt_attitude_common
					.setText(String
						.format(context
								.getString(R.string.evaluate_attitude_common),
							evaluateInfo.getAttitude().get("2")));
				txt_attitude_bad.setText(String
					.format(context
							.getString(R.string.evaluate_attitude_bad),
						evaluateInfo.getAttitude().get("1")));
			}

			if (evaluateInfo.getServe() != null) {
				txt_efficiency_good
					.setText(String
						.format(context
								.getString(R.string.evaluate_efficiency_good),
							evaluateInfo.getServe().get("3")));
				txt_efficiency_common
					.setText(String.format(context
							.getString(R.string.evaluate_efficiency_common),
							evaluateInfo.getServe().get("2")));
				txt_efficiency_bad
					.setText(String
						.format(context
								.getString(R.string.evaluate_efficiency_bad),
							evaluateInfo.getServe().get("1")));
			}

			if (evaluateInfo.getSkill() != null) {
				txt_cost_good.setText(String.format(context
						.getString(R.string.evaluate_cost_good), evaluateInfo
						.getSkill().get("3")));
				txt_cost_common.setText(String.format(context
						.getString(R.string.evaluate_cost_common), evaluateInfo
						.getSkill().get("2")));
				txt_cost_bad.setText(String.format(context
						.getString(R.string.evaluate_cost_bad), evaluateInfo
						.getSkill().get("1")));
			}

			if (evaluateInfo.getTotal() != null) {
				// The total must be a numeric string; "4.5" sets the rating to 4.5.
				leveRab.setRating(Float.parseFloat(evaluateInfo.getTotal()));
				tv_totalEvaluateCount.setText(String
						.format(context
								.getString(R.string.business_evaluate_count),
								evaluateInfo.getCount()));
			}

			List<NewEvaluateContentInfo> listData = evaluateInfo.getContent();
			if (listData != null && listData.size() > 0) {
				// Each array is ordered by grade, since setTextViewText picks stringid[grade - 1]:
				// grade 1 takes index 0 and grade 3 takes index 2.
				int[] attStringId = { R.string.order_evalu_att_c_str,
						R.string.order_evalu_att_b_str,
						R.string.order_evalu_att_a_str };

				int[] effStringId = { R.string.order_evalu_eff_c_str,
						R.string.order_evalu_eff_b_str,
						R.string.order_evalu_eff_a_str };

				int[] costStringId = { R.string.order_evalu_cost_c_str,
						R.string.order_evalu_cost_b_str,
						R.string.order_evalu_cost_a_str };

				findViewById(R.id.eval_content_include).setVisibility(View.VISIBLE);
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

				// Only the first evaluation is previewed.
				NewEvaluateContentInfo item = listData.get(0);
				if (item != null) {
					evaluLinearLayout.setVisibility(View.VISIBLE);
			
					// A non-empty user id builds the face thumbnail URL; otherwise the default
					// square head is shown.
					if (item.getUser_id() != null
							&& !"".equals(item.getUser_id())) {
						mBitmapUtil
								.display(head, UserFaceUtils.getFaceThumbnailUrl(
										item.getUser_id(), item.getFace_ver(),
										item.getReg_zone()));
					} else {
						head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					}

					// The evaluation time is in seconds and is scaled to milliseconds before
					// formatting, so 1000 becomes 1000000.
					time.setText(DateUtil.formatGMTUnixTime(
							item.getEvaluate_time() * 1000L,
							"yyyy-MM-dd HH:mm"));

					name.setText(item.getNick_name());

					Redundancy redundancy = item.getRedundancy();
					// The publisher name is shown only when redundancy exists and carries a
					// non-empty name.
					if (null != publicName) {
						if (null != redundancy) {
							if (!StringUtils
									.isEmpty(redundancy.getPublic_name())) {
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
					int rateNum = 0;
					// The star level falls back to 0 if reading it throws.
					try {
						rateNum = item.getStar_level();
					} catch (Exception e) {

					}
					evalRbr.setRating(rateNum);
					// The image row is shown only when the item has at least one image.
					if (item.getImage() != null && item.getImage().size() > 0) {
						img_layout.setVisibility(View.VISIBLE);
					} else {
						img_layout.setVisibility(View.GONE);
					}
					if (null != serviceAttitude)
						setTextViewText(serviceAttitude, attStringId,
								item.getAttitude());
					if (null != serviceEfficiency)
						setTextViewText(serviceEfficiency, effStringId,
								item.getServe());
					if (null != serviceCost)
						setTextViewText(serviceCost, costStringId,
								item.getSkill());
					if (null != chepai) {
						if (StringUtils.isEmpty(item.getCar_series())) {
							chepai.setVisibility(View.GONE);
						} else {
							chepai.setVisibility(View.VISIBLE);
							chepai.setText(item.getCar_series());
						}
					}
				}
			} else {
				// Evaluation info with no content hides the preview block. Null info hides it
				// too, with every count set to "0".
				evaluLinearLayout.setVisibility(View.GONE);
			}
		} else {
			//暂无评价
			evaluLinearLayout.setVisibility(View.GONE);
			txt_attitude_good.setText(String.format(
					context.getString(R.string.evaluate_attitude_good), noneEvaluate));
			txt_attitude_common.setText(String.format(
					context.getString(R.string.evaluate_attitude_common), noneEvaluate));
			txt_attitude_bad.setText(String.format(
					context.getString(R.string.evaluate_attitude_bad), noneEvaluate));

			txt_efficiency_good.setText(String.format(
					context.getString(R.string.evaluate_efficiency_good), noneEvaluate));
			txt_efficiency_common.setText(String.format(
					context.getString(R.string.evaluate_efficiency_common), noneEvaluate));
			txt_efficiency_bad.setText(String.format(
					context.getString(R.string.evaluate_efficiency_bad), noneEvaluate));
			
			txt_cost_good.setText(String.format(
					context.getString(R.string.evaluate_cost_good), noneEvaluate));
			txt_cost_common.setText(String.format(
					context.getString(R.string.evaluate_cost_common), noneEvaluate));
			txt_cost_bad.setText(String.format(
					context.getString(R.string.evaluate_cost_bad), noneEvaluate));
			
			leveRab.setRating(Float.valueOf(0.0f));
			tv_totalEvaluateCount.setText(String
					.format(context
							.getString(R.string.business_evaluate_count),noneEvaluate));
		}
	}
	/**
	 * 根据评价等级设置文本及样式
	 * 
	 * @param textView
	 * @param stringid
	 * @param flag
	 */
	private void setTextViewText(TextView textView, int[] stringid,
			String flag) {
		// Maps a grade string to a label and a style. A flag that Utils.isNumeric rejects counts
		// as 2. Grade 1 uses stringid[0] with the grey style; grades 2 and 3 use the green style,
		// so "3" picks stringid[2]. Grade 0, or a grade past the array length such as 4, changes
		// nothing.
		int inter = 2;
		if (Utils.isNumeric(flag)) {
			inter = Integer.valueOf(flag);
		}
		if (inter != 0 && inter - 1 < stringid.length) {
			if (inter == 1) {
				drawTvwStyle(textView, false);
			} else {
				drawTvwStyle(textView, true);
			}
			textView.setText(stringid[inter - 1]);
		}
	}

	/**
	 * Gives the label a 5 dp margin on every side, centred 14 sp text, and either the green or the
	 * grey background and text colour; the cast needs the label to sit in a LinearLayout.
	 */
	private void drawTvwStyle(TextView tvw, boolean isgood) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw.getLayoutParams();
		int margin = WindowUtils.dip2px(5.0f);
		params.setMargins(margin, margin, margin, margin);
		tvw.setGravity(Gravity.CENTER);
		tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		tvw.setLayoutParams(params);
		if (isgood) {
			tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
			tvw.setTextColor(context.getResources().getColor(
					R.color.order_evaluate_green));
		} else {
			tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
			tvw.setTextColor(context.getResources().getColor(
					R.color.order_evaluate_gray_text));
		}
	}

	/**
	 * Fills the header from the passed bean so the screen has content before the detail arrives;
	 * the title gets a suffix that initDetailView's name does not add.
	 */
	private void setBusiBeanView() {
		mMaintTitleView.setText(mOrderDetailBean.getGoods().getName()
				+ getString(R.string.maintenance_taocan_detail_title));
		mMaintDetOilBrand.setText(getString(R.string.oil_brand)
				+ mOrderDetailBean.getGoods().getOilBrand());
		mMaintDetOilSize.setText(getString(R.string.oil_capcity)
				+ mOrderDetailBean.getGoods().getOilSize());
		mBitmapUtil.display(mMaintDetShowImg, mOrderDetailBean.getImg(),
				GoloApplication.getPicBitmapDisplayConfig());
		mMaintDetOilFilter.setText(getString(R.string.oil_filter)
				+ mOrderDetailBean.getGoods().getOilFilter());
	}

	// 创建webview对象并设置属性
	private WebView createWebView() {
		// Each view renders in a single column without zoom and skips the cache, which is also
		// cleared.
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		// 加载方式
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 缩放设置
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		return webView;
	}

	@Override
	public void onClick(View v) {
		// Clicks that Utils.isTooWorryClick flags as too quick are ignored.
		if (Utils.isTooWorryClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.maint_det_book:
			// Booking needs the fetched detail, and a user who is not logged in is sent to the
			// login screen instead.
			if (mSetDeatail != null) {
				if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					showActivity(context, LoginActivity.class);
					return;
				}
				Intent mIntent;
				mIntent = new Intent(context,
						BusiMaintSubscribActivity.class);
				// The booking screen gets a Goods built from the fetched detail rather than from
				// the bean; the rebate string is parsed to a float.
				Goods goods = new Goods();
				goods.setId(mGoodsId);
				goods.setPrice(mSetDeatail.getSetPricre());
				goods.setOilSize(mSetDeatail.getOilCapcity());
				goods.setOilBrand(mSetDeatail.getOilBrand());
				goods.setOilFilter(mSetDeatail.getOilFilter());
				goods.setRebate(Utils.parserString2Number(mSetDeatail.getRebate(), Float.class).floatValue());
				goods.setName(mSetDeatail.getSetName());
				goods.setImg_url(mSetDeatail.getImgUr());
				mIntent.putExtra("goods", goods);
				startActivity(mIntent);
			}
			break;
		case R.id.top_eval_lyt:
			Intent intent = new Intent(context, BusiMaintEvalActivity.class);
			intent.putExtra("goodsId", mGoodsId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 标题栏右侧按钮：收藏与分享
	 */
	@Override
	protected void rightClick(int index) {
		// Index 0 favorites the goods, except in the seller app, where it requests the goods
		// detail URL as index 1 does.
		super.rightClick(index);
		switch (index) {
		case 0:
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				mBusiLogic.getGoodsDetailUrl(mGoodsId);
			} else {
				if (userInfoManager.checkIsLogin()) {
					// 收藏服务
					if (null != mSetDeatail) {
						// Favoriting needs the detail's goods; a missing detail or goods does
						// nothing and shows no dialog.
						Goods goods = mSetDeatail.getGoods();
						if (null != goods) {
							GoloProgressDialog
									.showProgressDialog(context, null);
							FavorParent favorParent = new FavorParent();
							FavUser favUser = new FavUser();
							favUser.setUser_id(userInfoManager.getUserId());
							favorParent.setFavUser(favUser);
							favorParent.setType("goods");
							// The goods is tagged with type 1 and this goods id before it is sent
							// inside a favorite of type "goods".
							goods.setGoodsType(1);
							goods.setPub_id(mGoodsId);
							favorParent.setGoods(goods);
							try {
								favoriteInterface.collectAdd(favorParent, false,
										listener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					showActivity(context, LoginActivity.class);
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

	/**
	 * Handles the favorite reply: result code 4 with flag "0" reports an existing favorite, code 4
	 * with any other flag reports success, and every other code reports failure; the dialog is
	 * closed first in each case.
	 */
	private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {
		@Override
		public void onResponse(int resultCode, int what, int resCode,
				String response, FavorParent t) {

			GoloProgressDialog.dismissProgressDialog(context);
			switch (resultCode) {
			case 4:// 请求成功
				if ("0".equals(t.getFlag())) {
					Toast.makeText(context,
							getString(R.string.fav_already_favorites),
							Toast.LENGTH_SHORT).show();
				} else {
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

	/**
	 * 导航到所选中的view，并做相应的动作
	 */
	@Override
	public void tabClick(int id) {
		setCurrentItem(id);
	}

	/**
	 * 根据所点击的选项卡，设置显示内容的View
	 * 
	 * @param id
	 */
	private void setCurrentItem(int id) {
		// Tab 0 shows the image-and-text view and tab 1 the params view; other ids reach only
		// switchView.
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
	 * 分享点击事件
	 */
	@Override
	public void onClick(int id) {
		// Called by the bottom menu with a row id from showShareMenu. Each choice uses
		// BusiLogic.shareUrl and a text built from titlesString: a chat message to forward, a car
		// group pick for sending, a Facebook share or a Twitter share. Other ids only close the
		// menu.
		mBottomMenu.dismissShareMenu();
		String shareUrl = mBusiLogic.shareUrl;
		String text = String.format(getString(R.string.business_share_info),
				titlesString);
		ChatMessage message;
		switch (id) {
		case 2130706432:
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject();
				jsonObject.put("url", shareUrl);
				jsonObject.put("title_name", titlesString);
				// The message carries the URL and title as JSON with type "package_services" and
				// goes to the recent chat screen for forwarding.
				message = new ChatMessage(text, jsonObject,
						"package_services");
				Intent forwardIntent = new Intent(context,
						RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", message);
				startActivity(forwardIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 2130706433:
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				// The chosen group ids come back to onActivityResult under REQ_SELECT_CAR_GROUP;
				// users who are not logged in go to the login screen.
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				startActivity(new Intent(MaintainDetailActivity.this,
						LoginActivity.class));
			}
			break;
			
		case 2130706434:
			try {
				ShareSdkManager.sharePicToFacebook(context, shareUrl);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the Facebook share shows the client-unavailable toast.
				Toast.makeText(context, resources.getString(R.string.facebook_client_inavailable), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case 2130706435:
			Twitter.ShareParams tsp = new Twitter.ShareParams();

			tsp.setText(text);
			tsp.setImagePath(shareUrl);
			ShareSdkManager.getInstance().shareToPlatform(context, Twitter.NAME, tsp);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a JSON object with type "1", the goods id, is_golo_goods "1" and the goods id again
	 * as sellerId; it returns null when the id is empty or a put fails.
	 */
	private JSONObject createShareJson() {
		JSONObject object = null;
		if (StringUtils.isEmpty(mGoodsId)) {
			return object;
		}
		object = new JSONObject();
		try {
			object.put("type", "1");
			object.put("id", mGoodsId);
			object.put("is_golo_goods", "1");
			object.put("sellerId", mGoodsId);
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}

		return object;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic objects are process-wide, so this screen's listener is taken off them.
		if (mBusiLogic != null) {
			mBusiLogic.removeListener(propertyListener);
		}
		if (appraiseLogic != null) {
			appraiseLogic.removeListener(propertyListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				@SuppressWarnings("unchecked")
				List<String> groupIds = (List<String>) data
						.getSerializableExtra("shareIds");
				if (null != groupIds && groupIds.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendPackageMessage(groupIds, String
								.format(resources
										.getString(R.string.business_share_info),
										titlesString), mGoodsId, "1", "1",
								mGoodsId, MessageParameters.Type.group,
								new SendTask.Callback() {

									@Override
									public void sendFailed() {
										// Toasts are posted through runOnUiThread so they run on
										// the main thread whichever thread calls back.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														context,
														R.string.share_failed_golo,
														Toast.LENGTH_SHORT)
														.show();
											}
										});

									}

									@Override
									public void sendSuccessfully() {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														context,
														R.string.share_send_suc,
														Toast.LENGTH_SHORT)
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
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			if (data != null) {
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				// The invite text is the share text followed directly by the share URL.
				GoloIntentManager.startPhoneMessege(
						MaintainDetailActivity.this, inviteList, String.format(
								resources
										.getString(R.string.business_share_info),
								titlesString)
								+ mBusiLogic.shareUrl);
			}
		}
	}

}
