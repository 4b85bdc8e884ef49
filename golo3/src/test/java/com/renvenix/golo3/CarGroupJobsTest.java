/*
 * Exercises the car group screens under Robolectric against the server's Groups, Square, Maps and
 * Cars areas and the app's local GroupDao store. Each test makes users, seeds groups with
 * groups().add (leader id, name, a 1 or 2, introduction, position, city, then member ids), trips
 * or alarms, logs in and drives a screen. It then checks toasts, the rows the lists show, the
 * server's group JSON or what the app stored locally. openGroup and apply give the path a
 * non-member takes to a group's page and its join request; texts, findEdit and pull read or touch
 * view trees as a user would. The statistics tests pin the hour with clockAt and place trips
 * relative to midnight or to now, so each run counts the same trips.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupMessageLeaveActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.cargroup.activity.CreateGroupActivity;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.cargroup.fragment.CarGroupSquareFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import message.model.ChatRoom;
import message.business.MessageParameters;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Groups;
import serverb.Maps;
import serverb.Square;

/** Program B's car group jobs: create (checks), my groups, join (full group refused), members, board, square. */
public class CarGroupJobsTest extends JobTest {

	private static Groups groups() {
		// Shorthand for the server's group area, which holds each group as a JSON object the tests
		// read and change directly.
		return server.area(Groups.class);
	}

	private static ImgThumbBean image(String name) throws Exception {
		// Every picture is a three-byte file in the cache directory; asserts on a length of 3 show
		// that an uploaded picture arrived whole.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		ImgThumbBean bean = new ImgThumbBean();
		bean.setImgthumb(f.getPath());
		// The thumbnail and the full picture are the same file.
		bean.setImg(f.getPath());
		return bean;
	}

