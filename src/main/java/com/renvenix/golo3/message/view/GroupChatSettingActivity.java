/*
 * Shows and edits the settings of one group chat: a grid of member faces with add and remove
 * cells, pin, notification and save toggles, the chat background, history clearing, leaving or
 * dismissing the group, car sharing and group upgrade. The group is looked up from the "id" intent
 * extra during onCreate, and a user whose id equals the group leader gets extra controls.
 * ChatInterface calls run on ThreadPoolManager tasks, and their results come back as ContactEvent
 * objects through eventListener, while GroupLogic results arrive in onMessageReceive; these
 * callbacks refresh the grid, hide the loading view or close the screen. Picture choice chains
 * activity results: camera or gallery, then a preview screen, then the chosen file is cached and
 * its path stored in the "chat_bg" preferences. The clear, background and exit dialogs share the
 * isUnique flag, so only one of them opens at a time.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.activity.CreateGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.LayoutRelative;
import com.renvenix.golo3.widget.GridContainer;
import com.renvenix.golo3.widget.ScrollContainer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.MediaProvider;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings rows and dialog buttons are all wired with setOnClickListener(this), so every click
 * lands in the onClick override below; GroupLogic replies arrive through
 * PropertyListener.onMessageReceive.
 */
public class GroupChatSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, PropertyListener {

    /**
     * Feeds the six-column head grid; updateGrid replaces its contents through setList.
     */
    private         MemberAdapter                           adapter;

    /**
     * Loaded once in init; the toggles in onClick change its fields and persist it through the
     * group DAO, so the checkboxes and the database are kept in step through this one object.
     */
    private         GroupEntity                             group;

    private         ScrollContainer                         scrollContainer;

    /**
     * Compared with group.getLeader() throughout to decide which controls and actions the leader
     * gets.
     */
    private         String                                  userId;

    private         BitmapDisplayConfig                     bitmapDisplayConfig;

    private         FinalBitmap                             finalBitmap;

    /**
     * Request codes 0, 1, 5, 6, 7 and 10003 are all dispatched by one chain in onActivityResult,
     * so each must stay distinct.
     */
    public static final int                                 REQUEST_CODE_TAKE_PICTURE = 1;

    private static final int                                REQUEST_CODE_SELECT_PICTURE = 0;

    private static final int                                REQUEST_CODE_SELECT_PREVIEW = 5;

    private         ChatRoom                                chatRoom;

    /**
     * Set by takePicture as the camera's output target and reassigned from the preview result's
     * data URI.
     */
    private         File                                    pictureFile;

    /**
     * Created by clearPopWindow; dismissed by its cancel button, its back key, or the handler once
     * clearing ends.
     */
    private         Dialog                                  clearWindow               = null;

    /**
     * The invite confirmation, built once and reused; the leave/dismiss confirmation uses the
     * separate confirm field.
     */
    private         ConfirmDialog                           confirmDialog;

    /**
     * Comma-separated ids returned by the contact picker; the comma count is used for the
     * 250-member check.
     */
    private         String                                  memberIDS;

    /**
     * Names returned by the contact picker; shown in the confirmation text and passed to
     * groupAddFriends.
     */
    private         String                                  memberNames;

    /**
     * Created by setBgWindow; the menu_picture cases in onClick dismiss it, so those buttons only
     * exist while it has been built.
     */
    private         Dialog                                  setBgWindow               = null;

    private         GroupInterface                          groupInterface;

    /**
     * Taken from the "id" intent extra; used for server requests, lane-track lookups and screens
     * opened from here.
     */
    private         String                                  group_id;

    private static final int                                GROUP_NAME_CHANGED        = 6;

    /**
     * The Message.what value posted from the history-clearing task to the handler.
     */
    private static final int                                CLEAR_MESSAGE_DATE_END    = 100312;

    /**
     * Request code for the car share picker; its result replaces shareCarList and the shown plate
     * text.
     */
    public static final int REQUEST_CODE_CAR_SHARE_SELECT = 10003;

