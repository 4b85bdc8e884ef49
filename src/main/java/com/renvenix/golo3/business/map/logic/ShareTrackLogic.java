/*
 * Builds the list of people in a shared-track chat room (one-to-one or group), keeps it, and
 * drives the map for whichever entry the user picks: everyone's positions, the user's own live car
 * track, or another member's shared track. Callers first get the single instance, then call
 * resetShareParam with the room, options and chat type, which also works out the device serial.
 * Next they call a list builder, which reads stored share records, adds placeholder entries where
 * none exist, and posts the list to the listener on the main thread. startShareTrack(position)
 * then branches on the entry's track type, and stopShareTrack tears it down. Context, map manager,
 * offline-map logic and point caches are static, so every instance shares them. A show/hide flag
 * pair makes start and stop take effect only in alternation.
 */
package com.renvenix.golo3.business.map.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo3.business.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSOnroadUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DES;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OrientationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

import message.model.LaneTrackInfo;

public class ShareTrackLogic extends TrackLogic {
	/**
	 * Device serial used for the user's own track. It starts empty, so resetShareParam skips the
	 * rotation lookup until a room has resolved a serial.
	 */
	private String serialno = "";
	private static Context mcontext;
	/**
	 * Works together with isHasHideMonTrack, starting as false/true. startShareTrack acts only in
	 * the false/true state and flips both, and stopShareTrack acts only in the true/false state
	 * and flips them back, so a second start without a stop in between does nothing.
	 */
	private boolean isHasShowMonTrack = false;
	private boolean isHasHideMonTrack = true;
	private static MapManager mMapManager;
	private ShareTrackOption mShareTrackOpt;
    private static ShareTrackLogic mShareTrackLogic = null;
    /**
     * Read once when the class loads. When true, getMessageSerialNo always takes
     * ApplicationConfig.testSeriano instead of looking up a record.
     */
    private static Boolean isTest = ApplicationConfig.isTest;
    private static Boolean isShowLog = true;
	private static String tag = "ShareTrackLogic";
    public static final int REQUEST_CODE_FORWARD = 201;
	/**
	 * Cancelled with interruption in stopShareTrack, then cleared.
	 */
	private Future shareTrackUsrInfos;
    private CarCord carcord;
	// 离线地图
	private  static OffLineMapLogic mOffLineMapLogic = null;
	private int mchattype = -1;
	/**
	 * Set to CURRENT_SELECTED_ALL_POS by dealWithAllPosData and to CURRENT_SELECTED_ME by
	 * dealWithMyPosData.
	 */
	private int currentSelectedPos = 1;
	public static final int CURRENT_SELECTED_ALL_POS = 0;
	public static final int CURRENT_SELECTED_ME = 1;
	public static final int CURRENT_SELECTED_OTHER_POS = 2;
	public static final int ME_HAS_SERAIL_SN = 0;
	public static final int ME_NO_SERAIL_SN = 1;
	public static final String SHARE_TRACK_TYPE_KEY = "shareTrackTypeID"; 
	/**
	 * Set by dealWithMyPosData to ME_HAS_SERAIL_SN or ME_NO_SERAIL_SN, depending on whether
	 * serialno is null.
	 */
	private int haveSerailSnFlag = 0;

	/**
	 * Both timer fields are cancelled and set to null at every effective start and stop, so a
	 * leftover task cannot outlive a track switch.
	 */
	private TimerTask mUserInfotimerTask;
	private Timer muserinfotimer;
	private String mroomid;
	/**
	 * Bound to the main looper, so listener callbacks posted from worker threads run on the UI
	 * thread.
	 */
	private Handler mMainHandler = null;
	private ChatInterface chatinterface;
	protected static SharePreferenceUtils SP;
	/**
	 * These static caches are created in init and emptied in place by clearCacheData, so all
	 * instances share them.
	 */
	private static TrackHistoryInfo mShareHistoryDataFromServer = null;
	private static List<LcLatlng> mSharehistorypointcache;
	private static List<LcLatlng> sharearraycurrentpoint = null;
	private LcLatlng myPoint = null;
	private AllTrackCallback malltrackcallback;
	private ITrackCallBack mmytrackcallback;
	private IShareTrackCallBack.OtherTrackCallback mothertrackcallback;
	private OffLineMapLogic.onOffLineMapJumpListener mOfflineMapListener;
	private GroupEntity new_group_entity;
	private FindInterface findInterface;
	private boolean isOffLine = false;
	/**
	 * The list that startShareTrack, dealWithAllPosData and dealWithOtherPosData index by
	 * position. setShareTrackUserData refills it, and clearCacheData empties it.
	 */
	public List<TrackModeUserInfo> shareuserinfolist;
	public static final String GET_DATA_SUCCESS = "suc";
	public static final String GET_DATA_FAIL = "nothiing";
	public static final int CURRENT_SELECTED_BUTTON = 3;
    private onGroupShareTrackResultListener onGroupShareTrackListener;
	/**
	 * Records whether the all-positions view has been drawn with a known own location. It is reset
	 * to false when the group entry is picked before myPoint is known, which lets
	 * setMyPositionPoint draw the view once the location arrives.
	 */
	private boolean isMyPosLocSuccess = false;
	/**
	 * Starts at -1 and is set by startShareTrack. A value of 0 is one of the conditions
	 * setMyPositionPoint checks before it draws all positions.
	 */
	private int curSelectedUsrPos = -1;
	private String curSelectedUserId;
	private boolean isFromIniJumap = false;
	private View headView;
	public interface onFriendOnlineStatusCallBack{
		void onlineResult(boolean isOnline, List<LBSOnroadUserInfo> onlineUsers);
	}
	/**
	 * 分享轨迹人员列表显示回调
	 */
	public interface onGroupShareTrackResultListener{
		void groupShareTrackResult(List<TrackModeUserInfo> userlist, String type);
	}
	/**
	 * 群组单个成员的轨迹类型：类型为0：群组；类型为1：自己的轨迹；类型为2：其他人的轨迹
	 */
	public ShareTrackLogic(Context context, MapManager mapManager,
			SharePreferenceUtils spre) {
		mcontext = context;
		mMapManager = mapManager;
		mMainHandler =  new Handler(Looper.getMainLooper());
		SP = spre;
		init();
	}

