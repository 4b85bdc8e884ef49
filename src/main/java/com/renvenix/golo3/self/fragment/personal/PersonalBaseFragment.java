/*
 * Shows the signed-in user's basic profile on a pager page and lets the user edit it field by
 * field. onCreateView reads the cached UserInfo from the UserInfoManager singleton, initData
 * copies it into the views, and the fragment subscribes to manager event 4 so that
 * onMessageReceive can redraw when a new user object arrives. In-place edits start in
 * openPopupWindow, the sex dialog or the date picker, which tag btnSure or call straight in with a
 * numeric action; setPersonalInformation validates it and passes a field code to setUserInfo.
 * setUserInfo sends it through pi, and on success setUser patches the local user and initData
 * redraws. Area, profession, album and head photo go through child activities whose results return
 * to onActivityResult under request codes 11 to 14.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.AlwaysMarqueeTextView;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.self.activities.ChangeCountryActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.self.activities.ProfessionAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人主页基本信息页面
 * 
 */
public class PersonalBaseFragment extends ViewPagerFragment implements
		View.OnClickListener, PropertyListener {
	/**
	 * Kept from onCreateView so openPopupWindow can inflate the edit layouts after the view is
	 * built.
	 */
	private LayoutInflater myinflater;
	/* 个人主页基本信息 */
	protected RelativeLayout rlArea, rlSign, rlStyle, rlTag, rlContact,
			rlInterest, rlDriverYear, rlCar, rlProfession;
	protected TextView txtNickName, txtUserName, txtSign, txtArea, txtContact,
			txtDriverYear, txtSex, txtAge, txtProfession;
	/** 兴趣所需要的按钮 */
	private ArrayList<Button> buttonList;
	protected TextView txtTag, txtInterest, txtCar, txtChange;
	private AlwaysMarqueeTextView amTxtCars;
	private UserInfo user;
	protected ImageView imgViewPhoto, imgViewPhotoGroup, imgViewGoloCheck,
			imgViewProfession;
	/** 编辑内容 */
	protected Button btnCancel, btnSure, btnMale, btnFemale, btnPhotograph,
			btnLocalPhotos;
	protected EditText etxtContent;
	private PopupWindow popupWindow;
	private RelativeLayout popupView;
	/**
	 * photoList holds the four album thumbnail views in layout order; initData addresses them by
	 * album index.
	 */
	private ArrayList<ImageView> photoList, carlogoList;
	private PersonalInformationInterface pi;
	private FinalBitmap utils;
	private SuggestedDialog dialog;
	/**
	 * Field code and value of the most recent setUserInfo call; the network callbacks read these
	 * fields rather than their own parameters, so they apply whatever was sent last at the time
	 * the response arrives.
	 */
	private int updatefiled;
	private String updatevalue;
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig defaultConfig;
	/**
	 * Set in onAttach and used as the context for resources, toasts, the image loader and pi;
	 * setUserVisibleHint checks it for null because the pager can call that before the fragment is
	 * attached.
	 */
	private Activity activity;

	public View onCreateView(android.view.LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getArguments();
		this.myinflater = inflater;
		View view = inflater.inflate(R.layout.personalinformation_base,
				container, false);
		init(view);
		// The manager may not have a user yet; initData then does nothing, and setUserVisibleHint
		// starts a network load when the page becomes visible.
		user = Singlton.getInstance(UserInfoManager.class)
				.getUserInfo();
		initData(user);
		// Only event 4 is subscribed; onDestroy removes the same listener and event, and
		// onMessageReceive handles it.
		Singlton.getInstance(UserInfoManager.class).addListener(this, new int[] { 4 });
		return view;
	}

	/**
	 * Binds every profile view, routes their clicks to onClick, and lazily creates the display
	 * configs, the image loader and pi. It needs the activity from onAttach, which has run by the
	 * time onCreateView calls it.
	 */
	private void init(View view) {
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);

		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtSign = (TextView) view.findViewById(R.id.txtSign);
		txtContact = (TextView) view.findViewById(R.id.txtContact);
		txtDriverYear = (TextView) view.findViewById(R.id.txtDriverYear);
		txtSex = (TextView) view.findViewById(R.id.txtSex);
		txtArea = (TextView) view.findViewById(R.id.txtArea);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		txtProfession = (TextView) view.findViewById(R.id.txtProfession);
		amTxtCars = (AlwaysMarqueeTextView) view.findViewById(R.id.amTxtCars);
		// 设置点击事件
		txtNickName.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		txtSex.setOnClickListener(this);
		txtAge.setOnClickListener(this);

		rlArea.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlDriverYear.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		rlProfession.setOnClickListener(this);

		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}
		// 头像显示的config
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			// 设置图片加载失败时显示的图标
			headConfig.setLoadfailDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			// 设置图片正在加载时显示的图标
			headConfig.setLoadingDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			// 设置图片加载失败时显示的图标
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			// 设置图片正在加载时显示的图标
			defaultConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

		// Explicit indices keep slot i matched to album entry i as initData expects.
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2, (ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));
		imgViewGoloCheck = (ImageView) view
				.findViewById(R.id.imgViewGoloCheck);
		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewPhotoGroup = (ImageView) view
				.findViewById(R.id.imgViewPhotoGroup);
		imgViewProfession = (ImageView) view
				.findViewById(R.id.imgViewProfession);

		// Built with the attached activity, so this must run after onAttach; onDestroy nulls
		// utils, which makes the later display calls guarded by utils != null skip their work.
		if (utils == null) {
			utils = new FinalBitmap(this.activity);
		}
		if (pi == null) {
			pi = new PersonalInformationInterface(this.activity);
		}
		imgViewPhoto.setOnClickListener(this);
		imgViewProfession.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// The network load runs only when attached, visible and still without a user; the loaded
		// user is applied through onMessageReceive event 4.
		if (this.activity != null) {
			if (isVisibleToUser && user == null)
				loadingData();
		}
	}

	/** 向网络获取数据 */
	private void loadingData() {
		// No return value is used here; onMessageReceive is where a delivered user is applied to
		// the views.
		Singlton.getInstance(UserInfoManager.class).getUserFromNet(
				this.activity);
	}

	/**
	 * 对初始化中的各个控件填值
	 */
	private void initData(UserInfo user) {
		// A null user leaves every view untouched, and each field below is written only when its
		// getter is non-null, so an absent field keeps whatever text the view already had.
		if (user != null) {
			// 昵称
			if (user.getNick_name() != null) {
				txtNickName.setText(user.getNick_name());
			}
			// 用户名
			if (user.getUser_name() != null) {
				txtUserName.setText(user.getUser_name());
			}

			// 性别
			if (user.getSex() != null && this.activity != null) {
				// "1" shows male and any other value shows female, matching the "1" and "0" that
				// setPersonalInformation sends for actions 1000 and 1001.
				if ("1".equals(user.getSex())) {
					txtSex.setText(this.activity
							.getString(R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(this.activity
							.getString(R.string.personal_infomation_sex_female));
				}
			}

			// 地区
			StringBuffer area_sb = new StringBuffer();
			if (StringUtils.isEmpty(user.getProvince())
					|| StringUtils.isEmpty(user.getCity())) {
				if (StringUtils.isEmpty(user.getCountry())
						|| StringUtils.isEmpty(user.getProvince()))
					area_sb.append(user.getCountry());
				else {
					area_sb.append(user.getCountry());
					area_sb.append(user.getProvince());
				}
			} else {
				area_sb.append(user.getProvince());
				area_sb.append(user.getCity());
			}
			// StringBuffer.append writes a null String as the text "null", so this strips it; a
			// null country with an empty province gives "null" and ends up as an empty label.
			txtArea.setText(area_sb.toString().replaceAll("null", ""));
			txtSign.setText(StringUtils.isEmpty(user.getSignature()) ? ""
					: user.getSignature());
			// Role is parsed as an integer and bit 0x20 shows the check badge: "48" (0x30) shows
			// it, "16" (0x10) does not. This branch only makes the badge visible and never hides
			// it again.
			if (user.getRole() != null
					&& (Integer.parseInt(user.getRole()) & 0x20) != 0) {
				imgViewGoloCheck.setVisibility(View.VISIBLE);
			}
			// 判断是否有头像
			if (user.getUserFace() != null
					&& !StringUtils.isEmpty(user.getUserFace().getThumb_url())
					&& utils != null) {
				// Loads the head thumbnail with headConfig placeholders; without a thumb URL the
				// view keeps its current image.
				utils.display(imgViewPhoto, user.getUserFace().getThumb_url(),
						headConfig);
			}

			// 联系方式
			if (user.getMobile() != null) {
				txtContact.setText(user.getMobile());
			}
			// 标记手机是否绑定
			if (user.getIs_bind_mobile() != null) {
				txtContact.setTag(user.getIs_bind_mobile());
			}
			// 年龄
			if (user.getAge() != null) {
				txtAge.setText(user.getAge());
				// The birth date rides on the age view as its tag next to the displayed age.
				txtAge.setTag(user.getBirthdate());
			}
			// 驾龄
			if (user.getDriving_age() != null) {
				// The localized year suffix appended here is stripped again by openPopupWindow
				// before the value is edited.
				txtDriverYear.setText(user.getDriving_age()
						+ activity.getString(R.string.personal_infomation_year));
			}

			// 职业
			if (user.getProfession() != null) {
				txtProfession.setText(user.getProfession());
			}

			// 相册
			if (user.getPhoto_album() != null) {
				// At most the first three album entries are shown, although four slots exist;
				// entries whose thumb URL is null or the literal text "null" leave their slot as
				// it is.
				for (int i = 0; i < (user.getPhoto_album().size() > 3 ? 3
						: user.getPhoto_album().size()); i++) {
					if (user.getPhoto_album().get(i).getThumb_url() != null
							&& !user.getPhoto_album().get(i).getThumb_url()
									.toString().equals("null") && utils != null) {
						photoList.get(i).setVisibility(View.VISIBLE);
						utils.display(photoList.get(i), user.getPhoto_album()
								.get(i).getThumb_url(), defaultConfig);
					}
				}
			}

			// 兴趣
			if (user.getHobby() != null) {
				// An empty hobby shows the "none set" text, which setEditText removes again when
				// the popup is pre-filled.
				txtInterest
						.setText(user
								.getHobby()
								.equals("")
								? activity
										.getString(R.string.personal_infomation_none_set)
								: user.getHobby());
			}

			// 我的爱车
			List<String> car_series_name = user.getCar_series_name();
			if (car_series_name != null && !car_series_name.isEmpty()) {
				// Up to 12 car names, each written with a leading comma; delete(0, 1) then drops
				// the first comma, so ["A","B"] becomes ",A,B" and then "A,B". The non-empty check
				// keeps delete from running on an empty builder.
				StringBuilder sb = new StringBuilder();
				int size = car_series_name.size();
				for (int i = 0; i < ((size > 12) ? 12 : size); i++) {
					sb.append(",").append(car_series_name.get(i));
				}
				sb.delete(0, 1);
				amTxtCars.setText(sb.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The field user is set in onCreateView and replaced by onMessageReceive on event 4. While
		// it is null, every click here is ignored.
		if (user != null) {
			switch (v.getId()) {
			// 当点击取消
			case R.id.btnCancel:
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = null;
				break;
			case R.id.btnSure:
				// btnSure carries the action code set by openPopupWindow, such as 2 for nickname
				// or 16 for hobbies.
				int type = Integer.parseInt(btnSure.getTag().toString());
				// 点击保存时setPI服务，区别种类
				setPersonalInformation(type);
				break;
			case R.id.imgViewPhoto:
				takePhoto();
				break;
			case R.id.txtNickName:
				openPopupWindow(txtNickName);
				break;
			case R.id.txtUserName:
				openPopupWindow(txtUserName);
				break;
			case R.id.txtSex:
				openChoseSexWindow();
				break;
			case R.id.txtAge:
				TimePickerDialog tpd = new TimePickerDialog(this.activity,
						new TimePickerDialog.OnConfrimListen() {
							@Override
							public void handlerTime(String years) {
								// A chosen date later than today (positive margin from DateUtil)
								// is refused with a toast; otherwise it is saved as base field 13.
								if (DateUtil.getMargin(years, DateUtil
										.getDate()) > 0) {
									Toast.makeText(
											PersonalBaseFragment.this.activity,
											R.string.personal_infomation_date_not_permision,
											Toast.LENGTH_SHORT).show();
								} else {
									setUserInfo(
											"base",
											years,
											null,
											13);
								}
							}
						});
				// Pre-selects the stored birth date, expected as three dash-separated numbers; the
				// month is passed minus one, so "1990-05-20" becomes 1990, 4, 20.
				if (user.getBirthdate() != null) {
					String[] date = user.getBirthdate().split("-");
					tpd.wheelMain.initDateTimePicker(Integer.parseInt(date[0]),
							Integer.parseInt(date[1]) - 1,
							Integer.parseInt(date[2]));
				}
				tpd.show();
				break;
			case R.id.rlSign:
				openPopupWindow(rlSign);
				break;
			// Contact details are edited in a separate activity that receives the current user id.
			case R.id.rlContact:
				Intent intentContact = new Intent(this.activity,
						PersonalContactAty.class);
				intentContact.putExtra("userid",
						Singlton.getInstance(UserInfoManager.class)
								.getUserId());
				startActivity(intentContact);
				break;
			case R.id.rlProfession:
				Intent professionIntent = new Intent(this.activity,
						ProfessionAty.class);
				// Request code 13 returns to onActivityResult, which saves the chosen profession
				// as ext field 17.
				startActivityForResult(professionIntent,
						13);
				break;
			case R.id.rlArea:
				Intent mIntent = new Intent(this.activity,
						ChangeCountryActivity.class);
				// Request code 12 returns the chosen country, province and city to
				// onActivityResult.
				startActivityForResult(mIntent,
						12);
				break;
			case R.id.rlInterest:
				openPopupWindow(rlInterest);
				break;
			case R.id.rlDriverYear:
				openPopupWindow(rlDriverYear);
				break;
			case R.id.rlStyle:
				Intent PhotoAlbumIntent = new Intent(this.activity,
						PhotoAlbumActivity.class);
				PhotoAlbumIntent.putExtra("userId",
						Singlton.getInstance(UserInfoManager.class)
								.getUserId());
				// Request code 14 returns whether the album changed, which makes onActivityResult
				// reload the user.
				startActivityForResult(PhotoAlbumIntent,
						14);
				break;
			}
		}
	}

	/**
	 * Reuses one dialog per fragment. Its cancel button is labelled male and leads to action 1000
	 * (value "1"); its submit button is labelled female and leads to action 1001 (value "0"). The
	 * title and labels are set after show on each call.
	 */
	private void openChoseSexWindow() {
		if (dialog == null) {
			dialog = new SuggestedDialog(this.activity, 0,
					new SuggestedDialog.DialogListener() {
						@Override
						public void onSumit(int id) {
							setPersonalInformation(1001);
						}

						@Override
						public void onCancel() {
							setPersonalInformation(1000);
						}

						@Override
						public void onClose() {
						}
					});
		}
		dialog.show();
		dialog.setTitle(R.string.personal_infomation_select_sex);
		dialog.setCancelButton(R.string.group_common_male);
		dialog.setSubmitButton(R.string.group_common_female, 0);
	}

	/**
	 * 各个基本信息更改按钮事件
	 * 
	 * @param action
	 */
	private void setPersonalInformation(int action) {
		String tag = null;
		int filed;
		String content;
		switch (action) {
		// 用户名
		case 1:
			content = etxtContent.getText().toString();
			// Saving the username that is already displayed is refused before any pattern check.
			if (content.equals(txtUserName.getText().toString().trim())) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_username_exist),
						1000).show();
				break;
			}
			// Refuses names of the form GL_ followed by digits in any letter case, for example
			// "gl_123" or "GL_45".
			Pattern p = Pattern.compile("^(G|g)(L|l)_[1-9]+[0-9]*$");
			Matcher m = p.matcher(content);
			if (m.matches()) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_not_right)
								+ activity
										.getString(R.string.personal_infomation_not_begin),
						1000).show();
				break;
			}
			// A valid name starts with a letter, has 3 to 16 letters, digits, underscores or dots
			// in the middle and ends with a letter, digit or underscore, so it is 5 to 18
			// characters long: "ab.c1" passes and "abcd" fails.
			m = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\.]{3,16}[a-zA-Z0-9_]$")
					.matcher(content);
			filed = 1;
			if (!m.matches()) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_not_right)
								+ activity
										.getString(R.string.personal_infomation_not_value),
						1000).show();
				break;
			}
			setUserInfo("base", content, tag, filed);
			break;
		// 昵称
		case 2:
			content = etxtContent.getText().toString();
			// The 30-character limit is checked here even though the popup filter already stops
			// input at 18.
			if (content.length() > 30) {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_not_right)
								+ activity
										.getString(R.string.personal_infomation_too_long),
						1000).show();
				break;
			}
			filed = 2;
			setUserInfo("base", content, tag, filed);
			break;
		// 签名
		case 4:
			// Signatures are not validated, and setUserInfo lets field 4 through even when empty
			// so a signature can be cleared.
			content = etxtContent.getText().toString();
			filed = 4;
			setUserInfo("base", content, tag, filed);
			break;
		// 联系方式
		case 8:
			content = etxtContent.getText().toString();
			// Only input that StringUtils.isMobileNumber accepts is sent as field 8.
			StringUtils su = new StringUtils();
			if (su.isMobileNumber(content)) {
				filed = 8;
				setUserInfo("base", content, tag, filed);
			} else {
				Toast.makeText(
						activity,
						activity.getString(R.string.personal_infomation_input_illegal),
						0).show();
			}
			break;
		// 男
		case 1000:
			content = "1";
			filed = 3;
			setUserInfo("base", content, tag, filed);
			break;
		// 女
		case 1001:
			content = "0";
			filed = 3;
			setUserInfo("base", content, tag, filed);
			break;
		// 标签
		case 15:
			content = etxtContent.getText().toString();
			filed = 15;
			setUserInfo("ext", content, tag, filed);
			break;
		// 兴趣
		case 16:
			content = etxtContent.getText().toString();
			filed = 16;
			setUserInfo("ext", content, tag, filed);
			break;
		// 驾龄
		case 14:
			content = etxtContent.getText().toString();
			// The parse only screens out non-numeric text such as "abc"; the range check below
			// parses again.
			try {
				Integer.parseInt(content);
			} catch (Exception e) {
				Toast.makeText(activity,
						activity.getString(R.string.personal_infomation_not_right),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// At most three characters and at most 100: "25" is saved, "150" gets the driving-age
			// toast.
			if (content.length() <= 3 && Integer.parseInt(content) <= 100) {
				filed = 14;
				setUserInfo("ext", content, tag, filed);
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.personal_infomation_driverage_old),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 检验后更改信息
	 * 
	 * @param base
	 * @param value
	 * @param key
	 * @param filed
	 */
	private void setUserInfo(String base, final String value, String key,
			final int filed) {

		// The value is stored before the empty check, but updatefiled changes only when a request
		// is actually sent.
		this.updatevalue = value;
		// Blank or whitespace-only input is refused for every field except signature (4).
		if (filed != 4 && StringUtils.isEmpty(value.trim())) {
			Toast.makeText(activity, activity.getString(R.string.input_null_remind),
					1000).show();
		} else {
			this.updatefiled = filed;
			if (base.equals("base")) {
				// Base fields go out with the key; success is httpCode 4 together with error_code
				// 0.
				pi.setBaseUserInfo(value, key, filed, new HttpResponseCallBack() {
					@Override
					public void onResponse(int httpCode, int errorType, int error_code,
							String info) {
						if (httpCode == 4 && error_code == 0) {
							Toast.makeText(PersonalBaseFragment.this.activity,
									R.string.personal_infomation_update_success,
									Toast.LENGTH_SHORT).show();
							// 修改user字段
							setUser(PersonalBaseFragment.this.updatevalue,
									PersonalBaseFragment.this.updatefiled);
							// setUser has just patched the local user, so redrawing from it shows
							// the saved value without another fetch.
							initData(PersonalBaseFragment.this.user);
							// Needed when a signature is cleared: setUser ignores the empty value,
							// initData rewrites the old signature, and this line puts the empty
							// text back.
							if (PersonalBaseFragment.this.updatefiled == 4) {
								txtSign.setText(PersonalBaseFragment.this.updatevalue);
							}
							if (PersonalBaseFragment.this.popupWindow != null
									&& PersonalBaseFragment.this.popupWindow
											.isShowing()) {
								PersonalBaseFragment.this.popupWindow.dismiss();
							}
						} else if (error_code == 4) {
							Toast.makeText(
									PersonalBaseFragment.this.activity,
									PersonalBaseFragment.this.activity
											.getString(R.string.personal_infomation_username_exist),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									PersonalBaseFragment.this.activity,
									PersonalBaseFragment.this.activity
											.getString(R.string.personal_infomation_update_failed)
											+ (StringUtils.isEmpty(info) ? "" : ","
													+ info), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
			} else {
				// Ext fields go out without the key, and a failure shows only the generic message.
				pi.setUserExt(value, filed, new HttpResponseCallBack() {
					@Override
					public void onResponse(int httpCode, int errorType, int error_code,
							String info) {
						if (httpCode == 4 && error_code == 0) {
							Toast.makeText(PersonalBaseFragment.this.activity,
									R.string.personal_infomation_update_success,
									Toast.LENGTH_SHORT).show();
							// 修改user字段
							setUser(PersonalBaseFragment.this.updatevalue,
									PersonalBaseFragment.this.updatefiled);
							initData(PersonalBaseFragment.this.user);
							if (PersonalBaseFragment.this.popupWindow != null
									&& PersonalBaseFragment.this.popupWindow
											.isShowing()) {
								PersonalBaseFragment.this.popupWindow.dismiss();
							}
						} else {
							Toast.makeText(PersonalBaseFragment.this.activity,
									R.string.personal_infomation_update_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**
	 * 修改user字段
	 * 
	 * @param value
	 * @param filed
	 */
	private void setUser(String value, int filed) {
		// An empty value leaves the local user unchanged, so cleared fields are not stored
		// locally.
		if (StringUtils.isEmpty(value))
			return;

		switch (filed) {
		// Username, nickname, signature and mobile are also written to UserInfoManager; sex, age,
		// driving age, tag, hobby and profession change only this fragment's user.
		case 1:
			user.setUser_name(value);
			Singlton.getInstance(UserInfoManager.class).setUser_name(value);
			break;
		case 2:
			user.setNick_name(value);
			Singlton.getInstance(UserInfoManager.class).setNick_name(value);
			break;
		case 3:
			user.setSex(value);
			break;
		case 4:
			user.setSignature(value);
			Singlton.getInstance(UserInfoManager.class).setSignature(value);
			break;
		case 8:
			user.setMobile(value);
			Singlton.getInstance(UserInfoManager.class).setMobile(value);
			break;
		case 13:
			// The margin from DateUtil between today and the picked birth date is divided by 365
			// with integer division, so a margin of 10000 gives age 27.
			int age = DateUtil.getMargin(DateUtil.getDate(), value) / 365;
			user.setAge("" + age);
			break;
		case 14:
			user.setDriving_age(value);
			break;
		case 15:
			user.setTag(value);
			break;
		case 16:
			user.setHobby(value);
			break;
		case 17:
			user.setProfession(value);
			break;
		}
	}

	private void takePhoto() {
		// Picking an image needs mounted external storage; otherwise only a toast is shown.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this.activity,
					R.string.personal_infomation_nosdcard, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The result comes back to onActivityResult under request code 11.
			GoloIntentManager.startSelectImageView(this, 11, 1, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored for every request code.
		if (data != null) {
			switch (requestCode) {
			case 11:
				// -1 is Activity.RESULT_OK; a cancelled pick uploads nothing.
				if (resultCode == -1) {
					ImgThumbBean imgThumbBean = (ImgThumbBean) data
							.getSerializableExtra("imgPath");
					final String path = imgThumbBean.getImgthumb();
					pi.setUserHead(path,
							new HttpResponseEntityCallBack<UserFace>() {
								@Override
								public void onResponse(final int httpCode,
										int errorType, int error_code,
										String info, final UserFace result) {
									if (PersonalBaseFragment.this.activity != null
											&& !PersonalBaseFragment.this.activity
													.isFinishing()) {
										// The upload callback may run off the UI thread, so view
										// changes are posted with runOnUiThread and skipped when
										// the activity is gone or finishing.
										PersonalBaseFragment.this.activity
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (httpCode == 4
																&& result != null) {
															// The returned UserFace goes into both the local
															// user and the manager, while the view shows the
															// local file path that was uploaded.
															user.setUserFace(result);
															Singlton.getInstance(
																			UserInfoManager.class)
																	.setUserFace(
																			result);
															utils.display(
																	imgViewPhoto,
																	path);
															Toast.makeText(
																	PersonalBaseFragment.this.activity,
																	R.string.personal_infomation_update_success,
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															Toast.makeText(
																	PersonalBaseFragment.this.activity,
																	R.string.personal_infomation_update_failed,
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
									}
								}
							});
				}
				break;
			// 改变省市返回
			case 12:
				// Missing extras become empty strings instead of null, and all three fields are
				// overwritten, so an absent city clears the old one before initData rebuilds the
				// area text.
				String city = "";
				String province = "";
				String s = "";
				if (!StringUtils.isEmpty(data.getStringExtra("city_name")))
					city = data.getStringExtra("city_name");
				if (!StringUtils.isEmpty(data.getStringExtra("province_name")))
					province = data.getStringExtra("province_name");
				if (!StringUtils.isEmpty(data.getStringExtra("country_name")))
					s = data.getStringExtra("country_name");
				user.setCity(city);
				user.setProvince(province);
				user.setCountry(s);
				initData(user);
				break;
			case 14:

				String is_change = data.getStringExtra("is_change");
				if (!StringUtils.isEmpty(is_change)
						&& is_change.equals("1")) {
					for (int i = 0; i < photoList.size(); i++) {
						photoList
								.get(i)
								.setImageResource(
										R.drawable.golo_other_default_image);
					}
					loadingData();
				}
				break;
			case 13:
				String profession = data.getStringExtra("profession");
				// The chosen profession is saved as ext field 17; on success setUser stores it and
				// initData shows it.
				setUserInfo("ext", profession,
						null,
						17);
				break;
			}
		}
	}

	/**
	 * Inflates a fresh popup on every call and rebinds etxtContent, btnSure and btnCancel to it,
	 * so onClick and setPersonalInformation always read the newest popup's views.
	 */
	private void openPopupWindow(View view) {
		if (view.getId() == R.id.rlInterest) {
			// The hobby layout adds twelve suggestion buttons and a control that asks for another
			// batch.
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_grid_edit, null);

			buttonList = new ArrayList<Button>();
			buttonList.add(0, (Button) popupView.findViewById(R.id.btnListOne));
			buttonList.add(1, (Button) popupView.findViewById(R.id.btnListTwo));
			buttonList.add(2,
					(Button) popupView.findViewById(R.id.btnListThree));
			buttonList.add(3,
					(Button) popupView.findViewById(R.id.btnListFour));
			buttonList.add(4, (Button) popupView.findViewById(R.id.btnListFive));
			buttonList.add(5, (Button) popupView.findViewById(R.id.btnListSix));
			buttonList.add(6,
					(Button) popupView.findViewById(R.id.btnListSeven));
			buttonList.add(7,
					(Button) popupView.findViewById(R.id.btnListEight));
			buttonList
					.add(8, (Button) popupView.findViewById(R.id.btnListNine));
			buttonList.add(9, (Button) popupView.findViewById(R.id.btnListTen));
			buttonList.add(10,
					(Button) popupView.findViewById(R.id.btnListEleven));
			buttonList.add(11,
					(Button) popupView.findViewById(R.id.btnListTwelve));
			txtChange = (TextView) popupView.findViewById(R.id.txtChange);
			// The batch counter starts as the text "0"; each tap stores the next number, so the
			// tags go "0", 1, 2 and so on, and the count is sent as text.
			txtChange.setTag("0");
			txtChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					txtChange.setTag(Integer.parseInt(txtChange.getTag()
							.toString()) + 1);
					getUserTagOrHobby(LanguageUtils.getLanguage(),
							txtChange.getTag().toString(), "12", "hobby");

				}
			});
			// 兴趣获取部分
			getUserTagOrHobby(LanguageUtils.getLanguage(), "0", "12", "hobby");

			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			// The hobby action code is set here and again in the switch below; both set 16.
			btnSure.setTag(16);
			btnSure.setOnClickListener(this);
		} else {
			popupView = (RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
		}
		// Each field gets a length filter, its action code on btnSure and a pre-fill cut to that
		// same length, so the starting text never exceeds the filter: a 25-character nickname is
		// pre-filled with its first 18.
		switch (view.getId()) {
		// 昵称
		case R.id.txtNickName:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
			btnSure.setTag(2);
			String nickname = txtNickName.getText().toString().length() > 18 ? txtNickName
					.getText().toString().substring(0, 18)
					: txtNickName.getText().toString();
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_nickname),
					1, nickname, 0);
			break;
		// 用户名
		case R.id.txtUserName:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
			btnSure.setTag(1);
			String username = txtUserName.getText().toString().length() > 18 ? txtUserName
					.getText().toString().substring(0, 18)
					: txtUserName.getText().toString();
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_username),
					1, username, 0);
			break;
		// 签名
		case R.id.rlSign:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							50) });
			String sign = txtSign.getText().toString().length() > 50 ? txtSign
					.getText().toString().substring(0, 50) : txtSign.getText()
					.toString();
			btnSure.setTag(4);
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_sign), 4,
					sign, 0);
			break;
		// 联系方式
		case R.id.rlContact:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
			String Contact = txtContact.getText().toString().length() > 20 ? txtContact
					.getText().toString().substring(0, 20)
					: txtContact.getText().toString();
			btnSure.setTag(8);
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_tel), 1,
					Contact, 2);
			break;
		// 兴趣
		case R.id.rlInterest:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							50) });
			btnSure.setTag(16);
			String Interest = txtInterest.getText().toString().length() > 50 ? txtInterest
					.getText().toString().substring(0, 50)
					: txtInterest.getText().toString();
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_interest),
					1, Interest, 0);
			break;
		// 驾龄
		case R.id.rlDriverYear:
			etxtContent
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							3) });
			btnSure.setTag(14);
			// Removes the localized year suffix before cutting the text to three characters, so
			// text made of "12" plus the suffix is pre-filled as "12".
			String driverYear = txtDriverYear
					.getText()
					.toString()
					.replace(
							activity.getString(R.string.personal_infomation_year),
							"").length() > 3 ? txtDriverYear
					.getText()
					.toString()
					.replace(
							activity.getString(R.string.personal_infomation_year),
							"").substring(0, 3) : txtDriverYear.getText()
					.toString()
					.replace(
							activity.getString(R.string.personal_infomation_year),
							"");
			setEditText(activity
					.getString(R.string.personal_infomation_input)
					+ activity.getString(R.string.personal_infomation_drivetime),
					1, driverYear, 1);
			break;
		}
		// Any popup already open is dismissed and replaced; both branches build the same
		// full-screen window.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, false);
		} else {
			popupWindow = new PopupWindow(popupView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT, false);
		}
		// ADJUST_RESIZE lets the keyboard shrink the popup instead of covering the edit box, and
		// focusable lets the EditText take input.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	/**
	 * 获得关联话题或兴趣列表
	 * 
	 * @param lan
	 * @param offset
	 * @param length
	 * @param type
	 */
	private void getUserTagOrHobby(String lan, String offset, String length,
			final String type) {
		// 关联话题
		if (type.equals("tag")) {
			pi.getTagList(lan, offset, length,
					new HttpResponseEntityCallBack<ArrayList<String>>() {
						@Override
						public void onResponse(int httpCode, int errorType,
								int error_code, String info,
								final ArrayList<String> result) {
							// Results fill buttons from index 0 in order; each button's tag holds
							// the text it adds.
							boolean isData = (result != null) && (result.size() > 0);
							if (isData) {
								for (int i = 0; i < result.size(); i++) {
									buttonList.get(i).setText(
											result.get(i).toString());
									buttonList.get(i).setTag(
											result.get(i).toString());
									buttonList.get(i).setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The duplicate check is a substring test on the
													// whole text, and entries are joined with commas.
													if (!etxtContent
															.getText()
															.toString()
															.contains(
																	v.getTag()
																			.toString())) {
														if (etxtContent
																.getText()
																.toString()
																.length() > 0) {
															etxtContent
																	.setText(etxtContent
																			.getText()
																			.toString()
																			+ ","
																			+ v.getTag()
																					.toString());
														} else {
															etxtContent
																	.setText(v
																			.getTag()
																			.toString());
														}
													}
												}
											});
								}
							}
						}
					});
		} else if (type.equals("hobby")) {
			// 兴趣
			pi.getRandHobby(new HttpResponseEntityCallBack<String>() {
				@Override
				public void onResponse(int httpCode, int errorType,
						int error_code, String info, String result) {
					if (!StringUtils.isEmpty(result)) {
						String[] hobby = result.split(",");
						// At most the first ten hobbies from the comma-separated result are placed
						// on buttons; the remaining buttons keep their old text.
						for (int i = 0; i < (hobby.length > 10 ? 10
								: hobby.length); i++) {
							buttonList.get(i).setText(hobby[i]);
							buttonList.get(i).setTag(hobby[i]);
							buttonList.get(i).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// A new hobby is added only while the text splits into
											// fewer than five comma-separated parts, so "a,b,c,d"
											// can take a fifth but "a,b,c,d,e" shows the limit
											// toast. Empty text still counts as one part.
											if (etxtContent.getText()
													.toString().split(",").length < 5) {
												if (!etxtContent
														.getText()
														.toString()
														.contains(
																v.getTag()
																		.toString())) {
													if (etxtContent.getText()
															.toString().length() > 0) {
														etxtContent
																.setText(etxtContent
																		.getText()
																		.toString()
																		+ ","
																		+ v.getTag()
																				.toString());
													} else {
														etxtContent.setText(v
																.getTag()
																.toString());
													}
												}
											} else {
												Toast.makeText(
														PersonalBaseFragment.this.activity,
														R.string.personal_infomation_select_six,
														1000).show();
											}
										}
									});
						}
					}
				}
			});
		}
	}

	/**
	 * 直接更改并显示值
	 * 
	 * @param lintText
	 *            提示
	 * @param lines
	 *            行数
	 * @param content
	 *            内容
	 * @param type
	 *            1.数字 2.电话 其他.文本
	 */
	private void setEditText(String lintText, int lines, String content,
			int type) {
		etxtContent.setHint(lintText);
		if (type == 1) {
			etxtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type == 2) {
			etxtContent.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			etxtContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		etxtContent.setSingleLine(false);
		etxtContent.setHorizontallyScrolling(false);
		etxtContent.setLines(lines);
		// The "none set" placeholder from initData is removed so the user starts from an empty
		// value, and the cursor is put at the end of the text that is left.
		etxtContent.setText(content.replace(
				activity.getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(
				activity.getString(R.string.personal_infomation_none_set), "")
				.length());
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it opens with the popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Frees cached bitmaps, stops pending loads and drops the loader, so later initData calls
		// skip image display.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		// Matches the addListener call in onCreateView, so the manager stops calling
		// onMessageReceive after destruction.
		Singlton.getInstance(UserInfoManager.class).removeListener(this, 4);
	};

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-statistics period started in onResume, keyed by this class name; the image
		// loader is paused with it.
		StatService.onPageEnd(
				this.getActivity(),
				PersonalBaseFragment.class
						.getName());
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page statistics under the same key that onPause ends, and resumes image loading.
		StatService.onPageStart(
				this.getActivity(),
				PersonalBaseFragment.class
						.getName());
		if (utils != null) {
			utils.onResume();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for later use because setUserVisibleHint, the callbacks and the child-activity
		// results all depend on it.
		this.activity = activity;
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only UserInfoManager event 4 is handled; its first argument replaces the fragment's user
		// and the views are redrawn, while an event without arguments is ignored.
		if (sender instanceof UserInfoManager) {
			switch (eventID) {
			case 4:
				if (args.length > 0) {
					user = (UserInfo) args[0];
					initData(user);
				}
				break;
			default:
				break;
			}
		}
	}
}
