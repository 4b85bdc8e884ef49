/*
 * Puts the find tab's fragment into a bare FragmentActivity and checks that its list has four
 * rows, each starting a different screen in the order given by opened.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.renvenix.golo3.activity.FindMainFragment;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.map.activity.TreasureboxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Program B's find tab: its rows open car groups, events, friends and the treasure box (no scan row). */
public class FindJobsTest extends JobTest {

	@Test
	public void findTabRowsOpenCarGroupsEventsFriendsAndTheTreasureBox() throws Exception {
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views exist on the next line.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindMainFragment()).commitNow();
		// The fragment's view is taken as the content frame's first child and cast to ListView.
		ListView rows = (ListView) ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, rows.getAdapter().getCount());
		Class<?>[] opened = { CarGroupActivity.class, ActivityMain.class, FriendsActivity.class, TreasureboxActivity.class };
		for (int i = 0; i < opened.length; i++) {
			// getChildAt(i) is the laid-out row at position i. Each click leaves one started
			// intent, which getNextStartedActivity takes from the queue in order.
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
