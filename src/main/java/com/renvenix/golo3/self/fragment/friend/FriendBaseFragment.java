/*
 * Shows another user's profile page inside a view pager and lets the viewer add that user as a
 * friend, set a memo name, call them, or open their avatar and photo album. onAttach reads the
 * target id from the fragment arguments. onCreateView then binds the views, fills them from the
 * locally stored contact and registers for friend events. The first time the page becomes visible,
 * setUserVisibleHint fetches the full profile over the network, and initData fills the views and
 * writes a stranger roster record. The loaded FriendInfo in friend gates all click handling.
 * Friend-add results come back through onMessageReceive, where the result handlers and the add
 * dialog's buttons close the progress dialog opened on click.
 */
package com.renvenix.golo3.self.fragment.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatRoom;
import message.model.MessageObj;

public class FriendBaseFragment extends ViewPagerFragment implements View.OnClickListener, PropertyListener {
	/**
	 * Target user's id, taken from the ChatRoom id or the target_id argument; it is used for the
	 * local contact lookup, the network load and the memo update, and stays null if neither
	 * argument is present.
	 */
	private String userid;
	/**
	 * Only the exact value "isClient" turns on the call layout in the seller build; any other
	 * value or null hides it.
	 */
	private String isClient = null;
	private FriendInformationInterface fi;
	private LayoutInflater myinflater;
	/**
	 * Created anew by each openPopupWindow call and dismissed by the cancel button or by a
	 * successful memo save.
	 */
	private PopupWindow popupWindow;
	/**
	 * Holds the submitted memo name so the asynchronous callback in setMemoName applies the same
	 * value it sent.
	 */
	private String rename;

	protected RelativeLayout rlInterest;
	protected RelativeLayout rlDriverYear;
	protected RelativeLayout rlCar;
	protected RelativeLayout rlArea;
	protected RelativeLayout rlProfession;
	protected RelativeLayout rlSign;
	protected RelativeLayout rlContact;
	protected RelativeLayout rlTag;
	protected TextView txtChange;
	protected EditText etxtContent;
	protected TextView txtAge;
	protected TextView txtSign;
	protected Button btnSure;
	protected Button btnCancel;

	protected Button btnMale;
	protected Button btnFemale;
	protected Button btnAddToFriend;
	protected Button btnDelFriend;
	protected TextView txtNickName;
	protected TextView txtUserName;
	
	private LinearLayout layou_call;//商户版
	private Button btnCallNumber;

	protected TextView txtContact;
	protected TextView txtDriverYear;
	protected TextView txtInterest;
	protected TextView txtArea;
	protected TextView txtProfession;
	protected TextView txtMemoName;
	/**
	 * Album thumbnail views in display order, filled by init; created in onAttach so the list
	 * already exists when init adds to it.
	 */
	private ArrayList<ImageView> photoList;
	protected TextView txtSex;
	protected TextView txtlineProfession;
	protected TextView txtlineArea;
	protected TextView txtlineInterest;

	protected TextView txtCar;
	protected TextView txtlineCar;
	protected TextView txtlineDriverYear;
	protected TextView txtlineStyle;
	protected TextView txtlinePersonalStyle;
	protected RelativeLayout rlsPersonalStyle;
	private RelativeLayout rlStyle;
	private TextView mCarBrandNames;
	// 显示加好友对话框、加好友成功、加好友失败、发送好友请求成功、发送好友请求失败
	private static final int[] MESSAGE_CODES = {
			4384,
			4377,
			4385,
			4406,
			4407,
			};
	protected	TextView txtEdit;
	private RelativeLayout popupView;

	protected ImageView imgViewPhoto;
	protected ImageView imgViewPhotoGroup;
	protected ImageView imgViewCar;
	protected ImageView imgViewTag;
	protected ImageView imgViewGoloCheck;
	/**
	 * headConfig supplies the loading and failure drawable for the avatar loaded from local data;
	 * defaultConfig does the same for album thumbnails.
	 */
	private BitmapDisplayConfig headConfig;
	private BitmapDisplayConfig defaultConfig;
	
