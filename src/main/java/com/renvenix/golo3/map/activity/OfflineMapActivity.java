/*
 * Lists offline map cities in three tabs (downloaded, hot cities, all cities) and shows a bottom
 * popup with the current download's progress and a pause or continue button. The OffLineMap
 * singleton supplies the city data and sends events 16 (download finished), 18 (progress) and 19
 * (failure) to listener. Progress events copy the city name, id and ratio into fields that
 * showText and the pause button use. The title right button runs a one-key update of all cities
 * and is shown only while updates exist. A connectivity receiver refreshes the offline list when
 * the network drops, and onDestroy unregisters both listeners and dismisses the popup.
 */
package com.renvenix.golo3.map.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.adapter.OfflineMapFragmentAdapter;
import com.renvenix.golo3.map.logic.mode.GoloMKOLUpdateElement;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.tools.PropertyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线地图,一键更新
 * 
 */
@SuppressLint("UseValueOf")
public class OfflineMapActivity extends SlidingAroundableActivity implements View.OnClickListener {
	private OffLineMap mOffLineMap = null;
	private OfflineMapFragmentAdapter mAdapter;
	/**
	 * Filled in onCreate with a copy of the entries in OffLineMap.cityInfoMaps at that moment;
	 * later changes to the source map are not reflected here.
	 */
	public Map<Integer, String> cityInfoMaps = new HashMap<Integer, String>();
    private ImageButton mImgDissm;
	private PopupWindow popupWindow;
	private View view;
	private Button mShowBtnContinue;
	private TextView mTvDowloadShow;
	private ListenNetWorkStatusReceiver Receiver;
	/**
	 * Download percentage from the latest progress event; a value of 100 closes the popup in
	 * showText.
	 */
	private int ratio ;
	int last_cityId = 0;
	boolean isFinish = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOffLineMap = OffLineMap.getInstance();
		mOffLineMap.addListener(listener, 16, 18, 19);
		initMapInfo();
		initView();
		initBroadCast();
		setPopuwindow();
	
	}

	private void initView() {
		String[] TITLES = {getString(R.string.has_download),getString(R.string.hot_city_notice), getString(R.string.all_city_notice) };
		mAdapter = new OfflineMapFragmentAdapter(getSupportFragmentManager(), TITLES);
		// The one-key update menu appears only when OffLineMap reports new data; it is removed
		// again after a finish event once no updates remain, or after the button is used.
		if (mOffLineMap.isHaveUpdate()) { //有新城市了显示一键更新
			initSlidableFragment(getString(R.string.share_city),mAdapter,R.string.one_key_update);
		} else {
			initSlidableFragment(getString(R.string.share_city),mAdapter);
		}
		
		getPagerView().setOffscreenPageLimit(2);
		// An intent with a cityId extra passes 0 to setCurrentPoint (the downloaded tab); any
		// other intent passes 1 (the hot city tab).
		if (getIntent().hasExtra("cityId")) {
			setCurrentPoint(0);
		} else {
			setCurrentPoint(1);
		}
	}
	/**
	 * 网络广播
	 */
	
	private void initBroadCast() {
		Receiver = new ListenNetWorkStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //检测网络改变
		registerReceiver(Receiver, filter);
	}
	


	/**
	 * 获取离线城市
	 */

	private void initMapInfo() {
		cityInfoMaps.putAll(mOffLineMap.cityInfoMaps);
	}
	
	//监听事件
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// Events that arrive after the activity has started finishing are ignored, so no views
			// are touched while the screen is closing.
			if(isFinishing()) {
				return;
			}
			switch (eventID) {
			// 下载完成更新数据
			case 16:
				showText(getResources().getString(R.string.download_continue));
				if(!mOffLineMap.isHaveUpdate()){
					resetTitleRightMenu();
				}
				break;
			//正在下载
			case 18:
				// Event 18 expects args[0] to be a GoloMKOLUpdateElement; its values replace the
				// fields used by the popup text and the pause button.
				GoloMKOLUpdateElement mOlupdateElement =(GoloMKOLUpdateElement) args[0];
				cityName = mOlupdateElement.cityName;
				cityID = mOlupdateElement.cityID;
				ratio = mOlupdateElement.ratio;
			    // The popup is anchored to the inherited titleName view, and the button reads
			    // "pause" because a download is running.
			    xianshi(titleName,getResources().getString(R.string.pause));
				break;
				//下载失败
			case 19:
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(context, R.string.download_error, 0).show();
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	protected void onDestroy() {
		// The receiver and listener are removed before super.onDestroy so that no broadcast or map
		// event reaches the activity once it is destroyed.
		unregisterReceiver(Receiver);
		mOffLineMap.removeListener(listener);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 一键更新
	 */
	@Override
	protected void rightClick(int ResourcesId) {
		super.rightClick(ResourcesId);
		mOffLineMap.oneKeyUpdateAll();
		// After the update of all cities starts, the update menu is removed, so a second press is
		// not possible from this screen.
		resetTitleRightMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	private int cityID =0;
	/**
	 * When true, the download for cityID is paused and the button resumes it; when false, the
	 * button pauses it.
	 */
	private boolean isDowload = false;
	/**
	 * Set to false when the user closes the popup with the dismiss button; nothing shown here sets
	 * it back, so later progress events no longer show the popup.
	 */
	private boolean isShow =true;
	private String cityName ="";
	@SuppressLint("CutPasteId")
	public void setPopuwindow() {
		view = LayoutInflater.from(this).inflate(R.layout.map_download_dailog, null);
		// Full width and content height; xianshi places it at the bottom centre.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mShowBtnContinue = (Button) view.findViewById(R.id.btn_pause_continue);
		mTvDowloadShow = (TextView) view.findViewById(R.id.tv_dowload_city);
		mImgDissm =(ImageButton)view.findViewById(R.id.imgbtn_dissim);
		mImgDissm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
					isShow =false;
				}
			}
		});
		mShowBtnContinue.setFocusable(true);
		mShowBtnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button toggles: with isDowload false, a click pauses cityID and sets it
				// true; the next click calls downloadOfflineMap(cityID) and sets it false.
				if (isDowload) {
					mOffLineMap.downloadOfflineMap(cityID);
					isDowload = false;
				} else {
					isDowload = true;
					mOffLineMap.pauseDownload(cityID);
				}
				// The offline list is refreshed after both pausing and resuming.
				mOffLineMap.updateOfflineList();
				
			}
		});
	}

	
	public void xianshi(View v, String show) {
		if (isFinishing()) {
			return;
		}
		// The popup is shown or updated only while isShow is true; it must already have been built
		// by setPopuwindow in onCreate.
		if (isShow) {
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			showText(show);
		}
	}
	
	private void showText(String show){
	// The text joins the last reported city name, the downloading label and the ratio; for
	// example, a ratio of 45 makes it end in "45%". The finish event reuses whatever values the
	// last progress event left.
	mTvDowloadShow.setText(cityName+"  "+getResources().getString(R.string.downloading)+"  "+ratio+"%");
	// Closing at 100 does not change isShow, so a later progress event for another city shows the
	// popup again.
	if(ratio ==100){
		popupWindow.dismiss();
	}
	
	// A null label leaves the button's text and style unchanged.
	if(show!=null){
	mShowBtnContinue.setText(show);
	mShowBtnContinue.setBackgroundResource(R.drawable.download_update);
	mShowBtnContinue.setTextColor(getResources().getColor(R.color.darkBlue));
	}
	}
	/**
	 * 监听网络改变状态
	 * 
	 */
	class ListenNetWorkStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// EXTRA_NO_CONNECTIVITY is true only when no network is left, so the list is
				// refreshed when the connection is lost but not when it comes back.
				boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (isBreak) {
					mOffLineMap.updateOfflineList();
				}
			}
		}
	}

}
