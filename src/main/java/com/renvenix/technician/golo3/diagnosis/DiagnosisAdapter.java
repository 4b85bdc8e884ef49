/*
 * Binds a list of TraceRecord entries to rows of the diagnosis_list_item layout for a list widget.
 * Which parts of each row appear depends on the integer type fixed at construction. setData
 * replaces the list contents and updateItem drops one entry; each then calls notifyDataSetChanged,
 * so the widget asks for rows again through getCount and getView. getView inflates a row once,
 * caches its child views in a ViewHolder stored as the row's tag, and on every call resets
 * visibility, text and listeners so a recycled row carries nothing over from an earlier item. In
 * mode 0, button taps go to the OnSureClickListener by position, while image and phone taps start
 * other activities through the context.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.model.MessageObj;

public class DiagnosisAdapter extends BaseAdapter {
    /**
     * Context used to inflate rows, resolve resources and strings, and start the image viewer and
     * phone actions.
     */
    private Context mContext;
    /**
     * Backing list owned by the adapter; the shown code creates it here and only changes its
     * contents, never reassigning the field.
     */
    private List<TraceRecord> mData = new ArrayList<TraceRecord>();

    //确定取消按钮
    private OnSureClickListener onSureListener;
    /**
     * Row mode chosen at construction: 0 shows the yuyue_llayout buttons, 2 shows the tip on the
     * first row only, and 4 shows the status label and the review block; every other value hides
     * all three.
     */
    private int type;
    /**
     * Loader that fills the buyer face, car logo and review thumbnail image views from URLs.
     */
    private FinalBitmap bitmap;
    /**
     * Placeholder handed to the loader while a buyer face is loading.
     */
    private Drawable drawable;
    /**
     * Placeholder handed to the loader while a review thumbnail is loading.
     */
    private Drawable defaultDrawable;

    /**
     * Resolves both placeholder drawables once here so getView does not look them up for every
     * row. onSureListener may be null, because the click handlers check it before each call.
     */
    public DiagnosisAdapter(Context mContext, OnSureClickListener onSureListener, FinalBitmap bitmap, int type) {
        this.mContext = mContext;
        this.bitmap = bitmap;
        this.onSureListener = onSureListener;
        this.type = type;
        drawable = mContext.getResources().getDrawable(R.drawable.square_default_head);
        defaultDrawable = mContext.getResources().getDrawable(com.renvenix.golo.mobilediag.R.drawable.golo_other_default_image);
    }

    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's list,
     * so later changes to that list show only after another setData call. A null argument makes
     * addAll throw.
     */
    public void setData(List<TraceRecord> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /*
     * 更新remove item
     * @param update
     */
    public void updateItem(TraceRecord update) {
        // Removes the first entry whose id equals the id of update and keeps nothing else from
        // update. If no id matches, the list stays as it was, but the widget is still told to
        // refresh.
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                TraceRecord temp = mData.get(i);
                // getId() is called on the stored entry, so a stored entry with a null id throws
                // here before any later entry is checked.
                if (temp.getId().equals(update.getId())) {
                    mData.remove(i);
                    // Stopping right after remove(i) keeps the loop from reading indexes that have
                    // shifted down by one.
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when setData or
        // updateItem moves it.
        return mData == null ? 0 : position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declared final so the phone click listener below can capture this entry.
        final TraceRecord info = mData.get(position);
        ViewHolder holder = null;
        // A null convertView means the widget has no row to recycle, so a new one is inflated and
        // its children are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(com.renvenix.golo.mobilediag.R.layout.diagnosis_list_item, null);
            holder.diagnosis_image = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_image);
            holder.diagnosis_sex = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_sex);
            holder.diagnosis_car_logo = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_car_logo);
            holder.diagnosis_label = (ImageView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_label);
            holder.diagnosis_title = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_title);
            holder.diagnosis_nickName = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_nickName);
            holder.diagnosis_signature = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_signature);
            holder.diagnosis_distance = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_distance);
            holder.diagnosis_time = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_time);
            holder.diagnosis_price = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_price);
            holder.diagnosis_beizhu = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_beizhu);
            holder.diagnosis_phone = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_phone);
            holder.yuyue_llayout = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.yuyue_llayout);
            holder.diagnosis_jujue_yuyue = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_jujue_yuyue);
            holder.diagnosis_yuyue = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_yuyue);
            holder.diagnosis_addr = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_addr);
            holder.phone_llayout = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.phone_llayout);
            holder.diagnosis_tip = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_tip);
            holder.diagnosis_reviews = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_reviews);
            holder.diagnosis_ratingbar_evaluation = (RatingBar) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.diagnosis_ratingbar_evaluation);
            holder.txt_attitude_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_attitude_evaluation);
            holder.txt_efficiency_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_efficiency_evaluation);
            holder.txt_cost_effective_evaluation = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.txt_cost_effective_evaluation);
            holder.reviews_content = (TextView) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.reviews_content);
            holder.desc_img = (LinearLayout) convertView.findViewById(com.renvenix.golo.mobilediag.R.id.desc_img);

            // The holder rides on the row as its tag, and the else branch reads it back when this
            // row view is reused for another position.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind rather than only at inflation, because each anonymous
        // listener captures position and a recycled row now shows a different one. The callbacks
        // get the position, not the entry.
        if (type == 0) {
            holder.yuyue_llayout.setVisibility(View.VISIBLE);
            holder.diagnosis_jujue_yuyue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onSureListener != null) {
                        onSureListener.onCancel(position);
                    }
                }
            });
            holder.diagnosis_yuyue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onSureListener != null) {
                        onSureListener.onSure(position);
                    }
                }
            });
        } else {
            // Other modes hide the button row, which a recycled row may have shown in mode 0.
            holder.yuyue_llayout.setVisibility(View.GONE);
        }

        if (type == 2) {
            // In mode 2 the service tip appears only above the first row; all later rows hide it.
            if (position == 0) {
                holder.diagnosis_tip.setVisibility(View.VISIBLE);
                holder.diagnosis_tip.setText(com.renvenix.golo.mobilediag.R.string.diagnosis_service_tip);
            } else {
                holder.diagnosis_tip.setVisibility(View.GONE);
            }
        } else {
            holder.diagnosis_tip.setVisibility(View.GONE);
        }

        //已完成订单评价和标签
        if (type == 4) {
            // The label background follows the goods status: "2" picks order_shixiao_flag, "5"
            // picks golo_order_jujue, and any other value, null included, picks
            // maintenance_solved. getGoods() must not be null here.
            holder.diagnosis_label.setVisibility(View.VISIBLE);
            if ("2".equals(info.getGoods().getStatus())) {
                holder.diagnosis_label.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.order_shixiao_flag);
            } else if ("5".equals(info.getGoods().getStatus())) {
                holder.diagnosis_label.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.golo_order_jujue);
            } else {
                holder.diagnosis_label.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.maintenance_solved);
            }

            // The review block appears only when the entry has an order comment; otherwise the
            // else branch hides the whole block.
            if (info.getOrderComment() != null) {
                holder.diagnosis_reviews.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(info.getOrderComment().getTotal())) {
                    // The total is parsed and rounded to whole stars, for example "3.6" gives 4
                    // and "2.4" gives 2. A non-numeric string throws NumberFormatException, and a
                    // value that StringUtils.isEmpty accepts falls back to 3 stars.
                    holder.diagnosis_ratingbar_evaluation.setRating(Math.round(Float.parseFloat(info.getOrderComment().getTotal())));
                } else {
                    holder.diagnosis_ratingbar_evaluation.setRating(Float.parseFloat("3.0"));
                }

                // The same variable is reused for the three tags below. Each if/else chain assigns
                // it in every branch, so it is always set before its check. For attitude, "1" uses
                // the grey style with the bad text, "2" the green style with the general text, "3"
                // the green style with the well text, and any other value, null included, matches
                // "2".
                String text;
                //服务态度
                if ("1".equals(info.getOrderComment().getAttitude())) {
                    holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
                    holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_bad);
                } else if ("2".equals(info.getOrderComment().getAttitude())) {
                    holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_general);
                } else if ("3".equals(info.getOrderComment().getAttitude())) {
                    holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_well);
                } else {
                    holder.txt_attitude_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_attitude_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_attitude_general);
                }

                // Each tag hides itself if the resolved string resource is empty, so a blank
                // translation leaves no empty bordered box.
                if (!StringUtils.isEmpty(text)) {
                    holder.txt_attitude_evaluation.setVisibility(View.VISIBLE);
                    holder.txt_attitude_evaluation.setText(text);
                } else {
                    holder.txt_attitude_evaluation.setVisibility(View.GONE);
                }

                //性价比
                if ("1".equals(info.getOrderComment().getSkill())) {
                    holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
                    holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_bad);
                } else if ("2".equals(info.getOrderComment().getSkill())) {
                    holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_general);
                } else if ("3".equals(info.getOrderComment().getSkill())) {
                    holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_well);
                } else {
                    holder.txt_cost_effective_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_cost_effective_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_price_general);
                }

                // The cost-effective tag is driven by getSkill(), with the same "1", "2", "3" and
                // fallback mapping as attitude, using the review_price strings.
                if (!StringUtils.isEmpty(text)) {
                    holder.txt_cost_effective_evaluation.setVisibility(View.VISIBLE);
                    holder.txt_cost_effective_evaluation.setText(text);
                } else {
                    holder.txt_cost_effective_evaluation.setVisibility(View.GONE);
                }

                //服务效率
                if ("1".equals(info.getOrderComment().getServe())) {
                    holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_evaluate_grey);
                    holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(com.renvenix.golo.mobilediag.R.color.order_evaluate_gray_text));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_bad);
                } else if ("2".equals(info.getOrderComment().getServe())) {
                    holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_general);
                } else if ("3".equals(info.getOrderComment().getServe())) {
                    holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_well);
                } else {
                    holder.txt_efficiency_evaluation.setBackgroundResource(com.renvenix.golo.mobilediag.R.drawable.textview_border_green);
                    holder.txt_efficiency_evaluation.setTextColor(mContext.getResources().getColor(R.color.green_text_color));
                    text = mContext.getResources().getString(com.renvenix.golo.mobilediag.R.string.review_efficiency_general);
                }

                // The efficiency tag is driven by getServe(), with the same mapping, using the
                // review_efficiency strings.
                if (!StringUtils.isEmpty(text)) {
                    holder.txt_efficiency_evaluation.setVisibility(View.VISIBLE);
                    holder.txt_efficiency_evaluation.setText(text);
                } else {
                    holder.txt_efficiency_evaluation.setVisibility(View.GONE);
                }

                holder.reviews_content.setText(info.getOrderComment().getContent());

                // At most three thumbnails are bound. For example, 5 image beans give count 3, 2
                // give 2, and an empty list gives 0, which hides the image strip.
                if (info.getOrderComment().getImgBeans() != null) {
                    int count = 0;
                    if (info.getOrderComment().getImgBeans().size() > 3) {
                        count = 3;
                    } else {
                        count = info.getOrderComment().getImgBeans().size();
                    }
                    if (count <= 0) {
                        holder.desc_img.setVisibility(View.GONE);
                    } else {
                        holder.desc_img.setVisibility(View.VISIBLE);

                        // A fresh list is built on each bind, holding only the first count images.
                        // Every thumbnail listener captures this list, so the viewer pages through
                        // just the images shown in this row.
                        final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                        for (int i = 0; i < count; i++) {
                            MessageObj obj = new MessageObj();
                            // Each element of getImgBeans() is cast to ImgThumbBean, so any other
                            // element type throws ClassCastException here.
                            obj.setUri(((ImgThumbBean) info.getOrderComment().getImgBeans().get(i)).getImg());
                            obj.setThumb(((ImgThumbBean) info.getOrderComment().getImgBeans().get(i)).getImgthumb());
                            mesList.add(obj);

                            // getChildAt returns null when desc_img has fewer than i + 1 children.
                            // That image is then still added to mesList, but no view displays it.
                            ImageView maskImageView = (ImageView) holder.desc_img.getChildAt(i);
                            if (maskImageView != null && i < 3) {
                                maskImageView.setVisibility(View.VISIBLE);
                                bitmap.display(maskImageView, ((ImgThumbBean) info.getOrderComment().getImgBeans().get(i)).getImgthumb(), defaultDrawable);
                                // The index is stored as the view's tag so the shared click code
                                // can read back which thumbnail was tapped and pass it as
                                // "IMAGEPOSITION".
                                maskImageView.setTag(i);
                                maskImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                                        // Because ArrayList is Serializable, this resolves to the
                                        // Serializable overload of putExtra, so MessageObj
                                        // elements must be serializable for the intent to be
                                        // delivered.
                                        tmpIntent.putExtra("BUNDLE", mesList);
                                        tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(view.getTag().toString()));
                                        tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
                                        mContext.startActivity(tmpIntent);
                                    }
                                });

                            }
                        }
                        // Hides child views past count. For example, count 2 in a strip with three
                        // children hides the third, which a recycled row may have left visible.
                        for (int i = count; i < holder.desc_img.getChildCount(); i++) {
                            holder.desc_img.getChildAt(i).setVisibility(View.GONE);
                        }
                    }

                } else {
                    holder.desc_img.setVisibility(View.GONE);
                }

            } else {
                holder.diagnosis_reviews.setVisibility(View.GONE);
            }

        } else {
            // Outside mode 4 both the label and the review block are hidden, clearing anything a
            // recycled mode-4 row showed.
            holder.diagnosis_label.setVisibility(View.GONE);
            holder.diagnosis_reviews.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(info.getCreate_date())) {
            // Slashes in the create date become dashes, so "a/b/c" shows as "a-b-c". When the date
            // is empty, the else branch shows today's date as yyyy-MM-dd in the device's default
            // time zone.
            holder.diagnosis_title.setText(info.getCreate_date().replace("/", "-"));
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            holder.diagnosis_title.setText(df.format(new Date()));// new Date()为获取当前系统时间
        }
        // getBuyer() must not be null. A non-empty face URL goes through the loader with the
        // placeholder; a missing face or an empty URL sets the default head resource directly,
        // which also clears an image left by a recycled row.
        if (info.getBuyer().getUserFace() != null) {
            if (!StringUtils.isEmpty(info.getBuyer().getUserFace().getFace_url())) {
                bitmap.display(holder.diagnosis_image, info.getBuyer().getUserFace().getFace_url(), drawable);
            } else {
                holder.diagnosis_image.setImageResource(R.drawable.square_default_head);
            }
        } else {
            holder.diagnosis_image.setImageResource(R.drawable.square_default_head);
        }
        holder.diagnosis_nickName.setText(info.getBuyer().getNick_name());
        // Sex "0" shows the female icon and any other value the male icon; a null sex throws,
        // because equals is called on it.
        if (info.getBuyer().getSex().equals("0")) {
            holder.diagnosis_sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_female);
        } else {
            holder.diagnosis_sex.setImageResource(com.renvenix.golo.mobilediag.R.drawable.friends_male);
        }

        // The logo is hidden when no URL is given. When there is one, it is loaded through the
        // overload without a placeholder.
        if (!StringUtils.isEmpty(info.getCar_logo_url())) {
            holder.diagnosis_car_logo.setVisibility(View.VISIBLE);
            bitmap.display(holder.diagnosis_car_logo, info.getCar_logo_url());
        } else {
            holder.diagnosis_car_logo.setVisibility(View.GONE);
        }

        // The signature view shows the car name.
        holder.diagnosis_signature.setText(info.getCar_name());
        // getSub() must not be null; the address, time, comment and phone below all come from it.
        if (!StringUtils.isEmpty(info.getSub().getAddress())) {
            holder.diagnosis_addr.setVisibility(View.VISIBLE);
            holder.diagnosis_addr.setText(info.getSub().getAddress());
        } else {
            holder.diagnosis_addr.setVisibility(View.GONE);
        }
        // The distance is turned into its string form by concatenation before being passed to
        // Utils.getDistance, whose result is shown.
        holder.diagnosis_distance.setText(Utils.getDistance(info.getDistance() + ""));
        holder.diagnosis_time.setText(info.getSub().getTime());
        holder.diagnosis_price.setText(info.getGoods().getPrice());
        // A non-empty comment is inserted as the format argument of the diagnosis_beizhu string;
        // an empty comment hides the view.
        if (!StringUtils.isEmpty(info.getSub().getComment())) {
            holder.diagnosis_beizhu.setVisibility(View.VISIBLE);
            holder.diagnosis_beizhu.setText(
                    mContext.getString(com.renvenix.golo.mobilediag.R.string.diagnosis_beizhu, info.getSub().getComment()));
        } else {
            holder.diagnosis_beizhu.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(info.getSub().getPhone())) {
            holder.phone_llayout.setVisibility(View.VISIBLE);
            holder.diagnosis_phone.setText(info.getSub().getPhone());
            // Tapping the phone row passes the number to Utils.actionCall. The number is read
            // again from the captured entry at tap time, not from the text view.
            holder.phone_llayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.actionCall(mContext, info.getSub().getPhone());
                }
            });

        } else {
            holder.phone_llayout.setVisibility(View.GONE);
        }
        // The same view is returned whether new or recycled, and every field has been rebound for
        // this position.
        return convertView;
    }

    /**
     * Holds one row's child views after a single round of findViewById calls, so rebinding a
     * recycled row needs no further lookups.
     */
    class ViewHolder {
        TextView diagnosis_tip;
        ImageView diagnosis_image;
        ImageView diagnosis_car_logo;
        ImageView diagnosis_sex;
        ImageView diagnosis_label;
        TextView diagnosis_title;
        TextView diagnosis_nickName;
        TextView diagnosis_signature;
        TextView diagnosis_distance;
        TextView diagnosis_time;
        TextView diagnosis_price;
        TextView diagnosis_beizhu;
        TextView diagnosis_phone;
        LinearLayout yuyue_llayout;
        TextView diagnosis_jujue_yuyue;
        TextView diagnosis_yuyue;
        TextView diagnosis_addr;
        LinearLayout phone_llayout;
        LinearLayout diagnosis_reviews;
        RatingBar diagnosis_ratingbar_evaluation;
        TextView txt_attitude_evaluation;
        TextView txt_cost_effective_evaluation;
        TextView txt_efficiency_evaluation;
        TextView reviews_content;
        LinearLayout desc_img;
    }

    /**
     * 响应确定取消按钮的接口 用于回调
     */
    public interface OnSureClickListener {
        /**
         * Called with the row position when diagnosis_yuyue is tapped, which happens only in mode
         * 0.
         */
        void onSure(int position);

        /**
         * Called with the row position when diagnosis_jujue_yuyue is tapped, which happens only in
         * mode 0.
         */
        void onCancel(int position);
    }


}
