/*
 * Lists the clients shared with the current user in a pull-to-refresh list and lets the user open,
 * chat with or cancel each share. requestData asks ClientInterface.getShareClientList for the
 * current user's entries and passes the rows to ShareClientAdapter.setData. Pull-to-refresh, a
 * load-more event, a tap on the empty-data prompt (onClickRefresh) and a successful cancellation
 * all call requestData again, and it always reloads the whole list. Tapping a row opens
 * ShareToWhoActivity. Inside each row, the head image opens a chat or the user's own profile, and
 * the cancel label sends cancleShare. clientInterface must exist before onCreateView runs, which
 * onCreate ensures.
 */
package com.renvenix.technician.golo3.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.car.vehicle.activity.ShareToWhoActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.ShareData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.technician.golo3.business.client.ClientInterface;
import com.renvenix.technician.golo3.business.model.BundleClientBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 功能：分享客户
 */
public class ShareClientFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener {
    /**
     * Set in onAttach and used for resources, the adapter and starting activities from row
     * listeners.
     */
    private Context mContext;

    private KJListView myKJListView;

    private ClientInterface clientInterface;

    private ShareClientAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onCreateView calls requestData and before any row
        // listener uses it.
        clientInterface = new ClientInterface(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.technician_shareclient_list, container, getActivity());
        myKJListView = (KJListView) view.findViewById(R.id.myKJListView);
        adapter = new ShareClientAdapter(mContext);
        myKJListView.setAdapter(adapter);
        // The loading indicator stays until the first response hides it.
        setLoadingProVisible(true, mContext.getString(com.renvenix.golo3.map.R.string.string_loading));
        // Pull-to-refresh is on and load-more is off, so onLoadMore is not expected to fire.
        setRefreshListView(myKJListView, true, false);
        myKJListView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the list. The response stops the refresh animation.
                requestData();
            }

            @Override
            public void onLoadMore() {
                // No paging parameters are sent, so loading more would also reload the full list.
                requestData();
            }
        });

        requestData();
        // Registers this fragment so a tap on the empty-data prompt reaches onClickRefresh.
        setOnClickToListener(this);
        myKJListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped client's share_item and user_id to ShareToWhoActivity as
                // ShareData, with flag "1" and the client's nickname and serial number.
                BundleClientBean bean = (BundleClientBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ShareToWhoActivity.class);
                ShareData sharer_data = new ShareData();
                sharer_data.setShare_item(bean.getShare_item());
                sharer_data.setSharer_id(bean.getUser_id());
                intent.putExtra("flag", "1");
                intent.putExtra("sharer_data", sharer_data);
                intent.putExtra("friend_name", bean.getNick_name());
                intent.putExtra("serial_no", bean.getSerial_no());
                startActivity(intent);
            }
        });
        return view;
    }

    private void requestData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The only request parameter is the logged-in user's id.
        params.put("user_id", ApplicationConfig.getUserId());
        clientInterface.getShareClientList(params, new HttpResponseEntityCallBack<ArrayList<BundleClientBean>>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                    ArrayList<BundleClientBean> result) {
                setLoadingProVisible(false);
                myKJListView.stopRefreshData();
                // Only state code 4 with a non-empty list replaces the adapter data. State code 4
                // with no rows clears the list. Otherwise the previous rows stay. In both cases the
                // empty-data prompt with a tap-to-refresh hint is shown.
                if (4 == stateCode && result != null && result.size() > 0) {
                    adapter.setData(result);
                } else {
                    if (4 == stateCode) {
                        adapter.setData(new ArrayList<BundleClientBean>());
                    }
                    setLoadingProVisible(false, mContext.getResources().getString(R.string.load_data_null), mContext
                            .getResources().getString(R.string.cargroup_infomation_click_refresh));
                }

            }
        });
    }

    private void setRefreshListView(KJListView mKjListView, boolean isPullRefreshEnable, boolean bool) {
        mKjListView.setPullRefreshEnable(isPullRefreshEnable);
        mKjListView.setPullLoadEnable(bool);
        mKjListView.setNormalText(getResources().getString(R.string.pull_normal_title));
        mKjListView.setReady(getResources().getString(R.string.pull_ready_title));
        mKjListView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
        // The refresh time is written once, when the list is set up.
        mKjListView.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    public void onClickRefresh() {
        setLoadingProVisible(true, mContext.getString(com.renvenix.golo3.map.R.string.string_loading));
        // Shows the loading indicator again before reloading, because the response hides it.
        requestData();
    }

    /**
     * Binds BundleClientBean rows. Each row shows the head image, nickname, sex icon, optional car
     * logo and the shared items as text. FinalBitmap loads the images with the placeholder configs
     * built in the constructor.
     */
    private class ShareClientAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<BundleClientBean> list = new ArrayList<BundleClientBean>();
        private FinalBitmap finalBitmap;
        private BitmapDisplayConfig headConfig;
        private BitmapDisplayConfig carConfig;

        public ShareClientAdapter(Context mContext) {
            this.mContext = mContext;
            finalBitmap = new FinalBitmap(mContext);
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(mContext.getResources().getDrawable(
                    com.renvenix.golo3.map.R.drawable.square_default_head));
            headConfig.setLoadingDrawable(mContext.getResources().getDrawable(
                    com.renvenix.golo3.map.R.drawable.square_default_head));
            carConfig = new BitmapDisplayConfig();
            // The car config sets only a loading drawable, while the head config sets both the
            // loading and failed drawables.
            carConfig.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.friends_car_logo));
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are cast to Serializable. When the list is null, the position itself is
            // returned.
            return list == null ? position : (Serializable) list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout once and caches its views in a ViewHolder tag.
            // Recycled rows reuse the cached views.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.technician_shareclient_list_item, null);
                holder.head = (ImageView) convertView.findViewById(R.id.item_head_image);
                holder.car = (ImageView) convertView.findViewById(R.id.item_car);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.cancle_share = (TextView) convertView.findViewById(R.id.cancle_share);
                holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
                holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Rows are bound only when data exists.
            if (list != null && list.size() > 0) {
                final BundleClientBean bean = list.get(position);
                finalBitmap.display(holder.head, bean.getUser_face_url(), headConfig);
                holder.name.setText(bean.getNick_name());

                // Cleared first so a recycled row does not keep the previous client's text.
                holder.sign.setText("");
                if (!CommonUtils.isEmpty(bean.getShare_item())) {
                    String str = "";
                    // share_item is a comma-separated list of codes "1" to "8", and each code adds
                    // its string resource followed by "、". Unknown codes add nothing. For example,
                    // "1,3,9" yields the path and report labels separated by "、".
                    String[] singstr = bean.getShare_item().split(",");
                    if (singstr != null && singstr.length > 0) {
                        for (int i = 0; i < singstr.length; i++) {
                            if (singstr[i].equals("1"))
                                str += getString(R.string.car_share_path) + "、";
                            else if (singstr[i].equals("2"))
                                str += getString(R.string.car_share_trip) + "、";
                            else if (singstr[i].equals("3"))
                                str += getString(R.string.car_share_report) + "、";
                            else if (singstr[i].equals("4"))
                                str += getString(R.string.car_share_warn_fault) + "、";
                            else if (singstr[i].equals("5"))
                                str += getString(R.string.car_share_warn_burgle) + "、";
                            else if (singstr[i].equals("6"))
                                str += getString(R.string.drive) + "、";
                            else if (singstr[i].equals("7"))
                                str += getString(R.string.car_share_warn_safety) + "、";
                            else if (singstr[i].equals("8"))
                                str += getString(R.string.car_share_warn_daily) + "、";
                        }
                        if (!CommonUtils.isEmpty(str)) {
                            if (str.length() > 0) {
                                // Drops the trailing "、" left by the last label. If no code
                                // matched, str stays empty and the sign stays blank.
                                str = str.substring(0, str.length() - 1);
                                holder.sign.setText(str);
                            }
                        }
                    }

                }

                // Sex "0" shows the female icon. Any other value, or null, shows the male icon.
                if (bean.getSex() != null) {
                    if ("0".equals(bean.getSex())) {
                        holder.sex.setImageResource(R.drawable.friends_female);
                    } else {
                        holder.sex.setImageResource(R.drawable.friends_male);
                    }
                } else {
                    holder.sex.setImageResource(R.drawable.friends_male);
                }
                // The car image is loaded from getCar_model only when it is non-empty. Otherwise
                // it is hidden so a recycled row does not show another client's logo.
                if (!StringUtils.isEmpty(bean.getCar_model())) {
                    holder.car.setVisibility(View.VISIBLE);
                    finalBitmap.display(holder.car, bean.getCar_model(), carConfig);
                } else {
                    holder.car.setVisibility(View.GONE);
                }
                // Listeners are set again on every bind so they use this position's bean, not the
                // bean of a recycled row.
                holder.head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean != null && !StringUtils.isEmpty(bean.getUser_id())) {
                            // Another user's id opens a single chat room with them. The current
                            // user's own id opens InformationAty with skip type "0" instead. Empty
                            // ids do nothing.
                            if (!bean.getUser_id().equals(ApplicationConfig.getUserId())) {
                                Intent intent = new Intent(mContext, MessageActivity.class);
                                ChatRoom room = new ChatRoom(bean.getUser_id(), bean.getNick_name(),
                                        MessageParameters.Type.single);
                                intent.putExtra("ChatRoom", room);
                                mContext.startActivity(intent);
                            } else {
                                Intent informationIntent = new Intent(mContext, InformationAty.class);
                                informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                                mContext.startActivity(informationIntent);
                            }
                        }

                    }
                });
                holder.cancle_share.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The share is cancelled by the client's user id sent as account_id.
                        params.put("account_id", bean.getUser_id());
                        clientInterface.cancleShare(params, new HttpResponseEntityCallBack<String>() {
                            @SuppressLint("ShowToast")
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                                // Code 0 reloads the whole list, so the cancelled row disappears.
                                // Length 0 is Toast.LENGTH_SHORT.
                                if (code == 0) {
                                    requestData();
                                    Toast.makeText(mContext, R.string.group_activity_string_cancel, 0).show();
                                } else {
                                    Toast.makeText(mContext, R.string.group_activity_string_cancel_fal, 0).show();
                                }

                            }

                        });

                    }
                });
            }
            return convertView;
        }

        public void setData(ArrayList<BundleClientBean> list) {
            // Stores the given list reference rather than a copy. requestData passes either the
            // response list or a new empty list.
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public ImageView car;
            public ImageView sex;
            public ImageView head;
            public TextView name;
            public TextView cancle_share;
            public TextView sign;
        }
    }
}
