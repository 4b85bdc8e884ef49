/*
 * Turns a list of FavorParent favourite records into ListView rows, each record carrying a type
 * string and one payload object (report, trip, business, order, event, goods or post) that decides
 * its row layout. getItemViewType maps the type string to a layout code. getView inflates that
 * layout the first time, keeps its child views in a ViewHolder subclass stored as the view's tag,
 * and then binds the matching payload on every call. Rows with an unrecognised type become a bare
 * empty View. Remote thumbnails go through one FinalBitmap instance, and the host screen is
 * expected to forward its pause, resume and destroy events to onPause, onResume and clear.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：收藏
 *
 */
public class FavAiAdapter extends BaseAdapter {
    /**
     * Used for inflating layouts, reading string resources and looking up
     * FavoriteLogic.getInstance during binding.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One image loader shared by every row. It is created in the constructor and set to null by
     * clear(), after which onPause and onResume do nothing.
     */
    private FinalBitmap bitmapUtils;
    /**
     * Never null after construction, because setFavorParentList replaces null with an empty list.
     * It holds the caller's list object itself, so the caller's own changes to that list and
     * clear() here affect both sides.
     */
    private List<FavorParent> favorParentsList;

    /**
     * Row layout codes returned by getItemViewType. Together with 0 for unknown types they cover 0
     * to 7, which is why getViewTypeCount returns 8. Any new code must stay below that count.
     */
    private static final int TYPE_REPORT = 1;
    private static final int TYPE_TRAVEL = 2;
    private static final int TYPE_PRODUCT = 3;
    private static final int TYPE_ORDER = 4;
    private static final int TYPE_EVENT = 5;
    private static final int TYPE_SHANGPIN = 6;
    private static final int TYPE_POSTS = 7;
    public FavAiAdapter(Context mContext, List<FavorParent> favorParentsList) {
        // The inflater and list are set here so getCount and getView work from the first layout
        // pass.
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        setFavorParentList(favorParentsList);
        if (bitmapUtils == null) {
            // The loader is configured with a disk cache size of 100 and a memory cache percent of
            // 0.2 before any row asks it for an image.
            bitmapUtils = new FinalBitmap(mContext);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }

    /**
     * 功能：销毁回调
     */
    public void clear() {
        // 销毁图片缓存
        if (bitmapUtils != null) {
            // The memory cache is cleared and exitTasksEarly(true) is called before the reference
            // is dropped, so image work queued by rows is told to stop.
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        // The list is the caller's own object, so this empties it for the caller too.
        // notifyDataSetChanged is not called here.
        if (favorParentsList != null) {
            favorParentsList.clear();
        }
    }

    /**
     * 功能：暂停回调
     */
    public void onPause() {
        // Forwarded from the host's pause. The null check turns it into a no-op once clear() has
        // run.
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
    }

    /**
     * 功能：恢复回调
     */
    public void onResume() {
        // Forwarded from the host's resume. It is a no-op after clear() for the same reason as
        // onPause.
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    /**
     * Swaps in the new list (null becomes empty) and then asks the ListView to redraw.
     * setFavorParentList on its own does not refresh visible rows.
     */
    public void updataAdapter(List<FavorParent> favorParenList) {
        setFavorParentList(favorParenList);
        notifyDataSetChanged();
    }

    /**
     * Stores the given reference, not a copy. Null becomes a fresh empty ArrayList, so getCount
     * returns 0 and later calls never meet a null list.
     */
    public void setFavorParentList(List<FavorParent> favorParentList) {
        if (favorParentList == null) {
            this.favorParentsList = new ArrayList<FavorParent>();
        } else {
            this.favorParentsList = favorParentList;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is trimmed but matched case-sensitively, so " report " matches and
        // "Report" does not. A null, empty or unknown type gives 0, which getView shows as an
        // empty row.
        FavorParent fp = favorParentsList.get(position);
        // The trimmed type is compared in turn against the seven keys, and "goods" maps to
        // TYPE_SHANGPIN. Example: "  order" trims to "order" and gives 4, while "orders" matches
        // nothing and gives 0.
        String type = fp.getType();
        int t = 0;
        if (!TextUtils.isEmpty(type) && "report".equals(type.trim())) {
            t = TYPE_REPORT;
        } else if (!TextUtils.isEmpty(type) && "travel".equals(type.trim())) {
            t = TYPE_TRAVEL;
        } else if (!TextUtils.isEmpty(type) && "product".equals(type.trim())) {
            t = TYPE_PRODUCT;
        } else if (!TextUtils.isEmpty(type) && "order".equals(type.trim())) {
            t = TYPE_ORDER;
        } else if (!TextUtils.isEmpty(type) && "event".equals(type.trim())) {
            t = TYPE_EVENT;
        } else if (!TextUtils.isEmpty(type) && "goods".equals(type.trim())) {
            t = TYPE_SHANGPIN;
        } else if (!TextUtils.isEmpty(type) && "posts".equals(type.trim())) {
            t = TYPE_POSTS;
        }
        return t;
    }

    /**
     * ListView needs every getItemViewType result to be below this count. Results run from 0 to 7,
     * so eight slots are needed. Each slot gets its own recycle pool, so a convertView handed back
     * always comes from a row of the same code.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public int getCount() {
        return favorParentsList.size();
    }

    @Override
    public FavorParent getItem(int position) {
        return favorParentsList.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever items before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView has two phases. First it gets the holder for this row's type, either by
        // inflating the layout and finding its children or by reading the tag of a recycled view.
        // Then it binds the payload. Only the holder variable for the current type is non-null
        // after the first phase.
        FavorParent parents = favorParentsList.get(position);
        int type = getItemViewType(position);
        PostsView postsView = null;
        OrderView orderView = null;
        ProductView productView = null;
        ReportView reportView = null;
        TravelView travelView = null;
        EventView eventView = null;
        GoodsView goodsView = null;
        // Because ListView recycles views per type, a non-null convertView was built by this same
        // switch for the same type, and its tag casts to the matching holder class.
        if (convertView == null) {
            switch (type) {
                case TYPE_REPORT:
                    reportView = new ReportView();
                    convertView = mInflater.inflate(R.layout.fav_ai_report_item, null);
                    initLines(reportView, convertView, position);

                    // 左侧图片
                    reportView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    // 报告的类型
                    reportView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
                    // 第一行中间字
                    reportView.fav_text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
                    // 第二行车辆以及诊断的类型
                    reportView.fav_text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
                    // The holder is stored as the tag so later calls for recycled rows skip the
                    // findViewById lookups.
                    convertView.setTag(reportView);
                    break;
                case TYPE_TRAVEL:
                    travelView = new TravelView();
                    convertView = mInflater.inflate(R.layout.fav_ai_travel_item, null);
                    initLines(travelView, convertView, position);

                    // 左侧图片
                    travelView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    // 开始时间
                    travelView.start_time = (TextView) convertView.findViewById(R.id.start_time);
                    // 开始地址
                    travelView.start_add = (TextView) convertView.findViewById(R.id.start_add);
                    // 结束时间
                    travelView.end_time = (TextView) convertView.findViewById(R.id.end_time);
                    // 结束地址
                    travelView.end_add = (TextView) convertView.findViewById(R.id.end_add);
                    // 车牌号
                    travelView.car_num = (TextView) convertView.findViewById(R.id.start_a);
                    convertView.setTag(travelView);
                    break;
                case TYPE_PRODUCT:
                    productView = new ProductView();
                    convertView = mInflater.inflate(R.layout.fav_ai_fuwu_item, null);
                    initLines(productView, convertView, position);
                    // 图片
                    productView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    // 标题
                    productView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
                    // 第一个参数
                    productView.fav_text_1= (TextView) convertView.findViewById(R.id.fav_text_1);
                    // 第二个参数
                    productView.fav_text_2= (TextView) convertView.findViewById(R.id.fav_text_2);
                    convertView.setTag(productView);
                    break;
                case TYPE_ORDER:
                    orderView = new OrderView();
                    convertView = mInflater.inflate(R.layout.fav_ai_shoop_item, null);
                    initLines(orderView, convertView, position);
                    // 图片
                    orderView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    // 标题
                    orderView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
                    // 第一个参数
                    orderView.fav_text_1= (TextView) convertView.findViewById(R.id.fav_text_1);
                    // 第二个参数
                    orderView.fav_text_2= (TextView) convertView.findViewById(R.id.fav_text_2);
                    convertView.setTag(orderView);
                    break;
                case TYPE_EVENT:
                    eventView = new EventView();
                    convertView = mInflater.inflate(R.layout.fav_ai_event_item, null);
                    initLines(eventView, convertView, position);
                    // 左侧图标
                    eventView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    // 标题
                    eventView.event_title = (TextView) convertView.findViewById(R.id.event_title);
                    // 活动标签
                    eventView.activity_tag = (TextView) convertView.findViewById(R.id.activity_tag);
                    // 来自哪个群组
                    eventView.activity_group_name = (TextView) convertView.findViewById(R.id.activity_group_name);
                    // 活动内容
                    eventView.event_content = (TextView) convertView.findViewById(R.id.event_content);
                    convertView.setTag(eventView);
                    break;
                case TYPE_SHANGPIN:
                    goodsView = new GoodsView();
                    convertView = mInflater.inflate(R.layout.fav_ai_new_shangpin_item, null);
                    initLines(goodsView, convertView, position);
                    // Goods rows fill only the thumbnail and title.
                    goodsView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    goodsView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
                    convertView.setTag(goodsView);
                    break;
                case TYPE_POSTS:
                    postsView = new PostsView();
                    // Posts reuse the goods layout but keep their own view type and holder class,
                    // so ListView keeps them in a separate recycle pool from goods rows.
                    convertView = mInflater.inflate(R.layout.fav_ai_new_shangpin_item, null);
                    initLines(postsView, convertView, position);
                    postsView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
                    postsView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
                    convertView.setTag(postsView);
                    break;
                default:
                    // Unknown types get a childless View with no tag. The recycle switch below has
                    // no case for 0, and the binding switch does nothing for it.
                    convertView = new View(mContext);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_REPORT:
                    reportView = (ReportView) convertView.getTag();
                    break;
                case TYPE_TRAVEL:
                    travelView = (TravelView) convertView.getTag();
                    break;
                case TYPE_PRODUCT:
                    productView = (ProductView) convertView.getTag();
                    break;
                case TYPE_ORDER:
                    orderView = (OrderView) convertView.getTag();
                    break;
                case TYPE_EVENT:
                    eventView = (EventView) convertView.getTag();
                    break;
                case TYPE_SHANGPIN:
                    goodsView = (GoodsView) convertView.getTag();
                    break;
                case TYPE_POSTS:
                    postsView = (PostsView) convertView.getTag();
                    break;
            }
        }

        // Binding phase, which reads the payload getter that matches the row's type.
        switch (type) {
            case TYPE_REPORT:
                ReportItem item = parents.getReportItem();
                if (item != null) {
                    // The report's numeric type picks the left icon: 1 gives fav_inspect, 2
                    // fav_diagnose, 3 fav_one_key, and any other value fav_inspect.
                    switch (item.getType()) {
                        case 1:
                            mContext.getResources().getString(R.string.report_self_inspection);
                            reportView.fav_ai_img.setImageResource(R.drawable.fav_inspect);
                            break;
                        case 2:
                            mContext.getResources().getString(R.string.report_the_expert_diagnostic);
                            reportView.fav_ai_img.setImageResource(R.drawable.fav_diagnose);
                            break;
                        case 3:
                            mContext.getResources().getString(R.string.report_a_key_code_clearly);
                            reportView.fav_ai_img.setImageResource(R.drawable.fav_one_key);
                            break;
                        default:
                            reportView.fav_ai_img.setImageResource(R.drawable.fav_inspect);
                            break;
                    }
                }
                // The title is the report text when FavoriteLogic.strNotNull accepts it, and blank
                // otherwise.
                if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getText())){
                    reportView.fav_title.setText(item.getText());
                }else{
                    reportView.fav_title.setText("");
                }
                // The second line prefers the plate number followed by the report string resource;
                // for example, plate "X123" shows "X123" then R.string.report. Without a plate it
                // falls back to the report text, then to blank.
                if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getMine_car_plate_num())) {
                    reportView.fav_text_2.setText(item.getMine_car_plate_num()+ mContext.getResources().getString(R.string.report));
                }else if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getText())){
                    reportView.fav_text_2.setText(item.getText());
                }else{
                    reportView.fav_text_2.setText("");
                }
                // The first text line is hidden on every report row.
                reportView.fav_text_1.setVisibility(View.GONE);
                break;
            case TYPE_TRAVEL:
                FavPath favPath = parents.getFavPath();
                // Trip fields come from the remark string. FavoriteLogic.getDesString is given
                // each bracket tag pair, [from]/[/from], [to]/[/to], [start]/[/start] and
                // [end]/[/end], along with the remark.
                if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getRemark())) {
                String tmpStart = FavoriteLogic.getInstance(mContext).getDesString("[from]", "[/from]", parents.getRemark());
                String tmpEnd = FavoriteLogic.getInstance(mContext).getDesString("[to]", "[/to]", parents.getRemark());
                String tmpStartTime = FavoriteLogic.getInstance(mContext).getDesString("[start]", "[/start]", parents.getRemark());
                String tmpEndTime = FavoriteLogic.getInstance(mContext).getDesString("[end]", "[/end]", parents.getRemark());
                // The extracted start and end values are formatted by formatTimeCustom with the
                // HH:mm pattern.
                travelView.start_time.setText("" + FavoriteLogic.formatTimeCustom(tmpStartTime, "HH:mm"));
                travelView.end_time.setText("" + FavoriteLogic.formatTimeCustom(tmpEndTime, "HH:mm"));
                // An empty start or end address shows the load_data_null string resource instead.
                if (StringUtils.isEmpty(tmpStart)){
                    travelView.start_add.setText(R.string.load_data_null);
                }else{
                    travelView.start_add.setText(tmpStart +"");
                }
                if (StringUtils.isEmpty(tmpEnd)){
                    travelView.end_add.setText(R.string.load_data_null);
                }else{
                    travelView.end_add.setText(tmpEnd +"");
                }
                // The plate line appears only when the FavPath exists and has car numbers, with
                // the map_trip_titile string appended. Otherwise it is hidden.
                if (favPath != null && !StringUtils.isEmpty(favPath.getCarnums())) {
                    travelView.car_num.setVisibility(View.VISIBLE);
                    travelView.car_num.setText(favPath.getCarnums() +  mContext.getResources().getString(R.string.map_trip_titile));
                } else {
                    travelView.car_num.setVisibility(View.GONE);
                }
                } else {
                    // Without a remark every trip field is reset, so a recycled trip row shows
                    // nothing from its previous item.
                    travelView.start_time.setText("");
                    travelView.end_time.setText("");
                    travelView.start_add.setText(R.string.load_data_null);
                    travelView.end_add.setText(R.string.load_data_null);
                    travelView.car_num.setVisibility(View.GONE);
                }
                break;
            //商品
            case TYPE_PRODUCT:
                BusinessBean mBusinessBean = parents.getBusinessBean();
                // goodType 3 shows only the goods name and the thumbnail and hides both text
                // lines. Any other goodType also shows the getFacName and getFacAddress values,
                // each hidden when empty.
                if (mBusinessBean != null && mBusinessBean.goodType == 3) {
                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getGoodsName())) {
                        productView.fav_title.setVisibility(View.VISIBLE);
                        productView.fav_title.setText(mBusinessBean.getGoodsName());
                    } else {
                        productView.fav_title.setVisibility(View.GONE);
                    }
                    productView.fav_text_1.setVisibility(View.GONE);
                    productView.fav_text_2.setVisibility(View.GONE);
                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getFacThumbIcoPath())) {
                        productView.fav_ai_img.setVisibility(View.VISIBLE);
                        // Thumbnails load through the shared FinalBitmap, with 320 and 320 passed
                        // as the size.
                        bitmapUtils.display(productView.fav_ai_img, mBusinessBean.getFacThumbIcoPath(), 320, 320);
                    } else {
                        productView.fav_ai_img.setVisibility(View.GONE);
                    }
                }else if(mBusinessBean != null && mBusinessBean.goodType != 3){

                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getGoodsName())) {
                        productView.fav_title.setVisibility(View.VISIBLE);
                        productView.fav_title.setText(mBusinessBean.getGoodsName());
                    } else {
                        productView.fav_title.setVisibility(View.GONE);
                    }
                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getFacName())) {
                        productView.fav_text_1.setVisibility(View.VISIBLE);
                        productView.fav_text_1.setText(mBusinessBean.getFacName());
                    } else {
                        productView.fav_text_1.setVisibility(View.GONE);
                    }
                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getFacAddress())) {
                        productView.fav_text_2.setVisibility(View.VISIBLE);
                        productView.fav_text_2.setText(mBusinessBean.getFacAddress());
                    } else {
                        productView.fav_text_2.setVisibility(View.GONE);
                    }
                    if (mBusinessBean != null && !StringUtils.isEmpty(mBusinessBean.getFacThumbIcoPath())) {
                        productView.fav_ai_img.setVisibility(View.VISIBLE);
                        bitmapUtils.display(productView.fav_ai_img, mBusinessBean.getFacThumbIcoPath(), 320, 320);
                    } else {
                        productView.fav_ai_img.setVisibility(View.GONE);
                    }
                }
                break;
            case TYPE_ORDER:
                OrderDetailBean mOrderDetailBean = parents.getOrderDetailBean();
                // Each order field is hidden when its value is empty, so a recycled order row
                // never shows stale text.
                if (mOrderDetailBean != null && !StringUtils.isEmpty(mOrderDetailBean.getProduct_name())) {
                    orderView.fav_title.setVisibility(View.VISIBLE);
                    orderView.fav_title.setText(mOrderDetailBean.getProduct_name());
                } else {
                    orderView.fav_title.setVisibility(View.GONE);
                }
                // Price and market price each get the dollar_sign string placed in front; for
                // example, price "99" shows dollar_sign followed by 99.
                if (mOrderDetailBean != null && !StringUtils.isEmpty(mOrderDetailBean.getPrice())) {
                    orderView.fav_text_1.setVisibility(View.VISIBLE);
                    orderView.fav_text_1.setText(mContext.getResources().getString(R.string.dollar_sign)+ mOrderDetailBean.getPrice());
                } else {
                    orderView.fav_text_1.setVisibility(View.GONE);
                }
                if (mOrderDetailBean != null && !StringUtils.isEmpty(mOrderDetailBean.getMarket_price())) {
                    orderView.fav_text_2.setVisibility(View.VISIBLE);
                    orderView.fav_text_2.setText(mContext.getResources().getString(R.string.dollar_sign)+ mOrderDetailBean.getMarket_price());
                    // The strike-through flag is OR-ed into the existing paint flags. This keeps
                    // the other flags, and repeated binds on a recycled row leave the flags the
                    // same.
                    orderView.fav_text_2.setPaintFlags(orderView.fav_text_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    orderView.fav_text_2.setVisibility(View.GONE);
                }
                if (mOrderDetailBean != null && !StringUtils.isEmpty(mOrderDetailBean.getImg())) {
                    orderView.fav_ai_img.setVisibility(View.VISIBLE);
                    // The order image URL from getImg goes through the same 320 by 320 display
                    // call.
                    bitmapUtils.display(orderView.fav_ai_img, mOrderDetailBean.getImg(), 320, 320);
                 } else {
                    orderView.fav_ai_img.setVisibility(View.GONE);
                   }
                break;
            case TYPE_EVENT:
                EventInfo eventInfo = parents.getEventInfo();
                // Each event text field falls back to an empty string, so recycled event rows
                // never keep the previous item's text.
                if (eventInfo != null && !StringUtils.isEmpty(eventInfo.getLabel())) {
                    eventView.activity_tag.setText(eventInfo.getLabel());
                } else {
                    eventView.activity_tag.setText("");
                }
                if (eventInfo != null && !StringUtils.isEmpty(eventInfo.getSubject())) {
                    eventView.event_title.setText(eventInfo.getSubject());
                } else {
                    eventView.event_title.setText("");
                }
                if (eventInfo != null && !StringUtils.isEmpty(eventInfo.getDescription())) {
                    eventView.event_content.setText(eventInfo.getDescription());
                } else {
                    eventView.event_content.setText("");
                }
                if (eventInfo != null && !StringUtils.isEmpty(eventInfo.getGroup_name())) {
                    eventView.activity_group_name.setText(eventInfo.getGroup_name());
                } else {
                    eventView.activity_group_name.setText("");
                }
                // getImages() is a list of lists, and the thumbnail is the first entry of the
                // first inner list, with each level checked for null or emptiness before the next
                // is read. Example: [["a.jpg","b.jpg"],["c.jpg"]] shows a.jpg, while [[]] hides
                // the image.
                if (eventInfo != null && eventInfo.getImages() != null && !eventInfo.getImages().isEmpty()
                        && (eventInfo.getImages().get(0) != null) && !eventInfo.getImages().get(0).isEmpty()
                        && !StringUtils.isEmpty(eventInfo.getImages().get(0).get(0))) {
                    eventView.fav_ai_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(eventView.fav_ai_img, eventInfo.getImages().get(0).get(0), 320, 320);
                } else {
                    eventView.fav_ai_img.setVisibility(View.GONE);
                }
                break;
            case TYPE_SHANGPIN:
                Goods goods=parents.getGoods();
                // The goods title comes from getName and the picture from getImg_url, each hidden
                // when empty.
                if (goods != null && !StringUtils.isEmpty(goods.getName())){
                    goodsView.fav_title.setVisibility(View.VISIBLE);
                    goodsView.fav_title.setText(goods.getName());
                } else {
                    goodsView.fav_title.setVisibility(View.GONE);
                }
                if (goods != null && !StringUtils.isEmpty(goods.getImg_url())) {
                    goodsView.fav_ai_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(goodsView.fav_ai_img, goods.getImg_url(), 320, 320);
                } else {
                    goodsView.fav_ai_img.setVisibility(View.GONE);
                }
                break;

            case TYPE_POSTS:
                Posts postInfo = parents.getPostInfo();
                // A post is bound only when its tid is non-empty. Then the fixed posts_icon
                // drawable is set and the subject becomes the title; otherwise the title is
                // blanked.
                if(postInfo != null && !StringUtils.isEmpty(postInfo.tid)){
                    postsView.fav_ai_img.setImageResource(R.drawable.posts_icon);
                    postsView.fav_title.setText(postInfo.subject);
                }else{
                    postsView.fav_title.setText("");
                }
                break;
        }
        return convertView;
    }

    /**
     * 初始化横线
     */
    private void initLines(ViewHolder vh, View v, int position) {
        // Every layout inflated in getView must contain these three divider ids, because setLines
        // calls setVisibility on each of them directly.
        vh.topLine = v.findViewById(R.id.divider_line_top);
        vh.marginLine = v.findViewById(R.id.divider_line_margin);
        vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
        setLines(vh, position);
    }

    /**
     * 设置横线
     */
    private void setLines(ViewHolder vh, int position) {
        // The position is not read, so every row shows the top and bottom lines and hides the
        // margin line. Because the result never varies, applying it only at inflation also covers
        // recycled rows.
        vh.topLine.setVisibility(View.VISIBLE);
        vh.marginLine.setVisibility(View.GONE);
        vh.bottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * 修理厂/经销商
     */
    class ProductView extends ViewHolder {
        /**
         * Holder for TYPE_PRODUCT rows; the two text lines hold the optional getFacName and
         * getFacAddress values.
         */
        ImageView fav_ai_img;
        TextView fav_title;
        TextView fav_text_1;
        TextView fav_text_2;
    }

    /**
     * 帖子
     */
    class PostsView extends ViewHolder {
        /**
         * Holder for post rows, sharing the goods layout ids.
         */
        ImageView fav_ai_img;
        TextView fav_title;
    }

    /**
     * 订单
     */
    class OrderView extends ViewHolder {
        /**
         * Holder for order rows; fav_text_2 carries the struck-through market price.
         */
        ImageView fav_ai_img;
        TextView fav_title;
        TextView fav_text_1;
        TextView fav_text_2;
    }

    /**
     * 报告
     */
    class ReportView extends ViewHolder {
        /**
         * Holder for report rows; fav_text_1 is looked up but hidden on every bind.
         */
        ImageView fav_ai_img;
        TextView fav_title;
        TextView fav_text_1;
        TextView fav_text_2;
    }

    /**
     * 吉程
     */
    class TravelView extends ViewHolder {
        ImageView fav_ai_img;
        /**
         * Holder for trip rows; car_num is filled from the view with id start_a.
         */
        TextView start_time;
        TextView start_add;
        TextView end_time;
        TextView end_add;
        TextView car_num;
    }

    /**
     * 活动
     */
    class EventView extends ViewHolder {
        /**
         * Holder for event rows, with four text fields and one optional thumbnail.
         */
        ImageView fav_ai_img;
        TextView event_title;
        TextView activity_tag;
        TextView activity_group_name;
        TextView event_content;
    }

    /**
     * 商品
     */
    class GoodsView extends ViewHolder {
        /**
         * Holder for goods rows: thumbnail and name only.
         */
        ImageView fav_ai_img;
        TextView fav_title;
    }

    /**
     * 缓存类
     */
    class ViewHolder {
        /**
         * Divider views common to every row layout, filled by initLines when a row is first
         * inflated.
         */
        View topLine;
        View bottomLine;
        View marginLine;
    }

}
