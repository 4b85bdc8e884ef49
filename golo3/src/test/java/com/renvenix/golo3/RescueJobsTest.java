/*
 * Tests of the rescue flow, in which the test server's Rescue area places a car owner's request
 * near a shop and the app on a technician's phone shows it in a rescue dialog, grabs it and, once
 * the owner chooses him, dials the owner. technicianAtShop sets up the technician's shop and chat
 * log in, and rescueDialog waits for the dialog a request raises. Every test that logs in to the
 * chat leaves it again in leaveChat. The last tests check that the screens and maps hand back
 * their listeners and locating dialog when they end or cannot find a position.
 */
package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.widget.EmergencyNotifyDialog;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.technician.golo3.activity.TechnicianBusinessFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import message.xmpp.XConnection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Rescue;
import serverb.Shops;

/** Program B's rescue jobs: a car owner's request sent to the technicians near it, taken by the first who grabs it. */
public class RescueJobsTest extends MallJobTest {

	@After
	public void leaveChat() {
		// Each test logs in its own technician, so the chat connection is closed after every test
		// rather than kept for the next.
		XConnection.getInstance().disConnect();
	}

	/** A technician at a shop of his own, far from the seeded ones, logged in to the chat with the main screen's handling. */
	private static Shops.Shop technicianAtShop(Accounts.User tech) throws Exception {
		// The shop id is built from the technician's id, so every test gets a shop of its own.
		Shops.Shop shop = server.area(Shops.class).shop("rescue-" + tech.id, "Cape Road Garage", "1 Cape Road", "021 5550100");
		shop.lat = -33.9;
		shop.lon = 18.4;
		// Links the technician to the shop that the requests are placed next to.
		shop.techs.add(tech.id);
		ChatJobsTest.logInToChat(tech);
		MessageDeal.release(); // as a log out drops it and the main screen makes it at log in (behind the licence check)
		// This call has to come after the chat log in, so the new instance is made only once the
		// technician is connected.
		MessageDeal.getInstance();
		return shop;
	}

