/*
 * Shows nearby emergency rescue requests on a map and lets a technician grab one. onCreate starts
 * locating and registers a listener with EmergencyLogic. The first successful fix stores mResult
 * and requests the list. Event 4 stores the list in emergencyMy and draws one marker per element.
 * Tapping a marker indexes into emergencyMy and opens a popup whose grab button sends the
 * technician's coordinates. Event 6 clears the map, asks for the list again and then either offers
 * to call the returned number or shows a toast. onDestroy sets isFinish and removes the listener.
 */
package com.renvenix.technician.golo3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.map.model.ReceiverEmergency;
import com.renvenix.golo3.map.activity.EmergencyActivity;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeEmergencyMapActivity extends GoloMapBaseActivity
		implements GoloMarkerClickListener {
	private Context mContext;
	/** 地图覆盖物 **/
	private View mapOverlay;
	/** 紧急救援persenter */
	private EmergencyLogic emergencyLogic;
	/** 定位数据 **/
	private LocationResult mResult;
	/** 救援请求当前页 **/
	private int page = 1;
	/** 救援请求每页大小 **/
	private int size = 100;
	/**
	 * Last list delivered by event 4; null until the first successful load, and marker clicks
	 * index into it in the order drawTechAndRepair walked it.
	 */
	private List<EmergencyMy> emergencyMy;
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig config;
	private FrameLayout personinformation;
	/** 额外的窗口 **/
	private PopupWindow popupWindow;
	/**
	 * Set in onDestroy so a drawTechAndRepair loop still running stops adding markers.
	 */
	private boolean isFinish = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		addSubContentView(getString(R.string.technician_emergency),
				R.layout.technician_emergency_map_layout, R.string.list_model);
		personinformation = (FrameLayout) findViewById(R.id.personinformation);
		setLocationEnable(true);
		// The location callback is set before requestLocation so that the first result reaches
		// onLocationResult.
		initListener();
		// The dialog stays up until a fix, or a failed one, dismisses it in onLocationResult.
		GoloProgressDialog.showProgressDialog(mContext, R.string.locating);
		requestLocation();
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		// 4:获取救援列表，6:抢单
		emergencyLogic.addListener(listener, new int[] { 4, 6 });
		mMapManager.setGoloMarkerClickListener(this);
		// One overlay view is inflated once and relabelled for every marker in drawTechAndRepair.
		mapOverlay = getLayoutInflater().inflate(R.layout.technician_overmap_layout, null);

		finalBitmap = new FinalBitmap(this);
		// The same default head image serves as both the loading and the failure image in config,
		// which is used for the car logo.
		Drawable old = mContext.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head);
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(old);
		config.setLoadfailDrawable(old);
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {
			@Override
			public void onMapNotNorth(boolean status) {

			}

			@Override
			public void onLocationResult(boolean status, LocationResult mResult) {
				// A failed or empty fix takes the progress dialog down, and no list is asked for.
				if (!status || mResult == null) {
					GoloProgressDialog.dismissProgressDialog(mContext);
				}
				// On a good fix the location is kept in mResult for later grab requests, the map
				// is centred on it, locating stops so this branch runs once per fix request, and
				// page 1 of up to 100 requests near those coordinates is asked for.
				if (status && mResult != null) {
					CustomizeEmergencyMapActivity.this.mResult = mResult;
					Map<String, String> params = new HashMap<String, String>(2);
					// Coordinates are sent as strings built by concatenation, for example "113.9"
					// and "22.5".
					params.put("lon",
							"" + mResult.getLclatlng().getLongitude());
					params.put("lat",
							"" + mResult.getLclatlng().getLatitude());
					showLocation(mResult);
					GoloProgressDialog.dismissProgressDialog(mContext);
					mMapManager.moveToPoint(false, mResult.getLclatlng());
					finishRequestLocation();
					emergencyLogic.getEmergencyNew(params, page, size);
				}
			}

			@Override
			public void onMapLoadResult() {

			}

		});
	}
	@Override
	public void onMarkerClick(int index, String whichMarker, LcLatlng latlng) {
		if (emergencyMy != null) {
			// An index at or past the list size, or a click before any list arrives, opens
			// nothing.
			if (emergencyMy.size() > index) {
				final EmergencyMy emergency = emergencyMy.get(index);
				showEmergencyPop(emergency);
			}
		}

	}
	/**
	 * 显示紧急救援浮层
	 * 
	 * @param data
	 */
	private void showEmergencyPop(final EmergencyMy data) {
		// The popup is the screen width minus 20 dp wide, with height fitted to its content.
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		View view = inflater.inflate(
				R.layout.technician_emergency_item_layout, null);
		// The dismiss listener and both popup buttons set popupWindow to null, so a new window is
		// normally built around the freshly inflated view on each show.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, width
					- WindowUtils.dip2px(20), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setPopData(data, view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the focusable window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(personinformation, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		// 显示窗口
		personinformation.setVisibility(View.VISIBLE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The null check makes the backdrop hiding and the nulling run once even when the
				// window is dismissed more than once.
				if (popupWindow != null) {
					personinformation.setVisibility(View.GONE);
					popupWindow.dismiss();
					popupWindow = null;
				}

			}
		});
	}

	/**
	 * 显示紧急救援窗口数据
	 * 
	 * @param data
	 *            紧急救援数据
	 * @param view
	 *            item view
	 */
	private void setPopData(final EmergencyMy data, View view) {
		view.findViewById(R.id.close).setVisibility(View.VISIBLE);
		view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		view.findViewById(R.id.grab_order).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoManager userInfoManager = Singlton
						.getInstance(UserInfoManager.class);
				// A user who is not logged in is sent to the login screen, and the popup stays
				// open.
				if (!userInfoManager.checkIsLogin()) {
					startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				// Grabbing needs the technician's own coordinates, so without a stored fix only a
				// failure toast is shown.
				if (mResult == null || mResult.getLclatlng() == null) {
					Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
					return;
				}
				// The popup is closed before the request because the outcome comes back later as
				// event 6 in listener.
				popupWindow.dismiss();
				popupWindow = null;
				try {
					JSONObject json = new JSONObject();
					// The body is a JSON object with numeric lon and lat, for example
					// {"lon":113.9,"lat":22.5}, sent with the request's id and its owner's user
					// id.
					json.put("lon", mResult.getLclatlng().getLongitude());
					json.put("lat", mResult.getLclatlng().getLatitude());
					emergencyLogic.grabOrder(data.getId(), data.getUser_id(), json.toString());
				} catch (JSONException e) {
					Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
				}

			}
		});
		String face_url = UserFaceUtils.getFaceUrl(data.getUser_id(),
				data.getSet_face_time(), data.getReg_zone());
		// The head image is loaded only when a face URL could be built from the user id, face time
		// and zone.
		if (!StringUtils.isEmpty(face_url)) {
			finalBitmap.display(
					(ImageView) view.findViewById(R.id.head_image), face_url,
					R.drawable.group_default_head, R.drawable.group_default_head);
		}
		((TextView) view.findViewById(R.id.nick_name)).setText(data
				.getNick_name());
		((TextView) view.findViewById(R.id.address))
				.setText(data.getAddr());
		((TextView) view.findViewById(R.id.dis))
				.setText(Utils.getDistance(data.getDis() + ""));
		String car_brand = data.getCar_info().getCar_brand();
		String car_series = data.getCar_info().getCar_series();
		// Both empty hides the car name, both present shows "brand/series" (for example B and S
		// give "B/S"), and otherwise the one present value is shown.
		if (TextUtils.isEmpty(car_brand) && TextUtils.isEmpty(car_series)) {
			((TextView) view.findViewById(R.id.car_name)).setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(car_brand) && !TextUtils.isEmpty(car_series)){
			((TextView) view.findViewById(R.id.car_name))
				.setText(car_brand+"/"+car_series);
		} else if (!TextUtils.isEmpty(car_brand)) {
			((TextView) view.findViewById(R.id.car_name))
			.setText(car_brand);
		} else {
			((TextView) view.findViewById(R.id.car_name))
			.setText(car_series);
		}
		((TextView) view.findViewById(R.id.time)).setText(DateUtil
				.formatTime(data.getTime() * 1000L));
		List<EmyConfiguration> emyConf = data.getConfiguration();
		// Only the first configuration's name is shown as the emergency type; an empty or null
		// list leaves the layout's text.
		if (emyConf != null && emyConf.size() > 0) {
			((TextView) view.findViewById(R.id.emy_type)).setText(emyConf.get(0)
					.getName());
		}
		((TextView) view.findViewById(R.id.money))
				.setText((data.getMoney()));
		// The item layout also has voice, call, appraisal, report and content sections, which this
		// map popup hides.
		view.findViewById(R.id.voice_root).setVisibility(View.GONE);
		view.findViewById(R.id.call_root).setVisibility(View.GONE);
		view.findViewById(R.id.appraise_root).setVisibility(View.GONE);
		view.findViewById(R.id.report).setVisibility(View.GONE);
		view.findViewById(
				com.renvenix.golo3.map.R.id.content).setVisibility(View.GONE);
		view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		view.findViewById(R.id.line).setVisibility(View.GONE);
		if (!StringUtils.isEmpty(data.getCar_logo())) {
			view.findViewById(R.id.car_logo).setVisibility(View.VISIBLE);
			finalBitmap.display((ImageView) view
					.findViewById(R.id.car_logo), data.getCar_logo(), config);
		} else {
			view.findViewById(R.id.car_logo).setVisibility(View.GONE);
		}
		// Only "0" selects the female icon; any other value, including null, shows the male icon.
		if ("0".equals(data.getSex())) {
			view.findViewById(R.id.sex).setBackgroundResource(
					R.drawable.friends_female);
		} else {
			view.findViewById(R.id.sex).setBackgroundResource(
					R.drawable.friends_male);
		}
	}
	/**
	 * 抢单成功
	 */
	private void grabOrderSuccess(final String numbers) {
		// The result can arrive after the user has left, so no dialog is shown on a finishing
		// activity.
		if (!isFinishing()) {
			final SuggestedDialog dialog = new SuggestedDialog(context,
					0,
					new SuggestedDialog.DialogListener() {

						@Override
						public void onSumit(int which) {
							// Confirming the dialog dials the mobile number returned with the grab
							// result.
							Utils.actionCall(CustomizeEmergencyMapActivity.this, numbers);
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onClose() {

						}
					});
			dialog.show();
			dialog.setTitle(R.string.emergency_grab_order_success);
			dialog.setCancelButton(R.string.maintenance_contact_delay);
			dialog.setSubmitButton(R.string.maintenance_contact_inmit,
					1);

		}
	}
	private PropertyListener listener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... paramsObjects) {
			// Only EmergencyLogic events are handled; paramsObjects[0] is a status such as "suc"
			// or "nothing" and paramsObjects[1] the payload.
			if (sender instanceof EmergencyLogic) {
				switch (eventID) {

				case 4:
					String statusEmg = paramsObjects[0].toString();
					if ("suc".equals(statusEmg)) {
						// The list is replaced before drawing, so marker indexes match the new
						// list; an empty list draws nothing.
						emergencyMy = (List<EmergencyMy>) paramsObjects[1];
						if (emergencyMy != null && emergencyMy.size() > 0) {
							drawTechAndRepair(emergencyMy, R.drawable.find_nearby_filter_dis, null);
						}
					} else if ("nothing".equals(statusEmg)) {
					}
					break;
				case 6:
					String grabOrder = paramsObjects[0].toString();
					if ("suc".equals(grabOrder)) {
						ReceiverEmergency info = (ReceiverEmergency) paramsObjects[1];

						if (info != null) {
							// Old markers are cleared before the list is fetched again, so the
							// grabbed request's marker does not stay behind.
							if (mMapManager != null) {
								mMapManager.clear();
							}
							Map<String, String> params = new HashMap<String, String>(
									2);
							params.put("lon", ""
									+ mResult.getLclatlng().getLongitude());
							params.put("lat", ""
									+ mResult.getLclatlng().getLatitude());
							emergencyLogic.getEmergencyNew(params, page, size);
							if (info != null) {
								// Status 1 means the grab succeeded and opens the call dialog; any
								// other status shows the order-failed toast.
								if (info.getStatus() == 1) {
									grabOrderSuccess(info.getMoblie());
								} else {
									Toast.makeText(GoloApplication.context,
											R.string.emergency_order_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(mContext,
									R.string.emergency_grab_order_fail,
									Toast.LENGTH_LONG).show();
						}
					} else if ("nothing".equals(grabOrder)) {
						Toast.makeText(mContext,
								R.string.emergency_grab_order_fail,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	};
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 0 of the title bar's right buttons opens EmergencyActivity.
		if (index == 0) {
			//紧急救援
			skipActivity(context, EmergencyActivity.class);
		}
	}

	/**
	 * Adds one marker per non-null element, with the element's position as z-index and userId,
	 * null from the only caller, as the title.
	 */
	private void drawTechAndRepair(List<EmergencyMy> objects, int resId, String userId) {
		if (objects == null || objects.size() == 0) {
			return;
		}
		for (int i = 0; i < objects.size(); i++) {
			EmergencyMy ele = objects.get(i);
			if (ele == null) {
				continue;
			}
			MarkerOption markerOption = new MarkerOption();
			TextView nick_name = (TextView) mapOverlay.findViewById(R.id.textview_name);
			if (ele.getConfiguration() != null && ele.getConfiguration().size() > 0) {
				// The marker label is the first configuration's name, or the generic
				// emergency_type3 text when there is none.
				nick_name.setText(ele.getConfiguration().get(0).getName());
			} else {
				nick_name.setText(R.string.emergency_type3);
			}
			markerOption.setView(mapOverlay);
			// LcLatlng takes latitude first, then longitude.
			LcLatlng lcLatlng = new LcLatlng(ele.getLat(), ele.getLon());
			markerOption.setMarkerPoint(lcLatlng);
			markerOption.setzIndex(i);
			markerOption.setTitle(userId);
			// Checked after building each option but before adding it, so no marker is added once
			// the activity is destroyed or the map manager is gone.
			if (isFinish || mMapManager == null) {
				break;
			}
			mMapManager.addMarker(markerOption);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isFinish stops any drawing still under way, and removing the listener stops later list
		// or grab events from reaching this destroyed activity.
		isFinish = true;
		if (emergencyLogic != null) {
			emergencyLogic.removeListener(listener);
		}
	}
}
