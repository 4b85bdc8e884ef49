/*
 * Runs the trip screen over a Bluetooth diagnostic link. Once Bluetooth is on, it makes sure a
 * local diagnostic SQLite file exists, downloading it when the stored version is missing or stale,
 * then registers the scan receiver, scans, and connects through ChatController. Incoming bytes
 * reach MyHandler, become a hex string, and are dispatched by paseDataString on a four-character
 * command code. Data-stream frames are decoded against the database for display while speeding
 * events are counted. Trip-end frames are decoded, shown, uploaded, and the trip list is then
 * refetched. The presenter expects turnBle first, then onResult, whose OK branch runs getDB,
 * regist and findDivecs in that order.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import common.KvProvider;
import common.UserInfoManager;
import common.bluetooth.BlueToothConnector;
import common.bluetooth.BlueToothController;
import common.bluetooth.ChatController;
import common.utils.Cal2Utitis;
import common.utils.CommandUtil;
import common.utils.DateUtil;
import common.utils.UrlUtil;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseSystemEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.DataStreamSqlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.StrokeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.StrokeUploadEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.TravelEntity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.TravelActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.DataStreamPartAdapter;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.TravelAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import twitter4j.JSONArray;
import twitter4j.JSONException;
import twitter4j.JSONObject;

/**
 * Implements BlueToothConnector.CallBack, so the scan results arrive here: finding, finish_found
 * and finish_notfound. Those results feed connect, and the view is updated through mRootView.
 */
@ActivityScope
public class TravelPresenter extends BasePresenter<TravelContract.Model,TravelContract.View> implements BlueToothConnector.CallBack {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private BlueToothController mController = new BlueToothController();
    private Gson gson;
    private final static int REQUEST_CODE=0;
    /**
     * Stays null until getDB finds an up-to-date file or downloadDB succeeds. A data-stream frame
     * that arrives before then fails inside anlyDataStream, and the catch in getDataStream absorbs
     * it.
     */
    private SQLiteDatabase db1=null;
    private BlueToothConnector blueToothConnector;
    private boolean registered;
    private String path;
    /**
     * Passed to ChatController in connect, so connection, read and error messages from the chat
     * come back through MyHandler.
     */
    private Handler mUIHandler=new MyHandler();
    /**
     * maps keeps the latest raw hex value for each of the three stream ids that getDataStream
     * keeps. comMap receives a copy after every frame and is what anlyDataStream reads, so an id
     * absent from a frame keeps its previous value.
     */
    private Map<String, String> maps=new HashMap<>();
    private Map<String, String> comMap=new HashMap<>();
    private List<DataStreamSqlEntity> dataStreamList=new ArrayList<>();
    private Cursor cursor=null;
    private String db_ulr;
    private String db_url_ver;
    private List<TravelEntity> mTravelList=new ArrayList<>();
    private DefaultAdapter adapter;
    private DefaultAdapter ad_dataStream;
    /**
     * Keep-alive timer and its task from connect. A new connect cancels the old timer, and
     * onDestroy cancels both.
     */
    private Timer t;
    private TimerTask task;
    /**
     * Number of times the 0x030b stream crossed from at or below speed to above it. uploadStroke
     * sends it with the trip and resets it after the post answers.
     */
    private int speeding_count=0;
    /**
     * The initial 110 is replaced in the constructor by the stored over_speed preference.
     */
    private int speed=110;
    /**
     * Seven-byte time payload last built by fixTime.
     */
    private byte[] correct;
    /**
     * Previous 0x030b value, so a sustained high speed counts as a single speeding event.
     */
    private double lastSpeed;
    private KvProvider kvProvider;
    private boolean isCheck=false;
    private List<BaseSystemEntity.DataStreamBean> dataStreamBeanList=new ArrayList<>();
    /**
     * Trip id of the last trip sent to the server. uploadStroke skips a trip whose id matches it.
     */
    private String lastId="";
    /**
     * Parallel to TRIP_UNIT: entry i of one pairs with entry i of the other, and uploadStroke
     * chooses each value by that same index, so all three must keep the same order of twelve
     * entries.
     */
    private static final String[] TRIP_KEY = {UiUtils.getString(R.string.stroke_type), UiUtils.getString(R.string.trip_id), UiUtils.getString(R.string.trip_time_consuming), UiUtils.getString(R.string.trip_end_time), UiUtils.getString(R.string.trip_mileage), UiUtils.getString(R.string.sharp_turn_count), UiUtils.getString(R.string.fuel_consumption), UiUtils.getString(R.string.rapid_acceleration_count), UiUtils.getString(R.string.rapid_deceleration_count), UiUtils.getString(R.string.idle_speed_count), UiUtils.getString(R.string.idle_speed_time_total), UiUtils.getString(R.string.speed_cout)};
    /**
     * Units match the scaling in uploadStroke: seconds for duration and idle time, km for mileage
     * after division by 100, and L for fuel after division by 100.
     */
    private static final String[] TRIP_UNIT = {"", "", "s", "", "km", "", "L", "", "", "", "s", ""};
    @Inject
    public TravelPresenter(TravelContract.Model model, TravelContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        blueToothConnector = BlueToothConnector.getInstance();
        blueToothConnector.setCallBack(this);
        // The callback is cleared again in onDestroy.

        speed = DataHelper.getIntergerSF(mApplication, "over_speed");
        kvProvider = new KvProvider(mApplication);

    }

