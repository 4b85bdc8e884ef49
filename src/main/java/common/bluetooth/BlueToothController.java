/*
 * Wraps the default BluetoothAdapter to turn Bluetooth on or off, make the device discoverable,
 * start discovery and list bonded devices. getDefaultAdapter returns null on hardware without
 * Bluetooth, and every method here that uses the adapter then throws NullPointerException.
 * Discovery results arrive as system broadcasts, not through this class.
 */
package common.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Bluetooth adapter management class
 */
public class BlueToothController {
    private BluetoothAdapter mAapter = null;
    private List<String> name = new ArrayList<String>();

    public BlueToothController() {

        this.mAapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getAdapter() {
        return mAapter;
    }

    public void turnOnBlueTooth(Activity activity, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's choice comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public void turnOnBlueTooth() {
        // Enables the adapter directly, without the user prompt of the overload above.
        mAapter.enable();
    }


    public void turnOffBlueTooth() {
        mAapter.disable();
    }


    public void enableVisibly(Context context) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks for 300 seconds of discoverability.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        context.startActivity(discoverableIntent);
    }

    public void findDevice() {
        getAdapter().startDiscovery();
    }

    public List<BluetoothDevice> getBondedDeviceList() {
        List<BluetoothDevice> mList = new ArrayList<BluetoothDevice>(getAdapter()
                .getBondedDevices());
        return mList;
    }

    /**
     * 获得配对设备的名字
     */
    public List<String> getNames() {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes too. Entries can be null for devices without a name.
        name.clear();
        Set<BluetoothDevice> devices = mAapter.getBondedDevices();
        Iterator<BluetoothDevice> it = devices.iterator();
        BluetoothDevice str;
        while (it.hasNext()) {
            str = it.next();
            name.add(str.getName());
        }
        return name;
    }
}
