/*
 * Shows and edits the chat groups that get a car's emergency alerts, which the server keeps as one
 * comma-separated id string per car. initview binds the list and calls getGrouplist.
 * AnalyticalGroupList then splits the reply into groups found in the local group table, which are
 * shown, and ids with no local row, which go to hiddenIds. Every change resends the whole id
 * string: a deletion builds it with getids(deleteid), and a group picked in MyCarGroupActivity
 * comes back through onActivityResult and goes out via SetEmergencyGroupSetting. The shown list
 * changes only after the server answers with code 0.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.ArrayList;
import java.util.List;

public class VehicleEmergencyGroupActivity extends BaseActivity {
    /**紧急求救组*/
    private static final int SELECT_GROUP=1;
    /**
     * Groups shown in the list: server order on load, with added groups at the end. The same list
     * object is handed to MyGroupAdapter, and each change here is followed by
     * notifyDataSetChanged. Its ids plus hiddenIds make up the string sent on every update.
     */
    private List<GroupEntity> groupList=new ArrayList<GroupEntity>();
    /** Server ids with no local group row; not shown, but kept in every whole-list update. */
    private List<String> hiddenIds=new ArrayList<String>();
    private MyGroupAdapter myGroupAdapter;
    private ListView mListView;
    private String mine_car_id, serial_no;
    private CarArchivesInterface carArchivesInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carArchivesInterface = new CarArchivesInterface(this);
        // Both extras are optional; when one is absent its field stays null and is passed to the
        // server calls as it is.
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("serial_no")) {
            serial_no = getIntent().getStringExtra("serial_no");
        }
        // Sets the title, the layout and a single add icon for the title bar; rightClick below
        // opens the group picker.
        initView(R.string.discover_car_group_title, R.layout.my_cargroup_layout, new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
        initview();
    }
    private void initview() {
        mListView=(ListView)findViewById(R.id.mygroup_list);
        myGroupAdapter=new MyGroupAdapter(context, groupList);
        mListView.setAdapter(myGroupAdapter);
        // A long press offers a one-item dialog whose item 0 deletes the pressed group. position
        // and entity are captured here and used again when the server reply arrives.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final GroupEntity entity = groupList.get(position);
                final AlertDialogView.Builder builder = new AlertDialogView.Builder(VehicleEmergencyGroupActivity.this);
                builder.setTitle(entity.getGroup_name());
                builder.setContent(new String[]{getResources().getString(com.renvenix.golo3.business.R.string.deleteF)});
                builder.setOnItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                        builder.dismissDialog();
                        switch (p) {
                            case 0:
                                setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_sending);
                                // Sends the full remaining set rather than a removal. For example,
                                // with A,B,C shown and X hidden, deleting B sends "A,C,X".
                                // groupList stays unchanged until the reply confirms.
                                carArchivesInterface.SetEmergencyGroupSetting(mine_car_id, serial_no, getids(entity.getGroup_id()), new HttpResponseCallBack() {

                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                        if(!isFinishing()){
                                            setLoadViewVisibleOrGone(false);
                                            if (code == 0) {
                                                // Removes by the index captured at long-press time;
                                                // the server already holds the list without this
                                                // group.
                                                groupList.remove(position);
                                                myGroupAdapter.notifyDataSetChanged();
                                                Toast.makeText(VehicleEmergencyGroupActivity.this, R.string.privacy_del_successful, Toast.LENGTH_SHORT).show();
                                                // Once the last shown group is gone, the empty view
                                                // offers the picker. Unlike the automatic launch in
                                                // AnalyticalGroupList, this Intent carries no
                                                // isFinsh extra.
                                                if(groupList==null||groupList.size()<=0){
                                                    showNodataView(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent grouo=new Intent(VehicleEmergencyGroupActivity.this,
                                                                    MyCarGroupActivity.class);
                                                            grouo.putExtra("flag", 68);
                                                            startActivityForResult(grouo, SELECT_GROUP);
                                                        }
                                                    }, R.string.car_no_date, R.string.add_efence_now);
                                                }
                                            } else
                                                Toast.makeText(VehicleEmergencyGroupActivity.this, R.string.privacy_del_failure, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
                builder.create().show();
                return false;
            }
        });
        // Loads the saved ids once, after the adapter is in place, so the reply can fill groupList
        // and refresh the view.
        getGrouplist();
    }

    private void getGrouplist(){
        setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_loading);
        // Any non-zero code shows a toast and leaves the list empty; a reply that arrives while
        // the activity is finishing is ignored.
        carArchivesInterface.GetEmergencyGroupSetting(mine_car_id,new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                if(!isFinishing()) {
                    setLoadViewVisibleOrGone(false);
                    if (code == 0) {
                        //求助组id以逗号分隔
                        AnalyticalGroupList(result);
                    } else {
                        Toast.makeText(VehicleEmergencyGroupActivity.this, R.string.busi_order_detail_get_data_err, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }
    /**
     * Appends to groupList without clearing it, so it depends on being called only from the single
     * load in initview. Each non-empty id is looked up in the local group table. For example,
     * "7,,9" yields ids 7 and 9 with the empty piece skipped, and an id with no local row goes to
     * hiddenIds instead of the list.
     */
    private void AnalyticalGroupList(String resultStr){
        if(!CommonUtils.isEmpty(resultStr)) {
            String[] groupArray = resultStr.split(",");
            if(groupArray!=null) {
                for (int i = 0; i < groupArray.length; i++) {
                    if (!CommonUtils.isEmpty(groupArray[i])) {
                        GroupEntity groupEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupArray[i]);
                        if (groupEntity != null)
                            groupList.add(groupEntity);
                        else
                            hiddenIds.add(groupArray[i]);
                    }
                }
                myGroupAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty or missing setting sends the user straight to the picker with isFinsh set.
            // If the picker returns RESULT_OK without a groupEntity extra, onActivityResult
            // finishes this screen.
            Intent grouo = new Intent(VehicleEmergencyGroupActivity.this, MyCarGroupActivity.class);
            grouo.putExtra("flag", 68);
            grouo.putExtra("isFinsh", true);
            startActivityForResult(grouo, SELECT_GROUP);
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Opens the group picker with flag 68; the picked group comes back in onActivityResult
        // under request SELECT_GROUP.
        Intent grouo=new Intent(VehicleEmergencyGroupActivity.this, MyCarGroupActivity.class);
        grouo.putExtra("flag", 68);
        startActivityForResult(grouo, SELECT_GROUP);
    }

    /**
     * Builds the id string for a deletion: every shown id except deleteid, joined by commas with
     * the trailing comma cut, then the hidden ids appended. With A,B shown, deleting A gives "B";
     * with only A shown and no hidden ids it gives an empty string.
     */
    private String getids(String deleteid){
        String ids = "";
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                if(!groupList.get(i).getGroup_id().equals(deleteid))
                 ids += groupList.get(i).getGroup_id() + ",";
            }
            if (!CommonUtils.isEmpty(ids) && ids.length() > 0)
                ids = ids.substring(0, ids.length() - 1);
        }
        return appendHiddenIds(ids);
    }

    /**
     * Adds each hidden id with a comma, starting without one when ids is empty. For example, ""
     * with hidden X,Y gives "X,Y", and "A" gives "A,X,Y".
     */
    private String appendHiddenIds(String ids){
        for (String id : hiddenIds) {
            ids = CommonUtils.isEmpty(ids) ? id : ids + "," + id;
        }
        return ids;
    }

    /**
     * Same as getids(deleteid) but keeps every shown id; used to build the string for an addition.
     */
    private String getids(){
        String ids = "";
        if (groupList != null && groupList.size() > 0) {
            for (int i = 0; i < groupList.size(); i++) {
                ids += groupList.get(i).getGroup_id() + ",";
            }
            if (!CommonUtils.isEmpty(ids) && ids.length() > 0)
                ids = ids.substring(0, ids.length() - 1);
        }
        return appendHiddenIds(ids);
    }

    /**
     * Sends groupids as the complete new setting and appends groupEntity to the shown list only on
     * code 0; on failure the list stays as it was.
     */
    private void SetEmergencyGroupSetting(String groupids, final GroupEntity groupEntity){
        setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_sending);
        carArchivesInterface.SetEmergencyGroupSetting(mine_car_id, serial_no, groupids, new HttpResponseCallBack() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                if(!isFinishing()) {
                    setLoadViewVisibleOrGone(false);
                    if (code == 0) {
                        groupList.add(groupEntity);
                        myGroupAdapter.notifyDataSetChanged();
                        Toast.makeText(VehicleEmergencyGroupActivity.this, R.string.add_successful, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(VehicleEmergencyGroupActivity.this, R.string.add_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Request 1 equals SELECT_GROUP, which all three picker
        // launches use.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data.hasExtra("groupEntity")) {
                        GroupEntity groupEntity = (GroupEntity) data.getSerializableExtra("groupEntity");
                        if (groupEntity != null) {
                            // index counts shown groups that have the picked id; any match means
                            // the group is already set, so nothing is sent.
                            int index = 0;
                            if(groupList!=null&&groupList.size()>0){
                                for(int i=0;i<groupList.size();i++){
                                    if(groupList.get(i).getGroup_id().equals(groupEntity.getGroup_id()))
                                        index++;
                                }
                                if(index<=0) {
                                    // groupList is non-empty here, so getids() is non-empty and
                                    // the added comma is never leading. For example, A shown with
                                    // X hidden plus picked B sends "A,X,B".
                                    String ids = getids()+","+groupEntity.getGroup_id();
                                    SetEmergencyGroupSetting(ids, groupEntity);
                                }
                            } else {
                                // With no shown groups, the picked id joins any unshown ids, which
                                // avoids a leading comma.
                                String ids = getids();
                                SetEmergencyGroupSetting(CommonUtils.isEmpty(ids) ? groupEntity.getGroup_id() : ids + "," + groupEntity.getGroup_id(), groupEntity);
                            }
                        }
                    } else {
                        // A RESULT_OK reply without a groupEntity extra closes this screen through
                        // GoloActivityManager.
                        GoloActivityManager.create().finishActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the object returned by the adapter's getFianl.
        myGroupAdapter.getFianl().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myGroupAdapter.getFianl().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's onDestory runs after the base class has done its own teardown.
        myGroupAdapter.onDestory();
    }
}
