/*
 * Contract whose view only accepts a DefaultAdapter for its list; the model declares no methods of
 * its own.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface DataStreamContract {
    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
    }
    interface Model extends IModel {


    }
}
