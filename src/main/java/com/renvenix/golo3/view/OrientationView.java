/*
 * Reads the accelerometer and magnetometer between registSensor and unRegistSensor, turns each
 * pair of readings into an azimuth, and redraws a two-coloured needle rotated against it. On each
 * registSensor call the callback hears whether both sensors exist. It hears the facing and
 * opposite eight-point directions only when the facing sector changes.
 */
package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass needle turned by the phone's orientation sensors; reports the direction the phone
 * faces and the one behind it ("N", "NE", ...), or that the phone has no such sensors.
 */
public class OrientationView extends View implements SensorEventListener {

	public interface OnCallBackRefreshStatus {
		void refreshStatus(String currentbackTo, String currentFaceTo);

		void isSupport(boolean isSupport);
	}

	private static final String[] DIRECTIONS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
	private final SensorManager sensorManager;
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private final float[] rotation = new float[9];
	private final float[] orientation = new float[3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path needle = new Path();
	private OnCallBackRefreshStatus callBack;
	private float azimuth;
	private String lastFace;

	public OrientationView(Context context) {
		this(context, null);
	}

	public OrientationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnCallBackRefreshStatus(OnCallBackRefreshStatus callBack) {
		this.callBack = callBack;
	}

	public void registSensor() {
		// A missing sensor service or a missing sensor of either kind counts as unsupported, and
		// nothing is registered.
		Sensor acc = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor mag = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		boolean supported = acc != null && mag != null;
		if (supported) {
			sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_UI);
		}
		// The support result goes only to a callback that is already set, so set it before
		// registering.
		if (callBack != null)
			callBack.isSupport(supported);
	}

	public void unRegistSensor() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	private static String direction(float degrees) {
		// Normalises to 0-360, shifts by half a sector and divides into 45° sectors. For example,
		// -30 gives 330 + 22.5 = 352.5, which is sector 7 (NW), and 350 gives 372.5, sector 8,
		// which wraps to 0 (N).
		return DIRECTIONS[(int) (((degrees % 360 + 360) % 360 + 22.5f) / 45) % 8];
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			System.arraycopy(event.values, 0, gravity, 0, 3);
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
		// When no rotation matrix can be made from the latest pair, the previous azimuth and
		// drawing stay.
		if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
			return;
		SensorManager.getOrientation(rotation, orientation);
		// getOrientation gives the azimuth in radians from -π to π; it is kept in degrees.
		azimuth = (float) Math.toDegrees(orientation[0]);
		String face = direction(azimuth);
		if (callBack != null && !face.equals(lastFace))
			callBack.refreshStatus(direction(azimuth + 180), face);
		lastFace = face;
		invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The needle spans 90% of the shorter half-side, and its base is a third of that length
		// wide.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		canvas.save();
		// Turning the canvas by minus the azimuth keeps the red half pointing north on screen.
		canvas.rotate(-azimuth, cx, cy);
		needle.reset();
		needle.moveTo(cx, cy - r);
		needle.lineTo(cx + r / 6, cy);
		needle.lineTo(cx - r / 6, cy);
		needle.close();
		paint.setColor(Color.RED);
		canvas.drawPath(needle, paint);
		needle.reset();
		needle.moveTo(cx, cy + r);
		needle.lineTo(cx + r / 6, cy);
		needle.lineTo(cx - r / 6, cy);
		needle.close();
		paint.setColor(Color.GRAY);
		canvas.drawPath(needle, paint);
		canvas.restore();
	}
}
