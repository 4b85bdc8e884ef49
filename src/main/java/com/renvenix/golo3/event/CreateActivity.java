/*
 * Collects the fields of an event (title, dates, daily time window, location, member limit,
 * description, car needs, a cover image and preview images) into one shared EventInfo and sends it
 * through ActivityLogic, either as a new event or as an edit of an existing one. onCreate runs
 * initData, which picks edit or new mode from the intent extras and seeds the image list and cover
 * path, then initView, which binds the widgets and fills them in edit mode, then initListen, which
 * wires clicks, starts automatic location for new events and registers for ActivityLogic events 1
 * and 7. Picker dialogs and onActivityResult write straight into eventInfo as the user chooses
 * values. publishEvent validates it, rebuilds the image groups with the cover first and calls
 * modifyEvent or publishEvent. The PropertyListener then turns the returned status string into a
 * toast and closes the screen on "suc".
 */
package com.renvenix.golo3.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.EventTagSelectAdapter;
import com.renvenix.golo3.event.adapter.ImageGridAdapter;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.MuliteSeleteCarActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.PeriodOfTimeSelectDialog;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ImageGridAdapter.OnImageClickListener so the preview grid's adapter, which receives
 * this activity as its listener, calls back onDelete and onAddPicture.
 */
@SuppressLint("NewApi") public class CreateActivity extends BaseActivity implements ImageGridAdapter.OnImageClickListener {

    /**
     * Intent extra name for the EventInfo: its presence on the launching intent selects edit mode,
     * and the same key carries the updated event back in result intents.
     */
    public static String KEY = "eventInfo";

    private EditText titleEdit;
    private EditText contentEdit;
    private EditText limitEdit;
    /**
     * Used only for new events to find the current position; it is stopped after the first
     * successful fix and released and nulled in onDestroy.
     */
    private MapLocation mMapLocation;
    private EventInfo eventInfo;
    private FinalBitmap bitmap;
    private ActivityLogic mLogic;
    private TextView startText;
    private TextView endText;
    private TextView locationText;
    private TextView time_period;
    private TextView numText;
    /**
     * Scratch values shared by both text watchers; each afterTextChanged overwrites them before
     * reading, so they carry nothing between calls.
     */
    private int text_size;
    private int editStart;
    private int editEnd;
    private GroupEntity groupEntity;
    /**
     * Backing list of the preview grid: local or server preview paths plus the sentinel entry
     * "add", which the adapter shows as the add tile. During publishEvent it briefly also holds
     * the cover path at index 0.
     */
    private List<String> imageList;
    private ImageGridAdapter imageAdapter;
    private MyShareGridView imageGrid;
    private TextView needText, noText, shareCarText;
    private String carNo;
    private RelativeLayout share_car_layout;
    /**
     * Request code for LocationSearchActivity, matched in onActivityResult.
     */
    public final int LOCATION_REQUEST_CODE = 18;  //位置
    /**
     * Set only in initData. When true it locks the car toggles, skips automatic location, hides
     * the share-car row and makes publishEvent call modifyEvent.
     */
    private boolean flag = false;   //判断是编辑还是新建
    /**
     * Image groups of the edited event, only set in edit mode. Element 0 of each inner list is the
     * path compared against local paths, and group 0 is the cover.
     */
    private List<List<String>> images;
    /**
     * Passed to the image picker as the number still allowed; picks lower it and onDelete raises
     * it. In edit mode it starts at 3 minus the previews, e.g. a cover plus 2 previews gives 3 - 2
     * = 1.
     */
    private int maxImageCount = 3; //最多选择的图片数量
    public static final String ACTION_KEY = "action_key";
    public static final String SELLER_BUSINESS_CREATE = "seller_business_create";//商家企业活动的创建入口
    public static final String SELLER_BUSINESS_UPDATA = "seller_business_updata";//商家企业活动的更新入口
    /**
     * Null unless the intent carries ACTION_KEY; compared only against the two seller constants.
     */
    private String action_type = null;
    private GridView rgTagLayout;
    private EventTagSelectAdapter eventTagSelectAdapter;
    private static final int REQ_EVENT_LABEL = 20;
    private static final int REQ_SHARE_CAR = 19;

    public static final int SELECT_PHONE = 17;
    public static final int IMG_COVER_ADD = 21; //封面activity标识
    private LinearLayout group_get_pic_layout;
    private ImageView img_cover_add;
    /**
     * Current cover path: taken from the first image group in edit mode or from the cover picker,
     * and set to null by the cover's delete button.
     */
    private String paths;//图片路径
    /**
     * Placeholder drawables shown while the cover thumbnail loads or when loading fails.
     */
    private BitmapDisplayConfig config;

