/*
 * Exercises a car group's settings and the leader's jobs through Robolectric activities against a
 * test server whose Groups area holds the group JSON the tests create. logInWithGroups has to run
 * before settings, because the settings screen opens only on a group the app already stores in its
 * local DAO, and the notify flag comes from the chat's group-list load. Each test drives a screen,
 * waits for its success toast, then checks the server JSON, a fresh read through GroupInterface,
 * or the local DAO. The JSON objects groups().add returns reflect the server's later changes, so
 * tests can edit them to change the server's view or inspect them after a change.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.view.EditTextDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Groups;

/** Program B's car group settings and the leader's jobs: nickname and notices, open switches, transfer, honour wall. */
public class CarGroupSettingsJobsTest extends JobTest {

	/**
	 * Shortcut to the server's Groups area, used to create groups and honours and to read the
	 * codes the server answers with.
	 */
	private static Groups groups() {
		return server.area(Groups.class);
	}

	/**
	 * Logs in and lets "My groups" store the user's groups (the settings screen opens only on a stored group), then the
	 * group chat's own load (group.glist: its notices, on).
	 */
	private static void logInWithGroups(Accounts.User u, String groupId) throws Exception {
		logIn(u.email, PASSWORD);
		// Opening the car group list is what fetches and stores the user's groups; the activity
		// itself is not kept.
		Robolectric.buildActivity(CarGroupActivity.class).setup();
		// Both the group and this user's member row must be stored: the settings screen needs the
		// group, and the nickname row reads the member row.
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId) != null
				&& DaoMaster.getInstance().getSession().getGroupDao().queryNewMember(groupId, u.id) != null);
		// Loads the group's list through the chat interface; the wait after it relies on that load
		// setting the stored group's notify flag.
		new ChatInterface(RuntimeEnvironment.getApplication()).getGroupList(null, groupId, null, false);
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId).getNotify());
	}

	/** The group's settings screen, once group/get has answered (its rows take taps from then on). */
	private static CarGroupSettingActivity settings(String groupId) throws Exception {
		// The group id travels under the settings screen's own INTENT_EXTRAS_GROUP_ID key.
		CarGroupSettingActivity screen = Robolectric.buildActivity(CarGroupSettingActivity.class,
				new Intent().putExtra(CarGroupSettingActivity.INTENT_EXTRAS_GROUP_ID, groupId)).setup().get();
		// The nickname row gets its click listener only once group/get has answered, so a tap
		// before this wait would do nothing.
		until(() -> screen.findViewById(R.id.rl_cargroup_setting_nickname).hasOnClickListeners());
		return screen;
	}

	@Test
	public void myNicknameAndMutedNoticesInAGroupAreKeptAndAnswered() throws Exception {
		Accounts.User lead = newUser("Nora Lead"), me = newUser("Max Mute");
		// add takes the leader's id first and any further member ids last; the returned JSON
		// carries the new group's id.
		String id = groups().add(lead.id, "QuietRiders", 2, "Night drives", 52.5, 13.4, "Berlin", me.id).getString("id");
		logInWithGroups(me, id);
		CarGroupSettingActivity screen = settings(id);
		screen.findViewById(R.id.rl_cargroup_setting_nickname).performClick();
		// The nickname dialog is the latest dialog shown; its text is set directly and its submit
		// button sends the change.
		EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		dialog.setEditViewText("Max on wheels");
		dialog.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> screen.getString(R.string.cargroup_setting_set_nickname_success).equals(ShadowToast.getTextOfLatestToast()));
		// Tapping the notification image mutes the group's notices; the server should then report
		// is_close_notice as 1.
		screen.findViewById(R.id.img_message_notification).performClick();
		until(() -> screen.getString(R.string.cargroup_setting_set_notification_success).equals(ShadowToast.getTextOfLatestToast()));

		// what group/get answers now, as the settings read it
		MyCarGroupSettingEntity[] got = new MyCarGroupSettingEntity[1];
		// Reads the settings back through the same interface the screen uses; the one-slot array
		// lets the lambda hand the entity out.
		new GroupInterface(RuntimeEnvironment.getApplication()).getMyCarGroupSetting(id, (state, cmd, code, msg, e) -> got[0] = e);
		until(() -> got[0] != null);
		assertEquals("Max on wheels", got[0].getNick_name());
		assertEquals("1", got[0].getIs_close_notice());
		// the members page shows the group nickname
		GroupMemberAty members = Robolectric.buildActivity(GroupMemberAty.class, new Intent().putExtra("group_id", id)
				.putExtra("group_name", "QuietRiders").putExtra("flag", "1")).setup().get();
		// Opened with flag 1, unlike the transfer test's flag 2, so its rows carry no transfer
		// buttons.
		ListView list = members.findViewById(R.id.member_listview);
		// Two rows, the leader first and this user second; row 1 must carry the new group
		// nickname.
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 2);
		assertTrue(Screens.rowText(list, 1), Screens.rowText(list, 1).contains("Max on wheels"));
	}

	@Test
	public void theNicknameRowReadsMyNameAsTheGroupListStoredIt() throws Exception {
		Accounts.User lead = newUser("Nils Name"), me = newUser("Nele Named");
		String id = groups().add(lead.id, "NamedRiders", 2, "Day drives", 52.5, 13.4, "Berlin", me.id).getString("id");
		logInWithGroups(me, id);
		CarGroupSettingActivity screen = settings(id);
		// Before any change the row shows the account name, read from the member row that
		// logInWithGroups waited for.
		assertEquals("Nele Named", ((TextView) screen.findViewById(R.id.tx_cargroup_setting_nickname)).getText().toString());
		// a new nickname is taken while my member row is not stored here
		DaoMaster.getInstance().getSession().getGroupDao().deleteMember(id, me.id);
		// The local member row was deleted just before, so the nickname change below must still
		// succeed and refresh the row with nothing stored to update.
		screen.findViewById(R.id.rl_cargroup_setting_nickname).performClick();
		EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
		dialog.setEditViewText("Nele N");
		dialog.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> screen.getString(R.string.cargroup_setting_set_nickname_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Nele N", ((TextView) screen.findViewById(R.id.tx_cargroup_setting_nickname)).getText().toString());
	}

	@Test
	public void aGroupRefreshedAfterTwoMembersLeftStillKnowsTheSecond() throws Exception {
		Accounts.User me = newUser("Lotte Left"), one = newUser("Anton Away"), two = newUser("Berta Bye");
		// The group starts with the leader at index 0 and the two others at indexes 1 and 2 of its
		// members array.
		JSONObject g = groups().add(me.id, "ThinRiders", 2, "Fewer now", 52.5, 13.4, "Berlin", one.id, two.id);
		String id = g.getString("id");
		logInWithGroups(me, id);
		answered();
		// both leave the group, as their leave messages tell the app
		g.getJSONArray("members").remove(2);
		// Index 2 was removed first so that removing index 1 does not hit a shifted entry; index
		// 0, the leader, stays.
		g.getJSONArray("members").remove(1);
		// The local rows go as well, as the leave messages would remove them.
		DaoMaster.getInstance().getSession().getGroupDao().deleteMember(id, one.id);
		DaoMaster.getInstance().getSession().getGroupDao().deleteMember(id, two.id);
		// the group's detail is fetched again and stored
		List<Integer> codes = new ArrayList<Integer>();
		// The detail fetch answers once; its code is collected so the wait knows the refresh has
		// finished.
		new GroupInterface(RuntimeEnvironment.getApplication()).getGroupDetail(id, (state, cmd, code, msg, e) -> codes.add(code));
		until(() -> codes.size() == 1);
		// queryMemberWithDelete still finds a row for the second member who left, even after the
		// refreshed detail was stored.
		assertTrue(DaoMaster.getInstance().getSession().getGroupDao().queryMemberWithDelete(id, two.id) != null);
	}

	@Test
	public void openAndSpaceUntickedStayUntickedWhenTheSettingsOpenAgain() throws Exception {
		Accounts.User me = newUser("Otto Open");
		// Only the leader is in this group, and the leader is the one allowed to change these
		// switches.
		String id = groups().add(me.id, "ClosedCircle", 2, "Invitation only", 52.5, 13.4, "Berlin").getString("id");
		logInWithGroups(me, id);
		CarGroupSettingActivity screen = settings(id);
		screen.findViewById(R.id.checkbox_open_or_not).performClick();
		until(() -> screen.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
		// The toast is cleared between the two switches so the second wait cannot pass on the
		// first switch's toast.
		ShadowToast.reset();
		screen.findViewById(R.id.checkbox_space_open_or_not).performClick();
		until(() -> screen.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()));
		screen.finish();

		// A second settings screen reads both switches from the server again, so each must come
		// back unticked.
		CarGroupSettingActivity again = settings(id);
		assertEquals(false, ((CheckBox) again.findViewById(R.id.checkbox_open_or_not)).isChecked());
		assertEquals(false, ((CheckBox) again.findViewById(R.id.checkbox_space_open_or_not)).isChecked());
	}

	@Test
	public void theLeaderHandsTheGroupToAMemberButNotToAnOutsider() throws Exception {
		Accounts.User me = newUser("Lea Leaving"), heir = newUser("Hans Heir"), outsider = newUser("Olaf Out");
		JSONObject g = groups().add(me.id, "HandOver", 2, "New hands", 52.5, 13.4, "Berlin", heir.id);
		logIn(me.email, PASSWORD);
		// With flag 2 the member rows carry the transfer radio buttons used below.
		GroupMemberAty screen = Robolectric.buildActivity(GroupMemberAty.class, new Intent().putExtra("group_id", g.getString("id"))
				.putExtra("group_name", "HandOver").putExtra("flag", "2")).setup().get();
		ListView list = screen.findViewById(R.id.member_listview);
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() > 0);
		// Finds the heir's row by its text; at stays -1 until a match, and if several rows matched
		// the last one wins.
		int at = -1;
		for (int i = 0; i < Screens.rows(list).getCount(); i++) {
			at = Screens.rowText(list, i).contains("Hans Heir") ? i : at;
		}
		// getView builds a row view for that position from the adapter; clicking its radio button
		// marks the heir before the commit button is pressed.
		Screens.rows(list).getView(at, null, list).findViewById(R.id.transferRadioButton).performClick();
		screen.findViewById(R.id.friends_commit_button).performClick();
		until(() -> screen.getString(R.string.group_transfer_success).equals(ShadowToast.getTextOfLatestToast()));
		// Ownership moved on the server: the group's user_id and the first members entry are now
		// the heir's.
		assertEquals(heir.id, g.getString("user_id"));
		assertEquals(heir.id, g.getJSONArray("members").getString(0));

		// the codes the screen reads: a user outside the group (10001), no such user (30002); the group stays the heir's
		List<Integer> codes = new ArrayList<Integer>();
		GroupInterface api = new GroupInterface(RuntimeEnvironment.getApplication());
		// freshApp and a new log-in make the heir, now the leader, the caller of transferGroup.
		freshApp();
		logIn(heir.email, PASSWORD);
		api.transferGroup(g.getString("id"), outsider.id, (state, cmd, code, msg) -> codes.add(code));
		until(() -> codes.size() == 1);
		api.transferGroup(g.getString("id"), "999999", (state, cmd, code, msg) -> codes.add(code));
		until(() -> codes.size() == 2);
		// Codes arrive in call order: the outsider gives NOT_A_MEMBER and the unknown id gives
		// NO_SUCH_USER, and neither changes the owner.
		assertEquals("[" + Groups.NOT_A_MEMBER + ", " + Groups.NO_SUCH_USER + "]", codes.toString());
		assertEquals(heir.id, g.getString("user_id"));
	}

	@Test
	public void aGroupsHonoursFillItsHonourWall() throws Exception {
		Accounts.User me = newUser("Hana Honour");
		JSONObject g = groups().add(me.id, "Champions", 2, "We win", 52.5, 13.4, "Berlin");
		// Two honours are added to the server group before the wall loads, so the list must show
		// exactly two rows.
		groups().honour(g, "Best group of the month", 1, "0 alarms", 0, "2026-05-31");
		groups().honour(g, "Most kilometres of the week", 3, "420 km", 0, "2026-06-07");
		logIn(me.email, PASSWORD);
		HonorActivity wall = Robolectric.buildActivity(HonorActivity.class, new Intent().putExtra("id", g.getString("id"))
				.putExtra("type", "3")).setup().get();
		ListView list = wall.findViewById(R.id.friends_kj_listview);
		until(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 2);
		// Row text joins fields with a bar, so the first row must begin with its title followed by
		// its detail text.
		assertTrue(Screens.rowText(list, 0), Screens.rowText(list, 0).startsWith("Best group of the month|0 alarms|"));
		assertTrue(Screens.rowText(list, 1), Screens.rowText(list, 1).startsWith("Most kilometres of the week|"));
		// Only the second honour was added with 3, and the third-place counter shows 1, formatted
		// through personal_infomation_honor_third.
		assertEquals(wall.getString(R.string.personal_infomation_honor_third, "1"),
				((android.widget.TextView) wall.findViewById(R.id.txthonor3)).getText().toString());
	}
}
