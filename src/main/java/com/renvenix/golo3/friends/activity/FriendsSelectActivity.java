/*
 * Shows the user's stored contacts as a checkable, letter-indexed list, then passes the checked
 * ones on in one of three ways. They can be returned to the caller (group creation), invited into
 * a group, or sent a group recommendation message. onCreate reads the mode and group data from the
 * intent before init, because init builds the confirm dialog's behaviour from that mode. A pooled
 * worker thread loads the contacts and, for group-info modes, drops existing members. It posts the
 * list to handler, which stores it in friendsList and refreshes the adapter. The right title
 * buttons either open a contact search for a result or collect the checked rows into comma-joined
 * ids and names, which the dialog's confirm handler then sends.
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupFriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.view.SubmitDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.MsgUtils;

/**
 * 选择好友类
 */
public class FriendsSelectActivity extends SlidingAroundableActivity implements
        CustomOnPageChangeListener {
    /**
     * Message code posted to handler when a contact load finishes; handler acts on this code only.
     */
    private static final int GET_FRIENDS_SUCCESS = 100;
    private static final int GET_TECHNICIAN_SUCCESS = 200;
    private static final int GET_SHOPS_SUCCESS = 300;
    /**
     * Request code for the search screen; onActivityResult matches on it.
     */
    private static final int SEARCH_FRIEND_BACK = 400;

    /**
     * Assigned only in handler on the UI thread and read by the adapter, the index listener and
     * rightClick. It is null until the first load arrives, so each reader checks for null first.
     */
    private List<ContactEntity> friendsList;
    /**
     * List view of the contacts page, fed by adapter and scrolled by the letter index.
     */
    private KJListView friendsView;
    private KJListView techListView;
    private KJListView shopListView;
    /**
     * Row adapter that reads friendsList directly, so it must be notified after friendsList is
     * reassigned.
     */
    private SelectFriendsAdapter adapter;
    /**
     * Becomes true once a load has reached handler; init and onPageSelected start a background
     * load only while it is false.
     */
    private boolean friends = false;
    private boolean tech = false;
    private boolean shop = false;

    /**
     * Image loader for avatars; it is paused and resumed with the activity and released in
     * onDestroy.
     */
    private FinalBitmap utils;
    /**
     * Avatar display settings: the default square head is used both while loading and when loading
     * fails.
     */
    private BitmapDisplayConfig headConfig;
    private BitmapDisplayConfig carConfig;
    private BitmapDisplayConfig shopConfig;
    /**
     * Side letter bar; picking a letter scrolls friendsView to that section.
     */
    private ListIndex listIndex;
    /**
     * Comma-joined nicknames of the chosen contacts, filled by rightClick or the search result and
     * returned to the caller in group-creation mode.
     */
    private String names;
    /**
     * Comma-joined contact ids, for example "12,34". rightClick or the search result sets it, and
     * both confirm handlers read it when sending.
     */
    private String ids;
    /**
     * Target group, taken from the GROUP_CREATE_INVITE_KEY extra and used for invites,
     * recommendations and the member lookup.
     */
    private String group_id;
    /**
     * Mode string. The code compares it with GROUP_INFO_RECOME_VALUE (recommend),
     * GROUP_INFO_INVITE_VALUE and GROUP_CREATE_INVITE_FRIENDS; null or any other value takes the
     * invite path.
     */
    private String FromWhere;
    /**
     * 群组名称
     */
    private String group_name;


    /**
     * Sends group invites and fetches group-friend data for the local sync after a successful
     * invite.
     */
    private GroupInterface groupInterface;

    /**
     * Fetches the group's member list so existing members can be left out of the list; it is
     * destroyed in onDestroy.
     */
    private GroupInformationInterface groupInformationInterface;

    /**
     * Placeholder that isShowNoData shows instead of the list and index bar when there are no
     * contacts.
     */
    private View friends_nodata_layout;

    private View tech_nodata_layout;

    private View shop_nodata_layout;

    /**
     * Built once in init with a confirm handler fixed by the mode at that time; rightClick and
     * onActivityResult only fill in its text and show it.
     */
    private SubmitDialog inviteDialog;
    /**
     * 已选择的好友
     */
    private String[] mSelectedIds;

    /**
     * Reads every intent extra before init, because init and the loading thread branch on
     * FromWhere and group_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity so its onPageSelected and the other paging callbacks fire.
        setOnPageChangeListener(this);
        group_id = getIntent().getStringExtra("GROUP_CREATE_INVITE_KEY");
        if (getIntent().getStringExtra("GROUP_INFO_INVITE_KEY") != null) {
            FromWhere = getIntent().getStringExtra("GROUP_INFO_INVITE_KEY");
        }
        if (getIntent().getStringExtra("GROUP_INFO_RECOME_KEY") != null) {
            FromWhere = getIntent().getStringExtra("GROUP_INFO_RECOME_KEY");
        }
        if (getIntent().getStringExtra("GROUP_NAME") != null) {
            group_name = getIntent().getStringExtra("GROUP_NAME");
        }
        // Checked last, so this extra overrides either earlier mode. Only this mode reads the
        // preselected ids, which handler uses to pre-check rows.
        if (getIntent()
                .getStringExtra("GROUP_CREATE_INVITE_FRIENDS") != null) {
            FromWhere = getIntent()
                    .getStringExtra("GROUP_CREATE_INVITE_FRIENDS");
            mSelectedIds = getIntent().getStringArrayExtra("com.renvenix.golo3.extra.SELECTED_FRIENDS");
        }
        init();
    }

    /**
     * Carries the result of the recommendation send back to the main looper, because the SendTask
     * callbacks or the catch block post to it. What 1 means sent: it shows a toast and closes the
     * screen. What 2 means failed: it only shows a toast.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MsgUtils.showToast(context,
                            context.getString(R.string.friends_recommend_send_success), 1000);
                    // Closes this screen by class through the app's activity manager.
                    GoloActivityManager.create().finishActivity(FriendsSelectActivity.class);
                    break;
                case 2:
                    MsgUtils.showToast(context,
                            context.getString(R.string.friends_recommend_send_fail), 1000);
                    break;
            }
        }
    };

    /**
     * Builds the image settings and the confirm dialog for the current mode, starts the first
     * contact load, then inflates the single page and wires its item click and letter index before
     * handing it to the sliding container.
     */
    private void init() {
        utils = new FinalBitmap(this);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                com.renvenix.golo3.map.R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(
                com.renvenix.golo3.map.R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.friends_car_logo));

        shopConfig = new BitmapDisplayConfig();
        shopConfig.setLoadfailDrawable(context.getResources().getDrawable(
                R.drawable.im_public_logo));
        shopConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.im_public_logo));
        groupInterface = new GroupInterface(this);
        groupInformationInterface = new GroupInformationInterface(this);
        /**
         * 发送推荐群消息
         */
        if (FromWhere != null
                && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
            inviteDialog = new SubmitDialog(this, new SubmitDialog.DialogListener() {

                @Override
                public void confirm() {
                    inviteDialog.dismiss();
                    // Needs non-blank text first and then a non-empty ids. Each missing part gets
                    // its own toast and nothing is sent.
                    if (inviteDialog != null
                            && !StringUtils.isEmpty(inviteDialog.getContent().trim())) {
                        if (StringUtils.isEmpty(ids)) {
                            Toast.makeText(context, R.string.friends_recommend_no_select,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            List<String> userIds = new ArrayList<String>();
                            // Splits the stored ids into one entry per user, for example "12,34"
                            // becomes ["12", "34"].
                            String[] userid = ids.split(",");
                            for (int i = 0; i < ids.split(",").length; i++) {
                                userIds.add(userid[i]);
                            }
                            SendMessageTask smt = new SendMessageTask();
                            try {
                                smt.sendRecommendGroupMessage(userIds, inviteDialog
                                        .getContent().trim(), new SendTask.Callback() {

                                    @Override
                                    public void sendSuccessfully() {
                                        // The send reports back through callbacks; each one posts
                                        // its result code to myHandler so the toast is shown from
                                        // the main looper.
                                        Message msg = myHandler.obtainMessage();
                                        msg.what = 1;
                                        myHandler.sendMessage(msg);

                                    }

                                    @Override
                                    public void sendFailed() {
                                        Message msg = myHandler.obtainMessage();
                                        msg.what = 2;
                                        myHandler.sendMessage(msg);
                                    }
                                }, group_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                myHandler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.friends_recommend_content,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void cancel() {
                    inviteDialog.dismiss();
                }
            });
        } else {
            // Invite mode (any mode other than recommend): confirm asks the server to invite every
            // id in ids to group_id, with the dialog text as the invite message.
            inviteDialog = new SubmitDialog(this, new SubmitDialog.DialogListener() {

                @Override
                public void confirm() {
                    inviteDialog.dismiss();
                    // Blank text gives the no-content toast and no ids gives the no-selection
                    // toast; only when both are present is the invite sent.
                    if (inviteDialog != null
                            && !StringUtils.isEmpty(inviteDialog.getContent().trim())) {
                        if (StringUtils.isEmpty(ids)) {
                            Toast.makeText(context, R.string.friends_invite_no_select,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            groupInterface.inviteToGroup(group_id, ids, inviteDialog
                                    .getContent(), new HttpResponseCallBack() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code,
                                        String msg) {
                                    // stateCode 4 is treated as a completed reply, and code then
                                    // picks the outcome. 0 is success; 10001 and 110003 each show
                                    // their own failure toast; other codes show nothing. Any other
                                    // stateCode shows the general failure toast.
                                    if (stateCode == 4) {
                                        switch (code) {
                                            case 0:
                                                // 邀请成功
                                                Toast.makeText(context,
                                                        R.string.friends_invite_send_success,
                                                        Toast.LENGTH_SHORT).show();
                                                // 邀请成功之后，更新本地群好友数据
                                                GroupFriendsEntity entity = DaoMaster
                                                        .getInstance()
                                                        .getSession().getGroupFriendsDao()
                                                        .getMaxStampData();
                                                groupInterface
                                                        .getGroupFriends(
                                                                null,
                                                                null,
                                                                null,
                                                                entity == null ? "0"
                                                                        : String
                                                                        .valueOf(entity
                                                                                .getCreate_time()),
                                                        new HttpResponseEntityCallBack<List<GroupFriendsEntity>>() {

                                                                    @Override
                                                                    public void onResponse(
                                                                            int stateCode, int cmdCode,
                                                                            int code, String msg,
                                                                            List<GroupFriendsEntity> result) {
                                                                        // Saves the fetched group friends only when the
                                                                        // reply completed (stateCode 4), succeeded (code 0)
                                                                        // and carried a list.
                                                                        if (4 == stateCode) {
                                                                            if (code == 0) {
                                                                                if (result != null) {
                                                                                    DaoMaster
                                                                                            .getInstance()
                                                                                            .getSession()
                                                                                            .getGroupFriendsDao()
                                                                                            .saveGroupFriendsList(
                                                                                                    result);
                                                                                }
                                                                            }
                                                                        }

                                                                    }
                                                                });
                                                // Closes the screen right after starting the sync;
                                                // the sync's callback does not wait on the screen.
                                                GoloActivityManager.create().finishActivity();
                                                break;
                                            case 10001:
                                                Toast.makeText(context,
                                                        R.string.friends_invite_send_fail,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            case 110003:
                                                Toast.makeText(context,
                                                        R.string.friends_select_send_message_faile,
                                                        Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(context, R.string.friends_invite_send_faile,
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        }
                    } else {
                        Toast.makeText(context, R.string.friends_invite_no_content,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void cancel() {
                    inviteDialog.dismiss();
                }
            });

        }

        // On first creation friends is still false, so this load always starts. The pool is keyed
        // by the class name, which lets onDestroy cancel it under the same key.
        if (!friends) {
            ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).startTaskThread(
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!Thread.currentThread().isInterrupted()) {
                                // Reads the stored contact list on the worker thread, away from
                                // the UI thread.
                                final List<ContactEntity> contacts = DaoMaster.getInstance().getSession().getContactDao().getContactList();
                                // In recommend and group-info invite modes, contacts already in
                                // the group are dropped before display by matching contact id to
                                // member user_id. For example, contacts A, B, C with member B
                                // leave A, C.
                                if (!StringUtils.isEmpty(FromWhere) && (FromWhere.equals("GROUP_INFO_RECOME_VALUE")
                                        || FromWhere.equals("GROUP_INFO_INVITE_VALUE"))) {
                                    groupInformationInterface.getGroupMember(group_id,
                                            new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
                                                @Override
                                                public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FriendInfo> result) {
                                                    if (result != null) {
                                                        for (int i = 0; i < result.size(); i++) {
                                                            for (int j = 0; j < contacts.size(); j++) {
                                                                if (contacts.get(j).getContactId().equals(result.get(i).getUser_id())) {
                                                                    contacts.remove(j);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Posting to handler moves the list onto the UI
                                                    // thread, where friendsList is assigned and the
                                                    // adapter refreshed.
                                                    handler.obtainMessage(GET_FRIENDS_SUCCESS, contacts)
                                                            .sendToTarget();
                                                }
                                            });
                                } else {
                                    handler.obtainMessage(GET_FRIENDS_SUCCESS, contacts)
                                            .sendToTarget();
                                }
                            }

                        }
                    });
        }

        // One page title only; the tab strip is hidden below.
        String[] titles = {getString(R.string.find_nearby_friends)};
        View friendview = inflater.inflate(R.layout.friends_friends_layout, null);
        friendsView = (KJListView) friendview.findViewById(R.id.friends_kj_listview);
        friends_nodata_layout = friendview.findViewById(R.id.nodata_layout);
        // Both pull gestures are off; the list changes only when handler delivers a new load.
        friendsView.setPullLoadEnable(false);
        friendsView.setPullRefreshEnable(false);
        adapter = new SelectFriendsAdapter();
        friendsView.setAdapter(adapter);
        friendsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indices (the index listener also selects
                // i + 1), so position 0 maps to no contact and is ignored.
                if (position - 1 >= 0) {
                    // Tapping a row opens a one-to-one chat with that contact; checking a contact
                    // happens only through the row's checkbox.
                    ContactEntity entity = adapter.getItem(position - 1);
                    if (entity != null) {
                        // Any open chat screen is closed first, so the new one replaces it.
                        if (MessageActivity.activity != null) {
                            GoloActivityManager.create().finishActivity(MessageActivity.activity);
                        }
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("Roles", entity.getRoles());

                        // The chat room title uses the contact's rename when it is not null and
                        // the nickname otherwise.
                        ChatRoom room = new ChatRoom(entity.getContactId(),
                                entity.getRename() == null ? entity.getNick_name()
                                        : entity.getRename(),
                                MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", room);
                        showActivity(context, intent);
                    }
                }
            }
        });
        listIndex = ((ListIndex) friendview.findViewById(R.id.friends_index));
        // Jumps to the first contact whose sort key equals the chosen letter. It relies on the
        // list being grouped by sort key, as the adapter's section headers also are. If no contact
        // matches, the list does not move.
        listIndex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String index) {
                if (friendsList != null) {
                    for (int i = 0; i < friendsList.size(); i++) {
                        if (index != null
                                && index.equals(friendsList.get(i).getSortKey())) {
                            friendsView.setSelection(i + 1);
                            return;
                        }
                    }
                }
            }
        });

        // The right-menu icons are search, then confirm. rightClick treats index 0 as search,
        // which matches the search icon coming first.
        ArrayList<View> views = new ArrayList<View>();
        views.add(friendview);
        initSlidableView(getString(R.string.friends_group_invite), titles, views, new int[]{
                R.drawable.commen_search_logo, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});

        if (FromWhere != null
                && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
            // Recommend mode clears the screen title.
            setTitle("");
        }
        // Hides the tabs because there is a single page, then selects page 0.
        setTabVisible(false);
        setCurrentPoint(0);
    }

    /**
     * Page 0 only: a null or empty friendsList hides the list and letter bar and shows the
     * placeholder, otherwise the reverse.
     */
    private void isShowNoData() {
        int index = getCurrentPoint();
        switch (index) {
            case 0:// 附近的人
                if (friendsList != null && friendsList.size() != 0) {
                    friendsView.setVisibility(View.VISIBLE);
                    listIndex.setVisibility(View.VISIBLE);
                    friends_nodata_layout.setVisibility(View.GONE);
                } else {
                    friendsView.setVisibility(View.GONE);
                    listIndex.setVisibility(View.GONE);
                    friends_nodata_layout.setVisibility(View.VISIBLE);

                }
                break;
        }
    }

    /**
     * The search button on page 0 opens the contact search for a result. Any other button, or a
     * button pressed on another page, collects the checked contacts and moves on to the mode's
     * next step.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        if (index == 0 && getCurrentPoint() == 0) {
            Intent contactIntent = new Intent(this, SearchFriendsActivity.class);
            contactIntent.putExtra("SEARCH_TO_SEARCH_KEY",
                    "SEARCH_CONTACT_KEY");
            contactIntent.putExtra("SEARCH_CONTACT_ID_BACK",
                    "SEARCH_CONTACT_ID_BACK");
            startActivityForResult(contactIntent, SEARCH_FRIEND_BACK);
        } else {
            StringBuilder sb = new StringBuilder();
            StringBuilder name = new StringBuilder();
            // Appends each checked contact's id and nickname followed by a comma, and the trailing
            // comma is then cut. For example, checked 12 and 34 give "12,34," and then "12,34".
            if (friendsList != null && !friendsList.isEmpty()) {
                for (int i = 0; i < friendsList.size(); i++) {
                    if (friendsList.get(i).getChecked()) {
                        sb.append(friendsList.get(i).getContactId()).append(",");
                        name.append(friendsList.get(i).getNick_name()).append(",");
                    }
                }
            }
            if (sb.length() > 0) {
                ids = sb.substring(0, sb.length() - 1);
                names = name.substring(0, name.length() - 1);
                /**
                 * 创建群时选择好友,返回IDS
                 */
                if (FromWhere != null
                        && FromWhere.equals("GROUP_CREATE_INVITE_FRIENDS")) {
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_CREATE_INVITE_IDS", ids);
                    intent.putExtra("GROUP_CREATE_INVITE_NAMES", names);
                    setResult(Activity.RESULT_OK, intent);
                    GoloActivityManager.create().finishActivity();
                } else {
                    // Other modes fill in the dialog and show it; its confirm handler then sends
                    // to ids. Recommend mode uses the group name plus a fixed suffix; invite mode
                    // uses a confirm title and a hint formatted with the user's own nickname.
                    GoloLog.i("yb", ids);
                    if (inviteDialog != null) {
                        if (FromWhere != null
                                && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
                            inviteDialog.setTitle("");
                            inviteDialog.setContent(group_name
                                    + resources.getString(R.string.friends_invite_car_group));
                        } else {
                            inviteDialog.setTitle(context.getString(R.string.friends_send_confirm));
                            inviteDialog.setContent(String.format(
                                    context.getString(R.string.friends_default_hint),
                                    Singlton.getInstance(UserInfoManager.class).getNickname()));
                        }
                        inviteDialog.setNumber(50);
                        String content = inviteDialog.getContent();
                        // Puts the cursor at the end of the prefilled text so typing adds to it.
                        inviteDialog.setSelectIndex(content.length());
                        inviteDialog.setRightBtnText(context.getString(R.string.chatSend));
                        inviteDialog.setLeftBtnText(context
                                .getString(R.string.btn_cancel));
                        inviteDialog.show();
                    }
                }
            } else {
                // Nothing checked: a toast names the missing selection. In non-recommend modes
                // that were given preselected ids, the screen also returns RESULT_OK with an
                // intent holding no ids and closes.
                if (FromWhere != null
                        && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
                    Toast.makeText(this, R.string.friends_recommend_no_select,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.friends_invite_no_select, Toast.LENGTH_SHORT)
                            .show();
                    if (mSelectedIds != null) {
                        setResult(RESULT_OK, new Intent());
                        GoloActivityManager.create().finishActivity();
                    }
                }
            }
        }

    }

    /**
     * Only an OK result from the search screen is handled; its ids and names come in the same keys
     * used here for returning. super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SEARCH_FRIEND_BACK:
                    ids = intent
                            .getStringExtra("GROUP_CREATE_INVITE_IDS");
                    names = intent
                            .getStringExtra("GROUP_CREATE_INVITE_NAMES");
					// Group-creation mode forwards the search result straight back to its caller
					// and closes.
					if (FromWhere != null
							&& FromWhere.equals("GROUP_CREATE_INVITE_FRIENDS")) {
						Intent intent_back = new Intent();
						intent_back.putExtra(
								"GROUP_CREATE_INVITE_IDS", ids);
						intent_back.putExtra(
								"GROUP_CREATE_INVITE_NAMES",
								names);
						setResult(Activity.RESULT_OK, intent_back);
						GoloActivityManager.create().finishActivity();
					} else {
						// Other modes set up and show the dialog exactly as rightClick does, so
						// confirm sends to the ids picked in the search.
						if (inviteDialog != null) {
                            if (FromWhere != null
                                    && FromWhere.equals("GROUP_INFO_RECOME_VALUE")) {
                                inviteDialog.setTitle("");
                                inviteDialog.setContent(group_name
                                        + resources
                                        .getString(R.string.friends_invite_car_group));
                            } else {
                                inviteDialog.setTitle(context.getString(R.string.friends_send_confirm));
                                inviteDialog.setContent(String.format(
                                        getString(R.string.friends_default_hint), Singlton
                                                .getInstance(UserInfoManager.class).getNickname()));
                            }
                            inviteDialog.setNumber(50);
                            String content = inviteDialog.getContent();
                            inviteDialog.setSelectIndex(content.length());
                            inviteDialog.setRightBtnText(context.getString(R.string.chatSend));
                            inviteDialog.setLeftBtnText(context
                                    .getString(R.string.btn_cancel));
                            inviteDialog.show();
                        }

					}
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public View title;
        public TextView sortKey;
        public ImageView head;
        public ImageView techLogo;
        public TextView name;
        public ImageView sex;
        public TextView car_logo;
        public TextView sign;
        public CheckBox box;
    }

    class SelectFriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friendsList == null ? 0 : friendsList.size();
        }

        @Override
        public ContactEntity getItem(int position) {
            return friendsList == null ? null : friendsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the views for a new row; a recycled row reuses the holder stored
            // in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.friends_select_friends_item, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.item_title);
                holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
                holder.head = (ImageView) convertView.findViewById(R.id.item_head_image);
                holder.techLogo = (ImageView) convertView.findViewById(R.id.iv_contact_status);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
                holder.car_logo = (TextView) convertView.findViewById(R.id.item_car);
                holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
                holder.box = (CheckBox) convertView.findViewById(R.id.mobile_friends_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContactEntity entity = getItem(position);
            // A letter header shows on the first row and wherever the sort key differs from the
            // previous row. For example, keys A, A, B put headers on rows 0 and 2.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.sortKey.setText(entity.getSortKey());
            } else {
                if (entity.getSortKey().equals(getItem(position - 1).getSortKey())) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.sortKey.setText(entity.getSortKey());
                }
            }

            // name
            if (entity.getRename() != null && entity.getRename().length() > 0) {
                holder.name.setText(entity.getRename());
            } else {
                holder.name.setText(entity.getNick_name());
            }

            // sex
            holder.sex.setVisibility(View.VISIBLE);
            // A sex of "0" shows the female icon; any other value, null included, shows the male
            // icon.
            if ("0".equals(entity.getSex())) {
                holder.sex.setImageResource(R.drawable.friends_female);
            } else {
                holder.sex.setImageResource(R.drawable.friends_male);
            }

            // signature
            String signature = entity.getSignature();
            if (signature == null || signature.equals("")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
                holder.sign.setText(entity.getSignature());
            }

            // head
            if (entity.getFace_url() != null) {
                utils.display(holder.head, entity.getFace_url(), headConfig);
            } else {
                holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }

            // series_name
            if (entity.getSeries_name() != null) {
                holder.car_logo.setVisibility(View.VISIBLE);
                holder.car_logo.setText(entity.getSeries_name());
            } else {
                holder.car_logo.setVisibility(View.GONE);
            }

            // Roles must parse as an integer. Without bit 16, bit 1 shows the technician sign, so
            // 1 or 3 get it, while 2 shows no logo.
            int role = Integer.valueOf(entity.getRoles());
            // A role with bit 16 shows the expert logo, e.g. 17 or 20.
            if ((role & 16) == 16) {
                holder.techLogo.setVisibility(View.VISIBLE);
                holder.techLogo.setBackgroundResource(R.drawable.expert_artificer_logo);
            } else if ((role & 16) != 16 && (role & 0x1) == 0x1) {
                holder.techLogo.setVisibility(View.VISIBLE);
                holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
            } else {
                holder.techLogo.setVisibility(View.GONE);
            }
            // A new listener is set on each bind, so a click writes to the contact now shown in
            // this row. The checked state lives on the contact, not on the recycled view.
            holder.box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean isCheck = ((CheckBox) v).isChecked();
                    entity.setChecked(isCheck);
                }
            });

            // Restores the box from the contact. setChecked does not fire the click listener, so
            // it cannot overwrite the stored state.
            holder.box.setChecked(entity.getChecked());
            return convertView;
        }
    }

    /**
     * Runs on the main looper, where the posted contact lists are applied to friendsList and the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FRIENDS_SUCCESS:// 加载好友数据
                    // Replaces the list, then pre-checks each contact whose id appears in the
                    // preselected ids; each id marks only the first match.
                    friendsList = (List<ContactEntity>) msg.obj;
                    if (mSelectedIds != null) {
                        for (String selectedId : mSelectedIds) {
                            for (ContactEntity friend : friendsList) {
                                if (selectedId.equals(friend.getContactId())) {
                                    friend.setChecked(true);
                                    break;
                                }
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // Marks the load as done so onPageSelected does not start another one.
                    friends = true;
                    isShowNoData();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 restores its two title icons and, if no load has reached handler yet, starts one.
     * This load uses an empty list when the database returns null and checks for interruption
     * again before filtering.
     */
    @Override
    public void onPageSelected(int index) {
        switch (index) {
            case 0:
                resetTitleRightMenu(R.drawable.commen_search_logo,
                        com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);

                if (!friends) {
                    ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName())
                            .startTaskThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!Thread.currentThread().isInterrupted()) {
                                        List<ContactEntity> loaded = DaoMaster.getInstance().getSession()
                                                .getContactDao().getContactList();
                                        if (loaded == null) {
                                            // An empty list stands in for a null result, so the
                                            // filtering and the adapter always receive a list.
                                            loaded = new ArrayList<ContactEntity>();
                                        }
                                        final List<ContactEntity> contacts = loaded;
                                        if (!Thread.currentThread().isInterrupted()) {
                                            // Same filtering as in init: in recommend and
                                            // group-info invite modes, current group members are
                                            // dropped before posting.
                                            if (!StringUtils.isEmpty(FromWhere) && (FromWhere.equals("GROUP_INFO_RECOME_VALUE")
                                                    || FromWhere.equals("GROUP_INFO_INVITE_VALUE"))) {
                                                groupInformationInterface.getGroupMember(group_id,
                                                        new HttpResponseEntityCallBack<ArrayList<FriendInfo>>() {
                                                            @Override
                                                            public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<FriendInfo> result) {
                                                                if (result != null) {
                                                                    for (int i = 0; i < result.size(); i++) {
                                                                        for (int j = 0; j < contacts.size(); j++) {
                                                                            if (contacts.get(j).getContactId().equals(result.get(i).getUser_id())) {
                                                                                contacts.remove(j);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                handler.obtainMessage(GET_FRIENDS_SUCCESS, contacts)
                                                                        .sendToTarget();
                                                            }
                                                        });
                                            } else {
                                                handler.obtainMessage(GET_FRIENDS_SUCCESS, contacts)
                                                        .sendToTarget();
                                            }
                                        }

                                    }
                                }
                            });

                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pauses the image loader along with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        utils.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the image loader when the activity returns.
        super.onResume();
        utils.onResume();
    }

    /**
     * Frees the image cache and stops its tasks, destroys the member lookup, then cancels the
     * pooled loaders under the same class-name key used to start them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        if (groupInformationInterface != null) {
            groupInformationInterface.destroy();
        }
        ThreadPoolManager.getInstance(FriendsSelectActivity.class.getName()).cancelTaskThreads(
                FriendsSelectActivity.class.getName(), true);
    }
}
