/*
 * Lists DiagSoftBaseInfoDTO entries through the framework's DefaultAdapter, with each row using
 * R.layout.local_soft_item_layout. The delete listener given to the constructor is handed to every
 * LocalSoftHolder it creates.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.LocalSoftHolder;

import java.util.List;

public class LocalSoftAdapter extends DefaultAdapter<DiagSoftBaseInfoDTO> {

    /**
     * Passed unchanged to each holder, so delete actions from every row reach the one listener
     * supplied by the caller.
     */
    private LocalSoftHolder.OnItemDeleteListener onItemDeleteListener;

    public LocalSoftAdapter(List<DiagSoftBaseInfoDTO> infos, LocalSoftHolder.OnItemDeleteListener onItemDeleteListener) {
        super(infos);
        this.onItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public BaseHolder<DiagSoftBaseInfoDTO> getHolder(View v, int viewType) {
        return new LocalSoftHolder(v, onItemDeleteListener);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.local_soft_item_layout;
    }

}