    /**
     * The order matters: initData must set flag, imageList and bitmap before initView builds the
     * adapter and calls showDetail, and initListen needs views that initView binds. config is
     * built first because showDetail can display the cover with it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new BitmapDisplayConfig();
        config.setLoadfailDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        config.setLoadingDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        initData();
        initView();
        initListen();
    }

    /**
     * Decides the mode from the intent. The KEY extra means edit; the seller create action or no
     * extra at all means a new event. It seeds imageList with "add" so the grid always offers a
     * tile.
     */
    private void initData() {
        if (getIntent().hasExtra(ACTION_KEY)) {
            action_type = getIntent().getStringExtra(ACTION_KEY);
        }
        //如果是编辑活动
        if (getIntent().hasExtra(KEY)) {
            // Edit mode: the incoming event becomes the object that is edited and sent back.
            eventInfo = (EventInfo) getIntent().getSerializableExtra(KEY);
            flag = true;
            imageList = new ArrayList<String>();
            images = eventInfo.getImages();
            if (null != images) {
                if (images.size() > 1) {
                    // Every group after the first is a preview, so they use up slots: with 4
                    // groups (cover + 3 previews) the count becomes 3 - 3 = 0.
                    maxImageCount = maxImageCount - (images.size() - 1);
                }
                for (int i = 0; i < images.size(); i++) {
                    // Index 0 is taken as the cover and kept out of the grid; only the first path
                    // of each later group goes into imageList.
                    if (i == 0) {
                        List<String> list = images.get(i);
                        paths = list.get(0);//这里是活动的封面

                    } else {
                        List<String> list = images.get(i);
                        imageList.add(list.get(0));//以外这里是预览的图
                    }
                }
                // The add tile is offered only while the server has fewer than 4 groups, i.e.
                // fewer than 3 previews.
                if (eventInfo.getImages().size() < 4)
                    imageList.add("add");
            } else {
                imageList.add("add");
            }
        } else if (SELLER_BUSINESS_CREATE.equals(action_type)) {//商家企业活动的创建入口的不能操作
            flag = false;
            eventInfo = new EventInfo();
            imageList = new ArrayList<>();
            imageList.add("add");
        } else {//如果是新建活动
            // Plain new event: the group may be absent, and publishEvent checks it for null before
            // using its id.
            groupEntity = (GroupEntity) getIntent().getSerializableExtra("group");
            flag = false;
            eventInfo = new EventInfo();
            imageList = new ArrayList<String>();
            imageList.add("add");
        }
        bitmap = new FinalBitmap(this);
        mLogic = ActivityLogic.getInstance(this);
        mMapLocation = new MapLocation();
    }

    private void initView() {
        // BaseActivity's initView sets title, layout and a right title-bar icon; that icon's click
        // arrives in rightClick.
        initView(R.string.create_event, R.layout.event_create_layout, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        titleEdit = (EditText) findViewById(com.renvenix.golo3.map.R.id.title);
        contentEdit = (EditText) findViewById(R.id.event_content);
        limitEdit = (EditText) findViewById(R.id.limit_members);
        startText = (TextView) findViewById(R.id.start_date);
        endText = (TextView) findViewById(R.id.end_date);
        time_period = (TextView) findViewById(R.id.event_period);
        locationText = (TextView) findViewById(R.id.event_location);
        imageGrid = (MyShareGridView) findViewById(R.id.create_gridview);
        needText = (TextView) findViewById(R.id.need_car_yes);
        noText = (TextView) findViewById(R.id.need_car_no);
        numText = (TextView) findViewById(R.id.input_num);

        /**活动封面*/
        img_cover_add = (ImageView) findViewById(R.id.img_cover_add);
        group_get_pic_layout = (LinearLayout) findViewById(R.id.group_get_pic_layout);

        imageAdapter = new ImageGridAdapter(this, this, bitmap);
        imageGrid.setAdapter(imageAdapter);
        // The adapter draws from imageList, and every later change to the list is followed by
        // setData to redraw.
        imageAdapter.setData(imageList);

        contentEdit.addTextChangedListener(new EditWatcher());
        limitEdit.addTextChangedListener(new LimitEditWatcher());
        // Seller app only. The share-car row is hidden in every case here, and the divider line is
        // hidden as well when there is no group id.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {//判断是否是商家
            if (groupEntity == null || groupEntity.getGroup_id() == null) {//同步组织车队信息
                findViewById(R.id.seller_line_hide).setVisibility(View.GONE);
                findViewById(R.id.seller_have_car_lyout).setVisibility(View.GONE);
            }
            findViewById(R.id.seller_have_car_lyout).setVisibility(View.GONE);//隐藏分享车队操作
            if (SELLER_BUSINESS_CREATE.equals(action_type)) {//商家发布
                setSellerBusinessEventView();
            }
        }

        share_car_layout = (RelativeLayout) findViewById(R.id.share_car_layout);
        shareCarText = (TextView) findViewById(R.id.share_car_no);

        // showDetail writes into the views, so it must run after all of them are bound above.
        if (flag)
            showDetail();
    }

