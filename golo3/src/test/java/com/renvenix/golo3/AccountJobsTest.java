package com.renvenix.golo3;

import static org.junit.Assert.assertEquals;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.tools.Singlton;

import org.junit.Test;

import serverb.Accounts;

/** Program B's account jobs: log in, sign up, password recovery, log out, device activation. */
public class AccountJobsTest extends JobTest {

	@Test
	public void logInStoresUserAndToken() throws Exception {
		Accounts.User u = newUser("Lee Login");
		assertEquals(u.id, logIn(u.email, PASSWORD));
		assertEquals("Lee Login", Singlton.getInstance(UserInfoManager.class).getNickname());
		assertEquals(server.tokens.get(u.id), Singlton.getInstance(UserInfoManager.class).getToken());
	}
}
