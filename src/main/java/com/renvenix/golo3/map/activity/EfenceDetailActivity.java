/*
 * Shows rectangular geofences for the serialNo and groupId passed in the intent, draws the
 * selected one on the map, and lets the user switch, add, delete, change settings or redraw the
 * area. Once the map has loaded, onMapLoadResult asks EfenceLogic for the list. The shared
 * PropertyListener then receives event ids 1 to 5, stores the list in efences and picks curEfence
 * through setEFenceTitle. Title buttons, dispatched by rightClick index, either open other screens
 * or enter area-edit mode. Saving from edit mode converts the CaptureView rectangle's screen
 * corners into coordinates, passes both through LcLatlonTransUtils, and sends them with
 * editEfenceArea. The reply to that request arrives as event 5.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.LcLatlonTransUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.CaptureView;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 具体电子围栏activity
 */

public class EfenceDetailActivity extends GoloMapBaseActivity implements
		GoloMapBaseActivity.LocationResultCallback {

	/**
	 * 当前电子围栏
	 */
	private EFence curEfence;
	/**
	 * 获取到的电子围栏数据
	 */
	private List<EFence> efences;

	/**
	 * 页面的具体按钮控件
	 */

	private ImageButton position, big, small;
	private TextView traffic, efence_title;

	/*********** 截图区域View ********/
	private CaptureView mCaptureView;

	/***********popup window相关的*********/

	/** popmenu */
	private PopupWindow popupWindow;

	private EfenceLogic mLogic;//电子围栏逻辑处理类
	private String groupId;// 车队id
	private String serialNo;//车辆序列号
	
	private String user_manage = "0";//0 代表个人管理   1   代表群管理
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = getIntent().getStringExtra("serialNo");
		groupId = getIntent().getStringExtra("groupId");
		// The extra may be absent and leave user_manage null. Every later check runs
		// StringUtils.isEmpty first, so null and empty both take the personal branch, while any
		// non-empty value other than "1" hides all five title buttons.
		user_manage = getIntent().getStringExtra("manage");
		mLogic = EfenceLogic.getInstance(this);

		// initView must run before initListen, because initListen attaches click listeners to the
		// buttons found here.
		initView();
		initListen();
	}

	private void initView() {
		addSubContentView(getString(R.string.efence), R.layout.map_efence_detail,
				com.renvenix.golo3.map.R.drawable.titlebar_set_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_edit_icon, 
				com.renvenix.golo3.map.R.drawable.titlebar_add_icon,
				com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
		// The fifth title button, which rightClick index 4 handles to save an edited area, starts
		// hidden and is shown only in edit mode by showRightTitle(true).
		title_right_layout.getChildAt(4).setVisibility(View.GONE);

		
		position = (ImageButton) findViewById(R.id.pos);
		position.setVisibility(View.VISIBLE);
		big = (ImageButton) findViewById(R.id.big);
		small= (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);

		mCaptureView = (CaptureView) findViewById(R.id.captureView);

		// The car title and buttons 0 to 2 stay hidden until the fence list arrives in event 1.
		initTitleText();
		if(!StringUtils.isEmpty(user_manage)){
			titleName.setText(R.string.group_efence);
			if (!"1".equals(user_manage)) {
				// 普通用户时，不显示右边title
				setVisable(View.GONE, 0, 1, 2,3,4);
			}
		}
		
	}

	private void initListen() {
		setLocationEnable(true);
		setOnLocationListener(this);

		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);

		// 1 获取列表, 2 添加, 3 删除, 5 修改范围, 4 修改设置
		mLogic.addListener(listener, new int[] { 1, 2, 3, 5, 4 });

	}

	@Override
	public void onResume() {
		super.onResume();
		GoloLog.v("EfenceDetailActivity", "onResume");
		// Redraws only while title button 0 is shown, for example when returning from
		// EditEfenceSetting. In edit mode the map was cleared for the capture view, so nothing is
		// drawn.
		if (curEfence != null && mMapManager != null && title_right_layout.getChildAt(0).isShown()) {
				getLatlntList(curEfence);
		}
	}

	

	@Override
	public void onLocationResult(boolean status, LocationResult mresutl) {
		// After the first successful fix the location is shown and further updates are paused. A
		// failed result leaves requests running.
		if (status) {
			showLocation(mresutl);
			pauseRequestLocation();
		}
	}

	@Override
	public void onMapNotNorth(boolean isNorth) {
		if (isNorth) {
			position.setBackgroundResource(R.drawable.map_north);
		} else {
			position.setBackgroundResource(R.drawable.map_poin);
		}
	}

	@Override
	public void onMapLoadResult() {
		// This loading dialog is dismissed when event 1 reports the list result.
		GoloProgressDialog.showProgressDialog(context, context.getString(com.renvenix.golo3.map.R.string.string_loading));
		mLogic.getEfenceList(serialNo, groupId);
	}

	/**
	 * Builds the four corners of the fence's bounding box in order: min corner, then east, then
	 * max corner, then north. For min (10, 20) and max (11, 21) this gives (10,20), (10,21),
	 * (11,21), (11,20). Despite its name, the method draws the box rather than returning it.
	 */
	private void getLatlntList(EFence eFence) {
		if (eFence != null) {
			LcLatlng geoLB = new LcLatlng(eFence.getMin_latitude(), eFence.getMin_longitude());
			LcLatlng geoRT = new LcLatlng(eFence.getMax_latitude(), eFence.getMax_longitude());
			List<LcLatlng> points = new ArrayList<LcLatlng>();
			points.add(geoLB);
			points.add(new LcLatlng(geoLB.latitude, geoRT.longitude));
			points.add(geoRT);
			points.add(new LcLatlng(geoRT.latitude, geoLB.longitude));
			mMapManager.drawEfence(false, points);
		}
	}

	/****************** 获取围栏新坐标 *********************/

	/******
	 * 获取Bundle数据
	 */
	public Bundle getBundleData() {
		Bundle bundle = new Bundle();
		// Returns null when CaptureView has no rectangle. Otherwise the bottom-left screen point
		// becomes the min latitude and longitude, and the top-right point becomes the max.
		Rect rect = mCaptureView.getCaptureRect();
		if (rect != null) {
			int left = rect.left;
			int top = rect.top;
			int right = rect.right;
			int bottom = rect.bottom;
			LcLatlng geoLB = mMapManager.fromScreenLocation(new Point(left,
					bottom));
			LcLatlng geoRT = mMapManager
					.fromScreenLocation(new Point(right, top));
			bundle.putDouble("min_latitude", geoLB.latitude);
			bundle.putDouble("max_latitude", geoRT.latitude);
			bundle.putDouble("min_longitude", geoLB.longitude);
			bundle.putDouble("max_longitude", geoRT.longitude);
		} else {
			bundle = null;
		}
		return bundle;
	}

	/**** 获取区域坐标在发送 *****/

	public void getAreaData() {
		GoloProgressDialog
				.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
		Rect rect = mCaptureView.getCaptureRect();
		Rect titleRect = new Rect();
		title_layout.getGlobalVisibleRect(titleRect);
		// The capture rectangle is shifted down by the title bar's visible height before
		// conversion. For example, a rect top of 100 under a 48 px title is converted at y = 148.
		int offset = titleRect.bottom - titleRect.top;
		if (rect != null) {
			int left = rect.left;
			int top = rect.top + offset;
			int right = rect.right;
			int bottom = rect.bottom + offset;
			final LcLatlng geoLB = mMapManager.fromScreenLocation(new Point(
					left, bottom));
			final LcLatlng geoRT = mMapManager.fromScreenLocation(new Point(
					right, top));
			// Conversion is asynchronous. On success, editEfenceArea sends the new bounds, and its
			// reply as event 5 dismisses the progress dialog. If either corner fails to convert,
			// the dialog is dismissed here instead.
			transLatLng(0, geoLB, geoRT, new OnTransFinishListen() {
				@Override
				public void onTransFinish(LcLatlng LB, LcLatlng RT) {
					if(null != LB && null != RT){
						Bundle bundle = new Bundle();
						bundle.putDouble("min_latitude", LB.latitude);
						bundle.putDouble("max_latitude", RT.latitude);
						bundle.putDouble("min_longitude", LB.longitude);
						bundle.putDouble("max_longitude", RT.longitude);
						mLogic.editEfenceArea(curEfence,
								bundle.getDouble("min_latitude"),
								bundle.getDouble("max_latitude"),
								bundle.getDouble("min_longitude"),
								bundle.getDouble("max_longitude"));
					} else {
						GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
					}
				}
			});
		} else {
			// Without a capture rectangle there is nothing to send, so the dialog opened above is
			// closed at once.
			GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// 进入围栏编辑界面
			Intent setIntent = new Intent(this, EditEfenceSetting.class);
			setIntent.putExtra(EditEfenceSetting.EFENCE_KEY, curEfence);
			setIntent.putExtra(EditEfenceSetting.TYPE_KEY,
					EditEfenceSetting.EDIT_TYPE);
			startActivity(setIntent);
			break;
		case 1:
			showDeleteDialog();
			break;
		case 2:
			// 编辑范围
			mMapManager.clear();
			showRightTitle(true);
			break;
		case 3:
			Intent intent = new Intent(this,AddEfenceActivity.class);
			intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
			intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
			startActivity(intent);
			break;
		case 4:
			getAreaData();
			break;
		}
	}

	/**
	 * Indexes are child positions in title_right_layout. Any value other than View.VISIBLE is
	 * treated as View.GONE.
	 */
	private void setVisable(int visable, int... index) {
		for (int pos : index) {
			if (visable == View.VISIBLE) {
				title_right_layout.getChildAt(pos).setVisibility(View.VISIBLE);
			} else {
				title_right_layout.getChildAt(pos).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			popupWindow();
			break;
		case R.id.traffic:
			// The background is chosen from the traffic state before setOnTrafficClicked toggles
			// it.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		}

	}

	

	@Override
	protected void leftClick() {
		// In personal mode with a fence, pressing back during an area edit leaves edit mode and
		// redraws the saved fence instead of finishing. Group mode and the no-fence case always
		// finish.
		if(curEfence != null && StringUtils.isEmpty(user_manage)){
			if (title_right_layout.getChildAt(0).isShown()) {
				GoloActivityManager.create().finishActivity();
				
			} else {
				showRightTitle(false);
				getLatlntList(curEfence);
				
			}
		}else{
			GoloActivityManager.create().finishActivity();
		}
	}

	/***************** 控制title 逻辑 ****************/

	private void showRightTitle(boolean isVisibility) {
		// false restores normal mode, with buttons 0 to 3 visible and the capture view hidden.
		// true enters edit mode, where only button 4 is visible.
		if (!isVisibility) {
			carTitleName.setClickable(true);
			mCaptureView.setVisibility(View.GONE);
			setVisable(View.VISIBLE, 0, 1, 2, 3);
			setVisable(View.GONE, 4);
		} else {
			carTitleName.setClickable(false);
			mCaptureView.setVisibility(View.VISIBLE);
			setVisable(View.VISIBLE, 4);
			setVisable(View.GONE, 0, 1, 2, 3);

		}
	}

	
	/*******
	 * 创建删除dialog
	 */
	private void showDeleteDialog() {
		SuggestedDialog dialog = new SuggestedDialog(context,
				0,
				new SuggestedDialog.DialogListener() {
					@Override
					public void onSumit(int id) {
						// The delete request names curEfence. The outcome arrives as event 3,
						// which removes the entry from efences.
						mLogic.deleteEfence(curEfence.getBounds_id(),curEfence.getSerial_no(),groupId);
					}
					@Override
					public void onCancel() {
						
					}
					@Override
					public void onClose() {
						
					}
				});
		dialog.show();
		dialog.setTitle(R.string.eface_delete);
		dialog.setCancelButton(R.string.gre_cancel);
		dialog.setSubmitButton(
				com.renvenix.golo3.business.R.string.confirm, 1);
	}
	
	/***************** 控制popupwindow 逻辑 ************/

	private void setEFenceTitle(boolean isAdd) {
		// Resets the title first, so an empty or null list leaves the buttons hidden and curEfence
		// null. isAdd selects the last entry, otherwise the first. Event 1 always passes true, so
		// with 3 fences index 2 is shown, which is also the newest after an add.
		initTitleText();
		if (mMapManager != null) {
			mMapManager.clear();
		}
		if (efences != null && efences.size() > 0) {
			layout_car.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(user_manage)){
				titleName.setText(R.string.group_efence);
				if (!"1".equals(user_manage)) {
					// 普通用户时，不显示右边title
					setVisable(View.GONE, 0, 1, 2,3,4);
				}else{
					setVisable(View.VISIBLE, 0, 1, 2);
				}
			}else{
				setVisable(View.VISIBLE, 0, 1, 2);
			}
			
			curEfence = efences.get(isAdd ? efences.size() - 1 : 0);

			carTitleName.setText(curEfence.getName());

			if (mMapManager != null) {
				getLatlntList(curEfence);
			}
			// The dropdown arrow and the clickable title that opens popupWindow are enabled only
			// when there is more than one fence.
			if (efences.size() > 1) {
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
						resources.getDrawable(R.drawable.pull_down), null);
				carTitleName.setClickable(true);
			}
		} else {
			curEfence = null;
		}
	}

	private void initTitleText() {
		layout_car.setVisibility(View.GONE);
		setVisable(View.GONE, 0, 1, 2);
		carTitleName.setClickable(false);
		carTitleName.setText(R.string.efence);
		carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
	}

	/**
	 * Builds a scrollable list with one row per fence, each tagged with its list index and
	 * followed by a separator. The popup is one third of the screen width and drops below the
	 * title. efences must be non-null here.
	 */
	private void popupWindow() {
		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundResource(android.R.color.white);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// 添加直线
		View line = new View(this);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		line.setBackgroundResource(R.color.darkgrey);
		linearLayout.addView(line, lineLayoutParams);
		scrollView.addView(linearLayout);
		int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

		for (int i = 0; i < efences.size(); i++) {
			TextView textView = new TextView(this);
			textView.setTag(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setPadding(dp_10, dp_10, dp_10, dp_10);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			textView.setText(efences.get(i).getName());
			textView.setSingleLine();
			linearLayout.addView(textView, layoutParams);
			View view = new View(this);
			view.setBackgroundResource(R.color.light_gray);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			linearLayout.addView(view, layoutParams1);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// The tag is checked against the current list size before use. The popup is
					// dismissed whether or not a fence was selected.
					if (index >= 0 && index < efences.size()) {
						curEfence = efences.get(index);
						if (mMapManager != null) {
							getLatlntList(curEfence);
						}
						carTitleName.setText(curEfence.getName());
					}
					popupWindow.dismiss();
				}
			});
		}

		popupWindow = new PopupWindow(scrollView, WindowUtils
				.getScreenWidthAndHeight()[0] / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A non-null background together with outside-touchable and focusable lets a touch outside
		// the popup or the Back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(carTitleName);
	}

	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... result) {
			// Every event must carry a status flag in result[0], such as "suc" or "empty". For
			// events 3, 4 and 5, result[1] carries the payload on success.
			String flag = result[0].toString();
			switch (eventID) {
			case 1:
				// 获取围栏列表
				GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
				if (flag.equals("suc")) {
					efences = (List<EFence>) result[1];
					setEFenceTitle(true);
					// This break skips requestLocation, so the map is centred on the user only
					// when no list was loaded.
					break;
				} else if (flag.equals("empty")) {
					// For "empty", group admins ("1") and personal users are offered the add
					// dialog, while other group members only get a toast.
					if(!StringUtils.isEmpty(user_manage)){
						if ("1".equals(user_manage)) {
							showNoEfenceDialog();
						}else{
							Toast.makeText(context, R.string.no_efence_record, Toast.LENGTH_SHORT).show();
						}
					}else{
						showNoEfenceDialog();
					}
				}
				requestLocation();
				break;
			case 2:
				// 添加围栏
				if (flag.equals("suc")) {
					// Reloading the list triggers event 1, where setEFenceTitle(true) selects the
					// last entry, the one just added.
					mLogic.getEfenceList(serialNo,groupId);
					
				}
				break;
			case 3:
				// 删除围栏
				if (flag.equals("suc")) {
					// result[1] is the deleted fence's bounds id. removeEfence then reselects the
					// first remaining fence.
					String bounds_id = result[1].toString();
					removeEfence(bounds_id);
					Toast.makeText(EfenceDetailActivity.this,
							R.string.deletesuccess, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EfenceDetailActivity.this,
							R.string.deleteFailed, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// 修改围栏设置
				if (flag.equals("suc")) {
					// The returned fence replaces both curEfence and the list entry with the same
					// bounds id, so the popup shows the new name.
					curEfence = (EFence) result[1];
					updateEfence(curEfence);
					carTitleName.setText(curEfence.getName());
				}
				break;
			case 5:
				// 修改围栏范围
				GoloProgressDialog.dismissProgressDialog(EfenceDetailActivity.this);
				if (flag.equals("suc")) {
					curEfence = (EFence) result[1];
					updateEfence(curEfence);
					if (mMapManager != null) {
						getLatlntList(curEfence);
					}
					// After a successful save, the screen leaves edit mode and shows the redrawn
					// fence. On failure it stays in edit mode so the user can retry.
					showRightTitle(false);
					Toast.makeText(EfenceDetailActivity.this,
							R.string.modify_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(EfenceDetailActivity.this,
							R.string.modify_group_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	/** 移除围栏 */
	private void removeEfence(String bounds_id) {
		// Only the first entry with a matching bounds id is removed. If none remain,
		// setEFenceTitle sets curEfence to null and hides the buttons.
		Iterator<EFence> iterator = efences.iterator();
		while (iterator.hasNext()) {
			EFence temp = iterator.next();
			if (temp.getBounds_id().equals(bounds_id)) {
				iterator.remove();
				break;
			}
		}
		setEFenceTitle(false);
	}

	/** 跟新围栏 */
	private void updateEfence(EFence eFence) {
		// Replaces the first entry whose bounds id matches. With no match, the list is left
		// unchanged.
		for (int i = 0; i < efences.size(); i++) {
			if (efences.get(i).getBounds_id().equals(eFence.getBounds_id())) {
				efences.set(i, eFence);
				break;
			}
		}
	}

	/***
	 * 没有数据dialog
	 */
	private void showNoEfenceDialog() {
		
		// Shown when the list is empty. Submitting opens AddEfenceActivity with the same serial
		// number and group id; a successful add then reloads the list through event 2.
		SuggestedDialog dialog = new SuggestedDialog(context,
				new SuggestedDialog.DialogListener() {
					@Override
					public void onSumit(int id) {
						Intent intent = new Intent(context,
								AddEfenceActivity.class);
						intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
						intent.putExtra(EditEfenceSetting.GROUP_ID, groupId);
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
		dialog.setTitle(R.string.no_efence_record);
		dialog.setCancelButton(R.string.add_efence_later);
		dialog.setSubmitButton(
				R.string.add_efence_now, 1);

	}

	
	
	/****
	 * 转换经纬度
	 */
	
	int num = 0; 
	
	/**
	 * The two corner results are collected here by the shared callback, with num counting how many
	 * replies have arrived.
	 */
	LcLatlng LB = null;
	LcLatlng RT = null;
	
	/**
	 * 对左下和右上经纬度进行转换(固定先传左下再传右上)
	 * @param type 原始经纬度的地图类型	如,原始为GPS,则type为GPS_MAP											
	 * @param left 左下角经纬度
	 * @param right 右上角经纬度
	 */
	private void transLatLng(int type,LcLatlng left, LcLatlng right,final OnTransFinishListen onTransFinishListen){
		// Resetting before each run keeps a previous run's results or count from mixing into this
		// one.
		num = 0; 
		LB = null;
		RT = null;
		LcLatlonTransUtils.OnTransResult onTransResult = new LcLatlonTransUtils.OnTransResult() {
			
			@Override
			public void OnResult(int position, LcLatlng latlng) {
				// Replies that arrive after the activity is finishing are ignored and not counted,
				// so the finish listener is never called.
				if(!EfenceDetailActivity.this.isFinishing()){
					num++;
					if(latlng != null){
						if(position == 0){
							LB = latlng;
						}else if(position == 1){
							RT = latlng;
						}
					}
					
					// Fires on the second reply even if a conversion failed, leaving that corner
					// null. For example, if position 1 fails, LB is set and RT is null, and the
					// caller dismisses the dialog.
					if(num==2){
						onTransFinishListen.onTransFinish(LB,RT);
					}
				}
			}
		};
		// Positions 0 and 1 tag the two requests, so the callback can tell the bottom-left corner
		// from the top-right one whatever order the replies arrive in.
		LcLatlonTransUtils.transLatlng(type,0, left,
				onTransResult);
		LcLatlonTransUtils.transLatlng(type,1, right,
				onTransResult);
	}
	
	/**
	 * Receives both converted corners once both replies are in. Either may be null.
	 */
	public interface OnTransFinishListen{
		void onTransFinish(LcLatlng LB,LcLatlng RT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is removed before the logic object is destroyed, so late results are not
		// delivered to this finished activity.
		mLogic.removeListener(listener);
		mLogic.destroy();
	}
}
