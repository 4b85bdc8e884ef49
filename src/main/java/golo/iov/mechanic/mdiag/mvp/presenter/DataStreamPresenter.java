/*
 * Polls the box for live data and turns each reply into display rows. start opens the diagnosis
 * database and schedules a Timer that sends 2f 02 at once and then every 1000 ms. notifyData takes
 * the parsed items, looks each id up in the language's datastreams_ table, substitutes the raw
 * bytes into that row's formula and hands a fresh DataStreamAdapter to the view. onDestroy cancels
 * the timer if start created one.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.Cal2Utitis;
import common.utils.CommandUtil;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DataStreamSqlEntity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.DataStreamAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.json.JSONObject;

/**
 * Live data: asks the box for the data stream every second while the screen is open and names
 * each item (description, unit, value by its formula) from Diag.sqlite.
 */
@ActivityScope
public class DataStreamPresenter extends BasePresenter<DataStreamContract.Model, DataStreamContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private SQLiteDatabase db;
    private Timer timer;

    @Inject
    public DataStreamPresenter(DataStreamContract.Model model, DataStreamContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
    }

    /**
     * Sets db before any notifyData call can use it; the TimerTask runs on the Timer's own
     * background thread, not the UI thread.
     */
    public void start() {
        db = CommandUtil.getDb(mApplication);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x02);
            }
        }, 0, 1000);
    }

    /** Items: id (4 hex digits) to raw value (8 hex digits, bytes b0..b3). */
    public void notifyData(Map<String, String> items) {
        List<DataStreamSqlEntity> list = new ArrayList<>();
        // The device locale's language, lowercased, picks the table: an English locale reads
        // datastreams_en.
        String lan = UiUtils.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Copying into a TreeMap sorts the rows by id text, so the list order does not depend on
        // the map the caller passes.
        for (Map.Entry<String, String> item : new TreeMap<>(items).entrySet()) {
            // The id is looked up with a 0x prefix, so key 000a is queried as 0x000a; SQLite's
            // like ignores ASCII case, and ids with no row are skipped by the continue below.
            try (Cursor c = db.rawQuery("select description, unit, a2, sel from datastreams_" + lan + " where id like ?",
                    new String[]{"0x" + item.getKey()})) {
                if (!c.moveToNext()) continue;
                String a2 = c.getString(2);
                // Each b0..b3 in the formula becomes the decimal value of the matching byte of the
                // 8-digit raw value: for raw 0a1b2c3d, b0 is 10, b1 27, b2 44 and b3 61. A raw
                // value shorter than 8 digits or not hex throws here, and nothing in this method
                // catches it.
                for (int i = 0; i < 4; i++) {
                    a2 = CommandUtil.replaceox(a2).replace("b" + i, String.valueOf(Integer.parseInt(item.getValue().substring(i * 2, i * 2 + 2), 16)));
                }
                // Spaces are removed so the finished text works both as an expression for
                // Cal2Utitis and as a key into sel's JSON.
                a2 = a2.replace(" ", "");
                DataStreamSqlEntity d = new DataStreamSqlEntity();
                d.setId("0x" + item.getKey());
                d.setDescription(c.getString(0));
                // A null unit becomes an empty string so rows without a unit show nothing.
                d.setUnit(c.getString(1) == null ? "" : c.getString(1));
                d.setValue(value(a2, c.getString(3)));
                list.add(d);
            }
        }
        // A new adapter is built on each call, so every reply replaces the whole list.
        mRootView.setAdapter(new DataStreamAdapter(list));
    }

    /** A non-empty sel maps the formula's text to a label ("def" when none fits); else the formula's value. */
    private static String value(String a2, String sel) {
        // Any failure, such as sel that is not JSON, a missing def key or a formula
        // Cal2Utitis.exec throws on, shows as --.
        try {
            if (sel != null && !sel.isEmpty()) {
                JSONObject o = new JSONObject(sel);
                return o.has(a2) ? o.getString(a2) : o.getString("def");
            }
            // Always two decimals: 3.14159 prints as 3.14 and 5 as 5.00.
            return new DecimalFormat("######0.00").format(Cal2Utitis.exec(a2));
        } catch (Exception e) {
            return "--";
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before the base teardown stops further 2f 02 requests once the screen closes;
        // if start never ran, timer is null and this is skipped.
        if (timer != null) timer.cancel();
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
