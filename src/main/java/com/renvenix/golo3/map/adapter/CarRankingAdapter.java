/*
 * Binds ranking rows (nickname, rank badge, car code, one chosen metric and head image) from a
 * list of rank records. The list is replaced by setList or addToTop, and extended by addToLast.
 * setList also drops the first record flagged as master. setDataType turns a caller's ranking code
 * into an internal index from 0 to 6. getView uses that index to pick the metric's label and how
 * its raw data string is formatted. Tapping a head opens login, a chat with that user, or the
 * current user's own information screen.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.utils.UnitUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class CarRankingAdapter extends BaseAdapter {


    private List<RankInfo> list = new ArrayList<RankInfo>();
    private Context context;
    private LayoutInflater mInflater;
    private FinalBitmap mBitmap;
    /**
     * Internal metric index read by getView: 0 mileage, 1 total time, 2 average fuel, 3 trip
     * count, 4 average speed, 5 activity, 6 percentage. It stays 0 until setDataType changes it.
     */
    private int dataType;

    public FinalBitmap getFinalBitmap() {
        return mBitmap;
    }

    public CarRankingAdapter(Context context, FinalBitmap bitmap) {
        this.context = context;
        this.mBitmap = bitmap;
        mInflater = LayoutInflater.from(this.context);
    }

    /**
     * Removes only the first record whose master flag is "1", and it does so from the caller's
     * list itself, before copying. The break stops iteration right after the removal. A null
     * argument just empties the adapter.
     */
    public void setList(List<RankInfo> data) {
        if (data != null) {
            for (Iterator<RankInfo> iterator = data.iterator(); iterator.hasNext(); ) {
                RankInfo rankInfo = iterator.next();
                if (rankInfo.getIs_master().equals("1")) {
                    data.remove(rankInfo);
                    break;
                }
            }
        }
        this.list.clear();
        if (data != null) {
            this.list.addAll(data);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current rows, without the master filtering setList does.
     */
    public void addToLast(List<RankInfo> data) {
        this.list.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Despite the name, this replaces every row with the new data, again without master filtering.
     */
    public void addToTop(List<RankInfo> data) {
        this.list.clear();
        this.list.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Group rankings use power-of-two codes (2, 4, 8, 16, 32, 64, 128 → 0, 1, 2, 4, 3, 6, 5), and
     * an unknown group code leaves the previous index. Other rankings use 4, 5, 6, 10, 11, 12, 13
     * → 2, 1, 0, 3, 4, 5, 6, and anything else falls back to 2. For example, (16, "group") gives
     * 4, so rows show average speed.
     */
    public void setDataType(int dataType, String rankType) {
        if (rankType.equals("group")) {
            switch (dataType) {
                case 2:
                    this.dataType = 0;
                    break;
                case 4:
                    this.dataType = 1;
                    break;
                case 8:
                    this.dataType = 2;
                    break;
                case 16:
                    this.dataType = 4;
                    break;
                case 32:
                    this.dataType = 3;
                    break;
                case 64:
                    this.dataType = 6;
                    break;
                case 128:
                    this.dataType = 5;
                    break;
            }
        } else {
            switch (dataType) {
                case 4:
                    this.dataType = 2;
                    break;
                case 5:
                    this.dataType = 1;
                    break;
                case 6:
                    this.dataType = 0;
                    break;
                case 10:
                    this.dataType = 3;
                    break;
                case 11:
                    this.dataType = 4;
                    break;
                case 12:
                    this.dataType = 5;
                    break;
                case 13:
                    this.dataType = 6;
                    break;
                default:
                    this.dataType = 2;
                    break;
            }

        }
    }

    @Override
    public int getCount() {
        // The list is created at declaration and only cleared or refilled, so the null branch is
        // never taken here.
        return (list == null ? 0 : list.size());
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final RankInfo info = list.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.map_record_rank_item, null);
            holder.user_name = (TextView) view.findViewById(R.id.user_name);
            holder.u_head = (ImageView) view.findViewById(R.id.head_view);
            holder.car_ranking_num = (TextView) view.findViewById(R.id.rank_num);
            holder.data_type = (TextView) view.findViewById(R.id.rank_type);
            holder.data_detail = (TextView) view.findViewById(R.id.rank_detail);
            holder.car_auto_code = (TextView) view.findViewById(R.id.car_auto_code);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.user_name.setText(info.getNick_name());

        holder.car_ranking_num.setText(info.getRank());
        if (!StringUtils.isEmpty(info.getAuto_code())) {
            holder.car_auto_code.setVisibility(View.VISIBLE);
            holder.car_auto_code.setText(info.getAuto_code());
        } else {
            holder.car_auto_code.setVisibility(View.GONE);
        }

        // Ranks "1" to "3" share one highlight background, and every other rank gets the second
        // color.
        if (info.getRank().equals("1")) {
            holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else if (info.getRank().equals("2")) {
            holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else if (info.getRank().equals("3")) {
            holder.car_ranking_num.setBackgroundColor(Color.parseColor("#fe6e0e"));
        } else {
            holder.car_ranking_num.setBackgroundColor(Color.parseColor("#6e6e6e"));

        }


        // Most metrics show a zero when the data is null or the literal string "null". The fuel,
        // mileage and speed values are converted to the user's units by UnitUtils.
        String d = null;
        DecimalFormat df2 = RecordLogic.numFormat1;
        String dataDetail = info.getData();
        if (dataType == 2) {
            holder.data_type.setText(R.string.map_trip_avg_fuel);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = String.valueOf(0.0);
            } else {

                d = UnitUtils.consumeVolumeConversion(info.getData(), true);
            }
        } else if (dataType == 1) {
            holder.data_type.setText(R.string.trip_total_time);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = "0.0";
            } else {
                d = DateUtil.getTotalTime(dataDetail);
            }
        } else if (dataType == 0) {
            // The shown mileage is the value returned by UnitUtils.mileVolumeConversion.
            holder.data_type.setText(R.string.total_mileage);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = String.valueOf(0.0);
            } else {
                int dis = (int) Double.parseDouble(info.getData());
                String t = df2.format(Float.valueOf(info.getData()));
                if (dis >= 1000) {
                    t = new StringBuilder().append(t).insert(String.valueOf(dis / 1000).length(), ",").toString() + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile);
                } else t = t + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile);
                d = UnitUtils.mileVolumeConversion(info.getData(), true);
            }
        } else if (dataType == 3) {
            // The trip count checks emptiness rather than the "null" string, and shows the raw
            // data text unformatted.
            holder.data_type.setText(R.string.trip_amount);
            if (StringUtils.isEmpty(info.getData())) {
                d = "0";
            } else {
                d = info.getData();
            }
        } else if (dataType == 4) {
            holder.data_type.setText(R.string.map_trip_avg_speed);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = "0.0";
            } else {
                d = UnitUtils.speedVolumeConversion(info.getData(), true);
            }
        } else if (dataType == 5) {
            holder.data_type.setText(R.string.group_car_activity);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = "0.0";
            } else {
                d = df2.format(Float.valueOf(info.getData()));
            }
        } else if (dataType == 6) {
            holder.data_type.setText(R.string.record_report_mile_good);
            if (dataDetail == null || dataDetail.equals("null")) {
                d = "0.0";
            } else {
                float s = 0f;
                // Values of 100 or more are capped, so "135.2" displays as 100 formatted by
                // numFormat1 plus "%". Smaller values are formatted as they are.
                if (Float.valueOf(info.getData()) >= 100) {
                    s = 100;
                } else s = Float.valueOf(info.getData());
                d = (df2.format(s) + "%");
            }

        }

        holder.data_detail.setText(d);


        // The default square head drawable is passed for both placeholder arguments. The loader is
        // shared with the caller and exposed through getFinalBitmap.
        mBitmap.display(holder.u_head, info.getThumb(), context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head), context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
        holder.u_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to login. A logged-in user tapping someone else opens a single
                // chat carrying that user's id, nickname and roles. Tapping their own head opens
                // the information screen with skip type "0". If either id is null, the tap does
                // nothing.
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                } else {
                    String loginUid = info.getUser_id();
                    if (ApplicationConfig.getUserId() != null && loginUid != null) {
                        if (!ApplicationConfig.getUserId().equals(loginUid)) {
                            // Any open chat activity is finished first, so only one chat screen
                            // with the new room is left running.
                            if (MessageActivity.activity != null) {
                                GoloActivityManager.create().finishActivity(MessageActivity.activity);
                            }
                            Intent intent = new Intent(context, MessageActivity.class);
                            ChatRoom mChat = new ChatRoom(loginUid, info.getNick_name(), MessageParameters.Type.single);
                            intent.putExtra("ChatRoom", mChat);
                            intent.putExtra("Roles", info.getRoles());
                            context.startActivity(intent);
                        } else {
                            Intent informationIntent = new Intent(context, InformationAty.class);
                            informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                            context.startActivity(informationIntent);
                        }
                    }
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView user_name, car_ranking_num, data_type,  data_detail, car_auto_code;

        ImageView u_head;
    }
}
