/*
 * Shows the emergency users who accepted a request, in a list. The "ids" extra from the launching
 * intent is passed to the shared EmergencyLogic, and a loading dialog is shown. The answer arrives
 * later through onMessageReceive for event 25: on "suc" the received list replaces the lists field
 * that the inner adapter reads, and otherwise a no-data view is shown. Tapping that view's refresh
 * target sends the same request again. The listener is added in onCreate and removed in onDestroy.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

public class EmergencyAcceptMessage extends BaseActivity implements
        PropertyListener {
    private ListView mListView;
    private EmergenAdapter adapter;
    private EmergencyLogic logic;
    /**
     * Kept so the refresh click can repeat the first request with the same ids.
     */
    private String ids;
    /**
     * Read directly by the adapter; it stays null until the first successful answer, and the
     * adapter treats null as an empty list.
     */
    private List<EmergencyUserInfo> lists;
    private FinalBitmap finalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finalBitmap = new FinalBitmap(context);
        logic = Singlton.getInstance(EmergencyLogic.class);
        // Registers for event 25 only, the code onMessageReceive switches on; the registration
        // must come before the first request so the answer is not missed.
        logic.addListener(this, 25);
        initView();
    }

    private void initView() {
        initView(R.string.chat_message, R.layout.single_list_view);
        mListView = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
        adapter = new EmergenAdapter();
        mListView.setAdapter(adapter);
        ids = getIntent().getStringExtra("ids");
        logic.getAcceptMessage(ids);
        GoloProgressDialog.showProgressDialog(context,
                com.renvenix.golo3.map.R.string.string_loading);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... info) {
        if (sender instanceof EmergencyLogic) {
            // Runs for every event from EmergencyLogic, so the loading dialog closes whether the
            // request succeeded or not.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
                case 25:
                    String flag = (String) info[0];
                    if ("suc".equals(flag)) {
                        // The whole list is swapped rather than merged, so a refresh shows only
                        // the newest answer.
                        lists = (List<EmergencyUserInfo>) info[1];
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any flag other than "suc" lands here; its refresh target is handled in
                        // onClick.
                        showNodataView(this, R.string.maintenance_no_data, R.string.cargroup_infomation_click_refresh);

                    }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logic != null) {
            // The logic object is a singleton that outlives this screen, so the listener must be
            // dropped here or it would keep a reference to the finished activity.
            logic.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.no_data_click:
                logic.getAcceptMessage(ids);
                // Shown again because onMessageReceive dismisses it when the repeated request
                // answers.
                GoloProgressDialog.showProgressDialog(context,
                        com.renvenix.golo3.map.R.string.string_loading);
        }
    }

    class EmergenAdapter extends BaseAdapter {

        public class ViewHolder {
            public final ImageView head;
            public final TextView nickname;
            public final TextView tips;
            public final TextView time;
            public final TextView type;
            public final TextView price;
            public final View root;

            public ViewHolder(View rootView) {
                head = (ImageView) rootView.findViewById(R.id.head);
                nickname = (TextView) rootView.findViewById(R.id.nick_name);
                tips = (TextView) rootView.findViewById(R.id.tips);
                time = (TextView) rootView.findViewById(R.id.time);
                type = (TextView) rootView.findViewById(R.id.type);
                price = (TextView) rootView.findViewById(R.id.price);
                root = rootView;
            }
        }

        @Override
        public int getCount() {
            // A null list, before any answer, gives zero rows, so getView is never called with
            // lists still null.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists == null ? null : lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return lists == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are always inflated anew; convertView is not reused.
            View view = null;
            ViewHolder holder = null;
            EmergencyUserInfo userInfo = lists.get(position);
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.emergency_accept_message, null);
                holder = new ViewHolder(view);
                view.setTag(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nickname.setText(userInfo.getNick_name());
            holder.type.setText(userInfo.getTag());
            // The created value is treated as seconds and turned into milliseconds; the long
            // literal makes the product long, so 3,000,000 seconds gives 3,000,000,000 ms, which
            // an int could not hold.
            holder.time.setText(DateUtil.formatTime(
                    userInfo.getCreated() * 1000L));
            holder.price
                    .setText(StringUtils.getFormatPriceMoney(userInfo.getMoney()));
            // With no face URL the head image is left as the freshly inflated layout sets it.
            if (userInfo.getUserFace() != null && userInfo.getUserFace().getFace_url() != null) {
                finalBitmap.display(holder.head, userInfo.getUserFace()
                        .getFace_url());
            }
            return view;
        }
    }

}