	/** A group's cars list each shared car with its owner (the list's rows read as fastjson gives them). */
	@Test
	public void theGroupsCarsListTheSharedCarWithItsOwner() throws Exception {
		logIn(Accounts.DEMO_EMAIL, Accounts.DEMO_PASSWORD);
		com.renvenix.golo3.cargroup.activity.GroupCarAty screen = Robolectric.buildActivity(com.renvenix.golo3.cargroup.activity.GroupCarAty.class,
				new Intent().putExtra("group_id", server.area(serverb.Groups.class).demoGroup.getString("id"))).setup().get();
		android.widget.ListView list = screen.findViewById(R.id.car_listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Building row 0 straight from the adapter reads its text without any layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Demo Golf", ((TextView) row.findViewById(R.id.txtCarName)).getText().toString());
	}

	@Test
	public void createGroupChecksTheNameThenListsItUnderMyGroups() throws Exception {
		Accounts.User u = newUser("Gina Group");
		logIn(u.email, PASSWORD);
		CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		TextView level = screen.findViewById(R.id.group_select_level);
		// The level text fills once the app has loaded the group levels, and the other inputs are
		// set only after that.
		until(() -> level.getText().length() > 0);

		screen.findViewById(R.id.group_head).performClick();
		// The chosen head picture is handed back to the screen as if the picture picker had
		// returned it.
		Screens.answer(screen, new Intent().putExtra("imgPath", image("face.png")));
		screen.findViewById(R.id.group_upload_select).performClick();
		Screens.answer(screen, new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(
				java.util.Arrays.asList(image("a.png"), image("b.png"), image("c.png")))));
		screen.findViewById(R.id.group_select_label_layout).performClick();
		GroupLogic logic = Singlton.getInstance(GroupLogic.class);
		// The label is put into GroupLogic directly, and the empty answer that follows only closes
		// the label chooser.
		logic.setSelectGroupLabels(Collections.singletonList(logic.getGroupLabel().get(0)));
		Screens.answer(screen, new Intent());
		((EditText) screen.findViewById(R.id.group_input_introduce)).setText("Weekend trips to the coast");

		((EditText) screen.findViewById(R.id.group_input_name)).setText("Surf");
		// A four-letter name is refused with the name-length toast.
		Screens.clickRight(screen, 0);
		assertEquals(screen.getString(R.string.group_create_name_length), ShadowToast.getTextOfLatestToast());

		// a 25th letter typed inside a full name is refused and the name stays
		EditText name = screen.findViewById(R.id.group_input_name);
		// Twenty-four letters fill the name; the insert at position 5 would make 25 and is
		// dropped.
		name.setText("abcdefghijklmnopqrstuvwx");
		name.setSelection(5);
		name.getText().insert(5, "y");
		assertEquals("abcdefghijklmnopqrstuvwx", name.getText().toString());

		((EditText) screen.findViewById(R.id.group_input_name)).setText("SurfRiders");
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.car_create_suc).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject made = null;
		// Picks the group with this name and owner; if several match, the last one seen wins, and
		// if none does, made stays null and the asserts fail.
		for (JSONObject g : server.groups.values()) {
			if ("SurfRiders".equals(g.getString("name")) && u.id.equals(g.getString("user_id"))) {
				made = g;
			}
		}
		// A new group's only member is its creator.
		assertEquals("[\"" + u.id + "\"]", made.getJSONArray("members").toString());
		// The label stored is the first of the app's labels, the one chosen above.
		assertEquals("Road trips", made.getJSONArray("lable").getString(0));
		assertTrue(server.file(made.getString("avatar_thumb")).length == 3);
		String id = made.getString("id");
		// the app stores the new group as one of mine (what "My groups" lists)
		until(() -> {
			GroupEntity g = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id);
			// A manage value of 1 marks a group the user leads.
			return g != null && "1".equals(g.getManage());
		});
	}

	/** An upgrade to a car group that the server refuses leaves the group as it was and opens no car group. */
	@Test
	public void anUpgradeTheServerRefusesLeavesTheGroupAsItWas() throws Exception {
		Accounts.User leader = newUser("Lena Lead"), u = newUser("Mo Member");
		// Type 1 here, and the logged-in user is only a member, not the leader.
		String id = groups().add(leader.id, "Chatters", 1, "Talk", 52.5, 13.4, "Berlin", u.id).getString("id");
		logIn(u.email, PASSWORD);
		GroupLogic logic = Singlton.getInstance(GroupLogic.class);
		// The call with version 0 loads the group levels, which the next line waits for before the
		// upgrade screen opens.
		logic.createGroup(new java.util.HashMap<String, String>(Collections.singletonMap("version", "0")));
		until(() -> logic.getGroupLevel() != null && !logic.getGroupLevel().isEmpty());
		GroupEntity chat = new GroupEntity(id, 1);
		chat.setRefuse("0");
		// The local copy must say type 1 so the screen treats it as a group to upgrade.
		DaoMaster.getInstance().getSession().getGroupDao().saveGroup(chat);
		// Passing the group's id opens the create screen in upgrade mode.
		CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class, new Intent().putExtra("group_id", id)).setup().get();
		screen.findViewById(R.id.group_head).performClick();
		Screens.answer(screen, new Intent().putExtra("imgPath", image("face.png")));
		screen.findViewById(R.id.group_upload_select).performClick();
		Screens.answer(screen, new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(
				java.util.Arrays.asList(image("a.png"), image("b.png"), image("c.png")))));
		screen.findViewById(R.id.group_select_label_layout).performClick();
		logic.setSelectGroupLabels(Collections.singletonList(logic.getGroupLabel().get(0)));
		Screens.answer(screen, new Intent());
		((EditText) screen.findViewById(R.id.group_input_introduce)).setText("Weekend trips to the coast");
		((EditText) screen.findViewById(R.id.group_input_name)).setText("ChattersClub");
		Screens.clickRight(screen, 0);
		// The toast shows the server's refusal text as it was sent.
		until(() -> "only the leader upgrades the group".equals(ShadowToast.getTextOfLatestToast()));
		// A refused upgrade leaves the local group at type 1.
		assertEquals(Integer.valueOf(1), DaoMaster.getInstance().getSession().getGroupDao().queryGroup(id).getType());
		// Drains every started activity; none may be the group page that a successful upgrade
		// would open.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertTrue(!MessageActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	/** Opens a car group's page as the square or a search does (a non-member sees its information page). */
	private static MessageActivity openGroup(JSONObject g) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
				.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP)
				.putExtra("ChatRoom", new ChatRoom(g.getString("id"), g.getString("name"), MessageParameters.Type.group));
		MessageActivity page = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		// The page is ready only when the apply button exists and the group's name is shown.
		until(() -> page.findViewById(R.id.btnApplayToAdd) != null
				&& ((TextView) page.findViewById(R.id.txtCarGroupName)).getText().length() > 0);
		return page;
	}

	/** Taps "apply to join" (the page takes taps once the group's details are in) and sends the text. */
	private static void apply(MessageActivity page, String text) throws Exception {
		// Taps made before the details load are ignored, so the button is tapped and the looper
		// idled until the popup appears.
		until(() -> {
			page.findViewById(R.id.btnApplayToAdd).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etxtContent)).setText(text);
		// Confirming the popup sends the text with the join request.
		popup.getContentView().findViewById(R.id.btnSure).performClick();
	}

	/** A group full for its level offers to tell its leader (group.send_notice), who gets it as a chat card. */
	@Test
	public void aFullGroupOffersToTellItsLeaderThenAnOpenOneTakesTheApplication() throws Exception {
		Accounts.User leader = newUser("Lars Leader");
		Accounts.User other = newUser("Olga Other");
		JSONObject full = groups().add(leader.id, "Fullhouse", 2, "A full group", 52.5, 13.4, "Berlin", other.id);
		// With the leader and one member the group holds 2, equal to the standard of 2, so it is
		// full.
		full.put("standard", 2);
		// This group has only its leader and can take an applicant.
		JSONObject open = groups().add(leader.id, "Openroad", 2, "Room for more", 52.5, 13.4, "Berlin");
		Accounts.User u = newUser("Jan Joiner");
		logIn(u.email, PASSWORD);
		// Gives the test the leader's chat side, from which next() reads the cards that arrive.
		ChatJobsTest.Peer lars = new ChatJobsTest.Peer(leader);

		MessageActivity page = openGroup(full);
		apply(page, "Let me in");
		until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.renvenix.golo3.diag.SuggestedDialog);
		// A full group stores no application; the suggested dialog is offered instead.
		assertEquals(0, full.getJSONObject("applies").length());
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> page.getString(R.string.cargroup_infomation_send_notice_to_leader).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject card = lars.next();
		// The card names the full group, for its leader to act on.
		assertEquals(full.getString("id"), card.getJSONObject("upgrade").getString("group_id"));
		// The sender is the applicant's id followed by an at sign.
		assertTrue(card.getString("from").startsWith(u.id + "@"));

		MessageActivity second = openGroup(open);
		apply(second, "I drive a lot");
		until(() -> second.getString(R.string.cargroup_infomation_apply_send_success).equals(ShadowToast.getTextOfLatestToast()));
		// The open group keeps the application text under the applicant's id.
		assertEquals("I drive a lot", open.getJSONObject("applies").getString(u.id));
		// After applying, the same button offers to cancel.
		assertEquals(second.getString(R.string.cargroup_infomation_cancel_apply),
				((TextView) second.findViewById(R.id.btnApplayToAdd)).getText().toString());
		// the application cancelled
		second.findViewById(R.id.btnApplayToAdd).performClick();
		// Cancelling removes the application from the server, and the button goes back to apply.
		until(() -> !open.optJSONObject("applies").has(u.id));
		until(() -> second.getString(R.string.cargroup_infomation_apply_to_add)
				.equals(((TextView) second.findViewById(R.id.btnApplayToAdd)).getText().toString()));
	}

	@Test
	public void theLeaderAcceptsAnApplicantWhoBecomesAMember() throws Exception {
		Accounts.User leader = newUser("Alma Accept");
		JSONObject g = groups().add(leader.id, "Welcomers", 2, "All welcome", 52.5, 13.4, "Berlin");
		Accounts.User u = newUser("Nils Newcomer");
		logIn(u.email, PASSWORD);
		MessageActivity page = openGroup(g);
		apply(page, "Happy to join");
		// The application must be on the server before the leader's session starts.
		until(() -> g.optJSONObject("applies").has(u.id));

		freshApp();
		logIn(leader.email, PASSWORD);
		com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity requests = Robolectric.buildActivity(
				com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity.class).setup().get();
		android.widget.ListView list = requests.findViewById(R.id.friends_kj_listview);
		// the page loads on a pull
		pull(list);
		// Only one application is pending, so the list has one row.
		until(() -> Screens.rows(list).getCount() == 1);
		String row = Screens.rowText(list, 0);
		assertTrue(row, row.contains("Nils Newcomer") && row.contains("Happy to join"));
		ViewGroup shown = (ViewGroup) Screens.rows(list).getView(0, null, list);
		// The row's third child is the accept control.
		shown.getChildAt(2).performClick();
		// Accepting adds the applicant to the members and drops the application.
		until(() -> g.optJSONArray("members").toString().contains(u.id));
		assertTrue(!g.getJSONObject("applies").has(u.id));
		// the app then stores the group with its new member
		until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup(g.optString("id")) != null);
	}

	/** Pulls the list down from its top, as a finger does. */
	static void pull(android.widget.ListView list) {
		// Both events carry the same time, so the list sees a press at height 10 and a release at
		// 400 with no moves in between.
		long now = android.os.SystemClock.uptimeMillis();
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void membersPageListsTheLeaderFirstThenTheMembers() throws Exception {
		Accounts.User leader = newUser("Mia Leader");
		Accounts.User member = newUser("Max Member");
		JSONObject g = groups().add(leader.id, "Nightriders", 2, "Night drives", 52.5, 13.4, "Berlin", member.id);
		logIn(leader.email, PASSWORD);
		// Flag 1 opens the members page for a member list; the leader is logged in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberAty.class)
				.putExtra("group_id", g.getString("id")).putExtra("group_name", "Nightriders").putExtra("flag", "1");
		GroupMemberAty screen = Robolectric.buildActivity(GroupMemberAty.class, intent).setup().get();
		android.widget.ListView list = screen.findViewById(R.id.member_listview);
		// Two rows: the leader first, then the one member.
		until(() -> list.getAdapter() != null && Screens.rows(list).getCount() == 2);
		assertTrue(Screens.rowText(list, 0).contains("Mia Leader"));
		assertTrue(Screens.rowText(list, 1).contains("Max Member"));
		// back with the search bar open only closes the search
		screen.findViewById(R.id.friends_search_button).performClick();
		// Down and up together make a full back press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The screen stays open and the search bar is hidden.
		assertTrue(!screen.isFinishing() && screen.findViewById(R.id.search_select_layout).getVisibility() == View.GONE);
	}

	@Test
	public void myGroupsListsTheGroupsILeadAndThoseIAmIn() throws Exception {
		Accounts.User u = newUser("Mona Mine");
		Accounts.User other = newUser("Otto Other");
		groups().add(u.id, "MonasGroup", 2, "Mine", 52.5, 13.4, "Berlin");
		groups().add(other.id, "OttosGroup", 2, "His", 52.5, 13.4, "Berlin", u.id);
		// The user leads the first group and is a member of the second; the third has neither, so
		// My groups lists two rows.
		groups().add(other.id, "NotMine", 2, "Not mine", 52.5, 13.4, "Berlin");
		logIn(u.email, PASSWORD);
		CarGroupActivity screen = Robolectric.buildActivity(CarGroupActivity.class).setup().get();
		android.widget.ListView list = screen.findViewById(R.id.friends_kj_listview);
		until(() -> Screens.rows(list) != null && Screens.rows(list).getCount() == 2);
		assertTrue(Screens.rowText(list, 0).contains("MonasGroup"));
		assertTrue(Screens.rowText(list, 1).contains("OttosGroup"));
		// each row ends with its number of members
		assertTrue(Screens.rowText(list, 0), Screens.rowText(list, 0).endsWith("|1|"));
		assertTrue(Screens.rowText(list, 1), Screens.rowText(list, 1).endsWith("|2|"));
	}

	/** Two members of one name: "My groups" stores each name ciphered unlike the other, and reads both back. */
	@Test
	public void twoMembersOfOneNameAreStoredUnlikeAndReadBack() throws Exception {
		// Two users with the same display name, the leader and a member.
		Accounts.User u = newUser("Tom Twin"), twin = newUser("Tom Twin");
		String id = groups().add(u.id, "TwinRiders", 2, "Twins", 52.5, 13.4, "Berlin", twin.id).getString("id");
		logIn(u.email, PASSWORD);
		// The screen is built only for its loading, which fills the local store with the group and
		// its members.
		Robolectric.buildActivity(CarGroupActivity.class).setup();
		com.renvenix.golo3.db.dao.GroupDao dao = DaoMaster.getInstance().getSession().getGroupDao();
		until(() -> dao.queryGroup(id) != null && dao.queryNewMember(id, twin.id) != null);
		// The stored names of the two members differ from each other even though both users have
		// the same name.
		String[] names = dao.queryGroup(id).getUser_names().split(",");
		assertEquals(2, names.length);
		assertTrue(names[0], !names[0].equals(names[1]));
		// Read back through the member store, both come out as the same plain name.
		assertEquals("Tom Twin", dao.queryNewMember(id, u.id).getName());
		assertEquals("Tom Twin", dao.queryNewMember(id, twin.id).getName());
	}

	@Test
	public void aMessageLeftOnTheGroupBoardNeedsTextAndReachesTheBoard() throws Exception {
		Accounts.User leader = newUser("Bea Board");
		Accounts.User u = newUser("Leo Leaver");
		JSONObject g = groups().add(leader.id, "BoardGroup", 2, "Board", 52.5, 13.4, "Berlin", u.id);
		logIn(u.email, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarGroupMessageLeaveActivity.class)
				.putExtra("group_id", g.getString("id")).putExtra("group_leader", leader.id);
		CarGroupMessageLeaveActivity screen = Robolectric.buildActivity(CarGroupMessageLeaveActivity.class, intent).setup().get();
		// Sending with an empty text keeps the screen open.
		Screens.clickRight(screen, 0);
		assertTrue(!screen.isFinishing());
		// The message goes into the first text field of the screen.
		findEdit(screen.getWindow().getDecorView()).setText("See you on Sunday");
		Screens.clickRight(screen, 0);
		until(screen::isFinishing);
		// The screen closes with an OK result once the board has the message.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The newest message is the first in the group's list, with its text and its author.
		assertEquals("See you on Sunday", g.getJSONArray("messages").getJSONObject(0).getString("content"));
		assertEquals(u.id, g.getJSONArray("messages").getJSONObject(0).getString("user_id"));
	}

	private static EditText findEdit(android.view.View v) {
		// Depth-first in child order: the first EditText found wins, and null comes back when the
		// tree has none.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = findEdit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void theSquareShowsGroupsPostsNewestFirstAndALikeIsKeptOnThePost() throws Exception {
		Accounts.User leader = newUser("Sven Square");
		JSONObject g = groups().add(leader.id, "SquareGroup", 2, "Posts", 52.5, 13.4, "Berlin");
		JSONObject post = server.area(Square.class).post(g, leader.id, "Fresh snow on the pass road");
		Accounts.User u = newUser("Lina Liker");
		logIn(u.email, PASSWORD);
		CarGroupActivity screen = Robolectric.buildActivity(CarGroupActivity.class).setup().get();
		// The third page of the pager is the square.
		screen.getPagerView().setCurrentItem(2);
		android.support.v4.app.Fragment square = null;
		// Takes the square fragment among those the manager holds; if several match, the last
		// wins.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof CarGroupSquareFragment) {
				square = f;
			}
		}
		android.widget.ListView list = square.getView().findViewById(R.id.friends_kj_listview);
		// The list needs an adapter with at least one row, the group's post.
		until(() -> list.getAdapter() != null && Screens.rows(list) != null && Screens.rows(list).getCount() > 0);
		String first = Screens.rowText(list, 0);
		assertTrue(first, first.contains("SquareGroup") && first.contains("Fresh snow on the pass road"));

		// The row's attitude button opens a popup of icons.
		Screens.rows(list).getView(0, null, list).findViewById(R.id.attitude).performClick();
		android.widget.LinearLayout icons = (android.widget.LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// The second icon gives the attitude type 1 stored below.
		icons.getChildAt(1).performClick();
		// The like is kept on the post with the user's id as its sender.
		until(() -> post.optJSONArray("attitudes").length() == 1);
		assertEquals(u.id, post.getJSONArray("attitudes").getJSONObject(0).getString("send_id"));
		assertEquals("1", post.getJSONArray("attitudes").getJSONObject(0).getString("type"));
	}

	@Test
	public void aGroupPostNeedsAPhotoAndReachesTheGroupsZoneWithIt() throws Exception {
		Accounts.User u = newUser("Pia Post");
		JSONObject g = groups().add(u.id, "LakeDrivers", 2, "Photos of our drives", Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		CarGroupSharePublishActivity screen = Robolectric.buildActivity(CarGroupSharePublishActivity.class,
				new Intent().putExtra(CarGroupSharePublishActivity.GROUP_ID, g.getString("id"))).setup().get();
		// Idling runs what the screen posted at start before the first click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Turns the post into a group post, which needs a photo.
		screen.findViewById(R.id.iv_app_open).performClick();
		((EditText) screen.findViewById(R.id.etxt_recruit)).setText("Sunset at the lake");
		Screens.clickRight(screen, 0);
		// A post with text and no photo is refused with this toast.
		assertEquals(screen.getString(R.string.car_group_post_without_photos), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.group_picture_add).performClick();
		Screens.answer(screen, new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(
				java.util.Arrays.asList(image("lake.png")))));
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.share_send_suc).equals(ShadowToast.getTextOfLatestToast()));
		// The first post on the server is this one; the group's id is its sender.
		JSONObject post = server.area(Square.class).posts.get(0);
		assertEquals(g.getString("id"), post.getString("send_id"));
		assertEquals("Sunset at the lake", post.getString("words"));
		// The second entry of the first image pair holds the uploaded file's path, three bytes
		// long.
		assertEquals(3, server.file(post.getJSONArray("imgs").getJSONArray(0).getString(1)).length);
	}

	@Test
	public void theLeadersRecruitingNoticeNeedsAPictureAndIsKeptWithTheGroup() throws Exception {
		Accounts.User u = newUser("Rudi Recruit");
		JSONObject g = groups().add(u.id, "RecruitRiders", 2, "We want more", Maps.LAT, Maps.LON, "Berlin");
		logIn(u.email, PASSWORD);
		MessageActivity page = openGroup(g);
		// The last page of the group's pager holds the recruiting button.
		page.getPagerView().setCurrentItem(page.getPagerView().getAdapter().getCount() - 1);
		// The button must be shown before the click, as it appears only once that page is ready.
		until(() -> page.findViewById(R.id.btnCarGrouppull) != null && page.findViewById(R.id.btnCarGrouppull).isShown());
		page.findViewById(R.id.btnCarGrouppull).performClick();
		// The recruiting screen is built from the intent the group page started.
		com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty screen = Robolectric.buildActivity(
				com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty.class, shadowOf(page).getNextStartedActivity()).setup().get();
		((EditText) screen.findViewById(R.id.etxt_recruit)).setText("Drivers wanted for Sunday tours");
		Screens.clickRight(screen, 0);
		// A notice with text and no picture is refused with this toast.
		assertEquals(screen.getString(R.string.cargroup_infomation_publish_pic_null), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.group_picture_add).performClick();
		Screens.answer(screen, new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Collections.singletonList(image("tour.png")))));
		Screens.clickRight(screen, 0);
		until(() -> screen.getString(R.string.cargroup_infomation_publish_success).equals(ShadowToast.getTextOfLatestToast()));
		// The notice is stored with the group, as its first bulletin, with the picture uploaded.
		JSONObject notice = g.getJSONArray("bulletins").getJSONObject(0);
		assertEquals("Drivers wanted for Sunday tours", notice.getString("content"));
		assertEquals(3, server.file(notice.getJSONArray("images").getString(0)).length);
	}

	@Test
	public void yesterdaysRankingPutsTheGroupWhoseMembersDroveFarthestFirst() throws Exception {
		Accounts.User far = newUser("Frank Far"), near = newUser("Nora Near"), other = newUser("Otto Other");
		// The suffix of up to three digits keeps group names apart across runs.
		JSONObject farGroup = groups().add(far.id, "LongHaulers" + System.nanoTime() % 1000, 2, "Long drives", Maps.LAT, Maps.LON, "Berlin");
		JSONObject nearGroup = groups().add(near.id, "ShortHops" + System.nanoTime() % 1000, 2, "Short drives", Maps.LAT, Maps.LON, "Berlin");
		Maps maps = server.area(Maps.class);
		// n gives serials up to six digits after their prefix; yesterday is 86400 seconds before
		// now.
		long n = System.nanoTime() % 1000000, yesterday = System.currentTimeMillis() / 1000 - 24 * 3600;
		maps.addBox("9717" + n, far.id, Maps.LAT, Maps.LON);
		maps.addBox("9716" + n, near.id, Maps.LAT, Maps.LON);
		maps.addBox("9715" + n, other.id, Maps.LAT, Maps.LON);
		// Brandenburg Gate to Potsdam (about 26 km) against a hop to Alexanderplatz; Otto is in no group
		maps.addTrip("9717" + n, new double[] { 52.5163, 13.3777, yesterday }, new double[] { 52.3952, 13.0597, yesterday + 2400 });
		maps.addTrip("9716" + n, new double[] { 52.5163, 13.3777, yesterday }, new double[] { 52.5219, 13.4132, yesterday + 600 });
		// The third user drives the far trip too but belongs to no group, so it must not change
		// the ranking.
		maps.addTrip("9715" + n, new double[] { 52.5163, 13.3777, yesterday }, new double[] { 52.3952, 13.0597, yesterday + 2400 });
		logIn(far.email, PASSWORD);
		com.renvenix.golo3.cargroup.activity.GroupRrankActivity screen = Robolectric
				.buildActivity(com.renvenix.golo3.cargroup.activity.GroupRrankActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.widget.ListView list = null;
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			// The list is taken from the visible fragment that has a view; if several qualify, the
			// last wins.
			if (f.getUserVisibleHint() && f.getView() != null) {
				list = f.getView().findViewById(R.id.friends_kj_listview);
			}
		}
		// The copy is effectively final, as the lambda below needs.
		android.widget.ListView rows = list;
		until(() -> Screens.rows(rows) != null && Screens.rows(rows).getCount() >= 2);
		int farAt = -1, nearAt = -1;
		for (int i = 0; i < Screens.rows(rows).getCount(); i++) {
			String row = Screens.rowText(rows, i);
			// Each row's position is found by the group name between bars.
			farAt = row.contains("|" + farGroup.getString("name") + "|") ? i : farAt;
			nearAt = row.contains("|" + nearGroup.getString("name") + "|") ? i : nearAt;
		}
		assertTrue(farAt + " " + nearAt, farAt >= 0 && nearAt > farAt);
		// The row starts with its rank: a row at position 0 starts with 1 and a bar.
		assertTrue(Screens.rowText(rows, farAt), Screens.rowText(rows, farAt).startsWith((farAt + 1) + "|"));
	}

	@Test
	public void theGroupsTripStatisticsOfTodayAddUpItsMembersTrips() throws Exception {
		Accounts.User lead = newUser("Lena Lead"), member = newUser("Max Member"), outsider = newUser("Ole Out");
		JSONObject g = groups().add(lead.id, "StatsDrivers" + System.nanoTime() % 1000, 2, "Stats", Maps.LAT, Maps.LON, "Berlin",
				member.id);
		Maps maps = server.area(Maps.class);
		long n = System.nanoTime() % 1000000;
		clockAt(15); // the trips from midnight have ended, whenever the run
		java.util.Calendar midnight = java.util.Calendar.getInstance();
		midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
		midnight.set(java.util.Calendar.MINUTE, 0);
		// Hour and minute are set to 0 but seconds and milliseconds are left as they were, so t is
		// midnight plus the current seconds.
		long t = midnight.getTimeInMillis() / 1000;
		maps.addBox("9714" + n, lead.id, Maps.LAT, Maps.LON);
		maps.addBox("9713" + n, member.id, Maps.LAT, Maps.LON);
		maps.addBox("9712" + n, outsider.id, Maps.LAT, Maps.LON);
		// The leader's trip lasts 900 s (15 min) and the member's, starting 60 s after it ends,
		// 600 s (10 min): 25 min in all.
		maps.addTrip("9714" + n, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5219, 13.4132, t + 900 });
		maps.addTrip("9713" + n, new double[] { 52.5219, 13.4132, t + 960 }, new double[] { 52.5140, 13.4200, t + 1560 });
		// The outsider's far trip, on a box of a user outside the group.
		maps.addTrip("9712" + n, new double[] { 52.5163, 13.3777, t }, new double[] { 52.3952, 13.0597, t + 2400 });
		logIn(lead.email, PASSWORD);
		Intent stats = new Intent(RuntimeEnvironment.getApplication(), com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class)
				.putExtra(com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.TYPE, 5)
				.putExtra(com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.GROUP_ID, g.getString("id"))
				.putExtra(com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.GROUP_NAME, g.getString("name"));
		com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity screen = Robolectric
				.buildActivity(com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class, stats).setup().get();
		// Two trips counted, shown as 2 and the trip word.
		String twoTrips = "2" + screen.getString(R.string.map_trip_segment);
		// One-element array so the lambda can keep the text it found.
		android.widget.TextView[] count = new android.widget.TextView[1];
		until(() -> (count[0] = Screens.findText(screen.getWindow().getDecorView(), twoTrips)) != null);
		// the two members' trips: 2.4 km and 1.1 km (3.5 km, the server's unit) in 25 minutes; the outsider's 26 km
		// are not counted
		android.view.ViewGroup head = (android.view.ViewGroup) count[0].getParent().getParent();
		assertTrue(texts(head), texts(head).contains("|3.5km|") && texts(head).contains("|25min|"));
	}

	@Test
	public void todaysTripRowsNameTheirDriversAndListATripOnceItHasEnded() throws Exception {
		Accounts.User lead = newUser("Nora Named"), member = newUser("Ned Named");
		JSONObject g = groups().add(lead.id, "NamedDrivers" + System.nanoTime() % 1000, 2, "Named", Maps.LAT, Maps.LON, "Berlin",
				member.id);
		clockAt(15); // the trip ended ten minutes ago is today's, whenever the run
		Maps maps = server.area(Maps.class);
		long n = System.nanoTime() % 1000000, now = System.currentTimeMillis() / 1000;
		maps.addBox("9718" + n, lead.id, Maps.LAT, Maps.LON);
		maps.addBox("9717" + n, member.id, Maps.LAT, Maps.LON);
		// The member's trip ended a minute ago.
		maps.addTrip("9717" + n, new double[] { 52.5219, 13.4132, now - 600 }, new double[] { 52.5140, 13.4200, now - 60 });
		// The leader's trip ends an hour from now, so it is still under way.
		maps.addTrip("9718" + n, new double[] { 52.5163, 13.3777, now - 300 }, new double[] { 52.5219, 13.4132, now + 3600 });
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class, new Intent().putExtra("type", 5)
						.putExtra("group_id", g.getString("id")).putExtra("group_name", g.getString("name"))).setup().get();
		// the member's ended trip, named; the leader's trip under way is neither listed nor counted
		until(() -> Screens.findText(screen.getWindow().getDecorView(), "Ned Named") != null);
		// One trip counted, shown as 1 and the trip word.
		assertTrue(Screens.findText(screen.getWindow().getDecorView(), "1" + screen.getString(R.string.map_trip_segment)) != null);
		// The leader's name does not appear, since the leader's only trip has not ended.
		assertTrue(Screens.findText(screen.getWindow().getDecorView(), "Nora Named") == null);
	}

	@Test
	public void theGroupsMonthPageHeadAddsUpItsMembersMonths() throws Exception {
		Accounts.User lead = newUser("Mona Month"), member = newUser("Milo Member");
		JSONObject g = groups().add(lead.id, "MonthDrivers" + System.nanoTime() % 1000, 2, "Months", Maps.LAT, Maps.LON, "Berlin",
				member.id);
		Maps maps = server.area(Maps.class);
		long n = System.nanoTime() % 1000000;
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.MONTH, -1);
		last.set(java.util.Calendar.DAY_OF_MONTH, 12);
		// Day 12 of last month, at the current time of day.
		long t = last.getTimeInMillis() / 1000;
		maps.addBox("9716" + n, lead.id, Maps.LAT, Maps.LON);
		maps.addBox("9715" + n, member.id, Maps.LAT, Maps.LON);
		// 900 s for the leader and 4200 − 3600 = 600 s for the member: 25 min together.
		maps.addTrip("9716" + n, new double[] { 52.5163, 13.3777, t }, new double[] { 52.5219, 13.4132, t + 900 });
		maps.addTrip("9715" + n, new double[] { 52.5219, 13.4132, t + 3600 }, new double[] { 52.5140, 13.4200, t + 4200 });
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class, new Intent().putExtra("type", 5)
						.putExtra("group_id", g.getString("id")).putExtra("group_name", g.getString("name"))).setup().get();
		// The second page of the pager is the month page.
		screen.getPagerView().setCurrentItem(1);
		// the month's head (last month, as the page opens): a row each, 2.4 km in 15 minutes and 1.1 km in 10
		String twoTrips = "2" + screen.getString(R.string.map_trip_segment);
		TextView[] count = new TextView[1];
		until(() -> (count[0] = Screens.findText(screen.getWindow().getDecorView(), twoTrips)) != null);
		ViewGroup head = (ViewGroup) count[0].getParent().getParent();
		assertTrue(texts(head), texts(head).contains("|3.5km|") && texts(head).contains("|25min|"));
	}

	@Test
	public void aMembersMonthOfAlarmsHeadsItsTotalThenListsThem() throws Exception {
		Accounts.User lead = newUser("Alma Alarm"), member = newUser("Arno Alarm");
		JSONObject g = groups().add(lead.id, "AlarmDrivers" + System.nanoTime() % 1000, 2, "Alarms", Maps.LAT, Maps.LON, "Berlin",
				member.id);
		java.util.Calendar last = java.util.Calendar.getInstance();
		last.add(java.util.Calendar.MONTH, -1);
		last.set(java.util.Calendar.DAY_OF_MONTH, 12);
		// a fault (the alarms page's cell 1) of the member's box last month, told to the group
		server.area(serverb.Cars.class).alarms.add(new JSONObject().put("id", "a" + System.nanoTime()).put("user_id", member.id)
				.put("serial_no", "9720" + System.nanoTime() % 100000).put("item_id", "2").put("remark", "Engine fault").put("text", "Engine fault")
				.put("plate", "B-AA 1").put("created", last.getTimeInMillis() / 1000).put("kind", 1).put("gids", new org.json.JSONArray().put(g.getString("id"))));
		logIn(lead.email, PASSWORD);
		com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity screen = Robolectric.buildActivity(
				com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity.class, new Intent().putExtra("type", 4)
						.putExtra("group_id", g.getString("id")).putExtra("group_name", g.getString("name"))).setup().get();
		screen.getPagerView().setCurrentItem(1);
		TextView[] name = new TextView[1];
		until(() -> (name[0] = Screens.findText(screen.getWindow().getDecorView(), "Arno Alarm")) != null);
		android.view.View row = name[0];
		// Climbs from the name text to the view whose parent is the list, the row itself.
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (android.view.View) row.getParent();
		}
		// the row counts all five kinds (remind_count's five labels)
		assertEquals("Safety: 0", ((TextView) row.findViewById(R.id.txt_count4)).getText().toString());
		assertEquals("Daily: 0", ((TextView) row.findViewById(R.id.txt_count5)).getText().toString());
		android.widget.ListView list = (android.widget.ListView) row.getParent();
		// Tapping the row opens that member's month of alarms.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Activity month = ChatJobsTest.startedActivity(screen, com.renvenix.golo3.carplant.activity.CarGroupShareUserActivity.class);
		until(() -> Screens.findText(month.getWindow().getDecorView(), "Engine fault") != null);
		// The head starts with 1 for all, then the fault count 1 and the theft count 0.
		assertTrue(texts(month.findViewById(R.id.top_withsstatistics_layout)),
				texts(month.findViewById(R.id.top_withsstatistics_layout)).startsWith("1|All|1|Faults|0|Theft|"));
	}

	private static String texts(android.view.View v) {
		// Each TextView's text is followed by a bar, in depth-first child order; a view that is
		// neither a TextView nor a ViewGroup adds nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
