/*
 * Shows a vehicle's condition on a dashboard screen: three animated gauge pointers (temperature,
 * vehicle speed, engine speed), readouts for voltage, fuel, remaining range and total mileage,
 * lamp and door icons, and a grid of ten further states. It has two modes chosen by the title's
 * center buttons. In remote mode, status is requested from a server through TrackInterfaceManager
 * and every second response is posted to mHandler; in realtime mode, CarMonitoringTask is asked
 * for a WiFi password, monitoring starts once onConnectStatus reports 0, and packets arrive in
 * onSuccess. isChangToRemoteMonitor and isChangToRealtimeMonitor decide which source may redraw
 * the views, while isFirstEnter lets the realtime callbacks run during the first attempt made from
 * onCreate. animationReset returns the views to their empty state when the mode changes, and a
 * screen wake lock is taken in onCreate and onResume and released in onPause and on the back key.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.NetworkUtil;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.connector.callback.CarMonitorCallBack;
import com.renvenix.golo3.interfaces.car.connector.interfaces.CarMonitoringTask;
import com.renvenix.golo3.interfaces.map.interfaces.TrackInterfaceManager;
import com.renvenix.golo3.interfaces.map.model.CarMonitorDeal;
import com.renvenix.golo3.interfaces.map.model.MonitorGridInfo;
import com.renvenix.golo3.interfaces.map.model.TrackStatusInfo;
import com.renvenix.golo3.map.activity.adapter.MonitorItemAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Receives CarMonitorCallBack events (onConnectStatus, onSuccess) from the CarMonitoringTask it
 * creates in onCreate. It relies on BaseActivity for the title bar, its two center buttons and the
 * middleBtnClick and leftClick hooks.
 */
public class CarMonitorActivity extends BaseActivity implements View.OnClickListener, CarMonitorCallBack
{
   	/**
   	 * Gauge pointer images. Their rotation comes only from RotateAnimation with fill-after, so a
   	 * pointer holds its target angle only while its animation stays attached; clearAnimation puts
   	 * it back at the angle drawn in the layout.
   	 */
   	private ImageView ivenginetemppoint;
    private ImageView ivenginemileagepoint;
    private ImageView ivenginespeedpoint;
    /**
     * Gauge readouts, written from mHandler, from the remote animation listeners and from the
     * realtime animation methods.
     */
    TextView tvenginetempvalue;
    TextView tvenginemileagevalue;
    TextView tvenginespeedvalue;
    private TextView tvmonremainoilvalue;
    private TextView tvmoncarvoltagevalue;
    
    /**
     * Unit labels beside the readouts. Each is hidden while its value shows "---" or a percentage,
     * and shown when a number in that unit is displayed; setUnitStandard fills three of them from
     * UnitUtils.
     */
    private TextView tvmonremainoilunit;
    private TextView tvmoncarvoltageunit;
    private TextView tvmondrivingmileageunit;
    private TextView tvmonaddmileageunit;
    
    private TextView tvmondrivingmileagevalue;
    private TextView tvmonaddmileagevalue;
    
    /**
     * Grid of ten further states, fed from monitorother through mitemadapter.
     */
    private GridView gdmonitorother;
    
    /**
     * Door indicators; each is visible only for door state "1". The back door also switches
     * ivcardoorback to a different background.
     */
    private TextView tvrightdoor1,tvrightdoor2,tvleftdoor1,tvleftdoor2,tvbackdoor;
    private ImageView ivcardoorback;
    
    private TextView tvmonturnleftsig;//左转向灯
    private TextView tvmonturnrightsig;//右转向灯
    private TextView tvmonfoglamp;//前雾灯
    private TextView tvmondipheadlight;//近光灯
    private TextView tvmonhighbeam;//远光灯
    private TextView tvmonsidelamp;//示宽灯 
    
    //动画对象
    private AnimationSet aniset;
    /**
     * what codes for mHandler. The status callback in getCarMonitorStatusData posts
     * CAR_GET_MONITOR_DATA_SUCESS with a TrackStatusInfo, or null, as obj; the three dashboard
     * codes expect a String obj.
     */
    private static final int CAR_GET_MONITOR_DATA_SUCESS = 100001;
   
    private static final int CAR_UPDATE_MONITOR_DASHBOARD_TEMP = 100008;
    private static final int CAR_UPDATE_MONITOR_DASHBOARD_MILEAGE = 100009;
    private static final int CAR_UPDATE_MONITOR_DASHBOARD_SPEED = 100010;
       
    /**
     * Serial number for the server requests (status and average consumption), taken from the
     * intent extra or from the current car in onCreate.
     */
    private String serialno;//流水号
    /**
     * Server access for remote mode. onDestroy sets it to null, and getCarMonitorStatusData
     * fetches the instance again whenever it finds it null.
     */
    private TrackInterfaceManager mTrackManager;
    private Bundle bundle;
    private MonitorItemAdapter mitemadapter;
    /**
     * Holds one MonitorGridInfo per entry of mmonotheritemname, in the same order;
     * refreshCarOtherState writes the states by that index.
     */
    ArrayList<MonitorGridInfo> monitorother;

