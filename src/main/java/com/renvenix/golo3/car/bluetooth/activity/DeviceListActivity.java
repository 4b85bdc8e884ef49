/*
 * Lets the user pick a Bluetooth device from a list, stores its address and name in
 * BluetoothUtils' static fields, then closes. onCreate finds the views before initialize binds the
 * adapter to the singleton's device list, turns the radio on, loads bonded devices and registers
 * the receiver, which onDestroy unregisters. Discovery and bond broadcasts change that shared list
 * and refresh the adapter. Progress dialogs open and close only through mHandler messages, so
 * background work posts to it instead of touching views.
 */
package com.renvenix.golo3.car.bluetooth.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothAdapterUtils;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;

public class DeviceListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Message codes for mHandler: each begin code opens a progress dialog and each finish code
	 * dismisses it.
	 */
	private static final int RESET_BEGIN = 0x01;
	private static final int RESET_FINISH = 0x02;
	private static final int SEARCH_BEGIN = 0x03;
	private static final int SEARCH_FINISH = 0x04;

	private Button btnReset;
	private Button btnSearch;
	private ListView listView;
	private BluetoothListAdapter adapter = null;
	private Context mContext = null;
	private DiagAlertDialog progressdialog = null;
	/**
	 * Built with the no-argument constructor while the activity is created, so messages run on
	 * that thread's looper, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESET_BEGIN:
				createDialog(R.string.reset_bluetooth_connect);
				break;
			case RESET_FINISH:
				diaglogDismiss();
				break;
			case SEARCH_BEGIN:
				createDialog(R.string.bluetoothconnect_button_searching);
				break;
			case SEARCH_FINISH:
				diaglogDismiss();
				break;
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Each found device goes through addBTDevice, which keeps only matching names and new
			// addresses, so the refresh may show no change.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice btDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BluetoothUtils.getInstance().addBTDevice(btDevice);
				adapter.notifyDataSetChanged();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Ends the search dialog opened by btSearchListener.
				mHandler.sendEmptyMessage(SEARCH_FINISH);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Replaces or adds the matching entry so its pairing label updates.
				BluetoothUtils.getInstance().changeBondState(device);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bluetooth_device_list);
		mContext = this;
		// Must come before initialize, which attaches listeners to these views.
		findViews();
		initialize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.bluetooth_device_list);
		btnReset = (Button) findViewById(R.id.bluetooth_title_reset);
		btnSearch = (Button) findViewById(R.id.bluetooth_title_search);
	}

	private void initialize() {
		btnReset.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		// The adapter wraps the same list object the singleton changes, so later updates need only
		// notifyDataSetChanged.
		adapter = new BluetoothListAdapter(BluetoothUtils.getInstance()
				.getDeviceList(), this);
		listView.setAdapter(adapter);
		BluetoothAdapterUtils.getInstance().openBluetooth();
		BluetoothUtils.getInstance().addBondDeviceToList();
		// Registered last; onDestroy unregisters it.
		registerBroadcast();
	}

	@Override
	public void onClick(View v) {
		if (v == btnReset) {
			btnResetListener();
		} else if (v == btnSearch) {
			btSearchListener();
		}
	}

	private void btSearchListener() {
		mHandler.sendEmptyMessage(SEARCH_BEGIN);
		// The list is emptied before discovery, so only devices found in this search, plus
		// bond-change updates, appear.
		BluetoothUtils.getInstance().clearAllDevice();
		BluetoothAdapterUtils.getInstance().startDiscovery();
		adapter.notifyDataSetChanged();
	}

	private void btnResetListener() {
		mHandler.sendEmptyMessage(RESET_BEGIN);
		// Runs off the main thread because it sleeps: radio off, wait 2500 ms, radio on, wait 2500
		// ms. The dialog therefore stays about five seconds before RESET_FINISH. An interrupt only
		// prints the trace and carries on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothAdapterUtils.getInstance().closeBluetooth();
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				BluetoothAdapterUtils.getInstance().openBluetooth();
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(RESET_FINISH);
			}
		}).start();
	}

	private void createDialog(int resID) {
		// Each call builds a new dialog and overwrites the reference, so diaglogDismiss reaches
		// only the latest one.
		progressdialog = new DiagAlertDialog(this);
		progressdialog.setMessage(resID);
		progressdialog.show();
	}

	private void diaglogDismiss() {
		// A finish message with no dialog showing does nothing.
		if (progressdialog != null && progressdialog.isShow())
			progressdialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		listView.setClickable(false);
		// The position indexes the singleton's list, which also backs the adapter, so the clicked
		// row and the stored entry match.
		BluetoothUtils.curAddress = BluetoothUtils.getInstance()
				.getDeviceList().get(position).getAddreass();
		BluetoothUtils.curAddressName = BluetoothUtils.getInstance()
				.getDeviceList().get(position).getName();
		Toast.makeText(this,
				R.string.bluetoothconnect_get_bt_address_success,
				Toast.LENGTH_SHORT).show();
		// Sent after both static fields are set, so any receiver of this action can read them.
		sendBroadcast(new Intent("BluetoothConnected"));
		finish();
	}

	private void unregisterBroadcast() {
		this.unregisterReceiver(receiver);
	}

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(receiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;
		// Back finishes the activity directly and reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isExit = true;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}
}
