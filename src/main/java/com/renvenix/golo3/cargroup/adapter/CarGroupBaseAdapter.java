/*
 * Binds car-group feed entries (ListAbleEntity) into list rows through protected helpers that each
 * take target views plus a position, read the entry with getItem, and fill the avatar, names,
 * attitude line, comments, image grid and voice clip. Click listeners set here open person
 * profiles, group chats, the image viewer or CommentPopupWindow, and send attitudes and replies to
 * the shared CarGroupSquareLogic singleton. The constructor runs initData once to load drawables,
 * pixel sizes and string templates that every helper reuses. Rows share mutable state: one reused
 * attitude popup, myUid re-read before comparisons, and playPosition plus animaition tracking
 * which entry's voice clip is animating. The owner drives the FinalBitmap loader through
 * onAdapterResume, onAdapterPause and onAdapterDestroy.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.SpanClickAble;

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
 * getView here returns null, so the class supplies list bookkeeping and row-binding helpers rather
 * than finished rows.
 */
public class CarGroupBaseAdapter extends BaseAdapter {

	/**
	 * Loads head, logo and thumbnail images asynchronously with placeholders; set to null by
	 * onAdapterDestroy, after which getFianl returns null.
	 */
	protected FinalBitmap finalBitmap;
	protected CarGroupSquareLogic carGroupSquareLogic;
	/**
	 * Backing list for getCount and getItem; the constructor and setData never leave it null, and
	 * a caller's non-null list is kept by reference.
	 */
	protected List<ListAbleEntity> carGroupShareEntities;
	
	protected Context context;
	protected LayoutInflater inflater;
	protected Resources resources;

	
	/**
	 * Drawn to the right of a nickname; chosen by the sex field, where empty or "0" selects
	 * manDrawable and any other value womanDrawable.
	 */
	protected Drawable manDrawable;
	protected Drawable womanDrawable;
	/**
	 * Attitude images indexed by attitude type: the popup sends an image's index as the type, and
	 * setAttitude parses a type back into an index into this same array.
	 */
	protected TypedArray attitudeArray;
	/**
	 * Created on first use in showPopupWindow and reused afterwards, with its content rebuilt on
	 * each show.
	 */
	protected PopupWindow popupWindow;
	
	/**
	 * Format templates used by setComment: userComment receives (sender, content) and
	 * toUserComment receives (sender, target, content).
	 */
	protected String userComment;
	protected String toUserComment;
	protected int blackColor; 
	protected int green_text_color;
	/**
	 * Pixel sizes from dimension resources: dp_2 is the gap between grid tiles, dp_80 the tile
	 * side, dp_120 the fallback side of a single image, and sp_12 the comment text size.
	 */
	protected int dp_2;

	protected int sp_12; 
	protected int dp_80; 
	protected int dp_120;
	
	/**
	 * Template formatted with the nickname being answered and handed to CommentPopupWindow when a
	 * reply is started.
	 */
	protected String reply;
	/**
	 * Current user id, re-read from UserInfoManager just before each comparison because the field
	 * is shared by all rows and listeners.
	 */
	protected String myUid;

	/**
	 * Distance from the end of the first nickname to the start of the second one in a formatted
	 * toUserComment string; see initData.
	 */
	protected int replayLength;
	
	/**
	 * Passed to sendAttitude, and in setCommentButton picks whose id goes into "users": 2 uses the
	 * sender id, 1 the rel id, and any other value leaves it empty.
	 */
	private int type;
	
	
	/**
	 * A null list becomes an empty list, so getItem and the helpers never see a null backing list.
	 */
	public CarGroupBaseAdapter(Context context, int type,
			List<ListAbleEntity> carGroupShareEntities) {
		
		if(carGroupShareEntities == null) {
			this.carGroupShareEntities = new ArrayList<ListAbleEntity>();
		} else{
			this.carGroupShareEntities = carGroupShareEntities;
		}

		this.context = context;
		this.type = type;
		
		carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
		// initData reads resources through context, so context must be assigned first.
		initData();
	}

	private void initData() {
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		finalBitmap = new FinalBitmap(context);
		
		manDrawable = resources.getDrawable(R.drawable.friends_female);
		womanDrawable = resources.getDrawable(R.drawable.friends_male);
		attitudeArray = resources.obtainTypedArray(R.array.attidute_images);
		
		// getDimension is truncated to int here, while sp_12 uses getDimensionPixelSize because it
		// is later applied as an exact pixel text size.
		dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
		sp_12 = resources.getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_12);
		
