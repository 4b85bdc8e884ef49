/*
 * Shows the business offerings of the shop named by the ChatRoom argument as a pull-to-refresh
 * list. onAttach borrows a ShopsInterface from the host activity, and onCreateView builds the list
 * and its adapter. The first fetch runs once the page is visible and its view exists, and later
 * fetches come from pulling down. A tap opens either a goods detail screen or a service detail
 * screen, depending on the item's type. FinalBitmap follows the fragment's pause, resume and
 * destroy, so image loading stops with the page.
 */
package com.renvenix.golo3.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.shop.adapter.ShopCommercialListAdapter;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.model.ChatRoom;

/**
 * 商家商务界面
 *
 */
public class CommercialAffairsFragment extends ViewPagerFragment {
	private View view;
	private KJListView affairsListView;
	private ShopCommercialListAdapter adapter;
	private TextView noDataView;
	/**
	 * 业务API接口
	 */
	private ShopsInterface shopsInterface;
	private ArrayList<BusinessBean> beans;
	/**
	 * 图片读取工具类
	 */
	private FinalBitmap finalBitmap;
	private ChatRoom chatRoom;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires arguments holding a ChatRoom under "ChatRoom"; its id is used for every
		// request.
		this.chatRoom = getArguments().getParcelable("ChatRoom");
		// When APP_ID is "721", the host may be ShopDetailActivity or MessageActivity. Otherwise
		// the host must be MessageActivity, or the cast throws ClassCastException.
		if ("721".equals(ApplicationConfig.APP_ID)) {
			if (getActivity() instanceof ShopDetailActivity) {
				this.shopsInterface = ((ShopDetailActivity) getActivity()).getShopsInterface();
			} else {
				this.shopsInterface = ((MessageActivity) getActivity()).getShopsInterface();
			}
		} else {
			/**
			 * 业务API接口
			 */
			this.shopsInterface = ((MessageActivity) getActivity()).getShopsInterface();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = loadView(R.layout.shop_commercial_affairs_list, null, getActivity());
		initView();
		// Repeats the visibility check now that finalBitmap exists, so a page that was already
		// visible before its view was built still loads; earlier calls were skipped by the
		// finalBitmap guard.
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}

	private void initView() {
		finalBitmap = new FinalBitmap(getActivity());
		adapter = new ShopCommercialListAdapter(getActivity(), finalBitmap);
		this.noDataView = (TextView) view.findViewById(R.id.no_data_text);
		affairsListView = (KJListView) view.findViewById(R.id.shops_listview);
		affairsListView.setAdapter(adapter);
		affairsListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		affairsListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is active; onLoadMore below is empty, so there is no paging.
		affairsListView.setPullLoadEnable(false);

		affairsListView.setNormalText(getResources().getString(R.string.pull_normal_title));
		affairsListView.setReady(getResources().getString(R.string.pull_ready_title));
		affairsListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh time shown is the moment the view was built.
		affairsListView.setRefreshTime(df.format(new Date()));
		affairsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The list header takes position 0, so the first data row at position 1 maps to
			// beans.get(0); beans is set only after a successful fetch, and before that the
			// adapter has no rows to tap.
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// 列表头占一个位置
				BusinessBean businessBean = beans.get(position - 1);
				Intent intent = null;
				// A goodType of 1 opens goods detail with only the goodsId; any other type opens
				// the service/package detail with the whole bean, which must therefore be storable
				// as an Intent extra.
				if (businessBean.getGoodType() == 1) {
					intent = new Intent(getActivity(), IndGoodsDetailActivity.class);
					intent.putExtra("goodsId", businessBean.getGoodsId());
				} else {
					intent = new Intent(getActivity(), ServicesAndPackagesDetailActivity.class);
					intent.putExtra("busi_bean", businessBean);
				}
				startActivity(intent);

			}
		});

		affairsListView.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				updateData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches only until a successful non-empty response sets beans; after that, new data
		// comes only from pull-to-refresh. finalBitmap is null before onCreateView and after
		// onDestroy, which keeps this from running without a view.
		if (isVisibleToUser && beans == null && finalBitmap != null) {
			updateData();
		}
	}

	private void updateData() {
		// Without network, only a toast is shown and nothing is requested.
		if (Utils.isNetworkAccessiable(getActivity())) {
			shopsInterface.getShopCommerce(chatRoom.getId(), new HttpResponseEntityCallBack<List<BusinessBean>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String message,
						List<BusinessBean> entity) {
					// 防止Activity降落后的操作闪退
					if (CommercialAffairsFragment.this != null && getActivity() != null
							&& !getActivity().isFinishing()) {
						// Success needs stateCode 4, code 0 and at least one item. The result is
						// cast to ArrayList, so the callback must deliver one. Any other outcome
						// shows the empty-state text, while the adapter keeps whatever rows it
						// already had.
						if (stateCode == 4 && code == 0 && entity.size() > 0) {
							beans = (ArrayList<BusinessBean>) entity;
							noDataView.setVisibility(View.GONE);
							adapter.setData(beans);
						} else {
							noDataView.setVisibility(View.VISIBLE);
						}
						// Ends the pull-to-refresh animation whether or not data arrived.
						affairsListView.stopRefreshData();
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume to time the page for StatService, and pauses
		// FinalBitmap's loading while the page is off screen.
		StatService.onPageEnd(getActivity(), CommercialAffairsFragment.class.getName());
		finalBitmap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), CommercialAffairsFragment.class.getName());
		finalBitmap.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			// Drops cached bitmaps and stops pending loads; nulling the field also keeps
			// setUserVisibleHint from fetching after destroy.
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
