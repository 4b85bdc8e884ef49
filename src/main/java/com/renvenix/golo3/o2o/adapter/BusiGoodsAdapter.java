/*
 * Binds a list of BusinessBean records to list rows whose layout is chosen by businessType (1, 2
 * or 100, as the field comment gives them). The list either comes from BusiLogic's serCache under
 * the key type, read through the Singlton instance and re-read by update or setData, or is handed
 * to the second constructor. getView inflates each row once, caches its child views in a Holder
 * stored as the row's tag, and then fills the row from the bean at that position. Padding, divider
 * and margins are set again on every bind because a recycled row keeps the previous row's changes.
 */
package com.renvenix.golo3.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;

/**
 * 商城商品适配器，同时包括套餐
 */
public class BusiGoodsAdapter extends BaseAdapter {

    /** 商品集合 **/
    private ArrayList<BusinessBean> serviceList = new ArrayList<BusinessBean>();
    /** LayoutInflater **/
    private LayoutInflater inflater = null;
    /** 上下文对象 **/
    private Context context;
    /**商品类型**/
    private int type;
    /**
     * 1：服务 2：套餐 100：商城商品
     */
    private int businessType;

    /**
     * Created in both constructors and owned by this adapter; getView loads row icons through it
     * and clearBitmapMemory empties its memory cache.
     */
    private FinalBitmap bitMapUtils;
    /**
     * 构造方法
     *
     * @param cont
     *            上下文对象
     * @param type
     *            数据类型
     */
    public BusiGoodsAdapter(Context cont, int type, int businessType) {
        super();
        this.context = cont;
        this.inflater = LayoutInflater.from(cont);
        this.type = type;
        this.businessType = businessType;
        // The row list is whatever serCache holds for this type, and getCount treats a missing
        // entry as zero rows.
        this.serviceList = Singlton.getInstance(BusiLogic.class).serCache.get(type);
        this.bitMapUtils = new FinalBitmap(context);
    }

    /**
     * Uses the given list directly instead of the cache; a later update or setData call replaces
     * it with the cache entry for type.
     */
    public BusiGoodsAdapter(Context cont, int type, int businessType, ArrayList<BusinessBean> serviceList) {
        super();
        this.context = cont;
        this.inflater = LayoutInflater.from(cont);
        this.type = type;
        this.businessType = businessType;
        this.bitMapUtils = new FinalBitmap(context);
        this.serviceList = serviceList;
    }

    /**
     * 更新数据源
     */
    public void update() {
        // Re-reads the cache entry for type and then notifies the list so visible rows are bound
        // again from the new list.
        this.serviceList = Singlton.getInstance(BusiLogic.class).serCache.get(type);
        notifyDataSetChanged();
    }
    /**
     * 更新数据源
     */
    public void setData(BusiLogic logic) {
        // Same as update, but reads serCache from the given BusiLogic instead of the singleton.
        this.serviceList = logic.serCache.get(type);
        notifyDataSetChanged();
    }

    /** 清除缓存的图片 **/
    public void clearBitmapMemory() {
        if (this.bitMapUtils != null)
            this.bitMapUtils.clearMemoryCache();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return serviceList != null ? serviceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie in 0..size-1.
        return serviceList != null && serviceList.size() > 0 ? serviceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Each business type inflates its own layout and looks up only the views that layout
            // has, so the rest stay null in the Holder. Type 2 sets no facNameTvw, facAddressTvw,
            // distanTvw or payWayTvw, and type 100 sets no facAddressTvw, distanTvw or payWayTvw.
            // The binding code below checks those fields for null before using them.
            switch (businessType) {
            case 1:
                convertView = inflater.inflate(R.layout.business_service_item_layout, parent,
                        false);
                holder = new Holder();
                holder.ico = (ImageView) convertView.findViewById(R.id.factory_ico_img);
                holder.goodsNameTvw = (TextView) convertView.findViewById(R.id.goods_name_tvw);
                holder.facNameTvw = (TextView) convertView.findViewById(R.id.factory_name_tvw);
                holder.facAddressTvw = (TextView) convertView.findViewById(R.id.factory_address_tvw);
                holder.scoreRbar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);
                holder.distanTvw = (TextView) convertView.findViewById(R.id.distance_tvw);
                holder.priceTvw = (TextView) convertView.findViewById(R.id.price_tvw);
                holder.originalPriceTvw = (TextView) convertView
                        .findViewById(R.id.original_price_tvw);
                holder.remainDaysTvw = (TextView) convertView
                        .findViewById(R.id.goods_remain_days);
                holder.soldCountTvw = (TextView) convertView.findViewById(R.id.sold_count_tvw);
                holder.redPaketTvw = (TextView) convertView
                        .findViewById(R.id.red_packet_tvw);
                holder.payWayTvw = (TextView) convertView.findViewById(R.id.busi_pay_way);
                break;

            case 2:
                convertView = inflater.inflate(R.layout.business_packages_item_layout, parent,
                        false);
                holder = new Holder();
                holder.ico = (ImageView) convertView.findViewById(R.id.factory_ico_img);
                holder.goodsNameTvw = (TextView) convertView.findViewById(R.id.goods_name_tvw);
                holder.scoreRbar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);
                holder.priceTvw = (TextView) convertView.findViewById(R.id.price_tvw);
                holder.originalPriceTvw = (TextView) convertView
                        .findViewById(R.id.original_price_tvw);
                holder.remainDaysTvw = (TextView) convertView
                        .findViewById(R.id.goods_remain_days);
                holder.soldCountTvw = (TextView) convertView.findViewById(R.id.sold_count_tvw);
                holder.redPaketTvw = (TextView) convertView
                        .findViewById(R.id.red_packet_tvw);

