/*
 * Singleton that watches system Bluetooth broadcasts during discovery and reports to one CallBack
 * whether a device whose name starts with "97739" was found. Callers set the callback, register
 * the receiver with a Context (which also stops the ChatController chat), start discovery
 * elsewhere, and unregister with the same Context afterwards. Discovery start clears mDevice and
 * calls finding. Each matching found device calls finish_found, and discovery end calls
 * finish_notfound.
 */
package common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import timber.log.Timber;

public class BlueToothConnector {
    private static BlueToothConnector getInstance = null;
    private boolean isRegister = false;
    /**
     * Holds the matching device for the current scan: reset when discovery starts, set on each
     * match, and read when discovery finishes.
     */
    private BluetoothDevice mDevice = null;

    private BlueToothConnector() {
    }

    public static BlueToothConnector getInstance() {
        if (getInstance == null) {
            getInstance = new BlueToothConnector();
        }
        return getInstance;
    }


    public void registerBluetoothReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        //开始扫描
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        //扫描完成
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        //找到设备
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 搜索模式改变
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        // 配对状态改变
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Broadcasts arrive on the main thread of the given context. callBack must be set before
        // any arrives, since onReceive calls it without a null check.
        context.registerReceiver(mReceiver, filter);

        //先停止聊天程序
        ChatController.getInstance().stopChat();

    }

    public void unregisterReceiver(Context context) {
        // Must use the context used in registerReceiver; Android throws IllegalArgumentException
        // for a receiver that is not registered.
        context.unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //扫描可用设备之前清空之前的设备
                mDevice = null;
                callBack.finding();
                Timber.d("finding device...");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                // mDevice holds only the most recently found device with the prefix, so
                // finish_notfound fires only when no such device was found in this scan.
                Timber.d("onReceive() returned: finished..");
                //扫描完成  并且未找到对应设备
                if (mDevice == null || mDevice.getName() == null || !mDevice.getName().startsWith("97739")) {
                    callBack.finish_notfound();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 获得已经搜索到的蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //如果找到的设备名以97739开头
                if (device.getName() != null && device.getName().startsWith("97739")) {
                    mDevice = device;
                    Timber.d("find device! ");
                    // This can fire more than once in one scan if several matching devices appear,
                    // and each match replaces mDevice.
                    callBack.finish_found(mDevice);
                }
            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // 状态改变的广播
                int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0);
                if (scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // 绑定状态改变的广播
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btDevice == null) {
                    Timber.d("no device");
                    return;
                }

                // Bond changes are only logged. The default 0 matches none of the three states, so
                // a missing extra logs nothing.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    Timber.d("BOND_BONDED");
                } else if (bondState == BluetoothDevice.BOND_BONDING) {
                    Timber.d("BOND_BONDING");
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    Timber.d("BOND_NONE");
                }
            }
        }
    };


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public CallBack callBack;

    /**
     * The methods run inside onReceive on the receiving thread, so they should return quickly.
     */
    public interface CallBack {
        void finish_found(BluetoothDevice mDevice);

        void finish_notfound();

        void finding();

    }

}
