/*
 * Lets a logged-in user pick a rescue service tag from a list and publish a rescue request with a
 * phone number and a location. Tags are requested from EmergencyLogic when the screen opens and
 * arrive in onMessageReceive as event 1. Tapping a tag opens a bottom popup whose address comes
 * from a one-shot map fix or from LocationSearchActivity. Confirming checks car, phone and
 * location, then publishes (event 3), and a successful publish chains into addMoney (event 5)
 * before the success dialog appears. The field result holds the chosen location and is read by
 * every one of these steps.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyInputParams;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.o2o.activity.EmerOrderDetActivity;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.HandleProView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键救援页面
 */
public class OnekeyEmergency extends BaseActivity implements PropertyListener {
	/**标签集合*/
	private ListView mListView;
	/**发布弹框*/
	private PopupWindow publishPop;
	/**
	 * Also read inside the item click listener to map a tapped position back to its
	 * EmyConfiguration.
	 */
	LabelAdapter adapter;
	/**进度*/
	private HandleProView proView;
	/**救援逻辑类*/
	private EmergencyLogic emergencyLogic;
	/**地址*/
	private TextView addressText;
	/**手机号码*/
	private EditText phoneEdit;
	/**地图服务*/
	private MapLocation mapLocation;
	/**标签图片*/
	private int[] label_imgs = new int[] { 
			R.drawable.emergency_label1, 
			R.drawable.emergency_label2,
			R.drawable.emergency_label3, 
			R.drawable.emergency_label4,
			R.drawable.emergency_label5, 
			R.drawable.emergency_label1,
		};
	/**
	 * Passed to startActivityForResult when the address is tapped; onActivityResult only acts on
	 * results carrying this code.
	 */
	public final int LOCATION_REQUEST_CODE = 20;
	/**选择的标签*/
	EmyConfiguration selectEmyConfiguration;
	/**当前定位的结果*/
	LocationResult result;
	/**货币类型*/
	private String currency;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLogic runs last, after the adapter exists, because its reply (event 1) is fed into
		// adapter.setData.
		initMap();
		initView();
		initLogic();
	}
	private void initView() {
		initView(R.string.one_key_emergency_title, R.layout.onekey_emergency_layout,
				new int[] {R.string.my_order_str});
		mListView = (ListView) findViewById(R.id.label_listview);
		proView = (HandleProView) findViewById(R.id.pro_view);
		proView.onCreateEmerView();
		proView.handledWhichStep(1);
		adapter = new LabelAdapter();
		mListView.setAdapter(adapter);
		// Tapping a tag requires login; otherwise the login screen opens and no tag is selected.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					// The chosen tag is kept for the whole publish flow: its price and id go into
					// the request, its price into addMoney, and its name into the success order.
					selectEmyConfiguration = (EmyConfiguration) adapter.getItem(position);
					showPublishPop();
				} else {
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		// Currency unit is read once here and later passed to addMoney after a successful publish.
		currency = Singlton.getInstance(CommonInfoManager.class).getInternationalMonetaryUnit();
	}
	private void initLogic() {
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		// Subscribes to events 1 (tag list), 3 (publish result) and 5 (add money result); the
		// listener is removed again in onDestroy.
		emergencyLogic.addListener(this, new int[] {1, 3, 5});
		// This loading dialog stays up until event 1 arrives, whether it succeeded or not.
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
		emergencyLogic.getEmergencyConf();
	}
	private void initMap() {
		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int status, LocationResult lcResult) {
				// Only a status of 0 with a non-null result is accepted; any other callback leaves
				// result untouched and does not stop the location.
				if (status == 0) {
					if (null != lcResult) {
						result = lcResult;
						if (publishPop != null && publishPop.isShowing() 
								&& addressText != null) {
							addressText.setText(lcResult.getAddress());
						}
						// Locating stops after the first good fix, so result is set once per
						// requestLocation call.
						mapLocation.locationStop();
					}
				}
			}
		});
	}
	private void showPublishPop() {
		// The popup spans the full screen width and wraps its height.
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		View view = inflater.inflate(R.layout.one_key_emergency_publish_pop, null);
		// A new view is inflated on each call; because onDismiss clears publishPop, a later call
		// normally builds a new PopupWindow around that fresh view.
		if (publishPop == null) {
			publishPop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		publishPop.setFocusable(true);
		publishPop.setOutsideTouchable(true);
		publishPop.setBackgroundDrawable(new ColorDrawable(0));
		// These input settings let the keyboard for the phone field resize the popup rather than
		// cover it.
		publishPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		publishPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		publishPop.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		/**pop控件处理事件*/
		addressText = (TextView) view.findViewById(R.id.address);
		phoneEdit = (EditText) view.findViewById(R.id.phone);
		// The phone is prefilled from the user profile each time the popup opens, so edits from an
		// earlier popup are not kept.
		phoneEdit.setText(Singlton.getInstance(UserInfoManager.class).getMobile());
		view.findViewById(R.id.add_cancle).setOnClickListener(this);
		view.findViewById(R.id.add_sure).setOnClickListener(this);
		view.findViewById(R.id.pop_bg).setOnClickListener(this);
		addressText.setOnClickListener(this);
		// Locate only when no location is known yet; otherwise reuse the address from the last fix
		// or search.
		if (result == null) {
			mapLocation.requestLocation(this);
		} else {
			addressText.setText(result.getAddress());
		}
		publishPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				publishPop = null;
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_cancle:
			if (publishPop != null) {
				publishPop.dismiss();
			}
			break;
		case R.id.add_sure:
			publishEmergency();
			break;
		case R.id.address:
			// Tapping the address opens the search screen for a manual location, which comes back
			// through onActivityResult.
			Intent mintent = new Intent(this, LocationSearchActivity.class);
			mintent.putExtra("type", "3");
			startActivityForResult(mintent, LOCATION_REQUEST_CODE);
			break;
		// Touching the popup background closes it just like cancel.
		case R.id.pop_bg:
			if (publishPop != null) {
				publishPop.dismiss();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the current location unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case LOCATION_REQUEST_CODE:
			LocationResult locationResult = (LocationResult) data.getSerializableExtra("result");
			// The searched location replaces whatever the map fix stored; the popup address is
			// refreshed only if the popup is still open.
			mapLocation.locationFinish();
			result = null;
			result = locationResult;
			if (publishPop != null && publishPop.isShowing() && addressText != null) {
				addressText.setText(locationResult.getAddress());
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 发布救援
	 */
	public void publishEmergency () {
		// Checks run in the order car, empty phone, phone format, location, and the first failure
		// shows a toast and stops; e.g. a valid phone with no fix yet shows the locating message.
		if (Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() == null 
				|| StringUtils.isEmpty(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getMine_car_id())) {
			Toast.makeText(context, getString(R.string.emergency_no_car), Toast.LENGTH_LONG).show();
			return;
		}
		String phone = phoneEdit.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(context, R.string.personal_infomation_input_phone, Toast.LENGTH_SHORT).show();
			return;
		} 
		if (!Utils.isMobileNO2Contact(phone)) {
			Toast.makeText(context, R.string.emptyPhoneNumError, Toast.LENGTH_SHORT).show();
			return;
		}
		// Coordinates are required, not just an address, because the whole result goes into the
		// request.
		if (result == null || result.getLclatlng() == null) {
			Toast.makeText(context, R.string.locating, Toast.LENGTH_SHORT).show();
			return;
		}
		EmergencyInputParams emergencyInputParams = setPublishInputParams(selectEmyConfiguration, phone);
		// This sending dialog is dismissed only on a failed publish (event 3) or when the add
		// money step answers (event 5).
		GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
		emergencyLogic.publishEmergency(emergencyInputParams);
	}
	/**
	 * @param emyConfiguration 标签
	 * @param phone 手机号码
	 */
	private EmergencyInputParams setPublishInputParams(EmyConfiguration emyConfiguration, String phone) {
		// Relies on a tag having been selected and on publishEmergency having already checked the
		// current car, so getCurrentCarCord is not null here.
		EmergencyInputParams emergencyInputParams = new EmergencyInputParams();
		emergencyInputParams.setResult(result);
		emergencyInputParams.setMobile(phone);
		// The tag price is sent as the money amount and the tag id as the configuration tag.
		emergencyInputParams.setMoney(emyConfiguration.getPrice());
		emergencyInputParams.setConfTag(emyConfiguration.getId());
		emergencyInputParams.setCarId(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getMine_car_id());
		return emergencyInputParams;
	}
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... obj) {
		// Events that arrive after the activity starts finishing are ignored, so no dialog or
		// toast is shown on a closing screen.
		if (isFinishing()) {
			return;
		}
		if (sender instanceof EmergencyLogic) {
			// obj[0] is the status text; "suc" marks success, and on success obj[1] carries the
			// payload.
			String type = (String) obj[0];
			switch (eventID) {
			case 3:
				// 发布成功后继续添加费用，进度框保持显示
				if ("suc".equals(type)) {
					EmergencyInfo info = (EmergencyInfo) obj[1];
					// The user id comes from the returned EmergencyInfo and the amount from the
					// selected tag, e.g. a price of 50 is sent as 50.0.
					emergencyLogic.addMoney(currency, info.getUser_id(), 
							(double) selectEmyConfiguration.getPrice(), "1", true);
				} else {
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(context, R.string.emergency_publish_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				GoloProgressDialog.dismissProgressDialog(context);
				if ("suc".equals(type)) {
					@SuppressWarnings("unchecked")
					List<EmyConfiguration> emyList = (List<EmyConfiguration>) obj[1];
					// On failure the list keeps whatever it held, so the screen stays empty after
					// a failed first load.
					adapter.setData(emyList);
				}
				break;
			case 5:
				GoloProgressDialog.dismissProgressDialog(context);
				if ("suc".equals(type)) {
					// Only a successful add money step closes the popup; on failure the popup
					// stays open so the user can confirm again.
					if (publishPop != null) {
						publishPop.dismiss();
					}
					showSuccessDialog();
				} else {
					Toast.makeText(context, R.string.emergency_publish_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 提示订单发布成功
	 */
	private void showSuccessDialog() {
		// The order passed to the detail screen is built locally from result, the selected tag and
		// the current time, with status "0"; nothing from the server reply is used.
		SuggestedDialog dialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int id) {
				Intent intent = new Intent(context, EmerOrderDetActivity.class);
				intent.putExtra("intentType", 12);

				OrderDetailBean localOrderBean = new OrderDetailBean();
				EmergencyOrder order = new EmergencyOrder();
				order.setAddress(result.getAddress());
				order.setCreatedTime(DateUtil.getDateTime());
				order.setLabel(selectEmyConfiguration.getName());
				localOrderBean.setStatus("0");
				localOrderBean.setEmerOrder(order);
				localOrderBean.setPrice(String.valueOf(selectEmyConfiguration.getPrice()));
				
				intent.putExtra("local", localOrderBean);
				startActivity(intent);
			}
			
			@Override
			public void onClose() {
				
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
		dialog.setTitle(R.string.one_key_emergency_publish_suc_tips);
		dialog.showSingleBtn(true);
	}
	/**标签适配器*/
	class LabelAdapter extends BaseAdapter {
		/**
		 * The adapter's own copy of the tag list; it stays null until the first setData, and the
		 * count, item and id methods treat null as empty.
		 */
		private List<EmyConfiguration> lists;
		public void setData (List<EmyConfiguration> list) {
			if (lists == null) {
				lists = new ArrayList<EmyConfiguration>();
			}
			// Clearing before addAll replaces the contents, so repeated loads never duplicate
			// tags.
			lists.clear();
			lists.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}
		@Override
		public Object getItem(int position) {
			return  lists == null ? null : lists.get(position);
		}
		@Override
		public long getItemId(int position) {
			return  lists == null ? 0 : position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder;
			EmyConfiguration emyConfiguration = lists.get(position);
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	        	convertView = inflater.inflate(R.layout.one_key_emergency_label_item, null);
	        	viewHolder.tagText = (TextView) convertView.findViewById(R.id.tag);
	        	viewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
	        	viewHolder.imageView = (ImageView) convertView.findViewById(R.id.label_image);
	        	viewHolder.tagdesText = (TextView) convertView.findViewById(R.id.tag_des);
	        	viewHolder.drive_line = convertView.findViewById(R.id.drive_line);
	        	convertView.setTag(viewHolder);
	        } else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
        	// The row position picks the drawable directly, so the first tag gets the first image,
        	// the second tag the second, and so on.
        	viewHolder.imageView.setImageResource(label_imgs[position]);
        	viewHolder.priceText.setText(StringUtils.getFormatPriceMoney(emyConfiguration.getPrice() + ""));
        	// Only the tag whose id is "3" shows the extra description line.
        	if ("3".equals(emyConfiguration.getId())) {
        		viewHolder.tagdesText.setVisibility(View.VISIBLE);
        	} else {
        		viewHolder.tagdesText.setVisibility(View.GONE);
        	}
        	viewHolder.tagText.setText(emyConfiguration.getName());
        	// The divider is hidden on the last row only; e.g. with 5 tags, position 4 gives size
        	// 5 == 4 + 1.
        	if (lists.size() == position + 1) {
        		viewHolder.drive_line.setVisibility(View.GONE);
        	} else {
        		viewHolder.drive_line.setVisibility(View.VISIBLE);
        	}
			return convertView;
		}
	}
	/**
	 * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tagText, priceText, tagdesText;
		ImageView imageView;
		View drive_line;
	}
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		// Id 0 is the single title button given in initView (the my-orders string); it opens the
		// order list with type 4 once the user is logged in.
		case 0:
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				Intent intent = new Intent(this.context, OrderListActivity.class);
				intent.putExtra("orderListType", 4);
				startActivity(intent);
			} else {
				startActivity(new Intent(this.context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// EmergencyLogic is obtained from Singlton.getInstance rather than owned by this screen,
		// so the listener added in initLogic is removed here.
		emergencyLogic.removeListener(this);
		if (mapLocation != null) {
			mapLocation.locationFinish();
			mapLocation = null;
		}
	}
}
