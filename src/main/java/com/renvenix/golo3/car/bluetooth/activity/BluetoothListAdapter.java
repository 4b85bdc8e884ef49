/*
 * Shows a list of DeviceEntity items as ListView rows with address, name, a pairing label and a
 * connection label. Row views are inflated once and recycled through a ViewHolder kept in the view
 * tag. Each row's background selector depends on its position: single, first, last or middle.
 */
package com.renvenix.golo3.car.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.bluetooth.utils.BluetoothUtils;

import java.util.List;

public class BluetoothListAdapter extends BaseAdapter {

    /**
     * Held by reference and read live, so a caller that changes this list must call
     * notifyDataSetChanged before the rows update.
     */
    private List<DeviceEntity> list = null;
    private Context context = null;

    public BluetoothListAdapter(List<DeviceEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which gives zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when the ListView has none to recycle; otherwise the holder saved
        // in the tag is reused, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_device_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.bluetooth_connect_listitem_macaddr);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.bluetooth_connect_listitem_name);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.bluetooth_connect_listitem_pair);
            viewHolder.tvConnectState = (TextView) convertView.findViewById(R.id.bluetooth_connect_listitem_connectstatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: with three entries, position 0 gets the top selector, 1 the centre and 2 the
        // bottom. A single entry gets the full selector instead of the top one.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.list_view_full_selector);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_view_top_selector);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.list_view_bottom_selector);
        } else {
            convertView.setBackgroundResource(R.drawable.list_view_center_selector);
        }

        // All four texts are set on every call because a recycled view still shows the previous
        // row's values.
        viewHolder.tvAddress.setText(list.get(position).getAddreass());
        viewHolder.tvName.setText(list.get(position).getName());

        String bondState = "";
        // Only BOND_BONDED shows the paired label; bonding, none and any other value all show the
        // not-paired label.
        switch (list.get(position).getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                bondState = context.getResources().getString(R.string.bluetoothconnect_nopair);
                break;
            case BluetoothDevice.BOND_BONDED:
                bondState = context.getResources().getString(R.string.bluetoothconnect_pair);
                break;
            case BluetoothDevice.BOND_NONE:
                bondState = context.getResources().getString(R.string.bluetoothconnect_nopair);
                break;
            default:
                bondState = context.getResources().getString(R.string.bluetoothconnect_nopair);
        }

        String connectState = "";
        // Both BT_CONNECT_NONE and any unknown code show the not-connected label.
        switch (list.get(position).getConnectState()) {
            case BluetoothUtils.BT_CONNECT_FAIL:
                connectState = context.getResources().getString(R.string.bluetoothconnect_blue_connectfail);
                break;
            case BluetoothUtils.BT_CONNECT_NONE:
                connectState = context.getResources().getString(R.string.bluetoothconnect_blue_connectnone);
                break;
            case BluetoothUtils.BT_CONNECTED:
                connectState = context.getResources().getString(R.string.bluetoothconnect_blue_connected);
                break;
            case BluetoothUtils.BT_CONNECTING:
                connectState = context.getResources().getString(R.string.bluetoothconnect_blue_connecting);
                break;
            default :
                connectState = context.getResources().getString(R.string.bluetoothconnect_blue_connectnone);
        }
        viewHolder.tvState.setText(bondState);
        viewHolder.tvConnectState.setText(connectState);
        return convertView;
    }

    /**
     * Caches one row view's four TextViews so recycled rows skip the lookups.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvState;
        private TextView tvAddress;
        private TextView tvConnectState;
    }
}
