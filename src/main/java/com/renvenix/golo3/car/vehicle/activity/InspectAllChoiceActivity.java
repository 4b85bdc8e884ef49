/*
 * Lets the user pick any mix of three diagnosis systems from a list and start one combined
 * diagnosis for a vehicle. onCreate fills the list with POWER, SAFE and BODY, builds the diagnose
 * manager and resolves the vehicle from the "car" extra or the current vehicle. The title bar's
 * confirm button (index 0) reads the adapter's selection, and startDiag turns it into a bit sum
 * via parseType2Int and then into the code passed to the manager. onResume restarts a pending
 * diagnosis when the manager asks for it, and onActivityResult continues the configuration step
 * with the returned serial number and auto code.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键检测选择Activity
 *
 */
public class InspectAllChoiceActivity extends BaseActivity {

	private DiagnoseProcessManager mdiagnoseProcessManager;
	private ListView mListView;
	/**
	 * Holds the three offered types in list order; the adapter receives this same list as both of
	 * its list arguments.
	 */
	private List<DianoseType> mDianoseTypes;
	private DiagnoseAllAdapter mAdapter;
	/** 已选择的诊断系统 */
	private List<DianoseType> mSelectDianoseTypes;
	/**
	 * Vehicle the diagnosis runs for, taken from the intent first and from VehicleLogic's current
	 * vehicle second.
	 */
	private CarCord mCarCord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.diagnose_all, R.layout.activity_inspect_all_choice,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		mListView = (ListView) findViewById(R.id.list);
		initDate();
		// initDate must run before this so the adapter gets a filled list.
		mAdapter = new DiagnoseAllAdapter(this, mDianoseTypes, mDianoseTypes);
		mListView.setAdapter(mAdapter);
		mdiagnoseProcessManager = DiagnoseProcessManager.builder(this);
		mCarCord = (CarCord) getIntent().getSerializableExtra("car");
		if (mCarCord == null)
			mCarCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		// With no vehicle from either source the manager's finishActivity is called, but the rest
		// of onCreate has already run; startDiag later skips work once isFinishing is true.
		if (mCarCord == null) {
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A restart passes no vehicle, while startDiag passes mCarCord.
		if (mdiagnoseProcessManager != null && mdiagnoseProcessManager.isRestart()) {
			mdiagnoseProcessManager.startDiag(InspectAllChoiceActivity.this, null, 5);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		mDianoseTypes = new ArrayList<DianoseType>();
		mDianoseTypes.add(DianoseType.POWER);
		mDianoseTypes.add(DianoseType.SAFE);
		mDianoseTypes.add(DianoseType.BODY);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			mSelectDianoseTypes = mAdapter.getSelectDianoseTypes();
			// A null selection and an empty selection both show the same prompt instead of
			// starting anything.
			if (null != mSelectDianoseTypes) {
				if (mSelectDianoseTypes.size() > 0) {
					startDiag(mSelectDianoseTypes);
				} else {
					Toast.makeText(context, R.string.diag_choice_type, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.diag_choice_type, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 开始诊断
	 * @param mSelectDianoseTypes 已选择的诊断系统
	 */
	private void startDiag(List<DianoseType> mSelectDianoseTypes) {
		// 各系统按位相加，得到组合后的诊断类型
		int typeId = 0;
		for (int i = 0; i < mSelectDianoseTypes.size(); i++) {
			// Each type adds its own bit, so every distinct subset gives a unique sum from 1 to 7;
			// for example POWER plus BODY is 1 + 4 = 5.
			typeId += parseType2Int(mSelectDianoseTypes.get(i));
		}
		if (!isFinishing()) {
			// The sum is passed on unchanged except that 3 and 4 are swapped: POWER plus SAFE (3)
			// sends 4, and BODY alone (4) sends 3. Any other sum, such as 0, starts nothing.
			switch (typeId) {
			case 1:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 1);
				break;
			case 2:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 2);
				break;
			case 3:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 4);
				break;
			case 4:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 3);
				break;
			case 5:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 5);
				break;
			case 6:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 6);
				break;
			case 7:
				mdiagnoseProcessManager.startDiag(context, mCarCord, 5, 7);
				break;
			default:
				break;
			}
		}

	}

	/** The pre-check's follow-up conditions answered (VehicleConfigTools): the configuration download follows. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
			VehicleConfigTools.followingDynamicConfigRespone(new VehicleConfigInterface(this),
					data.getStringExtra("serialNo"), data.getStringExtra("autoCode"));
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the manager's dialog before the activity is torn down; this relies on onCreate
		// having created the manager.
		mdiagnoseProcessManager.dismissDialog();
		super.onDestroy();
	}

	/**
	 * Maps each type to a distinct power of two; an unlisted type yields 0 and adds nothing to the
	 * sum.
	 */
	private int parseType2Int(DianoseType type) {
		int result = 0;
		switch (type) {
		case POWER:
			result = 1;
			break;
		case SAFE:
			result = 2;
			break;
		case BODY:
			result = 4;
			break;
		default:
			break;
		}
		return result;
	}
}
