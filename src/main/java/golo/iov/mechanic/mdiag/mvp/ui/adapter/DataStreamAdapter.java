/*
 * Adapts a list of DataStreamSqlEntity rows for the framework's DefaultAdapter: every row,
 * whatever its view type, inflates R.layout.item_data_stream and is filled by a DataStreamHolder.
 */
package golo.iov.mechanic.mdiag.mvp.ui.adapter;

import android.view.View;

import com.jess.arms.base.BaseHolder;
import com.jess.arms.base.DefaultAdapter;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.model.entity.DataStreamSqlEntity;
import golo.iov.mechanic.mdiag.mvp.ui.holder.DataStreamHolder;

import java.util.List;

public class DataStreamAdapter extends DefaultAdapter<DataStreamSqlEntity> {

    public DataStreamAdapter(List<DataStreamSqlEntity> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<DataStreamSqlEntity> getHolder(View v, int viewType) {
        return new DataStreamHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_data_stream;
    }

}
