/*
 * Shows a data stream reading in two text fields, joining the value and its unit into one of them;
 * each text is set at once through a one-item Observable when setData runs.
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

public class DataStreamPartHolder extends BaseHolder<DataStreamSqlEntity> {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_value)
    TextView tv_value;

    public DataStreamPartHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(DataStreamSqlEntity data, int position) {
        Observable.just(data.getDescription()).subscribe(RxTextView.text(tv_name));
        // The result goes to a CharSequence setter, so + here is string concatenation with no
        // separator: value "12" and unit "km/h" show as "12km/h".
        Observable.just(data.getValue()+data.getUnit()).subscribe(RxTextView.text(tv_value));
    }
}
