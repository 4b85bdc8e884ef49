/*
 * Lists software that can be updated for a vehicle in a RecyclerView, marks each row as a paid or
 * free update, and routes taps to an AdapterItemClick. onBindViewHolder compares the free-use end
 * time with the date part of the update time to choose the style, label and callback.
 * RecyclerHolder keeps the update button's original look so a reused row can be put back to it.
 * The listener set with setAdapterClickListener is optional; taps before then do nothing.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.utils.DateUtil;
import common.widget.AutofitTextView;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import java.util.List;

/**
 * 车型对应插件
 *
 */
public class VechicleUpdateAdapter extends RecyclerView.Adapter<VechicleUpdateAdapter.RecyclerHolder> {

    /**
     * Held by reference from the constructor, so changes to it show only after the caller notifies
     * the adapter.
     */
    private List<DiagSoftBaseInfoDTO> list;
    private Context mContext;
    private AdapterItemClick listener;

    public VechicleUpdateAdapter(Context context, List<DiagSoftBaseInfoDTO> needUpdateList) {
        this.mContext = context;
        this.list = needUpdateList;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_vechicle_update_item_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        final DiagSoftBaseInfoDTO data = list.get(position);
        holder.tv_soft_name.setText(data.getSoftName());    //  软件名
        holder.tv_soft_ver.setText(data.getVersionNo());      // 版本号

        // Keeps only the text before the first space of the update time, so "D T" gives "D". The
        // update time must be non-null, or this line throws.
        String[] dateParts = data.getSoftUpdateTime().split(" ");
        // A positive interval styles the row orange with the paid label and a buy callback; zero
        // or a negative interval falls to the free branch.
        if (DateUtil.getIntervalDays(data.getFreeUseEndTime(), dateParts[0]) > 0L) {
            holder.tv_update.setBackgroundResource(R.drawable.orenge_corner_storke);
            holder.tv_update.setTextColor(0xffff9211);
            holder.tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBuyClick(data);
                    }
                }
            });
            holder.tv_update_type.setText(mContext.getString(R.string.update_pay));
        } else {
            // Resets the button to the look saved when the holder was made, since an earlier paid
            // row may have styled this holder orange.
            holder.tv_update.setBackgroundDrawable(holder.defaultUpdateBackground);
            holder.tv_update.setTextColor(holder.defaultUpdateTextColors);
            holder.tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFreeClick(data);
                    }
                }
            });
            holder.tv_update_type.setText(mContext.getString(R.string.update_free));
        }

        // Set again on each bind so the detail tap reports this row's item, not one the recycled
        // holder showed before.
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDetailClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        AutofitTextView tv_soft_name;
        AutofitTextView tv_soft_ver;
        AutofitTextView tv_update;
        AutofitTextView tv_detail;
        AutofitTextView tv_update_type;
        Drawable defaultUpdateBackground;
        ColorStateList defaultUpdateTextColors;

        private RecyclerHolder(View itemView) {
            super(itemView);

            tv_soft_name = (AutofitTextView) itemView.findViewById(R.id.tv_soft_name);
            tv_soft_ver = (AutofitTextView) itemView.findViewById(R.id.tv_soft_ver);
            tv_update = (AutofitTextView) itemView.findViewById(R.id.tv_update);
            // Captured before any binding changes them, which gives the free branch the layout's
            // own background and text colors to restore.
            defaultUpdateBackground = tv_update.getBackground();
            defaultUpdateTextColors = tv_update.getTextColors();
            tv_detail = (AutofitTextView) itemView.findViewById(R.id.tv_detail);
            tv_update_type = (AutofitTextView) itemView.findViewById(R.id.tv_update_type);
        }
    }

    public interface AdapterItemClick {
        public void onBuyClick(DiagSoftBaseInfoDTO data);

        public void onFreeClick(DiagSoftBaseInfoDTO data);

        public void onDetailClick(DiagSoftBaseInfoDTO data);

    }

    public void setAdapterClickListener(AdapterItemClick listener) {
        this.listener = listener;
    }
}
