/*
 * Shows and edits a technician's profile inside a pager page. The profile comes either from the
 * fragment arguments or from a server request that loadingData parses field by field into a
 * TechnicianInfo; that request runs once the page becomes visible with nothing loaded. initData
 * copies that model into the labels, the avatar and up to three album thumbnails, and it runs
 * again after every successful edit. A tap either opens a popup editor built by openPopupWindow
 * and setEditText, or starts another screen whose result onActivityResult writes back by request
 * code; the editor's confirm button carries an integer tag that setPersonalInformation turns into
 * a field code for setUserInfo. onAttach must run first because it supplies the activity, the
 * server interface and the image loader that the rest of the code reads, and an 800 by 800 QR code
 * of the current user id is generated and saved whenever the views are created.
 */
package com.renvenix.technician.golo3.self.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.ChangeCountryActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.TimePickerDialog.OnConfrimListen;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.technician.golo3.business.TechnicianInfoInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import message.model.MessageObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：技师基本设置
 */
public class TechnicianBaseFragment extends ViewPagerFragment implements OnClickListener {
	/**
	 * Labels filled by initData; txtNickName, txtUserName, txtSex and txtAge also serve as click
	 * targets handled in onClick.
	 */
	protected TextView txtNickName, txtUserName, txtSex, txtArea, txtSign, txtProfession, txtInterest, txtContact,
			txtTag, txtDriverYear, txtAge, txtCar;
	protected ImageView imgViewPhoto, imgViewProfession, imgViewTag,
			imgViewPhotoGroup, imgViewGoloCheck;// 头像,等级,标签
	// 性别选择弹窗变量
	protected Button btnMale, btnFemale;

	protected RelativeLayout rlProfession, rlArea, rlSign, rlContact, rlTag,
			rlDriverYear, rlCar, rlInterest,rlStyle;

	protected EditText etxtContent;
	protected Button btnLocalPhotos, btnPhotograph, btnCancel, btnSure;// 拍照

	/**
	 * Holds only the most recent editor popup; each openPopupWindow call replaces it, and the
	 * success callbacks and the male and cancel buttons dismiss whichever popup it points to.
	 */
	private PopupWindow popupWindow;
	/**
	 * The profile being shown and edited; it is null until the arguments or loadingData supply it,
	 * and while it is null onClick ignores every tap.
	 */
	private TechnicianInfo technicianInfo; // 用户信息
	private RelativeLayout popupView;// 弹窗View
	/**
	 * Field code and value of the last request sent by setUserInfo, kept here so the asynchronous
	 * callback can apply them through setUser; a second request sent before the first one answers
	 * overwrites both.
	 */
	private int updatefiled;
	private String updatevalue;

	/**
	 * Image loader created in onAttach and released in onDestroy; initData skips the avatar and
	 * album images while it is null.
	 */
	private FinalBitmap utils;
	/**
	 * headConfig shows the square default head while the avatar loads or when it fails;
	 * defaultConfig does the same for album thumbnails with the generic default image.
	 */
	private BitmapDisplayConfig defaultConfig, headConfig;// 设置图片参数
	private LayoutInflater myinflater;
	/**
	 * The four album image views in on-screen order, indexed 0 to 3; initData fills at most the
	 * first three.
	 */
	private ArrayList<ImageView> photoList;
	/**
	 * The twelve suggestion buttons of the hobby popup, rebuilt each time that popup opens and
	 * then filled by getUserTagOrHobby.
	 */
	private ArrayList<Button> buttonList;
	protected TextView txtChange;

	/**
	 * Host activity saved in onAttach; it is the context for toasts, intents, the keyboard service
	 * and the server interface.
	 */
	private Activity activity;
	private TechnicianInfoInterface pi;

