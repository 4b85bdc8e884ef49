/*
 * Lists the user's favorites of several kinds, ten per page, in a pull-to-refresh list. Tapping an
 * entry opens a detail screen for its kind, and a long press offers to delete it. A refresh (pull,
 * onClickRefresh or the registered click-to listener) goes back to page 1, while load-more
 * advances index. All of these share the loadData callback, which reads isLoadMore and isDelete to
 * decide whether to replace favorParents or append to it before handing it to favAiAdapter.
 * searchData drops entries that cannot be shown before they reach the list. A successful delete
 * reloads page 1 with isDelete set.
 */
package com.renvenix.golo3.favorite.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.BusinessActivityDetail;
import com.renvenix.golo3.favorite.adapter.FavAiAdapter;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShareOperateDialogs;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FavAiFragment extends ViewPagerFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ViewPagerFragment.OnClickToListener {

    protected DisplayMetrics display;
    private WindowManager wm;
    private FavAiAdapter favAiAdapter;
    /**
     * The single list handed to favAiAdapter and passed to it again after every response. The
     * loadData callback clears and refills this one instance rather than creating a new list.
     */
    private ArrayList<FavorParent> favorParents;
    private MyFavoriteReportInterface favAiReportInterface;
    private KJListView listView;
    /**
     * True only for the reload that follows a successful delete; every other load sets it back to
     * false. It forces the response to replace the list, or to clear it when the response is
     * empty.
     */
    private boolean isDelete = false;
    /**
     * True while the current request is a next-page load, so a non-empty result is appended
     * instead of replacing the list.
     */
    private boolean isLoadMore = false;
    /**
     * Page number last requested. Refresh and a successful delete reset it to 1, and each
     * load-more adds one, so the third page is requested as "3".
     */
    private int index = 1;
    private ShareOperateDialogs shareoperatedialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.loadView(R.layout.fav_ai_layout, container,
                getActivity());
        listView = (KJListView) view.findViewById(R.id.services_lvi);
        favAiReportInterface = new MyFavoriteReportInterface(getActivity());
        wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // Screen metrics are read once here. deleteDialog later uses the width in pixels to size
        // the delete dialog.
        display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        setData();
        setListener();
        return view;
    }

    /**
     * Starts with an empty list and a hidden list view. The list view is shown only when the first
     * response arrives.
     */
    private void setData() {
        favorParents = new ArrayList<FavorParent>();
        favAiAdapter = new FavAiAdapter(getActivity(), favorParents);
        listView.setAdapter(favAiAdapter);
        isDelete = false;
        isLoadMore = false;
        listView.setVisibility(View.GONE);
        loadData("1", "10");
    }

    @Override
    public void onClickRefresh() {
        index = 1;
        isDelete = false;
        isLoadMore = false;
        loadData("1", "10");
    }

    private void setListener() {
        listView.setOnRefreshListener(new KJRefreshListener() {
            @Override
            public void onRefresh() {
                index = 1;
                isDelete = false;
                isLoadMore = false;
                loadData("1", "10");
                // While a refresh is running, load-more is switched off, and onLoadMore likewise
                // switches off pull-to-refresh. The response callback turns both back on, so the
                // two kinds of load cannot overlap from the gestures.
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore() {
                index++;
                isDelete = false;
                isLoadMore = true;
                loadData(index + "", "10");
                listView.setPullRefreshEnable(false);
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Registers a second refresh handler that does the same reset as onClickRefresh above.
        setOnClickToListener(new ViewPagerFragment.OnClickToListener() {
            @Override
            public void onClickRefresh() {
                index = 1;
                isDelete = false;
                isLoadMore = false;
                loadData("1", "10");
            }
        });
    }

    /**
     * Arguments are the page number and page size as strings; the parameter named index hides the
     * field of that name. A loading overlay stays up until the response arrives. Favorites are
     * requested for a fixed list of type codes.
     */
    public void loadData(String index, String size) {
        super.setLoadingDivProVisible(true, getResources().getString(
                com.renvenix.golo3.map.R.string.string_loading));
        favAiReportInterface.getCollectByTypeAi(index, size,
                "7,8,13,14,15,17,18",
                new HttpResponseEntityCallBack<List<FavorParent>>() {
                    public void onResponse(int stateCode, int cmdCode,
                                           int code, String msg, List<FavorParent> result) {
                        // Responses that arrive after the fragment is detached are ignored,
                        // because its views and resources can no longer be used then.
                        if (isAdded()) {
                            setLoadingDivProVisible(false);
                            listView.setVisibility(View.VISIBLE);
                            if (result != null) {
                                // Filtering runs before the emptiness check, so a page whose
                                // entries are all dropped by searchData is handled like an empty
                                // response.
                                result = searchData(result);
                            }
                            listView.stopRefreshData();
                            listView.setPullLoadEnable(true);
                            listView.setPullRefreshEnable(true);
                            // With a non-empty result, only state code 4 changes the list; any
                            // other code leaves the list and the adapter as they were. A refresh
                            // or a reload after delete replaces the list, and load-more appends.
                            // For example, loading page 2 with ten entries grows a 10-item list to
                            // 20.
                            if (result != null && !result.isEmpty()) {
                                if (4 == stateCode) {
                                    if (null != result && result.size() > 0) {
                                        if (!isLoadMore || isDelete) {
                                            favorParents.clear();
                                        }
                                        favorParents.addAll(result);
                                    } else {
                                        if (isLoadMore && !isDelete) {
                                            listView.setPullLoadEnable(false);
                                        } else {
                                            favorParents.clear();
                                        }
                                    }
                                    // The no-data view is shown when the merged list ends up
                                    // empty; otherwise the loading view is hidden.
                                    if (favorParents.isEmpty()) {
                                        setLoadingNoDataVisible();
                                    } else {
                                        setLoadingProVisible(false);
                                    }
                                    favAiAdapter.updataAdapter(favorParents);
                                }
                            } else {
                                // With a null or empty result after a delete, the list is cleared
                                // unless the state code is 3. So deleting the only remaining
                                // favorite leaves an empty screen rather than a stale row.
                                if (isDelete) {
                                    if (3 != stateCode) {
                                        favorParents.clear();
                                    }
                                }
                                // A next page that brings nothing switches off further load-more
                                // until the next response turns it on again.
                                if (isLoadMore) {
                                    listView.setPullLoadEnable(false);
                                }
                                if (favorParents.isEmpty()) {
                                    setLoadingNoDataVisible();
                                } else {
                                    setLoadingProVisible(false);
                                }
                                favAiAdapter.updataAdapter(favorParents);
                            }
                        }
                    }
                });
    }

    /**
     * Keeps report, product and order entries as they are. Travel, event, goods and posts entries
     * are kept only when their own payload (favPath, eventInfo, goods, postInfo) is non-null, and
     * entries of any other type are dropped. Input order is preserved. For example, a list of
     * [report, travel with no path, an unknown type] becomes [report].
     */
    public List<FavorParent> searchData(List<FavorParent> list) {
        // This local list hides the field of the same name; the method returns a new list and
        // never touches the adapter's list.
        List<FavorParent> favorParents = new ArrayList<FavorParent>();
        for (FavorParent favlist: list) {
            if (favlist.getType().equals("report")) {
                favorParents.add(favlist);
            }  else if (favlist.getType().equals("travel")) {
                if (null != favlist && null != favlist.getFavPath()) {
                    favorParents.add(favlist);
                }
            } else if (favlist.getType().equals("product")) {
                favorParents.add(favlist);
            } else if (favlist.getType().equals("order")) {
                favorParents.add(favlist);
            } else if (favlist.getType().equals("event")) {
                if (null != favlist && null != favlist.getEventInfo()) {
                    favorParents.add(favlist);
                }
            } else if (favlist.getType().equals("goods")) {
                if (null != favlist && null != favlist.getGoods()) {
                    favorParents.add(favlist);
                }
            } else if (favlist.getType().equals("posts")) {
                if(null != favlist && null != favlist.getPostInfo()){
                    favorParents.add(favlist);
                }
            }
        }
        return favorParents;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onPageStart in onResume, so Baidu Mobile Statistics records the
        // time this page is visible.
        StatService.onPageEnd(getActivity(), FavAiFragment.class.getName());
        if (null != favAiAdapter) {
            // Pause and resume are passed on to the adapter so it can hold back and restart its
            // own work.
            favAiAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), FavAiFragment.class.getName());
        if (null != favAiAdapter) {
            favAiAdapter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favAiAdapter.clear();
        if (null != favAiReportInterface) {
            // Releases the favorites service wrapper after the adapter has been cleared.
            favAiReportInterface.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads the entry through the list view's own adapter using the raw position. The delete
        // path instead indexes favorParents with the position minus one.
        FavorParent fav = (FavorParent) parent.getAdapter().getItem(position);
        String type = fav.getType();
        // Chooses the screen by entry type. Each branch starts it only when that type's payload is
        // present, so a tap on an incomplete entry does nothing.
        if ("product".equals(type)) {
            BusinessBean b = fav.getBusinessBean();
            if (null != b) {
                Intent mIntent = new Intent(getActivity(),
                        ServicesAndPackagesDetailActivity.class);
                mIntent.putExtra("busi_bean", b);
                startActivity(mIntent);
			}
        } else if ("order".equals(type)) {
            OrderDetailBean b = fav.getOrderDetailBean();
            if (null != b
                    && FavoriteLogic.getInstance(getActivity()).strNotNull(
                    b.getOrder_id())) {
                Intent intent = new Intent(getActivity(),
                        OrderDetailActivity.class);
                intent.putExtra("orderId", b.getOrder_id());
                intent.putExtra("intentType", 6);
                startActivity(intent);
            }
        } else if ("report".equals(type)) {
            // A report opens in a web view through GoloIntentManager.startWebView, with the report
            // URL as the address and its text as the title.
            ReportItem b = fav.getReportItem();
            if (null != b) {
                Intent intent = new Intent(getActivity(),
                        WebViewBaseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WebViewEntity entity = new WebViewEntity();
                entity.setUrl(b.getUrl());
                entity.setTitle(b.getText());
                GoloIntentManager.startWebView(getActivity(), entity);
            }
        } else if ("travel".equals(type)) {
            FavPath b = fav.getFavPath();
            if (null != b) {
                Intent intent = new Intent(getActivity(), RecordMapActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("tripId", b.getOTripRecordUID());
                intent.putExtra("serialNo", b.getSerial());
                startActivity(intent);
            }
        } else if ("event".equals(type)) {
            if (null != fav && null != fav.getEventInfo()
                    && null != fav.getEventInfo().getId()) {
                Intent eventIntent;
				// Category 1 opens ActivityDetail; any other category value opens
				// BusinessActivityDetail. Both receive the event id.
				if (fav.getEventInfo().getCat() == 1) {//活动
					eventIntent = new Intent(getActivity(), ActivityDetail.class);
				}  else {
					eventIntent = new Intent(getActivity(), BusinessActivityDetail.class);
				}
				eventIntent.putExtra("id",
						fav.getEventInfo().getId());
				startActivity(eventIntent);
			}
		} else if ("goods".equals(type)) {
			if (null != fav && null != fav.getGoods()) {
				System.out.println("goodsType"+fav.getGoods().getGoodsType());
				System.out.println("goodsId"+fav.getGoods().getId());
				Intent GoodsIntent = new Intent(getActivity(),
					IndGoodsDetailActivity.class);
				GoodsIntent.putExtra("goodsType",
						fav.getGoods().getGoodsType());
				GoodsIntent.putExtra("goodsId",
						fav.getGoods().getId());
				startActivity(GoodsIntent);
				}
		} else if ("posts".equals(type)) {
			// Posts open only when the application id is "142". The target activity is looked up
			// by the class name that ApplicationConfig gives within the app's package, with the
			// post info passed as "tid".
			if(null != fav && null != fav.getPostInfo() && "142".equals(ApplicationConfig.APP_ID)){
				Intent PostsIntent = new Intent();
				PostsIntent.putExtra("tid",fav.getPostInfo());
				PostsIntent.setClassName(ApplicationConfig.packageName,
						ApplicationConfig.getTechnician_FormDetail_Posts());
				startActivity(PostsIntent);
			}
		}
	}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        deleteDialog(position);
        return true;
    }

    /**
     * Builds a dialog with a single delete option as wide as the screen, and hands it a listener
     * that remembers the pressed row.
     */
    public void deleteDialog(int po) {
        String[] tmpStrings;
        Context context = (Context) getActivity();
        tmpStrings = new String[]{context.getString(com.renvenix.golo3.business.R.string.deleteF)};
        shareoperatedialog = new ShareOperateDialogs((Activity) context,
                new MyListeners(po), tmpStrings, display.widthPixels);
        shareoperatedialog.show();
    }

    /**
     * Handles taps in the delete dialog for the row captured when it was built. Position 0, the
     * only option, performs the delete.
     */
    class MyListeners implements AdapterView.OnItemClickListener {
        int poin;

        public MyListeners(int poin) {
            this.poin = poin;
        }

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    shareoperatedialog.dismiss();
                    // Without network access only a toast is shown and nothing is deleted.
                    if (Utils.isNetworkAccessiable(getActivity())) {
                        try {
                            // The long-press position is shifted down by one to index
                            // favorParents, so row 1 maps to element 0. An index out of range is
                            // caught below and only logged.
                            FavorParent fav = favorParents.get(poin - 1);
                            setLoadingDivProVisible(true, "删除中");
                            favAiReportInterface.collectDelete(fav.getId(),
                                    false, new HttpResponseEntityCallBack() {
                                        public void onResponse(
                                                int stateCode,
                                                int cmdCode, int code,
                                                String msg, Object result) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            // On state code 4, reloads page 1 with isDelete set so
                                            // the callback replaces the list, then confirms with a
                                            // toast. Any other code shows the server message and
                                            // hides the overlay, leaving the list as it was.
                                            if (4 == stateCode) {
                                                index = 1;
                                                isDelete = true;
                                                loadData("1", "10");
                                                Toast.makeText(
                                                        getActivity(),
                                                        getActivity().getResources().getString(R.string.delete_ok), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(getActivity(), msg + "", Toast.LENGTH_LONG).show();
                                                setLoadingDivProVisible(false);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.pleasechecknet,
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
