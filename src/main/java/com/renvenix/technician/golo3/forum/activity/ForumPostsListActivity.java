/*
 * Shows a forum's posts in a pull-to-refresh list, narrowed to one car series chosen from the
 * device's located city, the user's default car or a popup list. On create the views are built,
 * then the shared ForumLogic is asked for navigation "2". Its event 1 reply picks the sub-forum
 * with fid "119", fills the header and selects the default car series, whose forum_id drives post
 * loading. Event 2 means posts arrived, and the post adapter then rereads ForumLogic.postsMap for
 * the current forum id. When clickSubJson is set, it wins over subForum.fid in post requests,
 * new-post intents and post-adapter reads.
 */
package com.renvenix.technician.golo3.forum.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.DialogUtils;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.technician.golo3.business.forum.ForumLogic;
import com.renvenix.technician.golo3.business.forum.model.SubForum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表
 */
public class ForumPostsListActivity extends BaseActivity implements RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener,AdapterView.OnItemClickListener{

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to choose
	 * between a page-1 refresh and a plain adapter reread.
	 */
	private static final int POSTS_RESULT = 1;//创建新帖
	private static final int OPEN_POSTS_DETAIL = 2;//帖子详情
	private RefreshListView refreshListView;
	private ForumLogic forumLogic;
	private SubForum subForum;
	private ImageView forumImage; 
	private TextView forumNameText;
	private TextView forumDescriptionText; 
	private TextView todayPostsText; 
	private TextView subCountText; 
	private TextView rankText;
	private PostAdapter postAdapter;
	private LinearLayout noDataLayout; 
	private RelativeLayout headTitleLayout; 
	/**
	 * Loaded in initData and drawn to the right of today's post count, chosen by comparing today's
	 * and yesterday's counts.
	 */
	private Drawable rise, decline;
	/**
	 * Formats post timestamps to minute precision in the default locale; created once in initView
	 * and shared by every row.
	 */
	private SimpleDateFormat format;
	private PopupWindow popupWindow;
	/**
	 * Filled in initData; the car-series popup is one third of this width.
	 */
	int screenWidth;
	/**
	 * Content view of the car-series popup, inflated once in initCarSeriesListView and reused for
	 * every showing.
	 */
	private View view;
	
