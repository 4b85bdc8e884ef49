/*
 * Emergency settings screen for one car, keyed by the mine_car_id and serial_no extras that are
 * passed on to the server calls and child screens. It holds a nearby-friend switch, read from the
 * server once in initview and written on each tap, with ischeck as the last confirmed state. It
 * also holds an emergency contact list, reloaded on every onResume so that adds and edits made in
 * VehicleAddEmergencyContactActivity show on return. Two rows open the group and car-friend
 * screens. setListViewHeigh sizes or hides the contact list whenever contactList changes, and the
 * inner ContactAdapter reads contactList directly.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.EmergencyContactEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.AlertDialogView;

import java.util.List;

public class VehicleEmergencySetActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout layGroup,layFriend;
    private ListView mContactListView;
    private ContactAdapter contactAdapter;
    private CheckBox setCheckBox;
    /**
     * Starts off and is set from the server reply in initview and after each accepted change. When
     * a change request fails, the box is reset to this value.
     */
    private boolean ischeck=false;//默认关
    private CarArchivesInterface carArchivesInterface;
    /**
     * Null until the first non-empty contact load, then replaced by the server's list object; only
     * deletion changes it in place. ContactAdapter and setListViewHeigh both treat null like an
     * empty list.
     */
    private List<EmergencyContactEntity> contactList;
    private TextView mContactTitle;
    private LinearLayout mContactLayout;
    private Button mSocketButton;
    private String mine_car_id, serial_no;
    private boolean isRote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carArchivesInterface = new CarArchivesInterface(this);
        if(getIntent().hasExtra("mine_car_id")){
            mine_car_id=getIntent().getStringExtra("mine_car_id");
        }
        if(getIntent().hasExtra("serial_no")){
            serial_no=getIntent().getStringExtra("serial_no");
        }
        initView(R.string.vehicle_emergency,R.layout.vehicle_emergency_set,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
        initview();
    }
    private void initview(){
        layGroup=(RelativeLayout)findViewById(R.id.layout_car_group);
        layGroup.setOnClickListener(this);
        layFriend=(RelativeLayout)findViewById(R.id.layout_my_friend);
        layFriend.setOnClickListener(this);
        mContactListView = (ListView) findViewById(R.id.listview_phone);
        contactAdapter = new ContactAdapter();
        mContactListView.setAdapter(contactAdapter);

        setCheckBox=(CheckBox)findViewById(R.id.receive_share_cb);
        mSocketButton = (Button) findViewById(R.id.cali_socket);
        // Shows the default off state until the server reply below arrives.
        setCheckBox.setChecked(ischeck);
        mContactTitle = (TextView) findViewById(R.id.emergency_contact_title);
        mContactLayout = (LinearLayout) findViewById(R.id.contact);
        /**附近好友*/
        setCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when the click arrives, so its new state is the
                // requested value: checked sends "1" and unchecked sends "0".
                final int notify ;
                if (((CheckBox) v).isChecked()) {
                    notify = 1;
                } else {
                    notify = 0;
                }
                final int i=notify;
                carArchivesInterface.SetEmergencyNearbyFriendSet(mine_car_id, serial_no, notify + "", new HttpResponseCallBack() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                        if(!isFinishing()) {
                            if (code == 0) {
                                // Only a code 0 reply moves ischeck to the requested value, and
                                // the box is then set to match it.
                                ischeck = i == 1;
                                if (i == 0)
                                    setCheckBox.setChecked(false);
                                else
                                    setCheckBox.setChecked(true);
                                Toast.makeText(VehicleEmergencySetActivity.this, R.string.change_success, Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other code rolls the box back to the last confirmed value.
                                // For example, if ischeck is false and the user ticks the box, the
                                // failed reply unticks it.
                                setCheckBox.setChecked(ischeck);
                                Toast.makeText(VehicleEmergencySetActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });

        // Reads the current setting once: a result of "1" means on, and any other result or any
        // error code means off.
        carArchivesInterface.GetEmergencyNearbyFriendSet(mine_car_id, new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                if(!isFinishing()) {
                    if (code == 0) {
                        if ("1".equals(result)) {
                            ischeck = true;
                        }else{
                            ischeck = false;
                        }
                    } else {
                        ischeck = false;
                    }
                }
                // Runs even when the activity is finishing, so every reply sets the box from
                // ischeck; in that case ischeck keeps its earlier value.
                setCheckBox.setChecked(ischeck);
            }

        });

        // Long-press dialog: item 0 opens the contact editor with the entity, and item 1 deletes
        // the contact. myposition is used again when the delete reply arrives.
        mContactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int myposition, long id) {
                final EmergencyContactEntity entity = contactList.get(myposition);
                final AlertDialogView.Builder builder = new AlertDialogView.Builder(VehicleEmergencySetActivity.this);
                builder.setTitle(entity.getPerson_name());
                builder.setContent(new String[]{
                        getResources().getString(R.string.event_modify),
                        getResources().getString(com.renvenix.golo3.business.R.string.deleteF)});
                builder.setOnItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                        builder.dismissDialog();
                        switch (p) {
                            case 0:
                                // No change is applied here; onResume reloads the list when this
                                // screen is back in front.
                                Intent intent = new Intent(VehicleEmergencySetActivity.this, VehicleAddEmergencyContactActivity.class);
                                intent.putExtra("mine_car_id", mine_car_id);
                                intent.putExtra("serial_no", serial_no);
                                intent.putExtra("contactentity", entity);
                                startActivity(intent);
                                break;
                            case 1:
                                // Deletes by the contact's server id. The local row is removed at
                                // myposition only after code 0.
                                carArchivesInterface.DeleteEmergencyContact(mine_car_id, contactList.get(myposition).getId(), new HttpResponseCallBack() {
                                    @Override
                                    public void onResponse(int stateCode, int cmdCode, int code, String msg) {
                                        if(!isFinishing()) {
                                            if (code == 0) {
                                                contactList.remove(myposition);
                                                // Resizing before notifyDataSetChanged lets the list
                                                // shrink to 50dp, or hide, when one or no contacts
                                                // remain.
                                                setListViewHeigh();
                                                contactAdapter.notifyDataSetChanged();
                                                Toast.makeText(VehicleEmergencySetActivity.this, R.string.privacy_del_successful, Toast.LENGTH_SHORT).show();
                                            } else
                                                Toast.makeText(VehicleEmergencySetActivity.this, R.string.privacy_del_failure, Toast.LENGTH_SHORT).show();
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
        // contactList is still null here, so this call hides the list and its layout until the
        // first load in onResume fills them.
        setListViewHeigh();
    }
    /**
     * Sets the list height from the contact count instead of wrapping content. A null or empty
     * list hides both the list and the contact layout, one contact gives 50dp, and two or more
     * give 100dp.
     */
    private void setListViewHeigh(){
        if(contactList==null){
            mContactListView.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
        }else if(contactList.size()==0){
            mContactListView.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
        }else if(contactList.size()==1){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(50));
            mContactListView.setVisibility(View.VISIBLE);
            mContactListView.setLayoutParams(params);
            mContactLayout.setVisibility(View.VISIBLE);
        }else{
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.dip2px(100));
            mContactListView.setVisibility(View.VISIBLE);
            mContactListView.setLayoutParams(params);
            mContactLayout.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches all contacts for the car with the four optional filters left null, and shows the
     * loading view while waiting.
     */
    private void GetEmergencyContact() {
        setLoadViewVisibleOrGone(true,com.renvenix.golo3.map.R.string.string_loading);
        carArchivesInterface.GetEmergencyContact(mine_car_id, null, null, null, null, new HttpResponseEntityCallBack<List<EmergencyContactEntity>>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<EmergencyContactEntity> result) {
                if(!isFinishing()) {
                    setLoadViewVisibleOrGone(false);
                    if (code == 0) {
                        // Only a non-empty reply replaces the list: the old list is cleared,
                        // contactList then points to the reply, and the adapter and height are
                        // refreshed.
                        if (result != null && result.size() > 0) {
                            if (contactList != null && contactList.size() > 0)
                                contactList.clear();
                            mContactListView.setVisibility(View.VISIBLE);
                            contactList = result;
                            contactAdapter.notifyDataSetChanged();
                            setListViewHeigh();
                        } else {
                            // An empty reply hides only the list view; contactList and
                            // mContactLayout are left as they were.
                            mContactListView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from the add
        // or edit screen shows the server's current contacts.
        GetEmergencyContact();
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Opens the add-contact screen without a contactentity extra, unlike the edit path in the
        // long-press dialog.
        Intent intent = new Intent(VehicleEmergencySetActivity.this, VehicleAddEmergencyContactActivity.class);
        intent.putExtra("mine_car_id", mine_car_id);
        intent.putExtra("serial_no", serial_no);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. Clicks on the two rows then open their screens with the car
        // id and serial number, and other views fall through to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_car_group:
                Intent remindgroup = new Intent(VehicleEmergencySetActivity.this, VehicleEmergencyGroupActivity.class);
                remindgroup.putExtra("mine_car_id",mine_car_id);
                remindgroup.putExtra("serial_no",serial_no);
                startActivity(remindgroup);
                break;
            case R.id.layout_my_friend:
                Intent remindfriends = new Intent(VehicleEmergencySetActivity.this, VehicleEmergencyCarFriendsActivity.class);
                remindfriends.putExtra("mine_car_id", mine_car_id);
                remindfriends.putExtra("serial_no", serial_no);
                startActivity(remindfriends);
                break;
            default:
                break;
        }
    }
    /**
     * Reads the activity's contactList field at call time, so when GetEmergencyContact replaces
     * that field only notifyDataSetChanged is needed.
     */
    class ContactAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        public ContactAdapter() {
            mLayoutInflater = LayoutInflater.from(VehicleEmergencySetActivity.this);
        }
        @Override
        public int getCount() {
            // Returns 0 for a null list, so the ListView can be bound before any load.
            return contactList == null || contactList.isEmpty() ? 0 : contactList.size();
        }
        @Override
        public Object getItem(int position) {
            return contactList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactAdapter.ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and caches its two TextViews in
            // a ViewHolder tag that recycled rows reuse.
            if (convertView == null) {
                holder = new ContactAdapter.ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.emergency_contact_item, null);
                holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
                holder.contactPhone = (TextView) convertView.findViewById(R.id.contact_phone);
                convertView.setTag(holder);
            } else {
                holder = (ContactAdapter.ViewHolder) convertView.getTag();
            }
            final EmergencyContactEntity entity = contactList.get(position);
            // Name and phone are set when not empty, and cleared otherwise.
            if (!CommonUtils.isEmpty(entity.getPerson_name()))
                holder.contactName.setText(entity.getPerson_name());
            else
                holder.contactName.setText("");
            if (!CommonUtils.isEmpty(entity.getTel()))
                holder.contactPhone.setText(entity.getTel());
            else
                holder.contactPhone.setText("");
            return convertView;
        }
        class ViewHolder {
            TextView contactName;
            TextView contactPhone;
        }
    }
}
