/*
 * Drives the repair-question screens against the shared server from JobTest, with no mocks between
 * the app and its HTTP calls. Each test makes its own users with newUser, seeds balances,
 * questions or replies straight into the server's areas, logs in through the real login screen,
 * then builds screens with Robolectric, types, clicks and waits with until. Results are checked on
 * the server's own state (the Maintenance area's questions map, the balances map, uploaded files)
 * and on the toasts the screens show. Because the server lives for the whole run, lookups filter
 * by the test's own user id and counts are taken relative to a prior count.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceAdoptCommentActivity;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.GoloServer;
import serverb.Maintenance;

/** Program B's repair questions: ask technicians with a reward (the wallet area answers the balance). */
public class MaintenanceJobsTest extends JobTest {

	/**
	 * A reward above the wallet balance is rejected while typing; a reward within it is taken from
	 * the balance once the question is posted.
	 */
	@Test
	public void questionRewardOverBalanceIsRefused() throws Exception {
		// Reads the server's config table; the "\\A" delimiter makes next() return the whole body,
		// and the test is skipped, not failed, unless the table names red.account.
		try (Scanner table = new Scanner(new URL(server.base() + GoloServer.CONFIG).openStream(), "UTF-8")) {
			assumeTrue("needs the wallet area's red.account", table.useDelimiter("\\A").next().contains("\"red.account\""));
		}
		Accounts.User u = newUser("Quinn Question");
		server.balances.put(u.id, new BigDecimal("20"));
		logIn(u.email, PASSWORD);
		Activity ask = Robolectric.buildActivity(PublishSerActivity.class).setup().get();
		EditText reward = (EditText) ask.findViewById(R.id.et_hongbao);
		// The reward row is waited for before typing into it, so the field's checks run against a
		// loaded screen.
		until(() -> ask.findViewById(R.id.hongbao_layout).getVisibility() == View.VISIBLE);
		ask.findViewById(R.id.layout_car_brand).performClick();
		CarJobsTest.pickBrand(ask, 0, 0);
		((EditText) ask.findViewById(R.id.write_descrip_edt)).setText("Engine light stays on after a cold start");
		// 50 exceeds the seeded balance of 20, so the screen must show the over-limit toast and
		// clear the field.
		reward.setText("50");
		assertEquals(ask.getString(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		assertEquals("", reward.getText().toString());

		reward.setText("5");
		// The question count is taken before posting, because questions from earlier tests stay in
		// the shared map; the check below expects exactly one more.
		int asked = server.area(Maintenance.class).questions.size();
		CarJobsTest.right(ask, 0);
		until(() -> ask.getString(R.string.maintenance_share_success).equals(ShadowToast.getTextOfLatestToast()));
		// Found by user id, since other tests' questions share the map.
		JSONObject question = server.area(Maintenance.class).questions.values().stream()
				.filter(q -> q.optString("user_id").equals(u.id)).findFirst().get();
		assertEquals(asked + 1, server.area(Maintenance.class).questions.size());
		assertEquals("Engine light stays on after a cold start", question.getString("content"));
		// 20 minus the reward of 5 leaves 15; compareTo is used because BigDecimal.equals would
		// also compare scale, so 15 and 15.00 would differ.
		assertEquals(0, new BigDecimal("15").compareTo(server.balances.get(u.id)));
	}

	/**
	 * A question posted with one photo uploads that photo byte for byte; a technician's reply then
	 * shows on the question's page, and the asker's answer to it reaches the server.
	 */
	@Test
	public void questionWithAPhotoIsListedAndAnswered() throws Exception {
		Accounts.User u = newUser("Pia Photo");
		Accounts.User tech = newUser("Tom Technician");
		logIn(u.email, PASSWORD);
		Activity ask = Robolectric.buildActivity(PublishSerActivity.class).setup().get();
		ask.findViewById(R.id.layout_car_brand).performClick();
		CarJobsTest.pickBrand(ask, 0, 0);
		((EditText) ask.findViewById(R.id.write_descrip_edt)).setText("Rattle from the rear axle");
		ask.findViewById(R.id.add_pci_front_btn).performClick();
		// The add-photo click starts a picker for a result; its intent is kept so the result below
		// can be delivered to the same request.
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("rear-axle", ".png");
		// A real 64x48 PNG is written so the uploaded bytes can be compared with the file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(photo.getPath());
		picked.setImgthumb(photo.getPath());
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Arrays.asList(picked))));
		CarJobsTest.right(ask, 0);
		until(() -> ask.getString(R.string.maintenance_share_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject question = server.area(Maintenance.class).questions.values().stream()
				.filter(q -> q.optString("user_id").equals(u.id)).findFirst().get();
		// The uploaded file's URL is read from the question as stored: first entry of extends.img,
		// second element.
		String url = question.getJSONObject("extends").getJSONArray("img").getJSONArray(0).getString(1);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.file(url));

		// The reply is added on the server side, as the technician's app would, and is not typed
		// by this test's app.
		server.area(Maintenance.class).reply(question, tech.id, u.id, "Check the exhaust hanger");
		ListView mine = (ListView) ask.findViewById(R.id.publish_ser_list);
		// Waits until the list holds at least one real row beyond its header and footer views.
		until(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > mine.getHeaderViewsCount()
				+ mine.getFooterViewsCount());
		// populateItems lays out the rows, so getChildAt below has views to return.
		shadowOf(mine).populateItems();
		mine.getChildAt(mine.getHeaderViewsCount()).findViewById(R.id.rl_maintenance_detail).performClick();
		Intent detail = shadowOf(ask).getNextStartedActivityForResult().intent;
		Activity shown = Robolectric.buildActivity(MaintenanceDetailActivity.class, detail).setup().get();
		ListView replies = (ListView) shown.findViewById(R.id.detail_listView);
		// Exactly one row: the technician's reply.
		until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		shown.findViewById(R.id.replay_text).performClick();
		// The reply button opens a popup window rather than a screen, so its content view is
		// fetched from the application's shadow.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.share_comment_write_edit)).setText("Thanks, will do");
		popup.findViewById(R.id.share_comment_send_btn).performClick();
		// Two comments: the technician's reply, then the asker's.
		until(() -> question.optJSONArray("comments").length() == 2);
		assertEquals("Thanks, will do", question.getJSONArray("comments").getJSONObject(1).getString("content"));
	}