	private TextView mCarSeries;
	private ListView mCarSeriesListView;
	private CarSeriesListAdapter mCarSeriesListAdapter;
	int mBlackColor;
	int mTitleBarColor;
	int preClickIndex = -1;
	/**
	 * The selected car series as a JSON object, read for its "car_name" and "forum_id" keys; null
	 * until set by the location result, the user's default car or a popup pick.
	 */
	private JSONObject clickSubJson;
    private MapLocation forumLocation = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views must exist before initData, because the listener and location callbacks it
		// registers write straight into them.
		initView();
		initData();
	}
	
	public void showProgressDialog() {
		setLoadViewVisibleOrGone(true);
	}
	
	private void initView(){
		// BaseActivity builds the title bar from this layout and these two right-menu entries;
		// rightClick handles index 0 as search and index 1 as a new post.
		initView(R.string.technician_home_icon,
				R.layout.forum_posts_list_layout,new int[]{com.renvenix.golo3.map.R.drawable.search_btn,R.string.forum_post});
		
		forumImage = (ImageView) findViewById(R.id.forum_image);
		forumNameText = (TextView) findViewById(R.id.forum_name_text);
		forumDescriptionText = (TextView) findViewById(R.id.forum_descript_text);
		todayPostsText = (TextView) findViewById(R.id.today_posts_text);
		subCountText = (TextView) findViewById(R.id.sub_count_text);
		mCarSeries = (TextView) findViewById(R.id.tv_car_series_list);
		noDataLayout = (LinearLayout) findViewById(com.renvenix.general.lib.R.id.no_data_layout);
		headTitleLayout = (RelativeLayout) findViewById(R.id.headtitle_layout);
		
		mCarSeries.setOnClickListener(this);
		
		refreshListView = (RefreshListView) findViewById(R.id.SharelistView);
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		findViewById(R.id.addRecordText).setOnClickListener(this);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLoadMoreListener(this);
		
		// Prepares the popup's list view now, so showPopUp only has to wrap it in a PopupWindow.
		initCarSeriesListView();
	}
	
	private void initData(){
		rise = resources.getDrawable(R.drawable.rank_rise);
		decline = resources.getDrawable(R.drawable.rank_decline);
		screenWidth = WindowUtils.getScreenWidthAndHeight()[0];
		// ForumLogic is shared through Singlton; a new one is created and registered only when
		// none exists yet.
		forumLogic = Singlton.getInstance(ForumLogic.class);
		if (forumLogic == null){
			forumLogic = new ForumLogic(this);
			Singlton.setInstance(forumLogic);
		}
		createLocation();
		
		// Subscribes to events 2 and 1 before getNavigation is sent, so the reply cannot arrive
		// before a listener is attached.
		forumLogic.addListener(listener, new int[]{2, 1});
		// Loading view stays up until any ForumLogic event reaches the listener, which hides it
		// first.
		setLoadViewVisibleOrGone(true);
		forumLogic.getNavigation("2");
	}
	
	private void createLocation(){
		forumLocation = new MapLocation();
		GoloMapListener.OnGoloMapLocationListener myLocation = new GoloMapListener.OnGoloMapLocationListener() {
			
			@Override
			public void onLocationResult(int statusCode, LocationResult returnValue) {
				// One result is enough, so locating stops as soon as any result arrives, even a
				// failed one.
				if (forumLocation != null){
					forumLocation.locationFinish();
				}
				// Only a success code with coordinates goes on; any other result leaves the
				// selection unchanged.
				if (statusCode == 0 && returnValue != null && returnValue.getLclatlng() != null){
					try {
						String cityName = returnValue.getCityName();
						// Car series are looked up under the key "43"; with no list stored there,
						// the location result is ignored.
						ArrayList<JSONObject> subForumList = forumLogic.carTypes.get("43");
						if (subForumList == null){
							return;
						}
						// pick the car series whose name is part of the located city name
						for (JSONObject jsonObject : subForumList) {
							if (jsonObject == null){
								continue;
							}
							String jsonCityName = jsonObject.getString("car_name");
							if (cityName == null){
								cityName = "";
							}
							// Both sides are upper-cased, so the match ignores case: a city
							// "Shenzhen" and a car_name "shenzhen" compare as "SHENZHEN"
							// containing "SHENZHEN".
							cityName = cityName.toUpperCase();
							if (cityName.contains(jsonCityName == null ? null : jsonCityName.toUpperCase())){
								clickSubJson = jsonObject;
								break;
							}
						}
						
						// clickSubJson is not cleared before the loop, so a selection made earlier
						// also takes this branch when no name matches.
						if (clickSubJson != null){
							updatePostsList(clickSubJson.getString("forum_id"));
							mCarSeries.setText(clickSubJson.getString("car_name"));
						}else {
							// With no match and no earlier selection, the first car series in the
							// list becomes the one shown and loaded.
							JSONObject jObj = forumLogic.carTypes.get("43").get(0);
							if (jObj != null){
								updatePostsList(jObj.getString("forum_id"));
								mCarSeries.setText(jObj.getString("car_name"));
							}
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		if (forumLocation != null){
			forumLocation.setRequestLocationListener(myLocation);
		}
		
	}
	
	/**
	 * Runs after a successful navigation reply. A user who is not logged in sees a toast and
	 * GoloActivityManager is asked to finish. Otherwise the user's default car for subForum.fid
	 * becomes the selection, its name labels the dropdown and its forum_id is loaded.
	 */
	private void updateTypePostsList(){
		updateHeadView(subForum);
        UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);
        if (!userMag.checkIsLogin()) {
        	Toast.makeText(context, getString(R.string.login_hint_tv_String), Toast.LENGTH_SHORT).show();
        	GoloActivityManager.create().finishActivity();
        } else {
        	mCarSeries.setVisibility(View.VISIBLE);
    		clickSubJson = forumLogic.getUserDefaulCar(subForum.fid);
    		try {
    			mCarSeries.setText(clickSubJson.getString("car_name"));
    			mCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_dark), null);
    			updatePostsList(clickSubJson.getString("forum_id"));
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }
		
	}
	
	/**
	 * Fills the header from the sub-forum. Each count line is "label  number": the label is gray,
	 * the number yellow at 18sp. With label "Today" and todayposts "12", the buffer is "Today
	 * 12", gray spans 0 to 5 and the number spans from indexOf("12") = 7 to 9.
	 */
	private void updateHeadView(SubForum subForum){
		if (subForum == null){
			return;
		}
		
		titleName.setText(subForum.name);

		forumImage.setBackgroundResource(R.drawable.technician_home_icon);
		forumNameText.setText(subForum.name);
		forumDescriptionText.setText(subForum.description);
		String today = getString(com.renvenix.golo3.business.R.string.today);
		StringBuffer buffer = new StringBuffer(today).append("  ").append(subForum.todayposts);
		SpannableStringBuilder builder = new SpannableStringBuilder(buffer);  
		ForegroundColorSpan fcs_short = new ForegroundColorSpan(getResources().getColor(R.color.light_gray));  
		builder.setSpan(fcs_short, 0, today.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		int first = buffer.indexOf(subForum.todayposts);
		int end = first + subForum.todayposts.length();
		ForegroundColorSpan fcs_long = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));  
		builder.setSpan(fcs_long, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(WindowUtils.sp2px(18f)); 
		builder.setSpan(ass, first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		todayPostsText.setText(builder);

		// The arrow compares the counts as integers; equal counts, such as 12 and 12, show the
		// rise arrow.
		if (Integer.parseInt(subForum.todayposts) >=
				Integer.parseInt(subForum.yesterdayposts)){
			todayPostsText.setCompoundDrawablesWithIntrinsicBounds(null, null, rise, null);
		}else {
			todayPostsText.setCompoundDrawablesWithIntrinsicBounds(null, null, decline, null);
		}

		// The thread count line is built with the same gray label, yellow number and 18sp span
		// scheme as today's count.
		String subject = getString(R.string.forum_subject);
		StringBuffer buffer2 = new StringBuffer(subject).append("  ").append(subForum.threads);
		SpannableStringBuilder builder2 = new SpannableStringBuilder(buffer2);  
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.light_gray));  
		builder2.setSpan(fcs, 0, subject.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		int first2 = buffer2.indexOf(subForum.threads);
		int end2 = first2 + subForum.threads.length();
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));  
		builder2.setSpan(fcs2, first2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(WindowUtils.sp2px(18f)); 
		builder2.setSpan(ass2, first2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		subCountText.setText(builder2);
	}

	/**
	 * When curPostsByFidIsNull reports true, the adapter is only rebound to what postsMap holds,
	 * with no request. Otherwise the fid's entry in postDetailPageMap is dropped and a load is
	 * sent through OnLoadMore, with the loading view shown until event 2 arrives.
	 */
	private void updatePostsList(String fid){
		if (forumLogic.curPostsByFidIsNull(fid)){
			setAdapter();
		}else{
			if (forumLogic.postDetailPageMap != null &&
					forumLogic.postDetailPageMap.containsKey(fid)){
				forumLogic.postDetailPageMap.remove(fid);
			}
			setLoadViewVisibleOrGone(true);
			OnLoadMore();
		}
	}
	
	/**
	 * Creates the adapter on first use; later calls make the existing adapter reread postsMap and
	 * notify the list.
	 */
	private void setAdapter(){
		if (postAdapter == null) {
			postAdapter = new PostAdapter();
			refreshListView.setAdapter(postAdapter);
		}else {
			postAdapter.update();
		}
	}
	
	@Override
	public void OnLoadMore() {
		requestData();
	}
	
	@Override
	public void OnRefresh() {
		requestData(1);
	}
	
	/**
	 * With a page argument, that page is requested explicitly; without one, the page choice is
	 * left to ForumLogic. The forum id comes from clickSubJson, else from subForum.fid, and
	 * nothing is sent when both are null.
	 */
	private void requestData(int... page){
		if (page != null && page.length > 0){
			if (clickSubJson != null){
				try {
					forumLogic.getPostsByFid(clickSubJson.getString("forum_id"), page[0]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (subForum != null){
				forumLogic.getPostsByFid(subForum.fid, page[0]);
			}
		}else{
			if (clickSubJson != null){
				try {
					forumLogic.getPostsByFid(clickSubJson.getString("forum_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (subForum != null){
				forumLogic.getPostsByFid(subForum.fid);
			}
		}
	}
	
	@SuppressLint("DefaultLocale")
	private PropertyListener listener = new PropertyListener() {
		
		@Override
		public void onMessageReceive(final Object sender,final int eventID,
				final Object... arg) {
			// ForumLogic may call back off the main thread, so all view work is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				
				public void run() {
					if(sender instanceof ForumLogic){
						setLoadViewVisibleOrGone(false);
						// arg[0] is cast to a String status for every event, with "suc" marking
						// success for event 1.
						final String flag=(String) arg[0];
						switch (eventID) {
							case 1:
								if(flag.equals("suc")){
									// Only replies to navigation type "2", the one initData
									// requests, go on to pick the sub-forum.
									if (arg[1].toString().equals("2")){
										ArrayList<SubForum> list = forumLogic.subForums;
										if (list != null && list.size() > 0){
											for (int i = 0; i < list.size(); i++) {
												SubForum tempSubForm = list.get(i);
												// If no entry has fid "119", subForum keeps its
												// previous value, and updateTypePostsList still
												// runs.
												if ("119".equals(tempSubForm.fid)){
													subForum = tempSubForm;
													setTitle(subForum.name);
													break;
												}
											}
										}
										updateTypePostsList();
									}
								}else {
									// A failed navigation reply shows the empty view, hides the
									// header and resets the right menu.
									noDataLayout.setVisibility(View.VISIBLE);
									headTitleLayout.setVisibility(View.INVISIBLE);
									resetTitleRightMenu();
								}
								break;
							case 2:
							// Posts arrived: the adapter is rebound, and both the load-more and
							// refresh indicators are ended, because either action may have started
							// the request.
							setAdapter();
							refreshListView.onLoadingMoreComplete();
							refreshListView.onRefreshComplete();
							break;
						}
					}
				}
			});
			
		}
	};
	
	/**
	 * ForumLogic is a shared singleton that outlives this screen, so the listener is detached and
	 * pending requests are closed here. Location updates are also stopped and the reference
	 * dropped.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(forumLogic != null){
			forumLogic.removeListener(listener);
			forumLogic.closeRequest();
		}
		if (forumLocation != null){
			forumLocation.locationFinish();
		}
		forumLocation = null;
	};
	
	/**
	 * Rows hold Posts objects. The detail screen is opened for a result, so returning with
	 * RESULT_OK rereads the list; the post is then passed to updateCurPostsTodayReplys.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Object obj = adapterView.getAdapter().getItem(position);
		Posts posts = (Posts) obj;
		Intent intent = new Intent(this, ForumPostsDetailsActivity.class);
		intent.putExtra("tid", posts);
		startActivityForResult(intent, OPEN_POSTS_DETAIL);
		forumLogic.updateCurPostsTodayReplys(posts);
	}

	@Override
	protected void rightClick(int which) {
		switch (which) {
		case 0:
			startActivity(new Intent(this, TechnicianForumSearchActivity.class));
			break;
		case 1:
	        UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);
	        if (!userMag.checkIsLogin()) {
	            DialogUtils.showPreLoginDialog(context);
	        } else {
	    		createNewPost();
	        }
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the reply screen in "forum_posts_post" mode, with the fid taken from the selected car
	 * series or else from subForum. When neither is available, nothing is started.
	 */
	private void createNewPost(){
		Intent intent = new Intent(this, ForumPostReplyActivity.class);
		intent.putExtra("type", "forum_posts_post");
		if (clickSubJson != null){
			try {
				intent.putExtra("fid", clickSubJson.getString("forum_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			if (subForum == null){
				return;
			}
			intent.putExtra("fid", subForum.fid);
		}
		startActivityForResult(intent, POSTS_RESULT);
	}
	
	public void onClick(View v) {
		// super runs first, so BaseActivity still handles its own views before the ids here are
		// checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addRecordText:
			createNewPost();
			break;
		case R.id.tv_car_series_list:
			showPopUp(mCarSeries, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * view is inflated only once, so repeated calls reuse the same popup content and list view.
	 */
	private void initCarSeriesListView() {
		if (view == null) {
			view = View.inflate(this, R.layout.forum_post, null);
		}
		mCarSeriesListView = (ListView) view.findViewById(R.id.lv_circle);
		mCarSeriesListView.setDividerHeight(0);
	}

	/**
	 * The popup is built lazily on first use, one third of the screen wide (1080 px gives 360) and
	 * sized to its content. It is focusable and touchable outside, and given a background drawable
	 * so touches outside close it.
	 */
	private void showPopUp(View v, int type) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, screenWidth/3, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			// Picking a series closes the popup, makes it the selection, updates the dropdown
			// label and loads that series' posts.
			mCarSeriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					clickSubJson = (JSONObject) parent.getAdapter().getItem(position);
					try {
						mCarSeries.setText(clickSubJson.getString("car_name"));
						mCarSeries.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_dark), null);
						updatePostsList(clickSubJson.getString("forum_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			});
		}
		popupWindow.showAsDropDown(v, 0, 0);
		// The adapter is attached after the first showing; later showings make it reread carTypes
		// so the list follows ForumLogic's data.
		if (mCarSeriesListAdapter == null) {
			mCarSeriesListAdapter = new CarSeriesListAdapter();
			mCarSeriesListView.setAdapter(mCarSeriesListAdapter);
		} else {
			mCarSeriesListAdapter.update();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case POSTS_RESULT:
				OnRefresh();
				break;
			case OPEN_POSTS_DETAIL:
				if (postAdapter != null){
					postAdapter.update();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Binds the posts that ForumLogic.postsMap holds for the current forum id. Each update swaps
	 * in the list for that id and switches between the list and the empty view.
	 */
	private class PostAdapter extends BaseAdapter{
		private ArrayList<Posts> postsList;
		private Drawable attachmentDrawable = resources.getDrawable(R.drawable.forum_posts_image);
		
		public PostAdapter(){
			postsList = new ArrayList<Posts>();
			update(false);
		}
		
		public void update(boolean... isRefresh){
			if (clickSubJson != null){
				try {
					postsList = forumLogic.postsMap.get(clickSubJson.getString("forum_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				postsList = forumLogic.postsMap.get(subForum.fid);
			}
			
			// A missing or empty list hides the list view and shows the empty layout instead.
			if (postsList == null || postsList.isEmpty()){
				refreshListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}else {
				refreshListView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
			// any argument suppresses the data-set notification
			if (isRefresh == null || isRefresh.length <= 0){
				notifyDataSetChanged();
			}
		}
		
		
		@Override
		public int getCount() {
			return postsList == null ? 0 : postsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list, and getView then skips binding the row.
			return (postsList == null || postsList.size() == 0) ? null : postsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			// New rows are inflated and their views cached in a ViewHolder tag; recycled rows
			// reuse that tag.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.forum_posts_list_item, null);
				viewHolder.type_image = (ImageView) convertView.findViewById(R.id.type_image);
				viewHolder.title_text = (TextView) convertView.findViewById(com.renvenix.golo3.map.R.id.title_text);
				viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
				viewHolder.posts_replies = (TextView) convertView.findViewById(R.id.posts_replies);
				viewHolder.today_posts_replies = (TextView) convertView.findViewById(R.id.tv_today_posts_replies);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Posts posts = (Posts) getItem(position);
			if (posts != null){

				// displayorder "0" gets the normal post icon; any other value gets the pinned
				// icon.
				if (posts.displayorder.equals("0")){
					viewHolder.type_image.setBackgroundResource(R.drawable.forum_posts);
				}else {
					viewHolder.type_image.setBackgroundResource(R.drawable.forum_posts_top);
				}
				
				viewHolder.title_text.setText(posts.subject);
				// attachment "2" puts the attachment icon left of the title. setCompoundDrawables
				// needs explicit bounds, so they are set from the drawable's minimum size. The
				// else branch clears the icon so a recycled row does not keep it.
				if (posts.attachment.equals("2")) {
					attachmentDrawable.setBounds(0, 0, 
							attachmentDrawable.getMinimumWidth(),attachmentDrawable.getMinimumHeight());
					viewHolder.title_text.setCompoundDrawables(attachmentDrawable, null, null, null);
				} else {
					viewHolder.title_text.setCompoundDrawables(null, null, null, null);
				}
				// dateline is in seconds, so it is multiplied by 1000 to get the milliseconds that
				// Date expects.
				viewHolder.time_text.setText(format.format(new Date(Long.parseLong(posts.dateline)*1000)));
				viewHolder.user_name_text.setText(getString(R.string.forum_post_author) + "  " +posts.author);
				// The reply count is appended to its label and coloured yellow; the row is hidden
				// when replies is null or "0".
				if(posts.replies != null && !"0".equals(posts.replies)) {
					viewHolder.posts_replies.setVisibility(View.VISIBLE);
					StringBuffer allString = new StringBuffer(getResources().getString(R.string.forum_post_reply_count));
					allString.append(posts.replies);
					int index = allString.indexOf(posts.replies);
					if (index != -1) {
						SpannableString spCom = new SpannableString(allString);
						spCom.setSpan(new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal)),
								index, index + posts.replies.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.posts_replies.setText(spCom);
					}
				} else {
					viewHolder.posts_replies.setVisibility(View.GONE);
				}

				// Today's replies are capped for display: "150" shows "99+", while "42" shows as
				// is.
				if (posts.curReplies != null && !"0".equals(posts.curReplies)){
					viewHolder.today_posts_replies.setVisibility(View.VISIBLE);
					String replies = "";
					if (Integer.parseInt(posts.curReplies) > 99){
						replies = "99+";
					}else {
						replies = posts.curReplies;
					}
					viewHolder.today_posts_replies.setText(replies);
				}else {
					viewHolder.today_posts_replies.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches the views of one post row so getView does not look them up again for each recycled
	 * row.
	 */
	private class ViewHolder{
		private ImageView type_image;
		private TextView title_text;
		private TextView time_text;
		private TextView user_name_text;
		private TextView posts_replies;
		private TextView today_posts_replies;
	}
	
	/**
	 * Lists the car series that ForumLogic.carTypes holds for subForum.fid. Rows are built in
	 * code: a vertical layout with a single-line black 16sp name above a divider image.
	 */
	private class CarSeriesListAdapter extends BaseAdapter{

        private ArrayList<JSONObject> carSeriesList = new ArrayList<JSONObject>();

        public CarSeriesListAdapter() {
        	carSeriesList = forumLogic.carTypes.get(subForum.fid);
        }

       public void update() {
           carSeriesList = forumLogic.carTypes.get(subForum.fid);
           notifyDataSetChanged();
       }
        
		@Override
		public int getCount() {
			return carSeriesList == null ? 0 : carSeriesList.size();
		}

		@Override
		public Object getItem(int position) {
			return (carSeriesList == null || carSeriesList.size() == 0) ? null : carSeriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null ){
				holder = new ViewHolder();
				holder.parentView = new LinearLayout(ForumPostsListActivity.this);
				holder.parentView.setOrientation(LinearLayout.VERTICAL);
				holder.tv_text = new TextView(ForumPostsListActivity.this);
				holder.tv_text.setTextSize(16f);
				holder.tv_text.setTextColor(getResources().getColor(android.R.color.black));
				holder.tv_text.setSingleLine(true);
				holder.line = new ImageView(ForumPostsListActivity.this);
				holder.line.setImageResource(R.drawable.im_area_line);
				holder.parentView.addView(holder.tv_text);
				holder.parentView.addView(holder.line);
				// addView has already given the TextView LinearLayout params, so the cast holds.
				// The margins are raw pixels: 8 on the left and 5 at the bottom.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_text.getLayoutParams();
				params.gravity = Gravity.CENTER;
				params.setMargins(8, 0, 0, 5);
				convertView = holder.parentView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject object = (JSONObject) getItem(position);
			if (object != null){
				try {
					holder.tv_text.setText(object.getString("car_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}
        
		/**
		 * Inside this adapter this nested ViewHolder hides the activity's ViewHolder, so getView
		 * here gets the car-series holder.
		 */
		class ViewHolder{
			ImageView line;
			TextView tv_text;
			LinearLayout parentView;
		}
	}

}
