/*
 * Shows nearby help requests as markers on a map and lets a logged-in user grab one. onCreate
 * starts locating; the location callback centres the map and asks EmergencyLogic for the list,
 * which comes back through the registered listener and is drawn as markers. A marker tap opens a
 * popup filled by setPopData, whose grab button removes that entry from the shared emergencyMy
 * list and sends a grab request with the current position. A grab result clears the map, redraws
 * the remaining list and, on success, offers to call the returned number; onDestroy unregisters
 * the listener and stops further drawing.
 */
package com.renvenix.golo3.customize.emergency;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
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

/**
 * Implements GoloMarkerClickListener so map marker taps reach onMarkerClick, which treats the
 * index as a position in emergencyMy.
 */
public class CustomizeEmergencyMapActivity extends GoloMapBaseActivity implements GoloMarkerClickListener {

	/**
	 * Anchor for the detail popup; it is made visible while the popup shows and hidden again when
	 * the popup is dismissed.
	 */
	private FrameLayout personinformation;
	/**
	 * page and size go with every list request and are not changed here, so each request asks for
	 * page 1 with up to 100 entries.
	 */
	private int page = 1;
	private int size = 100;
	/**
	 * Last successful location; null until the first success, and a grab is refused while it is
	 * null.
	 */
	private LocationResult mResult;
	private EmergencyLogic emergencyLogic;
	private PopupWindow popupWindow;
	/**
	 * One inflated view reused as the picture of every marker.
	 */
	private View mapOverlay;
	private FinalBitmap finalBitmap;
	private Context mContext;
	private BitmapDisplayConfig config;
	/**
	 * Set from each successful list event; read by marker taps, shrunk by the grab button and
	 * redrawn after every grab result.
	 */
	private List<EmergencyMy> emergencyMy;
	/**
	 * Set in onDestroy so drawTechAndRepair stops adding markers to a map that is being torn down.
	 */
	private boolean isFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The third argument labels the title bar's right button, whose clicks reach rightClick.
		addSubContentView(getString(R.string.technician_emergency),
				R.layout.technician_emergency_map_layout, R.string.list_model);
		personinformation = (FrameLayout) findViewById(R.id.personinformation);
		setLocationEnable(true);
		initListener();
		// Stays up until the location callback dismisses it on success, failure or a null result.
		GoloProgressDialog.showProgressDialog(mContext, R.string.locating);
		requestLocation(); // 启动定位
		emergencyLogic = Singlton.getInstance(EmergencyLogic.class);
		// 4: 求助列表, 6: 抢单结果
		emergencyLogic.addListener(listener, new int[] { 4, 6 });
		// Routes marker taps to onMarkerClick.
		mMapManager.setGoloMarkerClickListener(this);
		mapOverlay = getLayoutInflater().inflate(
				R.layout.technician_overmap_layout, null);
		finalBitmap = new FinalBitmap(this);
		// The default head is both the loading and the failure image in config, which only the car
		// logo uses.
		Drawable defaultDrawable = mContext.getResources()
				.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(defaultDrawable);
        config.setLoadfailDrawable(defaultDrawable);
	}
	
	private void initListener(){
		setOnLocationListener(new LocationResultCallback() {
			
			@Override
			public void onMapNotNorth(boolean isNorth) {
			}
			
			@Override
			public void onLocationResult(boolean isSuccess,LocationResult result) {
				// A failed or null result takes the locating dialog down, and no list is asked for.
				if(!isSuccess || result==null){
					GoloProgressDialog.dismissProgressDialog(mContext);
				}
				if(isSuccess){
					if(result!=null){
						mResult = result;
						// Coordinates go into the request as strings by concatenation, so a
						// longitude of 113.9 is sent as "113.9".
						Map<String,String> params = new HashMap<String, String>(2);
						params.put("lon", ""+result.getLclatlng().getLongitude());
						params.put("lat", ""+result.getLclatlng().getLatitude());
						showLocation(result);
						GoloProgressDialog.dismissProgressDialog(mContext);
						mMapManager.moveToPoint(false, result.getLclatlng());
						finishRequestLocation();
						// The answer arrives later as event 4 in listener.
						emergencyLogic.getEmergencyNew(params, page, size);
					}
				}
			}
			
			@Override
			public void onMapLoadResult() {
				
			}
		});
	}
	
	private PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof EmergencyLogic) {
				switch (eventID) {
				case 4:
					// args[0] is a status string and args[1] the list on success; any status other
					// than "suc" draws nothing.
					String result_list = args[0].toString();
					if ("suc".equals(result_list)) {
						// Replaces the whole shared list, so earlier removals by grabs are
						// discarded.
						emergencyMy = (List<EmergencyMy>) args[1];
						if (emergencyMy != null && emergencyMy.size() > 0) {
							drawTechAndRepair(emergencyMy,R.drawable.find_nearby_filter_dis, null);
						}
						break;
					} else if ("nothing".equals(result_list)) {
					}
					break;

				case 6:
					String grabResult = args[0].toString();
					if ("suc".equals(grabResult)) {
						// A "suc" status with a null payload is treated as a failed grab below.
						ReceiverEmergency info = (ReceiverEmergency) args[1];
						if(info != null){
							if(mMapManager != null){
								// The map is cleared and redrawn from emergencyMy, which no longer
								// holds the grabbed entry because the grab button removed it
								// before sending.
								mMapManager.clear();
							}
							//清除掉
							drawTechAndRepair(emergencyMy,R.drawable.find_nearby_filter_dis, null);
							if (info != null){
								if(info.getStatus() == 1){    //抢单成功
									// The returned mobile number is what the success dialog dials.
									grabOrderSuccess(info.getMoblie());
								}else{
									Toast.makeText(GoloApplication.context,R.string.emergency_order_fail, Toast.LENGTH_SHORT).show();
									//抢单失败
								}
							}
						}else{
							Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
						}
					} else if ("nothing".equals(grabResult)) {
						Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		}
	};

	@Override
	public void onMarkerClick(int index, String type, LcLatlng point) {
		// The entry is removed from the list when its grab request is sent, so the redraw that
		// follows a grab result no longer shows it. The size check drops clicks whose index is
		// past the end of the list.
		if(emergencyMy != null && emergencyMy.size() > index){
			showEmergencyPop(emergencyMy.get(index));
		}
	}
	/***
	 * 显示求助详情弹出框
	 */
	private void showEmergencyPop(final EmergencyMy emergency) {
		// Popup width is the screen width less 20dp, leaving room at the edges.
		int width = WindowUtils.getScreenWidthAndHeight()[0];
		View view = inflater.inflate(
				R.layout.technician_emergency_item_layout, null);
		// A new view is inflated on every call, but it becomes the popup's content only when no
		// popup exists yet.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, width- WindowUtils.dip2px(20), LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		setPopData(emergency, view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is needed together with setOutsideTouchable for taps outside the popup to
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(personinformation, Gravity.CENTER, 0, 0);
		personinformation.setVisibility(View.VISIBLE);
		// Every dismissal, by close button, grab button or outside tap, hides the anchor and drops
		// popupWindow so the next tap builds a fresh popup; the null check keeps the nested
		// dismiss call from running again.
		popupWindow.setOnDismissListener(new OnDismissListener() {
		@Override
		public void onDismiss() {
              if (popupWindow != null) {
                  personinformation.setVisibility(View.GONE);
                  popupWindow.dismiss();
                  popupWindow = null;
              }
          }
		});
	}

	/**
	 * 设置 popupwindow 数据
	 * 
	 * @param emergency
	 * @param view
	 */
	private void setPopData(final EmergencyMy emergency, View view) {
		
		view.findViewById(R.id.close).setVisibility(View.VISIBLE);
		view.findViewById(R.id.close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				});

		view.findViewById(R.id.grab_order).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login; the popup stays and nothing is
				// sent.
				if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {// 未登录
					startActivity(new Intent(mContext,LoginActivity.class));
					return;
				}
				// Without a known position no request is sent and the entry stays in the list.
				if(mResult == null || mResult.getLclatlng() == null){
					Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
				}else{
					popupWindow.dismiss();
					popupWindow = null;
					// Removed before the request is built, so the entry stays removed even when
					// building the JSON fails.
					emergencyMy.remove(emergency);
					try {
						// Longitude and latitude go as JSON numbers, unlike the string parameters
						// of the list request.
						JSONObject json = new JSONObject();
						json.put("lon", mResult.getLclatlng().getLongitude());
						json.put("lat", mResult.getLclatlng().getLatitude());
						emergencyLogic.grabOrder(emergency.getId(), emergency.getUser_id(), json.toString());
					} catch (JSONException e) {
						Toast.makeText(mContext, R.string.emergency_grab_order_fail, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// 设置头像
		String faceUrl = UserFaceUtils.getFaceUrl(
				emergency.getUser_id(), emergency.getSet_face_time(),emergency.getReg_zone());
		// With an empty face URL the head image keeps whatever the layout gives it.
		if (!StringUtils.isEmpty(faceUrl)) {
			finalBitmap.display((ImageView) view
					.findViewById(R.id.head_image), faceUrl, R.drawable.group_default_head,
					R.drawable.group_default_head);
		}
		((TextView) view.findViewById(R.id.nick_name)).setText(emergency.getNick_name());
		((TextView) view.findViewById(R.id.address)).setText(emergency.getAddr());
		((TextView) view.findViewById(R.id.dis)).setText(Utils.getDistance(emergency.getDis()+""));
		// Brand and series become "brand/series" when both exist, for example "A/B", a single one
		// when only that one exists, and the car name is hidden when neither does.
		String carBrand = emergency.getCar_info().getCar_brand();
		String carSeries = emergency.getCar_info().getCar_series();
		if(TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carSeries)){
			((TextView) view.findViewById(R.id.car_name)).setVisibility(View.GONE);
		}else if(!TextUtils.isEmpty(carBrand) && !TextUtils.isEmpty(carSeries)){
			((TextView) view.findViewById(R.id.car_name)).setText(carBrand + "/" + carSeries);
		}else if(!TextUtils.isEmpty(carBrand)){
			((TextView) view.findViewById(R.id.car_name)).setText(carBrand);
		}else{
			((TextView) view.findViewById(R.id.car_name)).setText(carSeries);
		}
		((TextView) view.findViewById(R.id.time)).setText(DateUtil.formatTime(emergency.getTime()*1000l));
		// Only the first configuration entry's name is shown as the request type.
		List<EmyConfiguration> emyConf = emergency.getConfiguration();
		if(emyConf != null && emyConf.size()>0){
			((TextView) view.findViewById(R.id.emy_type)).setText(emyConf.get(0).getName());
		}
		((TextView) view.findViewById(R.id.money)).setText(emergency.getMoney());
		((RelativeLayout)view.findViewById(R.id.voice_root)).setVisibility(View.GONE);
		((RelativeLayout)view.findViewById(R.id.call_root)).setVisibility(View.GONE);
		((LinearLayout)view.findViewById(R.id.appraise_root)).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.report)).setVisibility(View.GONE);
		((TextView) view.findViewById(com.renvenix.golo3.map.R.id.content)).setVisibility(View.GONE);
		view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
		view.findViewById(R.id.line).setVisibility(View.GONE);
		// The car logo is shown only when a logo URL exists, and is then loaded with config's
		// default head as placeholder.
		if (!StringUtils.isEmpty(emergency.getCar_logo())) {
			view.findViewById(R.id.car_logo).setVisibility(View.VISIBLE);
			finalBitmap.display((ImageView) view
					.findViewById(R.id.car_logo), emergency.getCar_logo(),config);
		}else{
			view.findViewById(R.id.car_logo).setVisibility(View.GONE);
		}
	
		// "0" means female; any other value, null included, shows the male icon.
		if ("0".equals(emergency.getSex())) {
			view.findViewById(R.id.sex).setBackgroundResource(R.drawable.friends_female);
		} else {
			view.findViewById(R.id.sex).setBackgroundResource(R.drawable.friends_male);
		}
	}

	private void grabOrderSuccess(final String numbers) {
		// A grab result can arrive after the activity starts finishing, when a dialog must not be
		// shown.
		if(isFinishing()){
			return;
		}
		// Only the submit button acts: it dials the number; cancel and close do nothing.
		SuggestedDialog	dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int resultCode) {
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
		dialog.setSubmitButton(R.string.maintenance_contact_inmit, 1);
	}
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Button id 0 switches to the list view of the same requests.
		if (id == 0) {
			skipActivity(context,CustomizeEmergencyActivity.class);
		}
	}
	
	/**
	 * 在地图上绘制求助标记
	 * 
	 * @param list
	 * @param overlay
	 * @param type
	 */
	private void drawTechAndRepair(List<EmergencyMy> list, int overlay, String type) {
		// A null or empty list leaves the map as it is.
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			EmergencyMy emergency = list.get(i);
			if (emergency != null) {
				MarkerOption options = new MarkerOption();
				// The shared mapOverlay label is rewritten for each entry just before that entry's
				// marker is added.
				TextView textview_name = (TextView) mapOverlay.findViewById(R.id.textview_name);
				if(emergency.getConfiguration() != null && emergency.getConfiguration().size()>0){
					textview_name.setText(emergency.getConfiguration().get(0).getName());
				}else{
					// Entries without a configuration are labelled with emergency_type3.
					textview_name.setText(R.string.emergency_type3);
				}
				options.setView(mapOverlay);
				// LcLatlng takes latitude first, then longitude.
				LcLatlng point = new LcLatlng(emergency.getLat(), emergency.getLon());
				options.setMarkerPoint(point);
				// The marker's z-index is its list position, so later entries sit above earlier
				// ones.
				options.setzIndex(i);
				options.setTitle(type);
				// Checked inside the loop, so a destroy during drawing stops the remaining
				// markers, not only the next call.
				if(isFinish || mMapManager == null){
					return;
				}
				mMapManager.addMarker(options);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops list and grab events from reaching this activity while it is
		// destroyed.
		emergencyLogic.removeListener(listener);
		super.onDestroy();
		isFinish = true;
	}

}
