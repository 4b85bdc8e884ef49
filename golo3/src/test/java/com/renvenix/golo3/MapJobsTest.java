package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.map.activity.PoiSearchResultListActivity;
import com.renvenix.golo3.map.activity.TreasureboxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import serverb.Maps;

/** Program B's map jobs: treasure box (parking and fuel nearby), ... */
public class MapJobsTest extends JobTest {

	@Test
	public void parkingNearbyListsThePlacesWithinFiveKilometresNearestFirstAndACallNeedsANumber() throws Exception {
		TreasureboxActivity box = Robolectric.buildActivity(TreasureboxActivity.class).setup().get();
		box.findViewById(R.id.treasurebox_parking).performClick();
		Intent search = shadowOf(box).getNextStartedActivity();
		assertEquals("Parking", search.getStringExtra("keywords"));

		PoiSearchResultListActivity screen = Robolectric.buildActivity(PoiSearchResultListActivity.class, search).setup().get();
		Where.at(Maps.LAT, Maps.LON);
		ListView list = screen.findViewById(R.id.friends_kj_listview);
		until(() -> Screens.rows(list).getCount() > 0);
		assertEquals(3, Screens.rows(list).getCount());
		assertTrue(Screens.rowText(list, 0).startsWith("1.Park Inn Garage|0.5km|"));
		assertTrue(Screens.rowText(list, 2).startsWith("3.Gendarmenmarkt Parking|"));

		android.view.View first = Screens.rows(list).getView(0, null, list);
		first.findViewById(R.id.call).performClick();
		assertEquals(screen.getString(R.string.treasurebox_poi_nullphone), ShadowToast.getTextOfLatestToast());
	}
}
