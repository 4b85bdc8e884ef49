package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
import serverb.GoloServer;
import serverb.Maintenance;

/** Program B's repair questions: ask technicians with a reward (the wallet area answers the balance). */
public class MaintenanceJobsTest extends JobTest {

	@Test
	public void questionRewardOverBalanceIsRefused() throws Exception {
		try (Scanner table = new Scanner(new URL(server.base() + GoloServer.CONFIG).openStream(), "UTF-8")) {
			assumeTrue("needs the wallet area's red.account", table.useDelimiter("\\A").next().contains("\"red.account\""));
		}
		Accounts.User u = newUser("Quinn Question");
		server.balances.put(u.id, new BigDecimal("20"));
		logIn(u.email, PASSWORD);
		Activity ask = Robolectric.buildActivity(PublishSerActivity.class).setup().get();
		EditText reward = (EditText) ask.findViewById(R.id.et_hongbao);
		until(() -> ask.findViewById(R.id.hongbao_layout).getVisibility() == View.VISIBLE);
		ask.findViewById(R.id.layout_car_brand).performClick();
		CarJobsTest.pickBrand(ask, 0, 0);
		((EditText) ask.findViewById(R.id.write_descrip_edt)).setText("Engine light stays on after a cold start");
		reward.setText("50");
		assertEquals(ask.getString(R.string.hongbao_use_over_limit), ShadowToast.getTextOfLatestToast());
		assertEquals("", reward.getText().toString());

		reward.setText("5");
		int asked = server.area(Maintenance.class).questions.size();
		CarJobsTest.right(ask, 0);
		until(() -> ask.getString(R.string.maintenance_share_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject question = server.area(Maintenance.class).questions.values().stream()
				.filter(q -> q.optString("user_id").equals(u.id)).findFirst().get();
		assertEquals(asked + 1, server.area(Maintenance.class).questions.size());
		assertEquals("Engine light stays on after a cold start", question.getString("content"));
		assertEquals(0, new BigDecimal("15").compareTo(server.balances.get(u.id)));
	}
}
