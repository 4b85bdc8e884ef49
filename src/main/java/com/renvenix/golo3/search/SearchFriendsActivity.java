/*
 * Entry screen for contact search. The SEARCH_TO_SEARCH_KEY extra picks the title and the
 * search-condition logic, and typing searches the local contact database live. When
 * SEARCH_CONTACT_ID_BACK is present, the screen works in pick mode: choosing a contact here or in
 * the result screen returns its id and display name to the caller instead of opening a chat.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.search.FriendSearchConditionLogic;
import com.renvenix.golo3.business.search.InspectionReportSearchConditionLogic;
import com.renvenix.golo3.business.search.TechSearchConditionLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ContactDao;
import com.renvenix.golo3.friends.adapter.ContactEntityAdapter;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class SearchFriendsActivity extends SearchBaseActivity {
    /** 单个搜索到得联系人 **/
    private List<ContactEntity> contactList;
    private ContactEntityAdapter contactAdapter;
    private String search_type;

    private String search_back_id;
    /**
     * Request code used only when result screens are opened in pick mode.
     */
    private static final int SEARCH_FRIEND_BACK = 0x190;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // String.valueOf turns a missing extra into "null", which falls through to the default
        // friend search.
        search_type = String.valueOf(getIntent().getStringExtra(
                "SEARCH_TO_SEARCH_KEY"));
        search_back_id = getIntent().getStringExtra(
                "SEARCH_CONTACT_ID_BACK");
        if ("SEARCH_TECH_KEY".equals(search_type)) {
            initSearchView(R.string.search_technicians,
                    R.string.search_car_friend_condition,
                    Singlton.getInstance(TechSearchConditionLogic.class));
        } else if ("SEARCH_REPORT_KEY".equals(search_type)) {
            initSearchView(
                    com.renvenix.golo3.map.R.string.search,
                    R.string.search_car_friend_condition,
                    Singlton.getInstance(
                            InspectionReportSearchConditionLogic.class));
            // Report search hides searchLayout, so only the report search controls remain.
            searchLayout.setVisibility(View.GONE);
        } else {
            initSearchView(R.string.search_car_friends,
                    R.string.search_car_friend_condition,
                    Singlton.getInstance(FriendSearchConditionLogic.class));
        }
        InputFilter[] ift = new InputFilter[1];
        // Input is capped at 25 characters.
        ift[0] = new InputFilter.LengthFilter(25);
        search_input_text.setFilters(ift);
        contactAdapter = new ContactEntityAdapter(context);
    }

    @Override
    protected void searchNameOnTextChange(CharSequence s, int start,
            int before, int count) {
        String key = search_input_text.getText().toString().trim();
        // Keys with special characters and logged-out users leave the current list unchanged.
        if (StringUtils.hasSpecialCharacter(key)) {
            return;
        }
        UserInfoManager userInfoManager = Singlton
                .getInstance(UserInfoManager.class);
        if (!userInfoManager.checkIsLogin()) {
            return;
        }
        if (!"".equals(key)) {
            ContactDao contactDao = DaoMaster.getInstance().getSession()
                    .getContactDao();
            contactList = contactDao.SearchContactListByName(key);
            // The list is only made visible when there are matches, but the adapter gets the new
            // data either way, including null.
            if (contactList != null && contactList.size() > 0) {
                friend_kj_listview.setVisibility(View.VISIBLE);
            }
            contactAdapter.setData(contactList);
            contactAdapter.setTitleVisible(false);
            friend_kj_listview.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
        } else {
            friend_kj_listview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        // The list rows are shifted by one, so adapter index = position - 1. For example, position
        // 3 maps to contact 2, and position 0 is ignored.
        if (position - 1 >= 0) {
            ContactEntity entity = contactAdapter.getItem(position - 1);
            if (entity != null) {
                if (search_back_id == null) {
                    Intent intent = new Intent(context, MessageActivity.class);
                    intent.putExtra("Roles", entity.getRoles());
                    ChatRoom room = new ChatRoom(entity.getContactId(),
                            entity.getRename() == null ? entity.getNick_name()
                                    : entity.getRename(),
                            MessageParameters.Type.single);
                    intent.putExtra("ChatRoom", room);
                    showActivity(context, intent);
                }else{
                    Intent intent_back = new Intent();
                    intent_back.putExtra("GROUP_CREATE_INVITE_IDS",
                            entity.getContactId());
                    intent_back.putExtra("GROUP_CREATE_INVITE_NAMES",
                            entity.getRename() == null ? entity.getNick_name()
                                    : entity.getRename());
                    this.setResult(RESULT_OK, intent_back);
                    GoloActivityManager.create().finishActivity();
                }
            }
        }
    }

    @Override
    protected void searchNameAction(String searchName) {
        Intent intent = new Intent(this, SearchFriendsResultActivity.class);
        intent.putExtra("search_name", searchName);
        intent.putExtra("SEARCH_TO_SEARCH_KEY", search_type);
        // In pick mode the result screen is started for a result, so its choice can be passed back
        // through onActivityResult.
        if (search_back_id != null) {
            intent.putExtra("SEARCH_CONTACT_ID_BACK",
                    "SEARCH_CONTACT_ID_BACK");
            startActivityForResult(intent, SEARCH_FRIEND_BACK);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void advancedSearchAction(String searchFilter, String searchLable) {
        Intent intent2 = new Intent(this, SearchFriendsResultActivity.class);
        intent2.putExtra("search_lable", searchLable);
        intent2.putExtra("SEARCH_TO_SEARCH_KEY", search_type);
        intent2.putExtra("search_filter", searchFilter);
        if (search_back_id != null) {
            intent2.putExtra("SEARCH_CONTACT_ID_BACK",
                    "SEARCH_CONTACT_ID_BACK");
            startActivityForResult(intent2, SEARCH_FRIEND_BACK);
        } else {
            startActivity(intent2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEARCH_FRIEND_BACK:
                    // The id and name from the result screen are passed through unchanged, and
                    // this screen closes, so the caller gets the choice directly.
                    Intent intent_back = new Intent();
                    intent_back.putExtra("GROUP_CREATE_INVITE_IDS",
                            data.getStringExtra("GROUP_CREATE_INVITE_IDS"));
                    intent_back.putExtra("GROUP_CREATE_INVITE_NAMES",
                            data.getStringExtra("GROUP_CREATE_INVITE_NAMES"));
                    this.setResult(RESULT_OK, intent_back);
                    GoloActivityManager.create().finishActivity();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
