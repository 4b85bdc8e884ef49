package com.renvenix.golo3;

import static com.renvenix.golo3.ChatJobsTest.logInToChat;
import static com.renvenix.golo3.ChatJobsTest.open;
import static com.renvenix.golo3.ChatJobsTest.shows;
import static com.renvenix.golo3.ChatJobsTest.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupNewMessageActivity;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.o2o.activity.CarGroupOrderSubmitActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.technician.golo3.activity.problemcar.TechnicianProblemCarActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisMain;
import com.renvenix.technician.golo3.leaflets.FastHelpActivity;
import com.renvenix.technician.golo3.order.OrderMain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import serverb.Accounts;
import serverb.Cars;
import serverb.Chat;
import serverb.GroupShares;
import serverb.Groups;
import serverb.Maintenance;
import serverb.Maps;
import serverb.Orders;
import serverb.Ranks;
import serverb.Square;
import serverb.TechnicianOrders;
import serverb.Wallet;

/** What the server tells a user (activity notices, the helper's and the golo group's messages, chat cards) and where it leads. */
public class NoticesJobsTest extends JobTest {

	@After
	public void leaveChat() {
		message.xmpp.XConnection.getInstance().disConnect();
	}

	/** A comment and a like on my group post while I am away reach me at log in: the zone's count, its new messages. */
	@Test
	public void commentOnMyGroupPostWhileAwayCountsInTheZoneAndListsAsNew() throws Exception {
		Accounts.User me = newUser("Zoe Zone"), rae = newUser("Rae Reader");
		JSONObject g = server.area(Groups.class).add(me.id, "ZoneClub", 2, "", Maps.LAT, Maps.LON, "Berlin", rae.id);
		String post = server.area(Square.class).post(g, me.id, "Meet at the lake").getString("data_id");
		server.area(Square.class).react(post, rae.id, "", "I am in");
		String gid = g.getString("id");
		logInToChat(me);
		until(() -> Singlton.getInstance(CarGroupUnReadMsg.class).getMsgCount4GidZoom(gid) == 1);

		Activity list = Robolectric.buildActivity(CarGroupNewMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CarGroupNewMessageActivity.class).putExtra("data_id", g.getString("id")).putExtra("ring", "16,24")).setup().get();
		until(() -> shows(list.getWindow().getDecorView(), "Rae Reader: I am in"));
	}

	/** A member's comment on the report I shared into a group: the group's report count. */
	@Test
	public void commentOnMySharedReportCountsForItsGroup() throws Exception {
		Accounts.User me = newUser("Ria Report"), mo = newUser("Mo Member");
		String gid = SearchJobsTest.reportSharedToNewGroup(me);
		server.area(GroupShares.class).react(server.area(GroupShares.class).shares.get(0).getString("data_id"), mo.id, "",
				"Good catch", null);
		until(() -> Singlton.getInstance(CarGroupUnReadMsg.class).getMsgCount4GidReport(gid) == 1);
	}

	/** A reply to my repair question: Problem cars says so, and its banner opens the messages. */
	@Test
	public void replyToMyQuestionShowsOnProblemCars() throws Exception {
		Accounts.User me = newUser("Quin Question"), kay = newUser("Kay Kim");
		JSONObject q = server.area(Maintenance.class).ask(me.id, "Idle too high", new JSONObject());
		logInToChat(me);
		server.area(Maintenance.class).reply(q, kay.id, null, "Check the throttle body");
		Activity problems = Robolectric.buildActivity(TechnicianProblemCarActivity.class).setup().get();
		TextView banner = problems.findViewById(R.id.message_text);
		until(() -> problems.getString(R.string.you_have_share_new_message, 1).equals(banner.getText().toString()));
		banner.performClick();
		assertEquals("1", shadowOf(problems).getNextStartedActivity().getStringExtra("messgeSize"));
	}

	/** A member's car alarm shows in the group chat's alarm bar, which opens the group's alarms listing it. */
	@Test
	public void membersCarAlarmShowsInTheGroupChatsBarWhichOpensTheGroupsAlarms() throws Exception {
		Accounts.User me = newUser("Ali Alarm"), cal = newUser("Cal Coolant");
		JSONObject g = server.area(Groups.class).add(me.id, "AlarmClub", 2, "", Maps.LAT, Maps.LON, "Berlin", cal.id);
		server.area(Maps.class).addBox("9718" + cal.id, cal.id, Maps.LAT, Maps.LON);
		logInToChat(me);
		server.area(Cars.class).alarm("9718" + cal.id, "2");
		String gid = g.getString("id");
		com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface members = new com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface(
				RuntimeEnvironment.getApplication());
		until(() -> !message.task.SharePreferenceMsgUtils.getInstance().getLastCarGroupNoti(gid).isEmpty()
				&& members.queryMemberWithDelete(gid, cal.id) != null); // the group's members, as the log in loads them
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("ChatRoom", new ChatRoom(g.getString("id"), "AlarmClub", MessageParameters.Type.group))
						.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP)).setup().get();
		until(() -> shows(chat.getWindow().getDecorView(), "Cal Coolant:Coolant too hot"));
		chat.findViewById(R.id.car_group_noti_area).performClick();
		Activity alarms = startedActivity(chat, CarGroupShareWithStatisticsActivity.class);
		until(() -> shows(alarms.getWindow().getDecorView(), "Cal Coolant") && shows(alarms.getWindow().getDecorView(), "Coolant too hot"));
	}

	/** A friend's box reports a collision: the accident dialog, whose button opens our chat. */
	@Test
	public void friendsCollisionShowsTheAccidentDialogThatOpensTheChat() throws Exception {
		Accounts.User me = newUser("Cora Crash"), finn = newUser("Finn Friend");
		ChatMessagesJobsTest.friends(me, finn);
		server.area(Maps.class).addBox("9719" + finn.id, finn.id, Maps.LAT, Maps.LON);
		logInToChat(me);
		server.area(Cars.class).alarm("9719" + finn.id, "12");
		Where.stayUntil(Maps.LAT, Maps.LON, () -> notice() != null && shows(notice().getWindow().getDecorView(),
				"Finn Friend's car reported a collision"));
		assertEquals("(0.0m)", notice().getRush_mileage().getText().toString()); // his box stands where I do
		notice().getRush_btn().performClick();
		Intent chat;
		while (!MessageActivity.class.getName().equals((chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.getComponent().getClassName())) {
			// what the log in started before
		}
		assertEquals(finn.id, ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	/**
	 * A customer pays an order with me: the diagnosis screen's "In service" tab shows its dot; and what the message
	 * service fires as the tab dot event (255) is what the main screen reads there, (Integer tab, Boolean shown).
	 */
	@Test
	public void paidOrderDotsInServiceAndFiresNoOtherTabDotEvent() throws Exception {
		Accounts.User me = newUser("Oda Orders"), cy = newUser("Cy Customer");
		List<Object[]> fired = new ArrayList<Object[]>();
		logInToChat(me);
		Singlton.getInstance(UnReadMsg.class).addListener((sender, event, args) -> fired.add(args), UnReadMsg.SELLER);
		TechnicianOrders area = server.area(TechnicianOrders.class);
		area.pay(area.order(TechnicianOrders.PACKAGE, cy.id, me.id, "Oil change set", "30.00"));
		until(() -> Singlton.getInstance(OrderPushMsg.class).hasNewMsg("2"));
		Activity diagnosis = Robolectric.buildActivity(DiagnosisMain.class).setup().get();
		until(() -> dotAfter(diagnosis.getWindow().getDecorView(), "In service"));
		for (Object[] args : fired) {
			assertTrue(args.length == 2 && args[0] instanceof Integer && args[1] instanceof Boolean);
		}
	}

	/** A customer books my on-site diagnosis: the reservation dialog; its button opens the diagnosis screen on it. */
	@Test
	public void bookedDiagnosisShowsTheReservationWhoseAcceptOpensIt() throws Exception {
		Accounts.User me = newUser("Rex Reserve"), bo = newUser("Bo Booker");
		logInToChat(me);
		String order = server.area(TechnicianOrders.class).book(bo.id, new JSONObject().put("holderID", me.id)
				.put("door_price", "25.00").put("lat", Maps.LAT).put("lon", Maps.LON).put("time", "2027-01-04 10:00"));
		Where.stayUntil(Maps.LAT, Maps.LON, () -> notice() != null && shows(notice().getWindow().getDecorView(), "Bo Booker"));
		notice().getRush_btn().performClick();
		Intent diagnosis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DiagnosisMain.class.getName(), diagnosis.getComponent().getClassName());
		assertEquals(order, diagnosis.getStringExtra("diagnisos_id"));
	}

	/** A customer pays my fast help (activity 51): the fast-help orders' state, and the orders screen's dot. */
	@Test
	public void paidFastHelpDotsTheOrdersScreen() throws Exception {
		Accounts.User me = newUser("Hal Help"), ida = newUser("Ida Stuck");
		logInToChat(me);
		Activity orders = Robolectric.buildActivity(OrderMain.class).setup().get();
		TechnicianOrders area = server.area(TechnicianOrders.class);
		area.pay(area.order(TechnicianOrders.FAST_HELP, ida.id, me.id, "Jump start", "15.00"));
		until(() -> Singlton.getInstance(OrderPushMsg.class).hasOrderCategoryMsg(6, 2)
				&& dotAfter(orders.getWindow().getDecorView(), "Finished"));
	}

	/** The month's driving ranking pays my box: the red-packet screen opens with the ranking's text. */
	@Test
	public void drivingRankingOpensItsRedPacket() throws Exception {
		Accounts.User me = newUser("Dirk Driver");
		server.area(Maps.class).addBox("9720" + me.id, me.id, Maps.LAT, Maps.LON);
		long now = System.currentTimeMillis() / 1000;
		server.area(Maps.class).addTrip("9720" + me.id, new double[] { 52.0, 13.0, now - 3600 }, new double[] { 53.0, 13.0, now });
		logInToChat(me);
		server.area(Ranks.class).driving("1");
		Intent[] opened = new Intent[1];
		until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& RedPackageShowActivity.class.getName().equals(opened[0].getComponent().getClassName()));
		assertTrue(opened[0].getStringExtra("text").startsWith(RuntimeEnvironment.getApplication().getString(R.string.red_reward_mileage,
				new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), "1")));
	}

	/** My box leaves and enters a group fence of mine: the helper's second page, titled Fences, lists both. */
	@Test
	public void fenceNoticesListUnderTheFencesPage() throws Exception {
		Accounts.User me = newUser("Fay Fence");
		JSONObject g = server.area(Groups.class).add(me.id, "FenceClub", 2, "", Maps.LAT, Maps.LON, "Berlin");
		server.area(Maps.class).addFence(g.getString("id"), "Lake", 52.40, 52.45, 13.00, 13.10);
		server.area(Maps.class).addBox("9721" + me.id, me.id, 52.42, 13.05);
		logInToChat(me);
		server.area(Maps.class).drive("9721" + me.id, new double[] { 52.42, 13.05, 0 }, new double[] { 52.50, 13.05, 60 });
		UnReadMsg unread = Singlton.getInstance(UnReadMsg.class);
		until(() -> unread.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, MessageContent.TYPE_FENCE_UNREAD_MSG) == 1
				&& unread.getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, MessageContent.TYPE_TRIP_UNREAD_MSG) == 1);
		AppCompatActivity tab = open(new MessageMainFragment());
		tab.findViewById(R.id.item_assistant).performClick();
		LittleHelpActivity helper = startedActivity(tab, LittleHelpActivity.class);
		android.support.v4.view.ViewPager pager = helper.getPagerView();
		pager.setCurrentItem(1);
		assertEquals("Fences", pager.getAdapter().getPageTitle(1).toString());
		until(() -> shows(helper.getWindow().getDecorView(), "Left the fence Lake"));
	}

	/** The helper's trip row takes a tap as its list hands it on, at a position that counts the list's header row. */
	@Test
	public void helpersTripRowTakesATap() throws Exception {
		Accounts.User me = newUser("Tess Tap");
		server.area(Maps.class).addBox("9724" + me.id, me.id, 52.42, 13.05);
		logInToChat(me);
		server.area(Maps.class).drive("9724" + me.id, new double[] { 52.42, 13.05, 0 }, new double[] { 52.43, 13.05, 60 });
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT,
				MessageContent.TYPE_TRIP_UNREAD_MSG) == 1);
		AppCompatActivity tab = open(new MessageMainFragment());
		tab.findViewById(R.id.item_assistant).performClick();
		LittleHelpActivity helper = startedActivity(tab, LittleHelpActivity.class);
		helper.getPagerView().setCurrentItem(2);
		android.widget.ListView[] trips = new android.widget.ListView[1];
		int[] row = new int[1];
		until(() -> (trips[0] = tripList(helper.getWindow().getDecorView(), row)) != null);
		int at = trips[0].getHeaderViewsCount() + row[0];
		trips[0].performItemClick(trips[0].getAdapter().getView(at, null, trips[0]), at, at);
	}

	/** The helper's list under root with a message that tells of a trip (its index in row[0]), or null. */
	private static android.widget.ListView tripList(View root, int[] row) {
		if (root instanceof com.renvenix.golo3.business.im.message.widget.ChatListViewMessage) {
			android.widget.ListView list = (android.widget.ListView) root;
			for (row[0] = 0; row[0] < Screens.rows(list).getCount(); row[0]++) {
				if (Screens.rowText(list, row[0]).contains("Trip of")) {
					return list;
				}
			}
			return null;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			android.widget.ListView list = tripList(((ViewGroup) root).getChildAt(i), row);
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** A long trip's red packet opens by itself; the group service that is due lists with its order. */
	@Test
	public void longTripOpensItsRedPacketAndADueServiceOpensItsOrder() throws Exception {
		Accounts.User me = newUser("Tom Trip");
		JSONObject g = server.area(Groups.class).add(me.id, "DueFleet", 2, "", Maps.LAT, Maps.LON, "Berlin");
		server.area(Maps.class).addBox("9722" + me.id, me.id, 52.0, 13.0);
		server.area(Cars.class).add(me.id, new java.util.HashMap<String, String>(java.util.Collections.singletonMap("serial_no", "9722" + me.id)));
		logInToChat(me);
		Singlton.getInstance(com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic.class).queryCarArchive(); // as the car screens load it
		until(() -> MessageContent.carSnOwnList.contains("9722" + me.id));
		server.area(Maps.class).drive("9722" + me.id, new double[] { 52.0, 13.0, 0 }, new double[] { 52.2, 13.0, 600 });
		Intent[] opened = new Intent[1];
		until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& RedPackageShowActivity.class.getName().equals(opened[0].getComponent().getClassName()));
		assertEquals("2", opened[0].getStringExtra("amount")); // 22.2 km: a whole red packet

		server.area(Orders.class).due(g.getString("id"));
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT,
				MessageContent.TYPE_ALARM_UNREAD_MSG) == 1);
		AppCompatActivity tab = open(new MessageMainFragment());
		String due = "DueFleet's service is due: renew it for its cars";
		tab.findViewById(R.id.item_assistant).performClick();
		LittleHelpActivity helper = startedActivity(tab, LittleHelpActivity.class);
		until(() -> shows(helper.getWindow().getDecorView(), due));
		click(Screens.findText(helper.getWindow().getDecorView(), due));
		assertEquals(CarGroupOrderSubmitActivity.class.getName(), shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * My box's car starts (helper item 16): the message service polls the car, whose running engine it passes on as the
	 * call for the main screen's driving page; the day's trips over (34): the helper's Trips page lists the day.
	 */
	@Test
	public void carStartCallsTheDrivingPageAndTheDayReportListsUnderTrips() throws Exception {
		Accounts.User me = newUser("Sid Start");
		String box = "9723" + me.id;
		long now = System.currentTimeMillis() / 1000;
		server.area(Maps.class).addBox(box, me.id, Maps.LAT, Maps.LON);
		server.area(Cars.class).add(me.id, new java.util.HashMap<String, String>(java.util.Collections.singletonMap("serial_no", box)));
		server.area(serverb.CarLive.class).report(box, 30, 1000, now, "00000300", "900");
		server.area(Maps.class).addTrip(box, new double[] { 52.50, 13.40, now - 120 }, new double[] { 52.52, 13.40, now - 60 });
		logInToChat(me);
		Singlton.getInstance(com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic.class).queryCarArchive(); // as the car screens load it
		until(() -> MessageContent.carSnOwnList.contains(box));
		boolean[] called = new boolean[1];
		Singlton.getInstance(com.renvenix.golo3.message.MessageEventCodeManager.class).addListener((sender, event, args) -> called[0] = true,
				new int[] { com.renvenix.golo3.message.MessageEventCodeManager.LOGIN_FROM_SERVICE_JUMP_TO_DRIVING_FRAGMENT });
		server.area(Maps.class).start(box, new double[] { 52.52, 13.40, now }, new double[] { 52.53, 13.40, now + 3600 });
		until(() -> called[0]);

		server.area(Maps.class).dayReport(box, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now * 1000)));
		until(() -> Singlton.getInstance(UnReadMsg.class).getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT, MessageContent.TYPE_TRIP_UNREAD_MSG) == 1);
		AppCompatActivity tab = open(new MessageMainFragment());
		tab.findViewById(R.id.item_assistant).performClick();
		LittleHelpActivity helper = startedActivity(tab, LittleHelpActivity.class);
		helper.getPagerView().setCurrentItem(2);
		until(() -> shows(helper.getWindow().getDecorView(), "Day report"));
	}

	/** The golo group's broadcast lists as its own row in the Messages tab, named as the golo group. */
	@Test
	public void officialBroadcastListsInMessages() throws Exception {
		Accounts.User me = newUser("Bea Broadcast");
		logInToChat(me);
		server.area(Chat.class).broadcast("Free brake checks on Saturday");
		AppCompatActivity tab = open(new MessageMainFragment());
		android.widget.ListView list = tab.findViewById(R.id.history_list);
		until(() -> ChatJobsTest.row(list, "Free brake checks on Saturday") > 0);
		View row = list.getAdapter().getView(ChatJobsTest.row(list, "Free brake checks on Saturday"), null, list);
		assertEquals(tab.getString(R.string.golo_group), ((TextView) row.findViewById(R.id.item_nick_name)).getText().toString());
	}

	/** A customer's paid order comes as its card in our chat; "Check detail" opens the order's page. */
	@Test
	public void orderCardOpensTheOrdersPage() throws Exception {
		Accounts.User me = newUser("Cal Card"), dee = newUser("Dee Diner");
		logInToChat(me);
		String order = server.area(TechnicianOrders.class).order(TechnicianOrders.FAST_HELP, dee.id, me.id, "Tow", "40.00");
		Activity detail = cardButton(dee, "Dee Diner ordered Tow", R.string.check_detail);
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(FastHelpActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(order, page.getStringExtra("order_id"));
	}

	/** A transfer to me comes as its card in the payer's chat; "Look detail" opens the transfer. */
	@Test
	public void transferCardOpensTheTransfer() throws Exception {
		Accounts.User me = newUser("Tia Taker"), pat = newUser("Pat Payer");
		server.area(Wallet.class).book(pat.id, new BigDecimal("20"), "18", new JSONObject().put("trade_title", "Top up"));
		logInToChat(me);
		server.area(Wallet.class).transfer(pat.id, new String[] { me.id }, new BigDecimal("7.5"), "Lunch");
		Activity chat = cardButton(pat, "Transfer 7.50", R.string.look_detail);
		Intent detail = shadowOf(chat).getNextStartedActivity();
		assertEquals("7.50", ((com.renvenix.golo3.interfaces.im.mine.model.TransRed) detail.getSerializableExtra("transred")).getAmount());
	}

	/** Opens the chat with peer once its card with text came, and taps the card's button; answers the chat screen. */
	private static Activity cardButton(Accounts.User peer, String text, int button) throws Exception {
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MessageActivity.class).putExtra("ChatRoom", new ChatRoom(peer.id, peer.nickName, MessageParameters.Type.single))
						.putExtra("Roles", "0")).setup().get();
		until(() -> shows(chat.getWindow().getDecorView(), text));
		Screens.findText(chat.getWindow().getDecorView(), chat.getString(button)).performClick();
		return chat;
	}

	/** The rescue or reservation notice shown, or null. */
	private static EmergencyNotifyDialog notice() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof EmergencyNotifyDialog && d.isShowing()) {
				return (EmergencyNotifyDialog) d;
			}
		}
		return null;
	}

	/** Clicks v or the first clickable view holding it, as a finger's tap does. */
	private static void click(View v) {
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Whether the tab titled title shows its red dot. */
	private static boolean dotAfter(View root, String title) {
		TextView tab = Screens.findText(root, title);
		View dot = tab == null ? null : ((ViewGroup) tab.getParent()).findViewWithTag("message_dot");
		return dot != null && dot.getVisibility() == View.VISIBLE;
	}
}
