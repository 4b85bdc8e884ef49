/*
 * Shows a technician's profile page inside a pager. It fills the page first from the locally
 * stored contact, then from a remote technician-info request once the page becomes visible.
 * onAttach reads the target user id from the fragment arguments, and onCreateView binds the views
 * and fills them from the contact database. setUserVisibleHint then starts loadingData, whose
 * callback hands the result to initData. The loaded technicianInfo gates every click: the avatar
 * viewer, the photo album, the memo-name popup, calling, the remote diagnosis broadcast and adding
 * a friend. Friend-add outcomes arrive as FriendsEventManager events, which are registered in
 * onCreateView and removed in onDestroy.
 */
package com.renvenix.technician.golo3.self.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.technician.golo3.business.TechnicianInfoInterface;

import java.util.ArrayList;

import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * Listens to its own views for clicks and to FriendsEventManager for friend-add events, so both
 * onClick and onMessageReceive run on this one fragment.
 */
public class Technician_TBaseFragment extends ViewPagerFragment implements
		View.OnClickListener, PropertyListener {
	/**
	 * Null until a remote load succeeds; setUserVisibleHint retries while it is null, and onClick
	 * ignores every click until it is set.
	 */
	private TechnicianInfo technicianInfo;

	protected ImageView imgViewPhotoGroup;
	protected ImageView imgViewPhoto;
	protected TextView txtNickName;
	protected TextView txtUserName;
	protected TextView txtSign;
	protected ImageView imgViewGoloCheck;
	protected TextView txtRepairLevel;
	protected TextView txtTwork;
	protected TextView txtRepairType;
	protected TextView txtWorkTime;
	protected Button btnSendRemoteDiag;
	protected Button btnCallTech;

	protected TextView txtlineProfession;
	protected TextView txtlineProfession2;
	protected TextView txtlineArea;
	protected TextView txtlineTage;
	protected TextView txtlineInterest;
	protected TextView txtlineDriverYear;
	protected TextView txtlineCar;
	protected TextView txtlineContact;
	protected TextView txtlineStyle;
	protected TextView txtlinePersonalStyle;
	protected RelativeLayout rlProfession;
	protected RelativeLayout rlTwork;
	protected RelativeLayout rlDriverYear;
	protected RelativeLayout rlCar;
	protected RelativeLayout rlTage;
	protected RelativeLayout rlArea;
	protected RelativeLayout rlInterest;
	protected RelativeLayout rlContact;
	protected RelativeLayout rlTag;
	protected RelativeLayout rlsPersonalStyle;
	protected RelativeLayout rlSign;

	protected Button btnAddToFriend;
	private RelativeLayout rlStyle;

	protected TextView txtSex;
	protected TextView txtArea;
	protected TextView txtAge;
	protected TextView txtInterest;
	protected TextView txtContact;

	protected TextView txtMemoName;
	protected TextView txtEdit;

	/**
	 * Rebuilt on every openPopupWindow call, so these hold only the popup most recently opened.
	 */
	private RelativeLayout popupView;
	private PopupWindow popupWindow;
	protected EditText etxtContent;
	protected Button btnCancel;
	protected Button btnSure;

	/**
	 * Holds the four album thumbnail views in layout order, and initData fills them by index.
	 */
	private ArrayList<ImageView> photoList;
	/**
	 * Image loader created in init and released and set to null in onDestroy, so onPause and
	 * onResume skip it afterwards.
	 */
	private FinalBitmap utils;
	protected TextView txtTage;
	/**
	 * Set only when the arguments carry a ChatRoom; its name is preferred over the nick name when
	 * a friend request is sent.
	 */
	private ChatRoom chatRoom;
	private String tech_id;
	/**
	 * Target user id taken from the arguments; every local lookup, remote load, memo update and
	 * friend request uses it.
	 */
	private String userid;
	protected TextView txtCallLine;
	/**
	 * Memo name most recently submitted, kept so the asynchronous callback in setMemoName applies
	 * the same value that was sent.
	 */
	private String rename;
	/**
	 * Kept from onCreateView so openPopupWindow can inflate the popup layout later.
	 */
	LayoutInflater myinflater;
	private FriendInformationInterface fi;

	/**
	 * Runs after onAttach, so userid is already known when readLocalData looks up the contact.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myinflater = inflater;
		View view = inflater.inflate(R.layout.technician_information_tbase, container, false);
		// friend added, friend add failed, friend request needed
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[]{4377, 4385, 4384});
		// init must run before readLocalData, because readLocalData uses the views, the loader and
		// headConfig that init creates.
		init(view);
		readLocalData();
		return view;
	}

	/**
	 * Placeholder for the avatar while it loads or when loading fails; defaultConfig plays the
	 * same role for album thumbnails.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig defaultConfig;

	/**
	 * Fills the page from the stored contact without any network access. When the user is not
	 * logged in, nothing is touched and the add-friend button keeps its layout visibility.
	 */
	private void readLocalData() {
		// 是否已登陆
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			// 查询本地联系人
			ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
			// A stored contact for this user hides the add-friend button; no contact shows it.
			ContactEntity entity = contactDao.queryContact(userid);
			if (entity != null) {
				// The tag carries the contact id; initData later overwrites it with the remote
				// user id.
				txtMemoName.setTag(entity.getContactId());
				if (entity.getNick_name() != null) {
					txtNickName.setText(entity.getNick_name());
				}
				if (entity.getUser_name() != null) {
					txtUserName.setText(entity.getUser_name());
				}
				if (entity.getRename() != null) {
					txtMemoName.setText(entity.getRename());
				}
				// Only the exact string "1" selects male, and any other value, null included,
				// shows female.
				if ("1".equals(entity.getSex())) {
					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(getResources().getString(
							R.string.personal_infomation_sex_female));
				}

				// The check image appears only when bit value 32 is set. For example, roles "33"
				// gives 33 & 32 = 32, so it is shown, while "16" gives 0 and leaves it as it is. A
				// non-numeric value makes Integer.parseInt throw NumberFormatException, which is
				// not caught here.
				if (!StringUtils.isEmpty(entity.getRoles())) {
					if ((Integer.parseInt(entity.getRoles()) & 32) != 0) {
						imgViewGoloCheck.setVisibility(View.VISIBLE);
					}
				}

				// Uses province plus city when both exist, otherwise country plus province,
				// otherwise the country alone.
				StringBuffer area_sb = new StringBuffer();
				if (!StringUtils.isEmpty(entity.getProvince()) && !StringUtils.isEmpty(entity.getCity())) {
					area_sb.append(entity.getProvince());
					area_sb.append(entity.getCity());
				} else if (!StringUtils.isEmpty(entity.getCountry()) && !StringUtils.isEmpty(entity.getProvince())) {
					area_sb.append(entity.getCountry());
					area_sb.append(entity.getProvince());
				} else {
					area_sb.append(entity.getCountry());
				}

				// StringBuffer.append writes a null String as "null", and this replace removes it.
				// For example, a null country in the last branch gives "null" and then an empty
				// area.
				txtArea.setText(area_sb.toString().replaceAll("null", ""));
				if (!StringUtils.isEmpty(entity.getSignature())) {
					txtSign.setText(entity.getSignature());
				}
				// The avatar thumbnail URL is built from the id, face version and region zone.
				if (!StringUtils.isEmpty(entity.getContactId())) {
					String path = UserFaceUtils.getFaceThumbnailUrl(
							entity.getContactId(), entity.getFace_ver(),
							entity.getReg_zone());
					utils.display(imgViewPhoto, path, headConfig);
				}
				btnAddToFriend.setVisibility(View.GONE);
			} else {
				btnAddToFriend.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The interfaces are created once per fragment and reused across attaches; onDestroy calls
		// destroy on both.
		if (ti == null) {
			ti = new TechnicianInfoInterface(this.getActivity());
		}
		if (fi == null) {
			fi = new FriendInformationInterface(this.getActivity());
		}
		// Arguments must be set, or the call on bundle fails. ChatRoom takes precedence over
		// target_id; with neither, userid stays null.
		Bundle bundle = getArguments();

		if (bundle.getParcelable("ChatRoom") != null) {
			chatRoom = bundle
					.getParcelable("ChatRoom");
			userid = chatRoom.getId();
		} else if (bundle.getString("target_id") != null) {
			userid = bundle.getString("target_id");
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Needs an attached activity for the network check and the toast. Because the load is
		// skipped once technicianInfo is set, each later visible hint retries only after an
		// offline or unsuccessful attempt.
		if (this.getActivity() != null && isVisibleToUser && technicianInfo == null) {
			loadingData(userid);
		}
	}

	private void loadingData(String target_id) {
		// When offline, the user gets a toast and technicianInfo stays null, so becoming visible
		// again tries once more.
		if (!Utils.isNetworkAccessiable(getActivity())) {
			Toast.makeText(
					getActivity(),
					getString(R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
			return;
		}
		ti.getTechnicianInfo(target_id, LanguageUtils.getLanguage(),
				new HttpResponseEntityCallBack<TechnicianInfo>() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, TechnicianInfo result) {
						// Only stateCode 4 stores and shows the result; any other state leaves
						// technicianInfo null.
						if (stateCode == 4) {
							technicianInfo = result;
							initData(technicianInfo);
						}
					}
				});
	}

	private TechnicianInfoInterface ti;

	/**
	 * Binds every view and lazily creates the loader, the two display configs and the photo list,
	 * so a repeated onCreateView reuses them.
	 */
	private void init(View view) {
		txtlineProfession = (TextView) view.findViewById(R.id.txtlineProfession);
		txtlineProfession2 = (TextView) view.findViewById(R.id.txtlineProfession2);
		txtlineArea = (TextView) view.findViewById(R.id.txtlineArea);
		txtlineInterest = (TextView) view.findViewById(R.id.txtlineInterest);
		txtlineStyle = (TextView) view.findViewById(R.id.txtlineStyle);
		txtlinePersonalStyle = (TextView) view.findViewById(R.id.txtlinePersonalStyle);
		txtlineTage = (TextView) view.findViewById(R.id.txtlineTage);
		txtlineDriverYear = (TextView) view.findViewById(R.id.txtlineDriverYear);
		txtlineCar = (TextView) view.findViewById(R.id.txtlineCar);

		rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
		rlTage = (RelativeLayout) view.findViewById(R.id.rlTage);
		rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
		rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);
		rlsPersonalStyle = (RelativeLayout) view.findViewById(R.id.rlPersonalStyle);
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
		rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		rlTwork = (RelativeLayout) view.findViewById(R.id.rlTwork);

		txtNickName = (TextView) view.findViewById(R.id.txtNickName);
		txtUserName = (TextView) view.findViewById(R.id.txtUserName);
		txtSign = (TextView) view.findViewById(R.id.txtSign);
		txtRepairLevel = (TextView) view.findViewById(R.id.txtRepairLevel);
		txtTwork = (TextView) view.findViewById(R.id.txtTwork);
		txtRepairType = (TextView) view.findViewById(R.id.txtRepairType);
		txtWorkTime = (TextView) view.findViewById(R.id.txtWorkTime);
		txtSex = (TextView) view.findViewById(R.id.txtSex);
		txtArea = (TextView) view.findViewById(R.id.txtArea);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		txtMemoName = (TextView) view.findViewById(R.id.txtMemoName);
		txtEdit = (TextView) view.findViewById(R.id.txtEdit);
		txtTage = (TextView) view.findViewById(R.id.txtTage);

		txtCallLine = (TextView) view.findViewById(R.id.txtlineCall);
		rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
		btnSendRemoteDiag = (Button) view.findViewById(R.id.btnSendRemoteDiag);
		btnCallTech = (Button) view.findViewById(R.id.btnCallTech);

		if (photoList == null) {
			photoList = new ArrayList<ImageView>();
		}
		if (utils == null) {
			utils = new FinalBitmap(getActivity());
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
		// Inserting at indices 0 to 3 keeps the four views of the current layout at the front,
		// even if the list already holds views from an earlier onCreateView.
		photoList.add(0, (ImageView) view.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1, (ImageView) view.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2,
				(ImageView) view.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3, (ImageView) view.findViewById(R.id.imgViewPhotoFour));
		imgViewPhotoGroup = (ImageView) view.findViewById(R.id.imgViewPhotoGroup);
		imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
		imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);

		// These clicks all go to onClick, which dispatches on the view id.
		imgViewPhoto.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		txtMemoName.setOnClickListener(this);
		txtEdit.setOnClickListener(this);

		btnAddToFriend = (Button) view.findViewById(R.id.btnAddToFriend);
		btnAddToFriend.setOnClickListener(this);
		btnSendRemoteDiag.setOnClickListener(this);
		btnCallTech.setOnClickListener(this);
	}

	/**
	 * Each field is written only when the remote value is non-empty, so values already shown from
	 * the local contact stay in place when the server leaves them out.
	 */
	private void initData(TechnicianInfo technicianInfo) {
		if (technicianInfo == null || getActivity() == null) {
			return;
		}
		// The remote user id replaces the contact id that readLocalData stored in the tag.
		txtMemoName.setTag(technicianInfo.getUser_id());
		if (!StringUtils.isEmpty(technicianInfo.getNick_name())) {
			txtNickName.setText(technicianInfo.getNick_name());
		}
		if (!StringUtils.isEmpty(technicianInfo.getUser_name())) {
			txtUserName.setText(technicianInfo.getUser_name());
		}
		if ("1".equals(technicianInfo.getSex())) {
			txtSex.setText(getActivity().getResources().getString(
					R.string.personal_infomation_sex_male));
		} else {
			txtSex.setText(getActivity().getResources().getString(
					R.string.personal_infomation_sex_female));
		}
		// Same bit-32 test as in readLocalData, applied to the remote role string.
		if (!StringUtils.isEmpty(technicianInfo.getRole())) {
			if ((Integer.parseInt(technicianInfo.getRole()) & 32) != 0) {
				imgViewGoloCheck.setVisibility(View.VISIBLE);
			}
		}

		// Unlike readLocalData, the area row and its divider become visible only when one of the
		// three branches matches; otherwise the text is set empty and the row keeps its layout
		// visibility.
		StringBuffer area_sb = new StringBuffer();
		if (!StringUtils.isEmpty(technicianInfo.getProvince()) && !StringUtils.isEmpty(technicianInfo.getCity())) {
			area_sb.append(technicianInfo.getProvince());
			area_sb.append(technicianInfo.getCity());
			rlArea.setVisibility(View.VISIBLE);
			txtlineArea.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isEmpty(technicianInfo.getCountry()) && !StringUtils.isEmpty(technicianInfo.getProvince())) {
			area_sb.append(technicianInfo.getCountry());
			area_sb.append(technicianInfo.getProvince());
			rlArea.setVisibility(View.VISIBLE);
			txtlineArea.setVisibility(View.VISIBLE);
		} else if (!StringUtils.isEmpty(technicianInfo.getCountry())) {
			area_sb.append(technicianInfo.getCountry());
			rlArea.setVisibility(View.VISIBLE);
			txtlineArea.setVisibility(View.VISIBLE);
		}
		txtArea.setText(area_sb.toString().replaceAll("null", ""));

		if (!StringUtils.isEmpty(technicianInfo.getSignature())) {
			txtSign.setText(technicianInfo.getSignature());
		}
		if (!StringUtils.isEmpty(technicianInfo.getUser_id())) {
			String path = UserFaceUtils.getFaceThumbnailUrl(
					technicianInfo.getUser_id(), technicianInfo.getFace_ver(),
					technicianInfo.getReg_zone());
			// No display config is passed here, so headConfig's placeholders are not applied to
			// this remote avatar.
			utils.display(imgViewPhoto, path);
		}
		// The number goes into the tag for onClick. When it is empty, the call button and its
		// divider are hidden, so onClick never reads a missing tag.
		if (!StringUtils.isEmpty(technicianInfo.getMobile())) {
			btnCallTech.setText(getActivity().getResources().getString(
					R.string.call)
					+ technicianInfo.getMobile());
			btnCallTech.setTag(technicianInfo.getMobile());
		} else {
			btnCallTech.setVisibility(View.GONE);
			txtCallLine.setVisibility(View.GONE);
		}
		// The age is shown without any row visibility change; the interest, profession, repair
		// type and work-time rows below are made visible only when their value is non-empty.
		if (!StringUtils.isEmpty(technicianInfo.getAge())) {
			txtAge.setText(technicianInfo.getAge());
		}
		if (!StringUtils.isEmpty(technicianInfo.getHobby())) {
			txtInterest.setText(technicianInfo.getHobby());
			txtlineInterest.setVisibility(View.VISIBLE);
			rlInterest.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(technicianInfo.getRepair_level())) {
			txtRepairLevel.setText(technicianInfo.getRepair_level());
			txtlineProfession.setVisibility(View.VISIBLE);
			rlProfession.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(technicianInfo.getRepair_type())) {
			txtTwork.setText(technicianInfo.getRepair_type());
			txtlineProfession2.setVisibility(View.VISIBLE);
			rlTwork.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(technicianInfo.getWork_time())) {

			txtTage.setText(technicianInfo.getWork_time());
			txtlineTage.setVisibility(View.VISIBLE);
			rlTage.setVisibility(View.VISIBLE);
		}

		// Fills at most three thumbnails, so the fourth view in photoList is never shown here. For
		// example, an album of five fills indices 0 to 2, and an album of two fills 0 and 1.
		if (technicianInfo.getPhoto_album() != null) {
			for (int i = 0; i < (technicianInfo.getPhoto_album().size() > 3 ? 3: (technicianInfo.getPhoto_album().size())); i++) {
				// Skips entries whose thumbnail URL is null or the literal text "null", leaving
				// that thumbnail view at its layout visibility.
				if (((UserFace) technicianInfo.getPhoto_album().get(i)).getThumb_url() != null
						&& !((UserFace) technicianInfo.getPhoto_album().get(i))
								.getThumb_url().toString().equals("null")) {
					photoList.get(i).setVisibility(View.VISIBLE);
					utils.display(photoList.get(i), ((UserFace) technicianInfo
							.getPhoto_album().get(i)).getThumb_url(),
							defaultConfig);
				}
			}

			// The album section appears for any non-empty album, even when every thumbnail was
			// skipped.
			if (technicianInfo.getPhoto_album().size() > 0) {
				rlsPersonalStyle.setVisibility(View.VISIBLE);
				rlStyle.setVisibility(View.VISIBLE);
				txtlineStyle.setVisibility(View.VISIBLE);
				txtlinePersonalStyle.setVisibility(View.VISIBLE);
			}
		}
		// Makes sure a single-chat roster entry exists for this user. A new one is saved with the
		// user name as nick name, the thumbnail URL and ROSTER_VMT, while an existing entry is
		// left unchanged.
		RosterEntity re = DaoMaster.getInstance().getSession()
				.getRosterDao()
				.queryRoster(technicianInfo.getUser_id(), RosterDao.Type.single);
		if (re == null) {
			re = new RosterEntity(technicianInfo.getUser_id(), RosterDao.Type.single
					.name());
			re.setUser_id(technicianInfo.getUser_id());
			re.setNick_name(technicianInfo.getUser_name());
			re.setFace_url(UserFaceUtils.getFaceThumbnailUrl(
					technicianInfo.getUser_id(), technicianInfo.getFace_ver(),
					technicianInfo.getReg_zone()));
			re.setRoster_roles(MessageContent.ROSTER_VMT);
			DaoMaster.getInstance().getSession().getRosterDao()
					.saveRoster(re);
		}

	}

	@Override
	public void onClick(View v) {
		// This early return also covers the popup's cancel and confirm buttons.
		if (technicianInfo == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.btnCancel:
			popupWindow.dismiss();
			break;
		// Only sends the request; the popup is closed in the success callback of setMemoName.
		case R.id.btnSure:
			setMemoName(etxtContent.getText().toString());

			break;

		// The progress dialog opened here is dismissed in onMessageReceive when event 4377, 4384
		// or 4385 arrives.
		case R.id.btnAddToFriend:
			GoloProgressDialog.showProgressDialog(getActivity(), getResources()
					.getString(com.renvenix.golo3.map.R.string.string_loading));
			Singlton.getInstance(FriendsRequest.class).addFriend(
					getActivity(), technicianInfo.getUser_id(),
					technicianInfo.getNick_name());
			break;

		// Opens the full-size avatar in the image viewer as a one-item list, starting at position
		// 0, with the thumbnail URL alongside.
		case R.id.imgViewPhoto:
			ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
			MessageObj mesObj = new MessageObj();
			mesObj.setUri(UserFaceUtils.getFaceUrl(technicianInfo.getUser_id(),
					technicianInfo.getFace_ver(), technicianInfo.getReg_zone()));
			mesObj.setThumb(UserFaceUtils.getFaceThumbnailUrl(
					technicianInfo.getUser_id(), technicianInfo.getFace_ver(),
					technicianInfo.getReg_zone()));
			mesList.add(mesObj);
			Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
			tmpIntent.putExtra("BUNDLE", mesList);
			tmpIntent.putExtra("IMAGEPOSITION", 0);
			tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
			startActivity(tmpIntent);
			break;
		case R.id.txtMemoName:
			openPopupWindow(txtMemoName);
			break;
		// Anchored on txtMemoName, like the case above, so openPopupWindow takes its memo-editing
		// branch.
		case R.id.txtEdit:
			openPopupWindow(txtMemoName);
			break;
		case R.id.rlStyle:
			Intent PhotoAlbumIntent = new Intent(getActivity(),
					PhotoAlbumActivity.class);
			PhotoAlbumIntent.putExtra("userId",
					technicianInfo.getUser_id());
			startActivity(PhotoAlbumIntent);
			break;
		case R.id.btnSendRemoteDiag:
			// Sends an implicit broadcast with action askfor_remote_start and no extras; this
			// fragment does nothing more for it.
			getActivity().sendBroadcast(new Intent("askfor_remote_start"));
			break;
		case R.id.btnCallTech:
			// The tag holds the mobile number set in initData, and the button is hidden when there
			// is none.
			if (!StringUtils.isEmpty(btnCallTech.getTag().toString())) {
				Utils.actionCall(getActivity(), btnCallTech.getTag().toString());
			}
			break;
		}
	}

	/**
	 * Sends the new memo for userid; the callback updates the page only when the server reports
	 * success.
	 */
	private void setMemoName(String memoname) {
		rename = memoname;
		fi.setFriendMemoName(userid, memoname,
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg) {
						// Success requires both stateCode 4 and code 0; anything else shows the
						// failure toast and leaves the popup open for another try.
						if (stateCode == 4
								&& code == 0) {

							Toast.makeText(
									getActivity(),
									getResources()
											.getString(
													R.string.personal_infomation_update_success),
									Toast.LENGTH_SHORT).show();
							txtMemoName.setText(etxtContent.getText().toString());
							txtMemoName.setText(rename);
							// A non-empty memo also becomes the host activity's title, which
							// requires the host to be a BaseActivity, and is stored as the roster
							// rename. The message-history listeners are then told to refresh.
							if (!StringUtils.isEmpty(rename)) {
								((BaseActivity) getActivity())
										.setTitle(rename);
								RosterEntity re = MessageContent
										.getRoster(userid);
								re.setRename(rename);
								DaoMaster.getInstance().getSession()
										.getRosterDao().saveRoster(re);
							}
							if (!StringUtils.isEmpty(rename)) {
								WorkTask.notifyMessageHistoryListener();
							}
							popupWindow.dismiss();

						} else {
							Toast.makeText(
									getActivity(),
									getResources()
											.getString(
													R.string.personal_infomation_update_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Both callers pass txtMemoName, so the branch always builds a fresh popup view and edit field
	 * before the window is created.
	 */
	private void openPopupWindow(View view) {
		// 设置弹出框内容
		if (view.getId() == R.id.txtMemoName) {
			popupView = (RelativeLayout) myinflater.inflate(R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			btnSure.setTag(17);
			setEditText(getString(R.string.personal_infomation_input)
					+ getString(R.string.personal_infomation_memo), 1,
					txtMemoName.getText().toString());
		}

		// The window fills the screen and is focusable, so the edit field can take keyboard input.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	/**
	 * Prepares the edit field: the hint, the line count, and the current text with the "not set"
	 * placeholder text removed, so an unset memo opens empty.
	 */
	private void setEditText(String lintText, int lines, String content) {
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		etxtContent.setText(content.replace(
				getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		// 光标显示最后
		etxtContent
				.setSelection(content
						.replace(
								getString(R.string.personal_infomation_none_set),
								"").length());
		((InputMethodManager)getActivity().getSystemService("input_method")).toggleSoftInput(0, 
		        InputMethodManager.HIDE_NOT_ALWAYS);  
	}

	/**
	 * Stops the image loader and destroys both interfaces. It then unregisters the same three
	 * event ids registered in onCreateView, so the singleton manager stops delivering them to this
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (ti != null) {
			ti.destroy();
		}
		if (fi != null) {
			fi.destroy();
		}
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4377, 4385, 4384);
	}

	/**
	 * Forwards the pause to the image loader, and onResume forwards the resume, while the loader
	 * still exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (utils != null) {
			utils.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (utils != null) {
			utils.onResume();
		}
	}

	/**
	 * Handles the outcome of the add-friend request started from onClick, each case first closing
	 * the progress dialog.
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		// friend added
		case 4377:
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(),
					getString(R.string.friends_add_friends_success),
					Toast.LENGTH_LONG).show();
			btnAddToFriend.setVisibility(View.GONE);
			break;
		// a friend request has to be sent
		case 4384:
			// Opens the shared friend-request dialog. Both confirm and cancel close the progress
			// and request dialogs, and only confirm sends the request.
			Singlton.getInstance(FriendsAddDialog.class).showDialog(
					getActivity(), new SubmitDialog.DialogListener() {
						@Override
						public void confirm() {
							GoloProgressDialog.dismissProgressDialog(getActivity());
							Singlton.getInstance(
									FriendsAddDialog.class).dissMissDialog();
							// The request is built from the user id, the chatRoom name (or the
							// profile nick name without a chatRoom) and the text entered in the dialog.
							Singlton.getInstance(FriendsRequest.class)
									.addFriendsRequest(
											getActivity(),
											userid,
											chatRoom != null ? chatRoom.getName() : technicianInfo.getNick_name(),
											Singlton.getInstance(FriendsAddDialog.class)
													.getContent());

						}

						@Override
						public void cancel() {
							GoloProgressDialog.dismissProgressDialog(getActivity());
							Singlton.getInstance(
									FriendsAddDialog.class).dissMissDialog();
						}
					});
			break;
		// adding the friend failed
		case 4385:
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(),
					getString(R.string.friends_add_friends_fail),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
