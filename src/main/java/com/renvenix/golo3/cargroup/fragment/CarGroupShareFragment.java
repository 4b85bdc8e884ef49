/*
 * Shows the shared-post list of one car group, whose id comes from the "ChatRoom" parcelable in
 * the inherited bundle. The posts are held by the singleton CarGroupSquareLogic under key type
 * (2). The fragment asks it to refresh or load more, then gets the outcome back through
 * onMessageReceive, where it builds or updates CarGroupSpaceAdapter. CarGroupUnReadMsg supplies
 * unread counts shown in a banner that opens CarGroupNewMessageActivity. Both listeners are
 * registered in onCreateView and removed in onDetach, which also resets the cached posts for type.
 * Leader status, read from the local group database, decides who may delete a post.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupNewMessageActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupSpaceAdapter;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

import message.model.ChatRoom;

/**
 * 车团分享
 */
public class CarGroupShareFragment extends ViewPagerFragment implements KJRefreshListener, PropertyListener{
	
	public static final String GROUP_ID = "group_id";
	public static final String CAR_GROUP_NAME = "car_group_name";
    public static final String EVENT_NAME = "event_name";
	/** 分区的车团分享列表 */
	private KJListView listview;
	
	/**
	 * True when the local group record's manage field is "1". A leader may delete any post, others
	 * only their own, and the flag is also passed to the adapter and the new-message screen.
	 */
	private boolean isLeader;
	
	private CarGroupSpaceAdapter carGroupSpaceAdapter;
	
	private String group_id;
	
