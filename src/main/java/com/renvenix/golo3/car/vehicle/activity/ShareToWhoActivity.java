/*
 * Lets the user pick which data items of a car, and which electronic fences, are shared with a
 * friend or with a car group. onCreate reads the intent extras and registers a listener for
 * command 34 on VehicleLogic. It also locks the items that the selected group's car_share names.
 * initview seeds isSelected with item codes 1 to 9 and Selected with fence ticks, then loads the
 * fences from the server. The title-bar confirm either opens a date picker for a group, which
 * returns through onActivityResult with JSON from getCarIdJson, or sends comma-joined codes and
 * fence ids with bindCarToFriends, whose reply reaches the listener.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.car.vehicle.adapter.ShareToWhoAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWhoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Item names from the selected group classification that may not be unticked; also scanned for
	 * "bounds" once fences load.
	 */
	private String[] car_share;
	private VehicleLogic vehicleLogic;
	private String mine_car_id;
	private String serial_no;
	private String friend_id, friend_name, flag;
	private ShareData shareData;
	private ShareCarEntity shareCarEntity;
	private GroupLogic.GroupClassify groupClassify;
	private RelativeLayout layoutWarn, layEFence;
	private LinearLayout layoutWarnItem;
	private ImageView Dwarn, DeFence;
	private CheckBox checkTrajectory, checkTrip, checkReport, checkFault,
			checkAntiTheft, checkDrive, checkSafety, checkDaily, check_position;
	/**
	 * Codes of ticked items, where code n matches itemStrings[n-1] and one checkbox; insertion
	 * order is kept and becomes the order of the joined string sent in rightClick.
	 */
	List<Integer> isSelected = new ArrayList<Integer>();
	/**
	 * Comma-joined item codes built in rightClick and kept so the success branch of the listener
	 * can store exactly what was sent.
	 */
	private String str = "";
	/**
	 * Comma-joined bounds ids of ticked fences, built in rightClick alongside str.
	 */
	private String efenceStr = "";
	private CusListView efenceListView;

	/**
	 * Fences from the server; list positions are the keys of Selected, so both must be rebuilt
	 * together.
	 */
	private List<EFence> efenceList = new ArrayList<EFence>();
	/** 存储CheckBox选中状态 **/
	private HashMap<Integer, Boolean> Selected = new HashMap<Integer, Boolean>();
	private ShareToWhoAdapter shareadapter;// 围栏列表

	/**
	 * Request code for SelectSharedDateActivity, matched again in onActivityResult.
	 */
	private static final int GETDATE = 0;
	private RelativeLayout layout_position;
	/**
	 * True when sharing to a car group: the position row stays visible and confirm opens the date
	 * picker instead of binding directly.
	 */
	private boolean carGroup = false;
	/**
	 * When true getCarIdJson emits only locus "1", ignoring ticked items and fences.
	 */
	private boolean multi_session = false;
	/**
	 * Item keys in code order: index j is code j+1 and isUnselect index j, e.g. "fault" is index
	 * 3, code 4, check_fault.
	 */
	private String[] itemStrings = new String[] { "locus" ,"trip" , "report" , "fault"
			, "burgle" , "drive" ,"safety" , "daily" ,"position"
	};
	/**
	 * One flag per itemStrings entry; true lets the user untick the item, false means car_share
	 * names it and its box is forced checked.
	 */
	private List<Boolean>  isUnselect = new ArrayList<Boolean>();
	/**
	 * Per-fence flags handed to the adapter; filled with one false per fence only when car_share
	 * contains "bounds".
	 */
	private List<Boolean>  isUnEnselect = new ArrayList<Boolean>();
	/**
	 * Extras are read only when present, so missing ones leave fields at null or false.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("serial_no")) {
			serial_no = getIntent().getStringExtra("serial_no");
		}
		if (getIntent().hasExtra("friend_id")) {
			friend_id = getIntent().getStringExtra("friend_id");
		}
		if (getIntent().hasExtra("friend_name")) {
			friend_name = getIntent().getStringExtra("friend_name");
		}
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getStringExtra("flag");
		}
		if (getIntent().hasExtra("sharer_data")) {
			shareData = (ShareData) getIntent().getSerializableExtra(
					"sharer_data");
		}
		if (getIntent().hasExtra("carGroup")) {
			carGroup = getIntent().getBooleanExtra("carGroup", false);
		}
		if (getIntent().hasExtra("multi_session")) {
			multi_session = getIntent().getBooleanExtra("multi_session", false);
		}
		if (getIntent().hasExtra("shareCarEntity")) {
			shareCarEntity = (ShareCarEntity) getIntent().getSerializableExtra(
					"shareCarEntity");
		}
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Listens only to command 34, the reply to bindCarToFriends; onDestroy removes this
		// listener.
		vehicleLogic.addEventListener(vehicleLogicListener,
				new int[] { 34 });
		String title = "";
		if (carGroup) {
			title = getString(R.string.share_car_content);
		} else {
			// title 为：friend_name + car_share_who + share_to_car_me
			if ("142".equals(ApplicationConfig.APP_ID)) {
				title = friend_name + getString(R.string.car_share_who)
						+ getString(R.string.share_to_car_me);
			} else {
				title = getString(R.string.car_share_who) + friend_name;
			}
		}
		
		// Every item starts unlocked; this must happen before the scan below, which sets flags by
		// index.
		for (int j = 0; j< itemStrings.length; j++) {
			isUnselect.add(true);
		}
		
		// Example: car_share {"trip","daily"} sets isUnselect[1] and [7] to false; names absent
		// from itemStrings, such as "bounds", change nothing here.
		groupClassify = Singlton.getInstance(GroupLogic.class).getSelectGroupClassify();
		if (groupClassify != null && groupClassify.car_share != null && groupClassify.car_share.length > 0) {
			car_share = groupClassify.car_share;
			if (car_share != null && car_share.length > 0) {
				for (int j = 0; j < itemStrings.length; j++) {
					for (int i = 0; i < car_share.length; i++) {
						if (itemStrings[j].equals(car_share[i])) {
							isUnselect.set(j, false);
						}
					}
				}
			}
		}
		// initview runs after this call because it finds its views in the car_share_friends layout
		// given here.
		initView(title, R.layout.car_share_friends,
				new int[] {com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	/**
	 * Builds the initial ticks, wires every checkbox and row, then starts the fence request whose
	 * reply fills Selected later.
	 */
	private void initview() {

		// For a group, items whose flag on the entity equals 1 are ticked; with no entity all nine
		// codes are ticked.
		if (carGroup) {
			if (shareCarEntity != null) {
				if (shareCarEntity.getLocus() == 1) {
					isSelected.add(1);
				}
				if (shareCarEntity.getTrip() == 1) {
					isSelected.add(2);
				}
				if (shareCarEntity.getReport() == 1) {
					isSelected.add(3);
				}
				if (shareCarEntity.getFault() == 1) {
					isSelected.add(4);
				}
				if (shareCarEntity.getBurgle() == 1) {
					isSelected.add(5);
				}
				if (shareCarEntity.getDrive() == 1) {
					isSelected.add(6);
				}
				if (shareCarEntity.getSafety() == 1) {
					isSelected.add(7);
				}
				if (shareCarEntity.getDaily() == 1) {
					isSelected.add(8);
				}
				if (shareCarEntity.getPosition() == 1) {
					isSelected.add(9);
				}
			} else {
				for (int i = 0; i < 9; i++) {
					isSelected.add(i + 1);
				}
			}
		} else {
			// With flag "1" the saved share_item comma list is restored, e.g. "1,3,8" gives
			// [1,3,8] with empty parts skipped; otherwise codes 1 to 8 are ticked and code 9 is
			// not.
			if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
				if (shareData != null
						&& !CommonUtils.isEmpty(shareData.getShare_item())) {
					String[] str = shareData.getShare_item().split(",");
					if (str != null && str.length > 0) {
						for (int i = 0; i < str.length; i++) {
							if (!CommonUtils.isEmpty(str[i]))
								isSelected.add(Integer.valueOf(str[i]));
						}
					}
				}
			} else {
				for (int i = 0; i < 8; i++) {
					isSelected.add(i + 1);
				}
			}
		}

		// Each box is checked when its code is in isSelected, and all share checkOnClickListener.
		checkTrajectory = (CheckBox) findViewById(R.id.check_trajectory);
		if (isSelected.contains(1))
			checkTrajectory.setChecked(true);
		checkTrajectory.setOnClickListener(checkOnClickListener);
		checkTrip = (CheckBox) findViewById(R.id.check_trip);
		if (isSelected.contains(2))
			checkTrip.setChecked(true);
		checkTrip.setOnClickListener(checkOnClickListener);
		checkReport = (CheckBox) findViewById(R.id.check_report);
		if (isSelected.contains(3))
			checkReport.setChecked(true);
		checkReport.setOnClickListener(checkOnClickListener);
		checkFault = (CheckBox) findViewById(R.id.check_fault);
		if (isSelected.contains(4))
			checkFault.setChecked(true);
		checkFault.setOnClickListener(checkOnClickListener);
		checkAntiTheft = (CheckBox) findViewById(R.id.check_anti_theft);
		if (isSelected.contains(5))
			checkAntiTheft.setChecked(true);
		checkAntiTheft.setOnClickListener(checkOnClickListener);
		checkDrive = (CheckBox) findViewById(R.id.check_drive);
		if (isSelected.contains(6))
			checkDrive.setChecked(true);
		checkDrive.setOnClickListener(checkOnClickListener);
		checkSafety = (CheckBox) findViewById(R.id.check_safety);
		if (isSelected.contains(7))
			checkSafety.setChecked(true);
		checkSafety.setOnClickListener(checkOnClickListener);
		checkDaily = (CheckBox) findViewById(R.id.check_daily);
		if (isSelected.contains(8))
			checkDaily.setChecked(true);
		checkDaily.setOnClickListener(checkOnClickListener);
		check_position = (CheckBox) findViewById(R.id.check_position);
		if (isSelected.contains(9))
			check_position.setChecked(true);
		check_position.setOnClickListener(checkOnClickListener);
		layout_position = (RelativeLayout) findViewById(R.id.layout_position);
		layoutWarnItem = (LinearLayout) findViewById(R.id.layout_warn_item);
		layoutWarn = (RelativeLayout) findViewById(R.id.layout_warn);
		layoutWarn.setOnClickListener(this);
		layEFence = (RelativeLayout) findViewById(R.id.layout_eFence);
		layEFence.setOnClickListener(this);
		Dwarn = (ImageView) findViewById(R.id.check_warn);
		DeFence = (ImageView) findViewById(R.id.check_eFence);
		efenceListView = (CusListView) findViewById(R.id.enfence_listview);
		// A first adapter over the still-empty list and null flags gives the list view something
		// to show before the server replies.
		shareadapter = new ShareToWhoAdapter(this, efenceList, Selected, null);
		efenceListView.setAdapter(shareadapter);
		// Fences are requested only when a serial number is present; the reply is asynchronous,
		// and nothing changes unless code is 0 and the list is non-empty.
		if (!CommonUtils.isEmpty(serial_no)) {
			EfenceInterface efenceInterface = new EfenceInterface(this);
			efenceInterface.geEFenceListFromServer(serial_no, null,
					new HttpResponseEntityCallBack<List<EFence>>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, List<EFence> result) {
							if (code == 0) {
								if (result != null && result.size() > 0) {
									efenceList = result;
									// Group with entity: a fence is ticked when its bounds_id,
									// parsed as an integer, is in the entity's bounds; an empty id
									// or empty bounds leaves it unticked. Group without entity:
									// all ticked.
									if (carGroup) {
											if (shareCarEntity != null) {
												if(efenceList != null && efenceList.size() > 0){
													// index becomes 1 when car_share contains "bounds",
													// which makes the loop below add one false flag per
													// fence.
													int index = -1;
														if ( car_share != null && car_share.length > 0) {
															for (int i = 0; i < car_share.length; i++) {
																if(car_share[i].equals("bounds")){
																	index = 1;
																}
															}
														}
														for (int i = 0; i < result.size(); i++) {
															if(index == -1){
															}else{
																isUnEnselect.add(false);
															}
														}
													
													for (int i = 0; i < efenceList.size(); i++) {
														if(!CommonUtils.isEmpty(efenceList.get(i).getBounds_id())){
															if(shareCarEntity.getBounds() != null && shareCarEntity.getBounds().size() > 0){
																if(shareCarEntity.getBounds().contains(Integer.valueOf(efenceList.get(i).getBounds_id()))){
																	Selected.put(i, true);
																}else{
																	Selected.put(i, false);
																}
															}else{
																Selected.put(i, false);
															}
															
														}else{
															Selected.put(i, false);
														}
													}
												}
												
											} else {
												for (int i = 0; i < efenceList.size(); i++) {
													Selected.put(i, true);
												}
											}
									} else {
										// Friend with flag "1": ticks come from the saved
										// share_fence, and all fences stay unticked when nothing
										// was saved; without flag "1" every fence is ticked.
										if (!CommonUtils.isEmpty(flag)
												&& flag.equals("1")) {
											if (shareData != null
													&& !CommonUtils
															.isEmpty(shareData
																	.getShare_fence())) {
												String str = shareData
														.getShare_fence();
												if (!CommonUtils.isEmpty(str)) {
													for (int i = 0; i < efenceList
															.size(); i++) {
														// A fence is ticked when its bounds_id is one
														// of the comma-separated saved share_fence ids.
														if (Arrays.asList(str.split(",")).contains(efenceList
																.get(i)
																.getBounds_id())) {
															Selected.put(i,
																	true);
														} else {
															Selected.put(i,
																	false);
														}
													}
												}
											} else {
												for (int i = 0; i < efenceList
														.size(); i++) {
													Selected.put(i, false);
												}
											}
										} else {
											for (int i = 0; i < efenceList
													.size(); i++) {
												Selected.put(i, true);
											}
										}
									}
									// The adapter is rebuilt so the rows show the list, ticks and
									// flags just loaded.
									shareadapter = new ShareToWhoAdapter(
											ShareToWhoActivity.this, efenceList,
											Selected,isUnEnselect);
									efenceListView.setAdapter(shareadapter);
								}
							}
						}
					});
		}
		// The position row is only offered when sharing to a group.
		if (!carGroup) {
			layout_position.setVisibility(View.GONE);
		}
		// For APP_ID "142" the boxes are hidden and only rows for ticked items stay, giving a
		// read-only view; the first three rows test isSelected and the rest test the box, which
		// agree here because each box was checked from isSelected above.
		if ("142".equals(ApplicationConfig.APP_ID)) {
			checkTrajectory.setVisibility(View.GONE);
			checkTrip.setVisibility(View.GONE);
			checkReport.setVisibility(View.GONE);

			checkFault.setVisibility(View.GONE);
			checkAntiTheft.setVisibility(View.GONE);
			checkDrive.setVisibility(View.GONE);

			checkSafety.setVisibility(View.GONE);
			checkDaily.setVisibility(View.GONE);
			check_position.setVisibility(View.GONE);
			if (!isSelected.contains(1)) {
				findViewById(R.id.layout_trajectory).setVisibility(View.GONE);
			}
			if (!isSelected.contains(2)) {
				findViewById(R.id.layout_trip).setVisibility(View.GONE);
			}
			if (!isSelected.contains(3)) {
				findViewById(R.id.layout_report).setVisibility(View.GONE);
			}
			if (!checkFault.isChecked()) {
				findViewById(R.id.layout_fault).setVisibility(View.GONE);
			}
			if (!checkAntiTheft.isChecked()) {
				findViewById(R.id.layout_anti_theft).setVisibility(View.GONE);
			}
			if (!checkDrive.isChecked()) {
				findViewById(R.id.layout_drive).setVisibility(View.GONE);
			}
			if (!checkSafety.isChecked()) {
				findViewById(R.id.layout_safety).setVisibility(View.GONE);
			}
			if (!checkDaily.isChecked()) {
				findViewById(R.id.layout_daily).setVisibility(View.GONE);
			}
			layout_position.setVisibility(View.GONE);
			// Without a serial number no fences were requested, so the fence row is hidden.
			if (StringUtils.isEmpty(serial_no)) {
				findViewById(R.id.layout_eFence).setVisibility(View.GONE);
			}
			resetTitleRightMenu();
		}
	}

	/**
	 * 按选中的分享项和围栏生成以车辆 id 为键的 JSON
	 */
	public JSONObject getCarIdJson() {
		// Example: car id "7", codes [1,4] and one ticked fence with id "12" give
		// {"7":{"locus":"1","trip":"0","report":"0","fault":"1",...,"position":"0","bounds":["12"]}}.
		JSONObject carIdJSON = new JSONObject();
		String car = mine_car_id;
		JSONObject itemObject = new JSONObject();
		try {
			if (multi_session) {
				itemObject.put("locus", "1");
			} else {
				// All nine keys are written as "1" or "0" when at least one code is ticked; an
				// empty isSelected leaves them all out.
				if (isSelected != null && isSelected.size() > 0) {
					for (int i = 0; i < itemStrings.length; i++) {
						if (isSelected.contains(i + 1)) {
							itemObject.put(itemStrings[i], "1");
						} else {
							itemObject.put(itemStrings[i], "0");
						}
					}
				}
				// bounds
				if (efenceList != null && efenceList.size() > 0) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < efenceList.size(); i++) {
						if (Selected.get(i)) {
							array.put(efenceList.get(i).getBounds_id());
						}
					}
					if (array.length() > 0)
						itemObject.put("bounds", array);
				}
			}
			// On a JSON error the trace is printed and the object built so far is still returned.
			carIdJSON.put(car, itemObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carIdJSON;
	}

	/**
	 * Maps each box to its code and isUnselect index: trajectory 1/0, trip 2/1, report 3/2, fault
	 * 4/3, anti-theft 5/4, drive 6/5, safety 7/6, daily 8/7, position 9/8. Unlocked items add or
	 * remove their code; locked items are re-checked with a must_be_filled toast, so the code
	 * stays in isSelected.
	 */
	View.OnClickListener checkOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the state after the click has already toggled the box.
			boolean checked = ((CheckBox) v).isChecked();
			switch (v.getId()) {
			case R.id.check_trajectory:// 轨迹
				if (isUnselect.get(0)) {
					if (checked) {
						if (!isSelected.contains(1))
							isSelected.add(1);
					} else {
						// add checks contains first, so the code appears at most once and this
						// loop has one entry to remove.
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 1) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					// Locked item: unticking is undone, so the box and isSelected keep the item.
					if (checked) {
						if (!isSelected.contains(1))
							isSelected.add(1);
					}
					checkTrajectory.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_trip:// 行程
				if (isUnselect.get(1)) {
					if (checked) {
						if (!isSelected.contains(2))
							isSelected.add(2);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 2) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(2))
							isSelected.add(2);
					}
					checkTrip.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_report:// 报告
				if (isUnselect.get(2)) {
					if (checked) {
						if (!isSelected.contains(3))
							isSelected.add(3);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 3) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(3))
							isSelected.add(3);
					} 
					checkReport.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			// Position is listed out of order but still uses index 8 and code 9.
			case R.id.check_position:// 监控
				if (isUnselect.get(8)) {
					if (checked) {
						if (!isSelected.contains(9))
							isSelected.add(9);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 9) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(9))
							isSelected.add(9);
					}
					check_position.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_fault:// 故障
				if (isUnselect.get(3)) {
					if (checked) {
						if (!isSelected.contains(4))
							isSelected.add(4);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 4) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(4))
							isSelected.add(4);
					} 
					checkFault.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_anti_theft:// 防盗
				if (isUnselect.get(4)) {
					if (checked) {
						if (!isSelected.contains(5))
							isSelected.add(5);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 5) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(5))
							isSelected.add(5);
					} 
					checkAntiTheft.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_drive:// 驾驶
				if (isUnselect.get(5)) {
					if (checked) {
						if (!isSelected.contains(6))
							isSelected.add(6);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 6) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(6))
							isSelected.add(6);
					} 
					checkDrive.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_safety:// 安全
				if (isUnselect.get(6)) {
					if (checked) {
						if (!isSelected.contains(7))
							isSelected.add(7);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 7) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(7))
							isSelected.add(7);
					} 
					checkSafety.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			case R.id.check_daily:// 日常
				if (isUnselect.get(7)) {
					if (checked) {
						if (!isSelected.contains(8))
							isSelected.add(8);
					} else {
						for (int i = 0; i < isSelected.size(); i++) {
							if (isSelected.get(i) == 8) {
								isSelected.remove(i);
							}
						}
					}
				}else{
					if (checked) {
						if (!isSelected.contains(8))
							isSelected.add(8);
					} 
					checkDaily.setChecked(true);
					Toast.makeText(ShareToWhoActivity.this,R.string.must_be_filled, 1000).show();
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For a group, opens the date picker with the entity and finishes later in onActivityResult;
	 * otherwise joins codes and fence ids and sends them.
	 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		if (carGroup) {
			Intent date = new Intent(this,SelectSharedDateActivity.class);
			date.putExtra("shareCarEntity", shareCarEntity);
			startActivityForResult(date, GETDATE);
		} else {
			str = "";
			if (isSelected != null && isSelected.size() > 0) {
				for (int i = 0; i < isSelected.size(); i++) {
					// Codes are joined in insertion order, e.g. [2,1,5] becomes "2,1,5"; the
					// trailing comma is cut below.
					str += String.valueOf(isSelected.get(i)) + ",";
				}
				if (!CommonUtils.isEmpty(str) && str.length() > 0) {
					str = str.substring(0, str.length() - 1);
				}
			}
			if (shareadapter != null) {
				// Takes the adapter's map so ticks changed in the fence list are included.
				Selected = shareadapter.getisSelected();
			}
			efenceStr = "";
			if (efenceList != null && efenceList.size() > 0) {
				for (int i = 0; i < efenceList.size(); i++) {
					if (Selected.get(i)) {
						efenceStr += efenceList.get(i).getBounds_id() + ",";
					}
				}
				if (!CommonUtils.isEmpty(efenceStr) && efenceStr.length() > 0) {
					efenceStr = efenceStr.substring(0, efenceStr.length() - 1);
				}
			}
			// A request is sent when at least one item or fence is chosen; with neither, the
			// pl_share_pro toast is shown.
			if (!CommonUtils.isEmpty(str + efenceStr)) {
				vehicleLogic.bindCarToFriends(mine_car_id, friend_id, serial_no,
						str, efenceStr);
			} else {
				Toast.makeText(this, getString(R.string.pl_share_pro), 1000)
						.show();
			}
		}
	}

	private EventListener vehicleLogicListener = new EventListener() {

		@Override
		public void onEvent(Event<?> event) {
			// Only the bindCarToFriends reply is handled; the progress dialog is dismissed before
			// the status is checked.
			if (event.getCmdCode() == 34) {
				GoloProgressDialog.dismissProgressDialog(ShareToWhoActivity.this);
				int stateCode = event.getStatusCode();
				switch (stateCode) {

				// Status 0 and 2 both show car_save_fail and keep the screen open.
				case 0:
					Toast.makeText(ShareToWhoActivity.this,
							getString(R.string.car_save_fail),
							1000).show();
					break;

				case 1:
					// The posted ShareData carries the str and efenceStr saved in rightClick, so
					// listeners of event 35 get what was sent.
					ShareData data = new ShareData();
					data.setSharer_id(friend_id);
					data.setShare_item(str);
					data.setShare_fence(efenceStr);
					Event<ShareData> message = new Event<ShareData>(
							"", 35);
					message.setResult(data);
					vehicleLogic.postEvent(message);
					GoloActivityManager.create().finishActivity();
					break;

				case 2:
					Toast.makeText(ShareToWhoActivity.this,
							getString(R.string.car_save_fail),
							1000).show();

					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Raw JSON array text returned under "week" by the date picker.
	 */
	String week;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Only a successful GETDATE result with a "week" extra finishes the screen; anything else
		// leaves it open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GETDATE:
				if(data.hasExtra("week")){
					week = data.getStringExtra("week");
					JSONObject jsonObject = getCarIdJson();
					try {
						JSONArray array = new JSONArray(week);
						// The car id key was put by getCarIdJson; a week string that fails to
						// parse is skipped and the JSON is still returned.
						jsonObject.getJSONObject(mine_car_id).put("week",array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					// The caller reads the combined items, fences and week from data_json_car_id.
					intent.putExtra("data_json_car_id", jsonObject.toString());
					setResult(RESULT_OK, intent);
					GoloActivityManager.create().finishActivity();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the warn item group and swaps its open or close icon.
		case R.id.layout_warn:
			if (layoutWarnItem.getVisibility() == View.VISIBLE) {
				layoutWarnItem.setVisibility(View.GONE);
				Dwarn.setBackgroundResource(R.drawable.close);
			} else {
				layoutWarnItem.setVisibility(View.VISIBLE);
				Dwarn.setBackgroundResource(R.drawable.open);
			}

			break;
		case R.id.layout_eFence:
			// With no fences loaded the list stays as it is and only the icon is set to close.
			if (efenceList == null || efenceList.size() <= 0) {
				DeFence.setBackgroundResource(R.drawable.close);
			} else {
				if (efenceListView.getVisibility() == View.VISIBLE) {
					efenceListView.setVisibility(View.GONE);
					DeFence.setBackgroundResource(R.drawable.close);
				} else {
					efenceListView.setVisibility(View.VISIBLE);
					DeFence.setBackgroundResource(R.drawable.open);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Removes the listener added in onCreate so command 34 replies no longer reach this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}
}
