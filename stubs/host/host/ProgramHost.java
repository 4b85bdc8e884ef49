// Stand-in for an Android device and its user, for the start command: boots the module's program from its manifest
// under Robolectric, follows each screen it opens and plays steps, printing every screen after each step.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A route opens through the program's router (ActivityRouter) when it has one, else as a VIEW intent. Steps, one a line, from the file -Dsteps=path (relative to the module or the repo; a named pipe to type them):
 * open ROUTE|ACTIVITY|FRAGMENT, click ID|TEXT (the rest of the line), longclick ID|TEXT (a list row: the item long click), type ID|#N TEXT
 * (#N: the N-th field), check ID, swipe (pages the first ViewPager on), back, wait MS, camera TEXT (the camera sees a QR code of TEXT: see
 * cameraSees), hold MS ID|TEXT (touch down, MS, up), stars N [ID] (a RatingBar, from the user), wheel ID|#N ITEM (a wheel with getAdapter()
 * and setCurrentItem), pull [ID] (a list pulled down from its top), marker TITLE[#N] (taps a map's marker), row N [ID] (taps a list's or
 * grid's N-th row), day N [ID] (taps day N of the month a CalendarView shows); ID|TEXT#N: the N-th match on screen, a menu without ids (title bar icons) counting as its shown items; a field's hint
 * finds it as a text. A WebView's page loads as on a phone (fetched or given as data, its client told it started and finished). The print adds hints, title icons, the pictures a text draws (faces), stars, wheel items, markers, a WebView's page and the list rows below the visible part (a click
 * scrolls to them). A module's subclass sets up its servers and devices in setUp(), its own steps in moduleStep(). The device: see
 * device(); the camera and gallery apps answer with a picture or a video (a new one each time), the microphone records silence.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { ProgramHost.Cameras.class, ProgramHost.Microphone.class })
