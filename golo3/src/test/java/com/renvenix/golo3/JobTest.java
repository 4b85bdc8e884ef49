package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import serverb.Accounts;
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

	/** Password of the users {@link #newUser} makes. */
	protected static final String PASSWORD = "secret123";

	private static final AtomicInteger userCount = new AtomicInteger();

	/**
	 * Each test starts as a freshly started app does: no screens, no shared managers ({@link Singlton}), nobody
	 * logged in. A second call in a test blanks the stored log in, as the app's log out does (without telling the
	 * screens of the test before), else whatever reads the user before the next log in's reply (logIn's wait, a chat
	 * message the first user's app still stores) loads the old user into the new {@link UserInfoManager}, and that log
	 * in keeps it.
	 */
	@Before
	public void freshApp() {
		GoloActivityManager.create().finishAllActivity();
		Singlton.getInstance(UserInfoManager.class).getLoginInfoPreferences().edit().remove("login_content").commit();
		Singlton.removeAll();
		com.renvenix.golo3.db.DaoMaster.release();
		com.renvenix.golo3.business.im.message.db.ChatManager.release(); // the chat stores on the old database go too
		com.renvenix.golo3.business.im.message.db.HistoryManager.release();
		ApplicationConfig.initLoginUserBaseInfo(null, null);
		com.renvenix.golo3.utils.UnitUtils.setCurrentUnit(com.renvenix.golo3.tools.UnitManager.UNIT_UNKOWN); // the unit a log in set
		// the app drops a click that comes soon after the last one (a static time); the test clock starts over in each
		// test, so the last click of an earlier test is forgotten
		try {
			java.lang.reflect.Field last = com.renvenix.golo3.tools.Utils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
			// the Bluetooth helpers keep the adapter of the app that made them and the devices it found
			java.lang.reflect.Field adapter = com.renvenix.golo3.car.bluetooth.utils.BluetoothAdapterUtils.class.getDeclaredField("instance");
			adapter.setAccessible(true);
			adapter.set(null, null);
			com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils.getInstance().clearAllDevice();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The test's app ends once the answers it asked for are in and handled (else one still on its way reaches the next
	 * test's app, whose database freshApp closed: nobody is logged in yet); the time-zone receiver a log in registers
	 * goes with it.
	 */
	@After
	public void appEnds() throws Exception {
		answered();
		TimerZoneReceiver.unRegister();
		java.util.TimeZone.setDefault(ZONE);
	}

	/** Runs the main looper until the requests the app sent are answered and their answers handled (10 s at most). */
	protected static void answered() throws Exception {
		java.lang.reflect.Field pool = com.lidroid.xutils.HttpUtils.class.getDeclaredField("POOL");
		pool.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
		for (int i = 0, quiet = 0; quiet < 2 && i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			Thread.sleep(25);
		}
	}

	private static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

	/** Sets the phone's zone so that its clock reads HOUR o'clock now, whenever the run (set back after the test). */
	protected static void clockAt(int hour) {
		int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
	}

	/** The account area: {@code accounts().add(email, password, nickName)} makes a user directly on the server. */
	protected static Accounts accounts() {
		return server.area(Accounts.class);
	}

	/** A new technician on the server with a unique e-mail (its {@code email}) and {@link #PASSWORD}. */
	protected static Accounts.User newUser(String nickName) {
		int n = userCount.incrementAndGet();
		return accounts().add("user" + n + "." + System.nanoTime() % 100000 + "@test.example", PASSWORD, nickName);
	}

	/**
	 * Logs in as a user would: opens {@link LoginActivity}, types the account (e-mail or mobile number) and the
	 * password, clicks "Log in" and waits until the app has stored the user (then the token is in
	 * {@code server.tokens}, so the app's signed calls pass {@code server.user(params)}), the friend list the log in
	 * fetches (while it is under way the Friends screen fetches none), the car list it fetches (its answer fills the
	 * car table under VehicleLogic's lock) and the common settings it fetches (an answer
	 * still on its way would store the server's copy over a change made after it). Fails with the toast the
	 * screen showed when the log in is refused. The app keeps a logged-in user until it logs out, so this starts from
	 * a logged-out app (as each test does). Answers the user id.
	 */
	protected static String logIn(String account, String password) throws InterruptedException {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.userName)).setText(account);
		((EditText) login.get().findViewById(R.id.pwd)).setText(password);
		login.get().findViewById(R.id.login).performClick();
		UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
		Accounts.User expected = accounts().find(account);
		try {
			until(() -> expected != null && expected.id.equals(user.getUserId()));
		} catch (AssertionError e) {
			throw new AssertionError("log in refused: " + ShadowToast.getTextOfLatestToast());
		}
		until(() -> !FriendsManager.is_load_friend);
		VehicleLogic cars = Singlton.getInstance(VehicleLogic.class);
		until(() -> {
			synchronized (VehicleLogic.class) {
				return cars.getIsPullCarData();
			}
		});
		until(() -> Singlton.getInstance(CommonInfoManager.class).getSound() != null);
		return user.getUserId();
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
