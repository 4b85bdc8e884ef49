/*
 * Adapts a list of EmergencyMy records to ListView rows, keeping the records ordered newest first
 * by their time value. Records come in through setData, which appends, or coverData, which
 * replaces; updateMoney, updateStatus, updateItem and updateList change or remove matching rows,
 * and each of these ends with notifyDataSetChanged. getView fills a recycled row and hands each
 * area to a helper: avatar, car, voice, call, report, pictures, reviews and status. The type and
 * status fields from the second constructor decide whether a row shows an end-status badge or a
 * grab-count link. Row clicks go to ItemClickListenerExtendMine with an action code, and one
 * shared AnimationDrawable field links a voice click (initVoice) to later setAnimationState calls.
 */
package com.renvenix.golo3.map.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 应急求助列表
 */
public class EmergencyMineAdapter extends BaseAdapter {

    /**
     * Backing rows stored as Object; every method that reads them casts to EmergencyMy, so any
     * other element type throws ClassCastException when sorted or drawn. setData and coverData
     * re-sort by time, newest first, after each bulk load.
     */
    private List<Object> emys = new ArrayList<Object>();

    private LayoutInflater inflater = null;

    private Resources resources;

    private Context mContext;
    
    /**
     * Display mode: 1 shows the end-status badge (only when status is 4) and hides the grab count
     * and grab button. Any other value, including the default 0 from the two-argument constructor,
     * shows a clickable grab count instead.
     */
    private int type;
    
    /**
     * Starts at -1 and is only checked against 4, together with type 1, to decide whether the
     * badge in is_orderImage is shown.
     */
    private int status = -1;

    /**
     * Image loader shared by all rows, used both for avatars (with config) and for picture
     * thumbnails (without config).
     */
    private FinalBitmap bitmapUtils;

    /**
     * Shows the launcher drawable while an avatar loads and again if loading fails, so a row is
     * never left blank during a fetch.
     */
    private BitmapDisplayConfig config;

    /**
     * Receives every row click with an action code; click handlers call it directly, so it must be
     * non-null if rows can be clicked.
     */
    private ItemClickListenerExtendMine listener;
    
    /**
     * Returns the live backing list, not a copy; edits made through it skip both the re-sort and
     * notifyDataSetChanged.
     */
    public List<Object> getEmys() {
        return emys;
    }

    /**
     * Builds the inflater, image loader and avatar placeholder config from the context; type stays
     * 0 and status stays -1.
     */
    public EmergencyMineAdapter(final Context mContext, ItemClickListenerExtendMine listener) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        bitmapUtils = new FinalBitmap(mContext);
        this.resources = mContext.getResources();

        Drawable defaultImage = resources.getDrawable(R.drawable.golo3_launcher);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(defaultImage);
        config.setLoadfailDrawable(defaultImage);

