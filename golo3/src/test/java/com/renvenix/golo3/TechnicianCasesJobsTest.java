package com.renvenix.golo3;

import static com.renvenix.golo3.TechnicianJobsTest.row;
import static com.renvenix.golo3.TechnicianJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.technician.golo3.business.newforum.model.PostInfo;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseDetailsActivity;
import com.renvenix.technician.golo3.cases.activity.TechnicianCaseListActivity;
import com.renvenix.technician.golo3.cases.activity.TechnicianCasePublishActivity;
import com.renvenix.technician.golo3.newforum.activity.ForumPostsDetailActivity;
import com.renvenix.technician.golo3.newforum.activity.ForumPostsUpdateActivity;
import com.renvenix.technician.golo3.self.activity.TechnicianReportActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cases;
import serverb.Collect;
import serverb.Forum;

/** The technician's repair cases (replies, PDF, edit, delete, favourite) and new-forum posts opened by name. */
public class TechnicianCasesJobsTest extends JobTest {

	/**
	 * A reply of only spaces is refused on the page with a toast. A real reply goes to the cases
	 * area and comes back as the list's single row, whose name line joins the replier, the reply
	 * word and the case author.
	 */
	@Test
	public void aBlankReplyIsRefusedAndAReplyJoinsTheCasesReplies() throws Exception {
		Accounts.User author = newUser("Kim"), reader = newUser("Lee");
		String caseId = server.area(Cases.class).add(author.id, "Kim", "Hard start", "Fuel pump", "Check the relay", "0.00");
		logIn(reader.email, PASSWORD);
		TechnicianCaseDetailsActivity page = openCase(caseId, "Hard start");

		send(page.findViewById(R.id.replay_text), "   ");
		assertEquals(page.getString(R.string.forum_reply_input_body), ShadowToast.getTextOfLatestToast());
		send(page.findViewById(R.id.replay_text), "Swap the relay first");
		ListView replies = (ListView) page.findViewById(R.id.publish_ser_list);
		// The reply list refills only after the server answers, so the row count is polled instead
		// of checked at once.
		until(() -> rows(replies) == 1);
		assertEquals(page.getString(R.string.maintenance_reply_suc), ShadowToast.getTextOfLatestToast());
		View reply = row(replies, 0);
		assertEquals("Swap the relay first", ((TextView) reply.findViewById(R.id.apply_content)).getText().toString());
		assertEquals("Lee" + page.getString(R.string.event_reply) + "Kim",
				((TextView) reply.findViewById(R.id.nickName)).getText().toString());
	}

	@Test
	public void theCasesPdfIsDownloadedAndHandedToAViewer() throws Exception {
		Accounts.User author = newUser("Kim");
		Cases cases = server.area(Cases.class);
		String caseId = cases.add(author.id, "Kim", "Wiring diagram", "Body loom", "Loom pin-out", "0.00");
		// The bytes only need to come back unchanged, because the file handed to the viewer is
		// compared byte for byte with them.
		byte[] pdf = "%PDF-1.4 loom".getBytes("UTF-8");
		cases.pdf(server, caseId, pdf);
		logIn(author.email, PASSWORD);
		TechnicianCaseDetailsActivity page = openCase(caseId, "Wiring diagram");
		TextView content = (TextView) page.findViewById(R.id.article_content);
		// The content becomes clickable only once the case has loaded with its PDF, so the wait
		// covers both the text and the listener.
		until(() -> content.getText().toString().endsWith("Loom pin-out") && content.hasOnClickListeners());
		content.performClick();
		Intent[] started = new Intent[1];
		until(() -> {
			// The page can start more than one activity. The loop drains every recorded start,
			// keeps the last ACTION_VIEW one, and repeats until one appears, because the download
			// finishes asynchronously.
			for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null;) {
				started[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : started[0];
			}
			return started[0] != null;
		});
		Intent viewer = started[0];
		assertEquals("application/pdf", viewer.getType());
		// The viewer's data is a file URI, so reading its path checks that the whole PDF was
		// written locally.
		assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
	}