	private RelativeLayout rlTwork, rlQRcode;
	private TextView txtWorkTime, txtRepairTwork, txtRepairLevel;
	/**
	 * File path of the saved QR code image; it stays null when generating or saving fails, and in
	 * that case tapping the QR row does nothing.
	 */
	private String myQRCodePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null here, because the bundle is read below without a check.
		Bundle bundle = getArguments();
		// Reuses the instance created in onAttach when there is one.
		if (pi == null) {
			pi = new TechnicianInfoInterface(activity);
		}
		myinflater = inflater;
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(
				R.layout.technician_personalinformation_base, container, false);
		init(view);
		// A serializable "userInfo" argument replaces the current profile; without it
		// technicianInfo keeps its value, initData(null) draws nothing, and the data arrives later
		// through setUserVisibleHint.
		if (bundle.getSerializable("userInfo") != null) {
			technicianInfo = (TechnicianInfo) bundle.getSerializable("userInfo");
		}
		initData(technicianInfo);
		return view;
	}

	/**
	 * Looks up the rows and labels, makes this fragment the click listener, renders the QR code,
	 * and prepares the image configurations and the album view list. The two display
	 * configurations are created only once per instance, so a rebuilt view reuses them.
	 */
	private void init(View view) {
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlTwork = (RelativeLayout) view.findViewById(R.id.rlTwork);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);
		rlQRcode = (RelativeLayout) view.findViewById(R.id.rlQRcode);

		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtSign = (TextView) view.findViewById(R.id.txtSign);
		txtContact = (TextView) view.findViewById(R.id.txtContact);
		txtWorkTime = ((TextView) view.findViewById(R.id.txtWorkTime));
		txtSex = (TextView) view.findViewById(R.id.txtSex);
		txtArea = (TextView) view.findViewById(R.id.txtArea);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		txtRepairLevel = (TextView) view.findViewById(R.id.txtRepairLevel);
		txtRepairTwork = ((TextView) view.findViewById(R.id.txtRepairTwork));

		// Only these views and the avatar are wired to onClick; the album slots and the remaining
		// labels are display only.
		rlQRcode.setOnClickListener(this);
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
		rlTwork.setOnClickListener(this);
		rlProfession.setOnClickListener(this);

		// The current user id from UserInfoManager is encoded by Create2DCode and written to a
		// file named after that same id; either exception is printed and leaves myQRCodePath
		// unchanged.
		try {
			myQRCodePath = FileTool.getInstance().saveMyBitmap(
					Singlton.getInstance(UserInfoManager.class).getUserId(),
					Create2DCode(Singlton.getInstance(UserInfoManager.class).getUserId(), Color.BLACK));
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}

		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(getResources().getDrawable(
					com.renvenix.golo3.map.R.drawable.square_default_head));
		}

		if (defaultConfig == null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			defaultConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

		// Indexes 0 to 3 follow the on-screen order of the album slots, and initData addresses
		// them with the matching photo album position.
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList
				.add(2, (ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));

		imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);
		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewPhotoGroup = (ImageView) view
				.findViewById(R.id.imgViewPhotoGroup);
		// Only the avatar image is clickable among the images; a tap reaches takePhoto through
		// onClick.
		imgViewPhoto.setOnClickListener(this);

	}
	/**
	 * The pager calls this when the page is shown or hidden. A network load starts only when the
	 * page is visible, the fragment is attached (activity was set in onAttach) and no profile
	 * exists yet, so a profile that came from the arguments or was loaded earlier is not fetched
	 * again here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && activity != null) {
			if (technicianInfo == null) {
				loadingData();
			}
		}
	}
	
	// 请求用户信息
	private void loadingData() {
		// Requests the profile in the current language and rebuilds technicianInfo from the JSON
		// reply. Each scalar key is copied only when it is present and non-empty, so a missing key
		// leaves the model's default for that field.
		pi.getBaseUserInfo(LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject jsonObject) {
						try {
							// The model is replaced before the reply is checked. Even a null reply
							// therefore leaves an empty TechnicianInfo, which stops
							// setUserVisibleHint from loading again and lets onClick act on taps.
							technicianInfo = new TechnicianInfo();
							if (jsonObject != null) {
								UserFace userFace = new UserFace();
								if (jsonObject.has("mobile")
										&& !StringUtils.isEmpty(jsonObject
												.getString("mobile"))) {
									technicianInfo.setMobile(jsonObject.getString("mobile"));
								}

								if (jsonObject.has("email")
										&& !StringUtils.isEmpty(jsonObject
												.getString("email"))) {
									technicianInfo.setEmail(jsonObject.getString("email"));
								}

								if (jsonObject.has("user_name")
										&& !StringUtils.isEmpty(jsonObject
												.getString("user_name"))) {
									technicianInfo
											.setUser_name(jsonObject.getString("user_name"));
								}

								if (jsonObject.has("is_bind_email")
										&& !StringUtils.isEmpty(jsonObject
												.getString("is_bind_email"))) {
									technicianInfo
											.setIs_bind_email(jsonObject.getString("is_bind_email"));
								}
								if (jsonObject.has("is_bind_mobile")
										&& !StringUtils.isEmpty(jsonObject
												.getString("is_bind_mobile"))) {
									technicianInfo
											.setIs_bind_mobile(jsonObject.getString("is_bind_mobile"));
								}
								if (jsonObject.has("sex")
										&& !StringUtils.isEmpty(jsonObject
												.getString("sex"))) {
									technicianInfo.setSex(jsonObject.getString("sex"));
								}

								if (jsonObject.has("nick_name")
										&& !StringUtils.isEmpty(jsonObject
												.getString("nick_name"))) {
									// Line breaks are removed from the nickname; for example
									// "Tom\nLee" is stored as "TomLee".
									technicianInfo.setNick_name(jsonObject
											.getString("nick_name").contains("\n")?jsonObject
											.getString("nick_name").replace("\n", ""):jsonObject
											.getString("nick_name"));
								}

								if (jsonObject.has("signature")
										&& !StringUtils.isEmpty(jsonObject
												.getString("signature"))) {
									technicianInfo.setSignature(jsonObject.getString("signature"));
								}

								if (jsonObject.has("set_face_time")
										&& !StringUtils.isEmpty(jsonObject
												.getString("set_face_time"))) {
									technicianInfo
											.setSet_face_time(jsonObject
													.getString("set_face_time"));
								}

								if (jsonObject.has("url")
										&& !StringUtils.isEmpty(jsonObject
												.getString("url"))) {
									userFace.setFace_url(jsonObject.getString("url"));
								}

								if (jsonObject.has("thumb")
										&& !StringUtils.isEmpty(jsonObject
												.getString("thumb"))) {
									userFace.setThumb_url(jsonObject.getString("thumb"));
								}

								// The avatar object is attached only when it has a full-size or a
								// thumbnail URL, so initData leaves the avatar image as it is when
								// the reply sends neither.
								if (!StringUtils.isEmpty(userFace.getFace_url())
										|| !StringUtils.isEmpty(userFace.getThumb_url())) {
									technicianInfo.setUserFace(userFace);
								}

								if (jsonObject.has("country")
										&& !StringUtils.isEmpty(jsonObject
												.getString("country"))) {
									technicianInfo.setCountry(jsonObject.getString("country"));
								}

								if (jsonObject.has("province")
										&& !StringUtils.isEmpty(jsonObject
												.getString("province"))) {
									technicianInfo.setProvince(jsonObject.getString("province"));
								}

								if (jsonObject.has("city")
										&& !StringUtils.isEmpty(jsonObject
												.getString("city"))) {
									technicianInfo.setCity(jsonObject.getString("city"));
								}
								if (jsonObject.has("identity_tag")
										&& !StringUtils.isEmpty(jsonObject
												.getString("identity_tag"))) {
									technicianInfo.setIdentity_tag(jsonObject.getString("identity_tag"));
								}
								if (jsonObject.has("issue_date")
										&& !StringUtils.isEmpty(jsonObject
												.getString("issue_date"))) {
									technicianInfo.setIssue_date(jsonObject.getString("issue_date"));
								}
								if (jsonObject.has("expiry_date")
										&& !StringUtils.isEmpty(jsonObject.getString("expiry_date"))) {
									technicianInfo.setExpiry_date(jsonObject.getString("expiry_date"));
								}
								if (jsonObject.has("roles")
										&& !StringUtils.isEmpty(jsonObject
												.getString("roles"))) {
									technicianInfo.setRole(jsonObject.getString("roles"));
								}
								if (jsonObject.has("reg_zone")
								&& !StringUtils.isEmpty(jsonObject
										.getString("reg_zone"))) { 
									technicianInfo.setReg_zone(jsonObject
										.getString("reg_zone"));

								}
								if (jsonObject.has("car_logo_url")
										&& !StringUtils.isEmpty(jsonObject
												.getString("car_logo_url"))) {
									technicianInfo.setCarLogo(jsonObject
													.getString("car_logo_url"));
						
								}

								if (jsonObject.has("face_ver")
										&& !StringUtils.isEmpty(jsonObject
												.getString("face_ver"))) {
									technicianInfo.setFace_ver((jsonObject
											.getString("face_ver")));
								}

								if (jsonObject.has("age")
										&& !StringUtils.isEmpty(jsonObject
												.getString("age"))) {
									technicianInfo.setAge((jsonObject.getString("age")));
								}

								if (jsonObject.has("birthday")
										&& !StringUtils.isEmpty(jsonObject
												.getString("birthday"))) {
									technicianInfo.setBirthdate((jsonObject
											.getString("birthday")));
								}

								if (jsonObject.has("tag")
										&& !StringUtils.isEmpty(jsonObject
												.getString("tag"))) {
									technicianInfo.setTag(jsonObject.getString("tag"));
								}

								if (jsonObject.has("profession")
										&& !StringUtils.isEmpty(jsonObject
												.getString("profession"))) {
									technicianInfo.setProfession(jsonObject.getString("profession"));
								}

								if (jsonObject.has("driving_age")
										&& !StringUtils.isEmpty(jsonObject
												.getString("driving_age"))) {
									technicianInfo.setDriving_age(jsonObject.getString("driving_age"));
								}

								if (jsonObject.has("driving_tag")
										&& !StringUtils.isEmpty(jsonObject
												.getString("driving_tag"))) {
									technicianInfo.setDrive_lable(jsonObject
											.getString("driving_tag"));
								}

								if (jsonObject.has("hobby")
										&& !StringUtils.isEmpty(jsonObject
												.getString("hobby"))) {
									technicianInfo.setHobby(jsonObject.getString("hobby"));
								}

								if (jsonObject.has("login_time")
										&& !StringUtils.isEmpty(jsonObject
												.getString("login_time"))) {
									technicianInfo.setLogintime(jsonObject
											.getString("login_time"));
								}

								if (jsonObject.has("often_haunt")
										&& !StringUtils.isEmpty(jsonObject
												.getString("often_haunt"))) {
									technicianInfo.setOften_apper(jsonObject
											.getString("often_haunt"));
								}

								// The "tech" sub-object carries the level, the work type and the
								// work time; each value is cast straight to String, and when the
								// sub-object is absent these three fields keep their defaults.
								JSONObject techJsonObject = (JSONObject)JSONMsg.getMappedValue(jsonObject,"tech");
								if(techJsonObject!=null){
									technicianInfo.setRepair_level((String)JSONMsg.getMappedValue(techJsonObject, "tech_level"));
									technicianInfo.setRepair_type((String)JSONMsg.getMappedValue(techJsonObject, "twork"));
									technicianInfo.setWork_time((String)JSONMsg.getMappedValue(techJsonObject, "tage"));
								}
								
								if (jsonObject.has("emergency")
										&& !StringUtils.isEmpty(jsonObject
												.getString("emergency"))) {
									// Two slots: index 0 holds "sum" and index 1 holds "m_num",
									// and a slot whose key is missing or empty stays null. If
									// "emergency" is not a JSON object, getJSONObject throws and
									// parsing stops here.
									String[] emerg = new String[2];
									JSONObject emergency = jsonObject.getJSONObject("emergency");
									if (emergency.has("sum")
											&& !StringUtils.isEmpty(emergency
													.getString("sum"))) {
										emerg[0] = emergency.getString("sum");
									}
									if (emergency.has("m_num")
											&& !StringUtils.isEmpty(emergency
													.getString("m_num"))) {
										emerg[1] = emergency.getString("m_num");
									}
									technicianInfo.setEmergency(emerg);
								}

								if (jsonObject.has("point")
										&& !StringUtils.isEmpty(jsonObject
												.getString("point"))) {
									technicianInfo.setPoint(jsonObject.getString("point"));
								}

								if (jsonObject.has("point_level")
										&& !StringUtils.isEmpty(jsonObject
												.getString("point_level"))) {
									technicianInfo.setPoint_level(jsonObject
											.getString("point_level"));
								}
								if (jsonObject.has("reg_time")
										&& !StringUtils.isEmpty(jsonObject.getString("reg_time"))) {
									technicianInfo.setRegister_time(jsonObject.getString("reg_time"));
								}
								ArrayList<String> car_series_name = new ArrayList<String>();
								// car_series_name is read only when it is present as an array;
								// otherwise it is skipped and parsing continues with photos and
								// groups.
								if (jsonObject.optJSONArray("car_series_name") != null) {//爱车

									// Each element is read as a string and added in array order.
									for (int i = 0; i < jsonObject.getJSONArray("car_series_name").length(); i++) {
										car_series_name.add(jsonObject.getJSONArray("car_series_name").getString(i).toString());
									}
									technicianInfo.setCar_series_name(car_series_name);
								}
								ArrayList<UserFace> photo_ablum = new ArrayList<UserFace>();
								// getJSONArray throws when "photo" holds a non-array value, which
								// jumps to the catch and skips every later key.
								if (jsonObject.has("photo") && !StringUtils.isEmpty(jsonObject.getString("photo"))
										&& jsonObject.getJSONArray("photo") != null) {
									UserFace userFace_photo;
									JSONArray jsonarray = jsonObject.getJSONArray("photo");
									for (int i = 0; i < jsonarray.length(); i++) {
										// Every element yields one UserFace, even one with neither
										// URL, so album indexes follow the order of the reply.
										userFace_photo = new UserFace();
										JSONObject jsonObject_photo = (JSONObject) jsonarray.get(i);
										if (jsonObject_photo.has("url")
												&& !StringUtils.isEmpty(jsonObject_photo
														.getString("url"))) {
											userFace_photo
													.setFace_url(jsonObject_photo
															.getString("url"));
										}

										if (jsonObject_photo.has("thumb")
												&& !StringUtils.isEmpty(jsonObject_photo
														.getString("thumb"))) {
											userFace_photo
													.setThumb_url(jsonObject_photo
															.getString("thumb"));
										}
										photo_ablum.add(userFace_photo);
									}

									technicianInfo.setPhoto_album(photo_ablum);
								}

								ArrayList<GroupInfo> cargroup = new ArrayList<GroupInfo>();
								// Car groups take their id, owner, name and thumbnail from the
								// keys "group_id", "user_id", "name" and "avatar_thumb".
								if (jsonObject.has("group_car")
										&& !StringUtils.isEmpty(jsonObject
												.getString("group_car"))
										&& jsonObject.getJSONArray("group_car") != null) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("group_car");
									for (int i = 0; i < jsonArray.length(); i++) {
										GroupInfo cargroupInfo = new GroupInfo();
										JSONObject group = (JSONObject) jsonArray
												.get(i);
										if (group.has("group_id")
												&& !StringUtils.isEmpty(group
														.getString("group_id"))) {
											cargroupInfo.setGroup_id(group
													.getString("group_id"));
										}

										if (group.has("user_id")
												&& !StringUtils.isEmpty(group
														.getString("user_id"))) {
											cargroupInfo.setUser_id(group
													.getString("user_id"));
										}

										if (group.has("name")
												&& !StringUtils.isEmpty(group
														.getString("name"))) {
											cargroupInfo.setGroup_name(group
													.getString("name"));
										}

										if (group.has("avatar_thumb")
												&& !StringUtils.isEmpty(group
														.getString("avatar_thumb"))) {
											cargroupInfo.setAvatar_thumb(group
													.getString("avatar_thumb"));
										}

										cargroup.add(cargroupInfo);
									}
									technicianInfo.setCargroup(cargroup);
								}

								ArrayList<GroupInfo> activitygroup = new ArrayList<GroupInfo>();
								// Activity groups use different keys, "id", "subject" and "img",
								// mapped onto the same GroupInfo fields as the car groups.
								if (jsonObject.has("group_act")
										&& !StringUtils.isEmpty(jsonObject
												.getString("group_act"))
										&& jsonObject.getJSONArray("group_act") != null) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("group_act");
									for (int i = 0; i < jsonArray.length(); i++) {
										GroupInfo groupInfo = new GroupInfo();
										JSONObject group = (JSONObject) jsonArray
												.get(i);
										if (group.has("id")
												&& !StringUtils.isEmpty(group
														.getString("id"))) {
											groupInfo.setGroup_id(group
													.getString("id"));
										}

										if (group.has("subject")
												&& !StringUtils.isEmpty(group
														.getString("subject"))) {
											groupInfo.setGroup_name(group
													.getString("subject"));
										}

										if (group.has("img")
												&& !StringUtils.isEmpty(group
														.getString("img"))) {
											groupInfo.setAvatar_thumb(group
													.getString("img"));
										}

										activitygroup.add(groupInfo);
									}
									technicianInfo
											.setActivitygroup(activitygroup);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The labels refresh only for state code 4 with a non-null reply;
						// otherwise the new model is kept but not shown.
						if (stateCode == 4
								&& jsonObject != null) {
							initData(technicianInfo);
						}
					}
				});
	}
	
	/**
	 * Copies the model into the views, and does nothing when called with null. It runs after the
	 * arguments arrive, after loadingData, after each successful edit and after an area change.
	 * Each call rewrites the same labels from the current model.
	 */
	private void initData(TechnicianInfo userInfo) {
		if (userInfo != null) {
			if (userInfo.getNick_name() != null) {
				txtNickName.setText(userInfo.getNick_name());
			}
			if (userInfo.getUser_name() != null) {
				txtUserName.setText(userInfo.getUser_name());
			}else{
				txtUserName.setText("");
			}

			if (userInfo.getSex() != null) {

				// Only "1" shows male; any other non-null value, such as the "0" sent by the
				// female button, shows female.
				if ("1".equals(userInfo.getSex())) {
					txtSex.setText(R.string.personal_infomation_sex_male);
				} else {
					txtSex.setText(R.string.personal_infomation_sex_female);
				}
				
			}

			// When both province and city are set, the area is the province followed by the city.
			// Otherwise it is the country alone, or the country followed by the province when both
			// of those are set. For country "A", province "B" and no city the text is "AB". With
			// no country and no province the appended null becomes "null", and the replaceAll
			// below blanks it.
			StringBuffer area_sb = new StringBuffer();
			if (StringUtils.isEmpty(userInfo.getProvince())
					|| StringUtils.isEmpty(userInfo.getCity())) {
				if (StringUtils.isEmpty(userInfo.getCountry())
						|| StringUtils.isEmpty(userInfo.getProvince())) {
					area_sb.append(userInfo.getCountry());
				} else {
					area_sb.append(userInfo.getCountry());
					area_sb.append(userInfo.getProvince());
				}

			} else {
				area_sb.append(userInfo.getProvince());
				area_sb.append(userInfo.getCity());
			}

			// Removes the literal "null" that StringBuffer.append writes for a null part.
			txtArea.setText(area_sb.toString().replaceAll("null", ""));

			if (userInfo.getSignature() != null) {
				txtSign.setText(userInfo.getSignature());
			}
			// The role string is parsed as an integer and bit 0x20 is tested; for role "33"
			// (binary 100001) the bit is set and the badge becomes visible. The role must be
			// numeric or parseInt throws, and this method never hides the badge again.
			if (userInfo.getRole() != null && (Integer.parseInt(userInfo.getRole()) & 0x20) != 0) {
				imgViewGoloCheck.setVisibility(View.VISIBLE);
			}

			if (userInfo.getUserFace() != null) {
				if (utils != null) {
					utils.display(imgViewPhoto, userInfo.getUserFace()
							.getThumb_url(), headConfig);
				}
			}

			if (userInfo.getMobile() != null) {
				txtContact.setText(userInfo.getMobile());
			}

			if (userInfo.getIs_bind_mobile() != null) {
				txtContact.setTag(userInfo.getIs_bind_mobile());
			}

			if (userInfo.getAge() != null) {
				// The age label is the number followed by a unit string, and the birth date is
				// stored as the view's tag.
				txtAge.setText(userInfo.getAge()+activity.getString(R.string.technician_sui));
				txtAge.setTag(userInfo.getBirthdate());
			}

			if (userInfo.getWork_time() != null) {
				txtWorkTime.setText(userInfo.getWork_time());
			}

			// Level codes "0" to "4" map to five label strings; any other value leaves the label
			// as it was.
			if("0".equals(userInfo.getRepair_level())){
				txtRepairLevel.setText(R.string.technician_primary_mechanic);//初级
			}else if("1".equals(userInfo.getRepair_level())){
				txtRepairLevel.setText(R.string.technician_intermediate_mechanic);//中级
			}else if("2".equals(userInfo.getRepair_level())){
				txtRepairLevel.setText(R.string.technician_senior_mechanic);//高级
			}else if("3".equals(userInfo.getRepair_level())){
				txtRepairLevel.setText(R.string.technician_primary_auto_maintenance);	//初级汽车维修工
			}else if("4".equals(userInfo.getRepair_level())){
				txtRepairLevel.setText(R.string.technician_senior_auto_maintenance);//高级汽车维修工
			}
			
			// The raw type string is shown first and then replaced by a label when it is one of
			// the codes "0" to "4", so an unknown code is displayed exactly as sent.
			if(!StringUtils.isEmpty(userInfo.getRepair_type())){
				txtRepairTwork.setText(userInfo.getRepair_type());
				if("0".equals(userInfo.getRepair_type())){
					txtRepairTwork.setText(R.string.technician_wireman);//电工
				}else if("1".equals(userInfo.getRepair_type())){
					txtRepairTwork.setText(R.string.technician_painter);//漆工
				}else if("2".equals(userInfo.getRepair_type())){
					txtRepairTwork.setText(R.string.technician_mechanic);//机工
				}else if("3".equals(userInfo.getRepair_type())){
					txtRepairTwork.setText(R.string.technician_panel_beater);//钣金工
				}else if("4".equals(userInfo.getRepair_type())){
					txtRepairTwork.setText(R.string.technician_cosmetology_workers);//美容工
				}
			}
			

			if (userInfo.getPhoto_album() != null) {
				if (utils != null) {
					// Shows at most three album thumbnails; with five photos the loop runs for
					// indexes 0, 1 and 2. Entries whose thumbnail is null or the text "null" are
					// skipped, and their view keeps its visibility.
					for (int i = 0; i < (userInfo.getPhoto_album().size() > 3 ? 3
							: userInfo.getPhoto_album().size()); i++) {
						if (userInfo.getPhoto_album().get(i).getThumb_url() != null
								&& !userInfo.getPhoto_album().get(i)
										.getThumb_url().toString()
										.equals("null")) {
							photoList.get(i).setVisibility(View.VISIBLE);
							utils.display(photoList.get(i), userInfo
									.getPhoto_album().get(i).getThumb_url(),
									defaultConfig);
						}

					}
				}
			}

			// An empty hobby string is shown as the "none set" text, which setEditText strips
			// again before editing.
			if (userInfo.getHobby() != null) {
				txtInterest
						.setText(userInfo.getHobby().equals("") ? getString(R.string.personal_infomation_none_set)
								: userInfo.getHobby());
			}

		}
	}

	/**
	 * Dispatches taps from the profile rows and from the popup buttons, which all register this
	 * fragment as their listener. Every tap is ignored until a profile exists. A row either opens
	 * a popup editor, starts a screen whose result onActivityResult handles by request code (12,
	 * 14, 20, 21), opens the contact screen, or shows the QR image.
	 */
	@Override
	public void onClick(View v) {
		if (technicianInfo == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.txtNickName:
			openPopupWindow(txtNickName);
			break;

		case R.id.txtUserName:
			openPopupWindow(txtUserName);
			break;

		case R.id.txtSex:
			openPopupWindow(txtSex);
			break;
		// The sex buttons send codes 1000 and 1001, which setPersonalInformation maps to field 3
		// with the values "1" and "0".
		case R.id.btnMale:
			setPersonalInformation(1000);
			popupWindow.dismiss();
			break;
		case R.id.btnFemale:
			setPersonalInformation(1001);
			break;
		case R.id.btnCancel:
			popupWindow.dismiss();
			break;
		// The confirm button's tag, set in openPopupWindow, is the update code; for the nickname
		// editor it is 2, so the text is sent as field 2.
		case R.id.btnSure:
			setPersonalInformation(Integer.parseInt(btnSure.getTag()
					.toString()));
			break;
		case R.id.rlSign:
			openPopupWindow(rlSign);
			break;
		case R.id.rlContact:
			Intent intentContact = new Intent(activity,
					PersonalContactAty.class);
			intentContact.putExtra("userid",
					Singlton.getInstance(UserInfoManager.class).getUserId());
			startActivity(intentContact);
			break;
		case R.id.rlProfession:
			Intent intent = new Intent(activity,Technician_ChangeLevelActivity.class);
			intent.putExtra("from", "personal_info");
			// An empty level is sent as 0, and a non-numeric level makes parseInt throw.
			intent.putExtra("level",Integer.parseInt(StringUtils.isEmpty(technicianInfo.getRepair_level())?"0":technicianInfo.getRepair_level()));

			// Request code 20; onActivityResult reads the chosen level back from the "level"
			// extra.
			startActivityForResult(intent, 20);
			break;
		case R.id.rlArea:
			Intent mIntent = new Intent(activity, ChangeCountryActivity.class);
			startActivityForResult(mIntent, 12);
			break;
		case R.id.rlInterest:
			openPopupWindow(rlInterest);
			break;
		// Age is edited through the birth date. The picked date is rejected with a toast when
		// DateUtil.getMargin(time, today) is positive. Otherwise it is sent as base field 13, and
		// setUser turns it back into an age.
		case R.id.txtAge:
			TimePickerDialog tpd = new TimePickerDialog(activity,
					new OnConfrimListen() {

						@Override
						public void handlerTime(String time) {
							if (DateUtil.getMargin(time, DateUtil.getDate()) > 0) {
								Toast.makeText(
										activity,
										R.string.personal_infomation_date_not_permision,
										Toast.LENGTH_SHORT).show();
								return;
							}
							setUserInfo("base", time, null, 13);
						}

					});

			// 返回上一次打开的时间
			if (technicianInfo.getBirthdate() != null) {
				// The stored birth date is split on "-" into year, month and day, and the month is
				// lowered by one; "1990-05-12" opens the picker at 1990, 4, 12. The date must have
				// three numeric parts.
				String[] date = technicianInfo.getBirthdate().split("-");
				tpd.wheelMain.initDateTimePicker(Integer.parseInt(date[0]),
						Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
			}
			tpd.show();

			break;
		case R.id.rlDriverYear:
			openPopupWindow(rlDriverYear);
			break;
		case R.id.imgViewPhoto:
			takePhoto();
			break;
		case R.id.rlStyle:
			Intent PhotoAlbumIntent = new Intent(activity,PhotoAlbumActivity.class);
			PhotoAlbumIntent.putExtra("userId",Singlton.getInstance(UserInfoManager.class).getUserId());
			startActivityForResult(PhotoAlbumIntent, 14);
			break;
		case R.id.rlTwork:
			Intent intent2 = new Intent(activity,Technician_ChangeTworkActivity.class);
			intent2.putExtra("from", "personal_info");
			intent2.putExtra("twork", technicianInfo.getRepair_type());
			// Request code 21; the chosen work type comes back under the "level" extra.
			startActivityForResult(intent2, 21);
			break;
		case R.id.rlQRcode:
			// The viewer gets a one-item list whose full and thumbnail paths are both the saved QR
			// file, opened at position 0.
			if(!StringUtils.isEmpty(myQRCodePath)){
				ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				MessageObj mesObj = new MessageObj();
				mesObj.setFilePath(myQRCodePath);
				mesObj.setThumbPath(myQRCodePath);
				mesList.add(mesObj);
				Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				tmpIntent.putExtra("BUNDLE", mesList);
				tmpIntent.putExtra("IMAGEPOSITION", 0);
				tmpIntent.setClass(activity, ShowImageDetailActivity.class);
				startActivity(tmpIntent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 个人信息设置
	 * 
	 * @param type
	 *            更新类型
	 */
	private void setPersonalInformation(int type) {
		// Turns an update code into a checked request. Most codes read the editor text and send it
		// as the same field number, while 1000 and 1001 become field 3. Codes 15 and 16 go to the
		// extension API and the rest go to the base API. Input that fails a check shows a toast
		// and sends nothing, and vcode is always null here.
		String value;
		int filed;
		String vcode = null;

		switch (type) {
		case 1:
			value = etxtContent.getText().toString();
			// Names made of G and L in either case, an underscore and a number starting with 1 to
			// 9 are refused. "gl_12" is refused here, while "GL_05" passes this check because its
			// number starts with 0.
			Pattern p = Pattern.compile("^(G|g)(L|l)_[1-9]+[0-9]*$");
			Matcher m = p.matcher(value);
			if (m.matches()) {
				Toast.makeText(
						activity,
						getString(R.string.personal_infomation_not_right)
								+ getString(R.string.personal_infomation_not_begin),
						1000).show();
				break;
			}

			// An accepted name starts with a letter and ends with a letter, digit or underscore,
			// with 3 to 18 letters, digits, underscores or dots between, so it has 5 to 20
			// characters in all. "ab_c1" passes, "abc" is too short, and "1abc5" starts with a
			// digit.
			String regex = "^[a-zA-Z][a-zA-Z0-9_\\.]{3,18}[a-zA-Z0-9_]$";
			m = Pattern.compile(regex).matcher(value);
			if (!m.matches()) {
				Toast.makeText(
						activity,
						getString(R.string.personal_infomation_not_right)
								+ getString(R.string.personal_infomation_not_value),
						1000).show();
				break;
			}
			filed = 1;
			setUserInfo("base", value, vcode, filed);

			break;
		case 2:
			value = etxtContent.getText().toString();
			filed = 2;
			setUserInfo("base", value, vcode, filed);
			break;
		case 1000:
			value = "1";
			filed = 3;
			setUserInfo("base", value, vcode, filed);
			break;
		case 1001:
			value = "0";
			filed = 3;
			setUserInfo("base", value, vcode, filed);
			break;
		case 4:
			value = etxtContent.getText().toString();
			filed = 4;
			setUserInfo("base", value, vcode, filed);
			break;
		case 8:// 绑定手机
			value = etxtContent.getText().toString();
			StringUtils su = new StringUtils();
			// A number that fails isMobileNumber shows a toast and sends nothing.
			if (!su.isMobileNumber(value)) {
				Toast.makeText(activity,
						getString(R.string.personal_infomation_input_illegal),
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				filed = 8;
				setUserInfo("base", value, vcode, filed);
			}
			break;
		case 15:// 标签
			value = etxtContent.getText().toString();
			filed = 15;
			setUserInfo("ext", value, vcode, filed);
			break;
		case 16:// 兴趣爱好
			value = etxtContent.getText().toString();
			filed = 16;
			setUserInfo("ext", value, vcode, filed);
			break;
		case 18:// 驾龄
			value = etxtContent.getText().toString();
			filed = 18;
			setUserInfo("base", value, vcode, filed);
			break;
		}

	}

	/**
	 * Sends one field update. "base" routes to setBaseUserInfo together with the verification
	 * code, and any other value routes to setUserExt without it. Both callbacks treat state code 4
	 * with code 0 as success: they apply the saved value to the model through setUser, redraw with
	 * initData and close an open popup. Any other result only shows the failure toast and leaves
	 * the popup open for another try.
	 */
	private void setUserInfo(String base, String value, String vcode, int filed) {
		updatevalue = value;
		updatefiled = filed;
		if (base.equals("base")) {
			pi.setBaseUserInfo(value, vcode, filed,
					new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							if (stateCode == 4
									&& code == 0) {
								Toast.makeText(
										activity,
										R.string.personal_infomation_update_success,
										Toast.LENGTH_SHORT).show();
								setUser(updatevalue, updatefiled);
								initData(technicianInfo);
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
								}

							} else {
								Toast.makeText(
										activity,
										R.string.personal_infomation_update_failed,
										Toast.LENGTH_SHORT).show();
							}
						}

					});
		} else {
			pi.setUserExt(value, filed, new HttpResponseCallBack() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg) {
					if (stateCode == 4
							&& code == 0) {
						Toast.makeText(activity,
								R.string.personal_infomation_update_success,
								Toast.LENGTH_SHORT).show();
						setUser(updatevalue, updatefiled);
						initData(technicianInfo);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					} else {
						Toast.makeText(activity,
								R.string.personal_infomation_update_failed,
								Toast.LENGTH_SHORT).show();
					}
				}

			});
		}
	}

	/**
	 * Writes an accepted value into the local model by field code; an empty value or a code
	 * without a case changes nothing. Codes 1, 2, 4 and 8 also update the shared UserInfoManager
	 * singleton with the user name, nickname, signature or mobile.
	 */
	private void setUser(String value, int filed) {
		if (!StringUtils.isEmpty(value)) {
			switch (filed) {
			case 1:
				technicianInfo.setUser_name(value);
				Singlton.getInstance(UserInfoManager.class).setUser_name(value);
				break;
			case 2:
				technicianInfo.setNick_name(value);
				Singlton.getInstance(UserInfoManager.class).setNick_name(value);
				break;
			case 3:
				technicianInfo.setSex(value);
				break;
			case 4:
				technicianInfo.setSignature(value);
				Singlton.getInstance(UserInfoManager.class).setSignature(value);
				break;
			case 8:
				technicianInfo.setMobile(value);
				Singlton.getInstance(UserInfoManager.class).setMobile(value);
				break;
			case 13:
				// The age is the DateUtil.getMargin result between today and the birth date,
				// divided by 365 with integer division; a margin of 10000 gives 27.
				int age = DateUtil.getMargin(DateUtil.getDate(), value) / 365;
				technicianInfo.setAge(age + "");
				break;
			case 15:
				technicianInfo.setTag(value);
				break;
			case 16:
				technicianInfo.setHobby(value);
				break;
			case 17:
				technicianInfo.setProfession(value);
				break;
			case 18:
				// Code 18 comes from the driving-year editor, and its value is stored as the work
				// time shown in txtWorkTime.
				technicianInfo.setWork_time(value);
				break;
			}
		}
	}

	private void takePhoto() {
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED; any other storage state shows a
		// toast and opens no picker.
		if (!SDState.equals("mounted")) {
			Toast.makeText(activity,
					R.string.personal_infomation_nosdcard, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The picker's result arrives in onActivityResult under request code 11.
		GoloIntentManager.startSelectImageView(this, 11, 1, 1);
	}

	/**
	 * Applies the results of screens started from this fragment, chosen by request code. A null
	 * data intent skips everything, so a screen that closes without data leaves the profile
	 * unchanged. Only code 11 checks RESULT_OK; the other codes act on any result that carries
	 * data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 11:
				if (resultCode == Activity.RESULT_OK) {
					ImgThumbBean imgThumbBean = (ImgThumbBean) data
							.getSerializableExtra("imgPath");
					// The thumbnail path of the picked image is the file uploaded as the new
					// avatar.
					String path = imgThumbBean.getImgthumb();
					pi.setUserHead(path,
							new HttpResponseEntityCallBack<UserFace>() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg,
										UserFace result) {
									// On state code 4 the returned face replaces the avatar in the
									// model and in the shared UserInfoManager, and a new
									// FinalBitmap instance displays its thumbnail without the head
									// configuration.
									if (stateCode == 4) {
										technicianInfo.setUserFace(result);
										Singlton.getInstance(
												UserInfoManager.class)
												.setUserFace(result);

										FinalBitmap utils = new FinalBitmap(
												activity);
										utils.display(imgViewPhoto,
												result.getThumb_url());
										Toast.makeText(
												activity,
												R.string.personal_infomation_update_success,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												activity,
												R.string.personal_infomation_update_failed,
												Toast.LENGTH_SHORT).show();
									}
								}

							});
				}
				break;
			// 行政区域
			case 12:
				String city_name;
				String province_name;
				String country_name;
				// Each empty extra becomes "", so initData never sees null here; the area is only
				// stored in the local model and redrawn, and this method sends no server request
				// for it.
				if (StringUtils.isEmpty(data.getStringExtra("city_name"))) {
					city_name = "";
				} else {
					city_name = data.getStringExtra("city_name");
				}

				if (StringUtils.isEmpty(data.getStringExtra("province_name"))) {
					province_name = "";
				} else {
					province_name = data.getStringExtra("province_name");
				}

				if (StringUtils.isEmpty(data.getStringExtra("country_name"))) {
					country_name = "";
				} else {
					country_name = data.getStringExtra("country_name");
				}
				technicianInfo.setCity(city_name);
				technicianInfo.setProvince(province_name);
				technicianInfo.setCountry(country_name);
				initData(technicianInfo);
				break;
			// 职业
			case 13:
				String profession = data.getStringExtra("profession");
				// The profession is sent as extension field 17, which setUser stores as the
				// profession.
				setUserInfo("ext", profession, null, 17);
				break;

			// 风格
			case 14:
				String is_change = data.getStringExtra("is_change");
				// Only is_change "1" triggers a reset: all four album views go back to the default
				// image, and the whole profile is reloaded from the server.
				if (!StringUtils.isEmpty(is_change)
						&& is_change.equals("1")) {
					for (int i = 0; i < photoList.size(); i++) {
						photoList.get(i).setImageResource(
								R.drawable.golo_other_default_image);
					}
					loadingData();
				}
				break;
			case 20:
				if(data.hasExtra("level")){
					int level = data.getIntExtra("level", -1);

					// The level is stored as its decimal string, so level 3 becomes "3", matching
					// the codes initData maps. A value outside 0 to 4 is stored but leaves the
					// label unchanged.
					technicianInfo.setRepair_level(level+"");
					if(level == 0){
						txtRepairLevel.setText(R.string.technician_primary_mechanic);//初级
					}else if(level == 1){
						txtRepairLevel.setText(R.string.technician_intermediate_mechanic);//中级
					}else if(level == 2){
						txtRepairLevel.setText(R.string.technician_senior_mechanic);//高级
					}else if(level == 3){
						txtRepairLevel.setText(R.string.technician_primary_auto_maintenance);	//初级汽车维修工
					}else if(level == 4){
						txtRepairLevel.setText(R.string.technician_senior_auto_maintenance);//高级汽车维修工
					}
				}
				
				break;	
				
				
			case 21:
				if(data.hasExtra("level")){
					int level = data.getIntExtra("level", -1);

					// The work type is stored the same way, as the decimal string of the returned
					// value.
					technicianInfo.setRepair_type(level+"");
					if(level == 0){
						txtRepairTwork.setText(R.string.technician_wireman);//电工
					}else if(level == 1){
						txtRepairTwork.setText(R.string.technician_painter);//漆工
					}else if(level == 2){
						txtRepairTwork.setText(R.string.technician_mechanic);//机工
					}else if(level == 3){
						txtRepairTwork.setText(R.string.technician_panel_beater);//钣金工
					}else if(level == 4){
						txtRepairTwork.setText(R.string.technician_cosmetology_workers);//美容工
					}
				}
				
				break;	
			}
		}
	}

	/**
	 * Builds a full-screen editor popup for the tapped view. The sex view gets a two-button
	 * layout, the interest row gets a text field plus twelve suggestion buttons, and every other
	 * view gets a plain text editor. The switch below sets the confirm tag that onClick hands to
	 * setPersonalInformation and fills the editor through setEditText. The sex layout has no
	 * editor or confirm button, so its choice goes straight through btnMale or btnFemale.
	 */
	private void openPopupWindow(View view) {
		if (view.getId() == R.id.txtSex) {
			popupView = ((RelativeLayout) myinflater.inflate(
					R.layout.technician_personalinfo_sex, null));
			btnMale = (Button) popupView.findViewById(R.id.btnMale);
			btnMale.setOnClickListener(this);
			btnMale.setTag(3);
			btnFemale = (Button) popupView.findViewById(R.id.btnFemale);
			btnFemale.setOnClickListener(this);
			btnFemale.setTag(3);
		} else if (view.getId() == R.id.rlInterest) {
			popupView = ((RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_grid_edit, null));
			buttonList = new ArrayList<Button>();
			buttonList.add(0, (Button) popupView.findViewById(R.id.btnListOne));
			buttonList.add(1, (Button) popupView.findViewById(R.id.btnListTwo));
			buttonList.add(2,
					(Button) popupView.findViewById(R.id.btnListThree));
			buttonList.add(3, (Button) popupView.findViewById(R.id.btnListFour));
			buttonList.add(4, (Button) popupView.findViewById(R.id.btnListFive));
			buttonList.add(5, (Button) popupView.findViewById(R.id.btnListSix));
			buttonList.add(6, (Button) popupView.findViewById(R.id.btnListSeven));
			buttonList.add(7, (Button) popupView.findViewById(R.id.btnListEight));
			buttonList.add(8, (Button) popupView.findViewById(R.id.btnListNine));
			buttonList.add(9, (Button) popupView.findViewById(R.id.btnListTen));
			buttonList.add(10,
					(Button) popupView.findViewById(R.id.btnListEleven));
			buttonList.add(11,
					(Button) popupView.findViewById(R.id.btnListTwelve));
			txtChange = (TextView) popupView.findViewById(R.id.txtChange);

			// The tag counts refresh taps; it starts at "0" and rises by one per tap, and each tap
			// requests a new set of hobby suggestions.
			txtChange.setTag("0");
			txtChange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					txtChange.setTag(Integer.parseInt(txtChange.getTag()
							.toString()) + 1);
					getUserTagOrHobby(LanguageUtils.getLanguage(),
							txtChange.getTag().toString(), "12", "hobby");
				}
			});
			// Suggestions are requested as soon as the popup is built; the button handlers read
			// etxtContent only when tapped, and by then it has been assigned below.
			getUserTagOrHobby(LanguageUtils.getLanguage(), "0", "12", "hobby");
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);

			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setTag(16);
			btnSure.setOnClickListener(this);

		} else {
			popupView = ((RelativeLayout) myinflater.inflate(
					R.layout.personalinformation_text_edit, null));
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);

			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			// The confirm tag for this layout is set by the switch below.
			btnSure.setOnClickListener(this);
		}

		switch (view.getId()) {

		case R.id.txtNickName:
			btnSure.setTag(2);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_nickname), 1,
					txtNickName.getText().toString(), 0);
			break;

		case R.id.txtUserName:
			btnSure.setTag(1);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_username), 1,
					txtUserName.getText().toString(), 0);
			break;

		case R.id.rlSign:
			btnSure.setTag(4);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_sign), 4,
					txtSign.getText().toString(), 0);
			break;

		case R.id.rlContact:
			btnSure.setTag(8);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_tel), 1,
					txtContact.getText().toString(), 2);
			break;

		case R.id.rlInterest:
			btnSure.setTag(16);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_interest), 1,
					txtInterest.getText().toString(), 0);
			break;
		case R.id.rlDriverYear:
			btnSure.setTag(18);
			// The current work time is offered for editing with the year unit removed, and type 1
			// gives a numeric keyboard.
			setEditText(getString(R.string.personal_infomation_input)+ getString(R.string.personal_infomation_drivetime), 1, txtWorkTime
						.getText().toString().replace(getString(R.string.personal_infomation_year), ""), 1);
			break;
		}

		// -1 by -1 is MATCH_PARENT on both sides, so the popup covers the screen.
		// setFocusable(true) lets the editor take keyboard input, and update() refreshes the shown
		// window with these settings.
		popupWindow = new PopupWindow(popupView, -1, -1, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	// 获取标签和兴趣爱好
	private void getUserTagOrHobby(String lan, String offset, String length,
			String type) {

		// Fills the popup's suggestion buttons from the server. "tag" asks for a page of tags by
		// offset and length, and "hobby" asks for a random comma-separated set. Each filled button
		// appends its own text to the editor when tapped.
		if (type.equals("tag")) {
			pi.getTagList(lan, offset, length,
					new HttpResponseEntityCallBack<ArrayList<String>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, ArrayList<String> result) {
							// This branch fills buttons without checking the state code, so result
							// must be non-null and hold no more than twelve items, the size of
							// buttonList.
							for (int i = 0; i < result.size(); i++) {
								buttonList.get(i)
										.setText(result.get(i).toString());
								buttonList.get(i).setTag(result.get(i).toString());

								buttonList.get(i).setOnClickListener(
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												// A suggestion already contained in the text is not
												// added again. Otherwise it is appended after a
												// full-width comma, or it becomes the whole text
												// when the field is empty, and the cursor moves to
												// the end. With "fishing" typed, tapping "golf"
												// gives "fishing，golf".
												if (!etxtContent.getText()
														.toString()
														.contains(v.getTag().toString())) {
													if (etxtContent.getText()
															.toString()
															.length() > 0) {
														etxtContent.setText(etxtContent
																.getText()
																.toString()
																+ "，"
																+ v.getTag()
																		.toString());
													} else {
														etxtContent
																.setText(v
																		.getTag()
																		.toString());
													}
													etxtContent.setSelection(etxtContent.getText()
																	.toString().length());
												}
											}
										});
							}
						}
					});
		} else if (type.equals("hobby")) {
			pi.getRandHobby(new HttpResponseEntityCallBack<String>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, String result) {
					if (stateCode != 4 || result == null) {
						return;
					}
					// A reply of "a,b,c" fills the first three buttons in order, and the remaining
					// buttons keep their earlier text and listeners.
					String[] hobby = result.split(",");
					for (int i = 0; i < hobby.length; i++) {
						buttonList.get(i).setText(hobby[i]);
						buttonList.get(i).setTag(hobby[i]);

						buttonList.get(i).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!etxtContent.getText().toString()
												.contains(v.getTag().toString())) {
											if (etxtContent.getText()
													.toString().length() > 0) {
												etxtContent.setText(etxtContent
														.getText().toString()
														+ "，"
														+ v.getTag().toString());
											} else {
												etxtContent.setText(v.getTag()
														.toString());
											}
											etxtContent
													.setSelection(etxtContent
															.getText()
															.toString()
															.length());
										}
									}
								});
					}
				}
			});
		}
	}

	/**
	 * Configures the shared editor: type 1 gives a number keyboard, type 2 a phone keyboard, and
	 * anything else multi-line text, while lines sets the visible height. The "none set"
	 * placeholder is stripped from the initial content, the cursor is placed after the remaining
	 * text, and then the soft keyboard is toggled open.
	 */
	private void setEditText(String lintText, int lines, String content, int type) {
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
		etxtContent.setText(content.replace(
				getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(
				getString(R.string.personal_infomation_none_set), "").length());
		// 打开软键盘
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Encodes str as an 800 by 800 QR matrix and copies it into an ARGB_8888 bitmap, using color
	 * for set modules and opaque white 0xffffffff for the rest. Pixels are laid out row by row, so
	 * module (x, y) lands at index y * width + x; on an 800-wide matrix, (5, 2) is index 1605.
	 * Width and height are read from the matrix, and encoding problems reach the caller as
	 * WriterException.
	 */
	public Bitmap Create2DCode(String str,int color) throws WriterException {   
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败   
        BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, 800, 800);   
        int width = matrix.getWidth();   
        int height = matrix.getHeight();   
        //二维矩阵转为一维像素数组,也就是一直横着排了   
        int[] pixels = new int[width * height]; 
        for (int y = 0; y < height; y++) {   
            for (int x = 0; x < width; x++) {   
                if(matrix.get(x, y)){   
                    pixels[y * width + x] = color;   
                }else{   
                    pixels[y * width + x] = 0xffffffff;   
                }   
            }   
        }   
  
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);   
        return bitmap;   
    }   

	@Override
	public void onDestroy() {
		// Releases the image loader and the server interface when the fragment is destroyed; utils
		// is nulled afterwards, so initData skips images from then on.
		super.onDestroy();
		utils.clearMemoryCache();

		if (utils != null) {
			utils.exitTasksEarly(true);
			utils = null;
		}
		if(pi!=null){
			pi.destroy();
		}
	}

	@Override
	public void onPause() {
		// Pauses the image loader's work together with the fragment.
		super.onPause();
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		// Resumes the image loader's work together with the fragment.
		super.onResume();
		if (utils != null) {
			utils.onResume();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if(pi == null){
			pi = new TechnicianInfoInterface(activity);
		}
		if (utils == null) {
			utils = new FinalBitmap(activity);
		}

	}

}
