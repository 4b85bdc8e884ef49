/*
 * Shows an evaluation summary for a shop or a technician, either over all time or for the current
 * month, followed by a pageable list of individual evaluations. onCreate reads the target id and
 * the type from the intent, then init builds the summary header, attaches it to the list and
 * starts the first load through updateData. A successful first load stores the whole response in
 * businessEvaluateInfo and calls initData to fill the header and the adapter. onLoadMore later
 * appends further pages onto that same object's content list. The offset field is shared by both
 * requests: updateData resets it, and each full page of 10 advances it.
 */
package com.renvenix.golo3.appraise.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.appraise.adapter.AppraiseTotalAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.interfaces.appraise.model.NewEvaluateContentInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 累计总评
 */
public class AppraiseTotalActivity extends BaseActivity
{
	private KJListView listView;
	private TextView txtEvaluationTotal, txtEvaluationTotalNum,
			txtAttitudeGood, txtAttitudeCommon, txtAttitudeBad,
			txtEfficiencyGood, txtEfficiencyCommon, txtEfficiencyBad,
			txtCostGood, txtCostCommon, txtCostBad;
	
	/**评论为空显示**/
	private TextView noDataText;
	private LinearLayout linearHead;
	private AppraiseTotalAdapter adapter;
	/**
	 * 1 selects the all-time summary; any other value selects the current month.
	 */
	private int type;
	private String userId;
	/**
	 * Sent with each request to say whether userId names a shop or a technician.
	 */
	private boolean isShop = false;
	private AppraiseInterfaces appraiseInterfaces;
	/**
	 * Null for the all-time summary and "current" for the monthly one; passed with every request.
	 */
	private String month;
	/**
	 * Index of the next page for load more: 0 before the first load, 1 after a full first page of
	 * 10, and so on.
	 */
	private int offset = 0;
	/**
	 * Latest first-page response; load more needs it to be non-null and appends to its content.
	 */
	private NewBusinessEvaluateInfo businessEvaluateInfo;
	private RatingBar ratingBar;
	private FinalBitmap finalBitmap;
	private boolean isFristIn = true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finalBitmap = new FinalBitmap(AppraiseTotalActivity.this);
		appraiseInterfaces = new AppraiseInterfaces(this);
		type = getIntent().getIntExtra("type", 0);
		
