package com.renvenix.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import serverb.GoloServer;

/**
 * Start command of program B (not a test): boots GoloApplication with the stand-in server, opens the launcher
 * activity, follows each screen the program opens and runs the steps of -Dsteps (a file, or steps separated by
 * ';'), printing the screen after each. Steps: open, click, type, check, swipe, back, wait.
 */
@RunWith(RobolectricTestRunner.class)
public class StartB {

	private static GoloServer server;
	private final List<Activity> stack = new ArrayList<Activity>();

	@BeforeClass
	public static void startServer() throws Exception {
		GoloServer.verbose = true;
		server = new GoloServer();
		System.setProperty("golo3.server", server.base());
	}

	@Test
	public void run() throws Exception {
		String steps = System.getProperty("steps", "");
		List<String> lines = new File(steps).isFile() ? Files.readAllLines(new File(steps).toPath())
				: Arrays.asList(steps.split(";"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		System.out.println("> start " + found.get(0).activityInfo.name + " (server " + server.base() + ")");
		launch(launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
		for (String line : lines) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				System.out.println("> " + line.trim());
				try {
					step(line.trim().split("\\s+", 3));
				} catch (Exception e) {
					System.out.println("  step failed: " + e);
				}
				print();
			}
		}
		server.stop();
	}

	private void step(String[] s) throws Exception {
		Activity top = top();
		switch (s[0]) {
		case "open":
			Class<?> cls = Class.forName(s[1]);
			if (Fragment.class.isAssignableFrom(cls)) {
				FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
				host.getSupportFragmentManager().beginTransaction()
						.add(android.R.id.content, (Fragment) cls.getDeclaredConstructor().newInstance()).commitNow();
				stack.add(host);
			} else {
				launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), s[1]));
			}
			break;
		case "click":
			find(top, s.length > 2 ? s[1] + " " + s[2] : s[1]).performClick();
			break;
		case "type":
			((EditText) find(top, s[1])).setText(s.length > 2 ? s[2] : "");
			break;
		case "check":
			((CompoundButton) find(top, s[1])).toggle();
			break;
		case "swipe":
			ViewPager pager = first(top.getWindow().getDecorView(), ViewPager.class);
			pager.setCurrentItem(pager.getCurrentItem() + ("right".equals(s.length > 1 ? s[1] : "") ? -1 : 1), false);
			break;
		case "back":
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				top.onBackPressed();
			}
			break;
		case "wait":
			settle(Long.parseLong(s[1]));
			break;
		default:
			System.out.println("  unknown step");
		}
		settle(300);
	}

	/** Runs the main looper, letting background calls answer, and follows each activity started. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			for (Activity a : new ArrayList<Activity>(stack)) {
				for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null;) {
					launch(next);
				}
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		stack.removeIf(Activity::isFinishing);
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) throws Exception {
		String pkg = intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getPackageName();
		if (intent.getComponent() == null || !RuntimeEnvironment.getApplication().getPackageName().equals(pkg)) {
			System.out.println("  intent for another app: " + intent);
			return;
		}
		String name = intent.getComponent().getClassName();
		try {
			stack.add(Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get());
			System.out.println("  opened " + name);
			print();
			settle(0);
		} catch (Throwable e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			System.out.println("  could not open " + name + ": " + e + (cause != e ? " (" + cause + ")" : ""));
		}
	}

	private Activity top() {
		if (stack.isEmpty()) {
			throw new IllegalStateException("no screen");
		}
		return stack.get(stack.size() - 1);
	}

	/** A shown view by id name, name[i] (its i-th child), else by its text. */
	private static View find(Activity activity, String key) {
		if (key.matches("\\w+\\[\\d+\\]")) {
			String[] part = key.split("[\\[\\]]");
			return ((ViewGroup) find(activity, part[0])).getChildAt(Integer.parseInt(part[1]));
		}
		int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
		int androidId = activity.getResources().getIdentifier(key, "id", "android");
		List<View> all = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), all);
		for (View v : all) {
			if (id != 0 || androidId != 0 ? v.getId() == id || v.getId() == androidId
					: v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new IllegalArgumentException("no view " + key);
	}

	private static <T> T first(View v, Class<T> type) {
		List<View> all = new ArrayList<View>();
		collect(v, all);
		for (View view : all) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		throw new IllegalArgumentException("no " + type.getSimpleName());
	}

	/** Views shown on the screen (inside the window, not on an off-screen page). */
	private static void collect(View v, List<View> into) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	private void print() {
		if (stack.isEmpty()) {
			System.out.println("  no screen");
			return;
		}
		Activity top = top();
		System.out.println("  screen " + top.getClass().getName() + " title=\"" + top.getTitle() + "\"");
		List<View> all = new ArrayList<View>();
		collect(top.getWindow().getDecorView(), all);
		for (View v : all) {
			String id = v.getId() > 0 ? name(v) : "";
			if (id.isEmpty() && v.getParent() instanceof ViewGroup && ((View) v.getParent()).getId() > 0) {
				id = name((View) v.getParent()) + "[" + ((ViewGroup) v.getParent()).indexOfChild(v) + "]";
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0
					|| v.isClickable() && (!id.isEmpty() || !(v instanceof ViewGroup))) {
				System.out.println("    " + (id.isEmpty() ? "" : id + " ") + v.getClass().getSimpleName()
						+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
						+ (v.isEnabled() ? "" : " disabled")
						+ (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " checked" : " unchecked" : ""));
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			ShadowToast.reset();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			List<View> texts = new ArrayList<View>();
			collect(dialog.getWindow().getDecorView(), texts);
			for (View v : texts) {
				if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
					System.out.println("  dialog " + name(v) + " \"" + ((TextView) v).getText() + "\"");
				}
			}
		}
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
