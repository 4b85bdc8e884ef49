/*
 * Drives the technician's customer screens and an appointment's code check under Robolectric
 * against the test server reached through server.area. Each test seeds shares, bindings, records
 * or orders there, logs the technician in and builds the activity. It then clicks views and checks
 * the started intents, the toasts and the server's maps. The row, rows, oneClient and
 * customerConfirmed helpers come from TechnicianJobsTest, so a change to how they offset header
 * views or wait affects these tests too. annsCar creates a car and binds its owner to the
 * technician; nameInDialog types into and submits the latest ClientDialog.
 */
package com.renvenix.golo3;

import static com.renvenix.golo3.TechnicianJobsTest.row;
import static com.renvenix.golo3.TechnicianJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.activity.AddVehicleMaintenanceRecordActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareToWhoActivity;
import com.renvenix.technician.golo3.client.ClientActivity;
import com.renvenix.technician.golo3.client.ClientDialog;
import com.renvenix.technician.golo3.client.SellerGroupManegeActivity;
import com.renvenix.technician.golo3.client.SellerViewLogActivity;
import com.renvenix.technician.golo3.client.ShareClientFragment;
import com.renvenix.technician.golo3.diagnosis.DiagnosisServiceActivity;
import com.renvenix.technician.golo3.diagnosis.DiagnosisVerificationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.Clients;
import serverb.TechnicianOrders;

/** The technician's customers (shared cars, a customer's maintenance cycle and car log, groups) and an appointment's code. */
public class TechnicianClientsJobsTest extends JobTest {

