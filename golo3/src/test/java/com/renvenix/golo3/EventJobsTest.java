/*
 * Drives the event screens of the app under Robolectric against a server whose records the tests
 * seed and read directly through server.area(...). Each test creates users and events there, logs
 * in, builds a screen, acts on its views, and then waits with until for the asynchronous answer (a
 * toast, a label or a changed record) before asserting on the screen and on the server's JSON.
 * Private helpers carry the repeated steps: createIn opens the creation screen for a group once
 * its place is known, pickToday and pickYears work the date dialog, open and wantToJoin load an
 * event's page, and madeBy finds the record a user published. leaveChat runs after every test.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.view.timepicker.WheelView;

import message.xmpp.XConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Events;
import serverb.Groups;
import serverb.Maps;

/** Program B's event jobs: create (limit check), apply (full or cancelled event refused), comment. */
public class EventJobsTest extends JobTest {

	/**
	 * Looks the events area up anew on each call. Its records are the ones the screens change, so
	 * a test can assert on them as soon as an until has seen the screen react.
	 */
	private static Events events() {
		return server.area(Events.class);
	}

	/** The chat connection of a test's user ends with the test. */
	@After
	public void leaveChat() {
		// Closes the singleton chat connection after every test, so no test starts on the
		// connection of the previous test's user.
		XConnection.getInstance().disConnect();
	}

	/** Picks the date the picker offers (today) on the row that opens it. */
	private static void pickToday(CreateActivity screen, int row) {
		screen.findViewById(row).performClick();
		// The dialog is read back as the latest one, so nothing else may open a dialog between the
		// click and this lookup.
		Dialog picker = ShadowDialog.getLatestDialog();
		// Confirming without turning a wheel keeps the date the dialog opened on.
		picker.findViewById(R.id.btnSetDateConfirm).performClick();
	}

	@Test
	public void createEventRefusesALimitBelowTwoThenPublishesItAtTheDevicesPlace() throws Exception {
		Accounts.User u = newUser("Eva Events");
		JSONObject g = server.area(Groups.class).add(u.id, "EvasGroup", 2, "Drives", Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		// createIn returns only once the place field has text, so the publish below already
		// carries the device's address.
		CreateActivity screen = createIn(g, u);

		((EditText) screen.findViewById(com.renvenix.golo3.map.R.id.title)).setText("Night drive");
		pickToday(screen, R.id.start_layout);
		pickToday(screen, R.id.end_layout);
		((EditText) screen.findViewById(R.id.limit_members)).setText("1");
		// The right title button publishes. A limit of 1 is refused at once with a toast, so this
		// check needs no until.
		Screens.clickRight(screen, 0);
		assertEquals(screen.getString(R.string.limit_members_less_2), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.limit_members)).setText("12");
		Screens.clickRight(screen, 0);
		// Publishing is asynchronous, so the test waits for the success toast before it reads the
		// server's records.
		until(() -> screen.getString(R.string.event_publish_suc).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject made = madeBy(u);
		assertEquals("Night drive", made.getString("subject"));
		assertEquals(g.getString("id"), made.getString("gid"));
		assertEquals(12, made.getInt("limit"));
		// The address comes from the place createIn resolved for Maps.LAT and Maps.LON, so only
		// its start is checked. The full address is the failure message.
		assertTrue(made.getString("addr"), made.getString("addr").startsWith("Park Inn Garage"));
	}

	/** A start day a year back is refused; on a day a year ahead a period starting before the clock (14:xx) is taken. */
	@Test
	public void createEventRefusesAPastStartDayAndTakesAnEarlyPeriodOnALaterDay() throws Exception {
		logIn(newUser("Cora Create").email, PASSWORD);
		// Fixes the hour the screen sees, which makes the 09:00 start chosen below earlier than
		// the clock.
		clockAt(14);
		CreateActivity screen = Robolectric.buildActivity(CreateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class)).setup().get();
		// Turning the year wheel one step back selects the same day a year earlier, which the
		// screen refuses with a toast.
		pickYears(screen, R.id.start_layout, -1);
		assertEquals(screen.getString(R.string.create_event_date_error), ShadowToast.getTextOfLatestToast());
		// The same row is opened again and a year ahead is chosen, so the period below is judged
		// against a later day.
		pickYears(screen, R.id.start_layout, 1);
		screen.findViewById(R.id.period_layout).performClick();
		// The period wheels are set by item index: start hour 9 and minute item 0 give 09:00, and
		// end hour 11 and minute item 1 give 11:30, so minute item 1 reads as 30.
		Dialog period = ShadowDialog.getLatestDialog();
		((WheelView) period.findViewById(R.id.start_hour)).setCurrentItem(9);
		((WheelView) period.findViewById(R.id.start_mins)).setCurrentItem(0);
		((WheelView) period.findViewById(R.id.end_hour)).setCurrentItem(11);
		((WheelView) period.findViewById(R.id.end_mins)).setCurrentItem(1);
		period.findViewById(R.id.btnSetDateConfirm).performClick();
		// The separator between the times is an em dash, so a plain hyphen in the expected text
		// would not match.
		assertEquals("09:00—11:30", ((TextView) screen.findViewById(R.id.event_period)).getText().toString());
	}

