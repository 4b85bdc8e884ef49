/*
 * Shows one forum post (badge, author, counts, image grid, optional diagnostic-report link) and
 * its replies below it. onCreate reads a PostInfo from the launching intent and draws it at once.
 * It then asks the server for the replies and for fresh post details, and each callback redraws
 * its own part. getPostDetail replaces the shared postInfo field, so later actions (reply, edit,
 * delete, collect, report) use the server copy. The title bar has edit, delete and collect buttons
 * for the author's own post and collect only otherwise, and rightClick tells the two cases apart
 * by counting them. Replies come as a map keyed by floor number, which CommentAdapter reads by
 * position and uses to show the reply each one answers.
 */
package com.renvenix.technician.golo3.newforum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.technician.golo3.business.CollectInterface;
import com.renvenix.technician.golo3.business.newforum.ForumInterface;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.business.newforum.model.PostReplyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

import org.json.JSONObject;

/**
 * 帖子详情
 */
public class ForumPostsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Starts as the intent extra and is replaced by the first item of each successful
	 * getPostDetail response, so every handler reads the latest copy; onCreate needs it non-null
	 * because init and getReplay dereference it straight away.
	 */
	private PostInfo postInfo;// 传递过来的参数
	private CusListView detail_listView;
	private ImageView post_type;// 标记
	private ImageView user_head_image;// 头像
	private TextView posts_title;// 标题
	private TextView user_name_text;// 用户昵称
	private TextView time_text;// 时间
	private TextView content;// 内容
	private TextView check_people_tvw;// 浏览人数
	private TextView replay_text;// 回复人数
	private RelativeLayout image_show_layout;// 图片显示
	private ForumInterface forumInterface;
	private CollectInterface collectInterface;
	private FinalBitmap finalBitmap;
	private UserInfoManager userInfoManager;
	private NormalDialog dialog;
	/**
	 * Request code for the edit screen; onActivityResult reloads the details only when that screen
	 * returns RESULT_OK with this code.
	 */
	private static final int UPDATE_POSTS = 15;
	/**
	 * Pixel size read from the sp_10 dimension, handed to FaceProvider so emoticons inside reply
	 * text are drawn at this size.
	 */
	private int sp_10;
	private TextView report;// 诊断报告

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getSerializableExtra gives null when the extra is absent, and the first getter call in
		// init would then throw.
		postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
		forumInterface = new ForumInterface(this);
		collectInterface = new CollectInterface(this);
		finalBitmap = new FinalBitmap(this);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		// The number of icons passed here is what rightClick counts later: three for the author's
		// own post, one otherwise, so changing either array means changing rightClick too.
		if (getIntent().getBooleanExtra("is_self", false)) {
			initView(R.string.event_detail, R.layout.forumnew_posts_details_layout, new int[]{
					R.drawable.forum_my_post, R.drawable.delete_icon,
					R.drawable.collect_icon});
		} else {
			initView(R.string.event_detail, R.layout.forumnew_posts_details_layout,
					new int[]{R.drawable.collect_icon});
		}
		
		// Set before any request is sent, because CommentAdapter reads it when reply rows are
		// bound.
		sp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_10);
		

		// Binds the views and draws the intent copy so the screen is filled while the requests
		// run; it must come before both requests, whose callbacks write into these views.
		init();

		// The two requests run independently and their responses may arrive in either order;
		// neither callback depends on the other.
		getReplay();

		getPostDetail();

	}

	private void init() {
		post_type = (ImageView) findViewById(R.id.post_type);
		user_head_image = (ImageView) findViewById(R.id.user_head_image);
		posts_title = (TextView) findViewById(R.id.posts_title);
		user_name_text = (TextView) findViewById(R.id.user_name_text);
		time_text = (TextView) findViewById(R.id.time_text);
		content = (TextView) findViewById(com.renvenix.golo3.map.R.id.content);
		check_people_tvw = (TextView) findViewById(R.id.check_people_tvw);
		replay_text = (TextView) findViewById(R.id.replay_text);
		// A tap on the reply count goes to onClick, which opens the reply popup.
		replay_text.setOnClickListener(this);

		image_show_layout = (RelativeLayout) findViewById(R.id.image_show_layout);
		detail_listView = (CusListView) findViewById(R.id.detail_listView);
		report = (TextView) findViewById(R.id.report);

		setDataToView(postInfo);
	}

	private void getReplay() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", ApplicationConfig.getUserId());
		params.put("id", postInfo.getId());
		// Asks for page "0" with 200 per page, and no further pages are ever requested, so at most
		// 200 replies are listed.
		params.put("p", "0");
		params.put("page_size", "200");
		forumInterface.getForumReplay(params, new HttpResponseEntityCallBack<Map<String, PostReplyInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Map<String, PostReplyInfo> postReplyInfos) {
				// Any non-zero code, null map or empty map hides the list; the adapter from an
				// earlier load stays attached but invisible.
				if (code ==0 && postReplyInfos != null && postReplyInfos.size()>0) {
					// A fresh adapter is built on every load, which is how posting a reply
					// refreshes the whole list.
					detail_listView.setAdapter(new CommentAdapter(postReplyInfos));
					detail_listView.setVisibility(View.VISIBLE);
				} else {
					// 没有回复 不显示回复 列表
					detail_listView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void setDataToView(final PostInfo info) {
		// The badge is only changed when create_time is present; it holds seconds, hence the
		// *1000. The best flag wins; otherwise a post younger than 86,400,000 ms is new, e.g. one
		// created three hours ago differs by 10,800,000 ms and gets forum_new, while one two days
		// old gets forum_default.
		if (!StringUtils.isEmpty(info.getCreate_time())) {
			// 精华帖
			if ("1".equals(info.getIs_best())) {
				post_type.setBackgroundResource(R.drawable.forum_best);
			} else if(System.currentTimeMillis()
					- Long.parseLong(info.getCreate_time()) * 1000 < 1000 * 3600 * 24){
				post_type.setBackgroundResource(R.drawable.forum_new);
			} else {
				post_type.setBackgroundResource(R.drawable.forum_default);
			}
		}
		// Tapping the author's avatar opens the self-info screen, by class name from
		// ApplicationConfig, when the author is the logged-in user, and a one-to-one chat with the
		// author otherwise.
		user_head_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ApplicationConfig.getUserId().equals(info.getUser_id())) {
					Intent intent = new Intent();
					intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
					intent.putExtra("INFOMATION_SKIP_TARGET_KEY",
							Singlton.getInstance(UserInfoManager.class).getUserId());
					intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Self_Info());
					showActivity(context, intent);
				} else {
					// Any open chat screen is closed first, so the new MessageActivity starts with
					// this author's room.
					GoloActivityManager.create().finishActivity(MessageActivity.class);
					Intent intent = new Intent(context, MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(
							 info.getUser_id(), 
							 info.getUser_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					showActivity(context,intent);
				}
			}
		});

		// FinalBitmap loads the avatar from the URL into the view.
		finalBitmap.display(user_head_image, info.getFace_img());
		posts_title.setText(info.getTitle());
		user_name_text.setText(info.getAuthor());
		if (!StringUtils.isEmpty(info.getCreate_time())) {
			time_text.setText(DateUtil.formatTime(Long
					.valueOf(info.getCreate_time()) * 1000));
		}
		content.setText(info.getContent());
		// An empty visit or reply count is shown as "0" rather than passed through empty.
		setCheckPeopleNumColor(check_people_tvw, StringUtils.isEmpty(info.getVisit())?"0":info.getVisit(), R.string.maintenance_scan_count);
		setCheckPeopleNumColor(replay_text, StringUtils.isEmpty(info.getReply())?"0":info.getReply(), R.string.maintenance_reply_count);
		
		// Rebuilds the image grid from scratch on every call, so a reload after editing shows the
		// new image set.
		setMoreImageShow(info);
		
		// Reads the field, not the parameter; both callers pass the same object because
		// getPostDetail assigns the field before calling. The report link is shown and clickable
		// only when a report item with a non-empty URL exists.
		if (postInfo.getReportItem() != null && !StringUtils.isEmpty(postInfo.getReportItem().getUrl())) {
			report.setVisibility(View.VISIBLE);
			report.setOnClickListener(this);
		} else {
			report.setVisibility(View.GONE);
		}
		
	}

	 // 用格式化字符串显示数量，并把数量部分标成黄色
	 private void setCheckPeopleNumColor(TextView scanText,String scanCount,int strId){
		 // strId is a format string with one %s slot. For example "Views: %s" with "12" gives
		 // "Views: 12"; indexOf finds 7, so the span covers characters 7 to 9. The first
		 // occurrence of the count in the formatted text is the one coloured.
		 String scanCountText = String.format(resources.getString(strId),scanCount);
		 //对文字进行颜色化
		 SpannableStringBuilder builder=new SpannableStringBuilder(scanCountText);
		 int scanCountNumIndex=scanCountText.indexOf(scanCount);
		 ForegroundColorSpan yellow=new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal));
		 builder.setSpan(yellow, scanCountNumIndex,scanCountNumIndex+scanCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 scanText.setText(builder);
	 }
	/**
	 * Each image entry is a list whose index 0 is the thumbnail URL and index 1 the full image
	 * URL, as showImg reads them. Tiles are 80dp with a 2dp gap, placed by top and left margins;
	 * four images form a 2x2 grid, and any other count fills rows of three.
	 */
	private void setMoreImageShow(final PostInfo postInfo) {
		// Clearing first keeps images from an earlier call from piling up on a reload.
		image_show_layout.removeAllViews();
		List<List<String>> images = postInfo.getImage();
		int count = images == null?0:images.size();
		for (int i = 0; i < count; i++) {
			// Visibility is only set inside the loop, so with no images the layout keeps whatever
			// visibility it had.
			image_show_layout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
					WindowUtils.dip2px(80), WindowUtils.dip2px(80));
			if(count == 4){
				// For the four-image case, index 3 lands at column 1 and row 1, i.e. margins of
				// 82dp left and 82dp top.
				imageViewLayoutParams.setMargins((i % 2)
						* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						(i / 2)
								* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						0, 0);
				
			}else{
				// For the rows-of-three case with five images, index 4 lands at column 1 and row
				// 1, so margins are 82dp and 82dp, and index 3 starts the second row at 0dp left.
				imageViewLayoutParams.setMargins((i % 3)
						* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						(i / 3)
								* (WindowUtils.dip2px(80) + WindowUtils.dip2px(2)),
						0, 0);
			}

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image_show_layout.addView(imageView, imageViewLayoutParams);
			// Loads the thumbnail, with the same default image used while loading and on failure.
			finalBitmap.display(imageView, images.get(i).get(0),
					R.drawable.golo_other_default_image,
					R.drawable.golo_other_default_image);
			// The index is stored in the tag so the click handler knows which image to open first
			// in the viewer.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImg(postInfo,(Integer)v.getTag());
				}
			});
		}
		//把剩余的ImageView隐藏掉
		for (int j = count; j < image_show_layout.getChildCount(); j++) {
			image_show_layout.getChildAt(j).setVisibility(View.GONE);
		}
	}
	/**
	 * 查看图片详情
	 * @param position
	 */
	private void showImg(PostInfo postInfo,int position) {
		// Collects every image of the post, not just the tapped one, with the full URL as uri and
		// the thumbnail as thumb, so the viewer can page through them starting at position.
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for(int i=0;i<postInfo.getImage().size();i++){
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(postInfo.getImage().get(i).get(1));
			mesObj.setThumb(postInfo.getImage().get(i).get(0));
			mesList.add(mesObj);
		}
		
		// The VIEW action is kept, but setClass makes the intent explicit, so only
		// ShowImageDetailActivity receives it.
		Intent tmpIntent=new Intent("android.intent.action.VIEW");
		tmpIntent.putExtra("BUNDLE", mesList);
		tmpIntent.putExtra("IMAGEPOSITION", position);
		tmpIntent.setClass(this, ShowImageDetailActivity.class);
		startActivity(tmpIntent);
	}

	// 回复帖子、查看报告
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the two ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.replay_text:
			// Replying needs a logged-in user; otherwise the login screen is shown and no popup
			// opens.
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				showActivity(context, LoginActivity.class);
			} else {
				// 回复帖子
				CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {
					@Override
					public void commentSend(String content) {
						// Text that is empty after trimming is refused with a toast; otherwise the
						// untrimmed text is what gets sent.
						if (Utils.isEmpty(content.trim())) {
							Toast.makeText(context, resources.getString(R.string.forum_reply_input_body),
									Toast.LENGTH_SHORT).show();
						} else {
							Map<String,String> params = new HashMap<String,String>();
							params.put("id", postInfo.getId());
							// reply_id carries the current user's id, i.e. the person writing the
							// reply; a top-level reply sends no to_user_id or reply_floor.
							params.put("reply_id", userInfoManager.getUserId());
							params.put("content", content);
							forumInterface.saveReply(params, new HttpResponseEntityCallBack<String>() {
								@Override
								public void onResponse(int stateCode, int cmdCode, int code, String msg, String s) {
									if (code == 0) {
										// On success the reply list is loaded again so the new
										// reply shows.
										getReplay();
										Toast.makeText(context, R.string.maintenance_reply_suc,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, R.string.maintenance_reply_fail,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
					@Override
					public void voiceSend(String audioPath, String time) {
					}
				};
				new CommentPopupWindow(context, commentListener, "", new Object[]{new byte[0]});
			}

			break;
		case R.id.report:
			
			// Reached only when setDataToView attached this listener, which it does only for a
			// report item with a URL. The web view opens the report with its type and id, and with
			// delete and favourite turned off and sharing on.
			Intent intent = new Intent(this, WebViewBaseActivity.class);
			WebViewEntity entity = new WebViewEntity();
			entity.setTitle(getString(R.string.local_diag_report));
			entity.setUrl(postInfo.getReportItem().getUrl());
			
			entity.setDelete(false);
			entity.setDiag_type(postInfo.getReportItem().getType());
			entity.setFavorite(false);
			entity.setShare(true);
			entity.setReport_id(postInfo.getReportItem().getId());
			
			intent.putExtra(WebViewEntity.class.getName(), entity);
			showActivity(this, intent);
			break;
		}
	}

	@Override
	protected void rightClick(int right) {
		// A single title-bar child means only the collect button exists, so any press collects;
		// otherwise right is the index into the three-icon array: 0 edit, 1 delete, 2 collect.
		super.rightClick(right);
		// 只有收藏按钮，不是自己的帖子
		if (title_right_layout.getChildCount() == 1) {
			// 收藏
			collectPost();
		} else {
			if (right == 0) {
				// 修改
				Bundle bundle = new Bundle();
				// The edit screen gets the current post; when it returns RESULT_OK with
				// UPDATE_POSTS, onActivityResult reloads the details.
				bundle.putSerializable("postInfo", postInfo);
				showActivityForResult(this, ForumPostsUpdateActivity.class,
						bundle, UPDATE_POSTS);
			} else if (right == 1) {
				// 删除帖子
				initDialog();
				// The listener is set on the dialog initDialog has just created; the left button
				// only closes it, the right button closes it and sends the delete request.
				dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
					@Override
					public void leftClick() {
						dialog.dismiss();
					}

					@Override
					public void rightClick() {
						dialog.dismiss();
						Map<String,String> params = new HashMap<String,String>();
						params.put("id", postInfo.getId());
						forumInterface.deletePost(params, new HttpResponseEntityCallBack<String>() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, String s) {
								if (code == 0) {
									Toast.makeText(context,
											R.string.privacy_del_successful,
											Toast.LENGTH_SHORT).show();
									// RESULT_OK tells the calling screen the post is gone before
									// this screen is closed through the activity manager.
									setResult(RESULT_OK);
									GoloActivityManager.create().finishActivity(ForumPostsDetailActivity.this);
								} else {
									Toast.makeText(context,
											R.string.privacy_del_failure,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});

			} else {
				// 收藏
				collectPost();
			}
		}
	}
	/**
	 * 收藏帖子
	 */
	private void collectPost() {
		// The collect record is a JSON string: the first entry of CollectInterface.COLLECTS as
		// type, the post id, title, author and a headImg tag picked by the same best/new/default
		// rule as the badge, with "default" when create_time is empty.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", CollectInterface.COLLECTS.get(0));
			jsonObject.put("id", postInfo.getId());
			if (!StringUtils.isEmpty(postInfo.getCreate_time())) {
				if ("1".equals(postInfo.getIs_best())) {
					jsonObject.put("headImg", "best");
				} else if (System.currentTimeMillis()
						- Long.parseLong(postInfo.getCreate_time()) * 1000 < 1000 * 3600 * 24) {
					jsonObject.put("headImg", "new");
				} else {
					jsonObject.put("headImg", "default");
				}
			} else {
				jsonObject.put("headImg", "default");
			}
			jsonObject.put("title", postInfo.getTitle());
			jsonObject.put("author", postInfo.getAuthor());
		}catch (Exception e) {
			e.printStackTrace();
			// 增加异常的保护
			Toast.makeText(context, R.string.map_fav_fail,Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("content", jsonObject.toString());
		collectInterface.collectAdd(params, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String s) {
				if (code == 0) {
					// A body of "1" means the post was newly added; any other body with code 0 is
					// reported as already in the favourites.
					if ("1".equals(s)) {
						Toast.makeText(context, R.string.map_fav_suc,Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,R.string.fav_already_favorites, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.map_fav_fail,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 询问是否删除
	 */
	private void initDialog() {
		// Any dialog still showing is dismissed before the field is replaced, so an earlier one is
		// not left on screen.
		if (null != dialog) {// 判断为null
			if (dialog.isShowing()) { // 是否显示
				dialog.dismiss();// 如果显示就消失
			}
		}
		// No title; the message asks for confirmation, with cancel on the left and confirm on the
		// right, matching the leftClick and rightClick handlers.
		dialog = new NormalDialog(this, null,
				getString(R.string.dialog_ask_del),
				getString(R.string.gre_cancel),
				getString(com.renvenix.golo3.business.R.string.confirm));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit screen triggers a reload; other results leave the
		// shown post as it is.
		if (RESULT_OK == resultCode && requestCode == UPDATE_POSTS) {
			// 更新回到活动
			getPostDetail();
		}
	}

	private void getPostDetail() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("id", postInfo.getId());
		params.put("user_id", ApplicationConfig.getUserId());
		forumInterface.getForumDetail(params, new HttpResponseEntityCallBack<List<PostInfo>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<PostInfo> list) {
				// A failed or empty response keeps the current postInfo and view unchanged.
				if (code == 0 && list != null && list.size() > 0) {
					postInfo = list.get(0);
					setDataToView(list.get(0));
				}
			}
		});
	}
	/**
	 * 回复列表adapter
	 */
	private class CommentAdapter extends BaseAdapter {
		/**
		 * Keys are floor numbers as strings; getItem and getView turn list position p into key
		 * p+1, so position 0 reads floor "1".
		 */
		public Map<String, PostReplyInfo> replyInfos;

		public CommentAdapter(Map<String, PostReplyInfo> replyInfos) {
			this.replyInfos = replyInfos;
		}

		@Override
		public int getCount() {
			return replyInfos == null?0:replyInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Position 2 reads the key "3"; a key that is not in the map gives null.
			return replyInfos == null?null:replyInfos.get(""+(position+1));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row layout is inflated once and its views are cached in a ViewHolder in the tag;
			// recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.forumpost_detail_item,
						null);
				holder.user_head_image = (ImageView) convertView
						.findViewById(R.id.user_head_image);
				holder.replay_user_name = (TextView) convertView
						.findViewById(R.id.replay_user_name);
				holder.replay_flow = (TextView) convertView
						.findViewById(R.id.replay_flow);
				holder.replay_time = (TextView) convertView
						.findViewById(R.id.replay_time);
				holder.replay_text = (TextView) convertView
						.findViewById(R.id.replay_text);

				holder.replayed_user_name = (TextView) convertView
						.findViewById(R.id.replayed_user_name);
				holder.replayed_flow = (TextView) convertView
						.findViewById(R.id.replayed_flow);
				holder.replayed_time = (TextView) convertView
						.findViewById(R.id.replayed_time);
				holder.replayed_text = (TextView) convertView
						.findViewById(R.id.replayed_text);

				holder.do_reply = (TextView) convertView
						.findViewById(R.id.do_reply);
				holder.replayed = (RelativeLayout) convertView
						.findViewById(R.id.replayed);
				holder.dividerLine = convertView.findViewById(R.id.dividerLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置分割线的显示
			if (position<replyInfos.size()-1) {
				holder.dividerLine.setVisibility(View.VISIBLE);
			} else {
				holder.dividerLine.setVisibility(View.INVISIBLE);
			}

			final PostReplyInfo replyInfo = replyInfos.get(""+(position+1));
			if (replyInfo != null) {
				holder.replay_user_name.setText(replyInfo.getReply_user_name());
				// create_time holds seconds, so it is turned into milliseconds before formatting.
				holder.replay_time.setText(DateUtil.formatTime(Long
						.valueOf(replyInfo.getCreate_time()) * 1000));
				// Floors 1 and 2 use their own strings; any other floor is shown as its number
				// followed by the floor suffix, e.g. "5" plus that string.
				if ("1".equals(replyInfo.getFloor())) {
					holder.replay_flow.setText(R.string.technician_forum_first);
				} else if ("2".equals(replyInfo.getFloor())) {
					holder.replay_flow
							.setText(R.string.technician_forum_second);
				} else {
					holder.replay_flow.setText(replyInfo.getFloor()
							+ getString(R.string.technician_forum_thread));
				}
				// FaceProvider turns emoticon codes in the text into images scaled to sp_10.
				SpannableStringBuilder builder=FaceProvider.toSpannableString(ApplicationConfig.context,
						replyInfo.getContent(),sp_10);
				holder.replay_text.setText(builder);
				finalBitmap.display(holder.user_head_image,
						replyInfo.getFace_img());

				// The quoted block shows only when reply_floor is non-empty, not "0", and that
				// floor is among the loaded replies; e.g. reply_floor "3" shows floor 3's author,
				// time and text, but if floor 3 was not loaded the block is hidden.
				if (!StringUtils.isEmpty(replyInfo.getReply_floor())
						&& !"0".equals(replyInfo.getReply_floor())
						&& replyInfos.get(replyInfo.getReply_floor()) != null) {
					holder.replayed.setVisibility(View.VISIBLE);
					PostReplyInfo replayed = replyInfos.get(replyInfo
							.getReply_floor());
					holder.replayed_user_name.setText(replayed
							.getReply_user_name());

					holder.replayed_time.setText(DateUtil.formatTime(Long
							.valueOf(replayed.getCreate_time()) * 1000));
					if ("1".equals(replayed.getFloor())) {
						holder.replayed_flow
								.setText(R.string.technician_forum_first);
					} else if ("2".equals(replayed.getFloor())) {
						holder.replayed_flow
								.setText(R.string.technician_forum_second);
					} else {
						holder.replayed_flow.setText(replayed.getFloor()
								+ getString(R.string.technician_forum_thread));
					}
					SpannableStringBuilder replayed_b=FaceProvider.toSpannableString(ApplicationConfig.context,
							replayed.getContent(),sp_10);
					holder.replayed_text.setText(replayed_b);
				} else {
					holder.replayed.setVisibility(View.GONE);
				}
			}
			//查看用户详细信息
			holder.user_head_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(replyInfo == null || StringUtils.isEmpty(replyInfo.getReply_id())){
						return;
					}
					// Same routing as the post author's avatar: own id opens the self-info screen,
					// any other id opens a one-to-one chat after closing any open chat screen.
					if(replyInfo.getReply_id().equals(ApplicationConfig.getUserId())){
						Intent intent = new Intent();
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						intent.putExtra("INFOMATION_SKIP_TARGET_KEY",
								Singlton.getInstance(UserInfoManager.class).getUserId());
						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Self_Info());
						showActivity(context, intent);
					}else{
						GoloActivityManager.create().finishActivity(MessageActivity.class);
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(
								 replyInfo.getReply_id(), 
								 replyInfo.getReply_user_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						showActivity(context,intent);
					}
					
				}
			});

			// Replying to a reply also sends the replied user as to_user_id and this reply's floor
			// as reply_floor, which is what later makes the new reply show this one as its quoted
			// block.
			holder.do_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (replyInfo == null) {
						return;
					}
					if (!userInfoManager.checkIsLogin()) {
						showActivity(context, LoginActivity.class);
					} else {
						// 回复用户
						CommentPopupWindow.CommentPopupListener commentPopupListener = new CommentPopupWindow.CommentPopupListener() {
							@Override
							public void commentSend(String content) {
								Map<String,String> params = new HashMap<String,String>();
								params.put("id", postInfo.getId());
								params.put("reply_id", userInfoManager.getUserId());
								params.put("to_user_id", replyInfo.getReply_id());
								params.put("content", content);
								params.put("reply_floor", replyInfo.getFloor());
								forumInterface.saveReply(params, new HttpResponseEntityCallBack<String>() {
									@Override
									public void onResponse(int stateCode, int cmdCode, int code, String msg, String s) {
										if (code == 0) {
											// On success the whole reply list is reloaded so the
											// new reply and its quote show.
											getReplay();
											Toast.makeText(context, R.string.maintenance_reply_suc,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, R.string.maintenance_reply_fail,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
							}

							@Override
							public void voiceSend(String audioPath, String time) {
							}
						};
						new CommentPopupWindow(context, commentPopupListener, "",new Object[]{new byte[0]});
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the views of one reply row: the reply's own avatar, name, floor, time and text, the
	 * quoted reply's name, floor, time and text, the reply button, the quoted block and the
	 * divider.
	 */
	class ViewHolder {
		ImageView user_head_image;
		TextView replay_user_name;
		TextView replay_flow;
		TextView replay_time;
		TextView replay_text;

		TextView replayed_user_name;
		TextView replayed_flow;
		TextView replayed_time;
		TextView replayed_text;

		TextView do_reply;
		RelativeLayout replayed;
		View dividerLine;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_OK);
		finish();
	}

}
