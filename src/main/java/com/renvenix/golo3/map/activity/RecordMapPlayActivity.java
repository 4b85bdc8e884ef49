/*
 * Plays back a recorded trip on a map. When the map first reports it has loaded, the GPS track,
 * speed samples and alarms for the intent's serialNo and id are requested once. The response
 * callback then runs four steps in order: it tags GPS points with nearby alarms, aligns the speed
 * samples to the GPS points, draws the route and alarm markers, and only after that creates the
 * TrackPlaybackLogic that drives the seek bar. Button clicks pass play, pause, fast and back to
 * that logic. The logic reports progress through Onplay, which shows the time and speed of the
 * current point.
 */
package com.renvenix.golo3.map.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordPlay;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.interfaces.map.model.RecordPlayList;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.RouteOption;
import com.renvenix.golo3.map.manager.google.BaseMapTools;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordMapPlayActivity extends GoloMapBaseActivity implements TrackPlaybackLogic.playListener {
	private Button playOrPause, fast, back;
	private TextView speed, time, tx_speed1, tx_speed2, tx_speed3;
	private LinearLayout speed_num, warm_list;
	private RecordIntefaces intefaces;
	private TrackPlaybackLogic logic;
	/**
	 * Guards the history request so that it is sent only on the first map-load callback, even if
	 * the map reports loading again.
	 */
	boolean isLoad = true;
	/**
	 * Mirrors whether the play/pause button currently shows the pause icon. onClick, Onplay and
	 * onPause flip it together with the drawable.
	 */
	boolean play_pause_flag = false;
	private SeekBar seek;
	private List<RecordPlayGps> playGps;
	private List<RecordPlay> playData;
	private List<RecordPlay> warnList;
	/**
	 * Set to true by fast and back. While it is true, a PAUSE report from the logic does not
	 * switch the button back to the play icon.
	 */
	private boolean isPlaying;
	/**
	 * Stays empty when there is no current car. In that case DateUtil receives an empty zone id
	 * when formatting times.
	 */
	private String timeZone = "", serialNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(getString(R.string.map_trip_play), R.layout.map_record_play);
		initParams();
		initUI();
		initListener();
	}

	private void initParams() {
		CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (carCord!=null){
			timeZone = TimeZoneLogic.getInstance(context).getTimeZone(carCord.getMine_car_id());
		}
	}

	private void initUI() {
		playOrPause = (Button) findViewById(R.id.play_pause);
		fast = (Button) findViewById(R.id.fast);
		back = (Button) findViewById(R.id.back);
		speed = (TextView) findViewById(R.id.speed);
		time = (TextView) findViewById(R.id.time);
		speed_num = (LinearLayout) findViewById(R.id.speed_num);
		warm_list = (LinearLayout) findViewById(R.id.warm_list);
		seek = (SeekBar) findViewById(R.id.seek);
		// serialNo is read here but used later, when the map-load callback sends the request.
		serialNo = getIntent().getStringExtra("serialNo");
		((TextView) findViewById(R.id.map_record_play_speed_unit)).setText(UnitUtils.getUnitStr(UnitManager.UnitEnum.speed));
		tx_speed1 = (TextView) findViewById(R.id.tx_speed1);
		tx_speed2 = (TextView) findViewById(R.id.tx_speed2);
		tx_speed3 = (TextView) findViewById(R.id.tx_speed3);
		showSpeedType(tx_speed1, tx_speed2, tx_speed3);

	}

	private void initListener() {
		findViewById(R.id.big).setOnClickListener(this);
		findViewById(R.id.small).setOnClickListener(this);
		playOrPause.setOnClickListener(this);
		fast.setOnClickListener(this);
		back.setOnClickListener(this);
		setLocationEnable(true);
		intefaces = new RecordIntefaces(RecordMapPlayActivity.this);
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean ismap_not_north) {

			}

			@Override
			public void onLocationResult(boolean isFromClick, LocationResult mresult) {

			}

			@Override
			public void onMapLoadResult() {
				if (isLoad) {
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.string_loading);
					// The result arrives in playRecord.onResponse, which dismisses the progress
					// dialog on its paths.
					intefaces.getHistoryPlayInfo(serialNo,getIntent().getStringExtra("id"), new playRecord());
				}
				isLoad = false;
			}
		});
	}

	/**
	 * Labels the three speed-colour bands in the current unit. The bands are fixed at 20 and 60
	 * km/h, and in imperial units they are divided by 1.6. DecimalFormat "#" rounds half-even, so
	 * 20/1.6 = 12.5 becomes 12 and 60/1.6 = 37.5 becomes 38. The labels are then "<12", "12-38"
	 * and ">38", and in metric they are "<20", "20-60" and ">60".
	 */
	private void showSpeedType(TextView speed20, TextView speed20_60, TextView speed60) {
		boolean isImperialUnit = UnitUtils.isImperialUnit();//英里true KM false
		double unit = isImperialUnit ? 1.6 : 1d;
		DecimalFormat df = new DecimalFormat("#");
		speed20.setText(String.format("%s%s", "<", df.format(20 / unit)));
		speed20_60.setText(String.format("%s%s%s", df.format(20 / unit), "-", df.format(60 / unit)));
		speed60.setText(String.format("%s%s", ">", df.format(60 / unit)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		// Fast and back are ignored until the response has created logic, and the same holds for
		// play/pause in the default branch.
		case R.id.back:
			if (logic != null) {
				isPlaying = true;
				logic.back(fast, back, playOrPause);
			}
			break;
		case R.id.fast:
			if (logic != null) {
				isPlaying = true;
				logic.fast(fast, back, playOrPause);
			}
			break;
		// Reached by the play/pause button and by any other clicked id not listed above. Each
		// press toggles play_pause_flag and swaps the icon.
		default:
			if (logic != null) {
				if (!play_pause_flag) {
					setImageDrawable(R.drawable.map_pause_select);
					logic.play();
					play_pause_flag = true;
				} else {
					logic.pause();
					setImageDrawable(R.drawable.map_play_select);
					play_pause_flag = false;
				}
			}
			break;
		}
	};

	/**
	 * Draws the track as one two-point polyline per consecutive pair of points, so n points give
	 * n-1 segments. Each segment is coloured by the speed of its later point. For example, a pair
	 * whose second point has speed "45" falls in the inclusive 20..60 band. The speed must parse
	 * as an int, or parseInt throws. After the segments are drawn, the map zooms to fit the whole
	 * list.
	 */
	public void drawLine(boolean isNeedcorrect, List<LcLatlng> lst, int lineWidth) { // 画线
		for (int i = 0; i < lst.size(); i++) {
			if (i == (lst.size() - 1)) {
				break;
			} else {
				List<LcLatlng> da = new ArrayList<LcLatlng>();
				da.add(lst.get(i));
				da.add(lst.get(i + 1));
				LcLatlng lc = da.get(da.size() - 1);
				int score = Integer.parseInt(lc.getCarSpeedValue());
				int selectColor;
				if (score < 20) {// 小于20显示为橙色
					selectColor = -40704;
				} else if (score >= 20 && score <= 60) {// 20-60范围显示为蓝色
					selectColor = -16776961;
				} else {// 其他范围显示为绿色
					selectColor = -16740096;
				}
				PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(selectColor)
						.addAll(BaseMapTools.convertPoints(isNeedcorrect, da));
				// 添加到地图
				mMapManager.getMap().addPolyline(ooPolyline);
			}
		}
		mMapManager.autoZoom(true, lst);
	}

	/**
	 * For each alarm, scans the GPS points in list order for the first point whose time is at or
	 * after the alarm time, and sets the alarm name as that point's type. The scan stops at the
	 * first empty time. If the match is not the first point, the time set on it depends on which
	 * neighbour is closer. Example: points at 100 and 110 with an alarm at 104 give dis=6 and
	 * lastdis=4, so the point at 110 gets time 100. An alarm later than every point tags nothing.
	 * The points are changed in place, and the method returns null when warn is empty.
	 */
	public List<LcLatlng> setMarkType(List<RecordPlayGps> gps, List<RecordPlay> warn) {
		List<LcLatlng> da = null;
		if (warn != null && warn.size() > 0) {
			da = new ArrayList<LcLatlng>();
			for (int n = 0; n < warn.size(); n++) {
				RecordPlay data = warn.get(n);
				String warnTime = data.getTime();
				for (int i = 0; i < gps.size(); i++) {
					RecordPlayGps bp = gps.get(i);
					LcLatlng la = bp.getPoint();
					String gpsTime = bp.getTime();
					if (gpsTime.equals("") || warnTime.equals("")) {
						break;
					}
					int dis = Math.abs(Integer.parseInt(warnTime) - Integer.parseInt(gpsTime));
					if (Integer.parseInt(gpsTime) < Integer.parseInt(warnTime)) {
						continue;
					} else {
						if (i != 0) {
							RecordPlayGps lastbp = gps.get(i - 1);
							if (Integer.parseInt(lastbp.getTime()) < Integer.parseInt(warnTime)) {
								int lastdis = Math.abs(Integer.parseInt(lastbp.getTime()) - Integer.parseInt(warnTime));
								if (lastdis > dis) {
									la.setTime(Integer.parseInt(warnTime));
									la.setType(data.getName());
								} else {
									la.setTime(Integer.parseInt(lastbp.getTime()));
									la.setType(data.getName());
								}
								da.add(la);
							}
						} else {
							la.setTime(Integer.parseInt(warnTime));
							la.setType(data.getName());
							da.add(la);
						}
						break;
					}
				}
			}
		}
		return da;
	}

	/**
	 * Builds a list of speed records the same size as gps, so Onplay can index playData and
	 * playGps by the same index. Each point takes the record that getSingleData finds within 5
	 * time units. If none is found, it inherits the previous entry's speed, or "0" at the first
	 * point. The chosen speed is also copied onto the point's LcLatlng.
	 */
	public List<RecordPlay> getDFIndex(List<RecordPlayGps> gps, List<RecordPlay> warn) {
		List<RecordPlay> da = new ArrayList<RecordPlay>();
		for (int n = 0; n < gps.size(); n++) {
			RecordPlayGps bp = gps.get(n);
			LcLatlng ll = bp.getPoint();
			String time = bp.getTime();
			RecordPlay data = getSingleData(time, warn);
			if (data == null) {
				data = new RecordPlay();
				if (n != 0) {
					data.setCarSpeedValue(da.get(da.size() - 1).getCarSpeedValue());
				} else {
					data.setCarSpeedValue("0");
				}
			}
			ll.setCarSpeedValue(data.getCarSpeedValue());
			da.add(data);
		}
		return da;
	}

	/**
	 * Returns the first record whose time is within 5 of time, scanning in list order. It stops
	 * early at a record later than time, or at a record with a missing time. Example: time 100
	 * against records 90, 97 and 120 checks 90 (diff 10, not later, so it continues) and then
	 * matches 97 (diff 3). It returns null for a missing time or an empty list.
	 */
	public RecordPlay getSingleData(String time, List<RecordPlay> warn) {
		RecordPlay da = null;
		if (time != null && !time.equals("null") && !time.equals("")) {
			if (warn == null || warn.size() == 0) {
				return da;
			}
			for (int n = 0; n < warn.size(); n++) {
				RecordPlay data = warn.get(n);
				String warnTime = data.getTime();
				if (warnTime == null || warnTime.equals("null") || warnTime.equals("")) {
					break;
				}
				int chaTime = Math.abs(Integer.parseInt(warnTime) - Integer.parseInt(time));
				if (chaTime <= 5) {
					da = data;
					break;
				} else {
					if (Integer.parseInt(warnTime) > Integer.parseInt(time)) {
						break;
					}
				}
			}
		}
		return da;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with powerUnLock in onPause.
		powerLock();
	}

	@Override
	public void onPause() {
		super.onPause();
		powerUnLock();
		// Pausing here resets the icon, so after the activity comes back the user must press play
		// again.
		if (play_pause_flag && logic != null) {
			logic.pause();
			setImageDrawable(R.drawable.map_play_select);
			play_pause_flag = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (logic != null) {
			logic.destory();
		}
	}

	class playRecord implements HttpResponseEntityCallBack<RecordPlayList> {
		@Override
		public void onResponse(int responseCode, int requestCode, int errCode, String errMsg, RecordPlayList content) {
			switch (responseCode) {
			case 3:
				if (requestCode == 1) {
					GoloProgressDialog.dismissProgressDialog(context);
				}
				break;
			case 4:
				if (requestCode == 1) {
					// The order matters here. playData is replaced by the GPS-aligned list only
					// after alarms have tagged the points, and the markers below depend on those
					// tags through getType.
					if (content != null && !isFinishing()) {
						if (content.getRoutePlay() != null && !content.getRoutePlay().isEmpty()) {
							playData = content.getRoutePlay();
						} else {
							Toast.makeText(context, getString(R.string.no_spedd_data), 100).show();
						}
						if (content.getRoutePlayGps() != null && !content.getRoutePlayGps().isEmpty()) {
							playGps = content.getRoutePlayGps();
							if (content.getAlarm() != null && !content.getAlarm().isEmpty()) {
								warnList = content.getAlarm();
								// The returned list is not used. Only the in-place tagging of
								// playGps points matters.
								setMarkType(playGps, content.getAlarm());
							}
							if (playData != null && playGps != null) {
								playData = getDFIndex(playGps, playData);
							}
							ArrayList<LcLatlng> lc = new ArrayList<LcLatlng>();
							for (RecordPlayGps bp : playGps) {
								LcLatlng la = bp.getPoint();
								if (la.getType() != null) {
									mMapManager.addMarker(true, la, TrackPlaybackLogic.getWarnIco(la.getType()));
								}
								lc.add(la);
							}
							RouteOption option = new RouteOption();
							option.setNeedcorrect(true);
							option.setRouteData(lc);
							option.setStartIcon(R.drawable.map_record_start);
							option.setCarOnLineIcon(R.drawable.map_my_car);
							if (mMapManager != null) {
								mMapManager.drawRecordHistory(option);
								// logic exists only when GPS data arrived and the map manager is
								// present. Otherwise every playback button stays inert.
								logic = new TrackPlaybackLogic(lc, seek, playGps, mMapManager);
								logic.register(RecordMapPlayActivity.this);
							}
						}
						addWarnView();
						GoloProgressDialog.dismissProgressDialog(context);
					}
				}
				break;
			default:
				GoloProgressDialog.dismissProgressDialog(context);
				break;
			}
		}
	}

	@Override
	public void Onplay(TrackPlaybackLogic.PlayStatic state, int index) {
		if (!isFinishing()) {
			switch (state) {
			case PLAY:
				if (!play_pause_flag) {
					setImageDrawable(R.drawable.map_pause_select);
					play_pause_flag = true;
				}
				speed_num.setVisibility(View.VISIBLE);
				// The point's time string is parsed as a long and formatted as HH:mm:ss in the
				// car's time zone.
				time.setText(DateUtil.getTimeByTimeStampMillis(Long.parseLong(playGps.get(index).getTime()), "HH:mm:ss", timeZone));
				if (playData != null && !playData.isEmpty()) {
					// The speed is converted to the current unit and then rounded to a whole
					// number by the "#" pattern.
					String unit = UnitUtils.speedVolumeConversion(playData.get(index).getCarSpeedValue());
					DecimalFormat df = new DecimalFormat("#");
					unit = df.format(Double.valueOf(unit));
					speed.setText(unit);
				} else {
					speed.setText("--");
				}
				break;
			case PAUSE:
				if (play_pause_flag) {
					if (!isPlaying) {
						setImageDrawable(R.drawable.map_play_select);
						isPlaying = false;
					}
					play_pause_flag = false;
				}
				break;
			// On completion the readouts and the icon are reset, and play_pause_flag is cleared so
			// the next press starts play.
			case COMPLETE:
				Toast.makeText(context, getString(R.string.play_complete), 100).show();
				speed.setText("0");
				time.setText("00:00");
				setImageDrawable(R.drawable.map_play_select);
				play_pause_flag = false;
				break;
			default:
				break;
			}
		}
	}

	// 根据预警列表，逐类显示预警说明及图标
	public void addWarnView() {
		if (warnList != null && warnList.size() != 0) {
			// The padding value is read from the dp_5 dimension and used for three sides of each
			// row.
			int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);
			LinearLayout ly = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams;
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.setBackgroundResource(R.drawable.rectangle_stroke);
			List<String> tags = new ArrayList<String>();
			String tag;
			TextView tv;
			for (int i = 0; i < warnList.size(); i++) {
				RecordPlay wa = warnList.get(i);
				tag = wa.getName();
				if (tags.contains(tag)) {
					continue;
				}
				tv = new TextView(this);
				tv.setTag(Integer.valueOf(i));
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				tv.setPadding(3, dp_10, dp_10, dp_10);
				tv.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
				tv.setText(getWarnText(tag));
				tv.setSingleLine();
				tv.setGravity(Gravity.CENTER);
				tv.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(TrackPlaybackLogic.getWarnIcoc(tag)),
						null, null, null);
				ly.addView(tv, layoutParams);
				tags.add(tag);
			}
			warm_list.addView(ly);
		}
	}

	/**
	 * Maps an alarm code to its description string. Codes not listed here give an empty string.
	 */
	public String getWarnText(String tage) {
		String warnText = "";
		if (tage.equals("0000EFFD")) {
			warnText = getString(R.string.map_drive_text_23);
		} else if (tage.equals("0000EFFE")) {
			warnText = getString(R.string.map_drive_text_03);
		} else if (tage.equals("0000F002")) {
			warnText = getString(R.string.map_drive_text_07);
		} else if (tage.equals("0000F003")) {
			warnText = getString(R.string.map_drive_text_09);
		} else if (tage.equals("0000F004")) {
			warnText = getString(R.string.map_drive_text_11);
		} else if (tage.equals("0000F006")) {
			warnText = getString(R.string.map_drive_text_17);
		} else if (tage.equals("0000F008")) {
			warnText = getString(R.string.map_drive_text_19);
		} else if (tage.equals("0000F009")) {
			warnText = getString(R.string.map_drive_text_21);
		} else if (tage.equals("0000F010")) {
			warnText = getString(R.string.map_drive_text_25);
		} else if (tage.equals("00000517")) {
			warnText = getString(R.string.map_drive_text_25);
			warnText = getString(R.string.rush_accelerate);
		} else if (tage.equals("00000518")) {
			warnText = getString(R.string.rush_decelerate);
		}
		return warnText;
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
	 * its minimum size first. The icon is placed below the button text.
	 */
	private void setImageDrawable(int imageId) {
		Drawable d = getResources().getDrawable(imageId);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		playOrPause.setCompoundDrawables(null, null, null, d);
	}
}
