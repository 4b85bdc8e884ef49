/*
 * Plays a recorded track back on the map and ties it to a SeekBar that acts as both progress
 * display and scrubber. playDF starts a fixed-delay timer whose task only posts message 0xFF to
 * mHandler, and each message draws one segment from progressNum to progressNum + 1, adds warning
 * markers, moves the car marker and advances progressNum. pause and destory stop the timer by
 * shutting down its executor, and every resume builds a new executor at the current interval. The
 * shared state is progressNum, statics and isSeekBarBack, which the handler, the seek callbacks
 * and the speed controls all read and write. The speed controls halve or double the interval
 * between 1000 and 125 ms.
 */
package com.renvenix.golo3.map.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.tools.StringUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 轨迹回放logic类
 *
 */
public final class TrackPlaybackLogic implements SeekBar.OnSeekBarChangeListener {
    /**
     * 轨迹点集合
     */
    private List<LcLatlng> playGps;
    /**
     * 起点标记
     */
    private int start;
    /**
     * 车辆(终点)标记
     */
    private int end;
    /**
     * Per-point records read by the same index as playGps; the handler takes the car marker's
     * rotation from the entry at progressNum + 1.
     */
    private List<RecordPlayGps> diretion;

    /**
     * Stores the collaborators and then calls init, so the SeekBar range and listener are set once
     * the object exists.
     */
    public TrackPlaybackLogic(List<LcLatlng> playGps, SeekBar seek, List<RecordPlayGps> diretion, MapManager mamager) {
        super();
        this.playGps = playGps;
        this.seek = seek;
        this.mamager = mamager;
        this.diretion = diretion;
        init();
    }

    /**
     * 回放控制进度条
     */
    private SeekBar seek;
    /**
     * 定时线程池
     */
    private ScheduledThreadPoolExecutor scheduledThreadPool;
    /**
     *  地图管理者
     */
    MapManager mamager;
    /**
     * 回放间隔(毫秒)，默认一秒
     */
    private int time = 1000;
    /**
     * 判断进度条是否是往回拉
     */
    boolean isSeekBarBack = false;
    /**
     * 播放状态
     *
     */
    public static enum PlayStatic {
        PLAY, PAUSE, COMPLETE
    }

    PlayStatic statics = PlayStatic.PAUSE;

    long currentFastTime = 0;
    long currentBackTime = 0;

    private void init() {
        // One SeekBar step per point, so progress equals a point index (5 points give 0..4).
        seek.setMax(playGps.size() - 1);
        seek.setOnSeekBarChangeListener(this);
    }

