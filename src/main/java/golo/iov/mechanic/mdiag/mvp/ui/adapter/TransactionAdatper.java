/*
 * Displays TransactionRecordEntity records in layout_transation_record rows through
 * TransactionHodler. The view type is ignored, so every record uses the same layout and holder.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.TransactionRecordEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.TransactionHodler;

import java.util.List;

public class TransactionAdatper extends DefaultAdapter<TransactionRecordEntity> {

    public TransactionAdatper(List<TransactionRecordEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<TransactionRecordEntity> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new TransactionHodler(v);

        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_transation_record;
    }
}
