/*
 * Shows a paged list of recent transfer recipients and opens the real transfer screen for the one
 * tapped. It also has an entry row that goes to friend selection, and a shop row that is hidden.
 * init wires the views, then setData attaches an adapter over the shared list and asks for page 1.
 * Each load-more asks for the page after index. The response callback appends to list, moves index
 * forward and switches between the list and the no-data panel. redEnvelopesInterfaces has to exist
 * before setData runs, because setData fires the first request straight away.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.ChooseFriendsActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.adapter.RedTransAdapter;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：红包转账选择最近聊天人
 *
 */
public class RedTransferAccountsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private RedTransAdapter redTransAdapter;
    private TextView txtRefresh;
    private RelativeLayout nodata;
    private RelativeLayout golo_friends;
    private EditText edits;
    private Dialog dialog;
    private Button btn_ok;
    private Button btn_cancel;
    private RelativeLayout golo_shop;
    private KJListView listView;
    /**
     * Page counter for load-more. Refresh and the no-data retry reset it to 1, and each load-more
     * requests the page after it; it moves to that page once the page arrives. The first scroll to
     * the bottom therefore requests page 2 with size 10.
     */
    private int index = 1;
    RedEnvelopesInterfaces redEnvelopesInterfaces;
    /**
     * Backing data shared with redTransAdapter, which is built over this same list. Responses
     * append to it in place and then hand it back through updataAdapter, so the adapter and the
     * activity always see the same items.
     */
    List<RedTransListItemEntity> list = new ArrayList<RedTransListItemEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.red_transfer_accounts_title, R.layout.im_red_transfer_accounts);
        init();
    }

    private void init() {
        golo_friends = (RelativeLayout) findViewById(R.id.transfer_accounts_golo_rl);
        golo_friends.setOnClickListener(this);
        golo_shop = (RelativeLayout) findViewById(R.id.transfer_accounts_shops_rl);
        golo_shop.setVisibility(View.GONE);
        golo_shop.setOnClickListener(this);
        listView = (KJListView) findViewById(R.id.red_transfer_accounts_list);
        // Only load-more is turned on for this list, so scrolling to the bottom is what drives
        // paging.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        setListener();
        // Created after setListener but before setData; the listener only calls into it later,
        // while setData calls it at once.
        redEnvelopesInterfaces = new RedEnvelopesInterfaces(context);
        nodata = (RelativeLayout) findViewById(R.id.red_ll_nodata);
        txtRefresh = (TextView) findViewById(R.id.no_data_guide_text);
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry clears both the page counter and the items, so it rebuilds from page 1
                // and does not add a second copy of what was already loaded.
                index = 1;
                list.clear();
                getTransferList("1", "10");
            }
        });

        setData();
        listView.setOnItemClickListener(this);
    }

    private void setData() {
        redTransAdapter = new RedTransAdapter(context, list);
        listView.setAdapter(redTransAdapter);
        //初始化的时候,不显示kjlistview
        listView.setVisibility(View.GONE);
        getTransferList("1", "10");
    }

    private void setListener() {
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // 请求数据
                index = 1;
                getTransferList("1", "10");
            }

            @Override
            public void onLoadMore() {
                // With index at 3 this asks for page "4", size "10". index stays at 3 until that
                // page arrives with items.
                getTransferList(String.valueOf(index + 1), "10");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.transfer_accounts_golo_rl:
                // Opens friend selection with a check-type value and the red-package marker extra.
                Intent contactIntent = new Intent(this, ChooseFriendsActivity.class).putExtra("FRIENDS_CHECK_TYPE",
                        16777217);
                contactIntent.putExtra("red_package_mark", "red_package_mark");
                showActivity(this, contactIntent);
                break;
            case R.id.transfer_accounts_shops_rl:
                Intent intent = new Intent(this, ShopListAttentionActivity.class);
                // This row is set to GONE in init, so this case runs only if the row is made
                // visible again.
                intent.putExtra("red_package_mark", "red_package_mark");//给个标志位
                intent.putExtra("type", 1);
                showActivity(this, intent);
                break;
            default:
                break;
        }

    }


    /*
     *   转账选择最近转账
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent's adapter, so the position is resolved by whatever
        // adapter the list view actually holds.
        if (parent != null && parent.getAdapter() != null) {
            if (parent.getAdapter().getItem(position) != null) {
                RedTransListItemEntity ftientity = (RedTransListItemEntity) parent.getAdapter().getItem(position);
                Intent result = new Intent(this, RedTransferAccountsRealActivity.class);
                // The transfer screen is started only when the item has an id, avatar URL and
                // name; if any of them is null, the tap does nothing.
                if (ftientity.getRed_user_id() != null && ftientity.getRed_face_url() != null && ftientity.getRed_rename() != null) {
                    String faceUrlString = ftientity.getRed_face_url();
                    String nicknameString = ftientity.getRed_rename();
                    String userid = ftientity.getRed_user_id();
                    TransRed transred = new TransRed();
                    transred.setTargetImg(faceUrlString);
                    transred.setTargetName(nicknameString);
                    transred.setTargetId(userid);
                    // Sets the transfer target kind to 1 for a person picked from this list, and
                    // passes the TransRed as the "transred" extra.
                    transred.setTransTarget(1);
                    result.putExtra("transred", transred);
                    startActivity(result);
                }
            }
        }
    }

    /*
     *   得到转账的最近转账历史
     */
    public void getTransferList(final String index, String size) {
        // The String parameter index shadows the int field; the field is set to it only after a
        // non-empty page arrives. When offline, no request is made and only a toast is shown.
        if (Utils.isNetworkAccessiable(this)) {

            //从首选项里面获取转账类型
            int transType = PreferenceHelper.readInt(context, "trans_type_pref", "trans_type_key");
            // The stored transfer type picks the request's type code: 1 sends "9", 2 sends "2",
            // and any other value leaves type null.
            String type = null;
            switch (transType) {
                case 1:
                    type = "9";
                    break;
                case 2:
                    type = "2";
                    break;

            }
            redEnvelopesInterfaces.getTransferList(index, size, type, new HttpResponseEntityCallBack<List<RedTransListItemEntity>>() {
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RedTransListItemEntity> result) {
                    // Every response, success or not, shows the list and stops the load indicator
                    // before the state is checked.
                    listView.setVisibility(View.VISIBLE);
                    listView.stopRefreshData();
                    switch (stateCode) {
                        // States 4 and 7 are both treated as a usable reply. Any other state hides
                        // the list and shows the no-data panel, even if items were loaded earlier.
                        case 4:
                        case 7:
                            if (result != null && result.isEmpty() == false) {
                                list.addAll(result);
                                // The page is recorded only once it has items. For example, a
                                // request for "2" that returns rows sets index to 2, so the next
                                // load-more asks for "3".
                                RedTransferAccountsActivity.this.index = Integer.parseInt(index);
                                listView.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                                redTransAdapter.updataAdapter(list);
                            } else {
                                // An empty page with nothing loaded yet shows the no-data panel.
                                // An empty page after earlier pages shows only a "no more" toast,
                                // and index stays as it was, so the next load-more asks for the
                                // same page again.
                                if (list != null && list.isEmpty() == true) {
                                    listView.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(context, getString(R.string.red_no_more_data), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            break;
                        default:
                            listView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
        }

    }

}
