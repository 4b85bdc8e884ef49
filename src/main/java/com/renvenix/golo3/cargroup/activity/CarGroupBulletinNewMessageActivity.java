package com.renvenix.golo3.cargroup.activity;

import android.os.Bundle;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.cargroup.adapter.CarGroupBulletinAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新公告消息界面
 */
public class CarGroupBulletinNewMessageActivity extends BaseActivity implements PropertyListener{
	
	// 网络请求类
	private DiscoverCarGroupRequest request;
	
	private KJListView kjListView;
	// 公告列表数据
	private List<CarGroupBulletinData> dataList;
	// 公告列表适配器
	private CarGroupBulletinAdapter adapter;
	// 语音播放实现类
	private VoicePlayImpl voicePlayImpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}
	
	private void initUI() {
		// 初始化标题
		initView(R.string.new_msg, R.layout.fragment_car_group_nearby, new int[0]);
		// 初始化控件
		kjListView = (KJListView) findViewById(R.id.kjlv_car_group_nearby);
		// Both pull refresh and load more are off, so the list is filled once by the request in
		// initData.
		kjListView.setPullRefreshEnable(false);
		kjListView.setPullLoadEnable(false);
	}
	
	private void initData() {
		request = DiscoverCarGroupRequest.getInstance(this);
		// 网络请求增加监听器
		request.addListener(this, 5);
		// 初始化公告列表数据
		dataList = new ArrayList<CarGroupBulletinData>();
		adapter = new CarGroupBulletinAdapter(this, dataList);
		adapter.setComment(false);
		voicePlayImpl= new  VoicePlayImpl();
		adapter.setVoicePlayListener(voicePlayImpl);
		kjListView.setAdapter(adapter);
		// 设置显示
		setLoadViewVisibleOrGone(true);
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("ring", "21");
		// 获取新公告
		request.getNewBulletinMsg(headParams);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof DiscoverCarGroupRequest) {
			switch (eventID) {
			case 5:
				refreshListView();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * @Description 刷新ListView
	 */
	private void refreshListView() {
		List<CarGroupBulletinData> item = request.getNewBulletinDataList();
		setLoadViewVisibleOrGone(false);
		// A null or empty result keeps the current list and shows the load-failed view.
		if (item != null && item.size() > 0) {
			dataList.clear();
			dataList.addAll(item);
			adapter.notifyDataSetChanged();
		}else {
			showNodataView(null, R.string.load_data_failed);
		}
	}
	
	/**
	 * Playback and adapter work stop when the screen leaves the foreground, not only on destroy.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.onPause();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The request, player and adapter are released in onDestroy so no callback reaches a
		// destroyed screen.
		if (request != null) {
			request.destroyRequest();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
		if (adapter != null) {
			adapter.onDestroy();
		}
	}
	

}
