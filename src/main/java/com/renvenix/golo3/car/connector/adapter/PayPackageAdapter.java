/*
 * Binds a list of package records into rows showing a name, validity, original and current price,
 * a computed red-envelope amount, an image and a radio button, and keeps one selection across the
 * rows. The selection lives in a map from row position, as a string, to a checked flag. The
 * constructor pre-selects position 0. Each radio click sets every stored key to false, stores the
 * clicked row's checked state, then refreshes the list so each visible row re-reads its flag.
 * getSelectionPosition scans that map to report the chosen row.
 */
package com.renvenix.golo3.car.connector.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.HashMap;
import java.util.List;

public class PayPackageAdapter extends BaseAdapter {
    private List<FlowPackageInfo> lists;
    private Context               context;
    private FinalBitmap           finalBitmap;
    private Drawable              drawable;
    /**
     * Keys are decimal position strings such as "0" or "3". An entry exists only for a position
     * that has been bound or clicked, or for position 0 from the constructor.
     */
    HashMap<String ,Boolean> states = new HashMap<String ,Boolean>();
    public PayPackageAdapter(Context context, List<FlowPackageInfo> lists) {
        this.context = context;
        this.lists = lists;
        states.put(String.valueOf(0), true);
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_package_item, null);
            holder = new ViewHolder();
            holder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
            holder.tvPackageFlow = (TextView) convertView.findViewById(R.id.tv_package_flow);
            holder.tvPackageValidity = (TextView) convertView.findViewById(R.id.tv_package_validity);
            holder.tvPackageOldPrice = (TextView) convertView.findViewById(R.id.tv_package_old_price);
            // The strike-through flag is set on the paint once, when the row is inflated, and it
            // stays on recycled rows, so the old price always shows crossed out.
            holder.tvPackageOldPrice.getPaint().setFlags(holder.tvPackageOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 字体上添加删除线
            holder.tvPackagePrice = (TextView) convertView.findViewById(R.id.tv_package_price);
            holder.tvPackageRedEnvelope = (TextView) convertView.findViewById(R.id.tv_package_redenvelope);
            holder.tvPackageFlowIco = (ImageView) convertView.findViewById(R.id.flow_ico_img);
            holder.rdBtn = (RadioButton) convertView.findViewById(R.id.rb);
            // The image loader and placeholder are reassigned each time a new row is inflated;
            // binding a recycled row uses the ones created last.
            finalBitmap = new FinalBitmap(context);
            drawable = context.getResources().getDrawable(R.drawable.golo_other_default_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FlowPackageInfo packageInfo = lists.get(position);
        holder.tvPackageName.setText(packageInfo.packageName);
        holder.tvPackageValidity.setText(context.getString(R.string.pay_package_validity) + "\uff1a" + 
                packageInfo.packageValidity + context.getString(R.string.pay_package_validity_unit));
        holder.tvPackageOldPrice.setText("$" + packageInfo.packageOldPrice);
        holder.tvPackagePrice.setText("$" + packageInfo.packagePrice);

        //计算红包金额
        Float flow_rebate = Float.valueOf(packageInfo.packagePrice) * (Float.parseFloat(Integer.toString(packageInfo.packageRebate)) / 100);
        String redPacketStr = String.format(context.getString(R.string.used_hongbao_flow_str), StringUtils.num2Format.format(flow_rebate));
        holder.tvPackageRedEnvelope.setText(Utils.getColorSpannBuilder(context.getResources().getColor(R.color.red), redPacketStr, StringUtils.num2Format.format(flow_rebate)));

        // The click listener is an inner class, so it needs a final copy of the holder to read the
        // radio button's state when clicked.
        final ViewHolder holder1 = holder;
        holder.rdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting every stored key to false before storing the clicked position leaves at
                // most one true entry.
                for(String key : states.keySet()){


                    states.put(key, false); 


                }

                states.put(String.valueOf(position), holder1.rdBtn.isChecked());
                PayPackageAdapter.this.notifyDataSetChanged();
            }
        });
        finalBitmap.display(holder.tvPackageFlowIco, packageInfo.packageImgurl, drawable, drawable);

        boolean res = false;
        // A missing or false entry is written back as false. Once rows 0 to n-1 have been bound,
        // the map holds a key for each of them, and getSelectionPosition reads those keys by
        // index.
        if(states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false){
            res = false;
            states.put(String.valueOf(position), false);
        }
        else
            res = true;


        // The checked state is set on every bind because a recycled row's radio button still shows
        // the state of the row it displayed before.
        holder.rdBtn.setChecked(res);




        return convertView;
    }

    static class ViewHolder {
        TextView tvPackageName;
        TextView tvPackageFlow;
        TextView tvPackageValidity;
        TextView tvPackageOldPrice;
        TextView tvPackagePrice;
        TextView tvPackageRedEnvelope;
        ImageView tvPackageFlowIco;
        TextView tvPackageNum;
        View vview1;
        View vview2;
        RadioButton rdBtn;
    }
    
    /**
     * Checks keys "0" up to size-1 in order and returns the first one whose flag is true. For
     * example, {"0":false,"1":true,"2":false} gives 1. If no flag is true, it returns 0, the same
     * result as when row 0 is selected.
     */
    public int getSelectionPosition(){
        int pos = 0;
        if(states != null){
            int size = states.size();
            for(int i=0;i<size;i++){
                if(states.get(String.valueOf(i))){
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }
}