	/** A listed question's replies, faces and all, reach its page, which gets them through a parcel. */
	@Test
	public void aListedQuestionsRepliesSurviveTheTripToItsPage() throws Exception {
		// The seeded reply's bracketed token must still come out as one ImageSpan after the page's
		// intent is written to a parcel and read back.
		Accounts.User u = newUser("Sid Sent");
		Accounts.User tech = newUser("Tess Typed");
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Hiss under the bonnet", new JSONObject());
		server.area(Maintenance.class).reply(question, tech.id, u.id, "A loose hose [@001]");
		logIn(u.email, PASSWORD);
		Activity ask = Robolectric.buildActivity(PublishSerActivity.class).setup().get();
		// The pager is moved to its second page before the list is awaited.
		CarJobsTest.first(ask.getWindow().getDecorView(), android.support.v4.view.ViewPager.class).setCurrentItem(1);
		ListView mine = (ListView) ask.findViewById(R.id.publish_ser_list);
		until(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > mine.getHeaderViewsCount()
				+ mine.getFooterViewsCount());
		shadowOf(mine).populateItems();
		mine.getChildAt(mine.getHeaderViewsCount()).findViewById(R.id.rl_maintenance_detail).performClick();
		Intent detail = shadowOf(ask).getNextStartedActivityForResult().intent;
		// the system hands the page its extras through a parcel
		android.os.Parcel parcel = android.os.Parcel.obtain();
		// Writing the intent and rewinding with setDataPosition(0) before reading it back
		// reproduces the delivery; without the rewind the read would start past the data.
		detail.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		CharSequence sent = ((RepairInfo) detail.getSerializableExtra("repairInfo")).getSps().get(0);
		// The read-back text is cast to Spanned; the assertions need both the same text and
		// exactly one ImageSpan across its whole length.
		android.text.Spanned got = ((RepairInfo) delivered.getSerializableExtra("repairInfo")).getSps().get(0);
		assertEquals(sent.toString(), got.toString());
		assertEquals(1, got.getSpans(0, got.length(), android.text.style.ImageSpan.class).length);
	}