    /**
     * Created on the activity's thread, so the server callback hands results to the views by
     * posting here instead of touching them directly.
     */
    Handler mHandler = new Handler()
	{

        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg)
		{
            switch(msg.what)
            {

                // Remote status result. When no server average consumption is held yet, it is
                // requested again before drawing, so a later setRemainMileage call can divide by
                // it.
                case CAR_GET_MONITOR_DATA_SUCESS:
                	if(StringUtils.isEmpty(getAverageOilValue)){
                		getCarMonitorAvageOilData();
                	}
                	// Drawn only in remote mode; a response that arrives after switching to
                	// realtime is dropped here.
                	if(isChangToRemoteMonitor){
                		TrackStatusInfo mymonitorinfo = (TrackStatusInfo) msg.obj;
                        // A null result blanks the four readouts and hides their units. The break
                        // inside this block leaves the switch, so the lamp, door and grid states
                        // keep their previous values.
                        if (mymonitorinfo == null) {
                          tvmoncarvoltageunit.setVisibility(View.GONE);
                		  tvmondrivingmileageunit.setVisibility(View.GONE);
                		  tvmonremainoilunit.setVisibility(View.GONE);
                		  tvmonaddmileageunit.setVisibility(View.GONE);
                		
                          tvmoncarvoltagevalue.setText("---");
                          tvmonremainoilvalue.setText("---");
                          tvmondrivingmileagevalue.setText("---");
                          tvmonaddmileagevalue.setText("---");
                          break;
                        }
        				// refreshCarDashBoard declares ParseException and it is caught here, so
        				// the lamp, door and grid refreshes below still run if it is thrown.
        				try {
        					refreshCarDashBoard(mymonitorinfo);
        				} catch (ParseException e) {
        					e.printStackTrace();
        				}
        				refreshCarLampState(mymonitorinfo);
        				refreshCarDoorState(mymonitorinfo);
        				refreshCarOtherState(mymonitorinfo);
                	}
                    break;
                // Each dashboard code writes its String straight into one readout, again only in
                // remote mode. Temperature and speed go through UnitUtils conversion; engine speed
                // is written as received.
                case CAR_UPDATE_MONITOR_DASHBOARD_TEMP:
                	if(isChangToRemoteMonitor){
	                	tvenginetempvalue.setText(UnitUtils.temperatureVolumeConversion((String)(msg.obj)));
                	}
                	break;
                case CAR_UPDATE_MONITOR_DASHBOARD_MILEAGE:
                	if(isChangToRemoteMonitor){
                		tvenginemileagevalue.setText(UnitUtils.speedVolumeConversion((String)(msg.obj)));
                	}
                	break;
                case CAR_UPDATE_MONITOR_DASHBOARD_SPEED:
                	if(isChangToRemoteMonitor){
                		tvenginespeedvalue.setText((String)(msg.obj));
                	}
                	break;
                default:
                    break;
            }
        }

    };
	private MessageDeal mMessageDeal;
	/**
	 * Four parallel tables, one entry per grid item: label, closed icon, open icon and
	 * not-supported icon. They must keep the same length and order, because initData and
	 * animationReset index them together and refreshCarOtherState maps index 0 to the wiper, 7 to
	 * the fault lamps and 9 to the accelerator.
	 */
	private int[] mmonotheritemname = { R.string.car_monitor_windscreen_wiper, R.string.car_monitor_air_condition, R.string.car_monitor_air_gears, R.string.car_monitor_car_lock, R.string.car_monitor_parking,
			R.string.car_monitor_hazard_lamp, R.string.car_monitor_brake_disc, R.string.car_monitor_trouble_light, R.string.car_monitor_seat_belt, R.string.car_monitor_accelerator };
	private int mmonotheritemcloseiconid[] = { R.drawable.monitor_windscreen_wiper_close, R.drawable.monitor_air_conditon_close, R.drawable.monitor_gears_close, R.drawable.monitor_car_locked_close,
			R.drawable.monitor_parking_close, R.drawable.monitor_hazard_lamp_close, R.drawable.monitor_brake_close, R.drawable.monitor_trouble_light_close, R.drawable.monitor_seat_belt_close,
			R.drawable.monitor_accelerator_close };
	private int mmonotheritemopeniconid[] = { R.drawable.monitor_windscreen_wiper_open, R.drawable.monitor_air_conditon_open, R.drawable.monitor_gears_close, R.drawable.monitor_car_locked_open,
			R.drawable.monitor_parking_open, R.drawable.monitor_hazard_lamp_open, R.drawable.monitor_brake_open, R.drawable.monitor_trouble_light_open, R.drawable.monitor_seat_belt_open,
			R.drawable.monitor_accelerator_open };
	private int mmonotheritemnosupporticonid[] = { R.drawable.monitor_windscreen_wiper_nosup, R.drawable.monitor_air_conditon_nosup, R.drawable.monitor_gears_nosup, R.drawable.monitor_car_locked_nosup,
			R.drawable.monitor_parking_nosup, R.drawable.monitor_hazard_lamp_nosup, R.drawable.monitor_brake_nosup, R.drawable.monitor_trouble_light_nosup, R.drawable.monitor_seat_belt_nosup,
			R.drawable.monitor_accelerator_nosup };
	
	  /**
	   * Screen-bright wake lock for the time the screen is visible. powerLock creates and acquires
	   * it; powerUnLock releases it and drops the reference.
	   */
	  private PowerManager.WakeLock wakeLock;  
	  
	  //用于标定当前参数
	  private float lastwatertempradian = 0;
	  /**
	   * Last target angle, in degrees, of each gauge pointer, starting with the temperature one on
	   * the line above. The next animation starts from these values, and animationReset sets them
	   * back to 0 so the next sweep starts from rest.
	   */
	  private float lastcarspeedradian = 0;
	  private float lastrotatespeedradian = 0;
	  
	  private String mcurrmileageid = "";
	  //给外判断是否需要转换到实时指标获取
	  private boolean isChangToRealtimeMonitor = false ;
	  /**
	   * Remote mode starts active. This flag gates mHandler and the remote animations, while
	   * isChangToRealtimeMonitor gates the CarMonitorCallBack methods. middleBtnClick and
	   * onSuccess keep the two opposite, and onDestroy clears both.
	   */
	  boolean isChangToRemoteMonitor = true;
	  
	  //判断是否需要连接wifi
	  private boolean isConnectWifi = false;

	  /**
	   * While set, the next remote animation of that gauge jumps straight to the new angle instead
	   * of sweeping from the last one. They are set in onCreate, in onDestroy and when switching
	   * back to remote mode, and each is cleared after its first jump.
	   */
	  private boolean isTempAnimationFirstStart = false;
	  private boolean isSpeedAnimationFirstStart = false;
	  private boolean isRotateAnimationFirstStart = false;

	  
	  /**
	   * Each realtime packet in onSuccess is passed through it, with true for the first packet
	   * after monitorNum was reset and false afterwards; the sample it returns is the one drawn.
	   */
	  private CarMonitorDeal carMonitorDeal;
	  
	  
	  /**
	   * Turns on the verbose dashboard and animation logs.
	   */
	  static Boolean isShowLog = true;
	  
	  /**
	   * Realtime data source. It is destroyed and set to null on the back key, in leftClick and in
	   * onDestroy.
	   */
	  private CarMonitoringTask monitoringTask;
	  /**
	   * Serial number sent to the realtime task. It equals serialno unless the car record has an
	   * old serial number, which then takes its place.
	   */
	  private String map_serial_no = "";
	  
	  /**
	   * True until a baseline status sample has been stored in firstResult. setRemainMileage uses
	   * the baseline only once this is false, and middleBtnClick sets it back to true so that a
	   * new baseline is taken.
	   */
	  private boolean isFirstReadDFDataStream = true;
	  /**
	   * Average consumption from the server, or empty. The getAverageOilConsumptionData callback
	   * stores it, and setRemainMileage uses it when the sample itself carries no average.
	   */
	  private String getAverageOilValue = "";
	  /**
	   * Holds at most one TrackStatusInfo: the baseline sample whose accumulated mileage and fuel
	   * used are compared with the current sample to estimate consumption. onDestroy clears it and
	   * sets it to null.
	   */
	  private List<TrackStatusInfo> firstResult;
	  private int monitorNum = 0;//已收到的实时数据次数
	  /**
	   * True until the first realtime attempt made from onCreate has settled. While it is true,
	   * the CarMonitorCallBack methods run even in remote mode, and a cmdCode 4 reply switches the
	   * screen to realtime.
	   */
	  private boolean isFirstEnter = true;
	  
	  /**
	   * When true, onCreate replaces serialno with ApplicationConfig.testSeriano; map_serial_no
	   * keeps the value resolved before.
	   */
	  private static Boolean isTest = false;
	  
	  
	  /**
	   * Resolves both serial numbers, then builds the views and fills them with empty values.
	   * initData also starts the first server request, so initView must run before it. Last, the
	   * realtime task is created and the WiFi password is queried.
	   */
	  @Override
	  protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        // Fresh screen: the first remote reading of each gauge jumps straight to its value,
	        // and a new consumption baseline will be taken.
	        isTempAnimationFirstStart = true;
	        isSpeedAnimationFirstStart = true;
	        isRotateAnimationFirstStart = true;
	        isFirstReadDFDataStream = true;
	        firstResult = new ArrayList<TrackStatusInfo>();
	        
	        mTrackManager = TrackInterfaceManager.getInstance(this);
	        mMessageDeal = MessageDeal.getInstance();
	        // The intent extras must be present, because getString is called on them directly. An
	        // empty "monitor_SerialNo" falls back to the current car below.
	        bundle = getIntent().getExtras();
	        serialno = bundle.getString("monitor_SerialNo");
	    	map_serial_no = serialno;
	        //取旧的序列号
	    	     	
	        final VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
	        if (vehicleLogic != null) {
	            CarCord currentCarCord = null;
				// No serial in the intent: the current car's serial is used for both numbers.
				if (CommonUtils.isEmpty(serialno)) {
	        		currentCarCord = vehicleLogic.getCurrentCarCord();
	        		serialno = currentCarCord.getSerial_no();
	        		map_serial_no = serialno;
	        	}
				// Looked up by the resolved serial. A non-empty old serial number replaces
				// map_serial_no only, so server requests keep the current serial while the
				// realtime task gets the old one. Example: serial A with old serial B gives
				// serialno A and map_serial_no B.
				CarCord mCarCord = vehicleLogic.queryCarBySerialNo(serialno);
	            if (mCarCord != null && !CommonUtils.isEmpty(mCarCord.getOld_serial_no())) {
	            	map_serial_no = mCarCord.getOld_serial_no();
	            }
	        }
	    	GoloLog.d("111", "Serial_no = "+serialno+"old_serial_no:"+map_serial_no);
	    	
	    	//测试用
	    	if(isTest){
	    		serialno = ApplicationConfig.testSeriano;
	    	}
	    	
	    	carMonitorDeal = new CarMonitorDeal();
	    	
	    	monitorNum = 0;
	    	
	        // Wake lock first, then views, then data; initData calls getCarMonitorStatusData, so
	        // the remote request starts here.
	        powerLock();
	        initView();
	        initData();
	        
	        // The task reports back through onConnectStatus and onSuccess. isFirstEnter is always
	        // true here in a new activity, so the password query runs on every creation; an
	        // exception from it is only printed.
	        monitoringTask = new CarMonitoringTask(this);
	  		if(isFirstEnter){
		  		try {
		  			monitoringTask.queryWiFiPassword(map_serial_no);
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}
	    	}
	    }
	    
	    @SuppressLint("ResourceAsColor")
		private void initView()
	    {
	    	// Sets the title and the content layout through BaseActivity; this must come before
	    	// the findViewById calls below.
	    	initView(getString(R.string.monitor),R.layout.map_car_monitor_status,new int[]{});
	    	
	        ivenginetemppoint = (ImageView)findViewById(R.id.enginetemp_point);
	        ivenginemileagepoint = (ImageView)findViewById(R.id.enginemileage_point);
	        ivenginespeedpoint =(ImageView) findViewById(R.id.enginespeed_point);
	        
	        tvenginetempvalue = (TextView)findViewById(R.id.enginetemp_value);//发动机温度
	        tvenginemileagevalue = (TextView)findViewById(R.id.enginemileage_value);//车速
	        tvenginespeedvalue = (TextView)findViewById(R.id.enginespeed_value);//发动机转速
	        
	        tvmoncarvoltagevalue = (TextView)findViewById(R.id.moncarvoltagevalue);
	        tvmonremainoilvalue = (TextView)findViewById(R.id.monremainoilvalue);//剩余油量
	        
	        tvmonremainoilunit = (TextView)findViewById(R.id.monremainoilunit);//剩余油量单位
	        tvmoncarvoltageunit =(TextView)findViewById(R.id.moncarvoltageunit);//电压单位
	        tvmondrivingmileageunit = (TextView)findViewById(R.id.mondrivingmileageunit);//剩余冲程单位
	        tvmonaddmileageunit =(TextView)findViewById(R.id.monaddmileageunit);//累计里程单位
	        
	        tvmondrivingmileagevalue = (TextView)findViewById(R.id.mondrivingmileagevalue);//剩余冲程
	        tvmonaddmileagevalue = (TextView)findViewById(R.id.monaddmileagevalue);//累计里程
	        
	        gdmonitorother = (GridView)findViewById(R.id.monitorother);
	        
	        tvrightdoor1 = (TextView)findViewById(R.id.tvmoncarrightdoor1);//右门
	        tvrightdoor2 = (TextView)findViewById(R.id.tvmoncarrightdoor2);//右门
	        tvleftdoor1 = (TextView)findViewById(R.id.tvmoncarleftdoor1);//左门
	        tvleftdoor2 = (TextView)findViewById(R.id.tvmoncarleftdoor2);//左门
	        tvbackdoor = (TextView)findViewById(R.id.tvmoncarbackdoor);//后备箱数值
	        ivcardoorback = (ImageView)findViewById(R.id.tvmoncardoorback);//车门显示背景
	        
	        tvmonturnleftsig = (TextView)findViewById(R.id.monturnleftsig);//左转向灯
	        tvmonturnrightsig = (TextView)findViewById(R.id.monturnrightsig);//右转向灯
	        tvmonfoglamp = (TextView)findViewById(R.id.monfoglamp);//前雾灯
	        tvmondipheadlight = (TextView)findViewById(R.id.mondipheadlight);//近光灯
	        tvmonhighbeam = (TextView)findViewById(R.id.monhighbeam);//远光灯
	        tvmonsidelamp = (TextView)findViewById(R.id.monsidelamp);//示宽灯
	        
	        	        
	        // Two center title buttons: the first label is remote data and the second realtime
	        // data. middleBtnClick treats index 0 as remote mode.
	        initCenterBtnStyle(R.color.chat_setting_text_light, R.color.drive_dark_green, R.color.chat_setting_text_light,
	                R.color.drive_dark_green, R.string.car_monitor_status_romate_data, R.string.car_monitor_status_realtime_data,R.color.sort_key_color,com.renvenix.golo3.business.R.color.white);
	        setTitleTextSize(13);
	        setMaxWidth(120);
	        setCentertBtnVisible(true);
	        setTitleBackgroundColor(com.renvenix.golo3.map.R.color.gray_bg_helper);
	    }

	    private void initData()
	    {
	    	// Called with true for remote mode here and with false in onSuccess when the screen
	    	// switches itself to realtime.
	    	centerBtnStyleChanged(true);
	    	
	    	setUnitStandard();
	    	
	    	// Empty state: the gauges read 0 and the four readouts show "---" with their units
	    	// hidden.
	    	tvenginetempvalue.setText("0");
	        tvenginemileagevalue.setText("0");
	        tvenginespeedvalue.setText("0");
	        
	        tvmoncarvoltageunit.setVisibility(View.GONE);
	        tvmondrivingmileageunit.setVisibility(View.GONE);
	        tvmonremainoilunit.setVisibility(View.GONE);
	        tvmonaddmileageunit.setVisibility(View.GONE);//累计里程单位
            
	        tvmoncarvoltagevalue.setText("---");
	        tvmonremainoilvalue.setText("---");
	        tvmondrivingmileagevalue.setText("---");
	        tvmonaddmileagevalue.setText("---");
	        
	        //初始化控制状态
	        showCarTurnLeftSig("0");//左转向灯
	        // Lamps and doors start in state "0": closed lamp icons and hidden door indicators.
	        // animationReset passes null for the lamps instead, which shows the not-supported
	        // icons.
	        showCarTurnRightSig("0");//右转向灯
	        showCarFogLamp("0");
	        showCarDipheadLight("0");
	        showCarHightBeam("0");
	        showCarSideLamp("0");
	    	 //车门状态
	        showCarbackdoor("0");
        	showCarRightFrontdoor("0");
        	showCarLeftFrontdoor("0");
        	showCarLeftBackdoor("0");
	        
        	((TextView) findViewById(R.id.enginemileage_unit)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
	        ((TextView) findViewById(R.id.enginetemp_unit)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.temperature));
			
	      //其它状态
	        monitorother = new ArrayList<MonitorGridInfo>();
	        if(monitorother != null && monitorother.size()>0)
	        	monitorother.clear();
	        // One grid item per table index, with state "0"; animationReset builds the same items
	        // with a null state.
	        for(int i = 0 ; i < mmonotheritemname.length ;i++)
	        {
	        	MonitorGridInfo mmoninfo = new MonitorGridInfo();
	    	  	mmoninfo.setInfoname(getString(mmonotheritemname[i]));
	    		mmoninfo.setInfocloseicon(mmonotheritemcloseiconid[i]);
	    		mmoninfo.setInfoopenicon(mmonotheritemopeniconid[i]);
	    		mmoninfo.setInfoInfoNoSupporticon(mmonotheritemnosupporticonid[i]);
	    		mmoninfo.setInfostate("0");
			  	monitorother.add(mmoninfo);
	        }
	        mitemadapter = new MonitorItemAdapter(this);
	    	mitemadapter.setData(monitorother);
	    	gdmonitorother.setAdapter(mitemadapter);
	    	
	    	// Starts the remote status request; its results reach mHandler from the callback.
	    	getCarMonitorStatusData();
	    }
	    
	  	//更新汽车仪表盘
	    private void refreshCarDashBoard(TrackStatusInfo trackStatusInfo) throws ParseException{
	    	// Remote dashboard update from one server sample. Each gauge reading becomes an angle,
	    	// floored at 0, and is animated from the gauge's last angle only when the angle
	    	// changed. The angle is then stored unclamped, while the 0..140 or 0..220 clamp is
	    	// applied inside the animation methods. A null reading leaves its gauge untouched.
	    	String mwatertemperature = trackStatusInfo.getMonwatertemp();//发动机温度
	    	if(isShowLog)
    			Log.v("refreshCarDashBoard", "refreshCarDashBoard0000"+mwatertemperature);
	    	aniset = new AnimationSet(true);
	    	if (mwatertemperature != null) {
				float currentwatertemp = Float.parseFloat(mwatertemperature); 
				if (currentwatertemp <= 0) {
					currentwatertemp = 0;
				}
				// One degree per unit of temperature, so a reading of 90 becomes an angle of 90.
				float fwatertemperature = currentwatertemp / 1.0f;
				if (lastwatertempradian != fwatertemperature) {
					startEngineTempAnimation(lastwatertempradian, fwatertemperature);
				}
				lastwatertempradian = fwatertemperature;
			}
	    	
	    	String mcarspeed = trackStatusInfo.getMoncarspeed();//车速
	    	if (mcarspeed != null) {
				float fcarspeed = Float.parseFloat(mcarspeed);
				if (fcarspeed <= 0) {
					fcarspeed = 0;
				}
				// Vehicle speed also maps one unit to one degree: 60 gives 60.
				if (lastcarspeedradian != fcarspeed) {
					startEngineMileageAnimation(lastcarspeedradian, fcarspeed);
				}
				lastcarspeedradian = fcarspeed;
			}
	    	
	    	String mrotatespeed = trackStatusInfo.getMonenginespeed();//转速
	    	if (mrotatespeed != null) {
				float currentwaterspeed = Float.parseFloat(mrotatespeed);
				if (currentwaterspeed <= 0) {
					currentwaterspeed = 0;
				}
				// 31.818182 is 7000 / 220, so 7000 becomes 220 degrees and 3500 becomes 110;
				// startEngineSpeedAnimation multiplies back by the same factor for the readout.
				float frotatespeed = currentwaterspeed / 31.818182f;//向右旋转（0~220），7000为最大转速
				if (lastrotatespeedradian != frotatespeed) {
					startEngineSpeedAnimation(lastrotatespeedradian,frotatespeed);
				}
				lastrotatespeedradian = frotatespeed;
			}

	    	if(isShowLog)
	    		Log.v("refreshCarDashBoard", "mwatertemperature:" + mwatertemperature + "mcarspeed:"+mcarspeed+"mrotatespeed:"+mrotatespeed);
	        //车载电压
	        if (trackStatusInfo.getMonvoltage() != null && (!trackStatusInfo.getMonvoltage().equals("null")) && (!trackStatusInfo.getMonvoltage().equals(""))) {
	        	// Voltage: the device value is used if it is non-null and neither "null" nor
	        	// empty. Otherwise the app-side value is used under the same test, and otherwise
	        	// the readout shows "---" with the unit hidden.
	        	tvmoncarvoltagevalue.setText(trackStatusInfo.getMonvoltage());
	            tvmoncarvoltageunit.setVisibility(View.VISIBLE);
	        } else if (trackStatusInfo.getAppmonvoltage() != null && (!trackStatusInfo.getAppmonvoltage().equals("null")) && (!trackStatusInfo.getAppmonvoltage().equals(""))) {
	        	tvmoncarvoltagevalue.setText("" + trackStatusInfo.getAppmonvoltage());
	            tvmoncarvoltageunit.setVisibility(View.VISIBLE);
	        } else {
	        	tvmoncarvoltagevalue.setText("---");
	            tvmoncarvoltageunit.setVisibility(View.GONE);
	        }
	        //剩余油量
	        if (trackStatusInfo.getMonremainoil() != null && (!trackStatusInfo.getMonremainoil().equals("null"))) {
	        	// Remaining fuel: an absolute amount is converted and shown with its unit. Failing
	        	// that, a percentage is shown with the percent suffix and the unit hidden; failing
	        	// both, "---". Here only null and "null" count as absent.
	        	tvmonremainoilunit.setVisibility(View.VISIBLE);
	        	tvmonremainoilvalue.setText(UnitUtils.oilVolumeConversion(trackStatusInfo.getMonremainoil()));
	        	
	        } else if (trackStatusInfo.getMonoilpercent() != null && (!trackStatusInfo.getMonoilpercent().equals("null"))) {
	        	tvmonremainoilunit.setVisibility(View.GONE);
	        	tvmonremainoilvalue.setText(trackStatusInfo.getMonoilpercent() + getString(R.string.car_monitor_oil_percent_unit));
	        } else {
	        	tvmonremainoilunit.setVisibility(View.GONE);
	        	tvmonremainoilvalue.setText("---");
	        }
	        //可用冲程
	        setRemainMileage(trackStatusInfo);	         
	        //累计里程
	        if (trackStatusInfo.getMonodometer() != null && (!trackStatusInfo.getMonodometer().equals("null"))) {
	        	// Total mileage is converted through UnitUtils and shown with its unit, or "---"
	        	// when absent.
	        	tvmonaddmileageunit.setVisibility(View.VISIBLE);
	        	tvmonaddmileagevalue.setText(UnitUtils.mileVolumeConversion(trackStatusInfo.getMonodometer()));
	        } else {
	        	tvmonaddmileageunit.setVisibility(View.GONE);
	        	tvmonaddmileagevalue.setText("---");
	        }
	    }
	    
	  	//更新汽车实时仪表盘
	    private void refreshRealTimeCarDashBoard(TrackStatusInfo trackStatusInfo){
	    	// Realtime dashboard update from one packet. Empty gauge readings become "0", so the
	    	// pointers return to rest instead of keeping their place, and every gauge is animated
	    	// on each call even when its value is unchanged. The readouts below follow the same
	    	// fallback order as refreshCarDashBoard.
	    	String mwatertemperature = trackStatusInfo.getMonwatertemp();//发动机温度
	    	if(isShowLog)
    			Log.v("refreshCarDashBoard", "refreshCarDashBoard0000"+mwatertemperature);
	    	if (CommonUtils.isEmpty(mwatertemperature)) {
	    		mwatertemperature="0";
			}
	    	startRealTimeEngineTempAnimation(mwatertemperature);
	    	
	    	String mcarspeed = trackStatusInfo.getMoncarspeed();//车速
	    	if (CommonUtils.isEmpty(mcarspeed)) {
	    		mcarspeed="0";
			}
	    	startRealTimeEngineMileageAnimation(mcarspeed);
	    	
	    	String mrotatespeed = trackStatusInfo.getMonenginespeed();//转速
	    	if (CommonUtils.isEmpty(mrotatespeed)) {
	    		mrotatespeed="0";
			}
	    	startRealTimeEngineSpeedAnimation(mrotatespeed);
	    	

	    	if(isShowLog)
	    		Log.v("refreshCarDashBoard", "mwatertemperature:" + mwatertemperature + "mcarspeed:"+mcarspeed+"mrotatespeed:"+mrotatespeed);
	        //车载电压
	        if (trackStatusInfo.getMonvoltage() != null && (!trackStatusInfo.getMonvoltage().equals("null")) && (!trackStatusInfo.getMonvoltage().equals(""))) {
	        	tvmoncarvoltagevalue.setText(trackStatusInfo.getMonvoltage());
	            tvmoncarvoltageunit.setVisibility(View.VISIBLE);
	        } else if (trackStatusInfo.getAppmonvoltage() != null && (!trackStatusInfo.getAppmonvoltage().equals("null")) && (!trackStatusInfo.getAppmonvoltage().equals(""))) {
	        	tvmoncarvoltagevalue.setText("" + trackStatusInfo.getAppmonvoltage());
	            tvmoncarvoltageunit.setVisibility(View.VISIBLE);
	        } else {
	        	tvmoncarvoltagevalue.setText("---");
	            tvmoncarvoltageunit.setVisibility(View.GONE);
	        }
	        //剩余油量
	        if (trackStatusInfo.getMonremainoil() != null && (!trackStatusInfo.getMonremainoil().equals("null"))) {
	        	tvmonremainoilunit.setVisibility(View.VISIBLE);
	        	tvmonremainoilvalue.setText(UnitUtils.oilVolumeConversion(trackStatusInfo.getMonremainoil()));
	        	
	        } else if (trackStatusInfo.getMonoilpercent() != null && (!trackStatusInfo.getMonoilpercent().equals("null"))) {
	        	tvmonremainoilunit.setVisibility(View.GONE);
	        	tvmonremainoilvalue.setText(trackStatusInfo.getMonoilpercent() + getString(R.string.car_monitor_oil_percent_unit));
	        } else {
	        	tvmonremainoilunit.setVisibility(View.GONE);
	        	tvmonremainoilvalue.setText("---");
	        }
	        //可用冲程
	        setRemainMileage(trackStatusInfo);	    
	        //累计里程
	        if (trackStatusInfo.getMonodometer() != null && (!trackStatusInfo.getMonodometer().equals("null"))) {
	        	tvmonaddmileageunit.setVisibility(View.VISIBLE);
	        	tvmonaddmileagevalue.setText(UnitUtils.mileVolumeConversion(trackStatusInfo.getMonodometer()));
	        } else {	
	        	tvmonaddmileageunit.setVisibility(View.GONE);
	        	tvmonaddmileagevalue.setText("---");
	        }
	    }
	    
	    
	    /**
	     * Picks the remaining range in this order: the range reported in the sample. Else, if
	     * remaining fuel is known, fuel divided by the sample's own average consumption, by the
	     * server average, or by a consumption estimated from the firstResult baseline. Else "---".
	     * The first two quotients are multiplied by 100 before rounding; the baseline quotient is
	     * not.
	     */
	    private void setRemainMileage(TrackStatusInfo trackStatusInfo){
	    	// 取从ap上取回的剩余行程数据
	        if (trackStatusInfo.getMonremaimileage() != null && (!trackStatusInfo.getMonremaimileage().equals("null"))) {
	        	tvmondrivingmileageunit.setVisibility(View.VISIBLE);
	        	tvmondrivingmileagevalue.setText(UnitUtils.mileVolumeConversion(trackStatusInfo.getMonremaimileage()));//可用里程
	        // 如果剩余行程无数据，则用剩余油量除以平均油耗计算行程，平均油耗取自数据、服务器或两次数据流的差值
	        } else if (trackStatusInfo.getMonremainoil() != null && (!trackStatusInfo.getMonremainoil().equals("null"))) {
	        	if (trackStatusInfo.getMonoilaverage()!=null && (!trackStatusInfo.getMonoilaverage().equals("null"))) {
					float curaverageoil = Float.parseFloat(UnitUtils.consumeVolumeConversion(trackStatusInfo.getMonoilaverage()));
					float curremainoil = Float.parseFloat(UnitUtils.oilVolumeConversion(trackStatusInfo.getMonremainoil()));
	        		tvmondrivingmileageunit.setVisibility(View.VISIBLE);
	        		// The quotient is scaled by 100 before it is rounded. Example: remaining 30
	        		// and average 8 give 3.75, which is shown as 375. Both inputs are
	        		// unit-converted before dividing.
	        		tvmondrivingmileagevalue.setText(UnitUtils.mileVolumeConversion(""+Math.round((curremainoil/curaverageoil)*100)));//可用里程
	        		if(isShowLog)
	        			Log.v("setRemainMileage", "setRemainMileage000:"+Math.round(curremainoil/curaverageoil)*100);
				}else if(!StringUtils.isEmpty(getAverageOilValue)){
					// Server average: the remaining fuel is used as received, without unit
					// conversion, and the quotient is again scaled by 100. Example: remaining 40
					// and average 8 give 5.0, passed on as 500 to the mileage conversion.
					float curaverageoil = Float.parseFloat(getAverageOilValue);
					float curremainoil = Float.parseFloat(trackStatusInfo.getMonremainoil());
					tvmondrivingmileageunit.setVisibility(View.VISIBLE);
					tvmondrivingmileagevalue.setText(UnitUtils.mileVolumeConversion(""+(Math.round((curremainoil/curaverageoil)*100))));//可用里程
					if(isShowLog)
	        			Log.v("setRemainMileage", "setRemainMileage000:"+Math.round((curremainoil/curaverageoil)*100));
				}else{
					
					// Baseline estimate, possible only after a baseline has been stored.
					// Consumption per distance is (fuel used now - fuel used then) / (mileage now
					// - mileage then). Example: baseline mileage 1000 with 50 used, current 1100
					// with 58, gives 8 / 100 = 0.08; with 40 remaining the range is round(40 /
					// 0.08) = 500.
					if(!isFirstReadDFDataStream && firstResult!=null && firstResult.size()>0){
						float curremainoil;
						String mFirstAddMileageNum,mCurAddMileageNum,mFirstOilNum,mCurOilNum;
						mFirstAddMileageNum = firstResult.get(0).getMonaddmileage();
						mCurAddMileageNum = trackStatusInfo.getMonaddmileage();
						
						mFirstOilNum = firstResult.get(0).getMonuseoilsum();
						mCurOilNum  = trackStatusInfo.getMonuseoilsum();
						float firstAddMileageNum,curAddMileageNum,firstOilNum,curOilNum,mAverageUseOil;
						if(!StringUtils.isEmpty(mFirstAddMileageNum) && !StringUtils.isEmpty(mCurAddMileageNum)
								&& !StringUtils.isEmpty(mFirstOilNum) && !StringUtils.isEmpty(mCurOilNum)){
							curremainoil = Float.parseFloat(trackStatusInfo.getMonremainoil());
							firstAddMileageNum = Float.parseFloat(mFirstAddMileageNum);
							curAddMileageNum =  Float.parseFloat(mCurAddMileageNum);
							firstOilNum = Float.parseFloat(mFirstOilNum);
							curOilNum = Float.parseFloat(mCurOilNum);
							mAverageUseOil = (curOilNum-firstOilNum)/(curAddMileageNum-firstAddMileageNum);
							if(isShowLog){
								Log.v("setRemainMileage", "setRemainMileage1111:"+curremainoil+":"+firstAddMileageNum+":"+curAddMileageNum);
								Log.v("setRemainMileage", "setRemainMileage2222:"+firstOilNum+":"+curOilNum+":"+mAverageUseOil);
							}
							
							// No fuel used since the baseline gives "---". A negative estimate
							// matches neither branch, so the previous range text stays.
							if(mAverageUseOil == 0){
								isFirstReadDFDataStream = false;
								tvmondrivingmileageunit.setVisibility(View.GONE);
								tvmondrivingmileagevalue.setText("---");
							}else if(mAverageUseOil > 0){
								tvmondrivingmileageunit.setVisibility(View.VISIBLE);
								tvmondrivingmileagevalue.setText(UnitUtils.mileVolumeConversion(""+Math.round(curremainoil/mAverageUseOil)));//可用里程
							}
						}else{
							// Any of the four accumulated values missing gives "---".
							isFirstReadDFDataStream = false;
							tvmondrivingmileageunit.setVisibility(View.GONE);
							tvmondrivingmileagevalue.setText("---");
						}
					}else{
						// No baseline yet: "---" until the remote callback has stored one.
						tvmondrivingmileageunit.setVisibility(View.GONE);
						tvmondrivingmileagevalue.setText("---");
					}
				}
	        } else {	
	        	// No range and no remaining fuel: "---".
	        	tvmondrivingmileageunit.setVisibility(View.GONE);
	        	tvmondrivingmileagevalue.setText("---");
	        }
	    }

	    /**
	     * Realtime temperature gauge. Float.parseFloat throws on a non-numeric string, so the
	     * reading must be numeric. It is floored at 0, both the last and the new angle are clamped
	     * to 0..140, and the pointer sweeps between them in 300 ms around a pivot at 82% of its
	     * height, the same pivot the remote temperature animation uses.
	     */
	    private void startRealTimeEngineTempAnimation(String mwatertemperature){
	    	float currentwatertemp = Float.parseFloat(mwatertemperature); 
			if (currentwatertemp <= 0) {
				currentwatertemp = 0;
			}
			float fwatertemperature = currentwatertemp / 1.0f;
			// A running animation is cleared first, so the new sweep starts from the clamped last
			// target angle, not from wherever the old sweep had reached.
			if (ivenginetemppoint.getAnimation() != null) {
				ivenginetemppoint.clearAnimation();
			}
			if (lastwatertempradian >= 140) {
				lastwatertempradian = 140;
	    	} else if (lastwatertempradian <= 0) {
	    		lastwatertempradian = 0;
	    	}
			if (fwatertemperature >= 140) {
				fwatertemperature = 140;
			} else if (fwatertemperature <= 0) {
				fwatertemperature = 0;
			}
			RotateAnimation temprotateAnimation = new RotateAnimation(lastwatertempradian, fwatertemperature, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.82f);
			temprotateAnimation.setDuration(300);
			
			// Fill before and after keep the pointer at the start angle before the sweep runs and
			// at the end angle once it finishes.
			temprotateAnimation.setFillEnabled(true);
			temprotateAnimation.setFillBefore(true);
			temprotateAnimation.setFillAfter(true);
			// The readout is set at once from the floored reading before clamping, so 150 shows
			// 150 after conversion while the pointer stops at 140.
			tvenginetempvalue.setText(UnitUtils.temperatureVolumeConversion(""+Math.round(currentwatertemp)));
			ivenginetemppoint.startAnimation(temprotateAnimation);
			// Stored clamped, so the next sweep starts inside the dial.
			lastwatertempradian = fwatertemperature;
	    }
	    
	    /**
	     * Realtime vehicle-speed gauge: the same steps as the temperature gauge, with a 0..220
	     * range, one degree per unit and a pivot at the pointer's center. Here the readout is
	     * written from the clamped value, so a reading of 250 shows as 220 after conversion.
	     */
	    private void startRealTimeEngineMileageAnimation(String mcarspeed){
	    	float fcarspeed = Float.parseFloat(mcarspeed);
			if (fcarspeed <= 0) {
				fcarspeed = 0;
			}
			if (ivenginemileagepoint.getAnimation() != null) {
				ivenginemileagepoint.clearAnimation();
			}
			if (lastcarspeedradian >= 220) {
				lastcarspeedradian = 220;
	    	} else if (lastcarspeedradian <= 0) {
	    		lastcarspeedradian = 0;
	    	}
			if (fcarspeed >= 220) {
				fcarspeed = 220;
			} else if (fcarspeed <= 0) {
				fcarspeed = 0;
			}
			RotateAnimation mileagerotateAnimation = new RotateAnimation(lastcarspeedradian, fcarspeed, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mileagerotateAnimation.setDuration(300);
			mileagerotateAnimation.setFillEnabled(true);
			mileagerotateAnimation.setFillBefore(true);
			mileagerotateAnimation.setFillAfter(true);
			tvenginemileagevalue.setText(UnitUtils.speedVolumeConversion("" + Math.round(fcarspeed)));
			ivenginemileagepoint.startAnimation(mileagerotateAnimation);
			lastcarspeedradian = fcarspeed;
	    }
	    
	    /**
	     * Realtime engine-speed gauge: the reading is divided by 31.818182 (7000 / 220) to get
	     * degrees, clamped to 0..220 and swept in 300 ms. The readout shows the floored reading
	     * itself, so 8000 shows 8000 while the pointer stops at 220.
	     */
	    private void startRealTimeEngineSpeedAnimation(String mrotatespeed){
	    	// 发动机转速 
			float currentwaterspeed = Float.parseFloat(mrotatespeed); 
			if (currentwaterspeed <= 0) {
				currentwaterspeed = 0;
			}
			float frotatespeed = currentwaterspeed / 31.818182f;//向右旋转（0~220），7000为最大转速
			if (ivenginespeedpoint.getAnimation() != null) {
				ivenginespeedpoint.clearAnimation();
			}
			if (lastrotatespeedradian >= 220) {
				lastrotatespeedradian = 220;
	    	} else if (lastrotatespeedradian <= 0) {
	    		lastrotatespeedradian = 0;
	    	}
			if (frotatespeed >= 220) {
				frotatespeed = 220;
			} else if (frotatespeed <= 0) {
				frotatespeed = 0;
			}
			RotateAnimation speedrotateAnimation = new RotateAnimation(lastrotatespeedradian, frotatespeed, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			speedrotateAnimation.setDuration(300);
			speedrotateAnimation.setFillEnabled(true);
			speedrotateAnimation.setFillBefore(true);
			speedrotateAnimation.setFillAfter(true);
			tvenginespeedvalue.setText("" + Math.round(currentwaterspeed));
			ivenginespeedpoint.startAnimation(speedrotateAnimation);
			lastrotatespeedradian = frotatespeed;
			
	    }
	    
	    /**
	     * Clamps an angle for one gauge: flag 0 to 0..140, flags 1 and 2 to 0..220; any other flag
	     * returns the value unchanged. Example: (0, 150) gives 140 and (1, -5) gives 0.
	     */
	    private float judgeAngleIsCorrect(int flag,float mValue){
	    	float mtempValue = mValue;
        	switch (flag) {
			case 0://0为温度
				if (mtempValue >= 140) {
					mtempValue = 140;
		    	} else if (mtempValue <= 0) {
		    		mtempValue = 0;
		    	}else{
		    		mtempValue = mValue;
		    	}
				break;
			case 1://1为车速
				if (mtempValue >= 220) {
					mtempValue = 220;
		    	} else if (mtempValue <= 0) {
		    		mtempValue = 0;
		    	}else{
		    		mtempValue = mValue;
		    	}
				break;
			case 2://2为转速
				if (mtempValue >= 220) {
					mtempValue = 220;
		    	} else if (mtempValue <= 0) {
		    		mtempValue = 0;
		    	}else{
		    		mtempValue = mValue;
		    	}
				break;
			default:
				break;
			}
			return mtempValue;
	    }
	    
	    //动画
	    private void startEngineTempAnimation(float mbegin, float mend){
	    	// Remote temperature gauge, called from refreshCarDashBoard with the stored and the
	    	// new angle. Any running animation is cleared, and both angles are clamped to 0..140.
	    	// On the first call after a reset the pointer is placed straight at the new angle and
	    	// the readout is set at once; later calls sweep over 9000 ms and leave the readout to
	    	// the listener.
	    	float begin = mbegin,end= mend;
	    	if (ivenginetemppoint.getAnimation() != null) {
				ivenginetemppoint.clearAnimation();
			}
	    	begin = judgeAngleIsCorrect(0,begin);
    	    end = judgeAngleIsCorrect(0,end);
	    	if(isTempAnimationFirstStart){
	    		// From end to end: no sweep, and fill-after holds the pointer at that angle.
	    		RotateAnimation temprotateAnimation = new RotateAnimation(end, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.82f);
		    	temprotateAnimation.setDuration(9000);
				temprotateAnimation.setFillEnabled(true);
				temprotateAnimation.setFillBefore(true);
				temprotateAnimation.setFillAfter(true);
				// end * 140 / 140 equals the clamped angle, since one degree is one unit of
				// temperature.
				float mfinishtemp = (end * (140 - 0) / 140);//140为最大温度
				tvenginetempvalue.setText(UnitUtils.temperatureVolumeConversion("" + Math.round(mfinishtemp)));
				// The pointer moves only in remote mode; otherwise only the readout changes.
				if(isChangToRemoteMonitor){
					aniset.addAnimation(temprotateAnimation);
					ivenginetemppoint.startAnimation(temprotateAnimation);
				}
	    		// Cleared even when the animation was not started, so the next call sweeps.
	    		isTempAnimationFirstStart = false;
	    	}else{
	    		RotateAnimation temprotateAnimation = new RotateAnimation(begin, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.82f);
		    	temprotateAnimation.setDuration(9000);
				temprotateAnimation.setFillEnabled(true);
				temprotateAnimation.setFillBefore(true);
				temprotateAnimation.setFillAfter(true);
	    		//温度变化显示
				temprotateAnimation.setAnimationListener(new Animation.AnimationListener() {
				     // Reads the unclamped mend, so a reading of 150 shows 150 at the end although
				     // the pointer stops at 140.
				     public void onAnimationEnd(Animation animation) {
				       float mfinishtemp = (mend * (140 - 0) / 140);//140为最大温度
				       if(isShowLog)
				    	   Log.v("setAnimationListener","NewTest001:"+ Math.round(mfinishtemp));
				       tvenginetempvalue.setText(UnitUtils.temperatureVolumeConversion("" + Math.round(mfinishtemp)));
				     }
				     public void onAnimationRepeat(Animation animation) {
				     }
				     // When the reading falls, the old value is shown from the start of the sweep
				     // until the end; when it rises, the readout keeps its current text until
				     // onAnimationEnd.
				     public void onAnimationStart(Animation animation) {
		   					float mrealvalue = mbegin,mendvalue = mend;
		   					mrealvalue = (mrealvalue * (140 - 0) / 140);
		   					mendvalue = (mendvalue * (140 - 0) / 140);
		   					if(mrealvalue > mendvalue){
		   						if(isShowLog)
		   							Log.v("setAnimationListener","NewTest:"+Math.round(mrealvalue));
		   						tvenginetempvalue.setText(UnitUtils.temperatureVolumeConversion("" + Math.round(mrealvalue)));
		   					}
				     }
				   });
				
				if(isChangToRemoteMonitor){
					aniset.addAnimation(temprotateAnimation);
					ivenginetemppoint.startAnimation(temprotateAnimation);
				}
	    	}
	    }
	    
	    /**
	     * Remote vehicle-speed gauge: the same pattern as the temperature gauge, with a 0..220
	     * clamp, a centered pivot and the speed itself as the readout, converted by UnitUtils.
	     */
	    private void startEngineMileageAnimation(float mbegin, float mend){
	    	float begin = mbegin,end = mend;
	    	if (ivenginemileagepoint.getAnimation() != null) {
	    		ivenginemileagepoint.clearAnimation();
	    	}
	    	begin = judgeAngleIsCorrect(1,begin);
    	    end = judgeAngleIsCorrect(1,end);
	    	if(isSpeedAnimationFirstStart){
	    		RotateAnimation mileagerotateAnimation = new RotateAnimation(end, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        	mileagerotateAnimation.setDuration(9000);
	        	mileagerotateAnimation.setFillEnabled(true);
	        	mileagerotateAnimation.setFillBefore(true);
	        	mileagerotateAnimation.setFillAfter(true);
	    		// mend is unclamped, so a speed above 220 shows its own value while the pointer
	    		// stops at 220.
	    		float mfinishmileage = mend;
				tvenginemileagevalue.setText(UnitUtils.speedVolumeConversion("" + Math.round(mfinishmileage)));
				if(isChangToRemoteMonitor){
					ivenginemileagepoint.startAnimation(mileagerotateAnimation);
				}
	        	isSpeedAnimationFirstStart = false;
	    	}else{
	    		RotateAnimation mileagerotateAnimation = new RotateAnimation(begin, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        	mileagerotateAnimation.setDuration(9000);
	        	mileagerotateAnimation.setFillEnabled(true);
	        	mileagerotateAnimation.setFillBefore(true);
	        	mileagerotateAnimation.setFillAfter(true);
	     	  	//车速变化监听
	        	mileagerotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			     public void onAnimationEnd(Animation animation) {		
			       float mfinishmileage = mend;
			       if(isShowLog)
			    	   Log.v("setAnimationListener","NewTest001:"+Math.round(mfinishmileage));
			       tvenginemileagevalue.setText(UnitUtils.speedVolumeConversion("" + Math.round(mfinishmileage)));
			     }
			     public void onAnimationRepeat(Animation animation) {
			     }
			     // The old speed is shown at the start only when the speed falls.
			     public void onAnimationStart(Animation animation) {
			    	float mrealvalue = mbegin,mendvalue = mend;
			    	if(mrealvalue > mendvalue){
						tvenginemileagevalue.setText(UnitUtils.speedVolumeConversion("" + Math.round(mrealvalue)));
					}
			     }
			   });
	        	
				if(isChangToRemoteMonitor){
					ivenginemileagepoint.startAnimation(mileagerotateAnimation);
				}
	    	}
	    }
	    
	    /**
	     * Remote engine-speed gauge. The angles arrive already divided by 31.818182, and the
	     * readout multiplies back by the same factor (7000 / 220).
	     */
	    private void startEngineSpeedAnimation(float mbegin, float mend){
	    	float begin = mbegin, end = mend;
	    	
	    	if (ivenginespeedpoint.getAnimation() != null) {
	    		ivenginespeedpoint.clearAnimation();
	    	}
	    	// Clamped with the speed flag, whose 0..220 range equals the engine-speed range.
	    	begin = judgeAngleIsCorrect(1,begin);
    	    end = judgeAngleIsCorrect(1,end);
    	    if(isRotateAnimationFirstStart){
    	    	RotateAnimation speedrotateAnimation = new RotateAnimation(end, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	    speedrotateAnimation.setDuration(9000);
        	    speedrotateAnimation.setFillEnabled(true);
        	    speedrotateAnimation.setFillBefore(true);
        	    speedrotateAnimation.setFillAfter(true);
        	    // Example: an angle of 110 shows 3500.
        	    float mfinishspeed = mend * 31.818182f;//角度换算回转速
        	    tvenginespeedvalue.setText("" + Math.round(mfinishspeed));
        	    if(isChangToRemoteMonitor){
        	    	ivenginespeedpoint.startAnimation(speedrotateAnimation);
        	    }
        	    isRotateAnimationFirstStart = false;
    	    }else{
    	    	RotateAnimation speedrotateAnimation = new RotateAnimation(begin, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        	    speedrotateAnimation.setDuration(9000);
        	    speedrotateAnimation.setFillEnabled(true);
        	    speedrotateAnimation.setFillBefore(true);
        	    speedrotateAnimation.setFillAfter(true);
        	    //转速变化监听
        	    speedrotateAnimation.setAnimationListener(new Animation.AnimationListener() {
				     public void onAnimationEnd(Animation animation) {
				       // mend is a float, so mend * 7000 / 220 is evaluated in float and matches
				       // the 31.818182 factor used elsewhere.
				       float mfinishspeed = (mend * 7000/220);
				       if(isShowLog)
				    	   Log.v("setAnimationListener","NewTest001:"+ Math.round(mfinishspeed));
				       tvenginespeedvalue.setText("" + Math.round(mfinishspeed));
				     }
				     public void onAnimationRepeat(Animation animation) {
				     }
				     // The old engine speed is shown at the start only when it falls.
				     public void onAnimationStart(Animation animation) {
				    	float mrealvalue = mbegin,mendvalue = mend;
				    	mrealvalue = (mrealvalue * 7000/220);
					    mendvalue = (mendvalue * 7000/220);
				    	if(mrealvalue > mendvalue ){
							tvenginespeedvalue.setText(""+ Math.round(mrealvalue));
						}
				     }
				   });
        	    if(isChangToRemoteMonitor){
        	    	ivenginespeedpoint.startAnimation(speedrotateAnimation);
        	    }
    	    }
	    }
	    
	  	//更新汽车灯光提醒
	    private void refreshCarLampState(TrackStatusInfo trackStatusInfo){
	    	//左转向灯
	    	showCarTurnLeftSig(trackStatusInfo.getMonturnleftlamp());
	    	//右转向灯
	    	showCarTurnRightSig(trackStatusInfo.getMonturnrightlamp());
	    	//前雾灯
	    	showCarFogLamp(trackStatusInfo.getMonfoglamp());
	    	//近光灯
	    	showCarDipheadLight(trackStatusInfo.getMondippedheadlamp());
	    	//远光灯
	    	showCarHightBeam(trackStatusInfo.getMonhighbeamlamp());
	    	//示宽灯
	    	showCarSideLamp(trackStatusInfo.getMonsidelamp());
	    }
    	 //车门状态
	    private void refreshCarDoorState(TrackStatusInfo trackStatusInfo){
        	// Each door indicator follows its own state; the back door also changes the car
        	// outline background.
        	showCarRightFrontdoor(trackStatusInfo.getMonrightfrontdoor());
        	showCarRightBackdoor(trackStatusInfo.getMonrightbackdoor());
        	showCarLeftFrontdoor(trackStatusInfo.getMonleftfrontdoor());
        	showCarLeftBackdoor(trackStatusInfo.getMonleftbackdoor());
        	showCarbackdoor(trackStatusInfo.getMonbackdoor());
	    }
    	//其它状态
	    private void refreshCarOtherState(TrackStatusInfo trackStatusInfo){
	        // The index must match the order of the grid tables. Each case copies one sample field
	        // into the matching grid item, and the adapter is notified once after all ten.
	        for(int i = 0 ; i < mmonotheritemname.length ;i++)
	        {
	        	switch(i){
	        	case 0://雨刮器状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonwindscreenwiper());
	        		break;
	        	case 1: //空调状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonaircondition());
	        		break;
	        	case 2://档位状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMongears());
	        		break;
	        	case 3://车锁状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMoncarlock());
	        		break;
	        	case 4://驻车状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonparking());
	        		break;
	        	case 5://危险灯状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonhazardlamp());
	        		break;
	        	case 6://制动灯状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonbrakelamp());
	        		break;
	        	// One fault item combines three lamps. It is null when all three are null, "1"
	        	// when any of ECM, ABS or SRS is "1", and "0" otherwise. Example: ECM "0" with ABS
	        	// "1" gives "1"; ECM "0" with ABS and SRS null gives "0".
	        	case 7://故障灯  发动机故障灯，防抱死故障灯，安全气囊故障灯
	        		if(trackStatusInfo.getMonecm() == null && trackStatusInfo.getMonabs()==null && trackStatusInfo.getMonsrs()==null){
	        			monitorother.get(i).setInfostate(null);
	        		}else{
		        		if( trackStatusInfo.getMonecm() != null && trackStatusInfo.getMonecm().equals("1")){
			        		monitorother.get(i).setInfostate("1");
		            	}else if( trackStatusInfo.getMonabs() != null &&trackStatusInfo.getMonabs().equals("1")){
		            		monitorother.get(i).setInfostate("1");
		            	}else if( trackStatusInfo.getMonsrs() != null &&trackStatusInfo.getMonsrs().equals("1")){
		            		monitorother.get(i).setInfostate("1");
		            	}else{
		            		monitorother.get(i).setInfostate("0");
		            	}
	        		}
	        		break;
	        	case 8://安全带状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonseatbelt());
	        		break;
	        	case 9://油门深度状态
	        		monitorother.get(i).setInfostate(trackStatusInfo.getMonaccelerator());
	        		break;
	        	default:
	        		break;
	        	}
	        }
	        mitemadapter.notifyDataSetChanged();
	    }
    	//更新汽车状态提醒
	    private boolean hasPlayedFaultRemindVoice = false,hasPlayedWatertempErrorRemindVoice = false,hasPlayedVoltageErrorRemindVoice = false,hasPlayedRotateSpeedErrorRemindVoice= false,
	    	hasPlayedOilLowRemindVoice = false,hasPlayedConsumeOilHighRemindVoice =false,hasPlayedUrgentSpeedRemindVoice= false,
	    	hasPlayedLightNoOpenRemindVoice = false,hasPlayedBreakNoReleaseRemindVoice= false,
	    	hasPlayedDoorNoCloseRemindVoice = false,hasPlayedDoorNoLockRemindVoice = false,hasPlayedBackBootNoCloseRemindVoice = false;
	    
	    private boolean hasPlayedNeutralTaxiingRemindVoice = false, hasPlayedNoEngagePNGearRemindVoice= false,
	    		hasPlayedOverSpeedRemindVoice = false,hasPlayedSeatbeltNoWearingRemindVoice = false;
	    
	  // N档滑行提醒计数，需连续上传2个数据周期
	    private int neutralTaxiingcount = 0;
	  // 非N档熄火提醒计数，需连续上传2个数据周期
	    private int noengagePNParkcount = 0;
	    private Time mcurtime = new Time();//初始化当前时间变量
	    
	    //语音提醒，事件码2456用于播放提醒文字
	    private void refreshStateRemind(TrackStatusInfo trackStatusInfo){
	        String mwatertemperature = trackStatusInfo.getMonwatertemp();//发动机温度
	        String mvoltage = trackStatusInfo.getMonvoltage();//电压
	        String mcarspeed = trackStatusInfo.getMoncarspeed();//车速
	        String mrotatespeed = trackStatusInfo.getMonenginespeed();//转速
	        String moilremain = trackStatusInfo.getMonremainoil();//剩余油量
	        String moilremainpercent = trackStatusInfo.getMonoilpercent();//剩余油量
	        String mhighbeamstate = trackStatusInfo.getMonhighbeamlamp();//远光灯状态
	        String mdippedheadlampstate = trackStatusInfo.getMondippedheadlamp();//近光灯状态  
	        String mbrakelamp = trackStatusInfo.getMonbrakelamp();  
	        
	        String mrightfrontdoorstate = trackStatusInfo.getMonrightfrontdoor();  //车门状态（右前门）
	        String mrightbackdoorstate = trackStatusInfo.getMonrightbackdoor(); //车门状态（右后门）
	        String mleftfrontdoorstate = trackStatusInfo.getMonleftfrontdoor(); //车门状态（左前门）
	        String mleftbackdoorstate = trackStatusInfo.getMonleftbackdoor(); //车门状态（左后门）
	        String mbackdoorstate = trackStatusInfo.getMonbackdoor(); //车门状态（后备箱门）
	        
	        String mcarlockstate = trackStatusInfo.getMoncarlock();             		       //车锁状态
	        String mcargearsstate = trackStatusInfo.getMongears();  						   //档位状态
	        String mcarparkingstate = trackStatusInfo.getMonparking();   					   //驻车状态
	        String mseatbeltstate = trackStatusInfo.getMonseatbelt();   	  				   //安全带状态
	        String macceleratorfootboarddepth = trackStatusInfo.getMacceleratorfootboarddepth(); //油门开度
	        
	        //故障灯
	        if(trackStatusInfo.getMonecm() != null && trackStatusInfo.getMonecm().equals("1") && !hasPlayedFaultRemindVoice){
	        	hasPlayedFaultRemindVoice = true;
	        	String str = getString(R.string.car_realtime_monitor_remind_fault);
	        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
            }else if(trackStatusInfo.getMonabs() != null &&trackStatusInfo.getMonabs().equals("1") && !hasPlayedFaultRemindVoice){
	        	hasPlayedFaultRemindVoice = true;
	        	String str = getString(R.string.car_realtime_monitor_remind_fault);
	        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
            }else if(trackStatusInfo.getMonsrs() != null &&trackStatusInfo.getMonsrs().equals("1") && !hasPlayedFaultRemindVoice){
	        	hasPlayedFaultRemindVoice = true;
	        	String str = getString(R.string.car_realtime_monitor_remind_fault);
	        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
            }else{
        		hasPlayedFaultRemindVoice = false;
	        }
	    	//水温报警
	        if(mwatertemperature != null){
	        	if(Float.parseFloat(mwatertemperature)>110 && !hasPlayedWatertempErrorRemindVoice){
		        	hasPlayedWatertempErrorRemindVoice = true;
		        	String str = getString(R.string.car_realtime_monitor_remind_watertemp_error);
		        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
	            }else{
	            	hasPlayedWatertempErrorRemindVoice = false;
	            }
	        }
	        //电压过电警报
	        if(mrotatespeed != null && mvoltage != null){
	        	float currotatespeed = Float.parseFloat(mrotatespeed);
		    	float curvoltage = Float.parseFloat(mvoltage);
	        	if(currotatespeed > 0  ){
			    	if((curvoltage>15 || curvoltage<12.5) && !hasPlayedVoltageErrorRemindVoice){
			        	hasPlayedVoltageErrorRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_voltage_error);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
			        }else{
			        		hasPlayedVoltageErrorRemindVoice = false;
			        }
	            }else if(currotatespeed == 0){
	        		if(curvoltage<11.5 && !hasPlayedVoltageErrorRemindVoice){
		            	hasPlayedVoltageErrorRemindVoice = true;
		            	String str = getString(R.string.car_realtime_monitor_remind_voltage_error);
		            	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
	            	}else{
	            		hasPlayedVoltageErrorRemindVoice = false;
	            	}
	        	}
	        }
	       //转速过高提醒
	        if(mrotatespeed != null){
	        	if(Float.parseFloat(mrotatespeed)>6000 && !hasPlayedRotateSpeedErrorRemindVoice){
		        	hasPlayedRotateSpeedErrorRemindVoice = true;
		        	String str = getString(R.string.car_realtime_monitor_remind_rotate_error);
		        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
	            }else{
	            	hasPlayedRotateSpeedErrorRemindVoice = false;
	            }
	        }
	        //油量报警
	        if(moilremain != null){
	        	if(Float.parseFloat(moilremain)<8 && !hasPlayedOilLowRemindVoice){
	            	hasPlayedOilLowRemindVoice = true;
	            	String str = getString(R.string.car_realtime_monitor_remind_oil_low);
	            	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
	            }else{
	            	hasPlayedOilLowRemindVoice = false;
	            }
	        }
	        if(moilremainpercent != null){
	        	if(Float.parseFloat(moilremainpercent)<12.5 && !hasPlayedOilLowRemindVoice){
		        	hasPlayedOilLowRemindVoice = true;
		        	String str = getString(R.string.car_realtime_monitor_remind_oil_low);
		        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
	            }else{
	            	hasPlayedOilLowRemindVoice = false;
	            }
	        }
	        //油耗过高（当转速>0，电压>0，油门开度>80%时，提示油耗过高
	        if(mrotatespeed != null && mvoltage != null && macceleratorfootboarddepth != null){
	        	float currotatespeed = Float.parseFloat(mrotatespeed);
		    	float curvoltage = Float.parseFloat(mvoltage);
		    	float curacceleratorfootboarddepth = Float.parseFloat(macceleratorfootboarddepth);
	        	if(currotatespeed > 0  && curvoltage > 0 && curacceleratorfootboarddepth>80 && !hasPlayedConsumeOilHighRemindVoice){
		        	hasPlayedConsumeOilHighRemindVoice = true;
		        	String str = getString(R.string.car_realtime_monitor_remind_consume_oil_high);
		        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        }else{
		        		hasPlayedConsumeOilHighRemindVoice = false;
		        }
	        }
	        
	      	
	        if(mrotatespeed != null && mvoltage != null ){
	        	float currotatespeed = Float.parseFloat(mrotatespeed);
		    	float curvoltage = Float.parseFloat(mvoltage);
	        	if(currotatespeed > 0  && curvoltage > 0 ){
	        		mcurtime.setToNow();//获取当前系统时间
		        	int mcurhour = mcurtime.hour;
			        //灯光打开提醒
		        	if(mhighbeamstate != null && mdippedheadlampstate !=null && 
		        			mhighbeamstate.equals("0") && mdippedheadlampstate.equals("0") && (mcurhour<=6 || mcurhour>=19)
		        			&& !hasPlayedLightNoOpenRemindVoice){
				        hasPlayedLightNoOpenRemindVoice = true;
				        String str = getString(R.string.car_realtime_monitor_remind_light_no_open);
				        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
			        }else{
			        	hasPlayedLightNoOpenRemindVoice = false;
			        }
		        	//制动状态
		        	if(mbrakelamp != null && mbrakelamp.equals("0") && !hasPlayedBreakNoReleaseRemindVoice){
		        		hasPlayedBreakNoReleaseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_brake_no_release);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
			        }else{
			        	hasPlayedBreakNoReleaseRemindVoice = false;
			        }
		        	//车门状态
		        	if(mrightfrontdoorstate != null && mrightfrontdoorstate.equals("0") && !hasPlayedDoorNoCloseRemindVoice){
		        		hasPlayedDoorNoCloseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_door_no_close);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else if(mrightbackdoorstate != null && mrightbackdoorstate.equals("0") && !hasPlayedDoorNoCloseRemindVoice){
		        		hasPlayedDoorNoCloseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_door_no_close);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else if(mleftfrontdoorstate != null && mleftfrontdoorstate.equals("0") && !hasPlayedDoorNoCloseRemindVoice){
		        		hasPlayedDoorNoCloseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_door_no_close);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else if(mleftbackdoorstate != null && mleftbackdoorstate.equals("0") && !hasPlayedDoorNoCloseRemindVoice){
		        		hasPlayedDoorNoCloseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_door_no_close);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else{
		        		hasPlayedDoorNoCloseRemindVoice = false;
		        	}
		        	//车锁状态
		        	if(mcarlockstate != null && mcarlockstate.equals("0") && !hasPlayedDoorNoLockRemindVoice){
		        		hasPlayedDoorNoLockRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_door_no_lock);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else{
		        		hasPlayedDoorNoLockRemindVoice = false;
		        	}
		        	//后备箱门
		        	if(mbackdoorstate != null && mbackdoorstate.equals("0") && !hasPlayedBackBootNoCloseRemindVoice){
		        		hasPlayedBackBootNoCloseRemindVoice = true;
			        	String str = getString(R.string.car_realtime_monitor_remind_back_boot_no_close);
			        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        	}else{
		        		hasPlayedBackBootNoCloseRemindVoice = false;
		        	}
		        	
		        	//N档滑行提醒，需连续上传2个数据周期
		        	if(mcargearsstate != null && mcargearsstate.equals("3") && !hasPlayedNeutralTaxiingRemindVoice){
		        		if(neutralTaxiingcount == 1){
			        		hasPlayedNeutralTaxiingRemindVoice = true;
				        	String str = getString(R.string.car_realtime_monitor_remind_neutral_taxiing);
				        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
			        	}else{
			        		hasPlayedNeutralTaxiingRemindVoice = false;
			        	}
			        	neutralTaxiingcount++;
		        	}else{
		        		neutralTaxiingcount = 0;
		        		hasPlayedNeutralTaxiingRemindVoice = false;
		        	}
		        	
	        	}else if(currotatespeed > 0  && curvoltage == 0 ){
	        		 // 发动机非N档熄火提醒，需连续上传2个数据周期
	        		if(mcargearsstate != null && mcargearsstate.equals("1") && mcargearsstate.equals("3") && mcarparkingstate.equals("0")
	        				&& !hasPlayedNoEngagePNGearRemindVoice){
		        		if(noengagePNParkcount == 1){
			        		hasPlayedNoEngagePNGearRemindVoice = true;
				        	String str = getString(R.string.car_realtime_monitor_remind_no_engage_PN_gear);
				        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
			        	}else{
			        		hasPlayedNoEngagePNGearRemindVoice = false;
			        	}
			        	noengagePNParkcount++;
		        	}else{
		        		noengagePNParkcount = 0;
		        		hasPlayedNoEngagePNGearRemindVoice = false;
		        	}
	        	}
	        }
	        
	        if((mcarspeed != null)){
	        	float curcarspeed = Float.parseFloat(mcarspeed);
	        	if(curcarspeed > 120 && curcarspeed < 180 && !hasPlayedOverSpeedRemindVoice){
	        		hasPlayedOverSpeedRemindVoice = true;
		        	String str = getString(R.string.car_realtime_monitor_remind_over_speed);
		        	Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});
		        }else{
		        	hasPlayedOverSpeedRemindVoice = false;
		        }
	        }
	        if(mvoltage != null && mseatbeltstate != null){
		        if(Float.parseFloat(mvoltage) > 0 && mseatbeltstate.equals("0") && !hasPlayedSeatbeltNoWearingRemindVoice){
		        	hasPlayedSeatbeltNoWearingRemindVoice = true;
			        String str = getString(R.string.car_realtime_monitor_remind_seatbelt_no_wearing);
			        Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2456, new Object[] {str});  
		        }else{
		        	hasPlayedSeatbeltNoWearingRemindVoice = false;
		        }
	        }
	    }
	    
	    
    /**
     * The back key releases the wake lock, then destroys and drops the realtime task. Every key,
     * back included, is then passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	powerUnLock();
            	GoloLog.v("getCarMonitorStatusData","onKeyDown");
            	if(monitoringTask != null)
            		monitoringTask.destroy();
            	monitoringTask = null;
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Counts status responses; only every second one is used (see the callback below).
     */
    private int mGetCarStatusNum = 0;
    /**
     * Starts the remote status request for serialno and, alongside it, a request for the server
     * average consumption. The manager is fetched again if it is null.
     */
    private void getCarMonitorStatusData(){
    	if (mTrackManager == null) {
            mTrackManager = TrackInterfaceManager.getInstance(this);
        }
    	getCarMonitorAvageOilData();
    	mTrackManager.getCarMonitorStatusData(serialno, new HttpResponseEntityCallBack<TrackStatusInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, TrackStatusInfo result){
            	GoloLog.v("getCarMonitorStatusData","getCarMonitorStatusData78787");
            	// Responses are used in pairs: the first, third and so on are ignored, and the
            	// second, fourth and so on are processed, after which the count restarts at 0.
            	mGetCarStatusNum++;
            	if(mGetCarStatusNum >= 2){
            		if(result != null && result.getMonmileageid() != null)
            			mcurrmileageid = result.getMonmileageid();
            		else
            			mcurrmileageid = null;
            		//获取第一组累计里程和油耗数据用于计算平均油耗
            	    if(isFirstReadDFDataStream){
            	    	// The first used response after a reset becomes the consumption baseline:
            	    	// the list is emptied, the sample added and the flag cleared. A null
            	    	// result stores nothing, so the next used response is tried again.
            	    	if(firstResult != null && firstResult.size()>0)
            	    		firstResult.clear();
            	    	
            	    	if(firstResult != null && result !=null){
            	    		firstResult.add(result);
            	    		isFirstReadDFDataStream = false;
            	    	}
            	    }
            		// Handed to mHandler, which draws it only in remote mode; result may be null
            		// here.
            		mHandler.sendMessage(mHandler.obtainMessage(CAR_GET_MONITOR_DATA_SUCESS,result));
            		mGetCarStatusNum = 0;
            	}
            }
        });
    }
    
    /**
     * Asks the server for average consumption, skipped when there is no manager or no serial.
     * stateCode 4 stores the result, 3 and 5 clear it, and any other code keeps the previous
     * value.
     */
    private void getCarMonitorAvageOilData(){
    	if (mTrackManager != null && !StringUtils.isEmpty(serialno)) {
    		mTrackManager.getAvageOilConsumptionData(serialno, new HttpResponseEntityCallBack<String>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, String result)
                {
                	if(stateCode == 4){
                		getAverageOilValue = result;
                	}else if(stateCode == 5 || stateCode == 3){
                		getAverageOilValue = "";
                	}
                	GoloLog.v("getCarMonitorAvageOilData","getCarMonitorAvageOilData010101:"+getAverageOilValue);
                }
               });
        }
       }
    
    Timer timer, mileagetimer ,speedtimer;
    /**
     * Returns the screen to its empty state. Pointer animations are cleared and the last angles
     * zeroed, lamps show not-supported icons, door indicators are hidden, the grid is rebuilt with
     * null states and a new adapter, and the readouts show 0 or "---". It changes views and angles
     * only, so callers set the mode flags themselves.
     */
    public void animationReset(){
    	TrackStatusInfo mymonitorinfo = new TrackStatusInfo();
    	mymonitorinfo.resetMonitorInfo();
    	if (timer != null) {
            timer.cancel();
            timer = null;
        }
    	if (mileagetimer != null) {
            mileagetimer.cancel();
            mileagetimer = null;
        }
    	if (speedtimer != null) {
            speedtimer.cancel();
            speedtimer = null;
        }
    	
        // 删除动画
        if (ivenginetemppoint.getAnimation() != null) {
        	// Clearing makes each pointer snap back to its layout angle.
        	ivenginetemppoint.clearAnimation();
        }
        if (ivenginemileagepoint.getAnimation() != null) {
        	ivenginemileagepoint.clearAnimation();
        }
        if (ivenginespeedpoint.getAnimation() != null) {
        	ivenginespeedpoint.clearAnimation();
        }
        
    	//用于标定当前参数
		lastwatertempradian = 0;
		// With the last angles at 0, the next sweep starts from rest.
		lastcarspeedradian = 0;
		lastrotatespeedradian = 0;
		
    	// Lamps get null, which selects the not-supported icons.
    	showCarTurnLeftSig(null);//左转向灯
        showCarTurnRightSig(null);//右转向灯
        showCarFogLamp(null);
        showCarDipheadLight(null);
        showCarHightBeam(null);
        showCarSideLamp(null);    	 //车门状态
        showCarbackdoor("0");
    	showCarRightFrontdoor("0");
    	showCarLeftFrontdoor("0");
    	showCarLeftBackdoor("0");
    	//其它状态
        if(monitorother != null && monitorother.size()>0)
        	monitorother.clear();
        // The same ten items as initData, but with a null state. The list is cleared first, so it
        // ends with exactly ten entries.
        for(int i = 0 ; i < mmonotheritemname.length ;i++)
        {
        	MonitorGridInfo mmoninfo = new MonitorGridInfo();
    	  	mmoninfo.setInfoname(getString(mmonotheritemname[i]));
    		mmoninfo.setInfocloseicon(mmonotheritemcloseiconid[i]);
    		mmoninfo.setInfoopenicon(mmonotheritemopeniconid[i]);
    		mmoninfo.setInfoInfoNoSupporticon(mmonotheritemnosupporticonid[i]);
    		mmoninfo.setInfostate(null);
		  	monitorother.add(mmoninfo);
        }
        mitemadapter = new MonitorItemAdapter(this);
		mitemadapter.setData(monitorother);
		gdmonitorother.setAdapter(mitemadapter);
		mitemadapter.notifyDataSetChanged();
    	//仪表盘复位
    	tvenginetempvalue.setText("0");
        tvenginemileagevalue.setText("0");
        tvenginespeedvalue.setText("0");
        tvmoncarvoltageunit.setVisibility(View.GONE);
        tvmondrivingmileageunit.setVisibility(View.GONE);
        tvmonremainoilunit.setVisibility(View.GONE);
        tvmonaddmileageunit.setVisibility(View.GONE);//累计里程单位
    	tvmoncarvoltagevalue.setText("---");
        tvmonremainoilvalue.setText("---");
        tvmondrivingmileagevalue.setText("---");
        tvmonaddmileagevalue.setText("---");
        
    }

	/**
	 * After showConnectgoloDialog has sent the user to WiFi settings in realtime mode, returning
	 * with WiFi connected repeats the password query under a progress dialog. If WiFi is still
	 * down, isConnectWifi stays set and the check runs again on the next resume. The wake lock is
	 * taken again because onPause released it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//允许连接wifi
		if(isChangToRealtimeMonitor && isConnectWifi){
			//wifi已连接时查询wifi密码
			if(NetworkUtil.getInstance(this).getConnectWIFI()){
				isConnectWifi = false;
				GoloProgressDialog.showProgressDialog(CarMonitorActivity.this, getResources().getString(R.string.connecting_golo_wifi));
				monitoringTask.queryWiFiPassword(map_serial_no);
			}
		}
		powerLock();
	}

    //判断是否显示左转向灯
    private void showCarTurnLeftSig(String isshow){
    	// Lamp state "1" selects the open icon, "0" the closed icon, and null or any other value
    	// the not-supported icon; the other lamp methods below follow the same rule.
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmonturnleftsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_left_turn_signal_open), null, null);
    		else if(isshow.equals("0"))
    			tvmonturnleftsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_left_turn_signal_close), null, null);
    		else
    			tvmonturnleftsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_left_turn_signal_nosup), null, null);
    	}else{
    		tvmonturnleftsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_left_turn_signal_nosup), null, null);
    	}
    } 
    
    //判断是否显示右转向灯
    private void showCarTurnRightSig(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmonturnrightsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_right_turn_signal_open), null, null);
    		else if(isshow.equals("0"))
    			tvmonturnrightsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_right_turn_signal_close), null, null);
    		else
    			tvmonturnrightsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_right_turn_signal_nosup), null, null);
    	}else{
    		tvmonturnrightsig.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_right_turn_signal_nosup), null, null);
    	}
    } 
    //判断是否显示前雾灯
    private void showCarFogLamp(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmonfoglamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_fog_lamp_open), null, null);
    		else if(isshow.equals("0"))
    			tvmonfoglamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_fog_lamp_close), null, null);
    		else
    			tvmonfoglamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_fog_lamp_nosup), null, null);
    	}else
    		tvmonfoglamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_fog_lamp_nosup), null, null);
    }
    //判断是否显示近光灯
    private void showCarDipheadLight(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmondipheadlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_dipped_headlight_open), null, null);
    		else if(isshow.equals("0"))
    			tvmondipheadlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_dipped_headlight_close), null, null);
    		else
    			tvmondipheadlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_dipped_headlight_nosup), null, null);
    	}else
    		tvmondipheadlight.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_dipped_headlight_nosup), null, null);
    }
    //判断是否显示远光灯
    private void showCarHightBeam(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmonhighbeam.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_high_beam_open), null, null);
    		else if(isshow.equals("0"))
    			tvmonhighbeam.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_high_beam_close), null, null);
    		else
    			tvmonhighbeam.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_high_beam_nosup), null, null);
    	}else
    		tvmonhighbeam.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_high_beam_nosup), null, null);
    }
    //判断是否显示示宽灯
    private void showCarSideLamp(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1"))
    			tvmonsidelamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_car_small_lamp_open), null, null);
    		else if(isshow.equals("0"))
    			tvmonsidelamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_car_small_lamp_close), null, null);
    		else
    			tvmonsidelamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_car_small_lamp_nosup), null, null);
    	}else
    		 tvmonsidelamp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.monitor_car_small_lamp_nosup), null, null);
    }
    
  //判断是否显示车门(后备箱，右前门，右后门，左前门，左后门)
    private void showCarbackdoor(String isshow){
    	// Back door "1" shows the back-door background and its indicator; any other value, or
    	// null, restores the plain background and hides the indicator.
    	if(isshow != null){
    		if(isshow.equals("1")){
    			ivcardoorback.setBackgroundResource(R.drawable.monitor_status_car_backdoor_bg);
    			tvbackdoor.setVisibility(View.VISIBLE);
    		}else if(isshow.equals("0")){
    			ivcardoorback.setBackgroundResource(R.drawable.monitor_status_cardoor_bg);
    			tvbackdoor.setVisibility(View.INVISIBLE);
    		}else{
    			ivcardoorback.setBackgroundResource(R.drawable.monitor_status_cardoor_bg);
    			tvbackdoor.setVisibility(View.INVISIBLE);
    		}
    	}else{
    		ivcardoorback.setBackgroundResource(R.drawable.monitor_status_cardoor_bg);
			tvbackdoor.setVisibility(View.INVISIBLE);
    	}
    }
    
    //判断是否显示车门(后备箱，右前门，右后门，左前门，左后门)
    private void showCarRightFrontdoor(String isshow){
    	// Side doors: only "1" makes the indicator visible. Any other value sets it INVISIBLE, so
    	// it keeps its layout space.
    	if(isshow != null){
    		if(isshow.equals("1")){
    			tvrightdoor1.setVisibility(View.VISIBLE);
    		}else if(isshow.equals("0")){
    			tvrightdoor1.setVisibility(View.INVISIBLE);
    		}else{
    			tvrightdoor1.setVisibility(View.INVISIBLE);
    		}
    	}else{
    		tvrightdoor1.setVisibility(View.INVISIBLE);
    	}
    }
    //判断是否显示车门(后备箱，右前门，右后门，左前门，左后门)
    private void showCarRightBackdoor(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1")){
    			tvrightdoor2.setVisibility(View.VISIBLE);
    		}else if(isshow.equals("0")){
    			tvrightdoor2.setVisibility(View.INVISIBLE);
    		}else{
    			tvrightdoor2.setVisibility(View.INVISIBLE);
    		}
    	}else{
    		tvrightdoor2.setVisibility(View.INVISIBLE);
    	}
    }
  //判断是否显示车门(后备箱，右前门，右后门，左前门，左后门)
    private void showCarLeftFrontdoor(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1")){
    			tvleftdoor1.setVisibility(View.VISIBLE);
    		}else if(isshow.equals("0")){
    			tvleftdoor1.setVisibility(View.INVISIBLE);
    		}else{
    			tvleftdoor1.setVisibility(View.INVISIBLE);
    		}
    	}else{
    		tvleftdoor1.setVisibility(View.INVISIBLE);
    	}
    }
  //判断是否显示车门(后备箱，右前门，右后门，左前门，左后门)
    private void showCarLeftBackdoor(String isshow){
    	if(isshow != null){
    		if(isshow.equals("1")){
    			tvleftdoor2.setVisibility(View.VISIBLE);
    		}else if(isshow.equals("0")){
    			tvleftdoor2.setVisibility(View.INVISIBLE);
    		}else{
    			tvleftdoor2.setVisibility(View.INVISIBLE);
    		}
    	}else{
    		tvleftdoor2.setVisibility(View.INVISIBLE);
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	  /**
	   * Creates the lock once and acquires it only if it is not held, so repeated calls from
	   * onCreate and onResume keep a single hold. ON_AFTER_RELEASE keeps the screen lit a little
	   * longer after release.
	   */
	  private void powerLock(){
		 if(wakeLock ==null)
          wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK| PowerManager.ON_AFTER_RELEASE, "CarMonitorLock");  
		 if(!wakeLock.isHeld())
		  wakeLock.acquire();  
	  }  
	  /**
	   * Releases the lock and drops the reference, so the next powerLock builds a new one; it is
	   * called from onPause and on the back key.
	   */
	  private void powerUnLock(){
		 if(wakeLock != null)
        	wakeLock.release();  
         wakeLock = null;
         wakeLock = null;
	  }
	  @Override
	  protected void onPause() {
		  // The lock is released before the base class pause handling.
		  powerUnLock();
		  super.onPause();
	  }

	/**
	 * Stops the remote request thread and clears both mode flags, which gate mHandler and the
	 * realtime callbacks. It then destroys the realtime task, re-arms the first-start flags, drops
	 * the baseline and resets the views. All of this runs before super.onDestroy.
	 */
	@Override
    @SuppressLint("NewApi")
	protected void onDestroy()
	{
		if(mTrackManager != null){
			mTrackManager.destoryThread();
			mTrackManager = null;
		}
		
		isChangToRemoteMonitor = false;
		isChangToRealtimeMonitor = false;
		
		if(monitoringTask != null)
			monitoringTask.destroy();
		monitoringTask = null;
		
        isTempAnimationFirstStart = true;
        isSpeedAnimationFirstStart = true;
        isRotateAnimationFirstStart = true;
        if(firstResult != null && firstResult.size()>0)
			firstResult.clear();
        firstResult = null;
		
        animationReset();
        
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
	}
	  
	/**
	 * Switches modes. Both branches take a new consumption baseline and restart the first-packet
	 * count. Index 0 stops the realtime task, re-arms the first-start jumps, resets the views and
	 * requests remote status again. Any other index stops the remote thread, resets the views and
	 * queries the WiFi password under a progress dialog that onSuccess or onConnectStatus
	 * dismisses.
	 */
	@Override
	protected void middleBtnClick(int index) {
		super.middleBtnClick(index);
		GoloLog.v("middleBtnClick","middleBtnClick"+index);
		isFirstReadDFDataStream = true;
		monitorNum= 0;
    	if(index == 0){
    		isChangToRealtimeMonitor = false;
        	isChangToRemoteMonitor = true;
        	isTempAnimationFirstStart = true;
    	    isSpeedAnimationFirstStart = true;
    	    isRotateAnimationFirstStart = true;
        	monitoringTask.stop();
    		animationReset();
    		getCarMonitorStatusData();
    	}else{
    		//进入实时更新是销毁车况定时刷新
    		if(mTrackManager != null)
    			mTrackManager.destoryThread();
    		
    		// Realtime mode: the flags are switched before the reset and the query, so mHandler
    		// drops any remote response still on its way.
    		isChangToRealtimeMonitor = true;
    		isChangToRemoteMonitor = false;
    		
    		//进入实时监测时将车况指标重置
    		animationReset();
    		
    		GoloProgressDialog.showProgressDialog(CarMonitorActivity.this, getResources().getString(R.string.connecting_golo_wifi));
    		monitoringTask.queryWiFiPassword(map_serial_no);
    	}
	}
	
	/**
	 * Realtime packet from CarMonitoringTask, handled only in realtime mode or during first entry.
	 * cmdCode 2 carries data, which is merged through carMonitorDeal and drawn on the dashboard,
	 * lamps, doors and grid. For cmdCode 4, errorCode 24 shows the connector-not-supported toast,
	 * except on first entry.
	 */
	@Override
	public void onSuccess(TrackStatusInfo result) {
		GoloProgressDialog.dismissProgressDialog(this);
		if(isChangToRealtimeMonitor || isFirstEnter){
			if(result != null){
				result.getErrorCode();
				int cmdCode = result.getCmdCode();
				
				if(cmdCode == 2){//实时数据
					TrackStatusInfo trackStatusInfo = result;
					if(trackStatusInfo != null){
						// monitorNum is 0 for the first packet after a reset or a connection
						// failure; that is when carMonitorDeal is called with true.
						if(monitorNum > 0){
							trackStatusInfo =  carMonitorDeal.updateCurrentCarMonitor(trackStatusInfo,false);
						}else{
							trackStatusInfo =  carMonitorDeal.updateCurrentCarMonitor(trackStatusInfo,true);
						}
						//处理车辆动态指标实时指示情况
						refreshRealTimeCarDashBoard(trackStatusInfo);
						//处理车辆灯光指标
						refreshCarLampState(trackStatusInfo);
						//处理车辆门状态指标
						refreshCarDoorState(trackStatusInfo);
						//处理车辆其它状态指标
						refreshCarOtherState(trackStatusInfo);
						monitorNum++;
					}
				}else if(cmdCode == 4){
					TrackStatusInfo trackStatusInfo = result;
					if(trackStatusInfo.getErrorCode() == 24 && !isFirstEnter){
						Toast.makeText(CarMonitorActivity.this, getResources().getString(R.string.connector_not_support), Toast.LENGTH_SHORT).show();
					}
					
					// First entry with a cmdCode 4 reply: the screen switches itself to realtime
					// by selecting the realtime button, stopping the remote thread and resetting
					// the views. This matches middleBtnClick for index 1, except that the password
					// is not queried again.
					if(isFirstEnter){
						centerBtnStyleChanged(false);
						
						//进入实时更新是销毁车况定时刷新
			    		if(mTrackManager != null)
			    			mTrackManager.destoryThread();
			    		
			    		isChangToRealtimeMonitor = true;
			    		isChangToRemoteMonitor = false;
			    		
			    		//进入实时监测时将车况指标重置
			    		animationReset();
					}
					// Any cmdCode 4 reply ends first entry, so later callbacks are handled only in
					// realtime mode.
					isFirstEnter = false;
				}
			}
		}
	}
	
	/**
	 * Connection report from CarMonitoringTask, handled only in realtime mode or during first
	 * entry. 0 starts monitoring, 1000 shows a failure toast, and -1 offers the WiFi settings
	 * dialog except on first entry. For 1000 and -1, readings already shown are replaced by an
	 * empty sample and the packet count restarts, so the next packet counts as the first.
	 */
	@Override
	public void onConnectStatus(int statusCode, String msg) {
		GoloProgressDialog.dismissProgressDialog(this);
		
		if(isChangToRealtimeMonitor || isFirstEnter){
			GoloLog.d("golo","code : "+statusCode,null);
			if(statusCode == 0){//连接成功
				monitoringTask.startCarMonitoring();
			}else if(statusCode == 1000){//获取数据失败
				Toast.makeText(this, getResources().getString(R.string.get_carmonitor_data_failed), Toast.LENGTH_SHORT).show();
				if(monitorNum > 0){//已显示过实时数据时清空当前数值
					TrackStatusInfo mymonitorinfo = new TrackStatusInfo();
					refreshRealTimeCarDashBoard(mymonitorinfo);
					refreshCarLampState(mymonitorinfo);
					refreshCarDoorState(mymonitorinfo);
					refreshCarOtherState(mymonitorinfo);
				}
				monitorNum = 0;
			}else if(statusCode ==-1){//连接失败
				if(monitorNum > 0){//已显示过实时数据时清空当前数值
					TrackStatusInfo mymonitorinfo = new TrackStatusInfo();
					refreshRealTimeCarDashBoard(mymonitorinfo);
					refreshCarLampState(mymonitorinfo);
					refreshCarDoorState(mymonitorinfo);
					refreshCarOtherState(mymonitorinfo);
				}	
				monitorNum = 0;
				//如果是第一次进入则不弹框
				if(!isFirstEnter)
					showConnectgoloDialog();
				
				// A failed connection also ends first entry, so afterwards the realtime callbacks
				// are ignored unless realtime mode is chosen.
				isFirstEnter = false;
				
			}
		}
	}

	/**
	 * Non-cancelable dialog asking the user to join the device WiFi. Confirm opens the system WiFi
	 * settings and sets isConnectWifi, which onResume checks on return; cancel and close do
	 * nothing.
	 */
	private void showConnectgoloDialog(){
		SuggestedDialog dialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener()
		{
			@Override
			public void onSumit(int index)
			{
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(intent);
                isConnectWifi = true;
			}
			@Override
			public void onClose()
			{
			}

            @Override
            public void onCancel()
            {
            }
		});
		dialog.setCancelable(false);
		dialog.show();
		dialog.setCancelButton(getResources().getString(R.string.gre_cancel));
		dialog.setSubmitButton(getResources().getString(com.renvenix.golo3.business.R.string.confirm),0);
		dialog.setTitle(getResources().getString(R.string.please_connect_golo_wifi));
	}

    /**
     * Title-bar back: the base class runs first, then the realtime task is destroyed and dropped;
     * the wake lock is left to onPause.
     */
    @Override
    protected void leftClick(){
    	super.leftClick();
    	GoloLog.v("getCarMonitorStatusData","leftClick");
    	if(monitoringTask != null)
    		monitoringTask.destroy();
    	monitoringTask = null;
    }

   /**
    * Range and total mileage share the mileage unit, and remaining fuel uses the oil unit.
    */
   private void setUnitStandard() {
       tvmondrivingmileageunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
       tvmonaddmileageunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
       tvmonremainoilunit.setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
    }

}
