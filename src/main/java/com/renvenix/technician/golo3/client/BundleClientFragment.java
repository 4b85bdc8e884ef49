/*
 * Loads the logged-in technician's bound clients, grouped, into an expandable list and lets the
 * user move a client to another group or open pages for that client. onCreate creates the request
 * helper, onCreateView binds an empty adapter and starts getClientList, and each successful
 * response replaces the group list and adapter, then expands every group. Row actions reach the
 * fragment through mOptionOnClick, which is handed to every ClientExListAdapter built here. Moving
 * a client fetches the group list, shows a ClientDialog backed by GroupAdapter, sends the move
 * request for the chosen group and reloads the whole list on success.
 */
package com.renvenix.technician.golo3.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.technician.golo3.business.client.ClientInterface;
import com.renvenix.technician.golo3.business.model.BundleClientBean;
import com.renvenix.technician.golo3.business.model.BundleClientGroupBean;
import com.renvenix.technician.golo3.client.adapter.ClientExListAdapter;
import com.renvenix.technician.golo3.client.adapter.OptionOnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 捆绑客户列表
 */
public class BundleClientFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is ready when
     * the adapter, resource strings and toasts need it.
     */
    private Context mContext;

    /**
     * Created in onCreate, which runs before onCreateView, so it exists when the first
     * getClientList call is made.
     */
    private ClientInterface clientInterface;

    /**
     * Kept in a field so the dialog's submit callback can reach the dialog's own list view and
     * read the selection from its adapter.
     */
    private ClientDialog clientdialog;

    /**
     * Replaced as a whole by each successful load, never merged. It starts empty, so the first
     * adapter shows no rows until the response arrives.
     */
    public ArrayList<BundleClientGroupBean> clientGroupBeans = new ArrayList<BundleClientGroupBean>();

    /** list */
    private ExpandableListView target_exlist;

    public ClientExListAdapter targetExListAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientInterface = new ClientInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = loadView(com.renvenix.golo.mobilediag.R.layout.technician_client_list_layout, container, getActivity());

        target_exlist = (ExpandableListView) view.findViewById(com.renvenix.golo.mobilediag.R.id.client_exlist);

        // Binds an adapter over the still-empty list so the view has one while the request runs;
        // the response callback swaps in a new adapter.
        targetExListAdapter = new ClientExListAdapter(mContext, clientGroupBeans, mOptionOnClick);
        target_exlist.setAdapter(targetExListAdapter);

        getClientList();

        // Registers this fragment so a tap on the refresh prompt calls onClickRefresh, which
        // reloads the list.
        setOnClickToListener(this); // 点击刷新

        return view;
    }

    /**
     * 获取客户列表
     */
    public void getClientList() {
        setLoadingProVisible(true, mContext.getResources().getString(R.string.string_loading));
        HashMap<String, String> params = new HashMap<String, String>();
        // Asks for page 1 with up to 1000 entries, so a single request brings in every client up
        // to that size.
        params.put("user_id", Singlton.getInstance(UserInfoManager.class).getUserId());
        params.put("page", "1");
        params.put("size", "1000");

        clientInterface.getBundleClientList(params,
                new HttpResponseEntityCallBack<ArrayList<BundleClientGroupBean>>() {

                    @Override
                    public void onResponse(int request_id, int back_id, int rspCode, String msg,
                            ArrayList<BundleClientGroupBean> res) {
                        setLoadingDivProVisible(false);
                        // A null result shows the empty-data text with a tap-to-refresh hint. A
                        // non-null but empty list takes the first branch and shows an empty list.
                        if (res != null) {
                            clientGroupBeans = res;
                            // A new adapter is built over the new list rather than updating the
                            // old one, and every group is expanded again on it.
                            targetExListAdapter = new ClientExListAdapter(mContext,
                                    clientGroupBeans, mOptionOnClick);
                            target_exlist.setAdapter(targetExListAdapter);
                            setExListViewGroupOpen(target_exlist, targetExListAdapter);
                            setLoadingProVisible(false);
                        } else {
                            setLoadingProVisible(
                                    false,
                                    mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.load_data_null),
                                    mContext.getResources().getString(
                                            com.renvenix.golo.mobilediag.R.string.cargroup_infomation_click_refresh));
                        }
                    }
                });
    }

    /**
     * EXLIST展开所有组
     * 
     * @param targetExListAdapter
     */
    private void setExListViewGroupOpen(ExpandableListView exListView,
            ClientExListAdapter targetExListAdapter) {

        // Expands groups 0 to getGroupCount() - 1 on the given adapter. With zero groups nothing
        // is expanded.
        for (int i = 0; i < targetExListAdapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }

    /** 客户操作监听 */
    private OptionOnClick mOptionOnClick = new OptionOnClick() {

        // Fetches the groups of type "1" before the move dialog can be built, with a loading
        // overlay shown until the reply arrives.
        @Override
        public void onMoveGroup(final BundleClientBean clientBean) {
            final String group_type = "1";
            setLoadingDivProVisible(true, getString(R.string.string_loading));
            clientInterface.getGroupList(group_type,
                    new HttpResponseEntityCallBack<ArrayList<BundleClientGroupBean>>() {

                        @Override
                        public void onResponse(int request_id, int back_id, int rspCode, String msg,
                                ArrayList<BundleClientGroupBean> res) {
                            setLoadingDivProVisible(false);
                            // Three outcomes: code 0 with data opens the group picker; code -1
                            // shows a tip and opens group management so groups can be set up; any
                            // other reply only shows a failure toast.
                            if (rspCode == 0 && res != null) {
                                initGroupList(clientBean, res);
                            } else if (rspCode == -1) {
                                Toast.makeText(
                                        mContext,
                                        com.renvenix.golo.mobilediag.R.string.technician_client_ask_group_fail_tip_new,
                                        Toast.LENGTH_LONG).show();
                                showGuopSet();
                            } else {
                                Toast.makeText(mContext,
                                        com.renvenix.golo.mobilediag.R.string.technician_client_ask_list_fail_tip,
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    });
        }

        @Override
        public void onAssignTech(int MOVE_GROUP_TYPE, final BundleClientBean targetBean,
                int... group_position) {
            // Unlisted type codes fall through the switch and do nothing.
            switch (MOVE_GROUP_TYPE) {
                case 4097:/* 保养周期设置 */
                    Intent setting = new Intent(getActivity(), MaintenanceCycleActivity.class);
                    setting.putExtra("mine_car_id", targetBean.getMine_car_id());
                    setting.putExtra("serial_no", targetBean.getSerial_no());
                    setting.putExtra("user_id", targetBean.getUser_id());
                    startActivity(setting);
                    break;
                case 4100: // 查看记录本
                    String isEdiet = null;
                    if (targetBean != null) {
                        Intent viewLogIntent = new Intent(mContext, SellerViewLogActivity.class);
                        viewLogIntent.putExtra("mine_car_id", targetBean.getMine_car_id());
                        viewLogIntent.putExtra("serial_no", targetBean.getSerial_no());
                        viewLogIntent.putExtra("seller_user_id", targetBean.getUser_id());
                        viewLogIntent.putExtra("isEdiet", isEdiet);
                        viewLogIntent.putExtra("seller_total_mile", targetBean.getTotal_mile());
                        startActivity(viewLogIntent);
                    }
                    break;
                case 4101: // 展开收起list
                    // This case needs the caller to pass at least one group position; it toggles
                    // that group between expanded and collapsed.
                    if (!target_exlist.isGroupExpanded(group_position[0])) {
                        target_exlist.expandGroup(group_position[0]);
                    } else {
                        target_exlist.collapseGroup(group_position[0]);
                    }
                    break;
            }

        }
    };

    /**
     * 我的客户，修改分组
     * 
     * @param clientBean
     * @param clientGroupBeans
     */
    private void initGroupList(final BundleClientBean clientBean,
            ArrayList<BundleClientGroupBean> clientGroupBeans) {

        // The client bean's id is compared with each group id in GroupAdapter, and the matching
        // row hides its radio button.
        final String curGroupId = clientBean.getId();
        clientdialog = new ClientDialog(mContext, new ClientDialog.DialogListener() {

            @Override
            public void onSumit(int id) {
                if (clientdialog != null)
                    clientdialog.dismiss();
                // The selection is read back from the GroupAdapter that initGroupList put on the
                // dialog's list view. The dialog is already dismissed at this point, so with no
                // selection only the toast appears.
                ListView listView = clientdialog.getListView();
                GroupAdapter adapter = (GroupAdapter) listView.getAdapter();
                BundleClientGroupBean clientGroupBean = adapter.getSelectedGroup();
                if (clientGroupBean != null) {
                    clientInterface.moveGroup(clientGroupBean.getId(), clientBean.getUser_id(),
                            new HttpResponseEntityCallBack<Boolean>() {

                                @Override
                                public void onResponse(int request_id, int back_id, int rspCode,
                                        String msg, Boolean res) {
                                    // On success the whole client list is reloaded so the client
                                    // shows under its new group; otherwise the server's message is
                                    // shown as it is.
                                    if (rspCode == 0 && res) {
                                        setData();
                                    } else {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    }
                                }

                            });
                } else {
                    Toast.makeText(mContext, com.renvenix.golo.mobilediag.R.string.technician_client_move_group_tip,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onCancel() {

            }
        });
        // show() must come first: ClientDialog looks up its views in onCreate, which runs on the
        // first show(), and the setters below use those views.
        clientdialog.show();
        clientdialog.setTitleWrap(com.renvenix.golo.mobilediag.R.string.technician_choose_group);

        GroupAdapter adapter = new GroupAdapter(curGroupId, clientGroupBeans);
        // No item click listener is set, so a group can be picked only through a row's radio
        // button.
        clientdialog.setAdapter(adapter, null);
        clientdialog.setCancelButton(com.renvenix.golo.mobilediag.R.string.btn_cancel);
        // The 0 passed here comes back as the onSumit argument, which this fragment does not use.
        clientdialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
    }

    /**
     * 修改分组适配器
     */
    class GroupAdapter extends BaseAdapter {
        private ArrayList<BundleClientGroupBean> clientGroupBeans;
        private String curGroupId;
        /**
         * Null until a radio button is tapped. Only one group is held at a time, and each tap
         * replaces it.
         */
        private BundleClientGroupBean selectedGroup;

        public GroupAdapter(String curGroupId, ArrayList<BundleClientGroupBean> clientGroupBeans) {
            super();
            this.curGroupId = curGroupId;
            this.clientGroupBeans = clientGroupBeans;
        }

        @Override
        public int getCount() {

            return clientGroupBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return clientGroupBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public BundleClientGroupBean getSelectedGroup() {
            return selectedGroup;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        com.renvenix.golo.mobilediag.R.layout.technician_client_group_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BundleClientGroupBean clientGroupBean = clientGroupBeans.get(position);
            if (clientGroupBean != null) {
                viewHolder.item_name.setText(clientGroupBean.getGroup_name());
                // The row whose id equals curGroupId hides its radio button, so that group cannot
                // be picked.
                if (clientGroupBean.getId().equals(curGroupId)) {
                    viewHolder.checkbtn.setVisibility(View.GONE);
                } else {
                    viewHolder.checkbtn.setVisibility(View.VISIBLE);
                }
                // Set on every bind because rows are recycled; a reused view would otherwise keep
                // the checked state of an earlier row.
                viewHolder.checkbtn.setChecked(selectedGroup != null
                        && clientGroupBean.getId().equals(selectedGroup.getId()) ? true : false);
                viewHolder.checkbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Redrawing all rows clears the check on the previously chosen row, which
                        // gives single-choice behaviour across the list.
                        selectedGroup = clientGroupBean;
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView item_name;

            RadioButton checkbtn;

            public ViewHolder(View item) {
                item_name = (TextView) item.findViewById(com.renvenix.golo.mobilediag.R.id.item_name);
                checkbtn = (RadioButton) item.findViewById(com.renvenix.golo.mobilediag.R.id.selected_checkbtn);
            }

        }

    }

    /**
     * Runs after a successful move: it shows the overlay and fetches the list again.
     */
    public void setData() {
        setLoadingDivProVisible(true, getString(R.string.string_loading));
        getClientList();
    }

    /**
     * Opens group management with action_type "1". The launch goes through the host activity, so
     * the result is delivered to the activity's onActivityResult with FOR_RESULT_CLIENT_GROUP.
     * ClientActivity also calls this from its right-hand button.
     */
    public void showGuopSet() {
        Intent groupIntent = new Intent(getActivity(), SellerGroupManegeActivity.class);
        groupIntent.putExtra("action_type", "1");
        getActivity().startActivityForResult(groupIntent, ClientActivity.FOR_RESULT_CLIENT_GROUP);
    }

    @Override
    public void onClickRefresh() {// 点击刷新
        // Handler for the tap-to-refresh prompt set up in the empty-data branch; it repeats the
        // same full load.
        setLoadingProVisible(true, mContext.getString(R.string.string_loading));
        getClientList();
    }

}
