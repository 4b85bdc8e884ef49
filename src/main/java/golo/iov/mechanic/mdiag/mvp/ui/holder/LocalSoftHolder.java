/*
 * Shows a locally installed software entry with its name and version, and turns a tap on its
 * delete text into a callback carrying that entry. The listener is supplied at construction, and
 * setData registers a fresh click handler on every bind, so the handler refers to the item the
 * recycled row currently shows.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;

import rx.Observable;

/**
 * 本地软件
 */
public class LocalSoftHolder extends BaseHolder<DiagSoftBaseInfoDTO> {

    @BindView(R.id.soft_name)
    TextView soft_name;
    @BindView(R.id.soft_version)
    TextView soft_version;
    @BindView(R.id.tx_delete)
    TextView tx_delete;

    /**
     * May be null; taps on delete are then ignored.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public LocalSoftHolder(View itemView,OnItemDeleteListener onItemDeleteListener) {
        super(itemView);
        this.onItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public void setData(final DiagSoftBaseInfoDTO data, int position) {
        Observable.just(data.getSoftName()).subscribe(RxTextView.text(soft_name));
        Observable.just(data.getVersionNo()).subscribe(RxTextView.text(soft_version));
        // A new listener per bind replaces the old one and captures the final data parameter;
        // without this a recycled row would report the entry it showed before.
        tx_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemDeleteListener!=null) {
                    onItemDeleteListener.onItemDelete(data);
                }
            }
        });
    }

    /**
     * Receives the DTO itself rather than a position, so the callback names the entry even if list
     * positions shift before the tap.
     */
    public interface OnItemDeleteListener{
        void onItemDelete(DiagSoftBaseInfoDTO item);
    }
}
