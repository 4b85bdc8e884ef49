/*
 * Builds a contact picker screen. onCreate reads any supplied contact list, init wires up the list
 * view, alphabet index, title and bottom menu, and initPhoneList starts an asynchronous contact
 * load only when no contacts were supplied. The inner adapter draws rows with letter headers and
 * keeps the shared resultList in step with checkbox taps, capping it at 99 entries. bottomClick
 * then returns the selection, hands it to a phone message screen with text built from the "url"
 * extra, or shows a toast when nothing is ticked.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.PhoneManager;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick phone contacts. The list comes from the "FRIENDS_MOBILE_INVITE_SELECT" extra,
 * or is loaded through PhoneManager when that extra is missing or empty. A non-empty selection is
 * returned with result code 200 unless the red-packet flag is set.
 */
public class MobileSelectActivity extends BaseActivity {


    /**
     * When the "flag" extra equals this value, the position-2 bottom button starts a message
     * screen instead of returning a result.
     */
    public static final int RED_PACKAGE = 17;
    private KJListView listView;
    private MobileSelectAdapter adapter;
    private List<MobileEntity> inviteList;

    private TextView friends_add_friend;
    private ImageView friends_search_button;
    private ListIndex index;
    private View titleView;
    private View select_layout;
    private TextView indexView;
    /**
     * Holds the ticked contacts and is shared by the adapter, setSelectNumber and bottomClick.
     * Each adapter constructor replaces it with a new empty list, so it is null only before the
     * adapter is built.
     */
    private List<MobileEntity> resultList;

