/*
 * Shows one repair consultation post in full and lets the viewer reply, adopt answers and change
 * the post's reward. onCreate reads a RepairInfo, or only a consult_id, from the intent. initView
 * binds the views, registers one PropertyListener on RepairLogic, LoginLogic and OrderLogic, and
 * requests the post details. When the details event arrives, the listener stores the returned
 * RepairInfo and calls initData, which redraws the whole screen from it. Reply, reward and login
 * events refresh repairInfo the same way before calling initData again. CommentAdapter draws
 * either every comment or only the adopted ones, chosen by isShowComment.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

public class MaintenanceDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView contentText;
	private RepairInfo repairInfo;
	private RepairLogic repairLogic;
	private LoginLogic loginLogic;
	private OrderLogic orderLogic;
	private UserInfoManager userInfoManager;
	private ImageView userHeadImage;
	private ImageView carBrandImage;
	private TextView distance_tvw;
	private TextView userNameText;
	private TextView timeText;
	private TextView myLocationText;
	private ImageView img_solved;
	/** 报告链接 */
	private TextView reportLinkText;
	private ShareOperateDialogs shareoperatedialog;
	private CusListView listView;
	/**
	 * Index received from the caller; the listener passes it to getCurSharedListInfo to look up a
	 * cached copy of this post by its id.
	 */
	private int position;
	private UserInfo postUserInfo;
	/**
	 * Keyed by user id; initData replaces it with the map held by repairLogic, so both refer to
	 * the same user data.
	 */
	private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();
	/**
	 * Created only once the post has comments, either in initData or after the first successful
	 * reply.
	 */
	private CommentAdapter adapter = null;
	private FinalBitmap finalBitmap;
	/**
	 * Pixel sizes read from dimension resources; the image grid uses dp_80 and dp_2 to place its
	 * cells.
	 */
	private int dp_80;
	private int dp_2;
	private RelativeLayout showImageLayout;
	private int dp_10;
	private int sp_18;
	private LinearLayout layout_vehicleBrand_and_serviceType;
	private String carString;
	private String liftString;
	private TextView mainTenanceProjectText;
	private ProgressDialog progressDialog;
	private String project;
	/**
	 * The reply word padded with a space on each side, placed between two names in comment headers
	 * and in reply hints.
	 */
	private String replay;
	private ImageView golo_checked;
	private int orangeColor;
	private Drawable male;
	private Drawable feMale;
	private Drawable loadDrawable;
	private Drawable consultSolved;
	private Drawable consultAccepted;
	private VoicePlayImpl voicePlayImpl;
	private RelativeLayout voice_descrip_lyt;
	private ImageView voice_img;
	private AnimationDrawable animaition;
	private TextView text_voice;
	private TextView check_people_tvw;
	private int grayColor;
	private int greenColor;
	/**
	 * Number of comments on the post; adoptCount is capped to this value in initData.
	 */
	private int replyCount;
	private int adoptCount;
	private TextView replay_text;
	private TextView adopt_text;
	private View adopt_div;
	/**
	 * Long-press menu entries for a comment; index 0 is the copy action handled by MyListeners.
	 */
	private String[] tmpStrings;

	/** 增加悬赏按钮 */
	private TextView maintain_increase_reward;
	/** 放弃悬赏按钮 */
	private TextView maintain_cancel_reward;

	private PopupWindow addMoneyPop;
	/** pop弹框增加红包金额输入框 */
	private EditText add_money;
	/** 新增红包额 */
	private double amount;
	/** 可用红包额 */
	private double enableRed = 0;
	/** 新增红包文字提示 */
	private TextView popTextReward;

	private TextView maintain_hongbao;

	private String popRewardString;
	/** 是否显示评论 */
	private boolean isShowComment = true;
	/** 已采纳的评论集合 */
	private List<CommentInfo> adoptCommentInfos;
	/**
	 * Confirmation dialog for cancelling the reward; any earlier one is dismissed before a new one
	 * is built.
	 */
	private NormalDialog dialog;
	private int dp_5;
	private String goloString;
	private int dp_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// If the caller passed no serialized RepairInfo, an empty one is made holding only the
		// consult_id, so the details request at the end of initView still has an id.
		repairInfo = (RepairInfo) intent.getSerializableExtra("repairInfo");
		if (repairInfo == null) {
			repairInfo = new RepairInfo();
			if (!StringUtils.isEmpty(intent.getStringExtra("consult_id"))) {
				repairInfo.setId(intent.getStringExtra("consult_id"));
			}
		}
		// Falls back to the field's current value, 0 at creation, when the caller gives no
		// position.
		position = intent.getIntExtra("position", position);
		voicePlayImpl = new VoicePlayImpl();
		initView();

	}

	private void initView() {
		// The body layout is inflated here and handed to the base class, which sets the title and
		// hosts the body.
		View bodyView = LayoutInflater.from(context).inflate(R.layout.busi_publish_ser_mine_item, null);
		super.initView(R.string.event_detail, bodyView);
		bodyView.setBackgroundColor(resources.getColor(com.renvenix.golo3.business.R.color.white));
		userHeadImage = (ImageView) findViewById(R.id.user_head_image);
		carBrandImage = (ImageView) findViewById(R.id.car_logo_image);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		timeText = (TextView) findViewById(R.id.time_text);
		myLocationText = (TextView) findViewById(R.id.my_location_tvw);
		reportLinkText = (TextView) findViewById(R.id.check_report_title);
		reportLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		contentText = (TextView) findViewById(R.id.excep_descrip);
		showImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout);
		mainTenanceProjectText = (TextView) findViewById(R.id.maintain_item);
		golo_checked = (ImageView) findViewById(R.id.golo_checked);
		listView = (CusListView) findViewById(R.id.detail_listView);
		voice_descrip_lyt = (RelativeLayout) findViewById(R.id.voice_descrip_lyt);
		img_solved = (ImageView) findViewById(R.id.img_solved);
		voice_img = (ImageView) findViewById(R.id.voice_img);
		text_voice = (TextView) findViewById(R.id.text_voice);
		check_people_tvw = (TextView) findViewById(R.id.check_people_tvw);
		replay_text = (TextView) findViewById(R.id.replay_text);
		adopt_text = (TextView) findViewById(R.id.adopt_text);
		adopt_div = findViewById(R.id.line_three);
		layout_vehicleBrand_and_serviceType = (LinearLayout) findViewById(R.id.layout_vehicleBrand_and_serviceType);
		distance_tvw = (TextView) findViewById(R.id.distance_tvw);
		// Hides sections of the shared item layout that this detail screen does not use.
		findViewById(R.id.comment_layout).setVisibility(View.GONE);
		findViewById(R.id.comment_expand_text).setVisibility(View.GONE);
		findViewById(R.id.time_day_text).setVisibility(View.GONE);
		findViewById(R.id.line_day).setVisibility(View.GONE);

		maintain_hongbao = (TextView) findViewById(R.id.maintain_hongbao);
		maintain_increase_reward = (TextView) findViewById(R.id.maintain_increase_reward);
		maintain_cancel_reward = (TextView) findViewById(R.id.maintain_cancel_reward);

		maintain_increase_reward.setOnClickListener(this);
		maintain_cancel_reward.setOnClickListener(this);

		myLocationText.setOnClickListener(this);
		reportLinkText.setOnClickListener(this);
		userHeadImage.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		voice_descrip_lyt.setOnClickListener(this);
		replay_text.setOnClickListener(this);
		adopt_text.setOnClickListener(this);

		dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);
		dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
		dp_1 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_1);
		dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
		goloString = resources.getString(com.renvenix.golo3.map.R.string.app_name);
		carString = resources.getString(R.string.cargroup_infomation_tag_car);
		liftString = resources.getString(R.string.cargroup_infomation_tag_life);
		sp_18 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_18);
		popRewardString = resources.getString(R.string.consult_add_reward_info);
		amount = 0;
		project = getString(R.string.maintenance_project_suffix);
		// The reply word is padded with spaces so it reads as a separator, e.g. "Tom" + replay +
		// "Ann".
		replay = " " + getString(R.string.maintenance_reply) + " ";
		orangeColor = resources.getColor(R.color.bg_maintenance_service_type);
		greenColor = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		grayColor = resources.getColor(com.renvenix.golo3.map.R.color.gray_text_color);
		male = resources.getDrawable(R.drawable.friends_male);
		feMale = resources.getDrawable(R.drawable.friends_female);
		loadDrawable = resources.getDrawable(R.drawable.golo_other_default_image);
		consultSolved = resources.getDrawable(R.drawable.maintenance_solved);
		consultAccepted = resources.getDrawable(R.drawable.consult_accept);

		/**
		 * 长按评论时的操作菜单
		 */
		tmpStrings = new String[] { getString(R.string.copy_string) };

		finalBitmap = new FinalBitmap(context);
		// Get-or-create: the shared RepairLogic instance is reused if one exists, otherwise one is
		// created and registered for later screens.
		repairLogic = Singlton.getInstance(RepairLogic.class);
		if (repairLogic == null) {
			repairLogic = new RepairLogic(context);
			Singlton.setInstance(repairLogic);
		}
		loginLogic = Singlton.getInstance(LoginLogic.class);
		// Only LoginLogic event 1 is forwarded here; the listener redraws the screen when the
		// login result code is 0.
		loginLogic.addListener(listener, 1);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		// Events 2, 17, 39 and 40 are all handled in the listener's RepairLogic branch: reply
		// result, details, reward increase and reward cancel.
		repairLogic.addListener(listener, 2, 17, 39, 40);
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if (orderLogic == null) {
			orderLogic = new OrderLogic(context);
			Singlton.setInstance(orderLogic);
		}
		// Event 3 delivers the red packet balance used by the reward popup.
		orderLogic.addListener(listener, 3);
		// The loading view stays up until the listener receives event 17, which hides it on
		// success and on failure.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		repairLogic.getMaintenanceDetails(repairInfo.getId());
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		// Dismissing and clearing the popup lets the next showAddMoneyPop build a new one.
		case R.id.add_cancle:
			if (addMoneyPop != null) {
				addMoneyPop.dismiss();
				addMoneyPop = null;
			}
			break;
		case R.id.add_sure:
			// Only a positive amount is sent, formatted by String.valueOf(double), e.g. 10 becomes
			// "10.0"; the outcome arrives as event 39.
			if (amount > 0) {

				if (addMoneyPop != null) {
					addMoneyPop.dismiss();
					addMoneyPop = null;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("post_id", repairInfo.getId());
				params.put("amount", String.valueOf(amount));
				repairLogic.increaseReward(params);
			} else {
				Toast.makeText(context, R.string.emergency_addmoney_notnull, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_head_image:
		case R.id.user_name_text:
			showUserInfo(postUserInfo);
			break;

		case R.id.maintain_increase_reward:
			// 点击增加悬赏
			orderLogic.getMyRedPackSum();
			// 弹出增加悬赏弹框
			showAddMoneyPop();
			break;
		case R.id.maintain_cancel_reward:// 放弃悬赏
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The right button confirms; only then is cancelReward sent, and its result comes back
			// as event 40.
			dialog = new NormalDialog(context, null, getString(R.string.consult_cancel_reward_info), getString(R.string.gre_cancel),
					getString(com.renvenix.golo3.business.R.string.confirm));
			dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

				@Override
				public void rightClick() {
					dialog.dismiss();
					repairLogic.cancelReward(repairInfo.getId());
				}

				@Override
				public void leftClick() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.my_location_tvw:
			// Opens the location screen with the post's coordinates.
			GoloIntentManager.startLocation(context, new LcLatlng(repairInfo.getLatitude(), repairInfo.getLongitude()));
			break;
		case R.id.voice_descrip_lyt:
			// The animation is reset before playback so it starts from its first frame.
			initVoice();
			voicePlayImpl.play(repairInfo.getVoiceUrl());
			break;
		case R.id.check_report_title:
			WebViewEntity entity = new WebViewEntity();
			entity.setUrl(repairInfo.getReport_url());
			entity.setTitle(repairInfo.getReport());
			GoloIntentManager.startWebView(context, entity);
			break;
		// This view has two roles: while all comments are shown it opens the reply popup; while
		// the adopted list is shown it switches back to all comments.
		case R.id.replay_text:
			if (repairInfo != null) {
				if (isShowComment) {
					// Replying needs a logged-in user; otherwise the login screen opens and
					// nothing is sent.
					if (!userInfoManager.checkIsLogin()) {
						showActivity(context, LoginActivity.class);
						return;
					}
					CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

						@Override
						public void commentSend(String content) {
							// Blank or whitespace-only text is rejected with a toast and never
							// sent.
							if (Utils.isEmpty(content.trim())) {
								Toast.makeText(context, resources.getString(R.string.forum_reply_input_body), Toast.LENGTH_SHORT).show();
							} else {
								CommentInfo commentShare = new CommentInfo();
								commentShare.setUid(userInfoManager.getUserId());
								commentShare.setContent(content);
								commentShare.setContent_type("0");
								// A target user is set only when the post belongs to someone else,
								// so the poster's own comments carry no to_uid.
								if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
									commentShare.setTo_uid(repairInfo.getUid());
								}
								// The send result comes back as event 2, which adds the comment to
								// the list.
								repairLogic.commentOrReplay(commentShare, repairInfo);
							}
						}

						@Override
						public void voiceSend(String audioPath, String time) {

						}

					};
					if (!repairInfo.getUid().equals(userInfoManager.getUserId())) {
						// For someone else's post the popup hint reads reply word plus the
						// poster's name; showNickName returns an empty name when the poster is not
						// in userMap.
						new CommentPopupWindow(context, commentListener, (replay + showNickName(userMap.get(repairInfo.getUid()))), new Object[] { new byte[0] });
					} else {
						new CommentPopupWindow(context, commentListener, "", new Object[] { new byte[0] });
					}
				} else {
					// Switching back: the reply label turns green, the adopt label gray, and the
					// adapter shows every comment with reply buttons.
					isShowComment = true;
					setTextViewNumColor(replay_text, greenColor, replyCount + "", getString(R.string.maintenance_reply_count));
					setTextViewNumColor(adopt_text, grayColor, adoptCount + "", getString(R.string.maintenance_adopt_count));
					adapter.setData(repairInfo.getComments());
				}
			}
			break;
		case R.id.adopt_text:
			// Nothing happens when the post has no comments.
			if (repairInfo == null || repairInfo.getComments() == null || repairInfo.getComments().size() < 1)
				return;
			// An unsolved post, with is_solved empty or "0", opens the adoption screen; a solved
			// one toggles to the adopted list.
			if (Utils.isEmpty(repairInfo.getIs_solved()) || repairInfo.getIs_solved().equals("0")) {
				// 采纳评论
				List<CommentInfo> tempInfos = new ArrayList<CommentInfo>();
				CommentInfo tempInfo = null;
				for (int i = 0; i < repairInfo.getComments().size(); i++) {
					tempInfo = repairInfo.getComments().get(i);
					// The current user's own comments are left out, since only other people's
					// answers can be adopted.
					if (!tempInfo.getUid().equals(userInfoManager.getUserId())) {
						tempInfos.add(tempInfo);
					}
				}
				// If every comment is the user's own, the filtered list is empty and no screen
				// opens.
				if (tempInfos.size() > 0) {
					Intent intent = new Intent(this, MaintenanceAdoptCommentActivity.class);
					intent.putExtra("adopt_comment", (ArrayList<CommentInfo>) tempInfos);
					intent.putExtra("user", (HashMap<String, UserInfo>) repairLogic.userInfos);
					intent.putExtra("post_id", repairInfo.getId());
					// Request code 10 is matched in onActivityResult to reload the post after an
					// adoption.
					startActivityForResult(intent, 10);
				}
			} else {
				// Only switches when the full list is showing; tapping again while the adopted
				// list is shown does nothing.
				if (isShowComment) {
					isShowComment = false;
					setTextViewNumColor(replay_text, grayColor, replyCount + "", getString(R.string.maintenance_reply_count));
					setTextViewNumColor(adopt_text, greenColor, adoptCount + "", getString(R.string.maintenance_adopt_count));
					adapter.setData(adoptCommentInfos);
				}

			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		if (voicePlayImpl != null) {
			// Stops any playing voice clip when the screen leaves the foreground.
			voicePlayImpl.stopPlay();
		}
	}

	/**
	 * 设置标题右侧显示按钮
	 * 
	 * @param repairInfo
	 */
	private void resetTitle(final RepairInfo repairInfo) {

		// Reward buttons appear only to the poster, and only while is_solved is exactly "0";
		// everyone else sees neither.
		if (!StringUtils.isEmpty(repairInfo.getUid()) && repairInfo.getUid().equals(userInfoManager.getUserId()) && "0".equals(repairInfo.getIs_solved())) {
			// Cancel is offered only when there are no comments and the reward parses to non-zero,
			// e.g. reward "15" with no comments shows both buttons, while reward "0" or one
			// comment shows only increase; a non-numeric reward makes parseDouble throw.
			if (!repairInfo.hasComment() && repairInfo.getReward() != null && Double.parseDouble(repairInfo.getReward()) != 0) {
				maintain_increase_reward.setVisibility(View.VISIBLE);
				maintain_cancel_reward.setVisibility(View.VISIBLE);
			} else {
				maintain_increase_reward.setVisibility(View.VISIBLE);
				maintain_cancel_reward.setVisibility(View.GONE);
			}
		} else {
			maintain_increase_reward.setVisibility(View.GONE);
			maintain_cancel_reward.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化title栏
		// 如果是用户自己发起的我要维修，则增加悬赏和放弃悬赏显示处理
		if (repairInfo != null) {

			resetTitle(repairInfo);

			// A new adapter is built on every redraw that has comments, and the view resets to the
			// full list; with no comments the earlier adapter, if any, is kept.
			if (repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
				listView.setVisibility(View.VISIBLE);
				adapter = new CommentAdapter();
				isShowComment = true;
				listView.setAdapter(adapter);
				adapter.setData(repairInfo.getComments());
			}
			adoptCommentInfos = repairInfo.getAcceptComments();
			// From here on userMap and repairLogic.userInfos are the same map.
			userMap = repairLogic.userInfos;
			progressDialog = new ProgressDialog(this);
			progressDialog.setContentView(com.renvenix.golo3.map.R.layout.loading_layout);

			String uid = repairInfo.getUid();
			postUserInfo = userMap.get(uid);
			if (postUserInfo != null) {
				String face_url = postUserInfo.getUserFace().getThumb_url();
				if (StringUtils.isEmpty(face_url)) {
					userHeadImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				} else {
					finalBitmap.display(userHeadImage, face_url);
				}
				userNameText.setText(postUserInfo.getNick_name());
				// A sex value of "0" shows the female icon; any other value shows the male icon.
				userNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, postUserInfo.getSex().equals("0") ? feMale : male, null);
			}

			// The checked badge shows only when is_checked is exactly 1.
			if (repairInfo.getIs_checked() == 1) {
				golo_checked.setVisibility(View.VISIBLE);
			} else {
				golo_checked.setVisibility(View.GONE);
			}
			timeText.setText(DateUtil.formatTimeForOverSeaUser(repairInfo.getCreated()));

			String carInfo = repairInfo.getCar_info();
			// The label row is hidden only when both car info and consult type are empty;
			// otherwise its old labels are removed so repeated redraws do not stack duplicates.
			if (StringUtils.isEmpty(carInfo) && StringUtils.isEmpty(repairInfo.getConsult_type())) {
				layout_vehicleBrand_and_serviceType.setVisibility(View.GONE);
			} else {
				layout_vehicleBrand_and_serviceType.setVisibility(View.VISIBLE);
				layout_vehicleBrand_and_serviceType.removeAllViews();
			}

			if (!StringUtils.isEmpty(carInfo)) {
				// 如果车辆信息不为空，则显示车辆信息
				TextView txCarBrandName = new TextView(this);
				txCarBrandName.setTextSize(14);
				txCarBrandName.setTextColor(getResources().getColor(R.color.black_font_color));
				txCarBrandName.setGravity(Gravity.CENTER);
				txCarBrandName.setText(carInfo);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
				params.rightMargin = dp_5;
				layout_vehicleBrand_and_serviceType.addView(txCarBrandName, params);
			}
			// The business type label is added only when the app ID equals "121" and a consult
			// type is present.
			if ("121".equals(ApplicationConfig.APP_ID) && !StringUtils.isEmpty(repairInfo.getConsult_type())) {
				setBusinessTypeView(layout_vehicleBrand_and_serviceType, repairInfo.getConsult_type());
			}

			String location = repairInfo.getPlace();
			if (!StringUtils.isEmpty(location)) {
				myLocationText.setVisibility(View.VISIBLE);
				myLocationText.setText(location);
			} else {
				myLocationText.setVisibility(View.GONE);
			}

			// The distance is stored in the field so event 17 can copy it onto each freshly loaded
			// RepairInfo, which the listener does with setDistance.
			if (StringUtils.isEmpty(repairInfo.getDistance())) {
				distance_tvw.setVisibility(View.GONE);
				distance = "";
			} else {
				distance = repairInfo.getDistance();
				distance_tvw.setVisibility(View.VISIBLE);
				distance_tvw.setText(Utils.getDistance(distance));
			}
			MaintenanceShared maintenanceShared = repairInfo.getMaintenanceShared();
			if (maintenanceShared != null && !TextUtils.isEmpty(maintenanceShared.getStrType())) {
				mainTenanceProjectText.setVisibility(View.VISIBLE);
				// The project suffix string is a format template filled with the maintenance type
				// text.
				mainTenanceProjectText.setText(String.format(project, maintenanceShared.getStrType()));
			} else {
				mainTenanceProjectText.setVisibility(View.GONE);
			}
			// The voice row shows whenever voice entries exist, but it is clickable only when a
			// playable URL is present.
			if (repairInfo.getVoice() != null && repairInfo.getVoice().size() > 0) {
				voice_descrip_lyt.setVisibility(View.VISIBLE);
				if (repairInfo.getVoiceUrl() != null) {
					text_voice.setText(repairInfo.getVoiceLong());
					voice_descrip_lyt.setClickable(true);
				} else {
					text_voice.setText("");
					voice_descrip_lyt.setClickable(false);
				}
			} else {
				voice_descrip_lyt.setVisibility(View.GONE);
			}

			String content = repairInfo.getContent();
			if (!TextUtils.isEmpty(content)) {
				contentText.setText(content);
			} else {
				contentText.setVisibility(View.GONE);
			}

			setMoreImageShow(repairInfo);
			// replyCount is the plain comment count and feeds the reply label below.
			if (repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
				replyCount = repairInfo.getComments().size();
			} else {
				replyCount = 0;
			}
			setTextViewNumColor(replay_text, greenColor, replyCount + "", getString(R.string.maintenance_reply_count));

			// Any is_solved value other than empty or "0" counts as solved.
			if (!Utils.isEmpty(repairInfo.getIs_solved()) && !repairInfo.getIs_solved().equals("0")) {
				img_solved.setVisibility(View.VISIBLE);
				// The accepted badge replaces the solved badge when the logged-in user is among
				// the authors of the accepted comments.
				if (userInfoManager.checkIsLogin() && !StringUtils.isEmpty(repairInfo.getAdopt_comment_id()) && repairInfo.getAcceptCommentUserIds().contains(userInfoManager.getUserId())) {
					img_solved.setImageDrawable(consultAccepted);
				} else {
					img_solved.setImageDrawable(consultSolved);
				}
				adopt_text.setVisibility(View.VISIBLE);
				adopt_div.setVisibility(View.VISIBLE);
				// adoptCount changes only when an adopted list is present; otherwise it keeps its
				// earlier value, 0 at start.
				if (adoptCommentInfos != null && adoptCommentInfos.size() > 0) {
					adoptCount = adoptCommentInfos.size();
				}
				// Capped so the label never shows more adopted than total comments, e.g. 3 adopted
				// with 2 comments shows 2.
				if (adoptCount > replyCount) {
					adoptCount = replyCount;
				}
				setTextViewNumColor(adopt_text, grayColor, adoptCount + "", getString(R.string.maintenance_adopt_count));
			} else {
				img_solved.setVisibility(View.GONE);
				String curUserId = userInfoManager.getUserId();
				// On an unsolved post, the poster sees the accept-advice label once comments
				// exist; others see no adopt label.
				if (repairInfo.getUid().equals(curUserId) && repairInfo.getComments() != null && repairInfo.getComments().size() > 0) {
					adopt_text.setVisibility(View.VISIBLE);
					adopt_div.setVisibility(View.VISIBLE);
					adopt_text.setText(R.string.report_accept_advice);
				} else {
					adopt_text.setVisibility(View.GONE);
					adopt_div.setVisibility(View.GONE);
				}
			}
			String report = repairInfo.getReport();
			if (!StringUtils.isEmpty(report)) {
				reportLinkText.setVisibility(View.VISIBLE);
				// The whole report title is colored green, since the colored part equals the full
				// text.
				reportLinkText.setText(getSpannableString(report, report, greenColor, 0));
			} else {
				reportLinkText.setVisibility(View.GONE);
			}

			// 悬赏
			maintain_hongbao.setVisibility(View.VISIBLE);
			String curReward = repairInfo.getReward();
			if (curReward == null) {
				curReward = "0";
			} else {
				// The reward is cut to a whole number for display, e.g. "12.5" shows as "12".
				curReward = ((int) Double.parseDouble(curReward)) + "";
			}
			String rewardAllStr = String.format(resources.getString(R.string.maintain_hongbao), curReward);
			// The number is shown in orange at the sp_18 size.
			maintain_hongbao.setText(getSpannableString(rewardAllStr, curReward, orangeColor, sp_18));

			// 扫描次数
			setTextViewNumColor(check_people_tvw, grayColor, String.valueOf(repairInfo.getLook()), getString(R.string.maintenance_scan_count));

		}
	}

	/** 显示增加悬赏 */
	private void showAddMoneyPop() {
		// The popup width is nine tenths of the screen width, e.g. 1080 px gives 972 px.
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		View view = inflater.inflate(R.layout.add_money_pop, null);

		// A popup is built only if none exists; the dismiss listener clears the field, so each
		// opening normally builds a new one.
		if (addMoneyPop == null) {
			addMoneyPop = new PopupWindow(view, width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		addMoneyPop.setFocusable(true);
		addMoneyPop.setOutsideTouchable(true);
		addMoneyPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addMoneyPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background is set so touches outside the popup dismiss it.
		addMoneyPop.setBackgroundDrawable(new BitmapDrawable());
		addMoneyPop.showAtLocation(bodyView, Gravity.CENTER, 0, 0);
		// Dims the window behind the popup; onDismiss restores full opacity.
		resetBgAlpha(0.5f);
		view.findViewById(R.id.add_cancle).setOnClickListener(this);
		view.findViewById(R.id.add_sure).setOnClickListener(this);
		popTextReward = (TextView) view.findViewById(R.id.txt_add_reward);
		popTextReward.setVisibility(View.VISIBLE);

		// The first character of the formatted price is dropped and the rest cut to a whole
		// number, e.g. a balance of 30.0 shows as "30".
		String rewardString = StringUtils.getFormatPriceMoney(String.valueOf((int) enableRed)).substring(1);
		rewardString = String.valueOf((int) Double.parseDouble(rewardString));

		String rewardAllStr = String.format(popRewardString, rewardString);

		popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));
		RadioGroup group = (RadioGroup) view.findViewById(R.id.radiobuttons);
		((RadioButton) view.findViewById(R.id.rButton1)).setText("5");
		((RadioButton) view.findViewById(R.id.rButton2)).setText("10");
		((RadioButton) view.findViewById(R.id.rButton3)).setText("15");
		((RadioButton) view.findViewById(R.id.rButton4)).setText("20");
		((RadioButton) view.findViewById(R.id.rButton5)).setText("25");

		add_money = (EditText) view.findViewById(R.id.add_money);
		// Number keyboard with a decimal point for typed amounts.
		add_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// The post's current reward, cut to a whole number, is shown as the hint inside the input.
		String currentReward = StringUtils.getFormatPriceMoney(repairInfo.getReward()).substring(1);
		currentReward = ((int) Double.parseDouble(currentReward)) + "";

		String imgStr = String.format(getString(R.string.maintain_hongbao), currentReward);

		add_money.setHint(getSpannableString(imgStr, currentReward, resources.getColor(R.color.bg_maintenance_service_type), sp_18));
		// 监听输入的金额
		add_money.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			/**
			 * 金额最多保留两位小数
			 */
			public void afterTextChanged(Editable s) {
				// Runs after every edit: trims to two decimals, then checks the amount against the
				// balance and updates the remaining-balance text.
				String add_tag = add_money.getEditableText().toString().trim();
				if (!StringUtils.isEmpty(add_tag)) {
					try {
						// Only applies when digits follow the dot; e.g. "3.456" is cut to "3.45"
						// with the cursor moved to the end, and that setText runs this watcher
						// again with the shorter text.
						if (add_tag.contains(".") && (add_tag.indexOf(".") + 1) < add_tag.length()) {
							String[] strings = add_tag.split("\\.");
							if (!StringUtils.isEmpty(strings[1]) && strings[1].length() > 2) {
								String newRewardEdit = add_tag.substring(0, add_tag.indexOf(".") + 3);
								add_money.setText(newRewardEdit);
								add_money.setSelection(newRewardEdit.length());
							}
						}
						// Text that does not parse, such as a lone ".", throws and falls into the
						// catch, which clears the input and amount.
						final double et_double = Double.parseDouble(add_money.getEditableText().toString().trim());
						// Within the balance, the amount is kept and the remainder shown, e.g.
						// balance 30 and input 10 show 20.
						if (enableRed >= et_double) {

							amount = et_double;
							// 剩余可用的红包额
							String total = StringUtils.num2Format.format(enableRed - et_double);
							String rewardString = StringUtils.getFormatPriceMoney(String.valueOf(total)).substring(1);
							rewardString = ((int) Double.parseDouble(rewardString)) + "";

							String rewardAllStr = String.format(popRewardString, rewardString);

							popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));
						} else {
							// Over the balance, the input is cleared; that setText runs the
							// watcher again, and the empty branch restores the full balance text.
							amount = 0;
							add_money.setText("");
							Toast.makeText(context, getString(R.string.hongbao_use_over_limit), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						amount = 0;
						add_money.setText("");
						Toast.makeText(context, getString(R.string.friends_input_format_success), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Empty input resets amount to 0 and shows the whole balance again.
					amount = 0;
					String rewardString = StringUtils.getFormatPriceMoney(String.valueOf(enableRed)).substring(1);
					rewardString = ((int) Double.parseDouble(rewardString)) + "";
					String rewardAllStr = String.format(popRewardString, rewardString);
					popTextReward.setText(getSpannableString(rewardAllStr, rewardString, orangeColor, 0));
				}
			}
		});
		// Clears the field so the next opening builds a new popup, and undims the window.
		addMoneyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (addMoneyPop != null) {
					addMoneyPop = null;
				}
				resetBgAlpha(1f);
			}
		});
		// A preset sets amount and writes it into the input, so the text watcher checks it against
		// the balance, e.g. 25 with a balance of 20 is cleared and amount returns to 0.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rButton1:
					amount = 5;
					break;
				case R.id.rButton2:
					amount = 10;
					break;
				case R.id.rButton3:
					amount = 15;
					break;
				case R.id.rButton4:
					amount = 20;
					break;
				case R.id.rButton5:
					amount = 25;
					break;

				default:
					break;
				}
				add_money.setText(((int) amount) + "");
			}
		});

	}

	/**
	 * 处理字符串数字的颜色
	 * 
	 * @param changeText
	 * @param rewardString
	 * @return
	 */
	private SpannableString getSpannableString(String rewardString, String changeText, int color, int size) {
		// Colors the first occurrence of changeText; if the full text contains the money unit
		// string, coloring starts at that string instead, still covering changeText's length.
		int rewardLen = changeText.length();
		// changeText must occur in rewardString; otherwise indexOf gives -1 and setSpan throws.
		int indexOfReward = rewardString.indexOf(changeText);
		if (rewardString.contains(resources.getString(R.string.car_record_money))) {
			indexOfReward = rewardString.indexOf(resources.getString(R.string.car_record_money));
		}
		SpannableString sp = new SpannableString(rewardString);
		sp.setSpan(new ForegroundColorSpan(color), indexOfReward, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// size only acts as a switch: any positive value applies the sp_18 size span.
		if (size > 0) {
			sp.setSpan(new AbsoluteSizeSpan(sp_18), indexOfReward, indexOfReward + rewardLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	/**
	 * 修改背景透明度
	 * 
	 * @param bgAlpha
	 *            1表示不透明
	 */
	private void resetBgAlpha(float bgAlpha) {

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// An alpha of 1 means fully opaque; 0.5 dims the activity window while the popup is open.
		layoutParams.alpha = bgAlpha;
		getWindow().setAttributes(layoutParams);
	}

	private void initVoice() {

		// A running animation is stopped and reset to frame 0 before the view's background is
		// fetched again.
		if (animaition != null && animaition.isRunning()) {
			animaition.stop();
			animaition.selectDrawable(0);
			animaition = null;
		}
		// voice_img's background must be an AnimationDrawable; voicePlayImpl drives it during
		// playback.
		animaition = (AnimationDrawable) voice_img.getBackground();
		animaition.selectDrawable(0);
		voicePlayImpl.setAnimaition(animaition);
	}

	/**
	 * 设置图片组显示
	 * 
	 * @param sharedInfo
	 */
	private void setMoreImageShow(RepairInfo sharedInfo) {
		// Each entry is a list whose index 0 is the thumbnail URL and index 1 the full image URL,
		// as showImg reads them.
		List<List<String>> images = sharedInfo.getImage();
		int count = 0;
		if (images == null) {
			count = 0;
		} else {
			count = images.size();
		}
		if (count > 0) {
			showImageLayout.setVisibility(View.VISIBLE);
			showImageLayout.removeAllViews();
			// A single image is shown larger, at 120 dp square, with its own click handler opening
			// index 0.
			if (count == 1) {
				int wid = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);
				int hei = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_120);

				RelativeLayout.LayoutParams singleLayoutParams = new RelativeLayout.LayoutParams(wid, hei);
				ImageView singleImageView = new ImageView(this);
				singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				showImageLayout.addView(singleImageView, singleLayoutParams);
				List<String> single = images.get(0);
				finalBitmap.display(singleImageView, single.get(0), loadDrawable, loadDrawable);
				singleImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showImg(repairInfo, 0);
					}
				});

			} else {

				for (int i = 0; i < count; i++) {

					RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(dp_80, dp_80);
					// Cells are placed by margins: four images form a 2x2 grid, any other count
					// uses three columns, e.g. i = 4 with three columns sits at column 1, row 1,
					// offset dp_80 + dp_2 both ways.
					if (count == 4) { // 四张要显示为2x2
						imageViewLayoutParams.setMargins(i % 2 * (dp_80 + dp_2), i / 2 * (dp_80 + dp_2), 0, 0);
					} else {
						imageViewLayoutParams.setMargins(i % 3 * (dp_80 + dp_2), i / 3 * (dp_80 + dp_2), 0, 0);
					}
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					showImageLayout.addView(imageView, imageViewLayoutParams);
					finalBitmap.display(imageView, images.get(i).get(0), R.drawable.golo_other_default_image, R.drawable.golo_other_default_image);
					// The tag holds the image index so the shared click handler opens the viewer
					// at that image.
					imageView.setTag(i);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							showImg(repairInfo, (Integer) v.getTag());
						}
					});
				}
				// Hides any child views past count.
				for (int j = count; j < showImageLayout.getChildCount(); j++) {
					showImageLayout.getChildAt(j).setVisibility(View.GONE);
				}
			}
		} else {
			// No images hides the whole image area.
			if (showImageLayout != null) {
				showImageLayout.setVisibility(View.GONE);
			}

		}

	}

	/** 返回跳转处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the adoption screen (request 10) with adopted set reloads
		// the post; the reload redraws through event 17.
		if (data != null && requestCode == 10 && resultCode == RESULT_OK) {
			boolean isAdopted = data.getBooleanExtra("adopted", false);
			if (isAdopted) {
				setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
				repairLogic.getMaintenanceDetails(repairInfo.getId());

			}
		}
	}

	/** 放大显示图片 */
	private void showImg(RepairInfo repairInfo, int position) {
		// Builds the viewer list from every image, full URL as uri and thumbnail as thumb, and
		// opens it at the tapped position.
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for (int i = 0; i < repairInfo.getImage().size(); i++) {
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(repairInfo.getImage().get(i).get(1));
			mesObj.setThumb(repairInfo.getImage().get(i).get(0));
			mesList.add(mesObj);
		}
		Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
		tmpIntent.putExtra("BUNDLE", mesList);
		tmpIntent.putExtra("IMAGEPOSITION", position);
		tmpIntent.setClass(MaintenanceDetailActivity.this, ShowImageDetailActivity.class);
		startActivity(tmpIntent);
	}

	/**
	 * 设置业务类型的标签
	 * 
	 * @param linearLayout
	 * @param type
	 */
	private void setBusinessTypeView(LinearLayout linearLayout, String type) {

		// Type "1" maps to the car label, "2" to the app name and "3" to the life label; any other
		// value adds a label with empty text.
		String typeString = "";
		if ("1".equals(type)) {
			typeString = carString;
		} else if ("2".equals(type)) {
			typeString = goloString;
		} else if ("3".equals(type)) {
			typeString = liftString;
		}

		int textSize = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.sp_12);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);

		SpannableString span = new SpannableString(typeString);
		int textLength = typeString.length();
		// The label uses white text at sp_12 on the service-type background color, padded dp_10
		// horizontally and dp_1 vertically.
		span.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.business.R.color.white)), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(textSize), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = new TextView(context);
		textView.setBackgroundColor(resources.getColor(R.color.bg_maintenance_service_type));
		textView.setPadding(dp_10, dp_1, dp_10, dp_1);
		textView.setTextColor(resources.getColor(com.renvenix.golo3.business.R.color.white));
		textView.setGravity(Gravity.CENTER);
		textView.setText(span);
		linearLayout.addView(textView, params);
	}

	/** 查看用户信息或进入聊天 */
	private void showUserInfo(UserInfo userInfo) {
		// A null user is ignored; a guest is sent to login instead.
		if (userInfo != null) {
			if (!userInfoManager.checkIsLogin()) {
				showActivity(context, LoginActivity.class);
			} else {
				String role = "";
				// An empty role is treated as "0"; a non-numeric role makes parseInt throw.
				if (TextUtils.isEmpty(userInfo.getRole())) {
					role = "0";
				} else {
					role = userInfo.getRole();
				}
				if (!userInfo.getUser_id().equals(userInfoManager.getUserId())) {
					// Role bits decide the chat mode: bit value 2 opens a public roster chat, else
					// bit value 1 a VMT chat, else the raw role is passed, e.g. role "3" matches 2
					// first.
					if ((Integer.parseInt(role) & 2) == 2) {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), showNickName(userInfo), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
						intent.putExtra("Conversation", "Conversation");
						startActivity(intent);
					} else if ((Integer.parseInt(role) & 1) == 1) {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), showNickName(userInfo), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", MessageContent.ROSTER_VMT);
						intent.putExtra("Conversation", "Conversation");
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(userInfo.getUser_id(), showNickName(userInfo), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", role);
						startActivity(intent);
					}

				} else {
					// Tapping one's own avatar opens the shop detail in the seller app and the
					// personal information screen otherwise.
					if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
						GoloIntentManager.startShopDetailActivity(context);
					} else {
						Intent informationIntent = new Intent(context, InformationAty.class);
						informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						informationIntent.putExtra("INFOMATION_SKIP_TARGET_KEY", userInfo.getUser_id());
						startActivity(informationIntent);
					}
				}

			}
		}
	}

	/**
	 * 显示昵称
	 * 
	 * @param friendInfo
	 * @return
	 */
	private String showNickName(UserInfo friendInfo) {
		String userNickName;
		String userRemark;
		// The name falls back from nickname to user name to user id, skipping blank values; a null
		// user gives an empty string.
		if (friendInfo == null) {
			userNickName = "";
		} else {
			userNickName = friendInfo.getNick_name();
			userRemark = friendInfo.getUser_name();
			if (TextUtils.isEmpty(userNickName) || userNickName.trim().equals("")) {
				if (TextUtils.isEmpty(userRemark) || userRemark.trim().equals("")) {
					userNickName = friendInfo.getUser_id();
				} else {
					userNickName = userRemark;
				}
			}
		}

		return userNickName;
	}

	@Override
	protected void leftClick() {

		// The result is set before leaving, so the caller always receives RESULT_OK.
		setResultIntent();
		super.leftClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key press, not only back, sets RESULT_OK before normal handling.
		setResultIntent();
		return super.onKeyDown(keyCode, event);
	}

	public void setResultIntent() {

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

	/** 设置文本并高亮其中的数字 */
	private void setTextViewNumColor(TextView textView, int textColor, String count, String res) {
		// The count is formatted into the template and its first occurrence is colored yellow,
		// while the rest uses textColor; if the same digits appear earlier in the template, that
		// earlier spot is colored instead.
		String strQuotedPriceCount = String.format(res, count);
		SpannableStringBuilder builder = new SpannableStringBuilder(strQuotedPriceCount);
		int countIndex = strQuotedPriceCount.indexOf(count);
		builder.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal)), countIndex, count.length() + countIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setTextColor(textColor);
		textView.setText(builder);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops RepairLogic, removes this listener and frees the image memory cache; the other
		// logic objects also drop this listener so no events reach a destroyed activity.
		if (repairLogic != null) {
			repairLogic.destroy();
			repairLogic.removeListener(listener);
			finalBitmap.clearMemoryCache();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
		if (loginLogic != null) {
			loginLogic.removeListener(listener);
		}
		if (orderLogic != null) {
			orderLogic.removeListener(listener);
		}
	}

	/**
	 * Handles the comment long-press menu; position 0 copies the pressed comment's text to the
	 * clipboard and closes the menu.
	 */
	class MyListeners implements AdapterView.OnItemClickListener {
		private TextView textView;

		public MyListeners(TextView v) {
			textView = v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			switch (position) {
			case 0:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(textView.getText());
				shareoperatedialog.dismiss();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * One listener serves all three logic objects; it first dispatches on the sender's type, then
	 * on the event ID.
	 */
	private PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {

			if (sender instanceof RepairLogic) {
				switch (eventID) {
				case 2:
					// A reply succeeded when args[0] is "suc"; args[1] then holds the sent
					// CommentInfo.
					if (((String) args[0]).equals("suc")) {
						Toast.makeText(context, R.string.maintenance_reply_suc, Toast.LENGTH_SHORT).show();
						// The cached list copy of this post, found by position and id, is
						// preferred; otherwise the new comment is inserted at the top of the local
						// list.
						if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null
								&& repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
							repairInfo = repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId());
						} else {
							CommentInfo commentInfo = (CommentInfo) args[1];
							if (repairInfo.getComments() == null) {
								repairInfo.setComments(new ArrayList<CommentInfo>());
							}
							if (commentInfo != null) {
								repairInfo.getComments().add(0, commentInfo);
							}
						}
						if (repairInfo != null && repairInfo.getComments() != null && !repairInfo.getComments().isEmpty()) {
							replyCount = repairInfo.getComments().size();
							setTextViewNumColor(replay_text, greenColor, String.valueOf(replyCount), getString(R.string.maintenance_reply_count));

							listView.setVisibility(View.VISIBLE);
							// The adapter is created on the first comment; its list is assigned
							// directly, without changing isShowComment.
							if (adapter == null) {
								adapter = new CommentAdapter();
								listView.setAdapter(adapter);
								adapter.commentInfos = repairInfo.getComments();
							} else {
								adapter.commentInfos = repairInfo.getComments();
							}
							adapter.notifyDataSetChanged();
						} else {
							replyCount = 0;
							Toast.makeText(context, resources.getString(R.string.public_no_evaluate), Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(context, R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				case 17:
					setLoadViewVisibleOrGone(false);
					// On success args[1] is the loaded RepairInfo; a null value or any failure
					// shows the not-found view.
					if (((String) args[0]).equals("suc")) {
						if (args[1] != null) {
							repairInfo = (RepairInfo) args[1];
							// The distance saved from the previous redraw is copied onto the new
							// object.
							repairInfo.setDistance(distance);
							initData();
						} else {
							showNodataView(null, R.string.maintenance_post_not_exist);
						}
					} else {
						showNodataView(null, R.string.maintenance_post_not_exist);
					}
					break;
				case 39: // 增加悬赏成功 刷新处理
					String suc = (String) args[0];
					if ("suc".equals(suc)) {
						// The cached list copy is used if present; otherwise the added amount is
						// summed with the old reward and stored as a whole number, e.g. reward
						// "10" plus 5.5 stores "15".
						if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null
								&& repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
							repairInfo = repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId());
						} else {
							if (!StringUtils.isEmpty(repairInfo.getReward())) {
								amount = amount + Double.parseDouble(repairInfo.getReward());
							}
							repairInfo.setReward(String.valueOf((int) amount));
						}

						// 刷新
						initData();
						Toast.makeText(context, resources.getString(R.string.consult_increase_reward_suc), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, resources.getString(R.string.emergency_addmoney_fail), Toast.LENGTH_SHORT).show();
					}
					break;
				case 40: // 取消悬赏

					String cancel_reward = (String) args[0];
					if ("suc".equals(cancel_reward)) {
						if (repairLogic.getCurSharedListInfo(position) != null && repairLogic.getCurSharedListInfo(position).getRepairInfos() != null
								&& repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId()) != null) {
							repairInfo = repairLogic.getCurSharedListInfo(position).getRepairInfos().get(repairInfo.getId());
						} else {
							// Without a cached copy the reward is set to "0" locally, which also
							// hides the cancel button on redraw.
							repairInfo.setReward("0");
						}

						initData();
						Toast.makeText(context, resources.getString(R.string.consult_cancel_reward_suc), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, resources.getString(R.string.consult_cancel_reward_fail), Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			} else if (sender instanceof LoginLogic) {
				switch (eventID) {
				// 登录
				case 1:
					int code = Integer.valueOf(args[0].toString());
					// A result code of 0 redraws the screen, since the logged-in user decides the
					// reward buttons, the accepted badge and the adopt label.
					if (code == 0) {
						resetTitle(repairInfo);
						initData();
					}
					break;
				default:
					break;
				}
			} else if (sender instanceof OrderLogic) {
				String suc = (String) args[0];
				switch (eventID) {
				case 3:
					// This event compares against "succ"; args[1] is the balance as a string,
					// parsed into enableRed and shown in the popup text.
					if ("succ".equals(suc)) {
						String result = (String) args[1];
						enableRed = Double.parseDouble(result);
						// 增加提示信息
						String rewardString = String.format(getString(R.string.consult_add_reward_info), (int) enableRed + "");
						popTextReward.setText(getSpannableString(rewardString, (int) enableRed + "", orangeColor, 0));

					} else {
						// On failure the balance is 0, so any typed amount exceeds it.
						enableRed = 0;
					}
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Distance of the post, kept between detail reloads.
	 */
	private String distance;

	private class CommentAdapter extends BaseAdapter {
		/**
		 * Public so the listener can swap the list directly; may be null after setData(null),
		 * which getCount treats as empty.
		 */
		public List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();

		public CommentAdapter() {
		}

		public void setData(List<CommentInfo> infos) {
			commentInfos = infos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return commentInfos == null ? 0 : commentInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return commentInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.maintenance_detail_item, null);
				holder.user_head_image = (ImageView) convertView.findViewById(R.id.user_head_image);
				holder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
				holder.tv_time_text = (TextView) convertView.findViewById(R.id.tv_time_text);
				holder.tv_reply_text = (TextView) convertView.findViewById(R.id.tv_reply_text);
				holder.tv_do_reply = (TextView) convertView.findViewById(R.id.tv_do_reply);
				holder.dividerLine = convertView.findViewById(R.id.dividerLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row but the last shows a divider.
			if (position < commentInfos.size() - 1) {
				holder.dividerLine.setVisibility(View.VISIBLE);
			} else {
				holder.dividerLine.setVisibility(View.INVISIBLE);
			}
			final CommentInfo commentInfo = commentInfos.get(position);
			// The author is looked up in repairLogic.userInfos; when absent, the avatar and name
			// are not set for this row.
			final UserInfo user = repairLogic.userInfos.get(commentInfo.getUid());
			final String comment_uid = commentInfo.getUid();
			String to_uid = commentInfo.getTo_uid();
			final String content = commentInfo.getContent();
			ArrayList<int[]> indexs = new ArrayList<int[]>();
			String nickname;
			String replayNickName;
			if (user != null) {
				String face_url = user.getUserFace().getThumb_url();
				// A literal "null" URL is treated as missing and shows the default head.
				if (TextUtils.isEmpty(face_url) || face_url.equals("null")) {
					holder.user_head_image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				} else {
					finalBitmap.display(holder.user_head_image, face_url);
				}
				StringBuffer buffer = new StringBuffer();
				nickname = user.getNick_name();
				SpannableString sp;

				// An empty or "0" to_uid means a plain comment, so only the author's name is
				// shown, in green.
				if (TextUtils.isEmpty(to_uid) || to_uid.equals("0")) {
					buffer.append(nickname);
					indexs.add(new int[] { 0, nickname.length() });
					sp = new SpannableString(buffer.toString());
					holder.user_name_text.setTextColor(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color));

				} else {
					holder.user_name_text.setTextColor(resources.getColor(com.renvenix.golo3.business.R.color.white));
					UserInfo replayUserInfo = userMap.get(to_uid);
					if (replayUserInfo == null) {
						// The header reads author, reply word, target; the target is shown by
						// nickname when known, otherwise by raw id, e.g. author "Tom" with a
						// 7-character reply word puts the target at index 10.
						buffer.append(nickname).append(replay).append(to_uid);
						indexs.add(new int[] { 0, nickname.length() });
						indexs.add(new int[] { (nickname + replay).length(), (nickname + replay + to_uid).length() });
					} else {
						replayNickName = replayUserInfo.getNick_name();
						buffer.append(nickname).append(replay).append(replayNickName);
						indexs.add(new int[] { 0, nickname.length() });
						indexs.add(new int[] { (nickname + replay).length(), (nickname + replay + replayNickName).length() });
					}
					sp = new SpannableString(buffer.toString());

					// The reply word is black and both names green, using the ranges saved in
					// indexs.
					sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.business.R.color.black)), nickname.length(), (nickname + replay).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color)), indexs.get(1)[0], indexs.get(1)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(new ForegroundColorSpan(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color)), indexs.get(0)[0], indexs.get(0)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.user_name_text.setText(sp);
				holder.user_head_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						showUserInfo(user);

					}
				});
			}

			// The comment text is converted by FaceProvider at the text view's current text size.
			SpannableStringBuilder spComment = FaceProvider.toSpannableString(context, content, holder.tv_reply_text.getTextSize());
			holder.tv_reply_text.setText(spComment);
			// Long press tints the text gray and opens the copy menu; closing the menu restores
			// white. Returning false leaves the long press unconsumed.
			holder.tv_reply_text.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {

					v.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.gray_bg_color));
					shareoperatedialog = new ShareOperateDialogs(MaintenanceDetailActivity.this, new MyListeners((TextView) v), tmpStrings, WindowUtils.getScreenWidthAndHeight()[0]);
					shareoperatedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							v.setBackgroundColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
						}
					});
					shareoperatedialog.show();
					return false;
				}
			});
			// The comment's created value is in seconds; multiplying by 1000L gives milliseconds
			// and keeps the product in long arithmetic.
			holder.tv_time_text.setText(DateUtil.formatTimeForOverSeaUser(commentInfo.getCreated() * 1000L));
			holder.tv_do_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!userInfoManager.checkIsLogin()) {
						showActivity(context, LoginActivity.class);
						return;
					}
					CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

						@Override
						public void commentSend(String content) {
							if (Utils.isEmpty(content.trim())) {
								Toast.makeText(context, resources.getString(R.string.forum_reply_input_body), Toast.LENGTH_SHORT).show();
							} else {
								CommentInfo commentShare = new CommentInfo();
								commentShare.setUid(userInfoManager.getUserId());
								commentShare.setContent(content);
								commentShare.setContent_type("0");
								// A reply targets the comment's author unless the author is the
								// current user.
								if (!comment_uid.equals(userInfoManager.getUserId())) {
									commentShare.setTo_uid(comment_uid);
								}
								repairLogic.commentOrReplay(commentShare, repairInfo);
								// The list is refreshed now, but the new comment only appears once
								// event 2 updates the data.
								CommentAdapter.this.notifyDataSetChanged();
							}
						}

						@Override
						public void voiceSend(String audioPath, String time) {

						}

					};
					if (!comment_uid.equals(userInfoManager.getUserId())) {
						new CommentPopupWindow(context, commentListener, replay + showNickName(user), new Object[] { new byte[0] });
					} else {
						new CommentPopupWindow(context, commentListener, "", new Object[] { new byte[0] });
					}
				}

			});
			// Reply buttons show only in the all-comments view, not in the adopted list.
			if (isShowComment) {
				holder.tv_do_reply.setVisibility(View.VISIBLE);
			} else {
				holder.tv_do_reply.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Caches one comment row's child views in its tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		ImageView user_head_image;
		TextView user_name_text;
		TextView tv_reply_text;
		TextView tv_time_text;
		TextView tv_do_reply;
		View dividerLine;
	}
}