		userComment = resources.getString(R.string.user_comment);
		
		dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
		dp_120 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);

		toUserComment = resources.getString(R.string.touser_comment);
		
		blackColor= resources.getColor(android.R.color.black); 
		green_text_color = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		
		reply = resources.getString(R.string.car_group_reply);
		// offset of the second nickname inside the "to user" comment template
		replayLength = toUserComment.indexOf("%2$s") - 4;
		// Default player, which setVoicePlayListener can replace; setVoice treats a null player as
		// "nothing is playing".
		voicePlayImpl = new VoicePlayImpl();
	}

	/**
	 * A null or empty argument is replaced by a new empty list, so later additions to the caller's
	 * empty list are not seen; notifyDataSetChanged makes the list redraw.
	 */
	public void setData(List<ListAbleEntity> carGroupShareEntities) {
		if (carGroupShareEntities != null && !carGroupShareEntities.isEmpty()) {
			this.carGroupShareEntities = carGroupShareEntities;
		} else {
			this.carGroupShareEntities = new ArrayList<ListAbleEntity>();
		}
		notifyDataSetChanged();
	}
	
	private VoicePlayImpl voicePlayImpl;
	
	public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
		this.voicePlayImpl = voicePlayImpl;
	}

	
	@Override
	public int getCount() {
		return carGroupShareEntities == null? 0 : carGroupShareEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return carGroupShareEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable across setData calls.
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view; a row-building getView can use the protected set* helpers below with a
		// view holder and a position.
		return null;
	}

	/**
	 * A user who is not logged in is sent to LoginActivity and sees no popup; otherwise a
	 * horizontal strip of attitude icons appears to the left of clickView.
	 */
	protected void showPopupWindow(final View clickView, final ListAbleEntity entity) {
		if (!Singlton.getInstance(UserInfoManager.class)
				.checkIsLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		
		if (popupWindow == null) {
			 LinearLayout ll = new LinearLayout(context); 
			 ll.setOrientation(LinearLayout.HORIZONTAL); 
			     // Created non-focusable and then made focusable, with a background drawable and
			     // outside touches enabled so that a touch outside the window can dismiss it.
			     popupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false); 
			     popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.light_gray)));
			     popupWindow.setOutsideTouchable(true); 
			     popupWindow.setFocusable(true); 
		}
		
		int width = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int padding = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
		int popupWinWidth = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_135);
		LinearLayout linearLayout = (LinearLayout)popupWindow.getContentView();
		// The window is reused, so old icons are removed before new ones are added; this also
		// means the new listeners capture the entity for this click rather than a previous one.
		linearLayout.removeAllViews();
		for(int i = 0; i < attitudeArray.length(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setImageResource(attitudeArray.getResourceId(i, 0));
			// The icon's array index is stored as its tag and sent as the attitude type, matching
			// how setAttitude looks images up.
			imageView.setTag(i);
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
    		linearLayout.addView(imageView, lp);
    		
    		imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					carGroupSquareLogic.sendAttitude((Integer)v.getTag(), type, entity);
					popupWindow.dismiss();
				}
			});
		}
		
		int[] location = new int[2]; 
	    clickView.getLocationOnScreen(location);

		// The window's left edge is placed dp_135 left of the clicked view and its top dp_5 above
		// it; e.g. a view at x=500, y=300 with dp_135=270px and dp_5=10px places the popup at
		// (230, 290).
		popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, 
				location[0] - popupWinWidth, 
				location[1] - padding);

	}
	/**
	 * Holds references to one row's child views so they are not looked up again on every bind; the
	 * nine content_image fields match the nine slots read by the ArrayList-based setImages.
	 */
	public class BaseViewHolder{
		public ImageView headImageView;
        public TextView nickNameTextView;
        public TextView timeTextView;
        
        public TextView oneTextView;
        public TextView twoTextView;
        
        public TextView carNameTextView;
        
        public View attitudeView;
        public View reviewView;
        
        public View lineView; 
        public TextView attitudeTextView;
        public LinearLayout commentLayout;
        public TextView expandTextView;
	      
        public View commtent_and_attitude_layout;
        
        public ImageView content_image1;
        public ImageView content_image2;
        public ImageView content_image3;
        public ImageView content_image4;
        public ImageView content_image5;
        public ImageView content_image6;
        public ImageView content_image7;
        public RelativeLayout moreImagesLayout;
        public ImageView content_image8;
        public ImageView content_image9;
	}
	/**
	 * Shows the sender's face URL, or the default square head when it is empty; with isClick, a
	 * tap on the head opens a profile or a group chat chosen by the send ring value.
	 */
	protected void setHead(final ImageView headImage, int position, boolean isClick) {
		if(headImage != null) {
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			if(carGroupShareEntity != null) {
				String face_url = carGroupShareEntity.getSend_face();
				if(!TextUtils.isEmpty(face_url)) {
					// The same default head serves as both the loading and the failure image.
					finalBitmap.display(headImage, face_url, context
						.getResources().getDrawable(
								com.renvenix.golo3.map.R.drawable.square_default_head),
								context.getResources().getDrawable(
										com.renvenix.golo3.map.R.drawable.square_default_head));
				} else {
					headImage.setImageDrawable(context.getResources().getDrawable(
							com.renvenix.golo3.map.R.drawable.square_default_head));
				}
					// With isClick false no listener is set here, so a recycled ImageView keeps
					// whatever listener it had before.
					if (isClick) {
						headImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(carGroupShareEntity.getSend_ring().equals("25")){//用户车聊
									String uid = carGroupShareEntity.getSend_id();
									String nick_name = carGroupShareEntity.getSend_name();
									String role = carGroupShareEntity.getSend_roles();
									GoloIntentManager.startPersonInfoActivity(context, uid,nick_name,role);
								} else if(carGroupShareEntity.getSend_ring().equals("26")){//群聊天
									Intent intent = new Intent(context, MessageActivity.class);
									intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);

									// The chat is identified by the sender id and name and opened
									// as a group room under the car-group roster role.
									ChatRoom room = new ChatRoom(carGroupShareEntity.getSend_id(), carGroupShareEntity.getSend_name(), MessageParameters.Type.group);
									intent.putExtra("ChatRoom", room);
									context.startActivity(intent);
								}
							}
						});
					}
			}
		}
	  }
	
	/**
	 * Binds the rel (not send) nickname, sex icon and click target; setNickname4space does the
	 * same with the send fields.
	 */
	protected void setNickname(TextView nickNameText, int position)
	{
		if(nickNameText != null){
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			if(carGroupShareEntity != null) {
		        final String nick_name = carGroupShareEntity.getRel_name(); 
		        String sex = carGroupShareEntity.getRel_sex();
		        nickNameText.setText(nick_name);
		        
		        // e.g. sex "1" gives womanDrawable, while "0", "" or null give manDrawable.
		        Drawable md = !TextUtils.isEmpty(sex) && !sex.equals("0") ? womanDrawable:manDrawable;
		        nickNameText.setCompoundDrawablesWithIntrinsicBounds(null , null , md, null);
		        nickNameText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					    // Ring "25" opens a person profile and "26" a group chat; any other value
					    // makes the click do nothing.
					    if(carGroupShareEntity.getRel_ring().equals("25")){//用户车聊
							String uid = carGroupShareEntity.getRel_id();
						    String role = carGroupShareEntity.getRel_roles();
							GoloIntentManager.startPersonInfoActivity(context, uid,nick_name,role);
						}else  if(carGroupShareEntity.getRel_ring().equals("26")){//群聊天
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);

							message.model.ChatRoom room = new message.model.ChatRoom(carGroupShareEntity.getRel_id(), carGroupShareEntity.getRel_name(), MessageParameters.Type.group);
							intent.putExtra("ChatRoom", room);
							context.startActivity(intent);
							
						}
					}
				});
			}
		}
	}
	
	/**
	 * Same rules as setNickname, but reads the send_* fields of the entry.
	 */
	protected void setNickname4space(TextView nickNameText, int position)
	{
		if(nickNameText != null){
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			if(carGroupShareEntity != null) {
				final String nick_name = carGroupShareEntity.getSend_name();
				String sex = carGroupShareEntity.getSend_sex();
				nickNameText.setText(nick_name);
				
				Drawable md = !TextUtils.isEmpty(sex) && !sex.equals("0") ? womanDrawable:manDrawable;
				nickNameText.setCompoundDrawablesWithIntrinsicBounds(null , null , md, null);
				nickNameText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    if(carGroupShareEntity.getSend_ring().equals("25")){//用户车聊
						String uid = carGroupShareEntity.getSend_id();
						String role = carGroupShareEntity.getSend_roles();
						    GoloIntentManager.startPersonInfoActivity(context, uid,nick_name,role);
						}else  if(carGroupShareEntity.getSend_ring().equals("26")){//群聊天
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);

							message.model.ChatRoom room = new message.model.ChatRoom(carGroupShareEntity.getSend_id(), carGroupShareEntity.getSend_name(), MessageParameters.Type.group);
							intent.putExtra("ChatRoom", room);
							context.startActivity(intent);
							
						}
					}
				});
			}
		}
	}
	/**
	 * Sets only the click behaviour; the text of groupNameText is left as it was.
	 */
	protected void setGroupName(TextView groupNameText, int position)
	{
		if(groupNameText != null){
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			if(carGroupShareEntity != null) {
				final String group_name = carGroupShareEntity.getSend_name();
				groupNameText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					    if(carGroupShareEntity.getSend_ring().equals("25")){//用户车聊
								String uid = carGroupShareEntity.getSend_id();
								String role = carGroupShareEntity.getSend_roles();
								GoloIntentManager.startPersonInfoActivity(context, uid,group_name,role);
						}else  if(carGroupShareEntity.getSend_ring().equals("26")){//群聊天
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);

							message.model.ChatRoom room = new message.model.ChatRoom(carGroupShareEntity.getSend_id(), carGroupShareEntity.getSend_name(), MessageParameters.Type.group);
							intent.putExtra("ChatRoom", room);
							context.startActivity(intent);
							
						}
					}
				});
			}
		}
	}
	
	/**
	 * An empty logo URL hides the view with GONE, so it takes no space in the row.
	 */
	protected void setCarLogo(ImageView carLogoImage, String car_logo)
	{
		if (!StringUtils.isEmpty(car_logo)) {
			carLogoImage.setVisibility(View.VISIBLE);
			finalBitmap.display(carLogoImage, car_logo);
		} else {
			carLogoImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds a line such as "Ann ☺, Bob ☺" in which each attitude type digit is replaced by its
	 * image; with no attitudes the view is hidden.
	 */
	protected void setAttitude(TextView  attitudeText, int position)
	{
		if(attitudeText != null) {
			ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			
			List<JSONObject> attitudeList = carGroupShareEntity.getAttitudesList();
			if (null == attitudeList || attitudeList.size() == 0) {
				attitudeText.setVisibility(View.GONE);
				return;
			} else {
				attitudeText.setVisibility(View.VISIBLE);
			}
			
			// Clears text left from a recycled row before the new line is built.
			attitudeText.setText(null);
			
			int size = attitudeList.size();
			// Any exception, including a missing "type" key, a non-numeric type or an out-of-range
			// array index, ends in the empty catch, leaving the text empty but the view visible.
			try {
				StringBuilder sb = new StringBuilder();
				List<Integer> imgPositionList = new ArrayList<Integer>(size);
				List<Integer> imgLengthList = new ArrayList<Integer>(size);
				for (int i = 0; i < size; i++) {
					JSONObject valueJson = attitudeList.get(i);
					// getString throws when the key is absent; entries with an empty type are
					// skipped and get no image.
					String type = valueJson.getString("type");
					if (!TextUtils.isEmpty(type)) {
						// The parsed type is used as the index into attitudeArray.
						imgPositionList.add(Integer.parseInt(type));
						
						String nick_name;
						if(valueJson.has("send_name")) {
							nick_name = valueJson.getString("send_name");
						} else {
							
							// Entries without "send_name" are labelled with the logged-in user's
							// nickname.
							nick_name = Singlton.getInstance(UserInfoManager.class).getNickname();
						}
						sb.append(nick_name);
						// e.g. nick "Ann" and type "3" make sb "Ann 3,", length 6, so the stored
						// position is 4, the '3'; only the last character of a multi-digit type
						// would be covered.
						sb.append(" ").append(type).append(",");
						// index of the type digit, later replaced by its image
						imgLengthList.add(sb.length() - 2);
					}
				}
				// Removes the trailing comma; when every entry was skipped sb is empty,
				// deleteCharAt(-1) throws and the catch handles it.
				SpannableStringBuilder spannableString = new SpannableStringBuilder(sb.deleteCharAt(sb.length() - 1));
				// Half the text size, doubled in setBounds, so each icon is a square about as tall
				// as the text.
				int imgWith= (int) (attitudeText.getTextSize() / 2.0f);
				if(imgPositionList != null && !imgPositionList.isEmpty()) {
					for(int mCount = 0; mCount< imgPositionList.size(); mCount++) {
						Drawable drawable = resources.getDrawable(attitudeArray.getResourceId(imgPositionList.get(mCount), 0));
						if(drawable != null) {
							drawable.setBounds(0, 0, imgWith * 2, imgWith * 2);
							int pos = imgLengthList.get(mCount);
							// Covers exactly one character, the type digit, so the image shows in
							// place of the number.
							spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
									pos, 
									pos + 1, 
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
				attitudeText.setText(spannableString);
				
			} catch (Exception e) {
			} 
		}
	}
	
	/**
	 * Makes the attitude button visible and opens the attitude popup for this row's entry.
	 */
	protected void setAttitudeButton(View attitudeView, final int position)
	{
		if(attitudeView != null) {
			attitudeView.setVisibility(View.VISIBLE);
			attitudeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is read when tapped, so it is whatever sits at this position at
					// that moment.
					showPopupWindow(v, (ListAbleEntity) getItem(position));
				}
			});
		}
	}
	
	/**
	 * After a login check, opens a comment popup; a non-empty text is sent as a new comment on
	 * this post.
	 */
	protected void setCommentButton(View reviewView, final int position)
	{
		if(reviewView != null) {
			reviewView.setVisibility(View.VISIBLE);
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			if(carGroupShareEntity != null) {
				reviewView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!Singlton.getInstance(UserInfoManager.class)
								.checkIsLogin()) {
							context.startActivity(new Intent(context, LoginActivity.class));
							return;
						}
						
						// Refreshed here because the comparison below must use the user who is
						// logged in now.
						myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
						new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {
							
							@Override
							public void voiceSend(String path, String long_time) {
							}
							
							@Override
							public void commentSend(String reviewText) {
								if (!TextUtils.isEmpty(reviewText)) {
					    			Map<String, String> comment = new HashMap<String, String>();
					    			comment.put("post_id", carGroupShareEntity.getContentId());
					    			comment.put("content", reviewText);
					    			String uid = "";
					    			// With type 2 the post's sender is notified, with type 1 the
					    			// rel user; other types leave uid as "".
					    			if(type == 2) {
						    			uid = carGroupShareEntity.getSend_id();
					    			} else if(type == 1){
						    			uid = carGroupShareEntity.getRel_id();
					    			}
					    			// The "users" entry is left out when the post owner is the
					    			// commenter.
					    			if(!uid.equals(myUid)) {
					    				comment.put("users", uid);
					    			}
					    			// An empty third argument marks a comment on the post itself;
					    			// replies in setComment pass the name being answered.
					    			carGroupSquareLogic.reply(comment, carGroupShareEntity, "");

								}
							}
						}, null);
					}
				});
			}
		}
	}
	
	/**
	 * Rebuilds one TextView per comment with a clickable sender name and, when present, a
	 * clickable target name; more than three comments are folded behind expandText.
	 */
	protected void setComment(final LinearLayout commentLayout, final TextView expandText, final int position)
	{
		if (commentLayout != null) {
			final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
			final List<CommentInfo> reviewEntities = carGroupShareEntity.getCommentInfoList();
			if (null == reviewEntities
					|| reviewEntities.size() == 0) {
				commentLayout.setVisibility(View.GONE);
				expandText.setVisibility(View.GONE);
			} else {
				commentLayout.setVisibility(View.VISIBLE);
				// The layout may be recycled from another row, so old comment views are removed
				// first.
				commentLayout.removeAllViews();
				int size = reviewEntities.size();
				for (int i = 0; i < size; i++) {
					final CommentInfo reviewEntity = reviewEntities.get(i);
					final String uidNickName = reviewEntity.getSend_name();
					
					// Comments with an empty sender name get no view and are not counted toward
					// the three-comment limit.
					if(!TextUtils.isEmpty(uidNickName)) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

		    			TextView textView = new TextView(context);
		    			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_12);
		    			textView.setTextColor(blackColor);
		    			textView.setClickable(true);
		    			textView.setMovementMethod(LinkMovementMethod.getInstance());
		    			final int toUidNickNameIndex;
		    			final String written;
		    			final String toUidNickName = reviewEntity.getTo_name();
		    			String content = reviewEntity.getWords();
						if (!TextUtils.isEmpty(toUidNickName)) {
							// e.g. sender "Tom", target "Ann" and replayLength 7 give
							// toUidNickNameIndex 10, where "Ann" begins in the formatted text.
							written = String.format(toUserComment,uidNickName,toUidNickName,content);
							toUidNickNameIndex = uidNickName.length()+ replayLength;
						} else {
							written = String.format(userComment,uidNickName,content);
							// -1 marks "no target", which skips the second span below.
							toUidNickNameIndex = -1;
						}
						if (!TextUtils.isEmpty(written)) {
							myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
							// The name spans below are placed on this result using offsets
							// computed on written.
							SpannableStringBuilder spCom = FaceProvider.toSpannableString(context, written, textView.getTextSize() / 2f);
							// Tapping the sender name opens a reply to that sender, except on the
							// user's own comment; the reply sets both "to_uid" and "users" to the
							// sender id.
							spCom.setSpan(new SpanClickAble(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(!reviewEntity.getSend_id().equals(myUid)) {
										new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {
											
											@Override
											public void voiceSend(String path, String long_time) {
											}
											
											@Override
											public void commentSend(String reviewText) {
												if (!TextUtils.isEmpty(reviewText)) {
									    			Map<String, String> comment = new HashMap<String, String>();
									    			comment.put("post_id", carGroupShareEntity.getContentId());
									    			comment.put("content", reviewText);
									    			comment.put("to_uid", reviewEntity.getSend_id());
									    			comment.put("users", reviewEntity.getSend_id());
									    			
									    			carGroupSquareLogic.reply(comment, carGroupShareEntity, reviewEntity.getSend_name());										}
									}}, String.format(reply, uidNickName));
									}

								}
							}, false, green_text_color), 0, uidNickName.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							
							// Only set when a target exists; the > 0 test also excludes the -1
							// marker.
							if(toUidNickNameIndex > 0) {
								spCom.setSpan(new SpanClickAble(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Same as the sender span, but the reply is addressed to
										// the comment's target.
										if(!reviewEntity.getTo_id().equals(myUid)) {
											new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {
												
												@Override
												public void voiceSend(String path, String long_time) {
												}
												
												@Override
												public void commentSend(String reviewText) {
													if (!TextUtils.isEmpty(reviewText)) {
										    			Map<String, String> comment = new HashMap<String, String>();
										    			comment.put("post_id", carGroupShareEntity.getContentId());
										    			comment.put("content", reviewText);
										    			comment.put("to_uid", reviewEntity.getTo_id());
										    			comment.put("users", reviewEntity.getTo_id());
										    			
										    			carGroupSquareLogic.reply(comment, carGroupShareEntity, reviewEntity.getTo_name());													}
												}}, String.format(reply, toUidNickName));
										}
									}
								}, false, green_text_color), toUidNickNameIndex,
										toUidNickNameIndex+ toUidNickName.length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							}
							textView.setText(spCom);
						}
		    			commentLayout.addView(textView, lp);
					}
				}
				
				// Counts only comments that got a view, so skipped entries do not affect folding.
				int length = commentLayout.getChildCount();
				if (length == 0) {
					commentLayout.setVisibility(View.GONE);
					expandText.setVisibility(View.GONE);
				}
				// Children from index 3 onward are hidden; a null tag on expandText means
				// collapsed and a non-null tag means expanded.
				if (length > 3) {
					for (int i = 3; i < length; i++) {
						commentLayout.getChildAt(i).setVisibility(View.GONE);
					}
					expandText.setVisibility(View.VISIBLE);
					// expandText may be recycled in an expanded state, so its tag and background
					// are reset to collapsed.
					expandText.setTag(null);
					expandText.setBackgroundResource(R.drawable.maintenance_expansion);
					expandText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (v.getTag() == null) {
								v.setBackgroundResource(R.drawable.maintenance_collapse);
								// Any non-null object works as the expanded marker; only null
								// versus non-null is checked.
								v.setTag(new byte[0]);
								for (int i = 3; i < commentLayout.getChildCount(); i++) {
									commentLayout.getChildAt(i).setVisibility(View.VISIBLE);
								}
								
							} else {
								v.setBackgroundResource(R.drawable.maintenance_expansion);
								v.setTag(null);
								for (int i = 3; i < commentLayout.getChildCount(); i++) {
									commentLayout.getChildAt(i).setVisibility(View.GONE);
								}
							}
						}
					});
				} else {
					expandText.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Delegates to the three-argument-plus-position overload, which builds image views from the
	 * entry's URLs and single-image size.
	 */
	protected void setImages(RelativeLayout moreImagesLayout, final int position)
	{
		final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
		if(carGroupShareEntity != null) {
			setImages(moreImagesLayout, carGroupShareEntity.getImageUrls(), carGroupShareEntity.getSingleImageWH(), position);
		}
	}
	
	/**
	 * Fills up to nine pre-made ImageViews instead of creating them; imageCounts must hold at
	 * least nine entries (nulls allowed) because indices up to 8 are read.
	 */
	protected void setImages(RelativeLayout moreImagesLayout, ArrayList<ImageView> imageCounts,  int position)
	{
		final ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
		if(carGroupShareEntity != null) {
			final ArrayList<MessageObj> imageArray = carGroupShareEntity.getImageUrls();
			int count = 0;
			if(imageArray == null) {
				count = 0;
			} else {
				count = imageArray.size();
			}
			if (count > 0) {
				moreImagesLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < count; i++) {
					ImageView imageView = imageCounts.get(i);
					if (imageView != null) {
						imageView.setVisibility(View.VISIBLE);
						final MessageObj messageObj = imageArray.get(i);
						finalBitmap.display(imageView, messageObj.getThumb(), context
								.getResources().getDrawable(
										R.drawable.share_none_image),
								context.getResources().getDrawable(
										R.drawable.share_none_image));
						// The tag carries the index so the viewer opens at the tapped image.
						imageView.setTag(i);
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								GoloIntentManager.startImageView(context, imageArray, (Integer) v.getTag());
							}
						});

					} 
				}
				// Hides slots beyond the image count; e.g. with 4 images, slots 4 to 8 are set to
				// GONE.
				if (9 - count > 0) {
					for (int i = count; i < 9; i++) {
						ImageView imageView = imageCounts.get(i);
						if (imageView != null) {
							imageView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				moreImagesLayout.setVisibility(View.GONE);
			}
		} else {
			moreImagesLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the layout's children: one image gets its own size, and several are placed as fixed
	 * dp_80 tiles by margins inside the RelativeLayout.
	 */
	protected void setImages(RelativeLayout moreImagesLayout, final ArrayList<MessageObj> imageArray,  int[] wh, int position)
	{
		
		int count = 0;
		if(imageArray == null) {
			count = 0;
		} else {
			count = imageArray.size();
		}
		if (count > 0) {
			moreImagesLayout.setVisibility(View.VISIBLE);
			moreImagesLayout.removeAllViews();
			// A single image uses wh as its width and height in dp when given, and a dp_120 square
			// otherwise.
			if (count == 1) {
				RelativeLayout.LayoutParams singleLayoutParams;
				if(wh != null) {
					singleLayoutParams = new RelativeLayout.LayoutParams(
							WindowUtils.dip2px(wh[0]), WindowUtils.dip2px(wh[1]));
				} else {
					singleLayoutParams = new RelativeLayout.LayoutParams(
							dp_120, dp_120);
				}
				ImageView singleImageView = new ImageView(context);
				singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				singleImageView.setFocusable(false);
				moreImagesLayout.addView(singleImageView,
						singleLayoutParams);
				final MessageObj messageObj = imageArray.get(0);
				// The placeholder is set before loading so a recycled view does not briefly show
				// an old image.
				singleImageView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.share_none_image));
				finalBitmap.display(singleImageView, messageObj.getThumb(), context
						.getResources().getDrawable(
								R.drawable.share_none_image),
						context.getResources().getDrawable(
								R.drawable.share_none_image));
				singleImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GoloIntentManager.startImageView(context, imageArray, 0);
					}
				});
			} else {
				for (int i = 0; i < count; i++) {
					
					RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(
							dp_80, dp_80);
					// four images are laid out 2x2, otherwise in rows of three
					if (count == 4) {
						// e.g. count 4 and i 3 give left and top both dp_80 + dp_2; count 5 and i
						// 4 give column 4 % 3 = 1 and row 4 / 3 = 1, the same offsets.
						imageViewLayoutParams.setMargins(i % 2
								* (dp_80 + dp_2),
								(i / 2) * (dp_80 + dp_2), 0, 0);

					} else {
						imageViewLayoutParams.setMargins(i % 3
								* (dp_80 + dp_2),
								(i / 3) * (dp_80 + dp_2), 0, 0);
					}
					ImageView imageView = new ImageView(context);
					imageView.setFocusable(false);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					moreImagesLayout.addView(imageView, imageViewLayoutParams);

					final MessageObj messageObj = imageArray.get(i);

					finalBitmap.display(imageView, messageObj.getThumb(), context
							.getResources().getDrawable(
									R.drawable.share_none_image),
							context.getResources().getDrawable(
									R.drawable.share_none_image));
					imageView.setTag(i);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							GoloIntentManager.startImageView(context, imageArray, (Integer) v.getTag());
						}
					});
				}
				for (int i = count; i < moreImagesLayout.getChildCount(); i++) {
					moreImagesLayout.getChildAt(i).setVisibility(View.GONE);
				}
			}

		} else {
			if (moreImagesLayout != null) {
				moreImagesLayout.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * Reads the entry's audio URL, length and data id and passes them to setVoice.
	 */
	protected void setVoiew(View voiceLayout,ImageView voice_img, TextView voiceTimeTextView,  int position)
	{
		ListAbleEntity carGroupShareEntity = (ListAbleEntity) getItem(position);
		if(carGroupShareEntity != null) {
			setVoice(voiceLayout, voice_img, voiceTimeTextView, carGroupShareEntity.getAudioUrl(), carGroupShareEntity.getAudioLong(), carGroupShareEntity.getData_id());
		} 
	}
	
	/**
	 * data_id of the entry whose clip was last started; "-1" before any tap. Shared by all rows so
	 * a re-bound row can tell whether it holds the playing clip.
	 */
	private String playPosition = "-1";
	protected void setVoice(final View voiceLayout,final ImageView voice_img, TextView voiceTimeTextView, final String voiceUrl, String voice_long,final String data_id)
	{
		// A clip needs a URL and a non-empty length other than "0"; otherwise the voice layout is
		// hidden.
		if (!TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(voice_long) && !"0".equals(voice_long)) {
			// When the row bound now is the one playing, the animation is restarted on this row's
			// image so it keeps running after recycling.
			if(voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
				voice_img.setImageResource(R.drawable.chat_voice_logo_in);
				// The cast requires chat_voice_logo_in to be an AnimationDrawable.
				animaition = (AnimationDrawable) voice_img.getDrawable();
				animaition.selectDrawable(0);
				if(voicePlayImpl != null) {
					voicePlayImpl.setAnimaition(animaition);
					voicePlayImpl.playAnimition(true);
				}
			} else {
				voice_img.setImageResource(R.drawable.chat_voice_logo_in_0);
			}
			voiceLayout.setVisibility(View.VISIBLE);
			// The length string is shown as given.
			voiceTimeTextView.setText(voice_long);
			voiceLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					voice_img.setImageResource(R.drawable.chat_voice_logo_in);
					// Recorded before playback starts, so a re-bind during playback finds this
					// entry as the playing one.
					playPosition = data_id;
					// Only one animation is tracked, so a running one from another row is stopped
					// and reset before this one replaces it.
					if(animaition != null && animaition.isRunning()) {
						animaition.stop();
						animaition.selectDrawable(0);
						animaition = null;
					}
					animaition = (AnimationDrawable) voice_img.getDrawable();
					animaition.selectDrawable(0);
					if(voicePlayImpl != null) {
						voicePlayImpl.setAnimaition(animaition);
						// With no player set, the image changes but nothing plays.
						voicePlayImpl.play(voiceUrl);
					}
					
				}
			});
			
		} else {
			voiceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The animation currently handed to voicePlayImpl; shared across rows and replaced on each
	 * tap.
	 */
	private AnimationDrawable animaition;
	
	public FinalBitmap getFianl(){
		return finalBitmap;
	}
	
	/**
	 * Forwards activity lifecycle events to the image loader; does nothing once onAdapterDestroy
	 * has run.
	 */
	public void onAdapterResume(){
		if(finalBitmap != null){
			finalBitmap.onResume();
		}
	}
	
	public void onAdapterPause(){
		if(finalBitmap != null){
			finalBitmap.onPause();
		}
	}
	
	/**
	 * Clears the memory cache, stops pending loads and drops the loader, so helpers that display
	 * images must not run afterwards.
	 */
	public void onAdapterDestroy(){
		if(finalBitmap != null){
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}
}
