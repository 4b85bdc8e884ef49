/*
 * Shows one fault code row: its code, state and description, each passed from the FaultEntity to a
 * TextView through a one-item Observable that sets the text as soon as setData runs.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.FaultEntity;

import rx.Observable;

/**
 * 故障码信息
 */
public class FaultCodeHolder extends BaseHolder<FaultEntity>{

    /**
     * ButterKnife treats a Nullable field as an optional binding, so this one is left null when
     * the layout has no tv_code view.
     */
    @Nullable
    @BindView(R.id.tv_code)
    TextView tv_code;
    @NonNull
    @BindView(R.id.tv_state)
    TextView tv_state;
    @NonNull
    @BindView(R.id.tv_des)
    TextView tv_des;

    public FaultCodeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(FaultEntity data, int position) {
        Observable.just(data.getCode()).subscribe(RxTextView.text(tv_code));
        Observable.just(data.getDescription()).subscribe(RxTextView.text(tv_des));
        Observable.just(data.getState()).subscribe(RxTextView.text(tv_state));
    }
}
