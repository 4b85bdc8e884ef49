/*
 * Drives the EZ check hub. Bluetooth setup follows the same path as IMPresenter: turnBle, onResult
 * with REQUEST_CODE, discovery through the shared BlueToothConnector, then ChatController bound to
 * mUIHandler once a device is found. Message 4 only hides loading and reports connectSuccess, with
 * no request and no timeout. parse handles each reply: it posts fault lists and data maps over
 * EventBus, shows the clear result and shows the VIN that readVin asks for. initBaseData must run
 * first, or describe returns empty text.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.FaultEntity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DataStreamActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.OBDActivity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.ReadCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.simple.eventbus.EventBus;

/**
 * Presenter for the EZ check screen. It finds the M-Check box over Bluetooth, keeps the link while
 * the check screens above it run, and turns the box's answers into fault codes (posted on
 * FAULT_CODE), live data (posted on DATA_STREAM), the cleared state and the VIN.
 */
@ActivityScope
public class OBDPresenter extends BasePresenter<OBDContract.Model, OBDContract.View> implements BlueToothConnector.CallBack {
    private static final int REQUEST_CODE = 0;
    /**
     * Indexed by the top two bits of a code's first byte: 00 gives P, 01 C, 10 B and 11 U.
     */
    private static final char[] SYSTEMS = {'P', 'C', 'B', 'U'};
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private BlueToothController mController = new BlueToothController();
    private BlueToothConnector blueToothConnector;
    /**
     * Set only when onResult registers the receiver, so onDestroy unregisters only then.
     */
    private boolean registered;
    private SQLiteDatabase db;
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is released are dropped.
            if (mRootView == null) return;
            switch (msg.what) {
                case 4:
                    mRootView.hideLoading();
                    mRootView.connectSuccess();
                    break;
                case 5:
                    parse(CommandUtil.departData((byte[]) msg.obj));
                    break;
                // Shows the same not-connected state as finish_notfound.
                case -1:
                    mRootView.hideLoading();
                    mRootView.showloading(1);
                    break;
            }
        }
    };

    @Inject
    public OBDPresenter(OBDContract.Model model, OBDContract.View rootView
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
     * answer returns through onResult with REQUEST_CODE.
     */
    public void turnBle(OBDActivity activity) {
        if (mController.getAdapter() == null) {
            mRootView.showMessage(mApplication.getString(R.string.no_bluetooth));
            mRootView.killMyself();
        } else {
            mController.turnOnBlueTooth(activity, REQUEST_CODE);
        }
    }

    /** A refused Bluetooth request closes the screen; consent starts the search for the box. */
    public void onResult(int requestCode, int resultCode) {
        // Results carrying any other request code are ignored.
        if (requestCode != REQUEST_CODE) return;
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

    /** Opens the database that names fault codes. */
    public void initBaseData() {
        // Without this call db stays null and every fault gets an empty description.
        db = CommandUtil.getDb(mApplication);
    }

    public void readCode() {
        mRootView.launchActivity(new Intent(mApplication, ReadCodeActivity.class));
    }

    public void dataStream() {
        mRootView.launchActivity(new Intent(mApplication, DataStreamActivity.class));
    }

    public void readVin() {
        // The 6f09 reply comes back as message 5 and is shown by parse through showdialog with 1.
        CommandUtil.sendCommonCmd((byte) 0x2f, (byte) 0x09);
    }

    /** Reply text: length (4), counter (2), command (4), then the content up to the checksum. */
    private void parse(String data) {
        // Under 12 characters there is no complete command field to switch on.
        if (data.length() < 12) return;
        // The first four hex digits count the bytes that follow, so content ends at 4 plus twice
        // that count, capped at the text's length: a length of 000a gives end 24, and content is
        // characters 10 to 23, which is 7 bytes.
        int end = Math.min(data.length(), 4 + Integer.parseInt(data.substring(0, 4), 16) * 2);
        // Math.max keeps the end at least 10, so a declared length too small for any content
        // yields empty content instead of an exception.
        String content = data.substring(10, Math.max(10, end));
        switch (data.substring(6, 10)) {
            case "6f1e":
                EventBus.getDefault().post(faults(content), "FAULT_CODE");
                break;
            case "6f02":
                if (content.length() >= 4) {
                    // The first two content bytes count the items, each taking 12 hex digits: a
                    // count of 2 keeps content characters 4 to 27. A zero count posts an empty map
                    // without parsing.
                    int count = Integer.parseInt(content.substring(0, 4), 16);
                    EventBus.getDefault().post(count == 0 ? new HashMap<String, String>()
                            : CommandUtil.parseDataStreamString(content.substring(4, Math.min(content.length(), 4 + count * 12))), "DATA_STREAM");
                }
                break;
            case "6f1f":
                mRootView.hideLoading();
                // Only content that is exactly 00 counts as cleared; anything else, including
                // empty content, shows the failure text.
                mRootView.showdialog(0, mApplication.getString("00".equals(content) ? R.string.clear_code_done : R.string.clear_code_failed));
                break;
            case "6f09":
                // Empty content shows the no-data text instead of calling parseVInString.
                mRootView.showdialog(1, content.isEmpty() ? mApplication.getString(R.string.load_no_data_text) : CommandUtil.parseVInString(content));
                break;
        }
    }

    /** Content: a count, then per code two bytes (SAE form) and a status byte, bit 3 = confirmed. */
    private List<FaultEntity> faults(String content) {
        List<FaultEntity> list = new ArrayList<>();
        // For content 02 01 23 08 c1 00 00, b[0] is 2; the first code is P from 01 23 with status
        // 08 (current), the second U from c1 00 with status 00 (pending), and the loop ends at i =
        // 7.
        byte[] b = content.isEmpty() ? new byte[0] : CommandUtil.toByteArray(content);
        // The loop stops at the declared count or when fewer than three bytes remain, so a short
        // reply yields fewer codes instead of an exception; empty content skips it entirely.
        for (int i = 1; b.length > 0 && i < 1 + (b[0] & 0xff) * 3 && i + 2 < b.length; i += 3) {
            // & 0x3f drops the two system bits before the rest of the two bytes is printed in hex
            // and uppercased.
            String code = SYSTEMS[(b[i] & 0xc0) >> 6] + CommandUtil.bytesToHexString(new byte[]{(byte) (b[i] & 0x3f), b[i + 1]}).toUpperCase();
            // Status bit 3 set shows the current-fault text; clear shows the pending text.
            String state = mApplication.getString((b[i + 2] & 0x08) != 0 ? R.string.fault_current : R.string.fault_pending);
            list.add(new FaultEntity(code, state, describe(code)));
        }
        return list;
    }

    private String describe(String code) {
        // Before initBaseData no lookup is made.
        if (db == null) return "";
        String lan = UiUtils.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // The table is picked by the locale language, such as dtcs_en; a code with no row, or any
        // query error such as a missing table, gives an empty description.
        try (Cursor c = db.rawQuery("select description from dtcs_" + lan + " where code = ?", new String[]{code})) {
            return c.moveToNext() ? c.getString(0) : "";
        } catch (Exception e) {
            return "";
        }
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
        // The shared chat is stopped, and the receiver is unregistered only if onResult registered
        // it, before the base teardown and the release of the helpers.
        ChatController.getInstance().stopChat();
        if (registered) blueToothConnector.unregisterReceiver(mApplication);
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
