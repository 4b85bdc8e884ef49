/*
 * Shows a paged list of account records for one of two status filters, fed by a shared
 * AccountLogic through its listener events. loadData asks the logic for a page, and the reply
 * arrives as event 9 in onMessageReceive, which filters it, merges it into redParents and
 * refreshes either the adapter or the no-data layout. Before each request, the refresh, load-more,
 * retry and tab handlers set isLoadMore and isDelete, which decide whether the reply replaces or
 * extends the list. isItemClickAbale blocks new requests until a reply or the offline path in
 * loadData clears it. Event 7 fills the total at the top, and tapping a row opens a detail screen
 * chosen by the record's channel.
 */
package com.renvenix.golo3.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.business.im.mine.logic.AccountLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.AccountData;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.o2o.activity.DataTraOrdDetailActivity;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.setting.adapter.CashRechargeAdapter;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包收支记录
 */
public class CashRechargeFragment extends ViewPagerFragment implements AdapterView.OnItemClickListener, PropertyListener {
	/**红包总额 */
	private TextView Redtotal;
	/** 红包说明 */
	private TextView golo_red_desc;
	private CashRechargeAdapter cashRechargeAdapter;
	private Context mContext;
	private KJListView listView;
	private boolean isDelete = false;
	/**
	 * True while the pending request is a next-page load, so its reply is appended instead of
	 * replacing the rows; every other request path resets it to false.
	 */
	private boolean isLoadMore = false;
	private boolean isOnRefresh = false;
	/**
	 * Last page number requested by pull-up loading; pull-down refresh and the retry text reset it
	 * to 1.
	 */
	private int index = 1;
	/**
	 * Filter sent with every list request and changed by the two tab buttons; it defaults to "2".
	 */
	private String status = "2";
	private String no_use_red_status = "1";
	/**
	 * Backing list shared with cashRechargeAdapter; setData replaces both together, so a reply
	 * always merges into the list of the current tab.
	 */
	private ArrayList<RedParent> redParents;
	private TextView get_cash_bt;
	private TextView set_cash_bt;
	private TextView subTotal;
	private TextView subTotaltv;
	private LinearLayout red_bt_ll;
	private AccountLogic logic;
	private RegistInterface registInterface;
	private PersonalInformationInterface personalInterface;
	/**无数据时显示的布局*/
	private RelativeLayout nodata;
	/**重新刷新 */
	private TextView txtRefresh;
	/**volatile 保证可见性 */
	private volatile boolean isItemClickAbale = true;
	private TextView line_one_tv;
	private TextView line_two_tv;
	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
		// 初始化Logic
		logic = Singlton.getInstance(AccountLogic.class);
		if (logic == null) {
			logic = new AccountLogic(mContext);
			Singlton.setInstance(logic);
		}
		// Subscribes to events 7 and 9 only, and onDestroy drops the subscription; since this runs
		// before onCreateView, onMessageReceive checks isAdded and redParents before touching
		// views or rows.
		logic.addListener(this, new int[]{7, 9});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = loadView(R.layout.mine_golo_cash_recharge, container, getActivity());
		init(view);
		return view;
	}

	/**
	 * 消息接收
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (!isAdded()){
			return;
		}
		if (sender instanceof AccountLogic) {
			switch (eventID) {
			case 7:
				if (args != null && args.length > 0) {
					RedEnvelopesEntity entity = (RedEnvelopesEntity) args[0];
					if (entity != null) {
						Redtotal.setText(entity.getAmount());
					}
				}
				break;
			case 9:
				// Every list reply, with or without data, ends the pull animation and re-enables
				// both pull directions that onRefresh and onLoadMore switched off.
				listView.setVisibility(View.VISIBLE);
				listView.stopRefreshData();
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
				// redParents is null only before the first setData in init; such a reply changes
				// only the list view state.
				if (redParents != null) {
					if (args != null && args.length > 0) {
						AccountData accountData = (AccountData) args[0];
						if (accountData != null) {
							setLoadingDivProVisible(false);
							subTotal.setText(StringUtils.getFormatPriceMoney(String.valueOf(accountData.getSum())));
							List<RedParent> dataList = searchDataCash(accountData.getDataList());
							if (dataList != null
									&& dataList.size() > 0) {
								// Example: with isLoadMore true and 10 filtered records from page
								// 2, the 10 are appended after the existing rows; on a refresh,
								// isLoadMore is false, so the list is cleared first and holds only
								// the new page.
								if (!isLoadMore || isDelete) {
									redParents.clear();
								}
								redParents.addAll(dataList);
								listView.setVisibility(View.VISIBLE);
								nodata.setVisibility(View.GONE);
							} else {
								// Filtering can drop every record, so a server page with no
								// channel 1 to 5 rows also counts as empty here: during load-more
								// it stops further paging and keeps the shown rows, otherwise it
								// clears the list.
								if (isLoadMore && !isDelete) {
									listView.setPullLoadEnable(false);
								} else {
									redParents.clear();
								}
							}
							if (redParents.isEmpty()) {
								nodata.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								cashRechargeAdapter.updataAdapter(redParents);
							}
						} else {
							// With no data object, rows are kept unless isDelete is set, and a
							// load-more stops further paging.
							setLoadingDivProVisible(false);
							if (isDelete) {
								redParents.clear();
							}
							if (isLoadMore) {
								listView.setPullLoadEnable(false);
							}
							if (redParents.isEmpty()) {
								listView.setVisibility(View.GONE);
								nodata.setVisibility(View.VISIBLE);
							} else {
								cashRechargeAdapter.updataAdapter(redParents);
							}
						}
					} else {
						setLoadingDivProVisible(false);
						if (isDelete) {
							redParents.clear();
						}
						if (isLoadMore) {
							listView.setPullLoadEnable(false);
						}
						if (redParents.isEmpty()) {
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						} else {
							cashRechargeAdapter.updataAdapter(redParents);
						}
					}
				}
				// Reopens the request guard after every event-9 reply, including one that arrives
				// while redParents is null.
				isItemClickAbale = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds views and handlers, then issues two requests: the account total, sent only when online
	 * and not a too-quick repeat, and page 1 of the list through setData, which does its own
	 * network check.
	 */
	private void init(View view) {
		registInterface = new RegistInterface(mContext);
		personalInterface = new PersonalInformationInterface(mContext);
		Redtotal = (TextView) view.findViewById(R.id.cash_total);
		golo_red_desc = (TextView) view.findViewById(R.id.golo_red_desc);
		get_cash_bt = (TextView) view.findViewById(R.id.get_red_total);
		set_cash_bt = (TextView) view.findViewById(R.id.set_red_total);
		red_bt_ll = (LinearLayout) view.findViewById(R.id.red_bt_ll);
		subTotaltv = (TextView) view.findViewById(R.id.subtotal_tv);
		subTotal = (TextView) view.findViewById(R.id.sub_total);
		nodata = (RelativeLayout) view.findViewById(R.id.red_ll_nodata);
		txtRefresh = (TextView) view.findViewById(R.id.no_data_guide_text);
		txtRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//快速点击判断
				if(!Utils.isTooWorryClick() && isItemClickAbale){
					// Retry from the no-data layout restarts at page 1 for the current status but
					// keeps the existing adapter and list.
					index = 1;
					isDelete = false;
					isLoadMore = false;
					isItemClickAbale = false;
					loadData("1", "10",status);
				}
			}
		});

		get_cash_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isTooWorryClick() || !isItemClickAbale)return;
				// Each tab button highlights itself, stores its status and calls setData, which
				// discards the old rows so records of the other status never mix into the new
				// list.
				switchUnitSize((TextView) v);
				status = 2 + "";

				isItemClickAbale = false;
				setData();
			}
		});
		set_cash_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isTooWorryClick() || !isItemClickAbale)return;
				switchUnitSize((TextView) v);
				status = 1 + "";

				isItemClickAbale = false;
				setData();
			}
		});

		listView = (KJListView) view.findViewById(R.id.cash_list);
		if (Utils.isNetworkAccessiable(mContext)) {
			//快速点击判断
			if(!Utils.isTooWorryClick())
			logic.getMyAccountSum(3);
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
		}
		setData();
		setListener();
	}

	/**
	 * Creates a fresh list and adapter instead of clearing the old ones, hides the list until the
	 * reply arrives, and loads page 1 with 10 rows.
	 */
	private void setData() {
		redParents = new ArrayList<RedParent>();
		cashRechargeAdapter = new CashRechargeAdapter(mContext, redParents);
		listView.setAdapter(cashRechargeAdapter);
		isDelete = false;
		isLoadMore = false;
		listView.setVisibility(View.GONE);
		loadData("1", "10", status);
	}

	private void setListener() {
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				//快速点击判断
				if(Utils.isTooWorryClick() || !isItemClickAbale)return;
				// 点击刷新，则从第一页获取后刷新数组
				index = 1;
				isDelete = false;
				isLoadMore = false;
				isOnRefresh = true;
				// Refresh pauses paging and load-more pauses refresh, so only one kind of request
				// runs at a time; event 9 or the offline path in loadData re-enables both.
				listView.setPullLoadEnable(false);
				isItemClickAbale = false;
				loadData("1", "10", status);
			}

			@Override
			public void onLoadMore() {
				//快速点击判断
				if(Utils.isTooWorryClick() || !isItemClickAbale)return;
				// index is raised before the request is sent; for example, after a refresh index
				// is 1, so the first pull-up asks for page "2" with size "10".
				index = index + 1;
				isDelete = false;
				isLoadMore = true;
				isOnRefresh = false;
				listView.setPullRefreshEnable(false);
				isItemClickAbale = false;
				loadData(index + "", "10",status);
			}
		});

		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Highlights the tapped button and greys every other child of red_bt_ll, matching them by view
	 * id; each child there must be a TextView, or the cast fails.
	 */
	public void switchUnitSize(TextView v) {
		int len = red_bt_ll.getChildCount();
		for (int i = 0; i < len; i++) {
			TextView tempTvw = (TextView) red_bt_ll.getChildAt(i);
			if (v.getId() == tempTvw.getId()) {
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
				tempTvw.setBackgroundColor(getResources().getColor(R.color.red_envelope_green_btn));
			} else {
				tempTvw.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
				tempTvw.setBackgroundColor(getResources().getColor(R.color.red_envelope_gray_btn));
			}

		}
	}

	/**
	 * Page number and size travel as strings; status here only chooses the subtotal label ("2" or
	 * anything else) and is forwarded unchanged to the logic.
	 */
	public void loadData(String index, String size, String status) {
		setLoadingDivProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		if ("2".equals(status)) {
			subTotaltv.setText(getString(R.string.red_subtotal_get_cash));
		} else {
			subTotaltv.setText(getString(R.string.red_subtotal_set_cash));
		}

		// With no network, a toast is shown, no reply event follows, so the loading state is
		// cleared here.
		if (Utils.isNetworkAccessiable(mContext)) {
			logic.getAccountCarshList(index, size, status);
		} else {
			Toast.makeText(mContext, R.string.pleasechecknet,
					Toast.LENGTH_SHORT).show();
			setLoadingDivProVisible(false);
			listView.stopRefreshData();
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			isItemClickAbale = true;
		}
	}

	/**
	 * 只保留渠道为1至5的记录
	 */
	public List<RedParent> searchDataCash(List<RedParent> list) {
		// Null input yields null, which onMessageReceive handles like an empty page; otherwise a
		// new list is returned, possibly empty, in the original order.
		if (list == null) {
			return null;
		}
		List<RedParent> favorParents = new ArrayList<RedParent>();
		for (RedParent favlist : list) {
			if ("1".equals(favlist.getChannel())) {
				favorParents.add(favlist);
			} else if ("2".equals(favlist.getChannel())) {
				favorParents.add(favlist);
			} else if ("3".equals(favlist.getChannel())) {
				favorParents.add(favlist);
			} else if ("4".equals(favlist.getChannel())) {
				favorParents.add(favlist);
			} else if ("5".equals(favlist.getChannel())) {
				favorParents.add(favlist);
			}
		}
		return favorParents;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RedParent fav = (RedParent) parent.getAdapter().getItem(position);
		if (fav != null) {
			// Taps on channels 1 and 3 do nothing; channels 2, 4 and 5 open a screen only when
			// their nested entity is present.
			String type = fav.getChannel();
			if ("1".equals(type)) {// 充值
			} else if ("2".equals(type)) {// 红包转账
				RedTransferEntity item = fav.getRedTransferEntity();
				if (item != null) {
					Intent intent = new Intent();
					intent = new Intent(mContext, RedTransDetailActivity.class);
					TransRed entity = new TransRed();
					// Each transfer field is copied only when present, so missing values stay
					// unset on the TransRed sent as the "transred" extra.
					if (!StringUtils.isEmpty(item.getTransferName())) {
						entity.setComment(item.getTransferName());
					}
					if (item.getTrade_no() != null) {
						entity.setTranscode(item.getTrade_no());
					}
					if (item.getCreated() != null) {
						entity.setTansDate(item.getCreated());
					}
					if (item.getNi_Name() != null) {
						entity.setTargetName(item.getNi_Name());
					}
					if (item.getAmount() != null) {
						entity.setAmount(item.getAmount());
					}
					intent.putExtra("transred", entity);
					startActivity(intent);
				}
			} else if ("3".equals(type)) {
			} else if ("4".equals(type)) {// 购买器材余额
				RedGoodsEntity item = fav.getRedGoodsEntity();
				if (item != null) {
					// Channel 4 opens the order detail only when the order id passes strNotNull
					// and the goods type is "1"; the activity is resolved by class name from
					// ApplicationConfig.
					if (FavoriteLogic.getInstance(mContext).strNotNull(
							item.getOrder_id())) {
						if ("1".equals(item.getType())) {
							Intent intent = new Intent();
							intent.setClassName(
									ApplicationConfig.packageName,
									ApplicationConfig.getTechnicianOrderDetail());
							intent.putExtra("orderId", item.getOrder_id());
							intent.putExtra("intentType", 7);
							startActivity(intent);
						}
					}
				}
			}else if ("5".equals(type)) {
				RedTaoCanEntity rtc=fav.getRedTaoCanEntity();
				if(rtc!=null){
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, DataTraOrdDetailActivity.class);
					// Here the order id is put into the intent without the check used for channel
					// 4.
					mIntent.putExtra("orderId", rtc.getOrder_id());
					mIntent.putExtra("intentType", 7);
					startActivity(mIntent);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared logic from delivering events 7 and 9 to this fragment once it is
		// destroyed.
		if (logic != null) {
			logic.removeListener(this);
		}
	}
}
