/*
 * Lets the user pick a chat target from three swipeable pages, in the order friends, car chat
 * groups and multi-person conversations, and then opens that chat or hands the choice back to the
 * caller. Each list is read from the local database on a ThreadPoolManager thread and posted to
 * the main-thread handler, which stores it in a field, refreshes the page's adapter and sets a
 * loaded flag so later page switches skip the query. On the friends page, confirming either opens
 * a single chat, starts group creation (its result arrives through eventListener) or, in forward
 * mode, returns ids and names with setResult and finishes. The listeners registered in initView
 * are removed in onDestroy, which also cancels any pending background loads.
 */
package com.renvenix.golo3.message.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.search.SearchCarGroupActivity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 选择转发好友
 *
 */
public class ChooseTargetActivity extends SlidingAroundableActivity implements
        CustomOnPageChangeListener {
    /**
     * 选择好友,车聊群,热门店铺,多人会话
     */

    private KJListView friendsView, group_listview,shopListView,multiplayer_listview;
    /**
     * Replaced as a whole by the handler on GET_FRIENDS_SUCCESS; stays null until that load
     * arrives. The checked state of each contact is stored on the ContactEntity itself, and
     * confirmSend reads it from here.
     */
    private List<ContactEntity> friendsList;
    private SelectFriendsAdapter adapter;


    protected DisplayMetrics display;
    /**
     * headConfig supplies the square default head while a picture loads and when it fails; friend
     * rows, multi-person rows and shop rows all share it. carConfig sets a loading drawable only.
     */
    private BitmapDisplayConfig headConfig, carConfig;
    /**
     * Shared image loader. onResume and onPause forward to it, and onDestroy clears it and sets it
     * to null.
     */
    private FinalBitmap utils;
    /**
     * Null until page 1 is first loaded. MyGroupAdapter is built while this is still null and
     * receives the list later through setData.
     */
    private List<GroupEntity> groupList;
    private MyGroupAdapter myGroupAdapter;
    private ShopSelectAdapter shopAdapter;
    private ListIndex listIndex;
    private WindowManager wm;

    /**
     * Loaded flags, one per list, set true by the handler when that list arrives. onPageSelected
     * tests them so each list is queried only the first time its page is shown.
     */
    private boolean friends = false, group = false, shop = false,multiplayer=false;
    private GroupAdapter multiplayerAdapter;
    private List<GroupEntity> multiplayerList;
    private List<BaseShopEntity> shopList;

    /**
     * forward_mode is non-null when the intent carries a "forward" extra; every click path then
     * returns the selection as an activity result instead of opening a chat. ids holds the
     * comma-joined contact ids, and groupName holds the joined display names that createGroup uses
     * as the new group's name.
     */
    private String forward_mode = null, ids, groupName;

    /**
     * what codes for the handler. SEARCH_FRIEND_BACK is also the request code for the friend
     * search, so onActivityResult can recognize that result.
     */
    private static final int GET_FRIENDS_SUCCESS = 100,
            GET_CAR_GROUP_LIST_SUCCESS = 200,GET_SHOPS_SUCCESS=300,
            GET_MULTIPLAYER_SUCCESS=400,SEARCH_FRIEND_BACK=500;


    /**
     * Non-null when the intent carries "no_search". The title bar then shows a confirm icon and no
     * search icon, which moves confirm to right-menu index 0.
     */
    private String no_search = null;
    /**
     * Id and name of the chat that confirmSend opens when the current page is not the friends
     * page.
     */
    private String select_id;
    private String select_name;


    /**
     * Registers this activity as the page-change listener, then builds the pages. forward_mode is
     * set afterwards in initData, which still works because it is read only later, in click
     * handlers and page selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnPageChangeListener(this);
        initView();
        initData();



    }

    /**
     * Reads the no_search flag, subscribes to change events, prepares the image configs, starts
     * the first contact load and builds the three pages before handing them to initSlidableView.
     */
    private void initView() {
        no_search = getIntent().getStringExtra("no_search");
        // Subscribes updateListListener to event 2453, which reloads the multi-person list.
        // onDestroy removes it again.
        Singlton.getInstance(MessageEventCodeManager.class).addListener(
                updateListListener,
                2453);

        // eventListener receives the group-creation result and the group-change events. onDestroy
        // unregisters it.
        GoloCacheManager.addEventListener(eventListener);
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        utils = new FinalBitmap(this);
        headConfig = new BitmapDisplayConfig();
        // One drawable is used for both the failed and the pending state of friend heads.
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                com.renvenix.golo3.map.R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources()
                .getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources().getDrawable(
                R.drawable.friends_car_logo));

        // 好友列表
        if (!friends) {
            // Loads the contacts off the main thread. The interrupt check before the query and the
            // one before posting let cancelTaskThreads in onDestroy stop the work without
            // delivering a result to a closing activity.
            ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

                public void run() {
                    if(!Thread.currentThread().isInterrupted()){
                        // This local shadows the field. The list reaches the field only through
                        // the handler, on the main thread.
                        List<ContactEntity> friendsList = DaoMaster.getInstance().getSession().getContactDao().getContactList();
                        if(!Thread.currentThread().isInterrupted())
                            handler.obtainMessage(GET_FRIENDS_SUCCESS,friendsList).sendToTarget();
                    }

                }

            });


        }

        // One title per page, in the same order as the views list below.
        String[] titles;


        if("142".equals(ApplicationConfig.APP_ID)){
            titles = new String[] { getString(R.string.find_nearby_friends),
                    getString(R.string.find_nearby_group),getString(R.string.muti_chat) };
        }else {
            titles = new String[] { getString(R.string.find_nearby_friends),
                    getString(R.string.find_nearby_group),getString(R.string.muti_chat) };
        }

        // 选择好友view


        View friendsMobileView = inflater.inflate(
                R.layout.friends_friends_layout, null);

        // The list view sits inside the inflated friends layout. Pull refresh and load-more are
        // turned off because the data comes from the local database.
        friendsView = (KJListView) friendsMobileView
                .findViewById(R.id.friends_kj_listview);
        friendsView.setPullLoadEnable(false);
        friendsView.setPullRefreshEnable(false);
        adapter = new SelectFriendsAdapter();
        friendsView.setAdapter(adapter);
        listIndex = (ListIndex) friendsMobileView.findViewById(R.id.friends_index);
        // Touching a letter in the side index scrolls to the first contact whose sort key equals
        // it. The selection is one row past the adapter position; for example, if the first "B"
        // contact is at index 4, row 5 is selected.
        listIndex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

            @Override
            public void onIndexChange(String index) {
                // Before the contacts arrive the list is null, so touching the index does nothing.
                if(friendsList != null)
                    for (int i = 0; i < friendsList.size(); i++) {
                        String key = friendsList.get(i).getSortKey();
                        if (index != null && index.equals(key)) {
                            friendsView.setSelection(i + 1);
                            break;
                        }
                    }
            }
        });


        // The multi-person page is a bare KJListView inflated from its own layout, with pull
        // refresh and load-more turned off.
        multiplayerAdapter=new GroupAdapter();
        multiplayer_listview=(KJListView) inflater.inflate(R.layout.aamsg_choose_target_listview, null);
        multiplayer_listview.setPullLoadEnable(false);
        multiplayer_listview.setPullRefreshEnable(false);
        multiplayer_listview.setAdapter(multiplayerAdapter);


        // groupList is still null here, so the adapter reports zero rows until the handler calls
        // setData.
        myGroupAdapter = new MyGroupAdapter(this, utils, groupList);
        group_listview = (KJListView) inflater.inflate(
                R.layout.aamsg_choose_target_listview, null);
        // The height is zero because each row draws its own short or long divider.
        group_listview.setDividerHeight(0);
        group_listview.setPullLoadEnable(false);
        group_listview.setPullRefreshEnable(false);
        group_listview.setAdapter(myGroupAdapter);


        // The order of this list fixes the page indices used by rightClick, confirmSend and
        // onPageSelected: 0 friends, 1 car groups, 2 multi-person.
        ArrayList<View> views = new ArrayList<>();
        views.add(friendsMobileView);
        views.add(group_listview);
        views.add(multiplayer_listview);

        // With no_search set there is a single confirm icon at index 0; otherwise search is at
        // index 0 and confirm at index 1. rightClick maps the tapped index to match this layout.
        if(no_search != null){
            initSlidableView(getString(R.string.send_message), titles,
                    views, new int[]{
                            com.renvenix.golo3.map.R.drawable.titlebar_sure_icon
                    });
        }else {
            initSlidableView(getString(R.string.send_message), titles,
                    views, new int[]{
                            com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
                            com.renvenix.golo3.map.R.drawable.titlebar_sure_icon
                    });
        }

        setCurrentPoint(0);
    }

    /**
     * Reads the optional "forward" extra that switches the activity into return-selection mode.
     */
    private void initData() {

        if (getIntent().hasExtra("forward")) {
            forward_mode = getIntent().getStringExtra("forward");
        }
    }

    /**
     * id is the index of the tapped right-menu icon, laid out as set up in initView and
     * onPageSelected.
     */
    @Override
    protected void rightClick(int id) {
        switch (id) {
        case 0:
            // With no_search set, index 0 is the confirm icon.
            if(no_search != null){
                confirmSend();
            }else {
                // The search screen depends on the current page: page 0 searches contacts and page
                // 1 searches car groups.
                switch (this.getCurrentPoint()) {
                    case 0: {
                        // 好友
                        Intent it = new Intent(this, SearchFriendsActivity.class);
                        it.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_CONTACT_KEY");
                        // In forward mode the search must return its selection, so it is started
                        // for a result and handled in onActivityResult under SEARCH_FRIEND_BACK.
                        if (forward_mode != null) {
                            it.putExtra("SEARCH_CONTACT_ID_BACK", "SEARCH_CONTACT_ID_BACK");
                            startActivityForResult(it, SEARCH_FRIEND_BACK);
                            return;
                        }

                        // Outside forward mode the search screen opens without waiting for a
                        // result.
                        showActivity(this, it);


                    } break;

                    case 1: {
                        // 车聊群
                        Intent it = new Intent(this,
                                SearchCarGroupActivity.class);
                        showActivity(ChooseTargetActivity.this, it);

                    }
                    break;
                }


            }
            break;

            // Index 1 exists only when the search icon takes index 0, so here it is confirm.
            case 1: {
            confirmSend();
        }
        break;

        }
    }

    /**
     * Acts on the current page. On page 0 it collects the checked contacts and, depending on their
     * count and on forward mode, opens a chat, creates a group or returns them. On the other pages
     * it opens the group chat named by select_id and select_name.
     */
    private void confirmSend() {

        if (this.getCurrentPoint() == 0) {
            StringBuilder sb = new StringBuilder();
            StringBuilder names = new StringBuilder();
            // Starts as "0" and is overwritten by each checked contact, so it ends as the roles of
            // the last checked contact in list order. It is passed on only for a single chat.
            String roles="0";
            if (friendsList != null && !friendsList.isEmpty()) {
                for (int i = 0; i < friendsList.size(); i++) {
                    // Example: if Ann (id 11, empty rename) and Bob (id 12, rename "Bob") are
                    // checked, sb becomes "11,12," and names becomes "Ann,Bob,".
                    if (friendsList.get(i).getChecked()) {
                        sb.append(friendsList.get(i).getContactId()).append(
                                ",");
                        // A null, empty or single-space rename falls back to the nickname.
                        if (friendsList.get(i).getRename() == null
                                || "".equals(friendsList.get(i).getRename())
                                || " ".equals(friendsList.get(i).getRename())) {
                            names.append(friendsList.get(i).getNick_name())
                                    .append(",");
                        } else {
                            names.append(friendsList.get(i).getRename())
                                    .append(",");
                        }
                        roles=friendsList.get(i).getRoles();
                    }
                }

            }

            if (sb.length() > 0) {

                // Drops the trailing comma: "11,12," becomes "11,12".
                ids = sb.substring(0, (sb.length() - 1));

                if (forward_mode == null) {

                    // One id opens a direct chat with that contact. More than one creates a new
                    // group whose name is the joined display names, for example "Ann,Bob".
                    int count = ids.split(",").length;

                    if (count == 1) {

                        Intent intent = new Intent(context, MessageActivity.class);
                        // The names string also has its trailing comma removed before it becomes
                        // the room title.
                        ChatRoom item = new ChatRoom(ids.toString(),
                                names.toString().substring(0, (names.length() - 1)), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", item);
                        intent.putExtra("Roles", roles);
                        context.startActivity(intent);


                    } else if(count > 1){
                        groupName = names.toString().substring(0, (names.length() - 1));
                        // Group creation runs asynchronously. eventListener opens the new group's
                        // chat on success or shows a toast on failure.
                        createGroup(ids.toString());
                    }

                } else {

                    // In forward mode the caller receives the comma-joined ids and the names
                    // string, which still ends with its trailing comma, for example "Ann,Bob,".
                    if(ids.length() > 0){
                        Intent rt = new Intent();
                        rt.putExtra("ids", ids);
                        rt.putExtra("names", names.toString());
                        setResult(RESULT_OK, rt);

                        // Closes this screen through GoloActivityManager after the result has been
                        // set.
                        GoloActivityManager.create().finishActivity();
                    }

                }

            }

        } else if (this.getCurrentPoint() == 1) {
            // Page 1 opens a car group chat with the ROSTER_CAR_GROUP role. Pages 2 and higher use
            // ROSTER_GROUP.
            Intent intent = new Intent(context, MessageActivity.class);
            ChatRoom item = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
            intent.putExtra("ChatRoom", item);
            intent.putExtra("Roles",MessageContent.ROSTER_CAR_GROUP);
            intent.putExtra("Conversation", "Conversation");
            context.startActivity(intent);
        } else if (this.getCurrentPoint() == 2) {
            Intent intent = new Intent(context, MessageActivity.class);
            ChatRoom item = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
            intent.putExtra("ChatRoom", item);
            intent.putExtra("Conversation", "Conversation");
            intent.putExtra("Roles", MessageContent.ROSTER_GROUP);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, MessageActivity.class);
            ChatRoom item = new ChatRoom(select_id, select_name, MessageParameters.Type.group);
            intent.putExtra("ChatRoom", item);
            intent.putExtra("Conversation", "Conversation");
            intent.putExtra("Roles",MessageContent.ROSTER_GROUP);
            context.startActivity(intent);
        }

    }



    // 选中好友adapter
    class SelectFriendsAdapter extends BaseAdapter {

        /**
         * Reports zero rows until the contact list has been loaded.
         */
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

        /**
         * Binds a contact row, reusing the holder stored in the view's tag when a recycled view is
         * passed in.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        ChooseTargetActivity.this.context).inflate(
                        R.layout.friends_select_friends_item, null);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.item_title);
                holder.sortKey = (TextView) convertView
                        .findViewById(R.id.sort_key);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.item_head_image);
                holder.techLogo = (ImageView) convertView
                        .findViewById(R.id.iv_contact_status);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
                holder.car_logo = (TextView) convertView.findViewById(R.id.item_car);
                holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
                holder.box = (CheckBox) convertView
                        .findViewById(R.id.mobile_friends_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ContactEntity entity = getItem(position);

            // A letter header appears on the first row and wherever the sort key changes from the
            // row above. For keys A, A, B the headers show on rows 0 and 2.
            if (position == 0) {

                holder.title.setVisibility(View.VISIBLE);
                holder.sortKey.setText(entity.getSortKey());
            } else {
                ContactEntity lastEntity = getItem(position - 1);
                if (entity.getSortKey().equals(lastEntity.getSortKey())) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.sortKey.setText(entity.getSortKey());
                }
            }

            // A non-empty rename takes precedence over the nickname.
            if (entity.getRename() == null || entity.getRename().length() <= 0)
                holder.name.setText(entity.getNick_name());
            else
                holder.name.setText(entity.getRename());

            holder.sex.setVisibility(View.VISIBLE);
            // Sex "0" shows the female icon; any other value, null included, shows the male icon.
            String female = "0";
            if (female.equals(entity.getSex())) {
                holder.sex.setImageResource(R.drawable.friends_female);
            } else {
                holder.sex.setImageResource(R.drawable.friends_male);
            }

            // The signature line is hidden when the signature is null or empty.
            String usersin = entity.getSignature();
            if (usersin == null || usersin.equals("")) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
                holder.sign.setText(entity.getSignature());
            }

            // With no face URL the default head is set directly; otherwise the loader fetches the
            // picture using headConfig.
            if (entity.getFace_url() != null)
                utils.display(holder.head, entity.getFace_url(), headConfig);
            else
                holder.head
                        .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);

            if (entity.getSeries_name() != null) {
                holder.car_logo.setVisibility(View.VISIBLE);
                holder.car_logo.setText(entity.getSeries_name());
            } else
                holder.car_logo.setVisibility(View.GONE);

            // 是否是技师标志
            int role = Integer.valueOf(entity.getRoles());
            // Roles is parsed as an integer bit set; a non-numeric value throws
            // NumberFormatException. Bit 16 takes priority over bit 1. For example, "17" shows the
            // expert logo, "1" shows the tech sign and "2" hides the badge.
            if ((role & 16) == 16) {
                holder.techLogo.setVisibility(View.VISIBLE);
                holder.techLogo
                        .setBackgroundResource(R.drawable.expert_artificer_logo);
            } else {
                if ((role & 1) == 1) {
                    holder.techLogo.setVisibility(View.VISIBLE);
                    holder.techLogo
                            .setBackgroundResource(R.drawable.im_tech_sign);
                } else
                    holder.techLogo.setVisibility(View.GONE);
            }

            // Writes the box's new state to the entity, so the selection survives row recycling
            // and is visible to confirmSend.
            holder.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck = ((CheckBox) v).isChecked();
                    entity.setChecked(isCheck);
                }
            });

            // Sets the box from the entity on every bind. setChecked does not fire the click
            // listener above.
            holder.box.setChecked(entity.getChecked());


            // Tapping anywhere on the row flips the entity's checked flag. notifyDataSetChanged
            // then rebinds the row, and the setChecked call during the bind brings the box back in
            // line with the entity.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    boolean check = !entity.getChecked();
                    entity.setChecked(check);

                    holder.box.setChecked(!entity.getChecked());
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Holder for friend rows. The radio button field is used by the multi-person adapter.
     */
    class ViewHolder {
        View title;
        TextView sortKey;
        ImageView head, techLogo,sex;
        CheckBox box;
        TextView name, car_logo, sign;
        public RadioButton multiplayer_single_check;
    }

    /**
     * Handles only RESULT_OK. A friend-search result with non-empty ids is forwarded to this
     * screen's caller, and the activity finishes and returns before the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK)
            switch (requestCode) {

            case SEARCH_FRIEND_BACK:
                // 搜索联系人返回
                ids = intent.getStringExtra("GROUP_CREATE_INVITE_IDS");

                if(ids.length() > 0){
                    Intent rt = new Intent();
                    rt.putExtra("ids", ids);
                    rt.putExtra("names", intent.getStringExtra("GROUP_CREATE_INVITE_NAMES"));
                    setResult(RESULT_OK, rt);

                    GoloActivityManager.create().finishActivity();
                    return;
                }

                break;


            default:
                break;
            }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Releases the image loader, interrupts background loads and unregisters both listeners, so no
     * late result or event reaches the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        // The interrupt flag makes the load runnables that test isInterrupted skip the query or
        // the post.
        ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).cancelTaskThreads(ChooseTargetActivity.class.getName(),true);
        GoloCacheManager.removeEventListener(eventListener);
        Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
    }

    /**
     * Lets the image loader resume its work along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        utils.onResume();
    }

    /**
     * Lets the image loader pause its work along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        utils.onPause();
    }

    /**
     * Adapter for the car group page. It keeps its own context, loader and list, and uses a group
     * default head for pending and failed images.
     */
    class MyGroupAdapter extends BaseAdapter {
        private Context context;
        private FinalBitmap utils;
        private BitmapDisplayConfig headConfig;

        private List<GroupEntity> list;

        /**
         * Shares the activity's loader. The list may be null here and is replaced later through
         * setData.
         */
        public MyGroupAdapter(Context context, FinalBitmap utils,
                List<GroupEntity> list) {
            this.context = context;
            this.list = list;
            this.utils = utils;
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                    R.drawable.group_default_head));
            headConfig.setLoadingDrawable(context.getResources().getDrawable(
                    R.drawable.group_default_head));

        }

        /**
         * Creates its own loader and starts with no list, so setData is needed before any rows
         * appear.
         */
        public MyGroupAdapter(Context c) {

            context = c;
            utils = new FinalBitmap(context);
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(context.getResources().getDrawable(
                    R.drawable.group_default_head));
            headConfig.setLoadingDrawable(context.getResources().getDrawable(
                    R.drawable.group_default_head));

        }

        /**
         * Swaps the list without refreshing. The caller must call notifyDataSetChanged afterwards,
         * as the handler does.
         */
        public void setData(List<GroupEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public GroupEntity getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a car group row, reusing the holder stored in the view's tag when a recycled view
         * is passed in.
         */
        @Override
        public View getView(final int position, View view,
                ViewGroup arg2) {

            final ViewHolder holder;

            if (view == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.my_group_item, null);
                holder.head = (ImageView) view.findViewById(R.id.group_head_image);
                holder.leader = (ImageView) view
                        .findViewById(R.id.group_leader_image);
                holder.name = (TextView) view.findViewById(R.id.group_name);
                holder.level = (TextView) view.findViewById(R.id.tx_level);
                holder.sign = (TextView) view.findViewById(R.id.group_sign_text);
                holder.shortDiv = (TextView) view
                        .findViewById(R.id.txt_divider_short);
                holder.longDiv = (TextView) view.findViewById(R.id.txt_divider_long);
                holder.classify = (TextView) view.findViewById(R.id.tx_classify);
                holder.member_count = (TextView) view
                        .findViewById(R.id.tx_member_count);
                holder.group_single_check = (RadioButton) view.findViewById(R.id.group_single_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The category and member-count fields are hidden on every bind.
            holder.classify.setVisibility(View.GONE);
            holder.member_count.setVisibility(View.GONE);

            final GroupEntity entity = getItem(position);

            // The last row gets the long divider and the others the short one; with 3 rows, rows 0
            // and 1 are short and row 2 is long.
            if (position == getCount() - 1) {
                holder.shortDiv.setVisibility(View.GONE);
                holder.longDiv.setVisibility(View.VISIBLE);
            } else {
                holder.shortDiv.setVisibility(View.VISIBLE);
                holder.longDiv.setVisibility(View.GONE);
            }

            if (entity != null) {
                // A manage value of "1" shows the leader badge.
                if (entity.getManage() != null
                        && entity.getManage().equals("1"))
                    holder.leader.setVisibility(View.VISIBLE);
                else
                    holder.leader.setVisibility(View.GONE);

                if (entity.getGroup_url() != null)
                    utils.display(holder.head, entity.getGroup_url(), headConfig);
                else
                    holder.head
                            .setImageResource(R.drawable.group_default_head);
                if (entity.getGroup_name() != null) {
                    holder.name.setText(entity.getGroup_name());
                } else {
                    holder.name.setText("");
                }

                // The level tag is shown only when the level is not empty.
                if(!StringUtils.isEmpty(entity.getLevel())){
                    holder.level.setVisibility(View.VISIBLE);
                    holder.level.setText(entity.getLevel());
                }else {
                    holder.level.setVisibility(View.GONE);
                }

                if (entity.getDes() != null) {
                    holder.sign.setVisibility(View.VISIBLE);
                    holder.sign.setText(entity.getDes());
                } else
                    holder.sign.setVisibility(View.GONE);

                // Outside forward mode, a tap opens the car group chat. In forward mode it returns
                // the group id and name with chattype "cargroup" and finishes.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (forward_mode == null) {

                            Intent intent = new Intent(MyGroupAdapter.this.context,
                                    MessageActivity.class);
                            ChatRoom item = new ChatRoom(entity.getGroup_id(), entity.getGroup_name(), MessageParameters.Type.group);
                            intent.putExtra("ChatRoom", item);
                            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                            intent.putExtra("Conversation", "Conversation");
                            MyGroupAdapter.this.context.startActivity(intent);

                        } else {

                            Intent rt = new Intent();
                            rt.putExtra("ids", entity.getGroup_id());
                            rt.putExtra("names", entity.getGroup_name());
                            rt.putExtra("chattype", "cargroup");
                            setResult(RESULT_OK, rt);

                            GoloActivityManager.create().finishActivity();

                        }



                    }

                });

            }

            return view;
        }

        class ViewHolder {
            ImageView head, leader;
            TextView name, sign, longDiv, shortDiv, level, classify,member_count;
            public RadioButton group_single_check;
        }
    }

    /**
     * Shows a progress dialog, then creates the group on a pool thread. The dialog is dismissed by
     * eventListener on either result, and groupName must be set before this is called, as
     * confirmSend does.
     */
    protected void createGroup(final String ids) {

        GoloProgressDialog.showProgressDialog(this.context,
                this.context
                        .getString(R.string.please_wait));

        ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                if(!Thread.currentThread().isInterrupted()){
                    ChatInterface chat = new ChatInterface(context);
                    // Tagging the request with ContactEvent.Code.createGroup lets eventListener
                    // pick out the matching result.
                    chat.createGroup(null, null, ids, groupName, ContactEvent.Code.createGroup);
                }
            }

        });


    }

    /**
     * On event 2453, re-queries the groups of type 1 on a pool thread and posts them as the
     * multi-person list.
     */
    private PropertyListener updateListListener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object sender, int eventID, Object... args) {

            switch (eventID) {

            case 2453:

                ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(1);

                            if(!Thread.currentThread().isInterrupted())
                                handler.obtainMessage(GET_MULTIPLAYER_SUCCESS,list).sendToTarget();
                        }
                    }
                });

                break;
            default:
                break;
            }

        }
    };


    /**
     * Created while the activity is constructed on the main thread, so every list update and
     * adapter refresh below runs on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Stores the contacts, redraws the friends page and marks the list as loaded.
            case GET_FRIENDS_SUCCESS:
                friendsList = (List<ContactEntity>) msg.obj;
                adapter.notifyDataSetChanged();
                friends = true;
                break;

            // Ends any pull refresh, then removes the groups whose manage value is "11". The loop
            // runs backwards so a removal never shifts an index that has not been visited yet;
            // with three items and index 1 removed, index 0 is still checked next.
            case GET_CAR_GROUP_LIST_SUCCESS:
                group_listview.stopPullRefresh();
                groupList = (List<GroupEntity>) msg.obj;
                for(int i=groupList.size()-1; i>=0; i--){
                    if(groupList.get(i).getManage() != null && groupList.get(i).getManage().equals("11")){
                        groupList.remove(i);
                    }
                }

                myGroupAdapter.setData(groupList);
                myGroupAdapter.notifyDataSetChanged();
                group = true;
                break;


            // Removes the GOLO_GROUP and GOLO_NEWS entries from the shop list. The flag is set
            // even when the list is null.
            case GET_SHOPS_SUCCESS:
                shopList = (List<BaseShopEntity>) msg.obj;
                if(shopList != null){
                    for(int i=shopList.size()-1; i>=0; i--){
                        if(shopList.get(i).getShop_id().equals(MessageParameters.GOLO_GROUP) || shopList.get(i).getShop_id().equals(MessageParameters.GOLO_NEWS)){
                            shopList.remove(i);
                        }
                    }
                    shopAdapter.notifyDataSetChanged();

                }
                shop = true;
                break;


            // Stores the multi-person list, which any of several triggers can replace, and marks
            // it as loaded.
            case GET_MULTIPLAYER_SUCCESS:

                multiplayerList=(List<GroupEntity>) msg.obj;
                multiplayerAdapter.notifyDataSetChanged();
                multiplayer=true;
                break;

            default:
                break;
            }
        };
    };

    /**
     * Built with the looper of the thread that constructs the activity. It handles the
     * group-creation result and the reloads after group changes.
     */
    private EventListener eventListener = new EventListener(Looper
            .myLooper()) {

        @Override
        public void onReceiveEvent(Event event) {
            //创建群组的结果回调
            if (event instanceof ContactEvent && ((ContactEvent) event).getCode()==ContactEvent.Code.createGroup) {
                // On success, dismisses the dialog, takes the new group id from the event data,
                // looks up its name through MessageContent.getGroup and opens that group's chat.
                switch (((ContactEvent) event).getResult()) {
                case successfully:
                    GoloProgressDialog.dismissProgressDialog(context);
                    String id=(String) ((ContactEvent) event).getData();

                    Intent intent = new Intent(context,
                            MessageActivity.class);
                    ChatRoom item = new ChatRoom(id, MessageContent.getGroup(id).getGroup_name(), MessageParameters.Type.group);
                    intent.putExtra("ChatRoom", item);
                    context.startActivity(intent);
                    break;
                // On failure, dismisses the dialog and shows a short failure toast.
                case failed:
                    GoloProgressDialog
                            .dismissProgressDialog(context);
                    Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
                }
            }

            //添加人,修改名称后重新查询数据
            if (event instanceof ContactEvent) {
                // After a group rename or a member invite, reloads the groups of type 1 into the
                // multi-person list. This reload has no interrupt checks.
                switch (((ContactEvent) event).getCode()) {
                case modifyGroupName:
                case inviteMember:
                    ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
                        @Override
                        public void run() {
                            List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(1);
                            handler.obtainMessage(GET_MULTIPLAYER_SUCCESS,list).sendToTarget();;
                        }
                    });

                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Resets the title-bar icons for the new page and starts that page's list load if its loaded
     * flag is still false.
     */
    @Override
    public void onPageSelected(int postion) {

        switch (postion) {
        case 0:
            // Uses the same icon layout as initView so that rightClick's index mapping still
            // holds.
            if(no_search == null){
                resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
                        com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);

            }else {
                resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
            }
            // 好友

            if (!friends) {
                // This reload calls getFriendsList, while the first load in initView calls
                // getContactList. Both post GET_FRIENDS_SUCCESS.
                ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            List<ContactEntity> list = DaoMaster.getInstance().getSession().getContactDao().getFriendsList();

                            if(!Thread.currentThread().isInterrupted())
                                handler.obtainMessage(GET_FRIENDS_SUCCESS,list).sendToTarget();;
                        }
                    }
                });

            }

            break;
        case 1:
            // 车聊群
            if (forward_mode == null) {
                // The car group page offers search only outside forward mode; in forward mode the
                // right menu is empty.
                resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn });
            } else {
                resetTitleRightMenu();
            }

            // Runs the formal-group query once; the handler then filters the result and sets the
            // group flag.
            if (!group) {
                ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {

                    @Override
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            List<GroupEntity> result = DaoMaster.getInstance().getSession().getGroupDao().queryFormalGroup();

                            if(!Thread.currentThread().isInterrupted())
                                handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS,result).sendToTarget();
                        }

                    }
                });
            }

            break;
        case 2:
            //多人会话
            resetTitleRightMenu();
            // The multi-person page has no right icons and loads the groups of type 1 once.
            if(!multiplayer){

                ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(1);

                            if(!Thread.currentThread().isInterrupted())
                                handler.obtainMessage(GET_MULTIPLAYER_SUCCESS,list).sendToTarget();
                        }
                    }
                });


            }
            break;

        // Index 3 repeats the page 2 behavior.
        case 3:

            //多人会话
            resetTitleRightMenu();
            if(!multiplayer){

                ThreadPoolManager.getInstance(ChooseTargetActivity.class.getName()).startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            List<GroupEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(1);

                            if(!Thread.currentThread().isInterrupted())
                                handler.obtainMessage(GET_MULTIPLAYER_SUCCESS,list).sendToTarget();
                        }
                    }
                });


            }
            break;

        default:
            break;
        }

    }

    /**
     * Required by the page-change interface; scrolling needs no handling.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Adapter for the multi-person page, backed by multiplayerList, which the handler replaces.
     */
    class GroupAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return multiplayerList == null? 0 : multiplayerList.size();
        }

        @Override
        public GroupEntity getItem(int i) {
            // Returns null when the list is null or empty.
            return multiplayerList != null && multiplayerList.size()>0 ? multiplayerList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final GroupEntity group = getItem(i);
            // A holder is attached only when a view is inflated. The tag is then read back for
            // both new and recycled views.
            if(view == null){
                view = inflater.inflate(R.layout.aamsg_list_my_group_item, null);
                ViewHolder holder = new ViewHolder();
                holder.head = (ImageView) view.findViewById(R.id.contact_item_image);
                holder.name = (TextView) view.findViewById(R.id.contact_item_name);
                holder.multiplayer_single_check = (RadioButton) findViewById(R.id.multiplayer_single_check);
                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            if(group != null){
                // The head uses the activity's loader with the square default head config.
                utils.display(holder.head,group.getGroup_url(),headConfig);

                // A null or blank group name falls back to showing the group id.
                if(group.getGroup_name() == null || group.getGroup_name().trim().length() == 0
                        ){
                    holder.name.setText(group.getGroup_id());
                }else {
                    holder.name.setText(group.getGroup_name());
                }

                // Outside forward mode, a tap opens the group chat with ROSTER_GROUP. In forward
                // mode it returns the id and name with chattype "group" and finishes.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forward_mode == null) {

                            Intent intent = new Intent(
                                    context,
                                    MessageActivity.class);
                            ChatRoom item = new ChatRoom(group.getGroup_id(), group.getGroup_name(), MessageParameters.Type.group);
                            intent.putExtra("ChatRoom", item);
                            intent.putExtra("Roles",MessageContent.ROSTER_GROUP);
                            intent.putExtra("Conversation", "Conversation");
                            context.startActivity(intent);

                        } else {

                            Intent rt = new Intent();
                            rt.putExtra("ids", group.getGroup_id());
                            rt.putExtra("names", group.getGroup_name());
                            rt.putExtra("chattype", "group");
                            setResult(RESULT_OK, rt);

                            GoloActivityManager.create().finishActivity();

                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Adapter for shop rows backed by shopList. A tap opens a single chat with the public roster
     * role or, in forward mode, returns the shop id and name.
     */
    public class ShopSelectAdapter extends BaseAdapter{
        private int temp = -1;
        @Override
        public int getCount() {
            return shopList == null? 0: shopList.size();
        }

        @Override
        public BaseShopEntity getItem(int postion) {
            return shopList == null? null : shopList.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopHolder holder = null;
            if(convertView == null){
                holder = new ShopHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.friends_shop_item,null);
                holder.head = (ImageView) convertView.findViewById(R.id.shop_head_image);
                holder.name = (TextView) convertView.findViewById(R.id.shop_name);
                holder.address = (TextView) convertView.findViewById(R.id.shop_address);
                holder.sign = (TextView) convertView.findViewById(R.id.shop_sign);
                holder.box = (CheckBox) convertView
                        .findViewById(R.id.shop_check);
                holder.shortDiv = (TextView) convertView
                        .findViewById(R.id.txt_divider_short);
                holder.longDiv = (TextView) convertView
                        .findViewById(R.id.txt_divider_long);
                holder.shop_single_check = (RadioButton) convertView.findViewById(R.id.shop_single_check);
                convertView.setTag(holder);
            }else {
                holder = (ShopHolder) convertView.getTag();
            }

            final BaseShopEntity entity = getItem(position);

            // The last row gets the long divider and the others the short one.
            if (position == getCount() - 1) {
                holder.longDiv.setVisibility(View.VISIBLE);
                holder.shortDiv.setVisibility(View.GONE);
            } else {
                holder.longDiv.setVisibility(View.GONE);
                holder.shortDiv.setVisibility(View.VISIBLE);
            }

            // Binds the row's fields only when an entity exists; an empty thumbnail URL falls back
            // to the default head.
            if(entity !=null){
                //店铺头像
                if(entity.getShop_thumb_url() != null){
                    utils.display(holder.head, entity.getShop_thumb_url(), headConfig);
                }else {
                    holder.head
                            .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
                }

                //店铺名字
                if(!StringUtils.isEmpty(entity.getShop_name())){
                    holder.name.setText(entity.getShop_name());
                }else {
                    holder.name.setText("");
                }

                //店铺地址
                if(!StringUtils.isEmpty(entity.getShop_address())){
                    holder.address.setVisibility(View.VISIBLE);
                    holder.address.setText(entity.getShop_address());
                }else {

                    holder.address.setVisibility(View.GONE);
                }

                //店铺签名
                if(!StringUtils.isEmpty(entity.getShop_signature())){
                    holder.sign.setVisibility(View.VISIBLE);
                    holder.sign.setText(entity.getShop_signature());
                }else {
                    holder.sign.setVisibility(View.GONE);
                }

                // The checkbox is hidden because a shop is chosen by tapping its row.
                holder.box.setVisibility(View.GONE);


            }
            // The listener captures this row's entity, so a tap acts on the shop shown at bind
            // time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(forward_mode == null){
                        Intent intent = new Intent(context,MessageActivity.class);
                        ChatRoom item = new ChatRoom(entity.getShop_id(), entity.getShop_name(), MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", item);
                        intent.putExtra("Conversation","Conversation");
                        intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
                        context.startActivity(intent);
                    }else {

                        Intent rt = new Intent();
                        rt.putExtra("ids", entity.getShop_id());
                        rt.putExtra("names", entity.getShop_name());
                        setResult(RESULT_OK, rt);

                        GoloActivityManager.create().finishActivity();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holder for the views of a shop row, stored in the row's tag.
     */
    class ShopHolder{
        public ImageView head;
        public CheckBox box;
        public TextView name,address,sign,shortDiv,longDiv;
        public RadioButton shop_single_check;
    }
}