	private String user_id;
	private ShareOperateDialogs shareoperatedialog;
	/**
	 * Fixed at 2 in onAttach. It selects this fragment's data in CarGroupSquareLogic and is passed
	 * on to the new-message screen.
	 */
	private int type;
	private CarGroupSquareLogic carGroupSquareLogic;
	private VoicePlayImpl voicePlayImpl;
	private CarGroupUnReadMsg carGroupUnReadMsg;
	private TextView newMsgTextView;
	/**
	 * Format string filled with the unread total in showMsgCount.
	 */
	private String countMsg;
	/**
	 * Last visibility hint. It lets onCreateView load data when the page was already visible
	 * before its view existed.
	 */
	private boolean isVisible;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        type = 2;
        // The bundle must contain a "ChatRoom" parcelable, since its id is read right away.
        ChatRoom chatRoom = (ChatRoom) bundle.getParcelable("ChatRoom");
        group_id = chatRoom.getId();
        user_id = Singlton.getInstance(UserInfoManager.class).getUserId();
        // Leader status is read from the local database once per attach, and it does not change
        // while attached.
        GroupEntity gEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(group_id);
        if(gEntity != null && "1".equals(gEntity.getManage())) {
            isLeader = true;
        } else {
            isLeader = false;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View shareview =null;
        // Without a container no view is built and none of the setup below runs.
        if(container == null)  return null;
        shareview = loadView(R.layout.group_record_list,container, getActivity());
        listview = (KJListView) shareview.findViewById(R.id.friends_kj_listview);
        listview.setPullLoadEnable(true);
        listview.setOnRefreshListener(this);
        newMsgTextView = (TextView) shareview.findViewById(R.id.new_msg_text);
        newMsgTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both unread counters for this group, zone and event logs, are cleared before the
                // new-message screen opens with ring "16,24".
                carGroupUnReadMsg.clearMsgCount4GidZoom(group_id);
                carGroupUnReadMsg.clearMsgCount4GidEventLogs(group_id);
                Intent itent = new Intent(getActivity(), CarGroupNewMessageActivity.class);
                itent.putExtra("data_id", group_id);
                itent.putExtra("ring", "16,24");
                itent.putExtra("type", type);
                itent.putExtra("isLeader", isLeader);
                getActivity().startActivity(itent);
            }
        });
        // The logic is fetched, and its type-2 data reset, only once per fragment instance, so a
        // rebuilt view reuses the posts already cached.
        if (carGroupSquareLogic == null) {
            carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);
            carGroupSquareLogic.resetData(type);
            
        }
        // Subscribes to events 1, 2, 3 and 5, which onMessageReceive handles; the unread manager's
        // event 1 refreshes the banner.
        carGroupSquareLogic.addListener(this, new int[]{1, 2, 3, 5});
        carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
        carGroupUnReadMsg.addListener(this, 1);
        countMsg = getString(R.string.receive_count_new_msg);
        // Loads at once only if the page was already marked visible; otherwise setUserVisibleHint
        // loads later.
        if (isVisible) {
            initData();
            showMsgCount();
        }
        initClick();
        return shareview;
    }
    
    /**
     * Sums the two unread counts. For example, 3 zone messages plus 2 event logs show the banner
     * with 5, and a total of 0 hides it.
     */
    private void showMsgCount() {
        int zoomSpaceMsgCount = carGroupUnReadMsg.getMsgCount4GidZoom(group_id);
        int eventLogsCount = carGroupUnReadMsg.getMsgCount4GidEventLogs(group_id);
        int totalcount = zoomSpaceMsgCount + eventLogsCount;
        if (totalcount > 0) {
            newMsgTextView.setVisibility(View.VISIBLE);
            newMsgTextView.setText(String.format(countMsg, totalcount));
        } else {
            newMsgTextView.setVisibility(View.GONE);
        }
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is stored even before the view exists. Hiding the page stops any voice clip
		// that is playing.
		this.isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			if (isAdded()) {
				initData();
				//获取新消息数量
                showMsgCount();
			}
		} else {
			if (voicePlayImpl != null) {
				voicePlayImpl.stopPlay();
			}
		}
	}

	private void initClick(){
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ListAbleEntity entity = (ListAbleEntity) parent
						.getAdapter().getItem(position);
				
				// Entries without a ring are ignored. The long click always returns true, so it is
				// consumed and no normal click follows.
				if (entity == null || TextUtils.isEmpty(entity.getRing())) {
					return true;
				}
				
				// Only the leader or the post's sender gets the dialog. Choice 0 (delete) removes
				// the post through the logic, and either choice closes the dialog, which is as
				// wide as the screen.
				if(isLeader || entity.getSend_id().equals(user_id)){
				    shareoperatedialog = new ShareOperateDialogs(getActivity(),new AdapterView.OnItemClickListener() {
				        @Override
				        public void onItemClick(AdapterView<?> dialogParent,
				                View view, int pos, long itemId) {
				            if (pos == 0) {
				                carGroupSquareLogic.deleteCarGroupShareData(type, group_id, entity);
				            }
				            shareoperatedialog.dismiss();
				        }
				    }, new String[]{getString(com.renvenix.golo3.business.R.string.deleteF),getString(R.string.btn_cancel)} , WindowUtils.getScreenWidthAndHeight()[0]);
                    shareoperatedialog.show();
				}
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListAbleEntity entity = (ListAbleEntity) parent.getAdapter()
						.getItem(position);
				if (entity != null) {
					// Only ring "24" entries open ActivityDetail, passing their data id; other
					// taps do nothing.
					if (entity.getRing().equals("24")) {
						Intent intent = new Intent(getActivity(),
								ActivityDetail.class);
						intent.putExtra("id", entity.getData_id());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Uses the cached posts when there are any. Otherwise it shows a loader and requests a
	 * refresh, whose result arrives through onMessageReceive.
	 */
	public void initData() {
		List<ListAbleEntity> shareEntities = carGroupSquareLogic
				.getData(type);
		if (shareEntities == null || shareEntities.isEmpty()) {
			if (isAdded()) {
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			onRefresh();
		} else {
			setAdapeter(shareEntities);
		}
	}
	/**
	 * The first call creates the adapter, scroll listener and voice player, and later calls only
	 * swap the data; until then voicePlayImpl stays null.
	 */
	private void setAdapeter(List<ListAbleEntity> shareEntities) {
		if (carGroupSpaceAdapter == null) {
			carGroupSpaceAdapter = new CarGroupSpaceAdapter(getActivity(), shareEntities);
			carGroupSpaceAdapter.setLeader(isLeader);
			listview.setAdapter(carGroupSpaceAdapter);
			listview.setOnScrollListener(new PauseOnScrollListener(
					carGroupSpaceAdapter.getFianl(), true, true));
			voicePlayImpl = new VoicePlayImpl();
			carGroupSpaceAdapter.setVoicePlayListener(voicePlayImpl);
		} else {
			carGroupSpaceAdapter.setData(shareEntities);
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The second argument is true for a refresh and false for load-more (below).
		carGroupSquareLogic.getCarGroupSquareList(type,true,group_id);
	}

	/**
	 * 加載更多
	 */
	@Override
	public void onLoadMore() {
		carGroupSquareLogic.getCarGroupSquareList(type,false,group_id);
	}

	@Override
	public void onMessageReceive(Object sender, int what, Object... params) {
		// Events 2 and 3 only rebind the cached posts. Event 1 also stops the list's refresh
		// indicator, then shows an empty state with retry or binds the posts. Event 5 does the
		// same as event 1 but leaves the refresh indicator alone.
		if (sender instanceof CarGroupSquareLogic) {
			switch (what) {
			case 2:
				setAdapeter(carGroupSquareLogic.getData(type));
				break;
			case 1:
				listview.stopRefreshData();
				setLoadingProVisible(false);
				List<ListAbleEntity> shareEntities = carGroupSquareLogic
						.getData(type);
				if (isAdded()) {
					if (shareEntities == null || shareEntities.isEmpty()) {
					    setLoadingNoDataVisible(getString(R.string.load_data_null));
						// Retry calls initData, which refreshes again because the cache is empty.
						setOnClickToListener(new ViewPagerFragment.OnClickToListener() {
							@Override
							public void onClickRefresh() {
								initData();
							}
						});
					} else {
						setAdapeter(shareEntities);
						// The first entry's time is recorded as this group's zone read marker in
						// GroupNewDataLogic.
						ListAbleEntity entity = shareEntities.get(0);
                        GroupNewDataLogic newDataLogic = Singlton
                                .getInstance(GroupNewDataLogic.class);
                        //刷新成功
                        newDataLogic.setNewDataStateRead4Zoom(group_id, entity.getTime());
					}
				}
				break;
			case 3:
			    setAdapeter(carGroupSquareLogic.getData(type));
				break;
			case 5:
			    setLoadingProVisible(false);
                List<ListAbleEntity> _shareEntities = carGroupSquareLogic
                        .getData(type);
                if (isAdded()) {
                    if (_shareEntities == null || _shareEntities.isEmpty()) {
                        setLoadingNoDataVisible(getString(R.string.load_data_null));
                        setOnClickToListener(new ViewPagerFragment.OnClickToListener() {
                            @Override
                            public void onClickRefresh() {
                                initData();
                            }
                        });
                    } else {
                        setAdapeter(_shareEntities);
                        //刷新成功
                        GroupNewDataLogic newDataLogic = Singlton
                                .getInstance(GroupNewDataLogic.class);
                        newDataLogic.setNewDataStateRead4Zoom(group_id,
                                _shareEntities.get(0).getTime());
                    }
                }
				break;
			default:
				break;
			}
		} else if (sender instanceof CarGroupUnReadMsg) {
			switch (what) {
			case 1:
				showMsgCount();
				break;
			default:
				break;
			}
		}
	}
    @Override
    public void onDetach() {
        super.onDetach();
        // Removing the listeners stops the singletons from calling into a detached fragment.
        // Resetting type's data makes the next attach start with an empty cache and a fresh
        // refresh.
        if (carGroupSquareLogic != null) {
            carGroupSquareLogic.removeListener(this);
            carGroupSquareLogic.resetData(type);
        }
        if (voicePlayImpl != null) {
            voicePlayImpl.onDestory();
        }
        if (carGroupSpaceAdapter != null) {
            carGroupSpaceAdapter.onAdapterDestroy();
        }
        if (carGroupUnReadMsg != null) {
            carGroupUnReadMsg.removeListener(this);
        }
    }
}