                break;
            case 100:

                convertView = inflater.inflate(R.layout.busi_goods_mall_time_layout, parent,
                        false);
                holder = new Holder();
                holder.ico = (ImageView) convertView.findViewById(R.id.factory_ico_img);
                holder.goodsNameTvw = (TextView) convertView.findViewById(R.id.goods_name_tvw);
                holder.scoreRbar = (RatingBar) convertView.findViewById(R.id.service_score_rbar);
                holder.priceTvw = (TextView) convertView.findViewById(R.id.price_tvw);
                holder.originalPriceTvw = (TextView) convertView
                        .findViewById(R.id.original_price_tvw);
                holder.remainDaysTvw = (TextView) convertView
                        .findViewById(R.id.goods_remain_days);
                holder.soldCountTvw = (TextView) convertView.findViewById(R.id.sold_count_tvw);
                holder.redPaketTvw = (TextView) convertView
                        .findViewById(R.id.red_packet_tvw);

                holder.facNameTvw = (TextView) convertView.findViewById(R.id.factory_name_tvw);
                // Saves the icon's bottom margin as inflated, so that a type 100 row without a red
                // packet can restore it after a red packet row has set it to 20dp.
                holder.icoBottomMargin = ((RelativeLayout.LayoutParams) holder.ico.getLayoutParams()).bottomMargin;

