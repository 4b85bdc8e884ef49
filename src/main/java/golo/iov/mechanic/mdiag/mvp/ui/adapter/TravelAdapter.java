/*
 * Binds TravelEntity items into item_data_travel rows through TravelHolder, with one layout for
 * every view type and the list stored by DefaultAdapter.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.TravelEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.TravelHolder;

import java.util.List;

public class TravelAdapter extends DefaultAdapter<TravelEntity> {
    public TravelAdapter(List<TravelEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<TravelEntity> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new TravelHolder(v);

        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_data_travel;
    }
}