    private static final int SHARE_CAR_TOO_MUCH = 100311;
    private static final int SHARE_NOT_YOUR_CAR = 10002;
    private static final int CAR_SHARE_JSON_DECODE_FAIL = 10001;
    /**
     * Guard shared by the clear, background and exit dialogs: set false when one is shown, and
     * each path that closes one sets it back to true; a dialog only opens while it is true.
     */
    private boolean isUnique = true;
    /**
     * Refreshed in onResume and checked by the upgrade branch of onClick; null means no current
     * car.
     */
    private CarCord currentCar = null;
    private List<CarCord> serial_list;
    private TextView txShareCar;
    /**
     * Starts empty, is appended to by translateJsonStr from the server reply, is replaced
     * wholesale by the car share picker result, and is sent back to that picker as the last
     * selection.
     */
    private List<ShareCarEntity> shareCarList = new ArrayList<ShareCarEntity>();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.setting, R.layout.aamsg_activity_group_chat_setting);
        // Registered here and removed in onDestroy; it receives the ContactEvent results of the
        // invite, kick, quit, dismiss and save tasks.
        GoloCacheManager.addEventListener(eventListener);

        // Must exist before the adapter binds any row, because getView uses it to load member
        // faces.
        finalBitmap       = new FinalBitmap(context);
        // Any exception thrown while setting up the screen ends it instead of leaving a half-built
        // page.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
            GoloActivityManager.create().finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both listeners added in onCreate and init, so neither keeps calling into a
        // destroyed activity.
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(GroupLogic.class).removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so that returning from the add-car or vehicle settings screens is
        // seen by the upgrade check in onClick.
        currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        // The arguments are passed to VehicleLogic as given; the upgrade branch only checks
        // whether the returned list is non-empty.
        serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
    }

    /**
     * Toggled by the delete cell; while true the adapter shows remove buttons and tapping another
     * member kicks them.
     */
    private boolean delMode = false;
    @SuppressLint("NewApi")
    protected void init() {
        // Registers for GroupLogic messages with id 1, the id onMessageReceive handles; removed in
        // onDestroy.
        Singlton.getInstance(GroupLogic.class)
        .addListener(this, 1);
        groupInterface = new GroupInterface(context);
        bitmapDisplayConfig = new BitmapDisplayConfig();
        // Placeholder drawn while a member face is loading.
        bitmapDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        // 修改群名
        View lr_groupName_setting = findViewById(R.id.lr_groupname_setting);
        TextView groupName = (TextView) findViewById(R.id.groupname_setting);
        ImageView groupNameIn = (ImageView) findViewById(R.id.group_name_in);
        userId = ApplicationConfig.getUserId();
        group_id = getIntent().getStringExtra("id");
        // The group must be loaded before chatRoom is built and before any leader check, since
        // every later step reads it.
        group = MessageContent.getGroup(group_id);
        // Background preference keys, history clearing and the reopened MessageActivity all use
        // this room.
        chatRoom = new ChatRoom(group.getGroup_id(), group.getGroup_name(),
                MessageParameters.Type.group);
        scrollContainer = (ScrollContainer) findViewById(R.id.group_setting_scroll);
        adapter = new MemberAdapter();
        GridContainer headGrid = (GridContainer) findViewById(R.id.group_setting_head_grid);
        // Six columns match the six cells updateGrid keeps when the grid is collapsed.
        headGrid.setNumColumns(6);
        headGrid.setAdapter(adapter);
        // Only the leader sees the upgrade row.
        if (group.getLeader().equals(userId)) {
            LayoutRelative upgrade_cargroup = (LayoutRelative) findViewById(R.id.upgrade_cargroup);
            upgrade_cargroup.setVisibility(View.VISIBLE);
            upgrade_cargroup.setOnClickListener(this);
            // The row is hidden again when APP_ID is the literal "142" and differs from
            // SELLER_APP_ID.
            if (!ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) && "142".equals(ApplicationConfig.APP_ID)) {
                upgrade_cargroup.setVisibility(View.GONE);
            }
        }
        LayoutRelative bg_setting = (LayoutRelative) findViewById(R.id.group_bg_setting);
        LayoutRelative clear_group_history = (LayoutRelative) findViewById(R.id.clear_group_history);
        View exit_group = findViewById(R.id.lr_exit_group_taking);
        bg_setting.setOnClickListener(this);
        clear_group_history.setOnClickListener(this);
        exit_group.setOnClickListener(this);

        CheckBox topCheck = (CheckBox) findViewById(R.id.top_check);
        CheckBox notifyCheck = (CheckBox) findViewById(R.id.notify_check);
        CheckBox saveCheck = (CheckBox) findViewById(R.id.save_check);
        TextView exitGroupTextView = (TextView) findViewById(R.id.exitGroupTextView);
        topCheck.setChecked(group.getTop());
        notifyCheck.setChecked(group.getNotify());
        // Only a stored type of 1 counts as saved; a null type shows unchecked.
        if (group.getType() != null) {
            saveCheck.setChecked(group.getType() == 1);
        } else {
            saveCheck.setChecked(false);
        }
        // Click listeners rather than check listeners are used; the toggles are applied in
        // onClick.
        topCheck.setOnClickListener(this);
        notifyCheck.setOnClickListener(this);
        saveCheck.setOnClickListener(this);
        // The leader gets a clickable name row with an arrow; other members see the name as plain
        // text.
        if (group.getLeader().equals(userId)) {
            exitGroupTextView.setText(R.string.dissolutionGroup);
            groupNameIn.setVisibility(View.VISIBLE);
            lr_groupName_setting.setOnClickListener(this);
        } else {
            groupName.setVisibility(View.VISIBLE);
            groupNameIn.setVisibility(View.GONE);
        }
        if (group.getGroup_name() != null) {
            groupName.setText("" + group.getGroup_name());
        }
        txShareCar = (TextView) findViewById(R.id.my_share_car_name);
        // Asks the server for this user's car sharing setting in the group; only stateCode 4 with
        // code 0 and a non-null car_share string updates the shown plates, and every other outcome
        // leaves the text as it was.
        groupInterface.getMyCarGroupSetting(group_id, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {
            @Override
            public void onResponse(int stateCode,
                    int cmdCode, int code,
                    String msg, MyCarGroupSettingEntity result) {
                if (stateCode == 4) {
                    switch (code) {
                    case 0:
                        if(result != null){
                            if(result.getCar_share() != null){
                                translateJsonStr(result.getCar_share());
                                if(shareCarList != null && shareCarList.size() >0){
                                    String car_plate = "";
                                    // Plates are joined with no separator, so plates "A1" and "B2"
                                    // show as "A1B2".
                                    for (int i = 0; i < shareCarList.size(); i++) {
                                        car_plate += shareCarList.get(i).getCar_plate();
                                    }
                                    txShareCar.setText(car_plate);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        });
        LayoutRelative my_share_car = (LayoutRelative) findViewById(R.id.my_share_car);
        my_share_car.setOnClickListener(this);
        // The share row is hidden for the seller app or when APP_ID is "142", a wider condition
        // than the one hiding the upgrade row.
        if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) || "142".equals(ApplicationConfig.APP_ID)) {
            my_share_car.setVisibility(View.GONE);
        }
    }

    /**
     * json解析
     * @param carShareGet
     */
    private void translateJsonStr(String carShareGet) {
        try {
            JSONArray arrayCarShare = new JSONArray(carShareGet);
            // An empty array adds nothing.
            if (arrayCarShare != null && arrayCarShare.length() > 0) {
                for (int i = 0; i < arrayCarShare.length(); i++) {
                    ShareCarEntity carentity = new ShareCarEntity();
                    JSONObject jsonCarShare = arrayCarShare.getJSONObject(i);
                    if (jsonCarShare.has("locus")){
                        carentity.setLocus(jsonCarShare.getInt("locus"));
                    }
                    if (jsonCarShare.has("report")){
                        carentity.setReport(jsonCarShare.getInt("report"));
                    }
                    if (jsonCarShare.has("trip")){
                        carentity.setTrip(jsonCarShare.getInt("trip"));
                    }
                    if (jsonCarShare.has("fault")){
                        carentity.setFault(jsonCarShare.getInt("fault"));
                    }
                    if (jsonCarShare.has("burgle")){
                        carentity.setBurgle(jsonCarShare.getInt("burgle"));
                    }
                    if (jsonCarShare.has("drive")){
                        carentity.setDrive(jsonCarShare.getInt("drive"));
                    }
                    if (jsonCarShare.has("safety")){
                        carentity.setSafety(jsonCarShare.getInt("safety"));
                    }
                    if (jsonCarShare.has("daily")){
                        carentity.setDaily(jsonCarShare.getInt("daily"));
                    }
                    if (jsonCarShare.has("position")){
                        carentity.setPosition(jsonCarShare.getInt("position"));
                    }
                    if (jsonCarShare.has("car_id")){
                        carentity.setCar_id(jsonCarShare.getString("car_id"));
                    }
                    if (jsonCarShare.has("sn")){
                        carentity.setSn(jsonCarShare.getString("sn"));
                    }
                    if (jsonCarShare.has("car_plate")){
                        carentity.setCar_plate(jsonCarShare.getString("car_plate"));
                    }
                    if (jsonCarShare.has("bounds")){
                        // getJSONArray throws when bounds is not an array, which ends parsing of
                        // all remaining elements.
                        JSONArray array = jsonCarShare.getJSONArray("bounds");
                        List<Integer> list = new ArrayList<Integer>();
                        // Bounds are only set when the array has at least one value; an empty
                        // array leaves the entity's bounds untouched.
                        if(array != null && array.length() > 0){
                            for(int j = 0; j < array.length(); j++){
                                list.add(array.getInt(j));
                            }
                            carentity.setBounds(list);
                        }
                    }
                    shareCarList.add(carentity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        default:
            break;
        }
    }

    protected void updateGrid() {
        // When the query returns null or an empty list, the grid keeps whatever it showed before.
        ArrayList<NewMemberEntity> data = new ChatInterface(context).queryGroupMember(group.getGroup_id());
        if (data != null && data.size() > 0) {
            // The adapter and the touch handler recognise these marker entries by a group id equal
            // to ID_ADD or ID_DEL.
            NewMemberEntity add = new NewMemberEntity(ID_ADD, ID_ADD);
            data.add(add);
            if (group.getLeader().equals(userId)) {
                NewMemberEntity del = new NewMemberEntity(ID_DEL, ID_DEL);
                data.add(del);
            }
            // Sorting runs after the markers are appended, so the leader moves to the front while
            // the markers stay last.
            sortGroupData(data);
            // With a leader and ten members the list has 12 entries, and the collapsed grid shows
            // four members plus the add and delete cells; a non-leader with ten members gets five
            // members plus the add cell.
            if (data.size() > 6 && hideGridList) {
                if (group.getLeader().equals(userId)) {
                    List<NewMemberEntity> tempdata = new ArrayList<NewMemberEntity>();
                    // subList is a view, so adding to it inserts into data at index 4. Tracing
                    // [m0..m9, add, del]: data.get(size-2) is add, inserted at index 4; del is
                    // still last and is inserted next, giving [m0..m3, add, del].
                    tempdata = data.subList(0, 4);
                    tempdata.add(data.get(data.size() - 2));
                    tempdata.add(data.get(data.size() - 1));
                    adapter.setList(tempdata);
                } else {
                    List<NewMemberEntity> tempdata = new ArrayList<NewMemberEntity>();
                    tempdata = data.subList(0, 5);
                    tempdata.add(data.get(data.size() - 1));
                    adapter.setList(tempdata);
                }
            } else if (data.size() > 6) {
                adapter.setList(data);
            } else {
                adapter.setList(data);
            }
        }
    }

    /**
     * Swaps the leader's entry into index 0 and the former first entry into the leader's old slot;
     * when the leader is not in the list the order is unchanged.
     */
    private void sortGroupData(ArrayList<NewMemberEntity> data) {
        for (int i = 0; i < data.size(); i++) {
            NewMemberEntity member = data.get(i);
            if (member.getId().equals(group.getLeader())) {
                NewMemberEntity tempMember = data.get(0);
                data.set(0, member);
                data.set(i, tempMember);
            }
        }
    }

    /**
     * Refreshes the grid on success and shows a failure toast otherwise.
     */
    protected void updateMemberFinish(ContactEvent.Result result) {
        switch (result) {
        case successfully:
            updateGrid();
            break;
        case failed:
            Toast.makeText(this, getResources().getString(R.string.operation_failure),Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Hides the loading view shown by inviteMembers before refreshing; the save toggle's synthetic
     * inviteMember event also lands here.
     */
    protected void inviteGroupFinish(ContactEvent.Result result) {
        switch (result) {
        case successfully:
            setLoadViewVisibleOrGone(false);
            updateGrid();
            break;
        case failed:
            setLoadViewVisibleOrGone(false);
            Toast.makeText(this, getResources().getString(R.string.operation_failure),Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Ends the loading view shown by kickMember and refreshes the grid with the member removed.
     */
    protected void kickMemberFinish(ContactEvent.Result result) {
        switch (result) {
        case successfully:
            setLoadViewVisibleOrGone(false);
            updateGrid();
            break;
        case failed:
            setLoadViewVisibleOrGone(false);
            Toast.makeText(this, getResources().getString(R.string.operation_failure),Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Reached for both quitting and dismissing. On success it fires event 2453 to
     * MessageEventCodeManager listeners, closes the open MessageActivity if one is recorded, and
     * then finishes this screen.
     */
    protected void delGroupFinish(ContactEvent.Result result) {
        switch (result) {
        case successfully:
            Singlton.getInstance(MessageEventCodeManager.class).fireEvent(2453);
            setLoadViewVisibleOrGone(false);
            updateGrid();
            if (MessageActivity.activity != null){
                GoloActivityManager.create().finishActivity(MessageActivity.activity);
            }
            GoloActivityManager.create().finishActivity();

            break;
        case failed:
            setLoadViewVisibleOrGone(false);
            Toast.makeText(this, getResources().getString(R.string.operation_failure),Toast.LENGTH_SHORT).show();;
            break;
        default:
            break;
        }
    }

    /**
     * Reports the result of the server save request with a toast.
     */
    protected void saveGroupFinish(ContactEvent.Result result) {
        switch (result) {
        case successfully:
            Toast.makeText(this, R.string.save_group,Toast.LENGTH_SHORT).show();
            break;
        case failed:
            Toast.makeText(this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Shows the loading view, then calls groupAddFriends on a worker task; memberNames is read
     * from the field when the task runs, not when it is queued. The result arrives as an
     * inviteMember ContactEvent.
     */
    protected void inviteMembers(final String ids) {
        setLoadViewVisibleOrGone(true);
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                // A task interrupted before it runs skips the request.
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.groupAddFriends(group.getGroup_id(),
                            ids, memberNames, ContactEvent.Code.inviteMember, false);
                }
            }
        });
    }

    /**
     * The kick result arrives as a kickMember ContactEvent, which hides the loading view again.
     */
    protected void kickMember(final String id,final String name) {
        setLoadViewVisibleOrGone(true);
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.groupKickFriends(group.getGroup_id(),
                            id, name);
                }
            }
        });
    }

    /**
     * The leader dismisses the group and any other member quits it. The leader is refused while
     * lane-track users are recorded for the group, and then the loading view is hidden again with
     * a toast.
     */
    protected void delMyGroup() {
        setLoadViewVisibleOrGone(true);
        if (group.getLeader().equals(userId)) {
            String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(group_id);
            // Only an empty string counts as having no lane-track users.
            if ("".equals(users)) {
                ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            ChatInterface chatInterface = new ChatInterface(context);
                            chatInterface.dismissGroup(group.getGroup_id());
                        }
                    }
                });
            } else {
                setLoadViewVisibleOrGone(false);
                Toast.makeText(this, getString(R.string.track_error_del), 3000).show();
            }
        } else {
            ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {

                @Override
                public void run() {
                    if (!Thread.currentThread().isInterrupted()) {
                        ChatInterface chatInterface = new ChatInterface(context);
                        chatInterface.quitGroup(group.getGroup_id());
                    }
                }
            });
        }
    }

    /**
     * The dialog and its listeners are built once; the OK listener reads memberIDS at click time,
     * so a reused dialog invites the latest selection. The message is rebuilt on every call as the
     * add string, the names, and the add_to_group string.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.getOkButton().setText(getResources().getString(R.string.confirm_string));
            confirmDialog.getCancelButton().setText(getResources().getString(R.string.gre_cancel));
            confirmDialog.getOkButton().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            inviteMembers(memberIDS);
                        }
                    });
            confirmDialog.getCancelButton().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
        }
        confirmDialog.getMessage().setText(
                getResources().getString(R.string.add) + memberNames
                        + getResources().getString(R.string.add_to_group));
        confirmDialog.show();
    }

    protected void selectMembers() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("group_id", group_id);
        // Request code 7 equals INVITE_REQUEST, which is how onActivityResult recognises the
        // picker's reply.
        startActivityForResult(intent, 7);
    }

    @SuppressWarnings({"static-access", "unchecked", "deprecation"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap picture;
        // 照片 SharedPreferences 记录
        SharedPreferences pictureShare = getSharedPreferences("picture", MODE_PRIVATE);
        if (resultCode == RESULT_OK) {
            if (requestCode == INVITE_REQUEST) {
                memberIDS = data.getStringExtra("ids");
                memberNames = data.getStringExtra("names");
                // A group of 248 members with "a,b,c" selected gives 3 + 248 = 251, over the
                // limit, so a toast shows the 2 places left and no confirmation opens.
                if (memberIDS != null && group != null && memberIDS.split(",").length + group.getNumber() > 250 ) {
                    Toast.makeText(this, getString(R.string.group_member_too_much) + (250 - group.getNumber()), 3000).show();;
                    return;
                }
                showConfirmDialog();
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                // Reads the path takePicture stored, rather than the pictureFile field.
                SharedPreferences pictureSp = getSharedPreferences("picture", MODE_PRIVATE);
                String picture_sp = pictureSp.getString("picture_path", "");
                if (picture_sp != null) {
                    Uri takePicture = Uri.fromFile(new File(picture_sp));
                    Intent takePreview = new Intent(this,PicturePreviewActivity.class);
                    takePreview.setData(takePicture);
                    takePreview.putExtra("bg", "true");
                    startActivityForResult(takePreview,REQUEST_CODE_SELECT_PREVIEW);

                }
            }else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {

                // The preview's data URI string is used directly as a file path.
                String path = data.getData().toString();
                if (path != null) {
                    pictureFile = new File(path);
                }
                if (pictureFile != null && pictureFile.exists()) {
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);

                    try {
                        picture = BitmapTool.decodeBitmapBySize(path, 200);
                        // The cache file name is the MD5 of the room id plus "background", so each
                        // room always maps to the same file name.
                        File file = FileTool.getInstance().createFaceFile(SignatureTool.signByMD5(chatRoom.getId() + "background"));
                        WorkTask.cache(file, picture);
                        if (bgShare == null) {
                            SharedPreferences menuPicture = getSharedPreferences("chat_bg", MODE_PRIVATE);
                            SharedPreferences.Editor editor = menuPicture.edit();
                            // The key is the user id followed by the room id; setBgWindow checks
                            // this key and the system-background button removes it.
                            editor.putString(ApplicationConfig.getUserId()+ chatRoom.getId(), file.getPath());
                            editor.commit();
                        } else {
                            SharedPreferences.Editor editor = bgShare.edit();
                            editor.putString(ApplicationConfig.getUserId()+ chatRoom.getId(), file.getPath());
                            editor.commit();
                        }
                        // The chat is reopened only after the path is saved, with
                        // FLAG_ACTIVITY_CLEAR_TOP so an existing chat screen in the task is
                        // brought forward.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the chosen file does not exist, the chat is reopened without changing
                    // its background.
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("ChatRoom", chatRoom);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
                    // The gallery URI goes to the same preview screen with the "bg" flag, whose
                    // reply comes back as REQUEST_CODE_SELECT_PREVIEW.
                    Uri picture_load = data.getData();
                    Intent showPreview = new Intent(this,PicturePreviewActivity.class);
                    showPreview.setData(picture_load);
                    showPreview.putExtra("bg", "true");
                    startActivityForResult(showPreview,REQUEST_CODE_SELECT_PREVIEW);
            }else if (requestCode == GROUP_NAME_CHANGED) {
                TextView groupName = (TextView) findViewById(R.id.groupname_setting);
                groupName.setText(""+data.getStringExtra("group_name"));
            }else if (requestCode == REQUEST_CODE_CAR_SHARE_SELECT) {
                // The picker's list replaces the current one and its plate string replaces the
                // shown text.
                shareCarList = (List<ShareCarEntity>) data.getSerializableExtra("data_share_list");
                String car_plate_no = data.getStringExtra("car_plate");
                txShareCar.setText(car_plate_no);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // The base class sees the click before the cases below run.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.top_check:
            // The checkbox has already flipped itself; this flips the stored value to match and
            // saves it.
            group.setTop(!group.getTop());
            DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
            break;
        case R.id.notify_check:
        // The server call runs on a worker task while the local flag flips at once, without
        // waiting for the reply.
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.setNoticeNewMessage(group.getGroup_id());
                }
            }
        });
            group.setNotify(!group.getNotify());
            DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
            break;
        case R.id.group_setting_head_switch:
            // Switches between the collapsed six-cell grid and the full member list.
            hideGridList = !hideGridList;
            updateGrid();
            break;
        case R.id.my_share_car:
            Intent my_share_car = new Intent(this,GroupShareCarActivity.class);
            // The previous selection is passed so the picker can show it; the extra must be
            // Serializable.
            my_share_car.putExtra("data_car_last_selection", (Serializable) shareCarList);
            // 多选模式
            my_share_car.putExtra("multi_session", true);
            my_share_car.putExtra("group_id", group_id);
            startActivityForResult(my_share_car, REQUEST_CODE_CAR_SHARE_SELECT);
            break;
        case R.id.upgrade_cargroup:
            // Under APP_ID "142" an upgrade needs a serial number stored under the user id.
            if (ApplicationConfig.APP_ID.equals("142")) {
                String serialNo = SharedPreference.getInstance().getString(
                        context,
                        Singlton.getInstance(UserInfoManager.class).getUserId(), "");
                if (!StringUtils.isEmpty(serialNo)) {
                    if (Utils.isNetworkAccessiable(this)) {
                        GoloProgressDialog.showProgressDialog(this, R.string.database_upgrating);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("lan", LanguageUtils.getLanguage());
                        params.put("group_id", group_id);
                        // The progress dialog stays until onMessageReceive dismisses it when
                        // GroupLogic replies.
                        Singlton.getInstance(GroupLogic.class).createGroup(params);
                    } else {
                        Toast.makeText(this, R.string.no_network_info,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No dialog is built once the activity is finishing.
                    if (!isFinishing()) {
                        SuggestedDialog dialog = new SuggestedDialog(context,
                                0,
                                new SuggestedDialog.DialogListener() {
                                    @Override
                                    public void onSumit(int tag) {
                                        Intent intent = new Intent();
                                        // The device registration screen is opened by the class
                                        // name from ApplicationConfig.
                                        intent.setClassName(ApplicationConfig.packageName,
                                                ApplicationConfig.getRegister_device_class_name());
                                        showActivity(context, intent);

                                    }
                                    @Override
                                    public void onCancel() {
                                    }
                                    @Override
                                    public void onClose() {
                                    }
                                });
                        dialog.show();
                        dialog.setClose();
                        dialog.setTitle(R.string.technician_no_devices);
                        dialog.setCancelButton(R.string.activate_later);
                        dialog.setSubmitButton(R.string.activated_immediately,
                                1);
                    }
                }
            } else {
                // For other apps, a user with no current car who is not in the seller app is first
                // asked to add a car.
                if(currentCar == null && !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
                    SuggestedDialog dialog = new SuggestedDialog(context, 0,
                            new SuggestedDialog.DialogListener() {
                                @Override
                                public void onSumit(int state) {
                                    showActivity(GroupChatSettingActivity.this,
                                            VehicleAddNewCarsActivity.class);
                                }
                                @Override
                                public void onCancel() {}

                                @Override
                                public void onClose() {}
                            });
                    dialog.show();
                    dialog.setTitle(R.string.friends_add_car_golo);
                    dialog.setCancelButton(R.string.cancle);
                    dialog.setSubmitButton(R.string.friends_add_car_button,
                            0);
                }else{
                    // && binds tighter than ||, so the upgrade starts when the user has at least
                    // one car or the app is the seller app.
                    if (serial_list!= null && serial_list.size() > 0 || ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                        if (Utils.isNetworkAccessiable(this)) {
                            GoloProgressDialog.showProgressDialog(this, R.string.database_upgrating);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("lan", LanguageUtils.getLanguage());
                            params.put("group_id", group_id);
                            Singlton.getInstance(GroupLogic.class).createGroup(params);
                        } else {
                            Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // With a current car but no cars in serial_list, the user is sent to
                        // vehicle settings instead.
                        SuggestedDialog dialog = new SuggestedDialog(context,0,new SuggestedDialog.DialogListener() {
                            @Override
                            public void onSumit(int state) {
                                showActivity(GroupChatSettingActivity.this, VehicleSettingActivity.class);
                            }
                            @Override
                            public void onCancel() {}

                            @Override
                            public void onClose() {}
                        });
                        dialog.show();
                        dialog.setTitle(R.string.friends_add_golo_box);
                        dialog.setCancelButton(R.string.cancle);
                        dialog.setSubmitButton(R.string.activated_immediately,0);
                    }
                }
            }
            break;
        case R.id.save_check:
            // a group without a stored type counts as unsaved
            final int type = group.getType() != null && group.getType() == 1 ? 0 : 1;
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    ChatInterface chatInterface = new ChatInterface(context);
                    chatInterface.saveGroup(group.getGroup_id(),
                            type == 1);
                }
            }
        });
            group.setType(type);
            DaoMaster.getInstance().getSession().getGroupDao().saveGroup(group);
            // This posts an inviteMember success event, which eventListener routes to
            // inviteGroupFinish to hide the loading view and refresh the grid; the saveGroup toast
            // comes from the server task's own event.
            sendEvent(ContactEvent.Code.inviteMember, ContactEvent.Result.successfully, null) ;
            break;
        case R.id.group_bg_setting:
            Log.i("showSetWindow", "true");
            setBgWindow();
            break;
        case R.id.clear_group_history: // 按钮
            Log.i("showClearWindow", "true");
            clearPopWindow();
            break;
        case R.id.lr_exit_group_taking: // 按钮
            exitGroupWindow();
            break;
        case R.id.menu_picture_camera: // 照相
                // The menu is dismissed before the camera opens, and isUnique is reset so other
                // dialogs can open later.
                setBgWindow.dismiss();
                takePicture();
                isUnique = true;
            break;
        case R.id.menu_picture_gallery:// 相册
                // The gallery reply arrives as REQUEST_CODE_SELECT_PICTURE and is sent on to the
                // preview screen.
                Intent selectPicture = new Intent(Intent.ACTION_GET_CONTENT);
                selectPicture.setType("image/*");
                startActivityForResult(selectPicture, REQUEST_CODE_SELECT_PICTURE);
                setBgWindow.dismiss();isUnique = true;;
            break;
        case R.id.menu_picture_system:
                setBgWindow.dismiss();
                // Removing the stored path drops the custom background; the next setBgWindow call
                // shows the standard layout again.
                SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);
                if (bgShare != null) {
                    SharedPreferences.Editor editor = bgShare.edit();
                    editor.remove(ApplicationConfig.getUserId()+ chatRoom.getId());
                    editor.commit();
                }
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("ChatRoom", chatRoom);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                isUnique = true;
            break;
        case R.id.menu_picture_cancel: // 取消
                setBgWindow.dismiss();
                isUnique = true;
            break;
        case R.id.bt_clear_talking:
            // The flag is reset now, although clearWindow stays on screen until the handler
            // dismisses it.
            isUnique = true;
            GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
        // The worker blanks the room's history preview text, deletes the room's messages, then
        // posts CLEAR_MESSAGE_DATE_END to the handler and broadcasts the clear-data action.
        ThreadPoolManager.getInstance(GroupChatSettingActivity.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                if (!Thread.currentThread().isInterrupted()) {
                    HistoryEntity he = HistoryManager
                            .getInstance(ApplicationConfig.context).queryHistory(
                                    chatRoom.getId(), MessageParameters.Type.group);
                    // Checked again so an interrupt during the history query skips all writes.
                    if (!Thread.currentThread().isInterrupted()) {
                        if (he != null) {
                            he.setText("");
                            DaoMaster.getInstance().getSession().getHistoryDao().saveHistory(he);
                        }
                        ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(
                               chatRoom.getId(), MessageParameters.Type.group.name());
                        // The dialogs are closed through the handler because this code runs on the
                        // worker thread.
                        handler.sendEmptyMessage(CLEAR_MESSAGE_DATE_END);
                        Intent intent = new Intent();
                        intent.setAction("com.launch.golo3.chat.cleardata");
                        sendBroadcast(intent);
                    }
                }
            }
        });;
            break;
        case R.id.bt_cancle_clear:
            // Closes the clear dialog without touching any history.
            clearWindow.dismiss();
            isUnique = true;
            break;
    }
}
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLEAR_MESSAGE_DATE_END:
                    GoloProgressDialog.dismissProgressDialog(context);
                    // clearWindow is set here because the clear button that started the task lives
                    // inside it.
                    clearWindow.dismiss();
                    break;
            }
        };
    };

    /**
     * 事件通知
     *
     * @param eventCode
     *            事件号
     * @param result
     *            执行结果
     * @param data
     *            通知数据，可空
     */
    private void sendEvent(ContactEvent.Code eventCode, ContactEvent.Result result, Object data) {
        ContactEvent event = new ContactEvent(eventCode);
        event.setData(data);
        event.setResult(result);
        event.sendToTarget();
    }

    // 退出群对话框
    private void exitGroupWindow() {
        confirm = new ConfirmDialog(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams params = confirm.getWindow().getAttributes();
        params.width = displayMetrics.widthPixels;
        confirm.getWindow().setAttributes(params);
        Button bt_cancle = confirm.getCancelButton();
        Button bt_confirm = confirm.getOkButton();
        if (group.getLeader().equals(userId)) {
            confirm.getMessage().setText(
                    getResources().getString(R.string.dissolution_talking_choose));
        } else {
            confirm.getMessage().setText(
                    getResources().getString(R.string.quit_talking_choose));
        }
        confirm.getCancelButton().setText(getResources().getString(R.string.gre_cancel));
        confirm.getOkButton().setText(getResources().getString(R.string.confirm_string));
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                isUnique = true;
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                isUnique = true;
                delMyGroup();
            }
        });
        confirm.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    confirm.dismiss();
                    isUnique = true;
                    break;
                default:
                    return false;
                }
                // Only the back key is consumed; other keys return false to keep default handling.
                return true;
            }
        });
        // The dialog is only shown when no other guarded dialog is open.
        if(isUnique) {confirm.show();isUnique = false;};
    }

    /**
     * The leave/dismiss dialog; replaced on every exitGroupWindow call.
     */
    ConfirmDialog confirm = null;

    @SuppressWarnings({"unused", "deprecation"})
    private Bitmap takePicture() {
        Log.i("enter_picturemethod", "true");
        Bitmap picture = null;
        // The file is named from the current time in milliseconds, and any existing file of that
        // name is deleted so the camera writes a new one.
        pictureFile = MediaProvider.createPictureFile(String.valueOf(System.currentTimeMillis()));
        if (pictureFile != null && pictureFile.exists()) {
            pictureFile.delete();
        }
        Log.i("intent_totake_picture", "true");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.fromFile(pictureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        // The path is stored so onActivityResult can find the photo.
        SharedPreferences pictureShare = getSharedPreferences("picture", MODE_PRIVATE);
        SharedPreferences.Editor editor = pictureShare.edit();
        editor.putString("picture_path", pictureFile.getPath());
        editor.commit();
        return picture;
    }

    // 清除聊天记录的popWindow
    @SuppressWarnings("deprecation")
    private void clearPopWindow() {
        View contentView = inflater.inflate(R.layout.aamsg_clear_talk_history, null);
        clearWindow = new Dialog(this, R.style.dialog_full);
         clearWindow.setContentView(contentView);
        clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        // The window is stretched to the width of the default display.
        int width = clearWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = clearWindow.getWindow().getAttributes();
        params.width = width;
        clearWindow.getWindow().setAttributes(params);
        Button bt_clear = (Button) contentView.findViewById(R.id.bt_clear_talking);
        bt_clear.setOnClickListener(this);
        Button bt_cancle = (Button) contentView.findViewById(R.id.bt_cancle_clear);
        bt_cancle.setOnClickListener(this);
        clearWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    clearWindow.dismiss();
                    isUnique = true;
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
        // Guarded by isUnique like the other dialogs.
        if(isUnique) {clearWindow.show();isUnique = false;}
    }

    // 设置背景图片 popWindow
    @SuppressWarnings("deprecation")
    private void setBgWindow() {
        View contentView = inflater.inflate(R.layout.chat_menu_picture,null);
        // 聊天背景
        SharedPreferences bgShare = getSharedPreferences("chat_bg", MODE_PRIVATE);
        // An empty stored value counts as no custom background.
        if (bgShare != null&& !bgShare.getString(ApplicationConfig.getUserId()+ chatRoom.getId(), "").equals("")) {
            contentView = setBackGroundLayout();
            Button bt_system = (Button) contentView .findViewById(R.id.menu_picture_system);
            bt_system.setOnClickListener(this);
        }
        setBgWindow = new Dialog(this, R.style.dialog_full);
        setBgWindow.setContentView(contentView);
        setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
        int width = setBgWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = setBgWindow.getWindow().getAttributes();
        params.width = width;
        // Both layouts must contain the camera, gallery and cancel buttons, since their lookups
        // are used without a null check.
        Button bt_camera = (Button) contentView.findViewById(R.id.menu_picture_camera);
        bt_camera.setOnClickListener(this);
        Button bt_gallery = (Button) contentView.findViewById(R.id.menu_picture_gallery);
        bt_gallery.setOnClickListener(this);
        Button bt_cancle = (Button) contentView.findViewById(R.id.menu_picture_cancel);
        bt_cancle.setOnClickListener(this);
        setBgWindow.getWindow().setAttributes(params);
        setBgWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    setBgWindow.dismiss();
                    isUnique = true;
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
        if(isUnique) {setBgWindow.show();isUnique = false;}
    }

    /**
     * Inflates the menu variant that includes the system-background button.
     */
    private View setBackGroundLayout() {
        View contentView;
        contentView = inflater.inflate(R.layout.aamsg_chat_menu_picture, null);
        return contentView;
    }

    /**
     * Binds member and marker entries to grid cells; each cell gets its own touch listener in
     * place of a click listener.
     */
    class MemberAdapter extends BaseAdapter {
        private ArrayList<NewMemberEntity> list = new ArrayList<NewMemberEntity>();

        /**
         * The entries are copied into the adapter's own list, so later changes to the caller's
         * list, such as a subList view, do not reach the adapter.
         */
        public void setList(List<NewMemberEntity> list) {
            this.list.clear();
            this.notifyDataSetChanged();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewMemberEntity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag when the grid passes one back.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.aamsg_grid_view_group_head, null);
                ViewHolder holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.chat_setting_user_image);
                holder.name = (TextView) convertView.findViewById(R.id.chat_setting_user_name);
                holder.del = (Button) convertView.findViewById(R.id.chat_setting_user_del);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            NewMemberEntity member = getItem(position);
            // The delete button follows delMode, but the marker cells and the user's own cell hide
            // it again below.
            if (delMode) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }

            if (member.getGroupId().equals(ID_ADD)) {
                holder.image.setImageResource(R.drawable.custom_face_add);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else if (member.getGroupId().equals(ID_DEL)) {
                holder.image.setImageResource(R.drawable.custom_face_reduce);
                holder.del.setVisibility(View.GONE);
                holder.name.setText(" ");
            } else {
                // The user's own cell shows the nickname from UserInfoManager and never a delete
                // button.
                if(member.getId().equals(userId)){
                    holder.del.setVisibility(ViewGroup.GONE);
                    holder.name.setText(Singlton.getInstance(UserInfoManager.class).getNickname());
                }
                // A null, empty or single-space face falls back to the default head image.
                if (member.getFace() != null && !" ".equals(member.getFace())
                        && !"".equals(member.getFace())) {
                    finalBitmap.display(holder.image, member.getFace(),
                            bitmapDisplayConfig);
                } else {
                    holder.image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }
                if (!member.getId().equals(userId)) {
                    holder.name.setText(member.getName());
                }
            }

            // A fresh listener is set on each bind because a recycled cell may now stand for a
            // different position.
            convertView.setOnTouchListener(new GridTouchListener(position));

            return convertView;
        }

    }

    class ViewHolder {
        ImageView image;
        TextView name;
        Button del;
    }

    /**
     * Detects taps itself so the grid cell can claim touches from the surrounding ScrollContainer.
     */
    class GridTouchListener implements View.OnTouchListener {
        private int position;
        private float mX;
        private float mY;
        private long mTime;
        private ViewConfiguration config = ViewConfiguration.get(GroupChatSettingActivity.this);

        GridTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Interception is turned off on touch down so the scroll container does not take
                // the gesture away from the cell.
                scrollContainer.setIntercept(false);
                mX = event.getRawX();
                mY = event.getRawY();
                mTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Interception is restored when the gesture ends; a cancel is treated like an up.
                scrollContainer.setIntercept(true);
                // A tap needs movement below the touch slop on both axes and a duration under the
                // tap timeout; with a slop of 16 px, a 10 px drift still counts.
                if (Math.abs(event.getRawX() - mX) < config.getScaledTouchSlop()
                        && Math.abs(event.getRawY() - mY) < config.getScaledTouchSlop()
                        && System.currentTimeMillis() - mTime < ViewConfiguration.getTapTimeout()) {
                    onClick();
                }
                break;
            }
            // Every event is consumed, so the cell never falls back to normal click handling.
            return true;
        }

        /**
         * Any exception while handling the tap, including a non-numeric role, is printed and the
         * tap does nothing.
         */
        public void onClick() {
            try {
                NewMemberEntity member = adapter.getItem(position);
                if (member.getGroupId().equals(ID_ADD)) {
                    // Adding members leaves delete mode first, then opens the contact picker.
                    delMode = false;
                    adapter.notifyDataSetChanged();
                    selectMembers();
                } else if (member.getGroupId().equals(ID_DEL)) {
                    delMode = !delMode;
                    adapter.notifyDataSetChanged();
                } else {

                    // In delete mode tapping another member kicks them, unless lane-track users
                    // are recorded for the group.
                    if (delMode
                            && !member.getId().equals(
                                    userId)) {
                        String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(group_id);
                        if ("".equals(users)) {
                            kickMember(member.getId(), member.getName());
                        } else {
                            Toast.makeText(GroupChatSettingActivity.this,
                                    getString(R.string.track_error_kick), 3000).show();
                        }

                    } else {
                        Intent informationIntent = new Intent(context,
                                InformationAty.class);
                        if (member.getId().equals(
                                ApplicationConfig.getUserId())) {
                            // The user's own cell opens the information screen with skip type "0"
                            // and their own id as target.
                            informationIntent
                                    .putExtra(
                                            "INFOMATION_SKIP_TYPE_KEY",
                                            "0");
                            informationIntent.putExtra(
                                    "INFOMATION_SKIP_TARGET_KEY",
                                    member.getId());
                            startActivity(informationIntent);
                        } else {
                            // Role bits choose the roster type: bit 1 wins, then bit 2, else
                            // stranger; "3" gives ROSTER_VMT, "2" gives ROSTER_PUBLIC and "0"
                            // gives ROSTER_STRANGER.
                            String roles = MessageContent.ROSTER_STRANGER;
                            if ((Integer.parseInt(member.getRole()) & 1) == 1) {
                                roles = MessageContent.ROSTER_VMT;
                            } else if ((Integer.parseInt(member.getRole()) & 2) == 2) {
                                roles = MessageContent.ROSTER_PUBLIC;
                            }
                            new MessageTool().StartStrangerChat(context, member.getId(),member.getName(), member.getFace(), roles);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marker ids for the add and delete cells; the list uses them as group ids to tell markers
     * from members.
     */
    private final String    ID_ADD      = "add";
    private final String    ID_DEL      = "del";
    /**
     * Starts true, so the grid first shows the collapsed six-cell row.
     */
    private boolean         hideGridList = true;
    /**
     * Must equal the request code used in selectMembers.
     */
    private final int       INVITE_REQUEST  = 7;

    /**
     * Bound to the looper of the thread that constructs the activity; it routes each ContactEvent
     * result to its finish method by code.
     */
    private EventListener   eventListener   = new EventListener(Looper.myLooper()) {
        @Override
        public void onReceiveEvent(Event event) {
            if (event instanceof ContactEvent) {
                switch (((ContactEvent) event).getCode()) {
                case inviteMember:
                    inviteGroupFinish(((ContactEvent) event).getResult());
                    break;
                case kickMember:
                    kickMemberFinish(((ContactEvent) event).getResult());
                    break;
                case quitGroup:
                // Quitting and dismissing share one finish path.
                case relieveGroup:
                    delGroupFinish(((ContactEvent) event).getResult());
                    break;
                case saveGroup:
                    saveGroupFinish(((ContactEvent) event).getResult());
                    break;
                case updateGroupList:
                    // Only a failed group list update matters here, hiding the loading view;
                    // success is ignored.
                    if (((ContactEvent) event).getResult() == ContactEvent.Result.failed) {
                        setLoadViewVisibleOrGone(false);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Dismisses the upgrade progress dialog for any message, then handles id 1, the id registered
     * in init.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        GoloProgressDialog.dismissProgressDialog(this);
        switch (eventID) {
            case 1:
                // A first argument of "0" opens CreateGroupActivity for this group.
                if (args [0] != null && "0".equals(args [0]) ) {
                    Intent upgradeIntent = new Intent(this,CreateGroupActivity.class);
                    upgradeIntent.putExtra("group_id",group_id);
                    startActivity(upgradeIntent);
                } else if ("1015".equals(args [0]) || "10002".equals(args [0]) ||  "10001".equals(args [0]) || "1022".equals(args [0])) {
                    Toast.makeText(this,resources.getString(R.string.not_update),Toast.LENGTH_SHORT).show();
                }else{
                    // Other codes show the message passed as the second argument, or the
                    // not_update string when none is given.
                    if(args [1] != null){
                        Toast.makeText(this, (String) args [1], Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, resources.getString(R.string.not_update), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
