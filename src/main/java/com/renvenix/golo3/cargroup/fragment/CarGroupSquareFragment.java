/*
 * Shows the car-group square feed in a pull-to-refresh list, with data held by a shared
 * CarGroupSquareLogic instance looked up through Singlton. Refresh and load-more requests go to
 * that logic, which later calls onMessageReceive. The fragment then reads the logic's list for
 * type and binds it through setAdapeter, which creates the adapter once and only swaps data
 * afterwards. Two more shared instances, CarGroupUnReadMsg and CarGroupEventPushMsg, supply counts
 * that are summed into the new-message banner. Data loads only while the page is visible, either
 * from onCreateView or later from setUserVisibleHint. onDetach removes all three listener
 * registrations.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupNewMessageActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupSquareAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车圈 ——广场页面
 *
 */
public class CarGroupSquareFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener {
    private KJListView kJListView;
    private CarGroupSquareLogic carGroupSquareLogic;
    private CarGroupSquareAdapter carGroupSquareAdapter;
    private Context context;
    /**
     * Set to true when a request starts and cleared only by event 1 from the logic, so overlapping
     * onRefresh/onLoadMore calls are dropped while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Fixed to 1 in onAttach; it is the key for every getData/resetData/request call on the logic
     * and is also sent to the new-message page.
     */
    private int type;
    private VoicePlayImpl voicePlayImpl;// 语音播放实现类
    private TextView newMsgTextView;
    private CarGroupUnReadMsg carGroupUnReadMsg;
    private CarGroupEventPushMsg carGroupEventPushMsg;
    /**
     * Format string filled with the summed unread count in showMsgCount; read in onCreateView
     * because getString needs an attached fragment.
     */
    private String countMsg;
    /**
     * Last visibility hint, kept so onCreateView can load at once if the page was already shown
     * before its view existed.
     */
    private boolean isVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        type = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container no view is built and the listener registrations below are
        // skipped, so the fields set here stay null.
        if (container == null) {
            return null;
        }
        View view = super.loadView(R.layout.group_record_list, container, getActivity());
        kJListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
        kJListView.setPullLoadEnable(true);
        kJListView.setOnRefreshListener(this);
        newMsgTextView = (TextView) view.findViewById(R.id.new_msg_text);
        newMsgTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both counters are cleared before leaving because showMsgCount sums exactly these
                // two sources.
                carGroupUnReadMsg.cleanGroupSquare();
                carGroupEventPushMsg.clearMsgCount4EventReply();
                //进入新消息页面
                Intent intent = new Intent(getActivity(), CarGroupNewMessageActivity.class);
                // 广场的ring
                intent.putExtra("ring", "14,16,20,21,24");
                intent.putExtra("type", type);
                getActivity().startActivity(intent);
            }
        });
        // The logic is fetched and reset only on the first view creation; a recreated view reuses
        // the list it already holds.
        if (carGroupSquareLogic == null) {
            carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
            carGroupSquareLogic.resetData(type);
        }

        // Subscribes to events 1, 2, 3 and 7, the ids onMessageReceive handles for this sender.
        carGroupSquareLogic.addListener(this, new int[] { 1, 2, 3, 7 });

        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);

        carGroupEventPushMsg = Singlton.getInstance(CarGroupEventPushMsg.class);
        carGroupEventPushMsg.addListener(this, 1);

        countMsg = getString(R.string.receive_count_new_msg);

        // setUserVisibleHint skips loading while the fragment is not added, so a page that was
        // shown before attachment loads here instead.
        if (isVisible) {
            initData();
            showMsgCount();
        }
        
        initClick();
        return view;
    }
    
    /**
     * 初始化点击事件
     */
    private void initClick() {
        // In experience mode every tap opens the login page. Otherwise, rings "21" and "20" open a
        // group chat whose room id is data_id and whose name is send_name. Rings "24" and "14"
        // open ActivityDetail with data_id. Any other ring does nothing.
        kJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ApplicationConfig.isEXPERIENCE()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    ListAbleEntity item = (ListAbleEntity) parent.getAdapter().getItem(position);
                    if (item != null) {
                        if (item.getRing().equals("21")|| item.getRing().equals("20")) {
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
                            ChatRoom chatRoom = new ChatRoom(item.getData_id(), item.getSend_name(),
                                    MessageParameters.Type.group);
                            intent.putExtra("ChatRoom", chatRoom);
                            startActivity(intent);
                        }else if(item.getRing().equals("24") || item.getRing().equals("14")){
                            Intent intent = new Intent(getActivity(), ActivityDetail.class);
                            intent.putExtra("id", item.getData_id());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示有新的消息
     *
     */
    private void showMsgCount() {
        // Example: 3 unread square messages plus 2 event replies show the banner with 5. A total
        // of 0 hides it with GONE, so it takes no layout space.
        int msgCount=carGroupUnReadMsg.getGroupSquareUnReadCount()+carGroupEventPushMsg.getMsgCount4EventReply();
        if (msgCount > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, msgCount));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {

            if (isAdded()) {
                // A non-empty adapter is destroyed and dropped so setAdapeter builds a fresh one;
                // an empty adapter is kept and reused through setData.
                if (carGroupSquareAdapter != null && !carGroupSquareAdapter.isEmpty()) {
                    carGroupSquareAdapter.onAdapterDestroy();
                    carGroupSquareAdapter = null;
                }
                // Each time the page is shown, the cached list is reset before initData. That
                // makes initData find it empty and fetch again from the start.
                carGroupSquareLogic.resetData(type);
                initData();
                showMsgCount();
            }

        } else {
            // Hiding the page stops any voice clip; voicePlayImpl exists only after the first
            // adapter was built.
            if (voicePlayImpl != null) {
                voicePlayImpl.stopPlay();
            }
        }
    }

    /**
     * 第一次获取
     * 
     */
    public void initData() {
        List<ListAbleEntity> carGroupShareEntities = carGroupSquareLogic.getData(type);
        // A null or empty cached list shows the loading view and starts onRefresh. A non-empty one
        // is bound directly without a request.
        if (carGroupShareEntities == null || carGroupShareEntities.isEmpty()) {
            if (isAdded()) {
                setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            }
            onRefresh();
        } else {
            setAdapeter(carGroupShareEntities);
        }
    };

    /**
     * 
     * 设置适配器
     * 
     * @param carGroupShareEntityList
     */
    private void setAdapeter(List<ListAbleEntity> carGroupShareEntityList) {

        // The first call creates the adapter, a PauseOnScrollListener built from the adapter's
        // getFianl() value, and the VoicePlayImpl it plays through. Later calls only replace the
        // adapter's data.
        if (carGroupSquareAdapter == null) {
            carGroupSquareAdapter = new CarGroupSquareAdapter(context, carGroupShareEntityList);
            kJListView.setAdapter(carGroupSquareAdapter);
            kJListView.setOnScrollListener(new PauseOnScrollListener(carGroupSquareAdapter.getFianl(), true, true));
            voicePlayImpl = new VoicePlayImpl();
            carGroupSquareAdapter.setVoicePlayListener(voicePlayImpl);
        } else {
            carGroupSquareAdapter.setData(carGroupShareEntityList);
        }

    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // Refresh clears the logic's list and requests with true. Load-more keeps the list and
            // passes false.
            carGroupSquareLogic.resetData(type);
            carGroupSquareLogic.getCarGroupSquareList(type, true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            carGroupSquareLogic.getCarGroupSquareList(type, false);
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        // One listener serves three senders that each use event id 1, so the sender's class picks
        // the branch.
        if (sender instanceof CarGroupSquareLogic) {

            switch (eventID) {
                case 1:// 获取数据成功
                    // Event 1 is the only place isLoading is cleared and the list's refresh
                    // indicator is stopped.
                    isLoading = false;
                    kJListView.stopRefreshData();
                    setLoadingProVisible(false);
                    List<ListAbleEntity> activitiesList = carGroupSquareLogic.getData(type);
                    if (isAdded()) {
                        // An empty result shows the no-data view. Tapping it calls initData, which
                        // finds the list empty and refreshes again.
                        if (activitiesList == null || activitiesList.isEmpty()) {
                            setLoadingNoDataVisible(getString(R.string.load_data_null));
                            setOnClickToListener(new OnClickToListener() {

                                @Override
                                public void onClickRefresh() {
                                    initData();
                                }
                            });

                        } else {
                            setAdapeter(activitiesList);
                            // The first entry's time divided by 1000 (e.g. 1500000 becomes 1500)
                            // is passed to NewDataLogic as the group-square read mark.
                            ListAbleEntity listAbleEntity=activitiesList.get(0);
                            Singlton.getInstance(NewDataLogic.class).setNewDataStateRead4GroupSquare(listAbleEntity.getTime()/1000L);
                        }
                    }
                    break;
                // Events 2 and 3 rebind the current list without touching isLoading or the loading
                // views.
                case 2:
                case 3:// 请求数据后更新adapter
                    setAdapeter(carGroupSquareLogic.getData(type));
                    break;
                case 7:// 屏蔽结果
                    // args[0] is read as a String code. A code of "0" shows success, drops a
                    // non-empty adapter, resets the list and reloads. A code of "100302" shows the
                    // group-member message. Any other code, including an empty one, shows failure.
                    // Null args do nothing.
                    if (args != null) {
                        String code = (String) args[0];
                        if (!TextUtils.isEmpty(code) && code.equals("0")) {
                            Toast.makeText(getActivity(), getString(R.string.shielding_success), Toast.LENGTH_LONG)
                                    .show();
                            if (carGroupSquareAdapter != null && !carGroupSquareAdapter.isEmpty()) {
                                carGroupSquareAdapter.onAdapterDestroy();
                                carGroupSquareAdapter = null;
                            }
                            carGroupSquareLogic.resetData(type);
                            initData();
                        } else if (!TextUtils.isEmpty(code) && code.equals("100302")) {
                            Toast.makeText(getActivity(), getString(R.string.shielding_group_member), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.shielding_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }

        } else if (sender instanceof CarGroupUnReadMsg) {
            switch (eventID) {
                case 1:
                    showMsgCount();
                    break;
                default:
                    break;
            }

        } else if (sender instanceof CarGroupEventPushMsg) {
            switch (eventID) {
                case 1:
                    showMsgCount();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is forwarded lifecycle calls only once it exists, since it is created lazily
        // by setAdapeter.
        if (null != carGroupSquareAdapter) {
            carGroupSquareAdapter.onAdapterResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != carGroupSquareAdapter) {
            carGroupSquareAdapter.onAdapterPause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 取消监听与清除数据
        if (carGroupSquareLogic != null) {
            // Unregistering stops the shared logic from calling back into a detached fragment.
            // Resetting its list makes the next attachment start from an empty cache.
            carGroupSquareLogic.removeListener(CarGroupSquareFragment.this);
            carGroupSquareLogic.resetData(type);
        }
        // 语音播放相关
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }

        if (carGroupSquareAdapter != null) {
            carGroupSquareAdapter.onAdapterDestroy();
        }
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }

        // 事件消息提醒
        if (carGroupEventPushMsg != null) {
            carGroupEventPushMsg.removeListener(this);
        }

    }

}
