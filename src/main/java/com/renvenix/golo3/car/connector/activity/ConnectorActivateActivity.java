/*
 * Hosts a two-page pager for activating a connector, a scan page and a manual input page, with an
 * underline under the tab titles that follows the pager as it scrolls. A success signal from
 * ActivateConnectorCallback, or the download receiver calling onCallback, opens a dialog that
 * either starts vehicle inspection with diagnosis or closes this screen. A RESULT_OK result for
 * request 0 carries a serial number and code and starts a config download behind a progress
 * dialog. The first title bar button toggles the camera torch. onDestroy releases the camera, the
 * receiver, the static instance and the static callback.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.adapter.GoloFragmentPagerAdapter;
import com.renvenix.golo3.car.connector.callback.ActivateConnectorCallback;
import com.renvenix.golo3.car.connector.fragment.ConnectorActivateInputFragment;
import com.renvenix.golo3.car.connector.fragment.ConnectorActivateScanFragment;
import com.renvenix.golo3.car.vehicle.activity.GoloBoxInstallExplationActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.ConfigFileDownloadFinishReceiver;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活连接器
 *
 */
public class ConnectorActivateActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, ConfigFileDownloadFinishReceiver.DownloadFinishCallback {
	private TextView txtScan; // 扫描tab
	private TextView txtInput; // 输入tab
	private ImageView imgIndex; // 索引条
	private ViewPager viewPager; // viewpager
	private List<Fragment> fragments; // viewpage集合
	private List<TextView> titleViews; // 标题集合
	/**
	 * Screen width in pixels; the underline is half of it wide, so each tab owns one half.
	 */
	private int width; // 宽度
	/**
	 * Set from outside through setSerialNoAndPsws; it is passed on only when the input page is
	 * selected and the array holds at least two entries.
	 */
	private String[] serialNoAndPsws; // 设备序列号
	private ScanActivateFailedCallback activateFailedCallback; // 激活失败回调
	private Camera camera;
	/**
	 * Points at the live instance for other code to reach; onDestroy clears it only if it still
	 * points at this instance, so a newer instance keeps its reference.
	 */
	public static ConnectorActivateActivity connectorActivateActivity;
	private ConfigFileDownloadFinishReceiver downloadFinishReceiver;
	private NormalDialog examDialog;
	/**
	 * True only while the torch preview runs; onDestroy uses it to decide whether the camera must
	 * be stopped and released.
	 */
	private boolean isopent = false;// 判断是否打开过摄像头

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two right icons map, in this order, to rightClick positions 0 (torch) and 1
		// (installation explanation).
		initView(R.string.activate_golo_connector,
				R.layout.activity_connector_activate, new int[] {
						com.renvenix.golo3.map.R.drawable.titlebar_flashlight_icon,
						com.renvenix.golo3.map.R.drawable.titlebar_explain_icon });
		// initUI must run before initViewPager, because initViewPager uses the viewPager field
		// that initUI looks up.
		initUI();
		initViewPager();
		connectorActivateActivity = this;
		downloadFinishReceiver = new ConfigFileDownloadFinishReceiver(this);
		// The flag prevents a double registration; if registration throws, the flag stays false,
		// so onDestroy won't try to unregister.
		if (!downloadFinishReceiver.isRegister()) {
			try {
				registerReceiver(downloadFinishReceiver, new IntentFilter(
						"configfile_download_finish"));
				downloadFinishReceiver.setRegister(true);
			} catch (Exception e) {
			}
		}
		// ActivateConnectorCallback keeps a single static callback, so a later activity replaces
		// this one; onDestroy sets it back to null.
		ActivateConnectorCallback
				.setActiveCallBack(new ActivateConnectorCallback.ActiveCallBack() {

					@Override
					public void activeSuccess() {
						showActiveExamDialog();
					}
				});
	}

	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		switch (position) {
		case 0:
			cameraOperate();
			break;
		case 1:
			Intent goloboxin = new Intent(this,
					GoloBoxInstallExplationActivity.class);
			startActivity(goloboxin);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (isopent) {
			camera.stopPreview();
			camera.release();
		}
		if (downloadFinishReceiver.isRegister()) {
			unregisterReceiver(downloadFinishReceiver);
			downloadFinishReceiver.setRegister(false);
		}
		if (connectorActivateActivity == this) {
			connectorActivateActivity = null;
		}
		ActivateConnectorCallback.setActiveCallBack(null);
		super.onDestroy();
	}

	/**
	 * 设置扫描激活失败回调
	 * 
	 * @param activateFailedCallback
	 */
	public void setActivateFailedCallback(
			ScanActivateFailedCallback activateFailedCallback) {
		this.activateFailedCallback = activateFailedCallback;
	}

	/**
	 * 设置序列号和密码
	 */
	public void setSerialNoAndPsws(String[] seaNo) {
		this.serialNoAndPsws = seaNo;
	}

	private void initUI() {
		txtScan = (TextView) findViewById(R.id.txtScan);
		txtInput = (TextView) findViewById(R.id.txtInput);
		titleViews = new ArrayList<TextView>();
		titleViews.add(txtScan);
		titleViews.add(txtInput);
		imgIndex = (ImageView) findViewById(R.id.imgIndex);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		initImgIndex();
		txtScan.setOnClickListener(this);
		txtInput.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	private void initViewPager() {
		fragments = new ArrayList<Fragment>();
		Intent intent = getIntent();
		String serialNo = "";
		// With a "serialNoPsw" extra, the scan fragment gets it as an argument; without one it
		// starts with no arguments.
		if (intent != null && intent.hasExtra("serialNoPsw")) {
			serialNo = intent.getStringExtra("serialNoPsw");
			Bundle bundle = new Bundle();
			bundle.putString("serialNoPsw", serialNo);
			ConnectorActivateScanFragment connectorActivateScanFragment = new ConnectorActivateScanFragment();
			connectorActivateScanFragment.setArguments(bundle);
			fragments.add(connectorActivateScanFragment);
		} else {
			fragments.add(new ConnectorActivateScanFragment());
		}
		fragments.add(new ConnectorActivateInputFragment());
		viewPager.setAdapter(new GoloFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		// The page is chosen by the value, not by whether the extra exists: no extra gives "" and
		// opens page 1, and so does an extra whose value is empty or null, even though the scan
		// fragment was handed the bundle.
		if (TextUtils.isEmpty(serialNo)) {
			viewPager.setCurrentItem(1);
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	private void initImgIndex() {
		width = WindowUtils.getScreenWidthAndHeight()[0];
		// The underline is 5 pixels high and half the screen wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, 5);
		imgIndex.setLayoutParams(params);
	}

	private void moveImgIndex(int position, float positionOffset) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgIndex.getLayoutParams();
		// width / 2 is integer division done before the multiply; for example width 1080, position
		// 0 and offset 0.5 give 540 * 0.5 = 270 as the left margin.
		int left = (int) (width / 2 * (position + positionOffset));
		params.setMargins(left, 0, 0, 0);
		// The params object is changed in place, so a new layout pass is requested to apply the
		// new margin.
		imgIndex.requestLayout();
	}

	private void showActiveExamDialog() {
		// A dialog that is already showing is kept, so repeated success signals don't stack
		// dialogs.
		if (examDialog == null || !examDialog.isShowing()) {
			examDialog = new NormalDialog(context, null,
					context.getString(R.string.will_promptly_exam),
					context.getString(R.string.exam_soon),
					context.getString(R.string.exam_promptly));
			examDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for the first back key press consumes it, so back doesn't act
					// on the dialog; any other key returns false.
					return keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0;
				}
			});
			examDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

				@Override
				public void rightClick() {
					examDialog.dismiss();
					GoloActivityManager.create().finishActivity(
							VehicleInspectionActivity.class);
					Intent intent = new Intent(context,
							VehicleInspectionActivity.class);
					intent.putExtra("startDiag", true);
					context.startActivity(intent);
					GoloActivityManager.create().finishActivity(context);
				}

				@Override
				public void leftClick() {
					examDialog.dismiss();
					GoloActivityManager.create().finishActivity(context);
				}
			});
		}
	}

	private void showExamDialog() {
		if (examDialog == null || !examDialog.isShowing()) {
			examDialog = new NormalDialog(context, null,
					context.getString(R.string.will_promptly_exam),
					context.getString(R.string.exam_soon),
					context.getString(R.string.exam_promptly));
			examDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0;
				}
			});
			examDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

				@Override
				public void rightClick() {
					examDialog.dismiss();
					GoloActivityManager.create().finishActivity(
							VehicleInspectionActivity.class);
					Intent intent = new Intent(context,
							VehicleInspectionActivity.class);
					intent.putExtra("startDiag", true);
					context.startActivity(intent);
					GoloActivityManager.create().finishActivity(context);
				}

				@Override
				public void leftClick() {
					examDialog.dismiss();
					GoloActivityManager.create().finishActivity(context);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// A tap moves the underline straight to the tab's full position instead of waiting for
		// scroll callbacks.
		switch (v.getId()) {
		case R.id.txtScan:
			viewPager.setCurrentItem(0);
			moveImgIndex(0, 0.0f);
			break;
		case R.id.txtInput:
			viewPager.setCurrentItem(1);
			moveImgIndex(1, 0.0f);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped entirely, and they are not passed to super
		// either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Data that is null for request 0 makes the manager finish an activity through its
				// no-argument finishActivity.
				if (data != null) {
					String sn = data.getStringExtra("serialNo");
					String psw = data.getStringExtra("autoCode");
					// 开始配置文件下载
					GoloProgressDialog.showProgressDialog(this,
							com.renvenix.golo3.map.R.string.string_loading);
					VehicleConfigInterface configInterface = new VehicleConfigInterface(
							this, true);
					VehicleConfigTools.followingDynamicConfigRespone(
							configInterface, sn, psw);
				} else {
					GoloActivityManager.create().finishActivity();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/*
	 * ViewPager当前页面，及光标滑动距离的回调函数 position:当前页面 positionOffset:当前页面偏移的百分比
	 * positionOffsetPixels:当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly during a swipe, so the underline follows the finger.
		moveImgIndex(position, positionOffset);
	}

	/**
	 * 变成选中状态时调用。
	 */
	@Override
	public void onPageSelected(int position) {
		// The selected title turns green and every other title turns gray.
		int sum = titleViews.size();
		for (int i = 0; i < sum; i++) {
			TextView titleTxt = titleViews.get(i);
			if (i == position) {
				titleTxt.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.green_text_color));
			} else {
				titleTxt.setTextColor(getResources().getColor(
						com.renvenix.golo3.map.R.color.gray_text_color));
			}
		}
		// Reaching the input page while a failed-scan callback is set hands it the stored serial
		// and password; a null array or one shorter than two is ignored.
		if (activateFailedCallback != null && position == 1) {
			if (serialNoAndPsws != null && serialNoAndPsws.length >= 2) {
				activateFailedCallback.onCallback(serialNoAndPsws);
			}
		}
	}

	/**
	 * 滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 扫描激活失败
	public interface ScanActivateFailedCallback {
		public void onCallback(String[] serialNo);
	}

	@Override
	public void onCallback() {
		showExamDialog();
	}

	private void cameraOperate() {
		// The first press opens the camera, sets torch mode and starts a preview. The unattached
		// SurfaceTexture gives the preview a target, since it is set before startPreview.
		if (!isopent) {
			try {
				camera = Camera.open();
				Camera.Parameters params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				camera.setPreviewTexture(new SurfaceTexture(0));
				camera.startPreview();
				isopent = true;
			} catch (Exception e) {
				e.printStackTrace();
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}

		} else {
			// The second press stops and releases the camera; the reference is not cleared, but
			// isopent is false, so the next press opens a new camera.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				isopent = false;
			}
		}
	}
}