	/** The first reply to a question without replies shows in the page's list. */
	@Test
	public void theFirstReplyToAQuestionIsListedOnItsPage() throws Exception {
		// Only the question's id is passed, so the page loads the question itself from the server.
		Accounts.User u = newUser("Flo First");
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Rattle at idle", new JSONObject());
		logIn(u.email, PASSWORD);
		Activity shown = Robolectric.buildActivity(MaintenanceDetailActivity.class,
				new Intent().putExtra("consult_id", question.getString("id"))).setup().get();
		TextView reply = shown.findViewById(R.id.replay_text);
		// The reply button is clicked only once it is shown, after the page has loaded.
		until(() -> reply.isShown());
		reply.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.share_comment_write_edit)).setText("It stops when warm");
		popup.findViewById(R.id.share_comment_send_btn).performClick();
		ListView replies = (ListView) shown.findViewById(R.id.detail_listView);
		// The list goes from no rows to one after sending.
		until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
	}

	/**
	 * Raising a reward is limited to what the balance leaves; the accepted raise and then a cancel
	 * move the question's reward and the balance as traced below.
	 */
	@Test
	public void rewardIsRaisedWithinTheBalanceThenCancelled() throws Exception {
		Accounts.User u = newUser("Rae Reward");
		server.balances.put(u.id, new BigDecimal("12"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Clunk over bumps", new JSONObject().put("reward", "5"));
		logIn(u.email, PASSWORD);
		Activity shown = Robolectric.buildActivity(MaintenanceDetailActivity.class,
				new Intent().putExtra("consult_id", question.getString("id"))).setup().get();
		View raise = shown.findViewById(R.id.maintain_increase_reward);
		until(() -> raise.getVisibility() == View.VISIBLE);
		raise.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		until(() -> ((TextView) popup.findViewById(R.id.txt_add_reward)).getText().toString()
				.equals(shown.getString(R.string.consult_add_reward_info, "7")));
		EditText amount = (EditText) popup.findViewById(R.id.add_money);
		// 9 exceeds the 7 available, giving the over-limit toast; confirming with the field then
		// left empty gives the empty-amount toast.
		amount.setText("9");
		assertEquals(shown.getString(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		popup.findViewById(R.id.add_sure).performClick();
		assertEquals(shown.getString(R.string.emergency_addmoney_notnull), ShadowToast.getTextOfLatestToast());
		// 4 fits within 7: the reward becomes 5 + 4 = 9 and the balance 12 - 9 = 3.
		amount.setText("4");
		popup.findViewById(R.id.add_sure).performClick();
		until(() -> shown.getString(R.string.consult_increase_reward_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new BigDecimal("9").compareTo(new BigDecimal(question.getString("reward"))));
		assertEquals(0, new BigDecimal("3").compareTo(server.balances.get(u.id)));

		shown.findViewById(R.id.maintain_cancel_reward).performClick();
		((NormalDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
		until(() -> shown.getString(R.string.consult_cancel_reward_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", question.getString("reward"));
		assertEquals(0, new BigDecimal("12").compareTo(server.balances.get(u.id)));
	}

	/**
	 * Adopting a reply marks the question solved and pays its reward of 8 to the reply's writer;
	 * both users then see the result in their wallet records and on the question's page.
	 */
	@Test
	public void adoptedReplyGetsTheReward() throws Exception {
		Accounts.User u = newUser("Ada Adopt");
		Accounts.User tech = newUser("Tia Tech");
		server.balances.put(u.id, new BigDecimal("8"));
		JSONObject question = server.area(Maintenance.class).ask(u.id, "Squeak when braking", new JSONObject().put("reward", "8"));
		server.area(Maintenance.class).reply(question, tech.id, u.id, "Worn pads, replace them");
		logIn(u.email, PASSWORD);
		Activity shown = Robolectric.buildActivity(MaintenanceDetailActivity.class,
				new Intent().putExtra("consult_id", question.getString("id"))).setup().get();
		ListView replies = (ListView) shown.findViewById(R.id.detail_listView);
		until(() -> replies.getAdapter() != null && replies.getAdapter().getCount() > 0);
		shown.findViewById(R.id.adopt_text).performClick();
		Intent pick = shadowOf(shown).getNextStartedActivityForResult().intent;
		Activity adopt = Robolectric.buildActivity(MaintenanceAdoptCommentActivity.class, pick).setup().get();
		// Confirming before any reply is checked must be refused with the please-adopt toast.
		CarJobsTest.right(adopt, 0);
		assertEquals(adopt.getString(R.string.maintenance_please_adopt_comment), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) adopt.findViewById(R.id.maintenance_kjlistview);
		shadowOf(list).populateItems();
		((CheckBox) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.check_box_adopt_comment)).setChecked(true);
		CarJobsTest.right(adopt, 0);
		until(() -> adopt.getString(R.string.report_accept_advice_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", question.getJSONObject("extends").getString("is_solved"));
		// The writer's balance holds the whole reward of 8.
		assertEquals(0, new BigDecimal("8").compareTo(server.balances.get(tech.id)));

		// the question's page counts the adopted reply, and the reply's writer sees the accepted badge
		Intent page = new Intent().putExtra("consult_id", question.getString("id"));
		Activity solved = Robolectric.buildActivity(MaintenanceDetailActivity.class, page).setup().get();
		String one = solved.getString(R.string.maintenance_adopt_count, "1");
		until(() -> one.equals(((TextView) solved.findViewById(R.id.adopt_text)).getText().toString()));
		// the asker's reward is a spent wallet record that opens the question
		RedEnvelopesActivity wallet = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
		// The asker received nothing, so the received list shows its empty view.
		until(() -> wallet.findViewById(R.id.red_ll_nodata).getVisibility() == View.VISIBLE); // nothing received
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page drops a click soon after another
		// Switches the wallet page to its other list, where the asker's spent reward is expected.
		wallet.findViewById(R.id.set_red_total_ll).performClick();
		ListView spent = wallet.findViewById(R.id.red_list);
		until(() -> spent.getAdapter() != null && spent.getAdapter().getCount() > spent.getHeaderViewsCount() + spent.getFooterViewsCount());
		// The position passed counts the header views, so this clicks the first real record.
		spent.performItemClick(null, spent.getHeaderViewsCount(), 0);
		// The intent recorded for the question page must carry the adopted question's id.
		assertEquals(question.getString("id"), ((RepairInfo) ReportJobsTest.started(MaintenanceDetailActivity.class.getName())
				.getSerializableExtra("repairInfo")).getId());
		Singlton.getInstance(UserInfoManager.class).cleanToken(); // logged out, as the settings' log out does
		// Dropping all shared managers makes logIn below build a fresh UserInfoManager, so the
		// asker's stored user is not carried into the writer's log in.
		Singlton.removeAll();
		logIn(tech.email, PASSWORD);
		// the writer's reward is a wallet record that opens the question
		ListView records = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get().findViewById(R.id.red_list);
		until(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
		// The writer's record opens the red-package screen, whose check_more view in turn opens
		// the question's page.
		records.performItemClick(null, records.getHeaderViewsCount(), 0);
		Robolectric.buildActivity(RedPackageShowActivity.class, ReportJobsTest.started(RedPackageShowActivity.class.getName()))
				.setup().get().findViewById(R.id.check_more).performClick();
		ImageView badge = (ImageView) Robolectric.buildActivity(MaintenanceDetailActivity.class,
				ReportJobsTest.started(MaintenanceDetailActivity.class.getName())).setup().get().findViewById(R.id.img_solved);
		// The writer's view of the question must show the consult_accept drawable as its solved
		// badge.
		until(() -> badge.isShown() && badge.getDrawable() != null && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.consult_accept);
	}
}
