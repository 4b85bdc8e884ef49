/*
 * Lets the user pick friends from the locally stored contact list, with a side letter index for
 * jumping through it. onCreate reads the intent extras and registers with FriendsManager before
 * initData requests local friends. The reply arrives in onMessageReceive, which pre-checks
 * contacts from check_ids, drops those in remove_ids, and hands the list to the adapter. The
 * confirm action reads the adapter's checked contacts and either returns their ids as the activity
 * result or starts a red packet transfer to them.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.friends.logic.FriendsManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.adapter.ChooseFriendsAdapter;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.setting.activity.RedTransferAccountsRealActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.ListIndex;
import com.renvenix.golo3.widget.KJListView;

import java.util.List;

/**
 * [好友选择界面]
 */
public class ChooseFriendsActivity extends BaseActivity implements PropertyListener {

    private ChooseFriendsAdapter adapter;
    private KJListView friendsView;
    private ListIndex listIndex;
    private List<ContactEntity> friendsList;
    private View friends_nodata_layout;
    /**
     * Comma-separated contact ids to leave out of the list.
     */
    private String remove_ids = "";
    /**
     * Comma-separated contact ids shown already checked. For example, "12,34" checks the contacts
     * whose id is exactly "12" or "34".
     */
    private String check_ids = "";
    /**
     * When it equals "red_package_mark", confirming starts a transfer instead of returning ids.
     */
    private String redpage_check = "";
    /**
     * Passed to the adapter and left at 0 when the extra is absent. The fallback in getIntExtra is
     * used only if the extra exists but is not an int.
     */
    private int CheckType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.friends, R.layout.friends_friends_layout, new
                int[]{
                com.renvenix.golo3.map.R.drawable.titlebar_search_iocn, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon
        });
        if (getIntent().hasExtra("FRIENDS_CHECK_TYPE")) {
            CheckType = getIntent().getIntExtra("FRIENDS_CHECK_TYPE", 16777217);
        }
        if (getIntent().hasExtra("FRIENDS_CHECK_IDS")) {
            this.check_ids = getIntent().getStringExtra("FRIENDS_CHECK_IDS");
        }
        if (getIntent().hasExtra("FRIENDS_REMOVE_IDS")) {
            this.remove_ids = getIntent().getStringExtra("FRIENDS_REMOVE_IDS");
        }
        if (getIntent().hasExtra("red_package_mark")) {
            redpage_check = getIntent().getStringExtra("red_package_mark");
        }
        // Registering before initData asks FriendsManager for local friends means the reply can
        // reach onMessageReceive. onDestroy removes the same registration.
        Singlton.getInstance(FriendsManager.class).addListener(this, new int[]{16777216});
        initData();

    }

    /**
     * [初始化数据]
     */
    private void initData() {
        friendsView = (KJListView) findViewById(R.id.friends_kj_listview);
        friends_nodata_layout = findViewById(R.id.nodata_layout);
        friendsView.setPullLoadEnable(false);
        friendsView.setPullRefreshEnable(false);
        adapter = new ChooseFriendsAdapter(this, CheckType);
        friendsView.setAdapter(adapter);
        listIndex = (ListIndex) findViewById(R.id.friends_index);
        listIndex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

            @Override
            public void onIndexChange(String key) {
                /*
                 * 根据索引ListView中对应的选项。
                 */
                if (friendsList != null) {
                    for (int i = 0; i < friendsList.size(); i++) {
                        // Jumps to the first contact whose sort key matches the touched index key.
                        if (key != null && key.equals(friendsList.get(i).getSortKey())) {
                            /*
                             * 由于有头布局的存在：ListView的position = 项的position+1。
                             */
                            friendsView.setSelection(i + 1);
                            break;
                        }
                    }
                }
            }
        });
        Singlton.getInstance(FriendsManager.class).getFriendsFromLocal();

        // The loading view stays up until onMessageReceive hides it.
        setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);

    }


    @Override
    public void onMessageReceive(Object source, int what, Object... arg1) {
        switch (what) {
            case 16777216:
                if (source instanceof FriendsManager) {
                    /** 取消加载进度条 */
                    setLoadViewVisibleOrGone(false);
                    if (arg1.length > 0) {
                        // If the message carries no list, friendsList keeps its earlier value,
                        // possibly null, and that is what the adapter and the empty check see.
                        friendsList = (List<ContactEntity>) arg1[0];
                        /**选择checkBox*/
                        for (int i = 0; i < friendsList.size(); i++) {
                            if (!StringUtils.isEmpty(check_ids)) {
                                String[] CheckId = check_ids.split(",");
                                for (int j = 0; j < CheckId.length; j++) {
                                    if (CheckId[j].equals(friendsList.get(i).getContactId())) {
                                        friendsList.get(i).setChecked(true);
                                    }
                                }
                            }
                            // Removal runs after checking, so an id in both strings ends up not
                            // listed.
                            if (!StringUtils.isEmpty(remove_ids)) {
                                String[] RemoveId = remove_ids.split(",");
                                for (int j = 0; j < RemoveId.length; j++) {
                                    if (RemoveId[j].equals(friendsList.get(i).getContactId())) {
                                        friendsList.remove(i);
                                        // the next item moved into slot i, visit it again
                                        i--;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A null or empty list switches to the no-data layout and hides both the list
                    // and the index.
                    adapter.setData(friendsList);
                    isShowNoData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * [显示ListView数据/没数据的界面]
     */
    private void isShowNoData() {
        // The list and the index are always shown or hidden together, opposite to the no-data
        // layout.
        if (friendsList == null || friendsList.size() == 0) {
            friendsView.setVisibility(View.GONE);
            listIndex.setVisibility(View.GONE);
            friends_nodata_layout.setVisibility(View.VISIBLE);
        } else {
            friendsView.setVisibility(View.VISIBLE);
            listIndex.setVisibility(View.VISIBLE);
            friends_nodata_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void rightClick(int id) {
        super.rightClick(id);
        switch (id) {
            case 0:
                Intent intent = new Intent(this, SearchFriendsActivity.class);
                intent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_CONTACT_KEY");
                showActivity(this, intent);
                break;
            case 1:
                // Joins the checked ids with commas, then cuts at the last comma. For example, ids
                // 12 and 34 build "12,34," and become "12,34". With nothing checked the result
                // stays an empty string.
                String CheckID = "";
                List<ContactEntity> CheckContact = adapter.getCheckData();
                StringBuffer CheckIdS = new StringBuffer();
                for (int i = 0; i < CheckContact.size(); i++) {
                    CheckIdS.append(CheckContact.get(i).getContactId());
                    CheckIdS.append(",");
                }
                if (!StringUtils.isEmpty(CheckIdS.toString())) {
                    CheckID = CheckIdS.substring(0, CheckIdS.toString().lastIndexOf(","));
                }
                Intent result = new Intent(this, RedTransferAccountsRealActivity.class);
                if (redpage_check.equals("red_package_mark")) {
                    // The transfer needs at least one checked contact; otherwise confirm does
                    // nothing and the screen stays open. Only the first contact supplies the image
                    // and name, while the target id is the whole joined string.
                    if (CheckContact.isEmpty()) {
                        return;
                    }
                    String faceUrlString = CheckContact.get(0).getFace_url();
                    String nicknameString = CheckContact.get(0).getNick_name();
                    TransRed transred = new TransRed();
                    transred.setTargetId(CheckID);
                    transred.setTargetImg(faceUrlString);
                    transred.setTargetName(nicknameString);
                    transred.setTransTarget(1);
                    result.putExtra("transred", transred);
                    startActivity(result);
                } else {
                    // A normal pick returns the joined ids under the same FRIENDS_CHECK_IDS key
                    // this screen reads from its intent.
                    result.putExtra("FRIENDS_CHECK_IDS", CheckID);
                    setResult(RESULT_OK, result);
                }
                // Reached after either branch, so the picker closes both after returning a result
                // and after starting the transfer.
                GoloActivityManager.create().finishActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle changes to the adapter's utils object so its work follows the screen
        // state.
        adapter.getUtils().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.getUtils().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.getUtils().clearMemoryCache();
        adapter.getUtils().exitTasksEarly(true);
        Singlton.getInstance(FriendsManager.class).removeListener(this, 16777216);
    }

}
