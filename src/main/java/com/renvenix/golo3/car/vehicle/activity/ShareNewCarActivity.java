/*
 * Lists the vehicles shared with one friend and lets the user remove a share or pick an unshared
 * vehicle to share with that friend. The field Flag switches the screen between two modes: 0 shows
 * cars shared with the friend, each with a delete button, and 1 shows the user's own unshared cars
 * with single-choice checkboxes. getShareCar and getSelctCar rebuild carCordList in place for each
 * mode, and the inner Adapter draws from it. Choosing a car opens ShareToWhoActivity with the car
 * and any existing ShareData for the friend. When the vehicle logic fires event 35 with a
 * ShareData, the car's fences are fetched, the share is merged and saved through updataSql, and
 * the friend gets a text notice; a delete unbinds on the server, notifies the friend and saves the
 * shorter list.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 汽车分享需要将朋友ID传递到下一个页面
 * 
 */
public class ShareNewCarActivity extends BaseActivity {

	private VehicleLogic vehicleLogic;
	private ListView shListview;
	private Adapter adapter;
	private FinalBitmap bitmap;
	private CarArchivesInterface carArchivesInterface;
	/**
	 * Id of the friend whose shares are shown; each ShareData's sharer id is compared against it.
	 */
	private String friend_id;
	private String friend_name;
	/**
	 * Rows the adapter shows. It is cleared and refilled rather than replaced, so the adapter
	 * always reads the same list object.
	 */
	private List<CarCord> carCordList = new ArrayList<CarCord>();
	/**
	 * Row whose share list updataSql saves; set by the checked row in rightClick or by a row's
	 * delete button.
	 */
	private int mposition = 0;
	// flag=0分享车辆状态，flag=1新添加分享车辆状态 标志位
	private int Flag = 0;
	/**
	 * Share list of the car last chosen; sendMessage merges the new ShareData into it.
	 */
	private List<ShareData> shareDatalist;
	/**
	 * The friend's ShareData on the car confirmed in rightClick, passed on to ShareToWhoActivity.
	 */
	private ShareData shareDatatime;
	/**
	 * One flag per row in select mode, kept the same length and order as carCordList.
	 */
	private List<Boolean> isselect = new ArrayList<Boolean>();

	/**
	 * Fences of the car last fetched, used by itemsStr to turn fence ids into names.
	 */
	private List<EFence> efenceList = new ArrayList<EFence>();
	/**
	 * Row read by the event-35 handler to get the plate and serial number for the fence request.
	 */
	private int mindex = 0;
	// 车辆分享删除处理
	private int flage = -1;
	private int shareDatalistposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		carArchivesInterface = new CarArchivesInterface(this);
		// Both extras are optional and the fields stay unset when they are absent.
		if (getIntent().hasExtra("friend_id")) {
			friend_id = getIntent().getStringExtra("friend_id");
		}
		if (getIntent().hasExtra("friend_name")) {
			friend_name = getIntent().getStringExtra("friend_name");
		}
		bitmap = new FinalBitmap(this);
		// Listens for events 34 and 35 from the shared vehicle logic; onDestroy removes the
		// listener.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 34, 35 });
		initView(R.string.share_car, R.layout.share_car_main, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		// Must run after the layout is set, because it looks up the list view in it.
		initview();
	}