    PhoneManager phoneManager;
    /**
     * Read only in the red-packet branch of bottomClick, where element 1 is joined in front of
     * element 0.
     */
    private ArrayList<String> url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            // The cast is unchecked; a value under this key that is not a List throws
            // ClassCastException here.
            inviteList = (List<MobileEntity>) getIntent().getExtras().get("FRIENDS_MOBILE_INVITE_SELECT");
        }
        // init must run before initPhoneList, because the load callback calls adapter.setData and
        // would fail on a null adapter.
        init();
        initPhoneList();

    }

    private void initPhoneList() {
        // When a non-empty list was supplied, nothing is loaded and phoneManager stays null, so
        // onDestroy has nothing to cancel.
        if (inviteList == null || inviteList.size() < 1) {
            setLoadViewVisibleOrGone(true);
            phoneManager = new PhoneManager(this);
            phoneManager.getPhoneList(new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    setLoadViewVisibleOrGone(false);
                    // The result replaces inviteList so the index listener searches the loaded
                    // data. A null result makes getCount return 0 and shows the no-data view.
                    inviteList = (List<MobileEntity>) event.getResult();
                    adapter.setData(inviteList);
                    adapter.notifyDataSetChanged();
                    if (inviteList == null || inviteList.size() == 0) {
                        showNodataView(null, R.string.load_data_null, R.string.cargroup_infomation_click_refresh);
                    } else {
                        goneNoDataView();
                    }
                }
            });
        }
    }

    /**
     * Taken from the "flag" extra with a default of 0, and compared only against RED_PACKAGE.
     */
    int flag;

    private void init() {
        url = getIntent().getStringArrayListExtra("url");
        flag = getIntent().getIntExtra("flag", 0);
        select_layout = inflater.inflate(R.layout.friends_friends_layout, null);
        listView = (KJListView) select_layout.findViewById(R.id.friends_kj_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        index = (ListIndex) select_layout.findViewById(R.id.friends_index);
        index.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String index) {
                // Scans linearly for the first contact whose key matches the touched letter and
                // selects list position i + 1. For example, if "B" first appears at data index 3,
                // position 4 is selected. With no match the scroll position is left unchanged.
                if (inviteList != null) {
                    for (int i = 0; i < inviteList.size(); i++) {
                        if (index != null && index.equals(inviteList.get(i).getKey())) {
                            listView.setSelection(i + 1);
                            return;
                        }
                    }
                }
            }
        });
        titleView = inflater.inflate(R.layout.friends_main_title, null);
        friends_add_friend = (TextView) titleView.findViewById(R.id.friends_add_friend);
        friends_add_friend.setVisibility(View.GONE);
        friends_search_button = (ImageView) titleView.findViewById(R.id.friends_search_button);
        friends_search_button.setOnClickListener(this);
        // inviteList may still be null here. The adapter then reports 0 rows until the loaded list
        // arrives through setData.
        adapter = new MobileSelectAdapter(context, inviteList);
        listView.setAdapter(adapter);

        initView(R.string.friends_select_mobile, select_layout);
        addBottomMenuWithStr(R.array.mobile_select_bottom_text);

        // Bottom menu item 1 serves as the selection counter, and the call below starts it at 0.
        indexView = getIndexBottomMenu(1);
        setSelectNumber();
    }

    @Override
    protected void bottomClick(int position) {
        Intent intetn;
        switch (position) {
            case 0:
                GoloActivityManager.create().finishActivity(this);
                break;
            case 2:
                // Position 0 closes the screen and position 2 acts on the selection. Any other
                // position, including the counter at 1, does nothing.
                if (flag != RED_PACKAGE && resultList != null && resultList.size() > 0) {
                    intetn = new Intent();
                    intetn.putExtra("FRIENDS_MOBILE_INVITE_RESULT", (Serializable) resultList);
                    setResult(200, intetn);
                    GoloActivityManager.create().finishActivity(this);
                } else if (flag == RED_PACKAGE && resultList != null && resultList.size() > 0) {
                    // In the red-packet case the screen stays open after the message screen
                    // starts. With a url list of ["a", "b"], the text passed is "ba".
                    GoloIntentManager.startPhoneMessege(context,resultList, url.get(1)+url.get(0));
                } else {
                    Toast.makeText(context, getResources().getString(R.string.friends_select_no_number), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Writes the current selection size into the counter, showing 0 when resultList has not been
     * created yet.
     */
    private void setSelectNumber() {
        if (indexView != null) {
            if (resultList != null) {
                indexView.setText(String.format(getString(R.string.friends_select_number), resultList.size()));
            } else {
                indexView.setText(String.format(getString(R.string.friends_select_number), 0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.title_left_layout:
                GoloActivityManager.create().finishActivity(this);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneManager != null) {
            // phoneManager is non-null only when initPhoneList started a load, and that loader is
            // cancelled here.
            phoneManager.cancelThread();
        }
    }

    /**
     * Binds contacts to checkbox rows and updates the activity's resultList directly from checkbox
     * clicks.
     */
    class MobileSelectAdapter extends BaseAdapter {
        private Context context;
        private List<MobileEntity> data;

        public MobileSelectAdapter(Context context) {
            this.context = context;
            resultList = new ArrayList<MobileEntity>();
        }

        public MobileSelectAdapter(Context context, List<MobileEntity> data) {
            this.context = context;
            this.data = data;
            resultList = new ArrayList<MobileEntity>();
        }


        public void setData(List<MobileEntity> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public MobileEntity getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.friends_mobile_item, null);
                holder.item_title = (RelativeLayout) convertView.findViewById(R.id.mobile_item_title);
                holder.sort_key = (TextView) convertView.findViewById(R.id.mobile_sort_key);
                holder.name = (TextView) convertView.findViewById(R.id.mobile_item_name);
                holder.number = (TextView) convertView.findViewById(R.id.mobile_item_number);
                holder.add = (Button) convertView.findViewById(R.id.mobile_friends_add);
                holder.box = (CheckBox) convertView.findViewById(R.id.mobile_friends_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MobileEntity entity = getItem(position);
            if (entity != null) {
                // A letter header appears on the first row and wherever a row's key differs from
                // the row above. Keys A, A, B therefore give headers on rows 0 and 2, and each
                // letter gets a single header only if the data is sorted by key.
                if (position == 0) {
                    holder.item_title.setVisibility(View.VISIBLE);
                    holder.sort_key.setText(entity.getKey());
                } else if (entity.getKey().equals(getItem(position - 1).getKey())) {
                    holder.item_title.setVisibility(View.GONE);
                } else {
                    holder.item_title.setVisibility(View.VISIBLE);
                    holder.sort_key.setText(entity.getKey());
                }

                String nick_name = entity.getNick_name();
                String mobile = entity.getMobile();

                // A contact without a nickname shows its number in both the name and number
                // fields.
                if (CommonUtils.isEmpty(nick_name)) {
                    holder.name.setText(mobile);
                } else {
                    holder.name.setText(nick_name);
                }

                holder.number.setText(mobile);
            }
            // The add button is always hidden and the checkbox always shown, so a recycled row
            // never keeps the other layout.
            holder.add.setVisibility(View.GONE);
            holder.box.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind and captures this position's entity, so a
            // recycled checkbox acts on the contact it now shows.
            holder.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck = ((CheckBox) v).isChecked();
                    entity.setIs_check(isCheck);
                    if (isCheck) {
                        // At 99 selected, a further tick is reverted on both the checkbox and the
                        // entity. The contains check keeps an entity from being added twice.
                        if (resultList.size() >= 99) {
                            // selection limit reached: undo this check
                            ((CheckBox) v).setChecked(false);
                            entity.setIs_check(false);
                            Toast.makeText(context, getResources().getString(R.string.friends_select_total_number), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!resultList.contains(entity)) resultList.add(entity);
                        }
                    } else {
                        // Unticking removes the entity, and removing one that is absent changes
                        // nothing.
                        resultList.remove(entity);
                    }
                    setSelectNumber();
                }
            });
            // Is_check is a boxed Boolean, so null is treated as unchecked. setChecked does not
            // fire the click listener, so restoring state here leaves resultList as it is.
            if (entity.getIs_check() == null) {
                holder.box.setChecked(false);
            } else {
                holder.box.setChecked(entity.getIs_check());
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the view tag, so recycled rows skip the findViewById
         * calls.
         */
        private class ViewHolder {
            public RelativeLayout item_title;
            public TextView sort_key;
            public TextView name;
            public TextView number;
            public Button add;
            public CheckBox box;
        }
    }
}
