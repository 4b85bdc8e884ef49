/*
 * Shows one category of vehicle material as a paged, pull-to-refresh list in which each row holds
 * up to three car series. The page index chosen in onAttach picks the category sent with every
 * request. onCreateView builds the list and loads page 1. OnRefresh and OnLoadMore then request
 * pages through getDataInfo, whose callback groups each response into rows of three with
 * createData and hands them to MaintenanceGridAdapter. The fragment and adapter share mData (the
 * rows of the latest response) and allData (every row shown), and they share page_index and
 * loadType, which record the request in flight.
 */
package com.renvenix.technician.golo3.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.technician.golo3.business.TechnicianMaterialInterface;
import com.renvenix.technician.golo3.business.model.MaintenanceCarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TechnicianMaterialFragment extends ViewPagerFragment implements RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {

    /**
     * Pull-to-refresh list that shows the rows and reports refresh and load-more gestures back to
     * this fragment.
     */
    private RefreshListView mGridView;

    private MaintenanceGridAdapter mAdapter;
    private LayoutInflater inflater;

    /** 汽车资料数据 */
    private List<MaintenanceCarInfo[]> mData = new ArrayList<MaintenanceCarInfo[]>();

    /** 保存所有展示的车型数据 */
    private List<MaintenanceCarInfo[]> allData = new ArrayList<MaintenanceCarInfo[]>();
    /**
     * Row being filled by createData; it carries across loop steps until three slots are set or
     * the input ends.
     */
    private MaintenanceCarInfo[] mCarInfo;

    /** 国内车型 */
    private static final int VEHICLE_CHINESE = 1;
    /** 亚系车型 */
    private static final int VEHICLE_ASIAN = 2;
    /** 美系车型 */
    private static final int VEHICLE_AMERICAN = 3;
    /** 欧系车型 */
    private static final int VEHICLE_EUROPEAN = 4;

    private FinalBitmap bitmapUtils;

    /**
     * Next page to request; OnRefresh resets it to 1, OnLoadMore raises it before requesting, and
     * a failed load-more lowers it again.
     */
    private int page_index = 1;
    private int size = 15;
    /**
     * Either "loadMore" or "onRefresh"; the response callback reads it to decide whether to append
     * or replace rows and which loading state to end.
     */
    private String loadType = "loadMore";
    private TechnicianMaterialInterface materialInterface;
    private Activity activity;

    public TechnicianMaterialFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Page index 0 to 3, used to index mVehicleTypes, so any other value would throw when the
        // first request is built.
        mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
        this.activity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = loadView(R.layout.technician_material_layout, container, activity);
        this.inflater = inflater;
        materialInterface = new TechnicianMaterialInterface(activity);
        bitmapUtils = new FinalBitmap(activity);
        initView(view);
        // Loads the first page in "loadMore" mode, so the first result is appended to the empty
        // allData.
        getDataInfo(page_index, size);
        return view;
    }

    /*
     * 初始化view
     */
    private void initView(View view) {
        mGridView = (RefreshListView) view.findViewById(R.id.shareGridView);
        mGridView.setOnLoadMoreListener(this);
        mGridView.setOnRefreshListener(this);
        mAdapter = new MaintenanceGridAdapter();

        // Loading view shown in place of the list while the adapter has no rows.
        View emptyView = inflater.inflate(com.renvenix.golo3.map.R.layout.loading_layout, null);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView mTvProgress = (TextView) emptyView.findViewById(com.renvenix.golo3.business.R.id.tv_progress);
        mTvProgress.setText(activity.getString(com.renvenix.golo3.map.R.string.string_loading));
        ((ViewGroup) mGridView.getParent()).addView(emptyView);
        mGridView.setEmptyView(emptyView);
        mGridView.setAdapter(mAdapter);
    }

    private int mPosition;
    /**
     * Maps page index to category id: index 0 sends 3 (American), 1 sends 4 (European), 2 sends 2
     * (Asian) and 3 sends 1 (Chinese).
     */
    private int[] mVehicleTypes = { VEHICLE_AMERICAN, VEHICLE_EUROPEAN, VEHICLE_ASIAN, VEHICLE_CHINESE };

    /**
     * 获取车型资料信息
     */
    private void getDataInfo(int page, int size) {
        Map<String, String> hAPIParams = new HashMap<String, String>();
        hAPIParams.put("page", "" + page + "");
        hAPIParams.put("size", "" + size + "");
        // For example, the third page (mPosition 2) sends infoTypeId "2".
        hAPIParams.put("infoTypeId", String.valueOf(mVehicleTypes[mPosition]));
        materialInterface.getCarMaterial(hAPIParams, new HttpResponseEntityCallBack<List<MaintenanceCarInfo>>() {
            @Override
            public void onResponse(int modleType, int cmdCode, int code, String desc,
                                   List<MaintenanceCarInfo> datainfo) {
                switch (modleType) {
                // Case 3 ends the loading state and steps back the page of a failed load-more.
                // Any modleType other than 3 or 4 is ignored.
                case 3:
                    if (loadType.equals("onRefresh")) {
                        mGridView.onRefreshComplete();
                    } else {
                        page_index--;
                        mGridView.onLoadingMoreComplete();
                    }
                    break;
                case 4:
                    // An empty or null list still ends the matching loading state, but it changes
                    // no rows.
                    if (datainfo != null && datainfo.size() > 0) {
                        if (loadType.equals("loadMore")) {
                            createData(datainfo);
                            if (mData != null) {
                                mAdapter.addLast(mData);
                            }
                            mGridView.onLoadingMoreComplete();
                        } else if (loadType.equals("onRefresh")) {
                            if (mData != null) {
                                createData(datainfo);
                                // Refresh replaces every shown row with the fresh first page.
                                mAdapter.addTop(mData);

                            }
                            mGridView.onRefreshComplete();
                        }
                    } else if (loadType.equals("onRefresh")) {
                        mGridView.onRefreshComplete();
                    } else {
                        mGridView.onLoadingMoreComplete();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void OnLoadMore() {
        loadType = "loadMore";
       // Raised before the request, so a failure must lower it again for the next attempt to ask
       // for the same page.
       page_index++;
        mGridView.setStateOnLoading();
        getDataInfo(page_index, size);

    }

    @Override
    public void OnRefresh() {
        // Refresh always restarts from the first page.
        page_index = 1;
        loadType = "onRefresh";
        mGridView.setStateOnLoading();
        getDataInfo(page_index, size);
    }

    /**
     * 将获取到的所有数据按3个数据一组进行封装
     *
     */
    private void createData(List<MaintenanceCarInfo> datainfo) {

        if (mData != null && mData.size() > 0) {
            mData.clear();
        }
        if (datainfo != null && datainfo.size() > 0) {
            for (int i = 0; i < datainfo.size(); i++) {
                if (i % 3 == 0) {
                    mCarInfo = new MaintenanceCarInfo[3];
                    mCarInfo[0] = datainfo.get(i);
                    // True only for the last item when the count is not a multiple of three, so
                    // the short final row is still added.
                    if (datainfo.size() % 3 != 0 && i == datainfo.size() - 1) {
                        mData.add(mCarInfo);
                    }
                } else if (i % 3 == 1) {
                    mCarInfo[1] = datainfo.get(i);
                    if (datainfo.size() % 3 != 0 && i == datainfo.size() - 1) {
                        mData.add(mCarInfo);
                    }
                } else if (i % 3 == 2) {
                    mCarInfo[2] = datainfo.get(i);
                    mData.add(mCarInfo);
                }
            }
        }
    }

    /*
     * 列表适配器
     */
    private class MaintenanceGridAdapter extends BaseAdapter {
        /**
         * Square side length for each of the three cells: the first value from
         * getScreenWidthAndHeight minus dip2px(20), split three ways. For example, 1080 with
         * dip2px(20) returning 60 gives (1080 - 60) / 3 = 340.
         */
        private int width = (WindowUtils.getScreenWidthAndHeight()[0] - WindowUtils.dip2px(20)) / 3;

        public MaintenanceGridAdapter() {
        }

        /**
         * Replaces allData with the given rows; used after a refresh.
         */
        public void addTop(List<MaintenanceCarInfo[]> datainfo) {
            if (allData != null && allData.size() > 0) {

                allData.clear();
            }
            allData.addAll(datainfo);
            notifyDataSetChanged();

        }

        /**
         * Appends the given rows after those already shown; used for load-more and the first load.
         */
        public void addLast(List<MaintenanceCarInfo[]> datainfo) {

            allData.addAll(datainfo);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return allData != null && allData.size() > 0 ? allData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return allData == null ? null : allData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return allData == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            ViewGridHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.technician_material__carlist_item, null);
                holder = new ViewGridHolder();

                holder.car_head_image1 = (ImageView) convertView.findViewById(R.id.car_head_image1);
                // One LayoutParams object serves all three cells, giving each a square of side
                // width with a 5dp left and top margin.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, width);
                holder.relative_bg1 = (RelativeLayout) convertView.findViewById(R.id.relative_bg1);

                linearParams.setMargins(WindowUtils.dip2px(5), WindowUtils.dip2px(5), 0, 0);
                holder.relative_bg1.setLayoutParams(linearParams);
                holder.car_name1 = (TextView) convertView.findViewById(R.id.car_name1);

                holder.relative_bg2 = (RelativeLayout) convertView.findViewById(R.id.relative_bg2);
                holder.relative_bg2.setLayoutParams(linearParams);
                holder.car_head_image2 = (ImageView) convertView.findViewById(R.id.car_head_image2);
                holder.car_name2 = (TextView) convertView.findViewById(R.id.car_name2);

                holder.relative_bg3 = (RelativeLayout) convertView.findViewById(R.id.relative_bg3);
                holder.relative_bg3.setLayoutParams(linearParams);
                holder.car_head_image3 = (ImageView) convertView.findViewById(R.id.car_head_image3);
                holder.car_name3 = (TextView) convertView.findViewById(R.id.car_name3);

                convertView.setTag(holder);

            } else {
                // Recycled rows reuse their holder, so every cell below must be fully rebound: its
                // visibility, image, name and click listener.
                holder = (ViewGridHolder) convertView.getTag();

            }
            if (allData != null && allData.size() > 0) {

                // One row of three slots. A null slot happens only in a short final row.
                MaintenanceCarInfo[] mCarInfos = allData.get(position);
                final MaintenanceCarInfo carInfo1 = mCarInfos[0];
                if (carInfo1 != null) {
                    holder.relative_bg1.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.car_head_image1, carInfo1.getIcon());
                    holder.car_name1.setText(carInfo1.getSeriesName());
                    // The first cell's listener is on its image, while cells 2 and 3 listen on the
                    // whole cell layout.
                    holder.car_head_image1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Login is checked at click time, so a user who signs in later can
                            // open items without the list reloading.
                            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {

                                Intent intent1 = new Intent(activity,
                                        TechnicianMaterialItemActivity.class);
                                intent1.putExtra("title", carInfo1.getSeriesName());
                                // The detail screen receives the series name as its title and the
                                // target URL it should load.
                                intent1.putExtra("url", carInfo1.getTargetUrl());
                                startActivity(intent1);

                            } else {
                              startActivity(new Intent(activity, LoginActivity.class));
                            }

                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the remaining cells aligned in their
                    // columns.
                    holder.relative_bg1.setVisibility(View.INVISIBLE);
                }
                final MaintenanceCarInfo carInfo2 = mCarInfos[1];
                if (carInfo2 != null) {
                    holder.relative_bg2.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.car_head_image2, carInfo2.getIcon());
                    holder.car_name2.setText(carInfo2.getSeriesName());
                    holder.relative_bg2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {

                                Intent intent1 = new Intent(activity,
                                        TechnicianMaterialItemActivity.class);
                                intent1.putExtra("title", carInfo2.getSeriesName());
                                intent1.putExtra("url", carInfo2.getTargetUrl());
                                startActivity(intent1);

                            } else {
                                startActivity(new Intent(activity, LoginActivity.class));

                            }

                        }
                    });
                } else {
                    holder.relative_bg2.setVisibility(View.INVISIBLE);
                }
                final MaintenanceCarInfo carInfo3 = mCarInfos[2];
                if (carInfo3 != null) {
                    holder.relative_bg3.setVisibility(View.VISIBLE);
                    bitmapUtils.display(holder.car_head_image3, carInfo3.getIcon());
                    holder.car_name3.setText(carInfo3.getSeriesName());
                    holder.relative_bg3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {

                                Intent intent1 = new Intent(activity,
                                        TechnicianMaterialItemActivity.class);
                                intent1.putExtra("title", carInfo3.getSeriesName());
                                intent1.putExtra("url", carInfo3.getTargetUrl());
                                startActivity(intent1);

                            } else {
                               startActivity(new Intent(activity, LoginActivity.class));

                            }

                        }
                    });
                } else {
                    holder.relative_bg3.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;

        }

    }

    class ViewGridHolder {
        ImageView car_head_image1, car_head_image2, car_head_image3;
        TextView car_name1, car_name2, car_name3;
        RelativeLayout relative_bg1, relative_bg2, relative_bg3;
    }
}
