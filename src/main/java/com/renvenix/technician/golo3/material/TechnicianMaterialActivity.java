/*
 * Shows car material entries as a paged grid, three entries per row, with pull-to-refresh and
 * load-more. Each request sends page, size and infoTypeId, and the callback reads the shared
 * loadType field to choose its path. On load more, the new page is grouped into rows in mData and
 * appended to allData. On refresh, the rows replace allData, and the adapter redraws from allData.
 * Tapping an entry opens LoginActivity when checkIsLogin reports no login, and otherwise opens
 * TechnicianMaterialItemActivity with the entry's series name and target URL.
 */
package com.renvenix.technician.golo3.material;

import android.content.Context;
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
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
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

/**
 * Acts as its own refresh and load-more listener, so the list view calls OnRefresh and OnLoadMore
 * here, and both funnel into getDataInfo.
 */
public class TechnicianMaterialActivity extends BaseActivity implements
        RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {
    private Context mContext;
    private LayoutInflater inflater;
    private TechnicianMaterialInterface materialInterface;
    /**
     * Scratch rows for the latest page only; createData clears and refills it on every successful
     * response.
     */
    private List<MaintenanceCarInfo[]> mData = new ArrayList<>();
    /**
     * Every row the adapter shows; addAll copies the row references in, so clearing mData later
     * leaves these rows intact.
     */
    private List<MaintenanceCarInfo[]> allData = new ArrayList<>();
    private RefreshListView mGridView;
    private MaintenanceGridAdapter mAdapter;
    /**
     * Row array being filled while createData walks a page; kept as a field so the array survives
     * across loop iterations until its third slot is set.
     */
    private MaintenanceCarInfo[] mCarInfo;
    private FinalBitmap bitmapUtils;
    /**
     * Sent with every request and never changed in the code shown.
     */
    private String infoTypeId = "0";
    /**
     * Page number of the most recent request, starting at 1; with size 15, each full page fills
     * five rows.
     */
    private int page_index = 1;
    private int size = 15;
    /**
     * Either "loadMore" or "onRefresh", set by the last user action and read by the callback when
     * a response arrives; its default makes the first load from onCreate append.
     */
    private String loadType = "loadMore";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView(R.string.material,
                R.layout.technician_material_layout);

        // Kept for the adapter, which inflates each row layout with it.
        inflater = getLayoutInflater();
        mContext = this;
        materialInterface = new TechnicianMaterialInterface(this);
        bitmapUtils = new FinalBitmap(mContext);
        // Runs before the first request so that mAdapter and mGridView exist when the callback
        // touches them.
        initView();
        getDataInfo(page_index, size);
    }


    private void initView(){
        mGridView = (RefreshListView) findViewById(R.id.shareGridView);
        mGridView.setOnLoadMoreListener(this);
        mGridView.setOnRefreshListener(this);
        mAdapter = new MaintenanceGridAdapter();
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Builds the query from the page and size arguments plus infoTypeId, and then issues the
     * request. The adapter is changed only inside the callback, according to loadType.
     */
    private void getDataInfo(final int page,final int size) {
        Map<String, String>params = new HashMap<>();
        params.put("page",page + "");
        params.put("size",size+ "");
        params.put("infoTypeId",infoTypeId);
        materialInterface.getCarMaterial(params,new HttpResponseEntityCallBack<List<MaintenanceCarInfo>>(){

            @Override
            public void onResponse(int stateCode,int cmdCode, int httpState, String resultstr, List<MaintenanceCarInfo> entity) {
                // For code 3, the refresh or load-more state is ended and the data is left
                // unchanged; a failed load more steps the page back, so the next one asks for it
                // again. Code 4 carries the page.
                switch (stateCode) {
                    case 3:
                        if(loadType.equals("onRefresh")) {
                            mGridView.onRefreshComplete();
                        } else {
                            // If the first page fails, page_index drops to 0, so the next
                            // OnLoadMore increments it back to 1 and asks for the first page
                            // again.
                            page_index --;
                            mGridView.onLoadingMoreComplete();
                        }
                        break;
                    case 4:
                        if(entity != null && entity.size() > 0) {
                            // Append path: the page is regrouped into rows and those rows are
                            // added after the existing ones.
                            if(loadType.equals("loadMore")) {
                                createData(entity);
                                if(mData != null) {
                                    mAdapter.addLast(mData);
                                }
                                mGridView.onLoadingMoreComplete();
                            } else if(loadType.equals("onRefresh")) {
                                if(mData != null) {
                                    createData(entity);
                                    mAdapter.addTop(mData);
                                }
                                mGridView.onRefreshComplete();
                            }
                        } else if(loadType.equals("onRefresh")) {
                            mGridView.onRefreshComplete();
                        } else {
                            mGridView.onLoadingMoreComplete();
                        }
                        break;
                }

            }
        });
    }

    /**
     * 加载更多
     * @see com.renvenix.golo3.view.RefreshListView.IOnLoadMoreListener#OnLoadMore()
     */
    @Override
    public void OnLoadMore() {
        // The page is advanced before the request is sent, which is why the failure branch in the
        // callback undoes it.
        loadType = "loadMore";
        page_index ++;
        mGridView.setStateOnLoading();
        getDataInfo(page_index,size);
    }

    /**
     * 刷新
     * @see com.renvenix.golo3.view.RefreshListView.IOnRefreshListener#OnRefresh()
     */
    @Override
    public void OnRefresh() {
        // A refresh always restarts from page 1 and marks loadType so the callback replaces
        // allData instead of appending.
        page_index = 1;
        loadType = "onRefresh";
        mGridView.setStateOnLoading();
        getDataInfo(page_index,size);
    }




    /**
     * 将列表按每三个一组分组，放入mData
     */
    private void createData(List<MaintenanceCarInfo> entity) {
        // Groups a page into arrays of three. Seven entries a–g give [a,b,c], [d,e,f] and
        // [g,null,null]; eight entries end with [g,h,null]. The null slots become invisible cells
        // in getView.
        if (mData != null && mData.size() > 0) {
            mData.clear();
        }
        if(entity != null && entity.size() > 0) {
            for(int i = 0; i < entity.size(); i++) {
                if (i % 3 == 0) {
                    mCarInfo = new MaintenanceCarInfo[3];
                    mCarInfo[0] = entity.get(i);
                    // A trailing row is added only when the page size is not a multiple of three
                    // and this is the last entry; full rows are added at slot 2 instead.
                    if (entity.size() % 3 != 0) {
                        if (i == entity.size() - 1) {
                            mData.add(mCarInfo);
                        }
                    }
                } else if (i % 3 == 1) {
                    mCarInfo[1] = entity.get(i);
                    if (entity.size() % 3 != 0) {
                        if (i == entity.size() - 1) {
                            mData.add(mCarInfo);
                        }
                    }
                } else if (i % 3 == 2) {
                    mCarInfo[2] = entity.get(i);
                    // A filled row is added here, so a page of 15 yields exactly five rows with no
                    // trailing partial row.
                    mData.add(mCarInfo);
                }
            }
        }
    }

    /**
     * Caches the three cell views of one row so recycled rows skip findViewById.
     */
    class ViewGridHolder {

        ImageView car_head_image1;
        ImageView car_head_image2;
        ImageView car_head_image3;

        TextView car_name1;
        TextView car_name2;
        TextView car_name3;

        RelativeLayout relative_bg1;
        RelativeLayout relative_bg2;
        RelativeLayout relative_bg3;
    }

    /**
     * 车型资料适配器，每行显示三个车型
     */
    private class MaintenanceGridAdapter extends BaseAdapter {

        private int width ;

        public MaintenanceGridAdapter() {

            // Cell side length: the first value from getScreenWidthAndHeight minus dip2px(20),
            // split three ways. If those return 1080 and 60, each cell is 340 pixels square.
            width = (WindowUtils.getScreenWidthAndHeight()[0] - WindowUtils
                    .dip2px(20)) / 3;

        }

        /**
         * Used on refresh: clears allData and fills it with the given rows before redrawing.
         */
        public void addTop(List<MaintenanceCarInfo[]> data) {
            allData.clear();
            allData.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Used on load more: keeps the existing rows and appends the new ones.
         */
        public void addLast(List<MaintenanceCarInfo[]> data) {
            allData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before any data arrives, five rows are reported so the grid shows blank placeholder
            // rows; getView leaves them unbound because allData is empty.
            return allData == null || allData.size() <= 0 ? 5 : allData.size();
        }

        @Override
        public Object getItem(int position) {
            return allData == null ? null: allData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return allData == null ? 0: position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGridHolder viewholder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.technician_material__carlist_item, null);
                viewholder = new ViewGridHolder();

                viewholder.car_head_image1 = (ImageView) convertView.findViewById(R.id.car_head_image1);
                // A single square LayoutParams with a dip2px(5) left and top margin is shared by
                // all three cells of the row.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, width);
                viewholder.relative_bg1 = (RelativeLayout) convertView.findViewById(R.id.relative_bg1);
                params1.setMargins(WindowUtils.dip2px(5),
                        WindowUtils.dip2px(5), 0, 0);
                viewholder.relative_bg1.setLayoutParams(params1);
                viewholder.car_name1 = (TextView) convertView.findViewById(R.id.car_name1);

                viewholder.relative_bg2 = (RelativeLayout) convertView.findViewById(R.id.relative_bg2);
                viewholder.relative_bg2.setLayoutParams(params1);
                viewholder.car_head_image2 = (ImageView) convertView.findViewById(R.id.car_head_image2);
                viewholder.car_name2 = (TextView) convertView.findViewById(R.id.car_name2);

                viewholder.relative_bg3 = (RelativeLayout) convertView.findViewById(R.id.relative_bg3);
                viewholder.relative_bg3.setLayoutParams(params1);
                viewholder.car_head_image3 = (ImageView) convertView.findViewById(R.id.car_head_image3);
                viewholder.car_name3 = (TextView) convertView.findViewById(R.id.car_name3);

                convertView.setTag(viewholder);

            } else {
                viewholder = (ViewGridHolder) convertView.getTag();
            }

            // Binding happens only once rows exist, so placeholder rows keep their inflated
            // default look.
            if(allData != null && allData.size() > 0) {
                MaintenanceCarInfo[] carInfos = allData.get(position);
                final MaintenanceCarInfo carInfo1 = carInfos[0];
                // Slot 1 can only be null in a trailing row from createData; its cell is then
                // hidden with INVISIBLE, so it keeps its space and the other cells stay in their
                // columns.
                if(carInfo1 != null) {
                    viewholder.relative_bg1.setVisibility(View.VISIBLE);
                    bitmapUtils.display(viewholder.car_head_image1, carInfo1.getIcon());
                    viewholder.car_name1.setText(carInfo1.getSeriesName());
                    viewholder.car_head_image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every tap checks login at click time, not at bind time, so logging
                            // in later lets the same row open the entry without a redraw.
                            if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                Intent intent = new Intent(mContext,TechnicianMaterialItemActivity.class);
                                intent.putExtra("title",carInfo1.getSeriesName());
                                intent.putExtra("url",carInfo1.getTargetUrl());
                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    // Hiding is needed on every bind because a recycled row may still show a
                    // previous entry in this slot.
                    viewholder.relative_bg1.setVisibility(View.INVISIBLE);
                }
                final MaintenanceCarInfo carInfo2 = carInfos[1];
                if(carInfo2 != null) {
                    viewholder.relative_bg2.setVisibility(View.VISIBLE);
                    bitmapUtils.display(viewholder.car_head_image2, carInfo2.getIcon());
                    viewholder.car_name2.setText(carInfo2.getSeriesName());
                    viewholder.relative_bg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                Intent intent = new Intent(mContext,TechnicianMaterialItemActivity.class);
                                intent.putExtra("title",carInfo2.getSeriesName());
                                intent.putExtra("url",carInfo2.getTargetUrl());
                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    viewholder.relative_bg2.setVisibility(View.INVISIBLE);
                }

                final  MaintenanceCarInfo carInfo3 = carInfos[2];
                if(carInfo3 != null) {
                    viewholder.relative_bg3.setVisibility(View.VISIBLE);
                    bitmapUtils.display(viewholder.car_head_image3, carInfo3.getIcon());
                    viewholder.car_name3.setText(carInfo3.getSeriesName());

                    viewholder.relative_bg3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                Intent intent = new Intent(mContext,TechnicianMaterialItemActivity.class);
                                intent.putExtra("title",carInfo3.getSeriesName());
                                intent.putExtra("url",carInfo3.getTargetUrl());
                                startActivity(intent);
                            }

                        }
                    });
                } else {
                    viewholder.relative_bg3.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
