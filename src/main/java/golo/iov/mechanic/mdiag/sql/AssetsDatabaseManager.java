/*
 * Keeps one shared instance that copies each named database from the assets into the app's
 * database folder on first use and caches the opened connection. initManager must run before
 * getManager returns anything but null.
 */
package golo.iov.mechanic.mdiag.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the SQLite databases shipped in the assets: each is copied once into the app's database
 * folder and kept open.
 */
public class AssetsDatabaseManager {
    private static AssetsDatabaseManager manager;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        // Holds the application context, so the static instance keeps no Activity alive.
        this.context = context.getApplicationContext();
    }

    public static void initManager(Context context) {
        if (manager == null) manager = new AssetsDatabaseManager(context);
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /** The database of that asset name, or null when the assets hold none. */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A cached database that has been closed is reopened below and replaces the old entry.
        if (db != null && db.isOpen()) return db;
        File file = context.getDatabasePath(name);
        // An existing file is never copied again, so a newer asset does not replace it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                // Deletes the partly written file so the next call copies it afresh instead of
                // opening a truncated database.
                file.delete();
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }
}
