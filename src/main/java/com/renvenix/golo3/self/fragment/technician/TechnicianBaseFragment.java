/*
 * Shows a technician's profile page inside a view pager and lets the viewer act on it: set a memo
 * name, call or add the technician as a friend, start remote diagnosis, book an in-door diagnosis,
 * or send a diagnosis report. onAttach works out the target user id from the arguments,
 * onCreateView binds the views in init and fills them from the local contact table, and the first
 * time the page becomes visible with no technician loaded, loadingData fetches the technician from
 * the network and initData fills in the rest. Until that fetch succeeds, onClick ignores every
 * click because technician stays null. Friend events arrive through onMessageReceive, a picked
 * report comes back through onActivityResult, and report send results are passed to mHandler for
 * the toasts; onDestroy releases the image loader and both interfaces and removes the event
 * listener.
 */
package com.renvenix.golo3.self.fragment.technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInSubmitActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSuppleActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.self.activities.PhotoAlbumActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

import org.json.JSONObject;

/**
 * 
 * 【模块】 技师基本信息页面 【功能】 显示技师基本信息
 * <p/>
 */
public class TechnicianBaseFragment extends ViewPagerFragment implements View.OnClickListener, PropertyListener {

    protected TextView txtNickName, txtUserName, txtMemoName, txtContact, txtSign, txtAge,txtEdit,txtCallLine;

    protected TextView txtSex, txtArea,txtWorkTime,txtRepairLevel,txtRepairType,
            txtInterest;

    /**
     * Divider lines that initData makes visible together with their matching row whenever that
     * row's value is non-empty.
     */
    protected TextView txtlineContact, txtlineInterest,txtlinePersonalStyle, txtlineStyle,txtlineArea,txtlineProfession,txtlineDriverYear,txtlineCar;
    
    protected ImageView imgViewPhotoGroup, imgViewPhoto, imgViewGoloCheck;

    /**
     * btnCancel and btnSure belong to the memo popup and are bound only in openPopupWindow; the
     * other buttons are bound in init.
     */
    protected Button btnCancel, btnSure, btnAddToFriend,btnSendRemoteDiag,btnSendReport,btnOrderDiagInDoor;

    /**
     * Edit field inside the memo popup; onClick reads its trimmed text when btnSure is pressed.
     */
    protected EditText etxtContent;

    protected RelativeLayout rlSign, rlContact, rlInterest, rlsPersonalStyle;

    private RelativeLayout rlStyle;
    
    protected RelativeLayout rlArea,rlProfession,rlDriverYear,rlCar;

    protected RelativeLayout rlTag;
    
    /**
     * Album thumbnail views; init inserts the four layout images at indices 0 to 3, and initData
     * fills at most the first three.
     */
    private ArrayList< ImageView> photoList;
    
    /**
     * Popup content, inflated again on every openPopupWindow call for the memo name.
     */
    private RelativeLayout  popupView;

    private LinearLayout midbtn_layout_ll;
    
    /**
     * Memo-name popup; btnCancel dismisses it, and setMemoName dismisses it only after the server
     * accepts the change.
     */
    private PopupWindow popupWindow;

    /**
     * Technician loaded from the network; it stays null until loadingData gets a stateCode of 4,
     * and both setUserVisibleHint and onClick test it.
     */
    private TechnicianInfo technician;

    /**
     * headConfig supplies the placeholder for the avatar in readLocalData; defaultConfig supplies
     * the placeholder for the album thumbnails in initData.
     */
    private BitmapDisplayConfig headConfig, defaultConfig;

    /**
     * Image loader created once in init, paused and resumed with the fragment, and cleared and set
     * to null in onDestroy.
     */
    private FinalBitmap utils;
    
    private ChatRoom chatRoom;
	
	/**
	 * Target user id from onAttach; it keys the local contact lookup, the network fetch, the memo
	 * update and the report recipient list.
	 */
	private String userid;
	  
    /**
     * Current car record; hasSN reloads it, and the vehicle supplement listener reloads it again
     * on success.
     */
    private CarCord mCarCord;
    /**
     * GETREPORT_RESULT is the request code for both report pickers; the two SEND_REPORT values are
     * the message codes that mHandler switches on.
     */
    private static final int GETREPORT_RESULT = 11;
    private static final int SEND_REPORT_SUCCESS = 12;
    private static final int SEND_REPORT_FAILED = 13;

    /**
     * Both network interfaces are created once in onAttach and destroyed in onDestroy.
     */
    private FriendInformationInterface fi;
    
    private TechnicianInformationInterface ti;
    

