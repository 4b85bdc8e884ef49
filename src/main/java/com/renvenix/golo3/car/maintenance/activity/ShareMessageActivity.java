/*
 * Lists messages tied to shared repair posts and opens the matching post, a red-packet page or a
 * user's chat or profile when tapped. On start it reads a share type, content type and flag from
 * the launching intent, subscribes to event 21 on the shared RepairLogic and requests the messages
 * with those values. The response listener fills three shared structures: the message list, posts
 * keyed by id in repairInfos, and users keyed by user id in userInfos. The adapter and the row
 * click handler both read these, so nothing can be shown or tapped until a successful response has
 * arrived.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.model.MessageInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.FaceProvider;

public class ShareMessageActivity extends BaseActivity{
	private static final String TAG = "ShareMessageActivity";
	private Bundle bundle;
	private ListView listView;
	private MessageAdapter messageAdapter;
	private RepairLogic repairLogic;
	private String share_type;
	private String content_type;
	private int flag;
	private List<RepairInfo> messages;
	private Map<String, UserInfo> userInfos;
	private FinalBitmap finalBitmap;
	/**
	 * Full post records keyed by post id, filled from each successful response; a later post with
	 * the same id replaces the earlier one. Message rows look up their post here by the message's
	 * own id.
	 */
	private LinkedHashMap<String , RepairInfo> repairInfos = new LinkedHashMap<String, RepairInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		Intent intent = getIntent();
		share_type = intent.getStringExtra("share_type");
		content_type = intent.getStringExtra("content_type");
		flag = intent.getIntExtra("flag",0);
		String title_name = resources.getString(R.string.chat_message);
		super.initView(title_name, R.layout.quotation_layout, null);
		listView = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
		listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

	}

	/**
	 * The listener must be registered before getShareMessage is called, so the event-21 reply
	 * reaches this screen. The RepairLogic is shared through Singlton and is created and stored
	 * there only when none exists yet.
	 */
	private void initData() {
		finalBitmap = new FinalBitmap(context);
		repairLogic = Singlton.getInstance(RepairLogic.class);
		if(null == repairLogic){
			repairLogic = new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		repairLogic.addListener(listener, new int[]{
				21
				});
		GoloLog.i(TAG,"repairLogic.getShareMessage");
		setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_loading);
		Map<String, String> params = new HashMap<String, String>();
		// "ring" and "type" are sent only when the intent supplied a non-empty value, but "flag"
		// is always sent and is "0" when the extra was missing.
		if(!StringUtils.isEmpty(share_type)){
			params.put("ring",share_type);
		}
		if(!StringUtils.isEmpty(content_type)){
			params.put("type",content_type);
		}
		params.put("flag",String.valueOf(flag));
		repairLogic.getShareMessage(params);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
				// The tapped item is a message record, and only its id is used to fetch the full
				// post from repairInfos. A message whose post was not in the response gets a toast
				// instead of a detail screen.
				RepairInfo repairInfoItem = (RepairInfo) arg0.getAdapter().getItem(position);
				RepairInfo repairInfo = repairInfos.get(repairInfoItem.getId());
				if(null == repairInfo){
                	Toast.makeText(context, getString(R.string.maintenance_post_not_exist), Toast.LENGTH_SHORT).show();
                	return;
                }
				// The red-packet path runs only when the post has both an adopted comment id and a
				// reward. It also needs the adopted comment to be found in the post's comments and
				// its author to be the signed-in user. In every other case the post detail screen
				// opens.
				if(!StringUtils.isEmpty(repairInfo.getAdopt_comment_id())){
					if(!StringUtils.isEmpty(repairInfo.getReward())){
						// The bundle field is set here so that showTimeRedPackage can pass it on
						// once its asynchronous address lookup finishes.
						bundle = new Bundle();
						bundle.putString("consult_id", repairInfo.getId());
						//注意：下面是时间戳
						long created=0;
						String uid=null;
						for (CommentInfo info : repairInfo.getComments()) {
							if(info.getData_id().equals(repairInfo.getAdopt_comment_id()) ){
								created=info.getCreated();
								uid=info.getUid();
								break;
							}
						}
						if(!StringUtils.isEmpty(uid)){
							if(uid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
								showTimeRedPackage(repairInfo.getReward(),created);
								return;
							}
						}
					}
					Intent intent = new Intent(context , MaintenanceDetailActivity.class);
					intent.putExtra("repairInfo", repairInfo);
					startActivity(intent);
				}else{
					Intent intent = new Intent(context , MaintenanceDetailActivity.class);
					intent.putExtra("repairInfo", repairInfo);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void leftClick(){
		// An empty RESULT_OK intent is set before the base class closes the screen, so the caller
		// always receives OK when the user leaves through the title bar.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		super.leftClick();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches leftClick: the hardware back key also reports RESULT_OK. The key is still passed
		// to the base class, so normal back handling goes on.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The RepairLogic is destroyed and this screen's listener removed, and the bitmap loader's
		// memory cache is cleared.
		repairLogic.destroy();
		repairLogic.removeListener(listener);
		finalBitmap.clearMemoryCache();
	}
	/**
	 * Receives the reply to getShareMessage. args[0] holds a status string: "suc" carries a
	 * MessageInfo in args[1], "nothing" shows the empty-data view, and any other value shows the
	 * load-failed view. The loading view is hidden in every case before the status is checked.
	 */
	private PropertyListener listener = new PropertyListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onMessageReceive(Object sender, int eventID,Object... args){
			if (sender instanceof RepairLogic) {
				switch (eventID) {
				case 21: {
					setLoadViewVisibleOrGone(false);
					if (null != args && args.length > 0) {
						String flag = (String) args[0];
						if ("suc".equals(flag)) {
							MessageInfo messageInfo = (MessageInfo) args[1];
							// The message list is replaced on each successful reply, but
							// repairInfos keeps posts from earlier replies. With no posts at all,
							// the no-data view is shown and the adapter is left as it was.
							messages = messageInfo.getMessages();
							if(null == messageInfo.getPosts()){
								showNodataView(null,R.string.maintenance_post_not_exist);
								return;
							}
							for(RepairInfo shareInfo : messageInfo.getPosts()){
								repairInfos.put(shareInfo.getId(), shareInfo);
							}
							// A fresh user map is built each time. A null or empty user list
							// leaves it empty, so every row then shows the default head and a
							// blank name.
							userInfos = new HashMap<String, UserInfo>();
							List<UserInfo> tempUserInfos = messageInfo.getUsers();
			           		if(null != tempUserInfos && !tempUserInfos.isEmpty()){
			           			for(UserInfo userInfo: tempUserInfos){
			           				userInfos.put(userInfo.getUser_id(), userInfo);
			           			}
			           		}
			                // The adapter is created on the first successful reply and only
			                // refreshed after that. Its constructor decodes the default head
			                // bitmap once.
			                if(messageAdapter == null){
			                	messageAdapter = new MessageAdapter();
			                	listView.setAdapter(messageAdapter);
			                }else{
			                	messageAdapter.notifyDataSetChanged();
			                }
						}else if("nothing".equals(flag)){
							showNodataView(null,R.string.load_data_null);
						}else{
							showNodataView(null, R.string.load_data_failed);
						}
					}
					break;
				}
				}
			}
		}
	};
	/**
	 * Fetches the red-packet page address asynchronously, then appends a URL-encoded title and the
	 * amount as query parameters. For example, a reward of "5" adds "&amount=5". The title is the
	 * formatted red-packet string filled with the adopted comment's time as MM-dd HH:mm. A null
	 * address or a failed lookup does nothing. If encoding fails, the address is used without the
	 * extra parameters.
	 */
	private void showTimeRedPackage(final String money,final long created){	
        InterfaceDao dao = new InterfaceDao();
        dao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack(){
            @Override
            public void searchActionSuccess(String address) {
                if(address != null){
                    String dateTime = DateUtil.getTimeByTimeStampMillis(created, "MM-dd HH:mm");
                    try {
                    	address += "&title=" + URLEncoder.encode(String.format(getString(R.string.vehicl_red_string_hongbao), dateTime), "UTF-8") + "&amount=" + money;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
                    MessageTool.StartRedPackage1(String.format(getString(R.string.vehicl_red_string_hongbao), dateTime), address, money, null, 1, null, bundle, MaintenanceDetailActivity.class.getName(), null);
                }
            }
            @Override
            public void searchActionFaile() {
            }
        });
    }
	/**
	 * Rows are the message records. The adapter reads the activity's messages, userInfos and
	 * repairInfos directly, so those must be updated before notifyDataSetChanged is called.
	 */
	private class MessageAdapter extends BaseAdapter{
		private Bitmap defaultHead;
		private SimpleDateFormat format;
		public MessageAdapter(){
			defaultHead = ((BitmapDrawable) getResources()
					.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head)).getBitmap();
			format = new SimpleDateFormat("MM-dd HH:mm");
		}
		@Override
		public int getCount() {
			// A null message list gives zero rows. getView is then never called, which is why it
			// can use messages.size() without a null check.
			return null == messages ? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null == messages ? null : messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflated views are reused by the ListView, so every branch below sets each field
				// again. Otherwise a reused row would keep the previous row's head image, name or
				// click listeners.
				convertView = inflater.inflate(R.layout.maintenance_message_item, null);

				viewHolder.headImage = (ImageView) convertView.findViewById(R.id.user_head_image);
				viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.user_name_text);
				viewHolder.messageText = (TextView) convertView.findViewById(R.id.message_text);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.maitenanceContentText = (TextView) convertView.findViewById(R.id.maintenance_content_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden only on the last row. It is made visible again on the others
			// because a recycled view may have been the last row before.
			if(position == messages.size()-1){
				convertView.findViewById(R.id.divLine).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.divLine).setVisibility(View.VISIBLE);
			}
			RepairInfo sharedInfo = (RepairInfo) getItem(position);
			if(null != sharedInfo){
				String uid = sharedInfo.getUid();
				// When no user matches the uid, the head and name are reset and the click
				// listeners are cleared.
				UserInfo userInfo = userInfos.get(uid);
				// Tapping either the name or the head does the same thing. A user with a role
				// opens a single chat, and any MessageActivity already open is finished first. A
				// user without a role opens the profile screen.
				if(null != userInfo){
					String imageUrl = userInfo.getUserFace().getFace_url();
					if (TextUtils.isEmpty(imageUrl)) {
						viewHolder.headImage.setImageBitmap(defaultHead);
					} else {
						finalBitmap.display(viewHolder.headImage, imageUrl);
					}
					viewHolder.nickNameText.setText(userInfo.getNick_name());
					viewHolder.nickNameText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (userInfo.getRole() != null) {
								if (MessageActivity.activity != null) {
									GoloActivityManager.create().finishActivity(
											MessageActivity.activity);
								}
								Intent intent = new Intent(context,
										MessageActivity.class);
								ChatRoom chatRoom = new ChatRoom(
										userInfo.getUser_id(),
										userInfo.getUser_name(),
										MessageParameters.Type.single);
								intent.putExtra("ChatRoom", chatRoom);
								// The role string is parsed as bit flags, and the 2 bit is checked
								// before the 1 bit. For example, role "3" gives ROSTER_PUBLIC, "1"
								// gives ROSTER_VMT, and "4" passes the raw string "4" as Roles
								// without the Conversation extra.
								if ((Integer.parseInt(userInfo.getRole()) & 2) == 2) {
									intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
									intent.putExtra("Conversation", "Conversation");
								} else if ((Integer.parseInt(userInfo.getRole()) & 1) == 1) {
									intent.putExtra("Roles", MessageContent.ROSTER_VMT);
									intent.putExtra("Conversation", "Conversation");
								} else {
									intent.putExtra("Roles", userInfo.getRole());
								}
								startActivity(intent);

							} else {
								Intent intent = new Intent(context,
										InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								intent.putExtra("INFOMATION_SKIP_TARGET_KEY",
										userInfo.getUser_id());
								startActivity(intent);
							}
						}
					});
					viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (userInfo.getRole() != null) {
								if (MessageActivity.activity != null) {
									GoloActivityManager.create().finishActivity(
											MessageActivity.activity);
								}
								Intent intent = new Intent(context,
										MessageActivity.class);
								ChatRoom chatRoom = new ChatRoom(
										userInfo.getUser_id(),
										userInfo.getUser_name(),
										MessageParameters.Type.single);
								intent.putExtra("ChatRoom", chatRoom);
								if ((Integer.parseInt(userInfo.getRole()) & 2) == 2) {
									intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
									intent.putExtra("Conversation", "Conversation");
								} else if ((Integer.parseInt(userInfo.getRole()) & 1) == 1) {
									intent.putExtra("Roles", MessageContent.ROSTER_VMT);
									intent.putExtra("Conversation", "Conversation");
								} else {
									intent.putExtra("Roles", userInfo.getRole());
								}
								startActivity(intent);

							} else {
								Intent intent = new Intent(context,
										InformationAty.class);
								intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
								intent.putExtra("INFOMATION_SKIP_TARGET_KEY",
										userInfo.getUser_id());
								startActivity(intent);
							}
						}
					});
				}else{
					viewHolder.headImage.setImageBitmap(defaultHead);
					viewHolder.nickNameText.setText("");
					viewHolder.nickNameText.setOnClickListener(null);
					viewHolder.headImage.setOnClickListener(null);
				}

				String message = sharedInfo.getContent();
				// An empty message makes the text INVISIBLE rather than GONE, so the row keeps its
				// height. Non-empty text goes through FaceProvider at the view's current text
				// size.
				if(!TextUtils.isEmpty(message)){
					viewHolder.messageText.setVisibility(View.VISIBLE);
					SpannableStringBuilder sp = FaceProvider.toSpannableString(context, message, viewHolder.messageText.getTextSize());
					viewHolder.messageText.setText(sp);
				}else{
					viewHolder.messageText.setVisibility(View.INVISIBLE);
				}
				// getCreated is formatted as month-day hour:minute with the adapter's
				// SimpleDateFormat, the same pattern the red-packet title uses.
				viewHolder.timeText.setText(format.format(sharedInfo.getCreated()));
				// The post body is looked up by the message's id in repairInfos. Empty post text
				// hides the view completely.
				RepairInfo postInfo = repairInfos.get(sharedInfo.getId());
				if(null != postInfo){
					String postContent = postInfo.getContent();
					if(!TextUtils.isEmpty(postContent)){
						viewHolder.maitenanceContentText.setVisibility(View.VISIBLE);
						viewHolder.maitenanceContentText.setText(postContent);
					}else{
						viewHolder.maitenanceContentText.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}
	}
	
	private class ViewHolder {
		ImageView headImage;
		TextView nickNameText;
		TextView messageText;
		TextView timeText;
		TextView maitenanceContentText;
	}
}
