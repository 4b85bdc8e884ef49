/*
 * Shows a map screen for one car group or activity, with the members' live positions and the trip
 * of one selected member, and lets the user switch sharing of their own track on or off and send
 * push-to-talk voice clips to the group. When the map has loaded, the activity gives
 * CarGroupShareTrackLogic a ShareTrackOption, registers three callbacks and asks for the group's
 * share data. The share callback rebuilds the head-icon lists, picks a member and starts tracking
 * that member, while the position callbacks fill the time, distance and speed labels. Icon state
 * is kept in three lists: btnuserinfolist is the visible strip, popuserinfolist is the overflow
 * and userTotalinfolist is the list whose index is passed to startShareTrack. Pause and resume
 * stop and restart tracking, and group changes arrive as ContactEvents.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.ITrackCallBack;
import com.renvenix.golo3.business.map.logic.ShareTrackOption;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.map.model.ActivityShareTrackInfo;
import com.renvenix.golo3.interfaces.map.model.TrackHistoryInfo;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.adapter.ShareHeadIconAdapter;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.CheckBoxNotifyDialog;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.event.lineTrackListener;
import message.model.ChatMessage;
import message.model.LaneTrackInfo;
import message.task.SendTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;
import message.tools.MsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements lineTrackListener so onAnimationChange can block recording while someone is speaking,
 * and GoloMarkerClickListener so a tap on a member's map marker selects that member's track.
 */
public class CarGroupActivityTrackActivity extends GoloMapBaseActivity implements lineTrackListener,GoloMarkerClickListener{
    /**
     * Read once when the class loads; the share handler in onClick uses it to choose which serial
     * number goes into the announcement message.
     */
    private static Boolean    isTest          = ApplicationConfig.isTest;
	private static  String tag = "CarGroupActivityTrackActivity";
	/**
	 * Static preferences keyed by the current user id, created in initView and set to null in
	 * onDestroy; they supply the unit standard, the serial number and the dialog state for the
	 * offline-map check.
	 */
	protected static SharePreferenceUtils SP; 
	/**
	 * Public static flag that is true while the recorder runs; ACTION_DOWN only vibrates when it
	 * is false, and the auto-stop handler and the touch handler reset it.
	 */
	public  static boolean  isRecording=false;
	private ImageButton position;
	private ImageButton big;
	private ImageButton small;
	private ImageButton lanetrack_voice_btn;
	private TextView traffic;
	private LinearLayout lytraffic;
	private TextView tvmonstarttime;
	private TextView tvmonstartdate;
	private TextView tvmonaddtimehour;
	private TextView tvmonaddtimemin;
	private TextView tvmonaddtimehourunit;
	private TextView tvmonaddtimeminunit;
	private TextView tvmoncarspeedvalue;
	private TextView tvmontotalmileage;
	private TextView tvcarspeedunit;
	private TextView tvcartotalmileageunit;
	private GridView gdsharedusericon;
	private GridView gdsharedpopusericon;
	private LinearLayout monsharetrackButton;
	private ImageView tvshareBg;
	private TextView tvsharetext;
	private LcLatlng locResult;
	private String[] offlinetRes;
	/**
	 * Baseline cumulative mileage at the start of the shown trip; the distance label is the
	 * absolute difference between the latest cumulative value and this baseline, and null or empty
	 * means the next status value becomes the baseline.
	 */
	private String mStartMileageNum=null;
	/**
	 * Latest cumulative mileage from the status callback, copied into the baseline when a trip
	 * change is reported.
	 */
	private String mCurAddMileageNum=null;
	/**
	 * Start time text of the current trip from the track callbacks; the share request sends it as
	 * is, and the announcement sends it converted to seconds.
	 */
	private  String curTripStartTime="";
	private boolean isRealTimeTrackHasShow=false;
	private float cardirectionangle=0;
	private boolean isSpeaking=false;
	private ShareHeadIconAdapter mShareHeadIconAdapter=null;
	private ShareHeadIconAdapter mPopShareHeadIconAdapter=null;
	private boolean isShare=false;
	private String serialno;
	private boolean isOnCreatStart=false;
	private boolean isFromScreenOff=false;
	/**
	 * Passed to the track logic once, in initShareData.
	 */
	private int currentInterface=1;//实时跟踪轨迹
	private ActivityShareTrackInfo mActivityShareTrackInfo=null;
	private String tripStartTime="";
	private boolean isKitKat=false;
	private String mActivityName;
	private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
    private int screenWidth;
    private int screenHeight;
    /**
     * Public static group id, read from the "group_id" extra; the ContactEvent listener and
     * createInviteGroupFinish can replace it, and the voice messages and share announcements are
     * sent to it.
     */
    public static String carGroupId;
    private String timeZone;
    private Bundle bundle;
    SendTask.Callback callback;
    MessageParameters.Type chattype;
    /**
     * Head-icon lists: userTotalinfolist is indexed by startShareTrack, btnuserinfolist is the
     * strip of at most five members plus a sixth expand entry, popuserinfolist is the overflow,
     * allUserGroupinfolist holds the last all-positions result and mactInfos the last share-data
     * result.
     */
    private List<TrackModeUserInfo>  userTotalinfolist;
    private List<TrackModeUserInfo>  btnuserinfolist;
    private List<TrackModeUserInfo>  popuserinfolist;
    private List<TrackModeUserInfo>  userfirstlineinfolist;
    private List<TrackModeUserInfo>  allUserGroupinfolist;
    private List<TrackModeUserInfo>  mactInfos;
    private static CheckBoxNotifyDialog     mCheckBoxNotifyDialog;
    /**
     * Set by iniShareGroupUserData and read by the share callback to decide whether the grid and
     * the selection must be rebuilt on a later refresh.
     */
    private boolean curHasChange=false;
	private boolean isCurUserHasSnChange=false;
	private boolean isCurUserHasHeadIconChange=false;
	private View groupMemberHeadView=null;
	/**
	 * Keeps the "nobody is sharing" toast to one showing; it is cleared again when a non-empty
	 * share list arrives.
	 */
	private boolean isReadUserHasShow=false;
	/**
	 * The selected member's user id, serial number and strip index; iniShareGroupUserData uses the
	 * id to find the member again after a refresh, and onResume restarts tracking at the index.
	 */
	private String curSelectedSerialno;
	private String curSelectedUserId;
	private int curSelectedPos;
	/**
	 * True when the current user's id is among the members of the last share list; it changes
	 * which strip index iniSetCurSelectedUser picks.
	 */
	private boolean isMyHasExist=false;
	/**
	 * When true, the next all-positions result zooms the map to fit every member and then clears
	 * this flag, so the zoom happens once for each time index 0 is selected.
	 */
	private boolean isFirstInAllGroupIcon=false;
	/**
	 * While true, all-positions results are ignored, so the markers of other members don't replace
	 * the single track being shown.
	 */
	private boolean isClickedOtherHeadIcon=false;
	private boolean isPopHeadViewShow=false;
    /**
     * Makes the offline-map check run once per resume; onResume clears it.
     */
    private boolean isOfflineHasShow=false;
    private LcLatlng curCarPoint=null;
    /**
     * True after all member positions are drawn and false after a history track arrives; marker
     * taps only act while it is true.
     */
    private boolean isShowAllPoint=false;
    private ShowMapMarker 			mShowMapMarker;
    /**
     * Timestamps for the share button: a click counts only when at least 2000 ms have passed since
     * the last counted click.
     */
    private long current_time=0   ;
    private long last_time=0   ;
    String nickname = "";
    /**
     * Created without an explicit looper while the activity is built, so it runs on the main
     * thread; the recording timer thread posts RECORD_TIME here so the UI work for auto-stop
     * happens on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached once the timer counts 60 seconds. The clip is stopped and sent with the
                // duration "60", and isRecordCancel is set so that later timer ticks and the
                // ACTION_UP that follows don't stop or send it a second time.
                case RECORD_TIME:
                    if (!isRecordCancel) {
                        isRecording=false;
                        setAnimationState(false);
                        if (timer != null) {
                            timer.cancel();
                        }
                        isRecordCancel = true;
                        CharSequence string = context.getString(R.string.recording_time_toolong);
                        Toast.makeText(context, string, 1000).show();
                        try {
                            MessageParameters.Type chattype = MessageParameters.Type.group;
                            File file = mRecorder.stopRecording();
                            List<String> userIds = new ArrayList<String>();
                            userIds.add(carGroupId);
                            SendMessageTask sendMessageTask = new SendMessageTask();
                            sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype, "60");
                            MessageDeal.getInstance().startWaitVoice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        };

    };


    /**
     * Message code posted by the recording TimerTask after 60 ticks.
     */
    public static final int RECORD_TIME = 10013;
    /**
     * startY is the y of the press and y the latest move position, used for swipe-to-cancel;
     * second counts one-second timer ticks and is sent as the clip length.
     */
    private int y = 0;
    private int startY = 0;
    private int second = 0;