    //获取历程列表
    public void getTraveList() {
        // Fetches the first page of five trips for the stored serial number and replaces the
        // adapter on success. Errors are ignored, and a response whose code is not "0" leaves the
        // list empty, because it was cleared first.
        mTravelList.clear();
        Map<String, String> map = new HashMap<>();
        map.put("serial_number", DataHelper.getStringSF(mApplication, "serialNo"));
        map.put("page", "1");
        map.put("size", "5");
        mModel.getTravelList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        JSONObject object = new JSONObject(o);

                        try {
                            String code =object.getString("code");
                            if("0".equals(code)){
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    TravelEntity entity = new TravelEntity();
                                    // The duration arrives as seconds and is turned into text such
                                    // as "1h3min" by formatDateTime.
                                    int value = Integer.parseInt(jsonObject.getJSONObject("trip_time_consuming").getString("value"));
                                    String s = formatDateTime(value);
                                    entity.setTrip_time_consuming(s);
                                    JSONObject j = jsonObject.getJSONObject("rapid_acceleration_count");
                                    entity.setRapid_acceleration_count(j.getString("value") + j.getString("unit"));
                                    j = jsonObject.getJSONObject("rapid_deceleration_count");
                                    entity.setRapid_deceleration_count(j.getString("value") + j.getString("unit"));
                                    j = jsonObject.getJSONObject("trip_end_time");
                                    // Drops the first five characters and the last three, so a
                                    // value shaped "YYYY-MM-DD hh:mm:ss" is shown as "MM-DD
                                    // hh:mm".
                                    entity.setTrip_end_time(j.getString("value").substring(5, j.getString("value").length() - 3));
                                    j = jsonObject.getJSONObject("overspeed_count");
                                    entity.setOverspeed_count(j.getString("value") + j.getString("unit"));
                                    mTravelList.add(entity);
                                }
                                adapter = new TravelAdapter(mTravelList);
                                mRootView.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //格式化时间
    public static String formatDateTime(long mss) {
        // Takes seconds. Whole days are dropped by the modulo, and any leftover seconds round the
        // minutes up. For example, 3725 s gives 1 h, 2 min and 5 s, so "1h3min"; 120 s gives
        // "2min"; 30 s gives "1min"; 90000 s keeps only 1 h and gives "1h0min".
        String DateTimes = null;
        long hours = mss%(60*60*24 )/(60*60);
        long minutes = (mss%(60*60))/60;
        long seconds = mss % 60;
        if (hours>0){
            if (seconds>0) {
                DateTimes=hours + "h" + (minutes + 1) + "min";
            }else {
                DateTimes = hours + "h" + minutes + "min";
            }
        } else{
            if(minutes>0){
                if (seconds > 0) {
                    DateTimes = (minutes + 1) + "min";
                } else {
                    DateTimes = minutes + "min";
                }
            }else {
                DateTimes = "1min";
            }
        }
        return DateTimes;
    }

    //校准时间
    public void fixTime(){
        // Builds the current date and time in UTC and sends it to the device with command 0x21
        // 0x01. The device's answer arrives as code "6101" in paseDataString, where a "00" status
        // is logged.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MILLISECOND, - cal.get (Calendar.ZONE_OFFSET));
        Long timeStampUTC = cal.getTimeInMillis();
        Long timeStamp=new Date().getTime();
        // Subtracting ZONE_OFFSET moves cal back by the local offset, so the difference is that
        // offset. At UTC+8 it is 28800000 ms, giving 8. Integer division keeps whole hours only.
        Long timeZone=((timeStamp-timeStampUTC)/(1000*60*60));
        Date date=new Date();
        SimpleDateFormat hour=new SimpleDateFormat("HH");
        SimpleDateFormat min=new SimpleDateFormat("mm");
        SimpleDateFormat sec=new SimpleDateFormat("ss");
        String curyy = DateUtil.getCurrentYear();
        String curmm = DateUtil.getCurrentMonth();
        String curdd = DateUtil.getCurrentDay();
        String hh=hour.format(date);
        String mm=min.format(date);
        String ss=sec.format(date);
        Log.d(TAG, "fixTime() returned: "+curyy+":"+curmm+":"+curdd+"  "+hh+":"+mm+":"+ss);
        Calendar utcCal = Calendar.getInstance();
        utcCal.setTime(date);
        // The local time is shifted back by the zone offset, e.g. 10 at UTC+8 becomes 2, and the
        // date rolls over with it. Minutes and seconds stay local.
        utcCal.add(Calendar.HOUR_OF_DAY, -timeZone.intValue());
        // The year goes out as the count of years since 1970 and the month as 1 to 12, because
        // Calendar months start at 0.
        int year=utcCal.get(Calendar.YEAR)-1970;
        int mon=utcCal.get(Calendar.MONTH)+1;
        int day=utcCal.get(Calendar.DAY_OF_MONTH);
        int h=utcCal.get(Calendar.HOUR_OF_DAY);
        int m=Integer.parseInt(mm);
        int s=Integer.parseInt(ss);
        // Byte order is year, month, day, hour, minute, second, then a trailing 0.
        correct = new byte[]{(byte) year,(byte) mon,(byte) day,(byte) h,(byte) m,(byte)s,(byte) 0};
        CommandUtil.sendCommonCmd((byte) 0x21, (byte) 0x01,correct);
    }


    /**
     * Frame layout in hex characters: 0–3 hold a two-byte length (for example "0012" gives 18),
     * 4–5 hold a command id byte, 6–9 hold the four-character code, and 10 onward hold the
     * payload. Frames shorter than 15 characters and unknown codes are ignored.
     */
    private void paseDataString(String data){
        if(data.length()>= 15){
            int length;
            int hh = Integer.parseInt(data.substring(0, 2),16);
            int ll = Integer.parseInt(data.substring(2, 4),16);
            length=hh*256+ll;
            String temp = data.substring(6,10);
            switch (temp){
                case "6101":
                    if("00".equals(data.substring(10,12))){
                        Log.d(TAG, "校准时间成功" );

                    }
                    break;
                case "6105":
                    if(length!=0) {
                        // The version text runs from character 10 up to (length + 1) * 2. With
                        // length 18, that is characters 10 to 37.
                        DataHelper.SetStringSF(mApplication, "firmware_version", CommandUtil.parseDpuString(data.substring(10, (length + 1) * 2)));
                        Log.d(TAG, "dpuVersion: " + CommandUtil.parseDpuString(data.substring(10, (length + 1) * 2)));
                    }
                    break;
                case "6f02":
                    getDataStream(data);
                    break;
                case "6f08":
                    Log.d(TAG, "行程数据流 " +data);
                    // Payload byte 01 is answered with 2f48 carrying 01. Byte 03 is answered with
                    // 2f48 carrying 03, echoing the frame's own command id, and the trip record is
                    // then decoded.
                    if("01".equals(data.substring(10,12))){
                        byte[] content={0x01};
                        CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x48,content);
                        Log.d("lee__", "行程开始");

                    }
                    if("03".equals(data.substring(10,12))){
                        byte[] content={0x03};
                        int cmdId = Integer.parseInt(data.substring(4, 6), 16);
                        CommandUtil.sendCommonCmd((byte) cmdId, (byte) 0x2f, (byte) 0x48,content);
                        getStroke(data);
                        Log.d("lee__", "行程结束");
                    }

                    break;
                case "6f07":
                    // 6f07 gets a 2f47 reply with no payload.
                    CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x47, null);
                    break;
            }

        }

    }

