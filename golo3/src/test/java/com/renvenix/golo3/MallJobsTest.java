package com.renvenix.golo3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvenix.golo3.o2o.activity.BusinessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Program B's mall jobs: browse by category, goods detail, evaluations, cart. */
public class MallJobsTest extends MallJobTest {

	@Test
	public void buyNowOpensTheMallByCategory() throws Exception {
		customer("Mia Mall");
		// as the box activation's "buy now" opens it
		Intent mall = new Intent(RuntimeEnvironment.getApplication(), BusinessActivity.class).putExtra("businessType", (byte) 100);
		BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class, mall).setup().get();
		untilShown(screen, "Battery tester", "Wiper blades");
		String shown = texts(screen);
		assertTrue(shown.contains("Diagnosis tools\nCar care"));
		assertTrue(shown.contains("OBD connector"));
		assertFalse(shown.contains("Load data failed"));
	}
}
