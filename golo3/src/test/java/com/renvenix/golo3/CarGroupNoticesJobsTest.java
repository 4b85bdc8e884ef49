package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.FriendsSelectActivity;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.xmpp.XConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.Chat;
import serverb.Friends;
import serverb.Groups;

/**
 * Program B's car group invitations and the server's group notices: an invitation seen and deleted by the invitee, one
 * accepted (a car over the group's limit first asks its leader), an application fetched by the leader's chat service, a board message counted, a member taken in then the group dissolved.
 */
public class CarGroupNoticesJobsTest extends JobTest {

	private static Groups groups() {
		return server.area(Groups.class);
	}

	/** The chat connection of a test's user ends with the test. */
	@After
	public void leaveChat() {
		XConnection.getInstance().disConnect();
	}

	/** Logs in as the app does, until the chat server has the user's session (its notices reach him from then on). */
	static void onChat(Accounts.User u) throws Exception {
		ChatJobsTest.logInToChat(u);
		until(() -> server.area(Chat.class).xmpp.online(u.id));
	}

	@Test
	public void anInvitationReachesTheInviteesNewGroupFriendsWhereHeDeletesIt() throws Exception {
		Accounts.User lead = newUser("Ida Inviter"), pal = newUser("Paul Pal");
		server.area(Friends.class).befriend(lead.id, pal.id);
		JSONObject g = groups().add(lead.id, "InviteRiders", 2, "Come along", 52.5, 13.4, "Berlin");
		groups().apply(g, newUser("Aaron Asking").id, "May I?");
		logIn(lead.email, PASSWORD);
		Singlton.getInstance(FriendsManager.class).getFriendsFromNet(RuntimeEnvironment.getApplication());
		until(() -> DaoMaster.getInstance().getSession().getContactDao().queryContact(pal.id) != null);
		FriendsSelectActivity pick = Robolectric.buildActivity(FriendsSelectActivity.class, new Intent()
				.putExtra("GROUP_CREATE_INVITE_KEY", g.getString("id")).putExtra("GROUP_INFO_INVITE_KEY", "GROUP_INFO_INVITE_VALUE"))
				.setup().get();
		ListView friends = pick.findViewById(R.id.friends_kj_listview);
		until(() -> Screens.rows(friends) != null && Screens.rows(friends).getCount() == 1);
		Screens.rows(friends).getView(0, null, friends).findViewById(R.id.mobile_friends_check).performClick();
		Screens.clickRight(pick, 1);
		android.app.Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.content_msg)).setText("Sundays at nine");
		write.findViewById(R.id.submit).performClick();
		until(() -> pick.getString(R.string.friends_invite_send_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Sundays at nine", g.getJSONObject("invites").getJSONObject(pal.id).getString("content"));
		// the screen refreshes the leader's new group friends (an application waits there) as it closes
		until(() -> DaoMaster.getInstance().getSession().getGroupFriendsDao().getMaxStampData() != null);

		freshApp();
		logIn(pal.email, PASSWORD);
		CarGroupNewFriendsActivity come = Robolectric.buildActivity(CarGroupNewFriendsActivity.class).setup().get();
		ListView list = come.findViewById(R.id.friends_kj_listview);
		CarGroupJobsTest.pull(list); // the page loads on a pull
		until(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 1);
		String row = Screens.rowText(list, 0);
		assertTrue(row, row.contains("Ida Inviter") && row.contains("InviteRiders") && row.contains("Sundays at nine"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.friend_list_dialog);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		until(() -> !g.optJSONObject("invites").has(pal.id));
		until(() -> Screens.rows(list).getCount() == 0);
		// turning the phone keeps the list on the page
		assertTrue(Robolectric.buildActivity(CarGroupNewFriendsActivity.class).setup().recreate().get().findViewById(R.id.friends_kj_listview) != null);
	}

	@Test
	public void anInviteeOffersACarOverTheGroupsLimitAsksItsLeaderThenAcceptsWithoutAndIsIn() throws Exception {
		Accounts.User lead = newUser("Tara Trial"), me = newUser("Carl Carowner");
		JSONObject g = groups().add(lead.id, "TrialRiders", 2, "No shared cars yet", 52.5, 13.4, "Berlin").put("standard", 5).put("car_standard", 0);
		String car = server.area(Cars.class).add(me.id, new java.util.HashMap<String, String>(
				java.util.Collections.singletonMap("serial_no", "9723" + me.id))).getString("mine_car_id");
		groups().come(g, lead.id, me.id, "Bring your car");
		ChatJobsTest.Peer tara = new ChatJobsTest.Peer(lead);
		logIn(me.email, PASSWORD);
		Singlton.getInstance(VehicleLogic.class).queryCarArchive(); // as the car screens load it
		until(() -> !Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1).isEmpty());
		CarGroupNewFriendsActivity come = Robolectric.buildActivity(CarGroupNewFriendsActivity.class).setup().get();
		ListView list = come.findViewById(R.id.friends_kj_listview);
		CarGroupJobsTest.pull(list);
		until(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 1);
		// the invitation's row offers to accept; he shares his car now: the car picker's choice comes back
		((ViewGroup) Screens.rows(list).getView(0, null, list)).getChildAt(2).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSure).performClick();
		Intent picker = shadowOf(come).getNextStartedActivityForResult().intent;
		shadowOf(come).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data_json_car_id",
				new JSONObject().put(car, new JSONObject().put("locus", "1").put("week", new JSONArray().put(6).put(7))).toString()));
		// the group takes no car at its level (100318): he asks its leader to raise it
		until(() -> ShadowDialog.getLatestDialog() instanceof SuggestedDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(come.getString(R.string.group_share_car_is_full_member),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_title)).getText().toString());
		assertTrue(!Groups.isMember(g, me.id));
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		JSONObject card = tara.next();
		assertEquals("2", card.getJSONObject("upgrade").getString("type"));
		// accepted again, the car left for later: he is in, the row reads accepted and the group is among his
		((ViewGroup) Screens.rows(list).getView(0, null, list)).getChildAt(2).performClick();
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCancel).performClick();
		String id = g.getString("id");
		until(() -> Groups.isMember(g, me.id) && DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id) != null);
		assertTrue(!g.getJSONObject("invites").has(me.id));
		assertEquals(come.getString(R.string.group_friends_accepted),
				((TextView) ((ViewGroup) Screens.rows(list).getView(0, null, list)).getChildAt(2)).getText().toString());
	}

	@Test
	public void anApplicationToMyGroupIsFetchedByMyChatServiceWhenTheServerTellsIt() throws Exception {
		Accounts.User lead = newUser("Lou Leader"), applicant = newUser("Abe Applicant");
		JSONObject g = groups().add(lead.id, "NoticeRiders", 2, "Apply here", 52.5, 13.4, "Berlin");
		onChat(lead);
		groups().askToJoin(g, applicant.id, "Room for one more?");
		until(() -> DaoMaster.getInstance().getSession().getGroupAddNoticeDao().getMaxCreateTime() > 0);
	}

	@Test
	public void aMessageOnTheBoardIsCountedForTheOtherMembers() throws Exception {
		Accounts.User me = newUser("Bo Board"), writer = newUser("Wanda Writer");
		JSONObject g = groups().add(me.id, "BoardRiders", 2, "Leave a note", 52.5, 13.4, "Berlin", writer.id);
		String id = g.getString("id");
		onChat(me);
		groups().leaveMessage(g, writer.id, "Tyres changed, see you Sunday");
		until(() -> Singlton.getInstance(CarGroupUnReadMsg.class).getMsgCount4GidLeave(id) == 1);
	}

	@Test
	public void takenInTheGroupShowsWithItsNoticeThenLeavesWhenDissolved() throws Exception {
		Accounts.User lead = newUser("Dora Dissolve"), me = newUser("Jo Joined");
		JSONObject g = groups().add(lead.id, "ShortRiders", 2, "Not for long", 52.5, 13.4, "Berlin");
		String id = g.getString("id");
		groups().apply(g, me.id, "Count me in");
		// the app's own fetches of its groups tell when they are stored: the log in's group list (no id), the group of a notice
		List<Object> fetched = new ArrayList<Object>();
		Singlton.getInstance(FriendsEventManager.class).addListener((sender, event, args) -> fetched.add(args.length > 0 ? args[0] : ""), 4391);
		onChat(me);
		groups().takeIn(g, lead.id, me.id);
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id) != null);
		until(() -> {
			message.model.ChatMessage last = ChatManager.getInstance(RuntimeEnvironment.getApplication())
					.getLastMessage(id, MessageParameters.Type.group.name());
			return last != null && "Jo Joined joined the group ShortRiders".equals(last.getText());
		});
		// dissolved only once those are stored, else one answered before it stores the group again after its notice
		until(() -> fetched.contains("") && fetched.contains(id));
		groups().dissolve(g);
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id) == null);
	}
}
