/*
 * Shows one user's goods (type extra "1") or trace records (type extra "2") in a single
 * KJListView, with the user taken from the "target_id" extra. onCreate shows the loading view, and
 * loadingData binds the list view and fetches one page through the interface that matches the
 * type. Each reply is appended to a list that is kept for the life of the screen, and initData
 * then rebinds the adapter and installs the load-more listener, which increases page and fetches
 * again. The isLoadingMore flag is shared by that listener and both reply callbacks, so only one
 * load-more request is in flight at a time. For goods only, the title-bar button posts the goods
 * that are selected in the adapter.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.self.adapter.GoodsRecordAdapter;
import com.renvenix.golo3.self.adapter.TraceRecordAdapter;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Description:服务的二手商品或者追踪记录展示
 * 
 */
public class GoodsOrTraceListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Read from the "target_id" extra; it is sent as target_id in the goods request and as
	 * sellerId when an item is opened.
	 */
	private String userid;
	/**
	 * 1：服务的二手商品 2：追踪记录
	 */
	private String type;
	/** 二手商品列表接口 **/
	private PersonalInformationInterface pi;
	/** 追踪记录 **/
	private OrderInterfaces orderInterfaces;
	/** 页数 **/
	private int page = 1;
	/** 每页的数量 **/
	private int pageSize =10;
	/** 是否是上拉加载更多 **/
	private int isLoadingMore = 0;
	/**
	 * Shows both record types; it is looked up in loadingData, not in onCreate.
	 */
	private KJListView goodsListView;
	/**
	 * Grows with every page received and is never cleared, so the adapter always holds all pages
	 * loaded so far.
	 */
	private List<Goods> goodsList;
	private GoodsRecordAdapter goodsRecordAdapter;
	/** 追踪记录的数据 **/
	private List<TraceRecord> traceRecordList;
	private TraceRecordAdapter traceRecordAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid =getIntent().getStringExtra("target_id");
		type =getIntent().getStringExtra("type");
		if("1".equals(type)){
			// The single title-bar icon is the add-goods action that rightClick handles as id 0;
			// the trace record screen gets no icon.
			initView(getString(R.string.personal_infomation_add_goods), R.layout.friends_kj_listview, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		}else if("2".equals(type)){
			initView(getString(R.string.personal_infomation_trace_record), R.layout.friends_kj_listview,new int[]{});
		}
		setLoadViewVisibleOrGone(true);
		// Must run before setKJListView, because loadingData is where goodsListView is assigned.
		loadingData();
		setKJListView();
	}
	/**
	 * 设置Listview
	 */
	private void setKJListView(){
		goodsListView.setNormalText(getResources().getString(R.string.pull_normal_title));
		goodsListView.setReady(getResources().getString(R.string.pull_ready_title));
		goodsListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		goodsListView.setRefreshTime(new Date().toLocaleString());
		goodsListView.setPullLoadEnable(true);
		goodsListView.setPullRefreshEnable(false);
		goodsListView.setOnItemClickListener(this);
	}
	/**
	 * 加载数据
	 */
	private void loadingData(){
		// Called again on every load-more and retry; the lookup returns the same view each time.
		goodsListView =(KJListView) this.findViewById(R.id.friends_kj_listview);
		// Both lists are created only once, so later pages append instead of replacing.
		if(null==goodsList){
			goodsList=new ArrayList<Goods>();
		}
		if(null==traceRecordList){
			traceRecordList=new ArrayList<TraceRecord>();
		}
		if("1".equals(type)){
			getGoodsList();
		}else if("2".equals(type)){
			getTraceRecordList();
		}
	}
	/**
	 * 获取二手商品
	 */
	private void getGoodsList() {
		if(null==pi){
			pi =new PersonalInformationInterface(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("target_id", userid);
		// The offset is the zero-based page index, so the first page sends 0 and the third sends
		// 2; the trace request sends the one-based page instead.
		params.put("offset", String.valueOf(page - 1));
		params.put("page_size", String.valueOf(pageSize));
		pi.getMyGoodsInfo(params, new HttpResponseEntityCallBack<List<Goods>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String info, List<Goods> entity) {
				setLoadViewVisibleOrGone(false);
				if (entity != null&&entity.size()>0) {
					for(int i=0;i<entity.size();i++){
						goodsList.add(entity.get(i));
					}
					initData();
					// A page shorter than 10 is treated as the last one, so pull-to-load is turned
					// off; a full page leaves it on.
					if (entity.size() < 10) {
						goodsListView.setPullLoadEnable(false);
					} else {
						goodsListView.setPullLoadEnable(true);
					}
				} else if (page > 1) {
					Toast.makeText(context, R.string.no_more_data, 2000).show();
				}
				// The no-data view appears only when nothing has been loaded at all; its retry
				// resets page to 1.
				if (null == goodsList || goodsList.size() == 0) {
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadViewVisibleOrGone(true);
							page = 1;
							loadingData();
						}
					}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
				}
				// Clearing the flag on every reply, success or not, lets the next onLoadMore fire;
				// stopLoadMore ends the footer spinner.
				isLoadingMore=0;

				goodsListView.stopLoadMore();
			}
		});
	}
	/**
	 * 获取追踪记录列表
	 */
	private void getTraceRecordList() {
		if(null==orderInterfaces){
			orderInterfaces =new OrderInterfaces(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pageSize));
		orderInterfaces.getTraceRecordList(params, new HttpResponseEntityCallBack<ArrayList<TraceRecord>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String info, ArrayList<TraceRecord> entity) {
				setLoadViewVisibleOrGone(false);
				// Unlike the goods path, pull-to-load is never turned off here, so it stays as
				// setKJListView left it.
				if (entity != null&&entity.size()>0) {
					for(int i=0;i<entity.size();i++){
						traceRecordList.add(entity.get(i));
					}
					initData();
				} else if (page > 1) {
					Toast.makeText(context, R.string.no_more_data, 2000).show();
				}
				if (null == traceRecordList || traceRecordList.size() == 0) {
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadViewVisibleOrGone(true);
							page = 1;
							loadingData();
						}
					}, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
				}
				isLoadingMore=0;
				goodsListView.stopLoadMore();
			}
		});
	}
	/**
	 * 数据设置成功
	 */
	private void initData(){
		if("1".equals(type)){
			// The adapter is built only once and then given the same growing list on every page.
			if(null==goodsRecordAdapter){
				goodsRecordAdapter =new GoodsRecordAdapter(context,goodsList);
			}
			goodsRecordAdapter.setGoodsList(goodsList);
			goodsListView.setAdapter(goodsRecordAdapter);
			// Scrolls to the first item of the newest page: with page 3 and pageSize 10 the
			// selection is row 20.
			goodsListView.setSelection((page - 1) * pageSize);
		}else if("2".equals(type)){
			if(null==traceRecordAdapter){
				traceRecordAdapter =new TraceRecordAdapter(context,traceRecordList);
			}
			traceRecordAdapter.setTraceRecordList(traceRecordList);
			goodsListView.setAdapter(traceRecordAdapter);
			goodsListView.setSelection((page - 1) * pageSize);
		}
		// Reinstalled after every successful page; onRefresh does nothing because pull-to-refresh
		// is off.
		goodsListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				// The flag blocks repeated load-more gestures until the pending reply resets it.
				if(isLoadingMore==0){
					isLoadingMore=1;
					page++;
					loadingData();
				}
			}
		});
	}
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:
			//添加二手商品到我的商品里面
			if(null==goodsRecordAdapter){
				Toast.makeText(context, getString(R.string.personal_infomation_choose_goods), 1000).show();
				break;
			}
			String goods_ids=goodsRecordAdapter.getGoods_ids();
			if(StringUtils.isEmpty(goods_ids)){
				Toast.makeText(context, getString(R.string.personal_infomation_choose_goods), 1000).show();
				break;
			}
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
			// pi is non-null here, because the goods adapter is created only after getGoodsList
			// has created pi.
			pi.addMyGoods(goods_ids, new HttpResponseCallBack() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String info) {
					// Code 0 and the two listed codes each show their own toast, and any other
					// code shows none; the progress dialog is dismissed in every case.
					if (code == 0) {
						Toast.makeText(context, getString(R.string.friends_add_friends_success), 1000).show();
					} else if (code == 100303) {
						Toast.makeText(context, getString(R.string.personal_infomation_goods_exist), 1000).show();
					}else if (code == 100305) {
						Toast.makeText(context, getString(R.string.personal_infomation_not_permit), 1000).show();
					}
					GoloProgressDialog.dismissProgressDialog(context);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on the header calls get(-1); the exception is caught and printed, so nothing
		// opens.
		try {
			if ("1".equals(type)) {
				if(goodsList!=null){
					// Shifted by one for the same header row as in the trace branch.
					Goods goods = goodsList.get(position - 1);
					if (null != goods) {
						Intent intent = new Intent(this, IndGoodsDetailActivity.class);
						intent.putExtra("goodsId", goods.getId());
						intent.putExtra("sellerId", userid);
						startActivity(intent);
					}
				}
			} else if ("2".equals(type)) {
				if (traceRecordList != null) {
					// the list view's header takes position 0
					TraceRecord traceRecord=traceRecordList.get(position - 1);
					if (null != traceRecord) {
						Intent intent = new Intent();
						// The detail screen is started by class name from ApplicationConfig and
						// given intentType 4.
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnicianOrderDetail());
						intent.putExtra("orderId", traceRecord.getId());
						intent.putExtra("intentType", 4);
						intent.putExtra("sellerId", userid);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Either interface may never have been created, depending on the type.
		if(null!=pi){
			pi.destroy();
		}
		if(null!=orderInterfaces){
			orderInterfaces.destroy();
		}
	}
}
