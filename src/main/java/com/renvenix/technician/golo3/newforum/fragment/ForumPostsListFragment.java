/*
 * Shows one tab of a paged forum post list, backed by a pull-to-refresh list view whose adapter
 * groups posts under a day header. The tab index from the arguments picks the server filter in
 * requestData and the per-row icon in getView. Pages are fetched on create, on pull-to-refresh, on
 * load-more and on the retry click, and the callback either appends to the adapter, replaces its
 * contents or rolls back the page counter. The fragment also subscribes to events 3 and 5 from the
 * shared ForumLogic in onAttach, which reset paging and reload, and it unsubscribes in onDestroy.
 */
package com.renvenix.technician.golo3.newforum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.newforum.ForumInterface;
import com.renvenix.technician.golo3.business.newforum.ForumLogic;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.newforum.activity.ForumPostsDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumPostsListFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, PropertyListener {
    /**
     * Pull-to-refresh list whose refresh and load-more callbacks drive PAGE and requestData.
     */
    private KJListView listView;

    private Activity activity;

    /**
     * Per instance, so each tab reads and advances its own page counter.
     */
    private int PAGE = 1;

    private ForumAdapter adapter;

    /**
     * Sent as "page_size" with every request; the list itself does not check how many rows come
     * back.
     */
    private static int PAGE_SIZE = 20;

    private ForumLogic forumLogic;
    /**
     * Tab index from the "BUNDLE_INDEX_KEY" argument: 1 sends "my_forum", 2 allows a brand filter
     * and the new/best icons, 3 sends "is_best"; 0, the default when no arguments are set, sends
     * no filter.
     */
    private int mPosition;
    /**
     * Set only by event 3 and sent as "brand" only when the tab index is 2 and the value is
     * non-empty.
     */
    private String brand_id;
    private int dp_10;

    private ForumInterface forumInterface;

    private Resources resources;

    private TextView time_title;
    /**
     * First post of the most recent non-empty successful response; setUserVisibleHint uses its
     * create time to mark new forum data as read.
     */
    private PostInfo postInfo;
    /**
     * Set before a page-1 reload so the next non-empty successful response clears the adapter
     * before adding rows, instead of appending to the old list.
     */
    private boolean isRefresh = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Bundle arguments = getArguments();
        mPosition = arguments != null ? arguments.getInt("BUNDLE_INDEX_KEY") : 0;
        forumInterface = new ForumInterface(activity);
        dp_10 = (int) this.getResources().getDimension(R.dimen.dp_10);
        resources = this.activity.getResources();
        // ForumLogic is shared through Singlton; if none exists yet this fragment creates and
        // registers it, so later tabs reuse the same instance and listener list.
        forumLogic = Singlton.getInstance(ForumLogic.class);
        if (forumLogic == null) {
            forumLogic = new ForumLogic(activity);
            Singlton.setInstance(forumLogic);
        }
        // 3: brand changed, 5: list refresh
        forumLogic.addListener(this, new int[]{3, 5});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(com.renvenix.golo.mobilediag.R.layout.busi_publish_ser_mine_layout, container, activity);

        time_title = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.consult_time_title);
        listView = (KJListView) view.findViewById(com.renvenix.golo.mobilediag.R.id.publish_ser_list);
        setLoadingProVisible(true, activity.getString(R.string.string_loading));
        setListView();
        setOnClickToListener(this);
        // The first load always asks for page 1 unless PAGE has already been moved by this
        // instance.
        requestData(PAGE);
        return view;
    }

    /**
     * Wires the list's pull texts and adapter. Refresh resets to page 1 and flags isRefresh so old
     * rows are replaced, while load-more advances PAGE before requesting; requestData moves PAGE
     * back if that page fails or comes back empty.
     */
    private void setListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setNormalText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_normal_title));
        listView.setReady(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_ready_title));
        listView.setRefreshingText(getResources().getString(com.renvenix.golo.mobilediag.R.string.pull_refreshing_title));
        listView.setRefreshTime(new Date().toLocaleString());
        listView.setDividerHeight(0);
        adapter = new ForumAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                PAGE = 1;
                requestData(PAGE);
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                requestData(PAGE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header rows of the list view are counted in position, so the item is read
                // through the list view and type-checked rather than taken from the adapter by
                // index.
                Intent intent = new Intent(activity, ForumPostsDetailActivity.class);
                Object obj = listView.getItemAtPosition(position);
                if (obj instanceof PostInfo) {
                    PostInfo postInfo = (PostInfo)obj;
                    intent.putExtra("postInfo", postInfo);
                    // Tells the detail screen whether the logged-in user wrote the post, by
                    // comparing the configured user id with the post's user id.
                    intent.putExtra("is_self", ApplicationConfig.getUserId().equals(postInfo.getUser_id()));
                    // Started on the host activity, so any result goes to the activity's
                    // onActivityResult, not to this fragment.
                    activity.startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * 请求数据
     * 
     * @param page
     */
    private void requestData(int page, int... isDelete) {
        // Builds the query for one page and handles the reply. Passing any extra argument, as
        // event 5 does with requestData(PAGE, 1), takes the replace branch: the adapter is emptied
        // and refilled with the response. Without it, a successful page is appended, or the list
        // is replaced first when isRefresh is set.
        Map<String, String> param = new HashMap<String, String>();
        if (1 == mPosition) {
            param.put("my_forum", "1");// 我的论坛
        } else if (3 == mPosition) {
            param.put("is_best", "1");// 精华帖
        }

        if (!StringUtils.isEmpty(brand_id) && 2 == mPosition) {
            param.put("brand", brand_id);
        }
        // Server pages start at 1; PAGE is reset to 1 by refresh, retry and both events.
        param.put("p", page + "");
        param.put("page_size", PAGE_SIZE + "");
        forumInterface.getForumList(param, new HttpResponseEntityCallBack<List<PostInfo>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<PostInfo> postInfos) {
                // Both the loading overlay and the list's refresh or load-more spinner are stopped
                // first, whatever the outcome.
                setLoadingProVisible(false);
                listView.stopRefreshData();
                // Replace branch: the response code is not checked here, so a failed or empty
                // reply leaves an empty list and the empty-data prompt with a retry text.
                if (isDelete.length > 0) {
                    isRefresh = false;
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    adapter.setData(postInfos);
                    if(adapter.postInfoList.size() <= 0){
                        setLoadingProVisible(false,
                                resources.getString(com.renvenix.golo.mobilediag.R.string.load_data_null),
                                resources.getString(com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh));
                    }
                } else {
                    // Rolls back a failed or empty load-more so the next pull asks for the same
                    // page again; for example PAGE moved from 2 to 3, page 3 returns no rows, so
                    // PAGE becomes 2 and the next load-more requests 3 again. Page 1 is never
                    // rolled back.
                    if (page > 1 && (code != 0 || postInfos == null || postInfos.size() <= 0)) {
                        PAGE = page - 1;
                    }
                    if (code == 0) {
                        if(postInfos != null && postInfos.size() > 0) {
                            postInfo = postInfos.get(0);
                            // The clear happens only once rows have arrived, so a refresh that
                            // returns nothing keeps the current rows on screen.
                            if(isRefresh){
                                isRefresh = false;
                                adapter.clearData();
                            }
                            adapter.setData(postInfos);
                        }else{
                            // With rows already shown an empty page only shows a toast; with no
                            // rows the empty-data prompt offers a retry.
                            if(adapter.postInfoList.size() > 0){
                                Toast.makeText(activity,com.renvenix.golo.mobilediag.R.string.no_more_data,Toast.LENGTH_SHORT).show();
                            }else{
                                setLoadingProVisible(false,
                                        resources.getString(com.renvenix.golo.mobilediag.R.string.load_data_null),
                                        resources.getString(com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh));
                            }
                        }
                    } else {
                        // Non-zero response codes are handled like an empty page: toast if rows
                        // exist, otherwise the empty-data prompt.
                        if(adapter.postInfoList.size() > 0){
                            Toast.makeText(activity,com.renvenix.golo.mobilediag.R.string.no_more_data,Toast.LENGTH_SHORT).show();
                        }else{
                            setLoadingProVisible(false,
                                    resources.getString(com.renvenix.golo.mobilediag.R.string.load_data_null),
                                    resources.getString(com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh));
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the rows for the list and draws each one under a day header that is hidden while
     * consecutive posts share the same month-day.
     */
    private class ForumAdapter extends BaseAdapter {
        /**
         * Created empty in the constructor and only appended to or cleared, so the null checks in
         * getCount and getItem never fire.
         */
        private List<PostInfo> postInfoList;

        private Context context;

        public ForumAdapter(Context context) {
            this.context = context;
            postInfoList = new ArrayList<PostInfo>();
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

        @SuppressWarnings("deprecation")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder caches child lookups so each reused row only
            // rebinds data and visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(com.renvenix.golo.mobilediag.R.layout.technician_forum_item_layout, null);
                holder = new ViewHolder();
                holder.time_day_text = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.time_day_text);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time_minute = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.time_minute);
                holder.author_name = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.author_name);
                holder.comment_num = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.comment_num);
                holder.view_num = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.view_num);
                holder.image = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.image);
                holder.img_solved = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.img_solved);
                holder.line_day = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.line_day);

                holder.top_View = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.top_view);
                holder.bottom_View = convertView.findViewById(com.renvenix.golo.mobilediag.R.id.bottom_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (postInfoList != null && postInfoList.size() > 0) {
                PostInfo postInfo = postInfoList.get(position);
                String createMD = "";
                if(!StringUtils.isEmpty(postInfo.getCreate_time())) {
                    long create_time = Long.parseLong(postInfo.getCreate_time());
                    createMD = DateUtil.getTimeByTimeStampMillis(create_time, "MM-dd", DateUtil.GMT8);
                    holder.time_day_text.setText(createMD);
                }
                String createMD_P = "";
                // A row shows the day header, its line and top spacer only when its month-day
                // differs from the previous row's. For example with days 05-01, 05-01, 05-02, rows
                // 0 and 2 show the header and row 1 hides it. Two neighbouring rows without a
                // create time both yield an empty string and count as the same day.
                if(position != 0) {
                    PostInfo prev_postInfo = (PostInfo)getItem(position - 1);
                    if(!StringUtils.isEmpty(prev_postInfo.getCreate_time())) {
                        long create_time_prev = Long.parseLong(prev_postInfo.getCreate_time());
                        createMD_P = DateUtil.getTimeByTimeStampMillis(create_time_prev, "MM-dd", DateUtil.GMT8);
                    }
                    if(createMD.equals(createMD_P)) {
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

                // The bottom connector is visible only when the next row falls on the same day; in
                // the 05-01, 05-01, 05-02 example row 0 shows it while rows 1 and 2, the last row,
                // do not.
                if(position != postInfoList.size() - 1) {
                    PostInfo next_postInfo = (PostInfo)getItem(position + 1);
                    long create_time_next = 0;
                    createMD_P = "";
                    if(!StringUtils.isEmpty(next_postInfo.getCreate_time())) {
                        create_time_next = Long.parseLong(next_postInfo.getCreate_time());
                        createMD_P = DateUtil.getTimeByTimeStampMillis(create_time_next, "MM-dd", DateUtil.GMT8);
                    }
                    if(createMD.equals(createMD_P)) {
                        holder.bottom_View.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottom_View.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.bottom_View.setVisibility(View.INVISIBLE);
                }

                holder.title.setText(postInfo.getTitle());
                holder.author_name.setText(postInfo.getAuthor());
                holder.comment_num.setText(postInfo.getReply());
                holder.view_num.setText(postInfo.getVisit());
                if(!StringUtils.isEmpty(postInfo.getCreate_time())) {
                    // Here the stored create time is multiplied by 1000 before formatting with
                    // MessageTool.
                    holder.time_minute.setText(MessageTool.getStandardDate(Long.valueOf(postInfo.getCreate_time()) * 1000));
                }
                switch (mPosition) {
                    case 1:// 我的论坛:0、我的帖子，1、我的回复
                        // In tab 1 the icon marks the user's own posts against posts shown for the
                        // user's replies, by comparing user ids.
                        if (ApplicationConfig.getUserId().equals(postInfo.getUser_id())) {
                            holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_my_post);
                        } else {
                            holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_my_replay);
                        }
                        break;

                    case 2:// 最新帖子

                        if ("1".equals(postInfo.getIs_best())) {
                            holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_best);
                        } else {
                            long currCurTime = System.currentTimeMillis();
                            // An empty create time falls back to "1000", which times 1000 gives
                            // one million milliseconds, far older than a day, so the row gets the
                            // default icon.
                            long create_time = Long.parseLong(
                                StringUtils.isEmpty(postInfo.getCreate_time()) ? "1000" : postInfo.getCreate_time()) * 1000;
                            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; non-best posts
                            // created within the last day get the new icon.
                            if (currCurTime - create_time < 1000 * 60 * 60 * 24) {
                                holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_new);
                            } else {
                                holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_default);
                            }
                        }
                        break;
                    case 3:// 精华帖
                        holder.image.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.forum_best);
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView time_day_text;
            TextView title;
            TextView time_minute;

            TextView author_name;
            TextView comment_num;
            TextView view_num;
            ImageView image;
            ImageView img_solved;// 是否已解决

            View line_day;

            View top_View;
            View bottom_View;
        }

        /**
         * Appends only non-empty lists, then refreshes the list's floating time title from the
         * rows and redraws; null or empty input changes nothing.
         */
        public void setData(List<PostInfo> postInfos) {
            if (postInfos != null && postInfos.size() > 0) {
                postInfoList.addAll(postInfos);
                listView.initTimeItem(postInfoList, time_title, "PostInfo", "getList_time_title");
                notifyDataSetChanged();
            }
        }

        /**
         * Does not notify the list; callers call notifyDataSetChanged themselves or rely on a
         * following setData.
         */
        public void clearData() {
            postInfoList.clear();
        }

    }
    
    /**
     * When tab 2 becomes visible, the newest loaded post is used to mark forum new-data as read.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mPosition == 2) {
            setNewDataGone(postInfo);
        }
    }

    /**
     * Records the post's create time as read when it is at least the time NewDataLogic already
     * holds; a missing post or a parse failure records 0 instead, and an empty create time records
     * nothing.
     */
    private void setNewDataGone(PostInfo lastInfo) {
        if (mPosition == 2) {
            if (lastInfo != null) {
                try {
                    if(StringUtils.isEmpty(lastInfo.getCreate_time())) return;
                    long newReconDataTime = Long.parseLong(lastInfo.getCreate_time());
                    if (newReconDataTime >= Singlton.getInstance(NewDataLogic.class).getTechnicianForumTime()) {
                        Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechForum(newReconDataTime);
                    }
                } catch (Exception e) {
                    Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechForum(0L);
                }
            } else {
                Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4TechForum(0L);
            }
        }

    }

    /**
     * Retry action from the empty-data prompt: shows the loading overlay again and asks for page
     * 1.
     */
    @Override
    public void onClickRefresh() {
        setLoadingProVisible(true, activity.getString(R.string.string_loading));
        PAGE = 1;
        requestData(PAGE);
    }

    /**
     * Only events sent by ForumLogic are handled, so other senders on the same listener interface
     * are ignored.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        if (sender instanceof ForumLogic) {
            switch (eventID) {
                case 3:
                    // A brand change empties and redraws the list at once so posts for the
                    // previous brand vanish before the new page arrives; the first element of args
                    // must be the brand string.
                    brand_id = (String) args[0];
                    PAGE = 1;
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                    requestData(PAGE);
                    break;
                case 5:
                    // Reloads page 1 through the replace branch of requestData, so the response
                    // fully replaces the list even when it is empty.
                    isRefresh = true;
                    PAGE = 1;
                    requestData(PAGE, 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (forumLogic != null) {
            // Removes the registration made in onAttach so the shared ForumLogic stops calling
            // back into a destroyed fragment.
            forumLogic.removeListener(this);
        }
    }
}