	@Test
	public void myCaseIsEditedWithinItsChecksThenShownAgain() throws Exception {
		Accounts.User author = newUser("Kim");
		Cases cases = server.area(Cases.class);
		String caseId = cases.add(author.id, "Kim", "Rough idle", "Vacuum leak", "Smoke test the intake", "2.00");
		logIn(author.email, PASSWORD);
		TechnicianCaseDetailsActivity page = openCase(caseId, "Rough idle");
		// On the author's own case the first right-hand title button starts the edit form; the
		// second asks to delete, as the next test shows.
		Screens.clickRight(page, 0);
		Intent edit = shadowOf(page).getNextStartedActivity();
		assertEquals(TechnicianCasePublishActivity.class.getName(), edit.getComponent().getClassName());

		TechnicianCasePublishActivity form = Robolectric.buildActivity(TechnicianCasePublishActivity.class, edit).setup().get();
		EditText title = (EditText) form.findViewById(R.id.etxt_recruit_title);
		EditText price = (EditText) form.findViewById(R.id.etxt_recruit_price);
		View sure = ((ViewGroup) form.findViewById(R.id.title_right_layout)).getChildAt(0);
		// The form opens already filled from the case, which the body text shows.
		assertEquals("Smoke test the intake", ((EditText) form.findViewById(R.id.etxt_recruit)).getText().toString());
		title.setText(" ");
		// The checks are met in order. A blank title is refused, a price of 12 is refused with the
		// red-packet toast formatted with 10.00, and 4.00 is saved.
		sure.performClick();
		assertEquals(form.getString(R.string.feedback_title_not_null), ShadowToast.getTextOfLatestToast());
		title.setText("Rough idle when warm");
		price.setText("12");
		sure.performClick();
		assertEquals(form.getString(R.string.maintenance_hongbao, 10.00), ShadowToast.getTextOfLatestToast());
		price.setText("4.00");
		sure.performClick();
		until(() -> form.getString(R.string.technician_maintenancecase_publish_success).equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, the title and amount stored in the cases area prove the edit
		// reached the server.
		assertEquals("Rough idle when warm", cases.cases.get(caseId).getString("title"));
		assertEquals("4.00", cases.cases.get(caseId).getString("amount"));
		// After saving, the form reopens the details page for the same case id.
		Intent shown = shadowOf(form).getNextStartedActivity();
		assertEquals(TechnicianCaseDetailsActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(caseId, shown.getStringExtra("id"));
	}

	@Test
	public void myCaseIsDeletedOnceConfirmed() throws Exception {
		Accounts.User author = newUser("Kim");
		Cases cases = server.area(Cases.class);
		String caseId = cases.add(author.id, "Kim", "Old note", "-", "-", "0.00");
		logIn(author.email, PASSWORD);
		TechnicianCaseDetailsActivity page = openCase(caseId, "Old note");
		// The second right-hand button raises a NormalDialog. Only its submit button confirms, and
		// the case must then be gone from the area.
		Screens.clickRight(page, 1);
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> page.getString(R.string.privacy_del_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cases.cases.containsKey(caseId));
	}

	@Test
	public void aPostOpenedByNameIsReadWithItsReportAndRepliedTo() throws Exception {
		Accounts.User author = newUser("Kim"), reader = newUser("Lee");
		Forum forum = server.area(Forum.class);
		String postId = forum.add(author.id, "Kim", "ABS light on", "Sensor reads zero at the rear left");
		// store keeps the HTML on the server and returns its URL, which the report button must
		// hand to the web view entity unchanged.
		String report = server.store("<html><body>C0035</body></html>".getBytes("UTF-8"), "abs.html");
		forum.report(postId, "r77", "ABS scan", report);
		logIn(reader.email, PASSWORD);
		ForumPostsDetailActivity page = openPost(postId, false, "ABS light on");
		// Opening the post counts exactly one visit on the server.
		assertEquals("1", forum.posts.get(postId).getString("visit"));
		page.findViewById(R.id.report).performClick();
		WebViewEntity shown = (WebViewEntity) shadowOf(page).getNextStartedActivity()
				.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals(report, shown.getUrl());

		send(page.findViewById(R.id.replay_text), "  ");
		assertEquals(page.getString(R.string.forum_reply_input_body), ShadowToast.getTextOfLatestToast());
		send(page.findViewById(R.id.replay_text), "Check the tone ring");
		ListView replies = (ListView) page.findViewById(R.id.detail_listView);
		// The adapter is set only once the replies load, so the wait checks for it before it
		// counts rows.
		until(() -> replies.getAdapter() != null && rows(replies) == 1);
		View reply = row(replies, 0);
		assertEquals("Lee", ((TextView) reply.findViewById(R.id.replay_user_name)).getText().toString());
		assertEquals("Check the tone ring", ((TextView) reply.findViewById(R.id.replay_text)).getText().toString());
		// The stored reply_id is the reader's id, so the reply is credited to the logged-in user
		// and not to the post's author.
		assertEquals(reader.id, forum.replies.get(postId).get(0).getString("reply_id"));
	}

	@Test
	public void myPostIsEditedWithItsChecksAndThenDeleted() throws Exception {
		Accounts.User author = newUser("Kim");
		Forum forum = server.area(Forum.class);
		String postId = forum.add(author.id, "Kim", "Coolant loss", "No visible leak");
		logIn(author.email, PASSWORD);
		ForumPostsDetailActivity page = openPost(postId, true, "Coolant loss");
		Screens.clickRight(page, 0);
		Intent edit = shadowOf(page).getNextStartedActivity();
		assertEquals(ForumPostsUpdateActivity.class.getName(), edit.getComponent().getClassName());

		ForumPostsUpdateActivity form = Robolectric.buildActivity(ForumPostsUpdateActivity.class, edit).setup().get();
		EditText newTitle = (EditText) form.findViewById(R.id.title);
		View sure = ((ViewGroup) form.findViewById(R.id.title_right_layout)).getChildAt(0);
		// An empty title is refused with the same toast the case form uses.
		newTitle.setText("");
		sure.performClick();
		assertEquals(form.getString(R.string.feedback_title_not_null), ShadowToast.getTextOfLatestToast());
		newTitle.setText("Coolant loss, head gasket");
		sure.performClick();
		until(() -> form.getString(R.string.personal_infomation_update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Coolant loss, head gasket", forum.posts.get(postId).getString("title"));
		// RESULT_OK goes back to the details page that started the form.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Deletion is done from the details page that stayed open during the edit.
		Screens.clickRight(page, 1);
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> page.getString(R.string.privacy_del_successful).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forum.posts.containsKey(postId));
	}

	@Test
	public void aReportDeletedFromMyPostLeavesThePost() throws Exception {
		Accounts.User author = newUser("Kim");
		Forum forum = server.area(Forum.class);
		String postId = forum.add(author.id, "Kim", "Idle hunts", "Rpm swings at idle");
		forum.report(postId, "r78", "Idle scan", server.store("<html></html>".getBytes("UTF-8"), "idle.html"));
		logIn(author.email, PASSWORD);
		ForumPostsDetailActivity page = openPost(postId, true, "Idle hunts");
		Screens.clickRight(page, 0);
		ForumPostsUpdateActivity form = Robolectric.buildActivity(ForumPostsUpdateActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// Deleting the report first asks for confirmation. Only the title bar's button afterwards
		// sends the change, and the stored report_ext then keeps an empty url while the post
		// remains.
		form.findViewById(R.id.report_delete_iv).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		((ViewGroup) form.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
		until(() -> form.getString(R.string.personal_infomation_update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", new JSONObject(forum.posts.get(postId).getString("report_ext")).optString("url"));
	}

	@Test
	public void aReportPickedForMyPostIsAttached() throws Exception {
		logIn(newUser("Kim").email, PASSWORD);
		ForumPostsUpdateActivity form = Robolectric.buildActivity(ForumPostsUpdateActivity.class,
				new Intent().putExtra("postInfo", new PostInfo())).setup().get();
		form.findViewById(R.id.add_report_btn).performClick();
		TechnicianReportActivity picker = Robolectric.buildActivity(TechnicianReportActivity.class,
				shadowOf(form).peekNextStartedActivityForResult().intent).setup().get();
		ReportItem item = new ReportItem();
		item.setCar_num_theme("Golf scan");
		picker.responseSelectReport(item); // as its row's tap does
		// Screens.answer gives the picker's result intent back to the form, which then shows the
		// picked report's name.
		Screens.answer(form, shadowOf(picker).getResultIntent());
		assertEquals("Golf scan", ((TextView) form.findViewById(R.id.report_name)).getText().toString());
	}

	/** The case list, once left, takes its brand window off the shared vehicle logic. */
	@Test
	public void theCaseListLeftNoLongerHearsTheVehicleLogic() throws Exception {
		logIn(newUser("Kim").email, PASSWORD);
		org.robolectric.android.controller.ActivityController<TechnicianCaseListActivity> list =
				Robolectric.buildActivity(TechnicianCaseListActivity.class).setup();
		// field reads private fields by reflection. The list's window holds the listener it
		// registered on the vehicle logic.
		Object heard = CarJobsTest.field(CarJobsTest.field(list.get(), "window"), "vehicleLogicListener");
		// BaseBusiness keeps its listeners in a private map keyed by listener, read here on the
		// shared VehicleLogic singleton.
		java.lang.reflect.Field listeners = com.renvenix.golo3.business.BaseBusiness.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		java.util.Map<?, ?> on = (java.util.Map<?, ?>) listeners.get(Singlton.getInstance(VehicleLogic.class));
		org.junit.Assert.assertTrue(on.containsKey(heard));
		// Taking the list through pause, stop and destroy must remove the listener. Otherwise the
		// singleton would keep a reference to a finished screen.
		list.pause().stop().destroy();
		assertFalse(on.containsKey(heard));
	}

	@Test
	public void aReaderKeepsACaseAndAPostAmongTheFavourites() throws Exception {
		Accounts.User author = newUser("Kim"), reader = newUser("Lee");
		String caseId = server.area(Cases.class).add(author.id, "Kim", "Misfire when wet", "HT leads", "Replace the leads", "3.00");
		String postId = server.area(Forum.class).add(author.id, "Kim", "Wipers stop", "The relay clicks");
		logIn(reader.email, PASSWORD);
		TechnicianCaseDetailsActivity casePage = openCase(caseId, "Misfire when wet");
		Screens.clickRight(casePage, 0);
		until(() -> casePage.getString(R.string.map_fav_suc).equals(ShadowToast.getTextOfLatestToast()));
		// The area stores the case's favourite with type 20 and, below, the post's with type 19.
		assertEquals("20", favourite(reader.id, caseId).getString("type"));
		assertEquals("Misfire when wet", favourite(reader.id, caseId).getString("title"));

		// For a reader, the post's first right-hand button adds the favourite. No toast is checked
		// here, so the wait polls the area instead.
		Screens.clickRight(openPost(postId, false, "Wipers stop"), 0);
		until(() -> favourite(reader.id, postId) != null);
		assertEquals("19", favourite(reader.id, postId).getString("type"));
		assertEquals("Kim", favourite(reader.id, postId).getString("author"));
	}

	@Test
	public void theFavouritesTimeTitleShowsTheDayOfTheFirstRow() throws Exception {
		Accounts.User reader = newUser("Tim Title");
		// Here created is set on the stored favourite row, next to its content, and not inside the
		// content.
		server.area(Collect.class).add(reader.id, new JSONObject().put("type", "19").put("id", "1").put("headImg", "new")
				.put("title", "Brakes squeal").put("author", "Kim")).put("created", "1773460800"); // 2026-03-14 12:00 in Beijing
		logIn(reader.email, PASSWORD);
		Activity favourites = Robolectric.buildActivity(com.renvenix.technician.golo3.self.activity.CollectListActivity.class).setup().get();
		TextView title = favourites.findViewById(R.id.consult_time_title);
		// The title is filled only after the list loads, so its text is polled.
		until(() -> "03-14".equals(title.getText().toString()));
	}

	/** The content of the user's favourite of the case or post with that id, or null. */
	private static JSONObject favourite(String userId, String id) {
		// Each favourite keeps its content as a JSON string. It is parsed and matched on the
		// favourite's user and the content's id, and the first match is returned.
		for (JSONObject f : server.area(Collect.class).favourites.values()) {
			try {
				JSONObject content = new JSONObject(f.getString("content"));
				if (f.getString("user_id").equals(userId) && id.equals(content.optString("id"))) {
					return content;
				}
			} catch (org.json.JSONException e) {
				// A malformed favourite fails the test at once and is not skipped.
				throw new IllegalStateException(e);
			}
		}
		// null lets callers poll with until until the favourite turns up.
		return null;
	}

	/** The case's page as a case row opens it (by id), once it shows the case's title. */
	static TechnicianCaseDetailsActivity openCase(String caseId, String title) throws InterruptedException {
		// The page reads the case id from the id extra, as a case row passes it.
		TechnicianCaseDetailsActivity page = Robolectric.buildActivity(TechnicianCaseDetailsActivity.class,
				new Intent().putExtra("id", caseId)).setup().get();
		TextView shown = (TextView) page.findViewById(R.id.casedetails_title);
		// Returns only once the title has loaded, so later steps act on a filled page.
		until(() -> title.equals(shown.getText().toString()));
		return page;
	}

	/**
	 * The post's page as it is opened by name (a collection or a message: the post's id, and whether it is mine), once it
	 * shows the post's title.
	 */
	private static ForumPostsDetailActivity openPost(String postId, boolean mine, String title) throws InterruptedException {
		PostInfo post = new PostInfo();
		post.setId(postId);
		// The intent is addressed by the class name the configuration gives. is_self tells the
		// page whether the post is the user's own, and the edit tests rely on that for the
		// right-hand buttons.
		Intent byName = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				com.renvenix.golo3.config.ApplicationConfig.getTechnician_FormDetail_Posts())
				.putExtra("postInfo", post).putExtra("is_self", mine);
		ForumPostsDetailActivity page = Robolectric.buildActivity(ForumPostsDetailActivity.class, byName).setup().get();
		TextView shown = (TextView) page.findViewById(R.id.posts_title);
		until(() -> title.equals(shown.getText().toString()));
		return page;
	}

	/** Opens the reply bar from its view, types the text and sends it. */
	static void send(View replyBar, String text) {
		// The tap opens a popup window, not an activity, so the bar is found as the application's
		// latest popup.
		replyBar.performClick();
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) bar.findViewById(R.id.share_comment_write_edit)).setText(text);
		// Blank text is sent as it is, so the page's own check and toast are what get tested.
		bar.findViewById(R.id.share_comment_send_btn).performClick();
	}
}
