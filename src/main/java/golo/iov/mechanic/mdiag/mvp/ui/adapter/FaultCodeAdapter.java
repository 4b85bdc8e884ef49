/*
 * Lists FaultEntity rows through the framework's DefaultAdapter: the constructor takes an untyped
 * List, and each row inflates R.layout.item_fault_code and binds through a FaultCodeHolder.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.FaultEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.FaultCodeHolder;

import java.util.List;

public class FaultCodeAdapter extends DefaultAdapter<FaultEntity> {

    public FaultCodeAdapter(List infos) {
        super(infos);
    }

    @Override
    public BaseHolder getHolder(View v, int viewType) {
        return new FaultCodeHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fault_code;
    }

}
