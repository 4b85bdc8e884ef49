package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import serverb.Areas;
import serverb.GoloServer;

/**
 * Base of program B's job tests: one stand-in server with every area for the whole run (state adds up from test to
 * test, so each test makes its own users and data), the app pointed at it before each application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected static GoloServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = Areas.start();
		}
		System.setProperty("golo3.server", server.base());
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	protected static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}
}
