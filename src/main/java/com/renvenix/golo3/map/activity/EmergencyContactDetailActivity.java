/*
 * Lists the contacts in one emergency category and dials a contact's number when its row is
 * tapped. The title comes from the "name" extra and the request uses the "type_id" extra, both put
 * there by EmergencyContactActivity. Pull-to-refresh and load-more are turned off, so the single
 * request in onCreate is the only load. A non-empty answer replaces the adapter's list and redraws
 * it.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyContactInterface;
import com.renvenix.golo3.interfaces.map.model.EmgContactDetail;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmergencyContactDetailActivity extends BaseActivity {
    private EmergencyContactInterface emgInterface;

    private KJListView listview;
    private EmgContactAdapter emgContactAdapter;
    private FinalBitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getIntent().getStringExtra("name"), R.layout.group_record_list);
        listview = (KJListView) findViewById(R.id.friends_kj_listview);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        // The divider height is read from a dimension resource in pixels and cut to an int for the
        // list.
        listview.setDividerHeight((int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5));
        finalBitmap = new FinalBitmap(this);
        emgContactAdapter = new EmgContactAdapter();
        listview.setAdapter(emgContactAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's header takes position 0
                EmgContactDetail emgContactDetail = (EmgContactDetail) emgContactAdapter.getItem(position - 1);

                // Rows with no phone number, null or empty, are ignored instead of opening the
                // dialer.
                if (emgContactDetail != null && !StringUtils.isEmpty(emgContactDetail.getPhone_num())) {
                    Utils.actionDial(context, emgContactDetail.getPhone_num());
                }
            }
        });
        emgInterface = new EmergencyContactInterface(this);
        // If the extra is absent the parameter map holds a null value for "type_id".
        requestData(getIntent().getStringExtra("type_id"));
    }

    private void requestData(String type_id) {
        Map<String, String> params = new HashMap<>();
        params.put("type_id", type_id);
        emgInterface.getEmgDetail(params, new HttpResponseEntityCallBack<List<EmgContactDetail>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int errorState, String errorMsg, List<EmgContactDetail> emgContactDetails) {
                // An empty or failed answer leaves the list empty, since it is never reloaded.
                if (emgContactDetails != null && emgContactDetails.size() > 0) {
                    emgContactAdapter.setData(emgContactDetails);
                }
            }
        });
    }

    private class EmgContactAdapter extends BaseAdapter {
        private List<EmgContactDetail> list;

        public EmgContactAdapter() {
            list = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike the grid adapter this does no bounds check, so the caller must pass a valid
            // data position.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated fresh each time; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.emg_contact_detail_item, null);
            ImageView itemHeadImage = (ImageView) convertView
                    .findViewById(R.id.item_head_image);

            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);

            TextView itemSign = (TextView) convertView.findViewById(R.id.item_sign);

            RelativeLayout rl_right = (RelativeLayout) convertView
                    .findViewById(R.id.rl_right_layout);
            // getCount equals the list size, so this check holds for every position the list asks
            // for.
            if (list.size() > position) {
                EmgContactDetail emgContactDetail = list.get(position);
                itemName.setText(emgContactDetail.getName());
                itemSign.setText(emgContactDetail.getPhone_num());
                // The image URL is passed as it is, with no null check before display.
                finalBitmap.display(itemHeadImage, emgContactDetail.getImage_url());

            }
            return convertView;
        }

        public void setData(List<EmgContactDetail> emgContactDetails) {
            // The entries are copied in, so later changes to the caller's list do not reach the
            // adapter.
            this.list.clear();
            this.list.addAll(emgContactDetails);
            notifyDataSetChanged();
        }
    }
}
