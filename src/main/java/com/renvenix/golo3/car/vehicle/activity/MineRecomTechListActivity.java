/*
 * Hosts a technician list fragment in choice mode and shares the current car report with the
 * technicians the user ticks. Pressing the title-bar button at index 0 reads the fragment's
 * selection, requests a fresh location, and only after a successful fix sends the share request
 * with the report, brand, coordinates and comma-joined technician ids. The result is shown as a
 * toast. The activity also relays contact online-status events to the fragment, registering its
 * listener in onCreate and removing it in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.emergency.Trace;
import com.renvenix.golo3.car.vehicle.fragment.VehicleTechnicianListFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineRecomTechListActivity extends BaseActivity{
	private CarReport mCarReport;
	private String brand_id;
	private VehicleTechnicianListFragment fragment;
	private double lon;
	private double lat;
	private CarCord carCord;
	private MapLocation mapLocation;
	private ReportInterface reportInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container is built in code and given R.id.content so the fragment transaction below
		// can target it without a layout file.
		FrameLayout lay = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lay.setId(R.id.content);
		lay.setLayoutParams(params);

		int title = com.renvenix.golo.mobilediag.R.string.my_vmt;
		// Title priority: the default is my_vmt, BUNDLE_INDEX_KEY equal to 1 gives
		// technician_recommend, and name "export_answer" (checked afterwards) overrides both.
		if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("BUNDLE_INDEX_KEY") && getIntent().getExtras().getInt("BUNDLE_INDEX_KEY") == 1){
			title = com.renvenix.golo.mobilediag.R.string.technician_recommend;
		}
		Intent intent = getIntent();
		mCarReport = (CarReport) intent.getSerializableExtra("report");
		brand_id = intent.getStringExtra("brand_id");
		// 判断入口是否来自导出答案
		Bundle bundle = intent.getExtras();
		// Reads the same extras bundle that is later handed to the fragment.
		if (bundle.containsKey("name") && bundle.getString("name").equals("export_answer")) {
			title = com.renvenix.golo.mobilediag.R.string.choice_export;
		}
		initView(title, lay, new int[] { R.drawable.titlebar_sure_icon });
		VehicleLogic vehicleLogic =  Singlton.getInstance(VehicleLogic.class);
		if(vehicleLogic != null){
			carCord = vehicleLogic.getCurrentCarCord();
		}
		// 管理类
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		fragment = new VehicleTechnicianListFragment();
		tran.replace(R.id.content, fragment);
		// These flags are forced onto the intent's extras before they become the fragment's
		// arguments, so the fragment always opens in choice mode with index 1, whatever the caller
		// sent.
		bundle.putBoolean("choice", true);
		bundle.putInt("BUNDLE_INDEX_KEY", 1);
		fragment.setArguments(bundle);
		tran.commit();
		GoloCacheManager.addEventListener(eventListener);
	}
	
	@Override
	protected void rightClick(int resId) {

		super.rightClick(resId);
		
		switch (resId) {
		case 0: //分享到报告
			if(fragment != null){
				final List<LBSNearByUserInfo> technicianList  = fragment.getmSelectTechnicianList();
				if(technicianList != null && technicianList.size() > 0){
					Trace.Debug("#####technicianList   size=" + technicianList.size());
					
					// Stops and releases a location request left from an earlier tap, so repeated
					// taps do not run two requests at once.
					if(mapLocation != null){
						mapLocation.locationStop();
						mapLocation.locationFinish();
					}
					// Keeping a final local lets the callback stop its own request even if a later
					// tap has already replaced the mapLocation field.
					final MapLocation location = new MapLocation();
					mapLocation = location;
					mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
				
						@Override
						public void onLocationResult(int code, LocationResult locationResult) {
							// Only a result code of 0 stores lat/lon and sends the share; on any
							// other outcome nothing is sent and no toast appears.
							if(locationResult != null && locationResult.getCode() == 0){
								lat = locationResult.getLclatlng().getLatitude();
								lon = locationResult.getLclatlng().getLongitude();
								diag2ShareReport(technicianList);
							}

							// Runs for every result, so each request delivers at most one share.
							location.locationStop();
			
						}
					});
					mapLocation.requestLocation(MineRecomTechListActivity.this);
				}else{
					Toast.makeText(this, com.renvenix.golo.mobilediag.R.string.no_technicians, Toast.LENGTH_SHORT).show();
				}
			}

			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 分享报告到诊断
	 * @param selectList
	 */
	private void diag2ShareReport(List<LBSNearByUserInfo> selectList) {
		// Builds the form for the share call: target is the joined user ids, lat/lon are doubles
		// turned into strings, and text is the user's nickname followed by the fixed share
		// sentence.
		reportInterface = new ReportInterface(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("target", getTechniciansString(selectList));
		map.put("lon", lon+"");
		map.put("lat", lat+"");
		map.put("url", mCarReport.getUrl());
		map.put("brand_id", brand_id);
		map.put("text", Singlton.getInstance(UserInfoManager.class).getNickname()+getResources().getString(com.renvenix.golo.mobilediag.R.string.diag_share_report_text));
		map.put("type", "1");
		map.put("title_name", getResources().getString(com.renvenix.golo.mobilediag.R.string.report_self_inspection));
		map.put("report_id", mCarReport.getId()+"");

		reportInterface.diag2ShareReport(map, new HttpResponseEntityCallBack<JSONObject>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
				// Skips the toast if the response arrives after the activity has started closing.
				if (isFinishing()) {
					return;
				}
				
				if (code == 0) {// 提交成功
					Toast.makeText(MineRecomTechListActivity.this, getResources().getString(com.renvenix.golo.mobilediag.R.string.share_send_suc), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MineRecomTechListActivity.this, getResources().getString(com.renvenix.golo.mobilediag.R.string.share_failed_golo),  Toast.LENGTH_SHORT).show();
				}
			
			}

		});
	}
	
	/**
	 * Joins user ids with commas and no trailing separator, for example ids 7, 9, 12 give "7,9,12"
	 * and a single id 7 gives "7". The list must hold at least one item, which rightClick checks
	 * before the location request.
	 */
	private String getTechniciansString(List<LBSNearByUserInfo> selectList){
		StringBuilder sb = new StringBuilder();
		int size = selectList.size();
		for (int i = 0; i < size - 1; i++) {
			sb.append(selectList.get(i).getUser_id()+",");
		}
		sb.append(""+selectList.get(size - 1).getUser_id());
		return sb.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoloCacheManager.removeEventListener(eventListener);
		if(mapLocation != null){
			// Releases any location request still held, so its callback cannot reach a destroyed
			// activity.
			mapLocation.locationFinish();
			mapLocation = null;
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the activity; only ContactEvent updateStatus
	 * is acted on, and it is forwarded to the list fragment.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if(event instanceof ContactEvent){
				ContactEvent contactEvent = (ContactEvent) event;
				switch (contactEvent.getCode()) {
				// 更新在线人数
					case updateStatus:
						if (null != fragment) {
							fragment.updateStatus(contactEvent);
						}
						break;
					default:
						break;
				}
			}
		}
	};
}