	private void initview() {
		shListview = (ListView) findViewById(R.id.share_listview);
		adapter = new Adapter();
		shListview.setAdapter(adapter);
		// Fills the list in shared mode before any click can arrive.
		getShareCar();
		shListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// Row clicks only act in shared mode; in select mode a car is picked with the
				// checkboxes and confirmed from the title bar.
				if (Flag == 0) {
					// This local hides the field of the same name, so the field keeps its value
					// from rightClick.
					ShareData shareDatatime = null;
					if (carCordList != null && carCordList.size() >= 0) {
						CarCord carcord = (CarCord) parent.getItemAtPosition(position);
						shareDatalist = carcord.getShareDataList();
						if (!CommonUtils.isEmpty(carcord.getSerial_no())) {
							if (shareDatalist != null && shareDatalist.size() > 0) {
								if (shareDatalist != null
										&& shareDatalist.size() > 0) {
									// If the friend appears more than once in the car's list, the
									// last matching entry is the one passed on.
									for (int j = 0; j < shareDatalist.size(); j++) {
										if (friend_id.equals(shareDatalist.get(j)
												.getSharer_id())) {
											shareDatatime = shareDatalist.get(j);
										}
									}
								}
							}
						}
					}
					Intent remindwho = new Intent(ShareNewCarActivity.this,
							ShareToWhoActivity.class);
					remindwho.putExtra("friend_id", friend_id);
					remindwho.putExtra("friend_name", friend_name);
					remindwho.putExtra("mine_car_id", carCordList.get(position)
							.getMine_car_id());
					remindwho
							.putExtra("serial_no", carCordList.get(position).getSerial_no());
					// The "flag" extra is sent only from this path, not from the confirm path in
					// rightClick.
					remindwho.putExtra("flag", "1");
					if (shareDatatime != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("sharer_data", shareDatatime);
						remindwho.putExtras(bundle);
					}
					ShareNewCarActivity.this.startActivity(remindwho);
				}
			}
		});
	}
	
	@SuppressWarnings("static-access")
	private void getShareCar(){
		// 分享车辆列表获取
		if (carCordList != null && carCordList.size() > 0) {
			carCordList.clear();
		}
		Flag = 0;
		List<CarCord> list = vehicleLogic.getcarCordList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				List<ShareData> shareData = list.get(i)
						.getShareDataList();
				String share_data = list.get(i).getSharer_data();
				// When a car has its raw sharer_data string but no parsed list, the string is
				// parsed, stored on the car and saved. If the car is also the current car, the
				// current car is replaced so both copies match.
				if ((shareData == null || shareData.size() <= 0)
						&& share_data != null) {
					shareData = vehicleLogic
							.convertCarShareData(share_data);
					list.get(i).setShareDataList(
							shareData);
					vehicleLogic.updateCarCarArchiveSql(list.get(i));
					if (list
							.get(i)
							.getMine_car_id()
							.equals(vehicleLogic.getCurrentCarCord()
									.getMine_car_id())) {
						// 更新數據
						vehicleLogic.setCurrentCar(list.get(i));
					}
				}
				String serialno = list.get(i).getSerial_no();
				// Cars with an empty serial number are never listed.
				if (CommonUtils.isEmpty(serialno)) {
				} else {
					if (shareData != null && shareData.size() > 0) {
						// Serial numbers beginning with either of these five-character prefixes
						// are left out.
						if (!"96749".equals(serialno.substring(0, 5))
								&& !"96689".equals(serialno.substring(0, 5))) {
							if (shareData != null && shareData.size() > 0) {
								// The car is added once for each entry naming the friend, so a car
								// listing the friend twice shows as two rows.
								for (int j = 0; j < shareData.size(); j++) {
									if (friend_id.equals(shareData.get(j)
											.getSharer_id())) {
										carCordList.add(list.get(i));
									}
								}
							}
						}
					}
				}
			}
		}
		// With rows to show, the add icon and the share title are restored and the empty view is
		// hidden. Otherwise the empty view is shown, and tapping it opens select mode through
		// visNoData.
		if (carCordList != null && carCordList.size() > 0) {
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			String title = getString(R.string.share_car);
			setTitle(title);
			Flag = 0;
			goneNoDataView();
			adapter.notifyDataSetChanged();
		} else {
			visNoData(R.string.no_share_car, R.string.vehicle_immediately_add);
		}
	}

	@SuppressWarnings("static-access")
	private void getSelctCar() {
		// 可新添加分享的车辆列表获取
		if (carCordList != null && carCordList.size() > 0) {
			carCordList.clear();
		}
		if (isselect != null && isselect.size() > 0) {
			// Cleared together with carCordList so the two lists stay the same length.
			isselect.clear();
		}
		Flag = 1;
		List<CarCord> list = vehicleLogic.getcarCordList();
		// 去除包含的已分享的车辆
		if (list != null && list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				// Counts the entries on this car that name the friend; a count above zero means
				// the car is already shared with them.
				int index = 0;
				List<ShareData> shareData = list.get(j)
						.getShareDataList();
				String serialno = list.get(j).getSerial_no();
				if (!CommonUtils.isEmpty(serialno)) {
					if (shareData != null && shareData.size() > 0) {
						if (!"96749".equals(serialno.substring(0, 5))
								&& !"96689".equals(serialno.substring(0, 5))) {
							if (shareData != null && shareData.size() > 0) {
								for (int k = 0; k < shareData.size(); k++) {
									if (friend_id.equals(shareData.get(k)
											.getSharer_id())) {
										index++;
									}
								}
							}
						}
					}
				}
				if (!CommonUtils.isEmpty(serialno)) {
					// A car qualifies only if its belong value is "0", the friend has no entry on
					// it, and its serial number has neither excluded prefix.
					if ("0".equals(list.get(j).getBelong())) {
						if (index <= 0) {
							if (!"96749".equals(serialno.substring(0, 5))
									&& !"96689".equals(serialno.substring(0, 5))) {
								carCordList.add(list.get(j));
							}
						}
					}
				}
			}
		}
		if (carCordList != null && carCordList.size() > 0) {
			for (int i = 0; i < carCordList.size(); i++) {
				// One unchecked flag per row, so a row's position indexes both lists.
				isselect.add(false);
			}
			goneNoDataView();
			adapter.notifyDataSetChanged();
		} else {
			// No click text is given here, so the empty view in select mode has no action label.
			visNoData(R.string.no_share_car_two, null);
		}
	}
	
	@Override
	protected void leftClick() {
		// In shared mode, back closes the screen; in select mode it returns to the shared list.
		if (Flag == 0)
			GoloActivityManager.create().finishActivity(this);
		else {
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
			String title = getString(R.string.share_car);
			setTitle(title);
			getShareCar();
			Flag = 0;
		}
	}

	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// In shared mode the right button opens select mode and shows the confirm icon. In select
		// mode it confirms the checked car.
		if (Flag == 0) {
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
			String title = getString(R.string.new_add_share_car);
			setTitle(title);
			getSelctCar();
			Flag = 1;
		} else {
			if (carCordList != null && carCordList.size() > 0) {
				if (shareDatalist != null && shareDatalist.size() > 0) {
					// Clears the previous choice so an earlier car's share data is not passed on.
					shareDatalist = null;
				}
				if (shareDatatime != null) {
					shareDatatime = null;
				}
				CarCord carCord = null;
				if (carCordList != null && carCordList.size() >= 0) {
					// Finds the checked row. mindex and mposition remember it for the event-35
					// handler and for updataSql.
					for (int i = 0; i < carCordList.size(); i++) {
						if (isselect != null && isselect.size() > 0) {
							if (isselect.get(i)) {
								carCord = carCordList.get(i);
								mindex = i;
								mposition = i;
								shareDatalist = carCordList.get(i).getShareDataList();
								if (!CommonUtils
										.isEmpty(carCordList.get(i).getSerial_no())) {
									if (shareDatalist != null
											&& shareDatalist.size() > 0) {
										if (shareDatalist != null
												&& shareDatalist.size() > 0) {
											// Finds the friend's entry on the checked car; if
											// there are several, the last one wins.
											for (int j = 0; j < shareDatalist.size(); j++) {
												if (friend_id.equals(shareDatalist
														.get(j).getSharer_id())) {
													shareDatatime = shareDatalist
															.get(j);
													shareDatalistposition = j;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// No checked row leaves carCord null, and a toast asks the user to pick a car.
				if (carCord != null) {
					Intent remindwho = new Intent(ShareNewCarActivity.this,
							ShareToWhoActivity.class);
					remindwho.putExtra("friend_id", friend_id);
					remindwho.putExtra("friend_name", friend_name);
					remindwho.putExtra("mine_car_id", carCord.getMine_car_id());
					remindwho.putExtra("serial_no", carCord.getSerial_no());
					if (shareDatatime != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("sharer_data", shareDatatime);
						remindwho.putExtras(bundle);
					}
					ShareNewCarActivity.this.startActivity(remindwho);
				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ShareNewCarActivity.this, R.string.pl_select_car, 0)
							.show();
				}
			}
		}
	}

	/**
	 * Reads carCordList and Flag each time a row is drawn, so a mode change only needs
	 * notifyDataSetChanged.
	 */
	class Adapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return carCordList != null && carCordList.size() > 0 ? carCordList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return carCordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views and keeps their child views in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_new_car_items, parent,
						false);
				holder = new ViewHolder();
				holder.carhead = (ImageView) convertView
						.findViewById(R.id.car_vehicle_group_mark);
				holder.carplate = (TextView) convertView
						.findViewById(R.id.car_vehicle_group_plate_number);
				holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.car_vehicle_group_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the car's logo from its URL, or the default car image when it has no URL.
			if (!CommonUtils.isEmpty(carCordList.get(position).getLogo_url())) {
				bitmap.display(holder.carhead, carCordList.get(position).getLogo_url());
			} else {
				holder.carhead
						.setImageResource(com.renvenix.golo3.map.R.drawable.vehicle_car_default);
			}
			holder.carplate.setText(carCordList.get(position).getMine_car_plate_num());
			// The listener is attached again on every bind so it holds this row's position.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final NormalDialog dialog = new NormalDialog(context, null,
							context.getString(R.string.delete_car_share),
							context.getString(R.string.gre_cancel),
							context.getString(R.string.maintenance_record_ok));
					dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
						@Override
						public void rightClick() {
							dialog.dismiss();
							// Set before the request so that updataSql, run on success, saves this
							// car and removes its row.
							mposition = position;
							flage = position;
							carArchivesInterface.unbindCarFromFriends(
									carCordList.get(position).getMine_car_id(),
									friend_id,
									carCordList.get(position).getSerial_no(),
									new HttpResponseCallBack() {
										@Override
										public void onResponse(int stateCode,
												int cmdCode, int code, String msg) {
											// Code 0 means the unbind worked. Every entry naming
											// the friend is removed and a notice is sent for each
											// one. j-- makes the loop look again at the index the
											// next element moved into.
											if (code == 0) {
												List<ShareData> shareData = carCordList
														.get(position).getShareDataList();
												for (int j = 0; j < shareData.size(); j++) {
													if (friend_id.equals(shareData.get(j)
															.getSharer_id())) {
														List<String> useridList = new ArrayList<String>();
														useridList.add(shareData.get(j)
																.getSharer_id());
														String Text = getString(R.string.share_to_car_me)
																+ getString(R.string.share_to_delete)
																+ carCordList
																		.get(position)
																		.getMine_car_plate_num()
																+ getString(R.string.share_to_you_delete);
														try {
															new SendMessageTask()
																	.sendNotiTextMessage(
																			useridList,
																			Text.toString(),
																			new SendTask.Callback() {
																				@Override
																				public void sendSuccessfully() {
																				}
																				@Override
																				public void sendFailed() {
																				}
																			});
														} catch (Exception e) {
															e.printStackTrace();
														}
														shareData.remove(j);
														j--;
													}
												}
												// updataSql saves the shorter list and, because
												// flage is set, removes the row and resets flage.
												adapter.notifyDataSetChanged();
												updataSql();
											} else {
												Toast.makeText(
														context,
														getString(R.string.car_delete_fail),
														1000).show();
											}
										}
									});
						}

						@Override
						public void leftClick() {
							dialog.dismiss();
						}

					});
				}
			});
			// Makes the checkboxes single-choice: every flag is cleared, the clicked row's flag is
			// set, and the list is redrawn.
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isselect != null && isselect.size() > 0) {
						for (int i = 0; i < isselect.size(); i++) {
							isselect.set(i, false);
						}
						isselect.set(position, true);
						holder.checkbox.setChecked(isselect.get(position));
						adapter.notifyDataSetChanged();
					}
				}
			});
			// Both controls start hidden, then the mode shows exactly one of them.
			holder.checkbox.setVisibility(View.GONE);
			holder.delete.setVisibility(View.GONE);
			if (Flag == 0) {
				holder.checkbox.setVisibility(View.GONE);
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				if (isselect != null && isselect.size() > 0) {
					holder.checkbox.setChecked(isselect.get(position));
				}
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView carhead;
			TextView carplate;
			Button delete;
			CheckBox checkbox;
		}
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
			case 34:
				// Event 34 does nothing for any status code.
				int statusCode = event.getStatusCode();
				switch (statusCode) {
				default:
					break;
				}
				break;
			case 35:
				// Event 35 carries the new ShareData. The fences of the car chosen in rightClick
				// are fetched, and sendMessage runs when they arrive.
				ShareData shareData = (ShareData) event.getResult();
				getEfence(carCordList.get(mindex).getMine_car_plate_num(), carCordList
						.get(mindex).getSerial_no(), shareData);
				break;
			}
		}
	};

	/**
	 * The click texts are passed as varargs. Tapping the empty view opens select mode, and
	 * getSelctCar sets Flag to 1.
	 */
	private void visNoData(int noDataTishiResId, int... noDataClickResId) {
		showNodataView(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
				String title = getString(R.string.new_add_share_car);
				setTitle(title);
				getSelctCar();
			}
		}, noDataTishiResId, noDataClickResId);
	}

	private void sendMessage(String mine_car_plate_num, ShareData shareData) {
		if (shareData != null) {
			int index = 0;
			// A chosen car with no share list gets a new one attached at mposition, so updataSql
			// saves the new entry.
			if (shareDatalist == null) {
				shareDatalist = new ArrayList<ShareData>();
				carCordList.get(mposition).setShareDataList(shareDatalist);
			}
			// Entries with the same sharer id are replaced by the new ShareData; if none match, it
			// is appended.
			for (int i = 0; i < shareDatalist.size(); i++) {
				if (shareDatalist.get(i).getSharer_id()
						.equals(shareData.getSharer_id())) {
					index++;
					shareDatalist.set(i, shareData);
					adapter.notifyDataSetChanged();
				}
			}
			if (index <= 0) {
				shareDatalist.add(shareData);
			}
			// Saves the car, then rebuilds the shared-mode list, which also sets Flag back to 0.
			updataSql();
			getShareCar();
			List<String> useridList = new ArrayList<String>();
			useridList.add(shareData.getSharer_id());
			// The notice is built from string resources, the plate number and the readable list of
			// shared items from itemsStr.
			String Text = getString(R.string.share_to_car_me)
					+ getString(R.string.share_to_car)
					+ mine_car_plate_num
					+ getString(R.string.share_to_de)
					+ itemsStr(shareData.getShare_item(), shareData.getShare_fence())
					+ getString(R.string.share_to_you);
			// Send results are ignored, and any exception is only printed.
			try {
				new SendMessageTask().sendNotiTextMessage(useridList, Text.toString(),
						new SendTask.Callback() {
							@Override
							public void sendSuccessfully() {
							}
							@Override
							public void sendFailed() {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getEfence(final String mine_car_plate_num, String serial_no,
			final ShareData shareData) {
		// 获取电子围栏列表
		if (!CommonUtils.isEmpty(serial_no)) {
			new EfenceInterface(this).geEFenceListFromServer(serial_no, null,
					new HttpResponseEntityCallBack<List<EFence>>() {
						@Override
						public void onResponse(int stateCode, int cmdCode, int code,
								String msg, List<EFence> result) {
							// A failed fence request still sends the message with the previous
							// efenceList. An empty result keeps the previous efenceList.
							if (code == 0) {
								if (result != null && result.size() > 0) {
									efenceList = result;
								}
							}
							sendMessage(mine_car_plate_num, shareData);
						}
					});
		}
	}

	private void updataSql() {
		// Writes the share list of row mposition back to the car as a JSON array string and saves
		// it.
		List<ShareData> shareData = carCordList.get(mposition).getShareDataList();
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		try {
			// One JSONObject is reused; put overwrites the same three keys, so each toString gives
			// the current entry. For two entries the result is "[{...},{...}]", and for none it is
			// "[]".
			JSONObject object = new JSONObject();
			if (shareData != null && shareData.size() > 0) {
				for (int j = 0; j < shareData.size(); j++) {
					object.put("sharer_id", shareData.get(j).getSharer_id());
					object.put("share_item", shareData.get(j).getShare_item());
					object.put("share_fence", shareData.get(j).getShare_fence());
					buffer.append(object.toString()).append(",");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 只去掉末尾多余的逗号，空列表保留 "["
		if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		buffer.append("]");
		CarCord carCord = carCordList.get(mposition);
		carCord.setShareDataList(shareData);
		carCord.setSharer_data(buffer.toString());
		vehicleLogic.updateCarCarArchiveSql(carCord);
		// If the saved car is the current car, the current car is replaced so both copies match.
		if (carCordList .get(mposition).getMine_car_id().equals(vehicleLogic.getCurrentCarCord().getMine_car_id())) {
			// 更新数据
			vehicleLogic.setCurrentCar(carCord);
		}
		// Only the delete path sets flage, so only a delete removes the row here.
		if (flage != -1) {
			carCordList.remove(mposition);
			flage = -1;
			adapter.notifyDataSetChanged();
		}
		// When the last row is gone, the shared-mode empty view is shown.
		if (carCordList != null && carCordList.size() > 0) {
		} else {
			visNoData(R.string.no_share_car, R.string.vehicle_immediately_add);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like leftClick: it closes the screen in shared mode and otherwise returns to
		// the shared list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Flag == 0) {
				GoloActivityManager.create().finishActivity(this);
			} else {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
				String title = getString(R.string.share_car);
				setTitle(title);
				getShareCar();
				Flag = 0;
			}
		}
		// Returns true for every key, so keys other than back are also reported as handled.
		return true;
	}

	/**
	 * Builds readable text from a comma-separated list of item codes and a list of fence ids. For
	 * example, items "1,3" and fence "7", where fence 7 is named A, give
	 * "<path>、<report>、<and><electronic fence>(A)".
	 */
	private String itemsStr(String share_item, String share_fence) {
		String str = "";
		if (!CommonUtils.isEmpty(share_item)) {
			String[] singstr = share_item.split(",");
			if (singstr != null && singstr.length > 0) {
				for (int i = 0; i < singstr.length; i++) {
					// Codes "1" to "8" map to string resources, each followed by "、"; other codes
					// are skipped.
					if (singstr[i].equals("1")) {
						str = str + getString(R.string.car_share_path) + "、";
					} else if (singstr[i].equals("2")) {
						str = str + getString(R.string.car_share_trip) + "、";
					} else if (singstr[i].equals("3")) {
						str = str + getString(R.string.car_share_report) + "、";
					} else if (singstr[i].equals("4")) {
						str = str + getString(R.string.car_share_warn_fault) + "、";
					} else if (singstr[i].equals("5")) {
						str = str + getString(R.string.car_share_warn_burgle) + "、";
					} else if (singstr[i].equals("6")) {
						str = str + getString(R.string.drive) + "、";
					} else if (singstr[i].equals("7")) {
						str = str + getString(R.string.car_share_warn_safety) + "、";
					} else if (singstr[i].equals("8")) {
						str = str + getString(R.string.car_share_warn_daily) + "、";
					}
				}
				if (!CommonUtils.isEmpty(str) && str.length() > 0) {
					// Removes the separator after the last item.
					str = str.substring(0, str.length() - 1);
				}
			}
		}
		if (!CommonUtils.isEmpty(share_fence)) {
			// Fence names appear only when the fence list for this car has loaded and is not
			// empty.
			if (efenceList != null && efenceList.size() > 0) {
				String[] singstr = share_fence.split(",");
				if (singstr != null && singstr.length > 0) {
					if (!CommonUtils.isEmpty(str)) {
						str = str + "、" + getString(R.string.and)
								+ getString(R.string.electronic_fence) + "(";
					} else {
						str = str + getString(R.string.electronic_fence) + "(";
					}
					for (int i = 0; i < singstr.length; i++) {
						for (int j = 0; j < efenceList.size(); j++) {
							// Each fence id is matched against efenceList by bounds id; ids with
							// no match add nothing.
							if (singstr[i].equals(efenceList.get(j).getBounds_id())) {
								str = str + efenceList.get(j).getName() + "、";
							}
						}
					}
				}
				// Removes the trailing separator and closes the bracket; with no matching fence
				// the text ends in "()".
				if (!CommonUtils.isEmpty(str) && str.length() > 0) {
					if (str.endsWith("、")) {
						str = str.substring(0, str.length() - 1);
					}
					str = str + ")";
				}
			}
		}
		return str;
	}
}
