/*
 * Robolectric tests for the problem-car screens, run against the test server's ProblemReports and
 * Maintenance areas. A message about a problem opens the report-and-reply page; the tests then
 * cover its reply tab and reward, the accepted reply's author, posting a reply with pictures,
 * paging of history messages, sharing a report and searching problems by owner. Each test seeds
 * the server, logs in, builds a screen, then builds the next screen from the intent that screen
 * started. Reply-tab tests find TechnicianReplyFragment in the fragment manager only after idling
 * the main looper, because the fragment's view does not exist before that.
 */
package com.renvenix.golo3;

import static com.renvenix.golo3.TechnicianJobsTest.row;
import static com.renvenix.golo3.TechnicianJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.technician.golo3.activity.problemcar.ProblemCarSearchResultActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCaSearchActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarHistoryMessageActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarMessageActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianReplyFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.twitter.Twitter;

import message.model.ChatMessage;

import serverb.Accounts;
import serverb.ProblemReports;

/** Problem cars: a message about a report opens it, with its replies and reward; replies, sharing, search. */
public class TechnicianProblemCarsJobsTest extends JobTest {

	@Test
	public void aNewMessageOpensItsReportWithTheRepliesAndReward() throws Exception {
		Accounts.User owner = newUser("Ann"), other = newUser("Sam"), me = newUser("Ray");
		ProblemReports problems = server.area(ProblemReports.class);
		// The arguments are a type, the owner's id and name, the title, the report's HTML and a
		// reward of 8.00, which the reply tab is later expected to show as "8".
		String problem = problems.add("2", owner.id, "Ann", "Judder in second gear", "<html><body>P0700</body></html>", "8.00");
		problems.reply(problem, other.id, "Sam", "Adapt the clutch");
		problems.message(me.id, problem, "Ann asks for your advice");
		logIn(me.email, PASSWORD);
		TechnicianProblemCarMessageActivity messages = Robolectric.buildActivity(TechnicianProblemCarMessageActivity.class,
				new Intent().putExtra("messgeSize", "1")).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.publish_ser_list);
		until(() -> list.getAdapter() != null && rows(list) == 1);
		View message = row(list, 0);
		assertEquals("Ann asks for your advice", ((TextView) message.findViewById(R.id.my_message)).getText().toString());
		message.findViewById(R.id.rl_maintenance_detail).performClick();
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(TechnicianReportAndReplyActivity.class.getName(), open.getComponent().getClassName());
		// The report reaches the page as a serialized WebViewEntity whose reMark carries the
		// problem id, and the page loads its replies by that id.
		WebViewEntity report = (WebViewEntity) open.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals("Judder in second gear", report.getTitle());
		assertEquals(problem, report.getReMark());

