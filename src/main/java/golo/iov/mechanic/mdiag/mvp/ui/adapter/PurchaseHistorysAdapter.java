/*
 * Binds UserOrder entries into purchase history rows through PurchaseHistoryHolder, with one
 * layout for every view type.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.ui.holder.PurchaseHistoryHolder;

import java.util.List;

public class PurchaseHistorysAdapter extends DefaultAdapter<UserOrder> {


    public PurchaseHistorysAdapter(List<UserOrder> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<UserOrder> getHolder(View v, int viewType) {
        // The holder receives the list size as it is when the holder is created; a recycled holder
        // keeps that count even if the list later grows or shrinks.
        BaseHolder baseHolder = new PurchaseHistoryHolder(v, mInfos.size());
        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.purchase_history_item;
    }

}
