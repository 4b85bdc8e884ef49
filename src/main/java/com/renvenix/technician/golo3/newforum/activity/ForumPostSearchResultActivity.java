/*
 * Shows paged forum-post search results in a pull-to-refresh list and opens a post's details when
 * a row is tapped. Request parameters are built once from the intent extras into params. loadData
 * then sets the page number "p" in that map before each fetch. A successful reply appends to
 * ForumAdapter; when isRefresh is set, the list is cleared first. A failed or empty reply rolls
 * the page number back and shows either a toast or a no-data view. Returning from the detail
 * screen with RESULT_OK reloads from page 1.
 */
package com.renvenix.technician.golo3.newforum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.newforum.ForumInterface;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumPostSearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private ForumInterface forumInterface;
    private KJListView kjListView;
    /**
     * Request code for the detail screen, which onActivityResult answers by reloading.
     */
    private static final int VIEW_DETAIL = 0;
    private static final int PAGE_LENGTH = 20;
    private ForumAdapter adapter;
    /**
     * 1-based page number of the last requested page; load-more advances it and a failed reply
     * rolls it back.
     */
    private int page=1;
    /**
     * Tells the next successful reply to clear the list before appending, so a refresh replaces
     * the rows.
     */
    private boolean isRefresh=false;
    /**
     * Shared by every request; only the "p" entry changes between loads.
     */
    private HashMap<String, String> params;
    private RelativeLayout tv_search_filter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.result_cargroup_search, R.layout.activity_cargroup_seach_result);
        kjListView = (KJListView)findViewById(R.id.kjlv_car_group_search_result);
        kjListView.setDividerHeight((int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_5));
        kjListView.setPullRefreshEnable(true);
        kjListView.setPullLoadEnable(true);
        kjListView.setNormalText(getResources().getString(R.string.pull_normal_title));
        kjListView.setReady(getResources().getString(R.string.pull_ready_title));
        kjListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        kjListView.setRefreshTime(new Date().toLocaleString());
        tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
        // The filter bar is shown only when the advanced search passed display text for its
        // conditions.
        String searchFilter = getIntent().getStringExtra("search_filter");
        if(!StringUtils.isEmpty(searchFilter)) {
            tv_search_filter.setVisibility(View.VISIBLE);
            CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
        } else {
            tv_search_filter.setVisibility(View.GONE);
        }

        forumInterface = new ForumInterface(context);
        setKJListener();
        //准备网络请求参数
		getParams_2();
		loadData(page);
		adapter = new ForumAdapter(this);
		kjListView.setAdapter(adapter);
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
    }
    
    private void getParams_2(){
    	//准备网络请求参数
		Intent intent=getIntent();
		params=new HashMap<String, String>();
		if(!StringUtils.isEmpty(intent.getStringExtra("search_name"))){
			params.put("keywords", intent.getStringExtra("search_name"));
		}
		// Copied whenever the extra is present, matching how the search screen forwards it.
		if(intent.hasExtra("is_best")){
			params.put("is_best", intent.getStringExtra("is_best"));
		}
		// Condition JSON maps time_type to "time" and brand_id to "brand"; for example
		// {"time_type":"2","brand_id":"15"} adds time=2 and brand=15. If the JSON is malformed,
		// the trace is printed and only the keyword and is_best entries are sent.
		if(!StringUtils.isEmpty(intent.getStringExtra("search_lable"))){
			try {
				JSONObject jsonObject = new JSONObject(intent.getStringExtra("search_lable"));
				if (jsonObject.has("time_type")) {
					String time=jsonObject.getString("time_type");
					params.put("time", time);
				}
				if (jsonObject.has("brand_id")) {
					String brand_id=jsonObject.getString("brand_id");
					params.put("brand", brand_id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
    }
    
    private void setKJListener() {
        this.kjListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts over at page 1 and sets isRefresh, so the reply replaces the current
                // rows.
                page=1;
				isRefresh = true;
				loadData(page);
            }

            @Override
            public void onLoadMore() {
                // The page number advances before the request and is rolled back if the reply
                // fails or is empty.
                page++;
				loadData(page);
            }
        });
        this.kjListView.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the list's header rows; rows that are not posts fail the
        // instanceof check and are ignored.
        Object object = this.kjListView.getItemAtPosition(position);
        if (object instanceof PostInfo) {
            PostInfo postInfo = (PostInfo) object;
            Bundle bundle = new Bundle();
            bundle.putSerializable("postInfo", postInfo);
            // Tells the detail screen whether the current user wrote the post.
            bundle.putBoolean("is_self", ApplicationConfig.getUserId().equals(postInfo.getUser_id()));
            showActivityForResult(this, ForumPostsDetailActivity.class, bundle, VIEW_DETAIL);
        }
    }
    
    private void loadData(int rPage) {
        //通过接口获取数据
    	params.put("p", "" + rPage);
        forumInterface.getForumList(params, new HttpResponseEntityCallBack<List<PostInfo>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                    List<PostInfo> postInfos) {
                kjListView.stopRefreshData();

                setLoadViewVisibleOrGone(false);
                // A reply counts as successful only when code is 0 and it holds at least one post.
                if (code == 0
                        && postInfos != null && postInfos.size() > 0) {
                    if(isRefresh){
                        isRefresh = false;
                        adapter.clearData();
                    }
                    adapter.setData(postInfos);
                } else {
                    // A failed refresh drops the flag, so the rows already shown are kept.
                    if (rPage == 1) {
                        isRefresh = false;
                    }
                    // Undoes the load-more increment. Example: a request for page 3 returns
                    // nothing while page is still 3, so page becomes 2 and the next load-more asks
                    // for page 3 again. If page has changed since the request, it is left as it
                    // is.
                    if (rPage > 1 && page == rPage) {
                        page = rPage - 1;
                    }
                    // With rows already shown, an empty reply just means there is nothing more;
                    // with none, the no-data view offers a retry.
                    if(adapter.postInfoList.size() > 0) {
                        Toast.makeText(context, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                    } else  {
                        showNodataView(ForumPostSearchResultActivity.this,
                                R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Retries the current page after hiding the no-data view.
            case com.renvenix.golo3.map.R.id.no_data_click:
                goneNoDataView();
                setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
                loadData(page);
                break;
        }
    }

    private class ForumAdapter extends BaseAdapter {
        private List<PostInfo> postInfoList;
        private Context context;

        public ForumAdapter(Context context) {
            this.context = context;
            this.postInfoList = new ArrayList<PostInfo>();
        }

        @Override
        public int getCount() {
            return postInfoList == null ? 0 : postInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return postInfoList == null ? null : postInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater
                        .from(context).inflate(R.layout.technician_forum_item_layout, null);
                holder = new ViewHolder();
                holder.time_day_text = (TextView) convertView.findViewById(R.id.time_day_text);
                holder.title = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.title);
                holder.time_minute = (TextView) convertView.findViewById(R.id.time_minute);
                holder.author_name = (TextView) convertView.findViewById(R.id.author_name);
                holder.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
                holder.view_num = (TextView) convertView.findViewById(R.id.view_num);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.img_solved = (ImageView) convertView.findViewById(R.id.img_solved);
                holder.line_day = convertView.findViewById(R.id.line_day);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows a day header only when its day differs from the previous row's day.
            // Example: if rows 0 and 1 fall on the same day and row 2 on another, headers show at
            // 0 and 2. A row with an empty create_time keeps day as the empty string.
            if (null != postInfoList && postInfoList.size() > 0) {
                PostInfo item = postInfoList.get(position);

                String day="";
				if (!StringUtils.isEmpty(item.getCreate_time())) {
					long time = Long.parseLong(item.getCreate_time());
					day = DateUtil.getTimeByTimeStampMillis(time, "MM-dd",DateUtil.GMT8);
					holder.time_day_text.setText(day);
				}
                
				// Visibility is set on every branch, because recycled views keep whatever state
				// they had before.
				if(position != 0){
					PostInfo item2 = (PostInfo) getItem(position - 1);
					String day2 = "";
					if (!StringUtils.isEmpty(item2.getCreate_time())) {
						long time2 = Long.parseLong(item2.getCreate_time());
						day2 = DateUtil.getTimeByTimeStampMillis(time2, "MM-dd", DateUtil.GMT8);
					}
					if(day.equals(day2)){
						holder.time_day_text.setVisibility(View.GONE);
						holder.line_day.setVisibility(View.GONE);
					}else{
						holder.time_day_text.setVisibility(View.VISIBLE);
						holder.line_day.setVisibility(View.VISIBLE);
					}
				}else{
					holder.time_day_text.setVisibility(View.VISIBLE);
					holder.line_day.setVisibility(View.VISIBLE);
				}
                holder.title.setText(item.getTitle());
                holder.author_name.setText(item.getAuthor());
                holder.comment_num.setText(item.getReply());
                holder.view_num.setText(item.getVisit());
                // Best posts get their own badge. Otherwise create_time is multiplied by 1000 and
                // compared with 86,400,000 ms; for example, a post 3,600 seconds old gives
                // 3,600,000 ms and gets the new badge.
                if("1".equals(item.getIs_best())) {
                    holder.image.setBackgroundResource(R.drawable.forum_best);
                } else {
                    if(System.currentTimeMillis() - Long.parseLong(item.getCreate_time()) * 1000 < 24 * 60 * 60 * 1000){
                        holder.image.setBackgroundResource(R.drawable.forum_new);
                    }else{
                        holder.image.setBackgroundResource(R.drawable.forum_default);
                    }
                }

            }
            return convertView;
        }

        /**
         * Appends rather than replaces; callers clear first when refreshing.
         */
        public void setData(List<PostInfo> list) {
            postInfoList.addAll(list);
            notifyDataSetChanged();
        }
        
        /**
         * Does not notify the list by itself; loadData calls setData right after, which notifies.
         */
        public void clearData(){
            postInfoList.clear();
        }

        class ViewHolder {
            TextView title;
            TextView time_minute;
            TextView time_day_text;
            TextView author_name;
            TextView comment_num;
            TextView view_num;
            ImageView image;
            ImageView img_solved;//是否结贴
            View line_day;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; reloading from page 1 with isRefresh set replaces the current
        // rows.
        if (-1 == resultCode) {
            page = 1;
            isRefresh = true;
            loadData(page);
        }
    }
}
