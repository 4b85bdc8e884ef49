/*
 * Contract whose view takes a list adapter and a loading layout id; the model adds no methods.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface FaultCodeContract {
    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void setLoadingLayout(int loadingLayout);

    }
    interface Model extends IModel {

    }
}
