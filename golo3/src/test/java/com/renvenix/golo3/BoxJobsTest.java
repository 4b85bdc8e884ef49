package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.Cars;
import serverb.Connectors;

/** Program B's golo box jobs: activation, box manager, data plans, Wi-Fi settings and live data against box-b. */
public class BoxJobsTest extends JobTest {

	@Test
	public void activateBoxNeedsItsPassword() throws Exception {
		Accounts.User u = newUser("Bea Box");
		String car = CarJobsTest.car(u, "Box carrier", "BX500");
		server.area(Connectors.class).add("971890000777", "55667788", "V1.00", "V1.00");
		logIn(u.email, PASSWORD);
		Activity activate = fromSetting(R.id.layout_golo_box);
		((EditText) activate.findViewById(R.id.cEditSerialNo)).setText("971890000777");
		((EditText) activate.findViewById(R.id.cEditPwd)).setText("55667799");
		activate.findViewById(R.id.btnConfirm).performClick();
		until(() -> activate.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.area(Connectors.class).boxes.get("971890000777").mineCarId);

		((EditText) activate.findViewById(R.id.cEditPwd)).setText("55667788");
		activate.findViewById(R.id.btnConfirm).performClick();
		until(() -> ShadowToast.showedToast(activate.getString(R.string.activate_success)));
		assertEquals(car, server.area(Connectors.class).boxes.get("971890000777").mineCarId);
		assertEquals("971890000777", server.area(Cars.class).cars.get(car).getString("serial_no"));
	}

	/** Opens the car settings of the logged-in user's car, clicks a row and answers the screen it opens. */
	static Activity fromSetting(int row) throws Exception {
		Activity setting = Robolectric.buildActivity(VehicleSettingActivity.class).setup().get();
		TextView plate = (TextView) setting.findViewById(R.id.car_plate);
		until(() -> plate.getText().length() > 0);
		setting.findViewById(row).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}
}
