/*
 * Tests of the Mine tab run under Robolectric. openMine hosts the tab's fragment in a bare
 * activity and returns its row container, title reads a row's label, and open clicks a view and
 * reports which activity that click started. Each test first logs in a newly created user, may
 * seed a balance on the server, and then checks header text, row labels, visible-row counts, the
 * screens that rows open, and the voice recorder on the question page.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.MineMainFragment;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import serverb.Accounts;

/** The Mine tab: header, rows built from the asset, balance and update dot, each row's screen. */
public class MineJobsTest extends JobTest {

	/** Opens the Mine tab as the main screen shows it (a fragment in an activity). */
	static View openMine() throws InterruptedException {
		// setup() takes the activity through create, start and resume, so the fragment added next
		// attaches to a running host.
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// commitNow runs the transaction before it returns, so the fragment's views exist for the
		// lookup on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineMainFragment()).commitNow();
		// Only the row container is returned, so the header views (nickname, avatar, user row) are
		// found through its parent.
		return host.findViewById(R.id.mine_layout_parent);
	}

	private static String title(View rows, int id) {
		// The label id belongs to a different R class than the row ids, and every row is expected
		// to hold a child with that id.
		return ((TextView) rows.findViewById(id).findViewById(com.renvenix.golo3.map.R.id.title)).getText().toString();
	}

	/** Clicks a row and answers the screen it opened (by class name), or null. */
	private static String open(View rows, int id) {
		// The cast relies on the views having been inflated with the hosting activity as their
		// context, as openMine does.
		AppCompatActivity host = (AppCompatActivity) rows.getContext();
		((View) rows.getParent()).findViewById(id).performClick();
		// Reading the next started intent consumes it, so each call sees only what its own click
		// started; a click that starts nothing gives null.
		Intent next = shadowOf(host).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void mineShowsNicknameRowsBalanceAndUpdateDot() throws Exception {
		Accounts.User u = newUser("Mia Mine");
		// The seeded balance is 12.50, and the wait below expects the row to show "12".
		server.balances.put(u.id, new BigDecimal("12.50"));
		logIn(u.email, PASSWORD);
		View rows = openMine();
		TextView balance = (TextView) rows.findViewById(R.id.goloHongbao_rl).findViewById(R.id.rigth_text);
		View dot = rows.findViewById(R.id.layout_all_software_setting).findViewById(R.id.unread_message_alert);
		// The balance and the update dot both arrive asynchronously, so the assertions wait until
		// both are in place.
		until(() -> "12".equals(balance.getText().toString()) && dot.getVisibility() == View.VISIBLE);
		assertEquals("Mia Mine", ((TextView) ((View) rows.getParent()).findViewById(R.id.txt_nickname)).getText().toString());
		assertEquals("My account", title(rows, R.id.layout_all_myaccount));
		assertEquals("Wi-Fi settings", title(rows, R.id.wifi_setting));
		assertEquals(View.GONE, rows.findViewById(R.id.layout_all_collect).getVisibility());
		int shown = 0;
		// Visible rows are counted across the group_layout of every child group, and hidden rows
		// such as the collect row are skipped.
		for (int g = 0; g < ((ViewGroup) rows).getChildCount(); g++) {
			ViewGroup group = (ViewGroup) ((ViewGroup) rows).getChildAt(g).findViewById(R.id.group_layout);
			for (int r = 0; r < group.getChildCount(); r++) {
				shown += group.getChildAt(r).getVisibility() == View.VISIBLE ? 1 : 0;
			}
		}
		assertEquals(9, shown);
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		Accounts.User u = newUser("Rory Rows");
		logIn(u.email, PASSWORD);
		View rows = openMine();
		assertEquals(PersonalContactAty.class.getName(), open(rows, R.id.layout_all_user));
		assertEquals(RedEnvelopesActivity.class.getName(), open(rows, R.id.layout_all_myaccount));
		assertEquals(RedEnvelopesActivity.class.getName(), open(rows, R.id.goloHongbao_rl));
		assertEquals(OrderListActivity.class.getName(), open(rows, R.id.order));
		assertEquals(MineSoftwareSettingActivity.class.getName(), open(rows, R.id.layout_all_software_setting));
		// These screens are checked by class name as strings because their classes are not
		// referenced in this file.
		assertEquals("com.renvenix.technician.golo3.client.ClientActivity", open(rows, R.id.technician_client));
		assertEquals("com.renvenix.technician.golo3.self.activity.TechnicianReportActivity", open(rows, R.id.report_all_layout));
		assertEquals("com.renvenix.technician.golo3.self.activity.TechnicianInfoActivity", open(rows, R.id.layout_imgview_head));
	}

	@Test
	public void anyRowWhileLoggedOutOpensLogin() throws Exception {
		// No user has logged in here, so the click is expected to lead to the login screen.
		View rows = openMine();
		assertEquals(LoginActivity.class.getName(), open(rows, R.id.goloHongbao_rl));
	}

	/** A question's voice: a finger held on the question page's record button records a clip, whose length shows. */
	@Test
	@org.robolectric.annotation.Config(shadows = host.ProgramHost.Microphone.class)
	public void questionVoiceRecordsFromItsButton() throws Exception {
		logIn(newUser("Vera Voice").email, PASSWORD);
		// Any clip is reported as lasting 2000 ms, which the page should show as 2".
		ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		PublishSerActivity page = Robolectric.buildActivity(PublishSerActivity.class).setup().get();
		View button = page.findViewById(R.id.share_btn_send_voice);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // on the screen, where the button shows
			// getLeft and getTop are measured in the parent's coordinates, so the events go to the
			// parent, and its hit-testing sends them to the button.
			MotionEvent e = MotionEvent.obtain(0, 0, action, button.getLeft() + 1, button.getTop() + 1, 0);
			((View) button.getParent()).dispatchTouchEvent(e);
		}
		assertEquals("2\"", ((TextView) page.findViewById(R.id.share_compose_voice_time)).getText().toString());
	}
}
