/*
 * Shows one report list row with its title, diagnosis time, and an indicator image whose
 * visibility depends on the repair-report flag.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;

public class ReportItemHolder extends BaseHolder<ReportEntity> {
    @BindView(R.id.img_report)
    @NonNull
    ImageView img_report;
    @BindView(R.id.txt_car_series)
    @NonNull
    TextView txt_car_series;
    @BindView(R.id.txt_create_time)
    @NonNull
    TextView txt_create_time;
    @BindView(R.id.img_is_write)
    @NonNull
    ImageView img_is_write;
    public ReportItemHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(ReportEntity data, int position) {
        // A null theme falls back to the literal text "Report"; an empty theme is shown as it is.
        txt_car_series.setText(data.getTheme()==null?"Report":data.getTheme());
        txt_create_time.setText(data.getDiagnosisTime());
        // Only the exact string "1" hides the indicator, and null or any other value shows it.
        // Putting the constant first keeps a null flag from being dereferenced.
        if ("1".equals(data.getIs_repair_report())){
            img_is_write.setVisibility(View.GONE);
        }else {
            img_is_write.setVisibility(View.VISIBLE);
        }
    }
}
