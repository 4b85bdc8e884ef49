package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Program B's shop jobs: recommended shops near me. */
public class ShopJobsTest extends MallJobTest {

	/** Where the phone finds itself. */
	private static void phoneAt(double lat, double lon) {
		LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf(places).simulateLocation(here);
	}

	@Test
	public void shopsNearMeAreRecommended() throws Exception {
		customer("Nina Near");
		LocationManager places = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(places).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// as the empty "my shops" list opens it
		ShopListRecommendActivity shops = Robolectric.buildActivity(ShopListRecommendActivity.class).setup().get();
		phoneAt(52.52, 13.40);
		untilShown(shops, "Ring Road Auto Service", "12 Ring Road");
	}
}
