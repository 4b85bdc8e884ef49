/*
 * Screen for creating a new car group or, when the launching intent carries a group_id, upgrading
 * an existing one. init builds the form and starts a one-shot location lookup that fills address,
 * lat and lon. In create mode it then asks GroupLogic for level and classify data, which is shown
 * once onMessageReceive gets notify id 1; in upgrade mode it shows GroupLogic's level data at
 * once. Each picker row starts another activity with its own request code, and onActivityResult
 * stores the returned choice in a field. The title bar's confirm button checks those fields,
 * builds one parameter map and sends it through GroupInterface as either groupChange or
 * createCarGroup.
 */
package com.renvenix.golo3.cargroup.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * InflateParams is suppressed because init inflates the body layout with a null root before
 * handing it to initView.
 */
@SuppressLint({ "InflateParams" })
public class CreateGroupActivity extends BaseActivity implements PropertyListener {
	// Inflated form layout; every widget field below is looked up from it, and it becomes the page
	// body through initView.
	private View bodyView;
	private RelativeLayout group_select_level_layout;
	private RelativeLayout group_select_agency_layout;
	private RelativeLayout group_select_address_layout;
	private EditText group_input_introduce;
	private EditText group_input_name;
	private ImageView group_head;
	private TextView group_select_level;
	private TextView group_select_agency;
	private TextView group_select_agency_sign;
	private TextView group_select_level_sign;
	private RelativeLayout group_select_friends;
	private TextView group_select_address;
	private TextView group_select_friends_name;
	// Shared display settings for every image aFinal loads on this screen, showing the default
	// square head while loading and when loading fails.
	private BitmapDisplayConfig config;
	private FinalBitmap aFinal;
	private GroupLogic groupLogic;
	// Created on first use and reused for both the level list and the classify list; its rows are
	// rebuilt on each show.
	private PopupWindow popupWindow;
	private RelativeLayout group_select_share_layout;
	private LinearLayout group_upload_select;
	private LinearLayout group_get_pic_layout;
	private RelativeLayout group_select_label_layout;
	private TextView txSharedCar;
	private TextView txGroupLabel;
	private GroupInterface groupInterface;
	// Labels read back from GroupLogic after the label picker returns; rightClick refuses to
	// submit while this is null or empty.
	private List<GroupLogic.GroupLabel> selectGroupLabel;
	// 图片地址
	private String path;
	// Request codes 3 to 8 tell onActivityResult which picker returned, so each must stay distinct
	// from the others.
	private static final int TAKE_PHOTO = 3;
	// 群标签
	private static final int TAKE_LABEL = 4;
	// Position in mGroupLevels of the chosen level; starts at 0 to match the first entry that
	// setCreateGroupData shows.
	private int index_level = 0;
	// Position of the chosen classify inside the categories of the level at index_level; reset to
	// 0 when a different level with categories is picked.
	private int index_classify = 0;
	private static final int GET_MAP = 5;
	private static final int GET_CAR = 6;
	private static final int INVITE_FRIENDS = 8;

	// 请求选择图片
	private static final int GET_PIC = 7;
	// Local paths of the description images, trimmed to MAX_IMAGES by setSelectImage; rightClick
	// needs at least three and sends them as des_image1, des_image2 and so on.
	private List<String> paths;