    /**
     * Memo name most recently submitted, read back by the setMemoName callback once the server
     * replies.
     */
    private String rename;
    
    /**
     * Inflater kept from onCreateView so openPopupWindow can inflate the popup later.
     */
    LayoutInflater myinflater;
    /**
     * init must run before readLocalData, because readLocalData writes into the views that init
     * binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myinflater = inflater;
        View view = inflater.inflate(R.layout.technicianinformation_base, container, false);
        // Registers for events 4377, 4385 and 4384, which onMessageReceive handles; onDestroy
        // removes the same three ids.
        Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[]{
            4377, 4385,
        4384 });
        mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        init(view);

        readLocalData();
        return view;
    }
    /**
     * Runs only for a logged-in user and looks up the contact row for userid. With a row, it
     * copies the row's fields into the views; without one, it decides which buttons to show from
     * the app id alone.
     */
    private void readLocalData() {
        if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
            ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
            ContactEntity entity = contactDao.queryContact(userid);
            if(entity!=null){
	        	// The tag holds the contact id; initData later replaces it with the fetched user
	        	// id.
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
	            // Only the string "1" shows male; any other value, null included, shows female.
	            if ("1".equals(entity.getSex())) {
	                txtSex.setText(getResources().getString(R.string.personal_infomation_sex_male));
	            } else {
	                txtSex.setText(getResources().getString(R.string.personal_infomation_sex_female));
	            }
	            if (!StringUtils.isEmpty(entity.getRoles())) {
	                // roles is parsed as an integer and bit 0x20 is tested; for example "33" is
	                // 0x21, the bit is set, and the check image is shown, while "16" leaves it
	                // hidden.
	                int role = Integer.parseInt(entity.getRoles());
	                if ((role & 0x20) != 0) {
	                    imgViewGoloCheck.setVisibility(View.VISIBLE);
	                }
	            }
	            txtArea.setText(entity.getRegionDescription());
	            if (!StringUtils.isEmpty(entity.getSignature())) {
	                txtSign.setText(entity.getSignature());
	            }
	            if (!StringUtils.isEmpty(entity.getContactId())) {
	                String path = UserFaceUtils.getFaceThumbnailUrl(entity.getContactId(), entity.getFace_ver(),
	                        entity.getReg_zone());
	                utils.display(imgViewPhoto, path, headConfig);
	            }
	
				if (!StringUtils.isEmpty(entity.getMobile())) {
                	txtContact.setText(entity.getMobile());
                }
	            // For app id "121" with a mobile number, the button becomes a call button labelled
	            // with the call text, a space and the number, and onClick later passes that whole
	            // label to Utils.actionCall.
	            if(ApplicationConfig.APP_ID.equals("121") && !StringUtils.isEmpty(entity.getMobile())){
	                btnAddToFriend.setVisibility(View.VISIBLE);
	                btnAddToFriend.setText(getString(R.string.call)+" "+entity.getMobile());
	            }else{
	                btnAddToFriend.setVisibility(View.GONE);
	            }
	        }else{
                // No contact row: the seller app hides the add button, the report button and the
                // middle button row; app "142" shows the button with the add-technician text; any
                // other app shows it with its layout text.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                	btnAddToFriend.setVisibility(View.GONE);
                	btnSendReport.setVisibility(View.GONE);
                	midbtn_layout_ll.setVisibility(View.GONE);
				}else{
		            if ("142".equals(ApplicationConfig.APP_ID)) {
		            	btnAddToFriend.setVisibility(View.VISIBLE);
		            	btnAddToFriend.setText(R.string.personal_infomation_add_friend_tech);
		            }else{
						btnAddToFriend.setVisibility(View.VISIBLE);
		            }
				}
            }
        }
    }
    /**
     * The interfaces are created only if absent, so a second attach reuses them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (ti == null) {
            ti = new TechnicianInformationInterface(getActivity());
        }
        if (fi == null) {
            fi = new FriendInformationInterface(getActivity());
        }
        
        // A ChatRoom argument takes precedence over "target_id"; if neither is present, userid
        // stays null.
        Bundle bundle = getArguments();
        if(bundle.getParcelable("ChatRoom")!=null){
        	chatRoom = (ChatRoom)bundle.getParcelable("ChatRoom");
            userid=chatRoom.getId();
        }else if(bundle.getString("target_id")!=null){
            userid=bundle.getString("target_id");
        }
    }

    /**
     * Starts a load only when attached, visible and not yet loaded, so every later visit after a
     * failed fetch tries again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
		if (getActivity() != null && isVisibleToUser && technician == null) {
			GoloProgressDialog.showProgressDialog(
					getActivity(),
					getActivity().getResources().getString(
							com.renvenix.golo3.map.R.string.string_loading));
			loadingData(userid);
		}
    }

    /**
     * Offline, it dismisses the progress dialog shown by setUserVisibleHint and shows a toast;
     * online, the callback dismisses it whatever the result.
     */
    private void loadingData(String target_id) {
        if (!Utils.isNetworkAccessiable(getActivity())) {
            GoloProgressDialog.dismissProgressDialog(getActivity());
            Toast.makeText(getActivity(), getString(R.string.personal_infomation_check_net), Toast.LENGTH_LONG).show();
        } else {
        	ti.getTechnicianInfo(target_id, LanguageUtils.getLanguage(), new HttpResponseEntityCallBack<TechnicianInfo>() {
				
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, TechnicianInfo result) {
					// Only stateCode 4 stores the result and fills the views; any other code
					// leaves technician null, so clicks stay disabled until a later visit loads
					// it.
					if (stateCode == 4) {
						technician = result;
						initData(technician);
					}
					GoloProgressDialog.dismissProgressDialog(getActivity());
				}
			});
        }
    }

    private void init(View view) {
    	
    	txtlineProfession = (TextView) view.findViewById(R.id.txtlineProfession);
    	txtlineArea = (TextView) view.findViewById(R.id.txtlineArea);
        txtlineInterest = (TextView) view.findViewById(R.id.txtlineInterest);
        txtlineStyle = (TextView) view.findViewById(R.id.txtlineStyle);
        txtlinePersonalStyle = (TextView) view.findViewById(R.id.txtlinePersonalStyle);
        txtlineContact = (TextView) view.findViewById(R.id.txtlineContact);
        txtlineDriverYear = (TextView) view.findViewById(R.id.txtlineDriverYear);
        txtlineCar = (TextView) view.findViewById(R.id.txtlineCar);
        rlSign = (RelativeLayout) view.findViewById(R.id.rlSign);
        rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
        rlInterest = (RelativeLayout) view.findViewById(R.id.rlInterest);
        rlProfession = (RelativeLayout) view.findViewById(R.id.rlProfession);
        rlsPersonalStyle = (RelativeLayout) view.findViewById(R.id.rlPersonalStyle);
        rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
        rlStyle = (RelativeLayout) view.findViewById(R.id.rlStyle);
        rlDriverYear = (RelativeLayout) view.findViewById(R.id.rlDriverYear);
        rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);

        txtNickName = (TextView) view.findViewById(R.id.txtNickName);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtSign = (TextView) view.findViewById(R.id.txtSign);
        txtRepairLevel = (TextView) view.findViewById(R.id.txtRepairLevel);
        txtRepairType = (TextView) view.findViewById(R.id.txtRepairType);
        txtWorkTime = (TextView) view.findViewById(R.id.txtWorkTime);
        txtSex = (TextView) view.findViewById(R.id.txtSex);
        txtArea = (TextView) view.findViewById(R.id.txtArea);
        txtAge = (TextView) view.findViewById(R.id.txtAge);
        txtInterest = (TextView) view.findViewById(R.id.txtInterest);
        txtMemoName = (TextView) view.findViewById(R.id.txtMemoName);
        
        txtEdit = (TextView) view.findViewById(R.id.txtEdit);
        txtContact = (TextView) view.findViewById(R.id.txtContact);
        txtCallLine = (TextView) view.findViewById(R.id.txtlineCall);

        // rlStyle is looked up a second time here, with the same result as above.
        rlStyle=(RelativeLayout)view.findViewById(R.id.rlStyle);

        btnSendRemoteDiag=(Button)view.findViewById(R.id.btnSendRemoteDiag);
        btnOrderDiagInDoor=(Button)view.findViewById(R.id.order_diag_in_door);
        btnSendReport=(Button)view.findViewById(R.id.btnSendReport);
        // App "142" gives the report button its diagnosis-report text.
        if (ApplicationConfig.APP_ID.equals("142")) {
        	btnSendReport.setText(getResources().getString(R.string.send_diagnosis_report));
		}
        midbtn_layout_ll=(LinearLayout)view.findViewById(R.id.midbtn_layout_ll);
        // These guards keep the existing list, loader and configs if init runs again on a new
        // view.
        if (photoList == null) {
            photoList = new ArrayList<ImageView>();
        }
        if (utils == null) {
            utils = new FinalBitmap(getActivity());
        }
        if (headConfig == null) {
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            headConfig.setLoadingDrawable(getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        }
        if (defaultConfig == null) {
            defaultConfig = new BitmapDisplayConfig();
            defaultConfig.setLoadfailDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
            defaultConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.golo_other_default_image));
        }
        
        // Inserting at the front puts this layout's four images at indices 0 to 3, so
        // photoList.get(0..3) always refers to the current view even after an earlier init.
        photoList.add(0,(ImageView) view.findViewById(R.id.imgViewPhotoOne));
        photoList.add(1,(ImageView) view.findViewById(R.id.imgViewPhotoTwo));
        photoList.add(2,(ImageView) view.findViewById(R.id.imgViewPhotoThree));
        photoList.add(3,(ImageView) view.findViewById(R.id.imgViewPhotoFour));

        imgViewPhotoGroup = (ImageView) view.findViewById(R.id.imgViewPhotoGroup);
        imgViewPhoto = (ImageView) view.findViewById(R.id.imgViewPhoto);
        imgViewGoloCheck = (ImageView) view.findViewById(R.id.imgViewGoloCheck);
        imgViewPhoto.setOnClickListener(this);
        // App id "721", compared after trimming and ignoring case, hides the call line and the
        // remote diagnosis button.
        if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
            txtCallLine.setVisibility(View.GONE);
            btnSendRemoteDiag.setVisibility(View.GONE);
        }
        rlStyle.setOnClickListener(this);
        txtMemoName.setOnClickListener(this);

        txtEdit.setOnClickListener(this);
        // The add button starts hidden; readLocalData, initData or onMessageReceive decide its
        // later state.
        btnAddToFriend = (Button) view.findViewById(R.id.btnAddToFriend);
        btnAddToFriend.setVisibility(View.GONE);
        btnAddToFriend.setOnClickListener(this);

        btnSendRemoteDiag.setOnClickListener(this);
        btnOrderDiagInDoor.setOnClickListener(this);
        btnSendReport.setOnClickListener(this);
    }

		/**
		 * Does nothing unless the info is non-null and the fragment is attached. Each optional row
		 * is only ever made visible here, never hidden again. Because the memo name is applied
		 * after the nickname, a non-empty memo name becomes the activity title in place of the
		 * nickname.
		 */
		private void initData(TechnicianInfo technicianInfo) {
			
			if(technicianInfo!=null&&getActivity()!=null){
				txtMemoName.setTag(technicianInfo.getUser_id());
				if (!StringUtils.isEmpty(technicianInfo.getNick_name())) {
					txtNickName.setText(technicianInfo.getNick_name());
					((BaseActivity) getActivity()).setTitle(technicianInfo.getNick_name());
				}
				if (!StringUtils.isEmpty(technicianInfo.getUser_name())) {
					txtUserName.setText(technicianInfo.getUser_name());
				}
				if (!StringUtils.isEmpty(technicianInfo.getMemoname())) {
					txtMemoName.setText(technicianInfo.getMemoname());
					((BaseActivity) getActivity()).setTitle(technicianInfo.getMemoname());
				}
				if ("1".equals(technicianInfo.getSex())) {
					txtSex.setText(getActivity().getResources().getString(R.string.personal_infomation_sex_male));
				} else {
					txtSex.setText(getActivity().getResources().getString(R.string.personal_infomation_sex_female));
				}
				// Same role bit test as in readLocalData, applied to the fetched role string.
				if (!StringUtils.isEmpty(technicianInfo.getRole())) {
					int role = Integer.parseInt(technicianInfo.getRole());
					if ((role & 0x20) != 0) {
						imgViewGoloCheck.setVisibility(View.VISIBLE);
					}
				}
				String regionDescription = technicianInfo.getRegionDescription();
				if (!StringUtils.isEmpty(regionDescription)) {
					rlArea.setVisibility(View.VISIBLE);
					txtlineArea.setVisibility(View.VISIBLE);
					txtArea.setText(regionDescription);
				}
				if (!StringUtils.isEmpty(technicianInfo.getSignature())) {
					txtSign.setText(technicianInfo.getSignature());
					rlSign.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(technicianInfo.getUser_id())) {
					String path = UserFaceUtils.getFaceThumbnailUrl(technicianInfo.getUser_id(), technicianInfo.getFace_ver(),
							technicianInfo.getReg_zone());
					// Unlike readLocalData, no display config is passed for the avatar here.
					utils.display(imgViewPhoto, path);
				}
				if (!StringUtils.isEmpty(technicianInfo.getMobile())) {
					txtContact.setText(technicianInfo.getMobile());
                    // For app "121", the call button follows the fetched mobile number: it is
                    // shown with the number when there is one and hidden when there is none.
                    if(ApplicationConfig.APP_ID.equals("121")){
                        btnAddToFriend.setVisibility(View.VISIBLE);
                        btnAddToFriend.setText(getString(R.string.call)+" "+technicianInfo.getMobile());
                    }
				}else{
					txtCallLine.setVisibility(View.GONE);
                    if(ApplicationConfig.APP_ID.equals("121")){
                        btnAddToFriend.setVisibility(View.GONE);
                    }
				}
				if (!StringUtils.isEmpty(technicianInfo.getAge())){
					txtAge.setText(technicianInfo.getAge());
				}
				if (!StringUtils.isEmpty(technicianInfo.getHobby())) {
					txtInterest.setText(technicianInfo.getHobby());
					txtlineInterest.setVisibility(View.VISIBLE);
					rlInterest.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(technicianInfo.getWork_time())) {
					// The work time gets the year suffix string appended; for example "5" is shown
					// as "5" followed by that suffix.
					txtWorkTime.setText(technicianInfo.getWork_time()+getActivity().getResources().getString(R.string.personal_infomation_year));
					txtlineDriverYear.setVisibility(View.VISIBLE);
					rlDriverYear.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(technicianInfo.getRepair_level())) {
					txtRepairLevel.setText(technicianInfo.getRepair_level());
					txtlineProfession.setVisibility(View.VISIBLE);
					rlProfession.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(technicianInfo.getRepair_type())) {
					txtRepairType.setText(technicianInfo.getRepair_type());
					txtlineCar.setVisibility(View.VISIBLE);
					rlCar.setVisibility(View.VISIBLE);
				}
				if(technicianInfo.getPhoto_album()!=null){
					// The loop runs min(size, 3) times: 5 album entries fill photo views 0 to 2,
					// and 2 entries fill views 0 and 1. An entry is skipped when its thumbnail is
					// null or its text is "null".
					for (int i = 0; i < (technicianInfo.getPhoto_album().size()>3?3:technicianInfo.getPhoto_album().size()); i++) {
						if(((UserFace) technicianInfo.getPhoto_album().get(i)).getThumb_url()!=null&&
							!((UserFace) technicianInfo.getPhoto_album().get(i)).getThumb_url().toString().equals("null")){
							photoList.get(i).setVisibility(View.VISIBLE);
							utils.display(photoList.get(i), ((UserFace) technicianInfo.getPhoto_album().get(i)).getThumb_url(), defaultConfig);
						}
					}
					// The album rows appear for any non-empty album, even when every thumbnail was
					// skipped above.
					if(technicianInfo.getPhoto_album().size()>0){
						rlsPersonalStyle.setVisibility(View.VISIBLE);
						rlStyle.setVisibility(View.VISIBLE);
						txtlineStyle.setVisibility(View.VISIBLE);
						txtlinePersonalStyle.setVisibility(View.VISIBLE);
					}
				}
				//如果没有记录则保存到rosters中
				RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(technicianInfo.getUser_id(), RosterDao.Type.single);
				if(re==null){
					DaoMaster.getInstance().getSession().getContactDao();
					// The new roster is keyed by user id with the single type and stores the
					// nickname, the avatar thumbnail URL, the ROSTER_VMT roster role and the
					// technician's roles.
					re = new RosterEntity(technicianInfo.getUser_id(), RosterDao.Type.single.name());
					re.setUser_id(technicianInfo.getUser_id());
					re.setNick_name(technicianInfo.getNick_name());
					re.setFace_url(UserFaceUtils.getFaceThumbnailUrl(technicianInfo.getUser_id(), technicianInfo.getFace_ver(), technicianInfo.getReg_zone()));
					re.setRoster_roles(MessageContent.ROSTER_VMT);
					re.setRoles(technicianInfo.getRole());
					DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
				}
			}
		}


    /**
     * Returns early when Utils.isTooWorryClick reports true or technician is not yet loaded, and
     * that covers the popup buttons as well.
     */
    @Override
    public void onClick(View v) {
        if(Utils.isTooWorryClick() || technician == null){
            return;
        }
        switch (v.getId()) {
        case R.id.btnCancel:
            popupWindow.dismiss();
            break;
        case R.id.btnSure:
            setMemoName(etxtContent.getText().toString().trim());
            break;
        case R.id.btnAddToFriend:
            // App "142" sends a friend request only when online; onMessageReceive dismisses this
            // progress dialog when event 4377 or 4385 arrives.
            if ("142".equals(ApplicationConfig.APP_ID)) {
            	if (Utils.isNetworkAccessiable(getActivity())) {
            		GoloProgressDialog.showProgressDialog(getActivity(), getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
                    Singlton.getInstance(FriendsRequest.class).addFriend(getActivity(), technician.getUser_id(), technician.getNick_name());
                } else {
                    Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
                }
			}else{
                // Other apps dial using the button's label, which readLocalData or initData set to
                // the call text, a space and the mobile number.
                if(!StringUtils.isEmpty(btnAddToFriend.getText().toString()))
                Utils.actionCall(getActivity(),btnAddToFriend.getText().toString());
			}
            
            break;
        case R.id.imgViewPhoto:
            ArrayList<MessageObj> messageList = new ArrayList<MessageObj>();
            MessageObj messageObj=new MessageObj();
            // The viewer gets a one-item list holding the full face URL and its thumbnail, and
            // opens at position 0.
            messageObj.setUri(UserFaceUtils.getFaceUrl(technician.getUser_id(), technician.getFace_ver(), technician.getReg_zone()));
            messageObj.setThumb(UserFaceUtils.getFaceThumbnailUrl(technician.getUser_id(), technician.getFace_ver(), technician.getReg_zone()));
            if (messageObj.getUri()!=null||messageObj.getThumbPath()!=null) {
            	
			}else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.load_failure), Toast.LENGTH_SHORT).show();
				return;
			}
            messageList.add(messageObj);
            Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
            tmpIntent.putExtra("BUNDLE", messageList);
            tmpIntent.putExtra("IMAGEPOSITION", 0);
            tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
            startActivity(tmpIntent);
            break;

        // Both the memo text and the edit label open the same popup; openPopupWindow only builds
        // content when it is passed txtMemoName.
        case R.id.txtMemoName:
            openPopupWindow(txtMemoName);
            break;
        case R.id.txtEdit:
            openPopupWindow(txtMemoName);
            break;
        case R.id.rlStyle:
            Intent PhotoAlbumIntent = new Intent(getActivity(), PhotoAlbumActivity.class);
            PhotoAlbumIntent.putExtra("userId", technician.getUser_id());
            startActivity(PhotoAlbumIntent);
            break;
        case R.id.btnSendRemoteDiag:
        	// App "142" reads the device serial from shared preferences, keyed by the logged-in
        	// user id with "" as the default. An empty serial offers device registration through
        	// SuggestedDialog; otherwise it clears the master flag and broadcasts
        	// "askfor_remote_start".
        	if ("142".equals(ApplicationConfig.APP_ID)) {
            	String serialNo = SharedPreference.getInstance().getString(getActivity(),
            			Singlton.getInstance(UserInfoManager.class).getUserId(), "");
            	if (StringUtils.isEmpty(serialNo)) {
            		final SuggestedDialog dialog = new SuggestedDialog(getActivity(), new SuggestedDialog.DialogListener() {
    					@Override
    					public void onSumit(int flag) {
    						// Only submit acts, by starting the registration class named in
    						// ApplicationConfig; close and cancel do nothing.
    						Intent intent = new Intent();
    						intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getRegister_device_class_name());
    						startActivity(intent);
    					}
    					
    					@Override
    					public void onClose() {
    						
    					}

						@Override
						public void onCancel() {
							
						}
    				});
                    dialog.show();
                    dialog.setClose();
                    dialog.setTitle(R.string.technician_no_devices);
                    dialog.setCancelButton(R.string.activate_later);
                    dialog.setSubmitButton(R.string.activated_immediately, 1);
                } else {
            		DiagnoseUtils.setMasterFlag(false);
					getActivity().sendBroadcast(new Intent("askfor_remote_start"));
                }
			}else{
            	// Other apps need a serial on the current car, and a true hasSN also guarantees
            	// mCarCord is non-null. Without a serial, the connector activation screen opens
            	// instead.
            	if (hasSN()) {
					// A car that has neither a VIN nor a producing year is first sent to the
					// vehicle supplement screen, with the remote flag set, before diagnosis can
					// start.
					if (CommonUtils.isEmpty(mCarCord.getCar_brand_vin())
							&& CommonUtils.isEmpty(mCarCord.getCar_producing_year())) {
						Intent intent = new Intent(getActivity(), VehicleSuppleActivity.class);
						// The listener is set statically before the activity starts; onRemote
						// broadcasts the start request only if the car, connector and diagnosis
						// check passes.
						VehicleSuppleActivity.setUpdateListener(new VehicleSuppleActivity.UpdateListener() {

							@Override
							public void onsuccess() {
								mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();

							}

							@Override
							public void onRemote() {
								if (DiagnoseProcessManager
										.checkCarAndConnectorAndminidiag(getActivity())) {
									getActivity().sendBroadcast(new Intent("askfor_remote_start"));
								}

							}
						});
						intent.putExtra("car", mCarCord);
						intent.putExtra("remote", true);
						startActivity(intent);

					} else {
						// Car data is already present, so the start request is broadcast straight
						// away once the same check passes.
						if (DiagnoseProcessManager
								.checkCarAndConnectorAndminidiag(getActivity())) {
							getActivity().sendBroadcast(new Intent("askfor_remote_start"));
						}
					}

				}else{
					startActivity(new Intent(getActivity(), ConnectorActivateActivity.class));
				}
        	}

            break;
        case R.id.order_diag_in_door:
            // Books an in-door diagnosis for this technician, passing the id as "techId".
            Intent subsIntent = new Intent(getActivity(),DiagDoorInSubmitActivity.class);
            subsIntent.putExtra("techId",technician.getUser_id());
            startActivity(subsIntent);
            break;
        case R.id.btnSendReport:
			// App "142" opens its report screen by class name with the "select_report" extra;
			// other apps open MyReportActivity with the "GET_REPORT" action. Both use
			// GETREPORT_RESULT, which onActivityResult handles.
			if (ApplicationConfig.APP_ID.equals("142")) {
				Intent intentReport = new Intent();
				intentReport.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Report());
				intentReport.putExtra("select_report", "select_report");
				startActivityForResult(intentReport, GETREPORT_RESULT);
			} else {
				Intent reportIntent = new Intent(getActivity(), MyReportActivity.class);
				reportIntent.setAction("GET_REPORT");
				startActivityForResult(reportIntent, GETREPORT_RESULT);
			}

			break;
        default:
            break;
        }

    }
    /**
     * True only when a user is logged in and the current car exists with a non-empty serial. As a
     * side effect it reloads mCarCord, which the remote diagnosis branch then reads.
     */
    private boolean hasSN(){
    	boolean hasSN = false;
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			if (mCarCord != null && !CommonUtils.isEmpty(mCarCord.getSerial_no())) {
				hasSN = true;
			}
		}
		return hasSN;
    }
    
    /**
     * An empty string is sent as it is. Success requires stateCode 4 together with code 0; on
     * failure only a toast appears and the popup stays open, so the user can retry.
     */
    private void setMemoName(final String memoname) {
        rename = memoname;
        fi.setFriendMemoName(userid, memoname, new HttpResponseCallBack() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                if (stateCode == 4 && code == 0) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.personal_infomation_update_success), Toast.LENGTH_SHORT)
                            .show();
                    technician.setMemoname(rename);
                    txtMemoName.setText(rename);
                    // A non-empty name becomes the title, is saved to the roster's rename and is
                    // broadcast to message history listeners; an empty name shows the "none set"
                    // placeholder instead.
                    if (!StringUtils.isEmpty(rename)) {
                    	((BaseActivity) getActivity()).setTitle(rename);
                        RosterEntity re = MessageContent.getRoster(userid);
                        re.setRename(rename);
                        DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re);
                        WorkTask.notifyMessageHistoryListener();
                    } else {
                        txtMemoName.setText(getString(R.string.personal_infomation_none_set));
                    }
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.personal_infomation_update_failed), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    
    /**
     * Each call builds a fresh popup, filled with the current memo text. It covers the whole
     * window, takes focus, closes on outside touch and resizes for the soft keyboard.
     */
    private void openPopupWindow(View v) {
        if (v.getId() == R.id.txtMemoName) {
            popupView = (RelativeLayout) myinflater.inflate(R.layout.personalinformation_text_edit, null);
            etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
            btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);
            btnSure = (Button) popupView.findViewById(R.id.btnSure);
            btnSure.setOnClickListener(this);
            // The tag value 17 is set on btnSure; onClick does not read it.
            btnSure.setTag(Integer.valueOf(17));
            setEditText(getString(R.string.personal_infomation_input) + getString(R.string.personal_infomation_memo), 1,
                    txtMemoName.getText().toString());
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update();
    }
    
    /**
     * The "none set" placeholder is removed so the field opens empty instead of showing the
     * placeholder as text; for example a label showing only the placeholder gives an empty field
     * with the cursor at 0. The cursor goes to the end of the text, and toggleSoftInput flips the
     * keyboard's state.
     */
    private void setEditText(String lintText, int lines, String content) {
        etxtContent.setHint(lintText);
        etxtContent.setLines(lines);
        etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
        etxtContent.setFocusable(true);
        etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // utils is set to null after clearing so the onPause and onResume guards skip it.
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        if(ti!=null){
            ti.destroy();
        }
        if(fi!=null){
            fi.destroy();
        }
        Singlton.getInstance(FriendsEventManager.class).removeListener(this, new int[]{
            4377, 4385,
        4384 });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause and resume to the image loader so its loading follows the fragment's
        // lifecycle.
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
    @Override
    public void onMessageReceive(Object sender, int EventID, Object... obj) {
        // 4377 dismisses the progress dialog, shows the success toast and hides the add button;
        // 4385 dismisses it and shows the failure toast. 4384 opens the friend-add dialog, and
        // confirming it sends a request carrying the dialog's text.
        switch (EventID) {
        case 4377:
            GoloProgressDialog.dismissProgressDialog(getActivity());
            Toast.makeText(getActivity(), getString(R.string.friends_add_friends_success), Toast.LENGTH_LONG).show();
            btnAddToFriend.setVisibility(View.GONE);
            break;
        case 4385:
            GoloProgressDialog.dismissProgressDialog(getActivity());
            Toast.makeText(getActivity(), getString(R.string.friends_add_friends_fail), Toast.LENGTH_LONG).show();
            break;
        case 4384:
            Singlton.getInstance(FriendsAddDialog.class).showDialog(getActivity(), new SubmitDialog.DialogListener() {
                @Override
                public void confirm() {
                    GoloProgressDialog.dismissProgressDialog(getActivity());
                    Singlton.getInstance(FriendsAddDialog.class).dissMissDialog();
                    // The request is sent only when online; offline, the dialogs are still
                    // dismissed and only the no-network toast appears.
                    if (Utils.isNetworkAccessiable(getActivity())) {
                        Singlton.getInstance(FriendsRequest.class).addFriendsRequest(getActivity(),
                                technician.getUser_id(), technician.getNick_name(),
                                Singlton.getInstance(FriendsAddDialog.class).getContent());
                        Toast.makeText(getActivity(), getString(R.string.cargroup_infomation_apply_send_success),
                                Toast.LENGTH_LONG).show();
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
        }
    }

    /**
     * 选择报告后发送给该技师
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with a "REPORT" extra; a missing extra or a null item sends
		// nothing.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case GETREPORT_RESULT:
				ReportItem item = null;
				if (data != null && data.hasExtra("REPORT")) {
					item = (ReportItem) data.getExtras().get("REPORT");
				}
				if (item != null) {
					List<String> userIds = new ArrayList<String>();
					// The report goes to a single recipient, the technician's userid.
					userIds.add(userid);
					try {
						JSONObject object = new JSONObject();
						object.put("url", item.getUrl());
						object.put("title_name", item.getCar_num_theme());
						// post_id, report_id and report_type are added only when post_id is
						// non-empty and not "0"; url and title_name are always included.
						if (!StringUtils.isEmpty(item.getPost_id())
								&&!item.getPost_id().equals("0")) {
							object.put("post_id", item.getPost_id());
							object.put("report_id", item.getId());
							object.put("report_type", item.getType());
						}
						String send_message_text = getString(R.string.send_diag_report_message_text);
						// App "142" uses its own diagnosis-report message text.
						if (ApplicationConfig.APP_ID.equals("142")) {
							send_message_text = getString(R.string.send_diagnosis_report_message_text);
						}
						Singlton.getInstance(SendMessageTask.class).sendCheckReportMessage(
								userIds, send_message_text, object,
								MessageParameters.Type.single, new SendTask.Callback() {
									@Override
									public void sendSuccessfully() {
										// The callbacks only post message codes; mHandler shows
										// the toasts on the looper of the thread that built the
										// fragment.
										mHandler.sendEmptyMessage(SEND_REPORT_SUCCESS);
									}

									@Override
									public void sendFailed() {
										mHandler.sendEmptyMessage(SEND_REPORT_FAILED);
									}
								});
					} catch (Exception e) {
						// Any exception while building or sending is printed, and the user sees no
						// toast.
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
			}
	}
	
    /**
     * Created with the looper of the thread that constructs the fragment. Each toast appears only
     * while the activity is attached and not finishing.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case SEND_REPORT_SUCCESS:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Toast.makeText(getActivity(), getString(R.string.report_send_success), Toast.LENGTH_SHORT).show();
				}
				break;
			case SEND_REPORT_FAILED:
				if (getActivity() != null && !getActivity().isFinishing()) {
					Toast.makeText(getActivity(), getString(R.string.report_send_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
    };

}
