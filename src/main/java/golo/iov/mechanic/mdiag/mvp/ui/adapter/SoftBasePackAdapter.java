/*
 * Lists SoftPackageBaseDTO software packages for purchase in item_buy_softpackage rows, with
 * SoftBasePackHolder binding each one. The adapter adds no state beyond the list that
 * DefaultAdapter holds.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.ui.holder.SoftBasePackHolder;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;

import java.util.List;

public class SoftBasePackAdapter extends DefaultAdapter<SoftPackageBaseDTO> {


    public SoftBasePackAdapter(List<SoftPackageBaseDTO> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<SoftPackageBaseDTO> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new SoftBasePackHolder(v);

        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_buy_softpackage;
    }
}
