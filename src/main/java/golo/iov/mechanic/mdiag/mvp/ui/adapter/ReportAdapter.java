/*
 * Renders ReportEntity items as report_list_item rows, keeping the list in DefaultAdapter and
 * leaving each row's binding to ReportItemHolder. The view type is ignored, so every row uses one
 * layout.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.ReportItemHolder;

import java.util.List;

public class ReportAdapter extends DefaultAdapter<ReportEntity> {
    public ReportAdapter(List<ReportEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ReportEntity> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new ReportItemHolder(v);
        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.report_list_item;
    }
}
