/*
 * Contract for a confirmation screen: the view gets an Android BaseAdapter, a loading layout id
 * and a UserOrder to show, while the model declares no methods.
 */
package golo.iov.mechanic.mdiag.mvp.contract;

import android.widget.BaseAdapter;

import com.jess.arms.mvp.BaseView;
import com.jess.arms.mvp.IModel;

import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;

public interface BuySoftPackageConfirmContract {

    interface View extends BaseView {
        void setAdapter(BaseAdapter adapter);
        void setLoadingLayout(int loadingLayout);
        void showUserOrder(UserOrder bean);
    }

    interface Model extends IModel {

    }
}
