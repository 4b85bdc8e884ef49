/*
 * Lists RegionEntity items in region_list_item rows. DefaultAdapter holds the data list and
 * RegionItemHolder does the binding, so this class only chooses the layout and the holder.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.RegionItemHolder;

import java.util.List;

public class RegionAdapter extends DefaultAdapter<RegionEntity> {
    public RegionAdapter(List<RegionEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<RegionEntity> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new RegionItemHolder(v);
        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.region_list_item;
    }


}
