/*
 * Renders one list row per CarGroupShareEntity for a month-based statistics list whose content
 * depends on type: 3 uses the report_count labels, 4 the remind_count labels and 5 the trip_count
 * labels with icons and unit conversion. getView reuses a ViewHolder, shows a date header only
 * when a row's date string differs from the previous row's month, and either shows a no-data
 * message (data_id "-1") or fills the user line and the count views. setSingleUserMonthCount pairs
 * each label in a TypedArray with the count at the same index. setType must be called before rows
 * are drawn, since getView and both helpers read type.
 */
package com.renvenix.golo3.carplant.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.adapter.CarGroupShareBaseAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.TimeZoneLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UnitManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.UnitUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 按月报告、里程、提醒适配器
 *
 */
public class CarGroupShareWithMonthStatisticsAdapter extends CarGroupShareBaseAdapter {
    // 按月明细格式
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM");
    /**
     * Read on every getView, setSingleUserMonthCount and handNoData call; any value other than 3,
     * 4 or 5 leaves rows with no count views filled and an empty no-data message.
     */
    private int type;// 3代表报告 ,4代表提醒,5度代表里程
    /**
     * Stays null when no current car exists at construction; only type-5 date formatting uses it.
     */
    private String timeZone;

    public CarGroupShareWithMonthStatisticsAdapter(Context context, List<CarGroupShareEntity> list) {
        super(context, list);
        initParams();

    }

    /**
     * Looks up the current car once in the constructor, so a later change of car does not update
     * timeZone for this adapter.
     */
    private void initParams() {
        CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
        if (carCord != null) {
            TimeZoneLogic mLogic = TimeZoneLogic.getInstance(context);
            timeZone = mLogic.getTimeZone(carCord.getMine_car_id());
        }
    }

