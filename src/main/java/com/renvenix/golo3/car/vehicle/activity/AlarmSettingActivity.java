/*
 * Screen for alarm reminder settings, shown as swipeable pages of AlarmSettingFragment titled from
 * R.array.alarm_tabs. The selections live in maps held by the VehicleLogic singleton, keyed by
 * page index 0 to 4 and then by row. rightClick sends the first page that has selections through
 * updateReminderInfo. The event 24 listener then sends the remaining pages one at a time and
 * closes the screen once mIndex reaches 6. onDestroy removes the listener and clears those shared
 * maps.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;

/**
 * 警报设置
 */
public class AlarmSettingActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener{
	private PagerAdapter mAdapter = null;
	private VehicleLogic vehicleLogic;
	private String mSerialNo = "";
	private String mMineCarId = "";
	private Context mContext;
	/**
	 * Page index to (row index to selected); read from VehicleLogic in rightClick, or in the
	 * listener if it is still null.
	 */
	private HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected;
	private HashMap<Integer, AlarmResult> alarmResult;
	private HashMap<Integer, String> alarmItemsMap;
	private SharePreferenceUtils sp;
	/**
	 * Next page to submit, counted from 1. rightClick sends the first page with selections, and each event 24 sends
	 * page mIndex-1 as type mIndex.
	 */
	private int mIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Both 23 and 24 are subscribed, but the listener acts only on 24.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] {
				23, 24 });
		Intent it = getIntent();
		if (it.hasExtra("serialNo")) {
			mSerialNo = it.getStringExtra("serialNo");
			// mineCarId is read only when serialNo is present; otherwise both stay empty.
			mMineCarId= it.getStringExtra("mineCarId");
		}
		initview();
	}
	private void initview() {
		mAdapter = new ViewPagerStateFragmentAdapter<>(getSupportFragmentManager(), AlarmSettingFragment.class,getResources().getStringArray(R.array.alarm_tabs));
		initSlidableFragment(R.string.alarm_set, mAdapter,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		setOnPageChangeListener(this);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int index) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		GoloProgressDialog.showProgressDialog(AlarmSettingActivity.this, getString(com.renvenix.golo3.map.R.string.string_sending));
		alarmIsSelected  = vehicleLogic.getAlarmIsSelected();
		alarmResult = vehicleLogic.getAlarmResult();
		alarmItemsMap  = vehicleLogic.getalarmItemsMap();
		String str_ids="";
		// Only the first tab with selections is sent here; later tabs follow, one per event 24. If no
		// tab has selections, nothing is sent and the screen closes.
		while (mIndex <= 5 && (alarmIsSelected.get(mIndex-1) == null || alarmIsSelected.get(mIndex-1).size() == 0)) mIndex++;
		HashMap<Integer, Boolean> map = alarmIsSelected.get(mIndex-1);
		AlarmResult result =alarmResult.get(mIndex-1);
		if(map!=null && map.size()>0){
			// Rows are looked up by keys 0 to size-1. Selected item ids are joined with commas:
			// rows 0 and 2 with ids a and c give "a,c" once the trailing comma is cut.
			for (int m = 0; m < map.size(); m++) {
				if (map.get(m)) {
					String types_item_id=result.getTypes().get(m).getItemId();
					str_ids += result.getTypes().get(m).getItemId()+",";
				}
			}
			if(!CommonUtils.isEmpty(str_ids) &&str_ids.length()>0)str_ids = str_ids.substring(0, str_ids.length()-1);
			// The type sent is the 1-based page number.
			vehicleLogic.updateReminderInfo(mMineCarId,mSerialNo, str_ids,""+mIndex);
			mIndex++;
		}else{
			GoloProgressDialog.dismissProgressDialog(mContext);
			GoloActivityManager.create().finishActivity(AlarmSettingActivity.this);
		}
	
	};
    // 每收到一次提醒更新结果，就提交下一页的选择，直到五页都提交完
    private EventListener vehicleLogicListener = new EventListener() {

        @Override
        public void onEvent(Event<?> event) {
            int commandId = event.getCmdCode();
            if (commandId == 24) {
				// A refused page stops the run: the screen stays open and the next tap sends all pages again.
				if(event.getStatusCode() != VehicleLogic.BUSINESS_SUCC){
					mIndex = 1;
					GoloProgressDialog.dismissProgressDialog(mContext);
					Toast.makeText(mContext, R.string.set_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				if(alarmIsSelected == null){
					alarmIsSelected = vehicleLogic.getAlarmIsSelected();
				}
				if(alarmResult == null){
					alarmResult = vehicleLogic.getAlarmResult();
				}
				if(mIndex<=5){
					String str_ids="";
					// An empty page is skipped by incrementing mIndex and handling the same event
					// again, so one reply can move past several empty pages until a page is sent
					// or mIndex reaches 6.
					HashMap<Integer, Boolean> map = alarmIsSelected.get(mIndex-1);
					if(map!=null && map.size()>0){
						AlarmResult result =alarmResult.get(mIndex-1);
						for (int m = 0; m < map.size(); m++) {
							if (map.get(m)) {
								str_ids += result.getTypes().get(m).getItemId()+",";
							}
						}
						if(!CommonUtils.isEmpty(str_ids) &&str_ids.length()>0)str_ids = str_ids.substring(0, str_ids.length()-1);
						vehicleLogic.updateReminderInfo(mMineCarId,mSerialNo, str_ids ,""+mIndex);
						mIndex++;
					}else{
						mIndex++;
						onEvent(event);
					}
				}
				
				
				// Reached after the page-5 reply, or when no remaining page had selections.
				if(mIndex==6){
					GoloProgressDialog.dismissProgressDialog(mContext);
					GoloActivityManager.create().finishActivity(AlarmSettingActivity.this);
				}
			}
            
        }
    };
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps are cleared because the VehicleLogic singleton outlives this screen; otherwise
        // the next opening would start with these selections.
        vehicleLogic.deleteEventListener(vehicleLogicListener);
        vehicleLogic.getAlarmResult().clear();
        vehicleLogic.getAlarmIsSelected().clear();
        vehicleLogic.getalarmItemsMap().clear();
    }


}
