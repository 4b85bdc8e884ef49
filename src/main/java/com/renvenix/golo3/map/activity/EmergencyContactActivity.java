/*
 * Shows emergency contact categories as a grid, where tapping a category opens
 * EmergencyContactDetailActivity with that category's id and name. The category list is fetched
 * once in onCreate through EmergencyContactInterface, and a non-empty answer is copied into the
 * adapter, which redraws the grid. The adapter pads the item count up to a whole row, so extra
 * cells have no item behind them and are drawn blank.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyContactInterface;
import com.renvenix.golo3.interfaces.map.model.EmgContactType;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactActivity extends BaseActivity {
    private EmergencyContactInterface emgInterface;
    private GridView emg_contact;
    private EmgContactAdapter emgContactAdapter;
    private FinalBitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(R.string.treasurebox_phone, R.layout.emergency_contact_layout);
        emg_contact = (GridView) findViewById(R.id.emg_contact);
        finalBitmap = new FinalBitmap(this);
        emgContactAdapter = new EmgContactAdapter();
        emg_contact.setAdapter(emgContactAdapter);
        emgInterface = new EmergencyContactInterface(this);

        emg_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells return null from getItem, so tapping one does nothing.
                if (emgContactAdapter.getItem(position) != null) {
                    EmgContactType typeInfo = (EmgContactType) emgContactAdapter.getItem(position);
                    Intent intent = new Intent(context, EmergencyContactDetailActivity.class);
                    // These two extras are exactly what the detail screen reads: "type_id" for its
                    // request and "name" for its title.
                    intent.putExtra("type_id", typeInfo.getId());
                    intent.putExtra("name", typeInfo.getName());
                    showActivity(EmergencyContactActivity.this.context, intent);
                }
            }
        });
        requestData();
    }

    private void requestData() {
        // Passes no parameters; the callback runs once with the parsed list.
        emgInterface.getEmgType(null, new HttpResponseEntityCallBack<List<EmgContactType>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int errorState, String errorMsg, List<EmgContactType> emgContactTypes) {
                // A null or empty answer, such as a failed request, leaves whatever the grid
                // already shows.
                if (emgContactTypes != null && emgContactTypes.size() > 0) {
                    emgContactAdapter.setData(emgContactTypes);
                }
            }
        });
    }

    private class EmgContactAdapter extends BaseAdapter {
        private List<EmgContactType> list;

        public EmgContactAdapter() {
            list = new ArrayList<>();
        }

        // Pads the grid up to a whole row of four cells
        @Override
        public int getCount() {
            // For example, 5 items give 5 % 4 = 1, so the count becomes (5 / 4 + 1) * 4 = 8; 8
            // items stay 8; 0 items give 0.
            return list.size() % 4 == 0 ? list.size() : (list.size() / 4 + 1) * 4;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the real data are padding cells, for which null is returned.
            return list.size() > position ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every call, so visibility set on a padding cell never
            // carries over to a real one.
            convertView = LayoutInflater.from(context).inflate(R.layout.emergency_contact_item_layout, null);
            TextView item_id = (TextView) convertView.findViewById(R.id.item_id);
            ImageView emg_contact_image = (ImageView) convertView
                    .findViewById(R.id.emg_contact_image);
            if (list.size() > position) {
                EmgContactType typeInfo = list.get(position);
                if (typeInfo != null) {
                    item_id.setText(typeInfo.getName());
                    finalBitmap.display(emg_contact_image, typeInfo.getImage_url());
                }
            } else {
                // INVISIBLE rather than GONE keeps the blank cell the same size as the others, so
                // the grid rows stay aligned.
                item_id.setVisibility(View.INVISIBLE);
                emg_contact_image.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public void setData(List<EmgContactType> emgContactTypes) {
            list.clear();
            // Copies the entries into the adapter's own list, replacing the old contents.
            list.addAll(emgContactTypes);
            notifyDataSetChanged();
        }
    }
}