	/** A new event a year ahead with no period chosen is published for the whole day, though the clock reads 14:xx. */
	@Test
	public void aNewEventOnALaterDayWithNoPeriodIsPublishedForTheWholeDay() throws Exception {
		Accounts.User u = newUser("Lena Later");
		JSONObject g = server.area(Groups.class).add(u.id, "LenasGroup", 2, "Drives", Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		clockAt(14);
		// createIn also waits for the place here, so the publish below is not stopped for a
		// missing address.
		CreateActivity screen = createIn(g, u);

		((EditText) screen.findViewById(com.renvenix.golo3.map.R.id.title)).setText("Christmas drive");
		// Start and end are both moved a year ahead, so the end does not fall before the start. No
		// period row is touched.
		pickYears(screen, R.id.start_layout, 1);
		pickYears(screen, R.id.end_layout, 1);
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.event_publish_suc).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject made = madeBy(u);
		// cycle_start and cycle_end are seconds into the day: 0 is 00:00, and 23 * 3600 + 30 * 60
		// = 82800 + 1800 = 84600 is 23:30, the end of the whole-day period.
		assertEquals(0, made.getLong("cycle_start"));
		assertEquals(23 * 3600 + 30 * 60, made.getLong("cycle_end"));
	}

	/** An event whose one picture has only a thumbnail shows its page with that picture. */
	@Test
	public void anEventWithAThumbnailOnlyPictureShowsItsPage() throws Exception {
		Accounts.User host = newUser("Tom Thumb");
		long now = System.currentTimeMillis() / 1000;
		// org.json's put returns the object it changed, so event is still the record add returned,
		// now with imgs holding one entry whose only element is a thumbnail URL.
		JSONObject event = events().add(host.id, null, "Thumb tour", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin")
				.put("imgs", new org.json.JSONArray().put(new org.json.JSONArray().put("http://127.0.0.1/thumb.jpg")));
		logIn(newUser("Vera Viewer").email, PASSWORD);
		ActivityDetail page = open(event);
		// A visible single-image view shows that the page accepted a picture entry that has a
		// thumbnail and nothing more.
		assertEquals(View.VISIBLE, page.findViewById(R.id.image_single_show_image).getVisibility());
	}

	/** Opens the new event page of the leader's group, once it has found the device's place. */
	private static CreateActivity createIn(JSONObject g, Accounts.User leader) throws Exception {
		// The screen receives the group as an extra, built from the server record's id and name,
		// with the given user set as its leader.
		GroupEntity group = new GroupEntity(g.getString("id"), 2);
		group.setGroup_name(g.getString("name"));
		group.setLeader(leader.id);
		CreateActivity screen = Robolectric.buildActivity(CreateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class).putExtra("group", group)).setup().get();
		// The device's place is reported only after the screen is set up. The screen fills
		// event_location from it, and the wait ends once that text is non-empty, so callers can
		// publish straight away.
		Where.at(Maps.LAT, Maps.LON);
		TextView place = screen.findViewById(R.id.event_location);
		until(() -> place.getText().length() > 0);
		return screen;
	}

