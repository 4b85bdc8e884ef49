/*
 * Supplies the product list with one row layout and builds a ProductsHolder for each row, giving
 * every holder the same click listener and display flag so the row buttons report back by
 * position.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.ui.holder.ProductsHolder;

import java.util.List;

public class ProductsAdapter extends DefaultAdapter<ProductDTO>{

    /**
     * Callbacks a row raises for its replace, firmware-update and set-default actions; each one
     * receives that row's adapter position.
     */
    public interface onButtonClickListener {
        void onReplaceClick(int position);
        void onUpdateFirm(int position);

        void onSetDefaultClick(int position);
    }

    private boolean mIsShow;
    private onButtonClickListener listener;

    public ProductsAdapter(List<ProductDTO> infos, onButtonClickListener listener) {
        super(infos);
        this.listener = listener;
    }

    @Override
    public BaseHolder<ProductDTO> getHolder(View v, int viewType) {
        BaseHolder baseHolder = new ProductsHolder(v, mIsShow, listener);
        return baseHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.default_serino_item_layout;
    }
}
