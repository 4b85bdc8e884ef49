/*
 * Shows one data stream reading as three separate text fields in a list row: description, value
 * and unit. BaseHolder hands each row's DataStreamSqlEntity to setData, and each getter result is
 * pushed into its TextView through a one-item Observable whose RxTextView action calls setText at
 * once on the calling thread.
 */
package golo.iov.mechanic.mdiag.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jess.arms.base.BaseHolder;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DataStreamSqlEntity;

import rx.Observable;

/**
 * 数据流信息holder
 */
public class DataStreamHolder extends BaseHolder<DataStreamSqlEntity> {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_value)
    TextView tv_value;
    @BindView(R.id.tv_unit)
    TextView tv_unit;

    public DataStreamHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(DataStreamSqlEntity data, int position) {
        // Each getter result is shown as it comes, with no formatting or null handling here.
        Observable.just(data.getDescription()).subscribe(RxTextView.text(tv_name));
        Observable.just(data.getValue()).subscribe(RxTextView.text(tv_value));
        Observable.just(data.getUnit()).subscribe(RxTextView.text(tv_unit));
    }
}
