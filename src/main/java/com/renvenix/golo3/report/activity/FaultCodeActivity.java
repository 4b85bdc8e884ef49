/*
 * Shows fault codes grouped by diagnostic system in an expandable list, with a time-interval
 * picker in the title bar. onCreate sets up the CarWindow title first, then builds the module
 * list, then hands that list to FaultCodeExpandAdapter and expands the first group. Picking an
 * interval in the CarWindow calls timeItemCallBack, which only records it.
 */
package com.renvenix.golo3.report.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.statistication.model.DiagSystemModule;
import com.renvenix.golo3.interfaces.car.statistication.model.FaultCode;
import com.renvenix.golo3.utils.CarWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障码
 *
 */
public class FaultCodeActivity extends BaseActivity implements CarWindow.TimeIntervalCallBack{

	private ArrayList<DiagSystemModule> mSysModelList;
	private ExpandableListView mListView;
	private FaultCodeExpandAdapter mAdapter;
	private CarWindow.DiagTimeInterval mCurrentDiagTimeInterval;
	private CarWindow mWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView("", R.layout.activity_fault_code, new int[]{R.string.share});
		initTitleView();
		initdate();
		this.initUi();
	}
	
	private void initdate(){
		mSysModelList = new ArrayList<DiagSystemModule>();
    	// Builds modules from the first four SystemType constants, so SystemType needs at least
    	// four values. Each module gets two codes: for i=2, j=1 the id is "3", the number is 2 and
    	// the name is the type's text plus "1".
    	for(int i = 0 ; i < 4 ;i++){
    		DiagSystemModule systemModel = new DiagSystemModule();
    		systemModel.setSystemType(DiagSystemModule.SystemType.values()[i]);
    		List<FaultCode> list = new ArrayList<FaultCode>();
    		for(int j = 0; j<2 ;j++){
    			FaultCode faultCode = new FaultCode();
    			faultCode.setFaultId(""+ (i+j));
    			faultCode.setFalutNum(i*j);
    			faultCode.setFaultName(""+systemModel.getSystemType().toString()+j);
    			list.add(faultCode);
    		}
    		systemModel.setFaultCodes(list);
    		mSysModelList.add(systemModel);
    	}
	}
	
	private void initUi(){
		mListView = (ExpandableListView)this.findViewById(R.id.expand_list);
		// The adapter keeps this same list, so initdate must run before initUi.
		mAdapter = new FaultCodeExpandAdapter(context, mSysModelList);
		mListView.setAdapter(mAdapter);
		
		// Opens only the first group; setExpand(int) ignores positions outside 0 to groupCount-1,
		// so an empty list expands nothing.
		setExpand(0);
	}
	
	private void setExpand(int position){
		if(mAdapter.getGroupCount() > 0 && position >= 0 && position < mAdapter.getGroupCount() ){
			mListView.expandGroup(position);
		}
	}
	private void setExpand(){
		for(int i = 0 ;i < mAdapter.getGroupCount(); i++){
			mListView.expandGroup(i);
		}
	}
	private void initTitleView(){
		// carTitleName and layout_car are inherited title-bar views, which initView has already
		// set up by the time this runs.
		mWindow = new CarWindow(context, carTitleName,layout_car, 1);
		mCurrentDiagTimeInterval=mWindow.getDiagTimeInterval();
		layout_car.setVisibility(View.VISIBLE);
		// The title shows the window's starting interval, with a pull-down arrow on its right.
		carTitleName.setText(mCurrentDiagTimeInterval.toString());
		carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down), null);
		mWindow.setCallBack(this);
	}

	/**
	 * 时间段选择回调.
	 * @param interval
	 */
	@Override
	public void timeItemCallBack(CarWindow.DiagTimeInterval interval) {
		// Only the stored interval changes; the fault-code list is not rebuilt.
		mCurrentDiagTimeInterval = interval ;
	}
	
	
}
