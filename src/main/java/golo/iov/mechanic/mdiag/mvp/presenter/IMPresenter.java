/*
 * Runs an I/M readiness check from Bluetooth setup to the finished list. turnBle asks the system
 * to enable Bluetooth; onResult, fed the activity's result, registers the shared connector's
 * receiver and starts discovery, and the connector calls back for searching, a found device or
 * none. A found device goes to ChatController together with mUIHandler. Its message 4 sends 2f 01
 * and arms a TIMEOUT message -1, and its message 5 parses a reply, where a valid 6f01 reply
 * cancels the timeout and rebuilds the grouped list. onDestroy undoes the timeout, chat, receiver
 * and callback.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.bluetooth.BlueToothConnector;
import common.bluetooth.BlueToothController;
import common.bluetooth.ChatController;
import common.utils.CommandUtil;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.ImEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ImSqlEntiyty;
import golo.iov.mechanic.mdiag.mvp.ui.activity.IMActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.ImAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * I/M readiness: finds the M-Check box over Bluetooth, asks it (2f 01) for the monitor status
 * bytes (as OBD mode 01 PID 01: codes and MIL, continuous, then non-continuous monitors supported
 * and incomplete) and shows the rows of Diag.sqlite's im_ table, in its sections, valued from them.
 * A box that does not answer within TIMEOUT gets the reconnect alert.
 */
