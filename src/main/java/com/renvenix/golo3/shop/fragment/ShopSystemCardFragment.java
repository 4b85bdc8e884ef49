/*
 * Shows a shop's system card: the shop's counts, ratings, activities, groups and a QR code, with
 * rows that open related screens. onAttach takes the chat room from the arguments and the shops
 * interface from the host activity, and onCreateView binds the views. The first time the page
 * becomes visible, setUserVisibleHint requests the card for the chat room id. A successful
 * response is stored and passed to initData, which fills the views and sets shopId and the QR
 * image path. onClick reads those stored values, so clicks do nothing until a load has succeeded.
 * The pause, resume and destroy hooks drive the image loader and page statistics.
 */
package com.renvenix.golo3.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.appraise.activity.AppraiseTotalActivity;
import com.renvenix.golo3.appraise.activity.LocalDiagListActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopSystemCardEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.Map;

import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * Page fragment that loads its data lazily. The request is sent when the pager marks it visible,
 * not when its view is created. It is its own click listener for the card's rows.
 */
public class ShopSystemCardFragment extends ViewPagerFragment implements
View.OnClickListener {

	/**
	 * Read from the "ChatRoom" argument in onAttach. Its id is the only key sent when requesting
	 * the card.
	 */
	private ChatRoom chatRoom;

	/**
	 * Taken from the host activity in onAttach rather than created here, so the fragment shares
	 * the host's instance.
	 */
	private ShopsInterface shopsInterface;

	private TextView txtFunsNum,txtCustomerNum, txtActivityNameFir, txtActivityNameSec, txtActivityNameThr, txtGroupNameFir,
	txtGroupNameSec, txtGroupNameThr,txtTotalEvaluationAmount,txtMonthlyEvaluationAmount,txtRemoteDiagnosisAmount,
	txtLoginTime,txtRegTime,txtLocalDiagnosisAmount,txtShopServiceAmount,txtShopEmergencyHelpAmount ;

	/**
	 * Divider views. initData shows or hides them together with the sections they separate.
	 */
	private TextView shopActivityDivFir,shopActivityDivSec,shopGroupDivFir,shopGroupDivSec,divFirst,divSecond,divThird;

	private LinearLayout linearShopFunsAndClients,linearShopActivity,linearShopGroup;

	/**
	 * Row containers. Most are hidden when their count or list is empty, and several are
	 * registered as click targets in initView.
	 */
	private RelativeLayout layoutShopActivityFir, layoutShopActivitySec, layoutShopActivityThr,layoutActivityShowAll,
	layoutShopGroupFir, layoutShopGroupSec, layoutShopGroupThr,layoutGroupShowAll,layoutShopQRcode,layoutTotalEvaluation,
	layoutMonthlyEvaluation,layoutRemoteDiagnosis,layoutLocalDiagnosis,layoutShopService,layoutShopEmergencyHelp,
	layoutShopLoginTime,layoutShopRegTime;

	private ImageView imgShopActivityFir, imgShopActivitySec, imgShopActivityThr, imgShopGroupFir, imgShopGroupSec,
	imgShopGroupThr,imgShopQRcode;

	private RatingBar ratingbarTotalEvaluation,ratingbarMonthlyEvaluation;

	/**
	 * Image loader for the activity and group thumbnails. It is paused and resumed with the
	 * fragment and released in onDestroy.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Display settings shared by every thumbnail load. The same default drawable is shown while
	 * loading and after a failure.
	 */
	private BitmapDisplayConfig config;

	/**
	 * Stays null until a response succeeds. setUserVisibleHint uses that null as its "not loaded
	 * yet" test, so a loaded card is never fetched again. onClick reads its lists to find activity
	 * ids.
	 */
	private ShopSystemCardEntity systemCardEntity;

	/**
	 * Both are set only by initData. shopId stays null until then, which disables every click.
	 * myQRCodePath stays null if building or saving the QR image fails.
	 */
	private String myQRCodePath,shopId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		chatRoom = getArguments().getParcelable("ChatRoom");
		if("721".equals(ApplicationConfig.APP_ID)){
			if(getActivity() instanceof ShopDetailActivity){
				shopsInterface = ((ShopDetailActivity)getActivity()).getShopsInterface();
			}else{
				shopsInterface = ((MessageActivity)getActivity()).getShopsInterface();
			}
		}else{
			shopsInterface = ((MessageActivity)getActivity()).getShopsInterface();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.shops_system_card_fragment_layout, null, getActivity());
		initView(view);
		return view;
	}

	/**
	 * Creates the image loader and its config before binding views, because initData and the
	 * lifecycle hooks use them. It then finds every view by id and wires the clickable ones.
	 */
	private void initView(View view) {
		finalBitmap = new FinalBitmap(getActivity());
		config = new BitmapDisplayConfig();
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.golo_other_default_image);
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);

		txtFunsNum = (TextView) view.findViewById(R.id.txt_fans_number);
		txtCustomerNum = (TextView) view.findViewById(R.id.txt_customer_number);
		txtTotalEvaluationAmount = (TextView) view.findViewById(R.id.txt_total_evaluation_amount);
		txtMonthlyEvaluationAmount = (TextView) view.findViewById(R.id.txt_monthly_evaluation_amount);
		txtRemoteDiagnosisAmount = (TextView) view.findViewById(R.id.txt_remote_diagnosis_amount);
		txtLocalDiagnosisAmount = (TextView) view.findViewById(R.id.txt_local_diagnosis_amount);
		txtShopServiceAmount = (TextView) view.findViewById(R.id.txt_shop_service_amount);
		txtShopEmergencyHelpAmount = (TextView) view.findViewById(R.id.txt_shop_emergency_help_amount);

		shopActivityDivFir = (TextView) view.findViewById(R.id.txt_activity_div_one);
		shopActivityDivSec = (TextView) view.findViewById(R.id.txt_activity_div_two);
		linearShopFunsAndClients = (LinearLayout) view.findViewById(R.id.linear_funs_and_clients);
		linearShopActivity = (LinearLayout) view.findViewById(R.id.linear_shops_activity);
		layoutShopActivityFir = (RelativeLayout) view.findViewById(R.id.layout_activity_first);
		layoutShopActivitySec = (RelativeLayout) view.findViewById(R.id.layout_activity_second);
		layoutShopActivityThr = (RelativeLayout) view.findViewById(R.id.layout_activity_thrid);
		layoutActivityShowAll = (RelativeLayout) view.findViewById(R.id.layout_activity_show_all);
		imgShopActivityFir = (ImageView) view.findViewById(R.id.imageview_activity_first);
		imgShopActivitySec = (ImageView) view.findViewById(R.id.imageview_activity_second);
		imgShopActivityThr = (ImageView) view.findViewById(R.id.imageview_activity_third);
		txtActivityNameFir = (TextView) view.findViewById(R.id.txt_activity_name_first);
		txtActivityNameSec = (TextView) view.findViewById(R.id.txt_activity_name_second);
		txtActivityNameThr = (TextView) view.findViewById(R.id.txt_activity_name_third);

		shopGroupDivFir = (TextView) view.findViewById(R.id.txt_group_div_one);
		shopGroupDivSec = (TextView) view.findViewById(R.id.txt_group_div_two);
		linearShopGroup = (LinearLayout) view.findViewById(R.id.linear_shops_group);
		layoutShopGroupFir = (RelativeLayout) view.findViewById(R.id.layout_group_first);
		layoutShopGroupSec = (RelativeLayout) view.findViewById(R.id.layout_group_second);
		layoutShopGroupThr = (RelativeLayout) view.findViewById(R.id.layout_group_thrid);
		layoutGroupShowAll = (RelativeLayout) view.findViewById(R.id.layout_group_show_all);
		layoutShopQRcode = (RelativeLayout) view.findViewById(R.id.layout_shop_QRcode);
		imgShopGroupFir = (ImageView) view.findViewById(R.id.imageview_group_first);
		imgShopGroupSec = (ImageView) view.findViewById(R.id.imageview_group_second);
		imgShopGroupThr = (ImageView) view.findViewById(R.id.imageview_group_third);
		imgShopQRcode = (ImageView) view.findViewById(R.id.imageview_shop_QRcode);
		txtGroupNameFir = (TextView) view.findViewById(R.id.txt_group_name_first);
		txtGroupNameSec = (TextView) view.findViewById(R.id.txt_group_name_second);
		txtGroupNameThr = (TextView) view.findViewById(R.id.txt_group_name_third);
		txtLoginTime = (TextView) view.findViewById(R.id.txt_login_time);
		txtRegTime = (TextView) view.findViewById(R.id.txt_reg_time);

		divFirst = (TextView) view.findViewById(R.id.shop_system_card_div_first);
		divSecond = (TextView) view.findViewById(R.id.shop_system_card_div_second);
		divThird = (TextView) view.findViewById(R.id.shop_system_card_div_third);

		ratingbarTotalEvaluation = (RatingBar) view.findViewById(R.id.ratingbar_total_evaluation);
		ratingbarMonthlyEvaluation = (RatingBar) view.findViewById(R.id.ratingbar_monthly_evaluation);
		layoutTotalEvaluation = (RelativeLayout) view.findViewById(R.id.layout_total_evaluation);
		layoutMonthlyEvaluation = (RelativeLayout) view.findViewById(R.id.layout_monthly_evaluation);
		layoutRemoteDiagnosis = (RelativeLayout) view.findViewById(R.id.layout_remote_diagnosis);
		layoutLocalDiagnosis = (RelativeLayout) view.findViewById(R.id.layout_local_diagnosis);
		layoutShopService = (RelativeLayout) view.findViewById(R.id.layout_shop_service);
		layoutShopEmergencyHelp = (RelativeLayout) view.findViewById(R.id.layout_shop_emergency_help);
		layoutShopLoginTime = (RelativeLayout) view.findViewById(R.id.layout_shop_login_time);
		layoutShopRegTime = (RelativeLayout) view.findViewById(R.id.layout_shop_reg_time);

		// Twelve views send clicks to onClick. The group rows themselves get no listener, so only
		// the group show-all row reacts.
		layoutTotalEvaluation.setOnClickListener(this);
		layoutMonthlyEvaluation.setOnClickListener(this);
		layoutRemoteDiagnosis.setOnClickListener(this);
		layoutLocalDiagnosis.setOnClickListener(this);
		layoutShopService.setOnClickListener(this);
		layoutShopEmergencyHelp.setOnClickListener(this);
		layoutActivityShowAll.setOnClickListener(this);
		layoutShopActivityFir.setOnClickListener(this);
		layoutShopActivitySec.setOnClickListener(this);
		layoutShopActivityThr.setOnClickListener(this);
		layoutGroupShowAll.setOnClickListener(this);
		imgShopQRcode.setOnClickListener(this);
	}

	/**
	 * Runs only from the successful response callback, with a non-null entity. Each count row is
	 * hidden when its count is zero, and otherwise filled with formatted text. The dividers are
	 * derived from which rows remain.
	 */
	private void initData(ShopSystemCardEntity shopSystemCardEntity) {
		// Stored first, because the QR code, onClick and the group list screen all depend on it.
		shopId = shopSystemCardEntity.getShop_id();

		// The QR container is made visible before the try block, so it stays shown even when
		// building the image fails.
		layoutShopQRcode.setVisibility(View.VISIBLE);
		
		try{
			// Encodes the shop id as an 800 by 800 black QR bitmap, shows it, and saves it to a
			// file for the full-screen viewer. Any exception skips the remaining steps. In that
			// case myQRCodePath is not set, and tapping the QR image does nothing.
			Bitmap mBitmap = BitmapTool.create2DCode(shopId,Color.BLACK,800,800);
			imgShopQRcode.setImageDrawable(new BitmapDrawable(mBitmap));
			myQRCodePath = FileTool.getInstance().saveMyBitmap(shopId,mBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		linearShopFunsAndClients.setVisibility(View.VISIBLE);
		// Appending an empty string turns the count into text. If the getter returns a number,
		// this keeps setText from reading it as a string resource id.
		txtFunsNum.setText(shopSystemCardEntity.getShop_fans() + "");
		txtCustomerNum.setText(shopSystemCardEntity.getShop_clients() + "");

		// This colour is applied to the numbers inside each count text.
		int yellow = getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);

		// Example: a total of 0 hides the row. A total of 12 formats evaluation_total_num with 12,
		// passes the text "12" along for colouring, and sets the star rating.
		if (shopSystemCardEntity.getShop_comment_total() == 0) {
			layoutTotalEvaluation.setVisibility(View.GONE);
		} else {
			layoutTotalEvaluation.setVisibility(View.VISIBLE);
			String TotalEvaluation = String.format(getString(R.string.evaluation_total_num),shopSystemCardEntity.getShop_comment_total());
			txtTotalEvaluationAmount.setText(Utils.getColorSpannBuilder(yellow, TotalEvaluation,
					String.valueOf(shopSystemCardEntity.getShop_comment_total())));
			ratingbarTotalEvaluation.setRating(shopSystemCardEntity.getShop_comment_star());
		}

		// Uses the same format string as the total row, but with the monthly count and monthly
		// star value.
		if (shopSystemCardEntity.getShop_comment_mth_total() == 0) {
			layoutMonthlyEvaluation.setVisibility(View.GONE);
		} else {
			layoutMonthlyEvaluation.setVisibility(View.VISIBLE);
			String MonthlyEvaluation = String.format(getString(R.string.evaluation_total_num),shopSystemCardEntity.getShop_comment_mth_total());
			txtMonthlyEvaluationAmount.setText(Utils.getColorSpannBuilder(yellow, MonthlyEvaluation,
					String.valueOf(shopSystemCardEntity.getShop_comment_mth_total())));
			ratingbarMonthlyEvaluation.setRating(shopSystemCardEntity.getShop_comment_mth_star());
		}

		// Remote, local and emergency rows use the variant format string that has no month
		// wording, and none of them has a rating bar.
		if (shopSystemCardEntity.getShop_remote_diag() == 0) {
			layoutRemoteDiagnosis.setVisibility(View.GONE);
		} else {
			layoutRemoteDiagnosis.setVisibility(View.VISIBLE);
			String RemoteDiagnosis = String.format(getString(R.string.evaluation_total_num_without_month),shopSystemCardEntity.getShop_remote_diag());
			txtRemoteDiagnosisAmount.setText(Utils.getColorSpannBuilder(yellow, RemoteDiagnosis,
					String.valueOf(shopSystemCardEntity.getShop_remote_diag())));
		}

		if (shopSystemCardEntity.getShop_local_diag() == 0) {
			layoutLocalDiagnosis.setVisibility(View.GONE);
		} else {
			layoutLocalDiagnosis.setVisibility(View.VISIBLE);
			String LocalDiagnosis = String.format(getString(R.string.evaluation_total_num_without_month),shopSystemCardEntity.getShop_local_diag());
			txtLocalDiagnosisAmount.setText(Utils.getColorSpannBuilder(yellow, LocalDiagnosis,
					String.valueOf(shopSystemCardEntity.getShop_local_diag())));
		}

		// The first divider is hidden only when all four counts above are zero. Example: local 3
		// with the other three at 0 keeps it visible.
		if (shopSystemCardEntity.getShop_comment_total() == 0 && shopSystemCardEntity.getShop_comment_mth_total() == 0 
				&& shopSystemCardEntity.getShop_remote_diag() == 0 && shopSystemCardEntity.getShop_local_diag() == 0) {
			divFirst.setVisibility(View.GONE);
		} else {
			divFirst.setVisibility(View.VISIBLE);
		}

		// Visibility depends only on the sold count. With sold 0 and used 5, the row is still
		// hidden. With sold 5 and used 2, both numbers fill the format and both are passed for
		// colouring.
		if (shopSystemCardEntity.getShop_service_saled() == 0) {
			layoutShopService.setVisibility(View.GONE);
		} else {
			layoutShopService.setVisibility(View.VISIBLE);
			String ShopService = String.format(getString(R.string.evaluation_sale_and_service_num),
					shopSystemCardEntity.getShop_service_saled(),shopSystemCardEntity.getShop_service_used());
			txtShopServiceAmount.setText(Utils.getColorSpannBuilder(yellow, ShopService,String.valueOf(shopSystemCardEntity.getShop_service_saled()),
					String.valueOf(shopSystemCardEntity.getShop_service_used())));
		}

		if (shopSystemCardEntity.getShop_emergency_total() == 0) {
			layoutShopEmergencyHelp.setVisibility(View.GONE);
		} else {
			layoutShopEmergencyHelp.setVisibility(View.VISIBLE);
			String ShopEmergencyHelp = String.format(getString(R.string.evaluation_total_num_without_month),shopSystemCardEntity.getShop_emergency_total());
			txtShopEmergencyHelpAmount.setText(Utils.getColorSpannBuilder(yellow, ShopEmergencyHelp,
					String.valueOf(shopSystemCardEntity.getShop_emergency_total())));
		}

		// The second divider follows only the service and emergency rows.
		if (shopSystemCardEntity.getShop_service_saled() == 0 && shopSystemCardEntity.getShop_emergency_total() == 0) {
			divSecond.setVisibility(View.GONE);
		} else {
			divSecond.setVisibility(View.VISIBLE);
		}

		// The third divider is always shown, whatever the data.
		divThird.setVisibility(View.VISIBLE);

		// Times are shown as the raw strings from the entity. An empty or missing value hides its
		// row.
		if (!StringUtils.isEmpty(shopSystemCardEntity.getShop_login_time())) {
			layoutShopLoginTime.setVisibility(View.VISIBLE);
			txtLoginTime.setText(shopSystemCardEntity.getShop_login_time());
		} else {
			layoutShopLoginTime.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(shopSystemCardEntity.getShop_reg_time())) {
			layoutShopRegTime.setVisibility(View.VISIBLE);
			txtRegTime.setText(shopSystemCardEntity.getShop_reg_time());
		} else {
			layoutShopRegTime.setVisibility(View.GONE);
		}

		// At most three activity slots exist. Each map supplies "activity_img" and
		// "activity_name". Example: five activities take the last branch and show entries 0, 1 and
		// 2 only. Every branch sets all three slots explicitly, so the result does not depend on
		// the layout's initial visibility.
		ArrayList<Map<String, String>> activities = shopSystemCardEntity.getActivityMaps();
		if(activities != null && activities.size() > 0){
			shopActivityDivFir.setVisibility(View.VISIBLE);
			shopActivityDivSec.setVisibility(View.VISIBLE);
			linearShopActivity.setVisibility(View.VISIBLE);
			if(activities.size() == 1){
				layoutShopActivityFir.setVisibility(View.VISIBLE);
				layoutShopActivitySec.setVisibility(View.GONE);
				layoutShopActivityThr.setVisibility(View.GONE);
				finalBitmap.display(imgShopActivityFir, activities.get(0).get("activity_img"),config);
				txtActivityNameFir.setText(activities.get(0).get("activity_name"));
			} else if(activities.size() == 2){
				layoutShopActivityFir.setVisibility(View.VISIBLE);
				layoutShopActivitySec.setVisibility(View.VISIBLE);
				layoutShopActivityThr.setVisibility(View.GONE);
				finalBitmap.display(imgShopActivityFir, activities.get(0).get("activity_img"),config);
				txtActivityNameFir.setText(activities.get(0).get("activity_name"));
				finalBitmap.display(imgShopActivitySec, activities.get(1).get("activity_img"),config);
				txtActivityNameSec.setText(activities.get(1).get("activity_name"));
			} else {
				layoutShopActivityFir.setVisibility(View.VISIBLE);
				layoutShopActivitySec.setVisibility(View.VISIBLE);
				layoutShopActivityThr.setVisibility(View.VISIBLE);
				finalBitmap.display(imgShopActivityFir, activities.get(0).get("activity_img"),config);
				txtActivityNameFir.setText(activities.get(0).get("activity_name"));
				finalBitmap.display(imgShopActivitySec, activities.get(1).get("activity_img"),config);
				txtActivityNameSec.setText(activities.get(1).get("activity_name"));
				finalBitmap.display(imgShopActivityThr, activities.get(2).get("activity_img"),config);
				txtActivityNameThr.setText(activities.get(2).get("activity_name"));
			}
		}else{
			shopActivityDivFir.setVisibility(View.GONE);
			shopActivityDivSec.setVisibility(View.GONE);
			linearShopActivity.setVisibility(View.GONE);
		}

		// Mirrors the activity block, using the "group_img" and "group_name" keys and the same
		// three-slot limit.
		ArrayList<Map<String, String>> groups = shopSystemCardEntity.getGroupMaps();
		if(groups != null && groups.size() > 0){
			shopGroupDivFir.setVisibility(View.VISIBLE);
			shopGroupDivSec.setVisibility(View.VISIBLE);
			linearShopGroup.setVisibility(View.VISIBLE);
			if(groups.size() == 1){
				layoutShopGroupFir.setVisibility(View.VISIBLE);
				layoutShopGroupSec.setVisibility(View.GONE);
				layoutShopGroupThr.setVisibility(View.GONE);
				finalBitmap.display(imgShopGroupFir, groups.get(0).get("group_img"),config);
				txtGroupNameFir.setText(groups.get(0).get("group_name"));
			} else if(groups.size() == 2){
				layoutShopGroupFir.setVisibility(View.VISIBLE);
				layoutShopGroupSec.setVisibility(View.VISIBLE);
				layoutShopGroupThr.setVisibility(View.GONE);
				finalBitmap.display(imgShopGroupFir, groups.get(0).get("group_img"),config);
				txtGroupNameFir.setText(groups.get(0).get("group_name"));
				finalBitmap.display(imgShopGroupSec, groups.get(1).get("group_img"),config);
				txtGroupNameSec.setText(groups.get(1).get("group_name"));
			} else {
				layoutShopGroupFir.setVisibility(View.VISIBLE);
				layoutShopGroupSec.setVisibility(View.VISIBLE);
				layoutShopGroupThr.setVisibility(View.VISIBLE);
				finalBitmap.display(imgShopGroupFir, groups.get(0).get("group_img"),config);
				txtGroupNameFir.setText(groups.get(0).get("group_name"));
				finalBitmap.display(imgShopGroupSec, groups.get(1).get("group_img"),config);
				txtGroupNameSec.setText(groups.get(1).get("group_name"));
				finalBitmap.display(imgShopGroupThr, groups.get(2).get("group_img"),config);
				txtGroupNameThr.setText(groups.get(2).get("group_name"));
			}
		}else{
			shopGroupDivFir.setVisibility(View.GONE);
			shopGroupDivSec.setVisibility(View.GONE);
			linearShopGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && systemCardEntity == null) {
			//获取系统卡片数据
			if (Utils.isNetworkAccessiable(getActivity())) {
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
				// The request is keyed by the chat room id. The result arrives later through the
				// callback.
				shopsInterface.getShopSystemCard(chatRoom.getId(), new HttpResponseEntityCallBack<ShopSystemCardEntity>() {

					@Override
					public void onResponse(int reqCode, int resultCode, int mobileCode, String mobileErrorMsg,
							ShopSystemCardEntity ret) {
						// The callback is ignored if the fragment is no longer attached. initData
						// calls getString and getResources, which need an attached fragment. In
						// that case the loading indicator is also left alone.
						if (isAdded()) {
							// Only reqCode 4 with a non-null result counts as success. Any other
							// outcome leaves systemCardEntity null, so the load is retried when
							// the page is next shown. The indicator is hidden either way.
							if (reqCode == 4 && ret != null) {
								systemCardEntity = ret;
								initData(systemCardEntity);
							}
							setLoadingProVisible(false);
						}
					}
				});
			} else {
				Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(!StringUtils.isEmpty(shopId)){
			Intent intent = null;
			switch (v.getId()) {
			case R.id.layout_total_evaluation:
				intent = new Intent(getActivity(), AppraiseTotalActivity.class);
				intent.putExtra("type", 1);  // 1 total 
				intent.putExtra("shop_id", shopId);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_monthly_evaluation:
				intent = new Intent(getActivity(), AppraiseTotalActivity.class);
				intent.putExtra("type", 2);  // 2 month
				intent.putExtra("shop_id", shopId);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_remote_diagnosis:
				// AppraiseAcitvity takes the shop id as "holder_id" with "is_public" set to true.
				// Only "action_type" differs: 1 here, 4 for shop service and 3 for emergency help.
				intent = new Intent(getActivity(), AppraiseAcitvity.class);
				intent.putExtra("action_type", 1);
				intent.putExtra("holder_id", shopId);
				intent.putExtra("is_public", true);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_local_diagnosis:
				// The local diagnosis list needs only the shop id.
				intent = new Intent(getActivity(), LocalDiagListActivity.class);
				intent.putExtra("shop_id", shopId);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_shop_service:
				intent = new Intent(getActivity(), AppraiseAcitvity.class);
				intent.putExtra("action_type", 4);
				intent.putExtra("holder_id", shopId);
				intent.putExtra("is_public", true);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_shop_emergency_help:
				intent = new Intent(getActivity(), AppraiseAcitvity.class);
				intent.putExtra("action_type", 3);
				intent.putExtra("holder_id", shopId);
				intent.putExtra("is_public", true);
				getActivity().startActivity(intent);
				return;
			case R.id.layout_activity_show_all: // 全部活动
				// Repeats the list checks from initData, so a list index is never read past its
				// end even though empty sections are already hidden.
				if(systemCardEntity != null && systemCardEntity.getActivityMaps() != null && systemCardEntity.getActivityMaps().size()>0){
					intent = new Intent(getActivity(), ActivityMain.class);
					intent.putExtra(ActivityMain.ID, shopId);
					intent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.PERSONNAL_DATA);
					startActivity(intent);
				}
				return;
			case R.id.layout_activity_first: // 第一个活动
				// The slot at index k opens only when the list holds more than k entries. Example:
				// with two activities, the third slot's check of size greater than 2 fails and
				// nothing opens.
				if(systemCardEntity != null && systemCardEntity.getActivityMaps() != null && systemCardEntity.getActivityMaps().size()>0){
					intent = new Intent(getActivity(), ActivityDetail.class);
					intent.putExtra("id", systemCardEntity.getActivityMaps().get(0).get("activity_id"));
					startActivity(intent);
				}
				return;
			case R.id.layout_activity_second: // 第二个活动
				if(systemCardEntity != null && systemCardEntity.getActivityMaps() != null && systemCardEntity.getActivityMaps().size()>1){
					intent = new Intent(getActivity(), ActivityDetail.class);
					intent.putExtra("id", systemCardEntity.getActivityMaps().get(1).get("activity_id"));
					startActivity(intent);
				}
				return;
			case R.id.layout_activity_thrid: // 第三个活动
				if(systemCardEntity != null && systemCardEntity.getActivityMaps() != null && systemCardEntity.getActivityMaps().size()>2){
					intent = new Intent(getActivity(), ActivityDetail.class);
					intent.putExtra("id", systemCardEntity.getActivityMaps().get(2).get("activity_id"));
					startActivity(intent);
				}
				return;
			case R.id.layout_group_show_all: // 全部车队
				if(systemCardEntity != null && systemCardEntity.getGroupMaps() != null && systemCardEntity.getGroupMaps().size()>0){
					// The group list screen receives the shop id under the "user_id" key.
					intent = new Intent(getActivity(), CarGroupListAty.class);
					intent.putExtra("user_id", systemCardEntity.getShop_id());
					startActivity(intent);
				}
				return;
			case R.id.imageview_shop_QRcode: // 二维码
				// Opens the saved QR file in the image viewer. The file is wrapped as a one-item
				// list, its path is used for both file and thumbnail, and the start position is 0.
				// This happens only if the save in initData produced a path.
				if(!StringUtils.isEmpty(myQRCodePath)){
					ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
					MessageObj mesObj = new MessageObj();
					mesObj.setFilePath(myQRCodePath);
					mesObj.setThumbPath(myQRCodePath);
					mesList.add(mesObj);
					intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("BUNDLE", mesList);
					intent.putExtra("IMAGEPOSITION", 0);
					intent.setClass(getActivity(), ShowImageDetailActivity.class);
					startActivity(intent);
				}
				return;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), ShopSystemCardFragment.class.getName());
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), ShopSystemCardFragment.class.getName());//百度统计
		finalBitmap.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}


}