	/** The rescue dialog once it shows the owner's name. */
	private static EmergencyNotifyDialog rescueDialog(String owner) throws InterruptedException {
		// Matching on the owner's name keeps a dialog from another request from passing as this
		// one.
		until(() -> ShadowDialog.getLatestDialog() instanceof EmergencyNotifyDialog && ShadowDialog.getLatestDialog().isShowing()
				&& owner.equals(((EmergencyNotifyDialog) ShadowDialog.getLatestDialog()).getRush_name().getText().toString()));
		return (EmergencyNotifyDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void rescueFromAStrangerShowsAndTheFirstGrabTakesIt() throws Exception {
		Accounts.User tech = newUser("Rhea Rescue"), owner = newUser("Otto Owner");
		owner.mobile = "5550177";
		Shops.Shop shop = technicianAtShop(tech);
		// the owner never wrote to the technician: the request comes in a room without history
		Rescue.Request request = server.area(Rescue.class).ask(owner.id, shop.lat + 0.01, shop.lon, "15.00", "Coast Road 4");
		EmergencyNotifyDialog dialog = rescueDialog("Otto Owner");
		// The price is shown as given, with "$" put before it.
		assertEquals("$15.00", dialog.getRush_price().getText().toString());
		assertEquals("Coast Road 4", dialog.getRush_address().getText().toString());
		dialog.getRush_btn().performClick();
		// After the click, the phone's position is set at the shop before waiting for the grab to
		// finish.
		phoneAt(shop.lat, shop.lon);
		until(() -> RuntimeEnvironment.getApplication().getString(R.string.grab_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server records the technician who grabbed the request as its taker.
		assertEquals(tech.id, request.taker);
		// the owner picks him: the call dialog dials the owner
		server.area(Rescue.class).choose(request, tech.id);
		until(() -> ShadowDialog.getLatestDialog() instanceof com.renvenix.golo3.diag.SuggestedDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:5550177", call.getDataString());
	}

	@Test
	public void aRequestTakenByAnotherIsNotGrabbedAgain() throws Exception {
		Accounts.User tech = newUser("Gil Grab"), owner = newUser("Uma Owner"), first = newUser("Fay First");
		Shops.Shop shop = technicianAtShop(tech);
		Rescue.Request request = server.area(Rescue.class).ask(owner.id, shop.lat, shop.lon + 0.01, "9.00", "Bay Street 2");
		EmergencyNotifyDialog dialog = rescueDialog("Uma Owner");
		// The request is changed on the server after the dialog shows but before the click, so the
		// grab meets a request that is already taken.
		request.taker = first.id; // taken by another technician a moment before
		request.status = Rescue.TAKEN;
		dialog.getRush_btn().performClick();
		phoneAt(shop.lat, shop.lon);
		until(() -> RuntimeEnvironment.getApplication().getString(R.string.sorry_to_has_grabed).equals(ShadowToast.getTextOfLatestToast()));
		// The failed grab leaves the earlier taker in place.
		assertEquals(first.id, request.taker);
	}

	/** The rescue screen, once left, is no longer among the rescue logic's listeners. */
	@Test
	public void theRescueScreenLeftNoLongerHearsTheRescueLogic() throws Exception {
		customer("Lea Leave");
		org.robolectric.android.controller.ActivityController<com.renvenix.golo3.map.activity.OnekeyEmergency> screen =
				Robolectric.buildActivity(com.renvenix.golo3.map.activity.OnekeyEmergency.class).setup();
		com.renvenix.golo3.business.map.logic.EmergencyLogic logic = Singlton.getInstance(com.renvenix.golo3.business.map.logic.EmergencyLogic.class);
		// Listener 1 is registered while the screen is alive and must be gone once destroy has
		// run.
		assertTrue(logic.hasListener(1));
		screen.pause().stop().destroy();
		org.junit.Assert.assertFalse(logic.hasListener(1));
	}

	@Test
	public void homeTabAsksForTheOpenRequestsNearby() throws Exception {
		Accounts.User tech = newUser("Nia Nearby"), owner = newUser("Ole Open");
		Shops.Shop shop = technicianAtShop(tech);
		Rescue.Request open = server.area(Rescue.class).ask(owner.id, shop.lat + 0.02, shop.lon, "11.00", "Hill Road 3");
		// Cancelling the dialog leaves the request open, so it should turn up in the nearby list.
		rescueDialog("Ole Open").getRush_cancel().performClick();
		AtomicReference<List<EmergencyMy>> news = new AtomicReference<List<EmergencyMy>>();
		// Keeps the list that arrives as the first argument of the first NEW_EMERGENCIES event.
		Singlton.getInstance(EmergencyPushMsg.class).addListener((sender, event, args) -> news.set((List<EmergencyMy>) args[0]),
				EmergencyPushMsg.NEW_EMERGENCIES);
		AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TechnicianBusinessFragment()).commitNow();
		// The home tab asks for requests only after the position is known; exactly the one open
		// request, 0.02 degrees away, is expected.
		TechnicianJobsTest.locate(shop.lat, shop.lon);
		until(() -> news.get() != null);
		assertEquals(1, news.get().size());
		assertEquals(open.id, news.get().get(0).getId());
		assertTrue(news.get().get(0).getAddr().contains("Hill Road 3"));
	}

	@Test
	public void theRescueMapThatCannotLocateLetsGoOfItsLocatingDialog() throws Exception {
		android.location.LocationManager places = locationOn();
		Robolectric.buildActivity(com.renvenix.golo3.customize.emergency.CustomizeEmergencyMapActivity.class).setup();
		// the phone's location is switched off before a fix comes
		shadowOf(places).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
		until(() -> com.renvenix.golo3.view.GoloProgressDialog.dialog == null);
	}

	@Test
	public void theTechniciansRescueMapThatCannotLocateLetsGoOfItsLocatingDialog() throws Exception {
		android.location.LocationManager places = locationOn();
		Robolectric.buildActivity(com.renvenix.technician.golo3.activity.CustomizeEmergencyMapActivity.class).setup();
		// The same holds for the technician's map: turning the provider off must release the
		// locating dialog.
		shadowOf(places).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
		until(() -> com.renvenix.golo3.view.GoloProgressDialog.dialog == null);
	}
}