@ActivityScope
public class IMPresenter extends BasePresenter<IMContract.Model, IMContract.View> implements BlueToothConnector.CallBack {
    /**
     * Milliseconds the box has to answer 2f 01 before message -1 stops the chat and calls
     * showloading(1).
     */
    private static final int TIMEOUT = 5000;
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private BlueToothController mController = new BlueToothController();
    private BlueToothConnector blueToothConnector;
    /**
     * Stored by turnBle so onResult ignores results that belong to other requests.
     */
    private int requestCode;
    /**
     * Set only when onResult registers the receiver, so onDestroy unregisters only what was
     * registered.
     */
    private boolean registered;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter; it is
     * handed to ChatController and also posts its own -1 timeout to itself.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after the view is released; they are dropped then.
            if (mRootView == null) return;
            switch (msg.what) {
                case 4:
                    mRootView.hideLoading();
                    mRootView.showloading(3);
                    // The request goes out only after message 4, and the delayed -1 is queued
                    // right after it, so if no 6f01 reply arrives within TIMEOUT the chat is
                    // stopped.
                    CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x01);
                    sendEmptyMessageDelayed(-1, TIMEOUT);
                    break;
                case 5:
                    // CommandUtil.departData turns the raw bytes in msg.obj into the text that
                    // parse reads.
                    parse(CommandUtil.departData((byte[]) msg.obj));
                    break;
                case -1:
                    ChatController.getInstance().stopChat();
                    mRootView.hideLoading();
                    mRootView.showloading(1);
                    break;
            }
        }
    };

    @Inject
    public IMPresenter(IMContract.Model model, IMContract.View rootView
            , RxErrorHandler handler, Application application
            , ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        blueToothConnector = BlueToothConnector.getInstance();
        blueToothConnector.setCallBack(this);
    }

    /**
     * Without a Bluetooth adapter the screen shows a message and closes; otherwise the system's
     * answer comes back through onResult with this request code.
     */
    public void turnBle(IMActivity activity, int requestCode) {
        this.requestCode = requestCode;
        if (mController.getAdapter() == null) {
            mRootView.showMessage(mApplication.getString(R.string.no_bluetooth));
            mRootView.killMyself();
        } else {
            mController.turnOnBlueTooth(activity, requestCode);
        }
    }

    /** A refused Bluetooth request closes the screen; consent starts the search for the box. */
    public void onResult(int requestCode, int resultCode) {
        // Results carrying any other request code are ignored.
        if (requestCode != this.requestCode) return;
        if (resultCode != Activity.RESULT_OK) {
            mRootView.killMyself();
        } else {
            blueToothConnector.registerBluetoothReceiver(mApplication);
            registered = true;
            findDivecs();
        }
    }

    public void findDivecs() {
        mController.findDevice();
    }

    /** Reply text: length (4), counter (2), command (4), then the content up to the checksum. */
    private void parse(String data) {
        // Replies shorter than 18 characters, or whose command is not 6f01, are ignored and leave
        // the timeout armed; 0008, counter 0a, 6f01 and 8 hex digits is exactly 18 characters and
        // passes.
        if (data.length() < 18 || !"6f01".equals(data.substring(6, 10))) return;
        // A valid reply cancels the pending -1 so the chat is not stopped after the data is shown.
        mUIHandler.removeMessages(-1);
        mRootView.hideLoading();
        // The 8 hex digits become the 4 status bytes that cal indexes as 0 to 3.
        byte[] status = CommandUtil.toByteArray(data.substring(10, 18));
        Map<String, ImEntity> groups = new LinkedHashMap<>();
        String lan = UiUtils.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Rows are read in rowid order and grouped by groupDes in a LinkedHashMap, so each section
        // appears where its first row sits in the table and keeps its rows in table order.
        try (Cursor c = CommandUtil.getDb(mApplication).rawQuery(
                "select id, sel, groupDes, title, showImg, calShow from im_" + lan + " order by rowid", null)) {
            while (c.moveToNext()) {
                ImSqlEntiyty row = new ImSqlEntiyty();
                row.setId(c.getString(0));
                row.setSel(c.getString(1));
                row.setGroupDes(c.getString(2));
                row.setTitle(c.getString(3));
                row.setShowImg(c.getString(4));
                // Both sel and calShow are evaluated by cal against the same status bytes.
                row.setCalValue(cal(row.getSel(), status));
                row.setCalShow(cal(c.getString(5), status));
                ImEntity group = groups.get(row.getGroupDes());
                if (group == null) {
                    group = new ImEntity();
                    group.setGroupDes(row.getGroupDes());
                    group.setList(new ArrayList<ImSqlEntiyty>());
                    groups.put(row.getGroupDes(), group);
                }
                group.getList().add(row);
            }
        }
        // A new adapter replaces the whole list on each valid reply.
        mRootView.setAdapter(new ImAdapter(mApplication, new ArrayList<>(groups.values())));
    }

    /**
     * A value from the status bytes: "B.n" bit n of byte B ("1"/"0"), "!B.n" its inverse, "B&m"
     * byte B masked with m; an empty spec is "1".
     */
    private static String cal(String sel, byte[] status) {
        // A null or empty spec counts as 1, so rows without a condition always get "1".
        if (sel == null || sel.isEmpty()) return "1";
        boolean not = sel.startsWith("!");
        // For "!1.3", not is true and p is [1, 3]; with status[1] = 0x08, bit 3 is 1, so the
        // inverted result is "0". For "2&240" with status[2] = 0x3c the result is 60 & 240 = "48".
        // An index outside 0 to 3 throws, and parse does not catch it.
        String[] p = sel.substring(not ? 1 : 0).split("[.&]");
        // & 0xff reads the byte unsigned, so 0x80 is 128 rather than -128; the number after & or .
        // is parsed as decimal.
        int v = status[Integer.parseInt(p[0])] & 0xff, n = Integer.parseInt(p[1]);
        if (sel.contains("&")) return String.valueOf(v & n);
        // Shifting right by n and masking with 1 tests bit n, and the comparison with not flips
        // the answer for specs that start with !.
        return ((v >> n & 1) == 1) != not ? "1" : "0";
    }

    @Override
    public void finding() {
        // Connector callbacks can arrive after the view is released, hence the null checks here
        // and in finish_notfound.
        if (mRootView != null) mRootView.showLoading();
    }

    @Override
    public void finish_found(BluetoothDevice device) {
        // Passing mUIHandler routes the link's messages into handleMessage above.
        ChatController.getInstance().startChatWith(device, mController.getAdapter(), mUIHandler);
    }

    @Override
    public void finish_notfound() {
        if (mRootView != null) {
            mRootView.hideLoading();
            mRootView.showloading(1);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: cancel any pending timeout, stop the chat, unregister the receiver only
        // if onResult registered it, then detach from the shared connector so it stops calling
        // this presenter.
        mUIHandler.removeMessages(-1);
        ChatController.getInstance().stopChat();
        if (registered) blueToothConnector.unregisterReceiver(mApplication);
        blueToothConnector.setCallBack(null);
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
