/*
 * Shows the user's collected items as a paged pull-to-refresh list, and lets the user open or
 * delete one. onCreate and pull-to-refresh reset the shared page counter to 1 and call
 * requestData, while load-more advances it first. Each response either appends rows to the
 * adapter, or, on an empty or failed page, rolls the counter back and shows a no-more-data toast
 * or the empty view. A tap opens a forum post or a technician case depending on the item type. A
 * long press asks for confirmation, deletes the item on the server and reloads from page 1.
 */
package com.renvenix.technician.golo3.self.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.CollectInterface;
import com.renvenix.technician.golo3.business.model.CollectBean;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;
import com.renvenix.technician.golo3.newforum.activity.ForumPostsDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListActivity extends BaseActivity implements View.OnClickListener {
	private KJListView listView;
	/**
	 * Static, so the page counter is shared by every instance of this screen and keeps its value
	 * after the activity is gone; onCreate resets it to the first page.
	 */
	private static int PAGE = 1;
	/**
	 * Number of items asked for per page, sent as the "size" parameter.
	 */
	private static int PAGE_SIZE = 20;
	/**
	 * Set by pull-to-refresh so that the next successful response clears the old rows before
	 * appending; every response sets it back to false.
	 */
	private boolean isRefresh = false;
	private ForumAdapter adapter;
	private NormalDialog normalDialog;
	/**
	 * Handed to the list view together with the whole item list each time setData runs.
	 */
	private TextView time_title; // 头部时间列
	
	private CollectInterface collectInterface;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectInterface = new CollectInterface(this);
		finalBitmap = new FinalBitmap(this);
		initView(R.string.order_detail_collection, R.layout.technician_report_list);
		listView = (KJListView) findViewById(R.id.myKJListView);
		time_title = (TextView) findViewById(R.id.consult_time_title);
		// Must run before the first request, because it creates the adapter that the response
		// callback writes into.
		setListView();
		setLoadViewVisibleOrGone(true, R.string.loading);
		// Reset here because PAGE is static and may still hold a later page from an earlier visit.
		PAGE = 1;
		requestData(PAGE);
	}
	
	private void setListView() {
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setNormalText(getResources().getString(R.string.pull_normal_title));
		listView.setReady(getResources().getString(R.string.pull_ready_title));
		listView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		listView.setRefreshTime(new Date().toLocaleString());
		listView.setDividerHeight(0);
		adapter = new ForumAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks the request so the response replaces the rows instead of appending page 1
				// to what is already shown.
				isRefresh = true;
				PAGE = 1;
				requestData(PAGE);
			};

			@Override
			public void onLoadMore() {
				// The counter is advanced before the request and is rolled back when the page
				// fails or comes back empty.
				PAGE++;
				requestData(PAGE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Both target screens receive the same from_collect extra.
				intent.putExtra("from_collect", "from_collect");
				// getItemAtPosition goes through the list view's own adapter, so the instanceof
				// check skips any row that is not a CollectBean.
				Object obj = listView.getItemAtPosition(position);
				if(obj instanceof CollectBean) {
					CollectBean collectBean = (CollectBean) obj;
					// An item whose type equals the first COLLECTS entry opens a forum post built
					// from only its id; one equal to the second entry opens a case detail with the
					// raw id.
					if(CollectInterface.COLLECTS.get(0).equals(collectBean.getType())) {
						PostInfo postInfo = new PostInfo();
						postInfo.setId(collectBean.getId());
						intent.putExtra("postInfo", postInfo);
						intent.setClassName(ApplicationConfig.packageName,ForumPostsDetailActivity.class.getName());
					}else if (CollectInterface.COLLECTS.get(1).equals(collectBean.getType())) {
						intent.putExtra("id", collectBean.getId());
						intent.setClassName(ApplicationConfig.packageName,TechnicianCaseDetailsActivity.class.getName());
					}
					showActivity(context, intent);
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				deleteDialog(position);
				return true;
			}
		});
	}
	
	/**
	 * The left button only dismisses the dialog; the right one deletes. The item is looked up
	 * again by position when the user confirms.
	 */
	public void deleteDialog(final int position) {
		normalDialog = new NormalDialog(context, resources.getString(R.string.confim_delete), null, resources.getString(R.string.car_cancle), resources.getString(R.string.clear_sb));
		normalDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

			@Override
			public void leftClick() {
				normalDialog.dismiss();
			}

			@Override
			public void rightClick() {
				normalDialog.dismiss();
				Object object = listView.getItemAtPosition(position);
				if (object instanceof CollectBean) {
					CollectBean collectBean = (CollectBean) object;
					Map<String, String> params = new HashMap<String, String>();
					// The server delete is keyed by getCollectId, which is separate from the getId
					// used to open details.
					params.put("collect_id", collectBean.getCollectId());
					collectInterface.collectDelete(params, new HttpResponseEntityCallBack() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg, Object object) {
							// Only a stateCode of 4 counts as success. On success the whole list
							// is cleared and reloaded from page 1 rather than one row being
							// removed, which keeps the loaded rows in step with the server's pages
							// after the deletion shifts them.
							if (4 == stateCode) {
								adapter.clearData();
								adapter.notifyDataSetChanged();
								PAGE = 1;
								requestData(PAGE);
								Toast.makeText(context, R.string.privacy_del_successful, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, R.string.privacy_del_failure, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		normalDialog.show();
	}	
	
	// 请求数据
	private void requestData(final int index) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("index", index + "");
		params.put("size", PAGE_SIZE + "");		
		collectInterface.getCollect(params, new HttpResponseEntityCallBack<List<CollectBean>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<CollectBean> list) {
				// The refresh header and the loading view are stopped on every response, success
				// or not.
				listView.stopRefreshData();
				setLoadViewVisibleOrGone(false);
				// Success needs code 0 and a non-empty list; an empty list with code 0 takes the
				// same path as a failure.
				if (0 == code && null != list && list.size() > 0) {
					if (isRefresh) {
						isRefresh = false;
						adapter.clearData();
					}
					adapter.setData(list);					
				} else {
					isRefresh = false;
					// Rolls back only when the response is for the current page and that page is
					// past the first. For example, load-more moves PAGE from 2 to 3; page 3 comes
					// back empty, so PAGE returns to 2 and the next load-more asks for 3 again.
					if (index > 1 && index == PAGE) {
						PAGE--;
					}
					// 加载完全部的数据后，显示提示
					if (adapter.collectBeans.size() > 0) {
						Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
					} else {
						showNodataView(CollectListActivity.this, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
					}
				}
			}
		});
	}
	
	/**
	 * Holds every row loaded so far. setData appends and notifies, while clearData empties without
	 * notifying, so callers follow it with notifyDataSetChanged or setData.
	 */
	private class ForumAdapter extends BaseAdapter {
		private Context context;
		private List<CollectBean> collectBeans;

		public ForumAdapter(Context context) {
			this.context = context;
			collectBeans = new ArrayList<CollectBean>();
		}

		@Override
		public int getCount() {
			return (collectBeans == null) ? 0 : collectBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return (collectBeans == null) ? null : collectBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are reused through the tag-stored holder, so every visibility and text below
			// is set again for each row.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.collect_item_layout, null);
				holder = new ViewHolder();
				holder.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
				// The title view is looked up through the map module's R class, unlike the other
				// views.
				holder.title = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.title);
				holder.time_minute = (TextView) convertView.findViewById(R.id.time_minute);
				holder.author_name = (TextView) convertView.findViewById(R.id.author_name);
				holder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
				holder.view_num = (TextView) convertView.findViewById(R.id.view_num);
				holder.buy = (TextView) convertView.findViewById(R.id.buy);

				holder.forum_image = (ImageView) convertView.findViewById(R.id.forum_image);
				holder.case_image = (ImageView) convertView.findViewById(R.id.case_img);
				holder.is_buy = (ImageView) convertView.findViewById(R.id.is_buy);
				holder.img_solved = (ImageView) convertView.findViewById(R.id.img_solved);
				holder.line_day = convertView.findViewById(R.id.line_day);
				holder.top_View = convertView.findViewById(R.id.top_view);
				holder.bottom_View = convertView.findViewById(R.id.bottom_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (null != collectBeans && collectBeans.size() > 0) {
				CollectBean collectBean = collectBeans.get(position);
				// 日期添加分组
				String time_cur = "";
				// created is parsed as milliseconds and shown as MM-dd in the DateUtil.GMT8 zone;
				// an empty value gives an empty date, and a non-numeric one throws
				// NumberFormatException.
				if (!StringUtils.isEmpty(collectBean.getCreated())) {
					long timeCur = Long.parseLong(collectBean.getCreated());
					time_cur = DateUtil.getTimeByTimeStampMillis(timeCur, "MM-dd", DateUtil.GMT8);
				}
				holder.time_day_text.setText(time_cur);
				// The day header shows only on the first row of each day. For rows dated 03-05,
				// 03-05, 03-06, row 0 shows it, row 1 hides it and row 2 shows it.
				if (position != 0) {
					CollectBean last = (CollectBean) getItem(position - 1);
					String time_last = "";
					if (!StringUtils.isEmpty(last.getCreated())) {
						long timeLast = Long.parseLong(last.getCreated());
						time_last = DateUtil.getTimeByTimeStampMillis(timeLast, "MM-dd", DateUtil.GMT8);
					}
					if (time_cur.equals(time_last)) {
						holder.time_day_text.setVisibility(View.GONE);
						holder.line_day.setVisibility(View.GONE);
						holder.top_View.setVisibility(View.GONE);
					} else {
						holder.time_day_text.setVisibility(View.VISIBLE);
						holder.line_day.setVisibility(View.VISIBLE);
						holder.top_View.setVisibility(View.VISIBLE);
					}
				} else {
					holder.time_day_text.setVisibility(View.VISIBLE);
					holder.line_day.setVisibility(View.VISIBLE);
					holder.top_View.setVisibility(View.VISIBLE);
				}
				// The bottom connector is visible only when the next row falls on the same day;
				// INVISIBLE keeps its space, and the last row never shows it.
				if (position != collectBeans.size() - 1) {
					CollectBean next = (CollectBean) getItem(position + 1);
					String time_next = "";
					if (!StringUtils.isEmpty(next.getCreated())) {
						long timeNext = Long.parseLong(next.getCreated());
						time_next = DateUtil.getTimeByTimeStampMillis(timeNext, "MM-dd", DateUtil.GMT8);
					}
					if (time_cur.equals(time_next)) {
						holder.bottom_View.setVisibility(View.VISIBLE);
					} else {
						holder.bottom_View.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.bottom_View.setVisibility(View.INVISIBLE);
				}
				// 设置标题
				holder.title.setText(collectBean.getTitle());
				// 设置作者
				holder.author_name.setText(collectBean.getAuthor());
				// The ext values are cast to CharSequence, so replay and visit must be strings or
				// a ClassCastException is thrown.
				holder.comment_num.setText((CharSequence) collectBean.getExt().get("replay"));
				holder.view_num.setText((CharSequence) collectBean.getExt().get("visit"));
				
				holder.forum_image.setVisibility(View.VISIBLE);
				holder.case_image.setVisibility(View.GONE);
				// The values best, new and default pick built-in badges; any other headImg is
				// handed to FinalBitmap to load into case_image.
				if ("best".equals(collectBean.getHeadImg())) {
					holder.forum_image.setBackgroundResource(R.drawable.forum_best);
				} else if ("new".equals(collectBean.getHeadImg())) {
					holder.forum_image.setBackgroundResource(R.drawable.forum_new);
				} else if ("default".equals(collectBean.getHeadImg())) {
					holder.forum_image.setBackgroundResource(R.drawable.forum_default);
				} else {
					holder.forum_image.setVisibility(View.GONE);
					holder.case_image.setVisibility(View.VISIBLE);
					finalBitmap.display(holder.case_image, collectBean.getHeadImg());
				}
				
				// The bought mark shows only when ext holds is_buy equal to the string "1".
				if (!collectBean.getExt().containsKey("is_buy") || !"1".equals(collectBean.getExt().get("is_buy"))) {
					holder.is_buy.setVisibility(View.GONE);
				} else {
					holder.is_buy.setVisibility(View.VISIBLE);
				}
				
				if (collectBean.getExt().containsKey("view")) {
					holder.buy.setText((CharSequence) collectBean.getExt().get("view"));
					holder.buy.setVisibility(View.VISIBLE);
				} else {
					holder.buy.setVisibility(View.GONE);
				}
				
				// With an amount, the field shows a large yellow price; otherwise it shows a small
				// gray time from created multiplied by 1000. The size and color are set in both
				// branches because views are reused.
				if (collectBean.getExt().containsKey("amount")) {
					holder.time_minute.setTextSize(20);
					holder.time_minute.setTextColor(resources.getColor(R.color.order_evaluate_yellow));
					holder.time_minute.setText(StringUtils.getFormatPriceMoney((String) collectBean.getExt().get("amount")));
				}else{
					holder.time_minute.setTextColor(resources.getColor(android.R.color.darker_gray));
					if(!StringUtils.isEmpty(collectBean.getCreated())){
						holder.time_minute.setText(DateUtil.formatInternailHMS((Long.valueOf(collectBean.getCreated())) * 1000));
					}
					holder.time_minute.setTextSize(10);
				}
			}
			return convertView;
		}

		public void setData(List<CollectBean> collectBeans) {
			this.collectBeans.addAll(collectBeans);
			// The list view receives the whole accumulated list, the header label, and the class
			// and getter names as strings.
			listView.initTimeItem(this.collectBeans, time_title, "CollectBean", "getList_time_title");
			notifyDataSetChanged();
		}

		public void clearData() {
			this.collectBeans.clear();
		}

		class ViewHolder {
			TextView time_day_text;
			TextView title;
			TextView time_minute;
			TextView author_name;
			TextView comment_num;
			TextView view_num;
			TextView buy;
			ImageView forum_image;
			ImageView img_solved;
			ImageView is_buy;
			ImageView case_image;
			View line_day;
			View top_View;
			View bottom_View;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Asks for the first page again from the empty view.
			case com.renvenix.golo3.map.R.id.no_data_click:
				requestData(1);
				break;
			default:
				break;
		}
	}
}
