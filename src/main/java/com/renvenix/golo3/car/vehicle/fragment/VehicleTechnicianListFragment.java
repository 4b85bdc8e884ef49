/*
 * Shows one of three technician lists, chosen by the "BUNDLE_INDEX_KEY" argument: contacts stored
 * locally as technicians (index 0), or one of two server lists that need the device position
 * (indices 1 and 2). Every source fills the shared technicianList, which the inner
 * TechnicianListAdapter renders and which updateStatus reads to request online states; statusMap,
 * filled by updateStatus(ContactEvent), picks each row's online icon. The server lists first get a
 * position through MapLocation, whose callback stores lat and lon and calls startGetList again,
 * and their HTTP replies pass through resolveList, which posts codes to mHandler to clear the
 * loading view. Pull-to-refresh resets loadPage to 0 while load-more increments it, and loadMore
 * tells resolveList whether to replace or append. A choice mode adds per-row check boxes that
 * collect selected technicians, and login events from LoginLogic trigger a reload.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.MineRecomTechListActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.technical.interfaces.TechnicalInterfaces;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.map.interfaces.FindInterface;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.fragment.FindNearbyMapFragment;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

/**
 * One instance is the listener for the pager tab click hook, view clicks, list item clicks, the
 * suggestion dialog buttons and LoginLogic property messages.
 */