	/**
	 * Creates the instance on the first call only. Later calls return it unchanged and ignore
	 * their arguments.
	 */
	public static ShareTrackLogic getInstance(Context context, MapManager mapManager, SharePreferenceUtils spre){
		if (mShareTrackLogic == null) {
			mShareTrackLogic = new ShareTrackLogic(context, mapManager, spre);
		}
		return mShareTrackLogic;
	}
	/**
	 * 获取好友的在线状态（离线、轨迹、虚拟好友）
	 * @param findUserParam
	 * @param callback
	 */
	public void getFriendsOnlineStatus(Map<String, String>findUserParam, final onFriendOnlineStatusCallBack callback) {
		// Reports true together with the list only for request ID 4 with a non-empty result. Every
		// other request ID, and an empty or null list, reports false and null. The status and
		// result code are not consulted.
		findInterface.getGoloOnroadFriends(findUserParam, new HttpResponseEntityCallBack<List<LBSOnroadUserInfo>>() {

			@Override
			public void onResponse(int requestID, int status, int resultCode,
					String hits, List<LBSOnroadUserInfo> t) {
				switch (requestID) {
				case 4:
					if(t != null && t.size() > 0) {
						callback.onlineResult(true, t);
					}else {
						callback.onlineResult(false, null);
					}
					break;	
				default:
					callback.onlineResult(false, null);
					break;
				}
			}
			
		});
	}
	