	//用户信息
	private FriendInfo friend;
	private ProgressDialog progressDialog;
	/**
	 * Bitmap loader created once in init, paused and resumed with the fragment, and released and
	 * nulled in onDestroy.
	 */
	private FinalBitmap utils;
	private RelativeLayout rlAddFriends;
	private ChatRoom chatRoom;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept so openPopupWindow can inflate the memo editor later.
		myinflater=inflater;
		View view= inflater.inflate(R.layout.friendinformation_base, container, false);
		// init must run first, because readLocalData writes into the bound views and uses utils
		// and headConfig, which init sets up.
		init(view);
		readLocalData();
		// The same MESSAGE_CODES array is passed to removeListener in onDestroy, so registration
		// and removal cover the same events.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, MESSAGE_CODES);
		// Runs after readLocalData, so in this build the add button stays hidden even when
		// readLocalData showed it for an unknown contact.
		if (ApplicationConfig.APP_ID.equals("721")) {
			btnAddToFriend.setVisibility(View.GONE);
		}
		return  view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (photoList==null) {
			photoList = new ArrayList<ImageView>();
		}
		if (fi==null) {
			fi=new FriendInformationInterface(getActivity());
		}
		Bundle bundle=getArguments();
		// A ChatRoom argument is checked first, so its id wins over a target_id argument when both
		// are present.
		if (bundle != null && bundle.getParcelable("ChatRoom") !=null) {
			chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
			userid = chatRoom.getId();
		} else if (bundle != null && bundle.getString("target_id") != null) {
			userid = bundle.getString("target_id");
		}
		if (bundle != null && bundle.containsKey("isClient")) {
			isClient = bundle.getString("isClient");
		}
	}

	private void readLocalData() {
		// Local contact data is read only for a logged-in user; otherwise the views keep their
		// layout defaults until the network load.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
			ContactEntity entity = contactDao.queryContact(userid);
			if (entity != null) {
				// The memo name view carries the user's id as its tag; initData overwrites it with
				// the server's user id.
				txtMemoName.setTag(entity.getContactId());
				if (!StringUtils.isEmpty(entity.getNick_name()))
					txtNickName.setText(entity.getNick_name());
				if (!StringUtils.isEmpty(entity.getUser_name()))
					txtUserName.setText(entity.getUser_name());
				if (!StringUtils.isEmpty(entity.getRename()))
					txtMemoName.setText(entity.getRename());
				// Only the string "1" shows male; any other value, including null, shows female.
				if ("1".equals(entity.getSex())) {
					txtSex.setText(getResources().getString(R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(getResources().getString(R.string.personal_infomation_sex_female));
				}
				// Shows the check badge when the bit with value 32 is set, e.g. roles "34" gives
				// 34 & 32 = 32, so the badge appears; a non-numeric roles string makes parseInt
				// throw.
				if (!StringUtils.isEmpty(entity.getRoles())
						&& (Integer.parseInt(entity.getRoles()) & 32) != 0) {
					imgViewGoloCheck.setVisibility(View.VISIBLE);
				}
				txtArea.setText(entity.getRegionDescription());
				if (!StringUtils.isEmpty(entity.getSignature()))
					txtSign.setText(entity.getSignature());
				if (!StringUtils.isEmpty(entity.getContactId())) {
					String LocalImageUrl = UserFaceUtils.getFaceThumbnailUrl(entity.getContactId(),
							entity.getFace_ver(), entity.getReg_zone());
					utils.display(imgViewPhoto, LocalImageUrl, headConfig);
				}
				if (!StringUtils.isEmpty(entity.getMobile()))
					txtContact.setText(entity.getMobile());
				// A stored contact hides the add button, and no stored contact shows it.
				btnAddToFriend.setVisibility(View.GONE);
			} else {
				btnAddToFriend.setVisibility(View.VISIBLE);
			}
			//商户版
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				// The call row appears only in the seller build, for a client-flagged page whose
				// stored contact has a mobile number.
				if ("isClient".equals(isClient) && entity != null && !StringUtils.isEmpty(entity.getMobile())) {
					layou_call.setVisibility(View.VISIBLE);
					btnCallNumber.setText(getActivity().getResources().getString(R.string.business_dial_phone)+entity.getMobile());
				}else {
					layou_call.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops cached bitmaps and stops pending loads before releasing the loader.
		if (utils!=null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		if (fi!=null) {
			fi.destroy();
		}
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, MESSAGE_CODES);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (utils != null)
			utils.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (utils != null)
			utils.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can be called before the fragment is attached, so nothing is loaded
		// without an activity.
		if (getActivity()!=null) {
			if (isVisibleToUser) {
				// friend stays null until a load succeeds, so the profile is fetched once; a
				// failed or skipped load is retried the next time the page becomes visible.
				if (friend==null) {
					GoloProgressDialog.showProgressDialog(getActivity(), getActivity().getResources().
							getString(com.renvenix.golo3.map.R.string.string_loading));
					// The progress dialog shown above is dismissed in loadingData, either at once
					// when offline or in the response callback.
					loadingData(userid);
				}
			}
		}
	}
	
	private void init(View v) {
		txtlineProfession = (TextView) v.findViewById(R.id.txtlineProfession);
		txtlineArea = (TextView) v.findViewById(R.id.txtlineArea);
		txtlineInterest = (TextView) v.findViewById(R.id.txtlineInterest);
		txtlineCar = (TextView) v.findViewById(R.id.txtlineCar);
		txtlineDriverYear = (TextView) v.findViewById(R.id.txtlineDriverYear);
		txtlineStyle = (TextView) v.findViewById(R.id.txtlineStyle);
		txtlinePersonalStyle = (TextView) v.findViewById(R.id.txtlinePersonalStyle);
		rlSign = (RelativeLayout) v.findViewById(R.id.rlSign);
		rlContact = (RelativeLayout) v.findViewById(R.id.rlContact);
		rlInterest = (RelativeLayout) v.findViewById(R.id.rlInterest);
		rlDriverYear = (RelativeLayout) v.findViewById(R.id.rlDriverYear);
		rlArea = (RelativeLayout) v.findViewById(R.id.rlArea);
		rlCar = (RelativeLayout) v.findViewById(R.id.rlCar);
		rlProfession = (RelativeLayout) v.findViewById(R.id.rlProfession);
		rlsPersonalStyle = (RelativeLayout)v.findViewById(R.id.rlsPersonalStyle);
		rlStyle = (RelativeLayout)v.findViewById(R.id.rlStyle);
		txtNickName = (TextView) v.findViewById(R.id.txtNickName);
		txtUserName = (TextView) v.findViewById(R.id.txtUserName);
		txtSign = (TextView) v.findViewById(R.id.txtSign);
		txtContact = (TextView) v.findViewById(R.id.txtContact);
		txtDriverYear = (TextView) v.findViewById(R.id.txtDriverYear);
		txtSex = (TextView) v.findViewById(R.id.txtSex);
		txtArea = (TextView) v.findViewById(R.id.txtArea);
		txtAge=(TextView)v.findViewById(R.id.txtAge);
		txtInterest = (TextView) v.findViewById(R.id.txtInterest);
		txtProfession = (TextView) v.findViewById(R.id.txtProfession);
		txtMemoName = (TextView) v.findViewById(R.id.txtMemoName);
		txtEdit=(TextView) v.findViewById(R.id.txtEdit);
		layou_call = (LinearLayout) v.findViewById(R.id.layou_call);
		btnCallNumber = (Button) v.findViewById(R.id.btnCallNumber);
		btnCallNumber.setOnClickListener(this);
		txtNickName.setOnClickListener(this);
		txtUserName.setOnClickListener(this);
		txtSex.setOnClickListener(this);
		txtAge.setOnClickListener(this);
		txtMemoName.setOnClickListener(this);
		txtEdit.setOnClickListener(this);
		rlArea.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlDriverYear.setOnClickListener(this);
		rlInterest.setOnClickListener(this);
		rlCar.setOnClickListener(this);
		rlProfession.setOnClickListener(this);
		rlStyle.setOnClickListener(this);
		// Indexed inserts put the new views at positions 0–3. If the view is created again for the
		// same fragment, the old four shift to 4–7 and get(0..3) still return the current views.
		photoList.add(0,(ImageView)v.findViewById(R.id.imgViewPhotoOne));
		photoList.add(1,(ImageView)v.findViewById(R.id.imgViewPhotoTwo));
		photoList.add(2,(ImageView)v.findViewById(R.id.imgViewPhotoThree));
		photoList.add(3,(ImageView)v.findViewById(R.id.imgViewPhotoFour));
		mCarBrandNames = (TextView) v.findViewById(R.id.car_brand_names);
		
		imgViewPhoto = (ImageView) v.findViewById(R.id.imgViewPhoto);
		imgViewGoloCheck = (ImageView) v.findViewById(R.id.imgViewGoloCheck);
		btnAddToFriend = (Button) v.findViewById(R.id.btnAddToFriend);
		btnAddToFriend.setOnClickListener(this);
		// The loader and both display configs are created only once, so they survive view
		// re-creation within the same fragment instance.
		if (utils==null) {
			utils=new FinalBitmap(getActivity());
		}
		if (headConfig==null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			headConfig.setLoadingDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
		if (defaultConfig==null) {
			defaultConfig = new BitmapDisplayConfig();
			defaultConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
			defaultConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
		}
		imgViewPhoto.setOnClickListener(this);
		imgViewPhotoGroup = (ImageView) v.findViewById(R.id.imgViewPhotoGroup);
	}
	
	private void loadingData(String target_id){
		// When offline, no request is sent and a toast asks the user to check the network.
		if (!Utils.isNetworkAccessiable(getActivity())) {
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), getResources().getString(R.string.personal_infomation_check_net), Toast.LENGTH_LONG).show();
		} else {
			fi.getFriendInfo(target_id, new HttpResponseEntityCallBack<FriendInfo>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,FriendInfo result) {
					GoloProgressDialog.dismissProgressDialog(getActivity());
					// Only stateCode 4 stores the result and fills the views; any other code shows
					// a load-failed toast and leaves friend null.
					if (stateCode == 4) {
						friend=result;
						initData(friend);
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.personal_infomation_load_failed),Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	private void initData(FriendInfo friendInfo) {
		if (getActivity()!=null && friendInfo!=null) {
			// Re-tags the memo name view with the server's user id, replacing the contact id set
			// in readLocalData.
			txtMemoName.setTag(friendInfo.getUser_id());
			if (!StringUtils.isEmpty(friendInfo.getNick_name())) {
				txtNickName.setText(friendInfo.getNick_name());
				// The title is set to the nickname here and then replaced by the memo name when
				// one exists.
				BaseActivity activity = (BaseActivity)getActivity();
                activity.setTitle(friendInfo.getNick_name());
			}
			if (!StringUtils.isEmpty(friendInfo.getUser_name()))
				txtUserName.setText(friendInfo.getUser_name());
				// This check is not nested in the user-name check despite its indentation; it runs
				// whenever friendInfo is non-null.
				if (!StringUtils.isEmpty(friendInfo.getMemoname())) {
					txtMemoName.setText(friendInfo.getMemoname());
					BaseActivity activity = (BaseActivity)getActivity();
                    activity.setTitle(friendInfo.getMemoname());
				}
			if ("1".equals(friendInfo.getSex())) {
				txtSex.setText(getResources().getString(R.string.personal_infomation_sex_male));
			} else {
				txtSex.setText(getResources().getString(R.string.personal_infomation_sex_female));
			}
			if (!StringUtils.isEmpty(friendInfo.getRole())) {
				if ((Integer.parseInt(friendInfo.getRole()) & 32) != 0) {
					imgViewGoloCheck.setVisibility(View.VISIBLE);
				}
			}
			String regionDescription=friendInfo.getRegionDescription();
			// Rows are only switched on here; a blank value leaves whatever visibility the layout
			// or readLocalData gave them.
			if (!StringUtils.isEmpty(regionDescription)) {
				rlArea.setVisibility(View.VISIBLE);
				txtlineArea.setVisibility(View.VISIBLE);
				txtArea.setText(regionDescription);
			}
			if (!StringUtils.isEmpty(friendInfo.getSignature())) {
				txtSign.setText(friendInfo.getSignature());
				rlSign.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(friendInfo.getUser_id())) {
				String	headUrl = UserFaceUtils.getFaceThumbnailUrl(friendInfo.getUser_id(), friendInfo.getFace_ver(), friendInfo.getReg_zone());
				// No display config is passed here, unlike the avatar load in readLocalData.
				utils.display(imgViewPhoto, headUrl);
			}
			if (!StringUtils.isEmpty(friendInfo.getMobile())) {
				txtContact.setText(friendInfo.getMobile());
			}
			if (!StringUtils.isEmpty(friendInfo.getIs_bind_mobile())) {
				// The bind-mobile flag is stored as the contact view's tag rather than shown.
				txtContact.setTag(friendInfo.getIs_bind_mobile());
			}
			if (!StringUtils.isEmpty(friendInfo.getAge())) {
				txtAge.setText(friendInfo.getAge());
			}
			if (!StringUtils.isEmpty(friendInfo.getDriving_age())) {
				// Values above 1 get the plural unit, e.g. "3" gives "3 years", while "1" and "0"
				// give the singular.
				if (Integer.parseInt(friendInfo.getDriving_age())>1) {
					txtDriverYear.setText(friendInfo.getDriving_age()+" "+getResources().getString(R.string.personal_infomation_years));
				} else {
					txtDriverYear.setText(friendInfo.getDriving_age()+" "+getResources().getString(R.string.personal_infomation_year));
				}
				txtlineDriverYear.setVisibility(View.VISIBLE);
				rlDriverYear.setVisibility(View.VISIBLE);
			}

			if (!StringUtils.isEmpty(friendInfo.getHobby())) {
				txtInterest.setText(friendInfo.getHobby());
				rlInterest.setVisibility(View.VISIBLE);
				txtlineInterest.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(friendInfo.getProfession())) {
				txtProfession.setText(friendInfo.getProfession());
				rlProfession.setVisibility(View.VISIBLE);
				txtlineProfession.setVisibility(View.VISIBLE);
			}
			
			// The car row depends on the logo list being non-empty, while the text comes from the
			// separate series-name list; if the name list is empty, the previous text stays.
			if(friendInfo.getCarsLogoUrl() != null && friendInfo.getCarsLogoUrl().size() > 0) {
				rlCar.setVisibility(View.VISIBLE);
				txtlineCar.setVisibility(View.VISIBLE);
				List<String> carBrandList = friendInfo.getCar_series_name();
				if (carBrandList != null && carBrandList.size() > 0) {
					StringBuilder carBrandBuilder = new StringBuilder();
					for (String carBrandName : carBrandList) {
						carBrandBuilder.append(carBrandName).append("  ");
					}
					// Removes the trailing two-space separator, e.g. ["A","B"] builds "A  B  " and
					// is trimmed to "A  B".
					carBrandBuilder.delete(carBrandBuilder.length() - 2, carBrandBuilder.length());
					mCarBrandNames.setText(carBrandBuilder.toString());
				}
			} else {
				rlCar.setVisibility(View.GONE);
				txtlineCar.setVisibility(View.GONE);
			}
			if (friendInfo.getPhoto_album() != null) {
				// At most three photos are shown, e.g. an album of 5 fills views 0–2; the fourth
				// view in photoList is never filled here.
				for (int i=0;i<(friendInfo.getPhoto_album().size()>3?3:friendInfo.getPhoto_album().size());i++) {
					// Skips entries whose thumbnail is null or the literal text "null"; their
					// views keep their previous visibility.
					if (((UserFace) friendInfo.getPhoto_album().get(i)).getThumb_url()!=null && 
							!((UserFace) friendInfo.getPhoto_album().get(i)).getThumb_url().toString().equals("null")) {
						photoList.get(i).setVisibility(View.VISIBLE);
						utils.display(photoList.get(i), ((UserFace) friendInfo.getPhoto_album().get(i)).getThumb_url(), defaultConfig);
					}
				}
				// The album section becomes visible whenever the album has any entry, even if
				// every thumbnail was skipped above.
				if (friendInfo.getPhoto_album().size()>0) {
					rlsPersonalStyle.setVisibility(View.VISIBLE);
					rlStyle.setVisibility(View.VISIBLE);
					txtlineStyle.setVisibility(View.VISIBLE);
					txtlinePersonalStyle.setVisibility(View.VISIBLE);
				}
			}
			// Inserts or updates a single-chat roster record for this user with nickname, face
			// thumbnail URL and roles, and marks it as a stranger on every successful load.
			RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(friendInfo.getUser_id(), RosterDao.Type.single);
			if (re == null ) {
				RosterEntity re1 = new RosterEntity(friendInfo.getUser_id(), RosterDao.Type.single.name());
				re1.setUser_id(friendInfo.getUser_id());
				re1.setNick_name(friendInfo.getNick_name());
				re1.setFace_url(UserFaceUtils.getFaceThumbnailUrl(friendInfo.getUser_id(), friendInfo.getFace_ver(), friendInfo.getReg_zone()));
				re1.setRoster_roles(MessageContent.ROSTER_STRANGER);
				re1.setRoles(friendInfo.getRole());// 其他用户身份
				DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re1);
			} else {
				re.setNick_name(friendInfo.getNick_name());
				re.setFace_url(UserFaceUtils.getFaceThumbnailUrl(friendInfo.getUser_id(), friendInfo.getFace_ver(), friendInfo.getReg_zone()));
				re.setRoster_roles(MessageContent.ROSTER_STRANGER);
				re.setRoles(friendInfo.getRole());// 其他用户身份
				DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
			}
			
		// Same seller-build call-row rule as in readLocalData, now using the server's mobile
		// number.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			if ("isClient".equals(isClient) && friendInfo != null && !StringUtils.isEmpty(friendInfo.getMobile())) {
				layou_call.setVisibility(View.VISIBLE);
				btnCallNumber.setText(getActivity().getResources().getString(R.string.business_dial_phone)+friendInfo.getMobile());
			}else {
				layou_call.setVisibility(View.GONE);
			}
		}
		}
}

	
	@Override
	public void onClick(View view) {
		// Every click is ignored until the profile has loaded, including the popup buttons; the
		// popup can open only after friend is set.
		if (friend != null) {
			switch (view.getId()) {
			// btnCancel and btnSure belong to the memo popup, which registers this fragment as
			// their listener.
			case R.id.btnCancel:
				popupWindow.dismiss();
				break;
			case R.id.btnSure:
				setMemoName(etxtContent.getText().toString().trim());
				break;
			// The progress dialog opened here is closed by the 4377 and 4385 handlers or by the
			// buttons of the dialog raised on 4384.
			case R.id.btnAddToFriend:
				if (Utils.isNetworkAccessiable(getActivity())) {
					GoloProgressDialog.showProgressDialog(getActivity(), getString(com.renvenix.golo3.map.R.string.string_loading));
						Singlton.getInstance(FriendsRequest.class).addFriend(getActivity(),friend.getUser_id(),friend.getNick_name());
				} else {
					Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
				}
				break;
			// Opens the image viewer on a one-item list holding the full-size and thumbnail face
			// URLs, starting at position 0.
			case R.id.imgViewPhoto: {
				ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				MessageObj mesObj = new MessageObj();
				mesObj.setUri(UserFaceUtils.getFaceUrl(friend.getUser_id(), friend.getFace_ver(), friend.getReg_zone()));
				mesObj.setThumb(UserFaceUtils.getFaceThumbnailUrl(friend.getUser_id(), friend.getFace_ver(), friend.getReg_zone()));
				mesList.add(mesObj);
				Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				tmpIntent.putExtra("BUNDLE", mesList);
				tmpIntent.putExtra("IMAGEPOSITION", 0);
				tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
				startActivity(tmpIntent);
				break;
			}	
			// The memo name text and the edit label both open the same memo editor anchored at the
			// memo name view.
			case R.id.txtMemoName:
				openPopupWindow(txtMemoName);
				break;
			case R.id.txtEdit:
				openPopupWindow(txtMemoName);
				break;
			case R.id.btnCallNumber :{//拨打电话
				if (friend != null) {
					Utils.actionCall(getActivity(), friend.getMobile());
				}
				break;
			}
			// Opens the album page for the loaded user's id.
			case R.id.rlStyle :{//相册
				Intent PhotoAlbumIntent =new Intent(getActivity(),PhotoAlbumActivity.class);
				PhotoAlbumIntent.putExtra("userId", friend.getUser_id());
				startActivity(PhotoAlbumIntent);
				break;
			}

			default:
				break;
			}
		}
	}


	private void setMemoName(String memoname) {
		rename=memoname;
		// Sends userid rather than friend's id, so the memo is attached to the id taken from the
		// arguments.
		fi.setFriendMemoName(userid, memoname, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg) {
				// Success needs both stateCode 4 and code 0; on failure the popup stays open and a
				// toast is shown.
				if (stateCode == 4 && code == 0) {
					Toast.makeText(getActivity(), getString(R.string.personal_infomation_update_success),Toast.LENGTH_SHORT).show();
					friend.setMemoname(rename);
					txtMemoName.setText(rename);
					// A non-empty memo becomes the title and is saved as the roster rename; the
					// message history listener is then notified so chat lists show the new name.
					if (!StringUtils.isEmpty(rename)) {
						BaseActivity activity = (BaseActivity)getActivity();
                        activity.setTitle(rename);
						RosterEntity re = MessageContent.getRoster(userid);
						re.setRename(rename);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
						WorkTask.notifyMessageHistoryListener();//消息列表同步
					} else {
						// An empty memo shows the "none set" placeholder, puts the nickname back
						// as the title and saves the empty rename to the roster.
						txtMemoName.setText(getString(R.string.personal_infomation_none_set));
						BaseActivity activity = (BaseActivity)getActivity();
                        activity.setTitle(friend.getNick_name());
						RosterEntity re = MessageContent.getRoster(userid);
						re.setRename(rename);
						DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
						WorkTask.notifyMessageHistoryListener();//消息列表同步
					}
					// The popup closes only after a successful save.
					popupWindow.dismiss();
				} else {
					Toast.makeText(getActivity(), getString(R.string.personal_infomation_update_failed),Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	private void openPopupWindow(View view) {
		// The editor view is built only for the memo name view; any other view would reuse the
		// previous popupView.
		if (view.getId() == R.id.txtMemoName) {
			popupView = (RelativeLayout) myinflater.inflate(R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			btnSure.setTag(Gravity.CENTER);
			setEditText(getString(R.string.personal_infomation_input)+ getString(R.string.personal_infomation_memo), 1, txtMemoName
					.getText().toString());
		}
		// Full-screen popup created unfocusable and then made focusable, so its EditText can take
		// keyboard input.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}
	
	private void setEditText(String lintText, int lines, String content) {
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		// The "none set" placeholder is removed from the current text, so an unset memo opens
		// empty, and the cursor is placed at the end.
		etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);//设置为可编辑的
		etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it appears together with the editor.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		// Shows the add-friend dialog. Confirm closes it and sends a friend request with the
		// dialog's text; cancel just closes it and the progress dialog.
		case 4384:{
			//1.弹出dialog
			Singlton.getInstance(FriendsAddDialog.class).showDialog(getActivity(), new SubmitDialog.DialogListener() {
				@Override
				public void confirm() {
					//2.执行添加好友请求
					Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
					GoloProgressDialog.dismissProgressDialog(getActivity());
					if (Utils.isNetworkAccessiable(getActivity())) {
						// The request uses the loaded friend's id and nickname; when offline, only
						// a toast is shown.
						Singlton.getInstance(FriendsRequest.class).addFriendsRequest(getActivity(),friend.getUser_id(),friend.getNick_name(),Singlton.getInstance(FriendsAddDialog.class).getContent());
					} else {
						Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
					}
				}	
				@Override
				public void cancel() {
					GoloProgressDialog.dismissProgressDialog(getActivity());
					Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
				}
			});
			
			break;
		}case 4377:{
			// Closes the progress dialog from the add click and hides the add button.
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), getString(R.string.friends_add_friends_success), Toast.LENGTH_LONG).show();
			btnAddToFriend.setVisibility(View.GONE);
			break;
		}case 4385:{
			GoloProgressDialog.dismissProgressDialog(getActivity());
			Toast.makeText(getActivity(), getString(R.string.friends_add_friends_fail), Toast.LENGTH_LONG).show();
			break;
		}case 4406:{
			// This case and the next only show a toast; they do not close the progress dialog.
			Toast.makeText(getActivity(),R.string.friends_send_add_success, Toast.LENGTH_SHORT).show();
			break;
		}case 4407:{
			Toast.makeText(getActivity(),R.string.send_fail, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}
	}
}
