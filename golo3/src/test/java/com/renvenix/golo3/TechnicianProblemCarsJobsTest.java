package com.renvenix.golo3;

import static com.renvenix.golo3.TechnicianJobsTest.row;
import static com.renvenix.golo3.TechnicianJobsTest.rows;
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
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarMessageActivity;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianReportAndReplyActivity;
import com.renvenix.technician.golo3.activity.problemcar.fragment.TechnicianReplyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.ProblemReports;

/** Problem cars: a message about a report opens it, with its replies and reward. */
public class TechnicianProblemCarsJobsTest extends JobTest {

	@Test
	public void aNewMessageOpensItsReportWithTheRepliesAndReward() throws Exception {
		Accounts.User owner = newUser("Ann"), other = newUser("Sam"), me = newUser("Ray");
		ProblemReports problems = server.area(ProblemReports.class);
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
		WebViewEntity report = (WebViewEntity) open.getSerializableExtra(WebViewEntity.class.getName());
		assertEquals("Judder in second gear", report.getTitle());
		assertEquals(problem, report.getReMark());

		TechnicianReportAndReplyActivity page = Robolectric.buildActivity(TechnicianReportAndReplyActivity.class, open)
				.setup().get();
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
	}

	@Test
	public void aReplyNeedsTextAndIsListedUnderTheProblem() throws Exception {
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
		Screens.clickRight(page, 0);
		assertEquals(page.getString(R.string.feedback_content_not_null), ShadowToast.getTextOfLatestToast());

		((EditText) replies.findViewById(R.id.comment_content)).setText("Check the ignition coils");
		Screens.clickRight(page, 0);
		ListView replyList = (ListView) replies.findViewById(R.id.report_reply_kj_listview);
		until(() -> rows(replyList) == 1);
		assertEquals("Check the ignition coils", ((TextView) row(replyList, 0).findViewById(R.id.apply_content)).getText().toString());
		assertEquals(me.id, problems.replies.get(problem).get(0).getString("uid"));
		assertEquals(true, problems.repliers.get(problem).contains(me.id));
	}
}