	/**
	 * Called from the constructor. Because the caches are static, calling it again replaces the
	 * shared lists with new empty ones instead of clearing them.
	 */
	public void init() {
		initTrack(mcontext, SP, 0);
		mOffLineMapLogic = OffLineMapLogic.getInstance(mcontext);	
		findInterface = new FindInterface(mcontext);
		mSharehistorypointcache = new ArrayList<LcLatlng>();
		sharearraycurrentpoint = new ArrayList<LcLatlng>();
		mShareHistoryDataFromServer = new TrackHistoryInfo();
		shareuserinfolist = new ArrayList<TrackModeUserInfo>();
		chatinterface = new ChatInterface(mcontext);
	}
	/**
	 * 设置分享轨迹设置的绑定相关信息
	 * @param roomid 群组ID或者单独聊天室的ID
	 */
	public void resetShareParam(String roomid, ShareTrackOption shareOption, int chatType) {
		mroomid = roomid;
		mchattype = chatType;
		if(!StringUtils.isEmpty(mroomid)) {		
		   getMessageSerialNo(mroomid);
		}
		mShareTrackOpt = shareOption;
    	if(!StringUtils.isEmpty(serialno)&& SP != null){
    		float angle = getDirectionAngle(serialno, SP);
    		mShareTrackOpt.setRotateAngle(angle);
    	}
	}
	/**
	 * 获取MyPosition位置
	 * @param myPosition
	 */
	public void setMyPositionPoint(LcLatlng myPosition) {
		GoloLog.v(tag, "iniShowSingleUserHead:"+myPoint);
		myPoint = myPosition;
		if(myPoint != null  && curSelectedUsrPos == 0 && (mchattype == 1) && isMyPosLocSuccess == false) {
			dealWithAllPosData(true);
			isMyPosLocSuccess = true;
		}
	}
	/**
	 * 获取当前分享轨迹的设备SN码
	 * @return
	 */
	public String getSerialNo() {
		return serialno;
	}
	/**
	 * 获取分享轨迹的设备SN码
	 * @param roomid
	 * @return
	 */
	private String getMessageSerialNo(String roomid) {
		if(!StringUtils.isEmpty(roomid)&& MSGSP != null) {
			LaneTrackInfo lti = MSGSP.selectSharetrackWithRoomID(roomid,Singlton.getInstance(UserInfoManager.class).getUserId());
			if(isTest){
				serialno = ApplicationConfig.testSeriano;
			}else{
			if(lti != null) {
              serialno = lti.getSn();
			}else{
				VehicleLogic mVehicle = Singlton.getInstance(VehicleLogic.class);
				if(mVehicle != null) {
					CarCord mCarCord  = mVehicle.getCurrentCarCord();
					if(mCarCord != null) {
						serialno = mCarCord.getSerial_no();
					}
				}
			}
			}
			setSerialNo(serialno, roomid);
			
		}
		return serialno;
	}
    /**
     * Returns -1 when the current car belongs to the user; every caller treats -1 as "use
     * serialno". For other cars the result comes from the two share-type checks, with 2 tested
     * first: both types give 1, only type 2 gives 2, only type 1 gives 3, neither gives 4. Callers
     * then set the entry's SN to "-1".
     */
    private int getCarCordShareType() {
        int carReturnType = -1;
        carcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        boolean isMycar = Singlton.getInstance(VehicleLogic.class).isMyCar(carcord);
        if(!isMycar) {
            boolean isShareServerCar = Singlton.getInstance(VehicleLogic.class).isCarSharedType(carcord, 2);
            if (isShareServerCar) {
                boolean isShareTempCar = Singlton.getInstance(VehicleLogic.class).isCarSharedType(carcord, 1);
                if(isShareTempCar){
                   carReturnType = 1;
                }else{
                   carReturnType = 2;
                }
            }else{
                boolean isShareTempCar = Singlton.getInstance(VehicleLogic.class).isCarSharedType(carcord, 1);
                if(isShareTempCar){
                    carReturnType = 3;
                }else{
                    carReturnType = 4;
                }
            }
        }else{
             return carReturnType;
        }
        return carReturnType;
    }
	/**
	 * 获取Single单聊分享轨迹群组成员显示数据
	 */
	public List<TrackModeUserInfo> iniShowSingleUserHead() {
		List<TrackModeUserInfo> userlist = new ArrayList<TrackModeUserInfo>();
		boolean isMyInMessage = false;
		GoloLog.v(tag, "iniShowSingleUserHead565999:"+mroomid);
		List<LaneTrackInfo> musrInfos =  chatinterface.getLaneTrackInfos(mroomid, ""+mchattype);
		List<TrackModeUserInfo> userinfolisttemp = new ArrayList<TrackModeUserInfo>();
		// Looks up the room id as a single-chat roster entry. It is used only when the room has no
		// share records.
		RosterEntity entity = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(mroomid,RosterDao.Type.single);
        if (musrInfos != null && musrInfos.size() > 0) {
        	    GoloLog.v(tag, "iniShowSingleUserHead3333333:"+mroomid);
				for (int i = 0; i < musrInfos.size(); i++) {
					if (musrInfos.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						isMyInMessage = true;
						TrackModeUserInfo mTrackModeUserMeInfo = new TrackModeUserInfo();
						mTrackModeUserMeInfo.setChatType(mchattype);
						mTrackModeUserMeInfo.setTrackType(1);
						if(!StringUtils.isEmpty(musrInfos.get(i).getFace_url())){
							mTrackModeUserMeInfo.setUserIconPath(musrInfos.get(i).getFace_url());
						}else{
							mTrackModeUserMeInfo.setUserIconPath(Singlton.getInstance(UserInfoManager.class).getUserFace(1));
						}
						mTrackModeUserMeInfo.setUserId(musrInfos.get(i).getUserId());
						GoloLog.v(tag, "iniShowSingleUserHead0000:"+serialno);
						// Picks the SN in this order: the record's own SN, then serialno if the
						// current car belongs to the user, otherwise the placeholder "-1".
						if(!StringUtils.isEmpty(musrInfos.get(i).getSn())) {
							GoloLog.v(tag, "iniShowSingleUserHead111111:"+serialno);
						   mTrackModeUserMeInfo.setSn(musrInfos.get(i).getSn());
					    }else if(getCarCordShareType() == -1)  {
					    	GoloLog.v(tag, "iniShowSingleUserHead22222:"+serialno);
					       mTrackModeUserMeInfo.setSn(serialno);
					    }else{
							GoloLog.v(tag, "iniShowSingleUserHead33333:"+serialno);
					    	mTrackModeUserMeInfo.setSn("-1");
					    }
						if(!StringUtils.isEmpty(musrInfos.get(i).getUser_name())) {
						   mTrackModeUserMeInfo.setUsername(musrInfos.get(i).getUser_name());
					    }else{
					       mTrackModeUserMeInfo.setUsername(mcontext.getResources().getString(R.string.track_mine));
					     }
						GoloLog.v(tag, "iniShowSingleUserHeadyyyyyyyyyy:"+musrInfos.get(i).getShareStatus());
						mTrackModeUserMeInfo.setShareState(musrInfos.get(i).getShareStatus());			
					    mTrackModeUserMeInfo.setStartTime(musrInfos.get(i).getStarttime());			
					    mTrackModeUserMeInfo.setTripId(musrInfos.get(i).getTrackId());			
						userlist.add(mTrackModeUserMeInfo);
					} else {
						TrackModeUserInfo mTrackModeUserInfo = new TrackModeUserInfo();
						mTrackModeUserInfo.setRoomId(mroomid);
						mTrackModeUserInfo.setChatType(mchattype);
						mTrackModeUserInfo.setTrackType(2);
						if(musrInfos.get(i).getUser_name() != null && !musrInfos.get(i).getUser_name().equals("")) {
							mTrackModeUserInfo.setUsername(musrInfos.get(i).getUser_name());
						}
						if(musrInfos.get(i).getFace_url() != null && !musrInfos.get(i).getFace_url().equals("")) {
						  mTrackModeUserInfo.setUserIconPath(musrInfos.get(i).getFace_url().trim());
						}
						// Other people whose record has no user id are left out of the list.
						if(musrInfos.get(i).getUserId() != null){
						  mTrackModeUserInfo.setUserId(""+musrInfos.get(i).getUserId());
						  mTrackModeUserInfo.setSn(musrInfos.get(i).getSn());
						  mTrackModeUserInfo.setStartTime(musrInfos.get(i).getStarttime());	
						  mTrackModeUserInfo.setTripId(musrInfos.get(i).getTrackId());
						  mTrackModeUserInfo.setShareState(musrInfos.get(i).getShareStatus());
						  userinfolisttemp.add(mTrackModeUserInfo);
						}						
					}
				}	
		}
        else if(entity != null) {
			TrackModeUserInfo mTrackModeUserInfo = new TrackModeUserInfo();
			mTrackModeUserInfo.setRoomId(mroomid);
			mTrackModeUserInfo.setChatType(mchattype);
			mTrackModeUserInfo.setTrackType(2);
			GoloLog.v(tag, "iniShowSingleUserHead666666666:"+mroomid);				
			if(entity.getUser_name() != null && !entity.getUser_name().equals("")) {
			   mTrackModeUserInfo.setUsername(entity.getUser_name());
			}
			if(entity.getFace_url() != null && !entity.getFace_url().equals("")) {
				mTrackModeUserInfo.setUserIconPath(entity.getFace_url().trim());
			}
			if(entity.getUser_id() != null){
				mTrackModeUserInfo.setUserId(""+entity.getUser_id());		
				LaneTrackInfo mLaneTrackInfo = MSGSP.selectSharetrackWithRoomID(mroomid, ""+entity.getUser_id());
				if(mLaneTrackInfo != null) {
					if(mLaneTrackInfo.getSn() != null) {
						 mTrackModeUserInfo.setSn(mLaneTrackInfo.getSn());
					}
					if(mLaneTrackInfo.getStarttime() != null) {
						mTrackModeUserInfo.setStartTime(mLaneTrackInfo.getStarttime());			
					}
					if(mLaneTrackInfo.getTrackId() != null) {
						mTrackModeUserInfo.setTripId(mLaneTrackInfo.getTrackId());			
				   }
					if(mLaneTrackInfo.getShareStatus() != null) {
				      mTrackModeUserInfo.setShareState(mLaneTrackInfo.getShareStatus());	
				   }
				}
				userinfolisttemp.add(mTrackModeUserInfo);
			}
      }
      // When no record matched the logged-in user, a synthetic own entry is added, with "-1" for
      // each missing share state, start time and trip ID.
      if(!isMyInMessage) {
		 if(Singlton.getInstance(UserInfoManager.class) != null) {
			 GoloLog.v(tag, "iniShowSingleUserHead444444:"+serialno);
			 TrackModeUserInfo mTrackModeUserInfo = new TrackModeUserInfo(); 
			 mTrackModeUserInfo.setRoomId(mroomid);
			 mTrackModeUserInfo.setChatType(mchattype);
			 mTrackModeUserInfo.setTrackType(1);
			 if(getCarCordShareType() == -1) {
				 GoloLog.v(tag, "iniShowSingleUserHead55555:"+serialno);
				 mTrackModeUserInfo.setSn(serialno);
			 }else{
				 GoloLog.v(tag, "iniShowSingleUserHead66666:"+serialno);
				 mTrackModeUserInfo.setSn("-1");
			 }
			 LaneTrackInfo lti = MSGSP.selectSharetrackWithRoomID(mroomid,Singlton.getInstance(UserInfoManager.class).getUserId());
			 if(lti != null && lti.getShareStatus() != null) {
				 mTrackModeUserInfo.setShareState(lti.getShareStatus());
			 }else{
				 mTrackModeUserInfo.setShareState("-1");
			 }
			 if(lti != null && lti.getStarttime() != null) {
			     mTrackModeUserInfo.setStartTime(lti.getStarttime());
			 }else{
				 mTrackModeUserInfo.setStartTime("-1");
			 }
			 if(lti != null && lti.getTrackId() != null) {
				 mTrackModeUserInfo.setTripId(lti.getTrackId());
			 }else{
				 mTrackModeUserInfo.setTripId("-1");
			 }
			 mTrackModeUserInfo.setUsername(mcontext.getResources().getString(R.string.track_mine));
			 mTrackModeUserInfo.setUserIconPath(Singlton.getInstance(UserInfoManager.class).getUserFace(1));
			 mTrackModeUserInfo.setUserId(Singlton.getInstance(UserInfoManager.class).getUserId());
			 userlist.add(mTrackModeUserInfo);
		   }
	      }
        if(userinfolisttemp != null) {
           userlist.addAll(userinfolisttemp);
        }   
    	//存储当前分享轨迹列表信息
		setShareTrackUserData(userlist);
		GoloLog.v(tag, "iniShowSingleUserHeadiiiii:"+mroomid+":");	
		// Posting to the main handler means the listener runs later on the UI thread, after this
		// method has already returned the same list object.
		if(MSGSP != null && mMainHandler != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
			    GoloLog.v(tag, "iniShowSingleUserHeadkkkkkk:"+onGroupShareTrackListener);				       
		           if(onGroupShareTrackListener != null) {
		             //分享轨迹显示回调
		             onGroupShareTrackListener.groupShareTrackResult(userlist,"0");
		            }
		          
				}
			});
		}
		GoloLog.v(tag, "iniShowSingleUserHead77777:"+userlist.size());
		return userlist;
	}
	/**
	 * 设置群组分享轨迹人员列表显示回调
	 * @param listener
	 */
    public void getGroupShareTrackUserInfosListener(onGroupShareTrackResultListener listener){
    	onGroupShareTrackListener = listener;
    }
	/**
	 * 获取群组分享轨迹群组成员显示数据
	 */
	public List<TrackModeUserInfo> getGroupShareTrackUserHead() {
		boolean isMyInMessage = false;
		new DES();
		List<TrackModeUserInfo> userlist = new ArrayList<TrackModeUserInfo>();
		List<TrackModeUserInfo> userinfolisttemp = new ArrayList<TrackModeUserInfo>();
		List<LaneTrackInfo> musrInfos = chatinterface.getLaneTrackInfos(mroomid, ""+mchattype);
		new_group_entity = MessageContent.getGroup(mroomid);	
			TrackModeUserInfo mTrackModeUserInfo = new TrackModeUserInfo();
			mTrackModeUserInfo.setChatType(mchattype);
			mTrackModeUserInfo.setTrackType(0);
			// When the group entity is null, the icon path stays unset instead of being set to
			// empty.
			if(new_group_entity != null) {
			   if(new_group_entity.getGroup_url() != null && !new_group_entity.getGroup_url().equals("")) {
			      mTrackModeUserInfo.setUserIconPath(new_group_entity.getGroup_url());
			   }else{
				   mTrackModeUserInfo.setUserIconPath("");   
			   }
		   }
			mTrackModeUserInfo.setUserId(mroomid);
		    mTrackModeUserInfo.setSn("-1");
		    mTrackModeUserInfo.setUsername("");
		    mTrackModeUserInfo.setShareState("-1");
		    mTrackModeUserInfo.setStartTime("-1");
		    mTrackModeUserInfo.setTripId("-1");
		    mTrackModeUserInfo.setCarPlate("");
			userlist.add(mTrackModeUserInfo);
			GoloLog.v(tag, "getGroupShareTrackUserHead565999:"+mroomid+":"+(musrInfos == null ? 0 : musrInfos.size()));
		if (musrInfos != null && musrInfos.size() > 0) {
				for (int i = 0; i < musrInfos.size(); i++) {
					if (musrInfos.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						isMyInMessage = true;
						TrackModeUserInfo mTrackModeUserMeInfo = new TrackModeUserInfo();
						mTrackModeUserMeInfo.setChatType(mchattype);
						mTrackModeUserMeInfo.setTrackType(1);
						mTrackModeUserMeInfo.setUserIconPath(musrInfos.get(i).getFace_url());
						mTrackModeUserMeInfo.setUserId(musrInfos.get(i).getUserId());
						if(!StringUtils.isEmpty(musrInfos.get(i).getSn())) {
						   mTrackModeUserMeInfo.setSn(musrInfos.get(i).getSn());
						}else if(getCarCordShareType() == -1)  {
					       mTrackModeUserMeInfo.setSn(serialno);
					    }else{
					    	mTrackModeUserMeInfo.setSn("-1");
					    }
						mTrackModeUserMeInfo.setUsername(musrInfos.get(i).getUser_name());
						mTrackModeUserMeInfo.setShareState(musrInfos.get(i).getShareStatus());			
						mTrackModeUserMeInfo.setStartTime(musrInfos.get(i).getStarttime());			
						mTrackModeUserMeInfo.setTripId(musrInfos.get(i).getTrackId());			
						mTrackModeUserMeInfo.setCarPlate(musrInfos.get(i).getCarnum());
						userlist.add(mTrackModeUserMeInfo);
					} else {
						TrackModeUserInfo mTrackModeOtherUserInfotemp = new TrackModeUserInfo();
						mTrackModeOtherUserInfotemp.setChatType(mchattype);
						mTrackModeOtherUserInfotemp.setRoomId(mroomid);
						String usrId = musrInfos.get(i).getUserId();
						   // Only other members whose share status is "1" are listed. Members who
						   // are not sharing are left out entirely rather than shown as idle.
						   if(musrInfos != null && musrInfos.get(i).getShareStatus() != null && musrInfos.get(i).getShareStatus().equals("1")) {
							mTrackModeOtherUserInfotemp.setTrackType(2);
							GoloLog.v(tag, "getGroupShareTrackUserHead6663333:"+musrInfos.get(i).getUser_name());
							mTrackModeOtherUserInfotemp.setUsername(musrInfos.get(i).getUser_name());
							mTrackModeOtherUserInfotemp.setSn(musrInfos.get(i).getSn());
							mTrackModeOtherUserInfotemp.setShareState(musrInfos.get(i).getShareStatus());
							mTrackModeOtherUserInfotemp.setStartTime(musrInfos.get(i).getStarttime());
							mTrackModeOtherUserInfotemp.setTripId(musrInfos.get(i).getTrackId());
							GoloLog.v(tag, "getGroupShareTrackUserHead45454545:"+musrInfos.get(i).getFace_url()+":"+musrInfos.get(i).getSn());
							mTrackModeOtherUserInfotemp.setUserId(usrId);
								 if(musrInfos.get(i).getFace_url() != null && !musrInfos.get(i).getFace_url().trim().equals("")) {
								    mTrackModeOtherUserInfotemp.setUserIconPath(musrInfos.get(i).getFace_url().trim());
	                            }else{
									mTrackModeOtherUserInfotemp.setUserIconPath("");   
	                             }
							
							mTrackModeOtherUserInfotemp.setCarPlate(musrInfos.get(i).getCarnum());
							userinfolisttemp.add(mTrackModeOtherUserInfotemp);
						}						
					}
				}
		}
			// When no record matched the logged-in user, a synthetic own entry is added, with "-1"
			// for each missing state, start time and trip ID, and an empty car plate.
			if(!isMyInMessage) {
                TrackModeUserInfo mTrackModeUserInfotemp = new TrackModeUserInfo();
                mTrackModeUserInfotemp.setTrackType(1);
                mTrackModeUserInfotemp.setUsername(mcontext.getString(R.string.track_mine));
                if(getCarCordShareType() == -1)  {
                    mTrackModeUserInfotemp.setSn(serialno);
                }else {
                    mTrackModeUserInfotemp.setSn("-1");
                }
                mTrackModeUserInfotemp.setUserId(Singlton.getInstance(UserInfoManager.class).getUserId());
                mTrackModeUserInfotemp.setUserIconPath(Singlton.getInstance(UserInfoManager.class).getUserFace(1));
                LaneTrackInfo lti = MSGSP.selectSharetrackWithRoomID(mroomid,Singlton.getInstance(UserInfoManager.class).getUserId());
                if(lti != null && lti.getShareStatus() != null) {
                    mTrackModeUserInfotemp.setShareState(lti.getShareStatus());
                }else{
                    mTrackModeUserInfotemp.setShareState("-1");
                }
                if(lti != null && lti.getStarttime() != null) {
                    mTrackModeUserInfotemp.setStartTime(lti.getStarttime());
                }else{
                    mTrackModeUserInfotemp.setStartTime("-1");
                }
                if(lti != null && lti.getTrackId() != null) {
                    mTrackModeUserInfotemp.setTripId(lti.getTrackId());
                }else{
                    mTrackModeUserInfotemp.setTripId("-1");
                }
                if(lti != null && lti.getCarnum() != null) {
                    mTrackModeUserInfotemp.setCarPlate(lti.getCarnum());
                }else{
                    mTrackModeUserInfotemp.setCarPlate("");
                }
                userlist.add(mTrackModeUserInfotemp);
			}
			userlist.addAll(userinfolisttemp);
			if(MSGSP != null && mMainHandler != null) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
				    GoloLog.v(tag, "getGroupShareTrackUserHeadklkkkkkk:"+onGroupShareTrackListener);				       
			           if(onGroupShareTrackListener != null) {
			             //分享轨迹显示回调
			              onGroupShareTrackListener.groupShareTrackResult(userlist,"1");
			            }
			          
					}
				});
			}
			// userlist already holds these elements through addAll, so clearing the temporary list
			// leaves the returned list intact.
			userinfolisttemp.clear();
		return userlist;
	}
	/**
	 * 判断自己是否有分享轨迹
	 * @param uid
	 * @return
	 */
	public boolean isMyHasShare(String uid) {
		boolean isShare = false;
		if((uid != null && uid.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) && MSGSP != null && mroomid != null) {
			LaneTrackInfo lti = MSGSP.selectSharetrackWithRoomID(mroomid,Singlton.getInstance(UserInfoManager.class).getUserId());
			if(lti == null) {
				isShare = false;
				return isShare;
			}
			if(lti.getShareStatus() != null) {
			  if(lti.getShareStatus().equals("0")) {	 
				 isShare = false;
			  }else{
				 isShare = true;
			  }
			}else{
				isShare = false;
			}
		}
		return isShare;
	}
	/**
	 * 保存分享轨迹用户列表数据信息
	 * @param usrlist
	 */
	public void setShareTrackUserData(List<TrackModeUserInfo> usrlist) {
		if(shareuserinfolist != null && shareuserinfolist.size() > 0) {
			shareuserinfolist.clear();
		}
		if(shareuserinfolist == null) {
			shareuserinfolist = new ArrayList<TrackModeUserInfo>();
		}
		shareuserinfolist.addAll(usrlist);
		if(shareuserinfolist.size() > 1) {
		 Log.v(tag, "setShareTrackUserData:"+shareuserinfolist.get(1).toString());
		}
		setCarGroupUserList(shareuserinfolist);
	}

	/**
	 * 显示分享轨迹
	 * @param position
	 */
	public void startShareTrack(int position) {
    	GoloLog.v(tag, "startShareTrack test 0000:"+isHasShowMonTrack+":"+isHasHideMonTrack);
		if (!isHasShowMonTrack && isHasHideMonTrack) {
			GoloLog.v(tag, "startShareTrack1111:");
			if(mMapManager != null && mMapManager.getMap() != null) {
			   mMapManager.clear();
			}
           if(mUserInfotimerTask != null) {
        	  mUserInfotimerTask.cancel();
        	  mUserInfotimerTask = null;
           }
           if(muserinfotimer != null) {
        	  muserinfotimer.cancel();
        	  muserinfotimer = null;
           }
           curSelectedUsrPos = position;
		   GoloLog.v(tag, "startShareTrack4333:"+shareuserinfolist.size());
		   if(shareuserinfolist != null && shareuserinfolist.size()>0) {
			   GoloLog.v(tag, "startShareTrack222:"+shareuserinfolist.size()+":"+shareuserinfolist.get(position).getSn()+":"+shareuserinfolist.get(position).getTrackType());
		       curSelectedUserId = shareuserinfolist.get(position).getUserId();
			   isMyHasShare(curSelectedUserId);
			   
			   switch (shareuserinfolist.get(position).getTrackType()) {
			// For the group entry, the all-positions view is drawn now if the own location is
			// known. Otherwise it is postponed until setMyPositionPoint receives a location.
			case 0:	
				// 分享所有人位置
				if(myPoint != null) {
					this.dealWithAllPosData(true);
					isMyPosLocSuccess = true;
				}else{
					isMyPosLocSuccess = false;
				}
				break;
			case 1:
				// 获取自己分享轨迹
				if(getCarCordShareType() == -1){
				    this.dealWithMyPosData(position);
				}else{
					GoloProgressDialog.dismissProgressDialog(mcontext);
					Toast.makeText(mcontext, mcontext.getResources().getString(R.string.share_track_selected_share_car),1000).show();
				}			
				break;
			case 2:
					// 获取其他人分享轨迹
				    this.dealWithOtherPosData(position);
				break;
			default:
				break;
			   }
		   }
			   isHasShowMonTrack = true;
			   isHasHideMonTrack = false;		
		}
		
	}
   /**
    * 隐藏分享轨迹
    */
	public void stopShareTrack() {
    	GoloLog.v(tag, "stopShareTrack test 0000:"+isHasShowMonTrack+":"+isHasHideMonTrack);
		if (!isHasHideMonTrack && isHasShowMonTrack) {
           if(mMapManager != null && mMapManager.getMap() != null) {
               mMapManager.clear();
           }
           GoloLog.v(tag, "stopShareTrack000");
           stopCarTrack();
           if(mUserInfotimerTask != null) {
         	  mUserInfotimerTask.cancel();
         	  mUserInfotimerTask = null;
            }
            if(muserinfotimer != null) {
         	  muserinfotimer.cancel();
         	  muserinfotimer = null;
            }
            if(shareTrackUsrInfos != null) {
   			    shareTrackUsrInfos.cancel(true);
   		    }
			clearCacheData();
			shareTrackUsrInfos = null;
			isHasShowMonTrack = false;
			isHasHideMonTrack = true;		
		}
	}
	/**
	 * 界面销毁
	 */
	public void destoryTrack() {
		if(mTrackManager != null) {
	    mTrackManager.destoryThread();
		}
	    clearTrackCacheData();
		destoryMyCarTrack();
	}
	/**
	 * 清除轨迹分享缓存数据
	 */
	public void clearCacheData() {
	if(mShareHistoryDataFromServer != null) {
		mShareHistoryDataFromServer.clear();
	}
    if(mSharehistorypointcache != null && mSharehistorypointcache.size() > 0) {
	  mSharehistorypointcache.clear();
    }
    if(sharearraycurrentpoint != null && sharearraycurrentpoint.size() > 0) {
	   sharearraycurrentpoint.clear();
    }
    if(shareuserinfolist != null && shareuserinfolist.size() > 0) {
	   shareuserinfolist.clear();
    }
 }
 	/**
 	 * 设置分享给群组所有人定位信息列表
 	 * @param callback
 	 */
    public void setAllPosListener(AllTrackCallback callback) {
    	malltrackcallback = callback;
    }
    /**
     * 分享给群组所有人定位显示数据
     * @param isNeedCycle
     */
    public void dealWithAllPosData(boolean isNeedCycle) {
        currentSelectedPos = CURRENT_SELECTED_ALL_POS;
        StringBuffer snssb = new StringBuffer();
        Log.v(tag, "dealWithAllPosData1111:"+shareuserinfolist.size());
        for (int i = 0; i < shareuserinfolist.size(); i++) {
			if(i > 0) {
			   if(shareuserinfolist.get(i).getSn() != null) {
					snssb.append(shareuserinfolist.get(i).getSn() + ",");
				}
			}
		}
        Log.v(tag, "dealWithAllPosData0000:"+snssb.length());
		if(snssb.length() > 0)
        getAllUserPosi(snssb.substring(0, snssb.length() - 1), isNeedCycle, malltrackcallback);
		else
        malltrackcallback.getAllUserPos(100014, null);	
    }
    /**
     * 获取我的位置信息
     * @param myPos
     * @param callback
     */
    public void setMyPosListener(LcLatlng myPos, ITrackCallBack callback) {
    	myPoint = myPos;
    	mmytrackcallback = callback;
    	setMyCallBack(mmytrackcallback);
    	
    }
    /**
     * 分享轨迹给自己时显示自己的位置
     * @param position
     */
    public void dealWithMyPosData(int position) {
    	Log.v("showTrackRoute", "showTrackRoute1111:"+serialno);
    	currentSelectedPos = CURRENT_SELECTED_ME;
    	if(serialno == null) {
    	 //提示车库没有爱车信息
    	 haveSerailSnFlag = ME_NO_SERAIL_SN;
    	}else{
    	 Log.v("showTrackRoute", "showTrackRoutejllllll:"+serialno);
    	 //获取爱车位置信息并显示
    	 haveSerailSnFlag = ME_HAS_SERAIL_SN;
    	startRealTimeTrack(serialno, mShareTrackOpt, mMapManager);
    	}
    }
    /**
     * 获取其他人的位置信息
     * @param callback
     */
    public void setOtherPosListener(IShareTrackCallBack.OtherTrackCallback callback) {
    	mothertrackcallback = callback;
    	setOtherCallBack(mothertrackcallback);
    	
    }
    /**
     * 获取其他人当前的位置轨迹
     * @param position 
     */
    public void dealWithOtherPosData(int position) {
    	GoloLog.v(tag, "dealWithOtherPosData00000000:");
    	if(shareuserinfolist != null && shareuserinfolist.size() > 0) {
        	GoloLog.v(tag, "dealWithOtherPosData1111111:"+shareuserinfolist.size());
    		if(shareuserinfolist.get(position).getUserId() != null) {
    			 GoloLog.v(tag, "dealWithOtherPosData22222222:");
    			 LaneTrackInfo mLaneTrackInfo = MSGSP.selectSharetrackWithRoomID(mroomid, shareuserinfolist.get(position).getUserId());
    			if(mLaneTrackInfo != null && "1".equals(mLaneTrackInfo.getShareStatus()) && !StringUtils.isEmpty(mLaneTrackInfo.getTrackId())&& 
    					!StringUtils.isEmpty(mLaneTrackInfo.getSn()) && !StringUtils.isEmpty(mLaneTrackInfo.getStarttime())) {
            			GoloLog.v(tag, "dealWithOtherPosDatauuuuuu:"+shareuserinfolist.get(position).getShareState()+":"+mLaneTrackInfo.getTrackId()+":"+mLaneTrackInfo.getSn()+":"+mLaneTrackInfo.getStarttime());
    				if(mMapManager != null) {
                         // Calls the three-argument startShareTrack overload, not this class's
                         // one-argument method, so the show/hide flags are not consulted again.
                         startShareTrack(position, mShareTrackOpt, mMapManager);
    					}
                    }else{
                       // 对方未分享轨迹，回调失败状态
                       GoloLog.v(tag, "dealWithOtherPosData33333333:");
                    	if(mothertrackcallback != null) {
                    		GoloLog.v(tag, "dealWithOtherPosData4444444444444:");
                            mothertrackcallback.getFrindShareTrackStatus(110014);
                    	}
                      }
    		}else{
	           if(mothertrackcallback != null) {
               mothertrackcallback.getFrindShareTrackStatus(110014);
	           }
            }
    	}else{
    		if(mothertrackcallback != null) {
               mothertrackcallback.getFrindShareTrackStatus(110014);
    		}
    	}

    }
 
	/**
	 * 获取成功添加的满足在此城市里离线地图下载通知(等于地图升级情况)
	 */
	public void setOfflineMapListener(OffLineMapLogic.onOffLineMapJumpListener listener) {
		mOfflineMapListener = listener;
	}
	
	/**
	 * 在主线程中交给离线地图逻辑判断是否需要提示
	 */
     public void offlineMapNotifyJudge(final String[] caltityeadds, final int actflag, final String usrpon) {
 		// Runs on the main thread. The offline-map logic is recreated there if destoryOfflineMap
 		// has cleared it.
 		mMainHandler.post(new Runnable() {
 			public void run() {
 				if(mOffLineMapLogic == null)
 				   mOffLineMapLogic = OffLineMapLogic.getInstance(mcontext);
 				mOffLineMapLogic.offlineMapNotifyJudge(caltityeadds, actflag, usrpon, mOfflineMapListener);
 			}
 		});
     }
     /**
      * Clearing the static reference lets the next offlineMapNotifyJudge create a fresh instance.
      */
     public void destoryOfflineMap() {
 		if(mOffLineMapLogic != null) {
 			mOffLineMapLogic.destoryOfflineMap();
 			mOffLineMapLogic = null;
 		}
     }

 	/**
 	 * Null views are ignored. Each registration is meant to be paired with compassUnRegister on
 	 * the same view.
 	 */
 	public void compassRegister(OrientationView orview) {
 		if(orview != null) {
 		  orview.registSensor();
 		}
 	}
 	public void compassUnRegister(OrientationView orview) {
 		if(orview != null) {
 			orview.unRegistSensor();
 		}
 	}
	 
}
