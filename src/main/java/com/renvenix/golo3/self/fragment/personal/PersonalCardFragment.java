/*
 * Shows the signed-in user's personal card: a QR code, level, points, driving tags, often-seen
 * place, login and register times, honor count, and up to three car groups and activities. The
 * fragment registers with the UserInfoManager singleton for event 4 when its view is created, and
 * removes itself in onDestroy. When it becomes visible with no user loaded, it shows a progress
 * dialog and calls initData. initData either renders the cached user when offline or asks the
 * manager to fetch from the network. Event 4 in onMessageReceive stores the user and calls
 * loadingData, which fills the views and closes the dialog. Clicks do nothing until a user has
 * been stored.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

public class PersonalCardFragment extends ViewPagerFragment implements View.OnClickListener, PropertyListener {

	/**
	 * Host activity captured in onAttach; init and every intent use it, so it must be set before
	 * onCreateView runs.
	 */
	private Activity myactivity;
	private TextView txtLevel, txtPoints, txtOffenAppear, txtLoginTime, txtRegisterTime, txtHelp, txtHonor;
	private ImageView imgViewQRcode;
	private LinearLayout llGroup, llActivity;
	private RelativeLayout rlsCarGroup, rlsActivity;
	private ImageView imgViewActivity;
	private View iclHonor, iclDriveTag;
	private RelativeLayout rlEmergency, rlHonor, rlQrCode, rlDriveTag, rlDriveTime, rlDriveTimeLenth, rlDriveLenth, rlDriveSpeed, rlDriveRange,
			rlDriveWear, rlDriveAct;
	private TextView txtlineCarGroup, txtlineActivity, txtlineHelp, txtlineHonor, txtDriveTimeLenth, txtDriveTime,
			txtDriveLenth, txtDriveSpeed, txtDriveRange, txtDriveWear, txtDriveAct, txtlineDriveTimeLenth, txtlineDriveTime, txtlineDriveLenth,
			txtlineDriveSpeed, txtlineDriveRange, txtlineDriveWear, txtlineDriveAct;
	/**
	 * Image loader used for group and activity thumbnails; onDestroy nulls it, and onPause and
	 * onResume skip it after that.
	 */
	private FinalBitmap utils;
	private BitmapDisplayConfig headConfig;
	/**
	 * QR bitmap built in loadingData; this fragment recycles it in onDestroy.
	 */
	private Bitmap myQRBitmap;
	/**
	 * File the QR bitmap was saved to; onClick opens the image viewer only when it is non-empty.
	 */
	private String myQRCodePath;
	/**
	 * Stays null until data is loaded; while null, onClick ignores every tap and
	 * setUserVisibleHint keeps retrying the load.
	 */
	private UserInfo user;
	/**
	 * Four thumbnail slots each for car groups and activities, and their name labels, filled by
	 * index in init and read by index in loadingData and onClick.
	 */
	private ArrayList<ImageView> imgviewCarGroup_list;
	private ArrayList<TextView> groupNameList, activityNameList;
	private ArrayList<ImageView> imgviewActivity_list;
	private ImageView imgviewGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.personalinformation_card, container, false);
		// Subscribes only to event 4, the one onMessageReceive handles; onDestroy removes the same
		// event id.
		Singlton.getInstance(UserInfoManager.class).addListener(this, new int[] { 4 });
		init(contentView);
		return contentView;
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	private void init(View view) {
		rlQrCode = (RelativeLayout) view.findViewById(R.id.layout_qr_code);
		txtLevel = (TextView) view.findViewById(R.id.txtLevel);
		txtPoints = (TextView) view.findViewById(R.id.txtPoints);
		txtOffenAppear = (TextView) view.findViewById(R.id.txtOffenAppear);
		txtLoginTime = (TextView) view.findViewById(R.id.txtLoginTime);
		txtRegisterTime = (TextView) view.findViewById(R.id.txtRegisterTime);
		txtHelp = (TextView) view.findViewById(R.id.txtHelp);
		txtHonor = (TextView) view.findViewById(R.id.txtHonour);
		txtlineCarGroup = (TextView) view.findViewById(R.id.txtlineCarGroup);
		txtlineActivity = (TextView) view.findViewById(R.id.txtlineActivity);
		rlsActivity = (RelativeLayout) view.findViewById(R.id.rlsActivity);
		rlsCarGroup = (RelativeLayout) view.findViewById(R.id.rlsCarGroup);
		llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
		llActivity = (LinearLayout) view.findViewById(R.id.llActivity);
		rlEmergency = (RelativeLayout) view.findViewById(R.id.rlEmergency);
		rlHonor = (RelativeLayout) view.findViewById(R.id.rlHonour);
		iclHonor = view.findViewById(R.id.iclHonor);
		iclDriveTag = view.findViewById(R.id.iclDriveTag);
		// 可用驾驶标签
		rlDriveTag = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
		rlDriveTime = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTime);
		rlDriveTimeLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTimeLenth);
		rlDriveLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveLenth);
		rlDriveSpeed = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveSpeed);
		rlDriveRange = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveRange);
		rlDriveWear = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveWear);
		rlDriveAct = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct);
		txtDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveTimeLenth);
		txtDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtDriveTime);
		txtDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveLenth);
		txtDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed);
		txtDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtDriveRange);
		txtDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtDriveWear);
		txtDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtDriveAct);
		txtlineDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTimeLenth);
		txtlineDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTime);
		txtlineDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveLenth);
		txtlineDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveSpeed);
		txtlineDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveRange);
		txtlineDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveWear);
		txtlineDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveAct);
		txtlineHelp = (TextView) view.findViewById(R.id.txtlineHelp);
		txtlineHonor = (TextView) view.findViewById(R.id.txtlineHonor);

		llGroup.setOnClickListener(this);
		llActivity.setOnClickListener(this);
		rlEmergency.setOnClickListener(this);
		rlHonor.setOnClickListener(this);

		// The loader, list and config fields survive a view rebuild on the same instance, so they
		// are created only once.
		if (utils == null) {
			utils = new FinalBitmap(myactivity);
		}
		if (imgviewCarGroup_list == null) {
			imgviewCarGroup_list = new ArrayList<ImageView>();
		}

		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(myactivity.getResources().getDrawable(R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(myactivity.getResources().getDrawable(R.drawable.golo_other_default_image));
		}

		// The lists are reused across view rebuilds, so adding at index 0 to 3 puts the newly
		// inflated views in front of any older ones, and get(0) to get(3) then refer to the
		// current layout.
		imgviewCarGroup_list.add(0, (ImageView) view.findViewById(R.id.imgViewGroupOne));
		imgviewCarGroup_list.add(1, (ImageView) view.findViewById(R.id.imgViewGroupTwo));
		imgviewCarGroup_list.add(2, (ImageView) view.findViewById(R.id.imgViewGroupThree));
		imgviewCarGroup_list.add(3, (ImageView) view.findViewById(R.id.imgViewGroupFour));

		if (imgviewActivity_list == null) {
			imgviewActivity_list = new ArrayList<ImageView>();
		}

		imgviewActivity_list.add(0, (ImageView) view.findViewById(R.id.imgViewActivityOne));
		imgviewActivity_list.add(1, (ImageView) view.findViewById(R.id.imgViewActivityTwo));
		imgviewActivity_list.add(2, (ImageView) view.findViewById(R.id.imgViewActivityThree));
		imgviewActivity_list.add(3, (ImageView) view.findViewById(R.id.imgViewActivityFour));
		if (groupNameList == null) {
			groupNameList = new ArrayList<TextView>();
		}
		groupNameList.add(0, (TextView) view.findViewById(R.id.txtGroupOne));
		groupNameList.add(1, (TextView) view.findViewById(R.id.txtGroupTwo));
		groupNameList.add(2, (TextView) view.findViewById(R.id.txtGroupThree));
		groupNameList.add(3, (TextView) view.findViewById(R.id.txtGroupFour));
		if (activityNameList == null) {
			activityNameList = new ArrayList<TextView>();
		}
		activityNameList.add(0, (TextView) view.findViewById(R.id.txtActivityOne));
		activityNameList.add(1, (TextView) view.findViewById(R.id.txtActivityTwo));
		activityNameList.add(2, (TextView) view.findViewById(R.id.txtActivityThree));
		activityNameList.add(3, (TextView) view.findViewById(R.id.txtActivityFour));
		imgviewGroup = (ImageView) view.findViewById(R.id.imgViewGroup);
		imgViewQRcode = (ImageView) view.findViewById(R.id.imgViewQRcode);
		imgViewActivity = (ImageView) view.findViewById(R.id.imgViewActivity);
		// Taps on these images and on the QR image are routed to onClick, but no case there
		// matches their ids, so they fall through to default.
		imgviewGroup.setOnClickListener(this);
		imgViewActivity.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadingData(UserInfo userinfo) {
		// The progress dialog is dismissed at the end even when userinfo is null, so an empty
		// offline cache still closes the loading spinner.
		if (userinfo != null) {
			if (!StringUtils.isEmpty(userinfo.getQr_code())) {
				rlQrCode.setVisibility(View.VISIBLE);
				try {
					// Renders the QR code string as an 800 by 800 black code image.
					myQRBitmap = BitmapTool.create2DCode(userinfo.getQr_code(), Color.BLACK, 800, 800);
					imgViewQRcode.setImageBitmap(myQRBitmap);
					myQRCodePath = FileTool.getInstance().saveMyBitmap(
							userinfo.getQr_code().substring(userinfo.getQr_code().indexOf("&")), myQRBitmap);
					imgViewQRcode.setOnClickListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!StringUtils.isEmpty(userinfo.getPoint_level())) {
				txtLevel.setText(userinfo.getPoint_level());
			}
			if (!StringUtils.isEmpty(userinfo.getPoint())) {
				txtPoints.setText(userinfo.getPoint());
			}
			
			/** 可用驾驶标签 */
			if (userinfo.getDrive_tag() != null && userinfo.getDrive_tag().size() > 0) {
				iclDriveTag.setVisibility(View.VISIBLE);
				Map<String, String> Drive_tag = userinfo.getDrive_tag();

				if (Drive_tag.containsKey("tag_time_avg")) {
					txtDriveTimeLenth.setText(Drive_tag.get("tag_time_avg"));
					rlDriveTimeLenth.setVisibility(View.VISIBLE);
					txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("time_tag")) {
					txtDriveTime.setText(Drive_tag.get("time_tag"));
					rlDriveTime.setVisibility(View.VISIBLE);
					txtlineDriveTime.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("tag_mileage")) {
					txtDriveLenth.setText(Drive_tag.get("tag_mileage"));
					rlDriveLenth.setVisibility(View.VISIBLE);
					txtlineDriveLenth.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("tag_speed")) {
					txtDriveSpeed.setText(Drive_tag.get("tag_speed"));
					rlDriveSpeed.setVisibility(View.VISIBLE);
					txtlineDriveSpeed.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("tag_range")) {
					txtDriveRange.setText(Drive_tag.get("tag_range"));
					rlDriveRange.setVisibility(View.VISIBLE);
					txtlineDriveRange.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("tag_oil")) {
					txtDriveWear.setText(Drive_tag.get("tag_oil"));
					rlDriveWear.setVisibility(View.VISIBLE);
					txtlineDriveWear.setVisibility(View.VISIBLE);
				}

				if (Drive_tag.containsKey("tag_behavior")) {
					txtDriveAct.setText(Drive_tag.get("tag_behavior"));
					rlDriveAct.setVisibility(View.VISIBLE);
					txtlineDriveAct.setVisibility(View.VISIBLE);
				}

			}

			if (!StringUtils.isEmpty(userinfo.getOften_apper())) {
				txtOffenAppear.setText(userinfo.getOften_apper());
			}
			if (!StringUtils.isEmpty(userinfo.getLogintime())) {
				// Both timestamps go through DateUtil.getLongDateTimeForInternail with false
				// before display.
				String date = DateUtil.getLongDateTimeForInternail(userinfo.getLogintime(), false);
				txtLoginTime.setText(date);
			}
			if (!StringUtils.isEmpty(userinfo.getRegister_time())) {
				String date = DateUtil.getLongDateTimeForInternail(userinfo.getRegister_time(), false);
				txtRegisterTime.setText(date);
			}

			if (!StringUtils.isEmpty(userinfo.getHonor())) {
				// Builds the full line from two string resources around the honor count, then
				// passes the colour, the full line and the count to Utils.getColorSpannBuilder.
				String name = String.format("%s%s%s", myactivity.getResources().getString(R.string.personal_infomation_total), userinfo.getHonor(),
						myactivity.getResources().getString(R.string.personal_infomation_once));
				SpannableStringBuilder style = Utils.getColorSpannBuilder(myactivity.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), name,
						userinfo.getHonor());
				txtHonor.setText(style);

			}
			// The honor value must parse as a decimal integer; an empty value is treated as "0".
			// For example, "5" shows the honor row and its include, while "" or "0" hides the row
			// and its divider.
			if (Integer.parseInt(StringUtils.isEmpty(userinfo.getHonor()) ? "0" : userinfo.getHonor()) > 0) {
				rlHonor.setVisibility(View.VISIBLE);
				iclHonor.setVisibility(View.VISIBLE);
			} else {
				rlHonor.setVisibility(View.GONE);
				txtlineHonor.setVisibility(View.GONE);

			}

			if (userinfo.getCargroup() != null) {
				// At most three groups are shown: with 5 groups, i runs 0, 1, 2, so the fourth
				// slot is never filled here. A group with an empty avatar is skipped entirely, so
				// its slot gets no tag, no listener and no name.
				for (int i = 0; i < (userinfo.getCargroup().size() > 3 ? 3 : userinfo.getCargroup().size()); i++) {
					if (!StringUtils.isEmpty(((GroupInfo) userinfo.getCargroup().get(i)).getAvatar_thumb())) {
						imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
						// The group id stored as the tag is what onClick reads back to open that
						// group's chat.
						imgviewCarGroup_list.get(i).setTag(((GroupInfo) userinfo.getCargroup().get(i)).getGroup_id());
						imgviewCarGroup_list.get(i).setOnClickListener(this);
						utils.display(imgviewCarGroup_list.get(i), ((GroupInfo) userinfo.getCargroup().get(i)).getAvatar_thumb(), headConfig);
						groupNameList.get(i).setText(((GroupInfo) userinfo.getCargroup().get(i)).getGroup_name());

					}
					// This check sits inside the loop, so it runs only when at least one group
					// exists and is therefore always true here; the section header, divider and
					// container show once there is any group.
					if(userinfo.getCargroup().size()>0){
						rlsCarGroup.setVisibility(View.VISIBLE);
						txtlineCarGroup.setVisibility(View.VISIBLE);
						llGroup.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if (userinfo.getActivitygroup() != null) {
				// Activities are capped at three the same way, but unlike groups every one is
				// shown, falling back to a default image when it has no avatar.
				for (int i = 0; i < (userinfo.getActivitygroup().size() > 3 ? 3 : userinfo.getActivitygroup().size()); i++) {
					if (!StringUtils.isEmpty(((GroupInfo) userinfo.getActivitygroup().get(i)).getAvatar_thumb())) {
						utils.display(imgviewActivity_list.get(i), ((GroupInfo) userinfo.getActivitygroup().get(i)).getAvatar_thumb(), headConfig);
					} else {
						imgviewActivity_list.get(i).setImageResource(R.drawable.event_default);
					}
					imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
					imgviewActivity_list.get(i).setTag(((GroupInfo) userinfo.getActivitygroup().get(i)).getGroup_id());
					imgviewActivity_list.get(i).setOnClickListener(this);
					activityNameList.get(i).setText(((GroupInfo) userinfo.getActivitygroup().get(i)).getGroup_name());
					if(userinfo.getActivitygroup().size()>0){
						rlsActivity.setVisibility(View.VISIBLE);
						txtlineActivity.setVisibility(View.VISIBLE);
						llActivity.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		GoloProgressDialog.dismissProgressDialog(myactivity);
	}

	/**
	 * 初始化数据信息
	 */
	private void initData() {
		if (!Utils.isNetworkAccessiable(myactivity)) {
			Toast.makeText(myactivity, myactivity.getResources().getString(R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
			// Offline path: uses whatever user the manager already holds, which may be null; in
			// that case nothing is filled and user stays null, so the next time the fragment
			// becomes visible it tries again.
			user = Singlton.getInstance(UserInfoManager.class).getUserInfo();
			loadingData(user);
			GoloProgressDialog.dismissProgressDialog(myactivity);
		} else {
			// Online path renders nothing here; the view is filled when the manager raises event 4
			// and onMessageReceive calls loadingData.
			Singlton.getInstance(UserInfoManager.class).getUserFromNet(myactivity);
		}
	}

	@Override
	public void onClick(View v) {
		if (null == user) {
			return;
		}
		switch (v.getId()) {
		case R.id.imgViewQRcode:
			// The viewer receives a one-item list whose file and thumbnail paths are both the
			// saved QR file, and is told to start at position 0.
			if (!StringUtils.isEmpty(myQRCodePath)) {
				ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				MessageObj mesObj = new MessageObj();
				mesObj.setFilePath(myQRCodePath);
				mesObj.setThumbPath(myQRCodePath);
				mesList.add(mesObj);
				Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				tmpIntent.putExtra("BUNDLE", mesList);
				tmpIntent.putExtra("IMAGEPOSITION", 0);
				tmpIntent.setClass(myactivity, ShowImageDetailActivity.class);
				startActivity(tmpIntent);
			}
			break;
		case R.id.rlEmergency:
			// Opens the appraisal screen with action_type 3, not public, for the current user's
			// id.
			Intent appIntent3 = new Intent(myactivity, AppraiseAcitvity.class);
			appIntent3.putExtra("action_type", 3);
			appIntent3.putExtra("is_public", false);
			appIntent3.putExtra("holder_id", Singlton.getInstance(UserInfoManager.class).getUserId());
			myactivity.startActivity(appIntent3);
			break;
		case R.id.llActivity:
			Intent eventIntent = new Intent(myactivity, CarGroupActivity.class);
			eventIntent.putExtra("type", 1);
			startActivity(eventIntent);
			break;
		// Each thumbnail case reads the group id that loadingData stored as the view's tag. A slot
		// that was never tagged has no listener, so it cannot reach these cases.
		case R.id.imgViewActivityOne:
			showActivityDetail(imgviewActivity_list.get(0).getTag().toString());
			break;
		case R.id.imgViewActivityTwo:
			showActivityDetail(imgviewActivity_list.get(1).getTag().toString());
			break;
		case R.id.imgViewActivityThree:
			showActivityDetail(imgviewActivity_list.get(2).getTag().toString());
			break;
		case R.id.imgViewActivityFour:
			showActivityDetail(imgviewActivity_list.get(3).getTag().toString());
			break;
		case R.id.llGroup:
			// Opens the list of groups belonging to the current user.
			Intent groupIntent = new Intent(myactivity, CarGroupListAty.class);
			groupIntent.putExtra("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
			startActivity(groupIntent);
			break;
		case R.id.imgViewGroupOne:
			showCarGroupDetail(imgviewCarGroup_list.get(0).getTag().toString());
			break;
		case R.id.imgViewGroupTwo:
			showCarGroupDetail(imgviewCarGroup_list.get(1).getTag().toString());
			break;
		case R.id.imgViewGroupThree:
			showCarGroupDetail(imgviewCarGroup_list.get(2).getTag().toString());
			break;
		case R.id.imgViewGroupFour:
			showCarGroupDetail(imgviewCarGroup_list.get(3).getTag().toString());
			break;
		case R.id.rlHonour:
			Intent honorIntent = new Intent(myactivity, HonorActivity.class);
			honorIntent.putExtra("id", Singlton.getInstance(UserInfoManager.class).getUserId());
			// The honor screen gets type "2" when the configured app id equals "142", and "1"
			// otherwise.
			if("142".equals(ApplicationConfig.APP_ID)){
				honorIntent.putExtra("type", "2");
			}else{
				honorIntent.putExtra("type", "1");
			}
			startActivity(honorIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the loader's memory cache and stops its pending tasks before dropping it, so
		// later lifecycle calls see null and skip it.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (myQRBitmap != null) {
			myQRBitmap.recycle();
			myQRBitmap = null;
		}
		// Removes the event 4 subscription made in onCreateView, so the manager stops calling this
		// fragment after it is destroyed.
		Singlton.getInstance(UserInfoManager.class).removeListener(this, 4);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page statistics are ended here and started in onResume under the same class name, so
		// each visible period is counted as one page view.
		StatService.onPageEnd(getActivity(), PersonalCardFragment.class.getName());
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), PersonalCardFragment.class.getName());
		if (utils != null) {
			utils.onResume();
		}
	}

	/**
	 * 跳转到活动详情
	 * 
	 * @param id
	 */
	private void showActivityDetail(String id) {
		// The id comes from the tapped thumbnail's tag and is passed as the "id" extra.
		Intent activity = new Intent(myactivity, ActivityDetail.class);
		activity.putExtra("id", id);
		startActivity(activity);
	}

	/**
	 * 跳转到车友详情
	 * 
	 * @param id
	 */
	private void showCarGroupDetail(String id) {
		Intent intent = new Intent(myactivity, MessageActivity.class);
		// Opens the group chat as a group-type room, titled with a generic car group string rather
		// than the group's own name.
		ChatRoom room = new ChatRoom(id, getResources().getString(R.string.discover_car_group_title), MessageParameters.Type.group);
		intent.putExtra("ChatRoom", room);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.myactivity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads only once the host is attached, the page is shown to the user, and no user is
		// stored yet. This call can come before onAttach, when myactivity is still null, and then
		// does nothing.
		if (myactivity != null && isVisibleToUser && user == null) {
			GoloProgressDialog.showProgressDialog(myactivity, com.renvenix.golo3.map.R.string.string_loading);
			initData();
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... obj) {
		// Reacts only to UserInfoManager and only to event 4, whose first argument must be a
		// UserInfo. It fills the view whether or not the page is currently visible, because the
		// subscription lasts from view creation to onDestroy.
		if (sender instanceof UserInfoManager) {
			switch (eventID) {
			case 4:
				if (obj.length > 0) {
					user = (UserInfo) obj[0];
					loadingData(user);
				}
				break;

			default:
				break;
			}
		}

	}
}