		if (getIntent().hasExtra("shop_id"))
		{
			userId = getIntent().getStringExtra("shop_id");
			isShop = true;
		}
		// Checked after shop_id, so an intent carrying both ids ends up with the technician id and
		// isShop false.
		if (getIntent().hasExtra("tech_id"))
		{
			userId = getIntent().getStringExtra("tech_id");
			isShop = false;
		}
		if (type == 1)
		{
			initView(R.string.evaluation_total, R.layout.appraise_layout);
		}
		else
		{
			initView(R.string.evaluation_month, R.layout.appraise_layout);
		}
		// init also sends the first request, through updateData.
		init();
		//点评数据显示
		linearHead.setVisibility(View.GONE);
		// Header, list and empty text all start hidden; initData later reveals either the header
		// with the list or the empty text.
		listView.setVisibility(View.GONE);
		//评论数据为空显示
		noDataText.setVisibility(View.GONE);
	}
	
	private void init()
	{
		// Inflated with no parent because it is attached as a list header view below, not placed
		// into the activity layout.
		linearHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.appraise_head_view, null);
		noDataText = (TextView) findViewById(R.id.no_data_text);
		txtEvaluationTotal = (TextView) linearHead.findViewById(R.id.txt_evaluation_total);
		txtEvaluationTotalNum = (TextView) linearHead.findViewById(R.id.txt_evaluation_total_num);
		txtAttitudeGood = (TextView) linearHead.findViewById(R.id.txt_attitude_good);
		txtAttitudeCommon = (TextView) linearHead.findViewById(R.id.txt_attitude_common);
		txtAttitudeBad = (TextView) linearHead.findViewById(R.id.txt_attitude_bad);
		txtEfficiencyGood = (TextView) linearHead.findViewById(R.id.txt_efficiency_good);
		txtEfficiencyCommon = (TextView) linearHead.findViewById(R.id.txt_efficiency_common);
		txtEfficiencyBad = (TextView) linearHead.findViewById(R.id.txt_efficiency_bad);
		txtCostGood = (TextView) linearHead.findViewById(R.id.txt_cost_good);
		txtCostCommon = (TextView) linearHead.findViewById(R.id.txt_cost_common);
		txtCostBad = (TextView) linearHead.findViewById(R.id.txt_cost_bad);
		ratingBar = (RatingBar) linearHead.findViewById(R.id.ratingbar_total_evaluation);
		listView = (KJListView) findViewById(R.id.kjlv_eva_list);
		// The header becomes the list's first row and scrolls with the evaluations.
		listView.addHeaderView(linearHead);
		if (type == 1)
		{
			txtEvaluationTotal.setText(R.string.evaluation_total);
			month = null;
		}
		else
		{
			txtEvaluationTotal.setText(R.string.evaluation_month);
			month = "current";
		}
		adapter = new AppraiseTotalAdapter(this, finalBitmap);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		// Load more stays off until a first page comes back with 10 items.
		listView.setPullLoadEnable(false);
		listView.setNormalText(getString(R.string.pull_normal_title));
		listView.setReady(getString(R.string.pull_ready_title));
		listView.setRefreshingText(getString(R.string.pull_refreshing_title));
		listView.setRefreshTime(new Date().toLocaleString());
		listView.setOnRefreshListener(new KJRefreshListener()
		{
			public void onRefresh()
			{
				updateData();
			}
			
			public void onLoadMore()
			{
				if (Utils.isNetworkAccessiable(AppraiseTotalActivity.this))
				{
					// Without a stored first-page response there is nothing to append to, so the
					// load-more indicator just stops.
					if (businessEvaluateInfo != null)
					{
						// Requests page number offset, with size 10, for the same target and month
						// as the first load.
						appraiseInterfaces.getAppraiseList(userId, "0", isShop, false, month, offset + "", "10", false, new HttpResponseEntityCallBack<NewBusinessEvaluateInfo>()
						{
							@Override
							public void onResponse(int stateCode, int accessType, int code, String msg, NewBusinessEvaluateInfo result)
							{
								if(!isFinishing())
								{
									if (stateCode == 4 && code == 0 && result.getContent() !=null && result.getContent() .size() > 0)
									{
										// Example: with offset 1, a page of 10 items advances
										// offset to 2 and keeps load more on; a page of 4 turns it
										// off and leaves offset unchanged.
										if(result.getContent() != null && result.getContent().size() == 10 )
										{
											listView.setPullLoadEnable(true);
											offset ++;
										}
										else
										{
											listView.setPullLoadEnable(false);
										}
										// Appends onto the stored response's content list, so the
										// adapter always receives the full accumulated list.
										List<NewEvaluateContentInfo> contentInfos = businessEvaluateInfo.getContent();
										contentInfos.addAll(result.getContent());
										businessEvaluateInfo.setContent(contentInfos);
										adapter.setData(businessEvaluateInfo.getContent());
									}
									// Stops the load-more indicator whether or not the page added
									// anything.
									listView.stopLoadMore();
								}
							}
						});
					}
					else
						listView.stopLoadMore();
				}
				else
				{
					Toast.makeText(AppraiseTotalActivity.this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
					listView.stopLoadMore();
				}
			}
		});
		updateData();
	}
	
	private void initData()
	{
		// Header and list show only when the first page holds at least one evaluation; an empty or
		// missing result shows the empty text instead.
		if (businessEvaluateInfo != null
				&& businessEvaluateInfo.getContent() != null && businessEvaluateInfo.getContent().size() != 0)
		{
			linearHead.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
			// An empty count string is shown as 0.
			if(!StringUtils.isEmpty(businessEvaluateInfo.getCount()))
			{
				txtEvaluationTotalNum.setText(String.format(getString(R.string.business_evaluate_count), Integer.parseInt(businessEvaluateInfo.getCount())));
			}
			else
			{
				txtEvaluationTotalNum.setText(String.format(getString(R.string.business_evaluate_count), 0));
			}
			// The total score is rounded to a whole star, so "4.6" gives 5 and "4.4" gives 4; an
			// empty total shows 0.
			if (!StringUtils.isEmpty(businessEvaluateInfo.getTotal()))
				ratingBar.setRating(Math.round(Float.parseFloat(businessEvaluateInfo.getTotal())));
			else ratingBar.setRating(0);
			
			// Each map is read by the keys "3", "2" and "1", which fill the good, common and bad
			// texts; the serve map feeds the efficiency texts and the skill map the cost texts.
			LinkedHashMap<String, String> attitudes = businessEvaluateInfo.getAttitude();
			LinkedHashMap<String, String> serves = businessEvaluateInfo.getServe();
			LinkedHashMap<String, String> skills = businessEvaluateInfo.getSkill();
			
			txtAttitudeGood.setText(String.format(getString(R.string.evaluate_attitude_good), Integer.parseInt(attitudes.get("3"))));
			txtAttitudeCommon.setText(String.format(getString(R.string.evaluate_attitude_common), Integer.parseInt(attitudes.get("2"))));
			txtAttitudeBad.setText(String.format(getString(R.string.evaluate_attitude_bad), Integer.parseInt(attitudes.get("1"))));
			txtEfficiencyGood.setText(String.format(getString(R.string.evaluate_efficiency_good), Integer.parseInt(serves.get("3"))));
			txtEfficiencyCommon.setText(String.format(getString(R.string.evaluate_efficiency_common), Integer.parseInt(serves.get("2"))));
			txtEfficiencyBad.setText(String.format(getString(R.string.evaluate_efficiency_bad), Integer.parseInt(serves.get("1"))));
			txtCostGood.setText(String.format(getString(R.string.evaluate_cost_good), Integer.parseInt(skills.get("3"))));
			txtCostCommon.setText(String.format(getString(R.string.evaluate_cost_common), Integer.parseInt(skills.get("2"))));
			txtCostBad.setText(String.format(getString(R.string.evaluate_cost_bad), Integer.parseInt(skills.get("1"))));
			adapter.setData(businessEvaluateInfo.getContent());
		}
		else
		{
			linearHead.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			//点评数据为空显示
			noDataText.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateData()
	{
		if (Utils.isNetworkAccessiable(this))
		{
			// A refresh restarts paging, so offset returns to 0 before the first page is
			// requested.
			offset = 0;
			if(isFristIn)
			{
				setLoadViewVisibleOrGone(true);
				isFristIn = false;
			}
			// Asks for the first 10 evaluations together with the summary counts; unlike load
			// more, no offset is sent.
			appraiseInterfaces.getCustomerEvaluate(userId, "0", isShop, false, month, "10", new HttpResponseEntityCallBack<NewBusinessEvaluateInfo>()
			{
				@Override
				public void onResponse(int stateCode, int accessType, int code, String msg, NewBusinessEvaluateInfo result)
				{
					if(!isFinishing())
					{
						if (stateCode == 4 && code == 0)
						{
							// Replaces the stored response, dropping any pages that load more had
							// appended.
							businessEvaluateInfo = result;
							if(result.getContent() != null && result.getContent().size() == 10 )
							{
								offset ++;
								listView.setPullLoadEnable(true);
							}
							else
							{
								listView.setPullLoadEnable(false);
							}
							initData();
						}
						// The refresh indicator and the loading view are cleared whatever the
						// outcome; a failed response keeps the previous data on screen.
						listView.stopPullRefresh();
						setLoadViewVisibleOrGone(false);
					}
				}
			});
		}
		else
		{
			// Without network no request is sent, and offset and the stored data stay unchanged.
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
			listView.stopPullRefresh();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards pause and resume to the image loader that the adapter and the scroll listener
		// share.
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
		// Destroys the request helper, then releases the image loader's cache and tasks.
		appraiseInterfaces.destroy();
		if(finalBitmap != null)
		{
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