                break;
            default:
                break;
            }
            // Saves the row's padding as inflated, before any change, so rows that are not last
            // can be put back to it after a recycled view was used as the last row.
            holder.padding = new int[] { convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom() };
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The last row gets 10dp padding on the left, top and bottom, none on the right, and its
        // divider hidden. Every other row gets its saved padding and a visible divider. For
        // example, with 5 items only position 4 takes the first branch.
        if(position == (serviceList.size() -1)){
        	convertView.setPadding(WindowUtils.dip2px(10), WindowUtils.dip2px(10), 0, WindowUtils.dip2px(10));
        	convertView.findViewById(R.id.cut_line_id).setVisibility(View.GONE);
        }else{
        	convertView.setPadding(holder.padding[0], holder.padding[1], holder.padding[2], holder.padding[3]);
        	convertView.findViewById(R.id.cut_line_id).setVisibility(View.VISIBLE);
        }
        // A null entry leaves the row's views as they were from their last bind.
        BusinessBean bean = serviceList.get(position);
        if (bean != null) {
            // Keeps the row's record on its holder, so code that reads the view tag can reach the
            // bean behind the row.
            holder.bean = bean;
            // The thumbnail path is used when it is non-empty, otherwise the full icon path. The
            // same default drawable is passed for both drawable arguments of display.
            if (bean.facThumbIcoPath != null && !"".equals(bean.facThumbIcoPath)) {
                bitMapUtils.display(holder.ico, bean.facThumbIcoPath, context.getResources()
                        .getDrawable(R.drawable.golo_other_default_image),
                        context.getResources().getDrawable(R.drawable.golo_other_default_image));
            } else {
                bitMapUtils.display(holder.ico, bean.facIcoPath, context.getResources()
                        .getDrawable(R.drawable.golo_other_default_image),
                        context.getResources().getDrawable(R.drawable.golo_other_default_image));
            }
            holder.goodsNameTvw.setText(bean.goodsName);
            if (holder.facNameTvw != null) {
                holder.facNameTvw.setText(bean.facName);
            }
            holder.scoreRbar.setRating(bean.level);

            if (holder.distanTvw != null) {
                // The distance line is shown only when distance is non-empty, formatted by
                // Utils.getDistance. Otherwise it is hidden, so a recycled row never shows an old
                // distance.
                if (bean.distance != null && !"".equals(bean.distance)) {
                    holder.distanTvw.setVisibility(View.VISIBLE);
                    holder.distanTvw.setText(Utils.getDistance(bean.distance));
                } else {
                    holder.distanTvw.setVisibility(View.GONE);
                }
            }

            if (holder.facAddressTvw != null) {
                holder.facAddressTvw.setText(bean.facAddress);
            }
            // Both the discounted and the original price are inserted into the business_money_sign
            // format string.
            holder.priceTvw.setText(String.format(context.getString(R.string.business_money_sign),
                    bean.serDiscountsPrice));
            holder.originalPriceTvw.setText(String.format(
                    context.getString(R.string.business_money_sign), bean.serOriginalPrice));
            // setFlags adds strike-through to the paint's existing flags, so flags such as
            // anti-aliasing are kept.
            holder.originalPriceTvw.getPaint().setFlags(
                    holder.originalPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // One yellow colour is passed to Utils.getColorSpannBuilder for the remaining-days,
            // sold-count and red-packet texts, each time along with the full text and the number's
            // own text.
            int color = context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
            String allDaysString = String.format(context.getResources().getString(
                    R.string.business_surplus), bean.remainDays);
            holder.remainDaysTvw.setText(Utils.getColorSpannBuilder(color, allDaysString, String
                    .valueOf(bean.remainDays)));
            // sold_count
            String allCountString = String.format(context.getResources().getString(
                    R.string.business_sold), bean.soldCount);
            holder.soldCountTvw.setText(Utils.getColorSpannBuilder(color, allCountString,
                    String.valueOf(bean.soldCount)));

            // The red packet text exists only in layouts that have red_packet_tvw. Type 100 rows
            // also move nearby views depending on whether a packet is shown. Both branches set the
            // margins so a recycled row does not keep the other state's layout.
            if (holder.redPaketTvw != null) {
                // With no packet (value 0 or less), type 100 sets the rating bar's top margin to
                // 6dp and line2's to 10dp, and restores the icon's saved bottom margin.
                if (bean.getRedPacPrice() <= 0) {
                    holder.redPaketTvw.setVisibility(View.GONE);
                    switch (businessType) {
                    case 100:
                        RelativeLayout.LayoutParams rbarparams = (RelativeLayout.LayoutParams) holder.scoreRbar.getLayoutParams();
                        LinearLayout line2 = (LinearLayout) convertView.findViewById(R.id.line2);
                        rbarparams.topMargin = WindowUtils.dip2px(6);

                        RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line2.getLayoutParams();
                        line2Params.topMargin = WindowUtils.dip2px(10);
                        RelativeLayout.LayoutParams icoParams = (RelativeLayout.LayoutParams) holder.ico.getLayoutParams();
                        icoParams.bottomMargin = holder.icoBottomMargin;
                        holder.ico.setLayoutParams(icoParams);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (businessType) {
                    case 100:
                        // With a packet, type 100 sets the icon's bottom margin to 20dp, and the
                        // rating bar's and line2's top margins to 5dp each.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.ico.getLayoutParams();
                        params.bottomMargin = WindowUtils.dip2px(20);
                        holder.ico.setLayoutParams(params);
                        RelativeLayout.LayoutParams rbarparams = (RelativeLayout.LayoutParams) holder.scoreRbar.getLayoutParams();
                        LinearLayout line2 = (LinearLayout) convertView.findViewById(R.id.line2);
                        rbarparams.topMargin = WindowUtils.dip2px(5);
                        RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line2.getLayoutParams();
                        line2Params.topMargin = WindowUtils.dip2px(5);
                        break;
                    default:
                        break;
                    }
                    holder.redPaketTvw.setVisibility(View.VISIBLE);
                    // The value is formatted once with StringUtils.num2Format, then used both as
                    // the argument of back_red_packet and as the part passed for colouring, so the
                    // two texts match.
                    String honbao = StringUtils.num2Format.format(bean.getRedPacPrice());
                    String redPacketStr = String.format(context.getResources().getString(
                            R.string.back_red_packet), honbao);
                    holder.redPaketTvw.setText(Utils.getColorSpannBuilder(color,
                            redPacketStr, honbao));
                }
            }
            // Pay mode is cleared when isNeedPay is empty. "0" means offline, and any
            // other value means online.
            if (holder.payWayTvw != null && !StringUtils.isEmpty(bean.isNeedPay)) {
                if ("0".equals(bean.isNeedPay)) {
                    holder.payWayTvw.setText(context.getString(R.string.pay_way_off_line));
                } else {
                    holder.payWayTvw.setText(context.getString(R.string.pay_way_on_line));
                }
            } else if (holder.payWayTvw != null) {
                // Clears the text left from a previous bean when this row is recycled.
                holder.payWayTvw.setText("");
            }
        }
        return convertView;
    }

    /** 内部类：列表控件类 **/
    public class Holder {
        /** 商品图标 **/
        public ImageView ico;
        /** 商品名称 **/
        public TextView goodsNameTvw;
        /** 工厂名称 **/
        public TextView facNameTvw;

        /** 工厂地址 **/
        public TextView facAddressTvw;
        /** 评分 **/
        public RatingBar scoreRbar;
        /** 距离 **/
        public TextView distanTvw;
        /** 现价 **/
        public TextView priceTvw;
        /** 原价 **/
        public TextView originalPriceTvw;
        /** 剩余天数 **/
        public TextView remainDaysTvw;
        /** 已售数量 **/
        public TextView soldCountTvw;
        /**红包*/
        public TextView redPaketTvw;
        /**支付方式*/
        public TextView payWayTvw;
        /** 原始内边距 **/
        public int[] padding;
        /** 图标原始下边距 **/
        public int icoBottomMargin;
        /** 保存此列表的真实信息 **/
        public BusinessBean bean;
    }
}
