package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WelcomeActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.view.ViewPagerFixed;
import com.renvenix.technician.golo3.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start of program B: app.properties, the action table from the stand-in, the guide, the main screen's intent. */
public class StartChainTest extends JobTest {

	@Test
	public void welcomeFetchesTableThenGuideOpensMain() throws Exception {
		assertEquals("142", ApplicationConfig.APP_ID);
		assertEquals(server.base(), ApplicationConfig.cur_path);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent guideIntent = null;
		// The welcome screen starts the guide only after its fetch of the action table returns, so
		// the test polls. Peek leaves the intent queued for the get on the next line.
		until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		guideIntent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(new InterfaceDao().getInterfaceNoThread(InterfaceConfig.USER_GET_BASE_INFO).startsWith(server.base() + "/"));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPagerFixed pager = (ViewPagerFixed) guide.findViewById(R.id.guidePages);
		int last = pager.getAdapter().getCount() - 1;
		pager.setCurrentItem(last, false);
		// Idling the main looper lets the jump to the last page settle before the enter buttons'
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		View enter = null;
		// Several pages can be children at once, so only the one whose enter button is visible is
		// kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.welcome_Image_View);
			if (button.getVisibility() == View.VISIBLE) {
				enter = button;
			}
		}
		enter.performClick();
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals("com.renvenix.technician.golo3.activity.TechnicianMainActivity", main.getComponent().getClassName());
		// The default true makes this fail if the guide never wrote its seen flag.
		assertFalse(guide.getSharedPreferences("guid", 0).getBoolean("isguid", true));
	}
}
