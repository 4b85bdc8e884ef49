/*
 * View takes a DefaultAdapter and a loading layout id; the model declares no methods of its own.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

public interface PurchaseSoftwareContract {

    interface View extends BaseView {
        void setAdapter(DefaultAdapter adapter);
        void setLoadingLayout(int loadingLayout);
    }

    interface Model extends IModel {

    }
}