        this.listener = listener;
    }
    
    /**
     * Chains to the base constructor first, then sets the display mode and status filter that
     * getView reads for every row.
     */
    public EmergencyMineAdapter(final Context mContext, ItemClickListenerExtendMine listener, int type, int status) {
        this(mContext, listener);
        this.type = type;
        this.status = status;
    }

    /**
     * Scans for the first row whose id equals emergency_id and replaces its money text.
     * emergency_id must be non-null because equals is called on it; the list is refreshed even
     * when no row matches.
     */
    public void updateMoney(String emergency_id, String money) {
        for (int i = 0; i < emys.size(); i++) {
            if (emergency_id.equals(((EmergencyMy) emys.get(i)).getId())) {
                ((EmergencyMy) emys.get(i)).setMoney(money);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adding data
     * 
     * @param list
     */
    public void setData(List<Object> list) {
        // New rows are appended and then the whole list is re-sorted, so they interleave by time
        // instead of staying at the end. For example, existing times [300, 100] plus [200] end as
        // [300, 200, 100].
        emys.addAll(list);
        sort(emys);
        notifyDataSetChanged();
    }

    /**
     * 删除订单并刷新列表
     * 
     * @param emergency_id
     */
    public void updateList(String emergency_id) {
        // Removes through the iterator so that deleting during the walk does not throw
        // ConcurrentModificationException; only the first row with a matching id is removed.
        Iterator<Object> it = emys.iterator();
        while (it.hasNext()) {
            EmergencyMy temp = (EmergencyMy) it.next();
            if (emergency_id.equals(temp.getId())) {
                it.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 发布时间倒序
     * @param list
     * @return
     */
    private List<Object> sort(List<Object> list){
        //发布时间排序
        Collections.sort(list, new Comparator<Object>() {
            // Orders by time, descending. With t1=100 and t2=200 it returns 1, so the older o1
            // sorts after o2. Comparing instead of subtracting the longs avoids an overflowing int
            // result.
            @Override
            public int compare(Object o1, Object o2) {
                EmergencyMy myEntity1 = (EmergencyMy) o1;
                EmergencyMy myEntity2 = (EmergencyMy) o2;
                long t1 = myEntity1.getTime();
                long t2 = myEntity2.getTime();
                return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
            }
        });
        // Returns the same list object, now sorted in place, so callers may chain on it.
        return list;
    }

    /**
     * Clear the old data and reload data
     * 
     * @param list
     *            list
     */
    public void coverData(List<Object> list) {
        // sort works in place on the caller's list before copying it, so the list the caller
        // passed in is reordered too.
        emys.clear();
        emys.addAll(sort(list));
        notifyDataSetChanged();
    }

    /**
     * Sets the status on the first row whose id matches, after parsing the string with
     * Integer.parseInt; a non-numeric status throws NumberFormatException. Each row id must be
     * non-null since equals is called on it.
     */
    public void updateStatus(EmergencyUserInfo emergencyUser) {
        for (int i = 0; i < emys.size(); i++) {
            if (((EmergencyMy) emys.get(i)).getId().equals(emergencyUser.getEmergency_id())) {
                ((EmergencyMy) emys.get(i)).setStatus(Integer.parseInt(emergencyUser.getStatus()));
                break;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Unlike the other update methods, this one does not stop at the first match: every row whose
     * id equals the appraise target id gets the same review object.
     */
    public void updateItem(NewSetAppraise appraise) {
        for (Object temp : emys) {
            if (((EmergencyMy) temp).getId().equals(appraise.getTarget_id())) {
                ((EmergencyMy) temp).setReviews(appraise);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emys.size();
    }

    @Override
    public Object getItem(int pos) {
        return emys.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids change whenever sorting or removal shifts rows.
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls
        // to findViewById() on each row.
        if (view == null) {
            // Children are looked up only when a new row is inflated; recycled rows reuse the
            // holder stored by setTag.
            holder = new ViewHolder();
            SharePreferenceUtils.getInstance().getString(mContext, "monetary_unit");
            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to re-inflate it. We only inflate a new View when the view
            // supplied by
            // ListView is null.
            view = inflater.inflate(R.layout.emergency_mine_item, null);
            holder.nick_name = (TextView) view.findViewById(R.id.nick_name);
            holder.emy_time = (TextView) view.findViewById(R.id.emy_time);
            holder.car_name = (TextView) view.findViewById(R.id.car_name);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.content = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.content);
            holder.tag_head = (LinearLayout) view.findViewById(R.id.tag_head);
            holder.money = (TextView) view.findViewById(R.id.money);
            holder.report = (TextView) view.findViewById(R.id.report);
            holder.mobile = (TextView) view.findViewById(R.id.mobile);
            holder.img_sex = (ImageView) view.findViewById(R.id.img_sex);
            holder.face_image = (ImageView) view.findViewById(R.id.face_image);
            holder.over_user_head = (ImageView) view.findViewById(R.id.over_user_head);
            holder.voice = (RelativeLayout) view.findViewById(R.id.voice);
            holder.voice_long = (TextView) view.findViewById(R.id.voice_long);
            holder.has_call = (RelativeLayout) view.findViewById(R.id.has_call);
            holder.desc_img = (LinearLayout) view.findViewById(R.id.desc_img);
            holder.voice_img = (ImageView) view.findViewById(R.id.voice_img);
            holder.receiver = (RelativeLayout) view.findViewById(R.id.receiver);
            holder.reviews_receiver_name = (TextView) view.findViewById(R.id.reviews_receiver_name);
            holder.call_new = (TextView) view.findViewById(R.id.call_new);
            holder.reviews_new = (TextView) view.findViewById(R.id.reviews_new);
            holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar_evaluation);
            holder.reviews_ratingbar = (LinearLayout) view.findViewById(R.id.reviews_ratingbar);
            holder.reviews_content = (TextView) view.findViewById(R.id.reviews_content);
            holder.line = view.findViewById(R.id.line);
            holder.call_diver = view.findViewById(R.id.call_diver);
            holder.linear_evaluation = (LinearLayout) view.findViewById(R.id.linear_evaluation);
            holder.serverText = (TextView) view.findViewById(R.id.txt_attitude_evaluation);
            holder.attitudeText = (TextView) view.findViewById(R.id.txt_efficiency_evaluation);
            holder.skillText = (TextView) view.findViewById(R.id.txt_cost_effective_evaluation);
            holder.is_orderImage = (ImageView) view.findViewById(R.id.ordered);
            holder.grab_num = (TextView) view.findViewById(R.id.grab_num);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            holder.tagText = (TextView) view.findViewById(R.id.tag_text);
            holder.date_line = view.findViewById(R.id.date_line);
            holder.statusText = (TextView) view.findViewById(R.id.status);
            holder.grab_order = (TextView) view.findViewById(R.id.grab_order);
            holder.drive_line = view.findViewById(R.id.drive_line);
            holder.bottom_line = view.findViewById(R.id.bottom_line);
            // The ViewHolder defined below is registered on the view
            // via setTag()
            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the views
            holder = (ViewHolder) view.getTag();
        }

        // getCount returns the list size, so this guard matters only if getView is called while
        // the list is empty.
        if (emys != null && emys.size() > 0) {
            final EmergencyMy emergencyMy = (EmergencyMy) emys.get(pos);
            setImgHead(holder, emergencyMy);
            holder.nick_name.setText(emergencyMy.getNick_name());
            // Record times are in seconds, and the date helpers take milliseconds, so each value
            // is multiplied by 1000. For example, 1,500,000 s becomes 1,500,000,000 ms.
            holder.emy_time.setText(DateUtil.formatTimeForOverSeaUser(emergencyMy.getTime() * 1000));
            //日期显示问题
            String currentDate = DateUtil.getFormatYear(emergencyMy.getTime() * 1000);
            // A date header is shown on the first row and on each row whose formatted date differs
            // from the row above. Because rows are sorted newest first, dates A, A, B put headers
            // on rows 0 and 2. Only the first header hides drive_line.
            if (pos == 0) {
                holder.date_line.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.VISIBLE);
                holder.drive_line.setVisibility(View.GONE);
                holder.dateText.setText(currentDate);
            } else {
                EmergencyMy emergencyMy1 = (EmergencyMy) emys.get(pos - 1);
                String lastDate = DateUtil.getFormatYear(emergencyMy1.getTime() * 1000);
                if (currentDate.equals(lastDate)) {
                    holder.date_line.setVisibility(View.GONE);
                    holder.dateText.setVisibility(View.GONE);
                    holder.drive_line.setVisibility(View.GONE);
                }else {
                    holder.date_line.setVisibility(View.VISIBLE);
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.drive_line.setVisibility(View.VISIBLE);
                    holder.dateText.setText(currentDate);
                }
            }

            // Only the last row shows the closing bottom_line; all other rows hide it, including
            // recycled views that had it visible.
            if (pos == emys.size() - 1) {
                holder.bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.bottom_line.setVisibility(View.GONE);
            }

            // In mode 1 the grab widgets are hidden; with status 4, the badge image depends on the
            // row's end status.
            if (type == 1) {
                holder.grab_num.setVisibility(View.GONE);
                holder.grab_order.setVisibility(View.GONE);
                if (status == 4) {
                    holder.is_orderImage.setVisibility(View.VISIBLE);
                    // End status 0, -1 and -2 choose the solved, refused and timed-out images. Any
                    // other value leaves the image that is already on the view.
                    if (emergencyMy.getEnd_status() == 0) {
                        holder.is_orderImage.setImageResource(R.drawable.emergency_solve);
                    } else if (emergencyMy.getEnd_status() == -1) {
                        holder.is_orderImage.setImageResource(R.drawable.emergency_refuse);
                    } else if (emergencyMy.getEnd_status() == -2) {
                        holder.is_orderImage.setImageResource(R.drawable.emergency_time_out);
                    }
                } else {
                    holder.is_orderImage.setVisibility(View.GONE);
                }
            } else {
                holder.is_orderImage.setVisibility(View.GONE);
                holder.grab_num.setVisibility(View.VISIBLE);
                // Fills the emergency_grab_count format string with the row's grab count; clicking
                // it sends action 5.
                holder.grab_num.setText(String.format(mContext.getResources().getString(R.string.emergency_grab_count), emergencyMy.getGrab_num()));
                holder.grab_num.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.itemClickListenerExtMine(5, emergencyMy);
                    }
                });
            }

            setCarData(holder, emergencyMy);

            // Distance is shown only together with a non-empty address; when there is no address,
            // both views are hidden.
            if (!TextUtils.isEmpty(emergencyMy.getAddr())) {
                holder.address.setVisibility(View.VISIBLE);
                holder.address.setText(emergencyMy.getAddr());
                if (!StringUtils.isEmpty(emergencyMy.getDis())) {
                    holder.distance.setVisibility(View.VISIBLE);
                    holder.distance.setText(Utils.getDistance(emergencyMy.getDis()));
                } else {
                    holder.distance.setVisibility(View.GONE);
                }
            } else {
                holder.address.setVisibility(View.GONE);
                holder.distance.setVisibility(View.GONE);
            }

            // The tag text comes first from the first configuration name, and a non-empty tag then
            // overrides it. If neither exists, the text is left as it was on the view.
            if (emergencyMy.getConfiguration() != null && emergencyMy.getConfiguration().size() > 0) {
                holder.tagText.setText(emergencyMy.getConfiguration().get(0).getName());
            }
            if (!StringUtils.isEmpty(emergencyMy.getTag())) {
                holder.tagText.setText(emergencyMy.getTag());
            }

            // An empty money value shows as "0" rather than a blank field.
            if (StringUtils.isEmpty(emergencyMy.getMoney())) {
                holder.money.setText("0");
            } else {
                holder.money.setText(emergencyMy.getMoney());
            }

            // Only the exact string "0" gives the female icon; any other value, null included,
            // gives the male icon.
            if ("0".equals(emergencyMy.getSex())) {
                holder.img_sex.setBackgroundResource(R.drawable.friends_female);
            } else {
                holder.img_sex.setBackgroundResource(R.drawable.friends_male);
            }

            if (!TextUtils.isEmpty(emergencyMy.getContent())) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(emergencyMy.getContent());
            } else {
                holder.content.setVisibility(View.GONE);
            }

            voiceSetting(holder, emergencyMy);
            callSetting(holder, emergencyMy);
            reportSetting(holder, emergencyMy);
            imageDetailSetting(holder, emergencyMy);

            // The evaluation block is hidden here so that reviewSetting, which runs next, decides
            // whether to show it again. The badge is hidden again unless mode is 1 and status is
            // 4.
            holder.linear_evaluation.setVisibility(View.GONE);
            if (type != 1 || status != 4) {
                holder.is_orderImage.setVisibility(View.GONE);
            }
            reviewSetting(holder, emergencyMy);

            //状态显示
            setStatus(holder.statusText, emergencyMy);
        }

        return view;
    }

    /**
     * Status -1 hides the label. Values 0 to 4 map to their string resources. Any other value
     * leaves the label visible with null text, which a TextView shows as empty.
     */
    private void setStatus(TextView textView, EmergencyMy emergencyMy) {
        if (emergencyMy.getStatus() != -1) {
            textView.setVisibility(View.VISIBLE);
            String status = null;
            switch (emergencyMy.getStatus()) {
                case 0:
                    status = resources.getString(R.string.wait_accept);
                    break;
                case 1:
                    status = resources.getString(R.string.busi_order_pay_yes);
                    break;
                case 2:
                    status = resources.getString(R.string.busi_order_pay_not);
                    break;
                case 3:
                    status = resources.getString(R.string.busi_order_pay_ev);
                    break;
                case 4:
                    status = resources.getString(R.string.busi_order_pay_done);
                    break;
                default:
                    break;
            }
            textView.setText(status);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void emyTagsSetting(ViewHolder holder, EmergencyMy emergencyMy) {
        for (int i = 0; i < holder.tag_head.getChildCount() - 2; i++) {
            TextView tagTextView = (TextView) holder.tag_head.getChildAt(i);
            tagTextView.setVisibility(View.GONE);
        }
        List<EmyConfiguration> tags = emergencyMy.getConfiguration();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (i >= 5) {
                    break;
                }
                TextView tagTextView = (TextView) holder.tag_head.getChildAt(i);
                if (!TextUtils.isEmpty(tags.get(i).getName())) {
                    tagTextView.setVisibility(View.VISIBLE);
                    tagTextView.setText(tags.get(i).getName());
                }
            }
        }
    }

    /**
     * First hides every thumbnail slot, then shows at most three, each using the first URL of its
     * inner list. Pictures [[a,b],[],[c]] show a in slot 0, hide slot 1 and show c in slot 2.
     * desc_img must hold ImageView children only, at least as many as the pictures shown.
     */
    private void imageDetailSetting(ViewHolder holder, EmergencyMy emergencyMy) {
        for (int i = 0; i < holder.desc_img.getChildCount(); i++) {
            ImageView img = (ImageView) holder.desc_img.getChildAt(i);
            img.setVisibility(View.GONE);
        }
        List<List<String>> list = emergencyMy.getPictures();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i >= 3) {
                    break;
                }
                ImageView img = (ImageView) holder.desc_img.getChildAt(i);
                if (list.get(i) != null && list.get(i).size() > 0) {
                    img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(img, list.get(i).get(0));
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clicking the report label sends action 5, the same code as the grab count. The label is
     * shown only when a file name exists, and that name is its text.
     */
    private void reportSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.itemClickListenerExtMine(5, emergencyMy);
            }

        });

        if (!TextUtils.isEmpty(emergencyMy.getFileName())) {
            holder.report.setText(emergencyMy.getFileName());
            holder.report.setVisibility(View.VISIBLE);
        } else {
            holder.report.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking the call area sends action 0. The area is hidden on the current user's own requests
     * and otherwise shows the record's mobile number. ApplicationConfig.getUserId() must be
     * non-null, since equals is called on it.
     */
    private void callSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.has_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.itemClickListenerExtMine(0, emergencyMy);
            }
        });
        if (ApplicationConfig.getUserId().equals(emergencyMy.getUser_id())) {
            holder.has_call.setVisibility(View.GONE);
        } else {
            holder.has_call.setVisibility(View.VISIBLE);
            holder.mobile.setText(emergencyMy.getMoblie());
        }

    }

    /**
     * A click first makes this row's voice icon the shared animation, then sends action 1;
     * setAnimationState starts it afterwards. When a voice exists, the area gets a fixed 80x30 dp
     * size with a 5 dp top margin. LinearLayout.LayoutParams is used, so its parent must be a
     * LinearLayout.
     */
    private void voiceSetting(final ViewHolder holder, final EmergencyMy emergencyMy) {
        holder.voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initVoice(holder, emergencyMy);
                listener.itemClickListenerExtMine(1, emergencyMy);
            }
        });
        if (StringUtils.isEmpty(emergencyMy.getVoice())) {
            holder.voice.setVisibility(View.GONE);
        } else {
            holder.voice.setVisibility(View.VISIBLE);
            int width = WindowUtils.dip2px(80);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, WindowUtils.dip2px(30));
            linearParams.setMargins(0, WindowUtils.dip2px(5), 0, 0);
            holder.voice.setLayoutParams(linearParams);
            holder.voice_long.setText(Utils.getVoiceLong(emergencyMy.getVoiceLong()));
        }
    }

    /**
     * A record's own face URL is used first. Otherwise a URL is built from user id, face time and
     * region, and the launcher image is set as the background when the id or the built URL is
     * empty.
     */
    private void setImgHead(final ViewHolder holder, final EmergencyMy emergencyMy) {
        // 设置头像
        String userId = emergencyMy.getUser_id();
        String face_ver = emergencyMy.getSet_face_time();
        String reg_zone = emergencyMy.getReg_zone();
        if (StringUtils.isEmpty(emergencyMy.getFaceUrl())) {
            if (!TextUtils.isEmpty(userId)) {
                String faceUrl = UserFaceUtils.getFaceUrl(userId, face_ver, reg_zone);
                if (!TextUtils.isEmpty(faceUrl)) {
                    bitmapUtils.display(holder.face_image, faceUrl, config);
                } else {
                    holder.face_image.setBackgroundResource(R.drawable.golo3_launcher);
                }
            } else {
                holder.face_image.setBackgroundResource(R.drawable.golo3_launcher);
            }
        } else {
            bitmapUtils.display(holder.face_image, emergencyMy.getFaceUrl(), config);
        }
    }
    
    /**
     * Shows "brand/series" when both exist, only the one that exists otherwise, and hides the view
     * when both are empty or there is no car info. For example, brand A and series B show "A/B".
     */
    private void setCarData(ViewHolder holder, EmergencyMy emergencyMy) {
        if (emergencyMy.getCar_info() != null) {
            holder.car_name.setVisibility(View.VISIBLE);
            String name = emergencyMy.getCar_info().getCar_brand();
            String car_series = emergencyMy.getCar_info().getCar_series();
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(car_series)) {
                holder.car_name.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(car_series)) {
                holder.car_name.setText(name + "/" + car_series);
            } else if (!TextUtils.isEmpty(name)) {
                holder.car_name.setText(name);
            } else {
                holder.car_name.setText(car_series);
            }
        } else {
            holder.car_name.setVisibility(View.GONE);
        }

    }


    /**
     * Action codes sent from this adapter: 0 call, 1 voice, 2 write review, 4 receiver name, 5
     * grab count or report.
     */
    public interface ItemClickListenerExtendMine {
        void itemClickListenerExtMine(int action, EmergencyMy emergencyMy);
    }
    
    /**
     * Clear the list.
     */
    public void clearList() {
        // Empties the rows and refreshes; the type, status and animation fields are left as they
        // are.
        emys.clear();
        notifyDataSetChanged();
    }

    /**
     * Only one row's voice animation is tracked at a time; selecting another row replaces it.
     */
    private AnimationDrawable animaition;

    /**
     * If the tracked animation is running, it is stopped and reset to frame 0 before a new row is
     * tracked. The row's voice_img background must be an AnimationDrawable, or the cast throws
     * ClassCastException. The new animation is set to frame 0 but not started.
     */
    private void initVoice(ViewHolder holder, EmergencyMy evaluateMy) {

        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            animaition.selectDrawable(0);
            animaition = null;
        }
        animaition = (AnimationDrawable) holder.voice_img.getBackground();
        animaition.selectDrawable(0);
    }

    /**
     * true restarts the tracked animation from frame 0, stopping it first if it is running; false
     * stops it and resets it to frame 0. Does nothing until a voice row has been clicked.
     */
    public void setAnimationState(boolean isshow) {
        
        if (animaition != null) {
            if (isshow) {
                if(animaition.isRunning()){
                    animaition.stop();
                    animaition.selectDrawable(0);
                }
                animaition.start();
            } else {
                animaition.stop();
                animaition.selectDrawable(0);
            }
        }
    }
    
    /**
     * On the current user's own requests, the receiver area is shown together with either the
     * existing review (rating, optional text and details) or a write-review button; these send
     * actions 2 and 4. On other requests, a review is shown only when the end status is 0.
     */
    private void reviewSetting(ViewHolder holder, final EmergencyMy emergencyMy) {
        if (ApplicationConfig.getUserId().equals(emergencyMy.getUser_id())) {
            holder.receiver.setVisibility(View.VISIBLE);
            NewSetAppraise reviews = emergencyMy.getReviews();
            if (reviews != null) {
                holder.reviews_ratingbar.setVisibility(View.VISIBLE);
                holder.ratingbar.setRating(reviews.getTotal());
                if (StringUtils.isEmpty(reviews.getContent())) {
                    holder.reviews_content.setVisibility(View.GONE);
                } else {
                    holder.reviews_content.setVisibility(View.VISIBLE);
                    holder.reviews_content.setText(reviews.getContent());
                }
                holder.reviews_new.setVisibility(View.GONE);
                holder.call_diver.setVisibility(View.GONE);
                holder.linear_evaluation.setVisibility(View.VISIBLE);
                serReviewsDetail(holder, reviews);
            } else {
                holder.reviews_new.setVisibility(View.VISIBLE);
                holder.reviews_ratingbar.setVisibility(View.GONE);
                holder.reviews_content.setVisibility(View.GONE);
            }
            holder.reviews_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClickListenerExtMine(2, emergencyMy);
                }
            });
            
            holder.reviews_receiver_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClickListenerExtMine(4, emergencyMy);
                }
            });
        } else {
            holder.receiver.setVisibility(View.GONE);
            // 回显评价
            holder.reviews_ratingbar.setVisibility(View.GONE);
            NewSetAppraise reviews = emergencyMy.getReviews();
            if (reviews != null && emergencyMy.getEnd_status() == 0) {
                holder.linear_evaluation.setVisibility(View.VISIBLE);
                holder.reviews_ratingbar.setVisibility(View.VISIBLE);
                holder.reviews_content.setVisibility(View.VISIBLE);
                holder.ratingbar.setRating(reviews.getTotal());
                holder.reviews_content.setText(reviews.getContent());
                holder.line.setVisibility(View.VISIBLE);
                serReviewsDetail(holder, reviews);
            } else {
                holder.reviews_ratingbar.setVisibility(View.GONE);
                holder.reviews_content.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each of the three scores maps 1 to grey with a "bad" string and 2 or 3 to green with the
     * "general" or "well" string. Any other value hides that label. The attitude score fills
     * serverText, the serve score fills attitudeText, and the skill score fills skillText.
     */
    private void serReviewsDetail(ViewHolder holder, NewSetAppraise review) {
        // 评价
        String attitude = null;
        if (1 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(R.drawable.textview_evaluate_grey);
            holder.serverText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
            attitude = mContext.getResources().getString(R.string.review_attitude_bad);
        } else if (2 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(R.drawable.textview_border_green);
            holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            attitude = mContext.getResources().getString(R.string.review_attitude_general);
        } else if (3 == review.getAttitude()) {
            holder.serverText.setBackgroundResource(R.drawable.textview_border_green);
            holder.serverText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            attitude = mContext.getResources().getString(R.string.review_attitude_well);
        }
        if (!StringUtils.isEmpty(attitude)) {
            holder.serverText.setVisibility(View.VISIBLE);
            holder.serverText.setText(attitude);
        } else {
            holder.serverText.setVisibility(View.GONE);
        }

        String skill = null;
        if (1 == review.getSkill()) {
            holder.skillText.setBackgroundResource(R.drawable.textview_evaluate_grey);
            holder.skillText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
            skill = mContext.getResources().getString(R.string.review_price_bad);
        } else if (2 == review.getSkill()) {
            holder.skillText.setBackgroundResource(R.drawable.textview_border_green);
            holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            skill = mContext.getResources().getString(R.string.review_price_general);
        } else if (3 == review.getSkill()) {
            holder.skillText.setBackgroundResource(R.drawable.textview_border_green);
            holder.skillText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            skill = mContext.getResources().getString(R.string.review_price_well);
        }

        if (!StringUtils.isEmpty(skill)) {
            holder.skillText.setVisibility(View.VISIBLE);
            holder.skillText.setText(skill);
        } else {
            holder.skillText.setVisibility(View.GONE);
        }

        String service = null;
        if (1 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(R.drawable.textview_evaluate_grey);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(R.color.order_evaluate_gray_text));
            service = mContext.getResources().getString(R.string.review_efficiency_bad);
        } else if (2 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(R.drawable.textview_border_green);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            service = mContext.getResources().getString(R.string.review_efficiency_general);
        } else if (3 == review.getServe()) {
            holder.attitudeText.setBackgroundResource(R.drawable.textview_border_green);
            holder.attitudeText.setTextColor(mContext.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            service = mContext.getResources().getString(R.string.review_efficiency_well);
        }
        if (!StringUtils.isEmpty(service)) {
            holder.attitudeText.setVisibility(View.VISIBLE);
            holder.attitudeText.setText(service);
        } else {
            holder.attitudeText.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views, stored on the row by setTag, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        // 显示用户的昵称
        public TextView nick_name;
        // 紧急求助的时间
        public TextView emy_time;
        // 车辆的型号
        public TextView car_name;
        // 求助的地址信息
        public TextView address;
        // 距当地的距离
        public TextView distance;
        // 所填写的问题内容
        public TextView content;
        // 用户标签里面的内容
        public LinearLayout tag_head;
        // 用户的佣金
        public TextView money;
        // 报告
        public TextView report;
        // 电话号码
        public TextView mobile;
        // 标记性别的图片
        public ImageView img_sex;
        // 用户的头像
        public ImageView face_image;
        // 用户的头像
        public ImageView over_user_head;
        // 语音部分
        public RelativeLayout voice;
        // 语音时间
        public TextView voice_long;
        // 拨打电话
        public RelativeLayout has_call;
        // 图片详情
        public LinearLayout desc_img;
        // 语音播放图片
        public ImageView voice_img;
        // 接收方信息
        public RelativeLayout receiver;
        // 接受人姓名
        public TextView reviews_receiver_name;
        //评价
        public TextView reviews_new;
        
        // 电话图标
        public TextView call_new;
        // 电话分割下面的评价
        public View call_diver;
        
        // 评价内容
        public TextView reviews_content;
        
        // 紧跟评价 横线
        public View line;
        // 评价部分布局
        public LinearLayout linear_evaluation;
        // 态度
        public TextView serverText;
        // 效率
        public TextView attitudeText;
        // 费用
        public TextView skillText;
        //评分
        public RatingBar ratingbar;
        //评分布局
        public LinearLayout reviews_ratingbar;
        public TextView tag_name;
        
        //是被抢过的订单
        public ImageView is_orderImage;
        //money symbol
        public TextView money_symbol;
        public View driver_height;
        //抢单数量
        public TextView grab_num;
        //日期显示
        public TextView dateText;
        
        //显示标签
        public TextView tagText;
        
        /**
         * Status label that setStatus fills or hides.
         */
        public TextView statusText;
        
        /**
         * Separator shown with each date header and hidden on rows that share the date of the row
         * above.
         */
        public View date_line;
        //应急订单，右里方显示的抢单按钮
        public TextView grab_order;
        //应急订单时间日期显示竖线
        public View drive_line;
        
        /**
         * Separator shown only under the last row.
         */
        public View bottom_line;
        
    }
}