    /**
     * 控制整个轨迹进程
     */
    Handler mHandler = new Handler() {
        // Runs on the looper of the thread that created the handler, so timer ticks reach the map
        // and SeekBar only through this message.
        public void handleMessage(Message msg) {
            seek.setProgress(progressNum);
            // Completion test: with 5 points the max is 4, ticks at progressNum 0..3 draw segments
            // 0-1 through 3-4, and the tick at 4 pauses, reports COMPLETE and rewinds to 0 before
            // anything is indexed at 5.
            if (progressNum > seek.getMax() - 1) {
                pause();
                if (listener != null) {
                    // statics changes only when a listener is registered, and fast and back act
                    // only while it is PLAY, so speed changes need a registered listener.
                    statics = PlayStatic.COMPLETE;
                    listener.Onplay(PlayStatic.COMPLETE, progressNum);
                }
                progressNum = 0;
                return;
            } else {
                if (listener != null) {
                    statics = PlayStatic.PLAY;
                    listener.Onplay(PlayStatic.PLAY, progressNum);
                }
            }
            // The two ends of the current segment; ends that carry a type code also get a warning
            // icon.
            List<LcLatlng> lng = new ArrayList<LcLatlng>();
            lng.add(playGps.get(progressNum));
            lng.add(playGps.get(progressNum + 1));
            for (int i = 0; i < lng.size(); i++) {
                if (lng.get(i).getType() != null) {
                    mamager.addMarker(true, lng.get(i), getWarnIco(lng.get(i).getType()));
                }
            }
            int width = 8;
            if (mamager != null) {
                drawLine(true, lng, width);
            }

            // On a normal tick the existing car marker is moved by its stored id. At index 0, or
            // after the map was cleared by a seek, the start and car markers no longer exist and
            // are added again instead.
            if (progressNum != 0 && !isSeekBarBack) {
                mamager.updataMark(playGps.get(progressNum + 1), end, true, (float) diretion.get(progressNum + 1).getDirection());
            }
            else {
                addStartMark(R.drawable.map_record_start, true, playGps.get(0), 0);
                addEndMark(R.drawable.map_my_car, true, lng.get(1), (float) diretion.get(progressNum + 1).getDirection());
			}
			// The redraw after a seek is done once, so the flag is reset on every tick.
			isSeekBarBack = false;
			progressNum++;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the timer while the user drags so ticks don't overwrite the thumb position.
		pause();
		if (progressNum == 0) {
			mamager.getMap().clear();
			// Makes the next tick add the start and car markers again, since the clear removed
			// them.
			isSeekBarBack = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		List<LcLatlng> gps;
		// A backward drag clears the map and redraws everything from 0 to the target. A forward
		// drag only draws the span that was skipped. Spans of a single point are not drawn
		// here.
		if (progressNum > seekBar.getProgress()) {
			mamager.getMap().clear();
			// Both subList calls return a view of playGps ending at the target index inclusive,
			// hence the + 1.
			gps = playGps.subList(0, seekBar.getProgress() + 1);
            isSeekBarBack = true;
        }
        else {
            gps = playGps.subList(progressNum, seekBar.getProgress() + 1);
        }
        if (gps.size() > 1) {
            for (int i = 0; i < gps.size(); i++) {
                LcLatlng lng = gps.get(i);
                if (lng.getType() != null) {
                    mamager.addMarker(true, lng, getWarnIco(lng.getType()));
                }
            }
            mamager.drawLine(true, gps, Color.BLUE, 8);
        }
        // Playback resumes from the dragged index; if that is 0, play clears the map first.
        progressNum = seekBar.getProgress();
        play();
    }

    /**
     * 加速
     */
    public void fast(Button fast, View back, Button pause) {
        // A press counts only if at least one current interval has passed since the last accepted
        // one.
        if (System.currentTimeMillis() - currentFastTime >= time) {
            currentFastTime = System.currentTimeMillis();
            // Intervals go 1000, 500, 250, 125 ms; a press at 125 only disables the fast button.
            // The interval changes only while playing, and the timer is restarted so the new delay
            // applies.
            if (time != 125 && statics == PlayStatic.PLAY) {
                back.setEnabled(true);
                pause();
                time = time / 2;
                playDF();
            }
            else if (time == 125) {
                fast.setEnabled(false);
            }
            setMultiple(pause);
        }
    }

    /**
     * 减速
     */
    public void back(Button fast, View back, Button pause) {
        // Same throttle as fast, but doubles the interval back up to the 1000 ms ceiling and
        // re-enables the fast button.
        if (System.currentTimeMillis() - currentBackTime >= time) {
            currentBackTime = System.currentTimeMillis();
            if (time != 1000 && statics == PlayStatic.PLAY) {
                fast.setEnabled(true);
                pause();
                time = time * 2;
                playDF();
            }
            else if (time == 1000) {
                back.setEnabled(false);
            }
            setMultiple(pause);
        }
    }

    private void setMultiple(Button bt) {
        // Speed multiplier relative to 1000 ms; an interval of 250 shows "x 4".
        int multiple = 1000 / time;
        bt.setText("x " + multiple);
    }

    /**
     * 播放轨迹
     */
    public void play() {
        // Starting from the first point clears earlier drawing so the whole track is drawn again.
        if (progressNum == 0) {
            mamager.getMap().clear();
        }
        playDF();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (listener != null) {
            statics = PlayStatic.PAUSE;
            listener.Onplay(PlayStatic.PAUSE, progressNum);
        }
        if(scheduledThreadPool != null){
        	// By the executor's default policy, shutdown stops the periodic tick, which is how
        	// playback pauses.
        	scheduledThreadPool.shutdown();
        }
    }

    /**
     * 按当前间隔启动定时回放
     */
	private void playDF() {
		// A new executor each time, since the previous one was shut down by pause and can't be
		// reused.
		scheduledThreadPool = new ScheduledThreadPoolExecutor(2);
		// Zero initial delay, so the first segment is drawn at once and later ticks follow after
		// each interval.
		currentPlay = scheduledThreadPool.scheduleWithFixedDelay(new back(), 0, time, TimeUnit.MILLISECONDS);
	}

    private class back implements Runnable {

		@Override
		public void run() {
			// Only posts a message, so the map and SeekBar are touched on the handler's thread.
			mHandler.sendEmptyMessage(0xFF);
		}
	}

    /**
     * 当前回放进度
     */
    private int progressNum;
    /**
     * Handle of the scheduled tick from playDF.
     */
    Future currentPlay;
    /**
     * Receives PLAY, PAUSE and COMPLETE with the current index; while it is null, statics keeps
     * its old value.
     */
    private playListener listener;
    public interface playListener {
        public void Onplay(PlayStatic statics, int position);
    }

    public void register(playListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a point's type code to its warning icon on the track; any other code gets the default
     * car logo.
     */
    public static int getWarnIco(String name) {
        int drawable = R.drawable.default_car_logo;
        if (name.equals("0000EFFD")) {
            drawable = R.drawable.play_chaosu_icon;
        }
        else if (name.equals("0000EFFE")) {
            drawable = R.drawable.play_daisu_icon;
        }
        else if (name.equals("0000F002")) {
            drawable = R.drawable.play_jijiayou_icon;
        }
        else if (name.equals("0000F003")) {
            //怠速过长
            drawable = R.drawable.play_yur_toolong_icon;
        }
        else if (name.equals("0000F004")) {
            //冷车高速
            drawable = R.drawable.play_cold_gaosu_icon;
        }

        else if (name.equals("0000F006")) {
            drawable = R.drawable.play_handbrake_icon;
        }
        else if (name.equals("0000F008")) {
            drawable = R.drawable.play_kong_dang_icon;
        }
        else if (name.equals("0000F009")) {
            drawable = R.drawable.play_p_n_icon;
        }
        else if (name.equals("0000F010")) {
            drawable = R.drawable.play_safety_icon;
        }
        else if (name.equals("00000517")) {
            drawable = R.drawable.play_jijiasu_icon;
        }
        else if (name.equals("00000518")) {
            drawable = R.drawable.play_jijiansu_icon;
        }

        return drawable;
    }

    /**
     * Checks the same type codes as getWarnIco but returns a second set of drawables, with the
     * same default.
     */
    public static int getWarnIcoc(String name) {
        int drawable = R.drawable.default_car_logo;
        if (name.equals("0000EFFD")) {
            drawable = R.drawable.play_chaosu;
        } else if (name.equals("0000EFFE")) {
            drawable = R.drawable.play_daisu;
        } else if (name.equals("0000F002")) {
            drawable = R.drawable.play_jijiayou;
        } else if (name.equals("0000F003")) {
            drawable = R.drawable.play_yur_toolong;
        } else if (name.equals("0000F004")) {
            drawable = R.drawable.play_cold_gaosu;
        } else if (name.equals("0000F006")) {
            drawable = R.drawable.play_handbrake;
        } else if (name.equals("0000F008")) {
            drawable = R.drawable.play_kong_dang;
        } else if (name.equals("0000F009")) {
            drawable = R.drawable.play_p_n;
        } else if (name.equals("0000F010")) {
            drawable = R.drawable.play_safety;
        } else if (name.equals("00000517")) {
            drawable = R.drawable.play_jijiasu;
        } else if (name.equals("00000518")) {
            drawable = R.drawable.play_jijiansu;
        }
        return drawable;
    }

    private int addStartMark(int drawable, boolean isNeedcorrect, LcLatlng point, float rotateAngle) {
        MarkerOption mStartMarkerOption = new MarkerOption();

        mStartMarkerOption.setMarkerIcon(drawable);
        mStartMarkerOption.setMarkerPoint(point);
        mStartMarkerOption.setNeedcorrect(isNeedcorrect);
        mStartMarkerOption.setAnchorX(0.5f);
        mStartMarkerOption.setAnchorY(0.5f);
        mStartMarkerOption.setRotateAngle(rotateAngle);
        // The id is kept in start.
        start = mamager.addMarker(mStartMarkerOption);
        return start;
    }

    private int addEndMark(int drawable, boolean isNeedcorrect, LcLatlng point, float rotateAngle) {
        MarkerOption mCarMarkerOption = new MarkerOption();
        mCarMarkerOption.setMarkerIcon(drawable);
        mCarMarkerOption.setMarkerPoint(point);
        mCarMarkerOption.setNeedcorrect(isNeedcorrect);
        mCarMarkerOption.setRotateAngle(rotateAngle);
        mCarMarkerOption.setAnchorX(0.5f);
        mCarMarkerOption.setAnchorY(0.5f);
        // The id is kept in end, which the handler passes to updataMark to move this marker on
        // later ticks.
        end = mamager.addMarker(mCarMarkerOption);
        return end;
    }

    public void destory() {

        // Drops pending tick messages so the handler doesn't draw after teardown; the timer is
        // then stopped as in pause.
        mHandler.removeMessages(0xFF);
        mHandler.removeCallbacksAndMessages(null);
        if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
		}
    }

    /**
     * 轨迹画线，颜色按速度区分
     *
     */
    public void drawLine(boolean isNeedcorrect, List<LcLatlng> routeData, int width) {
        for (int i = 0; i < routeData.size(); i++) {
            // The last point has no successor, so it only ends the pair before it.
            if (i == (routeData.size() - 1)) {
                continue;
            }
            else {
                List<LcLatlng> drawLine = new ArrayList<LcLatlng>();
                drawLine.add(routeData.get(i));
                drawLine.add(routeData.get(i + 1));
                LcLatlng lng = drawLine.get(drawLine.size() - 1);
                int speed;
                // The speed that picks the colour comes from the second point of each pair; a
                // missing point or empty speed counts as 0.
                if (lng == null || StringUtils.isEmpty(lng.getCarSpeedValue())) {
                    speed = 0;
                }
                else {
                    speed = Integer.parseInt(lng.getCarSpeedValue());
                }
                int color = 0;
                // Three speed bands: below 20, 20 to 60 inclusive in blue, and above 60.
                if (speed < 20) {
                    color = -40704;
                }
                else if (speed >= 20 && speed <= 60) {
                    color = Color.BLUE;
                }
                else {
                    color = -16719835;
                }

                List<LatLng> list = new ArrayList<LatLng>();
                for (LcLatlng latlng : routeData) {
                    list.add(new LatLng(latlng.latitude, latlng.longitude));
                }

                PolylineOptions lineOptions = new PolylineOptions();
                lineOptions.width(width).color(color).addAll(list);
                mamager.getMap().addPolyline(lineOptions);
                // Keeps the camera on the newest point drawn, so during playback the view follows
                // the car.
                mamager.moveToPoint(true, lng);
            }
        }
    }

}
