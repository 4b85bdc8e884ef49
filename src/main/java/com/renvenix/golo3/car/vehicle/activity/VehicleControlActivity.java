/*
 * Shows the remote-control items for one car and sends on/off commands for them. onCreate reads
 * the car id, plate number and serial number from the launching Intent, then initview requests the
 * control info and stores it in controlinfo, which the adapter reads for every row. Rows of type
 * "2" get a checkbox that sends "on" or "off" as soon as it is clicked. Other rows get an execute
 * button that opens a result dialog through promptDialog and then sends "off" through
 * ControlExecutive. The dialog's text view, contents, is shared state that the command callback
 * writes into.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.HashMap;
import java.util.Map;

public class VehicleControlActivity extends BaseActivity {

    private ListView listview;
    private VehicleControlAdapter controlAdapter;
    /**
     * Null until a fetch succeeds with a non-null result; getCount returns 0 while it is null, so
     * the list stays empty.
     */
    private VehicleControlInfo controlinfo;
    private CarArchivesInterface carArchivesInterface;
    /**
     * Each of these three stays null when the Intent lacks its extra, and is then passed unchanged
     * to the requests.
     */
    private String mine_car_id;
    private String mine_car_plate_num;
    private String serial_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("mine_car_plate_num")) {
            mine_car_plate_num = getIntent().getStringExtra("mine_car_plate_num");
        }
        if (getIntent().hasExtra("serial_no")) {
            serial_no = getIntent().getStringExtra("serial_no");
        }
        // Created before initview because initview starts the fetch on it.
        carArchivesInterface = new CarArchivesInterface(this);
        // Must run before initview, which looks up the list view in the layout inflated here.
        initView(R.string.vehicle_control, R.layout.vehicle_control_main,
                new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        initview();
    }

    private void initview() {
        layout_car.setVisibility(View.VISIBLE);
        carTitleName.setText(mine_car_plate_num);
        listview = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
        controlAdapter = new VehicleControlAdapter();
        listview.setAdapter(controlAdapter);
        // The fetch is asynchronous; the list shows no rows until the callback stores the result
        // and notifies the adapter.
        carArchivesInterface.GetCarControlInfo(mine_car_id, new HttpResponseEntityCallBack<VehicleControlInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, VehicleControlInfo result) {
                // Responses that arrive after the activity began finishing are dropped, so no
                // toast or adapter update reaches a closing screen.
                if (!isFinishing()) {
                    // Code 0 is success. A success with a null body shows the no-data toast, any
                    // other code shows the load-error toast, and in both cases controlinfo keeps
                    // its old value.
                    if (code == 0) {
                        if (result != null) {
                            controlinfo = result;
                            controlAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(VehicleControlActivity.this, getString(R.string.maintenance_no_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(VehicleControlActivity.this, getString(R.string.busi_order_detail_get_data_err), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Rows come straight from controlinfo.getItems(). changedStates keeps, by item id, the on/off
     * value of each checkbox command the server accepted, so a redrawn row shows that value
     * instead of the one from getSet_item_ids.
     */
    class VehicleControlAdapter extends BaseAdapter {
        int myindex = 0;
        private final Map<String, Boolean> changedStates = new HashMap<String, Boolean>();

        @Override
        public int getCount() {
            // Returns 0 for a missing, null or empty item list, so getView and getItem run only
            // once there are items.
            return controlinfo != null && controlinfo.getItems() != null
                    && !controlinfo.getItems().isEmpty() ? controlinfo
                    .getItems().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return controlinfo.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * True when no row before position has type "2", so position holds the first such row.
         * Example: types [1, 2, 2] give true for position 1 and false for position 2. Each call
         * scans from the start of the list.
         */
        private boolean isFirstSwitch(int position) {
            for (int i = 0; i < position; i++) {
                if ("2".equals(controlinfo.getItems().get(i).getType())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.vehicle_control_items,
                        null);
                holder = new ViewHolder();
                holder.liner = (LinearLayout) convertView
                        .findViewById(R.id.liner);
                holder.txtName = (TextView) convertView
                        .findViewById(R.id.groupName);
                holder.executive = (Button) convertView
                        .findViewById(R.id.executive);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(com.renvenix.golo3.map.R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtName.setText(controlinfo.getItems().get(position)
                    .getRemark());
            // All three optional widgets are hidden first, because a recycled row may still show
            // those of its previous item.
            holder.liner.setVisibility(View.GONE);
            holder.executive.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);

            if ("2".equals(controlinfo.getItems().get(position).getType())) {
                // Only the first type "2" row in the list shows the liner, and only if it is not
                // at position 0.
                if (!isFirstSwitch(position)) {
                    holder.liner.setVisibility(View.GONE);
                } else {
                    if (position == 0) {
                        holder.liner.setVisibility(View.GONE);
                    } else {
                        holder.liner.setVisibility(View.VISIBLE);
                    }
                    myindex++;
                }
                // Type "2" rows are switches with a checkbox; every other type gets the execute
                // button.
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.executive.setVisibility(View.VISIBLE);
            }

            // Reset before the match loop so a recycled row does not keep the previous item's
            // check state. Set ids are turned into strings with "" + so they can be compared with
            // the String item id. Example: set id 7 checks the row whose id is "7".
            holder.checkBox.setChecked(false);
            if (controlinfo.getSet_item_ids() != null
                    && controlinfo.getSet_item_ids().size() > 0
                    && "2".equals(controlinfo.getItems().get(position).getType())) {
                for (int i = 0; i < controlinfo.getSet_item_ids().size(); i++) {
                    String ids = "" + controlinfo.getSet_item_ids().get(i);
                    if (ids.equals(controlinfo.getItems().get(position).getId())) {
                        holder.checkBox.setChecked(true);
                    }
                }
            }

            // The execute button always sends "off", and it goes through ControlExecutive, which
            // opens the result dialog before sending.
            holder.executive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ControlExecutive(controlinfo.getItems().get(position)
                            .getId(), "off");
                }
            });

            final ViewHolder holder1 = holder;
            final String itemId = controlinfo.getItems().get(position).getId();
            // An accepted change overrides the state from getSet_item_ids, because controlinfo
            // itself is not updated after a command.
            if (changedStates.containsKey(itemId)) {
                holder.checkBox.setChecked(changedStates.get(itemId));
            }
            // The checkbox is tagged with the item it now shows. The callback compares this tag so
            // that a row recycled for another item while the request was pending is left alone.
            holder.checkBox.setTag(itemId);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String flg = "off";
                    boolean notify = false;
                    // Reads the state the click has already toggled to: checked sends "on" and
                    // unchecked sends "off". _flg keeps that state for the callback.
                    if (((CheckBox) v).isChecked()) {
                        flg = "on";
                        notify = true;
                    }
                    final boolean _flg = notify;
                    carArchivesInterface.ControlExecutive(mine_car_id, serial_no,
                            controlinfo.getItems().get(position).getId(), flg,
                            new HttpResponseCallBack() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                    if (!isFinishing()) {
                                        // Every non-zero code, including the ones listed, shows
                                        // the same set_fail toast.
                                        if (code == 0) {
                                            Toast.makeText(VehicleControlActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
                                        } else if (code == 100004) {
                                            Toast.makeText(VehicleControlActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                        } else if (code == 100001) {
                                            Toast.makeText(VehicleControlActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                        } else if (code == 100002) {
                                            Toast.makeText(VehicleControlActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                        } else if (code == 100006) {
                                            Toast.makeText(VehicleControlActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(VehicleControlActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                                        }

                                        // Only a successful command is remembered, so later
                                        // redraws keep the new state.
                                        if (code == 0) {
                                            changedStates.put(itemId, _flg);
                                        }
                                        // On failure the checkbox returns to its state before the
                                        // click, !_flg; on success it is set to _flg again.
                                        if (TextUtils.equals(itemId, (String) holder1.checkBox.getTag())) {
                                            if (code == 0) {
                                                holder1.checkBox.setChecked(_flg);
                                            } else {
                                                holder1.checkBox.setChecked(!_flg);
                                            }
                                        }
                                    }
                                }
                            });
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView txtName;
            CheckBox checkBox;
            LinearLayout liner;
            Button executive;
        }
    }

    /**
     * Each promptDialog call replaces mydialog, winView and contents; a command callback writes to
     * whatever contents holds when the response arrives.
     */
    private Dialog mydialog;
    View winView;
    TextView contents;

    /**
     * The dialog is shown before the request so that contents exists when the response arrives.
     * Its text then reports success for code 0 and the failure string for any other code.
     */
    private void ControlExecutive(String id, String flg) {
        promptDialog();
        carArchivesInterface.ControlExecutive(mine_car_id, serial_no, id, flg,
                new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                        if (!isFinishing()) {
                            if (code == 0) {
                                contents.setText(getString(R.string.vehicle_control_ex_suc));
                            } else if (code == 100004) {
                                contents.setText(getString(R.string.vehicle_control_ex_fial));
                            } else if (code == 100001) {
                                contents.setText(getString(R.string.vehicle_control_ex_fial));
                            } else if (code == 100002) {
                                contents.setText(getString(R.string.vehicle_control_ex_fial));
                            } else if (code == 100006) {
                                contents.setText(getString(R.string.vehicle_control_ex_fial));
                            } else {
                                contents.setText(getString(R.string.vehicle_control_ex_fial));
                            }
                        }
                    }
                });
    }

    private void promptDialog() {
        // Only one result dialog is kept at a time: a dialog that is showing is dismissed before a
        // new one is built.
        if (mydialog != null && mydialog.isShowing()) {
            mydialog.dismiss();
            mydialog = null;
        }

        mydialog = new Dialog(this);
        winView = LayoutInflater.from(context).inflate(
                R.layout.vehicle_control_dialog, null);
        LinearLayout laydialog = (LinearLayout) winView
                .findViewById(R.id.lay_dialog);
        contents = (TextView) winView.findViewById(R.id.text_contact);
        mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydialog.setContentView(winView);
        // The transparent window background leaves only the inflated layout visible.
        mydialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // The dialog width is nine tenths of the screen width; for example 1080 px gives 972 px.
        // Multiplying before dividing keeps integer division from losing the fraction.
        int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
        WindowManager.LayoutParams params = mydialog.getWindow()
                .getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mydialog.getWindow().setAttributes(params);
        // Taps outside the dialog do not close it; a tap on lay_dialog does.
        mydialog.setCanceledOnTouchOutside(false);

        laydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mydialog.dismiss();
            }
        });

        mydialog.show();
    }
}
