package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The device's position in B's job tests: a fix as the location providers give it. */
final class Where {

	private Where() {
	}

	/** The device stays at lat/lon, reporting it again and again, until done holds (fails after 10 s). */
	static void stayUntil(double lat, double lon, BooleanSupplier done) throws InterruptedException {
		JobTest.until(() -> {
			at(lat, lon);
			return done.getAsBoolean();
		});
	}

	/** The device is at lat/lon now: the network and GPS providers report it (location allowed). */
	static void at(double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}
}
