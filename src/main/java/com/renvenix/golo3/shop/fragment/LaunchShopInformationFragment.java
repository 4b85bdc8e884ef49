/*
 * Shows a shop's profile (picture, name, ID and introduction) for the ChatRoom passed in the
 * arguments, fetched once the page is visible. The fragment owns its ShopsInterface, created in
 * onAttach and released in onDestroy, and a FinalBitmap created with the view in initData. A
 * progress dialog stays open while a fetch runs and closes when the callback returns. For the
 * GOLO_GROUP chat room, a call row is shown and a bundled picture replaces the downloaded one.
 */
package com.renvenix.golo3.shop.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 商家介绍界面
 * 
 *
 */
public class LaunchShopInformationFragment extends ViewPagerFragment {
	/**
	 * 商家信息布局
	 */
	private TextView shopName, shopIntroduction, shopID;
	private ImageView shopHeadImageView;
	/**
	 * 呼叫布局
	 */
	private RelativeLayout layoutCall;
	/**
	 * 商家信息对象
	 */
	private ShopInformationEntity informationEntity;
	/**
	 * 业务API接口
	 */
	private ShopsInterface shopsInterface;
	/**
	 * 图片读取工具类
	 */
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;
	private ChatRoom chatRoom;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		/**
		 * 业务API接口
		 */
		this.shopsInterface = new ShopsInterface(getActivity());
		// Requires a ChatRoom argument under "ChatRoom"; its id selects the shop to fetch.
		this.chatRoom = getArguments().getParcelable("ChatRoom");
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shops_launch_information_fragment_layout, null);
		initView(view);
		initData();
		// Clears any entity loaded for an earlier view of this fragment, so the newly built view
		// gets filled by a fresh fetch.
		informationEntity = null;
		// Runs the fetch at once if the page is already visible; finalBitmap, set in initData, is
		// what lets the guard pass.
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView(View view) {
		layoutCall = (RelativeLayout) view.findViewById(R.id.layout_call);
		shopHeadImageView = (ImageView) view.findViewById(R.id.imgview_launch_shop_head);
		shopName = (TextView) view.findViewById(R.id.txt_launch_shop_name);
		shopID = (TextView) view.findViewById(R.id.txt_launch_shop_id);
		shopIntroduction = (TextView) view.findViewById(R.id.txt_launch_shop_introduction);
		layoutCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the golo_group_call string to Utils.actionCall; this row is made visible
				// only for the GOLO_GROUP room.
				Utils.actionCall(getActivity(), getString(R.string.golo_group_call));
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		finalBitmap = new FinalBitmap(getActivity());
		// One config for every picture load, showing im_public_logo while loading and on failure.
		config = new BitmapDisplayConfig();
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.im_public_logo);
		config.setLoadingDrawable(drawable);
		config.setLoadfailDrawable(drawable);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetched once per created view. informationEntity is set only on a successful response, so
		// after a failure the request repeats the next time the page becomes visible.
		if (isVisibleToUser && informationEntity == null && finalBitmap != null) {
			// Without network, only a toast appears: no dialog opens and informationEntity stays
			// null, so the next time the page becomes visible it tries again.
			if (Utils.isNetworkAccessiable(getActivity())) {
				/**
				 * 打开进度框
				 */
				GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_loading);
				shopsInterface.getShopInformation(chatRoom.getId(),
						new HttpResponseEntityCallBack<ShopInformationEntity>() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String message,
									ShopInformationEntity entity) {
								// Success needs stateCode 4, code 0 and a non-null entity;
								// otherwise the views keep whatever they showed before.
								if (stateCode == 4 && code == 0 && entity != null) {
									informationEntity = entity;
									// GOLO_GROUP gets the call row and the bundled golo_group
									// picture instead of company_face; every other shop loads
									// company_face through FinalBitmap.
									if (MessageParameters.GOLO_GROUP.equals(chatRoom.getId())) {
										layoutCall.setVisibility(View.VISIBLE);
										shopHeadImageView.setImageResource(R.drawable.golo_group);
									} else {
										finalBitmap.display(shopHeadImageView, informationEntity.getCompany_face(),
												config);
									}
									// Empty fields are skipped rather than cleared, so the view
									// keeps its existing text; the ID is shown with an "ID:"
									// prefix.
									if (!StringUtils.isEmpty(informationEntity.getShop_name()))
										shopName.setText(informationEntity.getShop_name());
									if (!StringUtils.isEmpty(informationEntity.getShop_id()))
										shopID.setText("ID:" + informationEntity.getShop_id());
									if (!StringUtils.isEmpty(informationEntity.getShop_introduction()))
										shopIntroduction.setText(informationEntity.getShop_introduction());
								}
								// Runs on every response, success or not, closing the dialog
								// opened before the request.
								GoloProgressDialog.dismissProgressDialog(getActivity());
							}
						});
			} else {
				Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), LaunchShopInformationFragment.class.getName());
		// Ends StatService page timing and pauses image loading; onResume restarts both.
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), LaunchShopInformationFragment.class.getName());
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
		// Releases the ShopsInterface this fragment created in onAttach; unlike
		// CommercialAffairsFragment, it is not borrowed from the host.
		shopsInterface.destroy();
	}
}