    //获取数据流指令
    private void getDataStream(String data){
        // Characters 10–13 give the entry count as two bytes. Each entry takes 12 hex characters,
        // so a count of 3 hands characters 14 to 50 to the parser. Only ids 0305, 030b and 0300
        // are kept. Any failure, such as a short frame, bad hex or a database that is not open, is
        // printed, and the view is not updated.
        try {
            int mm = Integer.parseInt(data.substring(10, 12), 16);
            int nn = Integer.parseInt(data.substring(12, 14), 16);
            int count=mm*256+nn;

            if(count!=0) {
                Map<String, String> map = CommandUtil.parseDataStreamString(data.substring(14,14+count*12));
                Set<Map.Entry<String, String>> entries = map.entrySet();
                for (Map.Entry<String, String> tmp : entries) {
                    if("0305".equals(tmp.getKey())||"030b".equals(tmp.getKey())||"0300".equals(tmp.getKey())) {
                        maps.put(tmp.getKey(), tmp.getValue());
                    }
                }
                comMap.putAll(maps);
                dataStreamList = anlyDataStream(comMap);
                Date date = new Date();
                date.getTime();
                // A new adapter is created for every frame, and it is built from the whole comMap
                // rather than just the new entries.
                ad_dataStream = new DataStreamPartAdapter(dataStreamList);
                mRootView.setDataStream(ad_dataStream);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the receiver only if regist ran, and clears the scan callback before the base
     * teardown. It then closes the last cursor, cancels the keep-alive task and timer, and stops
     * the chat.
     */
    @Override
    public void onDestroy() {
        if (registered) blueToothConnector.unregisterReceiver(mApplication);
        blueToothConnector.setCallBack(null);
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;

        if (cursor!=null){
            cursor.close();
        }
        if(task!=null){
            task.cancel();
            task=null;
        }
        if (t!=null) {
            t.purge();
            t.cancel();
            t = null;
        }
        ChatController.getInstance().stopChat();
        kvProvider=null;
    }
    /**
     * Called while scanning; shows the loading state if the view is still attached.
     */
    @Override
    public void finding() {
        if (mRootView!=null) {
            mRootView.showLoading();
        }
    }

    /**
     * A found device is connected at once, which also starts the keep-alive timer.
     */
    @Override
    public void finish_found(BluetoothDevice device) {
        connect(device);

    }
    //连接蓝牙Service
    private void connect(BluetoothDevice device){
        // The 2f07 command carrying 12 02 08 09 is sent once right after starting the chat. The
        // timer then repeats 2f07 with no payload, first at once and then every 20000 ms, until
        // onDestroy or the next connect cancels it.
        ChatController.getInstance().startChatWith(device, mController.getAdapter(), mUIHandler);
        CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x07, new byte[]{0x12, 0x02, 0x08, 0x09});
        if (t!=null) {
            t.cancel();
        }
        t = new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x07, null);
            }
        };
        t.schedule(task, 0, 20000);
    }

    /**
     * The scan ended without a device, so loading is hidden and the view's dialog is shown.
     */
    @Override
    public void finish_notfound() {
        if (mRootView!=null) {
            mRootView.hideLoading();
            mRootView.showdialog();
        }
    }

    /**
     * Asks for Bluetooth to be enabled under REQUEST_CODE. The outcome must be passed back through
     * onResult.
     */
    public void turnBle(TravelActivity travelActivity){
        mController.turnOnBlueTooth(travelActivity,REQUEST_CODE);
    }

    /**
     * Other request codes are ignored, and a refusal closes the screen. getDB may only start an
     * asynchronous download, so scanning, and even a connection, can begin before db1 is open.
     */
    public void onResult(int requestCode, int resultCode) {
        if(requestCode==REQUEST_CODE){
            if(resultCode!=Activity.RESULT_OK){
                mRootView.killMyself();
            }else{
                getDB();
                regist();
                findDivecs();
            }
        }
    }
    /**
     * The flag lets onDestroy unregister only a receiver that was actually registered.
     */
    private void regist(){
        blueToothConnector.registerBluetoothReceiver(mApplication);
        registered = true;
    }
    /**
     * Downloads when either version string is empty, when the two differ, or when Diag.sqlite is
     * missing from the external cache directory. Otherwise it opens the existing file.
     */
    private void getDB(){
        path = mApplication.getExternalCacheDir() + File.separator;
        File dbFile=new File(path+"Diag.sqlite");
        db_ulr = DataHelper.getStringSF(mApplication, "db_url");
        String db_local_ver = DataHelper.getStringSF(mApplication, "db_local_ver");
        db_url_ver = DataHelper.getStringSF(mApplication, "db_url_ver");
        if (TextUtils.isEmpty(db_local_ver)||TextUtils.isEmpty(db_url_ver) || !db_local_ver.equals(db_url_ver)) {
            getKv();
        } else {
            if (dbFile.exists()) {
                db1 = CommandUtil.getDb(mApplication);
            } else
                 getKv();
        }
    }

    /**
     * With no stored db_url, it first asks KvProvider for the URL and version and then downloads.
     * Otherwise it downloads straight from the stored URL and version.
     */
    private void getKv() {
        if(TextUtils.isEmpty(db_ulr)) {
            mRootView.showLoading();
            kvProvider.getkv(new KvProvider.CallBack() {
                @Override
                public void onDbUrlSuccess(String db_url, String db_ver) {
                    downloadDB(db_url,db_ver);
                }

                @Override
                public void onFailure() {
                    mRootView.showMessage(UiUtils.getResources().getString(R.string.network_warning));
                    mRootView.hideLoading();
                }
            });
        }else{
            downloadDB(db_ulr,db_url_ver);
        }

    }
    //下载diag数据库
    private void downloadDB(String db_ulr, final String db_ver_url){
        // Writes to path/Diag.sqlite. The local version is recorded only on success, so after a
        // failure the versions still differ and the next getDB tries again. A failure also shows a
        // message and closes the screen.
        OkGo.get(db_ulr).execute(new FileCallback(path, "Diag.sqlite") {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                DataHelper.SetStringSF(mApplication,"db_local_ver", db_ver_url);
                db1= CommandUtil.getDb(mApplication);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mRootView.showMessage(mApplication.getString(R.string.downloadDbFail));
                mRootView.killMyself();
            }
        });
    }

    //查找DIAG设备
    public void findDivecs(){
        // Starts a scan. The results come back through finding, finish_found or finish_notfound.
        mController.findDevice();
    }
    //16进制按照字节取出数据并转换为10进制
    private String caculateNum(String str) {
        // Reads the hex as little-endian bytes, masked with 0xff so high bytes do not go negative.
        // For example, "1027" gives 0x10 + 0x27 * 256 = 10000, and "a0860100" gives 160 + 34304 +
        // 65536 = 100000. Any length other than two or four bytes yields "0".
        byte[] b = CommandUtil.toByteArray(str);
        long sum=0;
        if(b.length==2){
            sum=(b[0]&0xff)+((b[1]&0xff)<<8);
        }else if(b.length==4){
            sum=(b[0]&0xff)+((b[1]&0xff)<<8)+((b[2]&0xff)<<16)+((b[3]&0xff)<<24);
        }
        return sum+"";
    }

    //获取最近一次行程详情
    private void getStroke(String data) {
        // Trip record fields in hex characters: 12–19 trip id, 20–27 duration in ms, 28–35 end
        // time in seconds, 36–43 mileage in hundredths of a km, 44–51 sharp turns, 52–55 fuel in
        // hundredths of a litre, then two-byte accel, decel, idle count and idle time, and 72–79 a
        // timestamp in seconds. Any parse failure is printed, and then nothing is shown or
        // uploaded.
        try {
            StrokeEntity strokeEntity=new StrokeEntity();
            String strokeSrino=data.substring(12,20);
            strokeEntity.setStrokeSrino(caculateNum(strokeSrino));
            String strokeTime=data.substring(20,28);
            strokeEntity.setStrokeTime(caculateNum(strokeTime));
            String endTime=data.substring(28,36);
            long time=Long.parseLong(caculateNum(endTime));
            // Seconds are multiplied by 1000 because DateUtil.getDateTime is given milliseconds
            // here.
            endTime=DateUtil.getDateTime(time*1000);
            strokeEntity.setEndTime(endTime);
            String totalMiles=data.substring(36,44);
            strokeEntity.setTotalMiles(caculateNum(totalMiles));
            String turnTimes=data.substring(44,52);
            strokeEntity.setTurnTimes(caculateNum(turnTimes));
            String oilUsed=data.substring(52,56);
            strokeEntity.setOilUsed(caculateNum(oilUsed));
            String acc=data.substring(56,60);
            strokeEntity.setAcc(caculateNum(acc));
            String des=data.substring(60,64);
            strokeEntity.setDes(caculateNum(des));
            String times=data.substring(64,68);
            strokeEntity.setTimes(caculateNum(times));
            String time1=data.substring(68,72);
            strokeEntity.setTime(caculateNum(time1));
            String date=data.substring(72,80);
            strokeEntity.setDate(DateUtil.getDateTime(Long.parseLong(caculateNum(date))*1000));

            //主页历程数据（一句话）
            long strokeT=Long.parseLong(strokeEntity.getStrokeTime());
            // The duration is stored in ms, so it is divided by 1000 before formatting. For
            // example, 3725000 becomes 3725 s, shown as "1h3min".
            String a=formatDateTime(strokeT/1000);
            double totalMi=Double.parseDouble(strokeEntity.getOilUsed());
            String str="行程序号："+strokeEntity.getStrokeSrino()+" 行程时长:"+strokeT/1000+"s 结束时间:"+strokeEntity.getEndTime()+" 总公里数:"+Double.parseDouble(strokeEntity.getTotalMiles())/100+"km 急转弯:"+strokeEntity.getTurnTimes()+" 油耗:"+totalMi/100+"L 急加速:"+strokeEntity.getAcc()+" 急减速:"+strokeEntity.getDes()+" 怠速次数:"+strokeEntity.getTimes()+" 怠速时间:"+strokeEntity.getTime()+" 时间戳:"+strokeEntity.getDate();
            // "#"-joined fields in this order: formatted duration, speeding count, accelerations,
            // decelerations, trip id.
            mRootView.lastTravel(a+"#"+speeding_count+"#"+strokeEntity.getAcc()+"#"+strokeEntity.getDes()+"#"+strokeEntity.getStrokeSrino());
            Log.d(TAG, str);
            uploadStroke(strokeEntity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //上传历程到服务器
    private void uploadStroke(StrokeEntity strokeentity){
        // Builds one key/name/value/unit entry per TRIP_KEY index, with spaces in keys replaced by
        // underscores. Entry 0 is named end_trip with an empty value. Values use the same scaling
        // as getStroke's log line, and index 11 carries speeding_count.
        StrokeUploadEntity s=new StrokeUploadEntity();
        List<StrokeUploadEntity.JsonDataBean> list=new ArrayList<>();
        for (int i=0;i<=TRIP_KEY.length-1;i++){
            StrokeUploadEntity.JsonDataBean data=new StrokeUploadEntity.JsonDataBean();
            data.setKey(TRIP_KEY[i].replace(" ", "_"));
            if(i==0){
                data.setName(UiUtils.getString(R.string.end_trip));
                data.setValue("");
            }else
                data.setName(TRIP_KEY[i]);
            //行程序号
            if(i==1){
                data.setValue(strokeentity.getStrokeSrino());
            }
            //行程时长
            else if(i==2){
                long strokeT=Long.parseLong(strokeentity.getStrokeTime());
                data.setValue(""+strokeT/1000);
            }
            //结束时间
            else if(i==3){
                data.setValue(strokeentity.getEndTime());
            }
            //总公里数
            else if(i==4){
                data.setValue(""+Double.parseDouble(strokeentity.getTotalMiles())/100);
            }
            //急转弯
            else if(i==5){
                data.setValue(strokeentity.getTurnTimes());
            }
            //油耗
            else if(i==6){
                data.setValue(""+Double.parseDouble(strokeentity.getOilUsed())/100);
            }
            //急加速
            else if(i==7){
                data.setValue(strokeentity.getAcc());
            }
            //急减速
            else if(i==8){
                data.setValue(strokeentity.getDes());
            }
            //怠速次数
            else if(i==9){
                data.setValue(strokeentity.getTimes());
            }
            //怠速时间
            else if(i==10){
                data.setValue(strokeentity.getTime());
            }
            //超速次数
            else if(i==11){
                data.setValue(speeding_count+"");
            }
            data.setUnit(TRIP_UNIT[i]);
            list.add(data);
        }
        s.setJson_data(list);
        Gson gson=new Gson();
        // The list itself, not the wrapping StrokeUploadEntity, is serialized. It is then
        // URL-encoded into the json_data parameter.
        String json=gson.toJson(list);
        String p = UrlUtil.getURLEncoderString(json);

        HttpParams params = new HttpParams();
        params.put("golo_id", UserInfoManager.getInstance().getUser_id());
        params.put("serial_number", DataHelper.getStringSF(mApplication, "serialNo"));
        params.put("trip_id", strokeentity.getStrokeSrino());
        params.put("json_data", p);
        Log.d(TAG, "uploadStroke() returned: "+params.toString());
        // lastId is set before the request, so a trip id that fails to post is not sent again when
        // the same id repeats. When the post is skipped, speeding_count keeps counting into the
        // next trip.
        if(!lastId.equals(strokeentity.getStrokeSrino())) {
            this.lastId=strokeentity.getStrokeSrino();
            OkGo.post("http://iov.example/Home/Cloud/upload_device_trip").params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess() returned: "+s);
                            // Reset on both success and error, so each trip's speeding count
                            // starts from zero after its post answers.
                            speeding_count=0;
                            try {
                                JSONObject object = new JSONObject(s);
                                String str=object.getString("code");
                                if("0".equals(str)){
                                    // Refetching the list after a code of "0" shows the newly
                                    // uploaded trip.
                                    getTraveList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            speeding_count=0;
                        }
                    });
        }
    }

    /**
     * Runs on the looper of the thread that created the presenter and turns ChatController
     * messages into actions on the view and the device.
     */
    private class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4 means connected: hide loading, send 2f11, then send the time. 5 carries raw bytes,
            // which are reassembled into hex and dispatched. -1 logs the error and rescans while
            // the view is attached.
            switch (msg.what){
                //蓝牙连接成功
                case 4:
                    if (mRootView!=null) {
                        mRootView.hideLoading();
                        mRootView.showMessage("Bluetooth Connected");
                    }
                    CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x11,null);
                    fixTime();

                    break;
                //收到蓝牙数据
                case 5:
                    byte[] readBuf=(byte[])msg.obj;
                    String data = CommandUtil.departData(readBuf);
                    paseDataString(data);
                    break;
                case -1:
                    Log.d(TAG, "error: "+msg.obj);
                    if (mRootView!=null) {
                        mController.findDevice();
                    }

                    break;

            }
        }
    }


    /**
     * 解析数据流并统计超速次数
     * @param comMap 数据流解析的结果值
     * @return
     */
    private List<DataStreamSqlEntity> anlyDataStream(Map<String, String> comMap) {
        // For each kept stream id, it reads every row for "0x" + id from the locale's datastreams
        // table. It substitutes the raw bytes into the row's a2 expression, then resolves a value
        // either through the sel JSON lookup or by evaluating the expression. The list is rebuilt
        // from scratch on every call.
        List<DataStreamSqlEntity> dataStream=new ArrayList<>();
        String localLan=UiUtils.getResources().getConfiguration().locale.getLanguage();
        for (String s : comMap.keySet()) {
            String[] ss=new String[1];
            ss[0]="0x"+s;
            // The query reuses the cursor field, which is closed after each id. onDestroy closes
            // whichever cursor was opened last.
            cursor=db1.rawQuery("select * from datastreams_"+localLan.toLowerCase()+" where id like ?",ss);
            while(cursor.moveToNext()) {
                DataStreamSqlEntity d=new DataStreamSqlEntity();
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String unit = cursor.getString(cursor.getColumnIndex("unit"));
                // A null unit becomes "", so the adapter never receives null here.
                if(unit==null){
                    unit="";
                }else
                    unit = cursor.getString(cursor.getColumnIndex("unit"));
                String a2 = cursor.getString(cursor.getColumnIndex("a2"));
                String sel = cursor.getString(cursor.getColumnIndex("sel"));
                a2=CommandUtil.replaceox(a2);
                if(a2.contains("b0")){
                    // Each of b0–b3 is replaced by the decimal value of one raw byte. For raw
                    // "1a2b…", b0 becomes 26 and b1 becomes 43.
                    a2=a2.replace("b0", String.valueOf(Integer.valueOf(comMap.get(s).substring(0, 2), 16)));
                }
                a2=CommandUtil.replaceox(a2);
                if(a2.contains("b1")){
                    a2=a2.replace("b1", String.valueOf(Integer.valueOf(comMap.get(s).substring(2, 4), 16)));
                }
                a2=CommandUtil.replaceox(a2);
                if(a2.contains("b2")){
                    a2=a2.replace("b2", String.valueOf(Integer.valueOf(comMap.get(s).substring(4, 6), 16)));
                }
                a2=CommandUtil.replaceox(a2);
                if(a2.contains("b3")){
                    a2=a2.replace("b3", String.valueOf(Integer.valueOf(comMap.get(s).substring(6, 8), 16)));
                }
                a2=a2.replace(" ","");
                d.setId(id);
                d.setDescription(description);
                d.setUnit(unit);
                if(!"".equals(sel)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(sel);
                        // When sel is non-empty, the substituted a2 text is used as a key into it.
                        // A missing key throws JSONException, which falls back to "def".
                        String val = (String) jsonObject.get(a2);
                        d.setValue(val);
                    } catch (JSONException e) {
                        try {
                            String def = (String) jsonObject.get("def");
                            d.setValue(def);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            try {
                                // Last fallback: for each order entry containing "##ret", the
                                // number after "##ret&" is read, and if it is odd, the value is
                                // taken from key "##ret&" + (1 << i). At index 2, that key is
                                // "##ret&4".
                                JSONArray order = (JSONArray) jsonObject.get("order");
                                for (int i = 0; i < order.length(); i++) {
                                    String or = (String) order.get(i);
                                    if (or.contains("##ret")) {
                                        String[] split = or.split("##ret&");
                                        if ((Integer.parseInt(split[1]) & 1) > 0) {
                                            String val = (String) jsonObject.get("##ret&" + (1 << i));
                                            d.setValue(val);
                                        }
                                    }

                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                    }
                } else {
                    try {
                        double value = Cal2Utitis.exec(a2);
                        if("0x030b".equalsIgnoreCase(id)){
                            // Counts only upward crossings. With speed 110, the sequence 100, 115,
                            // 120, 105, 112 counts twice: once at 115 and once at 112.
                            if(value>speed&&lastSpeed<=speed){
                                speeding_count++;
                                Log.d(TAG, speeding_count+"次超速");
                            }
                            lastSpeed=value;
                        }
                        // Two fixed decimals, so 3.14159 becomes "3.14" and 5 becomes "5.00". An
                        // expression that fails to evaluate shows "--" instead.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        String newValue = df.format(value);
                        d.setValue(newValue);
                    } catch (Exception e) {
                        d.setValue("--");
                        e.printStackTrace();
                    }

                }
                // Every matching row adds one entry, so an id with several rows appears several
                // times.
                dataStream.add(d);
            }
            cursor.close();
        }
        return dataStream;
    }

}
