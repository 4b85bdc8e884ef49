/*
 * Lets the user choose which service items of a car to bind to a service shop, then sends the
 * bind, or an unbind followed by a bind, and updates the stored car record. onCreate reads the
 * intent extras and registers a listener for VehicleLogic events 20 and 21. initview loads the
 * items into an expandable list whose check states live in isSelecte, a list shared with
 * ExAdapter. The right title-bar button joins the checked item ids into items and starts the
 * request, and the listener applies the result. onDestroy removes the listener again.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.archives.model.ShopItemsEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.search.SearchShopActivity;
import com.renvenix.golo3.search.SearchShopResultActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认签约界面
 */
public class ShopBindActivity extends BaseActivity {
	/**
	 * 该车所有服务项目数据集
	 */
	private List<ShopItemsEntity> data;
	/**
	 * 机构服务编号
	 */
	private String pub_id = "";
	/**
	 * 记录复选框是否被选中的list
	 */
	private List<HashMap<Integer, Boolean>> isSelecte = new ArrayList<HashMap<Integer, Boolean>>();
	/**
	 * searila_no is the car serial sent with every request. items holds the comma-joined ids of
	 * the checked service items; it is rebuilt on each right-button click and reused by the unbind
	 * handler to send the follow-up bind.
	 */
	private String searila_no, items = "";
	/**
	 * 我的车辆编号
	 */
	private String mine_car_id = "";
	/**
	 * 机构实体
	 */
	private BaseShopEntity entity;
	/**
	 * 为"1"时不按机构查询，并默认全选服务项目
	 */
	private String flag;
	/**
	 * 车辆业务接口
	 */
	private VehicleLogic vehicleLogic;
	/**
	 * Used only to load the bindable items in initview; binding and unbinding go through
	 * vehicleLogic.
	 */
	private CarArchivesInterface carArchivesInterface;
	/**
	 * When 1, the right button first requests an unbind and binds only after event 21 reports
	 * success; 0 (the default when the extra is absent) or any other value binds directly.
	 */
	private int isUnbound;
	/**
	 * Car record that was current when the screen opened; its mine_car_id decides whether an
	 * updated record is also set as the current car.
	 */
	private CarCord currentcarcord;
	/**
	 * 可扩展列表
	 */
	private ExpandableListView listview;
	/**
	 * 列表数据适配器
	 */
	private ExAdapter exAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each extra is read only when present, so fields otherwise keep their initial values:
		// searila_no, flag and entity stay null, pub_id and mine_car_id stay empty.
		if (getIntent().hasExtra("searila_no")) {
			searila_no = getIntent().getStringExtra("searila_no");
		}
		if (getIntent().hasExtra("pub_id")) {
			pub_id = getIntent().getStringExtra("pub_id");
		}
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getStringExtra("flag");
		}
		if (getIntent().hasExtra("isUnbound")) {
			isUnbound = getIntent().getIntExtra("isUnbound", 0);
		}
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("entity")) {
			entity = (BaseShopEntity) getIntent().getSerializableExtra("entity");
		}
		carArchivesInterface = new CarArchivesInterface(this);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// 20: 绑定结果, 21: 解绑结果
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { 20, 21 });
		currentcarcord = vehicleLogic.getCurrentCarCord();
		initView(R.string.pl_select_bind_content, R.layout.shop_bind_main, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	private void initview() {
		listview = (ExpandableListView) findViewById(R.id.expandlistview);
		exAdapter = new ExAdapter(isSelecte);
		listview.setAdapter(exAdapter);
		// With flag "1" the items are queried with an empty shop id instead of pub_id, and every
		// item starts checked.
		String pubid = pub_id;
		if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
			pubid = "";
		}
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		carArchivesInterface.getShopBindItems(searila_no, pubid, new HttpResponseEntityCallBack<List<ShopItemsEntity>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, List<ShopItemsEntity> result) {
				GoloProgressDialog.dismissProgressDialog(ShopBindActivity.this);
				// Only code 0 loads data; any other code just shows an error toast and leaves data
				// null, so the right button then does nothing.
				if (code == 0) {
					data = result;
					// One map per group, added in the same order as data, so isSelecte index i
					// always refers to data group i; a group without items gets a null entry to
					// keep that alignment.
					for (int i = 0; i < data.size(); i++) {
						List<CarNoticEntity> con = data.get(i).getItems();
						HashMap<Integer, Boolean> has = null;
						if (con != null && con.size() > 0) {
							has = new HashMap<Integer, Boolean>();
							// flag "1" checks every item; otherwise an item starts checked only
							// when its value is 1. Example: values 1, 0, 1 give {0:true, 1:false,
							// 2:true}.
							if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
								for (int j = 0; j < con.size(); j++) {
									has.put(j, true);
								}
							} else {
								for (int j = 0; j < con.size(); j++) {
									if (con.get(j).getValue() == 1) {
										has.put(j, true);
									} else {
										has.put(j, false);
									}
								}
							}
						}
						isSelecte.add(has);
					}
					exAdapter.notifyDataSetChanged();
					// Every group is expanded so all items are visible once loaded.
					int groupCount = listview.getCount();
					for (int i = 0; i < groupCount; i++) {
						listview.expandGroup(i);
					}
				} else {
					Toast.makeText(ShopBindActivity.this, R.string.busi_order_detail_get_data_err, 1000).show();
				}
			}
		});
	}

	/**
	 * 发起绑定请求
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Does nothing until items have loaded. Walks groups and children in order and appends
		// each checked child's item id plus a comma; groups with null items are skipped, and empty
		// groups have no children to look up.
		if (data != null && data.size() > 0) {
			items = "";
			for (int i = 0; i < data.size(); i++) {
				List<CarNoticEntity> con = data.get(i).getItems();
				if (con == null) {
					continue;
				}
				for (int j = 0; j < con.size(); j++) {
					if (isSelecte.get(i).get(j)) {
						items = items + con.get(j).getItemId() + ",";
					}
				}
			}
			// Drops the trailing comma. Example: checked ids 12 and 15 give "12,15," and then
			// "12,15".
			if (!CommonUtils.isEmpty(items) && items.length() > 0) {
				items = items.substring(0, items.length() - 1);
			}
			// In unbind mode the unbind is requested only for a non-empty selection; the 21 handler
			// sends whatever items holds.
			if (isUnbound == 1 && !CommonUtils.isEmpty(items)) {
				vehicleLogic.unbindMaintenanceEnterprise(searila_no);
			} else if (!CommonUtils.isEmpty(items)) {
				// This dialog is dismissed by the event 20 handler.
				GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
				vehicleLogic.ShopBind(searila_no, pub_id, items);
			} else {
				// Nothing checked: no request is sent and the user is asked to choose content.
				Toast.makeText(this, getString(R.string.select_bind_content), 1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}

	/**
	 * Both branches first dismiss the progress dialog shown before the request.
	 */
	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
				case 20:
					GoloProgressDialog.dismissProgressDialog(ShopBindActivity.this);
					int code = event.getStatusCode();
					switch (code) {
						// Only bind status 1 is acted on; any other status leaves the screen open.
						case 1:

							// Without a mine_car_id only this screen is closed. With one, the shop
							// entity is stored in the local shops table, any bound-shop or search
							// screens still open are finished through their static references, and
							// MyBoundBusinessmanActivity is started with the same extras.
							if (!CommonUtils.isEmpty(mine_car_id)) {
								DaoMaster.getInstance().getSession().getShopsDao().insert(entity);
								if (MyBoundBusinessmanActivity.myBoundBusinessmanActivity != null) {
									GoloActivityManager.create().finishActivity(MyBoundBusinessmanActivity.myBoundBusinessmanActivity);
								}
								if (SearchShopActivity.searchShopActivity != null) {
									GoloActivityManager.create().finishActivity(SearchShopActivity.searchShopActivity);
								}
								if (SearchShopResultActivity.searchShopResultActivity != null) {
									GoloActivityManager.create().finishActivity(SearchShopResultActivity.searchShopResultActivity);
								}
								CarCord carcord = null;
								if (vehicleLogic != null) {
									carcord = vehicleLogic.queryCarBySerialNo(searila_no);
								}
								// The stored car record takes the shop's name, id, phone,
								// signature and face url and is saved; it also becomes the current
								// car when its mine_car_id matches the car current at launch.
								if (carcord != null) {
									carcord.setPub_name(entity.getShop_name());
									carcord.setPub_id(entity.getShop_id());
									carcord.setPub_contact_phone(entity.getShop_phone());
									carcord.setPub_signature(entity.getShop_signature());
									carcord.setPub_url(entity.getShop_face_url());
									vehicleLogic.updateCarCarArchiveSql(carcord);
									if (currentcarcord.getMine_car_id().equals(carcord.getMine_car_id())) {
										vehicleLogic.setCurrentCar(carcord);
									}
								}
								Intent bound = new Intent(ShopBindActivity.this, MyBoundBusinessmanActivity.class);
								bound.putExtra("pub_id", pub_id);
								bound.putExtra("mine_car_id", mine_car_id);
								bound.putExtra("searila_no", searila_no);
								bound.putExtra("entity", entity);
								startActivity(bound);
							}
							// Runs for every status-1 bind, with or without mine_car_id.
							GoloActivityManager.create().finishActivity(ShopBindActivity.class);
							break;
					}
					break;
				case 21:
					GoloProgressDialog.dismissProgressDialog(ShopBindActivity.this);
					// A result of "365" only shows the car_unbind_bus_years_no message in unbind
					// mode; the status code is not checked and no bind follows.
					if (event.getResult().equals("365")) {
						if (isUnbound == 1) {
							Toast.makeText(ShopBindActivity.this, getString(R.string.car_unbind_bus_years_no), Toast.LENGTH_LONG).show();
						}
					} else {
						code = event.getStatusCode();
						switch (code) {
							case 1:
								// A successful unbind clears the shop fields of the stored car
								// record and saves it, then sends the bind with the items
								// collected by rightClick, so the event 20 handler finishes the
								// flow.
								if (isUnbound == 1) {
									CarCord carcord = null;
									if (vehicleLogic != null) {
										carcord = vehicleLogic.queryCarBySerialNo(searila_no);
									}
									if (carcord != null) {
										carcord.setPub_name("");
										carcord.setPub_id("");
										carcord.setPub_contact_phone("");
										carcord.setPub_signature("");
										carcord.setPub_url("");
										vehicleLogic.updateCarCarArchiveSql(carcord);
										if (currentcarcord.getMine_car_id().equals(carcord.getMine_car_id())) {
											vehicleLogic.setCurrentCar(carcord);
										}
									}
									/** 发起签约请求 */
									GoloProgressDialog.showProgressDialog(context, getString(com.renvenix.golo3.map.R.string.string_sending));
									vehicleLogic.ShopBind(searila_no, pub_id, items);
								}
								break;
							// Status 0 and 2 both show the unbind-failed message; other statuses
							// do nothing.
							case 0:
								if (isUnbound == 1) {
									Toast.makeText(ShopBindActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
								}
								break;
							case 2:
								if (isUnbound == 1) {
									Toast.makeText(ShopBindActivity.this, getString(R.string.car_unbind_bus_fail), Toast.LENGTH_LONG).show();
								}
								break;
						}
					}
					break;
			}
		}
	};

	/**
	 * Views of one group row: the name, a sort_key label that is hidden here, and the expand-state
	 * icon.
	 */
	class ViewHolder// 定义ExpandableListView的组的元素
	{
		TextView groupName;// 当前组名称
		TextView sort_key;
		ImageView groupview;
	}

	/**
	 * ExpandableListView填充数据适配器
	 * 
	 * 
	 */
	class ExAdapter extends BaseExpandableListAdapter {

		/**
		 * Same list object as the activity's isSelecte, so toggles made here are what rightClick
		 * reads, and entries added after loading appear on notifyDataSetChanged.
		 */
		private List<HashMap<Integer, Boolean>> isSelected;

		public ExAdapter(List<HashMap<Integer, Boolean>> isSelected) {
			this.isSelected = isSelected;
		}

		// 得到子项数据
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getItems().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child and group ids are just their positions.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 before loading or for a group without items, so getChild and getChildView
			// are never asked for children of such a group.
			return (data == null || data.get(groupPosition).getItems() == null || data.get(groupPosition).getItems().isEmpty())
					? 0 : data.get(groupPosition).getItems().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// 0 until the load callback sets data.
			return (data == null || data.isEmpty()) ? 0 : data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// 填充组视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vehicle_select_brand_new_item, null);
				viewHolder.sort_key = (TextView) convertView.findViewById(R.id.sort_key);
				viewHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
				viewHolder.groupview = (ImageView) convertView.findViewById(R.id.groupview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.sort_key.setVisibility(View.GONE);
			viewHolder.groupview.setVisibility(View.VISIBLE);
			// Close icon while the group is expanded, open icon while it is collapsed.
			viewHolder.groupview.setBackgroundResource(R.drawable.close);
			if (!isExpanded) {
				viewHolder.groupview.setBackgroundResource(R.drawable.open);
			}
			viewHolder.groupName.setText(data.get(groupPosition).getTypeName());
			return convertView;
		}

		class ViewChildHolder {
			TextView textTitle;
			CheckBox cbox;
		}

		// 填充子视图
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
			final ViewChildHolder holder;// 声明Viewholder对象
			// Reuses the holder of a recycled row when one is given, else inflates shop_bind_items
			// and tags it with a new holder.
			if (convertView == null) {
				holder = new ViewChildHolder();// 创建Viewholder对象
				convertView = inflater.inflate(R.layout.shop_bind_items, null);// 得到每个child的布局
				// 找到每个元素在child布局中的索引
				holder.textTitle = (TextView) convertView.findViewById(R.id.shop_chlid_name);
				holder.cbox = (CheckBox) convertView.findViewById(R.id.shop_chlid_cbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();// 获取元素
			}
			// 设置子项元素中各个控件的值
			holder.textTitle.setText(data.get(groupPosition).getItems().get(childPosition).getItemName());
			// A group without a map, or a child without an entry, shows the box unchecked.
			if (isSelected != null && isSelected.get(groupPosition) != null && isSelected.get(groupPosition).get(childPosition) != null) {
				holder.cbox.setChecked(isSelected.get(groupPosition).get(childPosition));
			} else {
				holder.cbox.setChecked(false);
			}
			// A new listener is set on every bind so it captures this row's current positions; a
			// recycled row would otherwise toggle the item it showed before.
			holder.cbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HashMap<Integer, Boolean> map = isSelected.get(groupPosition);
					// Flips the stored state and mirrors it on the box, so the map stays the state
					// that rightClick reads.
					map.put(childPosition, !map.get(childPosition));
					isSelected.set(groupPosition, map);
					holder.cbox.setChecked(map.get(childPosition));
				}
			});
			return convertView;
		}
	}

}