    /**
     * Changes only the field; the list is not refreshed here, so rows already drawn keep the old
     * layout until the adapter is redrawn.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each call rebuilds the list of count views for the current type, then fills header, user
     * line and counts from the entity at position and its predecessor.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The first inflation of a row looks up every child once and stores the holder as the view
        // tag; recycled rows read the holder back instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_group_count_report_remind_trip_item, null);
            viewHolder.top_layout = convertView.findViewById(com.renvenix.golo3.business.R.id.top_layout);
            viewHolder.top_view = convertView.findViewById(R.id.top_show_view);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.date_text);
            viewHolder.haveDataLayout = convertView.findViewById(R.id.have_data_layout);
            viewHolder.noDataText = (TextView) convertView.findViewById(R.id.no_data_text);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.user_head_image);
            viewHolder.nickNameTextView = (TextView) convertView
                    .findViewById(R.id.user_name_text);
            viewHolder.carIconImageView = (TextView) convertView.findViewById(R.id.car_logo_image);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.oneTextView = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.first_line_layout = (RelativeLayout) convertView.findViewById(R.id.first_line_layout);
            viewHolder.txt_count1 = (TextView) convertView.findViewById(R.id.txt_count1);
            viewHolder.txt_count2 = (TextView) convertView.findViewById(R.id.txt_count2);
            viewHolder.txt_count3 = (TextView) convertView.findViewById(R.id.txt_count3);
            viewHolder.txt_count4 = (TextView) convertView.findViewById(R.id.txt_count4);
            viewHolder.txt_count5 = (TextView) convertView.findViewById(R.id.txt_count5);
            viewHolder.txt_count6 = (TextView) convertView.findViewById(R.id.txt_count6);
            viewHolder.txt_count7 = (TextView) convertView.findViewById(R.id.txt_count7);
            viewHolder.txt_count8 = (TextView) convertView.findViewById(R.id.txt_count8);
            viewHolder.txt_count9 = (TextView) convertView.findViewById(R.id.txt_count9);
            viewHolder.txt_count10 = (TextView) convertView.findViewById(R.id.txt_count10);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The order of this list is the index order that setSingleUserMonthCount uses, so entry i
        // receives label i and count i; for type 5 the views txt_count1, txt_count6, txt_count2
        // and txt_count7 take indices 0 to 3.
        ArrayList<TextView> txtCounts = new ArrayList<>();
        if (type == 3) {
            txtCounts.add(viewHolder.txt_count1);
            txtCounts.add(viewHolder.txt_count2);
            txtCounts.add(viewHolder.txt_count3);
        } else if (type == 5) {
            txtCounts.add(viewHolder.txt_count1);
            txtCounts.add(viewHolder.txt_count6);
            txtCounts.add(viewHolder.txt_count2);
            txtCounts.add(viewHolder.txt_count7);
        } else if (type == 4) {
            txtCounts.add(viewHolder.txt_count1);
            txtCounts.add(viewHolder.txt_count2);
            txtCounts.add(viewHolder.txt_count3);
            txtCounts.add(viewHolder.txt_count4);
            txtCounts.add(viewHolder.txt_count5);
        }

        CarGroupShareEntity carShareEntity = (CarGroupShareEntity) getItem(position);
        if (null != carShareEntity) {
            Long time = carShareEntity.getCreate_time();
            String curDate = "";
            // Only trip rows format the date in the car's time zone; reports and reminders use the
            // overload without one.
            if (type == 5) {
                curDate = DateUtil.formatInternailYMD(time, true, timeZone);
            } else {
                curDate = DateUtil.formatInternailYMD(time, true);
            }
            // A header is shown only when this row's date string differs from the previous
            // entity's create time formatted as yyyy-MM, so consecutive rows that produce the same
            // string share a single header.
            if (position != 0) {
                CarGroupShareEntity entity = (CarGroupShareEntity) getItem(position - 1);
                String preDate = simpleDateFormat1.format(new Date(entity.getCreate_time()));
                if (curDate.equals(preDate)) {
                    viewHolder.top_layout.setVisibility(View.GONE);
                } else {
                    viewHolder.top_layout.setVisibility(View.VISIBLE);
                    viewHolder.top_view.setVisibility(View.VISIBLE);
                    viewHolder.dateTextView.setText(curDate);
                }
            } else {
                // The first row always shows its date but hides top_view, which later headers show
                // above the date.
                viewHolder.top_layout.setVisibility(View.VISIBLE);
                viewHolder.top_view.setVisibility(View.GONE);
                viewHolder.dateTextView.setText(curDate);
            }
            String data_id = carShareEntity.getData_id();
            // An entity whose data_id is exactly "-1" is a placeholder for a month with no data;
            // it swaps the content layout for a message built from type.
            if (!TextUtils.isEmpty(data_id) && data_id.equals("-1")) {
                viewHolder.noDataText.setVisibility(View.VISIBLE);
                viewHolder.haveDataLayout.setVisibility(View.GONE);
                handNoData(viewHolder.noDataText);
            } else {
                viewHolder.noDataText.setVisibility(View.GONE);
                viewHolder.haveDataLayout.setVisibility(View.VISIBLE);
                String faceUrl = carShareEntity.getFaceUrl();
                // An empty or null face URL falls back to the bundled default avatar, so a
                // recycled row never keeps the previous user's image.
                if (!TextUtils.isEmpty(faceUrl)) {
                    finalBitmap.display(viewHolder.headImageView, faceUrl, GoloApplication.getHeadBitmapDisplayConfig());
                } else {
                    viewHolder.headImageView.setImageResource(R.drawable.golo_user_default_image);
                }
                setNickname(viewHolder.nickNameTextView, position);
                viewHolder.first_line_layout.setVisibility(View.VISIBLE);
                setCarSerName(viewHolder.carIconImageView, carShareEntity.getCarSeriesName());
                // Each case pairs the entity's own count array with the label array for that type;
                // reports and trips show getPlateNum, reminders show getUserCarNo.
                switch (type) {
                    case 3:
                        String carPlateNum = carShareEntity.getPlateNum();
                        setSingleUserMonthCount(txtCounts, carShareEntity.getReportOnMonthCountInfo(),
                                resources.obtainTypedArray(R.array.report_count));
                        if (TextUtils.isEmpty(carPlateNum)) {
                            viewHolder.oneTextView.setVisibility(View.GONE);
                        } else {
                            viewHolder.oneTextView.setVisibility(View.VISIBLE);
                            viewHolder.oneTextView.setText(carPlateNum);
                        }
                        break;
                    case 4:
                        String carNo = carShareEntity.getUserCarNo();
                        if (TextUtils.isEmpty(carNo)) {
                            viewHolder.oneTextView.setVisibility(View.GONE);
                        } else {
                            viewHolder.oneTextView.setVisibility(View.VISIBLE);
                            viewHolder.oneTextView.setText(carNo);
                        }
                        setSingleUserMonthCount(txtCounts, carShareEntity.getRemindOneMonthCountInfo(),
                                resources.obtainTypedArray(R.array.remind_count));
                        break;
                    case 5:
                        String carNum = carShareEntity.getPlateNum();
                        if (TextUtils.isEmpty(carNum)) {
                            // INVISIBLE rather than GONE keeps the space of the plate text in trip
                            // rows, while report and reminder rows collapse it.
                            viewHolder.oneTextView.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.oneTextView.setVisibility(View.VISIBLE);
                            viewHolder.oneTextView.setText(carNum);
                        }
                        setSingleUserMonthCount(txtCounts, carShareEntity.getTripOneMonthCountInfo(),
                                resources.obtainTypedArray(R.array.trip_count));
                        break;

                    default:
                        break;
                }

            }
        }
        return convertView;
    }

    /**
     * 设置某个用户某月的统计计数
     */
    private void setSingleUserMonthCount(ArrayList<TextView> txtCounts, String[] countInfos, TypedArray typedArray) {
        // Loops over every label in the TypedArray, so txtCounts must hold at least as many views
        // as the array has entries; for example, with report_count and three views, index 2 uses
        // txt_count3.
        if (typedArray != null && typedArray.length() > 0) {
            int count = typedArray.length();
            String singleCount;
            for (int i = 0; i < count; i++) {
                TextView txtCount = txtCounts.get(i);
                txtCount.setVisibility(View.VISIBLE);
                // A missing or short count array yields "0" for the missing positions, so every
                // labelled view still shows a value.
                if (null != countInfos && countInfos.length > i) {
                    singleCount = countInfos[i];
                } else {
                    singleCount = "0";
                }
                // Label i is a string resource used as a format pattern for the non-trip branch;
                // trip rows build their own text and do not use it.
                String res = context.getString(typedArray.getResourceId(i, 0));
                if (type == 5) {
                    StringBuilder builder = new StringBuilder();
                    // Index 0 is the trip count, shown as the number followed by the
                    // map_trip_segment string with the record_num icon on the left.
                    if (i == 0) {
                        builder.append(singleCount).append(resources.getString(R.string.map_trip_segment));
                        txtCount.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(R.drawable.record_num),
                                null, null, null);
                        // 设置Drawable与文字的间隔，单位为dip
                        txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
                    } else if (i == 1) {
                        // Index 1 is a distance: values below 1 are multiplied by 1000 and
                        // converted with lengthVolumeConversion, so 0.5 becomes 500.0; larger
                        // values such as 12.3 go to mileVolumeConversion, and exactly 0 shows "0"
                        // with the mile unit.
                        Double dblInfo = Double.parseDouble(singleCount);
                        if (dblInfo != 0.0) {
                            if (dblInfo < 1) {
                                double mile = dblInfo * 1000.00;
                                builder.append(UnitUtils.lengthVolumeConversion(RecordLogic.parsenDouble(mile), true));
                            } else {
                                builder.append(UnitUtils.mileVolumeConversion(RecordLogic.parsenDouble(dblInfo), true));
                            }
                        } else {
                            builder.append("0" + UnitUtils.getUnitStr(UnitManager.UnitEnum.mile));
                        }
                        txtCount.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(R.drawable.record_mile),
                                null, null, null);
                        // 设置Drawable与文字的间隔，单位为dip
                        txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
                    } else if (i == 2) {
                        // Index 2 is a duration; a value that does not parse leaves mSum at 0, and
                        // parsing as float then truncating turns "3725.6" into 3725.
                        int mSum = 0;
                        try {
                            mSum = (int) Float.parseFloat(singleCount);
                        } catch (Exception e) {
                        }
                        {
                            if (mSum != 0) {
                                // The parts getHSTime returns are printed as hours then minutes,
                                // omitting zero parts: {1, 2} gives "1h2min", {2, 0} gives "2h",
                                // {0, 5} gives "5min", and {0, 0} leaves the text empty.
                                int[] HM = DateUtil.getHSTime(mSum + "");
                                if (HM[0] != 0) {
                                    builder.append(HM[0] + "h");
                                    if (HM[1] != 0) {
                                        builder.append((HM[1] + "min"));
                                    }
                                } else if (HM[1] != 0) {
                                    builder.append((HM[1] + "min"));
                                }
                            } else {
                                // A zero or unparseable duration is shown as "0h" instead of an
                                // empty string.
                                builder.append("0h");
                            }
                        }
                        txtCount.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(R.drawable.record_time),
                                null, null, null);
                        // 设置Drawable与文字的间隔，单位为dip
                        txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
                    } else if (i == 3) {
                        // Index 3 is fuel; dblInfo stays null when the count does not parse, which
                        // the next check treats the same as a zero result.
                        Double dblInfo = null;
                        try {
                            dblInfo = Double.parseDouble(singleCount);
                        } catch (Exception e) {
                        }
                        // A null count, a parse failure, or a value that parsenDouble renders as
                        // empty or "0" is shown as "--" with the oil unit instead of a number.
                        if (singleCount == null || dblInfo == null || StringUtils.isEmpty(RecordLogic.parsenDouble(dblInfo))
                                || RecordLogic.parsenDouble(dblInfo).equals("0")) {
                            builder.append("--").append(UnitUtils.getUnitStr(UnitManager.UnitEnum.oil));
                        } else {
                            // Non-zero values below 0.1 are multiplied by 1000 before
                            // oilVolumeConversion, so 0.05 is passed as 50.0; 0.5 is passed
                            // unchanged.
                            if (dblInfo != 0.0 && dblInfo < 0.1) {
                                double oil = dblInfo * 1000.00;
                                builder.append(UnitUtils.oilVolumeConversion(RecordLogic.parsenDouble(oil), true));
                            } else {
                                builder.append(UnitUtils.oilVolumeConversion(RecordLogic.parsenDouble(dblInfo), true));
                            }
                        }
                        txtCount.setCompoundDrawablesWithIntrinsicBounds(
                                context.getResources().getDrawable(R.drawable.record_oil),
                                null, null, null);
                        // 设置Drawable与文字的间隔，单位为dip
                        txtCount.setCompoundDrawablePadding(WindowUtils.dip2px(2));
                    }
                    txtCount.setText(builder.toString());
                } else {
                    // Reports and reminders fill the label pattern with the count and pass the
                    // count and green_text_color to getColorSpannBuilder along with the full text.
                    txtCount.setText(Utils.getColorSpannBuilder(green_text_color, String.format(res, singleCount),
                            singleCount));
                }
            }
        }
    }

    /**
     * 无数据的情况下
     */
    private void handNoData(TextView textView) {
        // The message is built from the same format string for all three known types and differs
        // only in the item name; any other type sets empty text.
        String curDateOrcurMonth = context.getString(R.string.maintenance_months);
        String showStr = "";
        switch (type) {
            case 3:
                showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,
                        context.getString(R.string.report));
                break;
            case 4:
                showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,
                        context.getString(R.string.remind_label));
                break;
            case 5:
                showStr = String.format(context.getString(R.string.cur_date_or_month_no_data), curDateOrcurMonth,
                        context.getString(R.string.map_trip_titile));
                break;
            default:
                break;
        }
        textView.setText(showStr);

    }

    /**
     * Adds the date header, no-data views, user line and the ten count views to the fields kept by
     * BaseViewHolder.
     */
    private class ViewHolder extends BaseViewHolder {
        TextView dateTextView;// 日期
        View haveDataLayout;// 有数据布局
        TextView noDataText;// 没数据提示信息
        // 统计计数控件
        TextView txt_count1, txt_count2, txt_count3, txt_count4, txt_count5, txt_count6, txt_count7, txt_count8,
                txt_count9, txt_count10;
        // 日期布局
        View top_layout;
        /**
         * Visible above the date on every header except the first row's.
         */
        View top_view;
        // 用户行
        RelativeLayout first_line_layout;
    }

}
