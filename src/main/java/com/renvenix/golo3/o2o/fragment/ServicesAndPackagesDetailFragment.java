/*
 * Shows the detail page of one service or package product and lets the user book it, chat with or
 * dial a supporting shop, or open a recommended product in place. On creation it either requests a
 * location fix or, when the shared BusiLogic already holds coordinates it accepts, asks BusiLogic
 * for the detail of the goods id in the "businessBean" argument. Replies arrive asynchronously
 * through the PropertyListener registered for events 33 and 35. A successful event 33 stores the
 * ProductDetailInfo in detailInfo and calls initData, which fills every view. The inner adapters
 * read detailInfo, finalBitmap, loadDrawable and bean from the fragment, so they depend on
 * initData having run first.
 */
package com.renvenix.golo3.o2o.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.ProductDetailInfo;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.AutoCartsView;
import com.renvenix.golo3.view.CusListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 产品详情关于套餐和服务
 */
public class ServicesAndPackagesDetailFragment extends ViewPagerFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPagerFragment.OnClickToListener {

	private String TAG = "ServicesAndPackagesDetailFragment";
	private AutoCartsView autoCartsView;// 适配车型
	private ImageView img_url;// 商品图片
	private TextView txt_price, txt_market_price, txt_surplus, txt_sold, txt_seeMore, txt_golo_price,
			txt_golo_market_price, paywayTvw;// 附近和价格以及售出的数量
	private TextView txt_subscribe;// 预约
	private TextView txt_valid_until;// 有效期
	private TextView txt_service_item;// 服务项目
	private TextView txt_shop_name;// 门店名字
	private WebView txt_general_rules;// 通用规则
	private TextView txt_adaptable_mode, txt_others;// 适用车型以及系列车型
	private CusListView listView, surport_listView;// 套餐服务列表
	private TextView txt_shop_address;// 商户地址
	private LinearLayout other_layout, packages_layout;// 其它服务View
	private ScrollView scrollView;// 整个页面
	private TextView txt_packages_explain;// 服务说明
	private WebView txt_services_introduce;// 服务说明内容;
	private CusListView packages_items;// 套餐子项列表
	private DecimalFormat df2;// 数据保留位数
	/**
	 * Bean from the "businessBean" argument; its goods id drives the first request, goodType
	 * decides whether package sub-items show, and its facName is passed on when booking.
	 */
	private BusinessBean bean = null;// 从列表传过来的Bean
	private BusiLogic busiLogic;
	private FinalBitmap finalBitmap;
	private ProgressBar progBar;// 进度条
	private TextView tipTvw; // 提示信息
	private RelativeLayout buttomRly, proTipRly;// 底部预约按钮区域
	private PackagesItemAdapter packagesItemAdapter;// 套餐适配器
	private ShopInfoAdapter shopInfoAdapter;
	private TextView txt_shop_info;// 门店信息
	/**
	 * Format pattern loaded in initView; each price is passed through String.format with it.
	 */
	private String moneySign = "";
	private String otherServices = "";
	private String otherPackages = "";
	private OtherServicesAdapter otherServicesAdapter;// 其它服务适配器
	private String operationStr = "";// 服务和套餐的详情大标题作用
	/**
	 * Location helper whose callback starts the first load; onDestroy sets it to null, and every
	 * use checks for that.
	 */
	private MapLocation goodsDetailLocation;
	private Drawable loadDrawable;
	/**
	 * Stays null until the first event 33 that reports "suc" and has a shop list; onClick checks
	 * it before use.
	 */
	private ProductDetailInfo detailInfo = null;
	/**
	 * Only replaced when a detail reply has a non-empty recommend list, so a later reply without
	 * recommendations leaves the earlier list in place.
	 */
	private List<ProductDetailInfo> otherList = null;
	private OrderInterfaces orderInterfaces = null;
	private WebView txt_service_process;// 服务流程
	private TextView divLine;// 横线
	private UserInfo userInfo;
	/**
	 * Reset to 1 when a recommended item is clicked and incremented on each successful event 35.
	 */
	private int page = 1;
	private TextView red_packet_tvw;// 红包

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.services_packages_detail_layout, container, getActivity());
		// Registers this fragment as the base class's click-to listener, so its refresh action
		// reaches onClickRefresh and retries the locate-or-load sequence.
		setOnClickToListener(this);
		// The argument must be present, because requestData dereferences bean to read the goods
		// id.
		bean = (BusinessBean) getArguments().getSerializable("businessBean");
		// Reuses the process-wide BusiLogic, or creates one and registers it, so coordinates
		// stored in aLon and aLat by one screen are visible to the next.
		busiLogic = Singlton.getInstance(BusiLogic.class);
		if (busiLogic == null) {
			busiLogic = new BusiLogic(getActivity());
			Singlton.setInstance(busiLogic);
		}
		goodsDetailLocation = new MapLocation();
		// Location callback: it hides the progress, stops updates and, only for a non-null result
		// with code 0, caches the coordinates in busiLogic and loads the detail. A null result or
		// a non-zero code shows a failure toast instead.
		goodsDetailLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int location, LocationResult loc) {
				// Guards against the fragment being detached before the fix arrives, since
				// getResources and getActivity need an attached fragment.
				if (isAdded()) {
					setLoadingProVisible(false);
					if (goodsDetailLocation != null) {
						goodsDetailLocation.locationFinish();
					}
					if (loc == null) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.location_failed),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (loc.getCode() == 0) {
						// The coordinates are cast to float and kept on the shared BusiLogic, so
						// doGetData and onItemClick reuse them without locating again.
						busiLogic.aLon = (float) loc.getLclatlng().getLongitude();
						busiLogic.aLat = (float) loc.getLclatlng().getLatitude();
						setLoadingProVisible(true,getString(com.renvenix.golo3.map.R.string.string_loading));
						loadData(String.valueOf(busiLogic.aLon), String.valueOf(busiLogic.aLat));
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.location_failed),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// 33: 服务/套餐详情，35: 支持门店
		busiLogic.addListener(listener, new int[] { 33, 35 });
		finalBitmap = new FinalBitmap(getActivity());
		// Views must be bound before doGetData, because the reply it triggers runs initData, which
		// writes into them.
		initView(view);
		doGetData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 百度页面统计
		StatService.onPageStart(getActivity(), ServicesAndPackagesDetailFragment.class.getName());
	}

	/**
	 * Lets busiLogic.vertifyLonLat judge the cached coordinates: if it rejects them the page shows
	 * a "locating" state and waits for the location callback; otherwise it loads straight away
	 * with the cached values.
	 */
	private void doGetData() {
		if (!busiLogic.vertifyLonLat(busiLogic.aLon, busiLogic.aLat)) {
			setLoadingProVisible(true, getString(R.string.locating));
			if (goodsDetailLocation != null) {
				goodsDetailLocation.requestLocation(getActivity());
			}
		} else {
			setLoadingProVisible(true,getString(com.renvenix.golo3.map.R.string.string_loading));
			loadData(String.valueOf(busiLogic.aLon), String.valueOf(busiLogic.aLat));
		}
	}
    
	@Override
	public void onClickRefresh() {
		doGetData();
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), ServicesAndPackagesDetailFragment.class.getName());
		if (goodsDetailLocation != null) {
			goodsDetailLocation.locationFinish();
		}
	}

	/**
	 * Entry point that takes coordinates already converted to strings, e.g. a cached float of 22.5
	 * arrives as "22.5".
	 */
	public void loadData(String lon, String lat) {
		requestData(lon, lat);
	}

	private void requestData(String lon, String lat) {
		// Only the goods id and the two coordinates are sent; the second parameter is passed as
		// null. The reply comes back later as event 33.
		busiLogic.getServicesOrPackagesDetail(String.valueOf(bean.getGoodsId()), null, lon, lat);
	}

	/**
	 * Binds every view, loads the text patterns used later and wires the click handlers; it must
	 * run before initData.
	 */
	private void initView(View view) {
		autoCartsView = (AutoCartsView) view.findViewById(R.id.auto_cart_view);
		buttomRly = (RelativeLayout) view.findViewById(R.id.buttom_rlt);
		proTipRly = (RelativeLayout) view.findViewById(R.id.prog_tip_rlt);
		tipTvw = (TextView) view.findViewById(R.id.err_txt_id);
		progBar = (ProgressBar) view.findViewById(R.id.err_txt_pro_bar);
		moneySign = getResources().getString(R.string.business_money_sign);
		otherServices = getResources().getString(R.string.business_other_services);
		otherPackages = getResources().getString(R.string.business_other_packages);
		operationStr = getResources().getString(R.string.business_service_buy);
		img_url = (ImageView) view.findViewById(R.id.img_url);
		txt_price = (TextView) view.findViewById(R.id.txt_price);
		txt_market_price = (TextView) view.findViewById(R.id.txt_market_price);
		txt_surplus = (TextView) view.findViewById(R.id.txt_surplus);
		txt_sold = (TextView) view.findViewById(R.id.txt_sold);
		txt_seeMore = (TextView) view.findViewById(R.id.txt_seeMore);
		paywayTvw = (TextView) view.findViewById(R.id.busi_pay_way);
		txt_golo_price = (TextView) view.findViewById(R.id.txt_golo_price);
		txt_golo_market_price = (TextView) view.findViewById(R.id.txt_golo_market_price);
		txt_market_price = (TextView) view.findViewById(R.id.txt_market_price);
		// ORs the strike-through flag into the existing paint flags, so the market price is drawn
		// crossed out while the other flags are kept.
		txt_market_price.getPaint().setFlags(txt_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txt_golo_market_price = (TextView) view.findViewById(R.id.txt_golo_market_price);
		txt_golo_market_price.getPaint().setFlags(txt_golo_market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txt_subscribe = (TextView) view.findViewById(R.id.txt_subscribe);
		txt_subscribe.setOnClickListener(this);
		txt_valid_until = (TextView) view.findViewById(R.id.txt_valid_until);
		txt_service_item = (TextView) view.findViewById(R.id.txt_service_item);
		txt_shop_name = (TextView) view.findViewById(R.id.txt_shop_name);
		txt_general_rules = (WebView) view.findViewById(R.id.txt_general_rules);
		txt_adaptable_mode = (TextView) view.findViewById(R.id.txt_adaptable_mode);
		txt_others = (TextView) view.findViewById(R.id.txt_others);
		listView = (CusListView) view.findViewById(com.renvenix.golo3.map.R.id.listView);
		surport_listView = (CusListView) view.findViewById(R.id.surport_listView);
		txt_shop_address = (TextView) view.findViewById(R.id.txt_shop_address);
		other_layout = (LinearLayout) view.findViewById(R.id.other_layout);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		txt_packages_explain = (TextView) view.findViewById(R.id.txt_packages_explain);
		txt_services_introduce = (WebView) view.findViewById(R.id.txt_services_introduce);
		packages_items = (CusListView) view.findViewById(R.id.packages_items);
		packages_layout = (LinearLayout) view.findViewById(R.id.packages_layout);
		txt_shop_info = (TextView) view.findViewById(R.id.txt_shop_info);
		txt_service_process = (WebView) view.findViewById(R.id.txt_service_process);
		divLine = (TextView) view.findViewById(R.id.divLine);
		red_packet_tvw = (TextView) view.findViewById(R.id.red_packet_tvw);
		txt_seeMore.setOnClickListener(this);
		// A shop row opens a one-to-one chat with that shop when the user is logged in, and the
		// login screen otherwise.
		surport_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					// The row tag is the ShopViewHolder set in ShopInfoAdapter.getView, and myBean
					// holds the shop bound to that row.
					BusinessBean busiBean = ((ShopViewHolder) view.getTag()).myBean;
					if(busiBean != null){
						ChatRoom chatRoom = new ChatRoom(busiBean.facId,busiBean.facName, MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
						intent.putExtra("Conversation", "Conversation");
						getActivity().startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// The bottom booking area is shown only when the configured APP_ID is "121"; for every
		// other id it is gone.
		if (ApplicationConfig.APP_ID.equals("121")) {
			buttomRly.setVisibility(View.VISIBLE);
		} else {
			buttomRly.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills every section of the page from detailInfo. It needs detailInfo to be non-null and the
	 * views bound by initView, and it runs again each time a new detail arrives.
	 */
	private void initData() {
		df2 = new DecimalFormat("0.000");
		if (orderInterfaces == null) {
			orderInterfaces = new OrderInterfaces(getActivity());
		}
		loadDrawable = getResources().getDrawable(R.drawable.horizontal_large_default_image);
		// The image is loaded only when a URL is present; the same default drawable is passed for
		// both the loading and the failure image.
		if (detailInfo.getImg_url() != null) {
			finalBitmap.display(img_url, detailInfo.getImg_url(), loadDrawable, loadDrawable);
		}
		txt_price.setText(String.format(moneySign, detailInfo.getPrice()));
		txt_service_item.setText(detailInfo.getProduct_name());
		txt_market_price.setText(String.format(moneySign, detailInfo.getMarket_price()));
		// 云修折扣价格
		txt_golo_price.setText(String.format(moneySign, detailInfo.getPrice()));
		txt_golo_market_price.setText(String.format(moneySign, detailInfo.getMarket_price()));
		// Validity text comes from the "start_date" and "end_date" entries of the limit_used map
		// and is skipped when the map is null.
		if (detailInfo.getLimit_used() != null) {
			txt_valid_until.setText(String.format(getResources().getString(R.string.business_valid_until),
					detailInfo.getLimit_used().get("start_date"), detailInfo.getLimit_used().get("end_date")));
			txt_valid_until.setText(String.format(getResources().getString(R.string.business_valid_until),
					detailInfo.getLimit_used().get("start_date"), detailInfo.getLimit_used().get("end_date")));
		}
		int color = getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
		// The remaining-stock line shows only for a non-empty value; the colour, the full
		// formatted text and the bare number are handed to Utils.getColorSpannBuilder.
		if(!StringUtils.isEmpty(detailInfo.getSurplus())){
			txt_surplus.setVisibility(View.VISIBLE);
			String allString = String.format(getResources().getString(R.string.business_surplus), detailInfo.getSurplus());
			txt_surplus.setText(Utils.getColorSpannBuilder(color,allString,String.valueOf(detailInfo.getSurplus())));
		}else{
			txt_surplus.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(detailInfo.getSaled_count())){
			txt_sold.setVisibility(View.VISIBLE);
			String allCountString = String.format(getResources().getString(R.string.business_sold), detailInfo.getSaled_count());
			txt_sold.setText(Utils.getColorSpannBuilder(color,allCountString,String.valueOf(detailInfo.getSaled_count())));
		}else{
			txt_sold.setVisibility(View.GONE);
		}
		
		// With a shop list, the header shows the shop count for is_golo "1" and a generic title
		// otherwise. The adapter first receives at most two shops: with 5 shops it gets items 0
		// and 1 and "see more" shows; with 2 shops both are listed and "see more" still shows
		// because the size is above 1; with 1 shop it is hidden.
		if (detailInfo.getShop_info() != null) {
			if (detailInfo.getIs_golo().equals("1")) {
				txt_shop_info.setText(String.format(getResources().getString(R.string.packages_surport_shop_count),
						detailInfo.getShop_count()));
			} else {
				txt_shop_info.setText(getResources().getString(R.string.business_shop_info));
			}
            shopInfoAdapter = new ShopInfoAdapter();
            if(detailInfo.getShop_info().size() > 2){
            	List<BusinessBean> lessShops = new ArrayList<BusinessBean>();
            	lessShops.add(detailInfo.getShop_info().get(0));
            	lessShops.add(detailInfo.getShop_info().get(1));
            	shopInfoAdapter.setData(lessShops);
            }else{
            	shopInfoAdapter.setData(detailInfo.getShop_info());
            }
     		surport_listView.setAdapter(shopInfoAdapter);
     		if(detailInfo.getShop_info().size() > 1){
				txt_seeMore.setVisibility(View.VISIBLE);
			}else{
				txt_seeMore.setVisibility(View.GONE);
			}
		} else {
			// Without a shop list, the single-shop name and address views and the "see more" link
			// are hidden.
			txt_shop_name.setVisibility(View.GONE);
			txt_shop_address.setVisibility(View.GONE);
			txt_seeMore.setVisibility(View.GONE);
		}
		//支持线上还是线下支付
		if ("0".equals(detailInfo.getNeed_pay())) {
			paywayTvw.setText(getResources().getString(R.string.pay_way_off_line));
		} else {
			paywayTvw.setText(getResources().getString(R.string.pay_way_on_line));
		}
		if (detailInfo.getIs_golo().equals("1")) {
			txt_packages_explain.setText(getResources().getString(R.string.business_packages_explain));
		} else {
			txt_packages_explain.setText(getResources().getString(R.string.business_services_explain));
		}
		
		// The description is placed into the business_explain pattern and rendered as HTML with no
		// base URL; any load exception is only logged. Single-column layout and a 14-point default
		// font keep it within the screen width.
		if (detailInfo.getDescription() != null) {
			String explain = String.format(getResources().getString(R.string.business_explain),detailInfo.getDescription());
			try {
				txt_services_introduce.loadDataWithBaseURL(null, explain.trim(), "text/html", "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebSettings webSettings = txt_services_introduce.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setDefaultFontSize(14);
		}
		
		// The service-process section and its divider show only for non-empty text;
		// MyWebViewClient sends link clicks to a separate web-view screen instead of navigating
		// inside the page.
		if(!StringUtils.isEmpty(detailInfo.getService_process())){
			divLine.setVisibility(View.VISIBLE);
			txt_service_process.setVisibility(View.VISIBLE);
			txt_service_process.setWebViewClient(new MyWebViewClient());
			String service_process = String.format(getResources().getString(R.string.business_process),detailInfo.getService_process());
			try {
				txt_service_process.loadDataWithBaseURL(null, service_process.trim(), "text/html", "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebSettings webSettings = txt_service_process.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setDefaultFontSize(14);
		}else{
			divLine.setVisibility(View.GONE);
			txt_service_process.setVisibility(View.GONE);
		}

		// General rules are loaded only when non-empty; the view's visibility is not changed
		// either way.
		if(!StringUtils.isEmpty(detailInfo.getGeneral_rules())){
			String general_rules = String.format(getResources().getString(R.string.business_general_rules),detailInfo.getGeneral_rules());
			try {
				txt_general_rules.loadDataWithBaseURL(null, general_rules.trim(), "text/html", "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebSettings webSettings = txt_general_rules.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setDefaultFontSize(14);
		}
		// The compatible-car view gets the adapt_auto data together with the hint text it uses
		// when there are no cars.
		autoCartsView.setAutoCartData(detailInfo.getAdapt_auto());
		autoCartsView.setTipsTxt(getString(R.string.no_auto_cars_tips));
		// With no recommendations the "others" block is hidden. Otherwise is_golo "0" titles it as
		// other services and any other value as other packages, and clicks on its rows go to
		// onItemClick.
		if (otherList == null) {
			other_layout.setVisibility(View.GONE);
		} else {
			if (detailInfo.getIs_golo().equals("0")) {
				txt_others.setText(otherServices);
			} else {
				txt_others.setText(otherPackages);
			}
			otherServicesAdapter = new OtherServicesAdapter(otherList);
			listView.setAdapter(otherServicesAdapter);
			otherServicesAdapter.notifyDataSetChanged();
			listView.setOnItemClickListener(this);
		}
        // 只有套餐才显示子项列表
		if (bean.goodType == 3) {
			packages_layout.setVisibility(View.VISIBLE);
			packagesItemAdapter = new PackagesItemAdapter(detailInfo.getCombo_item());
			packages_items.setAdapter(packagesItemAdapter);
		} else {
			packages_layout.setVisibility(View.GONE);
		}
        
		 // The red-packet line shows only for a positive amount, formatted with
		 // StringUtils.num2Format and highlighted in the full text.
		 if (detailInfo.getRedPacPrice() > 0) {
			 String hongbao = StringUtils.num2Format.format(detailInfo.getRedPacPrice());
			 red_packet_tvw.setVisibility(View.VISIBLE);
			 String redPacketStr1 = String.format(getString(R.string.back_red_packet), hongbao);
			 red_packet_tvw.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), redPacketStr1, hongbao));
		} else {
			red_packet_tvw.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finalBitmap.clearMemoryCache();
		busiLogic.closeRequest();// 关闭请求
		busiLogic.removeListener(listener); // 移除监听
        if(orderInterfaces !=null){
        	orderInterfaces.destroy();
        }
		if (goodsDetailLocation != null) {
			goodsDetailLocation = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// "See more" swaps the two-shop preview for the full list; e.g. with 5 shops the adapter
		// count of 2 differs from 5, so the full list is set. The link is hidden in both branches.
		case R.id.txt_seeMore:
			if (detailInfo != null) {
				int size = detailInfo.getShop_info().size();
				if (size > 0) {
					if (shopInfoAdapter != null) {
						int sceenNum = shopInfoAdapter.getCount();
						if (sceenNum == size) {
							txt_seeMore.setVisibility(View.GONE);
						} else {
							shopInfoAdapter.setData(detailInfo.getShop_info());
							shopInfoAdapter.notifyDataSetChanged();
							txt_seeMore.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.business_no_more_show_info),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Without a loaded detail, the "see more" link only shows the no-more-information
				// toast.
				Toast.makeText(getActivity(),
						getResources().getString(R.string.business_no_more_show_info),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Booking is refused with a toast when status is "0". A logged-in user goes to the
		// subscribe screen, named by class string, with the product, price, cars, shop phone and
		// shop name as extras; anyone else is sent to login.
		case R.id.txt_subscribe:
			if (detailInfo != null) {
				if ("0".equals(detailInfo.getStatus())) {
					Toast.makeText(getActivity(),R.string.business_goods_null,Toast.LENGTH_SHORT).show();
					break;
				}
				boolean checkIsLogin = Singlton.getInstance(UserInfoManager.class).checkIsLogin();
				if(checkIsLogin){
					userInfo = Singlton.getInstance(UserInfoManager.class).getUserInfo();
					Intent intent = new Intent();
					intent.setClassName(getActivity(),"com.renvenix.golo3.o2o.activity.SerSubscribeActivity");
					intent.putExtra("product_id", detailInfo.getProduct_id());
					intent.putExtra("product_name", detailInfo.getProduct_name());
					// The contact phone extra is added only when the user has a non-empty mobile
					// number, and price only when it is not null.
					if (userInfo != null && !StringUtils.isEmpty(userInfo.getMobile())) {
						intent.putExtra("contact_phone", userInfo.getMobile());
					}
					if (detailInfo.getPrice() != null) {
						intent.putExtra("price", detailInfo.getPrice());
					}
					intent.putExtra("adapt_auto", detailInfo.getAdapt_auto());
					intent.putExtra("shopperPhone",detailInfo.getContact_phone());
					intent.putExtra("shopName",bean.getFacName());
					startActivity(intent);
				}else{
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * Loads a recommended product into this same page with the cached coordinates. The reply comes
	 * back as event 33, replaces detailInfo and reruns initData.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page = 1;
		ProductDetailInfo info = (ProductDetailInfo) parent.getAdapter().getItem(position);
		busiLogic.getServicesOrPackagesDetail(info.getProduct_id(), null, String.valueOf(busiLogic.aLon),
				String.valueOf(busiLogic.aLat));
	}

	/**
	 * 响应各种请求参数
	 * */
	private PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (!isAdded()) {
				return;
			}
			if (sender instanceof BusiLogic) {
				switch (eventID) {
				case 33:
					String success = (String) args[0];
					// Scrolls to the top on every detail reply, so a product opened from the
					// recommendations starts at its header.
					scrollView.scrollTo(0, 0);
					if (success.equals("suc")) {
						ProductDetailInfo info = (ProductDetailInfo) args[1];
					    // A successful reply without a shop list is shown as the no-data state
					    // rather than rendered.
					    if (info.getShop_info() != null) {
					    	detailInfo = info;
							txt_subscribe.setText(getResources().getString(R.string.business_service_subscribe));
							/** 显示 */
							if (detailInfo.getRecommend_list() != null && detailInfo.getRecommend_list().size() > 0) {
								otherList = detailInfo.getRecommend_list();
							}
							if (detailInfo != null) {
								txt_subscribe.setClickable(true);
								setLoadingProVisible(false);
								initData();
							}
						} else {
							setLoadingNoDataVisible();
						}
					} else if (success.equals("fal")) {
						setLoadingNoDataVisible(getString(R.string.request_exception));
					} else if (success.equals("nothing")) {
						setLoadingNoDataVisible();
					} else if (success.equals("decode")) {
						setLoadingNoDataVisible(getString(R.string.request_exception));
					} else if (success.equals("action")) {
						setLoadingNoDataVisible(getString(R.string.request_exception));
					} else if (success.equals("noexist")) {
						// "noexist" shows a toast and closes the hosting activity; any status
						// string not matched above shows the goods-missing message in the no-data
						// view.
						Toast.makeText(getActivity(),
								getString(R.string.business_goods_null),Toast.LENGTH_SHORT)
								.show();
						GoloActivityManager.create().finishActivity(getActivity());
					} else {
						setLoadingNoDataVisible(getString(R.string.business_goods_null));
					}
					break;
				case 35:
					// Event 35 on "suc" increments page and shows BusiLogic's surportShops list;
					// shopInfoAdapter must already exist, which holds only after initData has run
					// with a shop list.
					String result = (String) args[0];
					if (result.equals("suc")) {
						page ++;
						shopInfoAdapter.setData(busiLogic.surportShops);
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.business_no_more_show_info),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};

	/**
	 * Binds the row's map icon to open LocationSearchActivity at the shop's position, passing type
	 * "4" and a nearby-repair icon. LcLatlng takes latitude first, then longitude.
	 */
	private void shopMap(final ShopViewHolder holder, final BusinessBean bean) {

		holder.iv_shop_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent route = new Intent(getActivity(), LocationSearchActivity.class);
				LcLatlng lcLat = new LcLatlng(bean.getLatitude(), bean.getLongitude());
				route.putExtra("point", lcLat);
				route.putExtra("image", R.drawable.findnearby_repair);
				route.putExtra("type", "4");
				getActivity().startActivity(route);
			}
		});
	}

	/**
	 * Row holder for shop items; myBean is read back by the list's item-click listener to find
	 * which shop was tapped.
	 */
	class ShopViewHolder {
		ImageView iv_shop_map,callBtn;
		public BusinessBean myBean;
		TextView txt_shop_name, txt_shop_address,phoneNumTvw;
	}

	/**
	 * Shop list adapter whose data can be swapped between the two-shop preview and the full list;
	 * setData keeps the given list reference and refreshes at once.
	 */
	private class ShopInfoAdapter extends BaseAdapter {

		private List<BusinessBean> beans = null;
		public void setData(List<BusinessBean> beans) {
			this.beans = beans;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return beans == null ? 0 : beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopViewHolder holder = null;
			// Rows are recycled: a new row is inflated and tagged with its holder only when no
			// convertView is given.
			if (convertView == null) {
				holder = new ShopViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.business_shop_info_item, null);
				holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
				holder.txt_shop_address = (TextView) convertView.findViewById(R.id.txt_shop_address);
				holder.iv_shop_map = (ImageView) convertView.findViewById(R.id.iv_shop_map);
				holder.phoneNumTvw = (TextView) convertView.findViewById(R.id.contactNum);
				holder.callBtn = (ImageView) convertView.findViewById(R.id.iv_golo_num_dial);
				convertView.setTag(holder);
			} else {
				holder = (ShopViewHolder) convertView.getTag();
			}
			holder.myBean = beans.get(position);

			if (holder.myBean != null) {
				// Every shop row shows and dials the product's contact phone from detailInfo, not
				// a number from the shop bean; an empty number produces a toast instead of a dial.
				holder.phoneNumTvw.setText(detailInfo.getContact_phone());
				holder.callBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(StringUtils.isEmpty(detailInfo.getContact_phone())){
							Toast.makeText(getActivity(), getResources().getString(R.string.emergency_mobile), Toast.LENGTH_SHORT).show();
						}else{
							Utils.actionDial(getActivity(), detailInfo.getContact_phone());
						}
					}
				});
				
				holder.txt_shop_name.setText(holder.myBean.facName);
				// The distance is appended in parentheses after the address only when it is
				// non-null and non-empty, formatted by Utils.getDistance.
				if (holder.myBean.distance != null && !"".equals(holder.myBean.distance)) {

					holder.txt_shop_address.setText(holder.myBean.facAddress + "("
							+ Utils.getDistance(holder.myBean.distance) + ")");
				} else {
					holder.txt_shop_address.setText(holder.myBean.facAddress);
				}
				shopMap(holder, holder.myBean);
			}
			return convertView;
		}
	}

	// 套餐详情适配器、
	private class PackagesItemAdapter extends BaseAdapter {
		/**
		 * Package sub-items from detailInfo's combo list; a null list gives a count of 0.
		 */
		private List<Subitem> packagesItemList;

		public PackagesItemAdapter(List<Subitem> packagesItemList) {
			this.packagesItemList = packagesItemList;
		}

		@Override
		public int getCount() {
			return packagesItemList == null ? 0 : packagesItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return packagesItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position without reuse; each shows the item name
			// and its total put into the item-count pattern.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.packages_item, null);
			TextView item_num = (TextView) view.findViewById(R.id.item_num);
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			Subitem comboItemInfo = packagesItemList.get(position);
			item_name.setText(comboItemInfo.getName());
			item_num.setText(String.format(getResources().getString(R.string.business_packages_item_count),
					comboItemInfo.getTotal()));
			return view;
		}
	}

	/**
	 * Holder for rows of recommended products.
	 */
	class ViewHolder {
		public ImageView ico;
		public TextView goodsNameTvw;// 商品名
		public RatingBar scoreRbar;// 评分栏
		public TextView priceTvw;// 现价
		public TextView originalPriceTvw;// 原价
		public TextView facNameTvw;// 工厂名
		public TextView facAddressTvw;// 工厂地址
		public TextView distanTvw;// 距离
		public TextView remainDaysTvw;// 剩余天数
		public TextView soldCountTvw;// 售出数量
		public View cutLine;// 虚线
		public TextView redPaketTvw;// 红包
	}

	// 其它服务适配器
	private class OtherServicesAdapter extends BaseAdapter {

		/**
		 * Recommended products from the latest detail reply.
		 */
		private List<ProductDetailInfo> list;

		public OtherServicesAdapter(List<ProductDetailInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder tag, so each branch below must reset every view
			// it may have changed, as the visibility toggles do.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.business_packages_item_layout,
						parent, false);
				holder.ico = (ImageView) convertView.findViewById(R.id.factory_ico_img);
				holder.goodsNameTvw = (TextView) convertView.findViewById(R.id.goods_name_tvw);
				holder.scoreRbar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);
				holder.priceTvw = (TextView) convertView.findViewById(R.id.price_tvw);
				holder.originalPriceTvw = (TextView) convertView.findViewById(R.id.original_price_tvw);
				holder.remainDaysTvw = (TextView) convertView.findViewById(R.id.goods_remain_days);
				holder.soldCountTvw = (TextView) convertView.findViewById(R.id.sold_count_tvw);
				holder.cutLine = convertView.findViewById(R.id.cut_line_id);
				holder.redPaketTvw = (TextView) convertView.findViewById(R.id.red_packet_tvw);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProductDetailInfo itemdDetailInfo = list.get(position);
			if (itemdDetailInfo != null) {
				finalBitmap.display(holder.ico, itemdDetailInfo.getImg_url(), loadDrawable, loadDrawable);
				holder.goodsNameTvw.setText(itemdDetailInfo.getProduct_name());
				// The grade string is parsed as a whole number of stars, e.g. "4" gives 4; an
				// empty grade gives 0.
				if (!StringUtils.isEmpty(itemdDetailInfo.getGrade())) {
				   holder.scoreRbar.setRating(Integer.parseInt(itemdDetailInfo.getGrade()));
				} else {
				   holder.scoreRbar.setRating(0.0f);
				}
				// facAddressTvw is never bound in the holder setup above, so it stays null and
				// this branch is skipped.
				if(holder.facAddressTvw != null){
					holder.facAddressTvw.setText(bean.facAddress);
				}
				holder.priceTvw.setText(String.format(getResources().getString(
						R.string.business_money_sign), itemdDetailInfo.getPrice()));
				holder.originalPriceTvw.setText(String.format(
						getResources().getString(R.string.business_money_sign), itemdDetailInfo.getMarket_price()));
				holder.originalPriceTvw.getPaint().setFlags(holder.originalPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				int color = getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
				if(!StringUtils.isEmpty(itemdDetailInfo.getSurplus())){
					holder.remainDaysTvw.setVisibility(View.VISIBLE);
					String allDaysString = String.format(getResources().getString(R.string.business_surplus),itemdDetailInfo.getSurplus());
					holder.remainDaysTvw.setText(Utils.getColorSpannBuilder(color,allDaysString,itemdDetailInfo.getSurplus()));
				}else{
					holder.remainDaysTvw.setVisibility(View.GONE);
				}
				
				// The sold count is always shown, unlike the detail page, which hides it when
				// empty.
				String allCountString = String.format(getResources().getString(R.string.business_sold),itemdDetailInfo.getSaled_count());
				holder.soldCountTvw.setText(Utils.getColorSpannBuilder(color,allCountString,String.valueOf(itemdDetailInfo.getSaled_count())));
				
				// The red-packet label is hidden for amounts of 0 or less and shown with the
				// highlighted amount otherwise.
				if (holder.redPaketTvw != null) {
					if (itemdDetailInfo.getRedPacPrice() <= 0) {
						holder.redPaketTvw.setVisibility(View.GONE);
					 } else {
						 holder.redPaketTvw.setVisibility(View.VISIBLE);
						 String redPacketStr = String.format(getResources().getString(R.string.back_red_packet), itemdDetailInfo.getRedPacPrice());
						 holder.redPaketTvw.setText(Utils.getColorSpannBuilder(color, redPacketStr,String.valueOf(itemdDetailInfo.getRedPacPrice())));
					 }
				}
			}
			return convertView;
		}
	}

	/**
	 * Returns true so the WebView never navigates itself; every link is opened through
	 * GoloIntentManager in a separate web-view screen.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			WebViewEntity entity = new WebViewEntity();
			entity.setUrl(url);
			GoloIntentManager.startWebView(getActivity(), entity);
			return true;
		}
	}
}
