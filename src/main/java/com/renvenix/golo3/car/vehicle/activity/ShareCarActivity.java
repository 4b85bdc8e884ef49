/*
 * Lets the user share one of their cars with a friend whose id arrives in the "friend_id" intent
 * extra. The list shows the user's cars, and the title-bar confirm button triggers rightClick,
 * which finds the selected car and sends the chosen items and fences to bindCarToFriends. On
 * success the callback merges a share record into the car's share list, saves it through
 * updataSql, sends the friend a text notice built by itemsStr, and closes the screen. The carcord
 * and shareData fields are set in rightClick and then read by the callback and updataSql, so those
 * two only run after rightClick has filled them.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.car.vehicle.adapter.ShareCarAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 分享车辆
 */
public class ShareCarActivity extends BaseActivity implements View.OnClickListener {
	private ListView shListview;
	private ShareCarAdapter adapter;
	private String friend_id;
	private CarCord carcord;
	private List<CarCord> carCordList;
	private List<ShareData> shareData;

	private CarArchivesInterface carArchivesInterface;
	private VehicleLogic vehicleLogic;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// VehicleLogic comes from the shared Singlton store, so car data read and written here
		// goes through that common instance.
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carArchivesInterface = new CarArchivesInterface(this);
		if (getIntent().hasExtra("friend_id")) {
			friend_id = getIntent().getStringExtra("friend_id");
		}
		// Sets the title, layout and a single right title-bar icon; pressing it is delivered to
		// rightClick.
		initView(R.string.share_car, R.layout.share_car_main, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	private void initview() {
		shListview = (ListView) findViewById(R.id.share_listview);
		// 获得当前用户下所有的车辆
		carCordList = vehicleLogic.getMyCar(3, 2);
		if (carCordList != null && carCordList.size() > 0) {
			// Keyed by list position, each car gets a list of eight Boolean flags, all starting as
			// true.
			HashMap<Integer, List<Boolean>> mChecked = new HashMap<Integer, List<Boolean>>();
			for (int i = 0; i < carCordList.size(); i++) {
				List<Boolean> isChecked = new ArrayList<Boolean>();
				for (int j = 0; j < 8; j++) {
					isChecked.add(true);
				}
				mChecked.put(i, isChecked);
			}
			adapter = new ShareCarAdapter(ShareCarActivity.this, carCordList, mChecked, false);
			shListview.setAdapter(adapter);
		}
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		if (adapter != null) {
			// The adapter reports the selected car id and the chosen item and fence codes as
			// strings; an empty car id means no car is selected.
			String carid = adapter.getcurrentcord();
			final String share_item = adapter.getshareItems();
			final String share_fence = adapter.getshareEnfence();
			String serial_no = "";
			carcord = null;
			// Matches the selected id against the loaded cars; if several match, the last one
			// wins.
			for (int i = 0; i < carCordList.size(); i++) {
				if (carCordList.get(i).getMine_car_id().equals(carid)) {
					serial_no = carCordList.get(i).getSerial_no();
					carcord = carCordList.get(i);
				}
			}
			if (carcord != null || CommonUtils.isEmpty(carid)) {
				shareData = carcord != null ? carcord.getShareDataList() : null;
				if (!CommonUtils.isEmpty(carid)) {
					// Joining the two strings tests whether at least one item or one fence was
					// chosen before calling the server.
					if (!CommonUtils.isEmpty(share_item + share_fence)) {
						carArchivesInterface.bindCarToFriends(carid, friend_id, serial_no, share_item, share_fence, new HttpResponseCallBack() {
							public void onResponse(int stateCode, int type, int error_code, String error_info) {
								// An error_code of 0 counts as success; any other value only shows
								// a failure toast.
								if (error_code == 0) {
									ShareData da = new ShareData();
									da.setSharer_id(friend_id);
									da.setShare_item(share_item);
									da.setShare_fence(share_fence);
									int flag = 0;
									if (shareData == null) {
										shareData = new ArrayList<ShareData>();
									}
									// An existing record for the same friend is replaced in place,
									// so each friend keeps one entry; flag stays 0 only when there
									// was none, and the record is appended instead.
									for (int i = 0; i < shareData.size(); i++) {
										if (shareData.get(i).getSharer_id().equals(da.getSharer_id())) {
											flag++;
											shareData.set(i, da);
											adapter.notifyDataSetChanged();
										}
									}
									if (flag <= 0) {
										shareData.add(da);
									}
									updataSql();

									List<String> useridList = new ArrayList<String>();
									useridList.add(da.getSharer_id());
									String Text = getString(R.string.share_to_car_me) + getString(R.string.share_to_car) + carcord.getMine_car_plate_num()
											+ getString(R.string.share_to_de) + itemsStr(da.getShare_item(), da.getShare_fence()) + getString(R.string.share_to_you);
									try {
										(new SendMessageTask()).sendNotiTextMessage(useridList, Text.toString(), new SendTask.Callback() {
											public void sendSuccessfully() {

											}

											public void sendFailed() {

											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
									GoloActivityManager.create().finishActivity();
								} else {
									Toast.makeText(context, getString(R.string.car_save_fail), 1000).show();
								}
							}
						});
					} else {
						Toast.makeText(context, getString(R.string.pl_share_pro), 1000).show();
					}
				} else {
					Toast.makeText(context, getString(R.string.pl_select_car), 1000).show();
				}
			}
		}
	}

	/**
	 * Serialises shareData as a JSON array of {sharer_id, share_item, share_fence} objects. It
	 * saves the array string and the list on the car through updateCarCarArchiveSql, and also
	 * refreshes the current car when its id matches.
	 */
	private void updataSql() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		try {
			// One JSONObject is reused; put overwrites all three keys each pass, so every toString
			// captures just that entry.
			JSONObject mjsonData = new JSONObject();
			for (int i = 0; i < shareData.size(); i++) {
				mjsonData.put("sharer_id", shareData.get(i).getSharer_id());
				mjsonData.put("share_item", shareData.get(i).getShare_item());
				mjsonData.put("share_fence", shareData.get(i).getShare_fence());
				sb.append(mjsonData.toString()).append(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Drops the trailing comma after the last object. The callback always adds a record first,
		// so the list is never empty here and the opening bracket is kept.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]");
		CarCord cord = carcord;
		cord.setShareDataList(shareData);
		cord.setSharer_data(sb.toString());
		vehicleLogic.updateCarCarArchiveSql(cord);
		CarCord current = vehicleLogic.getCurrentCarCord();
		if (current != null && cord.getMine_car_id().equals(current.getMine_car_id())) {
			vehicleLogic.setCurrentCar(cord);
		}
	}

	/**
	 * Turns comma-separated item codes 1 to 8 into their labels joined by "、", then appends the
	 * names of the chosen fences in brackets. For example, "1,3" gives the path and report labels,
	 * and fence ids are matched by bounds id against the adapter's fence list.
	 */
	private String itemsStr(String share_item, String share_fence) {
		String share_txt = "";
		if (!CommonUtils.isEmpty(share_item)) {
			String[] singstr = share_item.split(",");
			if (singstr != null && singstr.length > 0) {
				for (int j = 0; j < singstr.length; j++) {
					// Codes outside 1 to 8 are skipped silently.
					if (singstr[j].equals("1")) {
						share_txt += getString(R.string.car_share_path) + "、";
					} else if (singstr[j].equals("2")) {
						share_txt += getString(R.string.car_share_trip) + "、";
					} else if (singstr[j].equals("3")) {
						share_txt += getString(R.string.car_share_report) + "、";
					} else if (singstr[j].equals("4")) {
						share_txt += getString(R.string.car_share_warn_fault) + "、";
					} else if (singstr[j].equals("5")) {
						share_txt += getString(R.string.car_share_warn_burgle) + "、";
					} else if (singstr[j].equals("6")) {
						share_txt += getString(R.string.drive) + "、";
					} else if (singstr[j].equals("7")) {
						share_txt += getString(R.string.car_share_warn_safety) + "、";
					} else if (singstr[j].equals("8")) {
						share_txt += getString(R.string.car_share_warn_daily) + "、";
					}
				}
				if (!CommonUtils.isEmpty(share_txt) && share_txt.length() > 0) {
					// Removes the separator after the last item label.
					share_txt = share_txt.substring(0, share_txt.length() - 1);
				}
			}
		}
		if (!CommonUtils.isEmpty(share_fence)) {
			List<EFence> efenceList = new ArrayList<EFence>();
			if (adapter != null) {
				efenceList = adapter.getEfence();
			}
			// With no fences loaded in the adapter, the fence part is left out even when fence ids
			// were given.
			if (efenceList != null && efenceList.size() > 0) {
				String[] singstr = share_fence.split(",");
				if (singstr != null && singstr.length > 0) {
					if (!CommonUtils.isEmpty(share_txt)) {
						share_txt += "、" + getString(R.string.and) + getString(R.string.electronic_fence) + "(";
					} else {
						share_txt += getString(R.string.electronic_fence) + "(";
					}
					for (int j = 0; j < singstr.length; j++) {
						for (int k = 0; k < efenceList.size(); k++) {
							// Fence ids with no matching bounds id add nothing, so the brackets
							// may end up empty.
							if (singstr[j].equals(efenceList.get(k).getBounds_id())) {
								share_txt += efenceList.get(k).getName() + "、";
							}
						}
					}
				}
				if (!CommonUtils.isEmpty(share_txt) && share_txt.length() > 0) {
					// Removes the trailing "、" after the last fence name, if any, before closing
					// the bracket.
					if (share_txt.endsWith("、")) {
						share_txt = share_txt.substring(0, share_txt.length() - 1);
					}
					share_txt += ")";
				}
			}
		}
		return share_txt;
	}
}
