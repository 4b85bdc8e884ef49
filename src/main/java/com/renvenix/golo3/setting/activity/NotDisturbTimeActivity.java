/*
 * Lets the user keep a short list of do-not-disturb time ranges, each a pair of HH:mm strings with
 * a YES/NO on flag. init loads the list from the CommonInfoManager singleton and shows it through
 * NotDisturbTimeAdapter. The title bar button and the long-press dialog open a wheel time picker
 * whose confirm button checks the range for overlap and count, then posts a message to mHandler,
 * which changes the shared notDisturbTimes list and refreshes the adapter. Every change sets
 * isChanged, and onDestroy sends the whole list as a JSON string through CommonInterface only when
 * isChanged is set and a network is reachable, saving it back to the manager when the server
 * reports success.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.NotDisturbTime;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.timepicker.NumericWheelAdapter;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotDisturbTimeActivity extends BaseActivity {

    private ListView listView;
    private LayoutInflater inflater;
    private NotDisturbTimeAdapter adapter;
    /**
     * The list read and changed by the adapter, the picker, the overlap check, mHandler and
     * onDestroy; each of them indexes it by ListView position.
     */
    private ArrayList<NotDisturbTime> notDisturbTimes;
    private CommonInfo commonInfo;
    private CommonInterface commonInterface;
    private Context context;
    /**
     * What codes for mHandler; edit and delete messages carry the list position in msg.obj, and an
     * add message carries the new NotDisturbTime.
     */
    private static final int ADD_NOT_DISTURB_TIME = 100;
    private static final int EDIT_NOT_DISTURB_TIME = 99;
    private static final int REPEATED_NOT_DISTURB_TIME = 98;
    private static final int TOO_MANY_NOT_DISTURB_TIME = 97;
    private static final int SHOW_MENU_DIALOG = 101;
    private static final int MENU_EDIT = 104;
    private static final int MENU_DELETE = 105;

    private static final int SET_NOT_DISTURB_TIME_SUCCESS = 102;
    private static final int SET_NOT_DISTURB_TIME_FAILED = 103;
    /**
     * Set by add, edit, delete and checkbox changes; onDestroy uploads only when it is true, so a
     * visit with no edits sends nothing.
     */
    private boolean isChanged = false;
    private Dialog dialog;
    private Button btnSetDateCancle, btnSetDateConfirm;
    private ShareOperateDialogs menuDialog;
    private WheelView fromHourWheel,fromMinuteWheel,toHourWheel,toMinuteWheel;
    /**
     * Tells initWheelView whether to build an hour wheel or a minute wheel.
     */
    private static final int TYPE_HOUR = 1;
    private static final int TYPE_MINUTE = 2;
    /**
     * Wheel text size derived from screen height in init.
     */
    private int textSize;
    private SimpleDateFormat sdf;
    /**
     * Label and list position of the last long-pressed item; the SuggestedDialog listener reads
     * ItemPosition when one of its buttons is pressed.
     */
    private String ItemNotDisturbTimesString = null;
    private int ItemPosition;
    SuggestedDialog.DialogListener listener;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_NOT_DISTURB_TIME:
                    isChanged = true;
                    NotDisturbTime time = (NotDisturbTime) msg.obj;
                    notDisturbTimes.add(time);
                    adapter.notifyDataSetChanged();
                    break;
                case EDIT_NOT_DISTURB_TIME:
                    isChanged = true;
                    adapter.notifyDataSetChanged();
                    break;
                case REPEATED_NOT_DISTURB_TIME:
                    Toast.makeText(NotDisturbTimeActivity.this,R.string.not_disturb_time_repeat, 1000).show();
                    break;
                case TOO_MANY_NOT_DISTURB_TIME:
                    Toast.makeText(NotDisturbTimeActivity.this,R.string.too_many_not_disturb_time, 1000).show();
                    break;
                case MENU_EDIT:
                    showTimePickerDialog((Integer) msg.obj);
                    break;
                case MENU_DELETE:
                    isChanged = true;
                    // msg.obj is the position; the item is fetched first and then removed through
                    // remove(Object), which drops the first element equal to it.
                    notDisturbTimes.remove(notDisturbTimes.get((Integer)msg.obj));
                    adapter.notifyDataSetChanged();
                    break;
                case SHOW_MENU_DIALOG:
                    WindowManager wm = getWindowManager();
                    String[] menus = new String[]{getResources().getString(R.string.share_edit_string), getResources().getString(R.string.share_delete_string)};
                    // MyListeners keeps the position so whichever menu entry is chosen acts on
                    // that item.
                    menuDialog = new ShareOperateDialogs(NotDisturbTimeActivity.this, new MyListeners((Integer)msg.obj), menus,wm.getDefaultDisplay().getWidth());
                    menuDialog.show();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single add icon is passed for the title bar, and its clicks arrive in rightClick.
        initView(R.string.donot_disturb_time, R.layout.im_not_disturb_time, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
        init();
    }
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // the only title bar button adds a new time range
        switch (0) {
            case 0:
                // -1 asks the picker for a new range instead of editing an existing one.
                showTimePickerDialog(-1);
                break;
            default:
                break;
        }
    }
    private void init(){
        commonInterface = new CommonInterface(ApplicationConfig.context);
        inflater = LayoutInflater.from(this);
        context = this;
        listView = (ListView) findViewById(R.id.not_disturb_time_list);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // Integer division happens before the multiply; for example a height of 1920 gives 1920 /
        // 100 = 19, then 19 * 4 = 76.
        textSize = (screenInfo.getHeight() / 100) * 4;
        // All picker strings are parsed with this pattern, so every parsed value falls on the same
        // day and comparing them compares times of day.
        sdf = new SimpleDateFormat("HH:mm");
        System.out.println("获取免打扰："+Singlton.getInstance(CommonInfoManager.class).getNotDisturbTime());
        notDisturbTimes = Singlton.getInstance(CommonInfoManager.class).getNotDisturbTimes();
        // An empty list replaces a missing one so the size() and get() calls below and in the
        // adapter have a list to work on.
        if(notDisturbTimes == null){
            notDisturbTimes = new ArrayList<NotDisturbTime>();
        }
        commonInfo = new CommonInfo();
        commonInfo.setNotDisturbTimes(notDisturbTimes);
        adapter = new NotDisturbTimeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(notDisturbTimes.size()>0){
				
				ItemNotDisturbTimesString = notDisturbTimes.get(position).getFromTime() + "--" +
				notDisturbTimes.get(position).getToTime();
				showSuggestedDialog(); 
				  // The position is stored after the dialog is shown; the listener only reads it
				  // once the user taps a button, which is after this assignment.
				  ItemPosition = position;
			}
				return false;
			}
		});
        // With no stored ranges the picker opens at once so the user can create the first one.
        if(notDisturbTimes.size()<1){
            showTimePickerDialog(-1);
        }
        // The submit button is labelled edit and the cancel button delete in showSuggestedDialog,
        // so submit posts MENU_EDIT and cancel posts MENU_DELETE for the remembered position.
        listener = new SuggestedDialog.DialogListener() {
			
			@Override
			public void onSumit(int id) {
				
				mHandler.obtainMessage(MENU_EDIT,ItemPosition).sendToTarget();
			}
			
			@Override
			public void onClose() {
			}
			
			@Override
			public void onCancel() {
				mHandler.obtainMessage(MENU_DELETE,ItemPosition).sendToTarget();
			}
		};
    }
    /**
     * 显示时间选择的滚轮键区对话框
     * @param position 位置
     */
    private void showTimePickerDialog(final int position) {
        dialog = new Dialog(this);
        View timePickView = inflater.inflate(R.layout.im_not_disturb_timepicker, null);
        btnSetDateCancle = (Button) timePickView.findViewById(com.renvenix.golo3.map.R.id.btnSetDateCancle);
        btnSetDateConfirm = (Button) timePickView.findViewById(com.renvenix.golo3.map.R.id.btnSetDateConfirm);
        int fromMinute,fromHour,toMinute,toHour;
        // A new range starts and ends at the current hour and minute, so both wheel pairs show the
        // same time.
        if(position == -1){
            Time time = new Time();
            time.setToNow();
            toHour = time.hour;
            fromHour = toHour;
            toMinute = time.minute;
            fromMinute = toMinute;
        }else{
            // Stored times are "HH:mm" strings; for example "22:30" splits into hour 22 and minute
            // 30.
            String[] from = notDisturbTimes.get(position).getFromTime().split(":");
            String[] to = notDisturbTimes.get(position).getToTime().split(":");
            fromHour = Integer.parseInt(from[0]);
            fromMinute = Integer.parseInt(from[1]);
            toHour = Integer.parseInt(to[0]);
            toMinute = Integer.parseInt(to[1]);
        }
        fromHourWheel = (WheelView) timePickView.findViewById(R.id.from_hour);
        fromMinuteWheel = (WheelView) timePickView.findViewById(R.id.from_minute);
        toHourWheel = (WheelView) timePickView.findViewById(R.id.to_hour);
        toMinuteWheel = (WheelView) timePickView.findViewById(R.id.to_minute);
        // The minute wheels receive the raw minute; initWheelView maps it onto the half-hour
        // items.
        initWheelView(fromHourWheel,fromHour,TYPE_HOUR);
        initWheelView(toHourWheel,toHour,TYPE_HOUR);
        initWheelView(fromMinuteWheel,fromMinute,TYPE_MINUTE);
        initWheelView(toMinuteWheel,toMinute,TYPE_MINUTE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(timePickView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is applied after show(): 90% of the display width, for example 1080 pixels
        // becomes 972.
        dialog.show();
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
        btnSetDateCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSetDateConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen times are read back from the wheels as "HH:mm" strings, the same form
                // the list stores.
                String addFromTime = getFormatTime(fromHourWheel,fromMinuteWheel);
                String addToTime = getFormatTime(toHourWheel,toMinuteWheel);
                long addFrom;
                long addTo;
                try {
                    addFrom = sdf.parse(addFromTime).getTime();
                    addTo = sdf.parse(addToTime).getTime();
                    // An overlapping range shows a toast and closes the picker; nothing is added
                    // or edited.
                    if(isRepeated(addFrom,addTo,position)){
                        mHandler.obtainMessage(REPEATED_NOT_DISTURB_TIME).sendToTarget();
                        dialog.dismiss();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(position == -1){
                    // The check runs before adding, so size() > 2 allows at most three ranges:
                    // with three stored, a fourth is refused.
                    if(notDisturbTimes!= null && notDisturbTimes.size() > 2){
                        mHandler.obtainMessage(TOO_MANY_NOT_DISTURB_TIME).sendToTarget();
                        dialog.dismiss();
                        return;
                    }
                    // New ranges are switched on from the start.
                    NotDisturbTime time = new NotDisturbTime();
                    time.setIsOn("YES");
                    time.setFromTime(addFromTime);
                    time.setToTime(addToTime);
                    mHandler.obtainMessage(ADD_NOT_DISTURB_TIME, time).sendToTarget();
                }else{
                    // Edits change the stored item in place, so the handler only needs to refresh
                    // the list.
                    notDisturbTimes.get(position).setFromTime(getFormatTime(fromHourWheel,fromMinuteWheel));
                    notDisturbTimes.get(position).setToTime(getFormatTime(toHourWheel,toMinuteWheel));
                    notDisturbTimes.get(position).setIsOn("YES");
                    mHandler.obtainMessage(EDIT_NOT_DISTURB_TIME).sendToTarget();
                }
                dialog.dismiss();
            }
        });
    }
    /**
     * 手动设置滚轮的指时数据
     * @param wheelView 滚轮group
     * @param hourOrminute 当前滚轮指的项
     * @param type 要设置的类型，如1为时，2为分(细化30分钟)
     */
    private void initWheelView(WheelView wheelView, int hourOrminute, int type) {
        if(type == TYPE_HOUR){
            wheelView.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            wheelView.setLabel(getResources().getString(com.renvenix.golo3.map.R.string.time_hour));
        }else{
            // The minute wheel is built over items 0 to 11 with an extra argument; getFormatTime
            // reads only the parity of its item index, so even items give :00 and odd items :30.
            wheelView.setAdapter(new NumericWheelAdapter(0, 11, "%02d", "disturb"));
            if(LanguageUtils.getLanguage().equals("zh")){
                wheelView.setLabel(getResources().getString(com.renvenix.golo3.map.R.string.time_min));
            }
            else{
                wheelView.setLabel("m");
            }
        }
        wheelView.setCyclic(true);
        wheelView.setShowLine(true);
        // The text size is written straight into the wheel's field instead of through a setter.
        wheelView.TEXT_SIZE = textSize;
        if(type == TYPE_HOUR){
            wheelView.setCurrentItem(hourOrminute);
        }else{
            // Minutes 0 to 29 select item 0 (:00) and 30 to 59 select item 1 (:30); for example a
            // stored minute of 45 shows as :30.
            if(hourOrminute < 30){
                wheelView.setCurrentItem(0);
            }else{
                wheelView.setCurrentItem(1);
            }
        }
    }
    /**
     *
     * @param addFrom  用户添加的开始时间，转换为ms单位
     * @param addTo 用户添加的结束时间，转换为ms单位
     * @param position 正在编辑的项的位置，新增时为-1
     * @return 是否重复的勿扰时间段
     */
    private boolean isRepeated(long addFrom,long addTo,int position){
        String tempFromTime;
        String tempToTime;
        long tempFrom,tempTo;
        if(notDisturbTimes != null && notDisturbTimes.size() > 0){
            for(int i=0; i<notDisturbTimes.size(); i++) {
                // The item being edited is left out so a range is not reported as clashing with
                // its own old value.
                if (i != position) {
                    NotDisturbTime temp = notDisturbTimes.get(i);
                    tempFromTime = temp.getFromTime();
                    tempToTime = temp.getToTime();
                    try {
                        tempFrom = sdf.parse(tempFromTime).getTime();
                        tempTo = sdf.parse(tempToTime).getTime();
                        if (tempTo <= tempFrom) {
                            // Two ranges that both run past midnight both contain midnight, so
                            // they always overlap.
                            if (addTo <= addFrom) {
                                return true; //两个都包含第二天 ，返回true
                            }
                            // The stored range crosses midnight and the new one does not. They
                            // overlap when the new end is at or after the stored start, or the
                            // new start is at or before the stored end. For example, 23:00-23:30
                            // against 22:00-06:00 is rejected.
                            if (addTo >= tempFrom || addFrom <= tempTo) {
                                return true;
                            }
                        } else if (addTo <= addFrom) { //新时间段包含第二天
                            if (addFrom <= tempTo || addTo >= tempFrom) {
                                return true;
                            }
                        } else if (addFrom <= tempTo && addTo >= tempFrom) {
                            return true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    /**
     * @param hourView 小时数group
     * @param minuteView 分钟数group
     * @return 字符串，转换为如12:30;00:00这种格式
     */
    private String getFormatTime(WheelView hourView,WheelView minuteView){
        String hourString;
        if(hourView.getCurrentItem() > 9){
            hourString = hourView.getCurrentItem() + "";
        }else{
            hourString = "0" + hourView.getCurrentItem();
        }
        return hourString + ":" + (((minuteView.getCurrentItem() % 2) * 30) > 9 ? minuteView.getCurrentItem() % 2 * 30 + "" : "0" + (minuteView.getCurrentItem() % 2) * 30);
    }
    /**
     * Backed directly by notDisturbTimes, with the position used as the item id.
     */
    class NotDisturbTimeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return notDisturbTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return notDisturbTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so each row's
            // checkbox listener is bound to its own position only.
            View view = inflater.inflate(R.layout.im_not_disturb_time_item, null);
            TextView disturbView = (TextView) view.findViewById(R.id.not_disturb_time_tv);
            CheckBox isOnBox = (CheckBox) view.findViewById(R.id.not_disturb_time_cb);
            disturbView.setText(notDisturbTimes.get(position).getFromTime() + "--" +
                    notDisturbTimes.get(position).getToTime());
            // Only the exact string "YES" checks the box; any other value leaves it unchecked. The
            // listener is attached after setChecked, so showing the row does not mark the list as
            // changed.
            if(notDisturbTimes.get(position).getIsOn().equals("YES")){
                isOnBox.setChecked(true);
            }else{
                isOnBox.setChecked(false);
            }
            isOnBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // A toggle updates the item in place without a refresh, since the checkbox
                    // already shows the new state.
                    isChanged = true;
                    if(isChecked){
                        notDisturbTimes.get(position).setIsOn("YES");
                    }else{
                        notDisturbTimes.get(position).setIsOn("NO");
                    }
                }
            });
            return view;
        }
    }
    /**
     * @param notDisturbTimes 要提交的勿扰时间段
     * @return 勿扰时间格式化要提交的JSON数组字符串，每项含isOn和time，time如12:30-23:30这种格式。
     */
    private String notDisturbTimesToJson(ArrayList<NotDisturbTime> notDisturbTimes){


        JSONArray array = new JSONArray();
        for(int i=0; i<notDisturbTimes.size(); i++){
            JSONObject obj = new JSONObject();
            try {
                obj.put("isOn",notDisturbTimes.get(i).getIsOn());
                obj.put("time", notDisturbTimes.get(i).getFromTime() + "-" +
                        notDisturbTimes.get(i).getToTime());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
    /**
     * The title shows the long-pressed range as "from--to"; the cancel button is relabelled delete
     * with a yellow background and the submit button edit.
     */
    private void showSuggestedDialog() {

        SuggestedDialog suggestedDialog = new SuggestedDialog(context, listener);
        suggestedDialog.show();
        suggestedDialog.setTitle("" + ItemNotDisturbTimesString);
        suggestedDialog.setCancelButton(getResources().getString(R.string.share_delete_string));
        suggestedDialog.setCancelButtonBackground(com.renvenix.golo3.map.R.drawable.yellow_btn_bg);
        suggestedDialog.setSubmitButton(getResources().getString(R.string.share_edit_string), 0);
    }
    /**
     * 提交勿扰时间选择结果
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Utils.isNetworkAccessiable(this)){
            if(notDisturbTimes != null && isChanged){
                commonInterface.setNotDisturbTime(notDisturbTimesToJson(notDisturbTimes),new HttpResponseCallBack() {

                    @Override
                    public void onResponse(int state_code, int resultCode, int code, String msg) {
                        // state_code 3 shows the failure toast; 4 shows success only when code is
                        // 0 and otherwise the failure toast; other values do nothing.
                        switch (state_code) {
                            case 3:
                                Toast.makeText(NotDisturbTimeActivity.this,R.string.set_fail, 3000).show();
                                break;
                            case 4:
                                if("0".equals(String.valueOf(code))){
                                    Toast.makeText(NotDisturbTimeActivity.this,R.string.change_success, 1000).show();
                                    // The edited list is set on commonInfo again and its string
                                    // form is saved through CommonInfoManager, so the next visit
                                    // loads the new ranges.
                                    commonInfo.setNotDisturbTimes(notDisturbTimes);
                                    Singlton.getInstance(CommonInfoManager.class).saveNotDisturbTime(commonInfo.getNotDisturbTimeString());
                                }else{
                                    Toast.makeText(NotDisturbTimeActivity.this,R.string.set_fail, 3000).show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }else{
            Toast.makeText(this, R.string.no_network_info, 1000).show();
        }


    }

    /**
     * Menu entries are matched by comparing their label text with the edit and delete strings, and
     * the menu is dismissed whichever entry was tapped.
     */
    class MyListeners implements AdapterView.OnItemClickListener{

        private int position;
        public MyListeners(int position){
            this.position = position;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if(parent.getItemAtPosition(pos).equals(getString(R.string.share_edit_string))){
                mHandler.obtainMessage(MENU_EDIT, position).sendToTarget();
            }else if(parent.getItemAtPosition(pos).equals(getString(R.string.share_delete_string))){
                mHandler.obtainMessage(MENU_DELETE,position).sendToTarget();
            }
            menuDialog.dismiss();
        }

    }
}
