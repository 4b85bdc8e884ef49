/*
 * Shows a paged, pull-to-refresh list of appraisal records for one holder, with the record type,
 * holder id and public flag read from the launching intent. onCreate runs init, which reads the
 * extras, picks the title and sets up the list view. It then runs initData, which wires the logic
 * listener, the adapter and the refresh callbacks, and requests page 0. Every request goes through
 * loadData, whose callback either replaces the list or appends to it, depending on the loadMore
 * field that the refresh callbacks set just before calling it. The page and loadMore fields are
 * shared between the callbacks and the response handler, which is how a failed load more restores
 * the page.
 */
package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.appraise.adapter.AppraiseAdapter;
import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.TypeAppraise;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表
 */
public class AppraiseAcitvity extends BaseActivity implements PropertyListener
{
	/**
	 * 远程诊断
	 */
	private final static int REMOTE_DIAG = 1;
	/**
	 * golo包月
	 */
	private final static int GOLO_PACKAGE = 2;
	/**
	 * 应急救援
	 */
	private final static int EMERGENCY_HELP = 3;
	/**
	 * 车辆服务
	 */
	private final static int CAR_SERVICE = 4;
	/** 
	 * 当前列表界面的类型,用于请求网络的标识，默认零
	 * */
	private int ACTION_TYPE = 0;
	/**
	 * Compared against REMOTE_DIAG, EMERGENCY_HELP and CAR_SERVICE to choose the title, and sent
	 * as a string with every list request.
	 */
	private AppraiseAdapter appraiseAdapter;
	private List<TypeAppraise> typeList;
	private AppraiseInterfaces interfaces;
	private FinalBitmap finalBitmap;
	private KJListView mListView;
	/** 
	 * 评价列表为空显示
	 * */
	private TextView mNoText;
	private AppraiseLogic busiLogic;
	private String holder_id;
	/**
	 * Zero-based page index sent with each request; reset to 0 on refresh and stepped by load
	 * more.
	 */
	private int page = 0;
	/**
	 * Page size; a response of exactly this many items is what enables pull-to-load.
	 */
	private int length = 10;
	/**
	 * True while the pending request came from load more, so its result is appended instead of
	 * replacing the list.
	 */
	private boolean loadMore = false;
	private boolean is_public = false;
	private String title;
	/**
	 * Makes the full-screen loading view appear only for the first page-0 request, not for later
	 * pull refreshes.
	 */
	private boolean isFristIn = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
		initData();
	}
	
	private void init()
	{
		finalBitmap = new FinalBitmap(this);
		// ACTION_TYPE belongs to this instance, so each open screen keeps its own type.
		ACTION_TYPE = this.getIntent().getIntExtra("action_type", 0);
		holder_id = this.getIntent().getStringExtra("holder_id");
		is_public = this.getIntent().getBooleanExtra("is_public", false);
		if(StringUtils.isEmpty(holder_id))
		{
			GoloActivityManager.create().finishActivity(this);
		}
		// Type 2 (GOLO_PACKAGE) and any other value match no case, so title stays null when
		// initView is called.
		switch(ACTION_TYPE)
		{
			case REMOTE_DIAG:
				title = getString(R.string.remote_diagnosis_records);
				break;
			case EMERGENCY_HELP:
				title = getString(R.string.I_with_the_help_of_the_record);
				break;
			case CAR_SERVICE:
				title = getString(R.string.car_service_record);
				break;
			default:
				break;
		}
		this.initView(title, R.layout.appraise_layout);
		mListView = (KJListView) findViewById(R.id.kjlv_eva_list);
		// Load more stays off until a response returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		//评价列表数据为空显示
		mNoText = (TextView) findViewById(R.id.no_data_text);
	}
	private void initData()
	{
		busiLogic = new AppraiseLogic(this);
		// Registers for event 39, which onMessageReceive answers by stopping the list's refresh
		// indicator.
		busiLogic.setListener(39, this);
		interfaces = new AppraiseInterfaces(this);
		typeList = new ArrayList<TypeAppraise>();
		appraiseAdapter = new AppraiseAdapter(this, finalBitmap);
		mListView.setOnRefreshListener(new KJRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 0;
				loadMore = false;
				loadData(page, length);
			}
			@Override
			public void onLoadMore()
			{
				// The page advances before the request and steps back if the request fails.
				page ++;
				loadMore = true;
				loadData(page, length);
			}
		});
		mListView.setAdapter(appraiseAdapter);
		loadData(page, length);
	}
	/**
	 * The page parameter shadows the field, which is why the callback below writes
	 * AppraiseAcitvity.this.page when it rolls back.
	 */
	private void loadData(int page, int size)
	{
		if(Utils.isNetworkAccessiable(this))
		{
			if(page == 0 && isFristIn)
			{
				//显示本页面等待界面
				setLoadViewVisibleOrGone(true);
				isFristIn = false;
			}
			interfaces.getTypeListAppriase(holder_id, ACTION_TYPE + "", is_public , null, "" + page, "" + size, false, new HttpResponseEntityCallBack<List<TypeAppraise>>(){
				@Override
				public void onResponse(int stateCode, int accessType, int code, String msg, List<TypeAppraise> result)
				{
					if(!isFinishing())
					{
						mListView.stopRefreshData();
						if(stateCode == 4)
						{
							// With length 10, a response of 10 items enables load more; 7 items,
							// or none, disables it as the last page.
							if(result != null && result.size() > 0 && result.size() == length)
							{
								mListView.setPullLoadEnable(true);
							}
							else
							{
								mListView.setPullLoadEnable(false);
							}
							if(loadMore)
							{
								if(result != null && result.size() > 0)
								{
									typeList.addAll(result);
								}
							}
							else
							{
								if(result != null)
								{
									// A refresh swaps in the returned list; a null result keeps
									// the old list on screen.
									typeList = result;
								}
							}
							if(!typeList.isEmpty())
							{
								mListView.setVisibility(View.VISIBLE);
								mNoText.setVisibility(View.GONE);
							}
							else
							{
								mListView.setVisibility(View.GONE);
								mNoText.setVisibility(View.VISIBLE);
							}
							appraiseAdapter.updataAdapter(typeList);
						}
						else
						{
							// On a failed refresh the empty text shows only when code is 0; other
							// codes leave the current views as they were.
							if(!loadMore &&  code == 0)
							{
								mListView.setVisibility(View.GONE);
								mNoText.setVisibility(View.VISIBLE);
							}
							if(loadMore)
							{
								AppraiseAcitvity.this.page--;
							}
						}
						//隐藏本页面等待界面
						setLoadViewVisibleOrGone(false);
					}
				}
			});
		}
		else
		{
			// Without network no request is sent, so the page advanced by onLoadMore is rolled
			// back here.
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
			mListView.stopRefreshData();
			if(loadMore)
			{
				this.page--;
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		finalBitmap.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		finalBitmap.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches from the logic and request helpers so that no further callback reaches the
		// destroyed screen.
		if (busiLogic != null)
		{
			busiLogic.removeListener(this);
			busiLogic.closeRequest();
		}
		if (interfaces != null)
		{
			interfaces.destroy();
		}
		if (finalBitmap != null) 
		{
			// Releases the image loader's memory cache and ends its tasks; the field is then
			// nulled.
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args)
	{
		switch (eventID)
		{
			case 39:
				mListView.stopRefreshData();
			break;
		}
	}
	
}