public class VehicleTechnicianListFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, View.OnClickListener,
        AdapterView.OnItemClickListener, SuggestedDialog.DialogListener, PropertyListener {

    /**
     * 我的技师页面标志
     */
    public final static int PAGE_INDEX_MY_TECHNICIAN = 0;

    /**
     * 附近技师页面标志
     */
    public final static int PAGE_INDEX_NEARBY_TECHNICIAN_INDEX = 1;

    /**
     * Index 2 turns on distance display through curShowNearBy, and it is the only tab that skips
     * the login prompt and the reload after login.
     */
    public final static int PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX = 2;

    /**
     * Child map fragment created by switchMap(true) and removed by switchMap(false); null until
     * the first load.
     */
    private FindNearbyMapFragment map;

    private static final String TAG = VehicleTechnicianListFragment.class.getName();

    /**
     * Container for the map; its id is the same one switchMap uses as the replace target, so its
     * visibility is toggled together with the child fragment.
     */
    public FrameLayout map_content;

    /**
     * 被引用Fragment
     */
    private static VehicleTechnicianListFragment fragment;

    /**
     * Network interfaces created in onCreate and destroyed in onDestroy; tech also sends the
     * status request in updateStatus.
     */
    private TechnicalInterfaces tech;
    private FindInterface findInterface;
    private FriendsInterface friendsInterface;
    private KJListView technicianListView;
    private View noRecordLayout;
    private View addText;
    /**
     * Created once in initView; which constructor is used decides whether selected technicians are
     * collected.
     */
    private TechnicianListAdapter technicianListAdapter;

    /**
     * Zero-based page counter: reset to 0 on pull-to-refresh, incremented on load-more, and
     * compared with 0 to decide whether the full-screen loading view is shown or hidden.
     */
    private int loadPage;// 加载第几页数据

    /**
     * True while the current request is a load-more, so resolveList appends instead of clearing,
     * and turns off load-more when a page comes back empty or fails.
     */
    private boolean loadMore;

    /**
     * Backing list shared by the adapter, updateStatus and resolveList; it is created in initView,
     * so anything reading it must run after onCreateView.
     */
    private List<LBSNearByUserInfo> technicianList;

    /**
     * Set by onItemClick and read by the dialog callbacks onSumit and onCancel.
     */
    private LBSNearByUserInfo clickTechnician = null;
    private String public_id = "516888";

    // 当前是否显示 附近技师tab
    private boolean curShowNearBy = false;

    /**
     * Maps user id to a status code, where getView shows "1" as online, "2" as busy and anything
     * else as offline; while it is null every row shows offline.
     */
    private Map<String, String> statusMap;

    /**
     * Phone number the dialog callbacks dial; when it is empty they show a toast instead.
     */
    private String clickNum;

    /**
     * Current car record read in onCreate; whether its serial number is empty decides which texts
     * the dialog shows and which action each dialog button takes.
     */
    private CarCord carCord;
    private SuggestedDialog suggestedDialog;
    /**
     * Broadcast action sent when resolveList hits an exception.
     */
    private static final String STOP_SERVICE = "com.renvenix.STOP_SERVICE";
    /**
     * Tab index from the arguments, default 0; it routes startGetList and the first load in
     * initView.
     */
    private int mPosition = PAGE_INDEX_MY_TECHNICIAN;
    /**
     * Read from the "choice" argument; enables the per-row check boxes in the adapter.
     */
    private boolean mIsChoiceTechnicians;

    private LinearLayout layoutContent;
    private RelativeLayout layoutMine;

    private TextView txtTips;
    private LinearLayout lineTips;
    public static String sendReport = null;

    public int getLoadPage() {
        return loadPage;
    }

    public void setLoadPage(int loadPage) {
        this.loadPage = loadPage;
    }

    /**
     * construct method
     */
    public VehicleTechnicianListFragment() {

    }

    /**
     * Returns the adapter's selection list, which exists only when the adapter was built in choice
     * mode; otherwise, or before initView has run, the result is null.
     */
    public List<LBSNearByUserInfo> getmSelectTechnicianList() {
        return technicianListAdapter != null && technicianListAdapter.getmSelectTechnicians() != null ? technicianListAdapter
                .getmSelectTechnicians() : null;
    }

    /**
     * newInstance
     * 
     * @return fragment
     */
    public static VehicleTechnicianListFragment newInstance() {
        // Caches one instance in a static field, so every call after the first returns the same
        // fragment, and no arguments are set here.
        if (fragment == null) {
            fragment = new VehicleTechnicianListFragment();
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the interfaces built in onCreate, then ends any running location request and
        // stops receiving login messages.
        tech.destroy();
        findInterface.destroy();
        friendsInterface.destroy();

        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
        loginLogic.removeListener(this);
    }

    /**
     * Obtained in onCreate, where this fragment registers for message id 1, which onMessageReceive
     * handles; the registration is removed in onDestroy.
     */
    private LoginLogic loginLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; getRecommentTechList fetches the current car again for each request
        // instead of using this field.
        carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        tech = new TechnicalInterfaces(getActivity());
        findInterface = new FindInterface(getActivity());
        friendsInterface = new FriendsInterface(getActivity());
        Bundle bundle = getArguments();
        // Without arguments the fragment shows the locally stored technicians (index 0).
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : PAGE_INDEX_MY_TECHNICIAN;

        // Only index 2 shows row distances.
        if (mPosition == PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
            curShowNearBy = true;
        } else {
            curShowNearBy = false;
        }
        mIsChoiceTechnicians = bundle != null && bundle.getBoolean("choice", false);

        loginLogic = Singlton.getInstance(LoginLogic.class);
        // The 1 is the message id that onMessageReceive's switch handles.
        loginLogic.addListener(this, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return initView(container);
    }

    /**
     * Each load creates a new map fragment with index 2 as its argument and replaces whatever is
     * in the map container; unloading hides the container and removes the last created map,
     * committing only when one exists.
     */
    public void switchMap(boolean isLoad) {
        // 开启一个Fragment事务
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();

        if (isLoad) {
            map_content.setVisibility(View.VISIBLE);
            map = new FindNearbyMapFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_INDEX_KEY", PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX);
            map.setArguments(bundle);
            tran.replace(R.id.map_choose_tech, map);

            tran.commit();

        } else {

            map_content.setVisibility(View.GONE);
            if (map != null) {
                tran.remove(map);
                tran.commit();
            }
        }

    }

    /**
     * Replaces the status lookup wholesale with the event's data, which must be a map from user id
     * to status code, and redraws the rows so their icons change.
     */
    public void updateStatus(ContactEvent contactEvent) {
        statusMap = (Map<String, String>) contactEvent.getData();

        if (technicianListAdapter != null) {
            technicianListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化view
     */
    private View initView(ViewGroup container) {

        View layout = loadView(R.layout.choose_factory_layout, container, getActivity());
        layoutContent = (LinearLayout) layout.findViewById(R.id.choose_tech_mine_recom_content);

        layoutMine = (RelativeLayout) layout.findViewById(R.id.choose_tech_mine);
        layoutMine.setOnClickListener(this);

        txtTips = (TextView) layout.findViewById(R.id.vehicle_tech_list_tips_txt);
        lineTips = (LinearLayout) layout.findViewById(R.id.vehicle_tech_list_tips_txt_line);
        // The mine/recommend content and the tip views start hidden.
        layoutContent.setVisibility(View.GONE);
        txtTips.setVisibility(View.GONE);
        lineTips.setVisibility(View.GONE);

        // The data request starts before the list view and adapter are assigned below; for index 0
        // this works because getMyTechList posts its result to mHandler, and the posted runnable
        // cannot run on the main thread until this method returns.
        if (mPosition == PAGE_INDEX_MY_TECHNICIAN) {
            getMyTechList();
        } else {
            // Other tabs need a position first; the location callback then calls startGetList.
            getLocation();
        }

        technicianListView = (KJListView) layout.findViewById(R.id.choose_factory_listview);
        map_content = (FrameLayout) layout.findViewById(R.id.map_choose_tech);

        // Both pull gestures start disabled; server replies enable them again.
        setRefreshListView(technicianListView, false, false);

        noRecordLayout = layout.findViewById(com.renvenix.general.lib.R.id.no_data_layout);
        noRecordLayout.setVisibility(View.GONE);
        addText = layout.findViewById(R.id.addRecordText);
        addText.setOnClickListener(this);

        technicianListView.setOnItemClickListener(this);

        // Result handlers read technicianList, which exists only from this line on.
        technicianList = new ArrayList<LBSNearByUserInfo>();
        if (mIsChoiceTechnicians) {
            technicianListAdapter = new TechnicianListAdapter(true);
        } else {
            technicianListAdapter = new TechnicianListAdapter();
        }

        technicianListView.setAdapter(technicianListAdapter);

        setListener();

        return layout;
    }

    /**
     * Sets which pull gestures are active and the header labels, and stamps the refresh time with
     * the current moment.
     */
    private void setRefreshListView(KJListView listview, boolean refresh, boolean upload) {

        listview.setPullRefreshEnable(refresh);
        listview.setPullLoadEnable(upload);
        listview.setNormalText(getActivity().getString(R.string.pull_normal_title));
        listview.setReady(getActivity().getString(R.string.pull_ready_title));
        listview.setRefreshingText(getActivity().getString(R.string.pull_refreshing_title));
        listview.setRefreshTime(new Date().toLocaleString());
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        // Each gesture disables the other one until resolveList enables both again, so the other
        // gesture is unavailable while a request runs.
        technicianListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage = 0;
                loadMore = false;
                technicianListView.setPullLoadEnable(false);
                startGetList();
            }

            @Override
            public void onLoadMore() {
                // Example: after the first page loadPage is 0; one load-more makes it 1, which the
                // nearby request sends as offset 2 and the recommend request sends as page 1.
                loadPage++;
                loadMore = true;
                technicianListView.setPullRefreshEnable(false);
                startGetList();
            }
        });

        setOnClickToListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu Mobile Statistics page timing starts here and ends in onPause, keyed by the class
        // name.
        StatService.onPageStart(getActivity(), VehicleTechnicianListFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), VehicleTechnicianListFragment.class.getName());
    }

    /**
     * Collects user ids from technicianList, then sends the status request on a new thread. The
     * status request is sent only when there is at least one id.
     */
    public void updateStatus() {
        // The ids are copied on the calling thread, so the worker thread reads only its own list
        // and not technicianList.
        final ArrayList<String> user_ids = new ArrayList<String>();
        for (LBSNearByUserInfo info : technicianList) {
            user_ids.add(info.getUser_id());
        }
        new Thread("update status") {
            @Override
            public void run() {
                if (user_ids.size() > 0) {
                    // The current user id is only logged; the request itself carries just the
                    // technician ids.
                    String user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
                    Log.i(TAG, " user_id =" + user_id);
                    tech.getStatus(user_ids);
                }
            }
        }.start();
    }

    /**
     * Routes by tab index: 0 reloads local contacts, 1 requests the recommended list and 2
     * requests the nearby list.
     */
    public void startGetList() {
        switch (mPosition) {
        case PAGE_INDEX_MY_TECHNICIAN:
            getMyTechList();
            break;
        case PAGE_INDEX_NEARBY_TECHNICIAN_INDEX:
            getRecommentTechList();
            break;
        case PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX:
            getNearbyTechList();
            break;
        default:
            break;
        }
    }

    private void getMyTechList() {
        // The database read runs on the class's pool thread; the result is applied on mHandler's
        // thread, and only while the activity is still running.
        ThreadPoolManager.getInstance(VehicleTechnicianListFragment.class.getName()).startTaskThread(new Runnable() {

            @Override
            public void run() {
                ContactDao contactDao = DaoMaster.getInstance().getSession().getContactDao();
                List<ContactEntity> contactEntities = contactDao.getTechnicianList();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            technicianList.clear();
                            // The list is replaced, not appended, because this source has no
                            // paging.
                            technicianList.addAll(convertTech(contactEntities));

                            // States are requested again for the new ids, since statusMap is keyed
                            // by user id.
                            updateStatus();
                            technicianListAdapter.notifyDataSetChanged();
                            // Keeps both pull gestures off for this tab.
                            setRefreshListView(technicianListView, false, false);
                            if (technicianList.size() == 0) {
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                noRecordLayout.setVisibility(View.GONE);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Builds one display entry per stored contact: id, face version, zone and public name come
     * from the roster; nickname, signature and mobile come from the contact.
     */
    private ArrayList<LBSNearByUserInfo> convertTech(List<ContactEntity> contactEntities) {
        ArrayList<LBSNearByUserInfo> infos = new ArrayList<LBSNearByUserInfo>();
        LBSNearByUserInfo info = new LBSNearByUserInfo();

        for (ContactEntity contactEntity : contactEntities) {
            RosterEntity rosterEntity = contactEntity.getRoster();
            LBSNearByUserInfo info1 = new LBSNearByUserInfo();
            info1.setUser_id(rosterEntity.getUser_id());
            // Sex and roles are stored as text; an empty or non-numeric value leaves the entry's
            // default, because a parse failure is only printed.
            if (!CommonUtils.isEmpty(rosterEntity.getSex())) {
                try {
                    info1.setSex(Integer.valueOf(rosterEntity.getSex()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            info1.setNick_name(contactEntity.getNick_name());
            info1.setFace_ver(rosterEntity.getFace_ver());
            info1.setReg_zone(rosterEntity.getReg_zone());
            if (!CommonUtils.isEmpty(rosterEntity.getRoster_roles())) {
                try {
                    info1.setRoles(Integer.valueOf(rosterEntity.getRoster_roles()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            info1.setSignature(contactEntity.getSignature());
            info1.setPublic_name(rosterEntity.getPublic_name());
            // Every local technician starts as "3", which getView shows as offline until statusMap
            // gives another state.
            info1.setStatus("3");
            Log.i(TAG, "contactEntity.getMobile() =" + contactEntity.getMobile());
            info1.setPhone(contactEntity.getMobile());

            infos.add(info1);
        }
        return infos;
    }

    private void getNearbyTechList() {

        // A zero coordinate means no position yet; getLocation's success callback stores lat and
        // lon and calls startGetList, which comes back here. When locating fails the callback does
        // not call startGetList, so no request is made.
        if (lon == 0 || lat == 0) {
            getLocation();
        } else {
            // The full loading view is shown only for a first page going into an empty list.
            if ((loadPage == 0) && technicianList.isEmpty()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }

            // The server's offset is one-based, so loadPage 0 is sent as "1" and loadPage 2 as
            // "3"; each page holds 20 entries.
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "1");
            // 当前经纬度
            params.put("lon", lon + "");
            params.put("lat", lat + "");
            // 偏移量为服务器端的页数
            params.put("offset", String.valueOf(loadPage + 1));
            // 每页数据长度
            params.put("length", "20");

            findInterface.getGoloUserinfo(params, new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {

                @Override
                public void onResponse(int returnCode, int event, int errorCode, String errorMess,
                        List<LBSNearByUserInfo> body) {
                    // After the first page arrives both pull gestures are enabled, if the activity
                    // is still running.
                    if (loadPage == 0) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            setRefreshListView(technicianListView, true, true);
                        }
                    }

                    // The body is copied into a new list before resolveList stores its entries.
                    resolveList((returnCode), (event), (errorCode), errorMess,
                            body == null ? null : new ArrayList<LBSNearByUserInfo>(body));
                }
            });
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible to a logged-out user, except on index 2, the loading view
        // shows the login hint with the login button text and the login screen opens at once.
        if (isVisibleToUser && !Singlton.getInstance(UserInfoManager.class).checkIsLogin()
                && mPosition != PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
            setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
                    getString(R.string.maintenance_immediately_login));
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    protected void errorMessClick(TextView tvw) {

        String txt = tvw.getText().toString();
        // The error view's text tells which action the tap means; only the login text opens the
        // login screen.
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void getRecommentTechList() {
        // Reads the current car each time; without one the series id sent is "0".
        CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        if (lon == 0 || lat == 0) {
            // 获取定位
            getLocation();
        } else {
            if ((loadPage == 0) && technicianList.isEmpty()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }

            String serieseId = "0";
            if (carCord != null) {
                serieseId = carCord.getCar_series_id() + "";
            }
            // Unlike the nearby request, loadPage is sent unchanged, so the first page is 0, with
            // 20 entries per page.
            friendsInterface.getRecommendTechList(serieseId, lon + "", lat + "", loadPage, 20,
                    new HttpResponseEntityCallBack<List<LBSNearByUserInfo>>() {

                        @Override
                        public void onResponse(int returnCode, int event, int errorCode, String errorMess,
                                List<LBSNearByUserInfo> body) {
                            if (loadPage == 0) {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    setRefreshListView(technicianListView, true, true);
                                }
                            }

                            resolveList((returnCode), (event), (errorCode), errorMess,
                                    body == null ? null : new ArrayList<LBSNearByUserInfo>(body));
                        }
                    });
        }
    }

    /**
     * Only the "my technicians" entry is handled: logged-out users go to login, others open the
     * list screen with index 0 and the name "my_technicians".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.choose_tech_mine:
            if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_INDEX_KEY", 0);
                bundle.putString("name", "my_technicians");
                startActivity(new Intent(getActivity(), MineRecomTechListActivity.class).putExtras(bundle));
            }

            break;

        default:
            break;
        }
    }

    /**
     * Renders technicianList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    public class TechnicianListAdapter extends BaseAdapter {
        private FinalBitmap mFinalBitmap;

        /**
         * Created only by the boolean constructor, so it stays null in normal mode, where the
         * check boxes are hidden and not clickable.
         */
        List<LBSNearByUserInfo> mSelectTechnicians;

        public List<LBSNearByUserInfo> getmSelectTechnicians() {
            return mSelectTechnicians;
        }

        public TechnicianListAdapter() {
            mFinalBitmap = new FinalBitmap(getActivity());
        }

        /**
         * The argument's value is ignored; using this constructor at all is what creates the
         * selection list.
         */
        public TechnicianListAdapter(boolean ischoice) {
            mSelectTechnicians = new ArrayList<LBSNearByUserInfo>();
            mFinalBitmap = new FinalBitmap(getActivity());
        }

        @Override
        public int getCount() {
            int size = 0;

            // A null list and an empty list both give a count of 0.
            if (technicianList != null && !technicianList.isEmpty()) {
                size = technicianList.size();
            }

            return size;
        }

        @Override
        public Object getItem(int arg0) {
            return technicianList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and then reused with their ViewHolder, so every field
                // below must be set on each bind to replace the previous row's values.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.choose_technician_listview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (technicianList.get(position) != null) {
                final LBSNearByUserInfo technician = technicianList.get(position);
                holder.technician_name_tv.setText(technician.getNick_name());

                String mSignature = technician.getSignature();
                // Hides the signature view when the signature is empty.
                setVisibility(holder.tvSignature, mSignature);

                String mSkill = technician.getSkill();
                // The depot line is always hidden; the skill value read above is not shown.
                holder.repair_depot_tv.setVisibility(View.GONE);

                // 性别
                int sex = technician.getSex();
                // Sex 0 shows the female icon; any other value shows the male icon.
                if (sex == 0) {
                    holder.gender.setImageResource(R.drawable.friends_female);
                } else {
                    holder.gender.setImageResource(R.drawable.friends_male);
                }

                // The avatar URL is built from user id, face version and zone; when it is empty,
                // the default head is set directly instead of being loaded.
                String face = UserFaceUtils.getFaceThumbnailUrl(technician.getUser_id(), technician.getFace_ver(),
                        technician.getReg_zone());
                if (!Utils.isEmpty(face)) {
                    mFinalBitmap.display(holder.technician_head_icon, face, null,
                            getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
                } else {
                    holder.technician_head_icon.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);

                    holder.technician_head_icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            com.renvenix.golo3.map.R.drawable.square_default_head));
                }

                if (mIsChoiceTechnicians) {
                    holder.choice.setVisibility(View.VISIBLE);
                    holder.choice.setClickable(true);
                    holder.choice.setFocusable(true);
                } else {
                    holder.choice.setClickable(false);
                    holder.choice.setFocusable(false);
                    holder.choice.setVisibility(View.GONE);
                }

                // The listener is set again on each bind so it captures this row's technician, not
                // the one the reused view showed before; a tap toggles membership in the selection
                // and swaps the check box background.
                holder.choice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mSelectTechnicians.contains(technician)) {
                            mSelectTechnicians.remove(technician);
                            v.setBackgroundResource(R.drawable.maintenance_small_check_box);
                        } else {
                            mSelectTechnicians.add(technician);
                            v.setBackgroundResource(R.drawable.maintenance_small_check_box_checked);
                        }

                    }
                });

                // The background is refreshed from the selection on every bind, so reused views
                // don't keep another row's checked state.
                if (mIsChoiceTechnicians) {
                    if (mSelectTechnicians.contains(technician)) {
                        holder.choice.setBackgroundResource(R.drawable.maintenance_small_check_box_checked);
                    } else {
                        holder.choice.setBackgroundResource(R.drawable.maintenance_small_check_box);
                    }
                }

                // The distance text is set, but its visibility is then decided only by the tab:
                // shown on index 2, hidden elsewhere.
                String dis = Utils.getDistance(technician.getDis() + "");
                setVisibility(holder.tvDistance, dis);

                if (curShowNearBy) {
                    holder.tvDistance.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDistance.setVisibility(View.GONE);
                }

                // This default is used when statusMap is null; a map without this user id yields
                // null, which also falls to the offline icon.
                String status = "3";// 默认为离线

                if (statusMap != null) {
                    status = statusMap.get(technician.getUser_id());
                }
                int resId;
                if (status != null && status.equals("1")) {// 1:在线，2:忙碌，3:离线
                    resId = R.drawable.technician_online;
                } else if (status != null && status.equals("2")) {
                    resId = R.drawable.technician_busy;
                } else {
                    resId = R.drawable.technician_offline;
                }

                holder.online_state.setImageResource(resId);
            }

            return convertView;
        }

        /**
         * Hides the view and clears its text for an empty string, otherwise shows it with the
         * string; it returns true when the text was shown and false when it was hidden.
         */
        private boolean setVisibility(TextView view, String str) {
            boolean isEmpty;
            if (Utils.isEmpty(str)) {
                view.setVisibility(View.GONE);
                view.setText("");
                isEmpty = false;
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(str);
                isEmpty = true;
            }
            return isEmpty;
        }

        /**
         * Holds the row's child views so that reused rows skip the view lookups.
         */
        class ViewHolder {
            ImageView technician_head_icon, ivExpert, online_state, gender;
            TextView tvDistance, technician_name_tv, tvSignature, repair_depot_tv, choice;

            public ViewHolder(View v) {
                technician_head_icon = (ImageView) v.findViewById(R.id.technician_head_icon);
                technician_name_tv = (TextView) v.findViewById(R.id.technician_name_tv);
                online_state = (ImageView) v.findViewById(R.id.online_state);
                tvSignature = (TextView) v.findViewById(R.id.tv_signature);
                repair_depot_tv = (TextView) v.findViewById(R.id.repair_depot_tv1);
                tvDistance = (TextView) v.findViewById(R.id.tv_distance);
                ivExpert = (ImageView) v.findViewById(R.id.iv_expert);
                gender = (ImageView) v.findViewById(R.id.technician_gender);
                choice = (TextView) v.findViewById(R.id.choice);
            }
        }
    }

    /**
     * Handles both server lists: it enables the pull gestures again and ends the refresh
     * animation, then merges the page into technicianList and posts a code to mHandler for the
     * loading view.
     */
    private void resolveList(int returnCode, int event, int errorCode, String errorMess,
            ArrayList<LBSNearByUserInfo> list) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            technicianListView.setPullLoadEnable(true);
            technicianListView.setPullRefreshEnable(true);
            technicianListView.stopRefreshData();
        }
        try {
            // Only errorCode 0 together with returnCode 4 counts as success.
            if ((errorCode == 0) && (returnCode == 4)) {
                if ((list == null) || list.isEmpty()) {
                    // An empty refresh page clears the list; an empty later page keeps the current
                    // rows and turns off load-more, since there is nothing further to load.
                    if (!loadMore) {
                        technicianList.clear();
                    } else {
                        technicianListView.setPullLoadEnable(false);// 取消加载更多
                    }
                    // -5 signals an empty list overall and -1 a result that left rows in place;
                    // mHandler handles both by hiding the loading view on an empty first page.
                    if (technicianList.size() == 0) {
                        mHandler.sendEmptyMessage(-5);
                    } else {
                        mHandler.sendEmptyMessage(-1);
                    }
                } else {
                    // A refresh replaces the list and a load-more appends. Example: with 20 rows
                    // shown, a load-more returning 20 leaves 40 rows.
                    if (!loadMore) {
                        technicianList.clear();
                    }

                    technicianList.addAll(list);
                    mHandler.obtainMessage(1).sendToTarget();
                }
            } else {
                // On failure the rows are kept; a failed load-more also turns off further loading.
                if (loadMore) {
                    technicianListView.setPullLoadEnable(false);// 取消加载更多
                }
                if (technicianList.size() == 0) {
                    mHandler.sendEmptyMessage(-5);
                } else {
                    mHandler.sendEmptyMessage(-1);
                }
            }

            // The list and the no-data layout are shown alternately, based on the merged list.
            if (!technicianList.isEmpty()) {
                technicianListView.setVisibility(View.VISIBLE);
                noRecordLayout.setVisibility(View.GONE);
            } else {
                technicianListView.setVisibility(View.GONE);
                noRecordLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any exception while merging posts -2 and broadcasts STOP_SERVICE.
            mHandler.sendEmptyMessage(-2);
            getActivity().sendBroadcast(new Intent(STOP_SERVICE));
            e.printStackTrace();
        }
    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // New rows arrived: hide the loading view, redraw, and ask for the new ids' states.
            case 1:
                setLoadingProVisible(false);
                technicianListAdapter.notifyDataSetChanged();
                updateStatus();
                break;

            case -1:
                // The negative codes only hide the loading view, and only on the first page with
                // an empty list while the fragment is attached.
                if ((loadPage == 0) && technicianList.isEmpty() && isAdded()) {
                    setLoadingProVisible(false);
                }
                break;

            case -5:
                if ((loadPage == 0) && technicianList.isEmpty() && isAdded()) {
                    setLoadingProVisible(false);
                }
                break;

            case -2:
                if ((loadPage == 0) && technicianList.isEmpty() && isAdded()) {
                    setLoadingProVisible(false);
                }
            case -3:
                if ((loadPage == 0) && technicianList.isEmpty() && isAdded()) {

                    setLoadingProVisible(false);
                }
                break;

            case -4:
                if ((loadPage == 0) && technicianList.isEmpty() && isAdded()) {

                    setLoadingProVisible(false);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClickRefresh() {

    }

    /**
     * Builds a fresh dialog on each call with this fragment as listener. A car record with an
     * empty serial number gets the call texts, any other case the remote diagnosis texts; onSumit
     * and onCancel test the same condition.
     */
    private void showSuggestedDialog() {
        suggestedDialog = new SuggestedDialog(getActivity(), this);
        if (!getActivity().isFinishing() && !suggestedDialog.isShowing()) {
            suggestedDialog.show();
            suggestedDialog.setClose();
            if (carCord != null && CommonUtils.isEmpty(carCord.getSerial_no())) {
                suggestedDialog.setTitle(R.string.diale_consult_msg);
                suggestedDialog.setCancelButton(R.string.dial_soon);
                suggestedDialog.setSubmitButton(R.string.immediately_launched_dial, 0);
            } else {
                suggestedDialog.setTitle(R.string.remote_diag_msg);
                suggestedDialog.setCancelButton(R.string.remote_diag_order);
                suggestedDialog.setSubmitButton(R.string.remote_diag_launched, 0);
            }
        }
    }

    @Override
    public void onSumit(int id) {
        // Submit id 0 is the id passed to setSubmitButton; other ids do nothing.
        if (id == 0) {
            if (clickTechnician == null) {

            } else {
                // Empty serial number: the submit button dials clickNum, or shows a toast when it
                // is empty.
                if (this.carCord != null && CommonUtils.isEmpty(carCord.getSerial_no())) {
                    if (!CommonUtils.isEmpty(clickNum)) {
                        Utils.actionCall(getActivity(), clickNum);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.null_number_tip), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK;
                    // the extras open a single chat with the technician and ask it to start remote
                    // diagnosis, with the friend flag passed as "Roles".
                    Intent intent = new Intent(GoloApplication.context, MessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    ChatRoom chatRoom = new ChatRoom(clickTechnician.getUser_id(), clickTechnician.getNick_name(),
                            MessageParameters.Type.single);

                    intent.putExtra("ChatRoom", chatRoom);
                    intent.putExtra("Conversation", "Conversation");

                    String is_friend = clickTechnician.getIs_friend();
                    intent.putExtra("Roles", is_friend);

                    intent.putExtra("start_remote", true);

                    GoloApplication.context.startActivity(intent);
                }
            }

        } else {

        }
    }

    @Override
    public void onCancel() {
        // Runs only for a car with a serial number, where cancel means booking: it dials or shows
        // a toast, then sends a reservation message carrying the serial number to the clicked
        // technician.
        if (this.carCord != null && !CommonUtils.isEmpty(carCord.getSerial_no())) {
            if (Utils.isEmpty(clickNum)) {
                Toast.makeText(getActivity(), getString(R.string.null_number_tip), Toast.LENGTH_SHORT).show();
            } else {
                Utils.actionCall(getActivity(), clickNum);
            }

            List<String> receiveId = new ArrayList<String>();
            receiveId.add(clickTechnician.getUser_id());
            // The send callbacks are empty and exceptions are only printed, so the user sees no
            // result of the send.
            try {
                Singlton.getInstance(SendMessageTask.class).sendReservationDiagMessage(receiveId,
                        getResources().getString(R.string.remote_diag_reservation_msg), MessageParameters.Type.single,
                        carCord.getSerial_no(), new SendTask.Callback() {

                            @Override
                            public void sendSuccessfully() {

                            }

                            @Override
                            public void sendFailed() {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored; any other row's technician is read through the parent and opens a
        // single chat with the technician role and point 1.
        if (position != 0) {
            Log.i(TAG, "convertView.setOnClickListener");
            clickTechnician = (LBSNearByUserInfo) parent.getItemAtPosition(position);
            if (clickTechnician != null) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);

                ChatRoom chatRoom = new ChatRoom(clickTechnician.getUser_id(), clickTechnician.getNick_name(),
                        MessageParameters.Type.single);

                intent.putExtra("ChatRoom", chatRoom);
                intent.putExtra("Roles", MessageContent.ROSTER_VMT);
                intent.putExtra("Conversation", "Conversation");
                intent.putExtra("point", 1);

                startActivity(intent);
            }
        }

    }

    public void getLocation() {
        // Any previous locator is finished before a new one replaces it, so only one location
        // listener is active.
        if (mapLocation != null) {
            mapLocation.locationFinish();
        }
        mapLocation = new MapLocation();
        mapLocation.setRequestLocationListener(onGoloMapLocationListener);
        // The request is made only while attached to a running activity; otherwise the locator is
        // created but no position is asked for.
        if (isAdded() && !getActivity().isFinishing()) {
            mapLocation.requestLocation(getActivity());
        }
    }

    /**
     * Both stay 0 until the first successful fix; the list requests treat either value 0 as
     * missing.
     */
    private double lat;
    private double lon;
    MapLocation mapLocation;

    GoloMapListener.OnGoloMapLocationListener onGoloMapLocationListener = new GoloMapListener.OnGoloMapLocationListener() {

        @Override
        public void onLocationResult(int status, LocationResult res) {
            // Code 0 is success: store the position and reload. The locator is stopped after any
            // result, so each getLocation call is handled once.
            if (res != null && res.getCode() == 0) {
                lat = res.getLclatlng().getLatitude();
                lon = res.getLclatlng().getLongitude();
                startGetList();
            }

            if (mapLocation != null) {
                mapLocation.locationStop();
            }
        }
    };

    @Override
    public void onMessageReceive(Object sender, int messageId, Object... params) {
        // Only LoginLogic message 1 is handled; params[0] is parsed as the error code, and a value
        // that isn't a number throws.
        if (sender instanceof LoginLogic) {
            switch (messageId) {
            case 1:
                int errorCode = Integer.valueOf(params[0].toString());
                // A successful login hides the login hint and loads the tab, except index 2, which
                // never showed the prompt.
                if (errorCode == 0 && mPosition != PAGE_INDEX_RECOMMEND_TECHNICIAN_INDEX) {
                    setLoadingProVisible(false);
                    startGetList();
                }
                break;

            default:
                break;
            }
        }
    }

}
