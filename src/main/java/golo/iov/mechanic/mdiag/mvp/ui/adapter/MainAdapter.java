/*
 * Supplies the home screen's tiles to the framework's DefaultAdapter: every row, whatever its view
 * type, uses main_item_layout and is shown by a MainHolder.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.MainHolder;

import java.util.List;

/**
 * The home screen's tiles.
 */
public class MainAdapter extends DefaultAdapter<HomeEntranceEntity> {

    public MainAdapter(List<HomeEntranceEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<HomeEntranceEntity> getHolder(View v, int viewType) {
        return new MainHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.main_item_layout;
    }
}