public class ProgramHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private Application app;
    private int toastsSeen;
    private final java.util.Map<android.webkit.WebView, String[]> pages = new java.util.WeakHashMap<>();
    private final java.util.Set<View> animating = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** The module's servers, devices and installed apps. */
    protected void setUp() throws Exception {
    }

    /** The module's devices act as time passes (e.g. a box answers a Bluetooth search); called while steps settle. */
    protected void tick() throws Exception {
    }

    /**
     * The device as the program finds it: the app's permissions granted, external storage mounted (with room), a location fix
     * (-Dlocation=LAT,LON, else 22.5431,114.0579). A module's host may call it before its Application's onCreate.
     */
    public static void device(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        // Android gives an app that asks for Bluetooth the runtime Bluetooth permissions of newer systems
        if (info.requestedPermissions != null && java.util.Arrays.asList(info.requestedPermissions).contains(android.Manifest.permission.BLUETOOTH)) {
            shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 8 GB of storage, 4 GB of it free
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 1048576, 1048576);
        if (!(ShadowContentResolver.getProvider(Uri.parse("content://" + MediaStore.AUTHORITY)) instanceof Media)) {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }
        locate(app);
        // the framework's clock reads the machine's time (Robolectric's starts at 100 ms: a calendar opened in 1970)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the media player reads a clip's length from the clip (a file or the server's copy)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> length(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")));
    }

    /** A clip's length as a player reads it: an AMR recording's frames (20 ms each), an MP4's movie header; null for another. */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo length(String source) {
        try (java.io.InputStream in = source.startsWith("http") ? new java.net.URL(source).openStream() : new java.io.FileInputStream(source.replaceFirst("^file://", ""))) {
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) all.write(b, 0, n);
            b = all.toByteArray();
            String text = new String(b, "ISO-8859-1");
            int at = text.indexOf("mvhd"); // then version and flags, creation, modification, time scale, duration
            java.nio.ByteBuffer movie = java.nio.ByteBuffer.wrap(b);
            int ms = text.startsWith("#!AMR\n") ? (b.length - 6) / 32 * 20 : at > 0 ? (int) (movie.getInt(at + 20) * 1000L / movie.getInt(at + 16)) : -1;
            return ms < 0 ? null : new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The device's media store, as far as Android calls it when a file is handed to another app: it scans the file in place. */
    public static class Media extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            if (!"scan_file".equals(method)) return null;
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Gives the location service as a context sees it a fix from GPS and the same fix from the network. */
    private static void locate(android.content.Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        String[] at = System.getProperty("location", "22.5431,114.0579").split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0]));
        fix.setLongitude(Double.parseDouble(at[1]));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the network provider is on too (a program that asks it for updates waits for a fix)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Location network = new Location(fix);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
    }

    /** The network provider reports its fix to whoever asks it for updates (once each request: the same place again is no update). */
    private static void reportNetwork(android.content.Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (fix != null) shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a view's animation runs as the device draws its frames (see frame), not by Robolectric's runner
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        setUp();
        device(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("> start " + app.getApplicationInfo().className + ", launcher " + launcher.activityInfo.name);
        start(main.setClassName(app, launcher.activityInfo.name), -1);
        print();
        settle(Long.getLong("settle", 500));
        print();
        String steps = System.getProperty("steps");
        if (steps == null) return;
        File f = new File(steps).exists() ? new File(steps) : new File("..", steps);
        try (BufferedReader in = new BufferedReader(new FileReader(f))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    step(line);
                } catch (Throwable e) {
                    System.out.println("  step failed: " + e);
                    if (Boolean.getBoolean("trace")) e.printStackTrace(System.out);
                }
                settle(Long.getLong("settle", 500));
                print();
            }
        }
    }

    private void step(String line) throws Exception {
        String[] s = line.split("\\s+", 3);
        String rest = line.substring(s[0].length()).trim();
        switch (s[0]) {
            case "open": open(s[1]); break;
            case "click": case "check": click(find(rest)); break;
            case "longclick": longClick(find(rest)); break;
            case "type": ((EditText) (s[1].matches("#\\d+") ? nth(EditText.class::isInstance, s[1]) : find(s[1]))).setText(s.length > 2 ? s[2] : ""); break;
            case "hold": hold(find(s[2]), Long.parseLong(s[1])); break;
            case "stars": stars((android.widget.RatingBar) (s.length > 2 ? find(s[2]) : nth(android.widget.RatingBar.class::isInstance, "#1")), Float.parseFloat(s[1])); break;
            case "wheel": wheel(s[1].matches("#\\d+") ? nth(v -> v.getClass().getSimpleName().endsWith("WheelView"), s[1]) : find(s[1]), s[2]); break;
            case "pull": pull(s.length > 1 ? find(rest) : nth(android.widget.AbsListView.class::isInstance, "#1")); break;
            case "marker": marker(rest); break;
            case "day": day(s.length > 2 ? find(s[2]) : nth(android.widget.CalendarView.class::isInstance, "#1"), Integer.parseInt(s[1])); break;
            case "row": row(s.length > 2 ? find(s[2]) : nth(android.widget.AdapterView.class::isInstance, "#1"), Integer.parseInt(s[1])); break;
            case "swipe": swipe(root()); break;
            case "back": back(); break;
            case "wait": settle(Long.parseLong(s[1])); break;
            case "camera": cameraSees(rest, root()); break;
            default: if (!moduleStep(s[0], rest)) System.out.println("  unknown step " + s[0]);
        }
    }

    /** A module's own step (e.g. another user of its servers acting): true when word names one. */
    protected boolean moduleStep(String word, String rest) throws Exception {
        return false;
    }

    private void open(String what) throws Exception {
        if (what.contains("://")) {
            android.content.Context from = top() != null ? top() : app;
            try {
                Class<?> routers = Class.forName("com.github.mzule.activityrouter.router.Routers");
                Object ok = routers.getMethod("open", android.content.Context.class, String.class).invoke(null, from, what);
                System.out.println("  route " + what + (Boolean.TRUE.equals(ok) ? "" : ": no screen for it"));
            } catch (ClassNotFoundException e) {
                from.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(what)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        Class<?> c = load(what);
        if (Activity.class.isAssignableFrom(c)) {
            start(new Intent(app, c), -1);
        } else if (android.support.v4.app.Fragment.class.isAssignableFrom(c)) {
            android.support.v7.app.AppCompatActivity a = push(new Intent(app, android.support.v7.app.AppCompatActivity.class), -1);
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (android.support.v4.app.Fragment) c.newInstance()).commitNow();
        } else {
            Activity a = push(new Intent(app, Activity.class), -1);
            a.getFragmentManager().beginTransaction().add(android.R.id.content, (android.app.Fragment) c.newInstance()).commit();
            a.getFragmentManager().executePendingTransactions();
        }
    }

    /** A class by full name, or by simple name among the manifest's activities. */
    private Class<?> load(String name) throws Exception {
        if (!name.contains(".")) {
            for (android.content.pm.ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith("." + name)) return Class.forName(a.name);
            }
        }
        return Class.forName(name);
    }

    private void start(Intent intent, int requestCode) {
        int size = stack.size();
        try {
            push(intent, requestCode);
        } catch (Throwable e) {
            boolean added = stack.size() > size;
            while (stack.size() > size) {
                stack.remove(size);
                requestCodes.remove(size);
            }
            if (added && top() != null && !top().isFinishing()) stack.get(size - 1).restart().resume();
            Throwable c = e;
            while (c.getCause() != null) c = c.getCause();
            System.out.println("  could not open " + intent.getComponent().getClassName() + ": " + e + (c != e ? " caused by " + c : ""));
            if (Boolean.getBoolean("trace")) e.printStackTrace(System.out);
        }
    }

    @SuppressWarnings("unchecked")
    private <A extends Activity> A push(Intent intent, int requestCode) throws Exception {
        Class<A> c = (Class<A>) Class.forName(intent.getComponent().getClassName());
        Activity below = top();
        if (below != null && !below.isFinishing()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<A> controller = Robolectric.buildActivity(c, intent);
        // the device's running tasks: the app's, with this screen on top
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        // the device's IMEI, as a phone has one
        shadowOf((android.telephony.TelephonyManager) controller.get().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        locate(controller.get());
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        // the shown window gets the focus, and Android gives it to the window's first focusable view
        controller.windowFocusChanged(true);
        View decor = controller.get().getWindow().getDecorView();
        if (decor.findFocus() == null) decor.requestFocus(View.FOCUS_DOWN);
        shadowOf(controller.get()).setCurrentFocus(decor.findFocus());
        return controller.get();
    }

    protected Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The newest dialog showing over the top screen (a dialog of a screen below stays behind it). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || c == top()) return d;
        }
        return null;
    }

    /** The pop-up window on screen (a drop-down list), or null; one of a finished or destroyed screen went with it. */
    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
        android.content.Context c = p == null || p.getContentView() == null ? null : p.getContentView().getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        boolean gone = c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
        return p != null && p.isShowing() && !gone ? p : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The views on screen (a popup's first), from the top. */
    private List<View> onScreen() {
        List<View> all = new ArrayList<>();
        if (popup() != null) collect(popup().getContentView(), all);
        collect(root(), all);
        return all;
    }

    /**
     * The view of an id, else of a text (or a field's hint, or a menu item's picture: "icon NAME"); KEY#N the N-th of them on screen, a menu without ids of its
     * own (a title bar's icons) counting as its items.
     */
    private View find(String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        int n = m.matches() ? Integer.parseInt(m.group(2)) : 1;
        if (m.matches()) key = m.group(1);
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> all = onScreen(), found = new ArrayList<>();
        int in = key.indexOf(" in row "); // "ID in row TEXT": the view ID of the list row that shows TEXT
        for (View v : in < 0 ? new ArrayList<View>() : all) {
            if (!(v instanceof TextView) || !key.substring(in + 8).equals(String.valueOf(((TextView) v).getText()))) continue;
            View row = v;
            while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
            View hit = row.findViewById(app.getResources().getIdentifier(key.substring(0, in), "id", app.getPackageName()));
            if (row.getParent() instanceof android.widget.AdapterView && hit != null) return hit;
        }
        for (View v : all) if (id != 0 && v.getId() == id) found.add(v);
        if (found.isEmpty()) for (View v : all) if (v.getId() > 0 && key.equals(name(v))) found.add(v);
        if (found.isEmpty()) for (View v : all) if (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()))) found.add(v);
        if (found.isEmpty()) for (View v : all) if (v instanceof EditText && key.equals(String.valueOf(((TextView) v).getHint()))) found.add(v);
        if (found.isEmpty()) for (View v : all) if (key.equals(icon(v))) found.add(v); // "icon NAME": a menu's item by its picture
        List<View> items = new ArrayList<>();
        // a menu's items as a finger finds them: those shown
        for (View v : found) {
            for (int i = 0; menu(v) && i < ((ViewGroup) v).getChildCount(); i++) if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) items.add(((ViewGroup) v).getChildAt(i));
            if (!menu(v)) items.add(v);
        }
        if (items.size() < n && scrollTo(key)) return find(key + (n > 1 ? "#" + n : ""));
        if (items.size() < n) throw new IllegalArgumentException("no view " + key + (n > 1 ? " #" + n : ""));
        return items.get(n - 1);
    }

    /** Scrolls a list on screen to a row not laid out that shows text, as a finger does: true when it did. */
    private boolean scrollTo(String text) {
        for (View v : onScreen()) {
            if (!(v instanceof android.widget.ListView)) continue;
            android.widget.ListView list = (android.widget.ListView) v;
            for (int at : unseen(list)) {
                List<View> row = new ArrayList<>();
                collect(list.getAdapter().getView(at, null, list), row);
                for (View r : row) {
                    if (r instanceof TextView && text.equals(String.valueOf(((TextView) r).getText()))) {
                        list.setSelection(at);
                        shadowOf(Looper.getMainLooper()).idle();
                        return !unseen(list).contains(at);
                    }
                }
            }
        }
        return false;
    }

    /** A group that is no button but holds buttons without ids (a title bar's icons). */
    private static boolean menu(View v) {
        return !v.isClickable() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0).isClickable()
                && ((ViewGroup) v).getChildAt(0).getId() <= 0;
    }

    /** A menu's item without id or text: its icon's resource name. */
    private static String icon(View v) {
        if (!(v instanceof android.widget.ImageView) || !(v.getParent() instanceof View) || !menu((View) v.getParent())) return "";
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return res <= 0 ? "icon" : "icon " + v.getResources().getResourceEntryName(res);
    }

    /** The pictures an empty text view shows beside its text (a lamp's state), by resource name, or "". */
    private static String drawn(View v) {
        if (!(v instanceof TextView)) return "";
        StringBuilder b = new StringBuilder();
        for (android.graphics.drawable.Drawable d : ((TextView) v).getCompoundDrawables()) {
            int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
            if (res > 0) b.append(b.length() == 0 ? "drawn " : " ").append(v.getResources().getResourceEntryName(res));
        }
        return b.toString();
    }

    /** The pictures a text draws in place of parts of it (a chat's faces), by resource name and the part, or "". */
    private static String pictures(CharSequence text) {
        if (!(text instanceof android.text.Spanned)) return "";
        android.text.Spanned t = (android.text.Spanned) text;
        StringBuilder b = new StringBuilder();
        for (android.text.style.ImageSpan span : t.getSpans(0, t.length(), android.text.style.ImageSpan.class)) {
            int res = span.getDrawable() == null ? 0 : shadowOf(span.getDrawable()).getCreatedFromResId();
            b.append(" picture ").append(res > 0 ? org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res) : "?")
                    .append(" for \"").append(t.subSequence(t.getSpanStart(span), t.getSpanEnd(span))).append('"');
        }
        return b.toString();
    }

    /** The N-th view of a kind on screen ("#N"). */
    private View nth(java.util.function.Predicate<View> kind, String n) {
        int k = Integer.parseInt(n.substring(1));
        for (View v : onScreen()) if (kind.test(v) && --k == 0) return v;
        throw new IllegalArgumentException("no such view " + n);
    }

    private void click(View v) {
        // a menu without a view id of its own (e.g. a title bar's icons): its first item
        if (!v.isClickable() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0).isClickable()) v = ((ViewGroup) v).getChildAt(0);
        // a row of a list: the list's item click
        for (View row = v; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        (c.isClickable() ? c : v).performClick();
    }

    private void longClick(View v) {
        // a row of a list: the list's item long click
        for (View row = v; !row.isLongClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) row.getParent()).getOnItemLongClickListener() != null) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int at = list.getPositionForView(row);
                list.getOnItemLongClickListener().onItemLongClick(list, row, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        View c = v;
        while (!c.isLongClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        (c.isLongClickable() ? c : v).performLongClick();
    }

    /** Taps the n-th row of a list or grid (its headers not counted), scrolled to as a finger does. */
    private static void row(View v, int n) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
        int at = n - 1 + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        if (at < list.getFirstVisiblePosition() || at >= list.getFirstVisiblePosition() + list.getChildCount()) {
            list.setSelection(at);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
    }

    /** A finger's touch of v at (x, y) of v (at its middle when x or y is negative). */
    private static void touch(View v, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x < 0 ? v.getWidth() / 2f : x, y < 0 ? v.getHeight() / 2f : y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses v, holds it ms, releases it. */
    private void hold(View v, long ms) throws Exception {
        // the finger lands on v's middle; in a list or grid (a view with an adapter) the row, a tile that handles touch, gets it through v
        View to = v;
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        for (View r = v; r.getParent() instanceof View; r = (View) r.getParent()) {
            if (!java.util.Arrays.stream(r.getParent().getClass().getMethods()).anyMatch(m -> m.getName().equals("setAdapter"))) continue;
            int[] a = new int[2], b = new int[2];
            v.getLocationInWindow(a);
            r.getLocationInWindow(b);
            // (a pager's page that the view lies outside of is no row)
            if (x + a[0] - b[0] < r.getWidth() && y + a[1] - b[1] < r.getHeight()) {
                to = r;
                x += a[0] - b[0];
                y += a[1] - b[1];
            }
            break;
        }
        touch(to, android.view.MotionEvent.ACTION_DOWN, x, y);
        if (ms > 0) settle(ms); // hold 0: a tap
        touch(to, android.view.MotionEvent.ACTION_UP, x, y);
    }

    /** Sets the stars as a finger on the bar does (the bar's listener hears it from the user). */
    private static void stars(android.widget.RatingBar bar, float stars) throws Exception {
        java.lang.reflect.Method set = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        set.setAccessible(true);
        set.invoke(bar, Math.round(stars * bar.getMax() / bar.getNumStars()), true, false);
    }

    /** The item a wheel (golo3's WheelView) shows, or null for another view. */
    private static String wheelItem(View v) {
        if (!v.getClass().getSimpleName().endsWith("WheelView")) return null;
        try {
            Object adapter = v.getClass().getMethod("getAdapter").invoke(v);
            java.lang.reflect.Method item = adapter.getClass().getMethod("getItem", int.class);
            item.setAccessible(true);
            return String.valueOf(item.invoke(adapter, v.getClass().getMethod("getCurrentItem").invoke(v)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Turns a wheel (a view with getAdapter().getItem(i) and setCurrentItem(i)) to the item reading value. */
    private static void wheel(View wheel, String value) throws Exception {
        Object adapter = wheel.getClass().getMethod("getAdapter").invoke(wheel);
        java.lang.reflect.Method item = adapter.getClass().getMethod("getItem", int.class);
        item.setAccessible(true);
        int count = (Integer) adapter.getClass().getMethod("getItemsCount").invoke(adapter);
        for (int i = 0; i < count; i++) {
            if (value.equals(item.invoke(adapter, i))) {
                wheel.getClass().getMethod("setCurrentItem", int.class).invoke(wheel, i);
                return;
            }
        }
        throw new IllegalArgumentException("no item " + value + " on the wheel");
    }

    /** The page of a calendar (CalendarView) in view, its month, or null for another view. */
    private static View month(View v) {
        if (!(v instanceof android.widget.CalendarView)) return null;
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View m : all) if (m.getClass().getSimpleName().equals("SimpleMonthView") && m.getLeft() == ((View) m.getParent()).getScrollX()) return m;
        return null;
    }

    /** Taps day n of the month a calendar shows, where a finger finds it. */
    private static void day(View calendar, int n) throws Exception {
        View month = month(calendar);
        android.graphics.Rect at = new android.graphics.Rect();
        java.lang.reflect.Method bounds = month.getClass().getMethod("getBoundsForDay", int.class, android.graphics.Rect.class);
        bounds.setAccessible(true);
        if (!(Boolean) bounds.invoke(month, n, at)) throw new IllegalArgumentException("no day " + n + " in the month shown");
        touch(month, android.view.MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY());
        touch(month, android.view.MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY());
    }

    /** Pulls a list down from its top by a third of the screen, in steps, and lets go (a row found pulls its list). */
    private void pull(View list) {
        for (View v = list; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof android.widget.AbsListView || v instanceof android.support.v4.view.ScrollingView) {
                list = v;
                break;
            }
        }
        float far = app.getResources().getDisplayMetrics().heightPixels / 3f;
        touch(list, android.view.MotionEvent.ACTION_DOWN, -1, 1);
        for (int i = 1; i <= 10; i++) touch(list, android.view.MotionEvent.ACTION_MOVE, -1, 1 + far * i / 10);
        touch(list, android.view.MotionEvent.ACTION_UP, -1, 1 + far);
    }

    /** The markers of a map view (a view with getMap(), whose map keeps its markers), or null for another view. */
    private static List<?> markers(View v) {
        try {
            Object map = v.getClass().getMethod("getMap").invoke(v);
            java.lang.reflect.Field f = map.getClass().getDeclaredField("markers");
            f.setAccessible(true);
            return new ArrayList<>((List<?>) f.get(map));
        } catch (Exception e) {
            return null;
        }
    }

    /** A chart's series (AChartEngine's view): each one's title and its points with a value other than 0, or null. */
    private static String chart(View v) {
        try {
            java.lang.reflect.Field f = v.getClass().getDeclaredField("chart");
            f.setAccessible(true);
            Object chart = f.get(v);
            Class<?> c = chart.getClass();
            while (c != null && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals("dataset"))) c = c.getSuperclass();
            java.lang.reflect.Field d = c.getDeclaredField("dataset");
            d.setAccessible(true);
            Object dataset = d.get(chart);
            StringBuilder b = new StringBuilder();
            for (Object series : (List<?>) dataset.getClass().getField("series").get(dataset)) {
                List<?> points = (List<?>) series.getClass().getField("points").get(series);
                b.append(" chart \"").append(series.getClass().getField("title").get(series)).append("\" of ").append(points.size()).append(':');
                for (Object p : points) if (((double[]) p)[1] != 0) b.append(" (").append(label(((double[]) p)[0])).append(", ").append(label(((double[]) p)[1])).append(')');
            }
            return b.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String label(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(Math.round(x * 100) / 100.0);
    }

    private static Object call(Object o, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : o.getClass().getMethods()) if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(o, args);
        throw new NoSuchMethodException(method);
    }

    /** Taps the marker of a title (TITLE#N: the N-th of that title) on the map on screen where it shows. */
    private void marker(String title) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(title);
        int n = m.matches() ? Integer.parseInt(m.group(2)) : 1;
        if (m.matches()) title = m.group(1);
        for (View v : onScreen()) {
            if (markers(v) == null) continue;
            for (Object marker : markers(v)) {
                if (!title.equals(call(marker, "getTitle")) || --n > 0) continue;
                Object projection = call(call(v, "getMap"), "getProjection");
                android.graphics.Point p = (android.graphics.Point) call(projection, "toScreenLocation", call(marker, "getPosition"));
                touch(v, android.view.MotionEvent.ACTION_DOWN, p.x, p.y);
                touch(v, android.view.MotionEvent.ACTION_UP, p.x, p.y);
                return;
            }
        }
        throw new IllegalArgumentException("no marker " + title);
    }

    /** Pages the first ViewPager on screen one page on, as a swipe to the left does. */
    private boolean swipe(View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager p = (android.support.v4.view.ViewPager) v;
            p.setCurrentItem(p.getCurrentItem() + 1);
            return true;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (swipe(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
            return;
        }
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Lets ms of time pass (real and the looper's), then opens what was started and drops what finished. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(Math.min(50, Math.max(0, end - System.currentTimeMillis())));
            // the framework's clock keeps up with the machine's (a step's own work takes time too)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(50, System.currentTimeMillis() - org.robolectric.shadows.ShadowSystem.currentTimeMillis())));
            frame();
            if (top() != null && !top().isDestroyed()) load(top().getWindow().getDecorView());
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) reportNetwork(c.get());
            tick();
            follow();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * A frame as the device draws one: the views on screen compute their scroll (a pager or a scroller settles) and step their
     * animations (see draw).
     */
    private void frame() throws Exception {
        if (top() == null || top().isDestroyed()) return;
        List<View> all = new ArrayList<>();
        collect(top().getWindow().getDecorView(), all);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), all);
        for (View v : all) v.computeScroll();
        draw(top().getWindow().getDecorView());
        if (dialog() != null) draw(dialog().getWindow().getDecorView());
        if (popup() != null) draw(popup().getContentView());
    }

    /**
     * Draws v and what it shows as far as their animations go, as a device's drawing does (Robolectric's runner only steps
     * them): a view with an animation (a hidden one too: it animates as it leaves) steps it to the frame's time, is told it
     * started on its first frame and, when it ran to its end, loses it (unless it fills after) and is told it ended.
     */
    private void draw(View v) throws Exception {
        android.view.animation.Animation a = v.getAnimation();
        if (v.getVisibility() != View.VISIBLE && a == null) return;
        if (a != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (!a.isInitialized()) {
                a.initialize(v.getWidth(), v.getHeight(), parent.getWidth(), parent.getHeight());
                animating.add(v);
                told(v, "onAnimationStart");
            }
            if (!a.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), new android.view.animation.Transformation())) {
                if (!a.getFillAfter()) v.clearAnimation();
                if (animating.remove(v)) told(v, "onAnimationEnd");
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) draw(((ViewGroup) v).getChildAt(i));
    }

    private static void told(View v, String event) throws Exception {
        java.lang.reflect.Method m = View.class.getDeclaredMethod(event);
        m.setAccessible(true);
        m.invoke(v);
    }

    /**
     * A page a WebView of the screen (shown or not) was told to load, loaded as a phone's WebView does: fetched (or given
     * as data), then its client told the page started and finished (the print shows the page's text).
     */
    private void load(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) load(((ViewGroup) v).getChildAt(i));
        if (!(v instanceof android.webkit.WebView)) return;
        android.webkit.WebView w = (android.webkit.WebView) v;
        String url = shadowOf(w).getLastLoadedUrl();
        android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
        String[] seen = pages.getOrDefault(w, new String[3]);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf(w).getLastLoadDataWithBaseURL();
        String given = data == null ? null : String.valueOf(System.identityHashCode(data));
        // a page given as data (loadDataWithBaseURL) after the last address shows its text; its address: the base (about:blank)
        if (data != null && !given.equals(seen[2]) && (url == null || url.startsWith("javascript:") || url.equals(seen[0]))) {
            pages.put(w, new String[] { url, text(data.data), given });
            String at = data.baseUrl == null ? "about:blank" : data.baseUrl;
            if (client != null) client.onPageStarted(w, at, null);
            if (client != null) client.onPageFinished(w, at);
            return;
        }
        // a script run in the page (javascript:) loads no page
        if (url == null || url.startsWith("javascript:") || url.equals(seen[0])) return;
        String text;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            text = "HTTP " + c.getResponseCode() + ": " + text(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            text = e.toString();
        }
        pages.put(w, new String[] { url, text, seen[2] });
        if (client == null) return; // a WebView without a client shows the page, telling no one
        client.onPageStarted(w, url, null);
        client.onPageFinished(w, url);
    }

    /** A page's text as it reads: its tags and head left out. */
    private static String text(String html) {
        return html.replaceAll("(?s)<head>.*</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    private void follow() {
        // a service the program stops ends, as Android ends it; its next start makes a new one
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> ended = services.remove(i.getComponent().getClassName());
            if (ended != null) {
                ended.destroy();
                System.out.println("  service " + i.getComponent().getShortClassName() + " ends");
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) runService(i);
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            Intent i = next.intent;
            ComponentName c = i.getComponent();
            if (c == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
                if (r != null && app.getPackageName().equals(r.activityInfo.packageName)) c = new ComponentName(app, r.activityInfo.name);
            }
            if (c != null && app.getPackageName().equals(c.getPackageName())) {
                System.out.println("  opens " + c.getClassName() + (i.getExtras() != null ? " " + i.getExtras() : ""));
                if (!broughtBack(new Intent(i).setComponent(c))) start(new Intent(i).setComponent(c), next.requestCode);
            } else {
                System.out.println("  intent for another app: " + i + (i.getExtras() != null ? " " + i.getExtras() : ""));
                if (next.requestCode >= 0 && top() != null) answer(top(), i, next.requestCode);
            }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> ctl = stack.get(k);
            Activity a = ctl.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            boolean wasTop = k == stack.size() - 1;
            stack.remove(k);
            int request = requestCodes.remove(k);
            if (!a.isDestroyed()) ctl.pause().stop().destroy();
            System.out.println("  " + a.getClass().getSimpleName() + " closed");
            if (request >= 0 && k > 0) {
                ShadowActivity s = shadowOf(a);
                shadowOf(stack.get(k - 1).get()).callOnActivityResult(request, s.getResultCode(), s.getResultIntent());
            }
            if (wasTop && k > 0) stack.get(k - 1).restart().resume();
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP as Android does it: the screens above the started one's newest instance finish; a
     * singleTop one (or the flag FLAG_ACTIVITY_SINGLE_TOP) gets the intent in onNewIntent, any other finishes too and
     * is started again. False when none is open.
     */
    private boolean broughtBack(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return false;
        for (int k = stack.size() - 1; k >= 0; k--) {
            Activity a = stack.get(k).get();
            if (a.isFinishing() || !a.getClass().getName().equals(intent.getComponent().getClassName())) continue;
            for (int j = stack.size() - 1; j > k; j--) stack.get(j).get().finish();
            if (intent.resolveActivityInfo(app.getPackageManager(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                a.finish();
                return false;
            }
            stack.get(k).newIntent(intent);
            System.out.println("  " + a.getClass().getSimpleName() + " brought back");
            return true;
        }
        return false;
    }

    /**
     * Answers the camera (a photo written where the program asked, a video on the device's storage) and the gallery (a
     * picture or a video on the device's storage),
     * as those apps do, and the system's request to switch Bluetooth on (the user allows); other apps give no answer.
     */
    private void answer(Activity to, Intent i, int requestCode) {
        try {
            Intent result = null;
            boolean video = false;
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) {
                Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (out == null) return;
                try (java.io.OutputStream os = "file".equals(out.getScheme()) ? new java.io.FileOutputStream(out.getPath()) : app.getContentResolver().openOutputStream(out)) {
                    picture(os);
                }
            } else if (android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(i.getAction())) {
                // the system asks the user, who allows it
                shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                System.out.println("  the user lets Bluetooth be switched on");
                shadowOf(to).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
                return;
            } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(i.getAction()) || (Intent.ACTION_PICK.equals(i.getAction()) || Intent.ACTION_GET_CONTENT.equals(i.getAction()))
                    && i.getType() != null && i.getType().matches("(image|video)/.*")) {
                video = i.getType() == null || i.getType().startsWith("video/");
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format(video ? "VID_%04d.mp4" : "IMG_%04d.jpg", shots + 1));
                f.getParentFile().mkdirs();
                try (java.io.OutputStream os = new java.io.FileOutputStream(f)) {
                    if (video) video(os, 3000);
                    else picture(os);
                }
                result = new Intent().setData(Uri.fromFile(f));
            } else {
                return;
            }
            System.out.println("  the other app answers with " + (video ? "a video of 3 s" : "a picture"));
            shadowOf(to).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
        } catch (Exception e) {
            System.out.println("  the other app could not answer: " + e);
        }
    }

    /** The photos and videos taken so far (each shows another colour). */
    private static int shots;

    /** A JPEG photo: 640x480 of one colour, another each shot. */
    private static void picture(java.io.OutputStream os) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(0.6f + shots++ / 7f, 0.6f, 0.7f));
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        javax.imageio.ImageIO.write(img, "jpg", os);
    }

    /** An MP4 video of ms as a camera begins it: its file type and its movie's header (time scale 1000, the length), no frames. */
    private static void video(java.io.OutputStream os, int ms) throws java.io.IOException {
        java.io.DataOutputStream out = new java.io.DataOutputStream(os);
        out.writeInt(20);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isom");
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]); // version and flags, creation and modification time
        out.writeInt(1000);
        out.writeInt(ms);
        out.writeInt(0x10000); // rate 1, volume 1, reserved
        out.writeShort(0x100);
        out.write(new byte[10]);
        for (int m : new int[] { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 }) out.writeInt(m); // the unit matrix
        out.write(new byte[24]);
        out.writeInt(1); // the next track's id
        out.flush();
        shots++;
    }

    /** The device's camera, as Robolectric's, remembering the last one opened (the one cameraSees shows a code). */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class Cameras extends org.robolectric.shadows.ShadowCamera {
        static android.hardware.Camera last;

        @org.robolectric.annotation.Implementation
        protected static android.hardware.Camera open() {
            return last = org.robolectric.shadows.ShadowCamera.open();
        }
    }

    /** The device's microphone: a recording holds as many silent AMR frames (50 a second) as it ran. */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        private long started;

        @org.robolectric.annotation.Implementation
        @Override
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @org.robolectric.annotation.Implementation
        @Override
        protected void stop() {
            super.stop();
            if (getOutputPath() == null) return;
            try (java.io.OutputStream out = new java.io.FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
                byte[] frame = new byte[32];
                frame[0] = 0x3c;
                for (long i = (System.currentTimeMillis() - started) / 20; i > 0; i--) out.write(frame);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The camera sees a QR code of text: the camera surfaces under root come up (as a shown window's do), then the
     * camera last opened hands its preview one frame (NV21, the preview's size) with the code, white around, in its middle.
     */
    public static void cameraSees(String text, View root) throws Exception {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (!(v instanceof android.view.SurfaceView)) continue;
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
        }
        shadowOf(Looper.getMainLooper()).idle();
        android.hardware.Camera.Size size = Cameras.last.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2, left = (size.width - side) / 2, top = (size.height - side) / 2;
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, 0, size.width * size.height, (byte) 0xff);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
        shadowOf(Cameras.last).invokePreviewCallback(frame);
    }

    /** Runs a service of the program that was started, as Android does, and hands its binder to those that bind it. */
    private void runService(Intent i) {
        ComponentName c = i.getComponent();
        if (c != null && !app.getPackageName().equals(c.getPackageName())) System.out.println("  starts " + c.flattenToShortString() + " (another app) " + i.getExtras());
        if (c == null || !app.getPackageName().equals(c.getPackageName())) return;
        try {
            ServiceController<? extends Service> s = services.get(c.getClassName());
            if (s == null) {
                s = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), i).create();
                services.put(c.getClassName(), s);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(c), c, s.get().onBind(i));
            }
            s.get().onStartCommand(i, 0, services.size());
            System.out.println("  service " + c.getShortClassName() + " runs");
        } catch (Throwable e) {
            System.out.println("  service " + c.getClassName() + " failed: " + e);
        }
    }

    private void print() {
        Activity a = top();
        System.out.println(a == null ? "== no screen" : "== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toastsSeen = toasts;
        Dialog d = dialog();
        if (a != null) views(a.getWindow().getDecorView(), "  ");
        if (d != null) {
            System.out.println("  dialog " + d.getClass().getSimpleName() + ":");
            views(d.getWindow().getDecorView(), "    ");
        }
        if (popup() != null) {
            System.out.println("  popup:");
            views(popup().getContentView(), "    ");
        }
    }

    /** Prints the views under root, and the rows of its lists a user can scroll to (rows not laid out). */
    private void views(View root, String indent) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            view(v, indent);
            if (!(v instanceof android.widget.ListView)) continue;
            android.widget.ListView list = (android.widget.ListView) v;
            for (int at : unseen(list)) {
                System.out.println(indent + "  (row " + at + ", scrolled to)");
                List<View> row = new ArrayList<>();
                collect(list.getAdapter().getView(at, null, list), row);
                for (View r : row) view(r, indent + "    ");
            }
        }
    }

    /** The rows of a list (not its headers and footers) it has not laid out. */
    private static List<Integer> unseen(android.widget.ListView list) {
        List<Integer> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int at = list.getHeaderViewsCount(); at < list.getAdapter().getCount() - list.getFooterViewsCount(); at++) {
            if (at < list.getFirstVisiblePosition() || at >= list.getFirstVisiblePosition() + list.getChildCount()) out.add(at);
        }
        return out;
    }

    private void view(View v, String indent) {
        if ("message_dot".equals(v.getTag())) { // a tab's red dot (the tab strip's), after the tab's title
            System.out.println(indent + "red dot");
            return;
        }
        String id = v.getId() > 0 ? name(v) : null;
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText())
                : v instanceof android.webkit.WebView && ((android.webkit.WebView) v).getUrl() != null ? ((android.webkit.WebView) v).getUrl() : "";
        if (text.isEmpty() && (id == null || !(v.isClickable() || v instanceof TextView)) && !(v instanceof EditText) && icon(v).isEmpty()
                && !pages.containsKey(v) && !(v instanceof android.widget.RatingBar) && wheelItem(v) == null && markers(v) == null && chart(v) == null && month(v) == null) return;
        StringBuilder b = new StringBuilder(indent);
        if (id != null) b.append('[').append(id).append("] ");
        b.append(v.getClass().getSimpleName());
        if (!text.isEmpty()) b.append(" \"").append(text).append('"');
        else if (v instanceof EditText && ((EditText) v).getHint() != null) b.append(" hint \"").append(((EditText) v).getHint()).append('"');
        else if (!icon(v).isEmpty()) b.append(' ').append(icon(v));
        else if (!drawn(v).isEmpty()) b.append(' ').append(drawn(v));
        if (v instanceof TextView) b.append(pictures(((TextView) v).getText()));
        if (pages.containsKey(v)) b.append(" page \"").append(pages.get(v)[1]).append('"');
        if (v instanceof android.widget.RatingBar) b.append(" stars ").append(((android.widget.RatingBar) v).getRating());
        if (markers(v) != null) {
            try {
                for (Object marker : markers(v)) b.append(" marker \"").append(call(marker, "getTitle")).append("\" ").append(call(marker, "getPosition"));
            } catch (Exception e) {
                b.append(" markers: ").append(e);
            }
        }
        String item = wheelItem(v);
        if (item != null) b.append(" at \"").append(item).append('"');
        if (chart(v) != null) b.append(chart(v));
        if (month(v) != null) b.append(" month \"").append((Object) org.robolectric.util.ReflectionHelpers.callInstanceMethod(month(v), "getMonthYearLabel")).append('"');
        if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
        if (!v.isEnabled()) b.append(" disabled");
        if (v.isClickable() && !(v instanceof EditText)) b.append(" clickable");
        System.out.println(b);
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private String name(View v) {
        if ((v.getId() & 0xff000000) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }
}