	/** The event the user made on the server. */
	private static JSONObject madeBy(Accounts.User u) throws Exception {
		// Scans every event and keeps the last one whose uid matches, in the map's iteration
		// order. It returns null when the user made none, and the callers' getString then throws a
		// NullPointerException.
		JSONObject made = null;
		for (JSONObject e : events().events.values()) {
			if (u.id.equals(e.getString("uid"))) {
				made = e;
			}
		}
		return made;
	}

	/** Picks the day the given number of years from today on the row that opens the picker, turning its year wheel. */
	private static void pickYears(CreateActivity screen, int row, int years) {
		screen.findViewById(row).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The year wheel is reached by position: the confirm button's parent holds the wheels'
		// container as its last child, and the year wheel is that container's first child. A
		// change to the dialog's layout breaks these casts.
		ViewGroup root = (ViewGroup) picker.findViewById(R.id.btnSetDateConfirm).getParent();
		WheelView year = (WheelView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
		// The wheel moves by item steps, so years = -1 selects the item before the current one (a
		// year back) and 1 the item after it.
		year.setCurrentItem(year.getCurrentItem() + years);
		picker.findViewById(R.id.btnSetDateConfirm).performClick();
	}

	/** Opens an event's page and taps "want to join" (the device is at the demo position). */
	private static ActivityDetail wantToJoin(JSONObject event) throws Exception {
		ActivityDetail page = Robolectric.buildActivity(ActivityDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("id", event.getString("id")))
				.setup().get();
		TextView join = page.findViewById(R.id.want_join);
		TextView theme = page.findViewById(R.id.event_theme);
		// Waits for the theme to show the event's subject, so the tap below acts on a loaded page.
		until(() -> theme.getText().toString().equals(event.optString("subject")));
		join.performClick();
		Where.at(Maps.LAT, Maps.LON);
		return page;
	}

	@Test
	public void applyingToAFullOrCancelledEventIsRefusedThenAnOpenOneTakesTheApplicantWhoMayCancel() throws Exception {
		Accounts.User host = newUser("Hank Host");
		Accounts.User other = newUser("Olli Other");
		long now = System.currentTimeMillis() / 1000;
		// A limit of 2, with the two applicants put into applies on the next line, makes this
		// event full before the applicant arrives.
		JSONObject full = events().add(host.id, null, "Full ride", now + 3600, now + 7200, 2, Maps.LAT, Maps.LON, "Berlin");
		// put returns the applies object, so both puts chain on it. Each entry keys an applicant
		// by user id, with the time of the application.
		full.getJSONObject("applies").put(host.id, new JSONObject().put("created", now)).put(other.id, new JSONObject().put("created", now));
		JSONObject open = events().add(host.id, null, "Open ride", now + 3600, now + 7200, 5, Maps.LAT, Maps.LON, "Berlin");
		// The cancelled flag is set straight on the record. Its limit of 5 would otherwise leave
		// room for the applicant.
		JSONObject cancelled = events().add(host.id, null, "Cancelled ride", now + 3600, now + 7200, 5, Maps.LAT, Maps.LON, "Berlin").put("cancelled", true);
		Accounts.User u = newUser("Ida Applicant");
		logIn(u.email, PASSWORD);

		ActivityDetail first = wantToJoin(full);
		// A full event is answered with the event_has_no_position text, and the applicant's id
		// stays out of its applies.
		until(() -> first.getString(R.string.event_has_no_position).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!full.getJSONObject("applies").has(u.id));
		// The cancelled event is refused with the event_has_passed text rather than a full-event
		// one.
		ActivityDetail refused = wantToJoin(cancelled);
		until(() -> refused.getString(R.string.event_has_passed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!cancelled.getJSONObject("applies").has(u.id));

		ActivityDetail second = wantToJoin(open);
		// The server records the application first and the button label changes to cancel_apply
		// afterwards, so the two waits run in that order.
		until(() -> open.optJSONObject("applies").has(u.id));
		until(() -> second.getString(R.string.cancel_apply).equals(((TextView) second.findViewById(R.id.want_join)).getText().toString()));
		// the application cancelled on the event's page opened again
		ActivityDetail again = open(open);
		TextView cancel = again.findViewById(R.id.want_join);
		// The label on this new page comes from the reloaded event alone, since this page never
		// tapped join itself.
		until(() -> again.getString(R.string.cancel_apply).equals(cancel.getText().toString()));
		cancel.performClick();
		until(() -> !open.optJSONObject("applies").has(u.id));
		// showedToast matches any toast shown with that text, not only the latest, so a later
		// toast does not fail this check.
		until(() -> ShadowToast.showedToast(again.getString(R.string.cancel_apply_right)));
	}

	@Test
	public void commentOnAnEventNeedsTextAndIsListedWithTheEvent() throws Exception {
		Accounts.User host = newUser("Hilde Host");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Lake ride", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		Accounts.User u = newUser("Carl Comment");
		logIn(u.email, PASSWORD);
		ActivityDetail page = Robolectric.buildActivity(ActivityDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("id", event.getString("id")))
				.setup().get();
		TextView theme = page.findViewById(R.id.event_theme);
		until(() -> theme.getText().toString().equals("Lake ride"));
		// The reply button opens a popup window rather than a dialog, so the popup is found as the
		// application's latest one.
		page.findViewById(R.id.detail_reply).performClick();
		android.view.View pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Submitting with empty text is refused at once with a toast, so this check runs without
		// until.
		pop.findViewById(R.id.submit).performClick();
		assertEquals(page.getString(R.string.feedback_content_not_null), ShadowToast.getTextOfLatestToast());

		((EditText) pop.findViewById(R.id.comment_content)).setText("Count me in for the lake");
		pop.findViewById(R.id.submit).performClick();
		until(() -> event.optJSONArray("comments").length() == 1);
		// the page lists it with the event: one reply
		TextView replies = page.findViewById(R.id.reply_infos);
		// reply_count is a format string. Formatted with 1, it gives the text the page shows for a
		// single reply.
		until(() -> replies.getText().toString().equals(String.format(page.getString(R.string.reply_count), 1)));
		assertEquals("Count me in for the lake", event.getJSONArray("comments").getJSONObject(0).getString("content"));
		assertEquals(u.id, event.getJSONArray("comments").getJSONObject(0).getString("uid"));
	}

	/** Opens an event's page and waits for its title. */
	private static ActivityDetail open(JSONObject event) throws Exception {
		ActivityDetail page = Robolectric.buildActivity(ActivityDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDetail.class).putExtra("id", event.getString("id")))
				.setup().get();
		TextView theme = page.findViewById(R.id.event_theme);
		// Tests use this helper to get a page whose event has loaded, since until returns only
		// once the theme shows the subject.
		until(() -> theme.getText().toString().equals(event.optString("subject")));
		return page;
	}

	@Test
	public void sharingAnEventOnTwitterPostsTheLinkToItsPage() throws Exception {
		Accounts.User host = newUser("Tina Tweet");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Harbour lights drive", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON,
				"Alexanderplatz 1, Berlin");
		Accounts.User u = newUser("Sven Share");
		logIn(u.email, PASSWORD);
		ActivityDetail page = open(event);
		// Counts the shares first, so the check below sees exactly one new share, which it then
		// reads as the last entry.
		int before = cn.sharesdk.framework.ShareSDK.getShared().size();
		Screens.clickRight(page, 0);
		// A one-slot array lets the lambda keep the popup it found, because the locals a lambda
		// captures must be effectively final.
		android.widget.PopupWindow[] menu = new android.widget.PopupWindow[1];
		until(() -> (menu[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& menu[0].isShowing());
		android.widget.GridView items = (android.widget.GridView) menu[0].getContentView();
		// The item at position 3 of the share menu is the one expected to post to Twitter, as the
		// platform-name check below confirms.
		items.performItemClick(null, 3, 3);
		java.util.List<cn.sharesdk.framework.Platform.ShareParams> shared = cn.sharesdk.framework.ShareSDK.getShared();
		assertEquals(before + 1, shared.size());
		cn.sharesdk.framework.Platform.ShareParams tweet = shared.get(shared.size() - 1);
		assertEquals(cn.sharesdk.twitter.Twitter.NAME, tweet.getPlatformName());
		// The link is taken from the first "http" in the tweet text to the end of that text, so
		// the text must end with the link.
		String link = tweet.text.substring(tweet.text.indexOf("http"));
		// With the \A delimiter, Scanner returns the whole response body as one token. The page is
		// fetched from the link itself.
		String body = new java.util.Scanner(new java.net.URL(link).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The fetched page must carry the event's subject as its h1 heading and the event's
		// address. The body is the failure message.
		assertTrue(body, body.contains("<h1>Harbour lights drive</h1>") && body.contains("Alexanderplatz 1, Berlin"));
	}

	@Test
	public void theCreatorCancelsAnEventThenDeletesIt() throws Exception {
		Accounts.User host = newUser("Carla Cancel");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Rainy day tour", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(host.email, PASSWORD);
		ActivityDetail page = open(event);
		TextView button = page.findViewById(R.id.want_join);
		// For its creator the join button reads cancel_event, and the test waits for that label
		// before tapping it.
		until(() -> page.getString(R.string.cancel_event).equals(button.getText().toString()));
		button.performClick();
		until(() -> page.getString(R.string.event_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(event.optBoolean("cancelled"));
		// After the cancel, the same button reads delete_event without any reload.
		assertEquals(page.getString(R.string.delete_event), button.getText().toString());
		// its detail loaded again: cancelled, and its creator is still offered the delete
		com.renvenix.golo3.business.event.logic.ActivityLogic.getInstance(page).getEventDetail(event.getString("id"));
		TextView status = page.findViewById(R.id.event_status);
		until(() -> page.getString(R.string.event_state_cancelled).equals(status.getText().toString()));
		assertEquals(page.getString(R.string.delete_event), button.getText().toString());

		// A second tap on the same button now deletes the event, and the server's events map loses
		// its id.
		button.performClick();
		until(() -> page.getString(R.string.delete_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!events().events.containsKey(event.getString("id")));
	}

	@Test
	public void aLogOfMyEventNeedsAPictureAndIsKeptWithTheEvent() throws Exception {
		Accounts.User host = newUser("Lotte Log");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Autumn leaves tour", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(host.email, PASSWORD);
		// The screen is opened with EXTRAS_TYPE 3 and the event's id. A successful publish later
		// ends with the event-log toast.
		com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty screen = Robolectric.buildActivity(
				com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty.class,
				new Intent().putExtra(com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty.EXTRAS_TYPE, 3)
						.putExtra("event_id", event.getString("id"))).setup().get();
		((EditText) screen.findViewById(R.id.etxt_recruit)).setText("Golden trees all the way");
		// Text alone is refused at once with the toast asking for a picture.
		Screens.clickRight(screen, 0);
		assertEquals(screen.getString(R.string.cargroup_infomation_publish_pic_null), ShadowToast.getTextOfLatestToast());

		java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "leaves.png");
		// The picture is a three-byte file in the cache directory. Its size is what the last
		// assertion compares on the server.
		java.nio.file.Files.write(f.toPath(), new byte[] { 4, 5, 6 });
		com.renvenix.golo3.view.selectimg.ImgThumbBean picture = new com.renvenix.golo3.view.selectimg.ImgThumbBean();
		picture.setImg(f.getPath());
		// The image and its thumbnail point to the same file.
		picture.setImgthumb(f.getPath());
		screen.findViewById(R.id.group_picture_add).performClick();
		// The add tap starts the picker, and Screens.answer hands the screen the picker's result
		// with the chosen picture.
		Screens.answer(screen, new Intent().putExtra("paths", new java.util.ArrayList<com.renvenix.golo3.view.selectimg.ImgThumbBean>(
				java.util.Collections.singletonList(picture))));
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.event_publish_logs_suc).equals(ShadowToast.getTextOfLatestToast()));
		// Each log's content is itself a JSON string, parsed here to reach its text and its
		// images.
		JSONObject log = new JSONObject(event.getJSONArray("logs").getJSONObject(0).getString("content"));
		assertEquals("Golden trees all the way", log.getString("content"));
		// imgs holds one array per picture, and element 1 names the stored file. Its length of 3
		// bytes matches the file written above.
		assertEquals(3, server.file(log.getJSONArray("imgs").getJSONArray(0).getString(1)).length);
	}

	@Test
	public void nearbyEventsShowTheServersKilometresOnTheListAndTheEventsPage() throws Exception {
		Accounts.User host = newUser("Nora Near");
		long now = System.currentTimeMillis() / 1000;
		// 0.0036 degrees of latitude north of the device is about 0.4 km (about 111 km per degree:
		// 0.0036 × 111 ≈ 0.40), which the list shows as 400m.
		events().add(host.id, null, "Corner cafe meet", now + 3600, now + 7200, 10, Maps.LAT + 0.0036, Maps.LON, "Berlin");
		logIn(newUser("Dirk Distance").email, PASSWORD);
		// The place is set before ActivityMain is built, so the nearby query has a position to ask
		// from.
		Where.at(Maps.LAT, Maps.LON);
		View screen = Robolectric.buildActivity(ActivityMain.class).setup().get().getWindow().getDecorView();
		// the tabs come once the user's own events are in (ActivityMain builds them with that answer)
		until(() -> Screens.findText(screen, "Nearby") != null);
		Screens.findText(screen, "Nearby").performClick();
		// the server answers km: 0.4 (Corner cafe meet) and 1.9 (the seeded "Coast trip to Warnemuende")
		until(() -> Screens.findText(screen, "400m") != null && Screens.findText(screen, "1.9km") != null);
		View row = Screens.findText(screen, "Coast trip to Warnemuende");
		// Climbs from the title text up to the row that is a direct child of the ListView, which
		// is the view the list's item click expects.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		// getPositionForView gives the row's adapter position. The click starts the event's page,
		// and the next line builds it from the intent that was started.
		list.performItemClick(row, list.getPositionForView(row), 0);
		ActivityDetail page = Robolectric.buildActivity(ActivityDetail.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The event's page repeats the distance the list showed for it.
		assertEquals("1.9km", ((TextView) page.findViewById(R.id.event_distance)).getText().toString());
	}

	@Test
	public void aSecondGroupsEventsPageListsItsOwnEvents() throws Exception {
		Accounts.User u = newUser("Gero Groups");
		Groups groups = server.area(Groups.class);
		JSONObject first = groups.add(u.id, "FirstFleet", 2, "Drives", Maps.LAT, Maps.LON, "Berlin"),
				second = groups.add(u.id, "SecondFleet", 2, "Drives", Maps.LAT, Maps.LON, "Berlin");
		long now = System.currentTimeMillis() / 1000;
		events().add(u.id, first.getString("id"), "First fleet picnic", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		events().add(u.id, second.getString("id"), "Second fleet rally", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		for (JSONObject g : new JSONObject[] { first, second }) {
			// Each pass builds a new ActivityMain for one group's id, so the second pass can check
			// that no event of the first group lingers.
			View screen = Robolectric.buildActivity(ActivityMain.class, new Intent().putExtra(ActivityMain.SHOW_TYPE, ActivityMain.GROUP_DATA)
					.putExtra(ActivityMain.ID, g.getString("id"))).setup().get().getWindow().getDecorView();
			until(() -> Screens.findText(screen, g == first ? "First fleet picnic" : "Second fleet rally") != null);
			// For the first group the check is true by its first operand. Only the second pass
			// tests that the first group's event is absent.
			assertTrue(g == first || Screens.findText(screen, "First fleet picnic") == null);
		}
	}

	@Test
	public void aPopularEventListsTenApplicantsThenLoadsTheOthers() throws Exception {
		Accounts.User host = newUser("Petra Popular");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Big night tour", now + 3600, now + 7200, 30, Maps.LAT, Maps.LON, "Berlin");
		// Twelve applicants, Rider A to Rider L: i runs 0 to 11, and 'A' + 11 is 'L'.
		for (int i = 0; i < 12; i++) {
			events().apply(event, newUser("Rider " + (char) ('A' + i)).id, "");
		}
		Accounts.User u = newUser("Vic Viewer");
		logIn(u.email, PASSWORD);
		ActivityDetail page = open(event);
		android.widget.ListView list = page.findViewById(R.id.event_detail_list);
		// Screens.rows may be null before the list has its adapter, so it is checked first. The
		// page first lists ten of the twelve applicants.
		until(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 10);
		((android.view.View) Screens.findText(list, page.getString(R.string.event_apply_need_more_tips)).getParent()).performClick();
		// After the tap on the parent of the more-applicants text, the list holds all twelve, and
		// its last row, index 11, is Rider L.
		until(() -> Screens.rows(list).getCount() == 12);
		assertTrue(Screens.rowText(list, 11), Screens.rowText(list, 11).contains("Rider L"));
	}

	@Test
	public void anApplicationAndACommentOnMyEventRaiseTheEventsTipsWhichListThem() throws Exception {
		Accounts.User host = newUser("Tess Tips"), fan = newUser("Fritz Fan");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Tipsy tour", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		// The host is put on the chat before the screen is built and before the server actions, so
		// the application and the comment happen while the host is listening.
		CarGroupNoticesJobsTest.onChat(host);
		com.renvenix.golo3.event.ActivityMain main = Robolectric.buildActivity(com.renvenix.golo3.event.ActivityMain.class).setup().get();
		// The application and the comment are made after the screen exists, so the tips must
		// arrive on an open screen.
		events().apply(event, fan.id, "");
		events().comment(event, fan.id, "See you at the start", null);
		// the tips come with the tabs, once the user's events are loaded
		until(() -> main.findViewById(R.id.apply_text) != null && main.findViewById(R.id.apply_text).getVisibility() == android.view.View.VISIBLE
				&& main.findViewById(R.id.message_text).getVisibility() == android.view.View.VISIBLE);
		TextView applies = main.findViewById(R.id.apply_text), replies = main.findViewById(R.id.message_text);
		until(() -> { // the first tab counts them (1 + 1)
			// The count view is found by its tag, not an id, and it must also be visible.
			View count = main.getWindow().getDecorView().findViewWithTag("message_count");
			return count instanceof TextView && count.getVisibility() == View.VISIBLE && "2".equals(((TextView) count).getText().toString());
		});

		applies.performClick();
		// startedActivity builds the screen the tap started, here the list of applicants.
		com.renvenix.golo3.event.GroupListActivity applicants = ChatJobsTest.startedActivity(main, com.renvenix.golo3.event.GroupListActivity.class);
		until(() -> ChatJobsTest.shows(applicants.getWindow().getDecorView(), "Fritz Fan"));
		replies.performClick();
		com.renvenix.golo3.event.GroupListActivity comments = ChatJobsTest.startedActivity(main, com.renvenix.golo3.event.GroupListActivity.class);
		until(() -> ChatJobsTest.shows(comments.getWindow().getDecorView(), "See you at the start"));
	}

	@Test
	public void anApplicantsLogOfMyEventRaisesTheLogsNewMessagesBarWhichOpensIt() throws Exception {
		Accounts.User host = newUser("Lars Logs"), fan = newUser("Fiona Fog");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Misty mountain drive", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		// The fan applies before the logs screen opens and publishes the log only after it opens,
		// so the new-messages bar must appear on a screen that is already showing.
		events().apply(event, fan.id, "");
		CarGroupNoticesJobsTest.onChat(host);
		com.renvenix.golo3.event.EventLogsActivity logs = Robolectric.buildActivity(com.renvenix.golo3.event.EventLogsActivity.class,
				new Intent().putExtra("event_id", event.getString("id")).putExtra("group_id", "")).setup().get();
		events().publishLog(event, fan.id, new JSONObject().put("content", "Fog on the ridge"));
		TextView bar = logs.findViewById(R.id.new_msg_text);
		until(() -> bar.getVisibility() == android.view.View.VISIBLE);
		bar.performClick();
		com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity news = ChatJobsTest.startedActivity(logs,
				com.renvenix.golo3.cargroup.activity.ShareNewMessageActivity.class);
		until(() -> ChatJobsTest.shows(news.getWindow().getDecorView(), "Fog on the ridge")
				&& ChatJobsTest.shows(news.getWindow().getDecorView(), "Fiona Fog"));
	}

	@Test
	public void theRepliesListAndTheEditScreenShowTheTitlesTheySet() throws Exception {
		Accounts.User host = newUser("Tilda Title");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Title tour", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(host.email, PASSWORD);
		GroupListActivity replies = Robolectric.buildActivity(GroupListActivity.class,
				new Intent().putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.REPLY_MESSAGES)).setup().get();
		assertEquals(replies.getString(R.string.chat_message), ((TextView) replies.findViewById(R.id.title_text)).getText().toString());
		ActivityDetail page = open(event);
		// For its creator, the page's right title button starts the edit screen.
		Screens.clickRight(page, 0);
		CreateActivity edit = ChatJobsTest.startedActivity(page, CreateActivity.class);
		assertEquals(edit.getString(R.string.event_modify), ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void theCreatorEditsHisEventAndTheChangeIsKept() throws Exception {
		Accounts.User host = newUser("Edda Edit");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Dawn drive", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(host.email, PASSWORD);
		ActivityDetail page = open(event);
		Screens.clickRight(page, 0);
		// The edit screen is the same CreateActivity used for creating, started by the event's
		// page.
		CreateActivity edit = ChatJobsTest.startedActivity(page, CreateActivity.class);
		((EditText) edit.findViewById(com.renvenix.golo3.map.R.id.title)).setText("Dawn drive to the sea");
		Screens.clickRight(edit, 0);
		// Saving ends with modify_success, and the server record's subject is changed in place.
		until(() -> edit.getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Dawn drive to the sea", event.getString("subject"));
	}
	@Test
	public void aSecondSearchListsOnlyItsOwnEvents() throws Exception {
		Accounts.User u = newUser("Sami Search");
		long now = System.currentTimeMillis() / 1000;
		events().add(u.id, null, "Harbour lunch ride", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		events().add(u.id, null, "Forest dawn ride", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		Where.at(Maps.LAT, Maps.LON);
		// Each triple is a query, the title it must find, and the other event's title it must not
		// find. Each pass uses a new screen.
		for (String[] s : new String[][] { { "harbour lunch", "Harbour lunch ride", "Forest dawn ride" }, { "forest dawn", "Forest dawn ride", "Harbour lunch ride" } }) {
			View screen = Robolectric.buildActivity(com.renvenix.golo3.search.SearchEventResultActivity.class,
					new Intent().putExtra("search_name", s[0])).setup().get().getWindow().getDecorView();
			until(() -> Screens.findText(screen, s[1]) != null);
			// The absent title is checked only after the wanted one shows, so the results have
			// loaded by then.
			assertTrue(Screens.findText(screen, s[2]) == null);
		}
	}

	@Test
	public void theCarsToShareWithANewEventAreListedByName() throws Exception {
		Accounts.User u = newUser("Cora Cars");
		java.util.Map<String, String> car = new java.util.HashMap<String, String>();
		car.put("car_series_name", "Touran");
		car.put("mine_car_plate_num", "B-CC 17");
		// The nanoTime suffix varies the serial number from one call to the next.
		car.put("serial_no", "9719" + System.nanoTime() % 10000000);
		server.area(serverb.Cars.class).add(u.id, car);
		logIn(u.email, PASSWORD);
		View screen = Robolectric.buildActivity(com.renvenix.golo3.map.activity.MuliteSeleteCarActivity.class).setup().get()
				.getWindow().getDecorView();
		// The car picker lists each car by its series name and its plate.
		until(() -> Screens.findText(screen, "Touran") != null && Screens.findText(screen, "B-CC 17") != null);
	}

	@Test
	public void replyingToACommentHintsItsWritersName() throws Exception {
		Accounts.User host = newUser("Rosa Reply"), fan = newUser("Fritz Fan");
		long now = System.currentTimeMillis() / 1000;
		JSONObject event = events().add(host.id, null, "Reply ride", now + 3600, now + 7200, 10, Maps.LAT, Maps.LON, "Berlin");
		// The comment is on the server before the host logs in, so the page loads it with the
		// event.
		events().comment(event, fan.id, "Room for one more?", null);
		logIn(host.email, PASSWORD);
		ActivityDetail page = open(event);
		// Tapping reply_infos lists the comments on the page.
		page.findViewById(R.id.reply_infos).performClick();
		until(() -> Screens.findText(page.getWindow().getDecorView(), "Room for one more?") != null);
		View row = Screens.findText(page.getWindow().getDecorView(), "Room for one more?");
		// Climbs to the list row so the reply button of that comment's own row is used.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.reply).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The hint names the comment's writer, which tells the host whose comment is being
		// answered.
		assertEquals("Reply to Fritz Fan", ((EditText) pop.findViewById(R.id.share_comment_write_edit)).getHint().toString());
	}
}
