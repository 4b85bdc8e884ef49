/*
 * Shows the service records of one order, whose id comes from the host activity's "orderId" intent
 * extra, as a pull-to-refresh list. requestServerRecordData fetches the records through
 * OrderInterfaces. It runs when the page is visible with no data yet (from setUserVisibleHint,
 * onActivityCreated or onResume), on pull-down refresh, on the refresh or error-message click, and
 * after the evaluation screen returns RESULT_OK. The callback swaps in the result list, and
 * ServiceRecordAdapter reads that field directly. Each row shows either an evaluate button, which
 * opens OrderEvaluateActivity for a result, or the stored comment with ratings and tappable
 * thumbnails that open ShowImageDetailActivity. The resume, pause and destroy callbacks pass on to
 * FinalBitmap and StatService and release the request interface.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderComment;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;

import message.model.MessageObj;

/**
 * @Description 记录列表
 */
public class OrderServiceRecordFragment extends ViewPagerFragment implements
        KJRefreshListener, ViewPagerFragment.OnClickToListener {
    /**
     * Not used by newInstance, which creates a new fragment on every call.
     */
    private static OrderServiceRecordFragment ServiceRecordFragment;
    /**
     * Log tag used by the lifecycle and result log lines.
     */
    private final String TAG = OrderServiceRecordFragment.class.getName();
    /**
     * Request interface, created in onAttach and again in onCreateView; the most recent one serves
     * requests and is destroyed in onDestroy.
     */
    private OrderInterfaces orderInterfaces;
    private KJListView orderKjListView;
    private ServiceRecordAdapter serviceRecordAdapter;
    private LayoutInflater inflater;
    /**
     * Data behind the adapter: null until the first non-empty response, then replaced whole by
     * each later non-empty result. Its null-or-empty state is what decides whether a visible page
     * auto-loads.
     */
    private ArrayList<OrderServerRecordBean> orderServerRecordBeanList;
    /**
     * Last visibility hint from the pager, kept so callbacks that run later can still load a page
     * that became visible early.
     */
    private boolean fragmentIsVisible = false;
    /**
     * Filled in onCreateView from the activity intent; Intent.getStringExtra gives null when the
     * extra is absent, and that null is passed on to the query.
     */
    private String orderId = "";
    /**
     * Image loader for comment thumbnails, created in onCreateView, null-checked in onResume and
     * onPause, and set to null in onDestroy.
     */
    private FinalBitmap finalBitmap;

    /**
     * Every call returns a new fragment, so no state carries over between screens.
     */
    public static BaseFragment newInstance() {
        return new OrderServiceRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Creating the interface here means setUserVisibleHint, which may run before any view
        // exists, finds it non-null once the fragment is attached.
        orderInterfaces = new OrderInterfaces(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the checks so onActivityCreated and onResume can still load if the view is
        // not ready yet.
        fragmentIsVisible = isVisibleToUser;
        // fragment可见时加载数据
        if (fragmentIsVisible && getView() != null && orderInterfaces != null
                && (orderServerRecordBeanList == null || orderServerRecordBeanList
                .size() < 1)) {
            // The getView() check keeps the request from running before onCreateView has built the
            // list and loading views that the response updates.
            requestServerRecordData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page marked visible before its view existed loads now.
        if (fragmentIsVisible && (orderServerRecordBeanList == null || orderServerRecordBeanList
                .size() < 1)) {
            requestServerRecordData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated here as well, so the interface used from now on belongs to the activity the
        // view is built for.
        orderInterfaces = new OrderInterfaces(getActivity());
        finalBitmap = new FinalBitmap(getActivity());
        // Every page in the same host activity reads the same order id from its intent.
        orderId = getActivity().getIntent().getStringExtra("orderId");
        GoloLog.i("tag", "ServiceRecordFragment OrderServerRecordBean orderBean.id="
                + orderId, null);
        return initView(container);
    }

    private View initView(ViewGroup container) {
        inflater = getActivity().getLayoutInflater();
        // The list layout is loaded through the base class's loadView, which also supplies the
        // loading and no-data views toggled later.
        View view = loadView(R.layout.o2o_order_service_record_listview,
                container, getActivity());
        // Registers this fragment so the base class's refresh click reaches onClickRefresh.
        setOnClickToListener(this);
        // The loading indicator stays up until the first response hides it.
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        orderKjListView = (KJListView) view
                .findViewById(R.id.record_kj_listview);
        serviceRecordAdapter = new ServiceRecordAdapter();
        orderKjListView.setAdapter(serviceRecordAdapter);
        orderKjListView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; all records come from one request, so onLoadMore is
        // left empty.
        orderKjListView.setPullLoadEnable(false);
        orderKjListView.setPullRefreshEnable(true);

        return view;
    }

    @Override
    public void onClickRefresh() {
        // 点击刷新
        requestServerRecordData();
    }

    private void requestServerRecordData() {
        // Each call shows the loading indicator again; the callback hides it whatever the outcome.
        setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
        orderInterfaces.queryOrderServerRecord(orderId,
                new HttpResponseEntityCallBack<ArrayList<OrderServerRecordBean>>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg, ArrayList<OrderServerRecordBean> result) {
                        // The response can arrive after the fragment has left its activity;
                        // getString would then throw IllegalStateException, so the callback stops
                        // here.
                        if (OrderServiceRecordFragment.this.isAdded() == false) {
                            return;
                        }
                        setLoadingProVisible(false);
                        // A non-zero code shows the error text. A zero code with a null or empty
                        // result shows the plain no-data view and leaves the previous list field
                        // untouched.
                        if (code != 0) {
                            setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));
                        } else {
                            if (result == null || result.size() < 1) {
                                setLoadingNoDataVisible();
                            } else {
                                if (orderServerRecordBeanList != null) {
                                    orderServerRecordBeanList.clear();
                                }
                                // The adapter reads this field directly, so swapping the reference
                                // and then notifying is enough to redraw every row.
                                orderServerRecordBeanList = result;
                                serviceRecordAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The request is started and the pull header is closed right away, without waiting for the
        // response.
        requestServerRecordData();
        orderKjListView.stopRefreshData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void errorMessClick(TextView tvw) {
        // Tapping the error message retries the same query.
        super.errorMessClick(tvw);
        requestServerRecordData();
    }

    /**
     * Binds records by position straight from orderServerRecordBeanList instead of keeping its own
     * copy.
     */
    class ServiceRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while the list is null or empty, so getView is never asked for a missing
            // position.
            return (orderServerRecordBeanList != null && orderServerRecordBeanList
                    .size() > 0) ? orderServerRecordBeanList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; getView takes each record from the list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views found once per inflated row are cached in a RecordHolder stored as the row's
            // tag and reused when the row is recycled.
            RecordHolder holder = null;
            if (convertView == null) {
                holder = new RecordHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.o2o_order_service_record_layout, null);
                holder.serviceName = (TextView) convertView
                        .findViewById(R.id.tv_order_service_record_name);
                holder.serviceBusi = (TextView) convertView
                        .findViewById(R.id.tv_order_service_record_busi);
                holder.serviceAddress = (TextView) convertView
                        .findViewById(R.id.tv_order_service_record_address);
                holder.serviceDate = (TextView) convertView
                        .findViewById(R.id.tv_order_service_record_date);
                holder.serviceEvaluatedBtn = (TextView) convertView
                        .findViewById(R.id.tv_order_service_evaluated_btn);

                holder.service_evaluated_content_all = (LinearLayout) convertView
                        .findViewById(R.id.order_service_evaluated_content_all);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.layout_total_evaluation);
                holder.serviceAttitude = (TextView) convertView
                        .findViewById(R.id.order_service_attitude);
                holder.serviceEfficiency = (TextView) convertView
                        .findViewById(R.id.order_service_efficiency);
                holder.serviceCost = (TextView) convertView
                        .findViewById(R.id.order_service_cost);
                holder.serviceEvaluateText = (TextView) convertView
                        .findViewById(R.id.order_service_evaluate_text);
                holder.service_evaluate_imgs = (LinearLayout) convertView
                        .findViewById(R.id.order_service_evaluate_img);
                // Keeping the button non-focusable stops the clickable child from taking focus
                // away from the ListView row.
                holder.serviceEvaluatedBtn.setFocusable(false);
                // One shared listener serves all rows; it finds its record through the button's
                // tag.
                holder.serviceEvaluatedBtn
                        .setOnClickListener(evalauteClickListener);
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }
            OrderServerRecordBean orderServerRecordBean = orderServerRecordBeanList
                    .get(position);
            // The tag is reset on every bind, so a recycled row's button always refers to the
            // record now shown.
            holder.serviceEvaluatedBtn.setTag(orderServerRecordBean);

            UserInfoManager userInfo = Singlton
                    .getInstance(UserInfoManager.class);
            //更具用户的角色来判断技师在技师端的详情里面隐藏门店的信息
            String role = Utils.getRoles(userInfo.getRole());
            // The constant comes first so a null role gives false instead of throwing. The block
            // is hidden only when the role is "3" and the logged-in user id equals the record's
            // pub_id.
            if ("3".equals(role)
                    && userInfo.getUserId().equals(
                    orderServerRecordBean.getPub_id())) {
                // Both branches set visibility because a recycled row may still carry the previous
                // row's state.
                convertView
                        .findViewById(R.id.order_service_record_busi_info)
                        .setVisibility(View.GONE);
            } else {
                convertView
                        .findViewById(R.id.order_service_record_busi_info)
                        .setVisibility(View.VISIBLE);
            }
            // 按商品类型显示服务名称
            switch (orderServerRecordBean.getGoodsType()) {
                // Type 1 uses the goods name, types 2 and 3 use the item name, 7 and 8 use fixed
                // strings, and any other type clears the text so a recycled row shows no stale
                // name.
                case 1:
                    holder.serviceName.setText(orderServerRecordBean
                            .getGoods_name());
                    break;
                case 2:
                case 3:
                    holder.serviceName
                            .setText(orderServerRecordBean.getItem_name());
                    break;
                case 7:// 上门诊断
                    holder.serviceName.setText(getString(R.string.diag_in_door));
                    break;
                case 8:// 技师应急
                    holder.serviceName.setText(getString(R.string.technician_emergency));
                    break;
                default:
                    holder.serviceName.setText("");
                    break;
            }
            holder.serviceBusi.setText(orderServerRecordBean.getShop_name());
            holder.serviceAddress.setText(orderServerRecordBean.getShop_addr());
            holder.serviceDate.setText(orderServerRecordBean.getTime());
            GoloLog.i("tag", "OrderInter queryOrderServerRecord getview="
                    + orderServerRecordBean.getStatus(), null);
            // Status "1" swaps the evaluate button for the comment panel; any other status hides
            // the panel and shows the button.
            if (orderServerRecordBean.getStatus().equals("1")) {// 已评价服务
                holder.serviceEvaluatedBtn.setVisibility(View.GONE);
                setComment(holder, orderServerRecordBean);
            } else {// 待评价服务
                holder.serviceEvaluatedBtn.setVisibility(View.VISIBLE);
                holder.service_evaluated_content_all.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class RecordHolder {
        TextView serviceName;
        TextView serviceBusi;
        TextView serviceAddress;
        TextView serviceDate;
        TextView serviceEvaluatedBtn;

        LinearLayout service_evaluated_content_all;
        RatingBar ratingBar;
        TextView serviceAttitude;
        TextView serviceEfficiency;
        TextView serviceCost;
        TextView serviceEvaluateText;
        LinearLayout service_evaluate_imgs;
    }

    /**
     * Each label table is indexed by rating value minus one: a value of 1 picks the c string, 2
     * the b string and 3 the a string.
     */
    int[] attStringId = { R.string.order_evalu_att_c_str,
            R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str,};
    int[] effStringId = { R.string.order_evalu_eff_c_str,
            R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str, };
    int[] costStringId = { R.string.order_evalu_cost_c_str,
            R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str, };

    /**
     * Fills the comment panel from the record's OrderComment, or hides the panel when the record
     * has no comment.
     */
    private void setComment(RecordHolder holder, OrderServerRecordBean orderServerRecordBean) {
        OrderComment orderComment = orderServerRecordBean.getOrderComment();
        if (orderComment != null) {
            holder.service_evaluated_content_all.setVisibility(View.VISIBLE);
            String tempStr = orderComment.getTotal();
            // A non-numeric total falls back to a full five-star rating; "3" parses and shows
            // three stars.
            int total = 5;
            if (Utils.isNumeric(tempStr)) {
                total = Integer.parseInt(tempStr);
            }
            holder.ratingBar.setRating(total);
            tempStr = orderComment.getAttitude();
            setTextViewText(holder.serviceAttitude, attStringId, tempStr);
            tempStr = orderComment.getServe();
            setTextViewText(holder.serviceEfficiency, effStringId, tempStr);
            tempStr = orderComment.getSkill();
            setTextViewText(holder.serviceCost, costStringId, tempStr);
            holder.serviceEvaluateText.setText(orderComment.getContent());
            // The thumbnail strip appears only when the comment carries at least one image.
            ArrayList<ImgThumbBean> imgList = orderComment.getImgBeans();
            if (imgList != null && imgList.size() > 0) {
                holder.service_evaluate_imgs.setVisibility(View.VISIBLE);
                addImageView(holder, imgList);
            } else {
                holder.service_evaluate_imgs.setVisibility(View.GONE);
            }
        } else {
            holder.service_evaluated_content_all.setVisibility(View.GONE);
        }
    }

    //动态添加图片
    private void addImageView(RecordHolder holder,
                              ArrayList<ImgThumbBean> orderCommentImgBeans) {
        // Clearing first keeps a recycled row from collecting thumbnails from earlier binds.
        holder.service_evaluate_imgs.removeAllViews();
        for (int i = 0; i < orderCommentImgBeans.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Each thumbnail takes a fixed share of the screen width: on a screen 1080 pixels
            // wide, 1080 / 5.4 gives 200 pixels, plus a 15 pixel left margin.
            int width = (int) (WindowUtils.dm.widthPixels / 5.4);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The same default drawable is passed as both the loading and the failure image while
            // the thumbnail URL loads.
            finalBitmap.display(imageView, orderCommentImgBeans.get(i)
                    .getImgthumb(), getResources().getDrawable(
                    R.drawable.golo_other_default_image), getResources()
                    .getDrawable(R.drawable.golo_other_default_image));
            holder.service_evaluate_imgs.addView(imageView);
            // Every thumbnail carries the whole image list as its tag and its index as its id; the
            // click listener turns these into the viewer's image set and start position.
            imageView.setTag(orderCommentImgBeans);
            imageView.setId(i);
            imageView.setOnClickListener(imageClickListener);
            GoloLog.i("tag", "addImageView", null);
        }
    }

    View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rebuilds the full image list as MessageObj entries, each with the full image as uri
            // and the thumbnail as thumb, so the viewer can page through every image of the
            // comment.
            ArrayList<ImgThumbBean> orderCommentImgBeans = (ArrayList<ImgThumbBean>) v
                    .getTag();
            ArrayList<MessageObj> messageObjs = new ArrayList<MessageObj>();
            for (ImgThumbBean orderCommentImgBean : orderCommentImgBeans) {
                MessageObj mesObj = new MessageObj();
                mesObj.setUri(orderCommentImgBean.getImg());
                mesObj.setThumb(orderCommentImgBean.getImgthumb());
                messageObjs.add(mesObj);
            }
            // 点击查看图片
            Intent intent = new Intent(getActivity(), ShowImageDetailActivity.class);
            // 传递图片集合
            intent.putExtra("BUNDLE", messageObjs);
            // 传递图片位置
            intent.putExtra("IMAGEPOSITION", v.getId());
            // The view id set in addImageView is the index of the tapped image, so the viewer
            // opens on that image.
            startActivity(intent);
        }
    };

    /**
     * Maps a rating string onto a label and style. Non-numeric input defaults to 2 and shows
     * stringid[1] in green; "1" shows stringid[0] in grey; "3" shows stringid[2] in green; "0" or
     * "4" fail the range check and leave the view as it was.
     */
    private void setTextViewText(TextView textView, int[] stringid, String flag) {
        int typeid = 2; // 默认为“好评
        if (Utils.isNumeric(flag)) {
            typeid = Integer.parseInt(flag);
        }
        // The check typeid - 1 < stringid.length keeps the index inside the three-entry tables;
        // zero is excluded because it would give index -1.
        if (typeid != 0 && typeid - 1 < stringid.length) {
            if (typeid == 1) {
                drawTvwStyle(textView, false); // 差评
            } else {
                drawTvwStyle(textView, true); // 好评
            }
            textView.setText(stringid[typeid - 1]);
        }
    }

    /**
     * Applies the pill style shared by all rating labels. The cast requires the label's parent to
     * be a LinearLayout; any other layout params throw ClassCastException.
     */
    private void drawTvwStyle(TextView tvw, boolean isgood) {
        final int margin_5 = 5;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvw
                .getLayoutParams();
        // 设置边界
        int margins = WindowUtils.dip2px(margin_5);
        // A 5 dp margin on every side, converted to pixels for the current screen density.
        layoutParams.setMargins(margins, margins, margins, margins);
        // 居中
        tvw.setGravity(Gravity.CENTER);
        // 设置字号
        tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvw.setLayoutParams(layoutParams);

        // A good rating gets the green background and text colour, a poor one the grey pair.
        if (isgood) {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);
            tvw.setTextColor(getResources().getColor(
                    R.color.order_evaluate_green));
        } else {
            tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);
            tvw.setTextColor(getResources().getColor(
                    R.color.order_evaluate_gray_text));
        }
    }

    View.OnClickListener evalauteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The evaluation screen opens only when Utils.isTooWorryClick() returns false.
            if (Utils.isTooWorryClick() == false) {
                OrderServerRecordBean orderServerRecordBean = (OrderServerRecordBean) v
                        .getTag();
                startEvaluateActivity(orderServerRecordBean);
            }
        }
    };

    /**
     * Passed as the request code to startActivityForResult and matched again in onActivityResult.
     */
    private final int RESULTCODE = 100;

    private void startEvaluateActivity(OrderServerRecordBean orderServerRecordBean) {
        Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
        intent.putExtra("order_bean", orderServerRecordBean);
        // The whole record goes to the evaluation screen as the "order_bean" extra.
        startActivityForResult(intent, RESULTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoloLog.i(TAG, "zzppxx onActivityResult" + fragmentIsVisible, null);
        // Only a RESULT_OK return for this request code triggers a reload, so the newly submitted
        // evaluation appears in its row.
        if (requestCode == RESULTCODE && resultCode == Activity.RESULT_OK) {
            requestServerRecordData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported to Baidu Mobile Statistics, paired with the onPageEnd call in
        // onPause.
        StatService.onPageStart(getActivity(),
                OrderServiceRecordFragment.class.getName());
        if (finalBitmap != null) {
            // Resumes the image loader that onPause paused.
            finalBitmap.onResume();
        }
        GoloLog.i(TAG, "zzppxx onResume" + fragmentIsVisible, null);
        // fragment可见时加载数据
        if (fragmentIsVisible
                && (orderServerRecordBeanList == null || orderServerRecordBeanList
                .size() < 1)) {
            // Covers a fragment that becomes active again while visible with no records yet, for
            // example after an earlier empty or failed response.
            requestServerRecordData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page span opened in onResume.
        StatService.onPageEnd(getActivity(),
                OrderServiceRecordFragment.class.getName());
        if (finalBitmap != null) {
            finalBitmap.onPause();
        }
    }

    @Override
    public void onDestroy() {
        GoloLog.i(TAG, "orderdestroy ServiceRecordFragment onDestroy", null);
        // Releasing the interface here is the last use of the request object for this fragment.
        if (orderInterfaces != null) {
            orderInterfaces.destroy();
        }
        if (finalBitmap != null) {
            // The thumbnail memory cache is cleared and the loader reference dropped, so onResume
            // and onPause skip it from then on.
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (orderServerRecordBeanList != null) {
            // Empties the record list before the fragment goes away.
            orderServerRecordBeanList.clear();
        }
        super.onDestroy();
    }
}
