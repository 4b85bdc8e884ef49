package com.renvenix.golo3;

import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Program B's shop jobs: recommended shops near me. */
public class ShopJobsTest extends MallJobTest {

	@Test
	public void shopsNearMeAreRecommended() throws Exception {
		customer("Nina Near");
		locationOn();
		// as the empty "my shops" list opens it
		ShopListRecommendActivity shops = Robolectric.buildActivity(ShopListRecommendActivity.class).setup().get();
		phoneAt(52.52, 13.40);
		untilShown(shops, "Ring Road Auto Service", "12 Ring Road");
	}
}