	@Test
	public void customersWhoShareACarAreListedAndAShareIsCancelled() throws Exception {
		Accounts.User tech = newUser("Ray"), ann = newUser("Ann"), bob = newUser("Bob");
		Clients clients = server.area(Clients.class);
		// Two customers each share a car with the technician under different serial numbers and
		// share strings; only the first customer's row sign is checked below.
		clients.share(ann.id, "Ann", tech.id, "969190000001", "1,3");
		clients.share(bob.id, "Bob", tech.id, "969190000002", "2");
		logIn(tech.email, PASSWORD);
		ClientActivity screen = Robolectric.buildActivity(ClientActivity.class).setup().get();
		// Moves the pager to its second page, where ShareClientFragment lives; idling the main
		// looper runs the pending main-thread work before the fragment manager is searched.
		screen.setCurrentPoint(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView shared = null;
		// The loop keeps the last ShareClientFragment found; if none is attached, shared stays
		// null and the later list calls throw NullPointerException.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof ShareClientFragment) {
				shared = (ListView) f.getView().findViewById(R.id.myKJListView);
			}
		}
		// Copied into an effectively final local so the lambdas given to until can capture it.
		ListView list = shared;
		until(() -> rows(list) == 2);
		// The row order from the server isn't relied on: the first customer's index is chosen by
		// the name shown, 0 if the first row shows it and otherwise 1.
		int annAt = "Ann".equals(((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString()) ? 0 : 1;
		View annRow = row(list, annAt);
		// The sign must be the path label and the report label joined by 、, with no other
		// separator.
		assertEquals(screen.getString(R.string.car_share_path) + "、" + screen.getString(R.string.car_share_report),
				((TextView) annRow.findViewById(R.id.item_sign)).getText().toString());
		// performItemClick takes an adapter position, so the header count is added to the data
		// index, the same offset row() uses.
		list.performItemClick(annRow, list.getHeaderViewsCount() + annAt, 0);
		Intent sharing = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShareToWhoActivity.class.getName(), sharing.getComponent().getClassName());
		assertEquals("969190000001", sharing.getStringExtra("serial_no"));
		// Cancelling must both drop the row (two rows become one) and remove the first customer
		// from the technician's entry in sharedToMe.
		annRow.findViewById(R.id.cancle_share).performClick();
		until(() -> rows(list) == 1);
		assertEquals(screen.getString(R.string.group_activity_string_cancel), ShadowToast.getTextOfLatestToast());
		assertFalse(clients.sharedToMe.get(tech.id).containsKey(ann.id));
		// With one row left, index 0 must be the second customer's.
		assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.item_name)).getText().toString());
	}

	@Test
	public void aCustomersMaintenanceCycleAndCarLogOpenForTheirCar() throws Exception {
		Accounts.User tech = newUser("Ray"), ann = newUser("Ann");
		String car = annsCar(tech, ann);
		logIn(tech.email, PASSWORD);
		ClientActivity screen = Robolectric.buildActivity(ClientActivity.class).setup().get();
		ExpandableListView list = TechnicianJobsTest.oneClient(screen);
		// The child view is built directly from the adapter, group 0 child 0, rather than read
		// from the list's laid-out children.
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// The assign-tech and view-log buttons must pass the same car id and customer id, but the
		// customer id goes under different extra keys: user_id for the cycle, seller_user_id for
		// the log.
		row.findViewById(R.id.tv_assign_tech).performClick();
		Intent cycle = shadowOf(screen).getNextStartedActivity();
		assertEquals(MaintenanceCycleActivity.class.getName(), cycle.getComponent().getClassName());
		assertEquals(car, cycle.getStringExtra("mine_car_id"));
		assertEquals(ann.id, cycle.getStringExtra("user_id"));
		row.findViewById(R.id.tv_view_log).performClick();
		Intent log = shadowOf(screen).getNextStartedActivity();
		assertEquals(SellerViewLogActivity.class.getName(), log.getComponent().getClassName());
		assertEquals(car, log.getStringExtra("mine_car_id"));
		assertEquals(ann.id, log.getStringExtra("seller_user_id"));
	}

	@Test
	public void aCustomersCarLogListsTheirRecordsAndItsTitleOpensTheCycleSettingThenAddsARecord() throws Exception {
		Accounts.User tech = newUser("Ray"), ann = newUser("Ann");
		String car = annsCar(tech, ann);
		// One maintenance record is stored for the car so that the log list gets at least one data
		// row.
		server.area(Cars.class).record("maintenance", car, "date", "2026-11-20", "price", "95", "item_ids", "101");
		logIn(tech.email, PASSWORD);
		SellerViewLogActivity log = Robolectric.buildActivity(SellerViewLogActivity.class, new Intent()
				.putExtra("mine_car_id", car).putExtra("seller_user_id", ann.id)).setup().get();
		ListView months = (ListView) log.findViewById(R.id.listview_record);
		// The adapter must hold more entries than its headers and footers together, so at least
		// one record row is loaded before the title buttons are tried.
		until(() -> months.getAdapter() != null && months.getAdapter().getCount() > months.getHeaderViewsCount() + months.getFooterViewsCount());
		// Title-bar button 0 must open the maintenance cycle screen and button 1 the add-record
		// screen, which receives the car id.
		Screens.clickRight(log, 0);
		assertEquals(MaintenanceCycleActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
		Screens.clickRight(log, 1);
		Intent add = shadowOf(log).getNextStartedActivity();
		assertEquals(AddVehicleMaintenanceRecordActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(car, add.getStringExtra("mine_car_id"));
	}

	/** A car of Ann's, whose owner is the technician's customer; its id. */
	private static String annsCar(Accounts.User tech, Accounts.User ann) throws Exception {
		// The car is created with an empty field map and its id is read from the answer; bind then
		// uses that id to make the owner the technician's customer.
		String car = server.area(Cars.class).add(ann.id, new java.util.HashMap<String, String>()).getString("mine_car_id");
		server.area(Clients.class).bind(tech.id, ann.id, "Ann", "VW", "AB-123", car);
		return car;
	}

	@Test
	public void anAppointmentsCodeIsVerifiedOnItsOwnScreen() throws Exception {
		Accounts.User tech = newUser("Ray"), customer = newUser("Ann");
		TechnicianOrders orders = server.area(TechnicianOrders.class);
		// The appointment starts in the to-pay state and is then marked paid with a consumption
		// code; the screen must refuse a different code first and accept this one.
		String visit = orders.add(TechnicianOrders.APPOINTMENT, TechnicianOrders.TO_PAY, tech.id, customer.id, "Ann", "Golf",
				"Remote diagnosis", "20.00", 41.0, -88.0, "Main St 1", "2026-12-21 09:00", "5550101");
		orders.paid(visit, "50510001");
		logIn(tech.email, PASSWORD);
		DiagnosisServiceActivity screen = Robolectric.buildActivity(DiagnosisServiceActivity.class).setup().get();
		View page = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiagnosisVerificationFragment) {
				page = f.getView();
			}
		}
		EditText code = (EditText) page.findViewById(R.id.etxtContent);
		View verify = page.findViewById(R.id.diagnosis_sure);
		// A code that belongs to no order must give the consume_fail_1 toast.
		code.setText("50519999");
		verify.performClick();
		until(() -> screen.getString(R.string.diagnosis_consume_fail_1).equals(ShadowToast.getTextOfLatestToast()));

		code.setText("50510001");
		verify.performClick();
		// After customerConfirmed has put the order in service, the server must also have flagged
		// the code as used.
		TechnicianJobsTest.customerConfirmed(screen, visit);
		assertTrue(server.orders.get(visit).getBoolean("consume_used"));
	}

	@Test
	public void groupsAreAddedWithANameRenamedAndDeleted() throws Exception {
		logIn(newUser("Ray").email, PASSWORD);
		SellerGroupManegeActivity screen = Robolectric.buildActivity(SellerGroupManegeActivity.class,
				new Intent().putExtra("action_type", "1")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.kjlv_list);
		// Title button 0 opens the naming dialog; submitting it with an empty name must be refused
		// with the set-group-name toast before a real name is tried.
		Screens.clickRight(screen, 0);
		nameInDialog("");
		assertEquals(screen.getString(R.string.technician_set_group_name), ShadowToast.getTextOfLatestToast());
		nameInDialog("Fleet");
		// The list must become visible and hold exactly one group; each row's first child is the
		// group's name text.
		until(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1);
		assertEquals("Fleet", ((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString());

		((ViewGroup) row(list, 0)).getChildAt(1).performClick();
		// The row's second child opened the rename dialog; the new name must replace the old one
		// in the same row.
		nameInDialog("Fleet cars");
		until(() -> "Fleet cars".equals(((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString()));
		((ViewGroup) row(list, 0)).getChildAt(2).performClick();
		// The row's third child opened the delete dialog, which needs no name; removing the only
		// group must hide the list again.
		nameInDialog(null);
		until(() -> list.getVisibility() == View.GONE);
	}

	/** Types the name (when given) into the open group dialog and submits it. */
	private static void nameInDialog(String name) {
		// The cast expects the most recent dialog to be a ClientDialog; any other type throws
		// ClassCastException.
		ClientDialog dialog = (ClientDialog) ShadowDialog.getLatestDialog();
		// A null name leaves the text field untouched, which is how the delete confirmation is
		// submitted.
		if (name != null) {
			dialog.getEditTextOne().setText(name);
		}
		dialog.findViewById(R.id.suggested_dialog_submit_btn).performClick();
	}
}
