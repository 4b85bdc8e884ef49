/*
 * Shows the car group's bulletins in a list with pull-to-refresh and load-more. The bulletin data
 * lives in the DiscoverCarGroupRequest instance; this fragment asks it for pages and redraws when
 * it reports events 3 or 5. A banner shows the unread bulletin count from CarGroupUnReadMsg and
 * opens the new-message screen. Loading happens only while the page is visible, and onDetach
 * unregisters the listeners and clears the stored bulletins.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupBulletinNewMessageActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupBulletinAdapter;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.List;

/**
 * 圈子公告
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CarGroupBulletinFragment extends ViewPagerFragment implements
		KJRefreshListener, PropertyListener {
	/**
	 * 上下文
	 */
	private FragmentActivity mContext;
	/**
	 * 下拉加载更多ListView
	 */
	private KJListView kjListView;
	/**
	 * 下拉加载更多adapter
	 */
	private CarGroupBulletinAdapter adapter;
	/**
	 * 请求操作类
	 */
	private DiscoverCarGroupRequest request;
	/**
	 * fragment是否显示
	 */
	private boolean isVisible;
	/**
	 * 语音播放类
	 */
	private VoicePlayImpl voicePlayImpl;
	/**
	 * 车友群新消息
	 */
	private CarGroupUnReadMsg carGroupUnReadMsg;
	/**
	 * 新消息显示view
	 */
	private TextView newMsgTextView;
	// A format string from resources; showMsgCount fills its placeholder with the unread count,
	// for example 3.
	private String countMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container there is no view, so init and its listener registrations are skipped.
		if (container == null) {
			return view;
		}
		
		view = loadView(R.layout.group_record_list, container, mContext);
		init(view);
		return view;
	}
	
	private void init(View view){
		kjListView = (KJListView) view.findViewById(R.id.friends_kj_listview);
		kjListView.setPullLoadEnable(true);
		kjListView.setOnRefreshListener(this);

		newMsgTextView = (TextView) view.findViewById(R.id.new_msg_text);
		newMsgTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The counter is cleared before the new-message screen opens, so the banner has no
				// count left when the user comes back.
				carGroupUnReadMsg.clearBulletinMsgCount();
				Intent intent = new Intent(getActivity(),
						CarGroupBulletinNewMessageActivity.class);
				getActivity().startActivity(intent);
			}
		});

		request = DiscoverCarGroupRequest.getInstance(mContext);
		// Listens for request events 3 and 5, which onMessageReceive handles.
		request.addListener(this, new int[] { 3, 5 });

		carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		carGroupUnReadMsg.addListener(this, 1);

		countMsg = getString(R.string.receive_count_new_msg);

		// Covers the case where setUserVisibleHint(true) arrived before the view existed and so
		// could not load yet.
		if (isVisible) {
			initData();
			showMsgCount();
		}
	}

	/**
	 * 显示公告最新条数
	 */
	private void showMsgCount() {
		int count = carGroupUnReadMsg.getBulletinMsgCount();
		if (count > 0) {
			newMsgTextView.setVisibility(View.VISIBLE);
			newMsgTextView
					.setText(String.format(countMsg, count));
		} else {
			newMsgTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is kept even while not added, so init can load later. Hiding the page stops any
		// voice playback.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			if (isAdded()) {
				initData();
				showMsgCount();
			}
		}else{
			if(voicePlayImpl != null){
				voicePlayImpl.stopPlay();
			}
		}
	}

	/**
	 * 初始化公告数据 
	 */
	public void initData() {
		// Reuses the list already held by the request; only an empty or null list triggers a
		// refresh with the loading overlay.
		List<CarGroupBulletinData> list = request.getBulletinDataList();
		if (list != null && !list.isEmpty()) {
			setAdapeter(list);
		} else {
			if(isAdded()){
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			}
			onRefresh();
		}
	}

	/**
	 * 设置数据
	 * @param list
	 */
	private void setAdapeter(List<CarGroupBulletinData> list) {
		// The first non-null call builds the adapter, the image-pause scroll listener and the
		// voice player. Later calls only swap in new data.
		if (adapter == null) {
			adapter = new CarGroupBulletinAdapter(mContext, list);
			kjListView.setAdapter(adapter);
			kjListView.setOnScrollListener(new PauseOnScrollListener(adapter
					.getFinal(), false, true));
			voicePlayImpl = new VoicePlayImpl();
			adapter.setVoicePlayListener(voicePlayImpl);
		} else {
			adapter.setData(list);
		}
	}

	/**
	 * 设置请求数据类型：刷新
	 */
	@Override
	public void onRefresh() {
		// Passes true for a refresh and false for loading more, as in onLoadMore.
		request.getCarGroupBulletin(true);
	}

	/**
	 * 设置请求数据类型：获取更多
	 */
	@Override
	public void onLoadMore() {
		request.getCarGroupBulletin(false);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof DiscoverCarGroupRequest) {

				switch (eventID) {
					case 3:
						// The refresh indicator and overlay are stopped before the isAdded check,
						// so they clear even if the fragment has been removed.
						kjListView.stopRefreshData();
						setLoadingProVisible(false);
						List<CarGroupBulletinData> list = request.getBulletinDataList();
						if(isAdded()){
							if (list != null && !list.isEmpty()) {
								setAdapeter(list);
								// The first bulletin's create time is passed to NewDataLogic as
								// the read marker for bulletins.
								CarGroupBulletinData info = list.get(0);
								NewDataLogic newDataLogic = Singlton
										.getInstance(NewDataLogic.class);
								newDataLogic.setNewDataStateRead4Bulletin(info
										.getCreate_time());
							} else {
								setLoadingNoDataVisible(getString(R.string.load_data_null));
								// The empty view's retry calls initData again, which refreshes
								// because the list is still empty.
								setOnClickToListener(new OnClickToListener() {
									
									@Override
									public void onClickRefresh() {
										initData();
									}
								});
							}
						}
						break;
					case 5:
						// Unlike event 3, this path has no isAdded check and no empty-list
						// handling.
						setAdapeter(request.getBulletinDataList());
						break;
				}

		} else if (sender instanceof CarGroupUnReadMsg) {
			switch (eventID) {
			case 1:
				// The unread count changed, so the banner is redrawn.
				showMsgCount();
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.onPause();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (request != null) {
			request.removeListener(this);
			// Clearing the stored list means the next attach finds it empty and refreshes from the
			// server.
			request.clearBulletinDataList();
			request.destroyRequest();
		}

		if (carGroupUnReadMsg != null) {
			carGroupUnReadMsg.removeListener(this);
		}
		
		if(voicePlayImpl != null){
			voicePlayImpl.onDestory();
		}
	}
}