		TechnicianReportAndReplyActivity page = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class, open)
				.setup().get();
		// Point 1 is expected to hold the reply tab; the idle lets its fragment attach before it
		// is searched for.
		page.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idle();
		View replies = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof TechnicianReplyFragment) {
				replies = f.getView();
			}
		}
		ListView replyList = (ListView) replies.findViewById(R.id.report_reply_kj_listview);
		TextView reward = (TextView) replies.findViewById(R.id.tv_hongbao_price);
		until(() -> rows(replyList) == 1 && "8".equals(reward.getText().toString()));
		assertEquals("Adapt the clutch", ((TextView) row(replyList, 0).findViewById(R.id.apply_content)).getText().toString());
		// Once laid out, the list holds three children, the reply row among them; the third is the
		// footer checked below.
		until(() -> replyList.getChildCount() == 3);
		assertEquals(0, replyList.getChildAt(2).getHeight()); // no load more: the footer leaves no gap
	}

	@Test
	public void theAcceptedRepliesAuthorIsShownWhenTheRepliesAreRefreshed() throws Exception {
		Accounts.User owner = newUser("Ann"), other = newUser("Sam"), me = newUser("Ray");
		serverb.Maintenance questions = server.area(serverb.Maintenance.class);
		JSONObject question = questions.ask(owner.id, "Judder in second gear", new JSONObject());
		// The reply is posted with a null name, and its id is then adopted as the accepted answer
		// of the question.
		String reply = questions.reply(question, other.id, null, "Adapt the clutch").getString("id");
		questions.adopt(question, java.util.Arrays.asList(reply));
		logIn(me.email, PASSWORD);
		WebViewEntity report = new WebViewEntity();
		report.setTitle("Judder in second gear");
		report.setReMark(question.getString("id"));
		report.setCar_plate_num("message");
		TechnicianReportAndReplyActivity page = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TechnicianReportAndReplyActivity.class)
						.putExtra(WebViewEntity.class.getName(), report)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View replies = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof TechnicianReplyFragment) {
				replies = f.getView();
			}
		}
		android.widget.ImageView head = (android.widget.ImageView) replies.findViewById(R.id.report_accept_user_head_image);
		// the question's detail, as the page choosing the accepted reply asks for it, lists the accepted reply
		com.renvenix.golo3.interfaces.car.report.logic.ReportReplyLogic.getInstance(page).getProblemReportDetail(question.getString("id"));
		until(() -> head.getDrawable() != null);
	}

	@Test
	public void aReplyNeedsTextAtMostThreePicturesAndIsListedUnderTheProblem() throws Exception {
		// event pages of earlier tests are finished, not destroyed: they would still hear the event logic's replies
		com.renvenix.golo3.business.event.logic.ActivityLogic.getInstance(RuntimeEnvironment.getApplication()).removeAllListeners();
		Accounts.User owner = newUser("Ada"), me = newUser("Rex");
		ProblemReports problems = server.area(ProblemReports.class);
		String problem = problems.add("2", owner.id, "Ada", "Rattle at idle", "<html><body>P0300</body></html>", "5.00");
		logIn(me.email, PASSWORD);
		WebViewEntity report = new WebViewEntity();
		report.setTitle("Rattle at idle");
		report.setReMark(problem);
		report.setCar_plate_num("message");
		TechnicianReportAndReplyActivity page = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TechnicianReportAndReplyActivity.class)
						.putExtra(WebViewEntity.class.getName(), report)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View replies = null;
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof TechnicianReplyFragment) {
				replies = f.getView();
			}
		}
		// Sending with an empty comment is refused with a toast, and nothing is posted.
		Screens.clickRight(page, 0);
		assertEquals(page.getString(R.string.feedback_content_not_null), ShadowToast.getTextOfLatestToast());

		// A tiny temporary file stands in as the chosen photo; the server's stored copy must match
		// its bytes exactly.
		File photo = File.createTempFile("coil", ".jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 7 });
		replies.findViewById(R.id.add_picture).performClick();
		// Four picks exceed the limit, and the toast is expected to name 3 as the maximum; a later
		// single pick is accepted.
		Screens.answer(page, new Intent().putExtra("paths", pictures(photo, 4)));
		assertEquals(String.format(page.getString(R.string.selector_img_Max_select_6_str), 3), ShadowToast.getTextOfLatestToast());
		replies.findViewById(R.id.add_picture).performClick();
		Screens.answer(page, new Intent().putExtra("paths", pictures(photo, 1)));
		((EditText) replies.findViewById(R.id.comment_content)).setText("Check the ignition coils");
		// Once the text and one picture are set, the same right button sends the reply, which
		// should appear as the list's only row.
		Screens.clickRight(page, 0);
		ListView replyList = (ListView) replies.findViewById(R.id.report_reply_kj_listview);
		until(() -> rows(replyList) == 1);
		assertEquals("Check the ignition coils", ((TextView) row(replyList, 0).findViewById(R.id.apply_content)).getText().toString());
		JSONObject reply = problems.replies.get(problem).get(0);
		assertEquals(me.id, reply.getString("uid"));
		// Each entry of "img" is an array whose second element names the stored upload, which is
		// fetched back from the server for comparison.
		JSONArray sent = reply.getJSONObject("extends").getJSONArray("img");
		assertEquals(1, sent.length());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(sent.getJSONArray(0).getString(1)));
		// The server records the sender among the problem's repliers, besides storing the reply
		// itself.
		assertEquals(true, problems.repliers.get(problem).contains(me.id));
	}

	@Test
	public void historyMessagesComeTenAPageNewestFirst() throws Exception {
		Accounts.User owner = newUser("Ann"), me = newUser("Ray");
		ProblemReports problems = server.area(ProblemReports.class);
		String problem = problems.add("1", owner.id, "Ann", "Noisy belt", "-", "1.00");
		// Eleven messages are one more than a page of ten, so a second page is needed to reach the
		// oldest.
		for (int i = 1; i <= 11; i++) {
			problems.message(me.id, problem, "Question " + i);
		}
		logIn(me.email, PASSWORD);
		TechnicianProblemCarActivity cars = Robolectric.buildActivity(TechnicianProblemCarActivity.class).setup().get();
		// The right title button at index 0 of the problem-car screen is expected to open the
		// history messages.
		Screens.clickRight(cars, 0);
		TechnicianProblemCarHistoryMessageActivity history = Robolectric.buildActivity(
				TechnicianProblemCarHistoryMessageActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		KJListView list = (KJListView) history.findViewById(R.id.publish_ser_list);
		until(() -> rows(list) == 10);
		assertEquals("Question 11", ((TextView) row(list, 0).findViewById(R.id.my_message)).getText().toString());
		// Loading more appends the remaining message, which is the oldest, "Question 1", at row 10
		// after the first page's ten rows.
		history.onLoadMore();
		until(() -> rows(list) == 11);
		assertEquals("Question 1", ((TextView) row(list, 10).findViewById(R.id.my_message)).getText().toString());
	}

	@Test
	public void theFirstHistoryMessageSitsAtTheTopOfTheListWithNoRefreshRunning() throws Exception {
		Accounts.User owner = newUser("Ann"), me = newUser("Ray");
		ProblemReports problems = server.area(ProblemReports.class);
		problems.message(me.id, problems.add("1", owner.id, "Ann", "Squeaky brakes", "-", "1.00"), "Question 1");
		logIn(me.email, PASSWORD);
		TechnicianProblemCarActivity cars = Robolectric.buildActivity(TechnicianProblemCarActivity.class).setup().get();
		Screens.clickRight(cars, 0);
		TechnicianProblemCarHistoryMessageActivity history = Robolectric.buildActivity(
				TechnicianProblemCarHistoryMessageActivity.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		KJListView list = (KJListView) history.findViewById(R.id.publish_ser_list);
		until(() -> rows(list) == 1 && list.getChildCount() > 1);
		// Child 1 is the first message row. Its top equals the padding plus one divider only if
		// the view before it takes no height, so no refresh header may be showing.
		assertEquals(list.getPaddingTop() + list.getDividerHeight(), list.getChildAt(1).getTop());
	}

	/** The picture picked n times, as the picture chooser answers. */
	private static ArrayList<ImgThumbBean> pictures(File photo, int n) {
		// Each pick uses the same path for both the image and its thumbnail, so n picks repeat one
		// file n times.
		ArrayList<ImgThumbBean> picked = new ArrayList<ImgThumbBean>();
		for (int i = 0; i < n; i++) {
			ImgThumbBean one = new ImgThumbBean();
			one.setImg(photo.getPath());
			one.setImgthumb(photo.getPath());
			picked.add(one);
		}
		return picked;
	}

	@Test
	public void aProblemReportIsSharedToTwitterAndToAChat() throws Exception {
		Accounts.User owner = newUser("Ann"), me = newUser("Ray");
		// The report's page is stored on the server, and the URL returned is both the report's url
		// and the image path expected in the tweet.
		String page = server.store("<html><body>P0171 lean</body></html>".getBytes("UTF-8"), "lean.html");
		logIn(me.email, PASSWORD);
		WebViewEntity report = new WebViewEntity();
		report.setTitle("Lean at idle");
		report.setUrl(page);
		report.setReMark(server.area(ProblemReports.class).add("3", owner.id, "Ann", "Lean at idle", "-", "2.00"));
		TechnicianReportAndReplyActivity screen = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TechnicianReportAndReplyActivity.class)
						.putExtra(WebViewEntity.class.getName(), report)).setup().get();
		// Share target 3 is expected to post to Twitter and 0 to forward to a chat; the newest
		// ShareSDK record is the one checked.
		TechnicianJobsTest.share(screen, 0, 3);
		Platform.ShareParams tweet = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals(Twitter.NAME, tweet.getPlatformName());
		assertEquals(page, tweet.imagePath);
		// The tweet text is share_message filled with the logged-in user's name and the report
		// title.
		assertEquals(String.format(screen.getString(R.string.share_message), "Ray", "Lean at idle"), tweet.text);
		TechnicianJobsTest.share(screen, 0, 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecentlyChatActivity.class.getName(), chat.getComponent().getClassName());
		ChatMessage message = chat.getParcelableExtra("forward");
		assertEquals("Lean at idle", message.getContentJsonObject().getJSONObject("check_report").getString("title_name"));
	}

	@Test
	public void problemCarsAreSearchedByTheOwnersName() throws Exception {
		// The numeric suffix gives the owner a name that other tests are unlikely to reuse, so the
		// search is expected to find exactly one problem.
		String owner = "Quinn" + System.nanoTime() % 100000;
		server.area(ProblemReports.class).add("4", newUser(owner).id, owner, "Whine in reverse", "-", "1.00");
		logIn(newUser("Ray").email, PASSWORD);
		TechnicianProblemCarActivity cars = Robolectric.buildActivity(TechnicianProblemCarActivity.class).setup().get();
		// Point 1 of the problem-car screen is selected before its right button is used, so that
		// button opens the search screen.
		cars.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.clickRight(cars, 0);
		TechnicianProblemCaSearchActivity search = Robolectric.buildActivity(TechnicianProblemCaSearchActivity.class,
				shadowOf(cars).getNextStartedActivity()).setup().get();
		// Searching with an empty field only shows a toast and starts nothing, so the next intent
		// is taken after text is typed.
		MallJobTest.click(search, R.id.txt_search_select);
		assertEquals(search.getString(R.string.please_input_search_info), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.txt_search_input)).setText(owner.toLowerCase());
		MallJobTest.click(search, R.id.txt_search_select);
		ProblemCarSearchResultActivity found = Robolectric.buildActivity(ProblemCarSearchResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView list = (ListView) found.findViewById(R.id.kjlv_car_group_search_result);
		until(() -> rows(list) == 1);
		MallJobTest.untilShown(found, "Whine in reverse");
	}
}