    /**
     * 设置商家企业活动显示样式
     **/
    private void setSellerBusinessEventView() {
        // Shows the tag grid. A tap only marks the selected position in the adapter, and
        // setSellerLable reads it back when publishing.
        findViewById(R.id.seller_event_tag).setVisibility(View.VISIBLE);
        rgTagLayout = (GridView) findViewById(R.id.seller_rg_event_tag);
        eventTagSelectAdapter = new EventTagSelectAdapter(context, getTagList());
        rgTagLayout.setAdapter(eventTagSelectAdapter);
        rgTagLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                eventTagSelectAdapter.setCurrent(i);
            }
        });
    }

    /**
     * 获取活动标签 列表
     ***/
    private ArrayList<Integer> getTagList() {
        // String resource ids in display order; the position selected in the grid picks from this
        // list.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.string.seller_event_car_beauty);
        list.add(R.string.seller_event_daily_maintenance);
        list.add(R.string.seller_event_woolrich_uomo);
        list.add(R.string.seller_goods_type1);
        list.add(R.string.seller_goods_type2);
        list.add(R.string.seller_goods_type0);
        return list;
    }

    /**
     * lable;存入商家企业的标签
     **/
    private void setSellerLable() {
        // The grid exists only on the seller create or update path; otherwise the label on
        // eventInfo is left as it was.
        if (rgTagLayout != null && eventTagSelectAdapter != null) {
            // getEventTag yields a resource id, which is resolved to text before it is stored.
            eventInfo.setLabel(getString(eventTagSelectAdapter.getEventTag()));
        }
    }

    /**
     * The activity itself is the click listener for each view, and onClick dispatches on the view
     * id.
     */
    private void initListen() {
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        findViewById(R.id.period_layout).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.location).setOnClickListener(this);
        img_cover_add.setOnClickListener(this);
        needText.setOnClickListener(this);
        noText.setOnClickListener(this);

        // New events only: request the device position, then look up an address for it.
        if (!flag) {
            mMapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                @Override public void onLocationResult(int what, LocationResult result) {
                    if (result != null) {
                        // Code 0 counts as a fix; any other code requests location again, so
                        // requests repeat until a fix arrives or the screen is destroyed.
                        if (result.getCode() == 0) {
                            // The address lookup is asynchronous, and the isFinishing check keeps
                            // a late answer from touching a closing screen.
                            LocationSearch.newInstance().requestLocation(context, result.getLclatlng(), LanguageUtils.getLanguage(), new LocationSearch.OnGetLocationResultListener() {
                                @Override public void onGetLocationResult(LocationResult result) {
                                    if (!isFinishing() && null != result) {
                                        String address = result.getAddress();
                                        locationText.setText(address);
                                        eventInfo.setAddr(address);
                                    }
                                }
                            });
                            // Coordinates are stored at once, before the address arrives, as both
                            // destination and own position. The address itself is still required
                            // by publishEvent, so publishing waits on the lookup or a manual pick.
                            eventInfo.setDes_lat(String.valueOf(result.getLclatlng().latitude));
                            eventInfo.setDes_lon(String.valueOf(result.getLclatlng().longitude));
                            eventInfo.setLat(String.valueOf(result.getLclatlng().latitude));
                            eventInfo.setLon(String.valueOf(result.getLclatlng().longitude));
                            if (mMapLocation != null) {
                                // One fix is enough, so updates stop here.
                                mMapLocation.locationStop();
                            }
                        } else if (mMapLocation != null) {
                            mMapLocation.requestLocation(CreateActivity.this);
                        }
                    }
                }
            });
            mMapLocation.requestLocation(this);
        }
        // Registers for ids 1 and 7, the two cases the listener's switch handles; onDestroy
        // unregisters it.
        mLogic.addListener(listener, new int[] { 1, 7 });
        share_car_layout.setOnClickListener(this);
    }

    /**
     * Fills the form from the edited event; in the seller update case it also builds the tag grid.
     */
    private void showDetail() {
        //编辑状态下判断是否是商家企业
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && SELLER_BUSINESS_UPDATA.equals(action_type)) {
            setSellerBusinessEventView();
        }
        // With a cover, the standalone add image is hidden and setSelectImage draws the thumbnail
        // in its own slot.
        if (!TextUtils.isEmpty(paths)) {
            img_cover_add.setVisibility(View.GONE);
            setSelectImage(paths);
        }
        // The share-car row is hidden in edit mode because the car toggles are locked there.
        share_car_layout.setVisibility(View.GONE);
        setTitle(getResources().getString(R.string.event_modify));
        titleEdit.setText(eventInfo.getSubject());
        // Dates are stored in seconds, so they are multiplied by 1000 for the millisecond
        // formatter.
        String startDate = DateUtil.formatInternailYMD(eventInfo.getStart_date() * 1000, false, new String[] {});
        startText.setText(startDate);
        String endDate = DateUtil.formatInternailYMD(eventInfo.getEnd_date() * 1000, false, new String[] {});
        endText.setText(endDate);
        locationText.setText(eventInfo.getAddr());
        // The daily window is shown by adding the cycle offsets in seconds to each date before
        // formatting only the time part; this text uses "-" while selectPeriodOfTime writes "—".
        String startTime = DateUtil.formatInternailHMS(((eventInfo.getStart_date() + eventInfo.getCycle_start())) * 1000l, new String[] {});
        String endTime = DateUtil.formatInternailHMS((eventInfo.getEnd_date() + eventInfo.getCycle_end()) * 1000l, new String[] {});
        time_period.setText(startTime + "-" + endTime);
        // Need-car 0 highlights "no"; any other value highlights "yes".
        if (eventInfo.getNeed_car() == 0)
            setTextStyle(noText, needText);
        else
            setTextStyle(needText, noText);
        limitEdit.setText(eventInfo.getLimit());
        contentEdit.setText(eventInfo.getDescription());

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            ////发布活动
            publishEvent();
            break;
        case R.id.location:
            ////设置位置
            Intent locationIntent = new Intent(CreateActivity.this, LocationSearchActivity.class);
            // Extra read by LocationSearchActivity; the picked place comes back under
            // LOCATION_REQUEST_CODE.
            locationIntent.putExtra("type", "3");
            startActivityForResult(locationIntent, LOCATION_REQUEST_CODE);
            break;
        case R.id.start_layout:
            ////活动开始时间
            selectDate(v.getId(), startText.getText().toString());
            break;
        case R.id.end_layout:
            ////活动结束时间
            selectDate(v.getId(), endText.getText().toString());
            break;
        case R.id.period_layout:
            // A start date is required first because selectPeriodOfTime compares the chosen start
            // time with the current time when the start date is today.
            if (StringUtils.isEmpty(startText.getText().toString().trim())) {
                Toast.makeText(CreateActivity.this, R.string.start_date_empty_error, Toast.LENGTH_SHORT).show();
                return;
            }
            ///选择活动时间段
            selectPeriodOfTime();
            break;
        case R.id.need_car_no:
            ////是否需要车辆
            if (flag) {
                Toast.makeText(CreateActivity.this, R.string.event_no_operation, Toast.LENGTH_SHORT).show();
                return;
            }
            setTextStyle(noText, needText);
            eventInfo.setNeed_car(0);
            // Choosing "no" hides the share-car row; a car chosen earlier stays in eventInfo but
            // is no longer required.
            share_car_layout.setVisibility(View.GONE);
            break;
        case R.id.need_car_yes:
            ////是否需要车辆
            if (flag) {
                Toast.makeText(CreateActivity.this, R.string.event_no_operation, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(CreateActivity.this, R.string.create_event_need_car_tips, Toast.LENGTH_SHORT).show();
            setTextStyle(needText, noText);
            // Need-car 1 makes publishEvent refuse to send until a car number has been chosen.
            eventInfo.setNeed_car(1);
            share_car_layout.setVisibility(View.VISIBLE);
            break;
        case R.id.share_car_layout:
            Intent intent = new Intent(context, MuliteSeleteCarActivity.class);
            startActivityForResult(intent, REQ_SHARE_CAR);
            break;
        case R.id.img_cover_add:
            // Opens the picker for the cover with a limit of one image; the result arrives under
            // IMG_COVER_ADD.
            GoloIntentManager.startSelectImageView(CreateActivity.this, IMG_COVER_ADD, 2, 1);
        }
    }

    /**
     * The first view gets the highlighted look (white text, green background) and the second is
     * reset, so the two act as a pair of radio buttons.
     */
    private void setTextStyle(TextView cliclkText, TextView text) {
        cliclkText.setTextColor(getResources().getColor(com.renvenix.golo3.business.R.color.white));
        cliclkText.setBackgroundResource(com.renvenix.golo3.map.R.drawable.green_btn_bg);
        text.setTextColor(getResources().getColor(R.color.events_des_dark));
        text.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * The title-bar icon publishes as well, so it goes through the same validation as the submit
     * button.
     */
    @Override protected void rightClick(int id) {
        super.rightClick(id);
        publishEvent();

    }

    /**
     * 选择日期
     *
     * @param id:点击的view id
     * @param time:已经有的数据
     */
    private void selectDate(final int id, String time) {
        // The dialog opens on the existing text converted back to its input format. On confirm,
        // the picked time string is turned into seconds and checked against the other date.
        new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {
            @Override public void handlerTime(String time) {
                long seconds = DateUtil.getTransferStringDateToLong(time);
                switch (id) {
                case R.id.start_layout:
                    // 0 means the end date is not set yet. A start after the end, or before today,
                    // shows a toast and breaks, leaving the old value in place.
                    if (0 != eventInfo.getEnd_date() && eventInfo.getEnd_date() < seconds) {
                        Toast.makeText(CreateActivity.this, R.string.start_date_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Both sides are formatted to year-month-day first, so the check works by
                    // whole days: today passes and only -1 (before today) is refused.
                    int compar = DateUtil.comparTime(DateUtil.formatInternailYMD(time, false, new String[] {}),
                            DateUtil.formatInternailYMD(System.currentTimeMillis(), false, new String[] {}), DateUtil.getInternationalLongDatePattern(false));
                    if (compar == -1) {
                        Toast.makeText(context, getString(R.string.create_event_date_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    eventInfo.setStart_date(seconds);
                    startText.setText(DateUtil.formatInternailYMD(time, false, new String[] {}));
                    break;
                case R.id.end_layout:
                    // Mirror of the start check: an end before the start or before today is
                    // refused.
                    if (0 != eventInfo.getStart_date() && eventInfo.getStart_date() > seconds) {
                        Toast.makeText(CreateActivity.this, R.string.end_date_error, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int compar1 = DateUtil.comparTime(DateUtil.formatInternailYMD(time, false, new String[] {}),
                            DateUtil.formatInternailYMD(System.currentTimeMillis(), false, new String[] {}), DateUtil.getInternationalLongDatePattern(false));
                    if (compar1 == -1) {
                        Toast.makeText(context, getString(R.string.create_event_date_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    eventInfo.setEnd_date(seconds);
                    endText.setText(DateUtil.formatInternailYMD(time, false, new String[] {}));
                    break;
                }
            }

        }, DateUtil.changeLocalDataStrToCN(time, false)).show();


    }

    /**
     * 选择活动时间段
     */
    private void selectPeriodOfTime() {
        // The current window text, or null when it is empty, seeds the dialog.
        String oldTime = null;
        if (time_period.getText() != null) {
            oldTime = time_period.getText().toString();
            if (oldTime.isEmpty())
                oldTime = null;
        }
        new PeriodOfTimeSelectDialog(CreateActivity.this, new PeriodOfTimeSelectDialog.OnTimeSelectListen() {
            @Override public void handlerTime(String startTime, String endTime) {

                // The start must be strictly earlier than the end; 10:00–10:00 is refused as well
                // as 11:00–10:00.
                if (DateUtil.getSecondsFromString(startTime) >= DateUtil.getSecondsFromString(endTime)) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_select_time_erro_tips, Toast.LENGTH_SHORT).show();
                    return;
                }
                // compar is 0 when the start date is today. Only then is a start time earlier than
                // the time derived from getBeforeTimeMs(now) refused; on other days any start is
                // accepted.
                int compar = DateUtil.comparTime(startText.getText().toString().trim(), DateUtil.convertDateToString(DateUtil.getInternationalLongDatePattern(false), new Date(System.currentTimeMillis())), DateUtil.getInternationalLongDatePattern(false));
                if (DateUtil.getSecondsFromString(startTime) < DateUtil.getSecondsFromString(DateUtil.getSimpleDateFormat("HH:mm", DateUtil.getBeforeTimeMs(System.currentTimeMillis())))) {
                    if ((compar == 0)) {
                        Toast.makeText(CreateActivity.this, R.string.create_start_date_error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        time_period.setText(startTime + "—" + endTime);
                    }
                } else {
                    time_period.setText(startTime + "—" + endTime);
                }


                // Reached only when the window was accepted, so a refused choice keeps the earlier
                // cycle values.
                eventInfo.setCycle_start(DateUtil.getSecondsFromString(startTime));
                eventInfo.setCycle_end(DateUtil.getSecondsFromString(endTime));

            }
        }, oldTime);
    }

    /**
     * Removes the preview at position and also its server image group, so addImages does not send
     * it again. The add tile comes back, and one more pick is allowed.
     */
    @Override public void onDelete(int position) {

        String path = imageList.get(position);
        if (null != images) {
            for (int i = 0; i < images.size(); i++) {
                if (path.equals(images.get(i).get(0))) {
                    images.remove(i);
                    break;
                }
            }
        }
        imageList.remove(position);
        if (!imageList.contains("add"))
            imageList.add("add");
        imageAdapter.setData(imageList);
        maxImageCount++;
    }

    @Override public void onAddPicture() {
        // The picker is limited to the slots still free, tracked in maxImageCount.
        GoloIntentManager.startSelectImageView(context, SELECT_PHONE, 2, maxImageCount);

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SELECT_PHONE:
                List<ImgThumbBean> imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
                showAddImages(imgs);
                // The remaining count drops by the number of paths returned.
                maxImageCount = maxImageCount - imgs.size();
                break;
            case LOCATION_REQUEST_CODE:
                // A manual pick sets the address and the destination coordinates; the own position
                // (lat/lon) keeps whatever automatic location or the edited event supplied.
                LocationResult result = (LocationResult) data.getSerializableExtra("result");
                locationText.setText(result.getAddress());
                eventInfo.setAddr(result.getAddress());
                if (null != result.getLclatlng()) {
                    eventInfo.setDes_lat(String.valueOf(result.getLclatlng().getLatitude()));
                    eventInfo.setDes_lon(String.valueOf(result.getLclatlng().getLongitude()));
                }
                break;
            case REQ_SHARE_CAR:
                // 获取车队返回的车辆信息
                carNo = data.getStringExtra("cars");
                eventInfo.setCar_no(carNo);
                String carNos = data.getStringExtra("car_no");
                shareCarText.setText(carNos);
                break;
            case IMG_COVER_ADD:
                // The standalone add image is hidden, and the cover slot is redrawn with the
                // picked image.
                img_cover_add.setVisibility(View.GONE);
                gotlocalPic(data);
                break;
            }
        }
    }

    /**
     * The grid holds at most 4 entries including the add tile. For example, [p1, add] plus 3 picks
     * gives 5 and is refused with a toast. Otherwise the tile is removed, the picks are appended
     * and the tile returns while fewer than 3 entries remain.
     */
    private void showAddImages(List<ImgThumbBean> paths) {
        if (imageList.size() + paths.size() > 4) {
            Toast.makeText(context, String.format(getString(com.renvenix.golo3.map.R.string.selector_img_Max_select_6_str), 3), Toast.LENGTH_SHORT).show();
        } else {
            imageList.remove("add");
            for (int i = 0; i < paths.size(); i++) {
                imageList.add(paths.get(i).getImg());
            }
            if (imageList.size() < 3)
                imageList.add("add");
            imageAdapter.setData(imageList);
        }
    }

    /**
     * Takes the cover off index 0 of imageList, where publishEvent prepends it, so that the grid
     * keeps only previews and a retry does not add the cover once more.
     */
    private void deleteCorverImg(){
        // Only index 0 is checked, so a preview elsewhere in the list is left alone.
        if (!TextUtils.isEmpty(paths) && imageList != null && imageList.size() > 0 && imageList.get(0).equals(paths)) {
            imageList.remove(0);
        }
    }

    /**
     * Validation runs in a fixed order, and each failure shows a toast and returns before any
     * request. Fields already written to eventInfo, such as the subject or seller label, stay set
     * for the next attempt.
     */
    private void publishEvent() {
        //判断是否商家的标签操作
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && (SELLER_BUSINESS_CREATE.equals(action_type) || SELLER_BUSINESS_UPDATA.equals(action_type)))
            setSellerLable();
        String title = titleEdit.getText().toString();
        // Titles must have at least 2 characters; an empty title gets its own message.
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.event_title_empty_error, Toast.LENGTH_SHORT).show();
            return;
        } else if (title.length() < 2) {
            Toast.makeText(this, R.string.create_event_title_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        eventInfo.setSubject(title);
        // 0 means the date was never picked.
        if (eventInfo.getStart_date() == 0) {
            Toast.makeText(this, R.string.start_date_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (eventInfo.getEnd_date() == 0) {
            Toast.makeText(this, R.string.end_date_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // With no window chosen, a default is filled in. On today's date it starts at the next
        // half hour, e.g. 14:10 gives 14:30 and 14:45 gives 15:00; on other days it starts at
        // 00:00. The end is always 23:30.
        if (StringUtils.isEmpty(time_period.getText().toString().trim())) {
            int compar = DateUtil.comparTime(startText.getText().toString().trim(), DateUtil.convertDateToString(DateUtil.getInternationalLongDatePattern(false), new Date(System.currentTimeMillis())), DateUtil.getInternationalLongDatePattern(false));
            if ((compar == 0)) {
                Calendar ca = Calendar.getInstance();
                int minute = ca.get(Calendar.MINUTE);
                int h = ca.get(Calendar.HOUR_OF_DAY);
                String minutesStr = "30";
                if (minute >= 30) {
                    h = h + 1;
                    minutesStr = "00";
                } else {
                    minutesStr = "30";
                }
                // Pads single-digit hours so the string has the HH:mm shape, e.g. 9 becomes "09".
                String hour = (h > 9) ? ("" + h) : ("0" + h);

                Long cycle_start = DateUtil.getSecondsFromString(hour + ":" + minutesStr);
                eventInfo.setCycle_start(cycle_start);
                eventInfo.setCycle_end(DateUtil.getSecondsFromString("23:30"));
            } else {
                eventInfo.setCycle_start(DateUtil.getSecondsFromString("00:00"));
                eventInfo.setCycle_end(DateUtil.getSecondsFromString("23:30"));
            }

        }
        // Own coordinates come from automatic location for new events or from the edited event;
        // without them nothing is sent.
        if (eventInfo.getLat() == null || eventInfo.getLon() == null) {
            Toast.makeText(this, R.string.location_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((eventInfo.getAddr() == null) || eventInfo.getDes_lat() == null || eventInfo.getDes_lon() == null) {
            Toast.makeText(this, R.string.location_empty_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank limit defaults to 250, and the accepted range is 2 to 250 inclusive.
        String limitNum = limitEdit.getEditableText().toString();
        if (limitNum.isEmpty()) {
            limitNum = "250";
        }
        int num = Integer.parseInt(limitNum);
        if (num < 2) {
            Toast.makeText(this, R.string.limit_members_less_2, Toast.LENGTH_SHORT).show();
            return;
        } else if (num > 250) {
            Toast.makeText(this, R.string.please_input_right_num, Toast.LENGTH_SHORT).show();
            return;
        }
        eventInfo.setLimit(String.valueOf(num));

        String content = contentEdit.getEditableText().toString();
        // An empty description is replaced by a default text from resources.
        if (content.isEmpty()) {
            content = getResources().getString(R.string.event_describe);
        }
        //判断是否选择了车队
        if (eventInfo.getNeed_car() == 1 && StringUtils.isEmpty(eventInfo.getCar_no())) {
            Toast.makeText(this, R.string.select_share_car, Toast.LENGTH_SHORT).show();
            return;
        }

        eventInfo.setDescription(content);
        /** 去除之前的封面图，将封面图重新设置进路径*/
        deleteCorverImg();

        // The sentinel must not be sent as an image path.
        imageList.remove("add");
        //如果里面没有图片相当于没有选择相册，有图片要判断图片是否已删除
            if (null == imageList || imageList.isEmpty()) {
                //如果没有选新封面,有老的封面
                if(!TextUtils.isEmpty(paths)){
                    imageList.add(0, paths);
                    addImages(images, imageList);
                }else {//相当于没改变
                    eventInfo.setImages(null);
                }
            } else {
                //如果有封面
                if(!TextUtils.isEmpty(paths)){
                    imageList.add(0, paths);
                }
                addImages(images, imageList);
            }


        // The grid list goes back to previews only, with the add tile while a slot is free.
        deleteCorverImg();
        // With 3 previews the list is full, so no tile is added.
        if (imageList.size() < 3 && !imageList.contains("add"))
            imageList.add("add");
        imageAdapter.setData(imageList);

        // Dismissed by the listener when any result for events 1 or 7 arrives.
        GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
        // Edit mode sends a modification; otherwise a new event is published. The seller entries
        // force group id "0", type 2 and open range 2 in both paths.
        if (flag) {
            //编辑
            //判断是否需要改变车队信息--编辑状态
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && SELLER_BUSINESS_UPDATA.equals(action_type)) {//设置商家企业的编辑
                eventInfo.setGid("0");//传入车队id=0
                eventInfo.setType(2);//我参与的活动
                eventInfo.setOpen_range(2);  //对外开放
            }
                mLogic.modifyEvent(eventInfo);

        } else {
            // Only events started from a group carry its id.
            if (null != groupEntity && null != groupEntity.getGroup_id()) {
                // 新建
                eventInfo.setGid(String.valueOf(groupEntity.getGroup_id()));
            }
            if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) && SELLER_BUSINESS_CREATE.equals(action_type)) {//设置商家企业的创建
                eventInfo.setGid("0");//传入车队id=0
                eventInfo.setType(2);//我参与的活动
                eventInfo.setOpen_range(2);  //对外开放
            }
            mLogic.publishEvent(eventInfo);
        }

    }

    /**
     * Receives ActivityLogic results. args[0] is a status string: "suc" closes the screen, each
     * listed code shows its own toast, and anything else shows a general failure toast while the
     * form stays open for another try.
     */
    PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, final Object... args) {
            // The progress dialog is dismissed first, for every event id, so it never outlives a
            // reply.
            GoloProgressDialog.dismissProgressDialog(CreateActivity.this);
            String status = (String) args[0];
            switch (eventID) {
            case 1:
                if (status.equals("suc")) {
                    Toast.makeText(CreateActivity.this, R.string.event_publish_suc, Toast.LENGTH_SHORT).show();
                    //sell设置结果从新加载数据
                    if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        // The seller create entry returns OK with no data; the seller update entry
                        // returns the edited event under KEY. Other callers get no result set
                        // here.
                        if (SELLER_BUSINESS_CREATE.equals(action_type)) {
                            setResult(RESULT_OK);
                        } else if (SELLER_BUSINESS_UPDATA.equals(action_type)) {
                            Intent intent = new Intent();

                            intent.putExtra(KEY, eventInfo);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    GoloActivityManager.create().finishActivity();
                } else if (status.equals("100400")) {
                    //时间小于当前时间
                    Toast.makeText(CreateActivity.this, R.string.event_publish_time_error, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100403")) {
                    //创建需要车队分享车辆信息
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_group_share_car, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100413")) {
                    //创建需要车辆信息
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_car_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100415")) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_image_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100416")) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_select_time_erro_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100417")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_member_limt_error, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100418")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_member_more, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CreateActivity.this, R.string.event_publish_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                if (status.equals("suc")) {
                    Toast.makeText(CreateActivity.this, R.string.modify_success, Toast.LENGTH_SHORT).show();
                    // args[1] is the updated event, which replaces the local copy and is returned
                    // under KEY.
                    eventInfo = (EventInfo) args[1];
                    Intent intent = new Intent(CreateActivity.this, ActivityDetail.class);
                    intent.putExtra(CreateActivity.KEY, eventInfo);
                    setResult(RESULT_OK, intent);
                    GoloActivityManager.create().finishActivity();
                } else if (status.equals("100400")) {
                    Toast.makeText(CreateActivity.this, R.string.event_publish_time_error, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100401")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_status, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100402")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_status_disable, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100403")) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_group_share_car, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100404")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_must_member, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100407")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_group, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100408")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_type, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100409")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_public, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100410")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_car, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100413")) {
                    //创建需要车辆信息
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_car_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100415")) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_need_image_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100416")) {
                    Toast.makeText(CreateActivity.this, R.string.event_create_select_time_erro_tips, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100417")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_member_limt_error, Toast.LENGTH_SHORT).show();
                } else if (status.equals("100418")) {
                    Toast.makeText(CreateActivity.this, R.string.event_moddify_member_more, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CreateActivity.this, R.string.modify_group_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * Ends location updates, unregisters the listener so no result reaches the finished screen,
     * and frees the bitmap cache and tasks.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (mMapLocation != null) {
            mMapLocation.locationFinish();
            mMapLocation = null;
        }
        if (mLogic != null) {
            mLogic.removeListener(listener);
        }
        if (bitmap != null) {
            bitmap.clearMemoryCache();
            bitmap.exitTasksEarly(true);
            bitmap = null;
        }

    }

    /**
     * 加载封面
     **/
    private void gotlocalPic(Intent data) {
        // The picker was opened with a limit of one, so only the first returned image is used as
        // the cover.
        List<ImgThumbBean> imgs = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
        ImgThumbBean imgThumbBean = imgs.get(0);
        paths = imgThumbBean.getImg();
        setSelectImage(paths);
    }

    /**
     * 初始化选择
     **/
    private void setSelectImage(String paths) {
        // Rebuilds the cover slot on each call. With a path it shows a 46dp thumbnail with a
        // delete badge aligned to its right edge; without one it shows an add tile that opens the
        // cover picker.
        group_get_pic_layout.removeAllViews();

        if (!TextUtils.isEmpty(paths)) {
            // Keeps the field in step when the cover comes from a caller's argument.
            this.paths = paths;
            RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView pic = new ImageView(this);
            pic.setLayoutParams(picParams);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The fixed id gives the delete badge's ALIGN_RIGHT rule an anchor.
            pic.setId(1);
            ImageView delete = new ImageView(this);
            RelativeLayout.LayoutParams delete_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            delete_param.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
            delete.setLayoutParams(delete_param);
            delete.setImageResource(R.drawable.img_delete);
            delete.setTag(0);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Dropping the matching server group keeps addImages from sending the old
                    // cover. Clearing the path and redrawing with null swaps in the add tile.
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            if (CreateActivity.this.paths.equals(images.get(i).get(0))) {
                                images.remove(i);
                                break;
                            }
                        }
                    }
                    CreateActivity.this.paths = null;
                    group_get_pic_layout.removeAllViews();
                    setSelectImage(null);

                }
            });
            bitmap.display(pic, paths, config);
            layout.addView(pic);
            layout.addView(delete);
            layout.setLayoutParams(params);
            group_get_pic_layout.addView(layout);

        } else {
            RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView add = new ImageView(this);
            add.setLayoutParams(addParams);
            add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            add.setImageResource(R.drawable.add_bg);
            add.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    GoloIntentManager.startSelectImageView(CreateActivity.this, IMG_COVER_ADD, 2, 1);
                }
            });
            group_get_pic_layout.addView(add);
        }
    }

    /**
     * Merges local paths into the server groups. Paths already present as a group's first element
     * are removed from a copy, leaving only new paths, which are converted and appended. The
     * cover's group is then moved to the front. For example, groups [[c],[p1]] with list [c2, p1,
     * n] give temp [c2, n]; after appending, c2's group moves to index 0. With no server groups,
     * the whole list is converted in its own order, cover first.
     */
    private void addImages(List<List<String>> images, List<String> imageList) {
        if (null != images && !images.isEmpty()) {
            List<String> temp = new ArrayList<String>(imageList);
            int i = 0;
            List<String> coverList = new ArrayList<String>();
            try {
                Iterator<String> iterator = temp.iterator();
                String path = "";
                while (iterator.hasNext()) {
                    path = iterator.next();
                    for (i = 0; i < images.size(); i++) {
                        if (path.equals(images.get(i).get(0))) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }

            images.addAll(mLogic.convertElementToList(temp));
            //将封面图放置最前面
            if(!TextUtils.isEmpty(paths)&& images.size()>1){
                for(int j=0;j<images.size();j++){
                    if(paths.equals(images.get(j).get(0))){
                        coverList.addAll(images.get(j));
                        images.remove(j);
                        break;
                    }
                }
                images.add(0,coverList);
            }
            eventInfo.setImages(images);
        } else {
            eventInfo.setImages(mLogic.convertElementToList(imageList));
        }
    }

    /**
     * Caps the description at 100 characters and shows the live count. Past 100, the character
     * before the cursor is deleted and the text and cursor reset. The setText call re-enters this
     * watcher, but the length is then 100 or less, so it stops there.
     */
    class EditWatcher implements TextWatcher {
        CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            text_size = s.toString().toString().length();
            editStart = contentEdit.getSelectionStart();
            editEnd = contentEdit.getSelectionEnd();

            numText.setText(String.valueOf(text_size));
            if (text_size > 100) {
                s.delete(editStart - 1, editEnd);
                contentEdit.setText(s);
                int tempSelection = editEnd;
                contentEdit.setSelection(tempSelection);
                // One toast is reused so that repeated overflow updates its text instead of
                // stacking new toasts.
                if (toast == null) {
                    toast = Toast.makeText(CreateActivity.this, R.string.string_too_long, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(R.string.string_too_long);
                }
                toast.show();
            }
        }
    }
    /**
     * Caps the member limit. A 3-digit value is parsed, and anything longer or above 250 is
     * replaced with "250". For example, "300" becomes "250" and "25" is left as it is. The reset
     * re-enters the watcher with "250", which passes.
     */
    class LimitEditWatcher implements TextWatcher {
        CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            text_size = s.toString().toString().length();
            editStart = limitEdit.getSelectionStart();
            editEnd = limitEdit.getSelectionEnd();
            int limitNum = 0;
            if(text_size==3){
                limitNum = Integer.parseInt(s.toString());
            }
            if(text_size >3||limitNum>250){
                limitEdit.setText("250");
                if (toast == null) {
                    toast = Toast.makeText(CreateActivity.this, R.string.please_input_right_num, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(R.string.please_input_right_num);
                }
                toast.show();
            }
        }
    }
    /**
     * Shared by both watchers and created on first use.
     */
    private Toast toast;
}
