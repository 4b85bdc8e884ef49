/*
 * Shows each year's insurance totals as one list row. A row has a compulsory-record section, a
 * commercial-record section, and a sum row that appears only when both records exist. Each row
 * caches its child views in a ViewHolder stored as the row's tag. On each bind, getView writes the
 * data that the click handlers later need into view tags: the row position on the two edit icons,
 * the phone string on the phone views, and the record object on each section layout. onClick and
 * onLongClick read those tags back and either call the edit callback, open the dialer, or pass the
 * record to the long-click callback.
 */
package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.callback.OnReportLongClickCallback;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceAnnualTotalRecord;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleInsuranceRecord;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.view.NameValuePairView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VehicleInsuranceRecordAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Used for string and color lookups in getView and to start the dial activity in onClick.
     */
    private Context context;
    private LayoutInflater inflater;
    private EditInsuranceRecordCallback callback;
    private OnReportLongClickCallback clickCallback;
    /**
     * Holder of the row being bound right now. getView reassigns it on every call, so it is only
     * meaningful inside a single getView call.
     */
    private ViewHolder viewHolder;
    /**
     * Read by position in getView and getItem. A null or empty list gives zero rows.
     */
    private List<VehicleInsuranceAnnualTotalRecord> inspectionRecords;

    public VehicleInsuranceRecordAdapter(Context context, List<VehicleInsuranceAnnualTotalRecord> inspectionRecords, EditInsuranceRecordCallback callback, OnReportLongClickCallback clickCallback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.inspectionRecords = inspectionRecords;
        this.callback = callback;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as zero rows, so the list view never calls getView for
        // this adapter.
        return null != this.inspectionRecords && !this.inspectionRecords.isEmpty() ? this.inspectionRecords
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check is done here. The list view asks only for positions below
        // getCount.
        return this.inspectionRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id is not tied to one record once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Passing the parent with attachToRoot false lets the row use the parent's layout
            // params without being added to it. The list view adds the row itself.
            convertView = this.inflater.inflate(
                    R.layout.list_vehicle_insurance_record, parent, false);
            this.viewHolder = new ViewHolder();

            this.viewHolder.txtRecordYear = (TextView) convertView
                    .findViewById(R.id.txtRecordYear); // 年份

            this.viewHolder.imgRecordEdit = (ImageView) convertView
                    .findViewById(R.id.imgRecordEdit);// 修改
            this.viewHolder.imgRecordEdittwo = (ImageView) convertView
                    .findViewById(R.id.imgRecordEdittwo);// 修改

            // 险种
            this.viewHolder.nvpvInsuranceNo = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvInsuranceNo);
            this.viewHolder.nvpvInsuranceUnit = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvInsuranceUnit);
            this.viewHolder.imgInsuranceUnitPhone = (ImageView) convertView
                    .findViewById(R.id.imgInsuranceUnitPhone);
            this.viewHolder.txtInsuranceUnitPhone = (TextView) convertView
                    .findViewById(R.id.txtInsuranceUnitPhone);
            this.viewHolder.nvpvInsuranceDueDate = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvInsuranceDueDate);
            this.viewHolder.nvpvInsuranceMoney = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvInsuranceMoney);

            this.viewHolder.txtRemark = (NameValuePairView) convertView.findViewById(R.id.remark);// 备注
            // 商业险
            this.viewHolder.nvpvBInsuranceNo = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvBInsuranceNo);
            this.viewHolder.nvpvBInsuranceUnit = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvBInsuranceUnit);
            this.viewHolder.imgBInsuranceUnitPhone = (ImageView) convertView
                    .findViewById(R.id.imgBInsuranceUnitPhone);
            this.viewHolder.txtBInsuranceUnitPhone = (TextView) convertView
                    .findViewById(R.id.txtBInsuranceUnitPhone);
            this.viewHolder.nvpvBInsuranceDueDate = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvBInsuranceDueDate);
            this.viewHolder.nvpvBInsuranceMoney = (NameValuePairView) convertView
                    .findViewById(R.id.nvpvBInsuranceMoney);
            this.viewHolder.car_remark = (NameValuePairView) convertView.findViewById(R.id.car_remark);// 备注
            this.viewHolder.txtSumMoney = (TextView) convertView
                    .findViewById(R.id.txtSumMoney);
            this.viewHolder.llInsuranceRecord = (LinearLayout) convertView
                    .findViewById(R.id.llInsuranceRecord);
            this.viewHolder.llBInsuranceRecord = (LinearLayout) convertView
                    .findViewById(R.id.llBInsuranceRecord);
            this.viewHolder.viewInsuranceLine = convertView
                    .findViewById(R.id.viewInsuranceLine);
            this.viewHolder.viewSecondLine = convertView
                    .findViewById(R.id.viewSecondLine);
            this.viewHolder.llSumMoney = (LinearLayout) convertView
                    .findViewById(R.id.llSumMoney);
            // Storing the holder as the tag lets a recycled row skip every findViewById lookup
            // above.
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        VehicleInsuranceAnnualTotalRecord insuranceAnnualTotalRecord = this.inspectionRecords
                .get(position);
        // 填充数据
        this.viewHolder.txtRecordYear.setText(insuranceAnnualTotalRecord
                .getYear());

        VehicleInsuranceRecord compulsoryInsuranceRecord = insuranceAnnualTotalRecord
                .getCompulsoryInsuranceRecord();

        // Rows are recycled, so both branches must set visibility. Otherwise a row whose record is
        // null could still show the section left over from the last record it displayed.
        if (null != compulsoryInsuranceRecord) {
            this.viewHolder.viewInsuranceLine.setVisibility(View.VISIBLE);
            this.viewHolder.llInsuranceRecord.setVisibility(View.VISIBLE);
            // The section carries its record so onLongClick can hand it to clickCallback.
            this.viewHolder.llInsuranceRecord.setTag(compulsoryInsuranceRecord);
            this.viewHolder.nvpvInsuranceNo
                    .setPairValue(compulsoryInsuranceRecord.getInsurance_no());
            this.viewHolder.nvpvInsuranceUnit
                    .setPairValue(compulsoryInsuranceRecord
                            .getInsurance_company());
            this.viewHolder.txtInsuranceUnitPhone
                    .setText(compulsoryInsuranceRecord
                            .getInsurance_company_phone());
            // Both phone views carry the raw number string, which onClick reads to build the dial
            // URI.
            this.viewHolder.txtInsuranceUnitPhone
                    .setTag(compulsoryInsuranceRecord
                            .getInsurance_company_phone());
            this.viewHolder.imgInsuranceUnitPhone
                    .setTag(compulsoryInsuranceRecord
                            .getInsurance_company_phone());
            this.viewHolder.nvpvInsuranceDueDate
                    .setPairValue(compulsoryInsuranceRecord.getInsurance_date());
            // An empty remark is replaced with the car_remark_null string so the field never shows
            // blank.
            if(!CommonUtils.isEmpty(compulsoryInsuranceRecord.getRemark())){
                this.viewHolder.txtRemark.setPairValue(compulsoryInsuranceRecord.getRemark());
            }else{
                this.viewHolder.txtRemark.setPairValue(context.getString(R.string.car_remark_null));
            }
            String money=compulsoryInsuranceRecord.getInsurance_money();
            // Prefixes the dollar_sign string unless the amount already begins with it. For
            // example "800" becomes dollar_sign + "800", and an amount that already starts with
            // dollar_sign is left as is. The empty check runs first, so substring(0,1) only runs
            // on a non-empty amount.
            if(CommonUtils.isEmpty(money)||!context.getString(R.string.dollar_sign).equals(money.substring(0,1))){
                // A null amount is swapped for "" because string concatenation would otherwise add
                // the text "null".
                money=context.getString(R.string.dollar_sign)+(money==null?"":money);
            }
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(money);
            ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(context.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            // The span covers the whole text, prefix included, so the entire amount is drawn in
            // green_text_color.
            stringBuilder.setSpan(greenColorSpan,0,stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.viewHolder.nvpvInsuranceMoney.setPairValue(stringBuilder);
        } else {
            // Only this section hides its divider line. The commercial section below has no
            // divider of its own.
            this.viewHolder.viewInsuranceLine.setVisibility(View.GONE);
            this.viewHolder.llInsuranceRecord.setVisibility(View.GONE);
        }

        VehicleInsuranceRecord commercialInsuranceRecord = insuranceAnnualTotalRecord
                .getCommercialInsuranceRecord();

        // This follows the same reset rule as the compulsory section: a recycled row must hide the
        // section when this year has no commercial record.
        if (null != commercialInsuranceRecord) {
            this.viewHolder.llBInsuranceRecord.setVisibility(View.VISIBLE);
            this.viewHolder.llBInsuranceRecord.setTag(commercialInsuranceRecord);
            this.viewHolder.nvpvBInsuranceNo
                    .setPairValue(commercialInsuranceRecord.getInsurance_no());
            this.viewHolder.nvpvBInsuranceUnit
                    .setPairValue(commercialInsuranceRecord
                            .getInsurance_company());
            this.viewHolder.txtBInsuranceUnitPhone
                    .setText(commercialInsuranceRecord
                            .getInsurance_company_phone());
            this.viewHolder.txtBInsuranceUnitPhone
                    .setTag(commercialInsuranceRecord
                            .getInsurance_company_phone());
            this.viewHolder.imgBInsuranceUnitPhone
                    .setTag(commercialInsuranceRecord
                            .getInsurance_company_phone());
            this.viewHolder.nvpvBInsuranceDueDate
                    .setPairValue(commercialInsuranceRecord.getInsurance_date());
            // Uses the same prefix rule as the compulsory amount above. It works on the displayed
            // copy only, and the sum below re-reads the raw amount.
            String moneys=commercialInsuranceRecord.getInsurance_money();
            if(CommonUtils.isEmpty(moneys)||!context.getString(R.string.dollar_sign).equals(moneys.substring(0,1))){
                moneys=context.getString(R.string.dollar_sign)+(moneys==null?"":moneys);
            }
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(moneys);
            ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(context.getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            stringBuilder.setSpan(greenColorSpan,0,stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.viewHolder.nvpvBInsuranceMoney.setPairValue(stringBuilder);
            if(!CommonUtils.isEmpty(commercialInsuranceRecord.getRemark())){
                this.viewHolder.car_remark.setPairValue(commercialInsuranceRecord.getRemark());
            }else{
                this.viewHolder.car_remark.setPairValue(context.getResources().getString(R.string.car_remark_null));
            }
        } else {
            this.viewHolder.llBInsuranceRecord.setVisibility(View.GONE);
        }

        // The total needs both records. Each amount is reduced to digits and dots before parsing,
        // so "1,200" and "800.5" add up to 2000.5, shown after the dollar_sign string. A missing
        // amount, or one left with no digits, counts as 0; more than one dot makes parseDouble throw.
        if (null != commercialInsuranceRecord
                && null != compulsoryInsuranceRecord) {
            this.viewHolder.viewSecondLine.setVisibility(View.VISIBLE);
            this.viewHolder.llSumMoney.setVisibility(View.VISIBLE);
            double sumMoney = parseMoney(compulsoryInsuranceRecord
                                    .getInsurance_money())
                    + parseMoney(commercialInsuranceRecord
                            .getInsurance_money());
            // String.valueOf(double) always prints a decimal part, so a total of 1200 shows as
            // dollar_sign + "1200.0".
            this.viewHolder.txtSumMoney.setText(
                    context.getString(R.string.dollar_sign)+String.valueOf(sumMoney));
        } else {
            this.viewHolder.viewSecondLine.setVisibility(View.GONE);
            this.viewHolder.llSumMoney.setVisibility(View.GONE);
        }

        // 注册监听事件
        this.viewHolder.imgRecordEdit.setTag(position);
        // Listeners are set again on every bind. The position tag set just before means a recycled
        // icon reports the position it is showing now, not the one it was inflated for.
        this.viewHolder.imgRecordEdit.setOnClickListener(this);
        this.viewHolder.imgRecordEdittwo.setTag(position);
        this.viewHolder.imgRecordEdittwo.setOnClickListener(this);
        this.viewHolder.imgInsuranceUnitPhone.setOnClickListener(this);
        this.viewHolder.txtInsuranceUnitPhone.setOnClickListener(this);
        this.viewHolder.imgBInsuranceUnitPhone.setOnClickListener(this);
        this.viewHolder.txtBInsuranceUnitPhone.setOnClickListener(this);
        // Long clicks only work on sections that are visible, and a visible section always had its
        // tag set to a record during this bind.
        this.viewHolder.llInsuranceRecord.setOnLongClickListener(this);
        this.viewHolder.llBInsuranceRecord.setOnLongClickListener(this);
        return convertView;
    }

    /**
     * 按照正则去除不需要的字符
     *
     * @param str
     *            源字符
     * @return 返回format之后的字符
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许数字和点的正则表达式
        String regEx = "[^0-9.]";
        // The pattern is compiled on every call. Any character outside 0-9 and '.' is removed, so
        // "1,200.00" becomes "1200.00". A null input would fail at the matcher call, which is why
        // parseMoney checks for null before calling this.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    private static double parseMoney(String money) {
        String digits = money == null ? "" : stringFilter(money);
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    /**
     * Holds one row's views so getView can rebind a recycled row without looking them up again.
     */
    private class ViewHolder {
        public TextView txtRecordYear;
        public ImageView imgRecordEdit;
        public ImageView imgRecordEdittwo;

        public NameValuePairView nvpvInsuranceNo;
        public NameValuePairView nvpvInsuranceUnit;
        public ImageView imgInsuranceUnitPhone;
        public TextView txtInsuranceUnitPhone;
        public NameValuePairView nvpvInsuranceDueDate;
        public NameValuePairView nvpvInsuranceMoney;

        public NameValuePairView txtRemark;

        public NameValuePairView nvpvBInsuranceNo;
        public NameValuePairView nvpvBInsuranceUnit;
        public ImageView imgBInsuranceUnitPhone;
        public TextView txtBInsuranceUnitPhone;
        public NameValuePairView nvpvBInsuranceDueDate;
        public NameValuePairView nvpvBInsuranceMoney;
        public NameValuePairView car_remark;

        public TextView txtSumMoney;
        public LinearLayout llInsuranceRecord;
        public LinearLayout llBInsuranceRecord;
        public LinearLayout llSumMoney;

        public View viewInsuranceLine;
        public View viewSecondLine;
    }

    /**
     * onClick passes fla as 1 for imgRecordEdit and 2 for imgRecordEdittwo, along with the row
     * position taken from the icon's tag.
     */
    public interface EditInsuranceRecordCallback {
        void onEditCallback(int position, int fla);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgRecordEdit:
                // The tag is the Integer set in getView. It is unboxed here, and a view without
                // that tag would fail at this cast.
                callback.onEditCallback((int) view.getTag(), 1);
                break;
            case R.id.imgRecordEdittwo:
                callback.onEditCallback((int) view.getTag(), 2);
                break;
            case R.id.imgInsuranceUnitPhone:
            case R.id.txtInsuranceUnitPhone:
            case R.id.imgBInsuranceUnitPhone:
            case R.id.txtBInsuranceUnitPhone:
                // Some of these phone tags may be the literal text "null", so that value is
                // skipped along with null and blank numbers, and no dialer is opened for them.
                String phone = (String) view.getTag();
                if (phone != null && !phone.trim().equals("")
                        && !phone.trim().equals("null")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call, so no call permission is involved.
                    intent.setData(Uri.parse(String.format("tel:%s", phone)));
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each section forwards its record to clickCallback only when its tag is set.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.llInsuranceRecord:
                if (null != view.getTag()) {
                    clickCallback.onLongClickCallback(view.getTag());
                }
                break;
            case R.id.llBInsuranceRecord:
                if (null != view.getTag()) {
                    clickCallback.onLongClickCallback(view.getTag());
                }
                break;

            default:
                break;
        }
        // Returns true for every view, which consumes the long press so no ordinary click follows
        // it.
        return true;
    }
}