	// Null or empty means a new group is created; otherwise this group is upgraded, which changes
	// the title, the startup data load and the request rightClick sends.
	private String groupId = null;
	// Car ids returned by CarGroupSelectedActivity as data_json_car_id; cleared whenever the level
	// or classify changes.
	private String car_share;
	// 返回邀请得好友，用逗号分割
	private String user_ids;
	// 返回邀请得好友名字
	private String names;
	private String address;
	// lat and lon start at 0 and are filled by the automatic location lookup or by the address
	// picker; rightClick always sends both, as strings.
	private double lat;
	private double lon;
	private static final int MAX_IMAGES = 6;
	private TextView group_upload_title;
	// Number of description images shown; the add tile asks the image picker for only MAX_IMAGES
	// minus this many more.
	private int mAddedImageNumber;
	// Levels from GroupLogic, each holding its categories; null until setCreateGroupData runs, so
	// every lookup checks it first.
	private List<GroupLogic.GroupLevel> mGroupLevels;
	// Set before createCarGroup and cleared in its callback, so a second confirm tap while a
	// create is pending sends nothing.
	private boolean isCreating = false;
	private MapLocation mMapLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	// Reads group_id first because the title, the startup load and rightClick all branch on it.
	// The listener is added to GroupLogic before createGroup is called further down, so its
	// notifications reach onMessageReceive.
	private void init() {
		groupId = getIntent().getStringExtra("group_id");
		groupLogic = Singlton.getInstance(GroupLogic.class);
		groupLogic.addListener(this, 1);
		aFinal = new FinalBitmap(this);
		config = new BitmapDisplayConfig();
		config.setLoadfailDrawable(resources.getDrawable(R.drawable.square_default_head));
		config.setLoadingDrawable(resources.getDrawable(R.drawable.square_default_head));
		// The layout is inflated with a null root; the view is attached to the page later through
		// initView.
		bodyView = inflater.inflate(com.renvenix.golo.mobilediag.R.layout.friends_create_group_layout, null);
		group_head = (ImageView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_head);
		group_head.setOnClickListener(this);
		group_input_name = (EditText) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_input_name);
		group_input_name.addTextChangedListener(new TextWatcher() {
			// Text before the current edit, saved in beforeTextChanged so afterTextChanged can put
			// it back when the limit is passed.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 判断输入是否超过最大字数，超过则删除多余字符
				 */
				if (s.toString().length() > 24) {
					Toast.makeText(CreateGroupActivity.this, com.renvenix.golo.mobilediag.R.string.string_too_long, Toast.LENGTH_SHORT).show();
					// Over 24 characters the edit is refused: warn, reset the field from the text
					// held in temp, and move the cursor to its end. The edits below re-enter this
					// watcher and overwrite temp, so its text is kept in old first.
					CharSequence old = temp;
					if (old.length() - 1 <= group_input_name.getSelectionEnd()) {
						s.delete(old.length() - 1, group_input_name.getSelectionEnd());
					}
					group_input_name.setText(old);
					group_input_name.setSelection(old.length());
				}

			}
		});
		group_select_level_layout = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_level_layout);
		group_select_level_layout.setOnClickListener(this);
		group_select_agency_layout = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_agency_layout);
		group_select_agency_layout.setOnClickListener(this);
		group_select_level = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_level);
		group_select_agency = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_agency);
		group_select_agency_sign = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_agency_sign);
		group_select_level_sign = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_level_sign);
		txSharedCar = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.tx_share_car);
		txGroupLabel = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.tx_label);

		group_input_introduce = (EditText) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_input_introduce);
		group_input_introduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 判断输入是否达到最大字数
				 */
				if (s.toString().length() >= 500) {
					Toast.makeText(CreateGroupActivity.this, com.renvenix.golo.mobilediag.R.string.group_create_des_length, Toast.LENGTH_SHORT).show();
				}
			}
		});
		group_select_friends = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_friends);
		group_select_friends.setOnClickListener(this);
		group_select_friends_name = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_friends_name);

		group_select_share_layout = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_share_layout);
		group_select_share_layout.setOnClickListener(this);
		// 142 和 721 不显示分享车辆
		if ("142".equals(ApplicationConfig.APP_ID) || "721".equals(ApplicationConfig.APP_ID)) {
			group_select_share_layout.setVisibility(View.GONE);
		}
		group_upload_select = (LinearLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_upload_select);
		group_upload_select.setOnClickListener(this);
		group_get_pic_layout = (LinearLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_get_pic_layout);
		group_select_label_layout = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_label_layout);
		group_select_label_layout.setOnClickListener(this);
		group_select_address_layout = (RelativeLayout) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_address_layout);
		group_select_address_layout.setOnClickListener(this);
		group_select_address = (TextView) bodyView.findViewById(com.renvenix.golo.mobilediag.R.id.group_select_address);
		// The title bar shows the upgrade title when a group id was passed and the create title
		// otherwise; both get the same confirm icon, and rightClick's case 0 does the submission.
		if (!StringUtils.isEmpty(groupId)) {
			initView(com.renvenix.golo.mobilediag.R.string.upgrade_cargroup, bodyView, new int[] { R.drawable.titlebar_sure_icon });
		} else {
			initView(com.renvenix.golo.mobilediag.R.string.creategroup, bodyView, new int[] { R.drawable.titlebar_sure_icon });
		}
		groupInterface = new GroupInterface(this);
		mMapLocation = new MapLocation();
		// On status 0 with a result the coordinates are stored at once and the address is looked
		// up in the current language. The address callback writes the field only while the screen
		// is not finishing. Location requests are ended after the first callback, whether it
		// succeeded or not.
		mMapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int statusCode, LocationResult result) {
				if (statusCode == 0 && result != null) {
					LocationSearch.newInstance().requestLocation(CreateGroupActivity.this.context, result.getLclatlng(), LanguageUtils.getLanguage(), new LocationSearch.OnGetLocationResultListener() {
						@Override
						public void onGetLocationResult(LocationResult result) {
							if (!isFinishing()) {
								if (result != null) {
									CreateGroupActivity.this.address = result.getAddress();
									group_select_address.setText(CreateGroupActivity.this.address);
								}
							}
						}
					});
					// lat and lon are set right away, before the address lookup answers, so they
					// can be sent even if no address text arrives.
					CreateGroupActivity.this.lat = result.getLclatlng().getLatitude();
					CreateGroupActivity.this.lon = result.getLclatlng().getLongitude();
				}
				if (mMapLocation != null)
					mMapLocation.locationFinish();

			}
		});
		if (mMapLocation != null)
			mMapLocation.requestLocation(this);

		// paths is still null here, so this only lays out the single add-image tile.
		setSelectImage(paths);

		// Create mode shows a progress dialog and asks GroupLogic for data with its group version
		// and the current language; onMessageReceive later dismisses the dialog. Upgrade mode
		// fills the form from GroupLogic's current data immediately.
		if (StringUtils.isEmpty(groupId)) {
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo.mobilediag.R.string.database_upgrating);
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", groupLogic.getGroupVer() + "");
			params.put("lan", LanguageUtils.getLanguage());
			groupLogic.createGroup(params);
		} else {
			setCreateGroupData();
		}
	}

	/**
	 * 显示群等级和分类数据，无数据则关闭界面
	 */
	private void setCreateGroupData() {
		// Data counts as present only when the first level has at least one category; the first
		// level and its first classify are then shown, matching index_level and index_classify at
		// 0.
		mGroupLevels = groupLogic.getGroupLevel();
		if (mGroupLevels != null && !mGroupLevels.isEmpty() && mGroupLevels.get(0).getCategories() != null && !mGroupLevels.get(0).getCategories().isEmpty()) {
			group_select_level.setText(mGroupLevels.get(0).name + mGroupLevels.get(0).remark);
			group_select_level_sign.setText(mGroupLevels.get(0).notice);
			group_select_agency.setText(((GroupLogic.GroupClassify) mGroupLevels.get(0).getCategories().get(0)).name);
			group_select_agency_sign.setText(((GroupLogic.GroupClassify) mGroupLevels.get(0).getCategories().get(0)).notice);
		} else {
			Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.load_create_data_is_fail, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMapLocation != null) {
			mMapLocation.locationFinish();
			mMapLocation = null;
		}
		if (aFinal != null) {
			aFinal.clearMemoryCache();
			aFinal.exitTasksEarly(true);
			aFinal = null;
		}
		if (groupLogic != null) {
			groupLogic.removeListener(this);
			groupLogic.setSelectGroupLabels(null);
			groupLogic.setSelectGroupClassify(null);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		Intent fir = null;
		switch (view.getId()) {
		// 上传群图片
		case com.renvenix.golo.mobilediag.R.id.group_upload_select:
			GoloIntentManager.startSelectImageView(this, GET_PIC, 2, MAX_IMAGES);
			break;
		// 群头像
		case com.renvenix.golo.mobilediag.R.id.group_head:
			GoloIntentManager.startSelectImageView(this, TAKE_PHOTO, 1, 1);
			break;
		// 群等级
		case com.renvenix.golo.mobilediag.R.id.group_select_level_layout:
			// The keyboard is hidden first so it does not cover the popup dropped below the row.
			Utils.hiddenSoftKeyboard(this, group_select_level_layout);
			showPopupWindow(group_select_level_layout, "level");
			break;
		// 群分类
		case com.renvenix.golo.mobilediag.R.id.group_select_agency_layout:
			Utils.hiddenSoftKeyboard(this, group_select_agency_layout);
			showPopupWindow(group_select_agency_layout, "classify");
			break;
		// 邀请群成员
		case com.renvenix.golo.mobilediag.R.id.group_select_friends:
			Intent inviteIntent = new Intent();
			inviteIntent.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS");
			// Only for app id 721 is the chosen level index passed to the friend picker.
			if ("721".equals(ApplicationConfig.APP_ID)) {
				inviteIntent.putExtra("GROUP_LEVEL", index_level);
			}
			// Friends already picked are sent back as an array split from the comma-joined
			// user_ids, so the picker can start with them selected.
			if (user_ids != null) {
				inviteIntent.putExtra("com.renvenix.golo3.extra.SELECTED_FRIENDS", user_ids.split(","));
			}
			inviteIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
			startActivityForResult(inviteIntent, INVITE_FRIENDS);
			break;
		// 选车组
		case com.renvenix.golo.mobilediag.R.id.group_select_share_layout:
			fir = new Intent(this, CarGroupSelectedActivity.class);
			// Passes the last car selection and, when the chosen classify lists car_share items,
			// those items under the required sharing contents key.
			fir.putExtra("data_car_last_selection", car_share);
			// 获取当前分组的分享数据
			if (mGroupLevels != null && !mGroupLevels.isEmpty() && mGroupLevels.get(index_level).getCategories() != null && !mGroupLevels.get(index_level).getCategories().isEmpty() && ((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(index_classify)).car_share != null)
				fir.putStringArrayListExtra("com.renvenix.golo3.extra.REQUIRED_SHARING_CONTENTS", new ArrayList<String>(Arrays.asList(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(index_classify)).car_share)));
			startActivityForResult(fir, GET_CAR);

			break;
		// 选群标签
		case com.renvenix.golo.mobilediag.R.id.group_select_label_layout:
			fir = new Intent(this, GroupTagAty.class);
			startActivityForResult(fir, TAKE_LABEL);
			break;
		case com.renvenix.golo.mobilediag.R.id.group_select_address_layout:
			fir = new Intent(this, LocationSearchActivity.class);
			fir.putExtra("type", "3");
			// The chosen place comes back under GET_MAP as a LocationResult and replaces the
			// automatically found address and coordinates.
			startActivityForResult(fir, GET_MAP);
			break;

		default:
			break;
		}
	}

	@Override
	protected void rightClick(int nId) {
		super.rightClick(nId);

		switch (nId) {
		case 0:
			String name = group_input_name.getText().toString();
			String des = group_input_introduce.getText().toString();
			/**
			 * 验证
			 */ 
			if (StringUtils.isEmpty(path)) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_head_no_select, Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(name.trim())) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_name, Toast.LENGTH_SHORT).show();
				break;
			}
			// Length counts the untrimmed name, so spaces count toward the range. Example: a
			// 4-character name fails, a 24-character name passes, 25 fails.
			if (name.length() < 5 || name.length() >24 ) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_name_length, Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (StringUtils.hasSpecialCharacter(name)) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_name_no_special, Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(des)) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_des_no_length, Toast.LENGTH_SHORT).show();
				break;
			}

			if (des.length() > 500) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_des_length, Toast.LENGTH_SHORT).show();
				break;
			} 
			if (TextUtils.isEmpty(car_share) && !"721".equals(ApplicationConfig.APP_ID) && !"142".equals(ApplicationConfig.APP_ID)) {
				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.select_share_car, Toast.LENGTH_SHORT).show();
				break;
			}

			if (paths == null || paths.size() < 3) {

				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_pic_number, Toast.LENGTH_SHORT).show();
				break;

			}
			if (selectGroupLabel == null || selectGroupLabel.isEmpty()) {

				Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.group_create_label, Toast.LENGTH_SHORT).show();
				break;

			}
			// Once validation passes, the progress dialog stays up until one of the request
			// callbacks dismisses it.
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo.mobilediag.R.string.friends_create_now);
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			// 更新群
			if (!StringUtils.isEmpty(groupId)) {
				params.put("group_id", groupId);
			} else {
				params.put("type", "2");
			}
			// 群分类
			if (mGroupLevels != null && !mGroupLevels.isEmpty() && mGroupLevels.get(index_level).getCategories() != null && !mGroupLevels.get(index_level).getCategories().isEmpty()) {
				params.put("classify", ((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(index_classify)).id + "");
			}
			// 群标签
			List<GroupLogic.GroupLabel> groupLabels = groupLogic.getSelectGroupLabels();
			StringBuilder builder = new StringBuilder();
			for (GroupLogic.GroupLabel groupLabel : groupLabels) {
				builder.append(groupLabel.id).append(",");
			}
			builder.deleteCharAt(builder.length() - 1);
			params.put("lable", builder.toString());

			// 等级,需要选中对应的等级
			if (mGroupLevels != null && !mGroupLevels.isEmpty()) {
				// The level parameter is the upper value of the chosen level, not its name.
				params.put("level", mGroupLevels.get(index_level).upper);
			}

			params.put("des", des);

			// 群组头像
			params.put("face", path);
			// 返回邀请得好友，逗号分割
			if (!TextUtils.isEmpty(user_ids)) {
				params.put("user_ids", user_ids);
			}
			// 经度纬度
			params.put("lon", String.valueOf(lon));
			params.put("lat", String.valueOf(lat));
			// 721和142不上传分享车辆
			if (!ApplicationConfig.APP_ID.equals("721") && !"142".equals(ApplicationConfig.APP_ID))
				params.put("car_share", car_share);
			// Image keys are numbered from 1: with three paths they are des_image1, des_image2 and
			// des_image3.
			for (int i = 0; i < paths.size(); i++) {
				params.put("des_image" + (i + 1), paths.get(i));
			}
			// 更新群
			if (!StringUtils.isEmpty(groupId)) {
				// Upgrade path: on state 4 with error 0 the group detail is fetched again and the
				// success toast is shown at once, before the detail answers. Any other result
				// dismisses the dialog, showing the server message when the state was 4.
				groupInterface.groupChange(params, new HttpResponseCallBack() {

					@Override
					public void onResponse(int nStateCode, int nCmdID, final int errorCode, String strErrorMsg) {
						if (4 == nStateCode) {
							// 成功
							if (errorCode == 0) {
								// 同步群信息
								groupInterface.getGroupDetail(groupId, new HttpResponseEntityCallBack<GroupEntity>() {
									@Override
									public void onResponse(int nStateCode, int nCmdID, int errorCode, String strErrorMsg, GroupEntity daoSession) {
										GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
										if (4 == nStateCode && errorCode == 0) {
											// 关闭已打开的聊天界面
											if (MessageActivity.activity != null) {
												GoloActivityManager.create().finishActivity(MessageActivity.activity);
											}
											Intent intent = new Intent(CreateGroupActivity.this, MessageActivity.class);
											// 旧群升级成新群
											intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
											ChatRoom room = new ChatRoom(daoSession.getGroup_id(),daoSession.getGroup_name(),MessageParameters.Type.group);
											intent.putExtra("ChatRoom", room);
											startActivity(intent);
											GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
										} else {
											// 本地更新群信息
											GroupEntity group = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
											if (group == null)
												return;
											group.setType(2);
											group.setGroup_name(group_input_name.getText().toString());
											group.setLevel(((GroupLogic.GroupLevel) groupLogic.getGroupLevel().get(index_level)).name);
											group.setClassify(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(index_classify)).name);
											DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
											// 关掉转圈圈
											GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
											Toast.makeText(context, strErrorMsg, Toast.LENGTH_SHORT).show();

											// 关闭已打开的聊天界面
											if (MessageActivity.activity != null) {
												GoloActivityManager.create().finishActivity(MessageActivity.activity);
											}
											Intent intent = new Intent(CreateGroupActivity.this, MessageActivity.class);
											// 旧群升级成新群
											intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
											ChatRoom room = new ChatRoom(group.getGroup_id(),group.getGroup_name(),MessageParameters.Type.group);
											intent.putExtra("ChatRoom", room);
											startActivity(intent);
											GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
										}

									}
								});
								Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.session_to_group_success, Toast.LENGTH_SHORT).show();
							} else {
								// 关掉转圈圈
								GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
								Toast.makeText(context, strErrorMsg, Toast.LENGTH_SHORT).show();
							}
						}else{
							GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
						}

					}
				});
			} else {
				// 防止多次创建
				if (!isCreating) {
					isCreating = true;
					// On state 4, error 0 and a result, event 4401 is fired with the returned
					// string, the group list is refreshed and the screen closes. Error 100306
					// shows the friends_create_no_car message; every other outcome shows the
					// create failure message and leaves the form open.
					groupInterface.createCarGroup(params, new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int nStateCode, int nCmdID, int errorCode, String strErrorMsg, String result) {
							GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
							if (4 == nStateCode) {
								if (errorCode == 0 && result != null) {
									FriendsEventManager event = Singlton.getInstance(FriendsEventManager.class);
									event.fireEvent(4401, new Object[] { result });
									updateGroupList();

									Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.car_create_suc, Toast.LENGTH_SHORT).show();
									GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
								} else if (errorCode == 100306) {
									Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.friends_create_no_car, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.car_create_fail, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, com.renvenix.golo.mobilediag.R.string.car_create_fail, Toast.LENGTH_SHORT).show();
							}
							// Cleared after every outcome, so a failed create can be sent again.
							isCreating = false;
						}
					});
				}
			}

			break;
		default:
			break;
		}
	}

	// Fetches the type 2 group list from a pool thread. On success a second pool task writes the
	// list through GroupDao and fires 4393; any failure fires 4392 instead. The second task checks
	// for interruption before and after the database write, so an interrupted task stops without
	// firing the event.
	public void updateGroupList() {
		ThreadPoolManager.getInstance(CreateGroupActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				groupInterface.updateGroupList("2", new HttpResponseEntityCallBack<List<GroupEntity>>() {
					@Override
					public void onResponse(int nStateCode, int nCmdID, int errorCode, String strErrorMsg, final List<GroupEntity> result) {
						if (4 == nStateCode) {
							if (errorCode == 0 && result != null) {

								ThreadPoolManager.getInstance(CreateGroupActivity.class.getName()).startTaskThread(new Runnable() {

									@Override
									public void run() {
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
										// The list is saved with type 2, the same type requested
										// from the server.
										groupDao.updateGroupList(result, 2);
										if (Thread.currentThread().isInterrupted()) {
											return;
										}
										FriendsEventManager event = Singlton.getInstance(FriendsEventManager.class);
										event.fireEvent(4393);
									}
								});
							} else {
								FriendsEventManager event = Singlton.getInstance(FriendsEventManager.class);
								event.fireEvent(4392);
							}
						} else {
							FriendsEventManager event = Singlton.getInstance(FriendsEventManager.class);
							event.fireEvent(4392);
						}

					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 群头像
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// Only the thumbnail path is kept; it is shown in the head view and later sent as
				// the face parameter.
				ImgThumbBean bean = (ImgThumbBean) data.getSerializableExtra("imgPath");
				if (bean != null && !StringUtils.isEmpty(bean.getImgthumb())) {
					path = bean.getImgthumb();
					aFinal.display(group_head, path, config);
				}
			}
			break;
		// 群标签
		case TAKE_LABEL:
			if (resultCode == RESULT_OK) {
				// Label names are shown joined with commas, trailing comma removed; an empty
				// choice clears the text.
				selectGroupLabel = groupLogic.getSelectGroupLabels();				
				StringBuilder showTagText = new StringBuilder();
				if(selectGroupLabel!=null && !selectGroupLabel.isEmpty()){
					for (GroupLogic.GroupLabel groupLabel : selectGroupLabel) {
						showTagText.append(groupLabel.name).append(",");
					}
					showTagText.deleteCharAt(showTagText.length() - 1);
				}
				txGroupLabel.setText(showTagText.toString());
			}
			break;
		// 群地址结果
		case GET_MAP:
			if (resultCode == RESULT_OK) {
				LocationResult result = (LocationResult) data.getSerializableExtra("result");
				address = result.getAddress();
				group_select_address.setText(address);
				lat = result.getLclatlng().getLatitude();
				lon = result.getLclatlng().getLongitude();
			}
			break;
		// 车组
		case GET_CAR:
			if (resultCode == RESULT_OK) {
				// car_share keeps the ids exactly as returned for sending, while only the plate
				// text is shown.
				car_share = data.getStringExtra("data_json_car_id");
				String plate = data.getStringExtra("car_plate");
				txSharedCar.setText(plate);
				GoloLog.i("yb",car_share);
			}
			break;

		// 上传图片
		case GET_PIC:
			if (resultCode == RESULT_OK) {
				// New picks are appended when fewer than MAX_IMAGES came back, and a batch of
				// MAX_IMAGES or more replaces the list. Example: 2 shown plus 3 picked gives 5; 6
				// picked replaces all. setSelectImage then trims to MAX_IMAGES, and
				// mAddedImageNumber follows the trimmed paths.
				ArrayList<ImgThumbBean> picList = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
				if (paths != null) {
					if (picList != null && picList.size() < MAX_IMAGES) {
						List<String> temp = new ArrayList<String>();
						for (int i = 0; i < picList.size(); i++) {
							temp.add(picList.get(i).getImgthumb());
						}
						paths.addAll(temp);
					} else {
						List<String> temp = new ArrayList<String>();
						for (int i = 0; i < picList.size(); i++) {
							temp.add(picList.get(i).getImgthumb());
						}
						paths = temp;
					}
					setSelectImage(paths);
				} else {
					List<String> temp = new ArrayList<String>();
					for (int i = 0; i < picList.size(); i++) {
						temp.add(picList.get(i).getImgthumb());
					}
					paths = temp;
					setSelectImage(paths);
				}
				if (paths != null)
					mAddedImageNumber = paths.size();
			}
			break;
		// 邀请好友
		case INVITE_FRIENDS:
			if (resultCode == RESULT_OK) {
				// user_ids stays comma-joined as returned; it is sent as is and split again when
				// the picker is reopened. The names row is hidden when no names came back.
				user_ids = data.getStringExtra("GROUP_CREATE_INVITE_IDS");
				names = data.getStringExtra("GROUP_CREATE_INVITE_NAMES");
				if (!StringUtils.isEmpty(names)) {
					group_select_friends_name.setVisibility(View.VISIBLE);
					group_select_friends_name.setText(names);
				} else {
					group_select_friends_name.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (GoloProgressDialog.dismissProgressDialog(this)) {
				groupInterface.destroy();
				GoloActivityManager.create().finishActivity(this);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 把选好的图片，贴到编辑模块上
	 * 
	 * @param list
	 */
	private void setSelectImage(List<String> list) {
		group_get_pic_layout.removeAllViews();
		if (list != null && list.size() > 0) {
			if (list.size() >= MAX_IMAGES) {
				RelativeLayout layout = null;
				// subList is a view of list, so removing from it also removes from the list it was
				// cut from.
				List<String> subList  = list.subList(0, MAX_IMAGES);
				// paths now points at the trimmed view, so rightClick sends at most MAX_IMAGES
				// images.
				paths = subList;
				for (int i = 0; i < MAX_IMAGES; i++) {
					layout = new RelativeLayout(context);
					LinearLayout.LayoutParams pGrid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i != 0)
						pGrid.leftMargin = WindowUtils.dip2px(10);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					final ImageView pic = new ImageView(context);
					pic.setLayoutParams(lp);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Ids start at 1 so each delete badge can be aligned to the right edge of its
					// own thumbnail.
					pic.setId(i + 1);

					final ImageView delete = new ImageView(context);
					RelativeLayout.LayoutParams delP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					delP.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
					delete.setLayoutParams(delP);
					delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
					// The tag keeps the position so the click removes that entry, redraws the
					// strip and lowers mAddedImageNumber by one.
					delete.setTag(i);
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = (Integer) v.getTag();
							subList.remove(i);
							// The strip is redrawn from the shortened list; with fewer than
							// MAX_IMAGES left, the add tile comes back.
							paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
							mAddedImageNumber--;
						}
					});
					aFinal.display(pic, subList.get(i), config);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(pGrid);
					group_get_pic_layout.addView(layout);
				}
			} else {
				RelativeLayout layout = null;
				int L = list.size();
				List<String> subList = list;
				paths = list;
				for (int i = 0; i < L; i++) {
					layout = new RelativeLayout(context);
					LinearLayout.LayoutParams pGrid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i != 0)
						pGrid.leftMargin = WindowUtils.dip2px(10);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					final ImageView pic = new ImageView(context);
					pic.setLayoutParams(lp);
					pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					pic.setId(i + 1);

					final ImageView delete = new ImageView(context);
					RelativeLayout.LayoutParams delP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					delP.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
					delete.setLayoutParams(delP);
					delete.setImageResource(com.renvenix.golo.mobilediag.R.drawable.img_delete);
					delete.setTag(i);
					delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = (Integer) v.getTag();
							subList.remove(i);
							paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
							 mAddedImageNumber--;
						}
					});

					aFinal.display(pic, subList.get(i), config);
					layout.addView(pic);
					layout.addView(delete);
					layout.setLayoutParams(pGrid);
					group_get_pic_layout.addView(layout);
				}
				// 添加图片
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
				final ImageView add = new ImageView(context);
				lp.leftMargin = WindowUtils.dip2px(10);
				add.setLayoutParams(lp);
				add.setScaleType(ImageView.ScaleType.CENTER_CROP);
				add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.carmode_select_more);
				add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker is asked for only the free slots. Example: with 4 images
						// shown the limit passed is 6 minus 4, which is 2.
						GoloIntentManager.startSelectImageView(CreateGroupActivity.this, GET_PIC, 2, MAX_IMAGES - mAddedImageNumber);
					}
				});
				group_get_pic_layout.addView(add);
			}
		} else {
			// 添加图片
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
			final ImageView add = new ImageView(context);
			add.setLayoutParams(lp);
			add.setScaleType(ImageView.ScaleType.CENTER_CROP);
			add.setImageResource(com.renvenix.golo.mobilediag.R.drawable.carmode_select_more);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoloIntentManager.startSelectImageView(CreateGroupActivity.this, GET_PIC, 2, MAX_IMAGES - mAddedImageNumber);
				}
			});
			group_get_pic_layout.addView(add);
		}
	}

	/**
	 * 显示群等级对话框 type =="level" 选择群等级 否则选择群分类
	 * 
	 * @param view
	 * @param type
	 */
	// classify分类,level等级

	private void showPopupWindow(View view, final String type) {
		// The window is focusable and closed by touches outside it; later calls reuse it and only
		// refill its rows.
		if (popupWindow == null) {
			LinearLayout ll = new LinearLayout(context);
			 ll.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.white_border_bg);
			ll.setOrientation(LinearLayout.VERTICAL);
			popupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		int dp_30 = (int) resources.getDimension(R.dimen.dp_30);
		int dp_10 = (int) resources.getDimension(R.dimen.dp_10);

		LinearLayout parent = (LinearLayout) popupWindow.getContentView();
		parent.removeAllViews();

		// Level mode lists every level, classify mode lists the categories of the level at
		// index_level. With no data size stays 0 and the popup is shown empty.
		int size = 0;
		if (mGroupLevels != null) {
			if ("level".equals(type)) {
				size = mGroupLevels.size();
			} else {
				if (!mGroupLevels.isEmpty() && mGroupLevels.get(index_level).getCategories() != null)
					size = mGroupLevels.get(index_level).getCategories().size();
			}
		}

		for (int i = 0; i < size; i++) {
			TextView pop_tv = new TextView(context);
			pop_tv.setGravity(Gravity.CENTER_VERTICAL);
			if ("level".equals(type)) {
				pop_tv.setText(mGroupLevels.get(i).name + mGroupLevels.get(i).remark);
			} else {
				pop_tv.setText(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(i)).name);
			}
			pop_tv.setPadding(dp_10, 0, 0, 0);
			// The row position is kept as the tag so the click handler knows which entry was
			// picked.
			pop_tv.setTag(i);
			pop_tv.setBackgroundResource(R.drawable.title_color_select);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_30);
			parent.addView(pop_tv, layoutParams);
			pop_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking the entry already chosen changes nothing but still closes the popup.
					int i = (Integer) v.getTag();
					if ("level".equals(type) && index_level != i) {
						// A new level brings a new classify, so the chosen cars are cleared too.
						car_share = null;
						txSharedCar.setText("");
						index_level = i;
						group_select_level.setText(mGroupLevels.get(i).name + mGroupLevels.get(i).remark);
						group_select_level_sign.setText(mGroupLevels.get(index_level).notice);
						if(mGroupLevels.get(index_level).getCategories() != null && !mGroupLevels.get(index_level).getCategories().isEmpty() ){
							group_select_agency.setText(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(0)).name);
							group_select_agency_sign.setText(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(0)).notice);
							index_classify = 0;
						}
					} else if ("classify".equals(type) && index_classify != i) {
						// A new classify also clears the chosen cars, since the required sharing
						// contents come from the classify.
						car_share = null;
						txSharedCar.setText("");
						index_classify = i;
						group_select_agency.setText(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(i)).name);
						group_select_agency_sign.setText(((GroupLogic.GroupClassify) mGroupLevels.get(index_level).getCategories().get(i)).notice);
					}
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
		}
		// Shown below the tapped row, which is the level or the classify layout.
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void onMessageReceive(Object sender, int nNotifyID, Object... args) {
		if (sender instanceof GroupLogic) {
			switch (nNotifyID) {
			case 1:
				setCreateGroupData();
				break;
			default:
				break;
			}
			GoloProgressDialog.dismissProgressDialog(this);
		}
	}

}
