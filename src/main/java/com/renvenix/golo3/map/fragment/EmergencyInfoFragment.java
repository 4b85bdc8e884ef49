/*
 * Shows one tab of the user's emergency orders inside a view pager, with the tab picked by the
 * position argument (0 to 4). onCreate registers a listener on the shared EmergencyLogic singleton
 * under message id 18 plus the position. requestData sends a paged request, and the listener hands
 * the result to showResultView along with the logic's list for that tab. Data loads when the page
 * becomes visible while its list is empty. Pull-to-refresh asks for page 1, and load-more asks for
 * this tab's page counter. Item clicks dial a phone, play a voice clip through one reused
 * MediaPlayer, or open a chat.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.Receiver;
import com.renvenix.golo3.map.activity.MyEmergencyActivity;
import com.renvenix.golo3.map.activity.adapter.EmergencyMineAdapter;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 这个Fragment就是一个单纯的viewpager的item
 */
public class EmergencyInfoFragment extends ViewPagerFragment implements
		KJRefreshListener, EmergencyMineAdapter.ItemClickListenerExtendMine, MyEmergencyActivity.OnRefreshStatusListen {

	/**
	 * Read from "BUNDLE_INDEX_KEY", or -1 without arguments; it selects the message id, the logic
	 * list, the page counter and the default status sent with each request.
	 */
	private int mPosition;// position参数
	/** Mine列表数据适配器 */
	private EmergencyMineAdapter adapter;
	private KJListView mListView;
	private EmergencyLogic emergencyLogic;
	/** 五种状态数据索引 */
	private int[] indexs = { 1, 1, 1, 1, 1 };

	/** 列表下拉刷新标志 */
	private boolean isRefresh = false;
	/**
	 * Created lazily in playVoice, then released and set to null on clip completion or in
	 * onDestroy, so it may be null between plays.
	 */
	private MediaPlayer mediaPlayer;

	private Context mContext;

	private TextView tipsText;

	/**
	 * Created in onAttach and reused for every request; each call to requestData overwrites the
	 * page, size and status keys.
	 */
	private Map<String, String> params;
	
	/**
	 * Set only in the seller app and only when the arguments carry this key; when non-empty it
	 * replaces the position as the status sent.
	 */
	private String seller_order_serve;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		params = new HashMap<String, String>();
		// Registers with the host so onRefreshStatus is called for this tab.
		if (activity instanceof MyEmergencyActivity) {
			((MyEmergencyActivity) getActivity())
					.setOnRefreshStatusListenList(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : -1;
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		//// 车商版应急订单过来根据传参判断显示的tab
		if (bundle != null
				&& ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)
				&& bundle.containsKey("seller_order_serve")) {
			seller_order_serve = bundle.getString("seller_order_serve");
		}
		// Maps position to message id: 0 to 18 and so on up to 4 to 22. The listener's switch uses
		// the same ids, so position 2 registers id 20 and is answered with serverList. Any other
		// position registers nothing.
		switch (mPosition) {
		case 0:
			emergencyLogic.addListener(listener, 18);
			break;
		case 1:
			emergencyLogic.addListener(listener, 19);
			break;
		case 2:
			emergencyLogic.addListener(listener, 20);
			break;
		case 3:
			emergencyLogic.addListener(listener, 21);
			break;
		case 4:
			emergencyLogic.addListener(listener, 22);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadView(R.layout.emergency_list_layout, container,
				mContext);
		// The loading indicator stays up until the listener receives a result and hides it.
		setLoadingProVisible(true,
				getString(com.renvenix.golo3.map.R.string.string_loading));
		mListView = (KJListView) view.findViewById(R.id.event_list);
		tipsText = (TextView) view.findViewById(R.id.tip_text);
		// Only the third tab (position 2) shows the tip text.
		if (mPosition == 2){
			tipsText.setVisibility(View.VISIBLE);
		}
		// This must run before any requestData call, because it creates the adapter that
		// showResultView and playVoice use.
		setRefreshListView(true, true);
		// Covers a page that is already visible when its view is built, while setUserVisibleHint
		// covers later swipes. Both load only when the tab's list is empty, so swiping back does
		// not reload.
		if (getUserVisibleHint() && isEmpty()) {
			requestData();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), EmergencyInfoFragment.class
				.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), EmergencyInfoFragment.class
				.getName());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView, when mListView and the adapter don't exist yet;
		// the null check defers the load to onCreateView.
		if (isVisibleToUser && mListView != null && isEmpty()) {
			requestData();
		}
	}

	// 判断要显示的页面数据为否为空
	private boolean isEmpty() {
		// Reads the list that the EmergencyLogic singleton holds for this tab, so data fetched
		// earlier survives recreation of the fragment; an unknown position counts as not empty.
		boolean flag = false;
		switch (mPosition) {
		case 0:
			flag = emergencyLogic.acceptList == null
					|| emergencyLogic.acceptList.isEmpty() ? true : false;
			break;
		case 1:
			flag = emergencyLogic.payList == null
					|| emergencyLogic.payList.isEmpty() ? true : false;
			break;
		case 2:
			flag = emergencyLogic.serverList == null
					|| emergencyLogic.serverList.isEmpty() ? true : false;
			break;
		case 3:
			flag = emergencyLogic.reviewList == null
					|| emergencyLogic.reviewList.isEmpty() ? true : false;
			break;
		case 4:
			flag = emergencyLogic.finishList == null
					|| emergencyLogic.finishList.isEmpty() ? true : false;
			break;
		default:
			break;
		}
		return flag;
	}

	private void requestData() {
		// isRefresh decides the page: a refresh always asks for page 1, while load-more asks for
		// this tab's counter, which starts at 1.
		if (isRefresh)
			params.put("page", "1");
		else
			params.put("page", indexs[mPosition] + "");
		params.put("size", "10");
		//车商版应急订单列表tab切换
		if(ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID) && !StringUtils.isEmpty(seller_order_serve)){
			params.put("status", seller_order_serve + "");
		}else{
			params.put("status", mPosition + "");
		}
		// The answer arrives through the listener registered in onCreate, not as a return value.
		emergencyLogic.getMyGrabList(mPosition, params);
	}

	/** 设置列表属性值 */
	private void setRefreshListView(boolean pullRefreshEnable,
			boolean pullLoadEnable) {
		mListView.setPullRefreshEnable(pullRefreshEnable);
		mListView.setPullLoadEnable(pullLoadEnable);
		mListView.setNormalText(getResources().getString(
				R.string.pull_normal_title));
		mListView.setReady(getResources()
				.getString(R.string.pull_ready_title));
		mListView.setRefreshingText(getResources().getString(
				R.string.pull_refreshing_title));
		mListView.setRefreshTime(new Date().toLocaleString());
		mListView.setOnRefreshListener(this);
		mListView.setVisibility(View.VISIBLE);
		// The adapter is created once per view, so anything it held before is dropped when the
		// view is rebuilt.
		adapter = new EmergencyMineAdapter(mContext, this, 1, mPosition);
		mListView.setAdapter(adapter);
	}

	/** 显示请求数据的结果 */
	private void showResultView(String result,
			LinkedHashMap<String, EmergencyMy> mMap) {
		// Load-more advances this tab's page only on "suc": with the counter at 1, the first load
		// asks for page 1 and moves it to 2, so the next load-more asks for page 2. A refresh asks
		// for page 1 and sets the counter to 2.
		if ("suc".equals(result)) {
			if (!isRefresh)
				indexs[mPosition]++;
			else{
				indexs[mPosition] = 2;
				// The host's unread marker for the tab is updated only after a successful refresh,
				// not after load-more.
				if (getActivity() instanceof MyEmergencyActivity) {
					((MyEmergencyActivity) getActivity()).refreshTabUnRead(mPosition);
				}
			}
			// The whole map from the logic for this tab is passed in, not just the new page, and
			// coverData gets all of its values in the map's insertion order.
			List<Object> list = Arrays.asList(mMap.values().toArray());
			adapter.coverData(list);
		} else if ("fail".equals(result)) {
			setLoadingProVisible(false, getString(R.string.maintenance_no_data),
					getString(R.string.cargroup_infomation_click_refresh));
		} else if ("nothing".equals(result)) {
			// "nothing" with rows already shown means paging has run out, so only a toast appears.
			// With no rows, the empty view with its click-to-refresh text is shown.
			if (adapter.getCount() > 0) {
				setLoadingDivProVisible(false);
				Toast.makeText(getActivity(), R.string.no_more_data,
						Toast.LENGTH_SHORT).show();
			} else {
				setLoadingProVisible(false,
						getString(R.string.maintenance_no_data),
						getString(R.string.cargroup_infomation_click_refresh));
			}
		}
		// The flag is cleared after every result, including unrecognised ones, so the next request
		// defaults to load-more.
		isRefresh = false;
	}

	/** 下拉刷新数据 */
	@Override
	public void onRefresh() {
		// The flag must be set before requestData, which reads it to choose the page.
		isRefresh = true;
		requestData();
	}

	/** 加载更多数据 **/
	@Override
	public void onLoadMore() {
		isRefresh = false;
		requestData();
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		// A retry counts as a refresh: it asks for page 1, and on success it sets the counter to
		// 2.
		isRefresh = true;
		setLoadingProVisible(true,
				getString(com.renvenix.golo3.map.R.string.string_loading));
		requestData();
	};

	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int msgId,
				Object... objects) {
			// The listener stays registered on the singleton, so results can arrive while the
			// fragment is not added; they are then ignored.
			if (!isAdded())
				return;
			// The spinner and the refresh animation stop before the payload check, so they stop
			// even for a message with no objects.
			setLoadingProVisible(false);
			mListView.stopRefreshData();
			if (objects == null || objects.length <= 0)
				return;
			final String result = (String) objects[0];
			LinkedHashMap<String, EmergencyMy> mMap = null;
			if (objects.length > 1)
				mMap = (LinkedHashMap<String, EmergencyMy>) objects[1];
			// These ids match the ones registered in onCreate; each routes to its own logic list.
			switch (msgId) {
			case 18:
				showResultView(result, emergencyLogic.acceptList);
				break;
			case 19:
				showResultView(result, emergencyLogic.payList);
				break;
			case 20:
				showResultView(result, emergencyLogic.serverList);
				break;
			case 21:
				showResultView(result, emergencyLogic.reviewList);
				break;
			case 22:
				showResultView(result, emergencyLogic.finishList);
				break;
			default:
				break;
			}
		}
	};

	/** Mine */
	@Override
	public void itemClickListenerExtMine(int vType, EmergencyMy mMineBean) {
		// Type 0 dials the order's mobile number, 1 plays its voice clip, 3 dials the receiver's
		// number, and 4 opens a chat with the receiver. Any other type does nothing.
		switch (vType) {
		// 打电话
		case 0:
			String phone = mMineBean.getMoblie();
			if (!TextUtils.isEmpty(phone))
				Utils.actionDial(getActivity(), phone);
			else
				Toast.makeText(mContext, R.string.emergency_mobile,
						Toast.LENGTH_SHORT).show();
			break;
		// 播放录音
		case 1:
			playVoice(mMineBean, "mine");
			break;
		// 拨打接单人电话
		case 3:
			String rmoblie = mMineBean.getReceiver().getMobile();
			if (!StringUtils.isEmpty(rmoblie))
				Utils.actionDial(getActivity(), rmoblie);
			else
				Toast.makeText(mContext, R.string.emergency_mobile,
						Toast.LENGTH_SHORT).show();
			break;
		// 连接即时通信
		case 4:
			Intent intent = new Intent(mContext,
					MessageActivity.class);
			intent.putExtra("Conversation", "Conversation");
			ChatRoom room = null;
			Receiver receiver = mMineBean.getReceiver(); 
			// Roles is parsed as integer bit flags, and bit 2 is checked first. For example, "3"
			// gives ROSTER_PUBLIC, "1" gives ROSTER_VMT, and "0" gives ROSTER_STRANGER. The chat
			// room is built the same way in every branch.
			if ((Integer.parseInt(receiver.getRoles()) & 2) == 2) {// 商户提供救援
				room = new ChatRoom(mMineBean.getReceiver().getId(), mMineBean.getReceiver().getName(),
						MessageParameters.Type.single);
				intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);// 商户救援
			} else if ((Integer.parseInt(receiver.getRoles()) & 1) == 1) {
				room = new ChatRoom(mMineBean.getReceiver().getId(), mMineBean.getReceiver().getName(),
						MessageParameters.Type.single);
				intent.putExtra("Roles", MessageContent.ROSTER_VMT);// 移动救援
			}else {
				room = new ChatRoom(mMineBean.getReceiver().getId(), mMineBean.getReceiver().getName(),
						MessageParameters.Type.single);
				intent.putExtra("Roles", MessageContent.ROSTER_STRANGER);// 路人
			}
			intent.putExtra("ChatRoom", room);
			mContext.startActivity(intent);

			break;
		default:
			break;
		}
	}

	/** 播放语音 **/
	private void playVoice(EmergencyMy bean, String which) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		boolean ret = false;
		// isPlaying throws IllegalStateException if the player is in a bad state; the player is
		// then released and replaced with a new one.
		try {
			ret = mediaPlayer.isPlaying();
		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}
		// A clip that is still playing is stopped and the player replaced before the new clip
		// starts, and the item animation is switched off.
		if (ret) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
			adapter.setAnimationState(false);
		}

		try {
			// Calling reset lets a reused player take a new data source. prepare is synchronous,
			// so it blocks until the source is ready.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(bean.getVoice());
			mediaPlayer.prepare();
			adapter.setAnimationState(true);
			mediaPlayer.start();
			// When the clip completes, the player is released and set to null, so the next play
			// creates a fresh one.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
						adapter.setAnimationState(false);
					}

				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the native player if a clip was still loaded or playing when the fragment goes
		// away.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefreshStatus(String id) {
		adapter.updateList(id);
		// If the adapter's update for this order id leaves no rows, the empty view with
		// click-to-refresh is shown.
		if (adapter.getCount() == 0){
			setLoadingProVisible(false,
					getString(R.string.maintenance_no_data),
					getString(R.string.cargroup_infomation_click_refresh));
		}
	}
}