    private Timer timer;
    /**
     * Set when a recording was already ended by the 60-second limit or by swiping up, so ACTION_UP
     * skips stopping and sending; ACTION_UP clears it for the next press.
     */
    private boolean isRecordCancel = false;
    private RecorderHelper mRecorder = new RecorderHelper();
    /**
     * Result callback for voice clips; each toast goes through runOnUiThread, so it reaches the
     * main thread whatever thread reports the result.
     */
    private SendTask.Callback forwardCallback = new SendTask.Callback() {

        @Override
        public void sendSuccessfully() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void sendFailed() {
            CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

	/**
	 * Result callback for share announcements; it is also called by hand when building or sending
	 * the message throws inside the share handler.
	 */
	private SendTask.Callback sendCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_finish, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void sendFailed() {
			CarGroupActivityTrackActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	/**
	 * Click times for the head-icon strip; a member click within 1500 ms of the previous member
	 * click is rejected.
	 */
	private long endTimeClickHeadIcon;
	private long startTimeClickHeadIcon;
	/**
	 * Request codes that onActivityResult uses to tell inviting members apart from creating a
	 * group.
	 */
	private final int INVITE_REQUEST=111;
    private final int CREATE_REQUEST=112;
    private String memberNames;
    private String memberIDS;
    GroupEntity  new_group_entity;
	/**
	 * Press and release times of a recording; a clip shorter than 1500 ms is deleted and not sent.
	 */
	private long startTimeNeo;
	private long endTimeNeo;
	/**
	 * Starts at 0 and is set to 1 when a group is adopted or created; 0 and 1 choose between the
	 * create and invite branches in selectMembers, onActivityResult, getShareInfo and the event
	 * listener.
	 */
	private int mchattype;
    public int orientation;
	/**
	 * Built with the looper of the thread that creates the activity, added to GoloCacheManager in
	 * initView and removed in onDestroy.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {
			if(event instanceof ContactEvent){
				ContactEvent e = (ContactEvent)event;
				switch(e.getCode()){
					// In mode 0, a group whose leader equals carGroupId and which still has the
					// current user as a member is adopted: the mode becomes 1 and carGroupId
					// becomes the group's id. In mode 1, only events for the current group finish
					// the pending member update.
					case updateGroupList:
						String id = (String) e.getData();
						if(mchattype==0){
							GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
							if(nge!=null&&nge.getLeader().equals(carGroupId)){
								NewMemberEntity nme=DaoMaster.getInstance().getSession().getGroupDao().queryMemberWithDelete(id,Singlton.getInstance(UserInfoManager.class).getUserId());
								if(nme!=null){
									mchattype=1;
									carGroupId=id;
								}
							}
							GoloProgressDialog.dismissProgressDialog(context);
						}else{
							if( id.equals(carGroupId)){
								ContactEvent.Result result = (ContactEvent.Result) e.getResult();
								updateMemberFinish(result);
							}
						}
					break;

					// Reply to createGroup; the event data carries the new group's id.
					case createInviteGroup:
						ContactEvent.Result result = (ContactEvent.Result) e.getResult();
						String group_id = (String) e.getData();
						createInviteGroupFinish(result, group_id);
					break;
				}
			}
		}
	};

	/**
	 * The order matters: initView finds the views and, through initShareData, creates the track
	 * logic that initSetListener and the map callbacks use, and the progress dialog shown here is
	 * dismissed by the track callbacks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isTest){
		}
        // API level 19 is the threshold; onPause also clears isOnCreatStart on these devices.
        if (Build.VERSION.SDK_INT>=19) {
            isKitKat=true;  
        }else{
            isKitKat=false;  
        }
        // Makes the next share-data result take the first-load path in the share callback.
        isOnCreatStart=true;
	    isFromScreenOff=false;
	    isFirstInAllGroupIcon=true;
	    GoloProgressDialog.showProgressDialog(this,com.renvenix.golo3.map.R.string.string_loading);
		initView();
		setLocationEnable(true);
		initSetListener();
		// Runs after initView; showTimeStatus formats every start time with the zone read here.
		initTimeZone();
	}

	/**
	 * The launching intent must carry extras: group_id becomes carGroupId and event_name the
	 * title. The layout is chosen by the current orientation, and the head layout inflated here is
	 * handed to ShowMapMarker for member markers.
	 */
	private void initView() {
		mShowMapMarker= ShowMapMarker.getInstance();
        orientation = getResources().getConfiguration().orientation;
        GoloCacheManager.addEventListener(eventListener);
		userTotalinfolist=new ArrayList<TrackModeUserInfo>();
		popuserinfolist=new ArrayList<TrackModeUserInfo>();
		btnuserinfolist=new ArrayList<TrackModeUserInfo>();
		userfirstlineinfolist=new ArrayList<TrackModeUserInfo>();
		allUserGroupinfolist=new ArrayList<TrackModeUserInfo>();
		mactInfos=new ArrayList<TrackModeUserInfo>();
        bundle = getIntent().getExtras();
        carGroupId=bundle.getString("group_id");
        mActivityName=bundle.getString("event_name");
        GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
        queryGroup=groupDao.queryGroup(carGroupId);
        GoloLog.v(tag, "initView99999999:"+carGroupId);
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
        	 addSubContentView(mActivityName,R.layout.map_track_mode_main_land,R.string.car_group_track_share);
        }else if(orientation==Configuration.ORIENTATION_PORTRAIT){
        	addSubContentView(mActivityName,R.layout.map_track_mode_main,R.string.car_group_track_share);
        }
		
		groupMemberHeadView= inflater.inflate(R.layout.find_onroad_head_layout, null);
		// Preferences are keyed by the logged-in user id, so two users on one device don't share
		// stored track state.
		SP = new SharePreferenceUtils(this,Singlton.getInstance(UserInfoManager.class).getUserId());
		position =(ImageButton) findViewById(R.id.pos);
        big = (ImageButton) findViewById(R.id.big);
        small = (ImageButton) findViewById(R.id.small);
        traffic = (TextView) findViewById(R.id.traffic);
        lytraffic=(LinearLayout)findViewById(R.id.traffic_head);
        traffic.setBackgroundResource(R.drawable.map_traffic_close);
        position.setVisibility(View.VISIBLE);
        lytraffic.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.VISIBLE);
        tvmonstarttime=(TextView)findViewById(R.id.monstarttime);
        tvmonstartdate=(TextView)findViewById(R.id.monstartdate);
        tvmonaddtimehour=(TextView)findViewById(R.id.monaddtimehour);
        tvmonaddtimemin=(TextView)findViewById(R.id.monaddtimemin);
        tvmonaddtimehourunit=(TextView)findViewById(R.id.monaddtimehourunit);
        tvmonaddtimeminunit=(TextView)findViewById(R.id.monaddtimeminunit);
        tvmontotalmileage=(TextView)findViewById(R.id.montotalmileage);
		tvmoncarspeedvalue = (TextView) findViewById(R.id.car_speed_value);
		tvcarspeedunit=(TextView)findViewById(R.id.carspeed_unit);
		tvcartotalmileageunit=(TextView)findViewById(R.id.cartotalmileage_unit);
		gdsharedusericon=(GridView) findViewById(R.id.sharedusericon);
		gdsharedpopusericon=(GridView) findViewById(R.id.sharedpopusericon);
		monsharetrackButton = (LinearLayout) findViewById(R.id.share);
		tvshareBg = (ImageView) findViewById(R.id.share_b);
		tvsharetext = ((TextView) findViewById(R.id.share_text));
		lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);
		monsharetrackButton.setVisibility(View.INVISIBLE);
		// Must run after the views are found, because it writes the unit labels and the talk
		// button background and creates mCarGroupShareTrackLogic, which later steps use.
		initShareData();
		mShowMapMarker.init(this, mMapManager, groupMemberHeadView,1);
	}
	private GroupEntity queryGroup=null;
	/**
	 * The activity handles the map buttons itself in onClick; the grids, the talk button and the
	 * map-load callback get their own listeners here.
	 */
	private void initSetListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		lytraffic.setOnClickListener(this);
		monsharetrackButton.setOnClickListener(this);
		mMapManager.setGoloMarkerClickListener(this);
		setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNorth) {
				// 正北或非正北
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean status, LocationResult mresult) {
				if (status) {
					if (mresult != null) {
						mresult.setIsMove(false);
						if (mMapManager != null) {
							showLocation(mresult);
						}
					}
					locResult=mresult.getLclatlng();
					GoloLog.v(tag, "LocationResult:" + mresult);
			        if (!SP.getShareTrackDialogState() && !isOfflineHasShow) {
			            offlinetRes = getResources().getStringArray(R.array.offline_map_notify_array);
			            GoloLog.v(tag, "LocationResulthgggg:" + mresult + ":" + SP.getShareTrackDialogState() + ":" + isOfflineHasShow);
			            mCarGroupShareTrackLogic.offlineMapNotifyJudge(offlinetRes, 1, mresult.getCityCode());
			            isOfflineHasShow=true;
			        }
					// Stops further location updates once one fix has been handled.
					finishRequestLocation();
				}
			}
			@Override
			public void onMapLoadResult() {
				mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
				getTrackCallBackListener();
				doActivityFunction();
			}
		});
		
		gdsharedusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        // Index 5 is the expand entry that iniShareGroupUserData adds when there is overflow,
	        // and it opens or closes the pop grid. Any other index switches tracking to that
	        // member after the 1500 ms check. The end time is updated on every member click,
	        // rejected or not: clicks at 0, 1000 and 2000 ms are all compared with the previous
	        // one, so the second (1000) and the third (1000) are both rejected.
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {  
	        	  GoloLog.v(tag, "gdsharedusericon3333:"+position);
	        	  // Rebinds the strip adapter to the current btnuserinfolist before the selection
	        	  // changes.
	        	  iniShareGroupUserIconGridView();
                  startTimeClickHeadIcon=System.currentTimeMillis();
                  if(position==5){
                      if(btnuserinfolist!=null&&btnuserinfolist.get(position).isOpen()){
                          btnuserinfolist.get(position).setOpen(false );
                          if(mShareHeadIconAdapter!=null){
                              mShareHeadIconAdapter.notifyDataSetChanged();
                          }
                          clickShowPopHeadIcon(false);
                      }else{
                          btnuserinfolist.get(position).setOpen(true );
                          if(mShareHeadIconAdapter!=null){
                              mShareHeadIconAdapter.notifyDataSetChanged();
                          }
                          clickShowPopHeadIcon(true);
                      }
                  }else{
                      if(startTimeClickHeadIcon-endTimeClickHeadIcon<1500){
                          Toast.makeText(context, context.getResources().getString(R.string.click_too_fast) ,1000).show();  
                      }else{
            	          GoloProgressDialog.showProgressDialog(CarGroupActivityTrackActivity.this,com.renvenix.golo3.map.R.string.string_loading);
                          curSelectedPos=position;
                          mShareHeadIconAdapter.setSeclection(position);
                          mShareHeadIconAdapter.notifyDataSetChanged();
                          // Index 0 turns the all-positions view back on and allows one auto-zoom;
                          // any other index makes all-positions results be ignored.
                          if(position==0){
                              isClickedOtherHeadIcon=false;
                              isFirstInAllGroupIcon=true;
                          }else{
                              isClickedOtherHeadIcon=true;
                              isFirstInAllGroupIcon=false;
                          }
                          if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
                              curSelectedUserId=btnuserinfolist.get(position).getUserId();
                              curSelectedSerialno=btnuserinfolist.get(position).getSn();
                              GoloLog.v(tag, "gdsharedusericon4444:"+curSelectedUserId+":"+btnuserinfolist.get(position).getShareTrackType());
                              // The previous track is stopped and the labels are blanked before
                              // the new one starts, so only one member's data fills them.
                              mCarGroupShareTrackLogic.stopShareTrack();
                              clearShareTitleStatus();
                              GoloLog.v(tag, "gdsharedusericon5555:"+btnuserinfolist.get(position).getSn());
                              // The strip index is used as an index into userTotalinfolist, which
                              // begins with the strip's entries.
                              mCarGroupShareTrackLogic.startShareTrack(position, userTotalinfolist);
                              // A member without a serial number at an index other than 0 has no
                              // track to load, so the dialog is dismissed at once and a toast is
                              // shown.
                              if(btnuserinfolist.get(position).getSn()==null&&position!=0){
                                  GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
                                 Toast.makeText(CarGroupActivityTrackActivity.this,getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT).show();
                              }
                          }
                        
                      }
                      endTimeClickHeadIcon=startTimeClickHeadIcon;
                  }
	        }         
	    });
        gdsharedpopusericon.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            // Swaps the chosen overflow member into strip index 2 and moves the strip's index 4
            // member to the front of the overflow. With strip [A,B,C,D,E,button] and overflow
            // [F,G], choosing G gives strip [A,B,G,C,D,button] and overflow [E,F], while
            // userTotalinfolist gets G inserted at index 2. Tracking then restarts at index 2 and
            // the expand entry, now at index 5, is closed.
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {  
                GoloLog.v(tag, "gdsharedpopusericon000:"+isSpeaking);
                TrackModeUserInfo mTempInfo=popuserinfolist.get(position);
                userTotalinfolist.remove(mTempInfo);
                userTotalinfolist.add(2, mTempInfo);
                TrackModeUserInfo mTempInfo1=btnuserinfolist.get(4);
                btnuserinfolist.remove(4);
                btnuserinfolist.add(2, mTempInfo);
                popuserinfolist.remove(mTempInfo);
                popuserinfolist.add(0, mTempInfo1);
            	GoloProgressDialog.showProgressDialog(CarGroupActivityTrackActivity.this,com.renvenix.golo3.map.R.string.string_loading);
                curSelectedPos=2;
                mShareHeadIconAdapter.setSeclection(2);
                btnuserinfolist.get(5).setOpen(false);
                mShareHeadIconAdapter.notifyDataSetChanged();
                curSelectedUserId=mTempInfo.getUserId();
                curSelectedSerialno=mTempInfo.getSn();
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);
                mPopShareHeadIconAdapter.notifyDataSetChanged();
                gdsharedpopusericon.setVisibility(View.GONE);
            }   
        });
		lanetrack_voice_btn.setOnTouchListener(new View.OnTouchListener() {
            // Returning true on ACTION_DOWN makes the view keep receiving the move and up events
            // that recordVoiceNeo needs; while another member is speaking, the press is refused
            // with a toast.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GoloLog.v(tag, "lanetrack_voice_btn.setOnTouchListener:"+isSpeaking);
                boolean result=false;
                if(!isSpeaking){
                    recordVoiceNeo(event);
                    result=true;
                }else{
                    MsgUtils.showToast(CarGroupActivityTrackActivity.this, getResources().getString(R.string.no_record),1000);
                    result=false;
                }
                return result;
            }
        });
	}
	/**
	 * Creates the track logic with the map manager, the preferences and the group id, takes the
	 * serial number from it, and shows frame 3 of the talk animation as the resting image.
	 */
	private void initShareData() {
		clearShareTitleStatus();
	    screenWidth=WindowUtils.getScreenWidthAndHeight()[0];
	    screenHeight=WindowUtils.getScreenWidthAndHeight()[1];
	   	mShareHeadIconAdapter=new ShareHeadIconAdapter(screenWidth,screenHeight,this);
    	mCarGroupShareTrackLogic=new CarGroupShareTrackLogic(this,mMapManager, SP,carGroupId);
    	serialno=mCarGroupShareTrackLogic.getSerialNo();
    	mCarGroupShareTrackLogic.setShareTrackOption(iniShareTrackOption());
    	gdsharedpopusericon.setVisibility(View.GONE);
    	tvcarspeedunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
    	tvcartotalmileageunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
    	lanetrack_voice_btn.setBackgroundResource(R.anim.share_real_time_track_talk);
    	talkanimaition = (AnimationDrawable) lanetrack_voice_btn.getBackground();
    	talkanimaition.selectDrawable(3);
    	mCarGroupShareTrackLogic.setCurrentInterface(currentInterface);
	}
	/**
	 * true shows the share background with the life_share text, false the stop background with the
	 * stop_shared_track text, using the land or portrait images that match the orientation read in
	 * initView.
	 */
	private void setShareBtn(boolean isShare) {
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            if (isShare) {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_land);
                tvsharetext.setText(R.string.life_share);
            } else {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop_land);
                tvsharetext.setText(R.string.stop_shared_track);
            }
        }else if(orientation==Configuration.ORIENTATION_PORTRAIT){
            if (isShare) {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share);
                tvsharetext.setText(R.string.life_share);
            } else {
                tvshareBg.setBackgroundResource(R.drawable.monitor_share_stop);
                tvsharetext.setText(R.string.stop_shared_track);
            }
        }
	}
	private AnimationDrawable talkanimaition;
	/**
	 * Starting always begins again from the resting frame, even when the animation is already
	 * running; stopping returns the button to frame 3.
	 */
	private void setAnimationState(boolean isshow){
	    if (talkanimaition!=null) {
	        if(isshow){
	            if(talkanimaition.isRunning()){
	                talkanimaition.stop();
	                talkanimaition.selectDrawable(3);
	            }
	            talkanimaition.start();
	        }else{
	            talkanimaition.stop();
	            talkanimaition.selectDrawable(3);
	        }
	    }
    }
	/**
	 * Also sets the mileage baseline to null, so the next status value becomes the new baseline
	 * and the distance starts again at 0.
	 */
	private void clearShareTitleStatus() {
	    mStartMileageNum=null;
	    tvmoncarspeedvalue.setText("---");
	    tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
	    tvmonstarttime.setText("---");
	    tvmontotalmileage.setText("---");
	    tvmonaddtimehour.setText("---");
	    tvmonaddtimemin.setText("---");
	}
	/**
	 * function: 构建分享轨迹在地图上的显示选项
	 * return: ShareTrackOption
	 */
	public  ShareTrackOption iniShareTrackOption() {
		ShareTrackOption mShareTrackOption = new ShareTrackOption();
		mShareTrackOption.setCarAnchor(0.5f, 0.6f);
		mShareTrackOption.setStartAnchor(0.5f, 0.6f);
		mShareTrackOption.setCarOffLineIcon(R.drawable.map_my_car_offline);
		mShareTrackOption.setCarOnLineIcon(R.drawable.map_my_car);
		mShareTrackOption.setCarAllOffLineIcon(R.drawable.mycar_position_off);
		mShareTrackOption.setCarAllOnLineIcon(R.drawable.mycar_position_on);
		mShareTrackOption.setPersonAllOffLineIcon(R.drawable.user_location_unline);
		mShareTrackOption.setPersonAllOnLineIcon(R.drawable.user_location);
		mShareTrackOption.setMarkBackgroundIcon(R.drawable.mon_track_usr_info_bg);
		/*
		 * 设置车辆纠正
		 */
		mShareTrackOption.setNeedcorrect(true);

		// The stored direction angle is applied only when the logic, a serial number and the
		// preferences all exist; the first call in initShareData meets this because serialno is
		// read just before it.
		if (mCarGroupShareTrackLogic != null && !StringUtils.isEmpty(serialno)&& SP!=null) {
			float angle = mCarGroupShareTrackLogic.getDirectionAngle(serialno,SP);
			mShareTrackOption.setRotateAngle(angle);
		}

		mShareTrackOption.setStartIcon(R.drawable.map_record_start);
		mShareTrackOption.setIsStartSetMapZoom(true);

		return mShareTrackOption;
	}
    /**
     * Merges a new share list into the strip and overflow and returns whether the selected member
     * is still present. On first load the first five members are kept and the rest become the
     * remainder. On later loads each member is looked for in the old strip by user id, and a match
     * moves the existing entry into the kept list. The lists are then cleared and rebuilt: kept
     * entries, filled up to five from the remainder, the expand entry at index 5 if members are
     * left over, and the leftovers as overflow.
     */
    private boolean iniShareGroupUserData(List<TrackModeUserInfo> infolist) {
	    boolean isSelectedCurUserExist=false;
	    isCurUserHasHeadIconChange=false;
	    isCurUserHasSnChange=false;
	    curHasChange=false;
	    isMyHasExist=false;
	    List<TrackModeUserInfo> infolistTemp=new ArrayList<TrackModeUserInfo>();
	    List<TrackModeUserInfo> remainlistTemp=new ArrayList<TrackModeUserInfo>();
	    GoloLog.v(tag, "iniShareGroupUserData123323232:"+infolist.size() );
	    // First load: every member counts as a change, and the flags make the caller build the
	    // grid from scratch.
	    if(isOnCreatStart){
	        for(int i=0;i<infolist.size();i++){
                if(i<5){
                    infolistTemp.add(infolist.get(i));
                }else{
                    remainlistTemp.add(infolist.get(i));
                }
                if(infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
                        isMyHasExist=true;
                }
            }
	        isCurUserHasHeadIconChange=true;
	        curHasChange=true;
	    GoloLog.v(tag, "iniShareGroupUserData323323232:"+infolistTemp.size()+":"+remainlistTemp.size() );
	    }else{
	    for(int i=0;i<infolist.size();i++){
	            boolean isHasRemainUsr=false;
	                for(int j=0;j<btnuserinfolist.size();j++){
                        GoloLog.v(tag, "iniShareGroupUserData7879999999:"+infolist.get(i).getUserId()+":"+btnuserinfolist.get(j).getUserId());
	                    // Each strip entry with a different id marks the member as unmatched, and
	                    // a match resets that and stops the scan. A member only reaches the
	                    // remainder after at least one strip entry was compared and none matched.
	                    if(!infolist.get(i).getUserId().equals(btnuserinfolist.get(j).getUserId())){
	                        isHasRemainUsr=true;
	                        continue;
	                    }else{
	                        // A name or icon path that differs from the stored entry means the
	                        // grid must be redrawn, but the old entry object is still the one
	                        // kept.
	                        if(!infolist.get(i).getUsername().equals(btnuserinfolist.get(j).getUsername())
	                            ||!infolist.get(i).getUserIconPath().equals(btnuserinfolist.get(j).getUserIconPath())){
	                            GoloLog.v(tag, "iniShareGroupUserData134679:");
	                            isCurUserHasHeadIconChange=true;
	                            curHasChange=true;
	                        }
	                        isHasRemainUsr=false;
                        GoloLog.v(tag, "iniShareGroupUserData21212221111:"+ curSelectedUserId+":"+btnuserinfolist.get(j).getUserId());
	                        infolistTemp.add(btnuserinfolist.get(j));
	                        btnuserinfolist.remove(btnuserinfolist.get(j));
	                        // Records where the selected member now sits in the kept list, which
	                        // setCurSelectedUser uses as the new strip index.
	                        if(curSelectedUserId!=null&&curSelectedUserId.equals(infolist.get(i).getUserId())){
	                            isSelectedCurUserExist=true;
	                            curSelectedPos=infolistTemp.size()-1;
	                    }
	                        break;
	                    }
	                  }
                if(infolist.get(i).getUserId().equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
                    isMyHasExist=true;
                }
	                // The same selected user with a different serial number is reported as a
	                // change.
	                if(curSelectedUserId!=null&&infolist!=null&&infolist.get(i)!=null&&infolist.get(i).getUserId()!=null
	                    &&curSelectedUserId.equals(infolist.get(i).getUserId())
	                    &&!TextUtils.equals(curSelectedSerialno, infolist.get(i).getSn())){
	                    GoloLog.v(tag, "iniShareGroupUserData7676667766:"+infolist.get(i).getUserId()+":"+infolist.get(i).getUserId());
	                    isCurUserHasSnChange=true;
	                    curHasChange=true;
	                }
	                if(isHasRemainUsr){
	                    remainlistTemp.add(infolist.get(i));
	                }
	            }
	    // New members, or a leftover count that differs from the kept count, also mark the strip
	    // as changed.
	    if(remainlistTemp.size()>0){
            isCurUserHasHeadIconChange=true;
            curHasChange=true;
	    }
	    if(btnuserinfolist.size()!=infolistTemp.size()){
	        isCurUserHasHeadIconChange=true;
            curHasChange=true;
	    }
	    }
    // All three lists are cleared here even when the logic is null; they are only refilled when
    // the logic exists and the incoming list is non-empty.
    clearShareUsrCacheData();
    if(mCarGroupShareTrackLogic!=null){
		if (infolist != null && infolist.size() > 0) {
			btnuserinfolist.addAll(infolistTemp);
            GoloLog.v(tag, "iniShareGroupUserData565656:"+remainlistTemp.size());
			if(remainlistTemp.size()>0&&btnuserinfolist.size()<5){
                // n is fixed before the loop. With 3 kept members and 4 in the remainder, n is 2,
                // so 2 members move into the strip and 2 remain.
                for(int j=0,n=5-btnuserinfolist.size();j<n;j++){
                    if(remainlistTemp.size()>0){
                        btnuserinfolist.add(remainlistTemp.get(0));
                        remainlistTemp.remove(remainlistTemp.get(0));
                    }
                }
			}
	        // When members are left over, the strip holds exactly five here, so the expand entry
	        // lands at index 5. For example, 8 members on first load give 5 in the strip, the
	        // entry at 5 and 3 in the overflow, 9 entries in total.
	        if(remainlistTemp.size()>0){
                TrackModeUserInfo mTrackModeBtnInfo=new TrackModeUserInfo();
                mTrackModeBtnInfo.setChatType(1);
                mTrackModeBtnInfo.setTrackType(3);
                mTrackModeBtnInfo.setUserIconPath("isButton");
                mTrackModeBtnInfo.setUserId(null);
                mTrackModeBtnInfo.setOpen(false);
                btnuserinfolist.add(5,mTrackModeBtnInfo);
                popuserinfolist.addAll(remainlistTemp);
	        }
            userTotalinfolist.addAll(btnuserinfolist);
            if(popuserinfolist!=null){
                userTotalinfolist.addAll(popuserinfolist);
            }
            GoloLog.v(tag, "iniShareGroupUserDataffffyyyyy:"+btnuserinfolist.size()+":"+userTotalinfolist.size());
    	}
	  }
	    return isSelectedCurUserExist;
	}
		/**
	 * Function: 初始化分享用户头像信息表 Input: null return: null
	 */
	private void iniShareGroupUserIconGridView() {
        // Does nothing while the strip is empty; otherwise it binds the strip to a grid whose
        // column width is one seventh of the screen width.
        if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
        GoloLog.v(tag, "iniShareGroupUserIconGridView:"+btnuserinfolist.size());
        if(mShareHeadIconAdapter==null){
        	mShareHeadIconAdapter=new ShareHeadIconAdapter(screenWidth,screenHeight,this);
        }
        mShareHeadIconAdapter.setUserInfoList(btnuserinfolist);
        gdsharedusericon.setColumnWidth(screenWidth/7);
        gdsharedusericon.setAdapter(mShareHeadIconAdapter);  
        mShareHeadIconAdapter.notifyDataSetChanged(); 
      }
	}
	/**
	 * Chooses the default member by list size. If the current user is in the list: more than 3
	 * entries selects index 0, exactly 3 selects index 2, exactly 2 selects index 1, and fewer
	 * selects nothing. Otherwise: 3 or more selects index 0, 2 selects index 1, and fewer stops
	 * tracking and shows the "no one sharing" toast once. Only the size of result is read; the ids
	 * come from btnuserinfolist.
	 */
	public void iniSetCurSelectedUser(List<TrackModeUserInfo> result) {
        GoloLog.v("getTrackCallBackListener", "iniSetCurSelectedUser666666:"+result.size()  );
	    if(isMyHasExist){
	        if(result.size()>3){
	            curSelectedPos=0;
	            mShareHeadIconAdapter.setSeclection(0);
	            if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
	                curSelectedUserId=btnuserinfolist.get(0).getUserId();
	                curSelectedSerialno=btnuserinfolist.get(0).getSn();
	            }
	            isClickedOtherHeadIcon=false;
	            mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
	        }else if(result.size()==3){
	            curSelectedPos=2;
	            mShareHeadIconAdapter.setSeclection(2);
	            if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
	                curSelectedUserId=btnuserinfolist.get(2).getUserId();
	                curSelectedSerialno=btnuserinfolist.get(2).getSn();
	            }
	            mCarGroupShareTrackLogic.startShareTrack(2, userTotalinfolist);
	        }
	        else if(result.size()==2){
	            curSelectedPos=1;
	            mShareHeadIconAdapter.setSeclection(1);
	            if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
	                curSelectedUserId=btnuserinfolist.get(1).getUserId();
	                curSelectedSerialno=btnuserinfolist.get(1).getSn();
	            }
	            mCarGroupShareTrackLogic.startShareTrack(1, userTotalinfolist);
	        }

	    }else{
	        if(result.size()>3){
	            curSelectedPos=0;
	            mShareHeadIconAdapter.setSeclection(0);
	            if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
	                curSelectedUserId=btnuserinfolist.get(0).getUserId();
	                curSelectedSerialno=btnuserinfolist.get(0).getSn();
	            }
	            isClickedOtherHeadIcon=false;
	            mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
	        }else if(result.size()==3){
                curSelectedPos=0;
                mShareHeadIconAdapter.setSeclection(0);
                if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
                    curSelectedUserId=btnuserinfolist.get(0).getUserId();
                    curSelectedSerialno=btnuserinfolist.get(0).getSn();
                }
                isClickedOtherHeadIcon=false;
                mCarGroupShareTrackLogic.startShareTrack(0, userTotalinfolist);
            }else  if(result.size()==2){
                curSelectedPos=1;
                mShareHeadIconAdapter.setSeclection(1);
                if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
                    curSelectedUserId=btnuserinfolist.get(1).getUserId();
                    curSelectedSerialno=btnuserinfolist.get(1).getSn();
                }
                mCarGroupShareTrackLogic.startShareTrack(1, userTotalinfolist);
            }else if(!isReadUserHasShow){
                mCarGroupShareTrackLogic.stopShareTrack();
                clearShareTitleStatus();
                clearShareUsrCacheData();
                iniShareGroupUserIconGridView();
                Toast.makeText(this, getString(R.string.car_group_track_no_user_share_track), Toast.LENGTH_SHORT).show();
                isReadUserHasShow=true;
            }
	    
	    }
    }
	/**
	 * When the selected member survived the refresh, only the highlight and the cached id and
	 * serial move to the new index, and tracking is not restarted. Otherwise the grid is rebuilt
	 * and a default member is chosen from the new strip.
	 */
	public void setCurSelectedUser(boolean isSelectedUserExist,List<TrackModeUserInfo> result) {
        if(isSelectedUserExist){
            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser0000:"+result.size()+":"+isCurUserHasSnChange  );
            mShareHeadIconAdapter.setSeclection(curSelectedPos);
            if(btnuserinfolist!=null&&btnuserinfolist.size()>0&&curSelectedPos<btnuserinfolist.size()){
            	curSelectedUserId=btnuserinfolist.get(curSelectedPos).getUserId();
                curSelectedSerialno=btnuserinfolist.get(curSelectedPos).getSn();
            }
        }else{
            GoloLog.v("getTrackCallBackListener", "setCurSelectedUser1111:"+result.size() );
            iniShareGroupUserIconGridView();
            mCarGroupShareTrackLogic.stopShareTrack();
            clearShareTitleStatus();
            if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
                iniSetCurSelectedUser(btnuserinfolist);
            }
        }
    }
	/**
	 * Registers the all-positions, share-data and own-track callbacks on the logic; it has to run
	 * before doActivityFunction so the replies are handled.
	 */
	private void getTrackCallBackListener() {
		mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {
			@Override
			public void getAllUserPos(int statusCode, List<TrackModeUserInfo> result) {
			    // The progress dialog is dismissed for any status. Only status 100013 with a
			    // non-empty list replaces allUserGroupinfolist and draws the markers, and members
			    // without a point are left out of the zoom.
			    if(result!=null){
			        GoloLog.v("getTrackCallBackListener8989666:"+result.size());
			    }
                GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
			    if(!isClickedOtherHeadIcon){//非点击头像获取各车实时位置
				    if (statusCode == 100013) {
					    if(allUserGroupinfolist!=null&&allUserGroupinfolist.size()>0){
						    allUserGroupinfolist.clear();
					    }
				   	    if (result != null && result.size() > 0) {
				   		  allUserGroupinfolist.addAll(result);
				    	  isShowAllPoint=true;
				          showMarkerPosi(allUserGroupinfolist);
		                  if(mMapManager!=null){
		                      List<LcLatlng> mpoints=new ArrayList<LcLatlng>();
		                      for(int i=0;i<allUserGroupinfolist.size();i++){
		                    	  if(allUserGroupinfolist.get(i)!=null&&allUserGroupinfolist.get(i).getUserPoint()!=null){
		                              mpoints.add(allUserGroupinfolist.get(i).getUserPoint());
		                    	  }
		                      }
		                      // Zooms to fit all points only once after index 0 is selected, so
		                      // later refreshes don't move a map the user has panned.
		                      if(isFirstInAllGroupIcon){
		                   	      mMapManager.autoZoom(false, mpoints);
		                   	      isFirstInAllGroupIcon=false;   
		                      }
		                  }
				        }
				    }
			    }
			}
		});
		mCarGroupShareTrackLogic.setActivityShareTrackListener(new IShareTrackCallBack.ActivityShareTrackCallback() {
			@Override
			public void getActivityShareTrackData(int statusCode, ActivityShareTrackInfo result) {
			    // Only status 2 with a result is handled. A non-empty list is merged. On later
			    // refreshes the grid and selection are updated only when something changed. The
			    // later-refresh check reads isOnCreatStart before the first-load block clears it,
			    // so one result never runs both paths.
			    if (statusCode == 2 && result!=null) {
				   GoloLog.v(tag, "setActivityShareTrackListener:" + currentInterface);
                   iniShareTrackOption();
				   if(result.getShareTrackUserInfos()!=null){
				      GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener000:"+result.getShareTrackUserInfos().size());
				   }
				   if (result != null && (result.getShareTrackUserInfos()) != null && result.getShareTrackUserInfos().size() > 0) {
				        if(mactInfos!=null&&mactInfos.size()>0){
				        	mactInfos.clear();
				        }
					    mactInfos.addAll(result.getShareTrackUserInfos());
                        GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener1111:"+mactInfos.size()  );
					    boolean isCurUserExist = iniShareGroupUserData(mactInfos);
	                    if(curHasChange&&!isOnCreatStart){
	                        GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener8898989:"+isCurUserExist);
	                        if(isCurUserHasHeadIconChange){
	                            GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener56565656:"+isCurUserExist);
	                            iniShareGroupUserIconGridView();
	                        }
				            setCurSelectedUser(isCurUserExist,mactInfos);
	                    }
                        if (isOnCreatStart) {
                            GoloLog.v("getTrackCallBackListener", "setActivityShareTrackListener7878787:"+mactInfos.size());
                            iniShareGroupUserIconGridView();
                            iniSetCurSelectedUser(mactInfos);
                            isOnCreatStart = false;
                        }
                        if(mPopShareHeadIconAdapter!=null){
                            mPopShareHeadIconAdapter.notifyDataSetChanged();
                        }
                        // The open overflow grid is closed when userTotalinfolist has 6 entries or
                        // fewer, or the overflow is empty.
                        if(isPopHeadViewShow){
                            if(userTotalinfolist==null||userTotalinfolist.size()<=6||popuserinfolist.size()==0){
                                if(popuserinfolist!=null&&popuserinfolist.size()>0){
                                    popuserinfolist.clear();
                                }
                                clickShowPopHeadIcon(false);
                            }
                        }
					    isReadUserHasShow=false;
				   }else{
					    if (!isReadUserHasShow) {
                               if(mCarGroupShareTrackLogic!=null){
                                   mCarGroupShareTrackLogic.stopShareTrack();
                                }
                                clearShareTitleStatus();
                                clearShareUsrCacheData();
	                            isOnCreatStart = true;
	                            isFromScreenOff = false;
	                            iniShareGroupUserIconGridView();
							Toast.makeText(CarGroupActivityTrackActivity.this, getString(R.string.car_activity_no_user_share_track),
									Toast.LENGTH_SHORT).show();
					        isReadUserHasShow=true;
					    }
					    GoloActivityManager.create().finishActivity();
				    }
		        }	
			}
		});
		mCarGroupShareTrackLogic.setMyPosListener(new ITrackCallBack() {
			@Override
			public void getRealTimeGpsData(int statusCode, int tripStatus, String startTime, String endTime, TrackRealTimeGpsInfo result) {
				switch (statusCode) {
				// Status 100003 sets the start time and the elapsed time. When the trip status is
				// 110005 the baseline moves to the latest cumulative mileage, so the distance
				// label starts again from 0.
				case 100003:
                    GoloProgressDialog.dismissProgressDialog(context);
					GoloLog.v(tag, "getRealTimeGpsData:" + startTime + ":" + endTime);
					isRealTimeTrackHasShow=true;
					curTripStartTime=startTime;
					showTimeStatus(startTime,endTime);
					if(tripStatus==110005){
						GoloLog.v(tag, "GET_REALTIME_HAVE_TRIP_CHANGED:"+mStartMileageNum+":"+mCurAddMileageNum);
						mStartMileageNum=mCurAddMileageNum;
					}
					break;
				case 100004:
                    GoloProgressDialog.dismissProgressDialog(context);
					break;
				}
			}

			@Override
			public void getRealTimeGFData(int statusCode, int tripStatus, String startTime, String endTime, TrackStatusInfo result) {
                GoloProgressDialog.dismissProgressDialog(CarGroupActivityTrackActivity.this);
				switch (statusCode) {
				case 100005:
                    GoloProgressDialog.dismissProgressDialog(context);
				    curTripStartTime=startTime;
				    showTimeStatus(startTime,endTime);
				    mCurAddMileageNum=result.getMonaddmileage();
				    if(StringUtils.isEmpty(mStartMileageNum)&&!StringUtils.isEmpty(mCurAddMileageNum)){
				        		mStartMileageNum=mCurAddMileageNum;
				    }
			        showCarStatusInfo(result);
					break;
				}
			}
			
			@Override
			public void getHistoryTrack(int statusCode, String startTime, String endTime, TrackHistoryInfo result) {
			    // Marker taps are turned off while a single member's history is shown.
			    isShowAllPoint=false;
				switch (statusCode) {
				case 100001:
                    GoloProgressDialog.dismissProgressDialog(context);
				    if (result != null) {
				       if (result.getMileagevalue() != null && !result.getMileagevalue().equals("-1")) {
				    	   mStartMileageNum = result.getMileagevalue();
				       } else {
						   mStartMileageNum = "";
				       }
					}
					curTripStartTime=startTime;
				    isRealTimeTrackHasShow=true;
					if(!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(endTime)) {
					    GoloLog.v("doFunction1111:" + startTime + ":" + endTime);
					    showTimeStatus(startTime,endTime);
					}
					break;
				case 100002:
				    requestLocation();
					break;
				}
			}
		});
	}
	/**
     * function:根据各在线用户经纬度显示气泡
     * @param result 坐标列表
     */
    private void showMarkerPosi(List<TrackModeUserInfo> result) {
    	// An empty or null list leaves the markers unchanged.
    	if (result == null || result.size() <= 0) {
			return;
		}
        mShowMapMarker.showMarkerPosi(result,"groups",true);
    }
	private void doActivityFunction() {
	    GoloLog.v(tag, "doActivityFunction");
        // The reply arrives through the share-data callback registered in
        // getTrackCallBackListener.
        mCarGroupShareTrackLogic.getActivityShareTrackData(carGroupId);
	}
	private void showTimeStatus(String mstarttime, String mendtime) {
        // An empty start time or "0" counts as no trip, and the labels show "---".
        if (!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0")) {
            tvmonstarttime.setText(DateUtil.getGMTTimeStamp(mstarttime, timeZone, true));
            tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short) + " " + DateUtil.getGMTTimeStamp(mstarttime, timeZone, false));
        } else {
            tvmonstarttime.setText("---");
            tvmonstartdate.setText(getString(R.string.car_monitor_start_time_short));
        }
        // The interval text is read as hours before the first "h", and minutes between that "h"
        // and the last character, which is dropped. From 24 hours on, the labels show days and
        // hours instead: 27 hours shows "1" with the day unit and "3" with the hour unit. An empty
        // hour part leaves the labels as they were.
        if(!StringUtils.isEmpty(mstarttime) && !mstarttime.equals("0")&&!StringUtils.isEmpty(mendtime) && !mendtime.equals("0")){
                String intervalTime = DateUtil.getTimeInterval(mstarttime, mendtime);
                if(StringUtils.isEmpty(intervalTime.substring(0, intervalTime.indexOf("h")))){
                	
                }else{
                	 int mhour=Integer.valueOf(intervalTime.substring(0, intervalTime.indexOf("h")));
	                 if(mhour>=24){
	                     tvmonaddtimehour.setText(""+mhour/24);
	                     tvmonaddtimemin.setText(""+mhour%24);
	                     tvmonaddtimehourunit.setText(R.string.day_unit);
	                     tvmonaddtimeminunit.setText(R.string.hour_unit);
                     }else{
                     tvmonaddtimehour.setText("" + intervalTime.substring(0, intervalTime.indexOf("h")));
                     tvmonaddtimemin.setText("" + intervalTime.substring(intervalTime.indexOf("h") + 1, intervalTime.length() - 1));
                     tvmonaddtimehourunit.setText("h");
                     tvmonaddtimeminunit.setText("min");
                   }
                }
            }else{
            tvmonaddtimehour.setText("---");
            tvmonaddtimemin.setText("---");
        } 
    }
    private void showCarStatusInfo(TrackStatusInfo carNewGps) {
        // Pattern "#.#" gives at most one decimal, and the China locale is used for the digits and
        // separators.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance(Locale.CHINA);
        format.applyPattern("#.#");
		if (carNewGps.getMonaddmileage() != null && !carNewGps.getMonaddmileage().equals("null") && !carNewGps.getMonaddmileage().equals("")) {
            // Unit standard 0 shows the raw difference; any other standard multiplies it by
            // 0.6213712, the factor from kilometres to miles. With current 1532.6 and baseline
            // 1520.0, the labels show "12.6" and "7.8". With no baseline the label shows "0".
            if(SP!=null&&SP.getUnitStandards()==0){
				if(!StringUtils.isEmpty(mStartMileageNum)){
					tvmontotalmileage.setText(""+format.format(Math.abs(Float.valueOf(carNewGps.getMonaddmileage())-Float.valueOf(mStartMileageNum))));
					Log.v("xlc",carNewGps.getMonaddmileage()+"累计里程:"+mStartMileageNum);
				}else{
					tvmontotalmileage.setText("0");
				}
			}else{
				if(!StringUtils.isEmpty(mStartMileageNum)){
					tvmontotalmileage.setText(""+format.format((Math.abs(Float.valueOf(carNewGps.getMonaddmileage())-Float.valueOf(mStartMileageNum)))*0.6213712));
				}else{
					tvmontotalmileage.setText("0");
				}
			}
       } else {
           tvmontotalmileage.setText("0");
       }
		
		// The text "null" and the empty string count as missing. Speed is rounded to a whole
		// number before UnitUtils converts it for display.
		if (carNewGps.getMoncarspeed() != null && !carNewGps.getMoncarspeed().equals("null") && !carNewGps.getMoncarspeed().equals("")) {
            tvmoncarspeedvalue.setText(UnitUtils.mileVolumeConversion((Math.round(Float.valueOf(carNewGps.getMoncarspeed()))+"")));
		} else {
	       tvmoncarspeedvalue.setText("0");
		}
	}
    /**
     * Each open builds a new adapter over popuserinfolist; mPopShareHeadIconAdapter then refers to
     * it for pause, resume and destroy.
     */
    private void clickShowPopHeadIcon(boolean isOpen) {
        isPopHeadViewShow=isOpen;
        if(isOpen){
            gdsharedpopusericon.setVisibility(View.VISIBLE);
            mPopShareHeadIconAdapter=new ShareHeadIconAdapter(screenWidth,screenHeight,this);
            mPopShareHeadIconAdapter.setUserInfoList(popuserinfolist);
            mPopShareHeadIconAdapter.setShowType(true);
            gdsharedpopusericon.setColumnWidth(screenWidth/7);
            gdsharedpopusericon.setAdapter(mPopShareHeadIconAdapter);  
        }else{
            gdsharedpopusericon.setVisibility(View.GONE);
        }
    }
    /**
     * Empties the lists but keeps the list objects, so the adapters that were handed them see the
     * same instances afterwards.
     */
    private void clearShareUsrCacheData() {
        if(userTotalinfolist!=null&&userTotalinfolist.size()>0){
            userTotalinfolist.clear();
        }
        if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
            btnuserinfolist.clear();
        }
        if(popuserinfolist!=null&&popuserinfolist.size()>0){
            popuserinfolist.clear();
        }
    }
    @Override
    public void onMarkerClick(int position,String title,LcLatlng lca) {
	       // Marker position p refers to allUserGroupinfolist entry p + 1, so a tap on marker 2
	       // selects entry 3. The tap only acts in all-positions mode, and only when that entry
	       // exists.
	       if(allUserGroupinfolist!=null&&allUserGroupinfolist.size()>0&&position+1 <allUserGroupinfolist.size()){
	        String usrId=allUserGroupinfolist.get(position+1).getUserId();
	        boolean isInFirstLine=false;
	      if(isShowAllPoint&&position>=0){
      	    GoloProgressDialog.showProgressDialog(this,com.renvenix.golo3.map.R.string.string_loading);
	        for(int i=0;i<btnuserinfolist.size();i++){
	            if(btnuserinfolist!=null&&btnuserinfolist.get(i)!=null){
	            String usrIdTemp=btnuserinfolist.get(i).getUserId();
	        	   if(!StringUtils.isEmpty(usrId)&&!StringUtils.isEmpty(usrIdTemp)&&usrId.equals(usrIdTemp)){
	        	       curSelectedPos=i;
	    	           isInFirstLine=true;
	        		   break;
	        	   }
	            }
	       }
	       // A member who isn't in the strip replaces strip slot 4 and userTotalinfolist slot 4,
	       // so the index passed to startShareTrack points at that member.
	       if(!isInFirstLine){
	           btnuserinfolist.remove(4);
	           btnuserinfolist.add(4, allUserGroupinfolist.get(position+1));
	           userTotalinfolist.set(4, btnuserinfolist.get(4));
	           curSelectedPos=4;
	       }
          mShareHeadIconAdapter.setSeclection(curSelectedPos);
          mShareHeadIconAdapter.notifyDataSetChanged();
          
          GoloLog.v(tag, "onMarkerClick0000:"+curSelectedPos);
          if(btnuserinfolist!=null&&btnuserinfolist.size()>0){
          curSelectedUserId=btnuserinfolist.get(curSelectedPos).getUserId();
          curSelectedSerialno=btnuserinfolist.get(curSelectedPos).getSn();
          GoloLog.v(tag, "onMarkerClick4444:"+curSelectedUserId+":"+btnuserinfolist.get(curSelectedPos).getShareTrackType());
          mCarGroupShareTrackLogic.stopShareTrack();
          clearShareTitleStatus();
          // From here, all-positions results are ignored until index 0 is selected again.
          isClickedOtherHeadIcon=true;
          GoloLog.v(tag, "onMarkerClick5555:"+btnuserinfolist.get(curSelectedPos).getSn());
          mCarGroupShareTrackLogic.startShareTrack(curSelectedPos, userTotalinfolist);
          if(btnuserinfolist.get(curSelectedPos).getSn()==null&&curSelectedPos!=0){
              GoloProgressDialog.dismissProgressDialog(this);
              Toast.makeText(this, getString(R.string.car_monitor_track_mode_no_searial_sn), Toast.LENGTH_SHORT).show();
          }
          }
	      }
	       }
       }
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		powerUnLock();
		isFromScreenOff=true;
        if(mShareHeadIconAdapter!=null){
	        mShareHeadIconAdapter.onFinalBitmapPause();
		}
        if(mPopShareHeadIconAdapter!=null){
            mPopShareHeadIconAdapter.onFinalBitmapPause();
        }
        if(!isKitKat){
            if (mCarGroupShareTrackLogic != null) {
                mCarGroupShareTrackLogic.stopShareTrack();
            }
        }else{
            isOnCreatStart=false;
	        if (mCarGroupShareTrackLogic != null) {
		         mCarGroupShareTrackLogic.stopShareTrack();
		     }
        }
        
	   super.onPause();
	}
    private boolean isRunningForeground (Context context) {
        // Compares the package of the top activity in the most recent task with this app's
        // package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {return true ;}
        return false;
    }

	@Override
	public void onResume() {
		super.onResume();
		powerLock();
		isOfflineHasShow=false;
		if(mShareHeadIconAdapter!=null){
			mShareHeadIconAdapter.onFinalBitmapResume();
		}
        if(mPopShareHeadIconAdapter!=null){
            mPopShareHeadIconAdapter.onFinalBitmapResume();
        }
		if(isFromScreenOff&&!isOnCreatStart){
			isFromScreenOff=false;
			if (mCarGroupShareTrackLogic != null) {
				mCarGroupShareTrackLogic.startShareTrack(curSelectedPos,userTotalinfolist);
			}
		}
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
        if(mShareHeadIconAdapter!=null){
            mShareHeadIconAdapter.onFinalBitmapDestory();
            mShareHeadIconAdapter=null;
        }
        if(mPopShareHeadIconAdapter!=null){
            mPopShareHeadIconAdapter.onFinalBitmapDestory();
            mPopShareHeadIconAdapter=null;
        }
	    if (mCarGroupShareTrackLogic != null) {
	        mCarGroupShareTrackLogic.destoryOfflineMap();
	    }
        GoloCacheManager.removeEventListener(eventListener);
        if(lanetrack_voice_btn.getAnimation()!=null){
        	lanetrack_voice_btn.clearAnimation();
        	lanetrack_voice_btn=null;
        }
        clearShareUsrCacheData();
        userTotalinfolist=null;
        btnuserinfolist=null;
        popuserinfolist=null;
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopShareTrack();
            mCarGroupShareTrackLogic.destoryTrack();
            mCarGroupShareTrackLogic = null;
        }
        if(talkanimaition.isRunning()){
        	talkanimaition.stop();
        	talkanimaition=null;
        }
        isOnCreatStart=false;
        SP=null;
	}

	@Override
	protected void leftClick() {
	    super.leftClick();
	    isOnCreatStart=false;
        isFromScreenOff=true;
        if(mShareHeadIconAdapter!=null){
            mShareHeadIconAdapter.onFinalBitmapPause();
         }
        if(mPopShareHeadIconAdapter!=null){
            mPopShareHeadIconAdapter.onFinalBitmapPause();
         }
        if (mCarGroupShareTrackLogic != null) {
            mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
        }
        if (mCarGroupShareTrackLogic != null) {
        	mCarGroupShareTrackLogic.destoryOfflineMap();
            mCarGroupShareTrackLogic.stopShareTrack();
            mCarGroupShareTrackLogic.destoryTrack();
            mCarGroupShareTrackLogic = null;
        }

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if(index==0){
		    if(mShareHeadIconAdapter!=null){
		        mShareHeadIconAdapter.onFinalBitmapPause();
		     }
		    if(mPopShareHeadIconAdapter!=null){
                mPopShareHeadIconAdapter.onFinalBitmapPause();
             }
		    if (mCarGroupShareTrackLogic != null) {
		        mCarGroupShareTrackLogic.stopCarGroupUserHeadRefresh();
		    }
		    if (mCarGroupShareTrackLogic != null) {
		        mCarGroupShareTrackLogic.stopShareTrack();
            	mCarGroupShareTrackLogic.destoryTrack();
				mCarGroupShareTrackLogic=null;
		    }
		    clearShareTitleStatus();
			clearShareUsrCacheData();
			isOnCreatStart=true;
			isFromScreenOff=false;
		    GoloActivityManager.create().finishActivity();
		}
	}
	@Override  
	public void onClick(View v) { 
		switch (v.getId()) {
           case R.id.pos:
		        GoloLog.v(tag, "pos:");	
				// With a selected serial number the map moves to that car's current point, if the
				// logic has one; without one the device location is requested.
				if (!StringUtils.isEmpty(curSelectedSerialno)) {
				  if(mCarGroupShareTrackLogic!=null){
				     curCarPoint=mCarGroupShareTrackLogic.getCurCarPoint();
	                 GoloLog.v(tag, "pos1111:");   
	                 if(curCarPoint!=null){
	                 GoloLog.v(tag, "pos2222:");   
					 mMapManager.moveToPoint(true, curCarPoint);
		             }
			     }
				} else {
			    	setLocationEnable(true);
				    requestLocation();
			    }
		        break;
            case R.id.big:
                GoloLog.v(tag, "big:");   
				setOnZoomInClicked();	
                break;
             case R.id.small:
				setOnZoomOutClicked();
                break;
			case R.id.traffic_head:
			    // The icon is set from the state before the toggle: when traffic is on now, the
			    // closed icon is shown and then traffic is switched off.
			    if (isTrafficEnable()) {
				    traffic.setBackgroundResource(R.drawable.map_traffic_close);
			    } else {
				    traffic.setBackgroundResource(R.drawable.map_traffic_open);
			    }
		        setOnTrafficClicked();
				break;
			case R.id.share:
                current_time=System.currentTimeMillis();
                // last_time is updated only for clicks that pass, so clicks at 0, 1500 and 2100 ms
                // run the first and the third.
                if((current_time-last_time)>=2000){
                final List<String> Users = new ArrayList<String>();
				final MessageParameters.Type chattype = MessageParameters.Type.group;
				Users.add(carGroupId);
				// The state read from the logic is flipped: sharing now sends status "0" and a
				// stop text, not sharing sends "1". The button changes before the server answers.
				isShare = mCarGroupShareTrackLogic.isUsrHasShare(1);
				String sendtext = "";
				String sharestatus = "";
				UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
				if(userInfoManager != null){
					nickname = userInfoManager.getNickname();
					if(StringUtils.isEmpty(nickname)){
						nickname = context.getString(R.string.share_me);
					}
				}else{
					nickname = context.getString(R.string.share_me);
				}
				if (isShare) {
					sharestatus = "0";
					sendtext = nickname + context.getString(R.string.somebody_stop_shared_track);
					isShare = false;
					setShareBtn(isShare);

				} else {
					sharestatus = "1";
					sendtext = nickname + context.getString(com.renvenix.golo3.business.R.string.somebody_shared_track);
					isShare = true;
					setShareBtn(isShare);

				}
				serialno = mCarGroupShareTrackLogic.getSerialNo();
				final String sendTextFinal=sendtext;
				final String shareStatusFinal=sharestatus;
				mCarGroupShareTrackLogic.setUserCarGroupShareTrack(carGroupId,
						 serialno, sharestatus,
						 mCarGroupShareTrackLogic.getCurrentTripId(),
						 curTripStartTime,new TrackLogic.onCarGroupShareTrackResultListener() {
							
							@Override
							public void setCarGroupShareTrackResult(int statusCode,
					    			int cmdCode , int code, String msg) {
	                             // Only code 0 sends the announcement. Any other code sends
	                             // nothing and leaves the button in its flipped state. The trip
	                             // start time is converted with the pattern yyyy-MM-dd HH:mm:ss
	                             // into seconds.
	                             if(code==0){
		 						    try {
									SendMessageTask sendMessageTask = new SendMessageTask();
	                                tripStartTime=""+DateUtil.getSecondByTimeStr(curTripStartTime,"yyyy-MM-dd HH:mm:ss");
	                                // Test builds send the serial number from the logic, other
	                                // builds the one stored in the preferences.
	                                if(isTest){
										sendMessageTask.sendLanetrackMessage(Users,sendTextFinal,
												serialno,mCarGroupShareTrackLogic.getCurrentTripId(),tripStartTime, chattype,shareStatusFinal, sendCallback);
	                                }else{
	                                    sendMessageTask.sendLanetrackMessage(Users,sendTextFinal,
	                                            SP.getSerialNo(),mCarGroupShareTrackLogic.getCurrentTripId(),tripStartTime, chattype,shareStatusFinal, sendCallback);
	                                }
								   } catch (Exception e) {
								 	  e.printStackTrace();
								 	  sendCallback.sendFailed();
								   }
							 	}
							}
						});
                last_time=current_time;
              }
				break;
			default:
				break;
		}
	}

	 protected void recordVoiceNeo(MotionEvent event) {
	        // ACTION_DOWN starts the recorder and a timer that ticks once a second and posts
	        // RECORD_TIME from tick 60 on. ACTION_UP or ACTION_CANCEL stops and sends the clip
	        // unless it was already ended. ACTION_MOVE ends and deletes the clip after a swipe
	        // upward.
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                startY = (int) event.getY();
	                setAnimationState(true);
	                try {
	                    if (!isRecording) {
	                        WorkTask.Vibrate(this, 300);
	                    }
	                    mRecorder.startRecording(context);
	                    isRecording=true;
	                    startTimeNeo=System.currentTimeMillis();
	                    second = 0;
	                    TimerTask timerTask = new TimerTask() {
	                        @Override
	                        public void run() {
	                            // Counted on the timer thread and read on the main thread as the
	                            // clip length when the clip is sent.
	                            second++;
	                            if (second >= 60) {
	                                mHandler.sendEmptyMessage(RECORD_TIME);
	                            }
	                        }
	                    };
	                    timer = new Timer();
	                    timer.schedule(timerTask, 1000, 1000);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	                if (!isRecordCancel) {
	                    setAnimationState(false);
	                    isRecording=false;
	                    try {
	                        File file = mRecorder.stopRecording();
	                        endTimeNeo=System.currentTimeMillis();
	                        timer.cancel();
	                        
	                        // A press of 1200 ms is too short: the file is deleted and a toast is
	                        // shown. From 1500 ms on, the clip is sent with the tick count as its
	                        // length.
	                        if((endTimeNeo-startTimeNeo)<1500){
	                            Toast.makeText(context, context.getResources().getString(R.string.recordvoice_time_lower1) ,1000).show();
	                            if(file.exists()){
	                                file.delete();
	                            }
	                        }else{
	                            MessageParameters.Type chattype = MessageParameters.Type.group;
	                            List<String> userIds = new ArrayList<String>();
	                            userIds.add(carGroupId);
	                            SendMessageTask sendMessageTask = new SendMessageTask();
	                            sendMessageTask.sendVoiceMessage(userIds, file.getPath(), forwardCallback, chattype,String.valueOf(second));
	                        }
	                        // The end tone plays after both short and sent clips.
	                        showRing();
	                        MessageDeal.getInstance().startWaitVoice();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	                // Cleared on every release, so a clip ended by the limit or a swipe doesn't
	                // block the next press.
	                isRecordCancel = false;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                y = (int) event.getY();
	                if (isRecording) {
	                    // Cancels when the finger ends more than 300 px above the press point,
	                    // using view-relative y as coded. For example, with startY 100, y must
	                    // drop below -200.
	                    if (startY - y > 300) {
	                        isRecordCancel = true;
	                        setAnimationState(false);
	                        isRecording=false;
	                        timer.cancel();
	                        File file = mRecorder.stopRecording();
	                        if (file.exists()) {
	                            file.delete();
	                        }
	                    }
	                }
	                break;

	        }
	    }
	 private void  showRing() {
             // Each call creates its own player, which releases itself when the tone finishes.
             MediaPlayer mMediaPlayer = MediaPlayer.create(GoloApplication.context,R.raw.voice_end);
             mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                 @Override
                 public void onCompletion(MediaPlayer mp) {
                     mp.release();
                 }
             });
             mMediaPlayer.start();
       }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes read the "ids" and "names" extras; inviting adds them to the existing
		// group, and creating builds a new group from them.
		if(resultCode == Activity.RESULT_OK){
			GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
			if(requestCode == INVITE_REQUEST){
				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				inviteMembers(memberIDS);
			}else if(requestCode == CREATE_REQUEST){
				memberIDS = data.getStringExtra("ids");
				memberNames = data.getStringExtra("names");
				createGroup(memberIDS,memberNames);
			}
		}
	}
	
	/**
	 * In mode 0 the contact picker starts only when carGroupId is found as a contact, and the
	 * "vmt" extra is added when bit 0 of its roles is set. Roles "3" gives 3 & 1 = 1, so the extra
	 * is added; roles "2" gives 0.
	 */
	protected void selectMembers() {
		Intent intent = new Intent(this, SelectContactActivity.class);
		intent.putExtra("lanetrack", "lanetrack");
		if(mchattype== 0){
			intent.putExtra("group", carGroupId);
			ContactEntity entity = DaoMaster.getInstance().getSession().getContactDao().queryContact(carGroupId);
	        if (entity != null){
				if ((Integer.parseInt(entity.getRoles()) & 0x01) == 1){
					 intent.putExtra("vmt", "vmt");
				}
			    startActivityForResult(intent, CREATE_REQUEST);
			}
		}else{
			intent.putExtra("group_id", carGroupId);
			startActivityForResult(intent, INVITE_REQUEST);
		}
	}
	protected void inviteMembers(final String ids) {
		GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		// The invite runs on a new thread, which also builds the share info and reads memberNames
		// at that moment.
		new Thread("inviteMembers"){
			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.inviteMemberBySharetrack(carGroupId, ids, memberNames, ContactEvent.Code.inviteMember, true, getShareInfo());
			}
		}.start();
	}
	protected void updateMemberFinish(ContactEvent.Result result) {
		// Both outcomes close the progress dialog; only a failure shows a toast.
		switch (result) {
		case successfully://修改群完成
			GoloProgressDialog.dismissProgressDialog(context);
			break;
		case failed:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	protected void createInviteGroupFinish(ContactEvent.Result result, String group_id) {
		switch (result) {
		case successfully://建群成功
			// The current user's share record is looked up under the old carGroupId before it is
			// replaced. If that record says "1", it is copied to the new group, together with the
			// group's shared-user entries.
			LaneTrackInfo mLaneTrackInfo=SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId,Singlton.getInstance(UserInfoManager.class).getUserId());
			mchattype = 1;
			if(mLaneTrackInfo!=null&&"1".equals(mLaneTrackInfo.getShareStatus())){
				MessageParameters.Type chatType = MessageParameters.Type.group;
				SharePreferenceMsgUtils.getInstance().saveLaneTrackUserByLaneTrackInfo(mLaneTrackInfo,group_id,Singlton.getInstance(UserInfoManager.class).getUserId());
				SharePreferenceMsgUtils.getInstance().saveLaneTrackUsersIDbyRoomId(group_id,Singlton.getInstance(UserInfoManager.class).getUserId(),"1", System.currentTimeMillis(),chatType);
				SharePreferenceMsgUtils.getInstance().saveAllSharedLaneTrackUserInfo(group_id, "1",chatType, System.currentTimeMillis());
			}
			carGroupId=group_id;
			GoloProgressDialog.dismissProgressDialog(context);
			ChatMessage message1 = new ChatMessage();
			message1.setRoomId(group_id);
			message1.setRoomType(MessageParameters.Type.group.name());
			message1.setTime(System.currentTimeMillis());
			Singlton.getInstance(UnReadMsg.class).fireEvent(147, new Object[]{message1});
			Log.e("TrackModeActivity", "successfully");
			break;
		case failed:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, context.getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Builds one JSON object per member that has a saved share record under carGroupId, with
	 * member, sharestatus, id, starttime and sn. In mode 1 the members come from the group's
	 * comma-separated user_ids; in mode 0 they are the current user and carGroupId. For "u1,u2"
	 * with a record only for u1, the array holds one object. A JSONException returns null for the
	 * whole array.
	 */
	private JSONArray getShareInfo() {
		String user_ids;
		if(mchattype == 1){
			new_group_entity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(carGroupId);
			user_ids = new_group_entity.getUser_ids();
		}else{
			user_ids = Singlton.getInstance(UserInfoManager.class).getUserId()+","+carGroupId;
		}
        String[] userid_list = user_ids.split(",");
        JSONArray shareinfo = new JSONArray();
        for (int i = 0;i < userid_list.length; i ++) {
			LogUtilMsg.e("user_list" + i, userid_list[i]);
	        LaneTrackInfo lti = SharePreferenceMsgUtils.getInstance().selectSharetrackWithRoomID(carGroupId, userid_list[i]);
	        if(lti != null){
	        	try {
					JSONObject shareinfo_obj = new JSONObject();
					shareinfo_obj.put("member", userid_list[i]);
					shareinfo_obj.put("sharestatus", lti.getShareStatus());
					shareinfo_obj.put("id", lti.getTrackId());
					shareinfo_obj.put("starttime", lti.getStarttime());
					shareinfo_obj.put("sn", lti.getSn());
					shareinfo.put(shareinfo_obj);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
	        }
		}
        return shareinfo;
	}

	protected void createGroup(final String ids,final String names) {
		GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		 // Runs on a new thread; the result returns as a createInviteGroup ContactEvent, which
		 // createInviteGroupFinish handles.
		 new Thread("createGroup"){
			@Override
			public void run() {
				ChatInterface chatInterface = new ChatInterface(context);
				chatInterface.createTrackInviteGroup(null, null, ids, names, ContactEvent.Code.createInviteGroup, getShareInfo());
			}
		}.start();
	}
	@Override
	public void onAnimationChange(final boolean flag) {
		// The listener may call from any thread, so the animation and isSpeaking are updated on
		// the main thread; while isSpeaking is true, presses on the talk button are refused.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			        setAnimationState(flag);
				CarGroupActivityTrackActivity.this.isSpeaking = flag;
			}
		});
	}
	/**
	 * The selected car's time zone, used by showTimeStatus. It is set in onCreate, before any
	 * track data arrives; a user without a car keeps the default.
	 */
	private void initTimeZone() {
		// Reads the current car from VehicleLogic; without a car, timeZone keeps its initial null.
		CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (car != null)
			this.timeZone = TimeZoneLogic.getInstance(context).getTimeZone(car.getMine_car_id());
	}
}
